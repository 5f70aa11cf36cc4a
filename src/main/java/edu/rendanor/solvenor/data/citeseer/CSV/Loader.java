/*
 * Builds an article citation graph from semicolon-separated files in the data directory and writes
 * it out as tagged records. The constructor runs the whole pipeline in a fixed order. Authors load
 * first because loadArticles attaches each article's author list from authorsMap; articles then
 * fill citersMap. Next, citation pairs fill referencesMap and cited articles fill citeesMap, and
 * both maps must exist before that load. Finally export writes download.txt. All maps are
 * TreeMaps, so the output follows sorted ID order.
 */
package edu.rendanor.solvenor.data.citeseer.CSV;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Loader {

	/**
	 * Directory for all input and output files, resolved against the working directory.
	 */
	String path;

	FileIO authors;
	Map<String, ArrayList<String>> authorsMap;

	FileIO articles;
	/**
	 * Citing articles keyed by ID; this is the only map export reads.
	 */
	Map<String, Article> citersMap;
	
	FileIO references;
	Map<String, Article> citeesMap;
	
	

	FileIO citedby;
	/**
	 * Holds one list per citing ID, so the map's size counts the articles that have at least one
	 * reference.
	 */
	Map<String, ArrayList<Reference>> referencesMap;

	public Loader() {
		this.path = "data";
		this.citedby = new FileIO(new File(this.path + File.separator + "CitedBy.csv"));

		this.referencesMap = new TreeMap<String, ArrayList<Reference>>();
		this.citeesMap = new TreeMap<String, Article>();
		
		int authorsCount = loadAuthors();
		System.err.println("# Authors\t" + authorsCount);
		
		int articlesCount = this.loadArticles("Articles.csv");
		System.err.println("# Articles\t" + articlesCount);
		
		int referencesCount = loadReferences("References.csv");
		
		System.err.println("# Articles with valid references\t" + referencesCount);
		

		merge();
		export();
	}

	/**
	 * Reads id;name lines and formats each name as Surname, Initials before appending it to that
	 * ID's list, so a repeated ID collects all its authors in file order. The count is of accepted
	 * lines, not distinct IDs. A line with any other field count is logged and skipped, such as a
	 * name containing a semicolon or an empty name that split drops.
	 */
	private int loadAuthors() {
		this.authors = new FileIO(new File(this.path + File.separator + "Authors.csv"));
		this.authorsMap = new TreeMap<String, ArrayList<String>>();
		int cnt = 0;
		String line;
		String[] fields;
		while ((line = this.authors.readLine()) != null) {
			fields = line.split(";");
			if (fields.length == 2) {
				String id = fields[0];
				String au = Article.formatAuthorName(fields[1], ", ");
				ArrayList<String> v = new ArrayList<String>();
				if (this.authorsMap.containsKey(id)) {
					v = this.authorsMap.get(id);
				}
				v.add(au);
				this.authorsMap.put(id, v);
				cnt++;

			} else {
				System.err.println("Loader 44: Error\t" + line);
			}

		}

		return cnt;
	}

	/**
	 * The file name picks the parser. For id;title;date lines the year is the first four
	 * characters of the date. A shorter date throws StringIndexOutOfBoundsException, so that line
	 * is logged and skipped; non-numeric text raises a NumberFormatException that is not caught
	 * here. A repeated ID replaces the earlier article. Returns the number of distinct IDs.
	 */
	private int loadArticles(String citingArticles) {
		this.articles = new FileIO(new File(this.path + File.separator + citingArticles));
		this.citersMap = new TreeMap<String, Article>();
		String line;
		String[] fields;

		while ((line = articles.readLine()) != null) {
			fields = line.split(";");

			if (citingArticles.equals("Articles.csv")) {

				if (fields.length == 3) {
					String id = fields[0];
					String title = fields[1];
					int year;
					try {

						year = Integer.parseInt(fields[2].substring(0, 4));
						Article a = new Article(id, title, year);
						if (this.authorsMap.containsKey(id)) {
							// The article gets the same list object held in authorsMap, not a
							// copy.
							a.authorsVec = this.authorsMap.get(id);
						}

						citersMap.put(id, a);
					} catch (StringIndexOutOfBoundsException e) {
						System.err.println(line + "\t" + fields[2]);

					}

				} else {
					System.err.println("Loader 77: Error:\t" + line);
				}
			} else if (citingArticles.equals("CitedBy.csv")) {
				// A four-field line adds its citing/cited pair to referencesMap before the year is
				// parsed, so the pair stays even when the date is too short.
				if (fields.length == 4) {
					String citingID = fields[0];
					String citedID = fields[1];
					String title = fields[2];
					ArrayList<Reference> v = new ArrayList<Reference>();
					if (this.referencesMap.containsKey(citingID)) {
						v = this.referencesMap.get(citingID);
					}
					v.add(new Reference(citingID, citedID));
					this.referencesMap.put(citingID, v);

					int year;
					try {

						year = Integer.parseInt(fields[3].substring(0, 4));
						Article a = new Article(citingID, title, year);
						if (this.authorsMap.containsKey(citingID)) {
							a.authorsVec = this.authorsMap.get(citingID);
						}

						citersMap.put(citingID, a);
					} catch (StringIndexOutOfBoundsException e) {
						System.err.println(line + "\t" + fields[2]);

					}

				} else {
					System.err.println("Loader 102: Error\t" + line);
				}
			}
		}

		return citersMap.size();
	}
	
	
	/**
	 * Reads citing;cited;title;date lines. Unlike loadArticles, a short date does not drop the
	 * line; the year just stays 1000. Only the first line for a cited ID creates its article in
	 * citeesMap. A cited ID beginning with 0 gets an article but no Reference. cnt counts every
	 * line read, valid or not, while the return value counts citing IDs with at least one
	 * reference.
	 */
	private int loadReferences(String citedArticles) {
		this.references = new FileIO(new File(this.path + File.separator + citedArticles));
		
		int cnt = 0;
		String line;
		String[] fields;

		while ((line = references.readLine()) != null) {
			fields = line.split(";");
			
			cnt++;

			if (fields.length == 4) {
					String citingID = fields[0];
					String citedID = fields[1];
					String title = fields[2];
					
					int year = 1000;
					try {
						year = Integer.parseInt(fields[3].substring(0, 4));						
					}catch(StringIndexOutOfBoundsException e) {
						System.err.println("Data Format Error: year\t" + "*" + fields[3] + "*" + "\t" + line);						
					}
					
					
					if(!citeesMap.containsKey(citedID)) {
						Article a = new Article(citedID, title, year);
						citeesMap.put(citedID, a);
					}
										
					ArrayList<Reference> refVec = new ArrayList<Reference>();
					if(!citedID.startsWith("0")) {	
						Reference ref = new Reference(citingID, citedID);
						
						if(this.referencesMap.containsKey(citingID)) {
							refVec = this.referencesMap.get(citingID);
						}
												
						refVec.add(ref);
						referencesMap.put(citingID, refVec);
					}
					

			} else {
					System.err.println("Loader loader references: References Error:\t" + line);
			}
			
		}

		System.err.println("# References processed: " + cnt);
		
		return referencesMap.size();
	}
	

	private void merge() {

	}// end merge

	/**
	 * Writes each citing article whose refsMap is non-null, in sorted ID order, as a record with
	 * source CiteSeer. Any existing download.txt is overwritten. An IOException is printed and the
	 * method returns without rethrowing.
	 */
	public void export() {

		Iterator<String> it = citersMap.keySet().iterator();
		try {
			FileWriter fw = new FileWriter(new File(this.path + File.separator + "download.txt"));
			BufferedWriter bw = new BufferedWriter(fw);
			Article a;

			while (it.hasNext()) {
				a = citersMap.get(it.next());
				if (a.getRefsMap() != null) {
					bw.write(a.toFormatedString("CiteSeer"));
				}

			}// end while

			fw.flush();
			bw.flush();
			fw.close();
			bw.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	/**
	 * All loading and exporting happen inside the Loader constructor; the arguments are ignored.
	 */
	public static void main(String[] args) {
		new Loader();
		
		

	}

}
