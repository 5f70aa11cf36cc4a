/*
 * Draws three square similarity matrices side by side as heat maps, one 2-by-2 pixel block per
 * cell. The constructor stores the matrices and opens the window. Each paint walks the cosin, dice
 * and overlap matrices row by row. Diagonal cells get a green ramp by index, values near 0.99,
 * 0.66 or 0.33 get red, yellow or blue, and other values get green equal to the value.
 */
package edu.rendanor.solvenor.examples;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;

/**
 * DrawingPanel visualizes matrices
 * 
 * 
 *  
 */
public class DrawingPanel extends JFrame {

	float[][] ccmat;
	float[][] cosin;
	float[][] dice;
	float[][] overlap;
	int size;

	public DrawingPanel(int _size, float[][] _ccmat,
			float[][] _cosin, float[][] _dice,
			float[][] _overlap) {
		super("Similarity Matrices - (c) 2003 Jane Doe");
		size = _size;
		ccmat = _ccmat;
		cosin = _cosin;
		dice = _dice;
		overlap = _overlap;
		// The window fits three 2-pixel-per-cell panels side by side, plus margins.
		setSize(size * 2 * 3 + 24, size * 2 + 24);
		// The fields are assigned before this call because showing the window can trigger paint.
		setVisible(true);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

	    int xoffset = 0;
	    int yoffset = 0;
		// This is the cell edge in pixels; the panel x offsets below scale with it.
		int size2 = 2;
		double v1 = 0.0;
		double v2 = 0.0;
		double v3 = 0.0;
		// The bands 0.96–1.02, 0.63–0.69 and 0.30–0.36 don't overlap, so at most one colour test
		// matches; 0.65 gives v2 = 0.01 and turns yellow.
		double e = 0.03;

		double level1 = 0.99;
		double level2 = 0.66;
		double level3 = 0.33;

		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (i == j) {
					// i / size stays below 1, so row 0 is black and later rows grow greener.
					g.setColor(new Color(0, (float) i / size, 0));
				} else {
					v1 = Math.abs(cosin[i][j] - level1);
					v2 = Math.abs(cosin[i][j] - level2);
					v3 = Math.abs(cosin[i][j] - level3);

					// The fallback passes the raw value as a float colour component, which Color
					// rejects outside 0 to 1.
					if (v1 < e || v2 < e || v3 < e) {
						if (v1 < e)
							g.setColor(Color.red);
						if (v2 < e)
							g.setColor(Color.yellow);
						if (v3 < e)
							g.setColor(Color.blue);
					} else
						g.setColor(new Color(0, cosin[i][j], 0));
				}
				// Column j lands at x = 12 + 2j.
				g.fillRect(xoffset + 10 + size2, yoffset + 10, size2, size2);
				xoffset += size2;
			}
			xoffset = 0;
			yoffset += size2;
		}

		xoffset = 0;
		yoffset = 0;
		// The second panel reads the dice matrix and the third the overlap matrix.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (i == j) {
					g.setColor(new Color(0, (float) i / size, 0));
				} else {
					v1 = Math.abs(dice[i][j] - level1);
					v2 = Math.abs(dice[i][j] - level2);
					v3 = Math.abs(dice[i][j] - level3);
					if (v1 < e || v2 < e || v3 < e) {
						if (v1 < e)
							g.setColor(Color.red);
						if (v2 < e)
							g.setColor(Color.yellow);
						if (v3 < e)
							g.setColor(Color.blue);

					} else
						g.setColor(new Color(0, dice[i][j], 0));
				}

				// With size 100, this panel starts at x = 212, just right of the first.
				g.fillRect(xoffset + size2 + size * size2 + 10, yoffset + 10,
						size2, size2);
				xoffset += size2;
			}
			xoffset = 0;
			yoffset += size2;
		}
		xoffset = 0;
		yoffset = 0;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (i == j) {
					g.setColor(new Color(0, (float) i / size, 0));
				} else {

					v1 = Math.abs(overlap[i][j] - level1);
					v2 = Math.abs(overlap[i][j] - level2);
					v3 = Math.abs(overlap[i][j] - level3);
					if (v1 < e || v2 < e || v3 < e) {
						if (v1 < e)
							g.setColor(Color.red);
						if (v2 < e)
							g.setColor(Color.yellow);
						if (v3 < e)
							g.setColor(Color.blue);

					} else
						g.setColor(new Color(0, overlap[i][j], 0));

				}

				// This panel is shifted by two panel widths.
				g.fillRect(xoffset + size2 + size * size2 * 2 + 10, yoffset
						+ 10, size2, size2);
				xoffset += size2;
			}
			xoffset = 0;
			yoffset += size2;
		}
	}

}
