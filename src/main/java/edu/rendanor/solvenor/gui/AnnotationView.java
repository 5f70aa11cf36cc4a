/*
 * Shows one article's exported text and notes in a window where the user can append notes. It also
 * keeps a map of per-article annotation text, read from and written to solvenor.annotations in the
 * project home directory. The constructor loads that file and builds a hidden window. A caller
 * passes an article to setArticle(), makes the window visible, then runs this object on a thread
 * and joins it, as main() does. Once save() sets Ready or the window is disposed, run() returns
 * and getArticle() gives the article with any added notes. The map reaches disk only through an
 * explicit saveAnnotationsToDisk() call.
 */
package edu.rendanor.solvenor.gui;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.GraphPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AnnotationView
        extends JFrame
        implements Runnable {

    Article article;
    String notes;
    /**
     * Set only by save(); run() polls it, so callers can block until the user saves or closes the
     * window.
     */
    boolean Ready;
    JPanel panel;
    String projectHomePath;
    /**
     * Keyed by article key. It is null rather than empty when no annotations file existed, so
     * every method that uses it first checks for null or creates the map.
     */
    public Map<String, String> annotations;
    JTextArea contentArea;
    JTextArea noteArea;
    JButton saveButton;
    JButton clearButton;

    public AnnotationView(String projectHomePath) {
        super("SolveNor: Annotation View");
        this.projectHomePath = projectHomePath;
        init();
    }

    public void setArticle(Article article) {

        // Clearing Ready lets a fresh run() wait for this article instead of returning at once
        // because of an earlier save.
        Ready = false;

        String key = article.getKey();
        this.setTitle("SolveNor: Annotation View - " + key);
        this.article = article;
        this.notes = article.getNotes();

        // A stored annotation replaces the article's own notes, but only in what is displayed.
        if (annotations != null && annotations.containsKey(key)) {
            notes = annotations.get(key);
        }


        contentArea.setText(article.toISIExportFormat(false) + "\n"
                + "--------------------------------------------------------------------\n"
                + "Notes:\n" + notes + "\n");
        // The prompt is 23 characters including its newline, and save() strips that many
        // characters from the start of the note text.
        noteArea.setText("Enter Your Notes Here:\n");
    }

    private void init() {

        loadAnnotationsFromDisk();

        Ready = false;

        saveButton = new JButton("Save and Close");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });

        clearButton = new JButton("Remove Notes");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clear();
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(saveButton);
        buttonPanel.add(clearButton);

        contentArea = new JTextArea(20, 60);
        contentArea.setEditable(false);
        contentArea.setLineWrap(true);
        contentArea.setText("");

        noteArea = new JTextArea(18, 60);
        noteArea.setPreferredSize(new Dimension(300, 400));
        noteArea.setEditable(true);
        noteArea.setLineWrap(true);
        noteArea.setBackground(new Color(226, 253, 141));
        noteArea.setText("");

        panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));

        JPanel lower = new JPanel();
        lower.setLayout(new BorderLayout());
        lower.add(new JScrollPane(noteArea), BorderLayout.CENTER);
        lower.add(buttonPanel, BorderLayout.SOUTH);

        panel.add(new JScrollPane(contentArea));
        panel.add(lower);

        Container c = this.getContentPane();
        c.add(panel);

        this.pack();
        this.setLocationRelativeTo(null);
        // The window starts hidden, so callers must call setVisible(true) after setArticle().
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setVisible(false);
    }

    public void save() {

        if (article == null) {
            return;
        }

        String text = noteArea.getText();
        // skip the prompt line at the top of the note area
        int skip = "Enter your notes here:\n".length();

        // Example: the prompt plus "Good survey" is 34 characters, so the 11-character tail is
        // added. Text of 23 characters or fewer adds nothing but still marks the view ready.
        if (text != null && text.length() > skip) {
            article.addNotes(text.substring(skip));
        }

        Ready = true;

        // Hiding does not dispose the frame, so the view can be reused with setArticle(); Ready is
        // what releases run().
        setVisible(false);
    }

    public void clear() {

        if (article == null) {
            return;
        }

        // Notes are dropped from both the article and the in-memory map; the file keeps them until
        // saveAnnotationsToDisk() runs.
        article.clearNotes();

        String key = article.getKey();
        if (annotations != null && annotations.containsKey(key)) {
            annotations.remove(key);
        }

        // Showing the article again refreshes the content area, restores the prompt and sets Ready
        // back to false.
        setArticle(article);
    }

    /**
     * Blocks the calling thread, polling every 300 ms until save() sets Ready or the window is
     * closed. The main method joins on this.
     */
    public void run() {
        // isDisplayable() turns false once the frame is disposed, which DISPOSE_ON_CLOSE does when
        // the user closes it. save() only hides the window, so in that case Ready is what ends the
        // loop.
        while (!Ready && isDisplayable()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ex) {
                Logger.getLogger(AnnotationView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public boolean IsReady() {
        return Ready;
    }

    public Article getArticle() {
        return article;
    }

    public void loadAnnotationsFromDisk() {
        annotations = new TreeMap<String, String>();

        // When the file is absent, the map is left null and nothing is read.
        File file = new File(projectHomePath + File.separator + "solvenor.annotations");
        if (!file.exists()) {
            annotations = null;
            return;
        }

        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);

            String line = null;
            String _key = null;
            StringBuffer notesBuf = new StringBuffer();
            // a line starting with '#' holds the key, the lines after it hold the notes
            while ((line = br.readLine()) != null) {
                if (line.startsWith("#")) {
                    // An entry is stored only if it has note lines, so a key line followed
                    // directly by another key line is dropped. Example: "#K1", "abc", "def",
                    // "#K2", "xyz" gives K1 mapped to "abc\ndef\n" and K2 mapped to "xyz\n".
                    if (notesBuf.length() > 0) {
                        annotations.put(_key, notesBuf.toString());
                        notesBuf = new StringBuffer();
                    }
                    _key = line.substring(1);
                } else {
                    notesBuf.append(line + "\n");
                }

            }

            // Stores the last entry, which has no following key line to trigger the store.
            if (notesBuf.length() > 0) {
                annotations.put(_key, notesBuf.toString());
                notesBuf = new StringBuffer();
            }

            br.close();
            fr.close();
        } catch (FileNotFoundException x1) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, x1);
        } catch (IOException x2) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, x2);
        }

    }

    /**
     * Overwrites the whole file with the current map, one block per key in TreeMap's sorted key
     * order: a line "#key", then the body, then a newline. A null map is written as an empty file.
     */
    public void saveAnnotationsToDisk() {
        if (annotations == null) {
            annotations = new TreeMap<String, String>();
        }
        File file = new File(projectHomePath + File.separator + "solvenor.annotations");
        try {

            FileWriter fw = new FileWriter(file);
            try (BufferedWriter bw = new BufferedWriter(fw)) {
                Iterator it = annotations.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String body = annotations.get(key);
                    bw.write("#" + key + "\n" + body + "\n");
                }

                bw.flush();
                fw.flush();
            }
            fw.close();
        } catch (FileNotFoundException x1) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, x1);
        } catch (IOException x2) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, x2);
        }

    }

    public void removeAnnotationEntry(String key) {
        if (annotations != null && annotations.containsKey(key)) {
            annotations.remove(key);
        }
    }

    /**
     * New text goes in front of any existing body, joined by a newline: adding "b" to a key that
     * holds "a" stores "b\na".
     */
    public void addAnnotationEntry(String key, String body) {
        if (annotations == null) {
            annotations = new TreeMap<String, String>();
        }

        if (annotations.containsKey(key)) {
            body = body + "\n" + annotations.get(key);
        }

        annotations.put(key, body);
    }

    /**
     * Demo: shows a sample article, blocks on the polling thread until the user saves or closes
     * the window, then disposes it.
     */
    public static void main(String[] args) {
        Article a = new Article("NSF:000001");

        a.setAB("This is abstract.");
        a.setAU("John Smith");
        a.setTI("How to fly");
        a.setVL("32");
        a.setPG("101");
        a.setPY("2010");
        a.setSO("Information Science");
        a.setTC("345678");

        AnnotationView av = new AnnotationView("project home path");

        try {
            av.setArticle(a);

            av.setVisible(true);
            Thread t = new Thread(av);
            t.start();
            t.join();

            a = av.getArticle();
            av.dispose();

            System.err.println("Done.");

        } catch (InterruptedException ex) {
            Logger.getLogger(AnnotationView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
