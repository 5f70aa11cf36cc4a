/*
 * On each action event, calls create() on the Project given at construction.
 */
package edu.rendanor.solvenor.gui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProjectCreateListener implements ActionListener {
	final Project project;

	ProjectCreateListener(Project project) {
		this.project = project;
	}

	public void actionPerformed(ActionEvent e) {
		project.create();
	}
}
