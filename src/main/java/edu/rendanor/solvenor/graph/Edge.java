package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Edge between two nodes of a network graph.
 */
public class Edge implements Serializable, Comparable {
	private static final long serialVersionUID = 8000L;

	int from;

	int to;

	double len;

	// similarity between the two nodes
	double sim;

	ColorPair colorpair;

	int intervalID;

	public Edge() {
	}

	/**
	 * Constructor.
	 * 
	 * @param from
	 *            the starting node
	 * @param to
	 *            the ending node
	 * @param len
	 *            the length of this edge
	 * @param sim
	 *            the similarity of the two nodes
	 * @param cp
	 *            the color pair
	 */
	public Edge(int from, int to, double len, double sim, ColorPair cp) {
		this.from = from;
		this.to = to;
		this.len = len;
		this.sim = sim;
		colorpair = cp;
	}

	/**
	 * Compare two edges by similarity.
	 * 
	 * @param o
	 *            an Edge instance.
	 * @return reverse comparison, higher similarity first
	 */
	public int compareTo(Object o) {
		Edge e = (Edge) o;
		if (sim < e.sim)
			return 1;
		if (sim > e.sim)
			return -1;
		return 0;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public double getSim() {
		return sim;
	}

	public int getIntervalID() {
		return intervalID;
	}

	public ColorPair getColorPair() {
		return colorpair;
	}

	public void setColorPair(ColorPair c) {
		colorpair = c;
	}

	public int getCocitationCount(int year, ArrayList<Node> nnodes) {

		Node na = nnodes.get(from);
		Node nb = nnodes.get(to);
		Article a = na.getArticle();
		Article b = nb.getArticle();
		return a.getCocitationCount(year, b);
	}

	/**
	 * count the number of cocitations of the two nodes within the range
	 * 
	 * @param range
	 * @return
	 */
	public int getCocitationCount(Interval range, ArrayList<Node> nnodes) {
		Node na = nnodes.get(from);
		Node nb = nnodes.get(to);
		Article a = na.getArticle();
		Article b = nb.getArticle();
		return a.getCocitationCount(range, b);
	}

	/**
	 * Find an edge of given nodes, in either direction.
	 * 
	 * @param edges
	 * @param n1
	 * @param n2
	 * @return the index of the edge, or -1 if not found
	 */
	public static int findEdge(ArrayList<Edge> edges, int n1, int n2) {
		for (int i = 0; i < edges.size(); i++) {
			Edge e = edges.get(i);
			// Matches either orientation, so undirected edges are found however stored; returns
			// the first match.
			if (e.from == n1 && e.to == n2 || e.to == n1 && e.from == n2)
				return i;
		}
		return -1;
	}

	public String toString() {
		return from + "\t" + to + "\t" + sim;

	}

}
