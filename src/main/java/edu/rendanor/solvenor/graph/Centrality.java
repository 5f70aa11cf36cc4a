package edu.rendanor.solvenor.graph;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.DoubleFactory1D;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import cern.colt.matrix.linalg.EigenvalueDecomposition;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public class Centrality {

	/**
	 * Networks with more nodes than MAX get all-zero centrality instead of the full computation.
	 */
	public static int MAX = 350;

	public static void SetMax(int max) {
		MAX = max;
	}

	/**
	 * Simple example for computing KL Divergence between the original and a
	 * revision. Note that the matrices have to have the same dimension.
	 * 
	 * @param original
	 * @param revised
	 * @return
	 */
	public static double NetworkSimilarityByCentrality(float[][] original,
			float[][] revised) {
		// Returns -2 on size mismatch; -1 below means both totals were zero.
		if (original.length != revised.length)
			return -2;

		// betweenness of each node
		double _p[] = betweenness(original);
		double _q[] = betweenness(revised);

		// smooth to accommodate for 0s
		// p is for the initial network
		// q is for the modified network

		double e = Math.pow(10, -6); // set is very small
		double P = 0, Q = 0;
		int N = _p.length;
		for (int i = 0; i < N; i++) {
			P += _p[i];
			// Zero entries become e so the log ratio never divides by or takes log of zero. This
			// overwrites the betweenness arrays.
			if (_p[i] == 0) {
				P += e;
				_p[i] = e;
			}

			Q += _q[i];
			if (_q[i] == 0) {
				Q += e;
				_q[i] = e;
			}
		}

		if (P == 0 || Q == 0)
			return -1;

		double KL = 0;
		double p[] = new double[N];
		double q[] = new double[N];

		for (int i = 0; i < N; i++) {
			p[i] = _p[i] / P;
			q[i] = _q[i] / Q;
			KL += p[i] * Math.log(p[i] / q[i]);
		}
		return KL;
	}

	public static double[] Matrix2CentralityDistribution(
			SparseDoubleMatrix2D matrix) {
		return betweenness(matrix);
	}

	public static double NetworkSimilarityByKL(SparseDoubleMatrix2D original,
			SparseDoubleMatrix2D revised) {
		if (original.rows() != revised.rows())
			return -2;
		double _p[] = betweenness(original);
		double _q[] = betweenness(revised);

		return KL_Divergence(_p, _q);

	}

	/**
	 * Smooths zeros in the caller's arrays in place, then normalises each to sum 1 and returns sum
	 * p log(p/q). _q must be at least as long as _p.
	 */
	public static double KL_Divergence(double[] _p, double[] _q) {
		if (_p == null || _q == null)
			return -1.0;

		double e = Math.pow(10, -6); // set it very small
		double P = 0, Q = 0;
		int N = _p.length;
		for (int i = 0; i < N; i++) {
			if (_p[i] == 0) {
				_p[i] = e;
			}
			P += _p[i];

			if (_q[i] == 0) {
				_q[i] = e;
			}
			Q += _q[i];
		}

		if (P == 0 || Q == 0)
			return -1;

		double KL = 0;
		double p[] = new double[N];
		double q[] = new double[N];

		for (int i = 0; i < N; i++) {
			p[i] = _p[i] / P;
			q[i] = _q[i] / Q;
			KL += p[i] * Math.log(p[i] / q[i]);
		}
		return KL;
	}

	/**
	 * Compute betweenness centrality by Brandes, JMS 25, p.65-79.
	 * 
	 * @param mat
	 *            the adjacency matrix
	 * @return the betweenness value vector
	 */
	public static double[] betweenness(float[][] mat) {
		int size = mat.length;

		double Cb[] = new double[size];
		for (int v = 0; v < size; v++)
			Cb[v] = 0;

		if (size > MAX) {
			System.err
					.println("Centrality(166): The calculation of betweenness centrality is deffered. N="
							+ size);
			return Cb;
		}

		// One breadth-first pass per source s; c counts shortest paths, d holds distances (-1
		// unvisited), P holds predecessors.
		for (int s = 0; s < size; s++) {
			float c[] = new float[size];
			float d[] = new float[size];
			float delta[] = new float[size];
			@SuppressWarnings("unchecked")
			LinkedList<Integer>[] P = new LinkedList[size];

			for (int t = 0; t < size; t++) {
				c[t] = 0;
				d[t] = -1;
				delta[t] = 0;
				P[t] = new LinkedList<Integer>();
			}
			c[s] = 1;
			d[s] = 0;

			/**
			 * <pre>
			 *procedure path counting
			 * Q:=[ ];  enqueue Q s
			 *while Q not empty do
			 *   dequeue Q v
			 *   for each neighbor w of v do
			 *	if d_w<0  then
			 *	  enqueue Q w
			 *	  d_w := d_v+1
			 *	end if
			 *	if d_w=d_v+1 then
			 *	  &sigma_w:=&sigma_w+&sigma_v
			 *	  append v to &nabla_w
			 *	end if
			 *   end do
			 * end do
			 * end procedure
			 * </pre>
			 * 
			 */
			Stack<Integer> S = new Stack<Integer>();
			LinkedList<Integer> Q = new LinkedList<Integer>();
			Q.addLast(new Integer(s));
			while (!Q.isEmpty()) {
				int v = Q.removeFirst().intValue();
				S.push(new Integer(v));
				for (int w = 0; w < size; w++) {
					if (mat[w][v] > 0 || mat[v][w] > 0) {
						if (d[w] < 0) {
							Q.addLast(new Integer(w)); // Queue newly reached
														// neighbor of v
							d[w] = d[v] + 1;
						} // if #1

						// A neighbour one step further gains all of v's shortest paths and records
						// v as a predecessor.
						if (d[w] == d[v] + 1) {
							c[w] = c[w] + c[v];
							P[w].addLast(new Integer(v));
						} // if
					}
				} // for w
			} // while

			/**
			 * <pre>
			 * Cb[v] is updated after all the SPs via s have been found
			 * procedure dependency accumulation
			 * 	&delta_v :=0 for all v
			 *while S not empty do
			 *	pop S w;
			 *	for each v in &nabla_w do
			 *		&delta_v:=&delta_v+&sigma_v(1+&delta_w)&divide&sigma_w
			 *	end do
			 *	if w &ne s then
			 *		Cb[w]:=Cb[w]+&delta_w
			 *	end if
			 *end do
			 *end procedure
			 * </pre>
			 */

			while (!S.isEmpty()) {
				// Stack order pops nodes farthest from s first, so delta[w] is final before it
				// feeds its predecessors.
				int w = S.pop().intValue();

				for (Iterator it = P[w].iterator(); it.hasNext();) {
					int v = ((Integer) it.next()).intValue();
					delta[v] = delta[v] + (1 + delta[w]) * c[v] / c[w];
				} // for each

				if (w != s)
					Cb[w] = Cb[w] + delta[w]; // wo scaling for [0,1]

			} // while

		} // for s

		// scaling btw centrality values to [0,1]; no scaling possible for
		// networks of two or fewer nodes
		if (size > 2)
			for (int v = 0; v < size; v++)
				Cb[v] *= 1.0 / ((size - 1) * (size - 2));

		return Cb;
	}

	/**
	 * Compute betweenness centrality by Brandes, JMS 25, p.65-79.
	 * 
	 * @param mat
	 *            the adjacency matrix
	 * @return the betweenness value vector
	 */
	public static double[] betweenness(SparseDoubleMatrix2D mat) {
		int size = mat.rows();

		double Cb[] = new double[size];

		for (int v = 0; v < size; v++)
			Cb[v] = 0;

		if (size > MAX) {
			System.err
					.println("Centrality(240): The calcuation of centrlaity is defereed due to the size of the network ("
							+ size
							+ ">"
							+ MAX
							+ "). Use SolveNor->Preferences to reset the parameter.");
			return Cb;
		}

		for (int s = 0; s < size; s++) {
			float c[] = new float[size];
			float d[] = new float[size];
			float delta[] = new float[size];
			@SuppressWarnings("unchecked")
			LinkedList<Integer>[] P = new LinkedList[size];

			for (int t = 0; t < size; t++) {
				c[t] = 0;
				d[t] = -1;
				delta[t] = 0;
				P[t] = new LinkedList<Integer>();
			}
			c[s] = 1;
			d[s] = 0;

			/**
			 * <pre>
			 *procedure path counting
			 * Q:=[ ];  enqueue Q s
			 *while Q not empty do
			 *   dequeue Q v
			 *   for each neighbor w of v do
			 *	if d_w<0  then
			 *	  enqueue Q w
			 *	  d_w := d_v+1
			 *	end if
			 *	if d_w=d_v+1 then
			 *	  &sigma_w:=&sigma_w+&sigma_v
			 *	  append v to &nabla_w
			 *	end if
			 *   end do
			 * end do
			 * end procedure
			 * </pre>
			 * 
			 */
			Stack<Integer> S = new Stack<Integer>();
			LinkedList Q = new LinkedList();
			Q.addLast(new Integer(s));
			while (!Q.isEmpty()) {
				int v = ((Integer) Q.removeFirst()).intValue();
				S.push(new Integer(v));

				// The sparse branch is never taken while sparse is false.
				boolean sparse = false;
				if (sparse) {
					IntArrayList rowList = new IntArrayList();
					IntArrayList columnList = new IntArrayList();
					DoubleArrayList valueList = new DoubleArrayList();
					mat.getNonZeros(rowList, columnList, valueList);

					int R = rowList.size();

					for (int i = 0; i < R; i++) {
						int w = rowList.getQuick(i);
						if (mat.getQuick(w, v) > 0) {

							if (d[w] < 0) {
								Q.addLast(new Integer(w)); // Queue newly reached
															// neighbor of v
								d[w] = d[v] + 1;
							} // if

							if (d[w] == d[v] + 1) {
								c[w] = c[w] + c[v];
								P[w].addLast(new Integer(v));
							} // if

						}
					} // for i

				} else { // full mode
					for (int w = 0; w < size; w++) {
						if (mat.getQuick(w, v) > 0 || mat.getQuick(v, w) > 0) {

							if (d[w] < 0) {
								Q.addLast(new Integer(w)); // Queue newly reached
															// neighbor of v
								d[w] = d[v] + 1;
							} // if #1

							if (d[w] == d[v] + 1) {
								c[w] = c[w] + c[v];
								P[w].addLast(new Integer(v));
							} // if
						}
					} // for w
				}
			} // while

			/**
			 * <pre>
			 * Cb[v] is updated after all the SPs via s have been found
			 * procedure dependency accumulation
			 * 	&delta_v :=0 for all v
			 *while S not empty do
			 *	pop S w;
			 *	for each v in &nabla_w do
			 *		&delta_v:=&delta_v+&sigma_v(1+&delta_w)&divide&sigma_w
			 *	end do
			 *	if w &ne s then
			 *		Cb[w]:=Cb[w]+&delta_w
			 *	end if
			 *end do
			 *end procedure
			 * </pre>
			 */

			while (!S.isEmpty()) {
				int w = S.pop().intValue();

				for (Iterator it = P[w].iterator(); it.hasNext();) {
					int v = ((Integer) it.next()).intValue();
					delta[v] = delta[v] + (1 + delta[w]) * c[v] / c[w];
				} // for each

				if (w != s)
					Cb[w] = Cb[w] + delta[w]; // wo scaling for [0,1]

			} // while

		} // for s

		// scaling btw centrality values to [0,1]; no scaling possible for
		// networks of two or fewer nodes
		if (size > 2)
			for (int v = 0; v < size; v++)
				Cb[v] *= 1.0 / ((size - 1) * (size - 2));

		return Cb;
	}

	public static double[] eigenvectorCentrality(SparseDoubleMatrix2D mat) {
		int n = mat.rows();
		// from sparse matrix
		cern.colt.matrix.DoubleFactory2D Factory2D = cern.colt.matrix.DoubleFactory2D.sparse;
		cern.colt.matrix.DoubleFactory1D Factory1D = cern.colt.matrix.DoubleFactory1D.dense;

		DoubleMatrix1D EC = Factory1D.make(n, 0.0);

		if (n > MAX) {
			for (int i = 0; i < n; i++)
				EC.set(i, 0);
			System.err
					.println("Centrality(345): The network exceeds the centrality turn-off point ("
							+ n
							+ ">"
							+ MAX
							+ "). Use SolveNor->Preferences to reset the parameter.");
			return EC.toArray();
		}

		// Builds a symmetric matrix from the upper triangle only; ceil turns any positive weight,
		// e.g. 0.2, into 1.
		DoubleMatrix2D adjMatrix = Factory2D.make(n, n, 0.0);
		// from cooccurrence matrix
		for (int i = 0; i < n; i++) {
			adjMatrix.set(i, i, 0.0);
			for (int j = i + 1; j < n; j++) {
				double v = mat.getQuick(i, j);
				v = Math.ceil(v);
				adjMatrix.set(i, j, v);
				adjMatrix.set(j, i, v);
			}
		} // for i

		EigenvalueDecomposition eigDecomp = new EigenvalueDecomposition(
				adjMatrix);
		DoubleMatrix1D eigValues = eigDecomp.getRealEigenvalues();
		DoubleMatrix2D eigVectors = eigDecomp.getV();

		double max = 0;
		int idx = -1;
		// Chooses the eigenvector of the eigenvalue with largest magnitude; if all eigenvalues are
		// zero, idx stays -1 and all scores stay 0.
		for (int i = 0; i < n; i++) {
			double tmpDouble;
			tmpDouble = Math.abs(eigValues.get(i));
			if (tmpDouble > max) {
				max = tmpDouble;
				idx = i;
			}
		}

		for (int i = 0; i < n; i++) {
			if (idx >= 0) {
				// Absolute values remove the arbitrary sign of the eigenvector.
				EC.set(i, Math.abs(eigVectors.get(i, idx)));
			}
		}
		return EC.toArray();
	}

}
