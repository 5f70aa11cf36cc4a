/*
 * The panel behind the Derwent tab: a directory chooser, a Format Conversion button and a
 * read-only log area that starts with the text from Patent.getConversionInfo. Pressing the button
 * logs the action, appends a separator and runs the conversion under a wait cursor. The conversion
 * first validates the directories through the chooser's check. It then passes their absolute paths
 * and the text area to derwent Main, calling parse and then report.
 */
package solvenor.io.data;

import solvenor.analytics.LogGenerator;
import solvenor.io.data.derwent.Main;
import solvenor.io.data.derwent.Patent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class defines the interface for a patent tab.
 */
public class Derwent_Tab extends JPanel {

    /**
     * These are overwritten from the chooser each time a conversion starts, so values from
     * setInDir and setOutDir never reach Main.
     */
    File inDir = null, outDir = null;
    DataDirectoryChooser dChooser;
    JTextArea textArea;
    JButton conversionButton, actionButton;

    public Derwent_Tab() {
        dChooser = new DataDirectoryChooser();
        dChooser.setDefaultLayout();
        dChooser.paintBackground(new Color(253, 199, 243));
        textArea = new JTextArea(10, 10);
        textArea.setEditable(false);
        textArea.setText(Patent.getConversionInfo());
        conversionButton = new JButton("Format Conversion");
        conversionButton.setToolTipText("Convert from the Derwent format to the ISI Export format");
        conversionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textArea.append("-------------------------------------------\n");
                LogGenerator.save("Data", "Import", "Derwent to WoS");
                conversion();
            }
        });

        JPanel p0 = new JPanel();
        p0.add(conversionButton);

        JPanel p1 = new JPanel();
        p1.setLayout(new BorderLayout());
        p1.add(dChooser, BorderLayout.CENTER);
        p1.add(p0, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(p1, BorderLayout.NORTH);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    /**
     * Only stores the value; convertTab2Field replaces it with the chooser's directory before any
     * use.
     */
    public void setInDir(File in) {
        inDir = in;
    }

    public void setOutDir(File out) {
        outDir = out;
    }

    private void conversion() {
        // The conversion runs synchronously inside the button's listener, so the wait cursor spans
        // exactly the parse and report calls.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        convertTab2Field();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void convertTab2Field() {
        // check rebuilds both Files from the typed text and creates a missing output directory.
        // Only a missing input directory, or an output directory that cannot be created, brings up
        // this message.
        if (!dChooser.check()) {
            JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
            return;
        }
        // These are the Files that check just built from the field text.
        inDir = dChooser.getInDir();
        outDir = dChooser.getOutDir();
        Main m = new Main();
        m.setSourceDir(inDir.getAbsolutePath());
        m.setTargetDir(outDir.getAbsolutePath());
        this.textArea.append("Input Directory: " + inDir.getAbsoluteFile() + "\n");
        this.textArea.append("Output Directory: " + outDir.getAbsoluteFile() + "\n");
        // Passing the text area lets Main write its progress into the log below the directory
        // lines appended above.
        m.parse(textArea);
        m.report();

    }
}
