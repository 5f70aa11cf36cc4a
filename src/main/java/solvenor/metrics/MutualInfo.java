package solvenor.metrics;

/**
 * Mutual Information metric of two binary variables, computed from the four
 * cell counts n00, n01, n10 and n11 of a 2x2 contingency table, where N is
 * the total number of all items.
 * 
 * When x and y are statistically independent, I(x,y)=0.
 */
public class MutualInfo {
	public static float MI(int n00, int n01, int n10, int n11) {
		double N00 = (double)n00;
		double N01 = (double)n01;
		double N10 = (double)n10;
		double N11 = (double)n11;
		double N = n00 + n01 + n10 + n11;
		
		double n1 = n10 + n11;
		double n0 = n00 + n01;
		double m1 = n01 + n11;
		double m0 = n00 + n10;
		// The terms are sums of (n_xy/N) * ln(N * n_xy / (n_x * n_y)) in nats. Any zero cell or
		// margin yields NaN or infinity.
		double I = Math.log(((N*n11)/(n1*m1))) * n11/N + Math.log((N*n01)/(n0*m1)) * n01/N 
		+ Math.log((N*n10)/(n1*m0)) * n10/N + Math.log((N*n00)/(n0*m0)) * n00/N;
		
		return (float)I;
	}
}
