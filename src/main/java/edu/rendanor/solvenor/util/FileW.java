/*
 * Opens the given file for writing as soon as it is built, wrapping the file writer in a buffer;
 * close releases both.
 */
package edu.rendanor.solvenor.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

//helper class
class FileW {
	File f;
	FileWriter fw;
	BufferedWriter bw;

	public FileW(File f) throws IOException {
		this.f=f;
		fw = new FileWriter(f);
		bw = new BufferedWriter(fw);
	}

	public void close() throws IOException {
		// The buffer closes first so any pending text is flushed.
		bw.close();
		fw.close();
	}
}
