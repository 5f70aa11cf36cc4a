package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NSF award exports (award-search XML, research.gov xlsx) converted to WoS records through the NSF
 * tab's buttons.
 */
class NSF_TabTest {

	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<awardslist>\n<award>\n"
			+ "<awardnumber>0612129</awardnumber>\n"
			+ "<title>Mapping the Structure of Science</title>\n"
			+ "<nsforganization>SBE</nsforganization>\n"
			+ "<program>SCIENCE OF SCIENCE POLICY</program>\n"
			+ "<startdate>09/01/2006</startdate>\n"
			+ "<principalinvestigator>John Smith</principalinvestigator>\n"
			+ "<organization>Drexel University</organization>\n"
			+ "<awardinstrument>Standard Grant</awardinstrument>\n"
			+ "<expirationdate>08/31/2009</expirationdate>\n"
			+ "<awardedamounttodate>250000</awardedamounttodate>\n"
			+ "<co_pinames>Anna Doe</co_pinames>\n"
			+ "<organizationstreet>3141 Chestnut St</organizationstreet>\n"
			+ "<organizationcity>Philadelphia</organizationcity>\n"
			+ "<organizationstate>PA</organizationstate>\n"
			+ "<organizationzip>19104</organizationzip>\n"
			+ "<abstract>This project maps science.\nIt uses citations.</abstract>\n"
			+ "</award>\n</awardslist>\n";

	String home;

	@BeforeEach
	void home(@TempDir Path h) {
		home = System.getProperty("user.home");
		System.setProperty("user.home", h.toString());
	}

	@AfterEach
	void restore() {
		System.setProperty("user.home", home);
	}

	NSF_Tab tab(Path in, Path out) {
		NSF_Tab t = new NSF_Tab();
		t.dChooser.setInDirField(in.toString());
		t.dChooser.setOutDirField(out.toString());
		return t;
	}

	@Test
	void awardSearchXmlBecomesWosRecords(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("awards.xml"), XML);
		try (Dialogs d = new Dialogs()) {
			tab(in, out).xml2wosButton.doClick();
			assertEquals("1 XML files have been processed.", d.messages.get(0));
		}
		// the award-search converter lower-cases every field
		String wos = Files.readString(out.resolve("download_awards.xml.txt"));
		assertTrue(wos.startsWith("PT J\nAU smith, J\n   doe, A\nAF smith, john\n   doe, anna\n"
				+ "TI mapping the structure of science\nSO sbe\n"), wos);
		assertTrue(wos.contains("\nDE science of science policy\nAB this project maps science. it uses citations. \n"
				+ "C1 drexel university,3141 chestnut st,philadelphia,pa 19104 USA\n"), wos);
		assertTrue(wos.contains("\nTC 250000\n"), wos);
		assertTrue(wos.contains("\nPY 2006\n"), wos);
		assertTrue(wos.contains("\nUT NSF: 0612129\nER\n"), wos);
	}

	@Test
	void researchGovXlsxBecomesWosRecords(@TempDir Path in, @TempDir Path out) throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream os = Files.newOutputStream(in.resolve("awards.xlsx"))) {
			XSSFSheet sheet = wb.createSheet();
			XSSFRow header = sheet.createRow(0);
			for (int i = 0; i <= 40; i++) header.createCell(i).setCellValue("column " + i);
			XSSFRow row = sheet.createRow(1);
			String[] v = new String[41];
			java.util.Arrays.fill(v, "");
			v[2] = "John Smith";
			v[3] = "Anna Doe, Bob Lee";
			v[7] = "250000";
			v[9] = "09/01/2006";
			v[10] = "08/31/2009";
			v[11] = "Standard Grant";
			v[12] = "NSF";
			v[15] = "Mapping the Structure of Science";
			v[16] = "0612129";
			v[19] = "SCIENCE OF SCIENCE POLICY";
			v[20] = "Roe, Jane";
			v[23] = "3141 Chestnut St";
			v[25] = "Philadelphia";
			v[26] = "PA";
			v[27] = "19104";
			v[31] = "Drexel University";
			v[40] = "This project maps science.\nIt uses citations.";
			for (int i = 0; i <= 40; i++) row.createCell(i).setCellValue(v[i]);
			wb.write(os);
		}
		try (Dialogs d = new Dialogs()) {
			tab(in, out).xlsx2wosButton.doClick();
		}
		String wos = Files.readString(out.resolve("download_awards.xlsx.txt"));
		assertTrue(wos.startsWith("PT J\nAU Smith, J\n   Doe, A\n   Lee, B\nAF Smith, John\n   Doe, Anna\n   Lee, Bob\n"
				+ "ED Roe, Jane\nTI Mapping the Structure of Science\nSO SCIENCE OF SCIENCE POLICY\n"), wos);
		assertTrue(wos.contains("\nAB This project maps science. It uses citations.\n"
				+ "C1 Drexel University,3141 Chestnut St,Philadelphia,PA 19104 USA.\n"), wos);
		assertTrue(wos.contains("\nTC 250000\n"), wos);
		assertTrue(wos.contains("\nPY 2006\n"), wos);
		assertTrue(wos.contains("\nUT NSF:0612129\nER\n"), wos);
	}
}
