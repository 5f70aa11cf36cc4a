package solvenor.analytics;

import edu.rendanor.solvenor.VersionControl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.poi.util.IOUtils;

public class LogGenerator {
	public static boolean MySQLUnavailable = false;
	public static boolean Recording = false;
	
	// Table
	public static Connection connect = null;
	public static Statement statement = null;
	public static PreparedStatement insertToTableStatement;
	
	//TMP File
	public static String ip_address = null;
	public static File tmpFile;
	public static FileWriter tmpFileWriter;
	public static BufferedWriter tmpBufferedWriter;
	
	public static int transactions = 0;
	public static int K = 50;
	
	private static BasicDataSource dataSource = null;
	
	public static void main(String[] args) {
		String project_title = "test";
		String event_description = "Nothing happends";
		String value = "parameter";

		System.err.println(ip_address);
		System.err.println(getIP());
		System.err.println(ip_address);
		
	}
	
	public static void save(String project_title, String event_description, String value) {
		if(MySQLUnavailable | Recording) {
			
		} else {
			return;
		}
		// create a new event
		UserEvent e = new UserEvent();
		String ip = getIP(); // resolve the ip of this machine
		e.setIp_address(ip);
		e.setContext(project_title);
		e.setEvent_description(event_description);
		e.setValue(value);
		
		if(MySQLUnavailable) {
			appendEvent(e);
		} else {
			insertEvent(e);
		}
	}
	
	public static String getIP() {
		if(ip_address != null) {
			return ip_address;
		}
	    BufferedReader in = null;
	    try {
	        URL whatismyip = new URL("http://checkip.amazonaws.com");
	        
	        @SuppressWarnings("all")
	        URLConnection con = whatismyip.openConnection();
	        con.setConnectTimeout(5000);
	        @SuppressWarnings("all")
	        InputStream is = con.getInputStream();
	        
	        in = new BufferedReader(new InputStreamReader(is));
	        String ip = in.readLine();
	        is.close();
	        in.close();
	        
	        ip_address = ip;
	        
	        return ip;
	    } catch (MalformedURLException ex) {
	    	System.err.println("LG(139): "+ex.getMessage());
	    } catch (IOException ex) {
	    	System.err.println("LG(141): "+ex.getMessage());
	    } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException ex) {
	            	
	            }
	        }
	    }
	    ip_address = null;
	    return "0.0.0.0";
	}
	
	// setup connection pool
	public static void poolSetup() {
		if(dataSource != null) {
			try {
				dataSource.close();
			} catch(Exception ex) {}
			dataSource = null;
		}
		try {
			String host = "logdb.example:3306";
			String user = "event_logger";
			String pass = "PASSWORD_PLACEHOLDER";
			String database = "jdbc:mysql://" + host + "/solvenor_events?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";
			
			Properties p = new Properties();
			p.setProperty("driverClassName", "com.mysql.jdbc.Driver");
		    p.setProperty("url", database);
		    p.setProperty("username", user);
		    p.setProperty("password", pass);
		    p.setProperty("maxActive", "20");
		    p.setProperty("maxIdle", "5");
		    p.setProperty("maxWait", "1000");
		    p.setProperty("removeAbandoned", "false");
		    p.setProperty("removeAbandonedTimeout", "120");
		    p.setProperty("testOnBorrow", "true");
		    p.setProperty("logAbandoned", "true");

		    dataSource = (BasicDataSource) BasicDataSourceFactory.createDataSource(p);
		} catch(Exception ex) {
			
		}
	}
	
	public static synchronized Connection getConnectionFromPool() throws SQLException {
		if(dataSource == null) {
			poolSetup();
		}
		Connection pconn = null;
		if(dataSource != null) {
			pconn = dataSource.getConnection();
		}
		return pconn;
	}
	
	@SuppressWarnings("all")
	public static void setup() {
		boolean UseConnectionPool = true;
		String host = "logdb.example:3306";
		String user = "event_logger";
		String pass = "PASSWORD_PLACEHOLDER";
		String database = "jdbc:mysql://" + host + "/solvenor_events?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";
		if(UseConnectionPool) {
			try {
				connect = getConnectionFromPool();
				statement = connect.createStatement();
			} catch(SQLException ex) {
				System.err.println("LG((212): Fail to get connected." + ex.getMessage());
				try {
					database = "jdbc:mysql://" + host + "/?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";
					connect = getConnectionFromPool();
					statement = connect.createStatement();
					statement.executeUpdate("create database solvenor_events default character set utf8; use solvenor_events");
					if(createTable()) {
						System.err.println("LG(226): The setup is successful.");
					}
				} catch(SQLException ex2) {
					MySQLUnavailable = true;
				}
			}

			transactions = 0;
			saveToTempFile();
		} else {
			// connect to MySQL
			try {
				Class.forName("com.mysql.jdbc.Driver");
			} catch(java.lang.ClassNotFoundException e) {
				System.err.println("LG((240): MySQL driver is not found.");
				return;
			}
			
			try {
				connect = DriverManager.getConnection(database, user, pass);
				statement = connect.createStatement();
			} catch(SQLException ex) {
				try {
					database = "jdbc:mysql://" + host + "/?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";
					connect = DriverManager.getConnection(database, user, pass);
					statement = connect.createStatement();
					statement.executeUpdate("create database solvenor_events default character set utf8; use solvenor_events");
					if(createTable()) {
						System.err.println("LG(306): The setup is successful.");
					}
				} catch(SQLException ex2) {
					MySQLUnavailable = true;
				}
			}
			
			transactions = 0;
			saveToTempFile();
		}
	}
	
	public static void saveToTempFile() {
		if(MySQLUnavailable) {
			initTmpFile();
			Recording = true;
		} else {
			String insertToTable = "set names utf8; INSERT INTO events(ip_address, context, event, value) VALUES(?,?,?,?)";
			try {
				connect.setAutoCommit(false);
				insertToTableStatement = connect.prepareStatement(insertToTable);
				ResultSet rs = statement.executeQuery("select switch from control");
				if(rs.next()) {
					String flag = rs.getString("switch");
					
					if(flag.equals("on")) {
						Recording = true;
					} else {
						Recording = false;
					}
					
				}
			} catch(SQLException ex) {
				Recording = false;
			} catch(Exception ex) {
				Recording = false;
			}

			if(Recording) {
				tmpFile = new File(System.getProperty("user.home") +
						File.separator + ".solvenor" + File.separator +
						".tmp");
				if (tmpFile.exists()) {
					uploadTmpFile();
				} 
			}
		}
	}
	
	public static void uploadTmpFile() {
		try {
			FileReader fr = new FileReader(tmpFile);
			BufferedReader br = new BufferedReader(fr);
			String line;
			ArrayList<UserEvent> events = new ArrayList();
			while ((line = br.readLine()) != null) {
				// keep trailing empty fields so every line yields four columns
				String[] e = line.split("\t", -1);
				
				UserEvent ue = new UserEvent();
				ue.setIp_address(e[0]);
				ue.setContext(e[1]);
				ue.setEvent_description(e[2]);
				ue.setValue(e[3]);
				
				events.add(ue);
			}
			br.close();
			fr.close();
			if(insertEvents(events)) {
				if(!tmpFile.delete()) {
					System.err.println("LG(382): Failed to delete .tmp file.");
				}
			}
		} catch (FileNotFoundException ex) {
			System.err.println("LG(386): "+ex.getMessage());
		} catch (IOException ex) {
			System.err.println("LG(388): "+ex.getMessage());
		}
	}
	
	public static boolean createTable() {
		try		{
			String q = "create table if not exists events (ip_address varchar(20),"
					+ "time timestamp,context varchar(50),event varchar(50), value varchar(50))";
			Statement s = connect.createStatement();
			s.executeUpdate(q);
			q = "create table if not exists control (switch varchar(10))";
			s.executeUpdate(q);
			
			q = "insert into control (switch) value ('on')";
			s.executeUpdate(q);
			
			return true;
		}catch (SQLException ex)		{
		}
		return false;
	}
	
	public static boolean initTmpFile() {
		try {
			tmpFile = new File(System.getProperty("user.home")+File.separator + ".solvenor" + File.separator + ".tmp");
			tmpFileWriter = new FileWriter(tmpFile, true);
		    tmpBufferedWriter = new BufferedWriter(tmpFileWriter);
		    return true;
		} catch (IOException ex) {
			System.err.println("LG(428): "+ex.getMessage());
		}
		return false;
	}
	
	public static void appendEvent(UserEvent event) {
		if(tmpBufferedWriter == null) {
			if(!initTmpFile()) {
				return;
			}
		}
		try {
			tmpBufferedWriter.append(event.toTabSeparatedString() + "\n");
		} catch (IOException ex) {
			System.err.println("LG(445): "+ex.getMessage());
		}
	}
	
	public static void insertEvent(UserEvent event) {
		if(connect == null) {
			setup();
		}
		try {
			if(insertToTableStatement.isClosed()) {
				// prepare the statement
				String insertToTable = "set names utf8; INSERT INTO events(ip_address, context, event, value) VALUES(?,?,?,?)";
				insertToTableStatement = connect.prepareStatement(insertToTable);
			}
		} catch(SQLException ex) {
			if (VersionControl.PublicRelease == true) {
					
			} else {
				System.err.println("LG(464): "+ex.getMessage());
			}
		}
		
		try {
			String ip = event.getIp_address();
			String context = event.getContext();
			String event_description = event.getEvent_description();
			String value = event.getValue();
			
			insertToTableStatement.setString(1, ip);
			insertToTableStatement.setString(2, context);
			insertToTableStatement.setString(3, event_description);
			insertToTableStatement.setString(4, value);

			insertToTableStatement.executeUpdate();
			
			transactions ++;
			if(transactions >= K) {
				connect.commit();
				transactions = 0;
			}
		}catch (SQLException ex)		{
			if (VersionControl.PublicRelease == true) {
				System.err.println("LG(487): Exception. No effect on operation.");
			} else {
				System.err.println("LG(489): "+ex.getMessage());
			}
		}
	}
	
	public static boolean insertEvents(ArrayList<UserEvent> events) {
		if(connect == null) {
			setup();
		}
		try {
			for(UserEvent event : events) {
				String ip = event.getIp_address();
				String context = event.getContext();
				String event_description = event.getEvent_description();
				String value = event.getValue();
				
				insertToTableStatement.setString(1, ip);
				insertToTableStatement.setString(2, context);
				insertToTableStatement.setString(3, event_description);
				insertToTableStatement.setString(4, value);

				insertToTableStatement.executeUpdate();
			}
			
			connect.commit();

			return true;
		}catch (SQLException ex)		{
			System.err.println("LG(514): Exception. No effect on operation.");
		} catch(Exception ex) {
		}
		return false;
	}
	
	public static ResultSet query(String sql) {
		if(connect == null) {
			setup();
		}
		try		{
			connect.setAutoCommit(true);
			return statement.executeQuery(sql);
		}catch (SQLException ex)		{
			System.err.println("LG(516): "+ ex.getMessage());
		} catch(Exception ex) {
		}
		return null;
	}
	
	public static void close() {
		try  {
			if(MySQLUnavailable) {
				tmpBufferedWriter.flush();
				tmpFileWriter.flush();
				tmpBufferedWriter.close();
				tmpFileWriter.close();
			} else {
				connect.commit();
				connect.close();
				dataSource.close();
			}
		} catch(Exception ex) {}
	}
	
	public static void download(final String url) {

		// Open URL File Stream and init Requires
		URL dl = null;
		File fl = null;
		String x = null;
				try {

					// Define Download Objects
					fl = new File("C:\\Program Files\\Java\\jre7\\lib\\ext");
					dl = new URL(url);
					OutputStream os = new FileOutputStream(fl);

					// Create connection
					InputStream is = dl.openStream();

					dl.openConnection().getHeaderField("Content-Length");

					// Read File and Start Download
					IOUtils.copy(is, os);

					// Close Streams
					os.close();
					is.close();

				} catch (Exception e) {
					// Error Downloading
					System.out.println(e);
				}

			}


}
