package edu.rendanor.solvenor.util;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Password prompt that guards the restricted parts (the application window given, or Spring's
 * Advanced menu). This build holds no password, so every entry is refused and neither is
 * unlocked.
 */
public class Password extends JPanel implements ActionListener {
	JFrame frame;
	JFrame application;
	JMenu menu;
	JPasswordField field = new JPasswordField(12);
	JLabel status = new JLabel(" ");
	boolean correct = false;

	public Password(JFrame frame, JFrame application, JMenu menu) {
		super(new FlowLayout());
		this.frame = frame;
		this.application = application;
		this.menu = menu;
		add(new JLabel("Password:"));
		add(field);
		JButton ok = new JButton("OK");
		add(ok);
		add(status);
		field.addActionListener(this);
		ok.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		field.setText("");
		status.setText("Incorrect password.");
	}

	public boolean IsPasswordCorrect() {
		return correct;
	}
}
