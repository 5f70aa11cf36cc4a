/*
 * Asks the user, through dialogs, for subject-category, institution, citation-threshold and
 * document-type filters. It then reads each top-level file of the chosen directory, and each entry
 * of its subdirectories other than "filtered", as Web of Science tagged records. parseFile buffers
 * a record's lines up to its ER tag and sets one flag per criterion. It keeps the record in
 * yearMap under its PY value only when all five flags hold: type, English, category, citations and
 * institution. export writes year groups as numbered files under base/filtered, and print_stat
 * reports counts and frequency tables into the text area.
 */
package solvenor.io.data.wos.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class Selector {
	JTextArea textarea;
	String base;
	/**
	 * Semicolon-separated selection lists. An empty SC or ORG list lets every record pass that
	 * criterion; DT values are matched as substrings of selectedDT.
	 */
	String selectedSC;
	String selectedORG;
	String selectedDT;
	
	/**
	 * total counts records ending in ER, and removed counts those failing any filter. filecount
	 * rises once per parsed input file and once per export(String) call.
	 */
	int total;
	int removed;
	int filecount;
	
	int tc_threshold;//citation threshold
	
	/**
	 * Retained record texts grouped by publication year, holding at most 2000 per year before they
	 * are written out.
	 */
	Map<String, Vector<String>> yearMap;
	/**
	 * Keyed by the raw TC text and filled for every record, selected or not.
	 */
	Map<String, Integer> tcMap;
	/**
	 * scMap and orgMap count how often each selected term was found in a record's SC or C1 field.
	 */
	Map<String, Integer> scMap;
	Map<String, Integer> orgMap;
	/**
	 * Number of output files already written per year, used as the file-name suffix.
	 */
	Map<String, Integer> yearCountMap;
	
	public Selector(String base,JTextArea textarea){

		this.textarea = textarea;
		this.base = base;
		
		File dir= new File(base);
		File[] files = dir.listFiles();
		// get all the input from GUI
		selectedSC = "";
		selectedORG = "";
		selectedDT = "Article; Review; Proceedings Paper";
		// showInputDialog returns null when cancelled, so the null check keeps the empty,
		// unfiltered default.
		String category = JOptionPane.showInputDialog(null,
				"You may select records based on their subject categories (SC).\n"
				+ "Enter the category names here (case sensitive) and use ; to seperate different categories.\n"
				+ "Otherwise, leave it blank.", "Nanoscience & Nanotechnology; Pathology");
		if(category!=null && category.length()>0){
			selectedSC=category;
		}
		String institute = JOptionPane.showInputDialog(null,
				"You may select records based on authors' institutions.\n"
				+ "Enter the institutions' names here (case sensitive) and use ; to seperate different institutions.\n"
				+ "Check your data for specific spelling.\n"
				+ "Otherwise, leave it blank.", "Sample Univ, Coll Informat Sci & Technol;" 
								+" Sample Univ, Dept Comp Sci;" 				
								+" Sample Univ, Coll Engn, Dept Mech Engn & Mech");
		if(institute!=null && institute.length()>0){
			selectedORG=institute;
		}
		tc_threshold = 0;
		String threshold = JOptionPane.showInputDialog(null,
				"You may set a citation threshold (>=) to select records with sufficient citations.\n"
				+ "Type a positive number here or use the default 0:", tc_threshold);

		// A cancelled dialog (null) or non-numeric text makes parseInt throw, so the threshold
		// falls back to 0.
		try{
			tc_threshold = Integer.parseInt(threshold);
		}
		catch(Exception x){
			tc_threshold = 0;
		}
		total = 0;
		removed = 0;
		filecount = 0;
		
		String types = JOptionPane.showInputDialog(null,
				"Enter document types that you want to select (case sensitive). Use ; to seperate multiple types.", selectedDT);
		if(types!=null && types.length()>0){
			selectedDT = types;
		}
		
		yearMap = new HashMap<String, Vector<String>>();
		tcMap = new HashMap<String, Integer>();
		scMap = new HashMap<String, Integer>();
		orgMap = new HashMap<String, Integer>();
		yearCountMap = new HashMap<String, Integer>();
		
		for(File f : files){

			if(f.isDirectory()){
				// Skipping the output directory keeps a rerun from reading its own earlier results
				// as input.
				if(f.getName().equals("filtered")) continue;
				File[] morefiles = f.listFiles();
				for(File g : morefiles){
					parseFile(g);
				}
			}
			else parseFile(f);
		}
		print_stat();
	}
	public void parseFile(File f){
		try{		
			// Starts a new line on standard error after every 100 parsed files.
			if(filecount%100==0 && filecount > 0){
				System.err.print("\n");
			}
			FileReader fr= new FileReader(f);
			BufferedReader br= new BufferedReader(fr);

			StringBuffer buf = new StringBuffer();

			String line = null;
			String year = null;
			String tc = null;

			boolean DA = false;
			boolean LA = false;
			boolean SC = false;
			boolean TC = false;
			boolean ORG = false;
			// Set when a multi-line field loop has already read and buffered the next tag line, so
			// the next pass must test that line without reading or appending again.
			boolean pending = false;

			while(pending || (line=br.readLine())!=null) {
				if(!pending) buf.append(line+"\n");
				pending = false;

				if(line.startsWith("DT ")){
					String type = line.substring(3);
					// Substring test, so "Review" passes against the default "Article; Review;
					// Proceedings Paper".
					if(selectedDT.indexOf(type)>=0) DA = true;		
				}
				else if(line.startsWith("LA English")) LA = true;
				else if(line.startsWith("C1 ")){
					// Continuation lines start with three spaces; each is joined onto the C1 text
					// with a single space before matching.
					String c1 = line.substring(3).trim();
					line = br.readLine();
					buf.append(line+"\n");
					
					while(line.startsWith("   ")){
						c1+=" "+line.substring(3);
						line = br.readLine();
						buf.append(line+"\n");
					}
					pending = true;
					if(selectedORG.length()>0){
						String[] selected = selectedORG.split("\\;");
						for(String s : selected){
							s = s.trim();
							if(s.length()<=0) continue;
							// Every selected institution found in the C1 text marks the record and
							// adds one to that institution's count.
							if(c1.indexOf(s)>=0){
								ORG = true;
								int cnt = 0;
								if(orgMap.containsKey(s)){
									cnt = orgMap.get(s);
								}
								orgMap.put(s, new Integer(cnt+1));
							}
								
						}
					}
					else ORG = true;
				}
				else if(line.startsWith("TC ")){						
					// The count is recorded before the threshold test, so the TC table also covers
					// rejected records.
					tc = line.substring(3);
					int c = 0;
					if(tcMap.containsKey(tc)){
						c = tcMap.get(tc);
					}
					tcMap.put(tc, new Integer(c+1));
						
					// With threshold 5, "TC 5" passes and "TC 4" fails.
					if(Integer.parseInt(tc) >= tc_threshold) TC = true;
				}
				else if(line.startsWith("PY ")){
					year = line.substring(3);											
				}
				else if(line.startsWith("SC ")){
					String line1 = line.substring(3).trim();
					line = br.readLine();
					buf.append(line+"\n");
					
					while(line.startsWith("   ")){
						line1+=" "+line.substring(3);
						line = br.readLine();
						buf.append(line+"\n");
					}
					pending = true;
					if(selectedSC.length()>0){
						String[] sc = selectedSC.split("\\;");
						for(String c : sc){
							c = c.trim();
							if(c.length()<=0) continue;
							if(line1.indexOf(c)>=0){
								SC = true;
								int cnt = 0;
								if(scMap.containsKey(c)){
									cnt = scMap.get(c);
								}
								scMap.put(c, new Integer(cnt+1));								
							}
						}
					}
					else SC = true;
				}
				else if(line.startsWith("ER")){
					if(DA&&LA&&SC&&TC&&ORG){
						Vector<String> vec = new Vector<String>();
						if(yearMap.containsKey(year)){
							vec = yearMap.get(year);
							// On the 2001st kept record for, say, 2010, the full batch is written
							// as its own file and the same Vector is cleared and reused.
							if(vec.size()==2000){
								export(vec,year);
								vec.clear();
							}
						}
						vec.add(buf.toString());
						yearMap.put(year, vec);
					}
					else removed++;
					
					// All flags and the buffer are reset so nothing carries over into the next
					// record.
					total++;
					DA = false;
					LA = false;
					SC = false;
					TC = false;
					ORG = false;
					
					buf = new StringBuffer();
				}
			}
			br.close();
			fr.close();
			
			filecount++;
			// After each input file every year bucket is written and emptied, so no output file
			// mixes records from two input files. Empty buckets stay in the map and are skipped by
			// export.
			Iterator it = yearMap.keySet().iterator();
			while(it.hasNext()){
				year = (String)it.next();
				Vector<String> vec = yearMap.get(year);
				export(vec,year);
				vec.clear();
			}
			
		}
		catch(IOException ioe){
			System.err.println(ioe.getMessage());
		}
	}
	public void export(Vector<String> vec, String year){
		if(vec.size()==0) return;
		try{
			File dir = new File(base+File.separator+"filtered");
			if(!dir.exists()) dir.mkdir();
			// The per-year counter gives names such as download_2010_0.txt, then
			// download_2010_1.txt for the next write of that year.
			int y = 0;
			if(yearCountMap.containsKey(year)){
				y = yearCountMap.get(year);
			}
			yearCountMap.put(year, new Integer(y+1));
			
			FileWriter fw = new FileWriter(dir+File.separator+"download_"+year+"_"+y+".txt");
			BufferedWriter bw = new BufferedWriter(fw);
			
			for(int i=0; i<vec.size(); i++){
				String s = vec.elementAt(i);
				// If the first record lacks the export header, one is written first, so each
				// output file opens in ISI export format.
				if(i==0){
					if(!s.startsWith("FN ISI Export Format")){
						bw.write("FN ISI Export Format\nVR 1.0\n");
					}
					
				}
				bw.write(s);
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		}
		catch(IOException ioe){
			System.err.println(ioe.getMessage());
		}		
	}
	/**
	 * Writes one string to download_<filecount>.txt in the filtered directory and advances
	 * filecount.
	 */
	public void export(String s){
		try{
			File dir = new File(base+File.separator+"filtered");
			if(!dir.exists()) dir.mkdir();
			FileWriter fw = new FileWriter(dir+File.separator+"download_"+filecount+".txt");
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(s);
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			filecount++;
		}
		catch(IOException ioe){
			System.err.println(ioe.getMessage());
		}		
	}
	/**
	 * print out the statistics
	 */
	public void print_stat(){
		// setText replaces any earlier report before the rest is appended.
		textarea.setText("Selected Categories:\t"+selectedSC+"\n");
		textarea.append("Selected Institutions:\t"+selectedORG+"\n");
		textarea.append("Selected Document Types:\t"+selectedDT+"\n");
		textarea.append("Selection Threshold:\t"+this.tc_threshold+"\n\n");
		
		textarea.append("Preprocessing completed!\n");
		textarea.append("# total records found:\t"+this.total+".\n");
		textarea.append("# records retained:\t"+(this.total - this.removed)+".\n");
		textarea.append("# new files created:\t"+this.filecount+".\n");
		
		// HashMap iteration order is unspecified, so the rows of each frequency table come out
		// unordered.
		Iterator it = this.tcMap.keySet().iterator();
		textarea.append("\nTime Cited\tFreq\n");
		while(it.hasNext()){
			String tc = (String)it.next();
			int c = tcMap.get(tc);
			textarea.append(tc+"\t"+c+"\n");
		}
		it = this.scMap.keySet().iterator();
		textarea.append("\nCategory Name\tFreq\n");
		while(it.hasNext()){
			String s = (String)it.next();
			int c = scMap.get(s);
			textarea.append(s+"\t"+c+"\n");
		}
		it = this.orgMap.keySet().iterator();
		textarea.append("\nInstitution Name\tFreq\n");
		while(it.hasNext()){
			String s = (String)it.next();
			int c = orgMap.get(s);
			textarea.append(s+"\t"+c+"\n");
		}
	}
	/**
	 * Opens a directory chooser; every result except cancel builds a Selector, which runs the
	 * whole selection at once.
	 */
	public static void start(JTextArea textarea){
		JFileChooser jfc = new JFileChooser();
		jfc.setDialogTitle("Select the Data Directory to Process");
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(null);
		if(selection==JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(null, "Abort!");
		}
		else{
			File dir = jfc.getSelectedFile();
			String base = dir.getAbsolutePath();
			new Selector(base,textarea);
		}
	}
}
