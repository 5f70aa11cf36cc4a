/*
 * Shows, in a Swing panel, the top-ranked sentences of one or more cluster files and saves them to
 * a single results file beside the clusters. The constructor asks for a citation threshold and
 * works out the cluster files and the output location. checkExistingResults then either reloads
 * earlier results or builds an empty panel through display. Pressing Start runs rankFiles in a
 * background worker, which creates one SentenceRankingThread per file. A separate thread running
 * run polls the shared threads list, appends each finished result to the text area and counts it
 * in current, with the threads list as the lock for changes to current.
 */
package solvenor.text;

import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.filters.TextFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This is a panel for display ranked sentences based on centrality or PageRank.
 * Input to this class can be either a directory that contains
 * all the files of clusters with SolveNor post-processed formats
 * or a file that includes only member records of a cluster.
 *
 */
public class SentenceRanking extends JPanel implements Runnable {

    /**
     * True when saved results are reused or the dialog is cancelled, false when a fresh ranking is
     * expected.
     */
    boolean Complete;
    ArrayList<SentenceRankingThread> threads;
    /**
     * Kept as the opposite of ByPageRank by the constructor and both radio-button listeners; it is
     * read when rankFiles creates threads and when saving picks the header.
     */
    boolean ByCentrality;
    boolean ByPageRank;
    /**
     * True from the start of rankFiles until run's loop ends; run only updates the elapsed-time
     * field while it is set.
     */
    boolean Started;
    Map<String, String> rankedSentences;
    boolean includeAB; // include sentences from Abstracts: "AB "
    File source_dir;
    /**
     * Either the single chosen cluster file or every text file in the chosen directory; its length
     * fixes total.
     */
    File[] files;
    int choice;
    int citation_threshold;
    int total;	// total number of clusters to be labeled
    /**
     * Count of results taken from finished threads, plus any skipped by timeout; run loops until
     * it reaches total.
     */
    int current;
    long startTime;
    long currentTime;
    JTextArea textArea;
    JTextField statusField, timeField;

    public SentenceRanking(File source, int citation_threshold) {
        this.citation_threshold = citation_threshold;
        String input = JOptionPane.showInputDialog(null, 
        		"Use a citation threshold for selecting sentences",
        		citation_threshold);
        // The dialog's answer replaces the citation_threshold argument. A cancel returns null and
        // any non-number fails to parse, and both fall back to 10.
        try {
        	this.citation_threshold = Integer.parseInt(input);
        } catch(Exception x) {
        	// annoying, but this is usually the case when user cancels
        	this.citation_threshold = 10;
        }
        threads = new ArrayList<SentenceRankingThread>();
        if (!source.isDirectory()) {
            // build source_dir from the cluster file
            String name = source.getName();
            name = name.replaceAll(".txt", "");
            try {
                // The file name without .txt must be an integer cluster id. For example, 20.txt
                // gives 20 and source_dir <parent>/20-summarization, whose parent is the cluster
                // folder where results are stored.
                int clusterID = Integer.parseInt(name);
                source_dir = new File(source.getParent()
                        + File.separator + clusterID + "-summarization");
                files = new File[1];
                files[0] = source;
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, 
                		"Invalid cluster path. Save cluster members first then try again.");
                // Returning early leaves files null and the panel empty, and checkExistingResults
                // is never called.
                return;
            }
        } else {
            // A directory is itself source_dir, so results go to its parent; only files accepted
            // by TextFileFilter become clusters.
            source_dir = source;
            /* assume each file in the source_dir
             * is a cluster.
             */
            files = source.listFiles(new TextFileFilter());
        }
        total = files.length;
        current = 0;
        this.ByCentrality = true;
        this.ByPageRank = !ByCentrality;
        this.includeAB = true;	// default to include sentences from abstracts
        Started = false;

        textArea = new JTextArea(50, 100);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(true);

        statusField = new JTextField(6);
        statusField.setEditable(false);
        statusField.setBackground(Color.blue);
        statusField.setForeground(Color.white);
        statusField.setHorizontalAlignment(JTextField.RIGHT);
        statusField.setText(current + " of " + total + " clusters shown");

        timeField = new JTextField(6);
        timeField.setEditable(false);
        timeField.setBackground(Color.blue);
        timeField.setForeground(Color.white);
        timeField.setHorizontalAlignment(JTextField.RIGHT);

        // NO_OPTION stays the choice when no results file exists, so checkExistingResults then
        // builds a fresh panel without asking.
        choice = JOptionPane.NO_OPTION;	// default is to start a new ranking
        checkExistingResults();
    }

    /**
     * Results live in the parent of source_dir, one shared file for all clusters. YES marks the
     * work complete and builds the panel with the saved results. NO deletes the old file and
     * builds a fresh panel. CANCEL marks the work complete without building anything.
     */
    public void checkExistingResults() {
        File input = new File(source_dir.getParent()
                + File.separator
                + "solvenor.summarizing_sentences.txt");
        if (input != null && input.exists()) {
            // showConfirmDialog can also return CLOSED_OPTION when the dialog is dismissed. None
            // of the branches below match it, so the panel is not built and Complete keeps its
            // default false.
            choice = JOptionPane.showConfirmDialog(null,
                    "Previous results are available. Do you want to use them?");
        }
        if (choice == JOptionPane.YES_OPTION) {
            Complete = true;
            display();
        } else if (choice == JOptionPane.NO_OPTION) {
            // Deleting first means a later save starts from no file; when no file exists, the
            // delete just returns false.
            Complete = false;
            // delete old results
            input.delete();
            display();	// the users can start
        }
        if (choice == JOptionPane.CANCEL_OPTION) {
            Complete = true;
        }
    }

    /**
     * Runs on the worker thread started by the Start button. Each SentenceRankingThread ranks its
     * file inside its own constructor, so files are ranked one after another here and each thread
     * is already complete when it is added to threads. The current includeAB, ByCentrality and
     * citation_threshold are copied into each thread at creation.
     */
    public void rankFiles() {
        // create/start a worker thread for each file.
        Started = true;
        synchronized (threads) {
            // Reset under the same lock run uses, so a count left from an earlier run is cleared
            // before new results arrive.
            current = 0;
        }
        startTime = System.currentTimeMillis();
        currentTime = startTime;
        timeField.setText(String.valueOf((currentTime - startTime) / 1000.0f));

        System.err.println("Processing information of " + files.length + " clusters:");
        SentenceRankingThread thread = null;
        for (File f : files) {
            thread = new SentenceRankingThread(f, includeAB, ByCentrality, citation_threshold);
            // The thread name is the file name with .txt removed, e.g. 20.txt becomes 20.
            String name = f.getName().replaceAll(".txt", "");
            thread.setName(name);
            thread.start();

            // run polls this list from another thread, so additions take the same lock.
            synchronized (threads) {
                threads.add(thread);
            }
        }
    }

    /**
     * Called from the Timeout button's listener on the Swing event thread, so the interrupt flag
     * is set on that thread, not on a ranking thread. Raising current lets run's loop reach total
     * with one fewer finished result.
     */
    public void timeout() {
        Thread.currentThread().interrupt();
        synchronized (threads) {
            current++;	// move the pointer to the next result
        }
    }

    public void run() {
        // Loops without pausing until current reaches total; each finished thread found in a pass
        // raises current once.
        while (current < total) {
            statusField.setText(current + " of " + total);

            if (Started) {
                currentTime = System.currentTimeMillis();
                timeField.setText(String.valueOf((currentTime - startTime) / 1000.0f));
            }
            synchronized (threads) {
                for (int i = 0; i < threads.size(); i++) {
                    try {
                        SentenceRankingThread t = threads.get(i);
                        if (t.isComplete()) {
                            Map<String, String> selected = t.getRankedSentences();
                            displaySelected(selected);
                            // Removing at i shifts later entries down by one; the catch around the
                            // body ignores any index error from that shift.
                            threads.remove(i);
                            threads.trimToSize();
                            current++;
                        }
                    } catch (ArrayIndexOutOfBoundsException x) {
                    }
                }
            }
        }
        // Reached once current is at least total; Started is cleared so the time field stops
        // changing.
        statusField.setText(current + " of " + total);	// should be complete.
        Started = false;
        try {
            Thread.sleep(50);
        } catch (InterruptedException ex) {
            Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Overwrites the shared results file with a header naming the selected method, followed by the
     * whole text area, including any edits, since the area is editable.
     */
    public void saveDisplayedSentences() {
        String content = textArea.getText();
        File outfile = new File(source_dir.getParent()
                + File.separator
                + "solvenor.summarizing_sentences.txt");
        try {
            FileWriter fw = new FileWriter(outfile);
            BufferedWriter bw = new BufferedWriter(fw);
            // The header follows the radio buttons at save time, not the method that produced the
            // shown results.
            if (ByCentrality) {
                bw.write("Sentences selected by centrality\n\n");
            } else {
                bw.write("Sentences selected by PageRank\n\n");
            }
            bw.write(content);
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

            JOptionPane.showMessageDialog(null,
                    "Displayed sentences saved to " + outfile.getAbsolutePath() + ".");
        } catch (IOException ex) {
            Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds the panel, with the text area in the centre and a control bar on top. On YES it also
     * loads the saved results file line by line into the text area.
     */
    public void display() {
        if (choice == JOptionPane.CANCEL_OPTION) {
            return; // go directly to the next step
        }

        JButton timeoutButton = new JButton("Timeout");
        timeoutButton.setToolTipText("Timeout the current thread");
        timeoutButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                System.err.println("SentenceRanking(249): time out ...");
                timeout();
            }
        });

        JButton saveButton = new JButton("Save the List");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveDisplayedSentences();
            }
        });

        setLayout(new BorderLayout());
        add(new JScrollPane(textArea), BorderLayout.CENTER);

        JRadioButton centralityRB = new JRadioButton("Centrality");
        centralityRB.setSelected(ByCentrality);
        centralityRB.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ByCentrality = true;
                } else {
                    ByCentrality = false;
                }
                // Both listeners keep ByCentrality and ByPageRank opposite. The ButtonGroup below
                // makes selecting one deselect the other, so both listeners fire.
                ByPageRank = !ByCentrality;
            }
        });

        JRadioButton pagerankRB = new JRadioButton("PageRank");
        pagerankRB.setSelected(ByPageRank);
        pagerankRB.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ByPageRank = true;
                } else {
                    ByPageRank = false;
                }
                ByCentrality = !ByPageRank;
            }
        });

        ButtonGroup group = new ButtonGroup();
        group.add(centralityRB);
        group.add(pagerankRB);

        JCheckBox includeABCHKBX = new JCheckBox("select from Abstracts", includeAB);
        includeABCHKBX.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ie) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    includeAB = true;
                } else {
                    includeAB = false;
                }
            }
        });

        JButton startButton = new JButton("Start");

        // rank the files in a background worker
        startButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // rankFiles runs inside the worker's construct, where a NullPointerException or
                // Error from ranking is printed instead of propagating.
                SwingWorker worker = new SwingWorker() {
                    public Object construct() {
                        try {
                            rankFiles();
                        } catch (NullPointerException en) {
                            en.printStackTrace();
                        } catch (Error er) {
                            er.printStackTrace();
                        }
                        return null;
                    }
                };
                worker.start();
            }
        });

        JPanel bottom = new JPanel();
        bottom.add(new JLabel("Selection method: "));
        bottom.add(centralityRB);
        bottom.add(pagerankRB);
        bottom.add(includeABCHKBX);
        bottom.add(startButton);
        bottom.add(new JLabel("Clusters completed: "));
        bottom.add(statusField);
        bottom.add(new JLabel(" Time taken: "));
        bottom.add(timeField);
        bottom.add(new JLabel(" seconds"));
        bottom.add(timeoutButton);
        bottom.add(saveButton);

        add(bottom, BorderLayout.NORTH);


        // Only on YES is the saved file read back; the header line written by
        // saveDisplayedSentences comes back as part of the text.
        if (choice == JOptionPane.YES_OPTION) {
            File input = new File(source_dir.getParent()
                    + File.separator
                    + "solvenor.summarizing_sentences.txt");
            if (input != null & input.exists()) {
                try {
                    FileReader fr = new FileReader(input);
                    BufferedReader br = new BufferedReader(fr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        textArea.append(line + "\n");
                    }
                    br.close();
                    fr.close();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(SentenceRanking.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Appends one block per map entry, each headed by a dashed line with the cluster key; each
     * thread's map holds one entry keyed by its cluster id.
     */
    public void displaySelected(Map<String, String> selected) {
        Iterator clusters = selected.keySet().iterator();
        String key = null;
        while (clusters.hasNext()) {
            key = (String) clusters.next();
            String value = selected.get(key);
            textArea.append("------------------------------------ Cluster #"
                    + key
                    + "------------------------------------\n"
                    + value + "\n");
        }

    }

    public int getCitationThreshold() {
        return this.citation_threshold;
    }

    /**
     * Lets the user pick one cluster file, and cancelling exits with status 1. A separate plain
     * thread then runs run to poll for results while the window is open.
     */
    public static void main(String[] args) {

        String sourcePath = "C:\\DREXEL\\DATA\\Terrorism 1996-2005 sampled 2011-07-22\\project\\clusters\\10.txt";
        sourcePath = "C:\\DREXEL\\DATA\\ExpertOpinion\\regenerative medicine\\ProjectExpansion\\clusters\\20.txt";

        JFileChooser jfc = new JFileChooser(sourcePath);
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int selection = jfc.showOpenDialog(null);
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(null, "File selection is canceled.");
            System.exit(1);
        }
        File selectedFile = jfc.getSelectedFile();
        sourcePath = selectedFile.getAbsolutePath();

        File source = new File(sourcePath);

        SentenceRanking sr = new SentenceRanking(source, 10);
        JFrame win = new JFrame("SolveNor: Representative Sentences from "
                + sourcePath + " citation threshold=" + sr.getCitationThreshold());
        Container c = win.getContentPane();
        c.add(sr);
        win.pack();
        win.setLocationRelativeTo(null);
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setVisible(true);

        Thread t = new Thread(sr);
        t.start();
    }
}
