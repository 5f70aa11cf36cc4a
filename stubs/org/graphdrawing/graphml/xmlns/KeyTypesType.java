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

/** The attr.type of a key. */
@XmlType(name = "key.types.type")
@XmlEnum
public enum KeyTypesType {
    @XmlEnumValue("boolean") BOOLEAN("boolean"),
    @XmlEnumValue("int") INT("int"),
    @XmlEnumValue("long") LONG("long"),
    @XmlEnumValue("float") FLOAT("float"),
    @XmlEnumValue("double") DOUBLE("double"),
    @XmlEnumValue("string") STRING("string");

    private final String value;

    KeyTypesType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
