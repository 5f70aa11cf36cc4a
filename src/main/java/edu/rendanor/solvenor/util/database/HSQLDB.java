/*
 * Holds one JDBC connection to either an embedded HSQLDB file database under .solvenor/database in
 * the user's home, or a MySQL server set up by .solvenor/mysql.ini, picked by the type given to
 * the constructor, which connects at once. update runs statements that change data and query runs
 * any statement and hands back its result set; both are synchronized and each replaces the shared
 * statement field, which shutdown closes. dump, parseResultSetToString and dumpToCSVString turn a
 * result set into console lines, tab-separated text or quoted CSV. getSimilarityMatrix runs one
 * count query per pair of records to build a normalized matrix of shared references.
 */
package edu.rendanor.solvenor.util.database;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.VersionControl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

public class HSQLDB {
    /**
     * Type codes for the constructor; any other value makes connect do nothing, so connection
     * stays null.
     */
    public static final int HSQL = 1, MySQL = 2;
    /**
     * Null until a connect succeeds; update tries connect again while it is null.
     */
    public Connection connection;
    Statement statement;
    String dbname;
    /**
     * Chooses the connect method, the VARCHAR widening in update, the shutdown path and the
     * statement deleteAllRecords uses.
     */
    int currentType;
    public HSQLDB(String dbname, int DBtype){
        //connect to database. If the database does not exist, it will be created.
        this.dbname = dbname;
        currentType = DBtype;
        connect();
    }
    private void connect(){
        if(currentType == HSQL)HSQLDB_connect();
        if(currentType == MySQL)MySQL_connect();
    }
    /**
     * Reads tab-separated name/value lines such as "user\tadmin"; only the keys host, user and
     * pass are used and other lines are ignored. Without the file no connection is tried at all.
     */
    public void MySQL_connect(){
        // These defaults stay for any key the file leaves out; allowMultiQueries lets one string
        // carry several statements.
        String host = "localhost", user = "root", pass = "", database = "jdbc:mysql://" + host + "/?allowMultiQueries=true";
        File init = new File(System.getProperty("user.home") + File.separator + ".solvenor"  + File.separator + "mysql.ini");
        if(init.exists()){
            try {
                FileReader fr = new FileReader(init);
                BufferedReader br = new BufferedReader(fr);
                String line;

                while ((line = br.readLine()) != null) {
                    String[] name_value = line.split("\t");
                    if(name_value[0].equals("host"))
                        host = name_value[1];
                    else if(name_value[0].equals("user"))
                        user = name_value[1];
                    else if(name_value[0].equals("pass"))
                        pass = name_value[1];
                }
                // without today's strict mode, values longer than a column are cut as by the MySQL the tables were made for
                database = "jdbc:mysql://" + host + "/?allowMultiQueries=true&jdbcCompliantTruncation=false&sessionVariables=sql_mode='NO_ENGINE_SUBSTITUTION'";
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
            }
            // Connects to the server with no schema selected, creates dbname if it is absent and
            // switches to it with use, so later unqualified table names land in that schema.
            try {
                Class.forName("com.mysql.jdbc.Driver");
                // connect
                connection = DriverManager.getConnection(database, user, pass);
                // create a statement
                statement = connection.createStatement();
                String sql = "create database if not exists " + dbname;
                statement.executeUpdate(sql);
                statement.executeUpdate("use " + dbname);
            } catch (Exception ex) {
                // Any failure, including the create or use step after a good connection, ends in
                // this dialog.
                JOptionPane.showMessageDialog(null, "Unable to connect to mysql@localhost. Make sure your MySQL server is on and try again.");
            }
        }else{
            String msg = "Please create a file named mysql.ini in\n" +
                    System.getProperty("user.home") + File.separator + ".solvenor"  + File.separator + " with the following content and restart SolveNor.\n" +
                    "Separate the two columns by a tab:\n" +
                    "host   localhost\n" +
                    "user   [your MySQL user name]\n" +
                    "pass   [your MySQL password]";
            JOptionPane.showMessageDialog(null, msg);
        }
    }
    /**
     * Makes the database folder if needed; the file URL opens or creates the database files named
     * after dbname there, as user sa with an empty password. statement is left unset here and is
     * created by update, query or shutdown.
     */
    public void HSQLDB_connect(){
        try {
            // load the hsqldb jdbc driver
            Class.forName("org.hsqldb.jdbcDriver");
            File dir = new File(System.getProperty("user.home") + File.separator + ".solvenor"  + File.separator + "database");
            if(!dir.exists())dir.mkdirs();
            String db_path = dir.getAbsolutePath();
            // connect
            connection = DriverManager.getConnection("jdbc:hsqldb:" + db_path + "/" + dbname, "sa", "");
        } catch (SQLException ex) {
            System.err.println("HSQLDB(126): " + ex.getMessage());
        } catch (ClassNotFoundException ex) {
            System.err.println("HSQLDB(128): " + ex.getMessage());
        }
    }
    public void createTable(){
    }

    /**
     * Connects lazily if needed, makes a new statement per call and commits only when auto-commit
     * is off. For HSQL, a CREATE such as "str_col VARCHAR(256)" is rewritten to "str_col
     * VARCHAR(32768)" before it runs.
     */
    public synchronized void update(String expression) {
        try{
            if(connection == null)connect();
            // create a statement
            statement = connection.createStatement();
            // HSQLDB 1.8, which the tables were made for, kept strings longer than a VARCHAR size; 2.x refuses them
            if(currentType == HSQL && expression.startsWith("CREATE"))expression = expression.replaceAll("VARCHAR\\(\\d+\\)", "VARCHAR(32768)");
            int i = statement.executeUpdate(expression);    // run the query
            if (i == -1) {
                System.err.println(("HSQLDB(147): " + expression));
            }
            if(!connection.getAutoCommit())connection.commit();
        }catch(Exception ex){
            // Every exception, a null connection included, is caught here, so update returns
            // normally whether or not the statement ran.
            if(!VersionControl.PublicRelease)System.err.println("edu.rendanor.solvenor.util.database.HSQLDB(152): " + ex.getMessage());
            JOptionPane.showMessageDialog(null, "Unable to connect to mysql@localhost. Make sure your MySQL server is on and try again.");
        }
    }
    public void removeTable(String tablename){
        // IF EXISTS keeps a missing table from raising an error.
        update("DROP TABLE IF EXISTS " + tablename);
    }
    /**
     * For HSQL, SHUTDOWN COMPACT makes the engine write and compact its files before the
     * connection closes.
     */
    public void shutdown() {
        try {
            if(currentType == MySQL){
                statement.close();
                connection.close();
            }
            if(currentType == HSQL){
                statement = connection.createStatement();
                statement.execute("SHUTDOWN COMPACT");
            }
            statement.close();
            connection.close();
        } catch (SQLException s) {
            System.err.println("HSQLDB(175): " + s.getMessage());
        } catch (Exception e){
            System.err.println("HSQLDB(177): You may need to delete .solvenor"  + File.separator + "database" +
                    File.separator + "wos.lck by hand to proceed.");
        }
    }
    /**
     * Returns the result set for a statement that yields one, and null for statements that do not
     * or on a SQLException, so callers must check for null. Unlike update it does not reconnect
     * when connection is null.
     */
    public synchronized ResultSet query(String expression) {
        try{
            // create a statement
            statement = connection.createStatement();
            // execute, not executeQuery: MySQL's driver refuses a DELETE or UPDATE through executeQuery
            if(!statement.execute(expression) && !connection.getAutoCommit())connection.commit();
            ResultSet rs = statement.getResultSet();    // null after a DELETE or UPDATE
            return rs;
        }catch(SQLException s){
            System.err.println("HSQLDB(188): " + s.getMessage());
            System.err.println("HSQLDB(189) Query: " + expression);
            return null;
        }
    }
   /**
    * Prints the comment and then one line per row, reading the result set to its end; null values
    * are skipped entirely, so a row (1, null, 100) prints "1\t100\t" and later columns shift left.
    * A null result set prints nothing.
    */
   public void dump(String comment, ResultSet rs) {
        if(rs == null)return;
        try{
                ResultSetMetaData meta   = rs.getMetaData();
                int               colmax = meta.getColumnCount();
                int               i;
                Object            o = null;

                System.out.println("\n" + comment);
                for (; rs.next(); ) {
                    for (i = 1; i <= colmax; ++i) {
                        o = rs.getObject(i);
                        if (o != null) System.out.print(o.toString() + "\t");
                    }
                    System.out.println("");
                }
        }catch(SQLException s){
            System.err.println("HSQLDB(223): " + s.getMessage());
        }
    }
    /**
     * Unlike dump, nulls become "null", so columns keep their places; a single count row of 3
     * gives "3\t\n", which getSimilarityMatrix trims and parses. Errors, even running out of
     * memory on a large result, come back as text instead of being thrown.
     */
    public String parseResultSetToString(ResultSet rs) {
        try{
                ResultSetMetaData meta   = rs.getMetaData();
                int               colmax = meta.getColumnCount();
                int               i;
                Object            o = null;
                StringBuilder buf = new StringBuilder();
                while(rs.next()){
                    for(i = 0; i < colmax; ++i){
                        o = rs.getObject(i + 1);    // in SQL the first column is indexed with 1 rather than 0
                        buf.append(String.valueOf(o) + "\t");
                    }
                    buf.append("\n");
                }
                return buf.toString();
        }catch(SQLException s){
            return "HSQLDB(258): " + s.getMessage() + "\n";
        }catch(OutOfMemoryError m){
            return "HSQLDB(260): " + m.getMessage() + "\n";
        }
    }
    /**
     * Wraps every value in double quotes and puts commas only between values, so a row ('Ford',
     * 100) becomes "Ford","100" followed by a newline, and a null becomes "null" in quotes.
     */
    public String dumpToCSVString(ResultSet rs) {
        try{
                ResultSetMetaData meta   = rs.getMetaData();
                int               colmax = meta.getColumnCount();
                int               i;
                Object            o = null;
                StringBuilder buf = new StringBuilder();
                while(rs.next()){
                    for(i = 0; i < colmax; ++i){
                        o = rs.getObject(i + 1);    // in SQL the first column is indexed with 1 rather than 0
                        buf.append("\"" + String.valueOf(o) + "\"");
                        if(i < colmax - 1)buf.append(",");
                    }
                    buf.append("\n");
                }
                return buf.toString();
        }catch(SQLException s){
            return "HSQLDB(268): " + s.getMessage();
        }
    }
    public String getDBname(){
        return dbname;
    }
    /**
     * HSQL removes the rows with DELETE FROM; MySQL uses truncate.
     */
    public void deleteAllRecords(String table){
        if(currentType == HSQL)update("DELETE FROM " + table);
        else update("truncate " + table);
    }
    /**
     * Measures the wos.data file in the HSQL folder whatever dbname is, and returns 0 when that
     * file is absent.
     */
    public long getSize(){
        String f = System.getProperty("user.home") + File.separator + ".solvenor"  + File.separator + "database" +
                    File.separator + "wos.data";
        File file = new File(f);
        if(file.exists())return file.length();
        else return 0;
    }
    /**
     * Builds a symmetric N x N matrix with 1.0 on the diagonal; entry (i, j) is the count of refs
     * shared by records ut[i] and ut[j] in the project, divided by sqrt(nr[i] * nr[j]). For
     * example, 3 shared refs with nr values 4 and 9 give 3 / 6 = 0.5. Pairs sharing nothing stay
     * at the sparse default of zero. It takes N(N-1)/2 queries, 4950 for N = 100, prints progress
     * every ten rows and returns null on a SQLException.
     */
    public SparseDoubleMatrix2D getSimilarityMatrix(String[] ut, int[] nr, String project){
        int N = ut.length;
        SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(N, N);

        // Each subquery picks one record's refs within the project and the join counts matching
        // pairs, so a ref listed twice by one record counts more than once.
        String s_ij = "select count(*) from (select ref from refs where project=? and citer_uid=?) as a, " +
                "(select ref from refs where project=? and citer_uid=?) as b where a.ref=b.ref";
        String query = "SELECT count(*) FROM refs as r1, refs as r2 WHERE project='" + project + "' AND " +
                "r1.citer_uid='?' AND r2.citer_uid='?' AND r1.ref=r2.ref";
        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(s_ij);
            ResultSet rs = null;
            String result = null;
            System.err.println("HSQLDB(349): processing ... ");
            for(int i = 0; i < N; i ++){
                mat.setQuick(i,i, 1.0);
                if(i % 10 == 0 && i > 0)System.err.print(i + ".");
                for(int j = i + 1; j < N; j ++){
                    pstmt.setString(1, project);
                    pstmt.setString(2, ut[i]);
                    pstmt.setString(3, project);
                    pstmt.setString(4, ut[j]);
                    rs = pstmt.executeQuery();
                    result = this.parseResultSetToString(rs).trim();
                    int shared = Integer.parseInt(result);
                    if(shared != 0){
                        // nr[i] is cast to double before the product, so the multiplication cannot
                        // overflow int, and shared is divided as a double.
                        mat.setQuick(i,j, ( shared / Math.sqrt((double)nr[i] * nr[j])) );
                        // Mirrors the value so the matrix stays symmetric.
                        mat.setQuick(j,i,mat.getQuick(i,j));
                    }
                }
                connection.commit();
            }
            return mat;
        } catch (SQLException e) {
            System.err.println("HSQLDB(379): " + e.getMessage());
            return null;
        }
    }
    /**
     * Demo against a MySQL schema named db: creates a sample table, inserts four rows, prints them
     * and shuts down. The two branches differ only in the CREATE syntax each engine accepts.
     */
    public static void main(String[] args){
        HSQLDB db = new HSQLDB("db", MySQL);
        int type = MySQL;
        if(type == MySQL){
            db.update("CREATE TABLE if not exists sample_table ( id INT, str_col VARCHAR(256), num_col INT)");
            db.update("INSERT INTO sample_table(str_col,num_col) VALUES('Ford', 100)");
            db.update("INSERT INTO sample_table(str_col,num_col) VALUES('Toyota', 200)");
            db.update("INSERT INTO sample_table(str_col,num_col) VALUES('Honda', 300)");
            db.update("INSERT INTO sample_table(str_col,num_col) VALUES('GM', 400)");
        }
        if(type == HSQL){
            db.update("CREATE TABLE sample_table ( id INTEGER IDENTITY, str_col VARCHAR(256), num_col INTEGER)");
            db.update("INSERT INTO sample_table(str_col,num_col) VALUES('Ford', 100)");
            db.update("INSERT INTO sample_table(str_col,num_col) VALUES('Toyota', 200)");
            db.update("INSERT INTO sample_table(str_col,num_col) VALUES('Honda', 300)");
            db.update("INSERT INTO sample_table(str_col,num_col) VALUES('GM', 400)");
        }
        ResultSet rs = db.query("SELECT * FROM sample_table");
        db.dump("no comment", rs);
        db.shutdown();
    }

    public String validateToString(String string) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int insertWOSRecords(ArrayList<WOSRec> rs, String project) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int insertCSVRecords(ArrayList<String> rs, String project) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ArrayList<WOSRec> getTextFields(String project) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void insertPhrases(WOSRec r, boolean b, Map<String, Integer> extractTitlePhrases) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void createVerbsTable() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void insertVerbs(WOSRec r, Map<String, Integer> extractVerbs) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void createTables() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String validateToCSVString(String text) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public WOSRec getWOSRec(String uid, String project) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
