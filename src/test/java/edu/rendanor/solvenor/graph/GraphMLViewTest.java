package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.graph.graphml.GMLEdge;
import edu.rendanor.solvenor.graph.graphml.GMLNode;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The GraphML map (GraphMLView's main) on a two-node file it is given in its file dialog. */
class GraphMLViewTest {

    @Test
    void readsTheNodesAndEdgesOfAGraphMLFile(@TempDir Path tmp) throws Exception {
        File gml = tmp.resolve("two.graphml").toFile();
        Files.write(gml.toPath(), Arrays.asList(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">",
                "<key id=\"x\" for=\"node\" attr.name=\"x\" attr.type=\"float\"/>",
                "<graph edgedefault=\"undirected\">",
                "<node id=\"n0\"><data key=\"x\">10.5</data><data key=\"y\">-20</data>"
                        + "<data key=\"freq\">12</data><data key=\"label\">SMITH J, 2001</data>"
                        + "<data key=\"author\">SMITH J</data><data key=\"year\">2001</data></node>",
                "<node id=\"n1\"><data key=\"x\">300</data><data key=\"y\">40</data>"
                        + "<data key=\"freq\">3</data><data key=\"year\">2004</data></node>",
                "<edge source=\"n0\" target=\"n1\"><data key=\"weight\">0.5</data>"
                        + "<data key=\"year\">2004</data></edge>",
                "</graph>", "</graphml>"));
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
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
        GraphMLView view;
        try {
            view = new GraphMLView();
        } finally {
            answer.interrupt();
        }
        try {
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
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (!before.contains(w)) {
                        w.dispose();
                    }
                }
            });
        }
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
