/*
 * Holds citing-article and cited-reference subtotals as floats and renders them through format()
 * as a six-line text report, each subtotal followed by its share of the matched-plus-missed total;
 * the two averages are stored and exposed through accessors but format() does not print them.
 */
package edu.rendanor.solvenor.basemap;

/*
 * formatted output of coverage rate
 */
public class CoverageRate {
	float subtotal_articles_matched_j9;
	float subtotal_articles_mismatched_j9;
	float average_nr;
	float average_cr_matched;
	float subtotal_ref_matched;
	float subtotal_ref_missed;

	/**
	 * Arguments arrive in field order; the cr-named parameters fill the ref-named fields.
	 */
	public CoverageRate(float subtotal_articles_matched_j9,
			float subtotal_articles_mismatch_j9, float average_nr,
			float average_cr_matched, float subtotal_cr_matched,
			float subtotal_cr_missed) {
		this.subtotal_articles_matched_j9 = subtotal_articles_matched_j9;
		this.subtotal_articles_mismatched_j9 = subtotal_articles_mismatch_j9;
		this.average_nr = average_nr;
		this.average_cr_matched = average_cr_matched;
		this.subtotal_ref_matched = subtotal_cr_matched;
		this.subtotal_ref_missed = subtotal_cr_missed;
	}

	public String format() {
		StringBuilder text = new StringBuilder();
		float total_articles = subtotal_articles_matched_j9
				+ subtotal_articles_mismatched_j9;
		float total_refs = subtotal_ref_matched + subtotal_ref_missed;
		text.append(" Citing articles in total:" + (total_articles) + "\n");
		text.append("       articles overlayed:" + subtotal_articles_matched_j9
				+ "(" + subtotal_articles_matched_j9 / total_articles + ")"
				+ "\n");
		text.append("          articles missed:"
				+ subtotal_articles_mismatched_j9 + "("
				+ subtotal_articles_mismatched_j9 / total_articles + ")" + "\n");
		// When both reference subtotals are zero, float division 0/0 prints NaN as the share
		// instead of throwing.
		text.append("Cited references in total:" + total_refs + "\n");
		text.append("     references overlayed:" + subtotal_ref_matched + "("
				+ subtotal_ref_matched / (total_refs) + ")" + "\n");
		text.append("        references missed:" + subtotal_ref_missed + "("
				+ subtotal_ref_missed / (total_refs) + ")" + "\n");
		return text.toString();
	}	
	public float getSubtotal_articles_matched_j9() {
		return subtotal_articles_matched_j9;
	}

	public void setSubtotal_articles_matched_j9(
			float subtotal_articles_matched_j9) {
		this.subtotal_articles_matched_j9 = subtotal_articles_matched_j9;
	}

	public float getSubtotal_articles_mismatch_j9() {
		return subtotal_articles_mismatched_j9;
	}

	public void setSubtotal_articles_mismatch_j9(
			float subtotal_articles_mismatch_j9) {
		this.subtotal_articles_mismatched_j9 = subtotal_articles_mismatch_j9;
	}

	public float getAverage_nr() {
		return average_nr;
	}

	public void setAverage_nr(float average_nr) {
		this.average_nr = average_nr;
	}

	public float getAverage_cr_matched() {
		return average_cr_matched;
	}

	public void setAverage_cr_matched(float average_cr_matched) {
		this.average_cr_matched = average_cr_matched;
	}

	/**
	 * The cr-named accessors read and write the ref-named fields.
	 */
	public float getSubtotal_cr_matched() {
		return subtotal_ref_matched;
	}

	public void setSubtotal_cr_matched(float subtotal_cr_matched) {
		this.subtotal_ref_matched = subtotal_cr_matched;
	}

	public float getSubtotal_cr_missed() {
		return subtotal_ref_missed;
	}

	public void setSubtotal_cr_missed(float subtotal_cr_missed) {
		this.subtotal_ref_missed = subtotal_cr_missed;
	}

}
