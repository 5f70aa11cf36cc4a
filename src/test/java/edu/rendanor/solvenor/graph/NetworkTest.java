package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class NetworkTest {

	@Test
	void countsAboveOneAreAllDividedByTheLargest() {
		double[][] counts = { { 4, 2, 0 }, { 2, 0, 1 }, { 0, 1, 0 } };
		SparseDoubleMatrix2D mat = new Network(counts, new String[] { "a", "b", "c" }).getMat();

		assertEquals(1.0, mat.getQuick(0, 0), 1e-9);
		assertEquals(0.5, mat.getQuick(0, 1), 1e-9);
		assertEquals(0.5, mat.getQuick(1, 0), 1e-9);
		assertEquals(0.25, mat.getQuick(1, 2), 1e-9);
		assertEquals(0.25, mat.getQuick(2, 1), 1e-9);
	}

	@Test
	void similaritiesAreReadUnderADecimalCommaLocale() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			double[][] sim = { { 0, 0.25 }, { 0.25, 0 } };
			SparseDoubleMatrix2D mat = new Network(sim, new String[] { "a", "b" }).getMat();

			assertEquals(0.25, mat.getQuick(0, 1), 1e-9);
		} finally {
			Locale.setDefault(before);
		}
	}
}
