package edu.rendanor.solvenor.util.timeseries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.time.Interval;

import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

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

		// closes the message about the missing solvenor.space
		Thread closer = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()) {
							SwingUtilities.invokeAndWait(w::dispose);
							return;
						}
					Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		closer.setDaemon(true);
		closer.start();
		HistoryPlot plot = new HistoryPlot(intervals, n, home);
		closer.join(20000);

		assertEquals(1, plot.total);
	}
}
