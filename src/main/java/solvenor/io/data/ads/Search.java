package solvenor.io.data.ads;

import solvenor.analytics.LogGenerator;
import solvenor.io.database.Database;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.harvard.ads.schema.abs._1_0.abstracts.Records;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;

/**
 * Downloads ADS search results page by page into XML files under path, then unmarshals those files
 * and inserts their records into the "wos" database.
 */
public class Search {
	SearchInfo searchInfo;
	String path;
	Database db;
	public Search(SearchInfo	si,	String	path){
		searchInfo = si;
		this.path = path;
	}
	public void setQuery(int max, int start_rec){		
		searchInfo.setADSBasicSearchQuery(max, start_rec);
	}
	public int getTotalRecords(){
		int total = 0;
		try	{	 		
			// Asking for a single record starting at 1 keeps this request small; only the header
			// line's count is read.
			searchInfo.setADSBasicSearchQuery(1, 1);
 		 	String query = searchInfo.getADSBasicSearchQuery();
 		 	
 		 	URL url = new URL(query);	 	
	 		InputStream stream = url.openStream();	 
	 		BufferedReader br = new BufferedReader(new InputStreamReader(stream));	 	 		
	 		String line = null;
	 		while ((line = br.readLine())	!=	null){
	 			if(line.startsWith("<records")){
	 				// The count is read from the text after selected=" up to the last two
	 				// characters of the line, so this relies on the header ending in a quote and
	 				// ">" with nothing after.
	 				int i = line.indexOf("selected") + "selected=\"".length();
			 		total = Integer.parseInt(line.substring(i, line.length() -2));
			 		br.close();
			 		stream.close();
			 		return	total;
			 	}
	 		}	
 		}
 		catch	(IOException e){
 		 	e.printStackTrace();
 		}
 		
 		// Stays 0 when the request fails or no line starts with "<records".
 		return	total;
	}
	/**
	 * Requests are made in steps of max, so up to max-1 records past size can be asked for; with
	 * size 0 no request is made.
	 */
	public void retrieveXML(int size, int	max){
		LogGenerator.save("Data", "ADS","Retrieve (XML): " + size);
		int start_nr = 1;
		int total_retrieved = 0;
		while(total_retrieved < size){
			setQuery(max,	start_nr	);
			getRecords(start_nr);
			// Both counters grow by max even when a page returns fewer records; e.g. size 250 and
			// max 100 fetch starts 1, 101 and 201.
			start_nr += max;
			total_retrieved += max;
		}
		
	}
	/**
	 * Retrieve	a	list	of	records	from	the	ADS	database	and	save	them	to	a	local	XML	file
	 * @param	start_nr	is	the	starting	record	number
	 */
	public	void	getRecords(int	start_nr){		
 		String	query = searchInfo.getADSBasicSearchQuery();
 		try	{	 		
 		 	URL url = new URL(query);	 	
	 		InputStream stream = url.openStream();	 
	 		BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));	 	
	 		/** Assign the local file for this batch chunk	*/
	 		File	tmpFile = new File (path + File.separator + 
	 				searchInfo.getStartMonth() + "-" + searchInfo.getStartYear() 
	 				+ "_" + searchInfo.getEndMonth() + "-" + searchInfo.getEndYear() 
	 				+ "_" + start_nr +".xml");	 		
	 		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8");
			BufferedWriter bw = new BufferedWriter(out);
	 		/** Copy the response to the file*/
	 		String line = null;
	 		while ((line = br.readLine())	!=	null){
	 			if(line.startsWith("<records")){
	 				int i = line.indexOf("selected") + "selected=\"".length();
			 		// Everything from "retrieved" onward is kept, so the "selected" attribute and
			 		// any attributes before it are dropped from the saved header.
			 		i = line.indexOf("retrieved");
			 		bw.write("<records " + line.substring(i) + "\n");
	 			} else
	 				bw.write(line + "\n");
	 		}	 		
 		 	br.close();
 		 	stream.close();			 		 			
 			bw.flush();
 			bw.close();
 		}
 		catch	(IOException e){
 		 	e.printStackTrace();
 		}		
 	}/**
     * Parse	the	XML	files	under	a	folder	and	insert	their	records	into	the	database
     */
    public	void parseRecords(String	project){    	
    	Records	rs	=	null;
    	File	folder	=	new File(path);
		File[] files = folder.listFiles();
		// The connection is opened once and reused for later calls.
		if(db == null) db = new Database("wos");
 		boolean InsertDB = true;
 		boolean	DisplayToConsole	=	false;		
		int db_counter = 0;
		// Every entry in the folder is parsed, not only the XML files written by getRecords.
		for (File f : files) {
			System.err.println("ADS Search: Parsing " + f.getAbsolutePath()+"\n");
			/** Parse	the	records	in	this	file*/
			rs = parseRecords(f);
			// A file that fails to parse gives null here.
			if (rs == null) continue;
			System.err.println("RETRIEVED=" + rs.getRetrieved().intValue() + "\n\n");			
			List<Record> list = rs.getRecord();
			/** Insert records into database*/
			if (InsertDB){
				db_counter += db.insertADSRecords(list, project);
				System.err.println(db_counter + " records inserted to the database" +"\n");
			}
			/** Display	records	to	console	*/
			if (DisplayToConsole){			
				for (Record	r :	list	)	{
					if (r	!=	null){	
						ADSRec	ads	=	new ADSRec(r);
						System.err.println(ads.toString() + "\n");			
		 			}
		 		}
			}
		}
    }
    /**
     * Parse	an	XML	file	of	ADS	records
     * @param	f	is	the	input	file
     * @return		the	records,	or	null	if	parsing	fails
     */
    public	Records	parseRecords(File	f){ 
    	Records	rs = null;
    	try{  
    		/**
    		 * Get	a	JAXBContext	that	is	required	to	perform	the	following	tasks
    		 * unmarshalling:	read	XML	and	create	instances	of	JAXB	objects
    		 * marshalling:		read	JAXB	objects	and	create	XML
    		 */    		
    		JAXBContext	context	=	
    			JAXBContext.newInstance("edu.harvard.ads.schema.abs._1_0.abstracts",this.getClass().getClassLoader());     		
    		/**
    		 * A	Unmarshaller	object	governs	the	unmarshalling	operation	
    		 */
    		Unmarshaller um = context.createUnmarshaller();     		
			/**	Unmarshal	XML	data	from	the	specified	file	and	return
			 * the	resulting	content	tree 
			 */
			rs = (Records) um.unmarshal(f);
    	} catch (UnmarshalException e){
    		 e.printStackTrace();			
		 }
		 catch (Exception e){
		     e.printStackTrace();			
		 } 		
       return	rs;
    }
}
