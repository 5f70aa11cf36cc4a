/*
 * Resolves location rows from a per-slice CSV to latitude and longitude through web geocoding
 * services, then builds the KML output for that slice. The constructor drives everything in order:
 * it checks the request counter, optionally compiles patterns and builds country tables, reads
 * locations, resolves them unless a resolved file already exists, writes an error log, and finally
 * hands a locations file to KML. resolveCoordinate first consults the shared master map, then
 * either the Yahoo lookup or a chain of country-specific geonames queries through search. State
 * shared across methods includes the matchers m and m1, errorBuf, the master map, and the static
 * counter LIMIT.
 */
package solvenor.io.data.kml.geonames;

import solvenor.io.data.kml.KML;
import solvenor.io.data.kml.KMLColor;
import solvenor.io.data.kml.Link;
import solvenor.io.data.kml.Location;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Geocoding.java
 * Resolve zip codes to geographical coordinates with WebServices from geonames.org and yahoo.com/geocode.
 * 
 */
public class Geocoding {
	/**
	 * Rows read from the slice's locations CSV in file order; filled only inside the lookup branch
	 * of the constructor, and resolver iterates it.
	 */
	ArrayList<Location> locationList;
	ArrayList<Link> links;
	/**
	 * Keyed by country name as spelled in the data. initCountryLookupMap fills it with postal
	 * lookups disabled, updateCountryPostalStatus then enables postal countries, and
	 * resolveCoordinate adds USA, England, Scotland and China-suffixed aliases on demand.
	 */
	Map<String, Country> countryLookupMap;
	Pattern zipNumericPTN;
	Pattern zipAlphaNumericPTN;
	Pattern zipAlphabeticPTN;
	Pattern zipMixedPTN;
	Pattern pointPattern;
	Pattern countPattern;
	/**
	 * Shared matchers that search and resolveCoordinate reassign before each read, so their
	 * contents only last until the next pattern check.
	 */
	Matcher m;
	Matcher m1;
	int yearMin;
	BufferedWriter masterBW;
	/**
	 * Shared across time slices and keyed by location name; resolver stores every resolved
	 * location here so later slices reuse it without a web request.
	 */
	Map<String, Location> locationsMaster;
	String scale;
	String kmldirPath;
	/**
	 * Created lazily by error; null or empty means nothing is written to the error log.
	 */
	StringBuffer errorBuf;
	/**
	 * Set to true in the constructor; while true, resolveCoordinate returns the Yahoo result for
	 * any name missing from the master map and skips the geonames chain.
	 */
	private boolean UseYahoo;
	/**
	 * Static, so all instances share it; each construction resets it from the requests argument,
	 * and every Yahoo request that opens a stream adds one.
	 */
	public static int LIMIT;

	public Geocoding(
			KMLColor[] colors, BufferedWriter masterBW, Map<String, Location> locationsMaster, 
			File locationsCSV, String kmlPath, ArrayList<Link> slice_links, int sliceId,
			int yearMin, String scale, boolean ShowLinks, int requests) {
		
		this.yearMin = yearMin;
		this.masterBW = masterBW;
		this.locationsMaster = locationsMaster;
		
		links = slice_links;
		this.scale = scale;
		this.errorBuf = null;
		LIMIT = requests;
		UseYahoo = true;
		// Above 10000 the constructor returns right after the dialog, so nothing is resolved and
		// no KML is produced; for example, requests = 10001 leaves this slice without output.
		if (LIMIT>10000){
			JOptionPane.showConfirmDialog(null,"You have reached the daily limite of requests.");
			return;
		}
		
		// The resolved file, the error log and the KML locations file are all placed in the
		// directory of the input CSV.
		kmldirPath = locationsCSV.getParent();
		
		// while this flag is set, the geonames lookup below is skipped
		boolean ByPass = true; 
		if (!ByPass) {
			// compile all patterns only once
			String numeric = "(\\d+)";
			// Matches a two-part postal code with whitespace between the parts; for "SW1A 1AA",
			// [A-Z][A-Z]? takes "SW", the digits "1", [A-Z]* takes "A", then after the space "1"
			// and "AA", and group 1 holds the whole code.
			String alphaNumeric = "(([A-Z][A-Z]?\\d{1,2}[A-Z]*)\\s(\\d{1,2}[A-Z][A-Z]?\\d*))";
			String mixed = "[A-Z][A-Z]?-(\\d+)";
		    // Matches only the first capitalised word, so "New York" yields "New"; the later
		    // replaceAll of spaces therefore never finds anything to replace in this match.
		    String alphabetic = "([A-Z][a-z]+)";

			zipNumericPTN = Pattern.compile(numeric);
			zipAlphabeticPTN = Pattern.compile(alphabetic);
			zipAlphaNumericPTN = Pattern.compile(alphaNumeric);
			zipMixedPTN = Pattern.compile(mixed);
			// Lazy groups make the match stop at the first latitude/longitude pair in the joined
			// response.
			pointPattern = Pattern.compile("<lat>(.*?)</lat><lng>(.*?)</lng>");
			countPattern = Pattern.compile("<totalResultsCount>(\\d+)</totalResultsCount>");
			m = null;
			countryLookupMap = new TreeMap<String, Country>();

			initCountryLookupMap();
			updateCountryPostalStatus();

			locationList = this.getLocationList(locationsCSV);

			// The name uses yearMin + sliceId, so yearMin 1990 and slice 3 give
			// "resolved.locations-1993.csv"; if that file exists, resolution is skipped and no
			// requests are made.
			File resolvedLocationsFile = new File(kmldirPath + File.separator + "resolved.locations-" + (yearMin+sliceId) + ".csv");


			if (!resolvedLocationsFile.exists()) {
				resolver(resolvedLocationsFile);
			} else {
				System.err.println("File " + resolvedLocationsFile.getName() + " exists. Skip search.");
			}

			// The buffer is set to null before writing, so a later slice starts with an empty log.
			if (errorBuf != null && errorBuf.length() > 0) {
				String out = errorBuf.toString();
				errorBuf = null;
				FileWriter fw;
				BufferedWriter bw;
				try {

					// Unlike the other files, the error log is named by sliceId alone rather than
					// by year.
					File error = new File(kmldirPath + File.separator +"error_log" + sliceId + ".csv");
					fw = new FileWriter(error);
					bw = new BufferedWriter(fw);
					bw.write(out);
					bw.flush();
					fw.flush();
					bw.close();
					fw.close();
				} catch (IOException e) {
					// If the log file cannot be written, its contents go to stderr instead.
					System.err.println(out);
				}
			}
		}
		
		// KML reads "locations-<year>.csv" from the same directory rather than the resolved file,
		// and this runs whichever branch above was taken.
		File locations = new File(kmldirPath + File.separator +"locations-" + (yearMin+sliceId)+".csv");	
		KML kml = new KML(colors, locations, links, sliceId, scale, ShowLinks);
		kml.makeKML(masterBW, kmlPath);
		checkLimit();
	}
	
	/**
	 * Fetches the query URL and joins its trimmed lines before matching; this needs countPattern
	 * and pointPattern to be compiled first. The result is marked found only when a positive
	 * totalResultsCount appears, and any exception is printed and the default result is returned.
	 */
	public SearchResult search(String query) {
		SearchResult result = new SearchResult();
		try {
			URL url = new URL(query);
			BufferedReader web = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuilder buf = new StringBuilder();
			String line=null;
			while ((line = web.readLine()) != null) {
				buf.append(line.trim());
			}

			String content = buf.toString();

			m = countPattern.matcher(content);
			m1 = pointPattern.matcher(content);
			int cnt = 0;
			if (m.find()) {
				cnt = Integer.parseInt(m.group(1));
				// A count of zero returns before the coordinates are read, so a not-found result
				// carries none.
				if (cnt <= 0) {
					return result;
				}
				result.setFound(true);

			}
			// Coordinates are still read when the count tag is missing, but found then stays
			// false, so callers ignore them.
			if (m1.find()) {
				result.setLatitude(Float.parseFloat(m1.group(1)));
				result.setLongitude(Float.parseFloat(m1.group(2)));
				
			}
			return result;
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}

	/**
	 * Only reports the counter; it never stops further requests.
	 */
	private void checkLimit(){
		System.err.println("Geocoding(196): the number of webservice requests made in the current run: " + LIMIT);
	

	}
	
	/**
	 * Builds the query "city, country" and turns each whitespace run into '+'; city "San Jose"
	 * with country "USA" becomes "San+Jose,+USA". The same Location object is updated in place and
	 * returned, unresolved on any failure.
	 */
	private Location getGeocodingYahoo(Location _location){
		URL url=null;
		String query = _location.getCity() + ", " + _location.getCountry();
		query = query.trim(); // remove leading and closing spaces
		query = query.replaceAll("\\s+", "+"); // replace internal spaces with plus sign, combine spaces
		try {
			url = new URL("http://where.yahooapis.com/geocode?q=" + query + "&appid=YOUR_APP_ID");
		} catch (Exception e) {
			System.err.println("Geocoding(212): " + e.getMessage());
		}
		if (url==null)
			return _location;
		try {

			BufferedReader web = new BufferedReader(new InputStreamReader(url.openStream()));
			// The counter is incremented only after the stream opens, so failed connections are
			// not counted.
			LIMIT++;
			StringBuilder buf = new StringBuilder();
			String line;
			while ((line = web.readLine()) != null) {
				buf.append(line.trim());
			}
			
			// get the resolved location
			String response = buf.toString();
			Pattern pattern = Pattern.compile("<latitude>(.*)</latitude><longitude>(.*)</longitude>");
			Matcher _m = pattern.matcher(response);

			// A number that fails to parse is swallowed, leaving the location unresolved with no
			// log entry.
			if (_m.find()){
				try {
					float latitude = Float.parseFloat(_m.group(1));
					float longitude = Float.parseFloat(_m.group(2));
					_location.setLatitude(latitude);
					_location.setLongitude(longitude);
					_location.resolved = true;
				} catch (Exception e){}
			}
			
			// get zip code
			Pattern zipPattern = Pattern.compile("<uzip>(.*)</uzip>");
			_m = zipPattern.matcher(response);
			if (_m.find()){
				try {
					String _zip = _m.group(1);
					if (_zip.indexOf("<")<=0) _location.setZip(_zip);
				} catch (Exception e){}
			}
	
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}

		return _location;
	}
	
	/**
	 * Resolve a location's name to latitude and longitude. 
	 * It could be more accurate if the city names including country names are unique.
	 *   
	 * @param location the location to be resolved
	 * @return the location information with coordinate added. If not resolved, it is returned unchanged. 
	 */
	private Location resolveCoordinate(Location location) {
		
		// if already resolved before, add freq to the location. Else search 
		
		String key = location.getName();
		// On a cache hit, the cached object's freq becomes the incoming row's freq plus one, and
		// that object is returned instead of the argument; no request is made.
		if (locationsMaster.containsKey(key)){
			int freq = location.getFreq();
			Location resolvedLocation = locationsMaster.get(key);
			resolvedLocation.setFreq(freq+1); 
			resolvedLocation.resolved = true;
			return resolvedLocation;
		}
		else {
			if (UseYahoo) return getGeocodingYahoo(location);
		}
		
		SearchResult result = null;
		String code = null;
		Country country = null;
		String countryName = location.getCountry();
		String city = location.getCity();

		// Only USA, England, Scotland and names ending in "China" get an alias; any other unknown
		// name returns unresolved without an error entry.
		if (!countryLookupMap.containsKey(countryName)) {
			country = new Country();
			country.setCountryName(countryName);

			if (countryName.equals("USA") || countryName.equals("England") || countryName.equals("Scotland") || countryName.endsWith("China")) {
				if (countryName.equals("USA")) {
					country.setCountryCode("US");
					country.setPostalEnabled(true);
					countryLookupMap.put(countryName, country);
				}
				if (countryName.equals("England") || countryName.equals("Scotland")) {
					country.setCountryCode("GB");
					country.setPostalEnabled(true);
					countryLookupMap.put(countryName, country);
				}
				if (countryName.endsWith("China")) {
					country.setCountryCode("CN");
					country.setPostalEnabled(true);
					countryLookupMap.put(countryName, country);
				}
			} else {
				// unforunately, the country name does not match.
				return location;
			}
		}
		country = countryLookupMap.get(countryName);
		code = country.getCountryCode();


		
		// try zip in the PublicationAddressZip field first
		String zip = null;
		String query = null;
		// A valid zip is tried first. A miss here is not logged and falls through to the
		// country-specific steps.
		if (location.IsZipValid()) {
			zip = location.getZip();
			query = "http://ws.geonames.org/postalCodeSearch?postalcode=" + zip + "&country=US&maxRows=1&style=short";

			result = search(query);
			if (result.IsFound()) {
				location.setLatitude(result.getLatitude());
				location.setLongitude(result.getLongitude());
				location.resolved = true;
				return location;
			}
		} 
		// Specific procedure for China
		if (countryName.endsWith("China")){
			// extract CityName from publicationAddress, if one is found
			m = zipAlphabeticPTN.matcher(city);
			if (m.find()){
				zip = m.group(0).replaceAll("\\s+", "+");
				query = "http://ws.geonames.org/search?q=" + zip + "&country=" + code + "&maxRows=1&style=short";
				result = search(query);
				if (result.IsFound()) {
					location.setLatitude(result.getLatitude());
					location.setLongitude(result.getLongitude());
					location.resolved = true;
					return location;
				}
				error(zip + "\t" + location.toStringCSV() + "\t" + query);
			}
		}
		// Specific procedure for Australia
		if (location.getCountry().equals("Australia")){
			// take a numeric postal code from the city field
			m = zipNumericPTN.matcher(city);
			// The first digit run in the city is taken, so "Sydney 2000" yields "2000". It is
			// stored as the zip before the query, so even an unresolved row carries it in the CSV.
			if (m.find()){ 
				zip = m.group(0);
				location.setZip(zip);
				query = "http://ws.geonames.org/postalCodeSearch?postalcode=" + zip + "&country=" + code + "&maxRows=1&style=short";
				result = search(query);
				if (result.IsFound()) {
					location.setLatitude(result.getLatitude());
					location.setLongitude(result.getLongitude());
					location.resolved = true;
					return location;
				}
				error(zip + "\t" + location.toStringCSV() + "\t" + query);
			}
		}

		// Specific procedure for UK and Canada
		if (code.equals("GB") || code.equals("CA")) {
			m = zipAlphaNumericPTN.matcher(city);
			if (m.find()){ // zip code displaying in the PublicationAddress
				zip = m.group(1).replaceAll("\\s+", "+"); //  \\s+ combine spaces
				location.setZip(zip);

				// query with postalCodeSearch
				query = "http://ws.geonames.org/postalCodeSearch?postalcode=" + zip + "&country=" + code + "&maxRows=1&style=short";
				result = search(query);
				if (result.IsFound()) {
					location.setLatitude(result.getLatitude());
					location.setLongitude(result.getLongitude());
					location.resolved = true;
					return location;
				}
				error(zip + "\t" + location.toStringCSV() + "\t" + query);

			} else { // no zip code displayed in PublicationAddress
				// then see if we can get cityName (or part of it) out of the PublicationAddress field
				m = zipAlphabeticPTN.matcher(city);
				if (m.find()){
					zip = m.group(0).replaceAll("\\s+", "+"); 
					query = "http://ws.geonames.org/search?q=" + zip + "&country=" + code + "&maxRows=1&style=short";
					result = search(query);
					if (result.IsFound()) {
						location.setLatitude(result.getLatitude());
						location.setLongitude(result.getLongitude());
						location.resolved = true;
						return location;
					}
					error(zip + "\t" + location.toStringCSV() + "\t" + query);
				}
			} 
		} // special procedure for UK, Canada

		// search the city name without digits
		m = zipAlphabeticPTN.matcher(city);

		// This final fallback runs whenever the earlier steps did not return. The error line
		// starts with "null" if no earlier step assigned zip.
		if (m.find()) {
			city = m.group(0).replaceAll("\\s+", "+"); // replace spaces with +
			query = "http://ws.geonames.org/search?q=" + city + "&country=" + code + "&maxRows=1&style=short";
			result = search(query);
			if (result.IsFound()) {
				location.setLatitude(result.getLatitude());
				location.setLongitude(result.getLongitude());
				location.resolved = true;
				return location;
			}
			error(zip + "\t" + location.toStringCSV() + "\t" + query);
		}
		return location;
	}

	/**
	 * Resolve all the locations in the locations.csv file for current time slice,
	 * i.e. the slide of links
	 * 
	 * @param _resolvedLocationsFile
	 */
	private void resolver(File _resolvedLocationsFile) {
		System.err.println("Resolving coordinates ... ");

		FileWriter fw;
		BufferedWriter bw;
		try {
			fw = new FileWriter(_resolvedLocationsFile);
			bw = new BufferedWriter(fw);

			for (Location location : locationList) {
				// The returned object may be the cached master entry, so the row written below
				// reflects the cached coordinates and updated freq.
				location = resolveCoordinate(location); //If already resolved, freq+1
				// add resolved location to the master list for all time slices to be used
				if (location.resolved) {
					locationsMaster.put(location.getName(), location);
				}
				bw.write(location.toStringCSV() + "\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException ioe) {
			System.err.println("kml.Geocoding(395): "+ioe.getMessage());
		}
	}
	
	/**
	 * Read the locations of the CSV file into a list,
	 * one location per line with its frequency "freq".
	 * 
	 * @param locationsCSV
	 * @return
	 */
	private ArrayList<Location> getLocationList(File locationsCSV) {
		// Takes columns 0–3 and 6 of each comma-split line. A line with fewer than seven columns
		// or a non-numeric freq throws; the catch sits outside the loop, so reading stops there
		// and the rows read so far are returned.
		ArrayList<Location> _locationList = new ArrayList<Location>();
		
		try {
			FileReader fr = new FileReader(locationsCSV);
			BufferedReader br = new BufferedReader(fr);

			String line = null;
			Location location = null;
			while ((line = br.readLine()) != null) {
				String[] columns = line.split(",");
				// FORMAT: city, state, country, zip, lat, lng, freq
				String city = columns[0];
				String state = columns[1];
				String country = columns[2];
				String zip = columns[3];
				String freq = columns[6];
				
				location  = new Location(city, state, country, zip);
				location.setFreq(Integer.parseInt(freq)) ;
				_locationList.add(location);
			}
			br.close();
			fr.close();

		} catch (Exception e) {
			System.err.println("kml:Geocoding::initLocationFile: " + e.getMessage());
		}

		return _locationList;
	}

	/**
	 * Enables postal lookups for every country in the service's list, adding names missing from
	 * the map. It must run after initCountryLookupMap, which would otherwise replace these entries
	 * with new ones that have postal lookups disabled.
	 */
	private void updateCountryPostalStatus() {
		try {

			URL url = new URL("http://ws.geonames.org/postalCodeCountryInfo?");
			BufferedReader web = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuilder buf = new StringBuilder();
			String line;
			while ((line = web.readLine()) != null) {
				buf.append(line.trim());
			}

			// Matching works because trimming and joining the lines places each countryCode tag
			// directly before its countryName tag.
			Pattern _pointPattern = Pattern.compile("<countryCode>(.*?)</countryCode><countryName>(.*?)</countryName>");
			Matcher _m = _pointPattern.matcher(buf.toString());

			Country country = null;
			String code = null;
			String name = null;
			while (_m.find()) {
				code = _m.group(1);
				name = _m.group(2);
				if (countryLookupMap.containsKey(name)) {
					country = countryLookupMap.get(name);
				} else {
					country = new Country();
					country.setCountryCode(code);
					country.setCountryName(name);
				}
				country.setPostalEnabled(true);
				countryLookupMap.put(name, country);
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}
	/**
	 * Builds the country lookup table.
	 * 
	 */
	private void initCountryLookupMap() {
		try {

			URL url = new URL("http://ws.geonames.org/countryInfoCSV?");
			BufferedReader web = new BufferedReader(new InputStreamReader(url.openStream()));
			String line = null;
			String[] columns;

			line = web.readLine();// read the heading line.

			Country country = null;

			while ((line = web.readLine()) != null) {
				columns = line.trim().split("\\s+");
				country = new Country();
				country.setCountryCode(columns[0]);
				country.setCountryName(columns[4]);
				country.setPostalEnabled(false);

				countryLookupMap.put(country.getCountryName(), country);
			}

			web.close();

		} catch (Exception e) {
			System.err.println("kml.Geocoding::initCountryLookupMap: " + e.getMessage());
		}
	}

	/**
	 * Each message becomes one log line; the buffer is created on first use.
	 */
	public void error(String msg) {
		if (errorBuf == null) {
			errorBuf = new StringBuffer();
		}
		errorBuf.append(msg + "\n");
	}
}
