/*
 * An organization with a name and an Address; toString joins the two as "name, address".
 */
package edu.rendanor.solvenor.entity;

import java.net.URL;

public class Organization {
	/**
	 * id, code and url are never set by either constructor.
	 */
	String id;
	String code;

	String name;
	Address address;
	URL url;

	public Organization(String name, Address address) {
		this.name = name;
		this.address = address;
	}

	public Organization(String name, String street, String city, String state,
			String country) {
		this.name = name;
		this.address = new Address(street, city, state, country);
	}

	public String toString() {
		return name + ", " + address.toString();
	}
}
