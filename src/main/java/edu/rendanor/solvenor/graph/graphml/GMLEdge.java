package edu.rendanor.solvenor.graph.graphml;

/**
 * An edge read from a GraphML file by GraphMLView: the ids of its source and target nodes, its
 * weight and year.
 */
public class GMLEdge {

	private String source;
	private String target;
	private float weight;
	private int year;

	public GMLEdge() {
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
