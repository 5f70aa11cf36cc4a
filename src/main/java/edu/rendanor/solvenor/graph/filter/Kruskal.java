package edu.rendanor.solvenor.graph.filter;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;

/**
 * Spanning-tree pruning of a similarity network with Kruskal's algorithm. The weights are
 * similarities, so the tree keeps the strongest links: links are taken from the strongest down,
 * skipping any that would close a cycle. A network in several components gives a spanning forest.
 */
public class Kruskal {

	SparseDoubleMatrix2D mat;

	public Kruskal(SparseDoubleMatrix2D mat) {
		this.mat = mat;
	}

	public SparseDoubleMatrix2D getMST() {
		int n = mat.rows();
		ArrayList<int[]> links = new ArrayList<int[]>();
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				if (mat.getQuick(i, j) > 0)
					links.add(new int[] { i, j });
		links.sort((a, b) -> Double.compare(mat.getQuick(b[0], b[1]), mat.getQuick(a[0], a[1])));

		int[] root = new int[n];
		for (int i = 0; i < n; i++)
			root[i] = i;

		SparseDoubleMatrix2D mst = new SparseDoubleMatrix2D(n, n);
		for (int[] link : links) {
			int a = find(root, link[0]);
			int b = find(root, link[1]);
			if (a == b)
				continue;
			root[a] = b;
			double w = mat.getQuick(link[0], link[1]);
			mst.setQuick(link[0], link[1], w);
			mst.setQuick(link[1], link[0], w);
		}
		return mst;
	}

	private static int find(int[] root, int i) {
		while (root[i] != i) {
			root[i] = root[root[i]];
			i = root[i];
		}
		return i;
	}
}
