/*
 * Builds per-term statistics for one project from the database's phrases table and writes them to
 * a CSV file. It then lists in a text area the abstract sentences that contain each term whose
 * TF*IDF exceeds 0.5. The constructor runs collect, populateIDF and selectSentences in that order,
 * because IDF needs the document and term counts from collect and selection reads the TF*IDF
 * values set by populateIDF. Three maps hold the counts: document to terms, term to documents, and
 * term to EntityCount.
 */
package solvenor.text;

import edu.rendanor.solvenor.util.database.HSQLDB;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JTextArea;

public class Summarization {

    String project;
    HSQLDB db = null;
    Map<String, Set<String>> doc_term_map;
    Map<String, Set<String>> term_doc_map;
    Map<String, EntityCount> term_map;
    JTextArea displayArea;

    public Summarization(String project, HSQLDB db, JTextArea display) {
        this.project = project;
        this.db = db;
        this.displayArea = display;
        displayArea.setLineWrap(true);
        displayArea.setWrapStyleWord(true);
        float threshold = 0.5f;

        doc_term_map = new TreeMap<String, Set<String>>();
        term_doc_map = new TreeMap<String, Set<String>>();
        term_map = new TreeMap<String, EntityCount>();

        collect();
        populateIDF();
        selectSentences(threshold);
    }

    public void collect() {
        String sql = "select phrase, uid, year, freq from phrases where project='" 
        		+ project.replace("'", "''") + "'";
        String term = null;
        String doc = null;
        String freq = null;
        String year = null;
        // The result is parsed as newline-separated rows of tab-separated columns; each row is
        // read as phrase, uid, year, freq, so it needs all four columns.
        String list = db.validateToString(sql);
        String[] rows = list.split("\n");
        for (String r : rows) {
            String[] cols = r.split("\t");
            if (cols.length >= 2) {
                term = cols[0];
                doc = cols[1];
                year = cols[2];
                freq = cols[3];
                if (term.length() > 0) {
                    Set<String> term_set = null;
                    // The term is added to its document's set in every case, so the size check
                    // always passes and the map is always written.
                    if (doc_term_map.containsKey(doc)) {
                        term_set = doc_term_map.get(doc);
                    } else {
                        term_set = new HashSet<String>();
                    }
                    term_set.add(term);
                    if (term_set.size() > 0) {
                        doc_term_map.put(doc, term_set);
                    }

                    Set<String> doc_set = null;
                    if (term_doc_map.containsKey(term)) {
                        doc_set = term_doc_map.get(term);
                    } else {
                        doc_set = new HashSet<String>();
                    }
                    // An empty uid is still stored as a key in doc_term_map, so it counts in
                    // populateIDF's total, but it is left out of the term's document set.
                    if (doc.length() > 0) {
                        doc_set.add(doc);
                        term_doc_map.put(term, doc_set);
                    }

                    EntityCount e = null;
                    if (term_map.containsKey(term)) {
                        e = term_map.get(term);
                    } else {
                        e = new EntityCount(term);
                    }
                    // TF sums the freq column over rows and DF rises once per row, so two rows for
                    // the same term and document count twice.
                    e.addTF(Integer.parseInt(freq));
                    e.incrementDF();
                    term_map.put(term, e);
                }
            }
        }
    }

    // IDF
    public void populateIDF() {
        Iterator ti = term_map.keySet().iterator();
        String k = null;
        EntityCount e = null;
        // total is the number of distinct uids seen; e.g. project p with 120 of them writes
        // p_idf_120.csv in the working directory.
        int total = doc_term_map.size();
        File csv = new File(project + "_idf_" + total + ".csv");
        // If the CSV cannot be opened, the loop below never runs and no term gets the IDF or
        // TF*IDF update that selectSentences later reads.
        try {
            FileWriter fw = new FileWriter(csv);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("Term, TF, DF, IDF, TF*IDF\n");

            while (ti.hasNext()) {
                k = (String) ti.next();
                e = term_map.get(k);
                e.setTotalDocs(total);
                e.updateIDF();
                e.setTF_IDF();
                bw.write(e.getName() + "," + e.getTF() + "," + e.getDF() + ","
                        + e.getIDF() + "," + e.getTF_IDF() + "\n");
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

        } catch (IOException ioe) {
            System.err.println("text.Summarization(152): " + ioe.getMessage());
        }
    }

    /**
     * Every term is printed as a heading, but only terms with TF*IDF above the threshold get
     * sentences listed. For each of their documents the abstract is fetched and split at periods.
     * Each piece containing the term as a case-sensitive substring is shown with that term
     * upper-cased.
     */
    public void selectSentences(float threshold) {
        // list all of the terms
        Iterator i1 = term_map.keySet().iterator();
        String term = null;
        EntityCount e = null;
        displayArea.setText("");

        while (i1.hasNext()) {
            term = (String) i1.next();
            displayArea.append("\n" + term + ":\n");
            e = term_map.get(term);
            if (e.getTF_IDF() > threshold) {
                // list all of the files with this term
                Set<String> doc_set = term_doc_map.get(term);
                Iterator it = doc_set.iterator();
                String uid = null;
                while (it.hasNext()) {
                    uid = (String) it.next();
                    // Single quotes in project and uid are doubled, as in collect, to keep them
                    // inside the SQL string literals.
                    String sql = "select id, abstract from articles where project='"
                            + project.replace("'", "''") + "' and uid='"
                            + uid.replace("'", "''") + "'";
                    String text = db.validateToString(sql);
                    String[] sentences = text.split("\\.");
                    for (String s : sentences) {
                        if (s.contains(term)) {
                            displayArea.append(s.replace(term, term.toUpperCase()) + "\n");
                        }
                    }
                }
            }
        }

    }

    public float[] computeCentroidScores(String[] sentences, float threshold) {
        int n = sentences.length;
        float[] C = new float[n];	// Centroid scores
        EntityCount e = null;
        Map<String, Float> WordHash = new TreeMap<String, Float>();

        // collect the IDF of the terms found in the sentences
        for (String s : sentences) {
            Iterator it = term_map.keySet().iterator();
            String term = null;
            while (it.hasNext()) {
                term = (String) it.next();
                // Terms are matched as plain substrings, so a term also matches inside longer
                // words; the IDF of each match is kept in WordHash, one entry per term.
                if (s.contains(term)) {
                    e = term_map.get(term);
                    WordHash.put(term, e.getIDF());
                }
            }
        }

        return C;
    }

    public void getNetworkOfSentences() {
    }
}
