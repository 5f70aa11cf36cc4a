/*
 * Copies the weights a VSM computes for the given documents and terms into a Jama matrix, and
 * offers log-entropy reweighting of such a matrix. main decomposes a small sample by SVD, prints
 * the factors and draws document-to-document and term-to-term products as Network graphs.
 */
package solvenor.text;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import edu.rendanor.solvenor.graph.Network;

public class SVD {
	final static public int RAW = 0;
	final static public int TFIDF = 1;
	final static public int ENTROPY = 2;

	VSM vsm;
	String[] terms;
	Matrix A;

	/**
	 * ws needs at least one row, since the column count is read from ws[0].
	 */
	public SVD(String[] ds, String[] ts) {
		vsm = new VSM(ds, ts);
		float[][] ws = vsm.getWeights();
		int M = ws.length;
		int N = ws[0].length;

		A = new Matrix(M, N);
		for (int m = 0; m < M; m++)
			for (int n = 0; n < N; n++)
				A.set(m, n, ws[m][n]);
	}

	public Matrix getMatrix() {
		return A;
	}

	/**
	 * Only ENTROPY is handled; any other mode returns null.
	 */
	private Matrix normalization(int mode) {
		if (mode == ENTROPY)
			return entropy_normalization(A);

		return null;
	}

	/**
	 * Row i gets gw[i] = 1 + sum of pij*log(pij)/log(n), pij being the cell over its row total;
	 * each cell becomes gw[i]*log(cell+1).
	 */
	public Matrix entropy_normalization(Matrix term_by_doc) {
		int n = term_by_doc.getColumnDimension();
		int m = term_by_doc.getRowDimension();

		Matrix M = new Matrix(m, n);
		double[] gw = new double[m];
		double[] gf = new double[m];

		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				gf[i] += term_by_doc.get(i, j);

		// A row spread evenly over n columns has pij = 1/n, the sum is -1 and gw is 0; a row in
		// one column has pij = 1, log 1 = 0, so gw stays 1.
		for (int i = 0; i < m; i++) {
			gw[i] = 1;
			for (int j = 0; j < n; j++) {
				double pij = term_by_doc.get(i, j) / gf[i];
				if (pij > 0)
					gw[i] = gw[i] + pij * Math.log(pij) / Math.log(n);
			}
		}

		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++)
				M.set(i, j, gw[i] * Math.log(term_by_doc.get(i, j) + 1));
		}
		return M;
	}

	public static void main(String[] args) {
		// Here's a dummy example
		// Sample data
		String[] docs = { "parent office", "office work computer",
				"school children", "car driving", "child family",
				"children family" };
		String[] terms = { "parent", "office", "work", "computer", "school",
				"children", "car", "driving", "child", "family" };
		int M = terms.length;
		int N = docs.length;

		SVD svd = new SVD(docs, terms);
		Matrix A = svd.getMatrix();
		SingularValueDecomposition s = A.svd();
		Matrix U = s.getU();
		System.out.println("Matrix U:");
		U.print(M, N);
		Matrix V = s.getV();
		System.out.println("Matrix V':");
		V.transpose().print(N, N);
		Matrix S = s.getS();
		System.out.println("Matrix S:");
		S.print(N, N);
		System.out.println("condition number = " + s.cond());

		Matrix AV = U.times(S);
		AV.print(M, N);

		Matrix D = V.times(S.times(S)).times(V.transpose());
		System.out.println("VSSV'");
		D.print(N, N);
		// (VSS)V' = A'A -> document-to-document
		double[][] mat1 = D.getArray();
		Network net = new Network(mat1, docs);
		net.draw();

		// With A = U S V' and orthonormal V, U(SS)U' equals AA'.
		Matrix T = U.times(S.times(S)).times(U.transpose());
		System.out.println("U.S.S.U'");
		T.print(M, M);
		// U.(S.S)U' -> term-to-term
		double[][] mat = T.getArray();
		Network net2 = new Network(mat, terms);
		net2.draw();

	}
}
