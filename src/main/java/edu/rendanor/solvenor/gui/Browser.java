/*
 * A panel wrapping a read-only HTML editor pane that shows lists of links. Activating a link hands
 * its URL to BareBonesBrowserLaunch to open in the system browser, and any failure there is
 * swallowed. The size and tooltip setters are overridden to act on the inner pane instead of the
 * panel itself.
 */
package edu.rendanor.solvenor.gui;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.util.project.Config;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.Serializable;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class Browser
        extends JPanel implements Serializable {

    static final long serialVersionUID = 5817441763025182012L;
    JEditorPane top;
    String selectedRepository;
    Config config;
    String JDIC;

    public Browser(String this_selectedRepository) {
        selectedRepository = this_selectedRepository;
        setLayout(new BorderLayout());
        top = new JEditorPane();
        top.setEditable(false);
        top.setToolTipText("Click links to open a new content window ...");
        top.setContentType("text/html;charset=UTF-8");

        top.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent hyper) {
                if (hyper.getEventType()
                        == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        // open the activated link in the system browser
                        BareBonesBrowserLaunch.openURL(hyper.getURL().toString());
                    } catch (Exception e) {
                    }
                }
            }
        });

        // set the area as a percentage of the screen
        double w = getToolkit().getScreenSize().getWidth();
        double h = getToolkit().getScreenSize().getHeight();
        // Example: on a 1920x1080 screen the pane prefers 288 by 648 pixels. This call reaches the
        // override below, which uses top, so it must stay after top is created.
        setPreferredSize(new Dimension((int) (w * .15), (int) (h * .60)));
        add(new JScrollPane(top), BorderLayout.NORTH);
    }

    /**
     * Sizes the editor pane, not the panel, so the panel's own preferred size is left to its
     * layout manager.
     */
    public void setPreferredSize(Dimension d) {
        top.setPreferredSize(d);
    }

    public void setSize(Dimension d) {
        top.setSize(d);
    }

    public void setText(String s) {
        top.setText(s);
    }

    public void setText(String[] s) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            if (s[i] == null || s[i].indexOf("@PHRASE") >= 0) {
                continue;
            }
            buf.append(s[i] + "<br>");
        }
        top.setText(buf.toString());
    }

    /**
     * Takes a source name and gives the panel an etched titled border reading "  Links to "
     * followed by that name.
     */
    public void setBorder(String source) {
        setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "  Links to " + source));
    }

    private void openNewWindowDefault(java.net.URL url) throws Exception {
        // shows the page in a new Swing window
        JFrame win = new JFrame("SolveNor - Search Results");
        JEditorPane content = new JEditorPane();
        content.setPage(url);
        Container c = win.getContentPane();
        c.add(new JScrollPane(content));
        win.setSize(800, 400);
        win.setVisible(true);
        win.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    }

    public void setToolTipText(String s) {
        top.setToolTipText(s);
    }
}
