package edu.rendanor.solvenor.basemap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The journal base map (the citing journals of /resources/jcr2011/citing.csv) laid out over a
 * width by height area. It is read the way JournalsBaseMap.parseBaseMap reads it: header lines
 * start with ID, columns 0 = ID, 1 = J9, 2 = x, 3 = y (each about -1..1), 4 = weight,
 * 5 = VOS cluster, 6 = SO, 11 = Blondel cluster. Journals are keyed by their source title SO.
 */
public class BaseMap {

	int width;
	int height;
	HashMap<String, Journal> journals = new HashMap<String, Journal>();

	public BaseMap(int width, int height) {
		this.width = width;
		this.height = height;
		parseBaseMap(getClass().getResourceAsStream("/resources/jcr2011/citing.csv"));
	}

	public HashMap<String, Journal> getAllJournals() {
		return journals;
	}

	private void parseBaseMap(InputStream in) {
		if (in == null) {
			System.err.println("BaseMap: Basemap source file not found. Place it in /resources/jcr2011 and try again.");
			return;
		}
		try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
			String line;
			while ((line = br.readLine()) != null) {
				line = line.toUpperCase();
				if (line.startsWith("ID"))
					continue;
				String[] cols = line.split(",");
				Journal jrn = new Journal();
				jrn.setId(cols[0]);
				jrn.setTitle_J9(cols[1]);
				// -1..1 spans the whole width and height; larger y is drawn higher
				jrn.setX((1.0f + Float.parseFloat(cols[2])) * width / 2.0f);
				jrn.setY((1.0f - Float.parseFloat(cols[3])) * height / 2.0f);
				jrn.setWeight(Float.parseFloat(cols[4]));
				jrn.setTitle_SO(cols[6]);
				jrn.setCluster_VOS(cols[5]);
				jrn.setCluster_Blondel(cols[11]);
				journals.put(cols[6], jrn);
			}
		} catch (IOException e) {
			System.err.println("BaseMap: " + e.getMessage());
		}
	}
}
