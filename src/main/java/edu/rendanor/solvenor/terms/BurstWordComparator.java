/*
 * Orders BurstWord objects by ascending begin; as a raw Comparator it throws ClassCastException
 * for any other argument.
 */
package edu.rendanor.solvenor.terms;

import java.io.Serializable;
import java.util.Comparator;

public class BurstWordComparator implements Comparator, Serializable {
	private static final long serialVersionUID = 8000L;

	public BurstWordComparator() {
	}

	@Override
	public int compare(Object n1, Object n2) {

		if (!(n1 instanceof BurstWord)) {
			throw new ClassCastException();
		}
		if (!(n2 instanceof BurstWord)) {
			throw new ClassCastException();
		}

		BurstWord v1 = (BurstWord) n1;
		BurstWord v2 = (BurstWord) n2;

		// Equal begins compare as 0, so a sorted set or map built with this comparator keeps only
		// one word per begin value.
		if (v1.begin > v2.begin) {
			return 1;
		} else if (v1.begin == v2.begin) {
			return 0;
		} else { // v1.begin < v2.begin
			return -1;
		}
	}

}
