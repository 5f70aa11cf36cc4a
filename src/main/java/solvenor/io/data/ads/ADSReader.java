/*
 * Downloads recent astro-ph preprint abstracts from the ADS abstract service as XML, 100 per page,
 * and turns them into WOSRec objects. Every constructor calls retrieveXML straight away, so
 * building an instance performs the whole download. retrieveXML loops over pages through fetch,
 * which saves each response to temp.xml, unmarshals it with JAXB through parse, and adds its
 * records to rlist. When an output directory is set, fetch converts each page, writes it to its
 * own ISI Export file and then clears rlist. Without one, rlist keeps every page for
 * getWOSRecords.
 */
package solvenor.io.data.ads;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.harvard.ads.schema.abs._1_0.abstracts.Records;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextArea;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;

public class ADSReader {
	int days;
	/**
	 * Holds the records waiting for conversion: only the current page when outDir is set, and all
	 * pages otherwise.
	 */
	List<Record> rlist;
	File tmpFile;
	File outDir;
	/**
	 * The offset of the next page to request; after retrieveXML finishes it points one page past
	 * the last request.
	 */
	int start_nr;
	JTextArea textArea;

	public ADSReader(int days) {	
		this.days = days;
		textArea = null;		
		outDir   = null;

		retrieveXML();
	}
	
	public ADSReader(int days, File out) {	
		this.days = days;
		outDir    = out;
		textArea  = null;		

		retrieveXML();
	}
	
	public ADSReader(int days, File out, JTextArea textArea) {	
		this.days = days;
		outDir    = out;
		this.textArea = textArea;

		retrieveXML();
	}
	
	public void readRecords() {	
		Iterator itr = rlist.iterator();
		while(itr.hasNext()) {
			Record r = (Record)itr.next();
			System.err.println(r.getBibcode() + "\t" + r.getPubdate());
		}
	}
	
	/**
	 * Returns null when unmarshalling fails, and the temp file is deleted only after a successful
	 * unmarshal.
	 */
	public Records parse(File xmlF) {
		try {
			JAXBContext context = JAXBContext.newInstance(
					"edu.harvard.ads.schema.abs._1_0.abstracts", 
					getClass().getClassLoader());
			Unmarshaller um = context.createUnmarshaller(); 
			Records rs = (Records)um.unmarshal(xmlF);
			
			xmlF.delete();
			
			return rs; 
		} 
		catch (UnmarshalException e) { e.printStackTrace(); return null; }
		catch (Exception e)	{ e.printStackTrace(); return null; }
	}
	
	public Records fetch(String query, int start_nr) {
		try {
			URL url = new URL(query + "&start_nr=" + start_nr);
			
		    InputStream stream = url.openStream();
		    BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
		    // The same relative file temp.xml in the working directory is reused for every page.
		    tmpFile = new File("temp.xml");
		    OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8");
		    BufferedWriter bw = new BufferedWriter(out);

		    String line = null;
		    while((line = br.readLine()) != null) {
		    	// keep only the attributes of the records element from "retrieved" on
		    	if(line.startsWith("<records")) {
		    		int i = line.indexOf("retrieved");
		    		bw.write("<records " + line.substring(i) + "\n");
		    	}
		    	else
		    		bw.write(line + "\n");
		    }
		    br.close();
		    stream.close();
		    bw.flush();
		    bw.close();
		    
		    Records rs = parse(tmpFile);
		    
		    List<Record> tmpList = rs.getRecord();
		    if(tmpList != null)
		    	rlist.addAll(tmpList);
		    
		    // outDir is null when ADSReader was constructed without an output directory
		    if(outDir == null)
		    	return rs;
		    
		    Date d = new Date();
			ArrayList<WOSRec> ws = getWOSRecords("arXiv");
			// One file per page, named by days and offset: days 7 and start_nr 101 give
			// downloadADS_last7days_101.txt.
			File installment = 
				new File(outDir.getAbsolutePath() + File.separator + "downloadADS_" 
						 + "last" + days + "days_" + start_nr + ".txt");
			int status = ADSWriter.exportInISIExportFormat(installment, ws);
			if(textArea != null) {
				if(status == 0)
					textArea.append(d + "\tExported\t" + installment.getName() + "\n");
				else
					textArea.append(d + "\tErrors\n");
			}
				
		    // Clearing here keeps the next page's file from repeating these records.
		    rlist.clear();
		    
		    return rs;
		} catch(IOException e) { e.printStackTrace(); return null; }
	}
	
	public void setOutDir(File out) {
		outDir = out;
	}

	public void retrieveXML() {
        rlist = new ArrayList<Record>();
        String start_day = "&start_entry_day=-";
        // The system property solvenor.ads.url replaces the base host, and days is passed as a
        // negative start_entry_day to look back that many days.
        String query = System.getProperty("solvenor.ads.url", "http://adsabs.harvard.edu") + "/cgi-bin/nph-abs_connect?qform=PRE&title=*&db_key=PRE&arxiv_sel=astro-ph" + start_day + days + "&data_type=XML&nr_to_return=100";
        // selected starts at 1 so the loop runs at least once; the first response then sets the
        // real total.
        int selected = 1, retrieved = 0, total_retrieved = 0;
        Records rs = null;
        
        start_nr = 1;
        
        // fetch pages of 100 records until all selected records are retrieved
        while(total_retrieved < selected) {
        	// Example: with selected 250, requests go out at start_nr 1, 101 and 201, return 100,
        	// 100 and 50 records, and the loop ends at a total of 250.
        	rs = fetch(query, start_nr);
        	start_nr += 100;
        	retrieved = rs.getRetrieved().intValue();
        	selected = rs.getSelected().intValue();
            total_retrieved += retrieved;
            if(outDir != null)
            	rs = null;
        }        
	}
	
	public ArrayList<WOSRec> getWOSRecords(String project) {
		ArrayList<WOSRec> wosVec = null;
		
		if(rlist != null) {
			wosVec = new ArrayList<WOSRec>();
			Iterator it = rlist.iterator();
			Record record = null;
			WOSRec w = null;
			while(it.hasNext()) {
				record = (Record)it.next();
				w = record2WOSRec(record, project);
				if(w != null) 
					wosVec.add(w);
			}
		}

		return wosVec;
	}
	
	public WOSRec record2WOSRec(Record r, String project) {
		WOSRec w = new WOSRec();
		ArrayList<Author> authors = new ArrayList<Author>();
		Author author = null;
		List<String> adsAuthors = r.getAuthor();
		Iterator it = adsAuthors.iterator();
		String name = null;	// remove white space between name acronyms
		while(it.hasNext()) {
			name = (String)it.next();
			// The character class removes dots, whitespace and plus signs, so "Smith, J. A."
			// becomes "Smith,JA".
			author = new Author(name.replaceAll("[\\.\\s+]", ""));
			authors.add(author);
		}
		w.setAuthors(authors);
		// Only the first title is used.
		w.setTitle(r.getTitle().get(0));
		w.setUID("arXiv:" + r.getBibcode());
		w.setSource(r.getJournal());
		w.setJ9(r.getJournal());
		w.setType("arXiv");
		w.setProject(project);
		w.setSummary(r.getAbstract().replaceAll("['`]", "%27"));	// replace ' with %27
		w.setVL(r.getVolume());
		PDate pdate = new PDate(r.getPubdate().trim());
		w.setPDate(pdate);
		w.setPY(pdate.getYear());
		// C1 is set to the four-letter text null, not to a null reference.
		w.setC1("null");
		return w;
	}

	public static void main(String[] args) {
		// With no output directory, every page stays in rlist, so getWOSRecords returns the whole
		// last day.
		ADSReader adsr = new ADSReader(1);
		ArrayList<WOSRec> arXivRecs = adsr.getWOSRecords("arXiv");
		
		// collect arXiv for the last day
		String dbname = "wos";
		System.err.println(new Date() + "\tInitializing database ...");
		Database db = new Database(dbname);
		db.insertWOSRecords(arXivRecs, "arXiv");
		
		// extract arXiv noun phrases
		boolean tagging = false;
		// The constant false skips the tagging block, so only the database insert and the file
		// export run.
		if(tagging) {
			arXivRecs = db.getTextFields("arXiv");
			// run a Part-Of-Speech (POS) Tagger
			MaxentTagger tagger = TaggerFactory.getMaxentTagger();
			if (tagger != null) {
				int min = 2;
				int max = 4;
				
				WOSRec.initStopwordsPlus();
				WOSRec.initAliasDictionary();
				int counter = 0;
				for(WOSRec r : arXivRecs) {
					db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min, max));
					db.insertPhrases(r, false, r.extractSummaryPhrases(tagger, min, max));
					++counter;
					if(counter % 10 == 0) {
						System.err.print(counter);
						if(counter % 100 == 0) System.err.println();
						else System.err.print("..");
					}  
				}
			}
		}
		// output arXiv to be uploaded as a text file
		ADSWriter.exportInISIExportFormat(new File("downloadADS" + arXivRecs.size() + ".txt"), arXivRecs);
		db.shutdown();
	}
}
