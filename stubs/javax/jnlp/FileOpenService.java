/*
 * Stand-in for the Java Web Start API (javax.jnlp), which no registry serves: the file open
 * service type (never handed out here, see ServiceManager).
 */
package javax.jnlp;

import java.io.IOException;

public interface FileOpenService {
	FileContents openFileDialog(String pathHint, String[] extensions) throws IOException;
}
