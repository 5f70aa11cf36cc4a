/*
 * Wraps one title string, given at construction, with no setter.
 */
package edu.rendanor.solvenor.data;

public class Source {
    
    protected String title;

    public Source(String t) {
        title = t;
    }

    public String getTitle() {
        return title;
    }

}
