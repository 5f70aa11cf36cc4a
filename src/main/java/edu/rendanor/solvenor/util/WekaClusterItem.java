/*
 * Holds one row of cluster output (an author, a source, a cluster number and four numeric
 * attributes) and converts it between string rows and objects. A row is read either from a fixed
 * seven-column layout or from a layout whose middle columns depend on which of the year, halflife,
 * freq and centrality flags a ConfigPanel has set. toArray writes the object back out using the
 * same flags, so reading and writing with the same flag state keeps the attribute columns in the
 * same relative order. getHeading names the seven output slots.
 */
package edu.rendanor.solvenor.util;

import java.util.HashMap;
import java.util.Map;

public class WekaClusterItem {

    /**
     * These public fields are filled only by the constructors. Any field a constructor does not
     * parse keeps its Java default (0, 0.0 or null).
     */
    public int freq;
    public double centrality;
    public String author;
    public int year;
    public String source;
    public int halflife;
    public int cluster;

    /**
     * The map is created only by the no-argument constructor, so objects built by the other
     * constructors have a null hash.
     */
    Map hash;

    public WekaClusterItem(){
        hash = new HashMap();
    }

    /**
     * Copies all seven values directly, with no parsing or validation.
     */
    public WekaClusterItem(int freq, double centrality, String author, int year, String source, int halflife, int cluster){
        this.freq = freq;
        this.centrality = centrality;
        this.author = author;
        this.year = year;
        this.source = source;
        this.halflife = halflife;
        this.cluster = cluster;
    }

    /**
     * Expects the fixed order freq, centrality, author, year, source, halflife, cluster. A row of
     * any other length is ignored silently and every field keeps its default. A non-numeric value
     * in a numeric column throws NumberFormatException. For the cluster column, "cluster12"
     * reduces to "12". A value with no trailing digits passes through the regex unchanged, so
     * parseInt then throws.
     */
    public WekaClusterItem(String[] row){
        if(row.length == 7){
                freq = Integer.parseInt(row[0]);
                centrality = Double.parseDouble(row[1]);
                author = row[2];
                year = Integer.parseInt(row[3]);
                source = row[4];
                halflife = Integer.parseInt(row[5]);
                // the cluster number is the trailing run of digits in the cluster column
                cluster = Integer.parseInt(row[6].replaceAll("^.*?(\\d+)$", "$1"));
        }
    }

    /**
     * Reads author from column 0, source from column 1 and the cluster number from the last
     * column, whatever the row length. The enabled attributes fill the columns from index 2 in the
     * fixed order year, halflife, freq, centrality, with disabled ones skipped. Example: with only
     * halflife and freq on, ["A","S","7","3","cluster2"] gives halflife 7, freq 3 and cluster 2,
     * while year and centrality stay 0.
     */
    public WekaClusterItem(String[] row,ConfigPanel config){
                author=row[0];
                source=row[1];
                // the cluster number is the trailing run of digits in the last column
                cluster = Integer.parseInt(row[row.length-1].replaceAll("^.*?(\\d+)$", "$1"));

                // The fifteen flag tests below are mutually exclusive, so at most one branch runs.
                // With all four flags off, no attribute is read and only author, source and
                // cluster are set.
                if(config.yearOn && config.halflifeOn && config.freqOn && config.centralityOn){
                        year = Integer.parseInt(row[2]);
                        halflife = Integer.parseInt(row[3]);
                        freq = Integer.parseInt(row[4]);
                        centrality = Double.parseDouble(row[5]);
                }

                // Halflife moves up to column 2 because the disabled year is skipped. The
                // remaining branches follow the same pattern of shifting each enabled value left
                // past the disabled ones.
                if(!config.yearOn && config.halflifeOn && config.freqOn && config.centralityOn){
                        halflife = Integer.parseInt(row[2]);
                        freq = Integer.parseInt(row[3]);
                        centrality = Double.parseDouble(row[4]);
                }

                if(config.yearOn && !config.halflifeOn && config.freqOn && config.centralityOn){
                        year = Integer.parseInt(row[2]);
                        freq = Integer.parseInt(row[3]);
                        centrality = Double.parseDouble(row[4]);
                }

                if(config.yearOn && config.halflifeOn && !config.freqOn && config.centralityOn){
                        year = Integer.parseInt(row[2]);
                        halflife = Integer.parseInt(row[3]);
                        centrality = Double.parseDouble(row[4]);
                }

                if(config.yearOn && config.halflifeOn && config.freqOn && !config.centralityOn){
                        year = Integer.parseInt(row[2]);
                        halflife = Integer.parseInt(row[3]);
                        freq = Integer.parseInt(row[4]);
                }

                if(!config.yearOn && !config.halflifeOn && config.freqOn && config.centralityOn){
                        freq = Integer.parseInt(row[2]);
                        centrality = Double.parseDouble(row[3]);
                }

                if(!config.yearOn && config.halflifeOn && !config.freqOn && config.centralityOn){
                        halflife = Integer.parseInt(row[2]);
                        centrality = Double.parseDouble(row[3]);
                }

                if(!config.yearOn && config.halflifeOn && config.freqOn && !config.centralityOn){
                        halflife = Integer.parseInt(row[2]);
                        freq = Integer.parseInt(row[3]);
                }

                if(config.yearOn && !config.halflifeOn && !config.freqOn && config.centralityOn){
                        year = Integer.parseInt(row[2]);
                        centrality = Double.parseDouble(row[3]);
                }

                if(config.yearOn && !config.halflifeOn && config.freqOn && !config.centralityOn){
                        year = Integer.parseInt(row[2]);
                        freq = Integer.parseInt(row[3]);
                }

                if(config.yearOn && config.halflifeOn && !config.freqOn && !config.centralityOn){
                        year = Integer.parseInt(row[2]);
                        halflife = Integer.parseInt(row[3]);
                }

                // In the single-flag cases, the one enabled attribute is always in column 2, just
                // before the cluster column in a five-column row.
                if(config.yearOn && !config.halflifeOn && !config.freqOn && !config.centralityOn){
                        year = Integer.parseInt(row[2]);
                }

                if(!config.yearOn && config.halflifeOn && !config.freqOn && !config.centralityOn){
                        halflife = Integer.parseInt(row[2]);
                }

                if(!config.yearOn && !config.halflifeOn && config.freqOn && !config.centralityOn){
                        freq = Integer.parseInt(row[2]);
                }

                if(!config.yearOn && !config.halflifeOn && !config.freqOn && config.centralityOn){
                        centrality = Double.parseDouble(row[2]);
                }

    }

    /**
     * Always returns seven slots with cluster first, unlike the configured input row, where
     * cluster is last. The enabled attributes are packed from index 3 in the order year, halflife,
     * freq, centrality. Slots after the last enabled value stay null. Example: with only year and
     * centrality on, the result is [cluster, author, source, year, centrality, null, null].
     */
    public String[] toArray(ConfigPanel config){
        String[] array = new String[7];
                array[0]=String.valueOf(cluster);
                array[1]=author;
                array[2]=source;

                // As in the constructor, exactly one branch matches any flag combination except
                // all-off. In the all-off case, indexes 3 to 6 remain null.
                if(config.yearOn && config.halflifeOn && config.freqOn && config.centralityOn){
                        array[3] = String.valueOf(year);
                        array[4] = String.valueOf(halflife);
                        array[5] = String.valueOf(freq);
                        array[6] = String.valueOf(centrality);
                }

                // When one of the four flags is off, index 6 is left null and the three enabled
                // values occupy indexes 3 to 5.
                if(config.yearOn && config.halflifeOn && config.freqOn && !config.centralityOn){
                        array[3] = String.valueOf(year);
                        array[4] = String.valueOf(halflife);
                        array[5] = String.valueOf(freq);
                }

                if(config.yearOn && config.halflifeOn && !config.freqOn && config.centralityOn){
                        array[3] = String.valueOf(year);
                        array[4] = String.valueOf(halflife);
                        array[5] = String.valueOf(centrality);
                }

                if(config.yearOn && !config.halflifeOn && config.freqOn && config.centralityOn){
                        array[3] = String.valueOf(year);
                        array[4] = String.valueOf(freq);
                        array[5] = String.valueOf(centrality);
                }

                if(!config.yearOn && config.halflifeOn && config.freqOn && config.centralityOn){
                        array[3] = String.valueOf(halflife);
                        array[4] = String.valueOf(freq);
                        array[5] = String.valueOf(centrality);
                }

                // When two flags are off, only indexes 3 and 4 are written.
                if(config.yearOn && config.halflifeOn && !config.freqOn && !config.centralityOn){
                        array[3] = String.valueOf(year);
                        array[4] = String.valueOf(halflife);
                }

                if(config.yearOn && !config.halflifeOn && config.freqOn && !config.centralityOn){
                        array[3] = String.valueOf(year);
                        array[4] = String.valueOf(freq);
                }

                if(!config.yearOn && config.halflifeOn && config.freqOn && !config.centralityOn){
                        array[3] = String.valueOf(halflife);
                        array[4] = String.valueOf(freq);
                }

                if(config.yearOn && !config.halflifeOn && !config.freqOn && config.centralityOn){
                        array[3] = String.valueOf(year);
                        array[4] = String.valueOf(centrality);
                }

                if(!config.yearOn && config.halflifeOn && !config.freqOn && config.centralityOn){
                        array[3] = String.valueOf(halflife);
                        array[4] = String.valueOf(centrality);
                }

                if(!config.yearOn && !config.halflifeOn && config.freqOn && config.centralityOn){
                        array[3] = String.valueOf(freq);
                        array[4] = String.valueOf(centrality);
                }

                // When a single flag is on, only index 3 is written, and centrality is formatted
                // with String.valueOf, as in the other branches.
                if(config.yearOn && !config.halflifeOn && !config.freqOn && !config.centralityOn){
                        array[3] = String.valueOf(year);
                }

                if(!config.yearOn && config.halflifeOn && !config.freqOn && !config.centralityOn){
                        array[3] = String.valueOf(halflife);
                }

                if(!config.yearOn && !config.halflifeOn && config.freqOn && !config.centralityOn){
                        array[3] = String.valueOf(freq);
                }

                if(!config.yearOn && !config.halflifeOn && !config.freqOn && config.centralityOn){
                        array[3] = String.valueOf(centrality);
                }

        return array;
    }

    /**
     * Builds a new array on each call, so callers may modify it. The names line up with toArray's
     * slots only when all four flags are on. With fewer flags, toArray packs the values leftward
     * and slot 3 no longer necessarily holds a year.
     */
    public static String[] getHeading(){
        String[] array = new String[7];
        array[0]="Cluster";
        array[1]="Author";
        array[2]="Source";
        array[3]="Year";
        array[4]="HalfLife";
        array[5]="Freq";
        array[6]="Centrality";
        return array;
    }

}
