package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import javax.swing.table.DefaultTableModel;
import solvenor.io.data.ctsa.Category;
import solvenor.metrics.Broker;

/**
 * Serializable snapshot of a GraphPanel and its Spring window. "Save Visualization" writes it to
 * v&lt;N&gt;e&lt;M&gt;.viz ("Save LayoutPlus" to a .layout file, with the summary table models);
 * GraphPanel.reload and Spring.openSavedLayoutFile read it back.
 */
public class Layout implements Serializable {

	private static final long serialVersionUID = 8000L;

	public Signature signature;
	public double[] centrality;
	public ColorPair[] colormaps;

	public boolean labelDocByFreq;
	public boolean labelDocBySigma;
	public boolean uniformedDocLabel;
	public boolean RenderCluster;
	public boolean spotLight;
	public boolean squareShape;
	public boolean termTcOn;
	public boolean docTcOn;
	public boolean labelTermByFreq;

	public Map<String, Broker> brokers;
	public SparseDoubleMatrix2D mat;
	public SparseDoubleMatrix2D timed;
	public ArrayList<Node> nodesVec;
	public ArrayList<Edge> edgesVec;
	public DefaultTableModel nodeSummary_model;
	public DefaultTableModel citersSummary_model;

	public int termFontSizeScale;
	public int docFontSizeScale;
	public int termLabelThreshold;
	public int docLabelThreshold;
	public int docNodeSizeScale;
	public int tz;
	public int currentView;

	public ArrayList<Interval> intervals;
	public String selectedRepository;
	public Map<String, ColorPair> year2color;
	public float alpha;
	public float threshold_ccv;
	public Map<Integer, ClusterInfo> cluster_info_map;
	public Map<String, Category> ctsaLabels;
	public int[][] partition;

	private float[] citations;

	public Layout(GraphPanel panel) {
		signature = panel.signature;
		centrality = panel.centrality;
		colormaps = panel.colormaps;

		labelDocByFreq = panel.labelDocByFreq;
		labelDocBySigma = panel.labelDocBySigma;
		uniformedDocLabel = panel.uniformedDocLabel;
		RenderCluster = panel.RenderCluster;
		spotLight = panel.SpotLight;
		squareShape = panel.squareShape;
		termTcOn = panel.termTcOn;
		docTcOn = panel.docTcOn;
		labelTermByFreq = panel.labelTermByFreq;

		if (panel.spring != null)
			brokers = panel.spring.getBrokers();
		mat = panel.mat;
		timed = panel.timed;
		nodesVec = panel.nodesVec;
		edgesVec = panel.edgesVec;

		termFontSizeScale = panel.termFontSizeScale;
		docFontSizeScale = panel.docFontSizeScale;
		termLabelThreshold = panel.termLabelThreshold;
		docLabelThreshold = panel.docLabelThreshold;
		docNodeSizeScale = panel.docNodeSizeScale;
		tz = panel.tz;
		currentView = panel.currentView;

		intervals = panel.intervals;
		selectedRepository = panel.selectedRepository;
		year2color = panel.year2color;
		alpha = panel.getAlpha();
		threshold_ccv = panel.threshold_ccv;
		cluster_info_map = panel.cluster_info_map;
		ctsaLabels = panel.ctsaLabels;
		partition = panel.partition;

		citations = panel.getCitations();
	}

	/**
	 * Keeps copies of the summary tables' rows and columns: the models themselves reach the window
	 * through their listeners and would drag it into the file.
	 */
	public void addTableModels(DefaultTableModel nodeSummary_model, DefaultTableModel citersSummary_model) {
		this.nodeSummary_model = copy(nodeSummary_model);
		this.citersSummary_model = copy(citersSummary_model);
	}

	private static DefaultTableModel copy(DefaultTableModel model) {
		if (model == null)
			return null;
		Vector<Object> columns = new Vector<Object>();
		for (int i = 0; i < model.getColumnCount(); i++)
			columns.add(model.getColumnName(i));
		Vector<Vector> rows = new Vector<Vector>();
		for (Vector row : model.getDataVector())
			rows.add(new Vector(row));
		return new DefaultTableModel(rows, columns);
	}

	public float[] getCitations() {
		return citations;
	}
}
