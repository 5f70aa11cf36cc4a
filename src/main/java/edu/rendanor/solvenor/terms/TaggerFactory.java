package edu.rendanor.solvenor.terms;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;
import java.util.Properties;

public class TaggerFactory {

	// The tagger once loaded; the phrase extraction asks for it once per sentence.
	static MaxentTagger tagger = null;

	public static synchronized MaxentTagger getMaxentTagger() {
		if (tagger != null) return tagger;
		// The model is always read from the same path under the user's home directory.
		String model = System.getProperty("user.home") + File.separator + 
				".solvenor" + File.separator + "resources" + File.separator +
				"wsj3t0-18-left3words" + File.separator +
				"train-wsj-0-18.holder";
		try {
			// Tagged text comes out as word/TAG, the form the phrase patterns match.
			Properties config = new Properties();
			config.setProperty("tagSeparator", "/");
			tagger = new MaxentTagger(model, config);
		} catch (Exception e) {
			System.err.println("Failed to create a tagger: " + e.getMessage());
		}
		// Returns null when the model cannot be loaded, so callers must check.
		return tagger;
	}
}
