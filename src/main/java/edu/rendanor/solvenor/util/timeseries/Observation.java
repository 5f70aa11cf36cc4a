/*
 * Pairs a time Interval with an integer count; the single-year constructor builds a one-year
 * interval, so Observation(1995, 3) covers 1995 to 1995 with count 3.
 */
package edu.rendanor.solvenor.util.timeseries;

import edu.rendanor.solvenor.time.Interval;

public class Observation {

	private Interval interval;

	private int frequency;

	public Observation(int year, int freq) {
		interval = new Interval(year, year);
		frequency = freq;
	}

	public Observation(int begin, int end, int freq) {
		interval = new Interval(begin, end);
		frequency = freq;
	}

	public Observation(Interval i, int freq) {
		interval = i;
		frequency = freq;
	}

	public Interval getInterval() {
		return interval;
	}

	public int getCount() {
		return frequency;
	}

}
