/*
 * Builds a Swing table of network nodes and lets the user export it as HTML or CSV. The
 * constructor fills one DefaultTableModel from Node rows, right-aligns the first five columns and
 * attaches a SortableTable, which sorts that model's rows in place. The same JTable is placed
 * either into a panel from getPanel or into a window from showWindow, and both offer the two
 * export buttons. Both exports read cells through the sorter's table, so files follow the current
 * sort order. filterTable rebuilds the rows from the full node list, keeping only the chosen
 * clusters.
 */
package edu.rendanor.solvenor.gui.table;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.graph.Node;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/*
 * Draw the frequency hits of network nodes (initially only supporting 
 * citation network data) using Swing Table
 */
public class GraphTable {
		
	/**
	 * Holds one String[] row per node from Node.getRow; the view and the sorter share it, so a
	 * sort reorders the rows here and every later export sees that order.
	 */
	private DefaultTableModel model;      // TableModel
	private JTable view;
	public  SortableTable sortable;
	
    String title = "SolveNor - Summary Table (sorted by Σ)";
    String home;     // project home
    
    /**
     * The full list given to the constructor; filterTable always filters from it, so narrowing the
     * selection and then widening it again brings rows back.
     */
    ArrayList<Node> nodes;
    
    public GraphTable(ArrayList<Node> nodes, String project_home_path) {
    	this.nodes =  nodes;
    	this.home  = project_home_path;
    	model = new DefaultTableModel();
    	
        fillModel(nodes);
                
        // align the first 5 columns to right
        view = new JTable(model);
        // One renderer instance serves all five columns; it must be set before the sorter is
        // created, and the sorter turns off auto-creation of columns so these TableColumns, with
        // their renderer, survive each sort's structure-changed event.
        DefaultTableCellRenderer cR = new DefaultTableCellRenderer();  
        cR.setHorizontalAlignment(SwingConstants.RIGHT);   
        for(int i = 0; i < 5; i++) { 
           // Looks the column up by its heading text, so this requires at least five headings, and
           // a repeated heading would resolve to the first column with that name.
           TableColumn tc = view.getColumn(view.getColumnName(i));  
           tc.setCellRenderer(cR);  
        }
        view.updateUI();
        
        // all the columns are sortable; the sorter listens to the table's clicks itself
        sortable = new SortableTable(model, view, 0, false);
    }
        
    public JTable getTable() {
    	return this.view;
    }
    
    /**
     * Puts the shared view in a new scroll pane; a Swing component has only one parent, so adding
     * it here takes it out of any window made by showWindow, and the reverse also holds.
     */
    public JPanel getPanel() {
    	JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
                
        JPanel buttons = new JPanel();
        JButton html = new JButton("Save/Show as HTML: network_summary.html");
        html.setToolTipText("Save as network_summary.html to the project directory");
    	html.addActionListener(new ActionListener() {
  	      public void actionPerformed(ActionEvent ae01) {
  	    	  save2html();
  	      }
     	});
        
        JButton csv = new JButton("Save as CSV");
        csv.setToolTipText("Save as a csv file in the project directory");
    	csv.addActionListener(new ActionListener() {
  	      public void actionPerformed(ActionEvent ae01) {
  	    	  save2csv();
  	      }
     	});
    	buttons.add(html);
    	buttons.add(csv);
                
        panel.add(buttons, BorderLayout.NORTH);
    	panel.add(new JScrollPane(view), BorderLayout.CENTER);
    	
    	return panel;
    }
    
    public void showWindow(boolean show) {
    	// Each call builds a new frame around the shared view; with show false the frame is built
    	// and disposed at once, though building it still moves the view out of its previous
    	// parent.
    	JFrame win = new JFrame(title);
    	
    	Container c = win.getContentPane();
    	c.setLayout(new BorderLayout());
    	  
    	JPanel buttons = new JPanel();                
        JButton html = new JButton("Save/Show as HTML: network_summary.html");
        html.setToolTipText("Save as network_summary.html to the project directory");
    	html.addActionListener(new ActionListener() {
  	      public void actionPerformed(ActionEvent ae01) {
  	    	  save2html();
  	      }
     	});
        
        JButton csv = new JButton("Save as CSV");
        csv.setToolTipText("Save as a csv file in the project directory");
    	csv.addActionListener(new ActionListener() {
  	      public void actionPerformed(ActionEvent ae01) {
  	    	  save2csv();
  	      }
     	});
    	buttons.add(html);
    	buttons.add(csv);
        
        c.add(buttons, BorderLayout.NORTH);
    	c.add(new JScrollPane(view), BorderLayout.CENTER);
    	
    	win.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    	win.setSize(800, 600);
    	win.setLocationRelativeTo(null); 
    	if(show) // show this window?
    	  win.setVisible(true);
    	else
    	  win.dispose();
    }
        
    public void filterTable(Set<String> selected) {
    	ArrayList<Node> selected_nodes = new ArrayList<Node>();
    	for(Node n: nodes) {
    	  // Cluster ids are matched as text, so a set holding "3" keeps nodes whose cluster_id is
    	  // 3; an empty set leaves the table empty.
    	  if(selected.contains(String.valueOf(n.cluster_id)))
    	    selected_nodes.add(n);    		
    	}
    	    	   	
        clearModel();
    	// fillModel adds only the headings the model does not have yet, so a refill keeps the
    	// same columns.
    	fillModel(selected_nodes);
    }
           
    /*
     * Save table to a html file using 'network_summary.html' by default.
     */
    private void save2html() {
    	// Indexed by table column; toHTMLTableString starts at column 1, so the entry at index 0
    	// here and in align is never written and column 0 is left out of the HTML.
    	String[] header = {"Freq", "Burst", "Centrality", 
          	  "Sigma", "PageRank", "Keyword", "Author", 
			  "Year", "Title", "Source", "Vol", "Page", "Half-life", "ClusterID"};  
    	String[] align = {"right", "right", "right", "right", 
    		  "right", "left", "left", "left", "left", "left", "left", "left", "right", "right"};       
    	String body = sortable.toHTMLTableString(header, align);
    	// Used only for the page title; the body already holds every row.
    	int N = sortable.table.getRowCount();  // # of rows
    	
    	try {
    	  // Always the same name in the project home, so each export overwrites the previous file.
    	  File f = new File(home+File.separator+"network_summary.html");
    	  String path = f.getAbsolutePath();
          FileWriter fw = new FileWriter(f);
          BufferedWriter bw = new BufferedWriter(fw);
          bw.write("<html><header><title>Network Summary (" + N + " Items by Sigma)" + "</title></header><body>\n");
          bw.write(body);
          bw.write("</body></html>");
          
          bw.flush(); fw.flush(); bw.close(); fw.close();
          
          // Opened only after both writers are closed, so the browser reads the finished file.
          BareBonesBrowserLaunch.openURL(path);
    	} catch(IOException ioe) {
    		System.err.println("GraphTable(186): " + ioe.getMessage());
    	}
    }
    
    /*
     * Save the table to a CSV (comma seperated value) file.
     */
    private void save2csv() {
    	String[] header = {"Freq", "Burst", "Centrality", 
    	      	  "Sigma", "PageRank", "Keyword", "Author", 
				  "Year", "Title", "Source", "Vol", "Page", "Half-life", "ClusterID"};  
  	    
    	int rows = sortable.table.getRowCount();
	    int cols = sortable.table.getColumnCount();
	    
	    try {
	      // A cancelled dialog returns null, which string concatenation turns into the text null
	      // inside the file name.
	      String name = JOptionPane.showInputDialog(null, "Enter the time span of the data used (e.g. 2005-2010):");
	      File f = new File(home+File.separator+"network_summary_"+name+".csv");
	      FileWriter fw = new FileWriter(f);
          BufferedWriter bw = new BufferedWriter(fw);
          
          // write the header line
          for(int i=0; i<header.length; i++) {
        	bw.write(header[i]);
            if(i<header.length-1)
              bw.write(",");
            else
              bw.write("\n");
          }
          
        	for(int i=0; i<rows; i++) {
        	  for(int j=0; j<cols; j++) {
        	    String value = (String)sortable.table.getValueAt(i, j);
        	    // Column 8 holds markup; the text between the tags is kept, so "<b>x</b> <i>Graph
        	    // Study</i>" becomes "Graph Study"; a+3 skips the three characters of "<i>", and
        	    // the cell must contain both tags.
        	    if(j == 8) { // extract the title value
              	  int a = value.indexOf("<i>");
              	  int b = value.indexOf("</i>");
              	 
              	  value = value.substring(a+3, b);
              	}
        	    bw.write(value);        	    
        	    if(j<cols-1)
              	  bw.write(",");        	   
        	    else
        	      bw.write("\n");
        	  }
        	}
        
	        bw.flush(); fw.flush(); bw.close(); fw.close();	    
	        
	        JOptionPane.showMessageDialog(null, "Successfully saved the table to file "+f.getAbsolutePath()+".");
    	} catch(IOException ioe) {
    		System.err.println("GraphTable(247): " + ioe.getMessage());
    	}
    }
    
    /*
     * Call to clear the table's data model, but not the structure, i.e. 
     * table header (Column Headings) is not removed.
     */
    public void clearModel() {
    	int rows = model.getRowCount();
    	// Removes from the last row down so each index i is still valid when it is removed; the
    	// columns stay.
    	for(int i = rows-1; i >= 0; i--) {
    	  model.removeRow(i);	
    	}    	
    }

    /*
     * Populate the table's data model with network nodes.
     */
    public void fillModel(ArrayList<Node> nodes) {
    	String[] headings = Node.getColumnHeadings();
        // Starts at the current column count, so the first call adds every heading and later calls
        // add none, unless Node.getColumnHeadings has grown.
        for(int i = model.getColumnCount(); i < headings.length; i++) {
            model.addColumn(headings[i]);
        }
        
        Node n = null;
        String[] row;
        // Rows are appended in list order without clearing, so callers clear the model first; the
        // sorter's earlier order is not reapplied to the new rows.
        for(int i = 0; i < nodes.size(); i++) {
          n = nodes.get(i);
          row = n.getRow();
          model.addRow(row);
        }
        
        model.fireTableDataChanged();
    }
}
