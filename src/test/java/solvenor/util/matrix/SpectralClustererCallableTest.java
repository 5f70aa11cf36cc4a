package solvenor.util.matrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Arrays;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class SpectralClustererCallableTest {

	/** cliques {0,1,2,3} and {4,5,6,7}, one weak link 3-4: conductance of that cut 0.1/12.1 */
	private static SparseDoubleMatrix2D twoCliques() {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(8, 8);
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				if (i != j && i / 4 == j / 4)
					mat.setQuick(i, j, 1);
		mat.setQuick(3, 4, 0.1);
		mat.setQuick(4, 3, 0.1);
		return mat;
	}

	private static int[][] run(float alphaStar) throws Exception {
		// as Spring.clustering submits it
		SpectralClustererCallable clusterer = new SpectralClustererCallable("partition", twoCliques());
		clusterer.setAlphaStar(alphaStar);
		ExecutorService eservice = Executors.newFixedThreadPool(1);
		try {
			return new ExecutorCompletionService<int[][]>(eservice).submit(clusterer).get();
		} finally {
			eservice.shutdown();
		}
	}

	@Test
	void bisectionSeparatesTwoCliquesAndStopsInsideThem() throws Exception {
		int[][] partition = run(0.1f);
		assertEquals(2, partition.length);
		for (int[] c : partition)
			Arrays.sort(c);
		Arrays.sort(partition, (a, b) -> a[0] - b[0]);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, partition[0]);
		assertArrayEquals(new int[] { 4, 5, 6, 7 }, partition[1]);
	}

	@Test
	void cutAboveAlphaStarIsNotMade() throws Exception {
		assertEquals(1, run(0.005f).length);
	}
}
