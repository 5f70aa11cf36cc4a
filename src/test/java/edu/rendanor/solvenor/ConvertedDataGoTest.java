package edu.rendanor.solvenor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.util.project.Config;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

/**
 * A file the data converters write (here the WoS tab-delimited converter's, the ISI Export
 * writer most converters share) opens in GO! as Web of Science data: its records give the
 * co-citation network their references make.
 */
class ConvertedDataGoTest {

	SolveNor sn;

	@AfterEach
	void dispose() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	void convertedRecordsGiveTheirCoCitationNetwork() throws Exception {
		File home = Files.createTempDirectory("solvenor-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		new File(home, ".solvenor").mkdirs();
		File proj = new File(home, "proj"), data = new File(home, "data"), tab = new File(home, "tab");
		proj.mkdirs();
		data.mkdirs();
		tab.mkdirs();

		// five records a year, 2001-2004: A and B, B and C co-cited often, A and C once
		String[] h = { "PT", "AU", "TI", "SO", "DE", "ID", "AB", "C1", "RP", "EM", "CR", "NR", "TC", "PU", "PI", "PA",
				"SN", "J9", "JI", "PD", "PY", "VL", "IS", "BP", "EP", "PG", "SC", "GA", "UT" };
		StringBuilder b = new StringBuilder(String.join("\t", h) + "\n");
		String[][] refs = { { SolveNorTest.A, SolveNorTest.B, SolveNorTest.C }, { SolveNorTest.A, SolveNorTest.B },
				{ SolveNorTest.B, SolveNorTest.C }, { SolveNorTest.A, SolveNorTest.B }, { SolveNorTest.B, SolveNorTest.C } };
		for (int y = 2001; y <= 2004; y++)
			for (int r = 0; r < refs.length; r++) {
				String[] v = { "J", "AUTHOR" + r + ", X; SECOND" + r + ", Y", "STUDY " + r + " OF " + y, "JOURNAL OF TESTS",
						"network; citation", "SCIENCE MAPPING", "An abstract.", "Univ Test, Philadelphia, PA 19104 USA", "", "",
						String.join("; ", refs[r]), "" + refs[r].length, "1", "", "", "", "", "J TESTS", "J TESTS", "JAN",
						"" + y, "" + r, "1", "1", "2", "2", "CS", "GA", "WOS:" + y + r };
				b.append(String.join("\t", v)).append("\n");
			}
		try (FileWriter w = new FileWriter(new File(tab, "download_tab.txt"))) {
			w.write(b.toString());
		}
		ArrayList<WOSRec> rs = new WOSReader(tab.getPath(), true).getRecords();
		try (FileWriter w = new FileWriter(new File(data, "downloadFieldDelimited.txt"))) {
			w.write("FN ISI Export Format\nVR 1.0\n");
			for (WOSRec r : rs) w.write(r.toISIExportFormat() + "\n");
		}

		SolveNor.homePath = home.getAbsolutePath();
		SolveNor.config = new Config(SolveNor.homePath);
		SolveNor.burstMan = new BurstManager();
		SwingUtilities.invokeAndWait(() -> {
			sn = new SolveNor(SolveNor.config.getValue("HOME"), SolveNor.burstMan, "US");
			sn.gui.projects.create("Converted", proj, data);
			sn.setVisible(true);
			sn.gui.ts.setSelectedMin(2001);
			sn.gui.ts.setSelectedMax(2004);
			sn.gui.ts.setSliceYear(1);
			sn.gui.setMinYear(2001);
			sn.gui.setMaxYear(2004);
			sn.gui.setTopN(3);
			sn.gui.pruneWithPF = true;
			sn.gui.pruneSlice = true;
			sn.gui.pruneMerged = true;
		});
		SwingUtilities.invokeAndWait(() -> sn.gui.goButton.doClick());
		SolveNorTest.press(SolveNorTest.dialog("What's your choice?"), "Visualize");
		SolveNorTest.waitFor(() -> sn.msp != null, "the visualization window");

		// the converter writes cited authors as "Alpha A"
		Set<String> links = new TreeSet<String>();
		for (String l : SolveNorTest.links(sn.msp)) links.add(l.toUpperCase());
		assertEquals(Set.of(SolveNorTest.A + " | " + SolveNorTest.B, SolveNorTest.B + " | " + SolveNorTest.C), links);
	}
}
