/*
 * Converts a PILOT text export into WOS-format records in two passes over the same input file.
 * Records start at each "<Default>" line, and their fields are separated by "@". The first pass
 * only records, for each thesaurus term, the earliest year it appears, and tracks the overall year
 * range in min and max. The second pass writes one WOS record per input record and uses that term
 * history to attach a year to each term.
 */
package edu.rendanor.solvenor.parsers;

import edu.rendanor.solvenor.data.isi.WOS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class PILOT2WOS extends JFrame {

	/**
	 * Shows the input and output paths, a per-pass record count and the final year range.
	 */
	JTextArea textarea = new JTextArea(20,40);
	/**
	 * Maps each trimmed thesaurus term to the earliest year seen for it, as a digit string;
	 * ordered by term.
	 */
	Map<String,String> history = new TreeMap<String,String>();
	/**
	 * Starting min at 2004 means the reported range never goes above 2004 at its lower end, even
	 * if every record is later; max starts at 0 and is raised by the first year parsed.
	 */
	int min = 2004;
	int max = 0;
	
	public PILOT2WOS() {
		super("PILOT to WOS Converter");		
		JFileChooser jfc = new JFileChooser("C:"+File.separator+"Documents and Settings"+File.separator+"user"+File.separator+"projects"+File.separator+"NCPTSD"+File.separator+"Exported PILOTS"+File.separator+"testData.txt");
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int selection = jfc.showOpenDialog(PILOT2WOS.this);
		if (selection == JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(PILOT2WOS.this, "File selection is canceled!");
			this.dispose();
		}
		else {
			File file = jfc.getSelectedFile();
			String path0 = file.getAbsolutePath();
			// Keeps the directory part of the path including its trailing separator, so the output
			// lands next to the input.
			String path = path0.substring(0,path0.lastIndexOf(file.getName()));				
			File outfile = new File(path + "download2004.txt");
			// show input/output files
			textarea.append("Input File:\t"+file.getAbsolutePath()+"\n");
			textarea.append("Output File:\t"+path + "download2004.txt");
			// The history must be complete before any record is written, so the collect pass runs
			// before the write pass; both passes open a FileWriter on the same output file, so the
			// second pass's output replaces the first.
			boolean FirstPass = true;
			this.pass(file,outfile,FirstPass);
			this.pass(file,outfile,!FirstPass);
		}					
		textarea.append("\nRange:\t["+min+", "+max+"]");
		getContentPane().add(new JScrollPane(textarea));
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(700,200);
		this.setVisible(true);
	}
	
	/**
	 * Splits the file into records and hands each one to parse1 or parse2, depending on FirstPass.
	 */
	public void pass (File file, File outfile, boolean FirstPass) {
		try{
			// read in PILOT records one at a time
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			// write converted WOS records
			FileWriter fw = new FileWriter(outfile);
			BufferedWriter bw = new BufferedWriter(fw);

			StringBuffer buf = new StringBuffer();			
			int total = 0;
			String line;
			while ((line = br.readLine()) != null) {
				// Lines before the first "<Default>" other than "<Workform Definition>" lines are
				// still appended to the first record.
				if (line.startsWith("<Workform Definition>")) continue;
				else if (line.startsWith("<Default>")) {
					// A record is emitted when the next <Default> line arrives; the last record in
					// the file is emitted after the loop ends.
					if (buf.length()>1) {
						// convert a single PILOT record to a single WOS record
						if (FirstPass) this.parse1(buf.toString());
						else { bw.write(parse2(buf.toString()).toString()+"\n"); }
						total++;	
					}					
					// buffer full records
					buf = new StringBuffer();
					buf.append(line);
				}
				else buf.append(line);
			}
			if (buf.length()>1) {
				if (FirstPass) this.parse1(buf.toString());
				else { bw.write(parse2(buf.toString()).toString()+"\n"); }
				total++;
			}
			int pass = 1;
			if (!FirstPass) pass++;
			textarea.append("\nPass "+pass+" converted " + total + " records.");
			br.close();
			fr.close();
			bw.flush();
			bw.close();
			fw.flush();
			fw.close();
		}
		catch (IOException e){}
	}
	
	/**
	 * Takes one record's text and updates min, max and history without producing output; a record
	 * without digits in field 22 is skipped entirely.
	 */
	public void parse1 (String line) {		
		Pattern record = Pattern.compile("@");
		Pattern authors = Pattern.compile("//");
		Pattern thesaurus = Pattern.compile("/");

		String[] fields = record.split(line);		
	
		// PY: 21 Copyright	
		String py="";
		Pattern year = Pattern.compile("(\\d+)");
		// The first run of digits counts as the year, e.g. "c1998-2001" gives "1998".
		Matcher matcher = year.matcher(fields[22]);
		if (matcher.find()) {
			py = matcher.group(1);
		}
		else { System.err.println("Parser encountered an error at field 21 (Date of Copyright)."); return; }
		
		// CR: 46 Thesaurus
		String[] thesauri = thesaurus.split(fields[46]);
		StringBuffer buf = new StringBuffer();
		String ppy = py;
		// py holds digits here, since a record without a year returned above.
		int pyInt = Integer.parseInt(py);
		if (pyInt<this.min) this.min = pyInt;
		if (pyInt>this.max) this.max = pyInt;
		// record the earliest year each term appears in
		for (int i=0;i<thesauri.length;i++) {
			String term = thesauri[i].trim();
			if (this.history.containsKey(term)) {
				String y = this.history.get(term);
				if (Integer.parseInt(y)>Integer.parseInt(py)) this.history.put(term, py);
			}
			else {
				this.history.put(term, py);
			}			
		}
	}
	
	/**
	 * Builds a WOS object from one record, reading fields by fixed position after splitting on
	 * "@".
	 */
	public WOS parse2 (String line) {
		WOS w = new WOS();
		Pattern record = Pattern.compile("@");
		Pattern authors = Pattern.compile("//");
		Pattern thesaurus = Pattern.compile("/");

		String[] fields = record.split(line);		
		// AU: 2 Authors
		String[] aus = authors.split(fields[2]);
		// The first author "Smith, John A." has comma 5, so the name part " John A." splits into
		// "", "John" and "A."; starting at index 1 gives "Smith, JA".
		int comma = aus[0].indexOf(",");
		String au = "";
		// use the first author
		if (comma>0) {
			String firstname = aus[0].substring(0,comma);
			String[] lastname = aus[0].trim().substring(comma+1).split("\\s");
			au = firstname + ", ";
			for (int i=1;i<lastname.length;i++) {
				if (lastname[i].length()>0) au = au+lastname[i].charAt(0);
			}
		}
		else {
			au = aus[0];
		}

		//TI: 5 Title 
		String ti = fields[5];
		
		//SO: 11 Source
		String so = fields[11];

		// PY: 21 Copyright	
		String py="";
		Pattern year = Pattern.compile("(\\d+)");
		Matcher matcher = year.matcher(fields[22]);
		if (matcher.find()) {
			py = matcher.group(1);
		}
		else System.err.println("Parser encountered an error at field 21 (Date of Copyright).");
		
		//VL: 23 Volume
		String vl = fields[23];
		
		//IS: 25 Number
		String is = fields[25];
		
		//PG: 26 Pagination
		String pg = fields[26];
		
		//AB: 44 Abstract
		String ab = fields[44];
		
		// CR: 46 Thesaurus
		String[] thesauri = thesaurus.split(fields[46]);
		StringBuffer buf = new StringBuffer();
		String ppy = py;
		// ppy starts as the record's year and is set to the stored year whenever a known term
		// keeps its earlier year; it is not reset between terms, so later terms are written with
		// that year too.
		for (int i=0;i<thesauri.length;i++) {
			String term = thesauri[i].trim();
			if (this.history.containsKey(term)) {
				String y = this.history.get(term);
				if (py.length()>0 && Integer.parseInt(y)>Integer.parseInt(py)) this.history.put(term, py);
				else ppy = y;
			}
			else if (py.length()>0) {
				this.history.put(term, py);
			}
			buf.append("   @PUBMEDMH"+term+", "+ppy+", "+term+", V0, P0\n");
		}
		
		w.setAU(au);
		w.setTI(ti);
		w.setSO(so);
		w.setPY(py);
		w.setVL(vl);
		w.setPG(pg);
		w.setAB(ab);
		w.setIS(is);
		// The reference text is the term lines followed by the record's own citation from toCW().
		w.setCR2(buf.toString().trim() + "\n   " + w.toCW());
		return w;
	}
}
