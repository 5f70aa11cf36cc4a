/*
 * Loads an existing GraphML file into a prefuse visualization with year-based colours and a
 * stress-driven force-directed layout. Callers construct it, optionally call setWaitingTime, and
 * then call start, which runs the Step methods in order. With Show set, the graph opens in a
 * window whose buttons save a PNG or capture node positions. Without Show, the layout runs briefly
 * and the positions are captured at once. The layout object is created in Step4_Actions, so the
 * threshold, stress and stop methods work only after start has got that far. updateEdges prunes
 * edges of the loaded graph according to a clustering.
 */
package solvenor.viz;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.layout.graph.StressForceDirectedLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.data.Tuple;
import prefuse.data.io.GraphMLReader;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;
import prefuse.visual.tuple.TableNodeItem;

public class DrawGraphML {

    String project_home;
    String gml;
    Graph graph;
    Visualization vis;
    LabelRenderer r;
    Display d;
    /**
     * Chosen by the first character of the gml string as passed, including any directory prefix;
     * it adds a red colour at the front of the palette.
     */
    boolean hybrid;
    String pngFilename;
    Double scale;
    ArrayList<Point2D.Double> points;
    StressForceDirectedLayout force_directed;
    /**
     * Defaults to 500; setWaitingTime replaces it.
     */
    long waiting_time;
    JFrame dialog;
    JTextField filenameField, scaleField;
    /**
     * Decides whether start opens a window or runs the layout headless.
     */
    boolean Show;

    public DrawGraphML(String project_home, String gml, boolean Show) {
        this.project_home = project_home;
        this.gml = gml;
        this.Show = Show;
        waiting_time = 500;
        hybrid = false;
        if (gml.startsWith("H")) {
            hybrid = true;
        }

    }

    public void setWaitingTime(long t) {
        waiting_time = t;
    }

    public void start() throws Exception {
        try {
            Step1_LoadData();

            Step2_Visualization();

            Step3_Rendering();

            Step4_Actions();

            if (Show) {
                Step5_AddControlsToDisplay();

                Step6_Launch();
            }
        } catch (Exception e) {
            System.err.println("DrawGraphML(84): " + e.getMessage());
        }
    }

    /**
     * Each row of partition lists the node row numbers in one cluster, and every edge whose ends
     * fall in different clusters is removed. For example, {{0,1},{2}} gives cluster = [0,0,1],
     * which keeps edge 0–1 and removes edge 1–2. Nodes that appear in no row keep the default
     * cluster 0. Any entry at or above getNodeCount throws ArrayIndexOutOfBoundsException.
     */
    public void updateEdges(int[][] partition) {
        int numOfClusters = partition.length;
        int nnodes = graph.getNodeCount();

        int cluster[] = new int[nnodes];
        for (int i = 0; i < numOfClusters; i++) {
            for (int j = 0; j < partition[i].length; j++) {
                cluster[partition[i][j]] = i;
            }
        }

        Table edges = graph.getEdgeTable();
        int ts = edges.getTupleCount();
        // Rows are visited from the last index down to 0 while tuples are being removed from the
        // same table.
        for (int i = ts - 1; i >= 0; i--) {
            Tuple t = edges.getTuple(i);

            // Columns 0 and 1 of the edge table hold the source and target node rows, which index
            // the cluster array directly.
            int source = t.getInt(0);
            int target = t.getInt(1);
            float weight = t.getFloat(2);
            String year = t.getString(3);
            if (cluster[source] != cluster[target]) {
                try {
                    edges.removeTuple(t);
                } catch (IllegalArgumentException e) {
                    System.err.println("DrawGraphML(117): " + e.getMessage());
                }
            }
        }
        try {
            // The same table object is set back onto the graph; a rejection is printed together
            // with the table contents.
            graph.setEdgeTable(edges);
        } catch (IllegalArgumentException e) {
            System.err.println("DrawGraphML(124): " + e.getMessage());
            System.err.println("DrawGraphML(125): " + edges.toString());
        }
    }

    public void Step1_LoadData() {
        try {
            // On failure graph stays null and only the message is printed, so the later steps fail
            // and start reports the error.
            graph = new GraphMLReader().readGraph(gml);
        } catch (Exception e) {
            System.err.println("DrawGraphML(139): " + e.getMessage());
        }
    }

    public void Step2_Visualization() {
        vis = new Visualization();
        vis.add("graph", graph);
        vis.setInteractive("graph.edges", null, false);
    }

    public void Step3_Rendering() {
        // draw the "name" label for NodeItems
        r = new LabelRenderer("name");
        r.setRoundedCorner(8, 8); // round the corners
        vis.setRendererFactory(new DefaultRendererFactory(r));
    }

    public void Step4_Actions() {
        // palette indexed by year
        int[] palette = new int[]{
            ColorLib.rgba(210, 230, 230, 200),
            ColorLib.rgba(190, 220, 225, 200),
            ColorLib.rgba(170, 210, 220, 200),
            ColorLib.rgba(150, 200, 215, 200),
            ColorLib.rgba(130, 190, 210, 200),
            ColorLib.rgba(110, 180, 205, 200),
            ColorLib.rgba(90, 170, 200, 200),
            ColorLib.rgba(70, 160, 195, 200)};

        if (hybrid) {
            palette = new int[]{
                ColorLib.rgba(200, 60, 60, 200),
                ColorLib.rgba(210, 230, 230, 200),
                ColorLib.rgba(190, 220, 225, 200),
                ColorLib.rgba(170, 210, 220, 200),
                ColorLib.rgba(150, 200, 215, 200),
                ColorLib.rgba(130, 190, 210, 200),
                ColorLib.rgba(110, 180, 205, 200),
                ColorLib.rgba(90, 170, 200, 200),
                ColorLib.rgba(70, 160, 195, 200)};
        }

        // map nominal data values to colors using our provided palette
        DataColorAction fillNode = new DataColorAction("graph.nodes", "year", Constants.NOMINAL, VisualItem.FILLCOLOR, palette);
        ColorAction text = new ColorAction("graph.nodes", VisualItem.TEXTCOLOR, ColorLib.gray(0));
        ColorAction edges = new ColorAction("graph.edges", VisualItem.STROKECOLOR, ColorLib.gray(200));
        DataColorAction edgeColors = new DataColorAction("graph.edges", "year", Constants.NOMINAL, VisualItem.STROKECOLOR, palette);

        // create an action list containing all color assignments
        ActionList color = new ActionList();
        color.add(fillNode);
        color.add(edgeColors);
        color.add(text);

        // The action list duration is 250000 ms, doubled for graphs with more than 500 nodes; for
        // example, 600 nodes gives 500000 ms.
        int node_size = graph.getNodeCount();
        int iterations = 250000;
        if (node_size > 500) {
            iterations *= 2;
        }

        ActionList layout = new ActionList(iterations);
        force_directed = new StressForceDirectedLayout("graph");
        // The iteration limit is set on the layout object, separately from the action list's
        // running time.
        force_directed.setIterations(100000);
        layout.add(force_directed);
        layout.add(new RepaintAction());

        vis.putAction("color", color);
        vis.putAction("layout", layout);

        if (Show == false) {
            // vis.run hands the layout to prefuse's activity thread and returns at once. The 100
            // ms sleep gives the layout time to move the nodes before saveLayout records their
            // positions.
            vis.run("layout");

            //let the layout run briefly before saving the node positions
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                Logger.getLogger(DrawGraphML.class.getName()).log(Level.SEVERE, null, ex);
            }

            saveLayout();
        }

    }

    public void Step5_AddControlsToDisplay() {
        // initialize the display and set its size
        d = new Display(vis);
        d.setSize(720, 500);

        // drag individual items around
        d.addControlListener(new DragControl());
        // pan with left-click drag on background
        d.addControlListener(new PanControl());
        // zoom with right-click drag
        d.addControlListener(new ZoomControl());
    }

    /**
     * The window is titled with the gml path and places the display above a row with two buttons.
     * The layout keeps running while it is open, so "Save the Layout" records the positions at the
     * moment of the click.
     */
    public void Step6_Launch() {
        JFrame frame = new JFrame(gml);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JButton saveButton = new JButton("Save the Image");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveImageDialog();
            }
        });

        JButton layoutButton = new JButton("Save the Layout");
        layoutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveLayout();
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(saveButton);
        buttonPanel.add(layoutButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        panel.add(d, BorderLayout.CENTER);

        frame.add(panel);

        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        vis.run("color");
        vis.run("layout");
    }

    /**
     * Each call replaces points with a new list, so a list returned earlier by getLayoutPositions
     * keeps its old snapshot. The points carry only x and y in visible-item iteration order, not
     * node ids. Synchronized so that a button click and the headless call cannot interleave.
     */
    public synchronized void saveLayout() {
        points = new ArrayList<>();
        Iterator it = vis.visibleItems("graph.nodes");

        TableNodeItem item = null;
        while (it.hasNext()) {
            item = (TableNodeItem) it.next();
            points.add(new Point2D.Double(item.getX(), item.getY()));
        }
    }

    public void saveImageDialog() {

        scale = 2.0;
        // The default name counts the nodes and edges; for example, 40 nodes and 75 edges give
        // "v40e75.png".
        pngFilename = "v" + graph.getNodeCount() + "e" + graph.getEdgeCount() + ".png";
        dialog = new JFrame("Save the Display to an Image File");
        Container c = dialog.getContentPane();
        filenameField = new JTextField(pngFilename, 30);
        filenameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                pngFilename = e.getActionCommand();
            }
        });

        scaleField = new JTextField(String.valueOf(scale), 3);
        scaleField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                scale = Double.parseDouble(e.getActionCommand());
            }
        });

        JButton OK = new JButton("Save");
        OK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Both fields are read again when Save is clicked, so edits take effect without
                // pressing Enter. The requested scale is divided by the display's current zoom:
                // asking for 2.0 while zoomed to 2.0 passes 1.0. A non-numeric scale throws
                // NumberFormatException inside the listener, and the dialog stays open after
                // saving.
                pngFilename = filenameField.getText();
                scale = Double.parseDouble(scaleField.getText());
                saveImage(pngFilename, scale / d.getScale());
            }
        });

        JButton Cancel = new JButton("Cancel");
        Cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                dialog = null;
            }
        });

        c.setLayout(new GridLayout(3, 2));
        c.add(new JLabel("File name"));
        c.add(filenameField);
        c.add(new JLabel("Scale"));
        c.add(scaleField);
        c.add(OK);
        c.add(Cancel);

        dialog.setSize(400, 100);
        dialog.setLocationRelativeTo(null);
        dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }

    private void saveImage(String filename, double scale) {

        try {
            // The file is written under project_home, not the working directory. A false return
            // from saveImage and an IOException both show the same message.
            FileOutputStream output = new FileOutputStream(project_home + File.separator + filename);
            if (!d.saveImage(output, "PNG", scale)) {
                JOptionPane.showMessageDialog(null, "Failed to create the image file.");
            }

            output.close();
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(null, "Failed to create the image file.");
        }
    }

    /**
     * Null until saveLayout has run once.
     */
    public ArrayList<Point2D.Double> getLayoutPositions() {
        return points;
    }

    public int getIterations() {
        return force_directed.getIterations();
    }

    //set the value of Stress Threshold in the layout algorithm for criterion one
    public void setStressThresholdValue(double stressThreshold) {
        force_directed.setEpsilon(stressThreshold);
    }

    //set the minimum of (the sum of the distances/weights) 
    //to another point, stop running the layout if the value is less than threshold. 
    public void setMinimumSumDistanceValue(double d) {
        force_directed.setMinimumError(d);
    }

    //to return the minimum sum of distances between nodes.
    public double getMinimumSumDistanceValue() {
        // Forwards to the layout object, so this and the neighbouring methods need Step4_Actions
        // to have run first.
        return force_directed.getMinimumSumDistance();
    }

    //cancel the layout once it has stopped; returns true while it is still running
    public boolean stop() {
        // Callers can poll this method until it returns false, which happens only after the layout
        // has cancelled itself.
        if (force_directed.IsStopped()) {
            force_directed.cancel();
            return false;
        }
        return true;
    }

    //to return the stress value (for criterion 1) of the layout
    public double getStress() {
        return force_directed.getstress();
    }
}
