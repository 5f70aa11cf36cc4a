/*
 * Turns a tab-separated listing into WOSRec records and writes them in the layout produced by
 * toISIExportFormat. The first pass builds each record from a key, authors, title and a semicolon
 * list of referenced keys. That list is parked in the GA field, and each record is indexed by key
 * in a map. The second pass resolves each referenced key through the map, stores the
 * cited-reference text built from toStringCR, clears GA and writes one record per line. The input
 * and output locations are fixed inside toWOSFormat.
 */
package solvenor.io.data.csv;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TabDelimitedReader {

    public static void main(String[] args) {
        try {
            // The argument has no effect, because toWOSFormat reassigns path before using it.
            toWOSFormat("");

        } catch (IOException ex) {
            Logger.getLogger(TabDelimitedReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void toWOSFormat(String path) throws IOException {

        path = "C:\\Users\\user\\Drexel\\Data\\BibTex\\bibtex.txt";
        File in = new File(path);
        ArrayList<WOSRec> wos = new ArrayList<WOSRec>();

        Map<String, WOSRec> map = new HashMap<String, WOSRec>();

        try {

            FileReader fr = new FileReader(in);
            BufferedReader br = new BufferedReader(fr);

            String line = null;
            WOSRec rec = null;

            // The first line is read and discarded as a header.
            line = br.readLine();  // skip first line
            String[] col = null;
            while ((line = br.readLine()) != null) {
                col = line.split("\t");

                // Lines with fewer than four columns are reported and skipped. Columns after the
                // fourth are ignored.
                if (col.length < 4) {
                    System.err.println("Error: less than 4 columns: " + line);
                    continue;
                } else {
                    rec = new WOSRec();
                }


                // set UT
                String key = col[0];
                rec.setUT(key);


                // set year;
                String year = key.substring(key.length() - 2);
                if (year.startsWith("0")) {
                    year = "20" + year;
                }
                if (year.startsWith("9")) {
                    year = "19" + year;
                }
                rec.setPY(year);

                // set authors;
                String authors = col[1];
                // Splits on "and" surrounded by whitespace, so "John Smith and Mary Lee" gives two
                // names.
                String[] au = authors.split("\\s+and\\s+");
                ArrayList<Author> aus = new ArrayList<Author>();
                for (String s : au) {
                    System.err.println(s);
                    // The class splits on a single whitespace, '+', '.' or ',', and the name
                    // becomes last token plus first token. "John A. Smith" gives John, A, "",
                    // Smith and then "Smith John", but "Smith, John" gives "John Smith". y is only
                    // printed.
                    String[] x = s.trim().split("[\\s+\\.\\,]");
                    String y = x[x.length - 1] + ", " + x[0];
                    System.err.println("y = " + y);
                    Author a = new Author(x[x.length - 1] + " " + x[0]);
                    aus.add(a);
                }

                rec.setAuthors(aus);


                // set titles;
                rec.setTitle(col[2]);


                // reference list;
                String refs = col[3];

                rec.setSource("BibTex");
                rec.setVL("0");
                rec.setPG("0");
                rec.setGA(refs);

                wos.add(rec);
                // With a duplicate key the later record replaces the earlier one in map, but both
                // stay in wos and are both written.
                map.put(key, rec);


            }
            br.close();
            fr.close();

            File out = new File("C:\\Users\\user\\Drexel\\Data\\BibTex\\download_bibtext.txt");
            FileWriter fw = new FileWriter(out);
            BufferedWriter bw = new BufferedWriter(fw);

            // parsing refs;
            for (int i = 0; i < wos.size(); i++) {

                WOSRec w = wos.get(i);
                String refs = w.getGA();
                // Parts are not trimmed, so a reference matches only if it equals a key exactly. A
                // key that is not found is dropped.
                String[] rs = refs.split(";");
                StringBuffer buf = new StringBuffer();
                for (String r : rs) {

                    if (map.containsKey(r)) {
                        WOSRec wr = map.get(r);

                        if (wr.toString().length() > 0) {

                            // Each resolved reference is followed by a tab, including the last
                            // one.
                            buf.append(wr.toStringCR() + "\t");
                        }

                    }


                }

                w.setCitedRefs(buf.toString());
                // GA is emptied so the temporary key list is not written out with the record.
                w.setGA("");
                wos.set(i, w);

                bw.write(w.toISIExportFormat() + "\n");
            }

            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

        } catch (FileNotFoundException ex) {
            Logger.getLogger(TabDelimitedReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
