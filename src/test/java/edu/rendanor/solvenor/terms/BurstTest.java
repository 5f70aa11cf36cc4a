package edu.rendanor.solvenor.terms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BurstTest {

	@TempDir
	Path dir;

	@Test
	void seriesThatJumpsBurstsAndFlatSeriesDoesNot() throws IOException {
		// burst.in as SolveNor and GraphPanel write it: 2000..2009, 100 records a year;
		// item 0 jumps in 2006-2007, item 1 stays flat
		int[] jump = { 2, 2, 2, 2, 2, 2, 20, 25, 2, 2 };
		StringBuilder in = new StringBuilder();
		for (int t = 0; t < 10; t++)
			in.append("# " + (2000 + t) + " 100 " + t + "\n");
		for (int t = 0; t < 10; t++)
			in.append(t + " 0 " + jump[t] + "\n" + t + " 1 5\n");
		File burstIn = dir.resolve("burst.in").toFile();
		Files.writeString(burstIn.toPath(), in);
		File burstOut = dir.resolve("burst.out").toFile();

		String[] parameters = new BurstParameter().getDefaultParameters(burstIn.getAbsolutePath(), burstOut.getAbsolutePath());
		Burst b = new Burst(2000, 2009, parameters);
		b.export(b.output_file_ptr);
		Vector<WordCount> list = new Vector<WordCount>(List.of(new WordCount("jump"), new WordCount("flat")));
		b.exportCSV(dir.resolve("burst.csv").toString(), list);

		assertEquals(1, b.getCount());
		List<String> lines = Files.readAllLines(burstOut.toPath());
		assertEquals(1, lines.size());

		// read the way GraphPanel and SolveNor read CitationBurst.out
		StringTokenizer st = new StringTokenizer(lines.get(0).substring(2), " :(-");
		assertEquals(0, Integer.parseInt(st.nextToken()));
		assertEquals(2, Integer.parseInt(st.nextToken()));
		assertTrue(Float.parseFloat(st.nextToken()) > 0);
		st.nextToken();
		st.nextToken();
		assertEquals(2006, Integer.parseInt(st.nextToken()));
		assertEquals("2007", st.nextToken());
		// and the way HistoryPlot.loadBurstOut reads burst.out
		String[] columns = lines.get(0).split("[\\s:(-)^]");
		assertEquals("0", columns[2]);
		assertEquals("2", columns[5]);
		assertEquals("2006", columns[10]);
		assertEquals("2007", columns[12]);

		// the burst terms the GO run picks up
		BurstManager burstMan = new BurstManager();
		burstMan.setBurstMin(2000);
		burstMan.setBurstMax(2009);
		Burst.burstTermsReader(dir.toString(), burstMan);
		assertEquals(List.of("jump"), List.copyOf(burstMan.burstWords.keySet()));
		BurstWord w = burstMan.burstWords.get("jump");
		assertEquals(2006, w.begin);
		assertEquals(2007, w.end);
	}
}
