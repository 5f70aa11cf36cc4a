package edu.rendanor.solvenor.entity;

/**
 * A postal address.
 */
public class Address {
	String street;
	String city;
	String state;
	String country;

	public Address(String street, String city, String state, String country) {
		this.street = street;
		this.city = city;
		this.state = state;
		this.country = country;
	}

	public String toString() {
		return street + ", " + city + ", " + state + ", " + country;
	}
}
