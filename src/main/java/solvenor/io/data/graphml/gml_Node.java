/*
 * Holds one GraphML node with its name and year and writes it as a node element. The two-argument
 * constructor leaves the id null until setID is called, which GraphML.export does before calling
 * toString. add_node_header declares the "name" and "year" keys that toString's data elements
 * refer to.
 */
package solvenor.io.data.graphml;

public class gml_Node {
	
	String id;
	String name;
	String year;
	
	public gml_Node(String id, String n, String y){
		setID(id);
		name = n;
		year = y;
	}
	
	public gml_Node(String n, String y){
		name = n;
		year = y;
	}
	
	public void setID(String id){
		this.id = id;
	}
	
	public String getID(){
		return id;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("<node id = \""+esc(id)+"\">\n");
		buf.append("  <data key=\"name\">"+esc(name)+"</data>\n");
		buf.append("  <data key=\"year\">"+esc(year)+"</data>\n");
		buf.append("</node>\n");
		return buf.toString();
	}
	
	private static String esc(String s){
		// A null value becomes "null" through String.valueOf; '&' is replaced first so the
		// entities added by the later replacements are not escaped again.
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	public static String add_node_header(){
		StringBuffer buf = new StringBuffer();
		buf.append("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
		buf.append("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");
		return buf.toString();
	}

}
