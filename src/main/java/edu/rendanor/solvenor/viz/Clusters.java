/*
 * Builds a Swing view of cluster summaries and writes HTML reports from it. A GraphPanel's cluster
 * map and label type, or the setters, feed init. init sets the mode text and the HTML pane, and
 * buildTable turns each ClusterInfo into a checkbox row beside that pane. Ticking rows goes
 * through clusterSelected, which keeps the shared set of selected cluster IDs, highlights their
 * labels in the pane and filters the linked GraphTable. showTable, save2html and showHTML write
 * cluster_summary.html or narrative_summary.html into the project home and open them; they read
 * table and sortable, which buildTable creates.
 */
package edu.rendanor.solvenor.viz;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.gui.table.SortableTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class Clusters implements HyperlinkListener {

	/**
	 * Maps each cluster ID to its info; while null, buildTable makes no table and showHTML writes
	 * only a fallback sentence.
	 */
	Map<Integer, ClusterInfo> cluster_info_map;
	/**
	 * Label source code: init maps 0, 1 and 4 to a mode text, while showHTML maps 0 to title, 4 to
	 * abstract and any other value to index terms.
	 */
	int source;
	DefaultTableModel model;
	/**
	 * When true, showHTML opens the written narrative file in a browser.
	 */
	public static final boolean HTML = true;

	JPanel panel;
	JTable table;
	JTextArea textArea;
	JEditorPane htmlArea;

	SortableTable sortable;

	/**
	 * Shown in the window title by showTable; empty for sources other than 0, 1 and 4.
	 */
	String mode;
	String[] header;
	
	String home;
	
	GraphTable gtable;
	
	/**
	 * HTML sections built by initHTMLNarrative and appended by showHTML; stays null unless a
	 * GraphTable was set before initHTMLNarrative ran.
	 */
	String narrative;
	
	/**
	 * Cluster IDs, as text, of ticked rows; a TreeSet keeps them in string order, so "10" is
	 * listed before "2" in the HTML pane.
	 */
	Set<String> selected;

	
	public Clusters() {
		selected = new TreeSet<String>();
	}
	
    /**
     * Opens activated links in the system browser, after stripping a DOI resolver prefix that was
     * put in front of a patent-page URL.
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        	String url = event.getURL().toExternalForm();
        	url = url.replaceAll("http://dx.doi.org/http://www.google.com/patents/", "http://www.google.com/patents/");
        	BareBonesBrowserLaunch.openURL(url);
        }
    }

	public void setClusterInfoMap(Map<Integer, ClusterInfo> map) {
		this.cluster_info_map = map;
	}

	public void setSource(int s) {
		this.source = s;
	}

	public void setProjectHome(String project_home) {
		this.home = project_home;
	}

	public void setGraphTable(GraphTable g) {
		this.gtable = g;
	}

	/**
	 * Copies the cluster map, label type and home from the panel, then runs init; gtable is still
	 * null at this point, so init leaves narrative null.
	 */
	public Clusters(GraphPanel panel, String project_home) {
		selected = new TreeSet<String>();
		setClusterInfoMap(panel.getCluster_info_map());
		setSource(panel.getClusterLabelType());
		setProjectHome(project_home);
		init();
	}

	/**
	 * Must run before buildTable, which adds components to the panel created here.
	 */
	public void init() {
		header = ClusterInfo.header;
		mode = "";
		if (source == 0) {
			mode = "terms from titles";
		}
		if (source == 1) {
			mode = "terms from descriptors";
		}
		if (source == 4) {
			mode = "terms from abstracts";
		}
		panel = new JPanel();
		htmlArea = new JEditorPane();
		htmlArea.setEditable(false);
		htmlArea.setPreferredSize(new Dimension(600, 240));
		htmlArea.setContentType("text/html");
		htmlArea.setText("<html><body>Select checkboxes on the right.<br>If the right panel is blank, you need to generate clusters first.</body></html>");
		htmlArea.addHyperlinkListener(this);
		
		initHTMLNarrative(10);
	}
	
	/**
	 * Builds four ranked sections, the top num rows each, from GraphTable columns 0 to 3; does
	 * nothing without a GraphTable.
	 */
	public void initHTMLNarrative(int num) {
		if (gtable != null) {
			narrative = toHTMLnarrative("citation counts", 0, num);
			narrative += toHTMLnarrative("bursts", 1, num);
			narrative += toHTMLnarrative("centrality", 2, num);
			narrative += toHTMLnarrative("sigma", 3, num);
		}
	}
	
	/**
	 * Sorts the shared GraphTable in place by indexCol, descending, then reads the first K rows
	 * (fewer if the table is shorter) as strings. Columns 0 to 3 hold the measures, 6 to 11 the
	 * reference fields and 13 the cluster ID. Because sorting is in place, the GraphTable stays
	 * ordered by the last column used, which is sigma after initHTMLNarrative.
	 */
	public String toHTMLnarrative(String type, int indexCol, int K) {
		SortableTable sorted = gtable.sortable;
		sorted.sort(indexCol, false);
		JTable tbl = sorted.getTable();
		// rows are now in descending order of the chosen column
		int R = tbl.getRowCount();
		int C = tbl.getColumnCount();

		StringBuilder buf2 = new StringBuilder("<h2>"+type.toUpperCase()+"</h2><p>");
		String imgtag = "";

		StringBuilder refs = new StringBuilder(
				"<p><div align=center>\n<table border=1>\n<tr><td><b>"+type+"</b></td><td><b>references"+"</b></td><td><b>cluster #</b></td></tr>\n");

		String freq = "";
		String burst = "";
		String centrality = "";
		String sigma = "";
		String pagerank = "";
		String author = "";
		String year = "";
		String title = "";
		String src = "";
		String vol = "";
		String page = "";
		String cid = "";
		String _selected = freq;

		
		for (int i = 0; i < K && i < R; i++) {
			for (int j = 0; j < C; j++) {
				String cell = (String) tbl.getValueAt(i, j);
				switch (j) {
				case 0: freq = cell; 
					if (j == indexCol) _selected = freq; 
					break;
				case 1: burst = cell; 
					if (j == indexCol) _selected = burst; 
					break;
				case 2: centrality = cell; 
					if (j == indexCol) _selected = centrality; 
					break;
				case 3: sigma = cell; 
					if (j == indexCol) _selected = sigma; 
					break;
				case 4: pagerank = cell;
					break;
				case 6: author = cell;
					break;
				case 7: year = cell;
					break;
				case 8: title = cell;
					break;
				case 9: src = cell;
					break;
				case 10: vol = cell;
					break;
				case 11: page = cell;
					break;
				case 13: cid = cell;
					break;
				}
			}
			// Ordinal wording: row 0 gives "top ranked item by bursts", row 1 "second one", row 2
			// "third", and row 4 "5th".
			String rank;
			switch(i) {
			case 0: rank = "top ranked item by "+type;
				break;
			case 1: rank = "second one";
				break;
			case 2: rank = "third";
				break;
			default:
				rank = (i+1)+"th";
			}
			
			// This reference text also names the figure file, looked up as home/<ref>.png.
			String ref = author+", "+year+", "+src+", "+vol+", "+page;
			
			// Rows with an empty cell in the ranking column add neither a sentence nor a table
			// row.
			if (_selected.length() > 0) {
				buf2.append("The "+rank+" is "+author+" ("+year+") in Cluster #"+cid+", with "+type+" of <b>"+_selected+"</b>. ");
				refs.append("<tr><td align=right>"+_selected+"</td><td>"+ref+"</td><td align=right>"+cid+"</td></tr>\n");
			}
			
			// Only the top row for bursts or sigma may add a figure, and only when its PNG exists;
			// other types leave imgtag empty.
			if (i == 0 && type.equals("bursts")) {
				// add img
				File img = new File(home+File.separator+ref+".png");
				if (img.exists()) {
					imgtag = "<div><p><img align=center src=\""+img.getAbsolutePath()+"\"></p>"
							+"<p><b>Figure. The burstness of <i>"+ref+"</i>.</b></p></div>";
				}
			}
			if (i == 0 && type.equals("sigma")) {
				// add img
				File img = new File(home+File.separator+ref+".png");
				if (img.exists()) {
					imgtag = "<div><p><img align=center src=\""+img.getAbsolutePath()+"\"></p>"
							+"<p><b>Figure. The history of <i>"+ref+"</i>, which has the highest sigma value.</b></p></div>";
				}
			}
		}
		buf2.append("</p>\n");
		refs.append("</table></div></p>\n");
		// Output order is the sentences, then the figure if one was found, then the reference
		// table.
		return buf2.toString()+imgtag+refs.toString();
	}

	public DefaultTableModel getModel() {
		return model;
	}

	/**
	 * Adds one row per map entry, in the map's key order, under the headers from
	 * ClusterInfo.header; the fixed widths assume at least eight columns. clusterSelected relies
	 * on column 0 holding the tick state and column 1 the cluster ID as text.
	 */
	public void buildTable() {
		if (cluster_info_map == null) {
			System.err.println("Cluster information is not found. Generate clusters and try again.");
			table = null;
			return;
		}
		
		model = new DefaultTableModel();
		for (String h : header) {
			model.addColumn(h);
		}
		
		for (Integer c : cluster_info_map.keySet()) {
			ClusterInfo ci = cluster_info_map.get(c);
			Object[] row = ci.toTableRow();
			model.addRow(row);
		}
		
		
		table = new JTable(model);
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(true);

		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(1).setPreferredWidth(30);
		table.getColumnModel().getColumn(2).setPreferredWidth(30);
		table.getColumnModel().getColumn(3).setPreferredWidth(30);
		table.getColumnModel().getColumn(4).setPreferredWidth(30);
		table.getColumnModel().getColumn(5).setPreferredWidth(200);
		table.getColumnModel().getColumn(6).setPreferredWidth(200);
		table.getColumnModel().getColumn(7).setPreferredWidth(150);
		table.setPreferredSize(new Dimension(650, 500));

		// Right align the first five columns.
		DefaultTableCellRenderer cR = new DefaultTableCellRenderer();
		cR.setHorizontalAlignment(SwingConstants.RIGHT);
		for (int i = 0; i < 5; i++) {
			TableColumn tc = table.getColumn(table.getColumnName(i));
			tc.setCellRenderer(cR);
		}
		table.updateUI();

	    // Column 0 is edited through a checkbox, and its renderer replaces the right-aligned one
	    // set just above.
	    TableColumn col = table.getColumnModel().getColumn(0);
	    final JCheckBox check = new JCheckBox();
	    col.setCellEditor(new DefaultCellEditor(check));
	    col.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				// Parses the cell's text as a boolean, so only "true", in any case, shows ticked.
				// Each repaint also calls clusterSelected, keeping the selected set in step with
				// the ticks on screen.
				boolean b = Boolean.valueOf(value.toString());
				check.setSelected(b);
				clusterSelected(row);
				check.setHorizontalAlignment(SwingConstants.CENTER);
				return check;
			}
	    });
	    
		// Listen for when the selection changes.
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Waits until a selection gesture ends. Each selected row is then re-checked, but
				// the set changes only by that row's tick, not by the selection itself.
				if (e.getValueIsAdjusting())
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							clusterSelected(i);
						}
					}
				}
			}
		});
		
		// save2html relies on this wrapper to render the table as HTML.
		sortable = new SortableTable(model, table, 2, false);

		// Places the table on the left and the scrolling HTML pane on the right, in equal halves.
		panel.setLayout(new GridLayout(1, 2));
		panel.add(table);
		panel.add(new JScrollPane(htmlArea));

	}
	
	/**
	 * Adds or removes the row's cluster ID according to its tick in column 0, so repeated calls
	 * for one row give the same set. It then refreshes the pane and the GraphTable filter. It
	 * expects a Boolean in column 0 and a String in column 1.
	 */
	public void clusterSelected(int index) {
		boolean _selected = (Boolean)table.getValueAt(index, 0);
		String clusterID = (String)table.getValueAt(index, 1);
		if (_selected) {
			selected.add(clusterID);
		} else {
			selected.remove(clusterID);
		}
		updateTextArea();
		updateGraphTable();		
	}
	
	public void updateGraphTable() {
		if (gtable != null)
			gtable.filterTable(selected);		
	}
	
	/**
	 * For each selected ID, takes the cluster's minor-labels HTML and highlights every match of
	 * the LLR label's leading term, the text before " (". For example, "gene expression (12.3,
	 * 1.0E-4)" highlights "gene expression". The term is used as a regular expression, and the LLR
	 * text is expected to contain " (". IDs missing from the map are only reported on stderr.
	 */
	public void updateTextArea() {
		Iterator it = selected.iterator();
		String text = "";
		while (it.hasNext()) {
			String id = (String)it.next();
			ClusterInfo ci = cluster_info_map.get(Integer.parseInt(id));
			if (ci != null) {
				String entry = ci.getMinorLabels();
				String keyword = ci.LLR;
				int x = keyword.indexOf(" (");
				keyword = keyword.substring(0, x);
				entry = entry.replaceAll(keyword, "<span style=\"background-color:yellow\">"+keyword+"</span>");
				text += entry;
			} else {
				System.err.println("Clusters(422): "+id);
			}
		}
		htmlArea.setText("<html><body><ol>"+text+"</ol></body></html>");
		htmlArea.setCaretPosition(0); // scroll back to the top
	}

	public JPanel getPanel() {
		return panel;
	}

	public JTable getTable() {
		return table;
	}
	
	public JEditorPane getHTMLArea() {
		return htmlArea;
	}
	
	public JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * Opens a new window on each call, holding the scrolled table and a button that writes
	 * cluster_summary.html; closing it disposes only that window.
	 */
	public void showTable() {
		if (table == null) {
			System.err.println("Invalid table.");
		}
		JFrame frame = new JFrame("Summary of Clusters - " + mode);
		Container c = frame.getContentPane();
		c.setLayout(new BorderLayout());
		JScrollPane pane = new JScrollPane(table);

		JPanel buttons = new JPanel();

		JButton save = new JButton("Save/Show as HTML: cluster_summary.html");
		save.setToolTipText("Save to cluster_summary.html in the project directory");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save2html();
			}
		});
		buttons.add(save);

		c.add(buttons, "North");
		c.add(pane, "Center");
		frame.setSize(850, 500);
		frame.setVisible(true);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Fixed labels and alignments cover the eight table columns. The page title counts the table
	 * rows, any earlier file is overwritten, and I/O errors are only printed.
	 */
	private void save2html() {
		String[] headers = { "Selected", "ClusterID", "Size", "Silhouette", "mean(Year)",
				"Label (TFIDF)", "Label (LLR)", "Label (MI)" };	
		String[] align = {"right", "right", "right", "right", "center", "left", "left", "left"};	
		
		String body = sortable.toHTMLTableString(headers, align);
		int N = table.getRowCount();

		try {
			File f = new File(home + File.separator + "cluster_summary.html");
			String path = f.getAbsolutePath();
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write("<html><header><title>Cluster Summary (" + N
					+ " Clusters by Size)</title></header><body>\n");
			bw.write(body);
			bw.write("</body></html>");
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();

			BareBonesBrowserLaunch.openURL(path);

		} catch (IOException ioe) {
			System.err.println("Clusters(501): " + ioe.getMessage());
		}
	}

	/**
	 * Writes narrative_summary.html: an intro, the newest network image, a table and one paragraph
	 * for each of the first K rows, then the narrative sections if any.
	 */
	public void showHTML() {
		String body = "Cluster information is not available.";
		StringBuffer buf;
		
		Date currentDate = new Date();
		
		if (cluster_info_map != null && table != null) {
			buf = new StringBuffer();

			int N = cluster_info_map.size(); // The number of clusters.
			// K is 40% of the cluster count, rounded down: 12 clusters give 24/5 = 4, and fewer
			// than 3 clusters give 0 rows.
			int K = N * 2 / 5;
			
			buf.append("<p>The network is divided into <b>"+N+"</b> co-citation clusters. ");

			// The initial "noun phrase" is always replaced by the switch; source 1 yields "index".
			String type = "noun phrase";
			switch (source) {
			case 0:
				type = "title";
				break;
			case 4:
				type = "abstract";
				break;
			default:
				type = "index";
			}
			
			buf.append("These clusters are labeled by " + type
					+ " terms from their own citers. "
					+ "The largest <b>"+K
					+"</b> clusters are summarized.</p>\n");
			
			body = buf.toString();

			buf = new StringBuffer();

			StringBuffer html_tbl = new StringBuffer();
			html_tbl.append("<div align=center>\n");

			// Find the network image with the most recent timestamp
			File dir = new File(home);
			File[] files = dir.listFiles();
			// Among net_*.png files, keeps the one with the smallest gap between now and its
			// modification time, that is the most recently modified; the gap starts at now/2.
			long now = currentDate.getTime();
			long last = now/2;
			long lag = now/2;
			File latest = null;
			for (File f : files) {
				String fname = f.getName();
				if (fname.startsWith("net_") && fname.endsWith(".png")) {
					last = f.lastModified();
					if (now-last < lag) {
						lag = now-last;
						latest = f;
					}
				}
			}
			if (latest != null) {
				// add img
				html_tbl.append("<div><p><img width=1600 align=center src=\""+latest.getAbsolutePath()+"\"></p>"
						+"<p><b>Figure. An overview of the network.</b></p></p></div><br>\n");				
			}

			html_tbl.append("<p><b>Table 1. Summary of the largest "+K+" clusters.</b></p>\n");
			html_tbl.append("<table border=1 cellspacing=0 cellpadding=0>\n");
			html_tbl.append("<tr>\n");
			html_tbl.append("<td valign=top align=right><b>ClusterID</b></td>\n");
			html_tbl.append("<td valign=top align=right><b>Size</b></td>\n");
			html_tbl.append("<td valign=top align=right><b>Silhouette</b></td>\n");
			html_tbl.append("<td valign=top><b>Label (TFIDF)</b></td>\n");
			html_tbl.append("<td valign=top><b>Label (LLR)</b></td>\n");
			html_tbl.append("<td valign=top><b>Label (MI)</b></td>\n");
			html_tbl.append("<td valign=top><b>mean(Citee Year)</b></td>\n");
			html_tbl.append("</tr>\n");
			
			// Reads the first K rows in the table's current display order; the text calls them the
			// largest, so the table is expected to be sorted by size.
			for (int i = 0; i < K; i++) {
				String cid = (String) table.getValueAt(i, 1);
				String n = (String) table.getValueAt(i, 2);
				String silhouette = (String) table.getValueAt(i, 3);
				String meanYear = (String) table.getValueAt(i, 4);
				String tfidf = (String) table.getValueAt(i, 5);
				// Label cells hold terms separated by ';', and only the first TFIDF and LLR terms
				// are used.
				String[] tfs = tfidf.split(";");
				String llr = (String) table.getValueAt(i, 6);
				String[] llrs = llr.split(";");
				String mi = (String) table.getValueAt(i, 7);

				ClusterInfo ci = cluster_info_map.get(Integer.parseInt(cid));
				String citers = ci.getMinorLabels();
				// The first line of the minor labels, with its <li> tags removed, is reported as
				// the most active citer.
				String[] cs = citers.split("\n");

				html_tbl.append("<tr>\n");

				html_tbl.append("<td valign=top align=right>" + cid + "</td>\n");
				html_tbl.append("<td valign=top align=right>" + n + "</td>\n");
				html_tbl.append("<td valign=top align=right>" + silhouette + "</td>\n");
				html_tbl.append("<td valign=top>" + tfs[0] + "</td>\n");
				html_tbl.append("<td valign=top>" + llrs[0] + "</td>\n");
				html_tbl.append("<td valign=top>" + mi + "</td>\n");
				html_tbl.append("<td valign=top>" + (String) table.getValueAt(i, 4) + "</td>\n");
				
				html_tbl.append("</tr>\n");

				// generate the narrative types
				if (i < K) {
					
					// The TFIDF term is the text after its first ")". The LLR term is the text
					// before " (", so "gene expression (12.3, 1.0E-4)" gives "gene expression".
					// Without "(", substring throws and the whole label is kept. When the two
					// terms match, a single bold label is written.
					String tf = tfs[0].substring(tfs[0].indexOf(")")+1).trim();
					String log = llrs[0];
					try {
						log = llrs[0].substring(0, llrs[0].indexOf("(")-1).trim();
					} catch (StringIndexOutOfBoundsException x) {
						System.err.println("Clusters(633): "+x.getMessage()+"::"+llrs[0]);
					}
					
					String size;
					switch(i) {
					case 0: size = "largest";
						break;
					case 1: size = "second largest";
						break;
					case 2: size = "third largest";
						break;
					default:
						size = (i+1)+"th largest";
					}
					
					buf.append("<p>The "+size+" cluster (#"+cid+") has "+n+" members and a silhouette value of "+silhouette+". ");

					if (tf.equals(log)) {
						buf.append("It is labeled as <b><i>"+log+"</i></b> by both LLR and TFIDF, and as <i>"+mi+"</i> by MI. ");						
					} else {
						buf.append("It is labeled as  <i>"+log+"</i> by LLR, <i>"+tf+"</i> by TFIDF, and <i>"+mi+"</i> by MI. ");
					}
					
					if (cs[0].length() > 0) {
						String citer = cs[0].replaceAll("<li>", "");
						citer = citer.replaceAll("</li>", "");
						buf.append("The most active citer to the cluster is "+citer+".</p>\n");
					}
				}
			}
			html_tbl.append("</table></div>\n");
			body = body + "\n" + html_tbl.toString() + "\n" + buf.toString();
		}

		// Overwrites the file in the project home; opening it depends on HTML, and I/O errors are
		// only printed.
		try {
			File f = new File(home + File.separator + "narrative_summary.html");
			String path = f.getAbsolutePath();
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write("<html><header><title>Narrative Summary</title></header><body>\n");
			bw.write("<h1>AUTOMATICALLY GENERATED NARRATIVES</h1>\n");
			bw.write("<p>Time of creation: "+currentDate.toString()+"</p>");
			bw.write("<h2>MAJOR CLUSTERS</h2>\n");
			bw.write(body);
			if (narrative != null) {
				bw.write(narrative);
			}
			bw.write("</body></html>");
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();

			if (HTML) {
				BareBonesBrowserLaunch.openURL(path);
			}

		} catch (IOException ioe) {
			System.err.println("Clusters(698): " + ioe.getMessage());
		}
	}
	
}
