/*
 * Builds a form for a new project with a title, project home, data directory, language choice and
 * a configuration text area. The constructor lays out the form rows inside this panel. showFrame
 * then places this panel, the configuration panel and the Done button in a new window. No
 * listeners are attached here.
 */
package edu.rendanor.solvenor.gui.project;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ProjectGUI extends JPanel implements Serializable {
	private static final long serialVersionUID = 8000L;

	JButton projectButton, dataButton, okButton;

	JTextField titleField, projectHomeField, dataHomeField;

	JRadioButton EnglishLanguage, ChineseLanguage;

	JTextArea descriptionArea;

	/**
	 * This panel is created when the field is declared so the constructor can give it a border.
	 * showFrame then places it outside this panel.
	 */
	JPanel descriptionPanel = new JPanel();

	/**
	 * The frame stays null until showFrame runs. Each call replaces it with a new window.
	 */
	JFrame frame;

	public void showFrame() {
		frame = new JFrame("New Project");
		Container c = frame.getContentPane();
		c.setLayout(new BorderLayout());
		// This panel goes north, the description panel in the centre and Done south. okButton is
		// never added in the constructor, so it only shows inside this frame.
		c.add(this, BorderLayout.NORTH);
		c.add(descriptionPanel, BorderLayout.CENTER);
		c.add(okButton, BorderLayout.SOUTH);
		// pack sizes the window from its parts' preferred sizes before it is placed and shown.
		frame.pack();
		frame.setLocation(200, 150);
		frame.setVisible(true);
	}

	public ProjectGUI() {
		JLabel titleLabel = new JLabel("Title");
		titleField = new JTextField(30);
		titleField.setEditable(true);
		projectHomeField = new JTextField(30);
		// The two home fields cannot be typed into, so their text can only be set by code.
		projectHomeField.setEditable(false);
		dataHomeField = new JTextField(30);
		dataHomeField.setEditable(false);
		descriptionArea = new JTextArea(15, 30);
		projectButton = new JButton("Browse");
		dataButton = new JButton("Browse");
		okButton = new JButton("Done");
		JLabel projectLabel = new JLabel("Project Home");
		JLabel dataLabel = new JLabel("Data Directory");
		EnglishLanguage = new JRadioButton("English");
		ChineseLanguage = new JRadioButton("Chinese");
		// The group makes English and Chinese mutually exclusive. Neither is selected at first.
		ButtonGroup group = new ButtonGroup();
		group.add(EnglishLanguage);
		group.add(ChineseLanguage);
		JPanel languagePanel = new JPanel();
		languagePanel.add(new JLabel("Language"));
		languagePanel.add(EnglishLanguage);
		languagePanel.add(ChineseLanguage);
		// Main panel begin
		setLayout(new GridLayout(4, 1));
		JPanel titlePanel = new JPanel();
		titlePanel.add(titleLabel);
		titlePanel.add(titleField);
		// Inner panel begin
		JPanel projectPanel = new JPanel();
		JPanel dataPanel = new JPanel();
		descriptionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Project Configuration (solvenor.config)"));
		// Adding stuff
		projectPanel.add(projectLabel);
		projectPanel.add(projectHomeField);
		projectPanel.add(projectButton);
		dataPanel.add(dataLabel);
		dataPanel.add(dataHomeField);
		dataPanel.add(dataButton);
		// Wrapping the 15-row, 30-column area in a scroll pane lets longer text scroll.
		descriptionPanel.add(new JScrollPane(descriptionArea));
		add(titlePanel);
		add(projectPanel);
		add(dataPanel);
		add(languagePanel);
	}
}
