/*
 * Sorts TimedLink objects by weight w, largest first. A null argument compares as equal to
 * anything, and any other non-TimedLink raises ClassCastException.
 */
package edu.rendanor.solvenor.graph;

import java.io.Serializable;
import java.util.Comparator;

public class TimedLinkComparator implements
		java.util.Comparator,Serializable {

	public int compare(Object n1, Object n2) {
		
		if (n1 == null || n2 == null)
			return 0;
		
		if (!(n1 instanceof TimedLink) )
			throw (new ClassCastException());
		if (!(n2 instanceof TimedLink))
			throw (new ClassCastException());
		
		TimedLink a1 = (TimedLink) n1;
		TimedLink a2 = (TimedLink) n2;
		
		if (a1.getW() < a2.getW())
			return 1;
		else if (a1.getW() == a2.getW())
			return 0;
		else return -1;
	}

}
