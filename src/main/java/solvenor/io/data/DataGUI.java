/*
 * The top-level window for data import and conversion: a tabbed pane with one tab per data source,
 * each tab its own panel class. Construction logs an entry event, builds the ten tabs in a fixed
 * order and colours each tab header by matching its title. setVisible wraps the pane in a newly
 * created JFrame. Closing that window logs an exit event and disposes the frame. main only builds
 * the pane and shows it.
 */
package solvenor.io.data;

import solvenor.analytics.LogGenerator;
import solvenor.io.data.chinese.CNKI2WOS;
import solvenor.io.data.chinese.CSSCI2WOS;
import solvenor.io.data.scopus.Scopus_Tab;
import solvenor.io.database.DatabaseView;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataGUI extends JTabbedPane {

    DatabaseView dbTab;
    SDSS_Tab sdssTab;
    arXiv_Tab adsTab;
    NSF_Tab nsfTab;
    Scopus_Tab scopusTab;
    WOS_Tab wosTab;
    Derwent_Tab derwentTab;
    Pfizer_Tab pfizerTab;
    CSSCI2WOS cssci2wos;
    CNKI2WOS cnki2wos;
    private JFrame frame;

    public DataGUI() {
        LogGenerator.save("Main", "Data", "Import/Export");
        init();
    }

    /**
     * All tab panels are created here in one pass, so a constructor that fails in any of them
     * stops the whole window from opening.
     */
    private void init() {
        dbTab = new DatabaseView();
        adsTab = new arXiv_Tab();
        sdssTab = new SDSS_Tab();
        nsfTab = new NSF_Tab();
        scopusTab = new Scopus_Tab();
        wosTab = new WOS_Tab();
        derwentTab = new Derwent_Tab();
        pfizerTab = new Pfizer_Tab();
        cssci2wos = new CSSCI2WOS();
        cnki2wos = new CNKI2WOS();

        // Insertion order sets the tab indices: 0 is the built-in database tab and 1 is WOS. The
        // index switch in updateParameters depends on this order.
        add("SolveNor Built-in Database", dbTab);
        add("WOS", wosTab);
        add("arXiv", adsTab);
        add("CNKI(RefWork)", cnki2wos);
        add("CSSCI", cssci2wos);
        add("Derwent*", derwentTab);
        add("NSF", nsfTab);
        add("Scopus", scopusTab);
        add("SDSS", sdssTab);
        add("Project DX", pfizerTab);

        // Colours are chosen by title text. A tab renamed in the add calls above but not here
        // keeps the default header colour.
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            String label = getTitleAt(i);
            if (label.equals("SolveNor Built-in Database")) {
                setBackgroundAt(i, Color.white);
            }

            if (label.equals("WOS")) {
                setBackgroundAt(i, new Color(200, 200, 240));
            }
            if (label.equals("arXiv")) {
                setBackgroundAt(i, new Color(200, 200, 240));
            }
            // Prefix matching covers the "CNKI(RefWork)" title, which carries a suffix after the
            // source name.
            if (label.startsWith("CNKI") || label.startsWith("CSSCI")) {
                setBackgroundAt(i, new Color(200, 200, 240));
            }

            // The Derwent title ends in an asterisk, so it is matched by prefix rather than
            // equality.
            if (label.startsWith("Derwent")) {
                setBackgroundAt(i, Color.yellow);
            }
            if (label.equals("NSF")) {
                setBackgroundAt(i, Color.orange);
            }
            if (label.equals("Scopus")) {
                setBackgroundAt(i, new Color(200, 200, 240));
            }
            if (label.equals("SDSS")) {
                setBackgroundAt(i, Color.pink);
            }
            if (label.equals("Project DX")) {
                setBackgroundAt(i, Color.pink);
            }

        }
        this.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
            }
        });
        this.setSize(750, 500);
    }

    private void updateParameters() {
        int index = this.getSelectedIndex();
        switch (index) {
            case 0:
                break;

            case 2:
                break;
        }
    }
    /**
     * Overrides JComponent.setVisible. Each call builds a fresh frame holding this pane and then
     * shows or hides that frame.
     */
    public void setVisible(boolean visible){
        frame=new JFrame("SolveNor: Data Processing Utilities");
        Container c=frame.getContentPane();
        c.add(this);
        frame.setSize(850, 815);
        // Passing null centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        frame.setVisible(visible);
    }
    /**
     * Logs the exit before disposing, so the event is recorded even though the frame goes away.
     */
    private void close(){
        LogGenerator.save("Main", "Data", "Exit");
        if(frame!=null) frame.dispose();
    }
    public static void main(String[] args) {
        DataGUI gui =new DataGUI();
        gui.setVisible(true);
    }
}
