package edu.rendanor.solvenor.graph;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.metrics.EdgeChange;
import solvenor.metrics.NetworkModularity;
import edu.rendanor.solvenor.geom.Spline;
import edu.rendanor.solvenor.gui.Arrow;
import edu.rendanor.solvenor.gui.Marquee;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.TextFont;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import pflp.SolveNorAdaptor;
import pflp.Label;
import pflp.PointFeature;

/**
 * GraphPanel is a display panel handling graphical rendering of a network view
 * in SolveNor.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener,
        MouseMotionListener {
    boolean UseStraightLine = true;
    boolean ShowLabelOutline = true;
    boolean proportionalFont = false;
    boolean LegendOn = true;
    float Q = 0f;
    float[] silhouette;
    int clusterLabelSizeMin = 5;
    int clusterLabelSizeMax = 50;
    Signature signature;
    private float alpha;
    public boolean Monochrome = false;
    public boolean RenderCluster = false;
    public boolean SpotLight = false;
    int ClusterLabelType;
    boolean EqualLength = true;
    ArrayList<Interval> intervals;
    float centroidX = 0f;
    float centroidY = 0f;
    AffineTransform aT;
    AffineTransform scaleAT;
    AffineTransform translateAT;
    Marquee marquee = new Marquee();
    boolean MarqueeOn = false;
    double layoutscale;
    int periodID;
    int tz;
    SparseDoubleMatrix2D timed;
    ColorPair[] colormaps;
    Color simColor = Color.blue;
    public SparseDoubleMatrix2D mat;
    public int nnodes, nedges;
    public ArrayList<Node> nodesVec = new ArrayList<Node>();
    public ArrayList<Edge> edgesVec = new ArrayList<Edge>();
    boolean stress;
    boolean ShowSim = false;
    DecimalFormat myFormatter;
    boolean PrintToImage;
    /**
     * This multiplies every drawn coordinate and font size: 1 on screen, 3 while building a
     * printed image.
     */
    int dpi = 1;
    /**
     * These are static, so every panel shares them. The print path overwrites them with the layout
     * bounds plus margin.
     */
    static int width, height;
    Set<String> removalSet;
    int animationFrame;
    Color backgroundColor;
    Color textColor;
    Color clusterLabelColor;
    boolean ShowClusterIDs;
    boolean ShowClusterLabels;
    boolean ShowConvexHull;
    boolean ShowCircle;
    Map<Integer, ClusterInfo> cluster_info_map;
    int currentView;
    private float xMax, xMin, yMin, yMax;
    private ArrayList<EdgeChange> edgesChanged;
    private boolean PrintToImageBatch = false;
    private Color dashedLineColor = Color.red;
    private Color solidLineColor = Color.magenta;
    boolean ShowDashedLine = true;
    boolean ShowSolidLine = true;
    private Map<String, EdgeChange> net_layers_map;
    private boolean overlay_label;
    private boolean FillConvex;
    private Color labelOutlineColor = Color.white;
    /**
     * This is a one-shot request. Placement runs on the next paint that has clusters, then the
     * flag clears itself.
     */
    private boolean clusterLabelPlacementOn = false;
    Node pick;
    final Color edgeColor = Color.black;
    final Color stressColor = Color.darkGray;

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        try {
            getZoomScale();
            // For building image for PNG output:
            BufferedImage image = null;
            // When printing, everything is drawn three times larger into an offscreen image sized
            // to the layout bounds plus a 150 margin. For example, xMin 10 and xMax 610 give width
            // 750 and an image 2250 pixels wide.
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
                // This shifts the layout so its top-left bound lands at the image origin; the
                // shift is scaled by dpi like every drawn coordinate.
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
                // The transform in effect before zoom and pan, restored once the legend is drawn.
                aT = gg.getTransform(); // previous transform
                // Zoom and centroid panning apply only on screen; a printed image keeps the fixed
                // translation set above.
                if (!PrintToImage) {
                    double zoom = getZoomScale();
                    gg = rescale(gg, getZoomScale()); // scale it
                    // The centroid offset is scaled by 100 / zoom. For example, centroidX 2 at
                    // zoom 4 shifts by -50.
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
                // Each of the colormaps.length time zones gets an equal share of the width less
                // 100. For example, width 1100 with 10 colormaps gives zones of 100. colormaps
                // must be set before any paint, whatever the view.
                int zoneWidth = (int) ((width - 100) / (float) colormaps.length);
                int marginOffset = 0;
                if (currentView == 2) {
                    gg.setBackground(new Color(255, 220, 205));
                    // Zones 0 through tz are drawn inclusively and every even one is shaded. Zone
                    // i carries the begin year of interval i - 1, so zone 0 is unlabelled.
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
                // A change to the cluster map during painting skips the overlays only. Edges,
                // nodes and labels below still draw.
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
                            ClusterInfo ci = (ClusterInfo) cluster_info_map.get(k);
                            // In view 0 the highlight flags are cleared after the hulls are drawn.
                            // The edge loop below sets them again for the current animation frame,
                            // so they take effect on the following paint.
                            if (currentView == 0) {
                                if (ShowConvexHull) {
                                    Color fillColor = (Color) ci.getFillColor();
                                    if (ClusterInfo.UseUniformedFillColor) {
                                        fillColor = (Color) ClusterInfo.uniformed_fill_color;
                                    }
                                    ci.paintConvexHull(gg, alpha, 0.5f, dpi, this.FillConvex, 0.5f,
                                            fillColor.brighter(), fillColor.darker());
                                }
                                if (ShowCircle)
                                    ci.paintCircle(gg, alpha, dpi);
                                ci.setHighlight(false);
                                ci.setPreHighlight(false);
                                // This only replaces the value under a key already present; no key
                                // is added during the iteration.
                                cluster_info_map.put(k, ci);
                            }
                            if (currentView == 1 && ci.isShowLabel()) {
                                int min = ci.getMinYear();
                                int max = ci.getMaxYear();

                                // This keeps the division below defined when the time span is a
                                // single year.
                                int diff = ClusterInfo.end - ClusterInfo.start;
                                if (diff == 0) {
                                    diff = 1;
                                }

                                // The timeline spans 75% of the width starting at x = 50. For
                                // example, with start 2000, end 2020 and width 1000, a cluster
                                // starting in 2005 begins at 750 * 5 / 20 + 50 = 237.5.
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
                        if (currentView == 1) {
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
                                // A tick is drawn for every year divisible by 5, and always for
                                // the last year.
                                if (i % 5 == 0 || i == ClusterInfo.end) {
                                    double x = (width * 0.75) * (i - ClusterInfo.start)
                                            / (ClusterInfo.end - ClusterInfo.start) + 50;
                                    x = (dpi) * fisheye(x);
                                    if (TildText) {
                                        TextFont.drawStringWithAngle(gg, (double) x, 90 * dpi,
                                                -Math.PI / 4, String.valueOf(i));
                                    } else {
                                        gg.drawString(String.valueOf(i), (int) x, 90 * dpi);
                                    }
                                }
                            }
                        }
                        // This restores the stroke and panel alpha changed by the overlays.
                        gg.setStroke(defaultStroke);
                        gg.setComposite(AlphaComposite
                                .getInstance(AlphaComposite.SRC_OVER, this.alpha));
                        // force repaint:
                        repaint();
                    }
                } catch (ConcurrentModificationException x) {
                    System.err.println("GraphPanel(4121): " + x.getMessage());
                }
                // nedges must not exceed edgesVec.size(), and each edge's from and to index
                // nodesVec. removalSet holds removed node indices as strings, and any edge
                // touching one is skipped.
                for (int i = 0; i < nedges; i++) {
                    Edge e = (Edge) edgesVec.get(i);
                    Node n1 = (Node) nodesVec.get(e.from);
                    Node n2 = (Node) nodesVec.get(e.to);
                    if (removalSet != null
                            && (removalSet.contains(String.valueOf(e.from)) || removalSet
                                    .contains(String.valueOf(e.to)))) {
                        continue;
                    }
                    // The cast happens before scaling, so x = 10.7 at dpi 3 becomes 30, not 32.
                    int x1 = (int) (n1.x) * dpi;
                    int y1 = (int) (n1.y) * dpi;
                    int x2 = (int) (n2.x) * dpi;
                    int y2 = (int) (n2.y) * dpi;
                    // This is the stress shown on the edge: how far the drawn length is from the
                    // target layoutscale * e.len * dpi. With EqualLength the target length is 1
                    // for every edge.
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
                    // Edges touching the picked node turn dark red and are drawn fully opaque.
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
                    // The width truncates before the dpi scale: sim 0.5 gives (int) 3.5 = 3, or 9
                    // at dpi 3.
                    int thickness = (int) (1 + e.sim * 5) * dpi;
                    if (signature.isPruneWithPF()) {
                    }
                    // Only the body needs both endpoints below nnodes; the sim and stress labels
                    // below are drawn for every edge not skipped.
                    if (e.from < nnodes && e.to < nnodes) {
                        // Edge colours follow the animation only while animationFrame indexes an
                        // interval. Edges of the current frame are orange and highlight their
                        // clusters, and earlier and later edges get their own colours. Edges of
                        // the next frame pre-highlight their clusters, which the view-0 overlay
                        // clears again on the next paint.
                        if (animationFrame >= 0 && animationFrame < intervals.size()) {
                            if (e.intervalID == animationFrame + 1 && animationFrame + 1 < intervals.size()) {
                                Node n0 = (Node) nodesVec.get(e.from);
                                if (n0.ValidClusterID()) {
                                    if (cluster_info_map != null) {
                                        Integer ID = new Integer(n0.cluster_id);
                                        // The cluster id of the from-node must be a key in
                                        // cluster_info_map. A missing entry throws here, and the
                                        // outer catch drops the rest of the frame.
                                        ClusterInfo c = (ClusterInfo) cluster_info_map.get(ID);
                                        c.setPreHighlight(true);
                                        cluster_info_map.put(ID, c);
                                    }
                                }
                                n0 = (Node) nodesVec.get(e.to);
                                if (n0.ValidClusterID()) {
                                    if (cluster_info_map != null) {
                                        Integer ID = new Integer(n0.cluster_id);
                                        ClusterInfo c = (ClusterInfo) cluster_info_map.get(ID);
                                        c.setPreHighlight(true);
                                        cluster_info_map.put(ID, c);
                                    }
                                }
                            }
                            if (e.intervalID == animationFrame) {
                                lineColor = new Color(1, 1, 0, 0.7f);
                                lineColor = new Color(255, 165, 75);
                                if (cluster_info_map != null) {
                                    Node n0 = (Node) nodesVec.get(e.from);
                                    if (n0.ValidClusterID()) {
                                        Integer ID = new Integer(n0.cluster_id);
                                        ClusterInfo c = (ClusterInfo) cluster_info_map.get(ID);
                                        c.setHighlight(true);
                                        cluster_info_map.put(ID, c);
                                    }
                                    n0 = (Node) nodesVec.get(e.to);
                                    if (n0.ValidClusterID()) {
                                        Integer ID = new Integer(n0.cluster_id);
                                        ClusterInfo c = (ClusterInfo) cluster_info_map.get(ID);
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
                        // By default the arrow runs from n2 to n1. An arrow is drawn only when
                        // exactly one endpoint is a word, and it always points from the word node
                        // to the other node.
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
                        // The time-line view distorts x only; y stays as laid out.
                        if (currentView == 1) {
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
                                int head_length = (int) (Math.abs(Math.sqrt((x1 - x2) * (x1 - x2)
                                        + (y1 - y2) * (y1 - y2))) * 0.1);
                                // The arrow tip sits one tenth of the way from the end point back
                                // toward the begin point. The head length is 10% of the edge
                                // length: a 200 px edge gets a 20 px head and a tip 20 px short of
                                // the end node.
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
                                // Arcs without an arrow always use a 1 px stroke, whatever the
                                // similarity.
                                gg.setStroke(new BasicStroke(1f, 1, 1)); // special thickness for arcs
                                gg.draw(Spline.drawArc(new Point(x1, y1), new Point(x2, y2)));
                            }
                        }
                        // This returns to the panel alpha after a highlighted edge.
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
                // Edge changes are drawn as arcs at 0.9 opacity. Without a layer map, a change
                // with simBefore 0 is a new link (dashed, dashedLineColor) and any other is solid
                // (solidLineColor), each hidden by its own toggle. With a layer map, the change
                // keeps its own colour and the stroke already set.
                if(edgesChanged!=null && edgesChanged.size()>0){
                	gg.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, 0.9f));
                	for(EdgeChange ec : edgesChanged){
                        String s = ec.getSource();
                        String t = ec.getTarget();
                        Color ecColor = ec.getColor();
                        int thickness = 1;
                        if(ec.isOverLay()){
                        	// Overlay changes get a 3 px stroke. Without a layer map it is
                        	// replaced at once by the dashed or solid stroke.
                        	thickness = 3;
                        	gg.setStroke(new BasicStroke(thickness, 1, 1));
                        }
                        if(this.net_layers_map==null || this.net_layers_map.isEmpty()){
                        // differentiate dashed and solid lines:
	                        if(ec.getSimBefore()==0.0f){
	                        	gg.setStroke(dashedStroke);
	                        	ecColor = this.dashedLineColor;
	                        	if(!this.ShowDashedLine){
	    	                		// A skipped change may leave the dashed stroke set; the stroke
	    	                		// is reset after the loop.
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
                        // Endpoints are looked up by key. A change whose source or target is not
                        // in the network is drawn nowhere.
                        Node nn1 = getNodeByKey(s);
                        Node nn2 = getNodeByKey(t);
                        if(nn1!=null && nn2!=null){
                        	double _nn1x = nn1.x;
                        	double _nn2x = nn2.x;
                        	double _nn1x5 = _nn1x+5;
                        	double _nn2x5 = _nn2x+5;
                        	if (currentView == 1) {
                                 _nn1x = fisheye(nn1.x);
                                 _nn2x = fisheye(nn2.x);
                                 _nn1x5 = fisheye(_nn1x+5);
                                 _nn2x5 = fisheye(_nn2x+5);
                              }
                        	gg.draw(Spline.drawArc(new Point((int)(dpi*_nn1x), (int)(dpi*nn1.y)),
                                    new Point((int)(dpi*_nn2x), (int)(dpi*nn2.y))));
                        	if(this.overlay_label){
		                        if(ShowLabelOutline){
		                            // Outline is given unscaled coordinates plus dpi, while the
		                            // drawString branch scales them itself.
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
                // Nodes are drawn in one pass and labels in a second, sorted pass, so every label
                // sits above every node and overlaps follow NodeComparator order.
                ArrayList<Node> tempVec = new ArrayList<Node>();
                for (int i = 0; i < nnodes; i++) {
                    Node n = (Node) nodesVec.get(i);
                    if (removalSet == null || removalSet.contains(String.valueOf(i))) {
                        continue;
                    }
                    paintNode(Use2D, this.periodID, gg, n, fm);
                    // Show cluster IDs:
                    double nx = n.x;
                    if (this.currentView == 1) {
                        nx = fisheye(nx);
                    }
                    // Cluster IDs are never drawn in the time-line view (view 1).
                    if (n.cluster_id >= 0 && this.ShowClusterIDs && currentView != 1) {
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
                Collections.sort(tempVec, new NodeComparator());
                // tempVec holds only the nodes that were not removed
                for (int i = 0; i < tempVec.size(); i++) {
                    Node n = (Node) tempVec.get(i);
                    paintNodeLabel(this.periodID, gg, n, fm);
                }
                tempVec.clear();
                if (cluster_info_map != null) {
                    if (this.clusterLabelPlacementOn) {
                        // collect the cluster labels as point features:
                        Vector features = new Vector();
                        Font _font = new Font("SanSerif", Font.BOLD, clusterLabelSizeMax * dpi);
                        for (Integer cid : cluster_info_map.keySet()) {
                            ClusterInfo ci = cluster_info_map.get(cid);
                            Point2D.Double c = ci.getCentroid();
                            if (proportionalFont) {
                                // The square root is truncated to an int before scaling, so a
                                // cluster of 10 gets 3 * 50 = 150 points at dpi 1. A cluster whose
                                // square root is below clusterLabelSizeMin * dpi gets a size-0
                                // font: with a minimum of 5 at dpi 1, a cluster of 20 (root 4.47)
                                // gets no visible label.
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
                            // This keeps only the first ";"-separated entry. For types below 3 it
                            // also cuts out the first "(...)" part, so "term (12.3); other"
                            // becomes "term ".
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
                                    } catch (ArrayIndexOutOfBoundsException x) {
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
                        // The positions come back in the order the features were added, and the
                        // loop below reads them in the same keySet order. cluster_info_map must
                        // not change between the two loops, or labels go to the wrong clusters.
                        SolveNorAdaptor ad = new SolveNorAdaptor(features, "SolveNor");
                        Label[] labelpositions = ad.getLabelPositions();
                        int pflp_cnt = 0;
                        for (Integer cid : cluster_info_map.keySet()) {
                            ClusterInfo ci = cluster_info_map.get(cid);
                            // The placed label centres replace each cluster's centroid, so later
                            // paints draw the labels there without running placement again.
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
                        if (currentView == 1) {
                            c = ci.getLabelPosition();
                        }
                        int cx = (int) (c.getX());
                        int cy = (int) (c.getY());
                        int cx5 = cx + 5;
                        // In the time-line view every cluster label starts 10 px right of the end
                        // of the timeline, at fisheye(0.75 * width + 50) + 10.
                        if (currentView == 1) {
                            cx5 = (int) fisheye(width * 0.75 + 50) + 10;
                        }
                        // The try is per cluster, so a missing label skips only that cluster's
                        // label.
                        String terms = null;
                        try{
	                        // Unlike the placement switch above, type 2 reads getWordByLLR, and
	                        // any other type leaves terms null.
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
	                                } catch (ArrayIndexOutOfBoundsException x) {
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
                // The marquee is drawn once per activation and then switched off.
                if (marquee.isActive() && MarqueeOn) {
                    gg.setStroke(new BasicStroke(2 * dpi));
                    marquee.setZoomAT(getZoomScale());
                    marquee.setPaneATs(getHorizontalAT(), getVerticalAT());
                    marquee.paint(gg); // draw a selection panel in view
                    marquee.setActive(false);
                }
                // The transform is reset to identity so the legend stays fixed at the top-left,
                // unaffected by zoom, pan or the print translation.
                gg.setTransform(AffineTransform.getScaleInstance(1, 1)); // reset the transform
                // for Legend:
                if (LegendOn && intervals != null) {
                    gg.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, 0.7f));
                    // The legend text is the inverse of the background, so a white background
                    // gives black text.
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
                                    // Each line lists up to 4 excluded terms. The i += 3 below
                                    // plus the loop's i++ steps by 4, so 10 terms fill lines of 4,
                                    // 4 and 2.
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
                            // Density is 2E / (N(N - 1)); N = 10 and E = 9 give 0.2. With N of 0
                            // or 1 the float division yields Infinity or NaN rather than throwing.
                            float density = (2f * nedges) / (nnodes * (nnodes - 1f));
                            gg.drawString("Network: N=" + nnodes + ", E=" + nedges + " (Density="
                                    + qformatter.format(density) + ")", xoffset, top + 5 * yoffset);
                            gg.drawString("Pruning: " + signature.getPruningType(), xoffset, top
                                    + 6 * yoffset);
                            int next = 7;
                            // Modularity is listed only when positive, and the mean silhouette
                            // only when silhouettes are set; each shifts the excluded list down a
                            // line.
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
                    Edge e = (Edge) edgesVec.get(i);
                    Node n1 = (Node) nodesVec.get(e.from);
                    Node n2 = (Node) nodesVec.get(e.to);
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
                    Node n = (Node) nodesVec.get(i);
                    if (removalSet.contains(String.valueOf(i))) {
                        continue;
                    }
                    paintNode(Use2D, this.periodID, g, n, fm);
                }
                for (int i = 0; i < nnodes; i++) {
                    Node n = (Node) nodesVec.get(i);
                    if (removalSet.contains(String.valueOf(i))) {
                        continue;
                    }
                    paintNodeLabel(this.periodID, g, n, fm);
                }
            }
            // The flag and dpi are cleared before saving, so the next paint renders normally. If
            // an exception comes earlier, both stay set and the next paint builds the image again.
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
                // dpi is already back to 1 here, so this shift uses the unscaled bounds.
                toCenterAt.translate(dpi * xMin, dpi * yMin);
                ((Graphics2D) g).transform(toCenterAt);
            }
        } catch (Exception e) {
            // Any failure is only printed; whatever was not yet drawn is missing from this frame.
            System.err.println("GraphPanel(4892) " + e.getMessage());
        }
    }

}
