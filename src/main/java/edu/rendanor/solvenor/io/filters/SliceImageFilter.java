/*
 * Swing file-chooser filter that lists directories and files whose names end in ".slice".
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SliceImageFilter extends FileFilter 
{
			
	public boolean accept(File f) 
	{	
		// Directories pass so the user can still navigate through them in the chooser.
		return f.isDirectory() || f.getName().endsWith(".slice");
	}

	public String getDescription() 
	{		
		return "SolveNor SliceIamge";
	}			
}
