/*
 * Builds an undirected weighted network, held as a sparse symmetric matrix of link weights with
 * one label per node, and shows it in a spring-layout view. The matrix can come from three
 * sources: a double array, which is rounded and rescaled into [0,1]; a bibliographic coupling
 * query over a database, which first loads Web of Science records when the project is absent; or a
 * Pajek file picked by the user. The database and file constructors call draw() themselves, so
 * setters called afterwards do not affect that view. draw() turns each label into an Article for
 * the Spring view. apply() fits Colt's forEachNonZero and collects positive cells as TimedLinks.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Network class.
 *
 */
public class Network implements IntIntDoubleFunction {
	/**
	 * The similarity matrix.
	 */
	SparseDoubleMatrix2D mat;
	/**
	 * The vector of nodes' labels.
	 */
	ArrayList<String> labelVec;
	/**
	 * The vector of links.
	 */
	ArrayList<String> doiLinks;
	
	/** The qualifying papers of a bibliographic coupling network, in matrix index order. */
	ArrayList<Article> bcArticles = new ArrayList<Article>();
	
	/**
	 * Vertex coordinates read from a Pajek file, halved, together with their bounding box; when
	 * points is non-empty the no-argument constructor opens a NetworkView on them instead of
	 * calling draw().
	 */
	ArrayList<Point> points;
	Point min;
	Point max;
	
	FileIO fio;
	String projectPath;
	String dataPath;
	String title = "SolveNor: Network";
	
	Color backgroundColor;
	
	/**
	 * Filled only by apply(); each new link's id is the set's size at the moment it is added.
	 */
	HashSet<TimedLink> timedLinks;
	
	 /**
     * mat(i, j) : timedLinks
     */
    public double apply(int i, int j, double value)
    {
    	String k1 = labelVec.get(i);
    	String k2 = labelVec.get(j);

    	float w = (float)mat.getQuick(i, j);
    	
    	if( w > 0 ) {
    		timedLinks.add( new TimedLink(timedLinks.size(), k1, k2, w) );
    	}
        return value;
    }
    
    public HashSet<TimedLink> getTimedLinks() {
    	
    	return timedLinks;    	
    }
	/**
	 * Construct a network.
	 * 
	 * @param mat a similarity matrix
	 * @param labelVec a vector of labels
	 */
	public Network(SparseDoubleMatrix2D mat, ArrayList<String> labelVec) {
		this.mat = mat;
		this.labelVec = labelVec;
		
		// Default shown after the title in the view until setDataPath is called.
		dataPath = "Unspecified";
		
		backgroundColor = Color.white;
		
		timedLinks = new HashSet<TimedLink>();
	}
	
	/**
	 * Set the links.
	 * 
	 * @param links a vector of links
	 */
	public void setDOILinks(ArrayList<String> links) {
		this.doiLinks = links;
	}
	
	/**
	 * Sets the title of this network visualization.
	 * 
	 * @param ti title
	 */
	public void setTitle(String ti) {
		this.title = ti;
	}
	
	public void setProjectPath(String dir) {
		projectPath = dir;
	}
	
	public void setDataPath(String dir) {
		dataPath = dir;
	}
	
	public void setBackground(Color c) {
		this.backgroundColor = c;
	}
	
	private ArrayList<Interval> intervals;
	
	public void setIntervals(ArrayList<Interval> intervals) {
		this.intervals = intervals;
	}
	
	private int begin;
	private int end;
	
	public void setTimeSpanBegin(int b) {
		this.begin = b;
	}
	
	public void setTimeSpanEnd(int e) {
		this.end = e;
	}
	/**
	 * Construct a network from a matrix and its labels.
	 * 
	 * @param A  A symmetric matrix.
	 * @param labels A vector of size A.length.
	 */
	public Network(double[][] A, String[] labels) {
		  
		  int n = A.length;
		  int size = labels.length;
		  
		  backgroundColor = Color.white;
		  
		  timedLinks = new HashSet<TimedLink>();
		  
		  // On a size mismatch mat and labelVec stay null; draw() then returns before opening a
		  // view, and size() cannot be used.
		  if( n != size ) {		    
		    System.err.println("Matrix dimensions and label size do not match. Abort.");
		    return;
		  }
		 
		  mat = new SparseDoubleMatrix2D(n, n);
		  labelVec = new ArrayList<String>();
		  
		  // Rounds each entry to at most four decimals with US symbols, so Float.parseFloat sees a
		  // '.' separator whatever the default locale; for example 0.123456 becomes 0.1235.
		  DecimalFormat	formatter = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));

		  float _max = 0.0f;
		  for(int i = 0; i < n; i ++) {
			  labelVec.add(i, labels[i]);
			  for( int j = i; j < n; j ++ ) {
				float e = Float.parseFloat( formatter.format( A[i][j] ) );
				if( e > 0 ) {
			    	mat.setQuick(i, j, e);
			    	mat.setQuick(j, i, e);
				}
			    // _max covers diagonal entries too, so a large self-weight also scales the links.
			    if( e > _max ) {
			    	_max = e;
			    }
			  }
		  }
		  
		  // Values are rescaled only when some entry exceeds 1; the loop below divides every
		  // stored entry by _max.
		  if( _max > 1.0f ) {
			  // For example, with _max = 4 an entry of 2 becomes 0.5 and the largest entry becomes
			  // exactly 1.0.
			  for(int i = 0; i < n; i ++) {
				  double e = mat.getQuick(i, i);
				  if( e > 0 ) {
					  mat.setQuick(i, i, e/_max);
				  }
				  // Starts at i+1 so the diagonal, already handled above, is not divided a second
				  // time.
				  for( int j = i+1; j < n; j ++ ) {
					  double d = mat.getQuick(i, j);
					  if( d > 0 ) {
				    	mat.setQuick(i, j, d/_max);
				    	mat.setQuick(j, i, d/_max);
					  }
				  }
			  }
		  }
	}
	
	/**
	 * Construct a bibliographic coupling network.
	 */
	public Network(String dbname, String project_name, String data_path, int begin, int end, int threshold) {
		boolean exists = Database.Exists(dbname); // asked before connecting, which makes the files
		Database db = new Database(dbname);
	    
		if( ! exists ) {
			db.createTables();
		}
		timedLinks = new HashSet<TimedLink>();
		  
	    // validateToString yields one row per line, so the project names are matched line by line
	    // after trimming.
	    String sql = "SELECT distinct project FROM articles";
	    String result = db.validateToString(sql);
	    String [] projects = result.split("\n");
	    boolean ProjectExist = false;
	    for( String p : projects ) {
	    	String p_name = p.trim();
	    	if( p_name.equals(project_name) ) {
	    		ProjectExist = true;
	    		break;
	    	}
	    }

	    // single quotes doubled so the name is safe inside SQL string literals
	    String projectLiteral = project_name == null ? null : project_name.replace("'", "''");
	        
	    // Records are read and inserted only when the project has no articles yet; later runs
	    // reuse the stored rows.
	    if( ! ProjectExist  ) {
	    	System.err.println("Bibliographic Coupling: Loading the data for project " + project_name + "......");
	    	
	        WOSReader wr = new WOSReader(data_path);   
	        ArrayList<WOSRec> rs = wr.getRecords();
	        int inserted = db.insertWOSRecords(rs, project_name);
	        
	        System.err.println("Bibliographic Coupling: " + inserted + " records loaded.");
	        // remove references with length 0
	        sql = "DELETE FROM refs WHERE project='" + projectLiteral + "' and LENGTH(ref)=0";
	        result = db.validateToString(sql);
	    }
	  
	   // Counts qualifying papers: type Article, at least one reference, in the year span, with
	   // citations over the threshold. The same filter is repeated in the dialog loop and in the
	   // final select, so all three must change together.
	   sql = "SELECT count(*) FROM articles WHERE project='" + projectLiteral + "'" 
			 	+ " AND " + "year>=" + begin + " AND year<=" + end
			 	+ " AND dt='Article' AND nr>0 AND citations>" + threshold;
	    result = db.validateToString(sql).trim();
	    int N = Integer.parseInt( result );
	    
	    String input = String.valueOf(threshold);
	      
	    // Each valid number recounts N and shows the dialog again; a blank entry keeps the current
	    // threshold. Cancel returns from the constructor with mat null and no view.
	    while( input.trim().length() > 0 ) {
	    	input = JOptionPane.showInputDialog( "Qualifying papers are selected based on a threshold of " + threshold + " or more citations. "
	    			+ "Currently, " + N + " papers are qualified.\n" + 
	    			"You may enter a new threshold, or leave it blank to accept the current one.");
	    	
	    	if( input == null ) {
	    		return;
	    	}
	    	
	    	if( input.trim().equals("") ) {
	    		break;
	    	}
	    	else {
	    		// A non-numeric entry is ignored and the dialog is shown again.
	    		try {
	    			threshold = Integer.parseInt(input.trim());
	    		}
	    		catch( NumberFormatException nfe ) {
	    			continue;
	    		}
	    		
	    		sql = "SELECT count(*) FROM articles WHERE project='" + projectLiteral + "'" 
					 	+ " AND " + "year>=" + begin + " AND year<=" + end
					 	+ " AND dt='Article' AND nr>0 AND citations>" + threshold;
	    	    result = db.validateToString(sql).trim();
	    	    N = Integer.parseInt( result );
	    	}
	    }
	    
	    // With no qualifying papers the constructor returns without closing the database or
	    // drawing.
	    if( N == 0 ) {
	    	return;
	    }

	   // The label joins author, type, year, title and source using the database's '+' string
	   // operator. Rows are split on newlines and fields on tabs, so these values must not contain
	   // either character.
	   sql = "SELECT uid, nr, author + ' (' + dt + ', ' + year + ') ' + title + '. ' + source "
	    		+ " FROM articles WHERE project='" + projectLiteral + "'" 
	    		+ " AND " + "year>=" + begin + " AND year<=" + end 
	    		+ " AND dt='Article' AND nr>0 AND citations>" + threshold;

	    result = db.validateToString(sql).trim();
	    String[] row = result.split("\n");
	    // N is reset to the number of rows actually returned, which fixes the matrix size.
	    N = row.length;
	    String[] ut = new String[N];
	    int[] nr = new int[N];
	    String label[] = new String[N];
	    for(int i = 0; i < N; i ++) {
	    	String[] field = row[i].split("\\t");
	    	ut[i] = field[0];
	    	nr[i] = Integer.parseInt(field[1]);
	    	label[i] = field[2];
	    	// bcArticles, ut, nr and label share index i, which is also the matrix row and column.
	    	bcArticles.add(new Article(ut[i]));
	    }
	    
	    boolean FASTER = true;
	    
	    if( FASTER ) {
	    	// The database builds the similarity matrix from the article ids and their reference
	    	// counts, indexed in the order of ut.
	    	mat = db.getSimilarityMatrix(ut, nr, project_name);
	    }
	    else {
		    
		    mat = new SparseDoubleMatrix2D(N, N);
		    
		    for(int i = 0; i < N; i ++) {
		    	mat.setQuick(i, i, 1.0);
		    	for(int j = i+1; j < N; j ++) {	    		
		    		String type = "ref";
		    		sql = "SELECT count(*) FROM refs as r1, refs as r2 WHERE project='" 
		    				+ projectLiteral + "' AND r1.citer_uid='" + ut[i] + "' AND r2.citer_uid='" + ut[j] + "' AND r1.ref=r2.ref";
		    		
		    		sql = "select count(*) from (select ref from refs where project='MassExtinction' and citer_uid='" 
		    				+ ut[i] + "') as a, (select ref from refs where project='MassExtinction' and citer_uid='"
		    				+ ut[j] + "') as b where a.ref=b.ref";  
		    		    result = db.validateToString(sql).trim();
		    		int shared = Integer.parseInt( result );
		    		
		    		if( shared != 0 ) {
		    			
		    			double v = shared / Math.sqrt( (double) nr[i] * nr[j] );
		    			
		    			mat.setQuick(i, j, v);
		        		mat.setQuick(j, i, v);
		    		}
		    	}
		    }
		  }

	    // Shut down before draw() so the view does not hold the connection.
	    db.shutdown();
	    
	    labelVec = new ArrayList<String>();
	    labelVec.addAll( Arrays.asList(label) );
	    
	    setTitle("Bibliographic Coupling");
	    draw();
	}
	
	public ArrayList<Article> getBibCouplingArticles() {
		return bcArticles;
	}
	
	/**
	 * Construct an empty network. Prompt a file choser to load the network from a file.
	 * The sizes of the matrix and vectors are then assigned.
	 */
	public Network() {
		backgroundColor = Color.white;
		
		timedLinks = new HashSet<TimedLink>();
		// If the file dialog yields no file, loadFromFile returns at once and mat stays null, so
		// draw() returns without a view.
		loadFromFile( selectFile() );
		
		if( points != null && points.size() > 0 ) {
			NetworkView nv  = new NetworkView(this, points, min, max);
			nv.display();
		}
		else {
			draw();
		}
	}
	
	/**
	 * Load a network from a selected file.
	 * 
	 * @param f
	 */
	private void loadFromFile(File f) {
		if( f == null ) return;
		
		// The file's folder becomes dataPath, which appears in the view title and the signature.
		dataPath = f.getParent();
		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);

			String line;

			
			labelVec = new ArrayList<String>();
			points = new ArrayList<Point>();
			min = new Point(0, 0);
			// The bounding box starts as (0,0) to (1024,1024) and only grows, so coordinates
			// inside that square leave it unchanged.
			max = new Point(1024, 1024);


			while( (line = br.readLine()) != null ) {
				line = line.trim();
				if (line.startsWith("*Vertices") ) {
					String n = line.substring(("*Vertices").length()).trim();

					// Sizes the matrix; exactly size vertex lines must follow this header.
					int size = Integer.parseInt(n);

					mat = new SparseDoubleMatrix2D(size, size);

					for(int i = 0; i < size; i ++) {
						line = br.readLine().trim();

						String [] columns = splitVertexLine(line);

						// Coordinates are taken only from five-column lines and halved; for
						// example x = 800.0 gives 400. Points can therefore be fewer than labels.
						if( columns.length == 5 ) {

							int x = (int) (Float.parseFloat(columns[2])/2.0f);
							int y = (int) (Float.parseFloat(columns[3])/2.0f);
							Point p = new Point(x, y);
							points.add(p);		
			
							if( x < min.x ) {
								min.x = x;
							}
							if( x > max.x ) {
								max.x = x;
							}
			
							if( y < min.y ) {
								min.y = y;
							}
							if( y > max.y ) {
								max.y = y;
							}
						}

						// The label is the second column with double quotes stripped; a quoted
						// label keeps its spaces.
						String label = columns[1].replaceAll("\"", "");

						labelVec.add( label );
					}
				}

				// Reads edge lines to the end of the file using 1-based vertex ids; for example "1
				// 3 0.5" sets cells (0,2) and (2,0) to 0.5. Lines with a non-numeric field are
				// skipped.
				if (line.startsWith("*Edges") ) {
					while( ( line = br.readLine() ) != null ) {
						String[] cols = line.trim().split("\\s+");

						try{
							int u = Integer.parseInt( cols[0] ) - 1;
							int v = Integer.parseInt( cols[1] ) - 1;
							float w = Float.parseFloat( cols[2] );

							mat.setQuick(u, v, w);
							mat.setQuick(v, u, w);
						}
						catch(NumberFormatException x)
						{
						}	
					}
				}
			}
		}
		catch (IOException ioe) {

		}
	}

	/**
	 * Helper function: Select the network data file.
	 * 
	 * @return a file
	 */
	private File selectFile() {
		fio = new FileIO();
		// The chosen file is stored as fio's directory and returned from there.
		fio.setDir( fio.locateFile(null, "Open a File in the Pajek (.net) Format") );
		return fio.getDir();
	}
	
	/**
	 * Keeps everything from the first to the last double quote as one column, so a label with
	 * spaces stays whole; for example 1 "New York" 0.1 0.2 0.5 gives five columns. Without a quote
	 * pair the line is split on whitespace.
	 */
	private static String[] splitVertexLine(String line) {
		int q1 = line.indexOf('"');
		int q2 = line.lastIndexOf('"');
		if( q1 < 0 || q2 <= q1 ) {
			return line.split("\\s+");
		}
		ArrayList<String> cols = new ArrayList<String>();
		String head = line.substring(0, q1).trim();
		if( head.length() > 0 ) {
			cols.addAll( Arrays.asList( head.split("\\s+") ) );
		}
		cols.add( line.substring(q1, q2 + 1) );
		String rest = line.substring(q2 + 1).trim();
		if( rest.length() > 0 ) {
			cols.addAll( Arrays.asList( rest.split("\\s+") ) );
		}
		return cols.toArray(new String[cols.size()]);
	}
	
	/**
	 * Return the size of the network.
	 * 
	 * @return size of the network.
	 */
	public int size() {
		return mat.rows();
	}


	/**
	 * Get the list of nodes labels.
	 * 
	 * @return labelVec
	 */
	public ArrayList<String> getLabelVec(){
	  return labelVec;
	}
	
	 /**
	  * Get the similarity matrix.
	  * 
	  * @return mat
	  */
	 public SparseDoubleMatrix2D getMat(){
	   return mat;
	 }
	 
	 public void setLabel(ArrayList<String> labelVec) {
		 this.labelVec = labelVec;
	 }
	 
	 public void setMat(SparseDoubleMatrix2D mat) {
		 this.mat = mat;
	 }
	 
	
	 /**
	  * Draw the spring-based layout view.
	  */
	 public void draw() {
		 // The database and file constructors never set backgroundColor, so it defaults here.
		 if( backgroundColor == null ) {
			 backgroundColor = Color.white;
		 }
			// The signature is built before the null check and records the time span, pruning type
			// and top-N set through the setters.
			Signature signature = new Signature();
			signature.setProjectHomePath( this.projectPath );
			signature.setDataHomePath( this.dataPath );
			signature.setVersion( SolveNor.version );
			signature.setBegin(begin);
			signature.setEnd(end);
			signature.setPruningType(pruningType);
			signature.setSelectionMode(Signature.TopN);
			signature.setTopN(topN);
		 
		 if( mat == null ) return;
		 
		 int size = mat.rows();
		 int[] subtotal = new int[size];
		 
		 SparseDoubleMatrix2D timed = null;

		 float threshold_ccv = 0.0f;
		 
		 float[] citations = new float[size];
			int ct = 1;
			String au = "";
			String ti = "";
			String so = "";
			String vl = "";
			String pg = "";
		 
		 Article[] tops = new Article[size];
			for(int i = 0; i < size; i ++) {
				String key = labelVec.get(i);
				
				subtotal[i] = 0;
				
				// subtotal is always 0 here, so ct is 1 and each citation count defaults to 1
				// unless the label carries one.
				ct = 1 + subtotal[i];
				au = key;
				ti = "";
				so = "";
				vl = "";
				pg = "";
				
				citations[i] = 1 + subtotal[i];
				
				// a label may be "ref<TAB>citations<TAB>title"
				String ref = key;
				// A label with exactly three tab fields provides the reference, citation count and
				// title; any other label is used whole as the reference. A non-integer count
				// throws.
				String[] info = key.split("\t");
				if( info.length == 3 ) {
					ref = info[0];
					citations[i] = Integer.parseInt( info[1] );
					ti = info[2];
				}
				
				// The publication year defaults to the current year unless the second
				// comma-separated field of the reference is an integer (a term has no such field).
				int py = Calendar.getInstance().get(Calendar.YEAR);
				try{
					py = Integer.parseInt( ref.split(",")[1] );
				}
				catch( NumberFormatException | ArrayIndexOutOfBoundsException e ) {
					System.err.println("Network(481): " + key);
				}
				
				tops[i] = new Article(i, py, ct, ref, au, ti, so, vl, pg);
				
				tops[i].setTC( String.valueOf( citations[i] ) );
				
			}
			
			int tz = 1;
			
			// Without intervals from setIntervals a single one-year interval is used and tz stays
			// 1; otherwise tz is the number of intervals given.
			if( intervals == null ) {
				intervals = new ArrayList<Interval>();
				
				for(int i = 0; i < tz; i ++) {
					Interval interval = new Interval(1990 + i, 1990 + i);
					intervals.add( interval );
				}
			}
			else {
				tz = intervals.size();
			}
			Project info = new Project();
			// Wraps the same matrix and labels so the Spring view shares them and works on no
			// copy.
			CitationNetwork net = new CitationNetwork(mat, labelVec, null);
			
		 	boolean prefuseLayout = true;
		 	// The Spring view is sized by mat.rows(), and tops and citations are indexed to match;
		 	// start() then runs the layout.
		 	Spring sp = new Spring(info, signature, dataPath, false, false, 1.0f, 0, intervals, mat.rows(), 
		 		net, citations, threshold_ccv, tops, timed, tz, 
		 		prefuseLayout);
			  
			  sp.setTitle(title + " " + dataPath);
			  sp.setBackground(backgroundColor);
			  
			  sp.setUniformedDocLabel( false );
			  sp.setRenderByVector(GraphPanel.RenderUniform);
			  sp.initColorMap();
			  
			  sp.start();
	 }
	 
	 
	/**
	 * Runs the bibliographic coupling constructor on the "wos" database for a fixed project, year
	 * span and threshold of 40, then prints how many papers qualified.
	 */
	public static void main(String[] args) {
		String project_name = "SolveNor94 June 25";
		String data_path = "";
		int begin_year = 2010;
		int end_year = 2013;
		 
		Network net = new Network("wos", project_name, data_path, begin_year, end_year, 40);
		ArrayList<Article> articles = net.getBibCouplingArticles();
		System.err.println("Network(465): " + articles.size());
	}
	
	/**
	 * Read only by draw(), which copies it into the signature; topN works the same way.
	 */
	void setPruningType(String type) {
		pruningType = type;
	}
	
	void setTopN(int limit) {
		topN = limit;
	}
	
	private String pruningType;
	private int topN;
}
