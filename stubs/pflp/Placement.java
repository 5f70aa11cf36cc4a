package pflp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the placement search of the point-feature label placement library (pflp) that no
 * registry serves. Greedy: in order of priority, each label takes the one of its eight positions
 * whose box overlaps the labels already placed and the other points the least.
 */
public class Placement {

    public static Label[] place(PointFeature[] features) {
        Label[] labels = new Label[features.length];
        Integer[] order = new Integer[features.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, Comparator.comparingDouble((Integer i) -> -features[i].priority));
        List<Label> placed = new ArrayList<Label>();
        for (int i : order) {
            Label best = null;
            double bestCost = Double.MAX_VALUE;
            for (int pos = 0; pos < Label.POSITIONS.length; pos++) {
                Label candidate = new Label(features[i], pos);
                double cost = 0;
                for (Label other : placed) {
                    cost += candidate.overlap(other.box);
                }
                for (PointFeature f : features) {
                    if (f != features[i] && candidate.box.contains(f.x, f.y)) {
                        cost += 1;
                    }
                }
                if (cost < bestCost) {
                    best = candidate;
                    bestCost = cost;
                }
            }
            labels[i] = best;
            placed.add(best);
        }
        return labels;
    }
}
