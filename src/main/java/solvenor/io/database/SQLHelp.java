package solvenor.io.database;

/**
 * Builds ranking queries over the tables filled by Database. Each query is limited to one project,
 * and the project name is escaped by doubling quotes.
 */
public class SQLHelp {

	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * get the most productive authors.
	 */
	public static String getMostProductiveAuthors(String projectname) {
		// Authors are grouped on the concatenated "Lastname, Firstname" text, so spelling variants
		// of one person count separately.
		return "select count(lastname + ', ' + firstname), lastname + ', ' + firstname from authors where project='"
				+ sqlText(projectname)
				+ "' "
				+ " group by lastname + ', ' + firstname order by count(lastname +', ' + firstname) desc";

	}

	/**
	 * get the most productive first authors
	 */
	public static String getMostProductiveFirstAuthors(String projectname) {
		// pos=0 keeps only the first listed author, since positions are numbered from 0.
		return "select count(lastname + ', ' + firstname), lastname + ', ' + firstname from authors where project='"
				+ sqlText(projectname)
				+ "' "
				+ " and pos=0 group by lastname + ', ' + firstname order by count(lastname +', ' + firstname) desc";
	}

	/**
	 * get the most productive institutions.
	 */
	public static String getMostProductiveInstitutions(String projectname) {
		return "select  count(name), name from institutions where project='"
				+ sqlText(projectname) + "' group by name order by count(name) desc";
	}

	/**
	 * get the most cited first authors
	 */
	public static String getMostCitedFirstAuthors(String projectname) {
		return "select count(b.citations), a.lastname + ', ' + a.firstname from authors as a join articles as b on a.uid=b.uid where project='"
				+ sqlText(projectname)
				+ "' "
				+ " group by a.lastname + ', ' + a.firstname order by count(a.lastname +', ' + a.firstname) desc";
	}

	/**
	 * get the most cited papers.
	 * 
	 * @return String
	 */
	public static String getMostCitedPapers(String projectname) {
		return "select citations, uid, author, year, title, source + ' ' + volume + ', pp. ' + page from articles where project='"
				+ sqlText(projectname) + "' order by citations desc";
	}

	/**
	 * get the most cited references.
	 */
	public static String getMostCitedReferences(String projectname) {
		return "select  count(ref), ref from refs where project='" + sqlText(projectname)
				+ "' group by ref order by count(ref) desc";
	}

	/**
	 * get the most frequently used keywords.
	 * 
	 * @return String
	 */
	public static String getMostFrequentKeywords(String projectname) {
		return "select  count(keyword), keyword from keywords where project='"
				+ sqlText(projectname) + "' group by keyword order by count(keyword) desc";
	}

	/**
	 * get the most frequently used keywords by years.
	 * 
	 * @return String
	 */
	public static String getMostFrequentKeywordsByYear(String projectname) {
		return "select  count(keyword), year, keyword from keywords where project='"
				+ sqlText(projectname)
				+ "' group by keyword, year order by count(keyword) desc, year desc";
	}

	public static String getMostFrequentPhrases(String projectname) {
		// Ranks phrases by the number of stored rows, one per article and title or abstract, not
		// by the summed freq values.
		return "select  count(freq), phrase from phrases where project='"
				+ sqlText(projectname) + "' group by phrase order by count(freq) desc";
	}

	public static String getPapersMostCitedByWOSTC(String projectname) {

		// citations holds the times-cited value stored at import. CSV imports always store 0, so
		// those papers sort last.
		return "select title, author, year, source + ' ' + volume+ ', pp. ' + page, citations from articles where project='"
				+ sqlText(projectname) + "' order by citations desc";
	}
}
