/*
 * Holds a conference proceeding's details in package-private fields with no methods; dates and
 * place stay strings, while publisher and editor are entity objects.
 */
package edu.rendanor.solvenor.data.acmdl;

import edu.rendanor.solvenor.entity.Author;
import edu.rendanor.solvenor.entity.Organization;

/**
 * Proceeding record.
 * @see Author
 *
 */
public class ProceedingRec
{
	int id;
	String seriesID;
	String title;
	String acronym;
	String conferenceDate;
	String city;
	String state;
	String country;
	int copyrightYear;
	String publicationDate;
	Organization publisher;
	Author editor;
}
