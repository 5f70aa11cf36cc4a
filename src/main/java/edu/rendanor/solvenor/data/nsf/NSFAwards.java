package edu.rendanor.solvenor.data.nsf;

import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.xlsx.xlsxReader;

import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.entity.Author;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Row;

/**   
 * Class notes:
 * This class converts NSF award files (XML or XLSX) in an input directory into ISI export format files in an output directory.
 */


public class NSFAwards {

	/**
	 * These constants are the file extensions that openfiles matches, and go() receives one of
	 * them.
	 */
	public static final String XML = "xml";
    public static final String ASCII       = "txt";
    public static final String XLSX  = "xlsx";
    
	String inputDirPath, outputDirPath;
	File inDir, outDir;         // input, output directories
	String report;			    // report text lines
	
	public NSFAwards() {
		inputDirPath = outputDirPath = null;
		report = "";
	}
	
	public NSFAwards(String in, String out) { 
		inputDirPath = in;
		outputDirPath = out;
		report = "";
	}
	
	public void setInputDirPath(String s) {
		inputDirPath = s;
	}
	
	public void setOutputDirPath(String s) {
		outputDirPath = s;
	}
	
	public void setInDir(File in) {
		inDir = in;
	}
	
	public void setOutDir(File out) {
		outDir = out;
	}
	
	public void go(String format) {
		if ( inDir != null && outDir != null ) {
			// This branch fires when the input folder is missing, but the message names the output
			// folder.
			if ( !inDir.exists() ) {
				JOptionPane.showMessageDialog(null, "Failed to create folder "
						+ outDir.getAbsolutePath() + ".");
				return;
			}
			
			if ( !outDir.exists() ) {
				// Missing output folders, including their parents, are created. If mkdirs fails,
				// the run stops before any file is read.
				if ( !outDir.mkdirs() ) {
					JOptionPane.showMessageDialog(null, "Failed to create folder "
							+ outDir.getAbsolutePath() + ".");
					return;
				}
			}
			openfiles(format);
		} else {
			JOptionPane.showMessageDialog(null, "Please set both input and" +
					"output directories before proceed.");
		}
	}

    /**
     * Method  openfiles: open all files with the given format extension in the input directory and convert each of them.
     * The output files are written to outDir and named as download_X.txt, where X is the name of the input file.
     */
    private void openfiles(String format) {
    	File[] files = inDir.listFiles();
		String filename = null;
		
		if ( files != null ) {
			int fcnt  = 0; // number of matching files in the directory
			for (int i = 0; i < files.length; i++) {
				filename = files[i].getName();
				
				// The extension match is case-sensitive, so "awards.XML" is skipped when format is
				// "xml".
				if ( filename.endsWith("."+ format) ) {
					fcnt++;
					try {
						String infileName = files[i].getAbsolutePath();
						String outfileName = outDir.getAbsolutePath()
								+ File.separator + "download_"
								+ files[i].getName() + ".txt";
						// A file with the "txt" extension is counted in fcnt but nothing converts
						// it, because only XML and XLSX are dispatched.
						if ( format.equals(XML) ) {
							parserXML (infileName, outfileName);
						}
						if ( format.equals(XLSX) ) {
							parserXLSX (infileName, outfileName);
						}
						
					} catch (Exception e) {
						// A failure on one file shows a dialog and moves on to the next. A
						// half-written output file from that attempt can stay in outDir.
						JOptionPane.showMessageDialog(null, "NSFAwards(124): " + e.getMessage());
						continue;
					}
				}
			}
			// fcnt counts matching files, whether or not they converted successfully.
			JOptionPane.showMessageDialog(null, fcnt + " " + format.toUpperCase() + " files have been processed.");
		} else {
			 JOptionPane.showMessageDialog(null, "No valid files.");
		}
		
    }
    
    public static String removeTag(String line, String tag) {
       	try {
	    	// The replacements are order-sensitive. '|' must become ';' before the tags are
	    	// stripped, "&amp;" becomes " and " before whitespace is collapsed, and all
	    	// apostrophes, including those decoded from &apos;, are removed afterward. tag is used
	    	// inside a regex, so it must not contain regex metacharacters.
	    	String line0 = line.replaceAll("\\|", ";");
	    	String line1 = line0.replaceAll("<" + tag + ">", "");
	        String line2 = line1.replaceAll("&amp;", " and ");
	        String line3 = line2.replaceAll("&apos;", "'");
	        String line4 = line3.replaceAll("&quot;", "");
	        String line5 = line4.replaceAll("</" + tag + ">", "").trim();
	        String line6 = line5.replaceAll("\\s+", " ");
	        String line8 = line6.replaceAll("\\'", "");
	        String line9 = line8.replaceAll("&lt;br&gt;", "");  
			return line9;
       	} catch(Exception e) {
       		System.err.println("NSFAwards(151): " + e.getMessage());
       		// Callers store the null directly into award fields, which breaks later string
       		// operations.
       		return null;
       	}
    }
    
    
   /**
    * Method  parserXML: parse xml into tab-delineated ISIExport format.
    * The output file is named as download_downloadX.xml.txt, where downloadX.xml is the name of the input file.
    * @param inputfileName
    * @param outfileName
    * @throws IOException
    */
    private void parserXML (String inputfileName, String outfileName) throws IOException {
    	File infile = new File(inputfileName);
    	File outfile = new File(outfileName);
		FileReader fr = new FileReader(infile);
		FileWriter fw = new FileWriter(outfile);
		BufferedReader br = new BufferedReader(fr);
		BufferedWriter bw = new BufferedWriter(fw);
		 
		String line = null;
		StringBuffer buf = null;
		ISIExportRec rec = null;
		NSFAwardAbstract award = null;
		boolean absOn = false;
		
		while ( (line = br.readLine()) != null ) {
			// The whole line is lower-cased before matching, so every stored field, abstract
			// included, comes out lower-case. The parser also expects each element to begin on its
			// own line.
			line = line.toLowerCase();
			
			// A line starting with "</title>" is skipped, so a title that wraps across lines keeps
			// only its first line.
			if ( line.startsWith("<?xml") || line.startsWith("<awardslist>") 
				    	|| line.startsWith("</title>") ) continue;
			
			if ( line.startsWith("<award>") ) {
				award = new NSFAwardAbstract();
				continue;
			}
			
			if ( line.startsWith("<awardnumber>") ) {
				// award is only created on "<award>". A field line that comes before any such line
				// throws NullPointerException.
				award.awardID = removeTag(line, "awardnumber");
				continue;
			}
			
			if ( line.startsWith("<title>") ) {
				award.title = removeTag(line.trim(), "title");
				continue;
			}
					
			if ( line.startsWith("<nsforganization>") ) {
				award.division = removeTag(line.trim(), "nsforganization");
				continue;
			}
			
			if ( line.startsWith("<program>") ) {
				award.program  = removeTag(line.trim(), "program");
				continue;
			}
			
			if ( line.startsWith("<startdate>") ) {
				award.startDate  = removeTag(line.trim(), "startdate");
				continue;
			}
			
			if ( line.startsWith("<principalinvestigator>") ) {
				award.PI  = removeTag(line.trim(), "principalinvestigator");
				continue;
			}
			
			if ( line.startsWith("<state>") ) {
				award.state  = removeTag(line.trim(), "state");
				continue;
			}
			
			if ( line.startsWith("<organization>") ) {
				award.org  = removeTag(line.trim(), "organization");
				continue;
			}
			
			if ( line.startsWith("<awardinstrument>") ) {
				award.awardType  = removeTag(line.trim(), "awardinstrument");
				continue;
			}
			
			if ( line.startsWith("<programmanager>") ) {
				award.programManager  = removeTag(line.trim(), "programmanager");
				continue;
			}
			
			if ( line.startsWith("<expirationdate>") ) {
				award.endDate  = removeTag(line.trim(), "expirationdate");
				continue;
			}
			
			if ( line.startsWith("<awardedamounttodate>") ) {
				// parseInt throws on an empty amount or one with decimals, and that abandons the
				// rest of this file.
				award.amount  = Integer.parseInt(removeTag(line.trim(), "awardedamounttodate"));
				continue;
			}
	
			if ( line.startsWith("<co_pinames>") ) {
				award.coPI  = removeTag(line.trim(), "co_pinames");
				continue;
			}
			
			if ( line.startsWith("<piemailaddress>") ) {
				award.email  = removeTag(line.trim(), "piemailaddress");
				continue;
			}
			
			if ( line.startsWith("<organizationstreet>") ) {
				award.street  = removeTag(line.trim(), "organizationstreet");
				continue;
			}
			
			if ( line.startsWith("<organizationcity>") ) {
				award.city  = removeTag(line.trim(), "organizationcity");
				continue;
			}
			
			if ( line.startsWith("<organizationstate>") ) {
				award.state  = removeTag(line.trim(), "organizationstate");
				continue;
			}
			
			if ( line.startsWith("<organizationzip>") ) {
				award.zip  = removeTag(line.trim(), "organizationzip");
				continue;
			}
			
			if ( line.startsWith("<organizationphone>") ) {
				award.phone  = removeTag(line.trim(), "organizationphone");
				continue;
			}
			
			if ( line.startsWith("<nsfdirectorate>") ) {
				award.directorate  = removeTag(line.trim(), "nsfdirectorate");
				continue;
			}
			
			if ( line.startsWith("<programelementcode>") ) {
				award.programElementCode  = removeTag(line.trim(), "programelementcode");
				continue;
			}
			
			if ( line.startsWith("<programreferencecode>") ) {
				award.programReferenceCode  = removeTag(line.trim(), "programreferencecode");
				continue;
			}
			
			if ( line.startsWith("<fieldofapplications>") ) {
				award.fieldApplication  = removeTag(line.trim(), "fieldofapplications");
				continue;
			}
			
			if ( line.startsWith("<abstract>") ) {
				buf = new StringBuffer();
				// The abstract must be the last collected element. Every line after it, until
				// "</award>", is appended as abstract text.
				buf.append(removeTag(line.trim(), "abstract") + " ");
				absOn = true;
				continue;
			}
			
			// the abstract runs until the end of the award element
			if ( absOn ) {
				if ( line.startsWith("</award>") ) {
					absOn = false;
					// A record is written only when an abstract was seen. An award without
					// "<abstract>" produces no output.
					award.summary = buf.toString();
					rec = award.NSF2ISI();
					rec.setPG("0");
					rec.setCR2(rec.toCW());
					
					bw.write(rec.toString());
					buf = null;
					rec = null;
					continue;
				}
				buf.append(removeTag(line.trim(), "abstract") + " ");
			}	
		}
		
		// The streams are closed only on normal completion. If an exception is thrown, both files
		// stay open.
		br.close();
		fr.close();
		bw.flush();
		fw.flush();
		bw.close();
		fw.close();
    }
    
    private void parserXLSX (String inputFileName, String outputFileName) {
    	boolean ShowHeaders = false;
        
        try {
        	xlsxReader reader = new xlsxReader(inputFileName);
	        // report collects results across files, so it keeps growing for the life of this
	        // object.
	        report += reader.getSummary(ShowHeaders);
	        Vector<Row> rows = reader.getRows();

	        // remove the header
	        boolean HasHeader = true;
	        if(HasHeader){
	        	// The first row is always dropped as a header. An empty sheet makes remove(0)
	        	// throw.
	        	rows.remove(0);
	        }

	        File outfile = new File(outputFileName);
			FileWriter fw = new FileWriter(outfile);
			BufferedWriter bw = new BufferedWriter(fw);
			WOSRec wos = null;
			
	        for (Row r : rows) {
	        	String[] cells = reader.getCellValuesArray(r);
	        	wos = WOSRec.xlsx2WOS(cells);
	        	// Unlike parserXML, this path builds the record with WOSRec.xlsx2WOS from the cell
	        	// values, not through NSFAwardAbstract.
	        	bw.write( wos.toISIExportFormat() + "\n");
	        }
	
			bw.flush();
			fw.flush();
			bw.close();
			fw.close(); 
	        report = report + "\n" + inputFileName + " converted to " + outputFileName + ".\n";
        } catch (FileNotFoundException ex) {
			Logger.getLogger(NSFAwards.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(NSFAwards.class.getName()).log(Level.SEVERE, null, ex);
		}
    }
    
    /**
     * The column indices follow the layout described below: index 5 (PID) and index 24 are
     * skipped, and summary is read from index 25. A line with fewer than 26 columns throws
     * ArrayIndexOutOfBoundsException.
     */
    private void parserTAB(BufferedReader br, BufferedWriter bw) throws IOException {
    	StringBuffer buf = new StringBuffer();
		ISIExportRec rec = null;
		NSFAwardAbstract award = null;
		// The first readLine consumes the header row, and its value is overwritten right away.
		String line = br.readLine(); // read the first line of column headers
		while ( (line = br.readLine()) != null ) {
			award = new NSFAwardAbstract();
	    	String[] cols = line.trim().split("\\t");
	    	System.err.println("line: " + line);
	    	System.err.println("cols size: " + cols.length);

	    	// The ID is prefixed "NSF:" here, and NSF2ISI adds "NSF: " as well.
	    	award.awardID = "NSF:" + cols[0];
	    	award.title = cols[1];
	    	award.division = cols[2];
	    	award.program = cols[3];
	    	award.startDate = cols[4];
	    	Author au = new Author(cols[6]);
	    	award.PI = au.getAU();
	    	award.state = cols[7];
	    	award.org = cols[8];
	    	award.awardType = cols[9]; 
	    	award.programManager = cols[10];
	    	award.endDate = cols[11];
	    	award.amount  = Integer.parseInt(cols[12]);
	    	award.coPI  = cols[13];
	    	award.email  = cols[14];
	    	award.street  = cols[15];
	    	award.city  = cols[16];
	    	// State is set twice. The organization state in column 17 overwrites the PI state from
	    	// column 7.
	    	award.state  = cols[17];
	    	award.zip  = cols[18];
	    	award.phone  = cols[19];
	    	award.directorate  = cols[20];
	    	award.programElementCode  = cols[21];
	    	award.programReferenceCode  = cols[22];
	    	award.fieldApplication  = cols[23];
	    	award.summary = cols[25];
	    	rec = award.NSF2ISI();
			rec.setPG("0");
			rec.setCR2(rec.toCW());
			bw.write(rec.toString());
		}
    }
    
    
	    /*
    	Tab-delimited input format read by parserTAB:
		#===================================================================================
		# FILE FORMAT
		#    This is a tab-delimited file. The first line in the file provides column
		#    headers. Each subsequent line is a new award and provides information for each
		#    of the following fields:
		#	AwardID: Award Number
		#	STitle: Award Short Title
		#	Division: NSF Division
		#	Program: Program Name
		#	SDate: Current Start Date
		#	PID: Principal Investigator ID
		#	PName: Principal Investigator Name
		#	State: PI Institution State
		#	Org: Performance Organization
		#	AInt: Award Instrument
		#	PrgM: Program Manager
		#	EDate: Current End Date
		#	AVal: Current Award Amount
		#	COPI: Co-Principal Investigators
		#	PIEmail: PI E-Mail Address
		#	OrgS: Organization Street
		#	Cty: Organization City
		#	Ste: Organization State
		#	Zip: Organization Zip Code
		#	OrgPho: Organization Phone
		#	NSFDir: NSF Directorate
		#	PrEl: Program Element Code(s)
		#	PrRe: Program Reference Code(s)
		#	FldAp: Field of Application Code(s)
		#	PrgOf: Program Officer
		#    Title: Award Title
		#===================================================================================
    	*/
	
	public String getReport() { return report; }
    
	public static void main(String[] args) {
		// This is a fixed local path used for a single hard-wired XML run.
		String path = "D:\\Dropbox\\Presentations\\Taiwan2014\\SciSIP awards";
		NSFAwards nsf = new NSFAwards(path, path);
		nsf.setInDir(new File(path));
		nsf.setOutDir(new File(path));
		nsf.go(NSFAwards.XML);
		System.err.println(path + "\n" + path + "\n" + nsf.getReport());
	}
}
