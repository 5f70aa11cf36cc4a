package solvenor.io.data.ads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import solvenor.io.database.Database;

/**
 * An ADS record stored in the database takes its year, month and day from the record's pubdate
 * ("Mar 2008": a missing day is the 15th, as bib.PDate reads it; a year alone: June 15).
 */
class ADSRecordDateTest {

	static Record record(String bibcode, String pubdate) {
		Record r = new Record();
		r.setBibcode(bibcode);
		r.getTitle().add("Quasar hosts");
		r.getAuthor().add("Adams, J. R.");
		r.setJournal("Astrophys J, v.600");
		r.setPubdate(pubdate);
		r.setAbstract("Hosts of quasars.");
		return r;
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a failed statement opens a modal dialog
	void pubdateGivesYearMonthAndDay(@TempDir File home) {
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			Database db = new Database("wos");
			db.createTables();
			db.insertADSRec(record("2008ApJ...600.1234A", "Mar 2008"), "ads");
			db.insertADSRec(record("2007ApJ...590..100B", "2007"), "ads");
			String rows = db.validateToString("SELECT uid, year, month, date, source FROM articles WHERE project='ads' ORDER BY uid");
			db.shutdown();
			assertEquals("ADS:2007ApJ...590..100B\t2007\t6\t15\tAstrophys J\t\n"
					+ "ADS:2008ApJ...600.1234A\t2008\t3\t15\tAstrophys J\t\n", rows);
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}
}
