/*
 * Draws two Jama matrices as a labelled scatter plot on a zoomable Swing panel: each column of A
 * becomes a red document label and each column of B a blue term label, placed by the values in
 * rows xDimension and xDimension+1. Both paintComponent and save go through draw, which maps those
 * values from about -1..1 onto a 1200 by 900 area with a 50 pixel margin. makeLSALayout wraps the
 * panel with sliders, whose listeners change the shared font size and label length fields and
 * repaint, and with a button that writes a PNG. makeTable separately writes a thresholded matrix
 * to a tab-separated text file.
 */
package solvenor.util.matrix;

import Jama.Matrix;

import edu.rendanor.solvenor.gui.ZoomablePanel;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Visualize a LSA model.
 */
public class Plot extends ZoomablePanel {

	/**
	 * A holds document coordinates and B term coordinates, one column per label, matched by index
	 * to docs and terms.
	 */
	Matrix X, A, B;
	String[] terms;
	String[] docs;

	/**
	 * Drawing area in pixels; the panel reports 100 more in each direction, leaving a 50 pixel
	 * border on every side.
	 */
	int w, h;
	int fontsize;
	int docLength;
	int termLength;

	JSlider fontsizeSlider;
	JSlider docLengthSlider;
	JSlider termLengthSlider;
	JButton saveButton;

	boolean PrintToImage;

	BufferedImage image;

	/**
	 * Multiplier applied to every drawn coordinate; each assignment in this class sets it to 1.
	 */
	int dpi;

	final int dimensions = 10;
	int xDimension;
	
	/**
	 * True exactly when a prefix array was passed in; paintDocs then colours documents by whether
	 * they start with prefix[0].
	 */
	boolean PREFIX;
	String[] prefix;

	public Plot(Matrix A, Matrix B, String[] terms, String[] docs, int xDim, String[] prefix) {
		this.prefix = prefix;
		if(prefix == null) {
			PREFIX = false;
		} else {
			PREFIX = true;
		}
		
		PrintToImage = false;
		image = null;
		dpi = 1;

		xDimension = xDim;

		this.terms = terms;
		this.docs = docs;
		this.A = A;
		this.B = B;

		w = 1200;
		h = 900;

		setSize(w + 100, h + 100); // account for border

		setVisible(true);

		fontsize = 6;
		docLength = 20;
		termLength = 20;
	}

	/**
	 * Reports a fixed size, matching the setSize call in the constructor, whatever size the layout
	 * would assign.
	 */
	@Override
	public int getWidth() {
		return w + 100;
	}

	@Override
	public int getHeight() {
		return h + 100;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		setBackground(Color.white);
		draw(g, dpi);
	}

	/**
	 * The axes cross at the centre of the drawing area, at (650, 500) with the default 1200 by
	 * 900. Terms are drawn after documents, so they land on top.
	 */
	private void draw(Graphics g, int dpi) {
		g.setColor(Color.lightGray);
		g.drawLine(50 * dpi, (h / 2 + 50) * dpi, (w + 50) * dpi, (h / 2 + 50) * dpi);
		g.drawLine((w / 2 + 50) * dpi, 50 * dpi, (w / 2 + 50) * dpi, (h + 50) * dpi);

		paintDocs(g, A, Color.red, docs, dpi);
		paintTerms(g, B, Color.blue, terms, dpi);
	}

	/**
	 * Save the LSA plot to a PNG.
	 * */
	public void save() {
		dpi = 1;
		// Renders into an off-screen image with the same draw call used on screen. The image is
		// filled white first because paintComponent's background does not reach it.
		image = (BufferedImage) createImage(width * dpi, height * dpi);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width * dpi, height * dpi);
		draw(g, dpi);

		// A relative path, so the file lands in the working directory; xDimension 0 gives
		// lsa_plot0-1.png.
		File png = new File("lsa_plot" + xDimension + "-" + (xDimension + 1) + ".png");
		try {
			ImageIO.write(image, "png", png);
			repaint();
			JOptionPane.showMessageDialog(null, "The plot is saved to " + png.getAbsolutePath() + ".");
		} catch (IOException e) {

		}
		dpi = 1;
		repaint();
	}

	public void paintDocs(Graphics g, Matrix M, Color color, String[] labels, int dpi) {
		// Each column is one label, and rows xDimension and xDimension+1 give its x and y values,
		// so xDimension must be at most the row count minus two.
		for (int i = 0; i < M.getColumnDimension(); i++) {
			double a = M.get(xDimension, i);
			double b = M.get(xDimension + 1, i);

			// Worked example with w=1200 and h=900: a = -1, 0, 1 gives x = 50, 650, 1250, and b =
			// 1, 0, -1 gives y = 50, 500, 950, so a larger b is drawn higher.
			int x = (int) (a * w / 2.0 + w / 2 + 50);
			int y = h - (int) (b * h / 2.0) - h / 2 + 50;

			Graphics2D gg = (Graphics2D) g;
			String text = labels[i];
			if(PREFIX) {
				if(text.startsWith(prefix[0])) {
					gg.setColor(color);
				} else {
					gg.setColor(Color.GREEN);
				}
				// Removes the first two characters of the label, whatever the length of the
				// prefix.
				text = text.substring(2);
			} else {
				// By default.
				gg.setColor(color);
			}

			gg.setFont(new Font("SansSerif", Font.BOLD, this.fontsize));
			// Labels are drawn at 60 percent opacity, so overlapping labels stay visible through
			// each other.
			gg.setComposite(java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
			if (text != null) {
				if (text.length() > this.docLength) {
					// A length of 1 would otherwise call substring with end -1 and throw, while a
					// length of 0 or less still reaches substring with a negative end. Example:
					// docLength 20 and a 25 character label give 18 characters plus "...", 21 in
					// all.
					if (docLength == 1) {
						text = "";
					} else {
						text = text.substring(0, docLength - 2) + "...";
					}
				}

				gg.drawString("* " + text, x * dpi, y * dpi);
			}
		}
	}

	/**
	 * Set font size.
	 * 
	 * @param fz
	 *            font size
	 * */
	public void setFontSize(int fz) {
		fontsize = fz;
		repaint();
	}

	public int getFontSize() {
		return fontsize;
	}

	public void setDocLength(int len) {
		docLength = len;
		repaint();
	}

	public int getDocLength() {
		return docLength;
	}

	public void setTermLength(int len) {
		termLength = len;
		repaint();
	}

	public int getTermLength() {
		return termLength;
	}

	public JPanel makeLSALayout() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());

		p.add(this, BorderLayout.CENTER);

		JPanel top = new JPanel();
		top.setLayout(new FlowLayout());

		JLabel in = new JLabel("Zoom +");
		JLabel out = new JLabel("Zoom -");

		try {
			// If loading an icon fails, the exception is caught, and any label not yet replaced
			// keeps its text.
			URL inURL = getClass().getResource("/resources/zoomin.png");
			in = new JLabel(new ImageIcon(inURL));
			URL outURL = getClass().getResource("/resources/zoomout.png");
			out = new JLabel(new ImageIcon(outURL));
		} catch (Exception e) {
			System.err.println("Exception: ZoomablePanel: " + e.getMessage());
		}

		// A minimum of 1 on every slider keeps font size and label lengths within what the
		// truncation code accepts.
		fontsizeSlider = new JSlider(JSlider.HORIZONTAL, 1, 50, fontsize);
		fontsizeSlider.setValue(fontsize);
		fontsizeSlider.setMajorTickSpacing(10);
		fontsizeSlider.setMinorTickSpacing(1);
		fontsizeSlider.setPaintTicks(true);
		fontsizeSlider.setPaintLabels(false);
		fontsizeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Plot.this.setFontSize(fontsizeSlider.getValue());
			}
		});

		docLengthSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, docLength);
		docLengthSlider.setValue(docLength);
		docLengthSlider.setMajorTickSpacing(10);
		docLengthSlider.setMinorTickSpacing(2);
		docLengthSlider.setPaintTicks(true);
		docLengthSlider.setPaintLabels(false);
		docLengthSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Plot.this.setDocLength(docLengthSlider.getValue());
			}
		});

		termLengthSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, termLength);
		termLengthSlider.setValue(termLength);
		termLengthSlider.setMajorTickSpacing(10);
		termLengthSlider.setMinorTickSpacing(2);
		termLengthSlider.setPaintTicks(true);
		termLengthSlider.setPaintLabels(false);
		termLengthSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Plot.this.setTermLength(termLengthSlider.getValue());
			}
		});

		saveButton = new JButton("Save");
		saveButton.setToolTipText("Save to PNG");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Plot.this.save();
			}
		});

		in.setToolTipText("Zoom In");
		out.setToolTipText("Zoom Out");

		top.add(out);
		top.add(getZoomBar());
		top.add(in);
		top.add(new JLabel("Fontsize:"));
		top.add(fontsizeSlider);
		top.add(new JLabel("Term Length:"));
		top.add(termLengthSlider);
		top.add(new JLabel("Passage Length:"));
		top.add(docLengthSlider);
		top.add(saveButton);

		p.add(top, BorderLayout.NORTH);
		p.add(getHorizontalBar(), BorderLayout.SOUTH);
		p.add(getVerticalBar(), BorderLayout.EAST);
		p.setSize(getWidth(), getHeight());

		return p;
	}

	/**
	 * Uses the same placement and truncation as paintDocs, but with termLength, a "+" marker, one
	 * colour and no prefix handling; a null label throws here, whereas paintDocs skips it.
	 */
	public void paintTerms(Graphics g, Matrix M, Color color, String[] labels, int dpi) {
		for (int i = 0; i < M.getColumnDimension(); i++) {
			double a = M.get(xDimension, i);
			double b = M.get(xDimension + 1, i);

			int x = (int) (a * w / 2.0 + w / 2 + 50);
			int y = h - (int) (b * h / 2.0) - h / 2 + 50;

			Graphics2D gg = (Graphics2D) g;
			gg.setColor(color);
			gg.setFont(new Font("SansSerif", Font.BOLD, this.fontsize));
			gg.setComposite(java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
			String text = labels[i];
			if (text.length() > this.termLength) {
				if (termLength == 1) {
					text = "";
				} else {
					text = labels[i].substring(0, termLength - 2) + "...";
				}
			}

			gg.drawString("+" + text, x * dpi, y * dpi);
		}
	}

	/**
	 * terms needs at least one entry per matrix row, and an endColumn larger than the column count
	 * makes getMatrix throw.
	 */
	public void makeTable(Matrix FullMatrix, int endColumn, String[] terms) {
		System.err.println("row dimension=" + FullMatrix.getRowDimension());
		System.err.println("col dimension=" + FullMatrix.getColumnDimension());

		// Keeps columns 0..endColumn-1, the same columns the loop below writes.
		Matrix TruncatedMatrix = FullMatrix.getMatrix(0, FullMatrix.getRowDimension() - 1, 0, endColumn - 1);

		try {
			// Each call overwrites svd-table.txt in the user's home directory.
			File out = new File(System.getProperty("user.home") + File.separator + "svd-table.txt");
			FileWriter fw = new FileWriter(out);
			BufferedWriter bw = new BufferedWriter(fw);

			for (int i = 0; i < TruncatedMatrix.getRowDimension(); i++) {
				bw.write(terms[i] + "\t");
				for (int j = 0; j < endColumn; j++) {
					double value = TruncatedMatrix.get(i, j);
					// Values at or below 0.5, including all negatives, are written as 0.0; for
					// example 0.3 and -0.8 become 0.0, while 0.51 is kept.
					if (value <= 0.5)
						value = 0.0;
					bw.write(value + "\t");
				}
				bw.write("\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			System.err.println("Exported SVD table: " + out.getAbsolutePath());
		} catch (IOException ioe) {
			System.err.println("solvenor.util.matrix.Plot(302): " + ioe.getMessage());
		}
	}

}
