package edu.rendanor.solvenor.gui;

import java.awt.Polygon;

/**
 * The head of an arrow drawn from (x1,y1) to (x2,y2): a triangle with its tip at (x2,y2),
 * headLength long along the line and width wide at its base.
 */
public class Arrow {
	Polygon polygon;

	public Arrow(int x1, int y1, int x2, int y2, int width, int headLength) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double len = Math.sqrt(dx * dx + dy * dy);
		polygon = new Polygon();
		if (len == 0) {
			polygon.addPoint(x2, y2);
			return;
		}
		double ux = dx / len;
		double uy = dy / len;
		double bx = x2 - ux * headLength;
		double by = y2 - uy * headLength;
		double half = width / 2.0;
		polygon.addPoint(x2, y2);
		polygon.addPoint((int) Math.round(bx - uy * half), (int) Math.round(by + ux * half));
		polygon.addPoint((int) Math.round(bx + uy * half), (int) Math.round(by - ux * half));
	}

	public Polygon getPolygon() {
		return polygon;
	}
}
