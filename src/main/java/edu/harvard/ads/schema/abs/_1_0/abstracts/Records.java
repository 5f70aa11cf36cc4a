/*
 * Binds the records root element: an ordered list of Record children plus counters carried as XML
 * attributes, read and written directly through the fields. BigInteger keeps any attribute value
 * exact whatever its size. Retrieved, selected and start are marked required, while citations and
 * normcitations may be absent and then stay null.
 */
package edu.harvard.ads.schema.abs._1_0.abstracts;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"record"})
@XmlRootElement(name = "records")
public class Records {

    // Created lazily by getRecord and with no setter; records keep document order, and adding to
    // the returned list is how a result set is built for marshalling.
    protected List<Record> record;
    @XmlAttribute
    protected BigInteger citations;
    @XmlAttribute
    protected BigInteger normcitations;
    @XmlAttribute(required = true)
    protected BigInteger retrieved;
    @XmlAttribute(required = true)
    protected BigInteger selected;
    @XmlAttribute(required = true)
    protected BigInteger start;
    public List<Record> getRecord() {
        if (record == null) {
            record = new ArrayList<Record>();
        }
        return this.record;
    }
    public BigInteger getCitations() {
        return citations;
    }
    public void setCitations(BigInteger value) {
        this.citations = value;
    }
    public BigInteger getNormcitations() {
        return normcitations;
    }
    public void setNormcitations(BigInteger value) {
        this.normcitations = value;
    }
    public BigInteger getRetrieved() {
        return retrieved;
    }
    public void setRetrieved(BigInteger value) {
        this.retrieved = value;
    }
    public BigInteger getSelected() {
        return selected;
    }
    public void setSelected(BigInteger value) {
        this.selected = value;
    }
    public BigInteger getStart() {
        return start;
    }
    public void setStart(BigInteger value) {
        this.start = value;
    }

}
