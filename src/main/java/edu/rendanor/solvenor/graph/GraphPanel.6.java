package edu.rendanor.solvenor.graph;
import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.viz.ClusterInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GraphPanel extends ZoomablePanel implements
		Serializable, Runnable, MouseListener, MouseMotionListener {

	/**
	 * 0 draws tree rings or cluster colors. Values 1 to 6 size nodes by year color, PageRank,
	 * centrality, eigenvector centrality, sigma, or tc.
	 */
	int RendererVectorType = 0;

	private float alpha;

	/**
	 * When true, the shown code picks getRainbowColor; when false, getBlueMonoColor.
	 */
	public boolean Monochrome = false; // boolean to control mono color

	public boolean RenderCluster = false;

	public boolean ShowCitationGrowthRate = true;

	public boolean SpotLight = false;

	String selectedRepository;

	boolean squareShape = true;

	ArrayList<Interval> intervals;

	int termLabelThreshold;

	int docLabelThreshold;

	int termFontSizeScale;

	int docFontSizeScale;

	int termNodeSizeScale;

	int docNodeSizeScale;

	/**
	 * Keyed by the year as a decimal string.
	 */
	Map<String, ColorPair> year2color;

	int dpi = 1;

	public double _PageRank[];

	public boolean ShowPublicationType = false;

	int animationFrame;

	Map<Integer, ClusterInfo> cluster_info_map;

	int currentView;

	Color nodeFillColor;

	Color nodeOutlineColor;

	Node pick;

	final Color fixedColor = Color.red;

	final Color selectColor = Color.pink;

	Color nodeColor = new Color(250, 220, 100);

	public void renderNodeByValue(boolean Use2D, Graphics g, Node n, int r,
			int dpi, float alpha_weight) {

		// The cast binds before the multiply, so the coordinate is truncated and then scaled: n.x
		// = 10.7 with dpi = 2 gives 20, not 21.
		int x = (int) (n.x) * dpi;
		int y = (int) (n.y) * dpi;

		// In view 1 only x goes through fisheye; y stays linear.
		if (currentView == 1) {
			x = (int) fisheye(n.x) * dpi;
		}

		// The incoming size is quartered with integer division before dpi scaling: r = 10, dpi = 2
		// gives 2 * 2 = 4. Any size below 4 gives r = 0, so only the 2x2 outline is drawn.
		r = r / 4;
		r = r * dpi;

		if (n.IsFound()) {
			nodeFillColor = Color.red;
		}

		if (Use2D) {
			Graphics2D gg = (Graphics2D) g;
			// draw border
			gg.setColor(nodeOutlineColor);
			// The outline is drawn at 0.8 of the weight. The composite is set back to alpha *
			// alpha_weight afterwards, so later drawing on this context uses the panel alpha.
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.8f * alpha_weight));

			// Terms are squares and other nodes are circles. The outline is one pixel larger on
			// every side and the fill goes over it, leaving a 1-pixel rim.
			if (n.IsWord())
				gg.fillRect(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			else {
				gg.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			}

			gg.setColor(nodeFillColor);
			if (n.IsWord())
				gg.fillRect(x - r, y - r, 2 * r, 2 * r);
			else {
				double ww = 2 * r;
				gg.fillOval(x - r, y - r, (int) ww, (int) ww);
			}
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, alpha * alpha_weight));
		} else {
			// The plain Graphics path always draws circles, with no transparency.
			g.setColor(nodeOutlineColor);
			g.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			g.setColor(nodeFillColor);
			g.fillOval(x - r, y - r, 2 * r, 2 * r);
		}
	}

	/**
	 * Set the fill color for visual components from outside of the class.
	 * 
	 * @param c
	 *            Color
	 */
	public void setNodeFillColor(Color c) {
		nodeFillColor = c;
	}

	public void setNodeOutlineColor(Color c) {
		nodeOutlineColor = c;
	}

	public void renderNodeByCluster(boolean Use2D, Graphics g, Node n, int dpi,
			float alpha_weight) {
		int x = (int) (n.x) * dpi;
		int y = (int) (n.y) * dpi;

		if (currentView == 1) {
			x = (int) fisheye(x) * dpi;
		}

		int r;
		if (n.IsWord()) {
			// The radius grows with the log of the citation count: tc = 9 with scale 10 gives
			// ln(10) * 10, truncated to 23.
			r = (int) (Math.log(n.tc + 1) * termNodeSizeScale / 1);
		} else
			r = (int) (Math.log(n.tc + 1) * docNodeSizeScale / 1);
		r = r * dpi;

		Color fillColor = n.getColor();
		// A node without a color is not drawn at all.
		if (fillColor == null)
			return;

		Color ringColor = Color.white;
		if (n.IsFound()) {
			ringColor = Color.red;
		}
		if (Use2D) {
			Graphics2D gg = (Graphics2D) g;
			// draw border
			gg.setColor(ringColor);
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.8f * alpha_weight));
			if (n.IsWord()) {
				gg.fillRect(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			} else {
				gg.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			}

			gg.setColor(fillColor);
			if (n.IsWord()) {
				gg.fillRect(x - r, y - r, 2 * r, 2 * r);
			} else {
				gg.fillOval(x - r, y - r, 2 * r, 2 * r);
			}
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, alpha * alpha_weight));
		} else {
			g.setColor(ringColor);
			g.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			g.setColor(fillColor);
			g.fillOval(x - r, y - r, 2 * r, 2 * r);
		}
	}

	/**
	 * Draws one ring per cited year, with width proportional to that year's citations. When a
	 * cluster map exists, nodes in unknown clusters or clusters under 5 members are skipped.
	 */
	public void drawTreeRings(boolean Use2D, Graphics g, Node n,
			float alpha_weight) {
		if (cluster_info_map != null) {
			int cid = n.cluster_id;
			ClusterInfo ci = cluster_info_map.get(cid);

			// do not show tree rings if the cluster size is too small
			if ((ci == null) || (ci.getClusterSize() < 5))
				return;
		}

		int x = (int) (n.x) * dpi;
		int y = (int) (n.y) * dpi;

		if (currentView == 1) {
			x = (int) fisheye(n.x) * dpi;
		}

		Map<String, Integer> year2index = new TreeMap();

		// TreeMap orders the years as strings, which is chronological only while all years have
		// the same length.
		Map<String, Set> map = new TreeMap();
		if (n.getArticle() != null)
			map.putAll(n.getArticle().getYearCited());

		int rim0 = 0;
		if (n.IsImportantNode())
			rim0 = (int) (Math.ceil(n.centrality * 5));

		// An empty citation map gives zero rings, so only the separating ring is drawn.
		int idx = map.size();
		int values[] = new int[idx];
		float scaledValues[] = new float[idx];
		Color colors[] = new Color[idx];

		int total = 0, totalScaled = 0;

		int i = 0;
		Iterator it = map.keySet().iterator();
		for (i = 0; i < idx && it.hasNext(); i++) {

			String year = (String) it.next();
			int v = map.get(year).size();
			values[i] = v;

			// A year missing from year2color leaves colors[i] null.
			ColorPair cp = (ColorPair) year2color.get(year);
			if (cp != null) {
				if (Monochrome)
					colors[i] = cp.getRainbowColor();
				else
					colors[i] = cp.getBlueMonoColor();
			}

			year2index.put(year, new Integer(i));
			if (SpotLight) {
				if (n.IsImportantNode()) {
					float f = 0.5f * i / idx + 0.5f;
				} else {
					colors[i] = fade(colors[i]);
				}
			}

			if (ShowCitationGrowthRate) {
				BurstWord burstHistory = (BurstWord) n.getBurstHistory();
				if (burstHistory != null) {
					int begin = burstHistory.begin;
					int end = burstHistory.end;
					// Years, burst begin and burst end are compared as interval indexes. The burst
					// end interval itself is not marked. parseInt throws if a key is not numeric.
					int Y = Interval.getIntervalIndex(intervals, Integer
							.parseInt(year));
					int B = Interval.getIntervalIndex(intervals, begin);
					int E = Interval.getIntervalIndex(intervals, end);
					// years inside the burst are drawn in red
					if (Y >= B && Y < E) {
						colors[i] = Color.red;
					}
				}
			}

			total = total + values[i];

			if (n.IsWord()) {
				// Ring width example: scale 10, 5 citations, dpi 1 gives 0.02 * 10 * 5 = 1.0 px.
				scaledValues[i] = (0.02f * termNodeSizeScale * values[i] * dpi);
			} else {
				scaledValues[i] = 0.02f * docNodeSizeScale * values[i] * dpi;
			}

			// Truncation happens at every step, so fractions are dropped: two rings of 0.6 each
			// leave totalScaled at 0.
			totalScaled = (int) (totalScaled + scaledValues[i]);
		}

		// This writes back to the node: tc never stays below the counted citations, and later size
		// and label code reads the raised value.
		if (n.tc < total)
			n.tc = total;
		else
			total = n.tc;
		int rim = 1;

		// The outer radius is the sum of all ring widths plus one rim on each side.
		float scaledValue = totalScaled + 2 * rim;
		Graphics2D gg = (Graphics2D) g;

		int r = (int) Math.floor(scaledValue);

		// draw tree rings
		if (Use2D) {
			int thickness;
			int half;
			Polygon triangle = null;

			// draw a white ring; to separate the tree rings from the node basic
			// fill color
			thickness = rim;
			half = thickness;
			gg.setColor(Color.white);

			if (n.IsFound()) {
				gg.setColor(Color.red);
			}

			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.8f * alpha_weight));
			gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND));
			if (n.IsWord()) {
				if (squareShape) {
					gg.drawRect(x - r, y - r, 2 * r, 2 * r);
				} else {
					triangle = new Polygon();
					triangle.addPoint(x, y - r + half);
					triangle.addPoint(x - r + half, y + r - half);
					triangle.addPoint(x + r - half, y + r - half);
					gg.drawPolygon(triangle);
				}
			} else {
				gg.drawOval(x - r + half, y - r + half, 2 * r - 2 * half, 2
						* r - 2 * half);
			}

			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.5f * alpha_weight));

			// Drops the rim so the year rings start just inside the separating ring.
			scaledValue = scaledValue - 2 * rim;
			r = (int) Math.ceil(scaledValue);

			// draw a ring around highly centralized nodes
			if (n.IsImportantNode()) {
				gg.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 0.8f * alpha_weight));
				// The centrality ring sits 2 * rim0 outside the rings. Centrality 0.3 gives rim0 =
				// ceil(1.5) = 2, so the stroke is 4 px.
				int rm = (int) Math.floor(scaledValue) + 2 * rim0;
				thickness = 2 * rim0;
				half = rim0;
				gg.setColor(new Color(255, 0, 255));
				gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND));
				if (n.IsWord()) {
					if (squareShape) {
						gg.drawRect(x - r, y - r, 2 * r, 2 * r);
					} else {
						triangle = new Polygon();
						triangle.addPoint(x, y - rm + half);
						triangle.addPoint(x - rm + half, y + rm - half);
						triangle.addPoint(x + rm - half, y + rm - half);
						gg.drawPolygon(triangle);
					}
				} else {
					gg.drawOval(x - rm + half, y - rm + half, 2 * rm - 2 * half,
							2 * rm - 2 * half);
				}
			}
			gg.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.5f * alpha_weight));

			// draw tree rings
			for (i = idx - 1; i >= 0; i--) {
				// The stroke is 2 * ceil(w/2) wide and centred half inside r, so it covers from r
				// inward. Width 3 gives half = 2 and a 4 px stroke.
				thickness = (int) Math.ceil(scaledValues[i] / 2);
				half = thickness;
				thickness = 2 * thickness;
				gg.setColor(colors[i]);
				gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND));
				if (n.IsWord()) {
					gg.setColor(colors[i].darker());
					if (squareShape) {
						gg.drawRect(x - r, y - r, 2 * r, 2 * r);
					} else {
						triangle = new Polygon();
						triangle.addPoint(x, y - r + half);
						triangle.addPoint(x - r + half, y + r - half);
						triangle.addPoint(x + r - half, y + r - half);
						gg.drawPolygon(triangle);
					}
				} else {
					gg.drawOval(x - r + half, y - r + half, 2 * r - 2 * half, 2
							* r - 2 * half);
				}
				scaledValue = scaledValue - (int) Math.floor(scaledValues[i]);
				r = (int) Math.floor(scaledValue);
			}
		} else {
			// The plain Graphics path stacks filled discs on a grey base. After the first disc the
			// radius is half the remaining value.
			g.setColor(new Color(234, 234, 234));
			g.fillOval(x - r, y - r, 2 * r, 2 * r);

			scaledValue = scaledValue - rim;

			for (i = idx - 1; i >= 0; i--) {
				g.setColor(colors[i]);
				g.fillOval(x - r, y - r, 2 * r, 2 * r);
				scaledValue = scaledValue - (int) Math.floor(scaledValues[i]);
				r = (int) Math.floor(scaledValue / 2.0f);
			}
		}
	}

	public void paintNode(boolean Use2D, int periodID, Graphics g, Node n,
			FontMetrics fm) {
		// Switched to "ACA" below for author labels. It is not read after that.
		String ANALYSIS = "DCA"; // ANALYSIS could be ACA (Author
									// Cocitation Analysis), DCA (Document
									// Cocitation Analysis)

		Graphics2D gg = (Graphics2D) g;

		int fontsize;
		String label;
		boolean IsWord = n.IsWord();

		int x = (int) (n.x) * dpi;
		int y = (int) (n.y) * dpi;

		if (currentView == 1) {
			x = (int) fisheye(n.x) * dpi;
		}

		int _size = n.tc;

		if (IsWord) {
			n.setFontsize(termFontSizeScale);
			fontsize = (int) n.getFontsize();
			if (fontsize < termLabelThreshold)

				fontsize = 0; // do not show text labels any more
		} else {
			n.setFontsize(docFontSizeScale);
			fontsize = (int) n.getFontsize();
			if (fontsize < docLabelThreshold)
				fontsize = 0;
		}

		// Font size is capped at 50 before dpi scaling.
		if (fontsize > 50)
			fontsize = 50;

		// get the display label
		label = n.getLabel();

		if (selectedRepository == null) {
		}

		// special formatting just for ACM label
		if (selectedRepository != null
				&& selectedRepository.equals("ACM Digital Library")) {
			// Keeps the first three comma-separated fields and marks the cut with "...".
			String[] items = label.split(",");
			if (items.length >= 3)
				label = items[0] + "," + items[1] + "," + items[2] + "...";
		}

		// A label ending in "SO, VL, PG" is treated as an author node and cut at its first comma.
		if (label.endsWith("SO, VL, PG")) // it is an author node
		{
			ANALYSIS = "ACA";

			label = label.substring(0, label.indexOf(","));
		}

		// Measures the full label from the node, not the shortened one.
		int w = fm.stringWidth((String) n.getLabel()) + 10;

		int h = fm.getHeight() + 4;

		if (Use2D) {

			if (ShowPublicationType) {
				PublicationType pt = n.getPT();
				if (pt != null && !pt.isEmpty()) {
					gg.setFont(new Font("SanSerif", Font.BOLD, 10 * dpi));

					// draw the marks
					int x1 = x + 5;
					String marker = "";
					if (pt.Contains("randomized"))
						marker = marker + "r";
					if (pt.Contains("clinical"))
						marker = marker + "c";
					if (pt.Contains("meta"))
						marker = marker + "m";

					gg.setColor(Color.black);
					g.drawString(marker, x1, y);

					pt = null;

					gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));
				}
			}

			gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));

			gg.setColor((n == pick) ? selectColor : (n.isFixed() ? fixedColor
					: nodeColor));

			gg.setColor(Color.pink);

			gg.setComposite(AlphaComposite
					.getInstance(AlphaComposite.SRC_OVER, alpha));

			float alpha_weight = 0.8f;

			// A negative frame turns animation off. Nodes published in an interval after the
			// current frame are dimmed to alpha * 0.2.
			if (animationFrame >= 0 && animationFrame < intervals.size()) {
				Article a = (Article) n.getArticle();
				int py = a.getPY();
				int published_interval = Interval.getIntervalIndex(intervals, py);
				if (published_interval > animationFrame) {
					alpha_weight = alpha * 0.2f;
				}
			}
			if (RendererVectorType == 0) {
				if (!RenderCluster) {
					drawTreeRings(Use2D, g, n, alpha_weight);
				} else {
					renderNodeByCluster(Use2D, g, n, dpi, alpha_weight);
				}
			} else {
				int nodeSize = 10;
				// The ID must parse as an int; case 2 uses it to index _PageRank.
				int id = Integer.parseInt(n.getID());

				int selectedNodeSize = this.getDocNodeSizeScale();

				if (n.isWord) {
					selectedNodeSize = this.getTermNodeSizeScale();
				}

				switch (RendererVectorType) {
					case 1:
						nodeSize = 1 * selectedNodeSize;
						try {
							Article a = (Article) n.getArticle();
							int year = a.getPY();
							// Years before the first interval are clamped to its begin so they
							// find a color entry. If the article or its color entry is absent, the
							// exception is swallowed and nodeFillColor keeps its previous value.
							int begin_year = ((Interval) intervals.get(0)).getBegin();
							if (year < begin_year)
								year = begin_year;

							String sy = String.valueOf(year);
							ColorPair cp = (ColorPair) year2color.get(sy);
							if (!Monochrome) {
								cp.setEnableColor(false);
								nodeFillColor = cp.getBlueMonoColor();
							} else {
								cp.setEnableColor(true);
								nodeFillColor = cp.getRainbowColor();
							}
						} catch (Exception ex) {
						}

						break;
					case 2:
						// PageRank 0.05 with scale 100 gives 5, which renderNodeByValue then
						// quarters to a radius of 1.
						nodeSize = (int) (_PageRank[id] * selectedNodeSize);
						break;
					case 3:
						nodeSize = (int) (100 * n.centrality * selectedNodeSize);
						break;
					case 4:
						nodeSize = (int) (100 * n.eigenvector_centrality * selectedNodeSize);
						break;
					case 5:
						nodeSize = (int) (10 * n.sigma * selectedNodeSize);
						break;
					case 6:
						// In this path tc is scaled by 0.1; the plain Graphics path scales it by
						// 10.
						nodeSize = (int) (n.getTC() * selectedNodeSize * 0.1);
						try {
							Article a = (Article) n.getArticle();
							int year = a.getPY();
							int begin_year = ((Interval) intervals.get(0)).getBegin();
							if (year < begin_year)
								year = begin_year;

							String sy = String.valueOf(year);
							ColorPair cp = (ColorPair) year2color.get(sy);
							if (!Monochrome) {
								cp.setEnableColor(false);
								nodeFillColor = cp.getBlueMonoColor();
							} else {
								cp.setEnableColor(true);
								nodeFillColor = cp.getRainbowColor();
							}
						} catch (Exception ex) {
						}

						break;
					default:
						break;
				}

				renderNodeByValue(Use2D, g, n, nodeSize, dpi, alpha_weight);
			}

			if (n.Bookmarked) {

				drawStar(gg, n, dpi, 10);

			}

		} else {
			g.setFont(new Font("SanSerif", Font.BOLD, fontsize));
			g.setColor((n == pick) ? selectColor : (n.isFixed() ? fixedColor
					: nodeColor));
			g.setColor(Color.pink);

			float alpha_weight = 1.0f;

			if (RendererVectorType == 0) {
				if (!RenderCluster) {
					drawTreeRings(Use2D, g, n, alpha_weight);
				} else {
					renderNodeByCluster(Use2D, g, n, dpi, alpha_weight);
				}
			} else {
				int nodeSize = 10;
				int id = Integer.parseInt(n.getID());

				switch (RendererVectorType) {
					case 1:
						nodeSize = 1 * this.getDocNodeSizeScale();

						break;
					case 2:
						nodeSize = (int) (_PageRank[id] * this.getDocNodeSizeScale());
						break;
					case 3:
						nodeSize = (int) (100 * n.centrality * this.getDocNodeSizeScale());
						break;
					case 4:
						nodeSize = (int) (100 * n.eigenvector_centrality * this.getDocNodeSizeScale());
						break;
					case 5:
						nodeSize = (int) (10 * n.sigma * this.getDocNodeSizeScale());
						break;
					case 6:
						nodeSize = (int) (10 * n.getTC() * this.getDocNodeSizeScale());
					default:
						break;
				}

				renderNodeByValue(Use2D, g, n, nodeSize, dpi, alpha_weight);
			}
		}

		if (n.Bookmarked) {

		}
	}

	/**
	 * A ten-point star alternating outer and inner vertices, with r as the outer reach. It is
	 * placed at the raw node position, without dpi or fisheye.
	 */
	public void drawStar(Graphics2D g2d, Node n, int dpi, int r) {
		int x = (int) (n.x);
		int y = (int) (n.y);

		int[] xs = new int[10];
		int[] ys = new int[10];

		xs[0] = x;
		ys[0] = y - r;

		xs[1] = (int) (x + (0.3) * r);
		ys[1] = (int) (y - (0.2) * r);

		xs[2] = (int) (x + (1.2) * r);
		ys[2] = (int) (y - (0.2) * r);

		xs[3] = (int) (x + (0.4) * r);
		ys[3] = (int) (y + (0.3) * r);

		xs[4] = (int) (x + (0.7) * r);
		ys[4] = (int) (y + (1) * r);

		xs[5] = (int) (x);
		ys[5] = (int) (y + (0.6) * r);

		xs[6] = (int) (x - (0.7) * r);
		ys[6] = (int) (y + (1) * r);

		xs[7] = (int) (x - (0.5) * r);
		ys[7] = (int) (y + (0.3) * r);

		xs[8] = (int) (x - (1.2) * r);
		ys[8] = (int) (y - (0.2) * r);

		xs[9] = (int) (x - (0.3) * r);
		ys[9] = (int) (y - (0.2) * r);

		g2d.setColor(Color.red);

		g2d.fillPolygon(xs, ys, 10);
	}

}
