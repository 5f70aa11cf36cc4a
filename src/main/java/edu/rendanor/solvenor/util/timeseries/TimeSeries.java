package edu.rendanor.solvenor.util.timeseries;

import java.util.HashSet;
import java.util.Set;

/**
 * An object for a time series.
 */
public class TimeSeries {

	/**
	 * Starts as an empty, unordered set.
	 */
	Set series;

	public TimeSeries() {
		series = new HashSet();
	}

}
