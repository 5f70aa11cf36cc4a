/*
 * Its main method only creates a FileToMySQL instance and returns.
 */
package edu.rendanor.solvenor.data.amazon;

public class FileToMySQL {

	public static void main(String[] args){ 
		new FileToMySQL();
	}
}
