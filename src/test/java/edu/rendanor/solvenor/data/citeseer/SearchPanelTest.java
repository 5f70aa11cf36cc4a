package edu.rendanor.solvenor.data.citeseer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import edu.rendanor.solvenor.util.project.Project;

import java.awt.event.WindowEvent;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CiteSeer search window as SolveNor runs it: on its own thread, joined until it is done. */
class SearchPanelTest {

	@Test
	void resultsStandAboveTheExpansionAndClosingTheWindowEndsTheSearch(@TempDir Path home) throws Exception {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			SearchPanel search = new SearchPanel(new Project(), true);
			// the expansion fills the panel below the results
			ResultsPanel r = search.rsPanel;
			assertEquals(r.getWidth() - r.getInsets().left - r.getInsets().right, r.getComponent(1).getWidth());
			Thread t = new Thread(search);
			t.start();
			SwingUtilities.invokeAndWait(() -> search.dispatchEvent(new WindowEvent(search, WindowEvent.WINDOW_CLOSING)));
			t.join(10000);
			assertFalse(t.isAlive(), "the search still waits for the visualize button");
		} finally {
			System.setProperty("user.home", userHome);
		}
	}
}
