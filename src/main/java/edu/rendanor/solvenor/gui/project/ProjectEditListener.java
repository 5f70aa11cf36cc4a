/*
 * On each action event, asks the given Project to edit the shared Project.currentInfo, titled
 * "Edit Project", with flag true.
 */
package edu.rendanor.solvenor.gui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProjectEditListener implements ActionListener {
	final Project project;

	ProjectEditListener(Project project) {
		this.project = project;
	}

	public void actionPerformed(ActionEvent e) {
		project.edit(Project.currentInfo, "Edit Project", true);
	}
}
