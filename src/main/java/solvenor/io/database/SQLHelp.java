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
	 * get the most productive authors; useMySQL joins the names with MySQL's CONCAT.
	 */
	public static String getMostProductiveAuthors(String projectname, boolean useMySQL) {
		if (!useMySQL)
			return getMostProductiveAuthors(projectname);
		return "select count(*), concat(lastname, ', ', firstname) from authors where project='"
				+ sqlText(projectname)
				+ "' "
				+ " group by concat(lastname, ', ', firstname) order by count(*) desc";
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
	 * get the most productive first authors; useMySQL joins the names with MySQL's CONCAT.
	 */
	public static String getMostProductiveFirstAuthors(String projectname, boolean useMySQL) {
		if (!useMySQL)
			return getMostProductiveFirstAuthors(projectname);
		return "select count(*), concat(lastname, ', ', firstname) from authors where project='"
				+ sqlText(projectname)
				+ "' "
				+ " and pos=0 group by concat(lastname, ', ', firstname) order by count(*) desc";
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
		// CONCAT joins the names on both HSQLDB and MySQL, where + would add them as numbers.
		return "select sum(b.citations), concat(a.lastname, ', ', a.firstname) from authors as a join articles as b on a.uid=b.uid and a.project=b.project where a.project='"
				+ sqlText(projectname)
				+ "' "
				+ " group by concat(a.lastname, ', ', a.firstname) order by sum(b.citations) desc";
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
	 * get the most cited papers; useMySQL builds the citation text with MySQL's CONCAT.
	 */
	public static String getMostCitedPapers(String projectname, boolean useMySQL) {
		if (!useMySQL)
			return getMostCitedPapers(projectname);
		return "select citations, uid, author, year, title, concat(source, ' ', volume, ', pp. ', page) from articles where project='"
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

	// "Lastname, Firstname" of the authors row under the alias a, in the dialect of the server
	private static String name(String a, boolean useMySQL) {
		if (useMySQL)
			return "concat(" + a + ".lastname, ', ', " + a + ".firstname)";
		return a + ".lastname + ', ' + " + a + ".firstname";
	}

	/**
	 * phrases ranked within each country of the institutions of the records that use them.
	 */
	public static String getMostFrequentPhrasesByCountry(String projectname) {
		String p = sqlText(projectname);
		return "select count(distinct p.id), i.country, p.phrase from phrases as p join (select distinct uid, country from institutions where project='"
				+ p + "') as i on p.uid=i.uid where p.project='" + p
				+ "' group by i.country, p.phrase order by i.country, count(distinct p.id) desc";
	}

	/**
	 * the number of distinct author names per country and year.
	 */
	public static String getUniqueAuthorCountsPerCountry(String projectname, boolean useMySQL) {
		String p = sqlText(projectname);
		return "select count(distinct " + name("a", useMySQL) + "), i.year, i.country from authors as a join institutions as i on a.uid=i.uid and a.project=i.project where a.project='"
				+ p + "' group by i.country, i.year order by i.country, i.year";
	}

	/**
	 * the number of distinct references cited by the records published in [Year1, Year2]. The
	 * range starts as the years of the project; replace the two sub-selects by years to narrow it.
	 */
	public static String getUniqueReferenceCounts(String projectname) {
		String p = sqlText(projectname);
		return "select count(distinct r.ref) from refs as r join articles as a on r.citer_uid=a.uid and r.project=a.project where r.project='"
				+ p + "' and a.year>=(select min(year) from articles where project='" + p
				+ "') and a.year<=(select max(year) from articles where project='" + p + "')";
	}

	/**
	 * the sum and the average of the citations of the records per country and year.
	 */
	public static String getCitationSubtotalAndAveragebyCountry(String projectname) {
		String p = sqlText(projectname);
		return "select sum(a.citations), avg(a.citations), a.year, i.country from articles as a join (select distinct uid, country from institutions where project='"
				+ p + "') as i on a.uid=i.uid where a.project='" + p
				+ "' group by i.country, a.year order by i.country, a.year";
	}

	/**
	 * removes the references that CitedRef.IsValid rejects (no author, or a year in its place)
	 * and those without a year.
	 */
	public static String removeInvalidRefs(String projectname) {
		return "delete from refs where project='" + sqlText(projectname)
				+ "' and (author is null or author='' or author like '1%' or author like '2%' or year is null or year='')";
	}

	/**
	 * pairs of authors and the number of records they wrote together.
	 */
	public static String getAxACollaborationCounts(String projectname, boolean useMySQL) {
		String a = name("a", useMySQL), b = name("b", useMySQL);
		return "select " + a + ", " + b + ", count(distinct a.uid) from authors as a join authors as b on a.uid=b.uid and a.project=b.project where a.project='"
				+ sqlText(projectname) + "' and " + a + " < " + b + " group by " + a + ", " + b
				+ " order by count(distinct a.uid) desc";
	}

	/**
	 * pairs of cited authors and the number of records citing both.
	 */
	public static String getAxACoCitationCounts(String projectname) {
		return pairs("refs", "author", "citer_uid", projectname);
	}

	/**
	 * pairs of records and the number of references they share.
	 */
	public static String getDxDBibCoupling(String projectname) {
		return pairs("refs", "citer_uid", "ref", projectname);
	}

	/**
	 * pairs of records and the number of phrases they share.
	 */
	public static String getDxDContentSimilarity(String projectname) {
		return pairs("phrases", "uid", "phrase", projectname);
	}

	/**
	 * pairs of keywords and the number of records having both.
	 */
	public static String getKxKCoOccurrenceCounts(String projectname) {
		return pairs("keywords", "keyword", "uid", projectname);
	}

	/**
	 * pairs of references and the number of records citing both.
	 */
	public static String getRxRCoCitationCounts(String projectname) {
		return pairs("refs", "ref", "citer_uid", projectname);
	}

	/**
	 * pairs of phrases and the number of records having both.
	 */
	public static String getTxTCoOccurrenceCounts(String projectname) {
		return pairs("phrases", "phrase", "uid", projectname);
	}

	// pairs of distinct item values of a table and the number of shared values of by
	private static String pairs(String table, String item, String by, String projectname) {
		return "select a." + item + ", b." + item + ", count(distinct a." + by + ") from " + table + " as a join " + table
				+ " as b on a." + by + "=b." + by + " and a.project=b.project where a.project='" + sqlText(projectname)
				+ "' and a." + item + " < b." + item + " group by a." + item + ", b." + item + " order by count(distinct a."
				+ by + ") desc";
	}

	/**
	 * the records of the project in the CSV columns that Database.insertCSVRecord reads back: uid,
	 * year, citation, author, title, abstract.
	 */
	public static String exportRecordsInCSV(String projectname, boolean useMySQL) {
		String citation = "source + ' ' + volume + ', pp. ' + page";
		if (useMySQL)
			citation = "concat(source, ' ', volume, ', pp. ', page)";
		return "select uid, year, " + citation + ", author, title, abstract from articles where project='"
				+ sqlText(projectname) + "'";
	}
}
