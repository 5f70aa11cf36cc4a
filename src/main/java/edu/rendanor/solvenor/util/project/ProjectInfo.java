/*
 * Holds one project's settings (title, project and data directories, language, description, a
 * Config and a Signature) as a serializable bean with plain getters and setters. Until set, both
 * directories and the Config start from the user.home system property, and setDemoProjectInfo can
 * repoint them at the example layout. getXML renders title, absolute directory paths, language and
 * description into a flat ProjectInfo element; config and signature do not appear in it.
 */
package edu.rendanor.solvenor.util.project;

import java.io.File;
import java.io.Serializable;

public class ProjectInfo implements Serializable {

	/**
	 * Fixed so that previously serialized instances still deserialize while this value stays the
	 * same.
	 */
	private static final long serialVersionUID = 8000L;

	String title = "Untitled";

	/**
	 * Read when the instance is created, so the default follows the user.home value at that
	 * moment.
	 */
	File projectHome = new File(System.getProperty("user.home"));

	File dataHome = new File(System.getProperty("user.home"));

	String language = "English";

	String description = "This is a template. Please edit before use.";

	Config config = new Config(System.getProperty("user.home"));

	Signature signature = new Signature();
	
	/**
	 * Named values for language; setLanguage stores any string, so these are not enforced.
	 */
	public static final String ENGLISH = "English";
	public static final String CHINESE = "Chinese";

	/**
	 * Points the project at the example layout under user.home, e.g.
	 * solvenor/Examples/Projects/Terrorism and solvenor/Examples/Data/Terrorism1990-2003.
	 * Language, config and signature keep their current values.
	 */
	public void setDemoProjectInfo() {
		title = "Demo: Terrorism Research";
		String home = System.getProperty("user.home") + File.separator
				+ "solvenor" + File.separator + "Examples" + File.separator;
		projectHome = new File(home + "Projects" + File.separator + "Terrorism");
		dataHome = new File(home + "Data" + File.separator+"Terrorism1990-2003");
		description = "This is a demo project.";
	}

	public String getXML() {
		StringBuffer buf = new StringBuffer();
		buf.append("<ProjectInfo>\n");
		buf.append("<title>" + title + "</title>\n");
		// Absolute paths are written, so a relative File is resolved against the current working
		// directory here.
		buf.append("<projectHome>" + projectHome.getAbsolutePath()
				+ "</projectHome>\n");
		buf.append("<dataHome>" + dataHome.getAbsolutePath() + "</dataHome>\n");
		buf.append("<language>" + language + "</language>\n");
		buf.append("<description>" + description + "</description>\n");
		// Closing tag ends the only top-level element; the output has no XML declaration line.
		buf.append("</ProjectInfo>\n");
		return buf.toString();
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	public File getProjectHome() {
		return projectHome;
	}

	public String getProjectHomePath() {
		return projectHome.getAbsolutePath();
	}

	public File getDataHome() {
		return dataHome;
	}

	public String getDataHomePath() {
		return dataHome.getAbsolutePath();
	}

	public String getDescription() {
		return description;
	}

	public Signature getSignature() {
		return signature;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * @param name
	 *            The title to set.
	 */
	public void setTitle(String name) {
		this.title = name;
	}

	public void setProjectHome(File path) {
		this.projectHome = path;
	}

	public void setDataHome(File path) {
		this.dataHome = path;
	}

	public void setDescription(String text) {
		this.description = text;
	}

	public void setSignature(Signature sig) {
		this.signature = sig;
	}

	public void setLanguage(String lang) {
		this.language = lang;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public Config getConfig() {
		return config;
	}

};
