package solvenor.io.data.scopus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Scopus "complete format" export saved as tab-delimited text, converted to WoS records through
 * the Scopus tab.
 */
class Scopus_TabTest {

	// the converter keeps its map of irregular cited authors in the working directory
	final File map = new File("irregulars_map.txt");
	final boolean mapWasThere = map.exists();

	@AfterEach
	void removeMap() {
		if (!mapWasThere) map.delete();
	}

	static String row(String year, String affiliations) {
		String[] c = new String[36];
		Arrays.fill(c, "");
		c[0] = "Smith J.R., Doe A.";
		c[1] = "Citation networks of science";
		c[2] = year;
		c[3] = "Scientometrics";
		c[4] = "68";
		c[5] = "3";
		c[7] = "10";
		c[8] = "20";
		c[9] = "11";
		c[10] = "5";
		c[11] = "http://www.scopus.com/record/1";
		c[12] = affiliations;
		c[13] = "We study citation networks.";
		c[14] = "citation; network";
		c[20] = "\"Garfield, E., Citation indexes for science (1955) Science, 122, pp. 108-111; "
				+ "Small, H., Co-citation in the scientific literature (1973) Journal of the American Society for Information Science, 24, pp. 265-269\"";
		c[29] = "01389130";
		c[33] = "English";
		c[34] = "Scientometrics";
		c[35] = "Article";
		return String.join("\t", c);
	}

	@Test
	void tabDelimitedScopusBecomesWosRecords(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("download_scopus.txt"), "Authors\tTitle\tYear\n"
				+ row("2006", "Drexel University, Philadelphia, PA, United States") + "\n"
				+ row("2007", "") + "\n");
		Scopus_Tab tab = new Scopus_Tab();
		tab.dChooser.setInDirField(in.toString());
		tab.dChooser.setOutDirField(out.toString());
		tab.conversionButton.doClick();
		assertTrue(tab.textArea.getText().contains("download_scopus.txt has been converted."), tab.textArea.getText());

		String[] recs = Files.readString(out.resolve("download_scopus_0.txt")).split("\nER\n");
		String first = recs[0];
		assertTrue(first.startsWith("PT Article\nAU Smith, JR\n   Doe, A\nAF Smith, JR\n   Doe, A\n"
				+ "TI Citation networks of science\nSO Scientometrics\n"), first);
		assertTrue(first.contains("\nC1 Drexel University, Philadelphia, PA, United States.\n"), first);
		assertTrue(first.contains("\nCR Garfield E, 1955, Science, V122, P108-111\n"
				+ "   Small H, 1973, Journal of the American Society for Information Science, V24, P265-269\nNR 2\nTC 5\n"), first);
		assertTrue(first.contains("\nPY 2006\nVL 68\nIS 3\nBP 10\nEP 20\n"), first);
		assertTrue(first.contains("\nUT Scopus:http://www.scopus.com/record/1"), first);

		// the second row has no affiliations: its record has no C1 field
		assertTrue(recs[1].contains("\nPY 2007\n"), recs[1]);
		assertTrue(!recs[1].contains("\nC1 "), recs[1]);
	}
}
