/*
 * Builds a drawable network from a sparse similarity matrix, lays it out, and paints it with
 * labels, cluster overlays and a legend. addEdges turns each matrix row into a node in nodesVec
 * and each upper-triangle nonzero cell into an edge in edgesVec. start() then launches a relaxer
 * thread whose run() either loops relax() (repulsion plus spring forces with damping) or applies a
 * one-shot cluster, timeline or timezone arrangement. Clustering fills partition, and labelling
 * fills cluster_info_map. paintComponent reads both, plus removalSet and pick, while the mouse
 * handlers map screen points back through the transform it records. Bookmarks, entropy tables,
 * burst results, alias and exclusion lists are files read from or written to the project home.
 */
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
import solvenor.analytics.LogGenerator;
import com.centerkey.utils.BareBonesBrowserLaunch;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.timeseries.HistoryPlotFrame;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import solvenor.metrics.clustering.slm.Adaptor;
import solvenor.text.LabelTextItem;
import solvenor.util.matrix.SpectralClustererCallable;
import edu.rendanor.solvenor.basemap.BaseMap;
import edu.rendanor.solvenor.util.WordCount;
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.metrics.MutualInfo;
import solvenor.statistics.ContingencyTable;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;
import java.awt.geom.Point2D;
import java.util.Calendar;
import java.util.Collections;
import cern.colt.function.IntIntDoubleFunction;
import java.awt.AlphaComposite;
import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.terms.BurstWord;
import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import solvenor.metrics.PageRank;
import edu.rendanor.solvenor.util.TextFont;
import java.awt.geom.Rectangle2D;
import solvenor.metrics.NetworkModularity;
import edu.rendanor.solvenor.geom.Spline;
import edu.rendanor.solvenor.gui.Arrow;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ConcurrentModificationException;
import java.util.Vector;
import pflp.SolveNorAdaptor;
import pflp.Label;
import pflp.PointFeature;
import Jama.SingularValueDecomposition;
import solvenor.text.CiterInfo;
import solvenor.text.SVD;
import solvenor.text.lsa.Composite;
import solvenor.text.lsa.LSA;
import edu.rendanor.solvenor.util.Search;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;
import edu.rendanor.solvenor.geom.Point3D;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.util.database.Database;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.StringTokenizer;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.util.ColorFactory;
import edu.rendanor.solvenor.viz.Clusters;
import java.awt.event.MouseAdapter;
import java.util.TreeSet;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Panel that lays out and renders a network of nodes and edges.
 *
 * GraphPanel is a JPanel that can graphically draw a given instance of the Spring class.  It also
 * supports scaling and translation (panning), and interaction by mouse.
 *
 * Graph view that holds the nodes, the cluster partition computed from mat, the cluster labels,
 * bookmarks and per-term entropy or information-bias scores read from CSV files in the project
 * home.
 *
 * Panel that lays out and renders the network: cluster, timeline and timezone
 * layouts, centrality, log-likelihood cluster labelling and entropy data.
 *
 * GraphPanel is a display panel handling graphical rendering of a network view
 * in SolveNor.
 *
 * Zoomable view of the network. A left drag moves the nearest node. An Alt drag draws a marquee
 * that selects nodes. A right drag records a drawing point.
 */
@SuppressWarnings("serial")
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 8000L;
	/**
	 * Same value as the id cap that addNode checks before placing a node and attaching its
	 * article.
	 */
	public static final int MaximumNetworkSize = 10000000;

	/**
	 * Node sizing modes stored in RendererVectorType. RenderDefault draws tree rings or cluster
	 * colors. The others size each node by a uniform scale, PageRank, betweenness, eigenvector
	 * centrality, sigma or total citations, in paintNode.
	 */
	public static final int RenderDefault = 0;
	public static final int RenderUniform = 1;
	public static final int RenderPageRank = 2;
	public static final int RenderBetweennessCentrality = 3;
	public static final int RenderEigenvectorCentrality = 4;
	public static final int RenderSigma = 5;
	public static final int RenderWOSTC = 6;

	/**
	 * Changed through setRenderByVector, which also computes PageRank the first time
	 * RenderPageRank is chosen.
	 */
	int RendererVectorType = RenderDefault;

	boolean FirstTime = true;

	/**
	 * When true, edges and tree rings use the rainbow color of their ColorPair, otherwise the blue
	 * mono color. setEnableColor stores the inverse of its argument here.
	 */
	public boolean Monochrome = false;

	/**
	 * When true, paintNode fills each node with its cluster color through renderNodeByCluster
	 * instead of drawing citation tree rings.
	 */
	public boolean RenderCluster = false;

	/**
	 * Edges are drawn as straight lines when true and as spline arcs otherwise; the timeline and
	 * timezone layouts turn it off.
	 */
	boolean UseStraightLine = true;

	/**
	 * Set once fillTitlesWithCiteseer has run, so relax performs the title lookup only on its
	 * first call.
	 */
	boolean CiteSeerDone = false;

	/**
	 * When true, both force loops skip every edge whose length is at least 70% of
	 * MeanWeakTieStrength, which frees the long between-cluster edges.
	 */
	boolean LoosenClusters = false;

	/**
	 * When true, labelSelectedCluster writes each ClusterInfo it builds to the project home.
	 */
	boolean ExportClusterInfo = true;

	/**
	 * When true, labelSelectedCluster collects database rows in ClusterTableRows, and
	 * labelAllClusters loads them in one batch at the end.
	 */
	boolean LoadClusterInfoToDB = false; // default => false

	/**
	 * Chooses outlined text through TextFont.Outline over plain drawString for node, overlay and
	 * cluster labels.
	 */
	boolean ShowLabelOutline = true;

	/**
	 * When true, cluster label fonts scale with the square root of the cluster size instead of
	 * using clusterLabelSizeMax directly.
	 */
	boolean proportionalFont = false; // default => false.

	/**
	 * Mean length of between-cluster edges after linkEnhancement; the LoosenClusters test compares
	 * edge lengths against 0.7 times this value.
	 */
	double MeanWeakTieStrength = 0;

	boolean LegendOn = true;

	/**
	 * Created from partition and reused across calls; it caches per-cluster citer text and ranked
	 * terms.
	 */
	Labeling labeling;
	/**
	 * partition[c] lists the nodesVec positions of the members of cluster c. It stays null until
	 * createPartition, clusterRenderer or reload sets it.
	 */
	int[][] partition = null;
	/**
	 * Network modularity; the legend prints it only when it is greater than zero.
	 */
	float Q = 0f;
	/**
	 * Indexed by cluster id; the legend shows its average, and updateClusterInfoMap_Silhouette
	 * copies each entry into its ClusterInfo.
	 */
	float[] silhouette; // silhouette widths
	int clusterLabelSizeMin = 5;
	int clusterLabelSizeMax = 50;

	/**
	 * Project descriptor used for home and data paths, pruning type, time span and the legend
	 * text.
	 */
	Signature signature;

	/**
	 * Maps word -> (cluster id as a string -> count). labelSelectedCluster accumulates it and
	 * computeLogLikelihoodRatio reads it to build 2x2 tables.
	 */
	Map<String, Map<String, Integer>> Word_Cluster_map = new HashMap<String, Map<String, Integer>>();

	/**
	 * Default composite alpha; drawing code switches to other alphas for outlines and highlights
	 * and then restores this one.
	 */
	private float alpha;

	/**
	 * When on, tree-ring years inside a node's burst are painted red; the setter reruns burst
	 * detection whenever it is turned on.
	 */
	public boolean ShowCitationGrowthRate = true; //default true
	/**
	 * Checked by the relaxer loop and by layoutClusterView; stop() and reaching maxIterations set
	 * it.
	 */
	public boolean IsStopped = false;
	public boolean SpotLight = false;
	/**
	 * The relax loop in run() continues only while this is true, and start() scatters nodes on a
	 * circle only when it is true; reload sets it false.
	 */
	public boolean Motion = true;

	/**
	 * Chooses the cluster label text: 0 and 1 use major labels, 2 the LLR word list, 3 the
	 * mutual-information word.
	 */
	int ClusterLabelType;
	/**
	 * Passed through to Labeling.extractInfo as the text source when a cluster is labelled.
	 */
	int ClusterLabelSource;

	// Relaxer Stuff
	private int maxIterations = 8000;

	/**
	 * Label -> Category read from labels.txt. When present, paintNodeLabel replaces a matching
	 * node label with the category's science or discipline name.
	 */
	Map<String, Category> ctsaLabels;
	/**
	 * Selects getScience over getDiscipline for ctsaLabels replacements.
	 */
	boolean CSTA_Category = true;

	// Filter Stuff
	boolean filterOn = false; // default false
	/**
	 * Upper-cased names. In filter mode only labels whose first or third comma field is in this
	 * list are drawn.
	 */
	ArrayList<String> filterVec = null;

	/**
	 * When true, relax clamps each node's per-step move to 12 units in each axis; when false it
	 * applies the full momentum.
	 */
	public boolean modeA = true;

	/**
	 * Multiplied by relax's margin of 5 to get the border band width; the default 5 gives 25 units
	 * in which motion is damped.
	 */
	int borderDampingFactor = 5;

	/**
	 * When true, the spring force pulls every edge toward 0.9 * layoutscale regardless of its
	 * dissimilarity, and the stress labels measure against layoutscale.
	 */
	boolean EqualLength = true;

	/**
	 * Width of the random horizontal jitter in layoutTimezoneView, and the value the relaxer-level
	 * control reads and writes.
	 */
	int relaxerLevel = 50;
	/**
	 * Stress below this always refreshes the stress field; setStressLevel stores its argument
	 * divided by 1000, so 10 means 0.01.
	 */
	double stressThreshold = 0.01; // default 0.01 <=> 1%
	/**
	 * Starts at 1 with lastStress at 1.5, so the first stress comparison in relax sees an
	 * improvement.
	 */
	double currentStress = 1;
	double lastStress = 1.5;
	/**
	 * Reset to 10 at every relax step, then raised to the largest squared momentum seen in that
	 * step.
	 */
	double stability = 0.0000001;

	int step = 0;

	final static boolean GHOST = false;

	/**
	 * Name of the data source. Double clicks and marquee selections run a search only for the
	 * matching repository, and one repository's labels are shortened to three fields.
	 */
	String selectedRepository;

	boolean labelKeyTermsOnly;
	boolean layoutTimeZone;

	/**
	 * Term labels shown when the citation count reaches the term threshold.
	 */
	boolean labelTermByFreq = false;
	boolean labelDocByFreq = false;

	/**
	 * Show a node's citation count as small gray text above it, for terms and documents
	 * respectively.
	 */
	boolean termTcOn = false;
	boolean docTcOn = false;

	/**
	 * Term node rings are drawn as squares when true and as triangles when false.
	 */
	boolean squareShape = true;
	/**
	 * Term labels shown when 100 times betweenness reaches the term threshold.
	 */
	boolean labelPivotalTerm = true;

	/**
	 * Document labelling modes. The three setters keep exactly one of centrality, sigma and
	 * frequency on when called with true.
	 */
	boolean labelDocByCentrality = true;
	boolean labelDocBySigma = false;
	/**
	 * When true, label fonts use the global font scale; when false, fonts grow with sigma,
	 * centrality or frequency.
	 */
	boolean uniformedDocLabel = true;

	/**
	 * Ordered time slices; an index into this list is the slice id used for edge colors, animation
	 * frames and burst years.
	 */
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

	/**
	 * Fit-to-window scale set by updateCentroid; both always end up equal, so the layout keeps its
	 * aspect ratio.
	 */
	float scaleX = 1;
	float scaleY = 1;

	/**
	 * Layout origin used by paintComponent's translation; updateCentroid puts it 75 units left of
	 * and above the smallest node position.
	 */
	float centroidX = 0;
	float centroidY = 0;

	/**
	 * aT is the transform before painting, restored at the end. scaleAT ends up holding the full
	 * zoom and translate transform, which getInverted uses to map mouse points back.
	 */
	AffineTransform aT;
	AffineTransform scaleAT;
	AffineTransform translateAT;

	Marquee marquee = new Marquee();
	boolean MarqueeOn = false;

	/**
	 * Scratch list shared with the TableView; most callers fill it, hand it on, then clear it.
	 */
	ArrayList<Node> selectedNodes;

	TableView tableview = null;

	// Matrix stuff
	double layoutscale; // set to 100 in the constructor

	/**
	 * Slice to draw. When it equals tz (the number of color maps), each edge's slice comes from
	 * the timed matrix instead.
	 */
	int periodID;
	int tz;

	/**
	 * Stored from the constructor argument; saveContentData2DB loops over this many nodes.
	 */
	int size; // size - matrix size (number of records)
	/**
	 * timed(i, j) holds the slice index in which the pair i, j is linked; it is read only when
	 * periodID == tz.
	 */
	SparseDoubleMatrix2D timed;

	/**
	 * One ColorPair per slice, indexed by an edge's slice id.
	 */
	ColorPair[] colormaps;
	Color simColor = Color.blue;
	/**
	 * Owning window; its iteration, stress, layout-scale and threshold fields are updated from
	 * here.
	 */
	Spring spring;

	/**
	 * Square similarity matrix. Row i becomes node i, and only cells with column > row become
	 * edges.
	 */
	public SparseDoubleMatrix2D mat;
	public float threshold_ccv;

	public int nnodes;
	public int nedges;
	public ArrayList<Node> nodesVec = new ArrayList<Node>();

	/**
	 * Node key -> node ID, with the phrase prefix stripped from term keys. addEdges creates nodes
	 * in row order, so the ID also serves as the nodesVec position.
	 */
	public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();

	public ArrayList<Edge> edgesVec = new ArrayList<Edge>();

	/**
	 * Node ID string -> nodesVec position; getNodeIndex creates the node on a miss.
	 */
	public Map<String, Integer> nodeIndexLookUp = new HashMap<String, Integer>(); // which node is at which spot

	static boolean IsCompositeSet = false;

	/**
	 * Per matrix row citation total; addNode copies it to the node's tc, which sizes rings and
	 * labels.
	 */
	float[] citations;
	/**
	 * Article for each matrix row; a null entry yields a placeholder node keyed "." in addNode.
	 */
	public Article[] tops;

	// Relaxer thread.
	public Thread relaxer;
	/**
	 * When true, each edge is annotated at its midpoint with how far its drawn length is from its
	 * target length.
	 */
	boolean stress;
	boolean random;
	boolean ShowSim = false; // default ShowSim==false;

	/**
	 * In ClusterView, run() uses the GraphML-based layoutClusterView instead of the force relaxer
	 * when this is true.
	 */
	boolean Snapshot; // default Snapshot == false

	int scale;

	int termLabelThreshold;
	int docLabelThreshold;

	int termFontSizeScale;
	int docFontSizeScale;

	/**
	 * Formats edge similarity with two decimals when ShowSim is on.
	 */
	DecimalFormat myFormatter;

	/**
	 * Enables the damper on momentum and the max-motion tracking that damp() uses to slow the
	 * layout down.
	 */
	boolean touchgraph = true;

	/**
	 * damper multiplies every momentum in relax, starting at 1; damp() lowers it as motion
	 * settles, and at 0 nodes stop moving.
	 */
	private double damper = 1D;

	private boolean damping = true;
	/**
	 * motionRatio = lastMaxMotion / maxMotion - 1. Values of 0.001 or less mean motion is not
	 * shrinking, which is when damp() lowers the damper.
	 */
	private double motionRatio = 0D;
	private double lastMaxMotion = 0D;
	private double maxMotion = 0D;
	private double rigidity = 1D;
	private double newRigidity = 0.5D;

	int termNodeSizeScale;
	int docNodeSizeScale;

	/**
	 * Year string -> ColorPair, used to color tree rings and to color uniform or citation-sized
	 * nodes by publication year.
	 */
	Map<String, ColorPair> year2color;

	/**
	 * When set, the next paint renders into an off-screen image at dpi 3 and asks where to save it
	 * as PNG.
	 */
	boolean PrintToImage;

	/**
	 * Multiplier applied to drawing coordinates and font sizes: 1 on screen, 3 while exporting an
	 * image.
	 */
	int dpi = 1;

	/**
	 * Indexed by matrix row; addNode copies entries to nodes, and computeCentrality refreshes the
	 * betweenness values.
	 */
	public double[] centrality;
	public double[] eigenvector_centrality;
	public double[] _PageRank;

	/**
	 * Static and shared by every panel; layouts, placement and the export path rewrite them.
	 */
	static int width;
	static int height;

	public static boolean PubMedRunning = false;

	PubMed pubmed;
	Thread pubmedThread;

	/**
	 * Draws r, c and m markers next to nodes whose publication type mentions randomized, clinical
	 * or meta studies.
	 */
	public boolean ShowPublicationType = false;
	/**
	 * Counts of randomized, clinical and meta publication types, gathered only by the first
	 * nodesTouchUp while EBMCount is true.
	 */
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

	/**
	 * Menu order matters: the last two entries are the alias items that aliasPrimaryPicked and
	 * aliasSecondaryPicked enable and disable by position, and the last one starts disabled.
	 */
	final String[] popupNames = new String[] { "Citation History", "Label the Node", "Clear the Label",
			"Bookmark the Node", "Annotate the Node", "Clear the Bookmark", "Clear the Annotation", "Open DOI",
			"Google Scholar", "Google Patents", "PubMed", "ACM DL", "Supreme Court", "CiteSeer",
			"List Cluster Members", "List Citing Papers to the Cluster", "Draw Similarity Networks (LSA)",
			"Hide Node", "Hide Cluster", "Restore Hidden Nodes", "Add to the Exclusion List",
			"Add to the Alias List (Primary)", "Add to the Alias List (Secondary)" };

	final String[] searchPopupNames = new String[] { "Google Scholar", "PubMed" };

	/**
	 * Node ID strings hidden from painting; edges with either end in the set are skipped as well.
	 */
	Set<String> removalSet;
	/**
	 * Cluster ids whose labels were hidden by "Hide Cluster", so "Restore Hidden Nodes" can show
	 * them again.
	 */
	Set<String> hiddenClusterLabelSet;

	/**
	 * -1 when not animating, otherwise the index of the slice being shown; animate() cycles it
	 * through the intervals.
	 */
	int animationFrame;
	Interval currentFrameInterval;

	/**
	 * Pending alias pair. The secondary pick writes "primary#secondary" to the alias file once
	 * both are set and differ.
	 */
	Node AliasPrimary;
	Node AliasSecondary;

	/* selection of rectangles of papers/terms or cluster alias */
	int mouseDownX;
	int mouseDownY;
	int mouseDX;
	int mouseDY;

	// Spot light stuff
	Placement placement;
	/**
	 * Panel fill color; the legend text uses its RGB inverse so it stays readable.
	 */
	Color backgroundColor;

	Color textColor;
	Color wordColor;
	Color articleColor;
	Color clusterLabelColor;

	/**
	 * Which term-score kind drives term font size. Each Loaded flag makes sure its CSV is read
	 * only once.
	 */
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

	/**
	 * Cluster id -> ClusterInfo; null until labelling. Hull, circle, timeline and label overlays
	 * are painted only when it is non-null.
	 */
	Map<Integer, ClusterInfo> cluster_info_map;

	/**
	 * Values of currentView. View 3 also places nodes on the journal base map and draws
	 * supernodes.
	 */
	public static final int ClusterView = 0;
	public static final int TimelineView = 1;
	public static final int TimezoneView = 2;
	public static final int OverlayView = 3;

	/**
	 * Bounds on how many terms Labeling.extractInfo picks for each cluster label.
	 */
	int min_terms = 1;
	int max_terms = 4;

	int currentView;

	/**
	 * Passed to the GraphMLWriter in layoutClusterView.
	 */
	long waiting_time = 1200;

	/**
	 * Rows collected across a labelAllClusters run for a single database load, then dropped.
	 */
	ArrayList<String> ClusterTableRows;
	/**
	 * Number of layoutClusterView passes, once a partition exists, before the layout stops;
	 * start() raises it to 100 when a partition already exists.
	 */
	int stepsToStretchStop = 6;

	/**
	 * Colors used by renderNodeByValue; drawing a found node sets the fill color to red.
	 */
	Color nodeFillColor = Color.orange;
	Color nodeOutlineColor = Color.white;

	AnnotationView av;

	// bookmarks
	Set<String> bookmarks;

	/**
	 * Bounding box of node positions, computed by updateCentroid and used for the centroid, the
	 * scale and the size of exported images.
	 */
	private float xMax;
	private float xMin;
	private float yMin;
	private float yMax;

	/**
	 * Overlay edges matched to nodes by key at paint time and drawn as arcs above the base
	 * network.
	 */
	private ArrayList<EdgeChange> edgesChanged;

	/**
	 * Like PrintToImage, but the image is saved to the default file name without a dialog.
	 */
	private boolean PrintToImageBatch = false;

	static String mode = "default";

	/**
	 * Overlay colors: dashed for edges whose earlier similarity was 0, solid for the rest, unless
	 * network layers are loaded.
	 */
	private Color dashedLineColor = Color.red;
	private Color solidLineColor = Color.magenta;

	boolean ShowDashedLine = true;
	boolean ShowSolidLine = true;

	/**
	 * Edge key -> EdgeChange for the imported layers; a layer edge already present is recolored as
	 * overlap.
	 */
	private Map<String, EdgeChange> net_layers_map;

	/**
	 * Index of the layer being loaded: 0 for the first file, 1 for the second; a third load starts
	 * over at 0.
	 */
	private int net_layers = 0;

	private boolean overlay_label = true;

	/**
	 * Journal name -> Journal with base-map coordinates; used by view 3.
	 */
	private HashMap<String, Journal> supernodes;

	private boolean FillConvex;

	/**
	 * The d in the timeline fisheye. At 0 the transform gives back its input exactly.
	 */
	private double fisheyeDistortion;

	private Color labelOutlineColor = Color.white;

	/**
	 * One-shot request: the next paint runs label placement for cluster labels and then switches
	 * it off.
	 */
	private boolean clusterLabelPlacementOn = false;

	/**
	 * Node nearest the last click or popup trigger; popup commands act on it. pickfixed stores its
	 * fixed flag so mouseReleased can restore it after a drag.
	 */
	Node pick;
	boolean pickfixed;

	WebSearch web;

	/**
	 * Sets the display defaults shared with the other constructors, then keeps mat and calls
	 * start() at once, while nodesVec is still empty.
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
		this.start();

	}
	
	/**
	 * Builds a panel from a bundled configuration. It sizes the canvas to 80% by 75% of the
	 * screen; for example, a 1920x1080 screen gives 1536x810 and a center of (768, 405).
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
		currentView = ClusterView;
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
		tableview = new TableView(selectedNodes, Node.getColumnHeadings());

		width = (int) (this.getToolkit().getScreenSize().getWidth() * 0.80F);
		height = (int) (this.getToolkit().getScreenSize().getHeight() * 0.75);

		centerX = (int) (width / 2D);
		centerY = (int) (height / 2D);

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
		this.mat = config.mat;
		this.size = config.size;

		this.citations = config.citations;
		this.tops = config.tops;

		this.colormaps = config.colormaps;
		this.threshold_ccv = config.threshold_ccv;
		// The number of color maps doubles as the "all slices" value of periodID.
		this.tz = colormaps.length;

		year2color = config.year2color;
		backgroundColor = Color.white;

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
		this.myFormatter = new DecimalFormat(".##");

		setBackground(Color.white);

		PrintToImage = false;

		// Computed once so that addNode can copy each matrix row's value onto its node.
		centrality = Centrality.betweenness(mat);
		eigenvector_centrality = Centrality.eigenvectorCentrality(mat);

		this.av = new AnnotationView(this.signature.getProjectHomePath());
	}

    /**
     * Main constructor. It stores the analysis inputs, sets label and size defaults, computes
     * centralities, and wires the toolbar buttons, the node popup menu and the search field. Nodes
     * and edges come later from addEdges.
     */
    public GraphPanel(Signature signature, String selectedRepository, boolean labelKeyTermsOnly, int view, ArrayList<Interval> intervals, float layoutscale, int periodID, Spring graph, SparseDoubleMatrix2D mat, float[] citations, Article[] tops, SparseDoubleMatrix2D timed, ColorPair[] colormaps, float threshold_ccv, int size, Map<String, ColorPair> year2color, boolean Snapshot) {
        ClusterLabelSource = 0;
        ClusterLabelType = ClusterInfo.NoLabel;
        wordColor = new Color(155, 0, 0);
        articleColor = Color.black;
        clusterLabelColor = new Color(204, 0, 0);

        this.Snapshot = Snapshot;
        this.signature = signature;
        UseEntropy = false;//setting this variable during the intialization
        UseRelativeEntropy = false;
        UseInfoBias = false;

        EntropyLoaded = false;
        RelativeEntropyLoaded = false;
        InfoBiasLoaded = false;

        // Annotation store for the project, consulted by addNode when attaching notes to articles.
        av = new AnnotationView(signature.getProjectHomePath());

        setBackground(Color.white);


        this.selectedRepository = selectedRepository;
        alpha = (float) 0.4;
        rcCounter = 0;
        cCounter = 0;
        mCounter = 0;

        EBMCount = true;//term frequency

        this.selectedNodes = new ArrayList<Node>();


        tableview = new TableView(selectedNodes, Node.getColumnHeadings());


        // A component that has not been laid out yet reports size zero, so these start at zero;
        // start() reads the size again when the layout begins.
        GraphPanel.width = this.getWidth();
        GraphPanel.height = this.getHeight();

        int scaledWidth = (int) (GraphPanel.width * zoomFactor);
        int scaledHeight = (int) (GraphPanel.height * zoomFactor);

        centerX = (int) ((scaledWidth) / 2.0);
        centerY = (int) (scaledHeight / 2.0);

        previousX = centerX;
        previousY = centerY;
        currentX = centerX;
        currentY = centerY;


        this.labelKeyTermsOnly = labelKeyTermsOnly;


        currentView = view;
        this.intervals = intervals;
        layoutTimeZone = graph.layoutTimeZone;
        // Both branches use a layout scale of 100; only the timezone layout widens the border
        // damping band, to 6 * 5 = 30 units.
        if (layoutTimeZone) {
            this.layoutscale = 100;
            borderDampingFactor = 6;
        } else {
            this.layoutscale = 100;
        }

        this.periodID = periodID;
        this.timed = timed;

        spring = graph;
        // A graph set to vector type 1 (uniform sizing) carries that choice into this panel.
        if (graph.getRenderByVectorType() == 1) {
            setRenderByVector(1);
        }


        this.mat = mat;
        this.size = size;//number of time slices
        this.citations = citations;
        this.tops = tops;
        this.threshold_ccv = threshold_ccv;
        this.colormaps = colormaps;
        tz = colormaps.length;

        this.year2color = year2color;


        backgroundColor = Color.white;
        spring.setBackground(Color.black);


        scale = 15;


        termNodeSizeScale = 10;
        docNodeSizeScale = 30;
        termLabelThreshold = 15;
        docLabelThreshold = 15;
        termFontSizeScale = 10;
        docFontSizeScale = 3;

        // Listen for mouse events
        addMouseListener(this);

        myFormatter = new DecimalFormat(".##");

        //default setting for the canvas - use this everywhere for setting the background of the canvas.
        setBackground(Color.white);
        PrintToImage = false;//paint and prepare it for printing

        // Indexed by matrix row; addNode copies these values onto nodes as they are created.
        centrality = Centrality.betweenness(mat);
        eigenvector_centrality = Centrality.eigenvectorCentrality(mat);
        
        // Needs to exist before the first paint, since the node loop skips every node when it is
        // null.
        removalSet = new HashSet<String>();
        animationFrame = -1;

        // paintImmediately redraws inside the handler rather than queuing a repaint.
        spotlightButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {

				SpotLight = !SpotLight;
				paintImmediately(getBounds());
				LogGenerator.save("Visualization", "Interaction", "Spotlight: " + SpotLight);

			}
		});

        // Turning the burst display on reruns burst detection inside the setter.
        showBurstButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {
				setShowCitationGrowthRate(!getShowCitationGrowthRate());

				LogGenerator.save("Visualization", "Interaction", "Show Citation Burst: " + getShowCitationGrowthRate());

			}
		});

        // Each click moves one slice forward; after the last slice the animation returns to "off"
        // (-1).
        animateButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {
				animate();

				LogGenerator.save("Visualization", "Interaction", "Link Walkthrough");

			}
		});
        // Listen for menu events
        ActionListener popupListener = new java.awt.event.ActionListener() {

        	public void actionPerformed(java.awt.event.ActionEvent e) {
        		String command = e.getActionCommand();


        		LogGenerator.save("Visualization", "Interaction", "Action on Selected Node: " + command);

        		if (command.equals("ACM DL")) {
        			doSearch("ACM DL", pick);
        		} else if (command.equals("Amazon")) {
        			doSearch("Amazon", pick);
        		} else if (command.equals("CiteSeer")) {
        			doSearch("CiteSeer", pick);
        		} else if (command.equals("Cross Ref")) {
        			doSearch("Cross Ref", pick);
        		} else if (command.equals("Google Scholar")) {
        			doSearch("Google Scholar", pick);
        		} else if (command.equals("Google Patents")) {
        			doSearch("Google Patents", pick);
        		} else if (command.equals("Open DOI")) {
        			// A key with six comma fields keeps the DOI in the last one. For example, "...
        			// , DOI 10.1/abc" becomes "10.1/abc" and then gets the resolver address put in
        			// front, unless it already starts with "http".
        			String key = pick.getKey();
        			String[] parts = key.split(",");
        			if (parts.length == 6) {
        				String doi = parts[5].trim();
        				if (doi.startsWith("DOI ")) {
        					doi = doi.substring(4);
        				}

        				if (!doi.startsWith("http")) {
        					doi = "http://dx.doi.org/" + doi;
        				}

        				BareBonesBrowserLaunch.openURL(doi);
        			} else {
        				// Otherwise the article's own DOI URL is used, but only when it is longer
        				// than the bare resolver prefix, meaning it carries an identifier.
        				Article a = pick.getArticle();
        				if (a != null) {
        					String doi = a.getDOIURL();
        					if (doi != null && doi.length() > "http://dx.doi.org/".length()) {
        						JOptionPane.showMessageDialog(null, doi);
        						BareBonesBrowserLaunch.openURL(doi);
        					} else {
        						JOptionPane.showMessageDialog(null, "Insufficient data.");
        					}
        				} else {
        					JOptionPane.showMessageDialog(null, "Insufficient data.");
        				}
        			}
        		} else if (command.equals("Supreme Court")) {
        			// Looks for "number word number" in the first key field. For "Case X, 123 US
        			// 456", group 1 is 123 and group 2 is 456, forming the volume/page path. A
        			// later match replaces an earlier one.
        			String key = pick.getKey();
        			String[] parts = key.split(",");
        			String case_name = parts[0];
        			// case citation: volume, reporter, page
        			Pattern p = Pattern.compile("(\\d+) \\w+ (\\d+)");
        			Matcher q = p.matcher(case_name);

        			String[] found = null;
        			while (q.find()) {
        				int gcnt = q.groupCount();
	        			found = new String[gcnt + 1];
	        			for (int i = 0; i < gcnt + 1; i++) {
	        				found[i] = q.group(i);
	        			}
        			}

        			if (found != null) {
        				String url = "http://supreme.justia.com/us/" + found[1] + "/" + found[2];
        				BareBonesBrowserLaunch.openURL(url);
        			} else {
        				JOptionPane.showMessageDialog(null, "Invalid. Make sure this is a U.S. Surpreme Court case");
        			}
        		} else if (command.equals("PubMed")) {
        			// The search method takes a list, so the single picked node is wrapped in one
        			// and the list is cleared afterwards.
        			ArrayList<Node> picked = new ArrayList<Node>();
        			picked.add(pick);
        			pubmedSearch(picked);
        			picked.clear();
        		} else if (command.equals("List Cluster Members")) {
        			listClusterMembers(pick);
        		} else if (command.equals("List Citing Papers to the Cluster")) {
        			// Builds the labeling on first use and labels the picked node's cluster with a
        			// popup.
        			labeling();
        		} else if (command.equals("Draw Similarity Networks (LSA)")) {
        			drawCitingNetworks();
        		} else if (command.equals("Citation History")) {
        			String project_home = signature.getProjectHomePath();
        			new HistoryPlotFrame(intervals, pick, project_home);
        		} else if (command.equals("Label the Node")) {
        			showLabel(pick, true);
        		} else if (command.equals("Clear the Label")) {
        			showLabel(pick, false);
        		} else if (command.equals("Bookmark the Node")) {
        			bookmark(pick, true);
        		} else if (command.equals("Clear the Bookmark")) {
        			bookmark(pick, false);
        		} else if (command.equals("Annotate the Node")) {
        			annotate(pick, true);
        		} else if (command.equals("Clear the Annotation")) {
        			annotate(pick, false);
        		} else if (command.equals("Hide Node")) {
        			removalSet.add(pick.getID());
        			repaint();
        		} else if (command.equals("Hide Cluster")) {
        			// Hides every member of the picked cluster, hides its label, and records the
        			// cluster id so that "Restore Hidden Nodes" can show the label again.
        			ArrayList<Node> selected = selectClusterMembers(pick);
        			for (Node n : selected) {
        				removalSet.add(String.valueOf(n.getID()));
        			}
        			if (selected.size() > 0) {
        				Node n = selected.get(0);
        				int cid = n.getClusterID();
        				ClusterInfo ci = cluster_info_map.get(cid);
        				if (ci != null) {
        					ci.setShowLabel(false);
        					cluster_info_map.put(cid, ci);
        					if (hiddenClusterLabelSet == null) {
        						hiddenClusterLabelSet = new HashSet<String>();
        					}
        					hiddenClusterLabelSet.add(String.valueOf(cid));
        				}
        			}
        			repaint();
        		} else if (command.equals("Restore Hidden Nodes")) {
        			// Unhides all nodes, shows every label hidden by "Hide Cluster", and rebuilds
        			// the node summary table with all nodes visible.
        			removalSet.clear();
        			if (cluster_info_map != null && hiddenClusterLabelSet != null) {
        				for (Iterator m = hiddenClusterLabelSet.iterator(); m.hasNext();) {
        					int cid = Integer.parseInt((String) m.next());
        					ClusterInfo c = cluster_info_map.get(cid);
        					if (c != null) {
        						c.setShowLabel(true);
        						cluster_info_map.put(cid, c);
        					}
        				}
        				hiddenClusterLabelSet.clear();
        			}
        			resetNodeSummaryTable();
        			repaint();
        		} else if (command.equals("Add to the Exclusion List")) {
        			updateExclusionList();
        		} else if (command.equals("Add to the Alias List (Primary)")) {
        			aliasPrimaryPicked(pick);
        		} else if (command.equals("Add to the Alias List (Secondary)")) {
        			aliasSecondaryPicked(pick);
        		}



        	}
        };

        popup = new JPopupMenu();
        searchPopup = new JMenuItem();

        popupItems = new JMenuItem[popupNames.length];
        searchPopupItems = new JMenuItem[searchPopupNames.length];
        for (int i = 0; i < searchPopupItems.length; i++) {
        	searchPopupItems[i] = new JMenuItem(searchPopupNames[i]);
        	searchPopup.add(searchPopupItems[i]);
        }




        //find the home path
        Project info = Spring.currentProject;
        String path = null;
        if (info == null) {
            info = Projects.reloadInfoFromFile();
        }
        if (info != null) {
            path = info.getProjectHomePath();
        }


        // Only the constructor's effects matter here, since the instance is not kept.
        new edu.rendanor.solvenor.util.project.Config(path);

        // Builds the node menu in popupNames order. Browser-backed items get a tooltip, separators
        // follow certain items, and the last item is disabled so a secondary alias can only follow
        // a primary one.
        for (int i = 0; i < popupItems.length; i++) {
        	popupItems[i] = new JMenuItem(popupNames[i]);
            if (popupNames[i].equals("ACM DL") ||
            		popupNames[i].equals("CiteSeer") ||
            		popupNames[i].equals("Google Scholar") ||
                    popupNames[i].equals("Google Patents") ||
                    popupNames[i].equals("Open DOI")) {
            	popupItems[i].setEnabled(true);
            	popupItems[i].setToolTipText("Open a new window in your default browser");

            }


            popupItems[i].setHorizontalTextPosition(JMenuItem.RIGHT);
            popupItems[i].addActionListener(popupListener);
            popup.add(popupItems[i]);

            // Separators go after "CiteSeer", "Clear the Annotation" and "Draw Similarity Networks
            // (LSA)", which splits the menu into groups.
            if (popupNames[i].equals("Cocitation Burst") ||
                    popupNames[i].equals("CiteSeer") || //search
                    popupNames[i].equals("Clear the Annotation") || //annotation
                    popupNames[i].equals
            ("Draw Similarity Networks (LSA)")//draw reference network
                    || popupNames[i].equals("Removal Restore")
                    ) {
            	popup.addSeparator();
            }
            if (i == popupItems.length - 1) {
                popupItems[i].setEnabled(false);
            }
        }


        // Separate listener that shows the menu on the platform's popup trigger and picks the
        // nearest node.
        this.addMouseListener(new MousePopupListener());

        searchField.addActionListener(new java.awt.event.ActionListener() {

        	public void actionPerformed(java.awt.event.ActionEvent e) {
        		search(searchField.getText());
        		LogGenerator.save("Visualization", "Interaction", "Search over Visualization");
        	}
        });


        //view 3 uses the JCR base map
        if (currentView == 3) {
            initJCRBaseMap();
        }


    }

    /**
     * Appends overlay edges; the list is created the first time anything is added.
     */
    public void addEdges(ArrayList<EdgeChange> edgesChanged) {
        if (this.edgesChanged == null) {
            this.edgesChanged = new ArrayList<EdgeChange>();
        }

        this.edgesChanged.addAll(edgesChanged);
    }

    /**
     * Loads a tab-separated edge list as an overlay layer. Existing overlays are cleared first.
     * The file is merged into net_layers_map, and every entry of the map is added back, so two
     * successive layers show together with their overlap colored.
     */
    public void addNetworkLayer() {
        String defaultPath = Spring.currentProject.getProjectHomePath();
        JFileChooser jfc = new JFileChooser(defaultPath);
        jfc.setDialogTitle("Select a Network Layer in node1 [tab] node2 format");
        jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        jfc.setFileFilter(new FileChooserFileTypeFilter(".layer", "Text Files", true));
        int selection = jfc.showOpenDialog(null);
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(null, "This operation is canceled!");
            this.repaint();
            return;
        }
        File f = jfc.getSelectedFile();

        removeNetworkLayers();
        loadNetworkLayer(f);

        // loadNetworkLayer creates the map on every call, so this guard only covers its absence.
        if (net_layers_map == null) {
            return;
        }

        ArrayList<EdgeChange> layer = new ArrayList<EdgeChange>();
        String key;
        for (Iterator i = net_layers_map.keySet().iterator(); i.hasNext();) {
            key = (String) i.next();
            layer.add(net_layers_map.get(key));
        }
        addEdges(layer);

        System.err.println("GraphPanel(933): " + layer.size() + " links imported from " + f.getName() + ".");
        this.repaint();
    }

    public void toggleOverlayLabel() {
        if (overlay_label) {
            overlay_label = false;
        } else {
            overlay_label = true;
        }
    }

    public boolean getEntropy() {
        return UseEntropy;
    }

    public boolean getUniformedDocLabel() {
        return uniformedDocLabel;
    }

    
    /**
     * Reads one bookmark key per line from the project home. A missing file leaves the set null,
     * so addNode does not mark any node; an I/O error leaves whatever lines were read so far.
     */
    public void loadBookmarks()
    {
        bookmarks = new HashSet<String>();
        File file = new File(signature.getProjectHomePath() + File.separator + "solvenor.bookmarks");
        if (!file.exists())
        {
            bookmarks = null;
            return;
        }
        try
        {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String line;
            while((line = br.readLine()) != null)
            {
                bookmarks.add(line);
            }
            br.close();
            fr.close();
        }
        catch (FileNotFoundException e)
        {
            System.err.println("GraphPanel(977): " + e.getMessage());
        } 
        catch (IOException e)
        {
          System.err.println("GraphPanel(979): " + e.getMessage());
        }
    }
    
    public void addBookmark(String key)
    {
        if (bookmarks == null)
        {
            bookmarks = new HashSet<String>();
        }
        bookmarks.add(key);
    }
    
    public void removeBookmark(String key)
    {
        if (bookmarks == null)
        {
            return;
        }        
        bookmarks.remove(key);
    }
    
    /**
     * With no overlay list there is nothing to remove, so an empty list is created and the method
     * returns.
     */
    public void removeEdges(ArrayList<EdgeChange> edgesChanged)
    {
        if (this.edgesChanged == null)
        {
            this.edgesChanged = new ArrayList<EdgeChange>();
            return;
        }
        this.edgesChanged.removeAll(edgesChanged);
    }
    
    /**
     * Clears only the drawn overlays; net_layers_map keeps its entries for the next layer import.
     */
    public void removeNetworkLayers()
    {
        if (edgesChanged != null)
        {
            edgesChanged.clear();
            repaint();
        }
        else
            edgesChanged = new ArrayList<EdgeChange>(); 
    }

    
    /**
     * Overwrites the bookmarks file with the current set; with a null set nothing is written, so
     * an existing file stays as it was.
     */
    public void saveBookmarksToDisk()
    {
        if (bookmarks == null)
        {
            return;
        }
        File file = new File(signature.getProjectHomePath() + File.separator + "solvenor.bookmarks");
        try
        {
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            Iterator it = bookmarks.iterator();
            String key = null;
            while(it.hasNext())
            {
                key = (String)it.next();
                bw.write(key + "\n");
            }
            bw.flush();
            fw.flush();  
            bw.close();
            fw.close();
        }
        catch (FileNotFoundException e)
        {
            System.err.println("GraphPanel(1032): " + e.getMessage());
        } 
        catch (IOException e)
        {
          System.err.println("GraphPanel(1035): " + e.getMessage());
        }
    }
    

    
    
    
    
    public void setMinLabelTerms(int value)
    {
        min_terms = value;
    }
    
    
    
    public  void setPrintToImageBatch(boolean b){
        PrintToImageBatch = b;
    }

    
     public ArrayList<Interval> getIntervals()
    {
        return intervals;
    }   
    public void setIntervals(ArrayList<Interval> ivs)
    {
        this.intervals = ivs;
    }      

    
    /**
     * Loads term-entropy.csv once, keeping terms with a total frequency of at least 3. The flag is
     * flipped first, so the load in this first call sees UseEntropy on and applies the values to
     * nodes.
     */
    public void toggleEntropy()
    {
        UseEntropy = !UseEntropy;
        if (!EntropyLoaded)
        {
            loadEntropy("term-entropy.csv", 3);
            EntropyLoaded = true;
        }
    }
    
    
    /**
     * Hides the node whose key (phrase prefix stripped) is known; unknown keys are ignored.
     */
    public void addToRemoveSet(String key)
    {
        if (nodeID_lookup.containsKey(key))
        {
            int id = nodeID_lookup.get(key);
            removalSet.add(String.valueOf(id));
        }
    }
    public void restoreFromRemoveSet(String key)
    {
        if (nodeID_lookup.containsKey(key))
        {
            int id = nodeID_lookup.get(key);
            removalSet.remove(String.valueOf(id));
        }
    }    

    
    public boolean getShowSim()
    {
        return ShowSim;
    }
    public void setShowSim(boolean ShowSim)
    {
        this.ShowSim = ShowSim;
    }

    
    
    public boolean getInfoBias()
    {
        return UseInfoBias;
    }
    /**
     * Reads the same term-entropy.csv but turns its per-column counts into an information-bias
     * score per term, computed once.
     */
    public void toggleInfoBias()
    {
        UseInfoBias = !UseInfoBias;
        if (!InfoBiasLoaded)
        {
            loadInfoBias("term-entropy.csv", 3);
            InfoBiasLoaded = true;
        }
    }
    
    
    
    public void toggleLoosenClusters()
    {
        LoosenClusters = !LoosenClusters;
    }

    
    
    public boolean getRelativeEntropy()
    {
        return UseRelativeEntropy;
    }
    /**
     * Relative entropy comes from its own CSV and is applied through loadEntropy like plain
     * entropy.
     */
    public void toggleRelativeEntropy()
    {
        UseRelativeEntropy = !UseRelativeEntropy;
        if (!RelativeEntropyLoaded)
        {
            loadEntropy("relative-term-entropy.csv", 3);
            RelativeEntropyLoaded = true;
        }
    }
    
    public Map<Integer, ClusterInfo> getCluster_info_map()
    {
        return cluster_info_map;
    }
    
    
    /**
     * Computes each term's information bias as the divergence, in bits, of its distribution over
     * the CSV's count columns from the overall column distribution. It writes info-bias.csv and
     * copies the score onto matching term nodes. The header line fixes the column count: the term
     * and second columns and the last total column are excluded.
     */
    public void loadInfoBias(String term_entropy_csv, int freq_threshold)
    {
        System.err.println("Computing information bias:");
        String home = Spring.currentProject.getProjectHomePath();
        File csv = new File(home + File.separator + term_entropy_csv); 
        try
        {
            FileReader fr = new FileReader(csv);
            BufferedReader br = new BufferedReader(fr);       
            String line = null;
            entropy_map = new TreeMap<String, String>();
            line = br.readLine(); // header line, used to count the columns
            String[] row = line.split(",");
            // For a header with L fields, the count columns are fields 2 through L-2, which is L-3
            // of them.
            int num_cols = row.length - 3;
            while((line = br.readLine()) != null)
            {
                row = line.split(",");
                String term = row[0].trim();
                float subtotal = Float.parseFloat(row[row.length - 1]);
                // Terms below the frequency threshold are dropped here, so each kept row has a
                // positive total as long as the threshold is at least 1.
                if (subtotal >= freq_threshold)
                {
                    entropy_map.put(term, line);
                }
            }
            br.close();
            fr.close(); 
            int num_rows = entropy_map.size();
            System.err.println("\t# valid terms (freq>1)=" + num_rows);
            
            float[][] freq = new float[num_rows][num_cols];
            float[] margin_row = new float[num_rows];
            float[] margin_col = new float[num_cols];
            float N = 0;
            float[][] prob = new float[num_rows][num_cols];
            float[] Pb_aLOGPb = new float[num_rows];
            float[] HaB = new float[num_rows];
            float[] TaB = new float[num_rows];        
            float[] Pb = new float[num_cols];
            float[] logPb = new float[num_cols];
            
            String[] terms = new String[num_rows];
            
            System.err.println("\t1. Filling the frequency matrix ...");
            Iterator it = entropy_map.keySet().iterator();
            int id = 0;
            String key = null;
            while (it.hasNext())
            {
                key = (String)it.next();
                terms[id] = key;
                String r = entropy_map.get(key);
                String[] rs = r.split(",");
                // Copies the count columns into freq and takes the last field as the row total.
                for (int i = 2; i < rs.length - 1; i++)
                {
                    freq[id][i-2] = Float.parseFloat(rs[i]);
                }
                margin_row[id] = Float.parseFloat(rs[rs.length - 1]);
                id ++;
            }

                        
            for (int i = 0; i < margin_row.length; i++)
            {
                N = N + margin_row[i];
            }
            
            System.err.println("\t2. Computing the probability matrix ...");
            // prob[i][j] is the share of term i's occurrences that fall in column j.
            for (int i = 0; i < num_rows; i++)
            {
                for (int j = 0; j < num_cols; j++)
                {
                    prob[i][j] = freq[i][j] / margin_row[i];
                }
            }

            
            // Pb[j] is column j's share of all kept occurrences; logPb is its base-2 log.
            for (int i = 0; i < num_cols; i++)
            {
                for (int j = 0; j < num_rows; j++)
                {
                    margin_col[i] += freq[j][i];
                }
                Pb[i] = margin_col[i] / N;
                logPb[i] = (float)(Math.log(Pb[i])/Math.log(2));
            }

            System.err.println("\t3. Computing information bias ...");
            File out = new File(home + File.separator + "info-bias.csv"); 
            FileWriter fw = new FileWriter(out);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("Term,Info_Bias" + "\n");
            
            
            
            entropy_map.clear(); // save some memory
            
            // TaB = -sum p*log2(Pb) + sum p*log2(p) = sum p*log2(p/Pb). For example, with Pb =
            // (0.5, 0.5) and counts (3, 1), p = (0.75, 0.25), so TaB = 0.75*0.585 - 0.25*1 ≈ 0.19
            // bits. A positive p means its column total is positive too, so no log of 0 is taken.
            for (int i = 0; i < num_rows; i++)
            {
                for (int j = 0; j < num_cols; j++)
                {
                    if (prob[i][j] > 0)
                    {
                        Pb_aLOGPb[i] = Pb_aLOGPb[i] + (prob[i][j] * logPb[j]);
                        HaB[i] = (float)(HaB[i] + prob[i][j] * Math.log(prob[i][j]) / Math.log(2));
                    }
                }
                TaB[i] = -Pb_aLOGPb[i] - HaB[i];
                
                bw.write(terms[i] + "," + TaB[i] + "\n");
                entropy_map.put(terms[i], String.valueOf(TaB[i]));
            }
            
            bw.flush();
            fw.flush();  
            bw.close();
            fw.close();

            
            // override node entropy
            for (int i = 0; i < nodesVec.size(); i++)
            {
                Node n = nodesVec.get(i);
                key = n.getKey();
                if (key.startsWith("@PHRASE"))
                {
                    key = key.substring(7).toLowerCase();
                    System.err.println("keyword: ***" + key + "***");
                    if (entropy_map.containsKey(key))
                    {
                        if (UseEntropy)
                        {
                            n.setEntropy(Float.parseFloat(entropy_map.get(key)));
                        }
                        if (UseRelativeEntropy)
                        {
                            n.setRelativeEntropy(Float.parseFloat(entropy_map.get(key)));
                        }
                        if (UseInfoBias)
                        {
                            n.setInfoBias(Float.parseFloat(entropy_map.get(key)));
                        }
                    }
                }
                nodesVec.set(i, n);
            }
            entropy_map.clear();
            System.err.println("\tCompleted! See output file " + out.getAbsolutePath());
        }
        catch (IOException e)
        {
            System.err.println("GraphPanel(1217):" + e.getMessage());
        }
    }
    
    /**
     * Partitions the matrix and colors nodes by cluster. The spectral branch is disabled by the
     * local flag, so the Adaptor result is always the one used. clusterRenderer also rescales edge
     * lengths, so each call reshapes the layout.
     */
    public void createPartition()
    {
        boolean UseSpectralClustering = false;
        
        if (UseSpectralClustering)
        {
            SpectralClustererCallable clusterer = new SpectralClustererCallable("partition", mat);
            ExecutorService eservice = Executors.newFixedThreadPool(1);
            CompletionService<int[][]> cservice = new ExecutorCompletionService<int[][]>(eservice);
            Future<int[][]> pending = cservice.submit(clusterer);
            try
            {
                partition = pending.get();
                ShowConvexHull = true;
                clusterRenderer(partition);
            }
            catch(InterruptedException | ExecutionException ex)
            {
                System.err.println("GraphPanel(1267): " + ex.getMessage());
            }
        }
        else
        {
            Adaptor adaptor = new Adaptor(mat);
            adaptor.execute(3, false);
            partition = adaptor.getPartition();
            ShowConvexHull = true;
            clusterRenderer(partition);
        }
    }
    
    
     
    
    public void setLabelOutlineColor(Color c)
    {
        labelOutlineColor = c;
        repaint();
    }
    public Color getLabelShadowColor()
    {
        return labelOutlineColor;
    }

    
    
     /**
     * Select the nodes that belong to the same cluster as the given node.
     * @param pick
     * @return the members of the cluster, empty if the node has no cluster
     */
    public ArrayList<Node> selectClusterMembers(Node pick)
    {
        // Clustering is computed on demand the first time cluster members are requested.
        if (partition == null)
        {
            createPartition();
        }
        ArrayList<Node> members = new ArrayList<Node>();
        int selectedClusterID = pick.getClusterID();
        if (selectedClusterID < 0)
        {
            return members;
        }
        // Partition entries are nodesVec positions, which match matrix rows because addEdges
        // creates nodes in row order.
        for (int i = 0; i < partition[selectedClusterID].length; i++)
        {
            int nodeID = partition[selectedClusterID][i];
            Node n = nodesVec.get(nodeID);
            members.add(n);
        }
        return members;
    }
    /**
     * Do PubMed search for the selected cluster.
     * @param pick 
     */
    public void listClusterMembers(Node pick)
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(pick);
        if (selectedNodes == null)
        {
            return;
        }
        pubmedSearch(selectedNodes);
        selectedNodes.clear();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        repaint();
    }
    
    /**
     * Labels the cluster of the given node and returns the labeling, extended if this cluster's
     * text had not been extracted yet. Clusters with fewer than 5 members get no label, and the
     * input labeling is returned unchanged. A cluster id already in cluster_info_map keeps its
     * existing ClusterInfo.
     */
    public Labeling labelSelectedCluster(Labeling labeling, Node pick, boolean popup, int _source)
    {
        ClusterLabelSource = _source;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(pick);
        if (selectedNodes == null)
        {
            return null;
        }
        pubmedSearch(selectedNodes);
        if (cluster_info_map == null)
        {
            cluster_info_map = new HashMap<Integer, ClusterInfo>();
        }
        ClusterInfo ci = new ClusterInfo(selectedNodes);
        // Export and database rows are produced for every cluster, including the small ones
        // rejected below.
        if (ExportClusterInfo)
        {
            ci.exportClusterInfo(signature.getProjectHomePath());
        }
        
        if (LoadClusterInfoToDB)
        {
            ArrayList<String> rows = ci.exportClusterInfoToDB(signature.getProject());
            if (rows != null)
            {
                if (ClusterTableRows == null)
                {
                    ClusterTableRows = new ArrayList<String>();
                }   
                ClusterTableRows.addAll(rows);
            }
        }
        if (ci.getClusterSize() < 5)
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return labeling;
        }
        Integer id = new Integer(ci.getClusterID());
        String sid = String.valueOf(ci.getClusterID());
        LabelTextItem[] clusterLabelItems = labeling.getCitersInfo();
        Labeling updatedLabeling = labeling;
        // Text is extracted only when this cluster has no citer info yet; extraction is the costly
        // step.
        if (clusterLabelItems == null || clusterLabelItems[id] == null)
        {
            updatedLabeling = labeling.extractInfo(selectedNodes, ClusterLabelSource, min_terms, max_terms);
        }
        if (popup)
        {
            labeling.showFormattedInfo(id);
        }
        
        
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        // Builds labels only the first time a cluster id is seen; labelAllClusters clears the map
        // first so every cluster is rebuilt.
        if (!cluster_info_map.containsKey(id))
        {            
            ArrayList<WordCount> terms = labeling.getRankedTerms();
            if (terms.size() > 0)
            {
                ci.setTerms(terms);
                // Major labels are the ranked terms joined with "; ". Each term's count is also
                // added to Word_Cluster_map under this cluster's id, summing with any count
                // already stored there.
                StringBuilder buf = new StringBuilder();
                WordCount last_term = terms.get(terms.size() - 1);
                for (WordCount wc : terms)
                {
                    String t = wc.toString();
                    buf.append(t);
                    if (!wc.equals(last_term))
                    {
                        buf.append("; ");
                    }
                    
                    String w = wc.getWord();
                    Integer cnt = new Integer(wc.getCount());
                    Map<String, Integer> map;
                    if (Word_Cluster_map.containsKey(w))
                    {
                        map = Word_Cluster_map.get(w);
                        if (map.containsKey(sid))
                        {
                            Integer a = map.get(sid);
                            int i = cnt.intValue() + a.intValue();
                            cnt = new Integer(i);
                        }
                    }
                    else
                    {
                        map = new HashMap<String, Integer>();
                    }
                    map.put(String.valueOf(ci.getClusterID()), cnt);
                    Word_Cluster_map.put(wc.getWord(), map);
                }
                ci.setMajorLabels(buf.toString());
            }
            else
            {
                ci.setMajorLabels("...");
            }
            // Minor labels form one HTML list item per title, led by its recall (count / cluster
            // size). For example, 6 citing titles in a cluster of 20 shows 0.3. Each title string
            // holds author, year, title and link, separated by tabs.
            ArrayList<WordCount> titles = labeling.getRankedTitles();
            StringBuilder buf = new StringBuilder();
            DecimalFormat f = new DecimalFormat("#.##");
            for (WordCount wc : titles)
            {
                float recall = (float)wc.getCount() / ci.getClusterSize();
                String[] _comp = wc.getWord().split("\t");
                String url = "<a href=\"" + _comp[3] + "\">" + _comp[2] + "</a>";
                // An empty link, or one that is only the resolver prefix, is shown as plain title
                // text.
                if (_comp[3].equals("http://dx.doi.org/") || _comp[3].isEmpty())
                {
                    url = _comp[2]; // plain text instead of a hyperlink
                }
                // Puts a comma after the first word of the author, so "Smith J" becomes "Smith,
                // J".
                String author = _comp[0].replaceFirst(" ", ", ");
                String reference = author + " (" + _comp[1] + ") " + url;
                buf.append("<li><FONT COLOR=\"#FF8040\">" + f.format(recall) + "</FONT>" + " " + reference + "</li>");
                if (!wc.equals(titles.get(titles.size() - 1)))
                {
                    buf.append("\n");
                }
            }
            ci.setMinorLabels(buf.toString());
            cluster_info_map.put(id, ci);
        }
        selectedNodes.clear(); // save some memory
        repaint();
        return updatedLabeling;
    }
    
    /**
     * Toggle uniformed fill color state for all the clusters.
     */
    public void toggleClusterInfoUniformedFillColor()
    {
        if (partition == null)
        {
            return;
        }
        ClusterInfo.setUseUniformedFillColor(!ClusterInfo.getUseUniformedFillColor());
    }
    
    /**
     * Set a uniform fill color for all the clusters.
     * @param color a Color object
     */
    public void setClusterInfoUniformedFillColor(Color color)
    {
        if (partition == null)
        {
            return;
        }
        int cls = partition.length;
        ClusterInfo.setUniformedFillColor(color);
    }
    
    /**
     * Builds the labeling from the current partition on first use, then labels pick's cluster with
     * a popup, using text source 0.
     */
    public void labeling()
    {
        String home = signature.getProjectHomePath();
        if (partition == null)
        {
            createPartition();
        }
        if (labeling == null)
        {
            this.labeling = new Labeling(home, partition);
        }
        labelSelectedCluster(labeling, pick, true, 0);
    }

    
    public Signature getSignature()
    {
        return signature;
    }
    
    public int getStepsToStretchStop()
    {
        return stepsToStretchStop;
    }
    public void setStepsToStretchStop(int step)
    {
        stepsToStretchStop = step;
    }

    /**
     * Loads journal coordinates for a base map sized to 80% by 75% of the screen and moves
     * matching nodes onto them.
     */
    public void initJCRBaseMap()
    {
        width = (int)(getToolkit().getScreenSize().getWidth() * 0.8f);
        height = (int)(getToolkit().getScreenSize().getHeight() * 0.75);
        BaseMap basemap = new BaseMap(width, height);
        supernodes = basemap.getAllJournals();
        repositionNodesOnBaseMap();
    }
    
    /**
     * Places each node at the base-map position of its article's source journal, using an exact
     * name match; unmatched nodes keep their positions.
     */
    private void repositionNodesOnBaseMap()
    {
        if (supernodes == null)
        {
            return;
        }
        int N = nodesVec.size();
        Node n;
        Article a;
        Journal jrn;
        String so;
        int matched = 0;
        for (int i = 0; i < N; i++)
        {
            n = nodesVec.get(i);
            a = n.getArticle();
            so = a.getSO();
            if (supernodes.containsKey(so))
            {
                jrn = supernodes.get(so);
                n.x = jrn.getX();
                n.y = jrn.getY();
                nodesVec.set(i, n);
                matched ++;
            }
        }
        System.err.println("GraphPanel(1492): " + matched + " articles matched by source journal.");
    }
	
	/**
	 * Runs a GraphML-based layout, pulling updated positions each pass and shifting them by half
	 * the canvas size. It stops when the writer's try_stop reports false or, once a partition
	 * exists, after stepsToStretchStop passes; stop() sets IsStopped, which ends the loop. Each
	 * pass repaints and pauses 30 ms.
	 */
	public void layoutClusterView(){
		GraphMLWriter gml = null;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		int fetch = 0;
		int restore_stepsToStretchStop = stepsToStretchStop;
		boolean PartitionApplied=false;
		
		try {
			Article[] _tops = spring.getTops(); 
		    CitationNetwork cnet = spring.getCitationNetwork();
		    SparseDoubleMatrix2D _timed = spring.getTimed();
			gml = new GraphMLWriter(signature,cnet,_timed, _tops, false, false,waiting_time,intervals);
			
			gml.setStressThresholdValue(stressThreshold);
			gml.setMinimumSumDistanceValue(layoutscale);
			
		} catch (Exception x){
			System.err.println("GraphPanel(1580): "+x.getMessage());
			return;
		}
	    
		while (!IsStopped && stepsToStretchStop>0){
			
		   // The countdown runs only once a partition exists. With the default 6, the sixth such
		   // pass calls stop() and restores the counter for the next run.
		   if(partition!=null) {
			   if(!PartitionApplied) {
				   PartitionApplied=true;
			   }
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
	       // Layout positions are relative to the center; adding half the canvas size centers
	       // them. Once the layout has stopped, each node also updates its cluster's geometry.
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
				   if (ci != null) {
					   ci.update(n);
					   cluster_info_map.put(cid, ci);
				   }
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
		// (xMax + xMin) / 2 - (xMax - xMin + 150) / 2 simplifies to xMin - 75, so the origin sits
		// 75 units before the leftmost node.
		centroidX = (xMax + xMin) / 2 - 0.5f*layoutWidth;
		centroidY = (yMax + yMin) / 2 - 0.5f*layoutHeight;
		centerX =  (int) centroidX; 
		centerY = (int) centroidY;

		// Space is reserved for the legend: 250 extra units of height and 50 of width. For nodes
		// spanning 600 by 400 on a 1000 by 800 canvas, scaleX = 1000/800 = 1.25 and scaleY =
		// 800/800 = 1.0, and both become 1.0.
		scaleY = height / (layoutHeight+ 1f*legendH);
		scaleX = width / (layoutWidth+ 1f*legendW);
		if(scaleX>scaleY) {
			scaleX = scaleY;
		}else {
			scaleY = scaleX;
		}
	}
	
	/**
	 * Arranges clusters as horizontal rows over a year axis, with cluster labels at the right. If
	 * no cluster info exists yet, it asks first, then clusters and labels everything through the
	 * owning window.
	 */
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
		
		// Counts clusters with at least 5 members among the consecutive ids that have ClusterInfo,
		// stopping at the first id without one. This count sets the number of rows.
		for (int i=0; i<n_clusters; i++) {
			ClusterInfo ci_single = cluster_info_map.get(i);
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
				// The year maps linearly onto 75% of the width from x = 50. With width 1000 and
				// years 1990 to 2010, a 2000 paper lands at 0.75*1000*10/20 + 50 = 425.
				n.x = 0.75*width*(year-start)/(end-start)+50;  // horizontal
				
				float jetter = 1f;
				// Spreads a row's nodes vertically by sin(year * 0.7), scaled by cluster
				// silhouette, up to a tenth of the row height.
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
		RendererVectorType = RenderDefault;
		repaint();
	}
	
	/**
	 * Fisheye for the timeline axis, focused at the right end, focal = 0.75*width + 50. Points
	 * right of the focal point are unchanged. The left end at x = 50 maps to itself and points
	 * near the focal point spread out. With width 1000, d = 1 and x = 425: r = 375/750 = 0.5, the
	 * factor is 2*0.5/1.5 ≈ 0.667, and x becomes 800 - 500 = 300.
	 */
	private double fisheye(double x) 
	{
		double focal = 0.75*width+50;
		
		if ( x > focal ) 
		{
			return x;
		}
		
		double Dnormx = focal - x; 
		double Dmaxx = (width * 0.75);
		double d = fisheyeDistortion;
		double r = Dnormx / Dmaxx;
		
		x = focal - (d+1) * r / (d * r + 1) * Dmaxx;
		return x;
		
	}
	
	/**
	 * Places nodes in a staircase of slices: each interval gets one column, and one band counted
	 * up from the bottom. Year width comes from the first interval's length. With width 1100 and
	 * 10 intervals, a zone is 100 wide; a 5-year first interval gives 20 per year.
	 */
	public synchronized void layoutTimezoneView(){
		 //lay out the nodes in time zones
		
		int zoneWidth = (int)((float)(width-100)/intervals.size());
		int yearWidth = (int)((float)zoneWidth/(intervals.get(0).getEnd()-intervals.get(0).getBegin()+1)); 
		
		int zoneHeight = (int)((float)(height-150)/intervals.size());
		int yearHeight = (int)((float)zoneHeight/(intervals.get(0).getEnd()-intervals.get(0).getBegin()+1)); 

		Iterator<Node> iter = nodesVec.iterator();
		while(iter.hasNext()) {
			Node n = iter.next();
			Article a = n.getArticle();
			int py = a.getPY();
			
			// A year outside every interval gives zone -1 with delta 1, which puts the node one
			// zone to the left of the first zone.
			int zone = PY2Interval(py,intervals);
			int delta=1;
			if(zone>=0) delta = py-intervals.get(zone).getBegin();
			n.x=zoneWidth*zone+yearWidth*delta+yearWidth*0.25+relaxerLevel*Math.random();  // horizontal
			n.y=height-200-zoneHeight*zone+yearHeight*delta+yearHeight*(0.25+0.25*Math.random());  //vertical
		}
		
		UseStraightLine = false;
		docNodeSizeScale = 60;
		clusterLabelSizeMin = 0;
        clusterLabelSizeMax = 0;
		updateCentroid();
		repaint();
	}
	
	/**
	 * Recomputes betweenness with the centrality size cap temporarily raised to the matrix size,
	 * then restores the cap. It derives a label threshold of 80% of the highest value, as a
	 * percentage; a maximum of 0.25 gives 20, and that value is used for both the document font
	 * scale and the label threshold.
	 */
	public void computeCentrality() {		 
		 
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
		int threshold = (int)(_max*100*0.8); //80% of the max centrality, as a percentage
		setDocFontSizeScale(threshold); 
		// paintNodeLabel shows a document when 100 * centrality reaches this threshold, so roughly
		// the nodes within 80% of the top value get labels.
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
			
			if(cluster_info_map!=null) cluster_info_map.clear();
			
			labeling = new Labeling(signature.getProjectHomePath(),partition);
			
			int cnt = 1;
			// Goes from the highest cluster id down, passing the labeling returned by each call
			// into the next.
			for(int i=n_clusters-1; i>=0; i--) // in reverse order of cluster id
			{//for each cluster
				int id = partition[i][0];
				Node n = nodesVec.get(id);
				labeling = labelSelectedCluster(labeling, n, false, _source); //false: no popup
				
			    System.err.print(cnt + "...");
			    if(cnt%10 == 0) System.err.print("\n");
			    cnt++;
			}
			System.err.print("\n");
			
			if(LoadClusterInfoToDB) {
				ClusterInfo.loadClusterInfoToDB(signature.getProject(), ClusterTableRows);
				ClusterTableRows = null;
			}
			
			int num_of_terms = 5;
			String[] top_terms = labeling.getTopVSMTerms(num_of_terms);

			if(top_terms==null) return;//e.g., no cluster is created
			
			Iterator<Integer> clusters = cluster_info_map.keySet().iterator();
			while(clusters.hasNext()) {
				Integer id = clusters.next();
				ClusterInfo ci = cluster_info_map.get(id);
				int cluster = (int) id;
				// top_terms is indexed by cluster id, so cluster id k takes entry k.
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
			
			Integer id = clusters.next();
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
				String word = words.next();
				Map<String,Integer> _clusters = Word_Cluster_map.get(word);
				Iterator<String> it = _clusters.keySet().iterator();
				while(it.hasNext()) {
					String _id = it.next();
					total += _clusters.get(_id);
				}
			}
			
			words = Word_Cluster_map.keySet().iterator();
			while(words.hasNext()) {
				
				String word = words.next();
				Map<String,Integer> hosts = Word_Cluster_map.get(word);
				
				// n11 = this word in this cluster, n12 = this word in other clusters, n21 = this
				// cluster's other terms, n22 = total - n12. For example, a word counted 4 times
				// here and 6 elsewhere, with 20 for the cluster's other terms and a total of 200,
				// gives (4, 6, 20, 194).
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
		        // Starts from 0, so if no word has positive mutual information the label stays
		        // "...".
		        if( mi < new_mi) {
		        	mi = new_mi;
		            candidate_mi = word;
		        }
		        
		        TermByLLR m = new TermByLLR(new_mi, 0f, word);
		        terms_MI.add(m);
		        
		 	}// for each word

			Collections.sort(terms_LLR, new TermByLLRComparator());
			StringBuilder buf = new StringBuilder();
			// Lists at most DisplayLLRTermsMax words as "term (llr, p)", separated by "; ".
			for(int i=0;i<terms_LLR.size() && i<Labeling.DisplayLLRTermsMax;i++) {
				TermByLLR t = terms_LLR.get(i);
				buf.append(t.getTerm()+" ("+f.format(t.getLlr())+", "+t.getP()+")") ;
				if(!t.equals(terms_LLR.get(terms_LLR.size() - 1))) buf.append("; "); //append ; if not the last one
			}

			int _size = ci.getClusterSize();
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
	

	/**
	 * Reads term -> score (second column) for rows whose last column reaches the frequency
	 * threshold, then applies it to term nodes for each active entropy flag. Unlike loadInfoBias,
	 * phrase keys are not lower-cased before lookup.
	 */
	public void loadEntropy(String term_entropy_csv, int freq_threshold) {
		/*
		 * csv file under the project home; first line is a header.
		 * First column: term, second column: entropy, last column: count
		 */
		String home = Spring.currentProject.getProjectHomePath();
		File csv=new File(home+File.separator+term_entropy_csv);
		try (FileReader fr = new FileReader(csv);
			 BufferedReader br = new BufferedReader(fr)){
			String line;
			entropy_map = new TreeMap<String,String>(); //initialize/reset the entropy map
			line = br.readLine();//skip the header
			while ((line = br.readLine()) != null ) {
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
				if(key.startsWith("@PHRASE")){
					// "@PHRASE" is 7 characters long, so this leaves the bare phrase.
					key = key.substring(7); //for phrase, remove the "@PHRASE" prefix to get the pure phrase string to be used as key to retrieve entropy in csv
					if(entropy_map.containsKey(key)){//if this term/phrase exist in the entropy csv
						//assign the node the entropy value for visualization
						if(UseEntropy) n.setEntropy(Float.parseFloat(entropy_map.get(key))); // float to be comparable with double
						if(UseRelativeEntropy) n.setRelativeEntropy(Float.parseFloat(entropy_map.get(key))); // float to be comparable with double
					}
				}						
				nodesVec.set(i,n); 
			}
			entropy_map.clear(); //release the memory 
		} 
		catch (IOException e) {
	         System.err.println("GraphPanel(2079):"+e.getMessage());
		}
	}

	/**
	 * Turns off the entropy-based term font sizes; the information-bias flag is left as it is.
	 */
	public void setDefaultNodeSize() {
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

	final Color fixedColor = Color.red;
	final Color selectColor = Color.pink;
	final Color edgeColor = Color.black;
	Color nodeColor = new Color(250, 220, 100);
	final Color stressColor = Color.darkGray;
	final Color arcColor1 = Color.black;
	final Color arcColor2 = Color.pink;
	final Color arcColor3 = Color.red;
	
	public void setTermLabelingThreshold (int labelThreshold){
		termLabelThreshold = labelThreshold;
		repaint();
	}
	
	/**
	 * Makes every node visible again and has the window rebuild its node summary table.
	 */
	public void resetNodeSummaryTable(){
		for (int i=0; i<nnodes; i++){
			final Node n = nodesVec.get(i);
			n.setVisible(true);
			nodesVec.set(i, n);
		}
		spring.fillNodeSummaryTable();
	}
	
	public int getTermLabelThreshold (){
		return termLabelThreshold;
	}


	/**
	 * Negative thresholds are clamped to 0, which lets every document label through the threshold
	 * tests.
	 */
	public void setDocLabelingThreshold (int labelThreshold){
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


	/**
	 * The control supplies parts per thousand; 10 becomes 0.01, a 1% stress threshold.
	 */
	public void setStressLevel(int stressLevel) {
		stressThreshold = stressLevel/1000.0;
		repaint();
	}

	/**
	 * Returns the nodesVec position for a node ID, creating the node first if needed, so edges can
	 * name nodes not yet created.
	 */
	private int getNodeIndex(String id) {
		if (nodeIndexLookUp.containsKey(id)) {
			return nodeIndexLookUp.get(id).intValue();
		}
		return addNode(id);
	}
	
	/**
	 * Creates the node for matrix row ID, appends it, and returns its position. It copies citation
	 * count, article, bookmark, notes and centralities from the per-row arrays. The node starts on
	 * a circle with radii width/3 and height/3 around the canvas center; with 100 rows, id 25 lies
	 * at angle pi/2, directly below the center.
	 */
	private int addNode(String ID) {
		final int id = Integer.parseInt(ID);
		final Node n = new Node();

		if (id < 10000000) {
			n.x = (width * Math.cos((2 * id * Math.PI) / mat.rows()) / 3 + width / 2);
			n.y = (height * Math.sin((2 * id * Math.PI) / mat.rows()) / 3 + height / 2);
			n.setID(ID);

			final int tc = (int) citations[id];

			
			n.setTC(tc);

			final Article a = tops[id];

			if (a != null){
				// Removes the placeholder suffix ", 1900, SO, V, P" from keys, and stores the
				// cleaned key back into the article.
				final String _key = (a.getKey()).replaceAll(", 1900, SO, V, P", "");
				a.setKey(_key);

				if (bookmarks != null && bookmarks.contains(_key)){
					n.Bookmarked = true;
				}


				// Notes saved for this key are attached to the article, so they survive rebuilding
				// the network.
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
		// Term keys are stored without the phrase prefix, which matches lookupKey.
		if (n.isWord){
			key = key.substring("@PHRASE".length());
		}
		nodeID_lookup.put(key, Integer.parseInt(n.getID()));

		// A garbage collection is requested once the node count reaches the number of articles.
		if (nodesVec.size() == tops.length){
			final Runtime r = Runtime.getRuntime();
			r.gc();
		}

		nodeIndexLookUp.put(String.valueOf(id), nnodes);
		return nnodes++;
	}


	/**
	 * Resolves or creates both end nodes and stores the edge with its dissimilarity as len (target
	 * length factor), its similarity, slice color and slice id.
	 */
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


	/**
	 * Builds a placement over the current nodes and edges and runs its calculation between two
	 * modal messages, so the second message appears only after the calculation finishes.
	 */
	public  void setPlacement(){
		placement = new Placement(nodesVec, edgesVec, mat, width, height);
		placement.init();
		JOptionPane.showMessageDialog(null, "Placement processing ... Wait...");
		placement.calculate();
		JOptionPane.showMessageDialog(null, "Placement Completed");
	}

	/**
	 * Reads labels.txt (tab-separated, header line skipped) into label -> Category, with
	 * discipline in column 1 and category in column 2. A missing file sets ctsaLabels to null,
	 * which turns replacement off.
	 */
	public void csta_labels_init(){
		try{

			if (signature==null) return;
			
			String path = signature.getProjectHomePath();
			File f = new File (path+File.separator+"labels.txt");
			if (!f.exists()) {
				ctsaLabels = null;
				return;
			}
			
			
			ctsaLabels = new HashMap<String, Category> ();
			FileReader fr = new FileReader (f);
			BufferedReader br = new BufferedReader (fr);
			String line = br.readLine();
			while ((line = br.readLine())!=null){
				if (line.trim().length()>0){
					String[] columns = line.trim().split("\t");
					if (columns.length >=3 ){
						String discipline = columns[1].trim();
						String category = columns[2].trim();
						String label = columns[0].trim();
						
						// When the label has a comma after its first character, the first
						// character and everything from the comma on are dropped; a quote-prefixed
						// "term, 2001" becomes "term".
						int x = label.indexOf(",");
						if (x > 0){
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


	/**
	 * Turns the similarity matrix into nodes and edges. A one-row matrix gives a single node and
	 * no edges.
	 */
	public void addEdges() {
		int N = mat.rows();
		
		if (N ==1) {
			String v = String.valueOf(0);
			getNodeIndex(v);
			return;
		}
			
		
		boolean sparse = true;		
		if (sparse) {
			// Creating nodes 0..N-1 first makes each node's position equal its matrix row,
			// including isolated rows.
			for (int i=0; i<N; i++) {
					getNodeIndex(String.valueOf(i));
			}
			
			int cardinality = mat.cardinality();
			System.err.println ("GraphPanel(2310): cardinality/(N*N)="+ (float)(cardinality*100)/(N*N)+"%");    
			
		    mat.forEachNonZero( new IntIntDoubleFunction() {
				public double apply(int _i, int _j, double value) {			
					// Only cells above the diagonal become edges, so each undirected pair appears
					// once.
					if (_j <= _i) return value;
					
					String v1 = String.valueOf(_i);
					String v2 = String.valueOf(_j);
					
					// With the all-slices periodID, each edge takes the slice in which its pair
					// was linked, from the timed matrix.
					int animationFrame = periodID;
					if (periodID == tz){
						animationFrame = (int) timed.getQuick(_i, _j);
					}					
					
					ColorPair cp = colormaps[animationFrame];
					
					// Both values are rounded to two decimals; a similarity of 0.876 gives sim
					// 0.88 and len 0.12.
					double dissimilarity = 1.0 - value;
					
					DecimalFormat f = new DecimalFormat("#.##");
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

	/**
	 * Thread body. Snapshot cluster, timeline and timezone views run one arrangement and return.
	 * Otherwise relax() is called every 100 ms until the thread is replaced, the layout is
	 * stopped, or Motion is turned off; an interrupt also ends the loop.
	 */
	public void run() {
		final Thread me = Thread.currentThread();
		if (currentView == ClusterView && Snapshot) {
			layoutClusterView();
			return;
		}else if(currentView == TimelineView){
			layoutTimelineView();
			return;
		}else if(currentView == TimezoneView){
			layoutTimezoneView();
			return;
		}

		while ((relaxer == me) && ((!IsStopped) && Motion)) {

			relax();
			try {
				Thread.sleep(100); 
			} catch (InterruptedException e) {
				break;
			}
		}
	}


	/**
	 * Fetches publication records for all nodes on a background thread and copies their
	 * publication types and URLs onto the nodes. The calling thread sleeps in 2-second steps until
	 * the fetch completes.
	 */
	public void pubmedTouchUp(){ // look up the nodes in PubMed and touch them up with the returned records

		pubmed = new PubMed (nodesVec);
		int N = nodesVec.size();
		String yn = JOptionPane.showInputDialog("To comply with the NCBI protocol, this function may take "+2*N+" seconds.\n"+"Do you want to proceed? Y/N");
		// A cancelled dialog or an answer starting with "n" aborts; any other answer proceeds.
		if (yn == null || yn.toLowerCase().startsWith("n"))
			return;
		pubmedThread = new Thread (pubmed);
		pubmedThread.start();
		this.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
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


	/**
	 * One force-directed step. It adds repulsion and spring forces to each node's momentum, then
	 * moves nodes with damping, border slowdown and clamping. Momentum is halved afterwards, and
	 * the window's stress field is refreshed when stress improves.
	 */
	public void relax() {
		
		
		String data_path = signature.getDataHomePath();
		if (!CiteSeerDone && data_path != null && data_path.contains("CiteSeer")){
        		fillTitlesWithCiteseer();  
		}

		
		
		// Past maxIterations the layout is marked stopped and the counter reset, so a later
		// start() begins at step 0.
		if (step > maxIterations) {
			IsStopped = true;
			step = 0;
			repaint();
			return;
		}
		
		setIterationField(step++);
		
		boolean KKLayout = false;
		// The placement branch is off through the local flag, so the two force passes below always
		// run.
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
			Node n = nodesVec.get(i);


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
			// Inside a band of borderDampingFactor * 5 units along any panel edge, momentum is
			// scaled by 1/(1 + ln(d^2)), where d is the node's distance from the center on that
			// axis; at d = 100 the factor is about 0.098.
			if (borderDamping){
				int k = borderDampingFactor * margin;
				if (n.x > getWidth()-k || n.x <  k || n.y > getHeight()-k || n.y <k) {
					double diffx = Math.abs(n.x-centerX);
					double diffy = Math.abs(n.y-centerY);
					dx *= 1/(1+ Math.log(diffx*diffx));
					dy *= 1/(1+ Math.log(diffy*diffy));
				}
			}


			// Fixed nodes, such as the one being dragged, keep their position, and the timezone
			// view never lets nodes drift.
			if (!n.isFixed() && currentView != TimezoneView) {
				if (modeA){
					int s = 12;
					n.x += Math.max(-s, Math.min(s, dx));
					n.y += Math.max(-s, Math.min(s, dy));
				}else{
					n.x += dx;
					n.y += dy;
				}
			}

			// Keeps nodes on the canvas: positions below 5 go to 5, and positions beyond the panel
			// size go to 5 units inside it.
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


			// Halving the remaining momentum works as friction, so forces that stop being applied
			// fade out over a few steps.
			n.dx = dx/2;
			n.dy = dy/2;


			if (touchgraph) {
				double distMoved = Math.sqrt(dx * dx + dy * dy);
				maxMotionA[0] = Math.max(distMoved, maxMotionA[0]);
			}
		} //end for


		if (touchgraph) {
			maxMotion = maxMotionA[0];
			// Positive when motion is shrinking; for example, last 4 and now 5 gives -0.2, which
			// lets damp() lower the damper.
			if (maxMotion > 0)
				motionRatio = lastMaxMotion / maxMotion - 1.0;
			else
				motionRatio = 0.0;

			damp();
			if (rigidity != newRigidity) rigidity = newRigidity;
		}

		// Stress below the threshold always refreshes the display. Above it, a refresh needs a 2%
		// improvement over the previous stress or a 10% random chance.
		if (currentStress < stressThreshold){
			setStressField();
			repaint();			
		}
		else if (currentStress <= lastStress * 0.98 || (Math.random() > 0.9)) {
			setStressField();
			repaint();
		}

	}



	/**
	 * Inverse-square pull between the ends of each edge, with stress accumulated as sqrt(sum
	 * (target - len)^2 / sum len^2). A target of 20 against an actual length of 30 adds 100 to the
	 * numerator and 900 to the denominator.
	 */
	public void edgesAttraction(){
		double stress1 = 0.0;
		double stress2 = 0.0;

		for (int i = 0; i < nedges; i++) {

			Edge e = edgesVec.get(i);
			if (e.len >= MeanWeakTieStrength * 0.7 && LoosenClusters )   continue;

			Node from = nodesVec.get(e.from);
			Node to = nodesVec.get(e.to);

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


	/**
	 * Spring force along each edge, scaled by a rigidity of 0.2, plus the same normalized stress
	 * measure as edgesAttraction. Each end moves by -f*v and +f*v respectively, where v points
	 * from "from" to "to".
	 */
	public void edgesRepelsion() {
		double stress1 = 0.0;
		double stress2 = 0.0;

		for (int i = 0; i < nedges; i++) {

			Edge e = edgesVec.get(i);
			if (e.len >= MeanWeakTieStrength * 0.7 && LoosenClusters)   continue;

			Node from = nodesVec.get(e.from);
			Node to = nodesVec.get(e.to);

			double vx = to.x - from.x;
			double vy = to.y - from.y;
			double len = Math.sqrt(vx * vx +vy  * vy);

			// Coincident ends get a tiny random separation so the force is not divided by zero.
			if (len == 0) { 
				vx = ((float) Math.random() - 0.5f) / 50.0f;
				vy = ((float) Math.random() - 0.5f) / 50.0f;
				len = Math.sqrt(vx * vx + vy * vy);
			}

			double f = (layoutscale * e.len - len) / len; //default


			// Equal-length mode aims every edge at 0.9 * layoutscale. With layoutscale 100 and a
			// length of 140, f = 50/350 ≈ 0.143, so each end moves about 4 units toward the other.
			// At length 60, f = -0.2 and the ends move 2.4 units apart.
			if (EqualLength) {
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
		currentStress = Math.sqrt(stress1 / stress2);

		if (currentStress < lastStress - 0.001)
			setStressField();

	}


	/**
	 * All-pairs repulsion: each other node adds a unit vector pointing away from it, and the sum
	 * is normalized to length 1. Each node therefore gains at most one unit of momentum per step,
	 * however crowded it is. The cost is quadratic in the node count.
	 */
	public void nodesFlying() {
		for (int i = 0; i < nnodes; i++) {
			Node to = nodesVec.get(i);
			double dx = 0;
			double dy = 0;

			for (int j = 0; j < nnodes; j++) {
				if (i == j)  continue;

				Node from = nodesVec.get(j);
				double vx = to.x - from.x; 
				double vy = to.y - from.y;

				double len = Math.sqrt(vx * vx + vy * vy);
				// Coincident nodes get a tiny random push so the unit vector stays defined.
				if (len == 0) {
					dx += ((float) Math.random() - 0.5f) / 50.0f;
					dy += ((float) Math.random() - 0.5f) / 50.0f;
				} else if (len < 600*600) {
					dx += vx / len ;
					dy += vy / len ;

				}
			}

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
 

	/**
	 * Lowers the damper only while motion is not shrinking (motionRatio <= 0.001). The step is
	 * larger when motion is very small or still large under a low damper. Below 0.001 the damper
	 * drops to 0 and the layout freezes; at maxMotion 0.1 it falls by 0.005 per step.
	 */
	public void damp() {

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


	/**
	 * Source-over composite at the given opacity.
	 */
	private AlphaComposite makeComposite(float alpha) {
		int type = AlphaComposite.SRC_OVER;
		return(AlphaComposite.getInstance(type, alpha));
	}

	/**
	 * Draws a node sized by a render vector: the requested size divided by 4 is the radius, scaled
	 * by dpi, so a size of 40 draws a 20-unit disc. Terms are squares and documents circles, each
	 * with a 1-unit outline at 0.8 of the alpha weight. The composite is then set to alpha times
	 * the weight.
	 */
	public void renderNodeByValue(boolean Use2D, Graphics g, Node n, int r,
			int dpi, float alpha_weight) {

		int x = (int) (n.x) * dpi;
		int y = (int) (n.y) * dpi;

		if (currentView == TimelineView) {
			x = (int) fisheye(n.x) * dpi;
		}

		r = r / 4;
		r = r * dpi;

		// Found nodes use a red fill; nodeFillColor keeps that red until something sets it again.
		if (n.IsFound()) {
			nodeFillColor = Color.red;
		}

		if (Use2D) {
			Graphics2D gg = (Graphics2D) g;
			// draw border
			gg.setColor(nodeOutlineColor);
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.8f * alpha_weight));

			if (n.IsWord())
				gg.fillRect(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			else {
				gg.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			}

			gg.setColor(nodeFillColor);
			if (n.IsWord())
				gg.fillRect(x - r, y - r, 2 * r, 2 * r);
			else {
				double ww = 2 * r;
				gg.fillOval(x - r, y - r, (int) ww, (int) ww);
			}
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, alpha * alpha_weight));
		} else {
			g.setColor(nodeOutlineColor);
			g.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			g.setColor(nodeFillColor);
			g.fillOval(x - r, y - r, 2 * r, 2 * r);
		}
	}

	/**
	 * Set the fill color for visual components from outside of the class.
	 * 
	 * @param c
	 *            Color
	 */
	public void setNodeFillColor(Color c) {
		nodeFillColor = c;
	}

	public void setNodeOutlineColor(Color c) {
		nodeOutlineColor = c;
	}

	/**
	 * Draws a node filled with its cluster color, with radius ln(tc + 1) times the term or
	 * document size scale. For tc = 19 and a scale of 5 the radius is (int)(2.996 * 5) = 14. Nodes
	 * without a color are not drawn.
	 */
	public void renderNodeByCluster(boolean Use2D, Graphics g, Node n, int dpi,
			float alpha_weight) {
		int x = (int) (n.x) * dpi;
		int y = (int) (n.y) * dpi;

		if (currentView == TimelineView) {
			x = (int) fisheye(x) * dpi;
		}

		int r;
		if (n.IsWord()) {
			r = (int) (Math.log(n.tc + 1) * termNodeSizeScale / 1);
		} else
			r = (int) (Math.log(n.tc + 1) * docNodeSizeScale / 1);
		r = r * dpi;

		Color fillColor = n.getColor();
		if (fillColor == null)
			return;

		Color ringColor = Color.white;
		if (n.IsFound()) {
			ringColor = Color.red;
		}
		if (Use2D) {
			Graphics2D gg = (Graphics2D) g;
			// draw border
			gg.setColor(ringColor);
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.8f * alpha_weight));
			if (n.IsWord()) {
				gg.fillRect(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			} else {
				gg.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			}

			gg.setColor(fillColor);
			if (n.IsWord()) {
				gg.fillRect(x - r, y - r, 2 * r, 2 * r);
			} else {
				gg.fillOval(x - r, y - r, 2 * r, 2 * r);
			}
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, alpha * alpha_weight));
		} else {
			g.setColor(ringColor);
			g.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			g.setColor(fillColor);
			g.fillOval(x - r, y - r, 2 * r, 2 * r);
		}
	}

	/**
	 * Draws a node as citation tree rings, one ring per citing year, with each ring's width
	 * proportional to that year's citations. Nodes in clusters smaller than 5 are skipped, as are
	 * nodes with no ClusterInfo, but only when cluster info exists at all.
	 */
	public void drawTreeRings(boolean Use2D, Graphics g, Node n,
			float alpha_weight) {
		if (cluster_info_map != null) {
			int cid = n.cluster_id;
			ClusterInfo ci = cluster_info_map.get(cid);

			// do not show tree rings if the cluster size is too small
			if ((ci == null) || (ci.getClusterSize() < 5))
				return;
		}

		int x = (int) (n.x) * dpi;
		int y = (int) (n.y) * dpi;

		if (currentView == TimelineView) {
			x = (int) fisheye(n.x) * dpi;
		}

		Map<String, Integer> year2index = new TreeMap();

		Map<String, Set> map = new TreeMap();
		// Year keys are strings in a TreeMap, so four-digit years come out in ascending order.
		if (n.getArticle() != null)
			map.putAll(n.getArticle().getYearCited());

		int rim0 = 0;
		// Important nodes get an extra ring whose half-width is ceil(5 * centrality).
		if (n.IsImportantNode())
			rim0 = (int) (Math.ceil(n.centrality * 5));

		int idx = map.size();
		int values[] = new int[idx];
		float scaledValues[] = new float[idx];
		Color colors[] = new Color[idx];

		int total = 0, totalScaled = 0;

		int i = 0;
		Iterator it = map.keySet().iterator();
		for (i = 0; i < idx && it.hasNext(); i++) {

			String year = (String) it.next();
			int v = map.get(year).size();
			values[i] = v;

			ColorPair cp = year2color.get(year);
			if (cp != null) {
				if (Monochrome)
					colors[i] = cp.getRainbowColor();
				else
					colors[i] = cp.getBlueMonoColor();
			}

			year2index.put(year, new Integer(i));
			// Under spotlight, rings of nodes that are not important are faded.
			if (SpotLight) {
				if (n.IsImportantNode()) {
					float f = 0.5f * i / idx + 0.5f;
				} else {
					colors[i] = fade(colors[i]);
				}
			}

			if (ShowCitationGrowthRate) {
				BurstWord burstHistory = n.getBurstHistory();
				if (burstHistory != null) {
					int begin = burstHistory.begin;
					int end = burstHistory.end;
					int Y = Interval.getIntervalIndex(intervals, Integer
							.parseInt(year));
					int B = Interval.getIntervalIndex(intervals, begin);
					int E = Interval.getIntervalIndex(intervals, end);
					// years inside the burst are drawn in red
					if (Y >= B && Y < E) {
						colors[i] = Color.red;
					}
				}
			}

			total = total + values[i];

			// Ring width is 0.02 * size scale * citations * dpi; 10 citations at a document scale
			// of 30 give 6 units.
			if (n.IsWord()) {
				scaledValues[i] = (0.02f * termNodeSizeScale * values[i] * dpi);
			} else {
				scaledValues[i] = 0.02f * docNodeSizeScale * values[i] * dpi;
			}

			// Each addition is truncated to int, so widths of 1.2 and then 3.0 add up to 4 rather
			// than 4.2.
			totalScaled = (int) (totalScaled + scaledValues[i]);
		}

		// Keeps tc at least the sum of the per-year citation counts drawn here.
		if (n.tc < total)
			n.tc = total;
		else
			total = n.tc;
		int rim = 1;

		// The outer white (or red, when found) ring adds one unit on each side of the summed ring
		// widths.
		float scaledValue = totalScaled + 2 * rim;
		Graphics2D gg = (Graphics2D) g;

		int r = (int) Math.floor(scaledValue);

		// draw tree rings
		if (Use2D) {
			int thickness;
			int half;
			Polygon triangle = null;

			// draw a white ring; to separate the tree rings from the node basic
			// fill color
			thickness = rim;
			half = thickness;
			gg.setColor(Color.white);

			if (n.IsFound()) {
				gg.setColor(Color.red);
			}

			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.8f * alpha_weight));
			gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND));
			if (n.IsWord()) {
				if (squareShape) {
					gg.drawRect(x - r, y - r, 2 * r, 2 * r);
				} else {
					triangle = new Polygon();
					triangle.addPoint(x, y - r + half);
					triangle.addPoint(x - r + half, y + r - half);
					triangle.addPoint(x + r - half, y + r - half);
					gg.drawPolygon(triangle);
				}
			} else {
				gg.drawOval(x - r + half, y - r + half, 2 * r - 2 * half, 2
						* r - 2 * half);
			}

			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.5f * alpha_weight));

			scaledValue = scaledValue - 2 * rim;
			r = (int) Math.ceil(scaledValue);

			// draw a ring around highly centralized nodes
			if (n.IsImportantNode()) {
				gg.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 0.8f * alpha_weight));
				int rm = (int) Math.floor(scaledValue) + 2 * rim0;
				thickness = 2 * rim0;
				half = rim0;
				gg.setColor(new Color(255, 0, 255));
				gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND));
				if (n.IsWord()) {
					if (squareShape) {
						gg.drawRect(x - r, y - r, 2 * r, 2 * r);
					} else {
						triangle = new Polygon();
						triangle.addPoint(x, y - rm + half);
						triangle.addPoint(x - rm + half, y + rm - half);
						triangle.addPoint(x + rm - half, y + rm - half);
						gg.drawPolygon(triangle);
					}
				} else {
					gg.drawOval(x - rm + half, y - rm + half, 2 * rm - 2 * half,
							2 * rm - 2 * half);
				}
			}
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.5f * alpha_weight));

			// draw tree rings
			for (i = idx - 1; i >= 0; i--) {
				thickness = (int) Math.ceil(scaledValues[i] / 2);
				half = thickness;
				thickness = 2 * thickness;
				gg.setColor(colors[i]);
				gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND));
				if (n.IsWord()) {
					gg.setColor(colors[i].darker());
					if (squareShape) {
						gg.drawRect(x - r, y - r, 2 * r, 2 * r);
					} else {
						triangle = new Polygon();
						triangle.addPoint(x, y - r + half);
						triangle.addPoint(x - r + half, y + r - half);
						triangle.addPoint(x + r - half, y + r - half);
						gg.drawPolygon(triangle);
					}
				} else {
					gg.drawOval(x - r + half, y - r + half, 2 * r - 2 * half, 2
							* r - 2 * half);
				}
				scaledValue = scaledValue - (int) Math.floor(scaledValues[i]);
				r = (int) Math.floor(scaledValue);
			}
		} else {
			g.setColor(new Color(234, 234, 234));
			g.fillOval(x - r, y - r, 2 * r, 2 * r);

			scaledValue = scaledValue - rim;

			for (i = idx - 1; i >= 0; i--) {
				g.setColor(colors[i]);
				g.fillOval(x - r, y - r, 2 * r, 2 * r);
				scaledValue = scaledValue - (int) Math.floor(scaledValues[i]);
				r = (int) Math.floor(scaledValue / 2.0f);
			}
		}
	}

	/**
	 * Draws one node. It sets the font from the size scale and threshold (0 hides the text, 50 is
	 * the cap), marks publication types, dims nodes not yet published in the current animation
	 * frame, and then draws rings, cluster colors or a vector-sized shape. Bookmarked nodes get a
	 * star.
	 */
	public void paintNode(boolean Use2D, int periodID, Graphics g, Node n,
			FontMetrics fm) {
		String ANALYSIS = "DCA"; // ANALYSIS could be ACA (Author
									// Cocitation Analysis), DCA (Document
									// Cocitation Analysis)

		Graphics2D gg = (Graphics2D) g;

		int fontsize;
		String label;
		boolean IsWord = n.IsWord();

		int x = (int) (n.x) * dpi;
		int y = (int) (n.y) * dpi;

		if (currentView == TimelineView) {
			x = (int) fisheye(n.x) * dpi;
		}

		int _size = n.tc;

		if (IsWord) {
			n.setFontsize(termFontSizeScale);
			fontsize = n.getFontsize();
			if (fontsize < termLabelThreshold)

				fontsize = 0; // do not show text labels any more
		} else {
			n.setFontsize(docFontSizeScale);
			fontsize = n.getFontsize();
			if (fontsize < docLabelThreshold)
				fontsize = 0;
		}

		if (fontsize > 50)
			fontsize = 50;

		// get the display label
		label = n.getLabel();

		if (selectedRepository == null) {
		}

		// special formatting just for ACM label
		if (selectedRepository != null
				&& selectedRepository.equals("ACM Digital Library")) {
			// For this repository the label is cut to its first three comma fields followed by
			// "...".
			String[] items = label.split(",");
			if (items.length >= 3)
				label = items[0] + "," + items[1] + "," + items[2] + "...";
		}

		// A label ending with the author-record suffix is cut to its first comma field.
		if (label.endsWith("SO, VL, PG")) // it is an author node
		{
			ANALYSIS = "ACA";

			label = label.substring(0, label.indexOf(","));
		}

		int w = fm.stringWidth(n.getLabel()) + 10;

		int h = fm.getHeight() + 4;

		if (Use2D) {

			if (ShowPublicationType) {
				PublicationType pt = n.getPT();
				if (pt != null && !pt.isEmpty()) {
					gg.setFont(new Font("SanSerif", Font.BOLD, 10 * dpi));

					// draw the marks
					int x1 = x + 5;
					String marker = "";
					if (pt.Contains("randomized"))
						marker = marker + "r";
					if (pt.Contains("clinical"))
						marker = marker + "c";
					if (pt.Contains("meta"))
						marker = marker + "m";

					gg.setColor(Color.black);
					g.drawString(marker, x1, y);

					pt = null;

					gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));
				}
			}

			gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));

			gg.setColor((n == pick) ? selectColor : (n.isFixed() ? fixedColor
					: nodeColor));

			gg.setColor(Color.pink);

			gg.setComposite(AlphaComposite
					.getInstance(AlphaComposite.SRC_OVER, alpha));

			float alpha_weight = 0.8f;

			// While animating, nodes published in a slice after the current frame are drawn at 0.2
			// times alpha.
			if (animationFrame >= 0 && animationFrame < intervals.size()) {
				Article a = n.getArticle();
				int py = a.getPY();
				int published_interval = Interval.getIntervalIndex(intervals, py);
				if (published_interval > animationFrame) {
					alpha_weight = alpha * 0.2f;
				}
			}
			if (RendererVectorType == RenderDefault) {
				if (!RenderCluster) {
					drawTreeRings(Use2D, g, n, alpha_weight);
				} else {
					renderNodeByCluster(Use2D, g, n, dpi, alpha_weight);
				}
			} else {
				int nodeSize = 10;
				int id = Integer.parseInt(n.getID());

				int selectedNodeSize = this.getDocNodeSizeScale();

				if (n.isWord) {
					selectedNodeSize = this.getTermNodeSizeScale();
				}

				switch (RendererVectorType) {
					// Uniform size, colored by publication year clamped to the first slice's start
					// year. A missing article or year color is ignored, which leaves the previous
					// fill color in use.
					case RenderUniform:
						nodeSize = 1 * selectedNodeSize;
						try {
							Article a = n.getArticle();
							int year = a.getPY();
							int begin_year = intervals.get(0).getBegin();
							if (year < begin_year)
								year = begin_year;

							String sy = String.valueOf(year);
							ColorPair cp = year2color.get(sy);
							if (!Monochrome) {
								cp.setEnableColor(false);
								nodeFillColor = cp.getBlueMonoColor();
							} else {
								cp.setEnableColor(true);
								nodeFillColor = cp.getRainbowColor();
							}
						} catch (Exception ex) {
						}

						break;
					case RenderPageRank:
						// PageRank is indexed by node ID, which matches the matrix row.
						nodeSize = (int) (_PageRank[id] * selectedNodeSize);
						break;
					case RenderBetweennessCentrality:
						// Centrality 0.05 at a document scale of 30 gives size 150, which
						// renderNodeByValue turns into a radius of 37.
						nodeSize = (int) (100 * n.centrality * selectedNodeSize);
						break;
					case RenderEigenvectorCentrality:
						nodeSize = (int) (100 * n.eigenvector_centrality * selectedNodeSize);
						break;
					case RenderSigma:
						nodeSize = (int) (10 * n.sigma * selectedNodeSize);
						break;
					case RenderWOSTC:
						nodeSize = (int) (n.getTC() * selectedNodeSize * 0.1);
						try {
							Article a = n.getArticle();
							int year = a.getPY();
							int begin_year = intervals.get(0).getBegin();
							if (year < begin_year)
								year = begin_year;

							String sy = String.valueOf(year);
							ColorPair cp = year2color.get(sy);
							if (!Monochrome) {
								cp.setEnableColor(false);
								nodeFillColor = cp.getBlueMonoColor();
							} else {
								cp.setEnableColor(true);
								nodeFillColor = cp.getRainbowColor();
							}
						} catch (Exception ex) {
						}

						break;
					default:
						break;
				}

				renderNodeByValue(Use2D, g, n, nodeSize, dpi, alpha_weight);
			}

			if (n.Bookmarked) {

				drawStar(gg, n, dpi, 10);

			}

		} else {
			g.setFont(new Font("SanSerif", Font.BOLD, fontsize));
			g.setColor((n == pick) ? selectColor : (n.isFixed() ? fixedColor
					: nodeColor));
			g.setColor(Color.pink);

			float alpha_weight = 1.0f;

			if (RendererVectorType == RenderDefault) {
				if (!RenderCluster) {
					drawTreeRings(Use2D, g, n, alpha_weight);
				} else {
					renderNodeByCluster(Use2D, g, n, dpi, alpha_weight);
				}
			} else {
				int nodeSize = 10;
				int id = Integer.parseInt(n.getID());

				switch (RendererVectorType) {
					case RenderUniform:
						nodeSize = 1 * this.getDocNodeSizeScale();

						break;
					case RenderPageRank:
						nodeSize = (int) (_PageRank[id] * this.getDocNodeSizeScale());
						break;
					case RenderBetweennessCentrality:
						nodeSize = (int) (100 * n.centrality * this.getDocNodeSizeScale());
						break;
					case RenderEigenvectorCentrality:
						nodeSize = (int) (100 * n.eigenvector_centrality * this.getDocNodeSizeScale());
						break;
					case RenderSigma:
						nodeSize = (int) (10 * n.sigma * this.getDocNodeSizeScale());
						break;
					case RenderWOSTC:
						nodeSize = 10 * n.getTC() * this.getDocNodeSizeScale();
					default:
						break;
				}

				renderNodeByValue(Use2D, g, n, nodeSize, dpi, alpha_weight);
			}
		}

		if (n.Bookmarked) {

		}
	}

	/**
	 * Fills a ten-point star around the node, alternating outer and inner vertices, with outer
	 * radius r.
	 */
	public void drawStar(Graphics2D g2d, Node n, int dpi, int r) {
		int x = (int) (n.x);
		int y = (int) (n.y);

		int[] xs = new int[10];
		int[] ys = new int[10];

		xs[0] = x;
		ys[0] = y - r;

		xs[1] = (int) (x + (0.3) * r);
		ys[1] = (int) (y - (0.2) * r);

		xs[2] = (int) (x + (1.2) * r);
		ys[2] = (int) (y - (0.2) * r);

		xs[3] = (int) (x + (0.4) * r);
		ys[3] = (int) (y + (0.3) * r);

		xs[4] = (int) (x + (0.7) * r);
		ys[4] = (int) (y + (1) * r);

		xs[5] = (int) (x);
		ys[5] = (int) (y + (0.6) * r);

		xs[6] = (int) (x - (0.7) * r);
		ys[6] = (int) (y + (1) * r);

		xs[7] = (int) (x - (0.5) * r);
		ys[7] = (int) (y + (0.3) * r);

		xs[8] = (int) (x - (1.2) * r);
		ys[8] = (int) (y - (0.2) * r);

		xs[9] = (int) (x - (0.3) * r);
		ys[9] = (int) (y - (0.2) * r);

		g2d.setColor(Color.red);

		g2d.fillPolygon(xs, ys, 10);
	}

	public void toggleTextOutline() {
		ShowLabelOutline = !ShowLabelOutline;
		repaint();
	}

	public void enableLabelShadow(boolean v) {
		ShowLabelOutline = v;
		repaint();
	}

	public int getMax_terms() {
		return max_terms;
	}

	public void setMax_terms(int max_terms) {
		this.max_terms = max_terms;
	}

	public int getMin_terms() {
		return min_terms;
	}

	public void setMin_terms(int min_terms) {
		this.min_terms = min_terms;
	}

	/**
	 * Computes PageRank over mat on every call; setRenderByVector keeps the result so it is
	 * computed once.
	 */
	public double[] getPageRank() {
		PageRank rank = new PageRank(mat);
		return rank.getRanks();
	}

	/**
	 * Display node label
	 * 
	 * (x5,y) is for displaying the label
	 * 
	 * @param g
	 * @param n
	 * @param fm
	 */
	public void paintNodeLabel(int periodID, final Graphics g, Node n, final FontMetrics fm) {

		String ANALYSIS = "DCA";
		final Graphics2D gg = (Graphics2D) g;
		boolean IsWord = false;
		boolean _showLabel = false;

		int x = (int) n.x, y = (int) n.y, x5 = (int) n.x + 5;
		// view 1 is the fisheye view
		if (currentView == TimelineView) {
			x = (int) fisheye(x);
			x5 = (int) fisheye(x5);
		}

		// update font size
		int labelThreshold;
		// Term font size follows whichever entropy-style score is active; otherwise it follows the
		// plain term font scale.
		if (n.IsWord()) {
			labelThreshold = termLabelThreshold;
			if (UseEntropy || UseRelativeEntropy || UseInfoBias) {
				if (UseEntropy) {
					n.setFontsize_Entropy(termFontSizeScale);// word font
				}
				if (UseRelativeEntropy) {
					n.setFontsize_RelativeEntropy(termFontSizeScale);// word font
				}
				if (UseInfoBias) {
					n.setFontsize_InfoBias(termFontSizeScale);// Informative bias
				}
			} else {
				n.setFontsize(termFontSizeScale);// word font
			}
		} else {
			labelThreshold = docLabelThreshold;
			n.setFontsize(docFontSizeScale);// Article font
		}

		int fontsize = n.getFontsize();// default
		int currentFontSizeScale = docFontSizeScale;
		if (n.isWord) {
			currentFontSizeScale = termFontSizeScale;
		}

		// Sigma mode shows nodes with sigma above 1 or flagged to show. With non-uniform fonts the
		// size is 0.5 * scale * (ln(sigma) + 5); at scale 10 and sigma 1 that is 25.
		if (labelDocBySigma) {
			double sigma = n.getSigma();
			if (sigma > 1 || n.ShowLabel) {
				if (n != pick) {
					_showLabel = true;
				}
			}

			if (this.uniformedDocLabel) {
				fontsize = currentFontSizeScale;// by default, use the global setting 
			} else {
				fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(sigma) + 5.0));
			}
			
		}

		// label all with different font size by their betweenness centrality
		if (labelDocByCentrality) {

			double bc = n.centrality;
			if (bc > labelThreshold / 100 || n.ShowLabel) {
				if (n != pick) {
					_showLabel = true;
				}
			}

			if (this.uniformedDocLabel) {
				fontsize = currentFontSizeScale;// by default, use the global setting 
			} else {
				fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(10.0 * bc + 5.0) + 5.0));
			}
		}

		// label all with different font size by their log frequency
		if (labelDocByFreq) {
			int tc = n.getTC();

			if ((tc > labelThreshold || n.ShowLabel)) {
				if (n != pick) {
					_showLabel = true;
				}
			}

			{
				if(this.uniformedDocLabel) {
					fontsize = currentFontSizeScale;// by default, use the global setting 	
				}
				else {
					fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(tc * tc + 1) + 1.0));
				}

			}
		}

		// ///////////
		// display label
		String label = n.getLabel();
		if (selectedRepository != null && selectedRepository.equals("ACM Digital Library")) {
			String[] items = label.split(",");
			if (items.length >= 3) {
				label = items[0] + "," + items[1] + "," + items[2] + "...";
			}

		}

		/**
		 * Detect if it is from the SVP data
		 */
		int svp = label.indexOf(", 1900, SO, V, P");
		// For records carrying the placeholder suffix, the text is cut before it.
		if (svp > 0) {
			// do text truncation for SVP
			ANALYSIS = "ACA";
			label = label.substring(0, svp);
			n.setLabel();
		}

		int w = fm.stringWidth(n.getLabel()) + 10;
		int h = fm.getHeight() + 4;
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
		gg.setColor((n == pick) ? selectColor : n.isFixed() ? fixedColor : nodeColor);

		gg.setColor(Color.pink);

		// draw node label
		boolean PrintLabel = true;
		textColor = Color.white;

		if (PrintLabel) {
			if (n.IsWord()) {
				textColor = wordColor;
				gg.setColor(textColor);
				gg.setFont(new Font("SanSerif", Font.ITALIC, fontsize * dpi));
			} else {
				textColor = articleColor;
				gg.setColor(textColor);
				gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));
			}

			// ////////////////////////////
			// draw the text

			boolean ShowTerm = false;
			boolean ShowDoc = false;

			// the picked or found node is drawn in red below
			if ((n != pick) && !n.IsFound()) {

				if (n.IsWord()) {
					// Terms are shown by frequency or by betweenness taken as a percentage; a
					// centrality of 0.2 counts as 20 against a threshold of 15.
					if (labelTermByFreq && n.getTC() >= labelThreshold) {// label keywords
						ShowTerm = true;
					} else if (labelPivotalTerm && 100.0 * n.centrality >= labelThreshold) {
						ShowTerm = true;
					}

				} else {
					if (labelDocByFreq && n.getTC() >= labelThreshold) {// label articles
						ShowDoc = true;
					}
					if (labelDocByCentrality && (100.0 * n.centrality >= labelThreshold) && (n.centrality > 0.0)) {
						ShowDoc = true;
					}
					if (labelDocBySigma) {
						double sigma = n.getSigma();
						if ((100.0 * sigma) >= labelThreshold) {
							ShowDoc = true;
						}
					}
				}

				// draw the text
				boolean match;
				// In filter mode the label is upper-cased and split on ", ". A match on the third
				// field (with a leading "US" removed) or on the first field draws "first (second)
				// third", or just the first field when only it matches.
				if (filterOn && filterVec != null) {// draw filtered nodes
					String[] items = n.getLabel().toUpperCase().split(", ");
					int _size = items.length;
					String _label = items[0];
					match = false;
					if (_size >= 3) {
						if (items[2].startsWith("US")) {
							items[2] = items[2].substring(2);
						}
						if (filterVec.contains(items[2])) {
							match = true;
							_label += " (" + items[1] + ") " + items[2];
						}
					}
					if (filterVec.contains(items[0])) {
						match = true;
					}
					if (match) {
						if (ShowLabelOutline) {
							TextFont.Outline(gg, gg.getFont(), _label, x5, y + 5, dpi, textColor, this.labelOutlineColor,
									alpha);
						} else {
							gg.drawString(_label, x5 * dpi, ((y + 5) * dpi));
						}
					} else if (n.IsWord() && ShowTerm) {
						if (ShowLabelOutline) {
							TextFont.Outline(gg, gg.getFont(), n.getLabel(), x5, y + 5, dpi, Color.red,
									this.labelOutlineColor, alpha);
						} else {
							gg.drawString(n.getLabel(), x5 * dpi, (y + 5) * dpi);
						}
					} else if (_showLabel) {
						if (ShowLabelOutline) {
							TextFont.Outline(gg, gg.getFont(), n.getLabel(), x5, y + 5, dpi, Color.red,
									this.labelOutlineColor, alpha);
						} else {
							gg.drawString(n.getLabel(), x5 * dpi, (y + 5) * dpi);
						}
					}
				} // end for filter mode
				else { // draw all node labels

					// Unfiltered labels are shortened: the author-record suffix is removed, the
					// category name is substituted when known, and "a, b, c, ..." is reduced to "a
					// (b)".
					if ((n.IsWord() && ShowTerm) || ((!n.IsWord()) && ShowDoc) || _showLabel) {

						label = n.getShortLabel();

						int i = label.indexOf(", SO, V, P");

						if (i > 0) {
							label = label.substring(0, i);

							n.setLabel(label);
						}

						// For this source the first field is cut at its first "-" and the second
						// field is appended in parentheses.
						if (label.toLowerCase().contains("http://citeseer")) {
							String[] items = label.split(",");
							label = items[0].substring(0, items[0].indexOf("-")) + " (" + items[1].trim() + ")";
						}

						if (this.ctsaLabels != null) {
							// by default it shows CSTA-disciplinary
							Category c = ctsaLabels.get(label);
							String label2 = null;
							if (c != null) {
								if (CSTA_Category) {
									label2 = c.getScience();
								} else {
									label2 = c.getDiscipline();
								}
								if (label2 != null) {
									label = label2;
								}
							}
						}

						String[] tmp = label.split(",");
						if (tmp.length > 2)

						{
							label = tmp[0].trim() + " (" + tmp[1].trim() + ")";

						}

						// On the timeline, labels are drawn at -45 degrees so dense year columns
						// stay readable.
						if (currentView == TimelineView) {
							TextFont.drawStringWithAngle(gg, x * dpi, (y + 5) * dpi, -Math.PI / 4, label);
						} else {
							if (ShowLabelOutline) {
								TextFont.Outline(gg, gg.getFont(), label, x5, y + 5, dpi, textColor,
										this.labelOutlineColor, alpha);
							} else {
								gg.drawString(label, x5 * dpi, (y + 5) * dpi);
							}
						}
					}
					IsWord = false;
				}
			} else {
				// picked or found nodes are colored red
				textColor = Color.red;
				gg.setColor(textColor);

				// Picked and found nodes show "(citations) label": the picked one in a large
				// 24-point bold font, the found one in blue on a light box.
				String text = "(" + n.tc + ") " + label;
				if (n == pick) {
					String fontFamily = "SanSerif";
					fontFamily = "Calibri";
					fontFamily = "Arial";
					Font font = new Font(fontFamily, Font.BOLD, 24 * dpi);
					Font defaultFont = gg.getFont();

					gg.setFont(font);
					gg.drawString(text, x5, y + 5);
					gg.setFont(defaultFont);
					ShowDoc = false;
				} else {

					FontMetrics metrics = gg.getFontMetrics();
					Rectangle2D rect = metrics.getStringBounds(text, gg);
					// A zero-size font from a hidden label gives text of no width, so 12 points is
					// used for the highlight instead.
					if (rect.getWidth() < 1) {
						gg.setFont(new Font("SanSerif", Font.BOLD, 12 * dpi));
						metrics = gg.getFontMetrics();
						rect = metrics.getStringBounds(text, gg);
					}

					if (currentView != TimelineView) {
						gg.setColor(new Color(204, 255, 255));
						gg.fillRect(x5 * dpi, (y + 5) * dpi - (int) rect.getHeight() + 2 * dpi, (int) rect.getWidth(),
								(int) rect.getHeight());
						gg.setColor(Color.blue);
						gg.drawString(text, x5 * dpi, (y + 5) * dpi);
					} else {
						gg.setColor(Color.blue);
						TextFont.drawStringWithAngle(gg, x * dpi, (y + 5) * dpi, -Math.PI / 4, text);
					}

				}

			}

			// draw node frequency

			if ((n.IsWord() && termTcOn) || (!n.IsWord() && docTcOn)) {
				gg.setColor(Color.gray);
				gg.setFont(new Font("SanSerif", Font.PLAIN, 6 * dpi));
				gg.drawString(String.valueOf(n.tc), x * dpi, (y - 2 * dpi));
			}
		}
	}

	/**
	 * Appends the fit scale times zoom/100 to the graphics transform, so a zoom of 100 leaves the
	 * fit scale unchanged.
	 */
	public Graphics2D rescale(Graphics2D gg, double zoom) {
		scaleAT = AffineTransform.getScaleInstance(scaleX * zoom / 100, scaleY * zoom / 100);
		gg.transform(scaleAT);
		return gg;
	}

    /**
     * Paints the whole view in layers: background, timezone stripes, cluster hulls and timeline
     * bars, edges, overlay edges, nodes, node labels, cluster labels, marquee and legend. When an
     * image export is pending, everything is drawn at dpi 3 into an off-screen image, which is
     * saved afterwards.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        try {
            getZoomScale();
            // For building image for PNG output:
            BufferedImage image = null;
            // Export sizes the image to the node bounding box plus 150 and shifts it so the
            // smallest node position lands near the image origin.
            if (PrintToImage || PrintToImageBatch) {
                dpi = 3; // high dpi image.
                int margin = 150;
                updateCentroid();
                width = (int) (xMax - xMin) + margin;
                height = (int) (yMax - yMin) + margin;
                // make a high resolution image:
                image = (BufferedImage) createImage(width * dpi, height * dpi);
                // draw onto the image:
                g = image.getGraphics();
                // adjust the zero point:
                AffineTransform toCenterAt = new AffineTransform();
                toCenterAt.translate(-dpi * xMin, -dpi * yMin);
                ((Graphics2D) g).transform(toCenterAt);
            }
            g.setColor(backgroundColor);
            g.fillRect(0, 0, width * dpi, height * dpi); // fill the whole pane
            boolean Use2D = true;
            if (Use2D) {
                Graphics2D gg = (Graphics2D) g;
                // A constant alpha:
                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                aT = gg.getTransform(); // previous transform
                if (!PrintToImage) {
                    // Scales and then translates, giving screen x = s*zoom/100*x - s*centroidX. At
                    // zoom 100 the leftmost node lands 75*s units from the left edge.
                    double zoom = getZoomScale();
                    gg = rescale(gg, getZoomScale()); // scale it
                    translateAT = AffineTransform.getTranslateInstance(-centroidX * 100 / zoom,
                            -centroidY * 100 / zoom); // translate it
                    gg.transform(translateAT);
                    // normalize the zoom scale
                    scaleAT = gg.getTransform();
                }
                gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                // supernodes:
                if (currentView == 3) {
                    paintSupernodes(gg);
                }
                // time zones:
                int tk = 0;
                int zoneWidth = (int) ((width - 100) / (float) colormaps.length);
                int marginOffset = 0;
                // Alternate zones are shaded and each zone is labelled with its slice's start year
                // along the bottom.
                if (currentView == TimezoneView) {
                    gg.setBackground(new Color(255, 220, 205));
                    for (int i = 0; i <= tz; i++) {
                        if (i % 2 == 0) {
                            gg.setColor(new Color(255, 230, 235));
                            gg.fillRect(i * zoneWidth * dpi, marginOffset * dpi, zoneWidth * dpi,
                                    (height - marginOffset) * dpi);
                        }
                        if (i <= intervals.size() && i > 0) {
                            gg.setColor(Color.red);
                            gg.setFont(new Font("Arial", Font.BOLD, 12 * dpi));
                            gg.drawString(String.valueOf(intervals.get(i - 1).getBegin()), ((i - 1)
                                    * zoneWidth + 10) * dpi, (height - marginOffset) * dpi - 10);
                        }
                    }
                }
                try {
                    // cluster overlays:
                    if (cluster_info_map != null) {
                        Iterator imap = cluster_info_map.keySet().iterator();
                        Stroke defaultStroke = gg.getStroke();
                        Stroke solidStroke = new BasicStroke(1.5f, BasicStroke.CAP_ROUND,
                                BasicStroke.JOIN_ROUND, 0.0f, null, 0.0f);
                        Stroke dashedStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND,
                                BasicStroke.JOIN_ROUND, 0.0f, new float[] { 3f, 3f }, 0.0f);
                        while (imap.hasNext()) {
                            Integer k = (Integer) imap.next();
                            ClusterInfo ci = cluster_info_map.get(k);
                            // In the cluster view, highlight flags are cleared after the hulls are
                            // drawn; the edge loop below sets them again, so highlights appear on
                            // the following paint.
                            if (currentView == ClusterView) {
                                if (ShowConvexHull) {
                                    Color fillColor = ci.getFillColor();
                                    if (ClusterInfo.UseUniformedFillColor) {
                                        fillColor = ClusterInfo.uniformed_fill_color;
                                    }
                                    ci.paintConvexHull(gg, alpha, 0.5f, dpi, this.FillConvex, 0.5f,
                                            fillColor.brighter(), fillColor.darker());
                                }
                                if (ShowCircle)
                                    ci.paintCircle(gg, alpha, dpi);
                                ci.setHighlight(false);
                                ci.setPreHighlight(false);
                                cluster_info_map.put(k, ci);
                            }
                            // Each timeline cluster gets a dashed gray line across the whole axis
                            // and a solid line from its first to its last year, both at the
                            // label's row.
                            if (currentView == TimelineView && ci.isShowLabel()) {
                                int min = ci.getMinYear();
                                int max = ci.getMaxYear();

                                int diff = ClusterInfo.end - ClusterInfo.start;
                                if (diff == 0) {
                                    diff = 1;
                                }

                                double minX = (width * 0.75) * (min - ClusterInfo.start) / (diff) + 50;
                                double maxX = (width * 0.75) * (max - ClusterInfo.start) / (diff) + 50;

                                Point2D.Double p = ci.getLabelPosition();
                                int py = (int) p.y;

                                // draw the background light line:
                                gg.setColor(Color.gray);
                                gg.setStroke(dashedStroke);
                                gg.setComposite(AlphaComposite
                                        .getInstance(AlphaComposite.SRC_OVER, 0.5f));
                                gg.drawLine((int) fisheye(50) * dpi, py * dpi,
                                        (int) fisheye(((width * 0.75) + 50)) * dpi, py * dpi);

                                // draw the highlighted solid line:
                                gg.setStroke(solidStroke);
                                gg.setComposite(AlphaComposite
                                        .getInstance(AlphaComposite.SRC_OVER, 1.0f));
                                gg.drawLine((int) fisheye(minX) * dpi, py * dpi, (int) Math
                                        .ceil(fisheye(maxX) * dpi), py * dpi);
                            }
                        }
                        if (currentView == TimelineView) {
                            gg.setColor(Color.magenta);
                            gg.setFont(new Font("SanSerif", Font.BOLD, 12 * dpi)); // Bold
                            // Year tick marks text:
                            boolean TildText = false; // tilted markers
                            // too many years for the available width:
                            if ((ClusterInfo.end - ClusterInfo.start) * 12 > width * 0.75) {
                                TildText = true;
                            }
                            // Show tick marks:
                            for (int i = ClusterInfo.start; i <= ClusterInfo.end; i++) {
                                if (i % 5 == 0 || i == ClusterInfo.end) {
                                    double x = (width * 0.75) * (i - ClusterInfo.start)
                                            / (ClusterInfo.end - ClusterInfo.start) + 50;
                                    x = (dpi) * fisheye(x);
                                    if (TildText) {
                                        TextFont.drawStringWithAngle(gg, x, 90 * dpi,
                                                -Math.PI / 4, String.valueOf(i));
                                    } else {
                                        gg.drawString(String.valueOf(i), (int) x, 90 * dpi);
                                    }
                                }
                            }
                        }
                        gg.setStroke(defaultStroke);
                        gg.setComposite(AlphaComposite
                                .getInstance(AlphaComposite.SRC_OVER, this.alpha));
                        // force repaint:
                        repaint();
                    }
                } catch (ConcurrentModificationException x) {
                    System.err.println("GraphPanel(4121): " + x.getMessage());
                }
                for (int i = 0; i < nedges; i++) {
                    Edge e = edgesVec.get(i);
                    Node n1 = nodesVec.get(e.from);
                    Node n2 = nodesVec.get(e.to);
                    if (removalSet != null
                            && (removalSet.contains(String.valueOf(e.from)) || removalSet
                                    .contains(String.valueOf(e.to)))) {
                        continue;
                    }
                    int x1 = (int) (n1.x) * dpi;
                    int y1 = (int) (n1.y) * dpi;
                    int x2 = (int) (n2.x) * dpi;
                    int y2 = (int) (n2.y) * dpi;
                    // Distance between drawn length and target length, written on the edge when
                    // stress display is on.
                    int len = (int) Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                            * (y1 - y2))
                            - layoutscale * e.len * dpi);
                    if (EqualLength) {
                        len = (int) Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                                * (y1 - y2))
                                - layoutscale * 1 * dpi);
                    }
                    Color lineColor;
                    if (Monochrome) {
                        // Spectrum palette
                        lineColor = e.getColorPair().getRainbowColor();
                    } else {
                        // Monochrome:
                        lineColor = e.getColorPair().getBlueMonoColor();
                    }
                    boolean highlight = false;
                    // Edges touching the picked node are drawn dark red at full opacity.
                    if (this.pick != null) {
                        String pk_id = pick.getID();
                        if (n1.getID().equals(pk_id) || n2.getID().equals(pk_id)) {
                            lineColor = Color.red.darker();
                            highlight = true;
                        }
                    }
                    if (SpotLight) {
                        if (IsImportantEdge(e)) {
                            float f = 0.7f;
                            if (periodID == tz) {
                                f = 0.75f + (float) (timed.getQuick(e.from, e.to) * 1.0f / 4.0f / colormaps.length);
                            }
                            lineColor = lineColor.darker();
                        } else {
                            lineColor = fade(lineColor);
                        }
                    }
                    gg.setPaint(lineColor);
                    // Width is (int)(1 + 5 * similarity) times dpi, so a similarity of 0.5 gives
                    // 3.
                    int thickness = (int) (1 + e.sim * 5) * dpi;
                    if (signature.isPruneWithPF()) {
                    }
                    if (e.from < nnodes && e.to < nnodes) {
                        // During animation, edges of the next slice pre-highlight their clusters,
                        // edges of the current slice turn orange and highlight their clusters,
                        // earlier ones get a fixed color and later ones a faint transparent blue.
                        if (animationFrame >= 0 && animationFrame < intervals.size()) {
                            if (e.intervalID == animationFrame + 1 && animationFrame + 1 < intervals.size()) {
                                Node n0 = nodesVec.get(e.from);
                                if (n0.ValidClusterID()) {
                                    if (cluster_info_map != null) {
                                        Integer ID = new Integer(n0.cluster_id);
                                        ClusterInfo c = cluster_info_map.get(ID);
                                        c.setPreHighlight(true);
                                        cluster_info_map.put(ID, c);
                                    }
                                }
                                n0 = nodesVec.get(e.to);
                                if (n0.ValidClusterID()) {
                                    if (cluster_info_map != null) {
                                        Integer ID = new Integer(n0.cluster_id);
                                        ClusterInfo c = cluster_info_map.get(ID);
                                        c.setPreHighlight(true);
                                        cluster_info_map.put(ID, c);
                                    }
                                }
                            }
                            if (e.intervalID == animationFrame) {
                                lineColor = new Color(1, 1, 0, 0.7f);
                                lineColor = new Color(255, 165, 75);
                                if (cluster_info_map != null) {
                                    Node n0 = nodesVec.get(e.from);
                                    if (n0.ValidClusterID()) {
                                        Integer ID = new Integer(n0.cluster_id);
                                        ClusterInfo c = cluster_info_map.get(ID);
                                        c.setHighlight(true);
                                        cluster_info_map.put(ID, c);
                                    }
                                    n0 = nodesVec.get(e.to);
                                    if (n0.ValidClusterID()) {
                                        Integer ID = new Integer(n0.cluster_id);
                                        ClusterInfo c = cluster_info_map.get(ID);
                                        if (c != null) {
                                            c.setHighlight(true);
                                            cluster_info_map.put(ID, c);
                                        }
                                    }
                                }
                            } else if (e.intervalID < animationFrame) {
                                lineColor = Color.getHSBColor(100, 200, 150);
                            } else {
                                lineColor = new Color(0.6f, 0.6f, 0.8f, 0.3f);
                            }
                            gg.setPaint(lineColor);
                        }
                        // Draw body:
                        gg.setStroke(new BasicStroke(thickness, 1, 1));
                        // Edges between a term and a document get an arrow whose tip points at the
                        // document end, whichever way round the pair is stored.
                        int endx = x1, endy = y1;
                        int beginx = x2, beginy = y2;
                        boolean arrow = false;
                        if (n1.IsWord() && !n2.IsWord()) {
                            endx = x2;
                            endy = y2;
                            beginx = x1;
                            beginy = y1;
                            arrow = true;
                        }
                        if (!n1.IsWord() && n2.IsWord()) {
                            arrow = true;
                        }
                        if (currentView == TimelineView) {
                            x1 = (int) fisheye(n1.x) * dpi;
                            x2 = (int) fisheye(n2.x) * dpi;
                            endx = x2;
                            beginx = x1;
                        }
                        if (highlight) {
                            gg.setComposite(AlphaComposite.getInstance(
                                    AlphaComposite.SRC_OVER, 1.0f));
                        }
                        if (arrow) {
                            Color arrowedLineColor = lineColor.darker();
                            gg.setPaint(arrowedLineColor);
                            if (!this.UseStraightLine) {
                                gg.draw(Spline.drawArc(new Point(beginx, beginy), new Point(endx,
                                        endy)));
                            } else {
                                gg.drawLine(x1, y1, x2, y2);
                                // The arrowhead is 10% of the edge length long and ends 10% short
                                // of the document; a 200-unit edge gets a 20-unit head.
                                int head_length = (int) (Math.abs(Math.sqrt((x1 - x2) * (x1 - x2)
                                        + (y1 - y2) * (y1 - y2))) * 0.1);
                                int midx = endx + (beginx - endx) / 10;
                                int midy = endy + (beginy - endy) / 10;
                                Arrow a = new Arrow(beginx, beginy, midx, midy, thickness * 5,
                                        head_length);
                                gg.fillPolygon(a.getPolygon());
                            }
                            gg.setPaint(lineColor);
                        } else {
                            if (UseStraightLine) {
                                gg.drawLine(x1, y1, x2, y2);
                            } else {
                                gg.setStroke(new BasicStroke(1f, 1, 1)); // special thickness for arcs
                                gg.draw(Spline.drawArc(new Point(x1, y1), new Point(x2, y2)));
                            }
                        }
                        if (highlight) {
                            gg.setComposite(AlphaComposite.getInstance(
                                    AlphaComposite.SRC_OVER, this.alpha)); // alpha
                        }
                    }
                    gg.setColor(simColor);
                    gg.setFont(new Font("SanSerif", Font.PLAIN, 10 * dpi));
                    if (this.ShowSim) {
                        gg.drawString(String.valueOf(myFormatter.format(e.sim)), 2 + (x2 + x1) / 2,
                                2 + (y2 + y1) / 2);
                    }
                    if (stress) {
                        String lbl = String.valueOf(len);
                        gg.setColor(stressColor);
                        gg.drawString(lbl, x1 + (x2 - x1) / 2, y1 + (y2 - y1) / 2);
                        gg.setColor(edgeColor);
                    }
                }
              
                
                //show edge change:
                gg.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.6f)); // alpha
                Stroke defaultStroke = gg.getStroke();
                Stroke solidStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_ROUND, 0.0f, null, 0.0f);
                Stroke dashedStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_ROUND, 0.0f, new float[] { 3f, 3f }, 0.0f);
                // Overlay edges are drawn as arcs between nodes found by key. Without loaded
                // layers, edges with zero earlier similarity are dashed and the others solid, and
                // each kind can be hidden; loaded layers keep their own colors.
                if(edgesChanged!=null && edgesChanged.size()>0){
                	gg.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, 0.9f));
                	for(EdgeChange ec : edgesChanged){
                        String s = ec.getSource();
                        String t = ec.getTarget();
                        Color ecColor = ec.getColor();
                        int thickness = 1;
                        if(ec.isOverLay()){
                        	thickness = 3;
                        	gg.setStroke(new BasicStroke(thickness, 1, 1));
                        }
                        if(this.net_layers_map==null || this.net_layers_map.isEmpty()){
                        // differentiate dashed and solid lines:
	                        if(ec.getSimBefore()==0.0f){
	                        	gg.setStroke(dashedStroke);
	                        	ecColor = this.dashedLineColor;
	                        	if(!this.ShowDashedLine){
	    	                		continue;
	    	                	}                        	
	                        }else{
	                        	gg.setStroke(solidStroke);
	                        	ecColor = this.solidLineColor;
	                        	if(!this.ShowSolidLine){
	    	                		continue;
	    	                	}
	                        }
                        }
                        gg.setColor(ecColor);
                        Node nn1 = getNodeByKey(s);
                        Node nn2 = getNodeByKey(t);
                        if(nn1!=null && nn2!=null){
                        	double _nn1x = nn1.x;
                        	double _nn2x = nn2.x;
                        	double _nn1x5 = _nn1x+5;
                        	double _nn2x5 = _nn2x+5;
                        	if (currentView == TimelineView) {
                                 _nn1x = fisheye(nn1.x);
                                 _nn2x = fisheye(nn2.x);
                                 _nn1x5 = fisheye(_nn1x+5);
                                 _nn2x5 = fisheye(_nn2x+5);
                              }
                        	gg.draw(Spline.drawArc(new Point((int)(dpi*_nn1x), (int)(dpi*nn1.y)),
                                    new Point((int)(dpi*_nn2x), (int)(dpi*nn2.y))));
                        	if(this.overlay_label){
		                        if(ShowLabelOutline){
		                            TextFont.Outline(gg, gg.getFont(), nn1.getLabel(), (int) _nn1x5, (int) (nn1.y + 5), dpi, Color.red,
		                                    labelOutlineColor, alpha);
		                            TextFont.Outline(gg, gg.getFont(), nn2.getLabel(), (int) _nn2x5, (int) (nn2.y + 5), dpi, Color.red,
		                                    labelOutlineColor, alpha);
		                        }else{ 
		                        	gg.drawString(nn1.getLabel(), (int) _nn1x5 * dpi, (int) (nn1.y + 5) * dpi);
		                            gg.drawString(nn2.getLabel(), (int) _nn2x5 * dpi, (int) (nn2.y + 5) * dpi);
		                        }
                        	}
                        }
                	}
                	gg.setComposite(AlphaComposite.getInstance(
                		AlphaComposite.SRC_OVER, this.alpha));
                	gg.setStroke(defaultStroke);
                }
                FontMetrics fm = gg.getFontMetrics();
                ArrayList<Node> tempVec = new ArrayList<Node>();
                // Nodes are painted before any labels so that text lands on top. A null removalSet
                // skips every node here.
                for (int i = 0; i < nnodes; i++) {
                    Node n = nodesVec.get(i);
                    if (removalSet == null || removalSet.contains(String.valueOf(i))) {
                        continue;
                    }
                    paintNode(Use2D, this.periodID, gg, n, fm);
                    // Show cluster IDs:
                    double nx = n.x;
                    if (this.currentView == TimelineView) {
                        nx = fisheye(nx);
                    }
                    if (n.cluster_id >= 0 && this.ShowClusterIDs && currentView != TimelineView) {
                        gg.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, 0.9f));
                        gg.setFont(new Font("Arial", Font.BOLD, 8 * dpi));
                        gg
                                .drawString(String.valueOf(n.cluster_id), (int) (nx * dpi),
                                        (int) (n.y * dpi));
                        gg.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, this.alpha)); // default alpha
                    }
                    tempVec.add(n);
                }
                // Labels are drawn in NodeComparator order, so later labels cover earlier ones.
                Collections.sort(tempVec, new NodeComparator());
                // tempVec holds only the nodes that were not removed
                for (int i = 0; i < tempVec.size(); i++) {
                    Node n = tempVec.get(i);
                    paintNodeLabel(this.periodID, gg, n, fm);
                }
                tempVec.clear();
                if (cluster_info_map != null) {
                    // Collects one point feature per cluster at its centroid and moves each
                    // centroid to the position the label placer returns. The map is iterated twice
                    // in the same order, which pairs each result with its cluster.
                    if (this.clusterLabelPlacementOn) {
                        // collect the cluster labels as point features:
                        Vector features = new Vector();
                        Font _font = new Font("SanSerif", Font.BOLD, clusterLabelSizeMax * dpi);
                        for (Integer cid : cluster_info_map.keySet()) {
                            ClusterInfo ci = cluster_info_map.get(cid);
                            Point2D.Double c = ci.getCentroid();
                            if (proportionalFont) {
                                // Proportional fonts are (int) sqrt(size) * max * dpi: a size-30
                                // cluster gets 5 * 50 = 250. Clusters whose sqrt(size) is below
                                // min * dpi get size 0.
                                int size0 = (int) Math.pow(ci.getClusterSize(), 0.5)
                                        * clusterLabelSizeMax * dpi;
                                // some small fonts are too small to label:
                                if (Math.pow(ci.getClusterSize(), 0.5) < this.clusterLabelSizeMin
                                        * dpi) {
                                    size0 = 0;
                                }
                                _font = new Font("SanSerif", Font.BOLD, size0);
                            }
                            String text = ci.getLabelByLLR(); // LLR label by default
                            // implement LabelType:
                            switch (this.ClusterLabelType) {
                            case 0:
                                text = ci.getMajorLabels();
                                break;
                            case 1:
                                text = ci.getMajorLabels();
                                break;
                            case 3:
                                text = ci.getLabelByMI();
                                break;
                            default:
                                break;
                            }
                            // use the first one only:
                            String c_label = text;
                            // Only the first ";"-separated entry is kept, and for types below 3
                            // its parenthesized part is cut out, so "alpha (12.3, 1.0E-4); beta"
                            // becomes "alpha ".
                            if (text != null && !text.equals("...")) {
                                String[] c_labels = text.split(";");
                                c_label = c_labels[0];
                                // drop the parenthesized part:
                                int left = c_label.indexOf("(");
                                int right = c_label.indexOf(")");
                                if (ClusterLabelType < 3) {
                                    try {
                                        c_label = c_label.substring(0, left)
                                                + c_label.substring(right + 1);
                                    } catch (IndexOutOfBoundsException x) {
                                        System.err.println("GraphPanel(4536): " + c_label);
                                    }
                                }
                            }
                            double x = c.getX();
                            double y = c.getY();

                            double priority = 1; // an equal priority is applied to all objects.
                            PointFeature p = new PointFeature(x * dpi, y * dpi, priority, c_label,
                                    _font);
                            features.add(p);
                        }
                        SolveNorAdaptor ad = new SolveNorAdaptor(features, "SolveNor");
                        Label[] labelpositions = ad.getLabelPositions();
                        int pflp_cnt = 0;
                        for (Integer cid : cluster_info_map.keySet()) {
                            ClusterInfo ci = cluster_info_map.get(cid);
                            Point2D.Double pos = labelpositions[pflp_cnt].getCenter();
                            ci.setCentroid(pos);
                            pflp_cnt++;
                        }
                        // turn it off
                        clusterLabelPlacementOn = false;
                    }

                    for (Integer cid : cluster_info_map.keySet()) {
                        ClusterInfo ci = cluster_info_map.get(cid);
                        Point2D.Double c = ci.getCentroid();
                        if (currentView == TimelineView) {
                            c = ci.getLabelPosition();
                        }
                        int cx = (int) (c.getX());
                        int cy = (int) (c.getY());
                        int cx5 = cx + 5;
                        if (currentView == TimelineView) {
                            cx5 = (int) fisheye(width * 0.75 + 50) + 10;
                        }
                        String terms = null;
                        try{
	                        switch (this.ClusterLabelType) {
	                        case 0:
	                            terms = ci.getMajorLabels();
	                            break;
	                        case 1:
	                            terms = ci.getMajorLabels();
	                            break;
	                        case 2:
	                            terms = ci.getWordByLLR();
	                            break;
	                        case 3:
	                            terms = ci.getWordByMI();
	                            break;
	                        default:
	                            break;
	                        }
	                        if(ci==null){
	                        	System.err.println("GraphPanel(4542): ci==null");
	                        }
	                        // use the first one only:
	                        String c_label = terms;
	                        if (terms != null && !terms.equals("...")) {
	                            String[] c_labels = terms.split(";");
	                            c_label = c_labels[0];
	                            // drop the parenthesized part:
	                            int left = c_label.indexOf("(");
	                            int right = c_label.indexOf(")");
	                            if (ClusterLabelType < 3) {
	                                try {
	                                    c_label = c_label.substring(0, left)
	                                            + c_label.substring(right + 1);
	                                } catch (IndexOutOfBoundsException x) {
	                                    System.err.println("GraphPanel(4494): " + c_label);
	                                }
	                            }
	                        }
	                        // transparency level for the cluster:
	                        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ci
	                                .getSilhouette()));
	                        if (!proportionalFont) {
	                            gg.setFont(new Font("SanSerif", Font.BOLD, clusterLabelSizeMax * dpi));
	                        } else {
	                            int size0 = (int) Math.pow(ci.getClusterSize(), 0.5)
	                                    * clusterLabelSizeMax * dpi;
	                            if (Math.pow(ci.getClusterSize(), 0.5) < this.clusterLabelSizeMin
	                                    * dpi) {
	                                size0 = 0;
	                            }
	                            gg.setFont(new Font("SanSerif", Font.BOLD, size0));
	                        }
	                        if (ci.isShowLabel() && this.ShowClusterLabels) {
	                            if (ShowLabelOutline) {
	                                TextFont.Outline(gg, gg.getFont(), "#" + ci.getClusterID() + " "
	                                        + c_label, cx5, cy + 5, dpi, clusterLabelColor,
	                                        Color.white, alpha);
	                            } else {
	                                gg.setColor(clusterLabelColor);
	                                gg.drawString("#" + ci.getClusterID() + " " + c_label, cx5 * dpi,
	                                        (cy + 5) * dpi);
	                            }
	                        }
	                        // reset transparency level:
	                        gg.setComposite(AlphaComposite.getInstance(
	                                AlphaComposite.SRC_OVER, this.alpha));
                        }catch(NullPointerException x){
                        	System.err.println("GraphPanel(4568): missing cluster labels. terms: "+terms);
                        }
                    }
                }
                // The marquee rectangle is drawn once and then deactivated, so it disappears on
                // the next paint.
                if (marquee.isActive() && MarqueeOn) {
                    gg.setStroke(new BasicStroke(2 * dpi));
                    marquee.setZoomAT(getZoomScale());
                    marquee.setPaneATs(getHorizontalAT(), getVerticalAT());
                    marquee.paint(gg); // draw a selection panel in view
                    marquee.setActive(false);
                }
                // The legend is drawn with an identity transform, so it neither zooms nor pans.
                gg.setTransform(AffineTransform.getScaleInstance(1, 1)); // reset the transform
                // for Legend:
                if (LegendOn && intervals != null) {
                    gg.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, 0.7f));
                    int _r = 255 - backgroundColor.getRed();
                    int _g = 255 - backgroundColor.getGreen();
                    int _b = 255 - backgroundColor.getBlue();
                    gg.setColor(new Color(_r, _g, _b));
                    gg.setFont(new Font("Arial", Font.BOLD, 10 * dpi));
                    int top = 10 * dpi;
                    int xoffset = 10 * dpi;
                    int yoffset = 10 * dpi;
                    if (signature != null) {
                        String data_path = signature.getDataHomePath();
                        if (data_path == null)
                            data_path = "Undefined";
                        boolean shadow = false;
                        if (shadow) {
                            Color outlineColor = Color.white;
                            TextFont.Outline(gg, gg.getFont(), "SolveNor, v. "
                                    + signature.getVersion(), xoffset, top, dpi, textColor,
                                    outlineColor, alpha);
                            TextFont.Outline(gg, gg.getFont(), signature.getTimeStamp(), xoffset,
                                    top + yoffset, dpi, textColor, outlineColor, alpha);
                            TextFont.Outline(gg, gg.getFont(), signature.getDataHomePath(),
                                    xoffset, top + 2 * yoffset, dpi, textColor, outlineColor, alpha);
                            TextFont.Outline(gg, gg.getFont(), "Timespan: " + signature.getBegin()
                                    + "-" + signature.getEnd() + " (Slice Length = "
                                    + signature.getSlicelength() + ")", xoffset, top + 3 * yoffset,
                                    dpi, textColor, outlineColor, alpha);
                            int[] c = signature.getFc();
                            int[] cc = signature.getFcc();
                            int[] ccv = signature.getFccv();
                            TextFont.Outline(gg, gg.getFont(), "Threshold (c, cc, ccv): " + c[0]
                                    + ", " + cc[0] + ", " + ccv[0] + "; " + c[1] + ", " + cc[1]
                                    + ", " + ccv[1] + "; " + c[2] + ", " + cc[2] + ", " + ccv[2],
                                    xoffset, top + 4 * yoffset, dpi, textColor, outlineColor, alpha);
                            TextFont.Outline(gg, gg.getFont(), "Network: N=" + nnodes + ", E="
                                    + nedges, xoffset, top + 5 * yoffset, dpi, textColor,
                                    outlineColor, alpha);
                            if (signature.excluded != null) {
                                TextFont.Outline(gg, gg.getFont(), "Excluded: ", xoffset, top + 6
                                        * yoffset, dpi, textColor, outlineColor, alpha);
                                int line = 7;
                                for (int i = 0; i < signature.excluded.length; i++) {
                                    StringBuilder buf = new StringBuilder();
                                    for (int j = 0; j < 4 && i + j < signature.excluded.length; j++) {
                                        buf.append(signature.excluded[i + j] + "; ");
                                    }
                                    TextFont.Outline(gg, gg.getFont(), "\t" + buf.toString(),
                                            xoffset + 15, top + line * yoffset, dpi, textColor,
                                            outlineColor, alpha);
                                    i += 3;
                                    line++;
                                }
                            }
                        } else {
                            gg.drawString("SolveNor, v. " + signature.getVersion(), xoffset, top);
                            gg.drawString(signature.getTimeStamp(), xoffset, top + yoffset);
                            gg.drawString(data_path, xoffset, top + 2 * yoffset);
                            gg.drawString(
                                    "Timespan: " + signature.getBegin() + "-" + signature.getEnd()
                                            + " (Slice Length=" + signature.getSlicelength() + ")",
                                    xoffset, top + 3 * yoffset);
                            gg.drawString(signature.getSelectionCriteria(), xoffset, top + 4
                                    * yoffset);
                            DecimalFormat qformatter = new DecimalFormat("#.####");
                            // Density = 2E / (N(N-1)); 100 nodes and 300 edges give 600/9900 ≈
                            // 0.0606.
                            float density = (2f * nedges) / (nnodes * (nnodes - 1f));
                            gg.drawString("Network: N=" + nnodes + ", E=" + nedges + " (Density="
                                    + qformatter.format(density) + ")", xoffset, top + 5 * yoffset);
                            gg.drawString("Pruning: " + signature.getPruningType(), xoffset, top
                                    + 6 * yoffset);
                            int next = 7;
                            if (this.Q > 0) {
                                gg.drawString("Modularity Q=" + qformatter.format(Q), xoffset, top
                                        + next * yoffset);
                                next++;
                            }
                            if (silhouette != null) {
                                float s = NetworkModularity.averageSilhouette(silhouette);
                                gg.drawString("Mean Silhouette=" + qformatter.format(s), xoffset,
                                        top + next * yoffset);
                                next++;
                            }
                            if (signature.excluded != null) {
                                gg.drawString("Excluded: ", xoffset, top + next * yoffset);
                                next++;
                                int line = next;
                                // Excluded terms are printed four to a line.
                                for (int i = 0; i < signature.excluded.length; i++) {
                                    StringBuilder buf = new StringBuilder();
                                    for (int j = 0; j < 4 && i + j < signature.excluded.length; j++) {
                                        buf.append(signature.excluded[i + j] + "; ");
                                    }
                                    gg.drawString("\t" + buf.toString(), xoffset + 15 * dpi, top
                                            + line * yoffset);
                                    i += 3;
                                    line++;
                                }
                            }
                        }
                    }
                    // reset alpha
                    gg.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, alpha));
                }
                gg.setTransform(aT);
            } else {
                // plain Graphics rendering:
                int tk = 0;
                for (int i = 0; i < colormaps.length; i++) {
                    g.setColor(colormaps[i].getBlueMonoColor()); // temporal zone markers:
                    g.fillRect(tk, 0, 30, 10);
                    g.setColor(Color.pink);
                    g.drawLine(30 + tk, 0, 30 + tk, 10);
                    tk += 30;
                }
                g.setColor(Color.blue);
                g.drawRect(0, 0, 30 * colormaps.length, 10);
                for (int i = 0; i < nedges; i++) {
                    Edge e = edgesVec.get(i);
                    Node n1 = nodesVec.get(e.from);
                    Node n2 = nodesVec.get(e.to);
                    if (removalSet.contains(String.valueOf(e.from))
                            || removalSet.contains(String.valueOf(e.to))) {
                        continue;
                    }
                    int x1 = (int) (n1.x);
                    int y1 = (int) (n1.y);
                    int x2 = (int) (n2.x);
                    int y2 = (int) (n2.y);
                    int len = (int) Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                            * (y1 - y2))
                            - layoutscale * e.len * dpi);
                    if (EqualLength) {
                        len = (int) Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                                * (y1 - y2))
                                - layoutscale * 1 * dpi);
                    }
                    Color lineColor;
                    if (Monochrome) {
                        // Spectrum palette
                        lineColor = e.getColorPair().getRainbowColor();
                    } else {
                        // Monochrome:
                        lineColor = e.getColorPair().getBlueMonoColor();
                    }
                    if (RenderCluster) {
                        if (n1.getColor() == n2.getColor()) {
                            lineColor = n1.getColor();
                        } else {
                            lineColor = Color.lightGray;
                        }
                    }
                    if (!(n1.centrality > 0.1) || !(n1.centrality > 0.1)) {
                        if (SpotLight) {
                            lineColor = Color.lightGray;
                        }
                    }
                    int thickness = (int) (1 + mat.getQuick(e.from, e.to) * 5);
                    // flip the thickness:
                    if (signature.isPruneWithPF()) {
                        thickness = (int) (2 - mat.getQuick(e.from, e.to) * 5);
                    }
                    drawThickLine(Use2D, g, lineColor, x1, y1, x2, y2, thickness, alpha);
                    g.setColor(simColor);
                    g.setFont(new Font("SanSerif", Font.PLAIN, 10));
                    if (this.ShowSim) {
                        g.drawString(String.valueOf(myFormatter.format(e.sim)), 2 + (x2 + x1) / 2,
                                2 + (y2 + y1) / 2);
                    }
                    if (stress) {
                        String lbl = String.valueOf(len);
                        g.setColor(stressColor);
                        g.drawString(lbl, x1 + (x2 - x1) / 2, y1 + (y2 - y1) / 2);
                        g.setColor(edgeColor);
                    }
                }
                FontMetrics fm = g.getFontMetrics();
                for (int i = 0; i < nnodes; i++) {
                    Node n = nodesVec.get(i);
                    if (removalSet.contains(String.valueOf(i))) {
                        continue;
                    }
                    paintNode(Use2D, this.periodID, g, n, fm);
                }
                for (int i = 0; i < nnodes; i++) {
                    Node n = nodesVec.get(i);
                    if (removalSet.contains(String.valueOf(i))) {
                        continue;
                    }
                    paintNodeLabel(this.periodID, g, n, fm);
                }
            }
            // The image is saved only after every layer has been drawn into it, and dpi is
            // returned to 1.
            if (PrintToImageBatch) {
                PrintToImageBatch = false;
                dpi = 1; // resume normal resolution
                savePNG(image, true);
            }
            if (PrintToImage) {
                PrintToImage = false;
                dpi = 1;
                savePNG(image, false);

                // resume to normal resolution:
                AffineTransform toCenterAt = new AffineTransform();
                toCenterAt.translate(dpi * xMin, dpi * yMin);
                ((Graphics2D) g).transform(toCenterAt);
            }
        } catch (Exception e) {
            System.err.println("GraphPanel(4892) " + e.getMessage());
        }
    }

	/**
	 * Returns the node with the given ID.
	 *
	 * @param key - a string object representing the ID of a node
	 * @return if there is a node found, return the node; otherwise <code>null</code>
	 *         is returned
	 */
	public Node getNodeByKey(String key) {
		Node n = null;
		if (nodeID_lookup.containsKey(key)) {
			n = nodesVec.get(nodeID_lookup.get(key));
			return n;
		}
		return n;
	}

	/**
	 * Writes the rendered image as PNG, named after pruning, time span and network size, for
	 * example "pf_2000-2010_v120_e340.png". MST naming wins when both pruning flags are set. Batch
	 * mode skips the save dialog.
	 */
	private void savePNG(BufferedImage image, boolean BatchMode) {
		String defaultPath = Spring.currentProject.getProjectHomePath();
		String pruning = "net";

		if (signature.isPruneWithPF())
			pruning = "pf";
		if (signature.isPruneWithMST())
			pruning = "mst";
		String range = signature.getBegin() + "-" + signature.getEnd();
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
				cluster_info_map.put(new Integer(j), C1.detectCollision(C2));
			}
		}

		repaint();
	}

	/**
	 * Resets the relaxer's counters and damper and trims the lists. It starts a new relaxer thread
	 * after every field is set, so run() sees them. When Motion is on, free nodes are first placed
	 * on a circle of radius width/7, which is 200 for a 1400-wide panel.
	 */
	public void start() {

		step = 0;
		currentStress = 1.0;
		lastStress = 1.5;
		resetDamper();

		nodesVec.trimToSize();
		edgesVec.trimToSize();

		this.relaxer = new Thread(this); // the actual layout job running in the
		// separate thread
		getSize();
		width = this.getWidth();
		height = this.getHeight();

		// Seeded with infinities; updateCentroid replaces them with its own seed values.
		xMax = Float.NEGATIVE_INFINITY;
		xMin = Float.POSITIVE_INFINITY;
		yMin = Float.POSITIVE_INFINITY;
		yMax = Float.NEGATIVE_INFINITY;
		if (Motion) {
			Node n;
			for (int i = 0; i < nnodes; i++) {
				n = nodesVec.get(i);
				if (!n.isFixed()) {
					n.x = width * Math.cos(2 * i * Math.PI / mat.rows()) / 7 + (width / 2);
					n.y = height * Math.sin(2 * i * Math.PI / mat.rows()) / 7 + (height / 2);
					nodesVec.set(i, n);
				}
			}
		}

		IsStopped = false;
		ShowConvexHull = false;
		ShowCircle = false;

		// With an existing partition, a cluster-view snapshot runs 100 passes before stopping.
		if (partition != null)
			stepsToStretchStop = 100;

		spring.setBackgroundColor(Color.black);
		relaxer.start();
	}

	/**
	 * Also the stop signal that ends both the relax loop and layoutClusterView.
	 */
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

	/**
	 * Reports whether an overlay edge matches an existing edge. Keys put the smaller ID first by
	 * string comparison: IDs "12" and "3" give "12_3". Keys are compared ignoring case.
	 */
	private boolean IsExistingEdge(ArrayList<Edge> edges, EdgeChange E) {
		for (Edge e : edges) {
			Node v1 = nodesVec.get(e.from);
			Node v2 = nodesVec.get(e.to);
			String k1 = v1.getID();
			String k2 = v2.getID();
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
			c = citers.get(key);
			int cites = c.getCites();
			citer_keys[u] = "[" + cites + "] " + c.toString_RefFormat();
			docs[u] = "";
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
		int num_citers = citers_from_cluster.length;
		String[] lsa_features = new String[num_citers];

		for (int i = 0; i < num_citers; i++) {
			item = citers_from_cluster[i];
			Map<String, CiterInfo> citers = item.getCiters();
			ArrayList<Composite> array = new ArrayList<Composite>();

			Iterator it = citers.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				CiterInfo c = citers.get(key);

				Composite cmp = new Composite(c.getKey(), c.getTitle().toLowerCase());
				array.add(cmp);
			}

			int m = array.size();
			Composite[] DOCS = new Composite[m];
			for (int j = 0; j < m; j++)
				DOCS[j] = array.get(j);

			if (DOCS.length > 1) {
				LSA lsa = new LSA(DOCS, LSA.single_word);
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

	/**
	 * Merges citers across all clusters, summing cite counts for keys seen in several clusters. It
	 * runs LSA over the merged titles, plots its first two dimensions, and draws document and term
	 * networks from LSA's truncated factors.
	 */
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
				CiterInfo c = citers.get(key);
				int cites = c.getCites();
				// For a repeated key the stored object is updated, so its count becomes the sum
				// over clusters.
				if (master.containsKey(key)) {
					c = master.get(key);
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
		while (it.hasNext() && i < size) {
			String key = (String) it.next();
			CiterInfo c = master.get(key);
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
			DOCS[j] = array.get(j);

		LSA lsa = new LSA(DOCS, LSA.single_word);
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
			p2 = (Point2D.Float) scaleAT.inverseTransform(p1, p2);
			// map back to normal DPI
			p2.x = (int) (dpi * p2.getX());
			p2.y = (int) (dpi * p2.getY());
		} catch (NoninvertibleTransformException ex) {
			Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
		return p2;
	}

	/**
	 * A left click picks the node nearest the point in layout coordinates, including hidden nodes.
	 * A double click also sends that node to the search matching the selected repository.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		if (SwingUtilities.isLeftMouseButton(e)) {

			this.addMouseMotionListener(this);
			double bestdist = Double.MAX_VALUE;
			// (x, y) is the location of the point mouse clicks on the screen.
			// Due to dpi, (x, y) is related by (dpi*x, dpi*y) in the actual plot.
			// We have to convert the space on the screen to that of information plot by
			// scaleAT
			Point2D p2 = getInverted(e.getX(), e.getY());
			int x = (int) p2.getX();
			int y = (int) p2.getY();
			for (int i = 0; i < nnodes; i++) {
				Node n = nodesVec.get(i);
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
	
	/**
	 * Alt-press starts a marquee when marquee mode is on. Otherwise a left press picks the nearest
	 * node, remembers its fixed flag, fixes it and moves it to the cursor, so the relaxer leaves
	 * it in place during the drag.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		addMouseMotionListener(this);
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
				pickfixed = pick.isFixed();
				pick.setFixed(true);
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

	/**
	 * Adds nodes whose position lies inside the marquee to the selection, shows the count, and
	 * runs the repository-specific search on them.
	 */
	private void marqueeSelection() {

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

			if (tableview == null) {
				tableview = new TableView(selectedNodes, Node.getColumnHeadings());
			}

			if (selectedRepository.equals("ACM Digital Library")) {
				new Search(selectedNodes, "ACM DL", spring);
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

	/**
	 * Alt-release finishes the marquee and selects. A left release places the picked node at the
	 * cursor, updates its cluster's geometry, restores its original fixed flag and clears pick.
	 */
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
				
				// The inverted point replaces the position set just above.
				Point2D p2 = getInverted(e.getX(), e.getY());
				pick.x = (int) (dpi *p2.getX());
				pick.y = (int) (dpi *p2.getY());

				
				if(cluster_info_map != null)
				{
					Integer id = new Integer(pick.getClusterID());
					if(cluster_info_map.containsKey( id ) )
					{
						ClusterInfo ci = cluster_info_map.get( id );
						ci.update(pick);
						cluster_info_map.put(id,ci);
					}
				}
				

				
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

	/**
	 * Alt-drag resizes the marquee, left-drag moves the picked node, and right-drag records the
	 * point in currentX and currentY.
	 */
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
	 * Returns the index of the first interval containing the year, or -1 when none does.
	 */
	public int PY2Interval(int py, ArrayList<Interval> intervals)
	{
		for (int i = 0; i < intervals.size(); i++) {
			Interval interval = intervals.get(i);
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


	public JTabbedPane getTabbedPane()
	{
		return tableview.getTabbedPane();
	}

	public Thread getRelaxer()
	{
		return relaxer;
	}

	/**
	 * Copies publication types and URLs from fetched records onto nodes with the same key. The
	 * evidence counters are updated only on the first call.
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

	/**
	 * Shows the selected nodes in the table, passes their links to the window, and counts how many
	 * of them carry each major and minor MeSH heading; two nodes sharing a heading give it a count
	 * of 2.
	 */
	public void pubmedSearch(ArrayList<Node> selectedNodes) {
		tableview.reload(selectedNodes);

		String[] links = new String[selectedNodes.size()];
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
	 * The three document labelling modes are mutually exclusive. Passing false here turns both
	 * centrality and sigma labelling on.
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


	public void setLabelDocByCentrality(boolean value)
	{
		labelDocByCentrality = value;
		labelDocBySigma = !value;
		labelDocByFreq = !value;
		repaint();
	}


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


	/**
	 * Values of 500 or less are raised to 500; 200 becomes 500.
	 */
	public void setMaxIteration(int max)
	{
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
	 * Copies each cluster's silhouette, indexed by cluster id, into its ClusterInfo. A null map or
	 * a short array stops the loop, and the error is logged.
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
	
	/**
	 * The first choice of PageRank computes it over mat and copies each value to the node with the
	 * same ID; later choices reuse the stored array.
	 */
	public void setRenderByVector( int type )
	{
		RendererVectorType = type;
		// type 2 renders by PageRank, computed once on demand
		if(RendererVectorType == RenderPageRank && _PageRank == null )
		{
			setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
			_PageRank = getPageRank();
			for(int i=0; i<nnodes; i++)
			{
				Node n = nodesVec.get(i);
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
		f = new File(projectHomePath+File.separator+"v"+nnodes+"e"+nedges+".viz");
		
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
			Layout layout = new Layout( this );
			layout.addTableModels(nTableModel, cTableModel);
			s.writeObject(layout);
			s.flush();
			s.close();
			out.close();
		} catch (IOException ioe) {			
			System.err.println("GraphPanel(5584): "+ioe.getMessage());
		} 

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
			int N = nodesVec.size();
			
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

	/**
	 * Opens a .layout file and its companion .net file. When the Pajek file has positions, they
	 * override the stored node positions. Returns this panel, or null when cancelled or on
	 * failure.
	 */
	public GraphPanel openLayoutPlus(){
		JFrame window=new JFrame("Open LayoutPlus");
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		

		String defaultPath=Spring.currentProject.getProjectHomePath();
		
		JFileChooser jfc = new JFileChooser(defaultPath,new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".layout", "SolveNor Layaout", true));
		int selection = jfc.showOpenDialog(window);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(window,"The open operation is incomplete!");
			window.dispose();
			return null;
	
			
		}
		File layoutfile = jfc.getSelectedFile();
		String dir=layoutfile.getParent();
		String name=layoutfile.getName();
		// The pattern is a regular expression whose "." matches any character; "v1e2.layout"
		// becomes "v1e2.net".
		String pajekfile=name.replaceAll(".layout", ".net");
		
		PajekNetworkFormat pajek=new PajekNetworkFormat(new File(dir+File.separator+pajekfile));
		
		
		ObjectInputStream s;
		try {
			s = new ObjectInputStream(new FileInputStream(layoutfile));
			Layout layout=(Layout)s.readObject();
			if(pajek.ContainsPosition()){
				reload(layout, pajek);				
			}else{
				reload(layout);

			}
			s.close();
			return this;

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 

		
		
		return null;
		
	}
	

	public Spring getParentWindow(){
		return spring;
	}
	

	
	
	/**
	 * Applies Pajek positions after the Layout is restored, multiplying by the panel size so
	 * coordinates from 0 to 1 span the panel; x = 0.25 on a 1200-wide panel becomes 300.
	 */
	public void reload(Layout layout, PajekNetworkFormat pajek){
		this.reload(layout);
		Map<String,Point3D> hash=pajek.getHashMap();
		Node n=null;
		Point3D p=null;
		for(int i=0; i<nnodes; i++){
			n=nodesVec.get(i);
			p=hash.get(n.getKey());
			if(p!=null){
				System.err.println("GraphPanel(5496): p !=null  "+i+" key: "+n.getKey());
				n.x=(int)(p.x*width);
				n.y=(int)(p.y*height);
			}else{
				System.err.println("GraphPanel 3671: p ==null  "+i+" key: "+n.getKey());
			}
		}
	}

	
	/**
	 * Replaces the network, view settings and cluster data with those of a saved Layout and
	 * restores the window's summary panels. Stopping the relaxer and turning Motion off keeps the
	 * loaded positions.
	 */
	public void reload(Layout layout) {
		signature=layout.signature;
		centrality=layout.centrality;
		colormaps=layout.colormaps;
		
		labelDocByFreq=layout.labelDocByFreq;
		labelDocBySigma=layout.labelDocBySigma;
		uniformedDocLabel=layout.uniformedDocLabel;
		
		spring.setBrokers(layout.brokers);
		
		int m=layout.mat.rows();
		mat = new SparseDoubleMatrix2D(m, m);
		mat=layout.mat;
		nodesVec=layout.nodesVec;
		nnodes=nodesVec.size();
		edgesVec=layout.edgesVec;
		nedges=edgesVec.size();
		
		spring.setNodeSummary_model(layout.nodeSummary_model);
		spring.setCitersSummary_model(layout.citersSummary_model);
		spring.restoreSummaryPanels();
		
		termFontSizeScale=layout.termFontSizeScale;
		
		docFontSizeScale=layout.docFontSizeScale;
		intervals=layout.intervals;
		
		termLabelThreshold=layout.termLabelThreshold;
		docLabelThreshold=layout.docLabelThreshold;
		
		RenderCluster=layout.RenderCluster;
		selectedRepository=layout.selectedRepository;
		
		SpotLight=layout.spotLight;
		squareShape=layout.squareShape;
		
		termTcOn=layout.termTcOn;
		docTcOn=layout.docTcOn;
		labelTermByFreq=layout.labelTermByFreq;
		
		year2color=layout.year2color;
		tz=layout.tz;
		
		docNodeSizeScale=layout.docNodeSizeScale;
		alpha=layout.alpha;
		cluster_info_map=layout.cluster_info_map;
		
		ctsaLabels=layout.ctsaLabels;
		
		currentView=layout.currentView;
		partition=layout.partition;
		
		IsStopped=true;
		Motion=false;
		
	}
	
	public GraphPanel(){
		

	}

	public void setUseStraightLine(boolean b){
		this.UseStraightLine=b;
		repaint();
	}
	/**
	 * Flips between straight edges and spline arcs.
	 */
	public void updateLineShape(){
		this.UseStraightLine=!this.UseStraightLine;//invert current value
		repaint();
	}
	
	
	public void setYear2Color(Map<String, ColorPair> y2c){
		year2color=y2c;
		repaint();
	}
	public void setWordColor(Color c){
		this.wordColor=c;
		repaint();
	}
	public void setArticleColor(Color c){
		this.articleColor=c;
		repaint();
	}
	
	public void setClusterLabelColor(Color c){
		this.clusterLabelColor=c;
		repaint();
	}
	public void setColormaps(ColorPair[] colormaps){
		this.colormaps=colormaps;
		repaint();
	}
	
	public void setEnableColor(boolean b){
		Monochrome=!b;
	}

	
	/**
	 * An edge counts as important only when both of its ends are important nodes.
	 */
	public boolean IsImportantEdge(Edge e){
		Node v1=nodesVec.get(e.from);
		Node v2=nodesVec.get(e.to);
		if(v1.IsImportantNode()&&v2.IsImportantNode()) return true;
		else return false;
	}
	
	private Color fade(Color c){
		return c.brighter().brighter();
	}
	
	public void setShowPublicationType(boolean value){
		this.ShowPublicationType=value;
	}
	
	/**
	 * Marks nodes whose label, title (unless "...") or keywords contain any "|"-separated
	 * alternative of the query, ignoring case; "graph|network" matches a node mentioning
	 * "network". Hits go to the table. An empty query clears every hit.
	 */
	public void search(String query){
		boolean empty=query.length()==0;
		String s0=query.toLowerCase();
		String[] qs=s0.split("\\|");//special char: |
		selectedNodes=new ArrayList<Node>();
		StringBuffer buf=new StringBuffer();
		int hits=0;
		int _size=nodesVec.size();
		for(int i=0; i<_size; i++){
			Node n=nodesVec.get(i);
			
			if(empty){
				n.setHit(false);
			}else{				
				buf.append(n.getLabel().toLowerCase());
				Article a=n.getArticle();
				if(a!=null){
					String ti=a.getTI();
					if(!ti.equalsIgnoreCase("...")){
						buf.append(" "+ti.toLowerCase());
					}
					
					String de=a.getDE();
					if(de !=null && de.length()>0){
						buf.append(" "+de.toLowerCase());
					}
				}
				
				String s=buf.toString();
				for(int k=0; k<qs.length;k++){
					if(s.indexOf(qs[k].trim())>=0){
						hits++;
					}
				}
				
				if(hits>0){
					n.setHit(true);
					selectedNodes.add(n);
				}else{
					n.setHit(false);
				}
				
				hits=0;
				buf=new StringBuffer();
				a=null;
			}
		}
		tableview.reload(selectedNodes);
		selectedNodes.clear();
		
		repaint();
		
	}
	
	/**
	 * Adds 1 to the count of each heading in the set; a null set leaves the map unchanged.
	 */
	public Map<String,WordCount> meshCounter(Set<String> set, Map<String, WordCount> map){
		if(set==null) return map;
		Iterator it=set.iterator();
		while(it.hasNext()){
			String mesh=(String)it.next();
			WordCount wnt=new WordCount(mesh, 1);
			if(map.containsKey(mesh)){
				WordCount w=map.get(mesh);
				wnt.addCount(w.getCount());
			}
			map.put(mesh, wnt);
		}
		return map;
	}
	

	
	public void setCurrentView(int view){
		currentView=view;
	}
	
	public boolean getShowCitationGrowthRate(){
		return this.ShowCitationGrowthRate;
	}


	/**
	 * When turned on, it writes citation counts per year and node to CitationBurst.in, runs burst
	 * detection, and reads CitationBurst.out. It attaches burst spans to nodes and writes
	 * CitationBurstHistory.tsv with one row per node, bursty or not. Turning it off only repaints.
	 */
	public void setShowCitationGrowthRate(boolean boo){
		this.ShowCitationGrowthRate=boo;
		if(boo==false){
			repaint();
			return;
		}
		
		int _size=nodesVec.size();
		Node n=null;
		String projectHome=Spring.currentProject.getProjectHomePath();
		File burstInFile=new File(projectHome+File.separator+"CitationBurst.in");
		File burstOutFile=new File(projectHome+File.separator+"CitationBurst.out");
		
		int begin=intervals.get(0).getBegin();
		int end=intervals.get(intervals.size()-1).getEnd();
		int yearMin=begin;
		int yearMax=end;
		
		int total[]=new int[end-begin+1];
		
		int uid=0;
		StringBuilder buf=new StringBuilder("");
		// Each data line is "yearIndex nodePosition count", where nodePosition is the index in
		// nodesVec; 3 citations in 2005 with a 2000 start for node 7 give "5 7 3".
		for(int i=0; i<_size; i++){
			n=nodesVec.get(i);
			Article a=n.getArticle();
			Map ycMap=a.getYearCited();
			for(int k=begin; k<end+1; k++){
				String py=String.valueOf(k);
				if(ycMap.containsKey(py)){
					int pyid=k-begin;
					int pyct=((Set)ycMap.get(py)).size();
					total[pyid]+=pyct;
					buf.append(pyid+" "+uid+" "+pyct+"\n");
				}
			}
			uid++;
		}
		
		try {
			FileWriter fw=new FileWriter(burstInFile);
			try(BufferedWriter bw=new BufferedWriter(fw);) {

				// Each header line is "# year total index", one per year of the full span.
				for(int i=0; i<total.length; i++){
					bw.write("# "+(i+begin)+" "+total[i]+" "+i+"\n");
				}
				
				bw.write(buf.toString());
				bw.flush();
				fw.flush();	
				}
			fw.close();
			
		} catch (IOException e) {
			javax.swing.JOptionPane.showMessageDialog(this, "Fail to create " +burstInFile.getAbsolutePath() + ". Abort." );
			return;
		}
		
		BurstParameter p=spring.getBurstParameter();
		String[] parameters=p.getDefaultParameters(burstInFile.getAbsolutePath(), burstOutFile.getAbsolutePath());
		Burst b=new Burst(begin,end,parameters);
		b.export(b.output_file_ptr);
	
		if(burstOutFile.exists()){
			try {
				FileReader fr=new FileReader(burstOutFile);
				BufferedReader br=new BufferedReader(fr);
				
				FileWriter fw=new FileWriter(projectHome+File.separator+"CitationBurstHistory.tsv");
				BufferedWriter bw=new BufferedWriter(fw);
				
					String line=null;
					StringTokenizer st=null;
					bw.write(
					"keyword\t"+
					"TC\t"+
					"Centrality\t"+
					"Burst\t"+
					"PY\t"+
					"BurstBegin\t"+
					"BurstEnd\t"+
					"Span\t"+
					"HalfLife2\t"+
					"Status\t"+
					"WaitingTime\n"
					);
					uid=0;			
					int total_bursty_items=0;
					resetBurstHistory();
					Set<String> processed=new HashSet<String>();
					while((line=br.readLine())!=null){//CitationBurst.out
						// Each output line is read from its third character on and split on space,
						// ":", "(" and "-". The tokens are node position, span, strength, two
						// skipped values, begin year and end year.
						st=new StringTokenizer(line.substring(2), " :(-");
						uid=Integer.parseInt(st.nextToken());
						n=nodesVec.get(uid);//收集burst的点的历史
				
						int span=Integer.parseInt(st.nextToken());//burst duration
						float weight=Float.parseFloat(st.nextToken());//burst strength
						st.nextToken();
						st.nextToken();
						begin=Integer.parseInt(st.nextToken());//begin
				
						String ending=st.nextToken();
						// An end field shorter than four characters is taken as a burst still
						// running at the end of the span.
						if(ending.length()<4){
							end=yearMax;
						}else {
							end=Integer.parseInt(ending.substring(0, 4));//end
						}
			
						
						n.setBurstHistory(new BurstWord(n.getKey(), span, begin, end, weight));
						nodesVec.set(uid, n);
			
						Article d=n.getArticle();
						int status=1;//keep on surge
						// Status 1 means the burst is ongoing; a begin after the last year gives
						// 0. Waiting time is burst begin minus publication year.
						if(begin>yearMax){
							status=0;//burst end
						}
						
						int _waiting_time=begin-d.getPY();
						bw.write(d.getKey()+"\t"+
								d.getLocalCitationCounts()+"\t"+
								n.centrality+"\t"+
								weight+"\t"+
								d.getPY()+"\t"+
								begin+"\t"+
								end+"\t"+
								(end-begin+1)+"\t"+
								d.getHalfLife2()+"\t"+
								status+"\t"+
								_waiting_time+"\n"
								);
				
						total_bursty_items++;
						processed.add(d.getKey());
					}
					
					// Nodes without a burst are still written, with begin and end -1, span 0 and
					// status 0.
					for(Node _n: nodesVec){
						String k=_n.getKey();
						if(processed.contains(k))
							continue;
						
						Article d=_n.getArticle();
						float weight=0.0F;//burst strength
						begin=-1; //begin
						end=-1;//end
						int span=0;//burst duration
						int _waiting_time=yearMax-d.getPY();
						int status=0;//never surge
						bw.write(d.getKey()+"\t"+
								d.getLocalCitationCounts()+"\t"+
								_n.centrality+"\t"+
								weight+"\t"+
								d.getPY()+"\t"+
								begin+"\t"+
								end+"\t"+
								span+"\t"+
								d.getHalfLife2()+"\t"+
								status+"\t"+
								_waiting_time+"\n"
								);
					}
					
					
					br.close();
					fr.close();

					
					bw.flush();
					fw.flush();
					bw.close();	
					fw.close();

					p.cnt=total_bursty_items;
					spring.setBurstParameter(p);
				} catch (IOException e) {
					javax.swing.JOptionPane.showMessageDialog(this, "Fail to access " +burstOutFile.getAbsolutePath() + ". Abort." );
					return;
				}catch(ArrayIndexOutOfBoundsException e){
					System.err.println("GraphPanel(5826): ArrayIndexOutOfBoundsException "+e.getMessage());
					return;
				}catch(Exception e){
					System.err.println("GraphPanel(5830): Exception "+e.getMessage());
					return;
				}
				
				
				repaint();
			}else{
				System.err.println("GraphPanel(6578): "+burstOutFile.getAbsolutePath() + " does not exist.");
			}
	}
	
	/**
	 * Has every edge compute its cocitation count for the current animation slice.
	 */
	public void setShowCocitationGrowthRate(boolean foo){
		for(Edge e: this.edgesVec){
			e.getCocitationCount(currentFrameInterval,nodesVec);
		}
	}

	private void resetBurstHistory(){
		int N=this.nodesVec.size();
		Node n=null;
		for(int i=0; i<N; i++){
			n=nodesVec.get(i);
			n.setBurstHistory(null);
			nodesVec.set(i, n);
		}
	}
	
	
	/**
	 * One less than the number of intervals.
	 */
	public int getSliceCount(){
		return intervals.size()-1;
	}
	
	/**move along time slices*/
	private void animate(){

		animationFrame++;
		
		if(animationFrame>=intervals.size()){
			animationFrame=-1;
			
			frameField.setText("");
			currentFrameInterval=null;
			
		}else if(animationFrame>-1){
			currentFrameInterval=intervals.get(animationFrame);
			frameField.setText(currentFrameInterval.getBegin()+"-"+currentFrameInterval.getEnd());

		}
		repaint();
	}

	/**
	 * Save visualized network to database
	 */
	public void saveContentData2DB(){
		Database db=new Database();
		db.init();
		Node n=null;
		Edge e=null;
		for(int i=0; i<size; i++){
			n=nodesVec.get(i);
			if(n!=null) db.insert(n);
		}
		db.close();
	}
	
	/**
	 * Restore a serialized visualization which is saved in the project home directory of current project
	 * @param openCache true if the visualization file is in the default path
	 * @return if fail, return null; otherwise return an instance of GraphPanel
	 */
	public GraphPanel openSavedLayout(boolean openCache){
	
		String defaultPath=Spring.currentProject.getProjectHomePath();
		
		File f=new File(defaultPath+File.separator+"v"+this.nnodes+"e"+this.nedges+".viz");
		
		if(!openCache){
			JFrame window=new JFrame("Open Visualization");
			window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			JFileChooser jfc = new JFileChooser(defaultPath,new WindowsAltFileSystemView());
			jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			jfc.setFileFilter(new FileChooserFileTypeFilter(".viz", "SolveNor Visualization", true));
			int selection = jfc.showOpenDialog(window);
			
			if (selection == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(window,"The open operation is incomplete!");
				window.dispose();
				return null;
		
			}
			f=jfc.getSelectedFile();

		}
		try(ObjectInputStream s1 = new ObjectInputStream(new FileInputStream(f));) {
		
			Layout layout=(Layout)s1.readObject();

			reload(layout);
			
			return this;

		} catch (IOException e) {
		    System.err.println("GraphPanel(5844): "+e.getMessage());
		} catch(Exception e){
		    System.err.println("GraphPanel(5847): "+e.getMessage());
		}
		return null;
	}

    /**
     * Clearing removes the article's notes and its stored entry. Otherwise the annotation view
     * opens on a background worker. Either way the node is stored back, and the article's notes at
     * this moment are saved to the annotation file.
     */
    public void annotate(Node pick, boolean foo) {
        Article article = pick.getArticle();
        if (foo == false) {
            article.clearNotes();
            removeAnnotationEntry(pick.getKey());
        } else {
            class MyWorker extends SwingWorker {

                @Override
                public Object construct() {
                    try {
                        annotateCore();
                    } catch (Exception e) {
                    } catch (Error err) {
                        err.printStackTrace();
                    }
                    return null;
                }
            }
            SwingWorker worker = new MyWorker();
            worker.start();
        }
        pick.setArticle(article);
        int i = nodeID_lookup.get(lookupKey(pick));
        nodesVec.set(i, pick);
        repaint();
        addAnnotationEntry(article.getKey(), article.getNotes());
        saveAnnotationsToDisk();
    }

    public void loadAnnotationsFromDisk() {
        av.loadAnnotationsFromDisk();
    }

    public void removeAnnotationEntry(String key) {
        av.removeAnnotationEntry(key);
    }

    public void addAnnotationEntry(String key, String body) {
        av.addAnnotationEntry(key, body);
    }

    public void saveAnnotationsToDisk() {
        av.saveAnnotationsToDisk();
    }

    /**
     * Shows the annotation view for the picked node's article and waits
     * until the view's thread finishes, then hides the view.
     */
    public void annotateCore() {
        Article article = pick.getArticle();
        av.setArticle(article);
        av.setVisible(true);
        try {
            Thread t = new Thread(av);
            t.start();
            t.join();
            article = av.getArticle();
            av.setVisible(false);
        } catch (InterruptedException ex) {
            Logger.getLogger(AnnotationView.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Updates the bookmark set and file, then the node's flag; a key missing from the lookup is
     * logged and the repaint still happens.
     */
    public void bookmark(Node pick, boolean foo) {
        if (foo == true) {
            addBookmark(pick.getKey());
        } else {
            removeBookmark(pick.getKey());
        }
        saveBookmarksToDisk();
        pick.setBookmark(foo);
        try {
            int i = nodeID_lookup.get(lookupKey(pick));
            nodesVec.set(i, pick);
        } catch (Exception e) {
            System.err.println("GraphPanel:bookmark(6182): Error: " + e.getMessage());
        }
        repaint();
    }

    public void showLabel(Node pick, boolean foo) {
        pick.setShowLabel(foo);
        if (nodeID_lookup != null) {
            int i = nodeID_lookup.get(lookupKey(pick));
            nodesVec.set(i, pick);
        }
        repaint();
    }

    /**
     * Turns a node key into its nodeID_lookup key by removing the phrase prefix from terms.
     */
    private String lookupKey(Node n) {
        String key = n.getKey();
        if (n.isWord) {
            key = key.substring("@PHRASE".length());
        }
        return key;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String newMode) {
        mode = newMode;
    }

    public void setSolidLineColor(Color color) {
        solidLineColor = color;
    }

    public void setDashedLineColor(Color color) {
        dashedLineColor = color;
    }

    public void toggleShowDashedLines() {
        ShowDashedLine = !ShowDashedLine;
    }

    public void toggleShowSolidLines() {
        ShowSolidLine = !ShowSolidLine;
    }

    public void setUseUniformedFillColor(boolean use) {
        ClusterInfo.setUseUniformedFillColor(use);
    }

    /**
     * Reads a "node1<TAB>node2" edge list into net_layers_map. A new edge is colored as
     * first-layer or second-layer, and an edge present in both layers is recolored as overlap. A
     * third load clears the map and starts again as the first layer.
     */
    private void loadNetworkLayer(File f) {
        if (net_layers_map == null) {
            net_layers_map = new HashMap<String, EdgeChange>();
            net_layers = 0;  /*display the first layer*/
        } else {
            net_layers++;
            if (net_layers == 2) {
                net_layers_map.clear();
                net_layers = 0; /*clear the two existing layers to display the first layer*/
            }
        }
        Color FIRST_ONLY = new Color(1.0f, 0.2f, 0.0f, 0.4f);
        Color OVERLAP = new Color(1.0f, 0.8f, 0.1f, 0.9f);
        Color SECOND_ONLY = new Color(0.2f, 1.0f, 0.4f, 0.4f);
        FileReader fr = null;
        try {
            fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            EdgeChange e = null;
            // A line without a tab raises an exception, which ends reading at that line.
            while ((line = br.readLine()) != null) {
                String[] nodes = line.split("\t");
                e = new EdgeChange(nodes[0], nodes[1], 0f, 1f);
                e.setOverLay(true);
                if (net_layers_map.containsKey(e.getKey())) {
                    e.setColor(OVERLAP);
                } else {
                    if (net_layers == 0) {
                        e.setColor(FIRST_ONLY);
                    } else {
                        e.setColor(SECOND_ONLY);
                    }
                }
                net_layers_map.put(e.getKey(), e);
            }
            br.close();
            fr.close();
        } catch (Exception ex) {
            System.err.println("GraphPanel(6931): Unable to load the file " + f.getName() + ".");
        }
    }

    /**
     * Draws a fixed 50 by 50 outline at each journal's base-map position.
     */
    private void paintSupernodes(Graphics2D gg) {
        if (supernodes == null) {
            return;
        }
        String key;
        Journal jrn;
        Iterator snodes = supernodes.keySet().iterator();
        while (snodes.hasNext()) {
            key = (String) snodes.next();
            jrn = supernodes.get(key);
            int x = (int) jrn.getX();
            int y = (int) jrn.getY();
            float halfWeight = (int) (jrn.getWeight() / 2.0f);
            gg.drawRect(x * dpi, y * dpi, 50, 50);
        }
    }

    public double getFisheyeDistortion() {
        return fisheyeDistortion;
    }

    public void setFisheyeDistortion(double distortion) {
        fisheyeDistortion = distortion;
    }


    /**
     * Sets document labelling to frequency mode with scaled fonts, using the highest citation
     * count. With maxTC 40 the font scale is capped at 1 and the threshold is 35; a negative
     * result is clamped to 0 by the setters.
     */
    public void configInitNodeLabelDisplay() {
        int tc, maxTC = 0;
        for (Node n : nodesVec) {
            tc = n.tc;
            if (tc > maxTC) {
                maxTC = tc;
            }
        }

        //get nodes properties to set up node label display parameters and display accordingly        
        int k = 5;
        int scale = maxTC - k;
        if (scale > 1) {
            scale = 1;
        }

        setLabelDocByFreq(true);
        setUniformedDocLabel(false);
        setDocFontSizeScale(scale);
        setDocLabelingThreshold(maxTC - k);
        spring.docFontSizeField.setValue(scale);
        spring.docThresholdField.setValue(maxTC - k);
    }

    /**
     * Shows the node menu on the platform's popup trigger, which Swing reports on press or on
     * release depending on the platform, and picks the nearest node for the menu commands.
     */
    class MousePopupListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            checkPopup(e);
        }

        public void mouseClicked(MouseEvent e) {
            checkPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            checkPopup(e);
        }

        private void checkPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popup.show(GraphPanel.this, e.getX(), e.getY());
                double bestdist = Double.MAX_VALUE;
                int x = dpi * getInvertedX(e.getX());
                int y = dpi * getInvertedY(e.getY());
                Point2D p2 = getInverted(e.getX(), e.getY());
                x = (int) p2.getX();
                y = (int) p2.getY();
                for (int i = 0; i < nnodes; i++) {
                    Node n = nodesVec.get(i);
                    double dist = (n.x - x) * (n.x - x) + (n.y - y) * (n.y - y);
                    if (dist < bestdist) {
                        pick = n;
                        bestdist = dist;
                    }
                }
                if (pick == null) {
                    System.err.println("No node picked.");
                }
            }
        }
    }

    class PopupPrintListener implements PopupMenuListener {

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            System.out.println("Popup menu will be visible!");
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            System.out.println("Popup menu will be invisible!");
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            System.out.println("Popup menu is hidden!");
        }
    }

    /**
     * Opens a search on the given target for a single node.
     */
    public void doSearch(String target, Node n) {
        ArrayList<Node> picked = new ArrayList<Node>();
        picked.add(n);
        new Search(picked, target, spring);
    }

    /**
     * Remembers the primary node and switches the menu so only the secondary alias item is
     * enabled.
     */
    private void aliasPrimaryPicked(Node n) {
        AliasPrimary = n;
        int len = popupItems.length;
        popupItems[len - 2].setEnabled(false);
        popupItems[len - 1].setEnabled(true);
        repaint();
    }

    /**
     * Stores the secondary node, switches the menu back, and appends "primaryKey#secondaryKey" to
     * the alias file. The file is rewritten from a set, so duplicate lines collapse and lines
     * starting with "#" are not written back. Picking the same node twice is rejected.
     */
    private void aliasSecondaryPicked(Node n) {
        AliasSecondary = n;
        int len = popupItems.length;
        popupItems[len - 2].setEnabled(true);
        popupItems[len - 1].setEnabled(false);
        try {
            if (!(AliasPrimary == null || AliasSecondary == null || AliasPrimary == AliasSecondary)) {
                File f = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.alias");
                Set<String> aliasSet = new HashSet<String>();
                if (f.exists()) {
                    FileReader fr = new FileReader(f);
                    BufferedReader br = new BufferedReader(fr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("#")) {
                            continue;
                        }
                        aliasSet.add(line);
                    }
                    fr.close();
                    br.close();
                }
                aliasSet.add(AliasPrimary.getKey() + "#" + AliasSecondary.getKey());
                FileWriter fw = new FileWriter(f);
                BufferedWriter bw = new BufferedWriter(fw);
                Iterator it = aliasSet.iterator();
                while (it.hasNext()) {
                    bw.write((String) it.next() + "\n");
                }
                bw.flush();
                fw.flush();
                bw.close();
                fw.close();
                JOptionPane.showMessageDialog(null, "The alias will be in effect when you run GO! next time.");
            } else {
                JOptionPane.showMessageDialog(null, "Invalid selection. Try again.");
            }
        } catch (IOException ioe) {
        }
        repaint();
    }

    /**
     * Hides the picked node at once and adds its key to the exclusion file. Keys are upper-cased,
     * merged with the existing lines, sorted and deduplicated through a TreeSet.
     */
    private void updateExclusionList() {
        removalSet.add(String.valueOf(pick.getID()));
        String key = pick.getKey();
        Set<String> lines = new TreeSet<String>();
        lines.add(key.toUpperCase());
        File f = new File(Spring.currentProject.getProjectHomePath() + File.separator + "solvenor.exclusion");
        try {
            String line;
            if (f.exists()) {
                FileReader fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                while ((line = br.readLine()) != null) {
                    lines.add(line.toUpperCase());
                }

                fr.close();
                br.close();
            }

            FileWriter fw = new FileWriter(f);
            BufferedWriter bw = new BufferedWriter(fw);
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                bw.write((String) it.next() + "\n");
            }
            bw.flush();
            bw.close();
            JOptionPane.showMessageDialog(null, "The node will be excluded when you run GO! next time.");
        } catch (IOException e) {
            System.err.println("GraphPanel(6844): " + e.getMessage());
        }
        repaint();
    }

    /**
     * Turning filtering on also drops the document threshold to 0 and switches to frequency
     * labelling, so matched labels are not held back by thresholds.
     */
    public void filtering(boolean filterOn, ArrayList<String> filterVec) {
        this.filterOn = filterOn;
        this.filterVec = filterVec;
        if (filterOn) {
            docLabelThreshold = 0;
            setLabelDocByFreq(true);
        }
        repaint();
    }

    /**
     * Fills in the document titles from the CiteSeer database.
     */
    public void fillTitlesWithCiteseer() {
        Node n = null;
        Article article = null;
        CiteseerDB db = new CiteseerDB();
        for (int i = 0; i < nnodes; i++) {
            n = nodesVec.get(i);
            article = n.getArticle();
            if (!(article.getSO().toLowerCase().startsWith("http://citeseer"))) {
                db.close();
                CiteSeerDone = true;
                return;
            }
            String id = article.getVL();
            String ti = "";
            if (id != null && (ti = db.getTitle(id)) != null) {
                article.setAU(article.getAU().split("_")[0].replace("-".charAt(0), " ".charAt(0)));
                article.setTI(ti);
                n.setArticle(article);
                nodesVec.set(i, n);
            }
        }
        db.close();
        CiteSeerDone = true;
    }

    public double getCurrentStressLevel() {
        return currentStress;
    }

    public int getCurrentIterationCount() {
        return step;
    }

    /**
     * This method is used to fisheye-ify x and y coordinates.
     *
     * paramaters:
     * x - the (source) coordinate, either an x or a y value
     * anchorX - the matching coordinate of the anchor point
     * distortionFactor - the amount of distortion; 0 leaves x unchanged
     * min, max - the bounds along the same axis
     */
    private double fisheye(double x, double anchorX, double distortionFactor,
                           double min, double max) {
        if (distortionFactor != 0.0) {
            boolean left = x < anchorX;
            double m = (left ? anchorX - min : max - anchorX);

            if (m == 0.0) {
                m = max - min;
            }

            double v = Math.abs(x - anchorX) / m;
            v = (distortionFactor + 1.0) / (distortionFactor + 1.0 / v);
            return (left ? -1 : 1) * m * v + anchorX;
        } else {
            return x;
        }
    }

    /**
     * Fisheye along x within the bounds, around the anchor's x.
     */
    protected double distortX(double x, double dx, Point2D anchor,
                              Rectangle2D bounds) {
        return fisheye(x, anchor.getX(), dx, bounds.getMinX(), bounds.getMaxX());
    }

    protected double distortY(double y, double dy, Point2D anchor,
                              Rectangle2D bounds) {
        return fisheye(y, anchor.getY(), dy, bounds.getMinY(), bounds.getMaxY());
    }

    /**
     * Sets the background color of the interface and repaints.
     */
    public void setBackgroundColor(Color color) {
        backgroundColor = color;
        repaint();
    }

    /**
     * Retrieve the citation counts of nodes.
     */
    public float[] getCitations() {
        return citations;
    }

    public void setMotion(boolean foo) {
        Motion = foo;
    }

    /**
     * Shortens edges within a cluster and lengthens edges between clusters,
     * recording the mean length of the lengthened (weak tie) edges.
     */
    public void linkEnhancement(int[][] partition) {
        int numOfClusters = partition.length;
        int[] cluster = new int[nnodes];
        int j, from, to;
        for (int i = 0; i < numOfClusters; i++) {
            for (j = 0; j < partition[i].length; j++) {
                // Maps each node position to its cluster index for the edge test below.
                cluster[partition[i][j]] = i;
            }
        }
        Edge e = null;
        int i;
        MeanWeakTieStrength = 0d;
        double subtotal = 1d;
        for (i = 0; i < nedges; i++) {
            e = edgesVec.get(i);
            from = e.from;
            to = e.to;
            if (cluster[from] == cluster[to]) {
                e.len /= 10.0;
            } else {
                e.len *= 100.0;
                subtotal = subtotal + 1d;
                MeanWeakTieStrength += e.len;
            }
            edgesVec.set(i, e);
        }
        MeanWeakTieStrength = MeanWeakTieStrength / subtotal;
        paintImmediately(getBounds());
    }

    /**
     * Stores the partition, gives each cluster a distinct color (red when there is only one), sets
     * node cluster ids and colors by node ID, and applies linkEnhancement. Nodes missing from the
     * partition are drawn light gray.
     */
    public void clusterRenderer(int[][] partition) {
        this.partition = partition;
        Map<String, Color> colormap = new HashMap<String, Color>();
        int numOfClusters = partition.length;
        Color[] colors = new Color[numOfClusters];
        if (numOfClusters == 1) {
            colors[0] = Color.red;
        } else {
            colors = ColorFactory.getColors(numOfClusters);
        }
        int[] cluster = new int[nnodes];
        int j;
        for (int i = 0; i < numOfClusters; i++) {
            for (j = 0; j < partition[i].length; j++) {
                cluster[partition[i][j]] = i;
                colormap.put(String.valueOf(partition[i][j]), colors[i]);
            }
        }
        for (int i = 0; i < nnodes; i++) {
            Node n = nodesVec.get(i);
            n.setClusterID(cluster[Integer.parseInt(n.getID())]);
            Color color = colormap.get(n.getID());
            if (color != null) {
                n.setColor(color);
            } else {
                n.setColor(Color.lightGray);
            }
        }
        setNumOfClusterField(numOfClusters);
        setDocNodeSizeScale(5);
        setAlpha(1f);
        linkEnhancement(partition);
        paintImmediately(this.getBounds());
    }

    public void setShowClusterIDs(boolean foo) {
        ShowClusterIDs = foo;
    }

    public void toggleShowClusterIDs() {
        ShowClusterIDs = !ShowClusterIDs;
    }

    /**
     * Opens a table of cluster information built from the current cluster map, the label source
     * and a table of the nodes.
     */
    public void showClusterInfo(String project_home) {
        Clusters clusters = new Clusters();
        clusters.setClusterInfoMap(getCluster_info_map());
        clusters.setSource(ClusterLabelType);
        clusters.setProjectHome(project_home);
        clusters.setGraphTable(new GraphTable(nodesVec, project_home));
        clusters.init();
        clusters.buildTable();
        clusters.showTable();
    }

    public void setEnableExportClusterInfo(boolean foo) {
        this.ExportClusterInfo = foo;
    }

    public boolean isExportClusterInfo() {
        return ExportClusterInfo;
    }

    public void setEnableLoadClusterInfoToDB(boolean foo) {
        this.LoadClusterInfoToDB = foo;
    }

    public void setClusterLabelSizeMin(int size) {
        clusterLabelSizeMin = size;
        repaint();
    }

    public void setClusterLabelSizeMax(int size) {
        clusterLabelSizeMax = size;
        repaint();
    }

    public int getClusterLabelSizeMin() {
        return clusterLabelSizeMin;
    }

    public int getClusterLabelSizeMax() {
        return clusterLabelSizeMax;
    }

    public int getClusterLabelSource() {
        return ClusterLabelSource;
    }

    public void setClusterLabelSource(int ClusterLabelSource) {
        this.ClusterLabelSource = ClusterLabelSource;
    }
}
