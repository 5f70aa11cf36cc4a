package edu.rendanor.solvenor.graph;

/**
 * A weighted link between two nodes named by their keys.
 */
public class Link {
	String node1;
	String node2;
	float weight;

	public Link(String node1, String node2, float weight) {
		this.node1 = node1;
		this.node2 = node2;
		this.weight = weight;
	}

	public String getNode1() {
		return node1;
	}

	public String getNode2() {
		return node2;
	}

	public float getWeight() {
		return weight;
	}
}
