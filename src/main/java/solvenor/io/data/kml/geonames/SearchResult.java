/*
 * Mutable result of a lookup: a found flag plus a float latitude and longitude set separately.
 */
package solvenor.io.data.kml.geonames;

public class SearchResult {
	boolean found;

	float latitude;
	float longitude;

	/**
	 * Starts as not found at 0,0, so only the found flag tells an empty result from a real match
	 * at that point.
	 */
	public SearchResult() {
		found = false;
		latitude = 0;
		longitude = 0;
	}

	public boolean IsFound() {
		return found;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setFound(boolean isFound) {
		found = isFound;
	}

	public void setLatitude(float lat) {
		latitude = lat;
	}

	public void setLongitude(float lng) {
		longitude = lng;
	}
}
