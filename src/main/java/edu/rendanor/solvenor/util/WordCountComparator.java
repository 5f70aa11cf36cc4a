/*
 * Orders WordCount objects by descending count so the most frequent word comes first; equal counts
 * or any null compare as 0, and other types throw ClassCastException.
 */
package edu.rendanor.solvenor.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compare the frequency of a word in a descending order
 *
 */
public class WordCountComparator implements Comparator,Serializable{

	public int compare(Object n1, Object n2) { 
		if (n1 == null || n2 == null) return 0;
		if(!(n1 instanceof WordCount))
			throw new ClassCastException();
		if(!(n2 instanceof WordCount))
			throw new ClassCastException();
		WordCount w1=(WordCount)n1;
		WordCount w2=(WordCount)n2;
		if(w1.getCount()<w2.getCount()) return 1;
		else if(w1.getCount()==w2.getCount()) return 0;
		else return -1; 	   
	}     
}
