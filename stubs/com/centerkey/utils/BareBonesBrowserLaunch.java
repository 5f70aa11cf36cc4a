/*
 * Stand-in written for this build (not the original library, which no registry serves):
 * opens a URL in the system web browser, through java.awt.Desktop where it can browse, else
 * through the platform's opener command. Where neither is there, it says so and goes on.
 */
package com.centerkey.utils;

import java.awt.Desktop;
import java.net.URI;

public class BareBonesBrowserLaunch {

	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
			String os = System.getProperty("os.name", "").toLowerCase();
			String[] cmd;
			if (os.startsWith("windows")) {
				cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
			} else if (os.startsWith("mac")) {
				cmd = new String[] { "open", url };
			} else {
				cmd = new String[] { "xdg-open", url };
			}
			new ProcessBuilder(cmd).start();
		} catch (Exception e) {
			System.err.println("No web browser could be started for " + url + ": " + e.getMessage());
		}
	}
}
