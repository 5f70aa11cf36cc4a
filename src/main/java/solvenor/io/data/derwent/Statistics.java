/*
 * Tallies how often each patent number is cited across a list of parsed patents and records a
 * year, title and novelty line for every patent number in the set, then writes these out as text
 * files through Log. counting fills both maps and must run before the report methods, which only
 * read them. CR is a TreeMap, so the reports list cited numbers in sorted order, while PN_Year is
 * a HashMap whose output order is not defined.
 */
package solvenor.io.data.derwent;

import edu.rendanor.solvenor.io.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Statistics {

  /**
   * Maps a cited patent number to the number of CP entries naming it, counting repeats both within
   * one patent and across patents.
   */
  Map<String, Integer> CR;
  /**
   * Maps each patent number of the input records to "year\ttitle\tnovelty".
   */
  Map<String, String> PN_Year;

  public Statistics() {
    CR = new TreeMap<String, Integer>();
    PN_Year = new HashMap<String, String>();
  }

  /**
   * Only numbers cited at least threshold times are written, one "number,count" line each, so a
   * threshold of 1 or less writes every entry.
   */
  public void reportCR(int threshold) {
    Log log = new Log("Derwent-Cited-Patents.csv");
    Iterator it = CR.keySet().iterator();
    String key = null;
    Integer i = null;
    while (it.hasNext()) {
      key = (String) it.next();
      i = CR.get(key);
      int iv = i.intValue();
      if (iv >= threshold) {
        log.out(key + "," + i + "\n");
      }
    }
    log.close();

  }

  public void reportPN_Year() {
    Log log = new Log("Derwent-Patents-Year.csv");
    Iterator it = PN_Year.keySet().iterator();
    String key = null;
    String year = null;
    while (it.hasNext()) {
      key = (String) it.next();
      year = PN_Year.get(key);
      log.out(key + "," + year + "\n");
    }
    log.close();
  }

  /**
   * Joins the two maps: a cited number that is also one of the input patents gets its year, title
   * and novelty after the count, for example "N\t3\t2001\tTitle\tText".
   */
  public void reportDetails(int threshold) {
    Log log = new Log("Derwent-CitedPatents.csv");
    Iterator it = CR.keySet().iterator();
    String key = null;
    String year = "";
    Integer i = null;
    while (it.hasNext()) {
      key = (String) it.next();
      if (PN_Year.containsKey(key)) {
        year = PN_Year.get(key);
      } else {
        // Two tabs keep the column count the same for cited patents that are not in the input set.
        year = "\t\t";
      }

      i = CR.get(key);

      int iv = i.intValue();
      if (iv >= threshold) {
        log.out(key + "\t" + i + "\t" + year + "\n");
      }
      year = "";
    }

    log.close();
  }

  public void counting(ArrayList<Patent> patents) {
    String pn = null;
    String year = null;
    Integer i = null;
    PatentDate date = null;
    for (Patent p : patents) {
      ArrayList<String> ps = p.getPN();

      // The year comes from PI; without it the first four characters of GA are used, so such a
      // record needs a GA value of at least four characters.
      date = p.getPI();
      if (date != null) {
        year = date.getYear();
      } else {
        year = p.getGA().substring(0, 4);
      }

      // Every number in PN gets the same value, and a number seen again in a later patent
      // overwrites the earlier entry.
      for (String s : ps) {
        String novelty = p.getNovelty();
        if (novelty == null) {
          novelty = "";
        }
        String value = year + "\t" + p.getTI() + "\t" + novelty;
        PN_Year.put(s, value);
      }

      ArrayList<PatentRef> refs = p.getCP();
      if (refs != null) {
        for (PatentRef pr : refs) {
          pn = pr.getPN();
          // A number seen before has its count increased by one; a new one starts at 1.
          if (CR.containsKey(pn)) {
            i = CR.get(pn);
            i = new Integer(i.intValue() + 1);
          } else {
            i = new Integer(1);
          }
          CR.put(pn, i);
        }
      }
    }
  }
}
