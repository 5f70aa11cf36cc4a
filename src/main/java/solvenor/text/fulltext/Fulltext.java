/*
 * Counts words and sentences in plain-text files. Construction runs init, which sets the chooser's
 * start directory and asks the user for one or more directories. Each text file found is passed to
 * readFile with a year-like prefix taken from its directory name. readFile loads the whole file
 * into one string and prints the two counts to standard error; nothing is returned or stored.
 */
package solvenor.text.fulltext;

import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.TextFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Fulltext {
    String home;
    File[] selected_directories;
    
    public Fulltext() {
        init();
    }
    
    public void init() {
        home = System.getProperty("user.home");
        // The fixed path replaces the user.home value just read, so the chooser opens there.
        home = "C://Users//analyst//Drexel//Data//solvenor//jasist2006_80citers//fulltext";
        selected_directories = selectSourceDirectories();
        // A cancelled chooser yields null, and then no file is read.
        if ( selected_directories != null ) {
            System.err.println( "Fulltext(32): " + selected_directories.length + " directories selected." );
            for ( File d : selected_directories ) {
                String prefix = d.getName();
                // Two-character directory names are widened to four, e.g. "06" becomes "2006";
                // other names are used as they are.
                if ( prefix.length() == 2 ) {
                    prefix = "20" + prefix;
                }
                File[] files = d.listFiles( new TextFileFilter() );
                System.err.println( "Fulltext(44): " + files.length + " files available." );
                for ( File f : files ) {
                    readFile( prefix, f );
                }
            }
        }
    }

    public File[] selectSourceDirectories() {
        if ( home == null ) {
            home = System.getProperty("user.home");
        }
        JFileChooser jfc = new JFileChooser( home, new WindowsAltFileSystemView() );
        jfc.setDialogTitle("Select One or More Directories of Fulltext Files");
        jfc.setMultiSelectionEnabled( true );
        jfc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        int selection = jfc.showOpenDialog( null );
        // Only the cancel result shows a message and returns null; otherwise the chosen
        // directories are returned.
        if( selection == JFileChooser.CANCEL_OPTION ) {
            JOptionPane.showMessageDialog( null, "Selection is canceled!" );
            return null;
        }
        return jfc.getSelectedFiles();
    }
    
    public void readFile(String prefix, File f) {
        System.err.println( "Fulltext(78): " + prefix + "_" + f.getName() );
        try {
            FileReader fr = new FileReader( f );
            BufferedReader br = new BufferedReader( fr );
            String line = null;
            StringBuffer buf = new StringBuffer();
            while( (line=br.readLine())!=null ) {
                // Each line is followed by a space so that words on either side of a line break
                // stay apart in the joined text.
                buf.append( line + " " );
            }
            br.close();
            fr.close();
            String text = buf.toString();
            // Splitting on runs of word characters keeps the text between words, e.g. "a b. "
            // gives ["", " ", ". "], so words is 3.
            String[] w = text.split("\\w+");
            int words = w.length;
            // Each '.' or '?' ends a piece, e.g. "Hi. Ok? " gives ["Hi", " Ok", " "], so sentences
            // is 3.
            String[] s = text.split("[\\.\\?]");
            int sentences = s.length;
            System.err.println( "Fulltext(96): " + prefix + "_" + f.getName() + ": words=" + words + "\tsentences=" + sentences );
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Fulltext.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Fulltext.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
