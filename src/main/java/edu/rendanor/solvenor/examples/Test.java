/*
 * Builds three sample articles from parallel arrays, wraps each in a Node, and hands the list to
 * PubMed. The record list PubMed returns goes into a TableView, which also gets PubMed's major and
 * MH maps. A frame shows the table at the top and the view's editor pane in a scroll pane below.
 */
package edu.rendanor.solvenor.examples;

import edu.rendanor.solvenor.data.pubmed.PubMed;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.table.TableView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A small example frame that shows sample PubMed records in a table view.
 *
 */
public class Test
	extends JFrame {
	
	/**
	 * Instantiates a new test.
	 */
	public Test() {
		ArrayList<Node> items = new ArrayList<Node>();
				
		// Nine placeholder column headings, h0 to h8.
		String[] headings = new String[9];
		for(int i = 0; i < 9; i ++)
			headings[i] = "h" + i;
		
		// Index i of each parallel array supplies one field of the i-th Article, so every array
		// needs at least size entries.
		int[] id = new int[3];
		id[0] = 0; id[1] = 1; id[2] = 2;
		int[] py = new int[3];
		py[0] = 1990; py[1] = 1990; py[2] = 1999;
		int[] ct = new int[3];
		ct[0] = 5; ct[1] = 10; ct[2] = 8;	
		String[] k = new String[3];
		k[0] = "k1"; k[1] = "k2"; k[2] = "k3";
		String[] AU = new String[3];
		AU[0] = "Doe J"; AU[1] = "Roe M"; AU[2] = "Poe K";
		String[] TI = new String[3];
		TI[0] = "t1"; TI[1] = "t2"; TI[2] = "t3";
		String[] SO = new String[3];
		SO[0] = "lancet"; 
		SO [1] = "cell"; 
		SO[2] = "J Environ Pathol Toxicol Oncol.";
		String[] VL = new String[3];
		VL[0] = "336"; VL[1] = "60"; VL[2] = "18";
		String[] PG = new String[3];
		PG[0] = "439"; PG[1] = "891"; PG[2] = "251";
		
		int size = 3;
		Article[] a = new Article[size];
		Node[] n = new Node[size];
		
		// The bound 3 must match size and the array lengths, or indexing fails.
		for(int i = 0; i < 3; i ++) {
			a[i] = new Article(id[i], py[i], ct[i], k[i], AU[i], TI[i], SO[i], VL[i], PG[i]);
			n[i] = new Node();
			n[i].setArticle(a[i]);
			items.add(n[i]);
		}// for i
	
		PubMed pubmed = new PubMed(items);	
		ArrayList<Node> v = pubmed.getRecordList();

		TableView tv = new TableView(v, headings);
		tv.loadMap2(pubmed.getMajorMap());
		tv.loadMap3(pubmed.getMHMap());
	
		// add dynamically	
		Container c = getContentPane();
		c.setLayout(new BorderLayout());					
		c.add(tv, BorderLayout.NORTH);
		c.add(new JScrollPane(tv.getEditorPane()), BorderLayout.CENTER);
		pack();
		setVisible(true);
	}// c
	
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		// Constructing the frame is enough, because the constructor itself calls setVisible.
		new Test();
	}// main
	
}// Test
