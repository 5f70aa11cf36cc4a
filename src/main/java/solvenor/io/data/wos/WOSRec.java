package solvenor.io.data.wos;

import solvenor.io.data.InstitutionInstance;
import solvenor.io.data.ads.ADSRec;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.BibRecPOS;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.derwent.PatentRef;

import edu.rendanor.solvenor.data.nsf.NSFAwardAbstract;
import edu.rendanor.solvenor.terms.Terms;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import prefuse.data.Tree;

public class WOSRec extends BibRecPOS
{
	static Set <String> stopwords_plus = null;
	static Map <String,String> alias_dictionary = null;
			
	ArrayList<String> keywordDE, keywordID; 
	
	ArrayList<String> orgs;
	ArrayList<CitedRef> refs;
	int NR; //Number of references
	int TC; //Times cited
	String ED, PT, C1; //C1: Author Address 
	
	String DT = "Article";
	ArrayList<InstitutionInstance> institutions; 
	
	String EM, PU, PI, PA, SN, J9, JI; 
	
	String RP; //Reprint Address
	
	String VL, IS, BP, EP, DI, PG; //VL: volume, IS: Issue, BP: first page, EP: Last page, DI: DOI, PG: Page count
	
	
	String PY, SC, GA, UT; 
	
	String project;
	String URL; 
	
	ArrayList<PatentRef> CP; //Patent citations
	
	public WOSRec()
	{
  	ED = PT = C1 = EM = ""; NR = TC = 0;
  	PU = PI = PA = SN = "";
  	institutions = null;
  	RP = ""; //Reprint Address
  	SC = GA = "";
  	CP = null;  //Patent citations
  	VL = IS = BP = EP = PG = J9 = DI = UT = "";
	}
	
	public ArrayList <String> getKeywordSC()
	{
		String [] ss = SC.split(";");
		ArrayList <String> sc = new ArrayList <String>(); 
		for(String s : ss)
		{
			s = s.trim(); 
			if( s.length() > 0 ) sc.add(s);
		}
		return sc; 
	}
	
	@Override
	public void setAuthor(Author a)
	{
		if( authors == null ) authors = new ArrayList();
		
		authors.add(a); 
	}

	public void setCP(ArrayList <PatentRef> CP)
	{
		this.CP = CP; 
	}
	
	
	public void setDE(ArrayList <String> keywords)
	{
		keywordDE = keywords; 
	}
	
	public void setDE(String keyword)
	{
		keywordDE = new ArrayList<String>(); 
		
		keywordDE.add(keyword); 
	}

	public void setDI(String doi)
	{
		DI = doi; 
	}
	
	public void setDT(String dt){ DT = dt; }
	
	public void setIDs(ArrayList <String> IDs)
	{
		keywordID = IDs; 
	}

		
	public void setKeywordDE(String s)
	{
		if( s == null ) return;
		
		String [] ss = s.toLowerCase().split("\\;");
		
		keywordDE = new ArrayList<String>();
		for( String k : ss )
			if( k.trim().length() > 0 ) keywordDE.add(k.trim());
	}
	
	public void setKeywordID(String s)
	{
		if( s == null ) return;
		
		String [] ss = s.toLowerCase().split("\\;");
		
		keywordID = new ArrayList<String>();
		for( String k : ss )
			if( k.trim().length() > 0 ) keywordID.add(k.trim());	
	}
	
	public void setOrgs(String s)
	{
		String [] ss = s.split("\\;"); 
		orgs = new ArrayList<String>();
		orgs.addAll(Arrays.asList(ss));
	}
	
	public void setCitedRefs(String s) //unparsed string
	{
		if( s == null ) return;
			
		String [] cf = s.split("\t");
		refs = new ArrayList<CitedRef>();
		
		int size = cf.length;
		for( int i = 0; i < size; i++ )
		{
			//a DOI may continue in the next field
			String current = cf[i].trim();
			if( current.endsWith(", DOI") && i + 1 < size )
			{
				current = current + " " + cf[i+1].trim();
				i++; 
			}
			
			CitedRef r = new CitedRef(current); //one reference per field
			if( r != null ) refs.add(r);
			else System.err.println( "WOSRec(200): reference error: " + s); 
		}
	}
	
	public void setCitedRefs(ArrayList <CitedRef> refs)
	{
		this.refs = refs; 
	}
	
	public void setCitedRefsFromScopus(String s)
	{
		if( s == null ) return;
			
		String [] cf = s.split("\t");
		refs = new ArrayList<CitedRef>();
		
		for( String c : cf )
		{
			CitedRef cRef = new CitedRef();
			cRef.parseScopusReferences(c.trim());
			
			if( cRef.author != null && cRef.author.length() > 0 ) refs.add(cRef); 
		}
	}
	
	public ArrayList <CitedRef> getCitedRefs(){ return refs; }
	
	
	public ArrayList <String> getKeywordDE(){ return keywordDE; }
	
	public ArrayList <String> getKeywordID(){ return keywordID; }
	
	public ArrayList <String> getOrgs(){ return orgs; }

	public void setC1(String s){ C1 = s; }
	
	public String getC1(){ return C1; }

	public String exportC1()
	{
		if( C1 == null ) return "";
		
		StringBuilder buf = new StringBuilder(); 
		
		int a = C1.indexOf("]");
		if( a > 0 ) C1 = C1.replaceAll("; \\[", "\n[");
		else        C1 = C1.replaceAll("; ", "\n");
		
		String [] affiliations = C1.split("\n");
		
		int size = affiliations.length; 
		for( int i = 0; i < size; i++ )
		{
			if( affiliations[i].trim().length() > 0 )
			{
				if( i > 0 ) buf.append("   ");
				
				buf.append(affiliations[i] + ".\n");
			}
		}
		return buf.toString();
	}
	
	
	public void convertC1toInstitutions(boolean UseLongName) 
	{
		if( institutions == null ) institutions = new ArrayList<InstitutionInstance>();
		
		String [] ins = C1.split("\t");
		for(String in : ins )
		{
			int idx = in.indexOf("]");
			if( idx > 0 ) in = in.substring(idx+2);
			
			String org = in.replaceAll("\\.", ""); //remove optional period.
			String [] items = org.split(",");
			int len = items.length; 
			
			String name;
			if( UseLongName ) name = org;
			else              name = items[0]; //could be long, representing the address instead of the institution name
			
			String country = items[len-1].trim();
			if( country.endsWith("USA") ) country = "USA";
			else
			{
				int x = country.length();
				if( x > 1 ) 
				{
					//a trailing digit is taken as a US zip code
					char ch = country.charAt(country.length()-1);
					int charVal = ch;
					if( charVal >= 48 && charVal <= 57 )
					{
						country = "USA";
					}
				}
			}
			
			if( name.trim().length() > 0 )
			{
				InstitutionInstance i = new InstitutionInstance(name,country.toUpperCase(),uid,this.getYear());
				institutions.add(i);
			}
		}
	}
	
	public int getYear(){ return date.getYearInt(); } 
	
	public ArrayList <InstitutionInstance>  getInstitution()
	{
		if( institutions == null )
		{
			boolean UseLongName = true; 
			convertC1toInstitutions(UseLongName);
		}
		return institutions; 
	}
	
	public void setInstitution(ArrayList <InstitutionInstance> ins){ institutions = ins; }
	
	public void setNR(String s)
	{
		try
		{
			NR = Integer.parseInt(s); 
		}
		catch(Exception e)
		{
			NR = 0;
		}
	}
	
	public int getNR(){return NR;}
	
	public void setPD(String d)
	{
		if( date == null ) date = new PDate(d);
	}
	
	
	public void setSO(String so){ source = so; }

	public void setTC(String s)
	{
		try
		{
			TC = Integer.parseInt(s); 
		}
		catch(Exception e)
		{
			TC = 0;
		}
	}
	
	public int getTC(){ return TC; } 
	//J9
	public void setJ9(String s){ J9 = s; }	

	public String getJ9(){ return J9; }
	
	
	public void setTI(String title){ this.title = title; }
	
	
	//-- volume, page
	public void setVL(String s)
	{
		VL = s; 
	}
	
	public String getVL()
	{
		return VL; 
	}
	
	//IS issue
	public void setIS(String s)
	{
		IS = s; 
	}
	
	public String getIS()
	{
		return IS; 
	}
	
	public String getDI(){ return DI; }

	public String getDT(){ return DT; }
	
	public void setBP(String s)
	{
		BP = s; 
	}
	
	public String getBP()
	{
		return BP; 
	}
	
	public void setEP(String s)
	{
		EP = s; 
	}
	
	public String getEP()
	{
		return EP; 
	}
	
	public void setPG(String s)
	{
		PG = s; 
	}
	
	public String getPG()
	{
		return PG; 
	}
	
	public void setSC(String s)
	{
		SC = s; 
	}
	
	public String getSC()
	{
		return SC; 
	}
	
	public void setGA(String s)
	{
		GA = s; 
	}
	
	public String getGA()
	{
		return GA; 
	}
	
	//unique article identifier, also used as the UID
	public void setUT(String s)
	{
		setUID(s);
	  UT = s; 
	}
	
	public String getUT()
	{
		return getUID();
	}
		
	public void setProject(String s) 
	{
		project = s;
	}
	
	public String getProject()
	{
		return project;
	}
	
	//------------------------------output------------------------------
	
	public static String toXML(ArrayList <WOSRec> records)
	{
		StringBuilder buf = new StringBuilder(); 
		buf.append("<records>\n");
		for( WOSRec r : records ) buf.append(r.toXML()); 
		buf.append("</records>\n");
		
		return buf.toString();
	}
	
	public String toXML()
	{
		StringBuilder buf = new StringBuilder();
		
		buf.append("<record>\n");
		buf.append("<authors>\n");
		for( Author a : authors ) buf.append(a.toXML() + "\n");
		buf.append("</authors>\n");
		
		buf.append("<title>" + title + "</title>\n"); 
		buf.append("<source>" + source + "</source>\n"); 
		buf.append("<type>"   + type + "</type>\n");
		buf.append("<keywords>\n"); 
		if( keywordDE != null && keywordDE.size() > 0 )
		{
			for(String k : keywordDE)
				buf.append("<de>" + k + "</de>\n"); 
		}
		if( keywordID != null && keywordID.size() > 0 )
		{
			for(String k : keywordID)
				buf.append("<id>" + k + "</id>\n");
		}
		
		buf.append("</keywords>\n");
			
		buf.append("<abstract>" + summary + "</abstract>\n");
		
		buf.append("<references>\n"); 
		if( refs != null && refs.size() > 0 )
		{
			for(CitedRef r : refs )
				buf.append("<ref>" + r.toString() + "</ref>\n"); 
		}
		buf.append("</references>\n");
		
		buf.append("<date>" + date.getMonth() + " " + date.getYear() + "</date>\n");
		
		buf.append("<uid>" + uid + "</uid>\n");
		buf.append("</record>\n");
		return buf.toString();
	}
	
	
	/*
	 * Extract term frequencies
	 */
	
	public Map<String, Integer> extractTitlePhrases(MaxentTagger tagger, int min, int max)
	{
		return extractPhrasesFaster(title, min, max);
	}
	
	public Map<String, Integer> extractSummaryPhrases(MaxentTagger tagger, int min, int max)
	{
		return extractPhrasesFaster(summary, min, max);
	}
	
	public Map<String, Integer> extractPhrases(MaxentTagger tagger, String text, int min, int max)
	{
		Map<String, Integer> phrases = new HashMap<String, Integer>();
		
		String posType = "NN([SP]?)";
		
		text = text.replaceAll("''", "\"");
		text = text.replaceAll("'", "");
				
		String [] sentences = text.split("[\\\"\\!\\;\\.\\?\\:\\(\\)]"); 
		
		for(String ss : sentences )
		{
			try
			{
		  	String tagged = tagger.tagString(ss);
		  	
		  	ArrayList <String> tokens = Terms.extractTaggedPhrases(tagged, posType, min, max);
		  	
		  	if( tokens != null )
		  	{
		  		for( String s : tokens )
		  		{
		  			Integer i = null; 
		  			if( phrases.containsKey(s) ) i = phrases.get(s);
		  			else i = new Integer(0);
		  			phrases.put(s,new Integer(i.intValue()+1));
		  		}
		  	}
			}
			catch(Exception e)
			{
				System.err.println("WOSRec 478: " + e.getMessage());
			}
		}
		
		return phrases; 
	}
	
	public Map<String, Integer> extractPhrasesFaster(String text, int min, int max)
	{
		String posType = "NN([SP]?)";
		
		Terms terms = new Terms(min,max,posType);
		

		text = text.replaceAll("''", "\"");
		text = text.replaceAll("'", "");
		text = text.replaceAll("/", "|");
		
		//commas also split sentences
		String [] sentences = text.split("[\\!\\;\\,\\.\\?\\:\\(\\)\\\"\\[\\]]");
		
		for(String ss : sentences )
		{
			try
			{
				ss = ss.trim(); 
		  	String tagged = edu.rendanor.solvenor.terms.TaggerFactory.getMaxentTagger().tagString(ss);
		  	
		  	tagged = tagged.replaceAll("%27" , ""); //for stanford parser's problem
				tagged = tagged.replaceAll("'", "");
				
		  	terms.extractPhrases(tagged, stopwords_plus, alias_dictionary); 
			}
			catch(Exception e)
			{
				System.err.println("WOSRec(650): " + e.getMessage());
			}
		}
		
		return terms.getMap(); 
	}
	
	
	
	public Map<String, Integer> extractVerbs()
	{
		String tagged = null; 
		
		String text = getSummary(); 
		
		String posType = "VBP";
	
		Terms terms = new Terms(0,0,posType); 

		text = text.replaceAll("''", "\"");
		text = text.replaceAll("'", "");
				
		String [] sentences = text.split("[\\!\\;\\.\\?\\:\\(\\)\\\"]"); 

		for(String ss : sentences )
		{
			try
			{
	
		  	tagged = edu.rendanor.solvenor.terms.TaggerFactory.getMaxentTagger().tagString(ss);
		  	
		  	if( tagged.indexOf("%27s") >= 0 ) tagged = tagged.replaceAll("%27", "");
		  	
		  	terms.extractVerbs(tagged);
			}
			catch(Exception e)
			{
				System.err.println("WOSRec 427: " + e.getMessage());
			}
		}
		
		return terms.getMap(); 
	}
	
	public String toStringCR()
	{
		if( authors == null ) return "[author]" + ", " + date.getYear() + ", " + source + ", " + VL + ", " + BP;
		
		Author a = authors.get(0);
		return a.getLastname() + ", " + date.getYear() + ", " + source + ", " + VL + ", " + BP;
	}
	
	public String toISIExportFormat()
	{
		StringBuilder buf = new StringBuilder(); 
		
		if( PT.length() == 0 ) PT = "J";
		buf.append("PT " + PT + "\n"); 
		
		if( authors != null )
		{
			StringBuilder bufAU = new StringBuilder();
			for( Author a : authors ) 
			{
				if( a != null ) bufAU.append("   " + a.toAUString() + "\n");
			}
			if( bufAU.length() >= 3 ) buf.append("AU " + bufAU.substring(3));
			else buf.append("AU Invalid\n");
			
			StringBuilder af = new StringBuilder();
			for( Author a : authors )
			{
				if( a != null ) af.append("   " + a.toAFString() + "\n");
			}
			
			if( af.length() >= 3 ) buf.append("AF " + af.substring(3));
			else buf.append("AF Invalid\n");
		}
		else buf.append("AU Invalid\n");
		
		if( ED.length() > 0 )	buf.append("ED " + ED + "\n"); 
		
		buf.append("TI " + title + "\n");
		buf.append("SO " + source + "\n");
		
		buf.append("LA English\n");
		buf.append("DT " + DT + "\n");
		
		
		if( keywordDE != null && keywordDE.size() > 0 ) buf.append("DE " + exportDE() + "\n");
		if( keywordID != null && keywordID.size() > 0 ) buf.append("ID " + exportID() + "\n");
	
		buf.append("AB " + summary + "\n");
		
		/*C1 */
		String c1 = exportC1(); 
		if( c1.length() > 0 ) buf.append("C1 " + c1);
		
		buf.append("RP " + RP + ".\n");
		
		//Patent citations
		if( CP != null )
		{
			int size = CP.size();
			
			if( size > 0 ) 
			{
				PatentRef pr = null; 
				
				buf.append("CR ");
				for( int i = 0; i < size; i++ ) 
				{
					if( i > 0 ) buf.append("   ");
					
					pr = CP.get(i);
					
					buf.append(pr.toString() + "\n");
				}
			}
		}
		
		if( refs != null )
		{
			String _CR_String = exportCR();
			
			if( CP != null && CP.size() > 0 ) buf.append("   " + _CR_String); //patent refs
			else if( _CR_String.length() > 0 ) buf.append("CR " + exportCR());
			
			buf.append("NR " + refs.size() +"\n");
		}
		else buf.append("NR 0\n");
		
		buf.append("TC " + TC + "\n");
		buf.append("PU " + PU + "\n");
		buf.append("PI " + PI + "\n");
		buf.append("PA " + PA + "\n");
		buf.append("SN " + SN + "\n");
		buf.append("J9 " + J9 + "\n");
		
		if( JI != null && JI.length() > 0 ) buf.append("JI " + JI + "\n");
		
		String mmdd = getPDate().getMonthDate();
		if( mmdd.length() > 0 ) buf.append("PD " + mmdd + "\n");
		
		buf.append("PY " + getPY() + "\n");
		buf.append("VL " + getVL() + "\n");
		buf.append("IS " + getIS() + "\n");
		buf.append("BP " + getBP() + "\n");
		buf.append("EP " + getEP() + "\n");
		buf.append("DI " + getDI() + "\n");
		buf.append("PG " + getPG() + "\n");
		buf.append("SC " + getSC() + "\n");
		buf.append("GA " + getGA() + "\n");
		buf.append("UT " + getUT() + "\n");
		
		buf.append("ER\n");
		
		return buf.toString(); 
	}
	
	public void setPY(String year){ PY = year; }
	
	public String getPY(){ return PY; }
	
	public ArrayList <String> getEDVector()
	{
		if( ED == null || ED.length() == 0 ) return null; 
		String [] eds = ED.split("\\;");
		ArrayList <String> v = new ArrayList <String>();
		v.addAll(Arrays.asList(eds));
		return v; 
	}
	
	public String getED(){ return ED; }
	
	public void setED(String e){ ED = e; }
	
	public void setEM(String s)
	{
		EM = s; 
	}
	
	public String getEM()
	{
		return EM; 
	}
	
	public void setPT(String s){ PT = s; }
	
	public String getPT(){ return PT; }
	
	
	public void setRP(String s) //reprint address
	{
		RP = s; 
	}
	
	public String getRP()
	{
		return RP; 
	}
	
	
	public void setPU(String s)
	{
		PU = s; 
	}
	
	public String getPU()
	{
		return PU; 
	}
	
	public void setPI(String s)
	{
		PI = s; 
	}

	public String getPI()
	{
		return PI; 
	}
	
	public void setPA(String s)
	{
		PA = s; 
	}
	
	public String getPA()
	{
		return PA; 
	}
	
	public void setSN(String s)
	{
		SN = s; 
	}
	
	public String getSN()
	{
		return SN; 
	}
	
	//JI
	public void setJI(String s)
	{
		JI = s; 
	}

	public String getJI()
	{
		return JI; 
	}
	
	public String exportCR()
	{
		StringBuilder buf = new StringBuilder(); 
		
		int size = refs.size();
		
		CitedRef r = null; 
		for( int i = 0; i < size; i++ )
		{
			r = refs.get(i);
			
			String R = r.toCR(); 
			
			if( R != null && R.length() != 0 ) buf.append("   " + R + "\n");
		}
		
		String cr = buf.toString();
		if( cr.length() < 3 ) return "";
		
		return cr.substring(3);
	}
	
	public String exportDE()
	{
		StringBuilder buf = new StringBuilder(); 
		
		int size = keywordDE.size();
		for( int i = 0; i < size; i++ )
		{
			buf.append(keywordDE.get(i)); 
			if( i < size -1 ) buf.append("; ");
		}
		
		return  buf.toString();
	}
	
	public String exportID()
	{
		StringBuilder buf = new StringBuilder(); 
		
		int size = keywordID.size();
		for( int i = 0; i < size; i++ )
		{
			buf.append(keywordID.get(i)); 
			if( i < size -1 ) buf.append("; ");
		}
		
		return  buf.toString();
	}
	
	

	// convert a bib record from ADS to WOS
	public static WOSRec ADS_Record2WOS(Record r)
	{
		WOSRec w = new WOSRec();
		
		List <String> authors = r.getAuthor();
		ArrayList <Author> as = new ArrayList<Author>(); 
		for( String a : authors ) as.add(new Author(a));
		w.setAuthors(as);
		
		List <String> titles = r.getTitle();
		
		StringBuffer buf = new StringBuffer();
		for(  String t : titles ) buf.append(t + " ");
		
		w.setTitle(buf.toString());
		
		PDate pdate = new PDate(r.getPubdate());
		w.setPDate(pdate);
		w.setPY(pdate.getYear());
		
		String journal = r.getJournal();
		
		//remove volumes etc
		int j = journal.indexOf(", Volume");
		if( j > 0 ) journal = journal.substring(0,j); 
		
		w.setSource(journal);
		String abs = r.getAbstract();
		w.setSummary(abs.replaceAll("[\\s+\\n]", " "));
		
		List <String> orgs = r.getAffiliation();
		buf = new StringBuffer();
		for( String o : orgs )
		{
			String [] aa = o.split("[\\(\\)]");
			
			for( int i = 1; i < aa.length; i++ )
			{
				if( aa[i].startsWith(",") ) continue;
				if( aa[i].startsWith("AA") ) continue;
				
				String a = aa[i].trim(); 
				
				int ax = a.indexOf(";");
				if( ax > 0 ) a = a.substring(0,ax); 
				if( a.endsWith(".")&& a.length() > 1 ) a = a.substring(0, a.length()-1); 
				
				buf.append(a + ";");
			}
		}
		w.setC1(buf.toString());
		
		BigDecimal tc = r.getCitations();
		if( tc != null ) w.setTC(String.valueOf(r.getCitations().intValue()));
		else w.setTC("0");
		
		List<Record.Link> links = r.getLink(); //Only cited refs are treated as references.
		
		StringBuilder linkbuf = new StringBuilder();
		
		String name = null, type = null, url = null;
		for (Record.Link link : links )
		{
			name = link.getName();
			type = link.getType();
			url  = link.getUrl();		
			
			if( type.equals("REFERENCES") )
			{
				String bibcode = ADSRec.getBibcode(url);
				String year = ADSRec.getYearFromBibcode(bibcode); 
				if( bibcode.length() > 0 && year.length() > 0 ) linkbuf.append(bibcode + ", " + year + ", " + url + "\t");
				else System.err.println("***" + url); 
			}
			
			//other link types are ignored
			if( type.equals("CITATION") );
			if( type.equals("REFCIT") );
			if( type.equals("AR") );
			if( type.equals("SPIRES") );
			if( type.equals("ABSTRACT") );
			if( type.equals("PREPRINT") );
			if( type.equals("EJOURNAL") );
		}
		
		String tmplinks = linkbuf.toString();
		if( tmplinks.length() > 0 ) tmplinks = tmplinks.substring(0,tmplinks.length()-1);
		
		w.setCitedRefs(tmplinks);
		
		w.setVL(r.getVolume());
		w.setBP(r.getPage());
		w.setEP(r.getLastpage());
		w.setPG(r.getPage());
		
		w.setUT("ADS:" + r.getBibcode()); //UID
		
		Record.Keywords ks = r.getKeywords();
		
		if( ks != null )
		{
			List <String> keywords = r.getKeywords().getKeyword();
			
			buf = new StringBuffer();
			int size = keywords.size();
			for( int i = 0; i < size; i++ )
			{
				String k = keywords.get(i); 
				buf.append(k.trim().toLowerCase());
				if( i < size - 1 ) buf.append("; "); 
			}
			
			w.setKeywordDE(buf.toString());
		}
		
		return w;
	}
	
	public void setURL(String u){ URL = u;  }
	
	public String getURL(){ return URL; }
//----------------------------------Examples-------------
	
	public static Tree getTree(String dir, boolean Trancate)
	{
		Tree tree = new Tree();
		
		WOSReader wosr = new WOSReader(dir);
		ArrayList <WOSRec> recs = wosr.getRecords();
		
		File tmp = new File("tmp_tab.txt");
		
		try
		{
			FileWriter fw = new FileWriter(tmp);
			BufferedWriter bw = new BufferedWriter(fw);
			
			for( WOSRec w : recs )
			{
				if( w == null ) continue;
				
				String author = w.getAuthors().get(0).getLastname().toUpperCase().replaceAll(" ", "");
				String year = w.getPDate().getYear();
				
				String citerKey = author + "_" + year + "_V" + w.getVL() + "_P" + w.getBP();
				if( Trancate ) citerKey = author + "_" + year;
				
				String citeeKey = "";
				
				ArrayList <CitedRef> refs = w.getCitedRefs();
				if( refs != null && refs.size() > 0 )
				{
					for( int i = 0; i < refs.size(); i++ )
					{
						CitedRef r = refs.get(i);
						if( r.IsValid() )
						{
							citeeKey = r.getAuthorLastname() + "_" + r.getYear() + "_" + r.getVolume() + "_" + r.getPage();
							if( Trancate ) citeeKey = r.getAuthorLastname() + "_" + r.getYear();
							
							bw.write(citerKey + "\t" + year + "\t" + w.getTitle() + "\t" + citeeKey + "\n");
						}
					}
				}
			}
			
			bw.flush(); 
			fw.flush();
			
			bw.close();
			fw.close();
			
		}
		catch (IOException e)
		{
			System.err.println("WOSRec(1041): " + e.getMessage());
		}
		
		return tree; 
	}
	
	public static void initStopwordsPlus()
	{
		File in = new File(	System.getProperty("user.home")
				+ File.separator + "solvenor" + File.separator + "stopwords_plus.txt");

		stopwords_plus = null; 
		
		if( in.exists() )
		{
			stopwords_plus = new HashSet<String>();
			
		
			try
			{
				FileReader fr = new FileReader(in);
				BufferedReader br = new BufferedReader(fr);
				
				String line = null; 
				
				while(  (line=br.readLine()) != null )
				{
  				if (line.startsWith("#")) continue;
  				
  				String w = line.trim().toLowerCase();
  				
  				if( w.length() > 0 ) stopwords_plus.add(w);
				}
				
				br.close();
				fr.close(); 
				
				System.err.println("# stopwords_plus found: " + stopwords_plus.size());
			}
			catch(IOException x)
			{
				System.err.println("WOSRec(963): " + x.getMessage());
				stopwords_plus = null; 
			}		
		}
	}
	
	//each line: normalized term, tab, alias
	public static void initAliasDictionary()
	{
		File in = new File(	System.getProperty("user.home")
				+ File.separator + "solvenor" + File.separator + "alias_dictionary.txt");

		alias_dictionary = null; 
		
		if( in.exists() )
		{
			alias_dictionary = new HashMap <String,String>();
			
		
			try
			{
				FileReader fr = new FileReader(in);
				BufferedReader br = new BufferedReader(fr);
				
				String line = null; 
				
				while(  (line=br.readLine()) != null )
				{
  				if (line.startsWith("#")) continue;
  				
  				String [] entry = line.toLowerCase().split("\\t");
  				
  				if( entry.length == 2 )
  				{
    				String entry_term = entry[1];
  	  			String norm = entry[0]; 
    				
    				
    				if( entry_term.length() > 0 && norm.length() > 0 ) alias_dictionary.put(entry_term, norm);
  				}
				}
				
				br.close();
				fr.close(); 
				
				System.err.println("# alias_dictionary entries found: " + alias_dictionary.size());
			}
			catch(IOException x)
			{
				System.err.println("WOSRec(994): " + x.getMessage());
				alias_dictionary = null; 
			}		
		}
	}
	
	//NSF Excel workflow: converts one spreadsheet row into a record
	public static WOSRec xlsx2WOS(String [] xssf_cells)
	{
		int n = xssf_cells.length;
		NSFAwardAbstract award = new NSFAwardAbstract(); 
		WOSRec wos = new WOSRec(); 
		
		for( int i = 0; i < n; i++ )
		{
			String v = xssf_cells[i];
			
			switch( i )
			{
			  case  2: award.PI = v; break; 
			  case  3: award.coPI = v; break;
			  case  4: award.phone = v; break;
			  case  5: award.email = v; break;
			  
			  //for NSF XSLX
			  case  7: 
			   
			   if( v.length() == 0 || v.equals("#####")  ) v = xssf_cells[8];
			  
			    try
			    {
				    award.amount = (int)Float.parseFloat(v);		    	
			    }
			    catch(NumberFormatException e)
			    {
				    award.amount = 0;
			    }
			   break;  
			  case  9: award.startDate = v.trim().split("\\s+")[0]; break;
			  case 10: award.endDate = v.trim().split("\\s+")[0]; break;
			  case 11: award.awardType = v; break; 
			  case 15: award.title = v; break; 
			  case 16: award.awardID = xssf_cells[12] + ":" + v; break; // joined by ":"
			  case 19: award.program = v; break;
			  case 20: award.programManager = v; break;
			  case 23: award.street = v; break;
			  case 25: award.city = v; break;
			  case 26: award.state = v; break;
			  case 27: award.zip = v; break;
			  	
			  case 31: award.org = v; break;
			  case 40: award.summary = v.replaceAll("[\n]", " "); break;
			}
		}
		
		wos = award.NSF2WOSRec(); 
		wos.setPG("1");
		
		return wos;
	}
	
	public static void main(String [] args)
	{
		String dir = "C:\\+RESEARCH\\papers\\journals\\2008\\DKE\\Data\\WOS\\DKE\\Original";
		boolean trancate = true; 
		getTree(dir,trancate);
	}
	
	
	public String toJigsawFormat()
	{
		StringBuilder rec = new StringBuilder(); 
		
		rec.append("  <document>\n");
		rec.append("    <docID>" + xmlSafe(uid) + "</docID>\n");
		rec.append("    <docDate>" + xmlSafe(date.toJigsawDateFormat()) + "</docDate>\n");
		rec.append("    <docSource>" + xmlSafe(toStringCR()) + "</docSource>\n");
		rec.append("    <docTitle>" + xmlSafe(title) + "</docTitle>\n");
		rec.append("  <docText>" + xmlSafe(summary) + "</docText>\n");
		rec.append("    <journalTitle>" + xmlSafe(source) + "</journalTitle>\n");
		rec.append("    <year>" + date.getYear() + "</year>\n");
		
		if( keywordDE != null )
		{
			for(String k : keywordDE) rec.append("    <indexterm>" + xmlSafe(k) + "</indexterm>\n");
		}
		
		if( keywordID != null )
		{
			for(String d : keywordID) rec.append("    <indexterm>" + xmlSafe(d) + "</indexterm>\n");
		}
		
		if( authors != null )
		{
			for( Author a : authors)
				rec.append("    <author>" + xmlSafe(a.toAFString()) + "</author>\n");
		}
		
		rec.append("  </document>\n");
		
		return rec.toString();		
	}
	
	private String xmlSafe(String s)
	{
		s = s.replaceAll("&", "&amp;");
		s = s.replaceAll(">", "&gt;");
		s = s.replaceAll("<", "&lt;");
		s = s.replaceAll("%", "&#37;");
		return s; 
	}
	
	public String toCarrot2Format(int id)
	{
		StringBuilder s = new StringBuilder();
		s.append("<document id=\"" + id +"\">\n");
		s.append("<title>" +   xmlSafe(title) + "</title>\n");
		s.append("<url>http://dx.doi.org/" + xmlSafe(DI) + "</url>\n");
		s.append("<snippet>" + xmlSafe(summary) + "\n" + xmlSafe(uid) + "\n</snippet>\n");
		s.append("</document>\n");
				
		return s.toString();
	}
	
}
