/*
 * Wraps one JDBC connection to a MySQL patent database and answers citation and classification
 * questions with SQL queries. Cocitation counts use a statement built once by prepareStatements,
 * so that call must come before either findCocitations overload. The novelty methods list a
 * patent's classes and then query each class pair for a patent that holds both, scoring the share
 * of pairs with none. Every query writes its results to the shared resultSet field, so only the
 * latest one is open when close releases it. SQL errors are printed to standard error, and the
 * method then returns a fallback value.
 */
package solvenor.io.data.mysql;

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

public class MySQLDB {
 
  private Connection connect = null;
  private Statement statement = null;
  private PreparedStatement preparedStatement = null;
  
  private PreparedStatement getClassesStatement = null;
  private PreparedStatement checkLinkStatement = null;
  
  private PreparedStatement preparedStatementFindCocitation=null;
  
  private ResultSet resultSet = null;
 
  /**
   * Reads host and user from system properties, with defaults localhost and root, and opens the
   * named database; if loading the driver or connecting fails, the error is only printed and
   * connect stays null.
   */
  public MySQLDB(String dbname) {
	try {
	    // This will load the MySQL driver, each DB has its own driver
	    Class.forName("com.mysql.jdbc.Driver");	
	    // Setup the connection with the DB
	    
	    // server and account: system properties solvenor.mysql.host/user/pass, by default the ones named here
	    String host = "jdbc:mysql://"+System.getProperty("solvenor.mysql.host", "localhost")+"/"+dbname+"?allowMultiQueries=true";
	    String user = System.getProperty("solvenor.mysql.user", "root");
	    String pass = System.getProperty("solvenor.mysql.pass", "YOUR_PASSWORD");	    
	    this.connect = DriverManager.getConnection(host, user, pass);
	    
	
	    this.statement = connect.createStatement();
	} catch (ClassNotFoundException e) {
		System.err.println("MySQLDB(39): "+e.getMessage());
	} catch (SQLException e) {
		System.err.println("MySQLDB(41): "+e.getMessage());
	}
  }
 
  /**
   * True once the constructor got a connection, even if creating the plain statement failed
   * afterwards.
   */
  public boolean IsReady()
  {
	  return this.connect!=null;
  }
  
  /**
   * Counts patents citing both pid1 and pid2, with 3000 as the upper bound on the citing year;
   * parameters 1 and 2 feed the subquery for pid1, and 3 and 4 the outer filter for pid2.
   */
  public int findCocitations(String pid1, String pid2) {
	  try {
	      // Result set get the result of the SQL query
		  this.preparedStatementFindCocitation.setString(1, pid1);
		  this.preparedStatementFindCocitation.setString(3, pid2);
		  this.preparedStatementFindCocitation.setInt(2, 3000);
		  this.preparedStatementFindCocitation.setInt(4, 3000);
		  
		  // count(*) always yields exactly one row, so the loop returns on its first pass; 0 comes
		  // back only after an SQL error.
		  this.resultSet = this.preparedStatementFindCocitation.executeQuery();
		  
		  while (this.resultSet.next()) {
		  	int cocitations = this.resultSet.getInt("cocitations");	   
		  	return cocitations;
		  }
	      
	  } catch (SQLException ex){
	      System.err.println("MySQLDB(65):"+ex.getMessage());
	  }	  
	  return 0;
  }
  
  /**
   * Same query as the two-argument overload, but only citing patents whose year is strictly below
   * year are counted.
   */
  public int findCocitations(String pid1, String pid2, int year) {
	  try {
	      // Result set get the result of the SQL query
		  
		  this.preparedStatementFindCocitation.setString(1, pid1);
		  this.preparedStatementFindCocitation.setString(3, pid2);
		  this.preparedStatementFindCocitation.setInt(2, year);
		  this.preparedStatementFindCocitation.setInt(4, year);
		  
		  this.resultSet = this.preparedStatementFindCocitation.executeQuery();
		  
		  while (this.resultSet.next()) {
		  	int cocitations = this.resultSet.getInt("cocitations");	   
		  	return cocitations;
		  }
	      
	  } catch (SQLException ex){
	      System.err.println("MySQLDB(65):"+ex.getMessage());
	  }	  
	  return 0;
  }
  
  /**
   * Cosine-style distance between the class sets at positions 1 to 10, with duplicates removed;
   * for 4 and 9 distinct classes sharing 3, it gives 1 - 3/sqrt(36) = 0.5.
   */
  public float find_class_level_novelty_based_on_overlap(String pid1, String pid2)
  {
	  //number of classes for each patent
	  ArrayList<String> classes1=this.get_US_classes(pid1, 1, 10);
	  ArrayList<String> classes2=this.get_US_classes(pid2, 1, 10);
	  
	  Set<String> s1=new HashSet<String>();
	  s1.addAll(classes1);
	  
	  Set<String> s2=new HashSet<String>();
	  s2.addAll(classes2);
	  
	  int z1=s1.size();
	  int z2=s2.size();
	  
	  //find intersections 
	  s2.retainAll(s1);
	  
	  int zz12=s2.size();	  
	  // An empty class list on either side, including one left empty by an SQL error, gives -1
	  // instead of a division by zero.
	  if(z1*z2==0)
		  return -1;
	  return (float) (1.0-zz12/Math.sqrt(z1*z2));
	 
  }
  
  public float find_cocitation_novelty_at_US_class_level(String pid1, String pid2, int min_level, int max_level)
  {
	  ArrayList<String> classes1=this.get_US_classes(pid1, min_level, max_level);
	  ArrayList<String> classes2=this.get_US_classes(pid2, min_level, max_level);
	  
	  return this.find_novelty_US_classes(classes1, classes2, min_level, max_level);
  }
  
  /**
   * Scores the share of class pairs that never co-occur: the pair's first class must lie within
   * positions min_level..max_level, while the second may sit at any position. For example, 1
   * unlinked pair out of 4 checked gives 0.25; -1 means no pairs were checked or a query failed.
   */
  public float find_novelty_US_classes(ArrayList<String> classes1, ArrayList<String> classes2, int min_level, int max_level)
  {
	  String check_links="select count(*) as counts from patent_us_classes as a join (select * from patent_us_classes where us_class=? and pos<="+max_level+" and pos>="+min_level+") as b "
	  		+ "on a.patent_id=b.patent_id "
	  		+ "where a.us_class=?";
	  
		  int cc=-1;
		  int novel_links=0;
		  int existing_links=0;
	  
		  try {
			  this.checkLinkStatement=this.connect.prepareStatement(check_links);
			  for(String class1:classes1)
			  {
				  for(String class2:classes2)
				  {
						// Identical classes are skipped. A pair whose reverse also occurs across the
						// lists is checked only with class1 < class2, so each unordered pair is
						// counted once when both lists hold the same classes.
						if(class1.compareTo(class2)==0)
							continue;
						// With both lists {A, B}, only (A, B) is checked: (B, A) is skipped here,
						// and (A, A) and (B, B) are skipped above.
						if(class1.compareTo(class2)>0 && classes1.contains(class2) && classes2.contains(class1))
							continue;
						
						this.checkLinkStatement.setString(1, class1);
						this.checkLinkStatement.setString(2, class2);
						  
						  this.resultSet = this.checkLinkStatement.executeQuery();
						  
						  while (this.resultSet.next()) {
						  	// counts is read as text and parsed; a count of zero means no patent
						  	// holds both classes, so the pair counts as novel.
						  	cc = Integer.parseInt(this.resultSet.getString("counts"));
						  	if(cc==0)
						  	{
						  		novel_links++;	
						  	}
						  	else
						  		existing_links++;
						  }
				  }
			  }
			  
			  float total=novel_links+existing_links;
			  if(total>0)
				  return (float)novel_links/total;
			  else
				  return -1;
		 } catch (SQLException ex){
		   	  System.err.println("MySQLDB(165):"+ex.getMessage());
		  }
		  return -1;
  }
  
  /**
   * Returns the patent's US classes with pos in the inclusive range, in the order the database
   * gives them; an SQL error yields an empty list.
   */
  public ArrayList<String> get_US_classes(String pid, int min_level, int max_level)
  {
	  System.err.println("MySQLDB(157): US class level novelty check: "+pid+" ...");

	  String sql_get_classes="select us_class from patent_us_classes WHERE patent_id=? and pos>="+min_level+" and pos<="+max_level;
	  
	  ArrayList<String> classes=new ArrayList<String>();
	  try {		  
		  this.getClassesStatement=this.connect.prepareStatement(sql_get_classes);
		  this.getClassesStatement.setString(1, pid);
		  
		  this.resultSet = this.getClassesStatement.executeQuery();
		  classes=new ArrayList<String>();
		  while (this.resultSet.next()) {
			  String c=this.resultSet.getString("us_class");
			  classes.add(c);
			  System.err.println("MySQLDB(174):"+pid+"\t"+c);
		  }
	  } catch (SQLException ex){
	      System.err.println("MySQLDB(178):"+ex.getMessage());
	  }
	  return classes;	  
  }
  
  /**
   * Builds the patent's international classes in the position range, then checks each unordered
   * pair once (j starts at i+1), logging the novel/total ratio, or -1 when there are fewer than
   * two classes.
   */
  public int findCocitations_intl_class_level(String pid, int min_level, int max_level) {
	 
	  String sql_get_classes="select intl_class from patent_int_classes WHERE patent_id=? and pos>="+min_level+" and pos<="+max_level;
	  
	  String check_links="select count(*) as x from patent_int_classes as a join (select * from patent_int_classes where intl_class=? and pos>="+min_level+" and pos<="+max_level+") as b "
		  		+ "on a.patent_id=b.patent_id "
		  		+ "where a.intl_class=?";
	  
	  try {
		  this.getClassesStatement=this.connect.prepareStatement(sql_get_classes);
		  this.getClassesStatement.setString(1, pid);
		  
		  this.resultSet = this.getClassesStatement.executeQuery();
		  ArrayList<String> classes=new ArrayList<String>();
		  
		  while (this.resultSet.next()) {
			    String intl_class=this.resultSet.getString("intl_class");	   
			    classes.add(intl_class);			    
		  }
		  System.err.println("MySQL(168): "
		  		+ "findCocitations_intl_class_level: the number of classes: "+classes.size());

		  this.checkLinkStatement=this.connect.prepareStatement(check_links);
		  
		  int size=classes.size();
		  int novel_links=0;
		  int existing_links=0;
	  	
		  for(int i=0;i<size;++i)
		  {
			  String a=classes.get(i);
			  
			  for(int j=i+1;j<size;++j)
			  {
				  String b=classes.get(j);
				  
				  this.checkLinkStatement.setString(1, a);
				  this.checkLinkStatement.setString(2, b);
				  
				  this.resultSet = this.checkLinkStatement.executeQuery();
				  
				  while (this.resultSet.next()) {
				  	int cc = Integer.parseInt(this.resultSet.getString("x"));
				  	System.err.println("MySQL(187): "+pid+" novel link: "+a+" <=> "+b+"\tcc="+cc);
				  	if(cc==0)
				  	{
				  		novel_links++;	
				  		System.err.println("MySQL(190): "+pid+" novel link: "+a+" <=> "+b);
				  	}
				  	else
				  		existing_links++;
				  }				  
			  }			  
		  }
		  
		  float novelty=-1;
		  if(novel_links+existing_links>0)
		  {
			  novelty=(float)novel_links/(novel_links+existing_links);
		  }
		  System.err.println("MySQL(201): "+pid+" novelty: "+novelty);
	  } catch (SQLException ex){
	      System.err.println("MySQLDB(204):"+ex.getMessage());
	  }		  
	  return 0;
  }
  
  /**
   * Returns the application year as text; identifiers whose length is not 7, unknown patents and
   * SQL errors all give null.
   */
  public String findYear(String patent_id) {
	  try {
		  // patent_id is a fixed length (7) string
		  if(patent_id.length()!=7)
		  {
			  System.err.println("MySQLDB(283): Invalid US patent number: "+patent_id);
			  return null;
		  }
		  // Result set get the result of the SQL query
		  this.preparedStatement=
				  this.connect.prepareStatement("select year(app_date) as year from patents where patent_id=?");
		  this.preparedStatement.setString(1, patent_id);
		  
		  this.resultSet = this.preparedStatement.executeQuery();
		  
		  while (this.resultSet.next()) {
			    String year =this.resultSet.getString("year");	   
			    return year;
		  }	      
	  } catch (SQLException ex){
	      System.err.println("MySQLDB(295):"+ex.getMessage());
	  }
	  
	  return null;
  }
  
  private void writeResultSet(ResultSet resultSet) throws SQLException {
	    // ResultSet is initially before the first data set
	    while (resultSet.next()) {
	      String year = resultSet.getString("year");	      
	      System.out.println("Year: " + year);
	    }
  }
	
  // You need to close the resultSet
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
    } catch (Exception e) {

    }
  }
  
  public static void main(String[] args) {
  	  String dbname="comets";
	  // This second assignment decides the branch below, so the second pair of identifiers is
	  // chosen.
	  dbname="uspto";
	    
	  MySQLDB db=new MySQLDB(dbname);
  	  
  	  String a;
  	  String b;
  	  
  	  if(dbname.equals("comets"))
  	  {
  		  a="5317255";b="5327075";		  
  	  }
  	  else
  	  {
  		  a="7472428";b="7472430";
  	  }   	
  	  
  	  // getCitedPatents matches this name as a substring of org_name, while getCitingPatents needs
  	  // an exact org_norm_name.
  	  String org="Johnson & Johnson";
  	  db.getCitedPatents(org, 10, 3);
  	  db.getCitingPatents(org, 10, 3);
  	  db.close();
  }
  
  /**
   * Must run after a successful constructor and before findCocitations; until then the cocitation
   * statement field is null.
   */
  public void prepareStatements()
  {
	  String sql="select count(*) as cocitations " +
				" from patent_citations as a join "
				+ "(select cite_from_patent_id, cite_to_patent_id from patent_citations where cite_to_patent_id=? "
				+ "and cite_from_patent_gyr<?) as b "
				+ "on a.cite_from_patent_id=b.cite_from_patent_id "
				+ "where a.cite_to_patent_id=? and a.cite_from_patent_gyr<?";
	  
	  try {
		this.preparedStatementFindCocitation = connect.prepareStatement(sql);
	} catch (SQLException ex) {
		System.err.println("MySQLDB(365):"+ex.getMessage());
	}
  }
  
  /**
   * Maps each citing patent of matching assignees to the patents it cites, each tagged with class
   * prefixes of ipc_level characters.
   */
  public Map<String, Map<String, Patent>> getCitedPatents(String org_name, int max, int ipc_level)
  {
	  Map<String, Map<String, Patent>> citations=new HashMap<String, Map<String, Patent>>();
	  
	  try {
		  
		  String limit="limit "+max;
		  // A negative max drops the LIMIT clause; max 0 gives "limit 0" and so an empty map. The
		  // limit caps assignee patents, not citation rows.
		  if(max<0)
			  limit="";
		 
		  String query="SELECT pid_from, pid_to, substr(intl_class,1,"+ipc_level+") as ipc, D.py as year "
			  		+ "FROM patent_int_classes as C JOIN (SELECT "
					  + "cite_from_patent_id as pid_from, cite_to_patent_id as pid_to,"
					  + "cite_to_patent_gyr as py FROM patent_citations as A JOIN ("
					  + "SELECT patent_id FROM patent_assignees WHERE"
					  + " org_name like ? "+limit+") as B on "
					  + "A.cite_from_patent_id=B.patent_id) as D on "
					  + "C.patent_id=D.pid_to";
		  
		  System.err.println("MySQLDB(404):"+query);
		  
		  // the organization name is bound as a parameter of the LIKE pattern
		  PreparedStatement s = connect.prepareStatement(query);
		  // The pattern is wrapped in % so that any org_name containing the given text matches.
		  s.setString(1, "%"+org_name+"%");
		  resultSet = s.executeQuery();
		  
		  while (resultSet.next())
		  {
			  String pid_from=resultSet.getString("pid_from");
			  String pid_to=resultSet.getString("pid_to");
			  String ipc=resultSet.getString("ipc");
			  String year=resultSet.getString("year");			  
			  
			  System.err.println("MySQLDB(386):"+pid_from+"\t"+pid_to+"\t"+ipc+"\t"+year);
			  Map<String, Patent> cited_patents=new HashMap<String, Patent>();
			  
			  if(citations.containsKey(pid_from))
			  {
				  cited_patents=citations.get(pid_from);
			  }		
			  
			  
			  // The first row for a cited patent sets its year from cite_to_patent_gyr; later rows
			  // only add classes. With ipc_level 3, two classes sharing their first three
			  // characters add the same prefix twice.
			  Patent p=new Patent(pid_to);
			  if(cited_patents.containsKey(pid_to))
				  p=cited_patents.get(pid_to);
			  else
				  p.setFiling_year(year);
			  
			  p.addIPC(ipc);
			  
			  cited_patents.put(pid_to, p);
			  			  
			  citations.put(pid_from, cited_patents);
		  } 
		  
	  }catch (SQLException ex){
	      System.err.println("MySQLDB(436):"+ex.getMessage());
	  }
	  
	  return citations;
  }
  
  /**
   * Maps each patent whose org_norm_name equals the given name exactly to a Patent holding its
   * class prefixes and application year; max limits assignee rows as in getCitedPatents.
   */
  public Map<String, Patent> getCitingPatents(String org_norm_name, int max, int ipc_level)
  {
	  
	  Map<String, Patent> citing_patents=new HashMap<String, Patent>();	  
	  
	  try {
		 
		  
		  String limit="limit "+max;
		  if(max<0)
			  limit="";
		  
		  // Grouping by pid and ipc puts each prefix once per patent, and freq counts the classes
		  // folded into it.
		  String query="SELECT A.patent_id as pid, count(*) as freq, substr(intl_class,1,"+ipc_level+") as ipc, year FROM patent_int_classes as A JOIN ("
		  		+ "SELECT patent_id, year(app_date) as year FROM patent_assignees WHERE"
		  		+ " org_norm_name=? "+limit+") as B on "
		  		+ "A.patent_id=B.patent_id "
		  		+ "group by pid, ipc";
		  
		this.getClassesStatement = this.connect.prepareStatement(query);
		
		this.getClassesStatement.setString(1, org_norm_name);
		this.resultSet = this.getClassesStatement.executeQuery();
		  
		 
		  while (this.resultSet.next()) {
			 String pid=this.resultSet.getString("pid");	
			 String ipc=this.resultSet.getString("ipc");
			 int freq=this.resultSet.getInt("freq");
			 String year=this.resultSet.getString("year");
				System.err.println("MySQLDB(434): "+pid+"\t"+ipc+"\t"+freq);
			 Patent p=new Patent(pid);
			 if(citing_patents.containsKey(pid))
				 p=citing_patents.get(pid);
			 else
				 p.setFiling_year(year);		  

			p.addIPC(ipc);
				 
			citing_patents.put(pid, p);
		  }		  
	  } 
	  catch (SQLException ex){
	      System.err.println("MySQLDB(484):"+ex.getMessage());
	  }
	  
	  return citing_patents;
  }
}
