package solvenor.io.data.derwent;

import solvenor.io.data.mysql.MySQLDB;

import edu.rendanor.solvenor.io.Log;

import java.util.ArrayList;

/**
 * A Patent Reference includes the following information:
 * <ol>
 * <li>Patent ID: Patent Number</li>
 * <li>Year</li>
 * <li>Author[]: the list of authors</li>
 * <li>Institution(Assignee): the inventor's affiliation, e.g. entries with
 * PERO-Non-standard (Perot Systems Corp).</li>
 * </ol>
 * A CP entry holds its parts separated by three spaces: patent number,
 * assignee and a comma-separated list of authors.
 */
public class PatentRef {
  String PN; // Patent Number
  ArrayList<PatentAuthor> AU; // Authors: multiple inventors
  String AE; // Assignee: Patent Company (e.g. Hewlett-Packard Development Co)
  String PY; // Patent Year

  /**
   * log is never assigned here and stays null.
   */
  Log log;

  public PatentRef() {
    init();
  }

  /**
   * Input = one CP entry.
   * 
   * @param inputline
   */
  public PatentRef(String inputline) {
    init();
    // The parts are separated by exactly three spaces. The number of parts selects the layout: one
    // part gives a null PN, and the record's setCP then drops it.
    String[] tmp = inputline.split("   ");
    int size = tmp.length;

    switch (size) {
    case 1:
      PN = null;
      break;
    case 2:
      int dash = tmp[0].indexOf('-');
      PN = tmp[0];
      try {
        if (dash > 0) {
          // Drops the two leading characters and the kind suffix. "US6275820-B1" becomes
          // "6275820". A dash at index 1 makes substring throw, and the catch keeps the raw token.
          PN = tmp[0].substring(2, dash);
        }
      }
      catch (StringIndexOutOfBoundsException e) {
        System.err.println("PatentRef(42): " + tmp[0] + ": " + e.getMessage());
        PN = tmp[0];
      }
      AE = tmp[1];
      break;
    case 3:
      int dash2 = tmp[0].indexOf('-');
      PN = tmp[0];
      try {
        if (dash2 > 0) {
          PN = tmp[0].substring(2, dash2);
        }
      }
      catch (StringIndexOutOfBoundsException e) {
        System.err.println("PatentRef(55): " + tmp[0] + ": " + e.getMessage());
        PN = tmp[0];
      }
      AE = tmp[1];
      AU = new ArrayList<PatentAuthor>();
      String[] au = tmp[2].split(",");

      for (String a : au) {
        PatentAuthor pa = new PatentAuthor(a);
        if (pa != null) {
          AU.add(pa);
        }
      }
      break;
    case 4:
      PN = tmp[0];
      AE = tmp[1].replace(";", "");
      break;
    default:
      System.err.println("PatentRef(74): Irregular CP entry skipped: " + inputline + "\n");
    }
  } // PatentRef

  private void init() {
    // "1000" stays as the year unless setYear finds a real one, so a year that could not be
    // resolved shows up as 1000.
    PY = "1000"; // default year until a real one is found
  }

  public int getAuthorCount() {
    // Throws when the entry had fewer than three parts, because AU is then null.
    return AU.size();
  }

  public String getPN() {
    return PN;
  }

  public ArrayList<PatentAuthor> getPatentAuthors() {
    return AU;
  }

  public String getYear() {
    return PY;
  }

  public String getAE() {
    return AE;
  }

  /**
   * Only a 10-character number is read as year-prefixed: its first four characters become the
   * year. Returns false otherwise so the caller can fall back to the database.
   */
  public boolean setYear() {
    if (PN == null) {
      return false;
    }
    if (PN.length() == 10) {
      PY = PN.substring(0, 4);
      return true;
    }
    return false;
  }

  public void setYear(MySQLDB db) {
    if (PN == null) return;
    String year = db.findYear(PN);
    if (year != null) {
      PY = year;
    }
  }

  /**
   * This function prints out the patent reference in the Reference Formatted
   * format.
   * 
   * @return Patent Reference formated in REF.
   */
  public String toString() {
    // When an author exists, the "PN, " prefix is replaced by that author. A 7-character number
    // gets a "US" prefix. PN must not be null.
    String out = PN + ", ";
    if (AU != null && AU.size() > 0) {
      out = (AU.get(0)).toString();
    }
    if (PN.length() == 7) {
      out = out + ", " + PY + ", US" + PN + ", V0, P1";
    } else {
      out = out + ", " + PY + ", " + PN + ", V0, P1";
    }
    return out;
  }

  public String toString2() {
    String out = "PN:\t" + PN;
    if (AE != null) {
      out += "\nAE:\t" + AE;
    }
    if (AU != null) {
      int size = AU.size();
      if (size > 0) {
        out += "\nAU:\t";
        PatentAuthor a = null;
        for (int i = 0; i < size; i++) {
          a = AU.get(i);
          out += a.toString();
          if (i < size - 1) {
            out += "; ";
          }
        }
      }
    }
    return out;
  }

  public static void main(String[] args) {
    MySQLDB db = new MySQLDB("comets");
    String entry = "US2007022374-A1   INT BUSINESS MACHINES CORP (IBMC)   MORROW A W, TILLMAN N";
    entry = "US6275820-B1   PEROT SYSTEMS CORP (PERO-Non-standard)   KESTREL-VANE D, OSTLER Y";
    PatentRef pr = new PatentRef(entry);
    if (pr.setYear() == false) {
      pr.setYear(db);
    }
    System.err.println(pr.toString());
    db.close();
  }
}
