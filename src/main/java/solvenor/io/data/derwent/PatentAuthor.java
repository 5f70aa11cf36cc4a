/*
 * Holds an author's last name and initials, given directly or parsed from one whitespace-separated
 * string.
 */
package solvenor.io.data.derwent;

public class PatentAuthor {
	String lastname;
	String initials;
	public PatentAuthor(){}
	public PatentAuthor(String input){
		// The first token becomes the last name and the remaining tokens are joined without
		// spaces, so "Smith J R" gives "Smith" and "JR".
		String[] tmp = input.trim().split("\\s+");
		this.lastname = tmp[0];
		this.initials = "";
		for(int i=1; i<tmp.length; i++){
			this.initials += tmp[i];
		}
	}
	public PatentAuthor(String lastname, String initials){
		this.lastname = lastname;
		this.initials = initials;
	}
	
	public String getLastname(){return this.lastname;}
	public String getInitials(){return this.initials;}
	public void setLastname(String s){this.lastname = s;}
	public void setInitials(String s){this.initials = s;}

	@Override
	public String toString(){
		return this.lastname + " " + this.initials;
	}
}
