package solvenor.text;

import java.util.ArrayList;

/**
 * This class stores a sentence together with the ID of the document it
 * comes from.
 * 
 */
public class Sentence {

	/**
	 * Both fields stay null until set.
	 */
	public Sentence() {

	}

	public void setDocumentID(String documentID) {
		this.documentID = documentID;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public String getDocumentID() {
		return this.documentID;
	}

	public String getSentence() {
		return this.sentence;
	}

	String sentence = null;

	String documentID = null;

	/**
	 * Returns the text of each of the given sentences.
	 */
	public static ArrayList<String> getSentencesAsString(
			ArrayList<Sentence> sentences) {
		ArrayList<String> ss = new ArrayList();
		for (Sentence s : sentences)
			ss.add(s.getSentence());
		
		return ss;
	}
}
