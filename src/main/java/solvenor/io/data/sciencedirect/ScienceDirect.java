/*
 * Parses an XML file of bibliographic records into WOSRec objects and writes them out in ISI
 * export format. While parsing, it also builds a map from a volume, issue and first-page key to
 * each record's URL. The constructor runs parser and then export over all records, so creating the
 * object does the whole job. parser fills the shared recs vector and the science_direct_keys map,
 * which export, touch_up and getScienceDirectKeys read, so parser must run first. Records whose
 * year is "2008" or whose volume starts with "In Press" are neither keyed nor kept.
 */
package solvenor.io.data.sciencedirect;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ScienceDirect {
	String base = "C:\\+RESEARCH\\papers\\journals\\2008\\DKE\\Data\\ScienceDirect";
	String file = base + File.separator + "DKE993-2-20-2008.xml";
	/**
	 * Maps keys such as "v_45_i_2_p_101" to a record URL; the first URL seen for a key stays, and
	 * later ones are only reported as duplicates.
	 */
	Map<String, String> science_direct_keys;
	Document document;
	/**
	 * When true, getItemValue prints each name=value pair it extracts.
	 */
	boolean debug = false;
	Vector<WOSRec> recs;
	
	public ScienceDirect() {
		science_direct_keys = new TreeMap();
		parser(file);
		export(0, recs.size());
	}
	
	public void parser(String file) {
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    factory.setValidating(false);
	    factory.setNamespaceAware(false);
	    DocumentBuilder builder = null;
	    recs = new Vector();
	    
	    try {
	    	// do not resolve external entities from the input document
	    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	builder = factory.newDocumentBuilder();
	    	document = builder.parse(file);
	    	Element root = document.getDocumentElement();
	  
	    	Node child = root.getFirstChild();
	    	// Records are taken as the children of the root's first child; the loop ends at the
	    	// first sibling not named "record", which includes a "#text" node.
	    	Node rec = child.getFirstChild();
	    	// These are declared outside the record loop, so a record that lacks one of these
	    	// elements keeps the previous record's value for it.
	    	String rec_no = null;
	    	String pages = null;
	    	String volume = null;
	    	String issue = null;
	    	String abs = null;
	    	String year = null;
	    	String url = null;
	    	
	    	
	    	int cnt = 0;
	    	WOSRec wos = null;
	    	for (; rec != null && rec.getNodeName().equals("record"); 
	    			rec = rec.getNextSibling()) {
	    		wos = new WOSRec();
	    		Node item = rec.getFirstChild().getNextSibling();
	    		

	            // Scanning starts at the record's third child, because the first two children are
	            // passed over.
	            item = item.getNextSibling();
	    		
	    		String name;
	    		while (item != null) {
		    		name = item.getNodeName();
	    		
	    		if (name.equals("rec-number")) {
		    		rec_no = item.getFirstChild().getNodeValue();
	    		}
	    		else if (name.equals("contributors")) {
	   	    	  	// The author names are joined with "; " before Author parses them into a list.
	   	    	  	String a = getEmbeddedItemsValues(item.getFirstChild(), 
  	    			"authors", "author");
	    			ArrayList<Author> authors = Author.parseScienceDirectAuthors(a);
	    			wos.setAuthors(authors);
	    		}
	    		else if (name.equals("titles")) {
	    			// The title and the secondary title both come from children of the titles
	    			// node, and the secondary title becomes the source.
	    			String ti = getEmbeddedItemsValues(item, 
	    					"titles", "title");
	    			wos.setTitle(ti);
	    			String so = getEmbeddedItemsValues(item, 
			    			"titles", "secondary-title");
	    			wos.setSource(so);
	    			
	    		}
	    		else if (name.equals("pages")) {
	    			
	    			pages = getItemValue(item, "pages");
	    			// "101-115" gives BP 101, EP 115 and PG 15; a value without exactly one hyphen
	    			// is used for both BP and EP, with PG set to 1.
	    			String[] pp = pages.split("-");
	    			if (pp.length == 2) {
	    				wos.setBP(pp[0]);
	    				wos.setEP(pp[1]);
	    				int pg = Integer.parseInt(pp[1]) - Integer.parseInt(pp[0]) + 1;
	    				wos.setPG(String.valueOf(pg));
	    			}
	    			else {
	    				wos.setBP(pages);
	    				wos.setEP(pages);
	    				wos.setPG("1");
	    			}
	    			
	    		}
	    		else if (name.equals("volume")) {
	    			volume = getItemValue(item, "volume");
	    			wos.setVL(volume);
	    		}
	    		else if (name.equals("number")) {
	    			issue = getItemValue(item, "number");
	    			wos.setIS(issue);
	    		}
	    		else if (name.equals("keywords")) {
	    			String keywords = getEmbeddedItemsValues(item, "keywords", "keyword");
	    			wos.setKeywordDE(keywords);
	    		}
	    		else if (name.equals("abstract")) {
	    			wos.setSummary(getItemValue(item, "abstract"));
	    		}
	    		else if (name.equals("dates")) {
	    			Node subitem = item.getFirstChild();
	    			if (subitem == null) {
	    				// A dates element with no child sets year to the text "null", which is not
	    				// "2008", so the year alone does not exclude the record.
	    				year = "null";
	    			}
	    			else {
	    				year = getItemValue(item.getFirstChild(), "dates");
	    				wos.setPY(year);
	    			}
	    		}
	    		else if (name.equals("urls")) {
	    			url = getItemValue(item.getFirstChild().getFirstChild(), "url");
	    			wos.setURL(url);
	    			
	    			boolean excluding_2008 = true;
	    			
	    			// The key uses the year, volume and pages already read from earlier siblings,
	    			// so it is correct only when urls comes after those elements.
	    			if (excluding_2008 && !(year.equals("2008") || volume.startsWith("In Press"))) {
	    				// Volume "45", issue "2" and pages "101-115" give the key
	    				// "v_45_i_2_p_101".
	    				String key = "v_" + volume + "_i_" + issue + "_p_" + pages.split("-")[0];
	    				if (science_direct_keys.containsKey(key)) {
	    					System.err.println("Duplicate keys: " + key);
	    				}
	    				else {
	    					science_direct_keys.put(key, url);
	    				}
	    			}
	    		}
	    		
	    
	    		item = item.getNextSibling();
	    		}
	    		
	    		// A record is kept only when both year and volume were found and it passes the
	    		// same 2008 and in-press exclusion used for the keys.
	    		if (year != null && volume != null && !(year.equals("2008") || volume.startsWith("In Press"))) {
		    		recs.add(wos);
	    		}
	    	}
	    	System.err.println("SD(227) #records parsed: " + recs.size());
	    
	    }
	    catch(SAXException sxe) {
	    	  // When the SAXException wraps another exception, the inner one is printed instead.
	    	  Exception  x = sxe;
	    	  if (sxe.getException() != null)
	    	    x = sxe.getException();
	    	  x.printStackTrace();
	    }
	    catch(ParserConfigurationException pce) {
	      pce.printStackTrace();
	    } 
	    catch(IOException ioe) {
	      ioe.printStackTrace();
	    }
	}

	public Map<String, String> getScienceDirectKeys() {
		return science_direct_keys;
	}
	

	/**
	 * Returns the text of the item's first child's first child, as in item, then element, then
	 * text; name is used only in the debug print.
	 */
	private String getItemValue(Node item, String name) {
		Node subitem = item.getFirstChild();
		
		String value = subitem.getFirstChild().getNodeValue();
		if (debug) System.err.println(name + "=" + value);
		
		return value;
		
	}
	
	/**
	 * Gathers, through getItemValue, the values of every child of item whose name equals child and
	 * joins them with "; "; two keyword children "a" and "b" give "a; b".
	 */
	private String getEmbeddedItemsValues(Node item, 
			String parent, String child) {
		Vector<String> vec = new Vector();
	    Node c = item.getFirstChild();
	    
	    String name = c.getNodeName();
	    // The first child is checked on its own, because the loop below starts from its next
	    // sibling.
	    if (name.equals(child)) {
	    	String value = getItemValue(c, child);
	    	vec.add(value);
	    }
	    while ((c = c.getNextSibling()) != null) {
	      name = c.getNodeName();
	      if (name.equals(child)) {
		    	String value = getItemValue(c, child);
		    	vec.add(value);
	      }
	    }
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < vec.size(); i++) {
	    	buf.append(vec.elementAt(i));
	    	if (i < vec.size() - 1) {
	    		buf.append("; ");
	    	}
	    }
	    
	    return buf.toString();
	}
	
	/**
	 * Downloads the page at the record's URL as one string with line breaks removed, cuts out the
	 * text between the References heading and the next "</div>", and prints that text with the
	 * record to stderr. Any exception is printed, and the record is not changed.
	 */
	public void touch_up(WOSRec r) {
    	URL url = null;
    	BufferedReader in = null;
    	try {
    		url = new URL (r.getURL());
    		in = new BufferedReader(
    				new InputStreamReader(url.openStream()));
    		String inputLine;
    		String page = "";
    		while ((inputLine = in.readLine()) != null)
    			page = page.concat(inputLine);
    		in.close();
    		    
    		int refStart = page.indexOf("<h3 class=\"h3\">References</h3>");
    		String ref0 = page.substring(refStart + "<h3 class=\"h3\">References</h3>".length());
    		int refEnd = ref0.indexOf("</div>");
    		String ref = ref0.substring(0, refEnd);
    		System.err.println("REF: \n" + ref);
    		System.err.println(r.toISIExportFormat() + r.getURL() + "\n");
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Runs touch_up on recs from index from up to, but not including, to.
	 */
	public void touch_up(int from, int to) {
		for (int i = from; i < to; i++) {
			WOSRec r = recs.elementAt(i);
			touch_up(r);
		}
	}
	
	/**
	 * Writes recs from index from up to, but not including, to, into a file in the working
	 * directory named after the range; export(0, 120) writes "download_ScienceDirect_0-120.txt".
	 */
	public void export(int from, int to) {
		try {
			File out = new File("download_ScienceDirect_" + from + "-" + to + ".txt");
			FileWriter fw = new FileWriter(out);
			BufferedWriter bw = new BufferedWriter(fw);
			
			for (int i = from; i < to; i++) {
				WOSRec r = recs.elementAt(i);
				
				// random pause of up to five seconds per record
		        try {
		        	// The pause is between 0 and 4999 milliseconds, because Math.random is below
		        	// 1.
		        	long grace = (long)(Math.random() * 5000);
		            Thread.sleep(grace);
		            System.err.println("ScienceDirect(368): Sleeping " + grace + " milliseconds");
		        }
		        catch(InterruptedException e) {
		        	System.err.println("ScienceDirect(371): " + e.getMessage());
		        }
		        
				// Each record's UT is replaced by its URL before it is written.
				r.setUT(r.getURL());
				
				bw.write(r.toISIExportFormat());
				bw.write("\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e1) {
			System.err.println("ScienceDirect(384): " + e1.getMessage());
		}
		
	}

	
    public static void main(String[] args) {
    	
    	// Constructing the object parses the fixed input file and exports every record.
    	new ScienceDirect();
    }
    

}
