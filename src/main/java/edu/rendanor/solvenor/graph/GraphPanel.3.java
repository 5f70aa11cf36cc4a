package edu.rendanor.solvenor.graph;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.metrics.EdgeChange;
import solvenor.metrics.clustering.slm.Adaptor;
import solvenor.text.LabelTextItem;
import solvenor.text.Labeling;
import solvenor.util.matrix.SpectralClustererCallable;

import edu.rendanor.solvenor.basemap.BaseMap;
import edu.rendanor.solvenor.basemap.Journal;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Graph view that holds the nodes, the cluster partition computed from mat, the cluster labels,
 * bookmarks and per-term entropy or information-bias scores read from CSV files in the project
 * home.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable , MouseListener , MouseMotionListener
{
    boolean LoosenClusters = false;
    boolean ExportClusterInfo = true;
    boolean LoadClusterInfoToDB = false;

    Signature signature;
    Map<String, Map<String, Integer>> Word_Cluster_map = new HashMap<String, Map<String, Integer>>();
    int ClusterLabelSource;
    ArrayList<Interval> intervals;
    public SparseDoubleMatrix2D mat;

    public ArrayList<Node> nodesVec = new ArrayList<Node>();
    public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();
    boolean ShowSim = false;
    static int width;
    static int height;
    Set<String> removalSet;
    boolean UseEntropy;
    boolean UseRelativeEntropy;
    boolean UseInfoBias;
    boolean EntropyLoaded;
    boolean RelativeEntropyLoaded;
    boolean InfoBiasLoaded;
    TreeMap<String, String> entropy_map;
    boolean ShowConvexHull;
    Map<Integer, ClusterInfo> cluster_info_map;
    
    int min_terms = 1;
    int max_terms = 4;
    ArrayList<String> ClusterTableRows;

    int stepsToStretchStop;    
    Set<String> bookmarks;
    private ArrayList<EdgeChange> edgesChanged;

    private HashMap<String, Journal> supernodes;
    private Color labelOutlineColor = Color.white;
    Node pick;

    
    /**
     * A missing file leaves bookmarks null rather than empty; addBookmark creates the set again
     * when needed.
     */
    public void loadBookmarks()
    {
        bookmarks = new HashSet<String>();
        File file = new File(signature.getProjectHomePath() + File.separator + "solvenor.bookmarks");
        if (!file.exists())
        {
            bookmarks = null;
            return;
        }
        try
        {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String line;
            while((line = br.readLine()) != null)
            {
                bookmarks.add(line);
            }
            br.close();
            fr.close();
        }
        catch (FileNotFoundException e)
        {
            System.err.println("GraphPanel(977): " + e.getMessage());
        } 
        catch (IOException e)
        {
          System.err.println("GraphPanel(979): " + e.getMessage());
        }
    }
    
    public void addBookmark(String key)
    {
        if (bookmarks == null)
        {
            bookmarks = new HashSet<String>();
        }
        bookmarks.add(key);
    }
    
    public void removeBookmark(String key)
    {
        if (bookmarks == null)
        {
            return;
        }        
        bookmarks.remove(key);
    }
    
    public void removeEdges(ArrayList<EdgeChange> edgesChanged)
    {
        // With no list yet there is nothing to remove, so only an empty list is created.
        if (this.edgesChanged == null)
        {
            this.edgesChanged = new ArrayList<EdgeChange>();
            return;
        }
        this.edgesChanged.removeAll(edgesChanged);
    }
    
    public void removeNetworkLayers()
    {
        // Repaint only when a list existed; otherwise an empty one is created.
        if (edgesChanged != null)
        {
            edgesChanged.clear();
            repaint();
        }
        else
            edgesChanged = new ArrayList<EdgeChange>(); 
    }

    
    /**
     * Overwrites the file with one key per line in set order; a null set writes nothing, so an
     * existing file is kept.
     */
    public void saveBookmarksToDisk()
    {
        if (bookmarks == null)
        {
            return;
        }
        File file = new File(signature.getProjectHomePath() + File.separator + "solvenor.bookmarks");
        try
        {
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            Iterator it = bookmarks.iterator();
            String key = null;
            while(it.hasNext())
            {
                key = (String)it.next();
                bw.write(key + "\n");
            }
            bw.flush();
            fw.flush();  
            bw.close();
            fw.close();
        }
        catch (FileNotFoundException e)
        {
            System.err.println("GraphPanel(1032): " + e.getMessage());
        } 
        catch (IOException e)
        {
          System.err.println("GraphPanel(1035): " + e.getMessage());
        }
    }
    

    
    
    
    
    public void setMinLabelTerms(int value)
    {
        min_terms = value;
    }
    
    
    
    public  void setPrintToImageBatch(boolean b){
        PrintToImageBatch = b;
    }
    private boolean PrintToImageBatch = false;

    
     public ArrayList<Interval> getIntervals()
    {
        return intervals;
    }   
    public void setIntervals(ArrayList<Interval> ivs)
    {
        this.intervals = ivs;
    }      

    
    /**
     * The file is read only on the first call; later calls only flip the flag, and the loaded
     * values stay.
     */
    public void toggleEntropy()
    {
        UseEntropy = !UseEntropy;
        if (!EntropyLoaded)
        {
            loadEntropy("term-entropy.csv", 3);
            EntropyLoaded = true;
        }
    }
    
    
    /**
     * The removal set holds node indices as strings, not keys; keys unknown to nodeID_lookup are
     * ignored.
     */
    public void addToRemoveSet(String key)
    {
        if (nodeID_lookup.containsKey(key))
        {
            int id = nodeID_lookup.get(key);
            removalSet.add(String.valueOf(id));
        }
    }
    public void restoreFromRemoveSet(String key)
    {
        if (nodeID_lookup.containsKey(key))
        {
            int id = nodeID_lookup.get(key);
            removalSet.remove(String.valueOf(id));
        }
    }    

    
    public boolean getShowSim()
    {
        return ShowSim;
    }
    public void setShowSim(boolean ShowSim)
    {
        this.ShowSim = ShowSim;
    }

    
    
    public boolean getInfoBias()
    {
        return UseInfoBias;
    }
    public void toggleInfoBias()
    {
        UseInfoBias = !UseInfoBias;
        if (!InfoBiasLoaded)
        {
            loadInfoBias("term-entropy.csv", 3);
            InfoBiasLoaded = true;
        }
    }
    
    
    
    public void toggleLoosenClusters()
    {
        LoosenClusters = !LoosenClusters;
    }

    
    
    public boolean getRelativeEntropy()
    {
        return UseRelativeEntropy;
    }
    public void toggleRelativeEntropy()
    {
        UseRelativeEntropy = !UseRelativeEntropy;
        if (!RelativeEntropyLoaded)
        {
            loadEntropy("relative-term-entropy.csv", 3);
            RelativeEntropyLoaded = true;
        }
    }
    
    public Map<Integer, ClusterInfo> getCluster_info_map()
    {
        return cluster_info_map;
    }
    
    
    /**
     * Reads a term CSV and writes info-bias.csv with one score per term: the sum over columns of
     * p(b|a) * log2(p(b|a) / p(b)), in bits. Only rows whose last column is at least
     * freq_threshold are used. For example, a term with counts [2, 0] and column totals [4, 4]
     * gives p(b|a) = [1, 0], p(b) = [0.5, 0.5] and a score of 1.
     */
    public void loadInfoBias(String term_entropy_csv, int freq_threshold)
    {
        System.err.println("Computing information bias:");
        String home = Spring.currentProject.getProjectHomePath();
        File csv = new File(home + File.separator + term_entropy_csv); 
        try
        {
            FileReader fr = new FileReader(csv);
            BufferedReader br = new BufferedReader(fr);       
            String line = null;
            entropy_map = new TreeMap<String, String>();
            line = br.readLine(); // header line, used to count the columns
            String[] row = line.split(",");
            // Every row is laid out as term, one more field, the column counts, then the row
            // total, so the count columns number three fewer than the header fields: a 7-field
            // header gives 4 count columns, read from indices 2 to 5.
            int num_cols = row.length - 3;
            while((line = br.readLine()) != null)
            {
                row = line.split(",");
                String term = row[0].trim();
                float subtotal = Float.parseFloat(row[row.length - 1]);
                if (subtotal >= freq_threshold)
                {
                    // The TreeMap keeps terms sorted, so row ids below follow term order, and a
                    // repeated term keeps only its last line.
                    entropy_map.put(term, line);
                }
            }
            br.close();
            fr.close(); 
            int num_rows = entropy_map.size();
            System.err.println("\t# valid terms (freq>1)=" + num_rows);
            
            float[][] freq = new float[num_rows][num_cols];
            float[] margin_row = new float[num_rows];
            float[] margin_col = new float[num_cols];
            float N = 0;
            float[][] prob = new float[num_rows][num_cols];
            float[] Pb_aLOGPb = new float[num_rows];
            float[] HaB = new float[num_rows];
            float[] TaB = new float[num_rows];        
            float[] Pb = new float[num_cols];
            float[] logPb = new float[num_cols];
            
            String[] terms = new String[num_rows];
            
            System.err.println("\t1. Filling the frequency matrix ...");
            Iterator it = entropy_map.keySet().iterator();
            int id = 0;
            String key = null;
            while (it.hasNext())
            {
                key = (String)it.next();
                terms[id] = key;
                String r = entropy_map.get(key);
                String[] rs = r.split(",");
                for (int i = 2; i < rs.length - 1; i++)
                {
                    freq[id][i-2] = Float.parseFloat(rs[i]);
                }
                margin_row[id] = Float.parseFloat(rs[rs.length - 1]);
                id ++;
            }

                        
            for (int i = 0; i < margin_row.length; i++)
            {
                N = N + margin_row[i];
            }
            
            System.err.println("\t2. Computing the probability matrix ...");
            for (int i = 0; i < num_rows; i++)
            {
                for (int j = 0; j < num_cols; j++)
                {
                    // Each row becomes p(b|a). Kept rows have a total of at least freq_threshold,
                    // so with a positive threshold the divisor is never zero.
                    prob[i][j] = freq[i][j] / margin_row[i];
                }
            }

            
            for (int i = 0; i < num_cols; i++)
            {
                for (int j = 0; j < num_rows; j++)
                {
                    margin_col[i] += freq[j][i];
                }
                Pb[i] = margin_col[i] / N;
                // log2 by change of base; a column with no counts gives -Infinity, which the prob
                // > 0 test below keeps out of the sums.
                logPb[i] = (float)(Math.log(Pb[i])/Math.log(2));
            }

            System.err.println("\t3. Computing information bias ...");
            File out = new File(home + File.separator + "info-bias.csv"); 
            FileWriter fw = new FileWriter(out);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("Term,Info_Bias" + "\n");
            
            
            
            // The map is reused: raw CSV lines are dropped and it now maps each term to its score
            // as a string.
            entropy_map.clear(); // save some memory
            
            for (int i = 0; i < num_rows; i++)
            {
                for (int j = 0; j < num_cols; j++)
                {
                    // Zero cells are skipped, so 0 * log 0 never produces NaN.
                    if (prob[i][j] > 0)
                    {
                        Pb_aLOGPb[i] = Pb_aLOGPb[i] + (prob[i][j] * logPb[j]);
                        HaB[i] = (float)(HaB[i] + prob[i][j] * Math.log(prob[i][j]) / Math.log(2));
                    }
                }
                // -sum p log2 p(b) minus the entropy term; equals the divergence of the term's
                // column distribution from the overall one.
                TaB[i] = -Pb_aLOGPb[i] - HaB[i];
                
                bw.write(terms[i] + "," + TaB[i] + "\n");
                entropy_map.put(terms[i], String.valueOf(TaB[i]));
            }
            
            bw.flush();
            fw.flush();  
            bw.close();
            fw.close();

            
            // override node entropy
            for (int i = 0; i < nodesVec.size(); i++)
            {
                Node n = nodesVec.get(i);
                key = n.getKey();
                // Only phrase nodes get a score. The 7-character "@PHRASE" prefix is cut and the
                // rest lowercased, so a CSV term matches only when written in lowercase.
                if (key.startsWith("@PHRASE"))
                {
                    key = key.substring(7).toLowerCase();
                    System.err.println("keyword: ***" + key + "***");
                    if (entropy_map.containsKey(key))
                    {
                        // The same score goes to every measure that is switched on, not only to
                        // info bias.
                        if (UseEntropy)
                        {
                            n.setEntropy(Float.parseFloat(entropy_map.get(key)));
                        }
                        if (UseRelativeEntropy)
                        {
                            n.setRelativeEntropy(Float.parseFloat(entropy_map.get(key)));
                        }
                        if (UseInfoBias)
                        {
                            n.setInfoBias(Float.parseFloat(entropy_map.get(key)));
                        }
                    }
                }
                nodesVec.set(i, n);
            }
            entropy_map.clear();
            System.err.println("\tCompleted! See output file " + out.getAbsolutePath());
        }
        catch (IOException e)
        {
            System.err.println("GraphPanel(1217):" + e.getMessage());
        }
    }
    
    public void createPartition()
    {
        boolean UseSpectralClustering = false;
        
        if (UseSpectralClustering)
        {
            SpectralClustererCallable clusterer = new SpectralClustererCallable("partition", mat);
            ExecutorService eservice = Executors.newFixedThreadPool(1);
            CompletionService<int[][]> cservice = new ExecutorCompletionService<int[][]>(eservice);
            Future<int[][]> pending = cservice.submit(clusterer);
            try
            {
                partition = (int[][])pending.get();
                ShowConvexHull = true;
                clusterRenderer(partition);
            }
            catch(InterruptedException | ExecutionException ex)
            {
                System.err.println("GraphPanel(1267): " + ex.getMessage());
            }
        }
        else
        {
            // Spectral clustering is off through the local flag, so this branch always runs. Each
            // partition row lists node indices into nodesVec for one cluster id.
            Adaptor adaptor = new Adaptor(mat);
            adaptor.execute(3, false);
            partition = adaptor.getPartition();
            ShowConvexHull = true;
            clusterRenderer(partition);
        }
    }
    
    
     
    
    public void setLabelOutlineColor(Color c)
    {
        labelOutlineColor = c;
        repaint();
    }
    /**
     * Returns the same color set by setLabelOutlineColor.
     */
    public Color getLabelShadowColor()
    {
        return labelOutlineColor;
    }

    
    
     /**
     * Select the nodes that belong to the same cluster as the given node.
     * @param pick
     * @return the members of the cluster, empty if the node has no cluster
     */
    public ArrayList<Node> selectClusterMembers(Node pick)
    {
        // The partition is built on first use; its rows index nodesVec, so it stays valid only
        // while mat and nodesVec keep the same node order.
        if (partition == null)
        {
            createPartition();
        }
        ArrayList<Node> members = new ArrayList<Node>();
        int selectedClusterID = pick.getClusterID();
        // A negative cluster id means the node has no cluster; an empty list is returned.
        if (selectedClusterID < 0)
        {
            return members;
        }
        for (int i = 0; i < partition[selectedClusterID].length; i++)
        {
            int nodeID = partition[selectedClusterID][i];
            Node n = nodesVec.get(nodeID);
            members.add(n);
        }
        return members;
    }
    /**
     * Do PubMed search for the selected cluster.
     * @param pick 
     */
    public void listClusterMembers(Node pick)
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(pick);
        if (selectedNodes == null)
        {
            return;
        }
        pubmedSearch(selectedNodes);
        selectedNodes.clear();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        repaint();
    }
    
    ArrayList<Node> selectedNodes;
    
    /**
     * Labels the cluster containing pick and caches its ClusterInfo by cluster id. The export
     * steps run before the size check, so small clusters are still exported.
     */
    public Labeling labelSelectedCluster(Labeling labeling, Node pick, boolean popup, int _source)
    {
        ClusterLabelSource = _source;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(pick);
        if (selectedNodes == null)
        {
            return null;
        }
        pubmedSearch(selectedNodes);
        if (cluster_info_map == null)
        {
            cluster_info_map = new HashMap<Integer, ClusterInfo>();
        }
        ClusterInfo ci = new ClusterInfo(selectedNodes);
        if (ExportClusterInfo)
        {
            ci.exportClusterInfo(signature.getProjectHomePath());
        }
        
        if (LoadClusterInfoToDB)
        {
            ArrayList<String> rows = ci.exportClusterInfoToDB(signature.getProject());
            if (rows != null)
            {
                if (ClusterTableRows == null)
                {
                    ClusterTableRows = new ArrayList<String>();
                }   
                ClusterTableRows.addAll(rows);
            }
        }
        // Clusters under 5 members get no labels and no map entry; the labeling passed in is
        // returned unchanged.
        if (ci.getClusterSize() < 5)
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return labeling;
        }
        Integer id = new Integer(ci.getClusterID());
        String sid = String.valueOf(ci.getClusterID());
        LabelTextItem[] clusterLabelItems = labeling.getCitersInfo();
        Labeling updatedLabeling = labeling;
        // Labels are extracted only when the labeling has no entry for this cluster yet; the
        // cluster id is used as the array index.
        if (clusterLabelItems == null || clusterLabelItems[id] == null)
        {
            updatedLabeling = labeling.extractInfo(selectedNodes, ClusterLabelSource, min_terms, max_terms);
        }
        if (popup)
        {
            labeling.showFormattedInfo(id);
        }
        
        
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        // Each cluster's terms are counted into Word_Cluster_map once, because the cluster is then
        // cached in cluster_info_map.
        if (!cluster_info_map.containsKey(id))
        {            
            ArrayList<WordCount> terms = labeling.getRankedTerms();
            if (terms.size() > 0)
            {
                ci.setTerms(terms);
                StringBuilder buf = new StringBuilder();
                WordCount last_term = terms.get(terms.size() - 1);
                for (WordCount wc : terms)
                {
                    String t = wc.toString();
                    buf.append(t);
                    // No separator after the last term, so the list reads "a; b; c".
                    if (!wc.equals(last_term))
                    {
                        buf.append("; ");
                    }
                    
                    String w = wc.getWord();
                    Integer cnt = new Integer(wc.getCount());
                    Map<String, Integer> map;
                    // Word_Cluster_map maps word to (cluster id string to count); a word already
                    // counted for this cluster has the new count added to the old one.
                    if (Word_Cluster_map.containsKey(w))
                    {
                        map = Word_Cluster_map.get(w);
                        if (map.containsKey(sid))
                        {
                            Integer a = map.get(sid);
                            int i = cnt.intValue() + a.intValue();
                            cnt = new Integer(i);
                        }
                    }
                    else
                    {
                        map = new HashMap<String, Integer>();
                    }
                    map.put(String.valueOf(ci.getClusterID()), cnt);
                    Word_Cluster_map.put(wc.getWord(), map);
                }
                ci.setMajorLabels(buf.toString());
            }
            else
            {
                ci.setMajorLabels("...");
            }
            ArrayList<WordCount> titles = labeling.getRankedTitles();
            StringBuilder buf = new StringBuilder();
            DecimalFormat f = new DecimalFormat("#.##");
            for (WordCount wc : titles)
            {
                // Share of cluster members counted for this title, shown with at most two
                // decimals: 1 of 3 gives 0.33.
                float recall = (float)wc.getCount() / ci.getClusterSize();
                // Tab-separated fields: author, a value shown in parentheses, display text, link.
                // At least four fields are required.
                String[] _comp = wc.getWord().split("\t");
                String url = "<a href=\"" + _comp[3] + "\">" + _comp[2] + "</a>";
                // A bare DOI prefix or an empty link gives no usable target, so plain text is
                // shown.
                if (_comp[3].equals("http://dx.doi.org/") || _comp[3].isEmpty())
                {
                    url = _comp[2]; // plain text instead of a hyperlink
                }
                // Only the first space becomes ", ", e.g. "X Y Z" becomes "X, Y Z".
                String author = _comp[0].replaceFirst(" ", ", ");
                String reference = author + " (" + _comp[1] + ") " + url;
                buf.append("<li><FONT COLOR=\"#FF8040\">" + f.format((float)recall) + "</FONT>" + " " + reference + "</li>");
                if (!wc.equals(titles.get(titles.size() - 1)))
                {
                    buf.append("\n");
                }
            }
            ci.setMinorLabels(buf.toString());
            cluster_info_map.put(id, ci);
        }
        selectedNodes.clear(); // save some memory
        repaint();
        return updatedLabeling;
    }
    Labeling labeling;
    int [][] partition;
    
    /**
     * Toggle uniformed fill color state for all the clusters.
     */
    public void toggleClusterInfoUniformedFillColor()
    {
        // No-op until a partition exists; the setting is static, so it applies to every
        // ClusterInfo.
        if (partition == null)
        {
            return;
        }
        ClusterInfo.setUseUniformedFillColor(!ClusterInfo.getUseUniformedFillColor());
    }
    
    /**
     * Set a uniform fill color for all the clusters.
     * @param color a Color object
     */
    public void setClusterInfoUniformedFillColor(Color color)
    {
        if (partition == null)
        {
            return;
        }
        int cls = partition.length;
        ClusterInfo.setUniformedFillColor(color);
    }
    
    /**
     * Partition must exist before the Labeling is built from it; the Labeling is created once and
     * reused for later picks.
     */
    public void labeling()
    {
        String home = signature.getProjectHomePath();
        if (partition == null)
        {
            createPartition();
        }
        if (labeling == null)
        {
            this.labeling = new Labeling(home, partition);
        }
        labelSelectedCluster(labeling, pick, true, 0);
    }

    
    public Signature getSignature()
    {
        return signature;
    }
    
    public int getStepsToStretchStop()
    {
        return stepsToStretchStop;
    }
    public void setStepsToStretchStop(int step)
    {
        stepsToStretchStop = step;
    }

    public void initJCRBaseMap()
    {
        // The base map takes 80% of screen width and 75% of height; width and height are static
        // and shared by all panels.
        width = (int)(getToolkit().getScreenSize().getWidth() * 0.8f);
        height = (int)(getToolkit().getScreenSize().getHeight() * 0.75);
        BaseMap basemap = new BaseMap(width, height);
        supernodes = basemap.getAllJournals();
        // supernodes must be loaded before repositioning, which returns early while it is null.
        repositionNodesOnBaseMap();
    }
    
    private void repositionNodesOnBaseMap()
    {
        if (supernodes == null)
        {
            return;
        }
        int N = nodesVec.size();
        Node n;
        Article a;
        Journal jrn;
        String so;
        int matched = 0;
        for (int i = 0; i < N; i++)
        {
            n = nodesVec.get(i);
            a = n.getArticle();
            so = a.getSO();
            // Only an exact source-title match moves a node; unmatched nodes keep their position.
            if (supernodes.containsKey(so))
            {
                jrn = supernodes.get(so);
                n.x = jrn.getX();
                n.y = jrn.getY();
                nodesVec.set(i, n);
                matched ++;
            }
        }
        System.err.println("GraphPanel(1492): " + matched + " articles matched by source journal.");
    }

}
