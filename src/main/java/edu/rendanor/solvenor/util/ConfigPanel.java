package edu.rendanor.solvenor.util;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Builds the ARFF file and the column layout for an EM clustering run, and keeps one result row
 * per run in a table.
 */
class ConfigPanel extends JPanel {
	
	Weka weka;
	SparseDoubleMatrix2D mat;
	
	JRadioButton freqB;
	JRadioButton centralityB;
	JRadioButton yearB;
	JRadioButton keywordB; //currently useless
	JRadioButton authorB;
	JRadioButton sourceB;
	JRadioButton halflifeB;
	JRadioButton termVecB;

	JButton goB;

	JTextArea resultPane;
	JTextArea logPane;
	JTable table;
	DefaultTableModel model;
	
	double logLikelihood;
	int clusters;
	int size;
	
	/**
	 * The attribute switches are static, so every ConfigPanel instance shares one setting and a
	 * new instance resets them all to true in init().
	 */
	static boolean freqOn;
	static boolean centralityOn;
	static boolean yearOn;
	static boolean keywordOn;
	static boolean authorOn;
	static boolean sourceOn;
	static boolean halflifeOn;
	static boolean termVecOn;

	private void init(){
		
		authorOn = true;
		sourceOn = true;
		termVecOn = true;//default value is true
		yearOn = true;
		freqOn = true;
		centralityOn = true;
		keywordOn = true;
		halflifeOn = true;//default value is true
		
		clusters = 0;
		logLikelihood = 0;
	
	}
	
	public ConfigPanel(Weka w)
	{
		weka = w;
		mat = weka.panel.mat;
		// One term-vector column exists per matrix row, so size must equal the number of nodes in
		// nodesVec or the per-node loops go out of range.
		size = mat.rows();
		init();
		
		JPanel attributesPanel = new JPanel();
		attributesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Node Attributes"));
		//use GridLayout
		attributesPanel.setLayout(new GridLayout(1,6));
		//frequency
		freqB = new JRadioButton("Times Cited");
		freqB.setSelected(freqOn);
		freqB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					//attribute turned "ON"
					freqOn = true;
				}
				if(e.getStateChange() == ItemEvent.DESELECTED){
					//attribute turned "OFF"
					freqOn = false;		
				}
				// Writes the state back to the button after storing the flag, so the button and
				// the flag always end up agreeing.
				freqB.setSelected(freqOn);
			}
		});
		
		//centrality
		centralityB = new JRadioButton("Centrality");
		centralityB.setSelected(centralityOn);
		centralityB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					//attribute turned "ON"
					centralityOn = true;
				}
				if(e.getStateChange() == ItemEvent.DESELECTED){
					//attribute turned "OFF"
					centralityOn = false;		
				}
				centralityB.setSelected(centralityOn);
			}
		});
		
		//year
		yearB = new JRadioButton("Year Published");
		// Year is always written to the ARFF file whatever yearOn holds, so the button is fixed on
		// and disabled.
		yearB.setSelected(true);
		yearB.setEnabled(false);//currently, yearB is always on
		yearB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					//attribute turned "ON"
					yearOn = true;
				}
				if(e.getStateChange() == ItemEvent.DESELECTED){
					//attribute turned "OFF"
					yearOn = false;		
				}
				yearB.setSelected(yearOn);
			}
		});
		
		//citing terms (currently useless)
		keywordB = new JRadioButton("Citing Terms");
		keywordB.setSelected(keywordOn);
		keywordB.setEnabled(false);
		keywordB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					//attribute turned "ON"
					keywordOn = true;
				}
				if(e.getStateChange() == ItemEvent.DESELECTED){
					//attribute turned "OFF"
					keywordOn = false;		
				}
				keywordB.setSelected(keywordOn);
			}
		});
		
		// Term Vector
		termVecB = new JRadioButton("Term Vector");
		termVecB.setSelected(termVecOn);
		termVecB.setEnabled(true);//default true
		//radio listener
		termVecB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					//attribute turned "ON"
					termVecOn = true;
				}
				if(e.getStateChange() == ItemEvent.DESELECTED){
					//attribute turned "OFF"
					termVecOn = false;		
				}
				termVecB.setSelected(termVecOn);
			}
		});
		
		
		//author
		authorB = new JRadioButton("Author");
		// Author is likewise always written as the first ARFF attribute and the first table
		// column.
		authorB.setSelected(true);
		//Author attribute cannot be de-selected
		authorB.setEnabled(false);
		authorB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					//attribute turned "ON"
					authorOn = true;
				}
				if(e.getStateChange() == ItemEvent.DESELECTED){
					//attribute turned "OFF"
					authorOn = false;		
				}
				authorB.setSelected(authorOn);
			}
		});
		
		
		//source
		sourceB = new JRadioButton("Source");
		sourceB.setSelected(sourceOn);
		sourceB.setEnabled(true);//default true
		//radio listener
		sourceB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					//attribute turned "ON"
					sourceOn = true;
				}
				if(e.getStateChange() == ItemEvent.DESELECTED){
					//attribute turned "OFF"
					sourceOn = false;		
				}
				sourceB.setSelected(sourceOn);
			}
		});
		

		//halflife
		halflifeB = new JRadioButton("Half Life");
		halflifeB.setSelected(halflifeOn);
		halflifeB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED){
					//attribute turned "ON"
					halflifeOn = true;
				}
				if(e.getStateChange() == ItemEvent.DESELECTED){
					//attribute turned "OFF"
					halflifeOn = false;		
				}
				halflifeB.setSelected(halflifeOn);
			}
		});

		//the Go button
		goB = new JButton("Start EM");			
		goB.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				// The run happens on the event thread, so the wait cursor only shows once EM() and
				// overlay() return.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				//write the ARFF data file for weka
				save();		
				
				//clean model for EM()
				while(weka.model.getRowCount() > 0)
					weka.model.removeRow(0);
				weka.model.setColumnCount(0);
				
				//0. author, year and source
				weka.model.addColumn("Author");
				weka.model.addColumn("Year");
				
				if(sourceOn)
					weka.model.addColumn("Source");
				
				//1. weka model: term vector
				if(termVecOn){
					Node n = null;
					for(int i = 0; i < size; i++)
					{
						n = weka.panel.nodesVec.get(i);
						weka.model.addColumn(n.getLabel());
					}
				}
				
				//2. half life
				if(halflifeOn)
					weka.model.addColumn("Half Life"); 
				//3. frequency
				if(freqOn)
					weka.model.addColumn("Times Cited");
				//4.centrality
				if(centralityOn)
					weka.model.addColumn("Centrality");
				
				//final. cluster label
				weka.model.addColumn("Cluster");
				
				//run clustering
				weka.EM();
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

				//bounding boxes/colors with clusters
				weka.overlay();
				
				//create and add a table row
				Object[] row = {new Boolean(authorOn), new Boolean(yearOn),
						new Boolean(sourceOn),
						new Boolean(termVecOn), new Boolean(halflifeOn), new Boolean(freqOn), 
						new Boolean(centralityOn), String.valueOf(clusters), String.valueOf(logLikelihood)};
				model.addRow(row);
				
			}
		});
		
		attributesPanel.add(authorB);
		attributesPanel.add(yearB);
		attributesPanel.add(sourceB);
		attributesPanel.add(termVecB);
		attributesPanel.add(halflifeB);
		attributesPanel.add(freqB);
		attributesPanel.add(centralityB);
		attributesPanel.add(goB);
		
		//use a row panel and put attributes and the 'Go' button together. 
		setLayout(new BorderLayout());
		add(attributesPanel, BorderLayout.NORTH);
		
		JPanel lower = new JPanel();
		lower.setLayout(new GridLayout(2,1));		

		//UI table of results
		model = new DefaultTableModel();
		model.addColumn("Author");
		model.addColumn("Year");
		model.addColumn("Source");
		model.addColumn("Term Vector");
		model.addColumn("Half Life");
		model.addColumn("Times Cited");
		model.addColumn("Centrality");
		model.addColumn("Clusters");
		model.addColumn("Log Likelihood");
        table = new JTable(model);	
		lower.add(new JScrollPane(table));
		
		//Results UI
		resultPane = new JTextArea();	
		JPanel emPanel = new JPanel();
		emPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "EM Results"));
		emPanel.add(resultPane);
		lower.add(new JScrollPane(emPanel));
		
		add(lower, BorderLayout.CENTER);
		
		
	}
	

	/**
	 * Writes weka.arff to the working directory. Attribute declarations and data rows depend on
	 * the same switches, so each row has as many values as there are declared attributes.
	 */
	private void save(){
		
		//1. sort authors by names
		Set<String> authors = new TreeSet();
		//2. sort sources by names
		Set<String> sources = new TreeSet();
		
		StringBuilder buf = new StringBuilder("");
		StringBuilder uauthors = new StringBuilder("");
		StringBuilder usources = new StringBuilder("");

		Node n = null;
		for(int i = 0; i < weka.panel.nodesVec.size(); i++)
		{
			n = weka.panel.nodesVec.get(i);
			Article a = n.getArticle();	
			String au = a.getAU();
			String row = getArffRow(a, i, n.centrality);
			
			//skip records whose author starts with '@'
			if(au.startsWith("@")) 
				continue;
			
			//store authors for UI
			authors.add(au.replaceAll("\\s+", "-"));
			sources.add(a.getSO().replaceAll("\\s+", "-"));
			
			//store em data (ARFF rows) for output
			buf.append(row + "\n");
		}
		
		//ia is the iterator used to get values from authors
		Iterator ia = authors.iterator();
		while(ia.hasNext()){
			uauthors.append((String)ia.next() + ",");
		}
		
		//ia is the iterator used to get values from sources
		ia = sources.iterator();
		while(ia.hasNext()){
			usources.append((String)ia.next() + ",");
		}
				
		try{
			File f = new File("weka.arff");
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			//relation
			bw.write("@relation solvenor\n\n");
			
			//authors
			bw.write("@attribute author {" + uauthors.substring(0, uauthors.length()-1) +"}\n");
			//year
			bw.write("@attribute year real\n");
			//source
			if(sourceOn)
				bw.write("@attribute source {" + usources.substring(0, usources.length()-1) +"}\n");
			
			
			//term vector v0,..
			if(termVecOn){
				// Declares v0..v(size-1), one per matrix row, matching the loop in getArffRow.
				for(int i = 0; i < size; i++){
					bw.write("@attribute v" + i + " real\n");
				}
			}
	
			
			//half life
			if(halflifeOn)
			    bw.write("@attribute halflife real\n");
			
			//frequency
		    if(freqOn) 
		    	bw.write("@attribute freq real\n");
		    //centrality
		    if(centralityOn) 
		    	bw.write("@attribute centrality real\n");
			
			//data
			bw.write("\n@data\n");
			bw.write(buf.toString() + "\n");
			
			bw.flush();
			fw.flush();
			
			bw.close();
			fw.close();
			
		}catch(IOException ioe){}
		

	}
	
	/**
	 * 
	 * @param a Article
	 * @param id article id
	 * @param centrality 
	 * @return String an ARFF row
	 */
	public String getArffRow(Article a, int id, double centrality)
	{
		
		Vector<String> rowItems = new Vector();
		
		//1. add the attributes in the rows below (respectively)
		//1-1.a. author - replace all whitespace with '-'
		rowItems.add(a.getAU().replaceAll("\\s+", "-"));	
		//1-1.b. year
		rowItems.add(String.valueOf(a.getPY()));	
		//1-1.c. source - replace all whitespace with '-'
		if(sourceOn)
			rowItems.add(a.getSO().replaceAll("\\s+", "-"));	
		
		//1-1.d. term vector
		if(termVecOn){
			// Column id of the matrix gives the node's link weights to every node. The diagonal is
			// forced to "1", so node 3's own entry v3 is always 1.
			for(int i = 0; i < size; i++)
			{
				String s = String.valueOf(mat.getQuick(i, id));
				if(i == id)
					s = "1";
				rowItems.add(s);
			}	
		}		
		
		//1-1.e. half life
		if(halflifeOn)
			rowItems.add(String.valueOf(a.getHalfLife2()));
		
		//1-1.f. local citation frequency
		if(freqOn)
			rowItems.add(String.valueOf(a.getLocalCitationCounts()));

		//1-1.g. centrality
		if(centralityOn){
			Decimal f = new Decimal(centrality);
			rowItems.add(f.formatted);
		}
		
		//2. Add values to a single row
		StringBuffer buf = new StringBuffer("");
		// Joins with commas and leaves no trailing comma. At least author and year are always
		// present, so rowItems is never empty.
		for(int i = 0; i < rowItems.size()-1; i++)
			buf.append(rowItems.elementAt(i) + ",");
		buf.append(rowItems.elementAt(rowItems.size()-1));
		return buf.toString();
	}
	
	private void printStatus(){
		System.err.println("freq: " + freqOn);
		System.err.println("centrality: " +centralityOn);
		System.err.println("author: " +authorOn);
		System.err.println("year: " +yearOn);
		System.err.println("source: " +sourceOn);
		System.err.println("halflife: " +halflifeOn);
	}	
}
