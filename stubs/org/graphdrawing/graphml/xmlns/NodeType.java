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
import javax.xml.bind.annotation.XmlType;

/** A node element: its id and its data children. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "node.type", propOrder = {"dataOrPort"})
public class NodeType {
    @XmlElements({
        @XmlElement(name = "data", type = DataType.class)
    })
    protected List<Object> dataOrPort;
    @XmlAttribute(name = "id", required = true)
    protected String id;

    public List<Object> getDataOrPort() {
        if (dataOrPort == null) dataOrPort = new ArrayList<Object>();
        return dataOrPort;
    }

    public String getId() {
        return id;
    }
}
