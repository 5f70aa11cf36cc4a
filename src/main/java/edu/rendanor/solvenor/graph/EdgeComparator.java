/*
 * Orders edges by length truncated to thousandths, so 0.1234 and 0.1239 compare equal; a null or
 * non-Edge argument always gives -1.
 */
package edu.rendanor.solvenor.graph;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders edges by length, compared to three decimal places
 * 
 */
class EdgeComparator implements Comparator, Serializable {

	static final long serialVersionUID = 5817441763025182012L;

	public int compare(Object o1, Object o2) {
		if (o1 == null || o2 == null)
			return -1;
		if (!(o1 instanceof Edge) || !(o2 instanceof Edge))
			return -1;

		Edge e1 = (Edge) o1;
		Edge e2 = (Edge) o2;

		int a = (int) (e1.len * 1000);
		int b = (int) (e2.len * 1000);
		return a - b;
	}
}
