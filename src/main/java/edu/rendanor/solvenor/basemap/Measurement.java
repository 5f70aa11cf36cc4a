package edu.rendanor.solvenor.basemap;

import java.util.ArrayList;

/*
It counts the numbers of the following results:
- # of JCR journal on the citing end of the overlay (numOfJCRjournals_Citing)
- # of JCR journal on the cited end of the overlay (numOfJCRjournals_Cited)
- # of Blondel clusters on the citing end of the overlay (numOfBlondelClusters_Citing)
- # of Blondel clusters on the cited end of the overlay (numOfBlondelClusters_Cited)
- # of layers in the overlay (numOfOverlayLayers) 
- # of the citing journals per overlay layer (numOfCitersInOverlay)
- # of the cited journals per overlay layer (numOfCitedInOverlay)
- # of the citing journals of the overlay (numOfCitingJournals)
- as above, cited journals (numOfCitedJournals)
- # of the citing journal clusters (numOfCitingClusters)
- as above, the cited journal clusters (numOfCitedClusters)
- # of citation links between two clusters (numOfBtwClusterLinks)
- # of citation links within a cluster (numOfWthnClusterLinks)
- modularity on the clusters (modularityOnClusters)
- modularity on the journals (modularityOnJournals)
- divergence over the clusters (divergenceOverClusters)
- divergence over the journals (divergenceOverJournals)
 */
public class Measurement {
	/*
	 * INTEGER VALUES
	 */
	float	numOfJCRjournals_Citing;
	/**
	 * The counts are declared as float even though they hold whole numbers, so toString prints
	 * them with a fraction, for example "12.0".
	 */
	float	numOfJCRjournals_Cited;
	
	float	numOfBlondelClusters_Citing;
	float	numOfBlondelClusters_Cited;
	
	float numOfOverlayLayers;
	/**
	 * Both per-layer lists start as null. Only numOfCitersInOverlay is checked, so
	 * numOfCitedInOverlay must be set whenever the citers list is set, or toString throws.
	 */
	ArrayList<Float> numOfCitersInOverlay;
	ArrayList<Float> numOfCitedInOverlay;
		
	/*
	 * integer values
	 */
	float numOfCitingJournals=0;
	float numOfCitedJournals=0;
	
	/**
	 * The overlay-level counts start at zero, so fields that are never computed print as 0.0
	 * instead of being omitted.
	 */
	float numOfCitingClusters=0;
	float numOfCitedClusters=0;
	
	float numOfBtwClusterLinks=0;
	float numOfWthnClusterLinks=0;
	
	float modularityOnClusters=0;
	float modularityOnJournals=0;
	
	float divergenceOverJournals=0;
	float divergenceOverClusters=0;
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("numOfJCRjournals_Citing: "+numOfJCRjournals_Citing+"\n");
		buf.append("numOfJCRjournals_Cited: "+numOfJCRjournals_Cited+"\n");
		buf.append("numOfBlondelClusters_Citing: "+numOfBlondelClusters_Citing+"\n");
		buf.append("numOfBlondelClusters_Cited: "+numOfBlondelClusters_Cited+"\n");

		buf.append("numOfOverlayLayers: "+numOfOverlayLayers+"\n");
		
		// When the per-layer citer list was never filled, the report stops here with "abort!" and
		// the overlay-level totals are left out.
		if(numOfCitersInOverlay==null) return buf.toString()+"abort!\n";
		
		// Layers are listed by index starting at 0, one line per list entry. The two lists may
		// have different lengths.
		for(int layer=0;layer<numOfCitersInOverlay.size();layer++) {			
			buf.append("\tnumOfCitersInOverlay("+layer+"):"+numOfCitersInOverlay.get(layer)+"\n");
		}
		for(int layer=0;layer<numOfCitedInOverlay.size();layer++) {			
			buf.append("\tnumOfCitedInOverlay("+layer+"):"+numOfCitedInOverlay.get(layer)+"\n");
		}
		
		buf.append("Overlay: numOfCitingJournals: "+numOfCitingJournals+"\n");
		buf.append("Overlay: numOfCitedJournalsL"+numOfCitedJournals+"\n");		
		buf.append("Overlay: numOfCitingClusters:"+numOfCitingClusters+"\n");		
		buf.append("Overlay: numOfCitedClusters:"+numOfCitedClusters+"\n");		
		
		// These labels have no separator before the value, so the name and the number print run
		// together.
		buf.append("numOfBtwClusterLinks"+numOfBtwClusterLinks+"\n");		
		buf.append("numOfWthnClusterLinks"+numOfWthnClusterLinks+"\n");		
		buf.append("modularityOnClusters"+modularityOnClusters+"\n");		
		buf.append("modularityOnJournals"+modularityOnJournals+"\n");		
		buf.append("divergenceOverClusters"+ divergenceOverClusters +"\n");
		buf.append("divergenceOverJournals"+ divergenceOverJournals +"\n");
		
		return buf.toString();
	}
}
