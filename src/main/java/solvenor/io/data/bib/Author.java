/*
 * Turns author name strings into last name, first name, initials and an optional suffix title, and
 * renders them back as text. The single-string constructor accepts either a comma form or a space
 * form. The two static parsers split whole author lines, one on semicolons and one on comma-space,
 * into lists. Since setFirstname overwrites initials, each parser that builds fuller initials
 * calls setInitials after it.
 */
package solvenor.io.data.bib;

import java.util.ArrayList;

/**
 * Represents an author
 */
public class Author	{
	/**
	 * title stays null unless the single-string constructor finds a suffix, which is why
	 * toAFString checks it for null.
	 */
	String lastname, firstname, initials, title;
	String email;
	String phone;	
	String id;
	int position;
	
	public	Author(){
		lastname = "";
		firstname = "";
		initials = "";
		title = "";
		email = "";
		phone = "";
		id = null;
	}
	
	/**
	 * firstname and lastname start null here; input no branch matches, such as a single word or a
	 * comma form with three or more pieces, ends with firstname "-" and lastname null.
	 */
	public	Author(String s){
		initials = "";
		String [] parts = s.split("\\,\\s+");
		if(parts.length == 3){
			if(parts[2].equals("III")) title = "III";
			if(parts[2].equals("II")) title = "II";
			if(parts[2].equals("Jr.")) title = "Jr.";
			s = parts[0] + ", " + parts[1];
		}
		if(s.endsWith(",")) s = s.substring(0, s.length() - 1);
		s = s.replaceAll("'", "\u2019");
		// Spacing every dot makes packed initials separable: "B.N." becomes "B. N. ", so the
		// whitespace split yields two tokens.
		s = s.replaceAll("\\.", ". ");
		int count =	0;
		if(s.indexOf(",")>0){			
			String [] names = s.split("\\,");
			count = names.length;
			// Example: "Doe, Jane A." gives lastname Doe, firstname Jane and initials JA; a lone
			// given token as in "Doe, J" keeps the whole token as initials.
			if(count	==	2){
				setLastname(names[0].trim());
				String[] fn	= names[1].trim().split("\\s+");
				setFirstname(fn[0]);
				initials	= "";
				if(fn.length == 1)
					initials = fn[0];
				else {
					for (String f : fn)	{
						if(f.trim().length()	>	0)
							initials += f.substring(0, 1);
					}
				}
			}
		} else {			
			String	[]	names	=	s.split("\\s+");	
			count	=	names.length;
			switch(count)	{
				case 3:
					if(names[2].equals("Jr.")||names[2].equals("II")||names[2].equals("III")||names[2].toUpperCase().equals("DR.")||names[2].toUpperCase().equals("MR.")){
						setLastname(names[1]);
						setFirstname(names[0]);
						setInitials(names[0].substring(0, 1));
						title = names[2];
					}
					else	{
						setLastname(names[2]);
						// The longer of the two leading tokens becomes firstname, with a tie going
						// to the second, so "Jane A Doe" gives Jane and initials JA.
						if(names[0].length()>names[1].length())
							setFirstname(names[0]);
						else
							setFirstname(names[1]);
						setInitials(	names[0].substring(0,1) + names[1].substring(0,1));
					}
					break;				
				case 4:
					int last = names.length;
					// Mr. is not recognized in this case. For "Jane Ann B Doe" the loop keeps the
					// longest leading token, Jane, and builds initials JAB.
					if(names[3].equals("Jr.")||names[3].equals("II")||names[3].equals("III")||names[3].toUpperCase().equals("DR.")){
						setLastname(names[2]);
						last	=	2;
					}	else	{
						setLastname(names[3]);
						last	=	3;
					}					
					for(int i	=	0;	i	<	last;	i++)	{
						if(firstname	==	null	||	names[i].length()	>	firstname.length())				
							firstname = names[i];
						initials += names[i].substring(0,1);
					}					
					break;
				case 2:
					setLastname(names[1]);
					setFirstname(names[0]);
					setInitials(names[0].substring(0, 1));
					break;				
			}
			if(count > 4){
				setLastname(names[count-1]);
				setFirstname(names[0]);
				setInitials(names[0].substring(0, 1));
			}			
		}
		if(firstname != null)
			firstname = firstname.replaceAll("\\.", "");
		else 
			firstname = "-";
		if(lastname != null && lastname.length()	>	1)
			lastname	=	lastname.substring(0,	1).toUpperCase()
		+	lastname.substring(1).toLowerCase();
	}
	public	Author(	String	last,	String	first){
		lastname	=	last.trim();
		firstname	=	first.trim();		
		try{
			initials	=	firstname.substring(0,	1);
		}	catch (StringIndexOutOfBoundsException	e){
			initials	= "";
		}
	}	

	/**
	 * Each semicolon-separated entry is read as "Last, Given". For "Doe, J.-P. M." the first given
	 * token has a dot, so firstname stays empty, initials become JPM, and the fallback below
	 * copies them into firstname.
	 */
	public	static	ArrayList<Author>parseScienceDirectAuthors(	String	aline	){
		ArrayList<Author>authors	=	new ArrayList<Author>();		
		String [] entries	= aline.split(";");
		String [] fields	=	null;
		String	incomplete	=	null;
		String	[]	parts	= null;
		Author author	=	null;
		for(String	entry	:	entries){
			fields	=entry.trim().split(",");
			author	=	new Author();
			/**	It	is	normal	to	have	the	lastname	in	all	cases.	*/
			author.setLastname(fields[0]);
			if(fields.length	==	2	){
				parts	=	fields[1].trim().split("\\s+");
				int dot	=	parts[0].	indexOf(".");				
				if(dot	<	0)
					author.setFirstname(fields[1]);				
				StringBuffer	buf	=	new	StringBuffer();
				for(String	i	:	parts){					
					if(i.length()>0)	{
						/**	Check	hyphenated	initials	*/
						int	dash	=	i.indexOf("-");					
						buf.append(	i.substring(0,1));
						// The letter after a hyphen is added only when at least two characters
						// follow it, so "J.-P." adds P but "J-P" does not.
						if(dash	>=	0	&&	dash	+	2	<	i.length())						
							buf.append(	i.substring(dash	+	1,	dash	+	2)	);
					}
				}
				author.setInitials(buf.toString());
			}	else	if(fields.length	==	1){
				/**	Incomplete	entries	*/
				incomplete	=	fields[0].trim();
				int	space	=	incomplete.indexOf(" ");
				if(space	<=	0){
					author.setFirstname("?");
					author.setInitials("?");
				}	else	{
					author.setLastname(incomplete.substring(0,	space));
					// The character class strips whitespace, dots and plus signs, so "Doe J. A."
					// gives lastname Doe and firstname and initials JA.
					author.setFirstname(incomplete.substring(space+1).replaceAll("[\\s+\\.]",	""));
					author.setInitials(author.getFirstname());
				}				
				System.err.println("Invalid author format:\t"
						+	author.toXML()	+	"\tOriginal Data:\t"+	aline);
			}			
			// An entry with more than two comma fields gets only a lastname, so firstname and
			// initials both stay empty here.
			if(author.firstname.length()==0)
				author.firstname	=	author.initials;
			authors.add(author);
		}	
		return	authors;
	}
	public	static	ArrayList<Author>	parseScopusAuthors(	String	aline	){
		ArrayList<Author>	authorsVec	=	new	ArrayList<Author>();
		Author	author	=	null;
		// "Doe J.A., Roe B." gives Doe with JA and Roe with B; only the first two tokens of each
		// author are read, and a missing second token gives "--".
		String	[]	authors	=	aline.split("\\,\\s+");
		for(String	a	:	authors){
			try{
				author	=	new	Author();
				String	[]	parts	=	a.split("\\s+");
				author.setLastname(parts[0]);
				String	initial	=	"--";
				if(parts.length	>	1)	{
					initial	=	parts[1].replaceAll("\\.",	"");
				}
				author.setFirstname(initial);
				author.setInitials(initial);
				authorsVec.add(author);
			}	catch	(ArrayIndexOutOfBoundsException	e){
				System.err.println("solvenor.io.data.bib.Author(209): "	+	e.getMessage()	+	"\t"	+	aline);
			}
		}
		return	authorsVec;
	}	
	
	public void setLastname(String s){
		lastname = s.trim();
	}	
	/**
	 * Also resets initials to the first letter, so callers needing fuller initials must call
	 * setInitials afterwards.
	 */
	public void setFirstname(String s){
		firstname = s.trim();
		if(firstname.length() > 0)
			initials = firstname.substring(0, 1);
		else
			initials = "";
	}
	public void setInitials(String s){
		initials = s.trim();
	}
	public String getLastname(){
		return lastname;
	}
	public String getFirstname(){
		return firstname;
	}
	public String getInitials(){
		return initials;
	}
	public void setPosition(int i){
		position = i;
	}
	public int getPosition(){
		return position;
	}
	
	public void setEmail(String e){
		email = e;
	}
	public void setPhone(String p){
		phone = p;
	}
	public void setID(String i){
		id = i;
	}
	
	public String getEmail(){
		return email;
	}
	public String getPhone(){
		return phone;
	}
	public String getID(){
		return id;
	}
	public String toString(){
		if(firstname == null) firstname = "";
		if(firstname.length() > 0)
			return lastname + ", " + firstname;
		else
			return lastname + ", " + initials;
	}
	public	String	toAUString(){
		return	lastname	+	", "	+	initials;
	}
	public	String	toAFString(){
		String s = "";
		if(title != null && title.length() > 0)
			s = ", "+title;
		if(firstname.length()>0)
			return	lastname + ", "	+	firstname	+ s;
		else
			return lastname	+	", "	+	initials + s;
	}
	public	String	toXML(){
		return	"<author>"	+	lastname	+	", "	+	initials	+	"</author>";
	}	
	public static void main(String[] args) {
		String b = "Marlena  Voskuijl Dr.";
		b = "Tavo Ernesto L Quimby";
		b = "K. R. Dalton  Frisk";
		b = "Felix T O'Dwyer ";
		b = "Gregor  Tullis MR.";
		b = "Hugo B.N.  Varga";
		b = "E. L. Morrow  Pike";
		b = "-  Toby";
		Author a = new Author(b);
	}
}
