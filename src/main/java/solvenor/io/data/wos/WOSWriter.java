/*
 * Writes each WOSRec in the vector to the given file as its toISIExportFormat text plus a newline,
 * then reports the output path on standard error.
 */
package solvenor.io.data.wos;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class WOSWriter {
	public static void write(Vector<WOSRec> records,File out){
		try{
			FileWriter fw=new FileWriter(out);
			BufferedWriter bw=new BufferedWriter(fw);
			for(WOSRec r:records){
				bw.write(r.toISIExportFormat()+"\n");
			}
			fw.flush();
			bw.flush();
			fw.close();
			bw.close();
			System.err.println("Output generated: "+out.getAbsolutePath());
		}
		catch(IOException e){
			// Errors are only printed here and the method returns normally, so a caller cannot
			// tell a failed write from a successful one.
			System.err.println("WOSWriter: "+e.getMessage());
		}
	}
}
