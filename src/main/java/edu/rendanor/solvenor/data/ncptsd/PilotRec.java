package edu.rendanor.solvenor.data.ncptsd;

import edu.rendanor.solvenor.data.DefaultRec;

/**
 * PilotRec holds a record of the NCPTSD corpus together with its thesaurus terms.
 * 
 *
 */
public class PilotRec extends DefaultRec {
	/**
	 * Set only through setThesaurus; it stays null until then.
	 */
	protected String[] thesaurus;
	/**
	 * 
	 * @param id String item ID
	 */
	public PilotRec(String id) {
		super(id);
	}
	
	/**
	 * Stores the given array itself, so later changes the caller makes to it show through
	 * getThesaurus.
	 */
	public void setThesaurus(String[] terms) {
		thesaurus=terms;
	}
	
	public String[] getThesaurus() {
		return thesaurus;
	}
}
