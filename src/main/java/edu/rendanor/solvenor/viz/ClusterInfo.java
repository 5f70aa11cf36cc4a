/*
 * Holds one cluster of graph nodes and the geometry, labels and statistics used to draw and list
 * it. The constructor copies member positions into a points array that stays index-aligned with
 * the node list, then derives the convex hull and centroid. update, move and detectCollision
 * change those points and rebuild the geometry, and the paint methods draw the hull, an enclosing
 * circle or the label from it. The export methods read a serialized array of article maps from the
 * project directory and resolve each member's citing articles, for database rows, text and XML
 * files, or an average citing year. The static flags and thresholds are shared by every instance.
 */
package edu.rendanor.solvenor.viz;

import solvenor.io.database.Database;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.ConvexHullTest;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.project.Projects;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class ClusterInfo implements Serializable {

	private static final long serialVersionUID = 9000L;

	public static int start;
	public static int end;

	/**
	 * Label-mode codes, one per term-ranking scheme kept as text in MajorLabels, LLR and MI.
	 */
	public static int NoLabel = 0;
	public static int LabelByFreq = 1;
	public static int LabelByLLR = 2;
	public static int LabelByMI = 3;

	public static int getUseUniformedFillColor;

	public static float ShowLabelThreshold = 0.05f;

	/**
	 * Index-aligned with points: points[i] is the position of nodes.get(i), which updateNodes
	 * relies on when writing moved positions back.
	 */
	ArrayList<Node> nodes;

	/**
	 * Maps a node ID to its index in points and nodes; update uses it to find the slot to
	 * overwrite.
	 */
	Map<String, Integer> membersID;

	Point2D.Double centroid;

	Point2D.Double labelPosition;

	Point2D.Double[] points;

	/**
	 * Stays null when the cluster has fewer than two points, and every painter checks for that
	 * before drawing.
	 */
	Point2D.Double[] hull_points;

	String MajorLabels; // word based on tf*idf

	String MinorLabels;

	String LLR; // word based on Log-likelihood ratio ranking

	String MI; // word based on mutual information ranking

	ArrayList<WordCount> terms;

	int cluster_id;
	int size;

	Color fill_color;

	public static Color uniformed_fill_color = new Color(75, 180, 255);
	public static boolean UseUniformedFillColor;

	boolean Highlight = false;
	boolean PreHighlight = false;
	boolean ShowLabel = true;

	float avgCiterYear;
	float avgCiteeYear;

	public void setAvgCiteeYear(float avgCiteeYear) {
		this.avgCiteeYear = avgCiteeYear;
	}

	public void setAvgCiterYear(float avgCiterYear) {
		this.avgCiterYear = avgCiterYear;
	}

	public float getAvgCiteeYear() {
		return avgCiteeYear;
	}

	public float getAvgCiterYear() {
		return avgCiterYear;
	}

	/**
	 * Column titles in the same order as the array built by toTableRow, so the two must change
	 * together.
	 */
	public static String[] header = { "Select", "Cluster ID", "Size",
			"Silhouette", "mean(Year)", "Top Terms (tf*idf weighting)",
			"Top Terms (log-likelihood ratio, p-level)",
			"Terms (mutual information)" };

	int min_year;
	int max_year;
	float silhouette;

	float p;
	float loglikelihood;

	/**
	 * members must be non-empty, because the fill color and cluster ID are read from
	 * members.get(0).
	 */
	public ClusterInfo(ArrayList<Node> members) {

		// Each construction resets the shared uniform-fill flag to false for all clusters.
		ClusterInfo.UseUniformedFillColor = false;

		this.nodes = members;
		this.membersID = new HashMap<String, Integer>();

		// -1 marks the citing-article year as not yet computed; findAvgCiterYear returns early
		// once it holds a larger value.
		avgCiterYear = -1;
		avgCiteeYear = 0;
		int cnt = 0;
		HashSet<Point2D.Double> unique = new HashSet<Point2D.Double>();

		this.size = nodes.size();
		this.points = new Point2D.Double[this.size];
		for (int i = 0; i < this.size; i++) {
			Node n = members.get(i);
			// With duplicate node IDs, put keeps the later index, so update moves only that point.
			membersID.put(n.getID(), new Integer(i));
			Point2D.Double _p = new Point2D.Double(n.x, n.y);
			unique.add(_p);
			this.points[i] = _p;
			Article a = n.getArticle();
			if (a != null) {
				avgCiteeYear += a.getPY();
				cnt++;
			}
		}
		// size counts distinct positions, not members: three nodes with two sharing a position
		// give size 2, while points keeps length 3.
		this.size = unique.size();

		// Publication years are summed only for nodes that carry an article, and the mean is
		// floored: years 2001 and 2002 give 4003 / 2 = 2001.5, stored as 2001.
		if (cnt > 0)
			avgCiteeYear = (float) Math.floor(avgCiteeYear / cnt);

		Node n = members.get(0);
		this.fill_color = n.getColor();
		this.cluster_id = n.getClusterID();

		findHullPoints();
		findCentroid();

	}

	public static void useUniformedFillColor(boolean foo) {
		ClusterInfo.UseUniformedFillColor = foo;
	}

	public static boolean getUseUniformedFillColor() {
		return UseUniformedFillColor;
	}

	public void setShowLabel(boolean ShowLabel) {
		this.ShowLabel = ShowLabel;
	}

	/**
	 * @return the showLabel
	 */
	public boolean isShowLabel() {
		// A silhouette below the shared threshold hides the label whatever setShowLabel chose.
		if (this.silhouette < ClusterInfo.ShowLabelThreshold) {
			return false;
		} else {
			return ShowLabel;
		}
	}

	private void findCentroid() {
		double Xs = 0, Ys = 0;

		for (Point2D.Double q : this.points) {
			Xs += q.getX();
			Ys += q.getY();
		}

		// Divides by the full member count, so stacked members weigh more than a single point.
		int _size = this.points.length;
		centroid = new Point2D.Double(Xs / _size, Ys / _size);
	}

	public static void setUseUniformedFillColor(boolean b) {
		ClusterInfo.UseUniformedFillColor = b;
	}

	public void update(Node n) {
		String id = n.getID();

		// membersID comes from the constructor; without it a dialog is shown and no geometry
		// changes.
		if (membersID == null) {
			JOptionPane.showMessageDialog(null,
					"Cannot update cluster info in this mode.");
			return;
		}

		if (!membersID.containsKey(id))
			return;

		// Only the moved node's point is replaced, but the hull and centroid are rebuilt from
		// every point.
		int i = membersID.get(id);
		this.points[i] = new Point2D.Double(n.x, n.y);

		findHullPoints();
		findCentroid();

	}

	public int getClusterID() {
		return this.cluster_id;
	}

	public int getClusterSize() {
		return this.size;
	}

	public Point2D.Double getCentroid() {
		return this.centroid;
	}

	public void setCentroid(Point2D.Double ncentroid) {
		this.centroid = ncentroid;
	}

	public String getMajorLabels() {
		return this.MajorLabels;
	}

	public String getMinorLabels() {
		return this.MinorLabels;
	}

	public void setMajorLabels(String labels) {
		this.MajorLabels = labels;
	}

	public void setMinorLabels(String labels) {
		this.MinorLabels = labels;
	}

	public void setMinYear(int min) {
		this.min_year = min;
	}

	public void setMaxYear(int max) {
		this.max_year = max;
	}

	public int getMinYear() {
		return min_year;
	}

	public int getMaxYear() {
		return max_year;
	}

	public Polygon getConvexHull() {
		Polygon polygon = null;

		return polygon;
	}

	public void paint(Graphics2D gg) {
		// Draws at the raw centroid with no dpi scaling; MajorLabels must be set first, since
		// Graphics2D.drawString rejects a null string.
		gg.drawString(this.MajorLabels, (float) centroid.x, (float) centroid.y);
	}

	public Object[] toTableRow() {
		Object[] array = new Object[ClusterInfo.header.length];

		// false fills the "Select" column; the size column shows the distinct-position count and
		// the year column the floored cited-article mean.
		array[0] = false;
		array[1] = String.valueOf(this.cluster_id);
		array[2] = String.valueOf(this.size);

		DecimalFormat qformatter = new DecimalFormat("#.###");
		array[3] = qformatter.format(this.silhouette);

		qformatter = new DecimalFormat("#.#");
		array[4] = qformatter.format(this.avgCiteeYear);

		array[5] = this.MajorLabels;
		array[6] = this.LLR;
		array[7] = this.MI;

		return array;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("cluster_" + this.cluster_id + ": " + this.MajorLabels);
		return buf.toString();
	}

	public Point2D.Double[] getPoints() {
		return points;
	}

	public float getPLevel() {
		return p;
	}

	public void setPLevel(float p) {
		this.p = p;
	}

	public float getLogLikelihood() {
		return loglikelihood;
	}

	public void setLogLikelihood(float llr) {
		this.loglikelihood = llr;
	}


	private void findHullPoints() {
		ConvexHullTest convex = new ConvexHullTest();

		ArrayList<Point2D.Double> ps = new ArrayList<Point2D.Double>();
		int pps = this.points.length;
		// With zero or one point the method returns and hull_points keeps its current value.
		if (pps < 2) {
			return; // this is an outlier
		}
		for (int i = 0; i < pps; i++)
			ps.add(this.points[i]);
		convex.initPoints(ps);
		// A failure from the hull helper is only logged, leaving hull_points as it was.
		try {
			hull_points = convex.getHullPoints();
		} catch (Exception e) {
			System.err
					.println("ClusterInfo(280): Java 7 incompatibility: " + e.getMessage());
		}

	}

	public Point2D.Double[] getHullPoints() {
		return hull_points;
	}

	public void paintCircle(Graphics2D gg, float alpha, int dpi) {
		if (centroid == null || hull_points == null)
			return;

		// Circles are drawn only for clusters whose silhouette is at least 0.5.
		if (this.silhouette < 0.5)
			 return;


		Stroke dashedStroke = new BasicStroke(1f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND, 0f, new float[] { 5f, 3f }, 0f);

		Stroke basicStroke = new BasicStroke(1f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);

		// find the enclosing circle
		int cx = (int) (centroid.x);
		int cy = (int) (centroid.y);
		double radius = 0d;
		// Radius is the farthest hull point from the centroid plus a 5-unit margin: a farthest
		// point 10 away gives radius 15 and r = 30.
		for (Point2D.Double h : hull_points) {
			double d = distance(h, centroid);
			if (d > radius)
				radius = d;
		}
		radius += 5d;
		int r = (int) (radius) * 2;

		// The fill is drawn at 30% opacity, then the outline at 80%; Highlight takes precedence
		// over PreHighlight in both colors.
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.3f));

		if (this.Highlight) {
			gg.setColor(Color.red);
		} else if (this.PreHighlight) {
			gg.setColor(Color.yellow);
		} else {
			gg.setColor(new Color(75, 180, 255));
		}

		gg.fillOval((cx - r) * dpi, (cy - r) * dpi, 2 * r * dpi, 2 * r * dpi);

		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.8f));

		if (this.Highlight) {
			gg.setColor(Color.red);
		} else if (this.PreHighlight) {
			gg.setColor(Color.yellow);
		} else {
			gg.setColor(new Color(150, 200, 255));
		}

		// A pre-highlighted cluster gets a dashed 5-on, 3-off outline; others get a solid stroke.
		if (this.PreHighlight) {
			gg.setStroke(dashedStroke);
		} else if (basicStroke != null) {
			gg.setStroke(basicStroke);
		}

		gg.drawOval((cx - r) * dpi, (cy - r) * dpi, 2 * r * dpi, 2 * r * dpi);

		// Restores the caller's opacity so later drawing is not left at 80%.
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));

	}

	/**
	 * Shoelace formula over the hull vertices, with the last vertex paired with the first; for
	 * (0,0),(1,0),(1,1),(0,1) the terms sum to 2, giving 1. The sign follows vertex order, and
	 * hull_points must not be null.
	 */
	public float getTheAreaBoundedByConvexHull() {
		float S = 0f;
		int N = hull_points.length;

		for (int i = 0; i < N; i++) {
			// the wrap-around rule
			Point2D.Double _p = hull_points[i];
			Point2D.Double _q = hull_points[(i + 1) % N];
			S += (_p.x * _q.y - _p.y * _q.x);
		}

		return S / 2;
	}

	public void paintConvexHull(Graphics2D gg, float alpha, float fillAlpha,
			int dpi, boolean Fill, float threshold, Color fillColor,
			Color borderColor) {
		if (hull_points == null)
			return;

		// Clusters below the caller's silhouette threshold are skipped entirely.
		if (this.silhouette < threshold)
			return;

		int npoints = hull_points.length;
		int xpoints[] = new int[npoints];
		int ypoints[] = new int[npoints];

		// Hull coordinates are scaled by dpi and truncated to whole pixels, as Polygon requires
		// ints.
		for (int i = 0; i < npoints; i++) {
			Point2D.Double pt = hull_points[i];
			xpoints[i] = (int) (pt.x * dpi);
			ypoints[i] = (int) (pt.y * dpi);
		}
		Polygon polygon = new Polygon(xpoints, ypoints, npoints);

		// The fill is drawn only when requested and a fill color is given, at the caller's fill
		// opacity.
		if (Fill && fillColor != null) {
			// fill up this hull
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					fillAlpha));
			gg.setColor(fillColor);

			gg.fillPolygon(polygon);
		}

		// and draw a border around
		gg.setComposite(AlphaComposite
				.getInstance(AlphaComposite.SRC_OVER, 0.8f));
		float thickness = 2f;
		// borderColor and the thicker stroke apply only when the hull is not filled; otherwise the
		// border uses whatever color is current, such as the fill color.
		if (!Fill && borderColor != null) {
			thickness = 2.5f;
			gg.setColor(borderColor);
		}
		Stroke basicStroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
		gg.setStroke(basicStroke);
		gg.drawPolygon(polygon);

		// Resets the composite to the caller's alpha after the 80% border.
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));

	}


	public void setTerms(ArrayList<WordCount> ts) {
		terms = ts;
	}

	public ArrayList<WordCount> getTerms() {
		return terms;
	}

	public void setWordByLLR(String word) {
		this.LLR = word;
	}

	public void setWordByMI(String word) {
		this.MI = word;
	}

	public String getWordByLLR() {
		return LLR;
	}

	public String getWordByMI() {
		return MI;
	}

	public String getLabelByLLR() {
		if (this.LLR == null) {
			return "...";
		}

		// Keeps the first whitespace-separated token of each ';'-separated part: "alpha 12.3; beta
		// 8.1" gives "alpha, beta". A comma is added only when the next part is non-blank.
		String[] parts = this.LLR.split(";");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i];
			s.append(p.trim().split("\\s")[0]);
			if (i < parts.length - 1 && parts[i + 1].trim().length() > 0) {
				s.append(", ");
			}
		}
		return s.toString();
	}

	public String getLabelByMI() {
		if (this.MI == null) {
			return "...";
		}

		// Same token extraction as getLabelByLLR, but commas depend only on position: one is
		// appended after each part whose index is below parts.length - 2.
		String[] parts = this.MI.split(";");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i];
			s.append(p.trim().split("\\s")[0]);
			if (i < parts.length - 2) {
				s.append(", ");
			}
		}
		return s.toString();
	}

	public static void loadClusterInfoToDB(Projects project,
			ArrayList<String> ClusterTableRows) {
		String project_name = project.getCurrentProjectTitle();
		project.getProjectDirectoryPath();

		String dbname = "wos";

		Database db;

		// The tables are created only when the database does not exist yet.
		if (!Database.Exists(dbname)) {
			db = new Database(dbname);
			db.createTables();
		} else {
			db = new Database(dbname);
		}

		boolean NeedToLoadClusterInfo = false;
		// quotes in the project title are escaped for the SQL literal
		String sql = "SELECT count(*) FROM clusters WHERE project='"
				+ String.valueOf(project_name).replace("'", "''") + "'";
		String counts = db.validateToString(sql);
		int cnt = Integer.parseInt(counts.trim());

		// Rows are inserted only when the project has none, so repeated calls do not duplicate a
		// project's clusters; the count is then re-read for the log.
		if (cnt == 0) {
			NeedToLoadClusterInfo = true;

			db.insertCluster(ClusterTableRows, project_name);
			counts = db.validateToString(sql);
			cnt = Integer.parseInt(counts.trim());

			// The database is shut down on both paths before returning.
			db.shutdown();
			System.err.println("ClusterInfo(390): The clusters table has " + cnt
					+ " records from the project " + project_name);

			return;
		}

		System.err.println("ClusterInfo(314): " + cnt + " records in clusters.");
		db.shutdown();

	}

	public ArrayList<String> exportClusterInfoToDB(Projects project) {
		try {
			ArrayList<String> ClusterTableRows = new ArrayList<String>();
			String project_name = project.getCurrentProjectTitle();
			String project_path = project.getProjectDirectoryPath();

			// Returns null when the serialized article maps are missing or cannot be read.
			File file = new File(project_path + File.separator + "solvenor.space");
			if (!file.exists())
				return null;

			FileInputStream in = new FileInputStream(file);
			ObjectInputStream s = new ObjectInputStream(in);

			Map<String, Article>[] citers_map = (Map<String, Article>[]) s.readObject();
			s.close();
			in.close();

			for (Node n : nodes) {
				Article ref = n.getArticle();
				String[] citers = ref.getCitedByList();

				if (citers == null)
					continue;

				// Each citing ID is looked up in every map, so an article present in several maps
				// adds one row per map.
				for (String c : citers) {
					for (Map<String, Article> map : citers_map) {
						if (map.containsKey(c)) {
							Article a = map.get(c);
							// Fields are joined by the ',' separator with no outer quotes; the
							// size field is the distinct-position count.
							ClusterTableRows.add(cluster_id + "','"
									+ a.getUT() + "','" + this.size + "','"
									+ project_name);

						}
					}
				}

			}

			return ClusterTableRows;

		} catch (IOException | ClassNotFoundException e) {
			System.err.println("ClusterInfo(451): " + e.getMessage());
		}

		return null;
	}

	public void exportClusterInfo(String project_home) {

		try {
			// load all reference list first
			File file = new File(project_home + File.separator + "solvenor.space");

			if (!file.exists())
				return;

			FileInputStream in = new FileInputStream(file);
			ObjectInputStream s = new ObjectInputStream(in);

			Map<String, Article>[] citers_map = (Map<String, Article>[]) s.readObject();

			s.close();
			in.close();

			// A set, so an article reached through several members or maps is written once.
			Set<Article> unique_items = new HashSet<Article>();

			for (Node n : nodes) {
				Article ref = n.getArticle();
				String[] citers = ref.getCitedByList();

				// For a paper network each node stands for its own article, so the node's article
				// is collected and its citers are not followed.
				if (SolveNor.networkType.paper) {
					citers = new String[1];
					citers[0] = n.getKey();
					unique_items.add(n.getArticle());
					continue;
				}

				if (citers == null)
					continue;

				for (String c : citers) {
					for (Map<String, Article> map : citers_map) {
						if (map.containsKey(c)) {
							Article a = map.get(c);
							unique_items.add(a);
						}
					}
				}

			}

			// Files go under a clusters subdirectory; if it cannot be created, nothing is written.
			String clusterPath = project_home + File.separator + "clusters";

			File cluster_dir = new File(clusterPath);
			if (!cluster_dir.exists()) {
				if (!cluster_dir.mkdirs())
					return;
			}

			File isi_file = new File(clusterPath + File.separator + this.cluster_id
					+ ".txt");
			FileWriter isi_fw = new FileWriter(isi_file);
			BufferedWriter isi = new BufferedWriter(isi_fw);

			File carrot2_file = new File(clusterPath + File.separator
					+ this.cluster_id + ".xml");
			// The text file uses the platform default charset, while the XML file is written as
			// UTF-8 to match its declaration.
			FileWriter carrot2_fw = new FileWriter(carrot2_file, StandardCharsets.UTF_8);
			BufferedWriter carrot2 = new BufferedWriter(carrot2_fw);

			carrot2.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			carrot2.write("<searchresult>\n");
			carrot2.write("<query>Global</query>\n");

			int id = 0;
			// ids run from 1 in set iteration order, which need not follow node order.
			for (Iterator it = unique_items.iterator(); it.hasNext();) {
				id++;
				Article a = (Article) it.next();
				isi.write(a.toISIExportFormat(false) + "\n");
				carrot2.write(a.toCarrot2Format(id) + "\n");
			}

			carrot2.write("</searchresult>\n");

			isi.flush();
			isi_fw.flush();
			isi.close();
			isi_fw.close();

			carrot2.flush();
			carrot2_fw.flush();
			carrot2.close();
			carrot2_fw.close();
		} catch (IOException | ClassNotFoundException e) {
			System.err.println("ClusterInfo(631): " + e.getMessage());
		}
	}

	public void findAvgCiterYear(String project_home) {
		// A computed value is never recomputed; if no citer is found it stays -1, so a later call
		// reads the file again.
		if (this.avgCiterYear > -1)
			return;

		try {
			// load all reference list first
			File file = new File(project_home + File.separator + "solvenor.space");

			if (!file.exists())
				return;

			FileInputStream in = new FileInputStream(file);
			ObjectInputStream s = new ObjectInputStream(in);

			Map<String, Article>[] citers_map = (Map<String, Article>[]) s.readObject();

			s.close();
			in.close();

			Set<String> unique_items = new HashSet<String>();

			float avg = 0f;
			int cnt = 0;

			// Every citation occurrence counts, once per map that holds the citer, so an article
			// citing two members adds its year twice; the mean is not floored.
			for (Node n : nodes) {
				Article ref = n.getArticle();

				String[] citers = ref.getCitedByList();

				if (citers == null)
					continue;

				for (String c : citers) {
					for (Map<String, Article> map : citers_map) {
						if (map.containsKey(c)) {
							Article a = map.get(c);
							unique_items.add(a.toISIExportFormat(false));

							avg += a.getPY();
							cnt++;
						}
					}
				}

			}

			if (cnt > 0)
				avgCiterYear = avg / (float) cnt;

		} catch (IOException | ClassNotFoundException e) {
			System.err.println("ClusterInfo(570): " + e.getMessage());
		}
	}

	public void setHighlight(boolean foo) {
		this.Highlight = foo;
	}

	public void setLabelPosition(Point2D.Double p) {
		this.labelPosition = p;
	}

	public Point2D.Double getLabelPosition() {
		return this.labelPosition;
	}

	public void setPreHighlight(boolean foo) {
		this.PreHighlight = foo;
	}

	private double distance(Point2D.Double p1, Point2D.Double p2) {
		return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y));
	}

	public ClusterInfo detectCollision(ClusterInfo c) {
		boolean collision = false;
		// min starts at 13 and drops to the shortest distance from this centroid to its own hull,
		// so it never exceeds 13.
		double min = 13d;
		double collision_min = min;
		int collision_id = 0;

		double d = 0d;
		for (int i = 0; i < this.hull_points.length; i++) {
			d = distance(this.hull_points[i], this.centroid);
			if (d < min) {
				min = d;
			}
		}

		// A collision is any hull point of c closer to this centroid than min; collision_min
		// tracks the closest such distance.
		Point2D.Double[] hull = c.getHullPoints();
		int n = hull.length;
		for (int i = 0; i < n; i++) {
			d = distance(hull[i], this.centroid);
			if (d < min) {
				collision = true;
				if (d < collision_min) {
					collision_min = d;
					collision_id = i;
				}
			}
		}

		double slope = 0d;
		double dx = 0d, dy = 0d;

		// The shift length is min - collision_min along the line between the centroids: min 8 and
		// closest 3 with slope 0 give dx 5, dy 0. Since atan lies between -90 and 90 degrees, dx
		// is never negative; equal x values give an infinite slope and a nearly vertical shift.
		if (collision) {
			// resolve the collision

			slope = (c.centroid.y - this.centroid.y)
					/ (c.centroid.x - this.centroid.x);

			dx = (min - collision_min) * (float) Math.cos(Math.atan(slope));
			dy = (min - collision_min) * (float) Math.sin(Math.atan(slope));

			// c is moved only when this cluster's distinct-position count is below the number of
			// c's hull points; otherwise c is returned unchanged.
			if (this.size < n)
				return move(c, dx, dy);
		}
		return c;
	}

	/**
	 * Translates c's own point and hull arrays in place, recomputes its centroid and copies the
	 * new positions into its nodes; the label position is not moved.
	 */
	public ClusterInfo move(ClusterInfo c, double dx, double dy) {
		Point2D.Double[] _points = c.getPoints();
		Point2D.Double[] _hull_points = c.getHullPoints();
		int _size = _points.length;
		for (int i = 0; i < _size; i++) {
			_points[i] = new Point2D.Double(_points[i].x + dx, _points[i].y + dy);
		}

		c.points = _points;

		_size = _hull_points.length;
		for (int i = 0; i < _size; i++) {
			_hull_points[i] = new Point2D.Double(_hull_points[i].x + dx,
					_hull_points[i].y + dy);
		}
		c.hull_points = _hull_points;

		c.findCentroid();

		c.updateNodes();
		return c;
	}

	/**
	 * Relies on points[i] belonging to nodes.get(i), as set up in the constructor.
	 */
	private void updateNodes() {
		for (int i = 0; i < this.nodes.size(); i++) {
			Node n = this.nodes.get(i);
			n.x = this.points[i].x;
			n.y = this.points[i].y;

			this.nodes.set(i, n);
		}
	}
	
	public Map<String, Integer> getMembersID() {
		return this.membersID;
	}
	
	public ArrayList<Node> getNodes() {return this.nodes;}

	public void setSilhouette(float s) {
		this.silhouette = s;
	}

	public float getSilhouette() {
		return this.silhouette;
	}

	public static void setUniformedFillColor(Color color) {
		ClusterInfo.uniformed_fill_color = color;
	}

	public Color getFillColor() {
		return fill_color;
	}

}
