/*
 * Holds an author's first and last name, middle initial and an optional affiliation; getAU formats
 * them as "last, initial".
 */
package edu.rendanor.solvenor.entity;

public class Author {

	private String lastname;
	private String firstname;
	private String initial;
	private Organization affiliation;

	// use initial as the accronym of the middlename
	public Author(String firstname, String lastname, String initial) {
		this.firstname = firstname;
		this.lastname = lastname;
		this.initial = initial;
	}

	/**
	 * Fills the name fields by parsing a comma-separated name through parseComma.
	 */
	public Author(String line) {
		parseComma(line);
	}

	public String getAU() {
		return lastname + ", " + initial;
	}

	private void parseComma(String line) {
		String[] items = line.split(",");
		// For "Doe, Ann-Marie" the initial is "A" plus the letter after the hyphen, giving "AM"
		// and getAU "Doe, AM"; an empty first name makes charAt throw.
		if (items.length == 2) {
			lastname = items[0];
			firstname = items[1].trim();
			initial = String.valueOf(firstname.charAt(0));
			int i = firstname.indexOf('-');
			if (i >= 0 && i + 1 < firstname.length())
				initial += String.valueOf(firstname.charAt(i + 1));
		} else if (items.length == 3) {
			lastname = items[0];
			String[] items2 = line.split(",.");
			firstname = items2[items2.length - 1];
			initial = String.valueOf(firstname.charAt(0));
		} else {
			// Any count other than two or three fields leaves every name field null.
			System.err.println("Error in parseComma: " + line);
		}
	}

	public void setAffiliation(Organization o) {
		this.affiliation = o;
	}
}
