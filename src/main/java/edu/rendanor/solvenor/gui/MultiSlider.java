package edu.rendanor.solvenor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider with two thumbs over one range: thumb 0 (the lower value) and thumb 1 (the upper one).
 * Dragging moves the thumb nearest to the mouse; each move tells the change listeners.
 */
public class MultiSlider extends JComponent {
	static final int MARGIN = 8;
	int orientation;
	int min;
	int max;
	int[] values = new int[2];
	int majorTickSpacing = 0;
	boolean paintTicks = false;
	int dragged = -1;

	public MultiSlider(int orientation, int min, int max, int value1, int value2) {
		this.orientation = orientation;
		this.min = min;
		this.max = max;
		values[0] = value1;
		values[1] = value2;
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int v = valueAt(e);
				int d0 = Math.abs(v - values[0]);
				int d1 = Math.abs(v - values[1]);
				dragged = d0 < d1 || (d0 == d1 && (v < values[0] || values[1] == max)) ? 0 : 1;
				setValueAt(dragged, v);
			}

			public void mouseDragged(MouseEvent e) {
				if (dragged >= 0) {
					setValueAt(dragged, valueAt(e));
				}
			}

			public void mouseReleased(MouseEvent e) {
				dragged = -1;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	boolean horizontal() {
		return orientation == SwingConstants.HORIZONTAL;
	}

	int length() {
		return (horizontal() ? getWidth() : getHeight()) - 2 * MARGIN;
	}

	int valueAt(MouseEvent e) {
		int pos = horizontal() ? e.getX() - MARGIN : getHeight() - MARGIN - e.getY();
		int len = Math.max(1, length());
		return min + Math.round((float) pos * (max - min) / len);
	}

	int position(int value) {
		int p = MARGIN + Math.round((float) (value - min) * length() / Math.max(1, max - min));
		return horizontal() ? p : getHeight() - p;
	}

	void setValueAt(int thumb, int value) {
		// thumb 0 stays at or below thumb 1
		int lo = thumb == 0 ? min : values[0];
		int hi = thumb == 0 ? values[1] : max;
		value = Math.max(lo, Math.min(hi, value));
		if (values[thumb] != value) {
			values[thumb] = value;
			repaint();
			ChangeEvent ce = new ChangeEvent(this);
			for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
				l.stateChanged(ce);
			}
		}
	}

	public int getValueAt(int thumb) {
		return values[thumb];
	}

	public void setMajorTickSpacing(int spacing) {
		majorTickSpacing = spacing;
		repaint();
	}

	public void setPaintTicks(boolean b) {
		paintTicks = b;
		repaint();
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public Dimension getPreferredSize() {
		return horizontal() ? new Dimension(200, 30) : new Dimension(30, 200);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int mid = (horizontal() ? getHeight() : getWidth()) / 3;
		int a = position(min);
		int b = position(max);
		g.setColor(Color.GRAY);
		if (horizontal()) {
			g.drawLine(a, mid, b, mid);
		} else {
			g.drawLine(mid, a, mid, b);
		}
		if (paintTicks && majorTickSpacing > 0) {
			for (int v = min; v <= max; v += majorTickSpacing) {
				int p = position(v);
				if (horizontal()) {
					g.drawLine(p, mid + 6, p, mid + 10);
				} else {
					g.drawLine(mid + 6, p, mid + 10, p);
				}
			}
		}
		int lo = position(values[0]);
		int hi = position(values[1]);
		g.setColor(Color.BLUE);
		if (horizontal()) {
			g.drawLine(lo, mid, hi, mid);
		} else {
			g.drawLine(mid, lo, mid, hi);
		}
		for (int i = 0; i < 2; i++) {
			int p = position(values[i]);
			g.setColor(i == 0 ? Color.DARK_GRAY : Color.BLACK);
			if (horizontal()) {
				g.fillRect(p - 3, mid - 5, 7, 11);
			} else {
				g.fillRect(mid - 5, p - 3, 11, 7);
			}
		}
	}
}
