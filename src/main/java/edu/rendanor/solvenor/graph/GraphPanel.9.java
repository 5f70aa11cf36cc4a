package edu.rendanor.solvenor.graph;

import Jama.SingularValueDecomposition;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.metrics.EdgeChange;
import solvenor.text.CiterInfo;
import solvenor.text.LabelTextItem;
import solvenor.text.Labeling;
import solvenor.text.SVD;
import solvenor.text.lsa.Composite;
import solvenor.text.lsa.LSA;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.util.Search;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class GraphPanel extends ZoomablePanel
		implements Serializable, Runnable, MouseListener, MouseMotionListener {

	// various control variables
	// Toggles between variable-width and fixed-width labeling. Default is not
	// proportional, so labels will have a fixed width.
	boolean proportionalFont = false;
	boolean LegendOn = true;
	Labeling labeling;
	int[][] partition;
	Signature signature;
	public boolean IsStopped = false;
	public boolean Motion = true;
	int ClusterLabelType;
	double currentStress = 1.0;
	double lastStress = 1.5;
	int step = 0;
	String selectedRepository;
	AffineTransform scaleAT;
	ArrayList<Node> selectedNodes;

	Spring spring;
	public SparseDoubleMatrix2D mat;
	public int nnodes, nedges;
	/** record nodes here */
	public ArrayList<Node> nodesVec = new ArrayList<Node>();
	/** lookup table from node ID to node index. */
	public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();
	/** record edges here */
	public ArrayList<Edge> edgesVec = new ArrayList<Edge>();

	public Thread relaxer;
	int dpi = 1;

	/**
	 * These fields are static, so every panel shares one width and height and the most recent
	 * start() sets them.
	 */
	static int width, height;

	boolean ShowClusterLabels;
	boolean ShowConvexHull;
	boolean ShowCircle;

	Map<Integer, ClusterInfo> cluster_info_map;
	int stepsToStretchStop;
	private float xMax, xMin, yMin, yMax;
	Node pick;

	/**
	 * Returns the node with the given ID.
	 *
	 * @param key - a string object representing the ID of a node
	 * @return if there is a node found, return the node; otherwise <code>null</code>
	 *         is returned
	 */
	public Node getNodeByKey(String key) {
		Node n = null;
		// An unknown key returns null. The index stored in nodeID_lookup must match the node's
		// position in nodesVec.
		if (nodeID_lookup.containsKey(key)) {
			n = nodesVec.get(nodeID_lookup.get(key));
			return n;
		}
		return n;
	}

	private void savePNG(BufferedImage image, boolean BatchMode) {
		String defaultPath = Spring.currentProject.getProjectHomePath();
		String pruning = "net";

		if (signature.isPruneWithPF())
			pruning = "pf";
		if (signature.isPruneWithMST())
			pruning = "mst";
		String range = signature.getBegin() + "-" + signature.getEnd();
		// MST overrides PF when both flags are set. The name comes out as, for example,
		// "mst_B-E_v120_e300.png" for 120 nodes and 300 edges.
		String pngFilename = pruning + "_" + range + "_v" + nnodes + "_e" + nedges + ".png";
		File pngFile = new File(defaultPath + File.separator + pngFilename);
		try {
			if (!BatchMode) {
				JFileChooser jfc = new JFileChooser(defaultPath);
				jfc.setDialogTitle("Specify an Image File (*.png) to Save");
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				jfc.setFileFilter(new FileChooserFileTypeFilter(".png", "PNG Images", true));
				jfc.setSelectedFile(pngFile);

				int selection = jfc.showSaveDialog(null);
				// Only CANCEL_OPTION aborts here. Any other result writes to the selected file.
				if (selection == JFileChooser.CANCEL_OPTION) {
					JOptionPane.showMessageDialog(null, "The save operation is canceled!");

					repaint();
					return;
				}
				pngFile = jfc.getSelectedFile();
			}
			ImageIO.write(image, "png", pngFile);

			repaint();

		} catch (IOException ioe) {
			// Write failures are only printed, and the method returns normally.
			System.err.println("GraphPanel(4813): " + ioe.getMessage());
		}

	}

	/**
	 * Goes through all pairs of clusters and resolves collisions between them to
	 * avoid overlapping clusters.
	 */
	public void shift_clusters() {
		if (cluster_info_map == null || partition == null)
			return;
		int num_clusters = partition.length;

		Map<Integer, ClusterInfo> new_cluster_info_map = new HashMap<Integer, ClusterInfo>();

		for (int i = 0; i < num_clusters; i++) {
			for (int j = i + 1; j < num_clusters; j++) {
				ClusterInfo C1 = cluster_info_map.get(new Integer(i));
				ClusterInfo C2 = cluster_info_map.get(new Integer(j));
				// Each pair (i, j) with i < j replaces entry j with C1's collision result against
				// C2. Later pairs read the updated entry, so the order of the loops changes the
				// result. Keys are expected to run from 0 to partition.length - 1.
				cluster_info_map.put(new Integer(j), C1.detectCollision(C2));
			}
		}

		repaint();
	}

	public void start() {

		// The step counter and stress pair are reset to their starting values, with last stress
		// above current stress, before a new layout thread is created.
		step = 0;
		currentStress = 1.0;
		lastStress = 1.5;
		resetDamper();

		nodesVec.trimToSize();
		edgesVec.trimToSize();

		// The thread runs this panel's run(). It is started last, after positions and flags are
		// set.
		this.relaxer = new Thread(this); // the actual layout job running in the
		// separate thread
		getSize();
		width = this.getWidth();
		height = this.getHeight();

		// Bounds start at opposite infinities so the first coordinate compared against them
		// replaces both the minimum and the maximum.
		xMax = Float.NEGATIVE_INFINITY;
		xMin = Float.POSITIVE_INFINITY;
		yMin = Float.POSITIVE_INFINITY;
		yMax = Float.NEGATIVE_INFINITY;
		if (Motion) {
			Node n;
			for (int i = 0; i < nnodes; i++) {
				n = (Node) nodesVec.get(i);
				if (!n.isFixed()) {
					// Nodes that are not fixed start evenly spaced on a circle of radius width/7
					// (and height/7 vertically) around the panel centre. The angle step uses
					// mat.rows(), not nnodes. For example, with width 700 node 0 starts at x = 100
					// + 350 = 450.
					n.x = width * Math.cos(2 * i * Math.PI / mat.rows()) / 7 + (width / 2);
					n.y = height * Math.sin(2 * i * Math.PI / mat.rows()) / 7 + (height / 2);
					nodesVec.set(i, n);
				}
			}
		}

		IsStopped = false;
		ShowConvexHull = false;
		ShowCircle = false;

		// Without a partition, stepsToStretchStop keeps its previous value.
		if (partition != null)
			stepsToStretchStop = 100;

		// The background is black while the layout runs and white after stop().
		spring.setBackgroundColor(Color.black);
		relaxer.start();
	}

	public void stop() {
		IsStopped = true;
		spring.setBackgroundColor(Color.white);
		repaint();
	}

	/**
	 * Turns on or off the display of empirical cluster labels.
	 *
	 * @param foo
	 */
	public void setShowClusterLabels(boolean foo) {
		ShowClusterLabels = foo;
	}

	public void setShowConvexHull(boolean foo) {
		ShowConvexHull = foo;
	}

	public void setShowCircle(boolean foo) {
		ShowCircle = foo;
	}

	private boolean IsExistingEdge(ArrayList<Edge> edges, EdgeChange E) {
		for (Edge e : edges) {
			Node v1 = (Node) nodesVec.get(e.from);
			Node v2 = (Node) nodesVec.get(e.to);
			String k1 = v1.getID();
			String k2 = v2.getID();
			// The key puts the lexicographically smaller ID first, so an edge is found in either
			// direction: IDs "b" and "a" both give "a_b". The match against the change key ignores
			// case.
			String key = k2 + "_" + k1;
			if (k1.compareTo(k2) < 0)
				key = k1 + "_" + k2;
			if (key.equalsIgnoreCase(E.getKey()))
				return true;
		}
		return false;
	}

	public void toggleShowConvexHull() {
		ShowConvexHull = !ShowConvexHull;
	}

	public void toggleShowClusterLabels() {
		ShowClusterLabels = !ShowClusterLabels;
	}

	public void toggleShowCircle() {
		ShowCircle = !ShowCircle;
	}

	public void toggleShowLegend() {
		LegendOn = !LegendOn;
	}

	public void setClusterLabelType(int type) {
		ClusterLabelType = type;

		repaint();
	}

	public int getClusterLabelType() {
		return ClusterLabelType;
	}

	/** SVD stuff */

	/**
	 * Draws the similarity network of citing articles in a given cluster where the similarity is
	 * measured using SVD.
	 */
	public void drawCitingNetworks() {
		// This reads pick.cluster_id before any other check, so a node must already have been
		// picked.
		int id = pick.cluster_id;
		if (labeling == null) {
			JOptionPane.showMessageDialog(null, "Run Clustering: Label All Cluster first and try again.");
			return;
		}

		LabelTextItem[] clusterTextItems = labeling.getCitersInfo();
		LabelTextItem currentClusterItems = null;
		if (clusterTextItems != null)
			currentClusterItems = clusterTextItems[id];
		Map<String, CiterInfo> citers = currentClusterItems.getCiters();
		Iterator it = citers.keySet().iterator();

		int n = citers.size();

		String[] citer_keys = new String[n];
		String[] docs = new String[n];
		String key;
		CiterInfo c;

		// get the term set from current cluster and use it to generate the SVD matrix
		int u = 0;
		while (it.hasNext()) {
			key = (String) it.next();
			c = (CiterInfo) citers.get(key);
			int cites = c.getCites();
			citer_keys[u] = "[" + cites + "] " + c.toString_RefFormat();
			docs[u] = "";
			// The title is repeated once per citation to weight it by cite count. Three cites give
			// the title three times; zero cites leave an empty document.
			for (int i = 0; i < cites; i++)
				docs[u] += c.getTitle() + "\n";
			u++;
		}
		String[] terms = currentClusterItems.getVocabulary();
		SVD svd = new SVD(docs, terms);
		Jama.Matrix X = svd.getMatrix();
		SingularValueDecomposition s = X.svd();
		try {
			Jama.Matrix S = s.getS(); // k by k matrix, diagonal s[i][i]>=s[i+1][i],
			// and s[i][i+1]=0;
			Jama.Matrix U = s.getU();
			Jama.Matrix V = s.getV();

			drawCitingDocNetwork(id, V, S, citer_keys);
			drawCitingTermNetwork(id, U, S, terms);
		} catch (java.lang.ArrayIndexOutOfBoundsException x) {
			System.err.println("GraphPanel(4586): ArrayIndexOutOfBoundsException " + x.getMessage());
		}

	}

	/**
	 * Draws the cluster network in which the edges represent similarity among documents and the
	 * weight of an edge is the similarity based on SVD semantic analysis.
	 *
	 * @param cluster_id   identifier of the cluster
	 * @param V            given V matrix from SVD
	 * @param S            given S vector from SVD
	 * @param labels       document labels of the nodes in the network
	 */
	public void drawCitingDocNetwork(int cluster_id, Jama.Matrix V, Jama.Matrix S, String[] labels) {
		// V·S²·Vᵀ is a square matrix with one row and column per row of V. The labels must have
		// that many entries, in the same order as V's rows.
		Jama.Matrix D = V.times(S.times(S)).times(V.transpose());

		double[][] mat_docs = D.getArray();

		Network net = new Network(mat_docs, labels);
		String title = "Similarity Network of Citing Papers by SVD";
		if (cluster_id >= 0) {
			title += " [Cluster #" + cluster_id + "]";
		}

		net.setTitle(title);
		net.setBackground(new Color(255, 210, 180));
		net.draw();
	}

	/**
	 * Draws the cluster network in which the edges represent similarity among terms and the weights
	 * of the edges are the similarity based on SVD semantic analysis.
	 *
	 * @param cluster_id   identifier of the cluster
	 * @param U            given U matrix from SVD
	 * @param S            given S vector from SVD
	 * @param labels       term labels of the nodes in the network
	 */
	public void drawCitingTermNetwork(int cluster_id, Jama.Matrix U, Jama.Matrix S, String[] labels) {
		// U·S²·Uᵀ is square with one row per row of U, so the labels must line up with U's rows.
		Jama.Matrix T = U.times(S.times(S)).times(U.transpose());
		double[][] _mat = T.getArray();
		Network net = new Network(_mat, labels);
		String title = "Similarity Network of Citing Terms by SVD";
		if (cluster_id >= 0) {
			title += " [Cluster #" + cluster_id + "]";
		}
		net.setTitle(title);

		net.setBackground(new Color(204, 255, 153));
		net.draw();

	}

	/** VSM stuff */

	/**
	 * Draws the VSM-based term similarity network where the VSM weights of terms in all clusters are
	 * used uniformly.
	 */
	public void drawNetworkOfAllClustersVSM() {
		if (labeling == null) {
			JOptionPane.showMessageDialog(null, "Run Clustering: Label All Clusters and try again.");
			return;
		}

		int numOfClusters = labeling.getNumOfClusters();

		SparseDoubleMatrix2D _mat = labeling.getTermSimilarityMatrix();
		ArrayList<String> terms = labeling.getVectorOfTerms();

		Network vsm_term_net = new Network(_mat, terms);
		vsm_term_net.setTitle("Term Similarity Network (VSM)");
		vsm_term_net.draw();
	}

	/**
	 * Lists LSA-ranked terms for clusters.
	 *
	 * @return a string representing LSA-ranked terms for clusters
	 */
	public String listLSARankedClusterTerms() {
		if (labeling == null) {
			JOptionPane.showMessageDialog(null, "Run Clustering: Label All Clusters and try again.");
			return null;
		}

		LabelTextItem item = null;
		LabelTextItem[] citers_from_cluster = labeling.getCitersInfo();
		// Clusters are numbered by their position in this array, and the output uses the same
		// index.
		int num_citers = citers_from_cluster.length;
		String[] lsa_features = new String[num_citers];

		for (int i = 0; i < num_citers; i++) {
			item = citers_from_cluster[i];
			Map<String, CiterInfo> citers = item.getCiters();
			ArrayList<Composite> array = new ArrayList<Composite>();

			Iterator it = citers.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				CiterInfo c = (CiterInfo) citers.get(key);

				Composite cmp = new Composite(c.getKey(), c.getTitle().toLowerCase());
				array.add(cmp);
			}

			int m = array.size();
			Composite[] DOCS = new Composite[m];
			for (int j = 0; j < m; j++)
				DOCS[j] = (Composite) array.get(j);

			// LSA needs at least two documents. Clusters with fewer are marked "\t...", which the
			// footnote below explains.
			if (DOCS.length > 1) {
				LSA lsa = new LSA(DOCS, 0);
				// The results of two ranking calls, with last argument 0 and then 1, are joined
				// with a blank line between them.
				lsa_features[i] = lsa.getRankedTerms(5, 0) + "\n\n" + lsa.getRankedTerms(5, 1);
			} else {
				lsa_features[i] = "\t...";
			}

		}
		StringBuilder buf = new StringBuilder();
		buf.append("Cluster ID\tSelected Terms\n\n");
		for (int i = 0; i < num_citers; i++) {
			buf.append("Cluster #" + i + "\n");
			buf.append(lsa_features[i] + "\n\n");
		}
		buf.append("* Clusters with ... means that the data is too sparse to select meaningful features.\n");

		return buf.toString();
	}

	public boolean getProportionalFont() {
		return proportionalFont;
	}

	public void setProportionalFont(boolean proportionalFont) {
		this.proportionalFont = proportionalFont;
	}

	@SuppressWarnings("unused")
	public void drawNetworkOfAllClustersSVD() {
		if (labeling == null) {
			JOptionPane.showMessageDialog(null, "Run Clustering: Label All Clusters and try again.");
			return;
		}
		ArrayList<String> terms = labeling.getVectorOfTerms();
		LabelTextItem item = null;
		Map<String, CiterInfo> master = new HashMap<String, CiterInfo>();

		LabelTextItem[] citers_from_cluster = labeling.getCitersInfo();
		int num_citers = citers_from_cluster.length;

		for (int i = 0; i < num_citers; i++) {
			item = citers_from_cluster[i];
			Map<String, CiterInfo> citers = item.getCiters();
			Iterator it = citers.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				CiterInfo c = (CiterInfo) citers.get(key);
				int cites = c.getCites();
				if (master.containsKey(key)) {
					c = citers.get(key);
					int citesM = c.getCites();
					c.setCites(cites + citesM);
				}

				master.put(key, c);
			}
		}

		int size = master.size();
		String[] docs = new String[size];
		String[] labels = new String[size];

		Iterator it = master.keySet().iterator();
		ArrayList<Composite> array = new ArrayList<Composite>();
		int i = 0;
		// The i < size check keeps the loop from writing past docs and labels.
		while (it.hasNext() && i < size) {
			String key = (String) it.next();
			CiterInfo c = (CiterInfo) master.get(key);
			labels[i] = c.toString_RefFormat();

			String title = c.getTitle().toLowerCase();
			if (title == null) {
				System.err.println("GraphPanel(4776): title==null\tkey=" + key);
				continue;
			}

			Composite cmp = new Composite(c.getKey(), title);
			array.add(cmp);

			// Repeat encoding papers based on their cite counts
			int n = c.getCites();
			docs[i] = "";
			for (int k = 0; k < n; k++)
				docs[i] += title + " ";
			i++;
		}

		int m = array.size();
		Composite[] DOCS = new Composite[m];
		for (int j = 0; j < m; j++)
			DOCS[j] = (Composite) array.get(j);

		LSA lsa = new LSA(DOCS, 0);
		if (lsa == null)
			return;
		lsa.paint2D(lsa.getLabels(), 0, "(0, 1)");

		Jama.Matrix S2 = lsa.getSk();
		Jama.Matrix U2 = lsa.getUk();
		Jama.Matrix V2 = lsa.getVk();
		int id = -1;

		drawCitingDocNetwork(id, V2, S2, lsa.getPapers());
		drawCitingTermNetwork(id, U2, S2, lsa.getTerms());
	}

	/**
	 * Draws a thick line between two points.
	 *
	 */
	public void drawThickLine(boolean Use2D, Graphics g, Color c, int x1, int y1, int x2, int y2,
			int thickness, float _alpha) {

		// The absolute extents decide whether the line is mostly horizontal. Parallel copies are
		// offset across that direction.
		int height0 = y2 - y1;
		if (height0 < 0)
			height0 = -height0;
		int width0 = x2 - x1;
		if (width0 < 0)
			width0 = -width0;
		boolean mostlyHorizontal = width0 > height0;

		if (Use2D) {
			// use this method if the g is Graphics2D so the transparency of lines can
			// be controlled.
			Graphics2D gg = (Graphics2D) g;
			// This composite stays set on the Graphics2D after the method returns and affects
			// later drawing with the same context.
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _alpha));
			gg.setColor(c);
			for (int i = 0; i < thickness; i++) {
				if (mostlyHorizontal)
					gg.drawLine(x1, y1 + i - (thickness / 2), x2, y2 + i - (thickness / 2));
				else
					gg.drawLine(x1 + i - (thickness / 2), y1, x2 + i - (thickness / 2), y2);
			}
			// round off the ends
			gg.fillOval(x1, y1, thickness, thickness);
			gg.fillOval(x2, y2, thickness, thickness);
			return;
		}
		g.setColor(c);
		for (int i = 0; i < thickness; i++) {
			if (mostlyHorizontal)
				g.drawLine(x1, y1 + i - (thickness / 2), x2, y2 + i - (thickness / 2));
			else
				g.drawLine(x1 + i - (thickness / 2), y1, x2 + i - (thickness / 2), y2);
		}
		// round off the ends
		g.fillOval(x1, y1, thickness, thickness);
		g.fillOval(x2, y2, thickness, thickness);
	}

	/**
	 * Transforms the pixel coordinate <code>(x, y)</code> to that under the global information
	 * coordinate system and return the transformed coordinate information represented by the
	 * <code>Point2D</code> object.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @return a <code>Point2D</code> object holding the transformed coordinate
	 */
	public Point2D getInverted(int x, int y) {
		Point2D.Float p1 = new Point2D.Float(x, y);
		Point2D.Float p2 = new Point2D.Float();
		try {
			// This maps a screen pixel back into layout space, then scales it by dpi and truncates
			// it to whole units. If the transform cannot be inverted, the error is logged and the
			// returned point stays (0, 0).
			p2 = (Point2D.Float) scaleAT.inverseTransform(p1, p2);
			// map back to normal DPI
			p2.x = (int) (dpi * p2.getX());
			p2.y = (int) (dpi * p2.getY());
		} catch (NoninvertibleTransformException ex) {
			Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
		return p2;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		if (SwingUtilities.isLeftMouseButton(e)) {

			this.addMouseMotionListener(this);
			// The nearest node by squared distance is picked with no radius limit, so any click
			// selects some node whenever nnodes > 0. If there are no nodes, pick keeps the node
			// from an earlier click.
			double bestdist = Double.MAX_VALUE;
			// (x, y) is the location of the point mouse clicks on the screen.
			// Due to dpi, (x, y) is related by (dpi*x, dpi*y) in the actual plot.
			// We have to convert the space on the screen to that of information plot by
			// scaleAT
			Point2D p2 = getInverted(e.getX(), e.getY());
			int x = (int) p2.getX();
			int y = (int) p2.getY();
			for (int i = 0; i < nnodes; i++) {
				Node n = (Node) nodesVec.get(i);
				double dist = (n.x - x) * (n.x - x) + (n.y - y) * (n.y - y);
				if (dist < bestdist) {
					// find the closest node in the surrounding area
					pick = n;
					bestdist = dist;
				}
			}

			if (pick == null) {
				System.err.println("Nothing to show. Lower the thresholds and try again.");
				return;
			}

			if (e.getClickCount() > 1) {

				// selectedNodes holds only this pick while the search runs and is emptied
				// afterwards. The repository name must match exactly, including case.
				selectedNodes.add(pick);
				if (selectedRepository != null && selectedRepository.equals("PubMed")) {
					pubmedSearch(selectedNodes);
				}
				if ("ACM Digital Library".equals(selectedRepository)) {
					new Search(selectedNodes, "ACM DL", spring);
				}

				selectedNodes.clear();

			}
			repaint();

		}
		e.consume();
	}

}
