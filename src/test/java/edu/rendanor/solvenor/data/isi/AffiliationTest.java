package edu.rendanor.solvenor.data.isi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GeocodingServer;

class AffiliationTest {

	@Test
	void anAddressOfOnlyOrganisationAndCountryIsGeocoded(@TempDir Path tmp) throws Exception {
		Files.writeString(tmp.resolve("places.txt"), "Tokyo\tTokyo\tJapan\t35.68\t139.69\n");
		GeocodingServer server = new GeocodingServer(tmp.toFile());
		server.start(0);
		System.setProperty("solvenor.geocoding.url", server.getBase());
		try {
			Affiliation a = new Affiliation("Tokyo Univ, Japan.");
			assertEquals(35.68f, a.getLatitude());
			assertEquals(139.69f, a.getLongitude());
		} finally {
			System.clearProperty("solvenor.geocoding.url");
			server.stop();
		}
	}
}
