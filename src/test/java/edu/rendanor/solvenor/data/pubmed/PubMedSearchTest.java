package edu.rendanor.solvenor.data.pubmed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.PubMedServer;

class PubMedSearchTest {

	static String record(String pmid, String year, String mesh) {
		return PubMedTest.article(pmid, year, "Title " + pmid, "J Hypertens", "26", "10-20", "Lee", "K", mesh,
				"Humans");
	}

	@Test
	void searchOfTwoYearsWritesOneFileAYearWithTheRecordsThatMatch(@TempDir Path tmp) throws Exception {
		System.setProperty("user.home", tmp.toString());
		Path records = Files.createDirectories(tmp.resolve("records"));
		Files.writeString(records.resolve("a.xml"), "<PubmedArticleSet>" + record("1001", "2008", "Hypertension")
				+ record("1002", "2009", "Hypertension") + record("1003", "2009", "Asthma")
				+ record("1004", "2010", "Hypertension") + PubMedTest.article("1005", "2008", "Title 1005", "J Hypertens",
						"26", "1123-8", "Lee", "K", "Hypertension", "Humans") + "</PubmedArticleSet>");
		PubMedServer server = new PubMedServer(records.toFile());
		server.start(0);
		System.setProperty("solvenor.eutils.url", server.getBase());
		try {
			JTextArea report = new JTextArea();
			PubMedSearch panel = new PubMedSearch(report);
			panel.PubMedField.setText("hypertension [mh]");
			panel.setBegin("2008");
			panel.setEnd("2009");
			panel.searchButton.doClick();
			long until = System.currentTimeMillis() + 30000;
			while (!report.getText().contains("Done!") && System.currentTimeMillis() < until) {
				Thread.sleep(100);
			}
			assertTrue(report.getText().contains("Done!"), report.getText());

			File out = new File(panel.getDataPath());
			String y2008 = Files.readString(new File(out, "download2008.txt").toPath());
			String y2009 = Files.readString(new File(out, "download2009.txt").toPath());
			assertTrue(y2008.startsWith("FN ") && y2008.contains("UT PubMed:1001") && y2008.endsWith("EF\n"), y2008);
			assertFalse(y2008.contains("PubMed:1002"), y2008);
			// pages 10-20, and 1123-8 as PubMed abbreviates 1123-1128
			assertTrue(y2008.contains("\nBP 10\nEP 20\nPG 11\n") && y2008.contains("\nBP 1123\nEP 1128\nPG 6\n"), y2008);
			assertTrue(y2009.contains("UT PubMed:1002") && y2009.contains("PY 2009"), y2009);
			assertFalse(y2009.contains("PubMed:1003") || y2009.contains("PubMed:1004"), y2009);
			assertFalse(new File(out, "download2010.txt").exists());
		} finally {
			System.clearProperty("solvenor.eutils.url");
			server.stop();
		}
	}
}
