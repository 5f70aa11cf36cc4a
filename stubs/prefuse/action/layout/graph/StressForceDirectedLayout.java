package prefuse.action.layout.graph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import prefuse.util.force.SpringForce;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

/**
 * Stand-in for the modified prefuse ForceDirectedLayout that solvenor.viz.DrawGraphML was written
 * against (no registry serves it): the served ForceDirectedLayout plus a stopping rule. After each
 * step it measures the stress of the layout (the mean squared relative deviation of the edge
 * lengths from their spring lengths) and, per node, the sum of the distances to its neighbours
 * divided by the edge weights; the layout stops once the stress falls under epsilon or the
 * smallest of those sums falls under the minimum error.
 */
public class StressForceDirectedLayout extends ForceDirectedLayout {

    private double epsilon = 0;
    private double minimumError = 0;
    private double stress = Double.MAX_VALUE;
    private double minimumSumDistance = Double.MAX_VALUE;
    private boolean stopped = false;

    public StressForceDirectedLayout(String graph) {
        super(graph);
    }

    public void setEpsilon(double epsilon) {
        this.epsilon = epsilon;
    }

    public void setMinimumError(double minimumError) {
        this.minimumError = minimumError;
    }

    public double getMinimumSumDistance() {
        return minimumSumDistance;
    }

    public boolean IsStopped() {
        return stopped;
    }

    public double getstress() {
        return stress;
    }

    public void run(double frac) {
        super.run(frac);
        measure();
        if (stress < epsilon || minimumSumDistance < minimumError) {
            stopped = true;
        }
    }

    private void measure() {
        double sum = 0;
        int m = 0;
        Map<VisualItem, Double> sums = new HashMap<VisualItem, Double>();
        Iterator it = m_vis.visibleItems(m_edgeGroup);
        while (it.hasNext()) {
            EdgeItem e = (EdgeItem) it.next();
            VisualItem a = e.getSourceItem();
            VisualItem b = e.getTargetItem();
            double d = Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
            float len = getSpringLength(e);
            if (len < 0) {
                len = SpringForce.DEFAULT_SPRING_LENGTH;
            }
            sum += (d - len) * (d - len) / (len * len);
            m++;
            double w = 1;
            if (e.canGetFloat("weight") && e.getFloat("weight") > 0) {
                w = e.getFloat("weight");
            }
            sums.put(a, sums.getOrDefault(a, 0.0) + d / w);
            sums.put(b, sums.getOrDefault(b, 0.0) + d / w);
        }
        stress = m == 0 ? 0 : sum / m;
        double min = Double.MAX_VALUE;
        for (double s : sums.values()) {
            min = Math.min(min, s);
        }
        minimumSumDistance = min;
    }
}
