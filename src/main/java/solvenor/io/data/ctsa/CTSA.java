/*
 * Loads a tab-separated label file, skipping its header, into a map from label to a Category built
 * from the label, the second column and the third column. Blank lines and lines with fewer than
 * three columns are skipped. A later line with the same label replaces an earlier one. On a read
 * error a message is printed and the map keeps what was read so far.
 */
package solvenor.io.data.ctsa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CTSA {

	Map<String, Category> cstaLabels = new HashMap<String, Category>();

	public final static int Disciplines = 1;
	public final static int Sciences = 2;

	public CTSA(File file) {

		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);

			String line = br.readLine();

			String[] columns = null;

			Category c = null;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() > 0) {

					columns = line.trim().split("\t");
					if (columns.length >= 3) {
						String discipline = columns[1].trim();
						String category = columns[2].trim();
						String label = columns[0].trim();
						// When a comma appears after the first character, the label keeps only the
						// text between its first character and the comma: "\"Univ A, B\"" becomes
						// "Univ A". A label without a comma is kept whole.
						int x = label.indexOf(",");
						if (x > 0) {
							label = label.substring(1, x).trim();
						}

						c = new Category(label, discipline, category);

						cstaLabels.put(label, c);
					}
				}
			}

			br.close();
			fr.close();

		} catch (IOException e) {
			System.err.println("CSTA(47): IO errors when reading the CSTA label file.");
		}

	}

	/**
	 * Returns the internal map itself, so changes made by a caller show up in this object.
	 */
	public Map<String, Category> getCTSALabels() {
		return cstaLabels;
	}

}
