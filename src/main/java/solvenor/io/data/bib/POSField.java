/*
 * Holds a named field's tagged text. Content starts as null, and HasTagged is true once any
 * non-null string is set.
 */
package solvenor.io.data.bib;

public class POSField {

	String name;
	String content;
	public POSField(String n){
		name = n;
		content = null;
	}
	public void setContent(String s){
		content = s;
	}
	public String getName(){
		return name;
	}
	public String getContent(){
		return content;
	}
	public boolean HasTagged(){
		return content !=null;
	}
}
