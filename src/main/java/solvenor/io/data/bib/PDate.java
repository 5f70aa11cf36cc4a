/*
 * Stores a publication date as year, month and day strings, with an empty year and June 15 as
 * defaults. The string constructor fills the fields from a split of its input. The numeric getters
 * turn the strings into numbers, and the formatters join them back into text.
 */
package solvenor.io.data.bib;

public class PDate {
	String year, month, date ;
	public PDate(){
		year = "";
		month = "JUN";
		date = "15";
	}
	public PDate(String s){
		if(s != null) {
			// The string is split on runs of commas, whitespace or hyphens; e.g.
			// "Mar 2001" gives month Mar, day 15 and year 2001, and input that gives four or more
			// parts leaves every field null.
			String [] ds = s.split("[\\,\\s\\-]+");
			int size = ds.length;
			if(size == 1) {
				year = ds[0];
				month = "JUN";
				date = "15";
			}
			if(size == 2) {
				year = ds[1];
				month = ds[0]; 
				date = "15";
			}
			if(size == 3){
				year = ds[2];
				month = ds[0];
				date = ds[1];
			}				
		}
	}
	public void setYear(String y){
		year = y;
	}
	public void setMonth(String m){
		month = m;
	}
	public void setDate(String d){
		date = d;
	}
	public String getYear(){
		return year;
	}
	public String getMonth(){
		return month;
	}
	public String getDate(){
		return date;
	}
	/**
	 * An unparsable year, including the default empty one, yields 1000.
	 */
	public int getYearInt(){
		try{
			int y = Integer.parseInt(year);
			return y;
		}catch(Exception e){
			return 1000;
		}
	}
	/**
	 * Only a case-insensitive three-letter prefix decides the month, so "Sept" gives 9, while
	 * numeric or unknown months fall back to 6.
	 */
	public int getMonthInt(){
		int m = 6;
		if(month.toLowerCase().startsWith("jan")) m = 1;
		if(month.toLowerCase().startsWith("feb")) m = 2;
		if(month.toLowerCase().startsWith("mar")) m = 3;
		if(month.toLowerCase().startsWith("apr")) m = 4;
		if(month.toLowerCase().startsWith("may")) m = 5;
		if(month.toLowerCase().startsWith("jun")) m = 6;
		if(month.toLowerCase().startsWith("jul")) m = 7;
		if(month.toLowerCase().startsWith("aug")) m = 8;
		if(month.toLowerCase().startsWith("sep")) m = 9;
		if(month.toLowerCase().startsWith("oct")) m = 10;
		if(month.toLowerCase().startsWith("nov")) m = 11;
		if(month.toLowerCase().startsWith("dec")) m = 12;
		return m;
	}
	public int getDateInt(){
		return Integer.parseInt(date);
	}
	public boolean IsYearValid(){
		return year.length() > 0;
	}
	public boolean IsMonthValid(){
		return month.length() > 0;
	}
	public boolean IsDateValid(){
		return date.length() > 0;
	}
	/**
	 * With the default empty year this gives just the month, e.g. JUN.
	 */
	public String toString(){
		return (month + " " + year).trim();
	}
	public String toJigsawDateFormat(){
		return month + " " + date + " " + year;
	}
	/**
	 * The default date renders as JUN-15.
	 */
	public String getMonthDate(){
		StringBuffer buf = new StringBuffer();
		buf.append(month);
		if(date != null && date.length() > 0) 
			buf.append("-" + date);
		return buf.toString();
	}
}
