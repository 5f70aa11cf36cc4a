/*
 * Entry point with an empty body; running it does nothing.
 */
package edu.rendanor.solvenor.data.wordnet;

public class WordNet {

	public static void main(String[] args) {
	}

}
