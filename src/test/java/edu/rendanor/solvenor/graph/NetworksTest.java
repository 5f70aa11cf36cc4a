package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class NetworksTest {

	private static Network pair(String k1, String k2, double w) {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(2, 2);
		mat.setQuick(0, 1, w);
		mat.setQuick(1, 0, w);
		return new Network(mat, new ArrayList<String>(Arrays.asList(k1, k2)));
	}

	@Test
	void aPairListedInEitherOrderKeepsItsStrongestLink() {
		// the same pair in two periods, its nodes listed in opposite orders
		Networks nets = new Networks(new Network[] { pair("a", "b", 0.3), pair("b", "a", 0.8) },
				new ArrayList<>());
		nets.mergeNetworks(false);

		assertEquals(1, nets.getMergedLinks().size());
		SparseDoubleMatrix2D merged = nets.getMergedNetwork(0).getMat();
		assertEquals(0.8, merged.getQuick(0, 1), 1e-6);
		assertEquals(1.0, nets.getTimed().getQuick(0, 1), 1e-9);
	}
}
