package edu.rendanor.solvenor.data.acmdl;

import edu.rendanor.solvenor.entity.Author;

import java.net.URL;

/**
 * This is the record for a reference of an ACM digital library 
 * article. 
 */
public class ReferenceRec {
	/**
	 * Fields are reachable only within this package, with no accessors, and default to null or
	 * zero.
	 */
	int id; 		// Reference ID
	Author author; 	// Main Author
	int year; 		// Date
	String title; 	// Title
	String source; 	// Journal
	String volume; 	// Volume 
	String beginPage; // Begin page 
	URL url; 		// URL of ACM digital library articles
}
