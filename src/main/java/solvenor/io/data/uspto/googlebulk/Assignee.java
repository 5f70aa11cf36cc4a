package solvenor.io.data.uspto.googlebulk;

/**
 * An assignee of a patent grant: the organization name and its address.
 */
public class Assignee {
	String orgname, city, state, country;

	public Assignee(){
		
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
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
