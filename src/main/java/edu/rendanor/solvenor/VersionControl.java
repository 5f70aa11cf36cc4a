package edu.rendanor.solvenor;

/**
 * Build flag read across the program. This build is a public release: main enforces its expiry
 * date, About shows it, and the internal parts (CiteSeer tab, internal change log, debug prints)
 * stay hidden.
 */
public class VersionControl {
	public static boolean PublicRelease = true;
}
