/*
 * Pairs a word with a count that addCount increases; toString prints the count first, as '(3)
 * cat'.
 */
package edu.rendanor.solvenor.util;

import java.io.Serializable;

public class WordCount implements Serializable{
	String w;
	Integer i;

	public WordCount(String w, int i) {
		this.w = w;
		this.i = new Integer(i);
	}

	public String getWord() {
		return w;
	}

	public int getCount() {
		return i;
	}

	public void addCount(int i) {
		int j = this.i.intValue();
		j += i;
		this.i = new Integer(j);
	}
	public String toString() {
		return "(" + getCount() + ") " + getWord();
	}
}
