/*
 * Builds the Cluster Explorer layout as a vertical split pane. The top half is a horizontal split
 * with cluster members and cluster makers side by side on the left and the cluster list on the
 * right; the bottom half holds the sentence ranking panel. Each component is handed in by a setter
 * and placed by initGUI, so setters must be called first; a missing table or text area leaves its
 * panel empty, but the sentence ranking panel is required. main shows an example setup and then
 * runs the sentence ranking on its own thread.
 */
package edu.rendanor.solvenor.viz;

import solvenor.text.SentenceRanking;

import edu.rendanor.solvenor.gui.table.GraphTable;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class ClusterExplorer extends JSplitPane {
  public static final String title= "SolveNor: Cluster Explorer";
  

	JPanel clusterListPanel;
	JTable clusterListTable;
  /**
   * memberList must be set before getReferencesTable is called, since that method reads its table
   * directly.
   */
  GraphTable memberList; // table for the members of a cluster, shown in the citee panel
	SentenceRanking srPanel;
	JTextArea textArea;
	JEditorPane htmlArea;

	public ClusterExplorer() {
	}

	public void setSentenceRankingPanel(SentenceRanking sr) {
		srPanel = sr;
	}
	
	public void setReferenceListTable(GraphTable t) {
	  memberList = t;
	}

	public void setClusterListTable(JTable table) {
		clusterListTable = table;
	}

	public void setTextArea(JTextArea area) {
		textArea = area;
	}

	public JTable getReferencesTable() {
		return memberList.getTable();
	}

	/**
	 * Sizes come from the screen: on a 1920 by 1080 screen the vertical divider sits at 486, the
	 * horizontal one at 1152, and the preferred size is 1728 by 972.
	 */
	public void initGUI() {

		double screenWidth = getToolkit().getScreenSize().getWidth();
		double screenHeight = getToolkit().getScreenSize().getHeight();

		// A fresh panel is created here, so a panel passed to setClusterListPanel before this call
		// is replaced.
		clusterListPanel = new JPanel();
		clusterListPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Clusters"));
		if (clusterListTable != null) {
			clusterListPanel.add(new JScrollPane(clusterListTable));
		}

		setOrientation(JSplitPane.VERTICAL_SPLIT);
		setOneTouchExpandable(true);
		setDividerLocation((int) (screenHeight * 0.45));
		
		JSplitPane topRow = new JSplitPane();
		topRow.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		topRow.setOneTouchExpandable(true);
		topRow.setDividerLocation((int) (screenWidth * 0.60));

		JPanel citeePanel = new JPanel();
		citeePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Cluster Members"));
		if (memberList != null) {
			citeePanel.add(new JScrollPane(memberList.getTable()));
		}

		JPanel citerPanel = new JPanel();
		citerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Cluster Makers"));
		// The HTML area takes precedence; the plain text area is used only when no HTML area is
		// set.
		if (htmlArea != null) {
			citerPanel.add(new JScrollPane(htmlArea));
		} else if (textArea != null) {
			citerPanel.add(new JScrollPane(textArea));
		}

		JPanel citee_citer = new JPanel();
		citee_citer.setLayout(new GridLayout(1, 2));
		citee_citer.add(citeePanel);
		citee_citer.add(citerPanel);
		
		topRow.add(citee_citer, JSplitPane.LEFT);
	
		topRow.add(clusterListPanel, JSplitPane.RIGHT);

		add(topRow, JSplitPane.TOP);

		// srPanel has no null check, so setSentenceRankingPanel must be called before initGUI.
		srPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Representative Sentences"));
		add(srPanel, JSplitPane.BOTTOM);

		setPreferredSize(new Dimension((int) (screenWidth * 0.90), (int) (screenHeight * 0.90)));
	}

	public static void main(String[] args) {

		File source = new File("C:\\DREXEL\\DATA\\MedicationAdherence(2000-2012Articles)\\project\\clusters");
		int citation_threshold = 5;
		// Only the sentence ranking panel is supplied, so the three top panels show just their
		// titled borders.
		SentenceRanking sr = new SentenceRanking(source, citation_threshold);

		ClusterExplorer ce = new ClusterExplorer();
		ce.setSentenceRankingPanel(sr);
		ce.initGUI();
		JFrame win = new JFrame();
		win.setTitle("SolveNor: Cluster Explorer");
		
		Container contentPane = win.getContentPane();
		contentPane.add(ce);
		win.pack();
		win.setLocationRelativeTo(null);
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setVisible(true);

		// The SentenceRanking is started as a Runnable on a separate thread once the window is
		// visible.
		Thread thread = new Thread(sr);
		thread.start();

	}

	void setClusterListPanel(JPanel panel) {
		clusterListPanel = panel;
	}

	void setHTMLArea(JEditorPane area) {
		htmlArea = area;
	}
}
