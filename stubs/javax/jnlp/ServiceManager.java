/*
 * Stand-in for the Java Web Start API (javax.jnlp), which no registry serves. There is no Web
 * Start host here, so every lookup throws UnavailableServiceException.
 */
package javax.jnlp;

public final class ServiceManager {
	private ServiceManager() {
	}

	public static Object lookup(String name) throws UnavailableServiceException {
		throw new UnavailableServiceException("No Java Web Start service: " + name);
	}
}
