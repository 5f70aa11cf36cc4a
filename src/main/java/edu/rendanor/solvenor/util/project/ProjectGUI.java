/*
 * Builds a Swing form for editing a Project: an editable title, read-only folder fields with
 * Browse buttons, a pair of language radio buttons, and Enable/Disable buttons for the SO and SC
 * filters, stacked in a grid. Either constructor sets the Project first and wraps its Config in a
 * ConfigView, then calls initGUI, which places that view. showFrame opens a new window with this
 * panel at the top, the config view in the centre and the Save/Cancel buttons below.
 */
package edu.rendanor.solvenor.util.project;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ProjectGUI extends JPanel  implements Serializable
{
	
	private static final long serialVersionUID = 8000L;
	JButton projectButton,dataButton,saveButton,cancelButton;
	JTextField titleField,projectHomeField,dataHomeField;	
	JRadioButton EnglishLanguageRBTN,ChineseLanguageRBTN;
	JButton SO_Filtering_Enable_Button,SO_Filtering_Disable_Button;
	JButton SC_Filtering_Enable_Button,SC_Filtering_Disable_Button;
    JCheckBox NormalizeCitationsCHKBX;    
	JTextArea descriptionArea;
	/**
	 * Created at declaration so it already exists when initGUI adds the config view to it; it is
	 * not itself added to this panel.
	 */
	JPanel descriptionPanel=new JPanel();
	JFrame frame;
	Project info;
	ConfigView configView;
	
	
	public ProjectGUI()
	{
		// A fresh Project supplies the defaults from its constructor, including a Config rooted at
		// ~/.solvenor.
		info = new Project();		
		configView=new ConfigView(info.getConfig());
		
		initGUI();		
	}

	public ProjectGUI(Project project)
	{
		info = project;
		// configView must exist before initGUI, which adds it to descriptionPanel.
		configView=new ConfigView(info.getConfig());
		
		initGUI();
	}
		
	private void initGUI()
	{
		JLabel titleLabel=new JLabel("Title");
		titleField = new JTextField(30);
		titleField.setEditable(true);
		
		projectHomeField=new JTextField(30);
		// The folder fields cannot be typed into; only the title field is editable.
		projectHomeField.setEditable(false);
		dataHomeField=new JTextField(30);
		dataHomeField.setEditable(false);
		
		projectButton = new JButton("Browse");		
		dataButton=new JButton("Browse");		
		saveButton=new JButton("Save");
		cancelButton=new JButton("Cancel");
		
		JLabel projectLabel=new JLabel("Project Home");				
		JLabel dataLabel=new JLabel("Data Directory");
		
		//radiobuttons
		EnglishLanguageRBTN=new JRadioButton(Project.ENGLISH);
		ChineseLanguageRBTN=new JRadioButton(Project.CHINESE);
		// The group makes the two language buttons exclusive; neither starts selected.
		ButtonGroup group=new ButtonGroup();
		group.add(EnglishLanguageRBTN);
		group.add(ChineseLanguageRBTN);
		
		JPanel languagePanel=new JPanel();
		languagePanel.add(new JLabel("Language"));
		languagePanel.add(EnglishLanguageRBTN);
		languagePanel.add(ChineseLanguageRBTN);
		
		JPanel filterPanel=new JPanel();
		
		SO_Filtering_Enable_Button=new JButton("Enable");
		SO_Filtering_Disable_Button=new JButton("Disable");
		
		filterPanel.add(new JLabel("SO Filter: "));
		filterPanel.add(SO_Filtering_Enable_Button);
		filterPanel.add(SO_Filtering_Disable_Button);
		
		SC_Filtering_Enable_Button=new JButton("Enable");
		SC_Filtering_Disable_Button=new JButton("Disable");		
		filterPanel.add(new JLabel("SC Filter: "));
		filterPanel.add(SC_Filtering_Enable_Button);
		filterPanel.add(SC_Filtering_Disable_Button);		
		
		NormalizeCitationsCHKBX=new JCheckBox("Normalize Citations");			
		NormalizeCitationsCHKBX.setSelected(false);
		
		// Five rows match the five panels added at the end of this method, each row getting equal
		// height.
		setLayout(new GridLayout(5,1));
		JPanel titlePanel=new JPanel();		
		titlePanel.add(titleLabel);
		titlePanel.add(titleField);
		
		descriptionArea = new JTextArea(15,30);		
		descriptionPanel.setBorder(BorderFactory.createTitledBorder
				(BorderFactory.createEtchedBorder(), "Project Configuration (solvenor.config)"));
		descriptionPanel.add(configView);
		
		JPanel projectPanel=new JPanel();
		JPanel dataPanel=new JPanel();
		projectPanel.add(projectLabel);
		projectPanel.add(projectHomeField);
		projectPanel.add(projectButton);
		
		dataPanel.add(dataLabel);
		dataPanel.add(dataHomeField);
		dataPanel.add(dataButton);
		
		add(titlePanel);
		add(projectPanel);
		add(dataPanel);
		add(languagePanel);
		add(filterPanel);
	}	
	
	public Project getInfo()
	{
		return info;
	}
	
	public void setConfigView(ConfigView cfv)
	{
		// Replaces the field only, so it takes effect in the window if called before showFrame.
		configView=cfv;
	}
	
	public void showFrame()
	{
		frame=new JFrame("New Project");
		Container c=frame.getContentPane();
		c.setLayout(new BorderLayout());
		c.add(this,BorderLayout.NORTH);
		// A Swing component has a single parent, so adding configView here removes it from
		// descriptionPanel.
		c.add(configView,BorderLayout.CENTER);
		JPanel buttonPanel=new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		c.add(buttonPanel,BorderLayout.SOUTH);		
		
		// Each call builds a new frame and moves this panel into it; since the panel is not yet
		// showing, setLocationRelativeTo centres the window on the screen.
		frame.pack();		
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
	}
}
