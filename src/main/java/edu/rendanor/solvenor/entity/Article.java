package edu.rendanor.solvenor.entity;

import edu.rendanor.solvenor.data.isi.Average;
import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.time.Dates;
import edu.rendanor.solvenor.time.Interval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class Article implements Serializable {
	private static final long serialVersionUID = 226352082641681370L;
	int id;// sequence id
	float localCites;// local citations
	int mct; // maximum number of citations in a year; this is derived from
				// "YearCited"
	// the instance variables will vary depending on the data source
	String Key;
	public String AU;
	public String ED;// editor
	public String DT;// document type, "Grant" for a grant
	public String PY; // publication year
	public String TI;
	public String SO; // journal name
	public String VL;
	public String PG;// start page or pages (e.g., 82-90)
	public String TC;// global Citations
	public String AB;// abstract
	public String UT; // PUBMED id, EID, etc.
	public String DOI;
	public String URL; // URL extracted from the AB field
	ArrayList<String> coauthors;
	public String DE;
	public String ID;
	public String SC;// subject code
	public Stack<String> notes; // notes added to the record
	int NR; // number of cited references
	Set<String> cr_set;// set of cited references.
	private Map<String, Set<String>> YearCited; // citing papers keyed by
												// citing year
	double mean;// mean age
	double median;// median age
	double half_life;// half-life age
	double mean2;// mean age
	double median2;// median age
	double half_life2;// half-life age
	public PublicationType PT; // to support pubmed records
	public Set MeshMajor;
	public Set MeshMinor;
	private int country_count;
	private int org_count;
	private int sc_count;
	
	private float normalizedCitations;


	public Article() {
	}

	public Article(String UT) {
		this.ED = "";
		this.URL = "";
		this.DT = "";
		this.DE = "";
		this.ID = "";

		this.UT = UT;
		notes = null;
		this.coauthors = null;

		this.org_count = 1;
		this.country_count = 1;
	}

	public Article(int id, int py, int ct, String Key, String AU, String TI,
			String SO, String VL, String PG) {
		this.id = id;
		PY = String.valueOf(py);
		localCites = (float) ct;
		normalizedCitations = localCites;
		mct = 0;

		this.Key = Key;
		this.AU = AU;
		this.ED = "";
		this.URL = "";
		this.TI = TI;
		this.SO = SO;
		this.AB = "";
		this.DE = "";
		this.ID = "";
		this.VL = VL;
		this.PG = PG;
		this.NR = -1;
		this.TC = "0";
		this.DOI = "";
		this.DT = "";

		this.notes = null;

		this.coauthors = null;
		YearCited = new HashMap<String, Set<String>>();

		mean = -1;
		median = -1;
		half_life = -1;
		mean2 = -1;
		median2 = -1;
		half_life2 = -1;

		this.org_count = 1;
		this.country_count = 1;

	}

	public void clearNotes() {
		this.notes = null;
	}

	public int getABLength() {
		if (this.AB == null)
			return 0;
		String[] words = this.AB.split("[\\s+,;\\.!]");
		return words.length;
	}

	public void setCoAuthors(ArrayList<String> _coauthors) {
		this.coauthors = _coauthors;
	}

	public ArrayList<String> getCoAuthors() {
		return this.coauthors;
	}

	public int getAuthorCounts() {
		if (this.coauthors == null)
			return 1;
		return this.coauthors.size();
	}

	public void setCountryCount(int countryCount) {
		this.country_count = countryCount;
	}

	public int getCountryCount() {
		return this.country_count;
	}

	public void setOrgCount(int orgCount) {
		this.org_count = orgCount;
	}

	public int getOrgCount() {
		return this.org_count;
	}

	public void setPT(PublicationType pt) {
		this.PT = pt;
	}

	public PublicationType getPT() {
		return this.PT;
	}

	public void setSC(String sc) {
		this.SC = sc;
	}

	public String getSC() {
		return this.SC;
	}

	public void setSCCount(int length) {
		this.sc_count = length;
	}

	public void setTC(String tc) {
		this.TC = tc;
	}

	public int getTotalLocalCites() {
		int total_cites = 0;
		for (String key : this.YearCited.keySet()) {
			total_cites += this.YearCited.get(key).size();
		}
		return total_cites;

	}

	public void addLocalCitationCounts(int lc) {
		this.localCites += lc;
	}

	public void setLocalCitationCounts(int lc) {
		this.localCites = (float) lc;
	}

	public int getGlobalCitationCounts() {
		if (this.TC.equals("0")) {
			return 0;
		}
		try {
			return Integer.parseInt(this.TC);
		} catch (Exception e) {
			return -1;
		}
	}

	public String getPatentID() {
		String[] tmp = this.UT.split("USPTO: ");
		if (tmp.length == 2) {
			return tmp[1];
		}
		return null;
	}

	public void setNotes(String n) {
		if (notes == null) {
			notes = new Stack<String>();
		}
		notes.push(n);
	}

	public void addNotes(String text) {
		if (notes == null) {
			notes = new Stack<String>();
		}
		Dates date = new Dates();
		notes.push(date.getCurrentDate() + " " + date.getCurrentTime() + "\n"
				+ text);
	}

	public String getNotes() {
		if (notes == null) {
			return "";
		}
		String text = "";
		while (!notes.isEmpty()) {
			text = text + notes.pop();
		}
		return text;
	}

	public void setNR(int nr) {
		this.NR = nr;
	}

	public int getNR() {
		return this.NR;
	}

	public int getTC() {
		return Integer.parseInt(this.TC);
	}

	public void setMean(double mean) {
		this.mean = mean;
	}

	public void setMedian(double median) {
		this.median = median;
	}

	public void setHalfLife(double half) {
		this.half_life = half;
	}

	public double getMean() {
		return this.mean;
	}

	public double getMedian() {
		return this.median;
	}

	public double getHalfLife() {
		return this.half_life;
	}

	public void setMeanMedianHalfLife() {
		ArrayList<String> vec = new ArrayList<String>();
		Set s = this.YearCited.keySet();
		Iterator it = s.iterator();
		while (it.hasNext()) {
			String year = (String) it.next();
			Set s1 = this.YearCited.get(year);
			for (int i = 0; i < s1.size(); i++) {
				vec.add(year);
			}
		}
		double[] refs = Average.Object2Double(vec.toArray());
		this.mean2 = Average.mean(refs) - Integer.parseInt(this.PY);
		this.median2 = Average.median(refs) - Integer.parseInt(this.PY);
		this.half_life2 = Average.halflife(this.YearCited)
				- Integer.parseInt(this.PY);
	}

	public double getMean2() {
		return this.mean2;
	}

	public double getMedian2() {
		return this.median2;
	}

	public double getHalfLife2() {
		return this.half_life2;
	}

	public Map<String, Set<String>> getYearCited() {
		return YearCited;
	}

	public void setYearCited(Map<String, Set<String>> _yearcited) {
		this.YearCited = _yearcited;
	}

	public String getKey() {
		if (this.Key == null) {
			setKey();
		}
		return (this.Key);
	}

	public float getLocalCitationCounts() {
		return this.localCites;
	}

	public String getAU() {
		return AU;
	}

	public String getTI() {
		return TI;
	}

	public String getSO() {
		return SO;
	}

	public String getVL() {
		return VL;
	}

	public String getPG() {
		return PG;
	}

	public String getDOI() {
		return DOI;
	}

	public void setDOI(String d) {
		this.DOI = d;
	}

	public String getDOIURL() {
		return "http://dx.doi.org/" + this.DOI;
	}

	public void setED(String ed) {
		this.ED = ed;
	}

	public String getED() {
		return ED;
	}

	public String getDE() {
		return DE;
	}

	public String getID() {
		return ID;
	}

	public void setDT(String dt) {
		this.DT = dt;
	}

	public String getDT() {
		return DT;
	}

	/* SETERS */
	public void setAU(String au) {
		this.AU = au.trim();
	}

	public void setPY(String py) {
		this.PY = py.trim();
	}

	public void setTI(String ti) {
		this.TI = ti;
	}

	public void setSO(String so) {
		this.SO = so.trim();
	}

	public void setVL(String vl) {
		this.VL = vl.trim();
	}

	public void setPG(String pg) {
		this.PG = pg.trim();
	}

	public void setDE(String de) {
		this.DE = de;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public int getDECount() {
		if (this.DE == null)
			return 0;
		String[] temp = this.DE.split(";");
		return temp.length;
	}

	public int getIDCount() {
		if (this.ID == null)
			return 0;
		String[] temp = this.ID.split(";");
		return temp.length;
	}

	public int getSCCount() {
		return this.sc_count;
	}

	/* method to add details of citing article to the set on cited article */
	public void addYearCited(int py, String citerKey) {
		String year = String.valueOf(py);
		Set<String> citerSet;
		if (YearCited.containsKey(year)) {
			citerSet = YearCited.get(year);
		} else {
			citerSet = new HashSet<String>();
		}
		citerSet.add(citerKey);
		YearCited.put(year, citerSet);

		localCites++;
	}

	public int getPY() {
		return Integer.parseInt(this.PY);
	}

	// to string function
	@Override
	public String toString() {
		return this.AU + ", " + this.PY + ", " + this.TI + ", " + this.SO
				+ ", " + this.VL + ", " + this.PG;
	}

	public String toStringCR() {
		return this.AU + ", " + this.PY + ", " + this.SO + ", " + this.VL
				+ ", " + this.PG;
	}

	public String toString(String delim) {
		return this.AU + delim + this.PY + delim + this.TI + delim + this.SO
				+ delim + this.VL + delim + this.PG;
	}

	public void updateMCT() {
		Iterator it = this.YearCited.keySet().iterator();
		int ct0 = 0;
		while (it.hasNext()) {
			ct0 = ((Set) this.YearCited.get((String) it.next())).size();
			if (ct0 > this.mct)
				this.mct = ct0;
		}
	}

	public String[] getCitedByList() {
		Iterator iter = YearCited.keySet().iterator();
		String key = null;
		Set citers = new HashSet();
		String[] list = null;
		while (iter.hasNext()) {
			key = (String) iter.next();
			citers.addAll(YearCited.get(key));
			list = new String[citers.size()];

			Iterator it = citers.iterator();
			int i = 0;
			while (it.hasNext()) {
				list[i] = (String) it.next();
				i++;
			}
		}
		return list;
	}

	public String[] getCitedByList(int year) {
		if (!YearCited.containsKey(String.valueOf(year)))
			return null;

		Set citers = YearCited.get(String.valueOf(year));
		String[] list = new String[citers.size()];

		Iterator it = citers.iterator();
		int i = 0;
		while (it.hasNext()) {
			list[i] = (String) it.next();
			i++;
		}

		return list;
	}

	public String[] getCitedByList(Interval range) {
		Set<String> all = new HashSet<String>();
		for (int year = range.getBegin(); year <= range.getEnd(); year++) {
			if (!YearCited.containsKey(String.valueOf(year)))
				continue;

			Set<String> citers = YearCited.get(String.valueOf(year));
			all.addAll(citers);
		}

		if (all.size() == 0)
			return null;

		String[] list = new String[all.size()];
		Iterator it = all.iterator();
		int i = 0;
		while (it.hasNext()) {
			list[i] = (String) it.next();
			i++;
		}

		return list;
	}

	public String[] getCocitedByList(int year, Article b) {
		String yr = String.valueOf(year);
		String[] list = null;
		if (this.YearCited.containsKey(yr) && b.YearCited.containsKey(yr)) {
			// work on a copy so the stored citers stay intact
			Set<String> aSet = new HashSet<String>(this.YearCited.get(yr));
			Set<String> bSet = b.YearCited.get(yr);

			aSet.retainAll(bSet);

			list = new String[aSet.size()];
			Iterator it = aSet.iterator();
			int i = 0;
			while (it.hasNext()) {
				list[i] = (String) it.next();
				i++;
			}
		}

		return list;
	}

	public String[] getCocitedByList(Interval range, Article b) {
		Set<String> all = new HashSet<String>();
		for (int year = range.getBegin(); year <= range.getEnd(); year++) {
			String yr = String.valueOf(year);
			if (!this.YearCited.containsKey(yr) || !b.YearCited.containsKey(yr))
				continue;
			// work on a copy so the stored citers stay intact
			Set<String> aSet = new HashSet<String>(this.YearCited.get(yr));
			Set<String> bSet = b.YearCited.get(yr);

			aSet.retainAll(bSet);
			all.addAll(aSet);
		}

		if (all.size() == 0)
			return null;

		String[] list = new String[all.size()];
		Iterator it = all.iterator();
		int i = 0;
		while (it.hasNext()) {
			list[i] = (String) it.next();
			i++;
		}

		return list;
	}

	public int getCocitationCount(int year, Article b) {
		String[] tmp = getCocitedByList(year, b);
		if (tmp != null) {
			return tmp.length;
		}
		return 0;
	}

	public int getCocitationCount(Interval range, Article b) {
		String[] tmp = getCocitedByList(range, b);
		if (tmp != null) {
			return tmp.length;
		}
		return 0;
	}

	private String xmlSafe(String s) {// for xml friendly output
		s = s.replaceAll("&", "&amp;");
		s = s.replaceAll(">", "&gt;");
		s = s.replaceAll("<", "&lt;");

		s = s.replaceAll("%", "&#37;");
		return s;
	}
	
	public String toCarrot2Format(int id) {
		StringBuilder s = new StringBuilder();
		if (this.UT == null)
			this.UT = this.Key;
		s.append("<document id=\"" + id + "\">\n");
		s.append("<title>" + xmlSafe(this.TI) + "</title>\n");
		s.append("<url>http://dx.doi.org/" + xmlSafe(this.DOI) + "</url>\n");
		s.append("<snippet>" + xmlSafe(this.AB) + "\n" + xmlSafe(this.UT)
				+ "\n</snippet>\n");
		s.append("</document>\n");
		return s.toString();

	}
	
	public String toISIExportFormat(boolean HTML) { // export the record in ISI
													// format
		StringBuilder record = new StringBuilder();
		String eol = "\n";

		if (HTML)
			eol = "<br>\n";

		String _au = "AU ";
		String _ed = "ED ";
		String _so = "SO ";
		String _tc = "TC ";
		String _pg = "PG ";
		String _ut = "UT ";
		String _ti = "TI ";
		String _ab = "AB ";
		String _py = "PY ";
		String _coauthor = "   ";

		if (this.DT.equals("Grant") && HTML)
		{ // various tags changed for grant
			_au = "<b>Investigator</b> ";
			_coauthor = "<b>Co-PI</b> ";
			_ti = "<b>Title</b> ";
			_so = "<b>Program</b> ";
			_tc = "<b>Amount</b> $";
			_pg = "<b>Duration</b> ";
			_ut = "<b>ID</b> ";
			_ab = "<b>Abstract</b> ";
			_py = "<b>Awarded in</b> ";
		}

		record.append(_au + AU + eol);
		if (this.coauthors != null && this.coauthors.size() > 1) {
			this.coauthors.remove(0);
			for (String a : this.coauthors)
				record.append(_coauthor + a + eol);
		}

		if (ED != null && ED.length() > 0) {
			record.append(_ed + ED + eol);
		}
		record.append(_ti + TI + eol);
		record.append(_so + SO + eol);

		if (AB != null && AB.length() > 0) {
			record.append(_ab + AB + eol);
		}

		if (NR >= 0) {
			record.append("NR " + NR + eol);
		}

		record.append(_tc + TC + eol);
		record.append(_py + PY + eol);
		String vl = "";
		if (VL.length() > 1) {
			vl = VL.substring(1);
			record.append("VL " + vl + eol);
		}

		String pg = "";
		if (PG.length() > 1) {
			pg = PG.substring(1);
			record.append(_pg + pg + eol);
		}

		record.append(_ut + UT + eol);

		if (URL.length() > 0 && HTML) {
			if (URL.endsWith("."))
				URL = URL.substring(0, URL.length() - 1);
			if (URL.endsWith(")"))
				URL = URL.replaceAll("\\)", "");
			record.append("URL <a href=" + URL + ">" + URL + "</a>" + "\n");
		}

		return (record.toString());
	}

	public void setAB(String AB) {
		if (AB == null) {
			this.AB = "";
			return;
		}

		this.AB = AB;
		int u = AB.indexOf("http:");
		if (u > 0) {
			this.URL = AB.substring(u).split("\\s+")[0];
			if (this.URL.endsWith(")") || this.URL.endsWith("."))
				this.URL = this.URL.substring(0, this.URL.length() - 1);
		}
	}

	public void setUT(String UT) {
		this.UT = UT;
	}

	public String getAB() {
		return this.AB;
	}

	public String getUT() {
		return this.UT;
	}

	public static Article getArticleFromArray(int tz, String key,
			Article[][] articles) {
		for (int period = 0; period < tz; period++) {
			if (articles[period] != null) {
				for (int j = 0; j < articles[period].length; j++) {
					Article a = articles[period][j];
					if (a.getKey().equals(key))
						return a;
				}
			}
		}
		return null;
	}

	public static float[] getTCs(Article[] articles) {
		int size = articles.length;
		float[] tcs = new float[size];
		for (int i = 0; i < size; i++) {
			if (articles[i] != null)
			{
				tcs[i] = articles[i].getTotalLocalCites();
			}
			else
			{
				tcs[i] = 0.0f;
			}
		}
		return tcs;
	}

	public int getMCT() {
		return this.mct;
	}

	public void setCRSet(Set<String> set) {
		this.cr_set = set;
	}

	public Set<String> getCRSet() {
		return this.cr_set;
	}

	/**
	 * Compute the bib coupling strength between two articles.
	 */
	public float computBibCoupling(Article B) {
		Set<String> ar_set = this.cr_set;
		Set<String> br_set = B.getCRSet();
		if (ar_set == null || br_set == null)
			return 0.0f;
		int p = ar_set.size();
		int q = br_set.size();
		if (p * q == 0)
			return 0.0f;

		// intersect a copy so B's reference set stays intact
		Set<String> shared = new HashSet<String>(br_set);
		shared.retainAll(ar_set);
		int pq = shared.size();

		return pq / (float) Math.sqrt(p * q);
	}

	/**
	 * Builds the key from AU, PY, VL and PG.
	 */
	public void setKey() {
		Key = AU + PY + VL + PG;
	}

	public void setKey(String k) {
		this.Key = k;
	}

	/**
	 * Determine whether two articles, A and B, are cocited by an article Z in
	 * the given year.
	 * 
	 * @param articles
	 *            , all articles.
	 * @param i
	 *            , the index of A.
	 * @param j
	 *            , the index of B.
	 * @param key
	 *            , the key of Z.
	 * @param ViewPointYear
	 *            , the citing year.
	 * @return true if Z cocites A and B in the given year. Otherwise false.
	 */
	public static boolean CocitedBy(Article[] articles, int i, int j,
			String key, int ViewPointYear) {
		int size = articles.length;
		if (i >= size || j >= size)
			return false;

		Article a = articles[i];
		Article b = articles[j];

		boolean Verbitem = true;

		Set<String> AcitedBy = new HashSet<String>();
		Set<String> BcitedBy = new HashSet<String>();

		if (Verbitem) {
			String[] citersA = a.getCitedByList(ViewPointYear);// citers in
																// the given
																// year
			if (citersA != null)
				AcitedBy.addAll(Arrays.asList(citersA));
			String[] citersB = b.getCitedByList(ViewPointYear);
			if (citersB != null)
				BcitedBy.addAll(Arrays.asList(citersB));
		}
		AcitedBy.retainAll(BcitedBy);

		if (AcitedBy.contains(key))
			return true;
		else
			return false;
	}

	public void setNormalizedCitations(float average) {
		this.normalizedCitations = this.localCites/average;
		this.localCites=this.normalizedCitations;
	}

	public float getNormalizedCitations() {
		return this.normalizedCitations;
	}
}
