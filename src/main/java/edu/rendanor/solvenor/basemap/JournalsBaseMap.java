/*
 * A zoomable Swing panel that draws two base maps side by side: citing units on the left half and
 * cited units on the right half, read from bundled CSV resources of either journal categories or
 * patent classes, as chosen by the constructor flag. The constructor parses both maps, builds a
 * term label for each large cluster ranked by log-likelihood ratio, and then opens the window
 * through display(). Overlays added with the Add button record which base-map titles an outside
 * data set cites or is cited by, along with per-period title lists and citing-to-cited links.
 * paintComponent then draws, in order, the cluster areas, the base-map circles with rings on
 * matched units, the citation arcs and co-citation segments, the yearly centroid trajectories, and
 * the journal and cluster labels. Arcs and trajectories are computed on the first paint of each
 * overlay and cached in it, so a changed time scale or trajectory level applies only to overlays
 * added afterwards.
 */
package edu.rendanor.solvenor.basemap;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.mysql.MySQLDB;
import solvenor.io.data.mysql.Patent;
import solvenor.metrics.MutualInfo;
import solvenor.statistics.ContingencyTable;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Spline;
import edu.rendanor.solvenor.graph.GraphMLView;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.TextFont;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.viz.ClusterInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JournalsBaseMap extends ZoomablePanel {

    /**
     * Citing-side lookup from a title key to a unit ID, filled by parseBaseMap: the upper-cased SO
     * title for journals, or the J9 code when PATENTS is set. Citing overlay titles, trajectory
     * titles and arc sources are all resolved through it.
     */
    HashMap<String, String> journals_citing;
    /**
     * Cited-side lookup from the upper-cased J9 title to a unit ID. Cited overlay titles,
     * trajectory titles and arc targets are resolved through it.
     */
    HashMap<String, String> journals_cited;
    /**
     * Citing-side units keyed by ID. paintSingleBasemapWithOverlay walks it on every paint and
     * raises each matched unit's times_citing counter from 0 to 1.
     */
    HashMap<String, Journal> citing_id2jrn;
    /**
     * Cited-side units keyed by ID, walked in the same way as the citing side but raising
     * times_cited instead.
     */
    HashMap<String, Journal> cited_id2jrn;
    /**
     * Matched and missed counters that paintSingleBasemapWithOverlay raises on every paint while
     * overlays exist, so the values grow with the number of repaints.
     */
    CoverageRate coverage;
    Point min, max;
    /**
     * paintComponent draws the base maps, arcs, paths and journal labels only while ready is true;
     * the constructor sets it to true.
     */
    boolean ready, done;
    int minYear, maxYear;
    int firstYear, lastYear;
    File basemapFile;
    JSlider journalLabelSlider;
    /**
     * Set from journalLabelSlider in display(), in the range 0 to 500; printLabels labels at most
     * this many units on each side.
     */
    int topNjournalsToLabel; // top n journals with higher frequencies to be labeled.
    int fontsize;
    /**
     * Overlay layers in the order they were added. The list index is the layer number that
     * _paintPaths uses to offset its time bars, and summarizeOverlays removes layers by this
     * index. The add methods refuse a new layer once the count equals colors.size(), which is 12.
     */
    ArrayList<Overlay> listOfOverlays;
    private JColorChooser jcc; // a color chooser for changing JCR map's colors.
    /**
     * Colour names accepted by the overlay colour prompts. Its size of 12 also caps the number of
     * overlays.
     */
    Map<String, Color> colors;
    /**
     * Cluster ID strings "1" to "49" mapped to colours. For any other ID, get returns null.
     */
    Map<String, Color> clusterColors;
    /**
     * Maps an upper-case three-letter month prefix to a two-digit month string, used to build
     * month keys for overlays read in MONTH mode.
     */
    Map<String, String> monthNameConversionTable;
    /**
     * Alpha for citation arcs, from 0 to 1. The α slider sets it to its value divided by 100.
     */
    private float arcAlpha;
    private JSlider lineAlphaSlider;
    private boolean Fill;
    private ArrayList<HashMap<String, Set<String>>> layers_of_links;
    private boolean ShowBlondel;
    private boolean ShowCircle;
    /**
     * Cluster ID strings from the CSV mapped to the IDs of their member units, built row by row in
     * parseBaseMap. The Blondel partitions feed computeClusterLabels; the VOS partitions are only
     * built here.
     */
    private HashMap<String, HashSet<String>> citing_partition_Blondel, cited_partition_Blondel;
    private HashMap<String, HashSet<String>> citing_partition_VOS, cited_partition_VOS;
    /**
     * Integer cluster ID mapped to the ClusterInfo of that cluster. Entries exist only for
     * clusters with more than MinimumSizeOfBlondelClusterQualifyForLabel members, at least one of
     * which is found in the side's ID map.
     */
    Map<Integer, ClusterInfo> cluster_info_map_citing_blondel, cluster_info_map_cited_blondel;
    /**
     * Word mapped to a map from cluster ID string to the number of times the word occurs in that
     * cluster's titles, summed over the side.
     */
    Map<String, Map<String, Integer>> word_cluster_map_citing_blondel, word_cluster_map_cited_blondel;
    /**
     * Rebuilt by initStopwords on every computeClusterLabels call. It is compared case-sensitively
     * against the upper-cased title words.
     */
    private HashSet<Object> stopwords;
    private Color clusterLabelOutlineColor;
    private Color clusterLabelColor;
    /**
     * When true, computeClusterLabels prints every cluster's size to standard error.
     */
    private static boolean echo = true;
    /**
     * Clusters with this many members or fewer (5) get no ClusterInfo. paintClusterLabels also
     * requires a cluster size of at least this value before drawing a label.
     */
    private static int MinimumSizeOfBlondelClusterQualifyForLabel = 5;
    /**
     * parseBaseMap reads at most this many lines of a base-map file, with the header line included
     * in the count.
     */
    private static int limit = 50000;
    private static Color initialBackgroundColor = Color.white;

    /**
     * Created each time paintArcs prepares a layer's arcs. The solid stroke marks co-citation
     * pairs within one cluster, and the dashed stroke marks pairs between clusters.
     */
    private Stroke solidStroke, dashedStroke;

    private boolean ShowSolidLines;
    private boolean ShowDashedLines;
    private boolean UseClusterLevel;
    private Color CocitationLinkColor;
    /**
     * setClusterBorderControlCode cycles the value through 0, 1, 2 and back to 0.
     */
    private int ClusterBorderControlCode; // 0 = no boder; 1 = boundary only; 2 = filled area
    public static int NoBorder = 0, BorderOnly = 1, FilledArea = 2;
    private boolean ShowJournalLabels, ShowCocitationLinks;
    public Measurement metrics; // maintains a matrix of overlay-related metrics
    // that corresponds to the list of overlays
    private int paintArcCount; // for debugging only.

    private boolean ShowCitingPath, ShowCitedPath, ShowClusterLabels;
    /**
     * Either YEAR or MONTH. addOverlayWOS reads it while it parses the files, so changing it
     * affects only overlays added later.
     */
    public int TimeScale;
    public static final int YEAR = 0;
    public static final int MONTH = 1;
    /**
     * Reset to 0 at the start of paintPaths and set by _paintPaths to 5 pixels past the x position
     * of the last time bar drawn.
     */
    private int shiftLeft, shiftRight;

    // controlling button
    private JButton showJournalLabelsButton;
    /**
     * Read only when a trajectory is first computed in paintPaths, which is why changePathLevels
     * tells the user to add the overlay again.
     */
    private boolean TrajectoryAtJournalLevel; // compute the paths at either journal level or cluster level
    private JButton toggleTimeScaleButton;
    private JButton pathLevelButton;
    private JButton bundleButton;
    private JButton paperButton;
    /**
     * When true, arcs whose two ends both have cluster centroids are drawn through those
     * centroids, and paintArcs skips sources and targets without a ClusterInfo while it prepares
     * arcs. display() sets it to true.
     */
    private boolean Bundle;
    private JSlider radiusSlider;
    /**
     * An arc end farther than this many pixels from its cluster centroid is moved onto the
     * centroid when bundling. display() sets it to 500, and radiusSlider covers 0 to 1000.
     */
    private int radiusToSnap;
    private JButton arcColorButton;
    /**
     * When true, each arc takes the colour of its source cluster; otherwise it keeps the overlay
     * colour. display() sets it to true.
     */
    private boolean ColorArcByCluster;

    public boolean PATENTS; // set it to false for JCR; true for Patent Maps
    /**
     * Always equal to PATENTS. It selects the four-level class resources and the four-level
     * database queries.
     */
    private final boolean IPC4; // true or false depending on PATENTS.

    /**
     * Builds the whole application. It sets the display flags and colour tables, parses the citing
     * and then the cited base map, computes the cluster labels for both sides, and finally opens
     * the window. The order matters, because the label computation reads the partitions and ID
     * maps that the parses fill.
     */
    public JournalsBaseMap(boolean patents) {
        super();
        PATENTS = patents;
        if (PATENTS) {
            IPC4 = true; // set true for IPC (International Patent Class) at the 4-digit level
        } else {
            IPC4 = false;
        }

        setBackground(initialBackgroundColor);

        ShowBlondel = true;
        ShowCircle = true;
        ShowClusterLabels = true; // show or not the labels of Blondel clusters
        ShowCitingPath = true;
        ShowCitedPath = true;
        TrajectoryAtJournalLevel = true; // choose journals or cluster areas for citing trajectories
        TimeScale = YEAR; // Year is the default

        // Tells ClusterInfo not to use one uniform fill colour; paintClusterAreas then passes a
        // colour per cluster.
        ClusterInfo.useUniformedFillColor(false);
        // The month table must exist before any overlay is parsed in MONTH mode.
        initMonthNameConversionTable();
        paintArcCount = 1;
        metrics = new Measurement();
        ShowCocitationLinks = false;
        ShowSolidLines = true;
        ShowDashedLines = true;
        UseClusterLevel = true; // else UseJournalLevel==true
        ShowJournalLabels = true;
        CocitationLinkColor = Color.magenta;
        ClusterBorderControlCode = NoBorder;

        citing_partition_Blondel = new HashMap<>();
        cited_partition_Blondel = new HashMap<>();
        citing_partition_VOS = new HashMap<>();
        cited_partition_VOS = new HashMap<>();
        cluster_info_map_citing_blondel = new HashMap<>();
        cluster_info_map_cited_blondel = new HashMap<>();
        word_cluster_map_citing_blondel = new HashMap<>();
        word_cluster_map_cited_blondel = new HashMap<>();
        coverage = new CoverageRate(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        ready = true;
        done = false;
        min = new Point(0, 0);
        max = new Point(0, 0);
        minYear = 2000;
        maxYear = 1990;
        firstYear = 2100;
        lastYear = 1700;

        // The α slider starts at 1, meaning 0.01, but it fires no change until it is moved, so
        // arcs are drawn at 0.02 until then.
        arcAlpha = 0.02f;
        Fill = true;
        topNjournalsToLabel = 10;
        fontsize = 8;
        listOfOverlays = new ArrayList<>();

        // Twelve named colours. The add methods compare the overlay count with this map's size, so
        // adding a name here also allows one more overlay.
        colors = new HashMap<>();
        colors.put("red", Color.red);
        colors.put("green", Color.green);
        colors.put("yellow", Color.yellow);
        colors.put("pink", Color.pink);
        colors.put("blue", Color.blue);
        colors.put("orange", Color.orange);
        colors.put("cyan", Color.cyan);
        colors.put("magenta", Color.magenta);
        colors.put("white", Color.white);
        colors.put("black", Color.black);
        colors.put("darkgray", Color.darkGray);
        colors.put("gray", Color.gray);

        clusterColors = new HashMap<>();
        clusterColors.put("1", Color.red);
        clusterColors.put("2", Color.green);
        clusterColors.put("3", Color.blue);
        clusterColors.put("4", Color.orange);
        clusterColors.put("5", Color.magenta);
        clusterColors.put("6", Color.cyan);
        clusterColors.put("7", Color.yellow);
        clusterColors.put("8", Color.pink);
        clusterColors.put("9", Color.gray);
        clusterColors.put("10", new Color(0, 153, 255));
        clusterColors.put("11", new Color(204, 102, 0));
        clusterColors.put("12", new Color(138, 69, 0));
        // generate colors
        float colorScale = 4.65f, colorOffset = -32.5f;
        // Cluster IDs 13 to 49 get shades with equal green and blue channels. For example, i = 13
        // gives (int)(4.65 * 13 - 32.5) = (int) 27.95 = 27, and i = 49 gives (int) 195.35 = 195,
        // so every channel stays inside the 0 to 255 range that the Color constructor accepts.
        for (int i = 13; i < 50; i++) {
            int channel = (int) (colorScale * i + colorOffset);
            clusterColors.put(String.valueOf(i), new Color(0, channel, channel));
        }

        clusterLabelColor = Color.darkGray;
        clusterLabelOutlineColor = Color.lightGray;

        // Program starts here.
        boolean CSV = true;
        // Resource paths for the journal map. Patent mode swaps them for the three-level or
        // four-level class files, depending on IPC4.
        String citingCSV = "/resources/jcr2011/citing.csv";
        String citedCSV = "/resources/jcr2011/cited.csv";
        if (PATENTS) {
            if (IPC4) {
                citingCSV = "/resources/uspto/ipc4_citing.csv";
                citedCSV = "/resources/uspto/ipc4_cited.csv";
            } else {
                citingCSV = "/resources/uspto/ipc3_citing.csv";
                citedCSV = "/resources/uspto/ipc3_cited.csv";
            }
        }

        // getResourceAsStream returns null for a missing resource. parseBaseMap then logs a
        // message and returns without assigning that side's lookup maps.
        InputStream citingJournals = getClass().getResourceAsStream(citingCSV);
        // The last argument is true for the citing file (left half of the panel) and false for
        // the cited file (right half).
        parseBaseMap(citingJournals, true, CSV, true);
        // The cited map is parsed with citing = false and TakeLeftHandSide = false. Its units are
        // therefore keyed by J9, placed with the right-half formula, and added to the cited
        // partitions.
        InputStream citedJournals = getClass().getResourceAsStream(citedCSV);
        parseBaseMap(citedJournals, false, CSV, false);

        // Labels are selected separately for each side, because each side has its own partition,
        // ID map and word counts.
        boolean Citing = true;
        selectClusterLabels(Citing);  // label citing clusters
        selectClusterLabels(!Citing); // label cited clusters

        // Builds the controls and the frame and shows it, with this panel in the centre.
        display();

        // for debugging only.
        if (metrics != null) {
            System.err.println("JournalsBaseMap(299): Metrics:\n" + metrics.toString());
        }
    }

    public boolean isShowClusterLabels() {
        return ShowClusterLabels;
    }

    public void setShowClusterLabels(boolean ShowClusterLabels) {
        this.ShowClusterLabels = ShowClusterLabels;
    }

    public int getTimeScale() {
        return TimeScale;
    }

    public void setTimeScale(int TimeScale) {
        this.TimeScale = TimeScale;
    }

    /**
     * Copies the current counts into metrics: base-map sizes, cluster counts, the overlay count,
     * and, in layer order, the sizes of each overlay's citing and cited title sets as floats. It
     * needs both base maps to be parsed, and it runs after each WOS or patent overlay is added.
     */
    private void updateMetrics() {
        metrics.numOfJCRjournals_Cited = journals_cited.size();
        metrics.numOfJCRjournals_Citing = journals_citing.size();
        metrics.numOfBlondelClusters_Cited = cluster_info_map_cited_blondel.size();
        metrics.numOfBlondelClusters_Citing = cluster_info_map_citing_blondel.size();
        metrics.numOfOverlayLayers = listOfOverlays.size();
        // keep the value of citing journals counts updated.
        ArrayList<Float> citingJournals = new ArrayList<>();
        for (int layer = 0; layer < listOfOverlays.size(); layer++) {
            Set<String> citers = listOfOverlays.get(layer).getTitlesOfcitingJournals();
            citingJournals.add((float) citers.size());
        }
        metrics.numOfCitersInOverlay = citingJournals;

        // keep the value of cited journals counts updated.
        ArrayList<Float> citedJournals = new ArrayList<>();
        for (int layer = 0; layer < listOfOverlays.size(); layer++) {
            Set<String> citers = listOfOverlays.get(layer).getTitlesOfcitedJournals();
            citedJournals.add((float) citers.size());
        }
        metrics.numOfCitedInOverlay = citedJournals;
    }

    public boolean isShowSolidLines() {
        return ShowSolidLines;
    }

    public void setShowSolidLines(boolean ShowSolidLines) {
        this.ShowSolidLines = ShowSolidLines;
    }

    public boolean isUseClusterLevel() {
        return UseClusterLevel;
    }

    public void setUseClusterLevel(boolean UseClusterLevel) {
        this.UseClusterLevel = UseClusterLevel;
    }

    public boolean isShowDashedLines() {
        return ShowDashedLines;
    }

    public void setShowDashedLines(boolean ShowDashedLines) {
        this.ShowDashedLines = ShowDashedLines;
    }

    public boolean isShowBlondel() {
        return ShowBlondel;
    }

    public void setShowBlondel(boolean ShowBlondel) {
        this.ShowBlondel = ShowBlondel;
    }

    public boolean isShowCircle() {
        return ShowCircle;
    }

    public void setShowCircle(boolean ShowCircle) {
        this.ShowCircle = ShowCircle;
    }

    /**
     * Advances the border mode from no border to border only, then to filled area, and then back
     * to no border. The Borders button calls it before repainting.
     */
    public void setClusterBorderControlCode() {
        ClusterBorderControlCode++;
        if (ClusterBorderControlCode > 2) {
            ClusterBorderControlCode = 0;
        }
    }

    /**
     * Runs the three label steps for one side in the order they depend on each other. Per-cluster
     * term counts come first, then the side-wide word-to-cluster counts, then the LLR ranking,
     * which needs both. Counts are added to the existing word map rather than replacing it, so a
     * second call for the same side would double every count.
     */
    private void selectClusterLabels(boolean Citing) {
        if (Citing) {
            cluster_info_map_citing_blondel = computeClusterLabels(citing_partition_Blondel, citing_id2jrn, cluster_info_map_citing_blondel);
            word_cluster_map_citing_blondel = updateWordClusterMap(cluster_info_map_citing_blondel, word_cluster_map_citing_blondel);
            computeLogLikelihoodRatio(cluster_info_map_citing_blondel, word_cluster_map_citing_blondel);
        } else {
            cluster_info_map_cited_blondel = computeClusterLabels(cited_partition_Blondel, cited_id2jrn, cluster_info_map_cited_blondel);
            word_cluster_map_cited_blondel = updateWordClusterMap(cluster_info_map_cited_blondel, word_cluster_map_cited_blondel);
            computeLogLikelihoodRatio(cluster_info_map_cited_blondel, word_cluster_map_cited_blondel);
        }

    }

    /**
     * Builds one ClusterInfo for each cluster of the partition with more than five members. Each
     * ClusterInfo holds a Node at each member's map position and the word counts of the members'
     * concatenated titles, and is stored under the integer value of the cluster ID. Cluster IDs
     * must parse as integers, or Integer.parseInt throws. Members missing from the ID map are
     * skipped, and a cluster with no known member gets no entry. The map passed in is filled and
     * returned.
     */
    private Map<Integer, ClusterInfo> computeClusterLabels(HashMap<String, HashSet<String>> _citing_partition_Blondel, HashMap<String, Journal> _citing_id2jrn, Map<Integer, ClusterInfo> _cluster_info_map_citing_blondel) {
        initStopwords();
        for (String clusterID : _citing_partition_Blondel.keySet()) {
            HashSet<String> memberIDs = _citing_partition_Blondel.get(clusterID);
            if (echo) {
                System.err.println("JournalsBaseMap(398): " + clusterID + "(" + memberIDs.size() + ")");
            }
            // A cluster with 5 members is skipped and one with 6 is kept, because the test is
            // "size is at most the minimum".
            if (memberIDs.size() <= MinimumSizeOfBlondelClusterQualifyForLabel) {
                continue;
            }
            Iterator members = memberIDs.iterator();
            ArrayList<Node> nodes = new ArrayList<>();

            StringBuilder _text = new StringBuilder();
            while (members.hasNext()) {
                String jid = (String) members.next();
                if (_citing_id2jrn.containsKey(jid)) {
                    Journal jrn = _citing_id2jrn.get(jid);

                    String text = jrn.getTitle_SO();
                    // fall back to the J9 title when the full source title is missing
                    if (text == null || text.equals("")) {
                        text = jrn.getTitle_J9();
                    }

                    // Titles are joined with ";" so that text2WordCountList can split on it as
                    // well as on whitespace.
                    _text.append(text + ";"); // for computing cluster labels

                    Node n = new Node();
                    n.setID(jid);
                    n.setClusterID(Integer.parseInt(clusterID));
                    n.x = jrn.x;
                    n.y = jrn.y;
                    n.setKey(jid);
                    // Each node carries an Article whose title and source are the unit's title
                    // text. Every node gets the same publication year, "2012".
                    Article article = new Article();
                    article.setTI(text);
                    article.setSO(text);
                    article.setPY("2012");
                    n.setArticle(article);
                    nodes.add(n);
                }
            }

            if (nodes.size() > 0) {
                ClusterInfo ci = new ClusterInfo(nodes);

                String text = _text.toString();
                // text2WordCountList keeps words longer than minChars, so with 4 a word needs at
                // least 5 characters. For example, "CELL" is dropped and "CELLS" is kept.
                int minChars = 4;
                ArrayList<WordCount> wcList = text2WordCountList(text, minChars);
                ci.setTerms(wcList);

                _cluster_info_map_citing_blondel.put(Integer.parseInt(clusterID), ci);
            }
        }
        return _cluster_info_map_citing_blondel;
    }

    /**
     * For each word found in the entire base map, the number of times it occurs in each cluster is tracked.
     */
    private Map<String, Map<String, Integer>> updateWordClusterMap(Map<Integer, ClusterInfo> _cluster_info_map_citing_blondel, Map<String, Map<String, Integer>> _word_cluster_map_citing_blondel) {
        // For example, if cluster 7 reports "CANCER" 3 times and cluster 9 reports it twice, the
        // entry becomes "CANCER" -> {"7": 3, "9": 2}. Cluster IDs are turned into strings here,
        // and computeLogLikelihoodRatio looks them up in that form.
        for (Integer _cid : _cluster_info_map_citing_blondel.keySet()) {
            String scid = String.valueOf(_cid);
            ClusterInfo ci = _cluster_info_map_citing_blondel.get(_cid);
            ArrayList<WordCount> wcList = ci.getTerms();
            for (WordCount wc : wcList) {
                String word = wc.getWord();
                int cnt = wc.getCount();
                // A fresh inner map is used only for a word's first occurrence. Afterwards the
                // stored map is updated in place and put back.
                Map<String, Integer> w2cnt = new HashMap<>();
                if (_word_cluster_map_citing_blondel.containsKey(word)) {
                    w2cnt = _word_cluster_map_citing_blondel.get(word);
                }
                int c = 0;
                if (w2cnt.containsKey(scid)) {
                    c = w2cnt.get(scid);
                }
                w2cnt.put(scid, c + cnt);
                _word_cluster_map_citing_blondel.put(word, w2cnt);
            }
        }
        return _word_cluster_map_citing_blondel;
    }

    /**
     * Writes a tagged message to standard error.
     */
    private void echo(int line_number, String text) {
        System.err.println("JournalsBaseMap(" + line_number + " 122): " + text);
    }

    /**
     * Reads a network file bundled with the resources. The file is expected to contain a *Vertices
     * header, vertex lines, an *Arcs section of "source target weight" lines, and a *Partition
     * section that gives one cluster ID per vertex. Arc weights go into a sparse matrix, after the
     * 1-based vertex numbers are turned into 0-based indices. The partition lines are grouped by
     * cluster and then turned into an int array with one row per cluster. Both results stay local
     * to the method, and read errors are only logged.
     */
    private void selectFullMatrix() {
        FileReader fr = null;
        SparseDoubleMatrix2D matrix = null;
        // working vairables
        int pcnt = 0;
        try {
            String filename = "ted02.paj";
            URL url = getClass().getResource("/resources/jcr2011/" + filename);
            // Going through the URL's path requires the resource to be a plain file on disk;
            // reading from it uses a FileReader.
            File file = new File(url.getPath());
            if (file.exists()) {
                System.err.println("JournalsBaseMap(474): Parsing " + filename + " ...");
            } else {
                System.err.println("JournalsBaseMap(476): paj file not found.");
            }
            fr = new FileReader(file);
            String line;
            int size = 0;
            boolean NodeLine = false;
            boolean EdgeLine = false;
            boolean Partition = false;
            Map<String, ArrayList<Integer>> cluster2members = new TreeMap<>();

            try (BufferedReader br = new BufferedReader(fr)) {
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0) {
                        continue;
                    } else if (line.startsWith("*Network")) {
                        continue;
                    }
                    // The partition section repeats a *Vertices header, so the matrix is sized
                    // only by the first header, seen before *Partition. A header of "*Vertices
                    // 500" creates a 500 by 500 matrix.
                    if (line.startsWith("*Vertices ")) {
                        if (!Partition) {
                            size = Integer.parseInt(line.split("\\s")[1]);
                            matrix = new SparseDoubleMatrix2D(size, size);
                            NodeLine = true;
                        }
                        continue;
                    } else if (NodeLine && !line.startsWith("*")) {
                        continue;
                    }

                    if (line.startsWith("*Arcs")) {
                        NodeLine = false;
                        EdgeLine = true;
                        System.err.println("JournalsBaseMap(511): Parsing arcs ...");
                        continue;
                    } else {
                        // Example: the arc line "3 7 2.5" stores weight 2.5 at row 2, column 6. A
                        // line that does not parse is logged and skipped.
                        if (!NodeLine && EdgeLine && !line.startsWith("*")) {
                            String[] edge = line.split("\\s+");
                            try {
                                int source = Integer.parseInt(edge[0]) - 1;
                                int target = Integer.parseInt(edge[1]) - 1;
                                double w = Double.parseDouble(edge[2]);
                                matrix.setQuick(source, target, w);
                            } catch (NumberFormatException x) {
                                System.err.println("JournalsBaseMap(523): " + line);
                            }
                            continue;
                        }
                    }

                    if (line.startsWith("*Partition")) {
                        EdgeLine = false;
                        Partition = true;
                        System.err.println("JournalsBaseMap(530): Parsing partitions ...");
                        continue;
                    } else if (Partition) {
                        String clusterID = line.trim();
                        ArrayList<Integer> members = new ArrayList<>();
                        if (cluster2members.containsKey(clusterID)) {
                            members = cluster2members.get(clusterID);
                        }
                        members.add(pcnt);
                        cluster2members.put(clusterID, members);
                        pcnt++;
                    }
                }
            }
            fr.close();

            // convert cluster2members into an array of cluster partition
            Iterator clusters = cluster2members.keySet().iterator();
            int M = cluster2members.size();
            int[][] partition = new int[M][];
            while (clusters.hasNext()) {
                String clusterID = (String) clusters.next();
                int cid = Integer.parseInt(clusterID) - 1;
                ArrayList<Integer> members = cluster2members.get(clusterID);
                partition[cid] = new int[members.size()];
                for (int i = 0; i < members.size(); i++) {
                    partition[cid][i] = members.get(i);
                }
            }

            System.err.println("JournalsBaseMap(506): Completed.");
        } catch (IOException ex) {
            System.err.println("JournalsBaseMap(509): " + ex.getMessage());
        }
    }

    /**
     * With Base set, returns the bundled citing_all.txt resource as a File and shows no dialog.
     * Otherwise it opens a directory-only chooser at StartingDir, or at the user's home when
     * StartingDir is null. It returns the selected directory, or null after the cancel message.
     */
    private File selectFile(boolean Base, String StartingDir) {
        FileIO fio = new FileIO();

        // the default base map file is returned directly.
        if (Base) { // for citing_all.txt only
            String filename = "citing_all.txt";
            URL url = getClass().getResource("/resources/jcr2011/" + filename);
            File file = new File(url.getPath());
            return file;
        } else {
            File f = null;

            // custom the file chooser here using default home path
            String home = System.getProperty("user.home");
            if (StartingDir != null) {
                home = StartingDir;
            }
            JFileChooser jfc = new JFileChooser(home, new WindowsAltFileSystemView());
            jfc.setDialogTitle("Select a Directory of Data Files in WoS Format");
            jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int selection = jfc.showOpenDialog(null);
            // Only CANCEL_OPTION shows the message. Any other result falls through to
            // getSelectedFile.
            if (selection == JFileChooser.CANCEL_OPTION) {
                JOptionPane.showMessageDialog(this, "File selection is canceled!");
            } else {
                f = jfc.getSelectedFile();
            }
            return f;
        }
    }

    /**
     * Starts the journal-category map (PATENTS false). The constructor loads the data and opens
     * the window itself.
     */
    public static void main(String[] args) {
        boolean PATENTS = false;
        new JournalsBaseMap(PATENTS);
        long begin = new Date().getTime();
        long end = new Date().getTime();
        System.err.println("JournalsBaseMap(637): Time taken to parse the matrix: " + ((end - begin) * 0.001) + " seconds.");
    }

    /**
     * Reads one base-map file whose lines are upper-cased and split on commas. Columns are taken
     * by position: 0 is the ID, 1 the J9 title, 2 and 3 the layout x and y, 4 the weight, 5 the
     * VOS cluster, 6 the SO title and 11 the Blondel cluster. In CSV mode each row becomes a
     * Journal placed on its half of the panel, is added to the side's partitions, and is keyed for
     * title lookup. At the end the side's ID map and title map replace the previous ones.
     */
    private void parseBaseMap(InputStream journals_map_file, boolean citing, boolean CSV_Format, boolean TakeLeftHandSide) {
        HashMap<String, String> basemapSO2ID = new HashMap<>();
        HashMap<String, Journal> basemapID2jrn = new HashMap<>();

        // A missing resource arrives here as a null stream. Nothing is assigned for this side.
        if (journals_map_file == null) {
            echo(645, "Basemap source file not found. Place it in /resources/jcr2011 and try again.");
            return;
        }
        try {
            String line;
            InputStreamReader fr = new InputStreamReader(journals_map_file);

            BufferedReader br = new BufferedReader(fr);
            int cnt = 0;
            // At most limit lines are processed, the header included. The counter is checked after
            // readLine, so reading stops once cnt reaches limit.
            while ((line = br.readLine()) != null && cnt++ < limit) {
                // Upper-casing the whole line makes IDs and titles upper-case and lets the "ID"
                // header test work whatever the header's case.
                line = line.toUpperCase();
                if (line.startsWith("ID")) {
                    continue;
                }
                // Fields may not contain commas, because the split is on every comma and columns
                // are then taken by position.
                String[] cols = line.split(",");
                if (CSV_Format) {
                    float x, y;
                    // Left half: x = (1 + c2) * width / 5 and y = (1 - c3) * height * 0.45. Right
                    // half: x = (4 + c2) * width / 5. With width 1000 and c2 = 0.5, the citing
                    // unit lands at x = 300 and the cited unit at x = 900. With c3 from -1 to 1, y
                    // runs from 0.9 * height down to 0.
                    if (TakeLeftHandSide) {
                        x = (1.0f + Float.parseFloat(cols[2])) * (width) / 5.0f;
                        y = (1.0f - Float.parseFloat(cols[3])) * height * 0.45f;
                    } else {
                        x = (4.0f + Float.parseFloat(cols[2])) * (width) / 5.0f;
                        y = (1.0f - Float.parseFloat(cols[3])) * height * 0.45f;
                    }

                    String J9 = cols[1].toUpperCase();
                    String SO = cols[6].toUpperCase();
                    Journal jrn = new Journal();
                    jrn.setId(cols[0]); // JCR/USPTO identifier
                    jrn.setTitle_J9(J9);
                    jrn.setX(x);
                    jrn.setY(y);
                    jrn.setWeight(Float.parseFloat(cols[4]));
                    jrn.setTitle_SO(SO); // add the source for easier match on the other side of the map.

                    if (PATENTS) {
                        SO = J9; // dirty hack for USPTO
                    }

                    // cluster membership
                    String blondelID = cols[11];
                    jrn.setCluster_Blondel(blondelID);
                    String vosID = cols[5];
                    jrn.setCluster_VOS(vosID); // toggle between 2 cluster configurations by clicking on "Blondel/VOS" button.
                    basemapID2jrn.put(jrn.getId(), jrn);

                    // The citing side is keyed by SO and the cited side by J9, matching how
                    // overlay titles are compared on each side. In patent mode SO has just been
                    // replaced by the J9 class code.
                    if (citing) {
                        basemapSO2ID.put(SO, jrn.getId());
                    } else {
                        basemapSO2ID.put(J9, jrn.getId());
                    }

                    // Each row adds its ID to both its Blondel cluster set and its VOS cluster set
                    // for its side. A set is created on the first member of a cluster and reused
                    // after that.
                    HashSet<String> clusterMembers = new HashSet<>();
                    if (citing) {
                        if (citing_partition_Blondel.containsKey(blondelID)) {
                            clusterMembers = citing_partition_Blondel.get(blondelID);
                        }
                        clusterMembers.add(jrn.getId());
                        citing_partition_Blondel.put(blondelID, clusterMembers);

                        clusterMembers = new HashSet<>();
                        if (citing_partition_VOS.containsKey(vosID)) {
                            clusterMembers = citing_partition_VOS.get(vosID);
                        }
                        clusterMembers.add(jrn.getId());
                        citing_partition_VOS.put(vosID, clusterMembers);
                    } else {
                        if (cited_partition_Blondel.containsKey(blondelID)) {
                            clusterMembers = cited_partition_Blondel.get(blondelID);
                        }
                        clusterMembers.add(jrn.getId());
                        cited_partition_Blondel.put(blondelID, clusterMembers);

                        clusterMembers = new HashSet<>();
                        if (cited_partition_VOS.containsKey(vosID)) {
                            clusterMembers = cited_partition_VOS.get(vosID);
                        }
                        clusterMembers.add(jrn.getId());
                        cited_partition_VOS.put(vosID, clusterMembers);
                    }
                } else {
                    // In the non-CSV layout each half is split into quarters: x = (1 + c2) * width
                    // / 4 on the left, or (3 + c2) * width / 4 on the right, and y = (1 - c3) *
                    // height / 2. Rows are keyed by their J9 title, and no partition or title
                    // lookup is filled.
                    float x, y;
                    // default layout
                    if (TakeLeftHandSide) {
                        x = (1.0f + Float.parseFloat(cols[2])) * (width) / 4.0f;
                        y = (1.0f - Float.parseFloat(cols[3])) * (height / 2.0f);
                    } else {
                        x = (3.0f + Float.parseFloat(cols[2])) * (width) / 4.0f;
                        y = (1.0f - Float.parseFloat(cols[3])) * (height / 2.0f);
                    }
                    echo(744, "(x,y)=" + x + ", " + y + "\t" + line);

                    Journal jrn = new Journal();
                    jrn.setId(cols[0]);
                    jrn.setTitle_J9(cols[1].toUpperCase());
                    jrn.setX(x);
                    jrn.setY(y);
                    jrn.setWeight(Float.parseFloat(cols[4]));
                    jrn.setCluster_Blondel(cols[11]);
                    jrn.setCluster_VOS(cols[5]);
                    basemapID2jrn.put(cols[1], jrn);
                }
            }

            br.close();
            fr.close();
        } catch (IOException ex) {
            echo(182, ex.getMessage());
        }

        // The maps built in this call replace the side's previous maps rather than merging with
        // them.
        if (citing) {
            citing_id2jrn = basemapID2jrn;
            journals_citing = basemapSO2ID;
        } else {
            cited_id2jrn = basemapID2jrn;
            journals_cited = basemapSO2ID;
        }
    }

    /**
     * Draws every unit of one side at its map position. It draws a circle sized by ln(weight + 1),
     * or the cluster ID as text when circles are off, coloured by the Blondel or the VOS cluster.
     * When overlays exist, each unit's title is tested against the layers, and a matched unit gets
     * a dark ring and is returned as a label candidate. Iteration follows the HashMap key order.
     */
    public ArrayList<Journal> paintSingleBasemapWithOverlay(Graphics2D gg, HashMap<String, Journal> basemapID2jrn, boolean citing, boolean HasOverlay) {
        // working files
        ArrayList<Journal> journals_to_show_labels = new ArrayList<>();
        Iterator journals = basemapID2jrn.keySet().iterator();
        int count = 0, matched = 0;
        gg.setFont(new Font("Calibri", Font.PLAIN, 4));

        while (journals.hasNext()) {
            boolean MATCH = false; // by default, it is false;
            String key = (String) journals.next();
            Journal journal = basemapID2jrn.get(key);
            count++;
            int x = (int) journal.getX();
            int y = (int) journal.getY();
            // Example: weight 100 gives (int) ln(101) = 4 pixels. Weight 0 gives 0, and a
            // zero-size oval is drawn.
            int radius = (int) Math.log(journal.getWeight() + 1) + 0;
            Color overlayColor = Color.darkGray;

            String clusterID = journal.getCluster_Blondel();

            // Starts with the Blondel cluster colour. When ShowBlondel is off, the VOS cluster ID
            // and its colour replace it, and that ID is also the text drawn in number mode.
            gg.setColor(clusterColors.get(clusterID));
            if (!ShowBlondel) {
                clusterID = journal.getCluster_VOS();
                gg.setColor(clusterColors.get(clusterID));
            }
            if (ShowCircle) {
                if (Fill) {
                    gg.fillOval(x - radius / 2, y - radius / 2, radius, radius);
                } else {
                    gg.drawOval(x - radius / 2, y - radius / 2, radius, radius);
                }
            } else {
                gg.setFont(new Font("Calibri", Font.PLAIN, 8));
                gg.drawString(clusterID, x, y);
            }

            try {
                if (HasOverlay) {
                    gg.setColor(Color.lightGray);

                    // Layers are tested in list order, and the loop stops at the first layer that
                    // lists the title. A unit is therefore matched at most once per paint, however
                    // many layers contain it.
                    for (int i = 0; i < listOfOverlays.size(); i++) {
                        float c = coverage.getSubtotal_cr_matched();
                        if (citing) { // if citing 
                            Set<String> overlay_citing = listOfOverlays.get(i).getTitlesOfcitingJournals();
                            String title = journal.getTitle_SO();
                            if (PATENTS) {
                                title = journal.getTitle_J9(); // parseBaseMap keys USPTO classes by code
                            }
                            if (overlay_citing.contains(title)) { // match found
                                MATCH = true;
                                coverage.setSubtotal_articles_matched_j9(c + 1);
                                // The match counter is raised only once, so the overlay radius
                                // below does not depend on how many times the panel has been
                                // painted.
                                if (journal.getTimes_citing() == 0) {
                                    journal.addTimes_citing(1);
                                }
                                break; // only one match is enough                            
                            } else {
                                coverage.setSubtotal_articles_mismatch_j9(c + 1);
                            }
                        } else { // these are cited
                            // Cited units are always compared by their J9 title, the same key that
                            // parseBaseMap used for the cited lookup.
                            Set<String> overlay_cited = listOfOverlays.get(i).getTitlesOfcitedJournals();
                            String title = journal.getTitle_J9();
                            if (overlay_cited.contains(title)) {
                                MATCH = true;
                                coverage.setSubtotal_cr_matched(c + 1);
                                if (journal.getTimes_cited() == 0) {
                                    journal.addTimes_cited(1);
                                }
                                break;
                            } else {
                                coverage.setSubtotal_cr_missed(c + 1);
                            }
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                // An index error while matching only switches the current colour to gray. MATCH
                // keeps whatever value it already had.
                gg.setColor(Color.gray);
            }
            if (MATCH) {
                // size of an overlay item is proportional to its frequency.
                if (citing) {
                    if (journal.getTimes_citing() >= 1) {
                        radius = (int) Math.log(journal.getTimes_citing() + 1);
                        journals_to_show_labels.add(journal);
                    }
                } else if (journal.getTimes_cited() >= 1) {
                    radius = (int) Math.log(journal.getTimes_cited() + 1);
                    journals_to_show_labels.add(journal);
                }
                gg.setColor(overlayColor);
                // The ring is centred on the unit, with a diameter of twice the radius.
                gg.drawOval(x - radius * 2 / 2, y - radius * 2 / 2, radius * 2, radius * 2);
            }
        }
        return journals_to_show_labels;
    }

    /**
     * Sorts the candidates in place using the side's comparator and labels the first
     * topNjournalsToLabel of them, or all of them when there are fewer. If there are none, it
     * returns before drawing anything.
     */
    private void printLabels(Graphics2D gg, boolean citing, boolean Overlay1, ArrayList<Journal> _journals_to_show_labels) {
        // Labels are drawn at alpha 0.7. The composite left set at the end (0.3 with overlays, 0.7
        // without) carries over to the drawing that follows.
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
        Font font = new Font("Calibri", Font.BOLD, fontsize);
        gg.setColor(Color.darkGray);

        // get the number of journal titles matched with the current overlays
        Set<String> validLabels_citing = new HashSet<>();
        Set<String> validLabels_cited = new HashSet<>();

        // These sets collect every title listed by any overlay layer for this side. They are
        // filled only when overlays exist.
        if (Overlay1) {
            for (int layer = 0; layer < listOfOverlays.size(); layer++) {
                Overlay o = listOfOverlays.get(layer);
                if (citing) {
                    validLabels_citing.addAll(o.getTitlesOfcitingJournals());
                } else {
                    validLabels_cited.addAll(o.getTitlesOfcitedJournals());
                }
            }
        }

        // filter out label candidates not matched with those in the croverage overlays
        // only top N are preserved                        
        if (citing) {
            Collections.sort(_journals_to_show_labels, new JournalComparatorCiting());
        } else {
            Collections.sort(_journals_to_show_labels, new JournalComparatorCited());
        }

        if (_journals_to_show_labels.isEmpty()) {
            return;
        }
        // subList is a view over the sorted list. For example, 30 candidates with
        // topNjournalsToLabel = 10 give the first 10, and a slider value of 0 gives none.
        List<Journal> selected = _journals_to_show_labels.subList(0, Math.min(topNjournalsToLabel, _journals_to_show_labels.size()));

        if (citing) {
            validLabels_citing.retainAll(selected);
        } else {
            validLabels_cited.retainAll(selected);
        }
        int N = selected.size();
        for (int i = 0; i < N; i++) {
            Journal v = selected.get(i);

            String label = v.getTitle_J9();
            // Labels are drawn only when overlays exist; they are offset 3 pixels to the right of
            // the unit and outlined in white.
            if (Overlay1) {
                TextFont.Outline(gg, font, label, (int) v.getX() + 3, (int) v.getY(), 1, Color.darkGray, Color.white, 0.8f);
            }
        }
        if (Overlay1) {
            gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
        } else {
            gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
        }
    }

    /**
     * Measures the string with the font's metrics in the given Graphics and rounds the width to
     * the nearest pixel.
     */
    public int getStringWidth(Graphics g, Font f, String s) {
        FontMetrics fm = g.getFontMetrics(f);
        java.awt.geom.Rectangle2D rect = fm.getStringBounds(s, g);
        return (int) Math.round(rect.getWidth());
    }

    /**
     * Draws the convex hull of each cluster at alpha 0.8. BorderOnly supplies the cluster colour
     * as the border, and FilledArea supplies it as the fill. The colour variables are declared
     * outside the loop, so the one not set in the current mode keeps its earlier value, which is
     * null in both modes. paintComponent calls this only when the mode is above NoBorder.
     */
    private void paintClusterAreas(Graphics2D gg, Map<Integer, ClusterInfo> _cluster_info_map_blondel) {
        if (_cluster_info_map_blondel == null) {
            return;
        }
        Iterator clusters = _cluster_info_map_blondel.keySet().iterator();
        float alpha = 0.8f;
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        Color fillColor = null, borderColor = null;
        boolean fillArea = false;
        while (clusters.hasNext()) {
            int cid = (int) clusters.next();
            ClusterInfo ci = _cluster_info_map_blondel.get(cid);
            if (ClusterBorderControlCode == BorderOnly) {
                borderColor = clusterColors.get(String.valueOf(cid));
                fillArea = false;
            } else if (ClusterBorderControlCode == FilledArea) {
                fillColor = clusterColors.get(String.valueOf(cid));
                fillArea = true;
            }

            ci.paintConvexHull(gg, alpha, 0.2f, 1, fillArea, -1.0f, fillColor, borderColor);
        }
    }

    /**
     * Draws each cluster's LLR label near its centroid. It first moves the centroid away from the
     * centroids of clusters already placed, so that labels drawn close together are staggered. The
     * labels are drawn in the current label and outline colours, in a font that grows with the
     * cluster size. It returns quietly for a null map and ends by setting alpha to 0.3.
     */
    private void paintClusterLabels(Graphics2D gg, Map<Integer, ClusterInfo> _cluster_info_map_blondel) {
        if (_cluster_info_map_blondel == null) {
            return;
        }
        Iterator clusters = _cluster_info_map_blondel.keySet().iterator();
        float alpha = 0.8f;
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        ArrayList<Point2D.Double> centroids = new ArrayList<>();

        while (clusters.hasNext()) {
            int cid = (int) clusters.next();
            ClusterInfo ci = _cluster_info_map_blondel.get(cid);

            Point2D.Double centroid = ci.getCentroid();
            // this condition is to resolve overlapping labels
            // try to make the labels "stagger" in case they overlap
            for (Point2D.Double c0 : centroids) {
                double distance = centroid.distance(c0);
                if (distance < 20 || Math.abs(c0.x - centroid.x) < 6 || Math.abs(c0.y - centroid.y) < 6) {
                    if (Math.abs(c0.x - centroid.x) < Math.abs(c0.y - centroid.y)) {
                        centroid.x += 6;
                    }
                    if (Math.abs(c0.x - centroid.x) > Math.abs(c0.y - centroid.y)) {
                        centroid.y += 6;
                    } else {
                        centroid.x += 6;
                        centroid.y += 6;
                    }
                    if (echo) {
                    }
                }
            }
            centroids.add(centroid);
            int size = ci.getClusterSize();
            // Font size is 8 + ln(size), truncated. A cluster of 20 gets size 10 (8 + 2.99), and a
            // cluster of 100 gets size 12 (8 + 4.6).
            if (ShowClusterLabels && size >= MinimumSizeOfBlondelClusterQualifyForLabel) {
                String labels = ci.getLabelByLLR();

                Font font = new Font("Calibri", Font.BOLD, (int) (8 + Math.log(size)));
                int sWidth = getStringWidth(gg, font, labels);

                Color foreground, outlineColor;
                foreground = Color.black;
                if (clusterLabelColor != null) {
                    foreground = clusterLabelColor;
                } else {
                    foreground = Color.darkGray;
                }
                outlineColor = Color.white;
                if (clusterLabelOutlineColor != null) {
                    outlineColor = clusterLabelOutlineColor;
                }

                // The label reads "cid. terms" and starts half the width of the terms text left of
                // the centroid.
                TextFont.Outline(gg, font, cid + ". " + labels, (int) centroid.x - sWidth / 2, (int) centroid.y, 1, foreground, outlineColor, 0.8f);
            }
            if (echo) {
            }
        }
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D gg = (Graphics2D) g;
        gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        gg.setColor(Color.green);
        if (ShowBlondel) {
            // The green tag at the top right names the clustering currently shown.
            gg.drawString("Blondel", width - 100, 20);
        } else {
            gg.drawString("VOS", width - 100, 20);
        }

        if (ready) {
            ColorPair.makeColorPairArray(50);

            if (ClusterBorderControlCode > NoBorder) {
                paintClusterAreas(gg, cluster_info_map_citing_blondel);
                paintClusterAreas(gg, cluster_info_map_cited_blondel);
            }

            ArrayList<ColorPair> colorpairs = new ArrayList<ColorPair>();
            Collections.addAll(colorpairs, ColorPair.makeColorPairArray(50));

            boolean HasOverlays = false;
            if (listOfOverlays.size() > 0) {
                HasOverlays = true;
            }

            // With overlays, the base maps are drawn at alpha 0.3; without them, at 0.7.
            if (HasOverlays) {
                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 3 / 10.0f));
            } else {
                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 7 / 10.0f));
            }

            ArrayList<Journal> citing_journals_to_label, cited_journals_to_label;
            citing_journals_to_label = paintSingleBasemapWithOverlay(gg, citing_id2jrn, true, HasOverlays);
            cited_journals_to_label = paintSingleBasemapWithOverlay(gg, cited_id2jrn, false, HasOverlays);

            // Arcs are prepared or drawn before the paths. paintArcs leaves the composite at
            // arcAlpha, and paintPaths sets its own.
            if (HasOverlays) {
                paintArcs(gg);
                paintPaths(gg);
            }
            if (ShowJournalLabels) {
                printLabels(gg, true, HasOverlays, citing_journals_to_label);
                printLabels(gg, false, HasOverlays, cited_journals_to_label);
            }
        }
        paintClusterLabels(gg, cluster_info_map_citing_blondel);
        paintClusterLabels(gg, cluster_info_map_cited_blondel);
    } // end paintComponent(g)

    /**
     * Draws the string in 12-point bold at (x, y): first the outline in outlineColor, then the
     * fill in dark gray. The Graphics clip is then narrowed to the text shape, so any later
     * drawing on g2 shows only inside the letters.
     */
    private void paintOutline(Graphics2D g2, String s, int x, int y, Color outlineColor) {
        // "Outline" the text.
        FontRenderContext frc = g2.getFontRenderContext();
        Font f = new Font("Helvetica", Font.BOLD, 12);
        TextLayout textTl = new TextLayout(s, f, frc);
        Shape outline = textTl.getOutline(AffineTransform.getTranslateInstance(x, y));
        g2.setColor(outlineColor);
        g2.draw(outline);
        g2.setColor(Color.darkGray);
        g2.fill(outline);
        g2.setClip(outline);   // Adjust clip to show only the outlined text.
    }

    private void changeTopNJournalToLabelValue(int v) {
        topNjournalsToLabel = v;
        repaint();
    }

    private void changeRadiusToSnapValue(int v) {
        radiusToSnap = v;
        repaint();
    }

    /**
     * Builds the window: an upper row of base-map controls and a lower row of overlay, arc and
     * trajectory controls, stacked in a 2-by-1 grid above the zoom bar, with this panel in the
     * centre and the scroll bars on the east and south. Each control flips or sets a field and
     * repaints. It also sets the panel's width and height from the screen size.
     */
    private void display() {
        JFrame win = new JFrame("SolveNor: 2011 JCR Journal Dual-Map Overlays (v. 1.0.2)");

        Container c = win.getContentPane();
        c.setLayout(new BorderLayout());
        // The slider runs from 0 to 500 and starts at the current top-N value. Every change
        // repaints through changeTopNJournalToLabelValue.
        journalLabelSlider = new JSlider(JSlider.HORIZONTAL, 0, 500, topNjournalsToLabel);
        journalLabelSlider.setPreferredSize(new Dimension(100, 30));
        journalLabelSlider.setMajorTickSpacing(25);
        journalLabelSlider.setPaintTicks(true);
        journalLabelSlider.setPaintLabels(false);
        journalLabelSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                changeTopNJournalToLabelValue(journalLabelSlider.getValue());
            }
        });

        // Snap radius default and slider range of 0 to 1000 pixels.
        radiusToSnap = 500;
        radiusSlider = new JSlider(JSlider.HORIZONTAL, 0, 1000, radiusToSnap);
        radiusSlider.setPreferredSize(new Dimension(100, 30));
        radiusSlider.setToolTipText("Control the radius so that entities outside the scope will be snapped to the centroid.");
        radiusSlider.setMajorTickSpacing(25);
        radiusSlider.setPaintTicks(true);
        radiusSlider.setPaintLabels(false);
        radiusSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                changeRadiusToSnapValue(radiusSlider.getValue());
            }
        });

        lineAlphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 1);
        lineAlphaSlider.setPreferredSize(new Dimension(100, 30));
        lineAlphaSlider.setMajorTickSpacing(25);
        lineAlphaSlider.setPaintTicks(true);
        lineAlphaSlider.setPaintLabels(false);
        lineAlphaSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The slider value maps linearly onto arc alpha; for example, 25 gives 0.25 and 0
                // makes arcs invisible.
                float value = lineAlphaSlider.getValue() / 100.0f;
                if (echo) {
                }
                changeLineAlphaValue(value);
                repaint();
            }
        });

        // create push buttons for the panel
        JButton showCocitationLinksButton = new JButton("Cocitation Links");
        showCocitationLinksButton.setToolTipText("Show or hide co-citation links");
        showCocitationLinksButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ShowCocitationLinks = !ShowCocitationLinks;
                repaint();
            }
        });

        showJournalLabelsButton = new JButton("Top N Journals");
        showJournalLabelsButton.setToolTipText("Show labels of top N most citing/cited journals. N < 500");
        showJournalLabelsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ShowJournalLabels = !ShowJournalLabels;
                if (ShowJournalLabels) {
                    showJournalLabelsButton.setForeground(Color.black);
                } else {
                    showJournalLabelsButton.setForeground(Color.gray);
                }
                repaint();
            }
        });

        JButton fontSizeUp = new JButton("+");
        fontSizeUp.setToolTipText("Increase the labels' fontsize");
        fontSizeUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fontsize++;
                repaint();
            }
        });
        JButton fontSizeDown = new JButton("-");
        fontSizeDown.setToolTipText("Decrease the labels' fontsize");
        fontSizeDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                --fontsize;
                repaint();
            }
        });

        JButton fillClusterAreasButton = new JButton("Borders");
        fillClusterAreasButton.setToolTipText("Cycle: No border; Border only; Filled");
        fillClusterAreasButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setClusterBorderControlCode();
                repaint();
            }
        });

        JButton showSolidLinesButton = new JButton("Within-Cluster Links");
        showSolidLinesButton.setToolTipText("Show or hide within-cluster links between co-cited journals");
        showSolidLinesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setShowSolidLines(!isShowSolidLines());
                repaint();
            }
        });

        JButton showCitingPathButton = new JButton("Citing Paths");
        showCitingPathButton.setToolTipText("Show or hide trajectories of citing patterns");
        showCitingPathButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setShowCitingPath(!isShowCitingPath());
                repaint();
            }
        });

        JButton showCitedPathButton = new JButton("Cited Paths");
        showCitedPathButton.setToolTipText("Show or hide trajectories of cited patterns");
        showCitedPathButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setShowCitedPath(!isShowCitedPath());
                repaint();
            }
        });

        JLabel label = new JLabel("Journal Labels:");
        label.setToolTipText("The slider controls the size of labels.");

        JButton overlayButton = new JButton("Add");
        overlayButton.setToolTipText("Add up to 12 subgraphs as overlays, starting from smallest graphs");
        overlayButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The default answer is "w". "g" is also accepted and reads a GraphML file,
                // although the prompt does not list it. Cancel returns without repainting, and an
                // unknown letter shows a message.
                String fmt = JOptionPane.showInputDialog(null, "What is the data format? w - wos; p - patents", "w");
                if (fmt == null) {
                    return;
                }
                if (fmt.equalsIgnoreCase("g")) {
                    addOverlayGML();
                } else if (fmt.equalsIgnoreCase("w")) {
                    addOverlayWOS();
                } else if (fmt.equalsIgnoreCase("p")) {
                    addOverlayFromComets();
                } else {
                    JOptionPane.showMessageDialog(null, "Invalid choice. Try again.");
                    return;
                }

                repaint();
            }
        });

        JButton clearOverlayButton = new JButton("Clear All");
        clearOverlayButton.setToolTipText("Remove existing overlay graphs");
        clearOverlayButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearOverlays();
                repaint();
            }
        });

        JButton fillButton = new JButton("Filled/Open");
        fillButton.setToolTipText("Toggle the choice of filled or open circles");
        fillButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleFill();
                repaint();
            }
        });

        JButton backgroundColorButton = new JButton("Background");
        backgroundColorButton.setToolTipText("Choose the background color");
        backgroundColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setBackgroundColor();
            }
        });

        JButton clusterLabelColorButton = new JButton("Text Color");
        clusterLabelColorButton.setToolTipText("Choose the color for cluster labels");
        clusterLabelColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setClusterLabelColor();
            }
        });

        JButton clusterLabelOutlineColorButton = new JButton("Outline Color");
        clusterLabelOutlineColorButton.setToolTipText("Choose the outline color for cluster labels");
        clusterLabelOutlineColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setClusterLabelOutlineColor();
            }
        });

        JButton clusteringTypeButton = new JButton("Blondel/VOS");
        clusteringTypeButton.setToolTipText("Toggle between two clustering configurations");
        clusteringTypeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ShowBlondel = !ShowBlondel;
                repaint();
            }
        });

        JButton showCircleButton = new JButton("Circle/Number");
        showCircleButton.setToolTipText("Toggle the choice of circles or cluster IDs");
        showCircleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ShowCircle = !ShowCircle;
                repaint();
            }
        });

        JButton showClusterLabelsButton = new JButton("Cluster Labels");
        showClusterLabelsButton.setToolTipText("Show/hide cluster labels");
        showClusterLabelsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setShowClusterLabels(!isShowClusterLabels());
                repaint();
            }
        });

        JButton showOverlayInfoButton = new JButton("View/Edit");
        showOverlayInfoButton.setToolTipText("View or edit the list of overlays");
        showOverlayInfoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                summarizeOverlays();
                repaint();
            }
        });

        // The label shows the change that the next click makes, starting with "YR=>MTH" in YEAR
        // mode.
        toggleTimeScaleButton = new JButton("YR=>MTH");
        toggleTimeScaleButton.setToolTipText("Reset the time scale for trajectories of citing journals. You need to remove and add the overlays to use the new time scale.");
        toggleTimeScaleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleTimeScale();
                repaint();
            }
        });

        pathLevelButton = new JButton("J=>C");
        pathLevelButton.setToolTipText("Trajectories computed at Journal or Cluster level.");
        pathLevelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                changePathLevels();
                repaint();
            }
        });

        // Bundling starts switched on, and the button text shows the current drawing mode, "Curve"
        // or "Arc".
        Bundle = true;
        bundleButton = new JButton("Curve");
        bundleButton.setToolTipText("Bundle links with respect to clusters");
        bundleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Bundle = !Bundle;
                toggleBundleButtonLabel();
                repaint();
            }
        });

        paperButton = new JButton("Miller and Hartwell (2014)");
        paperButton.setToolTipText("Open up our 2014 publication in your browser");
        paperButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the publication's link in the system browser.
                BareBonesBrowserLaunch.openURL("http://dx.doi.org/10.1002/asi.22968");
            }
        });

        ColorArcByCluster = true;
        arcColorButton = new JButton("Color by Cluster");
        arcColorButton.setToolTipText("Color by Cluster or by Source");
        arcColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ColorArcByCluster = !ColorArcByCluster;
                toggleArcColorButtonLabel();
                repaint();
            }
        });

        JPanel upperPanel = new JPanel(), lowerPanel = new JPanel();
        upperPanel.add(backgroundColorButton);
        upperPanel.add(fillButton);
        upperPanel.add(showJournalLabelsButton);
        upperPanel.add(journalLabelSlider);
        upperPanel.add(fontSizeUp);
        upperPanel.add(fontSizeDown);
        upperPanel.add(new JLabel("Clusters:"));
        upperPanel.add(clusteringTypeButton);
        upperPanel.add(showCircleButton);
        upperPanel.add(clusterLabelColorButton);
        upperPanel.add(clusterLabelOutlineColorButton);
        upperPanel.add(fillClusterAreasButton);
        upperPanel.add(radiusSlider);
        upperPanel.add(bundleButton);
        upperPanel.add(paperButton);

        lowerPanel.add(new JLabel("Overlays:"));
        lowerPanel.add(overlayButton);
        lowerPanel.add(showOverlayInfoButton);
        lowerPanel.add(clearOverlayButton);

        lowerPanel.add(new JLabel("Citation Arcs:"));
        lowerPanel.add(arcColorButton);
        lowerPanel.add(new JLabel("α:"));
        lowerPanel.add(lineAlphaSlider);
        lowerPanel.add(showCocitationLinksButton);

        lowerPanel.add(new JLabel("Trajectories:"));
        lowerPanel.add(showCitingPathButton);
        lowerPanel.add(showCitedPathButton);
        lowerPanel.add(showClusterLabelsButton);
        lowerPanel.add(toggleTimeScaleButton);
        lowerPanel.add(pathLevelButton);

        JPanel controlPanel = new JPanel(new GridLayout(2, 1));

        controlPanel.add(upperPanel);
        controlPanel.add(lowerPanel);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(controlPanel, BorderLayout.NORTH);
        topPanel.add(getZoomBar(), BorderLayout.SOUTH);

        // The panel's width and height come from the screen size, with the height reduced to 96
        // percent. Painting splits the map at width / 2.
        width = (int) getToolkit().getScreenSize().getWidth();
        height = (int) (getToolkit().getScreenSize().getHeight() * 0.96f);

        c.add(this, BorderLayout.CENTER);
        c.add(topPanel, BorderLayout.NORTH);
        c.add(getVerticalBar(), BorderLayout.EAST);
        c.add(getHorizontalBar(), BorderLayout.SOUTH);

        // Closing the window disposes only that frame.
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setSize(new Dimension(width, height));
        win.setLocationRelativeTo(null);
        win.setVisible(true);
    }

    private void toggleBundleButtonLabel() {
        String label = "Curve";
        if (!Bundle) {
            label = "Arc";
        }
        bundleButton.setText(label);
    }

    private void toggleArcColorButtonLabel() {
        String label = "Color by Cluster";
        if (!ColorArcByCluster) {
            label = "Color by Source";
        }
        arcColorButton.setText(label);
    }

    /**
     * Flips between journal-level and cluster-level trajectories. The label shows the current
     * level first, for example "J=>C" at journal level.
     */
    private void changePathLevels() {
        JOptionPane.showMessageDialog(null, "New level will be used when you add new overlays.\nTo apply to the current overlay, please clear the overlay and add it again.");
        TrajectoryAtJournalLevel = !TrajectoryAtJournalLevel;
        String label = "C=>J";
        if (TrajectoryAtJournalLevel) {
            label = "J=>C";
        }
        pathLevelButton.setText(label);
    }

    /**
     * Switches TimeScale between 0 (YEAR) and 1 (MONTH) after telling the user that only overlays
     * added later are affected.
     */
    private void toggleTimeScale() {
        JOptionPane.showMessageDialog(null, "New time scale will be used when you add new overlays.\nTo apply to the current overlay, please clear the overlay and add it again.");
        String label = "YR=>MTH";
        if (TimeScale == 0) { // years
            TimeScale = 1; // = months
            label = "MTH=>YR";
        } else {
            TimeScale = 0;
        }
        toggleTimeScaleButton.setText(label);
    }

    /**
     * Adds an overlay whose citing titles are the label values in a GraphML file. Each line that
     * starts with the label data tag is stripped of the tag, and the text left is used exactly as
     * written, although base-map titles are upper-case. No links, cited titles or years are set,
     * so paintArcs and paintPaths draw nothing for this layer, and metrics are not updated.
     */
    private void addOverlayGML() {
        /* The maximum number of overlays will be alligned to the number of colors available for overlays.
         In other words, if you add a new color for overlay, the same number of overlays will be allowed.
         */
        if (listOfOverlays.size() == colors.size()) {
            JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }

        FileReader fr = null;
        try {
            JFileChooser jfc = new JFileChooser(System.getProperty("user.home"), new WindowsAltFileSystemView());
            jfc.setDialogTitle("Select a GraphML File");
            // Any chooser result other than approve returns before a file is opened.
            if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = jfc.getSelectedFile();
            String name = file.getAbsolutePath();
            Overlay o = new Overlay(name);
            fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            Set<String> newOverlay = new HashSet<>();
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("<data key=\"label\">")) {
                    // Removes the 18-character opening tag and every closing tag. For example,
                    // <data key="label">CELL BIOLOGY</data> becomes "CELL BIOLOGY".
                    line = line.substring(18);
                    line = line.replaceAll("</data>", "");
                    newOverlay.add(line);
                }
            }
            o.setTitlesOfcitingJournals(newOverlay); // current default

            String arcColorName = "black";
            // A cancelled colour dialog returns null, and the overlay is then not added. Unknown
            // names fall back to blue, but the typed name is still stored as the arc colour name.
            arcColorName = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\nred, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta", "black");
            if (arcColorName == null) {
                return;
            }
            if (colors.containsKey(arcColorName.toLowerCase())) {
                o.setOverlayColor(colors.get(arcColorName.toLowerCase()));
            } else {
                o.setOverlayColor(Color.blue); // default color is blue for JCR maps
            }
            o.setArcColorName(arcColorName);
            listOfOverlays.add(o);
        } catch (IOException ex) {
            System.err.println("JournalsBaseMap(1419): " + ex.getMessage());
        } finally {
            // When no reader was opened, the method returns from here. Otherwise the reader is
            // closed and any close error is logged.
            if (fr == null) {
                return;
            }
            try {
                fr.close();
            } catch (IOException ex) {
                System.err.println("JournalsBaseMap(1425): " + ex.getMessage());
            }
        }
    }

    /**
     * Adds an overlay built from every file in a chosen directory that passes InputFilenameFilter.
     * The files hold tagged records with two-letter field codes. For each record, the J9 and SO
     * titles join the citing set, and the PY line files the SO title under its year, or its "year
     * month" key. The BP line closes the record: its reference titles join the cited set, are
     * merged into the links of its SO, and are filed under its year. After a colour prompt, the
     * links are attached, the layer is added, and metrics are refreshed.
     */
    private void addOverlayWOS() {
        if (listOfOverlays.size() == colors.size()) {
            JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }

        HashMap<String, Set<String>> links_in_current_layer = new HashMap<>();
        // Passed as the chooser's starting directory. JFileChooser falls back to its default
        // directory when this path does not exist.
        String startingDir = "C:\\DREXEL\\DATA\\CiteSpace109\\data";

        FileReader fr = null;
        Overlay o = null; //  to be used only for Web of Science data.

        // populate the overlay with WOS data
        try {
            File dir = selectFile(false, startingDir);
            // dir is null when the chooser is cancelled; the method then returns here.
            if (dir == null || !dir.isDirectory()) {
                echo(1424, "invalid selection.");
                return;
            }

            String name = dir.getAbsolutePath();
            o = new Overlay(name);

            TreeMap<String, ArrayList<String>> year2citingSOs = new TreeMap<>(); // preserve the time order
            TreeMap<String, ArrayList<String>> year2citedSOs = new TreeMap<>();

            File[] files = dir.listFiles(new InputFilenameFilter());
            Set<String> newOverlay_citing = new HashSet<>();
            Set<String> newOverlay_cited = new HashSet<>();

            for (File file : files) {
                fr = new FileReader(file);
                String line;
                echo(1439, "Processing " + file.getName() + " out of " + files.length + " files");

                // working variables that help convert several-line entity into one-line
                String au = "", month = "", py = "", so = "", j9 = "", vl = "", bp = "";
                Set<String> local_refs = new HashSet<>();

                BufferedReader br = new BufferedReader(fr);
                while ((line = br.readLine()) != null) {
                    line = line.trim();

                    if (line.startsWith("AU ")) {
                        au = line.substring(3);
                        au = au.replaceAll(",", "");
                    } else if (line.startsWith("J9 ")) {
                        j9 = line.substring(3);
                        newOverlay_citing.add(j9);
                    } else if (line.startsWith("SO ")) {
                        // check the next line:  if it begins with LA, done, otherwise /append/ !
                        so = line.substring(3).toUpperCase();
                        // A continuation line is taken without trimming, and its first three
                        // characters are dropped. For example, "SO JOURNAL OF" followed by "
                        // APPLIED FOO" gives "JOURNAL OF APPLIED FOO". The line read here is not
                        // examined for any other tag.
                        line = br.readLine();
                        if (line != null && !line.startsWith("LA ")) {
                            so = so + " " + line.substring(3).toUpperCase();
                        }
                        newOverlay_citing.add(so);
                    } else if (line.startsWith("VL ")) {
                        vl = line.substring(3);
                    } else if (line.startsWith("CR ")) { // read the following reference lines until NR
                        String cr = line.substring(3).toUpperCase();
                        String _so = getSOfromCR(cr);
                        local_refs.add(_so);
                        while ((line = br.readLine()) != null) {
                            if (!line.startsWith("NR ")) {
                                cr = line.substring(3).toUpperCase();
                                _so = getSOfromCR(cr);
                                if (_so != null) {
                                    local_refs.add(_so);
                                }
                            } else {
                                break;
                            }
                        }
                    } else if (line.startsWith("PD ")) {
                        // In month mode the PD line records the month; the PY line files the
                        // current title under the key "py month".
                        if (TimeScale == MONTH) {
                            month = parseForPublicationMonth(line.substring(3).toUpperCase());
                        }
                    } else if (line.startsWith("PY ")) {
                        py = line.substring(3);
                        // The title is filed under the PY key, combined with the month in month
                        // mode.
                        String key = py;
                        // Keys sort as strings in the TreeMap. For example, "2010 03" comes before
                        // "2010 11", which comes before "2011 01", so the trajectory follows time
                        // order when the months are two digits. An unknown month becomes "00". SO
                        // must come before PY, because the current so value is what gets filed.
                        if (TimeScale == MONTH) {
                            key = py + " " + month;
                        }
                        ArrayList<String> SOs = new ArrayList<>();
                        if (year2citingSOs.containsKey(key)) {
                            SOs = year2citingSOs.get(key);
                        }
                        SOs.add(so);
                        year2citingSOs.put(key, SOs);
                    } else if (line.startsWith("BP ")) {
                        bp = line.substring(3);
                        // Example: a record with SO "A" and references {"B", "C"}, where the links
                        // already map "A" to {"D"}. The links then map "A" to {"B", "C", "D"},
                        // while the cited-year list gets B, C and D added under py. Records with
                        // no references leave the links and cited years unchanged.
                        if (local_refs.size() > 0) {
                            newOverlay_cited.addAll(local_refs);
                            if (links_in_current_layer.containsKey(so)) {
                                local_refs.addAll(links_in_current_layer.get(so));
                            }
                            HashSet<String> set = new HashSet<>();
                            set.addAll(local_refs);
                            links_in_current_layer.put(so, set);

                            ArrayList<String> SOs = new ArrayList<>();
                            // Cited titles are keyed by year alone, even in MONTH mode.
                            if (year2citedSOs.containsKey(py)) {
                                SOs = year2citedSOs.get(py);
                            }
                            SOs.addAll(local_refs);
                            year2citedSOs.put(py, SOs);
                            local_refs.clear();
                        }
                        au = "";
                        py = "";
                        so = "";
                        j9 = "";
                        vl = "";
                        bp = "";
                    }
                }
            }

            // Fresh copies go into the overlay before the working sets are cleared.
            Set<String> set1 = new HashSet<>();
            set1.addAll(newOverlay_citing);
            o.setTitlesOfcitingJournals(set1);
            Set<String> set2 = new HashSet<>();
            set2.addAll(newOverlay_cited);
            o.setTitlesOfcitedJournals(set2);
            newOverlay_citing.clear();
            newOverlay_cited.clear();

            o.setYear2citingSOs(year2citingSOs);
            o.setYear2citedSOs(year2citedSOs);

            String color = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\nred, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
            // A cancelled colour dialog returns null, and the overlay is then not added.
            if (color == null) {
                return;
            }
            if (colors.containsKey(color.toLowerCase())) {
                o.setOverlayColor(colors.get(color.toLowerCase()));
            } else {
                o.setOverlayColor(Color.blue);
            }
            o.setArcColorName(color);
        } catch (IOException ex) {
            Logger.getLogger(GraphMLView.class
                    .getName()).log(Level.SEVERE, null, ex);
        } finally {
            // A directory with no matching files leaves fr null. This return then ends the method
            // before the overlay is added.
            if (fr == null) {
                return;
            }
            try {
                fr.close();
            } catch (IOException ex) {
                Logger.getLogger(GraphMLView.class
                        .getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Reached only when the try block completed without returning. The links dictate which
        // arcs paintArcs later builds.
        o.setLinks(links_in_current_layer);
        listOfOverlays.add(o);
        updateMetrics();
        System.err.println("JournalsBaseMap(1809): Metrics:\n" + metrics.toString());
    }

    /**
     * Adds an overlay for one organisation's patents, taken from a database through MySQLDB.
     * Citing patents and their cited patents are fetched, up to 1000 of each, at the class level
     * set by IPC4. For each citing patent that appears in both results, the classes of its cited
     * patents are filed under its filing year and merged into the link sets of each of its own
     * classes. Every citing patent's classes then form the citing titles and the citing years. The
     * database is closed before any of this processing.
     */
    private void addOverlayFromComets() {
        if (listOfOverlays.size() == colors.size()) {
            JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }

        HashMap<String, Set<String>> links_in_current_layer = new HashMap<>();
        Overlay o = null;

        // A cancelled name dialog returns before the database is opened.
        String name = JOptionPane.showInputDialog(null, "Enter the name of an organization (e.g. PFIZER or MERCK)");
        if (name == null) {
            return;
        }
        o = new Overlay(name);

        TreeMap<String, ArrayList<String>> year2citingSOs = new TreeMap<>(); // preserve the time order
        TreeMap<String, ArrayList<String>> year2citedSOs = new TreeMap<>();

        Set<String> newOverlay_citing = new HashSet<>();
        Set<String> newOverlay_cited = new HashSet<>();
        Set<String> local_refs = new HashSet<>();

        MySQLDB db = new MySQLDB("comets"); // connect to MySQL 
        if (!db.IsReady()) {
            JOptionPane.showMessageDialog(null, "Make sure the MySQL database is running properly on your localhost. Then try again.");
            return;
        }

        // an organization
        String org = "JOHNSON JOHNSON";
        org = name.toUpperCase();
        int ipc_level = 3; // a 3-digit IPC level
        if (IPC4) {
            ipc_level = 4;
        }

        int upperLimit = 1000;
        Map<String, Patent> citingPatents = db.getCitingPatents(org, upperLimit, ipc_level);
        Map<String, Map<String, Patent>> citedPatents = db.getCitedPatents(org, upperLimit, ipc_level);

        db.close();

        // Only citing patents present in both query results contribute links and cited years.
        for (String pid_citing : citedPatents.keySet()) {
            if (citingPatents.containsKey(pid_citing)) {
                // 1. update citing
                Patent citing_patent = citingPatents.get(pid_citing);
                ArrayList<String> sourceIPCs = citing_patent.getIpcs();
                String citing_year = citing_patent.getFiling_year();

                // 2. update cited
                Map<String, Patent> cited = citedPatents.get(pid_citing); // citing --> Cited_list
                for (String pid_cited : cited.keySet()) {
                    Patent cited_patent = cited.get(pid_cited);
                    ArrayList<String> targetIPCs = cited_patent.getIpcs();
                    local_refs.addAll(targetIPCs);
                    ArrayList<String> IPCs = new ArrayList<>();
                    if (year2citedSOs.containsKey(citing_year)) {
                        IPCs = year2citedSOs.get(citing_year);
                    }
                    IPCs.addAll(cited_patent.getIpcs());
                    year2citedSOs.put(citing_year, IPCs);
                }

                // 3. update local references
                if (local_refs.size() > 0) {
                    newOverlay_cited.addAll(local_refs);
                    // cycling through all IPCs of the citing patent
                    for (String sIPC : sourceIPCs) {
                        if (links_in_current_layer.containsKey(sIPC)) {
                            local_refs.addAll(links_in_current_layer.get(sIPC));
                        }
                        HashSet<String> temp_set = new HashSet<>();
                        temp_set.addAll(local_refs);
                        links_in_current_layer.put(sIPC, temp_set);
                    }
                    local_refs.clear();
                }
            }
        }

        // update past citation events.
        for (String pid : citingPatents.keySet()) {
            Patent p = citingPatents.get(pid);
            newOverlay_citing.addAll(p.getIpcs()); // for each company, there are multiple IPCs
            String year = p.getFiling_year();
            ArrayList<String> IPCs = new ArrayList<>();
            if (year2citingSOs.containsKey(year)) {
                IPCs = year2citingSOs.get(year);
            }
            IPCs.addAll(p.getIpcs());
            year2citingSOs.put(year, IPCs);
        }
        Set<String> set1 = new HashSet<>();
        set1.addAll(newOverlay_citing);
        o.setTitlesOfcitingJournals(set1); // i.e. IPCs
        Set<String> set2 = new HashSet<>();
        set2.addAll(newOverlay_cited);
        o.setTitlesOfcitedJournals(set2);
        newOverlay_citing.clear();
        newOverlay_cited.clear();

        o.setYear2citingSOs(year2citingSOs);
        o.setYear2citedSOs(year2citedSOs);

        String color = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\nred, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
        if (color == null) {
            return;
        }
        if (colors.containsKey(color.toLowerCase())) {
            o.setOverlayColor(colors.get(color.toLowerCase()));
        } else {
            o.setOverlayColor(Color.blue);
        }
        o.setArcColorName(color);
        o.setLinks(links_in_current_layer);  // keys are the citing IPCs
        listOfOverlays.add(o);
        updateMetrics();
        System.err.println("JournalsBaseMap(1929): Metrics:\n" + metrics.toString());
    }

    /**
     * Keeps the first three characters and looks them up. For example, "MAR 15" gives "03" and
     * "JUN-JUL" gives "06". Any prefix not in the table, such as "SPR", gives "00".
     */
    private String parseForPublicationMonth(String monthInWord) {
        if (monthInWord.length() > 3) {
            monthInWord = monthInWord.substring(0, 3);
        }

        if (monthNameConversionTable.containsKey(monthInWord)) {
            return monthNameConversionTable.get(monthInWord);
        }
        return "00";
    }

    /**
     * Removes every layer, including its cached arcs and trajectories. metrics keeps its previous
     * values until the next update.
     */
    private void clearOverlays() {
        listOfOverlays.clear();
    }

    /*
     * Without using actionPerformed(), the following code composes a frame for a color chooser 
     * that will automatically respond to the JColorChooser while users are making a selection.
     */
    private void setBackgroundColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                setBackgroundColor(c);
                repaint();
            }
        });

        JFrame frame = new JFrame("SolveNor - Choose the Background Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private void setClusterLabelColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                setClusterLabelColor(c);
                repaint();
            }
        });

        JFrame frame = new JFrame("SolveNor - Choose the Color for Cluster Labels");

        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private void setClusterLabelOutlineColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                setClusterLabelOutlineColor(c);
                repaint();
            }
        });

        JFrame frame = new JFrame("SolveNor - Choose the Outline Color for Cluster Labels");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Opens a live colour chooser for the co-citation link colour, built the same way as the other
     * chooser frames.
     */
    private void setCocitationLinkColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                setCocitationLinkColor(c);
                repaint();
            }
        });

        JFrame frame = new JFrame("SolveNor - Choose the Outline Color for Cluster Labels");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private void setCocitationLinkColor(Color c) {
        CocitationLinkColor = c;
    }

    private void setClusterLabelOutlineColor(Color c) {
        clusterLabelOutlineColor = c;
    }

    private void setClusterLabelColor(Color c) {
        clusterLabelColor = c;
    }

    /**
     * This method sets the background of the panel to the specific color c.
     * @param c
     */
    private void setBackgroundColor(Color c) {
        setBackground(c);
    }

    /**
     * Returns the third comma-separated field of a reference, trimmed, or null when the reference
     * has fewer than three fields.
     */
    private String getSOfromCR(String ref) {
        ref = ref.trim();
        String[] items = ref.split(",");
        if (items.length > 2) {
            return items[2].trim();
        }
        return null;
    }

    private void toggleFill() {
        if (Fill) {
            Fill = false; // open circle
        } else {
            Fill = true; // FilledArea circle
        }
    }

    private void changeLineAlphaValue(float value) {
        arcAlpha = value;
    }

    /**
     * For each layer, uses the cached citing and cited trajectories, or computes one that is
     * missing while its path is shown. A missing trajectory is computed by walking the layer's
     * time keys in sorted order, keeping only titles that the base map knows, and averaging their
     * positions into one point per key. Positions are unit positions at journal level or cluster
     * centroids at cluster level. It caches the points, colour and begin and end years in the
     * overlay, draws the shown paths, and prints the nearest cluster label for each citing period.
     */
    private void paintPaths(Graphics2D gg) {
        int layers = listOfOverlays.size();
        shiftLeft = 0;
        shiftRight = 0;
        StringBuilder trajectoryLabels = new StringBuilder();
        for (int layer = 0; layer < layers; layer++) { // go through each layer of links
            Overlay o = listOfOverlays.get(layer);
            ArrayList<Point> Ps = o.getCitingTrajectory();
            ArrayList<Point> Qs = o.getCitedTrajectory();

            Color trajectoryColor1 = o.getCitingTrajectoryColor();
            Color trajectoryColor2 = o.getCitedTrajectoryColor();

            String citingBeginYear = o.getCitingPathBeginYear();
            String citingEndYear = o.getCitingPathEndYear();
            String citedBeginYear = o.getCitedPathBeginYear();
            String citedEndYear = o.getCitedPathEndYear();

            // An empty cached list, for example one whose keys matched nothing, makes this layer
            // skipped on every later paint.
            if ((Ps != null && Ps.isEmpty()) || (Qs != null && Qs.isEmpty())) {
                continue; // skip this overlay if a computed trajectory is empty.
            }

            // otherwise
            // citing trajectory inductive process
            if (Ps == null && ShowCitingPath) {
                trajectoryColor1 = listOfOverlays.get(layer).getOverlayColor();
                TreeMap<String, ArrayList<String>> year2citingSOs = o.getYear2citingSOs();
                // This continue also skips the cited path and all drawing for this layer.
                if (year2citingSOs == null || year2citingSOs.isEmpty()) {
                    continue;
                }

                Iterator years = year2citingSOs.keySet().iterator();
                Ps = new ArrayList<>();
                String year = "";
                while (years.hasNext()) {
                    year = (String) years.next();
                    if (citingBeginYear == null) {
                        citingBeginYear = year;
                    }
                    // source terms
                    ArrayList<String> SOs = year2citingSOs.get(year);
                    // not all of them are in JCR/USPTO, we need to contract the set here to handle unmatched SOs
                    // this is to avoid runtime errors.
                    Set<String> keys = journals_citing.keySet();
                    // The overlay's list for this key is narrowed to titles present in the base
                    // map, so the lookups below find an ID for each one.
                    Set<String> matchedKeys = new HashSet<>(keys);
                    matchedKeys.retainAll(SOs);
                    System.err.println("JournalsBaseMap(2125): Citing SOs matched: " + matchedKeys.size());
                    SOs.retainAll(matchedKeys);

                    int size = SOs.size();
                    if (size == 0) {
                        continue;
                    }
                    double Cx = 0.0, Cy = 0.0, total = 0.0;

                    HashSet<ClusterInfo> visitedClusters = new HashSet<>();
                    for (String so : SOs) {
                        if (!journals_citing.containsKey(so)) {
                            System.err.println("JournalsBaseMap(2137): citing source not found: " + so);
                            continue;
                        }
                        String id = journals_citing.get(so.toUpperCase());
                        Journal jrn = citing_id2jrn.get(id);
                        if (jrn != null) {
                            // Each occurrence of a title counts once, so repeated titles pull the
                            // point toward them. For example, titles at (100,200) and (300,400)
                            // give the point (200,300). At cluster level, a unit whose cluster has
                            // no ClusterInfo adds nothing.
                            if (TrajectoryAtJournalLevel) {
                                Cx += jrn.getX();
                                Cy += jrn.getY();
                                total++;
                            } else { // use clustering as the unit
                                String cid = jrn.getCluster_Blondel();
                                if (cluster_info_map_citing_blondel.containsKey(Integer.parseInt(cid))) {
                                    ClusterInfo cInfo = cluster_info_map_citing_blondel.get(Integer.parseInt(cid));
                                    visitedClusters.add(cInfo);
                                    Cx += cInfo.getCentroid().getX();
                                    Cy += cInfo.getCentroid().getY();
                                    total++;
                                }
                            }
                        }
                    }

                    // let us try to visualize all points visited per year.
                    if (Cx + Cy > 0) {
                        Point p = new Point((int) (Cx / total), (int) (Cy / total));
                        Ps.add(p);

                        // update the list of nearest disciplines.
                        Iterator clusters = visitedClusters.iterator();
                        // Only visited clusters within 5000 pixels are considered. At journal
                        // level visitedClusters stays empty, so no nearest-cluster line is added.
                        double nearest = 5000;
                        ClusterInfo nearestCluster = null;
                        while (clusters.hasNext()) {
                            ClusterInfo c = (ClusterInfo) clusters.next();
                            double distance = p.distance(c.getCentroid().getX(), c.getCentroid().getY());
                            if (distance < nearest) {
                                nearest = distance;
                                nearestCluster = c;
                            }
                        }
                        if (nearestCluster != null) {
                            trajectoryLabels.append(year + "\t" + nearestCluster.getLabelByLLR() + "\n");
                        }
                    }
                }
                // The end year is the last key walked, and the begin year is the first, even if
                // those keys matched no title.
                citingEndYear = year;

                // these points will be used for the next overlay in case the user wants to remove the current one.
                o.setCitingTrajectory(Ps);
                o.setCitingTrajectoryColor(trajectoryColor1);
                o.setCitingPathBeginYear(citingBeginYear);
                o.setCitingPathEndYear(citingEndYear);
            }

            // cited trajectory inductive process             
            if (Qs == null && ShowCitedPath) { // same for the cited trajectory
                trajectoryColor2 = listOfOverlays.get(layer).getOverlayColor();
                TreeMap<String, ArrayList<String>> year2citedSOs = o.getYear2citedSOs();
                if (year2citedSOs == null || year2citedSOs.isEmpty()) {
                    continue;
                }
                Iterator years = year2citedSOs.keySet().iterator();
                Qs = new ArrayList<>();
                String year = "";
                while (years.hasNext()) {
                    year = (String) years.next();
                    if (citedBeginYear == null) {
                        citedBeginYear = year;
                    }
                    ArrayList<String> SOs = year2citedSOs.get(year);
                    // not all of them are in JCR/USPTO, we need to contract the set here to handle unmatched SOs
                    // this is to avoid runtime errors.
                    Set<String> keys = journals_cited.keySet();
                    Set<String> matchedKeys = new HashSet<>(keys);
                    matchedKeys.retainAll(SOs);
                    System.err.println("JournalsBaseMap(2008): Cited SOs matched: " + matchedKeys.size());
                    SOs.retainAll(matchedKeys);

                    int size = SOs.size();
                    if (size == 0) {
                        continue;
                    }
                    double Cx = 0.0, Cy = 0.0, total = 0.0;
                    for (String so : SOs) {
                        if (!journals_cited.containsKey(so)) {
                            System.err.println("JournalsBaseMap(2019): cited source not found: " + so);
                            continue;
                        }

                        String id = journals_cited.get(so.toUpperCase());

                        Journal jrn = cited_id2jrn.get(id);
                        if (jrn != null) {
                            if (TrajectoryAtJournalLevel) {
                                Cx += jrn.getX();
                                Cy += jrn.getY();
                                total++;
                            } else { // use clustering as the unit
                                String cid = jrn.getCluster_Blondel();
                                if (cluster_info_map_cited_blondel.containsKey(Integer.parseInt(cid))) {
                                    ClusterInfo cInfo = cluster_info_map_cited_blondel.get(Integer.parseInt(cid));
                                    Cx += cInfo.getCentroid().getX();
                                    Cy += cInfo.getCentroid().getY();
                                    total++;
                                }
                            }
                        }
                    }

                    if (Cx + Cy > 0) {
                        Qs.add(new Point((int) (Cx / total), (int) (Cy / total)));
                    }
                }

                citedEndYear = year;

                // these points will be used for the next overlay in case the user wants to remove the current one.
                o.setCitedTrajectory(Qs);
                o.setCitedTrajectoryColor(trajectoryColor2);
                o.setCitedPathBeginYear(citedBeginYear);
                o.setCitedPathEndYear(citedEndYear);
            }

            // Drawing uses the cached begin and end years stored on the overlay, whether the
            // trajectory was just computed or cached earlier.
            if (ShowCitingPath) {
                _paintPaths(gg, layer, trajectoryColor1, Ps, o.getCitingPathBeginYear(), o.getCitingPathEndYear());
            }
            if (ShowCitedPath) {
                _paintPaths(gg, layer, trajectoryColor2, Qs, o.getCitedPathBeginYear(), o.getCitedPathEndYear());
            }
        }
        System.err.println("JournalsBaseMap(2076): Nearest Disciplines:\n" + trajectoryLabels.toString());
    }

    public boolean isShowCitingPath() {
        return ShowCitingPath;
    }

    public void setShowCitingPath(boolean ShowCitingPath) {
        this.ShowCitingPath = ShowCitingPath;
    }

    public boolean isShowCitedPath() {
        return ShowCitedPath;
    }

    public void setShowCitedPath(boolean ShowCitedPath) {
        this.ShowCitedPath = ShowCitedPath;
    }

    /**
     * Draws consecutive points as 3-pixel round-capped lines with a cyclic gradient from dark gray
     * to the path colour. For each segment it also draws a time bar near the top, whose length
     * equals the segment length. The first point gets a dot and the begin-year label, and the last
     * point gets the end-year label. With a single point, no segment is drawn and both labels
     * share that spot.
     */
    private void _paintPaths(Graphics2D gg, int overlay_layer, Color trajectoryColor, ArrayList<Point> Points, String beginYear, String endYear) {
        Stroke stroke = new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, null, 0.0f);
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));

        gg.setColor(trajectoryColor);
        gg.setStroke(stroke);
        int size = Points.size();
        for (int i = 0; i < size - 1; i++) {
            Point p1 = Points.get(i);
            Point p2 = Points.get(i + 1);

            int distance = (int) (p1.distance(p2));

            int x1 = p1.x, y1 = p1.y, x2 = p2.x, y2 = p2.y;
            GradientPaint gradientpaint = new GradientPaint(x1, y1, Color.darkGray, x2, y2, trajectoryColor, true);
            gg.setPaint(gradientpaint);
            gg.drawLine(x1, y1, x2, y2);

            // add vertical time line
            int gap = 3;
            // Bar x position is 10 + 3*i + layer*3*size, plus width/2 when the segment starts on
            // the right half. For example, layer 1 with 5 points gives a third bar (i = 2) on the
            // left at x = 10 + 6 + 15 = 31. Each bar runs from y = 10 toward smaller y.
            int shift = (overlay_layer) * gap * size;
            int u1, v1, u2, v2;

            if (x1 < width / 2) {
                // left side
                u1 = 10 + gap * i + shift;
                v1 = 10;
                u2 = 10 + gap * i + shift;
                v2 = 10 - distance;
            } else {
                u1 = 10 + gap * i + width / 2 + shift;
                v1 = 10;
                u2 = 10 + gap * i + width / 2 + shift;
                v2 = 10 - distance;
            }
            gradientpaint = new GradientPaint(u1, v1, Color.darkGray, u2, v2, trajectoryColor, true);
            gg.setPaint(gradientpaint);
            gg.drawLine(u1, v1, u2, v2);

            shiftLeft = u1 + 5;
            shiftRight = u2 + 5;
        }
        if (Points.size() > 0) {
            Font font = new Font("Calibri", Font.PLAIN, 12);

            int x0 = Points.get(0).x;
            int y0 = Points.get(0).y;
            gg.fillOval(x0 - 3, y0 - 3, 6, 6);
            TextFont.Outline(gg, font, beginYear, x0, y0 - 3, 1, trajectoryColor, null, 0.8f);
            x0 = Points.get(size - 1).x;
            y0 = Points.get(size - 1).y;
            TextFont.Outline(gg, font, endYear, x0, y0 - 3, 1, trajectoryColor, null, 0.8f);
        }
    }

    /**
     * This method computes the arcs from a source to its destinations.
     * Every computation here is related to an overlay layer.
     * @param gg
     */
    private void paintArcs(Graphics2D gg) {
        Stroke defaultStroke = gg.getStroke();
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

        int layers = listOfOverlays.size();
        for (int layer = 0; layer < layers; layer++) {
            Overlay o = listOfOverlays.get(layer);
            HashMap<String, Set<String>> links_of_current_layer = o.getLinks(); // each overlay graph has a set of links
            // Layers without links, such as GraphML overlays, are skipped.
            if (links_of_current_layer.isEmpty()) {
                continue;
            }

            ArrayList<Arc> arcs = o.getArcs();
            ArrayList<StraightLine> cocitation_links = o.getLineSegments();

            // A null arc list marks a layer not prepared yet. Arcs and co-citation segments are
            // then built once and stored on the overlay, and later paints only draw them. A change
            // to Bundle, the trajectory level or a cluster map does not rebuild them.
            if (arcs == null) {
                System.err.println("JournalsBaseMap(2425): preparations=" + paintArcCount++);
                arcs = new ArrayList<>();
                cocitation_links = new ArrayList<>();
                solidStroke = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, null, 0.0f);
                dashedStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{3.0f, 3.0f}, 0.0f);

                Iterator links = links_of_current_layer.keySet().iterator();
                while (links.hasNext()) { // a Citing Journal could occur as the "source" for multiple times
                    String _so = (String) links.next();
                    // Link sources that the citing lookup does not know are skipped. Source
                    // cluster IDs must parse as integers.
                    if (!journals_citing.containsKey(_so)) {
                        continue;
                    }
                    String sourceID = journals_citing.get(_so);
                    Journal source = citing_id2jrn.get(sourceID);
                    int x1 = (int) source.getX();
                    int y1 = (int) source.getY();
                    String sourceClusterID = source.getCluster_Blondel();
                    ClusterInfo sourceCluster = cluster_info_map_citing_blondel.get(Integer.parseInt(sourceClusterID));
                    // When Bundle is off, a source without a cluster is kept without a centroid.
                    if (sourceCluster == null && Bundle) { // skip sources without a cluster when bundling
                        continue;
                    }
                    Point2D.Double sourceCentroid = sourceCluster == null ? null : sourceCluster.getCentroid();

                    Set<String> targets = links_of_current_layer.get(_so);
                    // convert targets into ID set to use only one id per cited journal.
                    HashMap<String, String> cited_journals_ID2clusterID = new HashMap<>();
                    for (String j9 : targets) {
                        String targetID = journals_cited.get(j9);
                        Journal target = cited_id2jrn.get(targetID);
                        if (target == null) { // somehow the target JCR category was not found
                            continue; // skip the target and continue
                        }
                        // default is ClusterInfo cluster_info_map_blondel
                        String targetClusterID = target.getCluster_Blondel();
                        // The target is recorded for co-citation before the bundling check, so
                        // targets skipped for arcs can still form co-citation pairs. The pair loop
                        // below keeps only those whose cluster has a ClusterInfo.
                        cited_journals_ID2clusterID.put(targetID, targetClusterID);

                        ClusterInfo targetCluster = cluster_info_map_cited_blondel.get(Integer.parseInt(targetClusterID));
                        if (targetCluster == null && Bundle) { // skip targets without a cluster when bundling
                            continue;
                        }
                        Point2D.Double targetCentroid = targetCluster == null ? null : targetCluster.getCentroid();

                        if (target != null) {
                            int x2 = (int) target.getX();
                            int y2 = (int) target.getY();
                            Arc arc = new Arc(new Point(x1, y1), new Point(x2, y2));
                            // Centroid points and the source cluster colour are set only when both
                            // clusters have a ClusterInfo. Otherwise the arc keeps a null cluster
                            // colour.
                            if (sourceCentroid != null && targetCentroid != null) {
                                Point sourceCentroidPoint = new Point((int) sourceCentroid.getX(), (int) sourceCentroid.getY());
                                Point targetCentroidPoint = new Point((int) targetCentroid.getX(), (int) targetCentroid.getY());
                                arc.setSourceCentroidPoint(sourceCentroidPoint);
                                arc.setTargetCentroidPoint(targetCentroidPoint);
                                arc.setClusterColor(clusterColors.get(sourceClusterID));
                            }
                            arcs.add(arc);
                        }
                    }
                    // for metrics: 
                    // Count the number of clusters involved in a give citing category.                                             
                    int involved = cited_journals_ID2clusterID.values().size();
                    metrics.numOfCitingClusters += involved;
                    // Co-citation segments are built for every source title and gathered in one
                    // list for the layer.
                    if (!cited_journals_ID2clusterID.isEmpty()) {

                        // Collect the cluster IDs.
                        ArrayList<String> list_cited_journal_IDs = new ArrayList<>();
                        Set<String> jrnIDs = cited_journals_ID2clusterID.keySet();
                        for (String jid : jrnIDs) {
                            list_cited_journal_IDs.add(jid);
                        }

                        float MetricsBetweenClusterLinks = 0, MetricsWithinClusterLinks = 0;
                        // Build links among nodes within a cluster and between clusters.                        
                        int num_cited_journals = list_cited_journal_IDs.size();
                        for (int i = 0; i < num_cited_journals; i++) {
                            String idA = list_cited_journal_IDs.get(i);
                            String clusterA = cited_journals_ID2clusterID.get(idA);
                            int clusterIDa = Integer.parseInt(clusterA);
                            if (cluster_info_map_cited_blondel.containsKey(clusterIDa)) {
                                ClusterInfo cA = cluster_info_map_cited_blondel.get(clusterIDa);
                                int xA, yA;
                                if (UseClusterLevel) {
                                    Point2D.Double c = cA.getCentroid();
                                    xA = (int) c.x;
                                    yA = (int) c.y;
                                } else {
                                    Journal jA = cited_id2jrn.get(idA);
                                    xA = (int) jA.getX();
                                    yA = (int) jA.getY();
                                }

                                for (int j = i + 1; j < num_cited_journals; j++) {
                                    String idB = list_cited_journal_IDs.get(j);
                                    String clusterB = cited_journals_ID2clusterID.get(idB);
                                    int clusterIDb = Integer.parseInt(clusterB);
                                    if (cluster_info_map_cited_blondel.containsKey(clusterIDb)) {
                                        ClusterInfo cB = cluster_info_map_cited_blondel.get(clusterIDb);
                                        if (UseClusterLevel) {
                                            if (clusterIDa == clusterIDb) {
                                                MetricsWithinClusterLinks++;
                                                continue; // tag only the relations between clusters.
                                            }
                                            Point2D.Double c = cB.getCentroid();
                                            int xB = (int) c.x;
                                            int yB = (int) c.y;
                                            cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), dashedStroke));
                                            MetricsBetweenClusterLinks++;
                                        }
                                        // creating links among the nodes in the cited network.
                                        Journal jB = cited_id2jrn.get(idB);
                                        int xB = (int) jB.getX();
                                        int yB = (int) jB.getY();
                                        if (clusterA.equals(clusterB)) {
                                            cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), solidStroke));
                                        } else {
                                            cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), dashedStroke));
                                        }
                                    }
                                }
                            }
                        }
                        // Float division: with no within-cluster pairs the printed ratio is
                        // Infinity, or NaN when both counts are 0, rather than an error.
                        System.err.println("JournalsBaseMap(2195): between, within, ratio: " + MetricsBetweenClusterLinks + "\t" + MetricsWithinClusterLinks + "\t" + (MetricsBetweenClusterLinks / MetricsWithinClusterLinks));
                    }
                }
                o.setArcs(arcs);
                o.setLineSegments(cocitation_links);
                listOfOverlays.set(layer, o);
            }
            // Arcs are drawn with the overlay colour at arcAlpha and the stroke that was in use
            // when the method was entered.
            gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));
            gg.setPaint(listOfOverlays.get(layer).getOverlayColor());
            gg.setStroke(defaultStroke);
            for (Arc arc : arcs) {
                // Without cluster colouring, the overlay colour set just above is used.
                if (ColorArcByCluster) {
                    gg.setColor(arc.getClusterColor()); // choose color by cluster.    
                }
                Point p1 = arc.from;
                Point p2 = arc.to;
                // Snapping example: with radiusToSnap 500, a source 620 pixels from its cluster
                // centroid is drawn from the centroid, while one 300 pixels away keeps its own
                // position. Both centroids are passed to Spline.drawArc, and a 2-pixel dot marks
                // the start.
                if (Bundle && arc.getSourceCentroidPoint() != null && arc.getTargetCentroidPoint() != null) {
                    Point c1 = arc.getSourceCentroidPoint();
                    Point c2 = arc.getTargetCentroidPoint();
                    if (p1.distance(c1) > radiusToSnap) {
                        p1 = c1; // snap the point to the centroid point for the cluster.
                    }
                    if (p2.distance(c2) > radiusToSnap) {
                        p2 = c2; // snap the point to the centroid point for the cluster.
                    }
                    gg.fillOval((int) p1.getX() - 1, (int) p1.getY() - 1, 2, 2);
                    gg.draw(Spline.drawArc(p1, p2, c1, c2));
                } else {
                    gg.draw(Spline.drawArc(p1, p2));
                }
                // A 10-pixel ring marks each arc's start point, whether or not it was snapped.
                gg.drawOval((int) p1.getX() - 5, (int) p1.getY() - 5, 10, 10);
            } // end arcs-related computation                  

            // Co-citation segments are drawn at alpha 0.2, each with its own stroke. The stroke
            // and arc composite are then restored for the next layer.
            if (ShowCocitationLinks) {
                // then links between cited journals
                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
                for (StraightLine segment : cocitation_links) {
                    gg.setStroke(segment.getStroke());
                    Point A = segment.getA();
                    Point B = segment.getB();

                    gg.drawLine((int) A.getX(), (int) A.getY(), (int) B.getX(), (int) B.getY());
                }
                gg.setStroke(defaultStroke);
                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));
            }
        }
    }

    /**
     * For each cluster with terms, builds a 2-by-2 table for every word of the side. n11 is the
     * word's count in this cluster, n12 its count in the other clusters, n21 the count of the
     * cluster's other words, and n22 the remainder of the side's total. The words are scored by
     * log-likelihood ratio and mutual information. The three best by TermByLLRComparator are
     * stored as the cluster's LLR label, and the word with the highest positive mutual information
     * is stored as its MI label.
     */
    private void computeLogLikelihoodRatio(Map<Integer, ClusterInfo> _cluster_info_map_blondel, Map<String, Map<String, Integer>> _word_cluster_map_blondel) {
        Iterator clusters = _cluster_info_map_blondel.keySet().iterator();
        DecimalFormat f = new DecimalFormat("#.##");
        while (clusters.hasNext()) {
            Integer id = (int) clusters.next();
            ClusterInfo ci = _cluster_info_map_blondel.get(id);
            // The cluster ID is turned into a string so that it matches the keys written by
            // updateWordClusterMap.
            String cid = String.valueOf(ci.getClusterID());
            ArrayList<WordCount> terms = ci.getTerms();
            if (terms == null) {
                System.err.println("JournalsBaseMap(2257): Cluster #" + cid + "\tTerms not found.");
                continue;
            }

            int n11 = 0, n12 = 0, n21 = 0, n22 = 0;
            float mi = 0.0f;
            String candidate_llr = "...", candidate_mi = "...";
            ArrayList<TermByLLR> terms_LLR = new ArrayList<>();
            ArrayList<TermByLLR> terms_MI = new ArrayList<>();

            // total count of all words over all clusters
            Iterator words = _word_cluster_map_blondel.keySet().iterator();
            // The grand total is the sum of every count in the word map, and it is the same for
            // every cluster of the side.
            int total = 0;
            while (words.hasNext()) {
                String word = (String) words.next();
                Map<String, Integer> _clusters = _word_cluster_map_blondel.get(word);
                Iterator c = _clusters.keySet().iterator();
                while (c.hasNext()) {
                    String _id = (String) c.next();
                    total += _clusters.get(_id);
                }
            }

            words = _word_cluster_map_blondel.keySet().iterator();
            while (words.hasNext()) {
                String word = (String) words.next();
                Map<String, Integer> hosts = _word_cluster_map_blondel.get(word);
                n11 = 0;
                if (hosts.containsKey(cid)) {
                    n11 = hosts.get(cid);
                }
                n12 = 0;
                for (String key : hosts.keySet()) {
                    if (!key.equals(cid)) {
                        n12 += hosts.get(key);
                    }
                }

                n21 = 0;
                if (terms != null) {
                    for (WordCount wc : terms) {
                        String w = wc.getWord();
                        if (!word.equals(w)) {
                            n21 += wc.getCount();
                        }
                    }
                }
                // n22 is total - n11 - n12 - n21. For example, with total 1000, n11 = 10, n12 = 30
                // and n21 = 90, this gives n22 = 870.
                n22 = total - n11 - n12 - n21;
                ContingencyTable tbl = new ContingencyTable(n11, n12, n21, n22);

                TermByLLR t = new TermByLLR(tbl.getLogLikelihood(), tbl.getPLevel(), word);
                terms_LLR.add(t);

                float new_mi = MutualInfo.MI(n11, n12, n21, n22);
                // mi starts at 0, so a word is chosen only when its mutual information is
                // positive. Otherwise the MI label stays "...".
                if (mi < new_mi) {
                    mi = new_mi;
                    candidate_mi = word;
                }

                TermByLLR m = new TermByLLR(new_mi, 0.0f, word);
                terms_MI.add(m);
            }

            if (echo) {
            }

            Collections.sort(terms_LLR, new TermByLLRComparator());
            StringBuilder buf = new StringBuilder();
            int MaxLLRItems = 3;
            if (MaxLLRItems < 0) {
                MaxLLRItems = terms_LLR.size();
            }
            for (int i = 0; i < terms_LLR.size() && i < MaxLLRItems; i++) {
                TermByLLR t = terms_LLR.get(i);
                // Each entry reads "term (llr, p)", with the LLR in "#.##" form, for example
                // 12.3456 becomes "12.35".
                buf.append(t.getTerm() + " (" + f.format(t.getLlr()) + ", " + String.valueOf(t.getP()) + ")");
                if (!t.equals(terms_LLR.get(terms_LLR.size() - 1))) {
                    buf.append("; ");
                }
            }
            String termsByLLR = buf.toString();
            ci.setWordByLLR(termsByLLR);
            ci.setWordByMI(candidate_mi);

            if (echo) {
            }
        }
    }

    /**
     * Splits on single characters that are whitespace, '+' or ';', so adjacent separators give
     * empty strings, which the length test drops. It counts each remaining word that is longer
     * than minChars and not a stopword. For example, "CELL BIOLOGY;CANCER BIOLOGY;" gives BIOLOGY
     * 2 and CANCER 1, while CELL is too short. The list follows HashMap order.
     */
    private ArrayList<WordCount> text2WordCountList(String text, int minChars) {
        ArrayList<WordCount> text2wordcount = new ArrayList<>();
        String[] words = text.split("[\\s+;]");
        HashMap<String, WordCount> wcMap = new HashMap<>();
        for (String w : words) {
            if (w.length() > minChars && IsEligible(w)) {
                WordCount wc = new WordCount(w, 0);
                if (wcMap.containsKey(w)) {
                    wc = wcMap.get(w);
                }
                wc.addCount(1);
                wcMap.put(w, wc);
            }
        }
        for (String w : wcMap.keySet()) {
            WordCount wc = wcMap.get(w);
            text2wordcount.add(wc);
        }
        return text2wordcount;
    }

    /**
     * Stopwords are upper-case and the test is case-sensitive; titles are upper-cased during
     * parsing.
     */
    private boolean IsEligible(String word) {
        return !stopwords.contains(word);
    }

    /**
     * Shows a summary line for each layer, tagged with its index, and removes the layer whose
     * index the user enters. The input starts as 0, so confirming without editing removes layer 0.
     * Cancel gives null, and non-numbers fail parseInt; both are caught and logged. Out-of-range
     * numbers are ignored. Removing a layer shifts the indices of later layers and so moves their
     * time bars.
     */
    private void summarizeOverlays() {
        StringBuilder buf = new StringBuilder(Overlay.getHeader());
        for (int i = 0; i < listOfOverlays.size(); i++) {
            Overlay o = listOfOverlays.get(i);
            buf.append(i + "\t" + o.summarize() + "\n");
        }
        String choice = JOptionPane.showInputDialog(this, new TextArea(buf.toString() + "\nEnter the ID to remove a layer, or Cancel:", 10, 100), 0);
        try {
            int r = Integer.parseInt(choice);
            if (r >= 0 && r < listOfOverlays.size()) {
                listOfOverlays.remove(r);
                listOfOverlays.trimToSize();
            }
        } catch (NumberFormatException e) {
            System.err.println("JournalsBaseMap(2259): " + e.getMessage());
        }
    }

    /**
     * Generic title words that would otherwise dominate the cluster labels. The list is rebuilt
     * from scratch on each call.
     */
    private void initStopwords() {
        stopwords = new HashSet<>();
        stopwords.add("ACM");
        stopwords.add("ACTA");
        stopwords.add("TRANSACTIONS");
        stopwords.add("REVIEW");
        stopwords.add("JOURNAL");
        stopwords.add("STUDIES");
        stopwords.add("CURRENT");
    }

    public boolean isTrajectoryAtJournalLevel() {
        return TrajectoryAtJournalLevel;
    }

    public void setTrajectoryAtJournalLevel(boolean TrajectoryAtJournalLevel) {
        this.TrajectoryAtJournalLevel = TrajectoryAtJournalLevel;
    }

    private void initMonthNameConversionTable() {
        monthNameConversionTable = new HashMap<>();
        monthNameConversionTable.put("JAN", "01");
        monthNameConversionTable.put("FEB", "02");
        monthNameConversionTable.put("MAR", "03");
        monthNameConversionTable.put("APR", "04");
        monthNameConversionTable.put("MAY", "05");
        monthNameConversionTable.put("JUN", "06");
        monthNameConversionTable.put("JUL", "07");
        monthNameConversionTable.put("AUG", "08");
        monthNameConversionTable.put("SEP", "09");
        monthNameConversionTable.put("OCT", "10");
        monthNameConversionTable.put("NOV", "11");
        monthNameConversionTable.put("DEC", "12");
    }

} // end JournalsBaseMap
