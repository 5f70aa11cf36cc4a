/*
 * Removes duplicate records from tagged-field text files. For each input file whose name starts
 * with "download", openfiles groups records by their PY value and keys them by their UT value, so
 * a later record with the same UT in the same year replaces the earlier one. writefiles then
 * writes each year's records into numbered output files of at most blocksize records each. process
 * runs both steps in that order on a SwingWorker and reports totals in the text area; it resets
 * year2sets, total and uniquetotal before each run.
 */
package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DuplicatesRemoval extends JFrame{
	
    /**
     * When true, openfiles keeps only records whose VL value is one of the fixed values it lists;
     * the constructor sets it false and nothing shown changes it.
     */
    boolean er2006;
	
	File inDir;
	File outDir;
	File[] files;
	
	Map filenames;
	
	/**
	 * Maps the year (PY text) to a map from UT to full record text; being a TreeMap, years are
	 * written in string order.
	 */
	Map<String, Map<String, String>> year2sets;
	
	/**
	 * total counts every kept record read, duplicates included; uniquetotal counts records
	 * written, so their difference is the number of duplicates dropped.
	 */
	int total;
	int uniquetotal;
	
	JTextArea report;
	
	int blocksize;
	JTextField blocksizeField;
	JButton proceedButton;

	public DuplicatesRemoval(File in, File out){
		super("SolveNor: Duplicates Removal");
		
		er2006 = false;
		total = 0;
		uniquetotal = 0;
		
		inDir = in;
		outDir = out;
		
		init();
	}
	
	private void init(){
		
		blocksize = 100;
		blocksizeField = new JTextField(10);
		blocksizeField.setText(String.valueOf(blocksize));
		blocksizeField.setToolTipText("Choose the maximum number of records in each output file.");
		blocksizeField.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				blocksize = Integer.parseInt(blocksizeField.getText());
			}
		});
		
		proceedButton = new JButton("Start");
		proceedButton.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e){
				// Re-read the field so a value typed without pressing Enter still counts; 0 falls
				// back to 100, which also keeps the cnt/blocksize division in writefiles from
				// dividing by zero.
				blocksize = Integer.parseInt(blocksizeField.getText());
				if(blocksize == 0) blocksize  = 100;//default
				process();
			}
		});
	
		report = new JTextArea(50, 30);
		report.setEditable(false);
		
		JPanel p = new JPanel(new GridLayout(1,1));
		p.add(new JLabel("Block Size"));
		p.add(blocksizeField);
		
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(p, BorderLayout.NORTH);
		c.add(new JScrollPane(report), BorderLayout.CENTER);
		c.add(proceedButton, BorderLayout.SOUTH);
		
		// The file list is taken once, here, so files added to the input directory later are not
		// seen by process.
		files = inDir.listFiles(new InputFilenameFilter());
		
		filenames = new TreeMap();
		year2sets = new TreeMap();
		
		report.append("The process may take a few minutes to complete. Please wait ...\n");

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(500, 400);
	    setLocationRelativeTo(null);
		setVisible(true);
	}
	


	public void process() {
		// each run counts afresh, and Start waits until the run ends
		proceedButton.setEnabled(false);
		total = 0;
		uniquetotal = 0;
		year2sets = new TreeMap();
		
		SwingWorker worker = new SwingWorker(){
			
			public void finished(){
				proceedButton.setEnabled(true);
			}
			
			public Object construct(){
				System.err.println("# files " + files.length);
				openfiles(files);
				if(year2sets.keySet() != null){
					report.append("Years: " + year2sets.keySet().size() + "\n");
					report.append("Total records found: " + total + "\n");
				}			
				writefiles(blocksize);
				report.append("Total unique records: " + uniquetotal + "\n");
				return null;
			}
		};
		worker.start();
	}
	
	private void writefiles(int blocksize){
		
		Set keyset = year2sets.keySet();
		Iterator it = keyset.iterator();
		while(it.hasNext()){
			String py = (String)it.next();
			Map<String, String> s = year2sets.get(py);

			
			Iterator itt = s.keySet().iterator();
			
			try{
				int cnt = 0;
				int k = 0;
				String f = outDir.getAbsolutePath() + File.separator + "download" + py + "_" + k + "x" + blocksize + "_unique.txt";
				FileW fw = new FileW(new File(f));
				
				while(itt.hasNext()){
					//start a new output file once the current block is full
					if(cnt/blocksize > k){
						report.append(cnt + "\t" + cnt/blocksize + "\t" + k + "\n");
						k++;
						fw.bw.flush();
						fw.bw.close();
						f = outDir.getAbsolutePath() + File.separator + "download" + py + "_" + k + "x" + blocksize + "_unique.txt";
						fw = new FileW(new File(f));
					}
					String ut = (String)itt.next();
					String rec = s.get(ut);					
					fw.bw.write(rec);
					uniquetotal++;
					cnt++;
				}	
				
				fw.bw.flush();
				fw.bw.close();
			}catch(IOException ioe){
				report.append(ioe.getMessage() + "\n");
			}
			
		}
		
	}
	
    private void openfiles(File[] files){
    	
    	for(int i = 0; i < files.length; i++){
    		if(files[i].getName().startsWith("download")){
    			try{
        			FileR fr = new FileR(files[i]);
        			String line;
        			String rec = "";
        			String py = "";
        			String vl = "";
        			boolean keep = true;;
        			
        			while((line = fr.br.readLine()) != null){
        				// These tags and the ER terminator are dropped here; ER is appended again
        				// when the UT line closes the record.
        				if(line.startsWith("XD ") 
        						|| line.startsWith("FN ")
        						|| line.startsWith("VR ")
        						|| line.startsWith("ER")){
        					continue;
        				}
        				rec += (line + "\n");
        				
        				if(line.startsWith("PY ")){
        					py = line.substring(3);
        					continue;
        				}
        				
        				if(line.startsWith("VL ")){
        					vl = line.substring(3);
        					if(er2006){
	        					if(vl.equals("3716") || vl.equals("3288") || vl.equals("2813") || vl.equals("2503") || vl.equals("2224") || vl.equals("1920")){
	        						keep = true;
	        					}else{
	        						keep = false;
	        					}
        					}
        				}
        				
        				//the UT line closes a record; records are keyed by UT per year
        				if(line.startsWith("UT ")){
        					// For a duplicate UT within a year, put replaces the earlier record,
        					// so the last one read is written, while total still counts both.
        					rec += ("ER" + "\n");
        					String ut = line.substring(3);
        					if(keep){
	        					total ++;
	        					Map<String, String> s = new HashMap();;
	        					if(year2sets.containsKey(py)){
	            					s = year2sets.get(py);
	            				}
	
	        					s.put(ut, rec);
	        					
	        					year2sets.put(py, s);
        					}
        					// Only rec is reset; py and keep carry over to the next record until a
        					// later PY or VL line changes them.
        					rec = "";
        				}
        			}
        			fr.close();
    			}catch(IOException ioe){
    				report.append(ioe.getMessage() + "\n");
    			}
    		}
    	}
    	

   	}
 
}
