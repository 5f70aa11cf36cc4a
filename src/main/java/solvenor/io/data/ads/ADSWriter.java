package solvenor.io.data.ads;

import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Writes converted records to disk in the same two-line ISI header format the WoS tab produces.
 */
public class ADSWriter {
	/*
	 * Writes the WoS records ws to the file targetDir in the ISI Export format.
	 * Returns 0 on success and 1 on an I/O error.
	 */
	public static int exportInISIExportFormat(File targetDir, ArrayList<WOSRec> ws) {
		try {
			FileWriter fw = new FileWriter(targetDir);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("FN ISI Export Format\n");
			bw.write("VR 1.0\n");
			// A null ws throws NullPointerException, which this catch does not handle.
			for(WOSRec w : ws) bw.write(w.toISIExportFormat() + "\n");
			bw.write("EF\n");

			bw.flush();
			fw.flush();
			
			bw.close();
			fw.close();
		} catch(IOException e) { System.err.println("ADSWriter: " + e.getMessage()); return 1; }
		
		return 0;
	}
	
	/**
	 * This only opens the named database. Nothing is exported.
	 */
	public void exportInISIExportFormat(File targetDir, String dbname) {
		System.err.println(new Date() + "\tInitializing database ...");
		new Database(dbname);
	}
}
