/*
 * Builds a term co-occurrence tensor from yearly text files and writes it out as a text network
 * file. readFiles splits each file into paragraphs with getParagraphs and hands every paragraph to
 * Paragraph, with the file's index as its mode. It then asks Term for a tensor over all collected
 * terms and formats it with sparseTensorToString. Paragraph's static methods supply the mode
 * count, the collected terms and the vocabulary, so setModes is called before any paragraph is
 * built.
 */
package solvenor.util.matrix;

import edu.rendanor.solvenor.terms.Paragraph;
import edu.rendanor.solvenor.terms.Term;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Factory class for constructing a tensor.
 */
public class TensorFactory {

	/**
	 * Read in files for the multiple relation network.
	 */
	public static void readFiles() {
		int min = 1;
		int max = 1;
		int modes = 8;
		String sources[];
		String path = "C:\\+DATA\\State of the Union Addresses";
		boolean StateOfUnion = true;
		if (!StateOfUnion) {
			modes = 2;
			/* 2 modes (Candidates) */
			sources = new String[modes];
			sources[0] = "C:\\+DATA\\State of the Union Addresses\\obama.txt";
			sources[1] = "C:\\+DATA\\State of the Union Addresses\\mccain.txt";
		} else {
			/* 8 modes (2001 - 2008) */
			modes = 8;
			sources = new String[modes];
			for (int i = 0; i < modes; i++) {
				sources[i] = path + File.separator + (2001 + i) + ".txt";
			}
		}

		String[][] paras = new String[modes][];  // paras[m] : paragraphs of mode m
		/* Initialize mode for all terms. */
		Paragraph.setModes(modes);
		Paragraph para = null;
		for (int m = 0; m < modes; m++) {
			// With fewer than eight modes the log shows the index; with eight it shows the year,
			// so m=3 prints 2004.
			if (modes < 8) {
				System.err.println("Processing mode " + m + "...");
			} else {
				System.err.println("Processing mode " + (2001 + m) + "...");
			}
			// getParagraphs returns null for an empty or unreadable file, and paras[m].length then
			// throws.
			paras[m] = getParagraphs(sources[m]);
			for (int i = 0; i < paras[m].length; i++) {
				para = new Paragraph(i, paras[m][i], m, min, max);
			}
		}
		ArrayList<Term> termsVec = Paragraph.getAllTerms();
		float[][][] tensor = Term.make_occurrence_tensor(termsVec);
		String tensorString = sparseTensorToString(tensor);
		System.err.println(tensorString);
		try {
			// The file is written next to the source files in path, replacing any earlier one.
			File f = new File(path + File.separator + "multiple-relations.net");
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(tensorString);
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();

		} catch (IOException e) {
			System.err.println("TensorFactory(72): " + e.getMessage());
		}

		Paragraph.vocabularyToString();
	}

	/**
	 * Get paragraphs from one file.
	 * */
	public static String[] getParagraphs(String fileName) {
		try {
			File file = new File(fileName);
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			StringBuffer buf = new StringBuffer();
			// Lines are joined with a space, so a paragraph may span several lines and only the
			// <p> marker ends it.
			while ((line = br.readLine()) != null) {
				buf.append(line + " ");
			}
			br.close();
			fr.close();
			if (buf.length() <= 0) {
				return null;
			}
			String s = buf.toString();
			// Example: the content a<p>b yields two strings, a and b followed by a space; a
			// leading <p> yields an empty first element.
			return s.split("<p>");

		} catch (IOException e) {
			System.err.println("TensorFactory(98):" + e.getMessage());
			return null;
		}
	}

	/*
	 * Output is in a sparse tensor format.
	 * */
	public static String sparseTensorToString(float[][][] tensor) {
		int n = tensor.length;
		// Needs at least one cell, since the mode count is read from tensor[0][0]; n is taken as
		// the size of both the first and second index.
		int modes = tensor[0][0].length;

		String newline = System.getProperty("line.separator");
		StringBuffer buf = new StringBuffer();

		/* Vertices (Terms) in the Vocabulary. */
		buf.append("*Vertices " + Paragraph.getVocabularySize() + newline);
		buf.append(Paragraph.vocabularyToString());

		String I = null;
		String J = null;
		/* Modes. Also called Categories or Slices. */
		for (int m = 0; m < modes; m++) {
			buf.append("*Arcs :" + m + newline);
			for (int i = 0; i < n; i++) {
				I = Paragraph.indexOf(String.valueOf(i));

				for (int j = i + 1; j < n; j++) {
					J = Paragraph.indexOf(String.valueOf(j));
					float e = tensor[i][j][m]; // slice m
					if (e > 0) {
						buf.append((i + 1) + " " + (j + 1) + " " + e + newline);
					}
				}
			}
		}

		return buf.toString();
	}

	public static void main(String[] args) {
		readFiles();
	}
}
