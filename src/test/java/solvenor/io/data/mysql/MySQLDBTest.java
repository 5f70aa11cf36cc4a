package solvenor.io.data.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The patent database "comets" in the schema of src/main/resources/sql/comets.sql, on the MariaDB
 * server that .ci/run starts (SOLVENOR_MYSQL_HOST); skipped where no such server is given.
 */
class MySQLDBTest {

	static Connection c;

	@BeforeAll
	static void fill() throws Exception {
		String host = System.getenv("SOLVENOR_MYSQL_HOST");
		assumeTrue(host != null && host.length() > 0, "no MariaDB server given in SOLVENOR_MYSQL_HOST");
		System.setProperty("solvenor.mysql.host", host);
		System.setProperty("solvenor.mysql.user", "solvenor");
		System.setProperty("solvenor.mysql.pass", "solvenor");
		c = DriverManager.getConnection("jdbc:mysql://" + host + "/comets", "solvenor", "solvenor");
		clear();
		Statement s = c.createStatement();
		s.executeUpdate("INSERT INTO patents VALUES ('9000001', '1992-06-30'), ('9000002', '1988-01-15')");
		s.executeUpdate("INSERT INTO patent_assignees VALUES ('9000001', 'ACME PHARMA INC', 'ACME PHARMA', '1992-06-30')");
		s.executeUpdate("INSERT INTO patent_citations VALUES ('9000001', '9000002', 1994, 1990), ('9000001', '9000003', 1994, 1991)");
		s.executeUpdate("INSERT INTO patent_int_classes VALUES ('9000001', 'A61K31/00', 1), ('9000001', 'C07D401/04', 2), "
				+ "('9000002', 'A61P9/00', 1), ('9000003', 'A61K9/20', 1)");
		s.close();
	}

	@AfterAll
	static void clear() throws Exception {
		if (c == null)
			return;
		Statement s = c.createStatement();
		for (String table : new String[] { "patents", "patent_assignees", "patent_citations", "patent_int_classes" })
			s.executeUpdate("DELETE FROM " + table + " WHERE " + (table.equals("patent_citations") ? "cite_from_patent_id" : "patent_id")
					+ " LIKE '90000%'");
		s.close();
	}

	@Test
	void citedPatentYearComesFromTheApplicationDate() {
		MySQLDB db = new MySQLDB("comets");
		assertTrue(db.IsReady());
		assertEquals("1992", db.findYear("9000001"));
		assertNull(db.findYear("9000009"));
		db.close();
	}

	@Test
	void patentOverlayReadsCitingAndCitedClassesOfAnOrganization() {
		MySQLDB db = new MySQLDB("comets");
		Map<String, Patent> citing = db.getCitingPatents("ACME PHARMA", 1000, 3);
		Map<String, Map<String, Patent>> cited = db.getCitedPatents("ACME", 1000, 3);
		db.close();

		assertEquals("[A61, C07]", new java.util.TreeSet<>(citing.get("9000001").getIpcs()).toString());
		assertEquals("1992", citing.get("9000001").getFiling_year());
		Map<String, Patent> refs = cited.get("9000001");
		assertEquals(2, refs.size());
		assertEquals("[A61]", refs.get("9000002").getIpcs().toString());
		assertEquals("1990", refs.get("9000002").getFiling_year());
	}
}
