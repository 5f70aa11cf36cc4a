package solvenor.io.data.wos.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.data.Dialogs;

/**
 * Data > Preprocess: WoS records kept by subject category, citation threshold and document type,
 * written by year into the folder "filtered".
 */
class SelectorTest {

	static String rec(String ti, String dt, String sc, String tc, boolean c1) {
		return "PT J\nAU Smith, J\nTI " + ti + "\nSO SCIENTOMETRICS\nLA English\nDT " + dt + "\n"
				+ (c1 ? "C1 Drexel Univ, Philadelphia, PA 19104 USA.\n" : "")
				+ "RP Smith, J (reprint author), Drexel Univ, Philadelphia, PA 19104 USA.\n"
				+ "TC " + tc + "\nPY 2006\nSC " + sc + "\nGA 123AB\nUT ISI:" + ti + "\nER\n\n";
	}

	@Test
	void recordsPassingEveryCriterionAreWrittenByYear(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("download_1.txt"), "FN Thomson Reuters Web of Science\nVR 1.0\n"
				+ rec("kept", "Article", "Information Science & Library Science", "10", true)
				+ rec("fewcites", "Article", "Information Science & Library Science", "1", true)
				+ rec("letter", "Letter", "Information Science & Library Science", "10", true)
				+ rec("othersc", "Article", "Physics", "10", true)
				+ rec("noaddress", "Article", "Information Science & Library Science", "10", false)
				+ "EF\n");
		JTextArea report = new JTextArea();
		try (Dialogs d = new Dialogs("Information Science & Library Science", "", "5", "Article; Review")) {
			new Selector(dir.toString(), report);
		}
		assertTrue(report.getText().contains("# total records found:\t5.\n# records retained:\t1.\n"), report.getText());

		File[] out = dir.resolve("filtered").toFile().listFiles();
		assertEquals(1, out.length);
		assertEquals("download_2006_0.txt", out[0].getName());
		String wos = Files.readString(out[0].toPath());
		assertTrue(wos.startsWith("FN ISI Export Format\nVR 1.0\n"), wos);
		assertTrue(wos.contains("\nPT J\nAU Smith, J\nTI kept\n"), wos);
		assertEquals(1, wos.split("\nPT J\n", -1).length - 1, wos);
	}

	@Test
	void fieldsRightBeforeAnotherFieldOrErAreReadAndASecondRunSkipsFiltered(@TempDir Path dir) throws Exception {
		String rec = "PT J\nAU Smith, J\nTI kept\nLA English\nDT Article\n"
				+ "C1 Drexel Univ, Philadelphia, PA 19104 USA.\nTC 10\nPY 2006\n"
				+ "SC Information Science & Library Science\nER\n\n";
		Files.writeString(dir.resolve("download_1.txt"), "FN Thomson Reuters Web of Science\nVR 1.0\n"
				+ rec + rec.replace("TI kept", "TI kept2") + "EF\n");
		for (int run = 0; run < 2; run++) {
			JTextArea report = new JTextArea();
			try (Dialogs d = new Dialogs("Information Science & Library Science", "", "5", "Article")) {
				new Selector(dir.toString(), report);
			}
			assertTrue(report.getText().contains("# total records found:\t2.\n# records retained:\t2.\n"), report.getText());
		}
		String wos = Files.readString(dir.resolve("filtered/download_2006_0.txt"));
		assertEquals(2, wos.split("\nPT J\n", -1).length - 1, wos);
	}
}
