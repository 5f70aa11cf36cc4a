package solvenor.metrics;

public class StructuralEntropy {

    /**
     * Entropy in nats of cluster sizes over N; N of 0 returns -1. Sizes 2 and 2 with N = 4 give ln
     * 2 ≈ 0.693.
     */
    public static float structuralEntropy(int[][] clusters, int N) {

        double h = 0;

        // Total number of elements in the set/graph
        if (N == 0) {
            return (float) -1.0;
        }

        // Get the number of clusters: rows
        int num_clusters = clusters.length;

        for (int i = 0; i < num_clusters; i++) {

            //Get the probability of cluster i
            double pi = (float) (clusters[i].length) / N;
            double log_pi = Math.log(pi);
            h += -pi * log_pi;

        }

        return (float) (h);

    }

}
