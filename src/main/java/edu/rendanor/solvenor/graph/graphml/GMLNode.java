package edu.rendanor.solvenor.graph.graphml;

/**
 * A node read from a GraphML file by GraphMLView: its id, position, frequency, centrality,
 * label, author and year.
 */
public class GMLNode {

	private String id;
	private float x;
	private float y;
	private float freq;
	private double centrality;
	private String label;
	private String author;
	private int year;

	public GMLNode(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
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

	public float getFreq() {
		return freq;
	}

	public void setFreq(float freq) {
		this.freq = freq;
	}

	public double getCentrality() {
		return centrality;
	}

	public void setCentrality(double centrality) {
		this.centrality = centrality;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
