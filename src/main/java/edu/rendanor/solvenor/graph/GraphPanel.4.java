package edu.rendanor.solvenor.graph;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.analytics.LogGenerator;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.metrics.MutualInfo;
import solvenor.statistics.ContingencyTable;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;
import solvenor.text.Labeling;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.JOptionPane;

/**
 * Panel that lays out and renders the network: cluster, timeline and timezone
 * layouts, centrality, log-likelihood cluster labelling and entropy data.
 */
@SuppressWarnings("serial")
public class GraphPanel extends ZoomablePanel implements Serializable,Runnable,MouseListener,MouseMotionListener {

	int RendererVectorType=0;
	boolean UseStraightLine=true;
	boolean LoadClusterInfoToDB=false;
	
	Labeling labeling;
	int[][] partition;
	
	int clusterLabelSizeMin=5;
	int clusterLabelSizeMax=50;
					
	Signature signature;
	
	Map<String,Map<String,Integer>> Word_Cluster_map = new HashMap<String,Map<String,Integer>>(); //Word-Cluster map
	public boolean RenderCluster=false;  
	public boolean ShowCitationGrowthRate=true;
	public boolean IsStopped=false;
	
	int relaxerLevel=50; 

	double stressThreshold=0.01; //default value
	double currentStress=1.0;
	
	ArrayList<Interval> intervals;
	
	int centerX=200,centerY=150;
	float scaleX=1.0f,scaleY=1.0f;
	float centroidX=0.0f;
	float centroidY=0.0f;
    
	double layoutscale;
	
	Spring spring; 

	public SparseDoubleMatrix2D mat;
	public int nnodes;
	public ArrayList<Node> nodesVec = new ArrayList<Node>();
	int scale;
	int termNodeSizeScale;
	int docNodeSizeScale;
	
	boolean PrintToImage=false;
	public double[] centrality;
	static int width,height;
		
	Set<String> removalSet;
	
	//entropy map between term/phrase and entropy value
	boolean UseEntropy=false;
	boolean UseRelativeEntropy=false;
	TreeMap<String,String> entropy_map;
	
	boolean ShowClusterIDs=false; // defualt is to NOT show cluster ids
	boolean ShowClusterLabels=false; // defualt is to NOT show cluster labels
	boolean ShowConvexHull=false; // defualt is to NOT show convex hull
	boolean ShowCircle=false; // defualt is to NOT show cluster circle
	
	Map<Integer,ClusterInfo> cluster_info_map; 
	
	long waiting_time;
	
	ArrayList<String> ClusterTableRows; 
	
	int stepsToStretchStop; // 0 means to stop; positive means continue
	
	private float xMax, xMin, yMin, yMax;
	
	private double fisheyeDistortion;
	
	public void layoutClusterView(){
		GraphMLWriter gml = null;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		int fetch = 0;
		// The budget is saved so that it can be restored once it runs out, giving the next call of
		// stop() a full budget of iterations.
		int restore_stepsToStretchStop = stepsToStretchStop;
		boolean PartitionApplied=false;
		
		try {
			Article[] _tops = (Article[]) spring.getTops(); 
		    CitationNetwork cnet = spring.getCitationNetwork();
		    SparseDoubleMatrix2D _timed = spring.getTimed();
			gml = new GraphMLWriter(signature,cnet,_timed, _tops, false, false,waiting_time,intervals);
			
			gml.setStressThresholdValue(stressThreshold);
			gml.setMinimumSumDistanceValue(layoutscale);
			
		} catch (Exception x){
			System.err.println("GraphPanel(1580): "+x.getMessage());
			return;
		}
	    
		// If stepsToStretchStop starts at zero, the loop body never runs and only the cursor
		// changes.
		while (!IsStopped && stepsToStretchStop>0){
			
		   if(partition!=null) {
			   if(!PartitionApplied) {
				   PartitionApplied=true;
			   }
			   // The budget is only spent while a partition exists; without one, the loop ends
			   // only when IsStopped is set.
			   stepsToStretchStop--;
		   }
		   
		   if(stepsToStretchStop==0) {
			   stop(); // stop on stretchStops of iterations
			   stepsToStretchStop=restore_stepsToStretchStop;
		   }
		   
		   ArrayList<Point2D.Double> layout = gml.getUpdatedLayoutPositions();
		   
		   spring.iterationField.setValue(fetch++);
	     
		   // stop once the layout can no longer continue
		   if(!gml.try_stop()) {
			  IsStopped=true;
			  spring.setBackgroundColor(Color.white); //once converged, set the background color of the view panel to white
		   }     
		   
	       currentStress =  gml.getStress();  // compute stress & update the spring.improvementField
	       spring.improvementField.setValue(currentStress);
	       
	       layoutscale = gml.getMinimumSumDistanceValue(); // update the layout scale
	       spring.layoutScaleField.setValue(layoutscale);
	     
	       int layoutsize = layout.size();
	       // Both bounds apply: nodes beyond the returned layout keep their previous coordinates.
	       for (int i = 0; i < nnodes && i<layoutsize; i++) {
	    	   Node n = nodesVec.get(i);
	    	   Point2D p = (Point2D) layout.get(i);
	          
	    	   // add an offset (width/2,height/2)
	    	   n.x = p.getX() + width/2;
	    	   n.y = p.getY() + height/2;
	    	   nodesVec.set(i,n);
	    	   
			   //once stopped, update the node's corresponding cluster info
			   if(IsStopped==true && cluster_info_map!=null && labeling!=null) {
				   int cid = n.getClusterID();
				   ClusterInfo ci = cluster_info_map.get(cid); //retrieve the node's corresponding ClusterInfo
				   ci.update(n);
				   cluster_info_map.put(cid, ci);
			   }
	    	   
	       }
    	   
	       /* turn off citation growth rate */
	       ShowCitationGrowthRate = false;
	       
	       UseStraightLine = true;
	       
	       clusterLabelSizeMin = 15;
	       clusterLabelSizeMax = 50;
	       
	       updateCentroid();
	       
	       try{
	    	   repaint();
	    	   Thread.sleep(30); //sleep to wait for 0.03 second
	       }
	       catch(InterruptedException ex) { 
	    	   System.err.println("GraphPanel(1648): "+ex.getMessage());
	       }
	       catch(Exception ex) {
	    	   System.err.println("GraphPanel(1650): "+ex.getMessage());
	       }
	    }//while
		
		//change the cursor back to normal after the layout loop
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
	}//layoutClusterView
	
	/* computes the layout bounds, the centroid and the scale of the view */
	private void updateCentroid() {
		
		// Bounds start at 10 rather than at the first node, so the box always contains the point
		// (10,10) even when every node lies elsewhere.
		xMax = 10;
		xMin = 10;
		yMax = 10;
		yMin = 10;
		
		for (int i = 0; i < nnodes; i++) {
			Node n = nodesVec.get(i);
			xMax= (float) Math.max(xMax,n.x);
	        xMin= (float) Math.min(xMin,n.x);
			yMin= (float) Math.min(yMin,n.y);
			yMax= (float) Math.max(yMax,n.y);
		}
		
		int margin = 150;
		float layoutWidth = xMax-xMin+margin;
		float layoutHeight = yMax - yMin+margin;
		float legendW = 50f;
		float legendH = 250f;
		// This reduces to xMin - margin/2, e.g. xMin 40 gives centroidX -35.
		centroidX = (xMax + xMin) / 2 - 0.5f*layoutWidth;
		centroidY = (yMax + yMin) / 2 - 0.5f*layoutHeight;
		centerX =  (int) centroidX; 
		centerY = (int) centroidY;

		// One factor serves both axes, so the aspect ratio is kept. For example, an 800x600 panel
		// with a 500x350 layout gives scaleX 800/550 = 1.45 and scaleY 600/600 = 1.0, so both
		// become 1.0.
		scaleY = height / (layoutHeight+ 1f*legendH);
		scaleX = width / (layoutWidth+ 1f*legendW);
		if(scaleX>scaleY) {
			scaleX = scaleY;
		}else {
			scaleY = scaleX;
		}
	}
	
	public synchronized void layoutTimelineView(){
		if(cluster_info_map==null) {
			
			int confirm = JOptionPane.showConfirmDialog(this,"Additional processing is required to complete this function. Do you want to proceed?");
			if(confirm!=JOptionPane.YES_OPTION) return;
			
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			spring.clustering(0);
			spring.labelAllClusters(0);
			String text = listLSARankedClusterTerms();
			if(text!=null) {
				spring.setTextOnClusterLSAPanel(text); 
				spring.setFocusOnClusterLSAPanel();
			}
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		//cluster around the timeline with labels in the right
		int start = Calendar.getInstance().get(Calendar.YEAR);
		int end = 1800;
		
		Iterator<Node> iter = nodesVec.iterator();
		while(iter.hasNext()) {
			Node v = iter.next();
			Article a = v.getArticle();
			int year = a.getPY();
			if(year>end)
				end = year;
			if(year<start)
				start = year;
		}
		ClusterInfo.start = start;
		ClusterInfo.end = end;
		
		// deal with single-noded clusters
		int n_clusters=partition.length;
		int N_Clusters = 0;
		
		for (int i=0; i<n_clusters; i++) {
			ClusterInfo ci_single = cluster_info_map.get(i);
			// Counting stops at the first missing cluster id; only clusters with at least 5 nodes
			// count toward the rows.
			if(ci_single==null) break; //all clusters processed
			if(ci_single.getClusterSize()>=5) {
				N_Clusters++; // # of clusters with >=5 nodes
			}
				
		}
		
		for (int i=0; i<n_clusters; i++) {
			ClusterInfo ci = cluster_info_map.get(i); 
			//position Cluster labels in the right
			int pos = (height-100)* i/N_Clusters + 100 + (int)(0.1*(height-100)/N_Clusters);
			if(ci!=null) ci.setLabelPosition(new Point2D.Double( ( int) (0.75*width+60), pos ));
			
			int cluster_min = end; // default initialization
			int cluster_max = start; // default initialization
			
			for(int j=0;j<partition[i].length;j++) { //for each node_id
				int node_id = partition[i][j]; 
				Node n = nodesVec.get(node_id);
				Article a = n.getArticle();
				int year = a.getPY();
				if(year<cluster_min) cluster_min = year;
				if(year>cluster_max) cluster_max = year;	
				// Years map linearly onto x from 50 to 0.75*width+50. For example, width 800 with
				// years 2000 to 2020 puts 2010 at 350.
				n.x = 0.75*width*(year-start)/(end-start)+50;  // horizontal
				
				float jetter = 1f;
				// The jitter lies within plus or minus the silhouette, and nodes of the same
				// cluster and year share one offset.
				if(ci!=null) jetter = (float) (Math.sin(year*0.7)*ci.getSilhouette());
				n.y = (height-100)*i/N_Clusters+100 + (0.1*(height-100)*jetter/N_Clusters);  //vertical
				
				// nodes of clusters beyond the first N_Clusters are marked for removal
				if(i>=N_Clusters) {
					removalSet.add(n.getID());
				}
				
				nodesVec.set(node_id,n);
			}
			
			int diff = end-start;
			if(diff==0) diff=1;
			if(ci!=null) {
				ci.setMinYear(cluster_min);
				ci.setMaxYear(cluster_max);
				cluster_info_map.put(i, ci);
			}
			
		}
		
		updateCentroid();
		
		setAlpha(0.2f);
		ShowCircle = false;
		ShowConvexHull = false;
		RenderCluster = false; // show nodes only 
		UseStraightLine = false;
		
		docNodeSizeScale = 30;
		
		clusterLabelSizeMin = 15;
		clusterLabelSizeMax = 50;
		
		ShowCitationGrowthRate = false;
		RendererVectorType = 0;
		repaint();
	}
	
	private double fisheye(double x) 
	{
		double focal = 0.75*width+50;
		
		// Points right of the focal line are returned unchanged; r is the distance left of it as a
		// fraction of 0.75*width.
		if ( x > focal ) 
		{
			return x;
		}
		
		double Dnormx = focal - x; 
		double Dmaxx = (width * 0.75);
		double d = fisheyeDistortion;
		double r = Dnormx / Dmaxx;
		
		x = (width * 0.75) - ((d+1) * r / (d * r + 1) * Dmaxx + focal);
		return x;
		
	}
	
	public synchronized void layoutTimezoneView(){
		 //lay out the nodes in time zones
		
		int zoneWidth = (int)((float)(width-100)/intervals.size());
		// Every zone is assumed to span as many years as the first interval. For example, width
		// 900 with 8 intervals gives 100 px per zone, and a five-year interval gives 20 px per
		// year.
		int yearWidth = (int)((float)zoneWidth/(intervals.get(0).getEnd()-intervals.get(0).getBegin()+1)); 
		
		int zoneHeight = (int)((float)(height-150)/intervals.size());
		int yearHeight = (int)((float)zoneHeight/(intervals.get(0).getEnd()-intervals.get(0).getBegin()+1)); 

		Iterator<Node> iter = nodesVec.iterator();
		while(iter.hasNext()) {
			Node n = iter.next();
			Article a = n.getArticle();
			int py = a.getPY();
			
			int zone = PY2Interval(py,intervals);
			int delta=1;
			// A negative zone leaves delta at 1.
			if(zone>=0) delta = py-intervals.get(zone).getBegin();
			// Up to relaxerLevel pixels of random horizontal spread keep nodes of the same year
			// from stacking.
			n.x=zoneWidth*zone+yearWidth*delta+yearWidth*0.25+relaxerLevel*Math.random();  // horizontal
			// Later zones sit higher, because the zone offset is subtracted from height-200.
			n.y=height-200-zoneHeight*zone+yearHeight*delta+yearHeight*(0.25+0.25*Math.random());  //vertical
		}
		
		UseStraightLine = false;
		docNodeSizeScale = 60;
		clusterLabelSizeMin = 0;
        clusterLabelSizeMax = 0;
		updateCentroid();
		repaint();
	}
	
	public void computeCentrality() {		 
		 
		 // The previous Centrality.MAX is restored after the call, so the change affects only this
		 // computation.
		 int max = Centrality.MAX;
		 Centrality.SetMax(mat.size());

		 centrality = Centrality.betweenness(mat);
		 
		 Centrality.SetMax(max);
		 
		 double _max = 0; //compute the max centrality
		 
		 //assign betweenness to node objects
		 for(int i=0; i<nnodes; i++) {
			 Node n = nodesVec.get(i);
			 n.centrality = centrality[i];
			 nodesVec.set(i, n);
			 
			 if(centrality[i]>_max) _max = centrality[i];
		 }
		// Truncated to an int, e.g. a maximum of 0.25 gives 20. If no centrality is positive, the
		// threshold is 0.
		int threshold = (int)(_max*100*0.8); //80% of the max centrality, as a percentage
		setDocFontSizeScale(threshold); 
		setDocLabelingThreshold(threshold); 
		
		//update the panel values
		spring.docFontSizeField.setValue(threshold);
		spring.docThresholdField.setValue(threshold);
	}
	
	/* 
	 * batch cluster labeling
	 */
	public void labelAllClusters(int _source) {
			
			if(partition==null) {
				createPartition();
			}
			
			ShowClusterIDs = false;
			ShowClusterLabels = true; 
			ShowConvexHull = true;
			ShowCircle = false;
			int n_clusters=partition.length;
			System.err.println("GraphPanel(1909): # of "+n_clusters + " clusters processed:");
			
			// Cluster info is rebuilt from scratch each time the clusters are labelled.
			if(cluster_info_map!=null) cluster_info_map.clear();
			
			labeling = new Labeling(signature.getProjectHomePath(),partition);
			
			int cnt = 1;
			for(int i=n_clusters-1; i>=0; i--) // in reverse order of cluster id
			{//for each cluster
				// The first node of each cluster is the one passed in to stand for the whole
				// cluster.
				int id = partition[i][0];
				Node n = nodesVec.get(id);
				// The returned Labeling replaces the current one and carries into the next
				// cluster.
				labeling = labelSelectedCluster(labeling, n, false, _source); //false: no popup
				
			    System.err.print(cnt + "...");
			    if(cnt%10 == 0) System.err.print("\n");
			    cnt++;
			}
			System.err.print("\n");
			
			if(LoadClusterInfoToDB) {
				ClusterInfo.loadClusterInfoToDB(signature.getProject(), ClusterTableRows);
				// The rows are dropped once loaded, so the same rows are not loaded again.
				ClusterTableRows = null;
			}
			
			int num_of_terms = 5;
			String[] top_terms = labeling.getTopVSMTerms(num_of_terms);

			if(top_terms==null) return;//e.g., no cluster is created
			
			Iterator<Integer> clusters = cluster_info_map.keySet().iterator();
			while(clusters.hasNext()) {
				Integer id = (Integer) clusters.next();
				ClusterInfo ci = cluster_info_map.get(id);
				int cluster = (int) id;
				// Top terms are indexed by cluster id, so every key in cluster_info_map must be a
				// valid index into top_terms.
				String label = top_terms[cluster];
				
				if(label.length()>0)
					ci.setMajorLabels(label);
				else ci.setMajorLabels("...");
				
				cluster_info_map.put(id,ci);
			}

			System.err.println("Completed!");
			repaint();		
	}
	
	/* 
	 * compute the log-likelihood for each term in the corresponding cluster 
	 */
	public void computeLogLikelihoodRatio() {
		// for each term ti in cluster Ci, calculate the LLR for 2x2 <ci-ti, others>
		
		Iterator<Integer> clusters = cluster_info_map.keySet().iterator();
		String cid;
		
		DecimalFormat f = new DecimalFormat("#.##");
		
		int maxClusterSize=0;
		String maxClusterLabel="...";
		 
		while(clusters.hasNext()) {
			
			Integer id = (Integer) clusters.next();
			ClusterInfo ci = cluster_info_map.get(id);
			cid = String.valueOf(ci.getClusterID()); 
			ArrayList<WordCount> terms = ci.getTerms();
			int n11=0, n12=0, n21=0, n22=0;
	        float mi = 0f;
	        String candidate_llr = "...";
	        String candidate_mi = "...";
	            
	        ArrayList<TermByLLR> terms_LLR = new ArrayList<TermByLLR>();
	        ArrayList<TermByLLR> terms_MI = new ArrayList<TermByLLR>();
			
			// total count of all words over all clusters
			Iterator<String> words = Word_Cluster_map.keySet().iterator();
			int total=0;
			while(words.hasNext()) {
				String word = (String) words.next();
				Map<String,Integer> _clusters = Word_Cluster_map.get(word);
				Iterator<String> it = _clusters.keySet().iterator();
				while(it.hasNext()) {
					String _id = (String) it.next();
					total += _clusters.get(_id);
				}
			}
			
			words = Word_Cluster_map.keySet().iterator();
			while(words.hasNext()) {
				
				String word = (String) words.next();
				Map<String,Integer> hosts = Word_Cluster_map.get(word);
				
				// Table cells for this word: n11 is its count in this cluster, n12 its count in
				// all other clusters, n21 the counts of the cluster's other terms, and n22 the
				// grand total minus n12.
				if(hosts.containsKey(cid))  
		            n11 = hosts.get(cid);
		        else
		        	n11 = 0; 
		        
				n12 = 0;
				for(String key : hosts.keySet()) {
					if(!key.equals(cid)) {
						n12 += hosts.get(key);
					}
		        }
		                
				n21 = 0; //reinitialize
				
				if(terms!=null) {
					for (WordCount wc: terms) {
						String w = wc.getWord();
						if(!word.equals(w)) {
							n21 += wc.getCount();
						}
					}
				}
		                
		        n22 = total - n12;
		        
		        ContingencyTable c = new ContingencyTable(n11, n12, n21, n22);
		            
		        TermByLLR t = new TermByLLR(c.getLogLikelihood(), c.getPLevel(), word);
		        terms_LLR.add(t);
		        
		        // keep the term with the highest mutual information
		        float new_mi = MutualInfo.MI(n11, n12, n21, n22);
		        // With mi starting at 0, candidate_mi stays "..." unless some word has positive
		        // mutual information.
		        if( mi < new_mi) {
		        	mi = new_mi;
		            candidate_mi = word;
		        }
		        
		        TermByLLR m = new TermByLLR(new_mi, 0f, word);
		        terms_MI.add(m);
		        
		 	}// for each word

			Collections.sort(terms_LLR, new TermByLLRComparator());
			StringBuilder buf = new StringBuilder();
			for(int i=0;i<terms_LLR.size() && i<Labeling.DisplayLLRTermsMax;i++) {
				TermByLLR t = (TermByLLR) terms_LLR.get(i);
				buf.append(t.getTerm()+" ("+f.format(t.getLlr())+", "+t.getP()+")") ;
				if(!t.equals(terms_LLR.get(terms_LLR.size() - 1))) buf.append("; "); //append ; if not the last one
			}

			int _size = ci.getClusterSize();
			// The strictly-greater test keeps the first cluster seen among equal sizes; its top
			// LLR term is the label that gets logged.
			if(_size > maxClusterSize) {
				maxClusterSize = _size;
				maxClusterLabel = terms_LLR.get(0).getTerm();
			}
			
			ci.setWordByLLR(buf.toString());
			ci.setWordByMI(candidate_mi);
			
		}// for each cluster
		
		LogGenerator.save("Cluster","Label: LLR",maxClusterLabel);
		
		repaint();
	}
	

	public void loadEntropy(String term_entropy_csv, int freq_threshold) {
		/*
		 * csv file under the project home; first line is a header.
		 * First column: term, second column: entropy, last column: count
		 */
		String home = Spring.currentProject.getProjectHomePath();
		// The file name is resolved against the current project's home directory.
		File csv=new File(home+File.separator+term_entropy_csv);
		try (FileReader fr = new FileReader(csv);
			 BufferedReader br = new BufferedReader(fr)){
			String line;
			entropy_map = new TreeMap<String,String>(); //initialize/reset the entropy map
			line = br.readLine();//skip the header
			while ((line = br.readLine()) != null ) {
				// A plain comma split: row[0] is the term, row[1] the entropy kept as text, and
				// the last column the count compared against freq_threshold.
				String[] row = line.split(",");
				float subtotal = Float.parseFloat(row[row.length-1]);//get the subtotal count
				if(subtotal>=freq_threshold) { // keep the entropy data for terms reaching the frequency threshold
					entropy_map.put(row[0].trim(),row[1]); // store the entropy data
				}
			}
			fr.close();
			//feed in the entropy to nodes for rendering
			Node n = null;
			for (int i = 0; i < nodesVec.size(); i++) {
				n = nodesVec.get(i);
				String key = n.getKey();//get the node key
				// Only phrase nodes are matched; 7 is the length of "@PHRASE".
				if(key.startsWith("@PHRASE")){
					key = key.substring(7); //for phrase, remove the "@PHRASE" prefix to get the pure phrase string to be used as key to retrieve entropy in csv
					if(entropy_map.containsKey(key)){//if this term/phrase exist in the entropy csv
						//assign the node the entropy value for visualization
						if(UseEntropy) n.setEntropy(Float.parseFloat(entropy_map.get(key))); // float to be comparable with double
						if(UseRelativeEntropy) n.setRelativeEntropy(Float.parseFloat(entropy_map.get(key))); // float to be comparable with double
					}
				}						
				nodesVec.set(i,n); 
			}
			// The map is left empty after loading; the values survive only on the nodes.
			entropy_map.clear(); //release the memory 
		} 
		catch (IOException e) {
	         System.err.println("GraphPanel(2079):"+e.getMessage());
		}
	}

	public void setDefaultNodeSize() {
		// Clearing both flags means a later loadEntropy assigns no values to nodes.
		UseEntropy=false;
		UseRelativeEntropy=false;
	}

	public void setPrintToImage(boolean b){
		PrintToImage=b;
	}

	public void setRelaxerLevel(int relaxerLevel){
		this.relaxerLevel = relaxerLevel;
		repaint();
	}

	/**
	 * Sets the scale attribute of the GraphPanel Object
	 */
	public void setScale(int s){
		scale = s;
		repaint();
	}
	
	public void setDocNodeSizeScale(int s){ 
		docNodeSizeScale = s;
		repaint();
	}
	
	public void setTermNodeSizeScale(int s){
		termNodeSizeScale = s;
		repaint();
	}

}
