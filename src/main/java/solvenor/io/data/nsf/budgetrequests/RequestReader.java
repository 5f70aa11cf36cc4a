/*
 * Reads the text files in the "2004-2008" folder under a data directory and keeps those whose file
 * name carries the chosen division, or every file when the division is "all". Each line of 100 or
 * more characters becomes a WOSRec whose summary is that line. Its synthetic author and UT are
 * built from the year, the division and a running count. The constructor drives the whole run: it
 * calls parseFile for each file, and parseFile calls wrap for each line and then writes that
 * file's records with WOSWriter.
 */
package solvenor.io.data.nsf.budgetrequests;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.wos.WOSWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;


public class RequestReader {
	
	String dataHome;
	String division;
	public RequestReader(String datahome, String division) {
		dataHome = datahome;
		this.division = division;
		File dir = new File(dataHome + File.separator + "2004-2008");
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				parseFile(f);
			}
		}
	}

	public void parseFile(File f) {
		
		Vector<WOSRec> records = new Vector();
		
		String fname = f.getName();
		// File names are read as four year characters, then the division up to the first dot, so
		// "2005cise.txt" gives year "2005" and division "cise".
		String year = fname.substring(0, 4);
		String division = fname.substring(4, fname.indexOf("."));
		// The local division taken from the file name hides the field; the field is matched
		// against it here.
		if (this.division.equals(division) || this.division.equals("all")) {
			System.err.println("parsing " + fname + "...");
			try {
				FileReader fr = new FileReader(f);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				int cnt = 0;
				while ((line = br.readLine()) != null) {
					if (line.length() == 0) continue;
					else if (line.length() < 100) continue;
					WOSRec w = wrap(year, division, line, cnt);
					if (w != null) {
						records.add(w);
						// cnt grows only for kept lines, so the numbering skips blank and short
						// lines.
						cnt++;
					}
				}
				fr.close();
				br.close();
				// Each input file produces its own output file under SolveNorData, named
				// "download" + year + division + ".txt".
				WOSWriter.write(records, 
						new File(dataHome + File.separator + "SolveNorData" + File.separator + "download" + year + division + ".txt"));
			}
			catch(Exception e) {
				System.err.println(e.getMessage());
			}
		}
	}
	
	public WOSRec wrap(String year, String division, String line, int cnt) {
		WOSRec r = new WOSRec();
		r.setPDate(new PDate(year));
		r.setPY(year);
		
		Author a = new Author();
		a.setLastname(division.toUpperCase() + cnt);
		a.setInitials("NSF");
		r.setAuthor(a);
		
		r.setTitle("");
		r.setSummary(line);
		// With year "2005", division "cise" and cnt 3, the UT is "nsf:2005cise3" and the author
		// lastname is "CISE3".
		r.setUT("nsf:" + year + division + cnt);
		System.err.println("UT: " + r.getUT());
		return r;
	}

    public static void main(String[] args) {
    	String data = "C:\\Data\\Projects\\0 - Foresights\\NSF-FY Budget Requests";
    	String division = "cise";
        RequestReader reader = new RequestReader(data, division);
    }
}
