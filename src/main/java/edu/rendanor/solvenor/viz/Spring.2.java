package edu.rendanor.solvenor.viz;

import solvenor.analytics.LogGenerator;
import solvenor.text.SentenceRanking;

import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.io.filters.TextFileFilter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.Weka;
import edu.rendanor.solvenor.util.project.Project;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Spring is the main frame that implements Visualization component of SolveNor.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {
    /**
     * Static, so every Spring window shares one project. Handlers read it when they are clicked,
     * so it must be set before any item that builds a project path from it is used.
     */
    public static Project currentProject;
    /**
     * Null means no clustering result is held yet. The cluster export item clusters only while
     * this is null and otherwise reuses the existing partition.
     */
    int[][] partition;
    Password pwd = null;
    /**
     * The handle to the Graphpanel class within which the actual graph drawing
     * takes place.
     */
    GraphPanel panel;
    //Toolbar Components
    JButton stop;
    JButton save;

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

    //File   menu items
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

    //Export items
    JMenuItem clusterExportItem;//Export cluster information
    JMenuItem clusterDBLoadItem;//Load cluster info to the DB
    JMenuItem generateHTMLItem;
    JMenuItem fetchPubMedItem;
    //Layout menu items
    JMenuItem runItem;
    JMenuItem stopItem;
    JMenuItem stepItem;
    JMenuItem spotlightItem;
    JMenuItem linkAlphaItem;
    JMenuItem dampingFactorItem;
    JMenuItem layoutscaleItem;
    JMenuItem stepsToStretchStopItem;

    //Display menu items
    JMenuItem colormapColorRadioItem;
    JMenuItem colormapMonoRadioItem;

    JMenuItem darknessItem;

    JMenuItem circleShapeItem;
    JMenuItem squareShapeItem;

    JMenuItem nodeSize_Entropy_Item;
    JMenuItem nodeSize_Relative_Entropy_Item;
    JMenuItem nodeSize_Freq_Item;
    JMenuItem nodeSize_InfoBias_Item;

    JMenuItem showCitationGrowthRateItem;
    JMenuItem viewRBClusterItem, viewRBTimeZoneItem;
    JMenuItem straightLineItem, curvedLineItem;

    JMenuItem forceItem;
    JMenuItem kamadaItem;

    JMenuItem yesEqualLengthItem;
    JMenuItem noEqualLengthItem;

    JMenuItem cluster_label_freqItem;
    JMenuItem cluster_label_llrItem;
    JMenuItem cluster_label_miItem;

    //show document type (article, proceedings_paper, etc.) info
    JMenuItem showPublicationTypeItem;

    JMenuItem extractCentralSentencesFromClustersItem;//extract and summarize key sentences per cluster
    JMenuItem exportNetworkSummaryTableItem;

    JMenuItem wekaItem;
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
    JMenu    labelAllClustersItem;
    JToolBar	toolbar;
    VizAction	saveAction;
    VizAction	savePNGAction;
    VizAction	startAction;
    VizAction	stopAction;
    VizAction	spotlightAction;
    VizAction	legendAction;
    VizAction	backgroundAction;
    VizAction	blackBackgroundAction;
    VizAction	whiteBackgroundAction;
    VizAction	clusteringAction;
    VizAction	labelingAction_T;
    VizAction	labelingAction_D;
    VizAction	labelingAction_A;
    VizAction	tfidfAction;
    VizAction	llrAction;
    VizAction	miAction;
    VizAction	termLabelColorAction;
    VizAction	simColorAction;
    VizAction	articleLabelColorAction;
    VizAction  uniformedDocLabelAction;
    VizAction	clusterLabelColorAction;
    VizAction	clusterFontProportionalAction;
    VizAction  toggleLabelOutlineAction;
    VizAction	nodeRenderClusterAction;
    VizAction	nodeRenderTreeringAction;
    VizAction	nodeRenderCentralityAction;
    VizAction	nodeRenderEigenvectorCentralityAction;
    VizAction      nodeRenderSigmaAction;
    VizAction	nodeRenderPageRankAction;
    VizAction	nodeRenderTCAction;
    VizAction	nodeRenderUniformAction;
    VizAction	nodeFillColorAction;
    VizAction	nodeOutlineColorAction;

    /**
     * Both stay null when no filter files are found. When files exist, filterItems holds one more
     * entry than filters, for "None".
     */
    File filters[] = null;
    JRadioButtonMenuItem filterItems[] = null;
    ArrayList<Interval> intervals;
    /**
     * Set only by the darkness dialog, and only when the entry parses as an integer.
     */
    int light;
    int dark;
    JColorChooser jcc;
    boolean Monochrome = true;

    private JMenuItem launchClusterExplorerItem;
    private VizAction	clusteringAction1;

    /**
     * Builds the toolbar and the whole menu bar. Icons are loaded first, then the actions that use
     * them, then the menus that add those actions. An action shared by the toolbar and a menu is a
     * single object, so both controls follow its enabled state and name.
     */
    public void setLocalMenuBar() {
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

        // A failure while loading any icon jumps straight to the catch. That icon and every one
        // after it stay null, and the actions below are still created with whatever icons were
        // loaded.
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

        // Every action must exist before the menus further down add it. An exception here is only
        // printed, and menu building continues with the actions made so far.
        try {
            //Create the actions
            saveAction = new VizAction("Save Visualization", saveIcon, "Save Visualization", 'z');
            savePNGAction = new VizAction("Save As PNG", savePNGIcon, "Save visualization as a PNG file", 'p');
            startAction = new VizAction("Start", startIcon, "Start the layout process", 's');
            stopAction = new VizAction("Stop", stopIcon, "Stop the layout process", 'e');
            spotlightAction = new VizAction("Spotlight", spotlightIcon, "Toggle spotlight", 'T');
            legendAction = new VizAction("Legend", legendIcon, "Toggle legend color", 'L');

            backgroundAction = new VizAction("Background Color", backgroundIcon, "Set background color", 'B');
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

            labelingAction_T = new VizAction("Labeling with Title Terms", labelingIcon_T, "Label clusters with title terms", 't');
            labelingAction_D = new VizAction("Labeling with Indexing Terms", labelingIcon_D, "Label clusters with indexing terms", 'x');
            labelingAction_A = new VizAction("Labeling with Abstract Terms", labelingIcon_A, "Label clusters with abstract terms", 'a');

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

            clusterLabelPlacementAction  = new VizAction("Minimize overlaps between cluster labels", null, "Minimize overlaps between cluster labels", 'z');
            //Create the ToolBar
            toolbar = new JToolBar("Controls");

            // Only actions go on the toolbar. The separators split it into a save group, a layout
            // start/stop group, and the remaining display and clustering controls.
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
        // Runs every time the Advanced menu is opened. The password prompt appears again on each
        // opening until pwd reports a correct password.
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
        // The new SliceImage is not kept; constructing it is the whole action.
        openItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                new SliceImage();
            }
        });

        openLayoutItem = new JMenuItem("Open Visualization");
        openLayoutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                // A null result leaves the current display untouched. Only a returned panel is
                // installed, as the glass pane of the parent window, so it is drawn over the
                // existing content.
                GraphPanel p = panel.openSavedLayout(false);
                if (p != null) {
                    panel.getParentWindow().setGlassPane(p);
                    Spring.this.repaint();
                }
            }//actionPerformed
        });

        //Metrics
        centralityMenuItem = new JMenuItem("Compute Centrality");
        // Centrality is computed before the node summary table is refilled, so the table shows the
        // new values, and the frame repaints last.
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

        // JMenu.add(Action) creates a menu item and appends it at once. The same item is added to
        // fileMenu again further down. Swing takes a component out of its old position when it is
        // added again, so that later add decides where Save Visualization ends up: right after
        // Open Visualization.
        saveLayoutItem = fileMenu.add(saveAction);

        openLayoutPlusItem = new JMenuItem("Open LayoutPlus");
        openLayoutPlusItem.setToolTipText("Open layout with predefined coordinates");
        openLayoutPlusItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                // Unlike the plain layout opener, a loaded LayoutPlus panel replaces the graph
                // panel of the parent window instead of being laid over it.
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

        saveDataItem = new JMenuItem("Save Content Data to File");
        saveDataItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // paintImmediately redraws the panel synchronously, before the handler returns,
                // instead of queueing a repaint.
                panel.saveContentData();
                panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
            }
        });
        saveData2DBItem = new JMenuItem("Save Content Data to Database");
        // Starts disabled, and nothing in this method enables it.
        saveData2DBItem.setEnabled(false);
        saveData2DBItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                panel.saveContentData2DB();
                panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
            }
        });

        saveAsItem = new JMenuItem("Save As");
        // As with saveLayoutItem, this first add is replaced by the later fileMenu.add(printItem),
        // which puts the PNG item just above Exit.
        printItem = fileMenu.add(savePNGAction);

        exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // dispose closes only this frame. The JVM keeps running while other windows, such
                // as explorer or chooser windows opened from here, are still open.
                panel.relaxer = null;
                dispose();
            }
        });

        generateHTMLItem = new JMenuItem("Generate a Narrative");
        generateHTMLItem.setToolTipText("Generate and display a summary of the network in HTML");
        generateHTMLItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eView) {
                // Reads the static currentProject, so a project must be set before a narrative can
                // be generated.
                String project_home = currentProject.getProjectHomePath();

                Clusters clusters = new Clusters();
                clusters.setClusterInfoMap(panel.getCluster_info_map());
                clusters.setSource(panel.getClusterLabelType());
                clusters.setProjectHome(project_home);
                clusters.setGraphTable(new GraphTable(panel.nodesVec, project_home));
                // The setters above must all run before init. buildTable follows init, and
                // showHTML needs the built table.
                clusters.init();
                clusters.buildTable();
                clusters.showHTML();

                LogGenerator.save("Visualization", "Export", "Generate a Narrative");
            }
        });

        batchModeItem = new JMenuItem("Run Batch Mode");
        batchModeItem.setToolTipText("Auto save intermediate results for clustering, labeling, and narrative report.");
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
            public void actionPerformed(ActionEvent ae01) {
                String project_home = currentProject.getProjectHomePath();
                // This local list comes from the panel and shadows the frame's own intervals
                // field, which this handler does not use.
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
        // The group keeps exactly one export format marked. Pajek starts as the marked one.
        // Clicking an item runs its export at once, even when it is already selected.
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
            public void actionPerformed(ActionEvent e) {
                // The export flag is switched on before clustering and labelling run, so the
                // results produced by the calls below go to files. It is not switched back off
                // afterwards.
                panel.setEnableExportClusterInfo(true);
                // The project home comes from the panel's signature here, not from currentProject
                // as in the narrative and summary-table handlers.
                String project_home = panel.getSignature().getProjectHomePath();
                String clusterPath = project_home + File.separator + "clusters";
                File cluster_dir = new File(clusterPath);
                if (!cluster_dir.exists()) {
                    // If the clusters directory can neither be found nor created, the handler
                    // stops without a message, and nothing is deleted or computed.
                    if (!cluster_dir.mkdirs()) {
                        return;
                    }
                }
                //clean up previous clusters
                File[] existing_files = cluster_dir.listFiles(new TextFileFilter());
                // Only files accepted by TextFileFilter are removed. Other files and
                // subdirectories in clusters stay. The result of each delete is not checked, so a
                // file that cannot be removed is left as it was.
                for (File f : existing_files) {
                    f.delete();
                }

                // An existing partition is reused, so earlier clustering results are labelled
                // again rather than recomputed. The DB load item below, by contrast, always
                // reclusters.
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
                // Unlike the export item, this always reclusters, even when a partition already
                // exists, before labelling.
                panel.setEnableLoadClusterInfoToDB(true);
                clustering(0);
                labelAllClusters(0);
            }
        });

        // Both items are added to layoutMenu again after the Views submenu. A component has only
        // one position, so the later adds move them below Views.
        runItem = layoutMenu.add(startAction);
        stopItem = layoutMenu.add(stopAction);

        kamadaItem = new JRadioButtonMenuItem("Kamada and Kawa");
        kamadaItem.setSelected(true);
        kamadaItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selecting an item is the only place here that sets panel.modeA. The initial
                // selection of Kamada and Kawa does not write it.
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
                // Integer.parseInt throws NumberFormatException on null as well as on non-numeric
                // text. A cancelled dialog and bad input therefore both leave the maximum
                // unchanged and skip the repaint.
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
                String s = JOptionPane.showInputDialog(null, "Current (" + panel.getLayoutScale() + "): ");

                try {
                    // Only a value that parses as a float reaches the panel and triggers the
                    // repaint. Non-numeric text is ignored.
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
                String s = JOptionPane.showInputDialog(null,
                        "Current Value (" + panel.getStepsToStretchStop() + "): ");
                try {
                    // A cancelled or non-numeric entry ends in the empty catch, so the value and
                    // the display stay as they were.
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
                String d = JOptionPane.showInputDialog(null,
                        "Current (" + panel.getBorderDampingFactor() + ") [0-10]: ");

                try {
                    // Same handling as the other integer prompts: unparsable input is dropped
                    // silently and no repaint happens.
                    panel.setBorderDampingFactor(Integer.parseInt(d));
                    panel.paintImmediately(panel.getBounds());
                } catch (NumberFormatException e) {
                }
            }

        });

        spotlightItem = new JRadioButtonMenuItem("Spotlight");
        spotlightItem.setSelected(false);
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
                panel.setShowPublicationType(!panel.ShowPublicationType);
                panel.paintImmediately(panel.getBounds());
            }
        });

        linkAlphaItem = new JMenuItem("Link Transparency (0.0 - 1.0)");
        linkAlphaItem.setToolTipText("Set link transparancy. It can be also changed with the transparancy slider.");
        linkAlphaItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String alpha = JOptionPane.showInputDialog(null, "Current (" + panel.getAlpha() + "): ");
                try {
                    // Text that is not a float leaves the alpha unchanged, but the repaint below
                    // still runs either way.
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
                    // Both numbers are read before colormapChanged runs. If the first entry is an
                    // integer but the second is not, light already holds the new value, dark keeps
                    // its old one, and the colormap is not rebuilt. Entering 20 and then "x"
                    // leaves light at 20 with no visible change until the next colormap update.
                    light = Integer.parseInt(JOptionPane.showInputDialog("Input lightness (0...):"));
                    dark = Integer.parseInt(JOptionPane.showInputDialog("Input darkness (...250):"));
                    colormapChanged();
                } catch (NumberFormatException ex) {
                }
            }
        });

        colormapColorRadioItem = new JRadioButtonMenuItem("Color");
        colormapColorRadioItem.setSelected(true);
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
        viewRBClusterItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The layout is stopped before the view changes and restarted afterwards, so it
                // never runs across the switch. The views used here are 0 for clusters and 2 for
                // time zones.
                panel.stop();
                panel.setCurrentView(0);
                panel.start();
            }
        });
        viewRBTimeZoneItem = new JRadioButtonMenuItem("TimeZone View");
        viewRBTimeZoneItem.setSelected(false);
        viewRBTimeZoneItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.stop();
                panel.setCurrentView(2);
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
        // This action is added to two menus, here and in the Clusters submenu below. One Action
        // can back several menu items, which all follow its enabled state. Both adds happen only
        // when VersionControl.PublicRelease is false.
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

        // The link-strength flag is inverted from the panel's current value, so each click flips
        // it no matter what the menu shows.
        JMenuItem showLinkStrengthItem = new JMenuItem("Link Strengths: Show/Hide");
        showLinkStrengthItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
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
                // Flips the citation-frequency display from its current panel value, then
                // repaints.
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
                    // A new chooser is created on every click and kept in jcc. The change listener
                    // reads jcc when a colour is picked.
                    jcc = new JColorChooser();
                    jcc.getSelectionModel().addChangeListener(
                            new ChangeListener() {

                                @Override
                                public void stateChanged(ChangeEvent e) {
                                    // Every change of the chooser's selection is applied at once;
                                    // there is no OK step. It switches the hulls to the uniform
                                    // fill colour and writes a log entry per change, not one per
                                    // dialog.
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
                    // Closing the chooser window disposes only that window. The chosen colour
                    // stays applied.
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
        // Same non-public condition as the font menu, so in a public release the placement action
        // appears in neither menu.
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
        // Filter files are read once, while the menu is built. Files added later do not appear
        // until the menu bar is built again.
        filters = getFilterFiles();
        // With no filter files the submenu stays in the bar but is disabled, and filterItems stays
        // null.
        if (filters == null || filters.length <= 0) {
            filterByListItem.setEnabled(false);
        } else {
            filterByListItem.setEnabled(true);
        }
        // The tooltip shows the expected filterlist format: one label prefix per line, matched
        // against node labels.
        filterByListItem.setToolTipText("Display node labels only if they are included in a filterlist.\nIf Einstein is on the filterlist, nodes with \nEinstein E, 1905, ...... will be displayed.\nFilterlist format: Einstein E\n");

        filterItems = null;
        ButtonGroup group = new ButtonGroup();
        if (filters != null && filters.length > 0) {
            // The array has one more slot than there are filter files, so the "None" entry can sit
            // at the last index. With 3 files, indices 0 to 2 hold the file items and index 3
            // holds "None".
            filterItems = new JRadioButtonMenuItem[filters.length + 1];
            for (int i = 0; i < filters.length; i++) {
                filterItems[i] = new JRadioButtonMenuItem(filters[i].getName());
                group.add(filterItems[i]);
                // Each file item gets its own listener bound to that file and to this frame. The
                // listener is an ItemListener, so it sees deselection as well as selection.
                filterItems[i].addItemListener(new FilterItemListener(filters[i], this));
                filterByListItem.add(filterItems[i]);
            }

            // "None" has no listener of its own. Choosing it makes the ButtonGroup deselect the
            // previously chosen file item, and that item's FilterItemListener receives a
            // DESELECTED event. No item in this group starts out selected.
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
                panel.pubmedTouchUp();
            }
        });

        filterMenu.add(fetchPubMedItem);

        clusteringMenu = new JMenu("Clusters");

        adjustClustersItem = new JMenuItem("Adjust Clusters");
        adjustClustersItem.setToolTipText("Adjust positions of clusters");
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
            // The new Weka instance is not kept; constructing it with the panel is the whole
            // action.
            public void actionPerformed(ActionEvent ae01) {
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
                // Selecting an item only passes the label type to the panel. The three items form
                // one group, with tf*idf selected at start.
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
                // The wait cursor brackets the call on the same thread, and the default cursor is
                // set only after showClusterInfo returns.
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
                // The text is set before the panel gets focus, so it is already shown when the
                // panel comes forward.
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
                // foo holds the state before the toggle, and the message reports the new state. If
                // export was on (foo true), it is now off and the dialog says results will not be
                // exported. If it was off, the dialog says they will be.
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
                // The current value is passed as the initial text of the dialog, so accepting it
                // unchanged re-applies the same number.
                String min = String.valueOf(panel.getMin_terms());
                String n = JOptionPane.showInputDialog(null, "Enter the minimum number of words of cluster label terms (" + min + "):", min);
                panel.setMin_terms(Integer.parseInt(n));
            }
        });

        setMaxWordsOfClusterLabelTermsItem = new JMenuItem("Set the Maximum Number of Words of Cluster Label Terms");
        setMaxWordsOfClusterLabelTermsItem.setToolTipText("Set the Maximum number of words allowed for cluster label terms");
        setMaxWordsOfClusterLabelTermsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // Same prompt pattern as the minimum: the dialog opens prefilled with the current
                // maximum.
                String max = String.valueOf(panel.getMax_terms());
                String n = JOptionPane.showInputDialog(null, "Enter the maximum number of words of cluster label terms (" + max + "):", max);
                panel.setMax_terms(Integer.parseInt(n));
            }
        });

        setMaxTitleTermsForLabeling = new JMenuItem("Set the Maximum Number of Title Terms for Cluster Labeling");
        setMaxTitleTermsForLabeling.setToolTipText("Set the Maximum number of title terms for cluster labeling");
        setMaxTitleTermsForLabeling.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae01) {
                // The dialog opens with the current maximum already filled in.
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
                // The clusters directory is made by the cluster export item. Until that has run,
                // this item only shows the message and returns.
                if (!cluster_dir.exists()) {
                    JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
                    return;
                }
                // The panel is placed in the window and shown first. The ranking itself runs on a
                // separate thread started at the end, so the event thread is not held while
                // sentences are ranked.
                SentenceRanking sr = new SentenceRanking(cluster_dir, 5);
                JFrame win = new JFrame("SolveNor: Representative Sentences from Each Cluster");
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
                // Only an explicit cancel stops here. Otherwise the selected file is passed on to
                // the ranking.
                if (selection == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(null, "File selection is canceled.");
                    return;
                }
                File _sourceDir = jfc.getSelectedFile();
                String _source = _sourceDir.getAbsolutePath();

                File source = new File(_source);
                // The file picked in the chooser is ranked on its own, with 10 as the count
                // argument, where the whole-directory view above passes 5.
                SentenceRanking sr = new SentenceRanking(source, 10);
                // The title reads the citation threshold from sr right after construction, before
                // the ranking thread has started.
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

        // Like the other cluster summaries, this needs the clusters directory. The log entry is
        // written before that check, so it is recorded even when the explorer does not open.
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
                // Order matters here. clusters.init and buildTable must run before getTable and
                // getHTMLArea hand their components to the explorer. setGraphTable must come
                // before clusters.gtable is read two lines later.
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
                // Here the graph table is attached after buildTable. In the narrative handler it
                // is attached before init, so the table built there can draw on it.
                clusters.setGraphTable(new GraphTable(panel.nodesVec, project_home));
                ce.setReferenceListTable(clusters.gtable);
                ce.initGUI();

                JFrame win = new JFrame();
                win.setTitle("SolveNor: Cluster Explorer");
                win.getContentPane();
                JDesktopPane dtp = new JDesktopPane();
                win.setContentPane(dtp);

                // Layout of the four internal frames, all resizable, closable, maximizable and
                // iconifiable. Clusters is 700x505 at (5,5). The right column starts at x = 5 +
                // 705 = 710, leaving a 5-pixel gap. Citing Articles is 700x250 at y = 5, and Cited
                // References at y = 5 + 255 = 260, so both end near y = 510. Summary Sentences is
                // 1150x300 at y = 5 + 505 + 5 = 515, below both columns.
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
                // The reference table is given a fixed preferred size inside its scroll pane,
                // fitting the 700x250 frame it sits in.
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

                // The window is sized to the whole screen as the default toolkit reports it. On
                // smaller screens the internal frames can extend past the visible area, but they
                // can still be moved and resized.
                int w = (int) Spring.this.getToolkit().getScreenSize().getWidth();
                int h = (int) Spring.this.getToolkit().getScreenSize().getHeight();
                win.setSize(w, h);
                win.setLocationRelativeTo(null);
                win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                win.setVisible(true);

                // The ranking thread starts only after the window is visible, so the sentence
                // panel is already on screen while it fills.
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

                // showMessageDialog blocks until the dialog is dismissed, so the repaint runs
                // afterwards and clears any trace the dialog left on the panel.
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
                // The end year of the range is taken from the clock each time the dialog opens.
                int yyyy = Calendar.getInstance().get(Calendar.YEAR);
                // The Sigma line in the dialog reads as (centrality + 1) raised to burstness. For
                // centrality 0.1 and burstness 2 that gives 1.1 squared, which is 1.21. With zero
                // burstness the result is 1 whatever the centrality.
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

}
