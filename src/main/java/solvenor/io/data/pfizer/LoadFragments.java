/*
 * Reads compound records from a CSV of fragment lists and writes a divergence score between each
 * of a fixed set of candidate compounds and every other compound dated the same day or later. The
 * constructor runs the whole job: init fills the month-name table and candidate ids, loadNodes
 * fills list in file order, and KL scores the pairs. KL first turns each compound's fragments into
 * a vector built from global fragment frequencies. export and date2year instead write each
 * compound as a WOSRec in its ISI export text form, with a year rescaled from a month index.
 */
package solvenor.io.data.pfizer;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoadFragments {
	/**
	 * Maps an upper-case three-letter month abbreviation to its month number 1-12 and is filled by
	 * init. Lookups are unboxed to int, so an unknown abbreviation throws NullPointerException.
	 */
	Map<String, Integer> map;
	
	String projectTitle;
	String sourceDirPath;
	String targetDirPath;
	/**
	 * Month/year window handed to date2year; its last month maps to scaled year 2010.
	 */
	int startMM, endMM, startYYYY, endYYYY;
	/**
	 * Seeded at 3000 and 0 so that the first record export writes replaces both; they keep these
	 * seeds unless export runs.
	 */
	int minYear, maxYear;
	List<cNode> list;
	/**
	 * Ids of the compounds KL scores against all others; an id absent from the input produces no
	 * output rows.
	 */
	Set<String> candidates;

	public static void main(String[] args) throws FileNotFoundException, IOException{
		String source = "C://Drexel//Data//Pfizer//fragments//project_B_fragments.csv";
		String target = "C://Drexel//Data//Pfizer//fragments//download_project_B_fragments.txt";
		int mm0 = 4;
		int mm1 = 12;
		int yyyy0 = 2005;
		int yyyy1 = 2009;
		new LoadFragments("Project Bf", source, target, mm0, yyyy0, mm1, yyyy1);
	}
	
	/**
	 * Does all the work before returning. init must run before KL, because KL reads the candidate
	 * set and its date comparison reads the month table.
	 */
	public LoadFragments(String title, String sourceDirPath, String targetDirPath, int mm0, int yyyy0, int mm1, int yyyy1) throws FileNotFoundException, IOException{
		this.projectTitle = title;
		this.sourceDirPath = sourceDirPath;
		this.targetDirPath = targetDirPath;
		this.startMM = mm0;
		this.startYYYY = yyyy0;
		this.endMM = mm1;
		this.endYYYY = yyyy1;
		
		this.minYear = 3000;
		this.maxYear = 0;
		
		this.list = new ArrayList<cNode>();
		this.init();
		this.loadNodes();
		
		boolean Conversion = false;
		if(Conversion){
			this.export();
		}
		this.KL();
		
		System.err.println("Done!");
	}
	
	public void init(){
		this.map = new HashMap<String, Integer>();
		map.put("JAN", 1);map.put("FEB", 2); map.put("MAR", 3);
		map.put("APR", 4);map.put("MAY", 5);map.put("JUN", 6);
		map.put("JUL", 7);map.put("AUG", 8);map.put("SEP", 9);
		map.put("OCT", 10); map.put("NOV", 11); map.put("DEC", 12);
		
		this.candidates = new HashSet<String>();
		this.candidates.add("DX-1955354783");
		this.candidates.add("DX-7964907477");
		this.candidates.add("DX-9408546408");
		this.candidates.add("DX-0744597840");
		this.candidates.add("DX-6962797697");
		this.candidates.add("DX-0861470606");
		this.candidates.add("DX-1348271437");
		this.candidates.add("DX-6796085261");
		this.candidates.add("DX-5573569428");
		this.candidates.add("DX-0380309731");
		this.candidates.add("DX-4154668781");
		this.candidates.add("DX-9512580217");
		
	}
	
	/**
	 * Kullback-Leibler Divergence.
	 */
	public void KL(){
		FileWriter fw2 = null;
		try {
			// Number of compounds; it is both the denominator for every vector entry and the bound
			// of the inner pair loop.
			int cmpTotal = list.size(); 
			Map<String, float[]> compounds = new HashMap<String, float[]>();
			
			// Each distinct fragment gets a column number in first-seen order across list.
			// freqCount counts every occurrence, so a fragment repeated inside one compound counts
			// more than once.
			Map<String, Integer> fragIndex = new TreeMap<String, Integer>();
			Map<String, Integer> freqCount = new TreeMap<String, Integer>();
			
			int index = 0;
			List<cNode> dx = new ArrayList<cNode>();
			// One pass both picks out the candidate compounds, in list order, and builds the
			// fragment index and counts.
			for(cNode n:list){
				if(candidates.contains(n.getId())){
					dx.add(n);
				}	
				
				String[] frags = n.getFragments();
				for(String f:frags){
					if(!fragIndex.containsKey(f)){
						fragIndex.put(f, index);
						index++;
					}
					if(! freqCount.containsKey(f)){
						freqCount.put(f, 1);
					}
					else{
						int c = freqCount.get(f);
						c++;
						freqCount.put(f, c);
					}
				}
			}
			
			int N = fragIndex.size(); // the total number of unique fragments
			
			for(cNode n:list){
				String id = n.getId();
				String[] frags = n.getFragments();
				// Every column starts at 1/cmpTotal, so fragments a compound lacks still get a
				// positive value and the logarithm below stays finite.
				float[] vec = new float[N];
				for(int i=0;i<N;i++){
					vec[i] = (float)1./cmpTotal;
				}
				
				for(String f:frags){
					if(fragIndex.containsKey(f)){
						int i = fragIndex.get(f);
						// A present fragment's entry is its global count over cmpTotal, the same
						// for every compound that has it. With 4 compounds, a fragment seen 3
						// times gives 0.75 and any absent one 0.25. The lookup always succeeds
						// because the first pass indexed every fragment in list.
						vec[i] = ((float) freqCount.get(f))/cmpTotal;
					}
				}
				compounds.put(id, vec);
			}
			
			int size = fragIndex.size();
			
			
			// Only the vectors and the column count are needed from here on; dropping these
			// references lets the maps be collected during the pair loop.
			fragIndex = null;
			freqCount = null;
			
			// Written to this fixed path rather than targetDirPath; an existing file is
			// overwritten.
			File out = new File("C://Drexel//Data//Pfizer//fragments//divergence.csv");
			fw2 = new FileWriter(out);
			BufferedWriter bw2 = new BufferedWriter(fw2);
								
			int count = 0;
			
			for(cNode a:dx){
				String aDate = a.getDate();
				for(int j=0;j<cmpTotal;j++){
					cNode b = list.get(j);
					if(a.getId().equals(b.getId())) continue;
					
					String bDate = b.getDate();
					
					// Returns -1 only when a is dated later than b, 0 for identical dates and 1
					// when a is earlier.
					int order = this.dateEarlierThanDate(aDate, bDate);
					
					if(order<0) continue; // b is older than a, then skip the pair
					
					float[] as = compounds.get(a.getId());
					float[] bs = compounds.get(b.getId());
					
					// Two vectors differ only where exactly one of the compounds has the fragment,
					// so only those columns add anything. p divides bs[i] by cmpTotal a second
					// time. Example with cmpTotal 4: bs 0.75 and as 0.25 give p 0.1875 and log2(3)
					// about 1.585, which adds about 0.297.
					float KL = 0.0f;
					for(int i=0;i<size;i++){
						if(bs[i]<=0 || as[i]<=0) continue;
						
						float p = bs[i]/cmpTotal;
						float logpq = (float)(Math.log(bs[i]/as[i])/Math.log(2));
						
						KL += p*logpq;
					}
					// Columns that a has and b lacks give negative terms, so the sum can be zero
					// or negative; only positive scores are written, one "aId,bId,score" line
					// each.
					if(KL>0) bw2.write(a.getId()+","+b.getId()+","+KL+"\n");
				}
				
				// Flushing after each candidate keeps finished rows on disk; count prints progress
				// to standard error.
				bw2.flush();
				fw2.flush();
				System.err.println(count++);
			}
			bw2.flush();
			fw2.flush();
			
			bw2.close();
			fw2.close();
		} catch (IOException ex) {
			Logger.getLogger(LoadFragments.class.getName()).log(Level.SEVERE, null, ex);
		} finally{
			try {
				// On the normal path fw2 is already closed and closing it again has no effect.
				// This close matters when an IOException skipped the closes above.
				if(fw2!=null) fw2.close();
			} catch (IOException ex) {
				Logger.getLogger(LoadFragments.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
	
	// return 1 if d1 is earlier than d2
	public int dateEarlierThanDate(String d1, String d2){
		// Dates are "day-MON-year" split on '-'. Field 2 is compared as a whole integer first,
		// then field 1 through the month table, then field 0 as the day. Example: "16-DEC-2002"
		// against "03-JAN-2003" returns 1 at the year step. Identical strings return 0 before any
		// parsing; too few fields or a non-numeric part throws.
		if(d1.equals(d2)) return 0;
		String[] date1 = d1.toUpperCase().split("-");
		String[] date2 = d2.toUpperCase().split("-");	
			
		int y1 = Integer.parseInt(date1[2]);
		int y2 = Integer.parseInt(date2[2]);
		
		if(y1<y2){
			return 1;
		}
		else if(y1>y2) return -1;
		
		int m1 = map.get(date1[1]);
		int m2 = map.get(date2[1]);
		
		if(m1<m2){
			return 1;
		}
		else if(m1>m2) return -1;
		
		int day1 = Integer.parseInt(date1[0]);
		int day2 = Integer.parseInt(date2[0]);
		
		if(day1<day2){
			return 1;
		}
		else if(day1>day2) return -1;
		
		return 0;

	}
	
	/**
	 * Writes one record per compound, in list order, to targetDirPath, overwriting that file.
	 * Title and author last name are the compound id, keywords are its fragments prefixed with
	 * "f", and times cited is closest. PY is the scaled year, and minYear and maxYear track its
	 * range.
	 */
	public void export() throws IOException {
		File out = new File(targetDirPath);
		FileWriter fw = new FileWriter(out);
		BufferedWriter bw = new BufferedWriter(fw);
		
		WOSRec wos = null;
		for(cNode n:list){
			wos = new WOSRec();
			String id = n.getId();
			String date = n.getDate();
			
			String[] fragments = n.getFragments();
			
			// ---------------------------------- scaled year
			int py = date2year(date, startMM, startYYYY, endMM, endYYYY);
		
			if(py>maxYear) maxYear = py;
			if(py<minYear) minYear = py;
			wos.setPY(String.valueOf(py));
				
			Author a = new Author();
			a.setLastname(id);
			a.setFirstname("P");
			wos.setAuthor(a);
			
			wos.setTI(id);
			wos.setSO("Pfizer");
			wos.setDT("Article");
			
			ArrayList<String> ids = new ArrayList<String>();
			for(String f:fragments){
				ids.add("f" + f);
			}
			
			wos.setIDs(ids);
			
			ArrayList<CitedRef> refs = new ArrayList<CitedRef>();
			String cr = "";
			if(cr.length()>0){
				wos.setCitedRefs(cr);
			}
			
			wos.setNR(String.valueOf(refs.size()));
			wos.setTC(String.valueOf(n.getClosest()));
			
			String[] ddmmyy = date.split("-");
			// For "16-DEC-2002" the publication date becomes "DEC 16"; the raw date string goes
			// into GA.
			wos.setPD(ddmmyy[1]+" "+ddmmyy[0]);
			wos.setVL("0");
			wos.setGA(date);
			wos.setUT(projectTitle+":"+id);
			
			bw.write(wos.toISIExportFormat()+"\n");
				
		}
		bw.flush();
		fw.flush();
		bw.close();
		fw.close();
	}
	
	
	/**
	 * Reads a comma-separated file with one header line. Column 0 is the id, 2 the date, 3 an
	 * integer closest value and 4 the fragments joined by ';'; column 1 is ignored. Rows go into
	 * list in file order.
	 */
	public void loadNodes() throws FileNotFoundException, IOException {
		File inputFile = new File(sourceDirPath);
		
		if(inputFile!=null){
			System.err.println("LoadFragments(148): loading records "+ inputFile.getName());
			FileReader fr = new FileReader(inputFile);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			
			line = br.readLine(); // skip the header
			
			while((line=br.readLine())!=null){
				// A plain comma split drops trailing empty fields, so a row whose fragment column
				// is empty has fewer than five items and is logged and skipped. A non-integer
				// closest value throws NumberFormatException and stops the load.
				String[] items = line.split(",");
				if(items.length<5){
					System.err.println("LoadFragments(157): items" + items.length + "\t" + items[0]);
					continue;
				}
				String id = items[0];
				String date = items[2];
					
				String closest = items[3];
				String[] fragments = items[4].split(";");
				
				cNode n = new cNode(id, date, Integer.parseInt(closest), fragments);
				list.add(n);
			}
			br.close();
			fr.close();
		}
	}
	
	/**
	 * Counts months from the start of the window, where the start month always counts as 13, and
	 * shifts them so the window's last month lands on 2010. endYear-beginYear always equals
	 * total_months-1, and the integer division happens before the float conversion, so a is 1. A
	 * total_months of 1 throws ArithmeticException. Example for APR 2005 to DEC 2009: total_months
	 * is 69 and beginYear 1942; APR 2005 gives month_count 13 and year 1954, and DEC 2009 gives 69
	 * and 2010.
	 */
	public int date2year(String date, int startM, int startY, int endM, int endY){
		String[] dates = date.split("-");
		int month = map.get(dates[1].toUpperCase());
		String y = dates[2];
		// Two-digit years are read as 20xx, so "05" becomes 2005.
		if(y.length()==2)
			y = "20" + y;
		int year = Integer.parseInt(y);

		int total_months = (endY-startY)*12 + (12-startM+1) + endM;
		int endYear = 2010;
		int beginYear = 2010 - total_months + 1;
		
		int month_count = (year-startY)*12+(12-startM+1)+month;
		
		float a = (endYear-beginYear)/(total_months-1);
		int scaledYear = (int)(a*month_count+(beginYear-a));
		System.err.println("LoadFragments(171): "+ date + "\t" + scaledYear);
		return scaledYear;		
	}
}
