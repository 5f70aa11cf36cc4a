package edu.rendanor.solvenor.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.SolveNorTest;
import edu.rendanor.solvenor.basemap.Dialogs;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import java.io.File;
import java.io.InputStream;
import java.nio.file.StandardCopyOption;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.MouseEvent;
import java.awt.BorderLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import java.awt.image.BufferedImage;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import solvenor.io.database.Database;
import solvenor.text.Labeling;

/**
 * The network window on a network of two five-node cliques joined by one weak link, each node cited
 * by citing articles whose index terms tell the two groups apart; and on such a network that GO! makes
 * of a project's records.
 */
class SpringTest {

    static File home;
    static File projectHome;
    static String userHome = System.getProperty("user.home");
    static String helpUrl = System.getProperty("solvenor.help.url");
    Spring sp;

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", userHome);
        if (helpUrl != null) {
            System.setProperty("solvenor.help.url", helpUrl);
        }
    }

    @BeforeAll
    static void setUp() throws Exception {
        home = Files.createTempDirectory("spring").toFile();
        System.setProperty("user.home", home.getPath());
        projectHome = new File(new Project().getProjectHomePath());
        projectHome.mkdirs();
        // the static that SolveNor sets before any network is drawn
        SolveNor.networkType = new NetworkType();
        // the window's Quick Guide tab reads its help page from this machine
        File help = new File(home, "help.html");
        Files.write(help.toPath(), Arrays.asList("<html><body>Quick Guide</body></html>"));
        System.setProperty("solvenor.help.url", help.toURI().toString());
    }

    @AfterEach
    void close() throws Exception {
        if (sp != null) {
            sp.getGraphPanel().stop();
            SwingUtilities.invokeAndWait(() -> sp.dispose());
        }
        Dialogs.disposeAll();
    }

    /** Two 5-cliques (nodes 0-4 and 5-9) joined by a weak link 4-5; writes the citers' space file. */
    static Spring open() throws Exception {
        return open(2000, 2001);
    }

    /**
     * Citing years run from begin + 1 to end; each node is cited twice a year, except that over a
     * long span node 3 is cited once a year and then twelve times a year in the last four years.
     */
    static Spring open(int begin, int end) throws Exception {
        int n = 10;
        SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (i != j && (i < 5) == (j < 5)) {
                    mat.setQuick(i, j, 1.0);
                }
            }
        }
        mat.setQuick(4, 5, 0.1);
        mat.setQuick(5, 4, 0.1);

        Map<String, Article> space = new HashMap<String, Article>();
        Article[] tops = new Article[n];
        ArrayList<String> labels = new ArrayList<String>();
        float[] citations = new float[n];
        for (int i = 0; i < n; i++) {
            String key = "NODE" + i + ", 2000, J NET, V1, P" + i;
            tops[i] = new Article(i, 2000 + i % 3, 2, key, "NODE" + i, "cited work " + i, "J NET", "1",
                    String.valueOf(i));
            tops[i].setDOI("");
            labels.add(key);
            citations[i] = 2;
            for (int y = begin + 1; y <= end; y++) {
            for (int c = 0; c < (i != 3 || end - begin < 5 ? 2 : y > end - 4 ? 12 : 1); c++) {
                String citer = "CITER" + i + "_" + y + "_" + c;
                Article a = new Article(space.size(), y, 0, citer, "AUTHOR" + c,
                        i < 5 ? "Graph drawing by force layout" : "Burst detection in time series",
                        "J CITING", "2", "1");
                a.setDE(i < 5 ? "graph drawing; force layout" : "burst detection; time series");
                a.setID(i < 5 ? "layout algorithm" : "event stream");
                a.setAB(i < 5 ? "Spring embedders place the nodes." : "Kleinberg automata model the streams.");
                a.setDOI("");
                space.put(citer, a);
                tops[i].addYearCited(y, citer);
            }
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(projectHome, "solvenor.space")))) {
            out.writeObject(new Map[] {space});
        }

        ArrayList<Interval> intervals = new ArrayList<Interval>();
        for (int y = begin; y <= end; y++) {
            intervals.add(new Interval(y, y));
        }
        Signature signature = new Signature();
        signature.setProjectHomePath(projectHome.getPath());
        // the time slice in which each link first appears
        SparseDoubleMatrix2D timed = new SparseDoubleMatrix2D(n, n);
        CitationNetwork net = new CitationNetwork(mat, labels, tops);
        Spring sp = new Spring(new Project(), signature, "test", false, false, 1.0f, 0, intervals, n, net,
                citations, 0f, tops, timed, intervals.size(), false);
        sp.start();
        long t0 = System.currentTimeMillis();
        while (sp.getGraphPanel() == null || !sp.isShowing()) {
            assertTrue(System.currentTimeMillis() - t0 < 20000, "the window did not open");
            Thread.sleep(100);
        }
        Thread.sleep(500);
        sp.getGraphPanel().stop();
        return sp;
    }

    static Set<Set<Integer>> clusters(int[][] partition) {
        Set<Set<Integer>> out = new HashSet<Set<Integer>>();
        for (int[] c : partition) {
            Set<Integer> s = new TreeSet<Integer>();
            for (int i : c) {
                s.add(i);
            }
            out.add(s);
        }
        return out;
    }

    @Test
    void clustersAndLabelsTheTwoGroups() throws Exception {
        sp = open();
        sp.clustering(0);
        assertEquals(clusters(new int[][] {{0, 1, 2, 3, 4}, {5, 6, 7, 8, 9}}), clusters(sp.partition));

        sp.labelAllClusters(1);
        GraphPanel panel = sp.getGraphPanel();
        assertEquals(2, panel.getCluster_info_map().size());
        Set<String> firstTerms = new HashSet<String>();
        for (ClusterInfo ci : panel.getCluster_info_map().values()) {
            // tf*idf labels name the cluster's own index terms; LLR and MI put one of them first
            String tfidf = ci.getMajorLabels();
            String llr = ci.getLabelByLLR();
            String first = llr.split(", ")[0];
            assertTrue(tfidf.contains(first), tfidf + " / " + llr);
            assertNotNull(ci.getLabelByMI());
            // the first word of each term, one per comma
            for (String w : llr.split(", ")) {
                assertTrue(Arrays.asList("graph", "force", "burst", "time").contains(w), llr);
            }
            firstTerms.add(first);
        }
        assertEquals(2, firstTerms.size());

        // identifiers label each group by its keywords plus
        sp.labelAllClusters(Labeling.Identifier);
        Set<String> ids = new HashSet<String>();
        for (ClusterInfo ci : panel.getCluster_info_map().values()) {
            ids.add(ci.getMajorLabels().contains("layout algorithm") ? "graph"
                    : ci.getMajorLabels().contains("event stream") ? "burst" : ci.getMajorLabels());
        }
        assertEquals(new HashSet<String>(Arrays.asList("graph", "burst")), ids);
    }

    @Test
    void labelsClustersByTitleNounPhrases() throws Exception {
        // the README step: the served tagger model where the tagger factory reads it
        File model = new File(home, ".solvenor/resources/wsj3t0-18-left3words/train-wsj-0-18.holder");
        model.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream("edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger")) {
            Files.copy(in, model.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        sp = open();
        sp.clustering(0);
        sp.labelAllClusters(0);
        Set<String> labels = new HashSet<String>();
        for (ClusterInfo ci : sp.getGraphPanel().getCluster_info_map().values()) {
            String tfidf = ci.getMajorLabels();
            labels.add(tfidf.contains("graph drawing") || tfidf.contains("force layout") ? "graph"
                    : tfidf.contains("burst detection") || tfidf.contains("time series") ? "burst" : tfidf);
        }
        assertEquals(new HashSet<String>(Arrays.asList("graph", "burst")), labels);

        sp.labelAllClusters(Labeling.Abstract);
        labels.clear();
        for (ClusterInfo ci : sp.getGraphPanel().getCluster_info_map().values()) {
            labels.add(ci.getMajorLabels());
        }
        assertTrue(labels.stream().anyMatch(l -> l.contains("spring embedder"))
                && labels.stream().anyMatch(l -> l.contains("kleinberg automata")), labels.toString());
    }

    @Test
    void timelineViewPlacesNodesByYearAndClusterViewComesBack() throws Exception {
        sp = open();
        sp.clustering(0);
        sp.labelAllClusters(1);
        GraphPanel panel = sp.getGraphPanel();
        double[] x = new double[10];
        double[] y = new double[10];
        for (int i = 0; i < 10; i++) {
            x[i] = panel.nodesVec.get(i).x;
            y[i] = panel.nodesVec.get(i).y;
        }
        SwingUtilities.invokeAndWait(() -> sp.timelineViewRB.doClick(0));
        Thread.sleep(1000);
        // x grows with the publication year (2000 + i % 3); a cluster keeps one row
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                Node a = panel.nodesVec.get(i);
                Node b = panel.nodesVec.get(j);
                if (i % 3 < j % 3) {
                    assertTrue(a.x < b.x, i + " " + j);
                }
                if (a.cluster_id == b.cluster_id && i % 3 == j % 3) {
                    assertEquals(a.y, b.y, 1e-6);
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> sp.clusterViewRB.doClick(0));
        for (int i = 0; i < 10; i++) {
            assertEquals(x[i], sp.getGraphPanel().nodesVec.get(i).x, 1e-6);
            assertEquals(y[i], sp.getGraphPanel().nodesVec.get(i).y, 1e-6);
        }
    }

    @Test
    void savedVisualizationOpensAsTheSameNetwork() throws Exception {
        sp = open();
        sp.clustering(0);
        GraphPanel panel = sp.getGraphPanel();
        panel.saveLayout(true);
        File viz = new File(projectHome, "v" + panel.nnodes + "e" + panel.nedges + ".viz");
        assertTrue(viz.exists());

        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        Spring.openSavedLayoutFile(viz);
        Spring reopened = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof Spring && !before.contains(w)) {
                reopened = (Spring) w;
            }
        }
        assertNotNull(reopened);
        try {
            GraphPanel p = reopened.getGraphPanel();
            assertEquals(panel.nnodes, p.nnodes);
            assertEquals(panel.nedges, p.nedges);
            for (int i = 0; i < panel.nnodes; i++) {
                assertEquals(panel.nodesVec.get(i).getKey(), p.nodesVec.get(i).getKey());
                assertEquals(panel.nodesVec.get(i).cluster_id, p.nodesVec.get(i).cluster_id);
                for (int j = 0; j < panel.nnodes; j++) {
                    assertEquals(panel.mat.getQuick(i, j), p.mat.getQuick(i, j));
                }
            }
        } finally {
            reopened.getGraphPanel().stop();
            final Spring r = reopened;
            SwingUtilities.invokeAndWait(() -> r.dispose());
        }

        // File > Open Visualization reloads it into the window's own panel, which stays shown
        int[] clusterOf = new int[10];
        for (int i = 0; i < 10; i++) {
            clusterOf[i] = panel.nodesVec.get(i).cluster_id;
            panel.nodesVec.get(i).cluster_id = -1;
        }
        chosen = viz;
        Thread answer = answerDialogs();
        try {
            SwingUtilities.invokeAndWait(() -> sp.openLayoutItem.doClick(0));
        } finally {
            answer.interrupt();
            chosen = null;
        }
        for (int i = 0; i < 10; i++) {
            assertEquals(clusterOf[i], sp.getGraphPanel().nodesVec.get(i).cluster_id);
        }
        assertTrue(sp.getGraphPanel().isShowing());
    }

    @Test
    void layoutPlusOpensAgainWithItsTables() throws Exception {
        sp = open();
        sp.clustering(0);
        GraphPanel panel = sp.getGraphPanel();
        Thread answer = answerDialogs();
        try {
            SwingUtilities.invokeAndWait(() -> panel.saveLayoutPlus());
            File layout = new File(projectHome, "v10e21.layout");
            assertTrue(layout.exists());
            assertTrue(new File(projectHome, "v10e21.net").exists());
            int[] clusterOf = new int[10];
            for (int i = 0; i < 10; i++) {
                clusterOf[i] = panel.nodesVec.get(i).cluster_id;
                panel.nodesVec.get(i).cluster_id = -1;
            }
            chosen = layout;
            SwingUtilities.invokeAndWait(() -> assertNotNull(panel.openLayoutPlus()));
            for (int i = 0; i < 10; i++) {
                assertEquals(clusterOf[i], panel.nodesVec.get(i).cluster_id);
            }
            assertEquals(10, sp.getNodeSummary_model().getRowCount());
        } finally {
            chosen = null;
            answer.interrupt();
        }
    }

    @Test
    void exportsPngAndPajek() throws Exception {
        sp = open();
        Thread answer = answerDialogs();
        try {
            SwingUtilities.invokeAndWait(() -> sp.savePNGAction.actionPerformed(
                    new ActionEvent(sp, ActionEvent.ACTION_PERFORMED, "Save As PNG")));
            File[] png = projectHome.listFiles((d, name) -> name.endsWith("_v10_e21.png"));
            assertEquals(1, png.length);
            BufferedImage image = ImageIO.read(png[0]);
            assertTrue(image.getWidth() > 100 && image.getHeight() > 100);

            SwingUtilities.invokeAndWait(() -> sp.exportPajek());
            List<String> net = Files.readAllLines(new File(projectHome, "v10e21.net").toPath());
            assertEquals("*Vertices      10", net.get(0));
            assertTrue(net.get(1).contains("\"NODE0,_2000,_J_NET,_V1,_P0\""), net.get(1));
            assertEquals("*Arcs", net.get(11));
            // 2 x 10 clique links and the weak link 5-6 (numbered from 1)
            assertEquals(21, net.size() - 12);
            assertTrue(net.contains("      5    6    0.1"), net.toString());
        } finally {
            answer.interrupt();
        }
    }

    @Test
    void detectsTheBurstOfTheNodeWhoseCitationsJump() throws Exception {
        sp = open(2000, 2009);
        sp.getGraphPanel().setShowCitationGrowthRate(true);
        List<String> rows = Files.readAllLines(new File(projectHome, "CitationBurstHistory.tsv").toPath());
        assertEquals(11, rows.size());
        for (String row : rows.subList(1, rows.size())) {
            String[] f = row.split("\t");
            boolean bursts = Float.parseFloat(f[3]) > 0;
            assertEquals(f[0].startsWith("NODE3,"), bursts, row);
            if (bursts) {
                assertEquals(2006, Integer.parseInt(f[5]), row);
            }
        }
    }

    @Test
    void opensAPajekFileThroughNetwork() throws Exception {
        File pajek = new File(home, "triangle.net");
        Files.write(pajek.toPath(), Arrays.asList("*Vertices 4", "1 \"ALPHA\"", "2 \"BETA\"", "3 \"GAMMA\"",
                "4 \"DELTA\"", "*Edges", "1 2 0.5", "2 3 0.8", "1 3 0.3"));
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        chosen = pajek;
        Thread answer = answerDialogs();
        try {
            new Network();
        } finally {
            answer.interrupt();
            chosen = null;
        }
        long t0 = System.currentTimeMillis();
        while (sp == null) {
            assertTrue(System.currentTimeMillis() - t0 < 20000, "no window opened");
            for (Window w : Window.getWindows()) {
                if (w instanceof Spring && !before.contains(w) && ((Spring) w).getGraphPanel() != null) {
                    sp = (Spring) w;
                }
            }
            Thread.sleep(100);
        }
        Thread.sleep(500);
        GraphPanel panel = sp.getGraphPanel();
        assertEquals(4, panel.nnodes);
        assertEquals(3, panel.nedges);
        assertEquals("ALPHA", panel.tops[0].getKey());
        assertEquals(0.8, panel.mat.getQuick(2, 1), 1e-6);
        // DELTA has no link
        assertEquals(0, panel.mat.viewRow(3).cardinality());
    }

    @Test
    void batchModeWritesClustersLayoutImageAndNarrative() throws Exception {
        sp = open();
        for (File f : projectHome.listFiles((d, name) -> name.endsWith(".png") || name.endsWith(".viz"))) {
            f.delete();
        }
        File clusters = new File(projectHome, "clusters");
        clusters.mkdirs();
        Files.write(new File(clusters, "99.txt").toPath(), Arrays.asList("left from an earlier run"));
        // Export > Run Batch Mode
        SwingUtilities.invokeAndWait(() -> sp.batchModeItem.doClick(0));
        assertEquals(2, sp.partition.length);
        assertTrue(new File(clusters, "0.txt").exists() && new File(clusters, "1.txt").exists());
        assertTrue(!new File(clusters, "99.txt").exists());
        assertTrue(new File(projectHome, "v10e21.viz").exists());
        String narrative = new String(Files.readAllBytes(new File(projectHome, "narrative_summary.html").toPath()));
        assertTrue(narrative.contains("NODE0"), narrative);
        long t0 = System.currentTimeMillis();
        while (projectHome.listFiles((d, name) -> name.endsWith("_v10_e21.png")).length == 0) {
            assertTrue(System.currentTimeMillis() - t0 < 10000, "no image");
            sp.getGraphPanel().repaint();
            Thread.sleep(200);
        }
    }

    @Test
    void snapshotLayoutSeparatesTheClusters() throws Exception {
        sp = open();
        sp.clustering(0);
        GraphPanel panel = sp.getGraphPanel();
        SwingUtilities.invokeAndWait(() -> sp.snapshotBox.doClick(0));
        panel.start();
        long t0 = System.currentTimeMillis();
        while (!panel.IsStopped) {
            assertTrue(System.currentTimeMillis() - t0 < 30000, "the snapshot layout did not stop");
            Thread.sleep(200);
        }
        // each node lies nearer to the centre of its own clique than to that of the other
        double[][] c = new double[2][2];
        for (int i = 0; i < 10; i++) {
            c[i / 5][0] += panel.nodesVec.get(i).x / 5;
            c[i / 5][1] += panel.nodesVec.get(i).y / 5;
        }
        for (int i = 0; i < 10; i++) {
            double x = panel.nodesVec.get(i).x;
            double y = panel.nodesVec.get(i).y;
            double own = Math.hypot(x - c[i / 5][0], y - c[i / 5][1]);
            double other = Math.hypot(x - c[1 - i / 5][0], y - c[1 - i / 5][1]);
            assertTrue(own < other, i + ": " + own + " vs " + other);
        }
    }

    @Test
    void nodePopupBookmarksExcludesAliasesAndHides() throws Exception {
        sp = open();
        sp.clustering(0);
        GraphPanel panel = sp.getGraphPanel();
        Set<?> removal = (Set<?>) field(panel, "removalSet");
        Thread answer = answerDialogs();
        try {
            popup(panel, 3, "Bookmark the Node");
            popup(panel, 3, "Add to the Exclusion List");
            popup(panel, 3, "Add to the Alias List (Primary)");
            popup(panel, 4, "Add to the Alias List (Secondary)");
            popup(panel, 3, "Hide Node");
            assertEquals(1, removal.size());
            popup(panel, 3, "Restore Hidden Nodes");
            assertEquals(0, removal.size());
        } finally {
            answer.interrupt();
        }
        String key3 = panel.nodesVec.get(3).getKey();
        String key4 = panel.nodesVec.get(4).getKey();
        assertEquals(Arrays.asList(key3), Files.readAllLines(new File(projectHome, "solvenor.bookmarks").toPath()));
        assertTrue(Files.readAllLines(new File(projectHome, "solvenor.exclusion").toPath()).contains(key3));
        String alias = new String(Files.readAllBytes(new File(projectHome, "solvenor.alias").toPath()));
        assertTrue(alias.contains(key3) && alias.contains(key4), alias);
    }

    @Test
    void annotationViewClosedFromItsTitleBarStopsWaiting() throws Exception {
        sp = open();
        popup(sp.getGraphPanel(), 3, "Annotate the Node");
        Window view = Dialogs.window("SolveNor: Annotation View");
        SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING)));
        long t0 = System.currentTimeMillis();
        while (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().endsWith("AnnotationView") && f.getMethodName().equals("run"))) {
            assertTrue(System.currentTimeMillis() - t0 < 10000, "the annotation view still waits");
            Thread.sleep(100);
        }
    }

    @Test
    void summaryTableSortsAColumnOneWayThenTheOther() throws Exception {
        sp = open();
        SwingUtilities.invokeAndWait(() -> sp.exportNetworkSummaryTableItem.doClick(0));
        JFrame w = (JFrame) Dialogs.window("SolveNor - Summary Table");
        JTable table = (JTable) ((JScrollPane) ((BorderLayout) w.getContentPane().getLayout())
                .getLayoutComponent(BorderLayout.CENTER)).getViewport().getView();
        String[] first = new String[2];
        for (int k = 0; k < 2; k++) {
            int click = k;
            SwingUtilities.invokeAndWait(() -> {
                // a click on the Author column
                int x = table.getCellRect(0, 6, true).x + 1;
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, x, 1, 1, false));
                first[click] = (String) table.getValueAt(0, 6);
            });
        }
        assertEquals(new HashSet<String>(Arrays.asList("NODE0", "NODE9")), new HashSet<String>(Arrays.asList(first)));
    }

    @Test
    void darknessSliderChangesTheColorMap() throws Exception {
        sp = open();
        java.awt.Color before = sp.colormaps[0].getDefaultColor();
        SwingUtilities.invokeAndWait(() -> sp.sliderDarkness.setValue(20));
        assertTrue(!before.equals(sp.colormaps[0].getDefaultColor()), before.toString());
    }

    @Test
    void windowReadsTheCstaLabelsOfTheProject() throws Exception {
        File labels = new File(projectHome, "labels.txt");
        Files.write(labels.toPath(), Arrays.asList("label\tdiscipline\tcategory", "\"NODE3, 2000\tPhysics\tScience"));
        try {
            sp = open();
            Map<?, ?> csta = (Map<?, ?>) field(sp.getGraphPanel(), "ctsaLabels");
            assertEquals(Set.of("NODE3"), csta.keySet());
        } finally {
            labels.delete();
        }
    }

    /** Each group's descriptors, and its abstract over two lines (its last piece is no sentence to the ranking). */
    static final String[] DE = {"graph drawing; force layout", "burst detection; time series"};
    static final String[] AB = {"Force directed placement draws\n   large graphs quickly. (c) Elsevier.",
            "Bursts of citations mark\n   emerging research fronts. (c) Elsevier."};

    /**
     * GO! with Cited Reference and Visualize on a project made as Project > New makes it (ExportSpace
     * and ExportAbstract on): in 2001 and 2002, three records a year cite the five works of group 0,
     * "GROUP0 A, 199k", and three those of group 1; record WOS:gyr is the r-th of group g in year y, cited
     * 12 times (over the sentence ranking's citation threshold, 10 when its prompt is answered as is).
     */
    static Spring go(String title) throws Exception {
        File proj = new File(home, title);
        File data = new File(home, title + "-data");
        data.mkdirs();
        for (int y = 2001; y <= 2002; y++) {
            StringBuilder b = new StringBuilder("FN Web of Science\nVR 1.0\n");
            for (int g = 0; g < 2; g++) {
                for (int r = 0; r < 3; r++) {
                    b.append("PT J\nAU WRITER" + g + r + ", X\nTI STUDY " + g + r + "\nSO JOURNAL OF TESTS\nDE " + DE[g]
                            + "\nID KEYWORDS PLUS " + g + "\nAB " + AB[g] + "\nCR ");
                    for (int k = 0; k < 5; k++) {
                        b.append((k > 0 ? "   " : "") + "GROUP" + g + " A, 199" + k + ", J TESTS, V1, P1\n");
                    }
                    b.append("NR 5\nTC 12\nPY " + y + "\nVL " + r + "\nPG 1\nUT WOS:" + g + y + r + "\nER\n\n");
                }
            }
            Files.write(new File(data, "download" + y + ".txt").toPath(), (b + "EF\n").getBytes());
        }
        // the statics main sets before it makes the main window
        for (Object[] s : new Object[][] {{"homePath", home.getPath()}, {"config", new Config(home.getPath())},
                {"burstMan", new BurstManager()}}) {
            java.lang.reflect.Field f = SolveNor.class.getDeclaredField((String) s[0]);
            f.setAccessible(true);
            f.set(null, s[1]);
        }
        GUI[] gui = new GUI[1];
        SwingUtilities.invokeAndWait(() -> {
            gui[0] = new SolveNor(home.getPath(), null, "US").getGui();
            gui[0].projects.create(title, proj, data);
        });
        // the settings Project > New gives
        Files.write(new File(proj, "solvenor.config").toPath(), Arrays.asList("ExportSpace=on", "ExportAbstract=on"));
        SwingUtilities.invokeAndWait(() -> {
            gui[0].ts.setSelectedMin(2001);
            gui[0].ts.setSelectedMax(2002);
            gui[0].ts.setSliceYear(1);
            gui[0].setMinYear(2001);
            gui[0].setMaxYear(2002);
            gui[0].setTopN(10);
            gui[0].goButton.doClick();
        });
        SolveNorTest.press(SolveNorTest.dialog("What's your choice?"), "Visualize");
        long t0 = System.currentTimeMillis();
        while (true) {
            assertTrue(System.currentTimeMillis() - t0 < 60000, "no network window");
            for (Window w : Window.getWindows()) {
                if (w instanceof Spring && w.isShowing() && ((Spring) w).getGraphPanel() != null) {
                    Thread.sleep(500);
                    ((Spring) w).getGraphPanel().stop();
                    return (Spring) w;
                }
            }
            Thread.sleep(100);
        }
    }

    /** The group whose works make the cluster. */
    static int group(GraphPanel panel, int cluster) {
        for (Node n : panel.nodesVec) {
            if (n.cluster_id == cluster) {
                return n.getKey().charAt("GROUP".length()) - '0';
            }
        }
        throw new AssertionError(cluster);
    }

    /** The UTs of the group's records. */
    static Set<String> uts(int g) {
        Set<String> s = new TreeSet<String>();
        for (int y = 2001; y <= 2002; y++) {
            for (int r = 0; r < 3; r++) {
                s.add("WOS:" + g + y + r);
            }
        }
        return s;
    }

    @Test
    void goLabelsEachClusterWithItsCitersTermsAndLoadsTheirUTs() throws Exception {
        sp = go("terms");
        Thread answer = answerDialogs();
        try {
            sp.clustering(0);
            sp.labelAllClusters(1);
            GraphPanel panel = sp.getGraphPanel();
            assertEquals(2, panel.getCluster_info_map().size());
            for (Map.Entry<Integer, ClusterInfo> c : panel.getCluster_info_map().entrySet()) {
                int g = group(panel, c.getKey());
                String label = c.getValue().getMajorLabels();
                for (String t : (DE[0] + "; " + DE[1]).split("; ")) {
                    assertEquals(DE[g].contains(t), label.contains(t), label);
                }
            }

            // Load Cluster Membership to DB: each citer of a cluster by its UT (a row for each member it cites)
            SwingUtilities.invokeAndWait(() -> sp.clusterDBLoadItem.doClick(0));
            Set<String> expected = new TreeSet<String>();
            for (Node n : panel.nodesVec) {
                for (String ut : uts(group(panel, n.cluster_id))) {
                    expected.add(n.cluster_id + " " + ut);
                }
            }
            Set<String> rows = new TreeSet<String>();
            Database db = new Database("wos");
            ResultSet rs = db.query("SELECT cid, uid FROM clusters");
            while (rs.next()) {
                rows.add(rs.getString(1) + " " + rs.getString(2));
            }
            db.shutdown();
            assertEquals(expected, rows);
        } finally {
            answer.interrupt();
        }
    }

    @Test
    void savedClusterFilesCarryEachCitersUTAndAbstractForItsSentences() throws Exception {
        sp = go("files");
        Thread answer = answerDialogs();
        try {
            SwingUtilities.invokeAndWait(() -> sp.clusterExportItem.doClick(0));
            GraphPanel panel = sp.getGraphPanel();
            for (int c = 0; c < 2; c++) {
                int g = group(panel, c);
                Set<String> ut = new TreeSet<String>();
                Set<String> ab = new TreeSet<String>();
                for (String line : Files.readAllLines(new File(home, "files/clusters/" + c + ".txt").toPath())) {
                    if (line.startsWith("UT ")) ut.add(line.substring(3));
                    if (line.startsWith("AB ")) ab.add(line.substring(3));
                }
                assertEquals(uts(g), ut);
                assertEquals(Set.of(AB[g].replace("\n   ", " ")), ab);
            }

            // Select Cluster-Summarizing Sentences, Start
            SwingUtilities.invokeAndWait(() -> sp.extractCentralSentencesFromClustersItem.doClick(0));
            Window win = Dialogs.window("SolveNor: Representative Sentences from ");
            Dialogs.click(win, "Start");
            JTextArea text = (JTextArea) find(win, k -> k instanceof JTextArea);
            long t0 = System.currentTimeMillis();
            while (text.getText().split("Cluster #").length < 3) {
                assertTrue(System.currentTimeMillis() - t0 < 30000, text.getText());
                Thread.sleep(100);
            }
            for (int g = 0; g < 2; g++) {
                String sentence = AB[g].replace("\n   ", " ").split("\\.")[0].toLowerCase();
                assertTrue(text.getText().matches("(?s).*\tWOS:" + g + "\\d+\t" + sentence + "\n.*"), text.getText());
            }
        } finally {
            answer.interrupt();
        }
    }

    /** The first component within c that p accepts. */
    static Component find(Container c, java.util.function.Predicate<Component> p) {
        for (Component k : c.getComponents()) {
            Component f = p.test(k) ? k : k instanceof Container ? find((Container) k, p) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = GraphPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Right click on node i, then the item of the popup menu. */
    static void popup(GraphPanel panel, int i, String item) throws Exception {
        java.lang.reflect.Field pick = GraphPanel.class.getDeclaredField("pick");
        pick.setAccessible(true);
        pick.set(panel, panel.nodesVec.get(i));
        for (javax.swing.JMenuItem m : (javax.swing.JMenuItem[]) field(panel, "popupItems")) {
            if (m.getText().equals(item)) {
                SwingUtilities.invokeAndWait(() -> m.doClick(0));
                return;
            }
        }
        throw new AssertionError(item);
    }

    /** The file a file chooser is given before it is approved; null approves its own choice. */
    static File chosen;

    /** Approves each file chooser and closes each message that the window shows meanwhile. */
    static Thread answerDialogs() {
        Thread t = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing()) {
                                answer(w);
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    static void answer(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser) {
                if (chosen != null) {
                    ((JFileChooser) k).setSelectedFile(chosen);
                }
                ((JFileChooser) k).approveSelection();
                return;
            }
            if (k instanceof JOptionPane) {
                // the first of its own options where it has them
                Object[] options = ((JOptionPane) k).getOptions();
                ((JOptionPane) k).setValue(options == null ? JOptionPane.OK_OPTION : options[0]);
                return;
            }
            if (k instanceof Container) {
                answer((Container) k);
            }
        }
    }
}
