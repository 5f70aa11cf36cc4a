package edu.rendanor.solvenor.io;

public class ImportFormat {
	
	private boolean header; // whether or not there's a header record
	private int columns; // number of columns
	
	/**
	 * Stores both values as given; c is never range-checked here.
	 */
	public ImportFormat(boolean h, int c) {
		header = h;
		columns = c;
	}
	
	public boolean HasHeader() {
		return header;
	}
	
	public int getNumberOfColumn() {
		return columns;
	}

}
