package edu.rendanor.solvenor.util.timeseries;

/**
 * A object representation of the frequency of a co-citation pair at different
 * times.
 * 
 * TODO: not yet functional!
 */
public class CocitationSeries extends TimeSeries {

	/**
	 * Only the array length is read, so articles must be non-null.
	 */
	public CocitationSeries(Object[] articles) {
		int size = articles.length;

	}
}
