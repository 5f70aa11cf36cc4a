package solvenor.analytics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.basemap.Dialogs;
import prefuse.data.Node;
import prefuse.data.Tree;

class Text2BeliefTest {

    @TempDir
    Path home;

    @BeforeEach
    void installModel() throws Exception {
        System.setProperty("user.home", home.toString());
        // the served tagger model where the program reads it (README step)
        Path model = home.resolve(".solvenor/resources/wsj3t0-18-left3words/train-wsj-0-18.holder");
        Files.createDirectories(model.getParent());
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream("edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger")) {
            Files.copy(in, model);
        }
    }

    @AfterEach
    void close() throws Exception {
        Dialogs.disposeAll();
    }

    /** One record in Web of Science format: title and abstract. */
    static String record(String ut, String ti, String ab) {
        return String.join("\n", "PT J", "TI " + ti, "AB " + ab, "C1 Drexel Univ, Philadelphia, PA 19104 USA",
                "RP Smith, J", "UT " + ut, "ER", "");
    }

    /** Every node of a tree by name, "name/source" of its parent. */
    static Map<String, String> nodes(Tree t) {
        Map<String, String> m = new HashMap<>();
        for (Iterator<?> it = t.nodes(); it.hasNext(); ) {
            Node n = (Node) it.next();
            Node p = n.getParent();
            m.put(n.getString("name"), (p == null ? "" : p.getString("name")) + "/" + n.getString("source"));
        }
        return m;
    }

    @Test
    void beliefTreesFromAShortText() throws Exception {
        Path data = Files.createDirectories(home.resolve("data"));
        Path first = data.resolve("download_1.txt");
        Files.writeString(first, record("WOS:1", "Mapping science",
                "Citation analysis reveals the structure of science. The new method identifies hidden patterns of citation networks."));

        // as Text2Belief.main runs it on a Web of Science file
        Text2Belief t2b = new Text2Belief(Text2Belief.WOS, "p");
        t2b.extractWOSFile(first.toFile());
        t2b.display(true);
        t2b.buildConceptTree(true);

        // subject -> verb -> object
        Map<String, String> predicates = nodes(t2b.getPredicateTreeBuilder().getTree());
        assertEquals("Predicates/p", predicates.get("citation analysis"));
        assertEquals("citation analysis/p", predicates.get("reveals"));
        assertEquals("reveals/p", predicates.get("structure of science"));
        assertEquals("identifies/p", predicates.get("hidden patterns of citation networks"));
        // noun phrases: "X of Y" hangs X under Y, an adjective under its noun
        Map<String, String> concepts = nodes(t2b.getConceptTreeBuilder().getTree());
        assertEquals("science/p", concepts.get("structure"));
        assertEquals("method/p", concepts.get("new"));
        assertEquals("Concepts/p", concepts.get("citation analysis"));
        assertTrue(Files.exists(home.resolve(".solvenor/concepts.xml")));
        assertTrue(Files.exists(home.resolve(".solvenor/predicates.xml")));

        // "Add New Source" in the concept tree window merges a second source into the tree
        Path second = Files.createDirectories(home.resolve("more")).resolve("download_2.txt");
        Files.writeString(second, record("WOS:2", "Science maps",
                "Science maps show the structure of science. Visual analytics supports interactive exploration."));
        Dialogs.click(Dialogs.window("TextHopper:  N=" + t2b.getConceptTreeBuilder().getTree().getNodeCount()), "Add New Source");
        Dialogs.choose(second.toFile());
        Dialogs.settle();
        Dialogs.window("TextHopper:  N=" + t2b.getConceptTreeBuilder().getTree().getNodeCount());
        concepts = nodes(t2b.getConceptTreeBuilder().getTree());
        assertEquals("science/z", concepts.get("structure"));
        assertEquals("Concepts/s", concepts.get("exploration"));
        assertEquals("Concepts/p", concepts.get("citation analysis"));
    }

    @Test
    void conceptChildTermsSplitAtWholeWords() throws Exception {
        Path first = Files.createDirectories(home.resolve("data")).resolve("download_1.txt");
        Files.writeString(first, record("WOS:1", "Mapping science",
                "We compare the profile of standards and methods across fields."));
        Text2Belief t2b = new Text2Belief(Text2Belief.WOS, "p");
        t2b.extractWOSFile(first.toFile());
        t2b.buildConceptTree(true);
        Map<String, String> concepts = nodes(t2b.getConceptTreeBuilder().getTree());
        // "X of Y and Z" hangs X, Y and Z under "Y and Z"; "of" and "and" split at whole words only
        Set<String> children = new TreeSet<>();
        concepts.forEach((name, parent) -> {
            if (parent.equals("standards and methods/p")) children.add(name.trim());
        });
        assertEquals(Set.of("profile", "standards", "methods"), children);
    }
}
