/*
 * Builds a Swing tab for turning award records into WoS-format files. Two buttons open award
 * search sites in the browser, a DataDirectoryChooser supplies input and output folders, and two
 * conversion buttons hand those folders to one shared NSFAwards object and call go with "xml" or
 * "xlsx". The same NSFAwards instance serves every conversion, so its folders are overwritten from
 * the chooser just before each go call. Results and the conversion schema appear in the scrolling
 * text area below the controls.
 */
package solvenor.io.data;

import solvenor.analytics.LogGenerator;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.data.nsf.NSFAwardAbstract;
import edu.rendanor.solvenor.data.nsf.NSFAwards;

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

public class NSF_Tab extends JPanel{

	DataDirectoryChooser dChooser = new DataDirectoryChooser();
	JTextArea textArea;
	NSFAwards awards;


	JButton nsfSearchButton, researchSearchButton, xml2wosButton, xlsx2wosButton, xlsxShowMappingButton;

	public NSF_Tab(){

		dChooser.setDefaultLayout();
		dChooser.paintBackground(new Color(207,255,159));

		// Default input folder is ~/.solvenor/NSF.
		File inDir = new File(System.getProperty("user.home")+File.separator+".solvenor"+File.separator+"NSF"); 
		// The chooser is given this folder only when this constructor creates it. An already
		// existing folder, or a plain file at that path (mkdirs then fails), leaves the chooser's
		// input folder as it was.
		if(!inDir.exists() || !inDir.isDirectory()){ // set inDir to the newly created NSF folder
			if(inDir.mkdirs()){
				dChooser.setInDir(inDir);
			}
		}

		awards = new NSFAwards();

		nsfSearchButton = new JButton("www.nsf.gov");
		nsfSearchButton.setToolTipText("Open www.nsf.gov/awardsearch in a new browser");
		nsfSearchButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				BareBonesBrowserLaunch.openURL("http://www.nsf.gov/awardsearch");
			}
		});

		xml2wosButton = new JButton("Convert XML");
		xml2wosButton.setToolTipText("Convert data from XML format to the WoS format");
		// Each conversion press is logged through LogGenerator before the conversion starts, even
		// if the folder check then fails.
		xml2wosButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				LogGenerator.save("Data","Import","NSF Awards (XML) to WoS");
				xml2wos();
			}
		});

		researchSearchButton = new JButton("research.gov");
		researchSearchButton.setToolTipText("Open research.gov in a new browser");
		researchSearchButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				BareBonesBrowserLaunch.openURL("https://mail.example/owa/redir.aspx?C=REDIRECT_TOKEN&URL=http%3a%2f%2fwww.research.gov%2frgov%2fanonymous.portal%3f_nfpb%3dtrue%26_pageLabel%3dpage_research_funding_search%26_nfls%3dfalse");
			}
		});

		xlsxShowMappingButton = new JButton("Conversion Schema");
		xlsxShowMappingButton.setToolTipText("Show how fields of award records are converted");
		xlsxShowMappingButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showMapping();
			}
		});
		

		xlsx2wosButton = new JButton("Convert xlsx");
		xlsx2wosButton.setToolTipText("Convert data from xlsx format to the WoS format");
		xlsx2wosButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				LogGenerator.save("Data","Import","NSF Awards (xlsx) to WoS");
				xlsx2wos();
			}
		});
	


		String instruction = "Instructions:\n"
				+ "Step 1: Search for award data (see more instructions below)\n"
				+ "Step 2: Select the input and output directories accordingly\n"
				+ "Step 3: Push the conversion button for your format to start the conversion\n\n"
				+ "Search on www.nsf.gov: Search for award records and save results in XML format\n\n"
				+ "Search research.gov: Search for award records and save results in xlsx format";

		// Shared output area: showMapping appends to it, while xlsx2wos replaces its contents with
		// the report.
		textArea = new JTextArea(10,10);
		textArea.setEditable(false);
		
		JPanel p1 = new JPanel();

		JTextArea note = new JTextArea(7, 30);
		note.setEditable(false);
		note.setBackground( new Color(237, 237, 237));
		note.setText(instruction);
		
		p1.add(note);
		
		JPanel p2 = new JPanel();
		p2.add(xlsxShowMappingButton);
		p2.add(researchSearchButton);
		p2.add(xlsx2wosButton);
		p2.add(nsfSearchButton);
		p2.add(xml2wosButton);
		
		JPanel p0 = new JPanel();
		p0.setLayout(new BorderLayout());
		p0.add(p1, BorderLayout.NORTH);
		// BorderLayout stacks the instructions, folder chooser and buttons in the NORTH of the
		// tab, leaving CENTER for the scrolling text area.
		p0.add(dChooser, BorderLayout.CENTER);
		p0.add(p2, BorderLayout.SOUTH);

		this.setLayout(new BorderLayout());
		this.add(p0, BorderLayout.NORTH);
		this.add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	/**
	 * Runs on the thread that delivered the button event. Without both folders it only shows a
	 * message. Unlike xlsx2wos, it writes nothing to the text area after go returns.
	 */
	private void xml2wos(){
		//check directories
		if(!dChooser.check()){
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
		}else{	
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			awards.setInDir(dChooser.getInDir());
			awards.setOutDir(dChooser.getOutDir());
			awards.go("xml");
			
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void xlsx2wos(){
		//check directories
		if(!dChooser.check()){
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
		}else{	
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			awards.setInDir(dChooser.getInDir());
			awards.setOutDir(dChooser.getOutDir());
			awards.go("xlsx");
			
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			// After go, getReport() is shown under a fresh "Report" heading, so each xlsx
			// conversion clears earlier output, including any schema shown.
			textArea.setText("Report\n");
			textArea.append(awards.getReport());
		}
	}
	
	/**
	 * Appends rather than replaces, so pressing the schema button repeatedly stacks copies of
	 * NSFAwardAbstract.conversion_schema(), separated by blank lines.
	 */
	private void showMapping(){
		textArea.append("\n");
		textArea.append(NSFAwardAbstract.conversion_schema()+"\n");
	}
	
}
