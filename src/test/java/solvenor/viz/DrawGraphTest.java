package solvenor.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import edu.rendanor.solvenor.basemap.Dialogs;

/** The database panel's Draw Graph: the link files of each year in LLR + project merged into one graph. */
class DrawGraphTest {

	@Test
	void aLabelLinkedInTwoYearsIsOneNode() throws Exception {
		String project = "drawgraphtest";
		Path dir = Path.of("LLR" + project);
		Files.createDirectories(dir);
		Files.writeString(dir.resolve("2001.txt"), "citation analysis\tscience map\t2\n");
		Files.writeString(dir.resolve("2002.txt"), "citation analysis\tresearch front\t1\n");
		try {
			DrawGraph g = new DrawGraph(project);
			String xml = Files.readString(Path.of(project + ".xml"));
			assertEquals(3, xml.split("<node ", -1).length - 1, xml);
			assertEquals(3, g.graph.getNodeCount());
			assertEquals(2, g.graph.getEdgeCount());
		} finally {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
			Files.deleteIfExists(Path.of(project + ".xml"));
			Dialogs.disposeAll();
		}
	}
}
