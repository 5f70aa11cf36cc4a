/*
 * Builds a Swing tab that collects a title, a start and end month/year, and input/output folders.
 * On the button press it creates a pfizer Reader with those values and prints the range the Reader
 * reports next to the range typed in. The listener calls conversion(), which wraps convert() in a
 * wait cursor. convert() reads the folders from the DataDirectoryChooser, so values given through
 * the public setInDir and setOutDir are replaced on each run.
 */
package solvenor.io.data;

import solvenor.io.data.derwent.Main;
import solvenor.io.data.pfizer.Reader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Pfizer_Tab extends JPanel{

	/**
	 * Null until set; convert() overwrites both from the chooser before using them.
	 */
	File inDir = null, outDir = null;
	DataDirectoryChooser dChooser = new DataDirectoryChooser();
	JTextArea textArea;
	JTextField titleF, m0F, y0F, m1F, y1F;
	JButton conversionButton, actionButton;
	
	public Pfizer_Tab(){

		dChooser.setDefaultLayout();
		dChooser.paintBackground(new Color(253,199,243));
		
		textArea = new JTextArea(10,10);
		textArea.setEditable(false);
		textArea.setText(Reader.getConversionInfo());
		
		titleF = new JTextField(10);
		m0F = new JTextField(2);
		y0F = new JTextField(4);
		m1F = new JTextField(2);
		y1F = new JTextField(4);
		
		conversionButton = new JButton("Format Conversion");
		conversionButton.setToolTipText("Convert files of nodes and edges to the ISI Export format");
		conversionButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// A separator line is appended before every attempt, so failed and repeated runs
				// stay visually apart in the text area.
				textArea.append("-------------------------------------------\n");
				try {
					conversion();
				} catch (FileNotFoundException ex) {
					Logger.getLogger(Pfizer_Tab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (IOException ex) {
					Logger.getLogger(Pfizer_Tab.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});
		
		JPanel p0 = new JPanel();
		p0.add(new JLabel("Title"));
		p0.add(titleF);
		p0.add(new JLabel("Starting Time: mm/yyyy"));
		p0.add(m0F);
		p0.add(y0F);
		p0.add(new JLabel("Ending Time: mm/yyyy"));
		p0.add(m1F);
		p0.add(y1F);
		p0.add(conversionButton);
		
		JPanel p1 = new JPanel();
		p1.setLayout(new BorderLayout());
		p1.add(dChooser, BorderLayout.CENTER);
		p1.add(p0, BorderLayout.SOUTH);
		
		this.setLayout(new BorderLayout());
		this.add(p1, BorderLayout.NORTH);
		this.add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	public void setInDir(File in) {
		this.inDir = in;
	}

	public void setOutDir(File out) {
		this.outDir = out;
	}

	private void conversion() throws FileNotFoundException, IOException {

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		convert();
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void convert() throws FileNotFoundException, IOException {
		
		// Stops before touching the text area or parsing fields when either folder is missing.
		// conversion() still restores the cursor because this is a normal return.
		if(!dChooser.check()){
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		}
		this.inDir = dChooser.getInDir();
		this.outDir = dChooser.getOutDir();
		
		Main m = new Main();
		m.setSourceDir(inDir.getAbsolutePath());
		m.setTargetDir(outDir.getAbsolutePath());
		
		textArea.append("Input Directory: "+inDir.getAbsoluteFile()+"\n");
		textArea.append("Output Directory: "+outDir.getAbsoluteFile()+"\n");
		
		// Each field must hold an integer; empty or non-numeric text throws NumberFormatException
		// before the Reader is created, after the folder lines are already printed. Example: m0F
		// "03", y0F "2010", m1F "12", y1F "2012" print the original range as 3/2010-12/2012.
		int mm0 = Integer.parseInt(m0F.getText());
		int mm1 = Integer.parseInt(m1F.getText());
		int yyyy0 = Integer.parseInt(y0F.getText());
		int yyyy1 = Integer.parseInt(y1F.getText());
		
		Reader r = new Reader(titleF.getText(), inDir.getAbsolutePath(), outDir.getAbsolutePath(),mm0,yyyy0,mm1,yyyy1);
		textArea.append("\nThe converted range = ["+r.getRange()+"]\n");
		textArea.append("The original range = ["+mm0+"/"+yyyy0+"-"+mm1+"/"+yyyy1+"]");
	}
}
