package edu.rendanor.solvenor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive (the map maker turns its KML file into a KMZ with it).
 */
public class ZipHandler {

	public ZipHandler() {
	}

	/**
	 * Writes the given files, each under its own name, into the archive zipPath.
	 */
	public static void zip(String[] files, String zipPath) throws IOException {
		byte[] buf = new byte[8192];
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
			for (String name : files) {
				File f = new File(name);
				out.putNextEntry(new ZipEntry(f.getName()));
				try (InputStream in = new FileInputStream(f)) {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				}
				out.closeEntry();
			}
		}
	}
}
