/*
 * Reads the vertex section of a Pajek .net file into parallel label and 3D position arrays, and
 * writes networks out as Pajek .net text. The constructor scans lines until the "*Arcs" marker. A
 * "*Vertices" header sizes the arrays, and each following line must hold five whitespace-separated
 * columns, or the layout flag is cleared. The three static exporters each build the whole file in
 * a string buffer first and then write it in one go. exportPajek and batchExportPajek emit the
 * positive upper-triangle entries of a similarity matrix as weighted arcs, while exportPajek2
 * emits node coordinates and time ranges.
 */
package edu.rendanor.solvenor.io.pajek;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.Edge;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.time.Interval;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PajekNetworkFormat {
	
	/**
	 * Both arrays are indexed by vertex id minus one and are null until a "*Vertices" header has
	 * been read.
	 */
	String[] nodeLabels = null; // node names
	Point3D[] positions = null; // node positions
	
	/**
	 * Cleared when a vertex line lacks exactly five columns or reading fails; callers should check
	 * ContainsPosition before trusting positions.
	 */
	boolean PositionsFilled = true; // false if the file doesn't contain positions, true otherwise.
	
	public PajekNetworkFormat(File pajekfile){
		try{
			BufferedReader br = new BufferedReader(new FileReader(pajekfile));
			String line = null;
			
			int size = 0;
			String[] col = null;
			
			while((line = br.readLine()) != null){
				if(line.startsWith("*Arcs")){
					break;
				} else if(line.startsWith("*Vertices")){
					// The second token of the header is the vertex count, so "*Vertices 55" gives
					// arrays of length 55, and vertex ids must then run from 1 to 55.
					size = Integer.parseInt(line.split("\\s+")[1]);
					nodeLabels = new String[size];
					positions = new Point3D[size];
				} else{
					// expected columns: id, label, x, y, z
					col = line.trim().split("\\s+");
					// The label has to be a single token, because a label containing spaces yields
					// more than five columns and stops the read.
					if(col.length != 5){
						System.err.println("PajekNetworkFormat(52): "+pajekfile.getName()+" does not contain layout information.");
						PositionsFilled = false;
						// Entries read before this line stay filled, and later slots remain null.
						break;
					} else{
						// An id of 55 lands in slot 54.
						int id = Integer.parseInt(col[0])-1; // 0-indexed
						// Underscores turn back into spaces, undoing the whitespace-to-underscore
						// substitution used when exporting; any quote marks stay in the label as
						// read.
						nodeLabels[id] = col[1].replaceAll("\\_"," ");
						
						double x = Double.parseDouble(col[2]);
						double y = Double.parseDouble(col[3]);
						double z = Double.parseDouble(col[4]);
						positions[id] = new Point3D(x,y,z);
					}
				}
			}
			br.close();
		} catch(IOException ioe){
			System.err.println("Pajek Network Format 59: "+ioe.getMessage());
			PositionsFilled = false;
		}
	}
	
	/**
	 * mat must be square with row i matching the Article in tops[i]; v and e only feed the default
	 * file name. Only cells with j greater than i are read, so each pair is written once and zero
	 * or negative weights are dropped. For example, mat(0,2)=0.5 becomes the arc line "1 3 0.5".
	 */
	public static void exportPajek(boolean interactive, SparseDoubleMatrix2D mat, Object[] tops, int v, int e, String projectHomePath){
		int i,j;
		int size = mat.rows();
		StringBuilder buf = new StringBuilder();
		String newline = "\r\n";
		
		// print "*Vertices n"
		buf.append("*Vertices      "+size+newline);
		
		String key = "";
		for(i=0; i<size; i++){
			// Runs of whitespace collapse to one underscore so that each label stays a single
			// token.
			key = ((Article)tops[i]).getKey().replaceAll("\\s+","_");
			buf.append("     "+(i+1)+" \""+key+"\""+newline);
		}
		
		buf.append("*Arcs"+newline);
		
		double sim = 0.0;
		for(i=0; i<size; i++){
			for(j=i+1; j<size; j++){
				sim = mat.getQuick(i,j);
				if(sim > 0.0){
					buf.append("      "+(i+1)+"    "+(j+1)+"    "+sim+newline);
				}
			}
		}
		
		try {
			File file = null;
			// In interactive mode a save dialog opens in projectHomePath and proposes
			// "v<v>e<e>.net"; on cancel nothing is written. Otherwise that name is written
			// directly, replacing any existing file.
			if(interactive){
				JFileChooser jfc = new JFileChooser(projectHomePath);
				jfc.setDialogTitle("Please specify where the network data should be exported:");
				jfc.setFileFilter(new FileChooserFileTypeFilter(".net","Pajek .net format",true));
				jfc.setSelectedFile(new File(projectHomePath+File.separator+"v"+v+"e"+e+".net"));
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int selection = jfc.showSaveDialog(null);
				if(selection == JFileChooser.CANCEL_OPTION){
					JOptionPane.showMessageDialog(null, "No file specified. Abort!");
					return;
				} else{
					file = jfc.getSelectedFile();
				}
			} else{
				file = new File(projectHomePath+File.separator+"v"+v+"e"+e+".net");
			}
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
	        bw.write(buf.toString());
	        bw.flush(); fw.flush(); bw.close(); fw.close();
	        if(interactive){
	        	JOptionPane.showMessageDialog(null, "The network data is exported to "+file.getAbsolutePath());
	        }
		
		} catch(IOException ioe){
			System.err.println("Pajek Network Format: "+ioe.getMessage());
		}
	}
	
	/**
	 * Each vertex line carries the label, x and y cut to int, and a range "[begin-end]", where end
	 * is the number of intervals. begin is the interval index of the article's publication year
	 * plus one, or 0 for nodes without an article. With 5 intervals and a year in interval index
	 * 2, the range is "[3-5]".
	 */
	public static void exportPajek2(boolean interactive, ArrayList<Node> nodesVec, ArrayList<Edge> edgesVec, ArrayList<Interval> intervals, String projectHomePath){
		int nsize = nodesVec.size();
		int esize = edgesVec.size();
		
		int end = intervals.size();
		
		StringBuffer buf = new StringBuffer();
		String newline = "\r\n";
		
		// print "*Vertices n"
		buf.append("*Vertices      "+nsize+newline);
		
		String key = "";
		Node n = null;
		Article a = null;
		for(int i=0; i<nsize; i++){
			n = nodesVec.get(i);
			a = n.getArticle();
			
			int begin = 0;
			if(a != null){
				begin = Interval.getIntervalIndex(intervals, a.getPY())+1;
			} 
			
			key = n.getKey().replaceAll("\\s+","_");
			
			// Drops the seven-character "@PHRASE" prefix.
			if(key.startsWith("@PHRASE")){
				key = key.substring(7);
			}
			
			// Keys longer than 30 characters keep their first 29 characters plus "...", so a
			// 40-character key becomes 32 characters.
			int k = 30;
			if(key.length() > k){
				key = key.substring(0,k-1)+"...";
			}
			
			// The int cast truncates toward zero, so the value 12.9 is written as 12.
			buf.append("     "+(i+1)+" \""+key+"\" "+((int) (n.x))+"   "+((int) (n.y))+"  ["+begin+"-"+end+"]"+newline);
		}
		
		buf.append("*Arcs"+newline);
		
		int u = 0; int v = 0;
		for(Edge e : edgesVec){
			u = e.getFrom();
			v = e.getTo();
			// The 0-based edge endpoints become 1-based, the weight is fixed at 1, and the
			// brackets hold the edge's interval id.
			buf.append(""+(u+1)+" "+(v+1)+" 1 ["+e.getIntervalID()+"]"+newline);
		}
		
		try {
			File file = null;
			if(interactive){
				JFileChooser jfc = new JFileChooser(projectHomePath);
				jfc.setDialogTitle("Please specify where the network data should be exported:");
				jfc.setFileFilter(new FileChooserFileTypeFilter(".net","Pajek .net format",true));
				jfc.setSelectedFile(new File(projectHomePath+File.separator+"v"+nsize+"e"+esize+".net"));
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int selection = jfc.showSaveDialog(null);
				if(selection == JFileChooser.CANCEL_OPTION){
					JOptionPane.showMessageDialog(null, "No file specified. Abort!");
					return;
				} else{
					file = jfc.getSelectedFile();
				}
			} else{
				file = new File(projectHomePath+File.separator+"v"+nsize+"e"+esize+".net");
			}
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
	        bw.write(buf.toString());
	        bw.flush(); fw.flush(); bw.close(); fw.close();
	        if(interactive){
	        	JOptionPane.showMessageDialog(null, "The network data is exported to "+file.getAbsolutePath());
	        }
		
		} catch(IOException ioe){
			System.err.println("Pajek Network Format: "+ioe.getMessage());
		}
	}

	/**
	 * Gives one line per vertex: the 0-based index, a tab, the position or an empty string if
	 * unset, a tab and the label. Returns null if no header was read.
	 */
	@Override
	public String toString(){
		if(nodeLabels != null && positions != null){
			int size = nodeLabels.length;
			
			StringBuffer buf = new StringBuffer();
			
			Point3D p = null;
			for(int i=0; i<size; i++){
				p = positions[i];
				buf.append(i+"\t"+(p == null ? "" : "("+p.x+","+p.y+","+p.z+")")+"\t"+nodeLabels[i]+"\n");
			}
			
			return buf.toString();
		} else{
			return null;
		}
	}
	
	public boolean ContainsPosition(){
		return PositionsFilled;
	}
	
	public String[] getNodeLabels(){
		return nodeLabels;
	}
	
	public Point3D[] getNodePositions(){
		return positions;
	}
	
	/**
	 * Maps each label to its position, and a duplicate label keeps the position with the higher
	 * index. This needs a "*Vertices" header to have been read, because otherwise nodeLabels is
	 * null.
	 */
	public Map<String, Point3D> getHashMap(){
		Map<String, Point3D> hash = new HashMap<String, Point3D>();
		for(int i=0; i<nodeLabels.length; i++){
			hash.put(nodeLabels[i], positions[i]);
		}
		return hash;
	}
	
	/**
	 * Writes the same format as exportPajek without any dialogs, into a "pajek" subfolder named
	 * after the slice, e.g. "1990-1995.net". mkdir creates only that one level, and if it fails
	 * the method prints a message and returns.
	 */
	public static void batchExportPajek(CitationNetwork net, Interval slice, String projectHomePath){
		try{
			String fname = slice.getBegin()+"-"+slice.getEnd()+".net";
			
			File pajek_dir = new File(projectHomePath+File.separator+"pajek");
			
			if(!pajek_dir.exists()){
				if(!pajek_dir.mkdir()){
					System.err.println("Fail to create "+pajek_dir+".");
					return;
				}
			}
			
			Article[] articles = net.getArticles();
			int size = articles.length;			
			SparseDoubleMatrix2D mat2d = net.getMat();
			
			StringBuilder content = new StringBuilder();
			String newline = "\r\n";
			
			// print "*Vertices n"
			content.append("*Vertices      "+size+newline);
			
			String key = ""; // Note that each label must not contain space. Space is used as a special char to delimit the label.
			for(int i=0; i<size; i++){
				key = articles[i].getKey().replaceAll("\\s+","_");
				content.append("     "+(i+1)+" \""+key+"\""+newline);
			}
			
			content.append("*Arcs"+newline);
			double sim = 0.0;
			for(int i=0; i<size; i++){
				for(int j=i+1; j<size; j++){
					sim = mat2d.getQuick(i,j);
					if(sim > 0.0){
						content.append("      "+(i+1)+"    "+(j+1)+"    "+sim+newline);
					}
				}
			}
			
			File pajek_file = new File(projectHomePath+File.separator+"pajek"+File.separator+fname);
			FileWriter fw = new FileWriter(pajek_file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content.toString());
			bw.flush(); fw.flush(); bw.close(); fw.close();
		} catch(IOException ex){
			System.err.println("PajekNetworkFormat(298): "+ex.getMessage());
		}
	}
	
	public static void main(String[] args){
		File layoutfile = new File("C:\\SolveNorProjects\\Terrorism-1990-2003\\v55e487.layout");
		String dir = layoutfile.getParent();
		String name = layoutfile.getName();
		// "v55e487.layout" becomes "v55e487plus.net" in the same directory.
		String pajekfile = name.replaceAll(".layout", "plus.net");
		
		PajekNetworkFormat pajek = new PajekNetworkFormat(new File(dir+File.separator+pajekfile));
		System.err.println(pajek.toString());
		
		Map<String, Point3D> hash = pajek.getHashMap();
		
		Iterator it = hash.keySet().iterator();
		String k = null;
		Point3D p = null;
		while(it.hasNext()){
			k = (String) it.next();
			p = hash.get(k);
			System.err.println(p.x+", "+p.y+" "+k);
		}
	}

}
