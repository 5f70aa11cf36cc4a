/*
 * Orders Journal objects by times_citing from highest to lowest, so 5 sorts before 3; a null
 * argument compares equal and any other type throws ClassCastException.
 */
package edu.rendanor.solvenor.basemap;

import java.util.Comparator;

public class JournalComparatorCiting implements Comparator {  
	@Override
	public int compare(Object n1, Object n2) {
		if(n1==null || n2==null) return 0;
		if (!(n1 instanceof Journal)) throw new ClassCastException();
		if (!(n2 instanceof Journal)) throw new ClassCastException();

		Journal a1 = (Journal) n1;
		Journal a2 = (Journal) n2;
		int j1 = a1.getTimes_citing();
		int j2 = a2.getTimes_citing();
		
		if (j1 < j2) return 1;
		else if (j1 == j2) return 0;
		else
			return -1;
	}
}
