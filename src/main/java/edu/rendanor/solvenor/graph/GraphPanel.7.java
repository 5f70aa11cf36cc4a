package edu.rendanor.solvenor.graph;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.ctsa.Category;
import solvenor.metrics.PageRank;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {
	boolean ShowLabelOutline = true;

	private float alpha;

	Map<String, Category> ctsaLabels;

	boolean CSTA_Category = true;

	boolean filterOn = false;

	ArrayList<String> filterVec = null;

	String selectedRepository;

	boolean labelTermByFreq = false;

	boolean labelDocByFreq = false;

	boolean termTcOn = false;

	boolean docTcOn = false;

	boolean labelPivotalTerm = true;

	boolean labelDocByCentrality = true;

	boolean labelDocBySigma = false;

	// if true, make the font size of document labels uniform
	boolean uniformedDocLabel = true;

	float scaleX = 1f, scaleY = 1f;

	AffineTransform scaleAT;

	public SparseDoubleMatrix2D mat;

	int termLabelThreshold;

	int docLabelThreshold;

	int termFontSizeScale;

	int docFontSizeScale;

	int dpi = 1;

	Color textColor;

	Color wordColor;

	Color articleColor;

	boolean UseEntropy;

	boolean UseRelativeEntropy;

	boolean UseInfoBias;

	int min_terms = 1;

	int max_terms = 4;

	int currentView;

	private Color labelOutlineColor = Color.white;

	// picked node
	Node pick;

	final Color fixedColor = Color.red;
	final Color selectColor = Color.pink;

	// node color
	Color nodeColor = new Color(250, 220, 100);

	public void toggleTextOutline() {
		ShowLabelOutline = !ShowLabelOutline;
		repaint();
	}

	public void enableLabelShadow(boolean v) {
		ShowLabelOutline = v;
		repaint();
	}

	public int getMax_terms() {
		return max_terms;
	}

	public void setMax_terms(int max_terms) {
		this.max_terms = max_terms;
	}

	public int getMin_terms() {
		return min_terms;
	}

	public void setMin_terms(int min_terms) {
		this.min_terms = min_terms;
	}

	public double[] getPageRank() {
		// Ranks are recomputed from mat on every call.
		PageRank rank = new PageRank(mat);
		return rank.getRanks();
	}

	/**
	 * Display node label
	 * 
	 * (x5,y) is for displaying the label
	 * 
	 * @param g
	 * @param n
	 * @param fm
	 */
	public void paintNodeLabel(int periodID, final Graphics g, Node n, final FontMetrics fm) {

		String ANALYSIS = "DCA";
		final Graphics2D gg = (Graphics2D) g;
		boolean IsWord = false;
		boolean _showLabel = false;

		int x = (int) n.x, y = (int) n.y, x5 = (int) n.x + 5;
		// view 1 is the fisheye view
		if (currentView == 1) {
			x = (int) fisheye(x);
			x5 = (int) fisheye(x5);
		}

		// update font size
		int labelThreshold;
		if (n.IsWord()) {
			labelThreshold = termLabelThreshold;
			if (UseEntropy || UseRelativeEntropy || UseInfoBias) {
				if (UseEntropy) {
					n.setFontsize_Entropy(termFontSizeScale);// word font
				}
				if (UseRelativeEntropy) {
					n.setFontsize_RelativeEntropy(termFontSizeScale);// word font
				}
				if (UseInfoBias) {
					n.setFontsize_InfoBias(termFontSizeScale);// Informative bias
				}
			} else {
				n.setFontsize(termFontSizeScale);// word font
			}
		} else {
			labelThreshold = docLabelThreshold;
			n.setFontsize(docFontSizeScale);// Article font
		}

		int fontsize = n.getFontsize();// default
		int currentFontSizeScale = docFontSizeScale;
		if (n.isWord) {
			currentFontSizeScale = termFontSizeScale;
		}

		// The sigma, centrality and frequency blocks run in this order and each overwrites
		// fontsize, so frequency sizing wins when several flags are on.
		if (labelDocBySigma) {
			double sigma = n.getSigma();
			if (sigma > 1 || n.ShowLabel) {
				if (n != pick) {
					_showLabel = true;
				}
			}

			if (this.uniformedDocLabel) {
				fontsize = currentFontSizeScale;// by default, use the global setting 
			} else {
				// Worked example with a scale of 10: sigma 1 gives 0.5*10*(0+5) = 25, and sigma e
				// gives 30.
				fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(sigma) + 5.0));
			}
			
		}

		// label all with different font size by their betweenness centrality
		if (labelDocByCentrality) {

			double bc = n.centrality;
			// labelThreshold / 100 is integer division, so a threshold of 50 gives 0 and 150 gives
			// 1; n.ShowLabel forces the label regardless.
			if (bc > labelThreshold / 100 || n.ShowLabel) {
				if (n != pick) {
					_showLabel = true;
				}
			}

			if (this.uniformedDocLabel) {
				fontsize = currentFontSizeScale;// by default, use the global setting 
			} else {
				// With a scale of 10, bc 0 gives 0.5*10*(log 5 + 5) ≈ 33, so nodes with no
				// centrality still get a readable size.
				fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(10.0 * bc + 5.0) + 5.0));
			}
		}

		// label all with different font size by their log frequency
		if (labelDocByFreq) {
			int tc = n.getTC();

			if ((tc > labelThreshold || n.ShowLabel)) {
				if (n != pick) {
					_showLabel = true;
				}
			}

			{
				if(this.uniformedDocLabel) {
					fontsize = currentFontSizeScale;// by default, use the global setting 	
				}
				else {
					// With a scale of 10, tc 0 gives 5 and tc 10 gives 0.5*10*(log 101 + 1) ≈ 28.
					fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(tc * tc + 1) + 1.0));
				}

			}
		}

		// ///////////
		// display label
		String label = n.getLabel();
		if (selectedRepository != null && selectedRepository.equals("ACM Digital Library")) {
			// Keeps the first three comma fields and appends "...": "A,B,C,D" becomes "A,B,C...",
			// and exactly three fields also gains "...".
			String[] items = label.split(",");
			if (items.length >= 3) {
				label = items[0] + "," + items[1] + "," + items[2] + "...";
			}

		}

		/**
		 * Detect if it is from the SVP data
		 */
		int svp = label.indexOf(", 1900, SO, V, P");
		// A marker at index 0 is not treated as SVP data; only the local label is cut here.
		if (svp > 0) {
			// do text truncation for SVP
			ANALYSIS = "ACA";
			label = label.substring(0, svp);
			n.setLabel();
		}

		int w = fm.stringWidth(n.getLabel()) + 10;
		int h = fm.getHeight() + 4;
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
		gg.setColor((n == pick) ? selectColor : n.isFixed() ? fixedColor : nodeColor);

		gg.setColor(Color.pink);

		// draw node label
		boolean PrintLabel = true;
		textColor = Color.white;

		if (PrintLabel) {
			if (n.IsWord()) {
				textColor = wordColor;
				gg.setColor(textColor);
				gg.setFont(new Font("SanSerif", Font.ITALIC, fontsize * dpi));
			} else {
				textColor = articleColor;
				gg.setColor(textColor);
				gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));
			}

			// ////////////////////////////
			// draw the text

			boolean ShowTerm = false;
			boolean ShowDoc = false;

			// the picked or found node is drawn in red below
			if ((n != pick) && !n.IsFound()) {

				if (n.IsWord()) {
					if (labelTermByFreq && n.getTC() >= labelThreshold) {// label keywords
						ShowTerm = true;
					} else if (labelPivotalTerm && 100.0 * n.centrality >= labelThreshold) {
						ShowTerm = true;
					}

				} else {
					if (labelDocByFreq && n.getTC() >= labelThreshold) {// label articles
						ShowDoc = true;
					}
					if (labelDocByCentrality && (100.0 * n.centrality >= labelThreshold) && (n.centrality > 0.0)) {
						ShowDoc = true;
					}
					if (labelDocBySigma) {
						double sigma = n.getSigma();
						if ((100.0 * sigma) >= labelThreshold) {
							ShowDoc = true;
						}
					}
				}

				// draw the text
				boolean match;
				// In filter mode a match is drawn even when the term or doc thresholds are not
				// met.
				if (filterOn && filterVec != null) {// draw filtered nodes
					// Fields are upper-cased, so filterVec entries must be upper case to match. A
					// leading "US" on the third field is dropped before lookup.
					String[] items = n.getLabel().toUpperCase().split(", ");
					int _size = items.length;
					String _label = items[0];
					match = false;
					if (_size >= 3) {
						if (items[2].startsWith("US")) {
							items[2] = items[2].substring(2);
						}
						if (filterVec.contains(items[2])) {
							match = true;
							_label += " (" + items[1] + ") " + items[2];
						}
					}
					if (filterVec.contains(items[0])) {
						match = true;
					}
					if (match) {
						if (ShowLabelOutline) {
							TextFont.Outline(gg, gg.getFont(), _label, x5, y + 5, dpi, textColor, this.labelOutlineColor,
									alpha);
						} else {
							gg.drawString(_label, x5 * dpi, ((y + 5) * dpi));
						}
					} else if (n.IsWord() && ShowTerm) {
						if (ShowLabelOutline) {
							TextFont.Outline(gg, gg.getFont(), n.getLabel(), x5, y + 5, dpi, Color.red,
									this.labelOutlineColor, alpha);
						} else {
							gg.drawString(n.getLabel(), x5 * dpi, (y + 5) * dpi);
						}
					} else if (_showLabel) {
						if (ShowLabelOutline) {
							TextFont.Outline(gg, gg.getFont(), n.getLabel(), x5, y + 5, dpi, Color.red,
									this.labelOutlineColor, alpha);
						} else {
							gg.drawString(n.getLabel(), x5 * dpi, (y + 5) * dpi);
						}
					}
				} // end for filter mode
				else { // draw all node labels

					if ((n.IsWord() && ShowTerm) || ((!n.IsWord()) && ShowDoc) || _showLabel) {

						label = n.getShortLabel();

						int i = label.indexOf(", SO, V, P");

						if (i > 0) {
							label = label.substring(0, i);

							// The shortened label is stored on the node, so later paints start
							// from it.
							n.setLabel(label);
						}

						if (label.toLowerCase().contains("http://citeseer")) {
							String[] items = label.split(",");
							// items[0] must contain "-" and the label must have a second comma
							// field, or substring or indexing throws.
							label = items[0].substring(0, items[0].indexOf("-")) + " (" + items[1].trim() + ")";
						}

						// The lookup uses the label after the SVP and CiteSeer trimming, and a
						// null category or name keeps the label unchanged.
						if (this.ctsaLabels != null) {
							// by default it shows CSTA-disciplinary
							Category c = ctsaLabels.get(label);
							String label2 = null;
							if (c != null) {
								if (CSTA_Category) {
									label2 = c.getScience();
								} else {
									label2 = c.getDiscipline();
								}
								if (label2 != null) {
									label = label2;
								}
							}
						}

						String[] tmp = label.split(",");
						if (tmp.length > 2)

						{
							// "Smith J, 2001, NATURE" becomes "Smith J (2001)"; labels with two or
							// fewer fields stay as they are.
							label = tmp[0].trim() + " (" + tmp[1].trim() + ")";

						}

						if (currentView == 1) {
							// The fisheye view rotates the text -45 degrees at x rather than x5,
							// with no outline.
							TextFont.drawStringWithAngle(gg, x * dpi, (y + 5) * dpi, -Math.PI / 4, label);
						} else {
							if (ShowLabelOutline) {
								TextFont.Outline(gg, gg.getFont(), label, x5, y + 5, dpi, textColor,
										this.labelOutlineColor, alpha);
							} else {
								gg.drawString(label, x5 * dpi, (y + 5) * dpi);
							}
						}
					}
					IsWord = false;
				}
			} else {
				// picked or found nodes are colored red
				textColor = Color.red;
				gg.setColor(textColor);

				String text = "(" + n.tc + ") " + label;
				if (n == pick) {
					String fontFamily = "SanSerif";
					fontFamily = "Calibri";
					fontFamily = "Arial";
					Font font = new Font(fontFamily, Font.BOLD, 24 * dpi);
					// The previous font is restored after drawing, so later labels are not drawn
					// in the 24-point pick font.
					Font defaultFont = gg.getFont();

					gg.setFont(font);
					gg.drawString(text, x5, y + 5);
					gg.setFont(defaultFont);
					ShowDoc = false;
				} else {

					FontMetrics metrics = gg.getFontMetrics();
					Rectangle2D rect = metrics.getStringBounds(text, gg);
					// A width under 1 means the current font gives no usable bounds, so a 12-point
					// bold font is used and the bounds are measured again.
					if (rect.getWidth() < 1) {
						gg.setFont(new Font("SanSerif", Font.BOLD, 12 * dpi));
						metrics = gg.getFontMetrics();
						rect = metrics.getStringBounds(text, gg);
					}

					if (currentView != 1) {
						gg.setColor(new Color(204, 255, 255));
						// The box top is the baseline minus the text height plus 2*dpi, so the
						// fill sits behind the glyphs.
						gg.fillRect(x5 * dpi, (y + 5) * dpi - (int) rect.getHeight() + 2 * dpi, (int) rect.getWidth(),
								(int) rect.getHeight());
						gg.setColor(Color.blue);
						gg.drawString(text, x5 * dpi, (y + 5) * dpi);
					} else {
						gg.setColor(Color.blue);
						TextFont.drawStringWithAngle(gg, x * dpi, (y + 5) * dpi, -Math.PI / 4, text);
					}

				}

			}

			// draw node frequency

			if ((n.IsWord() && termTcOn) || (!n.IsWord() && docTcOn)) {
				gg.setColor(Color.gray);
				gg.setFont(new Font("SanSerif", Font.PLAIN, 6 * dpi));
				gg.drawString(String.valueOf(n.tc), x * dpi, (y - 2 * dpi));
			}
		}
	}

	public Graphics2D rescale(Graphics2D gg, double zoom) {
		// zoom is a percentage, so 100 with unit scales is the identity and 200 doubles. The scale
		// is concatenated onto gg's transform, so repeated calls compound.
		scaleAT = AffineTransform.getScaleInstance(scaleX * zoom / 100, scaleY * zoom / 100);
		gg.transform(scaleAT);
		return gg;
	}

}
