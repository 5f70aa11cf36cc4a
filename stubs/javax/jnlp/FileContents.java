/*
 * Stand-in for the Java Web Start API (javax.jnlp), which no registry serves: a file handed out
 * by the file open service.
 */
package javax.jnlp;

import java.io.IOException;

public interface FileContents {
	String getName() throws IOException;
}
