/*
 * Draws a two-part journal map in a Swing window, with citing journals and cited journals shown as
 * circles coloured by cluster and sized by weight. The cited journals are placed three fifths of
 * the panel width to the right of the citing ones. The constructor builds the colour tables,
 * parses two CSV resources into maps keyed by title, and opens the window. Each repaint draws the
 * citing map, then the cited map, then the citing-to-cited links, and finally the labels on top.
 * Overlays loaded from GraphML or WoS files are title sets held in index-parallel lists with their
 * colours; a journal whose title is in an overlay gets a ring and a label. The control panel's
 * sliders and buttons change shared fields and then call repaint.
 */
package edu.rendanor.solvenor.basemap.archive;

import edu.rendanor.solvenor.basemap.CoverageRate;
import edu.rendanor.solvenor.basemap.Journal;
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

public class JournalsBaseMapV1 extends ZoomablePanel {

    /**
     * Citing base map, keyed by the SO title from the CSV's seventh column, uppercased by
     * parseBaseMap.
     */
    HashMap<String, Journal> journals_citing;
    /**
     * Cited base map, keyed by the J9 abbreviation from the CSV's second column, also uppercased.
     */
    HashMap<String, Journal> journals_cited;
    /**
     * Running match and miss counters, updated during overlay checks and printed to standard error
     * after every paint.
     */
    CoverageRate coverage;
    Point min;
    Point max;
    /**
     * Set true in the constructor; paintComponent draws nothing while it is false.
     */
    boolean ready;
    boolean done;
    int minYear, maxYear, firstYear, lastYear;
    File basemapFile;
    JSlider labelingSlider;
    /**
     * A journal is labelled when its weight is strictly above this value; the labelling slider
     * sets it within 1..2000.
     */
    int labelThreshold;
    /**
     * Point size of the label font; the "-" button stops it at zero.
     */
    int fontsize;
    /**
     * One title set per overlay, matched against citing SO titles; its size also decides whether
     * paintComponent is in overlay mode.
     */
    ArrayList<Set<String>> overlayList_citing;
    /**
     * Cited overlay sets, matched by index against citing ones; GraphML overlays add nothing here,
     * so this list can be shorter than the citing list.
     */
    ArrayList<Set<String>> overlayList_cited;
    /**
     * Colour of overlay i at index i, appended once per successful overlay load so it stays
     * aligned with overlayList_citing.
     */
    ArrayList<Color> overlayColorList;
    private JColorChooser jcc;
    /**
     * Named colours offered in the overlay prompt; their count (12) is also the overlay cap.
     */
    Map<String, Color> colors;
    /**
     * Cluster id string to colour, used for both VOS and Blondel ids; only ids "1" to "49" have
     * entries.
     */
    Map<String, Color> clusterColors;
    /**
     * Alpha used for link lines, in 0..1; it starts at 0.01 to match the slider's initial value of
     * 1.
     */
    private float lineAlpha;
    private JSlider lineAlphaSlider;
    /**
     * True draws filled circles and false draws outlines; only the VOS branch of the painter reads
     * it.
     */
    private boolean Fill;
    /**
     * Filled by addOverlayWOS, emptied by clearOverlays, and drawn by paintLinks.
     */
    private HashMap<String, Set<String>> citing_cited_links; //citing SO -> cited journals

    /**
     * Builds all state before display(), because display() makes the panel visible and triggers
     * painting that reads these fields.
     */
    public JournalsBaseMapV1() {
        this.setBackground(Color.white);
        coverage = new CoverageRate(0, 0, 0, 0, 0, 0);
        ready = true;
        done = false;
        min = new Point(0, 0);
        max = new Point(0, 0);
        // These year bounds start inverted, so any first observed year would replace them.
        minYear = 2000;
        maxYear = 1990;
        firstYear = 2100;
        lastYear = 1700;
        lineAlpha = 0.01f;
        Fill = true;
        labelThreshold = 2000;
        fontsize = 12;
        citing_cited_links = new HashMap<String, Set<String>>();
        overlayList_citing = new ArrayList<Set<String>>();
        overlayList_cited = new ArrayList<Set<String>>();
        overlayColorList = new ArrayList<Color>();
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
        clusterColors = new HashMap<String, Color>();
        clusterColors.put("1", Color.red);
        clusterColors.put("2", Color.green);
        clusterColors.put("3", Color.blue);
        clusterColors.put("4", Color.orange);
        clusterColors.put("5", Color.magenta);
        clusterColors.put("6", Color.cyan);
        clusterColors.put("7", new Color(0, 153, 255));
        clusterColors.put("8", new Color(204, 102, 0));
        clusterColors.put("9", new Color(138, 69, 0));
        // clusters 10..49 get a linear ramp of teal shades
        float a = 4.65f;
        float b = -32.5f;
        for (int i = 10; i < 50; i++) {
            int r = (int) (a * i + b);
            clusterColors.put(String.valueOf(i), new Color(0, r, r));
        }

        // A missing resource yields null, and parseBaseMap then returns an empty map, leaving that
        // half of the map blank.
        InputStream citingJournals = this.getClass().getResourceAsStream("/resources/jcr2011/citing.csv");
        boolean CSV = true;
        // The citing map uses the left-hand layout and is keyed by SO; the cited map on the next
        // call uses the right-hand layout and is keyed by J9.
        journals_citing = parseBaseMap(citingJournals, true, CSV, true);

        InputStream citedJournals = this.getClass().getResourceAsStream("/resources/jcr2011/cited.csv");
        journals_cited = parseBaseMap(citedJournals, false, CSV, false);

        display();
    }

    /**
     * Writes a tagged diagnostic to standard error; the integer is printed inside the prefix.
     */
    private void echo(int line_number, String text) {
        System.err.println("JournalsBaseMap(" + line_number + " 122): " + text);
    }

    /**
     * With Base true, it returns the bundled citing_all.txt resource as a File built from the URL
     * path and shows no dialog.
     */
    private File selectFile(boolean Base, String StartingDir) {
        new FileIO();
        if (Base) {
            String filename = "citing_all.txt";
            URL url = this.getClass().getResource("/resources/jcr2011/" + filename);
            File file = new File(url.getPath());
            return file;
        }

        File f = null;
        String home = System.getProperty("user.home");

        if (StartingDir != null) {
            home = StartingDir;
        }

        final javax.swing.JFileChooser jfc = new javax.swing.JFileChooser(home, new WindowsAltFileSystemView());
        jfc.setDialogTitle("Select a Directory of Data Files in WoS Format");
        jfc.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

        // Closing the chooser also yields CANCEL_OPTION, so it reports cancellation and returns
        // null; callers must check for null.
        int selection = jfc.showOpenDialog(null);
        if (selection == javax.swing.JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
        } else {
            f = jfc.getSelectedFile();
        }
        return f;
    }

    /**
     * The constructor itself opens the window, so creating the object is enough to start the
     * viewer.
     */
    public static void main(String[] args) {
        new JournalsBaseMapV1();
    }

    /**
     * Returns an empty map for a null stream, and a partial map if an IOException stops reading; a
     * short row or a non-numeric field throws, and the catch does not handle it.
     */
    private HashMap<String, Journal> parseBaseMap(InputStream journals_map_file, boolean citing, boolean CSV_Format, boolean TakeLeftHandSide) {
        HashMap<String, Journal> basemap = new HashMap<String, Journal>();
        if (journals_map_file == null) {
            echo(189, "Basemap source file not found. Place it in /resources/jcr2011 and try again.");
            return basemap;
        }

        String line;

        try {
            InputStreamReader fr = new InputStreamReader(journals_map_file);
            BufferedReader br = new BufferedReader(fr);
            while ((line = br.readLine()) != null) {
                // Uppercasing the whole line makes every key and title uppercase, so overlay
                // titles must be uppercase to match.
                line = line.toUpperCase();
                // Skips the header row, and also any data row whose id happens to start with "ID".
                if (line.startsWith("ID")) {
                    continue;
                }
                String[] cols = line.split(",");
                int x, y;
                if (CSV_Format) {
                    if (TakeLeftHandSide) {
                        // Columns 3 and 4 hold coordinates. With x=c2+1 scaled by width/5, c2
                        // values from -1 to 1 map to 0..2w/5. With y=(1-c3)*height/2, c3=1 maps to
                        // the top and c3=-1 to the bottom.
                        x = (int) (((Float.parseFloat(cols[2])) + 1) * width / 5);
                        y = (int) ((1 - Float.parseFloat(cols[3])) * height / 2);
                    } else {
                        // The +4 offset moves the cited map right: c2=-1 maps to 3w/5 and c2=1 to
                        // w.
                        x = (int) ((Float.parseFloat(cols[2]) + 4) * width / 5);
                        y = (int) ((1 - Float.parseFloat(cols[3])) * height / 2);
                    }
                    String J9 = cols[1];
                    String SO = cols[6];
                    Journal jrn = new Journal();
                    jrn.setId(cols[0]);
                    jrn.setTitle_J9(J9);
                    jrn.setX(x);
                    jrn.setY(y);
                    jrn.setWeight(Float.parseFloat(cols[4]));
                    jrn.setTitle_SO(SO);
                    // Column 12 is the Blondel cluster id and column 6 is the VOS id, so each row
                    // needs at least 12 columns.
                    jrn.setCluster_Blondel(cols[11]);
                    jrn.setCluster_VOS(cols[5]);
                    // A later row with the same key replaces an earlier one, so duplicate titles
                    // keep only the last row.
                    if (citing) {
                        basemap.put(SO, jrn);
                    } else {
                        basemap.put(J9, jrn);
                    }
                    continue;
                }
                // The non-CSV layout splits the width into quarters instead of fifths and always
                // keys by column 2, whatever the citing flag is.
                if (TakeLeftHandSide) {
                    x = (int) ((Float.parseFloat(cols[2]) + 1) * width / 4);
                    y = (int) ((1 - Float.parseFloat(cols[3])) * height / 2);
                } else {
                    x = (int) ((Float.parseFloat(cols[2]) + 3) * width / 4);
                    y = (int) ((1 - Float.parseFloat(cols[3])) * height / 2);
                }
                Journal jrn = new Journal();
                jrn.setId(cols[0]);
                jrn.setTitle_J9(cols[1].toUpperCase());
                jrn.setX(x);
                jrn.setY(y);
                jrn.setWeight(Float.parseFloat(cols[4]));
                jrn.setCluster_Blondel(cols[11]);
                jrn.setCluster_VOS(cols[5]);
                basemap.put(cols[1], jrn);
            }
            br.close();
            fr.close();
        } catch (IOException ex) {
            echo(182, ex.getMessage());
        }
        return basemap;
    }

    /**
     * Draws every journal in the map and returns the journals that need labels: those above
     * labelThreshold, plus those that matched an overlay.
     */
    public ArrayList<Journal> paintSingleBasemapWithOverlay(Graphics2D gg, HashMap<String, Journal> basemap, boolean citing, boolean Overlay, boolean ShowBlondel) {
        ArrayList<Journal> journals_to_show_labels = new ArrayList<Journal>();
        Iterator journals = basemap.keySet().iterator();
        int count = 0, matched = 0;
        gg.setFont(new Font("Calibri", Font.PLAIN, 4));
        while (journals.hasNext()) {
            boolean MATCH = false;
            String key = (String) journals.next();
            Journal journal = basemap.get(key);
            count++;
            int x = (int) journal.getX();
            int y = (int) journal.getY();
            // Radius grows with the log of weight: weight 0 gives (int)log10(10)+2=3, and weight
            // 990 gives log10(1000)+2=5.
            int radius = (int) Math.log10(journal.getWeight() + 10) + 2;
            Color overlayColor = Color.darkGray;
            // The Blondel mode writes the cluster id as text instead of a circle; paintComponent
            // always passes false.
            if (ShowBlondel) {
                String clusterID = journal.getCluster_Blondel();
                gg.setColor(clusterColors.get(clusterID));
                gg.drawString(clusterID, x, y);
            } else {
                String clusterID = journal.getCluster_VOS();
                overlayColor = clusterColors.get(clusterID);
                gg.setColor(overlayColor);
                if (Fill) {
                    // The circle is centred on (x,y) by offsetting by half the radius; integer
                    // halving shifts odd radii by one pixel.
                    gg.fillOval(x - radius / 2, y - radius / 2, radius, radius);
                } else {
                    gg.drawOval(x - radius / 2, y - radius / 2, radius, radius);
                }
            }

            try {
                if (Overlay) {
                    gg.setColor(Color.lightGray);
                    // Overlays are tried in the order they were added and the first match wins, so
                    // an earlier overlay takes priority over later ones.
                    for (int i = 0; i < overlayList_citing.size(); i++) {
                        float c = coverage.getSubtotal_cr_matched();
                        if (citing) {
                            Set<String> overlay_citing = overlayList_citing.get(i);
                            String title = journal.getTitle_SO();
                            if (overlay_citing.contains(title)) {
                                overlayColor = overlayColorList.get(i);
                                MATCH = true;
                                coverage.setSubtotal_articles_matched_j9(c + 1);
                                echo(286, matched++ + " matched.");
                                break;
                            }
                            coverage.setSubtotal_articles_mismatch_j9(c + 1);
                        } else {
                            // After a GraphML overlay, index i may be beyond overlayList_cited;
                            // get throws IndexOutOfBoundsException and the catch below ends the
                            // search for this journal.
                            Set<String> overlay_cited = overlayList_cited.get(i);
                            String title = journal.getTitle_J9();
                            // Set lookup is exact and case-sensitive against the uppercased J9
                            // title.
                            if (overlay_cited.contains(title)) {
                                overlayColor = overlayColorList.get(i);
                                MATCH = true;
                                coverage.setSubtotal_cr_matched(c + 1);
                                echo(286, matched++ + " matched.");
                                break;
                            }
                            coverage.setSubtotal_cr_missed(c + 1);
                        }
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
                gg.setColor(Color.gray);
            }

            // The ring is three times the circle's size and centred on the same point, so matched
            // journals stand out even with a cluster-coloured fill.
            if (MATCH) {
                gg.setColor(overlayColor);
                gg.drawOval(x - radius * 3 / 2, y - radius * 3 / 2, radius * 3, radius * 3);
            }


            if (journal.getWeight() > labelThreshold || MATCH) {
                journals_to_show_labels.add(journal);
            }
        }
        return journals_to_show_labels;
    }

    /**
     * Labels are drawn at 0.9 alpha, 3 pixels right of the circle centre, as dark text outlined in
     * white, using the J9 title for both citing and cited journals.
     */
    private void printLabels(Graphics2D gg, boolean Overlay, ArrayList<Journal> _journals_to_show_labels) {
        gg.setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, 0.9f));
        Font font = new Font("Calibri", Font.BOLD, fontsize);
        gg.setColor(Color.darkGray);
        Iterator<Journal> it = _journals_to_show_labels.iterator();
        while (it.hasNext()) {
            Journal v = it.next();
            TextFont.Outline(gg, font, v.getTitle_J9(), (int) v.getX() + 3, (int) v.getY(), 1, Color.darkGray, Color.white, 0.8f);
        }
        // Restores the same alpha paintComponent chose for the mode, so later drawing on this
        // Graphics keeps the overlay or plain look.
        if (Overlay) {
            gg.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.3f));

        } else {
            gg.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.7f));

        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D gg = (Graphics2D) g;
        gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        // Repeats every paint: the citing nodes, then the cited nodes, then the links, and last
        // the labels, so labels sit above lines and circles.
        if (ready) {
            ColorPair.makeColorPairArray(50);
            ArrayList<Journal> labels = new ArrayList<Journal>();
            ColorPair.makeColorPairArray(50);
            boolean Overlay = false;

            // Overlay mode depends only on citing overlays; a GraphML overlay turns it on as well.
            if (overlayList_citing.size() > 0) {
                Overlay = true;
            }
            // Nodes are drawn at 0.3 alpha when overlays exist, so the coloured rings stand out,
            // and at 0.7 otherwise.
            if (Overlay) {
                gg.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.3f));

            } else {
                gg.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.7f));

            }
            boolean ShowBlondel = false;
            ArrayList<Journal> citing_journals_to_label = paintSingleBasemapWithOverlay(gg, journals_citing, true, Overlay, ShowBlondel);

            ArrayList<Journal> cited_journals_to_label = paintSingleBasemapWithOverlay(gg, journals_cited, false, Overlay, ShowBlondel);
            paintLinks(gg);
            labels.addAll(citing_journals_to_label);
            labels.addAll(cited_journals_to_label);
            printLabels(gg, Overlay, labels);
        }
        echo(399, coverage.format());
    }

    private void paintOutline(Graphics2D g2, String s, int x, int y, Color outlineColor) {
        FontRenderContext frc = g2.getFontRenderContext();

        Font f = new Font("Helvetica", Font.BOLD, 12);
        TextLayout textTl = new TextLayout(s, f, frc);
        Shape outline = textTl.getOutline(AffineTransform.getTranslateInstance(x, y));
        g2.setColor(outlineColor);
        g2.draw(outline);

        g2.setColor(Color.darkGray);
        g2.fill(outline);
        //Throw the outline shape against the clip region
        g2.setClip(outline);

    }

    /**
     * Lower values label more journals; at the slider's maximum of 2000, only weights above 2000
     * are labelled.
     */
    private void changeValue(int v) {
        labelThreshold = v;
        repaint();
    }

    private void display() {
        final JFrame win = new JFrame("SolveNor: JCR 2011 Journal Overlay Map");
        Container c = win.getContentPane();
        c.setLayout(new BorderLayout());

        // The slider starts at labelThreshold, so the initial view and the slider agree.
        labelingSlider = new JSlider(JSlider.HORIZONTAL, 1, 2000, labelThreshold);
        labelingSlider.setMajorTickSpacing(25);
        labelingSlider.setPaintTicks(true);
        labelingSlider.setPaintLabels(false);
        labelingSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                changeValue(labelingSlider.getValue());
            }
        });

        // Slider values 0..100 are divided by 100, so 25 gives a link alpha of 0.25.
        lineAlphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 1);
        lineAlphaSlider.setMajorTickSpacing(25);
        lineAlphaSlider.setPaintTicks(true);
        lineAlphaSlider.setPaintLabels(false);
        lineAlphaSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                changeLineAlphaValue(lineAlphaSlider.getValue() / 100f);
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

                // "w" is the default answer; cancelling returns null and leaves state unchanged;
                // the letter is matched case-insensitively.
                String fmt = JOptionPane.showInputDialog(null, "What is the data format? "
                        + "g - graphml or w - wos", "w");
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
                // The repaint runs after the chooser flow finishes, so any overlay just added is
                // drawn at once.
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


        JPanel controlPanel = new JPanel();
        controlPanel.add(label);
        controlPanel.add(labelingSlider);
        controlPanel.add(fontSizeUp);
        controlPanel.add(fontSizeDown);
        controlPanel.add(overlayButton);
        controlPanel.add(clearOverlayButton);

        controlPanel.add(backgroundColorButton);
        JLabel alphaLabel = new JLabel("Transparency (Edges)");
        controlPanel.add(alphaLabel);
        controlPanel.add(lineAlphaSlider);
        controlPanel.add(fillButton);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(controlPanel, BorderLayout.NORTH);
        topPanel.add(getZoomBar(), BorderLayout.SOUTH);


        // The map panel takes the centre, the controls and zoom bar go above it, and the scroll
        // bars go on the right and bottom.
        c.add(this, BorderLayout.CENTER);
        c.add(topPanel, BorderLayout.NORTH);

        c.add(getVerticalBar(), BorderLayout.EAST);
        c.add(getHorizontalBar(), BorderLayout.SOUTH);


        // Closing disposes only this frame and does not call System.exit.
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setSize(new Dimension(width, height));
        win.setLocationRelativeTo(null);
        win.setVisible(true);

    }

    /**
     * The overlay count is capped at the number of named colours (12). The user picks a GraphML
     * file. Every line of the form <data key="label">X</data> contributes X, and only the citing
     * list grows.
     */
    private void addOverlayGML() {

        // The cap counts citing overlays, which grow for both GraphML and WoS loads.
        if (overlayList_citing.size() == colors.size()) {
            javax.swing.JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }
        FileReader fr = null;
        try {
            JFileChooser jfc = new JFileChooser(System.getProperty("user.home"), new WindowsAltFileSystemView());
            jfc.setDialogTitle("Select a GraphML File");
            if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = jfc.getSelectedFile();
            fr = new FileReader(file);
            String line;
            BufferedReader br = new BufferedReader(fr);
            Set<String> newOverlay = new HashSet<String>();

            while ((line = br.readLine()) != null) {
                line = line.trim();
                // The prefix is 18 characters long, so substring(18) keeps the text after it:
                // "<data key=\"label\">ABC</data>" yields "ABC". Only lines that start with the
                // tag after trimming count.
                if (line.startsWith("<data key=\"label\">")) {
                    line = line.substring(18);
                    line = line.replaceAll("</data>", "");
                    newOverlay.add(line);
                }
            }
            // The set is stored before the colour prompt, and a colour is always appended after
            // it, so the two lists stay the same length.
            overlayList_citing.add(newOverlay);
            String color = "black";
            // A cancelled dialog, or any name not in colors, falls back to blue.
            color = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\n"
                    + "red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta", "black");
            if (color != null && colors.containsKey(color.toLowerCase())) {
                overlayColorList.add(colors.get(color.toLowerCase()));
            } else {
                overlayColorList.add(Color.blue);
            }
        } catch (IOException ex) {
            Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // fr is still null when the chooser was cancelled or the file could not be opened, so
            // there is nothing to close.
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
     * Reads every WoS file in the chosen directory. J9 and SO titles go to the citing overlay, and
     * the journal part of each CR entry goes to the cited overlay. citing_cited_links is filled
     * per source title. A cancelled chooser gives null, and the method then returns.
     */
    private void addOverlayWOS() {

        if (overlayList_citing.size() == colors.size()) {
            javax.swing.JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
            return;
        }
        // This is the chooser's starting folder; selectFile uses it instead of the user's home
        // directory.
        String startingDir = "C:\\DREXEL\\DATA\\CiteSpace109\\data";
        FileReader fr = null;
        try {
            File dir = selectFile(false, startingDir);
            // A null directory covers a cancelled chooser; a non-directory covers any other
            // result.
            if (dir == null || !dir.isDirectory()) {
                echo(699, "invalid selection.");
                return;
            }
            File[] files = dir.listFiles(new InputFilenameFilter());
            Set<String> newOverlay_citing = new HashSet<String>();
            Set<String> newOverlay_cited = new HashSet<String>();

            String line;
            for (File file : files) {
                fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                // Per-record fields; only so and j9 are used later, and the BP handler resets all
                // of them.
                String au = "", py = "", so = "", j9 = "", vl = "", bp = "";
                Set<String> local_refs = new HashSet<String>();
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    // Field tags are matched after trimming, so a tag must be the first two
                    // characters followed by a space.
                    if (line.startsWith("AU ")) {
                        au = line.substring(3);
                        au = au.replaceAll(",", "");
                        continue;
                    }
                    if (line.startsWith("J9 ")) {
                        j9 = line.substring(3);
                        newOverlay_citing.add(j9);
                        continue;
                    }
                    if (line.startsWith("SO ")) {
                        so = line.substring(3);
                        newOverlay_citing.add(so);
                        continue;
                    }

                    if (line.startsWith("PY ")) {
                        py = line.substring(3);
                        continue;
                    }
                    if (line.startsWith("VL ")) {
                        vl = line.substring(3);
                        continue;
                    }
                    // The first reference sits on the CR line itself; getSOfromCR keeps the third
                    // comma field, so "SMITH J, 2001, J ABC, V1" gives "J ABC".
                    if (line.startsWith("CR ")) {
                        String cr = line.substring(3);
                        String _so = getSOfromCR(cr);
                        if (_so != null) {
                            local_refs.add(_so);
                        }
                        // the cited references run until the NR field
                        while ((line = br.readLine()) != null && !line.startsWith("NR ")) {
                            // Continuation lines are not trimmed, so substring(3) drops their
                            // three-character indent; the NR line ends the loop and is consumed
                            // without being processed.
                            cr = line.substring(3);
                            _so = getSOfromCR(cr);
                            if (_so != null) {
                                local_refs.add(_so);
                            }
                        }
                        continue;
                    }
                    // A BP line closes the record: the references gathered so far are credited to
                    // the current SO title, then the record fields are reset.
                    if (line.startsWith("BP ")) {
                        bp = line.substring(3);
                        if (local_refs.size() > 0) {
                            newOverlay_cited.addAll(local_refs);
                            if (citing_cited_links.containsKey(so)) {
                                // References already stored for the same SO are merged in, so
                                // repeated records of one journal accumulate links instead of
                                // replacing them.
                                local_refs.addAll(citing_cited_links.get(so));
                            }
                            // A copy is stored because local_refs is cleared on the next line and
                            // reused for the next record.
                            citing_cited_links.put(so, new HashSet<String>(local_refs));
                            local_refs.clear();
                        }
                        au = "";
                        py = "";
                        so = "";
                        j9 = "";
                        vl = "";
                        bp = "";
                        continue;
                    }
                }
            }

            // Copies are stored so that clearing the working sets below does not empty the
            // overlay.
            Set<String> set1 = new HashSet<String>();
            set1.addAll(newOverlay_citing);
            overlayList_citing.add(set1);
            Set<String> set2 = new HashSet<String>();
            set2.addAll(newOverlay_cited);
            overlayList_cited.add(set2);
            newOverlay_citing.clear();
            newOverlay_cited.clear();

            // This prompt has no default text; a cancelled dialog or an unknown name gives blue.
            String color = JOptionPane.showInputDialog(null, "Choose a color for the new overlay:\n"
                    + "red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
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
     * Empties the overlays, their colours and the links together, so the index alignment between
     * the lists starts over from zero.
     */
    private void clearOverlays() {
        overlayList_citing.clear();
        overlayList_cited.clear();
        overlayColorList.clear();
        citing_cited_links.clear();
    }

    /**
     * Each call opens a new chooser window; every change of selection is applied and repainted
     * immediately, with no OK step.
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
     * Returns the trimmed third comma-separated field, or null when the reference has fewer than
     * three fields.
     */
    private String getSOfromCR(String ref) {
        ref = ref.trim();
        String[] items = ref.split(",");
        if (items.length > 2) {
            return items[2].trim();
        } else {
            return null;
        }

    }

    private void toggleFill() {
        if (Fill) {
            Fill = false;
        } else {
            Fill = true;
        }
    }

    /**
     * The value takes effect at the next paintLinks call; callers trigger a repaint.
     */
    private void changeLineAlphaValue(float value) {
        lineAlpha = value;
    }

    /**
     * Draws one line per stored citing SO to cited J9 pair. Pairs whose source is not a key in
     * journals_citing, or whose target is not in journals_cited, are skipped, so only journals on
     * both maps are joined. The line colour is whatever the last paint call left set, and the
     * alpha is lineAlpha.
     */
    private void paintLinks(Graphics2D gg) {
        if (citing_cited_links == null) {
            return;
        }
        // Links use their own alpha, so at the default 0.01 the lines only show where many of them
        // overlap.
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, lineAlpha));
        Iterator links = citing_cited_links.keySet().iterator();
        while (links.hasNext()) {
            String _so = (String) links.next();
            if (!journals_citing.containsKey(_so)) {
                continue;
            }
            Journal source = journals_citing.get(_so);
            int x1 = (int) source.getX();
            int y1 = (int) source.getY();
            Set<String> j9s = citing_cited_links.get(_so);
            for (String j9 : j9s) {
                Journal target = journals_cited.get(j9);
                if (target == null) {
                    continue;
                }
                int x2 = (int) target.getX();
                int y2 = (int) target.getY();
                // Each line runs from a citing journal's position to a cited journal's position,
                // so with the CSV layouts it crosses from the left map to the right one.
                gg.drawLine(x1, y1, x2, y2);
            }
        }
    }
}
