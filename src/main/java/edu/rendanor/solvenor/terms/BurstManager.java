/*
 * Keeps burst results for each term, keyed by term text, plus an adjustable weight and year
 * bounds, and turns a burst term into a formatted record line when its start falls within a given
 * interval.
 */
package edu.rendanor.solvenor.terms;

import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class BurstManager {

	double burstWeight = 0.001;
	int burstMin = 2010;
	int burstMax = 1900;
	/**
	 * TreeMap keeps the terms in natural string order.
	 */
	public Map<String,BurstWord> burstWords= new TreeMap<String,BurstWord>();
	public boolean SingleWordDetection = false; 
	/**
	 * Appends to crs and returns that same list. term must be a key of burstWords, or b is null
	 * and reading b.begin throws. The check includes both ends: for an interval 2000 to 2005, a
	 * begin of 2005 is added and 2006 is not.
	 */
	public ArrayList<String> addBurstTerm(ArrayList<String> crs, String term, Interval p) {

		BurstWord b = burstWords.get(term);
		if (p.getBegin() <= b.begin && b.begin <= p.getEnd()) {
			crs.add("@PHRASE" + term + ", " + b.begin + ", CW, VL, PG");
		}
		return crs;
	}
	
	public double getBurstWeight() {
		return this.burstWeight;
	}
	
	public void setBurstWeight(double w) {
		this.burstWeight = w; 
	}
	
	public int getBurstMin() {
		return this.burstMin; 
	}
	
	public void setBurstMin(int min) {
		this.burstMin = min; 
	}
	
	public int getBurstMax() {
		return this.burstMax; 
	}
	
	public void setBurstMax(int max) {
		this.burstMax = max; 
	}
}
