package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.graph.graphml.GMLEdge;
import edu.rendanor.solvenor.graph.graphml.GMLNode;
import edu.rendanor.solvenor.util.ColorFactory;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The GraphML map (GraphMLView's main) on a file it is given in its file dialog. */
class GraphMLViewTest {

    Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (!before.contains(w)) {
                    w.dispose();
                }
            }
        });
    }

    /** The map GraphMLView opens on a GraphML file of these nodes and edges, chosen in its file dialog. */
    static GraphMLView open(File gml, String... graph) throws Exception {
        Files.write(gml.toPath(), Arrays.asList(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">",
                "<key id=\"x\" for=\"node\" attr.name=\"x\" attr.type=\"float\"/>",
                "<graph edgedefault=\"undirected\">", String.join("\n", graph), "</graph>", "</graphml>"));
        Thread answer = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing()) {
                                approve(w, gml);
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        });
        answer.setDaemon(true);
        answer.start();
        try {
            return new GraphMLView();
        } finally {
            answer.interrupt();
        }
    }

    @Test
    void readsTheNodesAndEdgesOfAGraphMLFile(@TempDir Path tmp) throws Exception {
        GraphMLView view = open(tmp.resolve("two.graphml").toFile(),
                "<node id=\"n0\"><data key=\"x\">10.5</data><data key=\"y\">-20</data>"
                        + "<data key=\"freq\">12</data><data key=\"label\">SMITH J, 2001</data>"
                        + "<data key=\"author\">SMITH J</data><data key=\"year\">2001</data></node>",
                "<node id=\"n1\"><data key=\"x\">300</data><data key=\"y\">40</data>"
                        + "<data key=\"freq\">3</data><data key=\"year\">2004</data></node>",
                "<edge source=\"n0\" target=\"n1\"><data key=\"weight\">0.5</data>"
                        + "<data key=\"year\">2004</data></edge>");
        assertEquals(2, view.nodes.size());
        GMLNode n0 = view.nodes.get("n0");
        assertEquals(10.5f, n0.getX());
        assertEquals(-20f, n0.getY());
        assertEquals(12f, n0.getFreq());
        assertEquals("SMITH J", n0.getAuthor());
        assertEquals(2001, n0.getYear());
        assertEquals(1, view.edges.size());
        GMLEdge e = view.edges.get(0);
        assertEquals("n0", e.getSource());
        assertEquals("n1", e.getTarget());
        assertEquals(2004, e.getYear());
        // the bounding box takes in both nodes
        assertTrue(view.min.y <= -20 && view.max.x >= 300, view.min + " " + view.max);
        assertEquals(2001, view.firstYear);
        assertEquals(2004, view.lastYear);
    }

    @Test
    void aNodeFiftyYearsOlderThanTheNewestKeepsItsYearColourAndOverlay(@TempDir Path tmp) throws Exception {
        String node = "<node id=\"%s\"><data key=\"x\">%d</data><data key=\"y\">%d</data><data key=\"freq\">800</data>"
                + "<data key=\"label\">%s</data><data key=\"year\">%d</data></node>";
        GraphMLView view = open(tmp.resolve("old.graphml").toFile(),
                String.format(node, "n0", 0, 0, "GARFIELD E, 1955, SCIENCE, V122, P108", 1955),
                String.format(node, "n1", 300, 300, "SMALL H, 2006, SCIENTOMETRICS, V24, P265", 2006),
                String.format(node, "n2", 300, 400, "WHITE H, 2006, SCIENTOMETRICS, V9, P1", 2006),
                "<edge source=\"n1\" target=\"n2\"><data key=\"year\">2006</data></edge>");
        assertTrue(shows(view, ColorFactory.getColors(2006 - 1955 + 1)[2006 - 1955]));
        view.overlayList.add(Set.of("GARFIELD E, 1955, SCIENCE, V122, P108"));
        view.overlayColorList.add(Color.red);
        assertTrue(shows(view, Color.red));
    }

    /** Whether the painted map has a node of colour c (nodes are drawn at alpha 0.7 over the background). */
    static boolean shows(GraphMLView view, Color c) {
        BufferedImage map = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_RGB);
        view.paintComponent(map.createGraphics());
        BufferedImage node = new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = node.createGraphics();
        g.setColor(view.getBackground());
        g.fillRect(0, 0, 6, 6);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));
        g.setColor(c);
        g.fillOval(0, 0, 6, 6);
        for (int x = 0; x < view.width; x++) {
            for (int y = 0; y < view.height; y++) {
                if (map.getRGB(x, y) == node.getRGB(3, 3)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void approve(Container c, File f) {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser) {
                ((JFileChooser) k).setSelectedFile(f);
                ((JFileChooser) k).approveSelection();
                return;
            }
            if (k instanceof Container) {
                approve((Container) k, f);
            }
        }
    }
}
