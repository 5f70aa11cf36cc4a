/*
 * Swing panel for choosing data sources and running the comparison in Composite.execute. The upper
 * form takes a directory (typed, or picked through Browse), a data type and a marker. Add appends
 * them as a DataSource to data_source, Clear empties that list, and Analyze runs execute when at
 * least two sources are listed and appends its report. Add and Clear end in refresh and Analyze
 * begins with it; refresh resets the form and rewrites the text area with example paths and the
 * current list. showWindow puts the panel in its own frame.
 */
package solvenor.text.lsa;

import edu.rendanor.solvenor.io.WindowsAltFileSystemView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GuiPanel extends JPanel {
    JPanel selectionPanel;
    JTextArea displayArea;
    
    JTextField pathField;
    JTextField markerField;
    JButton moreButton;
    JButton cancelButton;
    JButton doneButton;
    JButton browseButton;
    JRadioButton fulltextRadioButton;
    JRadioButton wosRadioButton;
    
    /**
     * Sources in the order added; execute uses the first two.
     */
    ArrayList<DataSource> data_source;
    /**
     * Number of sources added since the last Clear; refresh shows it as the default marker, e.g.
     * "#2" after two adds.
     */
    int n = 0;
    
    public GuiPanel() {
        data_source = new ArrayList<DataSource>();
        
        pathField = new JTextField( 30 );
        browseButton = new JButton( "Browse" );
        browseButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionBrowse();
            }
        } );
        JPanel p1 = new JPanel( new FlowLayout() );
        p1.add( new JLabel("Directory of Input Data: ") );
        p1.add( pathField );
        p1.add( browseButton );
        
        fulltextRadioButton = new JRadioButton( "Fulltext" );
        fulltextRadioButton.setSelected( true );
        wosRadioButton = new JRadioButton( "Web of Science" );
        wosRadioButton.setSelected( false );
        ButtonGroup group = new ButtonGroup();
        group.add( fulltextRadioButton );
        group.add( wosRadioButton );
        JPanel p2 = new JPanel( new FlowLayout() );
        p2.add( new JLabel("Data Type: ") );
        p2.add( fulltextRadioButton );
        p2.add( wosRadioButton );
        
        markerField = new JTextField( 3 );
        // The marker starts as "#0", and refresh sets it again on every redraw.
        markerField.setText("#"+n);
        JPanel p3 = new JPanel( new FlowLayout() );
        p3.add( new JLabel("Marker: ") );
        p3.add( markerField );
        
        moreButton = new JButton( "Add to the List" );
        moreButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionAdd();
            }
        });
        cancelButton = new JButton( "Clear" );
        cancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionClear();
            }
        });
        
        doneButton = new JButton( "Analyze" );
        doneButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionDone();
            }
        });
        JPanel p4 = new JPanel( new FlowLayout() );
        p4.add( moreButton );
        p4.add( cancelButton );
        p4.add( doneButton );
        
        displayArea = new JTextArea( 40, 10 );
        
        selectionPanel = new JPanel();
        selectionPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), "Data Source Selection"));
        selectionPanel.setLayout( new GridLayout( 4, 1 ) );
        selectionPanel.add( p1 );
        selectionPanel.add( p2 );
        selectionPanel.add( p3 );
        selectionPanel.add( p4 );
        
        this.setLayout( new BorderLayout() );
        this.add(selectionPanel, BorderLayout.NORTH);
        this.add( new JScrollPane(displayArea), BorderLayout.CENTER );
        
        refresh();
    }
    
    public ArrayList<DataSource> getData_source() {
        return data_source;
    }
    
    public void showWindow() {
        JFrame win = new JFrame( "SolveNor: Text Analysis" );
        Container c = win.getContentPane();
        c.add( this );
        win.setSize( 800, 500 );
        win.setLocationRelativeTo( null );
        // Closing the frame disposes it without ending the program.
        win.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
        win.setVisible(true);
    }
    
    public void actionBrowse() {
        // Only a cancel result leaves the path field unchanged; otherwise the chosen directory's
        // absolute path replaces its text.
        JFileChooser jfc = new JFileChooser(System.getProperty("user.home"), 
                new WindowsAltFileSystemView());
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        int selection = jfc.showOpenDialog(null);
        if (selection == JFileChooser.CANCEL_OPTION) {
            return;
        }
        
        File directory = jfc.getSelectedFile();
        pathField.setText( directory.getAbsolutePath() );
    }
    
    public DataSource getCurrentDataSource() {
        String path = pathField.getText();
        // Fulltext is the default, and a selected Web of Science button overrides it.
        int type = Composite.FULLTEXT;
        if ( fulltextRadioButton.isSelected() ) {
            type = Composite.FULLTEXT;
        }
        if ( wosRadioButton.isSelected() ) {
            type = Composite.WOS;
        }
        String marker = markerField.getText();
        // An empty marker becomes "*" and is written back to the field so the user sees it.
        if ( marker.length() == 0 ) {
            marker = "*";
            markerField.setText( marker );
        }
        DataSource ds = new DataSource( path, type, marker );
        return ds;
    }
    
    /**
     * Resets the form to its defaults, including marker "#"+n, then rewrites the display area from
     * scratch: the example paths, then a header and one row per source when any are listed.
     */
    public void refresh() {
        pathField.setText("");
        fulltextRadioButton.setSelected( true );
        wosRadioButton.setSelected( false );
        markerField.setText("#"+n);
        
        String fulltext = "C:\\Users\\analyst\\Drexel\\Data\\FAA\\text\\test";
        String wos1 = "C:\\Users\\analyst\\Drexel\\Data\\Drexel2006-2009tc=0\\data ist";
        String wos2 = "C:\\Users\\analyst\\Drexel\\Data\\Drexel2006-2009tc=0\\data cs";
        String wos3 = "C:\\Users\\analyst\\citespace\\Examples\\Data\\Terrorism1990-2003";
        displayArea.setText( "Example\n" );
        displayArea.append( fulltext + "\n" );
        displayArea.append( wos1 + "\n" );
        displayArea.append( wos2 + "\n" );
        displayArea.append( wos3 + "\n\n" );
        if ( data_source.size()>0 ) {
            displayArea.append( "Data Type\tMarker\tPath\n" );
        }
        // type is declared outside the loop, so a source with an unknown type is shown with the
        // previous row's label, or an empty label on the first row.
        String type = "";
        for ( DataSource d : data_source ) {
            switch ( d.getDataType() ) {
                case Composite.FULLTEXT: type = "Fulltext"; break;
                case Composite.WOS: type = "WoS"; break;
                default:
            }
            displayArea.append( type + "\t" + d.getMarker() + "\t" + d.getDirPath() + "\n" );
        }
    }
    
    public void actionAdd() {
        // The source is read from the form before refresh clears it; n is incremented before
        // refresh so the next default marker is one higher.
        data_source.add( getCurrentDataSource() );
        n ++;
        refresh();
    }
    
    public void actionClear() {
        data_source.clear();
        n = 0;
        refresh();
    }
    
    public void actionDone() {
        // refresh runs first so the report is appended after the listing. execute runs on the
        // event thread that delivered the click, so the panel does not repaint until it returns.
        // With one source or none, only a message is added.
        refresh();
        if ( data_source.size()>1 ) {
            String report = Composite.execute( data_source );
            displayArea.append( report );
        } else {
            displayArea.append( "Not enough data source selected.\n" );
        }
    }
}
