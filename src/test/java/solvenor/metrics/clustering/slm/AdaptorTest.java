package solvenor.metrics.clustering.slm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AdaptorTest {

	@Test
	void twoCliquesJoinedByAWeakLinkAreTwoClusters() {
		// cliques {0,1,2,3} and {4,5,6,7}, one weak link 3-4
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(8, 8);
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				if (i != j && i / 4 == j / 4)
					mat.setQuick(i, j, 1);
		mat.setQuick(3, 4, 0.1);
		mat.setQuick(4, 3, 0.1);

		// as Spring.clustering and GraphPanel.createPartition run it
		Adaptor adaptor = new Adaptor(mat);
		adaptor.execute(3, false);
		int[][] partition = adaptor.getPartition();

		assertEquals(2, partition.length);
		int[][] sorted = new int[2][];
		for (int c = 0; c < 2; c++) {
			sorted[c] = partition[c].clone();
			Arrays.sort(sorted[c]);
		}
		Arrays.sort(sorted, (a, b) -> a[0] - b[0]);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, sorted[0]);
		assertArrayEquals(new int[] { 4, 5, 6, 7 }, sorted[1]);
	}
}
