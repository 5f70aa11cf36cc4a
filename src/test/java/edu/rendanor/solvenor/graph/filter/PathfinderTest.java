package edu.rendanor.solvenor.graph.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.jupiter.api.Test;

class PathfinderTest {

	private static void link(SparseDoubleMatrix2D m, int i, int j, double sim) {
		m.setQuick(i, j, sim);
		m.setQuick(j, i, sim);
	}

	@Test
	void linkBeatenByAStrongerPathIsRemovedAndSimilaritiesAreKept() throws InterruptedException {
		// 0-1 and 1-2 are strong; 0-2 is weaker than every link of the path 0-1-2; 3 hangs on 0
		SparseDoubleMatrix2D sim = new SparseDoubleMatrix2D(4, 4);
		link(sim, 0, 1, 0.9);
		link(sim, 1, 2, 0.8);
		link(sim, 0, 2, 0.3);
		link(sim, 0, 3, 0.5);

		// as the callers run it: a thread, joined, then the output
		Pathfinder pf = new Pathfinder(sim, false);
		Thread t = new Thread(pf, "0");
		t.start();
		t.join();
		SparseDoubleMatrix2D out = pf.getOutput();

		assertEquals(0.0, out.getQuick(0, 2));
		assertEquals(0.0, out.getQuick(2, 0));
		assertEquals(0.9, out.getQuick(0, 1), 1e-9);
		assertEquals(0.8, out.getQuick(2, 1), 1e-9);
		assertEquals(0.5, out.getQuick(3, 0), 1e-9);
		// pairs without a link stay without one
		assertEquals(3, out.cardinality() / 2);
	}
}
