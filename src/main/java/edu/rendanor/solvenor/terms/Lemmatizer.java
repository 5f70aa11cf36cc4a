/*
 * Maps word variants to a base form using a tab-separated alias dictionary read once in the
 * constructor; words without an entry come back unchanged.
 */
package edu.rendanor.solvenor.terms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Lemmatizer {
	Map<String, String> dictionary;

	public Lemmatizer(String path) {
		dictionary = new HashMap<String, String>();
		try {
			// If the file is absent the dictionary stays empty, lemmatize returns every word as
			// given, and the "networks" entry below is not added either.
			File f = new File(path + File.separator + "alias_dictionary.txt");
			if (f.exists()) {
				FileReader fr = new FileReader(f);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				String[] pair = null;
				while ((line = br.readLine()) != null) {
					if (line.startsWith("#"))
						continue;
					// Each line is lowercased and trimmed, and its second column becomes the key
					// with the first as the value, so "network<TAB>networks" maps networks to
					// network. Lines without exactly two nonempty columns are skipped, and a
					// repeated variant keeps the base form from the last line.
					pair = line.toLowerCase().trim().split("\t");
					if (pair.length == 2 && pair[1].length() > 0
							&& pair[0].length() > 0)
						dictionary.put(pair[1], pair[0]);
				}
				br.close();
				fr.close();
				// adhoc add-on
				dictionary.put("networks", "network");
				// end adhoc add-on

				System.err.println("# alias_dictionary entries found: "
						+ dictionary.size());

			}

		} catch (IOException ioe) {
			System.err.println("terms.Lemmatizer (45): " + ioe.getMessage());
		}
	}

	public boolean contains(String word) {
		return dictionary.containsKey(word);
	}

	/**
	 * Lookup is exact and case-sensitive while the keys were lowercased, so only lowercase input
	 * can match.
	 */
	public String lemmatize(String word) {
		if (contains(word)) {
			return dictionary.get(word);
		} else {
			return word;
		}
	}

}
