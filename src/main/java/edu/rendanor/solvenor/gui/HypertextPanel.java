/*
 * A small HTML viewer: an editor pane loads pages from URLs and follows activated links inside the
 * same pane, with Home and Back buttons above it. Each followed link pushes the current URL onto a
 * stack, Back pops it, and Home empties it. The panel is its own listener for both buttons.
 */
package edu.rendanor.solvenor.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HypertextPanel
        extends JPanel
        implements ActionListener {

    String home;
    JButton homeB;
    JButton backB;
    JEditorPane content;
    Stack<URL> stack;

    /**
     * The buttons are told apart by event source; events from any other component are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(homeB)) {
            // Emptying the history means Back cannot step past the home page once it has been
            // reloaded.
            stack.clear();
            try {
                show(new URL(home));
            } catch (MalformedURLException mal) {
                content.setText("Error " + mal.getMessage());
            }
            return;
        }
        if (e.getSource().equals(backB)) {
            if (!stack.empty()) {
                // The popped page is shown without being pushed again, so each Back moves one step
                // further. The button is disabled once no history is left.
                show(stack.pop());
                if (stack.empty()) {
                    backB.setEnabled(false);
                }
            }
            return;
        }
    }

    public HypertextPanel(String url) {
        home = url;
        stack = new Stack<>();
        homeB = new JButton("Home");
        homeB.addActionListener(this);
        backB = new JButton("Back");
        backB.addActionListener(this);
        backB.setEnabled(false);


        content = new JEditorPane();
        content.setEditable(false);

        content.addHyperlinkListener(new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent hyper) {
                if (hyper.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // The current page is pushed before the link target is shown, so Back can
                    // return to it.
                    stack.push(content.getPage());
                    backB.setEnabled(true);
                    show(hyper.getURL());
                }
            }
        });

        setLayout(new BorderLayout());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(homeB);
        buttonPanel.add(backB);

        add(buttonPanel, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);

        // An unparsable start URL puts an error message in the pane instead of failing
        // construction.
        try {
            show(new URL(url));
        } catch (MalformedURLException mal) {
            content.setText("Error: " + mal.getMessage());
        }
    }

    /**
     * Load errors are written into the pane as text, so callers never see the IOException.
     */
    private void show(URL url) {
        try {
            content.setPage(url);
        } catch (IOException ioe) {
            content.setText("Error" + ioe.getMessage());
        }
    }
}
