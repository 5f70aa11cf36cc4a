package solvenor.text.lsa;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import solvenor.text.VSM;
import solvenor.util.matrix.Plot;

import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * Latent semantic analysis over a set of Composite docs: builds a term-by-document frequency
 * matrix X, factors it by SVD, and can truncate to k dimensions for plotting and ranking.
 */
public class LSA{
	// term types
	public static final int single_word = 0;
	public static final int noun_phrase = 1;
	public static final int predicate = 2;
	static final String model = System.getProperty("user.home")+ File.separator+"solvenor"+File.separator+"resources"+File.separator+"wsj3t0-18-left3words"+File.separator+"train-wsj-0-18.holder";
	static MaxentTagger tagger;
	
	Composite[] docs;

	// index of items per document
	// key: item, value: Map: key: a document containing the term, value: the occurrence (with frequency) of the item 
	// e.g. index.put("abc", new Map); index.get("abc").put("c1", 3); index.get("abc").put("c2", 2);
	Map<String, Map<String, Occurrence>> index;
	
	// the X matrix built from "index"
	// rows: terms, columns: docs
	// cells: frequencies
	String[] terms;
	String[] papers;
	String[] labels;
	String[] prefix;

	Matrix X;
	Matrix U;
	Matrix V;
	Matrix S;
	Matrix Uk;
	Matrix Vk;
	Matrix Sk;
	int rank;
	int k;
	double[] sv;
	boolean debug = false;
	public LSA(final Composite[] ds, int termType){
		init(ds, termType);
	}
	
	public void init(final Composite[] ds, int termType){
		// Terms seen in fewer docs than this are dropped; if that leaves fewer terms than docs,
		// the threshold is relaxed to 1.
		int found_in_num_of_docs = 2; // pre-condition: a term has to appear in at least two docs
		k = 2; // the rank of Sk
		prefix = null;
		
		docs = ds;
		parse(termType);
		if(debug){
			System.err.println("unique docs="+docs.length);
			System.err.println("unique terms="+index.size());
		}
		
		// Copy taken before filtering so the relaxed pass can start again from the unfiltered
		// index.
		Map<String, Map<String, Occurrence>> temp_index = new HashMap<String, Map<String, Occurrence>>();
		temp_index.putAll(index);
		if(debug){
			System.err.println("LSA: Trying terms to appear in the minimum number of docs = "+found_in_num_of_docs+" ...");
		}
		// default is to filter out the very rare/specific terms
		filter(found_in_num_of_docs);
		if(debug)System.err.println("unique terms="+index.size());
		
		// relax for more
		if(index.size() < docs.length){
			if(debug)System.err.println("LSA: Trying terms to appear in the minimum number of docs = 1 ...");
			found_in_num_of_docs = 1;
			index = temp_index;
			filter(found_in_num_of_docs);
			if(debug)System.err.println("unique terms="+index.size());
		}
		
		// With fewer terms than docs the method returns early, leaving X, S, U, V, sv and terms
		// null; getRankedTerms then ranks nothing, and the other calls that use them fail.
		if(index.size() < docs.length){
			if(debug)System.err.println("Give up, there are not enough terms for a valid LSA.");
			return;
		}
		
		X = buildMatrix();	
		sv = svd();
	}
	
	public LSA(ArrayList<Composite> as, int termType){
		int n = as.size();
	
		Composite[] cs = new Composite[n];
		for(int i=0; i<n; i++){
			cs[i] = as.get(i);
		}
		
		init(cs, termType);
	}
	
	public void setPrefix(String[] prefix){
		this.prefix = prefix;
	}
	
	public double[] svd(){
		SingularValueDecomposition s = X.svd();
		S = s.getS();
		U = s.getU();
		V = s.getV();
		rank = s.rank();
		
		return s.getSingularValues();
	}
	
	/**
	 * Keeps the first k singular dimensions. Requires k no larger than the singular dimensions of
	 * S and the column count of U and V, otherwise Jama throws an index error.
	 */
	public void trancate(int k){
		if(S==null)svd();
		
		// keep the first k dimensions
		Sk = S.getMatrix(0, k-1, 0, k-1); 
		Uk = U.getMatrix(0, U.getRowDimension()-1, 0, k-1);
		Vk = V.getMatrix(0, V.getRowDimension()-1, 0, k-1);
	}
	
	public Matrix getX(){
		return X;
	}
	public Matrix getU(){
		return U;
	}
	public Matrix getS(){
		return S;
	}
	
	public Matrix getV(){
		return V;
	}
	
	public Matrix getSk(){
		return Sk;
	}
	
	public Matrix getUk(){
		return Uk;
	}
	
	public Matrix getVk(){
		return Vk;
	}
	
	public String[] getTerms(){
		return terms;
	}
	
	public String[] getPapers(){
		return papers;
	}
	
	public String[] getLabels(){
		return labels;
	}
	
	public int getRank(){
		return rank;
	}
	
	public double[] getSingularValues(){
		return sv;
	}
	
	// terms ranked by their U*S (term-concept) values in the given dimension; none when init gave up
	public ArrayList<RankableItem> getRankedTerms(int dimension){
		if(U==null)return new ArrayList<RankableItem>();
		// T = U*S, one row per term; row i lines up with terms[i] because both follow
		// buildMatrix's index order.
		Matrix T = U.times(S);
		int row = T.getRowDimension();
		
		ArrayList<RankableItem> ranklist = new ArrayList<RankableItem>();
		RankableItem r = null;
		for(int i=0; i<row; i++){
			r = new RankableItem(terms[i], T.get(i, dimension));
			ranklist.add(r);
		}
		
		// Sorts by descending value in the chosen dimension, using RankableItem's reversed
		// ordering.
		Collections.sort(ranklist);
		
		return ranklist;
	}
	
	public String getRankedTerms(int max, int dimension){
		ArrayList<RankableItem> ranklist = getRankedTerms(dimension);
		NumberFormat formatter = new DecimalFormat("0.00");
		
		RankableItem r = null;
		StringBuilder buf = new StringBuilder();
		for(int i=0; i<max && i<ranklist.size(); i++){
			r = ranklist.get(i);
			buf.append("\t"+formatter.format(r.getRank())+"  "+r.getItem());
			// No newline after the last line, but only when the list holds at least max items.
			if(i<max-1){
				buf.append("\n");
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * Projects docs (A = Sk^-1 Uk^T X) and terms (B = X Vk Sk^-1) into 4 dimensions and opens a
	 * window plotting them; any failure, including fewer than 4 dimensions, is printed and the
	 * plot is skipped.
	 */
	public void paint2D(String[] labels, int xDim, String subtitle){
		Matrix A = null; // doc
		Matrix B = null; // term
		try{
			trancate(4);
			
			A = Sk.inverse().times(Uk.transpose().times(X));
			B = X.times( Vk.times( Sk.inverse() ) );
		}catch(Exception e){
			System.err.println("LSA(219): "+e.getMessage());
			return;
		}
		
		if(debug){
			Sk.print(2, 2);
			Uk.print(Uk.getRowDimension(), 2);
			A.print(A.getRowDimension(), A.getColumnDimension());
			B.print(B.getRowDimension(), B.getColumnDimension());
		}
	
		Plot plot = new Plot(A, B.transpose(), terms, labels, xDim, prefix);
		
		int T = terms.length;
		int P = labels.length;
		JFrame frame=new JFrame("SolveNor - LSA: "+T+" terms (blue); "+P+" passages (red) "+subtitle);
		Container c = frame.getContentPane();
		c.setBackground(Color.white);
		c.add(plot.makeLSALayout());
		frame.setSize(plot.getWidth(), plot.getHeight());
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		frame.setVisible(true);
	}
	
	public void printMatrix(){
		X.print(X.getRowDimension(), X.getColumnDimension());
	}
	
	public Matrix getMatrix(){
		return X;
	}
	
	/**
	 * Turns each doc into terms of the given type, fills index, then keeps only the top 5*N terms
	 * chosen by VSM, N being the number of docs.
	 */
	private void parse(int term_type){
		Stopwords stopwords = new Stopwords();
		Lemmatizer lemmatizer = new Lemmatizer(System.getProperty("user.home")+File.separator+"solvenor");
		Set<String> vocabulary = new HashSet<String>();
		index   = new HashMap<String, Map<String, Occurrence>>();
		
		// Matches a run of tagged nouns such as "graph/nn minors/nns"; tags must be lowercase,
		// hence the toLowerCase before matching.
		String word = "(?:[-\\w]+)";
		String noun = "(?:"+word+"/"+"nn[sp]*)";
		String nouns = "((?:"+ noun +"[\\s+]*)+)";

		Pattern p = Pattern.compile(nouns);
		// MaxentTagger
		if(term_type == noun_phrase){
			try{
				// The tagger comes from TaggerFactory and is kept in the static field; if loading fails it
				// is null and noun-phrase docs yield no terms.
				tagger = edu.rendanor.solvenor.terms.TaggerFactory.getMaxentTagger();
			}catch(Exception e){
				tagger = null;
				System.err.println("LSA(270): "+e.getMessage());
			}
		}
		
		String term = null;
		String[] tokens = null;
		int n = docs.length;
		for(int i=0; i<n; i++){
			Composite d = docs[i];
			String key = d.getKey();
			String content = d.getContent();
			String text = key+". "+content;
			tokens = new String[0];
			if(term_type == LSA.single_word){
				// Splits on a character class; ":-;" inside it is a range from ':' to ';', not
				// three separate characters.
				tokens = text.split("[,'\\s+:-;\\?()\\.\"]");
				
				for(int j=0; j<tokens.length; j++){
					 term = tokens[j];
					 if(lemmatizer.contains(term)){
						 tokens[j] = lemmatizer.lemmatize(term);
					 }
				}
			}else if(term_type == LSA.noun_phrase && tagger!=null){
				// If the term type is neither single_word nor noun_phrase with a tagger, tokens
				// stays empty and the doc yields no terms.
				ArrayList<String> phrases = new ArrayList<String>();
				
				// Split texts into sentences
				String sentenceDelimiter = "[\\!\\;\\.\\?\\:\\(\\)\\\"\\[\\]]";
				// Overrides the wider delimiter set above; only ! ? and . end a sentence.
				sentenceDelimiter ="[\\!\\?\\.]";
				String[] sentences = text.split(sentenceDelimiter);
				
				ArrayList<String> taggedSentences = new ArrayList<String>();
				String tagged = null;
				for(String s : sentences){
					try{
						s = s.trim(); 
						int len = s.length();
						// Sentences of 10 characters or fewer, or 1940 or more, are not tagged.
						if(len>10 && len<1940 ){
							tagged = tagger.tagString(s.trim().replaceAll("'", ""));
							taggedSentences.add(tagged);
						}
					}catch(Exception e){
						System.err.println("LSA(297): "+e.getMessage());
					}
				}
				
				// take the first noun phrase of each tagged sentence, with the tags stripped
				for(String s : taggedSentences){
					Matcher m = p.matcher(s.toLowerCase());
					if(m.find()){
						m.groupCount();
						String found = m.group(0).replaceAll("/[\\w]+", "");
						phrases.add(found.replaceAll("/[\\w]+", ""));
					}
				}
				
				tokens = new String[phrases.size()];
				for(int j=0; j<phrases.size(); j++){
					String e = phrases.get(j);
					tokens[j] = e;
				}
			}
			
			for(String w : tokens){
				w = w.trim();
				
				// keep all others
				if(stopwords.contains(w) || w.trim().length()<=3)continue;
				
				vocabulary.add(w);
				
				Map<String, Occurrence> occurrences;
				Occurrence occurrence;
				
				if(index.containsKey(w)){
					occurrences = index.get(w);
					if(occurrences.containsKey(key)){
						occurrence = occurrences.get(key);
					}else{
						occurrence = new Occurrence(w, i, key, 0);
					}
				}else{
					occurrences = new HashMap<String, Occurrence>();
					occurrence = new Occurrence(w, i, key, 0);
				}	
					
				// Occurrence is rebuilt with freq+1 rather than updated; the doc's position i
				// becomes its column in X.
				occurrence = new Occurrence(w, i, key, occurrence.getFreq()+1);
				occurrence.setTitle(content);
				occurrences.put(key, occurrence);
				index.put(w, occurrences);
			}
		}
		
		// restrict to the most popular words
		int N = vocabulary.size();
		System.err.println("LSA(371): vocabulary="+N);
		
		String[] words = new String[N];
		
		Iterator it = vocabulary.iterator();
		String s = null;
		int i=0;
		while(it.hasNext()){
			s = (String)it.next();
			words[i] = s;
			i++;
		}
		
		// build a vector for each passage with the list of words above
		N = docs.length; 
		System.err.println("LSA(383): passages="+N);
		String[] passages = new String[N];
		for(int j=0; j<N; j++){
			passages[j] = docs[j].getContent();
		}
		
		
		// Vocabulary order comes from a HashSet and is not stable across runs.
		VSM vsm = new VSM(passages, words);
		// top k unique terms
		String[] top_terms = vsm.getTopKUniqueTerms(5*N);
		
		N = top_terms.length;
		System.err.println("LSA(392): top terms="+N);
		
		Map<String, Map<String, Occurrence>> filtered = new HashMap<String, Map<String, Occurrence>>();
		String t = null;
		for(int r=0; r<N; r++){
			t = top_terms[r];
			// Top terms missing from index are skipped, so index may end up smaller than 5*N.
			if(index.containsKey(t)){
				filtered.put(t, index.get(t));
			}
		}
		
		index = filtered;
		System.err.println("LSA(404): index="+index.size());
	}
	
	/**
	 * Removes terms found in fewer than found_in_num_of_docs documents; removal is deferred to
	 * avoid changing the key set while iterating it.
	 */
	private void filter(int found_in_num_of_docs){
		//  El   ,   2
		//  Nino   ,  1
		//  A   ,   3
		//  Also   ,  1 => remove this as it appeared in less than the min of docs
		//  D   ,   2
		//  E   ,   1
		
		Iterator it = index.keySet().iterator();
		ArrayList<String> removal = new ArrayList<String>();
		while(it.hasNext()){
			String w = (String)it.next();
			// find which document has this term
			Map<String, Occurrence> occurrences = index.get(w);
			
			// remove if w appeared in fewer than found_in_num_of_docs docs
			if(occurrences.size()<found_in_num_of_docs){
				// save all removed terms to remove later
				removal.add(w);
			}
		}
		
		for(String w : removal){
			index.remove(w);
		}
	}
	
	/**
	 * Builds X with one row per indexed term and one column per doc, filled with raw frequencies.
	 * Columns whose doc has no surviving term stay zero, and their papers and labels entries stay
	 * null.
	 */
	private Matrix buildMatrix(){
		// unique words
		int M = index.size();
		// unique docs to be indexed
		int N = docs.length;
		 
		terms = new String[M];
		papers = new String[N];
		labels = new String[N];
		// Matrix X 
		Matrix _X = new Matrix(M,N);
		
		Iterator it = index.keySet().iterator();
		String w = null;
		// for every key (a word), get its container doc and occurrence
		int i=0;
		while(it.hasNext()){
			w = (String)it.next();
			Map<String, Occurrence> occurrences = index.get(w);
			Iterator it2 = occurrences.keySet().iterator();
			
			// remember its context
			terms[i] = w;
			
			String d = null;
			while(it2.hasNext()){
				d = (String)it2.next();
				Occurrence o = occurrences.get(d);
				int id = o.getID();
				// The doc's position i from parse is its column, so docs keep their input order.
				papers[id] = o.getTitle();
				labels[id] = d;	
				// initialize the cell of X
				_X.set(i, id, (float)o.getFreq()); // for example, set(0, 2, 1.0)
			}
			i++;
		}
		
		return _X;
	}
	
	public void printTerms(){
		for(String t : terms){
			System.err.println(t);
		}
	}
	
	public void printDocs(){
		for(String p : papers){
			System.err.println(p);
		}
	}
	
	// usage example
	public static void main(String[] args){
		Composite[] docs = new Composite[9];
		
		docs[0] = new Composite("c1", "human machine interface for lab abc computer applications");
		docs[1] = new Composite("c2", "a survey of user opinion of computer system response time");
		docs[2] = new Composite("c3", "the eps user interface management system");
		docs[3] = new Composite("c4", "system and human system engineering testing of eps");
		docs[4] = new Composite("c5", "relation of user-perceived response time to error measurement");
		
		docs[5] = new Composite("m1", "the generation of random, binary, unordered trees");
		docs[6] = new Composite("m2", "the intersection graph of paths in trees");
		docs[7] = new Composite("m3", "graph minors IV: widths of trees and well-quasi-ordering");
		docs[8] = new Composite("m4", "graph minors: a survey");
		
		LSA lsa = new LSA(docs, LSA.noun_phrase);
		lsa.paint2D(lsa.getLabels(), 0, "(0, 1)");
	
		String ranked = lsa.getRankedTerms(10, 0);
		System.err.println(ranked);
	}
}
