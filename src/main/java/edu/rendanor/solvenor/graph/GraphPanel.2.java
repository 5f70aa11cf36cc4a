package edu.rendanor.solvenor.graph;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.analytics.LogGenerator;
import solvenor.metrics.EdgeChange;
import solvenor.text.Labeling;

import com.centerkey.utils.BareBonesBrowserLaunch;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.AnnotationView;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.util.timeseries.HistoryPlotFrame;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * GraphPanel is a JPanel that can graphically draw a given instance of the Spring class.  It also
 * supports scaling and translation (panning), and interaction by mouse.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

    Labeling labeling;
    int[][] partition;
    Signature signature;

    private float alpha;//link thickness

    public boolean SpotLight = false;

    int ClusterLabelType;//labels for clusters
    int ClusterLabelSource;
    int borderDampingFactor = 5;

    /**
     * The path to the selected repository.
     */
    String selectedRepository;
    boolean labelKeyTermsOnly;

    /**
     * Flag to lay out by evenly-space time zones
     */
    boolean layoutTimeZone;
    boolean uniformedDocLabel = true;

    ArrayList<Interval> intervals;


    /**
     * Current zoom factor (1.0 means unzoomed)
     */
    public double zoomFactor = 1.0;
    // Current position of the mouse
    int currentX = 0;
    int currentY = 0;
    // Previous mouse position
    int previousX = 0;
    int previousY = 0;
    // Pan center
    int centerX = 200;
    int centerY = 150;

    ArrayList<Node> selectedNodes;
    TableView tableview = null;//this table view will be passed to parent panels
    double layoutscale;
    int periodID;

    int tz;
    int size;
    SparseDoubleMatrix2D timed;

    ColorPair[] colormaps;

    /**
     * The reference to the Spring graph
     */
    Spring spring;
    public SparseDoubleMatrix2D mat;
    public float threshold_ccv;
    float[] citations;
    public Article[] tops;


    boolean Snapshot;

    int scale;

    int termLabelThreshold;
    int docLabelThreshold;
    int termFontSizeScale;
    int docFontSizeScale;

    DecimalFormat myFormatter;
    int termNodeSizeScale;
    int docNodeSizeScale;

    Map<String, ColorPair> year2color;
    
    boolean PrintToImage;

    public double[] centrality;
    public double[] eigenvector_centrality;
    
    static int width;
    static int height;

    int rcCounter;
    int cCounter;
    int mCounter;

    boolean EBMCount;

    JPopupMenu popup;
    JMenuItem[] popupItems;
    JMenuItem[] searchPopupItems;
    JMenuItem searchPopup;
    final String[] searchPopupNames = {
        "Google Scholar",
        "PubMed"
    };

    Set<String> removalSet;
    Set<String> hiddenClusterLabelSet;//keep track of hidden cluster labels
    int animationFrame;

    Color backgroundColor;
    Color wordColor;
    Color articleColor;
    Color clusterLabelColor;

    boolean UseEntropy;
    boolean UseRelativeEntropy;
    boolean UseInfoBias;
    boolean EntropyLoaded;
    boolean RelativeEntropyLoaded;
    boolean InfoBiasLoaded;
    boolean ShowClusterIDs = false;
    boolean ShowClusterLabels = false;
    
    boolean ShowConvexHull = false;
    boolean ShowCircle = false;
    
    Map<Integer, ClusterInfo> cluster_info_map = null;
    int currentView;

    long waiting_time = 1200;
    int stepsToStretchStop = 6;

    AnnotationView av;


    Color nodeFillColor = Color.orange;
    Color nodeOutlineColor = Color.white;

    private ArrayList<EdgeChange> edgesChanged;
    private Map<String, EdgeChange> net_layers_map;
    private boolean overlay_label = true;

    Node pick;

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


        // The size is read here, during construction. Through the static fields, it is shared by
        // every GraphPanel instance.
        GraphPanel.width = this.getWidth();
        GraphPanel.height = this.getHeight();

        int scaledWidth = (int) (GraphPanel.width * zoomFactor);
        int scaledHeight = (int) (GraphPanel.height * zoomFactor);

        // The view starts centered on the scaled canvas. For example, a width of 400 at zoom 1.0
        // gives centerX = 200. The previous and current mouse positions start at the same point,
        // so the first drag does not jump.
        centerX = (int) ((scaledWidth) / 2.0);
        centerY = (int) (scaledHeight / 2.0);

        previousX = centerX;
        previousY = centerY;
        currentX = centerX;
        currentY = centerY;


        this.labelKeyTermsOnly = labelKeyTermsOnly;


        currentView = view;
        this.intervals = intervals;
        if (layoutTimeZone) {
            this.layoutscale = 100;
            borderDampingFactor = 6;
        } else {
            this.layoutscale = 100;
        }

        this.periodID = periodID;
        this.timed = timed;

        spring = graph;
        if (graph.getRenderByVectorType() == 1) {
            setRenderByVector(1);
        }


        this.mat = mat;
        this.size = size;//number of time slices
        this.citations = citations;
        this.tops = tops;
        this.threshold_ccv = threshold_ccv;
        this.colormaps = colormaps;
        // colormaps must be non-null. tz holds the number of color maps, which can differ from
        // size, the number of time slices.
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

        // Prints up to two decimals with no forced leading zero. For example, 0.456 is shown as
        // ".46".
        myFormatter = new DecimalFormat(".##");

        //default setting for the canvas - use this everywhere for setting the background of the canvas.
        setBackground(Color.white);
        PrintToImage = false;//paint and prepare it for printing

        // Both centrality arrays are computed once from mat, here in the constructor. They are not
        // refreshed if mat is reassigned later.
        centrality = Centrality.betweenness(mat);
        eigenvector_centrality = Centrality.eigenvectorCentrality(mat);
        
        removalSet = new HashSet<String>();
        animationFrame = -1;

        spotlightButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {

				SpotLight = !SpotLight;
				// Paints synchronously, so the spotlight change shows before the log call rather
				// than on a queued repaint.
				paintImmediately(getBounds());
				LogGenerator.save("Visualization", "Interaction", "Spotlight: " + SpotLight);

			}
		});

        showBurstButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {
				setShowCitationGrowthRate(!getShowCitationGrowthRate());

				LogGenerator.save("Visualization", "Interaction", "Show Citation Burst: " + getShowCitationGrowthRate());

			}
		});

        animateButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {
				animate();

				LogGenerator.save("Visualization", "Interaction", "Link Walkthrough");

			}
		});
        // Listen for menu events
        ActionListener popupListener = new java.awt.event.ActionListener() {

        	public void actionPerformed(java.awt.event.ActionEvent e) {
        		// The command is the menu item's text, since JMenuItem uses its label as the
        		// default action command. Renaming an entry in popupNames breaks this dispatch
        		// unless the matching equals() test is changed as well.
        		String command = e.getActionCommand();


        		// Logged before dispatch, so commands that match no branch are still recorded.
        		LogGenerator.save("Visualization", "Interaction", "Action on Selected Node: " + command);

        		if (command.equals("ACM DL")) {
        			doSearch("ACM DL", pick);
        		} else if (command.equals("Amazon")) {
        			doSearch("Amazon", pick);
        		} else if (command.equals("CiteSeer")) {
        			// The key is split on commas; only a key with exactly six fields is read as
        			// carrying a DOI in its last field. Any other shape falls back to the
        			// article's own DOI URL.
        			doSearch("CiteSeer", pick);
        		} else if (command.equals("Cross Ref")) {
        			doSearch("Cross Ref", pick);
        		} else if (command.equals("Google Scholar")) {
        			doSearch("Google Scholar", pick);
        		} else if (command.equals("Google Patents")) {
        			doSearch("Google Patents", pick);
        		} else if (command.equals("Open DOI")) {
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
        				Article a = pick.getArticle();
        				if (a != null) {
        					String doi = a.getDOIURL();
        					// A URL that is no longer than the resolver prefix has no identifier
        					// after it, so it is treated as missing.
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
        			String key = pick.getKey();
        			String[] parts = key.split(",");
        			String case_name = parts[0];
        			// case citation: volume, reporter, page
        			Pattern p = Pattern.compile("(\\d+) \\w+ (\\d+)");
        			Matcher q = p.matcher(case_name);

        			String[] found = null;
        			// Every match overwrites the previous one, so the last citation in the first
        			// comma field wins. For example, "410 US 113" opens ".../us/410/113". A
        			// reporter with dots in it, such as "U.S.", does not match \w+.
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
        			// pubmedSearch takes a list, so the single picked node is wrapped in one.
        			ArrayList<Node> picked = new ArrayList<Node>();
        			picked.add(pick);
        			pubmedSearch(picked);
        			picked.clear();
        		} else if (command.equals("List Cluster Members")) {
        			listClusterMembers(pick);
        		} else if (command.equals("List Citing Papers to the Cluster")) {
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
        			// The cluster ID is read from the first member only, so all returned members
        			// are assumed to share one cluster. If the list is empty, nodes and labels
        			// stay as they are.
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
        					// Hidden cluster IDs are stored as strings. "Restore Hidden Nodes"
        					// parses them back with Integer.parseInt, so only integer IDs may be
        					// added here.
        					hiddenClusterLabelSet.add(String.valueOf(cid));
        				}
        			}
        			repaint();
        		} else if (command.equals("Restore Hidden Nodes")) {
        			// Hidden nodes are always restored. Cluster labels are restored only when both
        			// the cluster map and the hidden-label set exist.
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

        // Menu items are built from popupNames in order. That order decides where the separators
        // below fall, and the last entry is always disabled.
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


        new edu.rendanor.solvenor.util.project.Config(path);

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

            // A separator follows each of these entries. A listed name that is not in popupNames
            // never matches and adds nothing.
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


        // This is registered alongside the panel itself, so both listeners receive every mouse
        // event.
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
     * Edges are appended to any already held, and nothing is de-duplicated. The list is created on
     * first use. A null argument throws NullPointerException from addAll.
     */
    public void addEdges(ArrayList<EdgeChange> edgesChanged) {
        if (this.edgesChanged == null) {
            this.edgesChanged = new ArrayList<EdgeChange>();
        }

        this.edgesChanged.addAll(edgesChanged);
    }

    /**
     * Loads one tab-separated layer file and appends its links as edge changes. Only the cancel
     * button stops early. The current project must be set, because its home path is read first.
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

        // Runs before loading, so the map read below is whatever loadNetworkLayer leaves behind. A
        // null map means nothing was loaded and no edges are added.
        removeNetworkLayers();
        loadNetworkLayer(f);

        if (net_layers_map == null) {
            return;
        }

        ArrayList<EdgeChange> layer = new ArrayList<EdgeChange>();
        String key;
        // One edge is added per map key, so repeated keys from the file yield a single link.
        for (Iterator i = net_layers_map.keySet().iterator(); i.hasNext();) {
            key = (String) i.next();
            layer.add(net_layers_map.get(key));
        }
        addEdges(layer);

        System.err.println("GraphPanel(933): " + layer.size() + " links imported from " + f.getName() + ".");
        this.repaint();
    }

    /**
     * Only flips the flag. No repaint is requested, so the change shows on the next paint.
     */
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


}
