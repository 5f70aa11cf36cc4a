/*
 * Stand-in for the Java Web Start API (javax.jnlp), which no registry serves: thrown when a
 * service cannot be had (always, here).
 */
package javax.jnlp;

public class UnavailableServiceException extends Exception {
	public UnavailableServiceException(String message) {
		super(message);
	}
}
