/*
 * Lets the user choose a from-year, a to-year and the number of years per slice, and keeps these
 * choices consistent. All year state is static, so every TimeSlicer shares one set of values and
 * each new instance resets them. Combo-box events flow into actionPerformed, which records the
 * selected years and pushes the other box when the range would invert; the setters move the boxes
 * programmatically, which raises the same events again. Year boxes are indexed by year minus
 * minYear and the slice box by slice length minus one.
 */
package edu.rendanor.solvenor.gui;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TimeSlicer extends JPanel implements ActionListener {
	private static int minYear, maxYear, minMonth, maxMonth;
	private static int selectedMinYear, selectedMaxYear, selectedMinMonth, selectedMaxMonth;
	private static int sliceYear, sliceMonth;
	private JComboBox minYearBox, maxYearBox, sliceYearBox; 
	private JComboBox minMonthBox, maxMonthBox, sliceMonthBox; 
	private Scrollbar range;
	private String[] years, months, slices;
	private JLabel beginLabel, endLabel, sliceLabel;
	
	public int getSelectedMinYear() {
		return selectedMinYear;
	}
	public int getSelectedMaxYear() {
		return selectedMaxYear;
	}
	public int getMinYear() {
		return minYear;
	}
	public int getMaxYear() {
		return maxYear;
	}
	public int getMinMonth() {
		return minMonth;
	}
	public int getMaxMonth() {
		return maxMonth;
	}
	public int getSliceYear() {
		return sliceYear;
	}
	public int getSliceMonth() {
		return sliceMonth;
	}
	
	/**
	 * Any exception from selecting the box, such as an index outside the year list, is caught and
	 * printed, with selectedMinYear already changed; setSelectedMax has no such guard.
	 */
	public void setSelectedMin(int m) {
		selectedMinYear = m;
		try {
			minYearBox.setSelectedIndex(selectedMinYear - minYear);
			repaint();
		}
		catch (Exception e) {
			System.err.println("TimeSlicer(49): " + e.getMessage());
			System.err.println("TimeSlicer(49): " + selectedMinYear);
			System.err.println("TimeSlicer(49): " + minYear);
		}
	}

	public void setSelectedMax(int m) {
		selectedMaxYear = m;
		maxYearBox.setSelectedIndex(selectedMaxYear - minYear);
		repaint();
	}

	public void setSliceYear(int s) {
		sliceYear = s;
		// Slice length s sits at index s-1 of the slice list.
		sliceYearBox.setSelectedIndex(sliceYear - 1);	
		repaint();
	}

	/**
	 * The month boxes also send events here but match no branch, so selecting a month changes no
	 * field.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src.equals(minYearBox)) {
			int i = ((JComboBox) src).getSelectedIndex();
			int value = Integer.parseInt(years[i]);
			selectedMinYear = value;
			// setSelectedMax fires this handler again for maxYearBox; that pass finds the
			// from-year equal to the to-year and stops, so the recursion is one level deep.
			if (value > selectedMaxYear) {
				setSelectedMax(value);
			}
		}
		else if (src.equals(maxYearBox)) {
 			int i = ((JComboBox) src).getSelectedIndex();
			int value = Integer.parseInt(years[i]);
			selectedMaxYear = value;
			if (selectedMinYear > value) {
				setSelectedMin(value);
			}
 		}
		else if (src.equals(sliceYearBox)) {
			int i = ((JComboBox) src).getSelectedIndex();
			int value = Integer.parseInt(slices[i]);
			// A slice may be at most as long as the selected range counted inclusively: from Y to
			// Y+2 gives 3, so 4 is rejected and the box is set back to the previous slice length.
			if (value > (selectedMaxYear - selectedMinYear + 1)) {
				JOptionPane.showMessageDialog(
					null, 
					"Invalid selection. The length of a slice cannot be longer than the entire selected ranage. Try again"
				);
				sliceYearBox.setSelectedIndex(sliceYear - 1);
			}
			else {
				sliceYear = value;
			}
 		}
	}
	
	public TimeSlicer() {
		setBorder(BorderFactory.createRaisedBevelBorder());
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		// The year list runs from 1000 through next year inclusive, so year Y sits at index
		// Y-1000.
		maxYear = currentYear + 1;
		minYear = 1000;
		
		selectedMinYear = currentYear - 5;
		selectedMaxYear = currentYear;
		
		sliceYear = 1;

		// begin list of year 
		years = new String[maxYear - minYear + 1];	
		for (int i=0; i<(maxYear - minYear + 1); i++) {
			years[i] = String.valueOf(i + minYear);
		}

		months = new String[12];
		months[0] = "JAN";
		months[1] = "FEB";
		months[2] = "MAR";
		months[3] = "APR";
		months[4] = "MAY";
		months[5] = "JUN";
		months[6] = "JUL";
		months[7] = "AUG";
		months[8] = "SEP";
		months[9] = "OCT";
		months[10] = "NOV";
		months[11] = "DEC";

		minYearBox = new JComboBox<>(years);
		// Initial indices are set before the listeners are attached, so building the boxes raises
		// no actionPerformed calls.
		minYearBox.setSelectedIndex(selectedMinYear - minYear);
		minYearBox.addActionListener(this);
		
		minMonthBox = new JComboBox<>(months);
		minMonthBox.setSelectedIndex(0); // JAN
		minMonthBox.addActionListener(this);
		
		maxYearBox = new JComboBox<>(years);
		maxYearBox.setSelectedIndex(selectedMaxYear - minYear);
		maxYearBox.addActionListener(this);
		
		maxMonthBox = new JComboBox<>(months);
		maxMonthBox.setSelectedIndex(11); // DEC
		maxMonthBox.addActionListener(this);

		// One slice length per entry in the year list, from 1 up to the full list length.
		slices = new String[maxYear - minYear + 1];	
		for (int i=0; i<(maxYear - minYear + 1); i++) {
			slices[i] = String.valueOf(i + 1);
		}
	
		sliceYearBox = new JComboBox<>(slices);
		sliceYearBox.setSelectedIndex(sliceYear - 1);
		sliceYearBox.addActionListener(this);
		
		beginLabel = new JLabel(" From ");
		endLabel = new JLabel("  To ");
		sliceLabel = new JLabel("  #Years Per Slice ");
		gridbaglayout();
	}
	
	private void preRelease() {
		setLayout(new FlowLayout());
		add(beginLabel);
		add(minYearBox);
		add(minMonthBox);
		add(endLabel);
		add(maxYearBox);
		add(maxMonthBox);
		add(sliceLabel);
		add(sliceYearBox);
	}

	/**
	 * gridx fixes each component's column, so the order of the add calls does not matter; columns
	 * run label, from-year, label, to-year, label, slice length. The month boxes are not placed in
	 * this layout.
	 */
	private void gridbaglayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		add(beginLabel, c);

		c.weightx = 0.1;
		c.gridx = 1;
		c.gridy = 0;
		add(minYearBox, c);

		c.weightx = 0.1;
		c.gridx = 3;
		c.gridy = 0;
		add(maxYearBox, c);
		
		c.weightx = 0.1;
		c.gridx = 2;
		c.gridy = 0;
		add(endLabel, c);

		c.weightx = 0.1;
		c.gridx = 4;
		c.gridy = 0;
		add(sliceLabel, c);
	
		c.weightx = 0.1;
		c.gridx = 5;
		c.gridy = 0;
		add(sliceYearBox, c);
	}
	
	public static void main(String[] args) {
		TimeSlicer p = new TimeSlicer();
		JFrame f = new JFrame();
		f.getContentPane().add(p);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(400, 50);
		f.setVisible(true);
	}
}
