package solvenor.io.data.graphml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.data.Dialogs;

/**
 * Test > CSV2GML turns association rules into a GraphML file, which GraphMLReader reads back.
 */
class GraphMLTest {

	@Test
	void rulesBecomeAGraphThatGraphMLReaderReads(@TempDir Path dir) throws Exception {
		Path rules = dir.resolve("rules.txt");
		Files.writeString(rules, "id\trule\tweight\n1\t\"a,b=>c\"\t0.5\n2\t\"c=>d\"\t0.25\n");
		try (Dialogs d = new Dialogs(rules.toString())) {
			new GraphML();
		}
		// "a,b=>c" at 0.5 gives a->c and b->c; node ids follow the names' order
		String gml = Files.readString(dir.resolve("rules.txt.gml"));
		assertTrue(gml.contains("<graph edgedefault=\"directed\">\n<node id = \"0\">\n  <data key=\"name\">a</data>\n"), gml);
		assertTrue(gml.contains("<edge source=\"1\" target=\"2\">\n  <data key=\"weight\">0.5</data>\n"), gml);
		assertTrue(gml.contains("<edge source=\"2\" target=\"3\">\n  <data key=\"weight\">0.25</data>\n"), gml);
		// node and edge years are declared under ids of their own
		assertEquals(1, gml.split("<key id=\"year\"", -1).length - 1, gml);

		// GraphMLReader reports what it read on stderr and writes test.xml in the working directory
		File testXml = new File("test.xml");
		boolean wasThere = testXml.exists();
		PrintStream err = System.err;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		System.setErr(new PrintStream(report, true, "UTF-8"));
		try {
			new GraphMLReader(dir.resolve("rules.txt.gml").toString());
		} finally {
			System.setErr(err);
			if (!wasThere) testXml.delete();
		}
		String r = report.toString("UTF-8");
		assertTrue(r.contains("#nodes 4\n#edges 3\n"), r);
		assertTrue(r.contains("node id\t3\nname\td\nyear\t2005\n"), r);
		assertTrue(r.contains("edge\t0\t2\nedge\t1\t2\nedge\t2\t3\n"), r);
	}
}
