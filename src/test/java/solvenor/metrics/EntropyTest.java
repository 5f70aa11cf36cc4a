package solvenor.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntropyTest {

    @TempDir
    Path tmp;

    /** Second column of each data row of a CSV the run writes, keyed by the first. */
    private static Map<String, String> column(Path csv) throws Exception {
        Map<String, String> m = new TreeMap<>();
        List<String> lines = Files.readAllLines(csv);
        for (String l : lines.subList(1, lines.size())) {
            String[] c = l.split(",");
            m.put(c[0], c[1]);
        }
        return m;
    }

    @Test
    void entropyFilesOfASmallSeries() throws Exception {
        System.setProperty("user.home", tmp.toString());
        Files.createDirectories(tmp.resolve(".solvenor"));
        Path project = Files.createDirectories(tmp.resolve("project"));
        // terms of each year, "id@term,term,..." per record
        Files.writeString(project.resolve("download2001_unique_pos.txt"),
                "1@citation analysis,science map\n2@citation analysis,research front\n");
        Files.writeString(project.resolve("download2002_unique_pos.txt"),
                "3@citation analysis,science map\n4@research front,science map\n");

        Entropy e = new Entropy(project.toString(), false);
        e.start();
        SwingUtilities.invokeAndWait(e::showChart);

        // 2001: 2 x citation analysis, 1 x science map, 1 x research front = 1.5 bits;
        // 2002: 1, 2, 1 of the same three = 1.5 bits as well
        Map<String, String> h = column(project.resolve("term-entropy.csv"));
        // a term found in both years, once each, spreads over two equal halves: 1 bit
        assertEquals(1.0f, Float.parseFloat(h.get("research front")), 1e-6);
        assertEquals(0.9182958f, Float.parseFloat(h.get("citation analysis")), 1e-5);
        assertTrue(e.TermQualifiedByEntropy("science map"));
        assertEquals(List.of("TERM, Entropy, 2001,2002,Subtotal",
                "citation analysis,0.9182958,2,1,3.0"),
                Files.readAllLines(project.resolve("term-entropy.csv")).subList(0, 2));

        Map<String, String> kl = column(project.resolve("relative-term-entropy.csv"));
        assertEquals(3, kl.size());
        // (2/3, 1/3) against the years' 4 and 4 terms: 2/3 log2(4/3) + 1/3 log2(2/3)
        assertEquals(0.0817042f, Float.parseFloat(kl.get("citation analysis")), 1e-5);
        String gml = Files.readString(project.resolve("KL-net.gml"));
        assertEquals(2, gml.split("<node ", -1).length - 1);
        assertEquals(4, gml.split("<edge ", -1).length - 1);
        assertEquals(1, gml.split("<key id=\"year\"", -1).length - 1, gml);

        SwingUtilities.invokeAndWait(() -> {
            boolean chart = false;
            for (Window w : Window.getWindows()) {
                chart |= w.isShowing() && w instanceof javax.swing.JFrame && ((javax.swing.JFrame) w).getTitle().startsWith("Entropy: ");
                w.dispose();
            }
            assertTrue(chart);
        });
    }

    @Test
    void aProjectWithoutTaggedFilesIsNotReady() throws Exception {
        System.setProperty("user.home", tmp.toString());
        Files.createDirectories(tmp.resolve(".solvenor"));
        Entropy e = new Entropy(Files.createDirectories(tmp.resolve("project")).toString(), false);
        e.start();
        assertFalse(e.IsReady());
    }
}
