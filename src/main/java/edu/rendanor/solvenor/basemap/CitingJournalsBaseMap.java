/*
 * Loads a fixed base map of journals from a bundled comma-separated resource, draws each journal
 * as a colored circle on a zoomable panel, and lets the user lay sets of titles over it as colored
 * rings. The constructor runs the steps in order: it resolves the resource, parses it into a
 * title-keyed map of Journal objects with pixel coordinates, then builds the window with its
 * controls. Overlays come either from a GraphML file's node labels or from a directory of tagged
 * bibliographic records. They are held in two index-aligned lists, one of string sets and one of
 * colors. Each paint walks the whole journal map, draws the circles, rings the matches, and labels
 * journals that are heavy enough or matched. Sliders and buttons only change fields and call
 * repaint.
 */
package edu.rendanor.solvenor.basemap;

import edu.rendanor.solvenor.graph.GraphMLView;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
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
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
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

/**
 * The panel is both the drawing surface and the owner of all view state; the callbacks in display
 * only change these fields and call repaint, so paintComponent is the one place where that state
 * becomes pixels.
 */
public class CitingJournalsBaseMap extends ZoomablePanel {

    HashMap<String, Journal> journals_citing; // journals keyed by title
    HashMap<String, Journal> journals_cited;
    CoverageRate coverage;
    Point min, max;
    /**
     * ready gates all drawing in paintComponent and is set true by the constructor before the map
     * is parsed.
     */
    boolean ready, done;
    int minYear, maxYear, firstYear, lastYear;
    File basemapFile;
    JSlider labelingSlider;
    /**
     * labelThreshold is compared against each journal's weight when labels are chosen and follows
     * the labeling slider (1 to 2000); fontsize is the label point size, which the minus button
     * keeps at zero or above.
     */
    int labelThreshold, fontsize;
    /**
     * overlayList and overlayColorList run in parallel: the set at index i is ringed in the color
     * at index i, so the loaders append to both together and clearOverlays empties both.
     */
    ArrayList<Set<String>> overlayList;
    ArrayList<Color> overlayColorList;
    private JColorChooser jcc;
    Map<String, Color> colors, clusterColors; // named colors for overlays; colors by cluster id
    private float lineAlpha;
    private JSlider lineAlphaSlider;
    /**
     * Read on every paint to choose fillOval or drawOval for the base circles.
     */
    private boolean Fill;

    public CitingJournalsBaseMap() {
        super();
        setBackground(Color.white);
        // Coverage counters start at zero and are only touched while painting with overlays
        // present.
        coverage = new CoverageRate(0f, 0f, 0f, 0f, 0f, 0f);
        ready = true;
        done = false;
        min = new Point(0, 0);
        max = new Point(0, 0);
        minYear = 2000;
        maxYear = 1990;
        firstYear = 2100;
        lastYear = 1700;
        // 0.01 is the same value the transparency slider's starting position 1 maps to (1 / 100).
        lineAlpha = .01f;
        Fill = true;
        // 2000 is also the labeling slider's maximum, so at startup only journals weighing more
        // than 2000 get labels.
        labelThreshold = 2000;
        fontsize = 12;
        overlayList = new ArrayList<Set<String>>();
        overlayColorList = new ArrayList<Color>();

        // The number of entries here (12) also caps the overlay count, because both loaders refuse
        // a new overlay once overlayList.size() equals colors.size().
        colors = new HashMap<String, Color>();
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

        // Cluster ids are looked up as the exact strings read from the sixth column; any id other
        // than "1" to "9" has no entry in this map.
        clusterColors = new HashMap<String, Color>();
        clusterColors.put("1",Color.red);
        clusterColors.put("2",Color.green);
        clusterColors.put("3",Color.blue);
        clusterColors.put("4",Color.orange);
        clusterColors.put("5",Color.magenta);
        clusterColors.put("6",Color.cyan);
        clusterColors.put("7", new Color(0, 153, 255)); // light blue
        clusterColors.put("8", new Color(204, 102, 0)); // orange
        clusterColors.put("9", new Color(138, 69, 0)); // brown



        // Both parseBaseMap and display return early when basemapFile is null. Parsing converts
        // coordinates using the width and height fields as they stand at that moment, so journals
        // keep those pixel positions for the life of the panel.
        basemapFile = selectFile(true, null);
        parseBaseMap();
        display();
    }

    /**
     * Writes a diagnostic to standard error with a fixed prefix and the given number, so separate
     * call sites can be told apart.
     */
    private void echo(int line_number, String text) {
        System.err.println("JournalsBaseMap(" + line_number + " 122): " + text);
    }

    /**
     * With base true, returns a File built from the path of the bundled citing_all.txt resource
     * and ignores startingDir. With base false, opens a directory-only chooser at startingDir, or
     * at the user's home when it is null, and returns the chosen directory, or null on cancel.
     */
    private File selectFile(boolean base, String startingDir) {
        new FileIO();
        if (base) {
            String filename = "citing_all.txt";
            URL url = this.getClass().getResource("/resources/jcr2011/" + filename);
            File file = new File(url.getPath());
            return file;
        } else {
            File f = null;
            String home = System.getProperty("user.home");
            if (startingDir != null) {
                home = startingDir;
            }
            JFileChooser jfc = new JFileChooser(home, new WindowsAltFileSystemView());

            jfc.setDialogTitle("Select a Directory of Data Files in WoS Format");
            jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int selection = jfc.showOpenDialog(null);
            if (selection == JFileChooser.CANCEL_OPTION) {
                JOptionPane.showMessageDialog(this, "File selection is canceled!");
            } else {
                f = jfc.getSelectedFile();
            }
            return f;
        }
    }

    /**
     * Constructing the panel is enough, since the constructor loads the data and opens the window
     * itself.
     */
    public static void main(String args[]) {
        new CitingJournalsBaseMap();
    }

    /**
     * The map is read through getResourceAsStream rather than from basemapFile, so here
     * basemapFile only decides whether to parse at all. Each data line is upper-cased and split
     * into id, title, x, y, weight and cluster, in that column order.
     */
    private void parseBaseMap() {

        if (basemapFile == null) {
            return;
        }
        String filename = "citing_all.txt";

        InputStream in = this.getClass().getResourceAsStream("/resources/jcr2011/" + filename);
        if (in == null) {
            echo(185, "basemap file not found. Place it in /resources/");
        } else {

            try {
                journals_citing = new HashMap<String, Journal>();
                InputStreamReader fr = new InputStreamReader(in);
                String line;
                String[] cols;
                BufferedReader br = new BufferedReader(fr);
                while ((line = br.readLine()) != null) {
                    // The header check runs before upper-casing, so only a lowercase "id" prefix
                    // marks a line to skip.
                    if (line.startsWith("id")){
                        continue;
                    }
                    line = line.toUpperCase();
                    // A plain comma split with no quoting: each line needs at least six fields.
                    // Too few fields throws ArrayIndexOutOfBoundsException, and a non-numeric x, y
                    // or weight throws NumberFormatException; neither is caught here.
                    cols = line.split(",");
                    // map coordinates in [-1, 1] to panel pixels
                    int x = (int) ((Float.parseFloat(cols[2]) + 1f) * width / 2f);
                    // With width 1000 and height 800, x = 0.5 gives (0.5 + 1) * 1000 / 2 = 750 and
                    // y = 0.5 gives (1 - 0.5) * 800 / 2 = 200. The y axis is inverted, so larger
                    // data values sit higher on screen.
                    int y = (int) ((1f - Float.parseFloat(cols[3])) * height / 2f);
                    Journal jrn = new Journal();
                    jrn.setCluster_VOS(cols[5]);
                    jrn.setX(x);
                    jrn.setY(y);
                    jrn.setWeight(Float.parseFloat(cols[4]));
                    jrn.setId(cols[0]);
                    jrn.setTitle_J9(cols[1].toUpperCase());
                    // The key is the already upper-cased title, so a later line with the same
                    // title replaces the earlier Journal. The stored J9 title is the string that
                    // overlay sets are matched against.
                    journals_citing.put(cols[1], jrn);
                }
                br.close();
                fr.close();
            } catch (IOException ex) {
                // If reading fails partway, the journals read so far stay in the map and only the
                // message is printed.
                echo(182, ex.getMessage());
            }
        }
    }

    /**
     * Redraws everything from the model on each call, in three passes: circles, then rings for
     * overlay matches, then all labels last so that text lies over every circle. Journals are
     * visited in HashMap key order, so overlapping circles stack in no fixed order.
     */
    @Override
    public void paintComponent(Graphics g) {
        // The superclass call fills the panel with the background color, which is how the
        // background chooser's choice shows up.
        super.paintComponent(g);
        Graphics2D gg = (Graphics2D) g;
        gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        if (ready) {
            ColorPair.makeColorPairArray(50);
            // A 70 percent opaque source-over composite lets crowded circles show through each
            // other, and it stays in effect for the drawing that follows on this context.
            gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .7f));
            ArrayList<Journal> labels = new ArrayList<Journal>();
            ColorPair.makeColorPairArray(50);

            boolean hasOverlay = false;
            if (overlayList.size() > 0) {
                hasOverlay = true;
            }

            Iterator<String> vertices = journals_citing.keySet().iterator();
            Journal journal;
            int count = 0, matched = 0;
            while (vertices.hasNext()) {
                boolean match = false;
                String key = vertices.next();
                journal = journals_citing.get(key);
                count++;
                int x = (int) journal.getX();
                int y = (int) journal.getY();
                // Size grows with the log of weight: weight 0 gives (int) log10(10) + 2 = 3,
                // weight 90 gives 4, and weight 990 gives 5. The value is used as the oval's full
                // width and is centered by subtracting half of it (3 / 2 = 1).
                int radius = (int) Math.log10(journal.getWeight() + 10) + 2;
                String cluster = journal.getCluster_VOS();
                // The cluster color stays as the ring color only until an overlay containing this
                // title replaces it below.
                Color overlayColor = clusterColors.get(cluster);
                // the original circle
                gg.setColor(clusterColors.get(cluster));
                // toggle open circles and filled circles 
                if (Fill) {
                    gg.fillOval(x - radius / 2, y - radius / 2, radius, radius);
                } else {
                    gg.drawOval(x - radius / 2, y - radius / 2, radius, radius);
                }
                try {
                    if (hasOverlay) {
                        gg.setColor(Color.lightGray);
                        int i = 0;
                        // Every overlay is tested and the loop does not stop at a match, so when
                        // several overlays hold the title, the last one's color wins. Membership
                        // is an exact, case-sensitive lookup of the upper-cased J9 title.
                        for (i = 0; i < overlayList.size(); i++) {
                            Set<String> overlay = overlayList.get(i);
                            float c = coverage.getSubtotal_cr_matched();
                            if (overlay.contains(journal.getTitle_J9())) {
                                overlayColor = overlayColorList.get(i);
                                match = true;
                                coverage.setSubtotal_cr_matched(++c);
                                // The running match count goes to standard error on every repaint,
                                // not only once per overlay load.
                                echo(286, matched++ + " matched.");
                            } else {
                                coverage.setSubtotal_cr_missed(++c);
                            }
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    gg.setColor(Color.GRAY);
                }
                if (match) {
                    gg.setColor(overlayColor);
                    // The ring is three times the circle size around the same center: a 3-pixel
                    // circle gets a 9-pixel ring offset by 3 * 3 / 2 = 4 on each axis.
                    gg.drawOval(x - radius * 3 / 2, y - radius * 3 / 2, radius * 3, radius * 3);
                }

                // The comparison is strictly greater, so even with the slider at 2000 a weight of
                // exactly 2000 stays unlabeled unless an overlay matches it.
                if (journal.getWeight() > labelThreshold || match) {
                    // label it 
                    Journal journal_to_label = journal;
                    // journal_to_label is the same object as journal, so these setters write the
                    // integer position and title just read back into the map's entry; no copy is
                    // made.
                    journal_to_label.setX(x);
                    journal_to_label.setY(y); 
                    journal_to_label.setTitle_J9(journal.getTitle_J9());
                    labels.add(journal_to_label);
                }
            }
            // labeling 
            Font font = new Font("Calibri", Font.BOLD, fontsize);
            // Each label starts 3 pixels right of its circle's center at the same y, in the
            // current fontsize, which the plus and minus buttons change.
            gg.setColor(Color.darkGray);
            for (Journal v : labels) {
                TextFont.Outline(gg, font, v.getTitle_J9(), (int) v.getX() + 3, (int) v.getY(), 1, Color.darkGray, Color.white, .8f);
            }
        }
    }

    /**
     * Turns the string into a shape at (x, y), strokes it in outlineColor, then fills it dark
     * gray. It finally clips g2 to the text shape, so any later drawing on the same context
     * appears only inside the letters.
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
     * Called from the labeling slider; the new threshold takes effect on the repaint it requests.
     */
    private void changeValue(int v) {
        labelThreshold = v;
        repaint();
    }

    /**
     * Builds a new window around this panel, with the control row and zoom bar across the top, the
     * panel in the center, and the inherited scroll bars on the east and south edges. No window
     * appears when no base map file was resolved.
     */
    private void display() {
        if (basemapFile == null) {
            return;
        }
        JFrame win;
        win = new JFrame("SolveNor: View a Base Map: " + this.basemapFile.getAbsolutePath());
        Container c = win.getContentPane();
        c.setLayout(new BorderLayout());

        // The slider starts at labelThreshold, so its initial position matches the threshold set
        // in the constructor.
        labelingSlider = new JSlider(JSlider.HORIZONTAL, 1, 2000, labelThreshold);
        labelingSlider.setMajorTickSpacing(25);
        labelingSlider.setPaintTicks(true);
        labelingSlider.setPaintLabels(false);
        labelingSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                changeValue(labelingSlider.getValue());
            }
        });

        // Positions 0 to 100 are divided by 100 in the listener, so position 25 gives an alpha of
        // 0.25.
        lineAlphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 1);
        lineAlphaSlider.setMajorTickSpacing(25);
        lineAlphaSlider.setPaintTicks(true);
        lineAlphaSlider.setPaintLabels(false);
        lineAlphaSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                changeLineAlphaValue(lineAlphaSlider.getValue() / 100.f);
                repaint();
            }
        });

        JButton fontSizeUp = new JButton("+");
        fontSizeUp.setToolTipText("Increase the labels' fontsize");
        fontSizeUp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                fontsize++;
                repaint();
            }
        });

        JButton fontSizeDown = new JButton("-");
        fontSizeDown.setToolTipText("Decrease the labels' fontsize");
        fontSizeDown.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The size never drops below zero, although zero itself is allowed.
                if (fontsize > 0) {
                    fontsize--;
                }
                repaint();
            }
        });

        JLabel label = new JLabel("Labeling Threshold");
        JButton overlayButton = new JButton("Add an Overlay");
        overlayButton.setToolTipText("Add up to 3 subgraphs as overlays, starting from smallest graphs");
        overlayButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Cancelling returns null and changes nothing. Answers are compared
                // case-insensitively, and any other answer shows an error and returns without a
                // repaint.
                String fmt = JOptionPane.showInputDialog(null, "What is the data format? g - graphml or w - wos", "w");
                if (fmt == null) {
                    return;
                } else if (fmt.equalsIgnoreCase("g")) {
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

            public void actionPerformed(ActionEvent e) {
                clearOverlays();
                repaint();
            }
        });
        JButton fillButton = new JButton("Filled/Open");
        fillButton.setToolTipText("Toggle the choice of filled or open circles");
        fillButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                toggleFill();
                repaint();
            }
        });
        JButton backgroundColorButton = new JButton("Background Color");
        backgroundColorButton.setToolTipText("Choose the background color");
        backgroundColorButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setBackgroundColor();
                repaint();
            }
        });
        // JPanel's default flow layout places the controls left to right in the order added.
        JPanel controlPanel = new JPanel();
        controlPanel.add(label);
        controlPanel.add(labelingSlider);
        controlPanel.add(fontSizeUp);
        controlPanel.add(fontSizeDown);
        controlPanel.add(overlayButton);
        controlPanel.add(clearOverlayButton);
        controlPanel.add(backgroundColorButton);
        controlPanel.add(new JLabel("Transparency (Edges)"));
        controlPanel.add(lineAlphaSlider);
        controlPanel.add(fillButton);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(controlPanel, BorderLayout.NORTH);
        topPanel.add(this.getZoomBar(), BorderLayout.SOUTH);

        c.add(this, BorderLayout.CENTER);
        c.add(topPanel, BorderLayout.NORTH);
        c.add(this.getVerticalBar(), BorderLayout.EAST);
        c.add(this.getHorizontalBar(), BorderLayout.SOUTH);

        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The frame size reuses the panel's width and height fields, the same values used to place
        // the journals during parsing.
        win.setSize(new Dimension(width, height));
        win.setLocationRelativeTo(null);
        win.setVisible(true);
    }

    /**
     * Collects node labels from a GraphML file line by line, without an XML parser, so each label
     * must sit on a single line as <data key="label">text</data>. A cancelled file dialog returns
     * before either overlay list changes.
     */
    private void addOverlayGML() {
        if (overlayList.size() == colors.size()) {
            JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }
        FileReader fr = null;
        try {
            // select 
            JFileChooser jfc = new JFileChooser(System.getProperty("user.home"), new WindowsAltFileSystemView());
            jfc.setDialogTitle("Select a GraphML File");
            if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = jfc.getSelectedFile();
            fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            Set<String> newOverlay = new HashSet<String>();
            String line;

            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("<data key=\"label\">")) {
                    // 18 is the length of the opening tag, so this removes exactly the prefix
                    // tested above; <data key="label">NATURE</data> yields NATURE.
                    line = line.substring(18);
                    line = line.replaceAll("</data>", "");
                    newOverlay.add(line);
                }
            }
            overlayList.add(newOverlay);
            String color = "black";
            color = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\n"
                    + "red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta", "black");
            // A cancelled prompt or a name not in colors falls back to blue, not to the suggested
            // black; names match case-insensitively.
            if (color != null && colors.containsKey(color.toLowerCase())) {
                overlayColorList.add(colors.get(color.toLowerCase()));
            } else {
                overlayColorList.add(Color.blue);
            }

        } catch (IOException ex) {
            // If reading fails partway, no overlay is added, since the set is appended only after
            // the loop finishes.
            Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // A null reader means no file was opened, so there is nothing to close.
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
     * Builds one overlay from every file that InputFilenameFilter accepts in a chosen directory.
     * Values from AU, J9, PY and VL lines collect until a BP line closes the record. That record
     * then adds both a composite citation key and its bare J9 title, and the J9 title is what lets
     * it ring base-map journals.
     */
    private void addOverlayWOS() {
        if (overlayList.size() == colors.size()) {
            JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }
        String startingDir = "C:\\EXAMPLE\\DATA\\CiteSpace109\\data";
        FileReader fr = null;
        try {
            // select 
            File dir = selectFile(false, startingDir);
            // A cancelled chooser gives null and a plain file is rejected; either way both lists
            // stay unchanged.
            if (dir == null || !dir.isDirectory()) {
                echo(600, "invalid selection.");
                return;
            }
            File files[] = dir.listFiles(new InputFilenameFilter());
            Set<String> newOverlay = new HashSet<String>();
            String line, au, py, so, vl, bp;
            for (File f : files) {
                fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                // Fields are reset at the start of each file, so no value carries from one file's
                // last record into the next file.
                au = py = so = "";
                vl = bp = "";
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    // After trimming, lines that do not begin with one of these tags and a space
                    // are ignored, and a later AU line replaces the earlier author.
                    if (line.startsWith("AU ")) {
                        au = line.substring(3);
                        au = au.replaceAll(",", "");
                    } else if (line.startsWith("J9 ")) {
                        so = line.substring(3);
                    } else if (line.startsWith("PY ")) {
                        py = line.substring(3);
                    } else if (line.startsWith("VL ")) {
                        vl = line.substring(3);
                    } else if (line.startsWith("BP ")) {
                        bp = line.substring(3);
                        // With AU "ABC, D", PY 2010, J9 J BIOL, VL 12 and BP 34, the key becomes
                        // "ABC D, 2010, J BIOL, V12, P34" before upper-casing. A record that has
                        // no BP line is never added.
                        String key = (au + ", " + py + ", " + so + ", V" + vl + ", P" + bp);
                        newOverlay.add(key.toUpperCase());
                        // The J9 value is stored as read, not upper-cased, so it matches a
                        // base-map title only when the file already holds it in upper case.
                        newOverlay.add(so);
                        // reset the field values 
                        au = py = so = "";
                        vl = bp = "";
                    }
                }
                br.close();
            }
            // The set is appended only after all files are read, so an IOException in any file
            // leaves both lists unchanged.
            overlayList.add(newOverlay);
            String color = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\n"
                    + "red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
            // As with GraphML overlays, a cancelled prompt or an unknown name falls back to blue.
            if (color != null && colors.containsKey(color.toLowerCase())) {
                overlayColorList.add(colors.get(color.toLowerCase()));
            } else {
                overlayColorList.add(Color.blue);
            }

        } catch (IOException ex) {
            Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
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
     * Both lists are emptied together so they stay index-aligned; the base map itself is
     * untouched.
     */
    private void clearOverlays() {
        overlayList.clear();
        overlayColorList.clear();
    }

    /**
     * Opens a separate window with a fresh chooser on each click. Every change of selection is
     * applied to the panel at once, so there is no confirm step, and closing the window keeps the
     * last color.
     */
    private void setBackgroundColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {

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

    private void setBackgroundColor(Color c) {
        setBackground(c);
    }

    /**
     * Flips the mode that paintComponent reads to choose filled or outlined base circles.
     */
    private void toggleFill() {
        if (Fill) {
            Fill = false;
        } else {
            Fill = true;
        }
    }

    /**
     * Stores the slider's 0 to 1 value in lineAlpha.
     */
    private void changeLineAlphaValue(float value) {
        lineAlpha = value;
    }
}
