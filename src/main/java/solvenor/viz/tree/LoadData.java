/*
 * Reads tab-separated advisor records, keeps those whose year falls in an inclusive range, and
 * turns them into a prefuse tree written out as TreeML. The constructor runs every step in order:
 * it creates the tree with a name column and a root, calls read to fill the year-keyed map, calls
 * buildTree to walk that map in key order, then calls writeTree. The map is the state shared
 * between read and buildTree, and getTree returns the finished tree.
 */
package solvenor.viz.tree;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import prefuse.data.Node;
import prefuse.data.Tree;
import prefuse.data.io.TreeMLWriter;

public class LoadData {

    String d1 = "mgp_1_1.tab";
    String d2 = "mgp_1_2.tab";
    String d3 = "mgp_1_3.tab";
    String dke = "C:/temp/dke-small.txt";
    Tree tree;
    /**
     * TreeMap iterates year keys in string order, which matches numeric order for four-digit
     * years, e.g. "1949" before "1950".
     */
    Map<String, Set<Advisory>> trunk;
    boolean includeYear;
    int min;
    int max;

    public LoadData(int min, int max, boolean includeYear) {
	this.min = min;
	this.max = max;
	this.includeYear = includeYear;
	trunk = new TreeMap<String, Set<Advisory>>();
	tree = new Tree();
	tree.addColumn("name", String.class);
	Node r = tree.addRoot();
	// Fixed to true, so the constructor reads the DKE-format file and names the root "DKE".
	boolean DKE = true;
	if (DKE)
	    r.setString("name", "DKE");
	else
	    r.setString("name", "MGP");
	read(dke, DKE);
	buildTree();
	writeTree();
    }

    public void read(String filepath, boolean isDKE) {
	try {
	    FileReader fr = new FileReader(filepath);
	    BufferedReader br = new BufferedReader(fr);
	    String line = null;
	    Advisory ad = null;
	    String[] rec = null;
	    Set<Advisory> s = null;
	    // the MGP files start with a header line
	    if(!isDKE)
		line=br.readLine();
	    while ((line = br.readLine()) != null) {
		rec = line.split("\t");
		if (isDKE) {
		    // DKE lines need at least four fields: advisee, year, an unused third column, then
		    // advisor.
		    if (rec.length < 4) {
			System.err.println("LoadData: Invalid data:\t" + line);
			continue;
		    }
		    ad = new Advisory();
		    ad.setAdvisee(rec[0]);
		    ad.setYear(rec[1]);
		    ad.setAdvisor(rec[3]);
		} else {
		    // MGP lines need at least five fields, and the school is set only when exactly six are
		    // present.
		    if(rec.length>4){
			ad = new Advisory();
			ad.setAdvisee(rec[0]);
			ad.setDegree(rec[1]);
			ad.setYear(rec[2]);
			ad.setThesis(rec[3]);
			ad.setAdvisor(rec[4]);
			if (rec.length == 6)
			    ad.setSchool(rec[5]);			
		    }
		    else {
			System.err.println("LoadData(110): Invalid data:\t"+line);
			continue;
		    }
		}
		// A non-numeric year is reported and the line skipped.
		int y;
		try {
		    y = Integer.parseInt(ad.getYear().trim());
		} catch (NumberFormatException nfe) {
		    System.err.println("LoadData: Invalid year:\t" + line);
		    continue;
		}
		// Inclusive range: with min 1900 and max 2000, years 1900 and 2000 are kept and 2001 is
		// dropped.
		if (y <= max && y >= min) {
		    if (trunk.containsKey(ad.getYear()))
			s = trunk.get(ad.getYear());
		    else
			s = new HashSet<Advisory>();
		    s.add(ad);
		    trunk.put(ad.getYear(), s);
		}
	    }
	    br.close();
	    fr.close();
	} catch (IOException e) {
	    System.err.println("LoadData: Could not read " + filepath + ": " + e);
	}
    }

    public void buildTree() {
	Iterator it = trunk.keySet().iterator();
	Node n0;
	Node n1;
	Node n2;
	Node P = null;
	String name;
	boolean found;
	Iterator nodes;
	Iterator is;
	Advisory a = null;
	Node r = null;
	Node y = null;
	while (it.hasNext()) {
	    String year = (String) it.next();
	    Set<Advisory> set = trunk.get(year);
	    if (set.size() > 0) {
		is = set.iterator();
		while (is.hasNext()) {
		    a = (Advisory) is.next();
		    String parent = a.getAdvisor();
		    String child = a.getAdvisee();
		    nodes = tree.nodes();
		    found = false;
		    int i = 0;
		    // Linear scan for the first node whose name column equals the advisor; root, year and
		    // advisee nodes can all match, so an advisee placed in an earlier year becomes the
		    // parent of their own students.
		    while (nodes.hasNext()) {
			P = (Node) nodes.next();
			name = P.getString(0);
			if (name.equals(parent)) {
			    found = true;
			    break;
			}
			i++;
		    }
		    if (found) {
			// With includeYear, each record gets its own year node between advisor and advisee.
			if (includeYear) {
			    y = tree.addChild(P);
			    y.setString("name", year);
			    n0 = tree.addChild(y);
			} else
			    n0 = tree.addChild(P);
			n0.setString("name", child);
		    } else {
			// Advisors not yet in the tree become new children of the root.
			r = tree.getRoot();
			n1 = tree.addChild(r);
			n1.setString("name", parent);
			if (includeYear) {
			    y = tree.addChild(n1);
			    y.setString("name", year);
			    n2 = tree.addChild(y);
			} else
			    n2 = tree.addChild(n1);
			n2.setString("name", child);
		    }
		}
	    }
	}
    }
    public void writeTree(){
	try {
	    // The tree is written to out.xml in the working directory.
	    FileOutputStream fw = new FileOutputStream("out.xml");
	    TreeMLWriter tw = new TreeMLWriter();
	    tw.writeGraph(tree, fw);
	    fw.flush();
	    fw.close();
	} catch (Exception e) {
	}
    }
    public Tree getTree() {
	return tree;
    }
}
