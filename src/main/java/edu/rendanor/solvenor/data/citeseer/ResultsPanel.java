/*
 * Shows article lists in two parallel tables inside a Swing panel. Slot 0 holds the search results
 * and slot 1 the citation expansion, and every per-slot array uses the same index. The constructor
 * builds both tables, their read-only count fields, the expansion step display, the
 * Articles/References choice and the expansion button, which starts disabled and is wired up by
 * the owning frame. refresh fills the slots from lists of articles and clear empties one slot.
 * ExpansionMode holds the chosen mode, which the owner reads when it expands.
 */
package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.gui.table.SortableTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ResultsPanel extends JPanel {
	/**
	 * Index 0 of each of these arrays is the search result slot and index 1 the expansion slot;
	 * the constructor sizes every one to 2.
	 */
	SortableTable[] sortableTables;
	JTable[] tables;
	DefaultTableModel[] models;
	JTextField[] recordsFields;
	JTextField expansionStepsField;
	JButton expansionButton;
	JRadioButton articlesRB;
	JRadioButton referencesRB;
	/**
	 * Holds either "articles" or "references". The radio button listeners set it and the owning
	 * frame reads it when an expansion runs; it starts as "articles" to match the preselected
	 * button.
	 */
	String ExpansionMode;
	
	public ResultsPanel() {
		// The search results sit above the expansion, which fills the rest of the panel.
		this.setLayout(new BorderLayout());
		this.setBorder( BorderFactory.createTitledBorder( BorderFactory.createLoweredBevelBorder(),"Search Result" ));
		models=new DefaultTableModel[2];
		tables=new JTable[2];
		sortableTables=new SortableTable[2];
		recordsFields=new JTextField[2];
		for (int i=0; i<2;i++){			
			models[i]=new DefaultTableModel();
			models[i].addColumn("ArticleID");
			models[i].addColumn("Title");
			models[i].addColumn("Year");
			models[i].addColumn("Citations");
			tables[i]=new JTable(models[i]);
			tables[i].getColumn("ArticleID").setPreferredWidth(150);
			tables[i].getColumn("Title").setPreferredWidth(515);
			tables[i].getColumn("Year").setPreferredWidth(35);
			tables[i].getColumn("Citations").setPreferredWidth(50);
			// The sorter listens to the table's header and cell clicks itself.
			sortableTables[i]=new SortableTable(models[i],tables[i],3,false);
			tables[i].setPreferredScrollableViewportSize(new Dimension(800, 150));
			recordsFields[i]=new JTextField(7);
			recordsFields[i].setHorizontalAlignment(JTextField.RIGHT);
			recordsFields[i].setBackground(Color.black);
			recordsFields[i].setFont(new java.awt.Font("Arial",Font.BOLD,12));
			recordsFields[i].setForeground(Color.white);
			// These are read-only counters; refresh writes the size of each slot's list here.
			recordsFields[i].setEditable(false);
		}
		expansionStepsField=new JTextField(1);
		expansionStepsField.setHorizontalAlignment(JTextField.RIGHT);
		expansionStepsField.setBackground(Color.black);
		expansionStepsField.setFont(new java.awt.Font("Arial",Font.BOLD,12));
		expansionStepsField.setForeground(Color.white);
		expansionStepsField.setEditable(false);
		expansionButton=new JButton("Forward Expansion");
		expansionButton.setPreferredSize(new Dimension(190,22));		
		// Stays disabled until the owner enables it after a search has filled slot 0.
		expansionButton.setEnabled(false);
		JPanel topRow=new JPanel(new BorderLayout());
		JPanel topRowA = new JPanel();		
		topRowA.add(new JLabel("# Articles: "));		
		topRowA.add(recordsFields[0]);
		articlesRB=new JRadioButton("Articles");
		articlesRB.setToolTipText("Retrieve articles that cite articles");
		referencesRB=new JRadioButton("References");
		referencesRB.setToolTipText("Retrieve articles that cite the references of these articles");
		ExpansionMode="articles";
		articlesRB.setSelected(true);
		referencesRB.setSelected(false);
		articlesRB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Only the SELECTED change updates the mode, so the DESELECTED event fired for the
				// other grouped button is ignored.
				if(e.getStateChange()== ItemEvent.SELECTED){
					ExpansionMode="articles";
				}
			}
		});
		referencesRB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange()== ItemEvent.SELECTED){
					ExpansionMode="references";
				}
			}
		});
		// Grouping makes the buttons exclusive, so selecting one deselects the other and the mode
		// always matches the visible choice.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(articlesRB);
		buttonGroup.add(referencesRB);		
		
		JPanel expansionPanel = new JPanel(new BorderLayout());
		JPanel expansionPanelA = new JPanel();
		JPanel expansionPanelB = new JPanel();
		expansionPanelA.add(articlesRB);
		expansionPanelA.add(referencesRB);
		expansionPanelA.add(expansionButton);	
		expansionPanelA.add(new JLabel("Steps (1-3)"));
		expansionPanelA.add(expansionStepsField);
		expansionPanelB.add(new JLabel("# Articles: "));
		expansionPanelB.add(recordsFields[1]);
		expansionPanel.add(expansionPanelA, BorderLayout.NORTH);
		expansionPanel.add(expansionPanelB, BorderLayout.CENTER);
		topRow.add(topRowA,BorderLayout.NORTH);
		topRow.add(new JScrollPane(tables[0]),BorderLayout.CENTER);
		JPanel bottomRow = new JPanel(new BorderLayout());
		bottomRow.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(Color.darkGray,Color.pink),"Citation Viewpoint Expansion" ));		
		bottomRow.add(expansionPanel, BorderLayout.NORTH);
		bottomRow.add(new JScrollPane(tables[1]),BorderLayout.CENTER);
		this.add(topRow,BorderLayout.NORTH);
		this.add(bottomRow,BorderLayout.CENTER);		
	}
	/**
	 * Fills slot j from vectors[j] for each j in vectors, so a one-element array refreshes only
	 * the search table and leaves the expansion table as it was. colors must be at least as long
	 * as vectors. A null list empties its table but leaves its count field showing the old value.
	 * Each row holds the ID, title, year and citation count as strings.
	 */
	public void refresh(ArrayList<Article>[] vectors, Color[] colors){
		if (vectors!=null){			
			for (int j=0; j<vectors.length; j++){
				this.clear(j);
				ArrayList<Article> list=vectors[j];
				tables[j].setForeground(colors[j]);
				if (list != null){
					recordsFields[j].setText(String.valueOf(list.size()));
					for (int i = 0; i<list.size(); i++) {
						Article article = list.get(i);					
						String[] row={article.getID(),article.getTitle(),String.valueOf(article.getYear()),String.valueOf(article.getTC())};
						models[j].addRow(row);
					}
				}
			}
		} else {
			// A null array resets both slots: both tables are emptied and both counts read 0.
			for (int i=0; i<2;i++){
				this.clear(i);
				recordsFields[i].setForeground(Color.red);
				recordsFields[i].setText("0");
				recordsFields[i].setForeground(Color.white);			
			}
		}
	}
	/**
	 * Removes the top row repeatedly until the model is empty; i must be 0 or 1, and an empty
	 * table is left unchanged.
	 */
	public void clear(int i){
		while (models[i].getRowCount() >0 ) {
			models[i].removeRow(0);
		}
	}
}
