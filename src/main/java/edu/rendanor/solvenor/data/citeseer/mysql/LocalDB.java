/*
 * Reads article records from a relational database through a Database helper and builds Article
 * objects from them. The simple lookups each run one query, made by joining escaped values into
 * SQL text, and getArticle combines them into a full record with authors and reference strings.
 * The keyword methods first rebuild two scratch tables, s1 for the matching articles and s2 for
 * their references or citers. They then run several left-join queries over s2 and merge the rows
 * into Article objects keyed by ID. Every keyword method drops and recreates the same s1 and s2
 * tables, so each call replaces what the previous call left there. shutdown should be the last
 * call made on an instance.
 */
package edu.rendanor.solvenor.data.citeseer.mysql;

import solvenor.io.database.Database;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.CSV.Reference;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalDB {
    /**
     * One Database handle, opened by the name "wos", is shared by every query and update in this
     * class until shutdown closes it.
     */
    Database db = new Database("wos");

    /**
     * Escapes backslashes and single quotes so a value can be embedded in a quoted SQL literal.
     */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // For example, O'Brien becomes O''Brien and a\b becomes a\\b, so the value cannot end the
        // surrounding quotes early.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Returns whatever the Database helper gives back; callers read it row by row with next().
     */
    public ResultSet executeQuery(String sql) {
        ResultSet result = db.query(sql);
        return result;
    }

    public void executeUpdate(String sql) {
        db.update(sql);
    }

    public Article getArticle(String articleID) {
        Article article = new Article();
        // The article is matched on its uid column; only the first row found is used.
        String query = "select uid, title, abstract, source, year, citations from articles where uid='" + escape(articleID) + "'";
        try {
            ResultSet rs1 = this.executeQuery(query);
            if (rs1.next()) {
                article.setID(rs1.getString("uid"));
                article.setTitle(rs1.getString("title"));
                article.setAbstract(rs1.getString("abstract"));
                article.setSource(rs1.getString("source"));
                // Year and citations are read as strings and parsed, so a null or non-numeric
                // value throws, and the catch below turns the whole result into null.
                article.setYear(Integer.parseInt(rs1.getString("year")));
                article.setTC(Integer.parseInt(rs1.getString("citations")));
            }
            // This runs even when no article row matched, in which case the ID is still unset and
            // the author and reference lookups use that unset value.
            ArrayList<String> authors = this.getAuthorNames(article.getID());
            article.setAuthors(authors);
            ArrayList<String> refIDs = this.getReferenceIDs(article.getID());
            String ref = null;
            ArrayList<String> refs = new ArrayList<String>();
            // Each reference ID costs one more query, so an article with n references needs n + 3
            // queries in all.
            for (String id : refIDs) {
                ref = this.getReference(id);
                refs.add(ref);
            }
            article.setCR(refs);
        } catch (Exception e) {
            System.err.println("LocalDB(74): getArticle error: " + e);
            // Null signals failure to callers; getArticles drops such results, but the find
            // methods keep them.
            article = null;
        }


        return article;
    }

    public ArrayList<String> getAuthorNames(String articleID) {
        try {
            ArrayList<String> vector = new ArrayList<String>();
            String query = "SELECT lastname, firstname FROM authors WHERE uid='" + escape(articleID) + "'";
            ResultSet result = this.executeQuery(query);
            while (result.next()) {
                String lastname = result.getString("lastname");
                String firstname = result.getString("firstname");
                // A row is kept only when both name parts are present; the result is "last first",
                // e.g. "SMITH JOHN".
                if (lastname != null && firstname != null) {
                    vector.add(lastname + " " + firstname);
                }


            }
            return vector;
        } catch (SQLException ex) {
            Logger.getLogger(LocalDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Null is returned only when the query fails, while an article with no authors gives an
        // empty list.
        return null;
    }

    public ArrayList<String> getReferenceIDs(String articleID) {
        ArrayList<String> vector = new ArrayList<String>();
        // Rows in refs are keyed by their own id and point back to the citing article through
        // citer_uid.
        String query = "SELECT id FROM refs WHERE citer_uid='" + escape(articleID) + "'";
        try {
            ResultSet result = this.executeQuery(query);
            while (result.next()) {
                vector.add(result.getString("id"));
            }
            return vector;
        } catch (Exception e) {
            System.out.println("LocalDB(93): getReferences error " + e);
        }
        // As with the author lookup, an error gives null and no match gives an empty list.
        return null;
    }

    /**
     * This method is used on ref_id for retrieving reference from ref table.
     */
    public String getReference(String ref_id) {
        String ref = null;
        String query = "SELECT ref FROM refs WHERE id='" + escape(ref_id) + "'";
        try {
            ResultSet result = this.executeQuery(query);
            // Only the first matching row is read, and null is returned both when there is no row
            // and when the query fails.
            if (result.next()) {
                return result.getString("ref");
            }

        } catch (Exception e) {
            System.out.println("LocalDB(131): getReference error " + e);
            return ref;
        }
        return ref;
    }

    public ArrayList<String> getCiterIDs(String articleID) {
        ArrayList<String> vector = new ArrayList<String>();
        String query = "SELECT citedbyID FROM citedby WHERE articleID='" + escape(articleID) + "'";
        ResultSet result = null;
        String ref = null;
        try {
            // The query built above is replaced before it runs; the lookup takes the reference
            // text stored under this ID in refs.
            query = "select ref from refs where id='" + escape(articleID) + "'";
            result = this.executeQuery(query);
            if (result.next()) {
                ref = result.getString("ref");
            }
            // Every article whose refs row carries exactly the same reference text is counted as a
            // citer, so matching is by string equality of the text.
            query = "select citer_uid from refs where ref='" + escape(ref) + "'";
            result = this.executeQuery(query);
            while (result.next()) {
                vector.add(result.getString("citer_uid"));
            }
            return vector;
        } catch (Exception e) {
            System.err.println("LocalDB(126): get Inward References error " + e);
        }
        return null;
    }

    public ArrayList<Article> getArticles(ArrayList<String> ArticleIDs) {

        ArrayList<Article> vector = new ArrayList<Article>();
        Article article = null;
        // Each ID costs a full getArticle call; IDs whose lookup returns null are skipped, so the
        // result can be shorter than the input.
        for (int i = 0; i < ArticleIDs.size(); i++) {
            String id = ArticleIDs.get(i);
            article = getArticle(id);
            if (article != null) {
                vector.add(article);
            }
        }

        return vector;
    }

    public Map getFullRecords(String keyword) {
        // An empty keyword skips all work and returns null, as does an SQL error.
        if (keyword.length() > 0) {
            String s1 = "DROP TABLE IF EXISTS s1;";
            String s1a = "CREATE TABLE s1(articleID int (8) NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
            // s1 holds every article whose title contains the keyword, e.g. "extinction" matches
            // "Mass extinction events".
            String s1b = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like '%" + escape(keyword) + "%';";


            String s2 = "DROP TABLE IF EXISTS s2;";
            String s2a = "CREATE TABLE s2(articleID int (8),refID int (8));";
            // The left join keeps one s2 row per (article, reference) pair, and an article with no
            // references still gets one row with a null refID.
            String s2b = "INSERT INTO s2(articleID, refID) SELECT s1.articleID, refs.refID FROM s1 LEFT JOIN refs on refs.articleID = s1.articleID;";

            String sql_get_titles = "select a.articleID, a.title, a.date, a.url from s2 left join articles as a  on s2.articleID=a.articleID";
            String sql_get_authors = "select s2.articleID, authors.name, authors.address from s2 left join authors on s2.articleID=authors.articleID";
            String sql_get_abstracts = "select s2.articleID, abstracts.abstract from  s2 left join abstracts on s2.articleID=abstracts.articleID";
            String sql_get_refs = "select s2.articleID, s2.refID, articles.url, articles.date, authors.id, authors.name from ( s2 left join articles on s2.refID=articles.articleID ) left join authors on s2.refID=authors.articleID";



            Map<String, Article> map = new HashMap<String, Article>();

            try {


                // The drop and the create are sent together as one string, and the steps must run
                // in this order because s2 is filled from s1.
                executeUpdate(s1 + s1a);
                executeUpdate(s1b);
                executeUpdate(s2 + s2a);
                executeUpdate(s2b);


                ResultSet rs1 = this.executeQuery(sql_get_titles);
                Article a = null;
                // This pass must come first: it creates a fresh Article for each ID and overwrites
                // any earlier entry, while the later passes only update IDs already in the map.
                while (rs1.next()) {
                    a = new Article();
                    // Because s2 repeats an article once per reference, the same ID is put several
                    // times here, with each put replacing the last.
                    String id = String.valueOf(rs1.getInt("a.articleID"));
                    a.setID(id);
                    a.setTitle(rs1.getString("a.title"));
                    a.setDate(rs1.getString("a.date"));
                    a.setSource(rs1.getString("a.url"));
                    // The year is derived from the date just set, so setDate must come before this
                    // call.
                    a.getYearFromDate();
                    map.put(id, a);

                }
                rs1 = this.executeQuery(sql_get_abstracts);
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("s2.articleID"));

                    if (map.containsKey(id)) {
                        a = map.get(id);
                        String abs = rs1.getString("abstract");
                        if (a != null && abs != null) {
                            // Newlines and tabs become spaces, e.g. "line one\nline two" becomes
                            // "line one line two".
                            abs = abs.replaceAll("[\\n\\t]", " ");
                            a.setAbstract(rs1.getString("abstract").replaceAll("[\\n\\t]", " "));
                            map.put(id, a);
                        }
                    }
                }


                rs1 = this.executeQuery(sql_get_authors);
                while (rs1.next()) {
                    // The join gives one row per (s2 row, author), so the same author is seen once
                    // for each reference of the article; the contains check keeps each formatted
                    // name once.
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("s2.articleID"));
                    String name = rs1.getString("authors.name");
                    rs1.getString("authors.address");
                    if (map.containsKey(id)) {
                        a = map.get(id);
                        // The existing author list is extended in place, so names gathered over
                        // many rows pile up on the same Article.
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

                rs1 = this.executeQuery(sql_get_refs);
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("s2.articleID"));
                    // String.valueOf turns a null refID into the text "null", so an article with
                    // no references ends up with one entry under that key.
                    String ref = String.valueOf(rs1.getString("s2.refID"));
                    String url = rs1.getString("articles.url");
                    String year = rs1.getString("articles.date");
                    if (year != null) {
                        // Only the first four characters of the cited article's date are kept,
                        // e.g. "1998-05-01" gives "1998"; a reference with no matching article
                        // gets "0".
                        year = year.substring(0, 4);
                    } else {
                        year = "0";
                    }
                    rs1.getString("authors.id");
                    String name = rs1.getString("authors.name");
                    if (map.containsKey(id)) {
                        a = map.get(id);
                        Map<String, Reference> m = a.getRefsMap();
                        if (m == null) {
                            m = new HashMap<String, Reference>();
                        }
                        // The join gives one row per (reference, author), so a reference already
                        // in the map is reused and each row adds one more author to it.
                        Reference r = new Reference(id, ref);
                        if (m.containsKey(ref)) {
                            r = m.get(ref);
                        }
                        // name may be null when the cited article has no author rows; what
                        // addAuthor does with null decides whether an empty entry is stored.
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
        }



        return null;
    }

    /**
     * Works like getFullRecords, but the map is keyed by the articles that cite the keyword
     * matches, so each citing article gets its own full record.
     */
    public Map getFullRecordsWithCitedbyExpansion(String keyword) {
        if (keyword.length() > 0) {
            String s1 = "DROP TABLE IF EXISTS s1;";
            String s1a = "CREATE TABLE s1 (articleID INTEGER NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
            
            String s1b = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like '%" + escape(keyword) + "%';";

            String s2 = "DROP TABLE IF EXISTS s2;";

            String s2a = "CREATE TABLE s2(articleID INTEGER,citedbyID INTEGER);";
            // s2 pairs each matched article with each article that cites it; a match with no
            // citers gets one row with a null citedbyID.
            String s2b = "INSERT INTO s2(articleID, citedbyID) SELECT s1.articleID, citedby.citedbyID FROM s1 LEFT JOIN citedby on citedby.articleID = s1.articleID;";
            String s2c = "SELECT articleID, citedbyID from s2";

            String sql_citedby_titles = "select citedbyID, a.title, a.date, a.url from s2 left join articles as a  on s2.citedbyID=a.articleID";
            String sql_citedby_authors = "select citedbyID, authors.name, authors.address from s2 left join authors on s2.citedbyID=authors.articleID";
            String sql_citedby_abstracts = "select citedbyID, abstract from  s2 left join abstracts on s2.citedbyID=abstracts.articleID";
            String sql_citedby_refs = "select citedbyID, refs.refID from s2 left join refs on s2.citedbyID=refs.articleID";

            sql_citedby_refs = "select citedbyID, refs.refID, articles.url, articles.date, authors.id, authors.name from ( (s2 left join refs on s2.citedbyID=refs.articleID) left join articles on refs.refID=articles.articleID ) left join authors on refs.refID=authors.articleID";

            Map<String, Article> map = new HashMap<String, Article>();

            try {

                // The statements are echoed to standard error before each is run, so a failing
                // step can be traced in the log.
                System.err.println("LocalDB(420): " + s1 + s1a);
                this.executeUpdate(s1);
                this.executeUpdate(s1a);
                
                System.err.println(s1b);
                this.executeUpdate(s1b);
                System.err.println(s2 + s2a);
                this.executeUpdate(s2 + s2a);
                System.err.println(s2b);
                this.executeUpdate(s2b);


                ResultSet rs1 = this.executeQuery(sql_citedby_titles);
                Article a = null;
                while (rs1.next()) {
                    a = new Article();
                    // getInt returns 0 for a null citedbyID, so matches with no citers all fall
                    // into one entry under ID "0" with no title.
                    String id = String.valueOf(rs1.getInt("citedbyID"));
                    a.setID(id);
                    a.setTitle(rs1.getString("a.title"));
                    a.setDate(rs1.getString("a.date"));
                    a.setSource(rs1.getString("a.url"));
                    a.getYearFromDate();
                    map.put(id, a);

                }
                rs1 = this.executeQuery(sql_citedby_abstracts);
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("citedbyID"));

                    if (map.containsKey(id)) {
                        a = map.get(id);
                        String abs = rs1.getString("abstract");
                        if (a != null && abs != null) {
                            abs = abs.replaceAll("[\\n\\t]", " ");
                            a.setAbstract(rs1.getString("abstract").replaceAll("[\\n\\t]", " "));
                            map.put(id, a);
                        }
                    }
                }


                rs1 = this.executeQuery(sql_citedby_authors);
                while (rs1.next()) {
                    a = new Article();
                    // As in getFullRecords, a citing article is repeated once per matched article
                    // it cites, and the contains check stops its authors being added twice.
                    String id = String.valueOf(rs1.getInt("citedbyID"));
                    String name = rs1.getString("authors.name");
                    rs1.getString("authors.address");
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

                // This query joins each citing article to its own references, then to each
                // reference's article and authors, giving one row per (citer, reference, author).
                rs1 = this.executeQuery(sql_citedby_refs);
                while (rs1.next()) {
                    a = new Article();
                    String id = String.valueOf(rs1.getInt("citedbyID"));
                    String ref = String.valueOf(rs1.getString("refs.refID"));
                    String url = rs1.getString("articles.url");
                    String year = rs1.getString("articles.date");
                    if (year != null) {
                        // The same date trimming applies here, e.g. "2003-11" gives "2003", and
                        // "0" is used when the cited article has no date.
                        year = year.substring(0, 4);
                    } else {
                        year = "0";
                    }
                    rs1.getString("authors.id");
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
        }



        return null;
    }

    /**
     * finding Articles by keywords in title
     */
    public ArrayList<Article> findArticleByTitle(String keyword) {
        ArrayList<Article> vector = new ArrayList<Article>();
        Article article = new Article();
        if (keyword.length() > 0) {
            // The like pattern has the keyword on both sides, so it matches anywhere in the title.
            String query = "select uid, title, year from articles where title like '%" + escape(keyword) + "%'";
            try {
                ResultSet rs1 = this.executeQuery(query);
                while (rs1.next()) {
                    // Each hit calls getArticle, which runs its own queries, so a large result set
                    // gives many round trips; a failed lookup is added as null.
                    article = this.getArticle(rs1.getString("uid"));
                    vector.add(article);
                }
            } catch (Exception e) {
                System.out.println("LocalDB(493): findArticlebyTitle error: " + e);
            }
        }
        // An empty result gives null rather than an empty list, so callers must check for null.
        if (vector.size() > 0) {
            return vector;
        } else {
            return null;
        }
    }

    public ArrayList<Article> findArticleByAuthor(String lastname) {
        ArrayList<Article> vector = new ArrayList<Article>();
        Article a = new Article();
        if (lastname.length() > 0) {
            String query = "select uid from authors where lastname like '%" + escape(lastname) + "%'";
            try {
                ResultSet rs1 = this.executeQuery(query);
                ArrayList<String> idVec = new ArrayList<String>();
                // All IDs are read before any getArticle call, so this result set is finished
                // before the next queries run.
                while (rs1.next()) {
                    idVec.add(rs1.getString("uid"));
                }
                // An article with several authors whose last names match appears once per matching
                // author row.
                for (String o : idVec) {
                    a = this.getArticle(o);
                    vector.add(a);
                }
            } catch (Exception e) {
                System.out.println("LocalDB(519): findArticleByAuthor error: " + e);
            }
        }
        if (vector.size() > 0) {
            return vector;
        } else {
            return null;
        }
    }

    /**
     * Title matches come first, then author matches, with no removal of duplicates, so an article
     * found both ways appears twice.
     */
    public ArrayList<Article> findArticle(String keyword, String authorname) {
        ArrayList<Article> vector = new ArrayList<Article>();
        // An empty keyword or name skips that half of the search; if both are empty, null is
        // returned.
        if (keyword.length() > 0) {
            ArrayList<Article> vt = this.findArticleByTitle(keyword);
            if (vt != null) {
                vector.addAll(vt);
            }
        }
        if (authorname.length() > 0) {
            ArrayList<Article> va = this.findArticleByAuthor(authorname);
            if (va != null) {
                vector.addAll(va);
            }
        }

        if (vector.size() > 0) {
            return vector;
        } else {
            return null;
        }
    }

    public ArrayList<Article> getCitedbyWithTitles(String keyword) {
        ArrayList<Article> vector = new ArrayList<Article>();
        Article article = new Article();
        // The keyword is not checked for emptiness here; an empty keyword makes the pattern '%%',
        // which matches every non-null title.
        String s1 = "DROP TABLE IF EXISTS s1;";
        String s1a = "CREATE TABLE s1(articleID int (8) NOT NULL,title varchar(200),date varchar(30),PRIMARY KEY(articleID));";
        String s1b = "INSERT INTO s1(articleID, title, date) SELECT a.articleID, a.title, a.date  FROM articles as a WHERE title like '%" + escape(keyword) + "%';";

        String s2 = "DROP TABLE IF EXISTS s2;";
        String s2a = "CREATE TABLE s2(articleID int (8),citedbyID int (8));";
        String s2b = "INSERT INTO s2(articleID, citedbyID) SELECT s1.articleID, citedby.citedbyID FROM s1 LEFT JOIN citedby on citedby.articleID = s1.articleID;";

        // One row per (matched article, citer) pair; a match with no citers gives an Article with
        // null ID, title and date.
        String query = "select citedbyID, title, date from s2 left join articles on s2.citedbyID=articles.articleID";

        try {

            this.executeUpdate(s1 + s1a);
            this.executeUpdate(s1b);
            this.executeUpdate(s2 + s2a);
            this.executeUpdate(s2b);

            ResultSet rs = this.executeQuery(query);
            // Only ID, title and date are filled in, with no authors, abstract or references.
            while (rs.next()) {
                article = new Article();
                article.setID(rs.getString("citedbyID"));
                article.setTitle(rs.getString("title"));
                article.setDate(rs.getString("date"));
                vector.add(article);
            }
        } catch (Exception e) {
            System.out.println("getCitedbyWithTitles error: " + e);
        }
        if (vector.size() > 0) {
            return vector;
        } else {
            return null;
        }
    }

    public String getTitle(String articleID) {
        String query = "select title from articles where uid='" + escape(articleID) + "'";
        try {
            ResultSet rs1 = this.executeQuery(query);
            // Null is returned when no row matches as well as on any error, so callers cannot tell
            // the two apart.
            if (rs1.next()) {
                return rs1.getString("title");
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public void shutdown() {
        db.shutdown();
    }

    /**
     * Runs a sample author and title search and a full-record search against the live database,
     * printing each article to standard error.
     */
    public static void main(String[] args) throws Exception {
        LocalDB db = new LocalDB();
        String keyword = "extinction";
        String authorname = "GILMORE";
        // Each call overwrites the previous result, so only the title search for "evidence" is
        // printed by the loop.
        ArrayList<Article> articles = db.findArticle(keyword, authorname);
        articles = db.findArticleByAuthor(authorname);
        articles = db.findArticleByTitle("evidence");
        for (Article a : articles) {
            System.err.println(a.toFormatedString("LocalDB"));
        }
        Map map = null;
        map = db.getFullRecords("extinction");
        // The map from getFullRecords is keyed by article ID, and each value is an Article with
        // its title, abstract, authors and references merged in.
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Article a = (Article) map.get(it.next());
            System.err.println(a.toFormatedString("LocalDB"));
        }

        db.shutdown();


    }
}
