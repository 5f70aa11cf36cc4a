/*
 * Holds one place as text parts (city, state, country, zip), float coordinates, an occurrence
 * count and a string of HTML list items holding references, and prints it as comma-separated,
 * tab-separated or labeled text. A place is built either from one "city,country" name, which is
 * split on its comma, or from four separate parts. Both constructors set the count to one and
 * leave the coordinates at their default 0. Callers match places by the stored name through
 * IsSame, raise the count with addFreq, and fill coordinates and parts through the setters.
 */
package solvenor.io.data.kml;

public class Location { // Location class stores location of reference

	String name;
	String city;
	String state;
	String country;
	String zip;
	float longitude;
	float latitude;
	int freq;
	String references;
	public boolean resolved;
	public Location(String name) {
		this.city = "unknown";
		this.state = "unkown";
		this.country = "unknown";
		this.zip = "unknown";
	
		this.name = name;
		// Only a name that splits into exactly two parts fills city and country. For example,
		// "Paris, France" gives "Paris" and "France". Any other shape keeps the defaults, while
		// name still holds the whole string.
		String[] items = name.split(",");
		if (items.length == 2) {
		    this.city = items[0].trim();
		    this.country = items[1].trim();
		}
		this.freq = 1;
		references = new String();
	}
	public Location(String city, String state, String country, String zip) {
		this.city = city;
		this.state = state;
		this.country = country;
		this.zip = zip;
	
			this.freq = 1;
			resolved = false;
			// The name is joined with no space, so IsSame matches only "city,country" written
			// without a space after the comma.
			name = city + "," + country;
			references = new String();
		}
	/**
	 * The result is rebuilt from the current city and country, so after setCity or setCountry it
	 * can differ from the name field that IsSame compares.
	 */
	public String getName() {return (city + "," + country);}
		public String toStringCSV() {
			// Parts are joined unquoted, so a comma inside any part or inside the references
			// string adds columns.
			return city + "," + state + "," + country + "," + zip + "," + latitude + "," + longitude + "," + freq + "," + references;
		}
		public boolean IsResolved() {
			return resolved;
		}
		@Override
		public String toString() {
			return "city: " + city + "\t" +
				"state: " + state + "\t" +
				"country: " + country + "\t" +
				"zip: " + zip + "\t" +
				"latitude: " + latitude + "\t" +
				"longitude: " + longitude + "\t" +
				"freq: " +  freq;
		}
		public void setCity(String c) {city = c;}
			public void setState(String s) {state = s;}
				public void setCountry(String c) {country = c;}
					public void setZip(String zip) {this.zip = zip;}
						public void setLongitude(float lon) {longitude = lon;}
							public void setLatitude(float lat) {latitude = lat;}
								public void setFreq(int f) {freq = f;}
									public String getCity() {return city;}
										public String getState() {return state;}
											public String getCountry() {return country;}
												public String getZip() {return zip;}
													public float getLongitude() {return longitude;}
														public float getLatitude() {return latitude;}
															public int getFreq() {return freq;}
																public void addFreq(int i) {freq += i;}
																	public boolean IsSame(String location) {
																		if (name.equals(location))
																			return true;
																		return false;
																	}
																	public boolean IsZipValid() {
																		// Only the literal "unknown" counts as invalid; the
																		// four-part constructor stores whatever zip it is
																		// given.
																		if (zip.equals("unknown"))
																			return false;
																		return true;
																	}
																	public boolean LocationNotFound() {
																		// Both coordinates being exactly zero is read as
																		// unset, since neither constructor assigns them.
																		if ((latitude == 0.0) && (longitude == 0.0))
																			return true;
																		return false;
																	}
																	String toStringTab() {
																		return city + "\t" + state + "\t" + country + "\t" + zip + "\t" + latitude + "\t" + longitude + "\t" + freq;
																	}
																	/**
																	 * Each call wraps the reference in an HTML list item
																	 * and appends it; duplicates are kept.
																	 */
																	void appendRef(String ref) {references += "<li>" + ref + "</li>";}
																		public String getReferences() {return references;}
																			void setReferences(String refs) {references = refs;}
}
