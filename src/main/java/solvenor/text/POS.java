/*
 * Builds regular expressions that find simple grammatical patterns in lowercase text. In that text
 * each token is written as word/tag, with a part-of-speech tag such as nn, vbz or dt. Small
 * patterns are concatenated into larger ones: noun phrases, subjects, assertions and rhetorical
 * openers. Each field is built from fields declared above it, so the declaration order must be
 * kept. getPattern returns a composed pattern by type, and main runs the assertion pattern over a
 * sample and prints the captured groups.
 */
package solvenor.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular Expression for Simple Part of Speech Pattern Recognition.
 * 
 */

public class POS {
	static public final int Assertion = 0, Rhetorical = 1, Noun = 2, Verb = 3;

	/**
	 * Separator between tagged words: optional commas or semicolons left after a tag, then
	 * whitespace, as in "text/nn, the/dt".
	 */
	public static String w = "[,;]*\\s+"; // word separator
	public static String word = "(?:[-\\w]+)";
	public static String tword = "(?:" + word + "/[\\w+]+)"; // tagged word
	/**
	 * Every tagged word must be followed by a separator, so the last word of a run needs trailing
	 * whitespace to be included.
	 */
	public static String twords = "(?:" + tword + w + ")+"; // tagged words

	public static String _verb = "(?:" + word + "/vb[dzpn[^g]](?:\\s+)*)+";
	public static String _verb1 = "(?:" + _verb + "(?:" + w + word + "/cc" + w
			+ _verb + ")*" + ")";
	public static String verb = "(?:" + word + "/md\\s+)*" + "(" + _verb1
			+ "(?:(?:\\s+" + word + "/in)|(?:\\s+" + word + "/to\\s+" + _verb1
			+ "))*)+";

	public static String dt = "(?:" + word + "/dt)";
	public static String rb = "(?:" + word + "/rb)";
	/**
	 * One or more adjectives tagged jj, or jj followed by s, each optionally preceded by adverbs.
	 */
	public static String adj = "(?:(?:" + rb + "\\s+)*" + word + "/jj[s]*)+";
	public static String adjs = "(?:" + adj + "(?:" + "\\s+" + word + "/cc" + "\\s+"
			+ adj + ")*" + ")";

	public static String _noun = "(?:" + word + "/nn[sp]*" + ")";
	/**
	 * A single noun with any determiners and adjective groups before it, e.g. "the/dt
	 * unstructured/jj text/nn".
	 */
	public static String noun = "(?:(?:" + dt + "\\s+)*" + "(?:" + adjs + "\\s+)*"
			+ _noun + ")";

	/**
	 * Nouns joined by separators and /cc words, ending on a noun, e.g. "concepts/nns and/cc
	 * relations/nns".
	 */
	public static String nouns2 = "(?:" + "(?:" + noun + "(?:" + w + ")*" + "(?:"
			+ word + "[,;]*/cc" + w + ")*" + ")*" + noun + ")";
	public static String nouns = "(?:" + noun + ")";
	/**
	 * Capturing group: noun chains linked by "of/in", e.g. "the/dt degree/nn of/in novelty/nn".
	 */
	public static String noun_phrase = "(" + "(?:" + nouns2 + w + "of/in" + w + ")*"
			+ nouns2 + ")";

	public static String vbg = "(" + word + "/vbg" + w + twords + "(?:" + noun + "|"
			+ noun_phrase + ")*)";

	public static String subject0 = noun_phrase;
	/**
	 * Capturing group holding a noun, a noun phrase or a personal pronoun tagged prp.
	 */
	public static String subject1 = "(" + noun + "|" + noun_phrase + "|" + word
			+ "/prp" + ")";
	public static String relation = "(?:" + word + "/jjr" + "\\s+" + word + "/in" + ")";
	public static String action = "(" + word + "/md\\s+)*" + "(?:" + word
			+ "/rb\\s+)*" + "(?:" + _verb + "[\\s+]*)+";
	public static String actions = "((?:" + action + "(?:" + "\\s+" + word
			+ "/cc" + "\\s+" + action + ")*" + ")" + "|" + relation + ")";

	public static String clause = "(" + noun + w + "that/in" + w + twords + ")";
	public static String object = "(?:" + vbg + "|" + noun_phrase + "|" + clause + "|"
			+ adj + ")*";

	/**
	 * Subject, then verb group, then one capturing group for the object: a noun phrase, a noun, a
	 * gerund phrase or adjectives.
	 */
	public static String assertion = "(?:" + subject1 + w + verb + w + "(" + noun_phrase + "|" + noun + "|" + vbg + "|" + adj + "))";
	public static String predicate = "(" + noun + "\\s+" + verb + ")";

	/**
	 * Subject and action group followed by "that/in", as in "we/prp show/vbp that/in".
	 */
	public static String rhetorical = "(" + subject1 + "\\s+" + actions + "\\s+"
			+ "that/in)";

	public static String getPattern(int type) {
		switch (type) {
		case Assertion:
			return assertion;
		case Noun:
			return noun_phrase;
		case Rhetorical:
			return rhetorical;
		case Verb:
			return verb;
		}
		// Unrecognised type values fall back to the assertion pattern.
		return assertion;
	}

	public static void main(String[] args) {
		String text = "international/nnp tourists/nns can/md be/vb classified/vbn according/vbg to/to the/dt degree/nn of/in novelty/nn and/cc familiarity/nn";
		text = "the/dt method/nn identifies/vbz and/cc visualizes/vbz concepts/nns and/cc relations/nns in/in unstructured/jj text/nn.";
		text = "this paper describes both the user interaction and the technical implementation approach for a visual analysis system designed to support constantly evolving text collections.";

		System.err.println(text);
		System.err.println("noun: " + noun);

		System.err.println("noun phrase: " + noun_phrase);

		System.err.println("subject: " + subject1);
		System.err.println("nouns2: " + nouns2);
		System.err.println("verb: " + verb);
		System.err.println("assertion: " + assertion);

		// get a handle on the pattern matcher class
		Pattern p = Pattern.compile(assertion);
		// get a Matcher instance ready to rumble

		Matcher m = p.matcher(text.toLowerCase());

		// see if you can find the regex in the text
		while (m.find()) {
			int gcnt = m.groupCount();
			System.err.println("POS(138): gcnt=" + gcnt);
			int size = gcnt;
			if (size == 0)
				size = 1;
			String[] found = new String[size];
			for (int i = 0; i < gcnt; i++) {
				// Index 0 is the whole match; higher indexes are capturing groups in the order of
				// their opening parentheses.
				found[i] = m.group(i);

				// Groups that took no part in this match come back null and are skipped.
				if ((found[i] == null) || (found[i].length() == 0))
					continue;
				if (found[i].startsWith("the/dt ")) {
				}
				if (found[i].startsWith("a/dt ")) {
				}

				System.err.println("107:\t" + i + "________" + found[i]
						+ "_______");
			}
		}
	}
}
