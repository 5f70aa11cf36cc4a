package edu.rendanor.solvenor.data.acmdl;

import edu.rendanor.solvenor.entity.Author;

import java.net.URL;
import java.util.Vector;

/** 
 * This is the record for an ACM digital library article.
 * It contains: 
 * <ul>
 *   <li>Article ID
 *   <li>Title
 *   <li>Main Author
 *   <li>Other Authors
 *   <li>Source/Journal
 *   <li>Date
 *   <li>Volume
 *   <li>Issue
 *   <li>Begin page 
 *   <li>End page 
 *   <li>Abstract 
 *   <li>URL
 *   <li>PDF URL
 *   <li>Project ID (foreign key)
 * </ul>
 */ 
public class ArticleRec {
	/**
	 * Fields have package access and this class declares no setters, so values can only be
	 * assigned from within this package.
	 */
	int id; 			// Article ID
	Author author;	// Main Author
	Vector coauthors;	// Other Authors
	String title; 		// Title 
	String source; 		// Source
	int procID; 		// Proceedings ID
	String language; 	// Language
	int award; 			// Award
	int tc; 			// Total citations so far
	int year; 			// Date of publication
	String volume; 		// Volume
	String issue; 		// Issue
	String beginPage; 	// Begin page
	String endPage; 	// End page
	/**
	 * pages is stored on its own, and nothing here derives it from beginPage or endPage.
	 */
	String pages; 		// Pages
	String nativeID; 	// ID in the native database
	int projectID; 		// Foreign key of the project
	URL url; 			// URL of ACM digital library article
	URL fulltextURL; 	// URL of PDF
	String abs; 		// Abstract
	
	/**
	 * Throws NullPointerException if no main author was set. Only the main author is returned;
	 * coauthors are not included.
	 */
	public String getAuthor(){
		return author.toString();
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getSource(){
		return source;
	}
	
	public int getProcID(){
		return procID;
	}
	
	public String getLanguage(){
		return language;
	}
	
	public int getAward(){
		return award;
	}
	
	public int getTC(){
		return tc;
	}
	
	public int getYear(){
		return year;
	}
	
	public String getVolume(){
		return volume;
	}
	
	public String getIssue(){
		return issue;
	}
	
	public String getBeginPage(){
		return beginPage;
	}
	
	public String getEndPage(){
		return endPage;
	}
	
	public String getPages(){
		return pages;
	}
	
	public String getNativeID(){
		return nativeID;
	}
	
	public int getProjectID(){
		return projectID;
	}
	
	public URL getURL(){
		return url;
	}
	
	public URL getFulltextURL(){
		return fulltextURL;
	}
	
	public String getAbstract(){
		return abs;
	}
}
