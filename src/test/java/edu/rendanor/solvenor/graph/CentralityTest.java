package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.jupiter.api.Test;

class CentralityTest {

	@Test
	void theHubOfAStarHasBetweennessOne() {
		// hub 0 with leaves 1, 2, 3: every shortest path between two leaves runs through the hub
		float[][] star = new float[4][4];
		SparseDoubleMatrix2D sparse = new SparseDoubleMatrix2D(4, 4);
		for (int leaf = 1; leaf < 4; leaf++) {
			star[0][leaf] = star[leaf][0] = 1;
			sparse.setQuick(0, leaf, 1);
			sparse.setQuick(leaf, 0, 1);
		}

		assertEquals(1.0, Centrality.betweenness(star)[0], 1e-9);
		assertEquals(0.0, Centrality.betweenness(star)[1], 1e-9);
		assertEquals(1.0, Centrality.betweenness(sparse)[0], 1e-9);
		assertEquals(0.0, Centrality.betweenness(sparse)[3], 1e-9);
	}
}
