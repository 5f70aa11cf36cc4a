/*
 * Splits a multi-document USPTO grant bulk file into separate XML files, or picks up such files
 * already written next to it, and parses them with SAX into Patent records. The constructor drives
 * everything: it collects file paths, parses each with this same handler, adds the last open
 * record and prints every record to stderr. The callbacks share the patent and tmpValue fields
 * across files. A record is created when a us-bibliographic-data-grant element opens, and it is
 * added to the list when the next one opens or when parsing ends. Its type is filled from
 * application-reference and its title from invention-title text.
 */
package solvenor.io.data.uspto.googlebulk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX based XML parser to read USPTO grant data.
 * 
 */
public class Deprecated_XMLParserSAX extends DefaultHandler {

	/**
	 * Passed to the parser as the base system id, so relative DTD references inside the grant
	 * files resolve against this folder.
	 */
	String SystemId="C:\\Data\\Patents\\USPTO\\DTDs\\";
	
	String xmlFileName, currentDir;
	ArrayList<Patent> patents;
	Patent patent;
	/**
	 * Non-null only between the start and end of an invention-title element, where it gathers that
	 * element's text.
	 */
	String tmpValue;

	public Deprecated_XMLParserSAX ( String inputXMLFileName ) {
		boolean SPLIT=false;
		xmlFileName=inputXMLFileName;
		File file=new File(xmlFileName);
		currentDir=file.getParent();
		patents=new ArrayList<Patent>();
		
		ArrayList<String>xmlfiles=new ArrayList<String>();

		// With SPLIT fixed to false, the temp_*.xml files already in the input's folder are parsed
		// instead of splitting again; listFiles returns them in no set order.
		if ( SPLIT ){
			xmlfiles=splitXML(xmlFileName);
		}else{
			File[] files = new File(currentDir).listFiles();
			for(File f:files){
				String fname=f.getName();
				if ( fname.startsWith("temp_") && fname.endsWith(".xml") ){
					xmlfiles.add(f.getAbsolutePath());
				}
			}

		}
		// The counter drops once per parsed file, and the loop breaks when it goes below zero, so
		// at most 21 files are read (20 becomes -1 after the 21st).
		int limit=20;

		for ( String xml : xmlfiles ){
			parseDocument ( xml );
			if ( --limit <0 )
				break;

		}



				// The final record has to be added here, because startElement adds a record to the
				// list only when the next one begins.
				if ( patent!=null )patents.add(patent);
				System.err.println(patents.size()+" patents parsed sucessfully.");
				for ( Patent p : patents ){
					System.err.println(p.toString());
				}

	}

	/**
	 * Write an xml fragment to a xml file.
	 * @param content
	 */
	private String write2file ( String content, int cnt ){
		FileWriter fw=null;
		try {
			// Writes temp_<cnt>.xml in the input's folder, replacing any file of that name, and
			// returns its canonical path; the caller treats null as a failed write.
			File file=new File(currentDir+File.separator+"temp_"+cnt+".xml");
			fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);

			bw.flush();
			fw.flush();

			bw.close();
			fw.close();
			return file.getCanonicalPath();
		} 
		catch (IOException ex) {
			System.err.println("67: "+ex.getMessage());
		}finally {
			try {
				if ( fw!=null )
					fw.close();
			}catch (IOException ex) {
				System.err.println("72: "+ex.getMessage());
			}
		}
		return null;
	}

	/**
	 * Split an xml file containing multiple patents into individual xml files.
	 * @param filename
	 * @return paths of the written files
	 */
	private ArrayList<String>splitXML(String filename) {

		FileReader fr=null;
		ArrayList<String> filenames=new ArrayList<String>();

		try {
			String line;
			File file=new File(filename);
			fr=new FileReader(file);
			BufferedReader br = new BufferedReader(fr);

			StringBuilder buffer=new StringBuilder();
			int cnt=0;
			while ( (line = br.readLine()) != null ){
				// A line opening with an XML declaration starts a new document, so the buffered
				// lines are written out first; the length check keeps the first declaration from
				// writing an empty file.
				if ( line.startsWith("<?xml ") && buffer.length()>0 ) {
					String xmlName=write2file(buffer.toString(),cnt);
					if ( xmlName!=null ){
						filenames.add(xmlName);
						// cnt advances only after a successful write, so the next fragment reuses
						// the number of a failed one.
						cnt++;
					}else{
						System.err.println("101: error in writing files.");
					}
						
					buffer=new StringBuilder();
				}
				// The declaration line is appended after the buffer is reset, so it opens the new
				// fragment.
				buffer.append(line+"\n");

			}
			br.close();
			fr.close();

		} catch (FileNotFoundException ex) {
			System.err.println("113: "+ex.getMessage());
		} 
		catch (IOException ex) {
			System.err.println("115: "+ex.getMessage());
		}finally{
			try {
				if ( fr!=null )
					fr.close();
			}catch (IOException ex) {
				System.err.println("120: "+ex.getMessage());
			}

		}

		return filenames;
	}

	/**
	 * Calling a SAX parser  to parse a file.
	 * @param xml path of the file to parse
	 */
	private void parseDocument ( String xml ) {
		// Each file gets a fresh parser but the same handler, so patent state carries from one
		// file into the next; parse errors are printed with a numeric tag and the caller goes on
		// to the next file.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();

			FileInputStream is = new FileInputStream (xml);
			parser.parse( is, this,SystemId );

		} catch (ParserConfigurationException e) {
			System.out.println("133: "+e.getMessage());
		} catch ( SAXException se) {
			System.out.println("135: "+se.getMessage());
		} catch ( IOException ie) {
			System.out.println("137: "+ie.getMessage());
		}
	}

	/**
	 * SAX callback method
	 */
	public void startElement(String uri, String localName,
			String elementName, Attributes attributes) throws SAXException {

		// Opening a grant's bibliographic block closes the previous record.
		if ( elementName.equalsIgnoreCase("us-bibliographic-data-grant") ){
			if ( patent!=null )patents.add(patent);
			patent=new Patent ();

		}
		if ( elementName.equalsIgnoreCase("invention-title") ){
			// An empty, non-null value switches on text capture in characters().
			tmpValue="";

		}
		if ( elementName.equalsIgnoreCase("application-reference") ){

			// Relies on patent having been created by an earlier bibliographic element.
			patent.setType(attributes.getValue("appl-type"));
			
		}

		if ( elementName.equalsIgnoreCase("references-cited") ){
			System.err.println(attributes.getValue("country"));
		}

	}

	/**
	 * SAX callback method 
	 */
	public void endElement(String uri, String localName,String element) throws SAXException {

		if ( element.equals("doc-number") ){
		}

		if ( element.equalsIgnoreCase("invention-title") ){

			patent.setTitle(tmpValue);
			// Resetting to null stops characters() from appending any further text.
			tmpValue=null;

		}
	}

	/**
	 * SAX callback method 
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended.
		if ( tmpValue!=null ) tmpValue += new String(ch, start, length);	
	}

	public static void main(String[] args) { 
		// With SPLIT false, only the folder of this path matters, because that is where temp files
		// are looked for.
		new Deprecated_XMLParserSAX ( "C:\\Data\\Patents\\USPTO\\GoogleBulk\\2012\\ipgb20120103_wk01\\ipgb20120103.xml" );

	}

}
