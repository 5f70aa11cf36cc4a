/*
 * Builds a Swing panel that converts tab-delimited Scopus exports into ISI export format. The top
 * area stacks fixed instructions, a DataDirectoryChooser for the input and output directories, and
 * two buttons. The centre holds a scrollable, read-only log. The convert button clears the log,
 * checks the directories, and hands each input file accepted by InputFilenameFilter to a
 * ScopusCSVReader together with the output directory. It logs one line per file.
 */
package solvenor.io.data.scopus;

import solvenor.io.data.DataDirectoryChooser;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.util.DuplicatesRemoval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Scopus_Tab extends JPanel {
	// input and output directory
	File inDir = null;
	/**
	 * Both directories are overwritten from the chooser at the start of every conversion, so
	 * values given through setInDir and setOutDir do not reach it.
	 */
	File outDir = null;
	DataDirectoryChooser dChooser = new DataDirectoryChooser();
	JTextArea textArea;
	JButton conversionButton;
	JButton loetButton;
	
	public Scopus_Tab() {
		// init
		dChooser.setDefaultLayout();
		dChooser.paintBackground(new Color(199, 243, 199));
		// message window
		textArea = new JTextArea(10, 10);
		textArea.setEditable(false);
		conversionButton = new JButton("Convert Scopus complete format (csv) to ISI Export format");
		conversionButton.setToolTipText("Convert Scopus complete format to ISI Export format");
		// Clearing the log before each run means the area shows only the messages of the latest
		// conversion.
		conversionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent  e) {
				textArea.setText("");
				conversion();
			}
		});
		loetButton = new JButton("Scopus2ISI by Verhoeven");
		loetButton.setToolTipText("Open its homepage in a new browser");
		// Opens the homepage of an external converter in the system browser through
		// BareBonesBrowserLaunch, without involving the conversion code.
		loetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent  e) {
				String home = "http://www.verhoeven.example/software/scop2isi";
				BareBonesBrowserLaunch.openURL( home );
			}
		});

		// Panels
		String instruction = "Instructions:\n\tIn Scopus:\n\t\t1. Save Scopus Complete Format to CSV\n\t\t2. Save CSV format AS Tab Delimited text file\n\t\t3. The Tab Delimited text filename must start with 'download'\n'" +
				"\tIn SolveNor\n\t\t4. Set the input and output directories accordingly\n\t\t5. Convert the results for SolveNor\n\n\tNote: An alternative converter is made available by Verhoeven.\n\tUse the Scopus2ISI button below to go to its homepage.\n";

		JPanel noticePanel = new JPanel();
		JTextArea note = new JTextArea(7,30);
		note.setEditable(false);
		note.setBackground(new Color(237, 237, 237));
		note.setText(instruction);
		noticePanel.add(note);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(conversionButton);
		buttonPanel.add(loetButton);
		
		// add noticePanel, instruction to the top
		// dChooser in the middle
		// button to the bottom
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(noticePanel, BorderLayout.NORTH);
		topPanel.add(dChooser, BorderLayout.CENTER);
		topPanel.add(buttonPanel, BorderLayout.SOUTH);
		

		this.setLayout(new BorderLayout());
		this.add(topPanel, BorderLayout.NORTH);		
		this.add(new JScrollPane(textArea), BorderLayout.CENTER);		
	}

	public void setInDir(File in) {
		this.inDir = in;
	}

	public void setOutDir(File out) {
		this.outDir = out;
	}

	/**
	 * The conversion runs synchronously inside the button's action handler, between switching to
	 * the wait cursor and restoring the default one.
	 */
	private void conversion() {
		// start the conversion process
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// export
		convertTab2Field();
		// reset the cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Stops with a dialog unless dChooser.check() passes. Otherwise each file is passed to
	 * ScopusCSVReader with the output directory and its position i in the filtered listing. A
	 * "converted" line is appended once that constructor returns.
	 */
	private void convertTab2Field(){
		// check directory
		if (!dChooser.check()) {
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		}
		inDir = dChooser.getInDir();
		outDir = dChooser.getOutDir();		
		boolean tab = true;
		// create export worker
		File[] files = inDir.listFiles(new InputFilenameFilter());
		for(int i = 0; i < files.length; i++){
			ScopusCSVReader scr = new ScopusCSVReader(files[i], outDir, i);
			textArea.append(files[i].getName() + " has been converted.\n");
		}
		
	}
	
	
	/**
	 * Applies the same directory check, then constructs a DuplicatesRemoval over the chooser's
	 * input and output directories.
	 */
	public void duplicatesremoval(){
		if(!dChooser.check()){
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		}
		DuplicatesRemoval rm = new DuplicatesRemoval(dChooser.getInDir(), dChooser.getOutDir());
	}
	
}
