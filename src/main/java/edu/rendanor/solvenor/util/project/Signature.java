/*
 * Captures a project's analysis settings so a later run can reproduce them. getValues copies the
 * settings from the project window into the fields, and setValues writes them back to it. save and
 * retrieve store and load the whole object by Java serialization as "solvenor.signature" in a
 * project directory. export saves that file and also writes a tab-separated "solvenor.parameters"
 * text summary. setDate sets both the date and its derived timeStamp, and getSelectionCriteria
 * turns selectionMode and the thresholds into a one-line description.
 */
package edu.rendanor.solvenor.util.project;

import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.time.Dates;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Records the parameters in a SolveNor project for the purpose of later retrieval. In
 * order to replicate an earlier analysis, a user may want to reconstruct the same
 * parameters. 
 */
public class Signature implements Serializable {

	/**
	 * Must stay unchanged for existing signature files to load; a mismatch makes readObject throw
	 * an IOException, so retrieve quietly returns defaults.
	 */
	private static final long serialVersionUID = 8000L;

	/**
	 * Codes for selectionMode, checked by getSelectionCriteria; any other value, including the
	 * default 0, selects the threshold-group description.
	 */
	public static final int TopN = 1;
	public static final int TopNpct = 2;
	public static final int Threshold = 3;
	
	/**
	 * Only adds the TC range to getSelectionCriteria's text; getValues does not set it, so only
	 * setTC_Filter changes it.
	 */
	boolean TC_Filter;
	
	int selectionMode;
	int topN;
	float topNpct;
	int topNpctCap;
	int tc_lower_bound;
	int tc_upper_bound;
	String version = "";
		
	/**
	 * setDate keeps date and timeStamp in step, but setTimeStamp can change timeStamp alone.
	 */
	Date date;
	String timeStamp;
	String projectTitle = "Default";
	String projectHomePath = "";
	String dataHomePath = "";
	/**
	 * Set only by getValues, so it is null in a signature built by the constructor.
	 */
	Projects project;
	int begin, end, slicelength;
	/**
	 * Parallel arrays where index i is threshold group i; getSelectionCriteria reads indices 0 to
	 * 2, so each needs at least three elements.
	 */
	int[] fc, fcc, fccv;
	int retainTopKconnections;
	public double burstWeight;
	boolean pruneWithPF, pruneWithMST, pruneSlice, pruneMerged;
	boolean wordsTI, wordsDE, wordsID, wordsAB, burstDetection, nodeDegreeWeighted;
	public String[] excluded;
	public Map aliasMap;
	/**
	 * A free-form label that is not kept in sync with the pruneWithMST and pruneWithPF flags.
	 */
	private String pruningType;
	
	/**
	 * Creates a signature initialized with default values.
	 */
	public Signature() {
		// Goes through setDate so that timeStamp is filled too.
		setDate(new Date());
		
		begin = 1996;
		end = 2003;
		slicelength = 1;
		
		burstDetection = false;
		burstWeight = 0.0;
		pruneWithPF = false;
		pruneWithMST = true;
		pruneSlice = true;
		pruneMerged = false;
		pruningType = "MST";

		wordsTI = true;
		wordsDE = true;
		wordsID = true;
		wordsAB = true;
		
		fc = new int[3];
		fcc = new int[3];
		fccv = new int[3];
		
		// Default (c, cc, ccv) triples per group are (2, 2, 20), (4, 3, 20) and (4, 3, 20).
		fc[0] = 2;
		fc[1] = 4;
		fc[2] = 4;
		
		fcc[0] = 2;
		fcc[1] = 3;
		fcc[2] = 3;
		
		fccv[0] = 20;
		fccv[1] = 20;
		fccv[2] = 20;
		
		TC_Filter = false;
		nodeDegreeWeighted = false;
		retainTopKconnections = 5;
	}
	
	/**
	 * Gets the information from the SolveNor project window: date, year range, which fields
	 * to extract words from, and what threshold values govern the inclusion of nodes into the networks.
	 * @param gui
	 */
	public void getValues(GUI gui) {
		// selectionMode, TC_Filter, burstWeight, nodeDegreeWeighted and pruningType are not read
		// here and keep their current values.
		version = gui.getVersion();
		setDate(new Date());
		project = gui.getProjects();
		projectTitle = project.getCurrentProjectTitle();
		projectHomePath = project.getProjectDirectoryPath();
		// A null path is replaced by "" so that export writes an empty field rather than "null".
		if (projectHomePath == null) projectHomePath = "";
		dataHomePath = project.getDataDirectoryPath();
		if (dataHomePath == null) dataHomePath = "";
		
		begin = gui.getMinYear();
		end = gui.getMaxYear();
		slicelength = gui.getSliceLength();
		
		burstDetection = gui.isBurstDetection();
		
		pruneWithPF = gui.isPruneWithPF();
		pruneWithMST = gui.isPruneWithMST();
		pruneSlice = gui.isPruneSlice();
		pruneMerged = gui.isPruneMerged();
		
		wordsAB = gui.isWordsAB();
		wordsDE = gui.isWordsDE();
		wordsID = gui.isWordsID();
		wordsTI = gui.isWordsTI();
		
		fc = gui.getFc();
		fcc = gui.getFcc();
		fccv = gui.getFccv();
		
		topN = gui.getTopN();
		topNpct = gui.getTopNpct();
		topNpctCap = gui.getTopNpctCap();
		
		tc_lower_bound = gui.getTC_Low();
		tc_upper_bound = gui.getTC_High();
		retainTopKconnections = gui.getTopKconnectionsToRetain();
	}
	
	/**
	 * Retrieves a previously saved SolveNor Signature (parameters or settings)
	 * from the specified directory path. If it is not found, return a new
	 * Signature (initialized with default values).
	 * 
	 * @param projectHomePath
	 */
	public Signature retrieve(String projectHomePath) {
		// Uses the same fixed file name as save. The caller must use the returned object, because
		// this instance is not changed.
		File f = new File(projectHomePath + File.separator + "solvenor.signature");
		if(f.exists()) {
			try {
				ObjectInputStream s = new ObjectInputStream(new FileInputStream(f));
				Signature sig = (Signature)s.readObject();
				s.close();
				return sig;
			} catch(ClassNotFoundException noclass) {
				System.err.println("Class not found: "+noclass.getMessage());
				return new Signature();
			} catch(IOException ioe) {
				System.err.println(ioe.getMessage());
				return new Signature();
			} catch(Throwable e) {
				return new Signature();
			}
		}
		return new Signature();
	}

	/**
	 * archive itself in the folder
	 * 
	 * @param projectHomePath
	 */
	public void save(String projectHomePath) {
		// Replaces any existing file. Failures are only printed, so the caller gets no sign that
		// saving failed.
		File f = new File(projectHomePath + File.separator + "solvenor.signature");
		try {
			ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(f));
			o.writeObject(this);
			o.flush();
			o.close();
		} catch (Exception error) {
			System.err.println("Signature(188): " + error.getMessage());
		}
	}
	
	public String toString(){
		// Formats the current time, not the stored date, so two calls can return different text.
		DateFormat quickFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		return quickFormat.format(new Date());
	}

	public void addExcluded(String list) {
		// Replaces any earlier list. A leading "@PHRASE" marker is stripped, so "a;@PHRASEb c"
		// gives ["a", "b c"]. split drops trailing empty items, so "a;b;" gives two entries, while
		// "" gives one empty entry.
		String[] items = list.split(";");
		String item = "";
		int size = items.length;
		excluded = new String[size];
		for (int i = 0; i < size; i++) {
			item = items[i];
			if (item.startsWith("@PHRASE")) {
				item = item.substring("@PHRASE".length());
			}
			excluded[i] = item;
		}
	}

	public void setValues(GUI gui) {
		// Pushes the stored settings into the window; retainTopKconnections, selectionMode and
		// TC_Filter are not pushed.
		gui.setVersion(version);
		gui.setMinYear(begin);
		gui.setMaxYear(end);
		gui.setSliceLength(slicelength);
		
		gui.setBurstDetection(burstDetection);
		
		gui.setPruneMerged(pruneMerged);
		gui.setPruneSlice(pruneSlice);
		gui.setPruneWithMST(pruneWithMST);
		gui.setPruneWithPF(pruneWithPF);
		
		gui.setWordsAB(wordsAB);
		gui.setWordsDE(wordsDE);
		gui.setWordsID(wordsID);
		gui.setWordsTI(wordsTI);
		
		// Assigns the arrays themselves, so the window and this signature share the same array
		// objects afterwards.
		gui.fc = fc;
		gui.fcc = fcc;
		gui.fccv = fccv;
		
		gui.setTopN(topN);
		gui.setTopNpct(topNpct);
		gui.setTopNpctCap(topNpctCap);

		gui.setTC_Low(tc_lower_bound) ;
		gui.setTC_High(tc_upper_bound);
	}
	
	
	public void export(GUI gui){
		// The directory comes from the project window's home field, not from projectHomePath,
		// although projectHomePath is still written as a line below.
		String location = gui.getProjects().projectHomeField.getText();
		// The binary signature is written first, so it is saved even when writing the text file
		// fails.
		save(location);
		File outfile = new File(location+File.separator+"solvenor.parameters");
		new Dates();
		
		//Dump common stuff
		try {
			FileWriter fw = new FileWriter(outfile);
			BufferedWriter bw = new BufferedWriter(fw);
			
			// This is the timestamp from the last setDate call, not the time of export.
			bw.write("Date\t"+timeStamp+"\n");
			bw.write("Project Home\t"+projectHomePath+"\n");
			bw.write("Data Home\t"+dataHomePath+"\n");
			bw.write("From\t"+begin+"\n");
			bw.write("To\t"+end+"\n");
			bw.write("Slice Length\t"+slicelength+"\n");
			// The four word-field flags are read live from the window, while the other values come
			// from this signature.
			bw.write("Title\t"+gui.isWordsTI()+"\n");
			bw.write("Abstract\t"+gui.isWordsAB()+"\n");
			bw.write("Descriptor\t"+gui.isWordsDE()+"\n");
			bw.write("Identifier\t"+gui.isWordsID()+"\n");
			bw.write("Prune with PF\t"+pruneWithPF+"\n");
			bw.write("Prune with MST\t"+pruneWithMST+"\n");
			bw.write("Prune Slices\t"+pruneSlice+"\n");
			bw.write("Prune Merged\t"+pruneMerged+"\n");
			// The loop runs to gui.fc's length and indexes fcc and fccv in step. Group 0 with the
			// defaults gives "Threshold Group 0\t2, 2, 20".
			for(int i = 0; i < gui.fc.length; i++) {
				bw.write("Threshold Group "+i+"\t"+gui.fc[i]+", "+gui.fcc[i]+", "+gui.fccv[i]+"\n");
			}
			
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			
		} catch (IOException e) {
			return;
		}
}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getSlicelength() {
		return slicelength;
	}

	public void setSlicelength(int slicelength) {
		this.slicelength = slicelength;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Because this is private, only the constructor and getValues change the date.
	 */
	private void setDate(Date date) {
		this.date = date;
		DateFormat quickFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		setTimeStamp(quickFormat.format(this.date));
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setVersion(String version){
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
	
	public String getDataHomePath() {
		return dataHomePath;
	}

	public void setProjectHomePath(String p) {
		projectHomePath = p;
	}
	
	public void setDataHomePath(String dataHomePath) {
		this.dataHomePath = dataHomePath;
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
	
	public boolean isBurstDetection() {
		return burstDetection;
	}

	public void setBurstDetection(boolean burstDetection) {
		this.burstDetection = burstDetection;
	}
	
	public void setSelectionMode(int m){
		selectionMode = m;
	}
	
	public void setTopN(int n){
		topN = n;
	}
	
	public void setTopNpct(float p){
		topNpct = p;
	}
	
	public void setTopNpctCap(int c){
		topNpctCap = c;
	}

	public void setTC_Filter(boolean foo){
		TC_Filter = foo;
	}
	
	public void setTC_lower_bound(int low){
		tc_lower_bound = low;
	}

	public void setTC_upper_bound(int high){
		tc_upper_bound = high;
	}
	
	public int getTopN(){
		return topN;
	}
	
	public float getTopNpct(){
		return topNpct;
	}
	
	public int getTopNpctCap(){
		return topNpctCap;
	}
	
	public int getTC_lower_bound(){
		return tc_lower_bound;
	}
	
	public int getTC_upper_bound(){
		return tc_upper_bound;
	}
	
	public int getSelectionMode(){
		return selectionMode;
	}
	
	public int getRetainTopKconnections() {
		return retainTopKconnections;
	}

	public void setRetainTopKconnections(int retainTopKconnections) {
		this.retainTopKconnections = retainTopKconnections;
	}
	
	public int[] getFc() {
		return fc;
	}
	public int[] getFcc() {
		return fcc;
	}
	public int[] getFccv() {
		return fccv;
	}

	public void setFc(int[] fc) {
		this.fc = fc;
	}
	public void setFcc(int[] fcc) {
		this.fcc = fcc;
	}
	public void setFccv(int[] fccv) {
		this.fccv = fccv;
	}
	
	public String getProjectHomePath() {
		return projectHomePath;
	}

	/**
	 * If selectionMode is TopN with topN 50 and TC_Filter is on with bounds 1 and 10, this returns
	 * "Selection Criteria: Top 50 per slice TC=[1, 10]".
	 */
	public String getSelectionCriteria() {
		String filter = "";
		if (TC_Filter)
			filter = " TC=[" + tc_lower_bound + ", " + tc_upper_bound + "]";
		StringBuilder buf = new StringBuilder();
		if (selectionMode == TopN) {
			buf.append("Selection Criteria: Top " + topN + " per slice" + filter);
			return buf.toString();
		}

		if (selectionMode == TopNpct) {
			buf.append("Selection Criteria: Top " + topNpct + "% per slice, up to "
					+ topNpctCap + filter);
			return buf.toString();
		}

		// Reached for Threshold and every unknown mode. The defaults give "Selection Criteria (c,
		// cc, ccv): 2, 2, 20; 4, 3, 20; 4, 3, 20".
		int[] c = getFc();
		int[] cc = getFcc();
		int[] ccv = getFccv();
		buf.append("Selection Criteria (c, cc, ccv): " + c[0] + ", " + cc[0] + ", "
				+ ccv[0] + "; " + c[1] + ", " + cc[1] + ", " + ccv[1] + "; " + c[2] + ", "
				+ cc[2] + ", " + ccv[2] + filter);
		return buf.toString();
	}

	public Projects getProject() {
		return project;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public boolean isNodeDegreeWeighted() {
		return nodeDegreeWeighted;
	}

	public void setNodeDegreeWeighted(boolean nodeDegreeWeighted) {
		this.nodeDegreeWeighted = nodeDegreeWeighted;
	}

	/**
	 * Prints the default signature's creation date, then the current time as returned by toString.
	 */
	public static void main(String[] args) {
		Signature sig = new Signature();
		System.err.println(sig.getDate());
		System.err.println(sig.toString());
	}

	/**
	 * The value is stored as given, with no check against the prune flags.
	 */
	public void setPruningType(String type) {
		pruningType = type;
		
	}
	
	public String getPruningType() {
		return pruningType;
	}
}
