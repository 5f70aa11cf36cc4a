/*
 * Records where one extracted phrase occurs, as a set of paragraph IDs per time period, and builds
 * symmetric co-occurrence matrices from those sets. freq holds the number of distinct paragraphs
 * in each period, while total counts every addOccurrence call. The matrix builders index rows by
 * each Term's numeric ID, so the list must hold terms whose IDs run from 0 to its size minus one.
 */
package edu.rendanor.solvenor.terms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Term implements Comparable<Term> {

	String id;
	String term;
	int[] freq;
	int total;
	/**
	 * One set per period; mode arguments must lie in 0 to modes minus one.
	 */
	Set<String>[] occurrence_set;
	int modes;

	public Term(String id, String term, int modes) {
		this.id = id;
		this.term = term;
		this.total = 0;
		this.freq = new int[modes];
		this.occurrence_set = new Set[modes];
		for (int i = 0; i < modes; i++) {
			this.freq[i] = 0;
			this.occurrence_set[i] = new HashSet<String>();
		}
	}

	/**
	 * Orders by descending total, so sorting puts the most frequent terms first; equal totals tie.
	 */
	public int compareTo(Term t) {
		if (t.total < this.total) {
			return -1;
		} else if (t.total == this.total) {
			return 0;
		} else {
			return 1;
		}

	}

	/**
	 * Example: adding paragraph "3" twice in period 0 leaves freq[0] at 1 but total at 2.
	 */
	public void addOccurrence(String pid, int mode) {
		occurrence_set[mode].add(pid);
		freq[mode] = occurrence_set[mode].size();
		total++;
	}

	public boolean IsOccurred(String pid, int mode) {
		return occurrence_set[mode].contains(pid);
	}

	public String getID() {
		return this.id;
	}

	public String getTerm() {
		return this.term;
	}

	public int getFreq(int mode) {
		return this.freq[mode];
	}

	public Set<String> getOccurrenceSet(int mode) {
		return this.occurrence_set[mode];
	}

	/**
	 * Shared paragraphs divided by the square root of the product of both set sizes: sets of 4 and
	 * 9 sharing 3 give 3 / 6 = 0.5. An empty set returns 0 before any division.
	 */
	public static float compute_occurrence(Term t1, Term t2, int mode) {
		Set<String> s1 = t1.getOccurrenceSet(mode);
		Set<String> s2 = t2.getOccurrenceSet(mode);
		float z1 = s1.size(), z2 = s2.size();
		if (z1 == 0 || z2 == 0)
			return 0;

		// intersect on a copy so the term's own occurrence set stays intact
		Set<String> common = new HashSet<String>(s1);
		common.retainAll(s2);
		float cc = (float) (common.size() / Math.sqrt(z1 * z2));
		if (cc > 1)
			System.err.println("Term(69): z1=" + z1 + "\tz2=" + z2 + "\ts1="
					+ common.size());
		return (cc);
	}

	/**
	 * The diagonal holds the term's paragraph count in that period and the other cells hold the
	 * overlap score; each pair is computed once and mirrored. An empty list returns null.
	 */
	public static float[][] make_occurrence_matrix(ArrayList<Term> ts, int mode) {
		int n = ts.size();
		if (n == 0)
			return null;
		float[][] mat = new float[n][n];
		Term t, tj;
		int I, J;
		for (int i = 0; i < n; i++) {
			t = ts.get(i);
			I = Integer.parseInt(t.getID());
			mat[I][I] = t.getFreq(mode);
			for (int j = i + 1; j < n; j++) {
				tj = ts.get(j);
				J = Integer.parseInt(tj.getID());
				mat[I][J] = Term.compute_occurrence(t, tj, mode);
				mat[J][I] = mat[I][J];
			}
		}
		return mat;
	}

	public static float[][][] make_occurrence_tensor(ArrayList<Term> tss) {

		// The period count comes from Paragraph.modes, so it must match the size the Terms were
		// created with.
		int mode, modes = Paragraph.modes;
		int n = tss.size();
		if (n == 0)
			return null;
		// Layout is [row][column][period], and each period slice is filled the same way as
		// make_occurrence_matrix.
		float[][][] tensor = new float[n][n][modes];

		Term t, tj;
		int I, J;
		for (mode = 0; mode < modes; mode++) {
			for (int i = 0; i < n; i++) {
				t = tss.get(i);
				I = Integer.parseInt(t.getID());
				tensor[I][I][mode] = t.getFreq(mode);
				for (int j = i + 1; j < n; j++) {
					tj = tss.get(j);
					J = Integer.parseInt(tj.getID());
					tensor[I][J][mode] = Term.compute_occurrence(t, tj, mode);
					tensor[J][I][mode] = tensor[I][J][mode];
				}
			}
		}
		return tensor;
	}

}
