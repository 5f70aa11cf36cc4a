/*
 * Merges per-year link lists into one GraphML file and shows it as an interactive graph coloured
 * by year. The constructor reads every ".txt" file in the directory "LLR" + project, whose first
 * four name characters give the year. Through mergeElements it appends nodes and edges to two
 * shared buffers, keyed by one label-to-id map that spans all files. exportXML then writes the
 * buffers to project + ".xml". draw reloads that file with prefuse and runs the Step methods in
 * order, since each one uses the fields the previous one set.
 */
package solvenor.viz;

import solvenor.analytics.LogGenerator;

import edu.rendanor.solvenor.graph.Link;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Graph;
import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphMLReader;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

public class DrawGraph {
    
    String project;
    /**
     * Label to node id, shared by all files so a label appearing in several years becomes a single
     * node.
     */
    Map<String, Integer> map;
    int nodeId;
    StringBuffer edgesBuf;
    StringBuffer nodesBuf = new StringBuffer();
    /**
     * Number of directory entries of any kind, not only ".txt" files; Step4_Actions compares it
     * with the palette size.
     */
    int slices;
    Graph graph;
    Visualization vis;
    LabelRenderer r;
    Display d;
    /**
     * Path of the GraphML file to load; draw sets it to the same name exportXML writes.
     */
    String gml;
    
    public DrawGraph(String project) {
        this.project = project;
        LogGenerator.save("Database", "Project", "Draw Graph");
        // Resolved against the working directory; if it is missing, no edges are gathered and the
        // dialog below is shown instead.
        File dir = new File("LLR" + project);

        map = new TreeMap<>();
        nodeId = 0;
        nodesBuf = new StringBuffer();
        edgesBuf = new StringBuffer();

        if (dir.exists()) {
            // listFiles gives no guaranteed order, so when a label occurs in several files, the
            // year it is tagged with depends on which file is listed first.
            File[] files = dir.listFiles();
            slices = files.length;
            for (File f : files) {
                String fname = f.getName();
                String year = fname.substring(0, 4);
                if (fname.endsWith(".txt")) {
                    mergeElements(fname, year);
                }
            }
        }
        // The buffer stays empty when there is no ".txt" file or every one is empty, so nothing is
        // written or drawn in that case.
        if (edgesBuf.length() > 0) {
            exportXML();
            draw();
        } else {
            JOptionPane.showMessageDialog(null, "Found no links in the graph.");
        }
    }
    
    /**
     * Export element set to XML.
     */
    private void exportXML() {
        try {
            // The output goes to project + ".xml" in the working directory, and any earlier file
            // with that name is overwritten.
            FileWriter fw = new FileWriter(project + ".xml", StandardCharsets.UTF_8);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            bw.write("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
            bw.write("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
            bw.write("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");
            bw.write("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
            // The edge key has its own id but the attribute name "year", so once loaded, nodes and
            // edges both carry a "year" column that the DataColorActions in Step4_Actions can
            // share.
            bw.write("<key id=\"edge_year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");
            bw.write("<graph edgedefault=\"undirected\">\n");
            // Nodes are written before edges, so each edge's source and target refer to ids that
            // have already been declared.
            bw.write(nodesBuf.toString());
            bw.write(edgesBuf.toString());
            bw.write("</graph>\n</graphml>\n");
            
            fw.flush();
            bw.flush();
            fw.close();
            bw.close();
        } catch (IOException e) {
            // An IOException is only printed and the constructor still calls draw, which then
            // reads whatever file exists under that name.
            System.err.println("DrawGraph 114: " + e.getMessage());
        }
    }

    // escape characters that are special in XML text content
    private static String escapeXml(String s) {
        // Ampersands must be replaced first, or the entities added for < and > would be escaped
        // again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void mergeElements(String fname, String year) {
        String line = null;
        try {
            File in = new File("LLR" + project + File.separator + fname);
            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);

            String[] row = null;
            Link link = null;
            Vector<Link> links = new Vector<>();
            // The set collects each label once per file, however many links it appears in, so ids
            // are assigned only after the whole file has been read.
            Set<String> labelSet = new HashSet<>();

            float max = 0, w = 0;
            while ((line = br.readLine()) != null) {
                // Each line must hold label, label and weight, separated by tabs. For example,
                // "alpha\tbeta\t0.5" becomes a link alpha–beta with weight 0.5. Only IOException
                // is caught, so a non-numeric weight or a missing field propagates out of the
                // constructor.
                row = line.split("\\t");
                w = Float.parseFloat(row[2]);
                if (w > max) {
                    max = w;
                }
                link = new Link(row[0], row[1], w);
                links.add(link);
                labelSet.add(row[0]);
                labelSet.add(row[1]);
            }
            fr.close();
            br.close();

            Iterator it = labelSet.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                // The map spans all files, so a label seen in several years keeps the one id it
                // got on first sight and is written once, with that year; ids count up from 0 in
                // the order labels are first met.
                if (!map.containsKey(name)) {
                    map.put(name, nodeId);
                    nodeId++;
                    nodesBuf.append("<node id=\"" + map.get(name) + "\">\n");
                    nodesBuf.append("  <data key=\"name\">" + escapeXml(name) + "</data>\n");
                    nodesBuf.append("  <data key=\"year\">" + year + "</data>\n");
                    nodesBuf.append("</node>\n");
                }
            }

            // Every endpoint was put into the map by the loop above, so each lookup finds an id.
            // Edges take this file's year even when their nodes were first seen in an earlier
            // year.
            for (Link e : links) {
                edgesBuf.append("<edge source=\"" + map.get(e.getNode1()) + "\" target=\"" + map.get(e.getNode2()) + "\">\n");
                edgesBuf.append("  <data key=\"weight\">" + e.getWeight() + "</data>\n");
                edgesBuf.append("  <data key=\"edge_year\">" + year + "</data>\n");
                edgesBuf.append("</edge>\n");
            }

        } catch (IOException e) {
            System.err.println("DrawGraph: " + e.getMessage());
        }
    }

    /**
     * Assumes exportXML has already produced the file; the Step methods depend on one another's
     * fields and must run in this order.
     */
    public void draw() {
        gml = project + ".xml";

        Step1_LoadData();

        Step2_Visualization();

        Step3_Rendering();

        Step4_Actions();

        Step5_AddControlsToDisplay();

        Step6_Launch();
    }
    
    //Load XML File
    public void Step1_LoadData() {
        try {
            graph = new GraphMLReader().readGraph(gml);
        } catch (DataIOException e) {
            e.printStackTrace();
            System.err.println("Error loading graph. Exiting...");
            // A load failure ends the whole JVM with status 1.
            System.exit(1);
        }
    }

    public void Step2_Visualization() {
        vis = new Visualization();
        // Registering under "graph" creates the "graph.nodes" and "graph.edges" groups that the
        // actions and renderers refer to.
        vis.add("graph", graph);
        // Edges are made non-interactive, so dragging and other controls act only on nodes.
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
            ColorLib.rgba(183, 228, 255, 200),
            ColorLib.rgba(163, 220, 255, 200),
            ColorLib.rgba(147, 214, 255, 200),
            ColorLib.rgba(129, 207, 255, 200),
            ColorLib.rgba(109, 199, 255, 200),
            ColorLib.rgba(105, 198, 255, 200),
            ColorLib.rgba(87, 191, 255, 200),
            ColorLib.rgba(67, 183, 255, 200),
            ColorLib.rgba(47, 176, 255, 200),
            ColorLib.rgba(29, 169, 255, 200),
            ColorLib.rgba(9, 161, 255, 200),
            ColorLib.rgba(0, 152, 246, 200),
            ColorLib.rgba(0, 140, 226, 200),
            ColorLib.rgba(0, 129, 208, 200),
            ColorLib.rgba(0, 116, 188, 200),
            ColorLib.rgba(0, 104, 168, 200)
        };

        // The 16 fixed blues cover at most 16 slices; with more directory entries, ColorLib's cool
        // palette is used instead.
        if (slices > palette.length) {
            palette = ColorLib.getCoolPalette();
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

        // The duration is 500000 ms, about 8.3 minutes, during which the force-directed layout and
        // a repaint run on every step.
        ActionList layout = new ActionList(500000);
        layout.add(new ForceDirectedLayout("graph"));
        layout.add(new RepaintAction());

        vis.putAction("color", color);
        vis.putAction("layout", layout);
    }

    public void Step5_AddControlsToDisplay() {
        // initialize the display and set its size
        d = new Display(vis);
        // The 720×500 size becomes the window's content size when frame.pack is called in
        // Step6_Launch.
        d.setSize(720, 500);

        // drag individual items around
        d.addControlListener(new DragControl());
        // pan with left-click drag on background
        d.addControlListener(new PanControl());
        // zoom with right-click drag
        d.addControlListener(new ZoomControl());
    }

    public void Step6_Launch() {
        JFrame frame = new JFrame(project + " (zoom in: hold down the right-mouse button and move upwards)");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(d);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // The colour list has no duration, so it runs once to assign colours before the layout
        // starts animating.
        vis.run("color");
        vis.run("layout");
    }
}
