package edu.rendanor.solvenor.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Brings a zipped saved visualization from a URL to a local file: the first file in the archive
 * is unpacked into a temporary folder. getFile() gives that file, or null when the URL cannot be
 * read or holds no file.
 */
public class ZipFileHandler {
	File file = null;

	public ZipFileHandler(URL url) {
		try (ZipInputStream zin = new ZipInputStream(url.openStream())) {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				File dir = Files.createTempDirectory("solvenor").toFile();
				File out = new File(dir, new File(entry.getName()).getName());
				copy(zin, out);
				file = out;
				break;
			}
			if (file == null) {
				System.err.println("ZipFileHandler: no file in " + url);
			}
		} catch (IOException e) {
			System.err.println("ZipFileHandler: " + url + ": " + e.getMessage());
			file = null;
		}
	}

	private static void copy(InputStream in, File out) throws IOException {
		byte[] buf = new byte[8192];
		try (OutputStream os = new FileOutputStream(out)) {
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
		}
	}

	public File getFile() {
		return file;
	}
}
