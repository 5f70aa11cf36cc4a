package edu.rendanor.solvenor.basemap;

import java.awt.Color;
import java.awt.Point;

/**
 * A citation arc of an overlay, from a citing journal to a cited journal. When the arcs are
 * bundled, it also carries the centroids of the source and target clusters and the colour of the
 * source cluster.
 */
public class Arc {

	Point from;
	Point to;
	Point sourceCentroidPoint;
	Point targetCentroidPoint;
	Color clusterColor;

	public Arc(Point from, Point to) {
		this.from = from;
		this.to = to;
	}

	public Point getSourceCentroidPoint() {
		return sourceCentroidPoint;
	}

	public void setSourceCentroidPoint(Point p) {
		this.sourceCentroidPoint = p;
	}

	public Point getTargetCentroidPoint() {
		return targetCentroidPoint;
	}

	public void setTargetCentroidPoint(Point p) {
		this.targetCentroidPoint = p;
	}

	public Color getClusterColor() {
		return clusterColor;
	}

	public void setClusterColor(Color c) {
		this.clusterColor = c;
	}
}
