package solvenor.io.data.uspto.googlebulk;

/**
 * An inventor of a patent grant: the name and role of a Person with the address
 * (city, state, country) of its applicant element.
 */
public class Inventor extends Person {
	String city, state, country;

	public Inventor(){
		
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
