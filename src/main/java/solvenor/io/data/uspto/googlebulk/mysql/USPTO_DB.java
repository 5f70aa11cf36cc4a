/*
 * Stores US patent data in MySQL and reads it back for bibliometric analysis. The constructor
 * connects, creates any missing tables and prepares the shared lookup statements. insertPatents
 * loads parsed Patent objects into seven tables. The query methods count co-citations, score
 * class-pair novelty, expand id sets along citation links, search by field and rebuild a patent as
 * a WOSRec for export. All methods share one Connection, and most of them overwrite the shared
 * resultSet field, so each result must be read before the next query is made.
 */
package solvenor.io.data.uspto.googlebulk.mysql;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.uspto.googlebulk.Assignee;
import solvenor.io.data.uspto.googlebulk.IPC;
import solvenor.io.data.uspto.googlebulk.Inventor;
import solvenor.io.data.uspto.googlebulk.Patcit;
import solvenor.io.data.uspto.googlebulk.Patent;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class USPTO_DB {
	
	/**
	 * Stays null when the driver class cannot be loaded or neither connection attempt succeeds;
	 * IsReady reports exactly this.
	 */
	private Connection connect = null;
	private Statement statement = null;
	/**
	 * Reused by TableExist, which replaces it on every call.
	 */
	private PreparedStatement preparedStatement = null;
	/**
	 * This and the three statements below are set only by prepareStatements and stay null if the
	 * constructor fails before that call.
	 */
	private PreparedStatement findFillingYearStatement;
	private PreparedStatement findOrgNameStatement;
	private PreparedStatement getUSClassesStatement=null;
	private PreparedStatement checkLinkStatement=null;
	private PreparedStatement findCocitationCountStatement;
	/**
	 * findCitingPatents is re-prepared by citation_expansion for whichever direction is asked for.
	 */
	private PreparedStatement findCitingPatents, findCitedPatents;
	
	/**
	 * Shared by most query methods, each of which replaces it, so close() releases only the last
	 * result produced.
	 */
	private ResultSet resultSet = null;

	
	/**
	 * First tries the database named in the URL. If that connection throws, it connects to the
	 * server with no default database, creates 'uspto' and switches to it. It then creates each
	 * missing table and finally prepares the shared statements.
	 */
	public USPTO_DB() {
		try {
			Class.forName("com.mysql.jdbc.Driver");		
			String host="jdbc:mysql://localhost/comets?allowMultiQueries=true";
			String user="root";
			String pass="YOUR_DB_PASSWORD";	
			try {
				connect = DriverManager.getConnection(host,user, pass);
			    statement = connect.createStatement();
			}
			catch(SQLException ex) {
				// Fallback path, taken when the first connection attempt throws SQLException for
				// any reason.
				host="jdbc:mysql://localhost/?allowMultiQueries=true";
				connect = DriverManager.getConnection(host,user, pass);
			    statement = connect.createStatement();
			    // Two statements in one call run only because the URL sets allowMultiQueries=true.
			    statement.executeUpdate("create database uspto; use uspto");
			}
			// The tables have no foreign keys between them, so the order in which they are created
			// does not matter.
			if(!this.TableExist("patents")){
				System.err.println("USPTO_DB(52): Table patents does not exist.");
				this.createTablePatents();
			}
			if(!this.TableExist("patent_abstracts")) {
				System.err.println("USPTO_DB(70): Table patent_abstracts does not exist.");
				this.createTablePatentAbstracts();
			}
			if(!this.TableExist("patent_citations")) {
				System.err.println("USPTO_DB(74): Table patent_citations does not exist.");
				this.createTablePatentCitations();
			}
			if(!this.TableExist("patent_int_classes")) {
				System.err.println("USPTO_DB(78): Table patent_int_classes does not exist.");
				this.createTablePatentIntClasses();
			}
			if(!this.TableExist("patent_us_classes")) {
				System.err.println("USPTO_DB(82): Table patent_us_classes does not exist.");
				this.createTablePatentUSClasses();
			}
			
			if(!this.TableExist("patent_assignees")) {
				System.err.println("USPTO_DB(86): Table patent_assignees does not exist.");
				this.createTableAssignees();
			}
			
			if(!this.TableExist("patent_inventors")) {
				System.err.println("USPTO_DB(90): Table patent_inventors does not exist.");
				this.createTablePatentInventors();
			}
			// Reached only if nothing above threw SQLException; otherwise the prepared-statement
			// fields stay null and the methods that use them fail.
			this.prepareStatements();
		}
		catch(ClassNotFoundException e) {
			// Without the driver no connection is attempted, so connect stays null and IsReady
			// returns false.
			System.err.println("USPTO(95): " + e.getMessage() + " copy mysql connector jar to JDK/jre/lib/ext.");
		}
		catch(SQLException e) {
			String msg = e.getMessage();
			if(msg.startsWith("Unknown database"))
				System.err.println("USPTO(100): database does not exist. Create 'uspto' and then try again.");
			else
				System.err.println("USPTO(102): " + msg);
		}
	}
	
	/**
	 * Checks only that a connection object exists, not that the tables or prepared statements are
	 * in place.
	 */
	public boolean IsReady() {
		return (this.connect!=null);
	}
	
	/**
	 * Any row in information_schema.tables for schema 'uspto' counts as present. A query error
	 * also yields false, which leads the constructor to try creating the table.
	 */
	private boolean TableExist(String table) {
		try {
			String q = "select * from information_schema.tables where table_schema='uspto' and table_name=?";
			preparedStatement = connect.prepareStatement(q);
			preparedStatement.setString(1, table);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
				return true;
			return false;
		}
		catch(SQLException ex) {
			System.err.println("78: " + ex.getMessage());
		}
		
		return false;
	}
	
	/**
	 * patent_id is the primary key, so inserting the same patent twice fails with a duplicate-key
	 * error, which insertPatents writes to its error log.
	 */
	private boolean createTablePatents(){
		try {
			String q = 	"create table patents(patent_id int not null,num_claims int," +
						"grant_date date,app_num varchar(15)," +
						"app_date date,patent_title varchar(200)," +
						"primary key (patent_id))";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(97): Table patents has been created.");
		}
		catch(SQLException ex) {
			System.err.println("98: " + ex.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Abstracts are capped at 1000 characters. Longer values fail or are cut, depending on the
	 * server's SQL mode, and insertPatents logs any failure.
	 */
	private boolean createTablePatentAbstracts() {
		try {
			String q = 	"create table patent_abstracts(patent_id int not null," +
						"patent_title varchar(200)," +
						"patent_abstract varchar(1000)," +
						"primary key (patent_id))";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(114): Table patent_abstracts has been created.");
			return true;
		}
		catch(SQLException ex) {
			System.err.println("116: " + ex.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Keyed by (patent_id, pos), so one patent holds several assignees in order. The grant and
	 * application fields are copied into every row. insertPatents does not set org_norm_name,
	 * contry_code or bea_code, so after that insert they stay null.
	 */
	private boolean createTableAssignees() {
		try {
			String q = 	"create table patent_assignees(" +
						"patent_id int not null," +
						"pos int,org_name varchar(100)," + 
						"org_norm_name varchar(100)," + 
						"city varchar(30),state varchar(30),country varchar(30)," +
						"contry_code int,bea_code int," +
						"num_claims int," +	
						"grant_date date,app_num varchar(15),app_date date," +
						"primary key (patent_id, pos))";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(173): Table patent_assignees has been created.");
			return true;
		}
		catch(SQLException ex) {
			System.err.println("176: " + ex.getMessage());
		}
		return false;
	}
	
	/**
	 * Has no primary key, so duplicate citation rows are stored as they come. Grant years are kept
	 * on both sides so that year filters need no join to patents.
	 */
	private boolean createTablePatentCitations() {
		try {
			String q = 	"create table patent_citations(" +
						"cite_from_patent_id int," +
						"cite_from_patent_gyr int," +
						"cite_to_patent_id int," +
						"cite_to_patent_gyr int)";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(191): Table patent_citations has been created.");
			return true;
		}
		catch(SQLException ex) {
			System.err.println("194: " + ex.getMessage());
		}
		return false;
	}
	
	/**
	 * Keyed by (patent_id, pos), with pos 1 as the first inventor; toWoS relies on pos=1 to pick
	 * the lead inventor of a cited patent.
	 */
	private boolean createTablePatentInventors() {
		try {
			String q = 	"create table patent_inventors(" +
						"patent_id int," +
						"pos int," +
						"last_name varchar(15)," +
						"first_name varchar(15)," +
						"city varchar(15)," +
						"state varchar(15)," +
						"country varchar(15)," +
						"primary key (patent_id, pos))";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(229): Table patent_inventors has been created.");
			return true;
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(232): " + ex.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Has no key. pos holds each class's 1-based order within its patent, and the level ranges in
	 * the query methods filter on it.
	 */
	private boolean createTablePatentIntClasses() {
		try {
			String q = 	"create table patent_int_classes(" +
						"patent_id int not null," +
						"pos int," +
						"intl_class varchar(12))";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(246): Table patent_int_classes has been created.");
			return true;
		}
		catch(SQLException ex) {
			System.err.println("211: " + ex.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Same layout as patent_int_classes; get_US_classes selects rows by a pos range.
	 */
	private boolean createTablePatentUSClasses() {
		try {
			String q = 	"create table patent_us_classes(" +
						"patent_id int not null," +
						"pos int," +
						"us_class varchar(12))";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(263): Table patent_us_classes has been created.");
			return true;
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(266): " + ex.getMessage());
		}
		
		return false;
	}
	
	/**
	 * The table name is concatenated into the SQL text, so it must be a valid identifier. Pair
	 * each call with enableIndexKeys after a bulk load so that the indexes are rebuilt.
	 */
	public void disableIndexKeys(String table_name) {
		try {
			String q = 	"ALTER TABLE " + table_name + " DISABLE KEYS";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(278): " + table_name + ": Disabled keys.");
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(280): " + ex.getMessage());
		}
	}
	
	/**
	 * Appends " WRITE" after whatever is passed, so a comma-separated list may leave the mode off
	 * its last table and still be valid SQL.
	 */
	public void lockTable(String table_name) {
		try {
			String q = 	"LOCK TABLE " + table_name + " WRITE";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(287): " + table_name + ": locked.");
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(289): " + ex.getMessage());
		}
	}
	
	/**
	 * Covers the six tables other than patent_inventors.
	 */
	public void disableKeys() {
		this.disableIndexKeys("patents");
		this.disableIndexKeys("patent_abstracts");
		this.disableIndexKeys("patent_assignees");
		this.disableIndexKeys("patent_citations");
		this.disableIndexKeys("patent_int_classes");
		this.disableIndexKeys("patent_us_classes");
	}
	
	/**
	 * The last table in the list gets its WRITE from lockTable's suffix. The locks last for this
	 * connection until unlockTables is called.
	 */
	public void lockTables() {
		this.lockTable("patents WRITE, patent_abstracts WRITE, patent_assignees WRITE, " +
				"patent_citations WRITE, patent_int_classes WRITE, patent_us_classes");
	}
	
	/**
	 * Releases every table lock this connection holds.
	 */
	public void unlockTables() {
		try {
			String q = 	"UNLOCK TABLES";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(313): Unlock all tables.");
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(315): " + ex.getMessage());
		}
	}
	
	/**
	 * Re-enabling makes the server rebuild the indexes that were suspended during the load.
	 */
	public void enableIndexKeys(String table_name) {
		try {
			String q = 	"ALTER TABLE " + table_name + " ENABLE KEYS";
			
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			System.err.println("USPTO_DB(323): " + table_name + ": Enabled keys.");
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(325): " + ex.getMessage());
		}
	}
	
	public void enableKeys() {
		this.enableIndexKeys("patents");
		this.enableIndexKeys("patent_abstracts");
		this.enableIndexKeys("patent_assignees");
		this.enableIndexKeys("patent_citations");
		this.enableIndexKeys("patent_int_classes");
		this.enableIndexKeys("patent_us_classes");
	}
	
	/**
	 * Overwrites the output file, converting each id through toWoS and writing one ISI-format
	 * record per line. An IOException stops the export at the current patent.
	 */
	public void exportPatentsToWOSFile(ArrayList<String>patent_ids, String outputAbsolutePath) {
		System.err.println("USPTO(347): Exporting " + patent_ids.size() + " patents ...");
		File output = new File(outputAbsolutePath);
		try {
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);
			WOSRec w;
			for(String pid: patent_ids) {
				w = this.toWoS(pid);
				bw.write(w.toISIExportFormat() + "\n");
			}
			// Closing the BufferedWriter also closes the FileWriter beneath it; the extra flush
			// and close calls only repeat that.
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			System.err.println("USPTO(363): " + patent_ids.size() + " patents have saved to file " + output.getAbsolutePath() + ".");
		}
		catch(IOException ex) {System.err.println("USPTO(365): " + ex.getMessage());}
	}
	
	/**
	 * Rewrites the stored IPC codes in place by (patent_id, pos). Positions are numbered from 1 in
	 * getIpcr order, as insertPatents numbered them, so the k-th code replaces the k-th stored
	 * row. A code with no matching row updates nothing. Autocommit is switched off and left off
	 * after the call.
	 */
	public void updatePatentsIPCs(ArrayList<Patent>patents) {
		String updateIntClasses = 	"UPDATE patent_int_classes SET " +
							"intl_class=?" +
							" WHERE patent_id=? AND pos=?";
		PreparedStatement toIntClasses;
		try {
			connect.setAutoCommit(false);
			toIntClasses = connect.prepareStatement(updateIntClasses);		
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(351): " + ex);
			return;
		}
		try {
			for(Patent p: patents) {
				int pid = Integer.parseInt(p.getPatent_id());
				ArrayList<IPC>ipcs = p.getIpcr();				
				int pos=1;
				for(IPC ipc: ipcs) {
					try {
						
						// The parameter indexes follow the SQL text: 1 is the new class, 2 the
						// patent id and 3 the position.
						toIntClasses.setInt(2, pid);
						toIntClasses.setInt(3, pos++);
						toIntClasses.setString(1, ipc.toString());
						toIntClasses.executeUpdate();
					}
					catch(SQLException ex) {
						System.err.println("USPTO_DB(368): " + p.getPatent_id() + "\tIntClasses\t" + ex.getMessage());
					}
				}
				// Committing once per patent makes each patent's updates durable together, even
				// when some rows failed and were logged.
				connect.commit();
			}
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(376): " + ex);
		}		
	}
	
	/**
	 * Writes each patent to patents, patent_abstracts, patent_int_classes, patent_us_classes,
	 * patent_inventors, patent_assignees and patent_citations. Each row is inserted on its own,
	 * and a failure is logged to a TSV error file and skipped, so the rest of that patent is still
	 * stored. Work is committed once per patent.
	 */
	public void insertPatents(ArrayList<Patent>patents) {
		String insertToPatents = 	"INSERT INTO patents(" +
									"patent_id, " +
									"num_claims, " +
									"grant_date, " +
									"app_num, " +
									"app_date, " +
									"patent_title" +
									") VALUES(?,?,?,?,?,?)";
		String insertToAbstracts = 	"INSERT INTO patent_abstracts(" +
									"patent_id, " +
									"patent_title, " +
									"patent_abstract" +
									") VALUES(?,?,?)";
		String insertToIntClasses = "INSERT INTO patent_int_classes(" +
									"patent_id, " +
									"pos, " +
									"intl_class" +
									") VALUES(?,?,?)";
		String insertToUSClasses = 	"INSERT INTO patent_us_classes(" +
									"patent_id, " +
									"pos, " +
									"us_class" +
									") VALUES(?,?,?)";
		String insertToAssignees = 	"INSERT INTO patent_assignees(" +
									"patent_id, " +
									"pos, " +
									"org_name, " +
									"city, " +
									"state, "+
									"country, " +
									"num_claims, " +
									"grant_date, " +
									"app_num, " +
									"app_date"	+
									") VALUES(?,?,?,?,?,?,?,?,?,?)";
		
		String insertToCitations = 	"INSERT INTO patent_citations(" +
									"cite_from_patent_id, " +
									"cite_from_patent_gyr, " +
									"cite_to_patent_id, " +
									"cite_to_patent_gyr" +
									") VALUES(?,?,?,?)";	
		
		String insertToInventors = 	"INSERT INTO patent_inventors(" +
									"patent_id, " +
									"pos, " +
									"last_name, " +
									"first_name, " + 
									"city, " + 
									"state, " + 
									"country" + 
									") VALUES(?,?,?,?,?,?,?)";
		
		// Declared outside the try so that the finally block can close it whichever way the method
		// exits.
		FileWriter fw=null;
		try {
			PreparedStatement toPatents;
			PreparedStatement toAbstracts;
			PreparedStatement toIntClasses;
			PreparedStatement toUSClasses;
			PreparedStatement toAssignees;
			PreparedStatement toCitations;	
			PreparedStatement toInventors;
			try {
				// With autocommit off, each patent's rows become visible together at the commit at
				// the end of its loop iteration.
				connect.setAutoCommit(false);
				toPatents = connect.prepareStatement(insertToPatents);
				toAbstracts = connect.prepareStatement(insertToAbstracts);
				toIntClasses = connect.prepareStatement(insertToIntClasses);
				toUSClasses = connect.prepareStatement(insertToUSClasses);
				toAssignees = connect.prepareStatement(insertToAssignees);
				toCitations = connect.prepareStatement(insertToCitations);
				toInventors = connect.prepareStatement(insertToInventors);
			}
			catch(SQLException ex) {
				System.err.println("USPTO_DB(432): " + ex);
				return;
			}
			// Overwritten on every call. Each line holds the patent id, the target table and the
			// SQL or parse error message, separated by tabs.
			File errlog = new File("D:\\Data\\GoogleBulk\\xml\\uspto.error.log.tsv");
			fw = new FileWriter(errlog);
			BufferedWriter bw = new BufferedWriter(fw);
			for(Patent p: patents) {
				int pid = Integer.parseInt(p.getPatent_id());
				int num_claims = p.getNum_claims();
				// Apostrophes are removed from the title and abstract before they are stored; the
				// two values are otherwise bound as parameters.
				String title = p.getTitle().replaceAll("'", "");
				String summary = p.getAbstract().replaceAll("'", "");
				// The date strings are bound with setString, and the server converts them to DATE.
				// The grant date is also the source of the citing year below.
				String grant_date = p.getPublication_date();
				String app_date = p.getFiling_date();
				String app_num = p.getApplication_id();
				try {
					toPatents.setInt(1, pid);
					toPatents.setInt(2, num_claims);
					toPatents.setString(3, grant_date);
					toPatents.setString(4, app_num);
					toPatents.setString(5, app_date);
					toPatents.setString(6, title);
					toPatents.executeUpdate();
				}
				catch(SQLException ex) {
					bw.write(p.getPatent_id() + "\tPatents\t" + ex.getMessage() + "\n");
				}
				try {
					toAbstracts.setInt(1, pid);
					toAbstracts.setString(2, title);
					toAbstracts.setString(3,summary);
					toAbstracts.executeUpdate();
				}
				catch(SQLException ex) {
					bw.write(p.getPatent_id() + "\tAbstracts\t" + ex.getMessage() + "\n");
				}
				
				ArrayList<IPC>ipcs = p.getIpcr();
				// Positions start at 1 and follow list order; the query methods' min_level and
				// max_level ranges refer to these numbers.
				int pos=1;
				for(IPC ipc: ipcs) {
					try {
						
						toIntClasses.setInt(1, pid);
						toIntClasses.setInt(2, pos++);
						toIntClasses.setString(3, ipc.toString());
						toIntClasses.executeUpdate();
					}
					catch(SQLException ex) {
						bw.write(p.getPatent_id() + "\tIntClasses\t" + ex.getMessage() + "\n");
					}
				}
				
				ArrayList<String>us_classes = p.getUs_classes();
				pos=1;
				for(String u: us_classes) {
					try {
						
						toUSClasses.setInt(1, pid);
						toUSClasses.setInt(2, pos++);
						// US classes are trimmed so that later equality joins and string compares
						// are not thrown off by surrounding spaces.
						toUSClasses.setString(3, u.trim());
						toUSClasses.executeUpdate();
					}
					catch(SQLException ex) {
						bw.write(p.getPatent_id() + "\tUSClasses\t" + ex.getMessage() + "\n");
					}
				}
								
				ArrayList<Inventor>inventors = p.getInventors();
				for(int i=0; i<inventors.size(); i++) {
					Inventor inventor = inventors.get(i);
					try {
						toInventors.setInt(1, pid);
						// The inventor's list index plus one becomes pos, which makes pos=1 the
						// first inventor.
						toInventors.setInt(2, i+1);
						toInventors.setString(3, inventor.getLast_name());
						toInventors.setString(4, inventor.getFirst_name());
						toInventors.setString(5, inventor.getCity());
						toInventors.setString(6, inventor.getState());
						toInventors.setString(7, inventor.getCountry());
						toInventors.executeUpdate();
					}
					catch(SQLException ex) {
						bw.write(p.getPatent_id() + "\tInventors\t" + ex.getMessage() + "\n");
					}
				}
				
				Assignee a;
				ArrayList<Assignee>assignees = p.getAssignees();
				pos=1;
				for(int j=0; j<assignees.size(); j++) {
					a = assignees.get(j);
					try {						
						toAssignees.setInt(1, pid);		
						toAssignees.setInt(2, pos++);
						toAssignees.setString(3, a.getOrgname());
						toAssignees.setString(4, a.getCity());
						toAssignees.setString(5, a.getState());
						toAssignees.setString(6, a.getCountry());
						// Patent-level values are repeated in each assignee row, matching the
						// table's layout.
						toAssignees.setInt(7, num_claims);	
						toAssignees.setString(8,grant_date);
						toAssignees.setString(9,app_num);
						toAssignees.setString(10,app_date);
						toAssignees.executeUpdate();
					}
					catch(SQLException ex) {
						bw.write(p.getPatent_id() + "\tAssignees\t" + ex.getMessage() + "\n");
					}
				}	
						
				ArrayList<Patcit>refs = p.getReference_cited();
				for(Patcit c: refs) {
					try {
						// The year is the first four characters of the date, so '2005-03-15' gives
						// 2005; the cited patent's year comes from its own date. A non-numeric year
						// or cited number throws NumberFormatException; that citation is logged and
						// skipped.
						int cite_from_patent_gyr = Integer.parseInt(grant_date.substring(0, 4));
						int cite_to_patent_gyr = Integer.parseInt(c.getDate().substring(0, 4));
						
						// Slashes are removed from the cited document number so that it parses as
						// an int and matches patent_id values.
						int cite_to_patent_id = Integer.parseInt(c.getDoc_number().replaceAll("/",""));
						toCitations.setInt(1, pid);
						toCitations.setInt(2, cite_from_patent_gyr);
						toCitations.setInt(3, cite_to_patent_id);
						toCitations.setInt(4, cite_to_patent_gyr);
						toCitations.executeUpdate();
					}
					catch(NumberFormatException | SQLException ex) {
						bw.write(p.getPatent_id() + "\tCitations\t" + ex.getMessage() + "\n");
					}
				}	
				
				// A commit per patent keeps the transaction small and stores each patent's
				// successful rows even when some of its inserts failed.
				connect.commit();		
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		}
		catch(IOException ex) {
			System.err.println("USPTO_DB(572): " + ex);
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(574): " + ex);
		}	
		finally {
			// Runs even after an exception. FileWriter.close has no effect on a stream that is
			// already closed, so the repeat close on the normal path is harmless.
			if(fw!=null) {
				try {
					fw.close();
				}
				catch(IOException ex) {
					System.err.println("USPTO_DB(579): " + ex);
				}
			}
		}
	}
	
	/**
	 * Counts citing patents that cite both pid1 and pid2. The prepared query joins the citation
	 * rows to pid1 with those to pid2 on the same citing patent. 3000 is bound as both year
	 * bounds, so only citing grant years of 3000 or later are left out. For example, if patents X
	 * and Y each cite both ids once, the count is 2.
	 */
	public int findCocitations(String pid1, String pid2) {
		try {
			findCocitationCountStatement.setString(1,pid1);
			findCocitationCountStatement.setString(3,pid2);
			findCocitationCountStatement.setInt(2,3000);
			findCocitationCountStatement.setInt(4,3000);
			
			resultSet = findCocitationCountStatement.executeQuery();; 
			if(resultSet.next()) {
				int cc = resultSet.getInt("cocitations");
				return cc;
			}
			else return 0;
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(606):" + ex.getMessage());
		}
		
		return 0;
	}
	
	/**
	 * Same count as above, but only citing patents granted strictly before the given year are
	 * counted, since the query uses "<". year=2000 counts citations from patents granted up to
	 * 1999.
	 */
	public int findCocitations(String pid1, String pid2, int year) {
		try {

			findCocitationCountStatement.setString(1,pid1);
			findCocitationCountStatement.setString(3,pid2);
			findCocitationCountStatement.setInt(2,year);
			findCocitationCountStatement.setInt(4,year);
					
			resultSet = findCocitationCountStatement.executeQuery();; 
			if(resultSet.next()) {
				int cc = resultSet.getInt("cocitations");
				return cc;
			}
			else return 0;
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(656):" + ex.getMessage());
		}
		
		return 0;
	}
	
	/**
	 * Scores one minus the cosine overlap of two class sets, using classes at positions 1 to 10.
	 * For example, {A,B} and {B,C} share one class: 1 - 1/sqrt(2*2) = 0.5. Returns -1 when either
	 * patent has no classes.
	 */
	public float find_class_level_novelty_based_on_overlap(String pid1, String pid2) {
		ArrayList<String> classes1 = this.get_US_classes(pid1, 1, 10);
		ArrayList<String> classes2 = this.get_US_classes(pid2, 1, 10);
		Set<String> s1 = new HashSet<String>();
		s1.addAll(classes1);
		
		Set<String> s2 = new HashSet<String>();
		s2.addAll(classes2);
		int z1 = s1.size();
		int z2 = s2.size();
		// retainAll changes s2 into the intersection, which is why both sizes are read first.
		s2.retainAll(s1);
		int zz12 = s2.size();
		if((z1*z2)==0) return -1;
		// zz12 is divided by a double from Math.sqrt, so the division is not truncated to an int.
		return  (float)(1-zz12/Math.sqrt(z1*z2));
	}
	
	/**
	 * Looks up both patents' US classes within the same position range and scores the pairs formed
	 * across the two lists.
	 */
	public float find_cocitation_novelty_at_US_class_level(String pid1, String pid2, int min_level, int max_level){
		ArrayList<String> classes1 = this.get_US_classes(pid1, min_level, max_level);
		ArrayList<String> classes2 = this.get_US_classes(pid2, min_level, max_level);
		return this.find_novelty_US_classes(classes1,classes2,min_level, max_level);
	}
	
	/**
	 * For each class pair across the two lists, counts the patents holding class1 at a position in
	 * the range together with class2 at any position. A count of 0 makes the pair a novel link.
	 * The result is novel links over pairs tested: 1 novel out of 4 gives 0.25. Returns -1 when no
	 * pair was tested or a query failed.
	 */
	public float find_novelty_US_classes(ArrayList<String> classes1, 
										 ArrayList<String> classes2, 
										 int min_level, int max_level) {
		String check_links = "select count(*) as counts from patent_us_classes as a " +
				"join (select * from patent_us_classes where us_class=? and pos<=" + max_level + " " +
				"and pos>=" + min_level + ") as b " +
				"on a.patent_id=b.patent_id " +
				"where a.us_class=?";
		int cc=-1;
		int novel_links=0, existing_links=0;
		try {
			// The position range is concatenated into the SQL text, so the statement is
			// re-prepared on each call and stored in the shared field.
			checkLinkStatement = connect.prepareStatement(check_links);	
			for(String class1: classes1) {
				for(String class2: classes2) {
					int ret = class1.compareTo(class2);
					// Skipping equal pairs means a class is never tested against itself. A pair
					// whose reverse also occurs across the lists is tested only with class1 <
					// class2, so when both lists hold the same classes each unordered pair is
					// tested once.
					if(ret==0) continue;
					if(ret>0 && classes1.contains(class2) && classes2.contains(class1)) continue;
					checkLinkStatement.setString(1,class1);
					checkLinkStatement.setString(2,class2);				
					resultSet = checkLinkStatement.executeQuery();; 
					// count(*) returns exactly one row, so each tested pair adds to exactly one
					// counter.
					while (resultSet.next()) {
						cc = Integer.parseInt(resultSet.getString("counts"));
						if(cc==0) {
							novel_links++;
						}
						else {
							existing_links++;
						}
					} 			
				}
			} 	
			float total = novel_links + existing_links;		
			if(total>0) 
				return  (float)novel_links/total;
			else return -1;
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(704):" + ex.getMessage());
		}
		return -1;
	}
	
	/**
	 * Returns the patent's US classes whose pos lies between min_level and max_level inclusive.
	 * Row order is left to the server, since the query has no ORDER BY. A query error gives an
	 * empty list, not null.
	 */
	public ArrayList<String> get_US_classes(String pid, int min_level, int max_level){
		
		ArrayList<String> classes=new ArrayList<String>();
		try {
			getUSClassesStatement.setString(1, pid);
			getUSClassesStatement.setInt(2,min_level);
			getUSClassesStatement.setInt(3,max_level);
			resultSet = getUSClassesStatement.executeQuery();
			classes=new ArrayList<String>();		
			while(resultSet.next()){
				String c = resultSet.getString("us_class");
				classes.add(c);
			}	
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(766):" + ex.getMessage());
		}		
		return classes;
	}
	
	/**
	 * Fetches the patent's IPC codes within the position range, then tests each unordered pair
	 * once (j > i). A pair counts as novel when no stored patent holds both codes with the first
	 * inside the range. The novelty ratio, or -1 when no pair was tested, is written only to
	 * standard error, together with one line per pair.
	 */
	public int findCocitations_intl_class_level(String pid, int min_level, int max_level) {
		String sql_get_classes = "select intl_class from patent_int_classes WHERE patent_id=? and pos>="+ min_level + " and pos<="+max_level;
		String check_links = "select count(*) as x from patent_int_classes as a " +
				"join (select * from patent_int_classes where intl_class=? and pos>=" + min_level + " " +
				"and pos<=" + max_level + ") as b " +
				"on a.patent_id=b.patent_id " +
				"where a.intl_class=?";
		try {
			PreparedStatement getIntlClassesStatement = connect.prepareStatement(sql_get_classes);
			getIntlClassesStatement.setString(1, pid);
			resultSet = getIntlClassesStatement.executeQuery();
			ArrayList<String>classes = new ArrayList<String>();
			
			while(resultSet.next()){
				classes.add(resultSet.getString("intl_class"));
			}
			System.err.println("USPTO_DB(772): findCocitations_intl_class_level: the number of classes: " + classes.size());
			checkLinkStatement = connect.prepareStatement(check_links);
			String a, b;
			int size = classes.size(), cc;
			int novel_links=0, existing_links=0;
			for(int i=0; i<size; i++) {
				a = classes.get(i);				
				for(int j=i+1; j<size; j++) {
					b = classes.get(j);
					checkLinkStatement.setString(1,a);
					checkLinkStatement.setString(2,b);
					resultSet = checkLinkStatement.executeQuery();; 
					while (resultSet.next()) {
						cc = Integer.parseInt(resultSet.getString("x"));
						System.err.println("USPTO_DB(791): " + pid + " novel link: " + a + " <=> " + b + "\tcc=" + cc);
						if(cc==0) {
							novel_links++;
							System.err.println("USPTO_DB(794): " + pid + " novel link: " + a + " <=> " + b);
						}
						else {
							existing_links++;
						}
					}
				}
			}
			float novelty = -1;
			if((novel_links+existing_links)>0)
				novelty = (float)novel_links/(float)(novel_links+existing_links);
			System.err.println("USPTO_DB(805): " + pid + " novelty: " + novelty);
		}	
		catch(SQLException ex) {
			System.err.println("USPTO_DB(808):" + ex.getMessage());
		}		
		return 0;
	}
	
	/**
	 * Accepts only 7-character ids and returns the application year as a string. Returns null for
	 * an id of the wrong length, a patent not found or a query error.
	 */
	public String findYear(String patent_id) {
		try {
			if(patent_id.length()!=7) {
				System.err.println("USPTO_DB(821): Invalid US patent number: " + patent_id);
				return null;
			}
			else {
				findFillingYearStatement.setString(1, patent_id);
				
				resultSet = findFillingYearStatement.executeQuery();
				if(resultSet.next()) {
					String year = resultSet.getString("year");
					return year;
				}
			}
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(834):" + ex.getMessage());
		}
		
		return null;
	}
	
	/**
	 * If the patent has several assignees, each org_name overwrites the previous one, so the last
	 * row read wins. A patent with no assignee rows yields an Assignee with no name set; an id of
	 * the wrong length yields null.
	 */
	public Assignee getAssignee(String pid) {
		Assignee a = new Assignee();
		try {
			if(pid.length()!=7) {
				System.err.println("USPTO_DB(842): Invalid US patent number: " + pid);
				return null;
			}
			else {
				findOrgNameStatement.setString(1, pid);
				
				resultSet = findOrgNameStatement.executeQuery();
				while(resultSet.next()) {
					String org = resultSet.getString("org_name");
					a.setOrgname(org);
				}
				
			}
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(854):" + ex.getMessage());
		}
		
		return a;
	}
	
	/**
	 * Prints the year column of every row remaining in the given result set to standard output.
	 */
	private void writeResultSet(ResultSet resultSet) throws SQLException {
	    // resultSet is initialised before the first data set
	    while (resultSet.next()) {
	      String year = resultSet.getString("year");
	      System.out.println("Year: " + year);
	    }
	  }
	
	/**
	 * With ForwardExpansion set, adds the patents that cite each input; otherwise adds the patents
	 * each input cites. Inclusive seeds the set with the inputs themselves. The HashSet removes
	 * duplicates, so the result order is not defined. For example, forward and inclusive from [P]
	 * where Q and R cite P gives {P,Q,R}. Returns null on a query error.
	 */
	public ArrayList<String> citation_expansion(	ArrayList<String> patent_ids, 
													boolean ForwardExpansion,
													boolean Inclusive){
		HashSet<String>set = new HashSet<String>();
		if(Inclusive) {
			set = new HashSet<String>(patent_ids);
		}
		
		String forward = "SELECT cite_from_patent_id as patent_id FROM patent_citations WHERE cite_to_patent_id=?";
		String backward = "SELECT cite_to_patent_id as patent_id FROM patent_citations WHERE cite_from_patent_id=?";
		String query = forward;
		if(!ForwardExpansion) {
			query = backward;
		}
		try {
			// The shared field is re-prepared here with whichever query the direction chose.
			findCitingPatents = connect.prepareStatement(query);
			for(String pid: patent_ids) {				
				findCitingPatents.setString(1, pid);
				resultSet = findCitingPatents.executeQuery();
				while(resultSet.next()) {
					String id = resultSet.getString("patent_id");
					set.add(id);
				}
			}
			return new ArrayList<String>(set);
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(940):" + ex.getMessage());
		}
		
		return null;
	}
	
	public void close() {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
			if (statement != null) {
				statement.close();
			}
			if (connect != null) {
				connect.close();
			}
		}
		catch (Exception e) {

		}
	}
	
	/**
	 * Starts from one seed patent and runs three rounds of forward, inclusive expansion, feeding
	 * each round's output into the next, so the set never shrinks. Only the third round's set is
	 * exported.
	 */
	public static void main(String[] args) {
		USPTO_DB db = new USPTO_DB();
		String search_term = "GOOGLE";
		String field = "org_norm";
		ArrayList<String>patent_ids=new ArrayList<String>();
		patent_ids.add("4773009");
		System.err.println("The original patent set (0): " + patent_ids.size());
		for(int i=0; i<3; i++) {
			ArrayList<String>expanded = db.citation_expansion(patent_ids, true, true);
			System.err.println("The expanded patent set (" + (i+1) + "): " + expanded.size());
			patent_ids = expanded;
			
			if(i==2)
				db.exportPatentsToWOSFile(	patent_ids, 
										"D:\\Data\\patents\\download_expansion_set_" + (i+1) + "_" + expanded.size() + ".txt");
		}
		db.close();
	}
	
	/**
	 * Builds the query from the field name; an unknown field falls back to a regexp match on
	 * org_name. inventor anchors the term at both ends for an exact last-name match, and IPC
	 * anchors only the start, so "H04L" matches every code that begins with it. The term is a
	 * REGEXP pattern, so its metacharacters take effect. A query error gives an empty list.
	 */
	public ArrayList<String> findPatents(String field, String search_term) {
		ArrayList<String>pids=new ArrayList<String>();
		String query = "select patent_id from patent_assignees where org_name regexp ?";
		String param = search_term;
		if(field.equals("org_norm"))
			query = "SELECT patent_id from patent_assignees where org_norm_name=?";
		if(field.equals("cited_by")) 
			query = "SELECT cite_from_patent_id as patent_id FROM patent_citations WHERE cite_to_patent_id=?";
		if(field.equals("inventor")) {
			query = "select patent_id from patent_inventors where last_name regexp ?";
			param = "^" + search_term + "$";
		}
		if(field.equals("title")) 
			query = "select patent_id from patents where patent_title regexp ?";
		if(field.equals("abs")) 
			query = "select patent_id from patent_abstracts where patent_abstract regexp ?";
		if(field.equals("IPC")) {
			query = "select patent_id from patent_int_classes where intl_class regexp ?";
			param = "^" + search_term;
		}
			
		ResultSet rs;
		try {
			PreparedStatement ps = connect.prepareStatement(query);
			ps.setString(1, param);
			rs = ps.executeQuery();
			while(rs.next()) {
				pids.add(rs.getString("patent_id"));
			}
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1013): " + ex.getMessage() + "\nQuery: " + query);
		}
		return pids;
	}
	
	/**
	 * Assembles a WOSRec from separate queries for the patent row, abstract, IPC codes, inventors,
	 * assignees, US classes, cited patents and times cited. The first query error returns null for
	 * the whole record. For id 4773009, UT is "USPTO:4773009" and the source is "US4773009".
	 */
	public WOSRec toWoS(String pid) {
		PreparedStatement ps;
		WOSRec wos = new WOSRec();
		wos.setPT("P");
		wos.setUT("USPTO:" + pid);
		PDate d = new PDate();
		String sql= "select num_claims, year(grant_date) as gyr, month(grant_date) as gmth, day(grant_date) as gdate, app_date, patent_title from patents where patent_id=?";
		ResultSet rs;
		try {
			ps = this.connect.prepareStatement(sql);
			ps.setString(1, pid);
			rs = ps.executeQuery();
			// patent_id is the primary key, so this loop runs at most once. If no row exists, the
			// date, year and title are left unset.
			while(rs.next()) {
				int nclaims = rs.getInt("num_claims");
				String gyr = rs.getString("gyr");
				String gmth = rs.getString("gmth");
				String gdate = rs.getString("gdate");
				d.setYear(gyr);
				d.setMonth(gmth);
				d.setDate(gdate);
				wos.setPDate(d);
				wos.setPY(gyr);				
				
				String app_date =rs.getString("app_date");
				String title = rs.getString("patent_title");
				wos.setTI(title);
			}
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1054): " + ex.getMessage());
			return null;
		}
		sql = "select patent_abstract from patent_abstracts where patent_id=?";
		
		try {
			ps = this.connect.prepareStatement(sql);
			ps.setString(1, pid);
			rs = ps.executeQuery();
			if(rs.next()) {
				String abs = rs.getString("patent_abstract");
				wos.setSummary(abs);
			}			
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1067): " + ex.getMessage());
			return null;
		}
		
		sql = "select intl_class from patent_int_classes where patent_id=?";
		try {
			ps = this.connect.prepareStatement(sql);
			ps.setString(1, pid);
			rs = ps.executeQuery();
			ArrayList<String>ipcs = new ArrayList<String>();
			while(rs.next()) {
				String ipc = rs.getString("intl_class");
				ipcs.add(ipc);
			}
			wos.setDE(ipcs);
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1082): " + ex.getMessage());
			return null;
		}
		
		sql = "select last_name, first_name from patent_inventors where patent_id=? order by pos";
		try {
			ps = this.connect.prepareStatement(sql);
			ps.setString(1, pid);
			rs = ps.executeQuery();
			ArrayList<Author> inventors = new ArrayList<Author>();
			while(rs.next()) {
				String lastname = rs.getString("last_name");
				String firstname = rs.getString("first_name");
				// Inventors missing either name part are left out of the author list.
				if(lastname!=null && firstname!=null) {
					Author a = new Author(lastname, firstname);
					inventors.add(a);
				}
			}
			wos.setAuthors(inventors);
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1100): " + ex.getMessage());
			return null;
		}
		
		sql = "select org_name, city, state, country from patent_assignees where patent_id=?";
		try {
			ps = this.connect.prepareStatement(sql);
			ps.setString(1, pid);
			rs = ps.executeQuery();
			// Holds one line per assignee. Removing "null, " drops a missing org, city or state,
			// so "ORG, null, CA, US" becomes "ORG, CA, US". A null country has no comma after it
			// and stays in the text.
			String C1="";
			while(rs.next()) {
				String org = rs.getString("org_name");
				String city = rs.getString("city");
				String state = rs.getString("state");
				String country = rs.getString("country");
				String c1 = org + ", " + city + ", " + state + ", " + country;
				c1 = c1.replaceAll("null, ", "");				
				C1 = C1 + c1 + "\n";
			}
			wos.setC1(C1);
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1120): " + ex.getMessage());
			return null;
		}
		
		wos.setSource("US" + pid);
		// Only US classes at positions 1 to 3 go into SC, each followed by a semicolon.
		ArrayList<String> _classes = this.get_US_classes(pid, 1, 3);
		StringBuilder classes = new StringBuilder();
		for(String c: _classes) {
			classes.append(c + ";");
		}
		wos.setSC(classes.toString());
		
		// cited patents together with the first inventor of each cited patent
		sql = "select last_name, first_name,  cite_to_patent_id, \n" +
				"cite_to_patent_gyr from patent_inventors, patent_citations \n" +
				"where cite_from_patent_id=? and pos=1 and \n" +
				"patent_inventors.patent_id=patent_citations.cite_to_patent_id;";
		// The inner join with pos=1 means only cited patents that have a stored first inventor
		// appear among the cited references.
		try {
			ps = this.connect.prepareStatement(sql);
			ps.setString(1, pid);
			rs = ps.executeQuery();
			ArrayList<CitedRef>refs = new ArrayList<CitedRef>();
			while(rs.next()) {
				String citedID = rs.getString("cite_to_patent_id");
				String year = rs.getString("cite_to_patent_gyr");
				String lastName = rs.getString("last_name");
				String firstName = rs.getString("first_name");
				// An empty last name is replaced with "-" so that the author field is never blank.
				if(lastName.equals(""))
					lastName="-";
				try {
					// Keeps only the first character of the first name; an empty or null first
					// name becomes "-".
					firstName = firstName.substring(0,1);
				}
				catch(StringIndexOutOfBoundsException | NullPointerException e) {
					firstName = "-";
				}
				CitedRef ref = new CitedRef();
				ref.setAuthor(lastName + " " + firstName);
				ref.setYear(year);
				ref.setSource("US" + citedID);
				// Patents have no volume or page, so both are set to "1".
				ref.setVolume("1");
				ref.setPage("1");
				refs.add(ref);
			}
			wos.setCitedRefs(refs);
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1165): " + ex.getMessage());
			return null;
		}
		// Times cited is the number of citation rows that point to this patent.
		sql = "select count(*) as tc from patent_citations \n" +
			  "where cite_to_patent_id=?";
		
		try {
			ps = this.connect.prepareStatement(sql);
			ps.setString(1, pid);
			rs = ps.executeQuery();
			if(rs.next()) {
				String tc = rs.getString("tc");
				wos.setTC(tc);
			}
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1091): " + ex.getMessage());
			return null;
		}
		
		// DI is set to a patent web page address built from the id, and the remaining journal
		// fields are set to "-".
		wos.setDI("http://www.google.com/patents/US" + pid);
		wos.setJ9("-");
		wos.setVL("-");
		wos.setIS("-");
		wos.setBP("-");
		wos.setEP("-");
		wos.setPG("-");
		wos.setGA("-");
		
		return wos;
	}
	
	/**
	 * Prepares the statements reused by findCocitations, findYear, getAssignee and get_US_classes.
	 * In the co-citation query, parameters 1 and 3 are the two cited ids and 2 and 4 are their
	 * year bounds. A failure here is only logged, leaving the failed statement and those after it
	 * null.
	 */
	public void prepareStatements() {
		String findCocitationCount = "select count(*) as cocitations from " +
				 "patent_citations as a join " +
				 "(select cite_from_patent_id, cite_to_patent_id from patent_citations " + 
				 "where cite_to_patent_id=? and cite_from_patent_gyr<?) as b " +  
				 "on a.cite_from_patent_id=b.cite_from_patent_id " +
				 "where a.cite_to_patent_id=? and a.cite_from_patent_gyr<?";
		String findFillingYear = 	"select year(app_date) as year from patents where patent_id=?";
		String findOrgName = "select org_name from patent_assignees where patent_id=?";
		String getUSClasses = "select us_class from patent_us_classes WHERE patent_id=? and pos>=? and pos<=?";
		try {
			findCocitationCountStatement = connect.prepareStatement(findCocitationCount);
			findFillingYearStatement = connect.prepareStatement(findFillingYear);
			findOrgNameStatement = connect.prepareStatement(findOrgName);
			getUSClassesStatement = this.connect.prepareStatement(getUSClasses);
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1103):" + ex.getMessage());
		}
	}
	
	/**
	 * Joins the org's assignee rows to the citations they make, then to the IPC codes of each
	 * cited patent, cut to the first ipc_level characters. Each row is printed to standard error
	 * with the cited patent's grant year.
	 */
	public Map<String,Map<String, Patent>> getCitedPatents(	String org_norm_name, 
			int max, 
			int ipc_level) {
		Map<String, Map<String, Patent>> citations = new HashMap<String, Map<String, Patent>>();	   
		try {
			// The limit applies to the inner assignee selection, so max=100 reads at most 100
			// assignee rows, max=0 reads none and a negative max removes the limit.
			String limit = "limit " + max;
			if(max<0) {
				limit="";
			}
			// ipc_level is placed directly into the SQL; substr is 1-based, so ipc_level=4 keeps
			// the first four characters.
			String query = "SELECT pid_from, pid_to, substr(intl_class,1," + ipc_level + ") as ipc, D.py as year " +
					"FROM patent_int_classes as C JOIN (SELECT " +
					"cite_from_patent_id as pid_from, cite_to_patent_id as pid_to," +
					"cite_to_patent_gyr as py FROM patent_citations as A JOIN (" + 
					"SELECT patent_id FROM patent_assignees WHERE" +
					" org_norm_name=? " + limit + 
					") as B on " +
					"A.cite_from_patent_id=B.patent_id) as D on " +
					"C.patent_id=D.pid_to";
			System.err.println("USPTO_DB(1128):" + query);
			
			PreparedStatement citedStatement = this.connect.prepareStatement(query);
			citedStatement.setString(1, org_norm_name);
			resultSet = citedStatement.executeQuery();
			
			while(resultSet.next()) {
				String pid_from = resultSet.getString("pid_from");
				String pid_to = resultSet.getString("pid_to");
				String ipc = resultSet.getString("ipc");
				String year = resultSet.getString("year");
				System.err.println("USPTO_DB(1140):" + pid_from + "\t" + pid_to + "\t" + ipc + "\t" + year);
				Map<String,Patent> cited_patents = new HashMap<String,Patent>(); 
				if(citations.containsKey(pid_from)) {
					cited_patents = citations.get(pid_from);
				}
			}			
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1159):" + ex.getMessage());
		}
		return citations;
	}
	
	/**
	 * Groups the org's patents by IPC prefix, with freq counting the codes that share it. For
	 * example, with ipc_level=4, codes "H04L 29/06" and "H04L 12/28" give one row for "H04L" with
	 * freq 2. The year is taken from the assignee row's application date. Each row is printed to
	 * standard error.
	 */
	public Map<String, Patent> getCitingPatents(String org_norm_name, int max, int ipc_level) {
		Map<String, Patent> citing_patents = new HashMap<String, Patent>();
		
		try {
			// Uses the same limit rule as getCitedPatents: a negative max means no limit, and the
			// limit caps the assignee rows.
			String limit = "limit " + max;
			if(max<0) {
				limit="";
			}
			String query = "SELECT A.patent_id as pid, count(*) as freq, substr(intl_class,1," + ipc_level + ") as ipc, year " +
							"FROM patent_int_classes as A JOIN (" +
							"SELECT patent_id, year(app_date) as year FROM patent_assignees WHERE" + 
							" org_norm_name=? " + limit + 
							") as B on " + 
							"A.patent_id=B.patent_id " +
							"group by pid, ipc";
			PreparedStatement citingStatement = connect.prepareStatement(query);
			citingStatement.setString(1, org_norm_name);
			resultSet = citingStatement.executeQuery();
			while(resultSet.next()) {
				String pid = resultSet.getString("pid");
				String ipc = resultSet.getString("ipc");
				int freq = resultSet.getInt("freq");
				String year = resultSet.getString("year");
				System.err.println("USPTO_DB(1195): " + pid + "\t" + ipc + "\t" + freq);
			} 
		}
		catch(SQLException ex) {
			System.err.println("USPTO_DB(1208):" + ex.getMessage());
		}
		return citing_patents;
	}
}
