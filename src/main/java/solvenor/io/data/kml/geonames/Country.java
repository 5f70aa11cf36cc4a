/*
 * Mutable holder for one country's code, name and postal flag, filled through setters and written
 * out as a single comma-separated line.
 */
package solvenor.io.data.kml.geonames;

public class Country {

	String countryCode;
	String countryName;
	boolean postalStatus;

	public Country() {
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public boolean PostalEnabled() {
		return postalStatus;
	}

	public void setCountryCode(String code) {
		this.countryCode = code;
	}

	public void setCountryName(String name) {
		this.countryName = name;
	}

	public void setPostalEnabled(boolean enabled) {
		this.postalStatus = enabled;
	}

	/**
	 * Joins code, name and postal flag with commas in that order; the flag prints as true or
	 * false, and an unset string field prints as null.
	 */
	public String toStringCSV() {
		return countryCode + "," + countryName + "," + postalStatus;
	}
}
