package pflp;

import java.util.Vector;

/**
 * Glue between SolveNor and the point-feature label placement library: places the cluster labels
 * of a network view so that they overlap as little as possible.
 */
public class SolveNorAdaptor {

    private Vector<PointFeature> features;
    private String name;

    /**
     * @param features the cluster labels, one point feature each
     * @param name the name of the instance
     */
    public SolveNorAdaptor(Vector<PointFeature> features, String name) {
        this.features = features;
        this.name = name;
    }

    /**
     * @return the placed labels, in the order of the features
     */
    public Label[] getLabelPositions() {
        return Placement.place(features.toArray(new PointFeature[features.size()]));
    }
}
