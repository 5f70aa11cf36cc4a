/*
 * Keeps a sorted, duplicate-free set of lowercase publication type names, with exact and prefix
 * lookups and a newline-separated text form.
 */
package edu.rendanor.solvenor.data.pubmed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class PublicationType implements Serializable{

	private static final long serialVersionUID = 5000L;
	Set<String> types;


    public PublicationType(){
    	types = new TreeSet<String>();
    }


    public boolean isEmpty(){
        return types.isEmpty();
    }


    public void setType(String type){
        types.add(type.toLowerCase());
    }


    /**
     * Exact match against the stored lowercase names; the argument is not lowercased, so callers
     * pass it in lowercase.
     */
    public boolean isType(String type){
        return types.contains(type);
    }


    /**
     * True when any stored name starts with type, e.g. "review" matches a stored "review,
     * academic".
     */
    public boolean Contains(String type){
        Iterator it = types.iterator();
        String item = null;
        int i=0;
        while(it.hasNext()){
            item = (String)it.next();
            if(item.startsWith(type))
                return true;
            i++;
        }
        return false;
    }


    @Override
    public String toString(){
        int size = types.size();
        StringBuffer buf = new StringBuffer();
        Iterator it = types.iterator();
        for(int i=0; it.hasNext() && i<size; i++)
            buf.append((String)it.next() + "\n");

        return buf.toString();
    }
}
