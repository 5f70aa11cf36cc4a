/*
 * Builds term statistics over textual units for keyword ranking. init reads path in one of two
 * ways. In a directory, each file whose name starts with "download" is read either as
 * "@"-separated term lists or as tagged records. A single file is read as full text, cut into
 * sentences or lines. Every reader adds each unit's term counts to term_map and its term set to
 * doc_term_map. computeAllTerms then turns these into tf, idf, tf*idf and clumping rows for
 * printToTextArea or printToFile. init must run first, and each call on an existing path starts
 * both maps afresh.
 */
package solvenor.text;

import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.util.EntityCountComparator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JTextArea;

public class Utility {
	String path;
	/**
	 * Maps a unit ID to the distinct kept terms of that unit. Its size is the unit total used for
	 * idf and in the CSV name, and units with no kept terms are never stored.
	 */
	Map<String,Set<String>> doc_term_map;
	Map<String,EntityCount> term_map;
	
	/**
	 * Column order matches the rows built by computeAllTerms.
	 */
	String header="tf\tidf\ttf*idf\tclumping\tterm\n";
	boolean SortByCondensation;
	/**
	 * When true, a full-text line is one unit; otherwise each sentence piece of the line is a
	 * unit.
	 */
	boolean ParagraphAsUnit;
	public void setParagraphAsUnit(boolean ParagraphAsUnit){
		this.ParagraphAsUnit=ParagraphAsUnit;
	}
	public Utility(String path){
		this.path=path;
	}
	public void init(){
		File dir = new File(path);
		if (dir.exists()){
			doc_term_map = new TreeMap<String,Set<String>>();
			term_map = new TreeMap<String,EntityCount>();
			if (dir.isDirectory()) {	      
				String[] fnames = dir.list();
				for (String fn : fnames) {
					// Names ending in "unique_pos.txt" hold "@" term lists; every other "download"
					// file is read as tagged records.
					if (fn.startsWith("download")) {            
						File f = new File(path+File.separator+fn);
						if (fn.endsWith("unique_pos.txt")){
							parsePOSFile(f);
						} else {
							parseWOSFile(f);
						}
					}
				}						
			} else if (dir.exists()){
				parseFulltextFile(dir);
			}
		} else {
			System.err.println("Utility(77): "+ dir.getAbsolutePath()+" is not found.");
		}

	}
	public void parseFulltextFile(File file){
		String delimiter = "[\\p{Punct}\\p{Space}]";
		try{
			FileInputStream fs = new FileInputStream(file);
			InputStreamReader ir = new InputStreamReader(fs,"UTF8");
			BufferedReader br = new BufferedReader(ir);	
			String line = null;
			int cnt=0;
			while ((line = br.readLine()) != null){
				line = line.trim().toLowerCase();
				// The line is already trimmed and lowercased, so reading stops at the first line
				// starting with either word, whatever its case.
				if (line.startsWith("references") || line.startsWith("acknowledgement")) break;
				if (line.trim().length()<15) continue;
				String [] sentences=line.split("[\n\\.;\\?\\!]");
				// split drops trailing empty pieces, so "One. Two." gives two pieces and is
				// skipped; a line needs at least three pieces to be used.
				if (sentences.length<3) continue;
					if (ParagraphAsUnit){
						String paragraph = "";
						for (String s: sentences) {
							paragraph += s + " ";
						}
						// Only whitespace splits terms here, so commas stay attached to words;
						// countTerms later strips parentheses only.
						String[] terms = paragraph.split("\\s+");
						processTextualUnit(terms,cnt++);
				}else {
					for (String s: sentences){
						String[] terms = s.split("\\s+");
						// cnt advances for every unit, even one left empty after filtering, so the
						// stored IDs can have gaps.
						processTextualUnit(terms,cnt++);
					}
				}
				
			}
			br.close();
			ir.close();
			fs.close();
		}catch (FileNotFoundException e){
			System.err.println("solvenor.text.Utility(137): "+e.getMessage());
		} catch (IOException e){
			System.err.println("solvenor.text.Utility(140): "+e.getMessage());			
		}
	}
	/**
	 * For each distinct kept term, addTF adds its count in the unit and addDF adds one. Example:
	 * "data map data" adds 2 to data's TF and 1 to its DF, while "map" is dropped as too short.
	 */
	public void processTextualUnit(String[] terms,int cnt){
		Set<String> term_set = new HashSet<String>();
		Map<String,Integer> termCounts = countTerms(terms,true);
		EntityCount e = null;
		String term;
		for (Iterator<String> ts=termCounts.keySet().iterator(); ts.hasNext(); ) {
			term = ts.next();
			int count = termCounts.get(term);
			term_set.add(term);
			if (term_map.containsKey(term)){
				e = term_map.get(term);
			}else{
				e = new EntityCount(term);
			}
			e.addTF(count);
			e.addDF(1);
			term_map.put(term,e);
		}
		if (term_set.size()>0) {
			doc_term_map.put(String.valueOf(cnt), term_set);
		}	
	}
	public Map<String,Integer> countTerms(String[] terms, boolean UseStopwords){
		Stopwords stopwords=new Stopwords();
		Map<String,Integer> termCounts = new HashMap<String,Integer>();
		for (String t: terms) {
			t = t.trim();
			t= t.replaceAll("[\\(\\)]", "");
			// A token is kept only if it is longer than three characters after trimming and
			// removing parentheses, and is not a stopword when UseStopwords is set. Case is left
			// as given, so ["(data)", "data", "map"] gives {data=2}.
			if (t.length()<=3 || (UseStopwords && stopwords.contains(t))) continue;
			int count = 0;
			if (termCounts.containsKey(t)) {
				count = termCounts.get(t);
			}
			termCounts.put(t, count+1);
		}		
		return termCounts;
	}
	public void parsePOSFile(File file){
		try{
			String delimiter = "@";
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);	
			String line = null;
			while ((line=br.readLine())!=null){
				String [] tmp = line.split(delimiter);
				// A line must hold exactly one "@"; "ID@" splits into one piece and is ignored.
				// Terms are not lowercased in this reader.
				if (tmp.length==2){
					String textUnitID = tmp[0];
					Set<String> term_set = new HashSet<String>();
					String[] terms = tmp[1].split(",");
					Map<String,Integer> termCounts = countTerms(terms,true);
					EntityCount e = null;
					String term = null;
					for (Iterator<String> ts=termCounts.keySet().iterator(); ts.hasNext(); ) {
						term = ts.next();
						int count = termCounts.get(term);
						term_set.add(term);
						if (term_map.containsKey(term)){
							e = term_map.get(term);
						}else{
							e = new EntityCount(term);
						}
						e.addTF(count);
						e.addDF(1);
						term_map.put(term,e);
					}
					if (term_set.size()>0) {
						doc_term_map.put(textUnitID, term_set);
					}
				}
			}
			br.close();
			fr.close();
		}catch (FileNotFoundException e){
			System.err.println("solvenor.text.Utility(112): "+e.getMessage());
		} catch (IOException e){
			System.err.println("solvenor.text.Utility(115): "+e.getMessage());			
		}		
	}
	/**
	 * A record is closed by its "UT " line, which takes the text collected from "TI " and "AB "
	 * lines. A "UT " line with no prior "TI " would split a null text.
	 */
	public void parseWOSFile(File file){
		try{
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);	
			String line = null;
			String text = null;
			String textUnitID = null;
			while ((line=br.readLine())!=null){
				// Only lines starting with these tags are read, so continuation lines of a long
				// title or abstract are left out. The tags "ti" and "ab" stay in the text but are
				// too short to pass countTerms.
				if (line.startsWith("TI ")){
					text = line;
				}else if (line.startsWith("AB ")){
					text += " " + line;				
				}else if (line.startsWith("UT ")){
					textUnitID = line.substring(3);
					String[] terms = text.toLowerCase().split("[\\p{Punct}\\p{Space}]");
					// Clearing the text stops a later record's AB line from carrying this record's
					// words.
					text ="";
					Set<String> term_set = new HashSet<String>();
					Map<String,Integer> termCounts = countTerms(terms,true);
					EntityCount e = null;
					String term;
					for (Iterator<String> ts=termCounts.keySet().iterator(); ts.hasNext(); ) {
						term = ts.next();
						int count = termCounts.get(term);
						term_set.add(term);
						if (term_map.containsKey(term)){
							e = term_map.get(term);
						}else{
							e = new EntityCount(term);
						}
						e.addTF(count);
						e.addDF(1);
						term_map.put(term,e);
						// Reports the running counts of one fixed term to standard error.
						if (term.equals("terrorism")) System.err.println("Utility(305): tf="+e.getTF()+"\tdf="+e.getDF());
					}
					if (term_set.size()>0) {
						doc_term_map.put(textUnitID, term_set);
					}									
				}
			}
			br.close();
			fr.close();
		}catch (FileNotFoundException e){
			System.err.println("solvenor.text.Utility(319): "+e.getMessage());
		} catch (IOException e){
			System.err.println("solvenor.text.Utility(322): "+e.getMessage());			
		}
	}
	public void printToTextArea(ArrayList<String> values, JTextArea textarea){
		if (values==null) return;
		textarea.setTabSize(5);
		textarea.setText(header);
		for (Iterator iv=values.iterator(); iv.hasNext(); ) {
			String row = (String)iv.next();
			textarea.append(row.replaceAll(",","\t"));
		}
		// Moving the caret to 0 scrolls the view back to the header.
		textarea.setCaretPosition(0);		
	}
	/**
	 * The CSV goes inside path when it is a directory, otherwise beside the file, and is named by
	 * unit count: 120 stored units give idf_120.csv, overwriting any file of that name.
	 */
	public void printToFile(ArrayList<String> values){
		if (values==null) return;
		int total = doc_term_map.size();
		File file = new File(path);
		File csv=null;
		if (file.isDirectory()){
			csv = new File(path+File.separator+"idf_"+total+".csv");
		}else{
			csv = new File(file.getParent()+File.separator+"idf_"+total+".csv");
		}
		String filename = csv.getAbsolutePath();
		try{
			FileWriter fw = new FileWriter(csv);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(header.replaceAll("\t", ","));
			for (Iterator iv=values.iterator(); iv.hasNext(); ) {
				String row = (String)iv.next();
				bw.write(row);
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		}catch (IOException ioe){
			System.err.println("text.Utility(365): "+filename+": "+ioe.getMessage()+".");
		}
	}
	public ArrayList<String> computeAllTerms(){
		// Returns null when init never built the maps; it also returns null further down if no
		// term qualifies.
		if (doc_term_map==null) return null;
		int total = doc_term_map.size();
		Iterator it = term_map.keySet().iterator();
		EntityCount ec = null;
		String term;
		List<EntityCount> list = new ArrayList<EntityCount>();
		while (it.hasNext()){
			term = (String) it.next();
			ec = term_map.get(term);
			ec.setTotalDocs(total);
			ec.updateIDF();
			ec.setTF_IDF();
			term_map.put(term,ec);

			// Keeps terms seen at least twice overall and in at least two units.
			if (ec.getTF()>=2 && ec.getDF()>=2) {
				list.add(ec);
			}
		}
		if (list.isEmpty()) return null;
		ArrayList<String> values = new ArrayList<String>();
		DecimalFormat f = new DecimalFormat("#.##");
		for (int i=0; i<list.size(); i++){
			ec = list.get(i);
			int TF = ec.getTF();
			int N = ec.getDF();
			float D = ec.getTotalDocs();
			float c = getCondensationStrength(TF, N, D);
			ec.setCondensation(c);
			if (SortByCondensation){
				ec.setDefaultMetrics(1);
			}
			list.set(i,ec);
		}
		// The ordering comes from EntityCountComparator; setDefaultMetrics(1) above is applied
		// only when SortByCondensation is set.
		Collections.sort(list, new EntityCountComparator());
		for (int i=0; i<list.size(); i++) {
			ec = list.get(i);
			int TF = ec.getTF();
			int DF = ec.getDF();
			float D = ec.getTotalDocs();

			float c = ec.getCondensation();
			float tf_idf =ec.getTF_IDF();
			
			// Each row holds tf, idf, tf*idf and clumping to two decimals, then the term, and ends
			// in a newline.
			String value =TF+","+f.format(ec.getIDF())+","+f.format(tf_idf)+","+f.format(c)+","+ec.getName()+"\n";
			values.add(value);
		}		
		return values;
	}
	
	/**
	 * Compares N, the units holding the term, with Ec, the units expected if its T occurrences
	 * fell at random among D units. Example: D=4, T=2 gives Ec = 4*(1-0.75^2) = 1.75, so N=1
	 * yields 0.57 and N=2 yields 1.14. Values under 1 mean the term bunches in fewer units than
	 * chance.
	 */
	public float getCondensationStrength(float T, float N, float D){
		//this version uses the number of times the terms occurred in the entire test field.
		float Ec = (float) (D*(1.0-Math.pow((1.0f-(1.0f/D)), T)));
		
		float C = N/Ec;	

		return C;
	}
	/**
	 * Demo run on one full-text file with sentence units; it prints the rows tab-separated and
	 * writes the CSV.
	 */
	public static void main(String[] args){
		String path="C:\\Users\\user\\Workspace\\Data\\citespace\\project";
		String terrorism="C:\\Users\\user\\citespace\\Examples\\Projects\\Terrorism";
		String terrorism2="C:\\Users\\user\\citespace\\Examples\\Data\\Terrorism1990-2003";
		String solvenor1="C:\\Users\\user\\Workspace\\Data\\Fulltext\\SolveNor2006uft8.txt";
		String discovery="C:\\Users\\user\\Workspace\\Data\\Fulltext\\TheoryOfDiscoveryJOI2009uft8.txt";
		
		Utility u = new Utility(discovery);
		u.setParagraphAsUnit(false);
		u.setSortByCondensation(false);
		u.init();
		ArrayList<String> v=u.computeAllTerms();
		if (v!=null) {
			for (String _u: v) {
				System.err.print(_u.replaceAll(",", "\t"));
			}
			u.printToFile(v);
		}else {
			System.err.println("Abort.");
		}
	}
	public void setSortByCondensation(boolean b) {
		this.SortByCondensation=b;
	}
}
