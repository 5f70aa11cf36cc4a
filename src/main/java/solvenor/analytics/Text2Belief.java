/*
 * Turns free text into part-of-speech-tagged sentences, then mines them for subject-verb-object
 * predicates and for noun-phrase concepts, which it feeds into two TreeBuilder trees. Text comes
 * in through the file chooser in extract, through extractFile, extractDir or the two file readers,
 * or through the Swing window built by extractString. Every path ends in pos, which splits the
 * text into sentences, tags each one with the shared static tagger and hands the tagged string to
 * transducer. transducer cuts the tagged sentence into clause regions for scanPredicates, which
 * writes straight into predicateTreeBuilder, and into comma or semicolon pieces for scanConcepts,
 * which only collects counts in rawConcepts. Concepts reach a tree only when buildConceptTree runs
 * addAllConcepts, which then empties rawConcepts; both tree outputs and the context links use
 * currentDir, which only extract sets.
 */
package solvenor.analytics;

import solvenor.analytics.text.Statistics;
import solvenor.io.data.wos.WOSRec;
import solvenor.text.EntityCount;
import solvenor.text.POS;
import solvenor.text.lsa.Composite;
import solvenor.viz.tree.TreeBuilder;

import edu.rendanor.solvenor.VersionControl;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.terms.Lemmatizer;
import edu.rendanor.solvenor.util.FreqComparator;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Holds the state of one extraction run: the tagger patterns, the concept counts waiting for the
 * concept tree, and the predicate tree, which is filled as sentences are scanned.
 */
public class Text2Belief {
  /**
   * Source-type codes passed to the constructor; extractFile compares source_type with PLAIN and
   * WOS, and the value is also handed to each TreeBuilder.
   */
  public static final int PLAIN = 0;
  public static final int WOS = 1;
  public static final int STRING = 2;
  public static final int URL = 3;
  /**
   * Static switch shared by all instances; when true, transducer and scanPredicates print each
   * tagged sentence, region, remainder and captured group to standard error.
   */
  public static boolean err = false;
  /**
   * When false, scanPredicates instead records two separate parent-child links, subject to verb
   * and verb to object.
   */
  public boolean S_V_Compliance = true; //this one will link S-V-O as a belief node
  Statistics statistics;
  /**
   * Only statistics.parse depends on this flag; scanPredicates calls statistics.hit on every match
   * and the extract methods always store the runtime.
   */
  boolean StatisticsEnabled;
  Lemmatizer lemmatizer;
  int source_type;
  /**
   * Stays null until extract sets it, so links and tree output built before that use a null
   * directory.
   */
  String currentDir;  // path to the data files
  String SID; // dataset ID
  /**
   * Compiled by setPattern from POS.getPattern; assertionPattern drives scanPredicates and
   * nounPattern drives scanConcepts.
   */
  Pattern rhetoricalPattern;
  Pattern assertionPattern;
  Pattern nounPattern;
  Pattern verbPattern;
  /**
   * Shared matcher; scanConcepts stores its noun matcher here, and transducer passes it to
   * scanPredicates, which replaces the parameter with its own assertion matcher.
   */
  Matcher m;
  /**
   * Keyed by string and printed by both showAllBeliefs methods in the map's own iteration order.
   */
  Map<String, BeliefInstance> beliefs;
  /**
   * Sorted map from a tagged concept phrase, with leading determiners stripped, to its count,
   * contexts and child terms; filled by scanConcepts and emptied by addAllConcepts and by the
   * Clear button.
   */
  Map<String, EntityCount> rawConcepts;
  /**
   * Created anew by each buildConceptTree call, so getConceptTreeBuilder returns null before the
   * first call.
   */
  TreeBuilder conceptTreeBuilder;
  TreeBuilder predicateTreeBuilder;
  /**
   * Location of a tagger model file under the .solvenor folder in the user's home directory.
   */
  static final String model = System.getProperty("user.home") + File.separator
  +".solvenor" + File.separator + "resources"+
  File.separator+"wsj3t0-18-left3words"+File.separator+"train-wsj-0-18.holder";

/**
 * Static; each new instance sets it to the one tagger that TaggerFactory loads.
 */
static MaxentTagger tagger;
  /**
   * Input area of the window built by extractString; status is the log area passed into that
   * method and written by proceed.
   */
  JTextArea textArea;
  JTextArea status;
  JFrame win;

  /**
   * Creates the predicate tree and an empty concept map up front, leaves statistics collection
   * off, and points the lemmatizer at the .solvenor folder in the user's home. If the tagger
   * factory throws, tagger becomes null, and pos then skips every sentence, because tagString
   * fails and tagged stays null.
   */
  public Text2Belief(int type,String sourceID ) {
	  source_type=type;
	  SID=sourceID;
	  statistics=new Statistics();
	  StatisticsEnabled=false;
	  lemmatizer=new Lemmatizer(System
              .getProperty("user.home")+File.separator+".solvenor");
	  beliefs=new HashMap<String,BeliefInstance>();
	  rawConcepts=new TreeMap<String,EntityCount>();
      // Built once per instance and reused across every file processed; only clear() empties it.
      predicateTreeBuilder=new TreeBuilder(source_type,"Predicates",SID);  
	  // The window is created here but only filled and shown by extractString.
	  win=new JFrame("SolveNor: Ontology Extraction from Text");
	  try{
	    tagger= edu.rendanor.solvenor.terms.TaggerFactory.getMaxentTagger();    
	  } catch(Exception e){
		  tagger=null;
		  System.err.println("Text2Belief(124): "+e.getMessage());  
	  } 
  } 
  
  public void setStatisticsEnabled(boolean enabled){
	  this.StatisticsEnabled=enabled;
  }
  
  /**
   * Returns a hint about enabling statistics instead of the figures while collection is off.
   */
  public String reportStatistics(){
	  String msg="setStatisticsEnabled(true), then try again.";
	  if(StatisticsEnabled) msg=statistics.toString();
	  return msg;
  }
  
  /**
   * Recompiles all four patterns on every call; pos calls it first, so scanPredicates and
   * scanConcepts need it to have run before transducer is called directly.
   */
  public void setPattern(){
	  rhetoricalPattern= Pattern.compile(POS.getPattern(1));	
	  assertionPattern=Pattern.compile(POS.getPattern(0));	
	  nounPattern=Pattern.compile(POS.getPattern(2));
	  verbPattern=Pattern.compile(POS.getPattern(3));	    
	
  }
  
  /**
   * textID identifies the source for the HTML context links; scanPredicates and scanConcepts take
   * the part before the first ':' as a file name. The echo argument is not read here.
   */
  public void pos(String textID,String text,boolean echo){
	  text=text.trim();
	  // Each match of a word, optional trailing , ; or ) marks, whitespace and "- " is replaced as
	  // a whole by ". ", so the text after a spaced dash becomes its own sentence for
	  // getSentences.
	  text=text.replaceAll("(\\w+[,;\\)]*\\s+- )", ". ");
      setPattern();
      // Finds a single character followed by a period between spaces, such as an initial, and
      // drops the period so sentence splitting does not break there: " J. " becomes " J ", so "by
      // J. Smith" stays one sentence.
      Pattern p=Pattern.compile("\\s+\\w\\.\\s+");       // M. L. A. K. k. k.
      Matcher q=p.matcher(text);
      // The matcher keeps scanning the original string while each replace rewrites every
      // occurrence of the found text in text; groupCount is 0 here, so only the whole match is
      // used.
      while(q.find()){	  
		  int gcnt=q.groupCount();
		  String found[]=new String[gcnt+1];
	      for(int i=0;i<gcnt+1;i++){
		     found[i]=q.group(i);
		     text=text.replace(found[i],found[i].substring(0,2)+" ");
	      }		  
      }
      
  	  ArrayList<String> sentences=getSentences(text);
  	  
  	  ArrayList<String> taggedSentences=new ArrayList<String>();
	  String tagged=null;
  	  // Empty sentences are skipped, and a sentence whose tagging failed is logged and skipped
  	  // without reaching statistics or transducer.
  	  for(String s : sentences){
  		if(s.length()>0){ 
  		  try{
			tagged=tagger.tagString(s);    
  		  }catch(Exception ex){
  			 System.err.println("TextBelief(192): "+ex.getMessage());
  		  }
  		  if(tagged==null){
  			 System.err.println("Text2Belief(195): "+s.length()+"\t"+s);
  			 continue;
  		  }
  		  taggedSentences.add(tagged);
		  if(StatisticsEnabled) statistics.parse(tagged);
	       // A failure while transducing one sentence is logged with its stack trace, and the loop
	       // moves on to the next sentence.
	       try{	 
				transducer(textID,s,tagged.trim());
  		   }catch(Exception e){
  			   System.err.println("TextBelief(209): "+e.getMessage() 
  					+" "+s.length()+" "+s+"\ttagged="+tagged);
  			   e.printStackTrace();
  		   }	
  	     } 
  	  }		
  }

  /**
   * Empties only the predicate tree; pending concepts in rawConcepts are left in place.
   */
  public void clear(){
      predicateTreeBuilder.clear();
  }
  
  /**
   * Shows the predicate tree and writes it into currentDir under the name "predicates".
   */
  public void display(boolean fillcolorOn){
	  predicateTreeBuilder.setSourcePath(currentDir);
      predicateTreeBuilder.viewTree(fillcolorOn);
      predicateTreeBuilder.writeTree(currentDir,"predicates");
  }
  
  /**
   * Splits one lowercased tagged sentence into clause regions at "where/wrb", "that/wdt" and
   * "that/in". Each split adds the part before the marker and then the remainder, so with several
   * markers the set holds overlapping pieces. Duplicates collapse, and the HashSet leaves the
   * output order unspecified.
   */
  private ArrayList<String> extractSimpleSentences(String text){
	  ArrayList<String>simpleSentences=new ArrayList<String>();
      Set<String> uniqueSentences=new HashSet<String>();
	  // Moves a comma, period or semicolon that the tagger left in front of a noun tag behind it,
	  // so "water,/nn " becomes "water/nn, ". This rewrite affects only the regions returned here;
	  // transducer splits its own copy for concepts.
	  text=text.replaceAll(",/nn ","/nn, ");
	  text=text.replaceAll(",/nnp ","/nnp, ");
	  text=text.replaceAll(",/nns ","/nns, ");
	  text=text.replaceAll("\\./nn ","/nn. ");
	  text=text.replaceAll("\\./nnp ","/nnp. ");
	  text=text.replaceAll("\\./nns ","/nns. ");
	  text=text.replaceAll(";/nn ","/nn; ");
	  text=text.replaceAll(";/nnp ","/nnp; ");
	  text=text.replaceAll(";/nns ","/nns; ");
	  text=text.replaceAll(" also/rb ","");
	  boolean matched=false;
 	  // A marker at position 0 is ignored because the test is > 0. After a split, text holds only
 	  // the remainder, so the later marker searches run on that tail.
 	  int WHERE=text.indexOf("where/wrb");	
 	  if(WHERE>0){
 		 uniqueSentences.add(text.substring(0,WHERE));
 		 text=text.substring(WHERE+"where/wrb".length()).trim();
 		 uniqueSentences.add(text);
 		 matched=true;
 	  }
	   
	  // At most two "that/wdt" splits are made; "x/nn that/wdt y/vbz z/nn" yields "x/nn " and
	  // "y/vbz z/nn".
	  int THAT1=text.indexOf("that/wdt"); 
 	  if(THAT1>0){
 		 uniqueSentences.add(text.substring(0,THAT1));
 		 text=text.substring(THAT1+"that/wdt".length()).trim();
 		 THAT1=text.indexOf("that/wdt"); 
 	     if(THAT1>0){
 		     uniqueSentences.add(text.substring(0,THAT1));
 		     text=text.substring(THAT1+"that/wdt".length()).trim();
 	     }
 		 uniqueSentences.add(text);
 		 matched=true;
 	  }
 	  int THAT2=text.indexOf("that/in"); 
 	  if(THAT2>0){
 		 uniqueSentences.add(text.substring(0,THAT2));
 		 text=text.substring(THAT2+"that/in".length()).trim();
 		 THAT2=text.indexOf("that/in"); 
 	     if(THAT2>0){
 		     uniqueSentences.add(text.substring(0,THAT2));
 		     text=text.substring(THAT2+"that/in".length()).trim();
 	     }
 		 uniqueSentences.add(text);
 		 matched=true;
 	  }
 	  
 	  int IS=text.indexOf("is/vbz"); 
 	  // Without any marker, the whole tagged sentence becomes the single region.
 	  if(!matched){
		  uniqueSentences.add(text);		  
	   }
 	  for(String s : uniqueSentences)simpleSentences.add(s);
 	  
	  return simpleSentences;
  }
  
  /**
   * Lowercases the tagged sentence, collects concepts from every comma or semicolon piece of it,
   * then scans each clause region for predicates. Each region is rescanned on the tail left after
   * its last match. The original sentence is carried only into the context text.
   */
  public void transducer(String UID,String sentence,String tagged_sentence){
	  if(err) System.err.println("Text2Belief(296): "+tagged_sentence);
	  String text=tagged_sentence.toLowerCase();
	  ArrayList<String> simpleSentences=extractSimpleSentences(text);
 	  String[] _concepts=text.split("[,;]");
 	  for(String c : _concepts) scanConcepts(c,UID,sentence);
 	  
      String remaining;
	  for(String region : simpleSentences){		  
		 try{
			if(err)System.err.println("Text2Belief(313): region="+region);
			remaining=scanPredicates(region,m,UID,sentence,tagged_sentence); 
			if(err){
			  System.err.println("Text2Belief(318): region="+region);
		  	  System.err.println("Text2Belief(319): remaining="+remaining);
			}
			// Rescanning continues while the tail is shorter than the region it came from and
			// longer than 5 characters. A region with no match returns itself, which ends the
			// loop. For example, a 60-character region leaving a 25-character tail is scanned
			// again on those 25 characters.
			while(remaining.length()<region.length()
					&& remaining.length()>5){
				region=remaining;
			    remaining=scanPredicates(region,m,UID,sentence,tagged_sentence); 
			} 
		 } catch(Exception e){
			 System.err.println("Text2Belief(331): "+"Error encountered in scanning for predicate.");
		 } 	 
	  } 	   
  }

  /**
   * Runs assertionPattern over one region and turns each match into a predicate, using captured
   * groups 1, 3 and 4 as subject, verb and object with tags removed and the last word lemmatized.
   * Because getCapturedArray returns groupCount entries starting at group 0, index 4 exists only
   * when the pattern has at least five capturing groups. Returns the text after the last match's
   * object, or the whole region when nothing matched.
   */
  public String scanPredicates(String simpleSentence,Matcher m,String UID,String sentence,String tagged_sentence){
	   m=assertionPattern.matcher(simpleSentence);
       String remaining=simpleSentence;
	   String name[]=UID.split(":");
       // HTML list item linking to the file named by the part of UID before the first ':' inside
       // currentDir; "notes.txt:3" links to currentDir/notes.txt and shows "[notes.txt:3]"
       // followed by the sentence.
       String context="<li>[<a href=\"file://"+currentDir+File.separator+name[0]+"\">"+UID
	   +"</a>] "+sentence+".</li>";
       String S="";
       String V="";
       String O="";
	   while(m.find()){
		   String [] predicates=getCapturedArray(m);
		   if(err) for(int i=0;i<5;i++)System.err.println("Text2Belief(370): "+i+"\t"+predicates[i]);
    	   
    	   S=removeTags(predicates[1]);
      	   V=removeTags(predicates[3]);
      	   O=removeTags(predicates[4]);
		   String base=predicates[0];
		   base=simpleSentence;

		   // Searches for the object's tagged text from the start of the region, not from the
		   // match position. An object of "*" that does not occur gives index -1 and so a
		   // remainder equal to the whole region.
		   int index=base.indexOf(predicates[4]);
    	   remaining=base.substring(index+predicates[4].length());
		   
		   // Printed for every match whatever the err flag says.
		   System.err.println("Text2Belief(403): "+S_V_Compliance);
           if(S_V_Compliance){
			   predicateTreeBuilder.addPredicate(S, V, O, 1, 
                  this.SID, context); 
			   System.err.println("Text2Belief(405): "+S+"\t"+V+"\t"+O+"\t"+context);
           } else {
			   predicateTreeBuilder.addChild(S, V, 1, 
					   this.SID, context);
			   predicateTreeBuilder.addChild(V, O, 1, 
					   this.SID, context);
           }
    	   // Counts a predicate hit even while statistics collection is disabled.
    	   statistics.hit();
	   } 
	   return remaining;
 }

  
  /**
   * Counts noun-pattern matches in one comma or semicolon piece. Each captured string (the whole
   * match plus its groups, empty groups as "*") is a separate key in rawConcepts. A known key gets
   * its count raised by 1 and a new one starts at 1, and every occurrence appends the sentence
   * context.
   */
  public void scanConcepts(String taggedInput,String UID,String sentence){
	  //scan for concepts;
	  m=nounPattern.matcher(taggedInput);
	  String [] name=UID.split(":");
      String context="<li>[<a href=\"file://"
	      +currentDir+File.separator+name[0]+"\">"
	       +UID+"</a>] "+sentence+".</li>";
      if(!VersionControl.PublicRelease) {}
	  String concepts[]=null;
	  ArrayList<String> nodes=new ArrayList<String>();
	  while(m.find()){
		  concepts=getCapturedArray(m);
		  for(String c : concepts){
			 EntityCount e=new EntityCount(c);
			 if(rawConcepts.containsKey(c)){
				 e=rawConcepts.get(c);
				 e.addTF(1);
			 } else {
				 e.setTF(1);
			 }
			 e.addContext(context);
			 String child=removeTags(c);
			 String next=child; 
			 // child terms are taken from the text after "of", split at "and"
			 int of=child.indexOf(" of ");
			 if(of>0){
			     next=child.substring(of+3);
			     int and=next.indexOf(" and ");
			     if(and>0){
			        String a=next.substring(0,and+1);
			        String b=next.substring(and+4);
			        if(a.length()>0)nodes.add(a);
			        if(b.length()>0)nodes.add(b);
			     } else {
			        nodes.add(removeTags(next));
			     }	
			 } else {
				// A phrase without " of " is listed as its own child term, after tag removal.
				nodes.add(removeTags(next));
			 }
			 e.setChildrenTerms(nodes);
			 rawConcepts.put(c, e);
			 // The same list is reused for each captured string, so it is emptied after being
			 // handed to the entity.
			 nodes.clear();
		  }
	  } 
  }

  public TreeBuilder getConceptTreeBuilder(){
	return conceptTreeBuilder;  
  }
	
  public TreeBuilder getPredicateTreeBuilder(){
      return predicateTreeBuilder;
  }

  
  /**
   * Returns groupCount strings taken from group 0 (the whole match) up to groupCount - 1, or just
   * the whole match when the pattern has no groups. A null or empty group becomes "*". A value
   * starting with one of the listed determiners or with "and/cc " loses every occurrence of that
   * token: "the/dt cat/nn of/in the/dt dog/nn" becomes "cat/nn of/in dog/nn".
   */
  private String[] getCapturedArray(Matcher m){
	  int gcnt=m.groupCount();
	  int size=gcnt;
	  if(size==0)size=1;
	  String found[]=new String[size];
      for(int i=0;i<size;i++){
         found[i]=m.group(i);
         if(found[i]==null || found[i].length()==0) found[i]="*";
         else {
           if(found[i].startsWith("the/dt ")) found[i]=found[i].replace("the/dt ","");
           if(found[i].startsWith("a/dt ")) found[i]=found[i].replace("a/dt ","");
           if(found[i].startsWith("an/dt ")) found[i]=found[i].replace("an/dt ","");
           if(found[i].startsWith("this/dt ")) found[i]=found[i].replace("this/dt ","");
           if(found[i].startsWith("and/cc ")) found[i]=found[i].replace("and/cc ","");
         }  
      }
      return found;
  }
  
  /**
   * Empties the stack and joins its items from bottom to top, each followed by a space: pushing a,
   * b, c gives "a b c ".
   */
  private String getSubject(Stack stack){
	  String subject="";
	  while(!stack.empty()){
		   subject=(String) stack.pop()+" "+subject; 
	  } 
	  return subject;
  }
  
  /**
   * Ignores the chosen file itself and imports every plain-text file that Composite finds in its
   * parent directory, joining each key and content with ". " so the key reads as a first sentence.
   */
  public ArrayList<String> readFile(File file){
    ArrayList<String> texts=new ArrayList<String>(); 
	String dir_path=file.getParentFile().getAbsolutePath();
	ArrayList<Composite> composites=Composite.importPlainTextFiles(dir_path,"x");
	for(Composite c : composites){
		texts.add(c.getKey()+". "+c.getContent());
	}
	return texts;
  }
  
  /**
   * Parses a tagged-line record file in which TI sets the title, AB opens an abstract that
   * continues over trimmed lines until a C1, RP, CR or PY line, and UT closes the record. A record
   * is added only when its UT line is read, so fields read after the last UT are not returned. On
   * an IOException, the records collected so far are returned.
   */
  public ArrayList<WOSRec> readWOSFile(File file){
	ArrayList<WOSRec> records=new ArrayList<WOSRec>(); 
	FileReader fr;
	String line=null;
	try{
		fr=new FileReader(file);
		BufferedReader br=new BufferedReader(fr);
		WOSRec wos=new WOSRec();
		StringBuffer _AB=new StringBuffer();
		while((line=br.readLine())!=null){
		  if(line.startsWith("TI ")){
			  wos.setTI(line.substring(3));
		  } else if(line.startsWith("AB ")){
			 _AB.append(line.substring(3));
			 boolean AB=true;
			 while((line=br.readLine())!=null && AB) {
			  if(line.startsWith("C1 ")||line.startsWith("RP ")||line.startsWith("CR ")
			  ||line.startsWith("PY ")){
				 wos.setSummary(_AB.toString()); 
				 AB=false;
				 _AB=new StringBuffer();
			 } else {
				 _AB.append(" "+line.trim());
			 }	 
		   }
		  } else if(line.startsWith("UT ")){
			  wos.setUT(line.substring(3));
			  // The UT value also becomes the UID that extractWOSFile passes to pos as the text
			  // ID.
			  wos.setUID(line.substring(3));
			  records.add(wos);
			  wos=new WOSRec();
		  }	  
		}
		br.close();
		fr.close();
	} catch(IOException e){
	  System.err.println("Text2Belief(598) "+e.getMessage());	
	}
	return records;
  }
 
  /**
   * Runs on the Swing event thread under a wait cursor: it scans the window text as "Untitled",
   * shows and writes the predicate tree, then builds the concept tree, which consumes rawConcepts,
   * and finally logs the statistics report.
   */
  private void proceed(){
	win.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));  
	this.pos("Untitled", this.textArea.getText(), false);
	display(true);
	buildConceptTree(true);
	status.append(reportStatistics()+"\n");
	win.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
  }
  
  public void setTitle(String title){
	 win.setTitle(title);  
  }
  
  /**
   * Builds and shows the input window, prefilled with a long passage of English prose. Proceed
   * runs the whole pipeline on the area's current text. Clear empties the area and the pending
   * concepts but not the predicate tree.
   */
  public void extractString(JTextArea status){
     this.status=status;
     Container c = win.getContentPane();
  
	 textArea=new JTextArea(40,20);
	 textArea.setLineWrap(true);
	 textArea.setWrapStyleWord(true);
     
     String darwin="The Origin of Species\n\nCharles Darwin\n\nIntroduction\nMy work is now nearly "+
     "finished; but as it will take me two or three more years to complete it, and as my health is "+
     "far from strong, I have been urged to publish this Abstract. I have more especially been induced "+
     "to do this, as Mr Wallace, who is now studying the natural history of the Malay archipelago, "+
     "has arrived at almost exactly the same general conclusions that I have on the origin of species. "+
     "Last year he sent to me a memoir on this subject, with a request that I would forward it to Sir "+
     "Charles Lyell, who sent it to the Linnean Society, and it is published in the third volume of "+
     "the journal of that Society. Sir C. Lyell and Dr Hooker, who both knew of my work \u2014 the latter "+
     "having read my sketch of 1844 \u2014 honoured me by thinking it advisable to publish, with Mr Wallace's "+ 
     "excellent memoir, some brief extracts from my manuscripts. This Abstract, which I now publish, "+ 
     "must necessarily be imperfect. I cannot here give references and authorities for my several "+
     "statements; and I must trust to the reader reposing some confidence in my accuracy. No doubt "+
     "errors will have crept in, though I hope I have always been cautious in trusting to good "+ 
     "authorities alone. I can here give only the general conclusions at which I have arrived, "+ 
     "with a few facts in illustration, but which, I hope, in most cases will suffice. No one can "+ 
     "feel more sensible than I do of the necessity of hereafter publishing in detail all the facts, "+ 
     "with references, on which my conclusions have been grounded; and I hope in a future work to "+ 
     "do this. For I am well aware that scarcely a single point is discussed in this volume on which "+ 
     "facts cannot be adduced, often apparently leading to conclusions directly opposite to those at "+ 
     "which I have arrived. A fair result can be obtained only by fully stating and balancing the facts "+ 
     "and arguments on both sides of each question; and this cannot possibly be here done. I much regret "+ 
     "that want of space prevents my having the satisfaction of acknowledging the generous assistance which "+
     "I have received from very many naturalists, some of them personally unknown to me. I cannot, however, "+ 
     "let this opportunity pass without expressing my deep obligations to Dr Hooker, who for the last "+ 
     "fifteen years has aided me in every possible way by his large stores of knowledge and his excellent "+ 
     "judgement. In considering the Origin of Species, it is quite conceivable that a naturalist, "+ 
     "reflecting on the mutual affinities of organic beings, on their embryological relations, "+ 
     "their geographical distribution, geological succession, and other such facts, might come "+
     "to the conclusion that each species had not been independently created, but had descended, "+
     "like varieties, from other species. Nevertheless, such a conclusion, even if well founded, "+
     "would be unsatisfactory, until it could be shown how the innumerable species inhabiting "+ 
     "this world have been modified so as to acquire that perfection of structure and co-adaptation "+
     "which most justly excites our admiration. Naturalists continually refer to external conditions, "+ 
     "such as climate, food, &c., as the only possible cause of variation. In one very limited sense, "+ 
     "as we shall hereafter see, this may be true; but it is preposterous to attribute to mere "+ 
     "external conditions, the structure, for instance, of the woodpecker, with its feet, tail, beak, "+ 
     "and tongue, so admirably adapted to catch insects under the bark of trees. "+
     "In the case of the misseltoe, which draws its nourishment from certain trees, which has seeds "+
     "that must be transported by certain birds, and which has flowers with separate sexes absolutely "+
     "requiring the agency of certain insects to bring pollen from one flower to the other, it is "+
     "equally preposterous to account for the structure of this parasite, with its relations to "+
     "several distinct organic beings, by the effects of external conditions, or of habit, or of the "+
     "volition of the plant itself." +
     "The author of the 'Vestiges of Creation' would, I presume, say that, after a certain unknown "+
     "number of generations, some bird had given birth to a woodpecker, and some plant to the "+
     "misseltoe, and that these had been produced perfect as we now see them; but this assumption "+
     "seems to me to be no explanation, for it leaves the case of the coadaptations of organic beings "+
     "to each other and to their physical conditions of life, untouched and unexplained. "+
     "It is, therefore, of the highest importance to gain a clear insight into the means of modification "+
     "and coadaptation. At the commencement of my observations it seemed to me probable that "+
     "a careful study of domesticated animals and of cultivated plants would offer the best chance"+ 
     " of making out this obscure problem. Nor have I been disappointed; in this and in all other "+
     "perplexing cases I have invariably found that our knowledge, imperfect though it be, of variation "+
     "under domestication, afforded the best and safest clue. I may venture to express my conviction "+ 
     "of the high value of such studies, although they have been very commonly neglected by naturalists. "+
     "From these considerations, I shall devote the first chapter of this Abstract to Variation under "+
     "Domestication. We shall thus see that a large amount of hereditary modification is at least possible, "+
     "and, what is equally or more important, we shall see how great is the power of man in accumulating "+
     "by his Selection successive slight variations. I will then pass on to the variability of species "+
     "in a state of nature; but I shall, unfortunately, be compelled to treat this subject far too "+
     "briefly, as it can be treated properly only by giving long catalogues of facts. We shall, "+
     "however, be enabled to discuss what circumstances are most favourable to variation. "+ 
     "In the next chapter the Struggle for Existence amongst all organic beings throughout the world, "+
     "which inevitably follows from their high geometrical powers of increase, will be treated of. "+
     "This is the doctrine of Malthus, applied to the whole animal and vegetable kingdoms. As many more "+
     "individuals of each species are born than can possibly survive; and as, consequently, there is a "+
     "frequently recurring struggle for existence, it follows that any being, if it vary however slightly "+
     "in any manner profitable to itself, under the complex and sometimes varying conditions of life, "+
     "will have a better chance of surviving, and thus be naturally selected. From the strong principle "+
     "of inheritance, any selected variety will tend to propagate its new and modified form. "+
     "This fundamental subject of Natural Selection will be treated at some length in the fourth chapter; "+
     "and we shall then see how Natural Selection almost inevitably causes much Extinction of the less "+
     "improved forms of life and induces what I have called Divergence of Character. In the next chapter "+
     "I shall discuss the complex and little known laws of variation and of correlation of growth. "+
     "In the four succeeding chapters, the most apparent and gravest difficulties on the theory will "+
     "be given: namely, first, the difficulties of transitions, or understanding how a simple being "+
     "or a simple organ can be changed and perfected into a highly developed being or elaborately "+
     "constructed organ; secondly the subject of Instinct, or the mental powers of animals, thirdly, "+
     "Hybridism, or the infertility of species and the fertility of varieties when intercrossed; "+
     "and fourthly, the imperfection of the Geological Record. In the next chapter I shall consider "+
     "the geological succession of organic beings throughout time; in the eleventh and twelfth, "+
     "their geographical distribution throughout space; in the thirteenth, their classification "+
     "or mutual affinities, both when mature and in an embryonic condition. In the last chapter "+
     "I shall give a brief recapitulation of the whole work, and a few concluding remarks.) " +
     "No one ought to feel surprise at much remaining as yet unexplained in regard to the origin of species"+
     " and varieties, if he makes due allowance for our profound ignorance in regard to the mutual relations "+
     "of all the beings which live around us. Who can explain why one species ranges widely and is very "+
     "numerous, and why another allied species has a narrow range and is rare? Yet these relations are of "+
     "the highest importance, for they determine the present welfare, and, as I believe, the future success "+ 
     "and modification of every inhabitant of this world. Still less do we know of the mutual relations of "+ 
     "the innumerable inhabitants of the world during the many past geological epochs in its history. Although "+ 
     "much remains obscure, and will long remain obscure, I can entertain no doubt, after the most deliberate "+ 
     "study and dispassionate judgement of which I am capable, that the view which most naturalists entertain, "+ 
     "and which I formerly entertained \u2014 namely, that each species has been independently created \u2014 is erroneous. "+ 
     "I am fully convinced that species are not immutable; but that those belonging to what are called the "+ 
     "same genera are lineal descendants of some other and generally extinct species, in the same manner as "+
     "the acknowledged varieties of any one species are the descendants of that species. Furthermore, "+ 
     "I am convinced that Natural Selection has been the main but not exclusive means of modification. " +
	 "http://www.literature.org/authors/darwin-charles/the-origin-of-species/introduction.html";
     
     textArea.setText(darwin);
     // Puts the caret at the start so the prefilled text is shown from its top.
     textArea.setCaretPosition(0);
     JButton proceedButton=new JButton("Proceed");
     proceedButton.addActionListener(new ActionListener(){
    	 public void actionPerformed(ActionEvent a){
    		proceed();
    	 }	 
     });

     JButton clearButton=new JButton("Clear");
     clearButton.addActionListener(new ActionListener(){
    	 public void actionPerformed(ActionEvent a){
     		textArea.setText("");
     		rawConcepts.clear();
     	 }	 
      });

     
     JPanel buttonPanel = new JPanel();
     buttonPanel.add(proceedButton);
     buttonPanel.add(clearButton);
   
     JPanel panel=new JPanel();
     panel.setBorder(BorderFactory.createTitledBorder(
     BorderFactory.createEtchedBorder(), 
     "Copy the Input Text to This Area"));
     
     panel.setLayout(new BorderLayout());
     panel.add(new JScrollPane(textArea),BorderLayout.CENTER);
     panel.add(buttonPanel,BorderLayout.SOUTH);
     c.add(panel); 
     
     win.setSize(1200, 900);
     
     //centers the window
     win.setLocationRelativeTo(null);
 
     // Closing the window disposes only this frame and does not end the program.
     win.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
     win.setVisible(true);
  }

  /**
   * Tags and scans each paragraph of a plain-text file under the ID "filename:index", the form
   * scanPredicates splits at ':' for its links, then records the elapsed milliseconds.
   */
  public void extractUnstructuredFile(File file) {
	   ArrayList<String> paragraphs=Composite.importPlainTextFileToParagraphs(file);
	   String fn=file.getName();
	   boolean echo=true;
	   int N=paragraphs.size();
	   int counter=0;
 	   long startTime=System.currentTimeMillis();
	   for(int i=0;i<N;i++){
	      // The counter is tested before it is raised, so the first mark appears after 100
	      // paragraphs. At each multiple of 1000, both lines fire, printing "1000.." and then
	      // "1000" with a newline.
	      if(counter%100==0&&counter>0) System.err.print(counter+"..");	
	      if(counter%1000==0&&counter>0) System.err.print(counter+"\n");	
	      counter++;
		  String text=paragraphs.get(i);
		  pos(fn+":"+String.valueOf(i),text,echo);        
	   }
 	   long stopTime=System.currentTimeMillis();
	   long runTime=stopTime-startTime;
	   statistics.setRuntime(runTime);
  }
  
  /**
   * Scans each record's title and abstract as one text under the record's UID and stores the
   * elapsed time; records whose summary is empty are skipped.
   */
  public void extractWOSFile(File file){
	   System.err.print("Text2Belief(717): "+file.getName()+" ");
	   ArrayList<WOSRec> records=readWOSFile(file);
	   boolean echo=true;
	   int counter=0;
 	   long startTime=System.currentTimeMillis();
	   for(WOSRec w : records){
		  // Unlike extractUnstructuredFile, the else keeps a multiple of 1000 from also printing
		  // the 100-step mark.
		  if(counter%1000==0&&counter>0) System.err.print(counter+"\n");	
		  else if(counter%100==0&&counter>0) System.err.print(counter+"..");	
		  counter++;
		  String text=w.getSummary();
		  if(text.length()>0){
		     text=w.getTitle()+". "+text;
		     pos(w.getUID(),text,echo);     
		  }
	   }
 	   long stopTime=System.currentTimeMillis();
	   long runTime=stopTime-startTime;
	   statistics.setRuntime(runTime);
  }  
  
  /**
   * Passes each entry of the directory to extractFile, which ignores anything that is not a file,
   * so subdirectories are not descended into.
   */
  public void extractDir(File dir){
	  if(!dir.isDirectory()) return;
	  File[] files=dir.listFiles();
	  for(File f : files){
	    extractFile(f);
	  }	  
  }
  
  /**
   * Handles only names ending in ".txt". The two checks are independent, so a PLAIN source whose
   * file name starts with "download" is read both as plain text and as records.
   */
  public void extractFile(File f){
	  if(f.isFile()){
	     if(f.getName().endsWith(".txt")){
	    	if(source_type==PLAIN)  extractUnstructuredFile(f);
	    	if(source_type==WOS || f.getName().startsWith("download")) 
	    	               extractWOSFile(f);
	     }
	  }
  }
 
  /**
   * Replaces the area's text with every belief's toString2 output, each followed by a separator
   * line, in HashMap order.
   */
  public void showAllBeliefs(JTextArea textarea){     
      Iterator it=beliefs.keySet().iterator();
      String k=null;
      BeliefInstance b=null;
      textarea.setText("");
      while(it.hasNext()){
        k=(String) it.next();
        b=beliefs.get(k);
        textarea.append(b.toString2()+"\n");
        textarea.append("\t*\t*\t*\n");
      } 	 
  }

  public void showAllBeliefs(){     
      Iterator it=beliefs.keySet().iterator();
      String k=null;
      BeliefInstance b=null;
      while(it.hasNext()){
        k=(String) it.next();
        b=beliefs.get(k);
        System.err.println(b.toString2());
        System.err.println("\t*\t*\t*");
      } 	 
  }

  /**
   * Replaces any earlier concept tree with a new one, fills it from rawConcepts, shows it and
   * writes it to currentDir as "concepts". Because addAllConcepts empties rawConcepts, a second
   * call without new text yields an empty tree.
   */
  public void buildConceptTree(boolean fillcolorOn){
      conceptTreeBuilder=new TreeBuilder(source_type,"Concepts",SID);  
	  addAllConcepts();
	  conceptTreeBuilder.setSourcePath(currentDir);
	  conceptTreeBuilder.viewTree(fillcolorOn);
	  conceptTreeBuilder.writeTree(currentDir,"concepts");
  }
  
  /**
   * Orders the pending concepts with FreqComparator and turns each tagged phrase into tree edges.
   * A phrase with "of/in" makes the part after it the parent and the part before it the child.
   * Otherwise a phrase with "/jj" makes the words after the adjective the parent and the adjective
   * the child, and any other phrase becomes a node under the root.
   */
  public void addAllConcepts(){
	 ArrayList<EntityCount> list=new ArrayList<EntityCount>(rawConcepts.values());
	 Collections.sort(list,new FreqComparator());
	 String phrase=null;
	 String context=null;
	 int count=0;
	 for(EntityCount e : list){
		phrase=e.getName();
		context=e.getContextHTMLString();
	    count=e.getTF();
		// Removes every tagged determiner together with its following whitespace, wherever it
		// occurs in the phrase.
		phrase=phrase.replaceAll("[-\\w]+/dt\\s+", "");
	    String parent=null;
	    String child=null;
	    int index=phrase.indexOf("of/in"); 
	    if(index>0){
	      // Adding 6 skips "of/in" and the space after it: "growth/nn of/in cells/nns" gives
	      // parent "cells/nns" and child "growth/nn ".
	      parent=phrase.substring(index+6);	
	      child=phrase.substring(0,index);		    	
	    } else {
	      index=phrase.indexOf("/jj"); 	
	      if(index>0){
	        // Adding 4 skips "/jj" and one space: "large/jj structure/nn" gives parent
	        // "structure/nn" and child "large".
	        parent=phrase.substring(index+4);	
	        child=phrase.substring(0,index);
	      } else {
			conceptTreeBuilder.addNodeToRoot(removeTags(phrase), count, SID, context);
			continue;
	      }  
        }  
	    // The last "/jj" piece names the node. For parent "new/jj modified/jj form/nn", the pieces
	    // "new", " modified" and " form/nn" leave "form" as the parent, and the earlier adjectives
	    // are attached under it below.
	    Stack<String> stack1=splitTextByTag(parent,"/jj");
	    parent=removeTags(stack1.pop());
	    Stack<String> stack2=splitTextByTag(child,"/jj");
	    child=removeTags(stack2.pop());
		conceptTreeBuilder.addChild(parent, child, count, SID, context);
		while(!stack1.empty()){
           String c=removeTags(stack1.pop());
		   conceptTreeBuilder.addChild(parent, c, count, SID, context);	
		}
		 while(!stack2.empty()){
		   String c=removeTags(stack2.pop());
		   conceptTreeBuilder.addChild(child, c, count, SID, context);	
		 }	

		 // Child terms gathered by scanConcepts from "of" phrases also hang under the parent.
		 ArrayList<String> childTerm=e.getChildrenTerms();
		 for(String cTerm : childTerm) 
			 conceptTreeBuilder.addChild(parent, cTerm, count, SID, context);	
	 }
		 
	 // Emptied here, so each concept is added to exactly one tree build.
	 rawConcepts.clear();
  }
  
  /**
   * Splits at a tag and stacks the pieces so the last piece is on top. The tag is used as a
   * regular expression, and a tag found at position 0 or not at all leaves the whole text as the
   * only item.
   */
  public Stack<String> splitTextByTag(String text,String tag){
	   Stack<String> parts=new Stack<String>();
	   int index=text.indexOf(tag);
	   if(index>0){
		   String[] items=text.split(tag);
		   for(String item : items){
			 parts.push(item);
		   }  
	   } else {
		 parts.push(text);
	   } 
	   return parts;
  }
  
  // the default path is the user's home directory
  public boolean extract(JTextArea status,String project_home){    
	// Lets the user pick files and directories, several at once, starting in project_home or the
	// home directory when it is null. Only CANCEL_OPTION returns false.
	if(project_home==null) project_home=System.getProperty("user.home");
	JFileChooser jfc=new JFileChooser(project_home,new WindowsAltFileSystemView());
    jfc.setDialogTitle("Select a Directory or One or More Files of Data");
    jfc.setMultiSelectionEnabled(true);
    jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    
    int selection=jfc.showOpenDialog(null);
    if(selection==JFileChooser.CANCEL_OPTION){
    	System.err.println("Text2Belief(893): file selection is canceled.");
    	return false;
    }
    if(status!=null) status.append("Selected files:\n");
    File[] files=jfc.getSelectedFiles();
    // currentDir is set before each item is extracted, so that item's links point into its own
    // folder; afterwards it holds the folder of the last item, which display and buildConceptTree
    // then use.
    for (File file: files) {
    	if (file.isDirectory()) {
    	    this.currentDir=file.getAbsolutePath();
    	    if(status!=null) status.append("     "+file.getName()+"\n");
        	extractDir(file);
    	} else if( file.isFile()){
           this.currentDir=file.getParentFile().getAbsolutePath();
    	   if(status!=null) status.append("     "+file.getName()+"\n");
           extractFile(file);  
    	}
     }
    return true;
  }
  /**
   * Remove part-of-speech tags and lemmatize the last word
   * @param tagged tagged text
   * @return text with tags removed
   */
  public String removeTags(String tagged){
      // Drops every "/tag" suffix (a slash followed by word characters) and every comma:
      // "growing/vbg cells/nns," becomes "growing cells" before the last word is lemmatized.
      tagged= tagged.replaceAll("(?:/[\\w]+)|,","");	
      tagged=lemmatization(tagged);
	  return tagged.trim();
  }
  
  /**
   * Splits on whitespace, lemmatizes only the final word and rejoins the rest with single spaces;
   * leading whitespace leaves an empty first word, which removeTags trims away afterwards.
   */
  public String lemmatization(String multiword){
	  String phrase="";
	  String[] words= multiword.split("\\s+");
	  int len=words.length;
      String last=lemmatizer.lemmatize(words[len-1]);
      for(int i=0;i<len-1;i++) phrase+=words[i]+" ";
      return phrase+last;
  }

  // this method segmentes a text into sentences
  // apostrophe and slash characters are removed; otherwise,
  // control chatacters and punctate marks will be broken up in their word boundaries
  public static ArrayList<String> getSentences(String text){
	   text=text.replaceAll("[\\\u2019\\'\\/]", ""); 
       ArrayList<String> ss=new ArrayList<String>();
       // Each segment from the sentence iterator is trimmed and loses one trailing period. If it
       // still contains a period after its first character, it is split again at a period followed
       // by whitespace: "use e.g. mechanics." yields "use e.g" and "mechanics", while "1.37
       // billion" stays whole.
       BreakIterator boundary=BreakIterator.getSentenceInstance();
       boundary.setText(text);
       int start=boundary.first();
       int end;
       String segment=null;
       for(end=boundary.next();end !=BreakIterator.DONE;start=end,end=boundary.next()){
    	   segment=text.substring(start, end).trim();
    	   if(segment.endsWith(".")) segment=segment.substring(0, segment.length()-1);
		   int index=segment.indexOf(".");
		   if(index>0 && index<segment.length()) {
			      String[] s=segment.split("\\.\\s+");
			      for(String _s : s) {
			    	  _s=_s.trim();
			    	  if(_s.length()>0) ss.add(_s);
			      }
		   } else ss.add(segment);
       }    
	   return ss;
  	 }

  /**
   * Runs one extraction as a WOS source with dataset ID "p": the file at the last path assigned to
   * source is read as records and scanned, then both trees are shown and written.
   */
  public static void main(String argv[])throws Exception {        
	 String [] s=new String[20];
	 s[0]="The Sloan Great Wall is a giant wall of galaxies (a galactic filament), which is as of 2010 the largest known structure in the Universe.";
	 s[1]="Its discovery was announced on October 20, 2003 by J. Richard Gott III and Mario Juri\u0107, of Princeton University, and their colleagues, based on data from the Sloan Digital Sky Survey.";
	 s[2]="The wall is 1.37 billion light years in length and is located approximately one billion light-years from Earth.";
	 s[3]="The Sloan Great Wall is nearly three times longer than the CfA2 Great Wall of galaxies, the previous record-holder, which was discovered by Margaret Geller and John Huchra of Harvard in 1989.";
	 s[4]="The Sloan Great Wall is classified as hypercluster SCl 126 in SIMBAD.";
	 
	 s[5]="The model shows that permanent cyclical paths for enforcement, terrorist activities, terrorist capital and national security may arise as an optimal solution";
	 s[6]="It represents an effort to explore and develop documentation strategies that allow companies to identify and preserve historically valuable records and make them accessible to researchers in the future";
	 s[7]="the engineering study or inspirationalj use of natural systems and principles";
	 
	 s[8]="occupational and terrorist use of massive explosives";
	 String einstein="If we consider that part of the theory of relativity which may nowadays "+
	 "in a sense be regarded as bona fide scientific knowledge, we note two aspects which have a "
	 +"major bearing on this theory. The whole development of the theory turns on the question of "+
	 "whether there are physically preferred states of motion in Nature (physical relativity problem). "
	 +"Also, concepts and distinctions are only admissible to the extent that observable facts can be "
	 +"assigned to them without ambiguity (stipulation that concepts and distinctions should have meaning). "
	 +"This postulate, pertaining to epistemology, proves to be of fundamental importance. "
	 +"These two aspects become clear when applied to a special case, e.g. to classical mechanics. "
	 +"Firstly we see that at any point filled with matter there exists a preferred state of motion, "
	 +"namely that of the substance at the point considered. Our problem starts however with the question"
	 +" whether physically preferred states of motion exist in reference to extensive regions. From the "
	 +"viewpoint of classical mechanics the answer is in the affirmative; the physically preferred states"
	 +" of motion from the viewpoint of mechanics are those of the inertial frames. This assertion, in "
	 +"common with the basis of the whole of mechanics as it generally used to be described before "
	 +"the relativity theory, far from meets the above \"stipulation of meaning\". Motion can only be"
	 +" conceived as the relative motion of bodies. In mechanics, motion relative to the system of "
	 +"coordinates is implied when merely motion is referred to. Nevertheless this interpretation "
	 +"does not comply with the \"stipulation of meaning\" if the coordinate system is considered "
	 +"as something purely imaginary. If we turn our attention to experimental physics we see that "
	 +"there the coordinate system is invariably represented by a \"practically rigid\" body. "
	 +"Furthermore it is assumed that such rigid bodies can be positioned in rest relative to one another * "
	 +"The Lecture was not delivered on the occasion of the Nobel Prize award, and did not, therefore, "
	 +"concern the discovery of the photoelectric effect.";
	 	 
	 s[0]="International tourists can be classified according to the degree of novelty and familiarity sought. "
		 +"This study investigated the hypothesis that tourists seeking familiarity would perceive higher levels "
	     +"of risk associated with international tourism than those seeking novelty. A random sample of US-born "
		 +"voting adults was surveyed. Seven risk factors were identified: health, political instability, terrorism, "
	     +"strange food, cultural barriers, a nation's political and religious dogma, and crime. Three-way ANOVAs "
		 +"revealed that Women perceived a greater degree of risk regarding health and food. More experienced tourists "
		 +"downplayed the threat of terrorism. However, tourist role was the most significant variable, with familiarity "
		 +"seekers being the most risk adverse.";
	 s[1]="The article investigates the concept of lessons in IR. By means of a constructivist critique of the lessons "
		 +"literature, the article analyses one of the most important of IR lessons: that of Munich. Examining how the "
		 +"Munich lesson came about, the article shows the praxeological nature of lessons and emphasises the need to study "
		 +"the history of lessons rather than the lessons of history. This approach shows that Munich is the end point of a "
		 +"constitutive history that begins in the failure of the Versailles treaty to create a durable European order following "
		 +"the First World War. The Munich lesson is thus one element of the lesson of Versailles, which is a praxeology that defines "
		 +"how the West is to make peace, and against whom peace must be defended. The lesson of Versailles has been, at least "
		 +"in part, constitutive of the outbreak of the Cold War, and it continues to define the Western conception of what defines "
		 +"peace and security even in the war against terrorism.";
	 s[8]="International tourists can be classified according to the degree of novelty and familiarity sought. ";
	 s[19]="This study investigated the hypothesis that tourists seeking familiarity would perceive higher levels of risk associated "
	 +"with international tourism than those seeking novelty.";
	 s[10]="  high citations and transient ones with their citations peaked within a short period of time (price, 1965). "
     +"transient ones are much more common than classics (van raan, 2000). the average length of time that a research article "
     +"continues to be cited in the scientific literature is closely connected to the growth speed of the underlying research "
     +"area (abt, 1998). understanding the dynamics of how transient articles transform the intellectual landscape of a scientific "
     +"field has significant practical implications for scientists in a wide variety of disciplines. emergent trends and abrupt "
     +"changes in the scientific literature can be associated with internal as well as external causes. typical internal causes include "
     +"new discoveries and scientific breakthroughs such as the discovery of an impact crater in mass-extinction research or the "
     +"discovery of a supermassive black hole in astronomy. external ones may provoke scientists to study a subject matter from "
     +"new perspectives. for example, the september 11, 2001, terrorist attacks have raised a variety of new issues to be addressed "
     +"by researchers in national security, health care, posttraumatic stress disorder (ptsd) research, and many other areas. "
     +"detecting and understanding emerging trends and abrupt changes caused by such events in scientific disciplines can "
     +"significantly improve the ability of scientists to deal with the changes in a timely manner. it is worth noting that "
     +"large-scale changes in complex systems characterized by self-organized criticality may take place without apparent "
     +"triggering events (bak & chen, 1991). there is limited evidence to suggest that the growth of scientific literature may be "
     +"connected to self-organized criticality (van raan, 2000). in this article, we concentrate on changes associated with "
     +"significant events. the concept of a research front was originally introduced by price (1965) to characterize the transient nature "
     +"of a research field. price observed what he called the immediacy factor: there seems to be a tendency for scientists to cite the most "
     +"recently published articles. in a given field, a research front refers to the body of articles that scientists actively cite. "
     +"according to price, a research front may consist of 40 to 50 recent articles. a research front has been studied in at leas";
	
	 s[11]="kuhn's theory and witten\u2019s/nns ";
	 s[12]="this paper describes both the user interaction and the technical implementation approach for a "
			       +"visual analysis system designed to support constantly evolving text collections.";
     String text=s[12];
     boolean echo=true;
     
     // WOS matches the extractWOSFile branch below.
     Text2Belief t2b=new Text2Belief(WOS,"p");
     String source="C:\\DREXEL\\RESEARCH\\Papers\\Books\\Wiley\\topics\\FDA\\crl cases\\copaxone.txt";
     source="C:\\tmp\\test.txt";
 	 source="C:\\tmp\\hypertension_tmp.txt";     
     source="C:\\tmp\\miranda100_tmp.txt";    
     source="C:\\tmp\\miranda_tmp.txt";
     source="C:\\Users\\sampleuser\\Dropbox\\Books\\Book - Wiley\\databases\\enron_bcc_2001_4.txt";
     source="C:\\Users\\sampleuser\\Dropbox\\Books\\Book - Wiley\\databases\\clinicaltrials\\asthma_exclusion.txt";
     source="D:\\Data\\WoS\\Regenerative medicine\\graphen 2013-2014";
     // Only the last assignment to source is used.
     File file=new File(source);
     boolean plainText=false;
     // With plainText false, the record-file branch runs; currentDir is never set on this path
     // because extract is not called.
     if(plainText){
        t2b.extractUnstructuredFile(file);
        t2b.display(true);
        t2b.buildConceptTree(true);
     } else {
  
        t2b.extractWOSFile(file);
        t2b.display(true);
        t2b.buildConceptTree(true);
     }
     
     t2b.setStatisticsEnabled(true);
     
  }
  
}
