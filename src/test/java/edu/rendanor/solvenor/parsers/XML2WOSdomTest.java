package edu.rendanor.solvenor.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ISI XML export to WoS records, through XML2WOSdom's main, which works in the current
 * directory (run here in a folder of the test's own).
 */
class XML2WOSdomTest {

	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gb_results>\n"
			+ "<REC>\n<item recid=\"R1\" dbyear=\"2001\">\n"
			+ "<bib_pages begin=\"10\" end=\"20\">10-20</bib_pages>\n"
			+ "<bib_issue year=\"2001\" vol=\"52\"/>\n"
			+ "<source_title>Citation networks</source_title>\n"
			+ "<source_abbrev>J AM SOC INF SCI</source_abbrev>\n"
			+ "<authors count=\"1\">\n<primaryauthor>Smith, J</primaryauthor>\n</authors>\n"
			+ "<refs count=\"1\">\n<ref>R2</ref>\n</refs>\n"
			+ "</item>\n</REC>\n"
			+ "<REC>\n<item recid=\"R2\" dbyear=\"1999\">\n"
			+ "<bib_pages begin=\"1\" end=\"9\">1-9</bib_pages>\n"
			+ "<bib_issue year=\"1999\" vol=\"50\"/>\n"
			+ "<source_title>Science maps</source_title>\n"
			+ "<source_abbrev>SCIENTOMETRICS</source_abbrev>\n"
			+ "<authors count=\"1\">\n<primaryauthor>Doe, A</primaryauthor>\n</authors>\n"
			+ "<refs count=\"0\"/>\n"
			+ "</item>\n</REC>\n</gb_results>\n";

	@Test
	void isiXmlRecordsBecomeWosRecords(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("data.xml"), XML);
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), XML2WOSdom.class.getName(), "data.xml")
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), Files.readString(dir.resolve("log")));

		String[] recs = Files.readString(dir.resolve("download0.txt")).split("ER\n\n");
		assertEquals(2, recs.length);
		assertTrue(recs[0].startsWith("FN ISI Export Format\nVR 1.0\nPT J\nAU Smith, J\nTI Citation networks\nSO J AM SOC INF SCI\n"), recs[0]);
		assertTrue(recs[0].contains("\nPY 2001\nVL 52\n"), recs[0]);
		assertTrue(recs[0].contains("\nPG 20\n"), recs[0]);
		// its reference R2 is the second record, in the cited-reference form
		assertTrue(recs[0].contains("\nCR DOE A, 1999, Science maps, V50, P9\n"), recs[0]);
		assertTrue(recs[1].contains("\nAU Doe, A\nTI Science maps\nSO SCIENTOMETRICS\n"), recs[1]);
		assertTrue(recs[1].contains("\nPY 1999\nVL 50\n"), recs[1]);
		assertTrue(!recs[1].contains("\nCR "), recs[1]);
	}

	@Test
	void recordsOfTheSecondBlockOfALargeFileAreConvertedToo(@TempDir Path dir) throws Exception {
		// 9000 records of ten lines: the file is split after about 80000 lines into two blocks
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gb_results>\n");
		for (int i = 0; i < 9000; i++) {
			xml.append("<REC>\n<item recid=\"R").append(i).append("\" dbyear=\"1999\">\n")
					.append("<bib_pages begin=\"1\" end=\"9\">1-9</bib_pages>\n<bib_issue year=\"1999\" vol=\"50\"/>\n")
					.append("<source_title>Map ").append(i).append("</source_title>\n")
					.append("<source_abbrev>SCIENTOMETRICS</source_abbrev>\n<authors count=\"1\">\n")
					.append("<primaryauthor>Doe, A</primaryauthor>\n</authors>\n</item>\n</REC>\n");
		}
		Files.writeString(dir.resolve("data.xml"), xml.append("</gb_results>\n"));
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), XML2WOSdom.class.getName(), "data.xml")
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), Files.readString(dir.resolve("log")));

		String second = Files.readString(dir.resolve("download1.txt"));
		assertTrue(second.contains("\nTI Map 8999\n"), second);
	}
}
