package edu.rendanor.solvenor.gui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/*
 * Sorts the rows of a table's model by the clicked column, toggling
 * the sort order of that column on each click.
 * The constructor registers itself as a mouse listener of the table.
 */
public class SortableTable extends MouseAdapter {
    DefaultTableModel model;
    JTable table;
    boolean[] orders;
    
    /*
     * @param m   -- the DefaultTableModel
     * @param t   -- the JTable
     * @param indexCol -- the initially sorted column
     * @param ascending -- the initial sort order
     */
    public SortableTable(DefaultTableModel m, JTable t, int indexCol, boolean ascending) {
    	this.model = m;
        this.table = t;
        
        // Stops the table rebuilding its columns on each fireTableStructureChanged after a sort,
        // which keeps widths, renderers and order.
        table.setAutoCreateColumnsFromModel(false);
        
        // for tracking each column's sort state
        int cols = model.getColumnCount();
        // orders[i] holds the direction the next sort of column i will use; it is sized to the
        // columns present now.
        orders = new boolean[cols];
        for(int i = 0; i < cols; i++)
          orders[i] = true;
                
        // An out-of-range starting column is clamped into 0..cols-1; with no columns, indexCol
        // ends at 0 and orders[0] throws.
        if(indexCol >= cols) indexCol = cols-1;
        if(indexCol < 0)     indexCol = 0;
        orders[indexCol] = ascending;
        sortAllRowsBy(model, indexCol, orders[indexCol]);
        // Flipped so the first click on this column sorts the other way.
        orders[indexCol] = !orders[indexCol];
        
        table.addMouseListener(this);
    }
    
    public JTable getTable() {
    	return this.table;
    }
    
    /*
     * No GUI interfaces are involved
     * 
     */
    public void sort(int indexCol, boolean ascending) {
    	sortAllRowsBy(this.model, indexCol, ascending);
    	// Records the opposite direction so the next click reverses this sort.
    	orders[indexCol] = !ascending;
    }
    
    /*
     * Produce a html table string using the data model.
     */
    public String toHTMLTableString(String[] header, String[] align) {
    	if(table == null) return null;
    	
    	StringBuilder html_tbl = new StringBuilder();
    	html_tbl.append("<div><table border=1 cellspacing=0 cellpadding=0>\n");
    	
    	int R = table.getRowCount();
    	int C = table.getColumnCount();
    	
    	// add the header row
    	html_tbl.append("<tr>\n");
    	// Starts at 1, so model column 0 is left out of both the header and the body.
    	for(int j = 1; j < C; j++)
    	  html_tbl.append("<td valign=top align="+align[j]+"><b>" + header[j] + "</b></td>\n");
    	html_tbl.append("</tr>\n");
    	
    	for(int i = 0; i < R; i++) {
    		html_tbl.append("<tr>\n");
    		for(int j = 1; j < C; j++) {
    			String cell = (String)table.getValueAt(i, j);
    			html_tbl.append("<td valign=top align="+align[j]+">" + cell + "</td>\n");
    		}
    		
    		html_tbl.append("</tr>\n");
    	}
    	
    	html_tbl.append("</table></div>\n");
    	return html_tbl.toString(); 
    }
    
    /*
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e){
        TableColumnModel colModel = table.getColumnModel();
        // getColumnIndexAtX gives -1 for a click past the last column, and getColumn(-1) throws
        // before the check below runs.
        int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
        int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
        
        if(modelIndex < 0) return;
        
        // A click anywhere in the table sorts, not only a click on the header; the column comes
        // from the x position alone.
        sortAllRowsBy(model, modelIndex, orders[modelIndex]); 
        orders[modelIndex] = !orders[modelIndex]; // toggle
    }
    
    /*
     * 
     * @param model
     * @param colIndex
     * @param ascending
     */
    public void sortAllRowsBy(DefaultTableModel model, int colIndex, boolean ascending) {
        // Sorts the model's live row vector in place, so every view of this model sees the new
        // order.
        Vector data = model.getDataVector();
        try {
        	// Any failure during sort or redraw is swallowed and leaves the rows as they were.
        	Collections.sort(data, new ColumnSorter(colIndex, ascending));
            model.fireTableStructureChanged();
        } catch (Exception ignore) {        	
        }
    }
    
    class ColumnSorter implements Comparator {
       int colIndex;
       boolean ascending;
       
       ColumnSorter(int colIndex, boolean ascending){
         this.colIndex = colIndex; this.ascending = ascending;
       }
       
       
       @Override
       public int compare(Object a, Object b){
         Vector v1 = (Vector)a;
         Vector v2 = (Vector)b;
         Object o1 = v1.get(colIndex); // each row is a Vector of cell values
         Object o2 = v2.get(colIndex);
         
         // booleans are not ordered
         if(o1 instanceof Boolean) {
           // Rows compare as equal only when the first value is a Boolean; the second value is not
           // checked.
           return 0;
         }

         // compare numerically when both values parse as numbers
         try {
        	 // Both cells are cast to String; a non-String value in any other cell raises
        	 // ClassCastException, which the catch below does not handle.
        	 float n1 = Float.parseFloat((String)o1);
        	 float n2 = Float.parseFloat((String)o2);
        	 // NaN fails all three tests, so the code falls through to the text comparison.
        	 if(n1 == n2)
        		return 0;
        	 else if(n1 > n2) {
        		if(ascending)
        		  return 1;
        		else
        		  return -1;
        	 } else if(n1 < n2) {
        		if(ascending)
        			return -1;
        		else
        			return 1;
        	 }
         } catch(NumberFormatException nfe) {
        	 // not numeric, fall through to the generic comparison
         }
         
         // Treat empty strings like nulls
         if(o1 instanceof String && ((String)o1).length() == 0){
           o1 = null;
         }
         if(o2 instanceof String && ((String)o2).length() == 0){
           o2 = null;
         }
         
         // Sort nulls so they appear last, regardless
         // of sort order
         if(o1 == null && o2 == null){
           return 0;
         } else if(o1 == null){
           // Empty and null cells sort last in both directions, e.g. descending gives 5, 2, "".
           return 1; // always move null to last place
         } else if(o2 == null){
           return -1;
         } else if(o1 instanceof Comparable){
           if(ascending){
             return ((Comparable)o1).compareTo(o2);
           } else {
             return ((Comparable)o2).compareTo(o1);
           }
         } else{
           if(ascending){
             return o1.toString().compareTo(o2.toString());
           } else{
             return o2.toString().compareTo(o1.toString());
           }
         }
       }
     }
}
