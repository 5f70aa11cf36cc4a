/*
 * AWT frame that fetches a file's text over HTTP: the user types a file name, and pressing the
 * button requests it from a servlet and appends each response line to the text area. Components
 * are placed by absolute pixel bounds and shifted by the frame insets once in addNotify. Closing
 * the window ends the JVM.
 */
package edu.rendanor.solvenor.net;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class dataClient extends Frame
{
	/**
	 * The layout is null, so the bounds below are client-area coordinates that addNotify later
	 * offsets by the insets.
	 */
	public dataClient()
	{
		SymWindow aSymWindow = new SymWindow();
		addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		button1.addActionListener(lSymAction);
		setLayout(null);
		setSize(538,427);
		setVisible(false);
		label1.setText("Get Data ");
		label1.setAlignment(Label.CENTER);
		add(label1);
		label1.setForeground(Color.red);
		label1.setFont(new Font("Dialog", Font.PLAIN, 24));
		label1.setBounds(108,24,264,60);
		label2.setText("File:");
		add(label2);
		label2.setBounds(48,96,24,24);
		textField1.setText("/home/user/GetData.java");
		add(textField1);
		textField1.setBounds(84,96,283,24);
		button1.setLabel("Get it");
		add(button1);
		button1.setBackground(Color.lightGray);
		button1.setBounds(384,96,84,27);
		add(textArea1);
		textArea1.setBounds(48,132,421,278);
		setTitle("AWT Application");
	}
	
	/**
	 * Builds the full frame and then replaces the default title.
	 */
	public dataClient(String sTitle)
	{
		this();
		setTitle(sTitle);
	}
	
	/**
	 * Any Throwable raised while building or showing the frame is printed, and the process then
	 * exits with status 1.
	 */
	static public void main(String args[])
	{
		try
			{
				(new dataClient()).setVisible(true);
			}
		catch (Throwable t)
			{
				System.err.println(t);
				t.printStackTrace();
				//Ensure the application exits with an error condition.
				System.exit(1);
			}
	}
	
	/**
	 * The size is read before super.addNotify, because the insets only become known once the peer
	 * exists. The frame then grows by the insets and every component moves by the left and top
	 * inset; with insets of left 4 and top 23, label1 moves to (112,47). The flag stops a repeated
	 * addNotify from shifting the components again.
	 */
	@Override
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		
		super.addNotify();
		
		if (fComponentsAdjusted)
			return;
		
		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
			{
				Point p = components[i].getLocation();
				p.translate(getInsets().left, getInsets().top);
				components[i].setLocation(p);
			}
		fComponentsAdjusted = true;
	}
	
	// Used for addNotify check.
	boolean fComponentsAdjusted = false;
	
	Label label1 = new Label();
	Label label2 = new Label();
	TextField textField1 = new TextField();
	Button button1 = new Button();
	TextArea textArea1 = new TextArea();
	
	class SymWindow extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			// Only closing this frame triggers the exit.
			if (object == dataClient.this)
			Frame1_WindowClosing(event);
		}
	}
	
	void Frame1_WindowClosing(WindowEvent event)
	{
		Frame1_WindowClosing_Interaction1(event);
	}
	
	void Frame1_WindowClosing_Interaction1(WindowEvent event)
	{
		try
			{
				// System.exit stops the whole JVM, not just this window.
				System.exit(0);
			}
		catch (Exception e)
			{
			}
	}
	
	class SymAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == button1)
				button1_ActionPerformed(event);
		}
	}
	
	/**
	 * Each press appends to the existing text, so results from several requests build up. Any
	 * exception replaces the whole text with the exception's message.
	 */
	void button1_ActionPerformed(ActionEvent event)
	{
		try
			{
				String filename = textField1.getText();
				// The file name goes into the query string unencoded.
				URL url = new URL("http://data.example/servlet/demo.GetData?file=" + filename);
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
				String line;
				while((line=reader.readLine())!=null) textArea1.append(line+'\n');
			}
		catch (Exception e)
			{
				textArea1.setText(e.getMessage());
			}
	}
}
