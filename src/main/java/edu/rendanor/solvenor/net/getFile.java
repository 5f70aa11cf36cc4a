/*
 * Shows a panel of icon buttons, one per named example, and on a click downloads that example's
 * saved slice image over http, deserializes it through a class filter and opens it in a Spring
 * viewer window. The constructor registers this object as each button's listener, so
 * actionPerformed receives the clicked button's text and hands it to show, which does the fetch
 * and the build; each caught failure ends in printError's message dialog.
 */
package edu.rendanor.solvenor.net;

import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

  /**
   * Get data from a host.
   */
  public class getFile extends JApplet implements ActionListener {

    public getFile(){

    	String base = "http://cluster.example/~user/solvenor/examples/icons/";
    	// Each name serves as the icon file stem, the button label and the folder of the slice
    	// file that show reads.
    	String[] examples = {"anasazi","extinction","heart","nsf","jamia","terrorism"};

    	Icon[] icons = new Icon[examples.length];
    	JButton[] buttons = new JButton[examples.length];

    	Container c = getContentPane();
    	BevelBorder loweredBevelBorder = (BevelBorder)BorderFactory.createLoweredBevelBorder();
    	TitledBorder titledBorder = BorderFactory.createTitledBorder(loweredBevelBorder,"Click on the Icons to Start the Examples");
    	titledBorder.setTitleJustification(TitledBorder.CENTER);
    	
    	JPanel p = new JPanel();
    	// Rows are half the name count with two columns; with six names that gives three rows of
    	// two.
    	p.setLayout(new GridLayout(examples.length/2,2,5,1));
    	p.setBorder(titledBorder);

    	// A bad URL ends the whole loop, so buttons after the failing name are never added, though
    	// the panel is still placed below.
    	try{
    		for(int i=0; i<icons.length; i++){
    			icons[i] = new ImageIcon(new URL(base+examples[i]+".png"));
    			buttons[i] = new JButton(examples[i],icons[i]);
    			buttons[i].setSize(20,15);
    			buttons[i].setBorderPainted(true);
    			buttons[i].addActionListener(this);
    			p.add(buttons[i]);
    		}			
    	} catch(MalformedURLException e){
    		printError("Bad URL.");
    	}
    	c.add(new JScrollPane(p));

    	setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e){
      // The action command defaults to the button's text, which is the example name set in the
      // constructor.
      String selected = e.getActionCommand();
      show(selected);
    }

    public void show(String example){

      String host = "";

      String msg = "Access errors.";

      try{

    	// Here we specify the demo server address
        host = "cluster.example";

        String file = "~user/solvenor/examples/"+example+"/merged.slice";

        URL url = new URL("http://"+host+"/"+file);

        // Open a connection to the specified resource
        url.openConnection();

        // Read an instance of a serializable object. The plain http answer may have been altered
        // on its way, so only the classes that a saved slice image is made of are read.
        ObjectInputStream s = new ObjectInputStream(new BufferedInputStream(url.openStream()));
        // Patterns are checked in order and the first match decides; each ** admits a package and
        // all its subpackages, and the closing !* rejects any class not matched before it.
        s.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "java.**;javax.**;cern.colt.**;edu.rendanor.solvenor.**;solvenor.**;!*"));
        // If the stream holds an object of another type the cast throws, and the last catch turns
        // that into a dialog.
        SliceImage image = (SliceImage) s.readObject();
        s.close();

        Project info = new Project();
        Signature signature = new Signature();

        Spring v = new Spring(
	          info,
	          signature,
	          "PubMed",
	          image.labelKeyTermsOnly,
	          image.layoutTimeZone,
	          image.scale,
	          image.tz,
	          image.intervals,
	          image.msize,
	          image.getNet(),
	          image.merged_citations,
	          image.threshold_ccv_tz,
	          image.merged_tops,
	          image.timed,
	          image.tz,
	          false
	        );
	    // Closing a viewer window disposes only that window, leaving the button panel usable for
	    // opening another example.
	    v.addWindowListener(new WindowAdapter() {
	      @Override
	      public void windowClosing(WindowEvent e) {
	        Window w = (Window)e.getSource();
	        w.dispose();
	      }
	    });
        v.start();

      } catch(MalformedURLException e){ printError(e.getMessage()); }
      catch(IOException e){ printError(e.getMessage()); }
      catch(Exception e){ printError(e.getMessage()); }
    }

    public void printError(String msg){
      // The dialog is modal with no parent frame, so it is centered on screen and blocks until
      // dismissed.
      JOptionPane.showMessageDialog(null, msg);
    }

    public static void main(String[] args) {
      new getFile();
    }
  }
