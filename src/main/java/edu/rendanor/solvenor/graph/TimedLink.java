/*
 * Holds one weighted link between two keys within a time slice identified by periodID. The
 * constructor sets the slice, keys and weight. fromID and toID stay 0 until their setters are
 * called. TimedLinkComparator sorts these links by w.
 */
package edu.rendanor.solvenor.graph;

public class TimedLink {
	
	int periodID;
	String k1; //key of the first word
	String k2; //key of the second word
	int fromID;
	int toID;
	float w;
	
	public int getFromID() {
		return fromID;
	}


	public void setFromID(int fromID) {
		this.fromID = fromID;
	}


	public int getToID() {
		return toID;
	}


	public void setToID(int toID) {
		this.toID = toID;
	}


	public TimedLink(int sliceID, String key1, String key2, float weight){
		periodID = sliceID;
		k1 = key1;
		k2 = key2;
		w = weight;
		
	}
	
	public String getK1() {
		return k1;
	}
	public String getK2() {
		return k2;
	}
	public void setK1(String k1) {
		this.k1 = k1;
	}
	public void setK2(String k2) {
		this.k2 = k2;
	}
	public float getW() {
		return w;
	}
	public void setW(float w) {
		this.w = w;
	}


	public int getPeriodID() {
		return periodID;
	}


	public void setPeriodID(int periodID) {
		this.periodID = periodID;
	}

}
