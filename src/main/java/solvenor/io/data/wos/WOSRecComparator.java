/*
 * Orders WOSRec objects by times-cited count, highest first.
 */
package solvenor.io.data.wos;

import java.io.Serializable;
import java.util.Comparator;

public class WOSRecComparator implements Comparator, Serializable{
	/**
	 * Null on either side compares as equal; a non-WOSRec throws ClassCastException. Example: TC 5
	 * against 3 returns -1, placing 5 first.
	 */
	public int compare(Object n1, Object n2){
		if((n1 == null || n2 == null)){
			return 0;
		}
		if(!(n1 instanceof WOSRec)){
			throw new ClassCastException();
		}
		if(!(n2 instanceof WOSRec)){
			throw new ClassCastException();
		}
		WOSRec w1 = (WOSRec)n1;
		WOSRec w2 = (WOSRec)n2;
		
		if(w1.getTC() < w2.getTC())			return 1;
		else if(w1.getTC() == w2.getTC())	return 0;
		else								return -1;
	}
}
