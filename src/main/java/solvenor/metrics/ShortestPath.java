/*
 * Every public method copies the square adjacency matrix it is given, reduces the copy to
 * unweighted hop counts and runs Floyd-Warshall on it, so the caller's array is left unchanged.
 * The methods differ only in how they read the resulting distance matrix: they return it whole,
 * average it per node over reachable nodes, read one pair, average those per-node means, or scan
 * it for its largest finite entry. Direction is kept, since entry [i][j] is read as an edge from i
 * to j, and 999999 marks "no path" throughout.
 */
package solvenor.metrics;

public class ShortestPath {

    /**
     * Returns the full distance matrix; for the test graph in main, row 2 comes out as 999999, 1,
     * 0, 999999, 2.
     */
    public static float[][] shortestPathMatrix(float[][] finalf) {

        // Positive weights become edges of length 1, missing edges become 999999 (unreachable),
        // then Floyd-Warshall computes all-pairs shortest path lengths.

        int n = finalf.length;

        // Each input row must hold at least n values or arraycopy throws.
        float[][] fin = new float[n][n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(finalf[i], 0, fin[i], 0, n);
        }

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // Negative entries count as missing edges; a positive diagonal entry becomes 1
                // rather than 0, so a self-loop leaves a node at distance 1 from itself.
                if (fin[i][j] > 0) {
                    fin[i][j] = 1;
                }
                if (fin[i][j] <= 0) {
                    if (i == j) {
                        fin[i][j] = 0;
                    } else {
                        fin[i][j] = 999999;
                    }
                }

            }
        }
        // The intermediate node kk must be the outermost loop, so that each pass may route through
        // any of nodes 0..kk. A sum involving 999999 is never smaller than the current entry, so
        // unreachable pairs stay exactly 999999, which the equality checks later rely on.
        for (int kk = 0; kk < n; kk++) {
            for (int ii = 0; ii < n; ii++) {
                for (int jj = 0; jj < n; jj++) {
                    if (fin[ii][kk] + fin[kk][jj] < fin[ii][jj]) {
                        fin[ii][jj] = fin[ii][kk] + fin[kk][jj];
                    }
                }
            }

        }

        return fin;

    }


    public static float[] shortestPath(float[][] finalf) {

        int n = finalf.length;

        float fin[][] = new float[n][n];
        float ma[] = new float[n];

        for (int i = 0; i < n; i++) {
            System.arraycopy(finalf[i], 0, fin[i], 0, n);
        }


        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (fin[i][j] > 0) {
                    fin[i][j] = 1;
                }
                if (fin[i][j] <= 0) {
                    if (i == j) {
                        fin[i][j] = 0;
                    } else {
                        fin[i][j] = 999999;
                    }
                }

            }
        }
        for (int kk = 0; kk < n; kk++) {
            for (int ii = 0; ii < n; ii++) {
                for (int jj = 0; jj < n; jj++) {
                    if (fin[ii][kk] + fin[kk][jj] < fin[ii][jj]) {
                        fin[ii][jj] = fin[ii][kk] + fin[kk][jj];
                    }
                }
            }

        }


        // mean distance from each node to the nodes it can reach
        for (int m = 0; m < n; m++) {
            float tot = 0;
            int tep = 0;
            for (int s = 0; s < n; s++) {

                // Skips the node itself (distance 0) and unreachable nodes; node 2 in main's graph
                // reaches 1 at distance 1 and 4 at distance 2, giving 3 / 2 = 1.5.
                if (fin[m][s] != 0 && fin[m][s] != 999999) {
                    tep++;
                    tot += fin[m][s];
                }

            }
            // A node that reaches nothing has tep 0, and float 0 / 0 gives NaN for it.
            ma[m] = tot / tep;
        }
        return ma;
    }


    /**
     * Yields 0 when source equals target without a self-loop and 999999 when no path exists; in
     * main, 0 to 4 gives 999999 and 0 to 3 gives 1.
     */
    public static float shortestPath(float[][] finalf, int source, int target) {

        int n = finalf.length;

        float[][] fin = new float[n][n];

        for (int i = 0; i < n; i++) {
            System.arraycopy(finalf[i], 0, fin[i], 0, n);
        }

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (fin[i][j] > 0) {
                    fin[i][j] = 1;
                }
                if (fin[i][j] <= 0) {
                    if (i == j) {
                        fin[i][j] = 0;
                    } else {
                        fin[i][j] = 999999;
                    }
                }
            }
        }
        for (int kk = 0; kk < n; kk++) {
            for (int ii = 0; ii < n; ii++) {
                for (int jj = 0; jj < n; jj++) {
                    if (fin[ii][kk] + fin[kk][jj] < fin[ii][jj]) {
                        fin[ii][jj] = fin[ii][kk] + fin[kk][jj];
                    }
                }
            }

        }

        return fin[source][target];
    }

    /**
     * Averages the per-node means computed as in shortestPath(float[][]), so each node counts once
     * however many nodes it reaches.
     */
    public static float meanShortestPathLength(float[][] finalf) {

        int n = finalf.length;

        float[][] fin = new float[n][n];
        float ma[] = new float[n];
        float total = 0;
        float total1 = 0;

        for (int i = 0; i < n; i++) {
            System.arraycopy(finalf[i], 0, fin[i], 0, n);
        }

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (fin[i][j] > 0) {
                    fin[i][j] = 1;
                }
                if (fin[i][j] <= 0) {
                    if (i == j) {
                        fin[i][j] = 0;
                    } else {
                        fin[i][j] = 999999;
                    }
                }
            }
        }
        for (int kk = 0; kk < n; kk++) {
            for (int ii = 0; ii < n; ii++) {
                for (int jj = 0; jj < n; jj++) {
                    if (fin[ii][kk] + fin[kk][jj] < fin[ii][jj]) {
                        fin[ii][jj] = fin[ii][kk] + fin[kk][jj];
                    }
                }
            }

        }

        for (int m = 0; m < n; m++) {
            float tot = 0;
            int tep = 0;
            for (int s = 0; s < n; s++) {

                if (fin[m][s] != 0 && fin[m][s] != 999999) {
                    tep++;
                    total += fin[m][s];
                    tot += fin[m][s];
                }

            }
            ma[m] = tot / tep;
        }
        int counted = 0;
        for (int l = 0; l < n; l++) {
            // NaN means from nodes that reach nothing are left out, and 0 is returned if all are;
            // main's graph gives 1, 1, 1.5, 1, 1.5 and so 6 / 5 = 1.2.
            if (!Float.isNaN(ma[l])) {
                total1 += ma[l];
                counted++;
            }
        }
        float average1 = counted == 0 ? 0 : total1 / counted;

        return average1;
    }

    /**
     * Reports the largest finite hop count over all pairs, ignoring unreachable ones.
     */
    public static float diameter(float[][] finalf) {

        int n = finalf.length;

        float[][] fin = new float[n][n];
        float max = 0;
        int t1 = -1;
        int t2 = -1;

        for (int i = 0; i < n; i++) {
            System.arraycopy(finalf[i], 0, fin[i], 0, n);
        }

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (fin[i][j] > 0) {
                    fin[i][j] = 1;
                }
                if (fin[i][j] <= 0) {
                    if (i == j) {
                        fin[i][j] = 0;
                    } else {
                        fin[i][j] = 999999;
                    }
                }
            }
        }
        for (int kk = 0; kk < n; kk++) {
            for (int ii = 0; ii < n; ii++) {
                for (int jj = 0; jj < n; jj++) {
                    if (fin[ii][kk] + fin[kk][jj] < fin[ii][jj]) {
                        fin[ii][jj] = fin[ii][kk] + fin[kk][jj];
                    }
                }
            }

        }

        // longest of the finite shortest paths
        for (int m = 0; m < n; m++) {
            for (int s = 0; s < n; s++) {
                if (fin[m][s] != 0 && fin[m][s] != 999999) {
                    // Strict comparison keeps the first pair found at the maximum in row-major
                    // order, so main's graph yields 2 for 2-->4 and not 4-->2. With no reachable
                    // pair, 0 is returned and both ends print as -1.
                    if (fin[m][s] > max) {
                        max = fin[m][s];
                        t1 = m;
                        t2 = s;
                    }
                }
            }
        }
        System.out.println("Diameter=" + max + "    Path=" + t1 + "-->" + t2);
        return max;
    }


    /**
     * The test matrix is symmetric with edges 0-3, 1-2 and 1-4, so nodes 0 and 3 form one
     * component and 1, 2 and 4 another.
     */
    public static void main(String args[]) {
        //test case

        float[][] f = {
                {0, 0, 0, 1, 0},
                {0, 0, 1, 0, 1},
                {0, 1, 0, 0, 0},
                {1, 0, 0, 0, 0},
                {0, 1, 0, 0, 0}
        };
        //calculate the shortest paths among other vertices
        float g[][] = shortestPathMatrix(f);
        for (int i = 0; i < g.length; i++) {
            for (int j = 0; j < g.length; j++) {
                System.out.print(g[i][j] + ",");
            }
            System.out.println();
        }

        float[] y = shortestPath(f);
        for (int i = 0; i < y.length; i++) {
            System.out.println(y[i] + ",");
        }

        float z = meanShortestPathLength(f);
        System.out.println("Mean Shortest Path=" + z);

        float h = diameter(f);
        System.out.println("Diameter=" + h);

        float k = shortestPath(f, 0, 4);
        System.out.println("0-->4 is " + k);

        k = shortestPath(f, 0, 3);
        System.out.println("0-->3 is " + k);

    }


}
