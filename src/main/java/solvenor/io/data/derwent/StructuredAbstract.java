/*
 * Splits one abstract string into sections marked by fixed headers ("NOVELTY - ", "USE - ",
 * "ADVANTAGE - " and others), keeping each section with its header text, and joins the non-null
 * sections back together in toString. The parsing constructor calls extract with pairs of tags
 * from the tags array and shortens the input after each section it finds. The three-string
 * constructor instead sets novelty, use and advantage directly and leaves general null, which is
 * the state IsStructured reports as true.
 */
package solvenor.io.data.derwent;

public class StructuredAbstract {
	
	/**
	 * Header order used by the parser; "begin" and "end" are markers that extract reads as the
	 * string's start and end, not text to search for.
	 */
	final String[] tags = {
			"begin",
			"NOVELTY - ",
			"USE - ",
			"ADVANTAGE - ",
			"DETAILED DESCRIPTION - ",
			"DESCRIPTION OF DRAWING(S) - ",
			"end"
	};
	
	String general;
	String novelty;
	String use;
	String advantage;
	
	String detailed_description;
	String drawing_description;
	
	int[] index;
	
	/**
	 * Compose an Abstract from a string input
	 * input is in a long string format containing section headers such as
	 * NOVELTY - 
	 * USE - 
	 * ADVANTAGE - 
	 * 
	 * @param input
	 */
	public StructuredAbstract(String input) {
		int size = tags.length;
		String temp = input;
		String value = null;
		general = temp;
		novelty = null;
		use = null;
		advantage = null;
		detailed_description = null;
		drawing_description = null;
		
		// a combined USE/ADVANTAGE section is kept as a whole
		int index = input.indexOf("USE/ADVANTAGE - ");
		if( index > 0 ){
			general = input.substring(0, index);
			use = input.substring(index);
		} else {
			// For each header i, tries each later header j until extract finds text from header i
			// up to j; a missing j moves on to the next tag, ending at "end". Example: "Intro
			// NOVELTY - a USE - b" gives general "Intro ", novelty "NOVELTY - a " and use "USE -
			// b"; advantage and later sections stay null because their headers never occur.
			for(int i=0; i<size-1; i++){
				int j=i+1;
				while( j < size ){
					if( (value = extract(input, tags[i], tags[j])) == null ){
						// When the input opens directly with a header, the leading section is
						// empty, so general becomes "" and the search for later headers goes on.
						if( i == 0 && input.startsWith(tags[j]) ){
							general = "";
							break;
						}
						j++;
						continue;
					}
					if( ! tags[j].equals("end") ){
						// Cutting the input down to the next header makes later searches start
						// there, so a header string that also occurs inside earlier text is not
						// matched.
						input = input.substring(input.indexOf(tags[j]));
					}
					switch( i ){
					case 0:
						general = value;
						break;
					case 1:
						novelty = value;
						break;
					case 2:
						use = value;
						break;
					case 3:
						advantage = value;
						break;
					case 4:
						detailed_description = value;
						break;
					case 5:
						drawing_description = value;
						break;
					}
					break;
				}
				
			}
			
		}
	}
	
	/**
	 * Pull out a section from the enclosing string
	 * 
	 * @param source
	 * @param header
	 * @param next
	 * @return the section from header up to next, or null if not found
	 */
	public String extract(String source, String header, String next){
		// A header that does not occur gives -1 and so null below; a next header at or before the
		// header's own position also gives null, which makes the caller try a later tag.
		int begin;
		if( header.equals("begin") ){
			begin = 0;
		} else {
			begin = source.indexOf(header);
		}
		
		int end;
		if( next.equals("end") ){
			end = source.length();
		} else {
			end = source.indexOf(next);
		}
		
		if( begin < 0 || end <= begin ){
			return null;
		}
		return source.substring(begin, end);
	}

	public StructuredAbstract(String novelty, String use, String advantage) {
		super();
		general = null;
		this.novelty = novelty;
		this.use = use;
		this.advantage = advantage;
	}
	
	/**
	 * Only the three-string constructor or setGeneral(null) leave general null; the parsing
	 * constructor always sets it to a string.
	 */
	public boolean IsStructured(){
		if( general != null ){
			return false;
		}
		return true;
	}

	public void setGeneral(String general) {
		this.general = general;
	}

	public void setNovelty(String novelty) {
		this.novelty = novelty;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}

	public String getNovelty() {
		return novelty;
	}

	public String getUse() {
		return use;
	}

	public String getAdvantage() {
		return advantage;
	}
	
	public String getGeneral(){
		return general;
	}
	
	@Override
	public String toString(){
			// Non-null sections are joined with a newline and three spaces; the separator goes in
			// only once out already has text, so an empty general adds none.
			String out = "";
			if( general != null ){
				out = general;
			}
			if( novelty != null ){
				if( out.length() > 0 ){
					out += "\n   ";
				}
				out += novelty;
			}
			if( use != null ){
				if( out.length() > 0 ){
					out += "\n   ";
				}
				out += use;
			}
			if( advantage != null ){
				if( out.length() > 0 ){
					out += "\n   ";
				}
				out += advantage;
			}
			
			if( detailed_description != null ){
				if( out.length() > 0 ){
					out += "\n   ";
				}
				out += detailed_description;
			}
			if( drawing_description != null ){
				if( out.length() > 0 ){
					out += "\n   ";
				}
				out += drawing_description;
			}
			return out;
	}

}
