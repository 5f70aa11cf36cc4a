/*
 * Settings for burst detection, namely two rate ratios, gamma and the number of states, together
 * with the count of burst records found. The class also builds a command-line argument array from
 * these settings.
 */
package edu.rendanor.solvenor.terms;

public class BurstParameter {
	public double ratio_a; // α1/α0
	public double ratio_b; // αl/αl-1
	public double gamma; // ɣ
	public int states; // The Number of states
	public int cnt; // The counts of records found burst
	int max_level = 20;

	public BurstParameter() {
		ratio_a = 2d;
		ratio_b = 2d;
		states = 2;
		gamma = 1d;
	}

	/**
	 * Clamps states to 20 in place, then passes states minus one, so the default of 2 states
	 * yields "1". The two ratios follow "-rel" and gamma follows "-trans", in that order.
	 */
	public String[] getDefaultParameters(String burst_in_abs_path,
			String burst_out_abs_path) {

		String ratioAString = String.valueOf(ratio_a);
		String ratioBString = String.valueOf(ratio_b);
		if (states > 20)
			states = 20;
		String statesString = String.valueOf(states - 1);
		String gammaString = String.valueOf(gamma);

		String parameters[] = { "-in", burst_in_abs_path, "-out",
				burst_out_abs_path, "-bin", "-eps", "-rel", ratioAString,
				ratioBString, statesString, "-trans", gammaString };

		return parameters;
	}
	
	public String toString() {
		return "Parameters: " + ratio_a + " " + ratio_b + " " + states + " " + gamma + " " + cnt;
	}
}
