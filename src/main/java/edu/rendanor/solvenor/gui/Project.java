package edu.rendanor.solvenor.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/*
 * This class is designed to manage SolveNor projects. 
 * A project supposed to be as easy as reopen a session without
 * taking any time to recollect data parameters and to regenerate
 * visualizations.
 */
public class Project {
	// a project has a unique name
	private Properties configuration;
	public String projectName;
	
	public Project(String pn, GUI gui){
		projectName = pn;
		configuration = new Properties();
		configuration.setProperty("maxYear", gui.getMaxYear()+"");
		configuration.setProperty("minYear", "*.$$$");
		configuration.setProperty("home", "C:\\");
		configuration.setProperty("fileName", "C:\\temp\\work.html");
	}
	/**
	 * Store the state of a SolveNor project to an OS flat file.
	 * @throws Exception
	 */
	public void store() throws Exception {
		// Writes to configuration.properties relative to the working directory, the same path
		// load() reads, so both must run from the same directory.
		OutputStream out = new FileOutputStream( new File("configuration.properties"));
		// The project name becomes the comment header line of the properties file, not a key.
		configuration.store(out, projectName);
	}
	
	public Project load() throws Exception {
		configuration.load(new FileInputStream(new File("configuration.properties")));
		// maxYear must be stored as a decimal integer; any other text makes parseInt throw
		// NumberFormatException to the caller.
		int maxYear = Integer.parseInt(configuration.getProperty("maxYear"));
		return null;
	}
	
	public static void main(String[] args) {
		Project project = new Project("AMIA2005", null);
	}
}
