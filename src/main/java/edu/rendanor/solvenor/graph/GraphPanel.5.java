package edu.rendanor.solvenor.graph;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.ctsa.Category;
import edu.rendanor.solvenor.data.pubmed.PubMed;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.AnnotationView;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.JOptionPane;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

	final Color fixedColor = Color.red;
	final Color selectColor = Color.pink;
	final Color edgeColor = Color.black;
	Color nodeColor = new Color(250, 220, 100);
	final Color stressColor = Color.darkGray;
	final Color arcColor1 = Color.black;
	final Color arcColor2 = Color.pink;
	final Color arcColor3 = Color.red;

	boolean CiteSeerDone = false;
	
	boolean LoosenClusters = false;

	double MeanWeakTieStrength = 0;

	
	Signature signature;
	
	
	public boolean IsStopped = false; //change this to control automatic stop		
	public boolean Motion = true;

	private int maxIterations = 8000;



	Map<String, Category> ctsaLabels;

	boolean CSTA_Category = true;

	public boolean modeA = true;

	int borderDampingFactor = 5;

	
	boolean EqualLength = true;
	
	int relaxerLevel = 50;
	
	double stressThreshold = 0.01;

	double currentStress = 1.0;

	double lastStress = 1.5;

	double stability = 0.0000001;
	int step = 0;
	int centerX = 200;
	int centerY = 150;

	double layoutscale;
	int periodID;
	int tz;
	SparseDoubleMatrix2D timed;
	ColorPair[] colormaps;
	Spring spring;
	public SparseDoubleMatrix2D mat;
	public int nnodes, nedges;
	public ArrayList<Node> nodesVec = new ArrayList<Node>();	
	public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();
	public ArrayList<Edge> edgesVec = new ArrayList<Edge>();
	public Map<String, Integer> nodeIndexLookUp = new HashMap<String, Integer>();
	float[] citations;
	public Article tops[];
	public Thread relaxer;

	

	// for touch graph version
	boolean Snapshot;
	int termLabelThreshold;
	int docLabelThreshold;
	int termFontSizeScale;
	int docFontSizeScale;
	boolean touchgraph = true;
	private double damper = 1.0;
	private boolean damping = true;
	private double motionRatio = 0.0;
	private double lastMaxMotion = 0.0;
	private double maxMotion = 0.0;
	private double rigidity = 1.0;
	private double newRigidity = 0.5;
	int termNodeSizeScale;
	int docNodeSizeScale;

	
    public double [] centrality;		
    public double [] eigenvector_centrality;		
	


	//end for touch graph

	static int width, height;
	PubMed pubmed;
	Thread pubmedThread;

	int animationFrame;
	Placement placement;
	int currentView;
	AnnotationView av;
	Set<String> bookmarks;
	
	public void setTermLabelingThreshold (int labelThreshold){
		termLabelThreshold = labelThreshold;
		repaint();
	}
	
	public void resetNodeSummaryTable(){
		for (int i=0; i<nnodes; i++){
			final Node n = nodesVec.get(i);
			// All nodes are made visible before the table is refilled, so no node stays hidden
			// from an earlier filter.
			n.setVisible(true);
			nodesVec.set(i, n);
		}
		spring.fillNodeSummaryTable();
	}
	
	public int getTermLabelThreshold (){
		return termLabelThreshold;
	}


	public void setDocLabelingThreshold (int labelThreshold){
		// Negative thresholds are clamped to 0.
		if (labelThreshold < 0)
			labelThreshold = 0;
		docLabelThreshold = labelThreshold;
		repaint();
	}

	public int getDocFontSizeScale (){
		return docFontSizeScale;
	}


	public int getDocLabelThreshold (){
		return docLabelThreshold;
	}

	public int getDocNodeSizeScale (){
		return docNodeSizeScale;
	}


	public void setTermFontSizeScale (int fontSizeScale){
		termFontSizeScale = fontSizeScale;
		repaint();
	}


	public int getTermFontSizeScale (){
		return termFontSizeScale;
	}
	
	public int getTermNodeSizeScale (){
		return termNodeSizeScale;
	}

	public void setDocFontSizeScale (int fontSizeScale){
		if (fontSizeScale < 0) {
			fontSizeScale = 0;
		}
		docFontSizeScale = fontSizeScale;
		repaint();
	}

	public int getRelaxerLevel(){
		return relaxerLevel;
	}

	public double getStressLevel(){
		return stressThreshold;
	}


	public void setStressLevel(int stressLevel) {
		// The slider's integer is in thousandths, so 10 gives the default of 0.01.
		stressThreshold = stressLevel/1000.0;
		repaint();
	}

	/**
	 * An unseen id creates and appends a new node, so every call with a new id grows nodesVec.
	 */
	private int getNodeIndex(String id) {
		if (nodeIndexLookUp.containsKey(id)) {
			return ((Integer) nodeIndexLookUp.get(id)).intValue();
		}
		return addNode(id);
	}
	
	private int addNode(String ID) {
		final int id = Integer.parseInt(ID);
		final Node n = new Node();

		if (id < 10000000) {
			// The node starts on a circle of radius width/3 and height/3 around the panel centre,
			// at angle 2π·id/rows. With rows 4 and id 1, x = width/2 and y = height/2 + height/3.
			n.x = (width * Math.cos((2 * id * Math.PI) / mat.rows()) / 3 + width / 2);
			n.y = (height * Math.sin((2 * id * Math.PI) / mat.rows()) / 3 + height / 2);
			n.setID(ID);

			// The parsed id indexes citations, tops and the centrality arrays directly, so it must
			// be below their lengths.
			final int tc = (int) citations[id];

			
			n.setTC(tc);

			final Article a = tops[id];

			if (a != null){
				// The stripped key is written back into the article. Bookmarks and annotations are
				// matched against the stripped form.
				final String _key = (a.getKey()).replaceAll(", 1900, SO, V, P", "");
				a.setKey(_key);

				if (bookmarks != null && bookmarks.contains(_key)){
					n.Bookmarked = true;
				}


				if (av.annotations !=null && av.annotations.containsKey(_key)){
					final String notes = av.annotations.get(_key);
					if (notes != null)   a.setNotes(notes);
				}


				tops[id] = a;

				n.setKey(_key);
				n.setArticle(a);
				n.setLabel();
			}else{
				//a noisy node
				n.setKey(".");
				n.setLabel();
			}

			
		    if (centrality != null)
		    		n.centrality = centrality[id];

		    if (eigenvector_centrality != null) {
		    		n.eigenvector_centrality = eigenvector_centrality[id];
		    }
		    
		}

		nodesVec.add(n);

		String key = n.getKey();
		if (n.isWord){
			// Word nodes are keyed without the "@PHRASE" prefix. A repeated key overwrites the
			// earlier id.
			key = key.substring("@PHRASE".length());
		}
		nodeID_lookup.put(key, Integer.parseInt(n.getID()));

		if (nodesVec.size() == tops.length){
			final Runtime r = Runtime.getRuntime();
			r.gc();
		}

		// The returned index is nnodes before the increment, which is the position just filled in
		// nodesVec.
		nodeIndexLookUp.put(String.valueOf(id), nnodes);
		return nnodes++;
	}


	void addEdge(String from, String to,  double dissimilarity, double sim, ColorPair cp, int periodID) {
		final Edge e = new Edge();

		e.from = getNodeIndex(from);
		e.to = getNodeIndex(to);
		e.len = dissimilarity;
		e.sim = sim;
		e.colorpair = cp;
		e.intervalID = periodID;
		edgesVec.add(e);
		nedges++;
	}


	public  void setPlacement(){
		placement = new Placement(nodesVec, edgesVec, mat, width, height);
		placement.init();
		// These dialogs are modal, so calculation starts only after the first is dismissed.
		JOptionPane.showMessageDialog(null, "Placement processing ... Wait...");
		placement.calculate();
		JOptionPane.showMessageDialog(null, "Placement Completed");
	}

	public void csta_labels_init(){
		try{

			if (signature==null) return;
			
			String path = signature.getProjectHomePath();
			File f = new File (path+File.separator+"labels.txt");
			if (!f.exists()) {
				// A missing file clears the labels. A null signature leaves them as they were.
				ctsaLabels = null;
				return;
			}
			
			
			ctsaLabels = new HashMap<String, Category> ();
			FileReader fr = new FileReader (f);
			BufferedReader br = new BufferedReader (fr);
			// The first line is read and dropped as a header.
			String line = br.readLine();
			while ((line = br.readLine())!=null){
				if (line.trim().length()>0){
					String[] columns = line.trim().split("\t");
					if (columns.length >=3 ){
						String discipline = columns[1].trim();
						String category = columns[2].trim();
						String label = columns[0].trim();
						
						int x = label.indexOf(",");
						if (x > 0){
							// The first character and everything from the first comma on are
							// dropped, so "xA, B" becomes "A".
							label = label.substring(1, x).trim();
						}

						Category c = new Category (label, discipline, category);
						ctsaLabels.put(label, c);						
					}					
				}
			}
			br.close();
			fr.close();
		}catch(IOException e){
			System.err.println("GraphPanel(2365): IO errors when reading the CSTA label file.");
		}
	}

	public void setCSTA_Category(boolean foo){
		CSTA_Category = foo;
	}


	public void addEdges() {
		int N = mat.rows();
		
		// A one-row matrix only gets node 0, with no edges.
		if (N ==1) {
			String v = String.valueOf(0);
			getNodeIndex(v);
			return;
		}
			
		
		boolean sparse = true;		
		if (sparse) {
			// Every node is created in row order before any edge, so a node's index in nodesVec
			// equals its matrix row.
			for (int i=0; i<N; i++) {
					getNodeIndex(String.valueOf(i));
			}
			
			int cardinality = mat.cardinality();
			System.err.println ("GraphPanel(2310): cardinality/(N*N)="+ (float)(cardinality*100)/(N*N)+"%");    
			
		    mat.forEachNonZero( new IntIntDoubleFunction() {
				public double apply(int _i, int _j, double value) {			
					// forEachNonZero visits both triangles of the symmetric matrix. Keeping only
					// _j > _i adds each pair once and never makes self-loops. Returning value
					// leaves the cell unchanged.
					if (_j <= _i) return value;
					
					String v1 = String.valueOf(_i);
					String v2 = String.valueOf(_j);
					
					int animationFrame = periodID;
					// When periodID equals tz, each edge takes its own frame from timed. colormaps
					// must then have an entry for every value stored there.
					if (periodID == tz){
						animationFrame = (int) timed.getQuick(_i, _j);
					}					
					
					ColorPair cp = colormaps[animationFrame];
					
					double dissimilarity = 1.0 - value;
					
					DecimalFormat f = new DecimalFormat("#.##");
					// The value is rounded to two decimals before it is stored: a similarity of
					// 0.876 gives sim 0.88 and len 0.12.
					addEdge(v1, v2, Double.parseDouble(f.format(dissimilarity)), Double.parseDouble(f.format(value)), cp, animationFrame);
					return value;
				}
		    	
		    });
		}else {
			for (int i=0; i<N; i++) {
				for (int j=i+1; j<N; j++) {
					String v1 = String.valueOf(i);
					String v2 = String.valueOf(j);
					double v = mat.getQuick(i, j);


					if (v>0) {
						int animationFrame = periodID;
						if (periodID == tz){
							animationFrame = (int) timed.getQuick(i, j);
						}
						ColorPair cp = colormaps[animationFrame];
						double dissimilarity = 1.0 - v;

						DecimalFormat f = new DecimalFormat("#.##");
						addEdge(v1, v2, Double.parseDouble(f.format(dissimilarity)), Double.parseDouble(f.format(v)), cp, animationFrame);
					}else {
						getNodeIndex(v1);
						getNodeIndex(v2);
					}
				}
			}
		}
	}


	public void resetDamper() {
		damper = 1.0;
	}

	public void run() {
		final Thread me = Thread.currentThread();
		// Cluster snapshots and the timeline and timezone views are laid out once, without the
		// relaxation loop.
		if (currentView == 0 && Snapshot) {
			layoutClusterView();
			return;
		}else if(currentView == 1){
			layoutTimelineView();
			return;
		}else if(currentView == 2){
			layoutTimezoneView();
			return;
		}

		// The loop ends when another thread or null replaces relaxer, when the layout is stopped,
		// when Motion turns off, or when the thread is interrupted.
		while ((relaxer == me) && ((!IsStopped) && Motion)) {

			relax();
			try {
				Thread.sleep(100); 
			} catch (InterruptedException e) {
				break;
			}
		}
	}


	public void pubmedTouchUp(){ // look up the nodes in PubMed and touch them up with the returned records

		pubmed = new PubMed (nodesVec);
		int N = nodesVec.size();
		String yn = JOptionPane.showInputDialog("To comply with the NCBI protocol, this function may take "+2*N+" seconds.\n"+"Do you want to proceed? Y/N");
		// Only a cancel or an answer starting with "n" aborts. Any other answer proceeds.
		if (yn == null || yn.toLowerCase().startsWith("n"))
			return;
		pubmedThread = new Thread (pubmed);
		pubmedThread.start();
		this.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
		// The calling thread polls every two seconds and stays blocked until the lookup completes.
		while (pubmedThread!=null && !pubmed.isCompleted()){
			try{
				Thread.sleep(2000);
			}catch(Exception e){
				System.err.println("GraphPanel(2310): "+e.getMessage());
			}
		}

		if (pubmedThread != null && pubmed.isCompleted()){
			nodesTouchUp(pubmed.getRecordList());
		}

		this.setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		repaint();
	}


	public void relax() {
		
		
		String data_path = signature.getDataHomePath();
		if (!CiteSeerDone && data_path != null && data_path.contains("CiteSeer")){
        		fillTitlesWithCiteseer();  
		}

		
		
		// Reaching maxIterations stops the loop and resets step, so a later run starts again from
		// zero.
		if (step > maxIterations) {
			IsStopped = true;
			step = 0;
			repaint();
			return;
		}
		
		setIterationField(step++);
		
		boolean KKLayout = false;
		if (placement != null && KKLayout){
			placement.run();
			nodesVec =  placement.getNodesVec(); 
			repaint();
		}else{
			nodesFlying();
			edgesRepelsion();
		}
		
		
	
		
	int margin = 5;
		lastMaxMotion = maxMotion;
		double[] maxMotionA = new double[1];
		maxMotionA[0] = 0.0D;
		stability = 10D;
		for (int i = 0; i < nnodes; i++) {
			Node n = (Node) nodesVec.get(i);


			//momentum
			double dx = n.dx;
			double dy = n.dy;


			if (touchgraph){
				dx *= damper;
				dy *= damper;
			}


			double max = dx * dx + dy * dy;
			if(max > stability)  stability = max;

			
			boolean borderDamping = true;
			if (borderDamping){
				int k = borderDampingFactor * margin;
				if (n.x > getWidth()-k || n.x <  k || n.y > getHeight()-k || n.y <k) {
					double diffx = Math.abs(n.x-centerX);
					double diffy = Math.abs(n.y-centerY);
					// Within k = borderDampingFactor·margin (25) pixels of an edge, motion shrinks
					// by 1/(1+ln d²). At d = 100, ln 10000 ≈ 9.2, so the factor is about 0.098.
					dx *= 1/(1+ Math.log(diffx*diffx));
					dy *= 1/(1+ Math.log(diffy*diffy));
				}
			}


			if (!n.isFixed() && currentView != 2) {
				if (modeA){
					int s = 12;
					// modeA caps each step at 12 pixels per axis.
					n.x += Math.max(-s, Math.min(s, dx));
					n.y += Math.max(-s, Math.min(s, dy));
				}else{
					n.x += dx;
					n.y += dy;
				}
			}

			if (n.x < margin) {
				n.x = margin;
			} else if (n.x > getWidth()) {
				n.x = getWidth()-margin;
			}

			if (n.y < margin) {
				n.y = margin;
			} else if (n.y > getHeight()) {
				n.y = getHeight()-margin;
			}


			// Velocity is halved every step, after damping, so motion decays unless forces renew
			// it.
			n.dx = dx/2;
			n.dy = dy/2;


			if (touchgraph) {
				double distMoved = Math.sqrt(dx * dx + dy * dy);
				maxMotionA[0] = Math.max(distMoved, maxMotionA[0]);
			}
		} //end for


		if (touchgraph) {
			maxMotion = maxMotionA[0];
			if (maxMotion > 0)
				motionRatio = lastMaxMotion / maxMotion - 1.0;
			else
				motionRatio = 0.0;

			damp();
			if (rigidity != newRigidity) rigidity = newRigidity;
		}

		if (currentStress < stressThreshold){
			setStressField();
			repaint();			
		}
		else if (currentStress <= lastStress * 0.98 || (Math.random() > 0.9)) {
			setStressField();
			repaint();
		}

	}



	public void edgesAttraction(){
		double stress1 = 0.0;
		double stress2 = 0.0;

		for (int i = 0; i < nedges; i++) {

			Edge e = (Edge) edgesVec.get(i);
			if (e.len >= MeanWeakTieStrength * 0.7 && LoosenClusters )   continue;

			Node from = (Node) nodesVec.get(e.from);
			Node to = (Node) nodesVec.get(e.to);

			double vx = to.x - from.x;
			double vy = to.y - from.y;
			double len = Math.sqrt(vx * vx + vy * vy);
			
			double f = 1.0 / (len * len); //default

			double dx = f * vx;
			double dy = f * vy;

			to.dx += -dx;
			to.dy += -dy;
			from.dx += dx;
			from.dy += dy;

			stress1 += (layoutscale * e.len - len) * (layoutscale * e.len - len);
			stress2 += len * len;
		}

		lastStress = currentStress;
		currentStress = Math.sqrt(stress1 / stress2);

		if (currentStress < lastStress - 0.001)
			setStressField();

	}


	public void edgesRepelsion() {
		double stress1 = 0.0;
		double stress2 = 0.0;

		for (int i = 0; i < nedges; i++) {

			Edge e = (Edge) edgesVec.get(i);
			// With LoosenClusters on, edges at or above 0.7 × MeanWeakTieStrength exert no force.
			if (e.len >= MeanWeakTieStrength * 0.7 && LoosenClusters)   continue;

			Node from = (Node) nodesVec.get(e.from);
			Node to = (Node) nodesVec.get(e.to);

			double vx = to.x - from.x;
			double vy = to.y - from.y;
			double len = Math.sqrt(vx * vx +vy  * vy);

			if (len == 0) { 
				vx = ((float) Math.random() - 0.5f) / 50.0f;
				vy = ((float) Math.random() - 0.5f) / 50.0f;
				len = Math.sqrt(vx * vx + vy * vy);
			}

			// When the length is zero, a random offset within ±0.01 keeps the division below
			// finite.
			double f = (layoutscale * e.len - len) / len; //default


			if (EqualLength) {
				// This replaces the per-edge length with one target of 0.9·layoutscale for all
				// edges. With layoutscale 100 and len 190, f = 100/475 ≈ 0.21. Longer edges pull
				// their ends together, and shorter ones push them apart.
				double l = (len - layoutscale*.9f)/ (len*2.5);	
				f = l; //this is equal length
			}


			double _rigidity = 0.2;
			double dx = f * vx * _rigidity; //common factor
			double dy = f * vy * _rigidity; //common

			to.dx += -dx;
			to.dy += -dy;
			from.dx += dx;
			from.dy += dy;

			stress1 += (layoutscale * e.len - len) * (layoutscale * e.len - len);
			stress2 += len * len;
		}

		lastStress = currentStress;
		// Stress is sqrt(Σ(layoutscale·e.len − len)² / Σ len²) over the edges that were not
		// skipped.
		currentStress = Math.sqrt(stress1 / stress2);

		if (currentStress < lastStress - 0.001)
			setStressField();

	}


	public void nodesFlying() {
		for (int i = 0; i < nnodes; i++) {
			Node to = (Node) nodesVec.get(i);
			double dx = 0;
			double dy = 0;

			for (int j = 0; j < nnodes; j++) {
				if (i == j)  continue;

				Node from = (Node) nodesVec.get(j);
				double vx = to.x - from.x; 
				double vy = to.y - from.y;

				double len = Math.sqrt(vx * vx + vy * vy);
				if (len == 0) {
					dx += ((float) Math.random() - 0.5f) / 50.0f;
					dy += ((float) Math.random() - 0.5f) / 50.0f;
				} else if (len < 600*600) {
					dx += vx / len ;
					dy += vy / len ;

				}
			}

			// The summed repulsion is scaled to unit length, so repulsion moves a node at most one
			// pixel per step, however many neighbours it has.
			double dlen = Math.sqrt(dx * dx + dy * dy);
			if (dlen > 0) {
				to.dx += dx / (dlen);
				to.dy += dy / (dlen) ;
			}
		}
	}

	private void setStressField() {
		spring.improvementField.setValue(new Double(currentStress));
	}

 
	private void setIterationField(int _step) {
		spring.iterationField.setValue(new Double(_step));

	}
 

	public void damp() {

		// The damper steps down more slowly as motion falls. Once maxMotion drops below 0.001, it
		// is set to 0, which freezes all momentum until resetDamper().
		if (damping && motionRatio <= 0.001){
			if (((maxMotion < .2) || ((maxMotion > 1) && (damper < .9))) && (damper > .01)) {
				damper -= .005;
			} else if ((maxMotion < .4) && (damper > .003)) {
				damper -= .003;
			} else if (damper > .01) {
				damper -= .002;
			}
		}
		if ((maxMotion < .001) && damping) {
			damper = 0;
		}

	}


	private Color getTreeRingColor(Node n) {
		return Color.pink;
	}


	private AlphaComposite makeComposite(float alpha) {
		int type = AlphaComposite.SRC_OVER;
		return(AlphaComposite.getInstance(type, alpha));
	}


}
