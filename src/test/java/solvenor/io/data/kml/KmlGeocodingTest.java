package solvenor.io.data.kml;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipFile;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GeocodingServer;

class KmlGeocodingTest {

	@Test
	void mapOfTwoRecordsPlacesEachAffiliationWhereTheGazetteerPutsIt(@TempDir Path tmp) throws Exception {
		Path gazetteer = Files.createDirectories(tmp.resolve("gazetteer"));
		Files.writeString(gazetteer.resolve("places.txt"), "# city\tregion\tcountry\tlat\tlon\tpostal\n"
				+ "Philadelphia\tPA\tUSA\t39.95\t-75.16\t19104\n"
				+ "Madrid\tIA\tUSA\t41.87\t-93.82\t50156\n"
				+ "Madrid\tMadrid\tSpain\t40.42\t-3.70\n");
		Path data = Files.createDirectories(tmp.resolve("data"));
		Files.writeString(data.resolve("download_1.txt"), "FN Thomson Reuters Web of Science\nVR 1.0\n"
				+ "PT J\nAU Smith, J\nC1 Drexel Univ, Coll Informat Sci & Technol, Philadelphia, PA 19104 USA.\n"
				+ "CR X\nJ9 SCIENTOMETRICS\nPY 2008\nDI 10.1/a\nER\n\n"
				+ "PT J\nAU Garcia, M\nC1 Univ Nacl Educ Distancia, Fac Econ, Madrid, Spain.\n"
				+ "CR Y\nJ9 SCIENTOMETRICS\nPY 2008\nDI 10.1/b\nER\nEF\n");
		GeocodingServer server = new GeocodingServer(gazetteer.toFile());
		server.start(0);
		System.setProperty("solvenor.geocoding.url", server.getBase());
		try {
			// "Make Map" ends with a message dialog; it is closed once the map is written.
			Thread maker = new Thread(() -> new DataLoader(data.toFile(), 2008, 2008, Color.RED, Color.BLUE,
					"medium", true, true, "aa", "3a"));
			maker.start();
			long until = System.currentTimeMillis() + 30000;
			while (maker.isAlive() && System.currentTimeMillis() < until) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						w.dispose();
					}
				}
				maker.join(100);
			}
			assertFalse(maker.isAlive());

			String csv = Files.readString(data.resolve("kml/locations-2008.csv"));
			assertTrue(csv.contains("Philadelphia,,USA,19104,39.95,-75.16"), csv);
			assertTrue(csv.contains("Madrid,,Spain,X,40.42,-3.7"), csv);
			File kmz = data.resolve("kml/master-medium.kmz").toFile();
			try (ZipFile zip = new ZipFile(kmz)) {
				String kml = new String(zip.getInputStream(zip.entries().nextElement()).readAllBytes());
				assertTrue(kml.contains("-75.16") && kml.contains("40.42"), kml);
			}
		} finally {
			System.clearProperty("solvenor.geocoding.url");
			server.stop();
		}
	}

	@Test
	void aLinkIsDrawnWhateverOrderItsEndsSortIn() throws Exception {
		Map<String, Location> locations = new TreeMap<>();
		for (String[] p : new String[][] { { "Madrid", "Spain", "40.42", "-3.70" }, { "Philadelphia", "USA", "39.95", "-75.16" } }) {
			Location l = new Location(p[0], "", p[1], "");
			l.setLatitude(Float.parseFloat(p[2]));
			l.setLongitude(Float.parseFloat(p[3]));
			locations.put(l.getName(), l);
		}
		ArrayList<Link> links = new ArrayList<>(List.of(new Link("Madrid,Spain", "Philadelphia,USA")));
		StringWriter out = new StringWriter();
		try (BufferedWriter bw = new BufferedWriter(out)) {
			new KML(new KMLColor[] { new KMLColor("7d0000ff", "4d0000ff") }, locations, links, 0, "medium", true).makeKML(bw, "map");
		}
		assertTrue(out.toString().contains("<name>Philadelphia,USA---Madrid,Spain</name>"), out.toString());
	}
}
