/*
 * Orders EntityCount objects by getMetrics, highest first.
 */
package edu.rendanor.solvenor.util;

import solvenor.text.EntityCount;

import java.io.Serializable;
import java.util.Comparator;

public class EntityCountComparator implements Comparator, Serializable{

	private static final long serialVersionUID = 8000L;

	public int compare(Object n1, Object n2){
	
		// Any other argument type is rejected with ClassCastException.
		if(!(n1 instanceof EntityCount))
			throw new ClassCastException();
		if(!(n2 instanceof EntityCount))
			throw new ClassCastException();
		EntityCount v1 = (EntityCount)n1;
		EntityCount v2 = (EntityCount)n2;

		// Larger metrics sort first: metrics 5 against 3 returns -1.
		if(v1.getMetrics() < v2.getMetrics())
			return 1;
		else if(v1.getMetrics() == v2.getMetrics())
			return 0;
		else // v1.getMetrics() > v2.getMetrics()
			return -1;
	}
}
