/*
 * Stand-in for the JAXB classes of the GraphML 1.0 schema (namespace
 * http://graphml.graphdrawing.org/xmlns), which no registry serves. It binds only the
 * elements and attributes that solvenor.io.data.graphml.GraphMLReader reads and writes
 * (graphml, graph and edge also as root elements, since the reader marshals them alone).
 */
package org.graphdrawing.graphml.xmlns;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** The graphml element: its keys, then its graphs and data. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "graphml")
@XmlType(name = "graphml.type", propOrder = {"key", "graphOrData"})
public class GraphmlType {
    protected List<KeyType> key;
    @XmlElements({
        @XmlElement(name = "graph", type = GraphType.class),
        @XmlElement(name = "data", type = DataType.class)
    })
    protected List<Object> graphOrData;

    public List<KeyType> getKey() {
        if (key == null) key = new ArrayList<KeyType>();
        return key;
    }

    public List<Object> getGraphOrData() {
        if (graphOrData == null) graphOrData = new ArrayList<Object>();
        return graphOrData;
    }
}
