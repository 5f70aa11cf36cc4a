package edu.rendanor.solvenor.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.rendanor.solvenor.util.ZipHandler;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipFileHandlerTest {

	@Test
	void zippedLayoutAtUrlComesBackAsLocalFile(@TempDir Path dir) throws Exception {
		Path viz = dir.resolve("v10e20.viz");
		byte[] bytes = { (byte) 0xAC, (byte) 0xED, 0, 5, 1, 2, 3 };
		Files.write(viz, bytes);
		Path zip = dir.resolve("layout.zip");
		ZipHandler.zip(new String[] { viz.toString() }, zip.toString());

		File file = new ZipFileHandler(zip.toUri().toURL()).getFile();

		assertEquals("v10e20.viz", file.getName());
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
	}

	@Test
	void unreadableUrlGivesNoFile(@TempDir Path dir) throws Exception {
		assertNull(new ZipFileHandler(dir.resolve("missing.zip").toUri().toURL()).getFile());
	}
}
