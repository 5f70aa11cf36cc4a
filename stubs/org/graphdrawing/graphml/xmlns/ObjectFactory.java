/*
 * Stand-in for the JAXB classes of the GraphML 1.0 schema (namespace
 * http://graphml.graphdrawing.org/xmlns), which no registry serves. It binds only the
 * elements and attributes that solvenor.io.data.graphml.GraphMLReader reads and writes
 * (graphml, graph and edge also as root elements, since the reader marshals them alone).
 */
package org.graphdrawing.graphml.xmlns;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    private final static QName _Graphml_QNAME = new QName("http://graphml.graphdrawing.org/xmlns", "graphml");

    public ObjectFactory() {
    }

    public GraphmlType createGraphmlType() {
        return new GraphmlType();
    }

    @XmlElementDecl(namespace = "http://graphml.graphdrawing.org/xmlns", name = "graphml")
    public JAXBElement<GraphmlType> createGraphml(GraphmlType value) {
        return new JAXBElement<GraphmlType>(_Graphml_QNAME, GraphmlType.class, null, value);
    }
}
