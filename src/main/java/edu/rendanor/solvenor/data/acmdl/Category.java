/*
 * Holds one category entry of an ACM digital library article: a code, a descriptor, a type and a
 * primary flag, all set by the constructor and read through getters.
 */
package edu.rendanor.solvenor.data.acmdl;

/**
 * This is the Record of Category in ACM digital library articles.
 */
public class Category
{
	String code;
    String descriptor;
    String type; 
    /**
     * The constructor's isPrimary argument fills this field, and isPrimary() returns it.
     */
    boolean IsPrimary;
    
    public Category(String code, String descriptor, String type, boolean isPrimary){
    	this.code = code;
    	this.descriptor = descriptor;
    	this.type = type;
    	this.IsPrimary = isPrimary;
    }
    
    public String getCode(){
    	return code;
    }
    
    public String getDescriptor(){
    	return descriptor;
    }
    
    public String getType(){
    	return type;
    }
    
    public boolean isPrimary(){
    	return IsPrimary;
    }
}
