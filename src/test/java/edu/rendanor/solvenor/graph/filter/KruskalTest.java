package edu.rendanor.solvenor.graph.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.jupiter.api.Test;

class KruskalTest {

	@Test
	void spanningTreeKeepsTheStrongestLinksWithoutCycles() {
		// a square 0-1-2-3-0 with the chord 0-2; node 4 stands apart
		SparseDoubleMatrix2D sim = new SparseDoubleMatrix2D(5, 5);
		double[][] links = { { 0, 1, 0.9 }, { 1, 2, 0.2 }, { 2, 3, 0.8 }, { 3, 0, 0.3 }, { 0, 2, 0.7 } };
		for (double[] l : links) {
			sim.setQuick((int) l[0], (int) l[1], l[2]);
			sim.setQuick((int) l[1], (int) l[0], l[2]);
		}

		SparseDoubleMatrix2D mst = new Kruskal(sim).getMST();

		assertEquals(0.9, mst.getQuick(0, 1));
		assertEquals(0.8, mst.getQuick(3, 2));
		assertEquals(0.7, mst.getQuick(0, 2));
		assertEquals(0.7, mst.getQuick(2, 0));
		assertEquals(3 * 2, mst.cardinality());
	}
}
