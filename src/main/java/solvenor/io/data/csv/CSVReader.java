/*
 * Reads lines holding a document id and a term, separated by a tab or comma, and groups the terms
 * under each id. It then numbers documents and terms in sorted order, builds a 0/1
 * document-by-term matrix, and writes it as an @relation/@attribute/@DATA text file. The
 * constructor runs load, id_lookup, fill_matrix and export in that order, and each step reads
 * fields filled by the step before it. getContent is a separate static helper that gathers
 * non-blank lines from .csv files in a directory.
 */
package solvenor.io.data.csv;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class CSVReader {
	/**
	 * Maps each document id to the sorted set of its terms, so a repeated (id, term) pair is kept
	 * once.
	 */
	Map<String, Set<String>> map = new TreeMap<String, Set<String>>();
	Set<String> unique_terms = new TreeSet<String>();
	/**
	 * Indices are stored as decimal strings and parsed back with Integer.parseInt in fill_matrix.
	 */
	Map<String, String> doc_id_lookup = new TreeMap<String, String>();
	Map<String, String> term_id_lookup = new TreeMap<String, String>();
	/**
	 * doc_name[i] is the id of matrix row i and term_name[j] the term of column j, the inverse of
	 * the two lookups.
	 */
	String[] doc_name;
	String[] term_name;
	int n_terms;
	int n_docs;
	int[][] matrix;

	public CSVReader() {
		File csv = new File("C:\\+DATA\\TermWatch\\SDSS\\SDSS_TW_terms.csv");
		load(csv);
		id_lookup();
		fill_matrix();

		export("C:\\+DATA\\TermWatch\\SDSS\\SDSS_TW_terms.arff");
	}

	public void load(File csvFile) {
		try {
			Set<String> set = null;
			FileReader fr = new FileReader(csvFile);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			String[] pair = null;
			while ((line = br.readLine()) != null) {
				// Only the first two fields are used, so "d1,x,y" gives id d1 and term x. A line
				// with fewer than two fields throws ArrayIndexOutOfBoundsException, which the
				// IOException handler does not catch.
				pair = line.split("[\t,]");
				String id = pair[0];
				String term = pair[1];
				if (map.containsKey(id)) {
					set = map.get(id);
				} else {
					set = new TreeSet<String>();
				}
				set.add(term);
				map.put(id, set);
				unique_terms.add(term);
			}

			br.close();
			fr.close();
		} catch (IOException e) {
			// After a read error the stack trace is printed and whatever was loaded so far is
			// kept.
			e.printStackTrace();
		}
	}

	public void id_lookup() {
		doc_name = new String[map.size()];
		term_name = new String[unique_terms.size()];

		// Because map is a TreeMap and unique_terms a TreeSet, indices follow string order: ids
		// "d10" and "d2" get 0 and 1.
		Iterator it = map.keySet().iterator();
		int cnt = 0;
		while (it.hasNext()) {
			String id = (String) it.next();
			String number = String.valueOf(cnt);
			doc_id_lookup.put(id, number);
			doc_name[cnt] = id;
			cnt++;
		}
		it = unique_terms.iterator();
		cnt = 0;
		while (it.hasNext()) {
			String t = (String) it.next();
			String number = String.valueOf(cnt);
			term_id_lookup.put(t, number);
			term_name[cnt] = t;
			cnt++;
		}

	}

	public void fill_matrix() {
		n_terms = unique_terms.size();
		n_docs = map.size();
		System.err.println("#terms\t" + n_terms);
		System.err.println("#docs\t" + n_docs);
		matrix = new int[n_docs][n_terms];
		// init matrix;
		for (int i = 0; i < n_docs; i++) {
			for (int j = 0; j < n_terms; j++) {
				matrix[i][j] = 0;
			}
		}

		// Only presence is marked, not counts. For example, {d1:[a,b], d2:[b]} gives rows [1,1]
		// and [0,1].
		Iterator it = map.keySet().iterator();
		int row, col;
		Iterator is = null;
		while (it.hasNext()) {
			String docID = (String) it.next();
			String docNumber = doc_id_lookup.get(docID);
			row = Integer.parseInt(docNumber);
			Set set = map.get(docID);
			is = set.iterator();
			while (is.hasNext()) {
				String term = (String) is.next();
				col = Integer.parseInt(term_id_lookup.get(term));
				matrix[row][col] = 1;
			}
		}

	}

	/**
	 * Writes one numeric attribute per term, then a "doc" attribute listing every id, then one
	 * data line per document: its 0/1 values followed by its id, such as "1,1,d1".
	 */
	public void export(String filename) {
		File out = new File(filename);
		try {
			FileWriter fw = new FileWriter(out);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("@relation solvenor\n\n");
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < term_name.length; i++) {
				buf.append("@attribute \"" + term_name[i] + "\"\tnumeric\n");
			}
			bw.write(buf.toString());

			buf = new StringBuffer();
			for (int i = 0; i < doc_name.length; i++) {
				buf.append(doc_name[i]);
				// A comma goes between ids but not after the last one, so the braces read {d1,d2}.
				if (i < doc_name.length - 1)
					buf.append(",");
			}
			bw.write("@attribute doc {" + buf.toString() + "}\n");

			bw.write("\n@DATA\n");
			buf = new StringBuffer();
			for (int i = 0; i < n_docs; i++) {
				for (int j = 0; j < n_terms; j++) {
					buf.append(matrix[i][j] + ",");
				}
				buf.append(doc_name[i] + "\n");
				bw.write(buf.toString());
				buf = new StringBuffer();
			}

			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new CSVReader();
	}

	/**
	 * Returns the record lines of the .csv files in the directory, as they stand in the files
	 * ("uid","year",...,"author","title","abstract"); the first line of each file is its header.
	 */
	public static ArrayList<String> getContent(String inDirPath) {
		ArrayList<String> lines = new ArrayList<String>();
		File[] files = new File(inDirPath).listFiles();
		// listFiles gives null when the path is not a readable directory, and an empty list is
		// returned in that case.
		if (files == null) return lines;
		for (File f : files) {
			// The extension test ignores case, so ".CSV" files are included too.
			if (!f.getName().toLowerCase().endsWith(".csv")) continue;
			try {
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = br.readLine(); // header
				while ((line = br.readLine()) != null) {
					// Blank or whitespace-only lines are dropped. Lines from different files are
					// appended in the order listFiles returns the files.
					if (line.trim().length() > 0) lines.add(line);
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return lines;
	}

}
