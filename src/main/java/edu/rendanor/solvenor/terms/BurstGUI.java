/*
 * Swing panel that shows the burst-detection settings held in one BurstParameter and writes edited
 * values back into it. The panel keeps that parameter object until setBurstParameter swaps it.
 * getBurstParameter parses the four editable fields into it and returns the same instance, while
 * the count field is display-only. The Refresh button gets no listener here, so callers wire it up
 * through getRefreshButton.
 */
package edu.rendanor.solvenor.terms;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BurstGUI extends JPanel {
	/**
	 * Starts with the BurstParameter defaults, which init uses to seed the field texts.
	 */
	BurstParameter p = new BurstParameter();
	JTextField aField, bField, cField, rField, nField;
	JButton refreshButton;

	public BurstGUI() {
		init();
	}

	public void init() {
		this.setBorder(BorderFactory.createLoweredBevelBorder());
		JLabel aLabel = new JLabel("α(1) / α(0)  ", SwingConstants.RIGHT);
		JLabel bLabel = new JLabel("α(i) / α(i-1)  ", SwingConstants.RIGHT);
		JLabel cLabel = new JLabel("The Number of States  ",
				SwingConstants.RIGHT);
		JLabel rLabel = new JLabel("ɣ [0,1]  ", SwingConstants.RIGHT);
		JLabel nLabel = new JLabel("Burst items found ", SwingConstants.RIGHT);

		aField = new JTextField(String.valueOf(p.ratio_a));
		bField = new JTextField(String.valueOf(p.ratio_b));
		cField = new JTextField(String.valueOf(p.states));
		rField = new JTextField(String.valueOf(p.gamma));
		nField = new JTextField(String.valueOf(p.cnt));
		// The burst item count is output only; getBurstParameter never reads it back.
		nField.setEditable(false);

		refreshButton = new JButton("Refresh");

		JPanel panelLeft = new JPanel();
		JPanel panelRight = new JPanel();

		// Both columns have five rows so each label lines up with the field at the same position;
		// adding a setting means adding to both panels in the same order.
		panelLeft.setLayout(new GridLayout(5, 1));
		panelRight.setLayout(new GridLayout(5, 1));

		panelLeft.add(aLabel);
		panelLeft.add(bLabel);
		panelLeft.add(cLabel);
		panelLeft.add(rLabel);
		panelLeft.add(nLabel);

		panelRight.add(aField);
		panelRight.add(bField);
		panelRight.add(cField);
		panelRight.add(rField);
		panelRight.add(nField);

		JPanel wrap = new JPanel();
		wrap.setLayout(new BorderLayout());
		wrap.add(panelLeft, BorderLayout.CENTER);
		wrap.add(panelRight, BorderLayout.EAST);
		wrap.add(refreshButton, BorderLayout.SOUTH);

		this.add(wrap);
	}

	public BurstParameter getBurstParameter() {
		// Fields are parsed in the order a, b, states, gamma; a non-numeric entry stops the rest
		// and the error is only printed, so earlier fields keep their new values, later ones keep
		// the old ones, and p is still returned.
		try {
			p.ratio_a = Double.parseDouble(aField.getText());
			p.ratio_b = Double.parseDouble(bField.getText());
			p.states = Integer.parseInt(cField.getText());
			p.gamma = Double.parseDouble(rField.getText());

		} catch (Exception e) {
			System.err.println("BurstGUI(89): " + e.getMessage());
		}
		return p;
	}

	public void setBurstParameter(BurstParameter p) {
		// The given object is stored, not copied, so later edits read through getBurstParameter
		// are written into the caller's instance.
		this.p = p;
		this.refresh();
	}

	/**
	 * Writes all five fields from p, including the read-only count.
	 */
	private void refresh() {
		aField.setText(String.valueOf(p.ratio_a));
		bField.setText(String.valueOf(p.ratio_b));
		cField.setText(String.valueOf(p.states));
		rField.setText(String.valueOf(p.gamma));
		nField.setText(String.valueOf(p.cnt));
		this.repaint();
	}

	public JButton getRefreshButton() {
		return refreshButton;
	}
}
