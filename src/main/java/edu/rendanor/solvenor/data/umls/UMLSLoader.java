/*
 * Loads a semicolon-separated concept co-occurrence file, turns it into a row-normalized sparse
 * matrix, prunes it with Pathfinder and hands the result to a Spring layout for display. One
 * constructor downloads a single file over HTTP; the other walks a local folder and processes each
 * file in turn. parser fills the instance fields citations, tops, subtotal and PF and increments
 * the static size, and the constructors then pass all of these to Spring. For that reason size
 * must be zeroed before each parse. The remote constructor calls reset after starting the layout
 * and keeps only sp.
 */
package edu.rendanor.solvenor.data.umls;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

public class UMLSLoader{
	FileIO fio;
    SparseDoubleMatrix2D pf;
    /**
     * Static; reset() clears it, and the folder constructor clears it before each file.
     */
    static int size = 0;
    //keeps subtotals for rows
    int[] subtotal = null;
    /**
     * citations and tops are parallel arrays of length size, filled by parser in concept id order.
     */
    float[] citations = null;
    SparseDoubleMatrix2D timed;
    Article[] tops = null;
    Pathfinder PF;
    boolean inclusive;
    Spring sp;
    /**
     * Prepended to each concept's label in parser.
     */
    static String prefix = "@PUBMEDMH";

    
    /**
     * Clears the parse results but keeps sp and inclusive, so getSpring still returns the layout
     * after the remote constructor finishes.
     */
    private void reset() {
    	fio = null;
    	pf = null;
    	size = 0;
    	subtotal = null;
    	citations = null;	
    	timed = null;
    	tops = null;
    	PF = null;
    }
    
    /**
     * inclusive picks the inclusive or exclusive folder on the server for filename. The modal
     * message blocks until dismissed; only then is the file streamed and parsed.
     */
    public UMLSLoader(String filename, boolean inclusive) {
    	this.inclusive = inclusive;   	
    	
    	String location = "/home/user/demo/";
    	try {
	    	if (inclusive) {
	    		location += "inclusive/" + filename;	    		
	    	}
	    	else {
	    		location += "exclusive/" + filename;
	    	}
	    	
	    	JOptionPane.showMessageDialog(null, "Please wait while SolveNor downloading the demo data ...");
			URL url = new URL("http://demo.example/servlet/DataService.GetData?file=" + location);
	        BufferedReader reader = new BufferedReader(
					new InputStreamReader(url.openStream()));
	        
	        pf = parser(reader, true);
			reader.close();
	         
	        
			// A single interval from 2000 to 2001 and tz 1 go to Spring; threshold_ccv is 0.001
			// here, against 0.03 in the folder constructor.
			ArrayList<Interval> intervals = new ArrayList<Interval>();
            Interval interval = new Interval(2000, 2001);
            intervals.add(interval);
            int tz = 1;
            // Locks PF, which parser has just started on its own thread, and takes its output as
            // the network matrix, replacing parser's return value.
            synchronized (PF) {
            	pf = PF.getOutput();
                float threshold_ccv = 0.001F;
                Signature signature = new Signature();
                CitationNetwork net = new CitationNetwork(pf, null, null);
                sp = new Spring(new Project(),signature, "PubMed", false, false, 1.0F, 0, intervals, size, net, citations, 
                		threshold_ccv, tops, timed, tz, true);         
                sp.start();    
                reset();
            }    
    	}
    	catch(UnknownHostException e) {
    		JOptionPane.showMessageDialog(null, "Unknown host. Abort.");
    		reset();    		
    	}
    	catch(NoRouteToHostException e) {
    		JOptionPane.showMessageDialog(null, "Cannot reach remote host. Abort.");
    		reset();
    	}
    	catch(Exception e) {
    		e.printStackTrace();    		
    		reset();
    	}
    }

    
    public Spring getSpring() {
    	return sp;
    }
    
    
    /**
     * Depends on sp, which only the remote constructor assigns.
     */
    public GraphPanel getGraphPanel() {
    	return sp.getGraphPanel();
    }
    

    /**
     * Processes every file in a fixed local folder, starting one Spring layout per file.
     * pathfinder chooses whether parser returns the pruned or the raw matrix, though PF's output
     * replaces it below. An IOException on one file is shown in a dialog and the loop moves on to
     * the next file.
     */
    public UMLSLoader(boolean pathfinder) {
        fio = new FileIO("C:\\Documents and Settings\\user\\CITATION DATA\\UMLS Hypertension");
        File[] files = fio.openDir();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                try {
                    fio.openReadFile(files[i]);
                    fio.getDir();
                    BufferedReader br = fio.getBufferedReader();
                    // Without this, the static count from the previous file would carry over into
                    // citations, tops and the size passed to Spring.
                    size = 0;
                    pf = parser(br, pathfinder);
                    ArrayList<Interval> intervals = new ArrayList<Interval>();
                    Interval interval = new Interval(2000, 2001);
                    intervals.add(interval);
                    int tz = 1;
                    synchronized (PF) {
                        pf = PF.getOutput();
                        CitationNetwork net = new CitationNetwork(pf, null, null);
                        Signature signature = new Signature();
                        // This local sp is not the field, so getSpring does not return these
                        // layouts.
                        Spring sp = new Spring(new Project(),signature, "PubMed", false, false, 1.0F, 0, intervals, size, net, citations, 
                        		0.03F, tops, timed, tz, true);
                        sp.start();
                    }
                    fio.closeRead();
                }
                catch (IOException ioe) {
                    JOptionPane.showMessageDialog(null, ioe.getMessage());
                }
            }
            JOptionPane.showMessageDialog(null, files.length + " files have been processed.");
        }
        else
            JOptionPane.showMessageDialog(null, "No valid files.");
    }


    /**
     * Reads two kinds of lines. Lines starting with C describe concepts; any other line is one
     * matrix row of counts. The first matrix row fixes the matrix at n by n, where n is that row's
     * number of fields.
     */
    private SparseDoubleMatrix2D parser(BufferedReader br, boolean pathfinder) throws IOException {
        SparseDoubleMatrix2D mat = null;
        boolean datablock = false;
        Map<String, edu.rendanor.solvenor.entity.Article> map = new TreeMap<String, edu.rendanor.solvenor.entity.Article>();
        String[] headings = null;
        String line;
        int col = 0;

        while ((line = br.readLine()) != null) {
            line = line.trim();
            // A five-field C line (id;freq;currentLevel;code;upperLevel) adds one concept and
            // increments size; any other C line is kept as headings.
            if (line.startsWith("C")) {
                String[] cols = line.split(";");
                String id = "";
                if (cols.length == 5) {
                    id = cols[0];
                    size++;
                    int freq = Integer.parseInt(cols[1]);
                    String currentLevel = cols[2];
                    String code = cols[3];
                    String upperLevel = cols[4];
                    edu.rendanor.solvenor.entity.Article article = null;
                    // show is 2, so the Article gets col, 2003, freq, prefix plus currentLevel,
                    // code, id and upperLevel.
                    int show = 2;
                    if (show == 0)
                        article = new edu.rendanor.solvenor.entity.Article(col, 2003, freq, prefix + id, code, currentLevel, upperLevel, "", "");

                    if (show == 1)
                        article = new edu.rendanor.solvenor.entity.Article(col, 2003, freq, prefix + code, id, currentLevel, upperLevel, "", "");

                    if (show == 2)
                        article = new edu.rendanor.solvenor.entity.Article(col, 2003, freq, prefix + currentLevel, code, id, upperLevel, "", "");

                    if (show == 3)
                        article = new edu.rendanor.solvenor.entity.Article(col, 2003, freq, prefix + upperLevel, code, currentLevel, id, "", "");

                    // The TreeMap orders concepts by id string, and that order later fixes the
                    // order of tops and citations.
                    map.put(id, article);
                }
                else
                    headings = cols;

                continue;
            }


            String[] row = line.split(";");


            if (!datablock) {
                mat = new SparseDoubleMatrix2D(row.length, row.length);
                subtotal = new int[row.length];
                datablock = true;
            }


            // Cells must parse as integers here, even though they are read as floats below.
            for (int i = 0; i < row.length; i++)
                subtotal[col] += Integer.parseInt(row[i]);

            float value = 0;
            // Each cell is divided by its row sum and kept only if it is at least 0.1/sqrt(n).
            // Example with n = 4 (cutoff 0.05): the row 1;9;30;60 sums to 100, so 0.01 is dropped
            // and 0.09, 0.3 and 0.6 are stored. An all-zero row gives 0/0 = NaN, which fails the
            // test, so that row stays empty.
            for (int i = 0; i < row.length; i++) {
                value = Float.parseFloat(row[i]) / subtotal[col];

                if (value >= 0.1 / Math.sqrt(row.length))
                    mat.setQuick(col, i, value);

            }
            // col counts matrix rows and is also the first value passed to each Article.
            col++;
        }

        //get a common list of articles
        citations = new float[size];
        tops = new edu.rendanor.solvenor.entity.Article[size];
        Iterator it = map.keySet().iterator();
        int i = 0;

        while (it.hasNext()) {
            edu.rendanor.solvenor.entity.Article article = map.get((String) it.next());
            citations[i] = article.getLocalCitationCounts();
            tops[i] = article;

            i++;
        }


        // Pathfinder runs on its own thread; when pathfinder is true, its output is read right
        // after the thread starts.
        PF = new Pathfinder(mat, false);
        Thread t = new Thread(PF);
        t.start();
        if (pathfinder)
            return PF.getOutput();
        else return mat;
    }
}
