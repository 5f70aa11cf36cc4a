package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Project DX nodes and edges converted to WoS records through the Project DX tab: one record per
 * node, months mapped to scaled years ending 2010, edges as cited references.
 */
class Pfizer_TabTest {

	String home, host;

	@BeforeEach
	void noDatabase(@TempDir Path h) throws Exception {
		home = System.getProperty("user.home");
		host = System.getProperty("solvenor.mysql.host");
		Files.createDirectory(h.resolve(".solvenor"));
		System.setProperty("user.home", h.toString());
		System.setProperty("solvenor.mysql.host", "127.0.0.1:1"); // nothing listens there
	}

	@AfterEach
	void restore() {
		System.setProperty("user.home", home);
		if (host == null) System.clearProperty("solvenor.mysql.host");
		else System.setProperty("solvenor.mysql.host", host);
	}

	@Test
	void nodesAndEdgesBecomeWosRecords(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("project_nodes.txt"), "DATE\tID\tCLOSEST\n16-DEC-2002\tDX-1\t5\n15-JAN-2003\tDX-2\t3\n");
		Files.writeString(in.resolve("project_edges.txt"), "FROM\tTO\tWEIGHT\nDX-2\tDX-1\t0.5\n");
		Pfizer_Tab tab = new Pfizer_Tab();
		tab.dChooser.setInDirField(in.toString());
		tab.dChooser.setOutDirField(out.toString());
		tab.titleF.setText("Test");
		tab.m0F.setText("12");
		tab.y0F.setText("2002");
		tab.m1F.setText("1");
		tab.y1F.setText("2003");
		try (Dialogs d = new Dialogs()) {
			tab.conversionButton.doClick();
		}
		assertTrue(tab.textArea.getText().contains("The converted range = [2009-2010]"), tab.textArea.getText());

		String[] recs = Files.readString(out.resolve("download_converted.txt")).split("\nER\n");
		assertTrue(recs[0].startsWith("PT J\nAU DX-1, P\nAF DX-1, P\nTI DX-1\nSO Pfizer\n"), recs[0]);
		assertTrue(recs[0].contains("\nRP .\nNR 0\nTC 5\n"), recs[0]);
		assertTrue(recs[0].contains("\nPY 2009\n"), recs[0]);
		assertTrue(recs[0].contains("\nUT Test:DX-1"), recs[0]);
		// the edge DX-2 -> DX-1 is a cited reference of DX-2, with DX-1's scaled year
		assertTrue(recs[1].contains("\nTI DX-2\n"), recs[1]);
		assertTrue(recs[1].contains("\nCR Dx-1 P, 2009, Test, V0, P0\nNR 1\nTC 3\n"), recs[1]);
		assertTrue(recs[1].contains("\nPY 2010\n"), recs[1]);
	}
}
