/*
 * Reads Scopus export files, turns each data row into a ScopusCompleteFormat record, converts the
 * records with ScopusCompleteFormat.scopus2wos and writes them out one per line in ISI Export
 * format. While reading the tab-delimited form it also fills scopus_keys, which maps a
 * volume/issue/start-page key to the record's link; getScopusKeys exposes that map after
 * construction. main uses those keys to compare Scopus against ScienceDirect and writes the keys
 * found in only one of the two sources to two CSV files. A second reader, parse, maps a
 * comma-separated export with the Ostermiller CSVParser but is not on the conversion path.
 */
package solvenor.io.data.scopus;

import solvenor.io.data.sciencedirect.ScienceDirect;
import solvenor.io.data.wos.WOSRec;

import com.Ostermiller.util.CSVParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class ScopusCSVReader {
	/**
	 * Keyed by "v_<volume>_i_<issue>_p_<start page>" with record links as values; the TreeMap
	 * keeps keys sorted, so main's CSV files list them in order, and a later record with the same
	 * key replaces the earlier link.
	 */
	Map<String, String> scopus_keys;

	/**
	 * The argument is not read: input and output paths are built from the base directory, which is
	 * why main can pass null.
	 */
	public ScopusCSVReader(String fileAbsolutePath) {
		String base = "C:\\+RESEARCH\\papers\\journals\\2008\\DKE\\Data\\Scopus";
		String file = base + File.separator + "DKE872-complete format-TAB.txt";
		// The map must exist before convert runs, because parseTabDelimited adds to it.
		scopus_keys = new TreeMap();
		convert(file, base + File.separator + "download_scopus_dke.txt");
	}

	/**
	 * Converts one tab-delimited Scopus file of the input directory into the ISI Export file
	 * download_scopus_<index>.txt in the output directory.
	 */
	public ScopusCSVReader(File in, File outDir, int index) {
		scopus_keys = new TreeMap();
		convert(in.getAbsolutePath(), outDir + File.separator + "download_scopus_" + index + ".txt");
	}

	/**
	 * Does the work for both constructors: parse, convert to WOS records, then write one ISI
	 * Export record per line, overwriting any existing output file.
	 */
	private void convert(String file, String output) {
		Vector<ScopusCompleteFormat> scopus_recs = parseTabDelimited(file);
		// parseTabDelimited returns null on any error, and nothing is written then.
		if (scopus_recs == null) {
			return;
		}
		ArrayList<WOSRec> wos = ScopusCompleteFormat.scopus2wos(new ArrayList<ScopusCompleteFormat>(scopus_recs));
		try {
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);
			for (WOSRec w : wos) {
				bw.write(w.toISIExportFormat() + "\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			System.err.println("ScopusCSVReader(48): " + e.getMessage());
		}

	}

	public Map<String, String> getScopusKeys() {
		return scopus_keys;
	}

	/**
	 * Returns one record per data row of a tab-separated file whose first line is a header; each
	 * column index maps to a fixed field, and unlisted columns such as 6, 16, 17, 19, 21 to 28,
	 * 30, 31 and 36 onward are ignored. Any exception, such as an unreadable file, is printed and
	 * yields null.
	 */
	public Vector<ScopusCompleteFormat> parseTabDelimited(String file) {
		Vector<ScopusCompleteFormat> records = new Vector();
		try {
			ScopusCompleteFormat rec = null;
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String row = null;
			row = br.readLine();//skip the first row
			String[] col = null;
			int size = 0;

			int max = 0;
			// readLine runs before the count test, so at most 5001 data rows are processed after
			// the header.
			while ((row = br.readLine()) != null && max <= 5000) {
				max++;
				rec = new ScopusCompleteFormat();
				// split drops trailing empty strings, so a row ending in empty cells yields fewer
				// columns, and the setters for those columns are never called.
				col = row.split("\\t");
				size = col.length;
				for (int i = 0; i < size; i++) {
					switch (i) {
					case 0:
						if (col[i] != null) {
							rec.setAuthors(col[i].replaceAll("\"", ""));
						}
						break;
					case 1:
						rec.setTitle(col[i]);
						break;
					case 2:
						rec.setYear(col[i]);
						break;
					case 3:
						rec.setSource(col[i]);
						break;
					case 4:
						rec.setVolume(col[i]);
						break;
					case 5:
						rec.setIssue(col[i]);
						break;
					case 7:
						rec.setPageStart(col[i]);
						break;
					case 8:
						rec.setPageEnd(col[i]);
						break;
					case 9:
						rec.setPageCnt(col[i]);
						break;
					case 10:
						// An empty citation cell becomes "0", so two adjacent tabs at index 10
						// still give a count of "0".
						String tc = "0";
						if (col[i] != null && col[i].length() > 0) {
							tc = col[i];
						}
						rec.setCitationCount(tc);
						break;
					case 11:
						rec.setLink(col[i]);
						break;
					case 12:
						rec.setAffiliations(col[i].replaceAll("\"", ""));
						break;
					case 13:
						if (col[i] != null) {
							rec.setAbstract(col[i].replaceAll("\"", ""));
						}
						break;
					case 14:
						rec.setAuthorKeywords(col[i]);
						break;
					case 15:
						rec.setIndexKeywords(col[i]);
						break;
					case 18:
						rec.setTradeNames(col[i]);
						break;
					case 20:
						//strip the enclosing quotes
						if (col[i].length() > 2) {
							String ref = col[i].substring(1, col[i].length() - 1);
							rec.setReferences(ref);
						}
						break;
					case 29:
						rec.setISSN(col[i]);
						break;
					case 32:
						rec.setDOI(col[i]);
						break;
					case 33:
						rec.setLanguage(col[i]);
						break;
					case 34:
						rec.setAbbreviatedSourceTitle(col[i]);
						break;
					case 35:
						rec.setType(col[i]);
						break;
					default: //do nothing
						break;
					}
				}
				// Records from 2008 are neither returned nor keyed.
				if (!rec.year.equals("2008")) {
					records.add(rec);
					// Plus signs in the issue become hyphens: volume 64, issue "1+2" and start
					// page 33 give the key v_64_i_1-2_p_33.
					String key = "v_" + rec.volume + "_i_" + rec.issue.replaceAll("\\+", "-") + "_p_" + rec.page_start;
					scopus_keys.put(key, rec.link);
				}
				rec = new ScopusCompleteFormat();
			}
			br.close();
			fr.close();
			return records;
		} catch (Exception e) {
			System.err.println("ScopusCSVReader 190: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Reads a comma-separated export with CSVParser; the switch labels are 1-based (j + 1), one
	 * higher than the tab reader's indices. Only rows 1 to 4 after header row 0 are read, each
	 * record is printed to stderr, and any exception returns null without a message.
	 */
	public Vector<ScopusCompleteFormat> parse(String file) {
		Vector<ScopusCompleteFormat> records = new Vector();
		try {
			FileReader fr = new FileReader(file);
			String[][] values = CSVParser.parse(fr);

			ScopusCompleteFormat rec = new ScopusCompleteFormat();
			for (int i = 1; i < 5; i++) {
				for (int j = 0; j < values[i].length; j++) {
					switch (j + 1) {
					case 1:
						rec.setAuthors(values[i][j]);
						break;
					case 2:
						rec.setTitle(values[i][j]);
						break;
					case 3:
						rec.setYear(values[i][j]);
						break;
					case 4:
						rec.setSource(values[i][j]);
						break;
					case 5:
						rec.setVolume(values[i][j]);
						break;
					case 6:
						rec.setIssue(values[i][j]);
						break;
					case 8:
						rec.setPageStart(values[i][j]);
						break;
					case 9:
						rec.setPageEnd(values[i][j]);
						break;
					case 10:
						rec.setPageCnt(values[i][j]);
						break;
					case 11:
						rec.setCitationCount(values[i][j]);
						break;
					case 12:
						rec.setLink(values[i][j]);
						break;
					case 13:
						rec.setAffiliations(values[i][j]);
						break;
					case 14:
						rec.setAbstract(values[i][j]);
						break;
					case 15:
						rec.setAuthorKeywords(values[i][j]);
						break;
					case 16:
						rec.setIndexKeywords(values[i][j]);
						break;
					case 19:
						rec.setTradeNames(values[i][j]);
						break;
					case 21:
						rec.setReferences(values[i][j]);
						break;
					case 30:
						rec.setISSN(values[i][j]);
						break;
					case 33:
						rec.setDOI(values[i][j]);
						break;
					case 34:
						rec.setLanguage(values[i][j]);
						break;
					case 35:
						rec.setAbbreviatedSourceTitle(values[i][j]);
						break;
					case 36:
						rec.setType(values[i][j]);
						break;
					default: //do nothing
						break;
					}
				}
				records.add(rec);
				System.err.println(rec.toString());
				rec = new ScopusCompleteFormat();
			}
			fr.close();
			return records;
		} catch (Exception e) {
		}
		return null;
	}

	public static void main(String[] args) {
		// Builds scopus_keys from the fixed Scopus file before the ScienceDirect key map is
		// fetched for comparison.
		ScopusCSVReader r = new ScopusCSVReader(null);
		Map<String, String> scopus = r.getScopusKeys();
		System.err.println("Total Scopus records: " + scopus.size());
		ScienceDirect s_d = new ScienceDirect();
		Map<String, String> sd = s_d.getScienceDirectKeys();
		System.err.println("Total ScienceDirect records: " + sd.size());
		try {
			FileWriter fw = new FileWriter("mssing_items_in_science-direct.csv");
			BufferedWriter bw = new BufferedWriter(fw);
			// Writes each Scopus key that is absent from the ScienceDirect map, together with its
			// Scopus link, as one "key,link" line.
			Iterator it1 = scopus.keySet().iterator();
			while (it1.hasNext()) {
				String k = (String) it1.next();
				if (!sd.containsKey(k)) {
					String v = scopus.get(k);
					bw.write(k + "," + v + "\n");
				}
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {

		}

		try {
			FileWriter fw = new FileWriter("mssing_items_in_scopus.csv");
			BufferedWriter bw = new BufferedWriter(fw);
			// Runs the reverse direction: it writes the ScienceDirect keys absent from Scopus,
			// each with its ScienceDirect value.
			Iterator it2 = sd.keySet().iterator();
			while (it2.hasNext()) {
				String k = (String) it2.next();
				if (!scopus.containsKey(k)) {
					String v = sd.get(k);
					bw.write(k + "," + v + "\n");
				}
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
		}

	}
}
