/*
 * Converts a node file and an edge file from one source directory into a single text file of
 * WOSRec records, one per node, where each node's outgoing edges become its cited references. The
 * constructor runs the steps in the order they depend on. init fills the month table, chooseFiles
 * picks the inputs, loadNodes fills links and loadEdges attaches child ids to nodes already in
 * links. Finally export writes the records and tracks minYear and maxYear. Node dates are rescaled
 * by date2year so that the window's last month becomes 2010.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class Reader {
	String sourceDirPath, targetDirPath;
	/**
	 * Maps each node id to its node, kept sorted by id, so export writes records in ascending id
	 * order. A repeated id in the node file replaces the earlier node.
	 */
	Map<String, cNode> links;
	Map<String, Integer> map;
	File nodesIn, edgesIn;
	String projectTitle;
	int startMM, endMM, startYYYY, endYYYY;
	int minYear, maxYear;

	public static void main(String[] args) throws FileNotFoundException, IOException {
		String source = "C://Users/IBM//Drexel//Data//Pfizer//project_C_1";
		String target = "C://Users/IBM//Drexel//Data//Pfizer//project_C_wos";
		
		int mm0 = 1;
		int mm1 = 5;
		int yyyy0 = 2003;
		int yyyy1 = 2009;
		new Reader("Project C", source, target, mm0, yyyy0, mm1, yyyy1);
	}
	
	public static String getConversionInfo(){
		String info = "Convert a month/year timeframe to an annual time frame retrospectively.\n"
					+ "The last month of the last year in the range is mapped to year 2010.\n"
					+ "Two files are required:\n"
					+ " 1. *nodes.txt: the node information file must contain 'nodes.txt' as part of the filename\n"
					+ "    the file contains 3 tab-delimited columns with the first line as headers\n"
					+ "    the 2nd column contains node ids, e.g.:\n"
					+ "    16-DEC-2002\tDX-2507093080\t5\n"
					+ " 2. *edges.txt: the edge informaiton file must contain 'edges.txt' as part of the filename\n"
					+ "    tab-deliminted columns with the first line as headers\n"
					+ "    the first column refers to the 2nd column, e.g.:\n"
					+ "    DX-5242285080\tDX-7284829080\t0.513513513513513\n";
		return info;
	}
	
	public Reader(String title, String sourceDirPath, String targetDirPath, int mm0, int yyyy0, int mm1, int yyyy1) throws FileNotFoundException, IOException{
		this.projectTitle = title;
		this.sourceDirPath = sourceDirPath;
		this.targetDirPath = targetDirPath;
		this.startMM = mm0;
		this.startYYYY = yyyy0;
		this.endMM = mm1;
		this.endYYYY = yyyy1;
		
		this.minYear = 3000;
		this.maxYear = 0;
		
		links = new TreeMap<String, cNode>();
		this.init();
		this.chooseFiles();
		this.loadNodes();
		this.loadEdges();
		this.export();
	}
	
	/**
	 * Meaningful only after export; before that it reports the seeds "3000-0".
	 */
	public String getRange(){
		return minYear + "-" + maxYear;
	}
	
	public void chooseFiles(){
		File inDir = new File(sourceDirPath);
		// listFiles returns null when the path is not a readable directory, which makes the loop
		// throw NullPointerException. When several names match, the file listed last wins, and
		// listFiles guarantees no order.
		File[] files = inDir.listFiles();
		for(File f:files){
			String fname = f.getName();
			
			if(fname.contains("nodes.txt")){
				this.nodesIn = f;
			}
			
			if(fname.contains("edges.txt")){
				this.edgesIn = f;
			}
		}
	}
	
	/**
	 * Expects a tab-separated file with a header line: column 0 is the date, 1 the id and 2 an
	 * integer closest value. With no nodes file chosen, links stays empty and the output has no
	 * records.
	 */
	public void loadNodes() throws FileNotFoundException, IOException {
		if(nodesIn!=null){
			System.err.println("Reader(96): loading nodes "+ nodesIn.getName());
			FileReader fr = new FileReader(nodesIn);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			line = br.readLine(); // skip the header
			while((line=br.readLine())!=null){
				String[] items = line.split("\t");
				String id = items[1];
				String date = items[0];
					
				String closest = items[2];
				cNode n = new cNode(id, date, Integer.parseInt(closest));
				links.put(id, n);
			}
			br.close();
			fr.close();
		}
	}
	
	public void loadEdges() throws FileNotFoundException, IOException {
		if(edgesIn!=null){
			FileReader fr = new FileReader(edgesIn);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			while((line=br.readLine())!=null){
				// Header lines are recognized by a leading "FROM" in any case, not by their
				// position.
				if(line.toUpperCase().startsWith("FROM")) continue;
				
				String[] items = line.split("\t");
				String from = items[0];
				String to = items[1];
				
				cNode fromNode = null;
				if(links.containsKey(from)){
					fromNode = links.get(from);
					// getNodes hands back the node's own Vector, so the add below changes the node
					// directly. A duplicate edge line adds the child twice, and an edge whose
					// target is not a known node is dropped without a message.
					Vector<String> children = fromNode.getNodes();
									
					if(links.containsKey(to)) children.add(to);
					
					fromNode.setNodes(children);
					links.put(from, fromNode);							
				}
				else{
					System.err.println("Reader(140): Error: not found in the list of nodes: " + from);
				}
			}
			br.close();
			fr.close();
		}
	}
	
	public void export() throws IOException {
		File outDir = new File(targetDirPath);
		if(!outDir.exists()) outDir.mkdirs();
		
		// The output is always named download_converted.txt inside the target directory, which is
		// created if absent; an existing file is overwritten.
		File out = new File(outDir.getAbsolutePath()+File.separator+"download_converted.txt");
		FileWriter fw = new FileWriter(out);
		BufferedWriter bw = new BufferedWriter(fw);
		
		WOSRec wos = null;
		Iterator froms = links.keySet().iterator();
		while(froms.hasNext()){
			String from = (String)froms.next();
			cNode fromNode = links.get(from);
			Vector<String> toNodes = fromNode.getNodes();
			wos = new WOSRec();
			String date = fromNode.getDate();
			
			// ---------------------------------- scaled year
			System.err.println("Reader(169): from="+from+"\t"+date);
			int py = date2year(date, startMM, startYYYY, endMM, endYYYY);
		
			if(py>maxYear) maxYear = py;
			if(py<minYear) minYear = py;
			wos.setPY(String.valueOf(py));
				
			Author a = new Author();
			a.setLastname(from);
			a.setFirstname("P");
			wos.setAuthor(a);
			
			wos.setTI(from);
			wos.setSO("Pfizer");
			wos.setDT("Article");
			
			Vector<CitedRef> refs = new Vector<CitedRef>();
			String cr = "";
			// Each child becomes "id P, scaledYear, title, V0, P0", tab-joined, using the child's own
			// scaled year. Children were added only when present in links.
			for(String n:toNodes){
				cNode v = links.get(n);
				int py2 = date2year(v.getDate(), startMM, startYYYY, endMM, endYYYY);
				String au = v.getId() + " P";
				String year = String.valueOf(py2);
				String so = projectTitle;
				cr += au + ", " + year + ", " + so + ", " + "V0, P0\t";
			}
			
			if(cr.length()>0){
				wos.setCitedRefs(cr);
			}
			
			// NR is the child count, which matches the number of entries in the cited-reference
			// string.
			wos.setNR(String.valueOf(toNodes.size()));
			wos.setTC(String.valueOf(fromNode.getClosest()));
			
			// Assumes "day-MON-year" dates: "16-DEC-2002" yields publication date "DEC 16".
			String[] ddmmyy = date.split("-");
			wos.setPD(ddmmyy[1]+" "+ddmmyy[0]);
			wos.setVL("0");
			wos.setGA(date);
			wos.setUT(projectTitle+":"+from);
			
			bw.write(wos.toISIExportFormat()+"\n");
				
		}
		bw.flush();
		fw.flush();
		bw.close();
		fw.close();
	}
	
	public void init(){
		this.map = new HashMap<String, Integer>();
		map.put("JAN", 1);map.put("FEB", 2); map.put("MAR", 3);
		map.put("APR", 4);map.put("MAY", 5);map.put("JUN", 6);
		map.put("JUL", 7);map.put("AUG", 8);map.put("SEP", 9);
		map.put("OCT", 10); map.put("NOV", 11); map.put("DEC", 12);
	}
	
	/**
	 * Same scaling as in LoadFragments: the window's first month always counts as 13, its last
	 * maps to 2010, and each month is one scaled year. With main's window of JAN 2003 to MAY 2009,
	 * total_months is 89 and beginYear 1922, so JAN 2003 scales to 1934.
	 */
	public int date2year(String date, int startM, int startY, int endM, int endY){
		String[] dates = date.split("-");
		int month = map.get(dates[1].toUpperCase());
		String y = dates[2];
		if(y.length()==2)
			y = "20" + y;
		int year = Integer.parseInt(y);

		int total_months = (endY-startY)*12 + (12-startM+1) + endM;
		int endYear = 2010;
		int beginYear = 2010 - total_months + 1;
		
		int month_count = (year-startY)*12+(12-startM+1)+month;
		
		float a = (endYear-beginYear)/(total_months-1);
		int scaledYear = (int)(a*month_count+(beginYear-a));
		System.err.println("Reader(245): "+ date + "\t" + scaledYear);
		return scaledYear;		
	}
}
