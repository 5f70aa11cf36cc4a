/*
 * Provides a Swing panel that downloads arXiv astro-ph abstracts posted over the last N days into
 * the chosen output directory. The Download button reads N from the text field and calls launch.
 * launch checks the output directory, creating it if needed, and then constructs an ADSReader with
 * the text area. The download and the logging of each exported page therefore happen inside that
 * constructor, on the event thread.
 */
package solvenor.io.data;

import solvenor.io.data.ads.ADSReader;
import solvenor.io.data.wos.WOSRec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class arXiv_Tab extends JPanel {
	DataDirectoryChooser dChooser;
	JTextArea textArea;
	JButton downloadLastNDaysButton;
	JTextField nDaysField;
	
	int lastNDays = 7;
	
	Vector<WOSRec> arXivRecs = null;
	
	public arXiv_Tab() {		
		dChooser = new DataDirectoryChooser();
		dChooser.setDefaultLayout();
		dChooser.paintBackground(Color.yellow.brighter());
		// A download has no input files, so only the output directory can be chosen.
		dChooser.blockInputDir();
		
		nDaysField = new JTextField(3);	
		nDaysField.setToolTipText("The number of days to search back from now");
		nDaysField.setText(String.valueOf(lastNDays));
		nDaysField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Pressing Enter stores the value; non-numeric text throws NumberFormatException
				// and leaves lastNDays unchanged.
				String s = e.getActionCommand();
	  			lastNDays = Integer.parseInt(s);
			}
		});
				
		textArea = new JTextArea(10, 10);	    
		textArea.setEditable(false);
		
		downloadLastNDaysButton = new JButton("Download");
		downloadLastNDaysButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field is read again here, so a value typed without pressing Enter is still
				// used.
				String s = nDaysField.getText();
				lastNDays = Integer.parseInt(s);
				launch();
			}
		});

		
		setSize(750, 850);
		
		JPanel labelPanel = new JPanel();
		labelPanel.add(new JLabel("Articles posted on arXiv (astro-ph) over the last "));
		labelPanel.add(nDaysField);
		labelPanel.add(new JLabel(" days "));
		labelPanel.add(downloadLastNDaysButton);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());	
		panel.add(labelPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		add(dChooser, BorderLayout.NORTH);
		add(panel, BorderLayout.CENTER);
	}
	
	public void launch() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		File outDir = dChooser.getOutDir();
		
		// 1) checks out put direction is not null
		if(outDir == null) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(null, "The output directory is not set properly. Try again.");
			return;
		}
		// 2) check output direction exists, if not, create it.
		if(!outDir.exists()) {
			if(!outDir.mkdirs()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(null, "Failed to create the output dirctory. Try again.");			
				return;
			}
		}
		
		textArea.append(new Date() + "\tDownloading arXiv abstracts ...\n");
		
		// The reader is not kept, because its constructor performs the whole download and writes
		// the files.
		new ADSReader(lastNDays, outDir, textArea); 
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
