package edu.rendanor.solvenor.util.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The project list as the main window's Project menu and the Projects panel run it: New, Edit
 * (with the config editor) and Remove, kept in ~/.solvenor/solvenor.projects.
 */
class ProjectsTest {

	@Test
	void newEditAndRemoveArePersisted() throws Exception {
		File home = Files.createTempDirectory("solvenor-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		new File(home, ".solvenor").mkdirs();
		File proj = new File(home, "proj");
		File data = new File(home, "data");
		proj.mkdirs();
		data.mkdirs();

		try {
			SwingUtilities.invokeAndWait(() -> {
				Projects p = new Projects();
				p.create();
				p.projectGUI.titleField.setText("Alpha");
				p.projectGUI.projectHomeField.setText(proj.getAbsolutePath());
				p.projectGUI.dataHomeField.setText(data.getAbsolutePath());
				p.projectGUI.saveButton.doClick();
				assertEquals(proj.getAbsolutePath(), Projects.loadMap().get("Alpha").getProjectHomePath());
				assertEquals(data.getAbsolutePath(), Projects.loadMap().get("Alpha").getDataHomePath());

				p.edit(p.getCurrentInfo(), "Edit Project", true);
				p.projectGUI.configView.exportSpaceField.setText("off");
				p.projectGUI.saveButton.doClick();

				// Cancel leaves the project as it was before the edit
				p.edit(p.getCurrentInfo(), "Edit Project", true);
				p.projectGUI.projectHomeField.setText(new File(home, "other").getAbsolutePath());
				p.projectGUI.cancelButton.doClick();
				assertEquals(proj.getAbsolutePath(), p.getCurrentInfo().getProjectHomePath());

				// a new panel, as at the next start, lists the saved project
				assertEquals("Alpha", new Projects().projectBox.getItemAt(0));

				p.projectBox.setSelectedItem("Alpha");
				p.delete("Alpha");
				assertFalse(Projects.loadMap().containsKey("Alpha"));
			});
			String config = new String(Files.readAllBytes(new File(proj, "solvenor.config").toPath()));
			assertTrue(config.contains("\nExportSpace=off\n"), config);
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
			});
		}
	}
}
