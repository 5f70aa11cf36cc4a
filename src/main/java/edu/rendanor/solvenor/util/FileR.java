/*
 * Opens a file for buffered text reading when constructed; close releases it.
 */
package edu.rendanor.solvenor.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class FileR{
	File f;
	FileReader fr;
	BufferedReader br;
	public FileR(File f)throws IOException{
		this.f = f;
		// Fails here with FileNotFoundException if the file cannot be opened.
		fr = new FileReader(f);
		br = new BufferedReader(fr);
	}
	
	public void close()throws IOException{
		fr.close();
		br.close();
	}
}
