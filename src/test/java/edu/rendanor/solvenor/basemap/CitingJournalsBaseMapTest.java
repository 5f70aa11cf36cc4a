package edu.rendanor.solvenor.basemap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CitingJournalsBaseMapTest {

    @TempDir
    Path tmp;

    @BeforeEach
    void home() {
        System.setProperty("user.home", tmp.toString());
    }

    @AfterEach
    void close() throws Exception {
        Dialogs.disposeAll();
    }

    /** Adds an overlay through the window's button and counts the journals it rings in one paint. */
    private float overlayMatches(String format, Path input) throws Exception {
        AtomicReference<CitingJournalsBaseMap> map = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> map.set(new CitingJournalsBaseMap()));
        CitingJournalsBaseMap m = map.get();
        Dialogs.click(Dialogs.window("SolveNor: View a Base Map"), "Add an Overlay");
        Dialogs.answerInput(format);
        Dialogs.choose(input.toFile());
        Dialogs.answerInput("red");
        Dialogs.settle();

        BufferedImage img = new BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_ARGB);
        float[] matched = new float[1];
        SwingUtilities.invokeAndWait(() -> {
            m.coverage = new CoverageRate(0f, 0f, 0f, 0f, 0f, 0f);
            m.paintComponent(img.createGraphics());
            matched[0] = m.coverage.getSubtotal_cr_matched();
        });
        return matched[0];
    }

    @Test
    void wosOverlayRingsTheJournalsOfItsRecords() throws Exception {
        Path data = Files.createDirectories(tmp.resolve("data"));
        Files.writeString(data.resolve("download_1.txt"), JournalsBaseMapTest.WOS);
        assertEquals(2f, overlayMatches("w", data));
    }

    @Test
    void graphmlOverlayIsReadFromTheChosenFile() throws Exception {
        Path gml = tmp.resolve("journals.graphml");
        Files.writeString(gml, String.join("\n",
                "<graphml>",
                "<graph edgedefault=\"undirected\">",
                "<node id=\"1\">",
                "  <data key=\"label\">CELL</data>",
                "</node>",
                "<node id=\"2\">",
                "  <data key=\"label\">LANCET</data>",
                "</node>",
                "<node id=\"3\">",
                "  <data key=\"label\">NO SUCH JOURNAL</data>",
                "</node>",
                "</graph>",
                "</graphml>", ""));
        assertEquals(2f, overlayMatches("g", gml));
    }
}
