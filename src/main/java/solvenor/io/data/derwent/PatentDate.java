/*
 * Pairs a patent number with a day, month and year kept as strings and parsed from "dd mm yy"
 * text; toString prints the number, a tab, then the date in that same order.
 */
package solvenor.io.data.derwent;

public class PatentDate {
	String pn;
	String yy; // Year
	String mm; // Month
	String dd; // Day
	
	public PatentDate(){}	
	public PatentDate(String number, String ddmmyy){
		this.pn = number;
	    String[] tmp = ddmmyy.split("\\s+"); // dd mm yy
	    // Input without exactly three tokens leaves all three date fields null.
	    if(tmp.length==3){
	    	this.yy = tmp[2];
	    	this.mm = tmp[1];
	    	this.dd = tmp[0];
	    }
	}
	
	public void setPN(String s){this.pn = s;}
	public String getPN(){return this.pn;}
	
	public void setYear(String s){this.yy = s;}
	public void setMonth(String s){this.mm = s;}
	public void setDate(String s){this.dd = s;}
	public String getYear(){return this.yy;}
	public String getMonth(){return this.mm;}
	public String getDate(){return this.dd;}
	
	@Override
	public String toString(){
		return this.pn + "\t" + this.dd + " " + this.mm + " " + this.yy;
	}

	
}
