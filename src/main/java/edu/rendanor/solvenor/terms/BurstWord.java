/*
 * Holds a term with span, begin, end and weight values, and tests whether a given year lies within
 * its begin-to-end range.
 */
package edu.rendanor.solvenor.terms;

import java.io.Serializable;

public class BurstWord implements Serializable {

	private static final long serialVersionUID = 8000L;
	public String word;
	public int span;
	public int begin;
	public int end;
	public float weight;
	
	public BurstWord(String word, int span, int begin, int end, float weight){
		
		this.word = word;
		this.span=span;
		this.begin = begin;
		this.end = end;
		this.weight = weight;
	}
	
	
	/**
	 * Both bounds are inclusive, so with begin 2001 and end 2003, year 2003 returns true.
	 */
	public boolean IsActive(int year)
	{
		if(begin<=year && end>=year)
			return true;
		else
			return false;
	}
}
