package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Derwent Innovations Index records converted to WoS records through the Derwent tab: cited patents
 * get their filing year from the patent database "comets" where it is there (the MariaDB server
 * that .ci/run starts, SOLVENOR_MYSQL_HOST), else the year 1000, as the tab's notice says.
 */
class Derwent_TabTest {

	static final String DERWENT = "FN Thomson Reuters Derwent Innovations Index\nVR 1.0\n"
			+ "PT P\n"
			+ "PN US6275820-B1\n"
			+ "TI Data mining method for patent records.\n"
			+ "AU KESTREL-VANE D\n   OSTLER Y\n"
			+ "AE PEROT SYSTEMS CORP (PERO-Non-standard)\n"
			+ "GA 2001512345\n"
			+ "AB    NOVELTY - A method mines patent records.\n   USE - For patent analysis.\n"
			+ "DC T01 (Digital Computers)\n"
			+ "MC T01-J05B4\n"
			+ "IP G06F-017/30\n"
			+ "PD US6275820-B1   14 Aug 2001   200150   Pages: 20\n"
			+ "AD US6275820-B1    US116789    16 Jul 1998\n"
			+ "PI US116789    16 Jul 1998\n"
			+ "CP US5317255-A   INT BUSINESS MACHINES CORP (IBMC)   MORROW A W, TILLMAN N\n"
			+ "   US2007022374-A1   INT BUSINESS MACHINES CORP (IBMC)   SMITH J\n"
			+ "CR Norwood A., et al., &quot;Anatagonomy: a personalized newspaper on the World Wide Web,&quot; International Journal of Human-Computer Studies, 46:789-803, (1997).\n"
			+ "UT DIIDW:2001512345\n"
			+ "ER\n\nEF\n";

	static final String[] PROPERTIES = { "solvenor.mysql.host", "solvenor.mysql.user", "solvenor.mysql.pass" };
	String home;
	String[] saved = new String[PROPERTIES.length];

	@BeforeEach
	void home(@TempDir Path h) throws Exception {
		Files.createDirectory(h.resolve(".solvenor")); // the data window makes it
		home = System.getProperty("user.home");
		for (int i = 0; i < PROPERTIES.length; i++) saved[i] = System.getProperty(PROPERTIES[i]);
		System.setProperty("user.home", h.toString());
	}

	@AfterEach
	void restore() {
		System.setProperty("user.home", home);
		for (int i = 0; i < PROPERTIES.length; i++) {
			if (saved[i] == null) System.clearProperty(PROPERTIES[i]);
			else System.setProperty(PROPERTIES[i], saved[i]);
		}
	}

	String convert(Path in, Path out, List<String> messages) throws Exception {
		return convert(in, out, messages, DERWENT);
	}

	String convert(Path in, Path out, List<String> messages, String records) throws Exception {
		Files.writeString(in.resolve("savedrecs.txt"), records);
		Derwent_Tab tab = new Derwent_Tab();
		tab.dChooser.setInDirField(in.toString());
		tab.dChooser.setOutDirField(out.toString());
		try (Dialogs d = new Dialogs()) {
			tab.conversionButton.doClick();
			messages.addAll(d.messages);
		}
		assertTrue(tab.textArea.getText().contains("1 patent records found."), tab.textArea.getText());
		return Files.readString(out.resolve("download_" + in.getFileName() + "_1.txt"));
	}

	@Test
	void citedPatentYearsComeFromThePatentDatabase(@TempDir Path in, @TempDir Path out) throws Exception {
		String server = System.getenv("SOLVENOR_MYSQL_HOST");
		assumeTrue(server != null && server.length() > 0, "no MariaDB server given in SOLVENOR_MYSQL_HOST");
		System.setProperty("solvenor.mysql.host", server);
		System.setProperty("solvenor.mysql.user", "solvenor");
		System.setProperty("solvenor.mysql.pass", "solvenor");
		try (Connection c = DriverManager.getConnection("jdbc:mysql://" + server + "/comets", "solvenor", "solvenor");
				Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO patents VALUES ('5317255', '1992-03-04')");
			try {
				List<String> messages = new ArrayList<>();
				String wos = convert(in, out, messages);
				assertEquals(List.of(), messages);
				// the filing year from the database; a 10-digit number carries its year
				assertTrue(wos.contains("\nCR MORROW AW, 1992, US5317255, V0, P1\n   SMITH J, 2007, 2007022374, V0, P1\n"), wos);
			} finally {
				st.executeUpdate("DELETE FROM patents WHERE patent_id = '5317255'");
			}
		}
	}

	@Test
	void derwentRecordsBecomePatentRecords(@TempDir Path in, @TempDir Path out) throws Exception {
		System.setProperty("solvenor.mysql.host", "127.0.0.1:1"); // nothing listens there: no database
		List<String> messages = new ArrayList<>();
		String wos = convert(in, out, messages);
		assertTrue(messages.get(0).contains("year 1000"), messages.toString());
		assertTrue(wos.startsWith("FN ISI Export Format\nVR 1.0\nPT P\n"), wos);
		assertTrue(wos.contains("\nAU KESTREL-VANE, D\n   OSTLER, Y\n"), wos);
		assertTrue(wos.contains("\nTI Data mining method for patent records.\n"), wos);
		assertTrue(wos.contains("\nSO G06F-017/30\n"), wos);
		assertTrue(wos.contains("\nAB NOVELTY - A method mines patent records. \n"), wos);
		assertTrue(wos.contains("\nC1 PEROT SYSTEMS CORP (PERO-Non-standard)"), wos);
		// cited patents first (the first one on the CP line itself), then the cited literature
		assertTrue(wos.contains("\nCR MORROW AW, 1000, US5317255, V0, P1\n   SMITH J, 1000, 2007022374, V0, P1\n"
				+ "   NORWOOD A,, 1997, ANATAGONOMY A PERSONALIZED NEWSPAPER ON THE WORLD, V, P\n"), wos);
		assertTrue(wos.contains("\nPY 1998\n"), wos);
		assertTrue(wos.contains("\nUT DIIDW:2001512345\n"), wos);
	}

	@Test
	void aPublicationLineOfTheNumberAloneKeepsTheRecord(@TempDir Path in, @TempDir Path out) throws Exception {
		System.setProperty("solvenor.mysql.host", "127.0.0.1:1");
		String wos = convert(in, out, new ArrayList<>(),
				DERWENT.replace("PD US6275820-B1   14 Aug 2001   200150   Pages: 20\n", "PD US6275820-B1\n"));
		assertTrue(wos.contains("\nTI Data mining method for patent records.\n"), wos);
		assertTrue(wos.contains("\nUT DIIDW:2001512345\n"), wos);
	}
}
