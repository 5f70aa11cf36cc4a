package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Data Processing Utilities window opens with its tabs on a home folder the program has not
 * used before.
 */
class DataGUITest {

	@Test
	void windowOpensWithItsTabsOnAFreshHome(@TempDir File home) throws Exception {
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		DataGUI[] gui = new DataGUI[1];
		try (Dialogs d = new Dialogs()) {
			SwingUtilities.invokeAndWait(() -> {
				gui[0] = new DataGUI();
				gui[0].setVisible(true);
			});
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < gui[0].getTabCount(); i++) titles.add(gui[0].getTitleAt(i));
			assertEquals(List.of("SolveNor Built-in Database", "WOS", "arXiv", "CNKI(RefWork)", "CSSCI", "Derwent*", "NSF",
					"Scopus", "SDSS", "Project DX"), titles);
			assertTrue(SwingUtilities.getWindowAncestor(gui[0]).isShowing());
			// the SDSS and NSF tabs make their download folders
			assertTrue(new File(home, ".solvenor/ADS").isDirectory());
			assertTrue(new File(home, ".solvenor/NSF").isDirectory());
		} finally {
			System.setProperty("user.home", oldHome);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) if (w instanceof JFrame) w.dispose();
			});
		}
	}
}
