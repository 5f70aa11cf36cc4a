/*
 * Walks a source directory tree and cuts each file into records running from a "PT " line to an
 * "ER" line. It parses each record's tagged fields into a Patent, counts the results in
 * Statistics, and writes each file's records to the target directory in the layout produced by
 * toISIExportFormat. The usual order is: construct, where init sets up the log, counters,
 * Statistics and database; then setSourceDir and optionally setTargetDir; then parse and report.
 * total counts files and total_p counts records across every processed file.
 */
package solvenor.io.data.derwent;

import solvenor.io.data.mysql.MySQLDB;

import edu.rendanor.solvenor.io.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class Main {
	String root = "C:\\CHINA-Dalian\\Data\\Derwent\\Nano Derwent";
	Statistics stats;
	File in_dir;
	File out_dir;
	Log log;
	int total;
	int total_p; // total patents
	MySQLDB db;

	// Derwent field tags in record order; "\nER" ends a record.
	final String[] tags = { "PN ", "\nTI ", "\nAU ", "\nAE ", "\nGA ", "\nAB ", "\nDC ", "\nMC ", "\nIP ", "\nPD ",
			"\nAD ", "\nFD ", "\nPI ", "\nDS ", "\nFS ", "\nCP ", "\nCR ", "\nDN ", "\nMN ", "\nRI ", "\nUT ", "\nER" };

	public Main() {
		init();
	}

	public void parse(JTextArea textArea) {
		// Nothing happens if the source directory was never set or does not exist.
		if ((in_dir != null) && in_dir.exists()) {

			processDir(in_dir);

			if (textArea != null) {
				textArea.append(total + " files have been processed.\n");
				textArea.append(total_p + " patent records found.\n");
			} else {
				log.out(total + " files have been processed.\n");
				log.out(total_p + " patent records found.\n");
			}
		}
	}

	public void report() {
		final int threshold = 5;
		stats.reportPN_Year();
		stats.reportDetails(threshold);
	}

	private void init() {
		log = new Log("Derwent Parser", 1, false);
		total = 0;
		total_p = 0;

		in_dir = null;
		out_dir = null;

		stats = new Statistics();

		db = new MySQLDB("comets");
		// The object is still set up when the database is not ready. db is kept and later passed
		// to Patent.setCP.
		if (!db.IsReady()) {
			JOptionPane.showMessageDialog(null,
					"With the current setting, SolveNor will make a partial\n"
							+ "conversion by assigning the filing date year 1000 to all cited patents.");
		}

	}

	public void setSourceDir(String path) {
		in_dir = new File(path);
	}

	public void setTargetDir(String path) {
		out_dir = new File(path);
	}

	public void processDir(File dir) {
		File[] files = dir.listFiles();
		// Recurses into every subdirectory and parses every other file whatever its extension.
		for (File f : files) {
			if (f.isDirectory()) {
				processDir(f);
			} else {
				processFile(f);
			}
		}
	}

	public void processFile(File file) {
		log.out("Parsing " + file.getAbsolutePath() + "...\n");
		// total rises before reading, so it counts files attempted and also serves as the file_id
		// in the output name.
		total++;
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);

			String line = null;
			StringBuffer buf = null;

			ArrayList<Patent> patents = new ArrayList<Patent>();

			while ((line = br.readLine()) != null) {

				// parse each record;
				// ignore notes;
				if (line.startsWith("FN ") || line.startsWith("VR ")) {
					continue;
				}

				// remove the "~" character;
				line = line.replaceAll("~", "");

				// The PT line itself is not buffered, so a record starts at its PN line. Lines
				// before the first PT are ignored because buf is still null.
				if (line.startsWith("PT ")) {
					// The STARTER of a record.
					buf = new StringBuffer();
				} else if (line.startsWith("ER") && buf != null) {
					// The ENDER of a record;
					Patent p = parseRecord(buf.toString());
					patents.add(p);
				} else {
					if (buf != null) {
						buf.append(line).append("\n");
					}
				}
			}

			br.close();
			fr.close();

			total_p += patents.size();

			stats.counting(patents);
			saveAsWOSfiles(total, patents);

		} catch (IOException e) {
			log.out("Derwent.Main" + e.getMessage() + "\n");
		}
	}

	/**
	 * For each tag i, finds the first later tag j that occurs and takes the text between them as
	 * field i. It then cuts block to start at tag j so later searches begin there. When a tag is
	 * missing, the previous field runs on to the next tag that is present. When tag i itself is
	 * missing, field i is skipped. Values keep their tag text, e.g. "TI Y".
	 */
	public Patent parseRecord(String block) {
		Patent p = new Patent();
		p.setRecord(block);
		String value = null;
		int size = tags.length;
		for (int i = 0; i < size - 1; i++) {
			for (int j = i + 1; j < size; j++) {
				if ((value = extract(block, tags[i], tags[j])) != null) {
					// No cut is needed when tag j already sits at the start of block.
					if (block.indexOf(tags[j]) > 0) {
						block = block.substring(block.indexOf(tags[j]));
					}

					switch (i) {
					case 0:
						p.setPN(value);
						break;
					case 1:
						p.setTI(value);
						break;
					case 2:
						p.setAU(value);
						break;
					case 3:
						p.setAE(value);
						break;
					case 4:
						p.setGA(value);
						break;
					case 5:
						// Collapses the abstract's line breaks and runs of spaces into single
						// spaces.
						p.setAB(value.replaceAll("\\s+", " "));
						break;
					case 6:
						p.setDC(value);
						break;
					case 7:
						p.setMC(value);
						break;
					case 8:
						p.setIP(value);
						break;
					case 9:
						p.setPD(value);
						break;
					case 10:
						p.setAD(value);
						break;
					case 12:
						p.setPI(value);
						break;
					case 15:
						// Cited patents also receive the database handle.
						p.setCP(value, db);
						break;
					case 16:
						p.setCR(value);
						break;
					case 20:
						p.setUT(value);
						break;
					// Indices 11, 13, 14, 17, 18 and 19 (FD, DS, FS, DN, MN, RI) are matched but
					// not stored.
					default:
						break;
					}
					// Leaves the inner loop after the first tag that matches, so each field is set
					// at most once.
					break;
				}
			}
		}
		return p;
	}

	/**
	 * Extract content between T1 and T2 from the string.
	 * 
	 * @param source
	 *            String
	 * @param T1
	 *            String
	 * @param T2
	 *            String
	 * @return String
	 */
	public String extract(String source, String T1, String T2) {
		int begin = source.indexOf(T1);
		int end = source.indexOf(T2);
		// The ER line is never buffered, so "\nER" is absent from a block. This case lets the last
		// field run to the end, minus the trailing newline that processFile adds.
		if (T2.equals("\nER")) {
			end = source.length() - 1;
		}

		if ((begin >= 0) && (end > begin)) {
			// Skips the leading newline that every tag except "PN " includes.
			if (!T1.equals("PN ")) {
				begin += 1;
			}

			return source.substring(begin, end);
		} else {
			return null;
		}
	}

	/**
	 * Writes nothing if no target directory was set or it cannot be created. The file is named
	 * from the source directory, not the subdirectory being read: the third file under "2006"
	 * gives "download_2006_3.txt".
	 */
	public void saveAsWOSfiles(int file_id, ArrayList<Patent> patents) {
		if (out_dir == null) {
			return;
		}
		// output the results as WOS files;
		if (!out_dir.exists()) {
			if (!out_dir.mkdirs()) {
				return;
			}
		}

		String in = in_dir.getName();
		File out = new File(out_dir + File.separator + "download_" + in + "_" + file_id + ".txt");
		try {
			FileWriter fw = new FileWriter(out);
			BufferedWriter bw = new BufferedWriter(fw);

			// output;
			if (patents.size() > 0) {

				bw.write("FN ISI Export Format\n");
				bw.write("VR 1.0\n");

				for (Patent p : patents) {
					bw.write(p.toWOSRec().toISIExportFormat() + "\n");
				}
			}

			fw.flush();
			bw.flush();

			fw.close();
			bw.close();

		} catch (IOException e) {
			log.out("derwent.Main(269):" + e.getMessage());
		}
	}

	public static void main(String[] args) {
		Main m = new Main();
		m.setSourceDir("C:\\CHINA-Dalian\\Data\\Derwent\\Nano Derwent\\2006");
		m.setTargetDir("C:\\tmp2");

		m.parse(null);
		m.report();
	}
}
