/*
 * Counts each non-empty token and keeps at most max of the most frequent words, which
 * getFreqCounts returns.
 */
package edu.rendanor.solvenor.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * For a given set of tokens, retrieve the most frequent words. 
 *
 */
public class WordCounts {
	ArrayList<WordCount> vector=new ArrayList<WordCount>();

	public WordCounts(ArrayList<String> text, int max) {
		Map<String, WordCount> map = new TreeMap<String, WordCount>();
		int cnt = 0;
		for (String t : text) {
			if (t.length() > 0) {
				if (map.containsKey(t)) {
					cnt = map.get(t).getCount();
				} else {
					cnt = 0;
				}
				map.put(t, new WordCount(t, cnt + 1));
			}
		}
		final List<WordCount> c = new ArrayList<WordCount>(map.values());
		// The TreeMap yields words alphabetically and the sort is stable, so ties stay
		// alphabetical: max 2 over b,a,b,c gives b(2), a(1).
		Collections.sort(c, new WordCountComparator());
		for (int i = 0; i < c.size() && i < max; i++) {
			WordCount wc = c.get(i);
			vector.add(wc);
		}
	}
	public ArrayList<WordCount> getFreqCounts() {
		return vector;
	}
}
