/*
 * Builds a settings panel with combo boxes for the link strength coefficient, whether tallies are
 * taken within or across slices, and how many strongest links to keep. The coefficient and scope
 * listeners write straight into fields that getLinkSim and getTallyBySlice read, so callers see
 * the latest choice without querying the boxes.
 */
package edu.rendanor.solvenor.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ModelPanel extends JPanel {
	String[] coefficients;

	String[] tallies;
	private final String[] connections;

	public JComboBox coeffsBox;
	public JComboBox tallyBox;

	public JComboBox topKBox;
	
	boolean tallyBySlice;
	
	/**
	 * Static, so one coefficient index is shared by every ModelPanel and set back to 0, Cosine,
	 * whenever a new one is constructed.
	 */
	static int sim;
	public int topKlinksToRetain;

	public boolean getTallyBySlice() {
		return tallyBySlice;
	}

	public ModelPanel() {
		sim = 0;
		tallyBySlice = true;
		int w = 110;
		int h = 20;
		coefficients = new String[3];
		coefficients[0] = "Cosine";
		coefficients[1] = "Dice";
		coefficients[2] = "Jaccard";

		tallies = new String[2];
		tallies[0] = "Within Slices";
		tallies[1] = "Across Slices";
		
		coeffsBox = new JComboBox<>(coefficients);
		coeffsBox.setPreferredSize(new Dimension(w, h));
		// Index order follows coefficients: 0 Cosine, 1 Dice, 2 Jaccard; getLinkSim returns this
		// index, not the name.
		coeffsBox.setSelectedIndex(sim);
		coeffsBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					sim = coeffsBox.getSelectedIndex();
				}
			}
		);
		
		tallyBox = new JComboBox<>(tallies);
		tallyBox.setPreferredSize(new Dimension(w, h));
		tallyBox.setSelectedIndex(0);
		tallyBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selected = tallyBox.getSelectedIndex();
					// Index 0, Within Slices, maps to true; Across Slices maps to false.
					if (selected == 0) {
						tallyBySlice = true;
					}
					else {
						tallyBySlice = false;
					}
				}
			}
		);
		topKlinksToRetain = 5;
		// Entry 0 is "all" and entry i is the digit i, so index 5 selects "5", matching the
		// default topKlinksToRetain.
		connections = new String[6];
		connections[0] = "all";
		for(int i = 1; i <= 5; i++)
			connections[i] = String.valueOf(i);
		
		topKBox = new JComboBox<>(connections);
		topKBox.setPreferredSize(new Dimension(50, h));
		topKBox.setSelectedIndex(5);
		
		// Two rows of equal height.
		setLayout(new GridLayout(2, 1));
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new FlowLayout());
		
		JLabel strength = new JLabel(" Strength ");
		strength.setToolTipText("Cosin(a, b) >= Dice(a, b) >= Jaccard(a, b)");
		topPanel.add(strength);
		topPanel.add(coeffsBox);
		
		topPanel.add(new JLabel("         Scope  "));
		topPanel.add(tallyBox);
		
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(new JLabel(" Retain K strongest links only "));
		bottomPanel.add(topKBox);
		
		add(topPanel);

	}
	
	public int getLinkSim() {
		return sim;
	}

	public int getTopK() {
		return topKlinksToRetain;
	}
	
	public static void main(String[] args) {
		ModelPanel p = new ModelPanel();
		JFrame f = new JFrame();
		f.getContentPane().add(p);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(400, 120);
		f.setVisible(true);
	}
	
}
