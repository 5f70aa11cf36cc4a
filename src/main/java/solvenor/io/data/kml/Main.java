/*
 * Builds a Swing form that gathers a year range, a data directory, a map scale, link and refresh
 * options and two transparency values, then hands them to DataLoader when Make Map is pressed.
 * Listeners on the controls write into the frame's fields (scale, ShowLinks, Refresh, dir). The
 * button handler reads those fields together with the current text of the year and transparency
 * fields. The year range also drives a color legend: setColorLegendPanel asks ColorFactory for one
 * color per year and records the first and last colors, which are then passed on as link colors.
 */
package solvenor.io.data.kml;

import edu.rendanor.solvenor.util.ColorFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class Main extends JFrame {

    JTextField fromField;
    JTextField toField;
    JTextField dataDirField;
    JRadioButton smallRB, mediumRB, largeRB;
    JButton browseButton, startButton;
    File dir;
    String scale;
    String from, to;
    String nodealpha, linkalpha;
    boolean ShowLinks = true;
    boolean Refresh = true;
    private final JTextField nodeAlphaField;
    private final JTextField linkAlphaField;
    Color firstYearLinkColor, lastYearLinkColor;
    Color[] colors;
    JButton[] legendColorButtons;
    JPanel legendPanel;
    JButton refreshLegend;

    public Main() {
        super("Google Earth KML Generator v. 2.0 - (c) 2006-2014 Alex Sample");

        from = "2006";
        to = "2014";
        fromField = new JTextField(4);
        fromField.setText(from);
        fromField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Pressing Enter in a year field rebuilds the legend and recomputes the first- and
                // last-year colors from the text of both fields.
                legendPanel = setColorLegendPanel();
            }
        });
        toField = new JTextField(4);
        toField.setText(to);
        toField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                legendPanel = setColorLegendPanel();
            }
        });
        nodealpha = "aa";
        linkalpha = "3a";
        // The legend must be built only after both year fields exist and hold text, because
        // setColorLegendPanel parses them.
        legendPanel = setColorLegendPanel();
        
         ////////////   Put the panels together  /////////////////////
        
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridLayout(2, 1));
        topPanel.setBorder(BorderFactory.createTitledBorder("1. Specify the Time Frame"));
        JLabel beginLabel = new JLabel("From Year"); // beginLabel is a JLabel
        // object instantiated from
        // class JLabel
        JLabel endLabel = new JLabel("To Year");
        JPanel topA = new JPanel();
        topA.add(beginLabel);
        topA.add(fromField);
        topA.add(endLabel);
        topA.add(toField);
        topPanel.add(topA);
        topPanel.add(legendPanel);  // the color legend is put in the same panel

        JPanel midPanel = new JPanel();
        midPanel.setBorder(BorderFactory.createTitledBorder("2. Select the Directory of Input Data in Field Delimited Format"));

        JLabel dirLabel = new JLabel("Data Directory");

        Action browseAction = new AbstractAction("Browse") { // Creates an Action with the specified
            // name.

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    JFileChooser jfc = new JFileChooser(); // Create new file chooser
                    jfc.setDialogTitle("Open a Directory of Data");
                    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int select = jfc.showOpenDialog(null);

                    // Unless the dialog was cancelled, the chosen directory is stored in dir and
                    // its path is echoed into the text field. The Make Map handler reads dir, not
                    // that text.
                    if (select != JFileChooser.CANCEL_OPTION) {
                        dir = jfc.getSelectedFile();

                        dataDirField.setText(dir.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Any failure while choosing is only printed to standard error.
                    System.err.println("kml.Main(115): " + e.getMessage());
                }

            }

        };

        browseButton = new JButton(browseAction);
        dataDirField = new JTextField(40);
        midPanel.add(dirLabel);
        midPanel.add(dataDirField);
        midPanel.add(browseButton);

        ///////////   Select a map scale

        JPanel p3 = new JPanel();
        p3.setBorder(BorderFactory.createTitledBorder("3. Select the Scale of the Map You Want"));
        // scale starts as "medium", so that radio button is the one selected at first; each
        // button's listener overwrites scale with its own lowercase word.
        scale = "medium";
        JLabel label = new JLabel("Map Scale");
        smallRB = new JRadioButton("Small");
        smallRB.setSelected(scale.equals("small"));
        smallRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent a) {
                scale = "small";
            }
        });
        mediumRB = new JRadioButton("Medium");
        mediumRB.setSelected(scale.equals("medium"));
        mediumRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent a) {
                scale = "medium";
            }
        });
        largeRB = new JRadioButton("Large");
        largeRB.setSelected(scale.equals("large"));
        largeRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent a) {
                scale = "large";
            }
        });

        // The group makes the three scale buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(smallRB);
        group.add(mediumRB);
        group.add(largeRB);

        p3.add(label);
        p3.add(smallRB);
        p3.add(mediumRB);
        p3.add(largeRB);

        JCheckBox showLinksBox = new JCheckBox("Show Links");
        showLinksBox.setSelected(ShowLinks);
        // ShowLinks mirrors the checkbox and is read by the Make Map handler at click time.
        showLinksBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ShowLinks = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    ShowLinks = false;
                }
            }
        });

        JCheckBox refreshBox = new JCheckBox("Refresh Previously Generated Files");
        refreshBox.setSelected(Refresh);
        // Refresh mirrors this checkbox in the same way and goes to DataLoader unchanged.
        refreshBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Refresh = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    Refresh = false;
                }
            }
        });

        // The label describes two hexadecimal digits, from 00 for clear to ff for opaque. The text
        // of both transparency fields is passed to DataLoader as typed, with no check.
        nodeAlphaField = new JTextField(4);
        nodeAlphaField.setText(nodealpha);

        linkAlphaField = new JTextField(4);
        linkAlphaField.setText(linkalpha);

        JPanel options = new JPanel();
        options.setLayout(new GridLayout(2, 1));
        options.setBorder(BorderFactory.createTitledBorder("Options"));

        JPanel options_TOP = new JPanel();
        options_TOP.add(showLinksBox);
        options_TOP.add(refreshBox);
        JPanel options_MIDDLE = new JPanel();
        options_MIDDLE.add(new JLabel("Transparency 00 (clear) - ff (opaque)  Nodes: "));
        options_MIDDLE.add(nodeAlphaField);
        options_MIDDLE.add(new JLabel("Links: "));
        options_MIDDLE.add(linkAlphaField);
        options.add(options_TOP);
        options.add(options_MIDDLE);

        ///////////////////   Data Loading and Layout Section
        JPanel go = new JPanel();
        startButton = new JButton("Make Map");
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent a) {
                // parseInt throws NumberFormatException on non-numeric year text, which ends the
                // handler before anything is loaded.
                int yearMin = Integer.parseInt(fromField.getText());
                int yearMax = Integer.parseInt(toField.getText());
                String nodealpha = nodeAlphaField.getText();
                String linkalpha = linkAlphaField.getText();
                // Rebuilding here refreshes firstYearLinkColor and lastYearLinkColor from the
                // years as typed, even if Enter was never pressed in either field.
                legendPanel = setColorLegendPanel();
                // dir is set only by the Browse dialog, so a path typed by hand into the text
                // field is not used.
                if ((dir != null) && dir.isDirectory()) {
                    System.err.println("years: " + yearMin + "-" + yearMax + "\nscale: " + scale + "\n" + dir.getAbsolutePath());
                    // The wait cursor shows while the DataLoader constructor runs on this event
                    // thread; the default cursor returns when it finishes.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // The argument order puts the last-year color before the first-year color.
                    new DataLoader(dir, yearMin, yearMax, lastYearLinkColor, firstYearLinkColor,scale, ShowLinks, Refresh, nodealpha, linkalpha);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } else {
                    JOptionPane.showMessageDialog(null, "Data directory not selected properly. Try again.");
                }
            }
        });
        go.setAlignmentX(RIGHT_ALIGNMENT);
        go.add(startButton);

        Container c = getContentPane();
        // The five rows are, from top to bottom: the years and legend, the directory, the scale,
        // the options and the button.
        c.setLayout(new GridLayout(5, 1));
        c.add(topPanel);
        c.add(midPanel);
        c.add(p3);
        c.add(options);
        c.add(go);
        pack();	// sizes the frame so all its subcomponents are at their preferred sizes
        setLocationRelativeTo(null);
        setVisible(true);
        // Closing disposes only this frame, rather than exiting the whole program.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
    }

    public static void main(String[] arg) { // Shows the GUI
        new Main();

    }

    private void temp(int target) {

        try {

            BufferedReader br = new BufferedReader(new FileReader("2002.kml.txt"));
            
            String line;
            int cnt = 0;
            while ((line = br.readLine()) != null) {
                cnt++;
                if (cnt < target + 2 && cnt > target - 2) {
                    System.err.println("Line " + cnt + ": " + line);
                }
            }
            
            
        } catch (IOException ioe) {

        }
    }

    /**
     * @return a panel of color schemes
     */
    private JPanel setColorLegendPanel() {
        int begin = Integer.parseInt(fromField.getText());
        int end = Integer.parseInt(toField.getText());
        // The range counts both end years: 2010 to 2012 gives range 3, so colors[0] belongs to
        // 2010 and colors[2] to 2012.
        int range = end - begin + 1;
        colors = ColorFactory.getColors2(range);
        firstYearLinkColor = colors[0];
        lastYearLinkColor = colors[range - 1];

        JPanel panel = new JPanel();
        legendColorButtons = new JButton[range];
        // Each year gets a blank, disabled button whose background shows that year's color, placed
        // left to right in year order.
        for (int i = 0; i < range; i++) {
            legendColorButtons[i] = new JButton(" ");
            legendColorButtons[i].setBackground(colors[i]);
            legendColorButtons[i].setEnabled(false);
            panel.add(legendColorButtons[i]);
        }

        return panel;
    }
}
