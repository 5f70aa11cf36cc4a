package solvenor.text;

import java.util.Map;

/**
 * The label text of one cluster: its unique citing articles, its text and its term vocabulary.
 */
public class LabelTextItem {

	Map<String, CiterInfo> citers;
	String clusterText;
	String[] vocabulary;

	public LabelTextItem(Map<String, CiterInfo> citers, String clusterText, String[] vocabulary) {
		this.citers = citers;
		this.clusterText = clusterText;
		this.vocabulary = vocabulary;
	}

	public Map<String, CiterInfo> getCiters() {
		return citers;
	}

	public String[] getVocabulary() {
		return vocabulary;
	}
}
