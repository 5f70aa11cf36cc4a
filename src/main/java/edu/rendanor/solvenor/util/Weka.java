/*
 * Opens a window that runs Weka EM clustering on weka.arff and can color graph nodes by the
 * result. The constructor builds three tabs: a configuration panel, a plot with a class legend,
 * and a table of clustered instances. EM() must run before overlay(). It fills clusterNum and
 * itemlist, which overlay() matches by author and year against the nodes of the shared GraphPanel.
 */
package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import weka.clusterers.ClusterEvaluation;
import weka.clusterers.EM;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.unsupervised.attribute.AddCluster;
import weka.gui.visualize.ClassPanel;
import weka.gui.visualize.Plot2D;
import weka.gui.visualize.PlotData2D;

public class Weka extends JFrame
{
    GraphPanel panel;
    private Instances data=null;
    /**
     * One string per clustered instance, in Weka's comma-separated form with the cluster label
     * last; null until EM() reaches it, so overlay() throws before then.
     */
    private Vector<String> itemlist;
    private int clusterNum;

    ConfigPanel configPanel;
    JTextArea textPane;
    JTable tablePane;
    DefaultTableModel model;
    JPanel wekaPane;
    ClassPanel wekaClassPanel;
    Plot2D plot;


    public Weka(GraphPanel panel)
    {
    	super();
    	setTitle("SolveNor: Expectation Maximization");
    	this.panel=panel;   
    	clusterNum=0;
    	model = new DefaultTableModel();
    	tablePane = new JTable(model);
    	configPanel = new ConfigPanel(this);
        textPane = new JTextArea();
    	wekaPane=new JPanel();
    	wekaPane.setLayout(new BorderLayout());
    	plot = new Plot2D();
    	wekaClassPanel = new ClassPanel();
    	wekaClassPanel.setVisible(true);
    	wekaPane.add(plot,"Center");
    	wekaPane.add(wekaClassPanel,"South");
    	Container c = getContentPane();
    	JTabbedPane tabbedPane = new JTabbedPane();
    	tabbedPane.addTab("Clustering",configPanel);
    	tabbedPane.addTab("Visualization",wekaPane);
    	tabbedPane.addTab("Clustered Instances",new JScrollPane(tablePane));
    	c.add(tabbedPane); 
        setSize(840, 640);
        setVisible(true);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Performs EM clustering
     */
    public void EM()
    {
    	try{
	        // The file is read from the working directory; any failure while reading, clustering
	        // or filtering is shown in a message dialog.
	        FileReader reader = new FileReader("weka.arff");
    		data=new Instances(reader);
    	
	        EM em= new EM();
	        em.buildClusterer(data);
	        // Evaluating on the same data reports the cluster count and the log likelihood that
	        // the config panel shows.
	        ClusterEvaluation ce=new ClusterEvaluation();
	        ce.setClusterer(em);
	        ce.evaluateClusterer(data);
	        clusterNum = ce.getNumClusters();
	        configPanel.logLikelihood= ce.getLogLikelihood();
		    configPanel.clusters= ce.getNumClusters();
		    configPanel.resultPane.setText(ce.clusterResultsToString());
		    configPanel.resultPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		    // Create new instances with information on the class to which each instance has been assigned
		    AddCluster clusterFilter=new AddCluster();
		    clusterFilter.setClusterer(em);
		    clusterFilter.setInputFormat(data);
		    for(int i=0;i<data.numInstances();i++) {
		    	clusterFilter.input(data.instance(i));
		    }		
		    clusterFilter.batchFinished();
		    Instances data2= clusterFilter.getOutputFormat();	    
		    itemlist = new Vector<String>();
		    Instance dataItem;
		    
		    //Assign output data to a table
		    while ((dataItem=clusterFilter.output()) != null){
		    	data2.add(dataItem);
		    	String row = dataItem.toString();
		    	textPane.append(row+"\n");		    	   
		    	itemlist.add(row);
		    	}
		    Vector<String> columns = new Vector<String>();
		    for (int j=0;j<data2.numAttributes();j++){
		    	columns.add(data2.attribute(j).name());
		    }
		    model.setColumnIdentifiers(columns);
		    model.setRowCount(0);
		    for (int i=0;i<itemlist.size();i++){
		    	String[] row=itemlist.elementAt(i).split(",");	
		    	model.addRow(row);
		    }
		
		    // The appended cluster attribute is last, so it becomes the class. The ARFF data must
		    // have an attribute named year: it colors the legend and is the plot's x axis, with
		    // cluster on y.
		    data2.setClassIndex(data2.numAttributes() - 1);
		    wekaClassPanel.setInstances(data2);
		    wekaClassPanel.setCindex(data2.attribute("year").index());
		    wekaClassPanel.setVisible(true);
		 
		    // make plot of clusters
		    PlotData2D plotData = new PlotData2D(data2); //create master plot
		    plotData.setPlotName("Master plot");
		    plot.setMasterPlot(plotData);
		    plot.setXindex(data2.attribute("year").index());
		    plot.setYindex(data2.attribute("cluster").index());
		    plot.setCindex(data2.attribute("cluster").index());
		    
    	}catch(Exception ioe)
		{
			JOptionPane.showMessageDialog(null, ioe.getMessage());		
		}
    }

	/**
	 * Colors the graph nodes by their cluster
	 */
	public void overlay(){
		Map<String,Color> colormap=new HashMap<String,Color>();
		Color[] colors= {Color.blue,Color.red,Color.green,Color.cyan,Color.pink,new Color(255,0,255),Color.orange,new Color(255,0,0),new Color(0,255,0),Color.white};
		// Only ten colors exist, so with more clusters no node is recolored.
		if(clusterNum>colors.length) return;
		
	  	// Temporarily store results from a clustering run
	   	for (int i = 0; i < itemlist.size(); i++) {
    	String[] row = itemlist.elementAt(i).split(",");	    	    		    
    	// The key joins the first two values, e.g. 'Smith-J' and '1999' into 'Smith-J1999'. This
    	// matches node keys built from author plus year with whitespace runs turned into '-'.
    	String key=row[0]+row[1];
    
    	// Get cluster number from row
    	int cluster= Integer.parseInt(row[row.length-1].substring(7));   
    	// Save in a hashmap to avoid the expensive search
    	colormap.put(key,colors[cluster-1]);
  	
    }
    // Now set color of nodes based on the hashmap. 
    Node n=null;
    // Every node is recolored: matched nodes take their cluster color and the rest light gray,
    // then the panel switches to cluster rendering and repaints at once.
    for (int i = 0; i < panel.nodesVec.size(); i++) {
    	n = panel.nodesVec.get(i);
    	Article a = n.getArticle();
    	String k = a.getAU()+a.getPY();
    	Color c = colormap.get(k.replaceAll("\\s+","-"));
    	if(c!=null) {
    		n.setColor(c);
    	}
    	else {
    		n.setColor(Color.lightGray);
    	}
    }
	panel.setRenderCluster(true);
    panel.paintImmediately(panel.getBounds());
    }
    



public static void main(String[] args)	{	
          
}
}
