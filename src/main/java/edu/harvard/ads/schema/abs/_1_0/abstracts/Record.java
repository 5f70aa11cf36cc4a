/*
 * Binds one record element of the abstracts schema to a Java object through JAXB field access, so
 * the marshaller reads and writes the protected fields directly and the accessors serve only Java
 * callers. Output element order follows the propOrder list. Scalar fields hold single elements,
 * while each List field holds a repeated element, is created lazily by its getter and has no
 * setter. Origin values travel as JAXBElement wrappers built by ObjectFactory.createRecordOrigin.
 * Four static nested classes model the keywords, language, link and objects sub-elements.
 */
package edu.harvard.ads.schema.abs._1_0.abstracts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The empty type name makes this an anonymous type; propOrder names fields rather than elements,
 * which is why _abstract appears here while the element in the XML is abstract.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "bibcode",
        "doi",
        "eprintid",
        "title",
        "author",
        "affiliation",
        "journal",
        "volume",
        "pubdate",
        "page",
        "lastpage",
        "objects",
        "keywords",
        "language",
        "origin",
        "copyright",
        "link",
        "url",
        "comment",
        "score",
        "citations",
        "_abstract"
})
@XmlRootElement(name = "record")
public class Record {

    // A null value here is left out on output, as with any non-nillable JAXB field; nothing in
    // this class checks that it was set.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String bibcode;
    // The element is spelled DOI in the XML, and the accessors follow that spelling as getDOI and
    // setDOI.
    @XmlElement(name = "DOI")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String doi;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String eprintid;
    // Repeated title elements keep document order in this list; author and affiliation below are
    // separate lists, and nothing here links an author to an affiliation by index.
    protected List<String> title;
    protected List<String> author;
    protected List<String> affiliation;
    @XmlElement(required = true)
    protected String journal;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String volume;
    protected String pubdate;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String page;
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String lastpage;
    protected Objects objects;
    protected Keywords keywords;
    protected List<Language> language;
    // Held as JAXBElement because of XmlElementRef: the unmarshaller matches origin children
    // against the XmlElementDecl in ObjectFactory scoped to Record, so each entry carries its
    // qualified name and collapsed string value.
    @XmlElementRef(name = "origin", namespace = "http://ads.harvard.edu/schema/abs/1.0/abstracts", type = JAXBElement.class)
    protected List<JAXBElement<String>> origin;
    protected String copyright;
    protected List<Link> link;
    @XmlElement(required = true)
    protected String url;
    protected List<String> comment;
    // Score and citations are parsed as decimals, so a value such as 12.5 is kept rather than
    // truncated.
    protected BigDecimal score;
    protected BigDecimal citations;
    // The leading underscore is needed because abstract is a reserved word in Java; the XML
    // element name comes from the annotation.
    @XmlElement(name = "abstract")
    protected String _abstract;
    public String getBibcode() {
        return bibcode;
    }
    public void setBibcode(String value) {
        this.bibcode = value;
    }
    public String getDOI() {
        return doi;
    }
    public void setDOI(String value) {
        this.doi = value;
    }
    public String getEprintid() {
        return eprintid;
    }
    public void setEprintid(String value) {
        this.eprintid = value;
    }
    // Lazy getters like this one create the list on first call and hand out the live list, so
    // adding to or clearing it changes the record; with no setter, that is the only way to fill
    // these fields, and a record without title elements returns an empty list, never null.
    public List<String> getTitle() {
        if (title == null) {
            title = new ArrayList<String>();
        }
        return this.title;
    }
    public List<String> getAuthor() {
        if (author == null) {
            author = new ArrayList<String>();
        }
        return this.author;
    }
    public List<String> getAffiliation() {
        if (affiliation == null) {
            affiliation = new ArrayList<String>();
        }
        return this.affiliation;
    }
    public String getJournal() {
        return journal;
    }
    public void setJournal(String value) {
        this.journal = value;
    }
    public String getVolume() {
        return volume;
    }
    public void setVolume(String value) {
        this.volume = value;
    }
    public String getPubdate() {
        return pubdate;
    }
    public void setPubdate(String value) {
        this.pubdate = value;
    }
    public String getPage() {
        return page;
    }
    public void setPage(String value) {
        this.page = value;
    }
    public String getLastpage() {
        return lastpage;
    }
    public void setLastpage(String value) {
        this.lastpage = value;
    }
    public Objects getObjects() {
        return objects;
    }
    public void setObjects(Objects value) {
        this.objects = value;
    }
    public Keywords getKeywords() {
        return keywords;
    }
    public void setKeywords(Keywords value) {
        this.keywords = value;
    }
    public List<Language> getLanguage() {
        if (language == null) {
            language = new ArrayList<Language>();
        }
        return this.language;
    }
    // Fill with ObjectFactory.createRecordOrigin(value) so each entry carries the origin name and
    // Record scope that the XmlElementRef mapping expects.
    public List<JAXBElement<String>> getOrigin() {
        if (origin == null) {
            origin = new ArrayList<JAXBElement<String>>();
        }
        return this.origin;
    }
    public String getCopyright() {
        return copyright;
    }
    public void setCopyright(String value) {
        this.copyright = value;
    }
    public List<Link> getLink() {
        if (link == null) {
            link = new ArrayList<Link>();
        }
        return this.link;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String value) {
        this.url = value;
    }
    public List<String> getComment() {
        if (comment == null) {
            comment = new ArrayList<String>();
        }
        return this.comment;
    }
    public BigDecimal getScore() {
        return score;
    }
    public void setScore(BigDecimal value) {
        this.score = value;
    }
    public BigDecimal getCitations() {
        return citations;
    }
    public void setCitations(BigDecimal value) {
        this.citations = value;
    }
    public String getAbstract() {
        return _abstract;
    }
    public void setAbstract(String value) {
        this._abstract = value;
    }

    // Keywords wraps the repeated keyword strings plus an optional, whitespace-collapsed type
    // attribute that marshalling omits when it is null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"keyword"})
    public static class Keywords {

        @XmlElement(required = true)
        protected List<String> keyword;
        @XmlAttribute
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String type;
        public List<String> getKeyword() {
            if (keyword == null) {
                keyword = new ArrayList<String>();
            }
            return this.keyword;
        }
        public String getType() {
            return type;
        }
        public void setType(String value) {
            this.type = value;
        }

    }

    // Language has no content, only the required type attribute, so each entry in Record's
    // language list is an empty element told apart by that attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Language {

        @XmlAttribute(required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String type;
        public String getType() {
            return type;
        }
        public void setType(String value) {
            this.type = value;
        }

    }

    // Link pairs a required name and url element, in that order, with a required type attribute;
    // only type is whitespace-collapsed.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"name", "url"})
    public static class Link {

        @XmlElement(required = true)
        protected String name;
        @XmlElement(required = true)
        protected String url;
        @XmlAttribute(required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String type;
        public String getName() {
            return name;
        }
        public void setName(String value) {
            this.name = value;
        }
        public String getUrl() {
            return url;
        }
        public void setUrl(String value) {
            this.url = value;
        }
        public String getType() {
            return type;
        }
        public void setType(String value) {
            this.type = value;
        }

    }

    // Objects wraps only the repeated object strings, and getObject creates that list lazily like
    // the Record getters.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"object"})
    public static class Objects {

        @XmlElement(required = true)
        protected List<String> object;
        public List<String> getObject() {
            if (object == null) {
                object = new ArrayList<String>();
            }
            return this.object;
        }

    }

}
