/*
 * Holds one compound: its id, a date string, an integer closest value, the ids of linked nodes and
 * an optional fragment array. Reader uses the three-argument constructor, which leaves fragments
 * null, and fills nodes; LoadFragments uses the four-argument constructor and reads fragments.
 */
package solvenor.io.data.pfizer;

import java.util.Vector;

public class cNode {
	String id;
	String date;
	int closest;
	Vector<String> nodes;
	String[] fragments;
	
	public cNode(String id, String date, int closest){
		this.id = id;
		this.date = date;
		this.closest = closest;
		nodes = new Vector<String>();
		this.fragments = null;
	}
	
	public cNode(String id, String date, int closest, String[] frags){
		this.id = id;
		this.date = date;
		this.closest = closest;
		nodes = new Vector<String>();
		this.fragments = frags;
	}
	
	@Override
	public String toString(){
		return id + ", " + date + ", " + closest;
	}

	public int getClosest() {
		return closest;
	}

	public void setClosest(int closest) {
		this.closest = closest;
	}

	public String[] getFragments() {
		return fragments;
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the field itself, so callers that add to it change this node.
	 */
	public Vector<String> getNodes() {
		return nodes;
	}

	public void setNodes(Vector<String> nodes) {
		this.nodes = nodes;
	}

}
