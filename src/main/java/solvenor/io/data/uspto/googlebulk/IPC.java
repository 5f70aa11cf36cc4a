package solvenor.io.data.uspto.googlebulk;

/**
 * USPTO utility classes for importing bulk patent data from Google.
 *
 */
public class IPC {
	/**
	 * An ipcr label typically looks like this
	 * D 04H    1/42        20060101 A F
	 * Breakdown
	 * --------
	 * D: section
	 * --------
	 * 04: class
	 * --------
	 * H: subclass
	 * --------
	 * 1: maingroup
	 * --------
	 * 42: subgroup 
	 */
	String sectionSymbol,sectionTitle;
	/**
	 * Every level keeps both a symbol and a title; toString uses only the symbols.
	 */
	String classSymbol,classTitle;
	String subclassSymbol,subclassTitle;
	String maingroupSymbol,maingroupTitle;
	String subgroupSymbol,subgroupTitle;
	/**
	 * @return the sectionSymbol
	 */
	public String getSectionSymbol() {
		return sectionSymbol;
	}
	/**
	 * @param sectionSymbol the sectionSymbol to set
	 */
	public void setSectionSymbol(String sectionSymbol) {
		this.sectionSymbol = sectionSymbol;
	}
	/**
	 * @return the sectionTitle
	 */
	public String getSectionTitle() {
		return sectionTitle;
	}
	/**
	 * @param sectionTitle the sectionTitle to set
	 */
	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
	/**
	 * @return the classSymbol
	 */
	public String getClassSymbol() {
		return classSymbol;
	}
	/**
	 * @param classSymbol the classSymbol to set
	 */
	public void setClassSymbol(String classSymbol) {
		this.classSymbol = classSymbol;
	}
	/**
	 * @return the classTitle
	 */
	public String getClassTitle() {
		return classTitle;
	}
	/**
	 * @param classTitle the classTitle to set
	 */
	public void setClassTitle(String classTitle) {
		this.classTitle = classTitle;
	}
	/**
	 * @return the subclassSymbol
	 */
	public String getSubclassSymbol() {
		return subclassSymbol;
	}
	/**
	 * @param subclassSymbol the subclassSymbol to set
	 */
	public void setSubclassSymbol(String subclassSymbol) {
		this.subclassSymbol = subclassSymbol;
	}
	/**
	 * @return the subclassTitle
	 */
	public String getSubclassTitle() {
		return subclassTitle;
	}
	/**
	 * @param subclassTitle the subclassTitle to set
	 */
	public void setSubclassTitle(String subclassTitle) {
		this.subclassTitle = subclassTitle;
	}
	/**
	 * @return the maingroupSymbol
	 */
	public String getMaingroupSymbol() {
		return maingroupSymbol;
	}
	/**
	 * @param maingroupSymbol the maingroupSymbol to set
	 */
	public void setMaingroupSymbol(String maingroupSymbol) {
		this.maingroupSymbol = maingroupSymbol;
	}
	/**
	 * @return the maingroupTitle
	 */
	public String getMaingroupTitle() {
		return maingroupTitle;
	}
	/**
	 * @param maingroupTitle the maingroupTitle to set
	 */
	public void setMaingroupTitle(String maingroupTitle) {
		this.maingroupTitle = maingroupTitle;
	}
	/**
	 * @return the subgroupSymbol
	 */
	public String getSubgroupSymbol() {
		return subgroupSymbol;
	}
	/**
	 * @param subgroupSymbol the subgroupSymbol to set
	 */
	public void setSubgroupSymbol(String subgroupSymbol) {
		this.subgroupSymbol = subgroupSymbol;
	}
	/**
	 * @return the subgroupTitle
	 */
	public String getSubgroupTitle() {
		return subgroupTitle;
	}
	/**
	 * @param subgroupTitle the subgroupTitle to set
	 */
	public void setSubgroupTitle(String subgroupTitle) {
		this.subgroupTitle = subgroupTitle;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		// For the label "D 04H 1/42" this gives "D04H 1/42"; unset parts print as "null".
		return sectionSymbol + classSymbol + subclassSymbol + " " +maingroupSymbol + "/" + subgroupSymbol;
	}


}
