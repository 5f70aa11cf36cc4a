/*
 * Stand-in written for this build for the Yahoo YQL geo.placefinder query: answers from a folder
 * holding a gazetteer of places.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Yahoo YQL placefinder query (v1/public/yql?q=select * from geo.placefinder
 * where text = "{...}") that data.isi.Affiliation sends to geocode a WoS C1 address, used by the
 * Google Earth (KML) maker and GeoEncoding. It looks the place up in a gazetteer: the *.txt files
 * of a folder, one place a line, tab-separated: city, region, country, latitude, longitude and an
 * optional postal code (lines starting with # are skipped). A place qualifies when the last item of
 * the text is (or ends with) its country and its city or postal code occurs in the text; the one
 * matching most (postal code, city, region) wins. The answer is a YQL query element with one
 * Result (quality 87 when the postal code matched, 40 for the city), or no Result when nothing
 * qualifies.
 *
 * Start: java -cp target/classes standin.GeocodingServer <gazetteer folder> [port] and run the
 * program with -Dsolvenor.geocoding.url=http://127.0.0.1:<port>
 */
public class GeocodingServer extends StandInHttp {
	final List<String[]> places = new ArrayList<String[]>();

	public GeocodingServer(File folder) throws Exception {
		File[] files = folder.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File f : files) {
				if (!f.getName().endsWith(".txt")) {
					continue;
				}
				try (BufferedReader br = new BufferedReader(
						new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
					String line;
					while ((line = br.readLine()) != null) {
						String[] cols = line.split("\t");
						if (line.startsWith("#") || cols.length < 5) {
							continue;
						}
						places.add(new String[] { cols[0].trim(), cols[1].trim(), cols[2].trim(), cols[3].trim(),
								cols[4].trim(), cols.length > 5 ? cols[5].trim() : "" });
					}
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		GeocodingServer s = new GeocodingServer(new File(args[0]));
		s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Geocoding (placefinder) stand-in (" + s.places.size() + " places) at " + s.getBase());
		Thread.currentThread().join();
	}

	@Override
	protected String answer(String path, Map<String, List<String>> p) {
		if (!path.endsWith("/yql")) {
			return null;
		}
		Matcher m = Pattern.compile("text\\s*=\\s*\"\\{?(.*?)\\}?\"").matcher(first(p, "q", ""));
		String[] best = null;
		int bestScore = 0;
		boolean bestPostal = false;
		if (m.find()) {
			String text = m.group(1);
			String[] items = text.split(",");
			String last = PubMedServer.norm(items[items.length - 1]);
			for (String[] place : places) {
				String country = PubMedServer.norm(place[2]);
				if (country.length() == 0 || !(last.equals(country) || last.endsWith(" " + country))) {
					continue;
				}
				boolean city = PubMedServer.contains(text, place[0]);
				boolean postal = place[5].length() > 0 && PubMedServer.contains(text, place[5]);
				if (!city && !postal) {
					continue;
				}
				int score = (postal ? 4 : 0) + (city ? 2 : 0)
						+ (place[1].length() > 0 && PubMedServer.contains(text, place[1]) ? 1 : 0);
				if (score > bestScore) {
					best = place;
					bestScore = score;
					bestPostal = postal;
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.append("<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\" yahoo:count=\"")
				.append(best == null ? 0 : 1).append("\" yahoo:lang=\"en-US\">\n<results>\n");
		if (best != null) {
			out.append("<Result>\n");
			out.append("<quality>").append(bestPostal ? 87 : 40).append("</quality>\n");
			out.append("<latitude>").append(escape(best[3])).append("</latitude>\n");
			out.append("<longitude>").append(escape(best[4])).append("</longitude>\n");
			out.append("<postal>").append(escape(best[5])).append("</postal>\n");
			out.append("<city>").append(escape(best[0])).append("</city>\n");
			out.append("<state>").append(escape(best[1])).append("</state>\n");
			out.append("<country>").append(escape(best[2])).append("</country>\n");
			if (best[5].length() > 0) {
				out.append("<uzip>").append(escape(best[5])).append("</uzip>\n");
			}
			out.append("</Result>\n");
		}
		out.append("</results>\n</query>\n");
		return out.toString();
	}
}
