/*
 * Passes "comets" to the MySQL parent constructor; main prints to standard error what findYear
 * returns for one fixed key.
 */
package solvenor.io.data.mysql.comets;

import solvenor.io.data.mysql.MySQLDB;

public class COMETS extends MySQLDB {
	
	public COMETS(){
		super("comets");
	}

	public static void main(String[] args) {
		COMETS db = new COMETS();
		
		String a = "5317255";
		String b = "5327075";
		
		System.err.println(db.findYear(a));
	}

}
