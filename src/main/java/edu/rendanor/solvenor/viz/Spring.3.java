package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.io.filters.TextFileFilter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Spring extends JFrame implements ActionListener, ItemListener
{
  public static Project
    currentProject;
  
  int[][]
    partition;
  CitationNetwork
    net;
  Password
    pwd = null;
  JFrame
    pwdFrame;
  Signature
    signature;
  String
    mainTitle;
  Color
    backgroundColor;
  GraphPanel
    panel;
  JMenu
    advancedMenu;
  JMenuItem
    clusterExportItem;
  ArrayList<String>
    filterVec;
  String
    selectedRepository;
  boolean
    labelKeyTermsOnly,
    layoutTimeZone,
    Snapshot;
  int
    periodID,
    size,
    tz;
  float[]
    citations;
  float
    layoutscale;
  ArrayList<Interval>
    intervals;
  SparseDoubleMatrix2D
    timed,
    mat;
  float
    threshold_ccv;
  Article[]
    tops;
  int
    light,
    dark;
  boolean
    Monochrome = true;
  private boolean
    BatchMode = false;
  
  public Spring()
  {
  
  }
  
  /**
   Constructor.
   */
  public Spring(final Project info, final Signature signature, final String selectedRepository, final boolean labelKeyTermsOnly, final boolean layoutTimeZone, final float layoutscale, final int periodID, final ArrayList<Interval> intervals,
                final int size, final CitationNetwork net, final float[] citations, final float threshold_ccv, final Article[] tops, final SparseDoubleMatrix2D timed, final int tz, final boolean Snapshot)
  {
    super();
    backgroundColor = new Color(204, 204, 255);
    
    this.Snapshot = Snapshot;
    partition = null;
    
    // currentProject is static, so each new Spring replaces the project every other instance sees.
    currentProject = info;
    this.signature = signature;
    this.selectedRepository = selectedRepository;
    this.labelKeyTermsOnly = labelKeyTermsOnly;
    this.layoutTimeZone = layoutTimeZone;
    this.layoutscale = layoutscale;
    this.periodID = periodID;
    this.intervals = intervals;
    this.size = size;
    this.net = net;
    mat = net.getMat();
    this.citations = citations;
    this.threshold_ccv = threshold_ccv;
    this.tops = tops;
    this.timed = timed;
    this.tz = tz;
    filterVec = null;
    
    pwdFrame = new JFrame("Authorized Users Only");
    pwdFrame.setLocationRelativeTo(null);
    
    pwd = new Password(pwdFrame, null, advancedMenu);
    pwd.setOpaque(true);
    
    pwdFrame.setContentPane(pwd);
    pwdFrame.pack();
    
    // Monochrome starts true and nothing here changes it, so this constructor always sets light to
    // 50 and dark to 150.
    if (Monochrome)
    {
      light = 50;
      dark = 150;
    }
    else
    {
      light = 10;
      dark = 250;
    }
    
    // A period beyond the last time slice denotes the merged network.
    String
      period = "Merged";
    // Only a period index below tz is looked up in intervals, so intervals must hold at least tz
    // entries; any other index keeps the title "Merged".
    if (periodID<tz)
    {
      period = intervals.get(periodID).toString();
    }
    
    // If no project was passed in and none can be reloaded, mainTitle stays null when setTitle is
    // called.
    if (currentProject==null)
    {
      currentProject = Projects.reloadInfoFromFile();
    }
    if (currentProject!=null)
    {
      mainTitle = new StringBuilder().append("SolveNor: Display ").append(period).append(" - (c) 2003-")
        .append(Calendar.getInstance().get(Calendar.YEAR)).append(" Alex Morgan").append(" - Project Home: ")
        .append(currentProject.getProjectHomePath()).toString();
    }
    setTitle(mainTitle);
  }
  
  public void start()
  {
    // finished() calls panel.start(), so it depends on setGUI() in construct() having created
    // panel.
    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        setGUI();
        
        return null;
      }
      
      public void finished()
      {
        panel.start();
      }
    };
    try
    {
      worker.start();
    }
    catch( Exception x )
    {
      System.err.println("Spring(2262): SwingWorker: "+x.getMessage());
    }
  }
  
  /**
   * Needs panel and currentProject to be set. BatchMode is true only while this call runs, so
   * saveLayout sees it as true.
   */
  public void batchModeRun()
  {
    BatchMode = true;
    
    panel.setEnableExportClusterInfo(true);
    
    // Prepare for the output folder.
    final String
      _PROJECT_HOME = currentProject.getProjectHomePath(),
      _CLUSTER_PATH = _PROJECT_HOME+File.separator+"clusters";
    final File
      _CLUSTER_DIR = new File(_CLUSTER_PATH);
    // If the clusters folder cannot be created, the export stops here with no output.
    if (!_CLUSTER_DIR.exists())
    {
      if (!_CLUSTER_DIR.mkdirs())
      {
        return;
      }
    }
    final File
      existingFiles[] = _CLUSTER_DIR.listFiles(new TextFileFilter());
    // Clears files from a previous run that match TextFileFilter; failed deletes are ignored.
    for( final File f : existingFiles )
    {
      f.delete();
    }
    
    // If necessary, do the clustering.
    if (partition==null) clustering(0);
    
    labelAllClusters(0);
    panel.saveLayout(BatchMode);
    panel.setShowCitationGrowthRate(true);
    panel.setRenderByVector(0);
    panel.setRenderCluster(false);
    panel.setDocNodeSizeScale(30);
    panel.setPrintToImageBatch(true);
    try
    {
      // Waits 500 ms before the cluster table is built from the panel; an interruption only
      // shortens the wait.
      Thread.sleep(500L);
    }
    catch(Exception ex){}
    
    Clusters
      clusters = new Clusters();
    clusters.setClusterInfoMap(panel.getCluster_info_map());
    clusters.setSource(panel.getClusterLabelType());
    clusters.setProjectHome(_PROJECT_HOME);
    clusters.setGraphTable(new GraphTable(panel.nodesVec,_PROJECT_HOME));
    clusters.init();
    clusters.buildTable();
    clusters.showHTML();
    
    BatchMode = false;
  }
  
  public void setEnableExportClusterMembership(final boolean foo)
  {
    clusterExportItem.setEnabled(foo);
  }
}
