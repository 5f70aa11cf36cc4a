package edu.rendanor.solvenor.event;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * The listener interface that listens to the project desc combo box, manages the change of state. 
 *
 */
public class SolveNorItemListener 
	implements ItemListener {
	SolveNor cs = null;
	
	/**
	 * Instantiates a new SolveNor item listener.
	 *
	 * @param cs the cs
	 */
	public SolveNorItemListener(SolveNor cs) {
		this.cs = cs;
	}// c
	
	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		JComboBox cb = (JComboBox)e.getSource();
		Object item  = e.getItem();
		String home = null;
		
		Projects projects = null;
		Project info = null;
		// The signature is first filled from the current GUI values; for an unknown project it is
		// the object retrieve is called on.
		Signature sig = new Signature();
		sig.getValues(cs.getGui());
		
		// Only selection triggers a reload; the deselect event fired for the previously chosen
		// item is ignored.
		if(e.getStateChange() == ItemEvent.SELECTED){	
			
			projects = cs.getGui().getProjects();
			
			if(projects != null) {
				info = projects.getProjectInfo(item.toString());
				
				// known project: use its stored signature, otherwise load it from the home path
				if(info != null) {
					home = info.getProjectHomePath();
					sig= info.getSignature();
				}
				else {
					// An unknown description falls back to the path in the project home field.
					home = projects.projectHomeField.getText();
					
					sig = sig.retrieve(home);
					
				}// else
				
				// If retrieve yields null, the global signature and the GUI values are left
				// unchanged.
				if(sig != null) {
					SolveNor.setSignature(sig);
					cs.getGui().resetValues(sig);
				}// if
			}// if
		}// if
	}// itemStateChanged
}// SolveNorItemListener
