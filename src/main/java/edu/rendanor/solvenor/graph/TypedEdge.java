package edu.rendanor.solvenor.graph;

public class TypedEdge {

	public String n1;
	public String n2;
	String type; //e.g., TI, AB,  MH, NN
	String cnt; //the observed frequency
	double sim;
	
	public TypedEdge(String n1, String n2, String type, String cnt ){
		this.n1= n1;
		this.n2= n2;
		this.type = type;
		this.cnt = cnt;
		
	}

	public TypedEdge(String n1, String n2, String cnt, double sim ){
		this.n1= n1;
		this.n2= n2;
		// The sim constructor always uses the type "Default".
		this.type = "Default";
		this.cnt = cnt;
		this.sim = sim;
		
	}
	
	public String getType(){
		return type;	
	}	
	
	/**
	 * return the observed frequency for an edge type. The count is zero if the
	 * edge type is different from the argument
	 */
	public int getCount(String type){
		
		if (this.type.equals(type)) {
			// cnt must hold an integer string, or the parse throws.
			return Integer.parseInt(cnt);
		}
		
		return 0;	
	}
	
	public double getSim() {
		return sim;
	}
}
