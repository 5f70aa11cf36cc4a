/*
 * Builds search URLs for the ADS abstract service from a title query, a text query and a
 * month/year date range. The constructor puts one query string into both the title and text
 * queries. setADSQuery and setADSBasicSearchQuery each turn the current fields into a GET URL and
 * store it in a field. Their getters return null until the matching builder has run, so callers
 * build first and then read.
 */
package solvenor.io.data.ads;

public class SearchInfo {
	/**
	 * Defaults give a January 1990 to December 2008 range. Only the setters below apply clamping,
	 * so these initial values are used as written.
	 */
	int startYear = 1990, startMonth = 1, endYear = 2008, endMonth = 12;
	String titleQuery, textQuery, ADS_Query, ADSBasicSearchQuery;

	public SearchInfo(String query) {
		titleQuery = query;
		textQuery = query;
	}

	public void setADSQuery(int max, int start_rec) {
		// Each run of whitespace becomes '+' and each double quote becomes %22, so `dark
		// "matter"` turns into `dark+%22matter%22`; no other characters are changed. A null title
		// or text query throws NullPointerException here.
		String q1 = titleQuery.replaceAll("\\s+", "+").replaceAll("\"", "%22");
		String q2 = textQuery.replaceAll("\\s+", "+").replaceAll("\"", "%22");

		StringBuffer buf = new StringBuffer();
		// The host can be overridden by the solvenor.ads.url system property; the default host is
		// used when it is unset.
		buf.append(System.getProperty("solvenor.ads.url", "http://adsabs.harvard.edu") + "/cgi-bin/nph-abs_connect?");
		buf.append("db_key=AST&db_key=PRE&qform=AST&sim_query=YES&ned_query=YES");
		buf.append("&aut_logic=OR&obj_logic=OR&author=&object=");
		// Months and years are written as plain integers, so month 1 appears as 1, not 01.
		buf.append("&start_mon=" + startMonth + "&start_year=" + startYear
				+ "&end_mon=" + endMonth + "&end_year=" + endYear);

		buf.append("&ttl_logic=OR&title=");
		buf.append(q1);
		buf.append("&txt_logic=OR&text=");
		buf.append(q2);
		// max sets how many records to return and start_rec sets the first record; neither is
		// checked.
		buf.append("&nr_to_return=" + max + "&start_nr=" + start_rec);
		buf.append("&jou_pick=ALL&ref_stems=&data_and=YES&abstract=YES&data_link=YES");
		buf.append("&article=YES&preprint_link=YES&ref_link=YES&citation_link=YES");
		buf.append("&simb_obj=YES&ned_obj=YES&ar_link=YES&group_and=ALL");
		buf.append("&start_entry_day=&start_entry_mon=&start_entry_year=");
		buf.append("&end_entry_day=&end_entry_mon=&end_entry_year=");
		buf.append("&min_score=&sort=SCORE");
		buf.append("&data_type=XML");
		buf.append("&aut_syn=YES&ttl_syn=YES&txt_syn=YES&aut_wt=1.0&obj_wt=1.0");
		buf.append("&ttl_wt=0.3&txt_wt=3.0&aut_wgt=YES&obj_wgt=YES&ttl_wgt=YES&txt_wgt=YES");
		buf.append("&ttl_sco=YES&txt_sco=YES&version=1");

		// The URL is stored rather than returned, and later setter calls do not affect it until
		// this method runs again.
		ADS_Query = buf.toString();

	}

	/**
	 * Unlike setADSQuery, this adds a list of arXiv categories, sets data_and=ALL and omits the
	 * link and abstract flags. It appends data_type twice, first SHORT and then XML.
	 */
	public void setADSBasicSearchQuery(int max, int start_rec) {
		String q1 = titleQuery.replaceAll("\\s+", "+").replaceAll("\"", "%22");
		String q2 = textQuery.replaceAll("\\s+", "+").replaceAll("\"", "%22");

		StringBuffer buf = new StringBuffer();
		buf.append(System.getProperty("solvenor.ads.url", "http://adsabs.harvard.edu") + "/cgi-bin/nph-abs_connect?");
		buf.append("db_key=AST&db_key=PRE&qform=AST");
		buf.append("&arxiv_sel=astro-ph&arxiv_sel=cond-mat&arxiv_sel=cs&arxiv_sel=gr-qc");
		buf.append("&arxiv_sel=hep-ex&arxiv_sel=hep-lat&arxiv_sel=hep-ph");
		buf.append("&arxiv_sel=hep-th&arxiv_sel=math&arxiv_sel=math-ph");
		buf.append("&arxiv_sel=nlin&arxiv_sel=nucl-ex&arxiv_sel=nucl-th");
		buf.append("&arxiv_sel=physics&arxiv_sel=quant-ph&arxiv_sel=q-bio");
		buf.append("&sim_query=YES&ned_query=YES");
		buf.append("&aut_logic=OR&obj_logic=OR&author=&object=");
		buf.append("&start_mon=" + startMonth + "&start_year=" + startYear
				+ "&end_mon=" + endMonth + "&end_year=" + endYear);

		buf.append("&ttl_logic=OR&title=");
		buf.append(q1);
		buf.append("&txt_logic=OR&text=");
		buf.append(q2);
		buf.append("&nr_to_return=" + max + "&start_nr=" + start_rec);
		buf.append("&jou_pick=ALL&ref_stems=&data_and=ALL&group_and=ALL");
		buf.append("&start_entry_day=&start_entry_mon=&start_entry_year=&end_entry_day=&end_entry_mon=&end_entry_year=");
		buf.append("&min_score=&sort=SCORE&data_type=SHORT&aut_syn=YES");
		buf.append("&ttl_syn=YES&txt_syn=YES&aut_wt=1.0&obj_wt=1.0&ttl_wt=0.3");
		buf.append("&txt_wt=3.0&aut_wgt=YES&obj_wgt=YES&ttl_wgt=YES");
		buf.append("&txt_wgt=YES&ttl_sco=YES&txt_sco=YES&version=1");
		buf.append("&data_type=XML");
		ADSBasicSearchQuery = buf.toString();

	}

	public String getADSQuery() {
		return ADS_Query;
	}
	
	public String getADSBasicSearchQuery(){
		return ADSBasicSearchQuery;
	}

	public int getStartYear() {
		return startYear;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public int getEndYear() {
		return endYear;
	}

	public int getEndMonth() {
		return endMonth;
	}

	public String getTitleQuery() {
		return titleQuery;
	}

	public String getTextQuery() {
		return textQuery;
	}

	/**
	 * The query is stored raw; encoding happens only when a URL is built.
	 */
	public void setTitleQuery(String q) {
		titleQuery = q;
	}

	public void setTextQuery(String q) {
		textQuery = q;
	}

	public void setStartYear(int y) {
		startYear = y;
	}

	public void setStartMonth(int m) {
		// Any month outside 1 to 12 resets to January, so 13 or 0 becomes 1.
		if (m >= 1 && m <= 12)
			startMonth = m;
		else
			startMonth = 1;
	}

	public void setEndYear(int y) {
		// The end year is clamped against the current startYear, so set the start year first: with
		// startYear 1995, passing 1990 stores 1995. A later setStartYear does not recheck the end
		// year.
		if (y < startYear)
			endYear = startYear;
		else
			endYear = y;

	}

	public void setEndMonth(int m) {
		if (m >= 1 && m <= 12)
			endMonth = m;
		else
			endMonth = 1;
	}
}
