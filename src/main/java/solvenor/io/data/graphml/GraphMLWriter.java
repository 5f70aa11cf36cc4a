/*
 * Writes a citation network's matrix as a GraphML file, then opens that file in DrawGraphML and
 * passes layout settings and queries on to it. The constructor works out betweenness centrality
 * only for matrices of up to Centrality.MAX rows. skip_centrality controls both the header key and
 * the per-node value, so the two stay in step. The file is written as header, nodes, edges and
 * footer, in that order. Node index i ties together labels, tops, centrality and the matrix rows
 * and columns, so all four must use the same order. The forwarding methods use `draw`, which
 * exists only after the constructor has finished.
 */
package solvenor.io.data.graphml;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.viz.DrawGraphML;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Centrality;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GraphMLWriter {

    String project_home;
    ArrayList<Interval> intervals;
    /**
     * Same order as the matrix rows; a null entry leaves that node and all of its edges out of the
     * file.
     */
    Article[] tops;
    /**
     * Holds a slice index per edge into intervals; when null, every edge gets slice 0 and the
     * current year.
     */
    SparseDoubleMatrix2D timed;
    DrawGraphML draw;
    /**
     * Filled only when skip_centrality is false.
     */
    double[] centrality;
    boolean skip_centrality;

    public GraphMLWriter(Signature signature, CitationNetwork net, SparseDoubleMatrix2D timed, Article[] tops, boolean hybrid, boolean Show, long waiting_time, ArrayList<Interval> intervals) {
        ArrayList<String> labels = net.getLabelVec();
        this.intervals = intervals;

        SparseDoubleMatrix2D mat = net.getMat();

        // When the matrix is over the limit, centrality stays null and no centrality key or data
        // is written.
        if (mat.rows() > Centrality.MAX) {
            skip_centrality = true;
        } else {
            skip_centrality = false;
            centrality = Centrality.betweenness(mat);
        }

        this.timed = timed;

        this.tops = tops;

        String gmlname;
        String prefix = "";
        if (hybrid) {
            prefix = "H";
        }

        project_home = signature.getProjectHomePath();

        if ((project_home == null) || (project_home.equals("Unspecified"))) {
            project_home = "C:" + File.separator + "temp";
        }
        // For example, a hybrid network with 250 rows is written as "H250.graphml" in the project
        // home.
        gmlname = project_home + File.separator + prefix + mat.rows() + ".graphml";

        // The file must be complete before DrawGraphML is given its name.
        writeGMLtoFile(mat, labels, gmlname);

        // Shown in its own window, or laid out without one for the layout methods below.
        draw = new DrawGraphML(project_home, gmlname, Show);
        draw.setWaitingTime(waiting_time);
        try {
            draw.start();
        } catch (Exception ex) {
            Logger.getLogger(GraphMLWriter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void updateEdges(int[][] partition) {
        draw.updateEdges(partition);
    }

    public int getIterations() {
        return draw.getIterations();
    }

    public ArrayList<Point2D.Double> getLayoutPositions() {
        return draw.getLayoutPositions();
    }

    public ArrayList<Point2D.Double> getUpdatedLayoutPositions() {
        // The layout is saved first, so the positions returned are the current ones.
        draw.saveLayout();
        return draw.getLayoutPositions();
    }

    public void writeGMLtoFile(SparseDoubleMatrix2D mat, ArrayList<String> labels, String gmlname) {
        try {
            // The UTF-8 writer matches the encoding declared in the header.
            OutputStreamWriter fs = new OutputStreamWriter(new FileOutputStream(gmlname), "UTF-8");
            BufferedWriter bw = new BufferedWriter(fs);
            bw.write(createGMLHeader());
            createNodeElements(bw, labels);
            createEdgeElements(bw, mat);
            bw.write(createGMLFooter());
            bw.flush();
            bw.close();
        } catch (IOException e) {
            System.err.println("GraphMLWriter(106): " + e.getMessage());
            // no drawing starts on a missing or partial file
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loops over labels.size() and reads tops[i] and centrality[i], so both arrays need at least
     * that many entries.
     */
    public void createNodeElements(BufferedWriter bw, ArrayList<String> labels) {
        int size = labels.size();
        String label = null;
        String shortLabel = null;
        String title = "";
        String ut = "";
        String au = "";
        String so = "";
        String vol = "";
        String pg = "";
        Article a = null;

        try {
            for (int i = 0; i < size; i++) {
                a = tops[i];    // this is the node
                if (a == null) {
                    continue;
                }

                int year = a.getPY();

                bw.write("<node id=\"" + i + "\">\n");
                
                // Author, Year
                label = labels.get(i);
                label = label.replaceAll("[<>]", "_");
                if ((label.indexOf("'") > 0)) {
                    label = label.replaceAll("'", "&apos;");
                }
                shortLabel = label;
                
                // A plain label keeps the text before its first comma, e.g. "Smith J, 2005"
                // becomes "Smith J"; a label with no comma stays whole.
                if (!label.startsWith("@")) {
                    int pos = label.indexOf(",");
                    if (pos > 0) {
                        shortLabel = label.substring(0, pos);
                    }
                } else {
                    // phrase labels: drop the 7-character prefix and the year
                    String[] tmp = label.split(",");
                    shortLabel = tmp[0].substring(7);
                    label = shortLabel;
                    // Year -1 is written for these nodes.
                    year = -1;
                }

                // Title 	
                title = a.getTI();
                // The ampersand is escaped first so that the entities added by the next lines are
                // not escaped again.
                title = title.replaceAll("&", "&amp;");
                title = title.replaceAll("<", "&lt;");
                title = title.replaceAll(">", "&gt;");
                title = title.replaceAll("\\\\", "&quot;");

                // A placeholder title is written as an empty value.
                if (title.equals("Title not found")) {
                    title = "";
                }

                // unique identifier from ISI
                ut = a.getUT();
                if (ut == null) {
                    ut = "";
                }

                // first Author
                au = a.getAU();
                // Drops the same seven-character "@PHRASE" prefix from phrase authors.
                if (au.startsWith("@PHRASE")) {
                    au = au.substring(7);
                }

                au = au.replaceAll("[<>]", "_");

                // sources i.e. journal or conference
                so = a.getSO();

                // volume
                vol = a.getVL();

                // number of citations in the total collection
                int tc = a.getTotalLocalCites();

                // page number range
                pg = a.getPG();

                StringBuilder buf = new StringBuilder();

                buf.append("  <data key=\"name\">" + shortLabel + "</data>\n");
                buf.append("  <data key=\"label\">" + label + "</data>\n");
                buf.append("  <data key=\"author\">" + au + "</data>\n");
                buf.append("  <data key=\"year\">" + year + "</data>\n");
                buf.append("  <data key=\"title\">" + title + "</data>\n");
                buf.append("  <data key=\"so\">" + so + "</data>\n");
                buf.append("  <data key=\"vol\">" + vol + "</data>\n");
                buf.append("  <data key=\"page\">" + pg + "</data>\n");
                buf.append("  <data key=\"ut\">" + ut + "</data>\n");
                buf.append("  <data key=\"freq\">" + tc + "</data>\n");

                // Entity text from the title escaping is then collapsed: "&amp;" turns into " and
                // ", and any other bare ampersand into a space.
                String content = buf.toString().replaceAll("&amp;", " and ");
                // The lookahead keeps &lt;, &gt;, &quot; and &apos; as they are.
                content = content.replaceAll("&(?!(lt|gt|quot|apos);)", " ");

                bw.write(content);

                // Written after the replacement step, so the number is not changed by it.
                if (skip_centrality == false) {
                    bw.write("  <data key=\"centrality\">" + centrality[i] + "</data>\n");
                }

                bw.write("</node>\n");

            } // end for a

        } catch (IOException e) {
            System.err.println("GraphMLWriter(187): " + e.getMessage());
        } catch (StringIndexOutOfBoundsException e) {
            // A label too short for substring(7) ends the node loop here; later nodes are not
            // written, but the caller still writes the edges and footer.
            System.err.println("GraphMLWriter(190): " + e.getMessage());
        }

    } // end createNodeElements

    public void createEdgeElements(BufferedWriter bw, SparseDoubleMatrix2D mat) {
        int size = mat.rows();
        Calendar cal = Calendar.getInstance();
        // Used as the edge year when there is no timed matrix.
        int year = cal.get(Calendar.YEAR);
        try {
            for (int i = 0; i < size; i++) {
                // Reads only cells above the diagonal, so each pair gives at most one undirected
                // edge, and only when both of its articles are present.
                for (int j = i + 1; j < size; j++) {
                    double v = mat.getQuick(i, j);
                    if ((v > 0) & tops[i] != null & tops[j] != null) {
                        bw.write("<edge source=\"" + i + "\" target=\"" + j + "\">\n");

                        bw.write("  <data key=\"weight\">" + v + "</data>\n");

                        if (timed != null) {
                            bw.write("  <data key=\"slice\">" + (int) timed.getQuick(i, j) + "</data>\n");
                            // The timed value is cut to an int, used as the slice, and also used
                            // as an index into intervals, whose begin becomes the year.
                            bw.write("  <data key=\"year\">" + intervals.get((int) timed.getQuick(i, j)).getBegin() + "</data>\n");
                        } else {
                            bw.write("  <data key=\"slice\">0</data>\n");
                            bw.write("  <data key=\"year\">" + year + "</data>\n");
                        }
                        bw.write("</edge>\n");
                    }

                }
            }

        } catch (IOException e) {
            System.err.println("GraphMLWriter(176): " + e.getMessage());
        }

    }

    /**
     * The key ids here match the data keys written for nodes and edges; the page key has id "page"
     * and attribute name "pg".
     */
    public String createGMLHeader() {
        StringBuilder header = new StringBuilder();
        header.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        header.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
        header.append("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
        header.append("<key id=\"label\" for=\"node\" attr.name=\"label\" attr.type=\"string\"/>\n");
        header.append("<key id=\"author\" for=\"node\" attr.name=\"author\" attr.type=\"string\"/>\n");
        header.append("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");
        header.append("<key id=\"title\" for=\"node\" attr.name=\"title\" attr.type=\"string\"/>\n");
        header.append("<key id=\"so\" for=\"node\" attr.name=\"so\" attr.type=\"string\"/>\n");
        header.append("<key id=\"vol\" for=\"node\" attr.name=\"vol\" attr.type=\"string\"/>\n");
        header.append("<key id=\"page\" for=\"node\" attr.name=\"pg\" attr.type=\"string\"/>\n");
        header.append("<key id=\"ut\" for=\"node\" attr.name=\"ut\" attr.type=\"string\"/>\n");
        header.append("<key id=\"freq\" for=\"node\" attr.name=\"freq\" attr.type=\"integer\"/>\n");
        if (skip_centrality == false) {
            header.append("<key id=\"centrality\" for=\"node\" attr.name=\"centrality\" attr.type=\"double\"/>\n");
        }
        header.append("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
        header.append("<key id=\"slice\" for=\"edge\" attr.name=\"slice\" attr.type=\"integer\"/>\n");
        header.append("<key id=\"year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");
        header.append("<graph edgedefault=\"undirected\">\n");

        return header.toString();
    }

    public String createGMLFooter() {
        return "</graph>\n</graphml>\n";
    }

    public void setStressThresholdValue(double stressThreshold) {
        draw.setStressThresholdValue(stressThreshold);
    }

    public void setMinimumSumDistanceValue(double d) {
        draw.setMinimumSumDistanceValue(d);
    }

    public double getMinimumSumDistanceValue() {
        return draw.getMinimumSumDistanceValue();
    }

    public boolean try_stop() {
        // Returns the result of the drawing's stop.
        return draw.stop();
    }

    public double getStress() {
        return draw.getStress();
    }

} // end GraphMLWriter
