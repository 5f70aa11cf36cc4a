/*
 * Holds one bibliographic record in ISI (Web of Science) tag form, keeping all authors as a single
 * AU string whose lines are individual authors. Setters fill the fields; toString writes them back
 * as a tagged export block with a fixed file header, toCW builds a cited-work line from the first
 * author, and toArticle converts the record into an Article. For reference analysis, setReferences
 * turns each CR2 entry into a Ref, after which setMean and setCitingHalfLife compute values over
 * that array through Ref's static methods. The Ref array is rebuilt rather than serialized,
 * because writeObject leaves it out.
 */
package edu.rendanor.solvenor.data.isi;

import edu.rendanor.solvenor.entity.Article;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A record in the ISI (Web of Science) export format.
 */
public class WOS implements Serializable {
	String RECID; // record id
	/**
	 * Newline-separated author names; toCW takes only the first line, while toString and toArticle
	 * use the whole string.
	 */
	String AU = "";
	String TI;
	String AB = ""; // Abstract
	String DE; // DE Upper ocean;
	String ID;

	String SO; // SO Current Science
	String SN; // SN : int standard number
	Vector<String> CR;
	Vector<String> CR2;
	String PD; // PD NOV 10
	String PY; // PY 1993
	String VL; // VL 65
	String IS; // IS 9
	String BP;
	String EP;
	String PG; // PG 5
	String UT; // UT WOS:A1993MJ17000005
	String TC; // TC 32
	String NR; // NR 43
	URL Url;
	URL fulltextURL;
	int projectID;
	String[] MAJOR = null;
	String[] MH = null;
	/**
	 * Null until setReferences builds it from CR2. writeObject leaves it out of the serialized
	 * form, so a deserialized record holds null here until setReferences runs again.
	 */
	Ref[] refs;

	double citingHalfLife;
	double citedByHalfLife;
	double mean;

	/**
	 * PY "1989" and TC "-1" parse as integers, so toArticle and setCitingHalfLife work on a record
	 * that never set them.
	 */
	public WOS() {
		TI = "Title not found";
		SO = "";
		PY = "1989";
		CR = new Vector<String>();
		CR2 = new Vector<String>();
		VL = "0";
		TC = "-1";
		MAJOR = null;
		MH = null;

		citingHalfLife = -1.0;
		citedByHalfLife = 1.0;
		refs = null;
	}

	public void setMAJOR(String[] in) {
		MAJOR = in;
	}

	/**
	 * Copies the list into a same-sized String array; a non-String element makes it return early,
	 * leaving MAJOR as it was.
	 */
	public void setMAJOR(Vector list) {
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
	 * Same conversion as setMAJOR(Vector), storing the result into MH.
	 */
	public void setMH(Vector list) {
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

	public void setAU(String in) {
		AU = in;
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

	public void setCR(String in) {
		CR.add(in);
	}

	public void setCR2(String in) {
		CR2.add(in);
	}

	/**
	 * Replaces the list with the caller's Vector itself; setReferences later reads whichever list
	 * is held here.
	 */
	public void setCR2(Vector<String> in) {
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

	/**
	 * Assumes exactly one character after the comma: AU "Smith, John" with PY 1993 and VL 65 gives
	 * "SMITH JOHN, 1993, ..., V65, P...". Only the first author, the first line of AU, is named.
	 */
	public String toCW() {
		String au = AU.split("\n")[0];
		int idx = au.indexOf(",");
		// "Last, First" becomes "Last First"
		if (idx > 0) {
			au = au.substring(0, idx) + " " + au.substring(idx + 2);
		}
		return au.toUpperCase() + ", " + PY + ", " + TI + ", V" + VL + ", P"
				+ PG;
	}

	/** Formats the record in the ISI export format. */
	@Override
	public String toString() {
		String AU_field;

		// Same CR block layout as ISIExportRec: the tag sits on the first entry, later entries go
		// on three-space continuation lines, and no CR line appears at all when CR2 is empty.
		StringBuffer cr2 = new StringBuffer("");
		if (CR2.size() > 0) {
			for (int i = 0; i < CR2.size(); i++) {
				if (i == 0) {
					cr2.append("CR " + CR2.elementAt(i));
				} else {
					cr2.append("\n   " + CR2.elementAt(i));
				}
			}
			cr2.append("\n");
		}
		AU_field = AU;

		StringBuilder sb = new StringBuilder();
		// Unlike ISIExportRec, each record starts with the FN and VR header lines, DT is fixed to
		// Article, and DE and ID are always written even when unset.
		sb
				.append("FN ISI Export Format\nVR 1.0\nPT J\nAU ")
				.append(AU_field).append("\n").append("TI ").append(TI)
				.append("\n").append("SO ").append(SO).append("\n").append(
						"LA English\n").append("DT Article\n").append("DE ")
				.append(DE).append("\n")
				.append("ID ").append(ID).append("\n").append("AB ").append(AB)
				.append("\n").append("C1 XXXX\n").append("RP XXXX\n").append(
						"SA \n").append(cr2.toString()).append("NR ").append(NR)
				.append("\n").append("TC ").append(TC).append("\n").append(
						"PU XXXX\n").append("PI XXXX\n").append("PA XXXX\n")
				.append("SN XXXX\n").append("J9 XXXX\n").append("JI XXXX\n")
				.append("PD ").append(PD).append("\n").append("PY ").append(PY)
				.append("\n").append("VL ").append(VL).append("\n").append("IS ")
				.append(IS).append("\n").append("AR XXXX\n").append("PG ")
				.append(PG).append("\n").append("GA XXXX\n").append("UT ").append(UT)
				.append("\n").append("ER\n\n");
		return sb.toString();
	}

	public int getCR2Size() {
		return CR2.size();
	}

	public String getAU() {
		return AU;
	}

	public String getTI() {
		return TI;
	}

	public String getAB() {
		return AB;
	}

	public String getPY() {
		return PY;
	}

	public String getPD() {
		return PD;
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

	public String getRecid() {
		return RECID;
	}

	/**
	 * The cited record ids as read (setCR), which the XML converters resolve into CR2 entries.
	 */
	public Vector<String> getCR() {
		return CR;
	}

	public Vector getCR2() {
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

	public String getEP() {
		return EP;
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
	 * AU is passed as both author arguments; PY and TC must parse as integers or Integer.parseInt
	 * throws NumberFormatException.
	 */
	public Article toArticle() {
		Article article = new Article(0, Integer.parseInt(PY), Integer
				.parseInt(TC), AU, AU, TI, SO, VL, PG);
		return article;
	}

	public double getCitingHalfLife() {
		return this.citingHalfLife;
	}

	public double getCitedByHalfLife() {
		return this.citedByHalfLife;
	}

	/**
	 * Returns the first run of four digits as a year, or 0 when the text has none; for example,
	 * "SMITH J, 1993, NATURE" gives 1993. A longer digit run yields its first four digits.
	 */
	private int getYear(String ref) {
		int intYear = 0;
		Pattern p = Pattern.compile("\\d\\d\\d\\d");
		Matcher m = p.matcher(ref);
		if (m != null && m.find()) {
			String matched = m.group(0).substring(0, 4);
			intYear = Integer.parseInt(matched);
		}
		return intYear;

	}

	/**
	 * Passes refs and the publication year parsed from PY to Ref; refs stays null until
	 * setReferences has run.
	 */
	public void setCitingHalfLife() {
		this.citingHalfLife = Ref.getCitingHalfLife(this.refs, Integer
				.parseInt(this.PY));
	}

	/**
	 * mean stays 0.0 until this runs, and is computed from whatever refs holds at that time.
	 */
	public void setMean() {
		this.mean = Ref.getMean(this.refs);
	}
	public double getMean() {
		return mean;
	}
	
	/** Creates one reference per cited reference, holding its text. */
	public void setReferences() {
		// Creates one Ref per CR2 entry, so refs[i] holds the text of CR2 element i. When CR2 is
		// null, refs keeps its previous value.
		if (CR2 != null) {

			this.refs = new Ref[CR2.size()];
			for (int i = 0; i < CR2.size(); i++) {
				this.refs[i] = new Ref();
				this.refs[i].setRefText(CR2.get(i));
			}
		}

	}

	public Ref[] getReferences() {
		return this.refs;
	}

	/**
	 * Nulls refs only while the default fields are written and restores it in finally, so the live
	 * object keeps its references even if writing throws.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		Ref[] saved = this.refs;
		this.refs = null;
		try {
			out.defaultWriteObject();
		} finally {
			this.refs = saved;
		}
	}

	/**
	 * Only constructs a record and discards it.
	 */
	public static void main(String[] args) {
		new WOS();
	}

}
