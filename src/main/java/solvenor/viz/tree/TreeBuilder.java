/*
 * Keeps a prefuse Tree whose nodes carry a name, a frequency, a source tag and accumulated context
 * text, and grows it by name lookups so that repeated entries add their counts and append their
 * context instead of creating duplicate nodes. Callers fill the tree with addNodeToRoot, addChild
 * (two levels) or addPredicate (three levels), or with loadTree from a TreeML file. viewTree shows
 * the tree in a desktop window with a context pane, and viewTreeMap shows it as a treemap. From
 * the tree window a second extraction can be merged in with the secondary tag, and nodes fed from
 * both tags end up with the overlap tag. saveTree and writeTree write the tree back out as TreeML.
 */
package solvenor.viz.tree;

import solvenor.analytics.Text2Belief;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.VersionControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import prefuse.controls.ControlAdapter;
import prefuse.data.Node;
import prefuse.data.Tree;
import prefuse.data.io.DataIOException;
import prefuse.data.io.TreeMLReader;
import prefuse.data.io.TreeMLWriter;
import prefuse.util.ui.JFastLabel;
import prefuse.util.ui.JSearchPanel;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

/**
 *
 * Prefuse has its own mechanisms for constructing trees. This wrapper class
 * facilitates the process by incorporating some specific requirements
 *
 */
public class TreeBuilder implements HyperlinkListener {

    /**
     * Replaced wholesale by init and loadTree, so views built earlier keep whatever tree they were
     * given.
     */
    Tree tree;
    /**
     * Reassigned on every viewTree call; the hover and click listeners are attached to this view.
     */
    TreeView tview;
    String treename; // the name of the root
    String SID; // source identifier
    String sourcePath; // the actual path to the source
    /**
     * The two-argument constructor sets 1; the value is only handed on to Text2Belief in
     * addSecondary.
     */
    int sourceType;

    // ids
    public static final String primary = "p";
    /**
     * Tag that addSecondary passes to Text2Belief and that addPredicateTree stamps on merged
     * predicates; addTree uses the same literal "s".
     */
    public static final String secondary = "s";
    /**
     * Written over a node's source whenever an update arrives with a sourceID different from the
     * stored one, so after that the node stays marked as shared.
     */
    public static final String overlap = "z";

    /**
     * contextHTMLArea shows the context of the item under the mouse in viewTree; both panes are
     * rebuilt on each viewTree call.
     */
    private JEditorPane contextHTMLArea, fulltextArea;

    /**
     * @param _treename = the name of the tree
     * @param sourceID = indicate the source
     */
    public TreeBuilder(String _treename, String sourceID) {
        sourceType = 1;
        treename = _treename;
        SID = sourceID;
        init();
    }

    /**
     * Same as the two-argument form except that the caller picks the source type used later by
     * addSecondary.
     */
    public TreeBuilder(int type, String _treename, String sourceID) {
        sourceType = type;
        treename = _treename;
        SID = sourceID;
        init();
    }

    /**
     * Registered on the context pane, so links in the displayed context HTML open in the system
     * browser; only ACTIVATED events act, which skips hover enter and exit.
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                System.err.println("TreeBuilder(90): " + event.getURL().toString());
                BareBonesBrowserLaunch.openURL(event.getURL().toString());
            } catch (Exception e) {
                // Launch failures are swallowed and only echoed when the build is not a public
                // release.
                if (!VersionControl.PublicRelease) {
                    System.err.println("TreeBuilder(95): " + e.getMessage());
                }
            }

        }
    }

    /**
     * Builds a fresh tree with the four columns that all add methods and both views read, plus a
     * root named after treename with freq 1 and source SID. Calling it again discards every node
     * added so far.
     */
    public void init() {
        // Create a new, empty Tree
        tree = new Tree();
        // create columns
        tree.addColumn("name", String.class);
        tree.addColumn("freq", int.class);
        tree.addColumn("source", String.class);
        tree.addColumn("context", String.class);

        // The root takes part in name lookups too, so a parent or subject equal to treename
        // matches the root itself.
        Node r = tree.addRoot();
        r.setString("name", treename);
        r.setInt("freq", 1);
        r.setString("source", SID);
        r.setString("context", "");
    }
    
    /**
     * Drops the spanning tree before clearing the node and edge tables; the root is removed as
     * well, so init must run again before addChild or addPredicate can attach new top-level nodes.
     */
    public void clear() {
        tree.clearSpanningTree();
        tree.clear();
    }
    
    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String s) {
        sourcePath = s;
    }

    public String getSID() {
        return SID;
    }

    // add child AND if does not exist the parent
    public void addChild(String parent, String child, int count, String sourceID, String context) {

        // A null context becomes "", which the later length check treats as nothing to append; any
        // other context gets a trailing newline so successive contexts stay on separate lines.
        if (context == null) {
            context = "";
        } else {
            context = context + "\n";
        }

        // iterating through all nodes of the tree
        Iterator nodes = tree.nodes();
        boolean found = false;
        int i = 0;
        while (nodes.hasNext()) {
            Node parentNode = (Node) nodes.next();
            String name = parentNode.getString("name");
            int size = parentNode.getInt("freq");
            if (name.equals(parent)) {
                // The parent's freq grows by count even when the child is new. For example, on a
                // fresh tree addChild("a","b",2,"p","x") adds a(2) under the root with child b(2,
                // context "x\n"); then addChild("a","b",3,"s",null) makes a 5 and b 5, switches
                // both sources to overlap and leaves b's context unchanged.
                parentNode.setInt("freq", size + count);
                // check source
                String s0 = parentNode.getString("source");
                if (!s0.equals(sourceID)) {
                    parentNode.setString("source", overlap);
                }
                // what are its children?
                int child_count = parentNode.getChildCount();
                // Only direct children of the matched parent are compared, so the same child name
                // can exist under different parents.
                for (int j = 0; j < child_count; j++) {
                    Node c = parentNode.getChild(j);
                    String child_name = c.getString("name");
                    if (child_name.equals(child)) {
                        int child_size = c.getInt("freq");
                        c.setInt("freq", child_size + count);
                        // check source
                        String s1 = c.getString("source");
                        if (!s1.equals(sourceID)) {
                            c.setString("source", overlap);
                        }
                        // update context
                        if (context.length() > 0) {
                            String ctx = c.getString("context");
                            c.setString("context", ctx + context);
                        }
                        found = true;
                        break;
                    }
                } // end of checking for its children
                // No child of that name exists yet, so one is created with this call's count,
                // source and context.
                if (!found) {
                    Node childNode = tree.addChild(parentNode);
                    childNode.setString("name", child);
                    childNode.setInt("freq", count);
                    childNode.setString("source", sourceID);
                    childNode.setString("context", context);
                    found = true;
                }
                // Ends the scan after the first matching parent whether the child was updated or
                // added.
                break;
            }
            i++;
        }

        // No node carries the parent name: a new parent is hung under the root with the child
        // below it, both starting at count and tagged with sourceID; the parent gets no context
        // value.
        if (!found) {
            Node newNode = tree.addChild(tree.getRoot());
            newNode.setString("name", parent);
            newNode.setInt("freq", count);
            newNode.setString("source", sourceID);
            // adding the child
            Node childNode = tree.addChild(newNode);
            childNode.setString("name", child);
            childNode.setInt("freq", count);
            childNode.setString("source", sourceID);
            childNode.setString("context", context);
        }
    }


    // add subject -> verb -> object, creating the missing levels
    public void addPredicate(String subject, String verb, String object, int count, String sourceID, String context) {

        // Same context normalisation as addChild: null turns into "", any other text gets a
        // trailing newline.
        if (context == null) {
            context = "";
        } else {
            context = context + "\n";
        }

        // iterating through all nodes of the tree
        Iterator nodes = tree.nodes();
        boolean found0 = false;
        boolean found1 = false;
        boolean found2 = false;

        Node sNode = null, vNode = null, oNode = null;

        int i = 0;
        while (nodes.hasNext()) {
            sNode = (Node) nodes.next();
            String name = sNode.getString("name");
            int size = sNode.getInt("freq");
            if (name.equals(subject)) {
                found0 = true;
                sNode.setInt("freq", size + count);
                // check source
                String s0 = sNode.getString("source");
                if (!s0.equals(sourceID)) {
                    sNode.setString("source", overlap);
                }
                // what are its children?
                int child_count = sNode.getChildCount();
                for (int j = 0; j < child_count; j++) {
                    vNode = sNode.getChild(j);
                    // Null children are skipped rather than compared.
                    if (vNode == null) {
                        continue;
                    }
                    String child_name = vNode.getString("name");
                    if (child_name.equals(verb)) {
                        found1 = true;
                        int child_size = vNode.getInt("freq");
                        vNode.setInt("freq", child_size + count);
                        // check source
                        String s1 = vNode.getString("source");
                        if (!s1.equals(sourceID)) {
                            vNode.setString("source", overlap);
                        }
                        // update context
                        if (context.length() > 0) {
                            String ctx = vNode.getString("context");
                            vNode.setString("context", ctx + context);
                        }

                        // check the objects under the verb
                        int K = vNode.getChildCount();
                        for (int k = 0; k < K; k++) {
                            oNode = vNode.getChild(k);
                            if (oNode != null) {
                                String object_name = oNode.getString("name");
                                if (object_name.equals(object)) {
                                    found2 = true;
                                    int object_size = oNode.getInt("freq");
                                    oNode.setInt("freq", object_size + count);
                                    // check source
                                    String s2 = oNode.getString("source");
                                    if (!s2.equals(sourceID)) {
                                        oNode.setString("source", overlap);
                                    }
                                    // update context
                                    if (context.length() > 0) {
                                        String ctx = oNode.getString("context");
                                        oNode.setString("context", ctx + context);
                                    }
                                    break;
                                }
                            }
                        }

                        // The verb existed but had no such object, so a new object node is
                        // attached to it.
                        if (!found2) {
                            oNode = tree.addChild(vNode);
                            oNode.setString("name", object);
                            oNode.setInt("freq", count);
                            oNode.setString("source", sourceID);
                            oNode.setString("context", context);
                            found2 = true;
                        }
                        // Stops at the first matching verb; later siblings with the same name are
                        // not visited.
                        break;
                    }
                } // end of checking for its children

                // The subject existed but had no such verb, so a verb node and its object node are
                // both created from this call's values.
                if (!found1) {
                    vNode = tree.addChild(sNode);
                    vNode.setString("name", verb);
                    vNode.setInt("freq", count);
                    vNode.setString("source", sourceID);
                    vNode.setString("context", context);
                    found1 = true;
                    // adding the child
                    oNode = tree.addChild(vNode);
                    oNode.setString("name", object);
                    oNode.setInt("freq", count);
                    oNode.setString("source", sourceID);
                    oNode.setString("context", context);
                    found2 = true;
                }
                // Leaves the node scan after the first subject match.
                break;
            }
            i++;
        }

        // The subject appears nowhere in the tree: the whole three-level chain is created under
        // the root, every level starting at count and carrying the same context.
        if (!found0) {
            sNode = tree.addChild(tree.getRoot());
            sNode.setString("name", subject);
            sNode.setInt("freq", count);
            sNode.setString("source", sourceID);
            sNode.setString("context", context);
            // adding the child
            vNode = tree.addChild(sNode);
            vNode.setString("name", verb);
            vNode.setInt("freq", count);
            vNode.setString("source", sourceID);
            vNode.setString("context", context);

            oNode = tree.addChild(vNode);
            oNode.setString("name", object);
            oNode.setInt("freq", count);
            oNode.setString("source", sourceID);
            oNode.setString("context", context);
        }
    }


    /**
     * Adds or updates a single node by name. A match can be any node in the tree, not only a child
     * of the root; only new nodes are attached directly to the root.
     */
    public void addNodeToRoot(String name1, int freq1, String sourceID, String context) {
        // replace "-"

        name1 = name1.replaceAll("-", " ");
        // minimum length is 3
        if (name1.length() < 3) {
            return;
        }

        Iterator nodes = tree.nodes();
        Node current = null;
        int i = 0;
        while (nodes.hasNext()) {
            current = (Node) nodes.next();
            String name = current.getString("name");
            int freq = current.getInt("freq");
            if (name.equals(name1)) {
                current.setInt("freq", freq + freq1);
                // check source
                String s = current.getString("source");
                if (!s.equals(sourceID)) {
                    current.setString("source", overlap);
                }
                // Unlike addChild, a null context leaves the stored text alone, and any other
                // context, even an empty one, is appended followed by a newline.
                if (context != null) {
                    String c = current.getString("context");
                    current.setString("context", c + context + "\n");
                }
                return;
            }
            i++;
        }

        // With a null context the new node's context column is never set.
        Node newNode = tree.addChild(tree.getRoot());
        newNode.setString("name", name1);
        newNode.setInt("freq", freq1);
        newNode.setString("source", sourceID);
        if (context != null) {
            newNode.setString("context", context + "\n");
        }

    }

    /**
     * Only an existing file whose name ends in ".xml" is read; anything else is ignored and the
     * current tree stays.
     */
    public void loadTree(File file) {
        if (!file.getName().endsWith(".xml") || !file.exists()) {
            return;
        }
        TreeMLReader tr = new TreeMLReader();
        try {
            // Replaces the tree and its columns with whatever the TreeML file holds. A read error
            // is logged and the previous tree is kept.
            tree = (Tree) tr.readGraph(file.getAbsolutePath());
        } catch (DataIOException ex) {
            Logger.getLogger(TreeBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void saveTree() {

        // An empty or missing source path defaults to the .solvenor folder in the user's home,
        // and that default is also stored in sourcePath.
        if (sourcePath == null || sourcePath.equals("")) {
            // The default path is written back into sourcePath, so later saves and the "Current
            // Source" field in viewTree use it.
            sourcePath = System.getProperty("user.home") + File.separator + ".solvenor";
        }

        // use source path, and assign the tree name as the default file name
        String name = tree.getRoot().getString("name");
        JFileChooser jfc = new JFileChooser(sourcePath);
        jfc.setDialogTitle("Specify Where to Save the Current Tree");
        jfc.setSelectedFile(new File(sourcePath
                + File.separator
                + name
                + ".xml"));
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int selection = jfc.showSaveDialog(null);

        // Only an explicit cancel aborts here; any other result of the dialog goes on to write the
        // selected file.
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(null, "No file specified. Abort!");
            return;
        }

        File file = jfc.getSelectedFile();

        // writeTree appends the extension itself
        String fileName = file.getName();
        if (fileName.endsWith(".xml")) {
            // writeTree always appends ".xml", so a chosen "Concepts.xml" becomes "Concepts" and
            // is written once as Concepts.xml rather than Concepts.xml.xml.
            fileName = fileName.substring(0, fileName.length() - 4);
        }

        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        // A file without a parent passes null here, which makes writeTree fall back to the
        // .solvenor folder under the user's home.
        if (!writeTree(file.getParent(), fileName)) {
            JOptionPane.showMessageDialog(null, "The tree could not be saved to " + file.getAbsolutePath() + ".");
            return;
        }
        JOptionPane.showMessageDialog(null, "The tree has been saved to " + file.getAbsolutePath() + ".");
    }

    /** Writes the tree to filename.xml in currentDir; false when nothing was written. */
    public boolean writeTree(String currentDir, String filename) {
        // Builds the path as currentDir + separator + filename + ".xml" and writes the whole tree
        // as TreeML. Any exception during the write is printed and turns into false, and so does a
        // fallback folder that cannot be created.
        File file = null;
        // A null directory falls back to the .solvenor folder under the user's home, and the
        // folder is created if needed. If it cannot be made, nothing is written.
        if (currentDir == null) {
            currentDir = System.getProperty("user.home") + File.separator + ".solvenor";
            File dir = new File(currentDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return false;
                }
            }
        }

        try {
            file = new File(currentDir + File.separator + filename + ".xml");
            FileOutputStream fw = new FileOutputStream(file);
            TreeMLWriter tw = new TreeMLWriter();
            tw.writeGraph(tree, fw);
            fw.flush();
            fw.close();
            return true;
        } catch (Exception e) {
            System.err.println("TreeBuilder(476): " + e.getMessage());
        }
        return false;
    }

    // get the tree out
    public Tree getTree() {
        return tree;
    }

    /**
     * Visits each node once and removes those that had no children when reached, returning how
     * many were removed; a root without children counts too.
     */
    public int pruneTree() {
        int removed = 0;
        // remove the nodes without children
        Iterator nodes = tree.nodes();
        int i = 0;
        while (nodes.hasNext()) {
            Node parentNode = (Node) nodes.next();

            if (parentNode.getChildCount() == 0) {
                tree.removeNode(parentNode);
                removed++;
            }
            i++;
        }
        return removed;
    }

    public void viewTree(final boolean fillcolorOn) {

        // A new view is made on every call over the current tree object and labelled by the "name"
        // column; fillcolorOn is passed straight through.
        tview = new TreeView(tree, "name", fillcolorOn);
        int edges = tree.getEdgeCount();
        int nodes = tree.getNodeCount();

        // The title reports node and edge counts taken when the window opens; later changes to the
        // tree do not update it.
        JFrame frame = new JFrame("TextHopper:  N=" + nodes + ", E=" + edges);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Context info.
        fulltextArea = new JEditorPane();
        fulltextArea.setEditable(false);
        fulltextArea.setPreferredSize(new Dimension(1200, 100));
        // Set up with the same HTML content type as the context pane.
        fulltextArea.setContentType("text/html;charset=UTF-8");

        contextHTMLArea = new JEditorPane();
        contextHTMLArea.setEditable(false);
        contextHTMLArea.setPreferredSize(new Dimension(1200, 100));

        contextHTMLArea.setContentType("text/html;charset=UTF-8");
        contextHTMLArea.addHyperlinkListener(this);


        tview.addControlListener(new ControlAdapter() {

            @Override
            public void itemEntered(VisualItem item, MouseEvent e) {
                // show the context of the item
                String key = item.getString("name");
                String context = item.getString("context");
                String text = "[" + item.getInt("freq") + "] " + key + "\n";
                if (context != null) {
                    text = context.toLowerCase();
                }

                try {
                    contextHTMLArea.setText(
                            "<html><body>"
                            + text.replaceAll(key,
                            "<span style=\"background-color:yellow\">" + key + "</span>")
                            + "</body></html>");
                } catch (Exception x) {
                }
            }

            @Override
            public void itemExited(VisualItem item, MouseEvent e) {
            }

            @Override
            public void itemClicked(VisualItem item, MouseEvent e) {
                // show the context of the item
                String key = item.getString("name");
                String context = item.getString("context");
                String text = "[" + item.getInt("freq") + "] " + key + "\n";
                if (context != null) {
                    text = context.toLowerCase();
                }

                try {
                    contextHTMLArea.setText(
                            "<html><body>"
                            + text.replaceAll(key,
                            "<span style=\"background-color:yellow\">" + key + "</span>")
                            + "</body></html>");
                } catch (Exception x) {
                }

            }
        });

        // button panel
        JButton addButton = new JButton("Add New Source");
        addButton.setToolTipText("Select additional files, extract text patterns and show merged results");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs a new extraction and, when it yields a tree, merges it into this one and
                // opens another window.
                addSecondary();
            }
        });

        JButton saveButton = new JButton("Save Tree");
        saveButton.setToolTipText("Save the currently displayed tree to an XML file");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveTree();
            }
        });

        // Holds the two action buttons plus three coloured labels for source 1, source 2 and both.
        JPanel legend = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JLabel legendLabel = new JLabel("Legend: ");
        JLabel source1Label = new JLabel(" Source 1 ");
        source1Label.setOpaque(true);
        source1Label.setBackground(new Color(255, 175, 175));

        JLabel source2Label = new JLabel(" Source 2 ");
        source2Label.setOpaque(true);
        source2Label.setBackground(new Color(175, 255, 175));

        JLabel bothLabel = new JLabel(" 1 + 2 ");
        bothLabel.setOpaque(true);
        bothLabel.setBackground(new Color(255, 255, 175));

        legend.add(addButton);
        legend.add(saveButton);
        legend.add(legendLabel);
        legend.add(source1Label);
        legend.add(source2Label);
        legend.add(bothLabel);

        // text info
        JTextField primaryField = new JTextField(50);
        primaryField.setEditable(false);
        // Shows sourcePath as it is at this moment, null if saveTree has not filled it in yet.
        primaryField.setText(sourcePath);

        JPanel primaryInfo = new JPanel(new FlowLayout(FlowLayout.LEADING));
        primaryInfo.add(new JLabel("Current Source: "));
        primaryInfo.add(primaryField);
        primaryInfo.add(legend);

        // The internal frames are placed by hand: the control strip spans the top 80 pixels, the
        // context pane fills x 0 to 500 below it and the tree fills x 500 to 1180.
        JInternalFrame controlPanel = new JInternalFrame("Control", false, false, false, false);
        controlPanel.getContentPane().add(primaryInfo, BorderLayout.NORTH);
        controlPanel.setSize(1180, 80);
        controlPanel.setLocation(0, 0);
        controlPanel.setVisible(true);

        JInternalFrame textFrame = new JInternalFrame("Context", true, false, true, true);
        textFrame.getContentPane().add(new JScrollPane(contextHTMLArea));
        textFrame.setSize(500, 600);
        textFrame.setLocation(0, 80);
        textFrame.setVisible(true);

        JInternalFrame treeFrame = new JInternalFrame("Tree", true, false, true, true);
        treeFrame.getContentPane().add(tview);
        treeFrame.setSize(680, 600);
        treeFrame.setLocation(500, 80);
        treeFrame.setVisible(true);

        JDesktopPane panel = new JDesktopPane();
        panel.add(controlPanel);
        panel.add(textFrame);
        panel.add(treeFrame);

        frame.setContentPane(panel);
        frame.setSize(1200, 860);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

    } // end of viewTree

    /**
     * Runs a Text2Belief extraction tagged secondary and starting from the user's home, then
     * merges its concept or predicate tree according to treename. For any other treename nothing
     * is merged and no window opens. Each successful merge opens a new window with fill colour on.
     */
    public void addSecondary() {
        Text2Belief t2b = new Text2Belief(sourceType, secondary);
        t2b.setTitle("TreeBuilder: Secondary");
        t2b.setStatisticsEnabled(true);
        t2b.extract(null, System.getProperty("user.home"));
        t2b.buildConceptTree(true);
        TreeBuilder tb = null;
        // The tree name decides which of the extractor's builders is fetched and which merge
        // method applies.
        if (treename.equals("Concepts")) {
            tb = t2b.getConceptTreeBuilder();
            if (tb != null) {
                addTree(tb.getTree());
                viewTree(true);
            } else {
                JOptionPane.showMessageDialog(null, "Hmm, you probably didn't use it properly.");
            }
        } else if (treename.equals("Predicates")) {
            tb = t2b.getPredicateTreeBuilder();
            if (tb != null) {
                addPredicateTree(tb.getTree());
                viewTree(true);
            } else {
                JOptionPane.showMessageDialog(null, "Hmm, you probably didn't use it properly.");
            }
        }
    }

    /**
     * Each child of every node in otherTree is fed to addChild under its parent's name with the
     * "s" tag, so a parent named like this tree's root merges into the root itself. A deeper tree
     * is flattened into name pairs: a grandchild lands under whichever node first carries its
     * parent's name.
     */
    public void addTree(Tree otherTree) {

        Iterator nodes = otherTree.nodes();
        Node current = null;
        int i = 0;
        while (nodes.hasNext()) {
            current = (Node) nodes.next();
            String parent = current.getString("name");
            // The returned value is not kept.
            current.getInt("freq");
            int cn = current.getChildCount();
            for (int j = 0; j < cn; j++) {
                Node c = current.getChild(j);
                addChild(parent, c.getString("name"), c.getInt("freq"), "s", c.getString("context"));
            }
            i++;
        }
    }

    /**
     * Only subject to verb to object paths of exactly three levels below otherTree's root are
     * merged, so verbs without objects add nothing. Each object's freq and context flow through
     * addPredicate, which raises the subject and verb by the same amount.
     */
    public void addPredicateTree(Tree otherTree) {

        Node subject = null, verb = null, object = null;
        String s = null, v = null, o = null;

        Node root = otherTree.getRoot();
        int I = root.getChildCount();
        for (int i = 0; i < I; i++) {
            subject = root.getChild(i);
            s = subject.getString("name");
            int J = subject.getChildCount();
            for (int j = 0; j < J; j++) {
                verb = subject.getChild(j);
                v = verb.getString("name");
                int K = verb.getChildCount();
                for (int k = 0; k < K; k++) {
                    object = verb.getChild(k);
                    o = object.getString("name");
                    int freq = object.getInt("freq");
                    // A failure on one triple is reported and skipped, and the loops go on with
                    // the rest.
                    try {
                        addPredicate(s, v, o, freq, secondary, object.getString("context"));
                    } catch (Exception e) {
                        System.err.println("TreeBuilder(671): addPredicate");
                    }
                }
            }

        }
    }

    /**
     * Opens a separate treemap window over the current tree, with a search box that shows match
     * counts and a label that follows the hovered item.
     */
    public void viewTreeMap() {
        TreeMapView treemap = new TreeMapView(tree, "name");
        JSearchPanel search = treemap.getSearchQuery().createSearchPanel();
        search.setShowResultCount(true);
        search.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));

        // The padding string and preferred size give the label room before any name is shown.
        final JFastLabel title = new JFastLabel("                 ");
        title.setPreferredSize(new Dimension(350, 20));
        title.setVerticalAlignment(SwingConstants.BOTTOM);
        title.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));

        treemap.addControlListener(new ControlAdapter() {
            @Override
            public void itemEntered(VisualItem item, MouseEvent e) {
                title.setText(item.getString("name"));
            }

            @Override
            public void itemExited(VisualItem item, MouseEvent e) {
                // Clearing on exit stops a stale name from staying visible after the pointer
                // leaves an item.
                title.setText(null);
            }
        });

        Box box = UILib.getBox(new Component[]{title, search}, true, 10, 3, 0);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(treemap, BorderLayout.CENTER);
        panel.add(box, BorderLayout.SOUTH);
        // Sets black and grey as the colours of the panel and its child components.
        UILib.setColor(panel, Color.BLACK, Color.GRAY);

        JFrame frame = new JFrame("p r e f u s e  |  t r e e m a p");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setContentPane(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

    }
}
