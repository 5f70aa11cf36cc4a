/*
 * Connects to the ODBC data source SolveNor, creates the COFFEES table, inserts one row, drops the
 * table again and then walks the database's table listing. All the work runs in the constructor,
 * and main only builds an instance.
 */
package edu.rendanor.solvenor.data.ncptsd;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Opens the ODBC data source "SolveNor" and runs a fixed sequence of statements against a COFFEES
 * table; all SQL failures are printed, not thrown.
 */
public class PilotDatabase {
	Connection con = null;
	public PilotDatabase() {
		String driverName = "sun.jdbc.odbc.JdbcOdbcDriver";
		 try {
		   // Loading the driver class lets it register with DriverManager; a missing class is
		   // ignored here, and getConnection then throws, which the outer catch prints.
		   Class.forName(driverName);
		 }
		 catch(ClassNotFoundException e) {
		    // Could not find the database driver
		 }
		 try {
		   String url = "jdbc:odbc:SolveNor";
		   Connection con = DriverManager.getConnection(url);
		
		   String createTableCoffees = "CREATE TABLE COFFEES " +
	        "(COF_NAME VARCHAR(32), " +
	        "SUP_ID INTEGER, " +
	        "PRICE FLOAT, " +
	        "SALES INTEGER, " +
	        "TOTAL INTEGER)";
		   
		   Statement stmt;
		   // A failure at any statement skips every later step and is printed by this inner
		   // handler.
		   try {
			   stmt=con.createStatement();
         stmt.executeUpdate(createTableCoffees);
         stmt.executeUpdate("INSERT INTO COFFEES " +
         "VALUES ('Colombian', 101, 7.99, 0, 0)");
			   
         DatabaseMetaData dbmd = con.getMetaData();
         // A run that reaches this drop leaves no COFFEES table behind.
         stmt.executeUpdate("drop table COFFEES");
         
         String[] types = {"TABLE"};
         // A null catalog and schema with the pattern "%" match all names, limited to type TABLE.
         ResultSet resultSet = dbmd.getTables(null, null, "%", types);
         while (resultSet.next()) {
           String tableCatalog = resultSet.getString(3);
           String tableSchema = resultSet.getString(1);
           String tableName = resultSet.getString(2);
         }
		   }  catch (SQLException e) {
		   	e.printStackTrace();
		   }
		 } catch(SQLException e) {
		   e.printStackTrace();
		 }
	}
	
	public static void main(String s[]) {
				PilotDatabase database = new PilotDatabase();
	}
}
