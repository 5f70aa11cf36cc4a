package edu.rendanor.solvenor.util;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Matrix helpers for the database view's matrix export.
 */
public class Utility {

	public static double[][] initDouble(int rows, int cols) {
		return new double[rows][cols];
	}

	/** Writes the matrix one row a line, the values of a row parted by sep. */
	public static void export(double[][] m, BufferedWriter bw, String sep) throws IOException {
		for (double[] row : m) {
			StringBuilder line = new StringBuilder();
			for (int j = 0; j < row.length; j++) {
				if (j > 0) {
					line.append(sep);
				}
				line.append(row[j]);
			}
			bw.write(line.toString());
			bw.newLine();
		}
	}

	/** Writes the labels one a line. */
	public static void export(String[] labels, BufferedWriter bw) throws IOException {
		for (String label : labels) {
			bw.write(label);
			bw.newLine();
		}
	}
}
