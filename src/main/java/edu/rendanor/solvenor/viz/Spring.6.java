package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.analytics.LogGenerator;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.io.filters.FilterlistFilenameFilter;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.terms.BurstGUI;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Spring extends JFrame implements ActionListener, ItemListener {
	public static Project currentProject;

	JFrame pwdFrame;
	Signature signature;

	GraphPanel panel;
	BurstGUI burstPanel;

	JButton scramble;
	JButton stop;
	JButton save;
	ArrayList<String> filterVec;
	ArrayList<Interval> intervals;

	SparseDoubleMatrix2D mat;
	Article[] tops;

	JColorChooser jcc;

	boolean Monochrome = true;

	private boolean BatchMode = false;

	private int renderByVectorType;

	private void chooseDashedLineColor() {
		jcc = new JColorChooser();
		// stateChanged fires on every change of selection, so each change repaints and logs an
		// entry.
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setDashedLineColor(c);
				panel.repaint();
				LogGenerator.save("Visualization", "Display", "Select Color of Dashed Lines");
			}
		});
		JFrame frame = new JFrame("SolveNor - Choose Dashed Line Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void showDashedLines() {
		panel.toggleShowDashedLines();
		panel.repaint();
	}

	private void showOverlayLabels() {
		panel.toggleOverlayLabel();
		panel.repaint();
	}

	private void showSolidLines() {
		panel.toggleShowSolidLines();
		panel.repaint();
	}

	private void chooseSolidLineColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setSolidLineColor(c);
				panel.repaint();
				LogGenerator.save("Visualization", "Display", "Select Color of Solid Lines");
			}
		});
		JFrame frame = new JFrame("SolveNor - Choose Solid Line Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Sets both the Swing background and the panel's own color; calls made before the panel exists
	 * are ignored.
	 */
	public void setBackgroundColor(Color c) {
		if (panel != null) {
			panel.setBackground(c);
			panel.setBackgroundColor(c);
		}
	}

	private void chooseTermLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setWordColor(c);
				LogGenerator.save("Visualization", "Display", "Choose Term Label Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Term Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void chooseArticleLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setArticleColor(c);
				LogGenerator.save("Visualization", "Display", "Choose Article Label Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Article Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void chooseSimColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setSimColor(c);
				panel.repaint();
				LogGenerator.save("Visualization", "Display", "Select Similarity Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Similarity Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void chooseProportionalSize() {
		panel.setProportionalFont(!panel.getProportionalFont());
	}

	private void chooseClusterLabelColor() {
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setClusterLabelColor(c);
				LogGenerator.save("Visualization", "Display", "Select Cluster Label Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select Cluster Label Color");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	private void add_hide_label_outline() {
		panel.toggleTextOutline();
	}

	/**
	 * Writes the network in UCINET DL edgelist1 form: a header with the node count, one
	 * comma-separated label line, then one edge per line. Row i of mat must belong to tops[i], so
	 * tops needs at least mat.rows() entries.
	 */
	public void exportDL() {
		int _size = mat.rows();
		StringBuilder buf = new StringBuilder();
		String newline = "\r\n";
		buf.append("dl n = " + _size + " format = edgelist1" + newline + "labels:" + newline);
		String key = "";

		Map aliasMap = signature.aliasMap;
		for (int i = 0; i < _size; i++) {
			key = tops[i].getKey();
			if (aliasMap != null && aliasMap.containsKey(key)) {
				key = (String) aliasMap.get(key);
			}
			// Whitespace becomes underscores so that each label stays one token on the
			// comma-separated label line.
			key = key.replaceAll("\\s+", "_");
			// For phrase keys, only the text between the prefix and the first comma is kept, so
			// the comma cannot split the label; this expects a comma after the prefix.
			if (key.startsWith("@PHRASE")) {
				key = key.substring("@PHRASE".length(), key.indexOf(","));
			}
			buf.append(key);
			if (i < _size - 1) {
				buf.append(",");
			}
		}

		// edges are written in both directions, weighted as 1 - similarity
		buf.append(newline + "data:" + newline);
		for (int i = 0; i < _size; i++) {
			// Only the upper triangle is read, so mat is taken as symmetric and the diagonal is
			// ignored.
			for (int j = i + 1; j < _size; j++) {
				double v = mat.getQuick(i, j);
				if (v > 0) {
					// DL numbers nodes from 1, hence i + 1. A similarity of 0.25 is written as a
					// weight of 0.75, and pairs with a value of zero or less get no edge.
					buf.append((i + 1) + " " + (j + 1) + " " + (1.0 - v) + newline);
					buf.append((j + 1) + " " + (i + 1) + " " + (1.0 - v) + newline);
				}
			}
		}
		try {
			String defaultPath = currentProject.getProjectHomePath();
			JFileChooser jfc = new JFileChooser(defaultPath);
			jfc.setDialogTitle("Save the Current Network in UCINET Network Format (DL)");
			jfc.setSelectedFile(new File(defaultPath + File.separator + "network" + _size + ".txt"));
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int selection = jfc.showSaveDialog(this);
			// Only an explicit cancel aborts; any other result goes on and writes to the selected
			// file.
			if (selection == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(this, "No file specified. Abort!");
				return;
			}
			File file = jfc.getSelectedFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(buf.toString());
			bw.flush();
			bw.close();
			JOptionPane.showMessageDialog(this, "The network data is exported to " + file.getAbsolutePath());
		} catch (IOException ioe) {
		}
	}

	/**
	 * Writes one line per linked pair, each pair once and with no weight, unlike the DL export,
	 * which writes both directions.
	 */
	public void exportTwoColumnTabDelimited() {
		int _size = mat.rows();
		StringBuilder buf = new StringBuilder();
		String newline = "\r\n";

		Map aliasMap = signature.aliasMap;
		String[] keys = new String[_size];
		for (int i = 0; i < _size; i++) {
			keys[i] = tops[i].getKey();
			if (aliasMap != null && aliasMap.containsKey(keys[i])) {
				keys[i] = (String) aliasMap.get(keys[i]);
			}

			if (keys[i].startsWith("@PHRASE")) {
				// Unlike the DL export, the rest of the phrase key is kept whole, commas included;
				// tabs separate the columns here.
				keys[i] = keys[i].substring("@PHRASE".length());
			}
		}

		for (int i = 0; i < _size; i++) {
			for (int j = i + 1; j < _size; j++) {
				if (mat.getQuick(i, j) > 0) {
					buf.append(keys[i] + "\t" + keys[j] + newline);
				}
			}
		}

		try {
			String defaultPath = currentProject.getProjectHomePath();
			JFileChooser jfc = new JFileChooser(defaultPath);
			jfc.setDialogTitle("Save the Current Network as a Network Layer (a two-column tab delimited text file");
			jfc.setSelectedFile(new File(defaultPath + File.separator + "network" + _size + ".layer"));
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int selection = jfc.showSaveDialog(this);
			if (selection == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(this, "No file specified. Abort!");
				return;
			}
			File file = jfc.getSelectedFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(buf.toString());
			bw.flush();
			bw.close();
			JOptionPane.showMessageDialog(this, "The network data is exported to " + file.getAbsolutePath());
		} catch (IOException ioe) {
		}
	}

	public void exportPajek() {
		PajekNetworkFormat.exportPajek(true, mat, tops, panel.nnodes, panel.nedges, currentProject.getProjectHomePath());
	}

	public void exportPajek2() {
		PajekNetworkFormat.exportPajek2(true, panel.nodesVec, panel.edgesVec, intervals, currentProject.getProjectHomePath());
	}

	private void askPassword() {
		// The main frame is minimised so the password frame is the one left in view.
		setState(Frame.ICONIFIED);
		pwdFrame.setVisible(true);
		pwdFrame.toFront();
	}

	public BurstParameter getBurstParameter() {
		return burstPanel.getBurstParameter();
	}

	public void setBurstParameter(BurstParameter p) {
		burstPanel.setBurstParameter(p);
	}

	/**
	 * File.listFiles returns null when the project home is not a readable directory.
	 */
	private File[] getFilterFiles() {
		File dir = new File(currentProject.getProjectHomePath());
		return dir.listFiles(new FilterlistFilenameFilter());
	}

	/**
	 * When filterOn is true and the file exists, the list is rebuilt from it. Otherwise the
	 * previous filterVec, possibly null, is handed to the panel unchanged.
	 */
	public void invokeFilterByList(boolean filterOn, File file) {
		if (filterOn) {
			if (file.exists()) {
				filterVec = new ArrayList<String>();

				try {
					FileReader fr = new FileReader(file);
					BufferedReader br = new BufferedReader(fr);
					String line;

					while ((line = br.readLine()) != null) {
						// Entries are trimmed and upper-cased, so a list file may use any case and
						// padding.
						filterVec.add(line.trim().toUpperCase());
					}
					br.close();
					fr.close();
				} catch (IOException ioe) {
					System.err.println("Spring(4121):" + ioe.getMessage());
				}
			} else {
				JOptionPane.showMessageDialog(this, "File " + file.getAbsolutePath() + " not found. No operation performed.");
			}
		}
		panel.filtering(filterOn, filterVec);
	}

	/**
	 * This only records the type on this frame; the panel's own rendering mode is set separately
	 * through panel.setRenderByVector.
	 */
	public void setsetRenderByVector(int _type) {
		renderByVectorType = _type;
	}

	/**
	 * Flips the panel's current setting; unlike the boolean overload, this one assumes panel is
	 * non-null.
	 */
	public void setUniformedDocLabel() {
		boolean foo = panel.getUniformedDocLabel();
		panel.setUniformedDocLabel(!foo);
	}

	public void setUniformedDocLabel(boolean flag) {
		if (panel == null) {
			return;
		}
		panel.setUniformedDocLabel(flag);
	}

	public void setUpdateClusterCentroids(boolean flag) {
		if (panel == null) {
			return;
		}
		panel.setClusterLabelPlacementOn(flag);
	}

	public int getRenderByVectorType() {
		return renderByVectorType;
	}

	// *************************************
	// controller
	// *************************************

	class VizAction extends AbstractAction {
		String text;

		/**
		 * The accelerator uses the platform menu shortcut modifier, Ctrl or Command.
		 */
		public VizAction(String text, Icon icon, String description, char accelerator) {
			super(text, icon);
			this.text = text;
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			putValue(SHORT_DESCRIPTION, description);
		}

		/**
		 * Actions are dispatched by their label text, so renaming a menu or button label means
		 * changing the matching string here. Any exception is caught and printed with the label,
		 * so a failing action leaves the window open.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				LogGenerator.save("Visualization", "Interaction", "Icon: " + text);
				if (text.equals("Save As PNG")) {
					// The image flag must be set before the synchronous paint, because a plain
					// repaint would run later.
					panel.setPrintToImage(true);
					panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
					return;
				}
				if (text.equals("Save Visualization")) {
					panel.saveLayout(BatchMode);
					panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
					return;
				}
				if (text.equals("Start")) {
					scramble();
					return;
				}
				if (text.equals("Stop")) {
					panel.stop();
					panel.paintImmediately(panel.getBounds());
					panel.repaint();
					return;
				}
				if (text.equals("Background Color")) {
					chooseBackgroundColor();
					return;
				}
				if (text.equals("Black Background")) {
					setBackgroundColor(Color.black);
					return;
				}
				if (text.equals("White Background")) {
					setBackgroundColor(Color.white);
					return;
				}
				if (text.equals("Dashed Lines: Set Color")) {
					chooseDashedLineColor();
					return;
				}
				if (text.equals("Solid Lines: Set Color")) {
					chooseSolidLineColor();
					return;
				}
				if (text.equals("Dashed Lines: Show/Hide")) {
					showDashedLines();
					return;
				}
				if (text.equals("Show/Hide Solid Lines")) {
					showSolidLines();
					return;
				}
				// With no return here, control falls through the remaining comparisons, none of
				// which match this label.
				if (text.equals("Overlay Labels: Show/Hide")) {
					showOverlayLabels();
				}
				if (text.equals("1. Clustering")) {
					clustering(0);
					return;
				}
				if (text.equals("1. Clustering (Advanced)")) {
					clustering(1);
					return;
				}
				// cluster labeling
				if (text.equals("Labeling with Title Terms")) {
					labelAllClusters(0);
					return;
				}
				if (text.equals("Labeling with Indexing Terms")) {
					labelAllClusters(1);
					return;
				}
				if (text.equals("Labeling with Abstract Terms")) {
					labelAllClusters(4);
					return;
				}
				if (text.equals("Display Terms by TFIDF")) {
					panel.setClusterLabelType(ClusterInfo.LabelByFreq);
					return;
				}
				if (text.equals("Display Terms by LLR")) {
					panel.setClusterLabelType(ClusterInfo.LabelByLLR);
					return;
				}
				if (text.equals("Display Terms by MI")) {
					panel.setClusterLabelType(ClusterInfo.LabelByMI);
					return;
				}
				if (text.equals("Term Labels")) {
					chooseTermLabelColor();
					return;
				}
				if (text.equals("Similarity Labels")) {
					chooseSimColor();
					return;
				}
				if (text.equals("Article Labels")) {
					chooseArticleLabelColor();
					return;
				}
				if (text.equals("Node: Uniformed/Proportional")) {
					setUniformedDocLabel();
					return;
				}
				if (text.equals("Cluster Labels")) {
					chooseClusterLabelColor();
					return;
				}
				// Also has no return and falls through; no later label matches.
				if (text.equals("Cluster: Uniformed/Proportional")) {
					chooseProportionalSize();
				}
				if (text.equals("Label Outline: Show/Hide")) {
					add_hide_label_outline();
					return;
				}
				if (text.equals("Label Outline Color")) {
					changeLabelOutlineColor();
					return;
				}
				// visualization
				if (text.equals("Spotlight")) {
					panel.SpotLight = !panel.SpotLight;
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Legend")) {
					// Flips between monochrome and the color map before the change is applied.
					Monochrome = !Monochrome;
					colormapChanged();
					return;
				}

				// node rendering modes passed to the graph panel
				if (text.equals("Tree Ring History")) {
					// Tree ring and cluster membership share mode 0 and differ only by the cluster
					// flag, so both set it. The other modes leave it as it was.
					panel.setRenderByVector(0);
					panel.setRenderCluster(false);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Centrality")) {
					panel.setRenderByVector(3);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Eigenvector Centrality")) {
					panel.setRenderByVector(4);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Sigma")) {
					panel.setRenderByVector(5);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("PageRank Scores")) {
					panel.setRenderByVector(2);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("WOS TC")) {
					panel.setRenderByVector(6);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Uniform Size")) {
					panel.setRenderByVector(1);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Cluster Membership")) {
					panel.setRenderByVector(0);
					panel.setRenderCluster(true);
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Node Fill Color")) {
					chooseFillColor();
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Node Outline Color")) {
					chooseOutlineColor();
					panel.paintImmediately(panel.getBounds());
					return;
				}
				if (text.equals("Minimize overlaps between cluster labels")) {
					panel.setClusterLabelPlacementOn(true);
					return;
				}
			} catch (Exception ex) {
				System.err.println("Spring(4611): " + ex.getMessage() + "\t" + text);
			}
		}

		private void changeLabelOutlineColor() {
			jcc = new JColorChooser();
			jcc.getSelectionModel().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Color c = jcc.getColor();
					// Choosing a color also turns the label shadow on, so the chosen color shows
					// without a separate toggle.
					panel.enableLabelShadow(true);
					panel.setLabelOutlineColor(c);
					LogGenerator.save("Visualization", "Display", "Select Label Shadow Color");
				}
			});
			JFrame frame = new JFrame("SolveNor - Select the Label Shadow Color");
			frame.getContentPane().add(jcc);
			frame.pack();
			// A null argument centres the chooser on the screen rather than over this frame.
			frame.setLocationRelativeTo(null);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
		}
	}
}
