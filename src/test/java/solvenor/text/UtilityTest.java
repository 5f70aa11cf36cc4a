package solvenor.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilityTest {

	static String name(String line) {
		String[] f = line.trim().split(",");
		return f[f.length - 1];
	}

	@Test
	void termsRankByTfIdfOrByCondensation(@TempDir Path dir) throws Exception {
		// Four units (sentences): alpha in 2 units once each, gamma 3 times in one unit and once
		// in another; omega and zeta occur once and are left out (tf and df must be at least 2).
		Path text = dir.resolve("paper.txt");
		Files.writeString(text, "alpha omega. alpha zeta. gamma gamma gamma. gamma text\n");

		Utility u = new Utility(text.toString());
		u.init();
		ArrayList<String> byTfIdf = u.computeAllTerms();
		assertEquals(2, byTfIdf.size());
		// tf 4, idf ln(4/2): gamma first by tf*idf
		assertEquals("4,0.69,2.77,0.73,gamma", byTfIdf.get(0).trim());
		assertEquals("alpha", name(byTfIdf.get(1)));

		Utility c = new Utility(text.toString());
		c.setSortByCondensation(true);
		c.init();
		ArrayList<String> byCondensation = c.computeAllTerms();
		// alpha is spread over as many units as chance gives (1.14), gamma clumps (0.73)
		assertEquals("alpha", name(byCondensation.get(0)));
		assertEquals("gamma", name(byCondensation.get(1)));
	}

	@Test
	void idfFileFromAFolderOfWosFiles(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("download_1.txt"), String.join("\n",
				"PT J", "TI citation analysis of science", "AB mapping citation networks", "UT WOS:1", "ER",
				"PT J", "TI citation networks", "AB science mapping", "UT WOS:2", "ER", ""));
		Files.writeString(dir.resolve("download_2.txt"), String.join("\n",
				"PT J", "TI visual analytics", "AB interactive visual exploration", "UT WOS:3", "ER", ""));

		// as Text > IDF runs it on a folder
		Utility u = new Utility(dir.toString());
		u.init();
		u.printToFile(u.computeAllTerms());

		// three records; listed are the terms in two or more of them, used twice or more; the last
		// title word and the first abstract word stay apart ("science", "networks")
		List<String> rows = Files.readAllLines(dir.resolve("idf_3.csv"));
		assertEquals("tf,idf,tf*idf,clumping,term", rows.get(0));
		// citation: tf 3, idf ln(3/2), condensation 2 / (3 (1 - (2/3)^3))
		assertEquals("3,0.41,1.22,0.95,citation", rows.get(1));
		assertEquals(List.of("citation", "mapping", "networks", "science"),
				rows.subList(1, rows.size()).stream().map(UtilityTest::name).sorted().toList());
	}
}
