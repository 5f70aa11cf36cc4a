package solvenor.metrics.clustering.slm;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Random;

import nl.cwts.networkanalysis.Clustering;
import nl.cwts.networkanalysis.IterativeCPMClusteringAlgorithm;
import nl.cwts.networkanalysis.LeidenAlgorithm;
import nl.cwts.networkanalysis.LouvainAlgorithm;
import nl.cwts.networkanalysis.Network;
import nl.cwts.util.LargeDoubleArray;
import nl.cwts.util.LargeIntArray;

/**
 * Modularity clustering of a similarity network, handed on to the CWTS network analysis package.
 * Algorithm 3 (smart local moving) runs its successor, the Leiden algorithm; 1 and 2 run Louvain.
 * Each run makes 10 random starts of 10 iterations with a fixed seed and keeps the clustering of
 * the highest modularity.
 */
public class Adaptor {

	SparseDoubleMatrix2D mat;
	int[][] partition;
	int nRandomStarts = 10;
	int nIterations = 10;
	long randomSeed = 0;

	public Adaptor(SparseDoubleMatrix2D mat) {
		this.mat = mat;
	}

	public void execute(int algorithm, boolean printOutput) {
		int n = mat.rows();
		LargeIntArray[] edges = { new LargeIntArray(0), new LargeIntArray(0) };
		LargeDoubleArray weights = new LargeDoubleArray(0);
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++) {
				double w = mat.getQuick(i, j);
				if (w > 0) {
					edges[0].append(i);
					edges[1].append(j);
					weights.append(w);
				}
			}
		Network network = new Network(n, true, edges, weights, false, true);

		// modularity is CPM with the resolution scaled by the total edge weight
		double resolution = 1.0 / (2 * network.getTotalEdgeWeight() + network.getTotalEdgeWeightSelfLinks());
		Random random = new Random(randomSeed);
		IterativeCPMClusteringAlgorithm optimizer;
		if (algorithm == 3)
			optimizer = new LeidenAlgorithm(resolution, nIterations, LeidenAlgorithm.DEFAULT_RANDOMNESS, random);
		else
			optimizer = new LouvainAlgorithm(resolution, nIterations, random);

		Clustering best = null;
		double bestQuality = Double.NEGATIVE_INFINITY;
		for (int s = 0; s < nRandomStarts; s++) {
			Clustering clustering = new Clustering(n);
			clustering.initSingletonClusters();
			optimizer.improveClustering(network, clustering);
			double quality = optimizer.calcQuality(network, clustering);
			if (printOutput)
				System.err.println("Adaptor: start " + (s + 1) + ", modularity " + quality);
			if (best == null || quality > bestQuality) {
				best = clustering;
				bestQuality = quality;
			}
		}
		best.orderClustersByNNodes();
		partition = best.getNodesPerCluster();
		if (printOutput)
			System.err.println("Adaptor: " + partition.length + " clusters, modularity " + bestQuality);
	}

	public int[][] getPartition() {
		return partition;
	}
}
