/*
 * Holds one article's bibliographic data and renders it as a tagged plain-text record. In that
 * record each field line starts with a two-letter tag, and continuation lines are indented by
 * three spaces. Authors and cited references can be set as whole lists or added one item at a
 * time. toFormatedString reads whichever reference form is present, preferring the raw CR strings
 * over the Reference map. formatAuthorName is also used by Loader and Reference to normalise names
 * before they are stored.
 */
package edu.rendanor.solvenor.data.citeseer.CSV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Article {
	String ID;
	ArrayList<String> authorsVec;
	String title;
	String _abstract;
	String date;
	String source;// e.g., proceedings or journals.
	/**
	 * Printed after the C1 tag; both constructors start it as an empty string rather than null.
	 */
	String c1;
	/**
	 * Printed after the TC tag; no constructor sets it, so it stays 0 until setTC is called.
	 */
	int tc;
	int year;
	/**
	 * Raw reference lines. When non-empty they become the CR block instead of refsMap, and their
	 * count alone drives the NR tag.
	 */
	ArrayList<String> crs;
	/**
	 * Outgoing references keyed by string; Loader.export writes an article only when this map is
	 * non-null.
	 */
	Map<String, Reference> refsMap;
	/**
	 * Only the size of this list is used here, through getInRefsCount.
	 */
	ArrayList<String> inRefsVec;


	public Article() {
		this.ID = null;
		this.authorsVec = null;
		this.title = null;
		this.date = null;
		// -1 marks an unknown year, the same value getYearFromDate stores when it cannot parse
		// one.
		this.year = -1;
		this.crs = null;
		this.c1 = "";
		this.refsMap = null;
		this.inRefsVec = null;
	}

	/**
	 * Leaves authors, date, source, abstract and incoming references null, so the formatted record
	 * prints the text null for them unless they are set later.
	 */
	public Article(String ID, String title, int year) {
		this.ID = ID;
		this.title = title;
		this.year = year;
		this.crs = null;
		this.c1 = "";
		this.refsMap = null;
	}

	public void setCR(ArrayList<String> cr) {
		this.crs = cr;
	}

	/**
	 * Appends one reference line, creating the list on first use; setCR(ArrayList) instead
	 * replaces the whole list with the caller's object.
	 */
	public void setCR(String cr) {
		if(this.crs ==null){
			this.crs = new ArrayList<String>();
		}
		this.crs.add(cr);
	}

	public ArrayList<String> getCR() {
		return this.crs;
	}


	public void setTC(int n) {
		tc = n;
	}

	public int getTC() {
		return tc;
	}

	public void setC1(String c) {
		c1 = c;
	}

	public String getC1() {
		return c1;
	}

	public String getID() {
		return this.ID;
	}

	public String getTitle() {
		return this.title;
	}

	public int getYear() {
		return year;
	}

	public ArrayList<String> getAuthors() {
		return this.authorsVec;
	}


	public Map<String, Reference> getRefsMap() {
		return this.refsMap;
	}

	public ArrayList<String> getInRefers() {
		return this.inRefsVec;
	}

	public String getSource() {
		return this.source;
	}

	public String getAbstract() {
		return this._abstract;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public void setTitle(String ti) {
		this.title = ti;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setAuthors(ArrayList<String> v) {
		this.authorsVec = v;
	}

	/**
	 * Appends one author, creating the list on first use. If the list came from Loader's
	 * authorsMap it is the same object, so the map entry grows too.
	 */
	public void setAuthor(String name) {
		if (this.authorsVec == null) {
			authorsVec = new ArrayList<String>();
		}
		authorsVec.add(name);
	}

	public void setRefsMap(Map<String, Reference> v) {
		this.refsMap = v;
	}

	public void setInRefs(ArrayList<String> v) {
		this.inRefsVec = v;
	}

	public void setDate(String d) {
		this.date = d;
	}

	public void setSource(String s) {
		this.source = s;
	}

	public void setAbstract(String d) {
		this._abstract = d;
	}

	/**
	 * The source argument, not the source field, fills SO and the UT prefix. With authors [Smith,
	 * J] and [Lee, K] the block is AU Smith, J followed by a three-space-indented Lee, K; with no
	 * authors it is AU [anon]. A null entry writes no name.
	 */
	public String toFormatedString(String source) {
		StringBuffer au = new StringBuffer();
		if (authorsVec != null && authorsVec.size() > 0) {
			String tmp = null;
			for (int i = 0; i < authorsVec.size(); i++) {
				if (i > 0) {
					au.append("   ");
				}
				tmp = authorsVec.get(i);
				if (tmp != null) {
					au.append(tmp);
					au.append("\n");
				}

			}

		} else {
			au.append("[anon]\n");
		}

		StringBuffer out = new StringBuffer();
		out.append("PT J\n");
		out.append("AU " + au);
		out.append("TI " + this.title + "\n");

		out.append("SO " + source + "\n");
		out.append("LA English\n");
		out.append("DT Article\n");
		out.append("AB " + this._abstract + "\n");
		out.append("C1 " + this.c1 + "\n");
		out.append("RP \n");

		// From crs [x, y] the loop builds two indented lines, and substring(3) swaps the first
		// indent for the tag, giving CR x followed by an indented y.
		String cr = "";
		if (this.crs != null && this.crs.size() > 0) {
			for (String c : this.crs) {
				cr += "   " + c + "\n";
			}
			cr = "CR " + cr.substring(3);

		} else {
			if (refsMap != null && refsMap.size() > 0) {
				cr = "";
				int crline = 0;
				Iterator<String> it = refsMap.keySet().iterator();
				Reference ref = null;
				while (it.hasNext()) {
					ref = refsMap.get(it.next());
					// The first map entry opens the block with the tag; every later entry gets the
					// three-space indent instead.
					if (crline == 0) {
						cr = "CR ";
						crline++;
					} else {
						cr += "   ";
					}
					String r = ref.toFormattedString();
					if (r != null) {
						cr = cr + r + "\n";
					}
				}

			}

		}
		// A block that is only the tag is left out, as happens when the single reference was
		// dropped for a year of 0.
		if (cr.length() > 3) {
			out.append(cr);
		}

		// NR counts crs lines only; entries held in refsMap are not counted.
		if (this.crs != null) {
			out.append("NR " + this.crs.size() + "\n");
		} else {
			out.append("NR 0" + "\n");
		}
		out.append("TC " + this.tc + "\n");
		// Apart from PY and UT, the tags from here on carry fixed text.
		out.append("PU Publisher" + "\n");
		out.append("PI City" + "\n");
		out.append("PA Address" + "\n");
		out.append("SN 0000-0000" + "\n");
		out.append("J9 Journal" + "\n");
		out.append("JI Journal" + "\n");
		out.append("PD Date" + "\n");
		out.append("PY " + this.year + "\n");
		out.append("VL 0" + "\n");
		out.append("IS 0" + "\n");
		out.append("BP 0" + "\n");
		out.append("EP 0" + "\n");
		out.append("PG 0" + "\n");
		out.append("SC Subject" + "\n");
		out.append("GA Unknown" + "\n");
		// An empty source gives UT with the bare ID; otherwise the ID is prefixed, as in
		// CiteSeer:123.
		if (source.equals("")) {
			out.append("UT " + ID + "\n");
		} else {
			out.append("UT " + source + ":" + ID + "\n");
		}
		out.append("ER" + "\n\n");

		return out.toString();
	}

	/**
	 * Reads the year from a date in the format of 0000-00-00; -1 if none.
	 */
	public int getYearFromDate() {
		// The year is the text before the first dash, so 2004-05-01 gives 2004. A null date, a
		// leading dash or a non-numeric prefix set the field to -1, and the same value is
		// returned.
		if (this.date != null) {

			int k = this.date.indexOf("-");
			if (k > 0) {
				String[] tmp = date.split("-");
				try {
					this.year = Integer.parseInt(tmp[0]);
					return this.year;
				} catch (Exception e) {

				}

			}
		}
		this.year = -1;
		return this.year;

	}

	public int getOutRefsCount() {

		if (this.refsMap != null) {
			return this.refsMap.size();
		}

		return 0;

	}

	public int getInRefsCount() {
		if (this.inRefsVec != null) {
			return this.inRefsVec.size();

		}
		return 0;
	}

	@Override
	public String toString() {
		String authors = "";
		if (this.authorsVec != null) {
			for (String au : this.authorsVec) {
				authors += au + "; ";
			}
		}
		String refs = "";
		if (this.refsMap != null) {
			Iterator<String> it = this.refsMap.keySet().iterator();
			while (it.hasNext()) {
				Reference ref = this.refsMap.get(it.next());
				String author = ref.getAuthorsString();
				if (author == null) {
					author = "A" + ref.getCitedID();
				}
				if (!"0".equals(ref.getYear())) {
					refs = refs + author + ", " + ref.getYear() + ", " + ref.getSource() + ", "
							+ ref.getCitedID() + ", " + "P" + "\n";
				}
			}

		}

		return "ID " + ID + "\nAuthor " + authors + "\nTitle " + title + "\nyear " + year + "\nrefs " + refs;
	}

	/**
	 * Turns a name into surname, delim and initials. Text from a ( after the first character is
	 * cut, the four title suffixes are removed, and the name is split on single dots, whitespace
	 * or plus signs. For example, John A. Smith with delim comma-space splits into John, A, an
	 * empty item and Smith, which gives Smith, JA. An empty name gives [anon].
	 */
	public static String formatAuthorName(String name, String delim) {

		if (name.equals("")) {
			return "[anon]";
		}
		String formattedName = "";
		if (name.indexOf(",") >= 0) {

		}
		if (name.indexOf("(") > 0) {
			name = name.substring(0, name.indexOf("("));
		}
		name = name.replaceAll(" Phd", "");
		name = name.replaceAll(" Msc", "");
		name = name.replaceAll(" Md", "");
		// Msc is removed before Ms so that a stray c is not left behind.
		name = name.replaceAll(" Ms", "");
		String[] items = name.split("[.\\s+]");

		// Each item but the last gives its first letter as an initial; empty items are skipped.
		for (int i = 0; i < items.length - 1; i++) {
			if (items[i].length() > 0) {
				formattedName = formattedName + items[i].substring(0, 1).toUpperCase();
			}
		}
		// The last item is the surname, so a one-word name gives that word followed by delim and
		// no initials.
		return items[items.length - 1] + delim + formattedName;

	}

}
