/*
 * Holds the data home path and a CitationViewpoint built over whichever database is passed,
 * together with the results panel. The search frame reads and replaces cvp directly.
 */
package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.data.citeseer.mysql.LocalDB;

public class ResultsParser {
	String dataPath;
	CitationViewpoint cvp;
	
	public ResultsParser( String dataPath, LocalDB localDB, ResultsPanel rsp ) {
		this.dataPath=dataPath;
		cvp=new CitationViewpoint(dataPath,localDB,rsp);
	}
	public ResultsParser( String dataPath, CiteseerDB citeseerDB, ResultsPanel rsp ) {
		this.dataPath=dataPath;
		cvp=new CitationViewpoint(dataPath,citeseerDB,rsp);
	}	
	
}
