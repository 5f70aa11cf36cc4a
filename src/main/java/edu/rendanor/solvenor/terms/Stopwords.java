package edu.rendanor.solvenor.terms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * English stop words. Stopwords(dir) adds the user's words from dir/stopwords_plus.txt (one per
 * line, lines starting with # skipped), the list file WOSRec.initStopwordsPlus reads too.
 * Words are matched without regard to case.
 */
public class Stopwords {
	static final String[] ENGLISH = { "a", "about", "above", "across", "after", "afterwards",
			"again", "against", "all", "almost", "alone", "along", "already", "also", "although",
			"always", "am", "among", "amongst", "an", "and", "another", "any", "anyhow", "anyone",
			"anything", "anyway", "anywhere", "are", "around", "as", "at", "be", "became",
			"because", "become", "becomes", "becoming", "been", "before", "beforehand", "behind",
			"being", "below", "beside", "besides", "between", "beyond", "both", "but", "by", "can",
			"cannot", "could", "did", "do", "does", "doing", "done", "down", "due", "during",
			"each", "eg", "either", "else", "elsewhere", "enough", "etc", "even", "ever", "every",
			"everyone", "everything", "everywhere", "except", "few", "for", "former", "formerly",
			"from", "further", "had", "has", "have", "having", "he", "hence", "her", "here",
			"hereafter", "hereby", "herein", "hereupon", "hers", "herself", "him", "himself",
			"his", "how", "however", "i", "ie", "if", "in", "indeed", "into", "is", "it", "its",
			"itself", "just", "last", "latter", "latterly", "least", "less", "many", "may", "me",
			"meanwhile", "might", "more", "moreover", "most", "mostly", "much", "must", "my",
			"myself", "namely", "neither", "never", "nevertheless", "next", "no", "nobody", "none",
			"nor", "not", "nothing", "now", "nowhere", "of", "off", "often", "on", "once", "one",
			"only", "onto", "or", "other", "others", "otherwise", "our", "ours", "ourselves", "out",
			"over", "own", "per", "perhaps", "rather", "same", "seem", "seemed", "seeming",
			"seems", "several", "she", "should", "since", "so", "some", "somehow", "someone",
			"something", "sometime", "sometimes", "somewhere", "still", "such", "than", "that",
			"the", "their", "theirs", "them", "themselves", "then", "thence", "there",
			"thereafter", "thereby", "therefore", "therein", "thereupon", "these", "they", "this",
			"those", "though", "through", "throughout", "thru", "thus", "to", "together", "too",
			"toward", "towards", "under", "until", "up", "upon", "us", "very", "via", "was", "we",
			"well", "were", "what", "whatever", "when", "whence", "whenever", "where",
			"whereafter", "whereas", "whereby", "wherein", "whereupon", "wherever", "whether",
			"which", "while", "whither", "who", "whoever", "whole", "whom", "whose", "why", "will",
			"with", "within", "without", "would", "yet", "you", "your", "yours", "yourself",
			"yourselves" };

	Set<String> words = new HashSet<String>();

	public Stopwords() {
		for (String w : ENGLISH) {
			words.add(w);
		}
	}

	public Stopwords(String dir) {
		this();
		File in = new File(dir, "stopwords_plus.txt");
		if (!in.exists()) {
			return;
		}
		try (BufferedReader br = new BufferedReader(new FileReader(in))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}
				String w = line.trim().toLowerCase();
				if (w.length() > 0) {
					words.add(w);
				}
			}
		} catch (IOException e) {
			System.err.println("Stopwords: " + in + ": " + e.getMessage());
		}
	}

	public boolean contains(String word) {
		return word != null && words.contains(word.trim().toLowerCase());
	}
}
