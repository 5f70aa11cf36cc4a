package edu.rendanor.solvenor.basemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.viz.ClusterInfo;

class JournalsBaseMapTest {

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

    /** Two citing records in Web of Science format, with the journals they cite. */
    static final String WOS = String.join("\n",
            "FN Thomson Reuters Web of Science",
            "VR 1.0",
            "PT J",
            "AU Smith, J",
            "TI Mapping the citations of a field",
            "SO SCIENTOMETRICS",
            "LA English",
            "J9 SCIENTOMETRICS",
            "CR Garfield E, 1955, SCIENCE, V122, P108",
            "   Small H, 1973, J AM SOC INF SCI TEC, V24, P265",
            "   Price DJD, 1965, NATURE, V149, P510",
            "NR 3",
            "PY 2012",
            "VL 90",
            "BP 1",
            "UT WOS:000000000000001",
            "ER",
            "",
            "PT J",
            "AU Jones, K",
            "TI Indicators from physics",
            "SO JOURNAL OF INFORMETRICS",
            "LA English",
            "J9 J INFORMETR",
            "CR Albert R, 1999, PHYS REV LETT, V85, P5234",
            "   Barabasi AL, 1999, SCIENCE, V286, P509",
            "NR 2",
            "PY 2013",
            "VL 7",
            "BP 11",
            "UT WOS:000000000000002",
            "ER",
            "",
            "EF",
            "");

    @Test
    void wosOverlayLandsOnTheJournalsItNames() throws Exception {
        Path data = Files.createDirectories(tmp.resolve("data"));
        Files.writeString(data.resolve("download_1.txt"), WOS);

        AtomicReference<JournalsBaseMap> map = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> map.set(new JournalsBaseMap(false)));
        JournalsBaseMap m = map.get();

        Dialogs.click(Dialogs.window("SolveNor: 2011 JCR Journal Dual-Map Overlays"), "Add");
        Dialogs.answerInput("w");
        Dialogs.choose(data.toFile());
        Dialogs.answerInput("red");
        Dialogs.settle();
        assertEquals(1, m.listOfOverlays.size());

        assertEquals(List.of(Set.of("J INFORMETR", "SCIENTOMETRICS"),
                Set.of("J AM SOC INF SCI TEC", "NATURE", "PHYS REV LETT", "SCIENCE")), matched(m));
        // one arc per citing journal and journal it cites: 3 from SCIENTOMETRICS, 2 from J INFORMETR
        assertEquals(5, m.listOfOverlays.get(0).getArcs().size());
        // SCIENTOMETRICS' cited journals make two pairs between clusters and one within,
        // J INFORMETR's one pair between; a pair between clusters gives two segments
        assertEquals(6, m.listOfOverlays.get(0).getLineSegments().size());
    }

    @Test
    void arcsOfAnOverlayAddedWithoutCurvesBundleOnceCurvesAreOn() throws Exception {
        Path data = Files.createDirectories(tmp.resolve("data"));
        Files.writeString(data.resolve("download_1.txt"), WOS);
        AtomicReference<JournalsBaseMap> map = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> map.set(new JournalsBaseMap(false)));
        JournalsBaseMap m = map.get();
        java.awt.Window w = Dialogs.window("SolveNor: 2011 JCR Journal Dual-Map Overlays");

        Dialogs.click(w, "Curve"); // straight arcs
        Dialogs.click(w, "Add");
        Dialogs.answerInput("w");
        Dialogs.choose(data.toFile());
        Dialogs.answerInput("red");
        Dialogs.settle();
        matched(m);
        Dialogs.click(w, "Arc"); // curves through the cluster centroids again
        Dialogs.settle();
        matched(m);
        for (Arc arc : m.listOfOverlays.get(0).getArcs()) {
            assertTrue(arc.getSourceCentroidPoint() != null && arc.getTargetCentroidPoint() != null);
        }
    }

    /** The classes a paint rings on each side of the map: citing, then cited. */
    private static List<Set<String>> matched(JournalsBaseMap m) throws Exception {
        BufferedImage img = new BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Set<String> citing = new TreeSet<>(), cited = new TreeSet<>();
        SwingUtilities.invokeAndWait(() -> {
            m.paintSingleBasemapWithOverlay(g, m.citing_id2jrn, true, true).forEach(j -> citing.add(j.getTitle_J9()));
            m.paintSingleBasemapWithOverlay(g, m.cited_id2jrn, false, true).forEach(j -> cited.add(j.getTitle_J9()));
            m.paintComponent(g);
        });
        return List.of(citing, cited);
    }

    @Test
    void patentOverlayFromCometsLandsOnTheClassesOfTheOrganization() throws Exception {
        String host = System.getenv("SOLVENOR_MYSQL_HOST");
        assumeTrue(host != null && host.length() > 0, "no MariaDB server given in SOLVENOR_MYSQL_HOST");
        System.setProperty("solvenor.mysql.host", host);
        System.setProperty("solvenor.mysql.user", "solvenor");
        System.setProperty("solvenor.mysql.pass", "solvenor");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://" + host + "/comets", "solvenor", "solvenor");
                Statement s = c.createStatement()) {
            String[] clear = {"DELETE FROM patents WHERE patent_id LIKE '91000%'",
                "DELETE FROM patent_assignees WHERE patent_id LIKE '91000%'",
                "DELETE FROM patent_citations WHERE cite_from_patent_id LIKE '91000%'",
                "DELETE FROM patent_int_classes WHERE patent_id LIKE '91000%'"};
            for (String sql : clear) {
                s.executeUpdate(sql);
            }
            try {
                s.executeUpdate("INSERT INTO patents VALUES ('9100001', '2001-03-01'), ('9100002', '1995-05-05'), ('9100003', '1997-01-01')");
                s.executeUpdate("INSERT INTO patent_assignees VALUES ('9100001', 'GLOBEX BIOTECH INC', 'GLOBEX BIOTECH', '2001-03-01')");
                s.executeUpdate("INSERT INTO patent_citations VALUES ('9100001', '9100002', 2003, 1997), ('9100001', '9100003', 2003, 1999)");
                s.executeUpdate("INSERT INTO patent_int_classes VALUES ('9100001', 'A61K31/00', 1), ('9100001', 'C07D401/04', 2), "
                        + "('9100002', 'A61P9/00', 1), ('9100003', 'G01N33/50', 1)");

                AtomicReference<JournalsBaseMap> map = new AtomicReference<>();
                SwingUtilities.invokeAndWait(() -> map.set(new JournalsBaseMap(true)));
                JournalsBaseMap m = map.get();
                Dialogs.click(Dialogs.window("SolveNor: 2011 JCR Journal Dual-Map Overlays"), "Add");
                Dialogs.answerInput("p");
                Dialogs.answerInput("GLOBEX BIOTECH");
                Dialogs.answerInput("red");
                Dialogs.settle();

                // the organization's own classes on the citing side, those of the patents it cites
                // on the cited side, an arc from each of the first to each of the second
                assertEquals(List.of(Set.of("A61K", "C07D"), Set.of("A61P", "G01N")), matched(m));
                assertEquals(4, m.listOfOverlays.get(0).getArcs().size());
            } finally {
                for (String sql : clear) {
                    s.executeUpdate(sql);
                }
            }
        }
    }

    @Test
    void clustersOfTheBaseMapAreLabelledByTheirTitleWords() throws Exception {
        AtomicReference<JournalsBaseMap> map = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> map.set(new JournalsBaseMap(false)));
        JournalsBaseMap m = map.get();
        // seven clusters on each side, every one large enough to be labelled
        assertEquals(7, m.cluster_info_map_citing_blondel.size());
        ClusterInfo physics = m.cluster_info_map_citing_blondel.get(2);
        assertTrue(physics.getWordByLLR().startsWith("PHYSICAL "), physics.getWordByLLR());
        ClusterInfo medicine = m.cluster_info_map_cited_blondel.get(3);
        assertTrue(medicine.getWordByLLR().startsWith("MEDICINE ") || medicine.getWordByLLR().startsWith("MEDICAL "), medicine.getWordByLLR());
    }
}
