/*
 * A serializable tally of how often one word occurs, broken down by slice key, with a running
 * total kept alongside the per-slice counts.
 */
package edu.rendanor.solvenor.terms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WordCount implements Serializable{

	private static final long serialVersionUID = 1781820815800442236L;

	String word;
	/**
	 * Counts are stored as decimal strings and parsed back on each add.
	 */
	Map<String,String> yearCntMap;
	int ct; // sum

	public WordCount(String word){
		this.word = word;
		yearCntMap = new HashMap<String,String>();
		ct = 0;
	}

	public void add(String py, int k){
		int cnt = 0;
		if(yearCntMap.containsKey(py))
			cnt = Integer.parseInt(yearCntMap.get(py));

		yearCntMap.put(py,String.valueOf(cnt+k));
		ct += k;
	}

	/**
	 * Rebuilds ct from the stored counts, for example slices holding 2 and 3 give 5.
	 */
	public void update(){
		int sum = 0;
		Iterator it = yearCntMap.keySet().iterator();
		while(it.hasNext()){
			String py = (String)it.next();
			sum += Integer.parseInt(yearCntMap.get(py));
		}
		ct = sum;
	}

	public String getWord(){ return word; }

	public int getCount(){ return ct; }

	public int getSlices(){ return yearCntMap.size(); }

	public Map getYearCntMap(){
		return yearCntMap;
	}
}
