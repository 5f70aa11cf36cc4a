package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.util.DuplicatesRemoval;

/**
 * The WOS tab's conversions, driven through its buttons on files written here.
 */
class WOS_TabTest {

	static final String TAGGED = "FN Thomson Reuters Web of Science\nVR 1.0\n"
			+ "PT J\n"
			+ "AU Smith, J\n   Doe, A\n"
			+ "TI Citation networks of science\n"
			+ "SO SCIENTOMETRICS\n"
			+ "DT Article\n"
			+ "DE citation; network\n"
			+ "AB We study citation networks.\n"
			+ "C1 Drexel Univ, Coll Informat, Philadelphia, PA 19104 USA.\n"
			+ "CR Garfield E, 1955, SCIENCE, V122, P108\n   Small H, 1973, J AM SOC INFORM SCI, V24, P265\n"
			+ "NR 2\nTC 5\nPY 2006\nVL 68\nIS 3\nBP 10\nEP 20\nJ9 SCIENTOMETRICS\nUT ISI:000001\n"
			+ "ER\n\nEF\n";

	static final String[] TAB_HEADER = { "PT", "AU", "TI", "SO", "DE", "ID", "AB", "C1", "RP", "EM", "CR", "NR", "TC",
			"PU", "PI", "PA", "SN", "J9", "JI", "PD", "PY", "VL", "IS", "BP", "EP", "PG", "SC", "GA", "UT" };

	static String tabRow(String ab) {
		String[] v = { "J", "Smith, J; Doe, A", "Citation networks of science", "SCIENTOMETRICS", "citation; network",
				"SCIENCE MAPPING", ab, "Drexel Univ, Philadelphia, PA USA", "Smith, J", "smith@example.org",
				"Garfield E, 1955, SCIENCE, V122, P108; Small H, 1973, J AM SOC INFORM SCI, V24, P265", "2", "5",
				"PERGAMON", "OXFORD", "OXFORD", "0138-9130", "SCIENTOMETRICS", "Scientometrics", "MAR", "2006", "68",
				"3", "10", "20", "11", "Computer Science", "123AB", "ISI:000001" };
		return String.join("\t", v);
	}

	WOS_Tab tab(Path in, Path out) {
		WOS_Tab t = new WOS_Tab();
		t.dChooser.setInDirField(in.toString());
		t.dChooser.setOutDirField(out.toString());
		return t;
	}

	@Test
	void tabDelimitedBecomesFieldTagged(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("download_tab.txt"), String.join("\t", TAB_HEADER) + "\n" + tabRow("We study citation networks.") + "\n");
		tab(in, out).conversionButton.doClick();

		String wos = Files.readString(out.resolve("downloadFieldDelimited.txt"));
		assertTrue(wos.startsWith("FN ISI Export Format\nVR 1.0\nPT J\n"), wos);
		assertTrue(wos.contains("AU Smith, J\n   Doe, A\n"), wos);
		assertTrue(wos.contains("TI Citation networks of science\n"), wos);
		assertTrue(wos.contains("SO SCIENTOMETRICS\n"), wos);
		assertTrue(wos.contains("CR Garfield E, 1955, SCIENCE, V122, P108\n   Small H, 1973, J AM SOC INFORM SCI, V24, P265\n"), wos);
		assertTrue(wos.contains("PY 2006\n"), wos);
		assertTrue(wos.contains("UT ISI:000001\n"), wos);
	}

	@Test
	void tabDelimitedRowWithEmptyLastColumnsIsConverted(@TempDir Path in, @TempDir Path out) throws Exception {
		String row = tabRow("We study citation networks.").replace("\tComputer Science\t123AB\tISI:000001", "\t\t\t");
		Files.writeString(in.resolve("download_tab.txt"), String.join("\t", TAB_HEADER) + "\n" + row + "\n");
		tab(in, out).conversionButton.doClick();

		String wos = Files.readString(out.resolve("downloadFieldDelimited.txt"));
		assertTrue(wos.contains("\nTI Citation networks of science\n"), wos);
	}

	@Test
	void taggedRecordsBecomeJigsawAndCarrot2Documents(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("download_1.txt"), TAGGED);
		WOS_Tab t = tab(in, out);
		t.wos2jigsawButton.doClick();
		t.wos2carrot2Button.doClick();

		String jig = Files.readString(out.resolve("data_file_for_jigsaw.jig"));
		assertTrue(jig.contains("<docID>ISI:000001</docID>"), jig);
		assertTrue(jig.contains("<docTitle>Citation networks of science</docTitle>"), jig);
		assertTrue(jig.contains("<journalTitle>SCIENTOMETRICS</journalTitle>"), jig);
		assertTrue(jig.contains("<year>2006</year>"), jig);
		assertTrue(jig.contains("<author>Smith, J</author>\n    <author>Doe, A</author>"), jig);
		assertTrue(jig.contains("<indexterm>citation</indexterm>\n    <indexterm>network</indexterm>"), jig);

		String carrot = Files.readString(out.resolve("data_file_for_carrot2.xml"));
		assertTrue(carrot.contains("<document id=\"1\">\n<title>Citation networks of science</title>"), carrot);
		assertTrue(carrot.contains("<snippet>We study citation networks.\nISI:000001\n</snippet>"), carrot);
	}

	@Test
	void duplicatesAcrossFilesAreWrittenOnce(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("download_1.txt"), TAGGED);
		Files.writeString(in.resolve("download_2.txt"), TAGGED.replace("TC 5", "TC 6"));
		tab(in, out).duplicatesRemovalButton.doClick();

		JFrame frame = null;
		for (Window w : Window.getWindows())
			if (w instanceof DuplicatesRemoval && w.isVisible()) frame = (JFrame) w;
		try {
			find(frame.getContentPane(), JButton.class, "Start").doClick();
			File result = out.resolve("download2006_0x100_unique.txt").toFile();
			for (int i = 0; i < 100 && !(result.exists() && Files.readString(result.toPath()).endsWith("ER\n")); i++)
				Thread.sleep(100);
			String wos = Files.readString(result.toPath());
			assertEquals(1, wos.split("PT J\n", -1).length - 1, wos);
			assertTrue(wos.startsWith("PT J\nAU Smith, J\n   Doe, A\nTI Citation networks of science\n"), wos);
			assertTrue(wos.contains("UT ISI:000001\nER\n"), wos);

			// Start again: the second run counts the same records afresh
			JTextArea report = find(frame.getContentPane(), JTextArea.class, null);
			JButton start = find(frame.getContentPane(), JButton.class, "Start");
			for (int i = 0; i < 100 && !(report.getText().contains("Total unique records") && start.isEnabled()); i++)
				Thread.sleep(100);
			start.doClick();
			for (int i = 0; i < 100 && report.getText().split("Total unique records", -1).length < 3; i++)
				Thread.sleep(100);
			String[] runs = report.getText().split("Years: ");
			assertEquals(3, runs.length, report.getText());
			assertEquals(runs[1], runs[2]);
			assertTrue(runs[2].contains("Total records found: 2\nTotal unique records: 1\n"), runs[2]);
		} finally {
			frame.dispose();
		}
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (!(k instanceof AbstractButton) || ((AbstractButton) k).getText().equals(text)))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}
}
