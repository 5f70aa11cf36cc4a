package edu.rendanor.solvenor.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.util.project.Signature;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GUITest {

	String userHome = System.getProperty("user.home");

	@BeforeEach
	void home() throws Exception {
		File home = Files.createTempDirectory("solvenor-home").toFile();
		new File(home, ".solvenor").mkdirs();
		System.setProperty("user.home", home.getAbsolutePath());
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	void projectSignatureReachesTheShownControls() throws Exception {
		GUI[] gui = new GUI[1];
		SwingUtilities.invokeAndWait(() -> {
			gui[0] = new GUI();
			gui[0].resetValues(new Signature()); // as the main window does at start
		});
		assertArrayEquals(new int[] { 2, 4, 4 }, gui[0].fc);
		assertArrayEquals(new int[] { 2, 3, 3 }, gui[0].fcc);
		assertArrayEquals(new int[] { 20, 20, 20 }, gui[0].fccv);
		// the Links box read by getLinkSim and getTopKconnectionsToRetain is the one shown
		assertTrue(SwingUtilities.isDescendingFrom(gui[0].linkPanel, gui[0]));
	}
}
