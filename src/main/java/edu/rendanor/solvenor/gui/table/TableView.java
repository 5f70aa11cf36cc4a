/*
 * Shows nodes in a details table beside two word-frequency tables, by default as three tabs. The
 * constructor sorts the nodes with NodeComparator, init creates the three models and tables and
 * lays them out, setTableSelection hooks a listener that prints selected cells, and loadItems
 * empties all three models and refills the first one, word nodes before the others. loadMap2 and
 * loadMap3 append frequency rows to the second and third tables, and reload sorts a new node list
 * and runs loadItems again, which also empties those two tables, so the maps have to be loaded
 * after any reload. An editor pane follows activated hyperlinks.
 */
package edu.rendanor.solvenor.gui.table;

import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.graph.NodeComparator;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.WordCountComparator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/*
 * Display node details and MeSH heading frequencies in JTables
 */
public class TableView extends JPanel implements Serializable, HyperlinkListener, ActionListener {
	static final long serialVersionUID = 5817441763025182012L;
	
	/**
	 * The sorted node list that loadItems reads; sort returns the caller's own list, so it is the
	 * same object that was passed in.
	 */
	private List list;

	private DefaultTableModel model;      // TableModel for table 1
	private DefaultTableModel model2;     // TableModel for table 2
	private DefaultTableModel model3;     // TableModel for table 3
	private JTable  table, table2, table3;
    JEditorPane     pane;                 // not visible by default
    JTabbedPane     tabs;
    boolean         isTabbed = true;    // tabbed layout instead of a split pane
    
    public  SortableTable sortable;
    
    public JTabbedPane getTabbedPane() {
    	return this.tabs;
    }
    
 	public TableView(ArrayList<Node> items, String[] headings) {
 		list = sort(items);          // sort by centrality
 		init(headings);
 		
 		setTableSelection();

 		loadItems();
 			
 		pane = new JEditorPane();
 		pane.addHyperlinkListener(this);
 		
 	}
 	
 	/**
 	 * Cell selection with multiple intervals lets the user pick scattered cells rather than whole
 	 * rows.
 	 */
 	public void setTableSelection(){
 		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
 		 table.setColumnSelectionAllowed(true);
 		  table.setRowSelectionAllowed(true);
 	       table.setCellSelectionEnabled(true);
                ListSelectionModel selectionModel = table.getSelectionModel();
                selectionModel.addListSelectionListener(new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                         int [] rows = table.getSelectedRows();
                         int [] cols = table.getSelectedColumns();
                         // Rows and columns are crossed, so with rows {0,2} and columns {1,3} four
                         // cells are tested, and isCellSelected keeps only the ones actually
                         // picked, since the cross product can include cells that were never
                         // selected.
                         for(int i = 0; i < rows.length; i++)
                        for(int j = 0; j < cols.length; j++)
                     if(table.isCellSelected(rows[i], cols[j])) {
                    String text = (String) table.getValueAt(rows[i], cols[j]);
                        System.err.println("selected: " + text);
                              }
                          }
                });
 	}
 		
 	/**
 	 * the only method falls under interface ActionListener
 	 */
 	public void actionPerformed(ActionEvent ev) {
         try {
            // A source that is not a JTable, or no selection (row or column -1), raises an
            // exception here that the catch below prints instead of passing on.
            JTable _table = (JTable) ev.getSource();
            int row = _table.getSelectedRow();
    	    int column = _table.getSelectedColumn();
    	    System.err.println((String) _table.getValueAt(row, column));
         }
         catch (Exception e) {
        	System.err.println("TableView(103): " + e.getMessage());
         }
 	}
 	
    /*
     * Inherited method from interface HyperlinkListener.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
    	try {
	    	// Only clicks count; hover enter and exit events are ignored.
	    	if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)  {
	     	    pane.setPage(e.getURL());
	     	    System.err.println(e.getURL());
	    	}
	    } catch(IOException ioe) {
	    	System.err.println("TableView(103): " + ioe.getMessage());
	    }
    }

	 /*
	  * sort nodes using centrality
	  */
	 public List<Node> sort(ArrayList<Node> items) {
		 // Sorts the given list in place, so the caller's ArrayList is reordered as well.
		 Collections.sort(items, new NodeComparator());
		 return items;
	 }
	 
	 /*
	  * Called only once to create tables
	  */
	 private void init(String[] headings) {		 
		 double w = getToolkit().getScreenSize().getWidth();
		 double h = getToolkit().getScreenSize().getHeight();
		 
		 model  = new DefaultTableModel();
		 for(int i = 0; i < headings.length; i++) {
	         model.addColumn(headings[i]);
	     }
		 
		 table  = new JTable(model);
		 // The model has no rows yet, so this initial sort only sets the sort state: column 4 is
		 // recorded as ascending for its next click.
		 sortable = new SortableTable(model, table, 4, false); // initially sorted by column 4, descending
		 addMouseListener(sortable);
		 
		 if(isTabbed) {
			int column_cnt = table.getColumnModel().getColumnCount();
		 	// Preferred widths are set only when the headings give exactly twelve columns; any
		 	// other count keeps the default widths.
		 	if(column_cnt == 12) {
			    table.getColumnModel().getColumn(0).setPreferredWidth(2);
			    table.getColumnModel().getColumn(1).setPreferredWidth(2);
			    table.getColumnModel().getColumn(2).setPreferredWidth(5);
			    table.getColumnModel().getColumn(3).setPreferredWidth(30);
			    table.getColumnModel().getColumn(4).setPreferredWidth(70);
			    table.getColumnModel().getColumn(5).setPreferredWidth(2);
			    table.getColumnModel().getColumn(6).setPreferredWidth(250);
			    table.getColumnModel().getColumn(7).setPreferredWidth(70);
			    table.getColumnModel().getColumn(8).setPreferredWidth(2);
			    table.getColumnModel().getColumn(9).setPreferredWidth(2);
			    table.getColumnModel().getColumn(10).setPreferredWidth(2);
			    table.getColumnModel().getColumn(11).setPreferredWidth(2);
		 }
		 }
	     
		 // 2nd table
		 model2 = new DefaultTableModel();
		 model2.addColumn("#");
		 model2.addColumn("MeSH Headings - Major Topics"); 		
		 table2 = new JTable(model2);
		 if(isTabbed) {
			 table2.getColumnModel().getColumn(1).setPreferredWidth(900);
			 table2.getColumnModel().getColumn(0).setPreferredWidth(1);
		 }
		 
		 // 3rd table
		 model3 = new DefaultTableModel();
		 model3.addColumn("#");
		 model3.addColumn("Major Headings - Minor Topics"); 		
		 table3 = new JTable(model3);
		 if(isTabbed) {
		   table3.getColumnModel().getColumn(1).setPreferredWidth(900);
		   table3.getColumnModel().getColumn(0).setPreferredWidth(1);
		 }
		 
		 // group the 2nd and 3rd tables
		 if(!isTabbed) {
			JPanel p = new JPanel(new BorderLayout());
			p.setMaximumSize(new Dimension((int)(w*0.4), (int)(h*0.15)));
		 	p.setMinimumSize(new Dimension((int)(w*0.2), (int)(h*0.15)));
	 	    p.setPreferredSize(new Dimension((int)(w*0.25), (int)(h*0.15)));
			p.add(new JScrollPane(table2), BorderLayout.CENTER);
			p.add(new JScrollPane(table3), BorderLayout.EAST);
		 
	        JSplitPane splitPane = new JSplitPane();
	        splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
	        splitPane.setDividerLocation(0.7); // relative ratio
	        splitPane.setOneTouchExpandable(true);
	    
	        splitPane.add(new JScrollPane(table), "left"); 
	        splitPane.add(p, "right");
         
	        add(new JScrollPane(splitPane));
		 } else { // the default layout
			tabs = new JTabbedPane();
			tabs.addTab("Node Details", new JScrollPane(table));
			tabs.addTab("MeSH Headings - Major Topics", new JScrollPane(table2));
			tabs.addTab("MeSH Headings - Minor Topics", new JScrollPane(table3));
			add(new JScrollPane(tabs));
		 }
	 }
	 
	 /*
	  * Clear all three tables and refill the Node Details table:
	  * word nodes first, then the remaining nodes.
	  */
	 private void loadItems() {		 
		 // Removing row 0 until the count hits zero empties each model while keeping its columns.
		 while (model.getRowCount() > 0) {
	          model.removeRow(0);
	      }
		
		 while (model2.getRowCount() > 0) {
          model2.removeRow(0);
		 }
		 
		 while (model3.getRowCount() > 0) {
	          model3.removeRow(0);
		}

		 
		 String[] row = null;
		 Vector<Node> articles = new Vector<Node>();
		 Node n;
		 // Word nodes go straight into the model and the rest are held back and appended after
		 // them, so for the sorted list [A, W1, B, W2], with W1 and W2 word nodes, the rows become
		 // W1, W2, A, B, each group keeping the comparator's order.
		 for (Iterator it = list.iterator(); it.hasNext();) {
			 n = (Node) it.next();
			 if (n.IsWord()) {
				 row = n.getRow();
		 	     model.addRow(row);
			 }
			 else
				 articles.add(n);
		 }
		 
		 for (int i = 0; i < articles.size(); i++) {
			 row = articles.elementAt(i).getRow();
		 	 model.addRow(row);
		 }
		 
		 table = new JTable(model);
		 sortable = new SortableTable(model, table, 0, false); // initially sorted by the first column, descending
		 
		 model.fireTableDataChanged();
	 }
	 
	 //update  table model
	 public void reload(ArrayList<Node> items){
		// Sorts the new list in place and rebuilds from it; this also empties the two frequency
		// tables.
		list = sort(items);
		loadItems();
	}

	 /* 
	  * Add word frequency to JTable 2
	  */
	public void loadMap2(Map m1) {
			// Copies the map's values so they can be sorted by WordCountComparator without
			// touching the map; an empty map adds no rows.
			List<WordCount> _list = new ArrayList<WordCount>(m1.values());
			
			Collections.sort(_list, new WordCountComparator());
			
			Iterator iter = _list.iterator();
			// addRow copies the array's elements into a new row Vector, so refilling r for the
			// next entry leaves the rows already added unchanged.
			String[] r = new String[2];  // 2 columns: freq and term
			WordCount cnt;
			while(iter.hasNext()) {
				cnt = (WordCount)iter.next();
				r[0] = String.valueOf(cnt.getCount());
				r[1] = cnt.getWord();
				// Rows are appended to whatever the table already holds; loadItems is what empties
				// it.
				model2.addRow(r);
			}
			table2 = new JTable(model2);
	        		
	 		model2.fireTableDataChanged();
	 }
	
	 /* 
	  * Add word frequency to JTable 3
	  */
	public void loadMap3(Map<String, WordCount> m1) {
				List<WordCount> _list = new ArrayList<WordCount>(m1.values());
				
				Collections.sort(_list, new WordCountComparator());
				
				Iterator iter = _list.iterator();
				// Reused for every row for the same reason as in loadMap2; column 0 gets the count
				// and column 1 the word.
				String[] r = new String[2];
				WordCount cnt;
				while(iter.hasNext()) {
					cnt = (WordCount)iter.next();
					r[0] = String.valueOf(cnt.getCount());
					r[1] = cnt.getWord();
					model3.addRow(r);
				}
				table3 = new JTable(model3);
		        		
		 		model3.fireTableDataChanged();
	}
		
 	 public JEditorPane getEditorPane() {
 		return pane;
 	 }	
}
