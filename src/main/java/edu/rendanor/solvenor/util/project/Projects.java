/*
 * A Swing panel that keeps a list of named projects, each with a project home and a data
 * directory, and stores them in one serialized file under the user's .solvenor directory. The
 * constructor loads that map of title to Project, picks a current project and builds the panel, in
 * which a combo box lists titles and two read-only fields show the current project's paths.
 * Choosing a title or an action, or pressing an editor button, updates currentProject and the
 * shared static map. Save and most edits write the whole map back to the file. The boolean
 * constructor with true writes a demo project and a launcher script instead of building the panel.
 */
package edu.rendanor.solvenor.util.project;

import solvenor.analytics.LogGenerator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to its own two combo boxes and to the buttons of the ProjectGUI editor. The map, the
 * title list and the action list are static, so every instance sees and changes the same data.
 */
public class Projects extends JPanel implements ItemListener, ActionListener, Serializable {
    private static final long serialVersionUID = 8000L;
    /**
     * Start folder for every directory chooser; selectPath moves it to the parent of each chosen
     * directory, and being static it carries over between instances.
     */
    public static String previouslySelectedPath = System.getProperty("user.home") + File.separator + ".solvenor";

    /**
     * When created in this class it is a TreeMap, so iterating its keys visits titles in sorted
     * order and "first project" means the smallest title.
     */
    static Map<String, Project> projectsMap; // key: project title
    static ArrayList<String> projectTitles; // the project titles on the map

    /**
     * Entries of actionBox; index 0 is a placeholder, so any real action is a change of selection
     * and fires SELECTED, and handlers reset the box to 0 afterwards.
     */
    static ArrayList<String> projectActions;
    /**
     * Reset to false by initGUI, create and delete; create passes it to edit as the editing mode.
     */
    static boolean IsEdit;

    public JComboBox projectBox;
    public JComboBox actionBox;
    public JTextField projectHomeField;
    public JTextField dataHomeField;

    JButton addProjectBTN;
    JButton editProjectBTN;

    JPanel buttonPanel;

    ProjectGUI projectGUI;
    Project currentProject;
    Project editedFrom; // the project as the editor opened it, put back on Cancel
    /**
     * Model behind projectBox; insertInfo empties and refills it from a fresh title list.
     */
    DefaultComboBoxModel model;

    /**
     * A null from loadMap (no file, or a read failure) is treated as an empty map. A non-empty map
     * seeds the editor with its first project; otherwise a blank editor is built and its project
     * becomes current, though it is not in the map.
     */
    public Projects () {
        projectsMap = loadMap(); // load the projects map
        if (projectsMap==null) {
            projectsMap = new TreeMap<String, Project>();
        }

        if (projectsMap.size()>0) {
            Iterator it = projectsMap.keySet().iterator();
            if (it.hasNext()) {
                String projectKey = (String) it.next();
                currentProject = projectsMap.get(projectKey);
            }
            projectGUI = new ProjectGUI(currentProject);
        }
        else {
            projectGUI = new ProjectGUI();
            currentProject = projectGUI.getInfo();
        }

        // initGUI needs both projectGUI and currentProject set, because its first step reads
        // currentProject's config.
        initGUI();
    }

    /**
     * With false nothing is set up: no map is loaded, no GUI is built, and the static map keeps
     * whatever an earlier instance left.
     */
    public Projects (boolean ColdStart) {
        if (ColdStart) coldStart();
    }


    /**
     * Replaces the shared map with one demo project and writes it. projectGUI is still null here,
     * so save writes only the map. Any exception is printed and swallowed.
     */
    private void coldStart () {
        try {
            currentProject = new Project();
            currentProject.setDemoProjectInfo();
            projectsMap = new TreeMap<String, Project>();
            projectsMap.put(currentProject.getTitle(), currentProject);
            save();
            createCMD();
        }
        catch(Exception e) {
            System.err.println("Projects(89): "+e.getMessage());
        }
    }

    /**
     * Writes a one-line launcher in the current working directory, replacing any earlier file,
     * that starts the jar with a 1024 MB maximum heap.
     */
    private void createCMD() {
        try {
            File cmd = new File("StartSolveNor.cmd");
            FileWriter fw = new FileWriter(cmd);
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write("java -jar -Xmx1024m solvenor.jar ");
            bw.flush();
            fw.flush();

            bw.close();
            fw.close();

        }
        catch(IOException e) {
            System.err.println("Projects(104): "+e.getMessage());
        }
    }

    /**
     * Requires a non-null currentProject. A config with no home gets the project home. A new
     * ConfigView then wraps it, and save later calls saveGUIValues on that view, so this runs
     * again each time the current project changes.
     */
    private void setConfig () {
        Config config = currentProject.getConfig();
        if (config.getHome()==null) {
            config.setHome(currentProject.getProjectHomePath());
        }
        ConfigView cfv = new ConfigView(config);
        projectGUI.setConfigView(cfv); // inject the configview to the ProjectGUI
    }

    private void initGUI () {
        // The editor gets its config view before any listener is attached. The combo boxes and
        // fields are built after that, and the layout comes last.
        setConfig();

        // Both directory buttons, and Save and Cancel below, share actionPerformed, which tells
        // them apart by event source.
        projectGUI.projectButton.addActionListener(this);
        projectGUI.dataButton.addActionListener(this);

        // ChangeListener fires on any state change, including hover and press, not only on
        // selection. So the language is set only while that button is selected.
        projectGUI.EnglishLanguageRBTN.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (projectGUI.EnglishLanguageRBTN.isSelected()) currentProject.setLanguage("English");
            }
        });
        projectGUI.ChineseLanguageRBTN.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (projectGUI.ChineseLanguageRBTN.isSelected()) currentProject.setLanguage("Chinese");
            }
        });

        // After each toggle the project's own filter state is read back, so only the button that
        // would change that state stays enabled.
        projectGUI.SO_Filtering_Enable_Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentProject.enable_SO_Filtering();
                projectGUI.SO_Filtering_Enable_Button.setEnabled(!currentProject.IsSOFilterOn());
                projectGUI.SO_Filtering_Disable_Button.setEnabled(currentProject.IsSOFilterOn());
            }
        });
        projectGUI.SO_Filtering_Disable_Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentProject.disable_SO_Filtering();
                projectGUI.SO_Filtering_Enable_Button.setEnabled(!currentProject.IsSOFilterOn());
                projectGUI.SO_Filtering_Disable_Button.setEnabled(currentProject.IsSOFilterOn());
            }
        });

        projectGUI.SC_Filtering_Enable_Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentProject.enable_SC_Filtering();
                projectGUI.SC_Filtering_Enable_Button.setEnabled(!currentProject.IsSCFilterOn());
                projectGUI.SC_Filtering_Disable_Button.setEnabled(currentProject.IsSCFilterOn());
            }
        });
        projectGUI.SC_Filtering_Disable_Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentProject.disable_SC_Filtering();
                projectGUI.SC_Filtering_Enable_Button.setEnabled(!currentProject.IsSCFilterOn());
                projectGUI.SC_Filtering_Disable_Button.setEnabled(currentProject.IsSCFilterOn());
            }
        });

        // Any event other than SELECTED, that is a deselection, turns the setting off.
        projectGUI.NormalizeCitationsCHKBX.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange()==ItemEvent.SELECTED) currentProject.setNormalizeCitations(true);
                else currentProject.setNormalizeCitations(false);
            }
        });

        projectGUI.saveButton.addActionListener(this);
        projectGUI.cancelButton.addActionListener(this);

        // Titles come from the map's values, with "Untitled" left out; a key whose value is null
        // is dropped from the map.
        projectTitles = getProjectTitles(projectsMap); // extract the project titles (Array of strings) from the map
        // The first listed title replaces the constructor's choice. If the list is empty, for
        // example when "Untitled" is the only key, the earlier choice stays.
        if (projectTitles!=null && projectTitles.size()>0) {
            currentProject = projectsMap.get(projectTitles.get(0));
            setConfig();
        }

        // The Vector is a copy, so later changes to projectTitles do not reach the combo box;
        // addProjectInfo and insertInfo update both sides themselves.
        model = new DefaultComboBoxModel<>(new Vector(projectTitles)); // model
        projectBox = new JComboBox<>(model);
        projectBox.setPreferredSize(new Dimension(230, 22));
        projectBox.addItemListener(this); // listen to events in projectBox
        projectBox.setToolTipText("Existing projects. Use EDIT to ensure the paths are valid.");
        projectHomeField = new JTextField(30);
        projectHomeField.setEditable(false);
        dataHomeField = new JTextField(30);
        dataHomeField.setEditable(false);
        projectHomeField.setPreferredSize(new Dimension(250, 20));
        dataHomeField.setPreferredSize(new Dimension(250, 20));

        IsEdit = false;

        // advanced functions: edit, clean, remove
        projectActions = new ArrayList<String>();
        // Placeholder entry at index 0, never acted on.
        projectActions.add("More Actions ...");
        projectActions.add("Edit Properties"); // viewing mode and editing mode
        projectActions.add("Clean"); // clean up the intermediate files
        projectActions.add("Remove"); // remove a project

        actionBox = new JComboBox<>(new DefaultComboBoxModel(new Vector(projectActions)));
        actionBox.setPreferredSize(new Dimension(120, 22));
        actionBox.addItemListener(this);

        Dimension buttonSize = new Dimension(60, 22);
        addProjectBTN = new JButton("New");
        addProjectBTN.setToolTipText("Create a new project, assign a project home and the data directory");
        addProjectBTN.setPreferredSize(buttonSize);
        addProjectBTN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                create();
            }
        }); // create a new project

        editProjectBTN = new JButton("Edit");
        editProjectBTN.setToolTipText("Edit properties of the selected project");
        editProjectBTN.setPreferredSize(buttonSize);
        editProjectBTN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit(currentProject, "Edit Project Properties", true);
            }
        }); // edit the selected project

        // Shows the chosen title in the box and its paths in the two fields.
        if (currentProject!=null) {
            projectBox.setSelectedItem(currentProject.getTitle());
            fillInfo(currentProject);
        }

        JPanel row1 = new JPanel();
        JPanel row2 = new JPanel(); // project home
        JPanel row3 = new JPanel(); // data directory

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Projects"));

        buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(addProjectBTN);
        buttonPanel.add(projectBox);
        buttonPanel.add(actionBox);

        row2.add(new JLabel("  Project Home: "));
        row2.add(projectHomeField);

        row3.add(new JLabel("Data Directory: "));
        row3.add(dataHomeField);

        // Three stacked rows: buttons with the two combo boxes, the project home, then the data
        // directory.
        setLayout(new GridLayout(3, 1, 1, 0));
        setPreferredSize(new Dimension(270, 120));

        add(buttonPanel);
        add(row2);
        add(row3);
    }


    /**
     * edit returns the very object it was given, so currentProject becomes this blank Project.
     * setCurrentInfo then has effect only if that title is already a key in the map. The log
     * records the title as it stands when edit returns, not the one typed later.
     */
    public void create () {
        IsEdit = false; // a new info
        Project newInfo = new Project();
        currentProject = edit(newInfo, "New Project", IsEdit);
        setConfig();
        setCurrentInfo(currentProject);
        LogGenerator.save("Main", "Projects", "Create a Project: "+currentProject.getTitle());
    }


    /**
     * A title that is already a key is ignored without notice. Each missing directory is created
     * by a single mkdir, so its parent must exist. A failure shows a dialog and adds nothing; the
     * project home may already have been created by then.
     */
    public void create (String title, File homedir, File datadir) {
        if (projectsMap.containsKey(title)) return; // The title already exists. no replacement allowed.

        Project info = new Project(); // a new info
        info.setTitle(title);

        if (!homedir.exists()) {
            if (!makeDir(homedir)) {
                JOptionPane.showMessageDialog(null, "Failed to make a project directory at "+homedir.getAbsolutePath()+".");
                return; // failed
            }
        }
        info.setProjectHome(homedir);

        // If the data dir does not exist and cannot be created, complain and stop.
        if (!datadir.exists()) {
            if (!makeDir(datadir)) {
                JOptionPane.showMessageDialog(null, "Failed to make a data directory at "+datadir.getAbsolutePath()+".");
                return; // failed
            }
        }
        info.setDataHome(datadir);

        // Adds the project to the map, the title list and the combo box, then writes the file.
        addProjectInfo(info);
        setCurrentInfo(info); // select it as the currentInfo
    }


    /**
     * Reloads the config from its file, makes info current when its title is a key, snapshots it
     * for Cancel, fills and shows the editor. In edit mode the title field is read-only, so the
     * map key cannot change through the editor.
     */
    public Project edit (Project info, String title, boolean IsEditMode) {
        LogGenerator.save("Main", "Projects", "Edit a Project: "+IsEditMode+": "+info.getTitle());
        Config cf = info.getConfig();
        cf.loadFromFile(); // ensure the contents reflect the latest configuration.
        info.setConfig(cf);

        setCurrentInfo(info);
        // The snapshot is taken before the user touches anything, since every button press copies
        // the editor fields into currentProject.
        editedFrom = copyInfo(info);

        projectGUI.showFrame();

        projectGUI.titleField.setText(info.getTitle());
        if (IsEditMode)
            projectGUI.titleField.setEditable(false);
        else
            projectGUI.titleField.setEditable(true);

        projectGUI.projectHomeField.setText(info.getProjectHomePath());
        projectGUI.dataHomeField.setText(info.getDataHomePath());

        String language = info.getLanguage();
        // Any language other than "Chinese" selects English. Selecting a button fires the
        // ChangeListeners from initGUI, which write the language into currentProject.
        if (language.equals("Chinese"))
            projectGUI.ChineseLanguageRBTN.setSelected(true);
        else
            projectGUI.EnglishLanguageRBTN.setSelected(true);

        projectGUI.descriptionArea.setText(info.getProjectHomePath());
        projectGUI.frame.setTitle(title);
        projectGUI.frame.setVisible(true);

        return info; // returning info for mode==new
    }

    /**
     * Works in currentProject's home; projectName is used only in the log line. Some files are
     * deleted without asking, .graphml and solvenor-prefixed files are asked about one by one, and
     * then every .txt in clusters is deleted. total counts only top-level entries, while deleted
     * also counts files removed from clusters.
     */
    public void clean (final String projectName) {
        String projHome = currentProject.getProjectHomePath();

        int choice = JOptionPane.showConfirmDialog(null, "Delete intermediate files in\n\n"+projHome+"\n\n");
        // showConfirmDialog returns 0 only for Yes; No, Cancel and closing the dialog all stop
        // here.
        if (choice!=0) return;

        File dir = currentProject.getProjectHome();
        if (!dir.exists()) return;

        File[] files = dir.listFiles();

        String filename = null;
        int total = 0;
        int deleted = 0;

        for (File f : files) {
            filename = f.getName();
            total++;
            // "download_a_pos.txt" and "keywords_b_pos.txt" match and are deleted;
            // "keywords_b.txt" does not match.
            if ((filename.startsWith("download") || filename.startsWith("keywords_")) &&
                    filename.endsWith("_pos.txt") && f.delete()) deleted++;
            if (filename.startsWith("CitationBurst") && f.delete()) deleted++;
            // A name may match two rules. "solvenor.graphml" is asked about twice, and once it is
            // gone the second delete fails, so it is counted only once.
            if (filename.endsWith(".graphml")) {
                int option = JOptionPane.showConfirmDialog(null, "Do you want to delete file "+filename+"?");
                if (option==JOptionPane.YES_OPTION && f.delete()) deleted++;
            }
            if (filename.startsWith("solvenor")) {
                int option = JOptionPane.showConfirmDialog(null, "Do you want to delete file "+filename+"?");
                if (option==JOptionPane.YES_OPTION && f.delete()) deleted++;
            }
        }

        // delete the .txt files in clusters/
        String clusterPath = dir.getAbsolutePath()+File.separator+"clusters";
        File cluster_dir = new File(clusterPath);
        if (cluster_dir.exists()) {
            File[] existing_files = cluster_dir.listFiles();
            for (File f : existing_files) {
                if (f.getName().endsWith(".txt")) {
                    if (f.delete()) deleted++;
                }
            }
        }

        JOptionPane.showMessageDialog(null, deleted+" out of "+total+" intermediate files have been deleted.");
        LogGenerator.save("Main", "Projects", "Clean: "+projectName);
    }

    /**
     * Removes the entry at the combo box's selected index, not one looked up by projectName;
     * itemStateChanged passes the selected title, so the two agree there. The map and the list are
     * then updated and the file rewritten.
     */
    public void delete (String projectName) {
        IsEdit = false;

        if (projectTitles.size()<=0) return; // trivial case

        int index = projectBox.getSelectedIndex();
        // Removing the selected entry makes the combo box select a neighbour, which can fire
        // itemStateChanged and change currentProject before the lines below run.
        projectBox.removeItemAt(index);

        removeInfoFromMap(projectName);

        // adjust the projectTitles
        projectTitles.remove(projectName);

        // persist the changes
        saveMap(projectsMap);

        // When titles remain, the first one becomes current and its config view is rebuilt.
        if (projectTitles.size()>0 && currentProject!=null) {
            currentProject = projectsMap.get(projectTitles.get(0));
            setConfig();
        }
        else { // projectTitles.size()==0;
            // No projects remain, so the box and both path fields are cleared.
            currentProject = null;
            projectBox.removeAllItems();
            projectBox.setSelectedItem(null);
        }

        fillInfo(currentProject);

        projectBox.updateUI();
    }


    /**
     * Shared handler for the editor's buttons. It first copies all three text fields into
     * currentProject; Cancel then puts back the title and paths the editor opened with.
     */
    public void actionPerformed (ActionEvent e) {
        // Without a current project, a blank one receives the values of the three editor fields.
        if (currentProject==null) currentProject = new Project();

        currentProject.setTitle(projectGUI.titleField.getText());
        currentProject.setProjectHome(new File(projectGUI.projectHomeField.getText()));
        currentProject.setDataHome(new File(projectGUI.dataHomeField.getText()));

        if (e.getSource().equals(projectGUI.projectButton)) {
            File projectHome = selectPath();
            if (projectHome==null) return; // selection canceled

            // attempt to generate the path to the project dir if it does not exist yet.
            if (!projectHome.exists() && !makeDir(projectHome)) {
                JOptionPane.showMessageDialog(projectGUI.frame, "Unable to create the new directory.");
                return;
            }

            currentProject.setProjectHome(projectHome);
            projectGUI.projectHomeField.setText(currentProject.getProjectHomePath());
        }
        else if (e.getSource().equals(projectGUI.dataButton)) {
            File dataHome = selectPath();
            if (dataHome==null) return; // selection canceled

            if (!dataHome.exists() && !makeDir(dataHome)) {
                JOptionPane.showMessageDialog(projectGUI.frame, "Unable to create the data directory.");
                return;
            }

            // Directories are compared by exact text. "/a/b" against "/a/b/" counts as distinct,
            // although both name one folder.
            if (projectGUI.projectHomeField.getText().equals(dataHome.getAbsolutePath())) {
                JOptionPane.showMessageDialog(projectGUI.frame, "The Project and Data directories must be two distinct directories. Try again.");
                return;
            }

            if (currentProject!=null) { // sanity check
                currentProject.setDataHome(dataHome);
                projectGUI.dataHomeField.setText(currentProject.getDataHomePath());
            }
        }
        else if (e.getSource().equals(projectGUI.cancelButton)) {
            // Only the title and the two paths are restored. Language, filter and citation
            // settings already written into currentProject by their listeners stay as edited.
            currentProject.setTitle(editedFrom.getTitle());
            currentProject.setProjectHome(editedFrom.getProjectHome());
            currentProject.setDataHome(editedFrom.getDataHome());
            projectGUI.frame.setVisible(false);
        }
        else if (e.getSource().equals(projectGUI.saveButton)) {
            // Same exact-text comparison as for the data button, applied to both fields as typed.
            if (projectGUI.projectHomeField.getText().equals(projectGUI.dataHomeField.getText())) {
                JOptionPane.showMessageDialog(projectGUI.frame, "The Project and Data directories must be two distinct directories. Try again.");
                return;
            }

            if (currentProject!=null) {
                // save writes the map before a new title is inserted; insertInfo then puts it in
                // and writes the file a second time.
                save();

                String title = currentProject.getTitle();
                if (!projectsMap.containsKey(title)) insertInfo(currentProject);
                fillInfo(currentProject);
            }
            else System.err.println("Project(486): currentInfo==null");

            projectGUI.frame.setVisible(false);
            // Puts actionBox back on its placeholder, so choosing "Edit Properties" again is a
            // change of selection and fires SELECTED.
            actionBox.setSelectedIndex(0);
        }
    }

    private void projectBoxRefresh (Project temp) {
        projectBox.removeAllItems();
        model = new DefaultComboBoxModel<>();
        model.addElement(projectTitles);
        projectBox.setModel(model);
        projectBox.setSelectedItem(temp.getTitle());
        projectBox.updateUI();
    }

    /**
     * Snapshot used by Cancel: title, both homes, description and signature. Other settings, such
     * as language and config, are left at a new Project's defaults.
     */
    private Project copyInfo (Project info) {
        Project temp = new Project();
        temp.setTitle(info.getTitle());
        temp.setProjectHome(info.getProjectHome());
        temp.setDataHome(info.getDataHome());
        temp.setDescription(info.getDescription());
        temp.setSignature(info.getSignature());
        return temp;
    }

    /**
     * Returns null after a cancel, shown with a message; otherwise returns the chosen directory.
     */
    public File selectPath () {
        File f = null;
        JFileChooser jfc = new JFileChooser(previouslySelectedPath);
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int selection = jfc.showOpenDialog(projectGUI.frame);
        if (selection==jfc.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(projectGUI.frame, "Directory selection is canceled!");
            return f;
        }
        else {
            f = jfc.getSelectedFile();
            // The next chooser opens at the parent, so sibling folders are one click away.
            previouslySelectedPath = f.getParent();
        }
        return f;
    }

    /**
     * Creates only the last component; returns false if the directory already exists or its parent
     * is missing.
     */
    private boolean makeDir (File dir) {
        return dir.mkdir();
    }


    /**
     * Load the info map that stores all the project properties.
     * 
     * @return Map
     */
    public static Map<String, Project> loadMap () {
        File source = new File(System.getProperty("user.home")+
                File.separator+".solvenor"+File.separator+
                "solvenor.projects");
        Map<String, Project> map;
        if (source.exists()) {
            try {
                FileInputStream fs = new FileInputStream(source);
                ObjectInputStream os = new ObjectInputStream(fs);
                // The cast is unchecked. A missing class, a changed serialVersionUID or a corrupt
                // file ends in the catch, and callers see null just as when no file exists.
                map = (Map<String, Project>) os.readObject();

                os.close();
                fs.close();

                return map;
            }
            catch(Exception e) {
                System.err.println("Projects(549): "+e.getMessage());
                return null;
            }


        }
        return null; // no project file loaded yet.
    }

    /**
     * Overwrites the whole file with every call. If the .solvenor directory is missing, the open
     * fails and the error is only printed.
     */
    public void saveMap (Map<String, Project> map) {
        File target = new File(System.getProperty("user.home")+
                File.separator+".solvenor"+File.separator+
                "solvenor.projects");

        try {
            FileOutputStream fout = new FileOutputStream(target);
            ObjectOutputStream out = new ObjectOutputStream(fout);
            // The whole map is written as one object graph. FileOutputStream has already truncated
            // the file, so a NotSerializableException (an IOException) inside any Project is
            // printed and leaves an incomplete file.
            out.writeObject(map);
            out.flush();
            fout.flush();
            out.close();
            fout.close();
        }
        catch(IOException ioe) {
            System.err.println("Projects(567): "+ioe.getMessage());
        }
    }


    /**
     * Writes the map first, then the current config view's values. The view step is skipped when
     * no editor exists, as during coldStart.
     */
    public void save () {
        saveMap(projectsMap);

        if (projectGUI!=null) {
            ConfigView cfv = projectGUI.configView;
            cfv.saveGUIValues();
        }
    }


    /**
     * Null and titles that are not keys are ignored. Because selecting a new title fires
     * itemStateChanged, currentProject can end up as the map's object for that title rather than
     * info itself.
     */
    public void setCurrentInfo (Project info) {
        if (info==null) return;

        String title = info.getTitle();
        if (!projectsMap.containsKey(title)) return;

        currentProject = info;

        setConfig(); // ensure we get the latest config.

        projectBox.setSelectedItem(title);
        projectBox.updateUI();
    }

    public Project getCurrentInfo () {
        return currentProject;
    }


    /**
     * A title already present is ignored; the first project with a given title wins, unlike
     * insertInfo, which replaces it.
     */
    public void addProjectInfo (Project newInfo) {
        String title = newInfo.getTitle();
        if (!projectsMap.containsKey(title)) {
            projectsMap.put(title, newInfo); // title as key
            projectTitles.add(title);
            projectBox.addItem(title);
            setCurrentInfo(newInfo); // make it as the currentInfo
            save();
        }
    }


    /**
     * Look up the project with the given title.
     * 
     * @param title String
     * @return Project, or null if there is none
     */
    public Project getProjectInfo (String title) {
        Project info = null;
        if (projectsMap.containsKey(title)) info = projectsMap.get(title);
        return info;
    }

    /**
     * Each project's own title is listed, not its key, so the two can differ if a title changed
     * after the project was stored.
     */
    private ArrayList<String> getProjectTitles (Map map) {
        ArrayList<String> list = new ArrayList<String>();
        Iterator imap = map.keySet().iterator();
        while (imap.hasNext()) {
            String key = (String) imap.next();
            if (key.equals("Untitled")) continue;

            Project info = (Project) map.get(key);
            if (info==null) {
                map.remove(key);
                continue;
            }

            list.add(info.getTitle());
        }
        return list;
    }

    /**
     * Replaces any project with the same title, writes the file, then rebuilds both the title list
     * and the combo model before selecting the project.
     */
    public void insertInfo (Project info) {
        String title = info.getTitle();
        projectsMap.put(title, info);
        saveMap(projectsMap); // save the change right away

        model.removeAllElements();
        projectTitles = getProjectTitles(projectsMap);
        for (String p : projectTitles)
            model.addElement(p); // update the model in the combo

        setCurrentInfo(info);
    }

    /**
     * Changes only the combo model and the map; projectTitles and the file keep the title until
     * they are next rebuilt or saved.
     */
    public void removeInfo (Project info) {
        model.removeElement(info.getTitle());
        projectsMap.remove(info.getTitle());
    }

    /**
     * Null clears both fields, as when the last project is removed.
     */
    public void fillInfo (Project info) {
        if (info!=null) {
            projectHomeField.setText(info.getProjectHomePath());
            dataHomeField.setText(info.getDataHomePath());
        }
        else {
            projectHomeField.setText("");
            dataHomeField.setText("");
        }
    }

    /**
     * A combo box fires DESELECTED for the old item and SELECTED for the new one, so each branch
     * acts only on SELECTED.
     */
    public void itemStateChanged (ItemEvent event) {
        if (event.getSource()==projectBox && event.getStateChange()==ItemEvent.SELECTED) {
            String title = (String) projectBox.getSelectedItem();

            currentProject = retrieveInfo(title); // retrieve the Project with the given title from projectsMap

            if (currentProject!=null) fillInfo(currentProject);

            LogGenerator.save("Main", "Projects", "Project Selected: "+currentProject.getTitle());
        }


        // The selected project is read again from the combo box before acting. The placeholder
        // matches no branch, so choosing it only refreshes the fields.
        if (event.getSource()==actionBox && event.getStateChange()==ItemEvent.SELECTED) {
            String selected = (String) actionBox.getSelectedItem();

            String proj = (String) projectBox.getSelectedItem();
            currentProject = retrieveInfo(proj); // retrieve the Project with the given title from projectsMap
            if (currentProject==null) return;

            fillInfo(currentProject); // display the info.

            // edit properties, clean, remove.
            if (selected.equals("Edit Properties")) {
                // The box is not reset here; the editor's Save handler sets it back to the
                // placeholder.
                edit(currentProject, "Edit Project Properties", true);
                return;
            }

            else if (selected.equals("Clean")) {
                clean(proj);
                actionBox.setSelectedIndex(0);
                return;
            }

            else if (selected.equals("Remove")) {
                delete(proj);
                actionBox.setSelectedIndex(0);
                return;
            }
        }
    }

    /**
     * Scans values by their own title instead of looking up the key, so it finds a project even
     * when its key differs; null when nothing matches.
     */
    private Project retrieveInfo (String key) {
        Project info = new Project();
        Iterator it = projectsMap.keySet().iterator();
        while (it.hasNext()) {
            info = projectsMap.get(it.next());
            if (info.getTitle().equals(key)) return info;
        }

        return null;
    }

    /**
     * An unmodifiable map would throw UnsupportedOperationException; it is printed, and the entry
     * then stays.
     */
    private void removeInfoFromMap (String key) {
        try {
            projectsMap.remove(key);
        }
        catch(UnsupportedOperationException ex) {
            System.err.println("Project(690): "+ex.getMessage());
        }
    }


    /**
     * Standalone window for trying the panel out.
     */
    public static void main (String[] args) {
        Projects p = new Projects();

        JFrame frame = new JFrame();
        Container c = frame.getContentPane();

        JPanel buttons = new JPanel(new FlowLayout());
        // A Swing component has one parent, so adding addProjectBTN here takes it out of the
        // panel's buttonPanel.
        buttons.add(p.addProjectBTN);
        buttons.add(p.editProjectBTN);

        c.setLayout(new BorderLayout());
        c.add(buttons, BorderLayout.NORTH);
        c.add(p, BorderLayout.CENTER);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }


    // API to retrieve a number of properties from the selected project.
    public String getDataDirectoryPath () {
        return dataHomeField.getText();
    }

    public String getProjectDirectoryPath () {
        return projectHomeField.getText();
    }

    /**
     * Changes the field and the current project only; nothing reaches the file until the next
     * saveMap.
     */
    public void setProjectDirectoryPath (String homedir) {
        projectHomeField.setText(homedir);
        currentProject.setProjectHome(new File(homedir));
    }

    public void setDataDirectoryPath (String datadir) {
        dataHomeField.setText(datadir);
        currentProject.setDataHome(new File(datadir));
    }

    public Signature getSignature () {
        return currentProject.getSignature();
    }

    /**
     * Re-puts the project under its title and writes the file at once; does nothing when there is
     * no current project.
     */
    public void setSignature (Signature sig) {
        if (currentProject!=null) {
            currentProject.setSignature(sig);
            projectsMap.put(currentProject.getTitle(), currentProject);
            saveMap(projectsMap);
        }
    }


    // some utils
    public boolean ContainsInfo (String title) {
        return projectsMap.containsKey(title);
    }

    /**
     * Returns the first project in key order, or a blank Project when the map is empty. A missing
     * or unreadable file makes loadMap return null, and this then also returns a blank Project.
     */
    public static Project reloadInfoFromFile () {
        Project info = new Project();

        // Reads the file afresh and leaves the shared static map untouched.
        Map<String, Project> newmap = loadMap();
        if (newmap==null) return info;
        Iterator it = newmap.keySet().iterator();
        if (it.hasNext()) {
            info = newmap.get(it.next());
        }

        return info;
    }

    public String getCurrentProjectTitle () {
        return currentProject.getTitle();
    }

}
