/*
 * Accepts only names ending in .filterlist, such as "a.filterlist"; the folder is ignored.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

public class FilterlistFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".filterlist");
	}

}
