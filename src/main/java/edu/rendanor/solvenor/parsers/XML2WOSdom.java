package edu.rendanor.solvenor.parsers;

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

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XML2WOSdom extends JFrame {

	// the document object model of W3C DOM for the XML file
	Document document;
	// the list of all the records that are currently being parsed
	Vector<WOS> parsedRecords;
	// the hash table of all parsed WOS records by their IDs
	Map<String,WOS> hash;
	
	int blockcnt;
	String path;
	/**
	 * Blocks end only on a closing </REC> line, so one block can hold more than blocksize lines.
	 */
	final int blocksize = 80000; // the number of lines after which a block ends at the next record
	
	public static void main(String[] argv)
	{
		new XML2WOSdom(argv[0]);
	}
	
	public XML2WOSdom (String xmlfile) {
		super("SolveNor - XML2WOS(dom)");
		this.hash = new HashMap<String,WOS>();
		this.parsedRecords = new Vector<WOS>();
		this.blockcnt = 0;
		
		// 1. split the XML file into separate parts.
		split(xmlfile);
		// 2a. parse each part and save them individually.
		for (int i=0;i<=blockcnt;i++) {
			parser(i+".xml");
			print(i+".rec");
			// 2b. empty on-going buffer
			parsedRecords.removeAllElements();
			System.err.println("block "+i+" has completed!");
		}
		
		// 3. join them together, using the hash table as a lookup.
		for (int i=0;i<=blockcnt;i++) {
			try {
				FileInputStream fi = new FileInputStream(i+".rec");
				ObjectInputStream oi = new ObjectInputStream(fi);
				FileWriter fw = new FileWriter("download"+i+".txt");
				BufferedWriter bw = new BufferedWriter(fw);
				WOS rec = (WOS) oi.readObject();
				while (rec!=null) {
					Iterator it = rec.getCR().iterator();
					while (it.hasNext()) {
						String key = (String)it.next();
						if (hash.containsKey(key)) {
							WOS rec2 = hash.get(key);
							// Each matched key calls setCR2 with the CW form of the record it
							// points to.
							rec.setCR2(rec2.toCW());
						}
					}
					bw.write(rec.toString());
					bw.flush();
					rec = null;
					// A stream is read until readObject throws EOFException; that exception skips
					// the close calls below.
					rec = (WOS) oi.readObject();	
				}
				rec = null;
				oi.close();
				fi.close();
				bw.close();
				fw.close();
			}
			catch (EOFException eof) {
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
			catch (ClassNotFoundException ioe) {
				ioe.printStackTrace();
			}
		}
		System.err.println("Completed!");
	}
	
	// split the very large file into blocks of about blocksize lines
	public void split(String filename) {
		int cnt=0;
		
		try{	
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			FileWriter fw = new FileWriter(blockcnt+".xml");
			BufferedWriter bw = new BufferedWriter(fw);
			
			String line;
			while ((line = br.readLine()) != null) {
				if ((cnt>=blocksize) && (line.startsWith("</REC>"))){
					// start a new file for a block
					bw.write(line+"\n");
					// Each block after the first opens with <gb_results>, and all but the last
					// close with </gb_results>, so each piece stands as its own document; the
					// first block keeps the header of the input and the last keeps the real
					// closing tag.
					bw.write("</gb_results>");
					blockcnt++;
					bw.flush();
					bw.close();
					fw.close();
					fw = new FileWriter((blockcnt)+".xml");
					bw = new BufferedWriter(fw);
					// A newline follows, so the first line of the next block starts on its own
					// line.
					bw.write("<gb_results>\n");
					bw.flush();
					cnt=0;
				}
				else {
					bw.write(line+"\n");
					bw.flush();
				}
				// cnt is set to 0 and then incremented here, so a new block starts counting at 1.
				cnt++;
			}
			br.close();
			fr.close();	
		}		
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	
	// serialize and write parsed records to disk.
	public void print (String filename) {
		try {
			// write individual records
			FileOutputStream out = new FileOutputStream(filename);
			ObjectOutputStream os = new ObjectOutputStream(out);
			Iterator it = parsedRecords.iterator();
			while (it.hasNext()) {
				os.writeObject(it.next());
				os.flush();
			}
			os.close();
			out.close();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	// parse an XML block file and make each record a WOS instance.
	public void parser (String file) {
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entity features are turned off before the builder is made so that parsing each
		// block reads no outside files.
		factory.setValidating(false);
		factory.setNamespaceAware(false);
		
		DocumentBuilder builder = null;
		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			document = builder.parse( file );
			Element root = document.getDocumentElement();
			
			Node child = root.getFirstChild();
			// Whitespace text nodes sit between elements, so every second sibling is taken. This
			// relies on the blocks keeping one text node between each pair of elements.
			Node rec = child.getNextSibling();
			// Parsing of a block stops at the first node that is not a REC.
			while (rec!=null && rec.getNodeName().equals("REC")) {
				WOS wos = new WOS();
				Node item = rec.getFirstChild().getNextSibling();
				if (item != null) {
					NamedNodeMap item_attrs = item.getAttributes();
					for(int i=0;item_attrs!=null && i<item_attrs.getLength();i++) {
						Node attr = item_attrs.item(i);
	                    // dbyear is stored as the publication year.
	                    if (attr.getNodeName().equals("recid")) wos.setRecid(attr.getNodeValue());
	                    if (attr.getNodeName().equals("dbyear")) wos.setPY(attr.getNodeValue());      
					}    
					
					Node next = item.getFirstChild().getNextSibling();
					while (next != null) {
						if (next.getNodeName().equals("bib_pages")) {
							NamedNodeMap bib_attrs = next.getAttributes();
							for(int i=0;bib_attrs!=null && i<bib_attrs.getLength();i++) {
								Node attr = bib_attrs.item(i);
								if (attr.getNodeName().equals("end")) wos.setPG(attr.getNodeValue()); 
							}							
						}
						if (next.getNodeName().equals("bib_issue")) {
							NamedNodeMap bib_attrs = next.getAttributes();
							for(int i=0;bib_attrs!=null && i<bib_attrs.getLength();i++) {
								Node attr = bib_attrs.item(i);
								if (attr.getNodeName().equals("vol")) wos.setVL(attr.getNodeValue()); 
							}							
						}
						if (next.getNodeName().equals("source_abbrev")) wos.setSO( next.getFirstChild().getNodeValue() );
						if (next.getNodeName().equals("source_title")) wos.setTI( next.getFirstChild().getNodeValue() );
						if (next.getNodeName().equals("authors")) {
							Node author = next.getFirstChild().getNextSibling();
				            // Only the first child of authors is read, and only if it is a
				            // primaryauthor.
				            if (author.getNodeName().equals("primaryauthor")) wos.setAU( author.getFirstChild().getNodeValue());
						}
						if (next.getNodeName().equals("refs")) {
							if (next.getFirstChild() != null) {
								Node ref = next.getFirstChild().getNextSibling();
								while (ref != null) {
									if (ref.getNodeName().equals("ref")) wos.setCR( ref.getFirstChild().getNodeValue() );
									// Stepping two siblings at a time throws a
									// NullPointerException when the last ref has no whitespace
									// node after it.
									ref = ref.getNextSibling().getNextSibling();
								}
							}
						}
						next = next.getNextSibling();					
					}
				}
				// A record with the same ID as an earlier one replaces it in hash; parsedRecords
				// keeps both.
				hash.put(wos.getRecid(),wos);
				parsedRecords.add(wos);
				wos = null;
				rec = rec.getNextSibling().getNextSibling();
			}
		}
		catch (SAXException sxe) {
			// Error generated during parsing
			Exception  x = sxe;
			if (sxe.getException( ) != null)
				x = sxe.getException( );
			x.printStackTrace( );
		}
		catch (ParserConfigurationException pce) {
			// Parser with specified options can't be built
			pce.printStackTrace();
		}
		catch (IOException ioe) {
			// I/O error
			ioe.printStackTrace( );
		}	
		
	}
	
}
