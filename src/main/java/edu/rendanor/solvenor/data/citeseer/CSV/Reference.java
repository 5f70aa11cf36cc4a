/*
 * Represents one citation from a citing ID to a cited ID, with optional authors, year and source.
 * It renders the comma-separated line that Article places in its CR block.
 */
package edu.rendanor.solvenor.data.citeseer.CSV;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Reference {

	String citingID;
	String citedID;
	/**
	 * A HashSet, so names that are identical after formatting are kept once and their output order
	 * is not fixed.
	 */
	Set<String> authorSet;
	String year;
	String source;

	public Reference(String citingID, String citedID) {
		this.citingID = citingID;
		this.citedID = citedID;
		this.authorSet = new HashSet<String>();
	}

	/**
	 * Stores each name as Surname, a space, then initials; null names are ignored.
	 */
	public void addAuthor(String a) {
		if ((a != null) && (authorSet != null)) {
			authorSet.add(Article.formatAuthorName(a, " "));
		}
	}

	public void setYear(String y) {
		year = y;
	}

	public void setSource(String s) {
		this.source = s;
	}

	public String getCitingID() {
		return this.citingID;
	}

	public String getCitedID() {
		return this.citedID;
	}

	/**
	 * Replaces whitespace inside each name with hyphens and joins the names with underscores, so
	 * Smith J and Lee K give Smith-J_Lee-K in set order. An empty set returns an empty string
	 * rather than null, so callers fall back to A plus the cited ID only when the set is null.
	 */
	public String getAuthorsString() {
		String a = "";

		if (authorSet != null) {
			Iterator<String> it = authorSet.iterator();
			int cnt = 0;
			while (it.hasNext()) {
				String a0 = it.next();
				a += a0.replaceAll("\\s+", "-");
				if (cnt < authorSet.size() - 1) {
					a += "_";
				}
				cnt++;
			}
			return a;
		}

		return null;

	}

	public String getYear() {
		return this.year;
	}

	public String getSource() {
		return this.source;
	}

	public String toFormattedString() {
		// A year of "0" makes the reference be left out.
		if ("0".equals(this.year)) {
			return null;
		}
		// Otherwise the line reads authors, year, source, cited ID and P, as in Smith-J, 2001,
		// Proc, 42, P; an unset year or source prints as null.
		String a = this.getAuthorsString();
		if (a == null) {
			a = "A" + this.getCitedID();
		}
		
		return a + ", " + this.getYear() + ", " + this.getSource() + ", " + this.getCitedID() + ", "
				+ "P";
	}

}
