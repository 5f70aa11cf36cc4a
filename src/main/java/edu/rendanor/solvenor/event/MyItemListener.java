package edu.rendanor.solvenor.event;

import edu.rendanor.solvenor.gui.GUI;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The listener interface that listens to RadioButton, manages the Burst button
 * state.
 * 
 */
public class MyItemListener
	implements ItemListener {
	GUI gui = null;
	
	/**
	 * Instantiates a new my item listener.
	 *
	 * @param gui the gui
	 */
	public MyItemListener(GUI gui) {
		this.gui = gui;
	}// c
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Runs for both selection and deselection events, so one switch between radio buttons can
		// call it twice.
		gui.resetBurstRadioButton();
	}// itemStateChanged
}// MyItemListener
