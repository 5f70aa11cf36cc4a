/*
 * Orders Integer objects by descending value, so larger numbers sort first; a null on either side
 * compares as equal, and any other type throws ClassCastException.
 */
package edu.rendanor.solvenor.util;

import java.io.Serializable;
import java.util.Comparator;

public class IntegerComparator implements Comparator,Serializable{
	   
	   public int compare(Object n1, Object n2) {
	      if (n1 == null || n2 == null) return 0;
	      if(!(n1 instanceof Integer))
	         throw new ClassCastException();
	      if(!(n2 instanceof Integer))
	         throw new ClassCastException();
	    	  Integer a1=(Integer)n1;
	    	  Integer a2=(Integer)n2;
	    	  // Returning 1 when the first value is smaller puts 3 after 7.
	    	  if (a1.intValue() < a2.intValue()) return 1;
	    	  else if (a1.intValue() == a2.intValue()) return 0;
	    	  else return -1;
	   }     
}
