package edu.rendanor.solvenor.basemap;

import java.awt.Point;
import java.awt.Stroke;

/**
 * A line segment of an overlay (a co-citation link) with the stroke it is drawn with.
 */
public class StraightLine {

	Point a;
	Point b;
	Stroke stroke;

	public StraightLine(Point a, Point b, Stroke stroke) {
		this.a = a;
		this.b = b;
		this.stroke = stroke;
	}

	public Point getA() {
		return a;
	}

	public Point getB() {
		return b;
	}

	public Stroke getStroke() {
		return stroke;
	}
}
