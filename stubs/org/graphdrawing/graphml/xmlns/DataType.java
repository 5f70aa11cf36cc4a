/*
 * Stand-in for the JAXB classes of the GraphML 1.0 schema (namespace
 * http://graphml.graphdrawing.org/xmlns), which no registry serves. It binds only the
 * elements and attributes that solvenor.io.data.graphml.GraphMLReader reads and writes
 * (graphml, graph and edge also as root elements, since the reader marshals them alone).
 */
package org.graphdrawing.graphml.xmlns;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** A data element: its key and its text. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "data.type")
public class DataType {
    @XmlValue
    protected String content;
    @XmlAttribute(name = "key", required = true)
    protected String key;

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }
}
