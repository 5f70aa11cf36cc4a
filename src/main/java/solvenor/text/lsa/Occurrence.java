/*
 * Records how often one word appears in one document, along with that document's key and position;
 * the count can only be set when the object is constructed.
 */
package solvenor.text.lsa;

public class Occurrence{
	String word;
	String key;
	int id;
	String title;
	int freq;
	
	public Occurrence(String w, int i, String k, int f){
		word=w; key=k; id=i; freq=f;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String ti){
		title = ti;
	}
	
	public String getWord(){
		return word;
	}
	
	public String getContainerKey(){
		return key;
	}
	
	public int getFreq(){
		return freq;
	}
	
	public int getID(){
		return id;
	}
}
