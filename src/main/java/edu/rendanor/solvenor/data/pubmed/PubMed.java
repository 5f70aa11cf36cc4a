/*
 * Looks up each node of a supplied list in PubMed through the E-utilities web service and copies
 * what it finds back onto the node. run() builds a search string per node with getQuery, calls
 * search for matching IDs, then has retrieveRec fetch the XML record for the first ID and copy its
 * title, publication type and MeSH headings onto the node. search appends every returned ID to
 * pubmedIDlist and run appends every processed node to nodeList, while parseMeshHeading adds
 * heading counts to mjMap and mhMap across all records until reset clears them. getKey and getLink
 * later turn the collected IDs into HTML links. Each web request is followed by a two-second
 * pause.
 */
package edu.rendanor.solvenor.data.pubmed;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.util.WordCount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PubMed implements Runnable, Serializable {
  static final long serialVersionUID = 5817441763025182012L;
  /**
   * IDs from every search in the order they arrived, duplicates kept; grows across searches until
   * reset.
   */
  ArrayList<String> pubmedIDlist = new ArrayList<String>();
  /**
   * Every node run has processed, whether or not a match was found.
   */
  ArrayList<Node> nodeList = new ArrayList<Node>();
  ArrayList<Node> nodesVec;
  /**
   * Counts per major-topic heading string, summed over all records parsed since construction or
   * reset; mhMap holds the same for the other headings.
   */
  Map<String, WordCount> mjMap;
  Map<String, WordCount> mhMap;
  /**
   * Set by getQuery and read by retrieveAllRecs, which does nothing while it is null.
   */
  Node currentNode;
  String link; //pubmed link
  /**
   * Static, so it is shared by all instances; run sets it once all nodes are done, and reset
   * leaves it unchanged.
   */
  static boolean isCompleted = false;

  public boolean isCompleted() {
    return isCompleted;
  }

  /**
   * Retrieve key information from nodeList
   * @param id which is the matching PMID
   * @return the phrase text, or the first two fields of the node key; null if no node matches
   */
  public String getKey(String id) {
    // Linear scan, so the first node whose ID matches wins.
    for (int i = 0; i < nodeList.size(); i++) {
      Node n = nodeList.get(i);
      if (n.getID().equals(id) ) {
        String key = n.getKey();
        // For a phrase key such as "@PHRASEheart failure,3" this returns "heart failure", the text
        // between the prefix and the first comma.
        if (key.startsWith("@PHRASE") ){
          return key.substring("@PHRASE".length(), key.indexOf(',') );
        }
        // Other keys give their first two comma fields, e.g. "Smith J,2001,JAMA" gives "Smith
        // J,2001".
        String[] keys = key.split(",");
        return keys[0] +","+ keys[1];
      }
    }
    return null;
  }

  /**
   * Writes collection sizes to stderr, counting a null map as 0, then the caller's text.
   */
  public void printStatus(String variable){
    System.err.println("pubmedIDlist:\t"+pubmedIDlist.size());
    System.err.println("nodeList:\t"+nodeList.size());
    int mj = 0;
    if ( mjMap != null ) mj = mjMap.size();
    System.err.println("Major map:\t"+mj);
    int mh = 0;
    if ( mhMap!=null ) mh = mhMap.size();
    System.err.println("MH map:\t"+mh);
    if ( currentNode == null ) System.err.println("CurrentNode:\tnull");
    else System.err.println("CurrentNode:\tNot null");
    System.err.println(variable);

  }
  /**
   * Constructor
   * @param nodesVec, a list of Node objects.
   */
  public PubMed(ArrayList<Node> nodesVec) {
    // The list is kept as given, not copied; run reads it later.
    this.nodesVec = nodesVec;
    mjMap = new HashMap<String,WordCount>();
    mhMap = new HashMap<String,WordCount>();
    currentNode = null;
    link = "<h3>PubMed Search Results</h3><hr>";
  }

  /**
   * Returns two query strings; run uses only query[0], query[1] swaps [ta] for [Journal] and drops
   * the volume, and for word nodes query[1] stays empty. The node is also stored as currentNode.
   */
  public String[] getQuery(Node n){
    String [] query = new String[2];
    query[0] = "";
    query[1] = "";

    currentNode = n;
    if ( n.IsWord() ) {
      query[0] = n.getLabel();
      // Phrase labels lose the prefix and everything from the first comma on.
      if ( query[0].startsWith("@PHRASE") ){
        String[] tmp = query[0].split(",");
         query[0] = tmp[0].substring("@PHRASE".length());
      }

    }
    else {
      Article a = n.getArticle();
      String pg = a.getPG();
      // Without a page, the article is filled from the comma-separated label, which needs at least
      // five fields: "Smith J,2001,JAMA,V285,P123" gives author Smith J (only if none was set),
      // year 2001, source JAMA, volume V285, page P123, and a placeholder title.
      if ( pg == null) {
        String [] x = n.getLabel().split(",");
         if ( a.getAU() == null || a.getAU().length() == 0 ) a.setAU(x[0]);
         a.setPY(x[1].trim());
         a.setTI("...");
         a.setSO(x[2]);
         a.setVL(x[3]);
         a.setPG(x[4]);
         n.setArticle(a);
         System.err.println("PubMed(255): "+n.getArticle().getAU() );
       pg = a.getPG();
      }
      // Strips the page prefix and any range end: "P123-130" becomes "123".
      if ( pg.startsWith("P") ) pg = pg.substring(1);
      if ( pg.indexOf("-") > 0 ) {
        pg = pg.substring(0, pg.indexOf("-"));
      }
      String vl = a.getVL();
      // "V285" becomes "285".
      if ( vl.startsWith("V") ) vl = vl.substring(1);
      String so = a.getSO().trim();
      // Maps citation-style source names to the journal abbreviations that the [ta] field matches.
      Map<String, String> ta = new TreeMap<String, String>();
      ta.put("B MED LIBR ASSOC", "Bull Med Libr Assoc");
      ta.put("J AM MED INFORM ASSN", "J Am Med Inform Assoc");
      ta.put("J AM MED INFORMATICS", "J Am Med Inform Assoc");
      ta.put("JAMA-J AM MED ASSOC", "JAMA");
      ta.put("METHOD INFORM MED", "Methods Inf Med");
      ta.put("P AMIA ANN FALL S", "Proc AMIA Symp");
      ta.put("P AMIA ANN S", "Proc AMIA Symp");
      ta.put("P AMIA S", "Proc AMIA Symp");
      ta.put("P AMIA S NOV", "Proc AMIA Symp");
      ta.put("P NATL ACAD SCI USA", "Proc Natl Acad Sci U S A");
      // Only sources starting with one of these prefixes are looked up, and getOrDefault keeps the
      // source unchanged when the whole string is not a key: "P AMIA ANN S" becomes "Proc AMIA
      // Symp", but "P AMIA ANN SYMP" stays as it is.
      if ( so.startsWith("B MED LIBR ASSOC")
        || so.startsWith("J AM MED INFORM ASSN")
        || so.startsWith("J AM MED INFORMATICS")
        || so.startsWith("JAMA-J AM MED ASSOC")
        || so.startsWith("METHOD INFORM MED")
        || so.startsWith("P AMIA")
        || so.startsWith("P NATL ACAD SCI USA")
        ) {
        so = ta.getOrDefault(so, so);
      }
      // The class splits on a comma, whitespace or '+', so "Smith J" yields the surname "Smith".
      String [] au = a.getAU().split("[,\\s+]");
      // The example above gives "Smith[au] 2001[dp] JAMA[ta] 123[PG] 285[VI]".
      query[0] = au[0]+"[au] "+a.getPY()
      +"[dp] "+so+"[ta] "+pg+"[PG]";
      // Only AMIA sources left unmapped skip the volume; a mapped "Proc AMIA Symp" does not start
      // with "P AMIA", so it keeps it.
      if ( ! so.startsWith("P AMIA"))
        query[0] += " "+ vl + "[VI]";
       query[1] = au[0]+"[au] "+a.getPY()
      +"[dp] "+so+"[Journal] "+pg+"[PG]";
    }

    return query;

  }

  public void run() {
    String [] dbname = new String[2];
    dbname[0] = "pubmed";
    dbname[1] = "pmc";


    // Found counts searches that returned at least one ID.
    int N = nodesVec.size();
    int Found = 0;
    System.err.println("PubMed(329): Searching for "+N+" records in PubMed ...");
    for (int i = 0; i < N; i++) {
      Node n = nodesVec.get(i);
      String [] query = getQuery(n);

      String [] ids = null;
      // Any exception from search leaves ids null, so the node is kept without lookup.
      try {
        ids = search(query[0], dbname[0]);
        if (ids != null) Found++;
      }
      catch ( Exception exception ) {
      }
      if (ids != null ) {
       n.getArticle().getYearCited();
       Article a = n.getArticle();
       // Only the first ID is fetched; if that fetch fails, the title becomes "Not found".
       PubMedRec rec = retrieveRec(ids[0], dbname[0]);
       n.MeshMajor = rec.getMeshMajor();
       n.MeshMinor = rec.getMeshMinor();
       a.setTI(rec.title);
       a.setPT(rec.getPT());
       n.setArticle(a);
      // The link text comes from the node key, so keys need the form getPubMedLink expects.
      n.setURL( getPubMedLink( ids[0], n.getKey() ));
      }
       // Every node is added, matched or not, so getRecCount ends equal to N.
       nodeList.add(n);

    }
    // With the pause after every request, an unmatched node costs at least 2 seconds and a matched
    // one at least 4.
    isCompleted = true;
    System.err.println("PubMed(374): Found "+Found+" matches of the "+N+" records.");
  }

  /**
   * A key with a comma after position 0 shows only its first two fields: id 123 and key "Smith
   * J,2001,JAMA" give the text "[123] Smith J, 2001".
   */
  public String getPubMedLink(String id, String key){
    if ( key.indexOf(",")>0 ) {
      String[] items = key.split(",");
      return "<a href=http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?"+
        "db=pubmed&id=" + id + "&retmode=html&report=abstract>"
          + "[" + id + "] " + items[0] + ", "+items[1] + "</a>";
    }
    return "<a href=http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?"+
      "db=pubmed&id=" + id + "&retmode=html&report=abstract>"
        + "[" + id + "] " + key + "</a>";
  }

  /**
   * The result goes into the link field; the returned value is only the URL prefix.
   */
  public String setLink(ArrayList<String> ids, String dbname) {

    String base = "<a href=http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=";
    // getKey scans nodeList for each ID, so the cost is IDs times nodes.
    for (int i = 0; i < ids.size(); i++) {
      String id = ids.get(i);
      String key = getKey(id);
      // Appends to link, skipping IDs that getKey() cannot match. getLink() starts link afresh
      // first.
      if (key != null) {
        link = link + base + dbname + "&id=" + id +
            "&retmode=html&report=abstract>"
            + "[" + id + "] " + key + "</a><br>";
      }
    }
    return base;
  }

  public String getLink() {
    // Restarting from the header stops repeated calls from listing entries twice.
    link = "<h3>PubMed Search Results</h3><hr>";
    setLink(pubmedIDlist, "pubmed");
    return link;
  }

  public int getIDCount() {
    return pubmedIDlist.size();
  }

  public int getRecCount() {
    return nodeList.size();
  }

  public ArrayList<Node> getRecordList() {
    return nodeList;
  }

  /**
   * Clears the collections and currentNode; nodesVec, link and isCompleted keep their values.
   */
  public void reset() {
    pubmedIDlist = new ArrayList<String>();
    nodeList = new ArrayList<Node>();
    mjMap = new HashMap<String, WordCount>();
    mhMap = new HashMap<String, WordCount>();
    currentNode = null;
  }

  public String[] search(String query, String dbname) throws Exception {

    String[] pubmedIDs = null;
    BufferedReader web;
    InputStream stream;

    // Paging parameters: the first ten hits starting at offset zero are requested.
    int dispmax = 10;
    int dispstart = 0;
    String _url = "";
    InputStreamReader imreader;

    try {
      // The service base can be replaced with the solvenor.eutils.url system property; retrieveRec
      // reads the same property.
      String esearch = System.getProperty("solvenor.eutils.url", "http://eutils.ncbi.nlm.nih.gov") + "/entrez/eutils/esearch.fcgi?";
      String osearch = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmqty.fcgi?db=";
      // The query is form-encoded, so "Smith[au] 2001[dp]" is sent as
      // "Smith%5Bau%5D+2001%5Bdp%5D".
      _url = esearch+"db="+dbname +"&term="+
          URLEncoder.encode(query, "UTF-8") +
          "&dispmax=" + dispmax + "&dispstart=" + dispstart + "&mode=xml";

    }
    catch (UnsupportedEncodingException uee) {
      // If encoding fails, _url stays empty, new URL fails with an IOException, and the method
      // returns null.
      System.err.println(uee.getMessage());
    }

    String line;
    try {
      stream = new URL(_url).openStream();
      imreader = new InputStreamReader(stream);
      web = new BufferedReader(imreader);
      while ( (line = web.readLine()) != null) {
        line = line.trim();
        // The non-greedy group takes the first Id element on each line.
        Pattern pattern = Pattern.compile("<Id>(.*?)</Id>");
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
          // Each line is matched on its own. The returned array holds only the IDs from the first
          // line that contained an <Id> element. It stays null if no line did or the request
          // failed.
          String[] lineIDs = matcher.group(1).split("\\s+");
          if (pubmedIDs == null) pubmedIDs = lineIDs;
          // Every ID from every matching line is kept, not just the returned ones.
          pubmedIDlist.addAll(Arrays.asList(lineIDs));
        }
      }
      web.close();
      imreader.close();
      stream.close();
    }
    catch (UnknownHostException uhe) {
      System.err.println(uhe.getMessage());
    }
    catch (ConnectException ce) {
      System.err.println(ce.getMessage());
    }
    catch (IOException ioe2) {
      System.err.println(ioe2.getMessage());
    }

    pubmedIDlist.trimToSize();

    // The pause runs whether or not the request succeeded.
    NCBI_Protocol_Compliance();

    return pubmedIDs;
  }

  /**
   * Blocks the calling thread for two seconds to space out requests to the service; an interrupt
   * ends the pause early and is only printed.
   */
  public static void NCBI_Protocol_Compliance() {
    try {
      Thread.sleep(2 * 1000L);
    }
    catch (Exception e) {
      System.err.println("PubMed(523): "+e.getMessage());
    }
  }

  public void retrieveAllRecs(String dbname) throws Exception {
    // For each collected ID, fetches the record and writes its title and type into currentNode's
    // article, adding that same node once per ID; each fetch overwrites the last, so the final
    // ID's values remain.
    Iterator it = pubmedIDlist.iterator();
    while (it.hasNext()) {
      String id = (String) it.next();
      if ( currentNode != null){
       Article a = currentNode.getArticle();
       PubMedRec rec = retrieveRec(id, dbname);
       a.setTI(rec.title);
       a.setPT(rec.getPT());
       currentNode.setArticle(a);
       nodeList.add(currentNode);
      }
    }

    nodeList.trimToSize();

  }

  /** Retrieve a single record specified by the PubMedId
   *
   * @param PubMedId is their own accession number, e.g., 11520380
   * @param dbname is not used.
   * @return PubMedRec the retrieved record, titled "Not found" if nothing was parsed.
   */
  private PubMedRec retrieveRec(String PubMedId, String dbname){

    PubMedRec rec = new PubMedRec(PubMedId);

    // Starting with this title means a failed fetch or parse still returns a usable record.
    rec.title = "Not found";

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    factory.setNamespaceAware(false);
    DocumentBuilder builder = null;

    try {
     // keep external entities and DTDs from being fetched
     factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
     factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
     factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

     String newfetch = System.getProperty("solvenor.eutils.url", "http://eutils.ncbi.nlm.nih.gov") + "/entrez/eutils/efetch.fcgi?";
     String oldfetch = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmfetch.fcgi?";
     String url = newfetch+"db=PubMed&id=" + PubMedId + "&report=xml&mode=text";

     builder = factory.newDocumentBuilder();
     // Recoverable parse errors are rethrown so they reach the SAXException handler; warnings are
     // dropped.
     builder.setErrorHandler(new ErrorHandler() {
      public void fatalError(SAXParseException exception) throws SAXException { }

      public void error(SAXParseException e) throws SAXParseException {
       throw e;
            }

      public void warning(SAXParseException err) throws SAXParseException {
      }
     });

     Document document = builder.parse(new URL(url).openStream());
     Element root = document.getDocumentElement();

     NodeList list = root.getChildNodes();
     // Only direct children of the root named PubmedArticle are parsed, all into the same record.
     for (int i = 0; i < list.getLength(); i++) {
      org.w3c.dom.Node n = list.item(i);
      if (n.getNodeName().equals("PubmedArticle")) {
       rec = parsePubmedArticle(n, rec);
      }
     }
    }
    catch (SAXException sxe) {
      // Error generated during parsing
        System.err.println(sxe.getMessage());
      }
    catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    }
    catch (IOException ioe) {
      System.err.println(ioe.getLocalizedMessage());
    }

    NCBI_Protocol_Compliance();

    return rec;
  }

  /**
   * Only the first MedlineCitation child is parsed.
   */
  private PubMedRec parsePubmedArticle(org.w3c.dom.Node a, PubMedRec rec) {
    NodeList list = a.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      org.w3c.dom.Node n = list.item(i);
      if ( n.getNodeName().equals("MedlineCitation") ){
       return parseMedlineCitation(n, rec);
      }
    }
    return rec;
  }

  private PubMedRec parseMedlineCitation(org.w3c.dom.Node citation, PubMedRec rec){
    NodeList list = citation.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      org.w3c.dom.Node n = list.item(i);
      if ( n.getNodeName().equals("Article") ){
       rec = parseArticle(n, rec);
      }
      if ( n.getNodeName().equals("MeshHeadingList") ){
       rec = parseMeshHeadingList(n, rec);
      }
    }
    return rec;
  }

  private PubMedRec parseArticle(org.w3c.dom.Node article, PubMedRec rec){
    NodeList list = article.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      org.w3c.dom.Node n = list.item(i);
      if ( n.getNodeName().equals("ArticleTitle") ){
        String title = getValue(n);
        // getValue reads only the element's first child, so the title is the text before any
        // nested element.
        if ( title != null ) rec.title = title.replaceAll("\\n", " ");
      }
      if ( n.getNodeName().equals("PublicationTypeList") ){
        rec.setPT(parsePublicationTypeList(n));
      }
    }
    return rec;
  }

  private PublicationType parsePublicationTypeList(org.w3c.dom.Node types) {
    PublicationType pt = new PublicationType();
    String type = null;
    NodeList list = types.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      org.w3c.dom.Node n = list.item(i);
      if ( n.getNodeName().equals("PublicationType") ){
        type = getValue(n);
        // Every type except "Journal Article" is passed to setType, in document order.
        if ( ! type.equals("Journal Article")) pt.setType(type);
      }
    }

    return pt;

  }

  private PubMedRec parseMeshHeadingList(org.w3c.dom.Node mesh, PubMedRec rec){
    NodeList list = mesh.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      org.w3c.dom.Node n = list.item(i);
      if ( n.getNodeName().equals("MeshHeading") ){
       rec = parseMeshHeading(n, rec);
      }
    }
    return rec;
  }

  private PubMedRec parseMeshHeading(org.w3c.dom.Node mesh, PubMedRec rec){
    String descriptor = "";
    String qualifier = "";
    String attributeD = "";
    String attributeQ = "";
    NodeList list = mesh.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      org.w3c.dom.Node n = list.item(i);
      if ( n.getNodeName().equals("DescriptorName") ){
        descriptor = getValue(n);
        attributeD = getAttribute(n);
      }
      if ( n.getNodeName().equals("QualifierName") ){
        qualifier = getValue(n);
        attributeQ = getAttribute(n);
      }
    }
    String heading = descriptor;
    if ( qualifier.length()>0 ){
        heading += "/";
        if ( attributeD.equals("Y") || attributeQ.equals("Y") ){
            heading += "*";
        }
        heading += qualifier;
    }
    if ( heading.length()>0 ){
        if ( attributeD.equals("Y") || attributeQ.equals("Y") ){ // MajorTopicYN
            rec.addMeshMajor(heading);
            // The entry is replaced by a count of 1 plus the old count, so a heading seen in three
            // records maps to 3.
            WordCount cnt = new WordCount(heading, 1);
            // do accumulation
            if (mjMap.containsKey(heading)){
                WordCount cnt2 = mjMap.get(heading);
                cnt.addCount(cnt2.getCount());
            }
            mjMap.put(heading, cnt);
        }
        else {
            rec.addMeshMinor(heading);
            WordCount cnt = new WordCount(heading, 1);
            // do accumulation
            if (mhMap.containsKey(heading)){
                WordCount cnt2 = mhMap.get(heading);
                cnt.addCount(cnt2.getCount());
            }
            mhMap.put(heading, cnt);
        }

    }
    return rec;
  }

  /**
   * Returns the first child's value with newlines turned into spaces, or null for an empty
   * element.
   */
  public String getValue(org.w3c.dom.Node n){
    org.w3c.dom.Node c = n.getFirstChild();
    if ( c != null ) return c.getNodeValue().replaceAll("\\n", " ");
    else return null;
  }

  /**
   * Returns the MajorTopicYN value, or null when the node has no such attribute.
   */
  public String getAttribute(org.w3c.dom.Node n){
    NamedNodeMap item_attrs = n.getAttributes();
    if ( item_attrs != null ) {
      for (int i=0; i < item_attrs.getLength(); i++ ) {
        org.w3c.dom.Node attr = item_attrs.item(i);
        if ( attr.getNodeName().equals("MajorTopicYN") ){
          return attr.getNodeValue();
        }
      }
    }
    return null;
  }


  /**
   * Reads the efetch XML line by line into an ISIExportRec, matching tags only at the start of a
   * trimmed line. Only the first author is recorded, and MeSH headings are counted into the same
   * maps as parseMeshHeading.
   */
  private ISIExportRec retrieveRecOld(String PubMedId, String dbname){

    ISIExportRec wos = new ISIExportRec();
    try {
      String newfetch = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?";
      String oldfetch = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmfetch.fcgi?";
      String _url =  newfetch+"db=PubMed&id=" + PubMedId + "&report=xml&mode=text";

      URL _stream = new URL(_url);
      InputStream stream = _stream.openStream();
      BufferedReader web = new BufferedReader(new InputStreamReader(stream));
      String line;
      boolean YearParsed = false;
      boolean LastNameOn = false;
      boolean AuCompleted = false;
      boolean MeshHeadingOn = false;
      boolean isMajorTopic = false;

      String au = "";
      String descriptor = "";
      String qualifier = "";
      while ( (line = web.readLine().trim()) != null) {
       System.err.println("debug: Pubmed:394: "+line);
       line = line.trim();
       if ( line.startsWith("<Volume>") ) {
        String vol = parseItem(line, "Volume");
        if ( vol != null ) wos.setVL(vol);
        continue;
       }
       if ( line.startsWith("<Issue>") ) {
        String issue = parseItem(line, "Issue");
        if ( issue != null ) wos.setIS(issue);
        continue;
       }
       if ( line.startsWith("<PMID>") ) {
        String pmid = parseItem(line, "PMID");
        if ( pmid != null ) wos.setUT("PubMed:"+pmid);
        continue;
       }
       if ( line.startsWith("<MedlineTA>") ) {
        String so = parseItem(line, "MedlineTA");
        if ( so != null ) wos.setSO(so);
        continue;
       }
       if ( line.startsWith("<Year>") ) {
        String year = parseItem(line, "Year");
        if ( year != null ) wos.setPY(year);
        continue;
       }
       if ( line.startsWith("<ArticleTitle>") ) {
        String ti = parseItem(line, "ArticleTitle");
        if ( ti != null ) {
          // Brackets around a title are removed: "[Gene therapy]" becomes "Gene therapy".
          if ( ti.startsWith("[") ) {
            wos.setTI(ti.substring(1, ti.length()-1));
          }
          else wos.setTI(ti);
        }
        continue;
       }
       if ( line.startsWith("<MedlinePgn>") ) {
        String pg = parseItem(line, "MedlinePgn");
        if ( pg != null ) wos.setPG(pg);
        continue;
       }
       if ( line.startsWith("<AbstractText>") ) {
        String ab = parseItem(line, "AbstractText");
        if ( ab != null ) wos.setAB(ab);
        continue;
       }

       if ( line.startsWith("<LastName>")  ) {
        if ( ! AuCompleted ){
          au = parseItem(line, "LastName");
          if ( au != null ) LastNameOn = true;
        }
        continue;
       }
       if ( line.startsWith("<Initials>") && LastNameOn ){
        String initials = parseItem(line, "Initials");
        if ( initials != null ){
         wos.addAuthor(new Author(au +", "+ initials));
         wos.setUT("PubMed:"+PubMedId);
         LastNameOn = false;
         AuCompleted = true;
         au = "";
        }
        continue;
       }
       if ( line.startsWith("<MeshHeading>")  ) {
        MeshHeadingOn = true;
        continue;
       }
       // A closing heading tag builds the heading the same way parseMeshHeading does and clears
       // the major flag for the next one.
       if (line.startsWith("</MeshHeading>")){
        String heading = descriptor;
        if ( qualifier.length()>0 ){
          heading += "/";
          if ( isMajorTopic) heading += "*";
          heading += qualifier;
        }
        if ( heading != null ){
          if ( isMajorTopic ){
              WordCount cnt = new WordCount(heading, 1);
              // do accumulation
              if (mjMap.containsKey(heading)){
                  WordCount cnt2 = mjMap.get(heading);
                  cnt.addCount(cnt2.getCount());
              }
              mjMap.put(heading, cnt);
              wos.MeshMajor.add(heading);
          }
          else {
              WordCount cnt = new WordCount(heading, 1);
              // do accumulation
              if (mhMap.containsKey(heading)){
                  WordCount cnt2 = mhMap.get(heading);
                  cnt.addCount(cnt2.getCount());
              }
              mhMap.put(heading, cnt);
              wos.MeshMinor.add(heading);
          }

        }
        MeshHeadingOn = false;
        isMajorTopic = false;
        continue;
       }
       if (line.startsWith("<DescriptorName")) {
        descriptor = parseItem(line, "DescriptorName");
        if ( line.indexOf("MajorTopicYN=\"Y\"") > 0 ) isMajorTopic = true;
        continue;
       }
       if ( line.startsWith("<QualifierName") ) {
        qualifier = parseItem(line, "QualifierName");
        if ( line.indexOf("MajorTopicYN=\"Y\"")>0 ) isMajorTopic = true;
        continue;
       }

       // When the heading list ends, the citation string is stored as the only CR2 entry.
       if ( line.startsWith("</MeshHeadingList>") ){
         ArrayList<String> cr2 = new ArrayList<String>(20);
         cr2.add(wos.toCW());
         wos.setCR2(cr2);
       }

      }

    }
    catch (Exception e) {}

    // Any exception ends reading, and the record built so far is returned.
    return wos;
  }

  /**
   * Returns the text between the first '>' and the closing tag: "<Volume>12</Volume>" gives "12".
   */
  private String parseItem(String line, String tag) {
    int beginIdx = 0;
    int endIdx = 0;
    beginIdx = line.indexOf(">", 0) + 1;
    endIdx = line.indexOf("</" + tag + ">", beginIdx);
    if ( endIdx <= line.length() ) return line.substring(beginIdx, endIdx);
    else return null;
  }

  /**
   * @param line A String that was read from the web stream.
   * @return toUpperCase A String mainly for comparison
   */
  private String filter(String line) {

    // Splits on commas, '&', '#' and ';', then joins the tokens in reverse order in upper case:
    // "a,b;c" gives "C B A".
    StringTokenizer st = new StringTokenizer(line, ",&#;");
    int size = st.countTokens();
    String[] s = new String[size];
    int idx = size;
    while (st.hasMoreTokens()) {
      s[--idx] = st.nextToken();
    }
    String line2 = "";
    for (int i = 0; i < size; i++) line2 += s[i] + " ";
    return line2.toUpperCase().trim();
  }

  /**
   * Prints each entry's citation string and any non-empty abstract to stderr; any exception ends
   * printing silently.
   */
  public void display() {
    try {
      Iterator it = nodeList.iterator();
      while (it.hasNext()) {
       ISIExportRec wos = (ISIExportRec) it.next();
       System.err.println(wos.toCW());
       if ( wos.getAB().length()>0 )
         System.err.println("Abstract: "+wos.getAB()+"\n");
      }
    }
    catch (Exception e) {}
  }

  /**
   * Returns the live map, so later parses keep changing what the caller holds.
   */
  public Map<String, WordCount> getMajorMap(){
      return mjMap;
  }

  public Map<String, WordCount> getMHMap(){
      return mhMap;
  }


  public static void main(String[] args){
    // Fetches one known ID and discards the record, taking at least the two-second pause.
    PubMed pubmed = new PubMed(new ArrayList<Node>());
    pubmed.retrieveRec("11520380", "pubmed");
  }

}
