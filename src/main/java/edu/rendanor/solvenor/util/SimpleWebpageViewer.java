/*
 * Shows a read-only page loaded from a URL in a scrollable frame titled with the given title and
 * URL.
 */
package edu.rendanor.solvenor.util;

import java.awt.Container;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class SimpleWebpageViewer extends JFrame {
	
    public SimpleWebpageViewer(String title, String url) {
        // Set the frame title.
        setTitle("SolveNor - " + title +" " +url);
        JEditorPane p = new JEditorPane();
        p.setEditable(false);
        try {
            p.setPage(url);
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(null, ioe.getMessage());
        }
        Container c = getContentPane();
        c.add(new JScrollPane(p));
        setLocation(50, 30);
        setSize(850, 600);
        setVisible(true);
        // Closing disposes of this frame only and does not exit the application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
}
