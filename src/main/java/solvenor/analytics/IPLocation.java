package solvenor.analytics;

/**
 * Where an IP address of the usage log is located, and how many events came from it
 * (LogAnalyzer).
 */
public class IPLocation {
	String ip;
	String country;
	String region;
	String city;
	float latitude;
	float longitude;
	int freq;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	/**
	 * One line per address: events, address, place and coordinates, tab-separated.
	 */
	public void brief_print() {
		System.err.println(freq + "\t" + ip + "\t" + city + ", " + region + ", " + country + "\t" + latitude + "\t" + longitude);
	}
}
