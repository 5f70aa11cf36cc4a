/*
 * Plain holder of a person's name parts, affiliation and bio, with no methods.
 */
package edu.rendanor.solvenor.entity;

public class Person {
	String id;
	String firstName;
	String middleName;
	String lastName;
	String suffix;
	Organization affiliation;
	String bio;
}
