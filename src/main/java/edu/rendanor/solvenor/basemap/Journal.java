package edu.rendanor.solvenor.basemap;

public class Journal {
	String id;
	String title_J9;
	String title_SO; // JCR Source Journal
	String cluster_vos;
	String cluster_blondel;
	float x;
	float y;
	float weight;

	// count the number of articles cited the journal in a given overlay
	int times_cited = 0;
	// count the number of digital objects in the overlay.
	int times_citing = 0;

	/*
	 * return J9 title 
	 */
	public String getTitle_J9() {
		return title_J9;
	}
	
	/**
	 * @return the journal title as listed in Journal Citation Reports
	 */
	public String getTitle_SO() {
		return title_SO;
	}

	public void setTitle_SO(String title_SO) {
		this.title_SO = title_SO;
	}

	public void setCluster_vos(String cluster_vos) {
		this.cluster_vos = cluster_vos;
	}

	/**
	 * 
	 * @return the id of the community the journal belongs to
	 */
	public String getCluster_Blondel() {
		return cluster_blondel;
	}

	/**
	 * @param cluster_blondel
	 *            the id of community
	 */
	public void setCluster_Blondel(String cluster_blondel) {
		this.cluster_blondel = cluster_blondel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle_J9(String label) {
		this.title_J9 = label;
	}

	public String getCluster_VOS() {
		return cluster_vos;
	}

	public void setCluster_VOS(String cluster) {
		this.cluster_vos = cluster;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		// The output is comma-joined with no quoting, so a title that contains a comma shifts
		// every column after it. Null fields print as "null".
		return id + "," + title_J9 + "," + x + "," + y + "," + weight + ','
				+ cluster_vos + "," + cluster_blondel;
	}

	public int getTimes_cited() {
		return times_cited;
	}

	public void setTimes_cited(int times_cited) {
		this.times_cited = times_cited;
	}

	/**
	 * This adds to the running count instead of replacing it. Callers that reuse a Journal across
	 * overlays must reset it with setTimes_cited first.
	 */
	public void addTimes_cited(int times_cited) {
		this.times_cited += times_cited;
	}

	public int getTimes_citing() {
		return times_citing;
	}

	public void setTimes_citing(int times_citing) {
		this.times_citing = times_citing;
	}

	/**
	 * This accumulates the same way addTimes_cited does; use setTimes_citing to reset the count.
	 */
	public void addTimes_citing(int times_citing) {
		this.times_citing += times_citing;
	}
}
