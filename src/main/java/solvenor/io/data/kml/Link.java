/*
 * Holds an unordered pair of string endpoints plus a count that starts at one.
 */
package solvenor.io.data.kml;

public class Link {
	String a;
	String b;
	int freq;

	public Link(String a, String b) {
		this.a = a;
		this.b = b;
		this.freq = 1;
	}

	public String toString() {
		return this.a + "---" + this.b;
	}

	/**
	 * Order is ignored, so A---B matches B---A.
	 */
	public boolean Equal(Link e) {
		if (this.a.equals(e.a) && this.b.equals(e.b))
			return true;
		else if (this.a.equals(e.b) && this.b.equals(e.a))
			return true;
		return false;
	}
}
