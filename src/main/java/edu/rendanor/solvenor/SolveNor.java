/*
 * Runs the main window of a bibliographic network tool. It builds the menus and wires the GUI
 * panel, and when the go button is pressed it runs go on a background SwingWorker. go loads
 * project settings, calls split to make time slices, derives per-slice thresholds and calls
 * process for each slice; process chains openfiles, openfile, countCitations, countCoCitations and
 * optional Pathfinder threads. After joining those threads, go builds one CitationNetwork per
 * slice, merges and prunes them, then shows or saves the result. Separate methods count term
 * bursts and write input files for Burst.
 */
package edu.rendanor.solvenor;

import solvenor.io.data.DataGUI;
import solvenor.io.data.graphml.GraphML;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.io.data.kml.Main;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.wos.util.Selector;
import solvenor.metrics.Entropy;
import solvenor.text.Utility;
import solvenor.viz.DrawGraphML;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.contests.InfoVisContest;
import edu.rendanor.solvenor.data.citeseer.SearchPanel;
import edu.rendanor.solvenor.data.dialogweb.DialogWeb;
import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.data.isi.C1Parser;
import edu.rendanor.solvenor.data.isi.Ref;
import edu.rendanor.solvenor.data.umls.UMLSLoader;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.event.SolveNorItemListener;
import edu.rendanor.solvenor.graph.BibliographicCoupling;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.CitationNetworks;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.graph.NetworkLoader;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.graph.TimedLink;
import edu.rendanor.solvenor.graph.filter.Kruskal;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.Log;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.io.filters.SliceImageFilter;
import edu.rendanor.solvenor.net.Download;
import edu.rendanor.solvenor.parsers.PILOT2WOS;
import edu.rendanor.solvenor.parsers.XML2WOSdom;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.Terms;
import edu.rendanor.solvenor.terms.WordCount;
import edu.rendanor.solvenor.terms.WordList;
import edu.rendanor.solvenor.time.Dates;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ArticleComparator;
import edu.rendanor.solvenor.util.ChangeLog;
import edu.rendanor.solvenor.util.Decimal;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.ZipHandler;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.webservices.YahooMap;
import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import test.quickstart;

/**
 * Main frame and controller. It listens to the GUI panel's go, browse, stop, reset and demo
 * buttons through actionPerformed, while each menu item has its own anonymous listener. Most
 * fields are working state for one run of go. The per-slice arrays are allocated again early in
 * go, so a second run replaces the results of the first.
 */
public class SolveNor extends JFrame implements ActionListener {
  /**
   * The SwingWorker started by the go button; stop interrupts this one. The InfoVis demo starts
   * its own local worker, which is not stored here, so stop does not reach it.
   */
  static SwingWorker worker;
  /**
   * Locale code that main reads from a -country argument and passes to the constructor. There,
   * only US and CN change the default locale.
   */
  static String country = "US";

  /**
   * Relative path to a tagger model file, joined with the platform separator, so it resolves
   * against the working directory.
   */
  final static String model = "solvenor" + File.separator + "resources"
      + File.separator + "wsj3t0-18-left3words" + File.separator
      + "train-wsj-0-18.holder";
  /**
   * Part-of-speech tagger from TaggerFactory. It is left null when loading fails, and openfile
   * then skips on-the-fly phrase tagging for records that are not in the cache.
   */
  static MaxentTagger tagger;
  /**
   * Word-count bounds for noun phrases. go sets them from the project config, with defaults of 2
   * and 4. openfile applies them both to cached phrases and to fresh extraction.
   */
  int NounPhraseWordsMin;
  int NounPhraseWordsMax;

  /**
   * When true, main shows a password frame instead of the main window. The -unrestricted argument
   * can only set it to false.
   */
  static boolean IsRestricted = false;
  Projects project;
  Project info;
  /**
   * Saved run parameters, shared statically. go replaces it with the current project's signature
   * and saves it under homePath before the data is sliced.
   */
  static Signature signature;
  /**
   * Key-value settings read from a home directory. main loads them from the user home, and go
   * loads them again from the project home before reading switches such as ExportSpace,
   * ExclusionList, AliasList and BurstWeight.
   */
  static Config config;
  boolean ExportSpace = false;
  boolean ExportAbstract = false;
  boolean Exclusion = false;
  boolean AffiliationReady = false;
  boolean ShowViz = true;
  boolean GeoEncoding = false;
  boolean ChineseEncoding = false;
  /**
   * Whole lines of the exclusion file. openfile drops any citee or citer whose upper-cased key is
   * in this set. Entries are only ever added, so they accumulate across runs in one session.
   */
  Set exclusionSet;
  /**
   * Maps a variant key to its preferred key. It is loaded from alias-file lines written as
   * preferred#variant. Citer and citee keys pass through it before they are looked up in space.
   */
  Map aliasMap;
  boolean debug = false;
  /**
   * Label shown as the window-title suffix. Radio buttons and menu items set it together with the
   * matching networkType flag, and openfile uses those flags to decide how node keys are built.
   */
  String ANALYSIS = "DCA";
  /**
   * Length of the base window title, measured in the constructor before any suffix exists. Cutting
   * the title back to this length replaces an old suffix instead of stacking suffixes: base plus "
   * - ACA" becomes base plus " - DCA".
   */
  static int titleLength;
  /**
   * When true, process runs Pathfinder on its own thread per slice and go joins those threads
   * later. The other branch prunes synchronously inside process.
   */
  boolean parallel = true;
  /**
   * Group holding the per-slice and merged Pathfinder threads. listCurrentThreads enumerates it.
   */
  static ThreadGroup threadGroup;
  /**
   * Pathfinder threads indexed by slice, plus one extra last index for the merged network. An
   * entry is null where no pruning thread was started.
   */
  static Thread[] threads;

  static Dates d = new Dates();
  public static String version = "2.1. Release 13"; // initial value
  static String buildDate = "Sept 6, 2008";
  static String expireDateS = "January 1, 2010";
  static String preExpire = "January 1, 2010";
  String currentTime = d.getCurrentTime();

  GUI gui;
  /**
   * The data directory of the records, and the project directory where caches, signatures and
   * output files go. Both are static and are read again from the project fields when go is pressed
   * and again before slicing.
   */
  static String dataPath, homePath;

  /**
   * Holds the burst term map and the year range. main creates it before the frame exists, and the
   * constructor reads its weight, so it has to exist before construction.
   */
  static BurstManager burstMan;
  File dir;
  /**
   * Built by split. Slice i covers intervals.get(i), and every per-slice array in go is sized from
   * its length.
   */
  ArrayList<Interval> intervals; // time slices
  /**
   * openfiles allocates this again for each slice, so after go it holds only the in-slice
   * affiliations of the last slice. The map and KML items work from that content.
   */
  Vector<Affiliation> affiliations; // if there are geoEncodings
  int id; // a unique id
  /**
   * For each slice, a map from article key to Article for every citer and citee read. openfile
   * fills it, and countCitations ranks its values.
   */
  Map<String, Article>[] space;
  /**
   * Counters reset per file in openfile. records counts the PY lines read, and subtotal counts
   * those whose year falls in the slice.
   */
  int records; // number of records in a particular data file.
  int subtotal;
  int empty; // number of empty citation records

  /**
   * Per-slice thresholds sized tz + 1: indices 0 to tz-1 are the slices and index tz is the merged
   * network. threshold_c is the minimum citation count, threshold_cc the minimum co-citation
   * count, and threshold_ccv the minimum cosine weight as a fraction.
   */
  int[] threshold_c; // citation
  int[] threshold_cc; // co-citation
  float[] threshold_ccv; // cosine
  /**
   * Node count of the merged network. It is also part of the merged slice file name.
   */
  int msize; // size of combined networks
  /**
   * Slice length minus one, set by split, so a slice starting at year m ends at m + delta.
   */
  int delta; // difference between the begin and end years
  /**
   * Taken from the burst manager in the constructor and overridable by the BurstWeight config
   * value. go only reports it.
   */
  double minBurstWeight; // minimum weight of burst terms

  /**
   * Maximum number of words joined into a hyphenated phrase. It is used by getNWords and by the
   * burst branch of openfile.
   */
  int ngram;

  /**
   * For each slice, the articles that countCitations selects. Their order fixes the row and column
   * indices of ccmat and the order of tops.
   */
  Vector<Article>[] topCited; // array of vectors holding articles cited
  // frequently over time

  Map<String, WordCount> wordMap;

  String tag;
  Runtime r;
  /**
   * Pathfinder instances by slice, plus the merged index. go reads getOutput only after joining
   * the matching thread.
   */
  Pathfinder[] pf;

  long freeMem;

  /**
   * Per-slice symmetric co-citation weight matrices over tops. They are replaced by the pruned
   * result when pruning runs, and set to null once the slice networks are built.
   */
  SparseDoubleMatrix2D[] ccmat; // cocitation strength matrices
  CitationNetwork[] nets; // computed networks
  /**
   * Merge of all slice networks. It is built only after every slice network exists.
   */
  CitationNetworks networks;

  /**
   * Array copy of topCited per slice. It is handed to Spring and CitationNetwork, so node index i
   * is always article tops[slice][i].
   */
  Article[][] tops; // key data to draw networks

  /**
   * Node count of each slice matrix, equal to the number of selected articles.
   */
  int[] ccsize; // size of the matrix
  /**
   * For each slice, the TimedLink set of the co-citation pairs that were kept. It is dropped after
   * the slice networks are built.
   */
  Set[] links;
  /**
   * Node-size values per slice, indexed like tops. Each value is the number of distinct citers of
   * that article, or a log-scaled value when normalizeCT is on.
   */
  float[][] citations; // number of citations
  /**
   * Number of co-citation links kept in the current slice. process prunes only when this is above
   * zero.
   */
  int pairs; // number of co-citation pairs
  String[] merged_keys;
  /**
   * Handed to each slice Spring window. The merged views take networks.getTimed() instead.
   */
  SparseDoubleMatrix2D timed; // TimeNodes and TimeLinks

  Spring msp; // merged network springs
  Spring[] sp; // slice networks

  // Menu
  JMenu fileMenu, metricsMenu, projectMenu, dataMenu, networkMenu, analyzeMenu,
      textMenu, geospatialMenu, demoMenu, preferencesMenu, helpMenu;
  JMenuBar menubar;
  JMenuItem newProjectItem, openSliceImageItem, openLayoutItem, openLogItem,
      openItem, saveItem, exitItem;
  JMenuItem preprocessItem, dataItem, metricsItem, removeDuplicatesItem;
  JMenuItem UMLSItem, NSFAwardsItem, InfoVisContestItem, xmlItem, dialogwebItem, pilotItem,
      idfItem, summarizationItem, topicTreeItem, importNetworksItem,
      networkItem, viewGraphMLItem;
  JMenu markersMenu;
  JMenuItem GoogleEarthItem, geoMapItem, exportKMLItem, clearMarkersItem;
  /**
   * Toggle items. Each listener flips its boolean field and then selects the item from that field,
   * keeping the field and the check mark in step.
   */
  JRadioButtonMenuItem vizItem, geoEncodingItem, chineseEncodingItem;
  JMenuItem coauthorItem, acaItem, dcaItem, jcaItem;
  JMenuItem burstOutItem, burstInItem, csv2gmlItem;
  JMenuItem quickstartDemoItem, wosDemoItem, graphDemoItem, graphDemoItem2,
      graphDemoItem3;
  JMenuItem solvenorHomepageItem, solvenorWikiItem, faqItem,
      tutorialVideoItem, glossaryItem, changelogItem, aboutItem;

  /**
   * When true, countCoCitations divides node citation counts by the log of an age estimate. The
   * constructor sets it false.
   */
  boolean normalizeCT = false;
  /**
   * Static flags of the chosen network models. Several can be true at once, because menu items
   * only set flags and radio buttons clear only their own flag on deselection. openfile checks
   * them to decide which fields become nodes.
   */
  public static NetworkType networkType;
  
  /**
   * Set from the config in go. When on, the merged SliceImage is serialized into the project home.
   */
  boolean SaveMergedSliceFiles;
  /**
   * Extra stopword list loaded from a solvenor folder in the user home. Phrases found in it are
   * dropped during on-the-fly extraction.
   */
  Stopwords stopwords_plus;
  /**
   * Maps phrases, or their last words, to base forms during on-the-fly phrase extraction in
   * openfile.
   */
  Lemmatizer lemmatizer;
  /**
   * Cleared by openfiles when the data directory holds no matching files. process and go check it
   * to stop the run, and go sets it back to true.
   */
  boolean DataFileNameValid; 
  
  // Pruning and layout
  boolean selectTopN; // by selecting top N nodes for each slice
  boolean selectTopNpct; // by selecting top N pct nodes for each slice
  boolean selectByThreshold; // average or fixed threshold
  
  int topN; // top N
  /**
   * countCitations keeps at most topNpct percent of the ranked articles and never more than
   * topNpctCap. For example, 1,000 articles at 5 percent give 50, and a cap of 40 leaves 40.
   */
  int topNpctCap; // maximum number of nodes when this option is on
  float topNpct; // topNpct%

  /**
   * Called at the end of the constructor, after every menu item exists. Whatever its name, it
   * enables the save item and the analysis items and disables only the WoS demo item.
   */
  public void hideFunctions() {
    saveItem.setEnabled(true);

    acaItem.setEnabled(true);
    dcaItem.setEnabled(true);
    jcaItem.setEnabled(true);
    wosDemoItem.setEnabled(false);
  }

  /**
   * 
   * @param dataPath the default data directory, plus subdirectories
   * @param burstB bursts manager
   * @param country default locale
   */
  public SolveNor(String dataPath, BurstManager burstB, String country) {
    // The base title. titleLength is measured from it before any analysis suffix is added.
    super("SolveNor v. "
        + version
        + " - (c) 2003-2008 Jordan Lee ~ Home: "
        + System.getProperty("user.home"));

    /**
     * make sure that the application is run with the consistent setting. Chinese Windows default Locate setting is different from that of English Windows or Mac.
     */
    if (country.equals("US")) {
      Locale.setDefault(Locale.US);
    }
    if (country.equals("CN")) {
      Locale.setDefault(Locale.CHINA);
    }

    System.err.println("Default Locale: " + Locale.getDefault());

    // Fresh model flags and a default signature carrying the version. The signature is replaced
    // later by the one retrieved from homePath.
    networkType = new NetworkType();
    signature = new Signature();

    signature.setVersion(version);
    // Both lists load from a solvenor folder in the user home, not from the project directory, so
    // they apply to every project.
    stopwords_plus = new Stopwords(System.getProperty("user.home")
                + File.separator + "solvenor");
    lemmatizer = new Lemmatizer(System.getProperty("user.home") + File.separator
        + "solvenor");
    
    // Phrase detector
    try {
      tagger = TaggerFactory.getMaxentTagger();
    } catch (Exception e) {
      tagger = null;
      System.err.println("SolveNor(272): " + e.getMessage());
    }
    
    aliasMap = new HashMap();

    exclusionSet = new HashSet();

    // Measured once, while the title still has no analysis suffix.
    titleLength = getTitle().length();

    threadGroup = new ThreadGroup("Parallel Pathfinder Group");

    // Writes the static dataPath field through this, because the constructor parameter of the same
    // name shadows it.
    this.dataPath = dataPath;
    // initialize Runtime instance
    r = Runtime.getRuntime();

    normalizeCT = false;
    // Reads the static burst manager that main creates before it constructs this frame.
    minBurstWeight = burstMan.getBurstWeight();
    ngram = 4; // burst detection window size. Select the right size to get the
    // right number of burst terms.

    // Menus
    fileMenu = new JMenu("File");
    metricsMenu = new JMenu("Metrics");
    projectMenu = new JMenu("Project");
    dataMenu = new JMenu("Data");
    textMenu = new JMenu("Text");
    geospatialMenu = new JMenu("Geospatial Maps");

    // ShowViz decides in go whether the merged network is offered for display. The listener flips
    // it and keeps the check mark matching.
    vizItem = new JRadioButtonMenuItem("Show/Mute Visualization Window");
    vizItem.setToolTipText("Once the network is ready, show it or mute");
    vizItem.setSelected(ShowViz);
    vizItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent a) {
        ShowViz = !ShowViz;
        vizItem.setSelected(ShowViz);
      }
    });

    chineseEncodingItem = new JRadioButtonMenuItem("Chinese Encoding");
    chineseEncodingItem
        .setToolTipText("Processing Chinese encoded data in English operating systems");
    chineseEncodingItem.setSelected(ChineseEncoding);
    chineseEncodingItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent a) {
        ChineseEncoding = !ChineseEncoding;
        chineseEncodingItem.setSelected(ChineseEncoding);
      }
    });

    // When on, openfile builds an Affiliation from each record's address lines, so the map and KML
    // items have data after go.
    geoEncodingItem = new JRadioButtonMenuItem("GeoEncoding");
    geoEncodingItem.setToolTipText("Retrieve geoencoding from Yahoo! webservices");
    geoEncodingItem.setSelected(GeoEncoding);
    geoEncodingItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent a) {
        GeoEncoding = !GeoEncoding;
        geoEncodingItem.setSelected(GeoEncoding);
      }
    });

    // The map, KML and marker items start disabled because AffiliationReady stays false until go
    // finishes its slice loop. clearMarkersItem disables them again.
    markersMenu = new JMenu("Markers");
    if (!AffiliationReady) {
      markersMenu.setEnabled(AffiliationReady);
    }

    GoogleEarthItem = new JMenuItem("Google Earth (KML)");
    GoogleEarthItem
        .setToolTipText("Generates coauthoring networks in KML from bibliographic records in ISI Export format.");
    GoogleEarthItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent a) {
        // Constructing Main is the whole action; the object is not kept.
        Main gemap = new Main();
      }
    });

    geoMapItem = new JMenuItem("Thematic Maps");
    if (!AffiliationReady) {
      geoMapItem.setEnabled(AffiliationReady);
    }
    geoMapItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent a) {
        YahooMap.createAJAXMapHTML(affiliations, 600, 400, 0.0f, 0.0f, 16, homePath);
        String path = "file:///" + homePath + File.separator + "yahoomap.html";
        String[] urlparts = path.split("\\\\");
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < urlparts.length - 1; i++) {
          buf.append(urlparts[i] + "/");
        }
        buf.append(urlparts[urlparts.length - 1]);

        try {
          YahooMap.openNewBrowserWindow(new java.net.URL(buf.toString()));
        } catch (Exception e) {
          JOptionPane.showMessageDialog(null, "Error: " + e.getMessage());
          e.printStackTrace();
        }
      }
    });

    // ViewerItem: view saved layout
    openSliceImageItem = new JMenuItem("Open Slice Image File");
    openSliceImageItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        // Frees memory and refreshes the memory fields before a saved slice image, which can be
        // large, is loaded.
        clearMemory();
        view01();
      }
    });

    viewGraphMLItem = new JMenuItem("View GraphML");
    viewGraphMLItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        viewGraph();
      }
    });

    openLayoutItem = new JMenuItem("Open Saved Visualization");
    openLayoutItem.setEnabled(true);
    openLayoutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        JFileChooser jfc = new JFileChooser(homePath, new WindowsAltFileSystemView());
        if (jfc.showOpenDialog(SolveNor.this) == JFileChooser.APPROVE_OPTION) {
          Spring.openSavedLayoutFile(jfc.getSelectedFile());
        }
      }
    });

    openLogItem = new JMenuItem("Open Logfile");
    openLogItem.setEnabled(true);
    openLogItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        Log.view();
      }
    });

    networkMenu = new JMenu("Network");
    analyzeMenu = new JMenu("Analyze");
    demoMenu = new JMenu("Test");
    preferencesMenu = new JMenu("Preferences"); // enable/disable options
    helpMenu = new JMenu("Help");

    openItem = new JMenuItem("Open");
    openItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        // opendir also writes dataPath and the directory field. A cancelled chooser returns null
        // and leaves the go button unchanged.
        dir = opendir("");
        if (dir != null) {
          gui.getGoButton().setEnabled(true);
          gui.getGoButton().setBackground(Color.green);
          gui.getGoButton().setEnabled(true);
        }
      }
    });

    saveItem = new JMenuItem("Save Current Parameters");
    saveItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Records the GUI's current parameter values through the shared signature.
        signature.export(gui);
      }
    });

    exitItem = new JMenuItem("Exit");
    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        System.exit(0);
      }
    });

    // Project menu
    newProjectItem = new JMenuItem("New");
    newProjectItem.setToolTipText("Create a new project.");
    newProjectItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        gui.getProjects().create();
      }
    });

    JMenuItem editProject = new JMenuItem("Edit");
    editProject.setToolTipText("Edit the currently selected project.");
    editProject.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        gui.getProjects().edit(gui.getProjects().getCurrentInfo(), "Edit Project", true);
      }
    });

    JMenuItem deleteProject = new JMenuItem("Delete");
    deleteProject.setToolTipText("Delete the currently selected project.");
    deleteProject.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The title of the current project is passed to delete only after the user confirms with
        // OK.
        String title = gui.getProjects().getCurrentInfo().getTitle();
        int confirm = JOptionPane.showConfirmDialog(null,
            "Are you sure to delete project entitled: " + title + "?");
        if (confirm == JOptionPane.OK_OPTION) {
          gui.getProjects().delete(title);
        }
      }
    });

    JMenuItem wordListItem = new JMenuItem("View n-gram List");
    wordListItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new WordList();
      }
    });

    // End Project menu
    preprocessItem = new JMenuItem("Preprocess");
    preprocessItem
        .setToolTipText("Select DT=Article records and rename filenames with the download prefix.");
    preprocessItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        JOptionPane.showMessageDialog(null,
            "Please tell SolveNor where the data folder is and wait for the process to complete.",
            "Preprocessing Data", JOptionPane.INFORMATION_MESSAGE);
        Selector.start(gui.reportArea);
      }
    });
    dataItem = new JMenuItem("Import/Export");
    dataItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        DataGUI data = new DataGUI();
        data.setVisible(true);
      }
    });

    // End preprocessing section
    metricsItem = new JMenuItem("Information Entropy");
    metricsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        // Runs on the event thread under a wait cursor. The chart is shown only when Entropy
        // reports that it is ready, which the message ties to an earlier noun-phrase run of go.
        boolean csv = false;
        String path = gui.getProjects().getProjectDirectoryPath();
        JOptionPane
            .showMessageDialog(null, "Compute information entropy based on extracted terms",
                "Project: " + path, JOptionPane.INFORMATION_MESSAGE);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Entropy entropy = new Entropy(path, csv);
        entropy.start();
        if (entropy.IsReady()) entropy.showChart();
        else JOptionPane.showMessageDialog(null, "Preprocessing is required. Select the Noun Phrases option and press the GO button, then try again.");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });
    idfItem = new JMenuItem("IDF");
    idfItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        String path = gui.getProjects().getProjectDirectoryPath();
        JOptionPane.showMessageDialog(null, "Rank terms by idf for " + path, "Project: "
            + path, JOptionPane.INFORMATION_MESSAGE);
        // Loads the terms of the project directory, ranks all of them by idf and prints the result
        // to a file.
        Utility u = new Utility(path);
        u.init();
        u.printToFile(u.computeAllTerms());
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });
    summarizationItem = new JMenuItem("Summarization");
    summarizationItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        String path = gui.getProjects().getProjectDirectoryPath();
        JOptionPane.showMessageDialog(null, "Text Summarization", "Project: " + path,
            JOptionPane.INFORMATION_MESSAGE);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    topicTreeItem = new JMenuItem("Topic Hierarchy");
    topicTreeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        String path = gui.getProjects().getProjectDirectoryPath();
        JOptionPane.showMessageDialog(null, "Topic Hierarchy", "Project: " + path,
            JOptionPane.INFORMATION_MESSAGE);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });
    // End metricsMenu

    // UMLS conversion
    UMLSItem = new JMenuItem("UMLS Hypertension");
    UMLSItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        new UMLSLoader(true);
      }
    });

    InfoVisContestItem = new JMenuItem("InfoVis XML -> WoS");
    InfoVisContestItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        new InfoVisContest();
      }
    });

    dialogwebItem = new JMenuItem("DialogWeb -> WoS");
    dialogwebItem.setEnabled(false);
    dialogwebItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {

        Object[] options = { "Continue", "Abort" };
        int n = JOptionPane.showOptionDialog(null,
            "Files in DialogWeb format should be saved as DialogWeb*.txt.",
            "Import Files in DialogWeb Format", JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // Index 0, Continue, equals OK_OPTION, so only Continue starts the import; Abort and
        // closing the dialog return.
        if (n == JOptionPane.OK_OPTION) {
          DialogWeb dialogweb = new DialogWeb();
        } else {
          return;
        }
      }
    });

    pilotItem = new JMenuItem("PILOT -> WoS");
    pilotItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        PILOT2WOS x = new PILOT2WOS();
      }
    });

    xmlItem = new JMenuItem("ISI-XML -> WoS");
    xmlItem.setEnabled(false);
    xmlItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        XML2WOSdom x = new XML2WOSdom("data.xml");
      }
    });

    // End UMLS conversion

    // build networks
    importNetworksItem = new JMenuItem("Import Networks");
    importNetworksItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(importNetworksItem)) {
          Network net = new Network();
          net.draw();
        }
      }
    });

    networkItem = new JMenuItem("Network - Adjacency List");
    networkItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(networkItem)) {
          loadNetwork();
        }
      }
    });

    coauthorItem = new JMenuItem("COA - Coauthorship Network");
    coauthorItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(coauthorItem)) {
          ANALYSIS = "COA";
          // Menu items only turn their own flag on and never clear the others, unlike the radio
          // buttons, so flags from earlier choices stay set.
          networkType.coa = true;
          JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
              + ".");
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
      }
    });
    acaItem = new JMenuItem("ACA - Author Co-Citation Analysis");
    acaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(acaItem)) {
          ANALYSIS = "ACA";
          networkType.aca = true;

          JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
              + ".");
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
        }

      }
    });
    dcaItem = new JMenuItem("DCA - Document Co-Citation Analysis");
    dcaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(dcaItem)) {
          ANALYSIS = "DCA";
          networkType.dca = true;
          JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
              + ".");
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }

      }
    });
    jcaItem = new JMenuItem("JCA - Journal Co-Citation Analysis");
    jcaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(jcaItem)) {
          ANALYSIS = "JCA";
          networkType.jca = true;
          JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS
              + ".");
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
        }

      }
    });

    burstOutItem = new JMenuItem("Burst Detection (out)");
    burstOutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        burstOut();
      }
    });
    burstInItem = new JMenuItem("Import Burst Terms");
    burstInItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent b01) {
        burstTermImport();
      }

    });

    csv2gmlItem = new JMenuItem("CSV2GML");
    csv2gmlItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GraphML x = new GraphML();
      }
    });
    
    quickstartDemoItem = new JMenuItem("Science Foresights");
    quickstartDemoItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        quickstart cs = new quickstart();
      }

    });

    wosDemoItem = new JMenuItem("Anasazi ()");
    wosDemoItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        Download download = new Download();
        File dir = download.getDir();
        String location = dir.getAbsolutePath();
        // Cuts the last two characters off the download directory path before showing it as the
        // data directory. It then runs go for DCA directly on the event thread, with no worker.
        location = location.substring(0, location.length() - 2);
        gui.dirField.setText(location);
        gui.resetGUI();
        try {
          go("DCA");

        } catch (Error error) {
          if (debug) {
            error.printStackTrace();
          }
        }
      }
    });

    graphDemoItem = new JMenuItem("UMLS Hypertension 0+100");
    graphDemoItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        UMLSLoader sig = new UMLSLoader("hypertension100.txt", false);
      }
    });

    graphDemoItem2 = new JMenuItem("UMLS Hypertension 1+100");
    graphDemoItem2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        UMLSLoader sig = new UMLSLoader("hypertension100.txt", true);
      }
    });

    graphDemoItem3 = new JMenuItem("UMLS Diet 1+100");
    graphDemoItem3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent w) {
        UMLSLoader sig = new UMLSLoader("diet100.txt", true);
      }
    });

    solvenorHomepageItem = new JMenuItem("SolveNor Home");
    solvenorHomepageItem
        .setToolTipText("Open the SolveNor homepage in your default browser");
    solvenorHomepageItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String home = "http://solvenor.example/solvenor";
        BareBonesBrowserLaunch.openURL(home);
      }
    });

    solvenorWikiItem = new JMenuItem("SolveNor Wiki");
    solvenorWikiItem.setToolTipText("SolveNor Wiki Forum");
    solvenorWikiItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String url = "https://solvenor.example:8443/cswiki";
        BareBonesBrowserLaunch.openURL(url);
      }
    });

    glossaryItem = new JMenuItem("Glossary");
    glossaryItem.setToolTipText("Open a new window in your default browser");
    glossaryItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        String url = "http://solvenor.example/solvenor/help/glossary.html";
        BareBonesBrowserLaunch.openURL(url);
      }
    });

    tutorialVideoItem = new JMenuItem("Demo Video");
    tutorialVideoItem.setToolTipText("Open a short video in your default browser");
    tutorialVideoItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        BareBonesBrowserLaunch
            .openURL("http://solvenor.example/solvenor/videos/install/SolveNorInstall.htm");
      }
    });

    changelogItem = new JMenuItem("What's New");
    changelogItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new ChangeLog();
      }
    });

    faqItem = new JMenuItem("FAQ");
    faqItem.setToolTipText("Open the FAQ webpage in your default browser");
    faqItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        String url = "http://solvenor.example/solvenor/help/faq.html";
        BareBonesBrowserLaunch.openURL(url);
      }
    });

    exportKMLItem = new JMenuItem("Export KML");
    exportKMLItem.setToolTipText("Generate KML files viewable by Google Earth");
    if (!AffiliationReady) {
      exportKMLItem.setEnabled(AffiliationReady);
    }
    exportKMLItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Exports a copy of the current affiliation list as KML files into homePath.
        Affiliation.exportKML(homePath, new ArrayList<Affiliation>(affiliations));
      }
    });

    clearMarkersItem = new JMenuItem("Clear Markers");
    clearMarkersItem.setToolTipText("Clear Markers");
    if (!AffiliationReady) {
      clearMarkersItem.setEnabled(AffiliationReady);
    }
    clearMarkersItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Empties the affiliations and disables every marker item until the next go run enables
        // them again.
        affiliations.clear();
        AffiliationReady = false;
        geoMapItem.setEnabled(AffiliationReady);
        exportKMLItem.setEnabled(AffiliationReady);
        clearMarkersItem.setEnabled(AffiliationReady);
        markersMenu.setEnabled(AffiliationReady);
      }
    });

    aboutItem = new JMenuItem("About");
    aboutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        JOptionPane
            .showMessageDialog(
                gui,
                ""
                    + "SolveNor (c) 2003-2008 Jordan Lee. All rights reserved."
                    + "\n\nLatest Version:" + "\n     http://solvenor.example/solvenor"
                    + "\n\nVersion: " + version + "\nBuilt: " + buildDate
                    + "\nExpire: " + expireDateS + "\nRequires Java Runtime (JRE) 1.4, 1.5, or 1.6 (Recommended) "
                    + "\n\nReferences:"
                    + "\n  Lee, J. (2006) SolveNor II: Detecting and visualizing"
                    + "\n     emerging trends and transient patterns in scientific literature."
                    + "\n     Journal of the American Society for Information Science and"
                    + "\n     Technology, 57(3), 359-377."
                    + "\n  Lee, J. (2004) Searching for intellectual turning points:"
                    + "\n     Progressive Knowledge Domain Visualization. Proc. Nat. Acad. Sci., "
                    + "\n     101(Suppl.):5303-5310." + "\n\nAcknowledgements\n"
                    + "  * National Science Foundation Grant No. IIS-0612129\n"
                    + "  * DHS through the NorthEast Visualization and Analytics Center\n"
                    + "  * ISI\\ASIST Citation Research Grant (2002)\n" + "\n\n" + "");
      }
    });

    // ---------- Assemble the Menus -------------
    fileMenu.add(openLayoutItem);
    fileMenu.add(openSliceImageItem);
    fileMenu.addSeparator();
    fileMenu.add(openLogItem);
    fileMenu.addSeparator();
    fileMenu.add(saveItem);
    fileMenu.addSeparator();
    fileMenu.add(exitItem);

    projectMenu.add(newProjectItem);
    projectMenu.add(editProject);
    projectMenu.add(deleteProject);
    projectMenu.addSeparator();

    metricsMenu.add(metricsItem);

    dataMenu.add(preprocessItem);
    dataMenu.addSeparator();
    dataMenu.add(dataItem);
    dataMenu.addSeparator();
    dataMenu.add(xmlItem);
    dataMenu.add(dialogwebItem);

    networkMenu.add(importNetworksItem);
    networkMenu.addSeparator();
    networkMenu.add(networkItem);
    networkMenu.add(viewGraphMLItem);

    analyzeMenu.add(coauthorItem);
    analyzeMenu.addSeparator();
    analyzeMenu.add(acaItem);
    analyzeMenu.add(dcaItem);
    analyzeMenu.add(jcaItem);

    textMenu.add(idfItem);

    textMenu.add(summarizationItem);
    textMenu.add(topicTreeItem);
    textMenu.addSeparator();
    textMenu.add(wordListItem);

    markersMenu.add(exportKMLItem);
    markersMenu.add(clearMarkersItem);
    geospatialMenu.add(GoogleEarthItem);

    geospatialMenu.add(geoEncodingItem);
    geospatialMenu.add(geoMapItem);
    geospatialMenu.add(markersMenu);

    demoMenu.add(csv2gmlItem);
    demoMenu.add(quickstartDemoItem);

    preferencesMenu.add(vizItem);
    preferencesMenu.addSeparator();
    preferencesMenu.add(chineseEncodingItem);

    helpMenu.add(solvenorHomepageItem);
    helpMenu.add(solvenorWikiItem);
    helpMenu.add(glossaryItem);
    helpMenu.add(tutorialVideoItem);
    helpMenu.add(faqItem);

    helpMenu.add(changelogItem);
    helpMenu.add(aboutItem);

    menubar = new JMenuBar();

    menubar.add(fileMenu);
    menubar.add(dataMenu); // importing: data format conversion.
    menubar.add(projectMenu);
    menubar.add(metricsMenu);
    menubar.add(textMenu);
    menubar.add(networkMenu);
    menubar.add(analyzeMenu); // network models.

    menubar.add(geospatialMenu);
    menubar.add(demoMenu);
    menubar.add(preferencesMenu);
    menubar.add(helpMenu);

    setJMenuBar(menubar);

    // The GUI panel is built after the menus. Menu listeners use gui only when they are clicked,
    // so it does not have to exist when they are created.
    gui = new GUI();
    project = gui.getProjects();
    // Changes in the project box go to SolveNorItemListener, which receives this frame.
    gui.getProjects().projectBox.addItemListener(new SolveNorItemListener(this));

    gui.setVersion(version);

    // These buttons share this frame's actionPerformed, which tells them apart by event source.
    gui.browseButton.addActionListener(this);
    gui.goButton.addActionListener(this);
    gui.infovisDemo.addActionListener(this);
    gui.superstringDemo.addActionListener(this);
    gui.stopButton.addActionListener(this);
    gui.resetButton.addActionListener(this);

    // Each model radio button sets ANALYSIS and its own flag when selected, and clears only its
    // own flag when deselected. It then asks the GUI to refresh the buttons from the flags.
    gui.acaRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "ACA";
          networkType.aca = true;
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.aca = false;
        }
        gui.updateRBs(networkType);
      }
    });

    gui.dcaRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "DCA";
          networkType.dca = true;
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.dca = false;
        }
        gui.updateRBs(networkType);
      }
    });

    gui.jcaRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "JCA";
          networkType.jca = true;
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.jca = false;
        }
        gui.updateRBs(networkType);
      }
    });

    gui.coaRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "COA";
          networkType.coa = true;
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.coa = false;
        }
        gui.updateRBs(networkType);
      }
    });

    gui.wcRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "Subject Categories";
          networkType.wc = true;
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.wc = false;
        }
        gui.updateRBs(networkType);
      }
    });
    
    gui.countryRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "Collaborating Countries";
          networkType.country = true;
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.country = false;
        }
        gui.updateRBs(networkType);
      }
    });    

    // Selecting the term model also selects burst detection and enables the burst button and the
    // four word-field checkboxes.
    gui.termRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "COT";
          networkType.cot = true;

          gui.burstRB.setSelected(true);
          gui.burstButton.setEnabled(true);
          gui.wordsABCHKBX.setEnabled(true);
          gui.wordsDECHKBX.setEnabled(true);
          gui.wordsIDCHKBX.setEnabled(true);
          gui.wordsTICHKBX.setEnabled(true);          
          
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.cot = false;
        }
        gui.updateRBs(networkType);
      }
    });

    gui.descRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "CO-DESC";
          networkType.desc = true;
          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.desc = false;
        }
        gui.updateRBs(networkType);
      }
    });

    gui.orgRB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          ANALYSIS = "ORG";
          networkType.org = true;

          setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);

        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          networkType.org = false;
        }
        gui.updateRBs(networkType);
      }
    });

    // Work runs on the event thread through invokeLater, under a wait cursor. The user picks noun
    // phrases, which go to POS2burst reading the cached phrase files, or plain text, which goes to
    // WOS2burst scanning the raw download files. A negative count means the input files were
    // missing.
    gui.burstButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            double w = Double.parseDouble(gui.burstWeightField.getText());
            w = 0.0;
            int bursts = 0;
            Object[] options = { "noun phrases", "plain text" };
            int n = JOptionPane
                .showOptionDialog(
                    null,
                    "Two types of candidate terms are available. \nNoun phrases are identified with part-of-speech tagging.\nPlain text terms are identified by a sliding-window term selector.\nWhich source would you use?",
                    "Choose Sources of Candidate Terms", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // YES_OPTION is index 0, the noun-phrase choice. Closing the dialog returns a negative
            // value and falls through to plain text.
            if (n == JOptionPane.YES_OPTION) {
              bursts = POS2burst(w);
            } else {
              bursts = WOS2burst(w);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (bursts >= 0) {
              gui.statusArea.append(bursts + " burst terms detected.\n");
            } else {
              gui.statusArea
                  .append("Unable to generate burst terms. Please make sure that the project configurations are up to date and try again.\n");
            }
          }
        });
      }
    });

    // initialize memory indicators
    gui.totalMemField.setText(String.valueOf(r.totalMemory() / 1000));
    // Used memory as a whole percentage of the current heap. For example, 200 MB in total with 50
    // MB free gives 75. clearMemory computes the same figure.
    long m = (100 * (r.totalMemory() - r.freeMemory()) / r.totalMemory());
    gui.usedMemField.setText(String.valueOf(m));

    // When main has loaded a config, its HOME value becomes the data directory and go is enabled.
    if (config != null) {
      dataPath = config.getValue("HOME");
      gui.dirField.setText(dataPath);
      gui.goButton.setEnabled(true);
      gui.goButton.setBackground(Color.green);
    }

    // Replaces the default signature with the one retrieved from homePath, which main set to the
    // user home, and pushes its values into the GUI.
    setSignature(signature.retrieve(homePath));
    gui.resetValues(signature);

    Container c = getContentPane();
    c.add(gui);
    int w = (int) getToolkit().getScreenSize().getWidth();
    int h = (int) getToolkit().getScreenSize().getHeight();

    // Screens at least 1024 pixels wide get a 1024x768 window. Narrower screens get the full
    // screen size after a warning.
    if (w >= 1024) {
      setSize(1024, 768);
    }
    if (w < 1024) {
      JOptionPane.showMessageDialog(null, "Your screen resolution is " + w + "x" + h
          + " pixels. The optimal setting: 1024 by 768 or higher.");
      setSize(w, h);
    }
    hideFunctions();
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setLocationRelativeTo(null);
  }

  /**
   * Dispatches the GUI panel's buttons by event source. Every branch falls through to clearMemory
   * at the end, so each press triggers a garbage collection and a memory display update.
   */
  public void actionPerformed(ActionEvent e) {
    // --------------------------Main Control (go) ----------------------------//
    if (e.getSource().equals(gui.goButton)) {

      // Paths are read fresh from the project fields on each go. A non-empty data path replaces
      // dir, while an empty one keeps the dir chosen earlier through browse or open.
      homePath = gui.projects.projectHomeField.getText();
      dataPath = gui.projects.dataHomeField.getText();

      if (dataPath.length() > 0) {
        dir = new File(dataPath);
      }

      // With no data path and no directory chosen earlier, the run cannot start.
      if (dir == null) {
        JOptionPane
            .showMessageDialog(
                null,
                "The current project is not configured properly. Please create or edit the project and try again.");
        return;
      }
      gui.goButton.setBackground(gui.backgroundColor);
      // The year range, slice length and tally mode are copied into GUI fields on the event thread
      // before the worker starts, so go reads the values captured at the moment of the click.
      gui.minYear = gui.ts.getSelectedMinYear();
      gui.maxYear = gui.ts.getSelectedMaxYear();
      gui.sliceLength = gui.ts.getSliceYear();
      gui.tallyBySlice = gui.linkPanel.getTallyBySlice();
      gui.tallyByRange = !gui.tallyBySlice;

      // run the analysis in a background worker
      worker = new SwingWorker() {
        // go runs off the event thread. A NullPointerException is printed, Errors are swallowed
        // unless debug is set, and the stop button is enabled only while construct runs.
        public Object construct() {
          gui.stopButton.setEnabled(true);
          try {
            go(ANALYSIS);
          } catch (NullPointerException e) {
            e.printStackTrace();
          } catch (Error e) {
            if (debug) {
              e.printStackTrace();
            }
          }
          gui.stopButton.setEnabled(false);
          return null;
        }
      };
      worker.start();

    }
    // --------------------------End Main Control (go)
    // ----------------------------//

    // Other Operations.
    if (e.getSource().equals(gui.browseButton)) {
      // The chooser starts at dataPath. A chosen directory also enables the burst button.
      dir = opendir(dataPath);
      if (dir != null) {
        gui.goButton.setEnabled(true);
        gui.goButton.setBackground(Color.green);
        gui.burstButton.setEnabled(true);
      }
    }

    if (e.getSource().equals(gui.stopButton)) {
      stop();
      System.err.println("\n*** Process terminating ... ***\n");
      gui.stopButton.setEnabled(false);
    }

    if (e.getSource().equals(gui.resetButton)) {
      gui.resetAllValues(); // set the default values
      gui.resetGUI(); // update GUI: time slice panels; project info.
    }

    if (e.getSource().equals(gui.infovisDemo)) {

      // Loads demo values and requires a fixed demo folder on drive C. Without that folder, dir is
      // cleared and nothing runs.
      gui.setInfoVisValues();

      dir = new File("C:" + File.separator + "temp" + File.separator + "SolveNorDemo"
          + File.separator + "WOS");
      if (!dir.exists()) {
        JOptionPane.showMessageDialog(this, dir + "does not exist.");
        dir = null;
        return;
      }
      gui.dirField.setText(dir.getAbsolutePath());
      // This worker is a local variable, so stop cannot interrupt it.
      SwingWorker worker = new SwingWorker() {
        public Object construct() {

          try {
            go(ANALYSIS);
          } catch (Error error) {
            if (debug) {
              error.printStackTrace();
            }
          }
          return null;
        }
      };

      worker.start();

    }
    clearMemory();

  }

  /**
   * The main process ....
   * 
   * @param ANALYSIS the network modeling method.
   * @throws Error
   */
  public void go(String ANALYSIS) throws Error
  {

    // The selected tab decides where the data and project paths come from. Tab 0 uses the current
    // project and its config, tab 1 builds a PubMed project from the PubMed fields, and tab 2 runs
    // or reuses a CiteSeer search. Everything after that is shared: slicing, thresholds, per-slice
    // processing, merging and display.
    int selectedTab = gui.getSelectedTabIndex();

    // ------- WOS tab --------\\
    if (selectedTab == 0) {
      gui.reportArea.append("Network modeling starts at " + new Date() + ".\n");
      // The GUI parameters are exported before the project's stored signature replaces the static
      // field below.
      signature.export(gui);
      info = gui.getCurrentProjectInfo();
      if (info != null) {
        homePath = info.getProjectHomePath();
        // The config is read again from the project home, replacing the one main read from the
        // user home.
        config = new Config(homePath);
        if (info.getLanguage().equals("Chinese")) {
          // A Chinese project switches openfiles to the GB2312 encoding.
          ChineseEncoding = true;
        }
        signature = info.getSignature();
      }

      if (config != null) {

        // Each switch is enabled by the value on, compared case-insensitively.
        String configValue = config.getValue("ExportSpace");
        if (configValue != null && configValue.toLowerCase().equals("on")) {
          ExportSpace = true;
        }
        configValue = config.getValue("ExportAbstract");
        if (configValue != null && configValue.toLowerCase().equals("on")) {
          ExportAbstract = true;
        }
        configValue = config.getValue("ExclusionList");

        if (configValue != null && configValue.toLowerCase().equals("on")) {
          Exclusion = true;
          // Reads the exclusion file named from the project home field. Each whole line goes into
          // exclusionSet, and the text before its first comma is recorded in the signature; a line
          // "X, 2001, J, V1, P1" records "X;".
          File f = new File(gui.projects.projectHomeField.getText() + File.separator
              + "solvenor.exclusion");
          try {
            if (f.exists()) {
              BufferedReader br = new BufferedReader(new FileReader(f));
              String line = null;
              StringBuffer buf = new StringBuffer();
              while ((line = br.readLine()) != null) {
                exclusionSet.add(line);
                buf.append(line.substring(0, line.indexOf(",")) + ";");
              }
              br.close();
              signature.addExcluded(buf.toString());
            }
          } catch (IOException ioe) {
            // do nothing.
          } catch (StringIndexOutOfBoundsException indexof) {
            // lines without a comma end the reading
          }

        }

        // BurstWeight must parse as a double. A malformed value throws NumberFormatException out
        // of go.
        configValue = config.getValue("BurstWeight");
        if (configValue != null) {
          minBurstWeight = Double.parseDouble(configValue);
        }

        configValue = config.getValue("AliasList");
        if (configValue != null && configValue.toLowerCase().equals("on")) {
          Exclusion = true;
          // Alias lines are preferred#variant, and lines without # are skipped. A later line for
          // the same variant overwrites an earlier one. For example, "A, 2000, J, V1, P1#A., 2000,
          // J, V1, P1" sends the second key to the first. This switch also sets Exclusion.
          File f = new File(homePath + File.separator + "solvenor.alias");
          try {
            if (f.exists()) {
              BufferedReader br = new BufferedReader(new FileReader(f));
              String line = null;
              while ((line = br.readLine()) != null) {
                String[] alias = line.split("#");
                if (alias.length < 2) {
                  continue;
                }
                aliasMap.put(alias[1], alias[0]);
              }
              br.close();

              if (signature != null) {
                signature.aliasMap = aliasMap;
              }
            }
          } catch (IOException ioe) {
            // do nothing
          }
        }
        
        /**
         * Min and max number of words for noun phrases
         */
        configValue = config.getValue("NounPhraseWordsMin");
        if (configValue != null) {
          NounPhraseWordsMin = Integer.parseInt(configValue);
        } else {
          NounPhraseWordsMin = 2;
        }
        
        configValue = config.getValue("NounPhraseWordsMax");
        if (configValue != null) {
          NounPhraseWordsMax = Integer.parseInt(configValue);
        } else {
          NounPhraseWordsMax = 4;
        }        
        
        configValue = config.getValue("SaveMergedSliceFiles");
        if (configValue != null) {
          if (configValue.toLowerCase().equals("on")) {
            SaveMergedSliceFiles = true;
          } else {
            SaveMergedSliceFiles = false;
          }
        } else {
          SaveMergedSliceFiles = false;
        }
      }

      // When the button handler left no directory, the project's data home is used, and it must
      // exist.
      if (dir == null) {
        dir = gui.projects.getCurrentInfo().getDataHome();

        if (!dir.exists()) {
          JOptionPane.showMessageDialog(this, dir + "does not exist.");
          dir = null;
          return;
        }
      }

      dataPath = dir.getAbsolutePath();

      // The signature takes the GUI values, the version and the data path, and is saved before
      // slicing, so the parameters reach disk even if the run fails later.
      if (signature != null) {
        signature.getValues(gui);
        signature.setVersion(version);
        signature.setDataHomePath(dataPath);
        signature.save(homePath);

        project.setSignature(signature);
        project.save();
      }
    }

    // ------- PubMed tab --------\\
    if (selectedTab == 1) {
      // Creates a project titled PubMed from the PubMed tab's paths and year settings, registers
      // it and makes it current. dir follows the new dataPath.
      dataPath = gui.getPubMedDataPath();
      homePath = gui.getPubMedHomePath();

      // create project
      Project p = new Project();
      p.setTitle("PubMed");
      p.setProjectHome(new File(homePath));
      p.setDataHome(new File(dataPath));
      p.getSignature().setBegin(gui.minYear);
      p.getSignature().setEnd(gui.maxYear);
      p.getSignature().setSlicelength(gui.sliceLength);

      gui.setCurrentProjectInfo(p);
      project = gui.getProjects();
      project.addProjectInfo(p);
      project.setDataDirectoryPath(dataPath);
      project.setProjectDirectoryPath(homePath);
      gui.setProjects(project);
      dir = new File(dataPath);
    }
    clearMemory();

    // ------- CiteSeer tab --------\\
    if (selectedTab == 2) {
      // With tab 2 selected neither branch above ran, so dataPath is still the value set by the go
      // button handler.
      File download = new File(dataPath + File.separator+ "download.txt");
      
      /**
       * We have to guarantee that download file is renewed.
       */
      
      int choice = -1;
      boolean doSearch = true;
      
      if (download.exists()) {
        Object[] options = { "New Search", "Use Existing Data", "Cancel" };
        // Option indices are 0 for a new search, 1 to reuse data and 2 to cancel. Closing the
        // dialog returns a negative value and behaves like a new search.
        choice = JOptionPane
            .showOptionDialog(
                null,
                "Previous search data is still available. How would you like to proceed?",
                "CiteSeer Options", JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        if (choice == 2) {
          return;
        } else if (choice == 1) {
          doSearch = false;
        }
      }
      
      if (doSearch) {
        if (download.exists()) {
          if (!download.delete()) {
            JOptionPane.showMessageDialog(null, "Failed to remove the existing 'download.txt' file.Delete the file and try again.");
          }
        }
        
        // The search runs on its own thread, but go waits on join, so dataPath is taken from the
        // project only after the search ends.
        SearchPanel csSearch = new SearchPanel(info, true);
        Thread t = new Thread(csSearch);
        t.start();
        try {
          t.join();
        } catch (InterruptedException e) {
          // do nothing
        }
        
        dataPath = info.getDataHomePath();
      }
    }

    // The slices have to exist before anything below, because tz and every per-slice array come
    // from intervals.
    split(gui.getMinYear(), gui.getMaxYear(), gui.sliceLength);

    String str = "\nPlease wait while SolveNor imports files and builds networks.\nThe process may take several minutes to complete.\n\n"
        + gui.sliceLength
        + "-year slices "
        + "\tcriteria\tspace\tnodes\tlinks\n"
        + "\nPruning configuration:\n";
    gui.statusArea.append(str);

    if (gui.pruneWithPF) {
      gui.reportArea.append("Algorithm: Pathfinder");
    }
    if (gui.pruneWithMST) {
      gui.reportArea.append("Algorithm: Minimum Spanning Tree");
    }

    gui.reportArea.append("\nPruning sliced networks: " + gui.pruneSlice);
    gui.reportArea.append("\nPruning merged network: " + gui.pruneMerged + "\n\n");

    // Burst terms are read from the project home only when the manager holds none, after its range
    // is set to the selected years.
    if (gui.burstDetection && dir != null) {
      if ((burstMan.burstWords == null) || (burstMan.burstWords.size() == 0)) {
        burstMan.setBurstMin(gui.getMinYear());
        burstMan.setBurstMax(gui.getMaxYear());
        Burst.burstTermsReader(homePath, burstMan);
      }
      int bsize = burstMan.burstWords.size();
      if (bsize > 0) {
        gui.reportArea.append("Burst terms within range (weight threshold " + minBurstWeight
            + "): " + bsize + "\n\n");
      }

    }
    gui.reportArea.append("Slice\tFilename\t\tRec in file\tRec in slice\n");

    // tz is the slice count. The arrays below are sized tz, or tz + 1 where the merged network
    // needs a slot.
    int tz = intervals.size();
    
    // Initialize filtering variables
    String selection_mode = gui.getNodeSectionMode();
    // The mode text picks one of three exclusive filters for countCitations. Any text other than
    // the two top-N labels means threshold selection.
    if (selection_mode.equals("Top N per slice")) {
      selectTopN = true;
      selectTopNpct = false;
      selectByThreshold = false;
      topN = gui.getTopN();
    } else if (selection_mode.equals("Top N% per slice")) {
      selectTopN = false;
      selectTopNpct = true;
      selectByThreshold = false;
      topNpct = gui.getTopNpct();
      topNpctCap = gui.getTopNpctCap();
    } else {
      selectTopN = false;
      selectTopNpct = false;
      selectByThreshold = true;
    }
    
    threshold_c = new int[tz + 1];
    threshold_cc = new int[tz + 1];
    threshold_ccv = new float[tz + 1];

    // pp is half the slice count, rounded up. It splits the slices into an early part interpolated
    // from the first to the second GUI value and a late part interpolated from the second to the
    // third.
    int pp = (int) Math.ceil(tz / 2.0d);

    // fc, fcc and fccv each hold three GUI values, for the first, middle and last slices. fccv is
    // in percent and is scaled by 0.01 below.
    double e1 = gui.fc[0];
    double e2 = gui.fc[1];
    double e3 = gui.fc[2];

    double ee1 = gui.fcc[0];
    double ee2 = gui.fcc[1];
    double ee3 = gui.fcc[2];

    double eev1 = (float) (gui.fccv[0] * 1);
    double eev2 = (float) (gui.fccv[1] * 1);
    double eev3 = (float) (gui.fccv[2] * 1);

    // A missing signature is replaced so that the thresholds and years can still be saved with the
    // project.
    if (signature == null) {
      signature = new Signature();
    }
    signature.setFc(gui.fc);
    signature.setFcc(gui.fcc);
    signature.setFccv(gui.fccv);
    signature.setBegin(gui.minYear);
    signature.setEnd(gui.maxYear);
    signature.setSlicelength(gui.sliceLength);
    signature.save(homePath);
    project.setSignature(signature);
    project.save();

    double k = 1.3; // space between the first two pp slices v.s. the rest.
    boolean PNAS_run = false; // for long-term horizons, such as PNAS

    if (PNAS_run) {
      pp = (int) Math.ceil(tz / 3.0d);
      for (int i = 0; i < tz + 1; i++) {
        if (i <= pp) {
          threshold_c[i] = 3;
          threshold_cc[i] = 1;
          threshold_ccv[i] = (float) 0.15;
        }
        if (i >= pp && i < pp * 2) {
          threshold_c[i] = 10;
          threshold_cc[i] = 5;
          threshold_ccv[i] = (float) 0.15;
        }
        if (i >= pp * 2) {
          threshold_c[i] = 15;
          threshold_cc[i] = 10;
          threshold_ccv[i] = (float) 0.15;
        }
        if (i == tz) {
          threshold_c[i] = 10;
          threshold_cc[i] = 5;
          threshold_ccv[i] = (float) 0.15;
        }
      }
    } else {
      // Linear interpolation per slice. With tz = 6, pp = 3 and fc = {2, 4, 3}, slices 0 to 3 get
      // (int)(2*i/3 + 2) = 2, 2, 3, 4, and slice 4 gets (int)(-2 + 4 + 1.5) = 3. After the loop,
      // slice 5 is set to fc[2] = 3 and merged index 6 to fc[1] = 4. Casts truncate toward zero.
      for (int i = 0; i < tz - 1; i++) {
        if (i <= pp) {
          threshold_c[i] = (int) (((e2 - e1) * i / pp) + e1);
          threshold_cc[i] = (int) (((ee2 - ee1) * i / pp) + ee1);
          threshold_ccv[i] = (float) (0.01 * (((eev2 - eev1) * i / pp) + eev1));
        }
        if (i > pp) {
          threshold_c[i] = (int) (((e3 - e2) * i / (tz - pp - 1)) + e2 - (pp * (e3 - e2)
              / (tz - pp - 1)));
          threshold_cc[i] = (int) (((ee3 - ee2) * i / (tz - pp - 1)) + ee2 - (pp * (ee3 - ee2)
              / (tz - pp - 1)));
          threshold_ccv[i] = (float) (0.01 * (((eev3 - eev2) * i / (tz - pp - 1)) + eev2 - (pp * (eev3 - eev2)
              / (tz - pp - 1))));
        }

        // With fewer than three slices, the GUI values are copied directly for the slices this
        // loop reaches.
        if (tz < 3) {
          if (i < tz) {
            threshold_c[i] = gui.fc[i];
            threshold_cc[i] = gui.fcc[i];
            threshold_ccv[i] = (float) (gui.fccv[i] * 0.01);
          }
          if (i == tz) {
            threshold_c[i] = gui.fc[0];
            threshold_cc[i] = gui.fcc[0];
            threshold_ccv[i] = (float) (gui.fccv[0] * 0.01);
          }
        }
      }

      // tz-1: the last slice uses the third threshold.
      threshold_c[tz - 1] = gui.fc[2];
      threshold_cc[tz - 1] = gui.fcc[2];
      threshold_ccv[tz - 1] = (float) (gui.fccv[2] * 0.01);

      // tz: for the merged network
      threshold_c[tz] = gui.fc[1];
      threshold_cc[tz] = gui.fcc[1];
      threshold_ccv[tz] = (float) (gui.fccv[1] * 0.01);
    }

    if (gui.tallyBySlice) {
      tag = "tallyBySlice";
    } else {
      tag = "tallyByRange";
    }

    // Testing fixed thresholds.
    boolean fixed_threshold = false;
    if (fixed_threshold) {
      threshold_c[0] = 1;
      threshold_cc[0] = 1;

      threshold_c[1] = 1;
      threshold_cc[1] = 1;

      threshold_c[2] = 1;
      threshold_cc[2] = 1;

      threshold_c[3] = 2;
      threshold_cc[3] = 1;

      threshold_c[4] = 5;
      threshold_cc[4] = 3;

      threshold_c[5] = 5;
      threshold_cc[5] = 3;

      threshold_c[6] = 3; // merged
      threshold_cc[6] = 1;
    }

    // The per-run arrays are allocated again here, so results of a previous run are dropped. sp,
    // pf and threads get the extra merged slot.
    sp = new Spring[tz + 1];
    pf = new Pathfinder[tz + 1]; // enable multithreading pathfinder
    threads = new Thread[tz + 1];

    ccmat = new SparseDoubleMatrix2D[tz];

    nets = new CitationNetwork[tz];

    ccsize = new int[tz];

    topCited = new Vector[tz];

    tops = new Article[tz][];
    citations = new float[tz][];
    space = new Map[tz];
    links = new HashSet[tz];

    // Timer: counting how long this processing takes.
    long startTime = System.currentTimeMillis();
    int[] status = new int[tz];

    // From here on, homePath and dataPath follow the GUI's project fields.
    homePath = gui.projects.projectHomeField.getText();
    dataPath = gui.projects.dataHomeField.getText();

    // Paper: the citing papers linked by bibliographic coupling, pruned and shown on their own.
    if (gui.paperRB.isSelected()) {
      // Bibliographic coupling is a separate path. The pruning code is 1 for MST, 2 for Pathfinder
      // and 0 for none, with MST chosen when both are selected. go ends right after.
      new BibliographicCoupling(homePath, dataPath, gui.getTopN(),
          gui.pruneWithMST ? 1 : gui.pruneWithPF ? 2 : 0, gui.pruneSlice);
      return;
    }

    this.DataFileNameValid = true;
    // ---------Process files by slices.
    for (int i = 0; i < tz; i++) {
      // Slices are processed in order on this worker thread; only Pathfinder pruning may continue
      // on its own threads. A reset request or missing data files end the run early.
      if (gui.isResetRequested()) {
        JOptionPane.showMessageDialog(null, "Process terminating.");
        return;
      }
      gui.reportArea.append(intervals.get(i).toString());
      
      process(i, dir, gui.pruneSlice);
      
      /*
       * Check for file names
       */
      if (!this.DataFileNameValid) {
        gui.reportArea.setText("");
        gui.statusArea.setText("");
        this.DataFileNameValid = true;
        return;
      }      
      
      if (threads[i] != null && threads[i].isAlive()) {
        status[i] = 0;

        if (debug) {
          System.err.println("\nAlive Thread: #" + threads[i].getName());
        }
      } else {
        status[i] = 1;
      }
    }

    // Enabling the interactive map items.
    AffiliationReady = true;
    // The map and KML items are enabled once every slice was read, since affiliations now holds
    // the last slice's data.
    geoMapItem.setEnabled(AffiliationReady);
    markersMenu.setEnabled(AffiliationReady);
    exportKMLItem.setEnabled(AffiliationReady);
    clearMarkersItem.setEnabled(AffiliationReady);

    if (ExportSpace) {
      // When ExportSpace is on, the whole per-slice space array is serialized into the project
      // home.
      export(space);
    }

    clearMemory();

    // Let's load all results into each object.
    synchronized (this) {
      // The outer while runs once, because the inner loop adds one per slice and finished reaches
      // tz after the first pass. Each live Pathfinder thread is joined before its output replaces
      // ccmat for that slice.
      int finished = 0;
      while (finished < tz) {
        for (int i = 0; i < tz; i++) {

          if (threads[i] != null && threads[i].isAlive()) {
            try {
              threads[i].join();
              System.err.println("Thread #" + threads[i].getName() + " completed.");
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }

          if (pf[i] != null) {
            ccmat[i] = pf[i].getOutput();
          }
          finished++;
        }
      }
    }

    ArrayList<String>[] labels = new ArrayList[tz];

    // We need networks for both pruning and nonpruning.
    Article a = null;

    // Labels list the keys of topCited in order, matching the matrix indices, so node i of each
    // CitationNetwork is tops[slice][i].
    for (int slice = 0; slice < tz; slice++) {
      labels[slice] = new ArrayList<String>();
      for (int i = 0; i < topCited[slice].size(); i++) {
        a = topCited[slice].elementAt(i);
        labels[slice].add(a.getKey());
      }
      nets[slice] = new CitationNetwork(ccmat[slice], labels[slice], tops[slice]);
    }

    // Large intermediates are released before the display phase, while nets and tops still hold
    // what the views need.
    ccmat = null; // cocitation strength matrices
    labels = null;
    links = null;
    clearMemory();

    long stopTime = System.currentTimeMillis();
    long runTime = stopTime - startTime;

    gui.reportArea.append("\nRun time: " + runTime + " milliseconds.\n");

    // /////////////////// prune and visualize the slices ///////////
    patch();
    
    // When showSlices is on, each slice with selected nodes opens its own Spring window. A null
    // tops entry shows a message instead, and an empty array is skipped silently.
    for (int i = 0; i < tz; i++) {
      if (gui.showSlices) {
        if (tops[i] != null) {
          if (tops[i].length > 0) {
            // With parallel pruning, the network was built from ccmat before the copy held the
            // pruned result. The Pathfinder output, if a Pathfinder ran, is applied again here.
            if (parallel && gui.pruneSlice && pf[i] != null) {
              nets[i].setMat(pf[i].getOutput());
            }
            sp[i] = new Spring(
              info, 
              signature, 
              gui.selectedRepository,
              gui.labelKeyTermsOnly, 
              gui.layoutTimeZone, 
              gui.scale, i, 
              intervals, 
              ccsize[i], 
              nets[i], 
              citations[i],
              threshold_ccv[i], 
              tops[i], 
              timed, 
              tz, false);
            sp[i].start();
            sp[i].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
          }
        } else {
          JOptionPane.showMessageDialog(this,
              "No qualified nodes to show. Try again with lower thresholds!");
        }
      }
    }

    // //////////////////// build and prune the merged network ///////

    networks = new CitationNetworks(nets, intervals);
    // Make it undirected to save memory.
    networks.mergeNetworks(true);

    // The merged node and link counts go to the report before display.
    gui.reportArea.append("\nMerged network: Nodes=" + networks.getMergedNodes().size()
        + ", " + "Links=" + networks.getMergedLinks().size() + "\n");

    gui.reportArea.append("Exclusion List: " + exclusionSet.size() + "\n");

    // Move the pointer in the reportArea to the bottom of the document.
    gui.reportArea.setCaretPosition(gui.reportArea.getText().length());

    // mTopArticles is the merged node order. Its citation totals size the nodes, and
    // threshold_ccv[tz] filters the merged links.
    msize = networks.getMergedNodes().size();
    Article[] mTopArticles = networks.getMergedArticles(space);
    float[] merged_citations = Article.getTCs(mTopArticles);
    CitationNetwork mNet = networks.getMergedCitationNetwork(threshold_ccv[tz], mTopArticles);

    // Merged pruning runs in the foreground: the Pathfinder thread is started and joined at once.
    // When both algorithms are selected, MST runs on the Pathfinder result.
    if (gui.pruneMerged) {
      if (gui.pruneWithPF) {
        pf[tz] = new Pathfinder(mNet.getMat(), false);
        threads[tz] = new Thread(threadGroup, pf[tz], String.valueOf(tz));
        threads[tz].start();

        if (threads[tz] != null && threads[tz].isAlive()) {
          try {
            threads[tz].join();
            System.err.println("Thread #" + threads[tz].getName() + " completed.");
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

        }

        if (pf[tz] != null) {
          mNet.setMat(pf[tz].getOutput());
        }
      }
      if (gui.pruneWithMST) {
        Kruskal kruskal = new Kruskal(mNet.getMat());
        mNet.setMat(kruskal.getMST());
      }
    }

    if (gui.showMergedSlices) {
      
      // The SliceImage bundles everything Spring needs for the merged view, so view01 can show it
      // again later from a .slice file.
      SliceImage image = new SliceImage(
        info,
        gui.selectedRepository, gui.labelKeyTermsOnly,
        gui.layoutTimeZone, gui.scale, intervals.size(), intervals, 
        msize, mNet, merged_citations,
        threshold_ccv[tz], mTopArticles, networks.getTimed());

      if (SaveMergedSliceFiles) {
        /**
         * saving merged.slice for future use.
         */
        try {
          // The file name includes the merged node count; a 250-node network is written as
          // merged250.slice.
          FileOutputStream out = new FileOutputStream(homePath + File.separator
              + "merged" + msize + ".slice");
          ObjectOutputStream s = new ObjectOutputStream(out);
          s.writeObject(image);
          s.flush();
          s.close();
          out.close();
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }

      // Compute burst for citations for the merged network.
      exportCitationBurstsDataSet(mTopArticles);

      // Display needs ShowViz and at least one merged node. Option 0 opens a Spring window and
      // option 1 writes GraphML. Any other choice, including closing the dialog, ends go without
      // the final status updates.
      if (ShowViz) {
        if (mTopArticles.length > 0) {
          patch();
          Object[] options = { "Visualize", "Visualize and Save (GraphML)", "Cancel" };
          int show = JOptionPane.showOptionDialog(this, "What's your choice?",
              "Your Options", JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
          if (show == 0) {
            msp = new Spring(
              info,
              signature, gui.selectedRepository, gui.labelKeyTermsOnly,
              gui.layoutTimeZone, gui.scale,  tz, intervals, msize, mNet, 
                    merged_citations, threshold_ccv[tz], mTopArticles, networks.getTimed(), tz, false);
            msp.start();
            msp.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
          } else if (show == 1) {
            JOptionPane
                .showMessageDialog(this,
                    "The network will be saved to the project directory of the current project.");
            try {
              // The writer gets the merged network, the timed matrix and the articles. An
              // UncheckedIOException carries the underlying I/O failure as its cause, which is
              // shown to the user.
              GraphMLWriter writer = new GraphMLWriter(signature,
                          mNet, networks.getTimed(), 
                          mTopArticles, gui.useNounPhrases, true, 500, intervals);
            } catch (UncheckedIOException x) {
              JOptionPane.showMessageDialog(this, "Failed to save the network: " + x.getCause().getMessage());
            }
          } else {
            return;
          }
          // Released only on the visualize and save paths.
          pf = null;
          space = null;
          clearMemory();
        } else {
          JOptionPane.showMessageDialog(this,
              "No qualified nodes to show. Try again with lower thresholds!");
        }
      }
    }

    gui.goButton.setBackground(Color.green);

    gui.reportArea.append("Network modeling ends at " + new Date() + ".\n");
  } // END go().

  /**
   * Writes the array of per-slice maps with Java serialization. I/O failures are swallowed, so a
   * missing file is the only sign of one.
   */
  private void export(Map[] space) {
    try {
      FileOutputStream out = new FileOutputStream(homePath + File.separator
          + "solvenor.space");
      ObjectOutputStream s = new ObjectOutputStream(out);
      s.writeObject(space);
      s.flush();
      s.close();
      out.close();
    } catch (IOException e) {
      // ignored
    }
  }

  /**
   * Writes an ARFF file with one row per article across all slices: local citation total,
   * publication year and formatted half-life. It computes each article's mean, median and
   * half-life first and puts the article back into its map.
   */
  private void export2(Map[] space) {
    String outfile = homePath + File.separator + "weka.arff";

    try {
      FileWriter fw = new FileWriter(new File(outfile));
      BufferedWriter bw = new BufferedWriter(fw);

      bw
          .write("@relation solvenor\n@attribute freq real\n@attribute py real\n@attribute halflife real\n@data\n");
      int tz = space.length;
      for (int i = 0; i < tz; i++) {

        Set s = space[i].keySet();
        Iterator it = s.iterator();
        while (it.hasNext()) {
          String key = (String) it.next();
          Article a = (Article) space[i].get(key);
          a.setMeanMedianHalfLife();
          space[i].put(key, a);

          Decimal halflife2 = new Decimal(a.getHalfLife2());
          Decimal mean2 = new Decimal(a.getMean2());
          Decimal median2 = new Decimal(a.getMedian2());

          bw.write(a.getTotalLocalCites() + "," + a.getPY() + "," + halflife2.formatted + "\n");
        }
      }
      bw.flush();
      fw.flush();
      bw.close();
      fw.close();
    } catch (IOException ioe) {
      // ignored
    }

  }

  /**
   * This is the process for each slice.
   * 
   * @param periodID The index of the slice
   * @param dir The directory where data files are located
   * @param pruneSlice whether to prune the slice network
   */
  public void process(int periodID, File dir, boolean pruneSlice) {
    // Runs one slice from start to end. It resets the counters, creates a sorted map for the
    // slice, reads the files into it, selects articles and weights their co-cited pairs into
    // ccmat. Pruning follows only when at least one link was kept.
    records = 0; // number of records in a particular data file.
    subtotal = 0;
    pairs = 0; // number of co-citation pairs

    id = 0; // a unique id
    space[periodID] = new TreeMap<String, Article>();

    // Do all these work in one process.
    openfiles(dir, periodID);
    if (!this.DataFileNameValid) {
      return;
    }
    // ccsize is zeroed here and then set by countCoCitations from the number of selected articles.
    countCitations(periodID);
    ccsize[periodID] = 0;
    countCoCitations(periodID);

    // pruning
    if (pairs > 0 && pruneSlice) {

      if (gui.pruneWithPF) {
        if (parallel) {

          // In parallel mode the Pathfinder reads ccmat[periodID] on its own thread. go collects
          // getOutput after joining, so ccmat is not replaced here.
          pf[periodID] = new Pathfinder(ccmat[periodID], false);
          threads[periodID] = new Thread(threadGroup, pf[periodID], String
              .valueOf(periodID));
          threads[periodID].start();
          if (debug) {
            System.err.println("Thread #" + threads[periodID].getName() + "...");
          }

        } else { // not currently used.
          Pathfinder pf0 = new Pathfinder(ccmat[periodID], false);
          Thread t = new Thread(pf0, String.valueOf(periodID));
          t.start();
          try {
            t.join();
            ccmat[periodID] = pf0.getOutput();
          } catch (InterruptedException e) {
          }
        }

      }

      // Kruskal replaces the slice matrix with its minimum spanning tree.
      if (gui.pruneWithMST) {
        Kruskal kruskal = new Kruskal(ccmat[periodID]);
        ccmat[periodID] = kruskal.getMST();
      }

    }
  }

  /**
   * Prints the names of the threads still active in the Pathfinder group.
   */
  public void listCurrentThreads() {
    int numThreads = threadGroup.activeCount();
    System.err.println(" Active  threads: " + numThreads);
    Thread[] listOfThreads = new Thread[numThreads];
    // Get the array of active thread references
    // in this threadgroup
    threadGroup.enumerate(listOfThreads);
    // Print thread names.
    for (int i = 0; i < numThreads; i++) {
      System.out.println("Thread #" + i + " = " + listOfThreads[i].getName());
    }
  }

  /**
   * Split the time period into a series of time intervals. One issue is that the ending time of
   * each period might be beyond the range, which should be corrected.
   * 
   * @param min the starting time in year
   * @param max the ending time in year
   * @param unit the length of each time slice, in years. May go beyond the range
   */
  public void split(int min, int max, int unit) {
    // A slice longer than the whole range ends the program after a message; for example, unit 5
    // for 2000 to 2003 exceeds 4.
    if (unit > ((max - min) + 1)) {
      JOptionPane.showMessageDialog(this, "The duration of each unit interval (" + unit
          + ") must be less than " + ((max - min) + 1) + ". Try again.");

      System.exit(1);
    }
    delta = unit - 1;

    // Critical: determine how many slices cover the time span from min to
    // max.
    int parts = (int) Math.ceil((max - min + 1.0) / unit);
    // Worked example: min 2000, max 2009 and unit 3 give parts = ceil(10/3) = 4 and the slices
    // 2000-2002, 2003-2005, 2006-2008 and 2009-2011, the last cut back to the maximum year. At i =
    // 4 the start, 2012, exceeds max and the loop stops.
    intervals = new ArrayList<Interval>();
    for (int i = 0; i <= parts; i++) {
      int m = min + i * (delta + 1);
      int n = min + i * (delta + 1) + delta;

      if (m > max) {
        break; // no longer create new intervals if the beginning is outside
        // the range
      }
      // The last end is set to gui.getMaxYear(), which equals max when go is the caller.
      if (n > max) {
        n = gui.getMaxYear();
      }

      intervals.add(new Interval(m, n));
    }
  }

  /**
   * password protection.
   * 
   * @param application the instance of the application.
   */
  public static void password(JFrame application) {
    // Shows a separate password frame that receives the application frame. This method does not
    // make the application frame visible.
    JFrame f = new JFrame("SolveNor Password");
    f.setLocation(300, 300);
    Password pwd = new Password(f, application, null);
    pwd.setOpaque(true);
    f.setContentPane(pwd);
    f.pack();
    f.setVisible(true);
    return;
  }

  /**
   * The entry point of this program.
   * 
   * @param args optional arguments.
   */
  public static void main(String[] args) {
    // main sets homePath to the user home, loads the config there and takes its HOME value as the
    // default data path, then parses the flags before any window exists.
    homePath = System.getProperty("user.home");

    ZipHandler handler = new ZipHandler();

    config = new Config(homePath);
    dataPath = config.getValue("HOME"); // default path.

    // default
    burstMan = new BurstManager();

    boolean IsLocal = false;
    // Flags are matched by prefix and carry their value directly: -b0.5 sets the burst weight to
    // 0.5 and -countryCN sets country to CN. -help only prints the usage and continues.
    if (args.length > 0) {
      for (int i = 0; i < args.length; i++) {

        String s = args[i];
        if (s.startsWith("-b") && args[i].length() > 2) {
          burstMan.setBurstWeight(Double.parseDouble(args[i].substring(2)));
        }
        if (s.startsWith("-w")) {
          burstMan.SingleWordDetection = true;
        }

        if (s.startsWith("-local")) {
          IsLocal = true;
        }

        if (s.startsWith("-unrestricted")) {
          IsRestricted = false;
        }

        if (s.startsWith("-country")) {
          country = args[i].substring("-country".length());
        }

        if (s.startsWith("-help")) {
          System.err
              .println("Usage:\t[-b{minimum burst weight}]\n\t[-country{country code, i.e. CN for China}]\n\t"
                  + "[-w](Single Word Detection)\n\t[-local]\n\t[-unrestricted]\n\t[-help]");
        }
      }
    }

    // For project management in the PNAS run.
    boolean PNAS_run = false;
    if (PNAS_run && IsLocal) {
      dataPath = "C:" + File.separator + "Documents and Settings" + File.separator
          + "Jordan" + File.separator + "RESEARCH DATA" + File.separator
          + "Superstring 1990-2002";
    }

    // Check the expiration date of this version.
    DateFormat df = DateFormat.getDateInstance();
    // The expiry strings are parsed with the default locale's date format. Past the first the
    // program exits, past the second it only warns, and a parse failure only prints a message.
    try {
      Date currentDate = new Date();
      if (currentDate.after(df.parse(expireDateS))) {
        JOptionPane.showMessageDialog(null,
            "This version of SolveNor expires on " + expireDateS
                + ". "
                + "\nPlease visit "
                + "\n   http://pages.solvenor.example/solvenor "
                + "\nfor further information.");
        System.exit(0);
      } else if (currentDate.after(df.parse(preExpire))) {
        JOptionPane.showMessageDialog(null,
            "This version of SolveNor expires on " + expireDateS
                + ". "
                + "\nFurther information is available at:"
                + "\n   http://pages.solvenor.example/solvenor "
                + "\nPress OK to continue.");
      }
    } catch (ParseException e) {
      System.err.println("Unable to parse " + expireDateS);
    }

    // The frame is built on the event thread with the static dataPath, burst manager and country
    // prepared above.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        SolveNor solveNor = new SolveNor(dataPath, burstMan, country);
        solveNor.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);        
        if (IsRestricted) {
          password(solveNor);
        } else {
          solveNor.setVisible(true);
        }
      }
    });
  } // end main().

  /**
   * 
   * @param Home the initial home path.
   * @return the selected directory, or null if the selection is canceled.
   */
  public File opendir(String Home) {
    // Directory-only chooser. Only the cancel result returns null; any other result takes the
    // selected file and also updates dataPath and the directory field.
    JFileChooser jfc = new JFileChooser(Home, new WindowsAltFileSystemView());

    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    int selection = jfc.showOpenDialog(this);
    if (selection == JFileChooser.CANCEL_OPTION) {
      JOptionPane.showMessageDialog(this, "File selection is canceled!");
      return null;
    }
    File dir = jfc.getSelectedFile();
    dataPath = dir.getPath();
    gui.dirField.setText(dataPath);
    return dir;
  }

  /**
   * Open a subset of files satisfying the time interval criterion residing the directory.
   * 
   * @param dir the directory.
   * @param periodID the index of the time slice to process.
   */
  public void openfiles(File dir, int periodID) {

    // determine the range of this time interval.
    Interval p = intervals.get(periodID);

    // Only files accepted by InputFilenameFilter are read. Finding none clears DataFileNameValid,
    // so process and go stop.
    File[] files = dir.listFiles(new InputFilenameFilter());

    if (files == null || files.length == 0) {
      DataFileNameValid = false;
      JOptionPane.showMessageDialog(null, 
        "No data files found. Check the following:\n" +
        " (1) the data directory in the current project is correctly specified\n" + 
        " (2) data files must be named as download*.txt, e.g. download_2008a.txt");
      return;
    }

    // Cp1252 is the default; GB2312 is used when Chinese encoding is on.
    String encoding = "Cp1252";
    if (ChineseEncoding) {
      encoding = "GB2312";
    }
    affiliations = new Vector<Affiliation>();

    int min = p.getBegin();
    int max = p.getEnd();
    int year = min;
    for (int i = 0; i < files.length; i++) {
      String filename = files[i].getName();
      // Files ending in unique.txt carry a year in characters 8 to 11 of their name and are read
      // only for the slice covering that year. Other files are read for every slice, and openfile
      // filters their records by year. An unparsable year keeps the previous value, which starts
      // at the slice's first year.
      if (filename.endsWith("unique.txt")) {
        try {
          year = Integer.parseInt(filename.substring(8, 12));
        } catch (Exception e) {
          System.err.println("SolveNor(2494):  Unexpected " + filename + ".");
        }
        if (min <= year && year <= max) {
          openfile(files[i], periodID, encoding);
        }
      } else {
        openfile(files[i], periodID, encoding);
      }
    } // for.

  } // public void openfiles().

  /**
   * Open an individual file.
   * 
   * @param f the target file.
   * @param periodID the unique identification of the time slice.
   * @param encoding the encoding used for the data files, chinese or english.
   */
  public void openfile(File f, int periodID, String encoding) {
    // the time interval of this slice
    Interval p = intervals.get(periodID);

    // Parses one tagged record file for a slice. Lines are handled by their two-letter tag, and
    // multi-line fields are read ahead in inner loops. Those loops leave the next tag in line for
    // the checks that follow, so the order of the checks matters. At each ER of an in-slice
    // record, the entries collected in crs become citee nodes keyed per model, and the citer is
    // stored in space[periodID].
    Stopwords stopwords = new Stopwords();

    Affiliation affiliation = null;

    FileWriter tagsOutWriter = null;
    BufferedWriter tagsOut = null;
    
    FileWriter  keysOutWriter = null;
    BufferedWriter  keysOut = null;
    
    
    FileReader tagsInReader = null;
    BufferedReader tagsIn = null;
    Map<String, String> taggedPhrases = new HashMap<String, String>();
    
    try {
      FileInputStream is = new FileInputStream(f);
      BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));

      String citerKey = "";
      String citeeKey = "";
      String AU = "", TI = "", SO = "", DE = "", ID = "", VL = "", PG = "", AB = "", UT = null;
      String NR = "";
      String TC = "-1";
      String AU2 = "";

      // Noun-phrase mode without burst detection uses two files in the project home named after
      // the data file. download_a.txt maps to the phrase cache download_a_pos.txt and to
      // keywords_download_a_pos.txt. The keywords file is written only when it did not exist
      // before.
      if (!gui.burstDetection && gui.useNounPhrases) {
        String filename = f.getName().replace(".txt", "_pos.txt");
        File taggedFile = new File(homePath + File.separator + filename);
        File keywordsFile = new File(homePath + File.separator + "keywords_" + filename);
        
        if (!keywordsFile.exists()) {
          keysOutWriter = new FileWriter(keywordsFile);
          keysOut = new BufferedWriter(keysOutWriter);
        }

        if (gui.wordsTI || gui.wordsAB) {
          // A non-empty cache is read in every slice. Records missing from it are tagged on the
          // fly and appended to it.
          if (taggedFile.exists() && taggedFile.length() > 0) {
          tagsInReader = new FileReader(taggedFile);
          tagsIn = new BufferedReader(tagsInReader);
            String trline = null;
            while ((trline = tagsIn.readLine()) != null) {
              String[] ps = trline.split("@");
              // Cache lines are citerKey@phrase,phrase. Lines without exactly one @ are skipped.
              if (ps.length == 2) {
                taggedPhrases.put(ps[0], ps[1]);
              }
            }
          tagsInReader.close();
          tagsIn.close();
          }
          // Opened in append mode, so newly tagged records are added to the cache read above.
          tagsOutWriter = new FileWriter(taggedFile, true);
          tagsOut = new BufferedWriter(tagsOutWriter);
        }
      }
      
      String line;

      int ct = 0;
      int py = 0;
      int cpy = 0; // cited py.
      // Collects the node labels of the current record from the fields the active models use. It
      // is cleared at each PT line.
      ArrayList<String> crs = new ArrayList<String>(); // cited references.
      StringBuffer termsbuf = new StringBuffer(); // title and abstract for lexical hypotheses

      StringBuffer keywordsBuf = new StringBuffer();

      StringBuffer c1Buf = new StringBuffer(); // a buffer storing concatenated C1 text

      while ((line = br.readLine()) != null) {

        // EF stops reading even if lines follow it. PT starts a record and clears the record's
        // collectors.
        if (line.startsWith("EF")) {
          break;
        }
        if (line.startsWith("PT ")) {
          crs.clear();
          termsbuf = new StringBuffer();
          keywordsBuf = new StringBuffer();
          DE = ID = AB = "";
          UT = null;
          continue;
        } // reset for a new record.
        // Blank lines and a few tags that are never used are dropped before single quotes are
        // removed from the line.
        if (line.trim().length() == 0) {
          continue;
        }
        if (line.startsWith("XD ")) {
          continue;
        }
        if (line.startsWith("LA English")) {
          continue;
        }
        if (line.startsWith("DT Article")) {
          continue;
        }
        if (line.startsWith("EM ")) {
          continue;
        }
        if (line.startsWith("RP ")) {
          continue;
        }
        if (line.startsWith("PD ")) {
          continue;
        }

        String tmpline = null;

        tmpline = line.replaceAll("\\'", "");
        line = tmpline;

        tmpline = null;

        // AU takes the first author, then reads every following line up to TI or AF as a coauthor.
        // Commas are removed, so a name stays one token when it is later split on commas.
        if (line.startsWith("AU ")) {
          AU = line.substring(3).replaceAll("\\,", "");

          if (networkType.coa) {
            crs.add(AU);
          }

          // get all coauthors listed on the following lines
          line = br.readLine();
          while (line != null &&
          // TI comes before AF
                  !line.startsWith("TI ") && !line.startsWith("AF ")) {
            AU2 = line.trim().replaceAll("\\,", "");
            if (networkType.coa) {
              crs.add(AU2);
            }

            line = br.readLine();
          }
        }

        // Only when titles are selected do the title and its continuation lines up to SO or SE go
        // into termsbuf. Otherwise the TI line passes on to the checks below untouched.
        if ((line.startsWith("TI ") && gui.wordsTI)) {
          TI = line.substring(3);
          termsbuf.append(TI); // initialization.
          line = br.readLine();
          while (line != null && !line.startsWith("SO ") && !line.startsWith("SE ")) {
            termsbuf.append(" " + line.trim().replaceAll("\\,", ""));
            line = br.readLine();
          }

        }
        if (line.startsWith("SO ")) {
          SO = line.substring(3);
        }

        /**
         * descriptors.
         */
        if (line.startsWith("DE ")) {
          // DE gathers descriptors until the next known tag. For the descriptor model, the text is
          // split on commas and semicolons into lower-case entries longer than three characters;
          // "DE Burst detection; citation analysis" gives "burst detection" and "citation
          // analysis".
          DE = line.substring(3);
          StringBuffer dsBuffer = new StringBuffer();
          if (networkType.desc) {
            dsBuffer.append(line);
          }

          if (gui.wordsDE) {
            keywordsBuf.append(" " + line.substring(3));
          }

          line = br.readLine();
          while (line != null && !line.startsWith("ID ")
              && !line.startsWith("AB ") && !line.startsWith("C1 ")
              && !line.startsWith("RP ") && !line.startsWith("EM ")
              && !line.startsWith("CR ") && !line.startsWith("NR ")
              && !line.startsWith("TC ")) {
            DE += " " + line.trim();
            if (networkType.desc) {
              dsBuffer.append(line);
            }

            if (gui.wordsDE) {
              keywordsBuf.append(" " + line.trim());
            }

            line = br.readLine();
          }

          String dslist = dsBuffer.toString().replaceAll("\\'", ""); // remove single quotes.

          if (dslist.length() > 3) {
            String[] ds = dslist.substring(3).toLowerCase().split("[,;]");
            for (String d : ds) {

              if (d.trim().length() > 3) {
                crs.add(d.trim().replaceAll(" : ", ":"));
              }

            }
          }

        }

        /**
         * keywords.
         */

        if (line.startsWith("ID ")) {
          ID = line.substring(3);
          StringBuffer idBuffer = new StringBuffer();

          // Identifiers are appended after any descriptors with a semicolon separator, so the
          // later split on semicolons keeps the two lists apart.
          if (gui.wordsID) {
            String pre = " ";
            if (keywordsBuf.length() > 0) {
              pre = "; ";
            }
            keywordsBuf.append(pre + line.substring(3));
          }

          if (networkType.desc) {
            idBuffer.append(line);
          }

          line = br.readLine();
          while (line != null && !line.startsWith("AB ") && !line.startsWith("C1 ")
              && !line.startsWith("RP ") && !line.startsWith("EM ")
              && !line.startsWith("CR ") && !line.startsWith("NR ")
              && !line.startsWith("TC ")) {
            ID += " " + line.trim();
            if (gui.wordsID) {
              keywordsBuf.append(" " + line.trim());
            }

            if (networkType.desc) {
              idBuffer.append(line);
            }
            line = br.readLine();
          }

          if (networkType.desc && idBuffer.length() > 3) {

            String[] ds = idBuffer.toString().substring(3).toLowerCase().split("[,;]");
            for (String d : ds) {

              if (d.trim().length() > 3) {
                crs.add(d.trim().replaceAll(" : ", ":"));
              }

            }
          }
        }

        // The abstract is read only when it is needed for terms or for export. Its continuation
        // lines run until an address, reference or count tag.
        if (line.startsWith("AB ") && (gui.wordsAB || ExportAbstract)) {
          StringBuffer abBuffer = new StringBuffer(line.substring(3));
          line = br.readLine();
          while (line != null && !line.startsWith("C1 ") && !line.startsWith("RP ")
              && !line.startsWith("EM ") && !line.startsWith("CR ")
              && !line.startsWith("NR ") && !line.startsWith("TC ")) {
            abBuffer.append(" " + line.trim());
            line = br.readLine();

          }
          if (gui.wordsAB) {
            // title and abstract are combined texts for term tokenization.
            termsbuf.append(" " + abBuffer);
          }
          if (ExportAbstract) {
            AB = abBuffer.toString();
          }
        }

        // addresses of the authors
        if (line.startsWith("C1 ")) {
          // C1 takes the first address line and at most one continuation line, reading one line
          // beyond that. The text feeds geo-encoding, country names and institution names.
          c1Buf.append(line.substring(3) + " ");

          line = br.readLine();
          if (line != null && !line.startsWith("RP ") && !line.startsWith("CR ")
              && !line.startsWith("NR ") && !line.startsWith("TC ")) {
            c1Buf.append(line.substring(3) + " ");
            line = br.readLine(); // go one line further.
          }

          String c1 = c1Buf.toString();
          c1Buf = new StringBuffer();

          if (c1.length() > 0) {

            if (GeoEncoding) {
              affiliation = new Affiliation(c1);
            }

            if (networkType.country) {
              C1Parser c1parser = new C1Parser(c1);
              ArrayList<String> countries = c1parser.getCountryNames();
              for (String c : countries) {
                crs.add(c);
              }
            }
            if (networkType.org) {
              C1Parser c1parser = new C1Parser(c1);
              ArrayList<String> entities = c1parser.getInstitutionsNames();
              for (String c : entities) {
                crs.add(c);
              }
            }
          }
        }

        // Cited references run from CR up to NR, one per line, upper-cased. They are kept only for
        // the citation models.
        if (line.startsWith("CR ") && (networkType.aca || networkType.dca || networkType.jca)) {
          crs.add(line.substring(3).toUpperCase());
          line = br.readLine();
          while (line != null && !line.startsWith("NR ")) {
            crs.add(line.substring(3).toUpperCase());
            line = br.readLine();
          }
          
        }

        if (line.startsWith("NR ")) {
          NR = line.substring(3);
        }
        // TC stands for citations received
        if (line.startsWith("TC ")) {
          TC = line.substring(3);
        }

        // the starting page string
        if (line.startsWith("PG ")) {
          PG = "P" + line.substring(3);
        }
        if (line.startsWith("PD ")) {
          continue;
        }
        // PY sets the record's year from four digits, or from the slice start when the line is
        // short. records counts every PY line; subtotal counts only the ones inside the slice.
        if (line.startsWith("PY ")) {

          if (line.length() >= 7) {
            py = Integer.parseInt(line.substring(3, 7));
          } else {
            py = p.getBegin();
          }

          // records are counted when the publication year is read.
          records++;

          if (p.IsIncluded(py)) {
            subtotal++;

            if (GeoEncoding) {
              if (affiliation != null) {
                affiliations.add(affiliation);
                affiliation = null;

              }
            }
          }

        }
        if (line.startsWith("VL ")) {
          VL = "V" + line.substring(3);
        }
        if (line.startsWith("UT ")) {
          UT = line.substring(3);
        }

        // With the subject-category model, SC is split on semicolons into labels, together with
        // the next line unless that line starts with GA. SC lines always end processing of the
        // current line.
        if (line.startsWith("SC ")) {
          if (networkType.wc) {
            String line1 = line.substring(3).trim();
            line = br.readLine();
            if (!line.startsWith("GA ")) {
              line1 = line1 + " " + line.substring(3);
            }
            String[] sc = line1.split("\\;");
            for (String s : sc) {
              s = s.trim(); // remove trailing spaces
              if (s.length() > 0) {
                crs.add(s);
              }
            }
          }
          continue;
        }

        // End of a record whose publication year falls within the slice.
        if (line.startsWith("ER") && py >= p.getBegin() && py <= p.getEnd()) {
          // Records outside the slice are skipped here, and their collectors are cleared only at
          // the next PT. The citer key joins author, year, source, volume and page, such as "ABC
          // D, 2001, J XYZ, V12, P34".
          citerKey = AU + ", " + py + ", " + SO + ", " + VL + ", " + PG;
          // term addressing
          String termS = termsbuf.toString().toLowerCase();
          termS.replaceAll("\\'", "");
          String keywordS = keywordsBuf.toString().toLowerCase();
          termsbuf = new StringBuffer();
          keywordsBuf = new StringBuffer();
          // BURST DETECTOR
          if (!gui.burstDetection && gui.useNounPhrases) {
            if (gui.wordsDE || gui.wordsID) {
              String[] ks = keywordS.split(";");
              if (keysOut != null) {
                keysOut.write(citerKey + "@");
                for (int i = 0; i < ks.length; i++) {
                  String k = ks[i].trim();
                  if (k.length() > 0) {
                    crs = Terms.addTermToNetwork(crs, ks[i].trim());
                    keysOut.write(ks[i].trim());
                    if (i < ks.length - 1) {
                      keysOut.write(",");
                    }
                  }
                }
                keysOut.write("\n");
                keysOut.flush();
              }
            }
            // terms extraction
            if (gui.wordsTI || gui.wordsAB) {
              // A cached record contributes only phrases whose word count lies between the two
              // bounds and that are longer than two characters. With bounds 2 and 4, "network" is
              // dropped and "citation network" is kept.
              if (taggedPhrases.containsKey(citerKey)) {
                String[] ps = taggedPhrases.get(citerKey).split(",");
                for (int i = 0; i < ps.length; i++) {
                  String[] tmp = ps[i].split("\\s+");
                  // noun phrases within the configured word range
                  if (tmp.length >= NounPhraseWordsMin && tmp.length <= NounPhraseWordsMax && ps[i].trim().length() > 2) {
                    // add a phrase
                    crs = Terms.addTermToNetwork(crs, ps[i].trim());
                  }
                }
              } else {  // POStagging is on the fly
                // Records missing from the cache are tagged now, but only when a tagger loaded.
                // Phrases not in the extra stopwords are lemmatized, whole or by their last word,
                // added as nodes and appended to the cache. Errors are printed, and the record
                // keeps its other entries.
                try { 
                  if (tagger != null) {
                    tagsOut.write(citerKey + "@");                    
                    
                    int min = NounPhraseWordsMin;
                    int max = NounPhraseWordsMax;
                    WOSRec rx = new WOSRec();
                    Map<String, Integer> phrases = rx.extractPhrasesFaster(termS, min, max);
                    
                    Vector<String> v = new Vector<String>();
                    Iterator pit = phrases.keySet().iterator();
                    while (pit.hasNext()) {
                      String phrase = ((String) pit.next()).trim();
                      if (phrase.length() > 0) { // skip empty phrases and extra stopwords
                        if (stopwords_plus == null || !stopwords_plus.contains(phrase)) {
                          if (lemmatizer != null) {
                            if (lemmatizer.contains(phrase)) { 
                              phrase = lemmatizer.lemmatize(phrase);
                            } else {
                              // process only last word
                              int last_idx = phrase.lastIndexOf(" ");
                              String last_word = phrase.substring(last_idx+1);
                              if (lemmatizer.contains(last_word)) {
                                String replace = lemmatizer.lemmatize(last_word);
                                phrase = phrase.replace(last_word, replace);
                              }
                            }
                          }
                          crs = Terms.addTermToNetwork(crs, phrase);
                          v.add(phrase);
                        }
                      }
                    }

                    for (int i = 0; i < v.size(); i++) {
                      tagsOut.write(v.elementAt(i));
                      if (i < v.size() - 1) {
                        tagsOut.write(",");
                      }
                    }
                    v = null;
                    rx = null;                    
                    
                    tagsOut.write("\n");
                    tagsOut.flush();
                  }
                } catch (Exception e) {
                  System.err.println("SolveNor 2793: " + e.getMessage());
                }
              }
            }
          } else {
            // Burst branch. The text is split on punctuation and spaces. From each non-stopword of
            // two or more characters, hyphen-joined chains of up to ngram words are checked
            // against the known burst terms; for example, "burst" can form "burst-detection".
            // Stopwords inside the window are skipped without breaking the chain.
            termsbuf = new StringBuffer("");
            // Using n-gram extraction method to locate sequences of words that are burst terms.
            String delim = "[\\p{Punct}\\p{Space}]";
            String[] terms = termS.split(delim);

            for (int i = 0; i < terms.length; i++) {
              String phrase = terms[i];
              if (phrase.length() > 1 && !stopwords.contains(phrase)) {
                // multiple words.
                if (ngram > 1) {
                  for (int j = i + 1; j < terms.length - 1 && j < i + ngram; j++) {
                    if (!stopwords.contains(terms[j])) {
                      phrase = phrase + "-" + terms[j]; // using minus as concatenator.
                      if (burstMan.burstWords.containsKey(phrase)) {
                        crs = burstMan.addBurstTerm(crs, phrase, p);
                      }
                    }
                  }
                } else {
                  if (burstMan.burstWords.containsKey(phrase)) {
                    crs = burstMan.addBurstTerm(crs, phrase, p);
                  }
                }
              }
            }

          }
          // =============================== END of burst terms detection
          // =====================
          
          if (aliasMap.containsKey(citerKey)) {
            citerKey = (String) aliasMap.get(citerKey);
          }
          
          Article citer;
          // A citer that was already seen as a citee has the placeholder title, which the real
          // title replaces here.
          if (space[periodID].containsKey(citerKey)) {
            citer = space[periodID].get(citerKey);
            if (citer.TI.equals("Title not found")) {
              citer.setTI(TI);
            }
          } else {
            citer = new Article(id++, py, ct, citerKey, AU, TI, SO, VL, PG);
          }
          citer.setUT(UT);
          citer.setDE(DE);
          citer.setID(ID);
          citer.setAB(AB);

          // A record with no entries is only counted as empty; the citer is not stored.
          if (crs.isEmpty()) {
            empty++;
          } else {
            // PROCESS CITED REFERENCES

            cpy = 0;
            int cnt = 0;
            Ref[] refs = new Ref[crs.size()];
            Iterator it = crs.iterator();

            while (it.hasNext()) {
              String s = (String) it.next();

              // For label models, the key is the entry up to its first comma.
              if (networkType.coa || networkType.desc || networkType.org || networkType.cot
                  || networkType.wc || networkType.country ) {
                String[] header = s.split(",");
                citeeKey = header[0];
              }

              if (networkType.aca || networkType.dca || networkType.jca) {

                // For DCA every raw reference goes into refs, including those skipped below, and
                // feeds the citer's reference-age statistics.
                if (networkType.dca) {

                  refs[cnt] = new Ref(); // cited reference array
                  refs[cnt].setRefText(s);
                  cnt++;
                }

                // countTokens reports the tokens still unread. Once the four-token branch has
                // consumed its tokens, the three- and five-token checks see zero, so exactly one
                // branch handles each reference. A first token starting with 1 or 2 is taken as a
                // year, and that reference is skipped.
                StringTokenizer bag = new StringTokenizer(s, ",");

                if (bag.countTokens() < 3) {
                  continue;
                }

                // With four tokens,
                // the 2nd field must be a year.
                if (bag.countTokens() == 4) {
                  // Four tokens are author, year, source and then either a V volume or a page;
                  // "ABC D, 1998, J XYZ, V12" gives V12 and P0.
                  String ss = bag.nextToken().trim();
                  if (ss.startsWith("1") || ss.startsWith("2")) {
                    continue;
                  } else {
                    AU = ss; // author
                  }
                  ss = bag.nextToken().trim();// 2nd must be year
                  if (!(ss.startsWith("1") || ss.startsWith("2"))) {
                    continue;
                  } else {
                    try {
                      cpy = Integer.parseInt(ss);
                    } catch (NumberFormatException e) {
                      System.err.println(f.getName() + ": NumberFormatException: "
                          + e.getMessage());
                      continue;
                    }
                  }
                  SO = bag.nextToken().trim();
                  ss = bag.nextToken().trim();
                  if (ss.startsWith("V")) {
                    VL = ss;
                    PG = "P0";
                  } else {
                    VL = "V0";
                    PG = ss;
                  }

                }

                // with only 3 tokens ...
                if (bag.countTokens() == 3) {
                  // Three tokens are author, a four-digit year and the source, treated as a book
                  // citation.
                  String ss = bag.nextToken().trim();

                  if (ss.startsWith("1") || ss.startsWith("2")) {
                    continue;
                  } else {
                    AU = ss;
                  }
                  ss = bag.nextToken().trim();

                  if ((ss.startsWith("1") || ss.startsWith("2")) && ss.length() == 4) {
                    cpy = Integer.parseInt(ss);
                  } else {
                    continue; // has to be a 4-digit year.
                  }

                  SO = bag.nextToken().trim();
                  VL = "VBOOK"; // book citations
                  PG = "P0";
                }

                // Five or more tokens are author, year, source, volume and page. Tokens after the
                // fifth are ignored.
                if (bag.countTokens() >= 5) {
                  String ss = bag.nextToken().trim();

                  if (ss.startsWith("1") || ss.startsWith("2")) {
                    continue;
                  } else {
                    AU = ss;
                  }
                  ss = bag.nextToken().trim();

                  if (!(ss.startsWith("1") || ss.startsWith("2"))) {
                    continue;
                  } else {
                    cpy = Integer.parseInt(ss);
                  }

                  SO = bag.nextToken().trim();

                  VL = bag.nextToken().trim();
                  PG = bag.nextToken().trim();
                }

                // DCA keys a document, such as "ABC D, 1998, J XYZ, V12, P34". ACA fixes every
                // field except the author, so all works by one first author merge. JCA does the
                // same with the source.
                if (networkType.dca) { // handling by citee's publication;
                  citeeKey = AU + ", " + cpy + ", " + SO + ", " + VL + ", " + PG;
                } else if (networkType.aca) { // handling by citee's authors;
                  citeeKey = AU + ", " + "1000" + ", " + "SO" + ", " + "VL" + ", "
                      + "PG";

                } else if (networkType.jca) {
                  citeeKey = SO + ", " + "1000" + ", " + "SO" + ", " + "VL" + ", "
                      + "PG";
                }

              } // end ACA and DCA

              if (aliasMap.containsKey(citeeKey)) {
                citeeKey = (String) aliasMap.get(citeeKey);
              }

              // handling references without authors.
              if (AU.equals("@URL")) {
                // A reference whose author field is @URL is keyed by its source instead.
                citeeKey = SO;
              }

              // Keys are compared upper-cased, so an exclusion line must be upper-case to match.
              if (!(exclusionSet.contains(citeeKey.toUpperCase()))) {
                // @PHRASE entries carry the term, optionally followed by a year after a comma.
                // Without a year, the slice start is used, and the fixed CW, VL and PG fields give
                // all occurrences of a term one key layout.
                if (citeeKey.startsWith("@PHRASE")) { // For plain term extraction.
                  String[] items = citeeKey.split(",");
                  AU = items[0].substring("@PHRASE".length());
                  if (items.length > 1) {
                    cpy = Integer.parseInt(items[1].trim());
                  } else {
                    cpy = p.getBegin();
                  }
                  SO = "CW";
                  VL = "VL"; // to unify co-words for each year.
                  PG = "PG";
                }

                // Skip co-word entries for JCA.
                if (SO.equals("CW") && networkType.jca) {
                  continue;
                }

                if (networkType.coa || networkType.desc || networkType.org || networkType.wc) {
                  // the citee key is the node label itself
                  AU = citeeKey;
                  TI = "TI";
                  SO = "CW";
                  VL = "VL"; // to unify co-words for each year.
                  PG = "PG";
                }
                
                if (networkType.country) {
                  AU = citeeKey;
                  TI = "TI";
                  SO = "CW";
                  VL = "VL"; // to unify co-words for each year.
                  PG = "PG";
                }

                Article citee;

                // New citees get the placeholder title, which a later citer record may fill. Each
                // citation records the citing year and the citer key on the citee.
                if (!space[periodID].containsKey(citeeKey)) {
                  // the citee is not found yet.
                  citee = new Article(id++, cpy, ct, citeeKey, AU, "Title not found",
                      SO, VL, PG);
                } else { // the reference is already included in the map.
                  citee = space[periodID].get(citeeKey);
                }

                citee.addYearCited(py, citerKey);
                space[periodID].put(citeeKey, citee);
              }

            } // END processing an individual ref.

            // at last, put the citer into the hash table.
            if (exclusionSet != null && exclusionSet.contains(citerKey.toUpperCase())) {
              // An excluded citer is not added, and reading goes on with the next line.
              continue;
            }

            // TC holds the last TC line read in this file, starting at -1.
            citer.setTC(TC);
            // DCA citers store reference-age statistics, where mean and median are the citer's
            // year minus those of its references.
            if (networkType.dca) {
              citer.setMean(py - Ref.getMean(refs));
              citer.setMedian(py - Ref.getMedian(refs));
              citer.setHalfLife(Ref.getCitingHalfLife(refs, py));

              if (debug) {
                System.err.println("SolveNor(3323): " + citer.toString());

                System.err.println("Mean: " + Ref.getMean(refs));

                for (int i = 0; i < refs.length; i++) {
                  if (refs[i] != null) {
                    System.err.println(i + "\t" + refs[i].getRefText());
                  }

                }
              }
            }

            space[periodID].put(citerKey, citer);

          } // end processing the cited references of the citing article.

        } // ================ current citing article processed

      } // while 1.

      is.close();
      br.close();

      // The cache and keyword writers are closed only after the whole file; each record's entries
      // were already flushed as they were written.
      if (tagsOut != null) {
        tagsOut.flush();
        tagsOutWriter.flush();
        tagsOut.close();
        tagsOutWriter.close();        
      }

      if (keysOut != null) {
        keysOut.flush();
        keysOutWriter.flush();
        keysOut.close();
        keysOutWriter.close();
      }

      gui.reportArea.append("\t" + f.getName() + "\t" + records + "\t" + subtotal + "\n");
      int pos = gui.reportArea.getText().length();
      gui.reportArea.setCaretPosition(pos); // move pointer to the bottom of the document.

      // reset counters for the next data files.
      records = 0;
      subtotal = 0;
      empty = 0;

    } catch (Exception e) {
      // Any exception while reading aborts only this file. The message goes to the report area,
      // and openfiles continues with the next file.
      gui.reportArea.append("SolveNor 3099: " + e.getMessage() + "\n");
    }

  } // end openfile().

  /**
   * Shows a merged view saved as a .slice file by go again, in a Spring window with the stored
   * parameters. The info and signature of the current session are used.
   */
  public void view01() {
    patch();
    JFileChooser jfc = new JFileChooser(homePath, new WindowsAltFileSystemView());

    // added to support slice file specifically.
    jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    jfc.setFileFilter(new SliceImageFilter());

    int selection = jfc.showOpenDialog(this);
    if (selection == JFileChooser.CANCEL_OPTION) {
      JOptionPane.showMessageDialog(this, "File selection is canceled!");
      System.exit(1);
    }
    File f = jfc.getSelectedFile();
    try {
      // Reads through the filtered stream from openSliceStream.
      ObjectInputStream s = openSliceStream(f);
      SliceImage image = (SliceImage) s.readObject();
      if (image.merged_tops.length > 0) {

        new Spring(
            info,           
            signature,
            image.selectedRepository,
            image.labelKeyTermsOnly, 
            image.layoutTimeZone,
            image.scale, 
            image.tz,
            image.intervals, 
            image.msize, 
            image.getNet(), 
            image.merged_citations,
            image.threshold_ccv_tz, 
            image.merged_tops,
            image.timed,
            image.tz, false).start();

      } else {
        JOptionPane.showMessageDialog(this,
            "No qualified nodes to show. Try again with lower thresholds!");
      }
      s.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } catch (Exception e) {
      // ClassNotFoundException
      e.printStackTrace();
    }
  } // end of view().

  /**
   * Opens a slice file for reading, limited to the program's own classes and the library classes a
   * slice holds: colt matrices, core Java and the Swing panels its project signature keeps.
   */
  private static ObjectInputStream openSliceStream(File f) throws IOException {
    // A class rejected by the filter makes readObject throw InvalidClassException, which callers
    // receive as an IOException.
    ObjectInputStream s = new ObjectInputStream(new FileInputStream(f));
    // Deserialization accepts only classes under the program's own packages, colt, java.* and
    // javax.swing.*. Anything else is rejected when read.
    s.setObjectInputFilter(ObjectInputFilter.Config
        .createFilter("edu.rendanor.solvenor.**;solvenor.**;cern.colt.**;java.**;javax.swing.**;!*"));
    return s;
  }

  /**
   * Count the number of citations of each distinct reference.
   * 
   * @param periodID the index of the age cohort.
   */
  public void countCitations(int periodID) {
    // Ranks all articles of the slice with ArticleComparator and keeps those that pass the active
    // filter: the slice's citation threshold, the first topN, or the first topNpct percent capped
    // by topNpctCap. For the threshold, the GUI chooses between the within-slice count and the
    // total local cites. One status line per slice follows.
    Article a = null;
    TreeSet keys = new TreeSet(space[periodID].keySet());

    @SuppressWarnings("unused")
    Iterator it = keys.iterator();
    topCited[periodID] = new Vector<Article>();

    int selected = 0;

    List list = new ArrayList(space[periodID].values());
    Collections.sort(list, new ArticleComparator());

    int total = list.size();
    // maxTop truncates; 37 articles at 10 percent give 3.
    int maxTop = (int) (total * topNpct / 100);
    
    for (int i = 0; i < list.size(); i++) {
      a = (Article) list.get(i);
      if (selectByThreshold) {
        // select nodes with citation count above certain threshold
        a.updateMCT();

        int count = 0;
        if (gui.countWithinSlice()) {
          count = a.getMCT();
        } else {
          count = a.getTotalLocalCites();
        }

        if (count >= threshold_c[periodID]) {
          topCited[periodID].add(a);
          selected++;
        }
      } else if (selectTopN && i < topN) {
        topCited[periodID].add(a);
        selected++;
      } else if (selectTopNpct && i < maxTop && i < topNpctCap) {
        topCited[periodID].add(a);
        selected++;
      }
    }

    // The status line has no newline here. countCoCitations appends the pair count and ends it.
    DecimalFormat f = new DecimalFormat("#.##");

    if (selectByThreshold) { // Only when thresholds are used.
      gui.statusArea.append(intervals.get(periodID).toString()
          + "\t" + threshold_c[periodID]
          + " | " + threshold_cc[periodID] + " | " + f.format(threshold_ccv[periodID])
          + "\t" + space[periodID].size()
          + "\t" + topCited[periodID].size());
    } else {
      if (selectTopN) {
        gui.statusArea.append(intervals.get(periodID).toString()
            + "\ttop " + topN
            + "\t" + space[periodID].size()
            + "\t" + topCited[periodID].size());
      }
      if (selectTopNpct) {
        gui.statusArea.append(intervals.get(periodID).toString()
            + "\ttop " + topNpct + "%"
            + "\t" + space[periodID].size()
            + "\t" + topCited[periodID].size());
      }
    }

  }

  /**
   * Count co-citations for pairs of the more frequently cited articles. Number of pairs:
   * topCited[periodID]x(topCited[periodID] -1)/2.
   * 
   * @param periodID the index of the time slice.
   */
  public void countCoCitations(int periodID) {
    // Builds the slice's co-citation matrix over the selected articles. For each pair, the weight
    // is the number of shared citers over the square root of the product of both citer counts; 4
    // and 9 citers with 3 shared give 3/6 = 0.5. A pair becomes a symmetric link if either the
    // shared count or the weight reaches the slice threshold.
    int topcitedsize = topCited[periodID].size();
    tops[periodID] = new Article[topcitedsize];

    // convert vector to array.
    for (int i = 0; i < topcitedsize; i++) {
      tops[periodID][i] = topCited[periodID].elementAt(i);
    }

    ccsize[periodID] = tops[periodID].length;
    citations[periodID] = new float[ccsize[periodID]];
    links[periodID] = new HashSet<TimedLink>();

    Set Sa = new HashSet();
    Set Sb = new HashSet();
    float cc = 0;
    float ca = 0;
    float cb = 0;
    float ccnorm = 0;

    ccmat[periodID] = new SparseDoubleMatrix2D(tops[periodID].length, tops[periodID].length);

    Map Ma;
    Map Mb;

    int min = gui.getMinYear();

    // initialize the rectangular array.
    for (int i = 0; i < tops[periodID].length; i++) {
      // The sparse matrix is filled with explicit zeros. Cells stay zero unless a pair qualifies.
      for (int j = 0; j < tops[periodID].length; j++) {
        ccmat[periodID].setQuick(i, j, 0);
      }
    }

    float weight = 0;
    double age = 1d;

    for (int i = 0; i < tops[periodID].length; i++) {
      Article a = tops[periodID][i];

      Ma = a.getYearCited();
      Iterator Ia = Ma.keySet().iterator();
      // An article's citer set is the union, over all years, of its year-cited map.
      while (Ia.hasNext()) {
        Sa.addAll((Set) Ma.get(Ia.next()));
      }

      ca = Sa.size();
      citations[periodID][i] = (int) ca; // For node size
      if (normalizeCT) {

        // The age estimate assumes three-year slices that start at the GUI's minimum year.
        age = min + (periodID + 1) * 3 - a.getPY() - 1; // article a in slice
        citations[periodID][i] = (int) Math.floor(ca / Math.log(age));
      }

      for (int j = i + 1; j < tops[periodID].length; j++) {
        Article b = tops[periodID][j];
        Mb = b.getYearCited();
        Iterator Ib = Mb.keySet().iterator();
        while (Ib.hasNext()) {
          Sb.addAll((Set) Mb.get(Ib.next()));
        }
        cb = Sb.size();
        // retainAll turns Sb into the intersection, so cb has to be taken before it.
        Sb.retainAll(Sa);
        cc = Sb.size();

        citations[periodID][j] = (int) cb; // For node size
        if (normalizeCT) {
          age = min + (periodID + 1) * 3 - b.getPY() - 1; // article b in slice
          citations[periodID][j] = (int) Math.floor(cb / Math.log(age));
        }

        weight = (float) (cc / Math.sqrt(ca * cb));

        if (cc >= threshold_cc[periodID] || weight >= threshold_ccv[periodID]) {
          ccmat[periodID].setQuick(i, j, weight);
          ccmat[periodID].setQuick(j, i, weight);
          links[periodID].add(new TimedLink(periodID, a.getKey(), b.getKey(),
              weight));
          pairs++;

        }

        // Both sets are reused across pairs, so they are cleared after each use.
        cc = 0;
        Sb.clear();
      }
      Sa.clear();
    }
    gui.statusArea.append("\t" + pairs + "\n");

    int pos = gui.statusArea.getText().length();
    gui.statusArea.setCaretPosition(pos); // move pointer to the bottom of the
    // document.

  }

  /**
   * Lets the user pick a slice file and reads it through the filtered stream.
   */
  public void burstOut() {
    patch();

    JFileChooser jfc = new JFileChooser(homePath, new WindowsAltFileSystemView());

    // added to support slice file specifically.
    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    jfc.setFileFilter(new SliceImageFilter());

    int selection = jfc.showOpenDialog(this);
    if (selection == JFileChooser.CANCEL_OPTION) {
      JOptionPane.showMessageDialog(this, "File selection is canceled!");
      System.exit(1);
    }
    File f = jfc.getSelectedFile();
    String act = f.getAbsolutePath();
    try {
      ObjectInputStream s = openSliceStream(f);
      SliceImage image = (SliceImage) s.readObject();
      s.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Counts terms in the raw download*.txt files of the data directory over the GUI year range and
   * keeps the frequent ones. It writes word.list and burst.in into the project home and runs Burst
   * with fixed parameters. It returns Burst's count, or -1 when the directory cannot be listed.
   */
  public int WOS2burst(double w) {
    burstMan.setBurstWeight(w);
    burstMan.burstWords = new TreeMap<>();
    burstMan.setBurstMin(gui.getMinYear());
    burstMan.setBurstMax(gui.getMaxYear());

    homePath = gui.projects.projectHomeField.getText();
    dataPath = gui.projects.dataHomeField.getText();
    dir = new File(dataPath);
    File[] files = dir.listFiles(new InputFilenameFilter());

    if (files == null) {
      return -1;
    }

    wordMap = new TreeMap<String, WordCount>();
    for (int i = 0; i < files.length; i++) {
      String filename = files[i].getName();
      if (filename.startsWith("download") && filename.endsWith(".txt")) {
        if (burstMan.SingleWordDetection) {
          getWords(files[i]);
        }
        getNWords(files[i], ngram);
      }
    }

    // total has one slot per year of the range; 2000 to 2009 gives 10 slots, indexed by year minus
    // the minimum.
    int[] total = new int[burstMan.getBurstMax() - burstMan.getBurstMin() + 1];
    Iterator it = wordMap.keySet().iterator();

    int uid = 0;
    int cct = 0;
    StringBuffer buf = new StringBuffer("");
    WordCount wc;
    Vector<WordCount> list = new Vector<WordCount>();

    // Burst settings
    int minimumFreqLevel = 2; // for frequent 1-gram
    int phraseLevel = 2; // for lower phraseLevel phrases
    int singleLevel = (int) (1.25 * phraseLevel);

    while (it.hasNext()) {
      wc = wordMap.get(it.next());
      // A term with a hyphen after its first character is a phrase and needs phraseLevel
      // occurrences. Other terms need singleLevel, here (int)(1.25*2) = 2.
      if (wc.getWord().indexOf("-") > 0 ? wc.getCount() >= phraseLevel : wc.getCount() >= singleLevel) {

        list.add(wc);
        int bMin = burstMan.getBurstMin();
        int bMax = burstMan.getBurstMax();
        for (int i = bMin; i < bMax + 1; i++) {
          String py = String.valueOf(i);
          if (wc.getYearCntMap().containsKey(py)) {
            int pyid = Integer.parseInt(py) - bMin;
            cct = Integer.parseInt((String) wc.getYearCntMap().get(py));
            total[pyid] += cct;
            // burst.in data rows are slot, term index and count. The term index equals the term's
            // position in list, which is passed to exportCSV.
            buf.append(pyid + " " + uid + " " + cct + "\n");

          }
        }
        uid++;
      }
    }

    try {
      FileOutputStream out = new FileOutputStream(homePath + File.separator
          + "word.list");
      ObjectOutputStream s = new ObjectOutputStream(out);
      s.writeObject(list);
      s.flush();
      s.close();
      out.close();
    } catch (IOException e) {
    }

    try {
      File burstIn = new File(homePath + File.separator + "burst.in");
      FileWriter fw = new FileWriter(burstIn);
      BufferedWriter bw = new BufferedWriter(fw);

      for (int i = 0; i < total.length; i++) {
        // Header rows give the year, its total count and its slot, such as "# 2003 120 3".
        bw.write("# " + (i + burstMan.getBurstMin()) + " " + total[i] + " " + i + "\n");
      }

      bw.write(buf.toString());
      bw.flush();
      fw.flush();
      bw.close();
      fw.close();
    } catch (IOException e) {
    }
    String burstInFilePath = new File(homePath + File.separator + "burst.in")
        .getAbsolutePath();
    String burstOutFilePath = new File(homePath + File.separator + "burst.out")
        .getAbsolutePath();
    String burstOutCSVFilePath = new File(homePath + File.separator + "burst.csv")
        .getAbsolutePath();

    String[] parameters = { "-in", burstInFilePath, "-out", burstOutFilePath, "-bin",
        "-eps", "-rel", "2", "2", "1", "-trans", "1" };

    Burst b = new Burst(burstMan.getBurstMin(), burstMan.getBurstMax(), parameters);
    try {
      b.export(b.output_file_ptr);
      b.exportCSV(burstOutCSVFilePath, list);
      list = null;
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    return b.getCount();
  }

  /**
   * Creates the burst.in file for burst detection from the noun phrase files of the project.
   */
  public int POS2burst(double w) {
    // Same pipeline as WOS2burst, but it reads the download*_pos.txt phrase caches that
    // noun-phrase runs of go leave in the project home. It also writes terms.csv with each kept
    // term and its count. It returns -1 when the directory cannot be listed or holds no cache.
    burstMan.setBurstWeight(w);
    burstMan.burstWords = new TreeMap<>();
    burstMan.setBurstMin(gui.getMinYear());
    burstMan.setBurstMax(gui.getMaxYear());

    homePath = gui.projects.projectHomeField.getText();
    File dir = new File(homePath);
    
    File[] files = dir.listFiles();

    if (files == null) {
      return -1;
    }
    
    Vector<File> posfilesVec = new Vector<File>();
    for (File f: files) {
      if (f.getName().startsWith("download") && f.getName().endsWith("_pos.txt")) {
        posfilesVec.add(f);
      }
    }

    if (posfilesVec.size() == 0) {
      JOptionPane.showMessageDialog(null, "Run noun phrases selection first, then run this function.");
      return -1;
    }

    wordMap = new TreeMap<String, WordCount>();
    for (File f: posfilesVec) {
      // The four characters after "download" and an optional "_" are read as the year. Files
      // outside the burst range are skipped.
      int year = Integer.parseInt(f.getName().substring(8).replaceFirst("^_", "").substring(0, 4));
      // For download_2008a_pos.txt, the year text becomes "_2008a_pos.txt", then "2008a_pos.txt",
      // then 2008. A name without four digits there makes parseInt throw.
      if ((year >= burstMan.getBurstMin()) && (year <= burstMan.getBurstMax())) {
        getTaggedTerms(f);
      }
    }

    int[] total = new int[burstMan.getBurstMax() - burstMan.getBurstMin() + 1];
    int uid = 0;
    Iterator it = wordMap.keySet().iterator();

    int cct = 0;
    StringBuffer buf = new StringBuffer("");
    WordCount wc;

    Vector<WordCount> list = new Vector<WordCount>();

    int minimumFreqLevel = 4; // for frequent 1-gram
    int phraseLevel = 4; // for lower phraseLevel phrases
    // These thresholds are stricter than for raw text: phrases need 4 occurrences and single words
    // (int)(1.25*4) = 5.
    int singleLevel = (int) (1.25 * phraseLevel);

    while (it.hasNext()) {

      wc = wordMap.get(it.next());

      if (wc.getWord().indexOf("-") > 0 ? wc.getCount() >= phraseLevel : wc.getCount() >= singleLevel) {
        list.add(wc);

        int bMin = burstMan.getBurstMin();
        int bMax = burstMan.getBurstMax();

        for (int i = bMin; i < bMax + 1; i++) {
          String py = String.valueOf(i);
          if (wc.getYearCntMap().containsKey(py)) {
            int pyid = Integer.parseInt(py) - bMin;
            cct = Integer.parseInt((String) wc.getYearCntMap().get(py));
            total[pyid] += cct;
            buf.append(pyid + " " + uid + " " + cct + "\n");
          }
        }
        uid++;// next word
      }

    }

    // keep the word list for later selection.
    try {
      FileOutputStream out = new FileOutputStream(homePath + File.separator
          + "word.list");
      ObjectOutputStream s = new ObjectOutputStream(out);
      s.writeObject(list);
      s.flush();
      s.close();
      out.close();
    } catch (IOException e) {
      System.err.println(e.getMessage());
    }

    // terms and counts for external use
    try {
      BufferedWriter bw = new BufferedWriter(new FileWriter(homePath + File.separator + "terms.csv"));
      for (WordCount w0 : list) {
        bw.write(w0.getWord() + "," + w0.getCount() + "\n");
      }
      bw.flush();
      bw.close();
    } catch (IOException e) {
      System.err.println(e.getMessage());
    }

    try {
      File burstIn = new File(homePath + File.separator + "burst.in");
      FileWriter fw = new FileWriter(burstIn);
      BufferedWriter bw = new BufferedWriter(fw);

      for (int i = 0; i < total.length; i++) {
        bw.write("# " + (i + burstMan.getBurstMin()) + " " + total[i] + " " + i + "\n");
      }

      bw.write(buf.toString());
      bw.flush();
      fw.flush();
      bw.close();
      fw.close();
    } catch (IOException e) {
    }
    String burstInFilePath = new File(homePath + File.separator + "burst.in")
        .getAbsolutePath();
    String burstOutFilePath = new File(homePath + File.separator + "burst.out")
        .getAbsolutePath();
    String burstOutCSVFilePath = new File(homePath + File.separator + "burst.csv")
        .getAbsolutePath();

    String[] parameters = { "-in", burstInFilePath, "-out", burstOutFilePath, "-bin",
        "-eps", "-rel", "2", "2", "1", "-trans", "1" };

    Burst b = new Burst(burstMan.getBurstMin(), burstMan.getBurstMax(), parameters);
    try {
      b.export(b.output_file_ptr);
      b.exportCSV(burstOutCSVFilePath, list);
      list = null;
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    return b.getCount();
  }

  /*
   * Counts single words of the selected fields per publication year.
   */
  public void getWords(File f) {

    // Counts single words of the selected fields. Text gathered since the previous PY line is
    // attributed to that line's year, and a PY line shorter than seven characters makes the year
    // 1000.
    StringBuffer buf = new StringBuffer("");

    int _burstMin = burstMan.getBurstMin();
    int _burstMax = burstMan.getBurstMax();

    try {
      FileReader fr = new FileReader(f);
      BufferedReader br = new BufferedReader(fr);

      String line;
      while ((line = br.readLine()) != null) {
        String tmpline = line.replaceAll("\\'", "");
        line = tmpline;

        if ((line.startsWith("TI ") && gui.wordsTI)
            || (line.startsWith("DE ") && gui.wordsDE)
            || (line.startsWith("ID ") && gui.wordsID)
            || (line.startsWith("AB ") && gui.wordsAB)) {
          buf.append(line.substring(3).toLowerCase() + " ");
        }

        if (line.startsWith("PY ")) {
          String py = "1000";
          try {
            py = line.substring(3, 7);
          } catch (StringIndexOutOfBoundsException x) {
            System.err.println("SolveNor 3447: Data error: " + line);
          }
          int pyInt = Integer.parseInt(py);

          if (pyInt > _burstMax) {
            _burstMax = pyInt;
          }
          if (pyInt < _burstMin) {
            _burstMin = pyInt;
          }

          String stream = buf.toString().replaceAll("['^\\s+]", "");

          // word parsers.
          String delim = "[\\p{Punct}\\p{Space}]";
          String[] words = stream.split(delim);
          buf = new StringBuffer("");

          // numbers are kept as candidate burst terms.
          int wordslength = words.length;
          for (int i = 0; i < wordslength; i++) {

            String word = words[i].trim();
            if (word.length() == 0) {
              continue;
            } // none string word

            WordCount wc;
            if (wordMap.containsKey(word)) {
              wc = wordMap.get(word);
            } else {
              wc = new WordCount(word);
            }
            // Each occurrence adds one to the word's count for that year string.
            wc.add(py, 1);
            wordMap.put(word, wc);

          }
        }

      } // while(1)

    } catch (IOException ioe) {

    }
  }

  /**
   * Drops every term seen fewer than five times. Keys are collected first, because removing from
   * the map while iterating its keys would throw ConcurrentModificationException.
   */
  private void pruneWordMap() {
    Iterator it = wordMap.keySet().iterator();
    String key = null;
    WordCount wc = null;
    Vector removals = new Vector();

    while (it.hasNext()) {
      key = (String) it.next();
      wc = wordMap.get(key);
      if (wc.getCount() < 5) {
        removals.add(key);
      }
    }

    for (int i = 0; i < removals.size(); i++) {
      wordMap.remove(removals.elementAt(i));
    }
  }

  /**
   * n-gram model
   * 
   * @param f the data file
   * @param N the maximum number of words in a phrase
   */
  // assume N is greater than 1
  public void getNWords(File f, int N) {
    // Counts hyphenated phrases of 2 to N words from titles and abstracts, and single words from
    // descriptors and identifiers when single-word detection is on. Field text is buffered and
    // flushed at each PY line, whose year labels the counts. Years outside the burst range discard
    // the buffers.
    try {
      FileReader fr = new FileReader(f);
      BufferedReader br = new BufferedReader(fr);
      String line;
      StringBuffer wordBuf = new StringBuffer("");
      StringBuffer phraseBuf = new StringBuffer("");
      boolean tiOn = false;
      boolean abOn = false;
      boolean deOn = false;
      boolean idOn = false;

      Stopwords stopwords = new Stopwords();

      while ((line = br.readLine()) != null) {
        String tmpline = line.replaceAll("\\'", "");
        line = tmpline;
        // PT and ER reset only the field flags; the buffers carry over until the next PY.
        if (line.startsWith("PT ") || line.startsWith("ER ")) {
          tiOn = false;
          abOn = false;
          deOn = false;
          idOn = false;
          continue;
        }
        // A field starts at its tag. Lines beginning with three spaces continue it only while the
        // field's flag is on.
        if (line.startsWith("TI ")) {
          if (gui.wordsTI) {
            phraseBuf.append(line.substring(3).toLowerCase() + " ");
            tiOn = true;
          }
          continue;
        } else if (tiOn && line.startsWith("   ")) {
          // continuation lines of the title
          phraseBuf.append(line.trim().toLowerCase() + " ");
          continue;
        } else {
          tiOn = false;
        }

        if (line.startsWith("DE ")) {
          if (gui.wordsDE) {
            wordBuf.append(line.substring(3).toLowerCase() + " ");
            deOn = true;
          }
          continue;
        } else if (deOn && line.startsWith("   ")) {
          wordBuf.append(line.substring(3).toLowerCase() + " ");
          continue;
        } else {
          deOn = false;
        }

        if (line.startsWith("ID ")) {
          if (gui.wordsID) {
            wordBuf.append(line.substring(3).toLowerCase() + " ");
            idOn = true;
          }
          continue;
        } else if (idOn && line.startsWith("   ")) {
          wordBuf.append(line.substring(3).toLowerCase() + " ");
          continue;
        } else {
          idOn = false;
        }

        if (line.startsWith("AB ")) {
          if (gui.wordsAB) {
            phraseBuf.append(line.substring(3).toLowerCase() + " ");
            abOn = true;
          }
          continue;
        } else if (abOn && line.startsWith("   ")) {
          // continuation lines of the abstract
          phraseBuf.append(line.trim().toLowerCase() + " ");
          continue;
        } else {
          abOn = false;
        }

        if (line.startsWith("PY ")) {
          String py = "1000";
          try {
            py = line.substring(3, 7);
          } catch (StringIndexOutOfBoundsException x) {
            System.err.println("SolveNor 3581: Data error: " + line);
          }
          int pyInt = Integer.parseInt(py);

          if (pyInt > burstMan.getBurstMax() || pyInt < burstMan.getBurstMin()) {
            wordBuf = new StringBuffer("");
            phraseBuf = new StringBuffer("");
            tiOn = false;
            abOn = false;
            deOn = false;
            idOn = false;
            continue; // go to next line.
          }

          String delim = "[\\p{Punct}\\p{Space}]";

          if (burstMan.SingleWordDetection) {

            String tmp = wordBuf.toString().trim();
            wordBuf = new StringBuffer("");

            tmp.replaceAll("[\\'^\\s+]", "");
            String[] words = tmp.split(delim);

            int length = words.length;
            for (int i = 0; i < length; i++) {

              if (stopwords.contains(words[i]) || words[i].length() <= 2) {
                continue;
              }

              WordCount wc;
              if (wordMap.containsKey(words[i])) {
                wc = wordMap.get(words[i]);
              } else {
                wc = new WordCount(words[i]);
              }

              wc.add(py, 1);
              wordMap.put(words[i], wc);

            }

          }

          // Sentences are split at . ? ! : and ; so that phrases never span them.
          String[] sentences = phraseBuf.toString().split("[.?!:;]");
          phraseBuf = new StringBuffer("");

          for (int ii = 0; ii < sentences.length; ii++) {
            String sentence = sentences[ii];
            String[] words = sentence.split(delim);

            if (words.length < 1) {
              continue;
            }

            String[] phrases = new String[words.length - 1];

            // Each non-stopword start word, except the last word, extends through up to N-1
            // following words, and every prefix is counted. With N = 4, "burst detection in text"
            // gives burst-detection, burst-detection-in and burst-detection-in-text. The single
            // word itself is not counted, and a chain stops at an empty word.
            for (int i = 0; i < words.length - 1; i++) {

              if (words[i].length() == 0 || stopwords.contains(words[i])) {
                continue;
              }
              phrases[i] = words[i];

              // a phrase ends at the first empty word
              for (int j = i + 1; j < words.length && j < i + N && words[j].length() != 0; j++) {
                phrases[i] = phrases[i] + "-" + words[j];

                WordCount wc;
                if (wordMap.containsKey(phrases[i])) {
                  wc = wordMap.get(phrases[i]);
                } else {
                  wc = new WordCount(phrases[i]);
                }
                wc.add(py, 1);

                wordMap.put(phrases[i], wc);

              }

            } // end for on partitioned words

          }

        }

      } // end While
    } catch (IOException ioe) {

    }

  }

  private void loadNetwork() {
    new NetworkLoader(this);
  }

  // Controls for stopping the SwingWorker
  public void stop() {
    worker.interrupt();
  }

  // Ensures the project has a current info when none is loaded
  private void patch() {
    // Called before displays so that a current project exists. The created Project carries only
    // dir as its data home and is not stored in info.
    if (info == null) {
      Project tempInfo = new Project();
      tempInfo.setDataHome(dir);
      gui.projects.setCurrentInfo(tempInfo);
    }
  }

  private void debug() {
    System.err.println("homePath: " + homePath);
    System.err.println("dataPath: " + dataPath);

    try {
      System.err.println("dir: " + dir.getAbsolutePath());
    } catch (NullPointerException n) {
      System.err.println("dir == null" + n.getMessage());
    }

  }

  public Signature getSignature() {
    return this.signature;
  }

  public static void setSignature(Signature signature) {
    SolveNor.signature = signature;
  }

  public GUI getGui() {
    return gui;
  }

  private void clearMemory() {
    // Requests garbage collection, then shows the total heap in thousands of bytes and the used
    // percentage.
    r.gc();
    gui.totalMemField.setText(String.valueOf(r.totalMemory() / 1000));
    long m = (100 * (r.totalMemory() - r.freeMemory()) / r.totalMemory());
    gui.usedMemField.setText(String.valueOf(m));
  }

  public void burstTermImport() {
    // The chosen directory is read as a folder holding burst terms for the manager.
    File f = opendir("");
    if (f != null) {
      Burst.burstTermsReader(f.getAbsolutePath(), burstMan);
    } else {
      JOptionPane.showMessageDialog(null, "Open directory error!");
    }
  }
  
  public void getTaggedTerms(File f) {
    // Reads a _pos.txt cache. The year is the second comma field of the citer key before the @,
    // which works because author names had their commas removed. Each phrase is hyphen-joined, so
    // "citation network" counts as citation-network for that year.
    int _burstMin = burstMan.getBurstMin();
    int _burstMax = burstMan.getBurstMax();
    try {
      FileReader fr = new FileReader(f);
      BufferedReader br = new BufferedReader(fr);

      String line;
      String[] items = null;
      String[] ref = null;
      String[] tags = null;

      while ((line = br.readLine()) != null) {
        items = line.split("@");
        if (items.length != 2) {
          continue;
        }
        ref = items[0].split(",");
        tags = items[1].split(",");
        String py = ref[1].trim();

        int pyInt = Integer.parseInt(py);
        
        if ((pyInt <= _burstMax) && (pyInt >= _burstMin)) {
          for (int i = 0; i < tags.length; i++) {
            String word = tags[i].trim().replaceAll("\\s+", "-");

            if (word.length() == 0) {
              continue;
            } // none string word

            WordCount wc;
            if (wordMap.containsKey(word)) {
              wc = wordMap.get(word);
            } else {
              wc = new WordCount(word);
            }
            wc.add(py, 1);
            wordMap.put(word, wc);
          }
        }
      }
    } catch (Exception e) {
      System.err.println("SolveNor 3788: " + e.getMessage());
    }

  }

  public void viewGraph() {
    // The chooser starts at the user home, unless data.properties in the working directory has
    // tab-separated rows whose first field starts with out. The second field of the last such row
    // wins.
    File previousDir = new File(System.getProperty("user.home")); // initialize with
                                                                  // user's home path
    File propertyFile = new File("data.properties");
    if (propertyFile.exists()) {
      try {
        FileReader fr = new FileReader(propertyFile);
        BufferedReader br = new BufferedReader(fr);
        String line;
        while ((line = br.readLine()) != null) {
          String[] row = line.split("\t");
          if (row.length < 2 || !row[0].startsWith("out")) {
            continue;
          }
          previousDir = new File(row[1]); // reassigned by a later line
        }
        br.close();
        fr.close();
      } catch (IOException e) {
        System.err.println("SolveNor 4150: " + e.getMessage());
      }
    }
    
    JFileChooser jfc = new JFileChooser(previousDir, new WindowsAltFileSystemView());

    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

    int selection = jfc.showOpenDialog(this);
    if (selection == JFileChooser.CANCEL_OPTION) {
      JOptionPane.showMessageDialog(this, "File selection is canceled!");
      return;
    }
    File selectedFile = jfc.getSelectedFile();
    String g = selectedFile.getAbsolutePath();
    // DrawGraphML gets the file's folder and full path. A failure in start is only printed.
    DrawGraphML draw = new DrawGraphML(selectedFile.getParent(), g, true);
    try {
      draw.start();
    } catch (Exception e) {
      System.err.println("SolveNor: " + e.getMessage());
    }
  }

  /**
   *The method exportCitationBurstsDataSet computes and export citation bursts statistics.
   */
  public void exportCitationBurstsDataSet(Article[] mTopArticles) {

    // Writes CitationBurst.in into the project home with yearly citation counts for each merged
    // article over the whole slice range, runs Burst on it, and turns each line of the output into
    // a row of CitationBurstHistory.csv. The article index written to the input equals the
    // article's position in mTopArticles.
    int size = mTopArticles.length;

    Article a = null;
    Map ycMap = null;

    String projectHome = gui.getHomePath();
    File burstInFile = new File(projectHome + File.separator + "CitationBurst.in");
    File burstOutFile = new File(projectHome + File.separator + "CitationBurst.out");

    int begin = intervals.get(0).getBegin();

    // The range runs from the first slice's start to the last slice's end; yearMax keeps that end
    // for open-ended bursts.
    int end = intervals.get(intervals.size() - 1).getEnd();

    int yearMin = begin;
    int yearMax = end;

    // ending is defined by the ending interval.

    int[] total = new int[end - begin + 1];

    int uid = 0;
    int pyid, pyct;

    StringBuffer buf = new StringBuffer("");
    for (int i = 0; i < size; i++) {
      a = mTopArticles[i];

      ycMap = a.getYearCited();
      // go through range year.
      for (int k = begin; k < end + 1; k++) {
        String py = String.valueOf(k);
        if (ycMap.containsKey(py)) { // or will be 0
          pyid = k - begin;
          // A year's count is the number of distinct citers in that year. Years without citations
          // write no row.
          pyct = ((Set) ycMap.get(py)).size();
          total[pyid] += pyct;
          buf.append(pyid + " " + uid + " " + pyct + "\n");
        }
      }
      uid++;// next article.
    }

    // write to burstIn
    try {
      FileWriter fw = new FileWriter(burstInFile);
      BufferedWriter bw = new BufferedWriter(fw);

      for (int i = 0; i < total.length; i++) {
        bw.write("# " + (i + begin) + " " + total[i] + " " + i + "\n");
      }
      bw.write(buf.toString());
      bw.flush();
      fw.flush();
      bw.close();
      fw.close();

    } catch (IOException e) {
      System.err.println("Warning (SolveNor 4312): Fail to create "
          + burstInFile.getAbsolutePath() + ".");
      return;
    }

    String[] parameters = { "-in", burstInFile.getAbsolutePath(), "-out",
        burstOutFile.getAbsolutePath(), "-bin", "-eps", "-rel", "2", "2", "1", "-trans",
        "1" };

    Burst b = new Burst(begin, end, parameters);

    try {
      b.export(b.output_file_ptr);

      FileReader fr = new FileReader(burstOutFile);
      BufferedReader br = new BufferedReader(fr);
      FileWriter fw = new FileWriter(projectHome + File.separator
          + "CitationBurstHistory.csv");
      BufferedWriter bw = new BufferedWriter(fw);
      bw
          .write("#Key\tTC\tBurst\tPY\tBurstBegin\tBurstEnd\tSpan\tHalfLife2\n");

      uid = 0;
      String line = null;
      while ((line = br.readLine()) != null) {
        // Each output line is read after its first two characters and split on space, colon,
        // parenthesis and hyphen. The first token indexes mTopArticles, the third is the weight,
        // the sixth is the burst start, and an ending token shorter than four characters means the
        // last year.
        StringTokenizer st = new StringTokenizer(line.substring(2), " :(-");
        uid = Integer.parseInt(st.nextToken());
        int id = Integer.parseInt(st.nextToken());
        float weight = Float.parseFloat(st.nextToken());
        st.nextToken();
        st.nextToken();
        begin = Integer.parseInt(st.nextToken());

        String ending = st.nextToken();

        if (ending.length() < 4) {
          end = yearMax;
        } else {
          end = Integer.parseInt(ending.substring(0, 4));
        }

        Article d = mTopArticles[uid];

        // Rows have an empty column between TC and the weight. The span counts both end years;
        // 2003 to 2005 gives 3.
        bw.write(d.getKey() + "\t"
                + d.getTotalLocalCites() + "\t"
                + "\t" + weight + "\t"
                + d.getPY() + "\t" + begin 
                + "\t" + end + "\t"
                + (end - begin + 1) + "\t" 
                + d.getHalfLife2() + "\n");
      }

      br.close();
      fr.close();

      bw.flush();
      fw.flush();
      bw.close();
      fw.close();

    } catch (IOException e) {
      System.err.println("SolveNor(4448) Warning: Fail to retrieve "
          + burstOutFile.getAbsolutePath() + ".");
    } catch (ArrayIndexOutOfBoundsException e) {
      // Index errors are reported for every network type except country networks.
      if (!(networkType.country)) {
      System.err.println("SolveNor(4458) Warning: ArrayIndexOutOfBounds\t" + e.getMessage());
      }
    }

  }

  public void selectionHandler(String action) {
    // Only shows which action was chosen.
    JOptionPane.showMessageDialog(null, "You have selected " + action + "!");
  }

}// end SolveNor class.
