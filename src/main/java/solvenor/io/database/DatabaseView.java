/*
 * Builds a Swing control panel that loads bibliographic records into a database and queries them
 * project by project. open() creates the MySQL or embedded backend in db and enables the controls,
 * which all start disabled. It also fills project_set through listDistinctProjects, and
 * ProjectNameExist depends on that set. Most actions resolve the current project through
 * getProjectName, write SQL into sqlarea and run it through validation, which puts the
 * db.validateToString output into resultArea; exportCSV, exportWOS and plot then reuse that query
 * or that text. The phrase pipeline runs importFiles, extractPhrases, computeLogLikelihood and
 * drawGraph in that order, while matrixHandler writes term-by-document or term-by-institution
 * matrices into the home directory.
 */
package solvenor.io.database;

import solvenor.analytics.LogGenerator;
import solvenor.io.data.DataDirectoryChooser;
import solvenor.io.data.csv.CSVReader;
import solvenor.io.data.wos.Constant;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.statistics.ContingencyTable;
import solvenor.text.Summarization;
import solvenor.util.matrix.SVD;
import solvenor.viz.DrawGraph;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.rendanor.solvenor.util.Utility;
import edu.rendanor.solvenor.util.database.HSQLDB;
import edu.rendanor.solvenor.util.timeseries.DefaultPlot;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel that holds its own menu bar and the project, text-analysis and SQL sections; main shows it
 * in a frame of its own, and it can be added to any other container.
 */
public class DatabaseView extends JPanel
{

	final boolean debug = false;
	final boolean ASIST2008 = false;
	
	
	/**
	 * Added as an ordinary child of the panel rather than installed as a frame menu bar, so it
	 * flows with the other components in the panel's default layout.
	 */
	JMenuBar    menubar;
	
	JMenu dbMenu;
	
	JMenu openDB;
	JMenuItem openDBItem;
	JMenuItem openMySQLItem;
	
	JMenuItem dbStatItem;
	JMenuItem listAllProjectsItem;
	JMenuItem showDBStructureItem;
	JMenuItem closeDBItem;
	
	
	//add functions to project menu
	JMenu projectMenu;
	JMenuItem distributionByYearItem;
	JMenuItem editItem;
	JMenuItem importWOSItem;
	JMenuItem selectSubsetItem;
	JMenuItem exportWOSItem;
	JMenuItem countItem;
	JMenuItem countByTypeItem;
	JMenuItem removeProjectItem;

	
	JMenu articlesMenu;
	JMenuItem showFirstNItem;
	
	JMenu authorsMenu;
	JMenuItem productiveAuthorsItem;
	JMenuItem productiveFirstAuthorsItem;
	JMenuItem mostCitedAuthorsItem;
	
	JMenu referencesMenu;
	JMenuItem mostCitedReferencesLocalItem;
	JMenuItem mostCitedPapersItem;
	
	JMenu institutionsMenu;
	JMenuItem productiveInstitutionsItem;
	
	JMenu queryHistoryMenu;
	JMenuItem showSavedQueriesItem;
	JMenuItem saveQueryItem;
	
	JMenu helpMenu;
	JMenuItem helpItem;

	
	/**
	 * Supplies the input directory to importFiles, which reads its path afresh on every import;
	 * its browse button is switched on and off with the other database controls.
	 */
	DataDirectoryChooser dChooser;
	
	JFrame export_frame;

	/**
	 * The selection sets input_format, which decides the branch importFiles takes; the WoS import
	 * menu item resets it to WOS regardless of what this box shows.
	 */
	JComboBox formatComboBox;
	JComboBox pLevelComboBox;
	/**
	 * Row and column categories for matrixHandler and getPrefix; both boxes are created in
	 * layoutGUI, not in the constructor, so enableOperators must not run before layoutGUI.
	 */
	JComboBox rowComboBox;
	JComboBox colComboBox;
	/**
	 * Each index is mapped by a switch in its listener to a canned query, so its entries must stay
	 * aligned with that switch.
	 */
	JComboBox sqlComboBox;
	
	JTextField dbnameField;
	JTextField dataPathField;
	JTextField projectField;
	JTextField tableField;
	JTextField minField;
	JTextField maxField;
	JTextField thresholdField; // min freq to be included in LLR computation
	
	JLabel dbnameLabel;
	JLabel dataPathLabel;
	JLabel tableLabel;
	JLabel projectLabel;
	
	JButton projectCountButton;
	JButton projectRecordDistributionButton;
	JButton projectClearButton;
	
	JButton importFilesButton;
	JButton extractPhrasesButton;
	JButton extractVerbsButton;
	JButton runSQLButton;
	JButton saveAsCSVButton;
	JButton saveAsWOSButton;
	JButton plotTimeSeriesButton;
	JButton openDatabaseButton;
	
	JButton dbStatsButton;
	JButton closeDatabaseButton;
	JButton listProjectsButton;
	JButton freqDistributionButton;
	JButton loglikelihoodButton;
	JButton drawGraphButton;
	JButton summarizeButton;
	
	JButton exportMatrixButton;
	JButton getMatrixSizeButton;
	JButton matrixSVDButton;

	String rowCategory;
	String colCategory;
	
	JTextArea sqlarea;
	JTextArea resultArea;
	JTextArea projectList;
	
	/**
	 * Only seed the phrase-length text fields; extractPhrases parses those fields again into
	 * locals, so edits made in the fields win over these values.
	 */
	int min;
	int max;
	/**
	 * Column count used for the database name, project and table text fields.
	 */
	int width;
	/**
	 * Set from thresholdField by computeLogLikelihood(); LLR reads this field rather than the text
	 * box, so its n22 count uses the threshold of the last full run.
	 */
	int threshold;

	/**
	 * Null until listDistinctProjects first runs from open(); it is rebuilt from the articles
	 * table each time, and importFiles and clearProject add or drop single names between rebuilds.
	 */
	Set<String> project_set;   //the set of all projects in the database
	HSQLDB db;
	/**
	 * Cached name reused by code that does not call getProjectName, such as projectCountByType,
	 * LLR, drawGraph and the menu query items.
	 */
	String project; // default project selected for processing
	String inDirPath; // default directory for loading database records
	/**
	 * Either "WOS" or "CSV"; importFiles compares it with equals against exactly these strings.
	 */
	String input_format = "WOS";
	
	/**
	 * Positions matter: the sqlComboBox listener switches on the selected index, so inserting or
	 * reordering an entry shifts every later query. Entries marked with * are passed to sql_call
	 * with delayed=true, which only loads the SQL and highlights the Search button instead of
	 * running it.
	 */
	String[] sql_list = 
	{
		"Select a query here ...",
		  "Most Productive Authors",
		  "Most Productive First Authors",
		  "Most Productive Institutions",
		  "Most Cited Authors",
		  "Most Cited References",
		  "Most Cited Papers (by WOS TC)",
		  "Most Frequent Keywords",
		  "Most Frequent Keywords by Year",
		  "Most Frequent Phrases",
		  "Most Frequent Phrases by Country",
		  "Record Distribution by Year",
		  "Unique Authors by Country by Year",
		  "References Cited in [Year1, Year2]",
		  "Subtotal and Average Citations by Country by Year",
		  "Remove Invalid References",
		  "Remove All Records",
		  
		  "* Author x Author Collaboration Counts",
		  "* Author x Author Co-Citation Counts",
		  "* Document x Document Bibliographic Coupling",
		  "* Document x Document Content Similarity",
		  "* Keyword x Keyword Co-Occurrence Counts",
		  "* Reference x Reference Co-Citation Counts",
		  "* Term x Term Co-Occurrence Counts",
		  "* Export All Records in CSV format"
	};
	
	/**
	 * Index-aligned with formatComboBox; its listener copies formats[i] into input_format.
	 */
	String[] formats = {"WOS", "CSV"};
	
	/**
	 * matrixHandler accepts only "Noun Phrase" and "Keyword" as rows and shows a message for the
	 * rest; getPrefix maps "Keyword" to keywords and every other choice to phrases.
	 */
	String[]  rowOptions = 
		{
			"Author (Citing)",
			"Author (Cited)",
			"Article (Citing)",
			"Article (Cited)",
			"Keyword",
			"Noun Phrase",
			"Source (Citing)",
			"Source (Cited)",
			"Institution (Citing)",
			"Country (Citing)"
		};
		
	/**
	 * matrixHandler accepts only "Article (Citing)" and "Institution (Citing)" as columns;
	 * getPrefix maps the institution choice to institutions and everything else to articles.
	 */
	String[] colOptions =
		{
			"Author (Citing)",
			"Author (Cited)",
			"Article (Citing)",
			"Article (Cited)", 
			"Keyword",
			"Noun Phrase",
			"Source (Citing)", 
			"Source (Cited)", 
			"Institution (Citing)",
			"Country (Citing)"
		};
	
	// p-levels from a chi-square (degrees of freedom = 1) table
	String[] plevels = {"0.5", "0.1", "0.05", "0.01", "0.005", "0.001", "0.0001"}; 
	/**
	 * Index 3 of plevels is "0.01"; the constructor also sets the combo box to index 3, so the
	 * shown choice and this value start out equal.
	 */
	float pLevel = Float.parseFloat(plevels[3]); //default: 0.01
	
	/**
	 * A HashSet, so saving the same query twice stores it once, and the saved file lists queries
	 * in no fixed order.
	 */
	Set<String> queryHistorySet;
	/**
	 * Captured by sql_call just before a delayed query turns Search green, and put back by
	 * validation.
	 */
	Color buttonDefaultBackground;
	
	/**
	 * Static, so the choice is shared by every instance. open() picks the backend from it, several
	 * SQLHelp builders receive it, and sqlLiteral uses it to decide on backslash escaping. Within
	 * this class it is only ever set to true.
	 */
	public static boolean UseMySQL;
	
	/**
	 * Constructor
	 */
	public DatabaseView()
	{
		// With this set, open() takes the MySQL branch; the embedded Database branch is reached
		// only if other code clears the flag.
		UseMySQL = true;
		
		dbMenu = new JMenu("Database");
		
		openMySQLItem = new JMenuItem("Connect to MySQL");
		openMySQLItem.setToolTipText("Make sure your MySQL server is running before using this function.");
		openMySQLItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				// Each connect builds a fresh database object in open() and assigns it to db.
				UseMySQL = true;//indicate that we are using MySQL
				open();
			}
		});
		dbMenu.add(openMySQLItem);
		
		closeDBItem = new JMenuItem("Close");
		closeDBItem.setToolTipText("Closes the built-in wos database.");
		closeDBItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) {
				close();
			}
		});
		
		dbStatItem = new JMenuItem("Statistics");
		dbStatItem.setToolTipText("Shows various statistics of the built-in wos database.");
		dbStatItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) {
				getStatistics();
			}
		});
		
		showDBStructureItem = new JMenuItem("Show Data Structure");
		showDBStructureItem.setToolTipText("Shows various statistics of the built-in wos database.");
		showDBStructureItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) {
				showDataStructure();
			}
		});
		
		listAllProjectsItem = new JMenuItem("List Existing Projects");
		listAllProjectsItem.setToolTipText("List all existing projects in the built-in wos database.");
		listAllProjectsItem.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent a) {
				listDistinctProjects();
			}
		});
		
		dbMenu.add(dbStatItem);
		dbMenu.add(listAllProjectsItem);
		dbMenu.add(showDBStructureItem);
		dbMenu.add(closeDBItem);
				
		projectMenu = new JMenu("Project");
		importWOSItem = new JMenuItem("Import Data (WoS)");
		// Forces WOS before importing, overriding whatever formatComboBox shows.
		importWOSItem.setToolTipText("List all existing projects in the built-in wos database.");
		importWOSItem.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent a) {
				input_format = "WOS";
				importFiles();
			}
		});
				
		exportWOSItem = new JMenuItem("2. Export Data (WoS)");
		exportWOSItem.setToolTipText("Export the subset defined by the current SQL query.");
		exportWOSItem.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent a) {
				input_format = "WOS";
				exportWOS();
			}
		});
		
		// Step 1 only writes a template uid query into sqlarea; step 2, exportWOS, runs whatever
		// sqlarea holds at that moment, so the user edits and tests the query in between.
		selectSubsetItem = new JMenuItem("1. Select a Subset for Export");
		selectSubsetItem.setToolTipText("Formulate and test a select query, then choose Export(WOS).");
		selectSubsetItem.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent a) {
				selectSubset();
			}
		});
		
		JMenu exportToWOSMenu = new JMenu("Export to Files in the WoS format");
		exportToWOSMenu.add(selectSubsetItem);
		exportToWOSMenu.add(exportWOSItem);
		

		countItem = new JMenuItem("Count Records");
		countItem.setToolTipText("Count the records of the current project");
		countItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectCount();
			}
		});
		countByTypeItem = new JMenuItem("Count Records by Type");
		countByTypeItem.setToolTipText("Count the records of the current project by document type");
		countByTypeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectCountByType();
			}
		});
		editItem = new JMenuItem("Edit a Record");
		editItem.setToolTipText("Show you a template SQL for editing a record");
		editItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) {
				showEditSQL();
			}
		});
		
		// clearProject asks for confirmation before anything is deleted.
		removeProjectItem = new JMenuItem("Remove the Current Project");
		removeProjectItem.setToolTipText("Remove all the records of the current project and remove the project from the list");
		removeProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				clearProject();
			}
		});
		
		distributionByYearItem = new JMenuItem("Distribution of Records by Year");
		distributionByYearItem.setToolTipText("Show the number of records each year");
		distributionByYearItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectDistribution();
			}
		});
		
		projectMenu.add(countItem);
		projectMenu.add(countByTypeItem);
		projectMenu.add(distributionByYearItem);
		projectMenu.addSeparator();
		
		projectMenu.add(editItem);
		
		projectMenu.addSeparator();
		projectMenu.add(importWOSItem);
		
		projectMenu.addSeparator();
		projectMenu.add(exportToWOSMenu);
		
		projectMenu.addSeparator();
		projectMenu.add(removeProjectItem);

		articlesMenu = new JMenu("Articles");
		showFirstNItem = new JMenuItem("Show First Few Records");
		showFirstNItem.setToolTipText("Show you the first few records");
		showFirstNItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) {
				showFirstFewSQL();
			}
		});
		
		mostCitedPapersItem = new JMenuItem("Most Cited Articles");
		mostCitedPapersItem.setToolTipText("Citations according to TC");
		mostCitedPapersItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) 
			{
				// The argument is built from the cached project before sql_call refreshes it from
				// projectField, so this query uses the name from the last action that read the
				// field. The other menu query items below follow the same order.
				sql_call(SQLHelp.getMostCitedPapers(project, UseMySQL), false);
			}
		});
		
		articlesMenu.add(showFirstNItem);
		articlesMenu.add(mostCitedPapersItem);

		authorsMenu = new JMenu("Authors");
		productiveAuthorsItem = new JMenuItem("Most Productive Authors");
		productiveAuthorsItem.setToolTipText("Authors who have published the most articles");
		productiveAuthorsItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) 
			{
				sql_call(SQLHelp.getMostProductiveAuthors(project, UseMySQL), false);
			}
		});

		mostCitedAuthorsItem = new JMenuItem("Most Cited Authors");
		mostCitedAuthorsItem.setToolTipText("Authors who are cited the most");
		mostCitedAuthorsItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) 
			{
				sql_call(SQLHelp.getMostCitedFirstAuthors(project), false);
			}
		});

		authorsMenu.add(productiveAuthorsItem);

		authorsMenu.add(mostCitedAuthorsItem);


		referencesMenu = new JMenu("References");

		mostCitedReferencesLocalItem = new JMenuItem("Most Cited References");
		mostCitedReferencesLocalItem.setToolTipText("Most cited references within the dataset");
		mostCitedReferencesLocalItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) 
			{
				sql_call(SQLHelp.getMostCitedReferences(project), false);
			}
		});

		referencesMenu.add(mostCitedReferencesLocalItem);

		institutionsMenu = new JMenu("Institutions");
		productiveInstitutionsItem = new JMenuItem("Most Productive Institutions");
		productiveInstitutionsItem.setToolTipText("institutions of citing articles");
		productiveInstitutionsItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) 
			{
				sql_call(SQLHelp.getMostProductiveInstitutions(project), false);
			}
		});
		institutionsMenu.add(productiveInstitutionsItem);

		
		queryHistoryMenu = new JMenu("Query History");
		saveQueryItem = new JMenuItem("Save Query");
		saveQueryItem.setToolTipText("Save the current query in the query window. Use Show Saved Queries to view.");
		saveQueryItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) 
			{
				saveQuery();
			}
		});
		
		showSavedQueriesItem = new JMenuItem("Show Saved Queries");
		showSavedQueriesItem.setToolTipText("Show queries that you have saved.");
		showSavedQueriesItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) 
			{
				showQueryHistoryButton();
			}
		});
		
		queryHistoryMenu.add(saveQueryItem);
		queryHistoryMenu.add(showSavedQueriesItem);
	

		helpMenu = new JMenu("Help");
		helpItem = new JMenuItem("A Brief How To");
		helpItem.setToolTipText("Give you some guidance on the functions here");
		helpItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent a) {
				help();
			}
		});
		helpMenu.add(helpItem);
		
		
		//build the menu
		menubar = new JMenuBar();
		menubar.add(dbMenu);
		menubar.add(projectMenu);
		menubar.add(articlesMenu);
		menubar.add(authorsMenu);
		menubar.add(referencesMenu);
		menubar.add(institutionsMenu);
		menubar.add(queryHistoryMenu);
		menubar.add(helpMenu);
		// Placed in the panel's flow like any other component, ahead of the sections added by
		// layoutGUI.
		add(menubar);

		
		// Must run before saveQuery or showQueryHistoryButton, which both iterate queryHistorySet;
		// it creates the set even when no history file exists.
		loadQueryHistory();
		
		
	
		// Initialize some settings:
		width = 10;
		
		// Only fills dbnameField; open() uses its own literal "wos", so editing the field does not
		// change which database is opened.
		String dbname = "wos";// set a default database name
		inDirPath = System.getProperty("user.home"); // use the home directory as the default input path
		project = ""; // default project name - in many cases, we expect it to be a blank string

		dChooser = new DataDirectoryChooser(25);
		dChooser.setInDirField(inDirPath);
		dChooser.setOutDirField("");

		// By default phrases of 2 to 4 words are extracted.
		min = 2;
		max = 4;
		minField = new JTextField(1);
		maxField = new JTextField(1);
		minField.setText(String.valueOf(min));
		maxField.setText(String.valueOf(max));
		
		// With the default of 1, the LLR and distribution queries keep phrases with freq above 1,
		// while getYearsInRange keeps years with freq of at least 1.
		threshold = 1;
		thresholdField = new JTextField(1);
		thresholdField.setText(String.valueOf(threshold));
		thresholdField.setToolTipText("Set the minimum freq of phrases to be used in log likelihood ratios");
		
		// Selecting an entry re-parses it into pLevel; choosing "0.001", for example, sets pLevel
		// to 0.001f, which LLR compares against and which also appears in the LLR output file
		// name.
		pLevelComboBox = new JComboBox(plevels);
		pLevelComboBox.setSelectedIndex(3);
		pLevelComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) 
			{
				int i = pLevelComboBox.getSelectedIndex();
				pLevel = Float.parseFloat(plevels[i]);
			}
		});
		
		
		dbnameLabel = new JLabel("Database Name", SwingConstants.TRAILING);
		dbnameField = new JTextField(width);
		dbnameField.setText(dbname);
		dbnameField.setToolTipText("Database name");

		projectLabel = new JLabel("Project Name", SwingConstants.TRAILING);
		projectField = new JTextField(width); // project name, not specified
		projectField.setText(project);
		projectField.setToolTipText("Project name");
		// Fires only when Enter is pressed. Most actions read the field directly through
		// getProjectName anyway, so this matters mainly for code that uses the cached project.
		projectField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) 
			{
				project = e.getActionCommand();
			}
		});

		tableLabel = new JLabel("Table Name", SwingConstants.TRAILING);
		tableField = new JTextField(width); // table name - default is articles
		tableField.setText("articles");
		tableField.setToolTipText("Available tables: articles, authors, phrases, refs");

		projectCountButton = new JButton("Count Records");
		projectCountButton.setToolTipText("Count the records of the default project");
		projectCountButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				projectCount();
			}
		});

		projectRecordDistributionButton = new JButton("Distribution by Year");
		projectRecordDistributionButton.setToolTipText("Show the distribution of records of the default project");
		projectRecordDistributionButton.addActionListener(new ActionListener() 
		{

			public void actionPerformed(ActionEvent e) 
			{
				projectDistribution();
			}
		});


		projectClearButton = new JButton("Remove All Records");
		projectClearButton.setToolTipText("Remove all records associated with the specified project");
		projectClearButton.addActionListener(new ActionListener() 
		{

			public void actionPerformed(ActionEvent e) {
				clearProject();
			}
		});


		formatComboBox = new JComboBox(formats);
		formatComboBox.setSelectedIndex(0);
		formatComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int i = formatComboBox.getSelectedIndex();
				input_format = formats[i];
			}
		});


		sqlComboBox = new JComboBox(sql_list);
		sqlComboBox.setSelectedIndex(0);
		sqlComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int i = sqlComboBox.getSelectedIndex();
				// Refreshing project first means every canned query below uses the current text of
				// projectField, unlike the menu items, which pass the cached name.
				project = getProjectName();
				switch(i)
				{
				// Index 0 is the prompt entry, so choosing it runs nothing.
				case 0: break; // do nothing
				case 1: sql_call(SQLHelp.getMostProductiveAuthors(project, UseMySQL), false); break;
				case 2: sql_call(SQLHelp.getMostProductiveFirstAuthors(project, UseMySQL), false); break;
				case 3: sql_call(SQLHelp.getMostProductiveInstitutions(project), false); break;
				case 4: sql_call(SQLHelp.getMostCitedFirstAuthors(project), false); break;

				case 5: sql_call(SQLHelp.getMostCitedReferences(project), false); break;
				case 6: sql_call(SQLHelp.getMostCitedPapers(project, UseMySQL), false); break;

				case 7: sql_call(SQLHelp.getMostFrequentKeywords(project), false); break;
				case 8: sql_call(SQLHelp.getMostFrequentKeywordsByYear(project), false); break;

				case 9: sql_call(SQLHelp.getMostFrequentPhrases(project), false); break;
				case 10: sql_call(SQLHelp.getMostFrequentPhrasesByCountry(project), false); break;

				// Entries 11 and 16 call methods instead of loading SQL; 16 deletes the project's
				// records after a confirmation.
				case 11: projectDistribution(); break;
				case 12: sql_call(SQLHelp.getUniqueAuthorCountsPerCountry(project, UseMySQL), false); break;
				case 13: sql_call(SQLHelp.getUniqueReferenceCounts(project), false); break;

				case 14: sql_call(SQLHelp.getCitationSubtotalAndAveragebyCountry(project), false); break;
				case 15: sql_call(SQLHelp.removeInvalidRefs(project), false); break;

				case 16: clearProject(); break;

				// From here on the starred entries pass delayed=true: the SQL is placed in sqlarea
				// and Search turns green until the user runs it.
				case 17: sql_call(SQLHelp.getAxACollaborationCounts(project, UseMySQL), true); break;
				case 18: sql_call(SQLHelp.getAxACoCitationCounts(project), true); break;

				case 19: sql_call(SQLHelp.getDxDBibCoupling(project), true); break;
				case 20: sql_call(SQLHelp.getDxDContentSimilarity(project), true); break;

				case 21: sql_call(SQLHelp.getKxKCoOccurrenceCounts(project), true); break;
				case 22: sql_call(SQLHelp.getRxRCoCitationCounts(project), true); break;

				case 23: sql_call(SQLHelp.getTxTCoOccurrenceCounts(project), true); break;

				case 24: sql_call(SQLHelp.exportRecordsInCSV(project, UseMySQL), true); break;

					
				}
			}
		});
		


		importFilesButton = new JButton("Import");
		importFilesButton.setToolTipText("Import records of a new project to the database");
		importFilesButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				importFiles();
			}
		});

		extractPhrasesButton = new JButton("Extract Phrases");
		extractPhrasesButton.setToolTipText("Extract phrases and load into table phrases");
		extractPhrasesButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				extractPhrases();
			}
		});

		
		
		extractVerbsButton = new JButton("Extract Verbs");
		extractVerbsButton.setToolTipText("Extract verbs and load into table verbs");
		extractVerbsButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				extractVerbs();
			}
		});
		
		
		
		
		sqlarea = new JTextArea(3, 50);
		sqlarea.setLineWrap(true);
		sqlarea.setText("SELECT count(*) FROM articles");
		sqlarea.setToolTipText("Type your SQL query here");
		// Enter is handled in keyTyped and runs the query just as the Search button does;
		// validation trims the text before executing it.
		sqlarea.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent event) {
				String text = ((JTextArea) event.getSource()).getText();
				switch (event.getKeyChar()) {
					case KeyEvent.VK_ENTER:
						validation();
						break;
					default:
						text += event.getKeyChar();
				}
			}
		});

		// Read-only output area; plot() later parses its text as year and value rows.
		resultArea = new JTextArea(8, 50);
		resultArea.setEditable(false);
		resultArea.setText("Results of your SQL query will appear here.");



		runSQLButton = new JButton("Search");
		runSQLButton.setToolTipText("Execute your SQL query");
		runSQLButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				validation();
			}
		});

		// exportCSV runs the SQL in sqlarea again and writes its CSV form, so the file reflects
		// the query text, not what resultArea currently shows.
		saveAsCSVButton = new JButton("Save As CSV");
		saveAsCSVButton.setToolTipText("Export the results of your SQL query to a CSV file.");
		saveAsCSVButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				exportCSV();
			}
		});
		

		// exportWOS expects the query in sqlarea to return one uid per row.
		saveAsWOSButton = new JButton("Save As WoS");
		saveAsWOSButton.setToolTipText("Export the results of your SQL query to a user-specified file in the WoS format.");
		saveAsWOSButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				exportWOS();
			}
		});
		
		
		// plot reads resultArea as lines of a year and a value separated by a tab.
		plotTimeSeriesButton = new JButton("Plot SQL Results of [Year, Value]");
		plotTimeSeriesButton.setToolTipText("Plot the SQL results in the format of Year tab Value.");
		plotTimeSeriesButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				plot();
			}
		});
		
		
		
		listProjectsButton = new JButton("List All Projects");
		listProjectsButton.setToolTipText("List all existing projects in the database");
		listProjectsButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				listDistinctProjects();
			}
		});
		
		
		freqDistributionButton = new JButton("Show Distributions");
		freqDistributionButton.setToolTipText("the number of phrases above the freq threshold by year");
		freqDistributionButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getFreqDistribution();
			}
		});
		
		
		loglikelihoodButton = new JButton("Log-Likelihood");
		loglikelihoodButton.setToolTipText("Compute log likelihood ratios for phrases - it may take a while. Set p-level: 0.05, 0.01, 0.001, 0.0001");
		loglikelihoodButton.addActionListener(new ActionListener() 
		{
			
			public void actionPerformed(ActionEvent e) 
			{
				computeLogLikelihood();
			}

		});

		drawGraphButton = new JButton("Show Graph");
		drawGraphButton.setToolTipText("Draw the graph of phrases. Links are based on log-likelihood ratios.");
		drawGraphButton.addActionListener(new ActionListener() 
		{
			
			public void actionPerformed(ActionEvent e) 
			{
				drawGraph();
			}

		});
		
		dbStatsButton = new JButton("Statistics");
		dbStatsButton.setEnabled(false);
		dbStatsButton.setToolTipText("Show the statistics of the database");
		dbStatsButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getStatistics();
			}
		});


		closeDatabaseButton = new JButton("Close");
		closeDatabaseButton.setToolTipText("Close the database");
		closeDatabaseButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				close();
			}
		});


		// layoutGUI comes last because it adds the panels built above, creates the matrix
		// controls, and ends with enableOperators(false), which touches nearly every control.
		layoutGUI();
	}



	/**
	 * Shutdown the database manager.
	 */
	public void close()
	{
		// db must already be open. The field keeps the shut-down object, so the db == null checks
		// in validation, projectCountByType and showFirstFewSQL do not reconnect; reconnecting
		// goes through the Connect to MySQL item.
		db.shutdown();
		enableOperators(false);
	}





	/**
	 * Removes a specified project from the database.
	 */
	public void clearProject()
	{
		project = getProjectName();
		
		// ProjectNameExist rereads projectField and, on a miss, lists the known projects in
		// resultArea before the warning dialog appears.
		if(!ProjectNameExist()) 
		{
			NotValidProjectNameWarning();
			return;
		}
		int confirm = JOptionPane.showConfirmDialog(this, "Do you want to remove all records of the project " + project + "?");
		// showConfirmDialog returns 0 for YES_OPTION; No, Cancel or closing the dialog leaves the
		// data untouched.
		if(confirm == 0) {
			// Each of the six tables, from articles through institutions, is cleared by its own
			// update call, filtered on the project column.
			db.update("delete from articles where project='" + project + "'");
			db.update("delete from authors where project='" + project + "'");
			db.update("delete from refs where project='" + project + "'");
			db.update("delete from keywords where project='" + project + "'");
			db.update("delete from phrases where project='" + project + "'");
			db.update("delete from institutions where project='" + project + "'");

			// Rebuilding the list after the deletes rereads project names from articles and shows
			// the remaining projects in resultArea.
			listDistinctProjects();
			project_set.remove(project);
			projectField.setText("");
			
			LogGenerator.save("Database", "Project", "Remove a Project");
		}
	}


	/**
	 * Kept for getInDirPath; importFiles overwrites inDirPath with the chooser's path before
	 * reading any file.
	 */
	public void setInDirPath(String s)
	{
		inDirPath = s;
	}


	/**
	 * Imports records from files stored in a user-specified directory.
	 */
	public void importFiles()
	{
		project = getProjectName();
		// Loops until the name is non-blank and not already in project_set. A cancelled dialog
		// returns null, which keeps the loop going, so the only way out is a new name. The answer
		// is written back to projectField because ProjectNameExist rereads that field.
		while((project == null) || (project.length() == 0)
				|| (ProjectNameExist()))
		{
			project = JOptionPane.showInputDialog(this, "The project name is either being used, or blank. Type a name for the new project:");
			projectField.setText(project);
		}

		// Registered before parsing so that later checks see it as taken; the name is dropped
		// again at the end if nothing was inserted.
		project_set.add(project);
		resultArea.setText("" + new Date() + "\tParsing " + input_format + " files ...\n");

		// An empty path returns before any parsing and before the wait cursor is set.
		inDirPath = dChooser.getInDirPath();
		if(inDirPath.length() == 0) 
		{
			JOptionPane.showMessageDialog(this, "Invalid input directory. Try again."); 
			return;
		}
		System.err.println("Importing project '" + project + "' from " + inDirPath + " ... ");
		
		this.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		
		LogGenerator.save("Database", "Import", input_format);
		
		// parse and store to the database
		int inserted = 0;
		if(input_format.equals("WOS"))
		{
			WOSReader wr = new WOSReader(inDirPath);
			File[] files = wr.getInputFiles();
			if(files != null)
			{
				long startTime = System.currentTimeMillis();
				
				try
				{
					// The static reference counters are zeroed before and after the import, so the
					// percentages reported below cover this import only.
					Constant.invalidCR = 0.0f;
					Constant.validCR = 0.0f;
				
					// Auto-commit is off for the whole import, so all files are committed
					// together; a SQLException in any file rolls back every file of this import.
					db.connection.setAutoCommit(false);
					for(File f : files)
					{
						ArrayList<WOSRec> rs = wr.getRecords(f);
						// inserted is overwritten for each file, so after the loop it holds the
						// last file's count, and that is the value the final zero check tests.
						inserted = db.insertWOSRecords(rs, project);
						resultArea.append(inserted + " records inserted to the database from " + f.getName() + "\n");
					}		
					db.connection.commit();
					
					// Example: 900 valid and 100 invalid references give a total of 1000 and print
					// as 90.0000% and 10.0000%; with a total of 0 both lines are skipped, so no
					// division by zero occurs.
					float total = Constant.validCR + Constant.invalidCR;
					if(total > 0)
					{
						float valid = (Constant.validCR * 100/total);
						float invalid = (Constant.invalidCR * 100 / total);
						String format = "%6.0f\t%6.4f%%\n";
						String _s1 =  String.format("Valid references:    " + format, Constant.validCR, valid);
						String _s2 =  String.format("Invalid references:  " + format, Constant.invalidCR,  invalid);
						resultArea.append(_s1);
						resultArea.append(_s2);
					}
					Constant.invalidCR = 0.0f;
					Constant.validCR = 0.0f;

				}
				catch(SQLException ex)
				{
					System.err.println("DatabaseView(887): " + ex.getMessage());
					try
					{
						db.connection.rollback();
					}
					catch(SQLException rex)
					{
						System.err.println("DatabaseView(887): " + rex.getMessage());
					}
					JOptionPane.showMessageDialog(this, "Import failed: " + ex.getMessage());
				}
				long stopTime = System.currentTimeMillis();
				long runTime = stopTime - startTime;
				// runTime/1000 is long division before the cast, so 2500 ms shows as 2.0 seconds.
				resultArea.append("\nTime taken: " + (float)(runTime/1000) + " seconds.\n");
			}
			else
			{
				// Reached when WOSReader returns null for the input files of the directory.
				resultArea.append(inDirPath + " contains no valid data files.\n");
			
			}
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		// The CSV path uses neither the explicit commit nor the reference counters; the whole
		// directory content from CSVReader goes into one insertCSVRecords call.
		if(input_format.equals("CSV"))
		{
			ArrayList<String> rs = CSVReader.getContent(inDirPath); // currently returns original csv lines
			inserted = db.insertCSVRecords(rs, project);
			resultArea.append(inserted + " records inserted to the database.");
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		// Zero inserted rows releases the project name from project_set so that it can be chosen
		// again.
		if(inserted == 0) 
		{
			JOptionPane.showMessageDialog(null, "No records found. Select the Input Directory where your data files are and try again.");		
			project_set.remove(project);
		}
	}


	/**
	 * Extracts noun phrases from the title and abstract fields and stores them in the phrase table.
	 */
	public void extractPhrases()
	{
		project = getProjectName();
		if(project.length() == 0)//valid project name?
		{ 
			NotValidProjectNameWarning();
			return;
		}

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		LogGenerator.save("Database", "Extraction", "Phrases");
		
		
		System.err.println("\n" + new Date() + "\tExtracting phrases " + "for the project " + project + " ...\n");
		resultArea.setText("\n" + new Date() + "\tExtracting phrases " + "for the project " + project + " ...\n");

		// Loads each record's text fields for the project; phrases are extracted in memory and
		// inserted record by record.
		ArrayList<WOSRec> rs  = db.getTextFields(project);
			
		// A null tagger skips the extraction, but the completion message is still appended.
		MaxentTagger tagger = TaggerFactory.getMaxentTagger();
		
		if(tagger != null)
		{
			// Parsed from the fields on every run; non-numeric text throws NumberFormatException
			// out of the button handler after the wait cursor has been set.
			int min = Integer.parseInt(minField.getText());
			int max = Integer.parseInt(maxField.getText());
			
			int counter = 0;
			// WOSRec's stopword and alias dictionaries are loaded once per run, before the first
			// record is processed.
			WOSRec.initStopwordsPlus();
			WOSRec.initAliasDictionary();
			
			System.err.println("# of records retrieved from the database: " + rs.size());
			System.err.println("# of records processed:");
			
			for(WOSRec r : rs)
			{
				// The boolean tells insertPhrases whether the phrases come from the title (true)
				// or from the abstract (false), matching the isTitlePhrase column of the phrases
				// table.
				db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min, max));
				db.insertPhrases(r, false, r.extractSummaryPhrases(tagger, min, max));
				
				counter ++;
				// Progress goes to stderr: the count every 10 records followed by "..", and a line
				// break every 100, e.g. "10..20.." through "90..100" and then a new line.
				if(counter%10 == 0) 
				{
					System.err.print (counter);
					if(counter%100 == 0)
					{
						System.err.println();
					}
					else System.err.print("..");
				}
			}
		
			System.err.println(counter);
		}
		
		resultArea.append("\nExtraction completed at " + new Date() + "!");

		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}




	/**
	 * Extracts verbs from the title and abstract fields and stores them in the verb table.
	 */
	public void extractVerbs()
	{
		try{
			// createVerbsTable is attempted on every run; any exception is taken to mean the table
			// already exists, and extraction goes on.
			db.createVerbsTable();
		}
		catch(Exception e)
		{
			System.err.println("Table verbs already exist.");
		}
		
		
		
		project = getProjectName();

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		System.err.println("\n" + new Date() + "\tExtracting verbs " + "for the project " + project + " ...\n");
		resultArea.setText("\n" + new Date() + "\tExtracting verbs " + "for the project " + project + " ...\n");

		ArrayList<WOSRec> rs  = db.getTextFields(project);
			
		MaxentTagger tagger = TaggerFactory.getMaxentTagger();
		
		// The tagger is only tested for null here; extractVerbs is called without it.
		if(tagger != null)
		{
			int counter = 0;
			System.err.println("# of records processed:");
			
			for(WOSRec r : rs)
			{
				db.insertVerbs(r, r.extractVerbs()); 
				
				counter ++;
				if(counter%10 == 0) 
				{
					System.err.print (counter);
					if(counter%100 == 0)
					{
						System.err.println();
					}
					else System.err.print("..");
				}
			}
			
			System.err.println(counter);
		}
		
		resultArea.append("\nExtraction completed at " + new Date() + "!");

		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}




	/**
	 * Lists all distinct project names and count the number of records in each project.
	 */
	public void listDistinctProjects()
	{
        // Orders projects by record count, largest first.
        String sql = "select project, count(project) from articles group by project order by count(project) desc";
		sqlarea.setText(sql);
		// The result is parsed here as one line per row, with whitespace between the columns.
		String list = db.validateToString(sql);

		String[] projects = list.split("\n");
        project_set = new HashSet<String>();
        for(String p: projects)
        {
        	if(p.trim().length() > 0)
        	{
			    // Only the first whitespace-separated token of each row is kept, which drops the
			    // count column; a name containing a space is stored as its first word.
			    project_set.add(p.trim().split("\\s+")[0]);
        	}
        }
		resultArea.setText("The database currently contains " + project_set.size() + " projects:\n" + list);
		resultArea.setCaretPosition(0);
	}



	/**
	 * Lists project name and document types.
	 */
	public void projectCountByType()
	{
		// Connects first if no database object exists yet. Uses the cached project without
		// rereading projectField; with the initial blank name it counts document types over all
		// projects.
		if(db == null) open();

		String sql = "select project, count(dt), dt from articles group by project, dt order by project, count(dt) desc";
		if(project.length() > 0)
		{
			sql = "select project, count(dt), dt from articles where project='" + project + "' group by project, dt order by project, count(dt) desc";
		}
		sqlarea.setText(sql);
		String list = db.validateToString(sql);
		
		resultArea.setText(list);
		resultArea.setCaretPosition(0);
	}
	

	/**
	 * Parses and executes a SQL statement specified by the user.
	 */
	public void validation()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
		// Restores the Search button colour after a delayed query turned it green.
		runSQLButton.setBackground(buttonDefaultBackground);
		
		String sql = sqlarea.getText();
		if(db == null) open();
		
		// The trimmed text goes back into the area, the caret moves to its end, and the trimmed
		// text is what gets executed.
		sqlarea.setText(sql.trim());
		sqlarea.setCaretPosition(sql.trim().length());
		resultArea.setText(db.validateToString(sqlarea.getText()));
		resultArea.setCaretPosition(0);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	/**
	 * Initiates a preformulated SQL statement.
	 * @param delayed a boolean value indicates if the SQL statement will be executed now or later
	 */
	public void sql_call(String sql, boolean delayed)
	{
		// project is refreshed here, after the caller has already built sql, so the new value
		// serves later calls, not this query.
		project = getProjectName();
		sqlarea.setText(sql);
		if(!delayed) validation();
		else{
			// The current colour is saved before highlighting so that validation can restore it.
			buttonDefaultBackground = runSQLButton.getBackground();
			runSQLButton.setBackground(Color.green);
		}
	}


	/**
	 * Shows the number of records in the default project.
	 */
	public void projectCount()
	{
		// Shows the full getStatistics counts for the current project.
		getStatistics();
	}



	/**
	 * Initiates a SQL call to get the distribution of articles by year in the specified project.
	 */
	public void projectDistribution()
	{
		project = getProjectName();
		
		// Yearly counts come back as year and count columns, the shape plot() expects.
		sqlarea.setText("select year, count(year) from articles where project='" + project + "' group by year order by year");
		validation();
	}




	/** Enables or disables database operators.
	 *
	 * @param foo true to enable; false to disable
	 */
	public void enableOperators(boolean foo)
	{
		// Controls not listed here, such as Connect to MySQL and Help, stay enabled while no
		// database is connected.
		dbStatItem.setEnabled(foo);
		closeDBItem.setEnabled(foo);		
		listAllProjectsItem.setEnabled(foo);
		countItem.setEnabled(foo);
		importWOSItem.setEnabled(foo);
		
		exportWOSItem.setEnabled(foo);
		removeProjectItem.setEnabled(foo);
		
		projectCountButton.setEnabled(foo);
		projectClearButton.setEnabled(foo);
		closeDatabaseButton.setEnabled(foo);
		dChooser.inDirBrowseButtonEnable(foo);
		
		drawGraphButton.setEnabled(foo);
		
		matrixSVDButton.setEnabled(foo);
		
		exportMatrixButton.setEnabled(foo);
		saveAsCSVButton.setEnabled(foo);
		saveAsWOSButton.setEnabled(foo);
		plotTimeSeriesButton.setEnabled(foo);
		extractPhrasesButton.setEnabled(foo);
		extractVerbsButton.setEnabled(foo);
		freqDistributionButton.setEnabled(foo);
		getMatrixSizeButton.setEnabled(foo);
		importFilesButton.setEnabled(foo);
		listProjectsButton.setEnabled(foo);
		loglikelihoodButton.setEnabled(foo);
		runSQLButton.setEnabled(foo);
		
		dbStatsButton.setEnabled(foo);
		
		sqlComboBox.setEnabled(foo);
		rowComboBox.setEnabled(foo);
		colComboBox.setEnabled(foo);
		
		formatComboBox.setEnabled(foo);
		pLevelComboBox.setEnabled(foo);
	}


	
	/**
	 * Lists table structures.
	 */
	public void showDataStructure()
	{
		// The table descriptions are fixed text, not read from the database catalog.
		resultArea.setText("Structures of Tables:\n");
		resultArea.append("TABLE articles: id(int), uid, project, author, title, abstract, source, j9, volume, issue, bp, ep, page, dt, doi, year(int), month(int), date(int), citations(int), editor, tagged(boolean)\n");
		resultArea.append("TABLE authors: id(int), lastname, firstname, initials, project, uid, pos\n");
		resultArea.append("TABLE refs: id(int), bibcode, ref, doi, author, year, source, volume, page, citer_uid, project\n");
		resultArea.append("TABLE keywords: id(int), keyword, uid, year, project, type\n");
		resultArea.append("TABLE phrases: id(int), phrase, isTitlePhrase(booelan), project, uid, year(int), month(int), date(int), freq(int)\n");
		resultArea.append("TABLE verbs: id(int), project, uid, verb, freq\n"); 
		resultArea.append("TABLE bursts: id(int), project, term, weight(double), start(int), end(int)\n"); 
		resultArea.append("TABLE institutions: id(int), name, country, uid, year(int), project\n");		
		resultArea.setCaretPosition(0);
	}
	

	public void layoutGUI()
	{
		JPanel projectPanel = new JPanel();
		projectPanel.setPreferredSize(new Dimension(700, 395));
		projectPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Project"));

		JPanel projectsP = new JPanel();
		projectsP.setPreferredSize(new Dimension(660, 122));
		projectsP.setBorder(BorderFactory.createRaisedBevelBorder());

		
		JPanel projectsPa = new JPanel();
		projectsPa.add(projectLabel);
		projectsPa.add(projectField);
		projectsPa.add(projectCountButton);
		projectsPa.add(sqlComboBox);		

		JPanel projectsPb = new JPanel();
		projectsPb.add(new JLabel("Matrix: Row"));
			rowComboBox = new JComboBox(rowOptions);
			rowComboBox.setToolTipText("The data type of the rows of the matrix");
			// Index 5 is "Noun Phrase" and index 2 of colOptions is "Article (Citing)". The
			// category strings are set by hand to match because the index is selected before the
			// listener is attached, so no listener fires for it.
			rowComboBox.setSelectedIndex(5);
			rowCategory = rowOptions[5];
			rowComboBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					int i = rowComboBox.getSelectedIndex();
					rowCategory = rowOptions[i];
				}
			});
			
			colComboBox = new JComboBox(colOptions);
			colComboBox.setToolTipText("The data type of the columns of the matrix.");
			colComboBox.setSelectedIndex(2);
			colCategory = colOptions[2];
			colComboBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					int i = colComboBox.getSelectedIndex();
					colCategory = colOptions[i];
				}
			});

			
			projectsPb.add(rowComboBox);
			projectsPb.add(new JLabel("Column"));
			projectsPb.add(colComboBox);
			
			
			getMatrixSizeButton = new JButton("Check Size");
			getMatrixSizeButton.setToolTipText("Check the size of the matrix.");
			getMatrixSizeButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					checkMatrixSize();
				}
			});
			
			exportMatrixButton = new JButton("Export");
			exportMatrixButton.setToolTipText("Export the matrix to a data file or GraphML.");
			exportMatrixButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) 
				{
					matrixHandler();
				}
			});
			
			matrixSVDButton = new JButton("SVD");
			matrixSVDButton.setToolTipText("Visualize SVD results.");
			matrixSVDButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) 
				{
					new SVD(System.getProperty("user.home"), 0);
				}
			});
			
			projectsPb.add(getMatrixSizeButton);
			projectsPb.add(exportMatrixButton);
			projectsPb.add(matrixSVDButton);
		
		// Two rows: the project controls, and the red warning line below them.
		projectsP.setLayout(new GridLayout(2, 1));
		projectsP.add(projectsPa);
		
		JPanel projectsPc = new JPanel();
		JLabel warning = new JLabel("Warning: Queries with * are time-consuming. Execute them with the Search button.");
		warning.setForeground(Color.red);
		projectsPc.add(warning);
		projectsP.add(projectsPc);

		JPanel projectsR = new JPanel();
		projectsR.setPreferredSize(new Dimension(666, 70));
		projectsR.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Create a New Project"));
		projectsR.add(dChooser.getInputPanel());		
		projectsR.add(formatComboBox);		
		projectsR.add(importFilesButton);

		JPanel projectQ = new JPanel();
		projectQ.setPreferredSize(new Dimension(660, 180));
		projectQ.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Text Analysis"));

		projectPanel.setLayout(new FlowLayout());	
		projectPanel.add(projectsP); 	//2 rows of elements
		projectPanel.add(projectsR); 	// 1 row of elements
		projectPanel.add(projectQ); 	// 2 rows of elements

		
		// phrase extraction panel
		JPanel phrasePanel = new JPanel();
		phrasePanel.setBackground(Color.lightGray);
		phrasePanel.setPreferredSize(new Dimension(630, 70));
		phrasePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Term Extraction from Title and Abstract Fields"));
		phrasePanel.add(new JLabel("# words: min")); 
		phrasePanel.add(minField);
		phrasePanel.add(new JLabel("max"));
		phrasePanel.add(maxField);
		phrasePanel.add(extractPhrasesButton);
		phrasePanel.add(extractVerbsButton);
		
		summarizeButton = new JButton("Summarize");
		summarizeButton.setToolTipText("Text summarization");
		summarizeButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {
				textSummarizer();
			}
		});
		
		phrasePanel.add(summarizeButton);
		
		
	
		projectQ.add(phrasePanel);
		
		
		JPanel statPanel = new JPanel();
		statPanel.setBackground(Color.lightGray);
		statPanel.setPreferredSize(new Dimension(630, 70));
		statPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Statistical Association Test"));
		statPanel.add(new JLabel("Phrase freq > "));
		statPanel.add(thresholdField);
		statPanel.add(freqDistributionButton);
		statPanel.add(new JLabel("p-level"));
		statPanel.add(pLevelComboBox);
		statPanel.add(loglikelihoodButton);
		statPanel.add(drawGraphButton);
		projectQ.add(statPanel);

		
		JPanel sqlPanel = new JPanel();
		sqlPanel.setPreferredSize(new Dimension(700, 200));
		sqlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "SQL Query and Results"));

		sqlPanel.setLayout(new BorderLayout());
		
		JSplitPane sqlArea = new JSplitPane();
		sqlArea.setOrientation(JSplitPane.VERTICAL_SPLIT);
		sqlArea.setOneTouchExpandable(true);
		sqlArea.setDividerLocation(0.25);
		sqlArea.add(new JScrollPane(sqlarea), JSplitPane.TOP); // vertically
		sqlArea.add(new JScrollPane(resultArea), JSplitPane.BOTTOM); // vertically
		
		sqlPanel.add(sqlArea, BorderLayout.CENTER);
		
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(runSQLButton);
		buttonPanel.add(saveAsWOSButton);
		buttonPanel.add(saveAsCSVButton);
		buttonPanel.add(plotTimeSeriesButton);
		sqlPanel.add(buttonPanel, BorderLayout.SOUTH);

		// when set, the panels are shown in separate internal frames
		boolean test = false;
		if(!test)
		{
			add(projectPanel);
			add(sqlPanel);
		}
		else
		{

		    JInternalFrame projectFrame = new  JInternalFrame ("Project",true,true,true,true);
		    projectFrame.setContentPane(projectPanel);
		    projectFrame.setSize(700, 505);
		    projectFrame.setLocation(5, 5);
		    projectFrame.setVisible(true);
		    add(projectFrame);
			
		    JInternalFrame sqlFrame = new JInternalFrame ("SQL Queries and Result", true,true,true,true);
		    sqlFrame.setContentPane(sqlPanel);
		    sqlFrame.setSize(700, 505);
		    sqlFrame.setLocation(5, 5);
		    sqlFrame.setVisible(true);
		    add(sqlFrame);
		}
		// Every control starts disabled until open() connects.
		enableOperators(false);
	
	}
	
	/**
	 * Connects to a database. If the specified database does not exist, this method creates a database and the associated tables.
	 */
	public void open() {
		String dbname = "wos";// set a default database name
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// On MySQL, createTables runs on every connect; the embedded branch calls it only when
		// Database.Exists reports that no database of that name exists.
		if(UseMySQL)
		{
			db = new solvenor.io.database.mysql.Database(dbname);
			db.createTables();
		}
		else
		{	
			if(!Database.Exists(dbname))
			{
				resultArea.setText(new Date() + "\tCreating database ...\n");
				db = new Database(dbname);
				db.createTables();
			}
			else
			{
				resultArea.setText(new Date() + "\tInitializing database ...\n");
				db = new Database(dbname);
			}
		}
		// listDistinctProjects fills project_set, which ProjectNameExist needs, and shows the
		// projects in resultArea.
		enableOperators(true);
		listDistinctProjects();

		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	/**
	 * Lists the distinct years of the project's phrases with freq at or above the threshold. Tabs
	 * are stripped and the lines split; a blank line leaves its slot at 0, which
	 * computeLogLikelihood() skips.
	 */
	public int[] getYearsInRange(int freqThreshold)
	{
		project = getProjectName();
		String tabResults = db.validateToString("select distinct year from phrases where freq >= " + freqThreshold + " and project='" + project + "'");
		String[] ys = tabResults.replaceAll("\\t", "").split("\\n");
		
		int[] years = new int[ys.length];
		for(int i = 0; i < ys.length; i ++)
		{
			if(ys[i].length() == 0)
				continue;
			// A line that is not a whole number throws NumberFormatException to the caller.
			years[i] = Integer.parseInt(ys[i]);
		}
		
		return years;
	}


	/** Visualizes the SQL results.
	 * It is often the [Year, Value] format.
	 */
	public void plot()
	{
		// Works from the displayed text, so a query must have run first.
		String text = resultArea.getText();
		if(text.trim().length() == 0)
		{
			resultArea.append("You need to execute a query and format the results in year and value columns.\n");
			return;
		}
		
		String[] rows = text.trim().split("\n");
		try {
			// Any exception while DefaultPlot reads the rows ends with a message in resultArea,
			// and no window opens.
			DefaultPlot p = new DefaultPlot(rows);
			
			JFrame w = new JFrame("SolveNor: TimeSeries Plot");
			Container c = w.getContentPane();
			c.add(p);
			w.setSize(700, 500);
			w.setVisible(true);
			w.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}
		catch(Exception x)
		{
			resultArea.append("There are some problems with the way you format your results.\n");
		}
	}
	
	
	public void computeLogLikelihood()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		LogGenerator.save("Database", "Project", "Compute Log Likelihood");
		threshold = Integer.parseInt(thresholdField.getText()); // the phrase freq the user set, also read by LLR
		
		// getYearsInRange also refreshes project from projectField, and the per-year computation
		// then reuses that value.
		int[] years = getYearsInRange(threshold);
		
		for(int y: years)
		{
			// Zero marks a blank result line.
			if(y == 0) continue;
			resultArea.append("Computing log-likelihood ratios (year=" + y + ")\n");
			try{
				// An exception in one year is logged to stderr, and the loop moves on to the next
				// year.
				computeLogLikelihood(y);
			}
			catch(Exception e)
			{
				System.err.println("DatabaseView(1427): " + e.getMessage());
			}
		}
		resultArea.append("Processing completed at " + new Date() + ".\n");
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	

	/**
	 * Computes log-likelihood ratios for each pair of phrases for a user-specified year.
	 * @param chosenYear a year specified by the user  
	 * @throws Exception
	 */
	public void computeLogLikelihood(int chosenYear) throws Exception{
		// Same value as the field the caller just set, reread from the text box.
		int threshold = Integer.parseInt(thresholdField.getText());
		
		// distinct phrases above the frequency threshold in the chosen year
		String getUniqueTermsSQL = "select distinct phrase from phrases  where freq > " + threshold + " and year="+ chosenYear+" and project='" + project + "'";
		
		String tabDelimitedResults = db.validateToString(getUniqueTermsSQL);
		String[] terms = null;
		if(tabDelimitedResults != null && tabDelimitedResults.length() > 0)
		{
			// One phrase per line once the tabs are removed.
			terms = tabDelimitedResults.replaceAll("\\t", "").split("\\n");
			int size = terms.length;

			try
			{
				File dir = new File("LLR" + project);
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				
				// Every part is joined as a string, so project myproj, year 2005, threshold 3 and
				// pLevel 0.01 give LLRmyproj/20053p0.01.txt on Unix, relative to the working
				// directory.
				File out = new File("LLR"+ project + File.separator + chosenYear + threshold + "p" + pLevel + ".txt");		
				FileWriter fw = new FileWriter(out);
				BufferedWriter bw = new BufferedWriter(fw);
			
				// One query per term collects the uids of the year's documents containing it, so
				// LLR can intersect the sets in memory; an empty result becomes a set holding one
				// empty string.
				Map<String, Set<String>> term_docIDs = new HashMap<String, Set<String>>();
				for(int i = 0; i < size; i ++)
				{
					String sqla ="select distinct uid from phrases where phrase='" + sqlLiteral(terms[i]) + "' and freq > " + threshold + " and project='" + project + "' and year="+chosenYear+"";
		
					String idi = db.validateToString(sqla).replaceAll("\\t", "");
					String[] A = idi.split("[\\n]");
					Set<String> Sa = arrayToSet(A);
					term_docIDs.put(terms[i], Sa);
				}
				
				// Pairs are counted as size*(size-1)/2 in int arithmetic before the conversion to
				// float, e.g. 5 terms give 10 pairs; above 46341 terms the product overflows int.
				float total = size*(size-1)/2;
				System.err.println("Processing " + total + " term-term pairs in year " + chosenYear + " (%):");
							
				float cnt = 0;
				float[][] mat = new float[size][size];
				for(int i = 0; i < size; i ++)
				{
					for(int j = i+1; j < size; j ++)
					{
						// Each unordered pair is scored once and mirrored. Only positive scores
						// are written, so 0 (not significant) and -1 (missing term or unreadable
						// count) never reach the file.
						mat[i][j] = LLR(terms[i], terms[j], pLevel, term_docIDs, chosenYear);
						mat[j][i] = mat[i][j];
						if(mat[i][j] > 0)
						{
							bw.append(terms[i] + "\t" + terms[j] + "\t" + mat[i][j] + "\n");
						}
						
						// The progress percentage is printed every 10 pairs, with a line break at
						// multiples of 100.
						if(cnt%100 == 0) System.err.print(cnt*100/total + "\n");
						if(cnt%10 == 0) System.err.print(cnt*100/total + "\t");
						cnt ++;
						
					}
				}			
				System.err.println("");
				fw.flush();
				bw.flush();
				fw.close();
				bw.close();
		}
		catch(IOException e)
		{
			System.err.println("DatabaseView(1505): " + e.getMessage());
		}

		}
	}
	
	
	
	
	// counts the occurrences of a phrase in the current project
	public int totalFreq(String term)
	{
		// count(*) counts the matching rows across all years of the project, not the sum of the
		// freq column; the first tab- or newline-separated field holds the number.
		String count = db.validateToString("select count(*) from phrases where phrase='" + sqlLiteral(term) + "'" + " and project='" + project +"'");
		return Integer.parseInt(count.split("[\\t\\n]")[0]);
	}
	
	
	// escapes a value for use inside a quoted SQL string literal
	private static String sqlLiteral(String s)
	{
		// Single quotes are doubled for both backends, and on MySQL backslashes are doubled as
		// well, since MySQL reads them as escapes inside string literals; it's a\b becomes it''s
		// a\\b on MySQL and it''s a\b otherwise.
		if(s == null) return null;
		String v = s;
		if(UseMySQL)
		{
			v = v.replace("\\", "\\\\");
		}
		return v.replace("'", "''");
	}
	
	
	/**
	 * Computes the log likelihood ratio ([-2log lambda]) of two phrases based on the given contingency table.<br>
	 * nA is the number of documents that contain A.
	 * nB is the number of documents that contain B.
	 * n11 is the number of documents shared by A and B.
	 * n12 and n21 are the number of documents that contain A instead of B, or B instead of A.
	 * n22 is the number of documents in the year with phrases other than A and B.
	 * 
	 * @param ti the first phrase
	 * @param tj the second phrase
	 * @param pLevel the significance level of the corresponding chi-square value for the output
	 * @param term_docs the map of phrases and their corresponding document IDs
	 * @param year time stamp
	 * 
	 * @return a log likelihood ratio
	 */
	public float LLR(String ti, String tj, float pLevel, Map<String, Set<String>> term_docs, int year)
	{
		// Both phrases must be keys of the map; otherwise the result is -1.
		if((term_docs.containsKey(ti) && (term_docs.containsKey(tj))))
		{
			Set<String> Sa = term_docs.get(ti);
			Set<String> Sb = term_docs.get(tj);
			int sizeA = Sa.size();
			int sizeB = Sb.size();
			// The set is copied before retainAll so the map's own sets stay unchanged. Example: A
			// in {d1,d2,d3} and B in {d2,d3,d4,d5} give n11=2, n12=1, n21=2.
			Set<String> C = new HashSet<String>(Sa);
			C.retainAll(Sb);
			int n11 = C.size();
			int n12 = sizeA-n11;
			int n21 = sizeB-n11;
			// n22 comes from one query per pair and uses the threshold field and the cached
			// project, not parameters; it counts the year's distinct documents that have any other
			// phrase above the threshold.
			String nAnB = db.validateToString("select count(distinct uid) from phrases where freq > " + threshold + " and phrase!='" + sqlLiteral(ti) + "' and phrase!='" + sqlLiteral(tj) + "'" +" and project='" + project +"' and year="+year+"");

			try
			{
				int n22 = Integer.parseInt(nAnB.split("[\\t\\n]")[0]);
				ContingencyTable c = new ContingencyTable(n11, n12, n21, n22);
				float ll = c.getLogLikelihood();
				// The score is kept only when the table's p-level is at or below the chosen level;
				// 0 means not significant.
				if(c.getPLevel() <= pLevel)
				{
					return ll;
				}
				else return 0.0f;
			}
			catch(NumberFormatException e)
			{
				// A non-numeric count prints the raw text and a stack trace, then returns -1.
				System.err.println("DatabaseView(1537): " + nAnB);
				e.printStackTrace();
				return -1;
			}
		}
	
		return -1;
	}
	
	
	public Set<String> arrayToSet(String[] ss)
	{
		// Duplicates collapse, so each document ID counts once.
		Set<String> set = new HashSet<String>();
		set.addAll(Arrays.asList(ss));
		return set;
	}
	
	
	/**
	 * Shows the distribution of phrase frequencies by year in a given project. 
	 */
	public void getFreqDistribution()
	{
		project = getProjectName();
		if(!ProjectNameExist())
		{
			JOptionPane.showMessageDialog(this, "Invalid project name. Type a project name and try again.");
			return;		
		}
		// The threshold text goes into the SQL as typed; the phrases counted per year are those
		// with freq strictly above it, newest year first.
		String sql = "select year, count(phrase) from phrases where project='" + project + "' and freq > " + thresholdField.getText() + " group by year order by year desc";
		sqlarea.setText(sql);
		resultArea.setText("Year\tPhrases\t" + "(Project=" + project + ")\n" + db.validateToString(sql));
		resultArea.setCaretPosition(0);
	}

	
	public void drawGraph()
	{
		// Uses the cached project and prompts only when it is blank; the answer goes to DrawGraph
		// as given.
		if(project == null || project.length() == 0)
		{
			project = JOptionPane.showInputDialog("What is the project's name?");
		}
		new DrawGraph(project);
	}	
	
	
	
	public void exportWOS()
	{	
		LogGenerator.save("Database", "Export", "Save as Files in WoS Format");
		
		sqlarea.getText();
		project = getProjectName();
		
		
		// The chooser opens in the .solvenor folder under the home directory.
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home") + File.separator + ".solvenor");

		jfc.setDialogTitle("Select or Create a Directory for Exporting Records");
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showSaveDialog(this);

		if (selection == JFileChooser.APPROVE_OPTION)
		{
			File dir = jfc.getSelectedFile();
			// A missing selection is created first; a selected existing file fails the directory
			// check and ends the export.
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			
			if(!dir.isDirectory())
			{
				JOptionPane.showMessageDialog(null, "Please try again and select a directory.");		
				return;
			}
			
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try 
			{
				String path = dir.getAbsolutePath();	
				ArrayList<WOSRec> wos = new ArrayList<WOSRec>();
			
			    // The query in sqlarea is run again in CSV form. It must select only uid: each
			    // line, with its double quotes removed, is taken as one uid and loaded as a full
			    // record for the current project.
			    String results = db.validateToCSVString(sqlarea.getText());
			    String[] uids = results.split("\n");
			    for(String uid: uids)
			    {
			    	uid = uid.replaceAll("\"", "");
			    	wos.add(db.getWOSRec(uid, project));
			    }
			    
				File f = null;
				FileWriter fw = null;
				BufferedWriter bw = null;
				
				int recCount = 0;
				int fileCount = 0;
				
				StringBuffer buf = new StringBuffer();
				int size = wos.size();			
				for(WOSRec w : wos)
				{
					buf.append(w.toISIExportFormat() + "\n");
					recCount ++;
					// Records go out in files of 300. With 750 records, download_p_300_of_750.txt
					// and download_p_600_of_750.txt are written in the loop, the remaining 150 go
					// to download_p_750_of_750.txt, and the dialog reports 3 files.
					if(recCount % 300 == 0)
					{
						f = new File(path + File.separator + "download_" + project + "_" + ((fileCount + 1)*300) + "_of_" + size + ".txt");
						fw = new FileWriter(f);
						bw = new BufferedWriter(fw);						
						bw.write(buf.toString());
						bw.flush();
						fw.flush();
						bw.close();
						fw.close();
						buf = new StringBuffer();
						fileCount ++;
					}
				}
				
				// The file for the remainder is named after recCount, the number of records
				// written so far.
				if(buf.length() > 0)
				{
					f = new File(path + File.separator + "download_" + project + "_" + recCount + "_of_" + size + ".txt");
					fw = new FileWriter(f);
					bw = new BufferedWriter(fw);						
					bw.write(buf.toString());
					bw.flush();
					fw.flush();
					bw.close();
					fw.close();
				}
				JOptionPane.showMessageDialog(this, recCount + " records exported to " + (fileCount + 1) + " files under " + path + "." );
				
			}
			catch(IOException ioe)
			{
				JOptionPane.showMessageDialog(this, ioe.getMessage() );
			}
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}


	/**
	 * Exports the SQL query results to a CSV file.
	 */
	public void exportCSV()
	{
		// The chooser opens in .solvenor/database under the home directory; any selected name is
		// written as given.
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "database");
		int selection = jfc.showSaveDialog(this);

		if (selection == JFileChooser.APPROVE_OPTION)
		{
		    File f = jfc.getSelectedFile();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try 
			{
				FileWriter fw = new FileWriter(f);
				BufferedWriter bw = new BufferedWriter(fw);
			
			    // The SQL is executed again rather than copying resultArea; an IOException shows
			    // its message in a dialog.
			    String results = db.validateToCSVString(sqlarea.getText());
			    bw.write(results);
			    bw.flush();
				fw.flush();
				bw.close();
				fw.close();
				
				JOptionPane.showMessageDialog(this, "Exported to file: " + f.getAbsolutePath() + ".");
			}
			catch(IOException ioe)
			{
				JOptionPane.showMessageDialog(this, ioe.getMessage() );
			}
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}



	public void writeToFile()
	{
		
	}


	/**
	 * Statistics of the default database
	 */
	public void getStatistics()
	{
		project = getProjectName();
		
		// Every count is filtered to the current project, so the projects line reads 1 for a
		// project that has articles and 0 otherwise.
		String p = " where project ='" + project + "'";
		StringBuilder buf = new StringBuilder();
		
		buf.append("projects: \t" + db.validateToString("select count(distinct project) from articles" + p));
		buf.append("articles: \t" + db.validateToString("select count(*) from articles" + p));
		buf.append("authors:  \t" + db.validateToString("select count(*) from authors" + p));
		buf.append("refs:     \t" + db.validateToString("select count(*) from refs" + p));
		buf.append("keywords: \t" + db.validateToString("select count(*) from keywords" + p));
		buf.append("phrases:  \t" + db.validateToString("select count(*) from phrases" + p));
		buf.append("institutions:  \t" + db.validateToString("select count(*) from institutions" + p));
		
		// The verbs count is wrapped so that an exception there still leaves the other counts
		// displayed.
		try{
			buf.append("verbs:  \t" + db.validateToString("select count(*) from verbs" + p));
		}
		catch(Exception e)
		{
			
		}
		
		resultArea.setText(buf.toString());
		resultArea.setCaretPosition(0);
	}

	

	
	public void help()
	{
		// Fixed help text; only the path of the ini file is built at run time from the home
		// directory.
		String content = "General Information about Database Functions:\n\n"
			+ "1. The fastest option is to use a MySQL server on localhost, i.e. on the same computer with SolveNor.\n"
			+ "   An alternative option is to use a MySQL on a remote server.\n"
			+ "   Once you have setup your MySQL account, enter the following information to a file named mysql.ini\n"
			+ "   in " + System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "mysql" + ".ini:\n"
			+ "   host[tab]host_name_of_your_mysql_server\n"
			+ "   user[tab]your_mysql_userid\n"
			+ "   pass[tab]your_mysql_password\n"
			+ "\n"
			+ "2. Connect to MySQL\n"
			+ "   Before you can use any database functions, click on this button\n"
			+ "3. Close\n"
			+ "   It is a good idea to close the connection to your MySQL when you are done.\n\n"
			+ "Note: the projects in this context are different from projects in the Main interface, at least for now.\n\n"
			+ "Show existing projects\n"
			+ "   Data records are organized by project.\n"
			+ "Import a new project\n"
			+ "   Organize files in the WoS format you want to import in a directory\n"
			+ "   and select the directory as the Input Directory.\n"
			+ "   You also need to type in a project name for the new project. Make sure you don't use project\n"
			+ "   names already in the database.\n"
			+ "Noun phrase extraction and statistical association\n"
			+ "   These functions will be applied to a specific project only. You need to give the name of the\n"
			+ "   project in the Default Project panel before hand.\n"
			+ "   It may take a while for log-likelihood ratio tests to complete. You can check the status from\n"
			+ "   the command prompt. \n"
			+ "SQL queries and results\n"
			+ "   Type in standard SQL queries and click on the Execute SQL button. Use Database->Show Data\n"
			+ "   structuresto see the structure of each table. You can export query results to files in CSV format, comma\n"
			+ "   separated format. You will be asked to choose a filename for the new file. You may have the new\n"
			+ "   file anywhere on your computer. Name your file with an extension csv.\n"
			+ "Data Cleansing\n"
			+ "   The data cleansing procedure consists of the following steps:\n"
			+ "   a) Import your original dataset into the database\n"
			+ "   b) User one of the many MySQL GUI applications, such as phpMyAdmin or MySQL Workbench, to\n"
			+ "      make changes in your database\n"
			+ "   c) Come back to SolveNor and identify the set of records you want to export to the WoS format.\n"
			+ "      Type an SQL query to the query window as in the following example:\n"
			+ "       SELECT uid FROM articles WHERE project='myproject'\n"
			+ "       [Optional]: and year>=2000 and year<=2003\n"
			+ "       [Optional]: and source='My Journal'\n"
			+ "       [Optional]: and citations>=10\n"
			+ "       [Optional]: and abstract like '%magic%'\n"
			+ "   d) Choose the Export Data (WoS) menu and select the directory for the files to export records.\n"
			+ "   e) Wait for SolveNor to complete the process. It may take a while to export a large number of records.\n"
			+ "   f) Go back to the Main Window of SolveNor and create a project for the cleaned data.\n"
			+ "   \n";
		
		JTextArea text = new JTextArea(810, 510);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setText(content);
		text.setCaretPosition(0);
		
		
		JFrame fm = new JFrame("Brief Guide to Using MySQL with SolveNor");
		fm.getContentPane().add(new JScrollPane(text));
		fm.setSize(new Dimension(800, 500));
		fm.setLocationRelativeTo(null);
		// Centers the window.
		fm.setVisible(true);
		// Closing disposes only this help window.
		fm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public String getInDirPath()
	{
		return inDirPath;
	}


	public void selectSubset()
	{
		project = getProjectName();
		// Template only; the dt and year filters are sample conditions the user edits before
		// choosing Export.
		String sql = "SELECT uid FROM articles WHERE project='" + project + "' and dt='Article' and year<=2000";
		sqlarea.setText(sql);
	}


	public void saveQuery()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The trimmed text is added to the set, and the whole set then rewrites the file.
		queryHistorySet.add(sqlarea.getText().trim());
		String path = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "database" + File.separator + "queryHistory.txt";
		File file = new File(path);
		file.getParentFile().mkdirs(); // only the embedded database makes this folder
		
		try{
			// FileWriter without append replaces the file. Each query is written on one line, so a
			// query that contains line breaks is reloaded as separate entries.
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
				
			String q = null;
			Iterator it = queryHistorySet.iterator();
			while(it.hasNext())
			{
				bw.write(((String)it.next()) + "\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		}
		catch(IOException ioe)
		{
			System.err.println("DatabaseView(1781): " + ioe.getMessage());
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}


	public void showEditSQL()
	{
		// The dashes mark values the user must replace; the statement is only shown, not executed.
		sqlarea.setText("UPDATE articles SET article='------', source='------' WHERE project='------' and uid='------'");
	}


	public void showFirstFewSQL()
	{
		project = getProjectName();
		
		// LIMIT 10 returns at most ten rows; the method connects first if no database object
		// exists yet.
		String sql = "SELECT uid, year, author, title FROM articles WHERE project='" + project + "' LIMIT 10";
		sqlarea.setText(sql);
		if(db == null) open();
		resultArea.setText(db.validateToString(sql));
		resultArea.setCaretPosition(0);
	}
	
	
	public void showQueryHistoryButton()
	{

		JFrame frame = new JFrame("Query History");
		Container c = frame.getContentPane();
		
		JTextArea text = new JTextArea(20, 80);
		text.setLineWrap(true);
		
		Iterator it = queryHistorySet.iterator();
		while(it.hasNext())
		{
			// Queries are separated by a blank line and appear in HashSet iteration order.
			text.append(((String)it.next()) + "\n\n");
		}
		
		c.add(new JScrollPane(text));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setLocation(300, 200);
		
		frame.setVisible(true);
	}
	
	private void loadQueryHistory()
	{
		String path = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "database" + File.separator + "queryHistory.txt";
		File file = new File(path);
	
		// An existing set is reused, so repeated loads merge; without a history file the set stays
		// empty.
		if(queryHistorySet == null)
		{
			queryHistorySet = new HashSet<String>();
		}
		
		if(file.exists())
		{
			try{
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				
				String q = null;
				while((q = br.readLine()) != null)
				{
					// Each line of the file becomes one query.
					queryHistorySet.add(q);
				}
				br.close();
				fr.close();
			}
			catch(IOException ioe)
			{
				System.err.println("DatabaseView(1322): " + ioe.getMessage());
			}
		}
	}
	
	public void matrixHandler()
	{
		// ProjectNameExist needs the project_set filled by open().
		if(ProjectNameExist())
		{
			JOptionPane.showMessageDialog(this, rowCategory + " X " + colCategory + " matrix");
			project = getProjectName();
	
			String results = null;
			String sql = null;
			
			String rowItem = null;
			String rowItemName = null;
			String rowTableName = null;
			
			String colItem = null;
			String colItemName = null;
			String colTableName = null;
			
			// The category strings pick the row table and its column; the comparisons must match
			// the rowOptions text exactly.
			if(rowCategory.equals("Noun Phrase"))
			{
				rowItemName = "phrase";
				rowTableName = "phrases";
			}
			else if(rowCategory.equals("Keyword"))
			{
				rowItemName = "keyword";
				rowTableName = "keywords";
			}
			else
			{
				JOptionPane.showMessageDialog(this, "Under construction ...");
				return;
			}
			
			if(colCategory.equals("Article (Citing)"))
			{
				colItemName = "uid";
				colTableName = "articles";
			}
			else if(colCategory.equals("Institution (Citing)"))
			{
				colItemName = "name";
				colTableName = "institutions";
			}
			else
			{
				JOptionPane.showMessageDialog(this, "Under construction ...");
				return;
			}
			// the row table's records, each with its column item: the record itself, or each institution of it
			String colSource = colTableName.equals("institutions") ? "(select r.*, i.name from " + rowTableName
					+ " as r join (select distinct uid, name, project from institutions) as i on r.uid = i.uid and r.project = i.project) as t" : rowTableName;
			
			// The defaults appear only in the prompts; the typed value is parsed, so an empty or
			// cancelled prompt throws NumberFormatException.
			int yearMin = 1998;
			int yearMax = 2007;
			
			String miny = JOptionPane.showInputDialog(this, "Enter the starting year (" + yearMin + "):");
			yearMin = Integer.parseInt(miny);
			
			String maxy = JOptionPane.showInputDialog(this, "Enter the ending year (" + yearMax + "):");
			yearMax = Integer.parseInt(maxy);
			
			String freq_term = "";
			int freq = 0;
			// Only phrase rows ask for a minimum freq; freq_term then filters every query below,
			// including the column queries.
			if(rowItemName.equals("phrase"))
			{
				String freq_threshold = JOptionPane.showInputDialog(this, "Enter the minimum freq (default=0):");
				freq_term = " and freq>=" + freq_threshold;
				freq = Integer.parseInt(freq_threshold);
				System.err.println("DatabaseView(1375): matrix cast: [" + yearMin + "-" + yearMax + "] freq=" + freq);
			}
			
	
	
			// dynamically map terms to rows in the matrix,
			// similarly, map articles (or institutions) to columns in the matrix
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			sql = "select count(distinct " + rowItemName + ") from " + rowTableName + " where year >= " + yearMin + " and year <= " + yearMax +  " and project='" + project + "' " + freq_term;
			// The count and the distinct list come from the same filters, and the loop indexes
			// rowItems up to rowSize, so the two must agree.
			int rowSize = Integer.parseInt(db.validateToString(sql).trim());
			sql = "select distinct " + rowItemName + " from " + rowTableName + " where year >= " + yearMin + " and year <= " + yearMax +  " and project='" + project + "' " + freq_term + " order by " + rowItemName;
			results = db.validateToString(sql);
			String[] rowItems = results.split("\n");
			JOptionPane.showMessageDialog(this, "There are a total of " + rowSize + " " + rowTableName + ".");
			
			// Row IDs follow the SQL order by name, so the first term returned gets row 0; keys
			// are trimmed.
			Map<String, Integer> RowItem2ID = new TreeMap<String, Integer>();
			for(int i = 0; i < rowSize; i ++)
			{
				RowItem2ID.put(rowItems[i].trim(), new Integer(i));
			}

			RowItem2ID.keySet().iterator();
			
			sql = "select count(distinct " + colItemName + ") from " + colSource + " where year >= " + yearMin + " and year <= " + yearMax +  " and project='" + project + "' " + freq_term;
			int colSize = 0;
			colSize = Integer.parseInt(db.validateToString(sql).trim());

			String[] colItems = null;
			sql = "select distinct " + colItemName + " from " + colSource + " where year >= " + yearMin + " and year <= " + yearMax +  " and project='" + project + "' " + freq_term + " order by " + colItemName;
			results = db.validateToString(sql);
			colItems = results.split("\n");
			JOptionPane.showMessageDialog(this, "There are a total of " + colSize + " " + colTableName + ".");
			
			// Column IDs likewise follow the ordered column list.
			Map<String, Integer> ColItem2ID = new TreeMap<String, Integer>();
			for(int j = 0; j < colSize; j ++)
			{
				ColItem2ID.put(colItems[j].trim(), new Integer(j)); // sequential IDs
			}
			System.err.println("DatabaseView(1489): Checkpoint: Matrix dimension: " + RowItem2ID.size() + "x" + ColItem2ID.size());
			
			double[][] mat = Utility.initDouble(rowSize, colSize);
			String placeholder = "";
			// Phrase rows carry a freq column that becomes the cell value; keyword rows have none,
			// so every hit becomes 1.
			if(rowItemName.equals("phrase"))
			{
				placeholder = ", freq"; 
			}
			
			sql = "select " + colItemName + ", " + rowItemName + placeholder + " from " + colSource + " where year >= " + yearMin + " and year <= " + yearMax +  " and project='" + project + "' " + freq_term;

			results = db.validateToString(sql);
			
			if(results.trim().length() == 0)
			{
				System.err.println("DatabaseView(1508): No results returned: " + sql);
				return;
			}
			String[] rows = results.split("\n");
			for(String r: rows) // "uid (or institution)  term freq"
			{
				String[] items = r.split("\\t");
				String colString = items[0];
				String rowString = items[1];
				// Example: the line "d7\tdata mining\t3" sets the cell of that phrase and document
				// to 3. Repeated pairs overwrite rather than add, so the last row returned wins.
				double f = (items.length > 2) ? Integer.parseInt(items[2]) : 1;
				if(RowItem2ID.containsKey(rowString) && ColItem2ID.containsKey(colString))
				{
					int i = RowItem2ID.get(rowString);
					int j = ColItem2ID.get(colString);
					mat[i][j] = f;
				}
				else
				{
					// Pairs missing from either map are logged and skipped.
					System.err.println("DatabaseView(1550):Entries not found, " + rowString + ", " + colString);
				}
			}
			
			try{
				// Project myproj with phrases and articles gives myproj_phrases_x_articles, with
				// the space-separated matrix in _matrix.txt and the row labels in _row_label.txt,
				// both in the home directory; getPrefix builds the same prefix.
				String prefix = project + "_" + rowTableName + "_x_" + colTableName;
				File out = new File(System.getProperty("user.home") + File.separator + prefix + "_matrix.txt");
				FileWriter fw = new FileWriter(out);
				BufferedWriter bw = new BufferedWriter(fw);
				Utility.export(mat, bw, " ");
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
				
				out = new File(System.getProperty("user.home") + File.separator + prefix + "_row_label.txt");
				fw = new FileWriter(out);
				bw = new BufferedWriter(fw);
				Utility.export(rowItems, bw);
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
		
			}
			catch(IOException ioe)
			{
				JOptionPane.showMessageDialog(this, "Failed to export files. Try again.");							
			}

			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						
		}
		else
		{
			NotValidProjectNameWarning();
		}
	}
	
	
	public void checkMatrixSize()
	{
		if(ProjectNameExist())
		{
			JOptionPane.showMessageDialog(this, "Under construction...");
		}
		else
		{
			NotValidProjectNameWarning();
		}
	}



	/**
	 * Rereads the field; on a miss, resultArea lists the known names.
	 */
	private boolean ProjectNameExist()
	{
		project = getProjectName();
		if(project_set.contains(project)) return true;
		
		resultArea.setText("Project [" + project + "] does not exist.\n");
		resultArea.append("The existing projects are:\n");
		Iterator it = project_set.iterator();
		while(it.hasNext())
		{
			resultArea.append(((String)it.next()) + "\n");
		}
		return false;
	}


	private String getProjectName()
	{
		// Trims the field text and prompts until the name is non-blank, writing the answer back to
		// projectField so the next call does not prompt. A cancelled prompt returns null, and the
		// loop asks again.
		project = projectField.getText().trim();
		while((project == null) || (project.length() == 0))
		{
			project = JOptionPane.showInputDialog(this, "Please enter the project name:");
			projectField.setText(project);
		}
		return project;
	}
	
	private void NotValidProjectNameWarning() 
	{
		JOptionPane.showMessageDialog(this, "The project name is not valid. Try again.");		
	}

	public void textSummarizer()
	{
		// Hands the project name, the database object and resultArea to Summarization.
		new Summarization(getProjectName(), db, resultArea); 

		
	}
	
	/**
	 * Builds the file prefix that matrixHandler uses from the project name and the row and column
	 * categories; project p with Keyword and Institution (Citing) gives p_keywords_x_institutions.
	 */
	public String getPrefix()
	{
		StringBuilder buf = new StringBuilder();
		buf.append(getProjectName() + "_");
		
		String rowType = "phrases";
		if(rowCategory.equals("Keyword")) 
		{
			rowType = "keywords";
		}
		String colType = "articles";
		if(colCategory.equals("Institution (Citing)")) 
		{
			colType = "institutions";
		}
		buf.append(rowType + "_x_" + colType);
		
		return buf.toString();
	}
	
	/**
	 * Runs the panel in a frame of its own; EXIT_ON_CLOSE ends the JVM when that frame is closed.
	 */
	public static void main(String[] args)
	{
		DatabaseView databaseview = new DatabaseView();
		JFrame frame = new JFrame("Database Control Panel");
		Container c = frame.getContentPane();
		c.add(databaseview);
		frame.setSize(850, 800);
		frame.setLocationRelativeTo(null);
		// Centers the window.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		
	}
}
