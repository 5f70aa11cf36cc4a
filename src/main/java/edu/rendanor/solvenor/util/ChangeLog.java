/*
 * Builds and immediately shows a read-only window listing the program's release notes as
 * tab-separated version, date and description lines. The constructor does all of the work: it
 * assembles one large string from two blocks and puts it in a non-editable text area inside a
 * scroll pane. The first block is included only when VersionControl.PublicRelease is false, and
 * the second block is always shown. Some entries embed the current user's home directory, read
 * from system properties while the text is being built. Each construction opens a separate frame,
 * and closing that frame disposes only that window.
 */
package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.VersionControl;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A frame whose whole content is set up in its constructor. It keeps no fields and exposes no
 * methods beyond those inherited from JFrame, so callers create it and then leave it alone.
 */
public class ChangeLog extends JFrame {
	/**
	 * Creating an instance is enough to put the window on screen, because the constructor ends by
	 * making it visible. A caller that only wants the object still gets a displayed window, and
	 * constructing it twice gives two independent frames. The steps run in order: build the text
	 * area, build the string, install it, then size, centre and show the frame.
	 */
	public ChangeLog() {
		// The title is handed to the JFrame constructor, so it is set before any content exists.
		super("SolveNor - What's New");
		// At this point the frame has no size yet, so this centring uses an empty window. The call
		// further down, made after setSize, is the one that decides where the finished 800 by 400
		// frame appears.
		setLocationRelativeTo(null);


		// Fifty rows by thirty columns only sets the area's preferred size. The visible area is
		// decided by the explicit frame size set further down and by the scroll pane that wraps
		// the area, so log lines longer than the window can be scrolled to rather than being cut
		// off.
		JTextArea text = new JTextArea(50,30);
		// Read-only, so the user can select and copy entries but cannot change what is displayed.
		// The text is rebuilt from the literals each time a frame is created, so nothing typed
		// into it would persist anyway.
		text.setEditable(false);

		// Starts empty so that, in a public release, concatenating it into the log adds no
		// characters. The two blank lines around it are still emitted, so the header is followed
		// by a small gap before the separator.
		String internal = "";
		// The flag is read once per construction. Whether the extra block appears depends on its
		// value when the window is opened, not when the class is loaded.
		if (!VersionControl.PublicRelease) {

			// Extra entries shown only when the flag is false, in the same three-column layout as
			// the public list: version, a tab, the date, a tab, the description, and a newline.
			// Every piece ends in a newline, so these lines slot cleanly between the header's
			// blank line and the blank line that follows. Changing or adding an entry means
			// keeping two tab characters per line; otherwise the columns shift under the default
			// tab stops of the text area.
			internal = "3.8 R6\t10/13/2014\tPop-up: updated links to Google Patents\n" +
                    "3.8 R2\t2/24/2014\tData: Google Bulk Patents\n" +
                    "3.8 R1\t2/22/2014\tDisplay: Clusters: Minimize Overlaps Between Cluster Labels\n" +
					"3.7 R3\t8/24/2013\tMySQL pooling, bib coupling, Google Earth link colors reversed\n"+
					"3.5 R4\t2/18/2013\tJCR Dual-Map: Curves, Arcs, and cluster colors\n"+
					"3.5 R3\t2/12/2013\tSolveNor: Signature (2610-2642) bypassed for speed\n" +
					"3.5 R1\t1/12/2013\tJCR Dual-Map Overlay: Trajectories: Yearly (default) or Monthly\n" +
					"3.5 R1\t1/11/2013\tJCR Dual-Map Overlay: Add various On/Off control buttons\n" +
					"3.5 R1\t1/9/2013\tJCR Dual-Map Overlay: Display trajectories of citing and cited patterns\n" +
					"3.4 R3\t1/7/2013\tJCR Dual-Map Overlay: Optimazed the efficiency of display overlay arcs\n" +
		            "3.4 R3\t12/24/2012\tJCR Dual-Map Overlay: Refined the interface\n" +
					"3.4 R3\t12/10/2012\tEfficiency: Nodes: O(N)->O(1); Edges: O(N*N)->O(N*(1+0.2*N)\n" +
					"3.3 R1\t11/1/2012\tJCR Journal Overlay Maps: Revised to work within resources.jar\n" +
					"3.3 R1\t10/25/2012\tJCR Journal Overlay Maps: Citing and cited base maps of 10,330 journals\n" +
					"3.1 R4\t7/19/2012\tSolveNor(4439): option to retent references of the most recent 5 years\n" +
		            "3.1 R4\t7/18/2012\tNormalizeCitations: SolveNor(4857)\n" +
					"3.1 R4\t7/17/2012\tRight-Click Popup: links to the corresponding page at Google Patents\n" +
					"3.1 R4\t7/14/2012\tStructural Variation: Revised and added local transformative links and global check for patents\n" +
					"3.1 R4\t7/9/2012\tData Import-Export: Derwent patent records converted with citations (need to set up an extra database)\n"+
					"3.1 R4\t7/8/2012\tStructural Variation: Optimized the speed\n" +
					"3.1 R4\t7/8/2012\tOpen Saved Visualization: Minor refinements\n" +
					"3.1 R1\t3/4/2012\tSynthesis: Add a menu item to summarize a chosen cluster with a citation threshold\n" +
					"3.1 R1\t2/25/2012\tTables: Recovered the sortable tables\n" +
					"3.1 R1\t2/18/2012\tModify Manifest of xercesImpl.jar http://ubuntuforums.org/showthread.php?t=921317\n" +
					"3.1 R1\t2/18/2012\tFrozen caused by http://blog.atlashost.eu/post/found-unsigned-entry-in-resource-java-web-start.html\n" +
					"3.1 R1\t2/18/2012\tLibraries updated: mysql 5.1.18; archive.apache.org/dist/xml/xerces-j/2.9.0\n" +
					"3.0 R1\t9/21/2011\tGo: Disabled entropy.start() at SolveNor(2586) to speed up the response time\n" +
					"3.0 R1\t9/14/2011\tCiteSeer: Rewriting most of the forward expansion functions\n" +
					"3.0 R1\t9/4/2011\tGraphPanel (6469): constrain edges to the current network: status: off\n" +
					"3.0 R1\t8/23/2011\tBrokerage Prediction: Modify the modularity change rate formula with unweighted links\n" +
					"2.2 R12\t8/5/2011\tBrokerage Prediction: Updated local citation calculation for the new WOS v.5 format\n"+
					"2.2 R12\t7/1/2011\tDisplay: Menu Display: choose fill colors for clusters\n"+
					"2.2 R12\t6/30/2011\tDisplay: Menu Display: show/hide dashed and solid lines\n"+
					"2.2 R12\t6/20/2011\tDisplay: Easy switch between views\n"+
					"2.2 R12\t3/6/2011\tSynthesis: Revised the merge function of network summary files and structural changes metrics\n"+
					"2.2 R12\t2/25/2011\tModularity: Add inter-cluster linkage variation metrics, plain and weighted by domain overlap\n"+
					"2.2 R11\t2/10/2011\tDisplay: Batch mode and auto save\n"+
					"2.2 R11\t1/27/2011\tModularity: Revised\n"+
					"2.2 R11\t1/10/2011\tBrokerage Prediction: Options for using sliding windows\n"+
					"2.2 R11\t1/9/2011\tDisplay: Add/Remove Network Layers\n"+
					"2.2 R10\t12/22/2010\tDisplay: Show connections made by citing articles\n"+
					"2.2 R9\t09/12/2010\tInformetrics: The diversity variables: authors, institutes, countries, keywords\n"+
				    "2.2 R9\t06/27/2010\tInformetrics: Brokerage detection completed\n"+
					"2.2 R9\t06/21/2010\tInformetrics: Brokerage detection started\n"+
					"2.2 R8\t05/24/2010\tCluster Summarization: sentence selection\n"+
					"2.2 R8\t04/24/2010\tInternalDB: updated to 1.8.1.2\n"+
					"2.2 R8\t04/07/2010\tLocalDB: revised - in progress\n"+
					"2.2 R8\t03/15/2010\tInfoVis2010 prototype\n"+
					"2.2 R5\t01/19/2010\tExtracting ontology from unstructured text\n"+
					"2.2 R5\t01/15/2010\tText: Information Extraction\n"+
					"2.2 R5\t01/10/2010\tData Import: NSF Awards (xlsx)\n"+
					"2.2.R5\t01/09/2010\tData Import: solvenor.io.data.xlsx\n"+
					"2.2 R5\t01/06/2010\tText Analysis: comparative LSA\n"+
					"2.2 R4\t12/3/2009\tText Analysis\n";
		}

		// The full display text in a fixed order: a column header line, a blank line, the
		// conditional block, a blank line, a row of plus signs as a visual separator, another
		// blank line, then the public entries, which run from later versions down to the earliest.
		// Lines that continue an entry start with tabs or spaces instead of a version and date, so
		// they line up under the description column. A few entries splice in
		// System.getProperty("user.home") and File.separator, which makes the text
		// machine-specific. With a home directory of /home/u and a separator of '/', the
		// configuration hint reads /home/u/.solvenor/mysql.ini. If the home property were absent,
		// Java string concatenation would insert the four letters null in its place rather than
		// failing. The string is built once and handed to the text area below.
		String log = "Version\tDate\tWhat's New\n" +
						"\n" +
						internal +
						"\n" +
						"++++++++++++++++++++++++++++++++++++++\n" +
						"\n" +
						"3.8 R7\t10/26/2014\tDual Map Overlays (beta)\n" +
						"3.8 R7\t10/26/2014\tKML Generator: Surpress excessive placemarker labels\n" +
						"3.8 R6\t10/16/2014\tNetwork Layers: Edges are drawn as arcs instead of straightlines for readability\n" +
						"3.8 R6\t10/13/2014\tDisplay: Timeline View revised\n" +
                        "3.8 R5\t6/22/2014\tData Import/Export: Updated the converter for NSF Awards in XML\n" +
                        "3.8 R4\t5/9/2014\tDisplay: Default cluster member node size propportional to citations\n"+
						"3.8 R3\t4/26/2014\tText: Minor revisions on parsing complex sentences\n"+
						"3.8 R2\t3/23/2014\tMisc: Built-in Database: Exception handling\n" +
						"3.8 R2\t3/1/2014\tGeospatial: Revised the KML generator\n"+
						"3.8 R1\t2/14/2014\tNetwork: Visualize graphml: minor fix of label fonts\n"+
						"3.8 R1\t1/25/2014\tRight-Click on Node: Bookmark and annotation restored\n"+
						"3.8 R1\t1/24/2014\tNode Type: Country: fixed abnormal country names\n"+
						"3.8 R1\t1/24/2014\tNode Type: Paper: Self-reflective labeling\n"+
						"3.8 R1\t1/6/2014\tOptimization: memory\n"+
						"3.8 R1\t1/6/2014\tOptimization: Clustering with SLM.\n" +
		                "\t\tWaltman, L., & Van Eck, N.J. (2013). A smart local moving algorithm for large-scale modularity-based community detection. European Physical Journal B, 86(11), 471.\n" +
						"3.7 R7\t10/16/2013\tText: Revised concept trees and predicate trees\n"+
						"3.7 R7\t9/27/2013\tSubject Category: Updated to merge overlapping terms between WC and SC\n"+
						"3.7 R7\t9/27/2013\tDisplay: Restored the proportional fontsize\n" +
						"3.7 R7\t9/17/2013\tData>Import/Export: Derwent: updated to handle the new format\n" +
						"3.7 R6\t9/1/2013\tData: The speed of importing data into database is 10 times faster\n" +
						"3.7 R5\t8/25/2013\tNetwork overlays: Reorganized the menu; Others: misc fix\n" +
						"3.7 R3\t8/23/2013\tJava Rich Internet Application (RIA): improved launch time\n"+
						"3.7 R2\t8/16/2013\tInternal optimization\n"+
						"3.7 R1\t8/3/2013\tData>Import/Export: The built-in database is replaced with MySQL\n" +
						"      \tYour MySQL can be configured in: " + System.getProperty("user.home") + File.separator + ".solvenor" + File.separator +"mysql.ini\n"+
						"      \tFormat:\n"+
						"      \t\thost\tlocalhost\n"+
						"      \t\tuser\tyour_mysql_userid\n"+
						"      \t\tpass\tyour_mysql_password\n"+
						"3.7 R1\t8/3/2013\tData Collection: Major GUI events are logged.\n" +
						"      \tExample: About, GO, Pruning, etc.\n" +
						"3.6 R3\t7/23/2013\tProjects: revised and reorganized to " + System.getProperty("user.home") +File.separator + ".solvenor\n"+
						"3.6 R2\t7/20/2013\tDisplay Menu: reorganized\n"+
						"3.6 R2\t7/20/2013\tSave As PNG: fixed a bug\n"+
						"3.6 R1\t7/12/2013\tPruning: Pathfinder revised\n"+
						"3.6 R1\t7/9/2013\tResources: " + System.getProperty("user.home") +File.separator + ".solvenor\n"+
						"3.6 R1\t7/9/2013\tNode Labels: Automatically display labels of highly cited nodes\n"+
						"3.6 R1\t7/9/2013\tLayout: Reconfigurable automatic stop as the layout converges\n"+

						"3.5 R10\t6/28/2013\tNetwork Type: Further revised the network of citing papers\n" +
						"\t\tEach node is colored by its year of publication\n" +
						"\t\tThe size of a node represents the time it is cited in the Web of Science\n" +
						"3.5 R10\t6/26/2013\tNetwork Type: Revised the network of citing papers based on bibliographic coupling\n" +
						"\t\tEach paper can be accessed via DOI link if available\n"+
						"\t\tParameters used: TopN, Pruning: Pathfinder/MST\n"+
						"3.5 R8\t6/19/2013\tPubMed: Minor fix\n" +
						"3.5 R7\t5/27/2013\tText: Revised Building Concept and Predicate Trees\n" +
						"3.5 R7\t5/25/2013\tGeospatial: restored the author location map\n" +
						"3.5 R6\t5/5/2013\tView: Citation Burst History: Sortable by year or by burst\n" +
						"3.5 R5\t3/25/2013\tClusters Menu: Reorganized the menu\n" +
						"3.5 R5\t3/25/2013\tCluster Explorer: Redesigned GUI\n" +
						"3.5 R5\t3/25/2013\tCluster Explorer: Enable DOI access to citing articles (e.g. fulltext access via VPN)\n"+
						"3.5 R4\t2/13/2013\tTimeline View: add a control of fisheye distortion to improve the clarify of display\n" +
						"3.5 R4\t2/10/2013\tInternal adjustments to handle miscelleneous changes in the WoS format\n" +
						"3.4 R3\t12/9/2012\tClustering: Optimize the parallel version across multicore processors\n" +
						"3.4 R3\t12/8/2012\tPathfinder: Optimize the parallel version across multicore processors\n" +
						"3.4 R2\t12/8/2012\tError Report: Save invalid cited references to error.log.txt in the project folder\n" +
						"3.4 R2\t12/1/2012\tCentrality: Decoupled the calculation to Preferences and Metrics\n" +
						"3.4 R1\t11/23/2012\tPubMed: Restored and revised the functions after NCBI changes\n" +
						"3.3 R1\t11/12/2012\tProject Property: The maximum number of links per node to retain\n" +
						"3.3 R1\t11/9/2012\tNetworks->Batch Export Networks in Pajek\n" +
						"3.3 R1\t11/9/2012\tUser Interface->Term Panel\n" +
						"3.2 R1\t10/1/2012\tLink Retention: Options added to retain top K connections\n" +
						"3.2 R1\t9/3/2012\tData Import: Web of Science: Convert to Jigsaw's XML format\n" +
						"3.2 R1\t8/19/2012\tGoogle Earth KML Generator: Upgraded to KML 2.2; enabled DOI linkage\n" +
						"3.1 R4\t8/16/2012\tProject Properties: Enabled filters for SO and SC fields\n" +
						"3.1 R4\t6/21/2012\tCentrality: Added Eigenvector Centrality\n" +
						"3.1 R3\t5/23/2012\tText Menu: Added concept trees and other functions\n" +
						"3.1 R3\t5/23/2012\tDisplay: Restore the sortable table of node details\n" +
						"3.1 R2\t3/4/2012\tNetworks: Visualizing Networks in GraphML; Adding Citer Overlays\n" +
						"3.1 R1\t2/11/2012\tInternal: Updated PubMed related functions; Revised the parser of references\n" +
						"3.1 R1\t2/10/2012\tInternal: Updated various deprecated classes etc. Compiled for 64-bit JVM\n" +
						"3.0 R5\t1/1/2012\tInternal: Memory use optimization\n"+
						"3.0 R4\t12/31/2011\tGraphml: Export and Import revised\n"+
						"3.0 R3\t11/9/2011\tCitation Burst History: added a new feature\n"+
						"3.0 R2\t11/6/2011\tCitation History: revised and updated\n"+
						"3.0 R2\t9/28/2011\tGO: it is faster\n"+
						"3.0 R2\t9/28/2011\tGenerate a Narrative: revised the format\n"+
						"3.0 R1\t9/21/2011\tCluster Labels: added controls of both min and max size\n"+
						"3.0 R1\t9/2/2011\tPatents: revised functions related to patents\n" +
						"3.0 R1\t8/24/2011\tDocument Labels: Fixed a bug introduced in 2.2.R12\n" +
						"2.2 R12\t7/27/2011\tNew Feature: Display>Synthesizing\n" +
						"2.2 R12\t7/27/2011\tGeoSpatial: updated the KML generator in response to changes in WoS format\n"+
						"2.2 R12\t7/27/2011\tAnalysis: replaced SC with Web of Science Category\n"+
						"2.2 R12\t7/27/2011\tDisplay: extended the scope of uniformed label size\n" +
						"2.2 R12\t7/27/2011\tDisplay: rescaled the node size by WoS TC\n" +
						"2.2 R12\t7/27/2011\tData: Updated data processing due to changes from the Web of Science\n" +
						"2.2 R12\t5/9/2011\tDisplay: Overlay a basemap with two-column tab delimited adjacency lists\n" +
						"2.2 R12\t5/9/2011\tDisplay: Export two-column tab delimited adjacency list\n" +
						"2.2 R11\t2/8/2011\tGraphML: fixed special characters to comply with XML\n" +
						"2.2 R11\t2/8/2011\tClustering: allow the user to select a prefered number of clusters\n" +
						"2.2 R10\t12/22/2010\tOptimization: internal optimizations\n" +
						"2.2 R9\t09/04/2010\tDisplay: Uniformed Label Size as default; Show network density; Square as default Term Node Shape\n" +
						"2.2 R9\t07/19/2010\tProject: revised CitationHistory.txt\n"+
						"2.2 R9\t06/21/2010\tClustering: find the optimal clusters by modularity*silhouette\n" +
						"2.2 R8\t05/15/2010\tDisplay: add functions for bookmarking and annotating a node\n" +
						"2.2 R8\t05/04/2010\tData Processing: Chinese data format conversion (CSSCI and CNKI), contributed by Alex Rivera\n" +
						"2.2 R8\t04/19/2010\tData Processing: SQL-based utility functions revised, including exporting records in WoS\n" +
						"2.2 R8\t04/07/2010\tLegend Bar: misc refinement\n" +
						"2.2 R8\t04/04/2010\tCoauthorship Network: Use full names of authors\n" +
						"2.2 R8\t04/04/2010\tDisplay: optimized the visualization window show up time\n" +
						"2.2 R8\t04/02/2010\tAccess: Link to corresponding DOI pages of citing and cited articles\n" +
						"2.2 R8\t03/22/2010\tInternal: minor fixes and patches; more informative prompts\n" +
						"2.2 R7\t03/08/2010\tDisplay: Node size rendered with Centrality, PageRank, Sigma\n" +
						"2.2 R7\t02/11/2010\tDisplay: seperations of clusters revised\n" +
						"2.2 R6\t02/09/2010\tDisplay: minor synchronization fix\n" +
						"2.2 R6\t01/29/2010\tDisplay: visible node summary table\n" +
						"2.2 R5\t01/17/2010\tMenu: reorganized; Text: integrated\n" +
						"2.2 R5\t01/11/2010\tTime Slicing: automatically reset if the default is out of range\n" +
						"2.2 R5\t01/05/2010\tNetwork: .net import revised; Save PNG revised\n" +
						"2.2 R5\t12/31/2009\tLayout: revised using prefuse\n" +
						"2.2 R4\t12/1/2009\tData Preprocessing: revised\n" +
						"2.2 R4\t11/27/2009\tCluster Info: citees' average year of publication\n" +
						"2.2 R4\t11/24/2009\tLink Strength: added options for Dice and Jaccard coefficients\n" +
						"2.2 R4\t11/21/2009\tCitation History: Google Scholar: updated\n" +
						"2.2 R4\t11/21/2009\tNode Type: added grants\n" +
						"2.2 R4\t11/21/2009\tData Format: updated with GP and ED; Projects no longer compatible with earlier versions\n" +
						"2.2 R3b\t11/19/2009\tData Processing: fixed a minor and rare exception\n" +
						"2.2 R3b\t11/16/2009\tPubMed: reinforced NCBI retrieval protocol compliance\n" +
						"2.2 R3b\t11/15/2009\tCitation History: adjustable legend font size\n" +
						"2.2 R3b\t11/12/2009\tAutomatically summarize major clusters and key items\n" +
						"2.2 R3\t11/11/2009\t(Recover) 9/6/2009 Cluster removal and restore: right click on any member\n" +
						"2.2 R3\t11/10/2009\t(Recover) sigma=(centrality+1)^burst\n" +
						"2.2 R3\t11/10/2009\t(Recover) 9/2/2009 Control panel: additional feedback to sliders\n" +
						"2.2 R2\t8/27/2009\tScopus: parser update - in progress\n" +
						"2.2 R2\t8/27/2009\tLabeling: indexing terms revised\n" +
						"2.2 R2\t8/6/2009\tTimeline View: minor refinement\n" +
						"2.2 R2\t7/27/2009\tData: Preprocessing: DT\n" +
						"2.2 R2\t7/5/2009\tData:Import: minor updates\n" +
						"2.2 R2\t6/29/2009\tDisplay: items except cited references aligned to the year of the earliest appearance\n" +
						"2.2 R2\t6/28/2009\tMisc optimization\n" +
						"2.2 R2\t6/18/2009\tData:Import: tab-delimited format updated\n" +
						"2.2 R2\t6/10/2009\tLabeling: term selection by LLR upgraded\n" +
						"2.2 R2\t6/4/2009\tLabeling: allow single word labels\n" +
						"2.2 R2\t5/13/2009\tDisplay: more icons\n" +
						"2.2 R2\t5/13/2009\tParser: Group Author\n" +
						"2.2 R2\t5/10/2009\tMetrics: silhouette index; silhouette controlled cluster outlines\n" +
						"2.2 R1\t5/2/2009\tVisualization: snapshot and animated cluster views\n" +
						"2.2 R1\t5/1/2009\tVisualization: timeline of labeled clusters\n" +
						"2.2 R1\t4/27/2009\tDatabase: faster performance, more predefined queries\n" +
						"2.2 R1\t4/25/2009\tNetwork display: singleton nodes allowed\n" +
						"2.2 R1\t4/20/2009\tOpen Saved Visualization: bug fix\n" +
						"2.2 R1\t3/20/2009\tLink Walkthrough: active clusters: solid circle/red=current\n" +
						"\t\tdashed circles/yellow=next slice\n" +
						"2.2 R1\t3/19/2009\tLabels: add an option to toggle text outline\n" +
						"2.2 R1\t3/19/2009\tClusters: add an option to mark with circles\n" +
						"2.2 R1\t3/15/2009\tDatabase: add more queries\n" +
						"2.2 R1\t3/11/2009\tHighlight the currently selected node's neighbors\n" +
						"2.2 R1\t3/6/2009\tCountry: support the new C1 format of the ISI Export Format\n" +
						"2.2 R1\t3/5/2009\tDisplay: configurable article/term label color\n" +
						"2.2 R1\t3/3/2009\tCitation History: revised\n" +
						"2.2 R1\t2/27/2009\tEnable reset burst detection parameters\n" +
						"2.2 R1\t2/27/2009\tList sigma=2*sqrt(b*c)/(b+c)\n" +
						"2.2 R1\t2/25/2009\tExport cluster membership to files\n" +
						"2.2 R1\t2/22/2009\tSearch pattern: q1 | q2\n" +
						"2.1 R18\t2/6/2009\tClustering: guarranteed partition\n" +
						"2.1 R18\t2/5/2009\tParser: Handle DOIs in cited references\n" +
						"2.1 R18\t2/1/2009\tTC-based citer selection\n" +
						"2.1 R17\t1/17/2009\tClustering: 5b. LSA ranked cluster features\n" +
						"2.1 R17\t1/17/2009\tTerm extraction: revised and improved\n" +
						"2.1 R16\t1/5/2009\tClustering: LSA\n" +
						"2.1 R16\t12/23/2008\tProject functions: refined\n" +
						"2.1 R16\t12/23/2008\tCluster labeling: additional source of labels: abstracts\n" +
						"2.1 R16\t12/22/2008\tCluster labeling: tf*idf; minor optimizations\n" +
						"2.1 R16\t12/22/2008\tCluster summary table: sorted by size; Table view refined\n" +
						"2.1 R16\t12/20/2008\tData conversion: Derwent classification codes fixed\n" +
						"2.1 R16\t12/20/2008\tSignature updated; modularity Q\n" +
						"2.1 R15\t12/4/2008\tZoom revised; misc\n" +
						"2.1 R15\t12/1/2008\tClustering: link enhancement\n" +
						"2.1 R15\t11/10/2008\tGallery; Link Walkthrough revised\n" +
						"2.1 R15\t10/27/2008\tCTSA: select label types by editing the Project\n" +
						"2.1 R15\t10/24/2008\tClustering: updatable clusters\n" +
						"2.1 R15\t10/17/2008\tCSTA: place a tab delimited, 4-column file with header labels.txt in the project folder\n" +
						"2.1 R14\t10/8/2008\tClustering: fine tune label selection\n" +
						"2.1 R14\t9/27/2008\tClustering: fixes\n"+
						"2.1 R14\t9/22/2008\tClustering: Label clusters with title words or keywords selected by LLR and MI\n" +
						"2.1 R13\t9/9/2008\tClustering: Label clusters\n" +
						"2.1 R13\t9/8/2008\tCluster labeling by citing terms\n" +
						"2.1 R13\t9/6/2008\tNode selection criteria: top N, top N%\n" +
						"2.1 R12\t9/3/2008\tClustering: berry picking cluster members\n" +
						"2.1 R12\t8/7/2008\tClustering: spectral clustering\n" +
						"2.1 R12\t8/4/2008\tDrawing: revised layout; Derwent: conversion\n" +
						"2.1 R11\t7/1/2008\tPubMed: revised\n" +
						"2.1 R10\t6/29/2008\tProject actions: clean; File: open logs\n" +
						"2.1 R10\t6/22/2008\tNode Types: Subject Categories; Unlimited Node Type Combination\n" +
						"2.1 R10\t6/19/2008\tFile: open saved visualization\n" +
						"2.1 R10\t6/17/2008\tData: preprocessing, filtering\n" +
						"2.1 R10\t5/30/2008\tADS search revised\n" +
						"2.1 R10\t5/9/2008\tTree ring patterns refined, showing burst rings\n" +
						"2.1 R10\t5/8/2008\tCitation burst spells are highlighted in curves\n" +
						"2.1 R10\t5/7/2008\tExport more details to GML files, including, author, year, freq\n" +
						"2.1 R10\t5/3/2008\tHighlight search results in visualization; multiple words OR\n" +
						"2.1 R10\t4/28/2008\tDatabase: a pull-down menu of predefined SQL queries\n" +
						"2.1 R10\t4/25/2008\tProject-specific dictionary in $PROJECT_HOME\\citespace_dictionary.txt; tab seperated pairs\n" +
						"2.1 R10\t4/25/2008\tProject-specific stopwords in $ROJECT_HOME\\citespace_stopwords_plus.txt; single-line words\n" +
						"2.1 R9\t4/23/2008\tSolveNor default directory uses the User Home directory instead of user's current working directory\n" +
						"2.1 R9\t3/12/2008\tScopus format to the ISI Export format convertor\n" +
						"2.1 R9\t2/11/2008\tEntropy line chart\n" +
						"2.1 R9\t2/3/2008\tData Exchange | SDSS Tab - ADS Basic Search adaptor/converter\n" +
						"2.1 R8\t2/1/2008\tExport Pajek (.net) format with timeslices. See Wiki\n" +
						"2.1 R7\t1/3/2008\tRewritten parser for NSF awards abstracts to handle new XML format\n" +
						"2.1 R7\t12/20/2007\tNoun Phrases: Extraction patterns enriched\n" +
						"2.1 R6\t12/18/2007\tNoun Phrases: Expanded stopwords for noun phrase extraction\n" +
						"2.1 R6\t12/16/2007\tGoogle Scholar: search refined\n" +
						"2.1 R6\t11/05/2007\tGoogel Earth: create coauthoring networks in KML from ISI Export format for Google Earth\n" +
						"2.1 R5\t10/19/2007\tdatabase access; entropy revisited\n" +
						"2.1 R5\t10/8/2007\tredesigned interface to built-in database - started and in progress\n" +
						"2.1 R4\t9/14/2007\tdisplay label size as information bias\n" +
						"2.1 R4\t9/13/2007\tdisplay label size by entropy, relative entropy of term distribution\n" +
						"2.1 R4\t8/28/2007\tfixed the boundaries of noun phrases\n" +
						"2.1 R3\t7/25/2007\tswitched to darker treering rims instead of white\n" +
						"2.1 R3\t7/08/2007\tgraph drawing configurations revised\n" +
						"2.1 R3\t7/06/2007\tcollaborating countries, collaborating institutions\n" +
						"2.1 R2\t5/24/2007\tJRE 6.0 compliance; options to save and view graphml, data exchange, ADS, NSF etc.\n" +
						"2.1 R1\t4/23/2007\ttransparent treerings, link walthrough revised\n" +
						"2.1 R1\t4/20/2007\twebstart: configuration free!\n" +
						"2.1\t4/18/2007\trevised: timezone, burst terms, default browser, citation history.\n" +
						"2.0.11\t3/12/2007\tsolvenor.config editable from project edit\n" +
						"2.0.11\t3/9/2007\textend solvenor.config entries\n" +
						"2.0.11\t3/6/2007\tburst terms selected based on pos tagging\n" +
						"2.0.11\t3/6/2007\tfreely configurable network node types\n" +
						"2.0.11\t3/5/2007\tautomatic data preprocessing for noun phrases\n" +
						"2.0.10b\t10/19/2006\trendering term-to-article citation lines\n" +
						"2.0.10a\t10/8/2006\tset US as the default locale\n" +
						"2.0.10\t9/14/2006\tupdate in response to ISI's format change XD\n" +
						"2.0.9\t8/26/2006\tminor updates\n" +
						"2.0.9\t8/18/2006\ttimezone views revised; curved lines\n" +
						"2.0.8\t6/21/2006\tciteseer revisited\n" +
						"2.0.7\t6/20/2006\tterm selection using noun phrases\n" +
						"2.0.7\t5/10/2006\ttoolbar\n" +
						"2.0.7\t4/13/2006\tauthor affiliations processed\n" +
						"2.0.6\t2/24/2006\tdisplay Chinese fonts according to ProjectInfo\n" +
						"2.0.5\t2/12/2006\tciteseer forward expansion - to appear in ASIST2007 paper\n" +
						"2.0.3\t1/31/2006\tgeneric types; prospective citation expansion\n" +
						"2.0.3\t1/17/2006\tinternal reorganization; gui refined\n" +
						"2.0.2\t12/28/2005\tciteseer parser\n" +
						"2.0.1\t12/4/2005\tparameters recorded for subsequent use\n" +
						"2.0\t12/3/2005\toutlined labels, burst terms re-organized\n" +
						"2.0\t11/25/2005\tproject folders contain slice, layout, png, config, alias, etc.\n" +
						"1.0.50\t11/20/2005\torganize tasks in projects\n" +
						"1.0.49\t10/27/2005\tarrows pointing from citing terms to cited articles\n" +
						"1.0.48\t10/12/2005\texport to UCINET, Pajek network formats\n" +
						"1.0.47\t9/26/2005\texclusion terms enabled\n" +
						"1.0.47\t9/25/2005\tsignature on images\n" +
						"1.0.46\t9/3/2005\texclusion list: solvenor.exclusion\n" +
						"\t\texport space: solvenor.config\n" +
						"\t\talias list: solvenor.alias\n" +
						"1.0.45\t8/30/2005\tcitation history\n" +
						"\t\tnode removal, removal restore\n" +
						"1.0.45\t8/26/2005\tpopup menu\n" +
						"\t\tsearch googel scholar, acm dl, pubmed etc.\n" +
						"1.0.45\t8/24/2005\tstep up: animate new links slice by slice\n" +
						"1.0.44c\t8/23/2005\tconfig with solvenor.config in same dir as solvenor.jar\n" +
						"1.0.44b\t8/11/2005\texporting image to png in user selected location\n" +
						"1.0.44a\t8/7/2005\tviewing articles with burst citations\n" +
						"1.0.44a\t8/7/2005\tshowing term label by freq as default\n" +
						"1.0.44\t8/3/2005\tterm extraction revised\n" +
						"1.0.35\t1/31/2005\tEM Clustering, citation half life, node betweenness centrality\n" +
						"1.0.32\t12/2/2004\tco-author networks, aca, dca (default), jca\n" +
						"\t\tspotlight\n" +
						"1.0.29\t11/29/2004\tmulti-thread network scaling, browsing with JDIC-0.8.6\n" +
						"1.0.28\t10/20/2004\tjdesktop iexplorer\n" +
						"1.0.27\t9/3/2004\tWebStart, marquee selection with concurrent PubMed search\n" +
						"1.0.23\t6/20/2004\tInfoVis 2004 contest, TimeZone\n" +
						"1.0.21\t5/1/2004\tbetweenness centrality\n" +
						"1.0.20\t4/16/2004\texporting image to a 300dpi file in PNG\n" +
						"1.0.17\t3/11/2004\tview: mesh terms\n" +
						"1.0.16\t2/23/2004\ttreerings; ngram lexical atoms\n" +
						"0.0.0\t9/25/2003\t GUI\n";

		// Replaces the whole document content of the area in one call. Any text the area held
		// before, which here is none, is discarded.
		text.setText(log);
		// Replacing the text can leave the caret at the end of the inserted content, and the
		// scroll pane follows the caret. Moving it back to offset zero makes the window open on
		// the header and the newest entries instead of on the earliest ones at the bottom.
		text.setCaretPosition(0);
		// Wrapping the area in a scroll pane is what lets a log far longer than the window be
		// read. The area's preferred size becomes the viewport's content size, and scroll bars
		// appear when that content does not fit.
		getContentPane().add(new JScrollPane(text));

		// Dispose, rather than exit, so closing this window releases only its own resources and
		// leaves the rest of the running program untouched. Because a new frame is created per
		// constructor call, each one is disposed separately when closed.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// An explicit size set after the content is added. It overrides whatever packing would
		// have produced from the text area's preferred size, so the window opens at a predictable
		// 800 by 400 pixels regardless of how long the log is.
		setSize(800, 400);

		// Centring depends on the frame's current size, so it is repeated here, after setSize.
		// With a null argument the window is placed at the centre of the screen; for an 800 by 400
		// frame that puts its top-left corner 400 pixels left and 200 pixels above the screen
		// centre.
		setLocationRelativeTo(null);

		// Shown last, after the title, content, close behaviour, size and position are all in
		// place, so the window first appears fully laid out rather than jumping into place. From
		// here the frame lives until the user closes it, at which point the dispose setting
		// releases it.
		setVisible(true);
	}
}
