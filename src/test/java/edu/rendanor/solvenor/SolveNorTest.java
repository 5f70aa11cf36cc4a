package edu.rendanor.solvenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.data.pubmed.PubMedSearch;
import edu.rendanor.solvenor.data.pubmed.PubMedTest;
import edu.rendanor.solvenor.graph.Edge;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.PubMedServer;

/**
 * The main window started behind the expiry check of main: the constructor, with the statics
 * main sets (homePath, config, burstMan), on a home folder of the test's own.
 */
public class SolveNorTest {

	static final String A = "ALPHA A, 1990, J ONE, V1, P1";
	static final String B = "BETA B, 1991, J TWO, V2, P2";
	static final String C = "GAMMA C, 1992, J THREE, V3, P3";

	File home, proj, data;
	SolveNor sn;

	@BeforeEach
	void start() throws Exception {
		home = Files.createTempDirectory("solvenor-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		new File(home, ".solvenor").mkdirs();
		proj = new File(home, "proj");
		data = new File(home, "data");
		proj.mkdirs();
		data.mkdirs();

		// the served tagger model where the program reads it, for the noun phrases
		File model = new File(home, ".solvenor/resources/wsj3t0-18-left3words/train-wsj-0-18.holder");
		model.getParentFile().mkdirs();
		try (java.io.InputStream in = getClass().getClassLoader()
				.getResourceAsStream("edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger")) {
			Files.copy(in, model.toPath());
		}

		SolveNor.homePath = home.getAbsolutePath();
		SolveNor.config = new Config(SolveNor.homePath);
		SolveNor.burstMan = new BurstManager();
		SwingUtilities.invokeAndWait(() -> {
			sn = new SolveNor(SolveNor.config.getValue("HOME"), SolveNor.burstMan, "US");
			sn.gui.projects.create("Test", proj, data);
			sn.setVisible(true);
		});
	}

	@AfterEach
	void dispose() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Five records a year from 2001 to 2004: A and B, B and C are co-cited often, A and C once. */
	void writeCoCitations() throws IOException {
		for (int y = 2001; y <= 2004; y++) {
			StringBuilder b = new StringBuilder("FN Web of Science\nVR 1.0\n");
			String[][] refs = { { A, B, C }, { A, B }, { B, C }, { A, B }, { B, C } };
			for (int r = 0; r < refs.length; r++) {
				b.append("PT J\nAU AUTHOR" + r + ", X\n   SECOND" + r + ", Y\n");
				b.append("TI STUDY " + r + " OF " + y + "\nSO JOURNAL OF TESTS\n");
				b.append("DE network; citation\nID SCIENCE MAPPING\n");
				b.append("C1 Univ Test, Dept Info, Philadelphia, PA 19104 USA.\n");
				b.append("CR " + refs[r][0] + "\n");
				for (int k = 1; k < refs[r].length; k++) {
					b.append("   " + refs[r][k] + "\n");
				}
				b.append("NR " + refs[r].length + "\nTC 1\nPY " + y + "\nVL " + r + "\nPG 1" + r
						+ "\nER\n\n");
			}
			b.append("EF\n");
			write(new File(data, "download" + y + ".txt"), b.toString());
		}
	}

	static void write(File f, String s) throws IOException {
		try (FileWriter w = new FileWriter(f)) {
			w.write(s);
		}
	}

	void settings(int topN, boolean pathfinder) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			sn.gui.ts.setSelectedMin(2001);
			sn.gui.ts.setSelectedMax(2004);
			sn.gui.ts.setSliceYear(1);
			sn.gui.setMinYear(2001);
			sn.gui.setMaxYear(2004);
			sn.gui.setTopN(topN);
			sn.gui.pruneWithPF = pathfinder;
			sn.gui.pruneSlice = pathfinder;
			sn.gui.pruneMerged = pathfinder;
		});
	}

	static void waitFor(BooleanSupplier s, String what) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			if (s.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** A showing dialog whose text holds the given words. */
	public static JDialog dialog(String text) throws InterruptedException {
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && texts((Container) w).contains(text)) {
					found[0] = (JDialog) w;
					return true;
				}
			}
			return false;
		}, "a dialog saying " + text);
		// The option pane clears its value when its shown event comes, so buttons are pressed after.
		Thread.sleep(300);
		try {
			SwingUtilities.invokeAndWait(() -> { });
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new AssertionError(e);
		}
		return found[0];
	}

	static String texts(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel) b.append(((JLabel) k).getText()).append('\n');
			if (k instanceof JTextArea) b.append(((JTextArea) k).getText()).append('\n');
			if (k instanceof Container) b.append(texts((Container) k));
		}
		return b.toString();
	}

	static AbstractButton button(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, label);
				if (b != null) return b;
			}
		}
		return null;
	}

	public static void press(Container c, String label) {
		AbstractButton b = button(c, label);
		assertNotNull(b, label);
		SwingUtilities.invokeLater(b::doClick);
	}

	void go() throws Exception {
		SwingUtilities.invokeAndWait(() -> sn.gui.goButton.doClick());
	}

	/** Node labels of the links the visualization window shows, "x-y". */
	static Set<String> links(Spring sp) throws InterruptedException {
		waitFor(() -> sp.getGraphPanel() != null && sp.getGraphPanel().nedges > 0, "the links drawn");
		Thread.sleep(500);
		GraphPanel p = sp.getGraphPanel();
		Set<String> links = new TreeSet<String>();
		for (Edge e : new java.util.ArrayList<Edge>(p.edgesVec)) {
			String a = p.nodesVec.get(e.getFrom()).getArticle().getKey();
			String b = p.nodesVec.get(e.getTo()).getArticle().getKey();
			links.add(a.compareTo(b) < 0 ? a + " | " + b : b + " | " + a);
		}
		return links;
	}

	/** Node label and the citations each node is drawn with. */
	static Map<String, Integer> citations(Spring sp) {
		Map<String, Integer> m = new TreeMap<String, Integer>();
		for (Node n : sp.getGraphPanel().nodesVec) {
			m.put(n.getArticle().getKey(), n.getTC());
		}
		return m;
	}

	@Test
	void goCoCitedReferencesWithPathfinderShowsThePrunedMergedNetwork() throws Exception {
		writeCoCitations();
		goShowsThePrunedMergedNetwork();
		assertTrue(sn.msp.isShowing());
		assertTrue(new File(proj, "solvenor.signature").exists());
		assertTrue(new File(proj, "solvenor.parameters").exists());
		assertTrue(new File(proj, "CitationBurst.out").exists());
	}

	@Test
	void goReadsPastABlankAliasLineAnExcludedCiterAndAReferenceWithADoi() throws Exception {
		writeCoCitations();
		for (int y = 2001; y <= 2004; y++) {
			File f = new File(data, "download" + y + ".txt");
			write(f, new String(Files.readAllBytes(f.toPath())).replace(C, C + ", DOI 10.1000/C"));
		}
		write(new File(proj, "solvenor.config"), "AliasList=on\nExclusionList=on\n");
		write(new File(proj, "solvenor.alias"), "\n");
		write(new File(proj, "solvenor.exclusion"), "AUTHOR0 X, 2001, JOURNAL OF TESTS, V0, P10\n");
		goShowsThePrunedMergedNetwork();
	}

	/** GO! with Pathfinder on the co-citations shows the pruned merged network A - B - C. */
	void goShowsThePrunedMergedNetwork() throws Exception {
		settings(3, true);
		go();
		press(dialog("What's your choice?"), "Visualize");
		waitFor(() -> sn.msp != null, "the visualization window");

		assertEquals(new TreeSet<String>(Set.of(A + " | " + B, B + " | " + C)), links(sn.msp));
		assertEquals(Map.of(A, 12, B, 20, C, 12), citations(sn.msp));
	}

	@Test
	void paperRunShowsTheSpanningTreeOfTheCouplingNetwork() throws Exception {
		writeCoCitations();
		settings(5, false);
		SwingUtilities.invokeAndWait(() -> {
			sn.gui.pruneWithMST = true;
			sn.gui.paperRB.setSelected(true);
		});
		go();
		Spring shown = shownSpring(null, "the coupling network");
		links(shown);
		// the twenty citing papers all share reference B: one tree over all of them
		assertEquals(20, shown.getGraphPanel().nnodes);
		assertEquals(19, shown.getGraphPanel().nedges);
	}

	@Test
	void spanningTreesOfTheSlicesShownSliceBySlice() throws Exception {
		writeCoCitations();
		settings(3, false);
		SwingUtilities.invokeAndWait(() -> {
			sn.gui.pruneWithMST = true;
			sn.gui.pruneSlice = true;
			sn.gui.pruneMerged = true;
			sn.gui.showSlicesCHKBX.doClick();
		});
		go();
		press(dialog("What's your choice?"), "Visualize");
		waitFor(() -> sn.msp != null, "the visualization window");
		Set<String> tree = new TreeSet<String>(Set.of(A + " | " + B, B + " | " + C));
		assertEquals(tree, links(sn.msp));
		for (int i = 0; i < 4; i++) {
			assertEquals(tree, links(sn.sp[i]));
		}
	}

	@Test
	void savedParametersAndTheSavedVisualizationOpenAgain() throws Exception {
		writeCoCitations();
		settings(3, true);
		go();
		press(dialog("What's your choice?"), "Visualize");
		waitFor(() -> sn.msp != null, "the visualization window");
		Set<String> shown = links(sn.msp);

		SwingUtilities.invokeAndWait(() -> sn.saveItem.doClick());
		String parameters = new String(Files.readAllBytes(new File(proj, "solvenor.parameters").toPath()));
		assertTrue(parameters.contains("From\t2001"), parameters);
		assertTrue(parameters.contains("Prune with PF\ttrue"), parameters);

		sn.msp.getGraphPanel().saveLayout(true);
		File viz = new File(proj, "v3e2.viz");
		assertTrue(viz.exists());
		Spring opened = openThroughChooser(sn.openLayoutItem, viz, sn.msp, "the saved visualization");
		assertEquals(shown, links(opened));
	}

	@Test
	void savedSliceOpensAgain() throws Exception {
		writeCoCitations();
		write(new File(proj, "solvenor.config"), "SaveMergedSliceFiles=on\nExportSpace=on\n");
		settings(3, true);
		go();
		press(dialog("What's your choice?"), "Cancel");
		File slice = new File(proj, "merged3.slice");
		waitFor(slice::exists, "the slice file");
		assertTrue(new File(proj, "solvenor.space").exists());
		Spring opened = openThroughChooser(sn.openSliceImageItem, slice, null, "the slice's visualization");
		assertEquals(new TreeSet<String>(Set.of(A + " | " + B, B + " | " + C)), links(opened));
	}

	/** A visualization window other than the given one that is showing. */
	static Spring shownSpring(Window other, String what) throws InterruptedException {
		Spring[] shown = new Spring[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Spring && w != other && w.isShowing()) shown[0] = (Spring) w;
			}
			return shown[0] != null;
		}, what);
		return shown[0];
	}

	/** The file picked in the chooser that the item opens; the visualization window it shows. */
	static Spring openThroughChooser(AbstractButton item, File f, Window other, String what) throws Exception {
		SwingUtilities.invokeLater(item::doClick);
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> (chooser[0] = chooser()) != null, "the file chooser");
		SwingUtilities.invokeAndWait(() -> {
			chooser[0].setSelectedFile(f);
			chooser[0].approveSelection();
		});
		return shownSpring(other, what);
	}

	static JFileChooser chooser() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JFileChooser c = find((Container) w, JFileChooser.class);
				if (c != null) return c;
			}
		}
		return null;
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** A cited-author run that is to be visualized and saved as GraphML; returns the file's place. */
	File saveCitedAuthorsAsGraphML() throws Exception {
		writeCoCitations();
		settings(3, false);
		SwingUtilities.invokeAndWait(() -> {
			sn.gui.dcaRB.doClick();
			sn.gui.acaRB.doClick();
		});
		go();
		press(dialog("What's your choice?"), "Visualize and Save (GraphML)");
		press(dialog("will be saved to the project directory"), "OK");
		return new File(proj, "3.graphml");
	}

	@Test
	void citedAuthorRunSavedAsGraphML() throws Exception {
		File gml = saveCitedAuthorsAsGraphML();
		waitFor(gml::exists, "the GraphML file");
		waitFor(() -> sn.gui.reportArea.getText().contains("Network modeling ends"), "the end of the run");
		String g = new String(Files.readAllBytes(gml.toPath()));
		assertTrue(g.contains("ALPHA A") && g.contains("BETA B") && g.contains("GAMMA C"), g);
		assertEquals(3, g.split("<edge ").length - 1, g);
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof javax.swing.JFrame && gml.getPath().equals(((javax.swing.JFrame) w).getTitle()) && w.isShowing()) {
					return true;
				}
			}
			return false;
		}, "the GraphML window");
	}

	@Test
	void graphMLThatCannotBeWrittenIsReportedAndNotDrawn() throws Exception {
		new File(proj, "3.graphml").mkdirs(); // a folder stands where the file would go
		File gml = saveCitedAuthorsAsGraphML();
		press(dialog("Failed to save the network"), "OK");
		waitFor(() -> sn.gui.reportArea.getText().contains("Network modeling ends"), "the end of the run");
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof javax.swing.JFrame && gml.getPath().equals(((javax.swing.JFrame) w).getTitle()) && w.isShowing());
		}
	}

	/** Titles and abstracts speak of graphene oxide and carbon nanotubes only from 2003 on. */
	void writeTitles() throws IOException {
		for (int y = 2001; y <= 2004; y++) {
			StringBuilder b = new StringBuilder("FN Web of Science\nVR 1.0\n");
			for (int r = 0; r < 5; r++) {
				String ti = y < 2003 ? "NETWORK ANALYSIS OF CITATION DATA"
						: "GRAPHENE OXIDE AND CARBON NANOTUBE FILMS";
				String ab = y < 2003 ? "CITATION DATA SHOW NETWORK ANALYSIS RESULTS IN SCIENCE."
						: "GRAPHENE OXIDE SHEETS AND CARBON NANOTUBE ARRAYS MAKE FILMS.";
				b.append("PT J\nAU WRITER" + r + ", Z\nTI " + ti + "\nSO JOURNAL OF TESTS\nAB " + ab + "\n");
				b.append("CR " + A + "\nNR 1\nTC 0\nPY " + y + "\nVL " + r + "\nPG 2" + r + "\nUT WOS:" + y + r
						+ "\nER\n\n");
			}
			b.append("EF\n");
			write(new File(data, "download" + y + ".txt"), b.toString());
		}
	}

	@Test
	void detectedBurstTermsMakeTheTermNetwork() throws Exception {
		writeTitles();
		settings(50, false);
		SwingUtilities.invokeAndWait(() -> {
			sn.gui.dcaRB.doClick();
			sn.gui.termRB.doClick();
			sn.gui.wordsTI = true;
			sn.gui.wordsAB = true;
			sn.gui.statusArea.setText("");
		});
		SwingUtilities.invokeAndWait(() -> sn.gui.burstButton.doClick());
		press(dialog("Which source would you use?"), "plain text");
		waitFor(() -> sn.gui.statusArea.getText().contains("burst terms detected"), "the burst detection");
		String csv = new String(Files.readAllBytes(new File(proj, "burst.csv").toPath()));
		assertTrue(csv.matches("(?s).*\ngraphene-oxide,[0-9.]+,2003,2004,2\n.*"), csv);
		assertTrue(csv.matches("(?s).*\ncarbon-nanotube,[0-9.]+,2003,2004,2\n.*"), csv);

		go();
		press(dialog("What's your choice?"), "Visualize");
		waitFor(() -> sn.msp != null, "the visualization window");
		assertTrue(links(sn.msp).contains("@PHRASEcarbon-nanotube | @PHRASEgraphene-oxide"), links(sn.msp).toString());
	}

	@Test
	void nounPhrasesTaggedDuringTheRunMakeTheTermNetwork() throws Exception {
		writeTitles();
		settings(50, false);
		SwingUtilities.invokeAndWait(() -> {
			sn.gui.dcaRB.doClick();
			sn.gui.termRB.doClick();
			sn.gui.wordsTI = true;
			sn.gui.wordsAB = true;
		});
		SwingUtilities.invokeLater(() -> sn.gui.nounphraseRB.doClick());
		press(dialog("POS tagging may take"), "Create POS Tags");
		waitFor(() -> new File(data, "download2003_0x5unique.txt").exists(), "the split data files");
		go();
		press(dialog("What's your choice?"), "Visualize");
		waitFor(() -> sn.msp != null, "the visualization window");
		Set<String> links = links(sn.msp);
		assertTrue(links.stream().anyMatch(l -> l.matches("@PHRASE.*nanotube.* \\| @PHRASE.*graphene.*")), links.toString());
		assertTrue(new File(proj, "download2003_0x5unique_pos.txt").length() > 0);
	}

	@Test
	void nounPhrasesOfAnUnderscoreNamedFileTaggedOnceInEverySlice() throws Exception {
		writeTitles();
		StringBuilder all = new StringBuilder();
		for (int y = 2001; y <= 2004; y++) {
			File f = new File(data, "download" + y + ".txt");
			all.append(new String(Files.readAllBytes(f.toPath())).replace("EF\n", ""));
			f.delete();
		}
		write(new File(data, "download_2001a.txt"), all + "EF\n");
		settings(50, false);
		SwingUtilities.invokeAndWait(() -> {
			sn.gui.dcaRB.doClick();
			sn.gui.termRB.doClick();
			sn.gui.wordsTI = true;
			sn.gui.wordsAB = true;
			sn.gui.burstDetection = false;
			sn.gui.useNounPhrases = true;
		});
		go();
		press(dialog("What's your choice?"), "Visualize");
		waitFor(() -> sn.msp != null, "the visualization window");
		Set<String> links = links(sn.msp);
		assertTrue(links.stream().anyMatch(l -> l.matches("@PHRASE.*nanotube.* \\| @PHRASE.*graphene.*")), links.toString());
		// every record tagged once, and no record's phrases taken from the records before it
		String[] tagged = new String(Files.readAllBytes(new File(proj, "download_2001a_pos.txt").toPath())).split("\n");
		assertEquals(20, tagged.length, String.join("\n", tagged));
		for (String t : tagged) {
			assertEquals(t.matches("\\S+ Z, 200[34],.*"), !t.contains("network"), t);
		}
	}

	@Test
	void nounPhraseBurstsFromTheTaggedFiles() throws Exception {
		for (int y = 2001; y <= 2004; y++) {
			StringBuilder b = new StringBuilder();
			for (int r = 0; r < 5; r++) {
				b.append("WRITER" + r + " Z, " + y + ", JOURNAL OF TESTS, V" + r + ", P2" + r + "@"
						+ (y < 2003 ? "network analysis,citation data" : "graphene oxide,carbon nanotube") + "\n");
			}
			write(new File(proj, "download" + y + "_pos.txt"), b.toString());
		}
		settings(50, false);
		SwingUtilities.invokeAndWait(() -> {
			sn.gui.termRB.doClick();
			sn.gui.burstButton.doClick();
		});
		press(dialog("Which source would you use?"), "noun phrases");
		waitFor(() -> sn.gui.statusArea.getText().contains("burst terms detected"), "the burst detection");
		String csv = new String(Files.readAllBytes(new File(proj, "burst.csv").toPath()));
		assertTrue(csv.matches("(?s).*\ngraphene-oxide,[0-9.]+,2003,2004,2\n.*"), csv);
		assertTrue(new String(Files.readAllBytes(new File(proj, "terms.csv").toPath())).contains("graphene-oxide,10\n"));
	}

	@Test
	void goOnThePubMedTabSlicesTheSearchedYears() throws Exception {
		File records = new File(home, "records");
		records.mkdirs();
		StringBuilder x = new StringBuilder("<PubmedArticleSet>");
		for (int i = 0; i < 6; i++) {
			x.append(PubMedTest.article("10" + i, String.valueOf(2008 + i % 2), "Title " + i, "J Hypertens", "26",
					"1" + i, i % 3 == 0 ? "Lee" : "Kim", "K", "Hypertension", "Humans"));
		}
		write(new File(records, "a.xml"), x.append("</PubmedArticleSet>").toString());
		PubMedServer server = new PubMedServer(records);
		server.start(0);
		System.setProperty("solvenor.eutils.url", server.getBase());
		try {
			PubMedSearch pubmed = find(sn.getContentPane(), PubMedSearch.class);
			SwingUtilities.invokeAndWait(() -> {
				find(sn.getContentPane(), JTabbedPane.class).setSelectedComponent(pubmed.getParent());
				pubmed.PubMedBeginField.setText("2008");
				pubmed.PubMedBeginField.postActionEvent();
				pubmed.PubMedEndField.setText("2009");
				pubmed.PubMedEndField.postActionEvent();
				pubmed.searchButton.doClick();
			});
			waitFor(() -> sn.gui.reportArea.getText().contains("Done!"), "the PubMed search");
			go();
			press(dialog("What's your choice?"), "Cancel");
			assertEquals(2008, sn.gui.getMinYear());
			assertEquals(2009, sn.gui.getMaxYear());
		} finally {
			System.clearProperty("solvenor.eutils.url");
			server.stop();
		}
	}

	@Test
	void emptyDataFolderGivesTheMessage() throws Exception {
		settings(3, false);
		go();
		JDialog d = dialog("data files must be named as download*.txt");
		press(d, "OK");
		waitFor(() -> !d.isShowing(), "the message to close");
		assertFalse(new File(proj, "CitationBurst.out").exists());
	}
}
