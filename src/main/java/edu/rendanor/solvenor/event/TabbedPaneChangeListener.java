package edu.rendanor.solvenor.event;

import edu.rendanor.solvenor.data.citeseer.CiteSeerPanel;
import edu.rendanor.solvenor.gui.GUI;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The listener interface to tabbed pane changes.
 *
 */
public class TabbedPaneChangeListener
	implements ChangeListener {
	GUI gui = null;
	javax.swing.JTabbedPane pane = null;
	CiteSeerPanel cp = null;
	
	/**
	 * Instantiates a new tabbed pane change listener.
	 *
	 * @param gui the gui
	 * @param pane the pane
	 * @param cp the cp
	 */
	public TabbedPaneChangeListener(GUI gui, JTabbedPane pane, CiteSeerPanel cp) {
		this.gui = gui;
		this.pane = pane;
		this.cp = cp;
	}// c
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// Projects are refreshed only when the CiteSeer panel becomes the selected tab. init runs
		// before getProjects so the GUI receives the panel's freshly initialized project list.
		if(pane.getSelectedComponent().equals(cp) ) {
			cp.init();
			gui.setProjects(cp.getProjects());
		}// if
		if(pane.getSelectedComponent().equals(cp) ) {
			cp.init();
			gui.setProjects(cp.getProjects());
		}// if
	}// stateChanged
	
}// TabbedPaneChangeListener
