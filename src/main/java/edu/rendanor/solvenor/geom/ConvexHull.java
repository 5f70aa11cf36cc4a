/*
 * Builds an applet with a drawing panel in the centre and a control strip below it; main hosts the
 * same applet in a window.
 */
package edu.rendanor.solvenor.geom;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ConvexHull extends Applet { 

  // Constantes. 
  public static final int WIDTH 	= 400;
  public static final int HEIGHT 	= WIDTH;
  public static final int OFFSET 	= 50;
  public static int CPWIDTH 		= WIDTH + 50;
  public static int CPHEIGHT 	= 100;

  // Composants. 
  DrawPanel panel;    
  Algorithms algos;   
  DrawControls controls;   

  public void init() {
    setLayout(new BorderLayout());
    panel = new DrawPanel();
    algos = new Algorithms(panel);
    // Order matters: Algorithms is built on the panel, and the controls are built on that
    // Algorithms instance.
    controls = new DrawControls(algos);
    add("Center", panel);
    add("South", controls);
  }

  public void destroy() {
    // nettoyage
    remove(panel);
    remove(controls);
  }

  public static void main(String[] args) {
    Frame f = new Frame("Enveloppes convexes");
    ConvexHull convexHull = new ConvexHull();
    convexHull.init();
    convexHull.start();

    f.add("Center", convexHull);
    // This size is provisional; once the frame is shown it grows to fit the controls plus a
    // margin: max(400, 450) + 50 = 500 wide, 400 + 100 + 50 = 550 high.
    f.setSize(WIDTH, HEIGHT);

    // Gere le cas d'une fermeture normale. 
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    } );

    // Fait tout devenir visible. 
    f.setVisible(true);

    // S'adapter aux tailles 
    f.setSize(Math.max(WIDTH, CPWIDTH) + OFFSET, HEIGHT + CPHEIGHT + OFFSET);
    f.setResizable(false); 
  }

  // AppletInformation methods.... 
  public String getAppletInfo() {
    return "Convex Hull Algorithms by jdupont and pmartin.";
  }

}
