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
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** A graph element: its data, nodes and edges in document order, and its edgedefault. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "graph")
@XmlType(name = "graph.type", propOrder = {"dataOrNodeOrEdge"})
public class GraphType {
    @XmlElements({
        @XmlElement(name = "data", type = DataType.class),
        @XmlElement(name = "node", type = NodeType.class),
        @XmlElement(name = "edge", type = EdgeType.class)
    })
    protected List<Object> dataOrNodeOrEdge;
    @XmlAttribute(name = "edgedefault", required = true)
    protected GraphEdgedefaultType edgedefault;

    public List<Object> getDataOrNodeOrEdge() {
        if (dataOrNodeOrEdge == null) dataOrNodeOrEdge = new ArrayList<Object>();
        return dataOrNodeOrEdge;
    }

    public void setEdgedefault(GraphEdgedefaultType value) {
        this.edgedefault = value;
    }
}
