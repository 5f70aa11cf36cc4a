package edu.rendanor.solvenor.terms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TermsTaggerTest {
	@TempDir
	Path home;
	String savedHome;

	@BeforeEach
	void pointHomeAtTempDir() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		TaggerFactory.tagger = null;
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
		TaggerFactory.tagger = null;
	}

	/** The README step: the served model placed where TaggerFactory reads it. */
	void installModel() throws Exception {
		Path model = home.resolve(".solvenor/resources/wsj3t0-18-left3words/train-wsj-0-18.holder");
		Files.createDirectories(model.getParent());
		try (InputStream in = getClass().getClassLoader()
				.getResourceAsStream("edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger")) {
			Files.copy(in, model);
		}
	}

	@Test
	void nounPhrasesComeFromTheTaggedSentences() throws Exception {
		installModel();
		ArrayList<String> tagged = Terms.getTaggedSentences(
				"Supermassive black holes grow in distant galaxies. They shape the cosmic web!");
		assertEquals(2, tagged.size());
		assertTrue(tagged.get(0).contains("holes/NNS"), tagged.get(0));

		ArrayList<String> phrases = new ArrayList<String>();
		for (String t : tagged) {
			phrases.addAll(Terms.extractTaggedPhrases(t, "NN([SP]?)", 1, 4));
		}
		assertTrue(phrases.contains("supermassive black hole"), phrases.toString());
		// a plural "s" is dropped ("holes"), "ies" stays ("galaxies")
		assertTrue(phrases.contains("distant galaxies"), phrases.toString());
		assertTrue(phrases.contains("cosmic web"), phrases.toString());
	}

	@Test
	void withoutTheModelThereIsNoTaggerAndNoTaggedSentence() {
		assertNull(TaggerFactory.getMaxentTagger());
		assertTrue(Terms.getTaggedSentences("Supermassive black holes grow.").isEmpty());
	}
}
