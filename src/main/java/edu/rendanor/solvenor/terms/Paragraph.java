/*
 * Builds one static vocabulary of noun phrases shared by all paragraphs. Each constructor tags its
 * text, extracts phrases with the tag pattern NN([SP]?) and the given min and max, and records in
 * each Term the paragraph and time period it appeared in. setModes must be called before the first
 * paragraph, because each new Term sizes its per-period arrays from modes. The static maps
 * persist, so IDs keep counting across every paragraph created.
 */
package edu.rendanor.solvenor.terms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Paragraph {
	static int modes; //Number of time periods
	int pid;
	int mode; // The id of time period
	String text;
	static Map<String, Term> vocabulary; // Term text to Term
	/**
	 * Maps a term ID back to its text; the first mapping for an ID is kept.
	 */
	static Map<String, String> index;

	public Paragraph(int id, String paragraphText, int paragraphMode, int min, int max) {
		this.pid = id;
		this.text = paragraphText;
		this.mode = paragraphMode;
		if (vocabulary == null)
			vocabulary = new TreeMap<String, Term>();
		if (index == null)
			index = new TreeMap<String, String>();

		ArrayList<String> taggedSentences = Terms.getTaggedSentences(this.text);
		String tag = "NN([SP]?)";
		ArrayList<String> terms = null;

		for (String tagged : taggedSentences) {
			terms = Terms.extractTaggedPhrases(tagged, tag,min,max);
			updateVocabulary(terms);
		}

	}

	public static void setModes(int m) {
		modes = m;
	}

	private void updateVocabulary(ArrayList<String> terms) {
		Term term = null;
		String id;
		for (String t : terms) {
			if (t.length() > 0) {
				if (vocabulary.containsKey(t)) {
					term = vocabulary.get(t);
				} else {
					// A new ID is the vocabulary size before insertion, so IDs run 0, 1, 2 in
					// order of first appearance, and the Term matrices use them as row indices.
					term = new Term(String.valueOf(vocabulary.size()), t, modes);
				}
				// A phrase repeated within one paragraph raises total each time but raises the
				// per-period freq only once, because occurrences are kept in a set.
				term.addOccurrence(String.valueOf(pid), mode);
				vocabulary.put(t, term);

				id = term.getID();
				if (!index.containsKey(id))
					index.put(id, t);
			}
		}
	}

	public static String indexOf(String id) {
		return index.get(id);
	}

	public static ArrayList<Term> getAllTerms() {
		ArrayList<Term> termsVec = new ArrayList<Term>();
		Iterator terms = vocabulary.keySet().iterator();
		String key = null;
		Term term = null;
		while (terms.hasNext()) {
			key = (String) terms.next();
			term = vocabulary.get(key);
			termsVec.add(term);
		}
		return termsVec;
	}

	public static String vocabularyToString() {
		String newline = System.getProperty("line.separator");
		ArrayList<Term> termsVec = getAllTerms();
		Collections.sort(termsVec);

		StringBuilder buf = new StringBuilder();
		int id;
		for (Term t : termsVec) {
			// Printed IDs start at 1 instead of 0, whitespace inside a phrase becomes underscores,
			// and lines follow Term order, so the most frequent come first.
			id = Integer.parseInt(t.getID());
			buf.append((id+1) + " \"" + t.term.replaceAll("\\s+", "_") + "\""+ newline);
		}
		return buf.toString();
	}

	public static int getVocabularySize() {
		return vocabulary.size();
	}

}
