/*
 * Provides a Swing panel that runs four batch operations on Web of Science record files: duplicate
 * removal, conversion from tab-delimited to field-delimited records, and export to Jigsaw XML and
 * to Carrot2 XML. Each button clears the text area, logs the action through LogGenerator, and then
 * calls a private method on the event thread. The three conversions take the input and output
 * directories from the shared DataDirectoryChooser and read every record with WOSReader. Each one
 * writes a single fixed-name file into the output directory and appends a record count or the I/O
 * error message to the text area.
 */
package solvenor.io.data;

import solvenor.analytics.LogGenerator;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.util.DuplicatesRemoval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WOS_Tab extends JPanel {
	/**
	 * Each conversion overwrites this from the chooser before using it, so values passed to
	 * setInDir and setOutDir never reach WOSReader or the output path.
	 */
	File inDir = null;
	File outDir = null;
	
	/**
	 * The only source of directories for all four operations, and each of them first passes its
	 * check() gate.
	 */
	DataDirectoryChooser dChooser = new DataDirectoryChooser();

	JTextArea textArea;
	JButton conversionButton;
	JButton wos2jigsawButton;
	JButton wos2carrot2Button;
	JButton duplicatesRemovalButton;

	public WOS_Tab() {
		dChooser.setDefaultLayout();
		dChooser.paintBackground(new Color(253, 199, 243));
		
		textArea = new JTextArea(10, 10);
		textArea.setEditable(false);
		
		conversionButton = new JButton("WoS (tab) => WoS");
		conversionButton.setToolTipText("Convert tab delimited to field delimited records");
		conversionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The operations only append, so clearing first leaves just this run's messages.
				textArea.setText("");
				LogGenerator.save("Data", "Import", "WoS (Tab) to WoS");
				conversion();
			}
		});

		wos2jigsawButton = new JButton("WoS => Jigsaw");
		wos2jigsawButton.setToolTipText("Convert to Jigsaw's format with file extension .jsg");
		wos2jigsawButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				LogGenerator.save("Data", "Export", "WoS to Jigsaw (.jsg)");
				wos2jigsaw();
			}
		});
		
		wos2carrot2Button = new JButton("WoS => Carrot2 (XML)");
		wos2carrot2Button.setToolTipText("Convert to XML for Carrot2");
		wos2carrot2Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				LogGenerator.save("Data", "Export", "WoS to Carrot2 (XML)");
				wos2carrot2();
			}
		});
		
		// # duplicated records removal
		duplicatesRemovalButton = new JButton("Remove duplicates (WoS)");		
		duplicatesRemovalButton.setToolTipText("Remove duplicated records from data files in ISI Export format");
		duplicatesRemovalButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
		        LogGenerator.save("Data", "Pre-Process", "Remove Duplicates");
				duplicatesremoval();
			}
		});
		
		JPanel buttonPanel = new JPanel();

        // The JPanel default FlowLayout places buttons in the order they are added, so duplicate
        // removal appears leftmost.
        buttonPanel.add(duplicatesRemovalButton); 
		buttonPanel.add(conversionButton);
		buttonPanel.add(wos2jigsawButton);	
		buttonPanel.add(wos2carrot2Button);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(dChooser, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
	
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		// The log area takes the CENTER slot so it absorbs extra height, while the chooser and
		// buttons keep their preferred size in NORTH.
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}
	
	public void setInDir(File in) {
		inDir = in;
	}
	
	public void setOutDir(File out) {
		outDir = out;
	}
	
	/*
	 * Convert WoS into the format Jigsaw uses.
	 */
	private void wos2jigsaw() {
		// The wait cursor is restored on both exits: the early return below, and the end of the
		// method, which also runs after an IOException has been caught.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		if(!dChooser.check()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		}
		
		inDir  = dChooser.getInDir();		
		outDir = dChooser.getOutDir();
		
		// false makes WOSReader parse field-delimited input; only convertTab2Field passes true.
		boolean tab = false;
		WOSReader wr = new WOSReader(inDir.getAbsolutePath(), tab);
		ArrayList<WOSRec> rs = wr.getRecords();
		
		try {
			// The name is fixed, so each run overwrites the previous export in the output
			// directory.
			File out = new File(outDir + File.separator + "data_file_for_jigsaw.jig");
			OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.ISO_8859_1);
			BufferedWriter bw = new BufferedWriter(fw);
			// The writer uses the same encoding that this XML header declares.
			bw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
			bw.write("<documents>\n");
			
			for(WOSRec r : rs) {
				bw.write(r.toJigsawFormat() + "\n");
			}
			bw.write("</documents>\n");
			
			bw.flush();
			fw.flush();
			
			// Closing bw also closes fw beneath it, and the later fw.close() then has no further
			// effect.
			bw.close();
			fw.close();
			
			textArea.append("# Records converted: " + rs.size() + "\n");
		} catch (IOException e) {
			textArea.append("Conversion unsuccessful: " + e.getMessage() + "\n");
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void wos2carrot2() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		if(!dChooser.check()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		}
		
		inDir  = dChooser.getInDir();		
		outDir = dChooser.getOutDir();
		
		boolean tab = false;
		WOSReader wr = new WOSReader(inDir.getAbsolutePath(), tab);
		ArrayList<WOSRec> rs = wr.getRecords();
		// This is the reader's own count of records read; it is printed next to rs.size() so the
		// user sees how many records were found and how many were converted.
		int recordsIn = wr.getRecordsIn();
		
		try {
			File out = new File(outDir + File.separator + "data_file_for_carrot2.xml");
			OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bw.write("<searchresult>\n");
			bw.write("<query>Global</query>\n");
			int records = rs.size();
			for(int i=0; i<records; i++) {
				WOSRec r = rs.get(i);
				// Documents are numbered from 1, so the record at index 0 gets 1 and the record at
				// index 4 gets 5.
				bw.write(r.toCarrot2Format(i+1) + "\n");
			}
			bw.write("</searchresult>\n");
			
			bw.flush();
			fw.flush();
			
			bw.close();
			fw.close();
			
			textArea.append("# Records found: " + recordsIn + "\n");
			textArea.append("# Records converted: " + rs.size() + "\n");
		} catch (IOException e) {
			textArea.append("Conversion unsuccessful: " + e.getMessage() + "\n");
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * convertTab2Field has no cursor handling of its own, so this wrapper puts the wait cursor
	 * around it; the cursor is reset even when the directory check fails.
	 */
	private void conversion() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		convertTab2Field();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/*
	 * Convert tab delimited WoS records into field delimited ISI Export records.
	 */
	private void convertTab2Field() {
		if(!dChooser.check()) {
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		}
		
		inDir  = dChooser.getInDir();		
		outDir = dChooser.getOutDir();
		
		boolean tab = true;
		WOSReader wr = new WOSReader(inDir.getAbsolutePath(), tab);
		ArrayList<WOSRec> rs = wr.getRecords();
		
		try {
			File out = new File(outDir + File.separator + "downloadFieldDelimited.txt");
			// FileWriter uses the platform default charset, unlike the explicit charsets of the
			// two XML exports.
			FileWriter fw = new FileWriter(out);
			BufferedWriter bw = new BufferedWriter(fw);
			// These are the ISI Export header lines, and the output of toISIExportFormat for each
			// record follows them.
			bw.write("FN ISI Export Format\n");
			bw.write("VR 1.0\n");
			for(WOSRec r : rs) {
				bw.write(r.toISIExportFormat() + "\n");
			}
			
			bw.flush();
			fw.flush();
			
			bw.close();
			fw.close();
			
			textArea.append("# Records converted: " + rs.size() + "\n");
		} catch (IOException e) {
			textArea.append("Conversion unsuccessful: " + e.getMessage() + "\n");
		}
	}
	
	public void duplicatesremoval(){
	    if(!dChooser.check()) {
	        JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
	        return;
	    }
	    
	    // The instance is not kept, and this operation appends nothing to the text area.
	    new DuplicatesRemoval(dChooser.getInDir(), dChooser.getOutDir());
	
	}
}
