/*
 * Static helpers for summary statistics over doubles, or over objects that are numeric Strings:
 * arithmetic mean, median, and a half-life year over a map from years to sets. Medians go through
 * String objects so that DoubleComparator can sort them numerically.
 */
package edu.rendanor.solvenor.data.isi;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Average {
	public static double mean(double[] items) {
		double total = 0.0;

		// A null array gives 0.0. Zero items add nothing to the total and are also dropped from
		// the count, so {2, 0, 4} gives 3.0; an empty or all-zero array divides 0.0 by zero and
		// gives NaN.
		if (items != null) {
			int size = items.length;
			for (int i = 0; i < items.length; i++) {
				total += items[i];
				if (items[i] == 0.0) {
					size--;
				}
			}
			total = total / size;
		}

		return total;
	}

	public static double[] Object2Double(Object[] objs) {
		double[] items = new double[objs.length];
		for (int i = 0; i < objs.length; i++) {
			// Each element must be a String holding a number; otherwise the cast or the parse
			// throws.
			items[i] = Double.parseDouble((String) objs[i]);
		}
		return items;
	}

	public static double mean(Object[] objs) {
		return mean(Object2Double(objs));
	}

	public static double median(double[] items) {
		if (items == null || items.length == 0) {
			return 0.0;
		}
		double median = 0.0;

		@SuppressWarnings("unchecked")
		java.util.List list = Arrays.asList(toObjects(items));
		Collections.sort(list, new DoubleComparator());
		// For an even size the two middle sorted items are averaged: with four items mid is 2 and
		// indices 1 and 2 are used; with five items index 2 is returned.
		int mid = (int) (list.size() / 2.0);

		if (list.size() % 2 == 0 && list.size() >= 2) {
			// if list has even number of items, find average of the two
			// middle values
			int right = mid + 1;
			double a = Double.parseDouble((String) list.get(mid - 1));
			double b = Double.parseDouble((String) list.get(right - 1));
			median = (a + b) / 2;
		} else {
			// if list has an odd number of numbers then find
			// the middle value
			median = Double.parseDouble((String) list.get(mid));
		}
		return median;

	}
/**
 * to compute the half-life: the earliest year at which the cumulative
 * count of set members exceeds half of the total.
 * @param year2set
 * @return half-life
 */
	public static double halflife(Map<String, Set<String>> year2set) {
		double halflife = 0.0;

		double total = 0;
		Set<String> s = new TreeSet<String>(year2set.keySet());
		// total count over all years
		Iterator it = s.iterator();
		while (it.hasNext()) {
			String year = (String) it.next();
			Set<String> s1 = year2set.get(year);
			total += s1.size();
		}

		it = s.iterator();
		double decay = total;
		// Years are walked in String order, and the loop stops once the remaining count falls
		// below half the total. Example: sizes 2000→2, 2001→1, 2002→1 give a total of 4; after
		// 2000 the remainder is 2, not below 2, so 2001 is subtracted and returned. An empty map
		// returns 0.0.
		while (it.hasNext() && decay >= total/2.0) {
			String year = (String) it.next();
			Set<String> s1 = year2set.get(year);
			decay -= s1.size();
			halflife = Double.parseDouble(year);
		}
		return halflife;

	}
	
	public static double median(Object[] objs) {
		return median(Object2Double(objs));
	}

	static public Object[] toObjects(double[] items) {
		Object[] objs = new Object[items.length];
		for (int i = 0; i < items.length; i++) {
			objs[i] = String.valueOf(items[i]);
		}
		return objs;
	}

	public static void main(String[] args) {
		double[] items = new double[9];
		for (int i = 0; i < items.length; i++) {
			items[i] = 100 * Math.random();
		}

		@SuppressWarnings("unchecked")
		java.util.List list = Arrays.asList(toObjects(items));
		Collections.sort(list, new DoubleComparator());
		for (int i = 0; i < list.size(); i++) {
			System.err.print(list.get(i) + "\t");
		}

		System.err.print("\nmean: " + mean(items) + "\n");
		System.err.print("\nmedian: " + median(items) + "\n");
	}
}
