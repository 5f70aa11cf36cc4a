package edu.rendanor.solvenor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipHandlerTest {

	@Test
	void kmlIsPackedIntoKmzUnderItsOwnName(@TempDir Path dir) throws Exception {
		Path kml = dir.resolve("master-1.kml");
		String content = "<?xml version=\"1.0\"?><kml><Document><name>map</name></Document></kml>";
		Files.writeString(kml, content);
		String kmz = kml.toString().replace(".kml", ".kmz");

		ZipHandler.zip(new String[] { kml.toString() }, kmz);

		try (ZipFile zip = new ZipFile(kmz)) {
			List<String> names = new ArrayList<String>();
			zip.stream().forEach(e -> names.add(e.getName()));
			assertEquals(List.of("master-1.kml"), names);
			ZipEntry entry = zip.getEntry("master-1.kml");
			assertEquals(content, new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
