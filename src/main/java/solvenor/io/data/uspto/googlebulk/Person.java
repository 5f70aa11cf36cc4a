package solvenor.io.data.uspto.googlebulk;

/**
 * USPTO utility classes for importing bulk patent data from Google.
 *
 */
public class Person {
	/**
	 * These are the values for role; the no-argument constructor leaves role at 0, which equals
	 * INVENTOR.
	 */
	public static final int INVENTOR = 0;
	public static final int EXAMINER_PRIMARY = 1;
	public static final int EXAMINER_ASSISTANT = 2;
	
	int role;
	String last_name,first_name;
	
	public Person(){
		
	}
	
	public Person(String last_name, String first_name, int role){
		this.last_name=last_name;
		this.first_name=first_name;
		this.role=role;
	}
	
	public String toString(){
		// The format is "last, first", and a missing name prints as "null".
		return last_name+", "+first_name;
	}
	

	/**
	 * @return the last_name
	 */
	public String getLast_name() {
		return last_name;
	}


	/**
	 * @param last_name the last_name to set
	 */
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}


	/**
	 * @return the first_name
	 */
	public String getFirst_name() {
		return first_name;
	}


	/**
	 * @param first_name the first_name to set
	 */
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	/**
	 * @return the role
	 */
	public int getRole() {
		return role;
	}

	/**
	 * @param role the role to set
	 */
	public void setRole(int role) {
		this.role = role;
	}
	
	
}
