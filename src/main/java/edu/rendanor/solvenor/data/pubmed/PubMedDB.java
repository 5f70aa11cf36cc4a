/*
 * Stores PubMed article records in an ODBC-backed SQL database and queries them by MeSH term.
 * createTable opens the connection that every other method uses, so it must run first; the
 * constructor runs it when create is true, before insertAll or search. insertAll prepares the
 * insert statements and queues one batched Articles row per record. It then executes and closes
 * the batches through closePreparedStatements. search joins Articles with MeSH and returns plain
 * string rows.
 */
package edu.rendanor.solvenor.data.pubmed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class PubMedDB {
    /**
     * datasource names an ODBC data source, reached through the JDBC-ODBC bridge driver that
     * createTable loads by class name.
     */
    static String datasource = "jdbc:odbc:PubMedDB";
    static String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
    Connection connection;
    Statement s;
    private PreparedStatement insertArticle;
    private PreparedStatement insertAuthor;
    private PreparedStatement insertAbstract;
    private PreparedStatement insertReference;
    private PreparedStatement insertMeSH;
    private PreparedStatement insertPublicationType;

    /**
     * Prepared again on every search call, replacing the previous statement.
     */
    private PreparedStatement searchQuery = null;

    /**
     * PMID is the primary key, so inserting a record whose PMID is already stored violates
     * Articles_PK.
     */
    static String schemaArticles = "CREATE TABLE Articles " +
            "(PMID INTEGER NOT NULL, " +
            "Author VARCHAR(50), " +
            "Title VARCHAR(200), " +
            "Year INTEGER, " +
            "Source VARCHAR(100), " +
            "Volume VARCHAR(10), " +
            "Issue VARCHAR(10), " +
            "Page VARCHAR(10), " +
            "CONSTRAINT Articles_PK PRIMARY KEY (PMID))";

    /**
     * The composite key allows many terms per article but each term only once per PMID; search
     * joins the two tables on PMID.
     */
    static String schemaMeSH = "CREATE TABLE MeSH " +
            "(PMID INTEGER NOT NULL, " +
            "Term VARCHAR(50), " +
            "CONSTRAINT MeSH_PK PRIMARY KEY (PMID, Term))";

    public PubMedDB(boolean create) {
        if (create) {
            createTable(schemaArticles);
            createTable(schemaMeSH);
        }
    }


    /**
     * Matches the query as a substring of the term, with % on both sides, so a % or _ inside the
     * query also acts as a wildcard. An article appears once per matching term, rows come ordered
     * by Year, and each row holds Author, Title, Source and Year as text. Returns null if the SQL
     * fails.
     */
    public Vector search(String query) {
        try {
            searchQuery = connection.prepareStatement(
                    "SELECT * FROM Articles, MeSH WHERE Articles.PMID = MeSH.PMID AND MeSH.Term LIKE ? " +
                    "ORDER BY Articles.Year");
            searchQuery.setString(1, "%" + query + "%");
            ResultSet rs = searchQuery.executeQuery();
            Vector<String[]> results = new Vector<String[]>();

            while (rs.next()) {
                String[] row = new String[4];
                row[0] = rs.getString("Author");
                row[1] = rs.getString("Title");
                row[2] = rs.getString("Source");
                // getInt yields 0 for a NULL Year, so such rows show "0".
                row[3] = String.valueOf(rs.getInt("Year"));
                results.add(row);
            }

            return results;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Each call loads the driver, opens a new connection and overwrites connection and s, so later
     * methods work on the connection from the most recent call.
     */
    public void createTable(String schema) {
        try {
            Class.forName(driver);
            connection = DriverManager.getConnection(datasource);
            s = connection.createStatement();  // default is FORWARD_ONLY
            s.executeUpdate(schema);
        }
        catch (ClassNotFoundException e) {
            System.err.println("JDBC Driver not found.");
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only queues the row with addBatch; nothing is written until closePreparedStatements runs
     * executeBatch. A non-numeric PMID throws NumberFormatException, which is not caught here and
     * reaches the caller.
     */
    public void insert(PubMedRec rec) {
        try {
            insertArticle.setInt(1, Integer.parseInt(rec.PMID));
            insertArticle.setString(2, rec.Author);
            insertArticle.setString(3, rec.title);
            insertArticle.setInt(4, rec.Year);
            insertArticle.setString(5, rec.Source);
            insertArticle.setString(6, rec.Volume);
            insertArticle.setString(7, rec.Issue);
            insertArticle.setString(8, rec.Page);
            insertArticle.addBatch();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs connection from createTable and must run before any insert call.
     */
    public void initPreparedStatements() throws SQLException {
        insertArticle
            = connection.prepareStatement(
                "INSERT INTO Articles (PMID, Author, Title, Year, Source, Volume, Issue, Page) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

        insertMeSH
            = connection.prepareStatement(
                "INSERT INTO MeSH (PMID, Term) VALUES (?, ?)");

    }

    public void closePreparedStatements() throws SQLException {
        // counts has one entry per queued insert, so its length is the number of records batched.
        int[] counts = insertArticle.executeBatch();
        insertArticle.close();
        insertMeSH.executeBatch();
        insertMeSH.close();
        System.err.println("Batch inserted #: " + counts.length);
    }

    /**
     * Elements must be PubMedRec. Any exception, such as a failed cast or a bad PMID, is caught
     * here, and if it comes before closePreparedStatements the queued rows are never executed.
     */
    public void insertAll(Set recs) {
        try {
            initPreparedStatements();
            Iterator it = recs.iterator();
            while (it.hasNext()) {
                insert((PubMedRec) it.next());
            }
            closePreparedStatements();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates both tables in the configured data source.
     */
    public static void main(String[] args) {
        new PubMedDB(true);
    }
}
