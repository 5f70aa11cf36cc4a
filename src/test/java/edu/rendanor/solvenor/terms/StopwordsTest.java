package edu.rendanor.solvenor.terms;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StopwordsTest {

	@Test
	void listFileInTheFolderAddsItsWordsToTheEnglishOnes(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("stopwords_plus.txt"), "# words of no interest\nMethod\n  case study \n\n");
		Stopwords plus = new Stopwords(dir.toString());
		assertTrue(plus.contains("method"));
		assertTrue(plus.contains("Case Study"));
		assertTrue(plus.contains("the"));
		assertFalse(plus.contains("# words of no interest"));
		assertFalse(plus.contains("network"));

		Stopwords english = new Stopwords();
		assertTrue(english.contains("The"));
		assertFalse(english.contains("method"));
		// a folder without the list file gives the English words only
		assertFalse(new Stopwords(dir.resolve("none").toString()).contains("method"));
	}
}
