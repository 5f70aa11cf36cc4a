package edu.rendanor.solvenor.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Reads the "download" data files of a directory, groups their unique records by publication year
 * and writes them into block-sized files.
 * Files are written: base on the publication year and names are in the form of download{Year}_{Nth file}x{Block size}unique.txt
 * The source files must follow the WoS plaintext file formats.
 *
 */
public class FileSplit {
	// Source file directory
	File dir;

	File[] files;

	String dataPath;

	// publication year -> set of records
	Map<String, Set<String>> year2sets;

	// Total number of source records
	int total = 0;

	// Total number of unique source records
	int uniquetotal = 0;

	JTextArea report;

	int blocksize;

	/**
	 * Constructor: performs pre-processing
	 */
	public FileSplit(int blocksize, JTextArea textarea, String dataPath) {
		this.blocksize = blocksize;
		report = textarea;
		this.dataPath = dataPath;
		dir = new File(dataPath);
		if (dir.exists()) {
			files = dir.listFiles();
			year2sets = new TreeMap<String, Set<String>>();
			report.append("SolveNor is pre-processing data files. Please wait ...\n");
			process();
		} else {
			JOptionPane.showMessageDialog(null, "Invalid path: " + dataPath + ".");
		}
	} // Constructor end

	public void process() {
		openfiles(files);
		// keySet() of a TreeMap is never null, so this always reports the year count.
		if (year2sets.keySet() != null) {
			report.append("Years: " + year2sets.keySet().size() + "\n");
		}
		writefiles(blocksize);
		report.append("Unique source records: " + uniquetotal + "\n");
	} // process end

	private void writefiles(int blocksize) {
		Set<String> keyset = year2sets.keySet();
		Iterator it = keyset.iterator();

		while (it.hasNext()) {
			String py =  (String) it.next();
			Set<String> s = year2sets.get(py);
			Iterator itt = s.iterator();

			try {
				int cnt = 0, k = 0;
				// The first file is created before the loop, so every year key, even one with an
				// empty set, yields at least file 0.
				File f = outputFile(py, k, blocksize);
				BufferedWriter bw = new BufferedWriter(new FileWriter(f));
				while (itt.hasNext()) {
					// A new file starts once cnt reaches the next multiple of blocksize; with
					// blocksize 500, records 0-499 go to file 0 and record 500 opens file 1. A
					// blocksize of zero throws ArithmeticException here.
					if ((cnt / blocksize) > k) {
						k++;
						bw.flush();
						bw.close();
						f = outputFile(py, k, blocksize);
						bw = new BufferedWriter(new FileWriter(f));
					}
					String rec = (String) itt.next();
					bw.write(rec);
					uniquetotal++;
					cnt++;
				}
				bw.flush();
				bw.close();
			} catch (IOException ioe) {
				report.append(ioe.getMessage() + "\n");
			}
		} // WHILE end
	} // writefiles end

	private File outputFile(String py, int k, int blocksize) throws IOException {
		// The year text comes straight from the PY line, so the name is checked below to stay
		// inside the source directory.
		File f = new File(dataPath + File.separator + "download" + py + "_" + k + "x" + blocksize + "unique.txt");
		File parent = f.getCanonicalFile().getParentFile();
		// Rejects any year that resolves outside the data directory, such as one holding path
		// separators or "..".
		if (parent == null || !parent.equals(dir.getCanonicalFile())) {
			throw new IOException("Invalid publication year: " + py);
		}
		return f;
	}

	private void openfiles(File[] files) {
		try {
			for (int i = 0; i < files.length; i++) {
				// All input format file should have the "download" prefix
				if (files[i].getName().startsWith("download")) {
					BufferedReader br = new BufferedReader(new FileReader(files[i]));
					String line;
					String rec = "";
					String py = "";
					String vl = "";
					boolean keep = true;

					while ((line = br.readLine()) != null) {
						// Header, version and end markers are dropped; the end marker is added
						// back only when a UT line closes a record.
						if (line.startsWith("XD ") || line.startsWith("FN ") || line.startsWith("VR ") || line.startsWith("ER"))
							continue;
						rec += line + "\n";
						// PY is kept in the record text but skips the VL and UT checks below.
						if (line.startsWith("PY ")) {
							py = line.substring(3);
							continue;
						}
						if (line.startsWith("VL ")) {
							vl = line.substring(3);
						}
						// A UT line closes a record, so records without a UT line are merged into
						// the next one.
						if (line.startsWith("UT ")) {
							rec += "ER\n";
							if (keep) {
								total++;
								Set<String> s = new HashSet<String>();
								// Records with no PY line are grouped under the empty-string key,
								// set from the last PY seen in the file if one came earlier.
								if (year2sets.containsKey(py)) {
									s = year2sets.get(py);
								}
								// Identical record text is stored once per year, which is what
								// makes the output unique.
								s.add(rec);
								year2sets.put(py, s);
							}
							rec = "";
						} // if
					} // while end
					br.close();
				} // if file
			} // for each file end

			File xfile = null;
			String name = null;
			// Source files are renamed with an "x" prefix so the next run no longer reads them;
			// output files ending in unique.txt keep their name.
			for (int i = 0; i < files.length; i++) {
				name = files[i].getName();
				if (name.startsWith("download") && !name.endsWith("unique.txt")) {
					xfile = new File(dataPath + File.separator + "x" + name);
					if (!files[i].renameTo(xfile)) {
						report.append("Unable to rename " + name + " to " + xfile.getName() + ". Rename the file manually.");
					}
				}
			}

		} catch (IOException ioe) {
			report.append(ioe.getMessage() + "\n");
		}
	} // openfiles() end
}
