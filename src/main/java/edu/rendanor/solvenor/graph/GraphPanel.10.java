package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.text.Labeling;
import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.Marquee;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Search;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Zoomable view of the network. A left drag moves the nearest node. An Alt drag draws a marquee
 * that selects nodes. A right drag records a drawing point.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener
{
	int RendererVectorType = 0;
	float Q = 0.0f;
	float [] silhouette;
	
	public boolean RenderCluster = false;
	
	private float alpha;
	private int maxIterations = 8000;
	int borderDampingFactor = 5;
	boolean EqualLength = true;
	String selectedRepository;
	boolean labelTermByFreq = false;
	boolean labelDocByFreq = false;
	boolean termTcOn = false;
	boolean docTcOn = false;
	boolean squareShape = true;
	boolean labelPivotalTerm = true;
	boolean labelDocByCentrality = true;
	boolean labelDocBySigma = false;
	boolean uniformedDocLabel = true;
	ArrayList<Interval> intervals;

	int currentX, currentY;		// for drawing mode graphics (right button)
	Marquee marquee = new Marquee();
	boolean MarqueeOn = false;
	ArrayList<Node> selectedNodes;		// for marquee mode
	TableView tableview = null;
	double layoutscale;
	Color simColor = Color.blue;
	Spring spring;

	public SparseDoubleMatrix2D mat;		// adjacency matrix
	public int nnodes;
	public int nedges;
	public ArrayList<Node> nodesVec = new ArrayList<Node>();
	public ArrayList<Edge> edgesVec = new ArrayList<Edge>();
	public Article tops[];

	public Thread relaxer;
	boolean Snapshot;
	int dpi = 1;
	public double [] _PageRank;
	int rcCounter, cCounter, mCounter;
	boolean EBMCount;
	Map <Integer, ClusterInfo> cluster_info_map;
	
	long waiting_time;
	private boolean FillConvex;
	private boolean clusterLabelPlacementOn = false;

	// the node being dragged and its fixed state before the drag
	Node pick;
	boolean pickfixed;
	
	@Override
	public void mousePressed(MouseEvent e)
	{
		addMouseMotionListener(this);
		// The Alt marquee is anchored in inverted panel coordinates times dpi, the same space
		// mouseDragged and mouseReleased use to update it.
		if (e.isAltDown() && MarqueeOn) {
			marquee = new Marquee(new Point(dpi * getInvertedX(e.getX()), dpi * getInvertedY(e.getY())));
			return;
		}
		if (marquee != null) marquee.reset();
		if (SwingUtilities.isLeftMouseButton(e)) {
			addMouseMotionListener(this);
			double bestdist = Double.MAX_VALUE;
			Point2D p2 = getInverted(e.getX(), e.getY());
			int x = (int) p2.getX();
			int y = (int) p2.getY();
			Node n = null;
			// Picks the node nearest the click by squared distance, with no distance limit. pick
			// stays null only when there are no nodes.
			for (int i = 0; i < nnodes; i++) {
				n = nodesVec.get(i);
				double dist = (n.x-x)*(n.x-x) + (n.y-y)*(n.y-y);
				if (dist < bestdist) {
					pick = n;
					bestdist = dist;
				}
			}
			if (pick == null) {
				JOptionPane.showMessageDialog(null, "Nothing to show. Lower the thresholds and try again.");
			} else {
				// Saves the node's fixed state before pinning it for the drag, so mouseReleased
				// can restore it.
				pickfixed = pick.isFixed();
				pick.setFixed(true);
				// The picked node jumps to the cursor at once, not only after the first drag
				// event.
				pick.x = x;
				pick.y = y;
				repaint();
				mouseDownX = e.getX();
				mouseDownY = e.getY();
			}
			e.consume();
		}
	}

	public int getSelectTitleTermsMax()
	{
		return Labeling.SelectTitleTermsMax;
	}

	public void setSelectTitleTermsMax(int n)
	{
		Labeling.setSelectTitleTermsMax(n);
	}

	public int getSelectIndexTermsMax()
	{
		return Labeling.SelectIndexTermsMax;
	}

	public void setSelectIndexTermsMax(int n)
	{
		Labeling.setSelectIndexTermsMax(n);
	}

	public int getDisplayTFIDFTermsMax()
	{
		return Labeling.DisplayTFIDFTermsMax;
	}

	public void setDisplayTFIDFTermsMax(int n)
	{
		Labeling.setDisplayTFIDFTermsMax(n);
	}

	public int getDisplayLLRTermsMax()
	{
		return Labeling.DisplayLLRTermsMax;
	}

	public void setDisplayLLRTermsMax(int n)
	{
		Labeling.setDisplayLLRTermsMax(n);
	}

	public Color getSimColor()
	{
		return simColor;
	}

	public void setSimColor(Color simColor)
	{
		this.simColor = simColor;
	}

	private void marqueeSelection() {

		// Runs only while marquee mode is on and a marquee has been drawn. Nodes are tested by
		// their truncated integer positions.
		if (marquee.isActive() && MarqueeOn) {
			for (int i = 0; i < nnodes; i++) {
				Node n = nodesVec.get(i);
				int X = (int) n.x;
				int Y = (int) n.y;
				if (marquee.isInside(X, Y)) {
					selectedNodes.add(n);
				}
			}

			marquee.setSelected(selectedNodes.size());

			// The table view is built only once, from the first selection. Later selections reach
			// it through reload in pubmedSearch.
			if (tableview == null) {
				tableview = new TableView(selectedNodes, Node.getColumnHeadings());
			}

			if (selectedRepository.equals("ACM Digital Library")) {
				new Search(selectedNodes, "ACM DL", spring);
				// Clearing after the search lets the next marquee start from an empty selection.
				selectedNodes.clear();
			}

			if (selectedRepository.equals("PubMed") ) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				pubmedSearch(selectedNodes);
				selectedNodes.clear();
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (e.isAltDown()) {																			// the rectangular selection mode
			marquee.update(new Point(dpi * getInvertedX(e.getX()), dpi * getInvertedY(e.getY())));		// alt = option on mac
			repaint();
			marqueeSelection();
			return;
		}
		if (SwingUtilities.isLeftMouseButton(e)) {					// the node dragging mode
			removeMouseMotionListener(this);
			if (pick != null) {
				pick.x = dpi * getInvertedX(e.getX());
				pick.y = dpi * getInvertedY(e.getY());
				
				Point2D p2 = getInverted(e.getX(), e.getY());
				// These assignments replace the two above, so the node lands on the inverted point
				// times dpi, truncated to int.
				pick.x = (int) (dpi *p2.getX());
				pick.y = (int) (dpi *p2.getY());

				
				// The node's cluster summary is refreshed with its new position, but only when its
				// cluster ID has an entry.
				if(cluster_info_map != null)
				{
					Integer id = new Integer(pick.getClusterID());
					if(cluster_info_map.containsKey( id ) )
					{
						ClusterInfo ci = (ClusterInfo) cluster_info_map.get( id );
						ci.update(pick);
						cluster_info_map.put(id,ci);
					}
				}
				

				
				// Restores the fixed state saved on press. Nulling pick makes further drag events
				// leave this node alone.
				pick.setFixed(pickfixed);
				pick = null;
			}
			repaint();
			e.consume();
		}
	}


	@Override
	public void mouseEntered(MouseEvent e)
	{
	} // nothing


	@Override
	public void mouseExited(MouseEvent e)
	{
	} // nothing


	// the screen position where the node drag began
	int mouseDownX, mouseDownY;

	@Override
	public void mouseDragged(MouseEvent e)
	{
		int RIGHT_SHIFT_MASK = 5;
		int x, y;
		if (e.isAltDown()) {
			marquee.update(new Point(dpi * getInvertedX(e.getX()), dpi * getInvertedY(e.getY())));
			repaint();
			return;
		}
		x = dpi * getInvertedX(e.getX());
		y = dpi * getInvertedY(e.getY());

		Point2D p2 = getInverted(e.getX(), e.getY());
		x = (int) p2.getX();
		y = (int) p2.getY();

		if (SwingUtilities.isLeftMouseButton(e)) {
			if (pick == null) {
				// Node selected is not visible
				System.err.println("Nothing to show. Lower the thresholds and try again.");
			} else {
				pick.x = x;
				pick.y = y;
			}
		}

		// Right-drag positions feed the drawing-mode graphics and do not move any node.
		if (SwingUtilities.isRightMouseButton(e)) {
			currentX = x;
			currentY = y;
		}
		repaint();
		e.consume();
	}


	@Override
	public void mouseMoved(MouseEvent e)
	{
	} // nothing


	private int scaledX(int x)
	{
		return dpi * x;
	}


	private int scaledY(int y)
	{
		return dpi * y;
	}


	/**
	 * Returns the index of the first interval that contains py, or -1 when none does or the list
	 * is empty.
	 */
	public int PY2Interval(int py, ArrayList<Interval> intervals)
	{
		for (int i = 0; i < intervals.size(); i++) {
			Interval interval = (Interval) intervals.get(i);
			if (interval.IsIncluded(py)) {
				return i;
			}
		}
		return -1;
	}

	public TableView getTableView()
	{
		return tableview;
	}


	/**
	 * tableview exists only after the first marquee selection, so this call needs one to have
	 * happened.
	 */
	public JTabbedPane getTabbedPane()
	{
		return tableview.getTabbedPane();
	}

	public Thread getRelaxer()
	{
		return relaxer;
	}

	/**
	 * Copies publication type and URL onto the nodesVec entries with the same key. Only nodes that
	 * carry a publication type are copied, and for a repeated key the later node wins.
	 */
	public void nodesTouchUp(ArrayList<Node> nodeList)
	{
		int _size = nodeList.size();
		Node n = null;
		PublicationType pt = null;
		Map <String, PublicationType> touchWith = new HashMap<String, PublicationType>();
		Map <String, String> URLs = new HashMap<String, String>();

		for(int i=0; i< _size; i++){
			n = nodeList.get(i);
			pt = n.getPT();
			if(pt != null){
				touchWith.put(n.getKey(), pt);
				
				// result statistics for evidence based medicine
				if(EBMCount){
					if(pt.Contains("randomized")) rcCounter++;
					if(pt.Contains("clinical")) cCounter++;
					if(pt.Contains("meta")) mCounter++;
				}
			}
			URLs.put(n.getKey(), n.getURL());
		}
		
		// The counters are filled by one call only. EBMCount has to be set again before another
		// tally is made, and the counters are not reset here.
		if(EBMCount){
			EBMCount = false;
		}
		
		for(int i=0; i< nnodes; i++){
			n = nodesVec.get(i);
			if(touchWith.containsKey(n.getKey()) ){
				n.setPT( touchWith.get(n.getKey()));
				n.setURL(URLs.get(n.getKey()));
				nodesVec.set(i, n);
			}
		}
	}

	public void pubmedSearch(ArrayList<Node> selectedNodes) {
		tableview.reload(selectedNodes);

		String[] links = new String[selectedNodes.size()];
		// TreeMaps keep the MeSH term tallies in term order. links[i] holds the URL of
		// selectedNodes[i].
		Map<String, WordCount> majorMap = new TreeMap<String, WordCount>();
		Map<String, WordCount> minorMap = new TreeMap<String, WordCount>();

		int N = selectedNodes.size();
		for (int i = 0; i < N; i++) {
			Node n = selectedNodes.get(i);
			links[i] = n.getURL();
			Set<String> majorSet = n.MeshMajor;
			Set<String> minorSet = n.MeshMinor;
			majorMap = meshCounter(majorSet, majorMap);
			minorMap = meshCounter(minorSet, minorMap);
		}

		spring.setText("PubMed", links, "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?DB=pubmed");
		tableview.loadMap2(majorMap);
		tableview.loadMap3(minorMap);

		repaint();
	}

	public void setLabelTermByFreq(boolean value)
	{
		labelTermByFreq = value;
		repaint();
	}

	/**
	 * The three doc-label modes are set together. Passing false here turns both centrality and
	 * sigma labeling on, for example.
	 */
	public void setLabelDocByFreq(boolean value)
	{
		labelDocByFreq = value;
		labelDocByCentrality = !value;
		labelDocBySigma = !value;
		repaint();
	}


	public void setLabelPivotalTerm(boolean value)
	{
		labelPivotalTerm = value;
		repaint();
	}


	/**
	 * Passing false turns both sigma and frequency labeling on.
	 */
	public void setLabelDocByCentrality(boolean value)
	{
		labelDocByCentrality = value;
		labelDocBySigma = !value;
		labelDocByFreq = !value;
		repaint();
	}


	/**
	 * Passing false turns both centrality and frequency labeling on.
	 */
	public void setLabelDocBySigma(boolean value)
	{
		labelDocByCentrality = !value;
		labelDocBySigma = value;
		labelDocByFreq = !value;
		repaint();
	}


	public void setUniformedDocLabel(boolean value)
	{
		uniformedDocLabel = value;
		repaint();
	}

	public void setClusterLabelPlacementOn(boolean choice)
	{
		clusterLabelPlacementOn = choice;
		repaint();
	}


	public void setWaitingTime( long t )
	{
		waiting_time = t;
	}

	public long getWaiting_time()
	{
		return waiting_time;
	}


	/**
	 * Turns the term t-cs display on or off.
	 */
	public void setTermTcOn(boolean value)
	{
		termTcOn = value;
		repaint();
	}

	/**
	 * Whether the term t-cs display is on.
	 */
	public boolean getTermTcOn()
	{
		return termTcOn;
	}


	/**
	 * Whether convex hulls are filled.
	 */
	public boolean getFillConvex()
	{
		return FillConvex;
	}


	/**
	 * Enables filling of convex hulls.
	 */
	public void setFillConvex(boolean foo)
	{
		FillConvex = foo;
	}

	public void setDocTcOn(boolean value)
	{
		docTcOn = value;
		repaint();
	}

	public boolean getDocTcOn()
	{
		return docTcOn;
	}


	public void setSnapshot(boolean foo)
	{
		Snapshot = foo;
	}

	public void setSquareShape(boolean value)
	{
		squareShape = value;
		repaint();
	}

	public boolean getSquareShape()
	{
		return squareShape;
	}


	public void setMaxIteration(int max)
	{
		// The iteration limit never drops below 500. For example, 300 becomes 500 and 800 stays
		// 800.
		if (max > 500) {
			maxIterations = max;
		} else {
			maxIterations = 500;
		}
		repaint();
	}


	public int getMaxIteration()
	{
		return maxIterations;
	}

	
	/**
	 * Q for GraphPanel
	 *  
	 */
	public void setModularity( float q )
	{
		Q = q;
	}
	
	
	public void setSilhouettes( float [] s )
	{
		silhouette = s;
	}
	
	/**
	 * The silhouette array is indexed by cluster ID. Any exception, such as an ID past the end of
	 * the array, is logged and stops the remaining updates.
	 */
	public void updateClusterInfoMap_Silhouette()
	{
		if( silhouette == null )
			return;
		try
		{
			Iterator it = cluster_info_map.keySet().iterator();
			while ( it.hasNext() )  
			{
				Integer key = (Integer) it.next();
				ClusterInfo ci = cluster_info_map.get(key);
				ci.setSilhouette(silhouette[key.intValue()]);
				cluster_info_map.put(key,ci);
			}
		}catch(Exception x )
		{
			System.err.println("GraphPanel(5907): "+x.getMessage() );
		}
	}

	public void setBorderDampingFactor(int d)
	{
		borderDampingFactor = d;
		repaint();
	}

	public int getBorderDampingFactor()
	{
		return borderDampingFactor;
	}


	public void setLayoutScale(float s)
	{
		layoutscale = s;
		repaint();
	}

	public double getLayoutScale()
	{
		return layoutscale;
	}


	public void toggleEqualLength()
	{
		EqualLength = !EqualLength;
	}

	public void setEqualLength(boolean value)
	{
		EqualLength = value;
	}
	
	public boolean IsEqualLength()
	{
		return EqualLength;
	}

	public void setAlpha(float a)
	{
		alpha = a;
	}


	public float getAlpha()
	{
		return alpha;
	}
	

	public void initKKLayout()
	{
		// not implemented yet
	}

	public void setRenderCluster( boolean b )
	{
		RenderCluster = b;
	}

	public boolean getRenderCluster()
	{
		return RenderCluster;
	}
	
	public void setRenderByVector( int type )
	{
		// PageRank is computed on first use and cached in _PageRank. Later switches back to type 2
		// reuse it.
		RendererVectorType = type;
		// type 2 renders by PageRank, computed once on demand
		if(RendererVectorType == 2 && _PageRank == null )
		{
			setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
			_PageRank = getPageRank();
			for(int i=0; i<nnodes; i++)
			{
				Node n = (Node) nodesVec.get(i);
				// Node IDs must parse as integers that index into the PageRank array.
				int id = Integer.parseInt(n.getID());
				n.setPageRank( _PageRank[id] );
				nodesVec.set(i, n);
			}
			setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
		}
	}
	

	/**
	 * Serialize the GraphPanel.
	 *
	 * @param BatchMode save to the default file without asking
	 * 
	 */
	public void saveLayout(boolean BatchMode)
	{
		FileOutputStream out;
		File f; 
		String projectHomePath = Spring.currentProject.getProjectHomePath();
		// The default name encodes the graph size. For example, 120 nodes and 340 edges give
		// v120e340.viz in the project home.
		f = new File(projectHomePath+File.separator+"v"+nnodes+"e"+nedges+".viz");
		
		// In batch mode no dialog is shown, and the default file is overwritten.
		if( ! BatchMode )
		{						
			JFrame window = new JFrame();
			window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);	
			JFileChooser jfc = new JFileChooser(projectHomePath, new WindowsAltFileSystemView());
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jfc.setFileFilter(new FileChooserFileTypeFilter(".viz", "SolveNor Visualization", true));
			jfc.setSelectedFile(new File(projectHomePath+File.separator+"v"+nnodes+"e"+nedges+".viz"));
			int selection = jfc.showSaveDialog(window);
			if (selection == JFileChooser.CANCEL_OPTION){
				JOptionPane.showMessageDialog(window, "The save operation is incomplete!");						
				window.dispose();
				return;
			}
			f = jfc.getSelectedFile();
		}
		
		// A write error is only logged, so a partly written file may remain.
		try {
			out = new FileOutputStream(f);				
			ObjectOutputStream s = new ObjectOutputStream(out);
			spring.getNodeSummary_model();
			spring.getCitersSummary_model();
			Layout layout = new Layout( this );
			s.writeObject(layout);
			s.flush();
			s.close();
			out.close();
		} catch (IOException ioe) {			
			System.err.println("GraphPanel(5544): "+ioe.getMessage());
		} 
	}


	/**
	 * Serialize the GraphPanel together with the summary table models,
	 * then export the network in Pajek format.
	 */
	public void saveLayoutPlus()
	{
		DefaultTableModel nTableModel = null;
		DefaultTableModel cTableModel = null;
		FileOutputStream out;
		File f;

		JFrame window = new JFrame();
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		String projectHomePath = Spring.currentProject.getProjectHomePath();
		JFileChooser jfc = new JFileChooser(projectHomePath, new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".layout", "SolveNor Layout", true));
		jfc.setSelectedFile(new File(projectHomePath+File.separator+"v"+nnodes+"e"+nedges+".layout"));
		int selection = jfc.showSaveDialog(window);
		if (selection == JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(window, "The save operation is incomplete!");						
			window.dispose();
			return;
		}
		f = jfc.getSelectedFile();

		//Export Layout
		try {
			out = new FileOutputStream(f);				
			ObjectOutputStream s = new ObjectOutputStream(out);
			//Get the node summary tableModel 
			nTableModel = spring.getNodeSummary_model();
			cTableModel = spring.getCitersSummary_model();
			// The table models go into the serialized layout along with the panel state.
			Layout layout = new Layout( this );
			layout.addTableModels(nTableModel, cTableModel);
			s.writeObject(layout);
			s.flush();
			s.close();
			out.close();
		} catch (IOException ioe) {			
			System.err.println("GraphPanel(5584): "+ioe.getMessage());
		} 

		// The Pajek export runs even if the layout write failed. It goes to the project home, not
		// to the chosen file.
		PajekNetworkFormat.exportPajek(false, mat, tops, nnodes, nedges, projectHomePath);
	}// end of saveLayoutPlus()
	

	/**
	 *  Writes the shown nodes and edges to a file.
	 */
	public void saveContentData()
	{
		FileWriter out;
		File f;
		BufferedWriter bw;

		JFrame window = new JFrame();
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);	
		String defaultPath = Spring.currentProject.getProjectHomePath();
		JFileChooser jfc = new JFileChooser(defaultPath, new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".net", "Pajek .net format", true));
		jfc.setSelectedFile(new File(defaultPath+File.separator+"untitled.net"));
		
		int selection = jfc.showSaveDialog(window);
		if (selection == JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(window, "The save operation is incomplete!");						
			window.dispose();
			return;
		}
		f = jfc.getSelectedFile();
		
		try {
			out = new FileWriter(f);				
			bw = new BufferedWriter( out );
			// The lengths come from the list sizes, not from nnodes or nedges.
			int N = nodesVec.size();
			
			// Layout of the file: a header line, one line per node, then "###Edges" with the edge
			// count, then "from, to, sim" per edge.
			bw.write( Node.toStringHeader("\t")+"\n");
			for(int i=0; i<N; i++)
			{
				Node n = nodesVec.get(i);
				
				bw.write(n.toString()+"\n");
			}
			
			N = edgesVec.size();
			bw.write("###Edges\t"+N+"\n");
			for(int i=0; i<N; i++)
			{
				Edge e = edgesVec.get(i);
				bw.write(e.from+", "+e.to+", "+e.sim+"\n");
			}
			
			bw.flush();
			out.flush();
			bw.close();
			out.close();
		} catch (IOException ioe) {			
			ioe.printStackTrace();
		} 
		
	}// end of saveContentData()
}
