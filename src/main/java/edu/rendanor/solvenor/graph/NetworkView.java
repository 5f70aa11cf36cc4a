/*
 * Paints a quick view of a network at fixed point positions supplied by the caller. The
 * constructor keeps the network's labels and matrix together with the points and their bounding
 * corners. paintComponent scales each point into the panel and draws edges before nodes, and
 * display puts the panel in its own window.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.gui.ZoomablePanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Draws a <i>Network</i> with a predefined layout to gain a quick view.
 **/
public class NetworkView extends ZoomablePanel {
	ArrayList<String> labels;
	SparseDoubleMatrix2D mat;
	ArrayList<Point> points;

	Point min, max;

	public NetworkView(Network net, ArrayList<Point> pts, Point min, Point max) {
		labels = net.labelVec;
		mat = net.mat;
		points = pts;
		this.min = min;
		this.max = max;

		setBackground(Color.white);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D gg = (Graphics2D) g;

		int n = labels.size();
		Point p = null; Point q = null;

		// Maps [min, max] linearly onto [margin, size - margin]; with a width of 600, min.x 0 and
		// max.x 100, ax is 5 and bx is 50, so x = 100 lands at 550.
		int margin = 50;
		float ax = (float)(width - 2 * margin) / (float)(max.x - min.x);
		float bx = (float)margin - ax * min.x;
		float ay = (float)(height - 2 * margin) / (float)(max.y - min.y);
		float by = (float)margin - ay * min.y;

		gg.setColor(Color.yellow.brighter());
		// Draws each pair once from the upper triangle, joining points i and j only where the
		// matrix weight is positive.
		for (int i=0; i<n; i++) {
			p = points.get(i);
			for (int j=i+1; j<n; j++) {
				q = points.get(j);
				if (mat.getQuick(i, j) > 0) {
					gg.drawLine((int)(ax*p.x+bx),(int)(ay*p.y+by),(int)(ax*q.x+bx),(int)(ay*q.y+by));
				}
			}
		}

		// Nodes are painted after the edges, so the 2-pixel dots sit on top of the lines.
		gg.setColor(Color.blue);
		for (int i=0; i<n; i++) {
			p = points.get(i);
			gg.fillOval((int)(ax*p.x+bx),(int)(ay*p.y+by),2,2);
		}
	}

	public void display() {
		JFrame win = new JFrame("SolveNor: View a Network with a Predefined Layout");
		Container c = win.getContentPane();
		c.add(this);
		win.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		win.setSize(new Dimension(width, height));
		win.setLocationRelativeTo(null);
		win.setVisible(true);
	}
}
