package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.ctsa.Category;
import solvenor.metrics.EdgeChange;
import solvenor.text.Labeling;
import edu.rendanor.solvenor.basemap.Journal;
import edu.rendanor.solvenor.data.pubmed.PubMed;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.Animator;
import edu.rendanor.solvenor.gui.AnnotationView;
import edu.rendanor.solvenor.gui.Marquee;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.net.WebSearch;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Panel that lays out and renders a network of nodes and edges.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 8000L;
	/**
	 * Upper bound on the number of nodes a network may have.
	 */
	public static final int MaximumNetworkSize = 10000000;

	/**
	 * Values for RendererVectorType, choosing which per-node measure drives rendering.
	 */
	public static final int RenderDefault = 0;
	public static final int RenderUniform = 1;
	public static final int RenderPageRank = 2;
	public static final int RenderBetweennessCentrality = 3;
	public static final int RenderEigenvectorCentrality = 4;
	public static final int RenderSigma = 5;
	public static final int RenderWOSTC = 6;

	int RendererVectorType = RenderDefault;

	boolean FirstTime = true;

	public boolean Monochrome = false;

	public boolean RenderCluster = false;

	boolean UseStraightLine = true;

	boolean CiteSeerDone = false;

	boolean LoosenClusters = false;

	boolean ExportClusterInfo = true;

	boolean LoadClusterInfoToDB = false; // default => false

	boolean ShowLabelOutline = true;

	boolean proportionalFont = false; // default => false.

	double MeanWeakTieStrength = 0;

	boolean LegendOn = true;

	Labeling labeling;
	int[][] partition = null;
	float Q = 0f;
	float[] silhouette; // silhouette widths
	int clusterLabelSizeMin = 5;
	int clusterLabelSizeMax = 50;

	Signature signature;

	Map<String, Map<String, Integer>> Word_Cluster_map = new HashMap<String, Map<String, Integer>>();

	private float alpha;

	public boolean ShowCitationGrowthRate = true; //default true
	public boolean IsStopped = false;
	public boolean SpotLight = false;
	public boolean Motion = true;

	int ClusterLabelType;
	int ClusterLabelSource;

	// Relaxer Stuff
	private int maxIterations = 8000;

	Map<String, Category> ctsaLabels;
	boolean CSTA_Category = true;

	// Filter Stuff
	boolean filterOn = false; // default false
	ArrayList<String> filterVec = null;

	public boolean modeA = true;

	int borderDampingFactor = 5;

	boolean EqualLength = true;

	int relaxerLevel = 50;
	/**
	 * Stress fraction at which relaxation counts as settled; 0.01 means 1%.
	 */
	double stressThreshold = 0.01; // default 0.01 <=> 1%
	double currentStress = 1;
	/**
	 * Starts above currentStress so the two values do not begin equal.
	 */
	double lastStress = 1.5;
	double stability = 0.0000001;

	int step = 0;

	final static boolean GHOST = false;

	String selectedRepository;

	boolean labelKeyTermsOnly;
	boolean layoutTimeZone;

	boolean labelTermByFreq = false;
	boolean labelDocByFreq = false;

	boolean termTcOn = false;
	boolean docTcOn = false;

	boolean squareShape = true;
	boolean labelPivotalTerm = true;

	boolean labelDocByCentrality = true;
	boolean labelDocBySigma = false;
	boolean uniformedDocLabel = true;

	ArrayList<edu.rendanor.solvenor.time.Interval> intervals;

	public double zoomFactor = 1;
	int currentX = 0;
	int currentY = 0;

	int previousX = 0;
	int previousY = 0;
	int centerX = 200;
	int centerY = 150;

	int shiftX = 0;
	int shiftY = 0;

	float scaleX = 1;
	float scaleY = 1;

	float centroidX = 0;
	float centroidY = 0;

	AffineTransform aT;
	AffineTransform scaleAT;
	AffineTransform translateAT;

	Marquee marquee = new Marquee();
	boolean MarqueeOn = false;

	ArrayList<Node> selectedNodes;

	TableView tableview = null;

	// Matrix stuff
	double layoutscale; // set to 100 in the constructor

	int periodID;
	int tz;

	int size; // size - matrix size (number of records)
	SparseDoubleMatrix2D timed;

	ColorPair[] colormaps;
	Color simColor = Color.blue;
	Spring spring;

	public SparseDoubleMatrix2D mat;
	public float threshold_ccv;

	public int nnodes;
	public int nedges;
	public ArrayList<Node> nodesVec = new ArrayList<Node>();

	public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();

	public ArrayList<Edge> edgesVec = new ArrayList<Edge>();

	/**
	 * Maps a node key to its position in nodesVec.
	 */
	public Map<String, Integer> nodeIndexLookUp = new HashMap<String, Integer>(); // which node is at which spot

	/**
	 * Static, so the flag is shared by every panel instance.
	 */
	static boolean IsCompositeSet = false;

	float[] citations;
	public Article[] tops;

	// Relaxer thread.
	public Thread relaxer;
	boolean stress;
	boolean random;
	boolean ShowSim = false; // default ShowSim==false;

	boolean Snapshot; // default Snapshot == false

	int scale;

	int termLabelThreshold;
	int docLabelThreshold;

	int termFontSizeScale;
	int docFontSizeScale;

	DecimalFormat myFormatter;

	boolean touchgraph = true;

	private double damper = 1D;

	private boolean damping = true;
	private double motionRatio = 0D;
	private double lastMaxMotion = 0D;
	private double maxMotion = 0D;
	private double rigidity = 1D;
	private double newRigidity = 0.5D;

	int termNodeSizeScale;
	int docNodeSizeScale;

	Map<String, ColorPair> year2color;

	boolean PrintToImage;

	int dpi = 1;

	public double[] centrality;
	public double[] eigenvector_centrality;
	public double[] _PageRank;

	static int width;
	static int height;

	public static boolean PubMedRunning = false;

	PubMed pubmed;
	Thread pubmedThread;

	public boolean ShowPublicationType = false;
	int rcCounter;
	int cCounter;
	int mCounter;
	boolean EBMCount;

	Animator animator;
	Thread animation;

	JPopupMenu popup;
	JMenuItem[] popupItems;

	JMenuItem[] searchPopupItems;

	JMenuItem searchPopup;

	final String[] popupNames = new String[] { "Citation History", "Label the Node", "Clear the Label",
			"Bookmark the Node", "Annotate the Node", "Clear the Bookmark", "Clear the Annotation", "Open DOI",
			"Google Scholar", "Google Patents", "PubMed", "ACM DL", "Supreme Court", "CiteSeer",
			"List Cluster Members", "List Citing Papers to the Cluster", "Draw Similarity Networks (LSA)",
			"Hide Node", "Hide Cluster", "Restore Hidden Nodes", "Add to the Exclusion List",
			"Add to the Alias List (Primary)", "Add to the Alias List (Secondary)" };

	final String[] searchPopupNames = new String[] { "Google Scholar", "PubMed" };

	Set<String> removalSet;
	Set<String> hiddenClusterLabelSet;

	int animationFrame;
	Interval currentFrameInterval;

	Node AliasPrimary;
	Node AliasSecondary;

	/* selection of rectangles of papers/terms or cluster alias */
	int mouseDownX;
	int mouseDownY;
	int mouseDX;
	int mouseDY;

	// Spot light stuff
	Placement placement;
	Color backgroundColor;

	Color textColor;
	Color wordColor;
	Color articleColor;
	Color clusterLabelColor;

	boolean UseEntropy;
	boolean UseRelativeEntropy;
	boolean UseInfoBias;

	boolean EntropyLoaded;
	boolean RelativeEntropyLoaded;
	boolean InfoBiasLoaded;

	// entropy results
	TreeMap<String, String> entropy_map;

	// show cluster id or cluster label !!!
	boolean ShowClusterIDs;
	boolean ShowClusterLabels;
	boolean ShowConvexHull;
	boolean ShowCircle;

	Map<Integer, ClusterInfo> cluster_info_map;

	/**
	 * Values for currentView.
	 */
	public static final int ClusterView = 0;
	public static final int TimelineView = 1;
	public static final int TimezoneView = 2;
	public static final int OverlayView = 3;

	int min_terms = 1;
	int max_terms = 4;

	int currentView;

	long waiting_time;

	ArrayList<String> ClusterTableRows;
	int stepsToStretchStop;

	Color nodeFillColor;
	Color nodeOutlineColor;

	AnnotationView av;

	// bookmarks
	Set<String> bookmarks;

	private float xMax;
	private float xMin;
	private float yMin;
	private float yMax;

	private ArrayList<EdgeChange> edgesChanged;

	private boolean PrintToImageBatch = false;

	static String mode = "default";

	private Color dashedLineColor = Color.red;
	private Color solidLineColor = Color.magenta;

	boolean ShowDashedLine = true;
	boolean ShowSolidLine = true;

	private Map<String, EdgeChange> net_layers_map;

	private int net_layers = 0;

	private boolean overlay_label;

	private HashMap<String, Journal> supernodes;

	private boolean FillConvex;

	private double fisheyeDistortion;

	private Color labelOutlineColor = Color.white;

	private boolean clusterLabelPlacementOn = false;

	Node pick;
	boolean pickfixed;

	WebSearch web;

	/**
	 * Sets only the matrix and display defaults; spring, config-derived fields and the centrality
	 * arrays stay unset with this constructor.
	 */
	public GraphPanel(SparseDoubleMatrix2D mat) {
		ShowClusterIDs = false;
		ShowConvexHull = false;
		ShowClusterLabels = false;
		ShowCircle = false;
		Snapshot = false;
		stepsToStretchStop = 6;
		waiting_time = 1200L;
		cluster_info_map = null;
		ClusterLabelSource = 0;
		ClusterLabelType = ClusterInfo.NoLabel;
		overlay_label = true;
		wordColor = new Color(155, 0, 0);
		articleColor = Color.black;
		clusterLabelColor = new Color(204, 0, 0);
		nodeFillColor = Color.orange;
		nodeOutlineColor = Color.white;
		this.av = new AnnotationView(this.signature.getProjectHomePath());
		this.mat = mat;
		// Called only after mat is assigned, so it sees the supplied matrix.
		this.start();

	}
	
	/**
	 * Copies layout inputs from config and takes the screen size once, so a later screen change
	 * does not resize the layout.
	 */
	public GraphPanel(Config config, Spring graph) {
		ShowClusterIDs = false;
		ShowClusterLabels = false;
		ShowConvexHull = false;
		ShowCircle = false;
		Snapshot = false;
		waiting_time = 1200L;
		stepsToStretchStop = 6;
		cluster_info_map = null;
		ClusterLabelSource = 0;
		ClusterLabelType = ClusterInfo.NoLabel;
		overlay_label = true;
		wordColor = new Color(155, 0, 0);
		articleColor = Color.black;
		clusterLabelColor = new Color(204, 0, 0);
		nodeFillColor = Color.orange;
		nodeOutlineColor = Color.white;
		// Starts at ClusterView, but config.currentView replaces it a few lines below.
		currentView = 0;
		alpha = 0.4F;
		UseEntropy = false;
		UseRelativeEntropy = false;
		UseInfoBias = false;
		EntropyLoaded = false;
		RelativeEntropyLoaded = false;
		InfoBiasLoaded = false;

		spring = graph;
		selectedRepository = config.selectedRepository;
		selectedNodes = new ArrayList<Node>();
		// The table is created after selectedNodes so it receives the list rather than null.
		tableview = new TableView(selectedNodes, Node.getColumnHeadings());

		// Static, so every panel shares one width and height and the most recently built panel
		// sets them; a 1920x1080 screen gives 1536 (80%) by 810 (75%).
		width = (int) (this.getToolkit().getScreenSize().getWidth() * 0.80F);
		height = (int) (this.getToolkit().getScreenSize().getHeight() * 0.75);

		// Dividing by 2D then casting truncates toward zero, so an odd width of 1537 gives a
		// centre of 768.
		centerX = (int) (width / 2D);
		centerY = (int) (height / 2D);

		// Previous and current positions start at the centre, so they coincide until something
		// moves them.
		previousX = centerX;
		previousY = centerY;

		currentX = centerX;
		currentY = centerY;

		labelKeyTermsOnly = config.labelKeyTermsOnly;
		currentView = config.currentView;
		intervals = config.intervals;
		layoutscale = 100.0D;
		periodID = config.periodID;
		timed = config.timed;
		// The centrality calls below read this field, so it must be assigned before them.
		this.mat = config.mat;
		this.size = config.size;

		this.citations = config.citations;
		this.tops = config.tops;

		this.colormaps = config.colormaps;
		this.threshold_ccv = config.threshold_ccv;
		// One time zone per colour map, so config.colormaps must be non-null here.
		this.tz = colormaps.length;

		year2color = config.year2color;
		backgroundColor = Color.white;

		// The spring view gets a black background while this panel gets white.
		spring.setBackground(Color.black);

		this.scale = 15;

		// nodeSize: docsize, termsize
		this.termNodeSizeScale = 10;
		this.docNodeSizeScale = 30;
		this.termLabelThreshold = 15;
		this.docLabelThreshold = 15;
		termFontSizeScale = 50;
		docFontSizeScale = 3;

		this.addMouseListener(this);
		// Formats with at most two fractional digits and no leading zero, so 0.456 prints as ".46"
		// and 3.0 as "3".
		this.myFormatter = new DecimalFormat(".##");

		setBackground(Color.white);

		PrintToImage = false;

		// Both centrality arrays are computed once from the matrix taken from config and are not
		// recomputed if the matrix changes later.
		centrality = Centrality.betweenness(mat);
		eigenvector_centrality = Centrality.eigenvectorCentrality(mat);

		this.av = new AnnotationView(this.signature.getProjectHomePath());
	}

}
