package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

/**
 * Dense float matrix of link distances for Pathfinder network scaling (r = infinity, q = n-1).
 * A cell holding the fill value (the callers' "inf") means "no link".
 */
public class Matrix {

	float[][] cells;
	int rows, cols;
	float fill;

	public Matrix(int rows, int cols, float fill) {
		this.rows = rows;
		this.cols = cols;
		this.fill = fill;
		cells = new float[rows][cols];
		for (int i = 0; i < rows; i++)
			java.util.Arrays.fill(cells[i], fill);
	}

	public float get(int i, int j) {
		return cells[i][j];
	}

	public void set(int i, int j, float value) {
		cells[i][j] = value;
	}

	/**
	 * Min-max product of next and w: cell (i,j) is the smallest, over all k, of the larger of
	 * next(i,k) and w(k,j). With next holding the best path distances of k links and w the link
	 * distances, the result holds those of k+1 links.
	 */
	public Matrix getHighOrderMatrix(Matrix next, Matrix w) {
		Matrix product = new Matrix(next.rows, w.cols, fill);
		for (int i = 0; i < next.rows; i++) {
			float[] a = next.cells[i];
			float[] p = product.cells[i];
			for (int k = 0; k < next.cols; k++) {
				float aik = a[k];
				if (aik >= fill)
					continue;
				float[] b = w.cells[k];
				for (int j = 0; j < w.cols; j++) {
					float v = aik > b[j] ? aik : b[j];
					if (v < p[j])
						p[j] = v;
				}
			}
		}
		return product;
	}

	/**
	 * The Pathfinder network: the links of this matrix whose distance is not beaten by the minimal
	 * path distance in d.
	 */
	public Matrix diff(Matrix d) {
		Matrix pf = new Matrix(rows, cols, fill);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				if (cells[i][j] < fill && cells[i][j] <= d.cells[i][j])
					pf.cells[i][j] = cells[i][j];
		return pf;
	}

	/**
	 * The links as a sparse matrix; "no link" cells stay empty.
	 */
	public SparseDoubleMatrix2D getMatrix() {
		SparseDoubleMatrix2D m = new SparseDoubleMatrix2D(rows, cols);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				if (cells[i][j] < fill)
					m.setQuick(i, j, cells[i][j]);
		return m;
	}

	/**
	 * One line per node: "i: j(distance) j(distance) ...".
	 */
	public String toAdjacencyList() {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < rows; i++) {
			buf.append(i).append(":");
			for (int j = 0; j < cols; j++)
				if (cells[i][j] < fill)
					buf.append(" ").append(j).append("(").append(cells[i][j]).append(")");
			buf.append("\n");
		}
		return buf.toString();
	}
}
