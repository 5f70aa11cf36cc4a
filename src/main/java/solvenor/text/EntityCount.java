package solvenor.text;

import java.util.ArrayList;

/**
 * Statistics of a term in text-oriented computation: term frequency,
 * number of documents containing it, IDF and TF*IDF.
 */
public class EntityCount {
	String name;
	float idf;
	int tf;
	int total_docs;
	int hit_docs;
	float tf_idf;  
	float condensation;
	int defaultMetrics;
	ArrayList<String> contexts = new ArrayList<String>();
	ArrayList<String> childrenTerms = new ArrayList<String>();
	
	/**
	 * Default Ctor.
	 */
	public EntityCount(String n){
		name = n;
		idf = 0.0f;
		tf = 0;
		total_docs = 0;
		hit_docs = 0;
		tf_idf = 0.0f;
	}
	
	public void setName(String n){
		name = n;
	}
	
	public void setIDF(float f){
		idf = f;
	}
	
	public void setCount(int c){
		tf = c;
	}
	
	public void addCount(int c){
		tf += c;
	}
	
	public void addHit(){
		hit_docs++;
	}
	
	public void setTotalDocs(int t){
		total_docs = t;
	}
	
	/**
	 * IDF is the natural log of total documents over hit documents. For example, 10 documents with
	 * 2 hits give ln 5 ≈ 1.61, and a term found in every document gets 0. If either count is zero,
	 * the previous IDF is kept.
	 */
	public void updateIDF(){
		if(total_docs > 0 && hit_docs > 0)
			idf = (float)Math.log((float)total_docs/hit_docs);
	}
	
	public void setTF_IDF(){
		// This uses the current IDF, so updateIDF must be called first.
		tf_idf = tf * idf;
	}
	
	public float getTF_IDF(){
		return tf_idf;
	}
	
	public String getName(){
		return name;
	}
	
	public float getIDF(){
		return idf;
	}
	
	public int getCount(){
		return tf;
	}
	
	public int getHitDocs(){
		return hit_docs;
	}
	
	public int getTotalDocs(){
		return total_docs;
	}
	
	// The count is the term frequency (tf) and the hit documents are the document frequency (df).
	public void addTF(int c){
		tf += c;
	}
	
	public void setTF(int c){
		tf = c;
	}
	
	public int getTF(){
		return tf;
	}
	
	public void addDF(int d){
		hit_docs += d;
	}
	
	public void incrementDF(){
		hit_docs++;
	}
	
	public int getDF(){
		return hit_docs;
	}
	
	public void setCondensation(float c){
		condensation = c;
	}
	
	public float getCondensation(){
		return condensation;
	}
	
	/**
	 * 1 makes getMetrics give the condensation; any other value, TF*IDF (the default).
	 */
	public void setDefaultMetrics(int m){
		defaultMetrics = m;
	}
	
	public float getMetrics(){
		if(defaultMetrics == 1)
			return condensation;
		return tf_idf;
	}
	
	public void addContext(String context){
		contexts.add(context);
	}
	
	/**
	 * The contexts added so far, one a line, in the order they were added.
	 */
	public String getContextHTMLString(){
		return String.join("\n", contexts);
	}
	
	public void setChildrenTerms(ArrayList<String> terms){
		childrenTerms = new ArrayList<String>(terms);
	}
	
	public ArrayList<String> getChildrenTerms(){
		return childrenTerms;
	}
	
}
