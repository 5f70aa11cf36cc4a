/*
 * Converts the InfoVis 2004 contest XML dataset into text records. The constructor runs the steps
 * in a fixed order: parser builds WOS records into parsedRecords and the id-keyed hash, print
 * serializes the list to a ".parsed" file, and patchaux adds more records to hash from a
 * line-based auxiliary file. The serialized records are then read back, each cited id is resolved
 * against hash, and every record's text form is written out. Resolution has to come last so that
 * hash already holds both sources.
 */
package edu.rendanor.solvenor.contests;

import edu.rendanor.solvenor.data.isi.WOS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Parser for fixing the XML format for InfoVis 2004 Contest dataset
 * 
 */
public class InfoVisContest extends JFrame {
	// File parameters
	String xmlSource = "iv04dataset.xml";
	// XML document
	Document document;
	// WOS record vector;
	Vector<WOS> parsedRecords;

	/**
	 * Record id to WOS; parser keys by recid and patchaux by the <id> tag, and a later put with
	 * the same key replaces the earlier record.
	 */
	Map<String, WOS> hash = new HashMap<String, WOS>();
	String path;

	public static void main(String[] argv) {
		new InfoVisContest();
	}

	public InfoVisContest() {
		super("SolveNor - InfoVis 2004 Contest");
		parsedRecords = new Vector<WOS>();
		// Fills parsedRecords and hash; the serialized file written next contains only these XML
		// records.
		parser(xmlSource);

		print(xmlSource + ".parsed"); 

		// Must run before references are resolved below, so that ids that appear only in the
		// auxiliary file can be found.
		patchaux("aux-data.txt");

		// The text output is built from the records deserialized from the ".parsed" file, not from
		// this list.
		parsedRecords.removeAllElements();

		try {
			FileInputStream fi = new FileInputStream(xmlSource + ".parsed");
			ObjectInputStream oi = new ObjectInputStream(fi);
			FileWriter fw = new FileWriter("download2002.txt");
			BufferedWriter bw = new BufferedWriter(fw);

			WOS rec;
			// the end of the stream is signalled by EOFException
			while ((rec = (WOS) oi.readObject()) != null) {
				// Each cited id found in the map adds that record's toCW() form to CR2, which
				// toString writes; ids with no entry in the map are left out.
				Iterator it = rec.getCR().iterator();

				while (it.hasNext()) {
					String key = (String) it.next();
					if (hash.containsKey(key)) {
						// find ref
						WOS rec2 = hash.get(key);
						// Called once for every cited id present in hash, so a record citing three
						// known ids makes three calls.
						rec.setCR2(rec2.toCW());
					}
				}
				// Records are written and flushed one at a time as they are read, in the order
				// print serialized them.
				bw.write(rec.toString());
				bw.flush();
			}

			rec = null;
			oi.close();
			fi.close();

			bw.close();
			fw.close();

		} catch (EOFException eof) {
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ClassNotFoundException ioe) {
			ioe.printStackTrace();
		}
		System.err.println("Completed!");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public void print(String filename) {
		try {
			// All records go into one ObjectOutputStream, so the constructor's single
			// ObjectInputStream can read them back in list order; an IOException is only printed,
			// so the constructor continues regardless.
			FileOutputStream out = new FileOutputStream(filename);
			ObjectOutputStream os = new ObjectOutputStream(out);

			Iterator it = parsedRecords.iterator();
			while (it.hasNext()) { // serialize each record
				os.writeObject(it.next());
				os.flush();
			}
			os.close();
			out.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public void patchaux(String file) {
		// fix the format using some regular expressions

		try {
			// Each line is one record: all tags must be on that line because matching runs per
			// readLine, and the non-greedy groups take the first occurrence of each tag.
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line;
			Pattern pID = Pattern.compile("<id>(.*?)</id>");
			Pattern pAU = Pattern.compile("<au>(.*?)</au>");
			Pattern pTI = Pattern.compile("<ti>(.*?)</ti>");
			Pattern pSO = Pattern.compile("<so>(.*?)</so>");
			Pattern pVL = Pattern.compile("<vl>(.*?)</vl>");
			Pattern pPG = Pattern.compile("<pg>(.*?)</pg>");
			Pattern pPY = Pattern.compile("<py>(.*?)</py>");

			while ((line = br.readLine()) != null) {
				// "x" marks a line without an <id> tag; such lines are dropped at the end of the
				// loop.
				String id = "x";
				WOS wos = new WOS();

				java.util.regex.Matcher m = pID.matcher(line);
				if (m.find())
					id = m.group(1);

				m = pAU.matcher(line);
				if (m.find()) {
					String au = m.group(1);
					String[] au0 = au.split(";");

					// Only the author before the first ';' is kept, split on ". ": "J. K. Smith;
					// A. Doe" gives "J", "K", "Smith" and so "Smith, JK".
					String[] aus = au0[0].split("\\.\\s");

					StringBuffer buf = new StringBuffer("");
					for (int i = 0; i < aus.length - 1; i++) {
						if (aus[i].length() > 0) // initial
							buf.append(aus[i].charAt(0));
					}
					wos.setAU(aus[aus.length - 1] + ", " + buf.toString());
				}

				m = pTI.matcher(line);
				if (m.find()) {
					String ti = m.group(1).trim();
					// Trimming happens before the replacement, so "Graphs, trees." becomes "Graphs
					// trees " with a trailing space.
					wos.setTI(ti.replaceAll("[.,]", " "));
				}

				m = pSO.matcher(line);
				if (m.find()) {
					String so = m.group(1).trim();
					wos.setSO(so.replaceAll("[.,]", " "));
				}

				m = pVL.matcher(line);
				if (m.find())
					wos.setVL(m.group(1));

				m = pPG.matcher(line);
				if (m.find())
					wos.setPG(m.group(1));

				m = pPY.matcher(line);
				if (m.find())
					wos.setPY(m.group(1));
				if (!id.equals("x"))
					hash.put(id, wos);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Parse the XML data file.
	 */
	public void parser(String file) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Non-validating and not namespace-aware, with external entities disabled below, so the
		// file is parsed without fetching any DTD or external content.
		factory.setValidating(false);
		factory.setNamespaceAware(false);
		DocumentBuilder builder = null;
		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			document = builder.parse(file);

			// read the root document
			Element root = document.getDocumentElement();

			// read the body
			Node child = root.getFirstChild();

			// Assumes the root's children alternate between whitespace text and elements: the
			// first child is skipped, and the loop stops at the first sibling in an element
			// position that is not named article.
			Node rec = child.getNextSibling();
			while (rec != null && rec.getNodeName().equals("article")) {
				WOS wos = new WOS();

				// get article id
				NamedNodeMap article_attrs = rec.getAttributes();
				if (article_attrs != null) {
					// Only the first attribute in the map is checked; the id is taken when it is
					// named id and is stored as both recid and UT.
					Node id = article_attrs.item(0);
					if (id.getNodeName().equals("id")) {
						wos.setRecid(id.getNodeValue());
						wos.setUT(id.getNodeValue());
					}
				}

				// get all the info
				Node item = rec.getFirstChild().getNextSibling();

				while (item != null) {
					if (item.getNodeName().equals("title")) {
						wos.setTI(item.getFirstChild().getNodeValue());
					}

					if (item.getNodeName().equals("source") && item.getFirstChild() != null) {
						String so = item.getFirstChild().getNodeValue();
						// The class replaces every whitespace character and every '+' with a
						// space.
						so = so.replaceAll("[\\r\\n\\s+]", " ");
						// extract source and volume
						String[] sos = so.split("\\:");
						// For "Proc X: Volume 3 , 2001", SO becomes "Proc X" (text before the
						// first colon) and VL becomes "3"; the space before the comma is required
						// for the volume to match.
						wos.setSO(sos[0]);
						Pattern p = Pattern.compile("Volume (.*?) ,");
						java.util.regex.Matcher m = p.matcher(so);
						if (m.find())
							wos.setVL(m.group(1));
					}

					if (item.getNodeName().equals("pages")) {
						NamedNodeMap pages_attrs = item.getAttributes();
						if (pages_attrs != null) {
							for (int i = 0; i < pages_attrs.getLength(); i++) {
								Node attr = pages_attrs.item(i);

								// Only the starting page is kept; other attributes of pages are
								// ignored.
								if (attr.getNodeName().equals("from"))
									wos.setPG(attr.getNodeValue());
							}
						}
					}

					if (item.getNodeName().equals("abstract") && item.getFirstChild() != null
							&& item.getFirstChild().getNextSibling() != null
							&& item.getFirstChild().getNextSibling().getNodeName().equals("par")) {
						// The abstract is taken from the text of a par element that is the second
						// child.
						wos.setAB(item.getFirstChild().getNextSibling().getFirstChild().getNodeValue());
					}

					if (item.getNodeName().equals("keywords") && item.getFirstChild() != null) {
						wos.setDE(item.getFirstChild().getNodeValue());
					}

					if (item.getNodeName().equals("authors") && item.getFirstChild() != null) {
						Node author = item.getFirstChild().getNextSibling();
						// Each author is added as "Last, initials", the later ones on continuation
						// lines. Whitespace text nodes between them are skipped; the loop stops at
						// the first other sibling not named author_ref.
						while (author != null && author.getNodeName().equals("author_ref")) {
							String au = author.getFirstChild().getNodeValue();
							// Splitting on whitespace or '.' turns "John A. Smith" into "John",
							// "A", "", "Smith"; the empty piece is skipped, giving "Smith, JA".
							String[] aus = au.split("[\\s\\.]");
							StringBuffer buf = new StringBuffer("");
							for (int i = 0; i < aus.length - 1; i++) {
								if (aus[i].length() > 0) // initial
									buf.append(aus[i].charAt(0));
							}
							String name = aus[aus.length - 1] + ", " + buf.toString();
							wos.setAU(wos.getAU().isEmpty() ? name : wos.getAU() + "\n   " + name);
							author = author.getNextSibling();
							while (author != null && author.getNodeType() == Node.TEXT_NODE)
								author = author.getNextSibling();
						}
					}

					// <date part="ppp" from="20000401" manual="yes" to="20000401" />
					if (item.getNodeName().equals("date")) {
						NamedNodeMap pages_attrs = item.getAttributes();
						if (pages_attrs != null) {
							for (int i = 0; i < pages_attrs.getLength(); i++) {
								Node attr = pages_attrs.item(i);
								if (attr.getNodeName().equals("from")) {
									String py = attr.getNodeValue();
									// A four-digit year is kept as it is; for an eight-digit date
									// such as 20000401 the first four digits are used; otherwise the
									// text after the last '-' is used.
									if (py.matches("\\d\\d\\d\\d"))
										wos.setPY(py);
									else if (py.matches("\\d{8}"))
										wos.setPY(py.substring(0, 4));
									else
										wos.setPY(py.substring(py.lastIndexOf('-') + 1));
								}
							}
						}
					}

					// setCR is called once per reference node; when the node has no ref attribute,
					// an empty string is passed.
					if (item.getNodeName().equals("references") && item.getFirstChild() != null) {
						Node ref = item.getFirstChild().getNextSibling();
						while (ref != null) {
							NamedNodeMap ref_attrs = ref.getAttributes();
							String refid = new String("");
							if (ref_attrs != null) {
								for (int i = 0; i < ref_attrs.getLength(); i++) {
									Node attr = ref_attrs.item(i);
									if (attr.getNodeName().equals("ref")) {
										refid = attr.getNodeValue();
									}
								}
							}
							wos.setCR(refid);
							// Steps two siblings at a time, over the whitespace text between
							// reference elements.
							ref = ref.getNextSibling().getNextSibling();
						}
					}

					item = item.getNextSibling();
				}

				// Each article is stored both in hash for later lookup and in the list, in
				// document order, for serialization.
				hash.put(wos.getRecid(), wos);
				parsedRecords.add(wos);

				wos = null;
				// Skips the text node between articles to reach the next article element.
				rec = rec.getNextSibling().getNextSibling();
			}

		} catch (SAXException sxe) {
			// Error generated during parsing)
			Exception x = sxe;
			// A SAXException may wrap the underlying cause; that cause is printed when present.
			if (sxe.getException() != null)
				x = sxe.getException();
			x.printStackTrace();
		} catch (ParserConfigurationException pce) {
			// Parser with specified options can't be built
			pce.printStackTrace();
		} catch (IOException ioe) {
			// I/O error
			ioe.printStackTrace();
		}
	}
}
