/*
 * Holds an author's first name, last name and initials, filled by one of three constructors, and
 * formats them in two ways. Citing format prints "Last, First" or "Last, Initials", and the list
 * version puts one author per line. Cited format prints "Last Initials".
 */
package edu.rendanor.solvenor.data;

import java.util.ArrayList;

public class Author {
	String id;
	String firstname;
	String lastname;
	String initials;

	public Author(String first, String last) {
		firstname = first;
		lastname = last;
		// first must be non-empty; unlike the parsing constructor, this one does not uppercase the
		// initial.
		initials = first.substring(0, 1);

	}

	public void setInitials(String i) {
		this.initials = i;
	}

	/**
	 * "Smith, John Albert" gives last "Smith", first "John", initials "JA"; "John Albert Smith"
	 * gives the same. A single word leaves every field null, so toStringCitingFormat returns null.
	 */
	public Author(String line) {
		int comma = line.indexOf(",");
		// A comma at index 0 is not treated as a separator; that line falls through to the
		// whitespace branch.
		if (comma > 0) {
			String[] ns = line.split(",");

			if (ns.length >= 2) {
				this.lastname = ns[0].trim();

				// Only the text between the first and second comma supplies the first name and
				// initials.
				String[] init = ns[1].trim().split("\\s+");
				this.firstname = init[0];

				this.initials = getInitials(init, init.length);
			}
		} else {
			String[] ns = line.split("\\s+");

			if (ns.length >= 2) {
				this.firstname = ns[0];
				this.lastname = ns[ns.length - 1];
				this.initials = getInitials(ns, ns.length - 1); // the last word is the last name
			}
		}
	}

	/**
	 * Constructor for Author with firstname, lastname, initials
	 * @param _firstname firstname
	 * @param _lastname lastname
	 * @param _initials initials
	 */
	public Author(String _firstname, String _lastname, String _initials) {
		firstname = _firstname;
		lastname = _lastname;

		this.initials = _initials;
	}

	public String getLastname() {
		return lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	private String getInitial(String s) {
		return s.substring(0, 1).toUpperCase();
	}

	private String getInitials(String[] ss, int endindex) {
		StringBuilder buf = new StringBuilder();
		// endindex is clamped so that a count larger than the array is safe.
		if (endindex > ss.length)
			endindex = ss.length;
		for (int i = 0; i < endindex; i++) {
			buf.append(getInitial(ss[i]));
		}
		return buf.toString();
	}

	public String toStringCitingFormat(boolean FullName) {
		if (firstname == null)
			return null;

		StringBuilder author = new StringBuilder();

		// The full first name is used only when requested and longer than one character; a bare
		// initial such as "J" falls back to initials.
		if (FullName && firstname.length() > 1)
			author.append(lastname + ", " + firstname);
		else
			author.append(lastname + ", " + initials);

		return author.toString();
	}

	/**
	 * Formats the authors one per line, indenting every line after the first.
	 * @param authors
	 * @return
	 */

	public static String toStringCitingFormat(ArrayList<Author> authors, boolean Fullname) {
		// Null entries are skipped, but the indent depends on the index, so if the first entry is
		// null the next line is still indented. Two authors give "Smith, J\n   Doe, A\n".
		StringBuilder buf = new StringBuilder();
		int size = authors.size();
		Author a = null;
		for (int i = 0; i < size; i++) {
			a = authors.get(i);

			if (a != null) {
				if (i > 0)
					buf.append("   ");
				buf.append(a.toStringCitingFormat(Fullname) + "\n");
			}
		}
		return buf.toString();
	}

	public String toStringCitedFormat() {
		// For last "Smith" and initials "JA", this gives "Smith JA".
		return this.lastname + " " + this.initials;
	}
}
