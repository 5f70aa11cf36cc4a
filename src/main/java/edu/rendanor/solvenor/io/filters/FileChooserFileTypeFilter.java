/*
 * Chooser filter that shows files whose names end with the given extension, plus all folders,
 * under a fixed description.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileChooserFileTypeFilter extends FileFilter {
	String extension;
	String description;
	boolean FileOnly;

	public FileChooserFileTypeFilter(String fileExtension, String description,
			boolean FileOnly) {
		extension = fileExtension;
		this.description = description;
		this.FileOnly = FileOnly;
	}

	@Override
	public boolean accept(File file) {
		// The match is case-sensitive: with ".viz", "map.viz" passes but "map.VIZ" does not.
		boolean type = file.getName().endsWith(extension);
		
		// directories stay visible so the chooser can navigate into them
		if (type || file.isDirectory())
			return true;
		else
			return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
