package pflp;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the label of the point-feature label placement library (pflp) that no registry
 * serves: the box of a feature's label in one of eight positions around its point.
 */
public class Label {

    /** Offsets of the box's top-left corner, in box widths and heights, for the eight positions. */
    static final double[][] POSITIONS = {
        {0, -1}, {-1, -1}, {-1, 0}, {0, 0}, {-0.5, -1}, {-0.5, 0}, {0, -0.5}, {-1, -0.5}};

    final PointFeature feature;
    final Rectangle2D.Double box;

    Label(PointFeature feature, int position) {
        this.feature = feature;
        double[] p = POSITIONS[position];
        box = new Rectangle2D.Double(feature.x + p[0] * feature.width, feature.y + p[1] * feature.height,
                feature.width, feature.height);
    }

    double overlap(Rectangle2D r) {
        Rectangle2D i = box.createIntersection(r);
        return i.isEmpty() ? 0 : i.getWidth() * i.getHeight();
    }

    public Point2D.Double getCenter() {
        return new Point2D.Double(box.getCenterX(), box.getCenterY());
    }
}
