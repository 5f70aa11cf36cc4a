/*
 * Swing file-chooser filter that shows only files whose names end in the case-sensitive suffix
 * ".net".
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class NetworkFileFilter extends FileFilter
{
	@Override
	public boolean accept(File f)
	{
		return f.getName().endsWith(".net");
	}
	
	@Override
	public String getDescription()
	{
		return "Pajek .net Layout";
	}
}
