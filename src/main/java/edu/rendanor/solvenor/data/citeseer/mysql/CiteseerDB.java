/*
 * Reads articles, authors, abstracts and citation links from a MySQL citation database over JDBC
 * and builds Article and Reference objects from them. All methods share one Connection and one
 * plain Statement held in fields, which prepare and the repeated con == null checks open on first
 * use, and which closeConnection or close end. Single-article lookups use prepared statements. The
 * keyword-based record builders rebuild the work tables s1 and s2, or refill temp, then run
 * several joins whose rows are merged into a map keyed by article ID. findArticles stores its hits
 * in listedArticles, which fillFullRecords later enriches, so that call order matters unless
 * setListedArticles supplies the map. Errors are mostly printed or logged and turned into null, an
 * empty list or zero instead of being thrown.
 */
package edu.rendanor.solvenor.data.citeseer.mysql;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.CSV.Reference;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for querying data in the CiteseerX database.
 *
 */
public class CiteseerDB {

    /**
     * Shared connection used by every query method. It stays null until prepare, getConnection or
     * one of the lazy checks opens it, and each call to getConnection replaces it with a new
     * connection.
     */
    Connection con = null;
    /**
     * Shared plain statement, created together with the connection. executeQuery, executeUpdate
     * and the work-table methods all run on it. Under JDBC, running a new query on it closes the
     * ResultSet returned by the previous one.
     */
    Statement stmt = null;
    /**
     * Database name appended to the connection URL. getConnection(String) changes it, and later
     * reconnects keep the new name.
     */
    String dbName = "citeseer";
    /**
     * Articles keyed by ID that fillFullRecords fills in. findArticles replaces it on each call,
     * and setListedArticles can also set it; it is null until one of them runs.
     */
    Map<String, Article> listedArticles;
    /**
     * When true, driver loading and connecting print progress to standard error.
     */
    private boolean debug = false;

    /**
     * Constructor called if debugging is not enabled.
     */
    public CiteseerDB() {
        // The returned flag is ignored, so construction succeeds even when the driver class cannot
        // be loaded; only a message is printed.
        this.loadJDBCDriver();
    }

    /**
     * Constructor called if debug is true.
     *
     * @param debug
     */
    public CiteseerDB(boolean debug) {
        this.debug = debug;
        this.loadJDBCDriver();
    }

    /**
     * Prepares a statement on the current connection, connecting first if needed.
     */
    private PreparedStatement prepare(String sql) throws SQLException {
        // Opens the shared connection lazily. The returned statement is separate from stmt, so its
        // results do not close ResultSets on the shared statement.
        if (con == null) {
            con = this.getConnection();
        }
        return con.prepareStatement(sql);
    }

    /**
     * Try to load the JDBC driver.
     *
     * @return true if the driver is successfully loaded
     */
    private boolean loadJDBCDriver() {
        try {
            // Loading the class runs the driver's static initializer, which registers it with
            // DriverManager so that jdbc:mysql URLs can be opened.
            Class.forName("com.mysql.jdbc.Driver");
            if (debug) {
                System.err.println("Driver loaded.");
            }
            return true;
        } catch (Exception e) {
            System.err.println("Failed to load the driver: " + e.getMessage()
                    + "Check the classpath.");
            return false;
        }
    }

    /**
     * Close the connection to the database.
     */
    public void closeConnection() {
        // The field keeps its reference after closing, so the con == null checks elsewhere will
        // not open a new connection; call getConnection to reconnect.
        if (con != null) {
            try {
                con.close();
            } catch (SQLException ex) {
                Logger.getLogger(CiteseerDB.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Connect to a database
     *
     * @return a connection to citeseer database.
     */
    public Connection getConnection() {
        String sHost = "db-old.example:3306/";
        sHost = "db.example:3306/";
        String sDriver = "jdbc:mysql://";
        String sUser = "YOUR_DB_USER";
        String sPwd = "YOUR_DB_PASSWORD";
        try {
            // The URL becomes driver prefix + host + dbName + options. allowMultiQueries lets one
            // executeUpdate call run two statements joined by semicolons, as the DROP plus CREATE
            // strings in getFullRecords do.
            sHost = sDriver + sHost + dbName + "?allowMultiQueries=true";
            con = DriverManager.getConnection(sHost, sUser, sPwd);
            // stmt is recreated with every new connection, so it always belongs to the current
            // con.
            stmt = con.createStatement();
            if (debug) {
                System.err.println("Connected to " + sHost);
            }
            return con;
        } catch (SQLException e) {
            System.err.println("Cannot connect to " + sHost + ". "
                    + e.getMessage());
            // Callers get null on failure, and most of them then call createStatement on it inside
            // their own exception handlers.
            return null;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            return null;
        }
    }

    /**
     * Connect to citeseer database.
     *
     * @param db - Name of the database to access, default is citeseer
     * @return a connection to the database specified by the parameter
     */
    public Connection getConnection(String db) {
        // The new name is stored in the field before connecting, so it also applies to every later
        // reconnect.
        dbName = db;
        return this.getConnection();
    }

    /**
     * Execute a SQL query
     *
     * @param sql query
     * @return a Resultset of the query
     */
    public ResultSet executeQuery(String sql) {
        // Stays null when the query fails, so callers must check for null before iterating.
        ResultSet result = null;
        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }

            result = stmt.executeQuery(sql);
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return result;
    }

    /**
     * Execute a SQL statement, no result is returned.
     *
     * @param sql statement that is executed.
     */
    public void executeUpdate(String sql) {
        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }
            // A null statement text is skipped silently, although the connection is still opened.
            if (sql != null) {
                stmt.executeUpdate(sql);
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Close the query statement and the connection with the Citeseer database.
     */
    public void close() {
        // The statement is closed before the connection. If nothing was ever opened, stmt is null
        // and the NullPointerException is absorbed by the empty catch.
        try {
            stmt.close();
            con.close();
        } catch (Exception e) {
        }
    }

    /**
     * Get an Article object that is associated with the article ID specified.
     *
     * @param articleID ID of the Article
     * @return an Article with the articleID and all field the database can
     * provide.
     */
    public Article getArticle(String articleID) {
        // An Article is returned even when no row matches, with no fields set. Null is returned
        // only when an exception occurs.
        Article article = new Article();
        String query = "select articleID, title, date from articles where articleID=?";
        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }

            PreparedStatement ps = con.prepareStatement(query);
            ps.setString(1, articleID);
            ResultSet rs1 = ps.executeQuery();
            if (rs1.next()) {

                article.setID(rs1.getString("articleID"));
                article.setTitle(rs1.getString("title"));
                article.setDate(rs1.getString("date"));
                article.setYear(article.getYearFromDate());
                // The citation count is the number of refs rows that name this article as refID.
                // Because of GROUP BY, an uncited article yields no row rather than a zero count,
                // so the else branch sets the count to 0.
                String q = "select count(*) as cnt from refs where refID=? group by refID";
                PreparedStatement countStmt = con.prepareStatement(q);
                countStmt.setString(1, articleID);
                ResultSet r = countStmt.executeQuery();
                if (r.next()) {
                    article.setTC(Integer.parseInt(r.getString("cnt")));
                } else {
                    article.setTC(0);
                }
                // Outgoing references are fetched in a separate query through getReferences, which
                // reuses the same connection.
                ArrayList<String> refs = this.getReferences(article.getID());
                article.setCR(refs);

            }
        } catch (Exception e) {
            // could not retrieve record,just return null
            System.err.println("getArticle error: " + e);
            article = null;
        }
        return article;

    }

    /**
     * Get a list of authors for the article id specified.
     *
     * @param articleID
     * @return a Vector of authors.
     */
    public Vector getAuthors(String articleID) {
        // Returns an empty vector when the article has no authors, and null only on an error. Null
        // names are skipped, and the rest go through Article.formatAuthorName with ", " as the
        // separator.
        Vector<String> vector = new Vector<String>();
        String query = "SELECT name FROM authors WHERE articleID=?";

        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }

            PreparedStatement ps = con.prepareStatement(query);
            ps.setString(1, articleID);
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                String name = result.getString("name");
                if (name != null) {
                    vector.add(Article.formatAuthorName(name, ", "));
                }
            }
            return vector;
        } catch (Exception e) {
            System.err.println("getAuthor error " + e.getMessage());
            return null;
        }
    }

    /**
     * Get references of the given articlID
     *
     * @param articleID
     * @return list of articleIDs.
     */
    public ArrayList<String> getReferences(String articleID) {
        // IDs of the articles this one cites, read from refs.articleID to refs.refID. Returns an
        // empty list when there are none and null on an error.
        ArrayList<String> vector = new ArrayList<String>();
        String query = "SELECT refID FROM refs WHERE articleID=?";

        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }

            PreparedStatement ps = con.prepareStatement(query);
            ps.setString(1, articleID);
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                vector.add(result.getString("refID"));
            }
            return vector;
        } catch (Exception e) {
            System.out.println("getReferences error " + e);
        }
        return null;
    }

    /**
     * Returns a vector of Reference objects that contain the citing and cited
     * IDs, the year and source and the first author of the cited article.
     *
     * @param articleID
     * @return a vector of Reference objects
     */
    public Vector<Reference> getReferenceVector(String articleID) {

        Vector<Reference> refs = new Vector<Reference>();
        // The inner join with articles drops references whose cited ID has no article row. Column
        // 3 is the first four characters of the cited article's date, taken as the year.
        String query = "SELECT refs.articleID, refs.refID, substr(articles.date, 1,4), articles.source FROM refs, articles WHERE articles.articleID=refs.refID AND refs.articleID=?";
        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }

            PreparedStatement ps = con.prepareStatement(query);
            ps.setString(1, articleID);
            ResultSet result = ps.executeQuery();
            Reference r = null;
            while (result.next()) {
                String citingID = result.getString(1);
                String citedID = result.getString(2);

                r = new Reference(citingID, citedID);
                r.setYear(result.getString(3));
                r.setSource(result.getString(4));
                refs.add(r);
            }
            // Second pass: one prepared author query is reused for each cited ID, and only the
            // first author row returned for each cited article is used.
            int n = refs.size();
            PreparedStatement authorQuery = con.prepareStatement("SELECT name from authors where articleID=?");
            for (int i = 0; i < n; i++) {
                r = refs.elementAt(i);
                String aID = r.getCitedID();
                authorQuery.setString(1, aID);
                ResultSet res = authorQuery.executeQuery();
                if (res.next()) {
                    String name = res.getString("name");
                    // The name is split on whitespace, plus and dot characters, and every part
                    // except the last becomes an initial. For example, "John A. Smith" splits into
                    // John, A, "" and Smith; the empty part is skipped, giving the initials "JA"
                    // and the author "Smith JA".
                    String[] ns = name.split("[\\s+.]");
                    String author = "";
                    for (int j = 0; j < ns.length - 1; j++) {
                        if (ns[j].length() > 0) {
                            author = author + ns[j].substring(0, 1).toUpperCase();
                        }
                    }
                    author = ns[ns.length - 1] + " " + author;
                    r.addAuthor(author);
                }
                refs.set(i, r);

            }
            return refs;
        } catch (Exception e) {
            System.out.println("CiteseerDB(222): getReferenceVector error " + e);
        }
        return null;
    }

    /**
     * Get a set of inward references
     *
     * @param articleID
     * @return a list of articleIDs (String)
     */
    public ArrayList<String> getCiterIDs(String articleID) {
        ArrayList<String> vector = new ArrayList<String>();
        // Inward links come from the citedby table instead of refs. Returns an empty list when
        // there are none and null on an error.
        String query = "SELECT citedbyID FROM citedby WHERE articleID=?";

        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }

            PreparedStatement ps = con.prepareStatement(query);
            ps.setString(1, articleID);
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                vector.add(result.getString("citedbyID"));
            }
            return vector;
        } catch (Exception e) {
            System.err.println("get Inward References error " + e);
        }
        return null;
    }

    /**
     * Get a set of Article objects with the IDs provided by the parameter.
     *
     * @param ArticleIDs
     * @return a list of Article objects
     */
    public ArrayList<Article> getArticles(ArrayList<String> ArticleIDs) {
        ArrayList<Article> vector = new ArrayList<Article>();

        // Each ID costs a separate getArticle call, which runs three queries. IDs whose lookup
        // throws are skipped, while IDs with no matching row still add an empty Article.
        for (int i = 0; i < ArticleIDs.size(); i++) {
            String id = ArticleIDs.get(i);
            Article article = this.getArticle(id);
            if (article != null) {
                vector.add(article);
            }
        }
        return vector;
    }

    /**
     * Fills in abstracts, authors and references of the listed articles.
     */
    public void fillFullRecords() {
        // listedArticles must be set first, through findArticles or setListedArticles. A null map
        // throws a NullPointerException at the iterator, which the SQLException handler does not
        // catch.
        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }
            // temp is emptied first so that only the articles listed now drive the three joins
            // below.
            String clearTable = "Truncate table temp;";
            stmt.executeUpdate(clearTable);
            Iterator it = listedArticles.keySet().iterator();

            Article a = null;
            PreparedStatement setupTable = con.prepareStatement("insert into temp (articleID, title, date) values (?,?,?)");
            while (it.hasNext()) {
                String key = (String) it.next();
                a = listedArticles.get(key);
                setupTable.setString(1, a.getID());
                setupTable.setString(2, a.getTitle());
                // The year, not the full date, goes into temp's date column.
                setupTable.setString(3, String.valueOf(a.getYear()));

                setupTable.executeUpdate();
            }
            // Only abstract rows whose article is in temp come back; each is applied to the listed
            // article with the same ID.
            String getAbstracts = "select abstracts.articleID, abstract from abstracts join temp on temp.articleID=abstracts.articleID;";
            ResultSet row = stmt.executeQuery(getAbstracts);
            while (row.next()) {
                String id = row.getString("articleID");
                String abs = row.getString("abstract");

                if (listedArticles.containsKey(id)) {
                    a = listedArticles.get(id);
                    // A leading ". " is removed first. Then each newline, tab, whitespace or '+'
                    // character is replaced by one space, so "a\nb" becomes "a b".
                    if (abs.startsWith(". ")) {
                        abs = abs.substring(2);
                    }
                    a.setAbstract(abs.replaceAll("[\\n\\t\\s+]", " "));
                    listedArticles.put(id, a);
                }
            }

            // Every author row for a listed article is reformatted and passed to setAuthor; the
            // address column is read but not used.
            String getAuthors = "select authors.articleID, name, address from authors join temp on temp.articleID=authors.articleID;";
            row = stmt.executeQuery(getAuthors);
            while (row.next()) {
                String id = row.getString("authors.articleID");
                String name = row.getString("name");
                String address = row.getString("address");

                if (listedArticles.containsKey(id)) {
                    a = listedArticles.get(id);
                    // Example: "And John A. Smith" loses "And " and its dots, becoming "John A
                    // Smith"; the parts John and A are joined by "_", and the surname moves to the
                    // front, giving "Smith, John_A".
                    if (name.startsWith("And ")) {
                        name = name.substring(4);
                    }
                    name = name.replaceAll("\\.", "");
                    String[] ws = name.split("\\s+");
                    String author = "";
                    for (int i = 0; i < ws.length - 1; i++) {
                        author += ws[i];
                        if (i < ws.length - 2) {
                            author += "_";
                        }
                    }
                    author = ws[ws.length - 1] + ", " + author;
                    a.setAuthor(author);
                    listedArticles.put(id, a);
                }
            }
            // From the inside out: citing-to-cited pairs for the articles in temp; joined with
            // authors on the cited ID and grouped by it, which keeps one author name per cited
            // paper; then joined with articles for the cited paper's year (first four date
            // characters) and source.
            String getReferences = "select d.citing, d.cited as refid, d.name, substr(paper.date,1,4) as year, paper.source from articles as paper join (select authors.articleID, citing, cited, name from authors join (select refs.articleID as citing, refs.refID as cited from refs join temp on temp.articleID=refs.articleID) as c on authors.articleID=c.cited group by authors.articleID) as d on paper.articleID=d.cited;";
            row = stmt.executeQuery(getReferences);
            while (row.next()) {
                String id = row.getString("d.citing");
                String refid = row.getString("refid");
                String name = row.getString("d.name");
                String year = row.getString("year");
                String source = row.getString("source");
                if (listedArticles.containsKey(id)) {
                    a = listedArticles.get(id);
                    if (name.startsWith("And ")) {
                        name = name.substring(4);
                    }
                    // Same name reshaping as above, but dots act as separators here instead of
                    // being removed. "John Smith" becomes "Smith John".
                    String ws[] = name.split("[.\\s+]");
                    String author = "";
                    for (int i = 0; i < ws.length - 1; i++) {
                        author += ws[i];
                        if (i < ws.length - 2) {
                            author += "_";
                        }
                    }
                    author = ws[ws.length - 1] + " " + author;
                    // Builds "author, year, source, refID, P"; for example "Smith John, 1999, src,
                    // 42, P" for cited article 42.
                    String ref = author + ", " + year + ", " + source + ", " + refid + ", P";
                    a.setCR(ref);
                    listedArticles.put(id, a);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(CiteseerDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Gets the full records of the articles whose titles contain the keyword,
     * using temporary tables.
     *
     * @param keyword
     * @return a HashMap
     */
    public Map<String, Article> getFullRecords(String keyword) {
        // An empty keyword returns null without touching the database; a null keyword throws a
        // NullPointerException.
        if (keyword.length() > 0) {
            // s1 and s2 are ordinary tables, dropped and recreated on each call.
            // getFullRecordsWithCitedbyExpansion and getCitedbyWithTitles rebuild the same tables
            // with different s2 columns.
            String s1 = "DROP TABLE IF EXISTS s1;";
            String s1a = "CREATE TABLE s1(articleID int (8) NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
            String s1b = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like ?";

            String s2 = "DROP TABLE IF EXISTS s2;";
            String s2a = "CREATE TABLE s2(articleID int (8),refID int (8));";
            // The LEFT JOIN keeps matching articles that have no references, as one s2 row with a
            // NULL refID, so they still appear in the title query.
            String s2b = "INSERT INTO s2(articleID, refID) SELECT s1.articleID, refs.refID FROM s1 LEFT JOIN refs on refs.articleID = s1.articleID;";
            // s2 has one row per reference, and grouping by a.articleID collapses these into one
            // title row per article.
            String sql_get_titles = "select a.articleID, a.title, a.date, a.url from s2 left join articles as a  on s2.articleID=a.articleID group by a.articleID"; // s2 contains the temporary results
            String sql_get_authors = "select s2.articleID, authors.name, authors.address from s2 join authors on s2.articleID=authors.articleID group by s2.articleID, authors.name";
            String sql_get_abstracts = "select s2.articleID, abstracts.abstract from  s2, abstracts where s2.articleID=abstracts.articleID group by s2.articleID";
            String sql_get_refs = "select s2.articleID, s2.refID, articles.url, substr(articles.date,1,4) as year, authors.id, authors.name from ( s2 join articles on s2.refID=articles.articleID ) join authors on s2.refID=authors.articleID group by s2.articleID, s2.refID";

            Map<String, Article> map = new HashMap<String, Article>();
            try {
                if (con == null) {
                    con = this.getConnection();
                }
                if (stmt == null) {
                    stmt = con.createStatement();
                }
                // Two statements are sent in one call, which relies on allowMultiQueries in the
                // connection URL.
                stmt.executeUpdate(s1 + s1a);
                PreparedStatement titleSearch = con.prepareStatement(s1b);
                // The keyword is wrapped in % for a substring LIKE match, so any % or _ characters
                // in the keyword also act as wildcards.
                titleSearch.setString(1, "%" + keyword + "%");
                titleSearch.executeUpdate();
                stmt.executeUpdate(s2 + s2a);
                stmt.executeUpdate(s2b);
                ResultSet rs1 = stmt.executeQuery(sql_get_titles);

                Article a = null;
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("a.articleID"));
                    a.setID(id);
                    a.setTitle(rs1.getString("a.title"));
                    a.setDate(rs1.getString("a.date"));
                    a.setSource(rs1.getString("a.url"));
                    a.getYearFromDate();
                    map.put(id, a);
                }
                // Abstract rows for IDs that are not in the map are skipped. Whitespace is
                // normalized the same way as in fillFullRecords, without stripping a leading ". ".
                rs1 = stmt.executeQuery(sql_get_abstracts);
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("s2.articleID"));

                    if (map.containsKey(id)) {
                        a = map.get(id);
                    } else {
                        continue;
                    }
                    String abs = rs1.getString("abstract");
                    if (a != null && abs != null) {
                        abs = abs.replaceAll("[\\n\\t\\s+]", " ");
                        a.setAbstract(abs);
                        map.put(id, a);
                    }
                }

                // Author names are formatted with formatAuthorName, and a formatted name already
                // in the article's list is not added again.
                rs1 = stmt.executeQuery(sql_get_authors);
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("s2.articleID"));
                    String name = rs1.getString("authors.name");
                    String address = rs1.getString("authors.address");
                    a.setC1(address);
                    if (map.containsKey(id)) {
                        a = map.get(id);
                        ArrayList<String> v = a.getAuthors();
                        if (v == null) {
                            v = new ArrayList<String>();
                        }
                        if (name != null) {
                            String n = Article.formatAuthorName(name, ", ");
                            if (!v.contains(n)) {
                                v.add(n);
                                a.setAuthors(v);
                                map.put(id, a);
                            }
                        }

                    }
                }
                // Grouping by article and reference keeps one author row per pair. The Reference
                // for a refID is looked up in the article's refs map and reused, so repeated rows
                // merge into one Reference instead of making duplicates.
                rs1 = stmt.executeQuery(sql_get_refs); // there are refs to the same paper for several times in this table
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("s2.articleID"));
                    String ref = String.valueOf(rs1.getString("s2.refID"));
                    if (ref.equals("NULL")) {
                        continue;
                    }
                    String url = rs1.getString("articles.url");
                    String year = rs1.getString("year");
                    String authorID = rs1.getString("authors.id");
                    String name = rs1.getString("authors.name");
                    if (authorID.equals("NULL")) {
                        name = "[anon]";
                    }
                    if (map.containsKey(id)) {
                        a = map.get(id);
                        Map<String, Reference> m = a.getRefsMap();

                        if (m == null) {
                            m = new HashMap<String, Reference>();
                        }

                        // A new Reference is only a default; if this refID is already in the map,
                        // the stored one is updated instead, and each row adds its author to it.
                        Reference r = new Reference(id, ref);
                        if (m.containsKey(ref)) {
                            r = m.get(ref);
                        }
                        r.addAuthor(name);
                        r.setYear(year);
                        r.setSource(url);
                        m.put(ref, r);
                        a.setRefsMap(m);
                        map.put(id, a);
                    }
                }
                // The map holds one Article per matching title. Null is returned if any SQL step
                // fails, and partial results are discarded.
                return map;
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /*
     * This getFullRecordsWithCitedbyExpansion() uses temporary tables to expand from the
     * articleID to the citedbyID list, then all other fields are matched for a list of
     * articleIDs.
     */
    public Map getFullRecordsWithCitedbyExpansion(String keyword) {
        // Unlike getFullRecords, s2 pairs each matching article with the articles that cite it,
        // and the map is keyed by those citing article IDs, so the records describe the citers,
        // not the matches.
        if (keyword.length() > 0) {
            String s1 = "DROP TABLE IF EXISTS s1;";
            String s1a = "CREATE TABLE s1(articleID int (8) NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
            String s1b = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like ?";

            String s2 = "DROP TABLE IF EXISTS s2;";
            String s2a = "CREATE TABLE s2(articleID int (8),citedbyID int (8));";
            String s2b = "INSERT INTO s2(articleID, citedbyID) SELECT s1.articleID, citedby.citedbyID FROM s1 LEFT JOIN citedby on citedby.articleID = s1.articleID;";
            String s2c = "SELECT articleID, citedbyID from s2";
            String sql_citedby_titles = "select citedbyID, a.title, a.date, a.url from s2 left join articles as a  on s2.citedbyID=a.articleID"; // s2 contains the temporary results
            String sql_citedby_authors = "select citedbyID, authors.name, authors.address from s2 left join authors on s2.citedbyID=authors.articleID";
            String sql_citedby_abstracts = "select citedbyID, abstract from  s2 left join abstracts on s2.citedbyID=abstracts.articleID";
            String sql_citedby_refs = "select citedbyID, refs.refID from s2 left join refs on s2.citedbyID=refs.articleID";

            // This assignment replaces the simpler reference query above. Left joins add the cited
            // paper's URL, date and author rows, so one citing–reference pair can appear once per
            // author.
            sql_citedby_refs = "select citedbyID, refs.refID, articles.url, articles.date, authors.id, authors.name from ( (s2 left join refs on s2.citedbyID=refs.articleID) left join articles on refs.refID=articles.articleID ) left join authors on refs.refID=authors.articleID";

            Map<String, Article> map = new HashMap<String, Article>();
            try {
                if (con == null) {
                    con = this.getConnection();
                }
                if (stmt == null) {
                    stmt = con.createStatement();
                }
                stmt.executeUpdate(s1 + s1a);
                PreparedStatement titleSearch = con.prepareStatement(s1b);
                titleSearch.setString(1, "%" + keyword + "%");
                titleSearch.executeUpdate();
                stmt.executeUpdate(s2 + s2a);
                stmt.executeUpdate(s2b);
                ResultSet rs1 = stmt.executeQuery(sql_citedby_titles);

                Article a = null;
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("citedbyID"));
                    a.setID(id);
                    a.setTitle(rs1.getString("a.title"));
                    a.setDate(rs1.getString("a.date"));
                    a.setSource(rs1.getString("a.url"));
                    a.getYearFromDate();
                    map.put(id, a);
                }
                rs1 = stmt.executeQuery(sql_citedby_abstracts);
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("citedbyID"));
                    if (map.containsKey(id)) {
                        a = map.get(id);

                    } else {
                        continue;
                    }
                    String abs = rs1.getString("abstract");
                    if (a != null && abs != null) {

                        // Only newlines and tabs are replaced here; other whitespace is kept as it
                        // is, unlike in getFullRecords.
                        abs = abs.replaceAll("[\\n\\t]", " ");
                        a.setAbstract(rs1.getString("abstract").replaceAll("[\\n\\t]", " "));
                        map.put(id, a);
                    }
                }
                rs1 = stmt.executeQuery(sql_citedby_authors);
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("citedbyID"));
                    String name = rs1.getString("authors.name");
                    String address = rs1.getString("authors.address");
                    a.setC1(address);
                    if (map.containsKey(id)) {
                        a = map.get(id);

                        ArrayList<String> v = a.getAuthors();
                        if (v == null) {
                            v = new ArrayList<String>();
                        }


                        // Both null and empty names are skipped before formatting and
                        // de-duplication.
                        if (name != null && name.length() > 0) {
                            String n = Article.formatAuthorName(name, ", ");
                            if (!v.contains(n)) {
                                v.add(n);
                                a.setAuthors(v);
                                map.put(id, a);
                            }
                        }

                    }
                }
                rs1 = stmt.executeQuery(sql_citedby_refs);
                while (rs1.next()) {
                    a = new Article();

                    String id = String.valueOf(rs1.getInt("citedbyID"));
                    String ref = String.valueOf(rs1.getString("refs.refID"));
                    String url = rs1.getString("articles.url");
                    String year = rs1.getString("articles.date");
                    // The year is the first four characters of the cited paper's date, or "0" when
                    // there is no matching article row.
                    if (year != null) {
                        year = year.substring(0, 4);
                    } else {
                        year = "0";
                    }
                    String authorID = rs1.getString("authors.id");
                    String name = rs1.getString("authors.name");


                    if (map.containsKey(id)) {
                        a = map.get(id);
                        Map<String, Reference> m = a.getRefsMap();

                        if (m == null) {
                            m = new HashMap<String, Reference>();
                        }

                        Reference r = new Reference(id, ref);
                        if (m.containsKey(ref)) {
                            r = m.get(ref);
                        }
                        r.addAuthor(name);
                        r.setYear(year);
                        r.setSource(url);
                        m.put(ref, r);
                        a.setRefsMap(m);
                        map.put(id, a);

                    }
                }
                return map;
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Searching keyword within the title field only
     *
     * @param keyword
     * @return a list of Articles
     */
    public ArrayList<Article> findArticlesByTitle(String keyword) {

        ArrayList<Article> articles = new ArrayList<Article>();
        Article article = new Article();
        String query = "";
        // Only titles cited at least once appear, because the inner join with refs needs a citing
        // row. Results are sorted by that citation count, highest first.
        if (keyword.length() > 0) {
            query = "select result.articleID, result.title, result.year, count(*) as cites from refs join (select articleID, title, substr(date,1,4) as year from articles where title like ?) as result "
                    + "on result.articleID=refs.refID group by refs.refID order by cites desc";
            try {
                PreparedStatement ps = prepare(query);
                ps.setString(1, "%" + keyword + "%");
                ResultSet row = ps.executeQuery();
                while (row.next()) {
                    article = new Article();
                    String id = row.getString("result.articleID");
                    article.setID(id);
                    article.setTitle(row.getString("result.title"));
                    article.setYear(Integer.parseInt(row.getString("result.year")));
                    article.setTC(Integer.parseInt(row.getString("cites")));
                    articles.add(article);
                }
            } catch (Exception e) {
                System.out.println("findArticlebyTitle error: " + e);
            }
            // A search with no hits returns null, while an empty keyword skips the query and
            // returns an empty list.
            if (articles.size() > 0) {
                return articles;
            } else {
                return null;
            }

        } else {
            return articles;
        }
    }

    /**
     * Searching the name within the author field only
     *
     * @param authorname
     * @return a list of Articles
     */
    public ArrayList<Article> findArticlesByAuthor(String authorname) {
        Article a = new Article();
        ArrayList<Article> vector = new ArrayList<Article>();
        if (authorname.length() > 0) {
            // Exact equality on the stored name, so the argument must match the database spelling
            // and format exactly.
            String query = "select articleID from authors where name=?";
            try {
                PreparedStatement ps = prepare(query);
                ps.setString(1, authorname);
                ResultSet rs1 = ps.executeQuery();
                Vector<String> idVec = new Vector<String>();
                while (rs1.next()) {
                    idVec.add(rs1.getString("articleID"));
                }
                // Each ID is expanded by getArticle. An ID with no article row still adds an empty
                // Article, and a failed lookup adds null.
                for (Object o : idVec) {
                    a = getArticle((String) o);
                    vector.add(a);
                }
            } catch (Exception e) {
                System.out.println("findArticleByAuthor error: " + e);
            }
        }
        if (vector.size() > 0) {
            return vector;
        } else {
            return null;
        }
    }

    /**
     * Find articles with the keyword in the title or with the given author name
     *
     * @param keyword
     * @param authorname
     * @return a list of Articles
     */
    public ArrayList<Article> findArticles(String keyword, String authorname) {
        ArrayList<Article> all_items = new ArrayList<Article>();
        ArrayList<Article> itemsA = null;
        ArrayList<Article> itemsB = null;
        // Each search runs only when its input is non-blank after trimming. Results are appended
        // title matches first, and the same article can appear twice if both searches find it.
        if (keyword.trim().length() > 0) {
            itemsA = this.findArticlesByTitle(keyword);
            if (itemsA != null) {
                all_items.addAll(itemsA);
            }
        }
        if (authorname.trim().length() > 0) {
            itemsB = this.findArticlesByAuthor(authorname);
            if (itemsB != null) {
                all_items.addAll(itemsB);
            }
        }

        // listedArticles is rebuilt on every call. When an ID repeats, the first object kept is
        // the title-search one, which fillFullRecords later enriches.
        listedArticles = new HashMap<String, Article>();
        for (Article a : all_items) {
            if (!listedArticles.containsKey(a.getID())) {
                listedArticles.put(a.getID(), a);
            }
        }

        return all_items;
    }

    public Map<String, Article> getListedArticles() {
        return listedArticles;
    }

    public void setListedArticles(Map<String, Article> listedArticles) {
        this.listedArticles = listedArticles;
    }

    /**
     * Find articles that cited papers with keywords contained in the title
     *
     * @param keyword
     * @return a list of Articles
     */
    public ArrayList<Article> getCitedbyWithTitles(String keyword) {
        // Returns the articles citing any title that contains the keyword. An empty keyword
        // matches every title, since it becomes "%%".
        ArrayList<Article> vector = new ArrayList<Article>();
        Article article = new Article();
        String s1 = "DROP TABLE IF EXISTS s1;";
        String s1a = "CREATE TABLE s1(articleID int (8) NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
        String s1b = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like ?";

        String s2 = "DROP TABLE IF EXISTS s2;";
        String s2a = "CREATE TABLE s2(articleID int (8),citedbyID int (8));";
        String s2b = "INSERT INTO s2(articleID, citedbyID) SELECT s1.articleID, citedby.citedbyID FROM s1 LEFT JOIN citedby on citedby.articleID = s1.articleID;";

        // The LEFT JOIN keeps citing IDs that have no article row, giving a null title and date,
        // and a matching article with no citers gives a row whose ID is null.
        String query = "select citedbyID, title, date from s2 left join articles on s2.citedbyID=articles.articleID";
        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }
            stmt.executeUpdate(s1 + s1a);
            PreparedStatement titleSearch = con.prepareStatement(s1b);
            titleSearch.setString(1, "%" + keyword + "%");
            titleSearch.executeUpdate();
            stmt.executeUpdate(s2 + s2a);
            stmt.executeUpdate(s2b);
            ResultSet rs = stmt.executeQuery(query);

            while (rs.next()) {

                article = new Article();
                article.setID(rs.getString("citedbyID"));
                article.setTitle(rs.getString("title"));
                article.setDate(rs.getString("date"));
                vector.add(article);
            }

        } catch (Exception e) {
            System.err.println("CiteseerDB(721): getCitedbyWithTitles error: " + e.getMessage());
        }

        // Returns null instead of an empty list when nothing is found or an error occurs.
        if (vector.size() > 0) {
            return vector;
        } else {
            return null;
        }
    }

    /**
     * Returns null both when no article has the ID and when the query fails, so callers cannot
     * tell the two cases apart.
     */
    public String getTitle(String articleID) {

        String query = "select title from articles where articleID=?";
        try {
            if (con == null) {
                con = this.getConnection();
            }
            if (stmt == null) {
                stmt = con.createStatement();
            }
            PreparedStatement ps = con.prepareStatement(query);
            ps.setString(1, articleID);
            ResultSet rs1 = ps.executeQuery();
            if (rs1.next()) {
                return rs1.getString("title");
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Sample run: builds full records for one title keyword and prints each one in CiteSeer
     * format. The loop assumes getFullRecords did not return null.
     */
    public static void main(String[] args) throws Exception {
        CiteseerDB db = new CiteseerDB();

        Map map = null;
        map = db.getFullRecords("bioterrorism");
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Article a = (Article) map.get(it.next());
            System.err.println(a.toFormatedString("CiteSeer"));
        }

        db.close();
    }

    /**
     * Each name is split on whitespace; the last part moves to the front and the rest are joined
     * without spaces. "John A Smith" becomes "Smith JohnA".
     */
    public ArrayList<String> getAuthorNames(String articleID) {
        try {
            ArrayList<String> vector = new ArrayList<String>();
            String query = "SELECT name FROM authors WHERE articleID=?";
            PreparedStatement ps = prepare(query);
            ps.setString(1, articleID);
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                String name = result.getString("name");
                if (name == null) {
                    continue;
                }
                String[] tmp = name.split("\\s+");
                String i = "";
                for (int k = 0; k < tmp.length - 1; k++) {
                    i += tmp[k];
                }
                String n = tmp[tmp.length - 1] + " " + i;
                vector.add(n);
            }
            return vector;
        } catch (SQLException ex) {
            Logger.getLogger(LocalDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Returns the IDs of the articles whose refs rows cite the given ID, which is the inward
     * direction, unlike getReferences.
     */
    public ArrayList<String> getReferenceIDs(String articleID) {
        ArrayList<String> vector = new ArrayList<String>();
        String query = "SELECT articleID FROM refs WHERE refID=?";

        try {
            PreparedStatement ps = prepare(query);
            ps.setString(1, articleID);
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                vector.add(result.getString("articleID"));
            }
            return vector;
        } catch (Exception e) {
            System.out.println("CiteseerDB(780): getReferences error " + e);
        }
        return null;
    }

    /**
     * Same count as in getArticle: refs rows whose refID is this article. Both an uncited article,
     * which gives no group row, and an SQL failure return 0.
     */
    public int getTC(String articleID) {
        try {
            String q = "select count(*) as cnt from refs where refID=? group by refID";
            PreparedStatement ps = prepare(q);
            ps.setString(1, articleID);
            ResultSet r = ps.executeQuery();
            if (r.next()) {
                return Integer.parseInt(r.getString("cnt"));
            } else {
                return 0;
            }
        } catch (SQLException ex) {
            Logger.getLogger(CiteseerDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        return 0;

    }
}
