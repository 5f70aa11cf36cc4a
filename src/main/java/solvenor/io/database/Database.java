/*
 * Stores bibliographic records from Web of Science exports, ADS abstract records and quoted CSV
 * lines in in-memory HSQLDB tables, and rebuilds WOSRec objects from those tables. Each insert
 * writes one articles row, then child rows in authors, keywords, refs and institutions that share
 * its uid and project; getWOSRec reads the article row back and queries each child table by the
 * same pair. Every statement is a string whose values are joined with "','" and passed to the
 * inherited update or query. Text goes through sqlText, which doubles quotes, or has its
 * apostrophes swapped for the unicode constant. The optional institution alias map is the only
 * shared mutable state: initInstitutionFilteringMap fills it, and insertInstitution reads it on
 * every later call.
 */
package solvenor.io.database;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Database extends HSQLDB {
	/**
	 * Apostrophes in free text are replaced by this character so that they cannot end a quoted SQL
	 * literal early.
	 */
	final static String unicode = "\u2019";  //apostrophe
	/**
	 * Maps a raw institution name, or its first two comma-separated parts, to a canonical name.
	 * While it is null, insertInstitution stores names unchanged.
	 */
	Map<String, String> InstitutionFilteringMap;
	
	
	public Database(String dbname) {	
		super(dbname, 1);
	}
	
	public void createArticlesTable() {
		// The tagged column is written as false on every insert here; getTextFields selects only
		// rows where it is false.
		String createTable = "CREATE MEMORY TABLE articles "+
			"(id INTEGER IDENTITY, "+  
			"uid VARCHAR(20), "+     //UID in ISI data, sequence number for other data
			"project VARCHAR(15), "+
			"author VARCHAR(30), "+       //AU.AU1 in ISI data, author/contributor in ADS
			"title VARCHAR(256), "+  //TI in ISI data, title in ADS
			"abstract VARCHAR(2048), "+ //SU in ISI data
			"source VARCHAR(100), "+  //SO in ISI data
			"j9 VARCHAR(50), "+      //J9 in ISI data
			"volume VARCHAR(10), "+ //VL in ISI data
			"issue VARCHAR(10), "+ //IS in ISI data
			"nr INTEGER, "+    //NR in ISI data
			"bp VARCHAR(10), "+     //BP in ISI data
			"ep VARCHAR(10), "+     //EP in ISI data
			"page VARCHAR(12), "+    //PG in ISI data
			"dt VARCHAR(10), "+    //DT in ISI data, doctype in ADS
			"doi VARCHAR(30), "+    //DI in ISI data
			"year INTEGER, "+     //PY in ISI data or date in ADS
			"month INTEGER, "+      //PD in ISI data or date in ADS
			"date INTEGER, "+      //PD in ISI data or date in ADS
			"citations INTEGER, "+    //TC in ISI data, citation in ADS
			"editor VARCHAR(30), "+  //ED in ISI data
			"tagged BOOLEAN)";        //for noun phrase identification
		update(createTable);
	}
	
	public void createKeywordsTable() {
		// The insert methods write type codes "de", "id" and "sc" for WOS records, and "de" for
		// ADS keywords; the three getters filter on these codes.
		String createTable = "CREATE MEMORY TABLE keywords "+
			"(id INTEGER IDENTITY, "+  
			"keyword VARCHAR(45), "+
			"uid VARCHAR(20), "+
			"year INTEGER, "+
			"project VARCHAR(15), "+
			"type VARCHAR(2))";        //keyword type: de, id or sc
	    update(createTable);
	}
	
	public void createClustersTable() {
		// Rows come from insertCluster, which takes each row's four values already joined into one
		// string.
		String createTable = "CREATE MEMORY TABLE clusters "+
			"(id INTEGER IDENTITY, "+  
			"cid VARCHAR(10), "+
			"uid VARCHAR(20), "+          //UID in ISI data
			"size int, "+
			"project VARCHAR(15))";
		
		
		update(createTable);
	}
	

	/**
	 * Filled one row per verb by insertVerb, with freq holding that verb's count for the article.
	 */
	@Override
	public void createVerbsTable() {
		String createTable = "CREATE MEMORY TABLE verbs "+
			"(id INTEGER IDENTITY, "+  
			"project VARCHAR(15), "+
			"uid VARCHAR(20), "+          //UID in ISI data
			"verb VARCHAR(15), "+
			"freq INTEGER)";
		
		update(createTable);
	}
	
	public void createReferencesTable() {
		// citer_uid links each reference to the uid of the citing article; getCitedRefs reads back
		// only ref and doi.
		String createTable = "CREATE MEMORY TABLE refs "+
			"(id INTEGER IDENTITY, "+  
			"bibcode VARCHAR(20), "+     //bibcode for the reference, could be null 
			"ref VARCHAR(80), "+            //CR in ISI data
			"doi VARCHAR(35), "+        //DOI in the cited reference, if any
			"author VARCHAR(20), "+     //Author's name in the cited reference
			"year VARCHAR(4), "+        //Year of the cited reference
			"source VARCHAR(20), "+     //Source abbreviation of the cited reference
			"volume VARCHAR(10), "+     //Volume of the cited reference
			"page VARCHAR(10), "+       //Page of the cited reference
			"citer_uid VARCHAR(20), "+         //UID in ISI data
			"project VARCHAR(15))";
	
		update(createTable);
	}
	
	//authorship
	public void createAuthorsTable() {
		// For WOS records pos comes from Author.getPosition; for ADS records it is the list index,
		// starting at 0.
		String createTable = "CREATE MEMORY TABLE authors "+
				"(id INTEGER IDENTITY, "+  
				"lastname VARCHAR(20), "+   //last name in ISI
				"firstname VARCHAR(20), "+  //first name in ISI
				"initials VARCHAR(20), "+
				"project VARCHAR(15), "+
				"uid VARCHAR(20), "+        //UID in ISI data
				"pos INTEGER)";             //author list position
		
		update(createTable);
	}
	
	//phrases from titles and abstracts
	public void createPhrasesTable() {
		// Each row is one phrase of one article with its count; isTitlePhrase separates title
		// phrases from abstract phrases of the same record.
		String createTable = "CREATE MEMORY TABLE phrases "+
			"(id INTEGER IDENTITY, "+  
			"phrase VARCHAR(30), "+
			"isTitlePhrase BOOLEAN, "+       //phrase from the title
			"project VARCHAR(20), "+
			"uid VARCHAR(20), "+     //UID in ISI data, sequence number for other data
			"year INTEGER, "+
			"month INTEGER, "+
			"date INTEGER, "+
			"freq INTEGER)";              //frequency
		update(createTable);
	}
	
	/**
	 * Public pass-through to the inherited query, so callers outside the class can run SELECT
	 * statements.
	 */
	public ResultSet executeQuery(String sql) {
		ResultSet result = query(sql);
		return result;
	}
	

	public void executeUpdate(String sql) {
		update(sql);
	}
	
	/**
	 * Doubles each single quote so that the value stays inside its quoted literal; for example
	 * O'Brien becomes O''Brien. A null value becomes an empty string instead of the text "null".
	 */
	private static String sqlText(Object value) {
		return value == null ? "" : String.valueOf(value).replace("'", "''");
	}
	
	
	/**
	 * Returns an empty list when the article has no author rows, and null only on SQLException.
	 * The query has no ORDER BY, so the list order is the order in which the database returns
	 * rows, not the pos column.
	 */
	public ArrayList<Author> getAuthors(String uid, String project) {
		try {
			Author a;
			ArrayList<Author> vector = new ArrayList<Author>();
		    String query = "SELECT lastname, firstname, initials FROM authors WHERE project='"+sqlText(project)+"' and uid='"+sqlText(uid)+"'";
			ResultSet result = executeQuery(query);
			a = null;
			while (result.next()) {
				String lastname = result.getString("lastname");
				String firstname = result.getString("firstname");
				String initials = result.getString("initials");
				// Rows without a last or first name are dropped rather than turned into
				// half-filled Author objects.
				if(lastname == null || firstname == null)
					continue;
				a = new Author();
				a.setLastname(lastname);
				a.setFirstname(firstname);
				a.setInitials(initials);
				vector.add(a);
			}
			return vector;
		} 
		catch (SQLException e) {
			System.err.println("Database(197): "+e.getMessage());
			return null;
		}
	}
	
	
	
	/**
	 * Rebuilds each CitedRef from its stored reference string and keeps only those that report
	 * IsValid. On SQLException it returns null, not an empty list.
	 */
	public ArrayList<CitedRef> getCitedRefs(String uid, String project) {
		try {
			CitedRef r;
			ArrayList<CitedRef> refs = new ArrayList<CitedRef>();
		    String query = "SELECT ref, doi FROM refs WHERE project='"+sqlText(project)+"' and citer_uid='"+sqlText(uid)+"'";
			ResultSet result = executeQuery(query);
			r = null;
			while (result.next()) {
				String ref = result.getString("ref");
				String doi = result.getString("doi");
				if(ref == null)
					continue;
				r = new CitedRef(ref);
				// The DOI is attached only when the stored value is non-empty.
				if(doi.length()>0) r.setDOI(doi);
				if(r.IsValid()) refs.add(r);   //may be incorrect records
			}
			return refs;
		} 
		catch (SQLException e) {
			System.err.println("Database(229): "+e.getMessage());
			return null;
		}
	}
	
	
	/**
	 * Prefixes each non-empty name with "; " and then strips the first two characters; for
	 * example, rows A and B give "; A; B", which becomes "A; B". With no names the buffer has
	 * length 0, which is at most 2, so the result is null.
	 */
	public String getInstitutions(String uid, String project) {
		try {
			StringBuilder buf = new StringBuilder();
		    String query = "SELECT name FROM institutions WHERE project='"+sqlText(project)+"' and uid='"+sqlText(uid)+"'";
			ResultSet result = executeQuery(query);
			while (result.next()) {
				String org = result.getString("name");
				if(org != null && org.length()>0)
					buf.append("; "+org);
			}
			String orgs = buf.toString();
			if(orgs.length()<=2)
				return null;
			else
				return orgs.substring(2);
		} 
		catch (SQLException e) {
			System.err.println("Database(254): "+e.getMessage());
			return null;
		}
	}
	
	public String getFormattedCategories(String uid, String project) {
		try {
			StringBuilder buf = new StringBuilder();
		    // The same join as getInstitutions, applied to keywords of type sc.
		    String query = "SELECT keyword FROM keywords WHERE project='"+sqlText(project)+"' and uid='"+sqlText(uid)+"' and type='sc'";
			ResultSet result = executeQuery(query);
			while (result.next()) {
				String sc = result.getString("keyword");
				if(sc != null && sc.length()>0)
					buf.append("; "+sc);
			}
			String scs = buf.toString();
			if(scs.length()<=2)
				return null;
			else
				return scs.substring(2);
		} 
		catch (SQLException e) {
			System.err.println("Database(279): "+e.getMessage());
			return null;
		}
	}
	
	
	public ArrayList<String> getDescriptors(String uid, String project) {
		try {
			ArrayList<String> keywords = new ArrayList<String>();
		    // Returns null both when no descriptors exist and on SQLException, so callers cannot
		    // tell these cases apart.
		    String query = "SELECT keyword FROM keywords WHERE project='"+sqlText(project)+"' and uid='"+sqlText(uid)+"' and type='de'";
			ResultSet result = executeQuery(query);
			while (result.next()) {
				String k = result.getString("keyword");
				if(k != null && k.length()>0)
					keywords.add(k);
			}
			
			if(keywords.size()<=0)
				return null;
			else
				return keywords;
		} 
		catch (SQLException e) {
			System.err.println("Database(303): "+e.getMessage());
			return null;
		}
	}
	public ArrayList<String> getIdentifiers(String uid, String project) {
		try {
			ArrayList<String> keywords = new ArrayList<String>();
		    // Same as getDescriptors, but reads keywords stored with type id.
		    String query = "SELECT keyword FROM keywords WHERE project='"+sqlText(project)+"' and uid='"+sqlText(uid)+"' and type='id'";
			ResultSet result = executeQuery(query);
			while (result.next()) {
				String k = result.getString("keyword");
				if(k != null && k.length()>0)
					keywords.add(k);
			}
			
			if(keywords.size()<=0)
				return null;
			else
				return keywords;
		} 
		catch (SQLException e) {
			System.err.println("Database(327): "+e.getMessage());
			return null;
		}
	}
	
	/**
	 * Returns a WOSRec with its uid set even when no article row matches; fields are filled only
	 * from a found row. Each child list is attached only when it is non-null. Any exception is
	 * logged and the partly filled record is returned.
	 */
	@Override
	public WOSRec getWOSRec(String uid, String project) {
		WOSRec rec = new WOSRec();
		rec.setUID(uid);
		String query = "SELECT uid, title, abstract, source, j9, volume, issue, nr, bp, ep, dt, doi, page, year, month, date, citations, editor FROM articles WHERE project='"+sqlText(project)+"' and uid='"+sqlText(uid)+"'";
		try {
		   ResultSet rs1 = executeQuery(query);
		   if(rs1.next()) {
		      rec.setTitle(rs1.getString("title"));
		      rec.setSummary(rs1.getString("abstract"));
		      rec.setSource(rs1.getString("source"));
		      rec.setJ9(rs1.getString("j9"));
		      rec.setVL(rs1.getString("volume"));
		      rec.setIS(rs1.getString("issue"));
		      rec.setNR(String.valueOf(rs1.getInt("nr")));
		      rec.setBP(rs1.getString("bp"));
		      rec.setEP(rs1.getString("ep"));
		      rec.setED(rs1.getString("editor"));
		      try {
		         // The page count is derived as ep minus bp plus one; for example bp "100" and ep
		         // "112" give "13". If either value is null or not numeric, the parse throws and
		         // the stored page column is used instead.
		         String pg = String.valueOf(Integer.parseInt(rec.getEP())-Integer.parseInt(rec.getBP())+1);      
		         rec.setPG(pg);
		      }
		      catch(Exception e) {
		    	  rec.setPG(rs1.getString("page"));
		      }
		      // The stored dt value fills both the record type and the DT field.
		      rec.setType(rs1.getString("dt"));
		      rec.setDT(rs1.getString("dt"));
		      rec.setDI(rs1.getString("doi"));
		      //PY and/or PD
		      String y = rs1.getString("year");
		      String m = rs1.getString("month");
		      String d = rs1.getString("date");
		      PDate pd = new PDate();      
		      pd.setYear(y);
		      pd.setMonth(m);
		      pd.setDate(d);
		      rec.setPDate(pd);
		      rec.setPY(y);
		      rec.setTC(rs1.getString("citations"));      
		   }
		   
		   ArrayList<Author> authors = getAuthors(uid, project);
		   if(authors != null) rec.setAuthors(authors);
		    
		   ArrayList<CitedRef> refs = getCitedRefs(uid, project);
		   if(refs != null && refs.size()>0) {
		      rec.setCitedRefs(refs);
		      // NR is replaced by the count of valid stored references, which can differ from the
		      // nr column.
		      rec.setNR(String.valueOf(refs.size()));
		   }

		   ArrayList<String> DEs = getDescriptors(uid, project);
		   if(DEs != null) rec.setDE(DEs);
		   
		   ArrayList<String> IDs = getIdentifiers(uid, project);
		   if(IDs != null) rec.setIDs(IDs);

		   
		   String categories = getFormattedCategories(uid, project);
		   if(categories != null) rec.setSC(categories);

		   String c1 = getInstitutions(uid, project);
		   if (c1 != null && c1.length()>0) rec.setC1(c1);
		}
		catch(Exception e) {
			System.err.println("Database(432): getWOSRec error. uid="+uid+" "+e);
		}
		
		return rec;
	}
	
	/**
	 * With an alias map, a name that is a key is replaced directly. Otherwise its first two
	 * comma-separated parts are tried as a key, and the institution is dropped, with nothing
	 * inserted, when the name has fewer than two parts or that key is absent. Without a map the
	 * name is kept as it is.
	 */
	public void insertInstitution(InstitutionInstance org) {
		String c = "','";
		String name = org.getName();
		if(InstitutionFilteringMap != null) {
			if(InstitutionFilteringMap.containsKey(name)) {
				name = InstitutionFilteringMap.get(name);
			}
			else {
				String[] orgs = name.split(",");
				if(orgs.length < 2)
					return;
				// The first part is kept untrimmed and the second is trimmed, then they are joined
				// with ", "; for example "Univ X, Sch Y, City" becomes the key "Univ X, Sch Y".
				String partial_name = orgs[0] + ", " + orgs[1].trim();
				if(!InstitutionFilteringMap.containsKey(partial_name))
					return;
				name = InstitutionFilteringMap.get(partial_name);
			}
		}
		final String apostrophe = "'";
		// The regex "\\'" matches a literal apostrophe, so no quote is left in name for sqlText to
		// double.
		name = name.replaceAll("\\"+apostrophe, unicode);
		
		String sql = "INSERT INTO institutions(name, country, uid, year, project) VALUES('"+sqlText(name)+c+sqlText(org.getCountry())+c+sqlText(org.getUid())+c+sqlText(org.getYear())+c+sqlText(org.getProject())+"')";
		update(sql);
	}
	
	public void createInstitutionsTable() {
		// Rows come only from insertInstitution, which takes uid and year from each
		// InstitutionInstance.
		String createTable = "CREATE MEMORY TABLE institutions "+
			"(id INTEGER IDENTITY, "+           //row index, 
			"name VARCHAR(100), "+              //name of the institution, containing US states
			"country VARCHAR(20), "+            //country, if available
			"uid VARCHAR(20), "+                //wos UID for the record
			"year INTEGER, "+                   //publication year of the record  
			"project VARCHAR(20))";             //project
		
		update(createTable);
	}
	
	public void createBurstsTable() {
		// createTables does not include this table, so it must be created separately.
		String createTable = "CREATE MEMORY TABLE bursts "+
			"(id INTEGER IDENTITY, "+           //row index, 
			"project VARCHAR(20), "+            //project
			"term VARCHAR(30), "+               //term, 
			"weight DOUBLE, "+                  //weight of burstness  
			"start INTEGER, "+                  //start year
			"end INTEGER)";                     //end year
		
		update(createTable);
	}
	
	/**
	 * Writes the article row, and with Brief set stops there. Otherwise it adds authors, keywords,
	 * references and institutions under the same uid and project. The return value is 1 in both
	 * cases and does not reflect whether any statement succeeded.
	 */
	public int insertWOSRec(WOSRec r, String project, boolean Brief) {
		String c = "','";
		// Author, title, summary and source do not pass through sqlText; their apostrophes are
		// replaced with the unicode character instead. The year, month and date columns take
		// PDate's int values, and tagged starts as false so that getTextFields will later select
		// the row.
		String sql = 
			"INSERT INTO articles(uid, project, author, title, abstract, source, j9, volume, issue, nr, bp, ep, page, dt, doi, year, month, date, citations, editor, tagged) "+
			"VALUES('" + sqlText(r.getUID())+c+sqlText(project)+c+
			r.getFirstAuthor().toString().replaceAll("\\'", unicode)+c+
			r.getTitle().replaceAll("\\'", unicode)+c+
			r.getSummary().replaceAll("\\'", unicode)+c+
			r.getSource().replaceAll("\\'", unicode)+c+
			sqlText(r.getJ9())+c+sqlText(r.getVL())+c+sqlText(r.getIS())+
			c+sqlText(r.getNR())+c+sqlText(r.getBP())+c+sqlText(r.getEP())+c+sqlText(r.getPG())+c+sqlText(r.getType())+c+sqlText(r.getDI())+
			c+r.getPDate().getYearInt() + c + r.getPDate().getMonthInt() + c + r.getPDate().getDateInt() +
			c+sqlText(r.getTC())+c+sqlText(r.getED())+c+"false"+"')";
		update(sql);
		if(Brief) return 1;

		// Each child-table block sits behind a local switch set to true; setting one to false
		// skips that table during full inserts.
		boolean addAuthors = true;
        if(addAuthors) {        
			ArrayList<Author> authors = r.getAuthors();
			if(authors != null) insertAuthors(project, r.getUID(), authors);
		}
		
		boolean addKeywords = true;
        if(addKeywords) {
			ArrayList<String> ks1 = r.getKeywordDE();
			ArrayList<String> ks2 = r.getKeywordID();
			ArrayList<String> sc = r.getKeywordSC();
			// Each keyword list is written only when it is non-empty, under the type code that the
			// matching getter filters on.
			if(ks1 != null && ks1.size()>0)
				insertKeywords(project, r.getUID(), r.getYear(), ks1, "de");
			if(ks2 != null && ks2.size()>0)
				insertKeywords(project, r.getUID(), r.getYear(), ks2, "id");
			if(sc != null && sc.size()>0)
				insertKeywords(project, r.getUID(), r.getYear(), sc, "sc");
		}

		boolean addRefs = true;
        if(addRefs)
        	insertRefs(project, r.getUID(), r.getCitedRefs());
        
        boolean addInstitutions = true;
        if(addInstitutions) {
        	// The project is set on each institution before insertInstitution runs, because that
        	// method reads the project from the instance.
        	ArrayList<InstitutionInstance> orgs = r.getInstitution();
        	for(InstitutionInstance org: orgs) {
        		org.setProject(project);
        		insertInstitution(org);
        	}
        }
        

		return 1;
	}
	
	/**
	 * Each row string is placed inside one quoted literal, so the caller must supply cid, uid,
	 * size and project already joined by "','", for example "c1','U1','12','p1". The project
	 * column comes from the row string.
	 */
	public void insertCluster(ArrayList<String> rows, String project) {
		String sql = null;
		for (String r : rows) {			
			sql = "INSERT INTO clusters (cid, uid, size, project) VALUES('" + r + "')";
			update(sql);
		}
		return;
	}

	/**
	 * Null entries and authors without both a last and a first name are skipped.
	 */
	public void insertAuthors(String project, String uid, ArrayList<Author> authors) {
		if(authors == null) return;
		String sql="";
		String c = "','"; 
		for(Author a : authors) {
			if(a == null) continue;
			String lastname = a.getLastname();
			String firstname = a.getFirstname();
			String initials = a.getInitials();
			if(lastname != null && firstname != null) {
				sql = "INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES('"+lastname.replaceAll("\\'", unicode)+c+firstname.replaceAll("\\'", unicode)+
					c+initials.replaceAll("\\'", unicode)+c+sqlText(project)+c+sqlText(uid)+c+sqlText(a.getPosition())+"')";
				update(sql);
			}
		}
	}

	/**
	 * Empty keywords are skipped, and each remaining one is written by insertKeyword with the
	 * given type code.
	 */
	public void insertKeywords(String project, String uid, int year, ArrayList<String> keywords, String type) {
		if(keywords == null) return;
		String sql = "";
		String c = "','"; 
		for(String k : keywords) {
		  if(k.length()>0)
		    insertKeyword(k, uid, year, project, type);
		}
	}
	
	/**
	 * Null references and empty reference strings are skipped. References without a parsed author
	 * name are printed to stderr and not stored.
	 */
	public void insertRefs(String project, String uid, ArrayList<CitedRef> refs) {
		if(refs == null) return;
		String sql = null;
		String c = "','"; 
		for(CitedRef ref: refs) {		
			if(ref == null) continue;
			String r = ref.getRef();
			if(r == null || r.length()<=0) continue;
			String a = ref.getAuthorName();
			if(a == null) {
				System.err.println("Database(401): "+r);
				continue;
			}
			a = a.replaceAll("\\'", unicode);
			sql = "INSERT INTO refs(bibcode, ref, doi, author, year, source, volume, page, citer_uid, project) VALUES('"+
				sqlText(ref.getBibCode())+c+r.replaceAll("\\'", unicode)+c+sqlText(ref.getDOI())+c+sqlText(a)+c+sqlText(ref.getYear())+
				c+sqlText(ref.getSource())+c+sqlText(ref.getVolume())+c+sqlText(ref.getPage())+c+sqlText(uid)+c+sqlText(project)+"')";
			update(sql);
		}
	}
	
	@Override
	public int insertCSVRecords(ArrayList<String> rs, String project) { 
		int cnt = 0;
		for (String s: rs) {
			cnt = cnt + insertCSVRecord(s, project);
		}
		return cnt;
	}
	
	/**
	 * Splits on the "," that separates quoted fields, then removes the remaining quotes. Column 0
	 * is the uid, 1 the year, 3 the author, 4 the title and 5 the abstract; column 2 is ignored. A
	 * line with fewer than six fields throws ArrayIndexOutOfBoundsException, and a non-numeric
	 * year throws NumberFormatException.
	 */
	public int insertCSVRecord(String s, String project) {
		int cnt = 0;
		String[] col = s.split("\",\"");
		
		String uid = col[0].replaceAll("\"", "");
		int year = Integer.parseInt(col[1].replaceAll("\"", ""));
		String author = col[3].replaceAll("\"", "");
		String title = col[4].replaceAll("\"", "");
		String abs = col[5].replaceAll("\"", "");
		String source = "";
		String volume = "";
		String page = "";
		// CSV lines carry no month, day or citation count, so fixed values of 6, 6 and 0 are
		// stored.
		int month = 6;
		int date = 6;
		int citations = 0;
		String c = "','";

		String sql = 
			"INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) "+
			"VALUES('" + sqlText(uid)+c+sqlText(project)+c+author.replaceAll("\\'", unicode)+c+title.replaceAll("\\'", unicode)+c+abs.replaceAll("\\'", unicode)+c+source+c+volume+c+page+c+year+
			c+month+c+date+c+citations+c+"false"+"')";
		update(sql);
		return 1;
	}
	
	//Used for filtering highly cited papers for NSF-SGER
	@Override
	public int insertWOSRecords(ArrayList<WOSRec> recs, String project) { 
		// amount is the minimum citation count a record needs to be stored; it is 0 except for
		// "nsf-sger", where it is 100000. For "19iSchools" the alias map is loaded. For other
		// projects the map is left as it was, so a map loaded by an earlier call still filters
		// institutions.
		int amount = 0;
		boolean Brief = false;
		if(project.equals("nsf-sger")) amount = 100000;
		if(project.equals("19iSchools"))
			initInstitutionFilteringMap();   //only necessary for iSchool project

		int cnt = 0;
		for (WOSRec r: recs) {
			//only equal or more than the preset amount will be stored
			if (r.getTC() >= amount) cnt = cnt + this.insertWOSRec(r, project, Brief);
		}
		return cnt;
	}
	
	/**
	 * Null records are skipped, and the count sums the 1 returned per stored record.
	 */
	public int insertADSRecords(List<Record> recs, String project) { 
		int cnt = 0;
		for (Record r: recs) {
			if(r != null)
				cnt = cnt + insertADSRec(r, project);
		}
		return cnt;
	}

	/**
	 * The uid is "ADS:" plus the bibcode, which keeps ADS rows apart from WOS uids. A null title
	 * or abstract is stored as an empty string. Authors get positions 0, 1, 2 in list order, and
	 * keywords are stored as type "de" so that getDescriptors returns them.
	 */
	public int insertADSRec(Record r, String project) {
		ADSRec a = new ADSRec(r);
		String uid = "ADS:"+r.getBibcode();
		String c = "','";
		String au = a.getFirstAuthor();
		if(au == null) au = "";
		
		String sql = 
			"INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) "+
			"VALUES('" + sqlText(uid)+c+sqlText(project)+c+au.replaceAll("\\'", unicode)+c+(a.getTitle() == null ? "" : a.getTitle()).replaceAll("\\'", unicode)+c+(r.getAbstract() == null ? "" : r.getAbstract()).replaceAll("\\'", unicode)+c+sqlText(a.getSource())+
			c+sqlText(a.getVolume())+c+sqlText(a.getPage())+c+sqlText(a.getYear())+c+sqlText(a.getMonth())+c+sqlText(a.getDate())+
			c+sqlText(a.getCitations())+c+"false"+"')";
		update(sql);
		
		boolean addAuthors = true;
        if(addAuthors) {
			List<String> authors = r.getAuthor();
			if(authors != null) {
				for(int i=0; i<authors.size(); i++)
				   insertADSAuthor(project, uid, authors.get(i), i );
			}
		}
		
		boolean addKeywords = true;
        if(addKeywords) {
            insertADSKeywords(a.getKeywordList(), uid, a.getYear(), project, "de");
        }
		
		return 1;
	}

	public void insertADSKeywords(List<String> keywords, String uid, int year, String project, String type) {
		if(keywords == null) return;
		String sql = "";
		String c = "','"; 
		for(String k : keywords) {
			if(k.length()>0)
			insertKeyword(k, uid, year, project, type);
		}
	}

	
	/**
	 * Splits the name on commas. With one part, the whole name is the last name. With two parts,
	 * the first is the last name and the second is split on whitespace: one token gives the first
	 * name, and two tokens give the first name and initials. Any other count leaves those fields
	 * empty. For example "Smith,John A." gives Smith, John and A.
	 */
	public void insertADSAuthor(String project, String uid, String author, int pos) {
		if(author == null) return;
		String sql = "";
		String c = "','";
		String lastname = "";
		String firstname = "";
		String initials = "";

		//method 1: "," separates the last name and the first names
		//the first author name should be in this form
		String[] items = author.split(",");
		if(items.length==1) lastname = author.split(",")[0];
		if(items.length==2) {
			lastname = items[0];
			String part2 = items[1];
		    String[] p2 = part2.split("\\s+");
		    if(p2.length==1)
			  firstname = p2[0];
		    if(p2.length==2) {
			  firstname = p2[0];
			  // Strips dots and whitespace from the initials token, so "A." becomes "A".
			  initials = p2[1].replaceAll("[\\.\\s+]", "");
		    }
		}
		
		sql = "INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES('"+lastname.replaceAll("\\'", unicode)+c+firstname.replaceAll("\\'", unicode)+
				 c+initials.replaceAll("\\'", unicode)+c+sqlText(project)+c+sqlText(uid)+c+pos+"')";
		update(sql);
	}
	
	@Override
	public void insertPhrases(WOSRec r, boolean titlePhrase, Map<String, Integer> phrases) {
		Iterator< String > iter = phrases.keySet().iterator();
		String phrase = null;
		Integer cnt = null;
		String project = null;
		String uid = null;
		int year = 0;
		int month = 0;
		int date = 0;
				
		while(iter.hasNext()) {
			phrase = iter.next();
			cnt = phrases.get(phrase);
			project = r.getProject();
			uid = r.getUID();
			PDate p = r.getPDate(); //year may be none
			if(p != null) {
				year = p.getYearInt();
				month = p.getMonthInt();
				date = p.getDateInt();
			}
			else {
				System.err.println(r.toISIExportFormat());
			}
			insertPhrase(project, uid, year, month, date, titlePhrase, phrase, cnt);
		}
		
	}
	
	/**
	 * Apostrophes in the keyword are replaced; the other values go through sqlText, and year is
	 * written as its number.
	 */
	public void insertKeyword(String keyword, String uid, int year, String proj, String type) {
		String c = "','";
		String sql = 
			"INSERT INTO keywords(keyword, uid, year, project, type) VALUES('"+keyword.replaceAll("'", unicode)+
				c+sqlText(uid)+c+year+c+sqlText(proj)+c+sqlText(type)+"')";
		update(sql);
	}
	
	/**
	 * titlePhrase is concatenated as the text true or false into its quoted slot.
	 */
	public void insertPhrase(String proj, String uid, int year, int month, int date, boolean titlePhrase, String phrase, int cnt) {
		String c = "','";
		String sql = 
			"INSERT INTO phrases(phrase, isTitlePhrase, project, uid, year, month, date, freq) VALUES('"+phrase.replaceAll("\\'", unicode)+
				c+titlePhrase+c+sqlText(proj)+c+sqlText(uid)+c+year+c+month+c+date+c+cnt+"')";
		update(sql);
	}
	
	/**
	 * Prints the result through the inherited dump, labelled with comment, when query returns a
	 * result set.
	 */
	public void validate(String comment, String sql) {
        ResultSet rs = query(sql);
        if (rs != null) dump(comment, rs);
	}
	
	@Override
	public String validateToString(String sql) {
		String outcome = "Oops ...";
		try {
			ResultSet rs = query(sql); 
			if(rs == null)
				return "Not found any records.";
			else
				 
				return parseResultSetToString(rs);
		} 
		catch(Exception e) {
			outcome = outcome + e.getMessage()+".";
		    return outcome;
		}
		
	}

	@Override
	public String validateToCSVString(String sql) {
		String outcome = "Oops ...";
		try {
			ResultSet rs = query(sql); 
			if(rs == null)
				return "Not found any records.";
			else				 
				return dumpToCSVString(rs);
		} 
		catch(Exception e) {
			outcome = outcome + e.getMessage()+".";
		    return outcome;
		}	
	}

	
	
	/**
	 * A database counts as existing when ~/.solvenor/database/<dbname>.properties is present; main
	 * uses this to choose between creating tables and only opening the database.
	 */
	public static boolean Exists(String dbname) {
	    File dbfile = new File(System.getProperty("user.home")+File.separator+".solvenor"+File.separator+"database"+File.separator+dbname+".properties");
	    return dbfile.exists();		
	}
	
	@Override
	public void createTables() {	
		this.createArticlesTable();
		this.createAuthorsTable();
		this.createReferencesTable();
		this.createKeywordsTable();
		this.createPhrasesTable();
		this.createVerbsTable();
		this.createClustersTable();
		this.createInstitutionsTable();
	}
	
	/**
	 * Replaces the view terms with per-year counts of phrase rows, joined to articles on uid, and
	 * prints the rows whose count exceeds 1. min and max only size an int array of max-min+1
	 * entries, so max below min-1 throws NegativeArraySizeException.
	 */
	public void getBurstTerms(int min, int max) {
		this.validate("drop view", "DROP VIEW terms IF EXISTS");	
		this.validate("#phrases", "CREATE VIEW terms AS SELECT articles.year, COUNT(freq) as cnt, phrases.phrase FROM articles INNER JOIN phrases on articles.uid=phrases.uid GROUP BY articles.year, phrases.phrase ORDER BY year DESC, COUNT(freq)");	
		this.validate("#VIEW", "SELECT * FROM terms where cnt>1");		
		int[] total = new int[max-min+1];
		
	}
	
	public void getCocitedRefs() {
		// Prints every refs row whose author equals the fixed name in the query.
		this.validate("#refs", "SELECT * FROM refs where author='DOE J'");	
	}
	
	/**
	 * The boolean switches select the steps to run; as set, only validation runs after the
	 * database is opened or created. Tables are created only on the first run, when Exists is
	 * false.
	 */
	public static void main(String args[]) {
		String dbname = "wos";
		String dataPath = "C:\\Documents and Settings\\user\\Examples\\Data\\Terrorism1990-2003";
		ArrayList<WOSRec> rs = null;
		
		Database db = null;
		boolean DeleteRecords = false;
		boolean RemoveTables = false;
		boolean ImportFiles = false;
		boolean ExtractPhrases = false;
		boolean Validation = true;
		
		if(!Exists(dbname)) { //create the database and its initial data structure
			System.err.println(new Date()+"\t"+"Creating database ...");
			db = new Database(dbname);
			db.createTables();	
		}
		else {
			System.err.println(new Date()+"\t"+"Initializing database ...");
			db = new Database(dbname);
			
			if(DeleteRecords) {
			   db.deleteAllRecords("articles");
			   db.deleteAllRecords("authors");
			   db.deleteAllRecords("phrases");
			   db.deleteAllRecords("refs");
			}
		}
		
	
		// The drop runs after open or create and removes only four of the tables.
		if(RemoveTables) {
		   db.removeTable("articles");
		   db.removeTable("authors");
		   db.removeTable("phrases");
		   db.removeTable("refs");
		}
		
        
		if(ImportFiles) {
			System.err.println(new Date()+"\t"+"Parsing downloaded files ...");
			
			//WOS data
			WOSReader wr = new WOSReader(dataPath);
			rs = wr.getRecords();
			wr = null;
			// Records are imported under project "SDSS", the same project that phrase extraction
			// reads below.
			db.insertWOSRecords(rs, "SDSS");
			rs = null;
		}
		
		
		if(ExtractPhrases) {
			System.err.println(new Date()+"\t"+"Extracting phrases ...");
			rs = db.getTextFields("SDSS");
			MaxentTagger tagger = TaggerFactory.getMaxentTagger();
			// Without a tagger the extraction step is skipped and no phrases are written.
			if(tagger != null) {
				int min = 2;
				int max = 4;
				int counter = 0;
				// The WOSRec static dictionaries are initialized once, before any record is
				// processed.
				WOSRec.initStopwordsPlus();
				WOSRec.initAliasDictionary();
				
				for (WOSRec r: rs) {
					db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min, max));
					db.insertPhrases(r, false, r.extractSummaryPhrases(tagger, min, max));
					
					counter ++;
					// Prints the counter every 10 records, followed by ".." or, on every 100th
					// record, a newline; for example "10..20..", up to "100" and a line break.
					if (counter % 10 == 0) {  //status sign
					    System.err.print(counter);
					    if (counter % 100 == 0) {
					       System.err.println();      //for the status bar
					    }
					    else {
						    System.err.print("..");   //for the status bar
					    }
					}			
				}
			}
		}


		System.out.println("\n"+new Date()+"\t"+"Completed!");
		if(Validation) {
			db.validate("#articles", "SELECT count(*) FROM articles");	
			db.validate("#phrases", "SELECT count(*) FROM phrases");	
		}
		
		// Closes the database after all steps.
		db.shutdown();
	}
	
	//UID, Year, Month, Title, Abstract
	@Override
	public ArrayList<WOSRec> getTextFields(String project) {
		// Builds lightweight records holding only uid, date, title and abstract from untagged rows
		// of the project. Year and month come from getInt, so NULL becomes "0". An SQLException is
		// logged and the records read so far are returned.
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		
        ResultSet rs = query("SELECT uid, year, month, title, abstract FROM articles WHERE project='"+sqlText(project)+"' and tagged=false");
        try {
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
	            // The project is set so that insertPhrases, which reads it from the record, writes
	            // the phrases under the same project.
	            r.setProject(project);

	            r.setTitle(rs.getString("title"));            
	            r.setSummary(rs.getString("abstract"));
	            records.add(r);
	        }
        }
        catch (SQLException s) {System.err.println("Database 719: "+s.getMessage());}
        return records;
	}
	

	/**
	 * Writes one verbs row per map entry, with project and uid taken from the record and the
	 * mapped count as freq.
	 */
	@Override
	public void insertVerbs(WOSRec r, Map<String, Integer> verbs) {
		Iterator< String > iter = verbs.keySet().iterator();
		String verb = null;
		Integer cnt = null;
		String project = null;
		String uid = null;
				
		while(iter.hasNext()) {
			verb = iter.next();
			cnt = verbs.get(verb);
			project = r.getProject();
			uid = r.getUID();
			insertVerb(project, uid, verb, cnt);
		}
	}
	
	/**
	 * The verb has its apostrophes replaced; project and uid pass through sqlText.
	 */
	public void insertVerb(String proj, String uid, String verb, int freq) {
		String c = "','";
		String sql = 
			"INSERT INTO verbs(project, uid, verb, freq) VALUES('"+
				sqlText(proj)+c+sqlText(uid)+c+verb.replaceAll("'", unicode)+c+freq+"')"; 
		update(sql);
	}
	
	/**
	 * Resets the map, then reads ~/institution_alias.txt. Each trimmed line is split on tabs into
	 * an alias and a canonical name, for example "Univ X, Sch Y<TAB>University X". Lines with
	 * fewer than two fields or an empty field are skipped, and a later line with the same alias
	 * overwrites an earlier one. A missing file or an IOException leaves the map null, which turns
	 * filtering off.
	 */
	public void initInstitutionFilteringMap() {
		this.InstitutionFilteringMap = null;
		File file = new File(System.getProperty("user.home") + File.separator + "institution_alias.txt");
		if(file.exists()) {
			this.InstitutionFilteringMap = new TreeMap<String, String>();
			try {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				while ((line = br.readLine()) != null) {
					String[] pairs = line.trim().split("\t");
					if(pairs.length > 1 && pairs[0].length()>0 && pairs[1].length() > 0)
						this.InstitutionFilteringMap.put(pairs[0], pairs[1]);
				}
				br.close();
				fr.close();
			}
			catch(IOException ioe) {
				this.InstitutionFilteringMap = null;
			}
		}
	}
}
