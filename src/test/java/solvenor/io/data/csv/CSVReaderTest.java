package solvenor.io.data.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.database.Database;

/**
 * The CSV import of the database panel: the record lines of a folder's CSV files, as
 * Database.insertCSVRecords stores them.
 */
class CSVReaderTest {

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a failed statement opens a modal dialog
	void recordLinesOfTheFolderCsvFilesAreStored(@TempDir File dir, @TempDir File home) throws Exception {
		Files.writeString(new File(dir, "abstracts.csv").toPath(), "\"uid\",\"year\",\"source\",\"author\",\"title\",\"abstract\"\n"
				+ "\"A1\",\"2006\",\"JASIST\",\"Smith, J\",\"Citation networks\",\"We study citations.\"\n"
				+ "\n"
				+ "\"A2\",\"2007\",\"JASIST\",\"Doe, A\",\"Science maps\",\"We map science.\"\n");
		Files.writeString(new File(dir, "notes.txt").toPath(), "\"N1\",\"2001\",\"x\",\"y\",\"z\",\"w\"\n");

		ArrayList<String> lines = CSVReader.getContent(dir.getPath());
		assertEquals(List.of("\"A1\",\"2006\",\"JASIST\",\"Smith, J\",\"Citation networks\",\"We study citations.\"",
				"\"A2\",\"2007\",\"JASIST\",\"Doe, A\",\"Science maps\",\"We map science.\""), lines);

		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			Database db = new Database("wos");
			db.createTables();
			assertEquals(2, db.insertCSVRecords(lines, "csv"));
			String rows = db.validateToString("SELECT uid, year, author, title FROM articles WHERE project='csv' ORDER BY uid");
			db.shutdown();
			assertEquals("A1\t2006\tSmith, J\tCitation networks\t\nA2\t2007\tDoe, A\tScience maps\t\n", rows);
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}
}
