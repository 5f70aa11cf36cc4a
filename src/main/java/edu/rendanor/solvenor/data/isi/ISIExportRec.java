/*
 * Holds one bibliographic record as strings keyed by the two-letter tags of the ISI (Web of
 * Science) export format, plus a list of Author objects. A reader fills it through the setters:
 * setCR, setCR2 and addC1 accumulate, while the others replace. The constructor supplies fallback
 * values so output and conversion still work when a tag was missing. toString writes the record
 * back as tagged lines ending with ER, toCW builds a one-line cited-work string from the first
 * author, and toArticle converts it into an Article entity. CR2, not CR, is the reference list
 * that is written out and counted.
 */
package edu.rendanor.solvenor.data.isi;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A record in the ISI (Web of Science) export format.
 */
public class ISIExportRec implements Serializable {
	/**
	 * Authors in the order they were added; getFirstAuthor, toCW and toArticle use element 0,
	 * while toString passes the whole list to Author's formatters.
	 */
	ArrayList<Author> authors = new ArrayList<Author>();

	String RECID; // record id
	String TI;
	String AB = ""; // Abstract
	String DT; // DT Article
	String DE; // DE
				// Keywords
	String ID; // Keywords Plus

	String SO; // SO Current Science
	String SN; // SN : int standard number
	String C1;
	String EM;
	/**
	 * Filled one entry per setCR call; toString and getCR2Size work on CR2, not on this list.
	 */
	ArrayList<String> CR; // CR
	public ArrayList<String> CR2;
				// reference

	String PD; // PD NOV 10
	String PY; // PY 1993
	String J9; // J9 : abbreviated title
	String VL; // VL 65
	String IS; // IS 9
	String BP; // BP 1153
	String EP; // EP 1157
	String PG; // PG 5

	String WC; // WC Multidisciplinary Sciences
	String SC; // SC Science & Technology - Other Topics
	String UT; // UT WOS:A1993MJ17000005
	String TC; // TC 32

	String NR; // NR 43

	URL Url;
	URL fulltextURL;
	int projectID;

	public ArrayList<String> MeshMajor;
	public ArrayList<String> MeshMinor;

	String[] MAJOR = null;
	String[] MH = null;

	/**
	 * PY "1989", TC "-1" and VL, IS, NR "0" are numeric strings, so toArticle's Integer.parseInt
	 * succeeds on a record that never set them; DE and ID start null so toString leaves those tags
	 * out.
	 */
	public ISIExportRec() {
		TI = "Title not found";
		SO = "";
		DE = null;
		ID = null;
		PY = "1989";
		CR = new ArrayList<String>();
		CR2 = new ArrayList<String>();
		NR = "0";
		VL = "0";
		IS = "0";
		TC = "-1";
		J9 = "_";
	}

	public void addAuthor(Author author) {
		authors.add(author);
	}

	/**
	 * Returns null when no author has been added.
	 */
	public Author getFirstAuthor() {
		if (authors != null && authors.size() > 0) {
			return authors.get(0);
		}
		return null;
	}

	/**
	 * Mesh headings
	 */
	public void setMAJOR(String[] in) {
		MAJOR = in;
	}

	/**
	 * Copies the list into a String array of the same size; an empty list gives a zero-length
	 * array. If any element is not a String, the method returns at once and MAJOR keeps its
	 * previous value.
	 */
	public void setMAJOR(ArrayList list) {
		String[] s = new String[list.size()];
		Object o;
		Iterator it = list.iterator();
		int i = 0;
		while (it.hasNext()) {
			o = it.next();
			if (o instanceof String) {
				s[i] = (String) o;
			} else {
				s = null;
				return;
			}
			i++;
		}
		MAJOR = s;
	}

	/**
	 * Same conversion as setMAJOR(ArrayList), storing the result into MH.
	 */
	public void setMH(ArrayList list) {
		String[] s = new String[list.size()];
		Object o;
		Iterator it = list.iterator();
		int i = 0;
		while (it.hasNext()) {
			o = it.next();
			if (o instanceof String) {
				s[i] = (String) o;
			} else {
				s = null;
				return;
			}
			i++;
		}
		MH = s;
	}

	public void setMH(String[] in) {
		MH = in;
	}

	public String[] getMAJOR() {
		return MAJOR;
	}

	public String[] getMH() {
		return MH;
	}

	public void setRecid(String in) {
		RECID = in;
	}

	public void setTI(String in) {
		TI = in;
	}

	public void setSO(String in) {
		SO = in;
	}

	public void setSN(String in) {
		SN = in;
	}

	public void setAB(String in) {
		AB = in;
	}

	public void setNR(String in) {
		NR = in;
	}

	public void setDE(String in) {
		DE = in;
	}

	public void setID(String in) {
		ID = in;
	}

	/**
	 * Appends rather than replaces, so calling it once per reference line builds up the list.
	 */
	public void setCR(String in) {
		CR.add(in);
	}

	public void setCR2(String in) {
		CR2.add(in);
	}

	/**
	 * Replaces the list with the caller's own instance, so later setCR2(String) calls add to that
	 * same list.
	 */
	public void setCR2(ArrayList<String> in) {
		CR2 = in;
	}

	public void setPD(String in) {
		PD = in;
	}

	public void setPY(String in) {
		PY = in;
	}

	public void setVL(String in) {
		VL = in;
	}

	public void setPG(String in) {
		PG = in;
	}

	public void setIS(String in) {
		IS = in;
	}

	public void setUT(String in) {
		UT = in;
	}

	public void setTC(String in) {
		TC = in;
	}

	public void setProjectID(int in) {
		projectID = in;
	}

	public void setC1(String in) {
		C1 = in;
	}

	/**
	 * Concatenates with no separator, starting from an empty string when C1 is unset; setC1
	 * replaces the value instead.
	 */
	public void addC1(String text) {
		if (C1 == null) {
			C1 = "";
		}
		C1 = C1 + text;
	}

	public void setDT(String in) {
		DT = in;
	}

	public void setEM(String in) {
		EM = in;
	}

	/**
	 * Built from the first author's cited format; for example, PY 1993, VL 65 and PG 5 give
	 * "<author>, 1993, <title>, V65, P5". Needs at least one author.
	 */
	public String toCW() {
		return getFirstAuthor().toStringCitedFormat() + ", " + PY + ", " + TI + ", V" + VL + ", P" + PG;
	}

	/** Formats the record in the ISI export format. */
	@Override
	public String toString() {
		String AU_field, AF_field;
		String DE_field, ID_field;

		// CR2 entries become one CR block: the first entry carries the tag, later entries continue
		// on lines indented by three spaces, and a final newline closes the block. With an empty
		// CR2 the CR tag is left out entirely.
		StringBuilder cr2 = new StringBuilder("");
		if (CR2.size() > 0) {
			for (int i = 0; i < CR2.size(); i++) {
				if (i == 0) {
					cr2.append("CR " + CR2.get(i));
				} else {
					cr2.append("\n   " + CR2.get(i));
				}
			}
			cr2.append("\n");
		}
		AU_field = "AU " + Author.toStringCitingFormat(authors, false);
		// AF_field is exactly three characters when the formatter returns an empty string, leaving
		// only the "AF " tag.
		AF_field = "AF " + Author.toStringCitingFormat(authors, true);
		// no full author names: leave the AF field out
		if (AF_field.length() == 3) {
			AF_field = "";
		}

		DE_field = "";
		if (DE != null) {
			DE_field = "DE " + DE + "\n";
		}
		ID_field = "";
		if (ID != null) {
			ID_field = "ID " + ID + "\n";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("PT J\n");
		sb.append(AU_field);
		sb.append(AF_field);
		sb.append("TI ").append(TI).append("\n");
		sb.append("SO ").append(SO).append("\n");
		sb.append("LA English\n");
		sb.append("DT ").append(DT).append("\n");
		sb.append(DE_field);
		sb.append(ID_field);
		sb.append("AB ").append(AB).append("\n");
		sb.append("C1 ").append(C1).append("\n");
		// Tags this record does not hold are written with the XXXX filler so those tag lines are
		// still present.
		sb.append("RP XXXX\n");
		sb.append("EM XXXX\n");
		sb.append("FU XXXX\n");
		sb.append("FX XXXX\n");
		sb.append(cr2.toString());
		sb.append("NR ").append(NR).append("\n");
		sb.append("TC ").append(TC).append("\n");
		sb.append("Z9 XXXX\n");
		sb.append("PU XXXX\n");
		sb.append("PI XXXX\n");
		sb.append("PA XXXX\n");
		sb.append("SN XXXX\n");
		sb.append("J9 ").append(J9).append("\n");
		sb.append("JI XXXX\n");
		sb.append("PD ").append(PD).append("\n");
		sb.append("PY ").append(PY).append("\n");
		sb.append("VL ").append(VL).append("\n");
		sb.append("IS ").append(IS).append("\n");
		sb.append("BP ").append(BP).append("\n");
		sb.append("EP ").append(EP).append("\n");
		sb.append("PG ").append(PG).append("\n");
		sb.append("WC ").append(WC).append("\n");
		sb.append("SC ").append(SC).append("\n");
		sb.append("GA XXXX\n");
		sb.append("UT ").append(UT).append("\n");
		sb.append("ER\n\n");
		return sb.toString();
	}

	public int getCR2Size() {
		return CR2.size();
	}

	public String getTI() {
		return TI;
	}

	public String getAB() {
		return AB;
	}

	public String getPD() {
		return PD;
	}

	public String getPY() {
		return PY;
	}

	public String getVL() {
		return VL;
	}

	public String getPG() {
		return PG;
	}

	public String getDE() {
		return DE;
	}

	public String getID() {
		return ID;
	}

	public ArrayList getCR2() {
		return CR2;
	}

	public String getSO() {
		return SO;
	}

	public String getTC() {
		return TC;
	}

	public String getBP() {
		return BP;
	}

	public void setBP(String in) {
		BP = in;
	}

	public String getEP() {
		return EP;
	}

	public void setEP(String in) {
		EP = in;
	}

	public String getIS() {
		return IS;
	}

	public URL getURL() {
		return Url;
	}

	public URL getFulltextURL() {
		return fulltextURL;
	}

	public String getUT() {
		return UT;
	}

	public int getProjectID() {
		return projectID;
	}

	/**
	 * PY and TC go through Integer.parseInt, which throws NumberFormatException on non-numeric
	 * text, and authors.get(0) needs a non-empty author list. The first author is passed in both
	 * citing formats.
	 */
	public Article toArticle() {
		Author au=authors.get(0);
		Article article = new Article(0, Integer.parseInt(PY), Integer
				.parseInt(TC), au.toStringCitingFormat(false), au
				.toStringCitingFormat(true), TI, SO, VL, PG);
		return article;
	}

	/**
	 * Removes every period, with the regex escape making "." literal; for example, "J. Appl.
	 * Phys." becomes "J Appl Phys".
	 */
	public void setJ9(String item) {
		J9 = item.replaceAll("\\.", "");	
	}

	public void setWC(String comma_separated_string) {
		WC = comma_separated_string;	
	}

	public void setSC(String semi_separated_string) {
		SC = semi_separated_string;
	}
}
