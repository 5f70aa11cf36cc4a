/*
 * Loads a graph from a GraphML file, whose nodes already carry x/y coordinates, and draws it as a
 * zoomable 2D scatter of circles joined by translucent edges. The constructor asks for a file,
 * parses it with a StAX event reader into a node map and an edge list, then builds a window with
 * sliders and buttons around the panel. While parsing, it tracks the coordinate bounding box and
 * the year ranges of nodes and edges. paintComponent uses these to scale coordinates to the panel
 * and to pick year-based colors. Overlay sets of labels, loaded from GraphML or WoS files, recolor
 * the nodes whose labels match.
 */
package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.graph.graphml.GMLEdge;
import edu.rendanor.solvenor.graph.graphml.GMLNode;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.util.ColorFactory;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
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
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * GraphMLView reads a graph stored in the GraphML format, and display in 2D.
 *
 */
public class GraphMLView extends ZoomablePanel {

    /**
     * Filled when each node element closes, keyed by the node's first attribute value, so a
     * repeated id replaces the earlier node.
     */
    Map<String, GMLNode> nodes; // nodes are indexed by their ids
    /**
     * Edges keep only the source and target ids; paintComponent resolves them through nodes, so
     * every edge must name a parsed node id.
     */
    ArrayList<GMLEdge> edges;
    /**
     * Both corners start at (0, 0), so the box always contains the origin: for x values 10..50,
     * min.x stays 0 and max.x becomes 50.
     */
    Point min;   // for bounding box
    Point max;
    /**
     * Set at the end of parseGraphML, even after a caught parse error, and checked by
     * paintComponent before drawing any edge or node.
     */
    boolean ready;
    boolean done;

    /**
     * Edge year range. Because it starts at 2000/1990, it ends up as min(2000, edge years) and
     * max(1990, edge years), and it sizes the edge color array.
     */
    int minYear;
    int maxYear;
    /**
     * Node year range. It starts at 2100/1700, so it ends up as min(2100, node years) and
     * max(1700, node years), and it sizes the node color array.
     */
    int firstYear;
    int lastYear;

    File graphmlFile;
    JSlider labelThresholdSlider;
    /**
     * Nodes with a freq strictly above this value get an author label. The slider built in display
     * changes it.
     */
    int labelThreshold;
    /**
     * Parallel to overlayColorList: the label set at index i is painted with the color at index i.
     */
    ArrayList<Set<String>> overlayList; // a list of overlay graphs to display
    ArrayList<Color> overlayColorList;

    private JColorChooser jcc;
    /**
     * Color names the user may type for an overlay, matched in lower case. Its size also caps how
     * many overlays can be added.
     */
    Map<String, Color> colors;
    /**
     * Alpha used for edges only. 0.01 matches the edge slider's start value of 1 divided by 100.
     */
    private float lineAlpha;
    private JSlider lineAlphaSlider;
    private boolean Fill; // whether to draw filled or empty circles

    /**
     * All work happens in this order: choose a file, parse it, open the window. If no file is
     * chosen, parsing and display both return at once and no window appears.
     */
    public GraphMLView() {
        this.setBackground(Color.lightGray);

        nodes = new HashMap<>();
        edges = new ArrayList<>();
        ready = false;
        done = false;

        min = new Point(0, 0);
        max = new Point(0, 0);

        minYear = 2000;
        maxYear = 1990;
        firstYear = 2100;
        lastYear = 1700;

        lineAlpha = 0.01F;
        Fill = true;

        labelThreshold = 900; // only nodes with a higher frequency are labeled

        overlayList = new ArrayList<>();
        overlayColorList = new ArrayList<>();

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

        boolean graphmlFormat = true;
        graphmlFile = selectFile(graphmlFormat);

        parseGraphML();
        display();
    }

    /**
     * With true, the FileIO chooser picks one GraphML file. With false, a directory chooser picks
     * a folder of WoS files and returns null when the user cancels.
     */
    private File selectFile(boolean FormatGraphml) {
        FileIO fio = new FileIO();
        if (FormatGraphml) {
            fio.setDir(fio.locateFile(null, "Select a File in GraphML Format"));
            return fio.getDir();
        }

        File f = null;
        JFileChooser jfc = new JFileChooser(System.getProperty("user.home"), new WindowsAltFileSystemView());
        jfc.setDialogTitle("Select a Directory of Data Files in WoS Format");
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int selection = jfc.showOpenDialog(null);
        // Only an explicit cancel leaves f null. Any other dialog result takes whatever file the
        // chooser reports as selected.
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
        } else {
            f = jfc.getSelectedFile();
        }

        return f;
    }

    public static void main(String[] args) {
        new GraphMLView();
    }

    private void parseGraphML() {
        if (graphmlFile == null) {
            return;
        }

        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // do not resolve external entities
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // The event-reader branch below is the one that fills nodes and edges. A node or edge
            // being built stays in node or edge until its end tag.
            boolean stream = false;

            if (stream) {
                XMLStreamReader s = factory.createXMLStreamReader(new FileReader(graphmlFile));
                while (s.hasNext()) {
                    s.next();
                    if (s.getEventType() == XMLStreamReader.START_ELEMENT) {
                        System.out.println(s.getLocalName());
                        int cnt = s.getAttributeCount();
                        for (int i = 0; i < cnt; i++) {
                            System.out.println(s.getAttributeName(i) + "\t" + s.getAttributeValue(i));
                        }
                    }

                }
            } else {
                System.err.println("Loading graphml ...");

                // read using the event reader
                InputStream input = new FileInputStream(graphmlFile);
                XMLEventReader e = factory.createXMLEventReader(input);

                GMLNode node = null;
                GMLEdge edge = null;
                while (e.hasNext()) {
                    XMLEvent event = e.nextEvent();
                    if (event.isStartElement()) {
                        StartElement startElement = event.asStartElement();
                        String name = startElement.getName().getLocalPart();

                        if (name.equals("key")) {
                            // key declarations are ignored
                        } else if (name.equals("node")) {
                            // The first attribute of a node element is taken as its id, whatever
                            // that attribute is named.
                            Attribute a = startElement.getAttributes().next();
                            node = new GMLNode(a.getValue());
                        } else if (name.equals("edge")) {
                            Iterator attributes = startElement.getAttributes();
                            edge = new GMLEdge();
                            // An attribute named source sets the source id. Any other attribute,
                            // not only target, is stored as the target.
                            while (attributes.hasNext()) {
                                Attribute a = (Attribute) attributes.next();
                                String tag = a.getName().getLocalPart();
                                if (tag.equals("source")) {
                                    edge.setSource(a.getValue());
                                } else {
                                    edge.setTarget(a.getValue());
                                }
                            }
                        }
                        // A data element is applied to whichever of node or edge is open; the
                        // value of its key attribute chooses the field.
                        if (name.equals("data")) {
                            Iterator attributes = startElement.getAttributes();
                            while (attributes.hasNext()) {
                                Attribute a = (Attribute) attributes.next();
                                String tag = a.getName().getLocalPart();

                                // collect information about a node
                                if (node != null && tag.equals("key")) {
                                    // The element's text is read as the very next event, so the
                                    // value must follow the data start tag directly as character
                                    // data.
                                    XMLEvent ne = e.nextEvent();
                                    String data = ne.asCharacters().getData();
                                    if (a.getValue().equals("x")) {
                                        float x = Float.parseFloat(data);
                                        node.setX(x);
                                        if (x < min.x) {
                                            // The bounding box is kept in ints while the node
                                            // keeps the float, so 12.7 widens max.x only to 12.
                                            min.x = (int) x;
                                        }
                                        if (x > max.x) {
                                            max.x = (int) x;
                                        }
                                    }
                                    if (a.getValue().equals("y")) {
                                        float y = Float.parseFloat(data);
                                        node.setY(y);
                                        if (y < min.y) {
                                            min.y = (int) y;
                                        }
                                        if (y > max.y) {
                                            max.y = (int) y;
                                        }
                                    }
                                    if (a.getValue().equals("freq")) {
                                        node.setFreq(Float.parseFloat(data));
                                    }
                                    if (a.getValue().equals("centrality"))
                                    {
                                        node.setCentrality(Double.parseDouble(data));
                                    }

                                    if (a.getValue().equals("label")) {
                                        node.setLabel(data);
                                    }
                                    if (a.getValue().equals("author")) {
                                        node.setAuthor(data);
                                    }
                                    if (a.getValue().equals("year")) {
                                        int year = Integer.parseInt(data);
                                        node.setYear(year);
                                        // For example, node years 1985 and 1992 give firstYear
                                        // 1985 and lastYear 1992, because the starting values 2100
                                        // and 1700 lie outside any such pair.
                                        if (year < firstYear) {
                                            firstYear = year;
                                        }
                                        if (year > lastYear) {
                                            lastYear = year;
                                        }
                                    }
                                }
                                // collect information about an edge
                                if (edge != null && tag.equals("key")) {
                                    XMLEvent ne = e.nextEvent();
                                    String data = ne.asCharacters().getData();
                                    if (a.getValue().equals("weight")) {
                                        edge.setWeight(Float.parseFloat(data));
                                    }
                                    if (a.getValue().equals("year")) {
                                        int year = Integer.parseInt(data);
                                        edge.setYear(year);
                                        // With edge years 1995 to 2005, maxYear becomes 2005 and
                                        // minYear becomes 1995. With years 2005 to 2010 only,
                                        // minYear stays 2000 because of its starting value.
                                        if (year > maxYear) {
                                            maxYear = year;
                                        }
                                        if (year < minYear) {
                                            minYear = year;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (event.isEndElement()) {
                        EndElement endElement = event.asEndElement();
                        String endElementName = endElement.asEndElement().getName().getLocalPart();
                        // The node is stored only on its end tag, after all its data children have
                        // been applied, and the reference is cleared so later data elements are
                        // not applied to it.
                        if (endElementName.equals("node")) {
                            nodes.put(node.getId(), node);
                            node = null;
                        }
                        if (endElementName.equals("edge")) {
                            edges.add(edge);
                            edge = null;
                        }
                    }
                }
                try {
                    input.close();
                } catch (IOException ex) {
                    Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (XMLStreamException ex) {
            Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached after a file or stream error is logged too, so whatever was parsed before the
        // error is still painted.
        ready = true;
    }

    /**
     * Override paintComponent().
     *
     * @param g
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D gg = (Graphics2D) g;
        gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        // A 50-pixel margin on each side: the scale maps min to m and max to size minus m.
        int m = 50; // padding

        // draw the scatterplot
        float ax = (float) (width - 2 * m) / (max.x - min.x); // scales
        float bx = m - ax * min.x;    // intercepts
        float ay = (float) (height - 2 * m) / (max.y - min.y);
        float by = m - ay * min.y;

        if (ready) {
            // draw edges
            ColorPair[] edgecolors = ColorPair.makeColorPairArray(50);
            // One color per edge year from minYear to maxYear. The index maxYear - year gives the
            // newest year index 0 and minYear the last index.
            Color[] colors = ColorFactory.getColors(maxYear - minYear + 1);

            // Edges are drawn first, at the slider's alpha, so that nodes painted next sit on top
            // of them.
            gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, lineAlpha));
            for (GMLEdge e : edges) {
                GMLNode source = nodes.get(e.getSource());
                GMLNode target = nodes.get(e.getTarget());
                int year = e.getYear();
                // Edges are colored by their position in the minYear..maxYear range.
                gg.setColor(colors[maxYear - year]);
                // Both endpoints go through the same scale and intercept as the nodes, so the
                // lines meet the circle centres.
                gg.drawLine((int) (ax * source.getX() + bx), (int) (ay * source.getY() + by),
                        (int) (ax * target.getX() + bx), (int) (ay * target.getY() + by));
            }

            // draw nodes
            gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));
            Iterator vertices = nodes.keySet().iterator();
            // Label candidates are collected here and drawn after every node, so no circle covers
            // a label.
            ArrayList<GMLNode> labels = new ArrayList<>();

            ColorPair[] nodeColors = ColorPair.makeColorPairArray(50);
            // Node color is indexed by lastYear - year, so the newest node year gets index 0.
            Color[] nodeColors2 = ColorFactory.getColors(lastYear - firstYear + 1);
            boolean Overlay = false;
            if (overlayList.size() > 0) {
                Overlay = true;
            }
            int OverlayCount = 0;

            while (vertices.hasNext()) {
                String key = (String) vertices.next();
                GMLNode n = nodes.get(key);

                int year = n.getYear();
                // Color is decided in layers: year color, then pink for centrality above 0.05,
                // then, when overlays exist, light gray or the color of the matching overlay.
                try {
                    gg.setColor(nodeColors2[lastYear - year]);
                    if (n.getCentrality() > 0.05) {
                        gg.setColor(Color.pink);
                    }
                    if (Overlay) {
                        // With overlays active, every node starts light gray, so only matched
                        // nodes stand out.
                        gg.setColor(Color.lightGray);
                        // Each overlay is tested in turn, so a node found in several overlays ends
                        // up in the color of the last matching one.
                        for (int i = 0; i < overlayList.size(); i++) {
                            Set<String> overlay = overlayList.get(i);
                            // match the first five comma-separated parts of the label
                            String[] parts = n.getLabel().toUpperCase().split(",");
                            StringBuilder ref = new StringBuilder();
                            for (int j = 0; j < 5; j++) {
                                ref.append(parts[j].trim());
                                if (j < 4) {
                                    ref.append(", ");
                                }
                            }
                            if (overlay.contains(ref.toString())) {
                                gg.setColor(overlayColorList.get(i));
                                OverlayCount++;
                            }
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    gg.setColor(Color.gray);
                }
                // Circle diameter grows with the log of freq: freq 0 gives ln(e) = 1 pixel, and
                // freq 1000 gives (int) ln(1002.7) = 6.
                int size = (int) Math.log(n.getFreq() + Math.E);
                if (Fill) {
                    // The circle's top-left corner is shifted back by half the size so that it is
                    // centred on the scaled point; the integer division makes size 1 shift by 0.
                    gg.fillOval((int) (ax * n.getX() + bx - size / 2), (int) (ay * n.getY() + by - size / 2), size, size);
                } else {
                    gg.drawOval((int) (ax * n.getX() + bx - size / 2), (int) (ay * n.getY() + by - size / 2), size, size);
                }

                if (n.getFreq() > labelThreshold) {
                    // A throwaway node holds the screen position and, as its label, the author
                    // rather than the label field.
                    GMLNode tmp = new GMLNode(n.getId());
                    tmp.setX(ax * n.getX() + bx);
                    tmp.setY(ay * n.getY() + by);
                    tmp.setLabel(n.getAuthor());
                    labels.add(tmp);
                }
            }
            if (OverlayCount > 0) {
                System.err.println("GraphMLView(406): " + OverlayCount + " items added.");
            }

            // draw labels
            Font font = new Font("Calibri", Font.BOLD, 12);
            gg.setColor(Color.darkGray);
            for (GMLNode v : labels) {
                // Labels are drawn at the node's centre in dark gray with a white outline, after
                // all circles.
                TextFont.Outline(gg, font, v.getLabel(), (int) v.getX(), (int) v.getY(), 1, Color.darkGray, Color.white, 0.8F);
            }
        }
    }

    /**
     * Draws s as a text outline at (x, y) in outlineColor, fills it dark gray, then sets the clip
     * to that outline, which limits later drawing on g2.
     */
    private void paintOutline(Graphics2D g2, String s, int x, int y, Color outlineColor) {
        FontRenderContext frc = g2.getFontRenderContext();
        Font f = new Font("Helvetica", Font.BOLD, 12);
        TextLayout textTl = new TextLayout(s, f, frc);
        Shape outline = textTl.getOutline(AffineTransform.getTranslateInstance(x, y));
        g2.setColor(outlineColor);
        g2.draw(outline);
        g2.setColor(Color.darkGray);
        g2.fill(outline);
        g2.setClip(outline);
    }

    /**
     * Callback function for JSlider to respond to events.
     *
     * @param v
     */
    private void changeValue(int v) {
        labelThreshold = v;
        repaint();
    }

    /**
     * Display the network in a JFrame window.
     */
    private void display() {
        // Without a file no window is built, which matches parseGraphML skipping the same case.
        if (graphmlFile == null) {
            return;
        }
        JFrame win = new JFrame("SolveNor: View a Network in GraphML: " + graphmlFile.getAbsolutePath());
        Container c = win.getContentPane();

        c.setLayout(new BorderLayout());

        // Slider for the labeling threshold
        labelThresholdSlider = new JSlider(JSlider.HORIZONTAL, 0, 1000, labelThreshold);
        labelThresholdSlider.setMajorTickSpacing(25);
        labelThresholdSlider.setPaintTicks(true);
        labelThresholdSlider.setPaintLabels(false);
        labelThresholdSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                changeValue(labelThresholdSlider.getValue());
            }
        });

    
        // Integer positions 0..100 are divided by 100 in the listener, so the start position 1
        // matches the initial lineAlpha of 0.01.
        lineAlphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 1);
        lineAlphaSlider.setMajorTickSpacing(25);
        lineAlphaSlider.setPaintTicks(true);
        lineAlphaSlider.setPaintLabels(false);
        lineAlphaSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                changeLineAlphaValue(lineAlphaSlider.getValue() / 100.0F);
                repaint();
            }
        });

        JLabel label = new JLabel("Labeling Threshold");

        JButton overlayButton = new JButton("Add an Overlay Graph");
        overlayButton.setToolTipText("Add up to 3 subgraphs as overlays, starting from smallest graphs");
        overlayButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling the prompt returns null and aborts. Any answer other than g or w, in
                // either case, only shows a message.
                String fmt = JOptionPane.showInputDialog(null, "What is the data format? g - graphml or w - wos", "g");
                if (fmt == null) {
                    return;
                }

                if (fmt.equalsIgnoreCase("g")) {
                    addOverlayGML();
                } else if (fmt.equalsIgnoreCase("w")) {
                    addOverlayWOS();
                } else {
                    JOptionPane.showMessageDialog(null, "Invalid choice. Try again.");
                    return;
                }
                repaint();
            }
        });

        JButton clearOverlayButton = new JButton("Clear Overlays");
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

        JButton backgroundColorButton = new JButton("Background Color");
        backgroundColorButton.setToolTipText("Choose the background color");
        backgroundColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setBackgroundColor();
                repaint();
            }
        });

        JPanel controlPanel = new JPanel();
        controlPanel.add(label);
        controlPanel.add(labelThresholdSlider);
        controlPanel.add(overlayButton);
        controlPanel.add(clearOverlayButton);
		
	controlPanel.add(backgroundColorButton);
        
        controlPanel.add(new JLabel("Transparency (Edges)"));
        controlPanel.add(lineAlphaSlider);
        controlPanel.add(fillButton);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(controlPanel, BorderLayout.NORTH);
        topPanel.add(getZoomBar(), BorderLayout.SOUTH);

        // The panel fills the centre; the zoom bar sits under the controls and the scroll bars sit
        // on the right and bottom.
        c.add(this, BorderLayout.CENTER);
        c.add(topPanel, BorderLayout.NORTH);
        c.add(getVerticalBar(), BorderLayout.EAST);
        c.add(getHorizontalBar(), BorderLayout.SOUTH);

        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The window size reuses the panel's width and height fields, the same values
        // paintComponent scales to.
        win.setSize(new Dimension(width, height));
        win.setLocationRelativeTo(null);
        win.setVisible(true);
    }

    private void addOverlayGML() {
        // Refuses once there are as many overlays as named colors, 12 with the map built in the
        // constructor.
        if (overlayList.size() == colors.size()) {
            JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }

        FileReader fr = null;
        try {
            File file = selectFile(true);
            fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String line;

            Set<String> newOverlay = new HashSet<>();
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Only lines that, after trimming, begin with the 18-character tag <data
                // key="label"> are used. The tag and a closing </data> are removed and the rest is
                // kept in upper case.
                if (line.startsWith("<data key=\"label\">")) {
                    line = line.substring(18);
                    line = line.replaceAll("</data>", "");
                    newOverlay.add(line.toUpperCase());
                }
            }
            // The set is added before the color is asked for, so both lists grow by one on this
            // path and stay aligned by index.
            overlayList.add(newOverlay);
            String color = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\nred, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
            // An unknown name or a cancelled prompt falls back to blue.
            if (color != null && colors.containsKey(color.toLowerCase())) {
                overlayColorList.add(colors.get(color.toLowerCase()));
            } else {
                overlayColorList.add(Color.blue);
            }
        } catch (IOException ex) {
            Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // A return inside finally ends the method quietly; fr is still null when the failure
            // came before the reader was opened.
            if (fr == null) {
                return;
            }
            try {
                fr.close();
            } catch (IOException ex) {
                Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void addOverlayWOS() {

        if (overlayList.size() == colors.size()) {
            JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }

        FileReader fr = null;
        try {
            File dir = selectFile(false);
            // A cancelled or non-directory choice stops here before anything is added to either
            // list.
            if (dir == null || !dir.isDirectory()) {
                System.err.println("GraphMLView(600): invalid selection.");
                return;
            }
            // Only files accepted by InputFilenameFilter are read.
            File[] files = dir.listFiles(new InputFilenameFilter());

            Set<String> newOverlay = new HashSet<>();
            for (File file : files) {
                fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                String line;

                // These fields hold the current record. Each is set by its two-letter tag followed
                // by a space, and the last value seen wins.
                String au = "";
                String py = "";
                String so = "";
                String vl = "";
                String bp = "";

                while ((line = br.readLine()) != null) {
                    line = line.trim();

                    if (line.startsWith("AU ")) {
                        // Commas are removed from the author so it stays one part of the
                        // comma-joined key, for example Last, F becomes Last F.
                        au = line.substring(3);
                        au = au.replaceAll(",", "");
                    } else if (line.startsWith("J9 ")) {
                        so = line.substring(3);
                    } else if (line.startsWith("PY ")) {
                        py = line.substring(3);
                    } else if (line.startsWith("VL ")) {
                        vl = line.substring(3);
                    } else if (line.startsWith("BP ")) {
                        // BP closes a record: the key AU, PY, J9, V+VL, P+BP is built in upper
                        // case and the fields reset, so a record missing a tag contributes an
                        // empty part.
                        bp = line.substring(3);
                        String key = new StringBuilder().append(au).append(", ").append(py).append(", ").append(so).append(", ").append("V").append(vl).append(", ").append("P").append(bp).toString();
                        newOverlay.add(key.toUpperCase());

                        au = "";
                        py = "";
                        so = "";
                        vl = "";
                        bp = "";
                    }
                }
            }
            // As in addOverlayGML, the set and its color are appended together so that their
            // indexes match for paintComponent.
            overlayList.add(newOverlay);
            String color = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\nred, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
            if (color != null && colors.containsKey(color.toLowerCase())) {
                overlayColorList.add(colors.get(color.toLowerCase()));
            } else {
                overlayColorList.add(Color.blue);
            }
        } catch (IOException ex) {
            Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // fr refers to the reader of the last file opened in the loop.
            if (fr == null) {
                return;
            }
            try {
                fr.close();
            } catch (IOException ex) {
                Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Both parallel lists are emptied together, which turns overlay mode off on the next paint.
     */
    private void clearOverlays() {
        overlayList.clear();
        overlayColorList.clear();
    }

    /**
     * Opens a separate window with a color chooser. Every change in the selection is applied to
     * the background and repainted at once, not only on close.
     */
    private void setBackgroundColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                setBackgroundColor(c);	// Update selected color.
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

    private void setBackgroundColor(Color c) {
        this.setBackground(c);
    }

    /**
     * Switches between fillOval and drawOval for every node on the next paint.
     */
    private void toggleFill() {
        if (Fill) {
            Fill = false;
        } else {
            Fill = true;
        }
    }

    private void changeLineAlphaValue(float value) {
        lineAlpha = value;
    }
}
