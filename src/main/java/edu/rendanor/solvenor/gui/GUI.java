/*
 * Builds the Swing panel that gathers every analysis setting and keeps each choice both in a
 * visible control and in a field that other code reads through getters. The left half holds the
 * data-source tabs, the run buttons and two read-only text areas. The right half holds time
 * slicing, term sources, node types, node-selection modes, the (c, cc, ccv) threshold grid,
 * pruning and view choices. Listeners write control changes into the fields, and most also log
 * them through LogGenerator; resetGUI copies fields back into the controls. The presets and
 * resetValues fill the fields, so the threshold arrays must exist before any preset runs, and
 * resetGUI needs the controls already built.
 */
package edu.rendanor.solvenor.gui;

import solvenor.analytics.LogGenerator;
import solvenor.metrics.Entropy;

import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.data.citeseer.CiteSeerPanel;
import edu.rendanor.solvenor.data.pubmed.PubMedSearch;
import edu.rendanor.solvenor.event.MyItemListener;
import edu.rendanor.solvenor.event.TabbedPaneChangeListener;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.io.filters.POSFilenameFilter;
import edu.rendanor.solvenor.util.FileSplit;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GUI extends JPanel 
{
	/**
	 * Data-source tabs: index 0 is the project tab and index 1 the pubmed search tab, and a third
	 * tab exists only when VersionControl.PublicRelease is false; the tab-change listener and
	 * getSelectedTabIndex depend on these indices.
	 */
	JTabbedPane tabsMain;
	
	JPanel consolePanel;
	JPanel consolePanelTop;
	JPanel spaceStatusPanel;
	JPanel processReportPanel;
	JPanel pruningPanel;
	
	JPanel controlPanel;

	JPanel timeSlicePanel;
	JPanel thresholdPanel;
	JPanel modelPanel;
	JPanel prunePanel;
	JPanel layoutPanel;
	
	JComboBox formatBox;

	JSlider minYearSlider;
	JSlider maxYearSlider;
	JSlider slicingSlider;

	/**
	 * One vertical slider per grid column for each threshold kind; column i of fcSlider, fccSlider
	 * and fccvSlider edits fc[i], fcc[i] and fccv[i].
	 */
	JSlider fcSlider[];
	JSlider fccSlider[];
	JSlider fccvSlider[];

	public JRadioButton cosineRB;
	public JRadioButton diceRB;
	public JRadioButton jaccardRB;

	public JRadioButton sliceRB;
	public JRadioButton rangeRB;

	//network.types
	public JRadioButton acaRB;
	public JRadioButton dcaRB;
	public JRadioButton jcaRB;
	public JRadioButton paperRB;
	public JRadioButton coaRB;
	public JRadioButton termRB;
	public JRadioButton burstRB;
	public JRadioButton nounphraseRB;
	public JRadioButton descRB;
	public JRadioButton wcRB;
	public JRadioButton orgRB;
	public JRadioButton countryRB;
	public JRadioButton clusterViewRB;
	public JRadioButton timezoneViewRB;
	public JRadioButton grantRB;


	//prune
	public JCheckBox pfCHKBX;
	public JCheckBox mstCHKBX;
	
	public JCheckBox sliceCHKBX;
	public JCheckBox mergeCHKBX;

	
	public JCheckBox showSlicesCHKBX;
	public JCheckBox showMergedSlicesCHKBX;
	public JCheckBox tcCHKBX;  //to use tc interval
	public JCheckBox wordsTICHKBX;
	public JCheckBox wordsDECHKBX;
	public JCheckBox wordsIDCHKBX;
	public JCheckBox wordsABCHKBX;
	public JCheckBox ShowCntCHKBX;
	public JCheckBox ShowSimCHKBX;

	public JTextField totalMemField;
	public JTextField usedMemField;
	public JTextField dirField;
	public JTextField minYearField;
	public JTextField maxYearField;
	public JTextField burstWeightField;
	public JTextField sliceField;

	/**
	 * Read-only text mirrors of the thresholds, created only when useSpinner is false; otherwise
	 * these arrays stay null.
	 */
	public JTextField fcField[];
	public JTextField fccField[];
	public JTextField fccvField[];
	public JTextField freqField;

	/**
	 * Editable spinner mirrors, created only when useSpinner is true; each one is backed by the
	 * 0..100, step-1 number model at the same index of the matching model array.
	 */
	JSpinner fcSpinners[];
	JSpinner fccSpinners[];
	JSpinner fccvSpinners[];

	SpinnerModel fcSpinnersModel[];
	SpinnerModel fccSpinnersModel[];
	SpinnerModel fccvSpinnersModel[];

	public JButton searchButton;
	public JButton browseButton; 
	public JButton goButton;
	public JButton stopButton;
	public JButton resetButton;
	public JButton infovisDemo;
	public JButton nextButton;
	public JButton burstButton;
	public JButton superstringDemo;
	public JButton entropyButton;
	public JButton getTCDistributionButton;
	
	
	/**
	 * statusArea and reportArea are read-only logs that resetGUI empties; reportArea is also
	 * handed to the PubMedSearch constructor.
	 */
	public JTextArea statusArea;
	public JTextArea reportArea;
	public JTextArea pruningArea;
	public JTextArea tcDistributionArea;

	/**
	 * Time slicer shown in the Time Slicing panel. The reset methods create one only when the
	 * field is null, and the constructor later replaces it, so handlers must read this field at
	 * event time rather than hold an earlier instance.
	 */
	public TimeSlicer ts;
	/**
	 * Link settings panel; like ts, it is created by resetAllValues if null and then replaced
	 * during construction, and the reset methods read tally mode and top K from whichever instance
	 * the field holds.
	 */
	public ModelPanel linkPanel;

	/**
	 * Background of a freshly made button, captured before any styling.
	 */
	public Color backgroundColor;
	
	/**
	 * Node-selection mode tabs; getNodeSectionMode returns the selected tab's title, so the titles
	 * double as mode names.
	 */
	public JTabbedPane node_selection;
	public JTextField topN_field;
	public JTextField topNpct_field;
	public JTextField topNpctCap_field;
	public JTextField tcLow_field;
	public JTextField tcHigh_field;
	
	String version; 
	
	/**
	 * Cached run settings. The years and slice length are copied from ts only by the presets and
	 * reset methods, or set through the setters, not on every change in the slicer.
	 */
	public int minYear;
	public int maxYear;
	public int sliceLength;
	public int scale;
	/**
	 * Thresholds for the three grid columns: citation count (fc), co-citation count (fcc) and
	 * co-citation coefficient (fccv), per the slider tooltips. Every reset and listener indexes
	 * 0..2, so each array needs at least three entries.
	 */
	public int fc[];
	public int fcc[];
	public int fccv[];
	/**
	 * Node-selection parameters behind the Top N, Top N% and Select Citers tabs. Their public
	 * getters re-parse the text fields, so these cached copies can lag behind text typed without
	 * pressing Enter.
	 */
	int topN;
	int topNpctCap;
	int tcLow;
	int tcHigh;
	float topNpct;
	/**
	 * Copied from linkPanel by the reset methods; getTopKconnectionsToRetain asks linkPanel
	 * directly instead of reading this field.
	 */
	public int topKconnectionsToRetain;
	
	boolean resetRequested;

	/**
	 * Pruning choices. When changed through the check boxes, selecting Pathfinder clears MST and
	 * selecting MST clears Pathfinder, so at most one of pruneWithPF and pruneWithMST is set.
	 */
	public boolean pruneWithPF;
	public boolean pruneWithMST;
	public boolean pruneSlice;
	public boolean pruneMerged;
	/**
	 * Both view listeners and every preset set this to false; the static or animated choice is
	 * held in Snapshot instead.
	 */
	public boolean layoutTimeZone;
	public boolean labelKeyTermsOnly;
	public boolean showSlices;
	public boolean showMergedSlices;
	/**
	 * Taken from linkPanel by the reset methods, with tallyByRange always set to its negation at
	 * the same time.
	 */
	public boolean tallyBySlice;
	public boolean tallyByRange;
	public boolean burstDetection;
	public boolean useNounPhrases;
	
	/**
	 * Term sources (title, author keywords, keywords plus, abstract); each one mirrors its check
	 * box through that box's item listener.
	 */
	public boolean wordsTI;
	public boolean wordsDE;
	public boolean wordsID;
	public boolean wordsAB;

	public boolean ShowSim;
	public boolean ShowCnt;

	/**
	 * Only sets the initial state of tcCHKBX at construction; setTCInterval later changes this
	 * field but not the check box.
	 */
	public boolean selectTCInterval;
	
	/**
	 * Both panels are built in the constructor, and each gets its own TabbedPaneChangeListener on
	 * tabsMain.
	 */
	private final CiteSeerPanel citeseerTab;
	private final CiteSeerPanel LocalDBTab;
	
	public CiteSeerPanel getCiteseerTab() {
		return citeseerTab;
	}

	public CiteSeerPanel getLocalDBTab() {
		return LocalDBTab;
	}
	
	public int getMinYear() {
		return minYear;
	}

	public int getMaxYear() {
		return maxYear;
	}	
	
	
	public static String[] onlineRepositories = {
		"PubMed",
		"ACM Digital Library",
		"NSF Awards",
		"NCPTSD - PILOT",
	};

	/**
	 * Defaults to the first repository name in the list above.
	 */
	public String selectedRepository = onlineRepositories[0];
	
	PubMedSearch pubmed;
	
	/**
	 * Project manager panel placed in the first tab; it must exist before burstWeightField is
	 * built, because that field reads the current signature from it.
	 */
	public Projects projects;
    
    /**
     * True for the static cluster view and false for the animated one; the two view radio
     * listeners keep it in step with the buttons.
     */
    public boolean Snapshot=true;
	
	/**
	 * Chooses spinners or read-only text fields for the threshold mirrors. It is read at
	 * construction and again in resetGUI and every slider listener, so changing it afterwards
	 * would index arrays that were never allocated.
	 */
	boolean useSpinner =true;
	
	/**
	 * Holds null, "SPLIT_FILES" or "REFRESH". nounphraseRB_action sets it and POS_Process reads
	 * it; nothing here resets it to null, so a later run repeats the last instruction unless a
	 * dialog overwrites it.
	 */
	public String POS_Instructions=null;

	/**
	 * Stores the upper TC bound and shows it in its field.
	 */
	public void setTC_High(int tc_upper_bound) {
		this.tcHigh = tc_upper_bound;
		this.tcHigh_field.setText(String.valueOf(tc_upper_bound));
	}

//	Default obtained from the WoS data collection
	public void setInfoVisValues() 
	{
		// Preset for the first demo button: one-year slices, no pruning, slice tallies, keywords
		// plus as the only term source and fixed thresholds, then resetGUI pushes these into the
		// controls. The word boxes are set here because resetGUI leaves them alone, and their
		// listeners simply store the same values again. Years and slice length go only into the
		// fields, not into ts.
		this.minYear=1985;
		this.maxYear=2003;
		this.sliceLength=1;

		this.pruneWithPF = false;
		this.pruneWithMST = false;
		
		this.pruneSlice = false;
		this.pruneMerged = false;

		this.tallyBySlice = true;
		this.tallyByRange = !tallyBySlice;
		this.layoutTimeZone = false;

		this.showSlices = false;
		this.showMergedSlices = true;
		
		this.wordsTI = false;
		this.wordsDE = false;
		this.wordsID = true;
		this.wordsAB = false;
		wordsTICHKBX.setSelected(wordsTI);
		wordsDECHKBX.setSelected(wordsDE);
		wordsIDCHKBX.setSelected(wordsID);
		wordsABCHKBX.setSelected(wordsAB);

		this.ShowSim=false;
		this.ShowCnt=true;

		this.fc[0] = 3;this.fc[1] = 5;this.fc[2] = 4;
		
		this.fcc[0] = 2;this.fcc[1] = 4;this.fcc[2] = 3;
		
		this.fccv[0] = 15;this.fccv[1] = 15;this.fccv[2] = 15;
		resetGUI();
	
	}
	
//	Default obtained from the PubMed data collection  
	public void setSuperstringValues() 
	{
		// Preset for the second demo button: the same flags as the first preset, but three-year
		// slices and larger thresholds. Unlike that preset it leaves the term sources and their
		// check boxes as they were.
		this.minYear=1985;
		this.maxYear=2004;
		this.sliceLength=3;

		this.pruneWithPF = false;
		this.pruneWithMST = false;
		
		this.pruneSlice = false;
		this.pruneMerged = false;

		this.tallyBySlice = true;
		this.tallyByRange = !tallyBySlice;
		this.layoutTimeZone = false;

		this.showSlices = false;
		this.showMergedSlices = true;

		this.fc[0] = 3;this.fc[1] = 10;
		this.fc[2] = 50;
		
		this.fcc[0] = 1; this.fcc[1] = 7; this.fcc[2] = 15;
		
		this.fccv[0] = 5;this.fccv[1] = 15;this.fccv[2] = 15;
		
		resetGUI();
	}
	
	/**
	 * Rebuilds settings from a saved project signature, then pushes them into the controls with
	 * resetGUI.
	 */
	public void resetValues(Signature sig) 
	{
		// The signature's years and slice length go through ts and are read back below, so
		// minYear, maxYear and sliceLength end up as whatever the slicer holds after these calls.
		if (ts==null) ts= new TimeSlicer();
		ts.setSelectedMin(sig.getBegin());
		ts.setSelectedMax(sig.getEnd());
		ts.setSliceYear(sig.getSlicelength());
		
		if (linkPanel==null) linkPanel = new ModelPanel();
		// The retained-link count is stored in linkPanel first and then copied from it, so the
		// panel and the cached field agree.
		linkPanel.topKlinksToRetain = sig.getRetainTopKconnections();
		
		this.topKconnectionsToRetain = linkPanel.topKlinksToRetain;
		
		this.minYear = ts.getSelectedMinYear();
		this.maxYear = ts.getSelectedMaxYear();
		this.sliceLength = ts.getSliceYear();

 		this.pruneWithPF = sig.isPruneWithPF();
		this.pruneWithMST = sig.isPruneWithMST();
		this.pruneSlice = sig.isPruneSlice();
		this.pruneMerged = sig.isPruneMerged();

		// Tally mode is not taken from the signature; it comes from the current link panel.
		this.tallyBySlice = linkPanel.getTallyBySlice();
		this.tallyByRange = !tallyBySlice;
		this.layoutTimeZone = false;

		this.showSlices = false;
		this.showMergedSlices = true;
		this.scale=1;
		this.wordsTI = sig.isWordsTI();
		this.wordsDE = sig.isWordsDE();
		this.wordsID = sig.isWordsID();
		this.wordsAB = sig.isWordsAB();
		this.burstDetection = sig.isBurstDetection();

		this.ShowSim=false;
		this.ShowCnt=true;

		// fc, fcc and fccv now refer to the arrays returned by the signature. resetGUI below
		// indexes them 0..2, and the threshold listeners later write into these same arrays.
		this.fc = sig.getFc();

		this.fcc = sig.getFcc();

		this.fccv =sig.getFccv() ;
		
		resetGUI();

	}

	/**
	 * Restores built-in defaults in the fields only. Its first call comes from the constructor
	 * before any control exists, which is why it creates ts and linkPanel when null and ends with
	 * repaint rather than resetGUI. The constructor calls it again at the end, against the final
	 * ts and linkPanel.
	 */
	public void resetAllValues() 
	{
		if (ts==null) ts= new TimeSlicer();
		// The slicer gets a fixed default span with one-year slices, and minYear and maxYear are
		// then read back from it.
		ts.setSelectedMin(2000);
		ts.setSelectedMax(2005);

		ts.setSliceYear(1);
		
		if (linkPanel==null) linkPanel = new ModelPanel();
		topKconnectionsToRetain = linkPanel.topKlinksToRetain;
		
		this.minYear = ts.getSelectedMinYear();
		this.maxYear = ts.getSelectedMaxYear();
		this.sliceLength = ts.getSliceYear();

 		this.pruneWithPF = false;
		this.pruneWithMST = false;
		
		this.pruneSlice = false;
		this.pruneMerged = false;

		this.tallyBySlice = linkPanel.getTallyBySlice();
		this.tallyByRange = !tallyBySlice;
		this.layoutTimeZone = false;

		this.showSlices = false;
		this.showMergedSlices = true;
		this.scale=1;
		this.burstDetection = false;
		this.wordsTI = true;
		this.wordsDE = true;
		this.wordsID = true;
		this.wordsAB = true;
		
		this.ShowSim=false;
		this.ShowCnt=true;

		// Besides being defaults, these values seed the spinner models and sliders, because the
		// constructor builds those controls from fc, fcc and fccv after the first call.
		this.fc[0] = 2;this.fc[1] =3;this.fc[2] = 3;
		
		this.fcc[0] = 3; this.fcc[1] = 3; this.fcc[2] = 3;
		
		this.fccv[0] = 15;this.fccv[1] =20;this.fccv[2] = 20;
		
		this.repaint();
	}
	
	/**
	 * Pushes the pruning flags and the three threshold arrays into their controls, resets scale
	 * and clears both text areas. It must run after construction has built the controls. Word,
	 * burst and view controls are left untouched.
	 */
	public void resetGUI() 
	{
		this.pfCHKBX.setSelected(this.pruneWithPF);
		this.mstCHKBX.setSelected(this.pruneWithMST);

		this.sliceCHKBX.setSelected(this.pruneSlice);
		this.mergeCHKBX.setSelected(this.pruneMerged);

		if(useSpinner)
		{
			// Each spinner change fires its listener, which moves the matching slider, and that
			// slider's listener reloads all three array entries from the sliders. With sliders at
			// 2,3,3 and a target fc of 3,5,4, setting spinner 0 leaves fc at 3,3,3. Reading the
			// targets from the clones keeps 5 and 4 for the next two steps.
			int[] fc0=this.fc.clone(), fcc0=this.fcc.clone(), fccv0=this.fccv.clone();
			for (int i=0;i<3;i++)
			{
				this.fcSpinnersModel[i].setValue(new Integer(fc0[i]));
				this.fccSpinnersModel[i].setValue(new Integer(fcc0[i]));
				this.fccvSpinnersModel[i].setValue(new Integer(fccv0[i]));
			}
		}else{
			this.fcField[0].setText(String.valueOf(this.fc[0]));
			this.fcField[1].setText(String.valueOf(this.fc[1]));
			this.fcField[2].setText(String.valueOf(this.fc[2]));

			this.fccField[0].setText(String.valueOf(this.fcc[0]));
			this.fccField[1].setText(String.valueOf(this.fcc[1]));
			this.fccField[2].setText(String.valueOf(this.fcc[2]));

			this.fccvField[0].setText(String.valueOf(this.fccv[0]));
			this.fccvField[1].setText(String.valueOf(this.fccv[1]));
			this.fccvField[2].setText(String.valueOf(this.fccv[2]));
		}
		
		// For values inside 0..100, each slider already holds its target through the spinner
		// listeners, so these calls fire no further change in spinner mode.
		this.fcSlider[0].setValue(this.fc[0]);
		this.fcSlider[1].setValue(this.fc[1]);
		this.fcSlider[2].setValue(this.fc[2]);
		
		this.fccSlider[0].setValue(this.fcc[0]);
		this.fccSlider[1].setValue(this.fcc[1]);
		this.fccSlider[2].setValue(this.fcc[2]);
	
		this.fccvSlider[0].setValue(this.fccv[0]);
		this.fccvSlider[1].setValue(this.fccv[1]);
		this.fccvSlider[2].setValue(this.fccv[2]);

		this.scale=1;

		// Because every preset and resetValues end here, the demo buttons and loading a signature
		// also wipe any status or report text.
		this.statusArea.setText("");
		statusArea.setLineWrap(true);

		this.reportArea.setText("");
		reportArea.setLineWrap(true);

		this.repaint();
	}
	
	public GUI() 
	{
    	//Configurations
		ToolTipManager.sharedInstance().setInitialDelay(800);
	
		// The shared ToolTipManager delay set above applies to every tooltip in the application.
		// The arrays are allocated before resetAllValues because that method writes fc[0..2]
		// without allocating them, and the spinner and slider constructors below read their
		// starting values from them.
		this.fc = new int[3];
		this.fcc = new int[3];
		this.fccv = new int[3];

		this.resetRequested = false;
		
		// Creates the first ts and linkPanel as a side effect; both are replaced further down.
		resetAllValues();
		
     	consolePanel = new JPanel();
     	
     	consolePanelTop = new JPanel();
     	

     	spaceStatusPanel= new JPanel();
     	processReportPanel= new JPanel();
     	
     	pruningPanel = new JPanel();

     	consolePanelTop.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Input Data"));
	  	spaceStatusPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Space Status"));
    	processReportPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Process Reports"));
    	pruningPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Network Scaling"));
		JPanel pubmedTab = new JPanel();
		JPanel wosTab = new JPanel();
		this.citeseerTab=new CiteSeerPanel("CiteSeer (1970-2007)");
		this.LocalDBTab=new CiteSeerPanel("Local DB");
		
		JPanel buttonPane = new JPanel();

	    // Read-only directory display.
	    this.dirField = new JTextField(26);
	    dirField.setEditable(false);

        this.reportArea = new JTextArea(12,50);
        reportArea.setEditable(false);
        this.processReportPanel.add (new JScrollPane(reportArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ));
        
        pubmedTab.setLayout(new FlowLayout());
	    // The pubmed panel's year fields seed ts right away; at this point ts is still the
	    // instance made by resetAllValues.
	    pubmed = new PubMedSearch(reportArea);
	    // set pubmed initial year range to global
	    
	    ts.setSelectedMin(Integer.parseInt(getPubMedBeginYear()));
	    ts.setSelectedMax(Integer.parseInt(getPubMedEndYear()));
	    
	    // Fires when Enter is pressed in the begin-year field and reads the ts field at that
	    // moment, so after construction it updates the slicer shown in the Time Slicing panel.
	    // Non-numeric text makes Integer.parseInt throw before ts is touched.
	    pubmed.PubMedBeginField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				int begin =Integer.parseInt(getPubMedBeginYear());
				ts.setSelectedMin(begin);
				LogGenerator.save ("GUI","Pubmed","From: "+String.valueOf(begin));
			}
	    });
	    
	    // Same handling for the end year, which sets the slicer's selected maximum.
	    pubmed.PubMedEndField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
	    		int end = Integer.parseInt(getPubMedEndYear());
	    		ts.setSelectedMax(end);	
				LogGenerator.save ("GUI","Pubmed","To: "+String.valueOf(end));

			}
	    });
	    pubmedTab.add(pubmed);
	       
        this.browseButton = new JButton("Browse");
        this.browseButton.setToolTipText("Select the directory where your data is located");
        
        this.goButton=new JButton("GO!");
        
        // Read before any change to the button, so it holds the look-and-feel default button
        // background.
        this.backgroundColor = goButton.getBackground();
        // GO and Stop start disabled; getGoButton returns GO for code that needs to change its
        // state.
        goButton.setEnabled(false);
        goButton.setToolTipText("Start analysis. It may take several minutes to complete.");
        stopButton=new JButton("Stop");
        stopButton.setToolTipText("Terminate running processes.");
        stopButton.setEnabled(false);
        resetButton=new JButton("Reset");
        resetButton.setToolTipText("Reset the configuration parameters.");
        resetButton.addActionListener(new ActionListener() 
        {
        	public void actionPerformed(ActionEvent resete) 
        	{
        	}

        });
        
        // project manager
        wosTab.setLayout(new BorderLayout());
        
        this.projects = new Projects();
        // Project selection changes in the project box are handled by MyItemListener, which is
        // given this GUI.
        projects.projectBox.addItemListener(new MyItemListener(this));
              
        // Radio Buttons: citing and referenced
        Color fgColor=new Color(50,134,54);//Green
        Color fgColor2=new Color(109,5, 5);//Red
        
        //cited items
        this.dcaRB = new JRadioButton("Cited Reference",true); 
        // Among the node-type buttons only cited reference starts selected. The buttons are not
        // grouped here, so which ones are selected is set by explicit setSelected calls, as in the
        // tab listener and updateRBs.
        this.dcaRB.setForeground(fgColor2);
        Font defaultFont = dcaRB.getFont();
        Font nodeFont = new Font(defaultFont.getFontName(), Font.BOLD, (int) ((0.8) * defaultFont.getSize()));
        nodeFont=defaultFont;
        dcaRB.setFont(nodeFont);
        dcaRB.setToolTipText("Document Co-citation Network (CR)");
		
        this.acaRB = new JRadioButton("Cited Author",false);
        this.acaRB.setForeground(fgColor2);
        acaRB.setFont(nodeFont);
        acaRB.setToolTipText("Author Co-citation Network (CR)");

        this.jcaRB = new JRadioButton("Cited Journal",false);
        this.jcaRB.setForeground(fgColor2);
        this.jcaRB.setFont(nodeFont);
        this.jcaRB.setToolTipText("Journal Co-citation Network (CR)");

        
        //citing items
        this.coaRB = new JRadioButton("Author",false);
        this.coaRB.setForeground(Color.blue);
        this.coaRB.setFont(nodeFont);
        coaRB.setToolTipText("Co-authorship Network (AU)");
        
        this.termRB = new JRadioButton("Term",false);
        this.termRB.setForeground(fgColor);

        this.termRB.setFont(nodeFont);
        this.termRB.setToolTipText("Network of co-occuring phrases");
        
        this.descRB = new JRadioButton("Keyword",false);
        this.descRB.setForeground(fgColor);
        this.descRB.setFont(nodeFont);
        descRB.setToolTipText("Co-occurring Author Keywords (DE) and KeyWords Plus (ID)");
        
        this.wcRB = new JRadioButton("Category",false);
        this.wcRB.setForeground(fgColor);
        this.wcRB.setFont(nodeFont);
        wcRB.setToolTipText("Co-occurring subject categories (Web of Science Cateogry)");
        
        this.orgRB = new JRadioButton("Institution",false);
        this.orgRB.setForeground(Color.blue);
        this.orgRB.setFont(nodeFont);
        orgRB.setToolTipText("Network of co-authors' institutions (C1)");
        orgRB.setEnabled(true);
        
        this.countryRB = new JRadioButton("Country",false);
        this.countryRB.setForeground(Color.blue);
        this.countryRB.setFont(nodeFont);
        countryRB.setToolTipText("Network of co-authors' countries (C1). Multiple occurrences of a country in the same paper are counted once.");
        
        countryRB.setEnabled(true);
        
        paperRB = new JRadioButton("Paper",false);
        paperRB.setForeground(Color.darkGray);
        paperRB.setFont(nodeFont);
        paperRB.setToolTipText("Generate a network of citing papers based on bibliographic coupling: ab/(a+b-ab).\nRecommended: MST, no split");
        paperRB.setEnabled(true);
        
        grantRB = new JRadioButton("Grant",false);
        grantRB.setForeground(Color.darkGray);
        grantRB.setFont(nodeFont);
        grantRB.setToolTipText("Grants in Acknowledgement");
        grantRB.setEnabled(true);
        
     //group buttons under a network type category     
        JPanel citedEntities=new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel citingEntities=new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        citingEntities.add(coaRB);
        citingEntities.add(orgRB);
        citingEntities.add(countryRB);
        citingEntities.add(termRB);
        citingEntities.add(descRB);
        citingEntities.add(wcRB);

        citedEntities.add(dcaRB);
		citedEntities.add(acaRB);
        citedEntities.add(jcaRB);
        citedEntities.add(paperRB);
        citedEntities.add(grantRB);
        
        JPanel nodePanel=new JPanel(new BorderLayout());
        nodePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Node Types"));
        nodePanel.add(citingEntities, BorderLayout.NORTH);
        nodePanel.add(citedEntities, BorderLayout.SOUTH);
        
       
        // The project manager fills the centre of the first tab.
        wosTab.add(projects, BorderLayout.CENTER);
		////////////////////////
		// adds some quick setups to demonstrate the usage of the superstring and infovis datasets.
		////////////////////////
		this.infovisDemo = new JButton( "WoS Demo: Mass Extinction"); 
		infovisDemo.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent ae) {
				setInfoVisValues();
			}
		});
		
		superstringDemo = new JButton("PubMed Demo");
		superstringDemo.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent ae) 
			{
				setSuperstringValues();
			}
		});
		
		buttonPane.setLayout(new FlowLayout());
		buttonPane.setBorder(BorderFactory.createRaisedBevelBorder());
		buttonPane.add(goButton);
		buttonPane.add(stopButton);
		buttonPane.add(resetButton);

		
		// Read-only memory readouts; this constructor leaves them empty.
		totalMemField=new JTextField(4);
		totalMemField.setHorizontalAlignment(JTextField.RIGHT);
		totalMemField.setEditable(false);
		
		usedMemField=new JTextField(2);
		usedMemField.setHorizontalAlignment(JTextField.RIGHT);
		usedMemField.setEditable(false);
		
        buttonPane.add(new JLabel("JVM Memory"));
        
        buttonPane.add(totalMemField);	
        buttonPane.add(new JLabel("(MB) Used"));
        
        buttonPane.add(usedMemField);
        buttonPane.add(new JLabel("\u0025"));
		
		tabsMain = new JTabbedPane();

		// Tab order fixes the indices the change listener uses: 0 for the project tab and 1 for
		// the pubmed tab, with citeseerTab added at 2 only when the public-release flag is false.
		tabsMain.add("Web of Science", wosTab);
		tabsMain.add("PubMed", pubmedTab);	
		
		if (VersionControl.PublicRelease==false) {
			tabsMain.add("CiteSeer (1970-2007)", citeseerTab);		
		}
		//change behavior of WoS tab and PubMed tab
		
		tabsMain.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Switching to tab 0 reselects cited references and enables the three cited-side
				// types. Switching to tab 1 selects co-authorship, clears cited references and
				// disables those three. Any other index changes nothing here.
				int selectedIndex=tabsMain.getSelectedIndex();
				if (selectedIndex==0){
					coaRB.setSelected(false);
					dcaRB.setSelected(true);
					dcaRB.setEnabled(true);
					acaRB.setEnabled(true);
					jcaRB.setEnabled(true);
				}else if (selectedIndex==1){
					coaRB.setSelected(true);
					dcaRB.setSelected(false);
					dcaRB.setEnabled(false);
					acaRB.setEnabled(false);
					jcaRB.setEnabled(false);
				}
			}
            
        });
		
		// Two more listeners are told of every tab change, one for each CiteSeerPanel.
		tabsMain.addChangeListener(new TabbedPaneChangeListener(this, tabsMain, this.citeseerTab));
		tabsMain.addChangeListener(new TabbedPaneChangeListener(this, tabsMain, this.LocalDBTab));

		consolePanelTop.setBorder(BorderFactory.createLoweredBevelBorder());
		consolePanelTop.setLayout(new BorderLayout()); 
		consolePanelTop.add(tabsMain,BorderLayout.CENTER);
		consolePanelTop.add(buttonPane,BorderLayout.SOUTH);

        this.statusArea = new JTextArea(12, 50);
        statusArea.setEditable(false);   
        
        this.spaceStatusPanel.add (new JScrollPane(statusArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ));
		
		consolePanel.setLayout(new BorderLayout());
		consolePanel.add(consolePanelTop,BorderLayout.NORTH);
		
		JPanel statusPanels=new JPanel();
		// Two equal rows: status on top, reports below.
		statusPanels.setLayout(new GridLayout(2,1));
		statusPanels.add(this.spaceStatusPanel);
		
		statusPanels.add(this.processReportPanel);
		
		consolePanel.add(statusPanels,BorderLayout.CENTER);
		

        
//===================================================================================================================================
		timeSlicePanel = new JPanel();
		timeSlicePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Time Slicing  "));

		// Replaces the TimeSlicer created by resetAllValues; the final resetAllValues at the end
		// of the constructor applies the default span to this one.
		ts = new TimeSlicer();
		timeSlicePanel.add(ts);
		
		//Citation Entropy
		entropyButton=new JButton("Entropy");
		entropyButton.setToolTipText("Information entropy over time. Preprocessing is required.");
		entropyButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed( ActionEvent w) 
			{
				// Builds an Entropy for the current project directory and shows its chart only if
				// it reports ready. Otherwise it tells the user to run noun-phrase preprocessing
				// first. The wait cursor is shown on this panel while this runs.
				LogGenerator.save ("GUI", "Project", "Entropy: Plot Information Entropy Over Time");
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
				Entropy entropy=new Entropy(projects.getProjectDirectoryPath(),false);
				entropy.start();				
				if (entropy.IsReady())entropy.showChart();
				else JOptionPane.showMessageDialog(null,"Preprocessing is required. Select the Noun Phrases option and press the GO button, then try again.");
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
			}
		});
//===================================================================================================================================
//===================================================================================================================================
		this.topN=50;	
		this.topNpct=(float)1.0; //1%
		this.topNpctCap=100;
		this.tcLow=5;
		this.tcHigh=10;

		this.node_selection =new JTabbedPane();
		
		JPanel topNPanel= new JPanel();
		topNPanel.setBorder(BorderFactory.createEtchedBorder());
		topN_field=new JTextField(3);
		topN_field.setText(String.valueOf(topN));
		// A JTextField's action command is its text unless set otherwise, so pressing Enter parses
		// the typed value into topN. Non-numeric text throws and leaves the old value.
		topN_field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
					topN=Integer.parseInt(e.getActionCommand());
					LogGenerator.save ("GUI","Node Selection","TopN: "+topN);
			}
		});

		topNPanel.add(new JLabel("Select top "));
		topNPanel.add(topN_field);
		topNPanel.add(new JLabel("most cited or occurred items from each slice."));
		
		JPanel topNpctPanel= new JPanel();
		topNpctPanel.setBorder(BorderFactory.createEtchedBorder());
		topNpct_field=new JTextField(3);
		topNpct_field.setText(String.valueOf(topNpct));
		// Same pattern, parsed as a float: entering 2.5 selects the top 2.5 percent.
		topNpct_field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
					topNpct=Float.parseFloat(e.getActionCommand());
					LogGenerator.save ("GUI","Node Selection","TopN%: "+topNpct);
			}
		});
		topNpctCap_field=new JTextField(3);
		topNpctCap_field.setText(String.valueOf(topNpctCap));
		topNpctCap_field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
					topNpctCap=Integer.parseInt(e.getActionCommand());
					LogGenerator.save ("GUI","Node Selection","TopN% Cap: "+topNpctCap);
			}
		});
		
		topNpctPanel.add(new JLabel("Select top "));
		topNpctPanel.add(topNpct_field);
		topNpctPanel.add(new JLabel("% of most cited or occurred items from each slice."));
		topNpctPanel.add(new JLabel(" The maximum number of selected items per slice "));
		topNpctPanel.add(topNpctCap_field);
		topNpctPanel.add(new JLabel("."));
		
		//====
		JPanel tcPanel= new JPanel();
		tcPanel.setBorder(BorderFactory.createEtchedBorder());
		
		this.tcLow_field=new JTextField(2);
		tcLow_field.setHorizontalAlignment(JTextField.RIGHT);
		tcLow_field.setText(String.valueOf(tcLow));
		tcLow_field.setToolTipText("Enter the minimum TC for qualifying citers");
		// Enter stores the typed lower TC bound; getTC_Low re-reads the field anyway, so this only
		// refreshes the cache earlier.
		tcLow_field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
					tcLow=Integer.parseInt(e.getActionCommand());
					LogGenerator.save ("GUI","Node Selection","Minimum Qualifying TC: "+tcLow);
			}
		});
		
		this.tcHigh_field=new JTextField(3);
		tcHigh_field.setHorizontalAlignment(JTextField.RIGHT);
		tcHigh_field.setText(String.valueOf(tcHigh));
		tcHigh_field.setToolTipText("Enter the maximum TC for qualifying citers");
		tcHigh_field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				tcHigh=Integer.parseInt(e.getActionCommand());
				LogGenerator.save ("GUI","Node Selection","Maximum Qualifying TC: "+tcHigh);
			}
		});
		
		// No listener is attached, so the box's state is read directly by whatever code needs it.
		tcCHKBX =new JCheckBox("Use TC Filter", selectTCInterval);//By default, it's not used		
		tcPanel.add(tcCHKBX);
		tcPanel.add(tcLow_field);
		tcPanel.add(new JLabel("-"));
		tcPanel.add(tcHigh_field);
		
		getTCDistributionButton=new JButton("Check TC Distribution");
		getTCDistributionButton.setToolTipText("Report the TC distribution of citing articles");
		tcPanel.add(getTCDistributionButton);
		
		nextButton=new JButton("Continue"); 
		// Returns the node-selection tabs to the first tab, Top N per slice.
		nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){				
				node_selection.setSelectedIndex(0);		
			}
		});
		tcPanel.add(nextButton);
		
		// Filled through setTCDistributionArea.
		this.tcDistributionArea=new JTextArea(6, 40);
		
		tcPanel.add(new JScrollPane(tcDistributionArea));
		
//===================================================================================================================================

//***************************************************************************

		thresholdPanel = new JPanel();
		thresholdPanel.setLayout(new BorderLayout());
		thresholdPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Thresholding (c, cc, ccv)  "));
		
		JPanel[] miniPanel = new JPanel[3];

		this.fcSlider = new JSlider[3];
		this.fccSlider = new JSlider[3];
		this.fccvSlider = new JSlider[3];
	
		JPanel spinnerPanel= new JPanel();
		// One row of three spinner groups, lined up under the three slider columns.
		spinnerPanel.setLayout(new GridLayout(1,3,15,2));
		JPanel[] h=new JPanel[3];

		if(useSpinner){
			this.fcSpinnersModel = new SpinnerModel[3];
			this.fccSpinnersModel = new SpinnerModel[3];
			this.fccvSpinnersModel = new SpinnerModel[3];
	
			this.fcSpinners=new JSpinner[3];
			this.fccSpinners=new JSpinner[3];
			this.fccvSpinners=new JSpinner[3];		
		}else{
			this.fcField = new JTextField[3];
			this.fccField = new JTextField[3];
			this.fccvField = new JTextField[3];		
		}
		
		for (int i=0; i<3;i++){
			if(useSpinner){
				int width=40;
				int height=20;
				// The model bounds 0..100 match the slider range, and the start value is the
				// default just set by resetAllValues.
				this.fcSpinnersModel[i]=new SpinnerNumberModel(this.fc[i],0, 100,1);
				this.fcSpinners[i]=new JSpinner(this.fcSpinnersModel[i]);
				this.fcSpinners[i].setPreferredSize(new Dimension(width,height));
				// The listener cannot capture the loop variable because it keeps changing, so it
				// searches the three spinners for the event source (the inner i shadows the outer
				// one). Moving the slider fires the slider listener, which writes back into the
				// spinner models; the value already matches, so no further event fires and the
				// exchange stops.
				this.fcSpinners[i].addChangeListener(new ChangeListener() {
					
					public void stateChanged(ChangeEvent e) {
						for (int i=0;i<3;i++){
							JSpinner sp=(JSpinner)e.getSource();
							if (sp.equals(fcSpinners[i])){
								int v=(Integer) sp.getValue();
								fc[i]=v;
								fcSlider[i].setValue(fc[i]);
							}
						}
					}
				});
			
				// Co-citation count spinner, wired the same way to fcc and fccSlider.
				fccSpinnersModel[i]=new SpinnerNumberModel(this.fcc[i],0, 100,1);
				this.fccSpinners[i]=new JSpinner(this.fccSpinnersModel[i]);
				this.fccSpinners[i].setPreferredSize(new Dimension(width,height));

				this.fccSpinners[i].addChangeListener(new ChangeListener() {	
					public void stateChanged(ChangeEvent e) {
						for (int i=0;i<3;i++){
							JSpinner sp=(JSpinner)e.getSource();
							if (sp.equals(fccSpinners[i])){
								int v=(Integer) sp.getValue();
								fcc[i]=v;
								fccSlider[i].setValue(fcc[i]);
							}
						}
					}
				});
			
				// Co-citation coefficient spinner, wired the same way to fccv and fccvSlider.
				fccvSpinnersModel[i]=new SpinnerNumberModel(this.fccv[i],0, 100,1);
				this.fccvSpinners[i]=new JSpinner(this.fccvSpinnersModel[i]);
				this.fccvSpinners[i].setPreferredSize(new Dimension(width,height));

				this.fccvSpinners[i].addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						for (int i=0;i<3;i++){
					
							JSpinner sp=(JSpinner)e.getSource();
							if (sp.equals(fccvSpinners[i])){
								int v=(Integer) sp.getValue();
								fccv[i]=v;
								fccvSlider[i].setValue(fccv[i]);
							}
						}
					}
				});
				// Groups column i's three spinners (c, cc, ccv) so they sit under the matching
				// sliders.
				h[i]= new JPanel(new GridLayout(1,3,5,2));
				h[i].setBorder(BorderFactory.createRaisedBevelBorder());
				h[i].add(fcSpinners[i]);
				h[i].add(fccSpinners[i]);
				h[i].add(fccvSpinners[i]);				
				spinnerPanel.add(h[i]);
			}else{
				// Text-field mode shows the values but does not accept typing; only the sliders
				// change them.
				this.fcField[i] = new JTextField(String.valueOf(this.fc[i]), 4);
				this.fccField[i] = new JTextField(String.valueOf(this.fcc[i]), 4);
				this.fccvField[i] = new JTextField(String.valueOf(this.fccv[i]), 4);
				
				this.fcField[i].setEditable(false);
				this.fccField[i].setEditable(false);
				this.fccvField[i].setEditable(false);
			
				h[i]= new JPanel();
				h[i].add(fcField[i]);
				h[i].add(fccField[i]);
				h[i].add(fccvField[i]);
				spinnerPanel.add(h[i]);
			}
		}	
		JPanel parts=new JPanel();
		parts.setLayout(new GridLayout(1,3,15,2));
		
		// One label table, shared by all nine sliders, labels the positions 0, 50 and 100.
		Hashtable<Integer, JLabel> ht= new Hashtable<Integer, JLabel>();
		
		JLabel L0=new JLabel("0");
		L0.setFont(new Font("Times", Font.PLAIN, 9));
		
		JLabel L50=new JLabel("50");
		L50.setFont(new Font("Times", Font.PLAIN, 9));

		JLabel L100=new JLabel("100");
		L100.setFont(new Font("Times", Font.PLAIN, 9));
		
		ht.put(new Integer(0),L0);	
		ht.put(new Integer(50),L50);
		ht.put(new Integer(100),L100);

		for (int i=0; i<3;i++)
		{
			miniPanel[i] = new JPanel();
			miniPanel[i].setBorder(BorderFactory.createRaisedBevelBorder());
			miniPanel[i].setLayout(new GridLayout(1,3));

			// Range 0..100 matches the spinner models, so a value outside 0..100 from a signature
			// is clamped by the slider.
			this.fcSlider[i] = new JSlider(JSlider.VERTICAL, 0, 100, this.fc[i]);

			this.fcSlider[i].setToolTipText("Set Citation Threshold");
			this.fcSlider[i].setMajorTickSpacing(25);
			this.fcSlider[i].setMinorTickSpacing(10);
			this.fcSlider[i].setPaintTicks(true);
			
			this.fcSlider[i].setLabelTable(ht);
			this.fcSlider[i].setPaintLabels(true);
			
			this.fcSlider[i].addChangeListener(new ChangeListener() 
			{
				public void stateChanged(ChangeEvent ce) 
				{
					// The listener does not know which column moved, so it reloads all three
					// entries from the sliders and then mirrors them into the spinners or the text
					// fields.
					fc[0] = fcSlider[0].getValue();
					fc[1]= fcSlider[1].getValue();
					fc[2] = fcSlider[2].getValue();
					
					if(useSpinner){
						fcSpinnersModel[0].setValue(new Integer(fc[0]));
						fcSpinnersModel[1].setValue(new Integer(fc[1]));
						fcSpinnersModel[2].setValue(new Integer(fc[2]));
					}else{
						fcField[0].setText(String.valueOf(fc[0]));
						fcField[1].setText(String.valueOf(fc[1]));
						fcField[2].setText(String.valueOf(fc[2]));
					}
				}
			});

			// Co-citation count slider; its listener mirrors all three fcc values in the same way.
			this.fccSlider[i]= new JSlider(JSlider.VERTICAL,0,100,this.fcc[i]);

			this.fccSlider[i].setToolTipText("Set Co-citation Threshold");
			this.fccSlider[i].setMajorTickSpacing(25);
			this.fccSlider[i].setMinorTickSpacing(10);
			this.fccSlider[i].setPaintTicks(true);
			
			this.fccSlider[i].setLabelTable(ht);

			this.fccSlider[i].setPaintLabels(true);
			
			this.fccSlider[i].addChangeListener(new ChangeListener() 
			{
				public void stateChanged(ChangeEvent ce) 
				{
					fcc[0]= fccSlider[0].getValue();
					fcc[1] = fccSlider[1].getValue();
					fcc[2]= fccSlider[2].getValue();
					
					if(useSpinner){
						fccSpinnersModel[0].setValue(new Integer(fcc[0]));
						fccSpinnersModel[1].setValue(new Integer(fcc[1]));
						fccSpinnersModel[2].setValue(new Integer(fcc[2]));
					}else{
						fccField[0].setText(String.valueOf(fcc[0]));
						fccField[1].setText(String.valueOf(fcc[1]));
						fccField[2].setText(String.valueOf(fcc[2]));
					}
				}
			});

			// Co-citation coefficient slider, same range and labels.
			this.fccvSlider[i] = new JSlider(JSlider.VERTICAL, 0, 100, this.fccv[i]);

			this.fccvSlider[i].setToolTipText("Set Co-citation Coefficient Threshold");
			this.fccvSlider[i].setMajorTickSpacing(25);
			this.fccvSlider[i].setMinorTickSpacing(10);
			this.fccvSlider[i].setPaintTicks(true);
			
			this.fccvSlider[i].setLabelTable(ht);
			
			this.fccvSlider[i].setPaintLabels(true);
			this.fccvSlider[i].addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent ce) {
					fccv[0]= fccvSlider[0].getValue();
					fccv[1]= fccvSlider[1].getValue();
					fccv[2] = fccvSlider[2].getValue();
					
					if(useSpinner){
						fccvSpinnersModel[0].setValue(new Integer(fccv[0]));
						fccvSpinnersModel[1].setValue(new Integer(fccv[1]));
						fccvSpinnersModel[2].setValue(new Integer(fccv[2]));
					}else{
						fccvField[0].setText(String.valueOf(fccv[0]));
						fccvField[1].setText(String.valueOf(fccv[1]));
						fccvField[2].setText(String.valueOf(fccv[2]));
					}
				}			
			});
			
			miniPanel[i].add(fcSlider[i]);
			miniPanel[i].add(fccSlider[i]);
			miniPanel[i].add(fccvSlider[i]);
			
			parts.add(miniPanel[i]);
		}
		// Sliders above, spinner row below, within the threshold panel.
		JPanel lowerPanel = new JPanel(new BorderLayout());
		lowerPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		lowerPanel.add(parts,BorderLayout.CENTER);
		lowerPanel.add(spinnerPanel,BorderLayout.SOUTH);
		
		thresholdPanel.add(lowerPanel);
//***************************************************************************
    
		modelPanel = new JPanel();
		JPanel termPanel = new JPanel();
		termPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Text Processing  "));
		modelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Network Configuration  "));
		
		// Words and phrase processing
		//set to true for default
		
        this.wordsTI = true;
        this.wordsDE = true;
        this.wordsID = true;
        this.wordsAB = true;
        
        // The boxes start from the fields set just above, which match what resetAllValues already
        // set.
        this.wordsTICHKBX=new JCheckBox("Title",this.wordsTI);
        this.wordsDECHKBX=new JCheckBox("Author Keywords (DE)",this.wordsDE);
        this.wordsIDCHKBX=new JCheckBox("Keywords Plus (ID)",this.wordsID);
        wordsIDCHKBX.setToolTipText("Keywords Plus are derived from the titles of the cited references");
        this.wordsABCHKBX=new JCheckBox("Abstract",this.wordsAB);
		
        this.wordsTICHKBX.setEnabled(true);
        this.wordsDECHKBX.setEnabled(true);
        this.wordsIDCHKBX.setEnabled(true);		
        this.wordsABCHKBX.setEnabled(true);

		wordsTICHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ti) {
				// Re-selecting the box to the same state fires no new event, so this does not
				// loop.
				if (ti.getStateChange() == ItemEvent.SELECTED)
				  {
					wordsTI = true;
				}
				else
				  {
					wordsTI = false;
				}
				wordsTICHKBX.setSelected(wordsTI);
				LogGenerator.save ("GUI", "Term Source", "Title Words: "+wordsTI);
			}
		});

		
		// Same pattern as the title box: store the new state, restate it on the box, log it.
		wordsDECHKBX.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent de) {
					if (de.getStateChange() == ItemEvent.SELECTED)
					{
						wordsDE = true;	 		
					}
					else
					{
						wordsDE = false;
					}
					wordsDECHKBX.setSelected(wordsDE);
					LogGenerator.save ("GUI","Term Source","Descriptors: "+wordsDE);
				}
		});

		wordsIDCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent id) {
				if (id.getStateChange() == ItemEvent.SELECTED)	{
					wordsID = true;
				}
				else {			
					wordsID = false;
				}
				wordsIDCHKBX.setSelected(wordsID);
				LogGenerator.save ("GUI","Term Source","Identifiers: "+wordsID);
			}
		});

		wordsABCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ab) {
				if (ab.getStateChange() == ItemEvent.SELECTED) {
					wordsAB = true;	
				}
				else {
					wordsAB = false;		
				}
				wordsABCHKBX.setSelected(wordsAB);
				LogGenerator.save ("GUI","Term Source","Abstracts: "+wordsAB);
			}
		});

		// Set true later either by selecting burst terms or by agreeing to create or reuse POS
		// tags.
		this.useNounPhrases = false;
		this.burstButton = new JButton("Detect Bursts"); 
		this.burstButton.setToolTipText("Start the burst detection process");
		// Enabled only while burst terms are selected, by the burstRB listener.
		this.burstButton.setEnabled(false);
	
		burstRB = new JRadioButton("Burst Terms", this.burstDetection);
		burstRB.setToolTipText("Include burst terms in networks");

		burstRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
					
				if (!e.getItem().equals(burstRB)) return;	
				// Turning bursts on also turns on noun phrases, but turning bursts off leaves
				// useNounPhrases as it was.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					useNounPhrases = true;
					burstDetection = true;

					burstButton.setEnabled(true);
					// The project home path is read from projectHomeField as typed, and whether a
					// burst.out file exists there decides which hint goes to statusArea.
					File out = new File(projects.projectHomeField.getText() + File.separator
							+ "burst.out");

					if (out.exists())
						statusArea.setText("SolveNor found existing burst terms. You may use them, or re-run the detection proccess, which may take several seconds to complete.\n");
					else
						statusArea.setText("Terms to be selected by burstness. Use 'Find Burst Terms' to find bursty terms.\n");
				}
				else
				{
					burstDetection = false;
					burstButton.setEnabled(false);
				}
				burstRB.setSelected(burstDetection);
				LogGenerator.save ("GUI","Term Selection","Burst Detection: "+burstDetection);
			}
		});
		
		termPanel.setLayout(new BorderLayout());
		JPanel termSourcePanel=new JPanel();
		termSourcePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Term Source"));
		
		termSourcePanel.add(wordsTICHKBX);
		termSourcePanel.add(wordsABCHKBX);
		termSourcePanel.add(wordsDECHKBX);
		termSourcePanel.add(wordsIDCHKBX);

		termPanel.add(termSourcePanel, BorderLayout.NORTH);
		
		JPanel termTypePanel=new JPanel();
		termTypePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Term Type"));
		
		this.nounphraseRB = new JRadioButton("Noun Phrases");
		// Only selection starts the POS workflow; deselecting changes nothing, so useNounPhrases
		// keeps its value.
		nounphraseRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!e.getItem().equals(nounphraseRB)) return;
					
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					LogGenerator.save ("GUI", "Term Selection", "Term Type: Noun Phrases");

					nounphraseRB_action ();
				}
			}
		});

		termTypePanel.setLayout(new FlowLayout());
				
		termTypePanel.add(nounphraseRB);
		termTypePanel.add(burstRB);

		// Reads the burst weight from the current project signature, which is why projects is
		// created earlier in the constructor.
		burstWeightField = new JTextField(String.valueOf(this.projects.getSignature().burstWeight));
		burstWeightField.setToolTipText("Threshold for selecting burst terms");
		
		termTypePanel.add(this.burstButton);
		termTypePanel.add(this.entropyButton);
		
		termPanel.add(termTypePanel, BorderLayout.SOUTH);

		// Replaces the ModelPanel created by resetAllValues; the later resetAllValues reads tally
		// mode and top K from this one.
		linkPanel = new ModelPanel();
		linkPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Links"));
		
		modelPanel.setLayout(new BorderLayout());
		modelPanel.add(nodePanel, BorderLayout.CENTER);
		modelPanel.add(linkPanel, BorderLayout.SOUTH);
		
//***************************************************************************

		prunePanel = new JPanel();
		prunePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Pruning  "));

		JPanel left4 = new JPanel();
		left4.setLayout(new GridLayout(2,1));
		left4.setBorder(BorderFactory.createLoweredBevelBorder());

		JPanel right4 = new JPanel();
		right4.setLayout(new GridLayout(2,1));
		right4.setBorder(BorderFactory.createLoweredBevelBorder());
		
		// The four pruning boxes start from the flags set by resetAllValues.
		pfCHKBX = new JCheckBox("   Pathfinder", this.pruneWithPF);
		mstCHKBX = new JCheckBox("   Minimum Spanning Tree", this.pruneWithMST);
		
		sliceCHKBX = new JCheckBox("   Pruning sliced networks", this.pruneSlice);
		mergeCHKBX = new JCheckBox("   Pruning the merged network",this.pruneMerged);
		
		// Selecting Pathfinder clears the MST box, whose listener then clears pruneWithMST, and
		// ticks the sliced-network box so sliced networks get pruned. Clearing Pathfinder leaves
		// the slice box as it is.
		pfCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie01) {
				if (ie01.getStateChange() == ItemEvent.SELECTED) {
					pruneWithPF = true;
					pruneWithMST = false;
					mstCHKBX.setSelected(false);
					
					sliceCHKBX.setSelected(pruneWithPF);
					pruneSlice = true;
				}
				else
				{
					pruneWithPF = false;
				}
				LogGenerator.save ("GUI","Link Reduction","Pathfinder: "+pruneWithPF);
			}
		});

		// Selecting MST clears Pathfinder and ticks the slice box; here pruneSlice is set only
		// through the slice box's own listener.
		mstCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie02) {
				if (ie02.getStateChange() == ItemEvent.SELECTED) {
					pruneWithPF = false;
					pfCHKBX.setSelected(false);
					pruneWithMST = true;
					
					sliceCHKBX.setSelected(pruneWithMST);
				}
				else
				{
					pruneWithMST = false;
				}
				LogGenerator.save ("GUI","Link Reduction","MST: "+pruneWithMST);
			}
		});
		
		sliceCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie11) {
				if (ie11.getStateChange() == ItemEvent.SELECTED)
				{
					pruneSlice = true;
				}
				else
				{
					pruneSlice = false;
				}
				LogGenerator.save ("GUI", "Link Reduction", "Prune All Slices: "+pruneSlice);
			}		
		});

		mergeCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie12) {
				if (ie12.getStateChange() == ItemEvent.SELECTED)
				{
					pruneMerged = true;
				}
				else
				{
					pruneMerged = false;
				}
				LogGenerator.save ("GUI", "Link Reduction", "Prune Merged Network: "+pruneMerged);
			}
		});
			
		left4.add(pfCHKBX);
		left4.add(mstCHKBX);
				
		right4.add(sliceCHKBX);
		right4.add(mergeCHKBX);
		
		prunePanel.setLayout(new GridLayout(1, 2));
		prunePanel.add(left4);
		prunePanel.add(right4);
		
//***************************************************************************

		layoutPanel = new JPanel();
		layoutPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Visualization  "));
		
		clusterViewRB = new JRadioButton("Cluster View - Static",!this.layoutTimeZone);
		clusterViewRB.setToolTipText("Static Node-and-Link Layout");
		// The two view buttons are kept opposite by hand. Selecting static deselects animated,
		// whose listener then reselects static; static is already selected, so no further event
		// fires. Snapshot ends true for static and false for animated.
		clusterViewRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) 
			{
				if (ie.getStateChange() == ItemEvent.SELECTED)
				{
					timezoneViewRB.setSelected(false);
					Snapshot=true;	
				}
				else
				{
					timezoneViewRB.setSelected(true);
					Snapshot=false;
				}
				layoutTimeZone = false;
				LogGenerator.save ("GUI","Visualization","Cluster View: Static");

			}
		});
		

		timezoneViewRB = new JRadioButton("Cluster View - Animated", this.layoutTimeZone);
		timezoneViewRB.setToolTipText("Animated Node-and-Link Layout");
		
		// Mirror of the static-view listener, with the roles swapped.
		timezoneViewRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED)
				{
					layoutTimeZone = false;
					clusterViewRB.setSelected(false);
					Snapshot=false;
				}
				else
				{
					layoutTimeZone = false;
					clusterViewRB.setSelected(true);
					Snapshot=true;
				}
				
				LogGenerator.save ("GUI","Visualization","Cluster View: Animated");
			}
		});
		
		// Both show boxes start from the reset defaults: slices off, merged network on.
		showSlicesCHKBX = new JCheckBox("Show Networks by Time Slices", this.showSlices);
		showSlicesCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED)
				{
					showSlices = true;
					
				}
				else
				{		
					showSlices = false;
				}
				LogGenerator.save ("GUI","Visualization","Show Networks by Time Slices");
			}
		});

		showMergedSlicesCHKBX = new JCheckBox("Show Merged Network", this.showMergedSlices);

		showMergedSlicesCHKBX.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED)
				{
					showMergedSlices = true;
				}
				else
				{		
					showMergedSlices = false;
				}
				LogGenerator.save ("GUI","Visualization","Show Merged Network");
			}
		});
	
		JPanel left5 = new JPanel();
		left5.setLayout(new GridLayout(2,1));
		left5.setBorder(BorderFactory.createLoweredBevelBorder());
		
		JPanel right5 = new JPanel();
		right5.setLayout(new GridLayout(2,1));
		right5.setBorder(BorderFactory.createLoweredBevelBorder());
		
		left5.add(clusterViewRB);
		left5.add(timezoneViewRB);
		
		right5.add(showSlicesCHKBX);
		right5.add(showMergedSlicesCHKBX);
			
		layoutPanel.setLayout(new GridLayout(1, 2));
		layoutPanel.add(left5);
		layoutPanel.add(right5);

		// top holds slicing, text processing and node types; bottom holds pruning and view choices
		// in two rows.
		JPanel top= new JPanel();
		JPanel middle= new JPanel();
		JPanel bottom= new JPanel();
		
		top.setLayout(new BorderLayout());
		top.add(timeSlicePanel, BorderLayout.NORTH);
		top.add(termPanel, BorderLayout.CENTER);
		top.add(modelPanel, BorderLayout.SOUTH);	

		middle.setLayout(new FlowLayout());
		middle.add(thresholdPanel);

		bottom.setLayout(new GridLayout(2, 1));
		bottom.add(prunePanel);
		bottom.add(layoutPanel);
		
		controlPanel = new JPanel();
		
		controlPanel.setLayout(new BorderLayout());
		controlPanel.add(top, BorderLayout.NORTH);
		
		// These titles are what getNodeSectionMode returns.
		node_selection.add("Top N per slice", topNPanel);
		node_selection.add("Top N% per slice", topNpctPanel);
		// Adding thresholdPanel as a tab takes it out of middle, because a Swing component has
		// only one parent.
		node_selection.add("Threshold Interpolation", thresholdPanel);
		node_selection.add("Select Citers", tcPanel);

		// Added without a constraint, node_selection takes the CENTER slot of controlPanel's
		// BorderLayout.
		controlPanel.add(node_selection);
		
		controlPanel.add(bottom, BorderLayout.SOUTH);
		
		// Two equal columns: console on the left, controls on the right.
		setLayout(new GridLayout(1,2));
		add(consolePanel);
		add(controlPanel);
		
		// Second reset, now against the final ts and linkPanel, so the slicer and the cached years
		// agree. It does not call resetGUI; the controls already match, because they were built
		// from the same defaults set by the first call.
		this.resetAllValues();
	}
	
	public Project getCurrentProjectInfo() 
	{
		return projects.getCurrentInfo();
	}
	
	public int getLinkSim()
	{
		return linkPanel.getLinkSim();
	}

	/**
	 * Reads linkPanel live rather than the cached topKconnectionsToRetain field.
	 */
	public int getTopKconnectionsToRetain() {
		return linkPanel.getTopK();
	}

	public void setCurrentProjectInfo(Project i)
	{
		projects.setCurrentInfo(i);
	}

	public void setTCDistributionArea(String text) {
		// Moving the caret to 0 makes the area show the start of the new text instead of its end.
		this.tcDistributionArea.setText(text);
		this.tcDistributionArea.setCaretPosition(0);
	}
	
	public void resetBurstRadioButton ()
	{
		// Clears burst detection and re-enables the four term-source boxes. setSelected(false)
		// fires burstRB's listener only if it was selected, and that listener also disables
		// burstButton.
		burstDetection = false;
		wordsTICHKBX.setEnabled(true);
		wordsABCHKBX.setEnabled(true);
		wordsDECHKBX.setEnabled(true);
		wordsIDCHKBX.setEnabled(true);
		burstRB.setSelected(burstDetection);
	}

	public boolean isWordsAB() {
		return wordsAB;
	}

	public boolean isWordsDE() {
		return wordsDE;
	}

	public boolean isWordsID() {
		return wordsID;
	}

	public boolean isWordsTI() {
		return wordsTI;
	}

	public Projects getProjects() {
		return projects;
	}

	public void setProjects(Projects projects) {
		this.projects = projects;
		// updateUI reapplies the current look and feel to the new Projects panel.
		this.projects.updateUI();
	}

	public int getSliceLength() {
		return sliceLength;
	}

	public boolean isBurstDetection() {
		return burstDetection;
	}

	public boolean isPruneMerged() {
		return pruneMerged;
	}

	public boolean isPruneSlice() {
		return pruneSlice;
	}

	public boolean isPruneWithMST() {
		return pruneWithMST;
	}

	public boolean isPruneWithPF() {
		return pruneWithPF;
	}

	/**
	 * Returns the live array, so a caller's changes alter the GUI's thresholds and later listener
	 * writes are visible to the caller.
	 */
	public int[] getFc() {
		return fc;
	}

	public int[] getFcc() {
		return fcc;
	}

	public int[] getFccv() {
		return fccv;
	}

	/**
	 * Re-reads the field on each call and falls back to 0 for any parse failure, caching the
	 * result. For example, text "abc" yields 0 and tcLow becomes 0.
	 */
	public int getTC_Low()
	{
		try {
			tcLow = Integer.parseInt(tcLow_field.getText());
		}catch (Exception e){
			tcLow=0;
		}
		return tcLow;
	}
	
	/**
	 * Same as getTC_Low, but the fallback is 100.
	 */
	public int getTC_High()
	{
		try {
			tcHigh = Integer.parseInt(tcHigh_field.getText());
		}catch (Exception e){
			tcHigh=100;
		}
		return tcHigh;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Keeps the cached bound and its field in step, so getTC_Low returns the same number.
	 */
	public void setTC_Low(int tc_lower_bound) 
	{
		this.tcLow=tc_lower_bound;
		this.tcLow_field.setText(String.valueOf(tc_lower_bound));
	}

	/**
	 * These setters update both the cache and the text, so the getters that re-parse the text
	 * return the same value; setTopNpct(2.5f) writes "2.5", which getTopNpct parses back to 2.5.
	 */
	public void setTopN(int topN) {
		this.topN = topN;
		this.topN_field.setText(String.valueOf(topN));
	}
	
	public void setTopNpct(float topNpct) {
		this.topNpct = topNpct;
		this.topNpct_field.setText(String.valueOf(topNpct));
	}

	public void setTopNpctCap(int topNpctCap) {
		this.topNpctCap = topNpctCap;
		this.topNpctCap_field.setText(String.valueOf(topNpctCap));
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The year, slice and flag setters change only the cached fields, not ts or any control.
	 */
	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

	public void setSliceLength(int sliceLength) {
		this.sliceLength = sliceLength;
	}

	public void setBurstDetection(boolean burstDetection) {
		this.burstDetection = burstDetection;
	}

	public void setPruneMerged(boolean pruneMerged) {
		this.pruneMerged = pruneMerged;
	}

	public void setPruneSlice(boolean pruneSlice) {
		this.pruneSlice = pruneSlice;
	}

	public void setPruneWithMST(boolean pruneWithMST) {
		this.pruneWithMST = pruneWithMST;
	}

	public void setPruneWithPF(boolean pruneWithPF) {
		this.pruneWithPF = pruneWithPF;
	}
	
	/**
	 * Changes only the field; tcCHKBX keeps its current state.
	 */
	public void setTCInterval(boolean selectTCInterval) {
		this.selectTCInterval = selectTCInterval;
	}
	
	public void setWordsAB(boolean wordsAB) {
		this.wordsAB = wordsAB;
	}

	public void setWordsDE(boolean wordsDE) {
		this.wordsDE = wordsDE;
	}

	public void setWordsID(boolean wordsID) {
		this.wordsID = wordsID;
	}

	public void setWordsTI(boolean wordsTI) {
		this.wordsTI = wordsTI;
	}

	public JButton getGoButton() {
		return goButton;
	}
	
	public boolean isResetRequested() 
	{
		return resetRequested;
	}
	
	/**
	 * Returns tallyBySlice as cached by the last reset, which took it from linkPanel.
	 */
	public boolean countWithinSlice()
	{
		return tallyBySlice;
	}
	
	/**
	 * 0 is the project tab, 1 the pubmed tab, and 2 citeseerTab when that tab was added.
	 */
	public int getSelectedTabIndex()
	{
		return tabsMain.getSelectedIndex();
	}


	/**
	 * True when the project directory holds at least one file accepted by POSFilenameFilter.
	 */
	public boolean POSFilesExist()
	{
		File homedir= new File(projects.getProjectDirectoryPath());
		File posfiles[] = homedir.listFiles(new POSFilenameFilter()); 

		return !(posfiles.length<=0);
	}

	private void POS_Process()
    {
		// Carries out the instruction left in POS_Instructions; null means nothing to do. REFRESH
		// deletes tagged files, while SPLIT_FILES, only when useNounPhrases is true, runs
		// FileSplit on the data directory with the value 5 and statusArea.
		if(POS_Instructions==null) return;
		
		String homePath= projects.getProjectDirectoryPath();
		String dataPath= projects.getDataDirectoryPath();

		//Refresh POS data - delete existing pos files if user desires so.
		if (POS_Instructions.equals("REFRESH"))
		{
    		File homedir=new File(homePath);
    		File files[] = homedir.listFiles();
    		
    		// Only the top level of the project home is scanned for names ending in _pos.txt; a
    		// file that cannot be deleted stays, and the user is asked to remove it.
    		for(File f: files)
    		{
    		if(f.getName().endsWith("_pos.txt"))if(!f.delete())statusArea.append("Please delete file "+f.getAbsolutePath()+" manually.\n");
    		}
    		
		} 
		
		//useNounPhrases is set true in nounphraseRB_action()
		if (useNounPhrases && POS_Instructions.equals("SPLIT_FILES"))
    	{
    		//Split the data files
    		new FileSplit(5, this.statusArea,dataPath);
    	}
    }

	/**
	 * Copies each NetworkType flag to its button: termRB follows cot and descRB follows desc. The
	 * noun-phrase, burst and view buttons are untouched.
	 */
	public void updateRBs(NetworkType nt){
		paperRB.setSelected(nt.paper);
		acaRB.setSelected(nt.aca);
		dcaRB.setSelected(nt.dca);
		jcaRB.setSelected(nt.jca);
		coaRB.setSelected(nt.coa);
		
		termRB.setSelected(nt.cot);
		wcRB.setSelected(nt.wc);
		descRB.setSelected(nt.desc);
		orgRB.setSelected(nt.org);
		countryRB.setSelected(nt.country);
		grantRB.setSelected(nt.grant);
		
	}
	
	/**
	 * Needs the tagger model under ~/.solvenor/resources; without it a setup message is shown and
	 * nothing else changes. Otherwise asks whether to create, reuse or refresh POS tags.
	 */
	private void nounphraseRB_action()
	{		
		statusArea.setText("");
		
		// The tagger model is looked for under the user's home directory, so each user account
		// needs its own copy.
		String model =System.getProperty("user.home")+File.separator+".solvenor"+File.separator+"resources/wsj3t0-18-left3words/train-wsj-0-18.holder";

		File modelFile = new File(model);
		
		if (!modelFile.exists()){
			String base=System.getProperty("user.home")+File.separator+".solvenor"+File.separator+"resources";
			statusArea.setText("WARNING: \n"+
								"Follow the instructions below to complete this function:\n"+
								"1. Make sure you have a folder "+base+".\n"+
								"    If not, create it manually.\n"+
								"2. Download the rar file from http://downloads.example/resources/wsj3t0-18-left3words.rar\n" +
								"3. Use 'Extract Here' to unpack the rar file under the folder "+base+".\n");
			return;
		}
		
		// The dialog overwrites this: showOptionDialog returns the chosen option's index, or
		// CLOSED_OPTION (-1) when the dialog is closed.
		int yes_no = 1;
		
		String warning_tags_found = "SolveNor found existing POS tags for this project. You may use them, or refresh them. ";
		String warning = "POS tagging may take a few minutes or even longer to complete.";
		
		if (!POSFilesExist()) //Part of speech files do not exist
		{
			Object[] options = {"Create POS Tags", "Do Not Create POS Tags"};
			yes_no= JOptionPane.showOptionDialog(null, warning, "Part-of-Speech Tagging Options",
	                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,options, options[0]);
	    	// Only index 0 queues splitting. The second option or closing the dialog sets
	    	// useNounPhrases false but still falls through to POS_Process, which acts on whatever
	    	// POS_Instructions held before.
	    	if (yes_no == 0)
	    	{
	    		POS_Instructions="SPLIT_FILES";
	    		useNounPhrases = true;
	    	}
	    	else
	    		useNounPhrases = false;

		} 
		else
		{
			// Noun phrases are enabled before asking. Index 0 or a closed dialog (-1) keeps the
			// existing files and returns; index 1 queues REFRESH.
			useNounPhrases = true; 
			Object[] options = {"Use Existing POS Tags", "Refresh POS Tags"};
			yes_no= JOptionPane.showOptionDialog(null, warning_tags_found, "Part-of-Speech Tagging Options",
		                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,options[0]);
			 if (yes_no != 1)
			 {
				 return; //Use existing POS files
			 }
			 else
				POS_Instructions="REFRESH";
		}
		
	    burstDetection = false; //set off bursty term counting when POS to be extracted
	    
	    // The wait cursor is set on this panel around POS_Process. When started from the radio
	    // button this runs on the event dispatch thread, so the panel stays unresponsive until it
	    // returns.
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		POS_Process();	
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public String getHomePath()
	{
		return  projects.getProjectDirectoryPath();
	}

	public String getDataPath()
	{
		return  projects.getDataDirectoryPath();
	}
	
	public String getPubMedDataPath() {
		return pubmed.getDataPath();
	}
	
	public String getPubMedHomePath() {
		return pubmed.getHomePath();
	}
	
	/**
	 * The pubmed years come back as text; the constructor and the year-field listeners parse them
	 * with Integer.parseInt.
	 */
	public String getPubMedBeginYear() {
		return pubmed.getBegin();
	}
	
	public String getPubMedEndYear() {
		return pubmed.getEnd();
	}
	
	public String getNodeSectionMode(){
		// Returns the title of the selected mode tab, for example "Top N% per slice", so editing a
		// title changes the mode string.
		int i=node_selection.getSelectedIndex();
		return node_selection.getTitleAt(i);
	}
	
	public int getTopN(){
		// Parses the field text on every call, so a value typed without pressing Enter still
		// counts. There is no fallback, so non-numeric text makes the call throw
		// NumberFormatException.
		this.topN=Integer.parseInt(this.topN_field.getText());
		return this.topN;
	}
	
	public float getTopNpct(){
		// Same re-parse as getTopN, as a float; "1.0" gives 1.0.
		this.topNpct=Float.parseFloat(this.topNpct_field.getText());
		return this.topNpct;
	}

	public int getTopNpctCap(){
		// Same re-parse for the per-slice cap on the percentage mode.
		this.topNpctCap=Integer.parseInt(this.topNpctCap_field.getText());
		return this.topNpctCap;
	}
	
}
