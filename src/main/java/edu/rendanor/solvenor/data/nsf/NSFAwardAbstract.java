package edu.rendanor.solvenor.data.nsf;

import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.util.ArrayList;

/**
 * This class represents an NSF award, with conversion functions to ISI Export and WoS formats.
 */

public class NSFAwardAbstract {

	public String awardID    = ""; 		// UT
	public String title;			    // TI
	public String division;
	public String program;
	public String startDate;
	public String endDate = "";         // EP
	public String amendmentDate = "";       
	public String PI;					//: AU
	public String PI_phone;
	public String PI_email;
	public String state;
	public String org;
	public String awardType = "";		// DT
	public String programManager;		
	public int amount = 0;		// TC, this is an int value in NSF awards
	public String coPI;                 //: AU
	public String email;
    public String street;
    public String city;
    public String zip;
    public String phone;
    public String directorate;
    public String programElementCode;
    public String programReferenceCode;
    public String fieldApplication;
	public String summary;
	
	// start date is used for year
	public NSFAwardAbstract() {
		// Every String field except PI_phone and PI_email starts as "", so the equals("") and
		// length() checks in the converters don't hit null on a freshly built record.
		startDate = PI = coPI = email = title = summary = org = 
		street = city = state = zip = phone = directorate = program = division = 
		programManager = programElementCode = programReferenceCode = 
		fieldApplication = "";
	}
	
	/**
	 * Returns a human-readable field mapping, one "source<TAB>>>>tag" line per entry. It is not
	 * read back by the converters, so it has to be kept in step with NSF2ISI and NSF2WOSRec by
	 * hand.
	 */
	public static String conversion_schema() {
		StringBuilder buf = new StringBuilder();
		buf.append("NSF Award\t>>>WoS\n");
		buf.append("award ID\t>>>UT\n");
		buf.append("award type\t>>>DT\n");
		buf.append("PI\t>>>AU\n");
		buf.append("co-PI\t>>>AU\n");
		buf.append("award title\t>>>TI\n");
		buf.append("program\t>>>DE\n");
		buf.append("program\t>>>SC\n");
		buf.append("division\t>>>SO\n");
		buf.append("abstract\t>>>AB\n");
		buf.append("organization, street, city, state, zip >>>C1\n");
		buf.append("amount\t>>>TC\n");
		buf.append("start date\t>>>PY\n");
		buf.append("state date\t>>>PD\n");
		buf.append("start date\t>>>BP\n");
		buf.append("end date\t>>>EP\n");
		buf.append("program manager\t>>>ED\n\n");
		buf.append("You may use Data Utility functions to select specific programs, e.g. SCIENCE OF SCIENCE POLICY; SCIENCE, TECH & SOCIETY\n");
		return buf.toString();
	}

	/**
	 * transform NSF award data to an ISI export record
	 */
	public ISIExportRec NSF2ISI() {
		ISIExportRec rec = new ISIExportRec();
		// The "NSF: " prefix keeps award IDs apart from other UT values. NSF2WOSRec writes the
		// bare ID, so the two outputs don't share UT values.
		rec.setUT("NSF: " + awardID );
		rec.setTI(title);
		if ( !program.equals("") ) {
			rec.setDE(program);
		}
		
		// If startDate has no comma and isn't a three-part date, the whole string becomes PY.
		rec.setPY(getYear(startDate));
		rec.setPD(getMonth(startDate));
		Author a = new Author(PI);
		rec.addAuthor(a);
		rec.setDT(awardType);
		StringBuilder c1 = new StringBuilder();
		// C1 is built as "org,street,city,state zip USA", for example "Univ X,1 Main St,Austin,TX
		// 78712 USA". An empty part still leaves its comma behind.
		c1.append(org + ",");
		rec.setTC(String.valueOf(amount));
		
		// co-PIs are separated by semicolons
		if(coPI.length()>0){
			// The ISI path splits co-PIs on ';'. Because removeTag turns '|' into ';', a
			// pipe-separated co-PI list from XML also splits here.
			String[] CoPIs=coPI.split("\\;");
			for(String c: CoPIs){
				// Each piece is trimmed, but an empty piece, as in "a;;b", still adds an empty
				// author.
				Author b = new Author(c.trim());
				rec.addAuthor(b);
			}
		}


		rec.setEM(email);
		

		c1.append(street + ",");
		c1.append(city + ",");
		c1.append(state + " " + zip + " USA");
		rec.setC1(c1.toString());
		// Source: NSF division
		rec.setSO(division);
		rec.setAB(summary);	
		return rec;
	}
	
	
	/**
	 * transform NSF award data to WOSRec
	 */
	public WOSRec NSF2WOSRec(){
		WOSRec rec=new WOSRec();
		rec.setUT(awardID);
		rec.setTI(title);
		
		if ( !program.equals("") ) {
			rec.setDE(program);
			rec.setSC(program);
		}
		rec.setPY(getYear(startDate));
		// PD becomes "month day". For "09/01/2014" that is "09 01". Other formats give the first
		// three letters in upper case plus the whole string.
		rec.setPD(getMonth(startDate)+" "+getDate(startDate));
		ArrayList<solvenor.io.data.bib.Author> authors = new ArrayList<solvenor.io.data.bib.Author>();
		solvenor.io.data.bib.Author a = new solvenor.io.data.bib.Author(PI);
		authors.add(a);
		// co-PIs are separated by commas; a leading '#' marks no co-PI
		if(coPI.trim().length()>0&&!coPI.startsWith("#")){
			String[] as=coPI.split(",");
			for(String _a: as){
				solvenor.io.data.bib.Author a0=new solvenor.io.data.bib.Author(_a.trim());
				authors.add(a0);
			}
		}
		rec.setAuthors(authors);
		
		rec.setDT(awardType);
		rec.setType(awardType);
		rec.setBP(startDate);
		rec.setEP(endDate);
		rec.setTC(String.valueOf(amount));
		
		solvenor.io.data.bib.Author ed= new solvenor.io.data.bib.Author(programManager);
		rec.setED(ed.toAFString());
		StringBuilder c1 = new StringBuilder();
		c1.append(org + ",");
		rec.setEM(email);
		
		c1.append(street + ",");
		c1.append(city + ",");
		
		// Only the first five characters of zip are kept; a shorter zip, including the default
		// "", is used whole. For "787121234" it keeps "78712".
		c1.append(state +" "+zip.substring(0,Math.min(5, zip.length()))+" USA");
		rec.setC1(c1.toString());
		// Source: program
		rec.setSO(program);
		rec.setSummary(summary);
		return rec;
	}
	/**
	 * For a three-part date split on '-' or '/', the first part is returned, so "09/01/2014" gives
	 * "09". Otherwise the first three characters are returned in upper case, and a string shorter
	 * than three characters is returned whole in upper case.
	 */
	private String getMonth(String date){
		String[] dd=date.split("[-/]");
		//mm-dd-yyyy
		if(dd.length==3){
			return dd[0];
		}
		return date.substring(0, Math.min(3, date.length())).toUpperCase();
	}
	/**
	 * Returns the middle part of a three-part date, or else the whole input.
	 */
	private String getDate(String date){
		String[] dd=date.split("[-/]");
		if(dd.length==3){
			return dd[1];
		}
		return date;
	}
	private String getYear(String date){
		// A comma form such as "Sep 1, 2014" gives the trimmed text after the first comma, "2014".
		// The test is index>0, so a comma at position 0 is ignored.
		int index=date.indexOf(",");
		if(index>0)
			return date.substring(date.indexOf(",")+1).trim();
		String[] dd=date.split("[-/]");
		if(dd.length==3){
			return dd[2];
		}
		return date;
	}
}
