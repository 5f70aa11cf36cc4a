package edu.rendanor.solvenor.data.amazon;

/**
 * One customer review read by XMLReader: its rating (1.0 to 5.0) and its text.
 */
public class Review {
	float rating;
	String content;

	public Review(float rating, String content) {
		this.rating = rating;
		this.content = content;
	}

	public float getRating() {
		return rating;
	}

	public String getContent() {
		return content;
	}
}
