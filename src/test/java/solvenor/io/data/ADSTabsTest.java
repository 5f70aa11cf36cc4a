package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.database.Database;
import standin.ADSServer;
import test.quickstart;

class ADSTabsTest {

	static String record(String bibcode, String extra, String title, String journal, String pubdate,
			String citations, String abstr) {
		return "<record><bibcode>" + bibcode + "</bibcode>" + extra + "<title>" + title + "</title>"
				+ "<author>Adams, J. R.</author><author>Baker, K.</author><journal>" + journal + "</journal>"
				+ "<pubdate>" + pubdate + "</pubdate><url>http://example/abs/" + bibcode + "</url>" + citations
				+ "<abstract>" + abstr + "</abstract></record>";
	}

	static void write(Path file, String... records) throws Exception {
		Files.writeString(file, "<?xml version=\"1.0\"?>\n<records xmlns=\"http://ads.harvard.edu/schema/abs/1.0/abstracts\">"
				+ String.join("", records) + "</records>\n");
	}

	static ADSServer start(Path folder) throws Exception {
		ADSServer server = new ADSServer(folder.toFile());
		server.start(0);
		System.setProperty("solvenor.ads.url", server.getBase());
		return server;
	}

	@Test
	void arXivDownloadWritesTheAstroPhRecordsEnteredInTheLastDays(@TempDir Path tmp) throws Exception {
		Path recs = Files.createDirectories(tmp.resolve("ads"));
		write(recs.resolve("new.xml"),
				record("2008arXiv0801.0001A", "<eprintid>arXiv:astro-ph/0801001</eprintid>", "Quasar hosts",
						"ArXiv Astrophysics e-prints", "Jan 2008", "", "Hosts of quasars."),
				record("2008arXiv0801.0002B", "<eprintid>arXiv:hep-th/0801002</eprintid>", "Strings", "ArXiv e-prints",
						"Jan 2008", "", "Strings."));
		write(recs.resolve("old.xml"), record("2007arXiv0712.0003C", "<eprintid>arXiv:astro-ph/0712003</eprintid>",
				"Old galaxies", "ArXiv Astrophysics e-prints", "Dec 2007", "", "Old."));
		recs.resolve("old.xml").toFile().setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
		ADSServer server = start(recs);
		try {
			arXiv_Tab tab = new arXiv_Tab();
			File out = tmp.resolve("out").toFile();
			tab.dChooser.setOutDir(out);
			tab.nDaysField.setText("7");
			tab.downloadLastNDaysButton.doClick();

			String[] files = out.list();
			assertArrayEquals(new String[] { "downloadADS_last7days_1.txt" }, files, Arrays.toString(files));
			String wos = Files.readString(new File(out, files[0]).toPath());
			assertTrue(wos.contains("2008arXiv0801.0001A") && wos.contains("Quasar hosts"), wos);
			assertFalse(wos.contains("0801.0002B") || wos.contains("0712.0003C"), wos);
			assertTrue(tab.textArea.getText().contains("Exported"), tab.textArea.getText());
		} finally {
			System.clearProperty("solvenor.ads.url");
			server.stop();
		}
	}

	@Test
	void sdssCountDownloadAndConvertKeepTheRecordsOfTheQueryAndDates(@TempDir Path tmp) throws Exception {
		System.setProperty("user.home", tmp.toString());
		Files.createDirectories(tmp.resolve(".solvenor"));
		Path recs = Files.createDirectories(tmp.resolve("ads"));
		write(recs.resolve("a.xml"),
				record("2008AJ....135..100A", "", "Quasar catalog", "The Astronomical Journal, Volume 135",
						"Mar 2008", "<citations>12</citations>", "Quasars found in SDSS imaging."),
				record("2008arXiv0801.1234D", "<eprintid>arXiv:astro-ph/0801234</eprintid>",
						"Clusters in the Sloan Digital Sky Survey", "ArXiv Astrophysics e-prints", "Jan 2008",
						"<citations>2</citations>", "Clusters."),
				record("2009ApJ...700..200C", "", "SDSS dust", "The Astrophysical Journal", "Jun 2009",
						"<citations>40</citations>", "SDSS maps."),
				record("2008ApJ...680..300E", "", "Dust in nearby galaxies", "The Astrophysical Journal", "May 2008",
						"<citations>40</citations>", "Infrared maps."));
		ADSServer server = start(recs);
		try {
			SDSS_Tab tab = new SDSS_Tab();
			tab.startMonthField.setText("1");
			tab.startYearField.setText("2008");
			tab.endMonthField.setText("12");
			tab.endYearField.setText("2008");
			tab.checkTotal();
			assertEquals("2", tab.totalField.getText());

			tab.retrieve();
			SwingUtilities.invokeAndWait(() -> { });
			File folder = new File(tmp.toFile(), ".solvenor/ADS");
			assertArrayEquals(new String[] { "1-2008_12-2008_1.xml" }, folder.list(), Arrays.toString(folder.list()));

			// Convert asks for a citation threshold; 5 is typed in.
			tab.conversion();
			long until = System.currentTimeMillis() + 20000;
			boolean answered = false;
			while (!answered && System.currentTimeMillis() < until) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						pane.setInputValue("5");
						pane.setValue(JOptionPane.OK_OPTION);
						answered = true;
					}
				}
				Thread.sleep(50);
			}
			SwingUtilities.invokeAndWait(() -> { });
			String wos = Files.readString(new File(folder, "download_ADS_TC5_1-2008_12-2008_1.txt").toPath());
			assertTrue(wos.contains("Quasar catalog"), wos);
			assertFalse(wos.contains("Clusters") || wos.contains("SDSS dust") || wos.contains("Dust in nearby"), wos);
		} finally {
			System.clearProperty("solvenor.ads.url");
			server.stop();
		}
	}

	@Test
	void scienceForesightsADSButtonStoresTheRecordsInTheEmbeddedDatabaseOfAFreshHome(@TempDir Path tmp) throws Exception {
		System.setProperty("user.home", tmp.toString());
		Path recs = Files.createDirectories(tmp.resolve("ads"));
		write(recs.resolve("new.xml"), record("2008arXiv0801.0001A", "<eprintid>arXiv:astro-ph/0801001</eprintid>",
				"Quasar hosts", "ArXiv Astrophysics e-prints", "Jan 2008", "", "Hosts of quasars."));
		ADSServer server = start(recs);
		// each statement that fails shows a message; they are answered, so that the click ends
		Thread answer = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
							((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
			}
		});
		answer.setDaemon(true);
		answer.start();
		try {
			SwingUtilities.invokeAndWait(() -> {
				quickstart q = new quickstart();
				for (Component b : q.getContentPane().getComponents())
					if (((JButton) b).getText().equals("solvenor.io.data.ads.ADSReader"))
						((JButton) b).doClick();
				q.dispose();
			});
			Database db = new Database("wos");
			assertEquals("Quasar hosts\t\n", db.validateToString("select title from articles where project='arXiv'"));
			db.shutdown();
		} finally {
			answer.interrupt();
			System.clearProperty("solvenor.ads.url");
			server.stop();
			new File("downloadADS1.txt").delete(); // the button writes its file to the working folder
		}
	}
}
