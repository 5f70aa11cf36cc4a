package edu.rendanor.solvenor.io;

import java.io.File;
import java.io.IOException;
import javax.swing.filechooser.FileSystemView;

/**
 * File system view for the program's file choosers that works on plain java.io.File calls
 * (roots from File.listRoots, home from user.home) instead of the platform shell folders, so the
 * chooser does not probe every drive of the machine when it opens.
 */
public class WindowsAltFileSystemView extends FileSystemView {

	public File createNewFolder(File containingDir) throws IOException {
		if (containingDir == null) {
			throw new IOException("Containing directory is null.");
		}
		File newFolder = new File(containingDir, "New Folder");
		for (int i = 2; newFolder.exists(); i++) {
			newFolder = new File(containingDir, "New Folder (" + i + ")");
		}
		if (!newFolder.mkdir()) {
			throw new IOException("Directory cannot be created: " + newFolder);
		}
		return newFolder;
	}

	public File[] getRoots() {
		return File.listRoots();
	}

	public boolean isHiddenFile(File f) {
		return f.isHidden();
	}

	public File getHomeDirectory() {
		return new File(System.getProperty("user.home"));
	}

	public File getDefaultDirectory() {
		return getHomeDirectory();
	}
}
