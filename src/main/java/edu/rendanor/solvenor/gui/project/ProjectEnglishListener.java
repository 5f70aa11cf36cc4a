/*
 * Sets the language of the shared static Project.currentInfo to "English" on every state change it
 * receives.
 */
package edu.rendanor.solvenor.gui.project;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ProjectEnglishListener implements ChangeListener {
	final Project project;

	ProjectEnglishListener(Project project) {
		this.project = project;
	}

	public void stateChanged(ChangeEvent e) {
		Project.currentInfo.setLanguage("English");
	}
}
