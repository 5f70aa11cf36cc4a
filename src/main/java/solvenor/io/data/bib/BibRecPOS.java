/*
 * Adds part-of-speech tagged versions of the title and summary to a bibliographic record, each
 * held in a POSField. The tagged getters return null until the matching setter has stored text.
 */
package solvenor.io.data.bib;

public class BibRecPOS extends BibRec {
	protected POSField taggedTitle = new POSField("title");
	protected POSField taggedSummary= new POSField("summary");
	
	public void setTitlePOS(String tagged){
		taggedTitle.setContent(tagged);
	}
	
	public void setSummaryPOS(String tagged){
		taggedSummary.setContent(tagged);
	}
	
	public String getTaggedTitle(){
		if (taggedTitle.HasTagged())
			return taggedTitle.getContent();
		else return null;
	}

	public String getTaggedSummary(){
		if (taggedSummary.HasTagged())
			return taggedSummary.getContent();
		else return null;
	}
	
}
