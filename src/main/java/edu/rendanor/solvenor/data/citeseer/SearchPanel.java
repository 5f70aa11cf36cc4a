/*
 * Runs a search window over one of two article databases, chosen by the citeseer flag, and drives
 * the results panel and citation viewpoint from it. A search queries by title and author, shows
 * the hits in the panel's first table and enables the expansion, New Search and visualize buttons.
 * Each expansion click chains a forward expansion onto the current viewpoint, for up to three
 * steps. Visualize fetches full records for the expanded set or the initial set and then sets
 * GoFinish; run() polls that flag, closes the database and disposes the window.
 */
package edu.rendanor.solvenor.data.citeseer;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.data.citeseer.mysql.LocalDB;
import edu.rendanor.solvenor.util.project.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchPanel extends JFrame implements Runnable {
	ResultsParser parser;
	ArrayList<Article> sourceVec;
	int windowWidth,windowHeight;
	JTextField titleField,authorField;
	JButton searchButton,keepSearchingButton,visualizeButton,helpButton;
	JPanel panel;
	ResultsPanel rsPanel;
	CiteseerDB citeseerDB;
	LocalDB localDB;
	String title,author;
	/**
	 * GoFinish ends the run() loop once visualize is done. ExpansionSelected makes visualize fetch
	 * records for the expanded viewpoint instead of the initial search set.
	 */
	boolean GoFinish,ExpansionSelected;
	private boolean debug = false;
	Project info;
	/**
	 * Counts expansion clicks; it is set only when the frame is built, and New Search does not
	 * reset it.
	 */
	int expansionSteps;
	/**
	 * When true only citeseerDB is created, otherwise only localDB; search, run and the viewpoint
	 * setup branch on it.
	 */
	boolean citeseer;
	
	public SearchPanel(Project info, boolean citeseer) {
		super( "SolveNor:  Forward Expansion" );
		this.citeseer=citeseer;
		GoFinish=false;
		ExpansionSelected=false;
		sourceVec=null;
		this.info=info;
		title=null;
		author=null;
		titleField=new JTextField(20);
		titleField.setToolTipText("Search articles that have either the title phrase or the author's name");
		titleField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				title=titleField.getText();
				author=authorField.getText();
				// Enter in the title field searches only when a title is typed, though the author
				// text is passed along too. The author field below does the reverse, and the
				// Search button needs either one.
				if (title.length()>0){
					search();									
				}
			}  	    	
		});
		authorField=new JTextField(20);
		authorField.setToolTipText("Search articles that have either the title phrase or the author's name");
		authorField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				title=titleField.getText();
				author=authorField.getText();
				if (author.length()>0){
					search();
				}
			}
  	    });		
		searchButton=new JButton("Search");
		searchButton.setPreferredSize(new Dimension(80,22));
		searchButton.setMaximumSize(new Dimension(80,22));
		searchButton.setToolTipText("Search in the built-in database.");		
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				title=titleField.getText();
				author=authorField.getText();
				if (title.length()>0 || author.length()>0){
					search();
				}
			}	
  	    });
		helpButton=new JButton("Help");
		helpButton.setPreferredSize(new Dimension(80,22));
		helpButton.setMaximumSize(new Dimension(80,22));
		helpButton.setToolTipText("Open Kessler et al. ASIST(2006) paper in your browser");		
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String paper="http://eprints.rclis.org/8019/1/Kessler_trailblazing.pdf";
				BareBonesBrowserLaunch.openURL(paper);
			}	
  	    });		
		panel = new JPanel(new GridLayout(2,1));
		panel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createLoweredBevelBorder(),"Query Terms - (Title Phrase OR Author Name)" ));	
		JPanel titleRow=new JPanel( new FlowLayout(FlowLayout.LEFT,10,2) );
		JPanel authorRow=new JPanel( new FlowLayout(FlowLayout.LEFT,10,2) );
		titleRow.add(new JLabel("      Keyword in Title:         "));
		titleField.setText("information visualization");
		titleRow.add(titleField);
		authorRow.add(new JLabel("      Author (e.g. John Smith): "));
		authorField.setText("");
		authorRow.add(authorField);
		authorRow.add(searchButton);
		authorRow.add(helpButton);
		panel.add(titleRow);
		panel.add(authorRow);
		expansionSteps=0;
		if (citeseer){
			citeseerDB=new CiteseerDB();	
		} else {
			localDB=new LocalDB();	
		}
		rsPanel=new ResultsPanel();
		rsPanel.expansionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click counts a step. Clicks 1 to 3 show the count and expand. The fourth
				// click raises the count to 4 and disables the button without expanding, so the
				// field still shows 3.
				expansionSteps++;
				if (expansionSteps<=3){
					rsPanel.expansionStepsField.setText(String.valueOf(expansionSteps));
					expansion(rsPanel.ExpansionMode);
					ExpansionSelected=true;
				} else {
					rsPanel.expansionButton.setEnabled(false);
				}
			}  	    	
		});
		rsPanel.expansionStepsField.setText(String.valueOf(expansionSteps));
		// The first viewpoint is built from the data home path and whichever database was created
		// above.
		String path=info.getDataHomePath();
		if (citeseer){
			parser=new ResultsParser(path,citeseerDB,rsPanel);
		} else {
			parser=new ResultsParser(path,localDB,rsPanel);
		}
		keepSearchingButton = new JButton("New Search");
		keepSearchingButton.setPreferredSize(new Dimension(200,22));
		keepSearchingButton.setToolTipText("Search a new topic.");
		keepSearchingButton.setEnabled(false);
		keepSearchingButton.addActionListener(new ActionListener() {
		  	public void actionPerformed(ActionEvent e) {
		  		Object source = e.getSource();
		  		// New Search clears the fields and tables and starts a fresh viewpoint, so visualize
		  		// downloads the new results until they are expanded. It does not reset
		  		// expansionSteps, and the next search re-enables the expansion button.
		  		if (source.equals(keepSearchingButton)) {
		  			ExpansionSelected=false;
		  			parser.cvp=citeseer ? new CitationViewpoint(info.getDataHomePath(),citeseerDB,rsPanel) : new CitationViewpoint(info.getDataHomePath(),localDB,rsPanel);
    	    		// At three or more steps the button is left as it is, so a further click
    	    		// reaches the disable branch of the expansion listener.
    	    		if (expansionSteps<3){
    	    			rsPanel.expansionButton.setEnabled(false);
    	    		}
		  			keepSearchingButton.setEnabled(false);
		  			visualizeButton.setEnabled(false);
		  			searchButton.setEnabled(true);
    	    	}
    	    	clearGUI();
		  	}
		});
		visualizeButton = new JButton("Download and Visualize");
		visualizeButton.setPreferredSize(new Dimension(180,22));
		visualizeButton.setToolTipText("Download and visualize either the initial result set or the expanded set accordingly");
		visualizeButton.setEnabled(false);
		visualizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source.equals(visualizeButton)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					parser.cvp.sourceVec=sourceVec;
					// After any expansion the chained viewpoint fetches its cited-by records.
					// Otherwise the initial set is fetched through whichever database the
					// viewpoint holds.
					if (ExpansionSelected){
						parser.cvp.getCitedbyFullRecords(title);
					} else {
						if (parser.cvp.citeseerDB!=null){ // citeseer database
							parser.cvp.downloadFullRecords(title,citeseerDB);						
						} else {
							parser.cvp.getFullRecords(title,localDB);						
						}
					}
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// Setting this ends run()'s loop, which closes the database and disposes the
					// window, so visualizing is the last action of this frame.
					GoFinish=true;
				}
			}  	    	
		});		
		
		JPanel downloadPanel=new JPanel();
		downloadPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
		downloadPanel.add(keepSearchingButton);
		downloadPanel.add(visualizeButton);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The window takes 65% by 75% of the screen and is centred; on a 1920x1080 screen that is
		// 1248x810 placed at (336,135).
		windowWidth=(int)(screenSize.width*0.65);
		windowHeight=(int)(screenSize.height*0.75);
		this.setLocation((screenSize.width-windowWidth) / 2,(screenSize.height-windowHeight) / 2);		
		Container contentPane=this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		this.add(panel,BorderLayout.NORTH);
		this.add(rsPanel,BorderLayout.CENTER);
		this.add(downloadPanel,BorderLayout.SOUTH);
		this.setSize(windowWidth,windowHeight);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    this.setVisible( true );	    
	}
	/**
	 * Blocks its caller until visualize finishes or the window closes. It therefore has to run off
	 * the Swing event thread, because the listener that sets GoFinish runs on that thread.
	 */
	public void run(){
		// Polls every 50 ms until visualize finishes or the window is closed. Any exception from
		// sleep is swallowed and the loop continues.
		while (!GoFinish && isDisplayable()){
			try{
				Thread.sleep(50);
			} catch(Exception e){
			}
		}
		// Only the database created for this frame is non-null, so the flag picks the one to
		// release.
		if (citeseer){
			citeseerDB.closeConnection();
		} else {
			localDB.shutdown();
		}			
		this.dispose();
	}
	/**
	 * Runs the query on the calling event thread with wait cursors on the frame and both fields.
	 * It stores the hits as the current viewpoint's source set and shows them in the panel's first
	 * table.
	 */
	private void search() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		titleField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		authorField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (citeseer){
			sourceVec = citeseerDB.findArticles(title,author);
		} else {
			sourceVec = localDB.findArticle(title,author);
		}
		parser.cvp.sourceVec=sourceVec;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		titleField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		authorField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
		// A one-element array makes refresh touch slot 0 alone, so an earlier expansion table
		// stays on screen.
		ArrayList<Article>[] vectors=new ArrayList[1];
		vectors[0]=sourceVec;
		Color[] colors=new Color[1];
		colors[0]=Color.black;
		rsPanel.refresh(vectors,colors);
		keepSearchingButton.setEnabled(true);
		visualizeButton.setEnabled(true);
		// Enabled here even past three steps; the expansion listener disables it again on the next
		// click.
		rsPanel.expansionButton.setEnabled(true);		
	}
	/**
	 * Gives the current viewpoint the original search set, builds its image, then replaces it with
	 * the viewpoint that forwardExpansion returns. Each step therefore starts from the last step's
	 * result, while sourceVec stays the first search's hits.
	 */
	private void expansion(String ExpansionMode) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		parser.cvp.sourceVec=sourceVec;
		parser.cvp.getViewpointImage();
		CitationViewpoint newCvp=parser.cvp.forwardExpansion(ExpansionMode);
		parser.cvp=newCvp;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Blanks the query and both tables but leaves the count fields and the step display unchanged.
	 */
	private void clearGUI(){
		title="";
		author="";
		titleField.setText(title);
		authorField.setText(author);
		rsPanel.clear(0);
		rsPanel.clear(1);
	}
}
