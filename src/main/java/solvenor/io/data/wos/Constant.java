/*
 * Global tallies of valid and invalid references from CitedRef's string constructor.
 */
package solvenor.io.data.wos;

public class Constant {
	public static float validCR = 0;
	public static float invalidCR = 0;
}
