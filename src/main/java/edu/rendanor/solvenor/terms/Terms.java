/*
 * Pulls noun phrases and present-tense verbs out of part-of-speech tagged text, where each token
 * is written as word/TAG. A regex built by setPatterns matches runs of adjectives or gerunds
 * followed by nouns whose tag fits the caller's tag regex, and the tags are then stripped to leave
 * plain phrases. The instance methods add counts to one map that persists across calls. The static
 * methods return lists or records without touching instance state. getTaggedSentences produces
 * input for them by splitting a paragraph and running the Stanford tagger over each piece.
 */
package edu.rendanor.solvenor.terms;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Terms{

	/**
	 * extractPhrases skips any phrase whose first or last word is in this list.
	 */
	Stopwords stoplist = new Stopwords();
	/**
	 * Counts keyed by phrase text. extractPhrases and extractVerbs both write to it and it is
	 * never cleared, so counts from repeated calls add up.
	 */
	Map<String,Integer> phraseMap = new HashMap<String,Integer>();
	int min,max;
	String tag;
	String nounPTN,nounGroupPTN,adjPTN,phrasePTN;
	String word;
	Pattern p,vp;
	/**
	 * Each extract call replaces this matcher with one over its own text.
	 */
	Matcher m;

	/**
	 * Reversed bounds are swapped, so Terms(3,1,tag) behaves like Terms(1,3,tag). The tag is a
	 * regex fragment such as NN([SP]?) and is spliced into the pattern unescaped.
	 */
	public Terms(int min, int max, String tag){
		if(min > max){
			int temp = max;
			max = min;
			min = temp;
		}
		this.min=min; this.max=max;
		this.tag=tag;
		phrasePTN = setPatterns(min,max,tag);
		p = Pattern.compile(phrasePTN.toLowerCase());
		word = "(?:[-\\w]+)"; // the word pattern of setPatterns
		// Matches a single token tagged vbp, for example use/vbp.
		vp = Pattern.compile(word+"/vbp");
	}

	/**
	 * The first alternative takes any number of adjectives or gerunds and then min to max nouns,
	 * each of which must be followed by whitespace. The second takes at least one adjective and
	 * one noun with nothing required after it, so a phrase can end the text. With min 1, max 2 and
	 * tag NN([SP]?), supermassive/jj black/jj holes/nns at the end of input fails the first
	 * alternative and matches the second.
	 */
	public static String setPatterns(int min, int max, String tag){
		String  word      = "(?:[-\\w]+)";
		String  nounPTN      = word+"/"+tag;
		String  nounGroupPTN = "(?:"+nounPTN+"\\s+){"+min+","+max+"}";
		String  adjPTN       = "(?:"+word+"/(VBG|JJ([S]?))\\s+)";
		String  phrasePTN    = "("+adjPTN+"*"+nounGroupPTN+"|"+adjPTN+"+"+nounPTN+")";
		return phrasePTN.toLowerCase();
	}

	/**
	 * Returns the live map, not a copy, so later extract calls keep changing what the caller
	 * holds.
	 */
	public Map<String, Integer> getMap(){
		return phraseMap;
	}

	/**
	 * stopwords_plus lists whole phrases to skip, and alias_dictionary maps a last word to its
	 * replacement. Either may be null.
	 */
	public void extractPhrases(String taggedtext, Set<String> stopwords_plus, Map<String,String> alias_dictionary){
		// Lowercased to agree with the lowercased pattern, so /NNS in the text matches /nns.
		taggedtext = taggedtext.toLowerCase();
		tag = tag.toLowerCase();
		m = p.matcher(taggedtext);
		taggedtext = taggedtext.replaceAll("dwarfs/vbz","dwarfs/nns"); // treat these words as plural nouns
		taggedtext = taggedtext.replaceAll("stars/vbz","stars/nns");
		while(m.find()){
			// Group 1 is the whole phrase because its parenthesis opens first. /jjs comes before
			// /jj so that a superlative tag is removed whole and no stray s is left behind.
			String phrase = m.group(1).replaceAll("/"+tag+"|/jjs|/jj","").trim();
			// strip the remaining gerund and superlative tags
			phrase = phrase.replaceAll("/vbg|/jjs","");
			if(stopwords_plus != null && stopwords_plus.contains(phrase))
				continue;
			// split always returns at least one element, so a one-word phrase has the same first
			// and last word.
			String[] words = phrase.split("\\s+");
			String first_word = words[0];
			String last_word = words[words.length-1];
			if((!stoplist.contains(first_word)) && (!stoplist.contains(last_word))){
				if(alias_dictionary != null && alias_dictionary.containsKey(last_word)){
					String norm = alias_dictionary.get(last_word);
					// replaceAll treats last_word as a regex and substitutes norm at every place
					// it matches in the phrase.
					phrase = phrase.replaceAll(last_word, norm);
				}
				// Phrases of one or two characters are not counted.
				if(phrase.length()>2){

					// A new phrase starts at 1. A phrase seen before gets its old count plus one.
					int i = 1;
					if(phraseMap.containsKey(phrase))
						i += Integer.valueOf(phraseMap.get(phrase));
					phraseMap.put(phrase,new Integer(i));
				}
			}
		}
		// Runs after all matches have been counted, so this phrase is absent from the map however
		// often it matched.
		phraseMap.remove("science b"); // special case
	}

	/* Counts words tagged as /vbp */
	public void extractVerbs(String taggedtext){
		// A comma or colon before the tag, as in use,/vbp, is dropped because the word pattern
		// excludes punctuation and would otherwise fail to match.
		String tmp = taggedtext.toLowerCase();
		tmp = tmp.replaceAll("[,:]/","/");
		taggedtext = tmp;
		// Verbs share phraseMap with the noun phrases, so a verb and a phrase with the same text
		// share one count.
		m = vp.matcher(taggedtext);

		while(m.find()){
			String phrase = m.group().replaceAll("/vbp","").trim();
			if(phrase.length()>2){
				int i = 1;
				if(phraseMap.containsKey(phrase))
					i += Integer.valueOf(phraseMap.get(phrase));
				phraseMap.put(phrase,new Integer(i));
			}
		}
	}

	/*** A static method to extract phrases ***/
	public static ArrayList<String> extractTaggedPhrases(String taggedtext,String tag,int min,int max){
		// Unlike extractPhrases, this returns every match in order with duplicates included. It
		// applies no stoplist or alias map and also removes commas and colons before tags.
		ArrayList<String> phrasesVec = new ArrayList<String>();
		String tmp = taggedtext.replaceAll("[,:]/","/");
		taggedtext = tmp.toLowerCase();
		tag = tag.toLowerCase();
		// The pattern is rebuilt and compiled on every call.
		String phrasePTN = setPatterns(min,max,tag);
		Pattern p = Pattern.compile(phrasePTN);
		Matcher m = p.matcher(taggedtext);
		taggedtext = taggedtext.replaceAll("dwarfs/vbz","dwarfs/nns");
		taggedtext = taggedtext.replaceAll("stars/vbz","stars/nns");

		while(m.find()){
			String phrase = m.group(1).replaceAll("/"+tag+"|/jjs|/jj","").trim();
			phrase = phrase.replaceAll("/vbg|/jjs","");

                        /************* Do stemming */
			boolean stemming = true;
			if(stemming){
				// Drops a final s, so black holes becomes black hole, but leaves phrases ending in
				// is, ies, gas, ss or news unchanged. Among ies endings only fies, pies and
				// injuries are rewritten, so injuries becomes injury. replace changes every ies in
				// the phrase, not just the final one.
				if(phrase.endsWith("s") && !phrase.endsWith("is") &&
					!phrase.endsWith("ies") && !phrase.endsWith("gas") &&
					!phrase.endsWith("ss") && !phrase.endsWith("news")){
					phrase = phrase.substring(0,phrase.length()-1);
				}
                else if(phrase.endsWith("fies") || phrase.endsWith("pies") ||
					    phrase.endsWith("injuries"))
                        phrase = phrase.replace("ies","y");
			}
			// These are substring tests on the whole phrase, except "im" and "won", which are
			// rejected only as whole words.
			if(phrase.length()>2 && !phrase.startsWith("science b") && phrase.indexOf("doesnt")<0 &&
								  phrase.indexOf("cannot")<0 && phrase.indexOf("hasnt")<0 &&
							      !phrase.matches(".*\\bim\\b.*") && phrase.indexOf("theyre")<0 &&
						          phrase.indexOf("wont")<0 && !phrase.matches(".*\\bwon\\b.*") &&
								  phrase.indexOf("cant")<0 && phrase.indexOf("thats")<0 &&
								  phrase.indexOf("dont")<0)
				phrasesVec.add(phrase);
		}

		return phrasesVec;
	}

	/**
	 * Appends one comma-separated record for the term and returns the same list, so calls can be
	 * chained.
	 */
	public static ArrayList<String> addTermToNetwork(ArrayList<String> crs, String term, int year){
		crs.add("@PHRASE"+term+", "+year+", CW, VL, PG");
		return crs;
	}

	public static ArrayList<String> addTermToNetwork(ArrayList<String> crs, String term){
		// Same record, with the literal 1000 in the year field.
		crs.add("@PHRASE"+term+", "+"1000"+", CW, VL, PG");
		return crs;
	}

	public static ArrayList<String> getTaggedSentences(String paragraph){

		// Splitting on these marks stops a phrase from crossing a sentence, clause or bracket
		// boundary. Empty pieces between adjacent marks are skipped below.
		String delimiters = "[\\!\\;\\,\\.\\?\\:\\(\\)\\\"\\[\\]]";
		String[] sentences = paragraph.split(delimiters);
		ArrayList<String> taggedSentences = new ArrayList<String>();
		// without the tagger model no sentence can be tagged
		MaxentTagger tagger = TaggerFactory.getMaxentTagger();
		if(tagger == null) return taggedSentences;

		for(String s:sentences){
			// If tagging one piece fails, the error is printed and only that piece is lost.
			try{
				if(s.trim().length() > 0){
					// Apostrophes are removed before tagging, so don't reaches the tagger as dont.
					String tagged = tagger.tagString(s.trim().replaceAll("'",""));
					taggedSentences.add(tagged);
				}
			} catch(Exception e){ System.err.println("Terms(289): "+e.getMessage());}
		}

		return taggedSentences;
	}

	public static void main(String[] args){
		String s = "science/NN a/DT literature/NN review/NN uncovered/VBD six/CD distinctive/JJ indicators/NNS of/IN failed/JJ information/NN epidemics/NNS in/IN the/DT scientific/JJ journal/NN literature:/NN (1)/CD presence/NN of/IN seminal/JJ papers(s),/NN (2)/CD rapid/JJ growth/decline/NN in/IN author/NN frequency,/NN (3)/CD multi-disciplinary/JJ research,/NN (4)/CD epidemic/JJ growth/decline/NN in/IN journal/NN publication/NN frequency,/NN (5)/CD predominance/NN of/IN rapid/JJ communication/NN journal/NN publications,/NN and/CC (6)/CD increased/VBD multi-authorship./JJ these/DT indicators/NNS were/VBD applied/VBN to/TO journal/NN publication/NN data/NNS from/IN two/CD known/VBN failed/VBD information/NN epidemics,/NN polywater/NN and/CC cold/JJ nuclear/JJ fusion./NN indicators/NNS 1-4/CD were/VBD distinctive/JJ of/IN the/DT failed/JJ epidemics,/NN indicator/NN 6/CD was/VBD not,/JJ and/CC indicator/NN 5/CD might/MD be./VB further/JJ bibliometric/JJ study/NN of/IN these/DT five/CD indicators/NNS in/IN the/DT context/NN of/IN other/JJ epidemic/JJ literatures/NNS needed.social/JJ inertia/NN in/IN collaboration/NN networks/NNS complex/JJ networks/NNS yeast/NN this/DT work/NN is/VBZ a/DT study/NN of/IN the/DT properties/NNS of/IN collaboration/NN networks/NNS employing/VBG the/DT formalism/NN of/IN weighted/JJ graphs/NNS to/TO represent/VB their/PRP$ one-mode/JJ projection./NN the/DT weight/NN of/IN the/DT edges/NNS is/VBZ directly/RB the/DT number/NN of/IN times/NNS that/IN a/DT partnership/NN has/VBZ been/VBN repeated./VBN this/DT representation/NN allows/VBZ us/PRP to/TO define/VB the/DT concept/NN of/IN social/JJ inertia/NN that/WDT measures/VBZ the/DT tendency/NN of/IN authors/NNS to/TO keep/VB on/IN collaborating/VBG with/IN previous/JJ partners./NN we/PRP use/VBP a/DT collection/NN of/IN empirical/JJ datasets/NNS to/TO analyze/VB several/JJ aspects/NNS of/IN the/DT social/JJ inertia:/NN (1)/CD its/PRP$ probability/NN distribution,/NN (2)/CD its/PRP$ correlation/NN with/IN other/JJ properties,/NN and/CC (3)/CD the/DT correlations/NNS of/IN the/DT inertia/NN between/IN neighbors/NNS in/IN the/DT network./NN we/PRP also/RB contrast/VBP these/DT empirical/JJ results/NNS with/IN the/DT predictions/NNS of/IN a/DT recently/RB proposed/VBN theoretical/JJ model/NN for/IN the/DT growth/NN of/IN collaboration/NN networks.acceptance/NN of/IN visual/JJ search/NN interfaces/NNS for/IN the/DT web/NN -/: design/NN and/CC empirical/JJ evaluation/NN of/IN a/DT book/NN search/NN interface/NN information-technology/JJ user/NN acceptance/NN";
		String a = "supermassive/JJ black/JJ holes/NNS";
		String b = "supermassive black holes";
		// The first test should print one term, supermassive black holes, with a count of 1.
		Terms ts = new Terms(1,2,"NN([SP]?)");
		ts.extractPhrases(a,null,null);
		Map<String,Integer> map = ts.getMap();
		System.err.println("# terms\t"+map.keySet().size());
		Iterator it = map.keySet().iterator();
		while(it.hasNext()){
			System.err.println((String)it.next());
		}

		System.err.println("Test 2 - static method:");
		// b has no tags, so it is tagged first and then searched for phrases of 2 to 4 nouns.
		ArrayList<String> taggedSentences = getTaggedSentences(b);

		String tag = "NN([SP]?)";
		ArrayList<String> termsVec = new ArrayList<String>();
		for(String tagged:taggedSentences){
			System.err.println(tagged);
			termsVec.addAll(extractTaggedPhrases(tagged,tag,2,4));
		}

		for(String t : termsVec)
			System.err.println(t);

	}
}
