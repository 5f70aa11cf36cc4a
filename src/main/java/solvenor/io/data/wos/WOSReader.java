/*
 * Reads bibliographic export files into lists of WOSRec objects, either from every file a
 * directory holds or from one given file. A constructor fixes the directory and the format flag,
 * and selects the input files once through InputFilenameFilter; getRecords then walks each file.
 * In the tagged format, the lines from a PT line to an ER line are gathered into one buffer, with
 * indented continuation lines joined to their field, and parseRecord splits that buffer on
 * newlines and maps each two-letter tag to a setter. In the tab-delimited format, a header row
 * maps column names to indexes for every following row.
 */
package solvenor.io.data.wos;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.database.Database;

import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WOSReader{
	File dir;
	File[] files;
	/**
	 * Set at construction; true selects getTabDelimitedRecords over tagged parsing, and ';' over a
	 * tab as the author separator.
	 */
	boolean TabDelimited;
	/**
	 * Count of ER-terminated records parsed by the tagged reader since the last call to the
	 * no-argument getRecords; the tab-delimited path does not add to it.
	 */
	int recordsIn;
	
	public WOSReader(){
		TabDelimited = false;
		// Without a path, the user's home directory is scanned.
		dir = new File(System.getProperty("user.home"));
		selectInputFiles();
	}
	
	public WOSReader(String dirPath){
		TabDelimited = false;
		dir = new File(dirPath);
		selectInputFiles();
	}
	
	public WOSReader(boolean IsTabDelimited){
		TabDelimited = IsTabDelimited;
		dir = new File(System.getProperty("user.home"));
		selectInputFiles();
	}
	
	public WOSReader(String dirPath, boolean IsTabDelimited){
		TabDelimited = IsTabDelimited;
		dir = new File(dirPath);
		selectInputFiles();
	}
	
	/**
	 * Runs once per constructor, so the file list is not refreshed later; files stays null when
	 * the path does not exist, and getRecords then yields an empty list.
	 */
	private void selectInputFiles(){
		if(dir.exists())
			files = dir.listFiles(new InputFilenameFilter());
		else
			files = null;
	}
	
	public File[] getInputFiles(){
		return files;
	}
	
	/**
	 * Resets recordsIn, then concatenates the records of every selected file in the order
	 * listFiles returned them; a file whose reader returns null adds nothing.
	 */
	public ArrayList<WOSRec> getRecords(){
		recordsIn = 0;
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		if(files == null)
			return records;
		for(File f : files){
			ArrayList<WOSRec> rs = getRecords(f);
			if(rs != null)
				records.addAll(rs);
		}
		return records;
	}
	
	/**
	 * A line starting with 'PT ' opens a record. An unindented line starts a new field on its own
	 * buffer line, while a line indented by three spaces is appended to the current field without
	 * its indent. Each piece is followed by a marker: a tab under AU, AF, C1 and CR so their
	 * entries stay separable, a space elsewhere. I/O errors end reading and return what was parsed
	 * so far.
	 */
	public ArrayList<WOSRec> getRecords(File f){
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		if(TabDelimited)
			return getTabDelimitedRecords(f);
		
		try{
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			String marker = " ";
			StringBuffer buf = null;
			boolean recOn = false;
			WOSRec rec = null;
			while((line = br.readLine())!=null){
				if ( line.startsWith("PT ") ) {
			        recOn = true;
			        rec = new WOSRec();
			        buf = new StringBuffer();
			        marker = " ";
			        continue;
				} 
				else if(line.startsWith("AU ") ||
						line.startsWith("AF ") ||
						line.startsWith("C1 ") ||
						line.startsWith("CR "))
					marker = "\t";
				else if(!line.startsWith("   "))
					marker = " ";
				
				// Example: 'AU Smith, J' then '   Doe, A' gives buffer text '\nAU Smith, J\tDoe,
				// A\t'. Lines outside a record are dropped because recOn is false.
				if(recOn && line.startsWith("   "))
					buf.append(line.substring( 3 ) + marker);
				else if(recOn && !line.startsWith("   ")){
					buf.append("\n" + line + marker);
					// A bare 'ER' line closes the record; it is already in the buffer, and
					// parseRecord ignores it as an unknown tag.
					if ( line.startsWith("ER") ) {
						recordsIn++;
						rec = parseRecord(buf.toString());
			            records.add(rec);
			            buf = null;
				        recOn = false;
				        rec = null;
				      }
				}
			}
			br.close();
			
		}catch(IOException e){
		}
		return records;
	}
	
	public int getRecordsIn(){
		return recordsIn;
	}
	
	/**
	 * Each buffer line is trimmed and matched on its two-letter tag; unlisted tags and the skipped
	 * ones are ignored, and a tag repeated in one record overwrites the earlier value.
	 */
	private WOSRec parseRecord(String s){
		WOSRec rec = new WOSRec();
		String[] fields = s.split("\n");
		
		ArrayList<Author> au = null;
		ArrayList<Author> af = null;
		
		for(String field : fields){
			field = field.trim();
			if(field.startsWith("EM ") || 
					field.length() == 0)
				continue;
			if(field.startsWith("LA ") ||
					field.startsWith("Z9 ") ||
					field.startsWith("PU ") ||
					field.startsWith("PI ") ||
					field.startsWith("PA ") ||
					field.startsWith("RP ")){
				//skip parsing these elements
			} else if(field.startsWith("AU ")){
				au = parseAuthors(field.substring(3).trim());
			} else if(field.startsWith("AF ")){
				af = parseAuthors(field.substring(3).trim());
				rec.setAuthors(af);
			} else if(field.startsWith("TI ")){
				// Full names from AF win; AU names are used only if no AF field has appeared by
				// the time TI is reached, and only when a TI field exists.
				if(af == null)
					rec.setAuthors(au);
				rec.setTitle(field.substring(3).trim());
			} else if(field.startsWith("SO ")){
				rec.setSource(field.substring(3).trim());
			} else if(field.startsWith("DT ")){
				rec.setType(field.substring(3).trim());
			} else if(field.startsWith("DE ")){
				rec.setKeywordDE(field.substring(3).trim());
			} else if(field.startsWith("ID ")){
				// ID keywords are lowercased; DE keywords keep their case.
				rec.setKeywordID(field.substring(3).trim().toLowerCase());
			} else if(field.startsWith("AB ")){
				rec.setSummary(field.substring(3).trim());
			} else if(field.startsWith("C1 ")){
				String c1 = field.substring(3).trim();
				// The same C1 text feeds both the organization data and the raw C1 value.
				rec.setOrgs(c1);
				rec.setC1(c1);
			} else if(field.startsWith("CR ")){
				rec.setCitedRefs(field.substring(3).trim());				
			} else if(field.startsWith("NR ")){
				rec.setNR(field.substring(3).trim());				
			} else if(field.startsWith("TC ")){
				rec.setTC(field.substring(3).trim());				
			} else if(field.startsWith("J9 ")){
				rec.setJ9(field.substring(3).trim());				
			} else if(field.startsWith("PD ")){
				// PD holds a month, or a month and day split on whitespace, e.g. 'JAN 15' sets
				// month JAN and date 15; any other count is reported to stderr and sets neither.
				String[] m = field.substring(3).trim().split("\\s+");
				int size = m.length;
				// Reusing any PDate already set lets PD and PY merge into one date in whichever
				// order they appear.
				PDate d = rec.getPDate();
				if(d == null) d = new PDate();
				switch(size){
				case 1		: d.setMonth(m[0]); break;
				case 2		: d.setMonth(m[0]);
							  d.setDate(m[1]);
							  break;
				default		: System.err.println("WOSReader(254): "+field);
				}
				rec.setPDate(d);
			} else if(field.startsWith("PY ")){
				PDate d = rec.getPDate();
				if(d == null)d = new PDate();
				String py = field.substring(3).trim();
				rec.setPY(py);
				d.setYear(field.substring(3).trim());
				rec.setPDate(d);
			} else if(field.startsWith("VL ")){
				rec.setVL(field.substring(3).trim());				
			} else if(field.startsWith("IS ")){
				rec.setIS(field.substring(3).trim());				
			} else if(field.startsWith("BP ")){
				rec.setBP(field.substring(3).trim());
			} else if(field.startsWith("EP ")){
				rec.setEP(field.substring(3).trim());				
			} else if(field.startsWith("PG ")){
				rec.setPG(field.substring(3).trim());				
			} else if(field.startsWith("DI ")){
				rec.setDI(field.substring(3).trim());				
			} else if(field.startsWith("SC ")){
				rec.setSC(field.substring(3).trim());				
			} else if(field.startsWith("GA ")){
				rec.setGA(field.substring(3).trim());				
			} else if(field.startsWith("UT ")){
				rec.setUT(field.substring(3).trim());				
			}
		}

		// PG is always rebuilt from begin and end pages, so a PG field read above is replaced;
		// e.g. BP 101 and EP 110 give '101-110'.
		rec.setPG(rec.getBP()+"-"+rec.getEP());
		
		return rec;
	}
	
	/**
	 * Splits on a tab for tagged input, where getRecords put tabs between entries, or on ';' for
	 * tab-delimited rows; blank entries are skipped, and positions count from 0 over kept names
	 * only.
	 */
	private ArrayList<Author> parseAuthors(String s){
		ArrayList<Author> authors = new ArrayList<Author>();
		if(s.startsWith("Vandermeer")) s = s.toUpperCase();
		String delimiter = "	";
		if(TabDelimited) delimiter = ";";
		String[] names = s.split(delimiter);
		Author a = null;
		int pos = 0;
		for(String n : names){
			n = n.trim();
			if(n.length() > 0){
				a = new Author(n);
				a.setPosition(pos++);
				authors.add(a);
			}
		}
		
		return authors;
	}
	
	/**
	 * Logs a timestamp, opens the database named 'wos' and passes validate a label and a query
	 * selecting phrases rows whose uid begins with 'arXiv'.
	 */
	public static void getNounPhrases(String project){
		String dbname = "wos";
		System.err.println(new Date() +
				"\tInitializing database ...");
		Database db = new Database(dbname);
		db.validate("noun phrases",
				"SELECT * FROM phrases where uid like 'arXiv%'");
		
	}
	
	/**
	 * Reads a tab-separated file as ISO-8859-1. Columns are found by header name, so their order
	 * is free, but every tag looked up below must be present. Returns null when the file is empty
	 * or the first line neither starts with PT nor has PT at characters 3 and 4.
	 */
	public ArrayList<WOSRec> getTabDelimitedRecords(File f){
		ArrayList<WOSRec> rs = new ArrayList<WOSRec>();
		Map<String, Integer> indexer = new HashMap<String, Integer>();
		String line = null;
		try{
			FileInputStream fr = new FileInputStream(f);
	        String encoding = "iso-8859-1";
	        InputStreamReader is = new InputStreamReader(fr, encoding);
			BufferedReader br = new BufferedReader(is);
			WOSRec rec = null;
			String[] header = null;
			String[] row = null;
			/*
			 * The first line must be a header starting with PT; otherwise return null
			 */
			if((line = br.readLine())==null ||
					(!line.startsWith("PT") && !line.substring(3,5).equals("PT")))
					return null;
			
			header = line.trim().split("\\t");
			int N = header.length;
			// PT is fixed to column 0 rather than keyed by header[0], so whatever precedes PT in
			// the first header cell does not matter.
			indexer.put("PT", new Integer(0));
			for(int i = 1; i < N; i++)
				indexer.put(header[i], i);
			
			while((line = br.readLine())!=null){
				// The limit -1 keeps trailing empty columns, so a row ending in empty fields still
				// has an entry at every header index.
				row = line.split("\\t", -1);
				
				rec = new WOSRec();
				
				rec.setPT(row[indexer.get("PT").intValue()]);
				rec.setAuthors(parseAuthors(row[indexer.get("AU").intValue()]));
				rec.setTitle(row[indexer.get("TI").intValue()]);
				rec.setSource(row[indexer.get("SO").intValue()]);
				rec.setKeywordDE(row[indexer.get("DE").intValue()]);
				rec.setKeywordID(row[indexer.get("ID").intValue()]);
				rec.setSummary(row[indexer.get("AB").intValue()]);
				rec.setC1(row[indexer.get("C1").intValue()]);
				rec.setRP(row[indexer.get("RP").intValue()]);
				rec.setEM(row[indexer.get("EM").intValue()]);
				// Cited references come separated by ';' here; turning them into tabs matches what
				// the tagged reader stores.
				rec.setCitedRefs(row[indexer.get("CR").intValue()].replaceAll(";", "	"));
				rec.setNR(row[indexer.get("NR").intValue()]);
				rec.setTC(row[indexer.get("TC").intValue()]);
				rec.setPU(row[indexer.get("PU").intValue()]);
				rec.setPI(row[indexer.get("PI").intValue()]);
				rec.setPA(row[indexer.get("PA").intValue()]);
				rec.setSN(row[indexer.get("SN").intValue()]);
				rec.setJ9(row[indexer.get("J9").intValue()]);
				rec.setJI(row[indexer.get("JI").intValue()]);
				rec.setPY(row[indexer.get("PY").intValue()]);
				
				PDate d = new PDate();
				d.setYear(row[indexer.get("PY").intValue()]);
				String date = row[indexer.get("PD").intValue()];
				// '15-JAN' splits into date 15 and month JAN; a value without an inner dash is
				// taken as a month; an empty value sets both to empty strings. Because indexOf
				// must exceed 0, '-JAN' becomes month '-JAN'.
				if(date.indexOf('-') > 0){
					String[] ddmm = date.split("-");
					d.setDate(ddmm[0]);
					d.setMonth(ddmm[1]);
				} else if(date.length() > 0){
					d.setMonth(date);
				} else {
					d.setDate("");
					d.setMonth("");
				}
				rec.setPDate(d);
				
				rec.setVL(row[indexer.get("VL").intValue()]);
				rec.setIS(row[indexer.get("IS").intValue()]);
				rec.setBP(row[indexer.get("BP").intValue()]);
				rec.setEP(row[indexer.get("EP").intValue()]);
				rec.setPG(row[indexer.get("PG").intValue()]);				
				
				rec.setSC(row[indexer.get("SC").intValue()]);
				rec.setGA(row[indexer.get("GA").intValue()]);
				rec.setUT(row[indexer.get("UT").intValue()]);
				
				rs.add(rec);
			}
			br.close();
			is.close();
			fr.close();
			
		}
		catch(IOException e){
			System.err.println("WOSReader(449): "+e.getMessage());
		}
		return rs;
	}
	
	/**
	 * The second assignments override the first, so a single file is parsed as tagged input
	 * through getRecords(File) and the records are discarded.
	 */
	public static void main(String[] args){
		String dir = "C:\\+RESEARCH\\PROJECTS\\1 - NSF SEIII - SDSS\\DATA\\WOS Tab Delimited 05-16-07";
		boolean tab = true;
		dir = "C:\\DREXEL\\DATA\\ExpertOpinion\\regenerative medicine\\Expansion35963A_R\\download2011_1617x5unique.txt";
		tab = false;
		WOSReader wr = new WOSReader(dir, tab);
		wr.getRecords(new File(dir));
	}
}
