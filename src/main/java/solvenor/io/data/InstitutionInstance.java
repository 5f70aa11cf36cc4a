/*
 * Holds one institution record: a name, postal address parts, coordinates, an identifier, a year
 * and a project label. Each of the four constructors fills the fields it is given and sets every
 * other String to empty, the coordinates to 0.0f and the year to 0, so no field starts null unless
 * a null argument is passed. Getters and setters then read and change single fields.
 */
package solvenor.io.data;

public class InstitutionInstance {

	/**
	 * state is set to empty by every constructor and has no setter, so it changes only if code in
	 * this package writes the field directly.
	 */
	String name, street, city, state, country, zip;
	float latitude, longitude;
	String uid;
	int year;
	String project;	
	
	public InstitutionInstance(String name){
		this.name = name;
		this.street = "";
		this.city = "";
		this.state = "";
		this.country = "";
		this.zip = "";
		this.latitude = 0.0f;
		this.longitude = 0.0f;
		this.uid = "";
		this.year = 0;
		this.project= "";
		
	}
	
	public InstitutionInstance(String name, String country, String uid, int year){
		
		// indexOf matches the literal two characters backslash and ']' and does no regex matching.
		// Only a match after the first character removes the text before it plus the backslash; a
		// match at index 0, or no match, keeps the name whole.
		int idx = name.indexOf("\\]");		
		if(idx>0){
			this.name = name.substring(idx+1);
		}else{
			this.name = name;			
		}
		
		this.street = "";
		this.city = "";
		this.state = "";
		this.country = country;
		this.zip = "";
		this.latitude = 0.0f;
		this.longitude = 0.0f;
		this.uid = uid;
		this.year = year;
		this.project= "";		
	}
	
	public InstitutionInstance(String name, String uid, int year, String project){
		this.name = name;
		this.street = "";
		this.city = "";
		this.state = "";
		this.country = "";
		this.zip = "";
		this.latitude = 0.0f;
		this.longitude = 0.0f;
		this.uid = uid;
		this.year = year;
		this.project = project;
		
	}
	
	public InstitutionInstance (String name, String street, String city, String country, String zip, 
			float latitude, float longitude, String uid, int year, String project ){
		this.name = name;
		this.street = street;
		this.city = city;
		this.state = "";
		this.country = country;
		this.zip = zip;
		this.latitude = latitude;
		this.longitude = longitude;
		this.uid = uid;
		this.year = year;
		this.project = project;	
	}

	public String getName() {
		return name;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	public String getZip() {
		return zip;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getUid() {
		return uid;
	}
	
	public int getYear(){
		return year;
	}
	
	public String getProject(){
		return project;
	}

	public void setName(String s){
		this.name = s;
	}
	
	public void setStreet(String s){
		this.street = s;
	}
	
	public void setCity(String s){
		this.city = s;
	}

	public void setCountry(String s){
		this.country = s;
	}
	
	public void setZip(String s){
		this.zip = s;
	}
	
	public void setLatitude(float s){
		this.latitude = s;
	}
	
	public void setLongitude(float s){
		this.longitude = s;
	}
	
	public void setUid(String s){
		this.uid = s;
	}
	
	public void setYear(int s){
		this.year = s;
	}
	
	public void setProject(String s){
		this.project = s;
	}
	
}
