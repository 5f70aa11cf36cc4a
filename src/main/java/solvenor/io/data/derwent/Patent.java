/*
 * Parses the tagged text fields of one Derwent patent record into lists and small value objects,
 * then writes them back out in the same tagged layout or converts them to a WOSRec. Each setter
 * takes raw field text, strips its two-letter tag and space when present, and splits the rest on
 * semicolons, newlines or whitespace; the matching getter returns the parsed result. toString and
 * toWOSRec only emit fields that have been set, so a field whose setter never ran stays null and
 * is skipped. setCP may use a database to fill in cited-patent years, and parseCR turns one
 * free-text cited reference into a CitedRef.
 */
package solvenor.io.data.derwent;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.mysql.MySQLDB;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.io.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Derwent patent record. Fields: patent numbers (PN), title (TI), authors
 * (AU), derwent assignees (AE), family group (GA), abstract (AB), derwent
 * class codes (DC), manual classification codes (MC), international patent
 * classes (IP), cited patents (CP), cited references (CR), dates (PD, AD, PI)
 * and accession number (UT).
 * 
 * Notes on fields: GA: family group number, whose first 4 digits are taken as
 * a year. IP: IPC (International Patent Class). MC: Manual class codes. DC:
 * Derwent class codes.
 */

public class Patent {

  /**
   * Patent numbers of this record; the constructor starts it as an empty list, so getPNString and
   * toString can run before any setPN call.
   */
  ArrayList<String> PN;
  String TI;
  ArrayList<PatentAuthor> AU;
  ArrayList<String> AE;
  String GA;
  StructuredAbstract AB;
  ArrayList<DerwentClassCode> DC;
  ArrayList<String> MC;
  ArrayList<String> IP;

  ArrayList<PatentRef> CP;
  ArrayList<CitedRef> CR;

  /**
   * Each date stays null unless its setter finds enough whitespace-separated tokens; toWOSRec
   * takes the full date from AD and falls back to PD only for the year.
   */
  PatentDate PD;
  PatentDate AD;

  PatentDate PI;

  String UT;

  /**
   * Raw record text kept through setRecord; none of the parsing here reads it.
   */
  String record;

  Log log = new Log("Patent Log", 1, false);

  public Patent() {
    PN = new ArrayList<String>();
  }

  public void setPN(ArrayList<String> v) {
    PN = v;
  }

  public void setPN(String input) {
    // For example, "PN US1-A; EP2-B1;" becomes [US1-A, EP2-B1], because toVector trims each piece
    // and drops empty ones.
    PN = toVector(input, ";", "PN ");
  }

  public ArrayList<String> getPN() {
    return PN;
  }

  /**
   * Joins with "; " between items and none after the last, so an empty list gives "".
   */
  public String getPNString() {
    StringBuilder buf = new StringBuilder();
    int size = PN.size();
    for (int i = 0; i < size; i++) {
      buf.append(PN.get(i));
      if (i < size - 1) {
        buf.append("; ");
      }
    }

    return buf.toString();
  }

  /**
   * Returns null when there is no abstract, but the three getters below dereference AB directly
   * and need setAB to have run first.
   */
  public String getNovelty() {
    if (AB != null) return AB.getNovelty();
    else return null;
  }

  public String getUse() {
    return AB.getUse();
  }

  public String getAdvantage() {
    return AB.getAdvantage();
  }

  public String getGeneral() {
    return AB.getGeneral();
  }

  public void setTI(String input) {
    if (input.startsWith("TI ")) {
      input = input.substring(3);
    }
    TI = input;
  }

  public String getTI() {
    return TI;
  }

  /**
   * Each line of the field becomes one PatentAuthor; lines are not trimmed here, so indented
   * continuation lines reach PatentAuthor with their leading spaces.
   */
  public void setAU(String input) {
    if (input.startsWith("AU ")) {
      input = input.substring(3);
    }
    String[] lines = input.split("\n");
    AU = new ArrayList<PatentAuthor>();
    PatentAuthor pa = null;
    for (String s : lines) {
      pa = new PatentAuthor(s);
      AU.add(pa);
    }
  }

  public void setAE(String input) {
    // Assignees are split on newlines, so each line of the AE field is one assignee.
    AE = toVector(input, "\n", "AE ");
  }

  public ArrayList<String> getAE() {
    return AE;
  }

  public void setAB(String input) {
    if (input.startsWith("AB ")) {
      // The abstract text is trimmed only when the tag was present; untagged input is passed on
      // unchanged.
      input = input.substring(3).trim();
    }
    AB = new StructuredAbstract(input);
  }

  /**
   * If the first line holds a single token, the fields are read from the second line instead,
   * when there is one.
   */
  public void setPD(String input) {
    if (input.startsWith("PD ")) {
      input = input.substring(3);
    }
    String[] tmp = input.trim().split("\n");
    String[] tmp2 = tmp[0].trim().split("\\s+");
    if (tmp2.length == 1 && tmp.length > 1) {
      tmp2 = tmp[1].trim().split("\\s+");
    }
    // Tokens map as number, day, month, year, so "X 14 NOV 1996" fills all four; with fewer than
    // four tokens PD stays null, and extra tokens are ignored.
    if (tmp2.length >= 4) {
      PD = new PatentDate();
      PD.setPN(tmp2[0]);
      PD.setDate(tmp2[1]);
      PD.setMonth(tmp2[2]);
      PD.setYear(tmp2[3]);
    }
  }

  public PatentDate getPD() {
    return PD;
  }

  /**
   * Set up the PI date from the first line of a PI field.
   * 
   * @param input
   */
  public void setPI(String input) {
    if (input.startsWith("PI ")) {
      input = input.substring(3);
    }
    String[] tmp = input.trim().split("\n");
    String[] tmp2 = tmp[0].trim().split("\\s+");
    // Unlike setPD, only the first line is read, so a first line holding just one token leaves PI
    // null.
    if (tmp2.length >= 4) {
      PI = new PatentDate();
      PI.setPN(tmp2[0]);
      PI.setDate(tmp2[1]);
      PI.setMonth(tmp2[2]);
      PI.setYear(tmp2[3]);
    }
  }

  public PatentDate getPI() {
    return PI;
  }

  public void setAD(String input) {
    if (input.startsWith("AD ")) {
      input = input.substring(3);
    }
    String[] tmp = input.trim().split("\n");
    String[] tmp2 = tmp[0].trim().split("\\s+");
    // The second token is skipped, so five tokens are needed and day, month and year come from
    // positions 2 to 4.
    if (tmp2.length >= 5) {
      AD = new PatentDate();
      AD.setPN(tmp2[0]); // US000748988

      AD.setDate(tmp2[2]); // 14
      AD.setMonth(tmp2[3]); // NOV
      AD.setYear(tmp2[4]); // 1996
    }
  }

  public PatentDate getAD() {
    return AD;
  }

  public void setDC(String input) {
    if (input.startsWith("DC ")) {
      // Newlines are turned into spaces only when the tag was present, letting a multi-line field
      // be split as one string.
      input = input.substring(3).replaceAll("\n", " ");
    }
    // DC X25 S05 (DRIL/) ; S05 X25 (ACAT/) ; X25 S05 (POLY/) ; S05 X25
    // (CASE) ;
    input = input.replaceAll(",\\s+", "_");
    // Before this point, any comma followed by whitespace has become "_", so commas inside a class
    // name cannot break the pieces apart.
    DC = new ArrayList<DerwentClassCode>();
    DerwentClassCode dc = null;
    // one class code may contain more ")", ie, S05 X25 (HLTH/CASE) ... )
    String[] tmp = input.substring(0, input.length() - 1).split("\\);");
    // The last character of the field is dropped before splitting on ");", so each piece is one
    // code with its bracketed name still open and missing its closing bracket.
    for (String t : tmp) {
      if (t.trim().length() > 0) {
        String encoded = t.trim();
        // Splitting on " (" separates the code letters from the name: two parts is the usual case,
        // one part means the code has no name and gets "".
        String[] item = encoded.split(" \\(");
        int length = item.length;
        if (length == 2) {
          dc = new DerwentClassCode(item[0].trim(), item[1]);
          DC.add(dc);
        }
        if (length == 1) {
          dc = new DerwentClassCode(item[0].trim(), "");
          DC.add(dc);
        }
        // More than two parts means the name itself contained " (", so the parts after the first
        // are rejoined; "S05 X25 (HLTH (CASE" gives item ["S05 X25", "HLTH", "CASE"] and name
        // "HLTH (CASE".
        if (length > 2) {
          StringBuffer buf = new StringBuffer();
          for (int i = 1; i < length; i++) {
            buf.append(item[i]);
            if (i < length - 1) {
              buf.append(" (");
            }
          }
          String name = buf.toString();
          dc = new DerwentClassCode(item[0].trim(), name);
          DC.add(dc);

        }
      }
    }
  }

  public ArrayList<DerwentClassCode> getDC() {
    return DC;
  }

  public void setMC(String input) {
    MC = toVector(input, ";", "MC ");
  }

  public ArrayList<String> getMC() {
    return MC;
  }

  public void setIP(String input) {
    IP = toVector(input, ";", "IP ");
  }

  public ArrayList<String> getIP() {
    return IP;
  }

  /**
   * GA is assigned only when the tag is present, so untagged input leaves any earlier value
   * unchanged; Statistics reads its first four characters as a year.
   */
  public void setGA(String s) {
    if (s.startsWith("GA ")) {
      GA = s.substring(3);
    }
  }

  public String getGA() {
    return GA;
  }

  /**
   * Parse UT or Accession Number for the derwent record.
   * 
   * @param input
   */
  public void setUT(String input) {
    if (input.startsWith("UT ")) {
      input = input.substring(3);
    }
    UT = input;
  }

  public String getUT() {
    return UT;
  }

  public void setCP(String inputs, MySQLDB db) {
    // Without the "CP " tag the method returns before CP is replaced, so any earlier list is kept.
    if (!inputs.startsWith("CP ")) return;
    CP = new ArrayList<PatentRef>();
    String[] cps = inputs.substring(3).split("\n");
    PatentRef pr;
    int size = cps.length;
    for (int i = 0; i < size; i++) {
      pr = new PatentRef(cps[i].trim());
      if (db != null && db.IsReady()) {
        // The year is first taken from the patent number itself, which only succeeds for
        // ten-character numbers; otherwise, with a ready database, it is looked up there, and a
        // failed lookup leaves PatentRef's default "1000".
        if (pr.setYear() == false) pr.setYear(db);
      }
      // A CP line with no three-space separators gives a PatentRef whose PN is null, and such
      // entries are dropped here.
      if (pr != null && pr.PN != null) {
        CP.add(pr);
      }
    }
  }

  public ArrayList<PatentRef> getCP() {
    return CP;
  }

  public void setCR(String inputs) {
    CR = new ArrayList<CitedRef>();
    // The first three characters are cut without checking the tag, so the input must begin with
    // the three-character "CR " prefix.
    String[] crs = inputs.substring(3).split("\n");
    CitedRef cr;
    int size = crs.length;
    for (int i = 0; i < size; i++) {
      cr = parseCR(crs[i].trim());
      if (cr != null) {
        CR.add(cr);
      }
    }
  }

  public ArrayList<CitedRef> getCR() {
    return CR;
  }

  /**
   * Print in the output format of the Derwent Class data.
   */
  public String toString() {
    // Fields are written in a fixed order, each one on a line starting with its tag, continuation
    // lines indented by three spaces, and the record closed with "ER".
    StringBuffer buf = new StringBuffer();
    buf.append("PT P\n");
    // PN is written even when the list is empty, producing a bare "PN " line.
    buf = append(buf, PN, "PN ", "; ");
    buf.append("\n");

    if (TI != null) {
      buf.append("TI " + TI + "\n");
    }

    if (AU != null) {
      buf.append("AU ");
      PatentAuthor a = null;
      int size = AU.size();
      for (int i = 0; i < size; i++) {
        a = AU.get(i);
        if (i > 0) {
          buf.append("   ");
        }
        buf.append(a.getLastname() + " " + a.getInitials() + "\n");
      }
    }

    if (AE != null) {
      buf = append(buf, AE, "AE ", "\n");
      buf.append("\n");
    }
    if (GA != null) {
      buf.append("GA " + GA + "\n");
    }

    if (AB != null) {
      buf.append("AB ");
      buf.append(AB.toString());
    }

    if (DC != null) {
      buf.append("DC ");
      DerwentClassCode dc = null;
      int size = DC.size();
      for (int i = 0; i < size; i++) {
        dc = DC.get(i);
        buf.append(dc.toString());
        if (i < size - 1) {
          buf.append("; ");
        }
      }
      buf.append("\n");
    }

    if (MC != null) {
      buf = append(buf, MC, "MC ", "; ");
      buf.append("\n");
    }
    if (IP != null) {
      buf = append(buf, IP, "IP ", "; ");
      buf.append("\n");
    }

    if (PD != null) {
      buf.append("PD " + PD.toString() + "\n");
    }

    if (AD != null) {
      buf.append("AD " + AD.toString() + "\n");
    }

    if (PI != null) {
      buf.append("PI " + PI.toString() + "\n");
    }

    if (CP != null) {
      buf.append("CP ");
      PatentRef pr = null;
      int size = CP.size();
      for (int i = 0; i < size; i++) {
        pr = CP.get(i);
        if (i > 0) {
          buf.append("   ");
        }
        buf.append(pr.toString() + "\n");
      }
    }

    if (CR != null) {
      int size = CR.size();
      if (size > 0) {
        CitedRef cr = null;
        StringBuilder crBuf = new StringBuilder();
        for (int i = 0; i < size; i++) {
          cr = CR.get(i);
          // References whose toCR text is empty are skipped, and the "CR " tag is written only if
          // at least one reference remains.
          if (cr.toCR().length() > 0) {
            if (i > 0) {
              crBuf.append("   ");
            }
            crBuf.append(cr.toCR() + "\n");
          }
        }
        if (crBuf.length() > 0) {
          buf.append("CR " + crBuf.toString());
          crBuf = null;
        }
      }
    }

    if (UT != null) {
      buf.append("UT " + UT + "\n");
    }

    buf.append("ER\n");

    return buf.toString();
  }

  /**
   * Append an Array List into the current buffer.
   * 
   * @param buf
   * @param vector
   * @param prefix
   * @param delim
   */
  public StringBuffer append(StringBuffer buf, ArrayList<String> vector, String prefix, String delim) {
    // With a newline delimiter, every item after the first is indented by three spaces to match
    // the continuation-line layout; ["A","B"] with "\n" gives "AE A\n   B", with no trailing
    // delimiter.
    buf.append(prefix);
    int size = vector.size();
    for (int i = 0; i < size; i++) {
      if (delim.equals("\n") && i > 0) {
        buf.append("   ");
      }
      buf.append(vector.get(i));
      if (i < size - 1) {
        buf.append(delim);
      }
    }
    return buf;
  }

  public ArrayList<String> toVector(String input, String delim, String tag) {
    // The tag is assumed to be three characters long, two letters and a space, because exactly
    // three characters are cut whatever tag is passed.
    if (input.startsWith(tag)) {
      input = input.substring(3);
    }
    // The delimiter is used as a regular expression; the ";" and "\n" passed by the setters match
    // literally.
    String[] tmp = input.split(delim);
    ArrayList<String> v = new ArrayList<String>();
    for (String t : tmp) {
      if (t.trim().length() > 0) {
        v.add(t.trim());
      }
    }
    return v;
  }

  /**
   * Parse one cited reference line into a CitedRef object. DN and MN lines,
   * notices such as "No relevant documents disclosed" or "See also", and lines
   * without a recognizable author return null.
   * 
   * @param line
   * @return
   */
  public CitedRef parseCR(String line) {
    // The DN and MN checks run before upper-casing, so they only match these exact upper-case
    // prefixes.
    if (line.startsWith("DN ") == true || line.startsWith("MN ") == true) return null;
    // IGNORE "No relevant documents disclosed"
    // IGNORE "See also" reference
    line = line.toUpperCase();
    if (line.equals("NO RELEVANT DOCUMENTS DISCLOSED") == true) return null;
    if (line.startsWith("SEE ALSO ") == true) return null;
    if (line.startsWith("SEE REFERENCES OF ") == true) return null;

    if (line.startsWith("NO SEARCH")) return null;

    // Removes the HTML-escaped quote marks, which arrive as "&quot;" and are "&QUOT;" after
    // upper-casing.
    line = line.replaceAll("&QUOT;", "");
    // When "ET AL." appears after position 0, the author is the text before it and the body starts
    // after its six characters.
    int et_al = line.indexOf("ET AL.");
    String author = "";
    String body = line;
    String year = "";

    if (et_al > 0) {
      author = line.substring(0, et_al).trim();

      body = line.substring(et_al + 6);
    } else {
      // Without "ET AL.", the first comma ends the author, and the body starts two characters
      // later to skip ", "; a line with no comma, or one starting with a comma, is reported and
      // skipped.
      int camma = line.indexOf(",");
      if (camma > 0) {
        author = line.substring(0, camma).trim();
      } else {
        System.err.println("Patent(519): " + line);
        return null; // skip
      }
      try {
        body = line.substring(camma + 2);
      } catch (StringIndexOutOfBoundsException e) {
        System.err.println("Patent(516): Invalid reference format: " + line);
      }

    }

    // An author of exactly two parts around ". " is reordered to last name first, so "A. BAKER"
    // becomes "BAKER A" before the remaining periods are removed.
    String[] a = author.split("\\. ");
    if (a.length == 2) {
      author = a[1] + " " + a[0];
    }
    author = author.replaceAll("\\.", ""); // remove the periods

    if (body.startsWith(", ")) body = body.substring(2);

    // The loop keeps the first match exactly four characters long; if none has four, year holds
    // the last match, and it stays "" when nothing matches.
    Pattern p = Pattern.compile("\\d+{4}");
    Matcher m = p.matcher(body);
    while (m.find()) {
      year = m.group(0);
      if (year.length() == 4) break;
    }
    CitedRef r = new CitedRef();
    r.setAuthor(author);
    r.setYear(year);
    // Commas, colons and hyphens are removed from the body before it is stored as the source.
    body = body.replaceAll("[,:-]", "");
    body = body.replaceAll("-", "-");

    // The source is capped at 50 characters and trimmed, so a long title and journal become one
    // short key-like string.
    if (body.length() > 50) {
      body = body.substring(0, 50).trim();
    }
    r.setSource(body);
    return r;
  }

  ////////////////////////////////////////////////////////////
  //
  // Convert to WOS Record Section
  ///////////////////////////////////////////////////////////
  public void setRecord(String s) {
    record = s;
  }

  public String getRecord() {
    return record;
  }

  /**
   * The toWOSRec function converts the patent object to a WOSRec object.
   * Currently, the following fields are extracted: AU->AU,
   * TI->TI,AD->PD,AD/PD->PY,AB->AB,DC->DE,MC->SC,IP->SO,AE->C1, plus CP, CR,
   * GA and UT. J9, VL, IS, BP, EP and PG are set to "-".
   * 
   */
  public WOSRec toWOSRec() {
    WOSRec wos = new WOSRec();
    wos.setPT("P");

    if (AU != null) {
      ArrayList<Author> authors = new ArrayList<Author>();
      Author a = null;
      for (PatentAuthor pa : AU) {
        a = new Author();
        a.setInitials(pa.getInitials());
        a.setLastname(pa.getLastname());
        authors.add(a);
      }
      wos.setAuthors(authors);
    }

    wos.setTitle(TI);

    if (AB != null) {
      String ab = "";
      // The summary prefers the novelty section, then the general section, and is "" when both are
      // null.
      if (AB.novelty != null) ab = AB.novelty;
      else if (AB.general != null) ab = AB.general;
      wos.setSummary(ab);
    }

    if (IP != null && IP.size() > 0) {
      String s = vec2string(IP, ";");
      wos.setSource(s);

    }

    // Class codes are joined with ";" and no spaces, unlike the "; " used by toString.
    if (DC != null) { // DE
      StringBuilder buf = new StringBuilder();
      DerwentClassCode d = null;
      int size = DC.size();
      for (int i = 0; i < size; i++) {
        d = DC.get(i);
        buf.append(d.toString());
        if (i < size - 1) {
          buf.append(";");
        }
      }
      wos.setKeywordDE(buf.toString());
    }

    if (MC != null && MC.size() > 0) { // SC
      String s = vec2string(MC, ";");
      wos.setSC(s);
    }

    // AD supplies the full publication date and the year; PD is only a fallback for the year, and
    // with neither date PY is not set.
    if (AD != null) {
      PDate d = new PDate();
      d.setYear(AD.getYear());
      d.setMonth(AD.getMonth());
      d.setDate(AD.getDate());
      wos.setPDate(d);
      wos.setPY(AD.getYear());
    } else {
      if (PD != null) wos.setPY(PD.getYear());
    }

    if (AE != null) {
      if (AE.size() > 0) wos.setC1(vec2string(AE, ";"));
    }

    if (CP != null && CP.size() > 0) {
      wos.setCP(CP);
    }

    if (CR != null && CR.size() > 0) {
      wos.setCitedRefs(CR);
    }

    wos.setJ9("-");
    wos.setVL("-");
    wos.setIS("-");
    wos.setBP("-");
    wos.setEP("-");
    wos.setPG("-");
    wos.setGA(GA); // the patent family group number
    wos.setUT(getUT());

    return wos;
  }

  /**
   * Joins with the given delimiter between items and none after the last, so an empty list gives
   * "".
   */
  public String vec2string(ArrayList<String> vec, String delimiter) {
    StringBuilder buf = new StringBuilder();
    int size = vec.size();
    for (int i = 0; i < size; i++) {
      buf.append(vec.get(i));
      if (i < size - 1) {
        buf.append(delimiter);
      }
    }
    return buf.toString();
  }

  public static String getConversionInfo() {
    // Returns fixed text describing the field mapping that toWOSRec applies; it reads no instance
    // state.
    StringBuilder buf = new StringBuilder();
    buf.append("Derwent records are converted according to the following scheme:\n");
    buf.append("  Derwent Class Code => Keywords(DE)\n");
    buf.append("  Manual Classification (MC) => Subject Category(SC)\n");
    buf.append("  IP => Source\n");
    buf.append("  Application Date (AD) => PY\n");
    buf.append("  Abstract (novelty; general) => Abstract\n");
    buf.append("\nManual Code Lookup: http://scientific.thomson.com/cgi-bin/mc/search.cgi\n");
    buf.append("\nPossible analysis: Term, Keyword (Derwent Class Code), Cateogry (Manual Code)\n");
    buf.append("Patent citations and paper citations are available.\n");
    return buf.toString();
  }

  public static void main(String[] args) {
    // DO SOME TESTS
    Patent p = new Patent();
    // Runs parseCR on sample reference lines and discards the results, so the only visible output
    // is the error text printed for lines it rejects.
    String[] entries =
        { "Norwood A., et al., &quot;Anatagonomy: a personalized newspaper on the World Wide Web,&quot; International Journal of Human-Computer Studies, 46:789-803, (1997).",
            "D. Lindqvist et al., &quot;A novel Web usage mining approach for search engines,&quot; Computer Networks, Elsevier Science Publishers, vol. 39, No. 3, Jun. 21, 2002, 8 pages.",
            "G. Harrowgate, &quot;Stochastic Simulations of Rejected World Wide Web Pages,&quot; Proceedings of the 8th International Symposium on Modeling, Analysis and Simulation of Computer and Telecommunication Systems, Aug. 29-Sep. 1, 2000, pp. 483-491.",
            "Y. Penhallow et al., &quot;Result merging strategies for a current news metasearcher,&quot; Information Processing and Management, Elsevier Science Publishers, vol. 39, No. 4, Jul. 2003, 29 pages." };
    for (String s : entries) {
      p.parseCR(s);
    }
  }
}
