/*
 * Stores bibliographic records and text-mining output in a relational database reached through the
 * inherited connection, and reads them back. The constructor turns off auto-commit, creates any
 * missing tables, then prepares reusable insert statements; the batch insert methods commit once
 * after their loops, while single-row inserts wait for a later commit(). insertWOSRec writes an
 * article row and, unless told to be brief, fans out to authors, keywords, references and
 * institutions, all keyed by uid and project; getWOSRec rebuilds a record by querying each table
 * for that pair. Single quotes in stored text are replaced by the unicode constant before binding.
 * Most SQL errors are printed to standard error rather than thrown, so callers get partial
 * results, nulls or counts of attempted rows.
 */
package solvenor.io.database.mysql;

import solvenor.io.data.InstitutionInstance;
import solvenor.io.data.ads.ADSRec;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.rendanor.solvenor.util.database.HSQLDB;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Database class deals with database operations.
 * 
 */
public class Database extends HSQLDB {
	
	/**
	 * Replacement for each single quote in stored text; the insert methods run replaceAll with it
	 * over names, titles, abstracts, keywords, phrases and verbs before binding them.
	 */
	static final String unicode = "\u2019";	
	
	/**
	 * Alias table for institution names, keyed by the raw or shortened name. While it is null,
	 * insertInstitution stores every name unchanged; once loaded, only names matching a key are
	 * stored, under the mapped value.
	 */
	Map<String, String> InstitutionFilteringMap;

	// SQL template
	PreparedStatement psInsertWoSRec, 
	                  psInsertRef, 
	                  psInsertAuthor, 
	                  psInsertKeyword, 
	                  psInsertPhrase, 
	                  psInsertVerb,
	                  psInsertInstitution;

	/**
	 * Opens the database through the parent constructor, then sets up the schema and the
	 * statements; failures are only printed, so the object is returned even if later steps did not
	 * run.
	 */
	public Database(String dbname) {

		super(dbname, 2);

		// With auto-commit off, inserted rows become durable only when commit() runs; the batch
		// insert methods call it after their loops.
		try {
			// disabled the default commit behavior
			connection.setAutoCommit(false);
			// Tables are created first so the insert statements prepared next refer to tables that
			// exist.
			createTables();
			prepareStatements(); // initialize prepared statement objects
		} catch (SQLException ex) {
			System.err.println("Database(48): " + ex.getMessage());
		} catch (Exception ex) {
			System.err.println("Database(50): " + ex.getMessage());
		}

	}

	/**
	 * Builds one INSERT per table and prepares each once; the insert methods rebind parameters on
	 * these shared objects and re-execute them, so their parameter indices must follow the column
	 * order written here.
	 */
	private void prepareStatements() {
		String c = ",";
		/* INSERT INTO articles */
		String sql_insertWoSRec = 
				"INSERT INTO articles(uid, project, author, title, abstract, source, j9, volume, issue, nr, bp, ep, page, dt, doi, year, month, date, citations, editor, tagged) VALUES(?" // uid
		    + c + "?"   // project
		    + c + "?"   // first author
		    + c + "?"   // title
		    + c + "?"   // abstract
		    + c + "?"   // source
		    + c + "?" 	// j9
		    + c + "?"   // volume
		    + c + "?"   // issue
		    + c + "?"   // number of references
		    + c + "?"   // beginning page
		    + c + "?"   // ending page
		    + c + "?"   // page (temporary, derived beginning and the ending)
		    + c + "?"   // document type
		    + c + "?"   // DOI number
		    + c + "?"   // year
		    + c + "?"   // month
		    + c + "?"   // date
		    + c + "?" 	// citation count
		    + c + "?" 	// editor
		    + c + "0"   // tagged = false, for natural language processing
		    +")";
				
		/* INSERT INTO refs */
		String sql_insertRef = 
				"INSERT INTO refs(bibcode, ref, doi, author, year, source, volume, page, citer_uid, project) VALUES(?" + c // bibcode
				  + "?" + c // full citation
				  + "?" + c // DOI number
				  + "?" + c // lead author
				  + "?" + c // year
				  + "?" + c // source
				  + "?" + c // volume
				  + "?" + c // page
				  + "?" + c // citer's uid
				  + "?"     // project
				  +")";

		/* INSERT INTO authors */
		String sql_insertAuthor = 
				"INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES(?"   // last name
		      + c + "?"   // first name
		      + c + "?"   // initials
		      + c + "?"   // project/collection
		      + c + "?"   // UID: connection (features identification number)
		      + c + "?"   // position
		      +")";
		
		/* INSERT INTO keywords */
		String sql_insertKeyword = "INSERT INTO keywords(keyword, uid, year, project, type) VALUES(?" + c // keyword
				+ "?" + c   // UID: connection (features identification number)
	      + "?" + c   // year
	      + "?" + c   // project/collection
	      + "?"       // type
	      +")";

		/* INSERT INTO institutions */
		String sql_insertInstitution = "INSERT INTO institutions(name, country, uid, year, project) VALUES(?" + c // name
				+ "?" + c   // country
	      + "?" + c   // UID
	      + "?" + c   // year
	      + "?"       // project/collection
	      +")";
		
		/* INSERT INTO phrases */
		String sql_insertPhrase = "INSERT INTO phrases(phrase, isTitlePhrase, project, uid, year, month, date, freq) VALUES(?" // phrase itself
	      + c + "?"   // title or summary
	      + c + "?"   // project/collection
	      + c + "?"   // UID: connection (features identification number)
	      + c + "?"   // year
	      + c + "?"   // month
	      + c + "?"   // date
	      + c + "?"   // frequency
	      +")";
		
		/* INSERT INTO verbs */
		String sql_insertVerb = "INSERT INTO verbs(project, uid, verb, freq) VALUES(?" // project
	      + c + "?"   // UID: connection (features identification number)
	      + c + "?"   // verb itself
	      + c + "?"   // frequency
	      +")";
		
		// A failing prepare leaves that field and every field after it null; the error is printed
		// rather than thrown.
		try {
			// The articles statement has twenty placeholders; tagged gets the literal 0, which
			// keeps new rows visible to getTextFields, whose query asks for tagged=false.
			psInsertWoSRec    = connection.prepareStatement(sql_insertWoSRec);
			psInsertRef       = connection.prepareStatement(sql_insertRef);
			psInsertAuthor    = connection.prepareStatement(sql_insertAuthor);
			psInsertKeyword   = connection.prepareStatement(sql_insertKeyword);
			psInsertPhrase    = connection.prepareStatement(sql_insertPhrase);
			psInsertVerb      = connection.prepareStatement(sql_insertVerb);
			psInsertInstitution = connection.prepareStatement(sql_insertInstitution);
		} catch (SQLException ex) {
			System.err.println("Database(161): " + ex.getMessage());
		}	
	}
	
	/**
	 * Creates the articles table only if absent, so repeated construction keeps existing rows; the
	 * widths here bound what the article inserts can store, such as abstracts up to 5000
	 * characters.
	 */
	public void createArticlesTable() {
		String createTable = 
				"CREATE TABLE if not exists articles  ("
		    		+ "id INTEGER NOT NULL AUTO_INCREMENT, "
		        + "uid VARCHAR(20), "
		        + "project VARCHAR(50), "
		        + "author VARCHAR(30), "
		        + "title VARCHAR(500), " 
		        + "abstract VARCHAR(5000), "
		        + "source VARCHAR(200), "
		        + "j9 VARCHAR(50), "
		        + "volume VARCHAR(30), "
		        + "issue VARCHAR(30), "
		        + "nr INTEGER, "
		        + "bp VARCHAR(10), "
		        + "ep VARCHAR(10), "
		        + "page VARCHAR(50), "
		        + "dt VARCHAR(50), "
		        + "doi VARCHAR(150), "
		        + "year INTEGER, "
		        + "month INTEGER, "
		        + "date INTEGER, "
		        + "citations INTEGER, "
		        + "editor VARCHAR(30), "
		        + "tagged BOOLEAN, "
		        + "PRIMARY KEY (id)"
		    + ")";
		update(createTable);
	}	
	

	/**
	 * type holds a two-letter code; the code here writes "de", "id" and "sc", which are read back
	 * by getDescriptors, getIdentifiers and getFormattedCategories.
	 */
	public void createKeywordsTable() {
		String createTable = 
				"CREATE TABLE if not exists keywords (id INTEGER NOT NULL AUTO_INCREMENT, "
			    	+ "keyword VARCHAR(100), "
			      + "uid VARCHAR(20), " 
			      + "year INTEGER, "
			      + "project VARCHAR(50), "
			      + "type VARCHAR(2), "
			      + "PRIMARY KEY (id)"
			      + ")";
		update(createTable);
	}

	/**
	 * Filled by insertCluster; each row ties a cluster id to an article uid along with the cluster
	 * size.
	 */
	public void createClustersTable() {
		String createTable = 
				"CREATE TABLE if not exists clusters (id INTEGER NOT NULL AUTO_INCREMENT, " 
					+ "cid VARCHAR(10), "
				  + "uid VARCHAR(20), " 
				  + "size int, "
				  + "project VARCHAR(15), "
					+ "PRIMARY KEY (id)"
					+ ")";
	  update(createTable);
	}  
	
	/**
	 * Holds per-article verb counts written by insertVerb.
	 */
	@Override
	public void createVerbsTable() {
		String createTable = 
				"CREATE TABLE if not exists verbs (id INTEGER NOT NULL AUTO_INCREMENT, " + "project VARCHAR(15), "
		        + "uid VARCHAR(20), " + "verb VARCHAR(15), " + "freq INTEGER, " + "PRIMARY KEY (id)" + ")";
	        
	  update(createTable);
	}

	/**
	 * citer_uid links each cited reference to the article citing it; getCitedRefs filters on it to
	 * gather one article's references.
	 */
	public void createReferencesTable() {
		String createTable = 
				"CREATE TABLE if not exists refs  (id INTEGER NOT NULL AUTO_INCREMENT, "
			    	+ "bibcode VARCHAR(20), "
			    	+ "ref VARCHAR(200), "
			    	+ "doi VARCHAR(100), "
			    	+ "author VARCHAR(100), "
			    	+ "year VARCHAR(20), "
			    	+ "source VARCHAR(300), "
			    	+ "volume VARCHAR(50), "
			    	+ "page VARCHAR(150), "
			    	+ "citer_uid VARCHAR(50), "
			    	+ "project VARCHAR(50), "
			      + "PRIMARY KEY (id)"
			    + ")";
		update(createTable);
	}

	/**
	 * pos keeps the author's place in the article's author list.
	 */
	public void createAuthorsTable() {
		String createTable = 
				"CREATE TABLE if not exists authors  (id INTEGER NOT NULL AUTO_INCREMENT, "
			    	+ "lastname VARCHAR(50), "
			    	+ "firstname VARCHAR(50), " 
			    	+ "initials VARCHAR(20), "
			    	+ "project VARCHAR(50), "
			    	+ "uid VARCHAR(20), "
			    	+ "pos INTEGER, "
			    	+ "PRIMARY KEY (id)"
			    + ")";
		update(createTable);
	}

	/**
	 * isTitlePhrase separates title phrases from abstract phrases, and freq holds the count from
	 * the extraction map.
	 */
	public void createPhrasesTable() {
		String createTable = 
				"CREATE TABLE if not exists phrases ("
          + "id INTEGER NOT NULL AUTO_INCREMENT, "
          + "phrase VARCHAR(100), "
          + "isTitlePhrase BOOLEAN, " 
          + "project VARCHAR(20), "
          + "uid VARCHAR(20), "
          + "year INTEGER, "
          + "month INTEGER, "
          + "date INTEGER, "
          + "freq INTEGER, "
          + "PRIMARY KEY (id)"
      + ")";
  	update(createTable);
	}

	/**
	 * Thin public wrappers over the inherited query and update methods.
	 */
	public ResultSet executeQuery(String sql) {
	    ResultSet result = query(sql);
	    return result;
	}
	
	public void executeUpdate(String sql) {
	    update(sql);
	}	
	
	/**
	 * Binds every parameter as a string at 1-based positions in the order given; callers pass
	 * project before uid to match their WHERE clauses. SQL errors propagate to the caller.
	 */
	private ResultSet queryWithParameters(String sql, String... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Prepares a fresh statement for this one call; setObject lets the driver map each Java value,
	 * and the finally block closes the statement whether or not execution fails. Errors are
	 * printed, not thrown, so callers cannot tell a failed write from a successful one.
	 */
	private void updateWithParameters(String sql, Object... params) {
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			System.err.println("Database: " + ex.getMessage());
		}
	}
	
	/**
	 * Rows lacking a last or first name are dropped; an article with no rows yields an empty list,
	 * while an SQL error yields null.
	 */
	public ArrayList<Author> getAuthors(String uid, String project) {
	    try {
	  	  	ArrayList<Author> vector = new ArrayList<Author>();
	  	  	String query = "SELECT lastname, firstname, initials FROM authors WHERE project=? and uid=?";
	  	  	ResultSet result = queryWithParameters(query, project, uid);
	  	  	Author a = null;
	  	  
	  	  	while (result.next()) {
	  	  		String lastname = result.getString("lastname");
	  	  		String firstname = result.getString("firstname");
	  	  		String initials = result.getString("initials");
	  	  		if (lastname != null && firstname != null) {
	  	  			a = new Author();
	  	  			a.setLastname(lastname);
	  	  			a.setFirstname(firstname);
	  	  			a.setInitials(initials);
	  	  			vector.add(a);
	  	  		} 
	  	  	}
	    	return vector;
	    } catch (SQLException e) {
	    	System.err.println("Database(197): " + e.getMessage());
	    	return null;
	    }
	}	
	
	/**
	 * Each row's text is parsed by CitedRef; a non-empty stored DOI is attached, and only
	 * references passing IsValid are kept. Returns null on an SQL error.
	 */
	public ArrayList<CitedRef> getCitedRefs(String uid, String project) {
	    try {
	  	  	ArrayList<CitedRef> refs = new ArrayList<CitedRef>();
	  	  	String query = "SELECT ref, doi FROM refs WHERE project=? and citer_uid=?";
	  	  	ResultSet result = queryWithParameters(query, project, uid);
	  	  	CitedRef r = null;
	  	  
	  	  	while (result.next()) {
	  	  		String ref = result.getString("ref");
	  	  		String doi = result.getString("doi");

	  	  		if (ref != null) {
	  	  			r = new CitedRef(ref);
	  	  			if (doi != null && doi.length() > 0) {
	  	  				r.setDOI(doi);
	  	  			}
	  	  			if (r.IsValid()) {
	  	  				refs.add(r);
	  	  			}
	  	  		} 
	  	  	}
	    	return refs;
	    } catch (SQLException e) {
	    	System.err.println("Database(229): " + e.getMessage());
	    	return null;
	    }
	}		

	/**
	 * Each non-empty name is appended with a leading "; " and the first two characters are cut at
	 * the end: names A and B give "; A; B", then "A; B". With no names the buffer stays empty and
	 * null is returned.
	 */
	public String getInstitutions(String uid, String project) {
	    try {
	    	StringBuilder buf = new StringBuilder();
	  	  	String query = "SELECT name FROM institutions WHERE project=? and uid=?";
	  	  	ResultSet result = queryWithParameters(query, project, uid);
	  	  	
	  	  	while (result.next()) {
	  	  		String org = result.getString("name");
	  	  	
	  	  		if (org != null && org.length() > 0) {
	  	  			buf.append("; " + org);
	  	  		} 
	  	  	}
	  	  	String orgs = buf.toString();
	  	  	if (orgs.length() <= 2) return null;
	  	  	
	    	return orgs.substring(2);
	    } catch (SQLException e) {
	    	System.err.println("Database(352): " + e.getMessage());
	    	return null;
	    }
	}		
	
	/**
	 * Same joining as getInstitutions, applied to keywords of type "sc"; null when none are stored
	 * or on an SQL error.
	 */
	public String getFormattedCategories(String uid, String project) {
	    try {
	    	StringBuilder buf = new StringBuilder();
	  	  	String query = "SELECT keyword FROM keywords WHERE project=? and uid=? and type='sc'";
	  	  	ResultSet result = queryWithParameters(query, project, uid);
	  	  	
	  	  	while (result.next()) {
	  	  		String sc = result.getString("keyword");
	  	  	
	  	  		if (sc != null && sc.length() > 0) {
	  	  			buf.append("; " + sc);
	  	  		} 
	  	  	}
	  	  	
	  	  	String scs = buf.toString();
	  	  	if (scs.length() <= 2) return null;
	  	  	
	    	return scs.substring(2);
	    } catch (SQLException e) {
	    	System.err.println("Database(279): " + e.getMessage());
	    	return null;
	    }
	}	
	
	/**
	 * Returns the article's non-empty keywords of type "de"; unlike getAuthors, it returns null
	 * rather than an empty list when nothing is found.
	 */
	public ArrayList<String> getDescriptors(String uid, String project) {
	    try {
	  	  	ArrayList<String> keywords = new ArrayList<String>();
	  	  	String query = "SELECT keyword FROM keywords WHERE project=? and uid=? and type='de'";
	  	  	ResultSet result = queryWithParameters(query, project, uid);
	  	  	
	  	  	while (result.next()) {
	  	  		String k = result.getString("keyword");
	  	  	
	  	  		if (k != null && k.length() > 0) {
	  	  			keywords.add(k);
	  	  		} 
	  	  	}
	  	  	
	  	  	if (keywords.size() <= 0) return null;
	  	  	
	    	return keywords;
	    } catch (SQLException e) {
	    	System.err.println("Database(401): " + e.getMessage());
	    	return null;
	    }
	}
	
	/**
	 * Same as getDescriptors, for keywords of type "id".
	 */
	public ArrayList<String> getIdentifiers(String uid, String project) {
	    try {
	  	  	ArrayList<String> keywords = new ArrayList<String>();
	  	  	String query = "SELECT keyword FROM keywords WHERE project=? and uid=? and type='id'";
	  	  	ResultSet result = queryWithParameters(query, project, uid);
	  	  	
	  	  	while (result.next()) {
	  	  		String k = result.getString("keyword");
	  	  	
	  	  		if (k != null && k.length() > 0) {
	  	  			keywords.add(k);
	  	  		} 
	  	  	}
	  	  	
	  	  	if (keywords.size() <= 0) return null;
	  	  	
	    	return keywords;
	    } catch (SQLException e) {
	    	System.err.println("Database(327): " + e.getMessage());
	    	return null;
	    }
	}

	/**
	 * Generate a WOSRec with data fetched from the database.
	 * @param uid UID
	 * @param project Project name
	 * @return A WOSRec object
	 */
	@Override
	public WOSRec getWOSRec(String uid, String project) {
		WOSRec rec = new WOSRec();
		rec.setUID(uid);
		
		String query =
			"SELECT uid, title, abstract, source, j9, volume, issue, nr, bp, ep, dt, doi, page, year, month, date, citations, editor FROM articles WHERE project=? and uid=?";
		try {
			ResultSet rs1 = queryWithParameters(query, project, uid);
			// Only the first matching articles row is read; if none matches, the record keeps just
			// the uid plus whatever the per-table lookups below add.
			if (rs1.next()) {
				rec.setTitle(rs1.getString("title"));
				rec.setSummary(rs1.getString("abstract"));
				rec.setSource(rs1.getString("source"));
				rec.setJ9(rs1.getString("j9"));
				rec.setVL(rs1.getString("volume"));
				rec.setIS(rs1.getString("issue"));
				// getInt gives 0 for SQL NULL, so a missing count becomes "0"; the value is
				// replaced below when references are found.
				rec.setNR(String.valueOf(rs1.getInt("nr")));
				rec.setBP(rs1.getString("bp"));
				rec.setEP(rs1.getString("ep"));
				rec.setED(rs1.getString("editor"));
				
				// Derive the page count from the starting page and the ending page. Only works for numbered pages.
				try {
					// Example: bp "10" and ep "14" give 14 - 10 + 1 = "5". A missing or
					// non-numeric page makes parseInt throw, and the stored page column is used
					// instead.
					String pg = String.valueOf(Integer.parseInt(rec.getEP()) - Integer.parseInt(rec.getBP()) + 1);
					rec.setPG(pg);
				} catch (Exception e) {
					rec.setPG(rs1.getString("page"));
				}

				// The document type fills both the type and the DT fields.
				rec.setType(rs1.getString("dt"));
				rec.setDT(rs1.getString("dt"));
				rec.setDI(rs1.getString("doi"));
				
				String y = rs1.getString("year");
				String m = rs1.getString("month");
				String d = rs1.getString("date");
				
				// Year, month and date strings go to PDate as read; the year string also fills PY.
				PDate pd = new PDate();
				pd.setYear(y);
				pd.setMonth(m);
				pd.setDate(d);
				rec.setPDate(pd);
				rec.setPY(y);
				
				rec.setTC(rs1.getString("citations"));
			}
			
			// Each helper below runs its own query and catches its own SQL errors, returning null
			// on failure, so one failed table still leaves the rest of the record filled.
			ArrayList<Author> authors = this.getAuthors(uid, project);
			if (authors != null) {
				rec.setAuthors(authors);
			}
			
			ArrayList<CitedRef> refs = this.getCitedRefs(uid, project);
			// Example: with 37 stored references, NR becomes "37" whatever the nr column held;
			// with none, the column value stays.
			if (refs != null && refs.size() > 0) {
				rec.setCitedRefs(refs);
				// the reference count is taken from the fetched references
				rec.setNR(String.valueOf(refs.size()));
			}
			
			ArrayList<String> DEs = this.getDescriptors(uid, project);
			if (DEs != null) {
				rec.setDE(DEs);
			}	
			
			ArrayList<String> IDs = this.getIdentifiers(uid, project);
			if (IDs != null) {
				rec.setIDs(IDs);
			}	
			
			String categories = this.getFormattedCategories(uid, project);
			if (categories != null) {
				rec.setSC(categories);
			}	
			
			String c1 = this.getInstitutions(uid, project);
			if (c1 != null && c1.length() > 0) {
				rec.setC1(c1);
			}
			
		} catch(Exception e) {
			// Any other exception is printed and the partly filled record is still returned, never
			// null.
			System.err.println("Database(567): getWOSRec error. uid=" + uid + " " + e);
		}
		
		return rec;
	}
	
	
	/**
	 * Insert an institution name into the database.
	 * @param org
	 */
	public void insertInstitution(InstitutionInstance org) {
		String c = "','";
		String name = org.getName();
		
		// Filtering applies only once the alias map is loaded; an exact match on the full name is
		// tried first.
		if (InstitutionFilteringMap != null) {
			if (InstitutionFilteringMap.containsKey(name)) {
				name = InstitutionFilteringMap.get(name);
			}
			else {
				// The fallback key keeps the first two comma parts and trims only the second:
				// "Dept X, Univ Y, City" becomes "Dept X, Univ Y". A name without a comma falls
				// back to itself, which has already failed the lookup.
				String[] orgs = name.split(",");
				String partial_name = orgs.length > 1 ? orgs[0] + ", " + orgs[1].trim() : name;
				// When neither key matches, the institution is not stored at all.
				if (InstitutionFilteringMap.containsKey(partial_name)) {
					name = InstitutionFilteringMap.get(partial_name);
				}
				else return;
			}
		}
		
		String apostrophe = "'";
		// Each single quote in the name is swapped for the unicode character; the pattern "\\'"
		// matches a plain single quote.
		name = name.replaceAll("\\" + apostrophe, Database.unicode);
		

		try {
			psInsertInstitution.setString(1, name);
			// Country, uid, year and project come from the instance; insertWOSRec sets the project
			// on it just before calling this.
			psInsertInstitution.setString(2, org.getCountry());
			psInsertInstitution.setString(3, org.getUid());
			psInsertInstitution.setInt(4, org.getYear());
			psInsertInstitution.setString(5, org.getProject());
			
			// No commit here; the caller's batch commit makes the row durable.
			psInsertInstitution.executeUpdate();
		} catch (SQLException ex) {
			System.err.println("Database(624): " + ex.getMessage());
		}
	}
	
	
	/**
	 * Create a table in order to stored extracted address information
	 */
	public void createInstitutionsTable() {
		// Written by insertInstitution and read by getInstitutions.
		String createTable = 
				"CREATE TABLE if not exists institutions (id INTEGER NOT NULL AUTO_INCREMENT, "
				    + "name VARCHAR(200), "
			    	+ "country VARCHAR(50), "
					+ "uid VARCHAR(20), "
					+ "year INTEGER, "
					+ "project VARCHAR(50), "
					+ "PRIMARY KEY (id)"
					+ ")";
		update(createTable);
	}

	/**
	 * The bursts table is not part of createTables, so it exists only after this method is called
	 * directly.
	 */
	public void createBurstsTable() {
		String createTable = 
				"CREATE TABLE if not exists bursts (id INTEGER NOT NULL AUTO_INCREMENT, project VARCHAR(20), term VARCHAR(30), weight DOUBLE, start INTEGER, end INTEGER)";
	    update(createTable);
	}

	/**
	 * Writes one article and, unless Brief is true, its authors, keywords, references and
	 * institutions, all keyed by the record's uid and project. Returns 1 even when the article
	 * insert failed, since SQL errors are only printed; no commit happens here.
	 */
	public int insertWOSRec(WOSRec r, String project, boolean Brief) {
		// Quotes are replaced before measuring, so the length check applies to the text as stored.
		String abs = r.getSummary().replaceAll("\\'", Database.unicode);
		
		int len = abs.length();
		// An abstract of 6000 characters is cut to its first 4999, and the original length is
		// logged.
		if (len > 5000) {
			abs = abs.substring(0, 4999);
			System.err.println("Database(690): " + r.getUT() + " abstract " +  len + " truncated to 5000.");
		}
			try {
				// Indices 1 to 20 follow the placeholder order prepared in prepareStatements; the
				// last column, tagged, is fixed there.
				psInsertWoSRec.setString(1, r.getUID());
				psInsertWoSRec.setString(2, project);
				psInsertWoSRec.setString(3, r.getFirstAuthor().toString().replaceAll("\\'", Database.unicode));
				psInsertWoSRec.setString(4, r.getTitle().replaceAll("\\'", Database.unicode));
				psInsertWoSRec.setString(5, abs);
				psInsertWoSRec.setString(6, r.getSource().replaceAll("\\'", Database.unicode));
				psInsertWoSRec.setString(7, r.getJ9());
				psInsertWoSRec.setString(8, r.getVL());
				psInsertWoSRec.setString(9, r.getIS());
				psInsertWoSRec.setInt(10, r.getNR());
				psInsertWoSRec.setString(11, r.getBP());
				psInsertWoSRec.setString(12, r.getEP());
				psInsertWoSRec.setString(13, r.getPG());
				psInsertWoSRec.setString(14, r.getType());
				psInsertWoSRec.setString(15, r.getDI());
				// Year, month and date are stored as integers taken from PDate; getTextFields
				// later reads year and month back.
				psInsertWoSRec.setInt(16, r.getPDate().getYearInt());
				psInsertWoSRec.setInt(17, r.getPDate().getMonthInt());
				psInsertWoSRec.setInt(18, r.getPDate().getDateInt());
				psInsertWoSRec.setInt(19, r.getTC());
				psInsertWoSRec.setString(20, r.getED());
				
				psInsertWoSRec.executeUpdate();
			} catch (SQLException ex) {
				System.err.println("Database(719): " + ex.getMessage());
			}
		
		// Brief mode stops after the article row.
		if (Brief) return 1;
		
		// Each flag below is fixed true, so every part is written; the flags only mark the
		// separate steps.
		boolean addAuthors = true;
		if (addAuthors) {
			ArrayList<Author> authors = r.getAuthors();
			if (authors != null) {
				this.insertAuthors(project, r.getUID(), authors);
			}
		}
		
		boolean addKeywords = true;
		if (addKeywords) {
			// Three keyword kinds are stored under the type codes "de", "id" and "sc"; null or
			// empty lists are skipped.
			ArrayList<String> ks1 = r.getKeywordDE();
			ArrayList<String> ks2 = r.getKeywordID();
			ArrayList<String> sc = r.getKeywordSC();
			
			if (ks1 != null && ks1.size() > 0) 
				this.insertKeywords(project, r.getUID(), r.getYear(), ks1, "de");
			if (ks2 != null && ks2.size() > 0) 
				this.insertKeywords(project, r.getUID(), r.getYear(), ks2, "id");
			if (sc != null && sc.size() > 0) 
				this.insertKeywords(project, r.getUID(), r.getYear(), sc, "sc");
		}
		
		boolean addRefs = true;
		if (addRefs) {
			// insertRefs returns on a null list and skips unusable entries itself.
			this.insertRefs(project, r.getUID(), r.getCitedRefs());
		}
		
		boolean addInstitutions = true;
		if (addInstitutions) {
			ArrayList<InstitutionInstance> orgs = r.getInstitution();
			
			// The project is copied onto each institution first because insertInstitution binds
			// the project from the instance, not from a parameter.
			for (InstitutionInstance org : orgs) {
				org.setProject(project);
				insertInstitution(org);
			}
		}		
		return 1;
	}

	/**
	 * Inserts one clusters row per string, each as its own statement with no commit. Each string
	 * supplies the inner value list and is wrapped in a single pair of quotes, so its values must
	 * be joined by quote-comma-quote: 3','U1','12','P gives VALUES('3','U1','12','P').
	 */
	public void insertCluster(ArrayList<String> rows, String project) {
		String sql = null;
		for (String r : rows) {
			sql = "INSERT INTO clusters (cid, uid, size, project) VALUES('" 
	        + r + "')";
			update(sql);
		}
	}

	
	/**
	 * Batch insert a list of authors.
	 * @param uid UID of the parent article
	 * @param authors a list of authors
	 */
	public void insertAuthors(String project, String uid, ArrayList<Author> authors) {
		// A null list means there is nothing to write.
		if (authors == null)
			return;
	
		try {
			for (Author a : authors) {
				// Null entries and authors lacking a last or first name are skipped; an SQL error
				// on one author stops the rest of the list.
				if (a!=null) {
					String lastname = a.getLastname();
					String firstname = a.getFirstname();
					String initials = a.getInitials();
				if (lastname != null && firstname != null) {
					psInsertAuthor.setString(1, lastname.replaceAll("\\'", Database.unicode));
					psInsertAuthor.setString(2, firstname.replaceAll("\\'", Database.unicode));
					psInsertAuthor.setString(3, initials.replaceAll("\\'", Database.unicode));
					psInsertAuthor.setString(4, project);
					psInsertAuthor.setString(5, uid);
					// The position comes from the Author object, so the stored order is whatever
					// getPosition reports.
					psInsertAuthor.setInt(6, a.getPosition());
					psInsertAuthor.executeUpdate();
				}
				}
			}
		} catch(SQLException ex) {
				System.err.println("Database(812): " + ex.getMessage());
		}
	}  

	/**
	 * Writes each non-empty keyword with the given type code through the shared statement; an SQL
	 * error stops the remaining keywords, and nothing is committed here.
	 */
	public void insertKeywords(String project, String uid, int year, ArrayList<String> keywords, String type) {
		if (keywords == null)
			return;

		try {		
			for (String keyword : keywords) {
				if (keyword.length() == 0) continue;
				// "'" and "\\'" match the same character, so this is the same quote replacement
				// used elsewhere.
				psInsertKeyword.setString(1, keyword.replaceAll("'", Database.unicode));
				psInsertKeyword.setString(2, uid);
				psInsertKeyword.setInt(3, year);
				psInsertKeyword.setString(4, project);
				psInsertKeyword.setString(5, type);
				
				psInsertKeyword.executeUpdate();
			}
		} catch(SQLException ex) {
				System.err.println("Database(827): " + ex.getMessage());
		}
	}
	
	/**
	 * Writes one refs row per usable cited reference, tying it to the citing article through
	 * citer_uid; nothing is committed here.
	 */
	public void insertRefs(String project, String uid, ArrayList<CitedRef> refs) {
		
		if (refs == null)
			return;
		
		try {
			for (CitedRef ref : refs) {
				// Skips null or invalid references, references with empty text, and those with no
				// author name; the last case is logged with the reference text.
				if (ref == null || !ref.IsValid()) 
					continue;
				
				String r = ref.getRef();
				
				if (r == null || r.length() <= 0)
					continue;
				
				String a = ref.getAuthorName();
				if (a != null) {
					a = a.replaceAll("\\'", Database.unicode);
				} else {
					System.err.println("Database(857): skip " + r);
					continue;
				}
				
				psInsertRef.setString(1, ref.getBibCode());
				psInsertRef.setString(2, r.replaceAll("\\'", Database.unicode));
				psInsertRef.setString(3, ref.getDOI());
				psInsertRef.setString(4, a);
				psInsertRef.setString(5, ref.getYear());
				psInsertRef.setString(6, ref.getSource());
				psInsertRef.setString(7, ref.getVolume());
				psInsertRef.setString(8, ref.getPage());
				psInsertRef.setString(9, uid);
				psInsertRef.setString(10, project);
				psInsertRef.executeUpdate();
			}
		} catch(SQLException ex) {
				System.err.println("Database(877): " + ex.getMessage());
		}	
	}  	
	
	/** 
	 * Insert records into the articles table.
	 * FORMAT is  <uid>, <year, 4-digits>, <citation (ignored)>, "authors", "title", "abstract"
	 */
	@Override
	public int insertCSVRecords(ArrayList<String> rs, String project) {
		// Inserts every line, then commits once; the count is the number of lines handled, since
		// each call returns 1.
		int cnt = 0;
		for (String s : rs) {
			cnt += insertCSVRecord(s, project);
		}
		this.commit();
		return cnt;
	}

	/** 
	 * Insert a CSV record into the articles table.
	 * FORMAT is  <uid>, <year, 4-digits>, <citation (ignored)>, "authors", "title", "abstract"
	 */
	public int insertCSVRecord(String s, String project) {
		int cnt = 0;
		// Splitting on quote-comma-quote leaves a stray quote only on the first and last parts.
		// Example: "U1","2001","c","Au","Ti","Ab" splits into six parts; after quote stripping
		// these give uid U1, year 2001, author Au, title Ti and abstract Ab, and part 2 is never
		// read.
		String[] col = s.split("\",\"");
	
		String uid = col[0].replaceAll("\"", "");
		// A non-numeric year throws NumberFormatException, and a line with fewer than six parts
		// throws ArrayIndexOutOfBoundsException; neither is caught here or in insertCSVRecords.
		int year = Integer.parseInt(col[1].replaceAll("\"", ""));
		String author = col[3].replaceAll("\"", "");
		String title = col[4].replaceAll("\"", "");
		String abs = col[5].replaceAll("\"", "");
		String source = "";
		String volume = "";
		String page = "";
		// CSV lines carry no month, day, source, volume, page or citation count, so fixed values
		// are stored instead: month 6, date 6, empty strings and 0.
		int month = 6;
		int date = 6;
		int citations = 0;
		
		String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		updateWithParameters(sql,
				uid,
				project,
				author.replaceAll("\\" + "'", Database.unicode),
				title.replaceAll("\\" + "'", Database.unicode),
				abs.replaceAll("\\" + "'", Database.unicode),
				source,
				volume,
				page,
				year,
				month,
				date,
				citations,
				Boolean.FALSE);
		return 1;
	}

	/**
	 * Write-locks the seven tables the insert methods touch, clusters excepted, until unlockTables
	 * runs.
	 */
	public void lockTables() {
		executeUpdate("LOCK TABLES articles WRITE, authors WRITE, refs WRITE, keywords WRITE, institutions WRITE, phrases WRITE, verbs WRITE");	
	}
	
	public void unlockTables() {
		executeUpdate("UNLOCK TABLES");
	}
	
	@Override
	public int insertWOSRecords(ArrayList<WOSRec> recs, String project) {
		// With amount 0, every record with a non-negative citation count passes the filter below;
		// one named project raises the bar to 100000 citations.
		int amount = 0; // use 0 to disable this function 
		boolean Brief = false;
		if (project.equals("nsf-sger")) {
			amount = 100000;
		}
		
		// Institution alias filtering is loaded only for one named project; for any other project
		// the map keeps whatever an earlier call left, and it starts out null.
		if (project.equals("19iSchools")) {
			initInstitutionFilteringMap();
		}
		
		int cnt = 0;
		for (WOSRec r : recs) {
			// Example: with amount 0, a record cited 42 times is inserted; under the 100000 bar it
			// would be skipped.
			if (r.getTC() >= amount) 
				cnt += this.insertWOSRec(r, project, Brief);
		}
		// One commit covers every row written by the loop, including author, keyword, reference
		// and institution rows.
		this.commit();
		return cnt;
	}
	
	public int insertADSRecords(List<Record> recs, String project) {
		// Null records are skipped, and one commit covers all rows written.
		int cnt = 0;
		for (Record r : recs) {
			if (r!=null) {
				cnt += insertADSRec(r, project);
			}
		}
		this.commit();
		return cnt;
	}
	
	public int insertADSRec(Record r, String project) {
		// ADSRec supplies the parsed fields; the uid is the bibcode prefixed with "ADS:", and the
		// author and keyword rows are keyed by it too.
		ADSRec a = new ADSRec(r);
		String uid = "ADS:" + r.getBibcode();
		String c = "','";

		String au = a.getFirstAuthor();
		// A missing first author is stored as an empty string; a missing abstract, volume or page
		// likewise becomes empty.
		if (au == null) au = "";
		String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		updateWithParameters(sql,
				uid,
				project,
				au.replaceAll("\\" + "'", Database.unicode),
				a.getTitle().replaceAll("\\" + "'", Database.unicode),
				(r.getAbstract() == null ? "" : r.getAbstract()).replaceAll("\\" + "'", Database.unicode),
				String.valueOf(a.getSource()),
				a.getVolume() == null ? "" : a.getVolume(),
				a.getPage() == null ? "" : a.getPage(),
				String.valueOf(a.getYear()),
				String.valueOf(a.getMonth()),
				String.valueOf(a.getDate()),
				String.valueOf(a.getCitations()),
				Boolean.FALSE);
		
		boolean addAuthors = true;
		if (addAuthors) {
			List<String> authors = r.getAuthor();
			if (authors != null) {
				// Authors are stored in list order with 0-based positions.
				for (int i=0; i<authors.size(); i++) {
					insertADSAuthor(project, uid, authors.get(i), i);
				}
			}
		}
		
		boolean addKeywords = true;
		if (addKeywords) {
			// All keywords from this source are stored under type "de", so getDescriptors returns
			// them.
			this.insertADSKeywords(a.getKeywordList(), uid, a.getYear(), project, "de"); 
		}
		return 1;
	}
	
	/**
	 * Writes each non-empty keyword through insertKeyword, one fresh statement per keyword; a null
	 * list writes nothing.
	 */
	public void insertADSKeywords(List<String> keywords, String uid, int year, String project, String type) {
		if (keywords == null)
			return;
		
		String sql = "";
		String c = "','";
		
		for (String k : keywords) {
			if  (k.length() > 0) 
				insertKeyword(k, uid, year, project, type);
		}
	}
	
	/**
	 * A name with no comma is stored whole as the last name. With exactly one comma, the part
	 * after it is split on whitespace: one token becomes the first name; two tokens give the first
	 * name and initials, with dots, whitespace and plus signs removed, so "M." becomes "M". Other
	 * shapes leave the remaining fields empty.
	 */
	public void insertADSAuthor(String project, String uid, String author, int pos) {
		if (author == null)
			return;
		
		String sql = "";
		String c = "','";
		String lastname = "";
		String firstname = "";
		String initials = "";
	
			String[] items = author.split(",");
			if (items.length == 1) {
				lastname = author.split(",")[0];
			}
			
			if (items.length == 2) {
				String part2 = items[1];
				String[] p2 = part2.split("\\s+");
				
				if (p2.length == 1) {
					firstname = p2[0];
				}
				
				if (p2.length == 2) {
					firstname = p2[0];
					initials = p2[1].replaceAll("[\\.\\s+]", "");
				}
			}
			
			sql = "INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES(?,?,?,?,?,?)";
			updateWithParameters(sql,
          lastname.replaceAll("\\" + "'", Database.unicode),
          firstname.replaceAll("\\" + "'", Database.unicode),
          initials.replaceAll("\\" + "'", Database.unicode),
          project,
          uid,
          pos);
	}  	
	
	
	/// insert extracted phrases
	
	@Override
	public void insertPhrases(WOSRec r, boolean titlePhrase, Map<String, Integer> phrases) {
		// Writes one phrases row per map entry, with the entry's count as freq, then commits once.
		Iterator iter = phrases.keySet().iterator();
		String phrase = null;
		Integer cnt = null;
		String project = null;
		String uid = null;
		int year = 0;
		int month = 0;
		int date = 0;
	
		while(iter.hasNext()) {
			phrase = (String)iter.next();
			cnt = phrases.get(phrase);
			
			// Project, uid and date come from the record and are the same for every entry.
			project = r.getProject();
			uid = r.getUID();
			
			PDate p = r.getPDate();
			
			// A record without a PDate gets year, month and date 0 and is printed to standard
			// error in its export format.
			if (p != null) {
				year = p.getYearInt();
				month = p.getMonthInt();
				date = p.getDateInt();
			} else {
				System.err.println(r.toISIExportFormat());
			}
			
			this.insertPhrase(project, uid, year, month, date, titlePhrase, phrase, cnt.intValue());
		}
		this.commit();
	}
	
	/**
	 * Single keyword insert through a fresh statement; quotes are replaced as elsewhere, and
	 * nothing is committed here.
	 */
	public void insertKeyword(String keyword, String uid, int year, String proj, String type) {
		String sql = "INSERT INTO keywords(keyword, uid, year, project, type) VALUES(?,?,?,?,?)";
		updateWithParameters(sql,
				keyword.replaceAll("'", Database.unicode),
				uid,
				year,
				proj,
				type);
	}
	
	/**
	 * Writes one phrase through the shared statement; insertPhrases commits after its loop.
	 */
	public void insertPhrase(String proj, String uid, int year, int month, int date, boolean titlePhrase, String phrase, int cnt) {
				
			try {	
				// The flag is stored as 1 or 0 in the BOOLEAN column isTitlePhrase.
				int tiny = 0;
				if (titlePhrase) tiny = 1;
				psInsertPhrase.setString(1, phrase.replaceAll("\\'", Database.unicode));
				psInsertPhrase.setInt(2, tiny);
				psInsertPhrase.setString(3, proj);
				psInsertPhrase.setString(4, uid);
				psInsertPhrase.setInt(5, year);
				psInsertPhrase.setInt(6, month);
				psInsertPhrase.setInt(7, date);
				psInsertPhrase.setInt(8, cnt);
				psInsertPhrase.executeUpdate();
			} catch (SQLException ex) {
				System.err.println("Database(1146): " + ex.getMessage());
			}
	}
	
	/**
	 * Runs the query and, when it returns a result, prints that result under the given label
	 * through the inherited dump.
	 */
	public void validate(String comment, String sql) {
		ResultSet rs = this.query(sql);
		if (rs != null)
			dump(comment, rs);
	}
	
	/**
	 * "Not found any records." is returned only when query gives null, not for an empty result; an
	 * exception gives "Oops ..." followed by its message.
	 */
	@Override
	public String validateToString(String sql) {
		String outcome = "Oops ...";
		try {	
			ResultSet rs = this.query(sql);
			if (rs == null) return "Not found any records.";
			return parseResultSetToString(rs);
		} catch (Exception e) {
			outcome += e.getMessage() + ".";
			return outcome;
		}	
	}
	
	/**
	 * Return a query result as a comma delimited text string
	 */
	@Override
	public String validateToCSVString(String sql) {
		// Same fallbacks as validateToString, with the rows rendered as comma-delimited text by
		// dumpToCSVString.
		String outcome = "Oops ...";
		try {	
			ResultSet rs = query(sql);
			if (rs == null) return "Not found any records.";
			return dumpToCSVString(rs);
		} catch (Exception e) {
			outcome += e.getMessage() + ".";
			return outcome;
		}	
	}
	
	/**
	 * Create all tables used by this database.
	 */
	@Override
	public void createTables() {
		// Creates eight tables, each only if absent, so this can run on every start; the bursts
		// table is not among them.
		createArticlesTable(); 
		createAuthorsTable(); 
		createReferencesTable(); 
		createKeywordsTable(); 
		createPhrasesTable();
		createVerbsTable();
		createClustersTable();
		createInstitutionsTable();
	}

	/**
	 * Rebuilds the terms view, which counts joined phrase rows per article year and phrase, then
	 * prints the rows whose count is above 1.
	 */
	public void getBurstTerms(int min, int max) {
		
		// The view is dropped first because CREATE VIEW fails when terms already exists.
		validate("drop view", "DROP VIEW IF EXISTS terms");
		validate("#phrases", "CREATE VIEW terms AS " +
				"SELECT articles.year, COUNT(freq) as cnt, phrases.phrase " +
				"FROM articles INNER JOIN phrases on articles.uid=phrases.uid " +
				"GROUP BY articles.year, phrases.phrase " +
				"ORDER BY year DESC, COUNT(freq)");
		
		validate("#VIEW", "SELECT * FROM terms where cnt>1");
		int[] total = new int[max-min+1];
	}
	
	public void getCocitedRefs() {
		// Prints the refs rows for one fixed author string.
		validate("#refs", "SELECT * FROM refs where author='DOE J'");
	}
	
	/**
	 * Runs the pipeline end to end: open the database, optionally clear or drop tables, import
	 * files from a local folder into one project, extract title and abstract phrases from its
	 * untagged articles, print row counts, then shut down. The boolean flags choose which steps
	 * run.
	 */
	public static void main(String[] args) {
		String dbname = "wos";
		String dataPath = "C:\\WORK\\DATA\\A_TEST\\data";
		Database db = null;
		boolean DeleteRecords = false;
		boolean RemoveTables = false;
		boolean ImportFiles = true;
		boolean ExtractPhrases = true;
		boolean Validation = true;
		ArrayList<WOSRec> rs = null;
		
		System.err.println(new Date() + "\tInitializing database ...");
		db = new Database(dbname);
		
		if (DeleteRecords) {
			db.deleteAllRecords("articles");
			db.deleteAllRecords("authors");
			db.deleteAllRecords("phrases");
			db.deleteAllRecords("refs");
		}
		
		if (RemoveTables) {
			db.removeTable("articles");
			db.removeTable("authors");
			db.removeTable("phrases");
			db.removeTable("refs");	
		}
		
		if (ImportFiles) {
			System.err.println(new Date() + "\tParsing downloaded files ..."); 
			WOSReader wr = new WOSReader(dataPath);
			rs = wr.getRecords();
			// The reader and the record list are dropped after use so their memory can be
			// reclaimed before phrase extraction.
			wr = null;

			db.insertWOSRecords(rs, "A TEST");
			rs = null;
		}
		
		if (ExtractPhrases) {
			System.err.println(new Date() + "\tExtracting phrases ...");   
			rs = db.getTextFields("A TEST");
	
			MaxentTagger tagger = TaggerFactory.getMaxentTagger();
			
			// Phrase extraction runs only when a tagger could be obtained; stopwords and the alias
			// dictionary are loaded once, before the loop.
			if (tagger != null) {
				int min = 2;
				int max = 4;
				int counter = 0;
				WOSRec.initStopwordsPlus();	
				WOSRec.initAliasDictionary();
				for (WOSRec r : rs) {
					// Each record yields two phrase sets: title phrases stored with the flag true
					// and abstract phrases with false, with min 2 and max 4 passed to both
					// extractors.
					db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min, max));
					db.insertPhrases(r, false, r.extractSummaryPhrases(tagger, min, max));
					counter++;
					// Every tenth record prints the count, followed by ".." or, at multiples of
					// 100, a line break, so the output reads 10..20.. up to 100 and then starts a
					// new line.
					if (counter % 10 == 0) {
						System.err.print(counter);
						if (counter % 100 == 0) System.err.println();
						else System.err.print("..");
					}
				}
			}
		}
		
		System.out.println("\n" + new Date() + "\tCompleted!"); 

		if (Validation) {
			// validate

			db.validate("#articles", "SELECT count(*) FROM articles");
			db.validate("#phrases", "SELECT count(*) FROM phrases");
		}
		db.shutdown();
	}
	
	
	/**
	 * Fetch titles and summaries
	 * @param project
	 * @return
	 */
	@Override
	public ArrayList<WOSRec> getTextFields(String project) {
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		
		try {
			// Only articles not yet tagged are returned, and only uid, year, month, title and
			// abstract are loaded; the day is not set, and a NULL year or month reads as 0. An SQL
			// error returns the rows gathered so far.
			ResultSet  rs = queryWithParameters("SELECT uid, year, month, title, abstract FROM articles WHERE project=? and tagged=false", project);
			
			WOSRec r = null;
			PDate pdate = null;
			
			while (rs.next()) {
				r = new WOSRec();
				r.setUID(rs.getString("uid"));
							
				
				pdate = new PDate();
				pdate.setYear(String.valueOf(rs.getInt("year")));
				pdate.setMonth(String.valueOf(rs.getInt("month")));
			
				r.setPDate(pdate);
				r.setPY(pdate.getYear());
				r.setProject(project);
				r.setTitle(rs.getString("title"));
				r.setSummary(rs.getString("abstract"));
				records.add(r);
			}
		} catch(SQLException s) {
			System.err.println("Database(1199): " + s.getMessage());
		}
		
	  return records;
	}
	
	@Override
	public void insertVerbs(WOSRec r, Map<String, Integer> verbs) {
		// Writes one verbs row per map entry with its count, then commits once.
		Iterator iter = verbs.keySet().iterator();
		String verb = null;
		Integer cnt = null;
		String project = null;
		String uid = null;
	
		while(iter.hasNext()) {
			verb = (String)iter.next();
			cnt = verbs.get(verb);
			
			project = r.getProject();
			uid = r.getUID();
			
			this.insertVerb(project, uid, verb, cnt.intValue());
		}
		this.commit();
	}
	/**
	 * Commit the changes
	 */
	public void commit() {
		// Without a connection there is nothing to commit.
		if (connection == null) {
			return;
		}
		
		try {
			connection.commit();
		} catch (SQLException ex) {
			System.err.println("Database(1375): " + ex.getMessage());
		}
	}
	
	/**
	 * Writes one verb through the shared statement; insertVerbs commits after its loop.
	 */
	public void insertVerb(String proj, String uid, String verb, int freq) {
		try {
			psInsertVerb.setString(1, proj);
			psInsertVerb.setString(2, uid);
			psInsertVerb.setString(3, verb.replaceAll("'", Database.unicode));
			psInsertVerb.setInt(4, freq);
			psInsertVerb.executeUpdate();
		} catch (SQLException ex) {
			System.err.println("Database(1408): " + ex.getMessage());
		}
	}
 	
	/**
	 * Loads the alias map from a tab-separated file in the user's home folder. The map is reset to
	 * null first, so a missing file leaves filtering off.
	 */
	public void initInstitutionFilteringMap() {
		InstitutionFilteringMap = null;
		File file = new File(System.getProperty("user.home") + File.separator + "institution_alias.txt");
		if (!file.exists()) {
			return;
		}
		else {
			InstitutionFilteringMap = new TreeMap<String, String>();
			try {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				while ((line = br.readLine()) != null) {
						// Each trimmed line is split on tabs; the first column is the key and the
						// second the stored name. A pair with an empty side is skipped, and a
						// later line with the same key replaces the earlier one.
						String[] pairs = line.trim().split("\t");
						if (pairs[0].length() > 0 && pairs[1].length() > 0) {
							InstitutionFilteringMap.put(pairs[0], pairs[1]);
						}
				}
				br.close();
				fr.close();
			}
			catch (IOException ioe) {
				// On a read error the partly filled map is discarded, so no filtering applies.
				InstitutionFilteringMap = null;
			}
		}
	}
}
