package solvenor.analytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class LogAnalyzer {

	public LogAnalyzer() {
		
		String fmt = "xml";
		ArrayList<IPLocation> locations = getIPLocations(fmt);
		if(locations != null) {
			for(IPLocation l : locations) {
				l.brief_print();
			}
		}
		LogGenerator.close();
		
		
	}
	
	
	private ArrayList<IPLocation> getIPLocations(String fmt) {
		String sql = "select count(*) as freq, ip_address from events group by ip_address order by freq desc";
		ResultSet rs = LogGenerator.query(sql);
		if(rs == null) {
			return null;
		}
		try {
			ArrayList<IPLocation> locations = new ArrayList();
			while(rs.next()) {
				int freq = rs.getInt("freq");
				String ip = rs.getString("ip_address");
				IPLocation location = getIPLocation(fmt, ip);
				if(location != null) {
					location.setFreq(freq);
					locations.add(location);
				}
			}
			return locations;
		} catch (SQLException ex) {
			System.err.println("LogAnalyzer(41): "+ ex.getMessage());
			return null;
		}
	}
	
	public  IPLocation getIPLocation(String format, String ip) {
	    BufferedReader in = null;
	    try {
	        URL whatismyip = new URL("http://freegeoip.net/"+format+"/"+ip);
	        in = new BufferedReader(new InputStreamReader(whatismyip.openStream()));
	        String line;
	        IPLocation location = new IPLocation();
	        while ((line = in.readLine()) != null) {
	        	line = line.trim();
	            if(line.startsWith("<Ip>")) {
	            	location = new IPLocation();
	            	line = line.replace("<Ip>", "");
	            	line = line.replace("</Ip>", "");
	            	location.setIp(line);
	            } else if(line.startsWith("<CountryName>")) {
	            	line = line.replace("<CountryName>", "");
	            	line = line.replace("</CountryName>", "");
	            	location.setCountry(line);
	            } else if(line.startsWith("<RegionName>")) {
	            	line = line.replace("<RegionName>", "");
	            	line = line.replace("</RegionName>", "");
	            	location.setRegion(line);
	            } else if(line.startsWith("<City>")) {
	            	line = line.replace("<City>", "");
	            	line = line.replace("</City>", "");
	            	location.setCity(line);
	            } else if(line.startsWith("<Latitude>")) {
	            	line = line.replace("<Latitude>", "");
	            	line = line.replace("</Latitude>", "");
	            	location.setLatitude(Float.parseFloat(line));
	            } else if(line.startsWith("<Longitude>")) {
	            	line = line.replace("<Longitude>", "");
	            	line = line.replace("</Longitude>", "");
	            	location.setLongitude(Float.parseFloat(line));
	            	return location;
	            }
	            
	        }
	    } catch (MalformedURLException ex) {
	    	System.err.println("LogAnalyzer(35): "+ex.getMessage());
	    } catch (IOException ex) {
	    	System.err.println("LogAnalyzer(38): "+ex.getMessage());
	    } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException ex) {
	            	
	            }
	        }
	    }
	    return null;
	}
	
	
	public static void main(String[] args) {
		new LogAnalyzer();
		
	}

}
