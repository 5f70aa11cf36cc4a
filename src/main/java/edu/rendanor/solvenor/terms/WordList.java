/*
 * Opens a serialized word list chosen by the user and shows it in a sortable Swing table of terms,
 * counts and slices. The constructor builds and shows the window, then calls loadList. Only if
 * loading succeeds does it call editList, which reads the list that loadList sets. Deserialization
 * accepts only the class names in isListClass.
 */
package edu.rendanor.solvenor.terms;

import edu.rendanor.solvenor.gui.table.SortableTable;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class WordList extends JFrame{

	Vector list = null;
	File file;
	JTable table;
	DefaultTableModel model = new DefaultTableModel();
	SortableTable sTable;

	public WordList(){
		super("SolveNor - Extracted n-gram terms");

		model.addColumn("Terms");
		model.addColumn("Counts");
		model.addColumn("Slices");
		table = new JTable(model);
		sTable = new SortableTable(model,table,0,false);

		Container c = getContentPane();
		c.add(new JScrollPane(table));
		addMouseListener(sTable);
		setSize(400, 500);
		setLocation(100, 50);
		setVisible(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		if(loadList()){
			editList();
			exportList();
		}
		else
			JOptionPane.showMessageDialog(this,"Cannot access the target file.");
	}

	public boolean loadList(){

		JOptionPane.showMessageDialog(this,"Please locate the word.list file to edit.");
		JFileChooser jfc = new JFileChooser();
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int selection = jfc.showOpenDialog(this);

		// Only cancel counts as no selection. Any other result goes on to read the chosen file.
		if(selection==JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(this,"No file has been selected!");
			return false;
		}
		file = jfc.getSelectedFile();

		try{
			FileInputStream in = new java.io.FileInputStream(file);
			// Any class not allowed by isListClass stops reading with InvalidClassException, which
			// the IOException handler reports as a failed load.
			ObjectInputStream s = new java.io.ObjectInputStream(in){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
					if(!isListClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in word list");
					return super.resolveClass(desc);
				}
			};
			list = (Vector)s.readObject();
			s.close();
			in.close();
			return true;

		} catch(ClassNotFoundException cnfe) { cnfe.printStackTrace(); return false; }
		  catch(IOException ioe) { ioe.printStackTrace(); return false; }
	}

	public void editList(){
		// Assumes every element is a WordCount and adds one row per element.
		int size = list.size();
		setTitle("SolveNor - Extracted ("+size+" terms)");

		String[] row = new String[3];
		for(int i=0; i < size; i++){
			WordCount wc = ((WordCount)(list.elementAt(i)));
			row[0] = wc.getWord();
			row[1] = String.valueOf(wc.getCount());
			row[2] = String.valueOf(wc.getSlices());
			model.addRow(row);
		}
	}

	public void exportList(){
	}

	/**
	 * Object[] is allowed for the Vector's backing array, and HashMap and String for the fields of
	 * WordCount.
	 */
	private static boolean isListClass(String name){
		return name.equals(Vector.class.getName()) ||
			name.equals(WordCount.class.getName()) ||
			name.equals(java.util.HashMap.class.getName()) ||
			name.equals(Object[].class.getName()) ||
			name.equals(String.class.getName());
	}

	public static void main(String[] args){
		WordList list = new WordList();
	}
}
