/*
 * Builds a term-by-document weight matrix and uses it to pick label terms and term similarities.
 * Documents are plain strings, and a term counts wherever it occurs as a substring, so "rain" also
 * matches inside "rainfall". Both constructors fill doc and term and then compute every
 * weight[t][d] once with getW. The top-K pickers and the cosine matrices only read that array
 * afterwards. Each weight rescans every document for the term, so building the matrix costs terms
 * times documents squared substring searches.
 */
package solvenor.text;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

public class VSM {
	String[] doc;
    String[] term;
    /**
     * Indexed [term][document] and filled by getWeights in both constructors.
     */
    float[][] weight;
    
    public VSM(String[] ds, String[] ts){
        doc = ds;
        term = ts;
        weight = new float[term.length][doc.length];
        getWeights();
    }
    /**
     * Each line of the form ID@terms adds its term-list text as one document, commas included. Its
     * trimmed terms longer than two characters go into the vocabulary. A file that fails to read
     * is reported and skipped, and what was read before it is kept. Term order follows HashSet
     * iteration, not file order.
     */
    public VSM(ArrayList<File> files) {
    	Set<String> vocabulary = new HashSet<String>();
    	ArrayList<String> contents = new ArrayList<String>();

    	String line;
    	for (File f: files) {
    		try{
    		FileReader fr = new FileReader(f);
    		BufferedReader br = new BufferedReader(fr);	
    		while ((line=br.readLine())!=null){
    			String [] pairs = line.split("@");
    			if (pairs.length!=2) continue;
    			contents.add(pairs[1]);
    			String[] terms = pairs[1].split(",");
    			for (String t: terms) {
    				t = t.trim();
    				if (t.length()>2) vocabulary.add(t);
    			}
    		}
    		br.close();
    		fr.close();
    		}catch (IOException ex) {
    			System.err.println("VSM(85): "+ex.getMessage());
    		}
    	}
    	
    	
    	int n = contents.size();
    	int tn = vocabulary.size();

    	String[] ds = new String[n];
    	String[] ts = new String[tn];

    	for (int i=0; i<n; i++) {
    		ds[i] = contents.get(i);
    	}

    	int j=0;
    	for (Iterator it=vocabulary.iterator(); it.hasNext(); ) {
    		ts[j++]=(String)it.next();
    	}

    	doc = ds;
    	term = ts;

    	weight = new float[term.length][doc.length];
    	getWeights();
    }
    public int getN(){
        return doc.length;
    }
    public float getn(String term) {
        // Counts documents containing the term as a substring. Starting from 0.000001 keeps the
        // later division by this count finite when no document has the term.
        float n = 0.000001f;
        for (String d: doc){
            if (d!=null && d.indexOf(term)>=0){
                n += 1.0f;
            }
        }		
        return n;
    }
    /**
     * Counts overlapping occurrences by resuming one character after each match. Example: "snow"
     * in "snow cold snow" is found at 0, then at 9 in "now cold snow", then not in "now", giving
     * 2. Likewise "aa" in "aaa" gives 2.
     */
    public int getTF(String term, String doc){
        int tf = 0;
        if (term==null || doc==null) return tf;
        int x=0;
        while ((x=doc.indexOf(term))>=0) {
            tf++;
            if (x+1<doc.length()){
                doc = doc.substring(x+1);
            }else{
                break;
            }
        }
        return tf;
    }
    /**
     * A term occurring at most once in a document gets weight 0. Otherwise w = (1+ln tf) *
     * (1+ln(N/n - 1)). Example: with N=4 and the term twice in its only document, the tf part is
     * 1.69, the idf part is 1+ln 3 = 2.10, and w is about 3.55.
     */
    public float getW(String term, String doc){
        float w = 0.0f;
        float tf = getTF(term, doc);
        if (tf<=1) return 0.0f;
        tf=(float)(1.0+Math.log(tf));
        
        float idf = (float)(1.0+Math.log((double)getN()/getn(term)-1.0));
        w = tf*idf;
        return w;		
    }
    
    public float[][] getWeights() {
        //D: number of documents
        //T: number of terms
        int T = term.length;
        int D = doc.length;
        for (int t=0; t<T; t++) {
            for (int d=0; d<D; d++ ) {
                weight[t][d] = getW(term[t], doc[d]);
            }
        }
        return weight;
    }
    /**
     * Returns one label per document: its up to min(K,T) heaviest terms with positive weight,
     * joined by "; " and prefixed with "(weight) " when withWeight is set, e.g. "(3.55) snow;
     * (1.69) cold". With no terms it shows a dialog and returns null.
     */
    public String[] getTopKTerms(int K, boolean withWeight) {
        int D = doc.length; //number of docs
        String[] picks = new String[D];
        float[] w = new float[D];
        
        int T = term.length;
        if (T==0) {
			JOptionPane.showMessageDialog(null, "No terms found. If you wish to label clusters with terms from abstracts, make sure Export Abstract  is set to on using the Edit Project function.");    		
        	return null;
        }
        System.err.println("VSM(195): "+T+" terms found.");

        DecimalFormat f = new DecimalFormat("##.##");

        for (int d=0; d<D; d++) {
            //a get terms and weights from a single doc
            float[] wd = new float[T];
            WeightedTerm[] ws = new WeightedTerm[T];
            
            for (int t=0; t<T; t++) {
                wd[t] = weight[t][d];
                ws[t] = new WeightedTerm(term[t], wd[t]);
            }
            //b find top K weights
            //sort descending
            try{
            	// Arrays.sort can throw IllegalArgumentException when compareTo is inconsistent,
            	// which NaN weights can cause because they compare equal to every weight.
            	Arrays.sort(ws);
            }catch (Exception e){
                //if sorting fails, at least move the heaviest term to the front
            	int maxID=-1;
                // Because the search starts at 0, only a positive weight is moved; if there is
                // none, the order is left as it was.
                float maxWeight = 0.0f;
                WeightedTerm wt = null;
            	for (int i=0; i<ws.length; i++) {
            		wt = ws[i];
            		if (wt.weight>maxWeight) {
            			maxWeight = wt.weight;
            			maxID = i;
            		}
            	}
            	if (maxID>=0) {
            		wt = ws[0];
            		ws[0]=ws[maxID];
            		ws[maxID]=wt;
            	}
                System.err.println("VSM(226): "+e.getMessage()+" Fixed.");
            }

            picks[d]="";
            int km = Math.min(K,T);
            for (int i=0; i<km; i++) {
                WeightedTerm t = ws[i];
                if (t.weight>0){
                    if (withWeight){
                        picks[d]+= "("+f.format(t.weight)+") ";
                    }
                    picks[d]+= t.term;
                    
                    if (i<km-1) picks[d]+= "; ";             
                }
            }
        }
        return picks;
    }
    /**
     * Pools one entry per term and document, sorts the pool by falling weight and returns its
     * first min(K,T) entries. One term can therefore appear several times, once for each document
     * where it ranks high.
     */
    public WeightedTerm[] getTopKWeightedTerms(int K) {
        int T = term.length;
        int D = doc.length;
        String[] top_terms = null;
        if (T==0) {
    		JOptionPane.showMessageDialog(null, "No terms found. If you wish to label clusters with terms from abstracts, make sure Export Abstract  is set to on using the Edit Project function.");    		
        	return null;
        }
        WeightedTerm w = null;
        ArrayList<WeightedTerm> weightedTerms = new ArrayList<WeightedTerm> ();
        for (int d=0; d<D; d++) {
            for (int t=0; t<T; t++) {
                w = new WeightedTerm(term[t], weight[t][d]);
                weightedTerms.add(w);
            }
        }
        WeightedTerm[] ws = new WeightedTerm[weightedTerms.size()];
        weightedTerms.toArray(ws);
        Arrays.sort(ws);
        int km = Math.min(K,T);
        WeightedTerm[] selected = new WeightedTerm[km];
        for (int k=0; k<km; k++){
        	selected[k]=ws[k];
        }
        return selected;
    }
    public WeightedTerm[] getTopKUniqueTermsByEntropy(int K) {
    	return null;
    }
    /**
     * Walks the same sorted pool until km distinct terms are met. With at least one document the
     * pool holds every term, so that many distinct terms exist. The result comes out in HashSet
     * order, not by weight.
     */
    public String[] getTopKUniqueTerms(int K) {
        int T = term.length;
        int D = doc.length;
        String[] top_terms = null;
        if (T==0) {
    		JOptionPane.showMessageDialog(null, "No terms found. If you wish to label clusters with terms from abstracts, make sure Export Abstract  is set to on using the Edit Project function.");    		
        	return null;
        }
        WeightedTerm w = null;
        ArrayList<WeightedTerm> weightedTerms = new ArrayList<WeightedTerm> ();
        for (int d=0; d<D; d++) {
            for (int t=0; t<T; t++) {
                w = new WeightedTerm(term[t], weight[t][d]);
                weightedTerms.add(w);
            }
        }
        WeightedTerm[] ws = new WeightedTerm[weightedTerms.size()];
        weightedTerms.toArray(ws);
        Arrays.sort(ws);
        int km = Math.min(K,T);
        Set<String> set = new HashSet<String>();
        int k=0;
	    while (set.size()<km) {
	    	set.add(ws[k++].term);
	    }
	    top_terms = new String[km];
	    Iterator it = set.iterator();
	    k=0;
	    while (it.hasNext()){
	    	top_terms[k]=(String)it.next();
	    	k++;
	    }
        return top_terms;
    }
    /**
     * Cosine between term rows over all documents, computed for j>=i and mirrored. A term with
     * all-zero weights gives 0/0 = NaN, and since NaN>0 is false its pairs stay empty.
     */
    public SparseDoubleMatrix2D getTermXTermSimilarityMatrix() {
        int n = term.length;
        SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n,n);
        for (int i=0; i<n; i++) {
            for (int j=i; j<n; j++) {
                if (cosin(i,j)>0){
                    mat.setQuick(i,j,cosin(i,j));
                    mat.setQuick(j,i,cosin(j,i));
                }
            }
        }
        return mat;
    }
    /**
     * Works like the full matrix, but every column except cluster is zeroed, so the cosine reduces
     * to the sign of Wi*Wj. Example: weights 2 and 3 give 6/(2*3)=1, so only pairs both positive
     * or both negative in that document get 1.
     */
    public SparseDoubleMatrix2D getTermXTermSimilarityMatrix_Partial(int cluster) {
        int n = term.length;
        SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n,n);
        float v;
        for (int i=0; i<n; i++) {
            for (int j=i; j<n; j++) {
                v=cosin_partial(i,j,cluster);
                if (v>0){
                    mat.setQuick(i,j,v);
                    mat.setQuick(j,i,v);
                }
            }
        }
        return mat;
    }
    /**
     * Dot product of the two term rows divided by the product of their lengths.
     */
    private float cosin(int Ti, int Tj) {
        float cos=0.0f;
        float A=0.0f;
        float B=0.0f;
        
        int T=term.length;
        int D=doc.length;
                
        for (int d=0; d<D; d++) {
            cos += weight[Ti][d]*weight[Tj][d];
            A += weight[Ti][d]*weight[Ti][d];
            B += weight[Tj][d]*weight[Tj][d];
        }
        cos=(float) (cos/(Math.sqrt(A)*Math.sqrt(B)));
        return cos;
    }
    private float cosin_partial(int Ti, int Tj, int cluster) {
        float cos=0.0f;
        float A=0.0f;
        float B=0.0f;
        
        int T=term.length;
        int D=doc.length;
        float Wi,Wj;        
        for (int d=0; d<D; d++) {
            Wi = weight[Ti][d];
            Wj = weight[Tj][d];
            if (d!=cluster){
                Wi=0.0f;
                Wj=0.0f;
            }
            cos += Wi*Wj;
            A += Wi*Wi;
            B += Wj*Wj;
        }
        cos=(float) (cos/(Math.sqrt(A)*Math.sqrt(B)));
        return cos;
    }
    /**
     * Demo: builds the model from files whose names contain download2001 and unique_pos.txt, then
     * prints the 20 heaviest term-document entries with their rank.
     */
    public static void main(String[] args) {
        String[] docs = {"dog cat rain", "hot cold summer rain", "snow cold white rain cold","cat white snow snow snow"};
        String[] terms = {"rain","dog","cat","hot","cold","summer","white","snow"};
        File dir = new File ("C:\\Users\\user\\citespace\\Examples\\Projects\\Terrorism");		    
		File[] fs = dir.listFiles();
	    ArrayList<File> files = new ArrayList<File>();

	    for (File f: fs) {
	    	String fn = f.getName();
	    	if (fn.indexOf("download2001")>=0 && fn.contains("unique_pos.txt")) {
	    		files.add(f);	    		
	    	}
	    }
        VSM vsm = new VSM(files);
        boolean testTopK = false; 
        if (testTopK){
            String[] top = vsm.getTopKTerms(5,true);
            for (String t: top)
                System.err.println(t);
        }
        
        //test getTopKWeightedTerms()
        WeightedTerm[] top_terms = vsm.getTopKWeightedTerms(20);
        int cnt=0;
        for (WeightedTerm wt: top_terms) {
        	System.err.println(cnt++ +"\t"+wt.getWeight()+"\t"+wt.getTerm());        		
        }
    }

}
