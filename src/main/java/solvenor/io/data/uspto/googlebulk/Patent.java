package solvenor.io.data.uspto.googlebulk;

import java.util.ArrayList;

/**
 * USPTO utility classes for importing bulk patent data from Google.
 *
 */
public class Patent {
	
	/**
	 * title and _abstract start as empty strings; the other String fields stay null until set.
	 */
	String patent_id,title,_abstract,type;
	String publication_date;
	String application_id;
	String filing_date;
	int num_claims;
	
	ArrayList<Inventor> inventors;
	ArrayList<Person> examiners;
	ArrayList<IPC> ipcr; //International Patent Classification	
	ArrayList<String> us_classes; //US Domestic Patent Classes
	ArrayList<Patcit> reference_cited;

	ArrayList<Assignee> assignees;
	
	/**
	 * This flag is only stored and returned here; no method in this class reads it.
	 */
	boolean IsReady=false;


	public Patent ( ){
		title="";
		// Starting from "" lets appendAbstract build the text without a leading "null".
		_abstract="";
		// All lists start empty, so the add methods and the loops in toString work on a new
		// Patent.
		inventors=new ArrayList<Inventor>();
		examiners=new ArrayList<Person>();
		ipcr=new ArrayList<IPC>();
		us_classes=new ArrayList<String>();
		reference_cited=new ArrayList<Patcit>();
		assignees=new ArrayList<Assignee>();
	}
	
	/**
	 * @return the isReady
	 */
	public boolean IsReady() {
		return IsReady;
	}

	/**
	 * @param ready the isReady to set
	 */
	public void setIsReady(boolean ready) {
		IsReady = ready;
	}

	public void addAssignee(Assignee assignee){
		assignees.add(assignee);
	}
	
	/**
	 * @return the _abstract
	 */
	public String getAbstract() {
		return _abstract;
	}

	/**
	 * @param abs the _abstract to set
	 */
	public void setAbstract(String abs) {
		this._abstract = abs;
	}

	public void addIPC( IPC ipc ){
		ipcr.add(ipc);
	}
	/**
	 * @return the num_claims
	 */
	public int getNum_claims() {
		return num_claims;
	}

	/**
	 * @param num_claims the num_claims to set
	 */
	public void setNum_claims(int num_claims) {
		this.num_claims = num_claims;
	}

	/**
	 * @return the patent_id
	 */
	public String getPatent_id() {
		return patent_id;
	}
	
	public void addInventor(Inventor p){
		inventors.add(p);
	}
	
	public void addExaminer(Person p){
		examiners.add(p);
	}
	
	public void addUSClass(String us_class){
		us_classes.add(us_class);
	}
	
	public void addPatcit ( Patcit p ){
		reference_cited.add(p);
	}

	/**
	 * @param patent_id the patent_id to set
	 */
	public void setPatent_id(String patent_id) {
		/**
		 * Some patent ids come with a leading 0, such as 07736320.
		 * The leading 0 of such 8-character ids is removed.
		 */
		if ( patent_id.length() == 8 && patent_id.startsWith("0") )
			patent_id = patent_id.substring(1);
		
		// Only 8-character ids with a leading 0 lose one character: "07736320" becomes "7736320".
		// Ids of other lengths are stored as given, and a null id throws on length().
		this.patent_id = patent_id;
	}

	/**
	 * @return the publication_date
	 */
	public String getPublication_date() {
		return publication_date;
	}

	/**
	 * @param publication_date the publication_date to set
	 */
	public void setPublication_date(String publication_date) {
		this.publication_date = publication_date;
	}

	/**
	 * @return the application_id
	 */
	public String getApplication_id() {
		return application_id;
	}
	
	public ArrayList<Assignee> getAssignees() {
		// This returns the field itself, so changes made by the caller show up in this patent.
		return assignees;
	}

	/**
	 * @param application_id the application_id to set
	 */
	public void setApplication_id(String application_id) {
		this.application_id = application_id;
	}

	/**
	 * @return the filing_date
	 */
	public String getFiling_date() {
		return filing_date;
	}

	/**
	 * @param filing_date the filing_date to set
	 */
	public void setFiling_date(String filing_date) {
		this.filing_date = filing_date;
	}

	/**
	 * @return the inventors
	 */
	public ArrayList<Inventor> getInventors() {
		return inventors;
	}

	/**
	 * @param inventors the inventors to set
	 */
	public void setInventors(ArrayList<Inventor> inventors) {
		// The given list is stored without copying, so later changes to it by the caller also
		// change this patent.
		this.inventors = inventors;
	}

	/**
	 * @return the examiners
	 */
	public ArrayList<Person> getExaminers() {
		return examiners;
	}

	/**
	 * @param examiners the examiners to set
	 */
	public void setExaminers(ArrayList<Person> examiners) {
		this.examiners = examiners;
	}

	/**
	 * @return the ipcr
	 */
	public ArrayList<IPC> getIpcr() {
		return ipcr;
	}

	/**
	 * @param ipcr the ipcr to set
	 */
	public void setIpcr(ArrayList<IPC> ipcr) {
		this.ipcr = ipcr;
	}

	/**
	 * @return the us_classes
	 */
	public ArrayList<String> getUs_classes() {
		return us_classes;
	}

	/**
	 * @param us_classes the us_classes to set
	 */
	public void setUs_classes(ArrayList<String> us_classes) {
		this.us_classes = us_classes;
	}

	/**
	 * @return the reference_cited
	 */
	public ArrayList<Patcit> getReference_cited() {
		return reference_cited;
	}

	/**
	 * @param reference_cited the reference_cited to set
	 */
	public void setReference_cited(ArrayList<Patcit> reference_cited) {
		this.reference_cited = reference_cited;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * String representation of the patent for the patent table; not implemented.
	 * @return always null
	 */
	public String toString_PatentTable (){
		return null;
	}
	
	
	
	/**
	 * @param more text appended to the abstract
	 */
	public void appendAbstract(String more) {
		// Text is added to the current abstract; the first call on a new Patent yields exactly the
		// given text.
		_abstract += more;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		StringBuilder buffer=new StringBuilder();
		buffer.append("Patent ID: "+patent_id+"\n");
		buffer.append("Inventors: \n");
		for ( Inventor p : inventors ){
			buffer.append("\t"+p.toString()+"\n");
		}
		buffer.append("");
		buffer.append("Title: "+title+"\n");
		buffer.append("Type: "+type+"\n");
		buffer.append("Issue Date: "+publication_date+"\n");
		buffer.append("Filing Date: "+filing_date+"\n");
		buffer.append("Number of Claims: "+num_claims+"\n");
		buffer.append("Abstract: "+_abstract+"\n");
		buffer.append("Reference cited: "+"\n");
		
		for ( Patcit q : reference_cited ){
			// Only US citations are printed here, while the count below includes citations from
			// all countries.
			if ( q.getCountry().equals("US") )
				buffer.append("\t"+q.toString()+"\n");
		}
		buffer.append("Reference cited: "+reference_cited.size()+"\n");
		
		return buffer.toString();
	}

}
