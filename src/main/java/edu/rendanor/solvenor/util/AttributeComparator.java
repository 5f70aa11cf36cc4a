/*
 * Sorts cluster items by ascending cluster id, and within one cluster by descending freq, then by
 * descending centrality.
 */
package edu.rendanor.solvenor.util;

import java.io.Serializable;
import java.util.Comparator;

public class AttributeComparator implements Comparator, Serializable {

	private static final long serialVersionUID = 8000L;

	public int compare(Object n1, Object n2) {
		// Null arguments fail the instanceof test, so they also throw ClassCastException.
		if (!(n1 instanceof WekaClusterItem)) {
			throw new ClassCastException();
		}
		if (!(n2 instanceof WekaClusterItem)) {
			throw new ClassCastException();
		}

		WekaClusterItem v1 = (WekaClusterItem) n1;
		WekaClusterItem v2 = (WekaClusterItem) n2;
		// order by cluster id
		if (v1.cluster > v2.cluster) {
			return 1;
		} else if (v1.cluster == v2.cluster) {
			// Within a cluster order by descending freq, then by descending centrality.
			if (v1.freq < v2.freq) {
				return 1;
			} else if (v1.freq > v2.freq) {
				return -1;
			} else {
				if (v1.centrality < v2.centrality) {
					return 1;
				} else if (v1.centrality > v2.centrality) {
					return -1;
				}
				return 0;
			}
		}
		// Reached only when v1's cluster id is smaller, which places it first; clusters 2 and 5
		// give -1.
		return -1;
	}

}
