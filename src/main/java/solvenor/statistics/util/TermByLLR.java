package solvenor.statistics.util;

/**
 * A candidate label term with its log-likelihood ratio and p-level (mutual information reuses it
 * with p = 0).
 */
public class TermByLLR {

	float llr;
	float p;
	String term;

	public TermByLLR(float llr, float p, String term) {
		this.llr = llr;
		this.p = p;
		this.term = term;
	}

	public String getTerm() {
		return term;
	}

	public float getLlr() {
		return llr;
	}

	public float getP() {
		return p;
	}
}
