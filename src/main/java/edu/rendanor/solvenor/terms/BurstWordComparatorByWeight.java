/*
 * Orders BurstWord objects by descending weight so the heaviest sorts first; any argument that is
 * not a BurstWord throws ClassCastException.
 */
package edu.rendanor.solvenor.terms;

import java.io.Serializable;
import java.util.Comparator;

public class BurstWordComparatorByWeight implements Comparator, Serializable {
	private static final long serialVersionUID = 9000L;

	public BurstWordComparatorByWeight() {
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

		// The sense is reversed: a smaller weight returns 1 and sorts later. Equal weights give 0.
		if (v1.weight < v2.weight) {
			return 1;
		} else if (v1.weight == v2.weight) {
			return 0;
		} else { // v1.weight > v2.weight
			return -1;
		}
	}

}
