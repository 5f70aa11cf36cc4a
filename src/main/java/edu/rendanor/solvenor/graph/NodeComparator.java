/*
 * Orders Node objects by ascending frequency tc, and equal counts return 0. Any argument that is
 * not a Node, including null, raises ClassCastException.
 */
package edu.rendanor.solvenor.graph;

import java.io.Serializable;
import java.util.Comparator;

public class NodeComparator implements java.util.Comparator, Serializable {		
	private static final long serialVersionUID = 8000L;
	
	public int compare(Object n1, Object n2) {
		
		if (!(n1 instanceof Node) )
			throw (new ClassCastException());
		if (!(n2 instanceof Node))
			throw (new ClassCastException());
		
		Node v1 = (Node) n1;
		Node v2 = (Node) n2;
		
		if (v1.getTC() > v2.getTC())
			return 1;
		else if (v1.getTC() == v2.getTC())
			return 0;
		else return -1;
	}
	
}
