/*
 * Builds a Swing tab around an ADS search: date and query fields feed one shared SearchInfo, and
 * each action builds a new Search from that SearchInfo and the ~/.solvenor/ADS path.
 * getUpdatedSearchInfo must run before each Search is built, because the fields are copied into
 * SearchInfo only there. Counting runs directly in the button handler. Downloading and conversion
 * are queued with SwingUtilities.invokeLater, so they run on the event thread after the current
 * event finishes. Conversion reads every .xml file in the folder and writes a filtered ISI Export
 * text file beside it.
 */
package solvenor.io.data;

import solvenor.analytics.LogGenerator;
import solvenor.io.data.ads.SDSS;
import solvenor.io.data.ads.Search;
import solvenor.io.data.ads.SearchInfo;
import solvenor.io.data.wos.WOSRec;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.harvard.ads.schema.abs._1_0.abstracts.Records;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Tab that queries ADS for SDSS papers, downloads results as XML into ~/.solvenor/ADS, and
 * converts them to WoS files in that same folder.
 */
public class SDSS_Tab extends JPanel{

	JTextArea console;
	JButton checkButton, retrieveButton, showTmpDirButton, clearDirButton, makeDirButton, conversionButton;
	JTextField startYearField, startMonthField, endYearField, endMonthField, titleField, textField, totalField;

	SearchInfo searchInfo;

	String path;
	int lastNDays;

	SDSS sdss;

	public SDSS_Tab(){
		super();
		init();
	}

	private void init(){

		this.path = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "ADS";

		File dir = new File(this.path);
		if(!dir.exists())makeTmpDir(dir);

		console = new JTextArea(10,10);
		console.setEditable(false);
		console.setLineWrap(true);

		console.setText("The scope of arXiv search:\n");
		console.append("\tastro-ph\n\tcond-mat\n\tcs\n\tgr-qc\n\thep-ex\n\thep-lat\n\thep-ph\n\thep-th\n\tmath\n\tmath-ph\n\tnlin\n\tnucl-ex\n\tnucl-th\n\tphysics\n\tquant-ph\n\tq-bio\n\n");
		
		// This SearchInfo holds the default query, and the six form fields below are initialized
		// from its getters, so the form opens showing its defaults.
		searchInfo = new SearchInfo("sdss or \"sloan digital sky survey\"");

		startMonthField = new JTextField(2);
		startMonthField.setText(String.valueOf(searchInfo.getStartMonth()));

		startYearField = new JTextField(4);
		startYearField.setText(String.valueOf(searchInfo.getStartYear()));

		endMonthField = new JTextField(2);
		endMonthField.setText(String.valueOf(searchInfo.getEndMonth()));

		endYearField = new JTextField(4);
		endYearField.setText(String.valueOf(searchInfo.getEndYear()));

		JPanel yearPanel = new JPanel();
		yearPanel.add(new JLabel("Publication Date between (MM/YYYY)"));
		yearPanel.add(startMonthField);
		yearPanel.add(startYearField);
		yearPanel.add(new JLabel(" and (MM/YYYY)"));
		yearPanel.add(endMonthField);
		yearPanel.add(endYearField);

		titleField = new JTextField(20);
		titleField.setText(searchInfo.getTitleQuery());
		textField = new JTextField(20);
		textField.setText(searchInfo.getTextQuery());

		JPanel queryPanel = new JPanel();
		queryPanel.add(new JLabel("Title Search"));
		queryPanel.add(titleField);

		queryPanel.add(new JLabel("Text Search"));
		queryPanel.add(textField);

		checkButton = new JButton("Count Records");
		checkButton.setToolTipText("Count the current number of records in ADS");
		checkButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				checkTotal();
			}
		});

		retrieveButton = new JButton("Download");
		retrieveButton.setToolTipText("Download search results in XML to the temp folder");
		retrieveButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				LogGenerator.save("Data","Import","ADS: Retrieve (XML)");
				retrieve();
			}
		});
		
		conversionButton = new JButton("Convert to WOS");
		conversionButton.setToolTipText("Convert downloaded records to the WOS format");
		conversionButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				conversion();
			}
		});

		showTmpDirButton = new JButton("Show Previously Downloaded Files");
		showTmpDirButton.setToolTipText("List the content of the temp folder");
		showTmpDirButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				listTmpDir();
			}
		});

		clearDirButton = new JButton("Clear Downloaded Files");
		clearDirButton.setToolTipText("Clear previously downloaded files");
		clearDirButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				clearTmpDir();
			}
		});

		// Read-only display, written only by checkTotal.
		totalField = new JTextField(5);
		totalField.setText("0");
		totalField.setEditable(false);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new JLabel("# Records Found"));
		buttonPanel.add(totalField);
		buttonPanel.add(checkButton);

		JPanel controlPanel = new JPanel();
		controlPanel.add(showTmpDirButton);
		controlPanel.add(clearDirButton);
		controlPanel.add(retrieveButton);
		controlPanel.add(conversionButton);

		JPanel groupPanel = new JPanel();
		groupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"ADS Basic Search"));
		// Four rows: date range, queries, record count, then the folder and conversion buttons.
		groupPanel.setLayout(new GridLayout(4,1));
		groupPanel.add(yearPanel);
		groupPanel.add(queryPanel);
		groupPanel.add(buttonPanel);
		groupPanel.add(controlPanel);

		this.setSize(750, 850);
		this.setLayout(new BorderLayout());
		this.add(groupPanel, BorderLayout.NORTH);
		this.add(new JScrollPane(console), BorderLayout.CENTER);
	}

	/**
	 * Blocks the calling event thread while getTotalRecords runs. The wait cursor is set only
	 * after the form has been copied, so a parse error there leaves the cursor unchanged.
	 */
	public void checkTotal(){		
		getUpdatedSearchInfo();

		Search adsSearch = new Search(searchInfo, path);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		int total = adsSearch.getTotalRecords();
		totalField.setText(String.valueOf(total));
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void retrieve(){
		SwingUtilities.invokeLater(
				new Runnable(){
					public void run(){
						SDSS_Tab.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						getUpdatedSearchInfo();
						Search adsSearch = new Search(searchInfo, path);
						int total = adsSearch.getTotalRecords();
						console.append("\n\n"+new Date()+"\nDownloading "+total+" records ...\n");
						// Fetches the count again rather than reading totalField, so the download
						// uses the current query even if Count Records was not pressed; both the
						// total and the fixed 100 go to retrieveXML.
						adsSearch.retrieveXML(total, 100);

						SDSS_Tab.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

						// setText wipes the console, including the "Downloading" line just
						// appended, before the folder listing is written.
						console.setText("Files downloaded in XML:\n");
						listTmpDir();
					}	
				}
				);
	}

	public void conversion(){
		// The log entry and the "Converting" line are written at once; the prompt and the
		// conversion run only when the queued Runnable executes.
		LogGenerator.save("Data","Import","ADS");
		
		console.append("\n\n"+new Date()+"\nConverting downloaded records ...\n");
		SwingUtilities.invokeLater(
				new Runnable(){
					public void run(){
						
						int threshold = 0;
						String selection = JOptionPane.showInputDialog(null,"You may select records based on their citations.\nThe default threshold is 0.\nYou may set a new threshold by typing a number.","Set a Citation-Based Selection Threshold (Optional)",JOptionPane.QUESTION_MESSAGE);
						// Cancelling the dialog returns null, and any non-integer text fails to
						// parse; both leave threshold at 0. Example: typing 5 keeps records whose
						// getTC() is 5 or more. A negative number is accepted as typed.
						try{
							threshold = Integer.parseInt(selection);
						}catch(Exception e){
							threshold=0; // default
						}
						
						SDSS_Tab.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						getUpdatedSearchInfo();
						Search adsSearch = new Search(searchInfo, path);

						listTmpDir();

						//parse all downloaded XML files
						Records rs = null;
						File folder = new File(path);
						File[] files = folder.listFiles();

						for(File f:files){
							String fname = f.getName();
							// Only names ending in .xml are converted, so the .txt results written
							// into this same folder are skipped on later runs.
							if(fname.endsWith(".xml")){
								console.append("Converting "+f.getAbsolutePath()+"...........");
								rs = adsSearch.parseRecords(f);
								List<Record> rlist = rs.getRecord();

								WOSRec w = null;
								try {
									// Output name example: threshold 5 and sdss.xml give
									// download_ADS_TC5_sdss.txt. replaceAll treats ".xml" as a
									// regular expression in which the dot matches any character.
									File out = new File(path+File.separator+"download_ADS_TC"+threshold+"_"+f.getName().replaceAll(".xml",".txt"));
									FileWriter fw = new FileWriter(out);
									BufferedWriter bw = new BufferedWriter(fw);

									// The two header lines precede the records so the file opens
									// as ISI Export format version 1.0.
									bw.write("FN ISI Export Format\n");
									bw.write("VR 1.0\n");

									for(Record r:rlist){
										w = WOSRec.ADS_Record2WOS(r);
										// Each record is converted before filtering; only those
										// with getTC() at least equal to the threshold are
										// written, one per line.
										if(w.getTC()>=threshold){
											bw.write(w.toISIExportFormat()+"\n");
										}
									}

									bw.flush();
									fw.flush();

									bw.close();
									fw.close();

									console.append(" Completed: "+out.getName()+"!\n");
								} catch (IOException ioe) {
									System.err.println("IOException: writing converted ADS records to file "+f.getAbsolutePath()+".");
								}
							}
						}

						SDSS_Tab.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
				);

	}

	/**
	 * Numbers entries from 1 in the order File.list returns them, which is not guaranteed to be
	 * sorted. A missing folder prints only the heading.
	 */
	private void listTmpDir(){
		console.append(new Date()+"\nListing "+this.path+"...\n");
		File folder = new File(this.path);
		if(folder.exists()){
			String [] files = folder.list();
			int size = files.length;
			for(int i=0;i<size;i++){
				console.append((i+1)+"........................"+files[i]+"\n");
			}
		}
	}

	/**
	 * mkdirs also returns false when the folder already exists; init calls this only for a missing
	 * folder.
	 */
	public void makeTmpDir(File folder){
		if(!folder.mkdirs()){
			console.append("Fail to create a temporary folder "+folder.getAbsolutePath()+". Close other applications and try again.\n");
		}
	}

	/**
	 * Deletes the folder's entries one by one, reporting each one that fails and continuing
	 * (File.delete fails on a non-empty subfolder), then lists what remains.
	 */
	public void clearTmpDir(){
		console.append("\n\nClearing "+this.path+"...\n");
		File folder = new File(this.path);
		if(folder.exists()){
			File [] fs = folder.listFiles();
			for(File f : fs){
				if(!f.delete()){
					console.append("Unable to clear "+f.getAbsolutePath()+". Please delete it manually and then try again.\n");
				}
			}
		}
		listTmpDir();
	}

	/**
	 * Fields are parsed in the order start month, start year, end month, end year. If one is not
	 * an integer, NumberFormatException is thrown; the earlier values are already stored, and the
	 * queries are not updated.
	 */
	public void getUpdatedSearchInfo(){
		searchInfo.setStartMonth(Integer.parseInt(startMonthField.getText()));
		searchInfo.setStartYear(Integer.parseInt(startYearField.getText()));
		searchInfo.setEndMonth(Integer.parseInt(endMonthField.getText()));
		searchInfo.setEndYear(Integer.parseInt(endYearField.getText()));

		searchInfo.setTitleQuery(titleField.getText());
		searchInfo.setTextQuery(textField.getText());
	}
}
