package edu.rendanor.solvenor.terms;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;

public class TaggerFactory {

	public static MaxentTagger getMaxentTagger() {
		// The model is always read from the same path under the user's home directory.
		String model = System.getProperty("user.home") + File.separator + 
				".solvenor" + File.separator + "resources" + File.separator +
				"wsj3t0-18-left3words" + File.separator +
				"train-wsj-0-18.holder";
		MaxentTagger tagger = null; 
		try {
			tagger = new MaxentTagger(model);
		} catch (Exception e) {
			System.err.println("Failed to create a tagger: " + e.getMessage());
		}
		// Returns null when the model cannot be loaded, so callers must check.
		return tagger;
	}
}
