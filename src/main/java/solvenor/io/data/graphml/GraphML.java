/*
 * Turns a tab-separated rule file picked by the user into a GraphML file beside it, named after
 * the input with ".gml" appended. loadCSV fills a name-keyed node map and an edge list, and export
 * then gives the nodes numeric ids and writes the XML, so loadCSV must run first. The constructor
 * does both in that order, stamping every node and edge with the year "2005".
 */
package solvenor.io.data.graphml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;

public class GraphML {
	
	boolean IsDirected = true;
	Map<String, gml_Node> nodes;
	Vector<gml_Edge> edges;
	String dir;
	String outfilename;
	
	public GraphML(){
		nodes = new TreeMap<String, gml_Node>();
		edges = new Vector<gml_Edge>();
		JFileChooser jfc = new JFileChooser();
		int selection = jfc.showOpenDialog(null);
		if( selection == JFileChooser.APPROVE_OPTION ){
			File file = jfc.getSelectedFile();
			dir = file.getParent();
			loadCSV(file, "2005");
			outfilename = dir+File.separator+file.getName()+".gml";
			export(outfilename);
		}
	}
	
	public void export(String file){
		File gml = new File(file);
		try {
			FileWriter fw = new FileWriter(gml, StandardCharsets.UTF_8);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bw.write("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
			
			bw.write(gml_Node.add_node_header());
			bw.write(gml_Edge.add_edge_header());
			
			String mode = "undirected";
			if( IsDirected ){
				mode = "directed";
			}
			bw.write("<graph edgedefault=\""+mode+"\">\n");
			// The TreeMap yields names in sorted order, so ids run from 0 in that order; ids have
			// to be set here before the edge loop reads them.
			Iterator it = nodes.keySet().iterator();
			int id = 0;
			while( it.hasNext() ){
				String key = (String)it.next();
				gml_Node node = nodes.get(key);
				node.setID(String.valueOf(id++));
				bw.write(node.toString());
			}
			for(gml_Edge e:edges){
				String s = e.getSource();
				String t = e.getTarget();
				// Each edge endpoint was put into nodes by loadCSV, so the lookups find a node
				// that already has an id.
				gml_Node ns = nodes.get(s);
				e.setSourceID(ns.getID());
				gml_Node nt = nodes.get(t);
				e.setTargetID(nt.getID());
				bw.write(e.toString());
			}
			bw.write("</graph>\n");
			
			
			bw.write("</graphml>\n");
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch ( IOException e ){
			System.err.println("GraphML 77: "+e.getMessage());
		}
	}
	
	public void loadCSV(File file, String year){
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			String[] rule = null;
			gml_Node node = null;
			gml_Edge edge = null;
			
			// The first line is skipped as a header row.
			br.readLine();
			while( (line = br.readLine()) != null ){
				// Column 3 holds the weight and column 2 the rule; double quotes and '}' are
				// stripped, and the rule is split on "=>" into sources and a target. Example: a
				// rule "a,b=>c" with weight 0.5 gives nodes a, b and c and edges a→c and b→c, both
				// weighted 0.5.
				rule = line.split("\t");
				float weight = Float.parseFloat(rule[2]);
				String[] r = rule[1].replaceAll("[\"}]", "").split("=>");
				String target = r[1];
				if( ! nodes.containsKey(target) ){
					node = new gml_Node(target,year);
					nodes.put(target, node);
				}
				
				String source = r[0];
				String[] ss = source.split(",");
				for(String s:ss){
					// A name already in the map keeps its first node, so repeated names across
					// rows give one node each.
					if( ! nodes.containsKey(s) ){
						node = new gml_Node(s,year);
						nodes.put(s,node);
					}
					edge = new gml_Edge(s, target, weight, year);
					edges.add(edge);
				}
			}
			br.close();
			fr.close();
			System.err.println("# unique nodes: "+nodes.size());
			
		} catch( IOException e ){
			System.err.println("GraphML 119: "+e.getMessage());
		}
	}
}
