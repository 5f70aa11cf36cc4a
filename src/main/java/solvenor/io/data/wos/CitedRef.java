/*
 * Parses free-text citation strings into author, year, source, volume, page, DOI, title and URL
 * fields and renders them back as comma-joined reference strings. The string constructor splits on
 * commas, picks fields by the number of pieces, normalizes the author and tallies the outcome in
 * Constant's counters. parseWOSCR strips trailing identifiers before constructing and then formats
 * by the first network flag set. parseScopusReferences handles strings with a parenthesized year
 * and, when they do not fit, copies in an entry from the irregular-reference map that getSpecial
 * reads from and writes back to ScopusCompleteFormat.
 */
package solvenor.io.data.wos;

import solvenor.io.data.scopus.ScopusCompleteFormat;

import edu.rendanor.solvenor.graph.NetworkType;

import java.util.Map;

import javax.swing.JOptionPane;

public class CitedRef {
	String bibcode;
	String author;
	String year;
	String title;
	String source;
	String volume;
	String page;
	String ref;
	String url;
	String doi;

	/**
	 * Set by the constructor and by IsValid; toString consults IsValid, which re-derives validity
	 * from the author.
	 */
	boolean valid;

	/**
	 * Mode values for toCR(int); DCA has no branch of its own there and falls through to toString.
	 */
	public static final int ACA = 0;
	public static final int DCA = 1;
	public static final int JCA = 2;
	public static final String DEFAULT_Year = "1900";

	public CitedRef() {
		_init();
	}

	public CitedRef(String s) {
		// Cuts the input to its first 199 characters.
		if (s.length() > 200)
			s = s.substring(0, 200 - 1);
		doi = "";
		s = s.replaceAll("\\s+", " ");
		s = s.replaceAll("'", "");
		// For "MORLAND K, 2004, P SOC PHOTO-OPT INS, V5295, P45" this gives five pieces.
		String[] ss = s.split("\\,\\s+");

		int size = ss.length;

		// Resets fields to the "V"/"P" placeholders with valid false, so a single piece leaves the
		// reference invalid.
		_init();
		// Six or more pieces are valid whatever the year; a year over four characters or not
		// starting with 1 or 2 is blanked, and a page starting "DOI " is moved into doi.
		if (size >= 6) {
			author = ss[0];
			year = ss[1];
			if (year.length() > 4 || (!year.startsWith("1") && !year.startsWith("2")))
				year = "";
			source = ss[2];
			volume = ss[3];
			if (!volume.startsWith("V"))
				volume = "";
			page = ss[4];
			if (page.startsWith("DOI ")) {
				page = "";
				doi = ss[4].substring(4);
				if (doi.startsWith("["))
					doi = doi.substring(1);
			}
			if (ss[5].startsWith("DOI "))
				doi = ss[5].substring(4);
			ref = s;
			valid = true;
		}
		// Page comes from the fifth piece only if it starts with P; otherwise it is cleared, even
		// when the fourth piece held a page.
		if (size == 5) {
			author = ss[0];
			year = ss[1];
			source = ss[2];
			if (ss[3].startsWith("V"))
				volume = ss[3];
			else if (ss[3].startsWith("P"))
				page = ss[3];
			if (ss[4].startsWith("P"))
				page = ss[4];
			else
				page = "";
			if (ss[4].startsWith("DOI"))
				doi = ss[4].substring(4);
			ref = s;
			valid = true;
		}
		if (size == 4) {
			author = ss[0];
			year = ss[1];
			source = ss[2];
			if (ss[3].startsWith("V"))
				volume = ss[3];
			if (ss[3].startsWith("P"))
				page = ss[3];
			ref = s;
			if ((year.startsWith("1") || year.startsWith("2")) && year.length()<=4)
				valid = true;
			else
				valid = false;			
		}

		if (size == 3) {
			author = ss[0];
			year = ss[1];
			source = ss[2];
			ref = s;
			if ((year.startsWith("1") || year.startsWith("2")) && year.length()<=4)
				valid = true;
			else
				valid = false;
		}

		// With two pieces only the year is derived: "ASTROPH9901001" has '9' at index 7, giving
		// "1999"; "HEPTH0102" has '0' at index 5, giving "2001". Author stays "".
		if (size == 2) {
			if (ss[1].startsWith("ASTROPH") || ss[1].startsWith("ASTROPHYSICS")) {
				if (ss[1].substring(7, 8).equals("0"))
					year = "20" + ss[1].substring(7, 9);
				else
					year = "19" + ss[1].substring(7, 9);
			} else if (ss[1].startsWith("HEPPH") || ss[1].startsWith("HEPTH")) {
				if (ss[1].substring(5, 6).equals("0"))
					year = "20" + ss[1].substring(5, 7);
				else
					year = "19" + ss[1].substring(5, 7);
			}
			valid = true;
		}

		// A null author makes IsValid fail, so toString returns null and toCR(ACA) returns null.
		if (!valid) {
			Constant.invalidCR++;
			author = null;
		} else {
			Constant.validCR++;
			// Author is cut to 99 characters, stripped of dots, and its first word recased, so
			// "MORLAND K" becomes "Morland K".
			if (author.length() > 100)
				author = author.substring(0, 100 - 1);
			author = author.replaceAll("\\.", "");
			author = author.trim();

			String[] as = author.split("\\s+");
			if (as.length > 1) {
				author = as[0].substring(0, 1).toUpperCase() + as[0].substring(1).toLowerCase();
				for (int i = 1; i < as.length; i++) {
					author += " " + as[i];
				}
			}
		}
	}

	/**
	 * updates the CITED_REFERENCE structure with another CITED_REFERENCE
	 *
	 * @param c
	 */
	public void update(CitedRef c) {
		// Copies every field except bibcode, url and valid; a null argument changes nothing.
		if (c != null) {
			author = c.author;
			title = c.title;
			year = c.year;
			source = c.source;
			volume = c.volume;
			page = c.page;
			ref = c.ref;
			doi = c.doi;
		}
	}

	public static String parseWOSCR(String line, NetworkType networkType) {
		String cr = line;
		String doi_location = "";
		//strip DOI, PMID, ARTN and UNSP
		int _doi = cr.indexOf(", DOI 10.");
		if (_doi > 0) {
			cr = cr.substring(0, _doi);
			doi_location = line.substring(_doi + 6);
		}

		int pubmed = cr.indexOf(", PMID ");
		if (pubmed > 0) {
			cr = cr.substring(0, pubmed);
		}

		int artn = cr.indexOf(", ARTN ");
		if (artn > 0) {
			cr = cr.substring(0, artn);
		}
		int unsp = cr.indexOf(", UNSP ");
		if (unsp > 0) {
			cr = cr.substring(0, unsp);
		}
		CitedRef rf = new CitedRef(cr);
		// Replaces any DOI the constructor found when one was stripped from cr above.
		if (doi_location.length() > 0)
			rf.doi = doi_location;

		// The first set flag wins in the order aca, dca, jca.
		if (networkType.aca) {
			return rf.toCR(ACA);

		}
		if (networkType.dca) {
			return rf.toCR(DCA);
		}
		if (networkType.jca) {
			return rf.toCR(JCA);
		}
		return rf.toCR();
	}

	public void parseScopusReferences(String r) {
		System.err.println("CitedRef(208): " + r);
		if (r.length() == 0)
			return;

		int a, b;
		int c;

		int y0 = r.indexOf("(");                // locate first (
		int y1 = r.indexOf(")");                // locate first )
		String head, tail;

		// Without both parentheses the entry cannot be split, so fields come from the
		// irregular-reference map.
		if (y0 < 0 || y1 < 0) {
			update(getSpecial(r));
			return;
		}
		year = r.substring(y0 + 1, y1);        // year is contained within first ( and )
		head = r.substring(0, y0);             // head expected to be: authors., title
		tail = r.substring(y1 + 1).trim();        // tail expected to be: source, volume, pages

		if (head.length() == 0) {             // in some cases, first section is absent
			update(getSpecial(r));
			return;
		} else if (head.equals("United Nations Educational, Scientific and Cultural Organization ")) {             // organisation name used as author
			author = "UNESCO ORG";
		} else
			try {
				// First author is the text before the first ".," with dots and commas removed:
				// "Smith, J., Title" gives "Smith J". No ".," throws and falls back to the map.
				author = head.substring(0, head.indexOf(".,")).replaceAll("[\\.\\,]", "");        // first author
			} catch (StringIndexOutOfBoundsException se) {
				update(getSpecial(r));
				return;
			}

		// For "Smith, J., Title (2004) Journal, 12 (3), pp. 45-67." the last ".," is early, so
		// title is "Title", source "Journal", volume "V12" (text before "(" minus one character)
		// and page "P45-67".
		a = head.lastIndexOf(".,");        // search for last dot-comma
		b = head.length() - 3;
		if (a < b) {                          // if not in last 3 characters of head
			title = head.substring(a + 2).trim();
			String[] sources = tail.split("\\,");
			source = sources[0].trim();
			if (sources.length == 1) {
				update(getSpecial(r));
				return;
			}
			a = sources[1].indexOf("(");
			if (a > 0)
				volume = "V" + sources[1].substring(0, a - 1).trim();
			else
				volume = "V" + sources[1].trim();

			b = tail.lastIndexOf("pp.");
			c = tail.lastIndexOf("http");
			// When a URL follows, the page text ends two characters before "http" and the URL runs
			// to the end.
			if (c > 0) {
				if (b >= 0)
					page = "P" + tail.substring(b + 3, c - 2).trim().replaceAll("[,\\.]", "");
				url = tail.substring(c);
			} else if (b >= 0)
				page = "P" + tail.substring(b + 3).trim().replaceAll("\\.", "");
		} else
			try {
				// Otherwise the first comma piece of the tail serves as both title and source; no
				// comma falls back to the map.
				title = tail.substring(0, tail.indexOf(","));
				source = title;
			} catch (StringIndexOutOfBoundsException se) {
				update(getSpecial(r));
			}
		return;
	}

	public void setBibCode(String s) {
		bibcode = s;
	}

	public void setAuthor(String s) {
		author = s;
	}

	public void setYear(String s) {
		year = s;
	}

	public void setSource(String s) {
		source = s;
	}

	public void setVolume(String s) {
		volume = s;
	}

	public void setPage(String s) {
		page = s;
	}

	public void setRef(String s) {
		ref = s;
	}

	public void setTitle(String t) {
		title = t;
	}

	public String getBibCode() {
		return bibcode;
	}

	public String getAuthorName() {
		return author;
	}

	public String getYear() {
		return year;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getVolume() {
		return volume;
	}

	public String getPage() {
		return page;
	}

	public String getRef() {
		return ref;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String u) {
		url = u;
	}

	@Override
	public String toString() {
		// Null volume or page is replaced by its placeholder in the field itself; with both
		// placeholders author, year and source must be non-empty or "" is returned, and no DOI is
		// appended.
		if (!IsValid())
			return null;

		if (volume == null)
			volume = "V";
		if (page == null)
			page = "P";

		if (volume.equals("V") && page.equals("P")) {
			if (author.length() > 0 && year.length() > 0 && source.length() > 0) {
				String s = author + ", " + year + ", " + source + ", V, P";
				return s;
			} else
				return "";
		} else
		if (doi.length() > 0)
			return author + ", " + year + ", " + source + ", " + volume + ", " + page + ", DOI " + doi;
		else
			return author + ", " + year + ", " + source + ", " + volume + ", " + page;

	}

	public String toCR() {
		String s = toString();
		return s;
	}

	/**
	 * ACA keys on the author with "SO" as source; JCA puts the source in the author slot.
	 */
	public String toCR(int mode) {
		if (mode == ACA)
			return author == null ? null : author + ", " + year + ", SO, V, P";
		else if (mode == JCA)
			return source + ", " + year + ", " + source + ", V, P";
		return toCR();
	}

	public void setDOI(String d) {
		doi = d;
	}

	public String getDOI() {
		return doi;
	}

	public String getDOIURL() {
		return "http://dx.doi.org/" + doi;
	}

	public void _init() {
		bibcode = "";
		author = "";
		year = "";
		title = "";
		source = "";
		volume = "V";
		page = "P";
		ref = "";
		doi = "";
		valid = false;
	}

	public CitedRef getSpecial(String r) {
		CitedRef c = null;

		// The map is shared through ScopusCompleteFormat and written back after any insertion.
		Map<String, CitedRef> irregulars = ScopusCompleteFormat.getMap();

		// Keys are lowercase and trimmed; an unseen string is stored with a fresh empty reference,
		// whose blank author makes the caller invalid after update.
		r = r.toLowerCase().trim();
		if (irregulars.containsKey(r))
			c = irregulars.get(r);
		else {
			c = new CitedRef();
			if (c != null)
				irregulars.put(r, c);
		}
		ScopusCompleteFormat.setMap(irregulars);
		return c;
	}

	public CitedRef enterSpecial(String r) {
		CitedRef c = null;

		// Returns null unless the answer is "y" in any case; each prompt is prefilled with the raw
		// string.
		String answer = 
				JOptionPane.showInputDialog(null, r + "\n\nDo you want to enter the record mannually? y/n");
		if (answer != null && answer.toLowerCase().equals("y")) {
			c = new CitedRef();
			c.author = JOptionPane.showInputDialog(null, r + "\nFirst author:",
					r);
			c.year = JOptionPane.showInputDialog(null, r + "\nYear:", r);
			c.source = JOptionPane.showInputDialog(null, r + "\nSource:",
					r);
			c.volume = JOptionPane.showInputDialog(null, r + "\nvolume:",
					r);
			c.page = JOptionPane.showInputDialog(null, r + "\npage:",
					r);
			c.title = JOptionPane.showInputDialog(null, r + "\ntitle:", r);

			// ref may be null here, since toString returns null when the entered author fails
			// IsValid.
			c.setRef(c.toString());
		}

		return c;
	}

	public String getAuthorLastname() {
		// "Morland K" gives "Morland".
		return author.split(" ")[0];
	}

	public boolean IsValid() {
		// An author starting with 1 or 2 is treated as a misplaced year.
		if (author == null || author.startsWith("1") || author.startsWith("2"))
			return false;
		else if (author.trim().length() == 0)
			return false;
		else if (author.equals("") && year.equals(""))
			return false;

		// Success also records true in the valid field.
		valid = true;
		return valid;
	}

	public static void  main(String[] args) {
		// Prints "Morland K, 2004, P SOC PHOTO-OPT INS, V5295, P45, DOI 10.1117/12.539245".
		String cr = "MORLAND K, 2004, P SOC PHOTO-OPT INS, V5295, P45, DOI 10.1117/12.539245";
		NetworkType type = new NetworkType();
		type.dca = true;
		String out = parseWOSCR(cr, type);
		System.err.println(out);
	}

}
