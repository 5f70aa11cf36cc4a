/*
 * Holds one patent's identifier, two year strings and a growing list of class codes that the query
 * methods fill row by row.
 */
package solvenor.io.data.mysql;

import java.util.ArrayList;

public class Patent {
	String patent_id;
	String grant_year;
	String filing_year;
	
	ArrayList<String> ipcs;
	
	public Patent(String patent_id)
	{
		this.patent_id=patent_id;
		
		this.ipcs=new ArrayList<String>();
	}

	public String getPatent_id() {
		return patent_id;
	}

	public void setPatent_id(String patent_id) {
		this.patent_id = patent_id;
	}

	public String getGrant_year() {
		return grant_year;
	}

	public void setGrant_year(String grant_year) {
		this.grant_year = grant_year;
	}

	public String getFiling_year() {
		return filing_year;
	}

	public void setFiling_year(String filing_year) {
		this.filing_year = filing_year;
	}

	/**
	 * Returns the live list, so changes by the caller show up in this patent.
	 */
	public ArrayList<String> getIpcs() {
		return ipcs;
	}

	public void setIpcs(ArrayList<String> ipcs) {
		this.ipcs = ipcs;
	}
	
	/**
	 * Appends without checking, so the same code may appear more than once.
	 */
	public void addIPC(String ipc)
	{
		this.ipcs.add(ipc);
	}
}
