package pflp;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the point-feature label placement library (pflp) that no registry serves: a point
 * with the text of its label, the font the label is drawn in, and a priority (higher is placed
 * first).
 */
public class PointFeature {

    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    final double x;
    final double y;
    final double priority;
    final String text;
    final double width;
    final double height;

    public PointFeature(double x, double y, double priority, String text, Font font) {
        this.x = x;
        this.y = y;
        this.priority = priority;
        this.text = text;
        Rectangle2D bounds = font.getStringBounds(text == null ? "" : text, FRC);
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
    }
}
