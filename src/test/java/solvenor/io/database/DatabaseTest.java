package solvenor.io.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The embedded HSQLDB database under ~/.solvenor/database, as the visualization's "Load Cluster
 * Membership to DB" (ClusterInfo.loadClusterInfoToDB) uses it.
 */
class DatabaseTest {

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a failed statement opens a modal dialog
	void clusterMembershipIsLoadedAndReadBackAfterReopening(@TempDir File home) {
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			assertFalse(Database.Exists("wos"));
			Database db = new Database("wos");
			db.createTables();
			// rows as ClusterInfo.exportClusterInfoToDB joins them: cluster id, UT, size, project
			// a project title as long as the main window's usually are, longer than the column's declared 15
			String map = "Science Maps 2001-2002";
			db.insertCluster(new ArrayList<>(List.of("0','WOS:0001','2','" + map, "0','WOS:0002','2','" + map, "3','WOS:0003','1','" + map)), map);
			db.shutdown();

			assertTrue(Database.Exists("wos"));
			db = new Database("wos");
			String rows = db.validateToString("SELECT cid, uid, size FROM clusters WHERE project='" + map + "' ORDER BY uid");
			db.shutdown();
			assertEquals("0\tWOS:0001\t2\t\n0\tWOS:0002\t2\t\n3\tWOS:0003\t1\t\n", rows);
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}
}
