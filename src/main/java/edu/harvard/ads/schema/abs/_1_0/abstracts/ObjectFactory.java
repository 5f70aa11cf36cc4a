package edu.harvard.ads.schema.abs._1_0.abstracts;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    private final static QName _RecordOrigin_QNAME = new QName("http://ads.harvard.edu/schema/abs/1.0/abstracts", "origin");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.harvard.ads.schema.abs._1_0.abstracts
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Records }
     */
    public Records createRecords() {
        return new Records();
    }

    /**
     * Create an instance of {@link Record.Language }
     */
    public Record.Language createRecordLanguage() {
        return new Record.Language();
    }

    /**
     * Create an instance of {@link Record }
     */
    public Record createRecord() {
        return new Record();
    }

    /**
     * Create an instance of {@link Record.Objects }
     */
    public Record.Objects createRecordObjects() {
        return new Record.Objects();
    }

    /**
     * Create an instance of {@link Record.Keywords }
     */
    public Record.Keywords createRecordKeywords() {
        return new Record.Keywords();
    }

    /**
     * Create an instance of {@link Record.Link }
     */
    public Record.Link createRecordLink() {
        return new Record.Link();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://ads.harvard.edu/schema/abs/1.0/abstracts", name = "origin", scope = Record.class)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createRecordOrigin(String value) {
        return new JAXBElement<String>(_RecordOrigin_QNAME, String.class, Record.class, ((String) value));
    }

}
