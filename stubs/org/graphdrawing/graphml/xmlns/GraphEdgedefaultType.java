/*
 * Stand-in for the JAXB classes of the GraphML 1.0 schema (namespace
 * http://graphml.graphdrawing.org/xmlns), which no registry serves. It binds only the
 * elements and attributes that solvenor.io.data.graphml.GraphMLReader reads and writes
 * (graphml, graph and edge also as root elements, since the reader marshals them alone).
 */
package org.graphdrawing.graphml.xmlns;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/** The edgedefault attribute of a graph. */
@XmlType(name = "graph.edgedefault.type")
@XmlEnum
public enum GraphEdgedefaultType {
    @XmlEnumValue("directed")
    DIRECTED,
    @XmlEnumValue("undirected")
    UNDIRECTED
}
