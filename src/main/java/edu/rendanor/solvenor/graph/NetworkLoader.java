/*
 * Builds networks from a delimited edge-list file chosen in a Swing window. Browsing calls
 * parseFile, which asks through dialogs about headers, delimiter and columns. It then fills the
 * shared node, type and edge collections, shows the rows in a table and draws a directed
 * similarity network. makeMatrix then reads those same collections to stack per-type count layers,
 * row-normalize them and sum them into one graph, optionally prune it with Pathfinder, and start a
 * Spring view. Pressing Enter in the path field runs only parseFile, so makeMatrix always depends
 * on a parseFile run before it.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import cern.colt.matrix.impl.SparseDoubleMatrix3D;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.io.FileIO;
import edu.rendanor.solvenor.io.ImportFormat;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Creates a <code>Network</code> object from an input file containing the link strengths between objects.
 * User specifies the format and the content to be loaded.
 **/
public class NetworkLoader extends JFrame { 
	SolveNor cs;
	boolean debug = false;
	/**
	 * Stays false here; makeMatrix runs the Pathfinder pruning step only when this is true.
	 */
	boolean Pruning = false;
	ImportFormat format;

	JTextField locationField;
	JButton browseButton;

	JTextArea content;
	JPanel resultPanel;

	JTable table;
	DefaultTableModel model;

	Container contentPane;

	Map<String, Vector<TypedEdge>> map;		//<first node, edges starting at that node>
	Map<String, String> nodeIndex;			//<node, index>
	Map<String, String> typeIndex;			//<type, index>
	Set<String> nodeSet;					//all node labels
	Set<String> typeSet;					//all edge types

	SparseDoubleMatrix3D mat;				//one layer of node-by-node counts per edge type
	SparseDoubleMatrix2D matrix;		//similarity matrix read from the file
	ArrayList<String> labelsVec;			//numeric labels of all nodes

	FileIO fio;

	float[][] pf;
	/**
	 * Static, so it is shared by every loader; init resets it to 0, and parseFile declares a local
	 * size that shadows it.
	 */
	static int size = 0;
	int[] subtotal = null;					//row totals of each node
	float[] citations = null;
	SparseDoubleMatrix2D timed = null;
	Article[] tops = null;					//one article per node
	Pathfinder PF;							//PathFinder algorithm for network pruning
	boolean inclusive;
	Spring sp;

	public NetworkLoader(SolveNor cs) {
		super();
		setTitle("SolveNor NetworkLoader");
		this.cs = cs;

		locationField = new JTextField(45);
		// Enter in the path field parses the typed location but, unlike Browse, never calls
		// makeMatrix, so no Spring view is started.
		locationField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fio == null) {
					fio = new FileIO();
				}
				fio.setDir(locationField.getText());
				parseFile(fio.getDir());
			}
		});

		browseButton = new JButton("Browse");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fio == null) {
					fio = new FileIO();
				}
				// Any exception while locating, parsing or building the matrices is swallowed with
				// no message, leaving the window as it was.
				try {
					fio.setDir(fio.locateFile(null, "Open a Directory"));
					locationField.setText(fio.getDir().getAbsolutePath());
					parseFile(fio.getDir());
					makeMatrix();
				} catch (Exception x) {
				}
			}
		});

		content = new JTextArea(30,15);
		content.setText("The input should be in the following format\n");
		content.append("research front\tnode(i)\tnode(j)\tco-citation\tsimilarity\n\n");
		content.append("For example:\n");
		content.append("a\t0\t1\t3\t0.50\n");
		content.append("a\t0\t2\t4\t0.75\n");
		content.append("a\t1\t3\t2\t0.20\n\n");

		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout());
		p.add(locationField);
		p.add(browseButton);
		contentPane.add(p, BorderLayout.NORTH);
		resultPanel = new JPanel();
		resultPanel.setLayout(new GridLayout(2,1));
		resultPanel.add(new JScrollPane(content));
		contentPane.add(resultPanel, BorderLayout.CENTER);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(700, 700);
		setLocationRelativeTo(this);
		setVisible(true);

		// Runs after the listeners are installed and sets fio to null, so each listener creates a
		// FileIO lazily on first use.
		init();
	}

	private void init() {
		fio = null;
		pf = null;
		size = 0;
		subtotal = null;		
		citations = null;
		timed = null;
		tops = null;
		PF = null;		
		map = new TreeMap<String, Vector<TypedEdge>>();
		nodeIndex = new TreeMap<String, String>();
		typeIndex = new TreeMap<String, String>();
		nodeSet = new TreeSet<String>();
		typeSet = new TreeSet<String>();

		model = new DefaultTableModel();
		labelsVec = new ArrayList<String>();
	}

	/**
	 * Clears the shared collections, asks five questions, then reads the file line by line,
	 * echoing each line into the text area and each data row into the table model. Afterwards it
	 * builds a similarity matrix indexed in first-seen order and draws it as a Network.
	 */
	private void parseFile(File f) {
		try {
			map.clear();
			nodeIndex.clear();
			typeIndex.clear();
			nodeSet.clear();
			typeSet.clear();
			labelsVec.clear();
			subtotal = null;
			fio.openReadFile(f);
			BufferedReader br = fio.getBufferedReader();
			String line = null;
			boolean HasHeader = false;
			String headerInput = JOptionPane.showInputDialog(this, "Does the data file include headers? Y/N");
			// Any answer starting with Y or y treats the first line as column headers.
			if (headerInput.toUpperCase().startsWith("Y")) {
				HasHeader = true;
			}
			
			// Whitespace is the default; "s" also yields \s, "t" yields \t, "c" yields a comma,
			// and any other answer keeps whitespace.
			String delim = "\\s";
			String delimInput = JOptionPane.showInputDialog(this, "What is the delimiter? s - space, t - tab, c - csv");
			delimInput = delimInput.toLowerCase();
			if (delimInput.equals("s") || delimInput.equals("t") || delimInput.equals("c")) {
				if (delimInput.equals("c")) delim =",";
				else delim = "\\"+delimInput;
			}
			
			// A blank answer leaves -1, which later falls back to fixed columns: first node 0,
			// second node 1, similarity 3, and a count of "1".
			int node1_col = -1;
			String node1Input = JOptionPane.showInputDialog(this, "Which column is the first node? 0, 1, 2, ... (leave it blank to skip)");
			if (node1Input.length() > 0) {
				node1_col = Integer.parseInt(node1Input);
			}
			
			int node2_col = -1;
			String node2Input = JOptionPane.showInputDialog(this, "Which column is the second node? 0, 1, 2, ...(leave it blank to skip)");
			if (node2Input.length() > 0) {
				node2_col = Integer.parseInt(node2Input);
			}
			
			int sim_col = -1;
			String simInput = JOptionPane.showInputDialog(this, "Which column is the similarity? 0, 1, 2, ...(leave it blank to skip)");
			if (simInput.length() > 0) {
				sim_col = Integer.parseInt(simInput);
			}
			
			int cnt_col = -1;
			String cntInput = JOptionPane.showInputDialog(this, "Which column is the frequency count? 0, 1, 2, ...(leave it blank to skip)");
			if (cntInput.length() > 0) {
				cnt_col = Integer.parseInt(cntInput);
			}

			// index numbers labels as they first appear, e.g. rows "a b" then "b c" give a=0, b=1,
			// c=2; value holds one similarity per ordered pair.
			Map<String, Integer> index = new HashMap<String, Integer>();
			Map<String, Double> value = new HashMap<String, Double>();
			int id = 0;

			while ((line = br.readLine()) != null) {
				content.append(line + "\n");

				if (HasHeader) {
					String[] headers = line.split(delim);
					for (int i = 0; i < headers.length; i++) {
						model.addColumn(headers[i]);
					}
					// Only the first line is treated as a header; the flag is cleared so every
					// later line is data.
					HasHeader = false;
					continue;
				}

				String[] row = line.split(delim);
				model.addRow(row);

				String cnt, n1, n2;
				double sim;

				if (cnt_col >=0) {
					cnt = row[cnt_col];
				} else {
					cnt = "1";
				}

				if (node1_col >= 0) {
					n1 = row[node1_col];
				} else {
					n1 = row[0];
				}

				if (node2_col >= 0) {
					n2 = row[node2_col];
				} else {
					n2 = row[1];
				}

				if (sim_col >= 0) {
					sim = Double.parseDouble(row[sim_col]);
				} else {
					sim = Double.parseDouble(row[3]);
				}
				
				if (!index.containsKey(n1)) {
					index.put(n1, id++);
				}

				if (!index.containsKey(n2)) {
					index.put(n2, id++);
				}

				// Only the first similarity seen for an ordered pair is kept; "a b" and "b a" are
				// separate keys.
				if (!value.containsKey(n1+"\t"+n2)) {
					value.put(n1+"\t"+n2, new Double(sim));
				}

				nodeSet.add(n1);
				nodeSet.add(n2);

				// Edges are grouped under their first node, and each edge's getType result is
				// collected so makeMatrix can size its layers.
				Vector<TypedEdge> v = new Vector<TypedEdge>();
				String key = n1;
				if (map.containsKey(key)) {
					v = map.get(key);
				}
				TypedEdge e = new TypedEdge(n1, n2, cnt, sim);
				typeSet.add(e.getType());
				v.add(e);

				map.put(key, v);
			}

			int size = index.size();
			matrix = new SparseDoubleMatrix2D(size, size);

			// Labels are the index numbers as strings, not the node names, so the drawn network
			// shows 0, 1, 2 and so on.
			for (int i=0; i<size; i++) {
				labelsVec.add(String.valueOf(i));
			}

			Iterator it = value.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				double sim = value.get(key).doubleValue();
				String[] nodes = key.split("\t");

				String n1 = nodes[0];
				String n2 = nodes[1];
				
				int index1 = index.get(n1).intValue();
				int index2 = index.get(n2).intValue();

				// Only cell (index1, index2) is set, so the matrix stays directed and is not
				// mirrored.
				matrix.setQuick(index1, index2, sim);
			}
			
			Network net = new Network(matrix, labelsVec);
			net.setTitle("SolveNor: Network via Adjacent List");
			net.draw();

			// The table is built once over the shared model, and each parse adds another scroll
			// pane to the two-row result panel.
			if (table == null) {
				table = new JTable(model);
			}

			resultPanel.add(new JScrollPane(table),BorderLayout.CENTER);
			fio.closeRead();
			content.setCaretPosition(0);


		} catch(IOException ioe) {
		}
	}
	
	/**
	 * Assigns sorted indices to nodes and types and writes each edge's count into layer type, row
	 * n1, column n2. It normalizes the layers, merges them into one N-by-N graph, builds one
	 * Article per node from its subtotal, and hands everything to a new Spring thread.
	 */
	private void makeMatrix() {
		System.err.println("\tmap: "+map.size()+"\tnodes: "+nodeSet.size()+"\ttypes: "+typeSet.size());
		int T = typeSet.size();
		// Guarantees at least one layer, so the 3D matrix can be created even when no types were
		// collected.
		if (T == 0) T = 1;
		int N = nodeSet.size();

		mat = new SparseDoubleMatrix3D(T, N, N);

		// TreeSet order is lexicographic, so "10" gets a lower index than "2"; this numbering
		// differs from parseFile's first-seen numbering.
		Iterator it = nodeSet.iterator();
		int idx = 0;
		while (it.hasNext()) {
			String n1 = (String) it.next();
			nodeIndex.put(n1, String.valueOf(idx));
			idx++;
		}

		it = typeSet.iterator();
		int idx2 = 0;
		while (it.hasNext()) {
			String type = (String) it.next();
			typeIndex.put(type, String.valueOf(idx2));
			idx2++;
		}

		it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();

			Vector<TypedEdge> v = map.get(key);

			for (int m=0; m<v.size(); m++) {
				TypedEdge e = v.elementAt(m);
				String n1 = e.n1;
				String n2 = e.n2;
				String type = e.getType();
				int cnt = e.getCount(type);

				int i = Integer.parseInt(typeIndex.get(type));
				int j = Integer.parseInt(nodeIndex.get(n1));
				int k = Integer.parseInt(nodeIndex.get(n2));

				if (debug) {
					System.err.println("line: "+cnt+"\t"+type+"\t"+n1+"\t"+n2);
				}
				// setQuick overwrites, so a repeated (type, n1, n2) edge keeps the last count
				// read.
				mat.setQuick(i, j, k, cnt);
			}
		}

		// Also fills subtotal, which the Article loop below reads for citation counts.
		normalizeMatrix(T, N);

		ArrayList<Interval> intervals = new ArrayList<Interval>();
		// Builds T+1 one-year intervals starting at 1990, matching the tz of T+1 passed to Spring.
		for (int i=0; i<=T; i++) {
			Interval interval = new Interval(1990+i, 1990+i);
			intervals.add(interval);
		}

		int tz = T+1;
		// This local flag shadows the field and is false, so the merge branch always runs.
		boolean PF = false;
		SparseDoubleMatrix2D graph = new SparseDoubleMatrix2D(N, N);
		if (!PF) {
			graph = mergeMatrix(mat);

			if (Pruning) {
				Pathfinder pf = new Pathfinder(graph, false); 
				pf.start();

				// join blocks until the Pathfinder thread ends, and the loop retries if the wait
				// is interrupted, so getOutput is read only after the thread has finished.
				while (pf.isAlive()) {
					try {
						pf.join();
						System.err.println("Thread #"+pf.getName()+" completed.");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				graph = pf.getOutput();
			}
		}

		float threshold_ccv = 0;
		citations = new float[N]; 
		tops = new Article[N];
		String[] nodes = nodeSet.toArray(new String[0]);
		ArrayList<String> labels = new ArrayList<String>();

		// Articles follow the sorted node order, so article i matches graph row i; a node with
		// subtotal 4 gets a citation count of 5.
		for (int i=0; i<N; i++) {
			int py = 2003;
			int ct = 1 + subtotal[i];			
			String key = nodes[i];
			labels.add(key);
			String au = key; 
			String ti = "";
			String so = "";
			String vl = "";
			String pg = "";

			citations[i] = 1 + subtotal[i];
			tops[i] = new Article(i,py,ct,key,au,ti,so,vl,pg);
		}

		CitationNetwork net = new CitationNetwork(graph,labels,null);
		timed = null;
		Signature signature = new Signature();
		sp = new Spring(new Project(), signature, "Protein-Protein Interaction", false, false, 1.0f, 0, intervals, N, net, citations, threshold_ccv, tops, timed, tz, false);
		sp.start();
	}
	
	/**
	 * For each layer, sums each row's counts into subtotal and divides that row's positive entries
	 * by the sum, writing the result to both (i,j) and (j,i). subtotal keeps the sums from the
	 * last layer processed.
	 */
	private void normalizeMatrix(int T, int N) {
		if (subtotal == null) {
			subtotal = new int[N];
		}

		for (int t=0; t<T; t++) {
			for (int i=0; i<N; i++) {
				subtotal[i] = 0;
				for (int j=0; j<N; j++) {
					// Entries are truncated to int before summing; counts 3 and 1 give a subtotal
					// of 4.
					subtotal[i] += (int) mat.getQuick(t, i, j);
				}

				for (int j=0; j<N; j++) {
					double v = mat.getQuick(t, i, j);
					// With subtotal 4, counts 3 and 1 become 0.75 and 0.25; rows summing to 0 are
					// left untouched.
					if (v>0 && subtotal[i]>0) {
						mat.setQuick(t, i, j, v/subtotal[i]);
						mat.setQuick(t, j, i, v/subtotal[i]);
					}
				}
			}
		}
	}

	/**
	 * Sums each cell across all layers into a float, e.g. 0.25 in one layer plus 0.5 in another
	 * gives 0.75.
	 */
	private SparseDoubleMatrix2D mergeMatrix(SparseDoubleMatrix3D matrix) {
		int K = matrix.slices();
		int N = matrix.rows();

		SparseDoubleMatrix2D merged = new SparseDoubleMatrix2D(N, N);

		for (int i=0; i<N; i++) {
			for (int j=0; j<N; j++) {
				float sum = 0;
				for (int k=0; k<K; k++) {		
					sum += matrix.getQuick(k, i, j);
				}	

				merged.setQuick(i, j, sum);
			}
		}
		return merged;
	}
}
