/*
 * A Swing panel that holds an input and an output directory, each shown as a text field with a
 * Browse button. The chosen paths are kept in a tab-separated data.properties file in the working
 * directory. Construction builds the fields and loads the saved paths into them before the buttons
 * and sub-panels exist. Pressing Enter in a field or picking a directory through Browse updates
 * the matching File and rewrites the whole file. Callers either place the two sub-panels
 * themselves or call setDefaultLayout, and call check before a run to rebuild both Files from the
 * field text.
 */
package solvenor.io.data;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DataDirectoryChooser extends JPanel {

    /**
     * These follow the field text only loosely. They are set by Enter, Browse, the setters, check
     * and loadProperties, so text typed without pressing Enter leaves them stale until check
     * re-reads the fields.
     */
    File inDir, outDir;
    boolean Ready;
    JTextField inputDirField, outputDirField;
    JButton inDirBrowseButton, outDirBrowseButton;
    JPanel pIn, pOut;

    /**
     * The default width is 40 text columns per field.
     */
    public DataDirectoryChooser() {
        init(40);
    }

    public DataDirectoryChooser(int width) {
        init(width);
    }

    private void init(int width) {
        inputDirField = new JTextField(width);
        inputDirField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A JTextField's action command is its text unless another command is set, so this
                // is the path the user just typed.
                inDir = new File(e.getActionCommand());
                saveProperties();
            }
        });

        outputDirField = new JTextField(width);
        outputDirField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                outDir = new File(e.getActionCommand());
                saveProperties();
            }
        });
        // This must run after both text fields exist, because it writes the saved paths into them.
        loadProperties();

        inDirBrowseButton = new JButton("Browse");
        inDirBrowseButton.setToolTipText("Find the input data directory");
        inDirBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean ForInputData = true;
                findDataDirectory(ForInputData);
                // Saves even after a cancelled dialog; the file then just gets the unchanged field
                // texts.
                saveProperties();
            }
        });
        outDirBrowseButton = new JButton("Browse");
        outDirBrowseButton.setToolTipText("Specify the output data directory");
        outDirBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean ForInputData = false;
                findDataDirectory(ForInputData);
                saveProperties();
            }
        });

        pIn = new JPanel();
        pIn.add(new JLabel("Input Directory", JLabel.TRAILING));
        pIn.add(inputDirField);
        pIn.add(inDirBrowseButton);

        pOut = new JPanel();
        pOut.add(new JLabel("Output Directory", JLabel.TRAILING));
        pOut.add(outputDirField);
        pOut.add(outDirBrowseButton);
    }

    public void setDefaultLayout() {
        setBorder(BorderFactory.createTitledBorder("Data Directories"));
        setLayout(new GridLayout(2, 1));
        add(pIn);
        add(pOut);
        setSize(750, 850);
    }

    public JPanel getInputPanel() {
        return pIn;
    }

    public JPanel getOutputPanel() {
        return pOut;
    }

    /**
     * Overwrites data.properties with one "key, tab, text" line per field. Values come from the
     * field texts, not from inDir or outDir, so an empty field is saved as an empty value.
     */
    private void saveProperties() {
        try {
            File propertyFile = new File("data.properties");
            FileWriter fw = new FileWriter(propertyFile);
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write("in\t" + inputDirField.getText() + "\n");
            bw.write("out\t" + outputDirField.getText() + "\n");
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            System.err.println("DataGUI 127: " + e.getMessage());
        }
    }

    private void loadProperties() {
        // Reset first so that, when no properties file exists, both getters return null and
        // IsReady is false.
        inDir = null;
        outDir = null;
        try {
            File propertyFile = new File("data.properties");
            if (!propertyFile.exists()) {
                return;
            }
            FileReader fr = new FileReader(propertyFile);
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                String[] row = line.split("\t");
                // A line saved from an empty field ends in a tab, and split drops the trailing
                // empty string. That line has one element, so it is skipped and the field stays
                // blank.
                if (row.length < 2) {
                    continue;
                }
                // Keys are matched by prefix, and "in" and "out" never both match one line.
                if (row[0].startsWith("in")) {
                    inDir = new File(row[1]);
                    // A saved directory that still exists is shown in the field. A missing one is
                    // recreated with mkdirs but not shown, so the field stays empty while inDir
                    // already points at it.
                    if (inDir.exists()) {
                        inputDirField.setText(row[1]);
                    } else {
                        inDir.mkdirs();
                    }

                }
                if (row[0].startsWith("out")) {
                    outDir = new File(row[1]);
                    if (outDir.exists()) {
                        outputDirField.setText(row[1]);
                    } else {
                        outDir.mkdirs();
                    }
                }
            }
            // The reader is closed only when reading finishes without an exception.
            br.close();
            fr.close();

        } catch (IOException e) {
            System.err.println("DataGUI 152: " + e.getMessage());
        }
    }

    /**
     * Opens a file through the Java Web Start file open service.
     * @param ForInputData 
     */
    private void findDataDirectoryWS(boolean ForInputData) {
        FileOpenService fos = null;
        FileContents fileContents = null;
        try {
            fos = (FileOpenService) ServiceManager.lookup("javax.jnlp.FileOpenService");
        } catch (UnavailableServiceException exc) {
            System.err.println("unavailable service");
        }

        if (fos != null) {
            try {
                fileContents = fos.openFileDialog(null, null);
            } catch (Exception exc) {
                System.err.println("Open command failed: " + exc.getLocalizedMessage() + "\n");
            }
        }
        if (fileContents != null) {
            try {
                System.err.println("Opened file: " + fileContents.getName() + ".");
            } catch (IOException exc) {
                System.err.println("Problem opening file: " + exc.getLocalizedMessage());
            }
        } else {
            System.err.println("User canceled open request.");
        }
    }

    /**
     * Opens a directory-only chooser for one side and stores the pick in both the File and the
     * text field, so the two agree afterwards.
     */
    private void findDataDirectory(boolean ForInputData) {
        String current = null;
        if (ForInputData) {
            current = inputDirField.getText();
        } else {
            current = outputDirField.getText();
        }

        // A blank field starts the dialog in the user's home directory instead.
        if (current.length() == 0) {
            current = System.getProperty("user.home");
        }

        JFileChooser jfc = new JFileChooser(current);
        if (ForInputData) {
            jfc.setDialogTitle("Select Input Data Directory");
        } else {
            jfc.setDialogTitle("Select Output Data Directory");
        }
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int selection = jfc.showOpenDialog(null);
        // Only CANCEL_OPTION returns early. Other results, such as ERROR_OPTION, fall through to
        // getSelectedFile, and the null check below guards the update.
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }
        File dir = jfc.getSelectedFile();
        if (dir != null) {
            if (ForInputData) {
                inDir = dir;
                inputDirField.setText(dir.getAbsolutePath());
            } else {
                outDir = dir;
                outputDirField.setText(dir.getAbsolutePath());
            }
        }
    }

    public File getInDir() {
        return inDir;
    }

    public File getOutDir() {
        return outDir;
    }

    /**
     * The argument must be non-null, because its absolute path is written to the field at once.
     * Unlike Enter or Browse, the setters do not save to data.properties.
     */
    public void setInDir(File in) {
        inDir = in;
        inputDirField.setText(in.getAbsolutePath());
    }

    public void setOutDir(File out) {
        outDir = out;
        outputDirField.setText(out.getAbsolutePath());
    }

    public void setInDirField(String path) {
        inDir = new File(path);
        inputDirField.setText(path);
    }

    public void setOutDirField(String path) {
        outDir = new File(path);
        outputDirField.setText(path);
    }

    /**
     * Tests only the current File objects, not the field text, so a path typed without pressing
     * Enter is not seen here.
     */
    public boolean IsReady() {
        return InDirExist() && OutDirExist();
    }

    public boolean InDirExist() {
        return inDir != null && inDir.exists();
    }

    public boolean OutDirExist() {
        return outDir != null && outDir.exists();
    }

    /**
     * Rebuilds both Files from the raw field text. Returns false when the input directory does not
     * exist or the output directory can neither be found nor created. The input directory is never
     * created here.
     */
    public boolean check() {
        try {
            inDir = new File(inputDirField.getText());
            outDir = new File(outputDirField.getText());

            if (!inDir.exists()) {
                return false;
            }
            // Short-circuit evaluation means mkdirs is attempted only when the output directory is
            // missing.
            if (!outDir.exists() && !outDir.mkdirs()) {
                return false;
            }
        } catch (Exception e) {
            System.err.println("DataDirectoryChooser 215: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Clears and disables the input controls but leaves inDir as it was. A later check would
     * rebuild it from the now empty text.
     */
    public void blockInputDir() {
        inputDirField.setText("");
        inputDirField.setEnabled(false);
        inDirBrowseButton.setEnabled(false);
    }

    public void blockOutputDir() {
        outputDirField.setText("");
        outputDirField.setEnabled(false);
        outDirBrowseButton.setEnabled(false);
    }

    public void paintBackground(Color c) {
        setBackground(c);
        pIn.setBackground(c);
        pOut.setBackground(c);
    }

    public void inDirBrowseButtonEnable(boolean enabled) {
        inDirBrowseButton.setEnabled(enabled);
    }

    /**
     * Trims the text, whereas check builds its File from the untrimmed text.
     */
    public String getInDirPath() {
        return inputDirField.getText().trim();
    }
}
