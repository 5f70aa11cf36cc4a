/*
 * Reads a comma-separated table row by row and writes, for each row, two duration and status pairs
 * to a second CSV, echoing each result to standard error. Field 0 and field 43 each hold a year,
 * and each year is subtracted from a fixed end year. The count columns are then walked backward
 * from 42 toward 10, taking one off the duration for each zero count. The walk stops at the first
 * nonzero count, at column 10, or when the duration reaches 0. Status is 1 when at least one zero
 * was taken off.
 */
package solvenor.analytics.retraction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SurvivalAnalysis {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        FileReader fr = null;
        try {
            String inPath = "C:\\DREXEL\\RESEARCH\\Papers\\Journals\\2012\\JASIST - Retraction\\Data\\CSV\\1819simplified.csv";
            String outPath = "C:\\DREXEL\\RESEARCH\\Papers\\Journals\\2012\\JASIST - Retraction\\Data\\CSV\\1819survived.csv";
            File csv = new File(inPath);
            fr = new FileReader(csv);
            BufferedReader br = new BufferedReader(fr);
            File out = new File(outPath);
            FileWriter fw = new FileWriter(out);
            BufferedWriter bw = new BufferedWriter(fw);
            String line = null;
            try {
                line = br.readLine();
                // The first line is a header, split only to print the labels of columns 10 and 42.
                // An empty input leaves line null, so this split throws into the catch below.
                String row[] = line.split(",");
                System.err.println(row[10] + "-" + row[42]);
                bw.write("Publication,Retraction,DurationRetract,StatusRetract,DurationPub,StatusPub\n");

                while ((line = br.readLine()) != null) {
                    row = line.split(",");
                    // String.split drops trailing empty fields, so a row whose last cells are
                    // blank also comes out short and is skipped. This keeps row[43] in range.
                    if (row.length < 44) {
                        continue;
                    }
                    int pubyear = Integer.parseInt(row[0]);
                    int retyear = Integer.parseInt(row[43]);
                    int duration = 2012 - retyear;
                    int status = 0;
                    // Example: duration starts at 3, columns 42 and 41 hold 0, and column 40 holds
                    // 5. Two zeros set status to 1, and the break at column 40 skips the
                    // decrement, so duration ends at 1. If every column examined is 0, duration
                    // reaches 0 with status 1.
                    for (int i = 42; i >= 10 && duration > 0; i--, duration--) {
                        int count = Integer.parseInt(row[i]);
                        if (count == 0) {
                            status = 1;
                        } else {
                            break;
                        }
                    }
                    int durationPub = 2012 - pubyear;
                    int status2 = 0;
                    for (int i = 42; i >= 10 && durationPub > 0; i--, durationPub--) {
                        int count = Integer.parseInt(row[i]);
                        if (count == 0) {
                            status2 = 1;
                        } else {
                            break;
                        }
                    }
                    bw.write(pubyear + "," + retyear + "," + duration + "," + status + "," + durationPub + "," + status2 + "\n");
                    System.err.println(pubyear + "\t" + retyear + "\t" + duration + "\t" + status + "\t" + durationPub + "\t" + status2);
                }
                bw.flush();
                fw.flush();
                bw.close();
                fw.close();
                fr.close();
                br.close();
            }
            catch (Exception ex) {
                // Any parse failure, such as a non-numeric year or count, ends the whole run here.
                // The failing line is printed, and closing the writer flushes the rows already
                // written.
                System.err.println(line);
                bw.close();
            }
        } catch (FileNotFoundException ex) {
        } finally {
            // Runs on every path, including a file that cannot be opened, whose exception is
            // swallowed above. Closing a stream that is already closed has no effect.
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(SurvivalAnalysis.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
