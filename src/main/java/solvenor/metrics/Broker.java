/*
 * Holds the metrics for one key in a given year, with the list of edge changes tied to it, and
 * turns them into a table row. getCitersSummaryColumnHeadings and getBrokerSummaryRow agree by
 * position, so a column added to one must be added to the other at the same index. The class is
 * serializable, so its fields form the stored form.
 */
package solvenor.metrics;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Broker implements Serializable{

	/**
	 * Changing this number makes Broker objects serialized under the old number unreadable.
	 */
	private static final long serialVersionUID = 20110921002L;
	String key;
	boolean visible = true;
	int freq = 0;
	float dm = 0;
	float interClusterLinkage = 0;
	
	int local_transformative_links = 0;
	int local_incremental_links = 0;
	float dc = 0;
	int year;
	ArrayList<EdgeChange> edgesChanged;
	/**
	 * edgesChanged starts empty, and the metric fields stay zero until they are set.
	 */
	public Broker(String key, boolean visible, int year)
	{
		this.key = key;
		this.visible = visible;
		this.year = year;
		this.edgesChanged = new ArrayList<EdgeChange>();
	}
    
	public float getInterClusterLinkage() {
		return this.interClusterLinkage;
	}

	public void setInterClusterLinkage(float interClusterLinkage) {
		this.interClusterLinkage = interClusterLinkage;
	}

	public static String[] getCitersSummaryColumnHeadings() {
		String[] headings = new String[]{ "Show Links",
			"Freq",
			"ΔModularity",
			"ΔC-C Linkage",
			"ΔCentrality",
			"Incremental Links",
			"Transformative Links",
			"Year",
			"Citing Articles",
		};

		return headings;

	}	
	
	public Object[] getBrokerSummaryRow() {
		// The row length comes from the headings, so it is 9, with the key at index 8 under Citing
		// Articles.
		Object[] row = new Object[getCitersSummaryColumnHeadings().length];
		// Two fixed decimals, so dm 0.1234f becomes 0.12. The link counts go through the same
		// format, so 3 links shows as 3.00, while freq and year stay plain integers.
		DecimalFormat fm = new DecimalFormat("0.00");

		// Column 0 holds a Boolean, not a String, for Show Links.
		row[0] = this.visible;
		row[1] = String.valueOf(this.freq);
		row[2] = String.valueOf(fm.format(this.dm)); 
		row[3] = String.valueOf(fm.format(this.interClusterLinkage)); 
		row[4] = String.valueOf(fm.format(this.dc)); 
		row[5] = String.valueOf(fm.format(this.local_incremental_links)); 
		row[6] = String.valueOf(fm.format(this.local_transformative_links));
		row[7] = String.valueOf(this.year);
		row[8] = key;

		return row;
	}

	public float getDc() {
		return dc;
	}
	public void setDc(float dc)
	{
	   this.dc = dc;
	}
    
	public float getDm() {
		return dm;
	}

	public void setDm(float dm) {
		this.dm = dm;
	}	

	public ArrayList<EdgeChange> getEdgesChanged() {
			return edgesChanged;
	}
	/**
	 * Stores the caller's list itself, so later changes made through either reference are shared.
	 */
	public void setEdges(ArrayList<EdgeChange> edges)
	{
	   this.edgesChanged = edges;
	}
	
	
	public int getFreq() {
		return this.freq;
	}
	public void setFreq(int freq)
	{
	   this.freq = freq;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getYear() {
		return this.year;
	}
	public void setYear(int year)
	{
	   this.year = year;
	}
	void setTransformativeLinks(int local_transformative_links){
		this.local_transformative_links = local_transformative_links;
	}
	void setIncrementalLinks(int local_incremental_links){
		this.local_incremental_links = local_incremental_links;
	}

}
