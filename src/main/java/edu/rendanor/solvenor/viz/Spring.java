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

/**
 * User interface
 */
public class Spring extends JFrame implements ActionListener, ItemListener
{

  /**
   * Current project selected
   */
  public static Project currentProject;

  int[][] partition;

  CitationNetwork net;

  /**
   * Starts null, so code that reads it must allow for no Password object being present.
   */
  Password pwd = null;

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

  JTable nodeSummaryTable;
  JTable citersSummaryTable;
  DefaultTableModel nodeSummary_model;
  DefaultTableModel citersSummary_model;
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

  public JFormattedTextField fisheyeDistortionField;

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

  JMenu filterByListItem;

  JMenu equalLengthItem;

  JMenu modeItem;

  JMenu metricsMenu;

  JMenuItem centralityMenuItem;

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

  JMenuItem exportRBItemDL;

  JMenuItem exportRBItemPajek;

  JMenuItem exportRBItemPajek2;

  JRadioButtonMenuItem cstaCategoryItem;

  JRadioButtonMenuItem cstaDisciplineItem;

  JMenu labelAllClustersItem;

  /**
   * Toolbar
   */
  JToolBar toolbar;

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

  boolean labelKeyTermsOnly;

  boolean layoutTimeZone;

  boolean Snapshot;

  int periodID;

  int size;

  int tz;

  float[] citations;

  float layoutscale;

  /**
   * list of year intervals
   */
  ArrayList<Interval> intervals;

  SparseDoubleMatrix2D timed;

  SparseDoubleMatrix2D mat;

  float threshold_ccv;

  Article[] tops;

  int light;

  int dark;

  ColorPair[] colormaps;

  JColorChooser jcc;

  /**
   * Starts true, so the monochrome setting is on before any control changes it.
   */
  boolean Monochrome = true;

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

  private Map<String, Broker> brokers;

  private JMenuItem openOverLayFilesItem;

  private JMenuItem removeOverLayFilesItem;

  private JMenuItem saveAsOverlayItem;

  /**
   * Turns batch mode on or off. The flag it writes is declared just below and starts false, so
   * batch mode is off unless this is called with true.
   */
  public void setBatchMode(boolean batchMode)
  {
    BatchMode = batchMode;
  }

  /**
   * Starts false; only becomes true when setBatchMode is called with true.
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

  private int w;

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
   * Stores the caller's map itself, not a copy, so later changes to that map are seen by this
   * frame and through getBrokers.
   */
  public void setBrokers(Map<String, Broker> brokers)
  {
    this.brokers = brokers;
  }

  /**
   * Returns the same map reference that setBrokers stored, not a copy, so a caller that modifies
   * it changes what this frame holds.
   */
  public Map<String, Broker> getBrokers()
  {
    return brokers;
  }

}
