/*
 * Merges per-slice network summary CSVs with a structural-change metrics CSV into one merged.csv
 * in the given directory. The constructor asks the user to pick files and parses each one into
 * shared maps keyed by a five-part citation key. It then writes one row per key of the
 * change-metrics file: the five node metrics of every slice, in sorted slice order, followed by
 * the raw change-metrics line. parse must run before merge, because merge reads the maps, slice
 * set and header that parse fills.
 */
package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class CSV {

	/**
	 * Citation key to a map from slice name to that slice's five comma-joined node metrics.
	 */
	Map<String, Map<String, String>> key2node_metrics;
	/**
	 * Citation key to the whole raw row of the change-metrics file.
	 */
	Map<String, String> key2change_metrics;
	/**
	 * Sorted slice names, which fix the column order of the merged output.
	 */
	Set<String> slices;
	int total_slices;
	/**
	 * Slice name of the file being parsed, set by parseFile before its rows are stored.
	 */
	String slice;
	String path;
	/**
	 * Header line of the change-metrics file, appended to the end of the merged header.
	 */
	String header_metrics;

	public CSV(String path) {
		this.path = path;
		if (parse()) {
			merge();
		}
	}

	/**
	 * Cancel shows a message and returns false so nothing is merged; the maps are recreated on
	 * each call, dropping earlier results.
	 */
	public boolean parse() {
		JFileChooser jfc = new JFileChooser(path);
		boolean FilesOnly = true;
		jfc.setFileFilter(new FileChooserFileTypeFilter(".csv", "Comma Seperated Values", FilesOnly));
		jfc.setDialogTitle("Select network_summary_*.csv files and the structural_changes_metrics.csv file to merge");
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setMultiSelectionEnabled(true);
		int selection = jfc.showOpenDialog(null);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(null, "File selection is canceled!");
			return false;
		}

		File[] files = jfc.getSelectedFiles();
		key2node_metrics = new TreeMap<String, Map<String, String>>();
		key2change_metrics = new TreeMap<String, String>();
		slices = new TreeSet<String>();
		for (File f : files) {
			parseFile(f);
		}

		return true;
	}

	public void parseFile(File f) {
		FileReader fr = null;
		BufferedReader br = null;

		String fname = f.getName();
		int from = fname.lastIndexOf("_");
		int to = fname.lastIndexOf(".csv");
		// The slice is the text between the last underscore and ".csv": network_summary_2005.csv
		// gives 2005, and structural_changes_metrics.csv gives metrics, which is kept out of the
		// slice set.
		slice = fname.substring(from + 1, to);
		System.err.println("CSV(87): " + slice);
		if (!slice.equals("metrics")) {
			slices.add(slice);
		}
		try {
			fr = new FileReader(f);
			br = new BufferedReader(fr);
			String line = null;
			line = br.readLine();
			if (line != null) {
				// Lines are split on every comma with no quote handling, so column positions hold
				// only when no field contains a comma.
				String[] values = line.split(",");
				// A first header cell of Year marks the change-metrics file; any other header is
				// read as a node summary.
				if (values[0].equals("Year")) {
					header_metrics = line;
					while ((line = br.readLine()) != null) {
						values = line.split(",");
						// The key is columns 25 to 29 joined with commas, with ", " collapsed to
						// "," so it can match node keys; a later duplicate key replaces the
						// earlier row.
						String author = values[25] + ",";
						String year2 = values[26] + ",";
						String source = values[27] + ",";
						String vol = values[28] + ",";
						String page = values[29];
						String key = author + year2 + source + vol + page;
						key = key.replaceAll(", ", ",");
						key2change_metrics.put(key, line);
					}
				} else {
					while ((line = br.readLine()) != null) {
						values = line.split(",");
						String freq = values[0] + ",";
						String burst = values[1] + ",";
						String centrality = values[2] + ",";
						String sigma = values[3] + ",";
						String pagerank = values[4];
						// The node key is columns 6, 7, 9, 10 and 11; the value keeps columns 0 to
						// 4 in the order freq, burst, centrality, sigma, pagerank.
						String key = values[6] + "," + values[7] + "," + values[9] + "," + values[10] + "," + values[11];
						String v = freq + burst + centrality + sigma + pagerank;
						Map<String, String> map = new TreeMap<String, String>();
						// Reuse the key's existing per-slice map so each file adds its slice
						// instead of replacing the others.
						if (key2node_metrics.containsKey(key)) {
							map = key2node_metrics.get(key);
						}
						map.put(this.slice, v);
						key2node_metrics.put(key, map);
					}
				}
			}
			br.close();
			fr.close();

		} catch (FileNotFoundException ex) {
			Logger.getLogger(CSV.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(CSV.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				Logger.getLogger(CSV.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	public void merge() {
		FileWriter fw = null;
		try {

			File output = new File(path + File.separator + "merged.csv");
			fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);

			// Copying the TreeSet into an array fixes one slice order shared by the header and
			// every row.
			total_slices = slices.size();
			String[] _slices = new String[total_slices];
			Iterator s = slices.iterator();
			int i = 0;
			while (s.hasNext()) {
				_slices[i++] = (String) s.next();
			}
			Iterator changers = key2change_metrics.keySet().iterator();
			StringBuilder header = new StringBuilder();
			header.append("Author, Year, Source, Vol, Page,");
			for (String span : _slices) {
				header.append("Freq").append(span).append(",")
							.append("Burst").append(span).append(",")
							.append("Centrality").append(span).append(",")
							.append("Sigma").append(span).append(",")
							.append("PageRank").append(span).append(",");
			}
			header.append(header_metrics);
			bw.write(header.toString() + "\n");
			// Rows come only from change-metrics keys, in sorted key order; node keys absent from
			// that file are not written.
			while (changers.hasNext()) {
				String key = (String) changers.next();
				String change_metrics = key2change_metrics.get(key);
				if (key2node_metrics.containsKey(key)) {
					Map<String, String> map = key2node_metrics.get(key);
					StringBuilder spans = new StringBuilder();
					for (String span : _slices) {
						if (map.containsKey(span)) {
							spans.append(map.get(span)).append(",");
						} else {
							// Five empty fields keep the columns aligned when the key has no row
							// for this slice; with slices 2004 and 2005 and data only in 2005, a
							// row is the key, five blanks, then the 2005 metrics.
							spans.append(",,,,,");
						}
					}
					bw.write(key + "," + spans.toString() + change_metrics + "\n");
				} else {
					StringBuilder fill = new StringBuilder();
					for (int j = 0; j < _slices.length; j++) {
						fill.append(",,,,,");
					}
					bw.write(key + "," + fill.toString() + change_metrics + "\n");
				}
			}

			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			JOptionPane.showMessageDialog(null, "Selected CSV files are successfully merged as " + output.getAbsolutePath() + ".");
		} catch (IOException ex) {
			Logger.getLogger(CSV.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException ex) {
				Logger.getLogger(CSV.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

	}

}
