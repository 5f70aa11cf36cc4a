package edu.rendanor.solvenor.contests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The InfoVis 2004 contest dataset (iv04dataset.xml with aux-data.txt) to WoS records, through
 * InfoVisContest's main, which works in the current directory (run here in a folder of the
 * test's own).
 */
class InfoVisContestTest {

	static final String XML = "<?xml version=\"1.0\"?>\n<articles>\n"
			+ "<article id=\"acm1\">\n"
			+ "<title>Cone Trees</title>\n"
			+ "<source>Proceedings of CHI: Volume 12 , pages 189-194</source>\n"
			+ "<pages from=\"189\" to=\"194\"/>\n"
			+ "<abstract>\n<par>We present cone trees.</par>\n</abstract>\n"
			+ "<keywords>visualization</keywords>\n"
			+ "<authors>\n<author_ref id=\"a1\">George G. Robertson</author_ref>\n</authors>\n"
			+ "<date part=\"ppp\" from=\"1991\" to=\"1991\"/>\n"
			+ "<references>\n<reference ref=\"acm2\"/>\n<reference ref=\"aux9\"/>\n<reference ref=\"none\"/>\n</references>\n"
			+ "</article>\n"
			+ "<article id=\"acm2\">\n"
			+ "<title>Fisheye views</title>\n"
			+ "<source>Proceedings of CHI: Volume 4 , pages 16-23</source>\n"
			+ "<pages from=\"16\" to=\"23\"/>\n"
			+ "<authors>\n<author_ref id=\"a2\">George W. Furnas</author_ref>\n</authors>\n"
			+ "<date part=\"ppp\" from=\"1986\" to=\"1986\"/>\n"
			+ "</article>\n</articles>\n";

	static final String AUX = "<id>aux9</id><au>B. Shneiderman</au><ti>Tree visualization with tree-maps</ti>"
			+ "<so>ACM Trans. Graphics</so><vl>11</vl><pg>92</pg><py>1992</py>\n";

	@Test
	void contestArticlesBecomeWosRecords(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("iv04dataset.xml"), XML);
		Files.writeString(dir.resolve("aux-data.txt"), AUX);
		String[] recs = convert(dir);
		assertEquals(2, recs.length);
		assertTrue(recs[0].startsWith("FN ISI Export Format\nVR 1.0\nPT J\nAU Robertson, GG\nTI Cone Trees\nSO Proceedings of CHI\n"), recs[0]);
		assertTrue(recs[0].contains("\nDE visualization\n"), recs[0]);
		assertTrue(recs[0].contains("\nAB We present cone trees.\n"), recs[0]);
		// references resolved through the dataset and the auxiliary records; unknown ones left out
		assertTrue(recs[0].contains("\nCR FURNAS GW, 1986, Fisheye views, V4, P16\n"
				+ "   SHNEIDERMAN B, 1992, Tree visualization with tree-maps, V11, P92\nNR "), recs[0]);
		assertTrue(recs[0].contains("\nPY 1991\nVL 12\n"), recs[0]);
		assertTrue(recs[0].contains("\nPG 189\n"), recs[0]);
		assertTrue(recs[0].contains("\nUT acm1\n"), recs[0]);
		assertTrue(recs[1].contains("\nAU Furnas, GW\nTI Fisheye views\n"), recs[1]);
		assertTrue(recs[1].contains("\nPY 1986\nVL 4\n"), recs[1]);
	}

	@Test
	void coauthorsEmptyAbstractsAndFullDatesAreConverted(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("iv04dataset.xml"), "<?xml version=\"1.0\"?>\n<articles>\n"
				+ "<article id=\"acm3\">\n"
				+ "<title>Tree-maps</title>\n"
				+ "<source>Proceedings of Vis: Volume 2 , pages 284-291</source>\n"
				+ "<pages from=\"284\" to=\"291\"/>\n"
				+ "<abstract/>\n"
				+ "<authors>\n<author_ref id=\"a3\">Brian Johnson</author_ref>\n<author_ref id=\"a4\">Ben Shneiderman</author_ref>\n</authors>\n"
				+ "<date part=\"ppp\" from=\"19911022\" to=\"19911025\"/>\n"
				+ "</article>\n"
				+ "<article id=\"acm4\">\n"
				+ "<title>Cone Trees</title>\n"
				+ "<authors>\n<author_ref id=\"a1\">George G. Robertson</author_ref>\n</authors>\n"
				+ "<date part=\"ppp\" from=\"1992\" to=\"1992\"/>\n"
				+ "<references>\n<reference ref=\"acm3\"/>\n</references>\n"
				+ "</article>\n</articles>\n");
		Files.writeString(dir.resolve("aux-data.txt"), "");
		String[] recs = convert(dir);
		assertEquals(2, recs.length);
		assertTrue(recs[0].contains("\nAU Johnson, B\n   Shneiderman, B\nTI Tree-maps\n"), recs[0]);
		assertTrue(recs[0].contains("\nPY 1991\n"), recs[0]);
		assertTrue(recs[1].contains("\nCR JOHNSON B, 1991, Tree-maps, V2, P284\nNR "), recs[1]);
	}

	/** The records that InfoVisContest's main writes from the two files in dir. */
	static String[] convert(Path dir) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), InfoVisContest.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), Files.readString(dir.resolve("log")));
		return Files.readString(dir.resolve("download2002.txt")).split("ER\n\n");
	}
}
