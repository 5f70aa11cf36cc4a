/*
 * Builds a citation view of a set of articles, taken from a CiteSeer database whenever citeseerDB
 * is non-null and from a local database otherwise. getViewpointImage runs the pipeline on
 * sourceVec. resolveAuthors formats and caches author names, and resolveReferences records each
 * article as a citer along with its reference list and the cited articles it can look up. merge
 * and export then write the citers to downloadInitial.txt in home. forwardExpansion makes a new
 * viewpoint from the articles citing the current citees or citers, shows both sets in the results
 * panel and runs the same pipeline on it. The other methods write full-record listings from either
 * database to files in home.
 */
package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.CSV.Reference;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.data.citeseer.mysql.LocalDB;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Collects citing articles, their authors, references and cited articles from a CiteSeer or local
 * database, and writes the resulting records to the data home directory.
 */
public class CitationViewpoint
{
	
	String home; // data home directory
	
	CiteseerDB citeseerDB;
	
	LocalDB localDB;
	
	/**
	 * If this is still null, resolveAuthors and resolveReferences return null and export writes an
	 * empty downloadInitial.txt.
	 */
	ArrayList<Article> sourceVec;
	
	// map from articleIDs to article (core set)
	Map<String, Article> citersMap;
	
	// cited references (expanded set)
	Map<String, Article> citeesMap;
	
	// map from articleIDs to author Vector
	Map<String, ArrayList<String>> authorsMap;
	
	// map of references
	Map<String, ArrayList<Reference>> referencesMap;
	
	ResultsPanel rsp;
	
	private boolean debug = false;
	
	Map<String, Article> listedArticles;
	
	public CitationViewpoint(String home, LocalDB db, ResultsPanel rsp) {
		this.home = home;
		this.localDB = db;
		this.citeseerDB = null;
		sourceVec = null;
		// TreeMaps keep IDs in string order, so export writes citers sorted as text, with "10"
		// before "9".
		citersMap = new TreeMap<String, Article>();
		citeesMap = new TreeMap<String, Article>();
		authorsMap = new TreeMap<String, ArrayList<String>>();
		referencesMap = new TreeMap<String, ArrayList<Reference>>();
		this.rsp = rsp;
	}
	
	/**
	 * This constructor leaves localDB null, so every branch that tests citeseerDB != null uses
	 * CiteSeer.
	 */
	public CitationViewpoint(String home, CiteseerDB db, ResultsPanel rsp) {
		this.home = home;
		citeseerDB = db;
		sourceVec = null;
		citersMap = new TreeMap<String, Article>();
		citeesMap = new TreeMap<String, Article>();
		authorsMap = new TreeMap<String, ArrayList<String>>();
		referencesMap = new TreeMap<String, ArrayList<Reference>>();
		this.rsp = rsp;
	}
	
	public Map<String, Article> getListedArticles() {
		return listedArticles;
	}
	
	public void setListedArticles(Map<String, Article> listedArticles) {
		this.listedArticles = listedArticles;
	}
	
	/**
	 * A null article throws inside the try and is reported rather than stored. An article whose ID
	 * is already present replaces the earlier one.
	 */
	public void updateCitersMap(Article a) {
		if (citersMap != null) {
			try {
				citersMap.put(a.getID(), a);
			} catch (NullPointerException e) {
				System.err.println("CitationViewpoint(105): Exception when updating citers map.");
			}
		}
	}
	
	/**
	 * Results are cached per ID, so an ID already in citeesMap costs no lookup. IDs the database
	 * cannot find are not stored, so a later call looks them up again.
	 */
	public void updateCiteesMap(String citedReferenceID) {
		if (!citeesMap.containsKey(citedReferenceID)) {
			if (citeseerDB != null) {
				Article citedArticle = citeseerDB.getArticle(citedReferenceID);
				if (citedArticle != null) {
					citedArticle.setAuthors(citeseerDB.getAuthorNames(citedReferenceID));
					citeesMap.put(citedReferenceID, citedArticle);
				}
			} else {
				Article citedArticle = localDB.getArticle(citedReferenceID);
				if (citedArticle != null) {
					citedArticle.setAuthors(localDB.getAuthorNames(citedReferenceID));
					citeesMap.put(citedReferenceID, citedArticle);
				}
			}
		}
	}
	
	/**
	 * Names are formatted and stored only the first time an ID is seen. For a null ID, or one
	 * already in authorsMap, the list returned is empty and the stored entry stays unchanged.
	 */
	public ArrayList<String> updateAuthorsMap(String ArticleID, ArrayList<String> authorNames) {
		ArrayList<String> v = new ArrayList<String>();
		if (ArticleID == null) return v;
		if ((authorsMap != null) && !authorsMap.containsKey(ArticleID)) {
			for (String s : authorNames)
				v.add(formateAuthorName(s));
			authorsMap.put(ArticleID, v);
		}
		return v;
	}
	
	/**
	 * Every ID becomes a Reference from citingID, including IDs that resolveReferences counted as
	 * malformed. A second call for the same citingID replaces the earlier list.
	 */
	public void updateReferencesMap(String citingID, ArrayList<String> refIDsVec) {
		if (citingID == null || refIDsVec == null) { return; }
		ArrayList<Reference> refsVec = new ArrayList<Reference>();
		for (Object o : refIDsVec) {
			String citedID = (String) o;
			refsVec.add(new Reference(citingID, citedID));
		}
		
		if (referencesMap == null) referencesMap = new TreeMap<String, ArrayList<Reference>>();
		referencesMap.put(citingID, refsVec);
	}
	
	/**
	 * Formats a name as the last token followed by the initials of all preceding tokens,
	 * e.g. "First Middle Last" becomes "Last, FM".
	 * 
	 * @param name
	 * @return the formatted name
	 */
	public String formateAuthorName(String name) {
		String formattedName = "";
		
		// A single token such as "Plato" gives "Plato, " with no initials, and a blank name gives
		// ", ". A null name throws NullPointerException.
		String[] items = name.trim().split("\\s+");
		for (int i = 0; i < items.length - 1; i++) {
			formattedName += items[i].substring(0, 1);
		}
		return items[items.length - 1] + ", " + formattedName;
	}
	
	// merge citersMap and referencesMap
	public void merge() {
		// Counts citers that have no entry in referencesMap; putting an article back under its own
		// ID leaves the contents of citersMap as they were.
		Iterator it = citersMap.keySet().iterator();
		int cnt = 0;
		while (it.hasNext()) {
			Article a = citersMap.get(it.next());
			String id = a.getID();
			if (referencesMap.containsKey(id)) {
				citersMap.put(a.getID(), a);
			} else {
				cnt++;
			}
		}
		if (debug) System.err.println("CitationViewpoint: " + cnt + " articles have no references.");
	}
	
	// write the viewpoint's citers, as resolved from sourceVec, to data directory as
	// "downloadInitial.txt". Each call overwrites the file in the data home directory.
	public void export() {
		// Each non-null citer is written in CiteSeer format in ID order; an IOException is
		// printed, not thrown.
		Map map = citersMap;
		Iterator it = map.keySet().iterator();
		Article a;
		try {
			FileWriter fw = new FileWriter(home + File.separator + "downloadInitial.txt");
			System.err.println("CitationViewpoint(230): " + home);
			BufferedWriter bw = new BufferedWriter(fw);
			while (it.hasNext()) {
				a = (Article) map.get(it.next());
				if (a != null) bw.write(a.toFormatedString("CiteSeer"));
			}
			fw.flush();
			bw.flush();
			fw.close();
			bw.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	// replaces each article's authors with names formatted by formateAuthorName
	public ArrayList<Article> resolveAuthors(ArrayList<Article> articlesVec) {
		// Null entries are dropped. Articles whose author lookup returns null keep their current
		// authors but still go into the result.
		if (articlesVec == null) return null;
		ArrayList<Article> v = new ArrayList<Article>();
		if (citeseerDB != null) {
			try {
				for (Article a : articlesVec) {
					if (a != null) {
						ArrayList<String> auVec = citeseerDB.getAuthorNames(a.getID());
						if (auVec != null) a.setAuthors(updateAuthorsMap(a.getID(), auVec));
						v.add(a);
					}
				}
			} catch (ClassCastException X) {
				X.printStackTrace();
			}
		} else {
			// using local database
			try {
				for (Article a : articlesVec) {
					if (a != null) {
						ArrayList<String> auVec = localDB.getAuthorNames(a.getID());
						if (auVec != null) a.setAuthors(updateAuthorsMap(a.getID(), auVec));
						v.add(a);
					}
				}
			} catch (ClassCastException X) {
				X.printStackTrace();
			}
		}
		return v;
	}
	
	/**
	 * The results land in citeesMap, referencesMap and citersMap, which merge, export and summary
	 * read afterwards.
	 */
	public ArrayList resolveReferences(ArrayList articlesVec, CiteseerDB db) {
		if (articlesVec == null) return null;
		ArrayList<Article> v = new ArrayList<Article>();
		int mal = 0; // counter for malformed citation items
		Iterator it = articlesVec.iterator();
		Object o;
		Article a;
		while (it.hasNext()) {
			o = it.next();
			a = (Article) o;
			ArrayList<String> refIDsVec = db.getReferenceIDs(a.getID());
			if (refIDsVec != null) {
				String citedID = null;
				Iterator i2 = refIDsVec.iterator();
				while (i2.hasNext()) {
					o = i2.next();
					citedID = (String) o;
					try {
						// This is only a check. A cited ID that is not an integer, such as "12a",
						// is counted as malformed and not looked up, yet it still stays in the
						// list passed to updateReferencesMap.
						Integer.parseInt(citedID); // format
						
						updateCiteesMap(citedID); // update
						
					} catch (NumberFormatException e) {
						System.err.println("Malformed citedID in metadata: " + a.getID() + "\tcitedID:\t" + citedID);
						mal++;
					}
					
				}
				
				updateReferencesMap(a.getID(), refIDsVec);
			}
			// Every article is recorded as a citer, whether or not the database returned
			// references for it.
			updateCitersMap(a);
		}
		if (debug) System.err.println("Total malformed citations:\t" + mal);
		return v;
	}
	
	/**
	 * Follows the same steps as the CiteseerDB overload, with reference IDs taken from the local
	 * database; updateCiteesMap still chooses its database from the fields.
	 */
	public ArrayList resolveReferences(ArrayList articlesVec, LocalDB db) {
		if (articlesVec == null) return null;
		ArrayList<Article> v = new ArrayList<Article>();
		int mal = 0; // counter for malformed citation items
		Iterator it = articlesVec.iterator();
		Object o;
		Article a;
		while (it.hasNext()) {
			o = it.next();
			a = (Article) o;
			ArrayList<String> refIDsVec = db.getReferenceIDs(a.getID());
			if (refIDsVec != null) {
				String citedID = null;
				Iterator i2 = refIDsVec.iterator();
				while (i2.hasNext()) {
					o = i2.next();
					citedID = (String) o;
					try {
						Integer.parseInt(citedID); // format
						updateCiteesMap(citedID); // update
					} catch (NumberFormatException e) {
						System.err.println("Malformed citedID in metadata: " + a.getID() + "\tcitedID:\t" + citedID);
						mal++;
					}
				}
				updateReferencesMap(a.getID(), refIDsVec);
			}
			updateCitersMap(a);
		}
		if (debug) System.err.println("Total malformed citations:\t" + mal);
		return v;
	}
	
	
	/**
	 * The order matters. Authors are resolved first so citers carry formatted names, and
	 * resolveReferences must fill the maps before merge counts against them. export writes the
	 * citers last.
	 */
	public void getViewpointImage() {
		// resove authors
		ArrayList v = sourceVec;
		v = resolveAuthors(v);
		if (citeseerDB != null) {
			v = resolveReferences(v, citeseerDB);
			merge();
			export();
		} else {
			v = resolveReferences(v, localDB);
			merge();
			export();
		}
	}
	
	public void downloadFullRecords(String title, CiteseerDB db) {
		
		db.fillFullRecords();
		Map<String, Article> map = db.getListedArticles();
		
		Iterator it = map.keySet().iterator();
		Article a;
		try {
			// The output name is download_ex0_ followed by the title; each non-null listed article
			// is written in CiteSeer format in key order.
			FileWriter fw = new FileWriter(home + File.separator + "download_ex0_" + title.replace("\\s+", "_") + ".txt");
			BufferedWriter bw = new BufferedWriter(fw);
			while (it.hasNext()) {
				a = map.get(it.next());
				if (a != null) {
					bw.write(a.toFormatedString("CiteSeer"));
				}
			}
			fw.flush();
			bw.flush();
			fw.close();
			bw.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
	}
	
	/** Get the list of articles related to the topic with the given keyword
	 * @param title keyword or phrase
	 * 
	 */
	public void getFullRecords(String title, LocalDB db) {
		
		Map map = db.getFullRecords(title);
		
		Iterator it = map.keySet().iterator();
		Article a;
		try {
			// This writes the same downloadInitial.txt as export, so whichever runs last decides
			// its contents.
			FileWriter fw = new FileWriter(home + File.separator  + "downloadInitial.txt");
			BufferedWriter bw = new BufferedWriter(fw);
			while (it.hasNext()) {
				a = (Article) map.get(it.next());
				if (a != null) {
					bw.write(a.toFormatedString("CiteSeer"));
				}
			}
			fw.flush();
			bw.flush();
			fw.close();
			bw.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
	}
	
	/**
	 * Uses CiteSeer when citeseerDB is set and the local database otherwise, then writes the
	 * expanded set to a file named download_Expanded_ followed by the title.
	 */
	public void getCitedbyFullRecords(String title) {
		Map map = null;
		if (citeseerDB != null) {
			map = citeseerDB.getFullRecordsWithCitedbyExpansion(title);
		} else {
			map = localDB.getFullRecordsWithCitedbyExpansion(title);
		}
		Iterator it = map.keySet().iterator();
		Article a;
		try {
			FileWriter fw = new FileWriter(home + File.separator + "download_Expanded_" + title.replace("\\s+", "") + ".txt");
			BufferedWriter bw = new BufferedWriter(fw);
			while (it.hasNext()) {
				a = (Article) map.get(it.next());
				if (a != null) {
					bw.write(a.toFormatedString("CiteSeer"));
				}
			}
			fw.flush();
			bw.flush();
			fw.close();
			bw.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Reports entries, not items. With two citers holding five references between them, "#
	 * references" shows 2, because referencesMap keeps one list per citer.
	 */
	public String summary() {
		StringBuffer buf = new StringBuffer();
		
		buf.append("# citers: ");
		buf.append(citersMap.size());
		buf.append("\t# authors: ");
		buf.append(authorsMap.size());
		buf.append("\t# references: ");
		buf.append(referencesMap.size());
		buf.append("\t# citees: ");
		buf.append(citeesMap.size());
		return buf.toString();
	}
	
	public CitationViewpoint forwardExpansion(String ExpansionMode) {
		
		// Moves the current downloadInitial.txt to source-download.bak before the new viewpoint's
		// export writes a fresh one. A failed rename only shows a dialog, and the expansion goes
		// on.
		File file = new File(home + File.separator + "downloadInitial.txt");
		if (file.exists() && !file.renameTo(new File(home + File.separator + "source-download.bak"))) {
			JOptionPane.showMessageDialog(null, "Failed to rename 'download.txt' to 'source-download.txt'.Check your data directory and try again.");
			System.err.println("CitationViewpoint(506): " + file.getAbsolutePath());
		}
		
		CitationViewpoint c = null;
		if (citeseerDB != null) {
			c = new CitationViewpoint(home, citeseerDB, rsp);
		} else {
			c = new CitationViewpoint(home, localDB, rsp);
		}
		// The mode "articles" expands from the citers; any other value, compared case-sensitively,
		// expands from the cited articles.
		Map sourceMap = citeesMap;
		if (ExpansionMode.equals("articles")) sourceMap = citersMap;
		c.sourceVec = sourceVec; // copy it over
		
		String id;
		ArrayList<String> citerIDsVec;
		ArrayList<Article> expVec;
		Iterator it = sourceMap.keySet().iterator();
		// A set, so that an article citing several sources is fetched only once.
		Set<String> uniqueIDsSet = new HashSet<String>(); // union set of
		// citers IDs
		if (citeseerDB != null) {
			// merging citers ids
			while (it.hasNext()) {
				id = (String) it.next();
				citerIDsVec = citeseerDB.getCiterIDs(id);
				uniqueIDsSet.addAll(citerIDsVec);
			}
			
			// expand
			expVec = citeseerDB.getArticles(getVec(uniqueIDsSet));
			
			// update display
			ArrayList<Article> vs[] = new ArrayList[2];
			vs[0] = sourceVec;
			vs[1] = expVec;
			Color[] cs = { Color.black, Color.blue };
			// The panel receives two lists: the previous sources in black and the expanded
			// articles in blue.
			rsp.refresh(vs, cs);
			
			// update viewpoint
			c.sourceVec = expVec;
		} else {
			while (it.hasNext()) {
				id = (String) it.next();
				citerIDsVec = localDB.getCiterIDs(id);
				uniqueIDsSet.addAll(citerIDsVec);
			}
			
			// expand
			expVec = localDB.getArticles(getVec(uniqueIDsSet));
			
			// update display
			ArrayList vs[] = { sourceVec, expVec };
			Color[] cs = { Color.black, Color.blue };
			rsp.refresh(vs, cs);
			
			// update viewpoint
			c.sourceVec = expVec;
		}
		
		// export an updated viewpoint Image based on the expanded dataset.
		c.getViewpointImage();
		// The returned viewpoint has already run getViewpointImage on the expanded articles, so
		// its maps are filled and downloadInitial.txt holds its citers.
		return c;
	}
	
	/**
	 * Builds the expanded set with one database call on the title instead of walking citer IDs.
	 * The returned viewpoint only has sourceVec set, and its maps stay empty until
	 * getViewpointImage is called on it.
	 */
	public CitationViewpoint forwardExpansionFast(String title, String ExpansionMode) 
	{
		File file = new File(home + File.separator + "downloadInitial.txt");
		if (file.exists() && !file.renameTo(new File(home + File.separator + "source-download.bak"))) 
		{
			JOptionPane.showMessageDialog(null, "Failed to rename 'download.txt' to 'source-download.txt'.Check your data directory and try again.");
			System.err.println("CitationViewpoint(545): " + file.getAbsolutePath());
		}
		
		
		if (citeseerDB != null) 
		{
			CitationViewpoint c = new CitationViewpoint(home, citeseerDB, rsp);
			
			Map sourceMap = citeesMap;
			if (ExpansionMode.equals("articles")) sourceMap = citersMap;
			c.sourceVec = sourceVec; // copy it over
		
			ArrayList<Article> expVec;
			
			// expand articles using titles
			expVec = citeseerDB.getCitedbyWithTitles(title);
			
			// update display
			ArrayList<Article>[] vs = new ArrayList[2];
			vs[0] = sourceVec;
			vs[1] = expVec;
			Color[] cs = { Color.black, Color.blue };
			rsp.refresh(vs, cs);
			
			// update viewpoint
			c.sourceVec = expVec;
			return c;
		} 
		else
		{
			CitationViewpoint c = new CitationViewpoint(home, localDB, rsp);
			
			Map sourceMap = citeesMap;
			if (ExpansionMode.equals("articles")) sourceMap = citersMap;
			c.sourceVec = sourceVec; // copy it over
		
			ArrayList<Article> expVec;
			
			// expand articles using titles
			expVec = localDB.getCitedbyWithTitles(title);
			
			// update display
			ArrayList<Article>[] vs = new ArrayList[2];
			vs[0] = sourceVec;
			vs[1] = expVec;
			Color[] cs = { Color.black, Color.blue };
			rsp.refresh(vs, cs);
			
			// update viewpoint
			c.sourceVec = expVec;
			return c;
		}
	}
	
	/**
	 * Copies the set into a list in the set's iteration order, which a HashSet does not define.
	 */
	private ArrayList<String> getVec(Set<String> s) 
	{
		ArrayList<String> v = new ArrayList<String>();
		Iterator i = (s).iterator();
		while (i.hasNext()) 
		{
			v.add((String) i.next());
		}
		return v;
	}
	
	public ArrayList<String> mergeVec(ArrayList<String> v1, ArrayList<String> v2) 
	{
		// Appends v2 to v1 in place and returns v1 whether or not anything was added; duplicates
		// are kept.
		if (v1.addAll(v2)) return v1;
		return v1;
	}
}
