/*
 * Holds the raw string values of one Scopus complete-format record and converts lists of such
 * records into WOSRec objects. The batch scopus2wos first loads the tab-separated
 * irregulars_map.txt file into the static map. It then converts each record with the single-record
 * scopus2wos and finally rewrites the file from the map through flushMap. The file therefore holds
 * the map's contents as they stand after conversion. The map is shared by the class as a whole,
 * and getMap and setMap expose it to other code.
 */
package solvenor.io.data.scopus;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ScopusCompleteFormat - holds the values of one Scopus complete format record
 * and converts records to WOSRec.
 */
public class ScopusCompleteFormat {
	/**
	 * Every field holds its value as an unparsed string; scopus2wos parses only the year (through
	 * PDate) and, when no page count is given, the start and end pages.
	 */
	String authors;
	String title;
	String year;
	String volume;
	String issue;
	String page_start;
	String page_end;
	String page_cnt;
	String citation_count;
	String source;
	String type;
	String link;
	String abs;
	
	String author_keywords;
	String index_keywords;
	
	/**
	 * All cited references of the record are held in one string separated by semicolons, which
	 * scopus2wos and toString split on.
	 */
	String references;
	
	String affiliations;
	String issn;
	String doi;
	String publisher;
	String editors;
	
	String language;
	String correspondence_address; 	 
	String abbreviated_source_title;
    String trade_names; 
    String accession_numbers;
    String conference_info;	
    
    // irregular cited refs, keyed by lowercase reference, kept in irregulars_map.txt
    static Map<String, CitedRef> map;
    
	public ScopusCompleteFormat(){
		
	}
	
	public void setAuthors(String authors){
		this.authors = authors;
	}
	
	public String getAuthors(){
		return authors;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setYear(String year){
		this.year = year;
	}
	
	public String getYear(){
		return year;
	}
	
	public void setVolume(String volume){
		this.volume = volume;
	}
	
	public String getVolume(){
		return volume;
	}
	
	public void setIssue(String issue){
		this.issue = issue;
	}
	
	public String getIssue(){
		return issue;
	}
	
	public void setPageStart(String pageStart){
		this.page_start = pageStart;
	}
	
	public void setPageEnd(String pageEnd){
		this.page_end = pageEnd;
	}
	
	public void setPageCnt(String pageCnt){
		this.page_cnt = pageCnt;
	}
	
	public String getPageStart(){
		return page_start;
	}
	
	public String getPageEnd(){
		return page_end;
	}
	
	public String getPageCnt(){
		return page_cnt;
	}
	
	public void setCitationCount(String citationCount){
		this.citation_count = citationCount;
	}
	
	public String getCitationCount(){
		return citation_count;
	}
	
	public void setSource(String source){
		this.source = source;
	}
	
	public String getSource(){
		return source;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}
	
	public void setAbstract(String abstractText){
		this.abs = abstractText;
	}
	
	public String getAbstract(){
		return abs;
	}
	
	public void setAuthorKeywords(String authorKeywords){
		this.author_keywords = authorKeywords;
	}
	
	public String getAuthorKeywords(){
		return author_keywords;
	}
	
	public void setIndexKeywords(String indexKeywords){
		this.index_keywords = indexKeywords;
	}
	
	public String getIndexKeywords(){
		return index_keywords;
	}
	
	public void setReferences(String references){
		this.references = references;
	}
	
	public String getReferences(){
		return references;
	}
	
	public void setAffiliations(String affiliations){
		this.affiliations = affiliations;
	}
	
	public String getAffiliations(){
		return affiliations;
	}
	
	public void setISSN(String issn){
		this.issn = issn;
	}
	
	public String getISSN(){
		return issn;
	}
	
	public void setDOI(String doi){
		this.doi = doi;
	}
	
	public String getDOI(){
		return doi;
	}
	
	public void setPublisher(String publisher){
		this.publisher = publisher;
	}
	
	public String getPublisher(){
		return publisher;
	}
	
	public void setEditors(String editors){
		this.editors = editors;
	}
	
	public String getEditors(){
		return editors;
	}
	
	public void setLanguage(String language){
		this.language = language;
	}
	
	public String getLanuage(){
		return language;
	}
	
    public void setAbbreviatedSourceTitle(String abbreviatedSourceTitle){
	    this.abbreviated_source_title = abbreviatedSourceTitle;
    }
    
    public String getAbbreviatedSourceTitle(){
    	return abbreviated_source_title;
    }
    
    public void setTradeNames(String tradeNames){
    	this.trade_names = tradeNames;
    }
    
    public String getTradeNames(){
    	return trade_names;
    }
    
    public void setAccessionNumbers(String accessionNumbers){
    	this.accession_numbers = accessionNumbers;
    }
    
    public String getAccessionNumbers(){
    	return accession_numbers;
    }
    
    public void setConferenceInfo(String conferenceInfo){
    	this.conference_info = conferenceInfo;
    }
    
    public String getConferenceInfo(){
    	return conference_info;
    }
    
    public void setLink(String url){
    	this.link = url;
    }
    
    public String getLink(){
    	return link;
    }
    
	/**
	 * Returns one WOSRec per input record, in input order. An IOException is printed and the list
	 * built so far is returned. If reading the map file fails, the list comes back empty. If only
	 * the final save fails, the list still holds every converted record.
	 */
	public static ArrayList<WOSRec> scopus2wos(ArrayList<ScopusCompleteFormat> scopus){
		
		ArrayList<WOSRec> wos = new ArrayList<WOSRec>();
		
		try{
			// add map to deal with irregular authors appearing in cited refs
		    map = new HashMap<String, CitedRef>();
			
			// check if the irregular map file exists
			File file = new File("irregulars_map.txt");
			// Without the file the map starts empty, and the save below creates the file.
			if (file.exists()){
				
				// load the irregular from the map file
			    FileReader fr = new FileReader(file);
			    BufferedReader  br = new BufferedReader(fr);
			    String line = null;
			    while ((line = br.readLine())!=null){
			    	
			    	// Each line is key, tab, then the reference text. The key is lowercased and
			    	// trimmed, so "  ABC \tref" is stored under "abc". Only the first line with a
			    	// given key is kept.
			    	String [] tmp = line.split("\\t");
			    	String k = tmp[0].toLowerCase().trim();
			    	if (!map.containsKey(k))
			    		map.put(k, new CitedRef(tmp[1]));
			    }
			    
			    br.close();
			    fr.close();
			    
			    System.err.println("ScopusCompleteFormat(157): #irregulars: "+map.size());
			    
			}
			
			if (scopus==null)
				System.err.println("scopus==null");
			
			for (ScopusCompleteFormat s: scopus){
								
				wos.add(ScopusCompleteFormat.scopus2wos(s));
			}
			
			// save the possibly enhanced irregular map file
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			ScopusCompleteFormat.flushMap(ScopusCompleteFormat.map, bw);
			fw.flush();
			bw.close();
			fw.close();
		}
		catch(IOException e){
			System.err.println("ScopusCompleteFormat(172): "+e.getMessage());
		}
		
	    return wos;
	}
	/**
	 * Writes each entry of the map as key, tab and cited reference, one per line.
	 * @param map
	 * @param bw
	 * @throws IOException
	 */
	public static void flushMap(Map<String, CitedRef> map, BufferedWriter bw) throws IOException{
		
		// Each key is lowercased and trimmed again before the lookup. Keys loaded by the batch
		// scopus2wos are already in that form, so the lookup finds their entries.
		Iterator it = map.keySet().iterator();
		
		while (it.hasNext()){
		    
		    String k = ((String)it.next()).toLowerCase().trim();    	
		    CitedRef c = map.get(k);
		    // Writes the same layout the loader parses (key, tab, then the reference's toCR text),
		    // so a saved file can be read back on the next run.
		    bw.write(k+"\t"+c.toCR()+"\n");
		}    
		
		// Only the buffer is flushed; closing the writer is left to the caller, as the batch
		// scopus2wos does.
		bw.flush();
	} // public static void flushMap
	
	/**
	 * Converts one Scopus record to a WOSRec.
	 * @param s
	 * @return
	 */
	public static WOSRec scopus2wos(ScopusCompleteFormat s){
		
		// Copies the record's fields into a new WOSRec one by one. Authors are parsed by
		// Author.parseScopusAuthors, and the year string is parsed once into a PDate that supplies
		// both PY and the publication date.
		WOSRec w = new WOSRec();
		
		// Authors
		String authors = s.getAuthors();		
		PDate pdate = new PDate(s.getYear());
				
		// PT
		w.setPT(s.getType());
		
		// AU
		w.setAuthors(Author.parseScopusAuthors(authors));
		
		// TI
		w.setTitle(s.getTitle());
		
		// SO
		w.setSource(s.getSource());
		
		// DE
		w.setKeywordDE(s.getAuthorKeywords());
		
		// ID
		w.setKeywordID(s.getIndexKeywords());		
		
		// AB
		w.setSummary(s.getAbstract());
		
		// C1
		w.setC1(s.getAffiliations());
		
		// References
		// TODO: deduplicate references
		String refs = s.getReferences();
		// The regex "\\;" matches a literal semicolon, and each one becomes a period plus tab
		// before setCitedRefsFromScopus splits the text, e.g. "A; B" becomes "A.\t B". A record
		// without references leaves the cited refs unset.
		if (refs!=null)
			w.setCitedRefsFromScopus(s.getReferences().replaceAll("\\;", ".\t"));
		
		// Paper's citation count
		w.setTC(s.getCitationCount());
		
		// J9 = Abbreviated Source Title
		w.setJ9(s.getAbbreviatedSourceTitle());
		
		w.setSN(s.getISSN());
				
		// Extract year
		w.setPY(pdate.getYear());
		
		// Volume
		w.setVL(s.getVolume());
		
		// Issue
		w.setIS(s.getIssue());
		
		
		w.setBP(s.getPageStart());
		w.setEP(s.getPageEnd());
		
		// An explicit page count takes precedence. Otherwise the count is end minus start plus
		// one: pages 12 to 20 give 9. Non-numeric or missing page numbers, such as "e123", make
		// parseInt throw, and the count becomes "0".
		String pcnt = s.getPageCnt();
		if (pcnt.length()>0)
			w.setPG(pcnt);
		else{
			try{
				// compute the page count from the start and end pages
				int pg = Integer.parseInt(s.getPageEnd())-Integer.parseInt(s.getPageStart())+1;
				w.setPG(String.valueOf(pg));
			}
			catch(Exception e){
				w.setPG("0");
			}
		}

		// publication date
		w.setPDate(pdate);		
				
		// UT
		w.setUT("Scopus:"+s.getLink());
		
	    		
	    return w;
	} // public static WOSRec scopus2wos(ScopusCompleteFormat s){
	

	
	/**
	 * Lists a subset of the fields as one "Label<tab>value" line each; null fields print as
	 * "null". References are put on separate lines at each semicolon, with a period appended to
	 * each.
	 */
	public String toString(){
		
		StringBuffer buf = new StringBuffer();
		buf.append("Author\t"+authors+"\n");
		buf.append("Year\t" + year+"\n");
		buf.append("Title\t" + title+"\n");
		buf.append("Source\t" + source+"\n");
		buf.append("Volume\t" + volume+"\n");
		buf.append("Issue\t" + issue+"\n");
		buf.append("Pages\t" + page_start+"-"+page_end+"\n");
		buf.append("Language\t"+language+"\n");
		buf.append("Keywords\t"+author_keywords+"\n");
		buf.append("Index\t"+index_keywords+"\n");
		buf.append("Abstract\t"+abs+"\n");
		buf.append("Citations\t"+citation_count+"\n");
		buf.append("References\t"+references.replaceAll("\\;", ".\n")+".\n");
		buf.append("URL\t"+link+"\n");
		
		return buf.toString();
	}

	/**
	 * @return the map
	 */
	public static Map<String, CitedRef> getMap() {
		return map;
	}

	/**
	 * @param newMap the map to set
	 */
	public static void setMap(Map<String, CitedRef> newMap) {
		map = newMap;
	}
}// public class ScopusCompleteFormat
