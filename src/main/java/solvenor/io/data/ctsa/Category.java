/*
 * Holds three strings for one label, passed to the constructor in the order institution,
 * discipline, science and read back through getters. It implements Serializable so instances can
 * be written with Java serialization.
 */
package solvenor.io.data.ctsa;

import java.io.Serializable;

public class Category implements Serializable {

	String institution;
	String discipline;
	String science;

	public Category(String i, String d, String s) {

		institution = i;
		discipline = d;
		science = s;
	}

	public String getInstitution() {
		return institution;
	}

	/**
	 * @return the discipline
	 */
	public String getDiscipline() {
		return discipline;
	}

	/**
	 * @return the science
	 */
	public String getScience() {
		return science;
	}
}
