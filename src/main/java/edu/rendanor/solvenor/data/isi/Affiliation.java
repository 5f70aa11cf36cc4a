/*
 * Parses one author-address string into an organization and a location query, then fills latitude,
 * longitude, city, country and zip from a geocoding web request made in the constructor, so each
 * construction does network input. init must run before geoCoding because the request text is the
 * location it builds, and the defaults it sets (zero coordinates, zip "X") are what remain when
 * the lookup fails or finds nothing. ValidPoint and ValidZip test against those defaults.
 * parseNonUSA and getCityGeoEncoding work on the city and country fields instead of the location,
 * and exportKML writes a list of instances as map placemarks.
 */
package edu.rendanor.solvenor.data.isi;

import edu.rendanor.solvenor.VersionControl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Affiliation - The affiliation of an author including latitude and longitude.
 * 
 * This class processes several address formats (listed here){@code
 * "C1 [authors] Univ Sussex, Falmer BN1 9RH, E Sussex, England.",
 * "C1 [authors] Univ Nacl Educ Distancia, Fac Econ, Madrid, Spain." }
 * 
 */
public class Affiliation {

	/**
	 * Set by init to the address items before the last two, joined with ", ".
	 */
	public String org;
	public String city;
	public String country;
	public String fullname;
	public String zip;

	/**
	 * Both stay 0.0 unless a geocoding response yields parseable coordinates.
	 */
	public float latitude;
	public float longitude;
	/**
	 * Comma-joined address tail with whitespace runs turned into '+', placed as is inside the
	 * geocoding query.
	 */
	public String location;

	public Affiliation(String C1) {
		init(C1);
		geoCoding();
	}

	private void init(String C1) {
		fullname = C1;
		// Drops one trailing period so that endsWith can test the bare country name.
		if (fullname.endsWith(".")) {
			fullname = fullname.substring(0, fullname.length() - 1);
		}
		// Splitting on a comma followed by whitespace keeps commas with no space inside one item.
		// An address with fewer items than the location needs uses only the items it has.
		String[] items = fullname.split(",\\s+");
		int len = items.length;
		// two cases:
		// 1) univ nacl educ distancia, fac econ, madrid, spain
		// 2) univ warwick, coventry CV4 7AL, W Midlands, england
		if ((fullname.endsWith("England")) || (fullname.endsWith("Wales"))
				|| (fullname.endsWith("Canada"))
				|| (fullname.endsWith("Turkey"))
				|| (fullname.endsWith("Hong Kong, Peoples R China"))
				|| (fullname.endsWith("Brazil"))
				|| (fullname.endsWith("Australia"))
				|| (fullname.endsWith("Japan")) || (fullname.endsWith("Mexico"))
				|| (fullname.endsWith("India"))) {
			// Countries in this list keep three trailing items, so "Univ Sussex, Falmer BN1 9RH, E
			// Sussex, England" gives "Falmer BN1 9RH,E Sussex,England".
			location = (len >= 3 ? items[len - 3] + "," : "")
					+ (len >= 2 ? items[len - 2] + "," : "") + items[len - 1];
		} else {
			// Other countries keep two: "Univ Nacl Educ Distancia, Fac Econ, Madrid, Spain" gives
			// "Madrid,Spain".
			location = (len >= 2 ? items[len - 2] + "," : "") + items[len - 1];
		}
		// Spaces become '+' so the text can sit in the URL query, e.g. "E+Sussex".
		location = location.replaceAll("\\s+", "+");
		StringBuilder orgBuf = new StringBuilder();
		// The organization is every item except the last two, whichever branch chose the location;
		// for the Sussex example that is the first two items, and with two or fewer items the loop
		// does not run and org is empty.
		for (int i = 0; i < len - 2; i++) {
			orgBuf.append(items[i]);
			if (i < len - 3) {
				orgBuf.append(", ");
			}
		}
		org = orgBuf.toString();
		city = "";
		if (fullname.endsWith("Hong Kong, Peoples R China")) {
			// special case!
			city = "Hong Kong";
		}
		country = "";
		// "X" marks an unknown zip; ValidZip tests for it, and geoCoding replaces it only when the
		// response has a uzip element.
		zip = "X";
		// Unknown location
		latitude = 0.0f;
		longitude = 0.0f;
	}

	/**
	 * does the affiliation have a valid latitude-longitude pair, i.e. non-zero?
	 */
	public boolean ValidPoint() {
		// Only latitude is tested, against the 0.0 default that init sets.
		if (latitude == 0.0f) {
			return false;
		}
		return true;
	}

	public boolean ValidZip() {
		// True once geocoding has replaced the "X" marker set by init.
		if (zip.equals("X")) {
			return false;
		}
		return true;
	}

	private void geoCoding() {
		URL url = null;
		try {
			// The base URL comes from system property solvenor.geocoding.url with a fixed default;
			// the location goes between braces and encoded quotes in a select query.
			url = new URL(
					System.getProperty("solvenor.geocoding.url", "http://query.yahooapis.com") + "/v1/public/yql?q=select%20*%20from%20geo.placefinder%20where%20text%20=%20%22{"
							+ location + "}%22");
		} catch (Exception e) {
			System.err.println("edu.solvenor.data.isi.Affiliation(114): "
					+ e.getMessage() + "\n\t" + url.toExternalForm());
			print();
		}

		String line = null;
		try {
			InputStream is = url.openStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader web = new BufferedReader(isr);
			StringBuilder buf = new StringBuilder();
			// Lines are trimmed and joined with no separator, so the tag patterns below can match
			// across what were line breaks.
			while ((line = web.readLine()) != null) {
				buf.append(line.trim());
			}

			String response = buf.toString();
			int end_of_result = response.indexOf("/Result");
			// Keeps only the text before the first "/Result"; if it is absent, indexOf gives -1,
			// substring throws, and the outer catch leaves every field at its init value.
			response = response.substring(0, end_of_result);

			// <groupcount number="2" /><resultcount number="2" /><result
			// quality="87"><radius units="meters">200</radius><postal>20052</postal><countrycode
			// state="DC" country="US" type="Country">US</countrycode></result>
			// <city>University Hills</city><county>DC</county>

			Pattern pointPattern = Pattern
					.compile("<latitude>(.*)</latitude><longitude>(.*)</longitude>");
			Matcher m = pointPattern.matcher(response);
			// Latitude and longitude are taken only when they appear next to each other in that
			// order; a parse error is logged, and a latitude already parsed stays set.
			if (m.find()) {
				try {
					latitude = Float.parseFloat(m.group(1));
					longitude = Float.parseFloat(m.group(2));
				} catch (Exception e) {
					System.err.println("edu.rendanor.solvenor.data.isi.Affiliation(142): "
							+ e.getMessage() + "***" + response);
				}
			}

			// City, country and zip are each looked up separately; a missing element keeps the
			// init value, so city stays "Hong Kong" or empty and country stays empty.
			Pattern cityPattern = Pattern.compile("<city>(.*)</city>");
			m = cityPattern.matcher(response);
			if (m.find()) {
				try {
					city = m.group(1);
				} catch (Exception e) {
					System.err.println("edu.rendanor.solvenor.data.isi.Affiliation(153): "
							+ e.getMessage());
				}
			}

			Pattern countryPattern = Pattern.compile("<country>(.*)</country>");
			m = countryPattern.matcher(response);
			if (m.find()) {
				try {
					country = m.group(1);
				} catch (Exception e) {
					System.err.println("edu.rendanor.solvenor.data.isi.Affiliation(164): "
							+ e.getMessage());
				}
			}

			Pattern zipPattern = Pattern.compile("<uzip>(.*)</uzip>");
			m = zipPattern.matcher(response);
			if (m.find()) {
				try {
					zip = m.group(1);
				} catch (Exception e) {
					System.err.println("edu.rendanor.solvenor.data.isi.Affiliation(175): "
							+ e.getMessage());
				}
			}

		} catch (Exception e) {
			// Request failures are reported only when VersionControl.PublicRelease is false;
			// otherwise they pass silently and the defaults stand.
			if (!VersionControl.PublicRelease) {
				System.err.println("edu.rendanor.solvenor.data.isi.Affiliation(180): Beta: "
						+ e.getMessage() + "\n\tLocation: " + location);
			}
		}
	}

	/**
	 * Splits a raw field on periods and reads each address from its comma items: first is org,
	 * second-to-last city, last country; the fields end up holding the values of the last address
	 * processed.
	 */
	private void parseC1_old(String C1) {
		// field C1 may have several addresses separated by period
		String addresses[] = C1.split("\\.");

		for (int i = 0; i < addresses.length; i++) {

			// Single-character fragments, such as the space left after the final period, are
			// skipped.
			if (addresses[i].length() == 1) {
				// this address is just one character
				continue;
			}

			String items[] = addresses[i].split(",");

			try {
				org = items[0].trim();
				city = items[items.length - 2].trim();
				country = items[items.length - 1].trim();

				// For these two cases the second-to-last item is a region, so the city is taken
				// one item earlier.
				if (city.equals("Berks") && country.equals("England")) {
					city = items[items.length - 3].trim();
				}

				if (city.startsWith("Guangdong")
						&& country.equals("Peoples R China")) {
					city = items[items.length - 3].trim();
				}

			} catch (ArrayIndexOutOfBoundsException e) {
				// Too few items throw here; the trace is printed and fields already assigned keep
				// their new values.
				e.printStackTrace();
			}

			// special handling of non-US countries
			if (country.length() > 0) {
				boolean USA = false;
				// Any five-digit run in the country item, as in "PA 19104 USA", marks a US address
				// and sets zip; with several runs the last one wins.
				Pattern zipPattern = Pattern.compile("(\\d{5})");
				Matcher m = zipPattern.matcher(country);
				while (m.find()) {
					zip = m.group();
					USA = true;
				}
				if (country.endsWith("USA") || USA) {
					country = "USA";
				} else {
					// Non-US addresses have the city cleaned of postcodes by parseNonUSA.
					parseNonUSA();
				}
			}
		}
	}

	/**
	 * parsing the city when the country is not in the United State yet.
	 */
	public void parseNonUSA() {
		Pattern cityPattern;
		Matcher m;
		if (country.equals("England") || country.equals("Canada")) {
			// A postcode pair such as "WC1E 7HT" in "London WC1E 7HT" is cut off together with
			// everything after it, leaving "London".
			cityPattern = Pattern
					.compile("([A-Z][A-Z]?\\d{1}[A-Z]*)\\s(\\d{1}[A-Z][A-Z]?\\d*)");
			m = cityPattern.matcher(city);
			while (m.find()) {
				city = city.substring(0, city.indexOf(m.group(1))).trim();
			}
		}

		if (country.equals("Germany") || country.equals("Italy")
				|| country.equals("Turkey") || country.equals("Argentina")
				|| country.equals("Peoples R China")) {
			// Matches a country-prefixed postcode followed by a name: "RA-1900 La Plata" gives "La
			// Plata"; because \w also matches digits, a trailing number stays in the name, as in
			// "Oberschleissheim 1".
			cityPattern = Pattern.compile("([A-Z][A-Z]?-\\d+)\\s([\\w\\s]+)(\\d)*");
			m = cityPattern.matcher(city);
			while (m.find()) {
				city = m.group(2);
			}
		}

		if (country.equals("Thailand") || country.equals("Singapore")
				|| country.equals("Peoples R China")) {
			// Keeps the text before the first digit run, so "Bangkok 10330" gives "Bangkok " with
			// its trailing space; Chinese addresses pass through both this and the previous block.
			cityPattern = Pattern.compile("(.*?)(\\d+)");
			m = cityPattern.matcher(city);
			while (m.find()) {
				city = m.group(1);
			}
		}

		if (country.equals("Netherlands")) {
			// Keeps the last word made of a capital followed by lowercase letters, so "NL-3500 BN
			// Utrecht" gives "Utrecht".
			cityPattern = Pattern.compile("([A-Z][a-z]+)");
			m = cityPattern.matcher(city);
			while (m.find()) {
				city = m.group(1);
			}
		}
	}

	/**
	 * returns the geo-coding of the city and country of an affliation.
	 * resource: where.yahooapis.com
	 * 
	 */
	public void getCityGeoEncoding() {
		// Spaces become '+' for the query string; unlike geoCoding, this lookup uses city and
		// country rather than location.
		String city2 = city.replace(' ', '+');
		String country2 = country.replace(' ', '+');
		URL url = null;
		try {
			url = new URL("http://where.yahooapis.com/geocode?q?&appid=YOUR_APP_ID&city="
					+ city2 + "&country=" + country2);
		} catch (Exception ste) {
			System.err.println("Affiliation(169): " + ste.getMessage());
			print();
		}

		try {
			BufferedReader web = new BufferedReader(new InputStreamReader(
					url.openStream()));
			StringBuilder buf = new StringBuilder();
			String line;
			while ((line = web.readLine()) != null) {
				buf.append(line.trim());
			}
			// The full response is echoed to standard error before parsing.
			System.err.println(buf.toString() + "\n");

			Pattern pointPattern = Pattern
					.compile("<latitude>(.*)</latitude><longitude>(.*)</longitude>");
			Matcher m = pointPattern.matcher(buf.toString());
			if (m.find()) {
				try {
					latitude = Float.parseFloat(m.group(1));
					longitude = Float.parseFloat(m.group(2));
				} catch (Exception e) {
					// unparsable coordinates are ignored
				}
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	/**
	 * Writes the parsed fields to standard error; geoCoding also calls it when building the URL
	 * fails.
	 */
	public void print() {
		System.err.println("org\t" + org);
		System.err.println("city\t" + city);
		System.err.println("country\t" + country);
		System.err.println("zip\t" + zip);
		System.err.println(latitude + ", " + longitude);
	}

	/**
	 * Exports the affiliations as a KML file named gmap.kml in the given
	 * directory and reports its location in a dialog.
	 */
	public static void exportKML(String dir, ArrayList<Affiliation> affiliations) {
		try {
			// Any existing gmap.kml in dir is overwritten, and the file is written as UTF-8.
			File kml = new File(dir + File.separator + "gmap.kml");
			FileWriter fw = new FileWriter(kml, StandardCharsets.UTF_8);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bw.write("<kml xmlns=\"http://earth.google.com/kml/2.1\">\n");
			bw.write("<Document>\n");
			for (Affiliation a : affiliations) {
				bw.write("<Placemark>\n");
				// CDATA keeps characters such as the & in "Comp Sci & Technol" from breaking the
				// XML.
				bw.write("<name>\n<![CDATA[" + a.org + "]]>\n</name>\n");
				bw.write("<description>\n<![CDATA[" + a.city + ", " + a.country
						+ "]]>\n</description>\n");
				bw.write("<Point>\n");
				// KML orders coordinates as longitude, latitude, altitude, so the fields are
				// written in that order.
				bw.write("<coordinates> " + a.longitude + ", " + a.latitude
						+ ", 0 </coordinates>\n");
				bw.write("</Point >\n");
				bw.write("<visibility>1</visibility>\n");
				bw.write("<open>0</open>\n");
				bw.write("<Style>\n");
				bw.write("<LineStyle><color>ff00ffff</color></LineStyle>\n");
				bw.write("<PolyStyle><color>7f00ff00</color></PolyStyle>\n");
				bw.write("</Style>\n");
				// Draws a closed square 0.01 degrees each side of the point at altitude 100000,
				// extruded to the ground; the fifth vertex repeats the first to close the ring.
				bw.write("<LineString>\n");
				bw.write("<extrude>1</extrude><tessellate>1</tessellate><altitudeMode>absolute</altitudeMode>\n");
				bw.write("<coordinates>\n");
				bw.write((a.longitude - 0.01f) + ", " + (a.latitude - 0.01f)
						+ ", 100000\n");
				bw.write((a.longitude + 0.01f) + ", " + (a.latitude - 0.01f)
						+ ", 100000\n");
				bw.write((a.longitude + 0.01f) + ", " + (a.latitude + 0.01f)
						+ ", 100000\n");
				bw.write((a.longitude - 0.01f) + ", " + (a.latitude + 0.01f)
						+ ", 100000\n");
				bw.write((a.longitude - 0.01f) + ", " + (a.latitude - 0.01f)
						+ ", 100000\n");
				bw.write("</coordinates>\n");
				bw.write("</LineString>\n");
				bw.write("</Placemark >\n");
			}
			bw.write("</Document>\n");
			bw.write("</kml>\n");
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			// The dialog appears only after the file is written without an IOException; a failure
			// is only printed.
			JOptionPane.showMessageDialog(null, "A KML file has been saved to "
					+ kml.getAbsolutePath() + ".");
		} catch (IOException ioe) {
			System.err.println("data.isi.Affiliation: " + ioe.getMessage());
		}
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getFullname() {
		return fullname;
	}

	public float getLatitude() {
		return latitude;
	}

	public String getLocation() {
		return location;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getOrg() {
		return org;
	}

	public String getZip() {
		return zip;
	}

	public static void main(String[] args) {
		String argentina = "C1 Natl Univ La Plata, Carrera Microbiol Clin & Ind, Catedra Microbiol Especial, RA-1900 La Plata, Argentina.";
		String drexel = "C1 Drexel Univ, Coll Informat Sci & Technol, Philadelphia, PA 19104 USA. ";
		String purdue = "C1 Rider Univ, Comp Informat Syst, Coll Business Adm, Lawrenceville, NJ 08648 USA. ";
		String turkey = "C1 Cukurova Univ, Fac Med, Dept Family Med, TR-01330 Adana, Turkey.";
		String italy = "C1 Ist Super Sanita, Dept Virol, I-00161 Rome, Italy.";
		String tailand = "C1 Chulalongkorn Univ, Dept Lab Med, Fac Med, Bangkok 10330, Thailand.";
		String germany = "C1 Univ Munich, Klin Vogel, D-85764 Oberschleissheim 1, Germany.";
		String singapore = "C1 Nanyang Technol Univ, Sch Biol Sci, Singapore 637551, Singapore.";
		String hongkong = "C1 Univ Hong Kong, Dept Microbiol, Hong Kong, Hong Kong, Peoples R China.";
		String canada = "C1 Univ, group, ONTARIO K1R 7K1, Canada.";
		String england = "C1 univ, group, London WC1E 7HT, England.";
		String netherlands = "C1 NIVEL, EISS, NL-3500 BN Utrecht, Netherlands.";

		// Each constructor call sends a geocoding request, so running this needs network access;
		// only four of the sample strings are used.
		Affiliation a = new Affiliation(argentina);
		Affiliation d = new Affiliation(tailand);
		Affiliation x = new Affiliation(netherlands);
		Affiliation dx = new Affiliation(drexel);

		System.err.println(System.getProperty("user.home"));

		a.print();
		d.print();
		x.print();
		dx.print();
	}
}
