/*
 * Scores each citing paper by how much it would reshape a base co-citation network built from
 * earlier time slices. It writes the scores to a CSV table, an optional HTML table of changed
 * links and an optional scatter plot. The constructor gathers settings through dialogs and then
 * runs execute, so building an instance performs the whole analysis. For each view-point year,
 * execute merges the earlier slices (all of them, or a sliding window) and clusters the merged
 * matrix. For each citer of that year it then builds an after-matrix with the citer's co-cited
 * pairs linked, and compares modularity, inter-cluster linkage and KL divergence before and after.
 * Results accumulate in the brokers map, and links new to the base network are written back into
 * the slice networks in nets, so later years see them.
 */
package solvenor.metrics;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.mysql.MySQLDB;
import solvenor.metrics.clustering.slm.Adaptor;
import solvenor.util.matrix.SpectralClustererCallable;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Centrality;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.CitationNetworks;
import edu.rendanor.solvenor.time.Interval;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Holds the inputs and results of one run; the full constructor sets the fields before execute
 * reads them, and nets and brokers are changed during the run.
 */
public class BrokerageDetection {
    /**
     * Consecutive time slices; the begin of the first and the end of the last bound the years
     * analysed, and each slice's begin decides how many slices precede a year.
     */
    ArrayList<Interval> intervals;
    /**
     * One citation network per slice, indexed like intervals; execute merges prefixes or windows
     * of it and also adds novel links into these matrices.
     */
    CitationNetwork[] nets;
    /**
     * Per-slice map from article key to the article as a cited reference; used to merge top
     * articles and to copy local citation counts onto citers.
     */
    Map<String, Article>[] space;
    /**
     * Per-slice map from key to citing paper; the slice holding a view-point year supplies the
     * citers scored for that year.
     */
    Map<String, Article>[] citer_space;
    String projectPath;
    boolean ExportLinks;
    /**
     * Results keyed by paper key; entries are created on first use and updated in place, so a
     * paper scored in several years keeps one Broker.
     */
    Map<String, Broker> brokers = new HashMap<String, Broker>();
    /**
     * Handed only to the spectral clusterer.
     */
    float alpha_star;
    /**
     * Passed to every modularity and inter-cluster linkage computation.
     */
    boolean NodeDegreeWeighted;
    /**
     * Set when the user picks the database option; cleared again if the connection is not ready
     * and the user chooses to proceed.
     */
    boolean GlobalCheck;
    /**
     * Database used to count earlier co-citations of a pair; closed after the last year.
     */
    MySQLDB comets;

    /**
     * Leaves all inputs unset and runs no analysis; only the accessors are of use on such an
     * instance.
     */
    public BrokerageDetection() {
    }

    /**
     * Stores the inputs, asks the user about the database check and the window span, then runs
     * execute, so the call returns only after all output is written and every dialog is answered.
     */
    public BrokerageDetection(ArrayList<Interval> intervals, CitationNetwork[] networks,
            Map<String, Article>[] space, Map<String, Article>[] citer_space,
            String projectHomePath, float alpha_star, boolean node_degree_weighted, boolean globalcheck) {
        this.NodeDegreeWeighted = node_degree_weighted;
        this.projectPath = projectHomePath;
        // Starts false; only the dialog below can turn it on.
        this.GlobalCheck = false;
        //===========================
        setIntervals(intervals);
        setNetworks(networks);
        setSpace(space);
        setCiterSpace(citer_space);
        this.alpha_star = alpha_star;
        // Links are always exported when built through this constructor, so execute opens the HTML
        // file.
        this.ExportLinks = true;
        //===========================
        Object[] _options = {"Keep going", "Check a local database of patents"};
        // Option index 1 is the database choice; closing the dialog returns -1 and leaves the
        // check off.
        int picked = JOptionPane.showOptionDialog(null, "Use Global Check on Patents\n\n",
                "Please Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, _options, _options[0]);
        if (picked == 1) {
            this.GlobalCheck = true;
        }
        if (GlobalCheck) {
            this.comets = new MySQLDB("comets");
            if (!this.comets.IsReady()) {
                // Yes lets the run go on without the database; No or Cancel returns before
                // execute, so nothing is computed or written.
                int confirmation = JOptionPane.showConfirmDialog(null, "A required MySQL connection is not found.\n"
                        + "Yes: Proceed anyway\nNo: set up the connection and try again.");
                if (confirmation != JOptionPane.OK_OPTION) {
                    return;
                }
                this.GlobalCheck = false;
            } else {
                // Statements are prepared before execute issues any query.
                this.comets.prepareStatements();
            }
        }
        String s1 = "Choose windows of analysis:\n"
                + "0 - Do not use sliding windows\n"
                + "n - Use n-year span sliding windows (n=1, 2, ...):";
        // A span of 2 is used when the input is cancelled or is not a number, since parseInt
        // throws NumberFormatException on both null and non-numeric text.
        int c = 2;
        String choice = JOptionPane.showInputDialog(s1, String.valueOf(c));
        try {
            c = Integer.parseInt(choice);
        } catch (NumberFormatException x) {
            c = 2;
        }
        // A span larger than the slice count could never fill a window, so it is capped; with 5
        // intervals an input of 8 becomes 5.
        if (c > intervals.size()) {
            System.err.println("BrokerageDetection(121): the chosen sliding window span is too big. Reset to the maximum allowed span.");
            c = intervals.size();
        }
        execute(c);

    }

    public boolean isExportLinks() {
        return ExportLinks;
    }

    public void setExportLinks(boolean ExportLinks) {
        this.ExportLinks = ExportLinks;
    }

    /**
     * Filled during execute, which the full constructor runs, so it holds results once
     * construction returns.
     */
    public Map<String, Broker> getBrokers() {
        return brokers;
    }

    public void setBrokers(Map<String, Broker> brokers) {
        this.brokers = brokers;
    }

    public Map<String, Article>[] getCiter_space() {
        return citer_space;
    }

    public void setCiter_space(Map<String, Article>[] citer_space) {
        this.citer_space = citer_space;
    }

    public CitationNetwork[] getNets() {
        return nets;
    }

    public void setNets(CitationNetwork[] nets) {
        this.nets = nets;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    private void setIntervals(ArrayList<Interval> intervals) {
        this.intervals = intervals;
    }

    private void setNetworks(CitationNetwork[] networks) {
        this.nets = networks;
    }

    private void setSpace(Map<String, Article>[] space) {
        this.space = space;
    }

    private void setCiterSpace(Map<String, Article>[] citer_space) {
        this.citer_space = citer_space;
    }

    /**
     * Runs the analysis for every view-point year and writes the outputs; a span of 0 merges all
     * earlier slices, a positive span merges that many of the most recent earlier slices.
     */
    private void execute(int SizeOfSlidingWindow) {
        FileWriter fw_csv = null;
        FileWriter fw_html = null;
        BufferedWriter bw_csv = null;
        BufferedWriter bw_html = null;
        try {
            System.err.println("\nBrokerageDetection(202): ******** Experiment: Brokerage Detection ********");

            // Written to the project folder; one row per reported citer per year, in the column
            // order of the header below.
            File output = new File(projectPath + File.separator
                    + "structural_changes_metrics.csv");
            fw_csv = new FileWriter(output);
            bw_csv = new BufferedWriter(fw_csv);

            bw_csv.write("ViewPointYear,ID, "
                    + "M_before, M_after, ModularityChange, "
                    + "L_before, L_after, ClusterLinkage,"
                    + "ClusterLinkageWeightedByCR_NR, CentralityDivergence,"
                    + "globalCites, localCites, "
                    + "local_existing_transformative_links, local_existing_incremental_links, "
                    + "local_transformative_links, local_incremental_links, local_novel_between_cluster_pairwise_degree_centralities, local_novel_within_cluster_pairwise_degree_centralities, "
                    + "local_existing_between_cluster_pairwise_degree_centralities, local_existing_within_cluster_pairwise_degree_centralities, "
                    + "global_transformative_links, class_level_novelty, "
                    + "CR_in_scope, NR, CR_in_scope_over_NR, "
                    + "Title, AuthorCount, InstitutionCount, CountryCount, KeywordCount, SCCount,"
                    + "F_AuthorCnt3, F_OrgCnt3, F_CountryCnt3, F_SCCnt3,"
                    + "AbstractWordCount, PaperLength,"
                    + "Reference\n");

            File details = new File(projectPath + File.separator + "structural_changes_detail_tab.html");
            // The HTML writer exists only when links are exported; every write to bw_html sits
            // behind the same flag.
            if (this.ExportLinks) {
                fw_html = new FileWriter(details);
                bw_html = new BufferedWriter(fw_html);
                bw_html.write("<html><header><title>Structural Variation Details</title></header><body>");
                bw_html.write("<table border=\"1\" ><tr valign=\"top\"><td>Citer</td>"
                        + "<td>Old Link Strength</td><td>New Link Strength</td>"
                        + "<td>Source1</td><td>Source2</td></tr>");
            }

            ///////////////////////////////////////////////////////////////////////
            String choice = JOptionPane.showInputDialog("Choose the type of citing papers "
                    + "to be saved to structural_changes_metrics.csv:\n"
                    + "     0 -- all papers regardless\n"
                    + "     1 -- only papers that have non-zero structural variations\n", "0");
            // Cancelling here returns before any year is processed.
            if (choice == null) {
                return;
            }
            int i, j;
            boolean OutputAll = true;//User's choice, 1-only papers of non-zero structural variations
            // Any answer other than 1 keeps every citer in the CSV.
            if (choice.equals("1")) {
                OutputAll = false;
            }

            ArrayList<Marker> markers = new ArrayList<Marker>();
            // Plot bounds start at 800 for the minima and 0 for the maxima, and each reported
            // marker widens them.
            float maxX = 0, maxY = 0;
            float minX = 800, minY = 800;

            // Year range of reported citers, started at 3000 and 1000 so the first reported marker
            // replaces both.
            float minYear = 3000, maxYear = 1000;

            int begin = intervals.get(0).getBegin();
            int end = intervals.get(intervals.size() - 1).getEnd();

            if (SizeOfSlidingWindow > 0) {
                System.err.println("BrokerageDetection(252): Using a sliding window of " + SizeOfSlidingWindow + " years to form the base network.");
            }

            // Each year after the first slice's begin is a view point; its citers are compared
            // with a network built only from slices that start earlier.
            for (int _z = begin + 1; _z <= end; _z++) {
                //ViewPointYear is the actual publication year of citing docs.
                int ViewPointYear = _z;
                // Counts slices starting before the year; with yearly slices 2000 to 2005, year
                // 2003 gives 3 (2000, 2001, 2002).
                int priorSlices = 0;
                for (Interval i_ : intervals) {
                    if (i_.getBegin() < ViewPointYear) {
                        priorSlices++;
                    }
                }
                CitationNetwork[] baseNets = null;
                if (SizeOfSlidingWindow == 0) {
                    System.err.println("BrokerageDetection(271): citation image of first " + priorSlices + " slices out of the total of " + nets.length + " time slices.");
                    // The base is the first priorSlices networks, so it grows by one slice each
                    // year.
                    baseNets = new CitationNetwork[priorSlices];
                    System.arraycopy(nets, 0, baseNets, 0, priorSlices);
                } else {
                    // Years without enough earlier slices to fill the window are skipped.
                    if (priorSlices < SizeOfSlidingWindow) {
                        continue;
                    }
                    baseNets = new CitationNetwork[SizeOfSlidingWindow];
                    System.err.print("BrokerageDetection(271): Sliding Window: ");
                    // The window runs backwards from the latest earlier slice: priorSlices 5 and
                    // span 2 take nets[4], then nets[3].
                    for (int k = 0; k < SizeOfSlidingWindow; k++) {
                        baseNets[k] = nets[priorSlices - k - 1];
                        System.err.print("[" + (priorSlices - k - 1) + "]");
                    }
                    System.err.print("\n");
                }

                CitationNetworks baseNetworks = new CitationNetworks(baseNets, this.intervals);
                // Merging must happen before the merged articles and matrix are read; the code
                // below treats index k of _before and _mTopArticles[k] as the same article.
                baseNetworks.mergeNetworks(true);
                Article[] _mTopArticles = baseNetworks.getMergedArticles(space);
                CitationNetwork _mNet = baseNetworks.getMergedCitationNetwork(0.0f, _mTopArticles);
                SparseDoubleMatrix2D _before = _mNet.getMat();//L, for the modularity-link metric
                // An empty merged network gives nothing to compare, so the year is skipped.
                if (_before.rows() == 0) {
                    continue;
                }

                // Degrees are counted once per year from the base matrix before any citer changes
                // it, and they feed the pairwise degree products below.
                final int[] degree = new int[_before.columns()];
                _before.forEachNonZero(new IntIntDoubleFunction() {
                    @Override
                    public double apply(int i, int j, double value) {
                        // degree[i] counts nonzero entries from i to every other node.
                        // The diagonal is not counted. For example,
                        // node 2 with links to 0, 5 and 7 gets degree 3.
                        if (j != i) {
                            degree[i]++;
                        }
                        return value; // do not modify matrix. return unchanged value!
                    }
                });
                int[][] partition = null;
                boolean UseSpectralClustering = false;
                if (UseSpectralClustering) {
                    //============ spectral ================
                    SpectralClustererCallable clusterer = new SpectralClustererCallable(
                            "before_" + _z,
                            _before);
                    try {
                        clusterer.setAlphaStar(this.alpha_star);
                    } catch (Exception ex) {
                        System.err.println("BrokerageDetection(328): " + ex.getMessage());
                    }
                    ExecutorService eservice = Executors.newFixedThreadPool(1);
                    CompletionService<int[][]> cservice = new ExecutorCompletionService<>(eservice);
                    Future<int[][]> pending = cservice.submit(clusterer);
                    try {
                        partition = pending.get();
                    } catch (InterruptedException | ExecutionException ex) {
                        System.err.println("BrokerageDetection(317): " + ex.getMessage());
                    }
                } else {
                    //=============== SLM ====================
                    Adaptor adaptor = new Adaptor(_before);
                    // SLM clustering yields partition, whose length is the cluster count logged
                    // below; the same partition serves every citer of the year, so before and
                    // after are compared under fixed clusters.
                    adaptor.execute(3, false);
                    partition = adaptor.getPartition();
                }

                // Answers whether two indices fall in different clusters of this partition.
                NoveltyCheckWithPartition noveltyCheck = new NoveltyCheckWithPartition(_before, partition);

                System.err.println("BrokerageDetection(350): # of clusters: " + partition.length);

                // Modularity of the base network, used for the log line; per-citer values are
                // recomputed below.
                float q = NetworkModularity.Q(_mNet.getMat(), partition, this.NodeDegreeWeighted);//M, for the modularity-link metric

                // Citers come from the slice containing the view-point year, while the base holds
                // only slices that begin before it.
                int currentTimeSlice = Interval.getIntervalIndex(intervals, ViewPointYear);
                int citers = this.citer_space[currentTimeSlice].size();
                System.err.println("BrokerageDetection(355):  Year " + ViewPointYear + ": " + citers + " citers; Q(" + _before.rows() + "x" + _before.rows() + ")=" + q);
                Map<String, Integer> processed_pairs = null;
                Map<String, ArrayList<String>> adjacents = new TreeMap<String, ArrayList<String>>();
                Iterator papers = this.citer_space[currentTimeSlice].keySet().iterator();
                int citer_counts = 0;
                while (papers.hasNext()) {
                    citer_counts++;
                    String citerkey = (String) papers.next();
                    Article paper = this.citer_space[currentTimeSlice].get(citerkey);

                    // The pair cache is reset for each citer, so a pair met twice by one citer
                    // costs one query but is queried again for the next citer.
                    if (this.GlobalCheck && this.comets.IsReady()) {
                        processed_pairs = new HashMap<String, Integer>();
                    }

                    // If the citer is also a cited reference in this slice, its local citation
                    // count is copied from there.
                    Article paper_as_ref = this.space[currentTimeSlice].get(citerkey);
                    if (paper_as_ref != null) {
                        paper.setLocalCitationCounts(paper_as_ref.getTotalLocalCites());
                    }
                    SparseDoubleMatrix2D _after = null;
                    // A fresh after-matrix per citer; it starts as a copy of the base, and only
                    // pairs this citer co-cites are then set to 1.
                    _after = new SparseDoubleMatrix2D(_before.rows(), _before.rows());
                    int local_existing_transformative_links = 0;
                    int local_existing_incremental_links = 0;
                    int local_novel_transformative_links = 0;
                    int local_novel_incremental_links = 0;
                    int local_novel_between_cluster_pairwise_degree_centralities = 0;
                    int local_novel_within_cluster_pairwise_degree_centralities = 0;
                    int local_existing_between_cluster_pairwise_degree_centralities = 0;
                    int local_existing_within_cluster_pairwise_degree_centralities = 0;
                    int global_transformative_links = 0;

                    // Class-level novelty is written as the mean of the accumulated overlaps over
                    // the checked pairs, or as 0 when no pair was checked.
                    float class_level_overlap = 0;
                    int class_level_overlaps_checked = 0;
                    float class_level_novelty = -1;
                    //indices of the cited references co-cited by this citer
                    Set<Integer> crSet = new HashSet<>();
                    int N = _before.rows();
                    // Pair count of the upper triangle, used only in the progress line; N = 10
                    // gives 45.
                    float subtotal = (N * (N - 1) / 2);
                    int tracker = 0;
                    // A progress line is printed for every tenth citer.
                    if (citer_counts % 10 == 0) {
                        System.err.println("BrokerageDetection(425): Year " + ViewPointYear + "\t"
                                + "citers:\t" + citers + "\t" + citer_counts + "\t" + "links:\t"
                                + subtotal + "\t" + tracker);
                    }
                    //This is based on globally merged network but with updated across-citer links added
                    for (i = 0; i < N; i++) {
                        // The diagonal and both halves are copied so that _after stays symmetric
                        // like _before.
                        _after.setQuick(i, i, _before.getQuick(i, i));
                        for (j = i + 1; j < N; j++) {
                            tracker++;
                            _after.setQuick(i, j, _before.getQuick(i, j));
                            _after.setQuick(j, i, _before.getQuick(i, j));
                            //==========================================
                            if (Article.CocitedBy(_mTopArticles, i, j, citerkey, paper.getPY())) {
                                boolean linkBridgeDisjointClusters = noveltyCheck.IsLinkBetweenDisjointClusters(i, j);
                                //==========================================
                                //Context-based classification metrics: local novelty and global novelty
                                //==========================================
                                //the two CRs are co-cited by the citer, so this link can be brokered by this citer
                                crSet.add(i);
                                crSet.add(j);
                                // There are four cases: a missing base link between different
                                // clusters is novel and transformative, and a missing link within
                                // a cluster is novel and incremental; an existing link is counted
                                // as existing transformative or existing incremental by the same
                                // cluster test.
                                if (_before.getQuick(i, j) == 0.0) {
                                    if (linkBridgeDisjointClusters) {
                                        local_novel_transformative_links++;
                                        // Adds the product of the two base degrees; degrees 3 and
                                        // 4 add 12.
                                        local_novel_between_cluster_pairwise_degree_centralities += degree[i] * degree[j];
                                        
                                        // Only novel between-cluster pairs are checked against the
                                        // database.
                                        if (this.GlobalCheck && this.comets.IsReady()) {
                                            Article ai = _mTopArticles[i];
                                            Article bi = _mTopArticles[j];
                                            if (ai != null & bi != null) {
                                                // The first two characters of each SO are dropped
                                                // before the database lookup.
                                                String pid1 = ai.SO.substring(2);
                                                String pid2 = bi.SO.substring(2);
                                                String combined_key = pid1 + "_" + pid2;
                                                // The key puts the greater id first so both orders
                                                // share one cache entry: ids b then a, or a then b,
                                                // both give b_a.
                                                if (pid1.compareTo(pid2) < 0) {
                                                    combined_key = pid2 + "_" + pid1;
                                                }
                                                int _cc = -1;
                                                if (processed_pairs.containsKey(combined_key)) {
                                                    //_cc is the number of previously established co-citations of the pair.
                                                    _cc = processed_pairs.get(combined_key);
                                                } else {
                                                    // Counts co-citations of the pair up to the citer's
                                                    // publication year; the result is cached for the
                                                    // rest of this citer.
                                                    _cc = this.comets.findCocitations(pid1, pid2, paper.getPY());
                                                    processed_pairs.put(combined_key, _cc);
                                                }
                                                // Zero co-citations in the database make the pair
                                                // globally novel.
                                                if (_cc == 0) {
                                                     //this is a global novel transformative link
                                                    global_transformative_links++;//note that it is a global link rather than local.
                                                    boolean TooSlowToRun = true;
                                                    if (!TooSlowToRun) {
                                                        class_level_overlap += this.comets.find_class_level_novelty_based_on_overlap(pid1, pid2);
                                                        class_level_overlaps_checked++;
                                                    }

                                                } else {
                                                    //this is a novel link locally but not novel globally. So we addd a link in the citation image.
                                                    _before.setQuick(i, j, 1);
                                                    _before.setQuick(j, i, 1);
                                                }
                                            }
                                            //==========================================
                                        }
                                    } else {
                                        //no matter what the degrees are, the link is incremental
                                        local_novel_incremental_links++;
                                        local_novel_within_cluster_pairwise_degree_centralities += degree[i] * degree[j];
                                    }
                                } else {
                                    if (linkBridgeDisjointClusters) {
                                        local_existing_transformative_links++;
                                        local_existing_between_cluster_pairwise_degree_centralities += degree[i] * degree[j];
                                    } else {
                                        local_existing_incremental_links++;
                                        local_existing_within_cluster_pairwise_degree_centralities += degree[i] * degree[j];
                                    }
                                }

                                // Whatever the case, the after-matrix links the pair with weight
                                // 1.
                                _after.setQuick(i, j, 1.0);
                                _after.setQuick(j, i, 1.0);
                                Article u = _mTopArticles[i];
                                Article v = _mTopArticles[j];
//=============================================================
                                if (ExportLinks) {
                                    // When a key starts with @PHRASE, every occurrence of that
                                    // marker is removed before display.
                                    String _u = u.getKey();
                                    String _v = v.getKey();
                                    if (_u.startsWith("@PHRASE")) {
                                        _u = _u.replace("@PHRASE", "");
                                    }
                                    if (_v.startsWith("@PHRASE")) {
                                        _v = _v.replace("@PHRASE", "");
                                    }
                                    // The Broker for this citer is created on its first changed
                                    // link and collects every pair the citer co-cites, together
                                    // with its novel link counts so far.
                                    Broker b = null;
                                    if (brokers.containsKey(citerkey)) {
                                        b = brokers.get(citerkey);
                                    } else {
                                        b = new Broker(citerkey, false, paper.getPY());
                                        b.setFreq(paper.getTC());
                                    }

                                    ArrayList<EdgeChange> edges = b.getEdgesChanged();
                                    // Old and new strengths are read after any database update, so
                                    // a pair raised in _before shows 1 in both columns.
                                    EdgeChange ec = new EdgeChange(_u, _v, (float) _before.getQuick(i, j), (float) _after.getQuick(i, j));
                                    edges.add(ec);
                                    b.setEdges(edges);
                                    b.setTransformativeLinks(local_novel_transformative_links);
                                    b.setIncrementalLinks(local_novel_incremental_links);

                                    brokers.put(citerkey, b);
                                    // DOIs are turned into links: the references use the ', DOI'
                                    // pattern and the citer key uses ', 10.10'.
                                    _u = this.getLinkToDOI(_u, ", DOI");
                                    _v = this.getLinkToDOI(_v, ", DOI");
                                    bw_html.write("<tr valign=\"top\"><td>" + this.getLinkToDOI(citerkey, ", 10.10") + "</td><td>"
                                            + _before.getQuick(i, j) + "</td><td>"
                                            + _after.getQuick(i, j) + "</td><td>" + _u + "</td><td>" + _v + "</td></tr>\n");
                                }
                                //record novel links so that they can be added to the slice networks
                                if (_before.getQuick(i, j) == 0) {
                                    ArrayList<String> neighbors = new ArrayList<String>();
                                    if (adjacents.containsKey(u.getKey())) {
                                        neighbors = adjacents.get(u.getKey());
                                    }
                                    neighbors.add(v.getKey());
                                    adjacents.put(u.getKey(), neighbors);

                                }
                            }
                        }
                    }
                    //Compute modularity of the _after network and the variation vs. the modularity of the _before network 
                    float q1a = NetworkModularity.Q(_before, partition, this.NodeDegreeWeighted);
                    float q1b = NetworkModularity.Q(_after, partition, this.NodeDegreeWeighted);
                    // Percentage drop in modularity: q1a 0.50 and q1b 0.45 give 10, so positive
                    // values mean the citer's links lower modularity.
                    float dQ = (q1a - q1b) * 100 / q1a;
                    boolean debug = false;
                    if (dQ < 0 && debug) {
                        System.err.println("BrokerageDetection(579): ");
                        int n = _before.rows();
                        for (i = 0; i < n; i++) {
                            for (j = 0; j < n; j++) {
                                if (_before.getQuick(i, j) > _after.getQuick(i, j)) {
                                    System.err.println(i + "\t" + j + "\t" + _before.getQuick(i, j) + "\t>\t" + _after.getQuick(i, j));
                                }
                            }
                        }
                    }
                    //Compute number of change in the number of links between clusters before and after
                    float q2a = NetworkModularity.InterClusterLinkage(_before, partition, NodeDegreeWeighted);
                    float q2b = NetworkModularity.InterClusterLinkage(_after, partition, NodeDegreeWeighted);
                    float dLinkage = q2b - q2a;
                    //Compute structural variation as the KL divergence between the networks before and after
                    double dc = Centrality.NetworkSimilarityByKL(_before, _after);

                    DecimalFormat df = new DecimalFormat("##.####");
//=====================================================	
                    //controls which citers are saved to csv
                    if (dQ > 0 || dc > 0 || OutputAll) {
                        //ratio of in-scope CRs to the number of references of the paper
                        float scope_weight = (float) crSet.size() / (float) paper.getNR();
                        float q3 = dLinkage * scope_weight;
                        float x = dQ;
                        // The divergence is multiplied by 800 for the plot; 0.01 becomes y = 8.
                        float y = (float) dc * 800;
                        float py = paper.getPY();

                        Marker m = new Marker(x, y, Float.parseFloat(paper.TC), paper.getPY(), paper.toStringCR());
                        markers.add(m);
                        if (x < minX) {
                            minX = x;
                        }
                        if (y < minY) {
                            minY = y;
                        }
                        if (x > maxX) {
                            maxX = x;
                        }
                        if (y > maxY) {
                            maxY = y;
                        }

                        if (py < minYear) {
                            minYear = py;
                        }
                        if (py > maxYear) {
                            maxYear = py;
                        }
                        // The Broker is looked up by paper key and given this year's scores.
                        Broker b = null;
                        String key = paper.getKey();
                        if (brokers.containsKey(key)) {
                            b = brokers.get(key);
                        } else {
                            b = new Broker(key, false, paper.getPY());
                            b.setFreq(paper.getTC());
                        }
                        b.setInterClusterLinkage(q3);
                        b.setDm(dQ);
                        b.setDc((float) dc);
                        b.setTransformativeLinks(local_novel_transformative_links);
                        b.setIncrementalLinks(local_novel_incremental_links);
                        brokers.put(key, b);
                        // The author count is capped at 3; organisation, country and
                        // subject-category counts are capped at 3 and raised to 1 when zero, so 0
                        // becomes 1 and 5 becomes 3.
                        int f_au = paper.getAuthorCounts();
                        if (f_au >= 3) {
                            f_au = 3;
                        }
                        int f_org = paper.getOrgCount();
                        if (f_org >= 3) {
                            f_org = 3;
                        }
                        if (f_org == 0) {
                            f_org = 1;
                        }
                        int f_cntry = paper.getCountryCount();
                        if (f_cntry >= 3) {
                            f_cntry = 3;
                        }
                        if (f_cntry == 0) {
                            f_cntry = 1;
                        }
                        int f_sc = paper.getSCCount();
                        if (f_sc >= 3) {
                            f_sc = 3;
                        }
                        if (f_sc == 0) {
                            f_sc = 1;
                        }

                        if (class_level_overlaps_checked > 0) {
                            class_level_novelty = class_level_overlap / class_level_overlaps_checked;
                        }
                        else{
                            class_level_novelty = 0;
                        }

                        // Title commas are dropped and citer-key commas become tabs, so these text
                        // fields add no extra columns.
                        bw_csv.write(ViewPointYear + "," + paper.getUT() + "," + df.format(q1a) + "," + df.format(q1b) + "," + df.format(dQ) + "," + df.format(q2a) + "," + df.format(q2b) + "," + df.format(dLinkage) + "," + df.format(q3) + ", " + df.format(dc) + ","
                                + paper.getGlobalCitationCounts() + "," + paper.getLocalCitationCounts() + ","
                                + local_existing_transformative_links + "," + local_existing_incremental_links + ","
                                + local_novel_transformative_links + "," + local_novel_incremental_links + ","
                                + local_novel_between_cluster_pairwise_degree_centralities + "," + local_novel_within_cluster_pairwise_degree_centralities + ","
                                + local_existing_between_cluster_pairwise_degree_centralities + "," + local_existing_within_cluster_pairwise_degree_centralities + ","
                                + global_transformative_links +  "," + class_level_novelty + ","
                                + crSet.size() + "," + paper.getNR() + "," + scope_weight + ","
                                + paper.getTI().replaceAll(",", "") + "," + paper.getAuthorCounts() + "," + paper.getOrgCount() + "," + paper.getCountryCount() + "," + paper.getDECount() + "," + paper.getSCCount() + "," + f_au + "," + f_org + "," + f_cntry + "," + f_sc + "," + paper.getABLength() + "," + paper.getPG() + "," + citerkey.replaceAll(",", "\t") + "\n");
                    }
                }
                // Writers are flushed at the end of each year, so finished years reach the file
                // before the next year starts.
                System.err.println("BrokerageDetection(720): Completed.");
                bw_csv.flush();
                fw_csv.flush();
                if (this.ExportLinks) {
                    bw_html.flush();
                    fw_html.flush();
                }
                // This year's novel links are added to the first priorSlices slice networks, which
                // changes nets and so the bases of later years.
                for (int k = 0; k < priorSlices; k++) {
                    Article[] articles = this.nets[k].getArticles();
                    SparseDoubleMatrix2D mat2 = this.nets[k].getMat();
                    for (int m = 0; m < articles.length; m++) {
                        Article a = articles[m];
                        String key = a.getKey();
                        // A key's neighbours are applied in the earliest slice that holds the
                        // article and are then removed, so each list reaches one slice only.
                        if (adjacents.containsKey(key)) {
                            ArrayList<String> neighbors = adjacents.get(key);
                            for (String n : neighbors) {
                                for (int p = 0; p < articles.length; p++) {
                                    Article b = articles[p];
                                    String key2 = b.getKey();
                                    // Both ends must be in the same slice and must differ; links
                                    // are set symmetrically with weight 1.
                                    if (n.equals(key2) & (m != p)) {
                                        mat2.setQuick(m, p, 1.0);
                                        mat2.setQuick(p, m, 1.0);
                                    }
                                }
                            }
                            adjacents.remove(key);
                        }
                    }
                    this.nets[k].setMat(mat2);
                }
            }//end of for every year's paper
            // The database is closed once, after the last year.
            if (this.GlobalCheck && this.comets.IsReady()) {
                this.comets.close();
            }
            // Markers collected across all years feed the plot, which uses the ranges tracked
            // above.
            String plot = JOptionPane.showInputDialog("Plot citers by structural variation?(Y/N)", "N");
            if (plot != null && plot.equalsIgnoreCase("Y")) {
                String title = "Transformative Potential by Structural Variation: ";
                if (SizeOfSlidingWindow > 0) {
                    title += " Across " + SizeOfSlidingWindow + "-Year Sliding Windows";
                } else {
                    title += " Across the Entire History";
                }
                PlotMarkers pm = new PlotMarkers(markers, title, minX, maxX, minY, maxY, minYear, maxYear);
                pm.display();
            }//if plot
            bw_csv.flush();
            fw_csv.flush();
            // Closing the buffered writer also closes the file writer it wraps.
            bw_csv.close();
            fw_csv.close();
            if (this.ExportLinks) {
                // The table is closed only here, after all years, so the HTML file is complete
                // only after a full run.
                bw_html.write("</table></body></html>");
                bw_html.flush();
                fw_html.flush();
                bw_html.close();
                fw_html.close();
                String view = JOptionPane.showInputDialog("Show novel links added by citers?(Y/N)", "N");
                if (view != null && view.equalsIgnoreCase("Y")) {
                    // The HTML file is opened in the system browser.
                    BareBonesBrowserLaunch.openURL(details.getAbsolutePath());
                }
            }
        } catch (FileNotFoundException ex) {
            System.err.println("BrokerageDetection(755): " + ex.getMessage());
        } catch (IOException ex) {
            System.err.println("BrokerageDetection(757): " + ex.getMessage());
        } finally {
            // Closes the CSV file writer even when writing failed; closing a FileWriter that is
            // already closed has no effect.
            try {
                if (fw_csv != null) {
                    fw_csv.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(BrokerageDetection.class.getName()).log(Level.SEVERE, null, ex);
            } catch (Exception ex) {
                System.err.println("BrokerageDetection(766): " + ex.getMessage());
            }
        }
    }

    /**
     * Builds HTML cell text from a reference string: the text before the DOI is escaped, and the
     * DOI after the pattern becomes a dx.doi.org link. With ', DOI' the offset 6 skips ', DOI ',
     * so 'X, DOI 10.5/abc' gives 'X, ' followed by a link to 10.5/abc; with ', 10.10' the offset 2
     * keeps the DOI's leading 10.10.
     */
    public String getLinkToDOI(String reference, String pattern) {
        String doi = "";
        int doiIndex = reference.indexOf(pattern);
        // An index of 0 or -1, meaning the pattern is at the very start or absent, leaves the
        // whole string escaped with no link.
        if (doiIndex > 0) {//handles cases where DOI field is missing
            int offset = 6;
            if (pattern.equals(", 10.10")) {
                offset = 2;
            }
            doi = escapeHtml(reference.substring(doiIndex + offset));
            doi = "<a href=\"http://dx.doi.org/" + doi + "\">" + doi + "</a>";
            reference = escapeHtml(reference.substring(0, doiIndex + 2)) + doi;
        } else {
            reference = escapeHtml(reference);
        }
        return reference;
    }

    /**
     * Replaces the five characters that have HTML meaning with entities, so a<b becomes a&lt;b;
     * all other characters pass through unchanged.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char ch = text.charAt(k);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

}
