package solvenor.util.matrix;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Spectral clustering of a similarity network by recursive spectral bisection. A group of nodes
 * is split along the sweep cut of least conductance over the second eigenvector of its normalized
 * adjacency matrix (a group in pieces is split into its connected pieces first) as long as that
 * conductance stays below alpha*; a group whose best cut is at or above alpha* is a cluster.
 * The result has one row of node indices per cluster, the largest first.
 */
public class SpectralClustererCallable implements Callable<int[][]> {

	String name;
	SparseDoubleMatrix2D mat;
	float alphaStar = 0.1f;

	public SpectralClustererCallable(String name, SparseDoubleMatrix2D mat) {
		this.name = name;
		this.mat = mat;
	}

	public void setAlphaStar(float alphaStar) {
		this.alphaStar = alphaStar;
	}

	@Override
	public int[][] call() {
		int n = mat.rows();
		int[] all = new int[n];
		for (int i = 0; i < n; i++)
			all[i] = i;
		ArrayList<int[]> clusters = new ArrayList<int[]>();
		split(all, clusters);
		clusters.sort((a, b) -> b.length - a.length);
		return clusters.toArray(new int[0][]);
	}

	private double w(int i, int j) {
		double v = mat.getQuick(i, j);
		return v > 0 ? v : 0;
	}

	private void split(int[] nodes, ArrayList<int[]> clusters) {
		int m = nodes.length;
		if (m < 2) {
			clusters.add(nodes);
			return;
		}

		// connected pieces: a cut of conductance 0
		int[] piece = new int[m];
		Arrays.fill(piece, -1);
		int pieces = 0;
		for (int s = 0; s < m; s++) {
			if (piece[s] >= 0)
				continue;
			int[] stack = new int[m];
			int top = 0;
			stack[top++] = s;
			piece[s] = pieces;
			while (top > 0) {
				int u = stack[--top];
				for (int v = 0; v < m; v++)
					if (piece[v] < 0 && w(nodes[u], nodes[v]) > 0) {
						piece[v] = pieces;
						stack[top++] = v;
					}
			}
			pieces++;
		}
		if (pieces > 1) {
			for (int p = 0; p < pieces; p++) {
				int size = 0;
				for (int i = 0; i < m; i++)
					if (piece[i] == p)
						size++;
				int[] sub = new int[size];
				size = 0;
				for (int i = 0; i < m; i++)
					if (piece[i] == p)
						sub[size++] = nodes[i];
				split(sub, clusters);
			}
			return;
		}

		// second eigenvector of D^-1/2 W D^-1/2, mapped back by D^-1/2
		double[] deg = new double[m];
		for (int i = 0; i < m; i++)
			for (int j = 0; j < m; j++)
				if (i != j)
					deg[i] += w(nodes[i], nodes[j]);
		Matrix N = new Matrix(m, m);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < m; j++)
				if (i != j)
					N.set(i, j, w(nodes[i], nodes[j]) / Math.sqrt(deg[i] * deg[j]));
		EigenvalueDecomposition eig = N.eig();
		double[] values = eig.getRealEigenvalues();
		Integer[] order = new Integer[m];
		for (int i = 0; i < m; i++)
			order[i] = i;
		Arrays.sort(order, (a, b) -> Double.compare(values[b], values[a]));
		Matrix V = eig.getV();
		double[] x = new double[m];
		for (int i = 0; i < m; i++)
			x[i] = V.get(i, order[1]) / Math.sqrt(deg[i]);
		Integer[] sweep = new Integer[m];
		for (int i = 0; i < m; i++)
			sweep[i] = i;
		Arrays.sort(sweep, (a, b) -> Double.compare(x[a], x[b]));

		// sweep cut of least conductance
		double vol = 0;
		for (double dg : deg)
			vol += dg;
		boolean[] inS = new boolean[m];
		double cut = 0, volS = 0, best = Double.POSITIVE_INFINITY;
		int bestK = 0;
		for (int k = 0; k < m - 1; k++) {
			int u = sweep[k];
			double toS = 0;
			for (int v = 0; v < m; v++)
				if (inS[v])
					toS += w(nodes[u], nodes[v]);
			cut += deg[u] - 2 * toS;
			volS += deg[u];
			inS[u] = true;
			double conductance = cut / Math.min(volS, vol - volS);
			if (conductance < best) {
				best = conductance;
				bestK = k + 1;
			}
		}
		if (best >= alphaStar) {
			clusters.add(nodes);
			return;
		}
		int[] a = new int[bestK];
		int[] b = new int[m - bestK];
		for (int k = 0; k < m; k++)
			if (k < bestK)
				a[k] = nodes[sweep[k]];
			else
				b[k - bestK] = nodes[sweep[k]];
		split(a, clusters);
		split(b, clusters);
	}
}
