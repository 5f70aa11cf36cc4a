/*
 * Wraps a vector of doubles as a discrete distribution and compares two distributions element by
 * element. The static measures need equal sizes and, when sizes differ, return a negative sentinel
 * or null instead of throwing. No step checks that the values sum to one.
 */
package solvenor.metrics;

import java.util.Vector;

import javax.swing.JOptionPane;

public class Distribution {
	/**
	 * The constructor keeps the given vector, so changes the caller makes to it show here.
	 */
	Vector<Double> vector; 
	public Distribution(Vector<Double> d){
		 vector = d;
	}
	/**
	 * Creates size zeros; size 0 gives an empty distribution.
	 */
	public static Distribution init(int size) {
		Vector<Double> d = new Vector<Double>();
		for(int i=0;i<size;i++)
			d.add(0.0);
		return new Distribution(d);
	}
	/**
	 * Every value is followed by a comma and space, so values 0.1 and 0.9 print as 0.1, 0.9, with
	 * a trailing separator.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for(Double d : vector)
			buf.append(d+", ");
		return buf.toString();
	}
	public void set(int i, double d)
	{
		vector.set(i, d);
	}
	/**
	 * Kullback-Leibler divergence of p from q, using natural log. Returns -1.0 when sizes differ,
	 * which callers must not mistake for a divergence value. A zero qi is raised to 1e-6 to avoid
	 * division by zero; a zero pi contributes nothing, following the convention 0 * log(0) = 0.
	 */
	public static double relativeEntropy(Distribution p, Distribution q) {
		double x = 0;
		int n = p.size();
		if(n!=q.size())return -1.0;
		double e = 1.0E-6;
		for (int i = 0; i < n; i++)
		{
			double pi = p.get(i);
			double qi = q.get(i);
			if(pi==0.0) continue;
			if(qi==0.0) qi += e;
			// Example: p = (0.5, 0.5) and q = (0.25, 0.75) give 0.5·ln 2 + 0.5·ln(2/3) ≈ 0.347 −
			// 0.203 = 0.144.
			x += pi * Math.log(pi / qi);
		}
		return x;
	}
	/**
	 * Sums both directions; with differing sizes each half returns -1.0, so the result is -2.0.
	 */
	public static double symmetricRelativeEntropy(Distribution p, Distribution q) {
		
		return relativeEntropy(p,q) + relativeEntropy(q,p);
	}
	public int size() {
		return vector.size();
	}
	public double get(int i) {
		return vector.elementAt(i);
	}

	/**
	 * Relative entropy of the joint distribution from the product of p and q.
	 */
	public static double computeMutualInformation(Distribution p, Distribution q) {
		Distribution pNq = joint(p,q);
		Distribution pq = product(p,q);
		return relativeEntropy(pNq, pq);
	}
	/**
	 * Element-wise product: (0.5, 0.5) and (0.2, 0.8) give (0.1, 0.4).
	 */
	public static Distribution product(Distribution p, Distribution q) {
		if(p.size()!=q.size()) return null;
		Vector<Double> pq = new Vector<Double>();
		int n = p.size();
		for (int i = 0; i < n; i++)
		{
			double pi = p.get(i);
			double qi = q.get(i);
			pq.add(pi*qi);
		}
		return new Distribution(pq);
	}
	/**
	 * Example: (1, 0) and (1, 1) give 1/(1·√2) ≈ 0.707. An all-zero input makes the denominator
	 * zero, so the result is NaN.
	 */
	public static float cosine(Distribution p, Distribution q) {
		if(p.size()!=q.size()) return -2.0f;
		double ab = 0.0;
		double aa = 0.0;
		double bb = 0.0;
		Vector<Double> pq = new Vector<Double>();
		int n = p.size();
		for (int i = 0; i < n; i++)
		{
			double pi = p.get(i);
			double qi = q.get(i);
			aa += pi*pi;
			bb += qi*qi;
			ab += pi*qi;
		}
		aa = Math.sqrt(aa);
		bb = Math.sqrt(bb);
		return (float) (ab/(aa*bb));
	}
	public static Distribution joint(Distribution p, Distribution q) {
		if(p.size()!=q.size()) return null;
        JOptionPane.showMessageDialog(null, "the joint distribution function is under construction!");
		Vector<Double> pNq = new Vector<Double>();
		int n = p.size();
		for (int i = 0; i < n; i++)
		{
			double pi = p.get(i);
			double qi = q.get(i);
		}
		return new Distribution(pNq);
	}
}
