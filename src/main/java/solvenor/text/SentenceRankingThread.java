/*
 * Ranks the sentences of one cluster file and keeps the top ten as text keyed by cluster id. The
 * constructor does the whole job by calling rankFile. rankFile reads titles and abstract sentences
 * of sufficiently cited records with getSentences, builds a pairwise word-overlap matrix with
 * getSimilarityMatrix and sim, and scores sentences by betweenness centrality or PageRank. It then
 * writes a formatted list into rankedSentences before setting Complete. run only sleeps briefly.
 */
package solvenor.text;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.metrics.Entropy;
import solvenor.metrics.PageRank;

import edu.rendanor.solvenor.graph.Centrality;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SentenceRankingThread extends Thread {

    File source;
    boolean includeAB;
    boolean Complete;
    boolean ByCentrality;
    Entropy entropy;
    int ranking;
    int citation_threshold;
    Map<String, String> rankedSentences;

    public SentenceRankingThread(File file, boolean useAB, boolean ByCentrality, int citation_threshold) {
        source = file;
        includeAB = useAB;
        this.ByCentrality = ByCentrality;
        this.citation_threshold = citation_threshold;
        rankedSentences = new TreeMap<String, String>();
        // we need an entropy object to limit the features or terms used.
        entropy = new Entropy(file.getAbsolutePath(), false);
        entropy.start();
        Complete = false;
        // Ranking happens here, on the thread that constructs the object, so isComplete is already
        // true when the constructor returns.
        rankFile();
    }

    public boolean isComplete() {
        return Complete;
    }

    public Map<String, String> getRankedSentences() {
        return this.rankedSentences;
    }

    public void rankFile() {
        String name = source.getName();
        // The file name must contain .txt; the part before it, such as 20 for 20.txt, becomes the
        // key in rankedSentences.
        String cid = name.substring(0, name.indexOf(".txt"));
        StringBuilder msg = new StringBuilder();

        // 1st, tokenizing
        ArrayList<Sentence> ss = getSentences(source);
        msg.append(ss.size() + " sentences extracted.\n");
        System.err.println("Processing " + ss.size() + " extracted sentences...");
        // list of sentences
        ArrayList<String> sst = Sentence.getSentencesAsString(ss);
        SparseDoubleMatrix2D mat = getSimilarityMatrix(sst);
        // rank by centrality or PageRank
        double[] ranks = null;
        // ranks[i] is taken as the score of sentence i, matched by index with sst and ss in the
        // loop below.
        if (ByCentrality) {
            ranks = Centrality.betweenness(mat);
        } else {
            PageRank pr = new PageRank(mat);
            ranks = pr.getRanks();
        }

        int N = ranks.length;
        ArrayList<WeightedTerm> combined = new ArrayList<WeightedTerm>();
        WeightedTerm w = null;
        for (int i = 0; i < N; i++) {
            w = new WeightedTerm(sst.get(i), (float) ranks[i]);
            // The container id is the record's UT value, printed beside each sentence.
            w.setContainerID(ss.get(i).getDocumentID());
            combined.add(w);
        }

        List<WeightedTerm> list = new ArrayList<WeightedTerm>(combined);
        // Sorted by WeightedTerm's natural order. The first k=10 entries, or all when fewer, are
        // listed as weight, UT and sentence separated by tabs. The weight has at most six
        // decimals, e.g. 0.12345678 prints as 0.123457.
        Collections.sort(list);
        int k = 10;	// the default size of the list to the user
        DecimalFormat f = new DecimalFormat("#.######");
        for (int i = 0; i < N && i < k; i++) {
            WeightedTerm t = list.get(i);
            msg.append(f.format(t.weight) + "\t" + t.getContainerID() + "\t" + t.term + "\n");
        }
        rankedSentences.put(cid, msg.toString());
        // Complete is set only after the map entry is written.
        Complete = true;
    }

    // get all candidate sentences from a file containing record of a cluster.
    // the source file should be a plain text file in SolveNor post-processed format.
    public ArrayList<Sentence> getSentences(File file) {

        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line = null;
            String title = null;
            String ut = null;
            String abs = null;
            ArrayList<Sentence> ss = new ArrayList<Sentence>();
            int cites = 0;	// the number of citations
            // read line by line
            while ((line = br.readLine()) != null) {

                // A record's TI, AB and TC lines are held until its UT line, which closes the
                // record; abstracts are only kept when includeAB is on. A TC value that is not an
                // integer throws NumberFormatException, which is not caught here.
                if (line.startsWith("TI ")) {
                    title = line.substring(3).toLowerCase();
                } else if (line.startsWith("AB ")) {
                    if (includeAB) {
                        abs = line.substring(3).toLowerCase();
                    }
                } else if (line.startsWith("TC ")) {
                    String TC = line.substring(3);
                    cites = Integer.parseInt(TC);
                }
                if (line.startsWith("UT ")) {
                    ut = line.substring(3);
                    // A record yields sentences only when its citation count is at least the
                    // threshold and its UT is not the one excluded value. The title is added even
                    // if no TI line was seen; it is then null for the first record and empty
                    // afterwards.
                    if (cites >= citation_threshold && !ut.equals("WOS:000277095400009")) {
                        Sentence s = new Sentence();
                        s.setDocumentID(ut);
                        s.setSentence(title);
                        ss.add(s);
                        if (abs != null && abs.length() > 0) {
                            // Splits on '.' or '?', and the loop stops before the last piece. For
                            // 'the first long sentence. a short one? tail', the pieces are 'the
                            // first long sentence' (kept, 23 chars), ' a short one' (dropped, 11
                            // chars after trim) and ' tail' (never used). Kept pieces must also
                            // not start with '(c) '.
                            String[] sss = abs.split("[\\.\\?]");
                            int N = sss.length;
                            for (int i = 0; i < N - 1; i++) {
                                String a = sss[i].trim();
                                if (a.length() > 15 && !a.startsWith("(c) ")) {
                                    s = new Sentence();
                                    s.setDocumentID(ut);
                                    s.setSentence(a);
                                    ss.add(s);
                                }
                            }
                        }
                    }
                    // Reset after every UT so one record's title, abstract and count do not carry
                    // into the next.
                    abs = "";
                    title = "";
                    ut = "";
                    cites = 0;
                }
            } // while..
            return ss;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(SentenceRankingThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps, so only one of them
            // is closed.
            try {
                if (br != null) {
                    br.close();
                } else if (fr != null) {
                    fr.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(SentenceRankingThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Reached only after a logged I/O error; callers then get null instead of a list.
        return null;
    }

    // compute similarity matrix
    public SparseDoubleMatrix2D getSimilarityMatrix(ArrayList<String> ss) {
        // Builds a symmetric N-by-N matrix with 1 on the diagonal and sim for each pair. sim is
        // evaluated for both (i, j) and (j, i), giving N*(N-1) calls.
        int N = ss.size();
        // sparse matrix
        SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(N, N);
        String si = null;
        String sj = null;

        for (int i = 0; i < N; i++) {
            mat.setQuick(i, i, 1.0f);
            si = ss.get(i);
            for (int j = i + 1; j < N; j++) {
                sj = ss.get(j);
                // the similarity between i and j is the same as j and i
                mat.setQuick(i, j, sim(si, sj));
                mat.setQuick(j, i, sim(si, sj));
            }
        }
        return mat;
    }

    /**
     * Returns the number of shared distinct tokens divided by the square root of the product of
     * each string's distinct token count. For 'x y z' and 'y z w' it is 2 / sqrt(3*3), about
     * 0.667. If either string yields no tokens, the result is 0/0, which is NaN.
     */
    public float sim(String a, String b) {
        HashSet<String> A = new HashSet<String>();
        HashSet<String> B = new HashSet<String>();

        // Tokens are split at any single whitespace, '+', ',', ';', ':', '(' or ')' character;
        // empty tokens from adjacent separators are dropped below.
        String[] aa = a.split("[\\s+,;:()]");
        String[] bb = b.split("[\\s+,;:()]");

        // if filtered, use the Filter, so that only the qualified terms are kept.
        boolean Filter = false;
        // With Filter fixed at false, every non-empty token is kept and entropy is not consulted.
        for (String u : aa) {
            u = u.trim();
            if (u.length() > 0) {
                if (Filter) {
                    if (entropy != null) {
                        if (entropy.TermQualifiedByEntropy(u)) {
                            A.add(u);
                        }
                    }
                } else {
                    A.add(u);
                }
            }
        }
        for (String v : bb) {
            v = v.trim();
            if (v.length() > 0) {
                if (Filter) {
                    if (entropy != null) {
                        if (entropy.TermQualifiedByEntropy(v)) {
                            B.add(v);
                        }
                    }
                } else {
                    B.add(v);
                }
            }
        }

        float fa = A.size();
        float fb = B.size();
        // retainAll turns A into the intersection, so both set sizes are read before it.
        A.retainAll(B);
        float ab = A.size();
        return (float) (ab / Math.sqrt(fa * fb));
    }

    public ArrayList<Sentence> getSentences(String filepath) {
        File file = new File(filepath);
        return getSentences(file);
    }

    /**
     * Started by SentenceRanking.rankFiles after ranking has already finished; it only pauses for
     * half a second.
     */
    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
