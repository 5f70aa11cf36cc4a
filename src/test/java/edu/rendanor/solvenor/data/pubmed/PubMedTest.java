package edu.rendanor.solvenor.data.pubmed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.PubMedServer;

public class PubMedTest {

	/** A PubmedArticle in the layout efetch returns. */
	public static String article(String pmid, String year, String title, String ta, String vol, String pages,
			String last, String initials, String major, String minor) {
		return "<PubmedArticle><MedlineCitation Status=\"MEDLINE\"><PMID Version=\"1\">" + pmid + "</PMID>"
				+ "<Article PubModel=\"Print\"><Journal><JournalIssue><Volume>" + vol + "</Volume><Issue>4</Issue>"
				+ "<PubDate><Year>" + year + "</Year><Month>Jul</Month></PubDate></JournalIssue>"
				+ "<Title>Journal of " + ta + "</Title><ISOAbbreviation>" + ta + "</ISOAbbreviation></Journal>"
				+ "<ArticleTitle>" + title + "</ArticleTitle><Pagination><MedlinePgn>" + pages + "</MedlinePgn></Pagination>"
				+ "<Abstract><AbstractText>About " + major + ".</AbstractText></Abstract>"
				+ "<AuthorList><Author><LastName>" + last + "</LastName><ForeName>Jo</ForeName><Initials>" + initials
				+ "</Initials></Author></AuthorList>"
				+ "<PublicationTypeList><PublicationType>Journal Article</PublicationType>"
				+ "<PublicationType>Review</PublicationType></PublicationTypeList></Article>"
				+ "<MedlineJournalInfo><MedlineTA>" + ta + "</MedlineTA></MedlineJournalInfo><MeshHeadingList>"
				+ "<MeshHeading><DescriptorName MajorTopicYN=\"Y\">" + major + "</DescriptorName></MeshHeading>"
				+ "<MeshHeading><DescriptorName MajorTopicYN=\"N\">" + minor + "</DescriptorName></MeshHeading>"
				+ "</MeshHeadingList></MedlineCitation></PubmedArticle>";
	}

	static Node node(String id, String key, String au, int py, String so, String vl, String pg) {
		Node n = new Node();
		n.setID(id);
		n.setKey(key);
		n.setLabel(key);
		n.setArticle(new Article(1, py, 3, key, au, "", so, vl, pg));
		return n;
	}

	@Test
	void touchUpFillsMeshTermsOfTheNodeFoundAndLeavesTheOtherAsItWas(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("records.xml"), "<PubmedArticleSet>"
				+ article("11520380", "2001", "Decision support in practice", "J Am Med Inform Assoc", "8", "123-130",
						"Smith", "J", "Decision Support Systems, Clinical", "Humans")
				+ article("11520999", "2002", "Another year", "J Am Med Inform Assoc", "8", "123-130",
						"Smith", "J", "Hypertension", "Adult")
				+ "</PubmedArticleSet>");
		PubMedServer server = new PubMedServer(dir.toFile());
		server.start(0);
		System.setProperty("solvenor.eutils.url", server.getBase());
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		try {
			ArrayList<Node> nodes = new ArrayList<Node>();
			Node found = node("0", "SMITH J, 2001, J AM MED INFORM ASSN, V8, P123", "SMITH J", 2001,
					"J AM MED INFORM ASSN", "V8", "P123-130");
			Node missing = node("1", "JONES K, 2001, J AM MED INFORM ASSN, V8, P200", "JONES K", 2001,
					"J AM MED INFORM ASSN", "V8", "P200");
			nodes.add(found);
			nodes.add(missing);
			System.setErr(new PrintStream(log, true));
			new PubMed(nodes).run();

			assertTrue(found.MeshMajor.contains("Decision Support Systems, Clinical"), found.MeshMajor.toString());
			assertTrue(found.MeshMinor.contains("Humans"), found.MeshMinor.toString());
			assertEquals("Decision support in practice", found.getArticle().getTI());
			assertNull(missing.MeshMajor);
			assertTrue(log.toString().contains("Found 1 matches of the 2 records."), log.toString());
		} finally {
			System.setErr(err);
			System.clearProperty("solvenor.eutils.url");
			server.stop();
		}
	}

	@Test
	void touchUpTakesARecordWithoutTitleAndCountsAQualifiedHeadingOnce(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("records.xml"), "<PubmedArticleSet>"
				+ article("11520380", "2001", "", "J Am Med Inform Assoc", "8", "123-130", "Smith", "J", "Hypertension",
						"Humans").replace("Hypertension</DescriptorName>",
								"Hypertension</DescriptorName><QualifierName MajorTopicYN=\"N\">drug therapy</QualifierName>")
				+ "</PubmedArticleSet>");
		PubMedServer server = new PubMedServer(dir.toFile());
		server.start(0);
		System.setProperty("solvenor.eutils.url", server.getBase());
		try {
			ArrayList<Node> nodes = new ArrayList<Node>();
			Node found = node("0", "SMITH J, 2001, J AM MED INFORM ASSN, V8, P123", "SMITH J", 2001,
					"J AM MED INFORM ASSN", "V8", "P123-130");
			nodes.add(found);
			new PubMed(nodes).run();

			assertEquals(Set.of("Hypertension/*drug therapy"), found.MeshMajor);
			assertEquals(Set.of("Humans"), found.MeshMinor);
		} finally {
			System.clearProperty("solvenor.eutils.url");
			server.stop();
		}
	}
}
