package solvenor.io.data.uspto.googlebulk;

/**
 * A patent cited by a patent grant (patcit): country, document number and date.
 */
public class Patcit {
	String country, doc_number, date;

	public Patcit(){
		
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDoc_number() {
		return doc_number;
	}

	public void setDoc_number(String doc_number) {
		this.doc_number = doc_number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String toString(){
		return country + doc_number + " " + date;
	}
}
