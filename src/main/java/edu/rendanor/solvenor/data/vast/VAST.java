/*
 * Converts every news story file in one fixed input directory into a small XML record in a fixed
 * output directory. Constructing the class (which is all main does) calls readFiles, which hands
 * each listed file to toTMSKinXML. That method drops blank lines and reads the first remaining
 * line as the title, a "Story by:" line as the author, a "Date Published to Web: " line as the
 * date and all other lines as the body. It then writes them, escaped by escapeXml, into a DOC/TEXT
 * record. toISIExportFormat parses the same layout into an ISIExportRec, but nothing shown here
 * calls it.
 */
package edu.rendanor.solvenor.data.vast;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class VAST {

	/**
	 * Input directory; every entry that listFiles returns is treated as one story file.
	 */
	final static String datapath = "C:\\DATA\\VAST2006 Contest\\Contest Data\\VASTCONTEST-2006-02-15\\Alderwood Daily News Articles\\News";
	final static String outputpath = "C:\\DATA\\tmsk\\vast";
	
	public VAST(){
		readFiles();
	}
	
	public void readFiles(){
		File dir = new File(datapath);
		File[] files = dir.listFiles();
		// toTMSKinXML catches its own exceptions, so a file that fails only prints a message and
		// the loop moves on to the next file.
		for(File f:files){
			toTMSKinXML(f);
		}
		
		System.err.println("Done!");
	}
	
	/*
	 * Input: a news story whose first non-blank line is the title, followed by
	 * a "Story by:" line, the body text and a "Date Published to Web:" line.
	 */
	public void toTMSKinXML(File f){
		try{
			BufferedReader br = new BufferedReader(new FileReader(f));
			String line = null;
			boolean firstline = true;
			String author = null;
			String abs = null;
			String date = null;
			String title = null;
			
			StringBuffer buf = new StringBuffer();
			while((line = br.readLine()) != null){
				// Blank lines are skipped before the first-line check, so the title is the first
				// non-blank line, trimmed.
				if(line.trim().length() == 0)
					continue;
				if(firstline){
					title = line.trim();
					firstline = false;
				}else{
					if(line.startsWith("Story by:")){
						// substring(10) removes the 9-character "Story by:" and one more
						// character, normally a space, so "Story by: Staff" gives "Staff"; if
						// there are several such lines, the last one wins.
						author = line.substring(10);
					}else{
						if(line.startsWith("Date Published to Web: ")){
							date = line.substring(("Date Published to Web: ").length(), line.length());
						}else{
							// Every other non-blank line is appended with a newline, so the body
							// keeps its line breaks but loses its blank lines.
							buf.append(line+"\n");
						}
					}
				}
			}
			br.close();
			abs = buf.toString();
			String filename = f.getName();
			// Derives the output name from the input name, so "story1.txt" becomes "story1.xml".
			String xml = filename.replaceAll(".txt", ".xml");
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputpath+File.separator+xml));
			bw.write("<DOC>\n");
			bw.write("<TEXT>\n");
			// A field whose line never appeared stays null, and escapeXml passes null through, so
			// string concatenation writes the text "null".
			bw.write("<TITLE>\n"+escapeXml(title)+"\n</TITLE>\n");
			bw.write("<DATE>"+escapeXml(date)+"</DATE>\n");
			bw.write("<AUTHORS>\n");
			bw.write("<AUTHOR>"+escapeXml(author)+"</AUTHOR>");
			bw.write("</AUTHORS>\n");
			bw.write("<ABSTRACT>\n"+escapeXml(abs)+"\n</ABSTRACT>\n");
			// Topics are written as one empty TOPIC element.
			bw.write("<TOPICS>");
			bw.write("<TOPIC>");
			bw.write("</TOPIC>");
			bw.write("</TOPICS>\n");
			bw.write("</TEXT>\n");
			bw.write("</DOC>\n");
			bw.flush();
			bw.close();
		}catch(IOException ioe){
			System.err.println("VAST: "+ioe.getMessage());
		}catch(Exception e){
			System.err.println(e.getMessage());
		}
	}
	
	/**
	 * Replaces & first so that the & in entities added afterwards is not escaped again: "a<b & c"
	 * becomes "a&lt;b &amp; c"; quotes are left unchanged.
	 */
	private static String escapeXml(String s){
		if(s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public void toISIExportFormat(File f){
		try{
			BufferedReader br = new BufferedReader(new FileReader(f));
			String line = null;
			boolean firstline = true;
			String author = null;
			String date = null;
			String title = null;
			
			StringBuffer buf = new StringBuffer();
			ISIExportRec rec = new ISIExportRec();
			while((line = br.readLine()) != null){
				if(line.trim().length() == 0)
					continue;
				if(firstline){
					rec.setTI(line.trim());
					firstline = false;
				}else{
					if(line.startsWith("Story by:")){
						rec.addAuthor(new Author(line.substring(10)));
					}else{
						if(line.startsWith("Date Published to Web: ")){
							date = line.substring(("Date Published to Web: ").length(), line.length());
							// Takes the third slash-separated field of a month/day/year date as
							// the year; with fewer than three fields the index throws, and the
							// general Exception handler below prints the message.
							rec.setPY(date.split("/")[2]);
						}else{
							buf.append(line+"\n");
						}
					}
				}
			}
			br.close();
			rec.setAB(buf.toString());
			rec.setSO("VAST contest");
			// Writes the record into the input directory under the name "download" plus the input
			// file name.
			BufferedWriter bw = new BufferedWriter(new FileWriter(datapath+File.separator+"download"+f.getName()));
			bw.write(rec.toString());
			bw.flush();
			bw.close();
		}catch(IOException ioe){
			System.err.println("VAST: "+ioe.getMessage());
		}catch(Exception e){
			System.err.println(e.getMessage());
		}
	}
	
	public static void main(String[] args){
		new VAST();
	}
	
}
