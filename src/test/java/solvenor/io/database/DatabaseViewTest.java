package solvenor.io.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database panel against the MariaDB server that .ci/run starts (SOLVENOR_MYSQL_HOST,
 * user and password solvenor); skipped where no such server is given.
 */
class DatabaseViewTest {

	@TempDir
	static File home;

	static String oldHome;
	static DatabaseView view;
	static String imported; // what the import wrote to the result area
	static String project = "t" + Long.toString(System.nanoTime() % 100000000L, 36);

	@BeforeAll
	static void openAndImport() throws Exception {
		String host = System.getenv("SOLVENOR_MYSQL_HOST");
		assumeTrue(host != null && host.length() > 0, "no MariaDB server given in SOLVENOR_MYSQL_HOST");
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		File dotSolvenor = new File(home, ".solvenor");
		dotSolvenor.mkdirs();
		Files.writeString(new File(dotSolvenor, "mysql.ini").toPath(),
				"host\t" + host + "\nuser\tsolvenor\npass\tsolvenor\n");

		File data = new File(home, "data");
		data.mkdirs();
		Files.writeString(new File(data, "download_2001.txt").toPath(), "FN Thomson Reuters Web of Science\nVR 1.0\n"
				+ record("WOS:0001", "Smith, John\n   Jones, Mary", "Citation analysis of science maps", 2001, 12,
						"Univ Leeds, Leeds LS2 9JT, W Yorkshire, England.",
						"GARFIELD E, 1955, SCIENCE, V122, P108\n   PRICE DJD, 1965, SCIENCE, V149, P510")
				+ record("WOS:0002", "Brown-Featherstonehaugh, Annabel Ann\n   Jones, Mary", "Co-citation clusters", 2001, 3,
						"Drexel Univ, Philadelphia, PA 19104 USA.",
						"GARFIELD E, 1955, SCIENCE, V122, P108\n   SMALL H, 1973, J AM SOC INFORM SCI, V24, P265")
				+ "EF\n");
		Files.writeString(new File(data, "download_2002.txt").toPath(), "FN Thomson Reuters Web of Science\nVR 1.0\n"
				+ record("WOS:0003", "Smith, John\n   Jones, Mary", "Mapping research fronts", 2002, 5,
						"Univ Leeds, Leeds LS2 9JT, W Yorkshire, England.",
						"PRICE DJD, 1965, SCIENCE, V149, P510\n   SMALL H, 1973, J AM SOC INFORM SCI, V24, P265")
				+ "EF\n");

		SwingUtilities.invokeAndWait(() -> {
			view = new DatabaseView();
			view.open();
			view.projectField.setText(project);
			view.dChooser.setInDirField(data.getPath());
			view.importFiles();
			imported = view.resultArea.getText();
		});
	}

	@AfterAll
	static void removeProject() throws Exception {
		if (view == null)
			return;
		List<String> messages = answerDialogs(1, JOptionPane.YES_OPTION, null);
		SwingUtilities.invokeAndWait(() -> {
			view.projectField.setText(project);
			view.clearProject();
		});
		assertTrue(messages.get(0).contains("remove all records of the project " + project), messages.toString());
		view.close();
		assertEquals("[0]", committed("select count(*) from refs where 1=1"));
		System.setProperty("user.home", oldHome);
	}

	static String record(String ut, String authors, String title, int year, int tc, String c1, String refs) {
		return "PT J\nAU " + authors + "\nTI " + title + "\nSO SCIENTOMETRICS\nDT Article\nDE bibliometrics; science maps\n"
				+ "AB We study " + title.toLowerCase() + ".\nC1 " + c1 + "\nCR " + refs + "\nNR 2\nTC " + tc
				+ "\nJ9 SCIENTOMETRICS\nPY " + year + "\nVL 50\nIS 1\nBP 1\nEP 10\nUT " + ut + "\nER\n\n";
	}

	@Test
	void importsBothYearsOfTheFolder() throws Exception {
		assertTrue(imported.contains("2 records inserted to the database from download_2001.txt"), imported);
		assertTrue(imported.contains("1 records inserted to the database from download_2002.txt"), imported);
		SwingUtilities.invokeAndWait(() -> view.projectDistribution());
		assertEquals("2001\t2\t\n2002\t1\t\n", view.resultArea.getText());
	}

	@Test
	void yearValueResultsArePlotted() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			view.projectDistribution();
			view.plot();
		});
		JFrame plot = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("SolveNor: TimeSeries Plot"))
				plot = (JFrame) f;
		assertTrue(plot != null && !view.resultArea.getText().contains("problems"), view.resultArea.getText());
		plot.dispose();
	}

	@Test
	void importButtonAndQueryListLieWhollyInTheirPanelsInTheFrameOfMain() throws Exception {
		SwingUtilities.invokeAndWait(() -> DatabaseView.main(null));
		JFrame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("Database Control Panel"))
				frame = (JFrame) f;
		DatabaseView shown = (DatabaseView) frame.getContentPane().getComponent(0);
		for (Component c : new Component[] { shown.importFilesButton, shown.sqlComboBox })
			assertTrue(new Rectangle(c.getParent().getSize()).contains(c.getBounds()), c.getBounds() + " in " + c.getParent().getSize());
		frame.dispose();
	}

	@Test
	void rankedReportFromTheQueryList() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			view.sqlComboBox.setSelectedIndex(1); // Most Productive Authors
		});
		String[] rows = view.resultArea.getText().split("\n");
		assertEquals("3\tJones, Mary\t", rows[0]);
		assertEquals(3, rows.length);

		SwingUtilities.invokeAndWait(() -> {
			view.sqlComboBox.setSelectedIndex(4); // Most Cited Authors
		});
		assertTrue(view.resultArea.getText().startsWith("20\tJones, Mary\t\n17\tSmith, John\t\n"), view.resultArea.getText());
	}

	@Test
	void freeSqlRunsAndStaysInTheQueryHistory() throws Exception {
		String sql = "select title from articles where project='" + project + "' and citations>10";
		SwingUtilities.invokeAndWait(() -> {
			view.sqlarea.setText(sql);
			view.runSQLButton.doClick();
			view.saveQuery();
		});
		assertEquals("Citation analysis of science maps\t\n", view.resultArea.getText());
		AtomicReference<DatabaseView> reopened = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> reopened.set(new DatabaseView()));
		assertTrue(reopened.get().queryHistorySet.contains(sql), reopened.get().queryHistorySet.toString());
	}

	@Test
	void firstFewRecordsShownBeforeConnecting() throws Exception {
		AtomicReference<DatabaseView> fresh = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			fresh.set(new DatabaseView());
			fresh.get().projectField.setText(project);
			fresh.get().showFirstFewSQL(); // Articles > Show First Few Records, not yet connected
		});
		assertTrue(fresh.get().resultArea.getText().contains("Citation analysis of science maps"), fresh.get().resultArea.getText());
		fresh.get().close();
	}

	@Test
	void pairCountRunsWithSearchAndSavesAsCSV() throws Exception {
		File csv = new File(home, "pairs.csv");
		SwingUtilities.invokeAndWait(() -> {
			view.sqlComboBox.setSelectedIndex(17); // * Author x Author Collaboration Counts
			view.runSQLButton.doClick();
		});
		assertEquals("Jones, Mary\tSmith, John\t2\t\nBrown-featherstonehaugh, Annabel\tJones, Mary\t1\t\n", view.resultArea.getText());

		List<String> messages = answerDialogs(2, JOptionPane.OK_OPTION, csv);
		SwingUtilities.invokeAndWait(() -> view.exportCSV());
		assertEquals("\"Jones, Mary\",\"Smith, John\",\"2\"\n\"Brown-featherstonehaugh, Annabel\",\"Jones, Mary\",\"1\"\n", Files.readString(csv.toPath()));
		assertTrue(messages.get(1).contains(csv.getPath()), messages.toString());
	}

	@Test
	void exportsASubsetToWoSFilesThatReadBack() throws Exception {
		File out = new File(home, "export");
		SwingUtilities.invokeAndWait(() -> {
			view.sqlarea.setText("SELECT uid FROM articles WHERE project='" + project + "' and year=2001");
		});
		List<String> messages = answerDialogs(2, JOptionPane.OK_OPTION, out);
		SwingUtilities.invokeAndWait(() -> view.exportWOS());
		assertTrue(messages.get(1).startsWith("2 records exported to 1 files"), messages.toString());

		ArrayList<WOSRec> back = new WOSReader(out.getPath()).getRecords();
		assertEquals(2, back.size());
		WOSRec first = back.get(0).getUID().equals("WOS:0001") ? back.get(0) : back.get(1);
		assertEquals("Citation analysis of science maps", first.getTitle());
		assertEquals(2, first.getCitedRefs().size());
	}

	@Test
	void keywordByInstitutionMatrixHasAColumnForEachInstitution() throws Exception {
		List<String> messages = answerDialogs(5, JOptionPane.OK_OPTION, null, "2001", "2002");
		SwingUtilities.invokeAndWait(() -> {
			view.projectField.setText(project);
			view.rowComboBox.setSelectedItem("Keyword");
			view.colComboBox.setSelectedItem("Institution (Citing)");
			view.matrixHandler();
		});
		assertEquals("There are a total of 2 institutions.", messages.get(4), messages.toString());
		String matrix = Files.readString(new File(home, project + "_keywords_x_institutions_matrix.txt").toPath());
		for (String row : matrix.trim().split("\n"))
			assertEquals(2, row.trim().split(" ").length, matrix);
	}

	@Test
	void unknownProjectIsRefused() throws Exception {
		List<String> messages = answerDialogs(1, JOptionPane.OK_OPTION, null);
		SwingUtilities.invokeAndWait(() -> {
			view.projectField.setText(project + "x");
			view.clearProject();
			view.projectField.setText(project);
		});
		assertEquals("The project name is not valid. Try again.", messages.get(0));
		assertTrue(view.resultArea.getText().startsWith("Project [" + project + "x] does not exist."));
	}

	@Test
	void nounPhrasesAndVerbsAreExtractedAndKept() throws Exception {
		Path model = home.toPath().resolve(".solvenor/resources/wsj3t0-18-left3words/train-wsj-0-18.holder");
		Files.createDirectories(model.getParent());
		try (InputStream in = getClass().getClassLoader()
				.getResourceAsStream("edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger")) {
			Files.copy(in, model, StandardCopyOption.REPLACE_EXISTING);
		}
		SwingUtilities.invokeAndWait(() -> {
			view.projectField.setText(project);
			view.extractPhrases();
			view.extractVerbs();
		});
		assertEquals("[citation analysis, science maps]", committed("select distinct phrase from phrases where uid='WOS:0001'"));
		assertEquals("[study]", committed("select distinct verb from verbs where uid='WOS:0001'"));
	}

	// the values of the first column, read through a connection of its own: only what the panel committed
	static String committed(String sql) throws Exception {
		List<String> values = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:mysql://" + System.getenv("SOLVENOR_MYSQL_HOST") + "/wos", "solvenor", "solvenor");
				ResultSet rs = c.createStatement().executeQuery(sql + " and project='" + project + "' order by 1")) {
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values.toString();
	}

	/**
	 * Answers the next n dialogs the panel opens while the event thread is busy in it: a file
	 * chooser gets the file, an option pane the option (an input pane the next of the inputs
	 * first); their messages are returned.
	 */
	static List<String> answerDialogs(int n, int option, File file, String... inputs) {
		List<String> messages = Collections.synchronizedList(new ArrayList<>());
		List<String> answers = new ArrayList<>(List.of(inputs));
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (messages.size() < n && System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (!w.isShowing())
						continue;
					AtomicReference<JFileChooser> chooser = new AtomicReference<>();
					AtomicReference<JOptionPane> pane = new AtomicReference<>();
					find(w, chooser, pane);
					if (chooser.get() != null) {
						messages.add("chooser");
						SwingUtilities.invokeLater(() -> {
							chooser.get().setSelectedFile(file);
							chooser.get().approveSelection();
						});
					} else if (pane.get() != null) {
						messages.add(String.valueOf(pane.get().getMessage()));
						String input = pane.get().getWantsInput() ? answers.remove(0) : null;
						SwingUtilities.invokeLater(() -> {
							if (input != null)
								pane.get().setInputValue(input);
							pane.get().setValue(option);
						});
					} else
						continue;
					while (w.isShowing())
						pause();
				}
				pause();
			}
		});
		t.setDaemon(true);
		t.start();
		return messages;
	}

	static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void find(Component c, AtomicReference<JFileChooser> chooser, AtomicReference<JOptionPane> pane) {
		if (c instanceof JFileChooser)
			chooser.set((JFileChooser) c);
		if (c instanceof JOptionPane)
			pane.set((JOptionPane) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				find(child, chooser, pane);
	}
}
