package solvenor.io.data.graphml;

/**
 * An edge between two named nodes. Both ids must be set before toString, or "null" is written in
 * their place.
 */
public class gml_Edge {
	
	String source;
	String sourceID;
	String target;
	String targetID;
	float weight;
	String year;
	
	/**
	 * source and target are node names used as map keys, not ids. GraphML.export fills in the ids
	 * later.
	 */
	public gml_Edge(String source, String target, float w, String y){
		this.source = source;
		this.target = target;
		weight = w;
		year = y;
	}
	
	public String getSource(){
		return source;
	}
	
	public String getTarget(){
		return target;
	}
	
	public void setSourceID(String id){
		sourceID = id;
	}
	
	public void setTargetID(String id){
		targetID = id;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("<edge source=\""+sourceID+"\" target=\""+targetID+"\">\n");
		buf.append("  <data key=\"weight\">"+weight+"</data>\n");
		buf.append("  <data key=\"edge_year\">"+year+"</data>\n");
		buf.append("</edge>\n");
		return buf.toString();
	}
	
	/**
	 * These key ids match the data keys written by toString. The year key has an id of its own,
	 * since gml_Node declares "year" for nodes in the same document.
	 */
	public static String add_edge_header(){
		StringBuffer buf = new StringBuffer();
		buf.append("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
		buf.append("<key id=\"edge_year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");
		return buf.toString();
	}

}
