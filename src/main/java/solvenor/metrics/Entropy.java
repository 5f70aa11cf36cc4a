package solvenor.metrics;

import edu.rendanor.solvenor.io.Log;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.util.timeseries.LineChart;

import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;

public class Entropy {

	String projectHome = "C:\\+DATA\\Terrorism II 1990-2006\\Project\\keywords";

	Set<String> uniqueYearsSet;

	Map<String, int[]> termXyear;

	float[] termFreqSubtotal;

	int years;

	int max_year;

	int min_year;

	File[] files;

	float grand_total;

	String[] keys;

	double[] values;

	String dir;

	Set<String> entropy;

	Set<String> relative_entropy;

	Log log;
	
	boolean Fulltext;

	/**
	 * When initialized, if the file path is a directory, all files under this
	 * folder will be analyzed; otherwise, only this indicated file will be
	 * represented as a corpus unit.
	 * 
	 * @param path
	 * @param csv
	 *            not used here
	 */
	public Entropy(String path, boolean csv) {
		init();
		File f = new File(path);
		if (f.isDirectory()) {
			this.dir = path;
		} else {
			this.dir = f.getParent();
			this.files = new File[1];
			files[0] = f;
		}
	}

	public boolean IsReady() {
		if (null == keys || keys.length == 0) {
			return false;
		}
		return true;
	}

	public void start() {
		process(false);
		computeTermEntropy();
		computeTermRelativeEntropy();

		log.close();
	}

	public void setFulltextMode(boolean fulltext) {
		this.Fulltext = fulltext;
	}
	
	public Set getEntropySet() {
		return this.entropy;
	}

	/**
	 * Popup a small window to show the results.
	 */
	public void showChart() {
		LineChart lc = new LineChart("Entropy");
		lc.addDataSeries("Entropy", keys, values);
		lc.setChart();
		ChartPanel cPanel = lc.getChartPanel();
		cPanel.setPreferredSize(new Dimension(800, 500));
		JFrame win = new JFrame("Entropy: " + dir);
		Container c = win.getContentPane();

		c.add(cPanel);
		win.pack();
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setLocationRelativeTo(null);
		win.setVisible(true);
	}

	public void init() {
		log = new Log(this.getClass().getName(), 0, true);
		grand_total = (float) 0.0;

		uniqueYearsSet = new TreeSet<String>();
		termXyear = new TreeMap();
		entropy = new HashSet();
		relative_entropy = new HashSet();
		Fulltext = false;
	}
	

	/**
	 * Process source files to build a term-year matrix or a file in the CSV
	 * format
	 * 
	 * @param csv
	 *            is the format when formated as CSV like
	 *            <code>YEAR, COUNT, TERM</code>
	 */
	public void process(boolean csv) {
		if (csv) {
			// process a single CSV file
			File file = selectKeywordFile();
			if (null == file) {
				JOptionPane.showMessageDialog(null,
						"Please select a valid file to proceed.");
				return;
			}

			buildTermYearMatrixCSV(file);
		} else {
			// build the term-year matrix based on the source files
			this.buildTermYearMatrix();
			log.out("\nProcessing " + files.length + " files ......\n");
			int count = 0;
			for (File f : files) {
				count++;
				if(this.Fulltext) {
					this.readFulltextFile(f);
				} else {
					//by default
					this.readPOSFile(f);
				}
				
				if (count % 10 == 0) {
					log.out(count + "\t");
				}
				if (count % 100 == 0) {
					log.out("\n");
				}
			}
		}

		// termFreqSubtotal is indexed by year - min_year, so it must cover the full span including
		// gap years. When no year was found, min_year stays 3000 and max_year 1000, making the
		// span negative, so this falls back to a small array.
		if ((max_year - min_year + 1) > 0) {
			termFreqSubtotal = new float[max_year - min_year + 1];
		} else {
			termFreqSubtotal = new float[uniqueYearsSet.size() + 1];
		}

		log.out("\n# unique terms = " + termXyear.size() + "\n");
		log.out("\nYear\tEntropy\n");
		keys = new String[uniqueYearsSet.size()];
		values = new double[uniqueYearsSet.size()];
		int k = 0;
		Iterator it = uniqueYearsSet.iterator();
		while (it.hasNext()) {
			String y = (String) it.next();
			int year = Integer.parseInt(y);
			float H = computeEntropy(year);
			keys[k] = y;
			values[k] = H;
			k++;

			log.out(y + "\t" + H + "\n");
		}

		log.out("\nYear\tRelative Entropy\n");
		it = uniqueYearsSet.iterator();
		Object[] _years = uniqueYearsSet.toArray();

		exportToGraphML(_years);
	}

	/**
	 * Export the relative entropy between each pair of years as a GraphML
	 * network.
	 * 
	 * @param _years
	 */
	public void exportToGraphML(Object[] _years) {
		File gml = new File(dir + File.separator + "KL-net.gml");
		StringBuffer buf = new StringBuffer();

		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");

		buf
				.append("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
		buf
				.append("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");

		buf
				.append("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
		buf
				.append("<key id=\"edge_year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");

		buf.append("<graph edgedefault=\"undirected\">\n");

		// Node ids are 1-based, so edge endpoints below use index + 1.
		for (int i = 1; i <= _years.length; i++) {
			String y = (String) _years[i - 1];
			buf.append("<node id=\"" + i + "\">\n");
			buf.append("  <data key=\"name\">" + y + "</data>\n");
			buf.append("  <data key=\"year\">" + y + "</data>\n");
			buf.append("</node>\n");
		}

		float RE = 0;
		for (int i = 0; i < _years.length; i++) {
			int y1 = Integer.parseInt((String) _years[i]);
			for (int j = 0; j < _years.length; j++) {
				int y2 = Integer.parseInt((String) _years[j]);
				RE = computeRelativeEntropy(y1, y2);
				float RE2 = computeRelativeEntropy(y1, y2);
				// RE and RE2 are the same call, so symmetricRE is never written out; the weight
				// written is RE for the ordered pair (i, j).
				float symmetricRE = (RE + RE2) / 2;
				buf.append("<edge source=\"" + (i + 1) + "\" target=\""
						+ (j + 1) + "\">\n");
				buf.append("  <data key=\"weight\">" + RE + "</data>\n");
				buf.append("  <data key=\"edge_year\">" + (j + 1) + "</data>\n");
				buf.append("</edge>\n");
				log.out(RE + "\t");
			}
			log.out("\n");
		}

		buf.append("</graph>\n");
		buf.append("</graphml>\n");
		try {
			FileWriter fw = new FileWriter(gml, StandardCharsets.UTF_8);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			log.out("Network exported to file: " + gml.getAbsolutePath()
					+ "\n");
		} catch (IOException e) {
			log.out(e.getMessage() + "\n");
			log.out(buf.toString() + "\n");
		}
	}
	
	
	private File selectKeywordFile() {
		JFileChooser jfc = new JFileChooser();
		int selection = jfc.showOpenDialog(null);
		if (selection == JFileChooser.APPROVE_OPTION) {
			return jfc.getSelectedFile();
		} else {
			return null;
		}
	}

	/**
	 * Compute term-based entropy at different time frame. Save all calculated
	 * term entropy into the file.
	 */
	public void computeTermEntropy() {
		float h;
		float N;
		int[] freq = null;
		int Na;
		File output = new File(dir + File.separator + "term-entropy.csv");
		try {
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);

			String header = "TERM, Entropy, ";
			for (int i = this.min_year; i <= max_year; i++) {
				header += i;
				if (i < this.max_year) {
					header += ",";
				}
			}
			bw.write(header + "," + "Subtotal" + "\n");
			Iterator it = termXyear.keySet().iterator();
			while (it.hasNext()) {
				String term = (String) it.next();
				freq = termXyear.get(term);
				h = 0;
				N = 0;
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < freq.length; i++) {
					Na = freq[i];

					if (Na > 0) {
						h += (Na * (Math.log(Na) / Math.log(2.0)));
						N += Na;
					}

					buf.append(Na + ",");
				}
				// The same entropy formula is used here over a term's years rather than a year's
				// terms. A term spread evenly over 4 years scores 2 bits; a term seen in one year
				// scores 0 and is left out of the entropy set.
				h = (float) (Math.log(N) / Math.log(2.0) - h / N);

				bw.write(term + "," + h + "," + buf.toString() + N + "\n");

				if (h > 0) {
					entropy.add(term);
				}
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			log.out("Entropy(284):" + e.getMessage() + "\n");
		}
	}

	/**
	 * Compute the relative entropy (K-L divergence) of each term's yearly
	 * distribution and save the results into a CSV file.
	 */
	public void computeTermRelativeEntropy() {
		float R = 0;
		float p = 0;
		float q = 0;

		float Na = 0;
		float Nb = 0;

		int[] freq = null;

		File output = new File(dir + File.separator + "relative-term-entropy.csv");
		try {
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);

			String header = "TERM, K-L, ";
			for (int i = this.min_year; i <= max_year; i++) {
				header += i;
				if (i < this.max_year) {
					header += ",";
				}
			}
			bw.write(header + "," + "Subtotal" + "\n");

			Iterator it = termXyear.keySet().iterator();
			while (it.hasNext()) {
				String term = (String) it.next();
				freq = termXyear.get(term);
				R = 0;
				Na = 0;
				StringBuffer buf = new StringBuffer();

				for (int a : freq) {
					Na += a;
					buf.append(a + ",");
				}

				// discard terms that have only one chance to appear
				if (Na < 2) {
					continue;
				}

				// grand_total is zero until computeRelativeEntropy has been called, which happens
				// in process via exportToGraphML.
				Nb = grand_total;

				for (int i = 0; i < freq.length; i++) {
					p = freq[i];
					q = termFreqSubtotal[i];

					if (p > 0) {
						// Each occurring year adds p/Na * (log2(p/q) - log2(Na/Nb)). A year whose
						// subtotal q is zero yields an infinite or NaN term.
						R += (float) (p * ((Math.log(p / q) / Math.log(2.0)) - (Math
								.log(Na / Nb) / Math.log(2.0))) / Na);
					}
				}

				bw.write(term + "," + R + "," + buf.toString() + Na + "\n");

				if (R > 0) {
					this.relative_entropy.add(term);
				}
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			log.out("Entropy(335):" + e.getMessage() + "\n");
		}
	}

	public boolean TermQualifiedByEntropy(String term) {
		return this.entropy.contains(term);
	}

	public boolean TermQualifiedByRelativeEntropy(String term) {
		return this.relative_entropy.contains(term);
	}

	public float computeEntropy(int year) {
		float H = 0;
		float H0 = 0;
		float f = 0;
		float N = 0;
		String term = null;
		int[] freq = null;
		// Column index of this year in every term's count array; assumes min_year was set by one
		// of the buildTermYearMatrix methods.
		int idx = year - min_year;
		Iterator it = termXyear.keySet().iterator();
		while (it.hasNext()) {
			term = (String) it.next();
			freq = termXyear.get(term);

			f = freq[idx];
			N += f;// total occurrences of all terms in this year
			if (f > 0) {
				H0 += f * (Math.log(f) / Math.log(2.0));
			}
		}

		// Shannon entropy in bits of the year's term distribution, using H = log2 N - (1/N) sum f
		// log2 f. Example: counts 2 and 2 give log2 4 - (2+2)/4 = 1 bit. With N = 0 the result is
		// NaN.
		H = (float) (Math.log(N) / Math.log(2.0) - H0 / N);
		// This side effect fills termFreqSubtotal, which computeRelativeEntropy and
		// computeTermRelativeEntropy read, so computeEntropy must run for every year before either
		// of them.
		this.termFreqSubtotal[idx] = N;

		return H;
	}

	/**
	 * Compute the relative entropy between two years
	 * 
	 * @param yearP
	 * @param yearQ
	 * @return K-L divergence
	 */
	public float computeRelativeEntropy(int yearP, int yearQ) {
		float R = 0;
		float p = 0;
		float q = 0;

		// Np and Nq are the subtotals of term occurrences at yearP (p) and
		// at yearQ (q)
		float Np = 0;
		float Nq = 0;

		String term = null;
		int[] freq = null;
		int year_p = yearP - this.min_year;
		int year_q = yearQ - this.min_year;

		// The count e is added to every cell so that log(p/q) stays finite when a term is absent
		// in yearQ.
		float e = 0.0001f;

		Iterator it = termXyear.keySet().iterator();
		while (it.hasNext()) {
			term = (String) it.next();
			freq = termXyear.get(term);

			// considering 0 occurrence, applying e as a prior skewed
			// distribution
			p = freq[year_p] + e;
			q = freq[year_q] + e;

			// The subtotal is padded by a fixed 18 multiples of e regardless of how many terms
			// there are.
			Np = this.termFreqSubtotal[year_p] + 18.0f * e;
			Nq = this.termFreqSubtotal[year_q] + 18.0f * e;
			// ignore p if p=0
			if (p > 0) {
				R += (float) ((p * (Math.log(p / q) / Math.log(2.0)) / Np) + (p * ((Math
						.log(Nq / Np)) / Math.log(2.0)) / Np));
			}
		}
		// freq is null only when termXyear is empty, in which case 0 is returned and grand_total
		// is left unchanged.
		if (freq != null) {
			Nq = 0;
			for (int i = 0; i < freq.length; i++) {
				Nq += this.termFreqSubtotal[i];
			}

		} else {
			return 0;
		}

		// Nq here is the sum of all yearly subtotals;
		// computeTermRelativeEntropy uses this value as Nb, so it depends on exportToGraphML
		// having already run.
		this.grand_total = Nq;

		return R;
	}

	/**
	 * Scan the data directory, and make a list of unique years years: the
	 * number of unique years max_year, min_year
	 */
	public void buildTermYearMatrix() {
		File base = new File(dir);
		if (files == null) {
			files = base.listFiles(new InputFilenameFilter());
		}

		String year = null;
		// These sentinels are inverted so that the first parsed year replaces both bounds. Years
		// must lie between 1000 and 3000.
		min_year = 3000;
		max_year = 1000;
		for (File f : files) {
			String fname = f.getName();

			// The 4-digit year is taken from fixed positions in the file name: characters 8 to 11
			// for names starting with download, and 17 to 20 for names starting with keywords_.
			if (fname.startsWith("download")) {
				year = f.getName().substring(8, 12);
			}

			if (fname.startsWith("keywords_")) {
				year = f.getName().substring(17, 21);
			}

			// year is not reset between files, so an unmatched file name reuses the previous
			// file's year.
			if (year == null) {
				continue;
			} else {
				uniqueYearsSet.add(year);

				int y = Integer.parseInt(year);
				if (y > max_year) {
					max_year = y;
				}
				if (y < min_year) {
					min_year = y;
				}
			}
		}

		this.years = uniqueYearsSet.size();

		log.out("# unique years = " + years + "\n");

		StringBuilder buf = new StringBuilder();
		Iterator it = uniqueYearsSet.iterator();
		while (it.hasNext()) {
			buf.append(it.next() + ", ");
		}

		String list = buf.toString();
		if (list.length() >= 2) {
			list = list.substring(0, list.length() - 2);
			log.out(list + "\n");
		}
	}

	/**
	 * Read terms from a selected keywords file. Three columns are organized by
	 * year, the occurrence of a term, and the term itself.
	 * 
	 * @param file
	 */
	public void buildTermYearMatrixCSV(File file) {
		try {
			dir = file.getParent();

			FileReader fr = null;
			BufferedReader br = null;

			fr = new FileReader(file);
			br = new BufferedReader(fr);
			String line = null;
			String[] row = null;

			max_year = 1000;
			min_year = 3000;
			while ((line = br.readLine()) != null) {
				// removing double quotes
				row = line.split(",");
				String year = row[0].replaceAll("\\\"", "");
				int y = Integer.parseInt(year);
				if (y > max_year) {
					max_year = y;
				}
				if (y < min_year) {
					min_year = y;
				}
				uniqueYearsSet.add(year);
			}

			br.close();
			fr.close();

			this.years = uniqueYearsSet.size();

			// The file is read a second time because array sizes and min_year need the full year
			// range from the first pass.
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			while ((line = br.readLine()) != null) {
				// removing double quotes
				row = line.split(",");
				String year = row[0].replaceAll("\\\"", "");
				int y = Integer.parseInt(year);
				String count = row[1].replaceAll("\\\"", "");
				String term = row[2].replaceAll("\\\"", "");

				// Arrays span max_year - min_year + 1 columns and are indexed by y - min_year,
				// so gap years keep their own columns.
				int[] year_counts = new int[max_year - this.min_year + 1];

				if (termXyear.containsKey(term)) {
					year_counts = termXyear.get(term);
				} else {
					for (int i = 0; i < years; i++) {
						year_counts[i] = 0;
					}
				}
				year_counts[y - this.min_year] = Integer.parseInt(count);

				// add or update
				termXyear.put(term, year_counts);
			}

			br.close();
			fr.close();
		} catch (IOException e) {
			log.out("Entropy 518: " + e.getMessage() + "\n");
		}

		this.years = uniqueYearsSet.size();

		log.out("# unique years = " + years + "\n");

		StringBuffer buf = new StringBuffer();
		Iterator it = uniqueYearsSet.iterator();
		while (it.hasNext()) {
			buf.append(it.next() + ", ");
		}

		String list = buf.toString();
		if (list.length() >= 2) {
			log.out(list.substring(0, list.length() - 2) + "\n");
		}
	}
	
	
	/**
	 * Let's treat each line as a paragraph. But only records meaningful
	 * paragraph, which would be considered as a unit of analysis(in contrast,
	 * sentence could be treated as a unit of analysis). Reading stops at the
	 * References or Acknowledgements section.
	 * 
	 * @param f
	 */
	public void readFulltextFile(File f) {
		try {
			FileInputStream fs = new FileInputStream(f);
			InputStreamReader ir = new InputStreamReader(fs, "UTF8");
			BufferedReader br = new BufferedReader(ir);

			String line = null;
			Vector<String> v = new Vector<String>();
			Vector<String> paragraphs = new Vector<String>();
			while ((line = br.readLine()) != null) {
				line = line.trim().toLowerCase();
				if (line.startsWith("references")
						|| line.startsWith("acknowledgement")) {
					break;
				}
				if (line.trim().length() < 15) {
					continue;
				}

				// use ".\n;?!" to split words, supposing each line is a
				// sentence, or non-sentence, but no two fold sentences
				String[] sentences = line.split("[\n\\.;\\?\\!]");

				// filter out non-sentences, which is too short
				if (sentences.length < 3) {
					continue;
				}

				String paragraph = "";
				for (String s : sentences) {
					paragraph += s + " ";
				}
				paragraphs.add(paragraph);
			}
			br.close();
			ir.close();
			fs.close();

			int para_cnt = paragraphs.size();

			for (int i = 0; i < para_cnt; i++) {
				String p = paragraphs.elementAt(i);
				String[] terms = p.split("\\s+");
				for(String term : terms) {
					if(term.trim().length() > 2) {
						// In this mode each paragraph index takes the place of a year column, so
						// arrays are sized by this file's paragraph count.
						int[] unit_counts = new int[para_cnt];

						if (termXyear.containsKey(term)) {
							unit_counts = termXyear.get(term);
							if (unit_counts.length < para_cnt) {
								unit_counts = Arrays.copyOf(unit_counts, para_cnt);
							}
						} else {
							for (int j = 0; j < para_cnt; j++) {
								unit_counts[j] = 0;
							}
						}
						unit_counts[i]++;

						// add or update
						termXyear.put(term, unit_counts);
					}
				}
			}

		} catch (IOException e) {
			log.out(e.getMessage());
		}
	}

	/**
	 * Standard POS tagged data.
	 * @param f
	 */
	public void readPOSFile(File f) {
		int year = 0;

		String fname = f.getName();
		if (fname.startsWith("download")) {
			year = Integer.parseInt(f.getName().substring(8, 12));
		} else if (fname.startsWith("keywords_")) {
			year = Integer.parseInt(f.getName().substring(17, 21));
		} else {
			year = -1;
		}
		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line = null;

			while ((line = br.readLine()) != null) {
				String[] ln = line.split("@");

				// Only lines holding exactly one @ are used, and only from files whose name yields
				// a year; the terms come after the @, separated by commas.
				if (ln.length == 2 && year != -1) {

					String[] terms = ln[1].split(",");
					for (String t : terms) {
						// ignore terms of two characters or fewer
						if (t.trim().length() > 2) {

							// Arrays span max_year - min_year + 1 columns, so buildTermYearMatrix
							// must have set both bounds before any file is read.
							int[] year_counts = new int[max_year
									- this.min_year + 1];

							if (termXyear.containsKey(t)) {
								year_counts = termXyear.get(t);
							} else {
								for (int i = 0; i < years; i++) {
									year_counts[i] = 0;
								}
							}
							year_counts[year - this.min_year]++;

							// add or update
							termXyear.put(t, year_counts);
						}
					}
				}
			}

			br.close();
			fr.close();
		} catch (IOException e) {
			log.out(e.getMessage());
		}
	}

}
