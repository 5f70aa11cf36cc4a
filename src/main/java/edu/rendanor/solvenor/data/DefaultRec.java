/*
 * Holds a record's id, title, author array, source and year, filled either all at once by the
 * five-argument constructor or piecemeal through setters after the id-only one.
 */
package edu.rendanor.solvenor.data;

public class DefaultRec {
    
    public String id;
    
    protected String title;
    
    protected Author[] authors;
    
    protected Source source;
    
    protected int year;
    
    /**
     * Title, authors and source stay null and year stays 0 until set.
     */
    public DefaultRec(String id){
        this.id = id;
    }
    
    public DefaultRec(String i, String t, Author[] a, Source s, int y){
        id=i; title=t; authors=a; source=s; year=y;
    }
    
    public void setID(String id){
        this.id = id;
    }
    
    public void setTitle(String t){
        title=t;
    }
    
    public void setAuthors(Author[] as){
        // The array reference is stored as is, so getAuthors returns that same array.
        authors=as;
    }
    
    public void setSource(Source s){
        source=s;
    }
    
    public void setYear(String y){
        // Throws NumberFormatException for null or non-integer text such as "19a", leaving year
        // unchanged.
        year = Integer.parseInt(y);
    }
    
    public void setYear(int y){
        year = y;
    }
    
    
    public String getTitle(){
        return title;
    }
    
    public Author[] getAuthors(){
        return authors;
    }
    
    public Source getSource(){
        return source;
    }
    
    public int getYear(){
        return year;
    }
}
