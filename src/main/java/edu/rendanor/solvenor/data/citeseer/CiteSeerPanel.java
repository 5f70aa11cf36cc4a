/*
 * Panel that places the Projects manager in its centre with a red notice below and ties it to the
 * project registered under db_source. init must be called after construction. On first use it
 * registers a project with Project and Data directories under ~/.solvenor/CiteSeer, creating that
 * folder if needed. It then makes that project current and keeps it in info.
 */
package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * User interface for CiteSeer
 */
public class CiteSeerPanel extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = 8000L;
	Projects projects = new Projects();
	/**
	 * Key under which the project is registered and later looked up.
	 */
	String db_source;
	private Project info;

	public Project getInfo() {
		return info;
	}

	public void setInfo(Project info) {
		this.info = info;
	}
	
	public CiteSeerPanel(String db_source) {
		this.db_source = db_source;
		setLayout(new BorderLayout());
		add(projects, BorderLayout.CENTER);
		JLabel label = new JLabel(
				"The total number of records: 574,178. Set all parameters, then press the GO button to proceed.",
				SwingConstants.CENTER);
		label.setForeground(Color.red);
		add(label, BorderLayout.SOUTH);
	}

	/**
	 * Initialization. Like a constructor, but designed to be public.
	 */
	public void init() {
		// Only a first run, with no project under this key, creates the directories; an existing
		// project keeps its own.
		if (!projects.ContainsInfo(db_source)) {
			// create the directories only if they don't exist!
			String citeseerHomePath = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator
					+ "CiteSeer";
			File citeseerHome = new File(citeseerHomePath);
			if (!citeseerHome.exists()) {
				// couldn't create directory, cannot proceed
				if (!citeseerHome.mkdirs()) {
					JOptionPane.showMessageDialog(null, "Unable to create "+citeseerHomePath+".");
					return;
				}
			}
			// Project and data paths are subdirectories of ~/.solvenor/CiteSeer.
			projects.create(db_source, new File(citeseerHomePath + File.separator + "Project"), new File(citeseerHomePath + File.separator
					+ "Data"));
		}
		// Both paths reach here. After a successful init, info is the project registered under
		// db_source, and the manager also holds it as current.
		info = projects.getProjectInfo(db_source);
		projects.setCurrentInfo(info);
		projects.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		
	}
	
	/**
	 * Return an instance of the project manager
	 * 
	 * @return the project manager
	 */
	public Projects getProjects() 
	{
		return projects;
	}
	

	private File findDir() {
		File f = null;
		JFileChooser jfc = new JFileChooser();
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(null);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "Operation is canceled!");
		} else {
			f = jfc.getSelectedFile();
		}
		return f;
	}
}
