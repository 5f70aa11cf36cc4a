package solvenor.statistics;

/**
 * Statistics for one 2x2 table of counts (n11 n12 / n21 n22): a log-likelihood ratio and a p-level
 * read from fixed chi-square cut-offs.
 */
public class ContingencyTable {
	float n11, n12, n21, n22;
	float chiSquare;
	float loglikelihood;
	float pLevel;
	
	public ContingencyTable(int f11, int f12, int f21, int f22){
		n11 = f11;
		n12 = f12;
		n21 = f21;
		n22 = f22;
		// The log-likelihood must be assigned first, because setPLevel reads the field rather than
		// taking an argument.
		loglikelihood = this.set2WayLogLikelihood();
		pLevel = this.setPLevel();
		chiSquare = this.setChiSquare();
	}

	/** 
	 * Compute chi-square: a^2 case.
	 */
	public float setChiSquare(){
		float a, b, c, d, N, two, chi;
		a = n11;
		b = n12;
		c = n21;
		d = n22;
		float A = a + b;
		float B = c + d;
		float C = a + c;
		float D = b + d;
		N = A + B;  
		// This is N(ad - bc)^2 / (row1 * row2 * col1 * col2). An empty row or column makes the
		// denominator zero, giving NaN or Infinity in float.
		two = ( (a * d - c * b) * (a * d - c * b) )/(A * C * D * B);
		chi =  N * two;
		return chi;
	}
	
	/** 
	 * Compute chi-square: Pearson's method.
	 */
	public float getPearsonChiSquared(){
		float a, b, c, d, N;
		a = n11;
		b = n12;
		c = n21;
		d = n22;
		float A = a + b;
		float B = c + d;
		float C = a + c;
		float D = b + d;
		N = A + B;  
		float M11 = (A * C) / N;
		float M21 = (B * C) / N;
		float M12 = (A * D) / N;
		float M22 = (B * D) / N;
		float X2 =
		(
			( (a - M11) * (a - M11) ) / M11 + 
			( (b - M12) * (b - M12) ) / M12 +
			( (c - M21) * (c - M21) ) / M21 +
			( (d - M22) * (d - M22) ) / M22
		);
		return X2;
	}
	
	/**
	 * API to compute 2-tuple log-likelihood ratios
	 */
	public  float set2WayLogLikelihood(){
		float ll;
		float k1 = n11;
		float n1 = n11 + n21;
		float k2 = n12;
		float n2 = n12 + n22;
		// A zero count in the first row, second column is replaced by 0.0001 before the ratio is
		// taken.
		if(k2 == 0)
			k2 += 0.0001;
		ll = this.neg2loglamda(k1, n1, k2, n2);
		return ll;
	}
	
	/**
	 * Binomial log likelihood of k successes in n trials with probability p;
	 * p is kept away from 0 and 1.
	 */
	public float logL(float p, float k, float n){
		// At p of 0 or 1 one of the logs is -Infinity, and a zero count times -Infinity is NaN.
		// Nudging p keeps the sum finite.
		if(p == 0)
			p += 0.0001;
		if(p == 1)
			p -= 0.0001;
		return (float)(k*Math.log(p) + (n-k)*Math.log(1-p));
	}
	
	/**
	 * -2 log lambda for two binomial samples, using p1 = k1 / n1,
	 * p2 = k2 / n2 and the pooled p = (k1 + k2) / (n1 + n2).
	 */
	private float neg2loglamda(float k1, float n1, float k2, float n2){
		float lamda;
		// If n1 + n2 is zero, the proportions here are NaN.
		float p = (k1+k2)/(n1+n2);
		float p1 = k1 / n1;
		float p2 = k2/n2;
		lamda = 2*(logL(p1, k1, n1) + logL(p2, k2, n2) - logL(p, k1, n1) - logL(p, k2, n2));
			
		return lamda;
	}

	/** 
	 * Generic Log-Likelihood Ratio computing method for processing contingency tables
	 * with 2 row and 2 column. H0 if r and c are independent, and -2 ln lambda is 
	 * asymptotically x2 distributed.
	 */
	public static float computeLogLikelihood2Way(float n11, float n12, float n21, float n22){
		float loglikelihood;
		float n1p = n11 + n12;
		float n2p = n21 + n22;
		float np1 = n11 + n21;
		float np2 = n12 + n22;
		float npp = n1p + n2p;
		float m11 = (np1 * n1p)/npp;
		float m12 = (np2 * n1p)/npp;
		float m21 = (np1 * n2p)/npp;
		float m22 = (np2*n2p)/npp;
		// A zero cell makes its term 0 * log(0), which is NaN in float arithmetic, so every cell
		// must be positive.
		loglikelihood = 2 * (	n11 * (float)Math.log(n11/m11) + 
								n12 * (float)Math.log(n12/m12) +
								n21 * (float)Math.log(n21/m21) + 
								n22 * (float)Math.log(n22/m22)
							);
		return loglikelihood;
	}
	
	/**
	 * 3-way log-likelihood: trinominal case.
	 * Although 2-way tables are commonly used to look for 1st-order relations 
	 * between 2 sets of features, 3-way tables can provide more threads 
	 * with which to unravel association relationships. 
	 */
	public static float getLogLikelihood3Way(
			int n111, int n112, int n121, int n122,
			int n211, int n212, int n221, int n222){
		float ll3;
		// Each name marks a fixed index with 1 or 2 and a summed index with p. For example, np1p
		// sums every cell whose second index is 1.
		float n1pp = (float)(n111+n112+n121+n122); //x[1...]
		float n2pp = (float)(n211+n212+n221+n222); //x[2...]
		float np1p = (float)(n111+n211+n212+n112); //x[..1.]
		float np2p = (float)(n121+n122+n221+n222); //x[..2.]
		float npp1 = (float)(n111+n121+n211+n221); //x[...1]
		float npp2 = (float)(n112+n122+n212+n222); //x[...2]
		float nppp = n1pp+n2pp;
		
		// expected 8 cells
		float m111 = (n1pp * np1p * npp1)/ (nppp * nppp); 
		float m112 = (n1pp * np1p * npp2)/ (nppp * nppp);
		float m121 = (n1pp  * np2p * npp1)/ (nppp * nppp);
		float m122 = (n1pp  * np2p * npp2)/ (nppp * nppp);
		float m211 = (n2pp  * np1p * npp1)/ (nppp * nppp);
		float m212 = (n2pp  * np1p * npp2)/ (nppp * nppp);
		float m221 = (n2pp  * np2p * npp1)/ (nppp * nppp);
		float m222 = (n2pp  * np2p * npp2)/ (nppp * nppp);
		
		ll3 = 2 * (	n111 * (float)Math.log(n111/m111) + 
				n112 * (float)Math.log(n112/m112) +
				n121 * (float)Math.log(n121/m121) + 
				n122 * (float)Math.log(n122/m122) +
				n211 * (float)Math.log(n211/m211) +
				n212 * (float)Math.log(n212/m212) +
				n221 * (float)Math.log(n221/m221) +
				n222 * (float)Math.log(n222/m222) );
		
		return ll3;
	}

	public float getChiSquare() {
		return chiSquare;
	}

	public float getLogLikelihood() {
		return loglikelihood;
	}
	
	public float setPLevel(){
		// These are 1-degree-of-freedom chi-square critical values, for example 3.8415 for 0.05.
		// They are checked from the largest down, so the first match gives the smallest p. Below
		// 0.4549 the method returns 2, which matches no cut-off.
		if (loglikelihood >= 15.13)
			return 0.0001f;
		if (loglikelihood >= 10.83)
			return 0.001f;
		if (loglikelihood >= 7.8794)
			return 0.005f;
		if (loglikelihood >= 6.6349)
			return 0.01f;
		if (loglikelihood >= 3.8415)
			return 0.05f;
		if (loglikelihood >= 2.7055)
			return 0.1f;
		if (loglikelihood >= 0.4549)
			return 0.5f;
		return 2f;
	}
	
	public float getPLevel(){
		return pLevel;
	}
	
	public String getSummary(){
		String res = "Chi^2\tLog-Likelihood Ratio\tp-level\n" + 
						chiSquare + "\t" + 
						loglikelihood + "\t" + 
						"p < " + this.pLevel;
		return res;
	}
	
	public static void main(String[] args){
		ContingencyTable ct = new ContingencyTable(115, 24, 1623, 894);
		System.err.println(ct.getSummary());
	}	
	

}
