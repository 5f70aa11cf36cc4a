package edu.rendanor.solvenor.util.timeseries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.rendanor.solvenor.SolveNorTest;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.time.Interval;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class HistoryPlotTest {

	@Test
	void historyOpensWhenTheProjectHasNoExportedSpace() throws Exception {
		Article a = new Article(1, 2001, 0, "SMITH J, 2001, J ONE, V1, P1", "SMITH J", "T", "J ONE", "V1", "P1");
		a.addYearCited(2002, "DOE A, 2002, J TWO, V2, P2");
		Node n = new Node();
		n.setArticle(a);
		ArrayList<Interval> intervals = new ArrayList<Interval>();
		for (int y = 2001; y <= 2003; y++)
			intervals.add(new Interval(y, y));
		String home = Files.createTempDirectory("solvenor-proj").toString();

		HistoryPlot[] plot = new HistoryPlot[1];
		Thread open = new Thread(() -> plot[0] = new HistoryPlot(intervals, n, home));
		open.start();
		// the message about the missing solvenor.space
		SolveNorTest.press(SolveNorTest.dialog("Enable Export Space"), "OK");
		open.join(20000);

		assertEquals(1, plot[0].total);
	}
}
