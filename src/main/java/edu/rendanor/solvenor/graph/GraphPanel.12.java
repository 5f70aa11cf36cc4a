package edu.rendanor.solvenor.graph;

import solvenor.metrics.EdgeChange;
import edu.rendanor.solvenor.basemap.Journal;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.AnnotationView;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.util.ColorFactory;
import edu.rendanor.solvenor.util.Search;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Clusters;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class GraphPanel
        extends ZoomablePanel
        implements Serializable, Runnable, MouseListener, MouseMotionListener {

    boolean CiteSeerDone = false;
    boolean ExportClusterInfo = true;
    boolean LoadClusterInfoToDB = false;
    double MeanWeakTieStrength = 0;
    int[][] partition;
    int clusterLabelSizeMin = 5;
    int clusterLabelSizeMax = 50;
    public boolean Motion = true;
    int ClusterLabelType;
    int ClusterLabelSource;
    boolean filterOn = false;
    ArrayList<String> filterVec = null;

    double currentStress = 1.0;
    int step = 0;

    Spring spring;					// realtime spring embedder viewer
    public int nnodes;
    public int nedges;
    public ArrayList<Node> nodesVec = new ArrayList<Node>();
    public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>(); // used to obtain node ids for lookup purposes
    public ArrayList<Edge> edgesVec = new ArrayList<Edge>();
    float[] citations;
    int docLabelThreshold;
    int dpi = 1;

    JPopupMenu popup;
    JMenuItem[] popupItems;
    Set<String> removalSet;
    Node AliasPrimary;
    Node AliasSecondary;
    Color backgroundColor;
    boolean ShowClusterIDs;
    AnnotationView av;
    /**
     * The mode field is static, so it is shared by every GraphPanel.
     */
    static String mode = "default";
    private Color dashedLineColor = Color.red;
    private Color solidLineColor = Color.magenta;
    boolean ShowDashedLine = true;
    boolean ShowSolidLine = true;
    private Map<String, EdgeChange> net_layers_map;
    private int net_layers = 0;
    private HashMap<String, Journal> supernodes;
    private double fisheyeDistortion;
    Node pick;

    public void annotate(Node pick, boolean foo) {
        Article article = pick.getArticle();
        if (foo == false) {
            article.clearNotes();
            removeAnnotationEntry(pick.getKey());
        } else {
            // The annotation dialog runs on a worker thread, and the lines after this block do not
            // wait for it. They store and save the article notes as they stand when annotate
            // returns.
            class MyWorker extends SwingWorker {

                @Override
                public Object construct() {
                    try {
                        // annotateCore reads the field pick, not this method's parameter.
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
        int i = nodeID_lookup.get(pick.getKey());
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
            // join blocks the calling worker thread until the annotation view's run method
            // returns, so getArticle sees the edited article.
            t.join();
            article = av.getArticle();
            av.setVisible(false);
        } catch (InterruptedException ex) {
            Logger.getLogger(AnnotationView.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void bookmark(Node pick, boolean foo) {
        if (foo == true) {
            addBookmark(pick.getKey());
        } else {
            removeBookmark(pick.getKey());
        }
        saveBookmarksToDisk();
        pick.setBookmark(foo);
        try {
            int i = nodeID_lookup.get(pick.getKey());
            nodesVec.set(i, pick);
        } catch (Exception e) {
            System.err.println("GraphPanel:bookmark(6182): Error: " + e.getMessage());
        }
        repaint();
    }

    public void showLabel(Node pick, boolean foo) {
        pick.setShowLabel(foo);
        if (nodeID_lookup != null) {
            // The key must be present in nodeID_lookup, because unboxing a missing entry throws.
            int i = nodeID_lookup.get(pick.getKey());
            nodesVec.set(i, pick);
        }
        repaint();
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

    private void loadNetworkLayer(File f) {
        // Layers cycle: the first file creates the map as layer 0, the second adds layer 1, and
        // the third clears both and starts again at layer 0.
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
            while ((line = br.readLine()) != null) {
                // Each line needs at least two tab-separated fields. A shorter line ends the load
                // through the catch below, and edges read before it stay in the map.
                String[] nodes = line.split("\t");
                e = new EdgeChange(nodes[0], nodes[1], 0f, 1f);
                e.setOverLay(true);
                // An edge already present from the earlier layer is recoloured as overlap and
                // replaces the stored entry.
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

    private void paintSupernodes(Graphics2D gg) {
        if (supernodes == null) {
            return;
        }
        String key;
        Journal jrn;
        Iterator snodes = supernodes.keySet().iterator();
        while (snodes.hasNext()) {
            key = (String) snodes.next();
            jrn = (Journal) supernodes.get(key);
            int x = (int) jrn.getX();
            int y = (int) jrn.getY();
            float halfWeight = (int) (jrn.getWeight() / 2.0f);
            // Each supernode is drawn as a fixed 50x50 square. Only its position is scaled by dpi.
            gg.drawRect(x * dpi, y * dpi, 50, 50);
        }
    }

    public double getFisheyeDistortion() {
        return fisheyeDistortion;
    }

    public void setFisheyeDistortion(double distortion) {
        fisheyeDistortion = distortion;
    }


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
        // The scale is capped at 1 but has no lower bound. With maxTC=20 the scale is 1 and the
        // threshold 15; with maxTC=3 both are -2; with no nodes both are -5.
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
                // The menu is shown before pick is updated, so its actions act on the node nearest
                // the click.
                popup.show(GraphPanel.this, e.getX(), e.getY());
                // Squared distance is enough to find the nearest node, so no square root is taken.
                double bestdist = Double.MAX_VALUE;
                int x = dpi * getInvertedX(e.getX());
                int y = dpi * getInvertedY(e.getY());
                Point2D p2 = getInverted(e.getX(), e.getY());
                x = (int) p2.getX();
                y = (int) p2.getY();
                // With no nodes, pick keeps whatever node was picked before.
                for (int i = 0; i < nnodes; i++) {
                    Node n = (Node) nodesVec.get(i);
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

    public void doSearch(String target, Node n) {
        ArrayList<Node> picked = new ArrayList<Node>();
        picked.add(n);
        new Search(picked, target, spring);
    }

    private void aliasPrimaryPicked(Node n) {
        AliasPrimary = n;
        int len = popupItems.length;
        // The last two popup items are the primary and secondary alias actions, and only one of
        // them is enabled at a time.
        popupItems[len - 2].setEnabled(false);
        popupItems[len - 1].setEnabled(true);
        repaint();
    }

    private void aliasSecondaryPicked(Node n) {
        AliasSecondary = n;
        int len = popupItems.length;
        popupItems[len - 2].setEnabled(true);
        popupItems[len - 1].setEnabled(false);
        try {
            // Null picks, or the same node picked twice, are rejected rather than written.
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
                // Aliases are stored one per line as primaryKey#secondaryKey. Lines starting with
                // # are dropped when the file is read back, so they are not written again.
                aliasSet.add(AliasPrimary.getKey() + "#" + AliasSecondary.getKey());
                // The whole file is rewritten from a HashSet, so duplicate lines collapse and line
                // order is not kept.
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

    private void updateExclusionList() {
        // removalSet holds node IDs, while the exclusion file holds node keys.
        removalSet.add(String.valueOf(pick.getID()));
        String key = pick.getKey();
        Set<String> lines = new TreeSet<String>();
        // Keys are upper-cased before merging, so entries differing only in case collapse. The
        // TreeSet writes them back sorted.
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

    public void filtering(boolean filterOn, ArrayList<String> filterVec) {
        this.filterOn = filterOn;
        this.filterVec = filterVec;
        if (filterOn) {
            // Turning the filter on forces label threshold 0 and labeling by frequency. Turning it
            // off does not restore either setting.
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
            n = (Node) nodesVec.get(i);
            article = n.getArticle();
            // Processing stops at the first node whose source does not start with the CiteSeer
            // prefix. Later nodes are left untouched, but the run still counts as done.
            if (!(article.getSO().toLowerCase().startsWith("http://citeseer"))) {
                db.close();
                CiteSeerDone = true;
                return;
            }
            String id = article.getVL();
            String ti = "";
            // Titles are filled only where the volume field holds an ID the database recognises.
            if (id != null && (ti = db.getTitle(id)) != null) {
                // The author is cut at the first underscore and hyphens become spaces. For
                // example, "ab-c_9" becomes "ab c".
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

            // An anchor lying on the bound on this side would give m=0 and a division by zero, so
            // the full span is used instead.
            if (m == 0.0) {
                m = max - min;
            }

            // When x equals the anchor, v is 0, 1.0/v is Infinity in double arithmetic, and the
            // next line yields 0, so x maps to the anchor itself.
            double v = Math.abs(x - anchorX) / m;
            // Each side of the anchor is scaled by its own span m, so the curve keeps the bounds
            // fixed (v=1 gives 1) and the anchor fixed (v=0 gives 0). For example, with x=30,
            // anchor=50, d=3 and bounds 0..100: m=50, v=0.4, v becomes 4/(3+2.5)=0.727, and the
            // result is 50-36.4=13.6, pushed away from the anchor.
            v = (distortionFactor + 1.0) / (distortionFactor + 1.0 / v);
            return (left ? -1 : 1) * m * v + anchorX;
        } else {
            return x;
        }
    }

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
        // Node indices in partition must be below nnodes. A node listed in no cluster keeps the
        // default cluster 0.
        int[] cluster = new int[nnodes];
        int j, from, to;
        for (int i = 0; i < numOfClusters; i++) {
            for (j = 0; j < partition[i].length; j++) {
                cluster[partition[i][j]] = i;
            }
        }
        Edge e = null;
        int i;
        MeanWeakTieStrength = 0d;
        // The count starts at 1, not 0, so the mean divides by weak ties plus one. For example,
        // weak ties of 200 and 400 give 600/3=200.
        double subtotal = 1d;
        for (i = 0; i < nedges; i++) {
            e = (Edge) edgesVec.get(i);
            from = e.from;
            to = e.to;
            if (cluster[from] == cluster[to]) {
                // Lengths change in place on the shared Edge objects, so each further call divides
                // or multiplies them again.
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

    public void clusterRenderer(int[][] partition) {
        this.partition = partition;
        Map<String, Color> colormap = new HashMap<String, Color>();
        int numOfClusters = partition.length;
        Color[] colors = new Color[numOfClusters];
        // A single cluster is coloured red and does not use ColorFactory.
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
        // Every node ID must parse as an int below nnodes, because it indexes cluster. Nodes
        // absent from partition get cluster 0 and light gray.
        for (int i = 0; i < nnodes; i++) {
            Node n = (Node) nodesVec.get(i);
            n.setClusterID(cluster[Integer.parseInt(n.getID())]);
            Color color = (Color) colormap.get(n.getID());
            if (color != null) {
                n.setColor(color);
            } else {
                n.setColor(Color.lightGray);
            }
        }
        setNumOfClusterField(numOfClusters);
        setDocNodeSizeScale(5);
        setAlpha(1f);
        // This also rescales edge lengths, so calling clusterRenderer again compounds that
        // scaling.
        linkEnhancement(partition);
        paintImmediately(this.getBounds());
    }

    public void setShowClusterIDs(boolean foo) {
        ShowClusterIDs = foo;
    }

    public void toggleShowClusterIDs() {
        ShowClusterIDs = !ShowClusterIDs;
    }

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
