/*
 * Prints the major and minor version of the Colt library in use to standard error, as major.minor.
 */
package solvenor.lib;

import cern.colt.Version;

public class VersionCheck {
  public static void main(String[] args) {
    System.err.println("Current versions used in SolveNor:");

	
    int colt_major_version = Version.getMajorVersion();
	int colt_minor_version = Version.getMinorVersion();
	System.err.println("colt: "+colt_major_version+"."+colt_minor_version);
	
  }
}
