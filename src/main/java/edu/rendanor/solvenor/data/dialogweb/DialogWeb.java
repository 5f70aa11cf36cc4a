/*
 * Converts every file in a fixed directory of DialogWeb SciSearch downloads into ISI-style
 * records, writing each one beside its input under the name "download" plus the original file
 * name. The constructor opens the directory, shows a log window and calls parseFile on each file
 * in turn. parseFile reads line by line, using boolean flags as a state machine for each
 * multi-line field, and builds one ISIExportRec per record. parseAuthor and rfParser reformat
 * author and research-front lines for it. A record is written when the next database header line
 * appears or when the file ends.
 */
package edu.rendanor.solvenor.data.dialogweb;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.io.FileIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This is a utility class for converting data downloaded from DialogWeb into the ISI refView format.
 */
public class DialogWeb extends JFrame {
    /**
     * Progress log shown in the window; the constructor and parseFile both append to it.
     */
    JTextArea text = new JTextArea();
    /**
     * Holds the input directory and the current read and write streams; parseFile relies on it
     * having been created by the constructor first.
     */
    FileIO fio;

    /**
     * All conversion runs inside the constructor, so building the object processes every file
     * before it returns.
     */
    public DialogWeb() {
	super("SolveNor: Import Data in DialogWeb Format");
	text.setText("Reading DialogWeb data files ...\n");
	this.getContentPane().add(new JScrollPane(text));
	
	fio = new FileIO("C:\\DATA\\Medical Informatics\\fish oil and Raynaud's 1974-1986");
	File[] files = fio.openDir();
	setSize(400,300);
	setLocation(300,100);
	setVisible(true);
	
	text.append("Found "+files.length+" files.\n");
	// Each file's name is logged, then parseFile appends its record count, then "Completed!".
	for(int i=0;i<files.length;i++){
	    text.append(files[i].getName());
	    parseFile(files[i]);
	    text.append("Completed!\n");
	}
    }
    
    /**
     * This parses a single author line of text.
     */
    public String parseAuthor(String line){
	// Only the two author prefixes fill this array; other lines leave it null.
	String[] authors = null;
	if(line.startsWith("Author: ")){
	    authors = line.substring("Author: ".length()).split(";");
	}else if(line.startsWith("Author(s): ")){
	    authors = line.substring("Author(s): ".length()).split(";");
	}    
	
	String output = "";
	for(int i=0;i<authors.length;i++){
	    // Example: "Author(s): Smith JA; Doe B (REPRINT)" splits into "Smith JA" and " Doe B
	    // (REPRINT)", and the marker is dropped here.
	    String s = authors[i].replaceAll("\\(REPRINT\\)","");
	    
	    if(i<authors.length-1){
		// The first whitespace run becomes ", ", so "Doe B" turns into "Doe, B"; every name but
		// the last ends with a newline.
		output = output + "   "+(s.trim().replaceFirst("\\s+",", "))+"\n";
	    }else{
		output = output + "   "+(s.trim().replaceFirst("\\s+",", "));
	    }
	}
	// Drops the three leading spaces of the first name, giving "Smith, JA\n   Doe, B" so later
	// names stay indented.
	return output.substring(3);
    }
    
    /**
     * Parses a file given the filename.
     */
    public void parseFile(File f){
	try {
	    String py = "";
	    String NRtag = "Number of References: ";
	    
	    ISIExportRec rec = null;
	    StringBuffer tiBuf = new StringBuffer("");
	    StringBuffer journalBuf = new StringBuffer("");
	    StringBuffer abBuf = new StringBuffer("");
	    StringBuffer deBuf = new StringBuffer("");
	    StringBuffer idBuf = new StringBuffer("");
	    StringBuffer rfBuf = new StringBuffer("");
	    
	    // Each flag marks a field whose text continues on following lines; its buffer is flushed
	    // into the record when a later section header is seen.
	    boolean tiOn = false; 
	    boolean abOn = false;
	    boolean deOn = false;
	    boolean idOn = false;
	    boolean journalOn = false;
	    boolean crOn = false;
	    boolean rfOn = false;
	    
	    fio.openReadFile(f);
	    // Output goes to the same directory as the input, so each call opens a fresh read and
	    // write pair and closes both at the end.
	    fio.openWriteFile(new File(fio.getDir().getAbsolutePath()+File.separator+"download"+f.getName()));
	    BufferedReader br = fio.getBufferedReader();
	    BufferedWriter bw = fio.getBufferedWriter();
	    
	    String line;
	    int cnt = 0;
	    while((line = br.readLine()) != null){
		
		// Trimming lets every prefix test below match regardless of indentation.
		line = line.trim();
		
		// A database header line starts a new record, so the previous record is written and all
		// buffers and flags are reset.
		if(line.startsWith("SciSearch(R) ")||
			line.startsWith("Social SciSearch(R) ")){
		    //end of one rec
		    if(rec!=null){
			bw.write(rec.toString());
			bw.flush();
			cnt++;
		    } 
		    rec = null;
		    tiBuf = new StringBuffer("");
		    journalBuf = new StringBuffer("");
		    abBuf = new StringBuffer("");
		    deBuf = new StringBuffer("");
		    idBuf = new StringBuffer("");
		    rfBuf = new StringBuffer("");
		    tiOn = false; 
		    abOn = false;
		    deOn = false;
		    idOn = false;
		    journalOn = false;
		    rfOn = false;
		    crOn = false;
		    continue;
		}else if(line.startsWith("All rights reserved.")){
		    continue;
		}
		
		// Skips the DIALOG banner line and also the line after it.
		if(line.indexOf("DIALOG(R)File ") > 0){
		    //read an extra line
		    line = br.readLine();
		    continue;
		    
		}else if(line.indexOf(NRtag)>0){
		    
		    int x = line.indexOf(NRtag);
		    
		    if(rec==null) rec = new ISIExportRec();
		    // The reference count is the text after the tag, and the record is created lazily here
		    // because this line is where a record's data begins.
		    rec.setNR(line.substring(x+NRtag.length()));
		    
		    String[] line1 = line.trim().split("\\s+");
		    // The first whitespace-separated token of this line becomes the record id, prefixed
		    // with "DialogWeb:".
		    rec.setUT("DialogWeb:"+line1[0]);
		    
		    tiBuf = new StringBuffer("");
			journalBuf = new StringBuffer("");
			abBuf = new StringBuffer("");
			deBuf = new StringBuffer("");
			idBuf = new StringBuffer("");
			rfBuf = new StringBuffer("");
			// Title lines follow immediately, so title mode starts here.
			tiOn = true; 
			abOn = false;
			deOn = false;
			idOn = false;
			journalOn = false;
			rfOn = false;
			crOn = false;
		    continue;
		    
		}else if(tiOn){
		    // The author line ends the title, so the collected title text is stored before the
		    // author is parsed.
		    if(line.startsWith("Author: ")||line.startsWith("Author(s): ")){
			rec.setTI(tiBuf.toString());
			tiBuf = new StringBuffer("");
			tiOn = false;
			rec.addAuthor(new Author(parseAuthor(line)));
		    }else{
		    	String ti = line;
		    	if(line.startsWith("Title: ")){
		    		ti = line.substring("Title: ".length());
		    	}
		    	tiBuf.append(ti+" ");
		    }
		    continue;
		}
		
		// a cited reference line that is not a 5-part citation is also checked against the fields below
		if(crOn){
		    
		    // A blank line ends the cited-reference block.
		    if(line.length()<1){
		    	crOn = false;
		    }else{
		    	String citation = line.trim().replaceAll("\\s+", " ");
		    	//au, cpy, V?, P?, cw
		    	String[] cites = citation.split(",");
		    	// Five parts are reordered from author, year, volume, page, work to author, year,
		    	// work, volume, page.
		    	if(cites.length == 5){
		    		String au = cites[0];
		    		String cpy = cites[1];
		    		//V?
		    		String v = cites[2];
		    		//P?
		    		String p = cites[3];
		    		String cw = cites[4];
		    		
		    		rec.setCR2(au+", "+cpy+", "+cw+", "+v+", "+p);
		    		continue;
		    	}else if(cites.length == 4){
		    		// Four parts get "V0" inserted before the last part, e.g. "A, B, C, D" becomes
		    		// "A, B, C, V0, D".
		    		rec.setCR2(cites[0]+","+cites[1]+","+cites[2]+", V0,"+cites[3]);
		    	}
		    	if(cites.length == 3){
		    		// Three parts get placeholder volume and page "V0, P0" appended.
		    		rec.setCR2(cites[0]+","+cites[1]+","+cites[2]+", V0, P0");
		    	}
		    }
		}
		
		if(line.startsWith("Journal: ")){
		    
		    journalBuf.append(line.substring("Journal: ".length()));
    		journalOn = true;
    		
		}else if(journalOn){
		    
		    // Any of these three lines ends the journal block and triggers parsing of the
		    // collected journal text.
		    if(line.startsWith("ISSN: ")||
			    line.startsWith("Language: ")||
			    line.startsWith("Publisher: ")){
			
			journalOn = false;
			int len = 0;
			String issn = null;
			if(line.startsWith("ISSN ")){
			    //ISSN: 0077-8923
			    len = "ISSN: 0077-8923   Publication date: ".length();
			    issn = line.substring(6,14);
			}
			
			//parse journal info 
			String journal = journalBuf.toString().replaceAll("\\n"," ");
			String[] items = journal.split(",");			    
			// With five comma parts, e.g. "Ann Med, 1985, V 12, N 3, P 45-50", spaces are removed
			// and the first letter dropped, giving volume "12", issue "3" and pages "45-50".
			if(items.length==5){
			    rec.setSO(items[0].trim());
			    rec.setPY(items[1].trim().replaceAll("\\s+",""));
			    rec.setVL(items[2].trim().replaceAll("\\s+","").substring(1));
			    rec.setIS(items[3].trim().replaceAll("\\s+","").substring(1));
			    rec.setPG(items[4].trim().replaceAll("\\s+","").substring(1));
			}else if(items.length>=2){
			    rec.setSO(items[0].trim());
			    rec.setPY(items[1].trim().replaceAll("\\s+",""));
			}
			
			journalBuf = new StringBuffer("");
			
		    }else{
			journalBuf.append(" "+line);
		    }		
		    
		}else if(line.trim().startsWith("Abstract: ")){
			
		    // Skips the colon and the following space to get the abstract text.
		    abBuf.append(line.substring(line.indexOf(':')+2).trim());
		    abOn = true;
		    
		}else if(line.startsWith("Descriptors--Author Keywords: ")){
		    if(abOn){
			rec.setAB(abBuf.toString());
			abBuf = new StringBuffer("");
			abOn = false;
		    }
		    // Keywords separated by " ;" are rewritten as comma-separated.
		    deBuf.append(line.substring(line.indexOf(':')+2).replaceAll(" ;",","));
		    deOn = true;
		    
		}else if(line.startsWith("Identifiers-- KeyWords Plus")||
		    	line.startsWith("Identifiers-- KeyWord Plus(R): ")){
		    if(abOn){
			rec.setAB(abBuf.toString());
			abBuf = new StringBuffer("");
			abOn = false;
		    }
		    if(deOn){
			rec.setDE(deBuf.toString().trim());
			deBuf = new StringBuffer("");
			deOn = false;
		    }
		    
		    idOn = true;
		    // Identifier text starts after ": " with semicolons turned into commas.
		    idBuf.append(line.substring(line.indexOf(':')+2).replace(';',',').trim());
		    
		}else if(line.startsWith("Research Fronts: ")){
		    rfOn = true;
		    rfBuf.append(line.substring(line.indexOf(":")+2));
		    
		    if(abOn){
			rec.setAB(abBuf.toString());
			abBuf = new StringBuffer("");
			abOn = false;
		    }
		    if(deOn){
		    	rec.setDE(deBuf.toString().trim());
		    	deBuf = new StringBuffer("");
		    	deOn = false;
		    }
		    if(idOn){
		    	// This stores the identifiers collected so far and ends the identifier block.
		    	rec.setID(idBuf.toString().trim());
		    	idBuf = new StringBuffer("");
		    	idOn = false;
		    }
		    
		}else if(line.startsWith("Cited References:")){
		    
		    crOn = true;
		    if(abOn){
			rec.setAB(abBuf.toString());
			abBuf = new StringBuffer("");
			abOn = false;
		    }
		    if(deOn){
		    	rec.setDE(deBuf.toString().trim());
		    	deBuf = new StringBuffer("");
		    	deOn = false;
		    }
		    if(idOn){
		    	rec.setID(idBuf.toString().trim());
		    	idBuf = new StringBuffer("");
		    	idOn = false;
		    }
		    // Research-front terms are merged into the identifier list, after any KeyWords Plus
		    // identifiers already stored.
		    if(rfOn){
		    	String tmp = null;
		    	if((tmp=rec.getID()) == null){
		    		rec.setID(rfParser(rfBuf.toString()));
		    	}else{
		    		rec.setID(tmp+", "+rfParser(rfBuf.toString()));
		    	}
		    	
		    	rfBuf = new StringBuffer("");
		    	rfOn = false;
		    }
		}else{        
		    // Lines with no known prefix continue whichever blocks are still open.
		    if(idOn){
		    	//append remaining IDs to idBuf, which will be transferred into ID later.
		    	idBuf.append(" "+line.replace(';',','));
		    }
		    if(rfOn){
		    	rfBuf.append(" "+line.replace(';',','));
		    }
		    if(abOn){
			abBuf.append(" "+line);
		    }
		}
	    }
	    // The last record has no following header line, so it is written here.
	    if(rec!=null){
		bw.write(rec.toString());
		bw.flush();
		cnt++;
	    }
	    fio.closeRead();
	    fio.closeWrite();
	    // Writes the count of records written after the file name logged by the constructor.
	    text.append(": "+cnt+"\t\n");
	    
	}catch(IOException ioe){
	    ioe.printStackTrace();
	}
    }
    
    /**
     * Retrieves research fronts citation IDs.
     */
    public String rfParser(String line){
    	// Only the text between the first "(" and the first ")" is kept, with semicolons as
    	// commas; "X (A; B)" yields "A, B".
    	line = line.replaceAll("\n"," ");
    	int b = line.indexOf("(");
    	int e = line.indexOf(")");
    	line = line.substring(b+1,e);
    	line = line.replaceAll(";", ",");
    	return line;
    }
    
    public static void main(String[] args){
    	// The conversion has already finished when the constructor returns; the close operation
    	// then lets closing the window exit the program.
    	DialogWeb dw = new DialogWeb();
    	dw.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
