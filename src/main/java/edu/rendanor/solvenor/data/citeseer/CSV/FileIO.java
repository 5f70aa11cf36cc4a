/*
 * Reads a text file line by line; the constructor opens it and sets a ready flag, and readLine
 * returns lines until end of file, then closes the reader.
 */
package edu.rendanor.solvenor.data.citeseer.CSV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileIO {
	
	File f;
	FileReader fr;
	BufferedReader br; 
	/**
	 * Stays false if opening failed, so readLine returns null and never uses the null reader.
	 */
	boolean IsReadyRead;
	
	public FileIO(File f)
	{
		this.f = f;
		IsReadyRead = false;
		try
		{
			fr = new FileReader(f);
			br = new BufferedReader(fr);
			IsReadyRead = true;
		}
		catch(FileNotFoundException fnf) 
		{
			fnf.printStackTrace();
		}
	}

	public String readLine() 
	{
		if( IsReadyRead )
		{
			try 
			{
				String line = br.readLine(); 
				if ( line==null )
				{
					// Cleared before closing, so every later call returns null without reading.
					IsReadyRead = false;
					this.close();
					return null;
				}
				return line;
			}
			catch(IOException ioe) 
			{
				// A read error also returns null, but the flag stays set.
				ioe.printStackTrace();
			}
		}
		return null;
	}
	
	private void close() throws IOException{ br.close(); };
}
