/*
 * Orders String values by the numbers they hold, as Average.median needs; any pair that is not
 * both Strings compares as equal.
 */
package edu.rendanor.solvenor.data.isi;

import java.util.Comparator;

public class DoubleComparator implements Comparator {

	@Override
	public int compare(Object sd1, Object sd2) {
		// now see if values are String.
		if ((sd1 instanceof String) && (sd2 instanceof String)) {
			double d1 = Double.parseDouble((String) sd1);
			double d2 = Double.parseDouble((String) sd2);
			return Double.compare(d1, d2);
		} else {
			return 0;
		}

	}

}
