package edu.rendanor.solvenor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.util.project.Config;
import solvenor.io.data.scopus.ScopusCSVReader;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

/**
 * A file the data converters write (here the WoS tab-delimited converter's, the ISI Export
 * writer most converters share, and the Scopus converter's) opens in GO! as Web of Science data:
 * its records give the co-citation network their references make.
 */
class ConvertedDataGoTest {

	SolveNor sn;
	File home, data;

	@BeforeEach
	void home() throws Exception {
		home = Files.createTempDirectory("solvenor-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		new File(home, ".solvenor").mkdirs();
		data = new File(home, "data");
		data.mkdirs();
	}

	@AfterEach
	void dispose() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	void convertedRecordsGiveTheirCoCitationNetwork() throws Exception {
		File tab = new File(home, "tab");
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
		go();

		// the converter writes cited authors as "Alpha A"
		Set<String> links = new TreeSet<String>();
		for (String l : SolveNorTest.links(sn.msp)) links.add(l.toUpperCase());
		assertEquals(Set.of(SolveNorTest.A + " | " + SolveNorTest.B, SolveNorTest.B + " | " + SolveNorTest.C), links);
	}

	/** GO! over the data folder, 2001-2004 in slices of a year, top 3, pruned; its network shown. */
	void go() throws Exception {
		File proj = new File(home, "proj");
		proj.mkdirs();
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
	}

	@Test
	void scopusReferencesInMixedCaseAreOneNodeEach() throws Exception {
		File in = new File(home, "scopus"), map = new File("irregulars_map.txt");
		boolean mapWasThere = map.exists();
		in.mkdirs();
		// each year two records cite Garfield and Small, each first in one of them
		String g = "Garfield, E., Citation indexes for science (1955) Science, 122, pp. 108-111";
		String s = "Small, H., Co-citation in the scientific literature (1973) Scientometrics, 24, pp. 265-269";
		String[] refs = { g + "; " + s, s + "; " + g };
		StringBuilder b = new StringBuilder("Authors\n");
		for (int y = 2001; y <= 2004; y++)
			for (int r = 0; r < refs.length; r++) {
				String[] c = new String[36];
				Arrays.fill(c, "");
				c[0] = "Doe A.";
				c[1] = "Maps of " + y;
				c[2] = "" + y;
				c[3] = "Scientometrics";
				c[4] = "" + r;
				c[11] = "http://www.scopus.com/record/" + y + r;
				c[20] = "\"" + refs[r] + "\"";
				c[35] = "Article";
				b.append(String.join("\t", c)).append("\n");
			}
		Files.writeString(new File(in, "download_scopus.txt").toPath(), b.toString());
		new ScopusCSVReader(new File(in, "download_scopus.txt"), data, 0);
		if (!mapWasThere) map.delete();
		go();

		// all eight citations of each reference on its one node
		SolveNorTest.links(sn.msp);
		Map<String, Integer> tc = SolveNorTest.citations(sn.msp);
		assertEquals(8, tc.get("GARFIELD E, 1955, SCIENCE, V122, P108-111"), tc.toString());
		assertEquals(8, tc.get("SMALL H, 1973, SCIENTOMETRICS, V24, P265-269"), tc.toString());
	}
}
