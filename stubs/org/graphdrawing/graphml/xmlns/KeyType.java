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

/** A key element: the attr.name and attr.type of a data field. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "key.type")
public class KeyType {
    @XmlAttribute(name = "attr.name")
    protected String attrName;
    @XmlAttribute(name = "attr.type")
    protected KeyTypesType attrType;

    public String getAttrName() {
        return attrName;
    }

    public KeyTypesType getAttrType() {
        return attrType;
    }
}
