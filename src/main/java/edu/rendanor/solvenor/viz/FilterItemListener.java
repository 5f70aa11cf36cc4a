/*
 * Forwards a radio menu item's new selected state, along with the file it was built with, to
 * Spring.invokeFilterByList whenever the item changes.
 */
package edu.rendanor.solvenor.viz;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JRadioButtonMenuItem;

class FilterItemListener implements ItemListener {

	JRadioButtonMenuItem item; 
	File file;
	Spring spring;
		
    public FilterItemListener(File file, Spring spring) {    	
       this.file = file;
       this.spring = spring;
    }

    public void itemStateChanged(ItemEvent e) {
    	boolean selected = false;
        if(e.getStateChange() == ItemEvent.SELECTED) { selected = true; }
        spring.invokeFilterByList(selected, file);
    }

}
