/*
 * Builds and drives the main visualization window around one GraphPanel, which almost every
 * handler in the class works through. The constructor only stores the network data and builds the
 * title. start() runs setGUI, which creates the menus and toolbar (setLocalMenuBar), the
 * colormaps, the GraphPanel, the control sliders, the node and citer summary tables and the split
 * panes, and then starts the panel's layout. Menu items, toolbar VizActions and control-panel
 * listeners turn each user command into setter calls on the shared panel field plus a repaint, so
 * panel must exist before any of them fires. clustering() stores the node partition in the
 * partition field and hands it, with modularity and silhouettes, to the panel. The cluster export
 * item, batchModeRun and linkEnhancement cluster first only while partition is still null. Colour
 * state is shared among Monochrome, light, dark, colormaps and year2color, which applyDarkness and
 * colormapChanged rebuild and push to the legend bar and panel.
 */
package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.metrics.Broker;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.Browser;
import edu.rendanor.solvenor.gui.LegendBar;
import edu.rendanor.solvenor.gui.MultiSlider;
import edu.rendanor.solvenor.gui.table.SortableTable;
import edu.rendanor.solvenor.terms.BurstGUI;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;
import solvenor.analytics.LogGenerator;
import solvenor.text.SentenceRanking;
import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.io.filters.TextFileFilter;
import edu.rendanor.solvenor.util.Weka;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.gui.HypertextPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import solvenor.metrics.EdgeChange;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.ColorMap;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.util.timeseries.HistoryPlot;
import edu.rendanor.solvenor.util.timeseries.ViewBurstHistory;
import java.awt.Component;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.swing.DefaultCellEditor;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import edu.rendanor.solvenor.io.filters.FilterlistFilenameFilter;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.terms.BurstParameter;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import solvenor.metrics.NetworkModularity;
import solvenor.metrics.StructuralEntropy;
import solvenor.metrics.clustering.slm.Adaptor;
import solvenor.util.matrix.SpectralClustererCallable;
import edu.rendanor.solvenor.graph.Layout;
import edu.rendanor.solvenor.io.ZipFileHandler;
import edu.rendanor.solvenor.util.CSV;
import java.awt.TextArea;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.swing.WindowConstants;

/**
 * User interface
 *
 * Spring is the main frame that implements Visualization component of SolveNor.
 *
 * The driver class of GraphPanel. Two JTables are implemented to show node and
 * citer summary respectively.
 *
 * The visualization Spring is a JFrame.
 */
public class Spring extends JFrame implements ActionListener, ItemListener
{

  /**
   * Current project selected
   */
  public static Project currentProject;

  /**
   * Node groups from the last clustering() run, null until the first run. Its length is what the
   * clustering report prints under the cluster-count heading. The cluster export item,
   * batchModeRun and linkEnhancement call clustering(0) only while this is null, so after the
   * first run they reuse the earlier partition rather than computing a new one; the database-load
   * item reclusters every time.
   */
  int[][] partition;

  /**
   * Network passed to the constructor. mat is read from it once there, and getCitationNetwork
   * hands it out as stored.
   */
  CitationNetwork net;

  /**
   * Password panel built in the constructor. The Advanced menu's listener asks it whether the
   * password was entered and, if not, shows pwdFrame through askPassword.
   */
  Password pwd = null;

  /**
   * Separate frame that holds pwd. askPassword iconifies this window and brings this frame to the
   * front.
   */
  JFrame pwdFrame;

  /**
   * The signature of the project
   */
  Signature signature;

  /**
   * Main title
   */
  String mainTitle;

  /**
   * Background color
   */
  Color backgroundColor;

  /**
   * Main panel split
   */
  JSplitPane splitPane;
  /**
   * Top panel split
   */
  JSplitPane topPane;

  /**
   * Graph panel
   */
  GraphPanel panel;

  /**
   * Node table over nodeSummary_model, filled from panel.nodesVec by fillNodeSummaryTable.
   * nodeSummaryTableInit creates both with their columns and must run before the first fill;
   * otherwise the fill creates a model without columns.
   */
  JTable nodeSummaryTable;
  /**
   * Citer table. setGUI builds it only when brokers was set beforehand; citersSummaryTableInit
   * creates it, and fillCitersSummaryTable adds one row per broker.
   */
  JTable citersSummaryTable;
  DefaultTableModel nodeSummary_model;
  DefaultTableModel citersSummary_model;
  /**
   * Sorting helpers wrapped around each table and its model. The fill methods use them after
   * adding rows, sorting on column index 1.
   */
  SortableTable nodeSummary_sortableTable;
  SortableTable citersSummary_sortableTable;

  /**
   * Top right tabbed pane
   */
  JTabbedPane topRightPane;

  /**
   * Control pane
   */
  JPanel controlPanel;

  /**
   * panel for LSA and term frequency of each cluster
   */
  JPanel clusterLSAPanel;

  /**
   * text area for LSA display
   */
  JTextArea clusterLSAArea;

  /**
   * Burst panel
   */
  BurstGUI burstPanel;

  /**
   * Text window browser
   */
  Browser browser;

  /**
   * Legend panel
   */
  LegendBar bar;

  /**
   * Scramble button
   */
  JButton scramble;

  /**
   * Export button
   */
  JButton export;

  /**
   * Stop button
   */
  JButton stop;

  /**
   * Save button
   */
  JButton save;

  /**
   * Cluster view radio button
   */
  JRadioButton clusterViewRB;

  /**
   * Timeline view radio button
   */
  JRadioButton timelineViewRB;

  /**
   * Timezone view radio button
   */
  JRadioButton timezoneViewRB;

  /**
   * Slider to determine improvement threshold
   */
  JSlider improvementThresholdSlider;

  /**
   * Slider to determine net scale
   */
  JSlider sliderScale;

  /**
   * Slider to determine the increment of each node's size
   */
  JSlider sliderTermNodeSizeScale;

  /**
   * Slider to determine the increment of each node's size
   */
  JSlider sliderDocNodeSizeScale;

  /**
   * Slider to determine the minimum threshold for labeling
   */
  JSlider sliderTermLabelingThreshold;

  /**
   * Slider to determine the minimum threshold for labeling
   */
  JSlider sliderDocLabelingThreshold;

  /**
   * Slider to determine the scale of each node's font size
   */
  JSlider sliderTermFontSizeScale;

  /**
   * Slider to determine the scale of each node's font size
   */
  JSlider sliderDocFontSizeScale;

  /**
   * Slider to determine the beginning point of a colormap
   */
  JSlider colorBeginSlider;

  /**
   * Slider to determine the ending point of a colormap
   */
  JSlider colorEndSlider;

  /**
   * Slider to determine how light or dark the color map is
   */
  JSlider sliderDarkness;

  /**
   * Slider to determine how transparent the colormap should be
   */
  JSlider sliderTransparency;

  /**
   * Slider for relaxation of layout
   */
  JSlider sliderRelaxer;

  /**
   * Movement slider in the layout pane, range 0..200, starting at the panel's layout scale cut to
   * an int. Its listener sets the layout scale and writes the panel's value back into
   * layoutScaleField.
   */
  JSlider sliderScaleFactor;

  /**
   * Slider to control the waiting time between each baby step
   */
  JSlider sliderWaitingTime;

  /**
   * Slider to control the size of labels for k clusters
   */
  MultiSlider clusterLabelSizeSlider;

  /**
   * Scroll bar to determine how light and dark the gradient colormap is
   */
  JScrollBar colormapLightScrollBar;

  /**
   * Scroll bar to determine how light and dark the gradient colormap is
   */
  JScrollBar colormapDarkScrollBar;

  /**
   * Check box for citers on/off
   */
  JCheckBox docOnBox;

  /**
   * Check box for term tc on/off
   */
  JCheckBox termTcBox;

  /**
   * Check box for document tc on/off
   */
  JCheckBox docTcBox;

  /**
   * Check box for clusters on/off
   */
  JCheckBox clusterOnBox;

  /**
   * Check box for spotlight on/off
   */
  JCheckBox spotlightOnBox;

  /**
   * Check box for monochrome color map on/off
   */
  JCheckBox monochromeOnBox;

  /**
   * Check box for squareshape on/off
   */
  JCheckBox squareshapeOnBox;

  /**
   * Check box for snapshot
   */
  JCheckBox snapshotBox;

  /**
   * Combo box for selecting different term labeling options
   */
  JComboBox termLabelBox;

  /**
   * Combo box for selecting different doc labeling options
   */
  JComboBox docLabelBox;

  /**
   * Text field for term node labels threshold display
   */
  public JFormattedTextField termThresholdField;

  /**
   * Text field for term node labels font size display
   */
  public JFormattedTextField termFontSizeField;

  /**
   * Text field for term node size display
   */
  public JFormattedTextField termNodeSizeField;

  /**
   * Text field for document node labels threshold display
   */
  public JFormattedTextField docThresholdField;

  /**
   * Text field for document node labels font size display
   */
  public JFormattedTextField docFontSizeField;

  /**
   * Text field for document node size display
   */
  public JFormattedTextField docNodeSizeField;

  /**
   * Text field for cluster label size display
   */
  public JFormattedTextField clusterLabelFontSizeMinField;

  /**
   * Text field for waiting time display
   */
  public JFormattedTextField waitingTimeField;

  /**
   * Text field for colormap darkness
   */
  public JFormattedTextField darknessField;

  /**
   * Text field for colormap transparency
   */
  public JFormattedTextField transparencyField;

  /**
   * Text field for relaxation of layout
   */
  public JFormattedTextField relaxerField;

  /**
   * Read-only display of the fisheye slider's value, written by that slider's listener after the
   * panel accepts it.
   */
  public JFormattedTextField fisheyeDistortionField;

  /**
   * Read-only text of the panel's layout scale, rewritten after each sliderScaleFactor change from
   * what the panel reports.
   */
  public JFormattedTextField layoutScaleField;

  /**
   * Text field for layout improvement display
   */
  public JFormattedTextField improvementField;

  /**
   * Text field for user to specify improvement threshold
   */
  public JFormattedTextField improvementThresholdField;

  /**
   * Text field for user to specify number of iterations
   */
  public JFormattedTextField iterationField;

  /**
   * Top-level menus, created in setLocalMenuBar. The menu bar shows them left to right as File,
   * Metrics, View, Layout, Display, Network Overlays, Filters, Clusters (clusteringMenu), Export
   * and Help.
   */
  JMenu fileMenu;

  JMenu viewMenu;

  JMenu layoutMenu;

  JMenu displayMenu;

  JMenu overlayMenu;

  JMenu filterMenu;

  JMenu clusteringMenu;

  JMenu exportMenu;

  JMenu advancedMenu;

  JMenu helpMenu;

  /**
   * Submenu with one radio item per filter-list file found in the project home, plus a final None
   * item. It is disabled when the project home holds no such file or cannot be listed.
   */
  JMenu filterByListItem;

  /**
   * Submenu of Yes/No radio items that call panel.setEqualLength with true or false.
   */
  JMenu equalLengthItem;

  /**
   * Submenu setting panel.modeA: true for the Kamada and Kawa item, false for Force Directed.
   * Neither item restarts the layout.
   */
  JMenu modeItem;

  JMenu metricsMenu;

  /**
   * Metrics item that recomputes centrality and then rebuilds the node table from the updated
   * nodes.
   */
  JMenuItem centralityMenuItem;

  JMenuItem batchModeItem;

  JMenuItem openItem;

  JMenuItem openLayoutItem;

  JMenuItem saveLayoutItem;

  JMenuItem openLayoutPlusItem;

  JMenuItem saveLayoutPlusItem;

  JMenuItem saveDataItem;

  JMenuItem saveData2DBItem;

  JMenuItem saveAsItem;

  JMenuItem printItem;

  JMenuItem exitItem;

  JMenuItem clusterExportItem;

  JMenuItem clusterDBLoadItem;

  JMenuItem generateHTMLItem;

  JMenuItem fetchPubMedItem;

  JMenuItem runItem;

  JMenuItem stopItem;

  JMenuItem stepItem;

  JMenuItem spotlightItem;

  JMenuItem linkAlphaItem;

  JMenuItem dampingFactorItem;

  JMenuItem layoutscaleItem;

  JMenuItem stepsToStretchStopItem;

  JMenuItem colormapColorRadioItem;

  JMenuItem colormapMonoRadioItem;

  JMenuItem darknessItem;

  JMenuItem circleShapeItem;

  JMenuItem squareShapeItem;

  JMenuItem clusterLabelTitleWordsItem;

  JMenuItem clusterLabelKeywordsItem;

  JMenuItem clusterLabelAbstractItem;

  JMenuItem nodeSize_Entropy_Item;

  JMenuItem nodeSize_Relative_Entropy_Item;

  JMenuItem nodeSize_Freq_Item;

  JMenuItem nodeSize_InfoBias_Item;

  JMenuItem showCitationGrowthRateItem;

  JMenuItem viewRBClusterItem;

  JMenuItem viewRBTimeZoneItem;

  JMenuItem straightLineItem;

  JMenuItem curvedLineItem;

  JMenuItem forceItem;

  JMenuItem kamadaItem;

  JMenuItem yesEqualLengthItem;

  JMenuItem noEqualLengthItem;

  JMenuItem cluster_label_freqItem;

  JMenuItem cluster_label_llrItem;

  JMenuItem cluster_label_miItem;

  JMenuItem showPublicationTypeItem;

  JMenuItem extractCentralSentencesFromClustersItem;

  JMenuItem exportNetworkSummaryTableItem;

  JMenuItem wekaItem;

  JMenuItem spectralClusteringItem;

  JMenuItem showClustersInfoItem;

  JMenuItem drawClusterNetworkVSMItem;

  JMenuItem listLSARankedClusterTermsItem;

  JMenuItem drawClusterNetworkSVDItem;

  JMenuItem linkEnhancementItem;

  JMenuItem adjustClustersItem;

  JMenuItem legendItem;

  JMenuItem controlsItem;

  JMenuItem aboutItem;

  /**
   * Export radio items in one ButtonGroup. Each click runs its export at once, so the group only
   * records which format was used last.
   */
  JMenuItem exportRBItemDL;

  JMenuItem exportRBItemPajek;

  JMenuItem exportRBItemPajek2;

  JRadioButtonMenuItem cstaCategoryItem;

  JRadioButtonMenuItem cstaDisciplineItem;

  /**
   * Submenu holding the three labeling actions, which pass sources 0, 1 and 4 to labelAllClusters.
   */
  JMenu labelAllClustersItem;

  /**
   * Toolbar
   */
  JToolBar toolbar;

  /**
   * Toolbar and menu actions. VizAction.actionPerformed chooses what to do by the text given to
   * each constructor, so that text must stay equal to the string its branch compares against.
   */
  VizAction saveAction;

  VizAction savePNGAction;

  VizAction startAction;

  VizAction stopAction;

  VizAction spotlightAction;

  VizAction legendAction;

  VizAction backgroundAction;

  VizAction blackBackgroundAction;

  VizAction whiteBackgroundAction;

  VizAction clusteringAction;

  VizAction labelingAction_T;

  VizAction labelingAction_D;

  VizAction labelingAction_A;

  VizAction tfidfAction;

  VizAction llrAction;

  VizAction miAction;

  VizAction termLabelColorAction;

  VizAction simColorAction;

  VizAction articleLabelColorAction;

  VizAction uniformedDocLabelAction;

  VizAction clusterLabelColorAction;

  VizAction clusterFontProportionalAction;

  VizAction toggleLabelOutlineAction;

  VizAction nodeRenderClusterAction;

  VizAction nodeRenderTreeringAction;

  VizAction nodeRenderCentralityAction;

  VizAction nodeRenderEigenvectorCentralityAction;

  VizAction nodeRenderSigmaAction;

  VizAction nodeRenderPageRankAction;

  VizAction nodeRenderTCAction;

  VizAction nodeRenderUniformAction;

  VizAction nodeFillColorAction;

  VizAction nodeOutlineColorAction;

  /**
   * User specified filter list
   */
  ArrayList<String> filterVec;

  /**
   * File array
   */
  File[] filters = null;

  /**
   * Radio button items
   */
  JRadioButtonMenuItem[] filterItems = null;

  /**
   * selected repository
   */
  String selectedRepository;

  /**
   * Passed unchanged to the GraphPanel constructor in setGUI; openSavedLayoutFile passes true.
   */
  boolean labelKeyTermsOnly;

  /**
   * Stored from the constructor; openSavedLayoutFile passes false.
   */
  public boolean layoutTimeZone;

  /**
   * Snapshot flag passed to GraphPanel and mirrored by snapshotBox, whose listener also forwards
   * changes to the panel. openSavedLayoutFile passes true.
   */
  boolean Snapshot;

  /**
   * Index of the shown time slice. A value not below tz stands for the merged network, which the
   * constructor's title labels "Merged".
   */
  int periodID;

  /**
   * Node count passed to GraphPanel. openSavedLayoutFile sets it to the layout's node count.
   */
  int size;

  /**
   * Number of time slices. It sizes the colormaps (ColorPair.makeColorPairArray(tz)) and the array
   * setColorMapDarkness returns, and marks which periodID is the merged one.
   */
  int tz;

  /**
   * Per-node values passed to GraphPanel. openSavedLayoutFile refuses a layout in which they are
   * missing.
   */
  float[] citations;

  /**
   * Layout scale passed to GraphPanel at construction. The slider and menu item later change the
   * panel's own value, not this field.
   */
  float layoutscale;

  /**
   * list of year intervals
   */
  ArrayList<Interval> intervals;

  SparseDoubleMatrix2D timed;

  /**
   * Similarity matrix taken from net in the constructor. The exports treat its upper triangle (i <
   * j) with positive entries as the edges, and rows() gives the node count for exports, clustering
   * and structural entropy.
   */
  SparseDoubleMatrix2D mat;

  /**
   * Threshold passed unchanged to GraphPanel.
   */
  float threshold_ccv;

  /**
   * Articles indexed like the rows of mat. The exports read tops[i].getKey() for row i, so the
   * array must hold at least mat.rows() entries.
   */
  Article[] tops;

  /**
   * Light end of the range fed to ColorMap by applyDarkness. The constructor sets 50 or 10
   * depending on Monochrome; the darkness slider and the Colormap: Darkness menu item overwrite
   * it.
   */
  int light;

  /**
   * Dark end of the same range, 150 or 250 from the constructor. Only the Colormap: Darkness menu
   * item changes it; the slider leaves it alone.
   */
  int dark;

  /**
   * One ColorPair per slice. colormapChanged replaces it through ColorPair.setDefaultColor,
   * applyDarkness edits each pair in place, and both paths hand it to the panel.
   */
  ColorPair[] colormaps;

  /**
   * Most recently opened colour chooser. Each choose method stores a new chooser here, and its
   * change listener reads the colour from this field.
   */
  JColorChooser jcc;

  /**
   * True selects the monochrome colours: colormapChanged passes !Monochrome to the legend bar and
   * panel as enableColor. setGUI resets it to true on every build.
   */
  boolean Monochrome = true;

  /**
   * Maps each year, written as a decimal string, to the ColorPair of the slice containing it.
   * getYear2Color rebuilds it whenever colormaps is replaced.
   */
  Map<String, ColorPair> year2color;

  private JMenuItem launchClusterExplorerItem;

  private JMenuItem setExportClusterInfoItem;

  private JMenuItem setMinLabelTermsItem;

  /**
   * To invoke clustering action
   */
  private VizAction clusteringAction1;

  private ImageIcon clusteringIcon1;

  private JMenuItem mergeCSVItem;

  /**
   * Citers keyed by a string. When set before setGUI, the citer table is built and filled from
   * this map; citersSummarySelected looks brokers up in it by the key in column 8. The
   * window-closing handler clears it.
   */
  private Map<String, Broker> brokers;

  private JMenuItem openOverLayFilesItem;

  private JMenuItem removeOverLayFilesItem;

  private JMenuItem saveAsOverlayItem;

  /**
   * Sets the flag that the Save Visualization action passes to panel.saveLayout. batchModeRun sets
   * and clears the same flag itself.
   */
  public void setBatchMode(boolean batchMode)
  {
    BatchMode = batchMode;
  }

  /**
   * True while batchModeRun is working, or after setBatchMode(true). The Save Visualization action
   * and batchModeRun pass it to panel.saveLayout.
   */
  private boolean BatchMode = false;

  private VizAction dashedLineColorAction;

  private VizAction solidLineColorAction;

  private VizAction showDashedLineAction;

  private VizAction showSolidLineAction;

  private VizAction showOverlayLabelsAction;

  private JScrollPane nodeSummaryPane;

  private JSplitPane topLeftSplitPane;

  private JPanel topLeftPaneRight;

  /**
   * Screen width in pixels, recorded by setGUI. The horizontal split dividers are placed at
   * fractions of it, and restoreSummaryPanels reuses it.
   */
  private int w;

  /**
   * Read-only display of the MultiSlider's upper thumb, the largest cluster label font size.
   */
  private JFormattedTextField clusterLabelFontSizeMaxField;

  private JMenuItem citationBurstHistoryItem;

  private JMenuItem summarizAClusterItem;
  /**
   * How fisheye is the display
   */
  private JSlider sliderFisheyeDistortion;

  private JMenuItem setMinWordsOfClusterLabelTermsItem;

  private JMenuItem setMaxWordsOfClusterLabelTermsItem;

  private JMenuItem setMaxTitleTermsForLabeling;

  private JMenuItem setMaxIndexTermsForLabeling;

  private JMenuItem setMaxTFIDFTermsToDisplay;

  private JMenuItem setMaxLLRTermsToDisplay;

  /**
   * Vector type used for rendering
   */
  private int renderByVectorType;

  private VizAction labelOutlineColorAction;

  private VizAction clusterLabelPlacementAction;

  /**
   * Must be called before setGUI for the citer table to appear, since setGUI tests brokers once
   * while laying out the window and again after filling the node table.
   */
  public void setBrokers(Map<String, Broker> brokers)
  {
    this.brokers = brokers;
  }

  public Map<String, Broker> getBrokers()
  {
    return brokers;
  }

    /**
     * Builds every action, the toolbar and the menu bar, wiring each item to this window. Handlers
     * read the panel field when they fire, not when they are built, so they use the panel that
     * setGUI creates right after this method. clusterExportItem and the other fields assigned here
     * stay null until this runs.
     */
    public void setLocalMenuBar() {
        // Each icon starts null so that an action whose image could not be loaded is still
        // created, just without an image.
        ImageIcon saveIcon = null;
        ImageIcon savePNGIcon = null;
        ImageIcon startIcon = null;
        ImageIcon stopIcon = null;
        ImageIcon spotlightIcon = null;
        ImageIcon legendIcon = null;
        ImageIcon backgroundIcon = null;
        ImageIcon background_b_icon = null;
        ImageIcon background_w_icon = null;
        ImageIcon clusteringIcon = null;
        ImageIcon labelingIcon_T = null;
        ImageIcon labelingIcon_D = null;
        ImageIcon labelingIcon_A = null;
        ImageIcon tfidfIcon = null;
        ImageIcon llrIcon = null;
        ImageIcon miIcon = null;
        ImageIcon node_clusterIcon = null;
        ImageIcon node_treeringIcon = null;
        ImageIcon node_centralityIcon = null;
        ImageIcon node_eigenvector_centralityIcon = null;
        ImageIcon node_sigmaIcon = null;
        ImageIcon node_pagerankIcon = null;
        ImageIcon node_wosIcon = null;
        ImageIcon node_uniformIcon = null;

        // All icons load in one block. If any lookup throws, the icons after it stay null while
        // those before it keep their images, and the failure is only logged.
        try {
            saveIcon = new ImageIcon(getClass().getResource("/resources/save_h.png"), "Save Visualization");
            savePNGIcon = new ImageIcon(getClass().getResource("/resources/saveaspng.png"), "Save As Image (PNG)");
            startIcon = new ImageIcon(getClass().getResource("/resources/start_h.png"), "Start");
            stopIcon = new ImageIcon(getClass().getResource("/resources/stop_h.png"), "Stop");
            spotlightIcon = new ImageIcon(getClass().getResource("/resources/spotlight.png"), "Spotlight");
            background_w_icon = new ImageIcon(getClass().getResource("/resources/background_w.png"), "White Background");
            background_b_icon = new ImageIcon(getClass().getResource("/resources/background_b.png"), "Black Background");
            clusteringIcon = new ImageIcon(getClass().getResource("/resources/clustering.png"), "1. Clustering");
            clusteringIcon1 = new ImageIcon(getClass().getResource("/resources/clustering1.png"), "1. Clustering (Advanced)");
            labelingIcon_T = new ImageIcon(getClass().getResource("/resources/labeling.png"), "Labeling with Title Terms");
            labelingIcon_D = new ImageIcon(getClass().getResource("/resources/labeling_D.png"), "Labeling with Indexing Terms");
            labelingIcon_A = new ImageIcon(getClass().getResource("/resources/labeling_A.png"), "Labeling with Abstract Terms");
            tfidfIcon = new ImageIcon(getClass().getResource("/resources/tfidf.png"), "Display Terms by TFIDF");
            llrIcon = new ImageIcon(getClass().getResource("/resources/llr.png"), "Display Terms by LLR");
            miIcon = new ImageIcon(getClass().getResource("/resources/mi.png"), "Display Terms by MI");
            legendIcon = new ImageIcon(getClass().getResource("/resources/legend.png"), "Legend");
            backgroundIcon = new ImageIcon(getClass().getResource("/resources/background.png"), "Background Color");
            node_clusterIcon = new ImageIcon(getClass().getResource("/resources/node_cluster.png"), "Cluster Membership");
            node_treeringIcon = new ImageIcon(getClass().getResource("/resources/node_treering.png"), "Tree Ring History");
            node_centralityIcon = new ImageIcon(getClass().getResource("/resources/node_centrality.png"), "Centrality");
            node_eigenvector_centralityIcon = new ImageIcon(getClass().getResource("/resources/node_eigenvector_centrality.png"), "Eigenvector Centrality");
            node_sigmaIcon = new ImageIcon(getClass().getResource("/resources/node_sigma.png"), "Sigma");
            node_pagerankIcon = new ImageIcon(getClass().getResource("/resources/node_pagerank.png"), "PageRank Scores");
            node_wosIcon = new ImageIcon(getClass().getResource("/resources/node_wos.png"), "WOS TC");
            node_uniformIcon = new ImageIcon(getClass().getResource("/resources/node_uniform.png"), "Uniform Size");

        } catch (Exception error) {
            System.err.println("Spring(269): Errors encountered when loading iconimages.");
        }

        // Action creation and toolbar filling share one block; an exception here is logged with
        // its message and menu building continues.
        try {
            //Create the actions
            saveAction = new VizAction("Save Visualization", saveIcon, "Save Visualization", 'z');
            savePNGAction = new VizAction("Save As PNG", savePNGIcon, "Save visualization as a PNG file", 'p');
            startAction = new VizAction("Start", startIcon, "Start the layout process", 's');
            stopAction = new VizAction("Stop", stopIcon, "Stop the layout process", 'e');
            spotlightAction = new VizAction("Spotlight", spotlightIcon, "Toggle spotlight", 'T');
            legendAction = new VizAction("Legend", legendIcon, "Toggle legend color", 'L');

            backgroundAction = new VizAction("Background Color", backgroundIcon, "Set background color", 'B');
            // The line-colour, line-visibility and overlay-label actions have no icon; they are
            // added to the Display menu and not to the toolbar.
            dashedLineColorAction = new VizAction("Dashed Lines: Set Color", null, "Set dashed line color", '+');
            solidLineColorAction = new VizAction("Solid Lines: Set Color", null, "Set solid line color", '-');
            showDashedLineAction = new VizAction("Dashed Lines: Show/Hide", null, "Toggle dashed lines", '#');
            showSolidLineAction = new VizAction("Solid Lines: Show/Hide", null, "Toggle solid lines", '@');
            showOverlayLabelsAction = new VizAction("Overlay Labels: Show/Hide", null, "Toggle node labels in overlays", '!');

            blackBackgroundAction = new VizAction("Black Background", background_b_icon, "Set black background", 'b');
            whiteBackgroundAction = new VizAction("White Background", background_w_icon, "Set white background", 'w');

            //Algorithm
            clusteringAction = new VizAction("1. Clustering", clusteringIcon, "Find clusters", 'g');
            //Advanced Clustering action
            clusteringAction1 = new VizAction("1. Clustering (Advanced)", clusteringIcon1, "Find optimal clusters", 'G');

            // These three labeling actions call labelAllClusters with sources 0, 1 and 4.
            labelingAction_T = new VizAction("Labeling with Title Terms", labelingIcon_T, "Label clusters with title terms", 't');
            labelingAction_D = new VizAction("Labeling with Indexing Terms", labelingIcon_D, "Label clusters with indexing terms", 'x');
            labelingAction_A = new VizAction("Labeling with Abstract Terms", labelingIcon_A, "Label clusters with abstract terms", 'a');

            // These set which stored label set the panel displays (ClusterInfo.LabelByFreq,
            // LabelByLLR and LabelByMI); they do not label the clusters again.
            tfidfAction = new VizAction("Display Terms by TFIDF", tfidfIcon, "Show cluster labels by tf*idf", 'f');
            llrAction = new VizAction("Display Terms by LLR", llrIcon, "Show cluster labels by log-likelihood ratio", 'r');
            miAction = new VizAction("Display Terms by MI", miIcon, "Show cluster labels by mutual information", 'm');

            //customizable colors
            termLabelColorAction = new VizAction("Term Labels", null, "Set term label color", 'R');
            simColorAction = new VizAction("Similarity Labels", null, "Set similarity label color", 'U');
            articleLabelColorAction = new VizAction("Article Labels", null, "Set article label color", 'a');
            uniformedDocLabelAction = new VizAction("Node: Uniformed/Proportional", null, "Set uniformed labels", 'u');
            clusterLabelColorAction = new VizAction("Cluster Labels", null, "Set cluster label color", 'j');

            clusterFontProportionalAction = new VizAction("Cluster: Uniformed/Proportional", null, "Set cluster label font size proportional to cluster size", 'k');

            toggleLabelOutlineAction = new VizAction("Label Outline: Show/Hide", null, "Add/Hide label outline", 'h');
            labelOutlineColorAction = new VizAction("Label Outline Color", null, "Change label shadow color", 's');
            // Each node render action selects a GraphPanel render constant. Tree Ring History and
            // Cluster Membership share RenderDefault and differ only in the setRenderCluster flag
            // they pass.
            nodeRenderTreeringAction = new VizAction("Tree Ring History", node_treeringIcon, "Node size == tree ring history", '0');
            nodeRenderCentralityAction = new VizAction("Centrality", node_centralityIcon, "Node size == centrality", '1');
            nodeRenderEigenvectorCentralityAction = new VizAction("Eigenvector Centrality", node_eigenvector_centralityIcon, "Node size == eigenvector centrality", '2');
            nodeRenderSigmaAction = new VizAction("Sigma", node_sigmaIcon, "Node size == sigma", '3');
            nodeRenderPageRankAction = new VizAction("PageRank Scores", node_pagerankIcon, "Node size == PageRank scores", '4');
            nodeRenderUniformAction = new VizAction("Uniform Size", node_uniformIcon, "Node size == uniform size", '5');
            nodeRenderClusterAction = new VizAction("Cluster Membership", node_clusterIcon, "Nodes colored by cluster membership", '6');
            nodeRenderTCAction = new VizAction("WOS TC", node_wosIcon, "Node size == WOS TC", '7');
            nodeFillColorAction  = new VizAction("Node Fill Color", null, "Set the fill color for nodes", '8');
            nodeOutlineColorAction  = new VizAction("Node Outline Color", null, "Set the outline color for nodes", '9');

            // Turns on cluster label placement. It is added to the Display and Clusters menus only
            // when VersionControl.PublicRelease is false.
            clusterLabelPlacementAction  = new VizAction("Minimize overlaps between cluster labels", null, "Minimize overlaps between cluster labels", 'z');
            //Create the ToolBar
            toolbar = new JToolBar("Controls");

            // Toolbar order: save and PNG, layout start and stop, colour and background,
            // clustering, labeling, label-display choice, then the node render modes. Spotlight
            // has no toolbar button.
            toolbar.add(saveAction);
            toolbar.add(savePNGAction);
            toolbar.addSeparator();
            toolbar.add(startAction);
            toolbar.add(stopAction);
            toolbar.addSeparator();

            toolbar.add(legendAction);
            toolbar.add(backgroundAction);
            toolbar.add(blackBackgroundAction);
            toolbar.add(whiteBackgroundAction);

            toolbar.add(clusteringAction);
            toolbar.add(clusteringAction1);
            toolbar.add(labelingAction_T);
            toolbar.add(labelingAction_D);
            toolbar.add(labelingAction_A);
            toolbar.add(tfidfAction);
            toolbar.add(llrAction);
            toolbar.add(miAction);
            toolbar.add(nodeRenderTreeringAction);
            toolbar.add(nodeRenderCentralityAction);
            toolbar.add(nodeRenderEigenvectorCentralityAction);
            toolbar.add(nodeRenderSigmaAction);
            toolbar.add(nodeRenderPageRankAction);
            toolbar.add(nodeRenderUniformAction);
            toolbar.add(nodeRenderClusterAction);
            toolbar.add(nodeRenderTCAction);

        } catch (Exception e1) {
            System.err.println("Spring(443): "+e1.getMessage());
        }

        fileMenu = new JMenu("File");
        metricsMenu = new JMenu("Metrics");

        viewMenu = new JMenu("View");
        layoutMenu = new JMenu("Layout");
        displayMenu = new JMenu("Display");
        overlayMenu = new JMenu("Network Overlays");
        filterMenu = new JMenu("Filters");
        advancedMenu = new JMenu("Advanced");
        // The password check runs every time the menu is opened. Until pwd reports a correct
        // password, askPassword minimizes this window and shows pwdFrame.
        advancedMenu.addMenuListener(new MenuListener() {

            @Override
            public void menuSelected(MenuEvent e) {
                if (!pwd.IsPasswordCorrect()) {
                    askPassword();
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        //Initialize File item
        openItem = new JMenuItem("Open Visualization");
        // Creates a new SliceImage on each click.
        openItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                new SliceImage();
            }
        });

        openLayoutItem = new JMenuItem("Open Visualization");
        openLayoutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                // A null result leaves the current display untouched. Otherwise the layout was
                // reloaded into this window's own panel, which stays where it is and is repainted.
                GraphPanel p = panel.openSavedLayout(false);
                if (p != null) {
                    Spring.this.repaint();
                }
            }//actionPerformed
        });

        //Metrics
        centralityMenuItem = new JMenuItem("Compute Centrality");
        // The centrality step runs first so that fillNodeSummaryTable rebuilds the rows from nodes
        // that already carry the new values; the click is logged before the work starts.
        centralityMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                LogGenerator.save("Visualization", "Metrics", "Compute Centrality");
                panel.computeCentrality();
                fillNodeSummaryTable();
                Spring.this.repaint();
            }
        });
        metricsMenu.add(centralityMenuItem);

        openOverLayFilesItem = new JMenuItem("Add a New Network Layer");
        openOverLayFilesItem.setToolTipText("Add one network layer as an overlay with the format of key1 tab key2.");
        // Adds one overlay layer read from a file with two keys separated by a tab on each line,
        // as the tooltip describes.
        openOverLayFilesItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                panel.addNetworkLayer();
            }
        });

        removeOverLayFilesItem = new JMenuItem("Remove Network Layers");
        removeOverLayFilesItem.setToolTipText("Remove all existing network layers.");
        removeOverLayFilesItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                panel.removeNetworkLayers();
            }
        });

        // JMenu.add(Action) both creates the item and appends it. The later
        // fileMenu.add(saveLayoutItem) moves that same item, so its final position is decided
        // there; printItem, runItem and stopItem are handled the same way.
        saveLayoutItem = fileMenu.add(saveAction);

        openLayoutPlusItem = new JMenuItem("Open LayoutPlus");
        openLayoutPlusItem.setToolTipText("Open layout with predefined coordinates");
        openLayoutPlusItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                // A non-null result is a new panel, which replaces the window's panel field
                // through the parent window's setGraphPanel before the repaint.
                GraphPanel p = panel.openLayoutPlus();
                if (p != null) {
                    panel.getParentWindow().setGraphPanel(p);
                    Spring.this.repaint();
                }
            }//actionPerformed
        });

        saveLayoutPlusItem = new JMenuItem("Save LayoutPlus");
        saveLayoutPlusItem.setToolTipText("Store layout and a pajek net format file");
        saveLayoutPlusItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                panel.saveLayoutPlus();
            }//actionPerformed
        });

        // Paints synchronously right after saving so the panel is redrawn before the handler
        // returns.
        saveDataItem = new JMenuItem("Save Content Data to File");
        saveDataItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.saveContentData();
                panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
            }
        });
        saveData2DBItem = new JMenuItem("Save Content Data to Database");
        // Starts disabled; it is placed under the Advanced menu, which is guarded by the password
        // check.
        saveData2DBItem.setEnabled(false);
        saveData2DBItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.saveContentData2DB();
                panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
            }
        });

        saveAsItem = new JMenuItem("Save As");
        printItem = fileMenu.add(savePNGAction);

        exitItem = new JMenuItem("Exit");
        // Clears the panel's relaxer reference before disposing, the same step the window-closing
        // handler takes.
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.relaxer = null;
                dispose();
            }
        });

        generateHTMLItem = new JMenuItem("Generate a Narrative");
        generateHTMLItem.setToolTipText("Generate and display a summary of the network in HTML");
        // Clusters needs the info map, label source, project home and graph table set before init
        // and buildTable; showHTML then displays the narrative built from them. batchModeRun uses
        // the same sequence.
        generateHTMLItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                String project_home = currentProject.getProjectHomePath();

                Clusters clusters = new Clusters();
                clusters.setClusterInfoMap(panel.getCluster_info_map());
                clusters.setSource(panel.getClusterLabelType());
                clusters.setProjectHome(project_home);
                clusters.setGraphTable(new GraphTable(panel.nodesVec, project_home));
                clusters.init();
                clusters.buildTable();
                clusters.showHTML();

                LogGenerator.save("Visualization", "Export", "Generate a Narrative");
            }
        });

        batchModeItem = new JMenuItem("Run Batch Mode");
        batchModeItem.setToolTipText("Auto save intermediate results for clustering, labeling, and narrative report.");
        // Runs the full unattended pipeline of batchModeRun; the click is logged only after it
        // returns.
        batchModeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                batchModeRun();

                LogGenerator.save("Visualization", "Export", "Run Batch Mode");
            }
        });

        advancedMenu.add(saveData2DBItem);

        fileMenu.add(openLayoutItem);
        fileMenu.add(saveLayoutItem);
        fileMenu.addSeparator();
        fileMenu.add(openLayoutPlusItem);
        fileMenu.add(saveLayoutPlusItem);
        fileMenu.addSeparator();
        overlayMenu.add(openOverLayFilesItem);
        overlayMenu.add(removeOverLayFilesItem);
        overlayMenu.addSeparator();
        fileMenu.add(saveDataItem);
        fileMenu.addSeparator();
        fileMenu.add(printItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);

        citationBurstHistoryItem = new JMenuItem("Citation Burst History");
        citationBurstHistoryItem.addActionListener(new ActionListener() {
            // Reads the intervals from the panel, not the constructor's copy, and opens the burst
            // history for the whole span they cover.
            public void actionPerformed(ActionEvent ae01) {
                String project_home = currentProject.getProjectHomePath();
                ArrayList<Interval> intervals = panel.getIntervals();
                launchCitationBurstHistoryView(intervals, project_home);
            }
        });

        viewMenu.add(citationBurstHistoryItem);

        exportNetworkSummaryTableItem = new JMenuItem("Network Summary Table");
        exportNetworkSummaryTableItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                //turn on the display of citation burst history
                panel.setShowCitationGrowthRate(true);
                // The table window is shown here, while setGUI builds one over the same nodes
                // without showing it.
                GraphTable gt = new GraphTable(panel.nodesVec, currentProject.getProjectHomePath());
                gt.showWindow(true);

                LogGenerator.save("Visualization", "Export", "Network Summary Table");
            }
        });

        exportRBItemDL = new JRadioButtonMenuItem("UCINET Network Format (DL)");
        exportRBItemDL.setSelected(false);
        exportRBItemDL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                exportDL();
            }
        });
        // This item starts selected; the selection only marks a default, and each export still
        // needs its own click.
        exportRBItemPajek = new JRadioButtonMenuItem("Pajek (.net)");
        exportRBItemPajek.setToolTipText("exported as an adjacency list of similarity");
        exportRBItemPajek.setSelected(true);
        exportRBItemPajek.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                exportPajek();
            }
        });
        exportRBItemPajek2 = new JRadioButtonMenuItem("Pajek (.net with time intervals)");
        exportRBItemPajek2.setSelected(false);
        exportRBItemPajek2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                exportPajek2();
            }
        });

        // Writes the current edges in the same two-column tab format that Add a New Network Layer
        // reads back.
        saveAsOverlayItem = new JMenuItem("Save As a Network Layer");
        saveAsOverlayItem.setToolTipText("Two-Column Tab Delimited Pairwise Linkage");
        saveAsOverlayItem.setSelected(false);
        saveAsOverlayItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                exportTwoColumnTabDelimited();
            }
        });

        overlayMenu.add(saveAsOverlayItem);
        overlayMenu.addSeparator();

        // Add the export items to a group.
        ButtonGroup exportRBGroup = new ButtonGroup( );
        exportRBGroup.add(exportRBItemDL);
        exportRBGroup.add(exportRBItemPajek);
        exportRBGroup.add(exportRBItemPajek2);

        //Network Submenu
        JMenu exportNetworkMenu = new JMenu("Network");
        exportNetworkMenu.add(exportRBItemPajek);
        exportNetworkMenu.add(exportRBItemPajek2);
        exportNetworkMenu.add(exportRBItemDL);

        clusterExportItem = new JMenuItem("Clustering + Labeling + Save Cluster Files");
        clusterExportItem.setToolTipText("Clean up existing files, generate clusters, add labels, and save new files");
        clusterExportItem.setEnabled(true);
        clusterExportItem.addActionListener(new ActionListener() {
            // The export flag is set before clustering and labeling, so their results are written
            // to files, as the toggle item's message describes.
            public void actionPerformed(ActionEvent e) {
                panel.setEnableExportClusterInfo(true);
                String project_home = panel.getSignature().getProjectHomePath();
                String clusterPath = project_home + File.separator + "clusters";
                File cluster_dir = new File(clusterPath);
                // If the folder is missing and cannot be created, the handler returns without a
                // message.
                if (!cluster_dir.exists()) {
                    if (!cluster_dir.mkdirs()) {
                        return;
                    }
                }
                //clean up previous clusters
                File[] existing_files = cluster_dir.listFiles(new TextFileFilter());
                for (File f : existing_files) {
                    f.delete();
                }

                // An existing partition is kept. Labeling with title terms (source 0) follows in
                // either case.
                if (partition == null) {
                    clustering(0);
                }

                labelAllClusters(0);
            }
        });

        clusterDBLoadItem = new JMenuItem("Load Cluster Membership to DB");
        clusterDBLoadItem.setEnabled(true);
        clusterDBLoadItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unlike the file export, this clusters on every click, replacing any earlier
                // partition, before labeling with title terms.
                panel.setEnableLoadClusterInfoToDB(true);
                clustering(0);
                labelAllClusters(0);
            }
        });

        runItem = layoutMenu.add(startAction);
        stopItem = layoutMenu.add(stopAction);

        kamadaItem = new JRadioButtonMenuItem("Kamada and Kawa");
        kamadaItem.setSelected(true);
        // modeA true selects the Kamada and Kawa algorithm; the Force Directed item sets it false.
        // Neither item restarts the layout, so the change takes effect when it is started again.
        kamadaItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.modeA = true;
            }
        });
        forceItem = new JRadioButtonMenuItem("Force Directed");
        forceItem.setSelected(false);
        forceItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.modeA = false;
            }
        });
        modeItem = new JMenu("Layout Algorithm");
        ButtonGroup group4 = new ButtonGroup();
        group4.add(kamadaItem);
        group4.add(forceItem);
        modeItem.add(kamadaItem);
        modeItem.add(forceItem);

        stepItem = new JMenuItem("Set Max Iterations");
        stepItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // Cancelling returns null and Integer.parseInt(null) throws NumberFormatException,
                // so cancel and non-numeric input both leave the maximum unchanged. The other
                // integer prompts in this menu behave the same way.
                String step = JOptionPane.showInputDialog(null, "Current (" + panel.getMaxIteration() + "): ");

                try {
                    panel.setMaxIteration(Integer.parseInt(step));
                    panel.paintImmediately(panel.getBounds());
                } catch (NumberFormatException e) {
                }
            }
        });	//stepItem

        yesEqualLengthItem = new JRadioButtonMenuItem("Yes");
        yesEqualLengthItem.setSelected(false);
        yesEqualLengthItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setEqualLength(true);
            }
        });
        noEqualLengthItem = new JRadioButtonMenuItem("No");
        noEqualLengthItem.setSelected(true);
        noEqualLengthItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setEqualLength(false);
            }
        });

        equalLengthItem = new JMenu("Uniformed Edge Length");
        ButtonGroup group5 = new ButtonGroup();
        group5.add(yesEqualLengthItem);
        group5.add(noEqualLengthItem);
        equalLengthItem.add(yesEqualLengthItem);
        equalLengthItem.add(noEqualLengthItem);

        layoutscaleItem = new JMenuItem("Set Layout Scale");
        layoutscaleItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // A non-numeric entry leaves the scale unchanged. The value is not range-checked
                // here; sliderScaleFactor covers 0..200.
                String s = JOptionPane.showInputDialog(null, "Current (" + panel.getLayoutScale() + "): ");

                try {
                    panel.setLayoutScale(Float.parseFloat(s));
                    panel.paintImmediately(panel.getBounds());
                } catch (NumberFormatException e) {
                }
            }
        });

        stepsToStretchStopItem = new JMenuItem("Set the Time to Seperate Clusters");
        stepsToStretchStopItem.setToolTipText("The larger the value, the further apart the clusters.");
        stepsToStretchStopItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // The tooltip says larger values push clusters further apart; the value is passed
                // on as an integer.
                String s = JOptionPane.showInputDialog(null,
                        "Current Value (" + panel.getStepsToStretchStop() + "): ");
                try {
                    panel.setStepsToStretchStop(Integer.parseInt(s));
                    panel.paintImmediately(panel.getBounds());
                } catch (NumberFormatException e) {
                }
            }
        });	//stepsToStretchStopItem

        //dampingFactorItem
        dampingFactorItem = new JMenuItem("Set Damping Factor");
        dampingFactorItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // The prompt shows the range 0-10, but the number is passed on as typed; only
                // parse failures are caught.
                String d = JOptionPane.showInputDialog(null,
                        "Current (" + panel.getBorderDampingFactor() + ") [0-10]: ");

                try {
                    panel.setBorderDampingFactor(Integer.parseInt(d));
                    panel.paintImmediately(panel.getBounds());
                } catch (NumberFormatException e) {
                }
            }

        });

        spotlightItem = new JRadioButtonMenuItem("Spotlight");
        spotlightItem.setSelected(false);
        // Flips panel.SpotLight rather than reading this item's state. The Spotlight action flips
        // the same flag, and spotlightOnBox sets it from its own check state.
        spotlightItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.SpotLight = !panel.SpotLight;
                panel.paintImmediately(panel.getBounds());
            }
        });

        //show the document type (article, proceedings paper, etc.) info
        showPublicationTypeItem = new JRadioButtonMenuItem("Show Publication Type");
        showPublicationTypeItem.setSelected(false);
        showPublicationTypeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes the negation of the panel's current flag, so each click toggles the
                // publication type display.
                panel.setShowPublicationType(!panel.ShowPublicationType);
                panel.paintImmediately(panel.getBounds());
            }
        });

        linkAlphaItem = new JMenuItem("Link Transparency (0.0 - 1.0)");
        linkAlphaItem.setToolTipText("Set link transparancy. It can be also changed with the transparancy slider.");
        linkAlphaItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Repaints even when parsing fails. The transparency slider writes the same alpha
                // as its value divided by 100.
                String alpha = JOptionPane.showInputDialog(null, "Current (" + panel.getAlpha() + "): ");
                try {
                    panel.setAlpha(Float.parseFloat(alpha));
                } catch (NumberFormatException n) {
                }
                panel.paintImmediately(panel.getBounds());
            }
        });

        darknessItem = new JMenuItem("Colormap: Darkness");
        darknessItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Both numbers are read before the colormap is rebuilt. If the first entry is an
                    // integer but the second is not, light already holds the new value, dark keeps
                    // its old one, and the colormap is not rebuilt. Entering 20 and then "x"
                    // leaves light at 20 with no visible change until the next darkness change.
                    light = Integer.parseInt(JOptionPane.showInputDialog("Input lightness (0...):"));
                    dark = Integer.parseInt(JOptionPane.showInputDialog("Input darkness (...250):"));
                    applyDarkness();
                    colormapChanged();
                } catch (NumberFormatException ex) {
                }
            }
        });

        colormapColorRadioItem = new JRadioButtonMenuItem("Color");
        colormapColorRadioItem.setSelected(true);
        // Each click flips Monochrome and redraws; colormapChanged derives enableColor as its
        // negation. The Monochrome item below does the same.
        colormapColorRadioItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Monochrome = !Monochrome;
                colormapChanged();
            }
        });

        colormapMonoRadioItem = new JRadioButtonMenuItem("Monochrome");
        colormapMonoRadioItem.setSelected(false);
        colormapMonoRadioItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Monochrome = !Monochrome;
                colormapChanged();

            }
        });

        circleShapeItem = new JRadioButtonMenuItem("Circle");
        circleShapeItem.setSelected(true);
        // Toggles the square flag instead of setting a fixed shape; the Square item below does the
        // same.
        circleShapeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.setSquareShape(!panel.getSquareShape());
                } catch (NumberFormatException ex) {
                }
                panel.paintImmediately(panel.getBounds());
            }
        });

        squareShapeItem = new JRadioButtonMenuItem("Square");
        squareShapeItem.setSelected(false);
        squareShapeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.setSquareShape(!panel.getSquareShape());
                } catch (NumberFormatException ex) {
                }
                panel.paintImmediately(panel.getBounds());
            }
        });

        viewRBClusterItem = new JRadioButtonMenuItem("Cluster View");
        viewRBClusterItem.setSelected(true);
        // The layout is stopped before the view constant changes and started again afterwards, the
        // same order the control-panel radio buttons use.
        viewRBClusterItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.stop();
                panel.setCurrentView(GraphPanel.ClusterView);
                panel.start();
            }
        });
        viewRBTimeZoneItem = new JRadioButtonMenuItem("TimeZone View");
        viewRBTimeZoneItem.setSelected(false);
        viewRBTimeZoneItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.stop();
                panel.setCurrentView(GraphPanel.TimezoneView);
                panel.start();
            }
        });

        JMenu viewsMenu = new JMenu("Views");
        ButtonGroup viewRBGroup = new ButtonGroup();
        viewRBGroup.add(viewRBClusterItem);
        viewRBGroup.add(viewRBTimeZoneItem);
        viewsMenu.add(viewRBClusterItem);
        viewsMenu.add(viewRBTimeZoneItem);

        showCitationGrowthRateItem = new JRadioButtonMenuItem("Show Citation Burst");
        showCitationGrowthRateItem.setSelected(true);
        // Sets the burst display to true on each click.
        showCitationGrowthRateItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setShowCitationGrowthRate(true);
            }
        });

        //Layout
        layoutMenu.add(viewsMenu);
        layoutMenu.addSeparator();

        layoutMenu.add(runItem);
        layoutMenu.add(stopItem);
        layoutMenu.addSeparator();

        layoutMenu.add(modeItem);
        layoutMenu.add(equalLengthItem);
        layoutMenu.addSeparator();

        layoutMenu.add(layoutscaleItem);
        layoutMenu.add(dampingFactorItem);
        layoutMenu.add(stepItem);
        layoutMenu.addSeparator();

        layoutMenu.add(stepsToStretchStopItem);

        JMenu palateMenu = new JMenu("Colormap Palate");
        ButtonGroup group1 = new ButtonGroup();
        group1.add(colormapColorRadioItem);
        group1.add(colormapMonoRadioItem);
        palateMenu.add(colormapColorRadioItem);
        palateMenu.add(colormapMonoRadioItem);

        displayMenu.add(backgroundAction);
        displayMenu.add(blackBackgroundAction);
        displayMenu.add(whiteBackgroundAction);

        displayMenu.add(palateMenu);

        displayMenu.add(darknessItem);
        displayMenu.addSeparator();

        JMenu nodeRendererMenu = new JMenu("Node Rendering Type");
        nodeRendererMenu.add(nodeRenderTreeringAction);
        nodeRendererMenu.add(nodeRenderCentralityAction);
        nodeRendererMenu.add(nodeRenderEigenvectorCentralityAction);
        nodeRendererMenu.add(nodeRenderSigmaAction);
        nodeRendererMenu.add(nodeRenderPageRankAction);
        nodeRendererMenu.add(nodeRenderUniformAction);
        nodeRendererMenu.add(nodeRenderClusterAction);
        nodeRendererMenu.add(nodeRenderTCAction);
        displayMenu.add(nodeRendererMenu);

        JMenu shapeMenu = new JMenu("Node Shape");
        ButtonGroup group2 = new ButtonGroup();
        group2.add(squareShapeItem);
        group2.add(circleShapeItem);
        shapeMenu.add(circleShapeItem);
        shapeMenu.add(squareShapeItem);
        displayMenu.add(shapeMenu);

        JMenu nodeSizeMenu = new JMenu("Node Size");
        // The Entropy, Relative Entropy and Information Bias items call panel toggles, while Term
        // Frequency calls setDefaultNodeSize; all four share group3, so one is shown as selected.
        nodeSize_Entropy_Item = new  JRadioButtonMenuItem("Entropy");
        nodeSize_Entropy_Item.setToolTipText("Entropy of term occurrency");
        nodeSize_Entropy_Item.setSelected(false);
        nodeSize_Entropy_Item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleEntropy();
                } catch (NumberFormatException ex) {
                }
                panel.paintImmediately(panel.getBounds());
            }
        });

        nodeSize_Relative_Entropy_Item = new  JRadioButtonMenuItem("Relative Entropy");
        nodeSize_Relative_Entropy_Item.setToolTipText("Relative to the overall freq distribution");
        nodeSize_Relative_Entropy_Item.setSelected(false);
        nodeSize_Relative_Entropy_Item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleRelativeEntropy();
                } catch (NumberFormatException ex) {
                }
                panel.paintImmediately(panel.getBounds());
            }
        });

        nodeSize_InfoBias_Item = new  JRadioButtonMenuItem("Information Bias");
        nodeSize_InfoBias_Item.setToolTipText("Information Bias T(a:B)");
        nodeSize_InfoBias_Item.setSelected(false);
        nodeSize_InfoBias_Item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleInfoBias();
                } catch (NumberFormatException ex) {
                }
                panel.paintImmediately(panel.getBounds());
            }
        });

        nodeSize_Freq_Item = new  JRadioButtonMenuItem("Term Frequency");
        nodeSize_Freq_Item.setToolTipText("Use term frequency");
        nodeSize_Freq_Item.setSelected(true);
        nodeSize_Freq_Item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.setDefaultNodeSize();
                } catch (NumberFormatException ex) {
                }
                panel.paintImmediately(panel.getBounds());
            }
        });

        ButtonGroup group3 = new ButtonGroup();
        group3.add(nodeSize_Entropy_Item);
        group3.add(nodeSize_Relative_Entropy_Item);
        group3.add(nodeSize_Freq_Item);
        group3.add(nodeSize_InfoBias_Item);

        nodeSizeMenu.add(nodeSize_Freq_Item);
        nodeSizeMenu.add(nodeSize_Entropy_Item);
        nodeSizeMenu.add(nodeSize_Relative_Entropy_Item);
        nodeSizeMenu.add(nodeSize_InfoBias_Item);
        displayMenu.add(nodeSizeMenu);

        displayMenu.add(nodeFillColorAction);
        displayMenu.add(nodeOutlineColorAction);
        displayMenu.addSeparator();

        JMenu fontActionsMenu = new JMenu("Label Font Size");
        fontActionsMenu.add(uniformedDocLabelAction);
        fontActionsMenu.addSeparator();
        fontActionsMenu.add(clusterFontProportionalAction);
        // The overlap-minimizing item is added only when VersionControl.PublicRelease is false.
        if(!VersionControl.PublicRelease){
            fontActionsMenu.add(clusterLabelPlacementAction);
        }
        fontActionsMenu.addSeparator();
        fontActionsMenu.add(toggleLabelOutlineAction);
        displayMenu.add(fontActionsMenu);

        JMenu colorActionsMenu = new JMenu("Label Color");
        colorActionsMenu.add(articleLabelColorAction);
        colorActionsMenu.add(termLabelColorAction);
        colorActionsMenu.add(simColorAction);
        colorActionsMenu.add(clusterLabelColorAction);
        colorActionsMenu.add(labelOutlineColorAction);
        displayMenu.add(colorActionsMenu);
        displayMenu.addSeparator();

        straightLineItem = new JRadioButtonMenuItem("Straightline");
        straightLineItem.setSelected(true);
        straightLineItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.updateLineShape(); //update the line shape of existing links
                } catch (NumberFormatException ex) {
                }
            }
        });

        curvedLineItem = new JRadioButtonMenuItem("Spline");
        curvedLineItem.setSelected(false);
        curvedLineItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.updateLineShape();
                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenu lineShapeMenu = new JMenu("Line Shape");
        ButtonGroup groupLS = new ButtonGroup();
        groupLS.add(straightLineItem);
        groupLS.add(curvedLineItem);
        lineShapeMenu.add(straightLineItem);
        lineShapeMenu.add(curvedLineItem);
        displayMenu.add(lineShapeMenu);

        displayMenu.add(showDashedLineAction);
        displayMenu.add(dashedLineColorAction);
        displayMenu.add(showSolidLineAction);
        displayMenu.add(solidLineColorAction);
        displayMenu.add(showOverlayLabelsAction);

        JMenuItem showLinkStrengthItem = new JMenuItem("Link Strengths: Show/Hide");
        showLinkStrengthItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Passes the negation of the panel's current flag, so each click toggles the
                    // link strength labels.
                    panel.setShowSim(!panel.getShowSim());
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        displayMenu.add(showLinkStrengthItem);
        displayMenu.add(linkAlphaItem);
        displayMenu.addSeparator();

        JMenuItem showSignature = new JMenuItem("Show/Hide Signature");
        showSignature.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleShowLegend();
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        displayMenu.add(showSignature);

        JMenuItem showFrequency = new JMenuItem("Show/Hide Citation Frequency");
        showFrequency.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Toggles the panel's document frequency flag directly; docTcBox in the control
                // panel is not updated from here.
                panel.setDocTcOn(!panel.getDocTcOn());
                panel.repaint();
            }
        });
        displayMenu.add(showFrequency);

        JMenuItem showClusterIDs = new JMenuItem("Show/Hide Cluster IDs");
        showClusterIDs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleShowClusterIDs();
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });
        JMenuItem showClusterLabels = new JMenuItem("Show/Hide Cluster Labels");
        showClusterLabels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleShowClusterLabels();
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenuItem showConvexHull = new JMenuItem("Convex Hull: Show/Hide");
        showConvexHull.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleShowConvexHull();
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenuItem fillConvexHullItem = new JMenuItem("Convex Hull: Fill/Border Only");
        fillConvexHullItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.setFillConvex(!panel.getFillConvex());
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenuItem setConvexHullFillColorItem = new JMenuItem("Convex Hull: Toggle Fill Color Patterns");
        setConvexHullFillColorItem.setToolTipText("Uniformed or unique fill color patterns for convex hulls of clusters.");
        setConvexHullFillColorItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleClusterInfoUniformedFillColor();
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenuItem chooseConvexHullFillColorItem = new JMenuItem("Convex Hull: Select a Fill Color");
        chooseConvexHullFillColorItem.setToolTipText("Select a fill color  for convex hulls of clusters.");
        chooseConvexHullFillColorItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Each colour change switches the panel to one uniform hull colour and
                    // repaints at once. There is no confirm step, and closing the frame only
                    // disposes it.
                    jcc = new JColorChooser();
                    jcc.getSelectionModel().addChangeListener(
                            new ChangeListener() {

                                @Override
                                public void stateChanged(ChangeEvent e) {
                                    Color c = jcc.getColor();
                                    panel.setUseUniformedFillColor(true);
                                    panel.setClusterInfoUniformedFillColor(c);
                                    panel.repaint();

                                    LogGenerator.save("Visualization", "Display", "Convex Hull: Select a Fill Color");
                                }

                            });

                    JFrame frame = new JFrame("SolveNor - Choose a Fill Color for Cluster Convex Hulls");
                    frame.getContentPane().add(jcc);
                    frame.pack();
                    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    frame.setVisible(true);


                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenuItem showCircle = new JMenuItem("Circle: Show/Hide");
        showCircle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleShowCircle();
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenuItem networkOverlayLabel = new JMenuItem("Show/Hide Overlay Node Labels");
        networkOverlayLabel.setToolTipText("Show/Hide node labels in overlays. ");
        networkOverlayLabel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.toggleOverlayLabel();
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenu clusterProfileMenu = new JMenu("Clusters");
        if(!VersionControl.PublicRelease){
            clusterProfileMenu.add(clusterLabelPlacementAction);
        }
        clusterProfileMenu.add(showClusterLabels);
        clusterProfileMenu.add(showClusterIDs);
        clusterProfileMenu.add(showConvexHull);
        clusterProfileMenu.add(fillConvexHullItem);
        clusterProfileMenu.add(setConvexHullFillColorItem);
        clusterProfileMenu.add(chooseConvexHullFillColorItem);
        clusterProfileMenu.add(showCircle);

        displayMenu.addSeparator();
        displayMenu.add(clusterProfileMenu);
        displayMenu.addSeparator();
        overlayMenu.add(networkOverlayLabel);

        displayMenu.addSeparator();

        cstaCategoryItem = new JRadioButtonMenuItem("Category");
        cstaCategoryItem.setSelected(true);
        cstaCategoryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Category and Discipline set the same panel flag to true or false, so the
                    // radio group shows the choice that last set it.
                    panel.setCSTA_Category(true);
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });
        cstaDisciplineItem = new JRadioButtonMenuItem("Discipline");
        cstaDisciplineItem.setSelected(false);
        cstaDisciplineItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.setCSTA_Category(false);
                    panel.repaint();
                } catch (NumberFormatException ex) {
                }
            }
        });

        JMenu cstaLabelMenu = new JMenu("CSTA Labels");
        ButtonGroup groupCSTA = new ButtonGroup();
        groupCSTA.add(cstaCategoryItem);
        groupCSTA.add(cstaDisciplineItem);
        cstaLabelMenu.add(cstaDisciplineItem);
        cstaLabelMenu.add(cstaCategoryItem);

        displayMenu.add(cstaLabelMenu);

        filterMenu.add(spotlightItem);
        filterMenu.addSeparator();
        filterMenu.add(showCitationGrowthRateItem);
        filterMenu.add(showPublicationTypeItem);
        filterMenu.addSeparator();
        filterByListItem = new JMenu("Filter node labels using a filterlist file");
        // The project home is listed once, when the menu is built, so filter files added later do
        // not appear in this menu.
        filters = getFilterFiles();
        if (filters == null || filters.length <= 0) {
            filterByListItem.setEnabled(false);
        } else {
            filterByListItem.setEnabled(true);
        }
        filterByListItem.setToolTipText("Display node labels only if they are included in a filterlist.\nIf Einstein is on the filterlist, nodes with \nEinstein E, 1905, ...... will be displayed.\nFilterlist format: Einstein E\n");

        filterItems = null;
        ButtonGroup group = new ButtonGroup();
        if (filters != null && filters.length > 0) {
            // One extra slot holds the None item. Example: two filter files give three items, with
            // None at index 2.
            filterItems = new JRadioButtonMenuItem[filters.length + 1];
            for (int i = 0; i < filters.length; i++) {
                filterItems[i] = new JRadioButtonMenuItem(filters[i].getName());
                group.add(filterItems[i]);
                // Each file item gets a listener bound to its file and to this window. None gets
                // no listener, so choosing it only deselects the previously selected file item,
                // whose listener then sees the deselection.
                filterItems[i].addItemListener(new FilterItemListener(filters[i], this));
                filterByListItem.add(filterItems[i]);
            }

            filterItems[filters.length] = new JRadioButtonMenuItem("None");
            group.add(filterItems[filters.length]);
            filterByListItem.add(filterItems[filters.length]);
        }

        filterMenu.add(filterByListItem);
        filterMenu.addSeparator();
        fetchPubMedItem = new JMenuItem("Touch Up with PubMed");
        fetchPubMedItem.setToolTipText("Fetch matching PubMed records to amend displayed items.");
        fetchPubMedItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The work is done by panel.pubmedTouchUp, as the tooltip describes.
                panel.pubmedTouchUp();
            }
        });

        filterMenu.add(fetchPubMedItem);

        clusteringMenu = new JMenu("Clusters");

        adjustClustersItem = new JMenuItem("Adjust Clusters");
        adjustClustersItem.setToolTipText("Adjust positions of clusters");
        // Starts disabled; when enabled, its click calls panel.shift_clusters.
        adjustClustersItem.setEnabled(false);
        adjustClustersItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.shift_clusters();
            }
        });

        linkEnhancementItem = new JMenuItem("Link Filtering");
        linkEnhancementItem.setToolTipText("Remove links between clusters");
        linkEnhancementItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                linkEnhancement();
            }
        });

        wekaItem = new JMenuItem("Expectation Maximization (EM)");
        wekaItem.setToolTipText("EM on bibliographic attributes");
        wekaItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // Each click constructs a Weka object on the panel, and that object does the work.
                new Weka(panel);
            }
        });

        //Labeling all clusters
        labelAllClustersItem = new JMenu("2. Label Clusters");
        labelAllClustersItem.add(labelingAction_T);
        labelAllClustersItem.add(labelingAction_D);
        labelAllClustersItem.add(labelingAction_A);

        //cluster labels
        cluster_label_freqItem = new JRadioButtonMenuItem("Weighted Term Frequency (tf*idf)");
        cluster_label_freqItem.setSelected(true);
        cluster_label_freqItem.setToolTipText("Select cluster labels by term frequency weighted by idf.");
        cluster_label_freqItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // Only sets which stored label set the panel shows; the tf*idf item starts
                // selected, matching the type labelAllClusters sets.
                panel.setClusterLabelType(ClusterInfo.LabelByFreq);
            }
        });

        cluster_label_llrItem = new JRadioButtonMenuItem("Log-Likelihood Ratio");
        cluster_label_llrItem.setSelected(false);
        cluster_label_llrItem.setToolTipText("Select cluster labels by log-likelihood ratio.");
        cluster_label_llrItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.setClusterLabelType(ClusterInfo.LabelByLLR);
            }
        });

        cluster_label_miItem = new JRadioButtonMenuItem("Mutual Information");
        cluster_label_miItem.setToolTipText("Select cluster labels by mutual information.");
        cluster_label_miItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.setClusterLabelType(ClusterInfo.LabelByMI);
            }
        });

        JMenu clusterLabelMenu = new JMenu("3. Display Labels Selected by Different Algorithms");
        ButtonGroup clusterLabelGroup = new ButtonGroup();
        clusterLabelGroup.add(cluster_label_freqItem);
        clusterLabelGroup.add(cluster_label_llrItem);
        clusterLabelGroup.add(cluster_label_miItem);
        clusterLabelMenu.add(cluster_label_freqItem);
        clusterLabelMenu.add(cluster_label_llrItem);
        clusterLabelMenu.add(cluster_label_miItem);

        showClustersInfoItem = new JMenuItem("4. Summarization of Clusters");
        showClustersInfoItem.setToolTipText("Display summaries of clusters");
        showClustersInfoItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // The wait cursor is set on the panel around a synchronous call, so the handler
                // blocks until the summaries are built.
                panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                panel.showClusterInfo(currentProject.getProjectHomePath());
                panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        drawClusterNetworkVSMItem = new JMenuItem("6a. View Similarity Networks of Citing Terms (VSM)");
        drawClusterNetworkVSMItem.setToolTipText("Similarity network of citing terms to the clusters.");
        drawClusterNetworkVSMItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                panel.drawNetworkOfAllClustersVSM();
                panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        listLSARankedClusterTermsItem = new JMenuItem("5. List Top Ranked Terms per Cluster by LSA");
        listLSARankedClusterTermsItem.setToolTipText("List the top 5 terms on term eigenvectors");
        listLSARankedClusterTermsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // The ranked terms go to the Cluster Themes tab, which is then selected.
                setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms());
                setFocusOnClusterLSAPanel();
                panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        drawClusterNetworkSVDItem = new JMenuItem("6b. View Citing Networks to Clusters (LSA)");
        drawClusterNetworkSVDItem.setToolTipText("Networks of citing papers and citing terms to all clusters or a specified cluster.");
        drawClusterNetworkSVDItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                panel.drawNetworkOfAllClustersSVD();
                panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        clusteringMenu.add(clusteringAction);
        clusteringMenu.add(clusteringAction1);//Associate the advanced clustering action
        clusteringMenu.addSeparator();
        clusteringMenu.add(labelAllClustersItem);
        clusteringMenu.addSeparator();
        clusteringMenu.add(clusterLabelMenu);
        clusteringMenu.add(showClustersInfoItem);
        clusteringMenu.add(listLSARankedClusterTermsItem);
        clusteringMenu.addSeparator();
        clusteringMenu.add(drawClusterNetworkVSMItem);
        clusteringMenu.add(drawClusterNetworkSVDItem);
        clusteringMenu.addSeparator();
        clusteringMenu.add(wekaItem);

        setExportClusterInfoItem = new JMenuItem("Enable/Disable Cluster Membership Export");
        setExportClusterInfoItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // foo holds the old state, so the message reports the new one: an old value of
                // true yields "not be exported to files."
                boolean foo = panel.isExportClusterInfo();
                panel.setEnableExportClusterInfo(!foo);
                String current = "be exported to files.";
                if (foo) {
                    current = "not be exported to files.";
                }
                JOptionPane.showMessageDialog(null, "Future clustering results will " + current);
            }
        });

        setMinWordsOfClusterLabelTermsItem = new JMenuItem("Set the Minimum Number of Words of Cluster Label Terms");
        setMinWordsOfClusterLabelTermsItem.setToolTipText("Set the minimum number of words allowed for cluster label terms");
        setMinWordsOfClusterLabelTermsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // The current value appears in the prompt and is prefilled, so pressing OK keeps
                // it.
                String min = String.valueOf(panel.getMin_terms());
                String n = JOptionPane.showInputDialog(null, "Enter the minimum number of words of cluster label terms (" + min + "):", min);
                panel.setMin_terms(Integer.parseInt(n));
            }
        });

        setMaxWordsOfClusterLabelTermsItem = new JMenuItem("Set the Maximum Number of Words of Cluster Label Terms");
        setMaxWordsOfClusterLabelTermsItem.setToolTipText("Set the Maximum number of words allowed for cluster label terms");
        setMaxWordsOfClusterLabelTermsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                String max = String.valueOf(panel.getMax_terms());
                String n = JOptionPane.showInputDialog(null, "Enter the maximum number of words of cluster label terms (" + max + "):", max);
                panel.setMax_terms(Integer.parseInt(n));
            }
        });

        setMaxTitleTermsForLabeling = new JMenuItem("Set the Maximum Number of Title Terms for Cluster Labeling");
        setMaxTitleTermsForLabeling.setToolTipText("Set the Maximum number of title terms for cluster labeling");
        setMaxTitleTermsForLabeling.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                String max = String.valueOf(panel.getSelectTitleTermsMax());
                String n = JOptionPane.showInputDialog(null, "Enter the Maximum Number of Title Terms to Consider (" + max + "):", max);
                panel.setSelectTitleTermsMax(Integer.parseInt(n));
            }
        });

        setMaxIndexTermsForLabeling = new JMenuItem("Set the Maximum Number of Index Terms for Cluster Labeling");
        setMaxIndexTermsForLabeling.setToolTipText("Set the Maximum number of index terms for cluster labeling");
        setMaxIndexTermsForLabeling.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                String max = String.valueOf(panel.getSelectIndexTermsMax());
                String n = JOptionPane.showInputDialog(null, "Enter the Maximum Number of Index Terms to Consider (" + max + "):", max);
                panel.setSelectIndexTermsMax(Integer.parseInt(n));
            }
        });

        setMaxTFIDFTermsToDisplay = new JMenuItem("Set the Maximum Number of tf*idf Terms to display");
        setMaxTFIDFTermsToDisplay.setToolTipText("Set the Maximum number of tf*idf terms to display");
        setMaxTFIDFTermsToDisplay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                String max = String.valueOf(panel.getDisplayTFIDFTermsMax());
                String n = JOptionPane.showInputDialog(null, "Enter the maximum number of tf*idf Terms to display (" + max + "):", max);
                panel.setDisplayTFIDFTermsMax(Integer.parseInt(n));
            }
        });

        setMaxLLRTermsToDisplay = new JMenuItem("Set the Maximum Number of Log-Likelihood Ratio (LLR) Terms to display");
        setMaxLLRTermsToDisplay.setToolTipText("Set the Maximum number of log-likelihood ratio terms to display");
        setMaxLLRTermsToDisplay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                String max = String.valueOf(panel.getDisplayLLRTermsMax());
                String n = JOptionPane.showInputDialog(null, "Enter the maximum number of log-likelihood ratio Terms to display (" + max + "):", max);
                panel.setDisplayLLRTermsMax(Integer.parseInt(n));
            }
        });

        clusteringMenu.addSeparator();
        clusteringMenu.add(setExportClusterInfoItem);
        clusteringMenu.add(setMinWordsOfClusterLabelTermsItem);
        clusteringMenu.add(setMaxWordsOfClusterLabelTermsItem);
        clusteringMenu.add(setMaxTitleTermsForLabeling);
        clusteringMenu.add(setMaxIndexTermsForLabeling);
        clusteringMenu.add(setMaxTFIDFTermsToDisplay);
        clusteringMenu.add(setMaxLLRTermsToDisplay);

        //extract and summarize key sentences per cluster
        extractCentralSentencesFromClustersItem = new JMenuItem("Select Cluster-Summarizing Sentences");
        extractCentralSentencesFromClustersItem.setToolTipText("Select up to 10 sentences that summarize each cluster.");
        extractCentralSentencesFromClustersItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                String project_home = panel.getSignature().getProjectHomePath();
                String clusterPath = project_home + File.separator + "clusters";
                File cluster_dir = new File(clusterPath);
                // Requires the clusters folder that a cluster export writes; without it the user
                // is told to save the cluster members first.
                if (!cluster_dir.exists()) {
                    JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
                    return;
                }
                SentenceRanking sr = new SentenceRanking(cluster_dir, 5);
                JFrame win = new JFrame("SolveNor: Representative Sentences from Each Cluster");
                Container c = win.getContentPane();
                c.add(sr);
                win.pack();
                win.setLocationRelativeTo(null);
                win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                win.setVisible(true);

                // The ranking runs on its own thread after the window is shown, so the frame
                // appears before that work finishes.
                Thread t = new Thread(sr);
                t.start();
            }
        });

        summarizAClusterItem = new JMenuItem("Summarize a Single Cluster");
        summarizAClusterItem.setToolTipText("select the most representative sentences from the abstracts of the citers of a chosen cluster");
        summarizAClusterItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                String project_home = panel.getSignature().getProjectHomePath();
                String clusterPath = project_home + File.separator + "clusters";
                File cluster_dir = new File(clusterPath);
                if (!cluster_dir.exists()) {
                    JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
                    return;
                }

                JFileChooser jfc = new JFileChooser(cluster_dir);
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int selection = jfc.showOpenDialog(null);
                // An explicit cancel is reported and ends the handler; otherwise the chosen path
                // is turned into a new File for ranking.
                if (selection == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(null, "File selection is canceled.");
                    return;
                }
                File _sourceDir = jfc.getSelectedFile();
                String _source = _sourceDir.getAbsolutePath();

                File source = new File(_source);
                SentenceRanking sr = new SentenceRanking(source, 10);
                JFrame win = new JFrame("SolveNor: Representative Sentences from " + _source + " citation threshold=" + sr.getCitationThreshold());
                Container c = win.getContentPane();
                c.add(sr);
                win.pack();
                win.setLocationRelativeTo(null);
                win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                win.setVisible(true);

                Thread t = new Thread(sr);
                t.start();

            }
        });

        launchClusterExplorerItem = new JMenuItem("Cluster Explorer");
        launchClusterExplorerItem.setToolTipText("explore and summarize clusters and their member items");
        launchClusterExplorerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                String project_home = panel.getSignature().getProjectHomePath();
                String clusterPath = project_home + File.separator + "clusters";
                LogGenerator.save("Visualization", "Clusters", "Cluster Explorer");
                File cluster_dir = new File(clusterPath);
                if (!cluster_dir.exists()) {
                    JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
                    return;
                }
                // The explorer reuses the cluster table and HTML area from Clusters plus the
                // sentence panel. setGraphTable must come before setReferenceListTable, because
                // the latter reads clusters.gtable.
                SentenceRanking sr = new SentenceRanking(cluster_dir, 5);
                Clusters clusters = new Clusters();
                clusters.setClusterInfoMap(panel.getCluster_info_map());
                clusters.setSource(panel.getClusterLabelType());
                clusters.setProjectHome(project_home);
                clusters.init();
                clusters.buildTable();

                ClusterExplorer ce = new ClusterExplorer();
                ce.setClusterListTable(clusters.getTable());
                ce.setHTMLArea(clusters.getHTMLArea());
                ce.setSentenceRankingPanel(sr);//sentences
                clusters.setGraphTable(new GraphTable(panel.nodesVec, project_home));
                ce.setReferenceListTable(clusters.gtable);
                ce.initGUI();

                JFrame win = new JFrame();
                win.setTitle("SolveNor: Cluster Explorer");
                win.getContentPane();
                // Four internal frames are placed at fixed pixel positions: clusters 700x505 at
                // (5,5), citing articles 700x250 at (710,5), cited references 700x250 at (710,260)
                // and summary sentences 1150x300 at (5,515).
                JDesktopPane dtp = new JDesktopPane();
                win.setContentPane(dtp);

                JInternalFrame clusterFrame = new JInternalFrame("Clusters", true, true, true, true);
                JPanel clusterPanel = new JPanel();
                clusterPanel.add(new JScrollPane(clusters.getTable()));
                clusterFrame.setContentPane(clusterPanel);
                clusterFrame.setSize(700, 505);
                clusterFrame.setLocation(5, 5);
                clusterFrame.setVisible(true);
                dtp.add(clusterFrame);

                JInternalFrame citerFrame = new JInternalFrame("Citing Articles", true, true, true, true);
                JPanel citerPanel = new JPanel();
                citerPanel.add(new JScrollPane(clusters.getHTMLArea()));
                citerFrame.setContentPane(citerPanel);
                citerFrame.setSize(700, 250);
                citerFrame.setLocation(5 + 705, 5);
                citerFrame.setVisible(true);
                dtp.add(citerFrame);

                JInternalFrame referenceFrame = new JInternalFrame("Cited References", true, true, true, true);
                JPanel referencePanel = new JPanel();
                JTable referenceTable = ce.getReferencesTable();
                referenceTable.setPreferredSize(new Dimension(650, 240));
                referencePanel.add(new JScrollPane(referenceTable));
                referenceFrame.setContentPane(referencePanel);
                referenceFrame.setSize(700, 250);
                referenceFrame.setLocation(5 + 705, 5 + 255);
                referenceFrame.setVisible(true);
                dtp.add(referenceFrame);

                JInternalFrame sentenceFrame = new JInternalFrame("Summary Sentences", true, true, true, true);
                JPanel sentencePanel = new JPanel();
                sentencePanel.add(sr);
                sentenceFrame.setContentPane(sentencePanel);
                sentenceFrame.setSize(1150, 300);
                sentenceFrame.setLocation(5, 5 + 505 + 5);
                sentenceFrame.setVisible(true);
                dtp.add(sentenceFrame);

                // These local w and h shadow the field w; the explorer window is sized to the
                // whole screen.
                int w = (int) Spring.this.getToolkit().getScreenSize().getWidth();
                int h = (int) Spring.this.getToolkit().getScreenSize().getHeight();
                win.setSize(w, h);
                win.setLocationRelativeTo(null);
                win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                win.setVisible(true);

                Thread t = new Thread(sr);
                t.start();
            }
        });

        clusteringMenu.addSeparator();
        clusteringMenu.add(summarizAClusterItem);
        clusteringMenu.add(extractCentralSentencesFromClustersItem);
        clusteringMenu.add(launchClusterExplorerItem);

        mergeCSVItem = new JMenuItem("Merge network_summay_YYYY-YYYY.csv files and structural_change_metrics.csv");
        mergeCSVItem.setToolTipText("Usage: 1) Obtain metrics such as burst, PageRank, and clustering; 2) Export>Network Summary Table>Save As CSV; 3) merge saved csv files here.");
        mergeCSVItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // The merging itself is done in mergeCSV; the tooltip lists the steps expected
                // before it.
                mergeCSV();
            }
        });

        exportMenu = new JMenu("Export");
        exportMenu.add(exportNetworkSummaryTableItem);
        exportMenu.add(exportNetworkMenu);
        exportMenu.add(clusterExportItem);
        exportMenu.add(clusterDBLoadItem);
        exportMenu.addSeparator();
        exportMenu.add(mergeCSVItem);
        exportMenu.addSeparator();
        exportMenu.add(generateHTMLItem);
        exportMenu.addSeparator();
        exportMenu.add(batchModeItem);

        //Help Menu
        helpMenu = new JMenu("Help");
        legendItem = new JMenuItem("Legend");
        legendItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(null,
                        "Legend:\n\tNode:\n\t\tTypes - I: terms, II: papers\n\t\tDiameter - frequency (I), or accumulated citations (II)\n\t\tColor of Label - red (I); blue (II)\n\t\tPurple circle - betweenness centrality (I/II)\n\nLink:\n\t\tTypes - i) I-I co-occurrence, ii) II-II co-citation, iii) I-to-II citation\n\t\tColor - the earliest year in which the connection was found\n\t\tThickness - the strength of the connection\n\nColor Mapping:\n\tBlue - Red: Begin - End");

                repaint();
                panel.paintImmediately(panel.getBounds());
            }
        });

        controlsItem = new JMenuItem("Controls");
        controlsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(null,
                        "Controls:\nSelect a single node:\n\t\tdouble click at the center of the node\n\nSelect multiple nodes (Marquee Selection):\n\t\tdrag mouse while holding down Alt\n\nDrag a node:\nyou can draw a node to any position\n\nZoom:\n\t\tdrag the zoom slider\n\nPan:\n\t\tuse horizontal and verticle sliders\n\nSliders\n\t\tLabeling threshold (low...high): more...few labels\n\t\tLabel size (small...large): fontsize small...large\n\t\tCircle size (small...large): citation tree-ring size small...large");

                repaint();
                panel.paintImmediately(panel.getBounds());
            }
        });

        aboutItem = new JMenuItem("About");
        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The year is read at each click for the notice text.
                int yyyy = Calendar.getInstance().get(Calendar.YEAR);
                JOptionPane.showMessageDialog(null,
                        "SolveNor\n"
                                + "\t(c) 2003-" + yyyy + " Jane Doe, Example University. All right reserved."
                                + "\n\thttp://solvenor.example/solvenor\n"
                                + "\n\tSigma = Math.pow(centrality+1, burstness)");

                repaint();
                panel.paintImmediately(panel.getBounds());
            }
        });

        helpMenu.add(legendItem);
        helpMenu.add(controlsItem);
        helpMenu.add(aboutItem);

        // Menus appear left to right in the order they are added here.
        JMenuBar menubar = new JMenuBar();
        menubar.add(fileMenu);
        menubar.add(metricsMenu);
        menubar.add(viewMenu);
        menubar.add(layoutMenu);
        menubar.add(displayMenu);
        menubar.add(overlayMenu);
        menubar.add(filterMenu);
        menubar.add(clusteringMenu);
        menubar.add(exportMenu);
        menubar.add(helpMenu);
        setJMenuBar(menubar);

    }
  
  /**
   * Leaves every data field at its default and prepares none of the network data that setGUI
   * reads.
   */
  public Spring()
  {
  
  }
  
  /**
   Constructor.
   */
  public Spring(final Project info, final Signature signature, final String selectedRepository, final boolean labelKeyTermsOnly, final boolean layoutTimeZone, final float layoutscale, final int periodID, final ArrayList<Interval> intervals,
                final int size, final CitationNetwork net, final float[] citations, final float threshold_ccv, final Article[] tops, final SparseDoubleMatrix2D timed, final int tz, final boolean Snapshot)
  {
    // Only stores data, sets the colour defaults and builds the title; no component of the main
    // window is created until start() or setGUI runs.
    super();
    backgroundColor = new Color(204, 204, 255);
    
    this.Snapshot = Snapshot;
    partition = null;
    
    // currentProject is static, so the project given here replaces the one every instance sees.
    // openSavedLayoutFile passes a new, empty Project.
    currentProject = info;
    this.signature = signature;
    this.selectedRepository = selectedRepository;
    this.labelKeyTermsOnly = labelKeyTermsOnly;
    this.layoutTimeZone = layoutTimeZone;
    this.layoutscale = layoutscale;
    this.periodID = periodID;
    this.intervals = intervals;
    this.size = size;
    this.net = net;
    // mat is read from net here, so net must not be null.
    mat = net.getMat();
    this.citations = citations;
    this.threshold_ccv = threshold_ccv;
    this.tops = tops;
    this.timed = timed;
    this.tz = tz;
    filterVec = null;
    
    // The password frame is created and packed now but only shown when askPassword runs.
    pwdFrame = new JFrame("Authorized Users Only");
    pwdFrame.setLocationRelativeTo(null);
    
    pwd = new Password(pwdFrame, null, advancedMenu);
    pwd.setOpaque(true);
    
    pwdFrame.setContentPane(pwd);
    pwdFrame.pack();
    
    // With Monochrome at its initial true, this sets light 50 and dark 150.
    if (Monochrome)
    {
      light = 50;
      dark = 150;
    }
    else
    {
      light = 10;
      dark = 250;
    }
    
    // A period beyond the last time slice denotes the merged network.
    String
      period = "Merged";
    // Example: tz = 5 gives slice labels for periodID 0 to 4 and "Merged" for 5.
    if (periodID<tz)
    {
      period = intervals.get(periodID).toString();
    }
    
    // The static project may still be unset; it is reloaded from file, and if that also yields
    // nothing, mainTitle stays null.
    if (currentProject==null)
    {
      currentProject = Projects.reloadInfoFromFile();
    }
    if (currentProject!=null)
    {
      mainTitle = new StringBuilder().append("SolveNor: Display ").append(period).append(" - (c) 2003-")
        .append(Calendar.getInstance().get(Calendar.YEAR)).append(" Alex Morgan").append(" - Project Home: ")
        .append(currentProject.getProjectHomePath()).toString();
    }
    setTitle(mainTitle);
  }
  
  /**
   * Runs setGUI in the worker's construct and starts the panel's layout in finished; exceptions
   * from starting the worker are only logged.
   */
  public void start()
  {
    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        setGUI();
        
        return null;
      }
      
      public void finished()
      {
        // panel is assigned inside setGUI, so the start call is placed in finished rather than in
        // construct.
        panel.start();
      }
    };
    try
    {
      worker.start();
    }
    catch( Exception x )
    {
      System.err.println("Spring(2262): SwingWorker: "+x.getMessage());
    }
  }
  
  /**
   * Runs the cluster pipeline without prompts: clears the cluster text files, clusters if needed,
   * labels with title terms, saves the layout, sets the default rendering, requests a batch image
   * and opens the narrative. BatchMode is true for the duration so saveLayout gets the batch case.
   */
  public void batchModeRun()
  {
    BatchMode = true;
    
    panel.setEnableExportClusterInfo(true);
    
    // Prepare for the output folder.
    final String
      _PROJECT_HOME = currentProject.getProjectHomePath(),
      _CLUSTER_PATH = _PROJECT_HOME+File.separator+"clusters";
    final File
      _CLUSTER_DIR = new File(_CLUSTER_PATH);
    // If the clusters folder is missing and cannot be created, the method returns before any
    // clustering.
    if (!_CLUSTER_DIR.exists())
    {
      if (!_CLUSTER_DIR.mkdirs())
      {
        return;
      }
    }
    final File
      existingFiles[] = _CLUSTER_DIR.listFiles(new TextFileFilter());
    // Each text file from an earlier run is deleted so the folder holds only this run's output.
    for( final File f : existingFiles )
    {
      f.delete();
    }
    
    // If necessary, do the clustering.
    if (partition==null) clustering(0);
    
    // Title terms (source 0) are always used here, whichever labeling the user chose before.
    labelAllClusters(0);
    // BatchMode is true at this point, so saveLayout receives true.
    panel.saveLayout(BatchMode);
    panel.setShowCitationGrowthRate(true);
    panel.setRenderByVector(GraphPanel.RenderDefault);
    panel.setRenderCluster(false);
    panel.setDocNodeSizeScale(30);
    // The image request is followed by a pause of 500 ms before the narrative window is built.
    panel.setPrintToImageBatch(true);
    try
    {
      Thread.sleep(500L);
    }
    catch(Exception ex){}
    
    Clusters
      clusters = new Clusters();
    clusters.setClusterInfoMap(panel.getCluster_info_map());
    clusters.setSource(panel.getClusterLabelType());
    clusters.setProjectHome(_PROJECT_HOME);
    clusters.setGraphTable(new GraphTable(panel.nodesVec,_PROJECT_HOME));
    clusters.init();
    clusters.buildTable();
    clusters.showHTML();
    
    BatchMode = false;
  }
  
  /**
   * clusterExportItem exists only after setLocalMenuBar has run, so calling this earlier throws
   * NullPointerException.
   */
  public void setEnableExportClusterMembership(final boolean foo)
  {
    clusterExportItem.setEnabled(foo);
  }


    /**
     * Builds the whole window. Menus come first, then the colormaps, the GraphPanel, the control
     * panel, the summary tables and the split panes; the frame is shown, and only then does the
     * panel load its data. Components whose start values come from the panel are created after it.
     */
    public void setGUI()
    {
        try
        {
            // A failure in the menu code is logged, and the rest of the window is still built.
            setLocalMenuBar();
        }
        catch (Exception e)
        {
            System.err.println("Spring(2237): " + e.getMessage());
        }

        // Monochrome is reset to true on every build, whatever the menus changed before.
        this.Monochrome = true;

        if (currentProject == null)
        {
            currentProject = Projects.reloadInfoFromFile();
        }

        // always initial monochrome
        this.colormaps = ColorPair.makeColorPairArray(this.tz);
        // year2color is derived from the colormaps just built, and both go into the GraphPanel
        // constructor below, so this order is required.
        year2color = getYear2Color(this.intervals, this.colormaps);

        // One legend entry per colour pair, labelled from the intervals.
        this.bar = new LegendBar(this.colormaps, Interval.getLabels(this.intervals));
        // The 0 argument and the flags are passed through as given; the panel receives this window
        // as its parent.
        this.panel = new GraphPanel(this.signature, selectedRepository, labelKeyTermsOnly, 0, this.intervals,
                                    this.layoutscale, this.periodID, this, this.mat, this.citations, this.tops,
                                    this.timed, this.colormaps, this.threshold_ccv, this.size, year2color,
                                    this.Snapshot);

        // Calls the overridden setBackground, which stores the colour and forwards it to the panel
        // just created.
        setBackground(this.backgroundColor);
        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        controlPanel = new JPanel();
        controlPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        // used jmenu bar
        final boolean UseMenu = true;
        // UseMenu is a constant true, so the button block is skipped and scramble, export, stop
        // and save stay null. Spring itself is registered as an ActionListener only inside that
        // block.
        if (!UseMenu)
        {
            this.scramble = new JButton("Layout");
            this.export = new JButton("Export");
            this.stop = new JButton("Stop");
            this.save = new JButton("Print");

            controlPanel.add(this.scramble);
            this.scramble.addActionListener(this);
            controlPanel.add(this.export);
            this.export.addActionListener(this);
            controlPanel.add(this.stop);
            this.stop.addActionListener(this);
            controlPanel.add(this.save);
            this.save.addActionListener(this);

        }
        Dimension shortSliderDim = new Dimension(50, 25);
        Dimension longSliderDim = new Dimension(100, 25);

        // Range 0..100, starting at 15; each move passes the value to panel.setScale.
        this.sliderScale = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 15);
        this.sliderScale.setMajorTickSpacing(25);
        this.sliderScale.setPaintTicks(true);
        this.sliderScale.setSize(shortSliderDim);
        this.sliderScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setScale(sliderScale.getValue());
            }
        });

        final int labelfontsize = 11;
        Font font = new Font("Times", Font.BOLD, labelfontsize);


        // Range 0..200, starting at 40. The field shows what the panel reports back, not the raw
        // slider value, so it reflects the panel's stored scale.
        this.sliderTermNodeSizeScale = new JSlider(SwingConstants.HORIZONTAL, 0, 200, 40);
        this.sliderTermNodeSizeScale.setMajorTickSpacing(50);
        this.sliderTermNodeSizeScale.setPaintTicks(false);
        this.sliderTermNodeSizeScale.setPaintLabels(false);
        this.sliderTermNodeSizeScale.setPreferredSize(longSliderDim);
        this.sliderTermNodeSizeScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setTermNodeSizeScale(sliderTermNodeSizeScale.getValue());
                termNodeSizeField.setValue(panel.getTermNodeSizeScale());
            }
        });

        // Range 0..200, starting at 50, written back the same way as the term node size.
        this.sliderDocNodeSizeScale = new JSlider(SwingConstants.HORIZONTAL, 0, 200, 50);
        this.sliderDocNodeSizeScale.setMajorTickSpacing(50);
        this.sliderDocNodeSizeScale.setPaintTicks(false);
        this.sliderDocNodeSizeScale.setPaintLabels(false);
        this.sliderDocNodeSizeScale.setPreferredSize(longSliderDim);
        this.sliderDocNodeSizeScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setDocNodeSizeScale(sliderDocNodeSizeScale.getValue());
                docNodeSizeField.setValue(panel.getDocNodeSizeScale());
            }
        });

        // Range 0..1000, starting at 1. The start value is pushed to the panel here, because
        // setting the slider fires no listener before one is attached.
        this.sliderTermLabelingThreshold = new JSlider(SwingConstants.HORIZONTAL, 0, 1000, 1);
        this.sliderTermLabelingThreshold.setMajorTickSpacing(25);
        this.sliderTermLabelingThreshold.setPaintTicks(false);
        this.sliderTermLabelingThreshold.setPreferredSize(longSliderDim);
        this.panel.setTermLabelingThreshold(this.sliderTermLabelingThreshold.getValue());
        this.sliderTermLabelingThreshold.setPaintLabels(false);
        this.sliderTermLabelingThreshold.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setTermLabelingThreshold(sliderTermLabelingThreshold.getValue());
                termThresholdField.setValue(panel.getTermLabelThreshold());
            }
        });

        // Range 0..5000, starting at 15. This start value is not pushed to the panel; the panel
        // keeps its own threshold until the slider moves, and docThresholdField shows the panel's
        // value.
        this.sliderDocLabelingThreshold = new JSlider(SwingConstants.HORIZONTAL, 0, 5000, 15);
        this.sliderDocLabelingThreshold.setMajorTickSpacing(25);
        this.sliderDocLabelingThreshold.setPaintTicks(false);
        this.sliderDocLabelingThreshold.setPaintLabels(false);
        this.sliderDocLabelingThreshold.setPreferredSize(longSliderDim);
        this.sliderDocLabelingThreshold.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setDocLabelingThreshold(sliderDocLabelingThreshold.getValue());
                docThresholdField.setValue(panel.getDocLabelThreshold());
            }
        });

        // Range 1..1000, starting at 100, which is pushed to the panel at once so the two agree
        // before any change.
        this.sliderTermFontSizeScale = new JSlider(SwingConstants.HORIZONTAL, 1, 1000, 100);
        this.panel.setTermFontSizeScale(this.sliderTermFontSizeScale.getValue());
        this.sliderTermFontSizeScale.setMajorTickSpacing(50);
        this.sliderTermFontSizeScale.setPaintTicks(false);
        this.sliderTermFontSizeScale.setPaintLabels(false);
        this.sliderTermFontSizeScale.setPreferredSize(longSliderDim);
        this.sliderTermFontSizeScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setTermFontSizeScale(sliderTermFontSizeScale.getValue());
                termFontSizeField.setValue(panel.getTermFontSizeScale());
            }
        });

        // The start value comes from the panel, which lets it fall to 0 (a reloaded layout keeps
        // it), so it is raised to the slider's minimum of 1.
        this.sliderDocFontSizeScale = new JSlider(SwingConstants.HORIZONTAL, 1, 1000, Math.max(1, this.panel.getDocFontSizeScale()));
        this.sliderDocFontSizeScale.setMajorTickSpacing(50);
        this.sliderDocFontSizeScale.setPaintTicks(false);
        this.sliderDocFontSizeScale.setPaintLabels(false);
        this.sliderDocFontSizeScale.setPreferredSize(longSliderDim);
        this.sliderDocFontSizeScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setDocFontSizeScale(sliderDocFontSizeScale.getValue());
                docFontSizeField.setValue(panel.getDocFontSizeScale());
            }
        });

        // The start value is the panel's stress level times 1000, and JSlider rejects a start
        // outside 1..100, so the panel must report a level between 0.001 and 0.1. Example: 0.005
        // starts the slider at 5.
        this.improvementThresholdSlider = new JSlider(SwingConstants.HORIZONTAL, 1, 100, (int) (1000 * panel
                .getStressLevel()));
        this.improvementThresholdSlider.setMajorTickSpacing(25);
        this.improvementThresholdSlider.setPaintTicks(false);
        this.improvementThresholdSlider.setPaintLabels(false);
        this.improvementThresholdSlider.setToolTipText("Lower threshold may lead to a better layout with a longer time.");

        this.improvementThresholdSlider.setPreferredSize(shortSliderDim);
        this.improvementThresholdSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The panel receives the raw slider value while the field shows it divided by
                // 1000: dragging to 5 passes 5 and displays 0.005.
                Spring.this.panel.setStressLevel(improvementThresholdSlider.getValue());
                Spring.this.improvementThresholdField
                        .setValue(new Double(improvementThresholdSlider.getValue() / 1000d));
            }
        });



        String[] termLabelOptions = { "By Centrality", "By Freq", "Hide Labels" };
        // The listeners below switch on these indices, so reordering an array changes what each
        // choice does. The third document entry labels by sigma (case 2).
        String[] docLabelOptions = { "By Freq", "By Centrality", "By " + ("\u03c2").toUpperCase(),
                "Hide Labels" };

        termLabelBox = new JComboBox<String>(termLabelOptions);
        termLabelBox.setToolTipText("Terms excluded if Burst Terms not enabled");
        
        // Index 0 is selected and the panel set to match before the listener is attached, because
        // the selection change here reaches no listener.
        termLabelBox.setSelectedIndex(0);
        Spring.this.panel.setLabelPivotalTerm(true);
        Spring.this.panel.setLabelTermByFreq(false);
        
        termLabelBox.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		JComboBox src = (JComboBox)e.getSource();
        		int i = src.getSelectedIndex();
        		if (i == 0)
        		{
        			Spring.this.panel.setLabelPivotalTerm(true);
        	        Spring.this.panel.setLabelTermByFreq(false);
        		}
        		else if (i == 1)
        		{
        			Spring.this.panel.setLabelPivotalTerm(false);
        	        Spring.this.panel.setLabelTermByFreq(true);
        		}
        		else
        		{
        			Spring.this.panel.setLabelPivotalTerm(false);
        	        Spring.this.panel.setLabelTermByFreq(false);
        		}
        	}
        });

        this.docLabelBox = new JComboBox<String>(docLabelOptions);
        this.docLabelBox.setSelectedIndex(0);
        docLabelBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JComboBox src = (JComboBox) (e.getSource());
                int i = src.getSelectedIndex();
       
                // Every choice turns uniform document labels off first and then sets exactly one
                // of the three label flags, or none for Hide Labels.
                Spring.this.panel.setUniformedDocLabel(false);
              
	     
				switch (i)
				{
						
					case 0: // label articles by frequency
					
						Spring.this.panel.setLabelDocByCentrality(false);
						Spring.this.panel.setLabelDocByFreq(true);
						Spring.this.panel.setLabelDocBySigma(false);
						break;
					
					case 1: // label articles by centrality
					   
						Spring.this.panel.setLabelDocByCentrality(true);
						Spring.this.panel.setLabelDocByFreq(false);
						Spring.this.panel.setLabelDocBySigma(false);
						break;
					case 2: // label articles by sigma
						  
						Spring.this.panel.setLabelDocByCentrality(false);
						Spring.this.panel.setLabelDocByFreq(false);
						Spring.this.panel.setLabelDocBySigma(true);
						break;
					case 3: // hide labels
						 
						Spring.this.panel.setLabelDocByCentrality(false);
						Spring.this.panel.setLabelDocByFreq(false);
						Spring.this.panel.setLabelDocBySigma(false);
						break;
					default:
						break;
				}
        
            }
        });

        this.termTcBox = new JCheckBox("Show Frequency");
        // Starts from the panel's flag; each change writes the new state back and logs it.
        this.termTcBox.setSelected(this.panel.getTermTcOn());
        this.termTcBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                boolean showFreq = false;
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    showFreq = true;
                }
                Spring.this.panel.setTermTcOn(showFreq);
                LogGenerator.save("Visualization", "Control Panel", "Show Term Frequency: " + showFreq);
            }

        });

        this.docTcBox = new JCheckBox("Show Frequency");
        // Starts from the panel's document frequency flag; the Display menu toggles the same flag
        // without updating this box.
        this.docTcBox.setSelected(this.panel.getDocTcOn());
        this.docTcBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                boolean showFreq = false;
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    showFreq = true;
                }
                Spring.this.panel.setDocTcOn(showFreq);
                LogGenerator.save("Visualization", "Control Panel", "Show Doc Frequency: " + showFreq);
            }
        });

        JPanel termPanel = new JPanel();
        termPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "  Term Labeling  "));
        JPanel docPanel = new JPanel();
        docPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "  Article Labeling  "));
        JPanel clusterPanel = new JPanel();
        clusterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "  Cluster Labeling [ Silhouette>" + ClusterInfo.ShowLabelThreshold + " ]"));
        JPanel displayPanel = new JPanel();
        displayPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Layout  "));

        // Each labeling panel uses the same four slots: combo box and checkbox on top, then a
        // column of names, a column of read-only values and a column of sliders, three rows each,
        // matched by position.
        termPanel.setLayout(new BorderLayout());
        // top slot
        JPanel termTop = new JPanel();
        termTop.add(termLabelBox);
        termTop.add(this.termTcBox);

        // left slot
        JPanel termL = new JPanel();
        termL.setLayout(new GridLayout(3, 1));

        JLabel a1 = new JLabel("Threshold", SwingConstants.RIGHT);
        a1.setFont(font);

        JLabel a2 = new JLabel("Font Size", SwingConstants.RIGHT);
        a2.setFont(font);

        JLabel a3 = new JLabel("Node Size", SwingConstants.RIGHT);
        a3.setFont(font);

        termL.add(a1);
        termL.add(a2);
        termL.add(a3);

        // middle slot
        JPanel termM = new JPanel();
        termM.setLayout(new GridLayout(3, 1));

        // The value fields are read-only; only the sliders' listeners change what they show.
        this.termThresholdField = new JFormattedTextField();
        this.termThresholdField.setEditable(false);
        this.termThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.termThresholdField.setColumns(4);
        this.termThresholdField.setValue(this.panel.getTermLabelThreshold());

        this.termFontSizeField = new JFormattedTextField();
        this.termFontSizeField.setEditable(false);
        this.termFontSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.termFontSizeField.setColumns(4);
        this.termFontSizeField.setValue(this.panel.getTermFontSizeScale());

        this.termNodeSizeField = new JFormattedTextField();
        this.termNodeSizeField.setEditable(false);
        this.termNodeSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.termNodeSizeField.setColumns(4);
        this.termNodeSizeField.setValue(this.panel.getTermNodeSizeScale());

        termM.add(this.termThresholdField);
        termM.add(this.termFontSizeField);
        termM.add(this.termNodeSizeField);

        // right side: change the size of labels and nodes
        JPanel termR = new JPanel();
        termR.setLayout(new GridLayout(3, 1));
      
        termR.add(this.sliderTermLabelingThreshold);
        termR.add(this.sliderTermFontSizeScale);
        termR.add(this.sliderTermNodeSizeScale);

        termPanel.add(termTop, BorderLayout.NORTH);
        termPanel.add(termL, BorderLayout.WEST);
        termPanel.add(termM, BorderLayout.CENTER);
        termPanel.add(termR, BorderLayout.EAST);

        docPanel.setLayout(new BorderLayout());
        // top
        JPanel docTop = new JPanel();
        docTop.add(docLabelBox);
        docTop.add(this.docTcBox);

        // left side
        JPanel docL = new JPanel();
        docL.setLayout(new GridLayout(3, 1));

        JLabel b1 = new JLabel("Threshold", SwingConstants.RIGHT);
        b1.setFont(font);

        JLabel b2 = new JLabel("Font Size", SwingConstants.RIGHT);
        b2.setFont(font);

        JLabel b3 = new JLabel("Node Size", SwingConstants.RIGHT);
        b3.setFont(font);

        docL.add(b1);
        docL.add(b2);
        docL.add(b3);

        // middle
        JPanel docM = new JPanel();
        docM.setLayout(new GridLayout(3, 1));

        this.docThresholdField = new JFormattedTextField();
        this.docThresholdField.setEditable(false);
        this.docThresholdField.setColumns(4);
        this.docThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.docThresholdField.setValue(this.panel.getDocLabelThreshold());

        this.docFontSizeField = new JFormattedTextField();
        this.docFontSizeField.setEditable(false);
        this.docFontSizeField.setColumns(4);
        this.docFontSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.docFontSizeField.setValue(this.panel.getDocFontSizeScale());

        this.docNodeSizeField = new JFormattedTextField();
        this.docNodeSizeField.setEditable(false);
        this.docNodeSizeField.setColumns(4);
        this.docNodeSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.docNodeSizeField.setValue(this.panel.getDocNodeSizeScale());

        docM.add(this.docThresholdField);
        docM.add(this.docFontSizeField);
        docM.add(this.docNodeSizeField);

        // right side
        JPanel docR = new JPanel();
        docR.setLayout(new GridLayout(3, 1));
        docR.add(this.sliderDocLabelingThreshold);
        docR.add(this.sliderDocFontSizeScale);

        docR.add(this.sliderDocNodeSizeScale);

        docPanel.add(docTop, BorderLayout.NORTH);
        docPanel.add(docL, BorderLayout.WEST);
        docPanel.add(docM, BorderLayout.CENTER);
        docPanel.add(docR, BorderLayout.EAST);

        // cluster labeling
        this.clusterLabelFontSizeMinField = new JFormattedTextField();
        this.clusterLabelFontSizeMinField.setEditable(false);
        this.clusterLabelFontSizeMinField.setColumns(3);
        this.clusterLabelFontSizeMinField.setHorizontalAlignment(SwingConstants.CENTER);
        this.clusterLabelFontSizeMinField.setValue(this.panel.getClusterLabelSizeMin());

        this.clusterLabelFontSizeMaxField = new JFormattedTextField();
        this.clusterLabelFontSizeMaxField.setEditable(false);
        this.clusterLabelFontSizeMaxField.setColumns(3);
        this.clusterLabelFontSizeMaxField.setHorizontalAlignment(SwingConstants.CENTER);
        this.clusterLabelFontSizeMaxField.setValue(this.panel.getClusterLabelSizeMax());

        // Two thumbs on 0..100, starting at 10 and 50.
        this.clusterLabelSizeSlider = new MultiSlider(SwingConstants.HORIZONTAL, 0, 100, 10, 50);
        this.clusterLabelSizeSlider.setMajorTickSpacing(10);
        this.clusterLabelSizeSlider.setPaintTicks(true);
        this.clusterLabelSizeSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Thumb 0 is the minimum and thumb 1 the maximum label font size; both go to the
                // panel and to their fields on every change.
                int min = clusterLabelSizeSlider.getValueAt(0);
                int max = clusterLabelSizeSlider.getValueAt(1);

                Spring.this.panel.setClusterLabelSizeMin(min);
                Spring.this.panel.setClusterLabelSizeMax(max);
                clusterLabelFontSizeMinField.setValue(min);
                clusterLabelFontSizeMaxField.setValue(max);
            }
        });

        clusterPanel.setLayout(new BorderLayout());
        clusterPanel.add(this.clusterLabelFontSizeMinField, BorderLayout.WEST);
        clusterPanel.add(this.clusterLabelSizeSlider, BorderLayout.CENTER);
        clusterPanel.add(this.clusterLabelFontSizeMaxField, BorderLayout.EAST);

        // end of cluster labeling

        // start of layout controls

        // first row top slot
        JPanel stressL = new JPanel();
        // Five rows each: waiting time, darkness, transparency, relaxer and fisheye, matched
        // across the name, value and slider columns.
        stressL.setLayout(new GridLayout(5, 1));
        JPanel stressM = new JPanel();
        stressM.setLayout(new GridLayout(5, 1));
        JPanel stressR = new JPanel();
        stressR.setLayout(new GridLayout(5, 1));

        this.spotlightOnBox = new JCheckBox("Spotlight");
        this.spotlightOnBox.setToolTipText("Highlight pivotal points");
        this.spotlightOnBox.setSelected(this.panel.SpotLight);
        this.spotlightOnBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                boolean selection = false;
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    selection = true;
                }
                // The checkbox is set again from the flag it just wrote, keeping the two in step,
                // before the repaint.
                Spring.this.panel.SpotLight = selection;
                spotlightOnBox.setSelected(Spring.this.panel.SpotLight);
                Spring.this.panel.repaint();
                LogGenerator.save("Visualization", "Control Panel", "Spotlight: " + selection);
            }
        });

        this.monochromeOnBox = new JCheckBox("Color Map");
        this.monochromeOnBox.setToolTipText("Toggle color maps");
        this.monochromeOnBox.setSelected(this.Monochrome);
        // colormapChanged runs once before the listener is attached, so the panel and legend start
        // in the state the checkbox shows. Checked means Monochrome true, which colormapChanged
        // turns into enableColor false.
        colormapChanged();
        this.monochromeOnBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    Spring.this.Monochrome = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    Spring.this.Monochrome = false;
                }
                monochromeOnBox.setSelected(Monochrome);
                colormapChanged();
                LogGenerator.save("Visualization", "Control Panel", "ColorMap: Monochrome: " + Monochrome);
            }
        });

        this.snapshotBox = new JCheckBox("Snapshot");
        this.snapshotBox.setToolTipText("Snapshot or animated layout");
        // Starts from the constructor's Snapshot flag; changes update the field and the panel
        // together.
        this.snapshotBox.setSelected(this.Snapshot);
        this.snapshotBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    Spring.this.Snapshot = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    Spring.this.Snapshot = false;
                }

                Spring.this.panel.setSnapshot(Snapshot);
                LogGenerator.save("Visualization", "Control Panel", "Snapshot: " + Snapshot);
            }
        });

        // first row right slot
        this.sliderDarkness = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 90);
        this.sliderDarkness.setPaintTicks(false);
        this.sliderDarkness.setPreferredSize(shortSliderDim);
        this.sliderDarkness.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                light = sliderDarkness.getValue();
                // applyDarkness recolours the pairs first, and colormapChanged then pushes them to
                // the legend and panel.
                applyDarkness();
                colormapChanged();
                darknessField.setValue(light);
            }
        });

        this.sliderTransparency = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 40);
        this.sliderTransparency.setPaintTicks(false);
        this.sliderTransparency.setPreferredSize(shortSliderDim);
        this.sliderTransparency.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The percentage becomes the panel's alpha: 40 gives 0.4. The panel is painted
                // synchronously afterwards.
                int v = sliderTransparency.getValue();
                try
                {
                    Spring.this.panel.setAlpha(v / 100.0f);
                    transparencyField.setValue(v);
                }
                catch (java.lang.NumberFormatException ex)
                {

                }
                Spring.this.panel.paintImmediately(Spring.this.panel.getBounds());
            }
        });

        // The start value is the panel's relaxer level, which JSlider accepts only within 0..100.
        this.sliderRelaxer = new JSlider(SwingConstants.HORIZONTAL, 0, 100, this.panel.getRelaxerLevel());
        this.sliderRelaxer.setPaintTicks(false);
        this.sliderRelaxer.setPreferredSize(shortSliderDim);
        this.sliderRelaxer.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                int v = Spring.this.sliderRelaxer.getValue();
                try
                {
                    Spring.this.panel.setRelaxerLevel(v);
                    relaxerField.setValue(panel.getRelaxerLevel());
                }
                catch (java.lang.NumberFormatException ex)
                {

                }
            }
        });



        // The panel's fisheye distortion is cut to an int for the start value, which must lie
        // within 0..100.
        this.sliderFisheyeDistortion = new JSlider(SwingConstants.HORIZONTAL, 0, 100,
                (int) (this.panel.getFisheyeDistortion()));
        this.sliderFisheyeDistortion.setPaintTicks(true);
        this.sliderFisheyeDistortion.setPreferredSize(shortSliderDim);
        this.sliderFisheyeDistortion.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                double v = (double) (Spring.this.sliderFisheyeDistortion.getValue());
                try
                {
                    Spring.this.panel.setFisheyeDistortion(v);
                    fisheyeDistortionField.setValue(v);
                    panel.repaint();

                }
                catch (java.lang.NumberFormatException ex)
                {

                }
            }
        });


        JPanel stressPane = new JPanel();
        this.improvementField = new JFormattedTextField();
        this.improvementField.setColumns(3);
        this.improvementField.setEditable(false);
        this.improvementField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.improvementThresholdField = new JFormattedTextField();
        this.improvementThresholdField.setColumns(3);
        this.improvementThresholdField.setToolTipText("The ratio of layout improvements between iterations");
        this.improvementThresholdField.setEditable(false);
        this.improvementThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Both fields start from the panel: the current improvement and the stress threshold, as
        // plain doubles.
        this.improvementField.setValue(new Double(this.panel.getCurrentStressLevel()));
        this.improvementThresholdField.setValue(new Double(this.panel.getStressLevel()));

        stressPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        stressPane.add(new JLabel("Improvement"));
        stressPane.add(this.improvementField);

        stressPane.add(this.improvementThresholdField);
        stressPane.add(this.improvementThresholdSlider);

        JLabel s1 = new JLabel("Darkness  ", SwingConstants.RIGHT);
        s1.setFont(font);

        JLabel s2 = new JLabel("Transparency  ", SwingConstants.RIGHT);
        s2.setToolTipText("Control the transparency of links");
        s2.setFont(font);

        JLabel s3 = new JLabel("Relaxer", SwingConstants.RIGHT);
        s3.setFont(font);

        JLabel s4 = new JLabel("Fisheye", SwingConstants.RIGHT);
        s4.setToolTipText("Control fisheye distortion, in Timeline View only.");
        s4.setFont(font);

        JLabel s0 = new JLabel("Waiting Time", SwingConstants.RIGHT);
        s0.setFont(font);
        s0.setToolTipText("Exposure time, or waiting time, before taking snapshot");

        JPanel checkBoxes = new JPanel();
        checkBoxes.add(this.snapshotBox);
        checkBoxes.add(this.monochromeOnBox);
        checkBoxes.add(this.spotlightOnBox);

        stressL.add(s0);
        stressL.add(s1);
        stressL.add(s2);
        stressL.add(s3);
        stressL.add(s4);

        // middle slot
        this.waitingTimeField = new JFormattedTextField();
        this.waitingTimeField.setEditable(false);
        this.waitingTimeField.setColumns(4);
        this.waitingTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Shows the panel's waiting time as it reports it.
        this.waitingTimeField.setValue(this.panel.getWaiting_time());

        this.darknessField = new JFormattedTextField();
        this.darknessField.setEditable(false);
        this.darknessField.setColumns(4);
        this.darknessField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Shows the constructor's light value, not the darkness slider's start of 90.
        this.darknessField.setValue(this.light);

        this.transparencyField = new JFormattedTextField();
        this.transparencyField.setEditable(false);
        this.transparencyField.setColumns(4);
        this.transparencyField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Transparency as a percentage: an alpha of 0.4 shows 40.0.
        this.transparencyField.setValue(this.panel.getAlpha() * 100.0f);

        this.relaxerField = new JFormattedTextField();
        this.relaxerField.setEditable(false);
        this.relaxerField.setColumns(4);
        this.relaxerField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.relaxerField.setValue(this.panel.getRelaxerLevel());

        this.fisheyeDistortionField = new JFormattedTextField();
        this.fisheyeDistortionField.setEditable(false);
        this.fisheyeDistortionField.setColumns(4);
        this.fisheyeDistortionField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fisheyeDistortionField.setValue(this.panel.getFisheyeDistortion());

        stressM.add(this.waitingTimeField);
        stressM.add(this.darknessField);
        stressM.add(this.transparencyField);
        stressM.add(this.relaxerField);
        stressM.add(this.fisheyeDistortionField);

        // right side
        this.sliderWaitingTime = new JSlider(SwingConstants.HORIZONTAL, 1, 10, 1);
        this.sliderWaitingTime.setPaintTicks(true);
        this.sliderWaitingTime.setMajorTickSpacing(1);
        this.sliderWaitingTime.setPreferredSize(shortSliderDim);
        this.sliderWaitingTime.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                int v = Spring.this.sliderWaitingTime.getValue();
                // Whole seconds 1..10 become milliseconds: 3 becomes 3000.
                long t = v * 1000;
                try
                {
                    Spring.this.panel.setWaitingTime(t);
                    waitingTimeField.setValue(panel.getWaiting_time());
                }
                catch (java.lang.NumberFormatException ex)
                {

                }
            }
        });
        stressR.add(this.sliderWaitingTime);
        stressR.add(this.sliderDarkness);
        stressR.add(this.sliderTransparency);
        stressR.add(this.sliderRelaxer);
        stressR.add(this.sliderFisheyeDistortion);

        JPanel viewPane = new JPanel();
        viewPane.setBorder(BorderFactory.createLoweredBevelBorder());
        viewPane.setLayout(new BorderLayout());
        viewPane.add(checkBoxes, BorderLayout.NORTH);
        viewPane.add(stressL, BorderLayout.WEST);
        viewPane.add(stressM, BorderLayout.CENTER);
        viewPane.add(stressR, BorderLayout.EAST);

        // scaling
        JPanel scalePane = new JPanel();
        scalePane.setLayout(new FlowLayout(FlowLayout.LEFT));
        scalePane.add(new JLabel("Movements"));
        this.layoutScaleField = new JFormattedTextField();
        this.layoutScaleField.setColumns(3);
        this.layoutScaleField.setToolTipText("The shift between adjacent layouts: += dist(n, n')");
        this.layoutScaleField.setEditable(false);
        this.layoutScaleField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.layoutScaleField.setText(String.valueOf(this.panel.getLayoutScale()));

        scalePane.add(this.layoutScaleField);

        // The layout scale is cut to an int for the start value, which JSlider accepts only within
        // 0..200.
        int currentScale = (int) this.panel.getLayoutScale();
        this.sliderScaleFactor = new JSlider(JSlider.HORIZONTAL, 0, 200, currentScale);
        this.sliderScaleFactor.setPaintTicks(false);
        this.sliderScaleFactor.setPreferredSize(shortSliderDim);
        this.sliderScaleFactor.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The repaint here is the frame's own, after the field has been updated from the
                // panel.
                Spring.this.panel.setLayoutScale(sliderScaleFactor.getValue());
                layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
                repaint();
            }
        });
        scalePane.add(this.sliderScaleFactor);
        // end of scaling pane

        JPanel iterationPane = new JPanel();
        iterationPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        iterationPane.add(new JLabel("Iteration"));

        this.iterationField = new JFormattedTextField();
        this.iterationField.setColumns(5);
        this.iterationField.setEditable(false);
        this.iterationField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.iterationField.setValue(Spring.this.panel.getCurrentIterationCount());
        iterationPane.add(this.iterationField);

        JButton loosenClusters = new JButton("Stretch");
        loosenClusters.setToolTipText("Separate different clusters further");
        loosenClusters.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Flips the panel's cluster-loosening state; clustering() flips the same state
                // after each run.
                Spring.this.panel.toggleLoosenClusters();
            }
        });
        iterationPane.add(loosenClusters);

        JPanel topLayoutPane = new JPanel();
        topLayoutPane.setLayout(new GridLayout(4, 1));

        JPanel viewSwitchPane = new JPanel();
        this.clusterViewRB = new JRadioButton("Cluster View", true);
        this.clusterViewRB.setToolTipText("Node-and-Link Layout");
        this.clusterViewRB.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                boolean selection = false;
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {
                    selection = true;
                    Spring.this.panel.stop();
                    Spring.this.panel.setCurrentView(GraphPanel.ClusterView);

                    // Mode "default" means the cluster layout is current and is simply restarted.
                    // Any other mode means a timeline or timezone view replaced it, so the layout
                    // saved when leaving default mode is reopened and the display options are
                    // reset.
                    if (Spring.this.panel.getMode().equals("default"))
                    {
                        Spring.this.panel.start();

                    }
                    else
                    {
                        // revert back to the saved original
                        Spring.this.panel.openSavedLayout(true);

                        // These reset values match the MultiSlider's start thumbs of 10 and 50,
                        // though the slider itself is not moved.
                        Spring.this.panel.setRenderByVector(GraphPanel.RenderDefault);
                        Spring.this.panel.setRenderCluster(false);
                        Spring.this.panel.setUseStraightLine(true);
                        Spring.this.panel.setShowClusterLabels(true);
                        Spring.this.panel.setClusterLabelSizeMin(10);
                        Spring.this.panel.setClusterLabelSizeMax(50);

                        // back to default
                        Spring.this.panel.setMode("default");

                    }
                }

                LogGenerator.save("Visualization", "Control Panel", "Show Cluster View: " + selection);
            }
        });

        this.timelineViewRB = new JRadioButton("Timeline", false);
        this.timelineViewRB.setToolTipText("Timeline Layout");
        this.timelineViewRB.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                boolean selection = false;
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {

                    selection = true;
                    Spring.this.panel.stop();

                    // saveLayout runs only while still in default mode, so going from timezone to
                    // timeline keeps the cluster layout saved earlier instead of overwriting it.
                    // setMode follows the save.
                    if (Spring.this.panel.getMode().equals("default"))
                    {
                        Spring.this.panel.saveLayout(true);
                    }

                    Spring.this.panel.setMode("timeline");
                    Spring.this.panel.setCurrentView(GraphPanel.TimelineView);

                    // restart
                    Spring.this.panel.start();

                }
                LogGenerator.save("Visualization", "Control Panel", "Show Timeline View: " + selection);
            }

        });

        this.timezoneViewRB = new JRadioButton("Timezone", false);
        this.timezoneViewRB.setToolTipText("Timezone Constrained Node-and-Link Layout");
        this.timezoneViewRB.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                boolean selection = false;
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {

                    selection = true;
                    Spring.this.panel.stop();

                    // Same as the timeline button: the cluster layout is saved only when leaving
                    // default mode, then the mode and view change and the layout restarts.
                    if (Spring.this.panel.getMode().equals("default"))
                    {
                        Spring.this.panel.saveLayout(true);
                    }

                    Spring.this.panel.setMode("timezone");
                    Spring.this.panel.setCurrentView(GraphPanel.TimezoneView);

                    // restart
                    Spring.this.panel.start();

                }
                LogGenerator.save("Visualization", "Control Panel", "Show Timezone View: " + selection);
            }
        });

        // Selecting one button deselects the previous one, whose listener then runs with
        // DESELECTED and only logs false.
        final ButtonGroup layoutChoice = new ButtonGroup();
        layoutChoice.add(this.clusterViewRB);
        layoutChoice.add(this.timelineViewRB);
        layoutChoice.add(this.timezoneViewRB);

        viewSwitchPane.add(this.clusterViewRB);
        viewSwitchPane.add(this.timelineViewRB);
        viewSwitchPane.add(this.timezoneViewRB);

        topLayoutPane.add(viewSwitchPane);
        topLayoutPane.add(iterationPane);
        topLayoutPane.add(stressPane);
        topLayoutPane.add(scalePane);

        displayPanel.setLayout(new GridLayout(2, 1));
        displayPanel.add(topLayoutPane);
        displayPanel.add(viewPane);

        // stack them up
        JPanel centerPane = new JPanel();
        // Term labeling sits above article labeling, with cluster label sizes at the bottom; the
        // layout controls fill the rest of the control panel.
        centerPane.setLayout(new BorderLayout());
        centerPane.add(termPanel, BorderLayout.NORTH);
        centerPane.add(docPanel, BorderLayout.CENTER);
        centerPane.add(clusterPanel, BorderLayout.SOUTH);
        // stack two rows together
        controlPanel.setLayout(new BorderLayout());
        controlPanel.add(centerPane, BorderLayout.NORTH);
        controlPanel.add(displayPanel, BorderLayout.CENTER);

        // The closing handler below clears the relaxer reference and brokers before disposing; the
        // default close operation disposes as well.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                panel.relaxer = null; // terminate relaxer thread

                // Dropping brokers here means getBrokers returns null after the window closes.
                Spring.this.brokers = null;
                LogGenerator.save("Visualization", "Exit", "0");
                dispose();
            }
        });

        this.w = (int) getToolkit().getScreenSize().getWidth();
        int h = (int) getToolkit().getScreenSize().getHeight();

        this.splitPane = new JSplitPane();
        this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.splitPane.setOneTouchExpandable(true);
        // Divider positions are fractions of the screen. On a 1920x1080 screen the vertical split
        // sits at 810, the top split at 1536, the tables split at 326 and, with citers, 172
        // between the two tables.
        this.splitPane.setDividerLocation((int) (h * 0.75));

        this.browser = new Browser(this.selectedRepository);

        this.topPane = new JSplitPane();
        this.topPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        this.topPane.setDividerLocation((int) (this.w * 0.80));
        this.topPane.setOneTouchExpandable(true);

        this.topLeftPaneRight = new JPanel();
        this.topLeftPaneRight.setLayout(new BorderLayout());

        // makeLayout receives the legend bar and returns the component placed in the centre of the
        // graph side.
        this.topLeftPaneRight.add(this.panel.makeLayout(this.bar), BorderLayout.CENTER);

        // The node table must exist before its scroll pane is created on the next line.
        nodeSummaryTableInit();

        this.nodeSummaryPane = new JScrollPane(this.nodeSummaryTable);
        this.nodeSummaryTable.setFillsViewportHeight(true);

        this.topLeftSplitPane = new JSplitPane();
        this.topLeftSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        this.topLeftSplitPane.setDividerLocation((int) (this.w * 0.17));
        this.topLeftSplitPane.setOneTouchExpandable(true);

        // The citer table is added only when brokers was set before setGUI; otherwise the node
        // table fills the left side alone.
        if (this.brokers != null)
        {
            citersSummaryTableInit();
            JScrollPane citersSummaryPane = new JScrollPane(this.citersSummaryTable);
            this.citersSummaryTable.setFillsViewportHeight(true);
            JSplitPane summaryTablesPane = new JSplitPane();
            summaryTablesPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            summaryTablesPane.setDividerLocation((int) (this.w * 0.09));
            summaryTablesPane.setOneTouchExpandable(true);
            summaryTablesPane.add(this.nodeSummaryPane, "left");
            summaryTablesPane.add(citersSummaryPane, "right");
            this.topLeftSplitPane.add(summaryTablesPane, "left");
        }
        else
        {
            this.topLeftSplitPane.add(this.nodeSummaryPane, "left");
        }

        this.topLeftSplitPane.add(this.topLeftPaneRight, "right");

        this.burstPanel = new BurstGUI();

        JButton refreshButton = this.burstPanel.getRefreshButton();
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The refresh button of the burst tab turns the panel's burst display on.
                Spring.this.panel.setShowCitationGrowthRate(true);
            }
        });

        this.clusterLSAPanel = new JPanel();
        this.clusterLSAArea = new JTextArea(42, 23);
        this.clusterLSAArea.setEditable(false);
        this.clusterLSAPanel.add(new JScrollPane(this.clusterLSAArea));

        // Tabs, in order: Control Panel, Burst Detection, Search Results, Cluster Themes and Quick
        // Guide. setText and setFocusOnClusterLSAPanel select tabs by component, not by index.
        this.topRightPane = new JTabbedPane();

        this.topRightPane.add("Control Panel", controlPanel);

        this.topRightPane.add("Burst Detection", this.burstPanel);

        this.topRightPane.add("Search Results", this.browser);
        this.topRightPane.add("Cluster Themes", this.clusterLSAPanel);

        // IBM Panel
        boolean IBM = true;
        if (IBM)
        {
            // The help page's address is a setting (system property solvenor.help.url), by
            // default the page the program names.
            HypertextPanel ibmPanel = new HypertextPanel(System.getProperty("solvenor.help.url",
                    "http://docs.example/solvenor/help/help.html"));
            this.topRightPane.add("Quick Guide", new JScrollPane(ibmPanel));
        }

        this.topPane.add(this.topLeftSplitPane, JSplitPane.LEFT);
        this.topPane.add(this.topRightPane, JSplitPane.RIGHT);

        this.splitPane.add(this.topPane, JSplitPane.LEFT);
        // The bottom half of the window is a tabbed pane the panel supplies.
        JTabbedPane bottomPane = this.panel.getTabbedPane();
        this.splitPane.add(bottomPane, JSplitPane.RIGHT);

        c.add(this.toolbar, BorderLayout.NORTH);

        c.add(this.splitPane, BorderLayout.CENTER);

        if ((w>1024))
        {
            setSize(1024, 750);
        }
        if (w==1024)
        {
            setSize(w, h-30);
        }
        if (w<1024)
        {
            JOptionPane.showMessageDialog(null,"Your screen resolution is "+w+"x"+h+" pixels. The optimal setting: 1024 by 768 or higher.");
        }
        // This call runs in every case and sets the final size to the screen width by the height
        // minus 30; below 1024 pixels wide the user is also shown the recommended resolution.
        setSize(w, h-30);
        setLocationRelativeTo(null);
        setVisible(true);

        // colormapChanged ran earlier and may have replaced colormaps; whatever array is current
        // is handed to the panel.
        if (this.colormaps == null)
        {
            this.colormaps = ColorPair.makeColorPairArray(this.tz);  
        }
        this.panel.setColormaps(this.colormaps);

        // The panel's data is loaded after the frame is visible: bookmarks, annotations and labels
        // first, then the edges.
        this.panel.loadBookmarks();
        this.panel.loadAnnotationsFromDisk();
        // the CSTA labels of Display > CSTA Labels, from labels.txt in the project home
        this.panel.csta_labels_init();

        this.panel.addEdges();
        this.panel.PubMedRunning = false;
        // The panel's node table state is reset before fillNodeSummaryTable reads the nodes.
        this.panel.resetNodeSummaryTable();

        // The table is built over the current nodes without showing its window.
        GraphTable gt = new GraphTable(this.panel.nodesVec, this.currentProject.getProjectHomePath());
        gt.showWindow(false);

        fillNodeSummaryTable();

        this.panel.configInitNodeLabelDisplay();

        // Filled only when brokers was set, matching the table built above.
        if (this.brokers != null)
        {
            fillCitersSummaryTable();
        }
    }


	/**
	 * Rebuilds the rows in nodesVec order and sorts them with the table's sorter. If no model
	 * exists yet, it is created here without columns, so cols stays 0 and nothing is sorted.
	 * nodeSummaryTableInit must run first for a usable table.
	 */
	public void fillNodeSummaryTable() {


		if(nodeSummary_model == null){
			nodeSummary_model = new DefaultTableModel();
			nodeSummaryTable = new JTable(nodeSummary_model);
		}

		// Clears the rows in place and notifies the table, so it shows an empty model before the
		// new rows arrive.
		nodeSummary_model.getDataVector().removeAllElements();
		nodeSummary_model.fireTableDataChanged();



		int N = panel.nodesVec.size();

		// An empty node list is logged but still leaves a valid, empty table.
		if (N == 0)
			System.err.println("Spring(3220): N=" + N);

		// Rows follow nodesVec order. Each node supplies its own row through getNodeSummaryRow,
		// whose layout must match the headings from Node.getNodeSummaryColumnHeadings.
		for (int i = 0; i < N; i++) {
			Node n = panel.nodesVec.get(i);
			nodeSummary_model.addRow(n.getNodeSummaryRow());
		}
		int cols = nodeSummary_model.getColumnCount();
		if (cols > 0) {
			nodeSummary_sortableTable.sortAllRowsBy(nodeSummary_model, 1, false);
		}
	}

	/**
	 * Requires citersSummaryTableInit and a non-null brokers map. Rows are removed from the last
	 * index down so each removal leaves the remaining indices valid; then one row per broker is
	 * added in key-set order, and the table is sorted on column 1.
	 */
	public void fillCitersSummaryTable() {

		int row = citersSummary_model.getRowCount();
		for (int i = row - 1; i >= 0; i--)
			citersSummary_model.removeRow(i);

		Broker b = null;
		String key = null;
		Iterator it = brokers.keySet().iterator();
		while (it.hasNext()) {
			key = (String) it.next();
			b = brokers.get(key);
			citersSummary_model.addRow(b.getBrokerSummaryRow());
		}

		// set the table sortable
		citersSummary_sortableTable.sort(1, false);
	}

	/**
	 * Motion is set before start, so the layout starts with movement on; the Start action calls
	 * this.
	 */
	public void scramble() {
		panel.Motion = true;
		panel.start();
	}

	/**
	 * Writes solvenor.export in the working directory: a node list, then groups of node indices
	 * joined by weak links. For each pair i < j with a positive weight, the geometric mean of the
	 * two centralities decides: below 0.40 the nodes join one group, otherwise each gets its own
	 * group if it has none yet. Nodes without a positive link appear only in the node list.
	 */
	public void export() {
		Article n = null;
		DecimalFormat df = new DecimalFormat(".##");

		try {
			File f = new File("solvenor.export");
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);

			// nodes
			bw.write("Nodes:" + "\t" + panel.nnodes + "\r\n");
			for (int i = 0; i < panel.nnodes; i++) {
				n = panel.tops[i];

				String key = n.getKey() + "\r\n";
				bw.write(i + "\t" + key);
			}

			bw.write("\r\n");

			Map<String, String> map = new TreeMap<String, String>();
			Map<String, Set<String>> clusters = new TreeMap<String, Set<String>>();
			double edgeCentrality2;
			int id;
			int clusterID = 0;
			for (int i = 0; i < panel.nnodes; i++) {
				for (int j = i + 1; j < panel.nnodes; j++) {
					// Example: centralities 0.1 and 0.9 give sqrt(0.09) = 0.3, below 0.40, so the
					// pair is grouped; 0.5 and 0.5 give 0.5, and the nodes stay in separate
					// groups.
					edgeCentrality2 = Math.sqrt(panel.centrality[i] * panel.centrality[j]);
					if (panel.mat.getQuick(i, j) > 0) {
						String u = String.valueOf(i);
						String v = String.valueOf(j);
						if (edgeCentrality2 < 0.40d) {
							// Both already grouped: the sets are merged into u's set, and v's
							// group key is made to refer to that set as well.
							if (map.containsKey(u) && map.containsKey(v)) {
								// if both are already in clusters
								String us = map.get(u);
								String vs = map.get(v);
								Set<String> cu = clusters.get(us);
								Set<String> cv = clusters.get(vs);
								cu.addAll(cv);
								cv.addAll(cu);
								clusters.put(us, cu);
								clusters.put(vs, cu);
								map.put(u, us);
								map.put(v, us);
							} else if (map.containsKey(u) && !map.containsKey(v)) {
								// if u is in clusters while v is not
								String us = map.get(u);
								Set<String> cluster = clusters.get(us);
								cluster.add(v);
								clusters.put(us, cluster);
								map.put(u, us);
								map.put(v, us);
							} else if (!map.containsKey(u) && map.containsKey(v)) {
								// if v is in clusters while u is not
								String vs = map.get(v);
								Set<String> cluster = clusters.get(vs);
								cluster.add(u);
								clusters.put(vs, cluster);
								map.put(v, vs);
								map.put(u, vs);
							} else if (!map.containsKey(u) && !map.containsKey(v)) {
								// neither u nor v is in clusters
								String us = String.valueOf(clusterID++);
								Set<String> cluster = new TreeSet<String>();
								cluster.add(u);
								cluster.add(v);
								clusters.put(us, cluster);
								map.put(u, us);
								map.put(v, us);
							}
						} else {
							if (!map.containsKey(u)) {
								String us = String.valueOf(clusterID++);
								Set<String> cluster = new TreeSet<String>();
								cluster.add(u);
								clusters.put(us, cluster);
								map.put(u, us);
							}
							if (!map.containsKey(v)) {
								String vs = String.valueOf(clusterID++);
								Set<String> cluster = new TreeSet<String>();
								cluster.add(v);
								clusters.put(vs, cluster);
								map.put(v, vs);
							}
						}
					}
				}
			}

			// TreeMap and TreeSet order these strings as text, so group "10" prints before "2",
			// and member 10 before member 2 within a group.
			Set keyset = clusters.keySet();
			System.err.println("clusters: " + keyset.size());
			Iterator it = keyset.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Set value = (TreeSet) clusters.get(key);
				Iterator it2 = value.iterator();
				while (it2.hasNext()) {
					id = Integer.parseInt((String) it2.next());
					bw.write(id + " ");
				}
				bw.write("\r\n\r\n");
			}

			System.err.println("Export completed.");
			bw.flush();
			bw.close();
			fw.close();

			JOptionPane.showMessageDialog(this, "Clusters are saved to " + f.getAbsolutePath() + ".");

		} catch (Exception ev) {
		}
	}

	/**
	 * Compares the event source against the four button fields. Save sets the same print-to-image
	 * flag that the Save As PNG action sets before painting.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		if (src == scramble)
			scramble();

		if (src == export)
			export();

		if (src == stop)
			panel.stop();

		if (src == save) {
			panel.setPrintToImage(true);
			repaint();
		}

	}

	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();

		boolean on = (e.getStateChange() == ItemEvent.SELECTED);
	}

	/**
	 * Selects the Cluster Themes tab; the LSA menu item calls this after setTextOnClusterLSAPanel.
	 */
	public void setFocusOnClusterLSAPanel() {
		topRightPane.setSelectedComponent(clusterLSAPanel);
	}

	public void setTextOnClusterLSAPanel(String text) {
		clusterLSAArea.setText(text);
	}

	/**
	 * source becomes the browser's border title, s its text lines, and the Search Results tab is
	 * brought forward.
	 */
	public void setText(String source, String[] s, String tooltip) {
		browser.setBorder(source);
		browser.setText(s);
		topRightPane.setSelectedComponent(browser);
	}

	public GraphPanel getGraphPanel() {
		return panel;
	}

	/**
	 * Initialize the Node Summary Table
	 */
	public void nodeSummaryTableInit() {

		// Columns come from Node.getNodeSummaryColumnHeadings; fillNodeSummaryTable later adds
		// rows whose layout must match them.
		nodeSummary_model = new DefaultTableModel();
		String[] headings = Node.getNodeSummaryColumnHeadings();
		for (int i = 0; i < headings.length; i++)
			nodeSummary_model.addColumn(headings[i]);

		nodeSummaryTable = new JTable(nodeSummary_model);

		nodeSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// column widths
		int cols = nodeSummaryTable.getColumnCount();
		// Every column but the last gets a preferred width of 1 and the last 120, so the last
		// column takes most of the width.
		int preferedWidth = 1;
		for (int i = 0; i < cols; i++) {
			if (i == cols - 1)
				preferedWidth = 120;
			nodeSummaryTable.getColumnModel().getColumn(i).setPreferredWidth(preferedWidth);
		}

		// "visible" option for the first column
		TableColumn column = nodeSummaryTable.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		column.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// The renderer calls nodeSummarySelected for its row, so every repaint of a
				// checkbox cell pushes that row's visibility to the panel. value must not be null,
				// since toString is called on it.
				boolean b = Boolean.valueOf(value.toString()).booleanValue();
				check.setSelected(b);
				nodeSummarySelected(row);
				check.setHorizontalAlignment(JCheckBox.CENTER);
				return check;
			}
		});

		ListSelectionModel rowSM = nodeSummaryTable.getSelectionModel();
		// Only settled selections are handled. Each selected row between the smallest and largest
		// selected index is applied, and unselected rows in between are skipped.
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				int firstIndex = e.getFirstIndex();
				int lastIndex = e.getLastIndex();
				if (!lsm.isSelectionEmpty()) {
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							nodeSummarySelected(i);
						}
					}
				}
			}
		});

		// The sorter starts on column 1, the same column the fill methods sort by.
		nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1,
				false);
	}

	/**
	 * Applies one row's checkbox to the panel: unchecked adds the row's key to the panel's remove
	 * set, checked restores it. index is a row of the JTable view, so it follows the current sort
	 * order. Column 0 must hold a Boolean and column 4 a String for the casts.
	 */
	public void nodeSummarySelected(int index) {
		try {
			// the "visible" column, checked or unchecked
			boolean visible = (Boolean) nodeSummaryTable.getValueAt(index, 0);

			// Column 4 holds the node key used by the panel's remove set.
			String selectedKey = (String) nodeSummaryTable.getValueAt(index, 4);

			if (!visible)
				panel.addToRemoveSet(selectedKey);
			else
				panel.restoreFromRemoveSet(selectedKey);

			panel.repaint();
		} catch (ArrayIndexOutOfBoundsException x) {
			// Out-of-range rows are reported only when VersionControl.PublicRelease is false.
			if (!VersionControl.PublicRelease)
				System.err.println("Spring(3806): " + x.getMessage());
		}
	}

	/**
	 * Shows or hides one citer's changed edges. Column 0 says whether to show them and column 8
	 * holds the broker key. The first node whose similarity to that key is above 0.75 is
	 * bookmarked or unbookmarked to match; a key without a broker changes nothing.
	 */
	public void citersSummarySelected(int index) {

		boolean showLinks = (Boolean) citersSummaryTable.getValueAt(index, 0);

		String selectedKey = (String) citersSummaryTable.getValueAt(index, 8);

		Broker b = brokers.get(selectedKey);

		ArrayList<EdgeChange> ecs = null;
		if (b != null) {
			ecs = b.getEdgesChanged();

			Node n = null;

			for (Node node : panel.nodesVec) {
				// The test is strict: a similarity of 0.8 matches, 0.75 does not.
				if (node.similarity(selectedKey) > 0.75d) {
					n = node;
					break;
				}
			}

			// only bookmark a node that matches the selected citer
			if (n != null) {
				if (showLinks)
					panel.bookmark(n, true);
				else
					panel.bookmark(n, false);
			}

			// The edge changes come from the broker; showing adds them to the panel, hiding
			// removes them.
			if (showLinks)
				panel.addEdges(ecs);
			else
				panel.removeEdges(ecs);

			panel.repaint();
		}

	}

	public void citersSummaryTableInit() {

		// Broker.getCitersSummaryColumnHeadings must supply at least nine headings, since columns
		// 0 to 8 are sized here and column 8 holds the key read by citersSummarySelected.
		citersSummary_model = new DefaultTableModel();

		String[] headings = Broker.getCitersSummaryColumnHeadings();

		for (int i = 0; i < headings.length; i++)
			citersSummary_model.addColumn(headings[i]);

		citersSummaryTable = new JTable(citersSummary_model);

		citersSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		citersSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(4).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(5).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(6).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(7).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(8).setPreferredWidth(120);

		// "visible" option for the first column
		TableColumn column = citersSummaryTable.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		column.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// As in the node table, rendering calls citersSummarySelected for its row, so each
				// repaint applies that row's checkbox to the panel.
				boolean b = Boolean.valueOf(value.toString()).booleanValue();
				check.setSelected(b);
				citersSummarySelected(row);
				check.setHorizontalAlignment(JCheckBox.CENTER);
				return check;
			}
		});

		ListSelectionModel rowSM = citersSummaryTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				int firstIndex = e.getFirstIndex();
				int lastIndex = e.getLastIndex();
				if (!lsm.isSelectionEmpty()) {
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							citersSummarySelected(i);
						}
					}
				}
			}
		});

		citersSummary_sortableTable = new SortableTable(citersSummary_model, citersSummaryTable, 1,
				false);
	}

	/**
	 * Rebuilds the left split after its contents were replaced. With a citer model present, a new
	 * citer table and model are created, and they hold no rows until fillCitersSummaryTable runs;
	 * otherwise the node table is refilled and its pane put back. The graph side returns on the
	 * right in both cases.
	 */
	public void restoreSummaryPanels() {
		if (citersSummary_model != null) {

			topLeftSplitPane.removeAll();

			citersSummaryTableInit();

			JScrollPane citersSummaryPane = new JScrollPane(citersSummaryTable);
			citersSummaryTable.setFillsViewportHeight(true);
			JSplitPane summaryTablesPane = new JSplitPane();
			summaryTablesPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

			summaryTablesPane.setDividerLocation((int) (w * 0.09));

			summaryTablesPane.setOneTouchExpandable(true);
			summaryTablesPane.add(nodeSummaryPane, JSplitPane.LEFT);
			summaryTablesPane.add(citersSummaryPane, JSplitPane.RIGHT);

			topLeftSplitPane.add(summaryTablesPane, JSplitPane.LEFT);

		} else {
			if (topLeftSplitPane == null)
				topLeftSplitPane = new JSplitPane();
			fillNodeSummaryTable();
			if (nodeSummaryPane != null)
				topLeftSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);

		}

		if (topLeftPaneRight != null)
			topLeftSplitPane.add(topLeftPaneRight, JSplitPane.RIGHT);

	}

	/**
	 * intervals must not be empty. The span runs from the first interval's begin to the last one's
	 * end: slices 2000-2004 and 2005-2009 give 2000 to 2009. A null map from preloading means no
	 * bursts and only shows a message.
	 */
	private void launchCitationBurstHistoryView(ArrayList<Interval> intervals, String project_home) {
		Map<String, BurstWord> historyMap = HistoryPlot.preloadCitationBurst(intervals, project_home);

		if (historyMap != null) {
			int first = intervals.get(0).getBegin();
			int last = intervals.get(intervals.size() - 1).getEnd();
			new ViewBurstHistory(historyMap, project_home, first, last);
			LogGenerator.save("Visualization", "View", "Citation Burst History");
		} else {
			JOptionPane.showMessageDialog(null, "No records found with citation bursts.");
		}
	}

	/**
	 * Refreshes the improvement and iteration fields from the panel, then paints the panel and
	 * browser synchronously instead of queuing repaints.
	 */
	public void paintImmediately() {
		improvementField.setValue(new Double(panel.getCurrentStressLevel()));
		iterationField.setValue(panel.getCurrentIterationCount());

		panel.paintImmediately(panel.getBounds());

		browser.paintImmediately(browser.getBounds());
	}

	/**
	 * Replaces only the field: every handler uses the new panel from then on, while the component
	 * already laid out in the window is not exchanged here.
	 */
	public void setGraphPanel(GraphPanel p) {
		panel = p;

	}

	/**
	 * Keeps the colour in backgroundColor and forwards it to the panel. While panel is null,
	 * before setGUI, the colour is only stored. The frame's own background is not set by this
	 * method.
	 */
	public void setBackground(Color c) {
		backgroundColor = c;

		if (panel != null) {
			panel.setBackground(c);
			panel.setBackgroundColor(c);
		}
	}

	/**
	 * Returns tz colours from a ColorMap built over the light..dark range, entry i being the
	 * colour for slice i; tz = 0 gives an empty array.
	 */
	public Color[] setColorMapDarkness(boolean monochrome, int light, int dark) {
		Color[] colormap = new Color[tz];

		ColorMap colors = new ColorMap(monochrome, tz, light, dark);

		for (int i = 0; i < colormap.length; i++) {
			colormap[i] = colors.getColor(i);
		}

		return colormap;
	}

	/**
	 * Rebuilds the second color of each pair, the one the Color Map setting shows, from light and
	 * dark, as ColorPair builds it from its own defaults.
	 */
	void applyDarkness() {
		// monochrome false is passed to ColorMap; the loop stops at the shorter of colormaps and
		// shades.
		Color[] shades = setColorMapDarkness(false, light, dark);
		for (int i = 0; i < colormaps.length && i < shades.length; i++)
			colormaps[i].setMono(shades[i]);
	}

	/**
	 * Each year of slice i, ends included, maps to colorpairs[i]; a year in two slices takes the
	 * later slice's pair. Example: slices 2000-2002 and 2003-2004 give keys "2000" to "2002" for
	 * pair 0 and "2003", "2004" for pair 1. Slices beyond the number of pairs get no entries.
	 */
	public Map<String, ColorPair> getYear2Color(ArrayList<Interval> slices, ColorPair[] colorpairs) {
		Map<String, ColorPair> map = new HashMap<String, ColorPair>();

		int n = slices.size();
		int csize = colorpairs.length;
		for (int i = 0; i < n && i < csize; i++) {
			Interval s = slices.get(i);

			for (int j = s.getBegin(); j <= s.getEnd(); j++)
				map.put(String.valueOf(j), colorpairs[i]);
		}

		return map;
	}

	/**
	 * Resets both colour structures from tz and intervals without telling the panel;
	 * colormapChanged is what pushes them.
	 */
	public void initColorMap() {
		colormaps = ColorPair.makeColorPairArray(tz);
		year2color = getYear2Color(intervals, colormaps);
	}

	/**
	 * Pushes the current Monochrome choice everywhere. The legend repaints with enableColor =
	 * !Monochrome, colormaps is replaced through ColorPair.setDefaultColor, year2color is rebuilt
	 * from the new pairs, and all three go to the panel before a synchronous paint. year2color
	 * must be rebuilt after colormaps because it refers to the pairs.
	 */
	public void colormapChanged() {
		try {
			boolean enableColor = !Monochrome;

			bar.repaint(enableColor);

			colormaps = ColorPair.setDefaultColor(colormaps, enableColor);
			year2color = getYear2Color(intervals, colormaps);

			panel.setEnableColor(enableColor);
			panel.setYear2Color(year2color);
			panel.setColormaps(colormaps);

			panel.paintImmediately(panel.getBounds());

		} catch (NumberFormatException ex) {
		}
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public CitationNetwork getCitationNetwork() {
		return net;
	}

	public SparseDoubleMatrix2D getTimed() {
		return timed;
	}

	public Article[] getTops() {
		return tops;
	}

	/**
	 * The chooser has no OK step: each colour change goes to the panel immediately and is logged.
	 * backgroundColor is not updated, unlike setBackground.
	 */
	private void chooseBackgroundColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setBackground(c);
				panel.setBackgroundColor(c);
				LogGenerator.save("Visualization", "Display", "Select Background Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select a Background Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		frame.setVisible(true);

	}

	/**
	 * Each colour change sets the dashed line colour and repaints at once; closing the frame
	 * disposes it.
	 */
	private void chooseDashedLineColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setDashedLineColor(c);
				panel.repaint();
				LogGenerator.save("Visualization", "Display", "Select Color of Dashed Lines");
			}
		});
		JFrame frame = new JFrame("SolveNor - Choose Dashed Line Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void showDashedLines() {
		panel.toggleShowDashedLines();
		panel.repaint();
	}

	private void showOverlayLabels() {
		panel.toggleOverlayLabel();
		panel.repaint();
	}

	private void showSolidLines() {
		panel.toggleShowSolidLines();
		panel.repaint();
	}

	/**
	 * Each colour change sets the solid line colour and repaints at once; closing the frame
	 * disposes it.
	 */
	private void chooseSolidLineColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setSolidLineColor(c);
				panel.repaint();
				LogGenerator.save("Visualization", "Display", "Select Color of Solid Lines");
			}
		});
		JFrame frame = new JFrame("SolveNor - Choose Solid Line Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Forwards to the panel only, leaving backgroundColor as it was; the Black and White
	 * Background actions use this.
	 */
	public void setBackgroundColor(Color c) {
		if (panel != null) {
			panel.setBackground(c);
			panel.setBackgroundColor(c);
		}
	}

	/**
	 * Each change sets the term label colour on the panel and logs it; no repaint is requested
	 * here.
	 */
	private void chooseTermLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setWordColor(c);
				LogGenerator.save("Visualization", "Display", "Choose Term Label Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Term Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void chooseArticleLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setArticleColor(c);
				LogGenerator.save("Visualization", "Display", "Choose Article Label Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Article Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Unlike the term and article label choosers, this one repaints after each change.
	 */
	private void chooseSimColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setSimColor(c);
				panel.repaint();
				LogGenerator.save("Visualization", "Display", "Select Similarity Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Similarity Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Toggles the panel's proportional cluster font flag; the Cluster: Uniformed/Proportional
	 * action calls this.
	 */
	private void chooseProportionalSize() {
		panel.setProportionalFont(!panel.getProportionalFont());
	}

	private void chooseClusterLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setClusterLabelColor(c);
				LogGenerator.save("Visualization", "Display", "Select Cluster Label Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Cluster Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void add_hide_label_outline() {
		panel.toggleTextOutline();
	}

	/**
	 * Builds a DL edge list of the current network: a header with the node count, comma-separated
	 * labels, then one line per direction for each positive pair, weighted 1 minus the similarity.
	 * The text is built before the save dialog opens; cancel aborts with a message.
	 */
	public void exportDL() {
		int _size = mat.rows();
		StringBuilder buf = new StringBuilder();
		String newline = "\r\n";
		buf.append("dl n = " + _size + " format = edgelist1" + newline + "labels:" + newline);
		String key = "";

		Map aliasMap = signature.aliasMap;
		for (int i = 0; i < _size; i++) {
			key = tops[i].getKey();
			if (aliasMap != null && aliasMap.containsKey(key)) {
				key = (String) aliasMap.get(key);
			}
			// Whitespace runs become underscores before the @PHRASE check, and such keys must
			// contain a comma. Example: "@PHRASEdeep learning, x" becomes
			// "@PHRASEdeep_learning,_x", then "deep_learning".
			key = key.replaceAll("\\s+", "_");
			if (key.startsWith("@PHRASE")) {
				key = key.substring("@PHRASE".length(), key.indexOf(","));
			}
			buf.append(key);
			if (i < _size - 1) {
				buf.append(",");
			}
		}

		// edges are written in both directions, weighted as 1 - similarity
		buf.append(newline + "data:" + newline);
		for (int i = 0; i < _size; i++) {
			for (int j = i + 1; j < _size; j++) {
				double v = mat.getQuick(i, j);
				if (v > 0) {
					// Node numbers are 1-based. Example: a similarity of 0.25 between rows 2 and 4
					// writes "3 5 0.75" and "5 3 0.75".
					buf.append((i + 1) + " " + (j + 1) + " " + (1.0 - v) + newline);
					buf.append((j + 1) + " " + (i + 1) + " " + (1.0 - v) + newline);
				}
			}
		}
		try {
			String defaultPath = currentProject.getProjectHomePath();
			JFileChooser jfc = new JFileChooser(defaultPath);
			jfc.setDialogTitle("Save the Current Network in UCINET Network Format (DL)");
			// The suggested file name carries the node count: 250 rows give network250.txt in the
			// project home.
			jfc.setSelectedFile(new File(defaultPath + File.separator + "network" + _size + ".txt"));
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int selection = jfc.showSaveDialog(this);
			if (selection == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(this, "No file specified. Abort!");
				return;
			}
			File file = jfc.getSelectedFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(buf.toString());
			bw.flush();
			bw.close();
			JOptionPane.showMessageDialog(this, "The network data is exported to " + file.getAbsolutePath());
		} catch (IOException ioe) {
		}
	}

	public void exportTwoColumnTabDelimited() {
		int _size = mat.rows();
		StringBuilder buf = new StringBuilder();
		String newline = "\r\n";

		Map aliasMap = signature.aliasMap;
		String[] keys = new String[_size];
		for (int i = 0; i < _size; i++) {
			keys[i] = tops[i].getKey();
			if (aliasMap != null && aliasMap.containsKey(keys[i])) {
				keys[i] = (String) aliasMap.get(keys[i]);
			}

			if (keys[i].startsWith("@PHRASE")) {
				keys[i] = keys[i].substring("@PHRASE".length());
			}
		}

		for (int i = 0; i < _size; i++) {
			for (int j = i + 1; j < _size; j++) {
				if (mat.getQuick(i, j) > 0) {
					buf.append(keys[i] + "\t" + keys[j] + newline);
				}
			}
		}

		try {
			String defaultPath = currentProject.getProjectHomePath();
			JFileChooser jfc = new JFileChooser(defaultPath);
			jfc.setDialogTitle("Save the Current Network as a Network Layer (a two-column tab delimited text file");
			jfc.setSelectedFile(new File(defaultPath + File.separator + "network" + _size + ".layer"));
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int selection = jfc.showSaveDialog(this);
			if (selection == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(this, "No file specified. Abort!");
				return;
			}
			File file = jfc.getSelectedFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(buf.toString());
			bw.flush();
			bw.close();
			JOptionPane.showMessageDialog(this, "The network data is exported to " + file.getAbsolutePath());
		} catch (IOException ioe) {
		}
	}

	public void exportPajek() {
		// Delegates with the matrix, articles and the panel's node and edge counts; the file
		// handling is done by PajekNetworkFormat.
		PajekNetworkFormat.exportPajek(true, mat, tops, panel.nnodes, panel.nedges, currentProject.getProjectHomePath());
	}

	public void exportPajek2() {
		// Delegates with the panel's node and edge lists plus the intervals, so the output carries
		// time information.
		PajekNetworkFormat.exportPajek2(true, panel.nodesVec, panel.edgesVec, intervals, currentProject.getProjectHomePath());
	}

	/**
	 * Minimizes this window so the password frame is the one in front.
	 */
	private void askPassword() {
		setState(Frame.ICONIFIED);
		pwdFrame.setVisible(true);
		pwdFrame.toFront();
	}

	public BurstParameter getBurstParameter() {
		return burstPanel.getBurstParameter();
	}

	public void setBurstParameter(BurstParameter p) {
		burstPanel.setBurstParameter(p);
	}

	/**
	 * Returns null when the project folder cannot be listed, which the Filters menu treats like
	 * having no files.
	 */
	private File[] getFilterFiles() {
		File dir = new File(currentProject.getProjectHomePath());
		return dir.listFiles(new FilterlistFilenameFilter());
	}

	/**
	 * With filterOn, reads the file into a fresh list of trimmed, upper-cased lines. A missing
	 * file only shows a message. panel.filtering is called in every case; when turning off or on a
	 * missing file it gets the list from earlier calls, which may be null.
	 */
	public void invokeFilterByList(boolean filterOn, File file) {
		if (filterOn) {
			if (file.exists()) {
				filterVec = new ArrayList<String>();

				try {
					FileReader fr = new FileReader(file);
					BufferedReader br = new BufferedReader(fr);
					String line;

					while ((line = br.readLine()) != null) {
						// Example: the line "Einstein E " is stored as "EINSTEIN E".
						filterVec.add(line.trim().toUpperCase());
					}
					br.close();
					fr.close();
				} catch (IOException ioe) {
					System.err.println("Spring(4121):" + ioe.getMessage());
				}
			} else {
				JOptionPane.showMessageDialog(this, "File " + file.getAbsolutePath() + " not found. No operation performed.");
			}
		}
		panel.filtering(filterOn, filterVec);
	}

	/**
	 * Records the type in this window only; the panel's render mode is set through
	 * panel.setRenderByVector.
	 */
	public void setRenderByVector(int _type) {
		renderByVectorType = _type;
	}

	/**
	 * Toggles uniform document labels by negating the panel's current flag.
	 */
	public void setUniformedDocLabel() {
		boolean foo = panel.getUniformedDocLabel();
		panel.setUniformedDocLabel(!foo);
	}

	/**
	 * Ignored before setGUI has created the panel.
	 */
	public void setUniformedDocLabel(boolean flag) {
		if (panel == null) {
			return;
		}
		panel.setUniformedDocLabel(flag);
	}

	/**
	 * Ignored before setGUI has created the panel; otherwise it switches the panel's cluster label
	 * placement.
	 */
	public void setUpdateClusterCentroids(boolean flag) {
		if (panel == null) {
			return;
		}
		panel.setClusterLabelPlacementOn(flag);
	}

	public int getRenderByVectorType() {
		return renderByVectorType;
	}

	// *************************************
	// controller
	// *************************************

	class VizAction extends AbstractAction {
		/**
		 * Label the action was built with; actionPerformed compares it against fixed strings to
		 * choose what to do.
		 */
		String text;

		public VizAction(String text, Icon icon, String description, char accelerator) {
			super(text, icon);
			this.text = text;
			// The char widens to an int key code here, so the shortcut is the key whose code
			// equals the character's value; uppercase letters and digits have key codes equal to
			// their characters. The platform menu modifier is added.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			putValue(SHORT_DESCRIPTION, description);
		}

		/**
		 * Logs the click, then runs the first branch whose string equals text. Most branches
		 * return; the Overlay Labels and Cluster: Uniformed/Proportional branches do not, so the
		 * later comparisons still run but match nothing. Any exception is logged together with the
		 * label.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				LogGenerator.save("Visualization", "Interaction", "Icon: " + text);
				if (text.equals("Save As PNG")) {
					panel.setPrintToImage(true);
					panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
					return;
				}
				if (text.equals("Save Visualization")) {
					// BatchMode is false here unless batchModeRun or setBatchMode set it.
					panel.saveLayout(BatchMode);
					panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
					return;
				}
				if (text.equals("Start")) {
					scramble();
					return;
				}
				if (text.equals("Stop")) {
					panel.stop();
					panel.paintImmediately(panel.getBounds());
					panel.repaint();
					return;
				}
				if (text.equals("Background Color")) {
					chooseBackgroundColor();
					return;
				}
				if (text.equals("Black Background")) {
					setBackgroundColor(Color.black);
					return;
				}
				if (text.equals("White Background")) {
					setBackgroundColor(Color.white);
					return;
				}
				if (text.equals("Dashed Lines: Set Color")) {
					chooseDashedLineColor();
					return;
				}
				if (text.equals("Solid Lines: Set Color")) {
					chooseSolidLineColor();
					return;
				}
				if (text.equals("Dashed Lines: Show/Hide")) {
					showDashedLines();
					return;
				}
				if (text.equals("Solid Lines: Show/Hide")) {
					showSolidLines();
					return;
				}
				if (text.equals("Overlay Labels: Show/Hide")) {
					showOverlayLabels();
				}
				// Mode 0 is the default clustering; the Advanced action passes 1.
				if (text.equals("1. Clustering")) {
					clustering(0);
					return;
				}
				if (text.equals("1. Clustering (Advanced)")) {
					clustering(1);
					return;
				}
				// cluster labeling
				if (text.equals("Labeling with Title Terms")) {
					// Source numbers: 0 for title terms, 1 for indexing terms and 4 for abstract
					// terms.
					labelAllClusters(0);
					return;
				}
				if (text.equals("Labeling with Indexing Terms")) {
					labelAllClusters(1);
					return;
				}
				if (text.equals("Labeling with Abstract Terms")) {
					labelAllClusters(4);
					return;
				}
				if (text.equals("Display Terms by TFIDF")) {
					panel.setClusterLabelType(ClusterInfo.LabelByFreq);
					return;
				}
				if (text.equals("Display Terms by LLR")) {
					panel.setClusterLabelType(ClusterInfo.LabelByLLR);
					return;
				}
				if (text.equals("Display Terms by MI")) {
					panel.setClusterLabelType(ClusterInfo.LabelByMI);
					return;
				}
				if (text.equals("Term Labels")) {
					chooseTermLabelColor();
					return;
				}
				if (text.equals("Similarity Labels")) {
					chooseSimColor();
					return;
				}
				if (text.equals("Article Labels")) {
					chooseArticleLabelColor();
					return;
				}
				if (text.equals("Node: Uniformed/Proportional")) {
					setUniformedDocLabel();
					return;
				}
				if (text.equals("Cluster Labels")) {
					chooseClusterLabelColor();
					return;
				}
				if (text.equals("Cluster: Uniformed/Proportional")) {
					chooseProportionalSize();
				}
				if (text.equals("Label Outline: Show/Hide")) {
					add_hide_label_outline();
					return;
				}
				if (text.equals("Label Outline Color")) {
					changeLabelOutlineColor();
					return;
				}
				// visualization
				if (text.equals("Spotlight")) {
					panel.SpotLight = !panel.SpotLight;
					panel.paintImmediately(panel.getBounds());
					return;
				}
				// The Legend action switches between monochrome and colour maps, as the Color Map
				// checkbox does.
				if (text.equals("Legend")) {
					Monochrome = !Monochrome;
					colormapChanged();
					return;
				}

				// node rendering modes passed to the graph panel
				if (text.equals("Tree Ring History")) {
					// Tree Ring History and Cluster Membership both use RenderDefault; only the
					// setRenderCluster flag separates them.
					panel.setRenderByVector(GraphPanel.RenderDefault);
					panel.setRenderCluster(false);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Centrality")) {
					panel.setRenderByVector(GraphPanel.RenderBetweennessCentrality);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Eigenvector Centrality")) {
					panel.setRenderByVector(GraphPanel.RenderEigenvectorCentrality);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Sigma")) {
					panel.setRenderByVector(GraphPanel.RenderSigma);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("PageRank Scores")) {
					panel.setRenderByVector(GraphPanel.RenderPageRank);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("WOS TC")) {
					panel.setRenderByVector(GraphPanel.RenderWOSTC);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Uniform Size")) {
					panel.setRenderByVector(GraphPanel.RenderUniform);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Cluster Membership")) {
					panel.setRenderByVector(GraphPanel.RenderDefault);
					panel.setRenderCluster(true);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Node Fill Color")) {
					// The chooser returns as soon as its frame is shown, so this paint happens
					// before any colour is picked; the chooser's listener repaints on each change.
					chooseFillColor();
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Node Outline Color")) {
					chooseOutlineColor();
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Minimize overlaps between cluster labels")) {
					panel.setClusterLabelPlacementOn(true);
					return;
				}
			} catch (Exception ex) {
				System.err.println("Spring(4611): " + ex.getMessage() + "\t" + text);
			}
		}

		/**
		 * Choosing an outline colour also enables the label shadow; each change applies at once.
		 */
		private void changeLabelOutlineColor() {
			jcc = new JColorChooser();
			jcc.getSelectionModel().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Color c = jcc.getColor();
					panel.enableLabelShadow(true);
					panel.setLabelOutlineColor(c);
					LogGenerator.save("Visualization", "Display", "Select Label Shadow Color");
				}
			});
			JFrame frame = new JFrame("SolveNor - Select the Label Shadow Color");
			frame.getContentPane().add(jcc);
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
		}
	}
	

	/**
	 * Extracts a file through ZipFileHandler; when none is produced, nothing is opened.
	 */
	public static void openSavedLayout(URL url) {
		ZipFileHandler zipHandler = new ZipFileHandler(url);
		File file = zipHandler.getFile();
		if (file != null) {
			openSavedLayoutFile(file);
		}
	}

	/**
	 * Rebuilds a window from a serialized Layout. The data is read, a CitationNetwork is rebuilt
	 * from the saved matrix and nodes, a new Spring is built with the merged period and snapshot
	 * on, its GUI is set up directly, and the layout is reloaded into the new panel.
	 */
	public static void openSavedLayoutFile(File file) {
		Signature signature;
		String selectedRepository;

		ArrayList<Interval> intervals;
		SparseDoubleMatrix2D mat;
		float[] citations;

		int size;
		float threshold_ccv;
		SparseDoubleMatrix2D timed;
		ArrayList<String> labelVec;

		Layout layout = null;
		try {
			// readObject must yield a Layout; any read or cast failure is logged and leaves layout
			// null, which ends with a message below.
			ObjectInputStream stream = new ObjectInputStream(
					new FileInputStream(file));
			layout = (Layout) stream.readObject();
			stream.close();
		} catch (IOException ioe) {
			System.err.println("Spring(4357): " + ioe.getMessage());
		} catch (Exception e) {
			System.err.println("Spring(4360): " + e.getMessage());
		}

		if (layout == null) {
			JOptionPane.showMessageDialog(null, "The selected layout file is invalid. Abort.");
			return;
		}

		// The new, empty Project becomes the static currentProject in the constructor.
		Project info = new Project();
		signature = layout.signature;
		selectedRepository = layout.selectedRepository;

		boolean labelKeyTermsOnly = true;

		boolean layoutTimeZone = false;
		float layoutscale = 1.0F;

		int tz = layout.tz;
		// periodID equal to tz makes the title show the merged network.
		int periodID = tz;

		intervals = layout.intervals;

		mat = layout.mat;

		size = mat.rows();
		citations = layout.getCitations();

		// Layouts without citations are refused with a message instead of being opened.
		if (citations == null) {
			JOptionPane.showMessageDialog(null,"You are attempting to open a layout file generated by an earlier version of SolveNor. Please run the demo project and open the layout file from within the visualization window there.");
			return;
		}

		labelVec = new ArrayList<String>();
		// tops is sized by the matrix rows but filled from nodesVec, so nodesVec must not be
		// longer than mat.rows(). size then becomes the node count.
		Article[] tops = new Article[size];
		Node node = null;
		size = layout.nodesVec.size();
		for (int i = 0; i < size; i++) {
			node = layout.nodesVec.get(i);
			tops[i] = node.getArticle();
			labelVec.add(node.getID());
		}

		CitationNetwork net = new CitationNetwork(mat, labelVec, tops);

		threshold_ccv = layout.threshold_ccv;

		timed = layout.timed;

		Spring sp = new Spring(info, signature, selectedRepository,
				labelKeyTermsOnly, layoutTimeZone, layoutscale, periodID,
				intervals, size, net, citations, threshold_ccv, tops, timed, tz, true);
		// The window is built here rather than on start()'s worker, so that the layout is not
		// reloaded into a panel that the worker is still filling.
		sp.setGUI();
		// The layout starts before the reload. setGUI has already assigned the panel, so the loop
		// below finds it after one 100 ms pause.
		sp.getGraphPanel().start();

		GraphPanel p = null;
		while (p == null) {
			try {
				Thread.sleep(100);
				p = sp.getGraphPanel();
			} catch (Exception e) {
				System.err.println("Spring(4718): " + e.getMessage());
			}
		}
		// Replaces the panel's state with the saved layout.
		p.reload(layout);
		// The panel is marked as stopped after the reload; after the first assignment the loop
		// test is false.
		while (p.IsStopped != true) {
			p.IsStopped = true;
		}
	}
	
	public boolean IsBatchMode(){
		return BatchMode;
	}

	// Getters and setters for the table of citers
	public JTable getCitersSummaryTable() {
		return citersSummaryTable;
	}

	public void setCitersSummaryTable(JTable citersSummaryTable) {
		this.citersSummaryTable = citersSummaryTable;
	}

	public DefaultTableModel getCitersSummary_model() {
		return citersSummary_model;
	}

	public void setCitersSummary_model(DefaultTableModel citersSummary_model) {
		this.citersSummary_model = citersSummary_model;
	}

	public SortableTable getCitersSummary_sortableTable() {
		return citersSummary_sortableTable;
	}

	public void setCitersSummary_sortableTable(
			SortableTable citersSummary_sortableTable) {
		this.citersSummary_sortableTable = citersSummary_sortableTable;
	}

	// Getters and setters for the table of cited nodes
	public JTable getNodeSummaryTable() {
		return nodeSummaryTable;
	}

	public void setNodeSummaryTable(JTable nodeSummaryTable) {
		this.nodeSummaryTable = nodeSummaryTable;
	}

	public DefaultTableModel getNodeSummary_model() {
		return nodeSummary_model;
	}

	/**
	 * Replacing the model does not attach it to the JTable; fillNodeSummaryTable writes rows into
	 * whatever model this field holds.
	 */
	public void setNodeSummary_model(DefaultTableModel nodeSummary_model) {
		this.nodeSummary_model = nodeSummary_model;
	}

	public SortableTable getNodeSummary_sortableTable() {
		return nodeSummary_sortableTable;
	}

	public void setNodeSummary_sortableTable(
			SortableTable nodeSummary_sortableTable) {
		this.nodeSummary_sortableTable = nodeSummary_sortableTable;
	}

	/**
	 * Each colour change sets the node fill colour and repaints at once; closing the frame
	 * disposes it.
	 */
	public void chooseFillColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						Color c = jcc.getColor();
						panel.setNodeFillColor(c);
						panel.repaint();
						LogGenerator.save("Visualization","Display","Select Node Fill Color");
					}
				});
		JFrame frame = new JFrame(
				"SolveNor - Select the Fill Color for Nodes");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Each colour change sets the node outline colour and repaints at once; closing the frame
	 * disposes it.
	 */
	public void chooseOutlineColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						Color c = jcc.getColor();
						panel.setNodeOutlineColor(c);
						panel.repaint();
						LogGenerator.save("Visualization","Display","Select Node Outline Color");
					}
				});
		JFrame frame = new JFrame(
				"SolveNor - Select an Outline Color for Nodes");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Partitions mat's nodes, stores the result in partition and shows it. Mode 1 sets
	 * FindOptimalPartition; a first result with zero structural entropy sets it too. Modularity
	 * and silhouettes of the final partition go to the panel, which then switches to the cluster
	 * display. Failures show a message and restore the cursor.
	 */
	public void clustering(int mode) {
		boolean FindOptimalPartition = false;
		if (mode == 1) {
			FindOptimalPartition = true;
		}
		long startTime = System.currentTimeMillis();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean UseSpecturalClustering = false;

		CompletionService<int[][]> cservice = null;
		ExecutorService eservice = null;
		Future<int[][]> pending = null;
		// On the spectral path the clusterer runs on a one-thread pool and get() blocks until it
		// finishes; otherwise the Adaptor computes the partition on this thread.
		if (UseSpecturalClustering) {
			SpectralClustererCallable clusterer = new SpectralClustererCallable(
					"partition", mat);
			eservice = Executors.newFixedThreadPool(1);
			cservice = new ExecutorCompletionService<int[][]>(eservice);
			pending = cservice.submit(clusterer);
			try {
				partition = pending.get();
			} catch (InterruptedException | ExecutionException ex) {
				System.err.println("Spring(4866): " + ex.getMessage());
			}
		} else {

			Adaptor adaptor = new Adaptor(mat);
			adaptor.execute(3, false);
			partition = adaptor.getPartition();
		}

		try {
			// NodeDegreeWeighted comes from the signature and is used for every modularity value
			// computed below.
			boolean NodeDegreeWeighted = signature.isNodeDegreeWeighted();
			float q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);
			// Structural entropy is taken over all mat.rows() nodes.
			float H_mat = StructuralEntropy.structuralEntropy(partition, this.mat.rows());

			// a partition without structural entropy triggers the search for an optimal one
			if (H_mat == 0) {
				FindOptimalPartition = true;
			}
			if (FindOptimalPartition && UseSpecturalClustering) {
				float[] s = NetworkModularity.Silhouttes(mat, partition);
				float S = NetworkModularity.averageSilhouette(s);
				float alpha = 0.1F; // first (default) run.
				float best = 0; // maximized Q*S
				float bestAlpha = 0f;
				float bestQ = 0f;
				float[] best_s = s;
				float best_S = S;
				int[][] best_partition = partition;

				String results = "Option" + "\t" + "α" + "\t" + "Modu." + "\t"
						+ "Silh." + "\t" + "Clus." + "\t" + "H(G)" + "\n";
				DecimalFormat fmt = new DecimalFormat("#.###");

				long start = new Date().getTime();
				// run one spectral clustering task per alpha value in parallel
				int numOfTasks = 7;
				// Seven spectral runs, one per alpha: alphas[i] = 0.1 * (1 + i), giving 0.1, 0.2
				// and so on up to 0.7. The pool has max(cores, 7) threads, so all seven can run at
				// once.
				int cores = Runtime.getRuntime().availableProcessors();
				eservice = Executors.newFixedThreadPool(Math.max(cores,
						numOfTasks));
				cservice = new ExecutorCompletionService<int[][]>(eservice);
				SpectralClustererCallable[] scc = new SpectralClustererCallable[numOfTasks];
				int[][][] partitions = new int[numOfTasks][][];
				ArrayList<Future<int[][]>> pending_results = new ArrayList<Future<int[][]>>();
				float[] alphas = new float[numOfTasks];

				for (int i = 0; i < numOfTasks; i++) {
					alphas[i] = 0.1F * (1 + i);
					scc[i] = new SpectralClustererCallable(
							String.valueOf(alphas[i]), this.mat);
					scc[i].setAlphaStar(alphas[i]);
					pending = cservice.submit(scc[i]);
					pending_results.add(pending);
				}
				
				int bestIndex=-1;
				String[] entries = new String[numOfTasks];
				// Results are read in submission order, not completion order, so entries[j] and
				// partitions[j] line up with alphas[j].
				for (int j = 0; j < numOfTasks; j++) {
					pending = pending_results.get(j);
					try {
						partitions[j] = pending.get();
						q = NetworkModularity.Q(mat, partitions[j],
								NodeDegreeWeighted);
						s = NetworkModularity.Silhouttes(mat, partitions[j]);
						S = NetworkModularity.averageSilhouette(s);
						H_mat = StructuralEntropy.structuralEntropy(partitions[j], this.mat.rows());
						String result = "";
						// Runs with zero structural entropy leave an empty line in the results
						// table.
						if (H_mat > 0) {
							result = j
									+ "\t"
									+ fmt.format(alphas[j])
									+ "\t"
									+ fmt.format(q)
									+ "\t"
									+ fmt.format(S)
									+ "\t"
									+ partitions[j].length
									+ "\t"
									+ fmt.format(H_mat) + "\n";
						}
						entries[j] = result;
						System.err.print(result);
						// The recommendation is the highest modularity among runs with H > 0 and Q
						// not equal to 1; on equal Q the earlier index stays.
						if (q > bestQ && q != 1 && H_mat > 0) {
							bestIndex=j;
							best = q * S;
							bestAlpha = alpha;
							bestQ = q;
							best_s = s;
							best_S = S;
						}
					} catch (InterruptedException | ExecutionException ex) {
						System.err.println("Spring(4961): "+ex.getMessage());
					}
				}

				float secs = new Float((new Date().getTime() - start) * 0.001);
				System.err.println("Clustering: " + secs + " seconds");
				
				try{
					int selectedIndex=bestIndex;
					for(int k=0;k<numOfTasks;k++){
						results+=entries[k];
					}
					// The recommended index is prefilled. Accepting it keeps the stored best
					// values; another number recomputes Q and silhouettes for that run. Cancel
					// returns null, parseInt throws, and the catch keeps the partition from the
					// first run.
					String choice=JOptionPane.showInputDialog(this,
							new TextArea(results
									+ "\nTo accept the recommended option, press OK.\nTo make your own choice, enter the corresponding option number.\nIn general, you should maximize the modularity and sihouette values.\n",12,60),
							Integer.valueOf(bestIndex));
					selectedIndex=Integer.parseInt(choice);
					if(selectedIndex==bestIndex){
						alpha=bestAlpha;
						q=bestQ;
						s=best_s;
						S=best_S;
						partition=partitions[bestIndex];
					}
					else{
						partition=partitions[selectedIndex];
						q=NetworkModularity.Q(mat, partition,NodeDegreeWeighted);
						s=NetworkModularity.Silhouttes(mat, partition);
						S=NetworkModularity.averageSilhouette(s);
					}
				}
				catch(Exception e){
					System.err.println("Spring(4992): "+e.getMessage());
				}

				System.err.println(fmt.format(alpha)
						+ "\t" + fmt.format(q) + "\t" + fmt.format(S) + "\t"
						+ partition.length + " (Optimal by Q*S or by your choice)");
				System.err.println("======================");
			}

			// q is what the path above left: the first partition's modularity, or that of the
			// chosen run.
			panel.setModularity(q);

			// Silhouettes are recomputed for the final partition whichever path produced it.
			float[] S = NetworkModularity.Silhouttes(mat, partition);
			panel.setSilhouettes(S); 

			long stopTime = System.currentTimeMillis();
		    long runTime = stopTime - startTime;
		    System.err.println("\nClustering (Completion Time): "+runTime/1000f+" seconds");
		    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// toggleLoosenClusters flips the same state as the Stretch button, so each clustering
			// run changes it; the remaining calls set the cluster display flags to fixed values.
			panel.toggleLoosenClusters();
			panel.setShowClusterLabels(true);
			panel.setShowConvexHull(true);
			panel.setFillConvex(true);
			panel.setShowCircle(true);
			panel.setShowClusterIDs(false);
			// The partition is handed to the panel before cluster rendering is switched on.
			panel.clusterRenderer(partition);

			panel.setRenderCluster(true);

		} catch (Exception e) {

			System.err.println("Spring(4964): Clustering: " + e.getMessage());
			JOptionPane.showMessageDialog(null,"Clustering encountered problems. Abort!");
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

	}

	/**
	 * Stops the layout, then labels every cluster from the given source (0 title, 1 indexing and 4
	 * abstract terms in the callers here), computes log-likelihood ratios, switches the display to
	 * tf*idf labels and updates silhouettes in the cluster info map. The source is stored on the
	 * panel first and read back from it for labeling.
	 */
	public void labelAllClusters(int source) {

		panel.stop();
		panel.setClusterLabelSource(source);
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			panel.labelAllClusters(panel.getClusterLabelSource());
			panel.computeLogLikelihoodRatio();
			panel.setClusterLabelType(ClusterInfo.LabelByFreq);
			panel.updateClusterInfoMap_Silhouette();
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception e) {
			System.err.println("Spring(5037):" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * The merge is done by CSV's constructor on the project home.
	 */
	private void mergeCSV() {
		new CSV(currentProject.getProjectHomePath());
	}

	/**
	 * Clusters first when no partition exists, then passes the partition to the panel's link
	 * filtering, which the menu tooltip describes as removing links between clusters.
	 */
	public void linkEnhancement() {
		if (this.partition == null) {
			clustering(0);
		}
		panel.linkEnhancement(this.partition);
	}
}
