package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.analytics.LogGenerator;
import solvenor.metrics.Broker;
import solvenor.metrics.EdgeChange;

import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.Browser;
import edu.rendanor.solvenor.gui.ColorMap;
import edu.rendanor.solvenor.gui.LegendBar;
import edu.rendanor.solvenor.gui.table.SortableTable;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.timeseries.HistoryPlot;
import edu.rendanor.solvenor.util.timeseries.ViewBurstHistory;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The driver class of GraphPanel. Two JTables are implemented to show node and
 * citer summary respectively.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {

	CitationNetwork net;

	String mainTitle;

	Color backgroundColor;

	GraphPanel panel;

	JTable nodeSummaryTable;

	JTable citersSummaryTable;

	DefaultTableModel nodeSummary_model;

	DefaultTableModel citersSummary_model;

	SortableTable nodeSummary_sortableTable;

	SortableTable citersSummary_sortableTable;

	JTabbedPane topRightPane;

	JPanel clusterLSAPanel;

	JTextArea clusterLSAArea;

	Browser browser;

	LegendBar bar;

	JButton scramble, export, stop, save;

	public JFormattedTextField improvementField, iterationField;

	int tz; // the number of time slices along the timeline

	ArrayList<Interval> intervals; // interval list

	SparseDoubleMatrix2D timed;

	Article[] tops;

	ColorPair[] colormaps;

	JColorChooser jcc;

	boolean Monochrome = true;

	Map<String, ColorPair> year2color;
	private Map<String, Broker> brokers;

	private JScrollPane nodeSummaryPane;

	private JSplitPane topLeftSplitPane;
	private JPanel topLeftPaneRight;
	private int w;


	/**
	 * Rebuilds the rows in nodesVec order. If no model exists yet, it is created here without
	 * columns, so cols stays 0 and no SortableTable is attached. nodeSummaryTableInit must run
	 * first for a usable table.
	 */
	public void fillNodeSummaryTable() {


		if(nodeSummary_model == null){
			nodeSummary_model = new DefaultTableModel();
			nodeSummaryTable = new JTable(nodeSummary_model);
		}

		nodeSummary_model.getDataVector().removeAllElements();
		nodeSummary_model.fireTableDataChanged();



		int N = panel.nodesVec.size();

		// An empty graph is only reported. The table is still cleared and left empty.
		if (N == 0)
			System.err.println("Spring(3220): N=" + N);

		for (int i = 0; i < N; i++) {
			Node n = (Node) panel.nodesVec.get(i);
			((DefaultTableModel) nodeSummary_model).addRow(n.getNodeSummaryRow());
		}
		int cols = nodeSummary_model.getColumnCount();
		if (cols > 0) {
			nodeSummary_sortableTable = new SortableTable((DefaultTableModel) nodeSummary_model, nodeSummaryTable, 1,
					false);
		}
	}

	public void fillCitersSummaryTable() {

		// Rows are removed from last to first, so the remaining indices stay valid during removal.
		// Requires citersSummaryTableInit to have run, since the model and the sortable table are
		// used without null checks.
		int row = (int) citersSummary_model.getRowCount();
		for (int i = row - 1; i >= 0; i--)
			citersSummary_model.removeRow(i);

		Broker b = null;
		String key = null;
		Iterator it = brokers.keySet().iterator();
		while (it.hasNext()) {
			key = (String) it.next();
			b = (Broker) brokers.get(key);
			citersSummary_model.addRow(b.getBrokerSummaryRow());
		}

		// set the table sortable
		citersSummary_sortableTable.sort(1, false);
	}

	public void scramble() {
		panel.Motion = true;
		panel.start();
	}

	public void export() {
		Node n = new Node();
		DecimalFormat df = new DecimalFormat(".##");

		try {
			// The file has a fixed name relative to the working directory, so each export replaces
			// the previous one. Lines end with CRLF.
			File f = new File("solvenor.export");
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);

			// nodes
			bw.write("Nodes:" + "\t" + panel.nnodes + "\r\n");
			for (int i = 0; i < panel.nnodes; i++) {
				n = panel.tops[i];

				String key = n.getKey() + "\r\n";
				bw.write(i + "\t" + key);
			}

			bw.write("\r\n");

			Map<String, String> map = new TreeMap<String, String>();
			Map<String, Set<String>> clusters = new TreeMap<String, Set<String>>();
			double edgeCentrality2;
			int id;
			int clusterID = 0;
			// Groups linked node pairs for export. A pair whose geometric mean centrality is under
			// 0.40 goes into one shared cluster. Otherwise each end gets its own singleton cluster
			// if it has none yet. Example: centralities 0.25 and 0.49 give sqrt(0.1225) = 0.35, so
			// the pair is grouped. Only the upper triangle (j > i) is scanned, so a node with no
			// positive link is never written to any cluster.
			for (int i = 0; i < panel.nnodes; i++) {
				for (int j = i + 1; j < panel.nnodes; j++) {
					edgeCentrality2 = Math.sqrt(panel.centrality[i] * panel.centrality[j]);
					if (panel.mat.getQuick(i, j) > 0) {
						String u = String.valueOf(i);
						String v = String.valueOf(j);
						if (edgeCentrality2 < 0.40d) {
							// Both ends are already clustered: the two sets are merged and both
							// cluster ids are pointed at the merged set, so either id lists the
							// same members.
							if (map.containsKey(u) && map.containsKey(v)) {
								// if both are already in clusters
								String us = map.get(u);
								String vs = map.get(v);
								Set<String> cu = clusters.get(us);
								Set<String> cv = clusters.get(vs);
								cu.addAll(cv);
								cv.addAll(cu);
								clusters.put(us, cu);
								clusters.put(vs, cu);
								map.put(u, us);
								map.put(v, us);
							} else if (map.containsKey(u) && !map.containsKey(v)) {
								// if u is in clusters while v is not
								String us = map.get(u);
								Set<String> cluster = clusters.get(us);
								cluster.add(v);
								clusters.put(us, cluster);
								map.put(u, us);
								map.put(v, us);
							} else if (!map.containsKey(u) && map.containsKey(v)) {
								// if v is in clusters while u is not
								String vs = map.get(v);
								Set<String> cluster = clusters.get(vs);
								cluster.add(u);
								clusters.put(vs, cluster);
								map.put(v, vs);
								map.put(u, vs);
							} else if (!map.containsKey(u) && !map.containsKey(v)) {
								// neither u nor v is in clusters
								String us = String.valueOf(clusterID++);
								Set<String> cluster = new TreeSet<String>();
								cluster.add(u);
								cluster.add(v);
								clusters.put(us, cluster);
								map.put(u, us);
								map.put(v, us);
							}
						} else {
							if (!map.containsKey(u)) {
								String us = String.valueOf(clusterID++);
								Set<String> cluster = new TreeSet<String>();
								cluster.add(u);
								clusters.put(us, cluster);
								map.put(u, us);
							}
							if (!map.containsKey(v)) {
								String vs = String.valueOf(clusterID++);
								Set<String> cluster = new TreeSet<String>();
								cluster.add(v);
								clusters.put(vs, cluster);
								map.put(v, vs);
							}
						}
					}
				}
			}

			// Each cluster is written as a line of node indices, followed by a blank line.
			// TreeSet<String> orders members as text, so "12" comes before "3".
			Set keyset = clusters.keySet();
			System.err.println("clusters: " + keyset.size());
			Iterator it = keyset.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Set value = (TreeSet) clusters.get(key);
				Iterator it2 = value.iterator();
				while (it2.hasNext()) {
					id = Integer.parseInt((String) it2.next());
					bw.write(id + " ");
				}
				bw.write("\r\n\r\n");
			}

			System.err.println("Export completed.");
			bw.flush();
			bw.close();
			fw.close();

			JOptionPane.showMessageDialog(this, "Clusters are saved to " + f.getAbsolutePath() + ".");

		} catch (Exception ev) {
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		if (src == scramble)
			scramble();

		if (src == export)
			export();

		if (src == stop)
			panel.stop();

		if (src == save) {
			// The print flag is set before the repaint is requested, so the next paint sees it.
			panel.setPrintToImage(true);
			repaint();
		}

	}

	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();

		boolean on = (e.getStateChange() == ItemEvent.SELECTED);
	}

	public void setFocusOnClusterLSAPanel() {
		topRightPane.setSelectedComponent(clusterLSAPanel);
	}

	public void setTextOnClusterLSAPanel(String text) {
		clusterLSAArea.setText(text);
	}

	public void setText(String source, String[] s, String tooltip) {
		browser.setBorder(source);
		browser.setText(s);
		topRightPane.setSelectedComponent(browser);
	}

	public GraphPanel getGraphPanel() {
		return panel;
	}

	/**
	 * Initialize the Node Summary Table
	 */
	public void nodeSummaryTableInit() {

		nodeSummary_model = new DefaultTableModel();
		String[] headings = Node.getNodeSummaryColumnHeadings();
		for (int i = 0; i < headings.length; i++)
			nodeSummary_model.addColumn(headings[i]);

		nodeSummaryTable = new JTable(nodeSummary_model);

		nodeSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// column widths
		int cols = nodeSummaryTable.getColumnCount();
		// Every column gets the minimum preferred width of 1 except the last, which gets 120.
		int preferedWidth = 1;
		for (int i = 0; i < cols; i++) {
			if (i == cols - 1)
				preferedWidth = 120;
			nodeSummaryTable.getColumnModel().getColumn(i).setPreferredWidth(preferedWidth);
		}

		// "visible" option for the first column
		TableColumn column = nodeSummaryTable.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		// The renderer also applies the row's visible flag to the graph on every paint. Scrolling
		// or repainting the table therefore re-syncs the remove set. Boolean.valueOf yields false
		// for anything other than "true" (any case).
		column.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				boolean b = Boolean.valueOf(value.toString()).booleanValue();
				check.setSelected(b);
				nodeSummarySelected(row);
				check.setHorizontalAlignment(JCheckBox.CENTER);
				return check;
			}
		});

		ListSelectionModel rowSM = nodeSummaryTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate drag events are skipped. The range is then walked with
				// isSelectedIndex because multiple-interval selection can leave gaps between min
				// and max.
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				int firstIndex = e.getFirstIndex();
				int lastIndex = e.getLastIndex();
				if (!lsm.isSelectionEmpty()) {
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							nodeSummarySelected(i);
						}
					}
				}
			}
		});

		nodeSummary_sortableTable = new SortableTable((DefaultTableModel) nodeSummary_model, nodeSummaryTable, 1,
				false);
		nodeSummaryTable.addMouseListener(nodeSummary_sortableTable);
	}

	/**
	 * Column 0 must hold a Boolean and column 4 the node key. The index is a view row, so the
	 * values follow the current sort order. A row that no longer exists is caught and only logged
	 * outside public releases.
	 */
	public void nodeSummarySelected(int index) {
		try {
			// the "visible" column, checked or unchecked
			boolean visible = (Boolean) nodeSummaryTable.getValueAt(index, 0);

			String selectedKey = (String) nodeSummaryTable.getValueAt(index, 4);

			if (!visible)
				panel.addToRemoveSet(selectedKey);
			else
				panel.restoreFromRemoveSet(selectedKey);

			panel.repaint();
		} catch (ArrayIndexOutOfBoundsException x) {
			if (!VersionControl.PublicRelease)
				System.err.println("Spring(3806): " + x.getMessage());
		}
	}

	/**
	 * Column 0 must hold a Boolean and column 8 the broker key. Rows whose key has no broker are
	 * ignored.
	 */
	public void citersSummarySelected(int index) {

		boolean showLinks = (Boolean) citersSummaryTable.getValueAt(index, 0);

		String selectedKey = (String) citersSummaryTable.getValueAt(index, 8);

		Broker b = (Broker) brokers.get(selectedKey);

		ArrayList<EdgeChange> ecs = null;
		if (b != null) {
			ecs = b.getEdgesChanged();

			Node n = null;

			for (Node node : panel.nodesVec) {
				// Only the first node in nodesVec order whose similarity to the key exceeds 0.75
				// is bookmarked.
				if (node.similarity(selectedKey) > 0.75d) {
					n = node;
					break;
				}
			}

			// only bookmark a node that matches the selected citer
			if (n != null) {
				if (showLinks)
					panel.bookmark(n, true);
				else
					panel.bookmark(n, false);
			}

			if (showLinks)
				panel.addEdges(ecs);
			else
				panel.removeEdges(ecs);

			panel.repaint();
		}

	}

	public void citersSummaryTableInit() {

		citersSummary_model = new DefaultTableModel();

		String[] headings = Broker.getCitersSummaryColumnHeadings();

		for (int i = 0; i < headings.length; i++)
			citersSummary_model.addColumn(headings[i]);

		citersSummaryTable = new JTable(citersSummary_model);

		citersSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// The heading list must supply at least nine columns, because columns 0 to 8 are addressed
		// directly here and in citersSummarySelected.
		citersSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(4).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(5).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(6).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(7).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(8).setPreferredWidth(120);

		// "visible" option for the first column
		TableColumn column = citersSummaryTable.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		column.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				boolean b = Boolean.valueOf(value.toString()).booleanValue();
				check.setSelected(b);
				citersSummarySelected(row);
				check.setHorizontalAlignment(JCheckBox.CENTER);
				return check;
			}
		});

		ListSelectionModel rowSM = citersSummaryTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				int firstIndex = e.getFirstIndex();
				int lastIndex = e.getLastIndex();
				if (!lsm.isSelectionEmpty()) {
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							citersSummarySelected(i);
						}
					}
				}
			}
		});

		citersSummary_sortableTable = new SortableTable((DefaultTableModel) citersSummary_model, citersSummaryTable, 1,
				false);
		citersSummaryTable.addMouseListener(citersSummary_sortableTable);
	}

	/**
	 * If a citers model exists, the citers table is rebuilt empty and the two tables are placed
	 * side by side. Otherwise only the refilled node table goes on the left.
	 */
	public void restoreSummaryPanels() {
		if (citersSummary_model != null) {

			topLeftSplitPane.removeAll();

			citersSummaryTableInit();

			JScrollPane citersSummaryPane = new JScrollPane(citersSummaryTable);
			citersSummaryTable.setFillsViewportHeight(true);
			JSplitPane summaryTablesPane = new JSplitPane();
			summaryTablesPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

			// The divider is placed at 9% of w. For example, w = 1600 gives 144 pixels.
			summaryTablesPane.setDividerLocation((int) (w * 0.09));

			summaryTablesPane.setOneTouchExpandable(true);
			summaryTablesPane.add(nodeSummaryPane, JSplitPane.LEFT);
			summaryTablesPane.add(citersSummaryPane, JSplitPane.RIGHT);

			topLeftSplitPane.add(summaryTablesPane, JSplitPane.LEFT);

		} else {
			if (topLeftSplitPane == null)
				topLeftSplitPane = new JSplitPane();
			fillNodeSummaryTable();
			if (nodeSummaryPane != null)
				topLeftSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);

		}

		if (topLeftPaneRight != null)
			topLeftSplitPane.add(topLeftPaneRight, JSplitPane.RIGHT);

	}

	/**
	 * intervals must not be empty. The view spans from the first slice's begin year to the last
	 * slice's end year.
	 */
	private void launchCitationBurstHistoryView(ArrayList<Interval> intervals, String project_home) {
		Map<String, BurstWord> historyMap = HistoryPlot.preloadCitationBurst(intervals, project_home);

		if (historyMap != null) {
			int first = intervals.get(0).getBegin();
			int last = intervals.get(intervals.size() - 1).getEnd();
			new ViewBurstHistory(historyMap, project_home, first, last);
			LogGenerator.save("Visualization", "View", "Citation Burst History");
		} else {
			JOptionPane.showMessageDialog(null, "No records found with citation bursts.");
		}
	}

	/**
	 * The status fields are updated first, so the synchronous repaint that follows shows the
	 * current stress and iteration values.
	 */
	public void paintImmediately() {
		improvementField.setValue(new Double(panel.getCurrentStressLevel()));
		iterationField.setValue(panel.getCurrentIterationCount());

		panel.paintImmediately(panel.getBounds());

		browser.paintImmediately(browser.getBounds());
	}

	public void setGraphPanel(GraphPanel p) {
		panel = p;

	}

	public void setBackground(Color c) {
		backgroundColor = c;

		if (panel != null) {
			panel.setBackground(c);
			panel.setBackgroundColor(c);
		}
	}

	/**
	 * Returns one color per time slice, so the array length is tz.
	 */
	public Color[] setColorMapDarkness(boolean monochrome, int light, int dark) {
		Color[] colormap = new Color[tz];

		ColorMap colors = new ColorMap(monochrome, tz, light, dark);

		for (int i = 0; i < colormap.length; i++) {
			colormap[i] = colors.getColor(i);
		}

		return colormap;
	}

	/**
	 * Every year in a slice, both ends included, maps to that slice's color pair. Example: slice 0
	 * covering 2001 to 2003 maps "2001", "2002" and "2003" to colorpairs[0]. Slices beyond the
	 * number of color pairs get no entry, and a later slice overwrites any year it shares with an
	 * earlier one.
	 */
	public Map<String, ColorPair> getYear2Color(ArrayList<Interval> slices, ColorPair[] colorpairs) {
		Map<String, ColorPair> map = new HashMap<String, ColorPair>();

		int n = slices.size();
		int csize = colorpairs.length;
		for (int i = 0; i < n && i < csize; i++) {
			Interval s = (Interval) slices.get(i);

			for (int j = s.getBegin(); j <= s.getEnd(); j++)
				map.put(String.valueOf(j), colorpairs[i]);
		}

		return map;
	}

	public void initColorMap() {
		colormaps = ColorPair.makeColorPairArray(tz);
		year2color = getYear2Color(intervals, colormaps);
	}

	public void colormapChanged() {
		try {
			boolean enableColor = !Monochrome;

			bar.repaint(enableColor);

			// The color pairs are rebuilt before year2color, because the year map refers to the
			// new array. All three settings reach the panel before the synchronous repaint.
			colormaps = ColorPair.setDefaultColor(colormaps, enableColor);
			year2color = getYear2Color(intervals, colormaps);

			panel.setEnableColor(enableColor);
			panel.setYear2Color(year2color);
			panel.setColormaps(colormaps);

			panel.paintImmediately(panel.getBounds());

		} catch (NumberFormatException ex) {
		}
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public CitationNetwork getCitationNetwork() {
		return net;
	}

	public SparseDoubleMatrix2D getTimed() {
		return timed;
	}

	public Article[] getTops() {
		return tops;
	}

	/**
	 * Each call opens a new chooser window. Every color change is applied to the panel and logged
	 * at once, without waiting for the window to close.
	 */
	private void chooseBackgroundColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setBackground(c);
				panel.setBackgroundColor(c);
				LogGenerator.save("Visualization", "Display", "Select Background Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select a Background Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		frame.setVisible(true);

	}
}
