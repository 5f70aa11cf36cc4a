package edu.rendanor.solvenor.util;

import java.io.Serializable;
import java.util.Comparator;

public class IntAsStringComparator implements Comparator,Serializable{
	   
	   /**
	    * Orders numeric strings by value in ascending order, so "9" precedes "10"; a null gives 0,
	    * unparsable strings precede numeric ones and are ordered among themselves as text.
	    */
	   public int compare(Object n1, Object n2) {
	      if (n1 == null || n2 == null) return 0;
	      if(!(n1 instanceof String))
	         throw new ClassCastException();
	      if(!(n2 instanceof String))
	         throw new ClassCastException();
	      
	      try {
	    	  int a1=Integer.parseInt((String)n1);
	    	  int a2=Integer.parseInt((String)n2);
	    	  if (a1 > a2) return 1;
	    	  else if (a1 == a2) return 0;
	    	  else return -1;
	      }
	      catch(Exception e) {
	    	  boolean ok1 = parses((String)n1), ok2 = parses((String)n2);
	    	  if (ok1 == ok2) return ((String)n1).compareTo((String)n2);
	    	  return ok1 ? 1 : -1;
	      }	     
	   }     

	   private static boolean parses(String s) {
	      try {
	    	  Integer.parseInt(s);
	    	  return true;
	      }
	      catch(NumberFormatException e) {
	    	  return false;
	      }
	   }
}
