/*
 * Provides a panel that can be zoomed and scrolled, together with a toolbar of buttons, fields and
 * scroll bars around it. Three listeners turn the zoom bar and the two scroll bars into
 * AffineTransforms; paintComponent applies them so that anything drawn on the same Graphics
 * afterwards is in unscaled model coordinates, and getInvertedX and getInvertedY map screen
 * positions back into that space. scale holds the zoom as a percentage and every transform reads
 * it. makeLayout assembles the panel, toolbar, legend and bars into one container.
 */
package edu.rendanor.solvenor.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.AffineTransform;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

public class ZoomablePanel extends JPanel {
	private boolean old = true;
	public int width, height;
	private JScrollBar horizontalBar, verticalBar, zoomBar;
	/**
	 * scale is the zoom in percent, 100 meaning 1:1; times is the largest zoom as a multiple of
	 * that.
	 */
	private double scale, times;
	private AffineTransform horizontalAT, verticalAT, zoomAT;

	public JTextField searchField, frameField, numOfClusterField;
	public JButton animateButton, showBurstButton, spotlightButton;
	
	public ZoomablePanel(int w, int h, double t) {
		width = w;
		height = h;
		times = t;
		init();
	}

	public ZoomablePanel() {
		width = (int) (getToolkit().getScreenSize().getWidth() * 0.90f);
		height =  (int) (getToolkit().getScreenSize().getHeight() * 0.80f);
		times = 10;
		init();
	}
	
	/**
	 * Overrides the component method to store width and height only, without resizing the
	 * component.
	 */
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void setTimes(double t) {
		times = t;
	}
	
	private void init() {	
		int startH, startV;
		scale = 100;
		
		startH = 0;
		startV = 0;	
		
		spotlightButton = new JButton("Spotlight");
		spotlightButton.setMargin(new Insets(0, 0, 0, 0));
		spotlightButton.setToolTipText("Toggle spotlight, highlight critical paths of high centrality");
		
		showBurstButton = new JButton("Citation Burst");
		showBurstButton.setMargin(new Insets(0, 0, 0, 0));
		showBurstButton.setToolTipText("Hightlight periods of citation burst in tree rings");

		animateButton = new JButton("Link Walkthrough");
		animateButton.setMargin(new Insets(0, 0, 0, 0));
		animateButton.setToolTipText("Animate the evolution of network");

		int min = 10;

		int max = (int) (scale * times);
		// Zoom range is 10 percent up to 100 times times, e.g. 1000 when times is 10; with an
		// extent of 10 the largest value the bar can reach is max minus 10.
		max = 100* (int) times;	
	
		zoomBar = new JScrollBar(
			JScrollBar.HORIZONTAL, 
			(int) scale, 
			min, 
			min, 
			max 
		);
		zoomBar.setPreferredSize(new Dimension(150, 15));
		
		searchField = new JTextField(15);
		searchField.setText("Text search: q1 | q2 ...");
		searchField.setToolTipText("Usage: q1 | q2, q1 OR q2, in Keyword, Author, Title, and Source Fields");
		
		numOfClusterField = new JTextField(3);
		numOfClusterField.setToolTipText("The number of clusters found");
		numOfClusterField.setEditable(false);
		
		frameField = new JTextField(7);
		frameField.setToolTipText("The time interval of the current animation frame.");
		frameField.setEditable(false);
		
		// scroll range extends half a view to the negative side
		horizontalBar = new JScrollBar(
			JScrollBar.HORIZONTAL, 
			startH, 
			(int) ((100*width)/scale), 
			-(int) ((scale*width)/200),
			(int) ((scale * width)/100)
		);
		
		// Bar values are in model units, not pixels: at scale 100 and height 600 the extent is 600
		// and the range runs from -300 to 600, so the start value 0 shows model y 0 to 600.
		verticalBar = new JScrollBar(
			JScrollBar.VERTICAL, 
			startV,
			(int) ((100*height)/scale), 
			-(int) ((scale*height)/200),
			(int) ((scale * height)/100)
		);
		
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		zoomBar.setCursor(cursor);
		horizontalBar.setCursor(cursor);
		verticalBar.setCursor(cursor);

		zoomBar.addAdjustmentListener(
			new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) { 
	 				// scale is assigned first because setting the bar values below can fire the
	 				// scroll listeners, which read it.
	 				scale = e.getValue();
	 				zoomAT = AffineTransform.getScaleInstance(
	 					scale/100.0, 
	 					scale/100.0
	 				);
					// The extent shrinks as zoom grows so it still spans one view in model units:
					// width 800 at scale 200 gives 400, and the centring value is 800*(1-0.5)/2 =
					// 200, showing model x 200 to 600.
					horizontalBar.setVisibleAmount((int)((100 * width) / scale));
					// keep the view centred after zooming
					horizontalBar.setValue(
							(int) ((width * (1.0f - 100f /scale)) / 2.0f)
					); 
					verticalBar.setVisibleAmount(
						(int)((100 * height) / scale)
					);
					verticalBar.setValue(
						(int) ((height * (1.0f - 100f /scale)) / 2.0f)
					);
					
					repaint();
				}
			}
		);

		horizontalBar.addAdjustmentListener(
			new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					int v = e.getValue();
					// v is in model units; multiplying by scale/100 gives the screen shift, so v
					// 200 at scale 200 moves the drawing 400 pixels left.
					horizontalAT = AffineTransform.getTranslateInstance((0 - v*scale/100), 0); 
					repaint();
				}
			}
		);

		verticalBar.addAdjustmentListener(
			new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					int v = e.getValue();
					verticalAT = AffineTransform.getTranslateInstance(0, (0 - v*scale/100));
					repaint();
				}
			}
		);
		
		// Identity transforms until the first bar event, so paintComponent has non-null transforms
		// from the start.
		horizontalAT = AffineTransform.getTranslateInstance(0, 0); 
		verticalAT = AffineTransform.getTranslateInstance(0, 0); 
		zoomAT = AffineTransform.getScaleInstance(1.0, 1.0);
		int x = 25;
		int top= 18;
		setSize(width + x, height + x + top);
	}

	public void setScale(double scale) {
		this.scale = scale;
	}
	
	public JScrollBar getZoomBar() {
		return zoomBar;
	}
	
	public JScrollBar getHorizontalBar() {
		return horizontalBar;
	}
	
	public JScrollBar getVerticalBar() {
		return verticalBar;
	}
	
	public AffineTransform getZoomAT() {
		return zoomAT;
	}

	public AffineTransform getHorizontalAT() {
		return horizontalAT;
	}

	public AffineTransform getVerticalAT() {
		return verticalAT;
	}

	public double getZoomScale() {
		return scale;
	}

	/**
	 * Reports the stored size plus 25 in width and 61 in height, not the laid-out size of the
	 * component.
	 */
	public Dimension getSize() {
		return new Dimension(width + 25, height + 25 + 36); 	
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D gg = (Graphics2D) g;
		// Horizontal, then vertical, then zoom means points are scaled first and shifted second:
		// screen x = (model x - bar value) * scale/100.
		gg.transform(horizontalAT);
		gg.transform(verticalAT);
		gg.transform(zoomAT);
	}
	
	public int getInvertedX(int x) {
		// Inverts the paint mapping: model x = screen x * 100/scale + bar value; at scale 200 and
		// bar value 200, screen x 100 gives 250.
		int px = (int)  ((x + horizontalBar.getValue() * scale /100) * 100 / scale);
		return px;
	}
	
	public int getInvertedY(int y) {
		int py = (int)  ((y + verticalBar.getValue() * scale /100) * 100 / scale);
		return py;
	}
	
	public JPanel makeLayout(LegendBar legend) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());

		p.add(this, BorderLayout.CENTER);
		JPanel top = new JPanel();
		top.setLayout(new FlowLayout());

		JLabel in = new JLabel("Zoom +");
		JLabel out = new JLabel("Zoom -");
		// If loading an icon throws, whichever label was not yet replaced keeps its text.
		try {

			URL inURL = this.getClass().getResource("/resources/zoomin.png");
			in = new JLabel(new ImageIcon(inURL));
			
			URL outURL = this.getClass().getResource("/resources/zoomout.png");
			out = new JLabel(new ImageIcon(outURL));

		}
		catch (Exception e) {
			System.err.println("Exception: ZoomablePanel: " + e.getMessage());
		}
		in.setToolTipText("Zoom In");
		out.setToolTipText("Zoom Out");

		top.add(spotlightButton);
		top.add(showBurstButton);
		top.add(animateButton);
		top.add(frameField);

		
		top.add(out);
		top.add(getZoomBar());
		top.add(in);
		
		top.add(searchField);

		top.add(new JLabel("# clusters"));
		top.add(numOfClusterField);
		JPanel top2 = new JPanel();
		top2.setLayout(new BorderLayout());
		top2.add(top, BorderLayout.CENTER);
		top2.add(legend, BorderLayout.SOUTH);
		p.add(top2, BorderLayout.NORTH);
		// The bars sit south and east of the drawing, with the toolbar and legend to the north.
		p.add(getHorizontalBar(), BorderLayout.SOUTH);
		p.add(getVerticalBar(), BorderLayout.EAST);
		
		
		p.setSize(getWidth(), getHeight());
		return p;
	}
	
	public void setNumOfClusterField(int n) {
		numOfClusterField.setText(String.valueOf(n));
	}
}
