/*
 * Collects a few project settings in a Properties object and writes them to, or reads them from,
 * configuration.properties in the working directory. The constructor takes maxYear from the GUI
 * passed in and gives the other keys fixed defaults.
 */
package edu.rendanor.solvenor.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public class guiProject {
	private Properties configuration;
	public String projectName;
	
	public guiProject(String pn, GUI gui) {
		projectName = pn;
		configuration = new Properties();
		configuration.setProperty("maxYear", gui.getMaxYear()+"");
		configuration.setProperty("minYear", "*.$$$");
		configuration.setProperty("home", "C:\\");
		configuration.setProperty("fileName", "C:\\temp\\work.html");
	}
	
	public void store() throws Exception {
        OutputStream out = new FileOutputStream(new File("configuration.properties"));
		// projectName is written as the header comment of the file.
		configuration.store(out, projectName);
	}
	
	public guiProject load() throws Exception {
		configuration.load(new FileInputStream(new File("configuration.properties")));
		// Throws NumberFormatException if maxYear is missing or not an integer.
		Integer.parseInt(configuration.getProperty("maxYear"));
		return null;
	}
	
	public static void main(String[] args) {
		new guiProject("AMIA2005", null);
	}
}
