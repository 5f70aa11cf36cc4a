/*
 * Holds an inclusive year range [begin, end] with an optional display color, plus static helpers
 * that find the interval in a list containing a year and label a list by start years.
 */
package edu.rendanor.solvenor.time;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class Interval implements Serializable {
	private static final long serialVersionUID = -9027747273226938222L;

	// [begin, end]
	private int end;
	private int begin;
	private Color color;

	public Interval(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public void setColor(Color c) {
		this.color = c;
	}

	public Color getColor() {
		return this.color;
	}

	/**
	 * Returns the set color only for years inside the range, else white; for 2000-2004, year 2004
	 * gets the color and 2005 gets white.
	 */
	public Color getColor(int year) {
		if (IsIncluded(year)) {
			return this.color;
		}
		return Color.white;
	}

	public int getBegin() {
		return this.begin;
	}

	public int getEnd() {
		return this.end;
	}

	public String toString() {
		return String.valueOf(begin) + "-" + String.valueOf(end);
	}

	public boolean IsIncluded(int year) {
		if (begin <= year && year <= end) {
			return true;
		}
		return false;
	}

	/**
	 * Scans in list order and returns the first interval containing the year, so with overlapping
	 * intervals the earlier one wins; -1 when none matches or the list is empty.
	 */
	public static int getIntervalIndex(ArrayList<Interval> intervals, int year) {
		int index = -1;
		int n = intervals.size();
		Interval iv = null;
		for (int i = 0; i < n; i++) {
			iv = intervals.get(i);
			if (year >= iv.getBegin() && year <= iv.getEnd()) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Each label is just the begin year, so 2000-2004 is labelled 2000.
	 */
	public static String[] getLabels(ArrayList<Interval> intervals) {
		String[] labels = new String[intervals.size()];

		for (int i = 0; i < intervals.size(); i++) {
			Interval interval = intervals.get(i);
			labels[i] = String.valueOf(interval.getBegin());
		}

		return labels;

	}

}
