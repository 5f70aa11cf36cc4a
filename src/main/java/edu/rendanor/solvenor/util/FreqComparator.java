package edu.rendanor.solvenor.util;

import solvenor.text.EntityCount;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator class for sorting EntityCount in a descending order 
 * based on the frequency of an entity. 
 *   
 */
public class FreqComparator implements Comparator,Serializable{
	private static final long serialVersionUID = 8000L;

	   /* Orders entities by descending frequency: a higher frequency comes first.
	    */
	   public int compare(Object n1, Object n2) { 
	      if(!(n1 instanceof EntityCount))
	         throw new ClassCastException();
	      if(!(n2 instanceof EntityCount))
	         throw new ClassCastException();
	      EntityCount v1=(EntityCount)n1;
	      EntityCount v2=(EntityCount)n2;
	      
	      if(v1.getTF()<v2.getTF()) return 1;
	      else if(v1.getTF()==v2.getTF()) return 0;
	      else return -1; 	   
	   }     
}
