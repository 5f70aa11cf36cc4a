/*
 * Holds one bibliographic record as mutable fields with empty-string defaults, an empty author
 * list and a default PDate. setAuthors stores the caller's list itself, so later changes through
 * either reference are shared. setAuthor recreates the list if it was set to null, while addAuthor
 * expects a non-null list. getFirstAuthor returns a new blank Author rather than null when the
 * list is null or empty.
 */
package solvenor.io.data.bib;

import java.util.ArrayList;

public	class	BibRec	{	
	protected	String	uid	=	"";
	protected	ArrayList<Author>	authors	=	new	ArrayList<Author>();
	protected	String	title	=	"";
	protected	String	summary	=	"";
	protected	String	source	=	"";
	protected	String	type	=	"";
	protected	PDate	date	=	new	PDate();	
	
	public	void setUID(String s){
		uid	=	s;
	}
	public void setAuthors(ArrayList<Author> as){
		authors = as;
	}
	public void setAuthor(Author a){
		if(authors	==	null)
			authors	=	new	ArrayList<Author>();
		authors.add(a);
	}
	public	void	setTitle(String	s){
		title	=	s;
	}
	public	void	setSummary(String	s){
		summary	=	s;
	}
	public	void	setSource(String	s){
		source	=	s;
	}
	public	void	setType(String	s){
		type	=	s;
	}
	public	void	setPDate(	PDate	d	){
		date	=	d;
	}
	public	void	addAuthor(Author	a){
		authors.add(a);
	}	
	public	String	getUID(){
		return	uid;
	}
	public Author getFirstAuthor(){
		if(authors != null && !authors.isEmpty())
			return authors.get(0);
		else
			return new Author();
	}
	public	ArrayList<Author>	getAuthors(){
		return	authors;
	}
	
	public	String	getTitle(){
		return	title;
	}
	public	String	getSummary(){
		return	summary;
	}
	public	String	getSource(){
		return	source;
	}
	public	String	getType(){
		return	type;
	}
	public	PDate	getPDate(){
		return	date;
	}
}
