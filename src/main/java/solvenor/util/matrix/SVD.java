package solvenor.util.matrix;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.awt.Color;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Visualizes the SVD of the latest matrix that DatabaseView's matrix export wrote to a directory:
 * <prefix>_matrix.txt (rows of space-separated values) with <prefix>_row_label.txt (one label a
 * line). Rows (terms) are drawn in blue, columns (records, numbered) in red, on the dimensions
 * xDim and xDim+1 of the first four.
 */
public class SVD {

	public SVD(String dir, int xDim) {
		File matrixFile = null;
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith("_matrix.txt")
						&& (matrixFile == null || f.lastModified() > matrixFile.lastModified()))
					matrixFile = f;
			}
		}
		if (matrixFile == null) {
			JOptionPane.showMessageDialog(null, "No exported matrix (*_matrix.txt) found in " + dir + ".");
			return;
		}
		String prefix = matrixFile.getName().substring(0, matrixFile.getName().length() - "_matrix.txt".length());
		try {
			ArrayList<String> rows = readLines(matrixFile);
			ArrayList<String> labels = readLines(new File(dir, prefix + "_row_label.txt"));
			int m = rows.size();
			int n = rows.get(0).trim().split("\\s+").length;
			Matrix X = new Matrix(m, n);
			for (int i = 0; i < m; i++) {
				String[] values = rows.get(i).trim().split("\\s+");
				for (int j = 0; j < n; j++)
					X.set(i, j, Double.parseDouble(values[j]));
			}
			String[] terms = new String[m];
			for (int i = 0; i < m; i++)
				terms[i] = i < labels.size() ? labels.get(i).trim() : String.valueOf(i + 1);
			String[] docs = new String[n];
			for (int j = 0; j < n; j++)
				docs[j] = String.valueOf(j + 1);

			// Jama decomposes matrices with at least as many rows as columns
			Matrix U, S, V;
			if (m >= n) {
				SingularValueDecomposition svd = X.svd();
				U = svd.getU();
				S = svd.getS();
				V = svd.getV();
			} else {
				SingularValueDecomposition svd = X.transpose().svd();
				U = svd.getV();
				S = svd.getS();
				V = svd.getU();
			}
			int k = Math.min(4, S.getRowDimension());
			Matrix Uk = U.getMatrix(0, U.getRowDimension() - 1, 0, k - 1);
			Matrix Sk = S.getMatrix(0, k - 1, 0, k - 1);
			Matrix Vk = V.getMatrix(0, V.getRowDimension() - 1, 0, k - 1);

			Matrix A = Sk.inverse().times(Uk.transpose().times(X)); // columns in k dimensions
			Matrix B = X.times(Vk.times(Sk.inverse())); // rows in k dimensions

			Plot plot = new Plot(A, B.transpose(), terms, docs, xDim, null);
			JFrame frame = new JFrame("SolveNor - SVD of " + prefix + ": " + m + " rows (blue); " + n + " columns (red)");
			Container c = frame.getContentPane();
			c.setBackground(Color.white);
			c.add(plot.makeLSALayout());
			frame.setSize(plot.getWidth(), plot.getHeight());
			frame.setLocationRelativeTo(null);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Unable to visualize " + matrixFile.getName() + ": " + e.getMessage());
		}
	}

	private static ArrayList<String> readLines(File f) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		BufferedReader br = new BufferedReader(new FileReader(f));
		String line;
		while ((line = br.readLine()) != null) {
			if (line.trim().length() > 0)
				lines.add(line);
		}
		br.close();
		return lines;
	}
}
