/*
 * Holds one public flag per network kind; a new instance clears all eleven and then turns on only
 * dca, while reset sets all eleven to a single given value.
 */
package edu.rendanor.solvenor.graph;

/**
 * Flags selecting which kinds of <i>Network</i> to create.
 **/
public class NetworkType 
{
	public boolean paper;
	public boolean aca;
	public boolean dca;
	public boolean jca;
	public boolean coa;
	public boolean cot;
	public boolean desc;
	public boolean org;
	public boolean country;
	public boolean wc;
	public boolean grant;
	
	public NetworkType() 
	{
		reset(false);
		// default value for dca
		dca = true;
	}
	
	public void reset(boolean value) 
	{
		paper = value;
		aca = value;
		dca = value;
		jca = value;
		coa = value;
		cot = value;
		desc = value;
		org = value;
		country = value;
		wc = value;
		grant = value; 
	}
}
