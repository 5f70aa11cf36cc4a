/*
 * Paces GraphPanel repaints. run() does nothing until getStarted() sets on and frame to 0. After
 * that, each call repaints and then sleeps so the call lasts about delay (7000 ms) from its start.
 * reset() makes it idle again with frame -1.
 */
package edu.rendanor.solvenor.gui;

import edu.rendanor.solvenor.graph.GraphPanel;

public class Animator implements Runnable {

    public GraphPanel graph;
    public int frame;
    private int slices;
    private int delay;                                                          // in milliseconds
    public boolean on;
    public Animator(GraphPanel graphPanel) {
        this.graph = graphPanel;
        frame      = -1;
        slices = graph.getSliceCount();
        on         = false;
        delay = 7000;
    }        
    
    public void reset(){
        frame = -1;        
        on    = false;
    }
    
    public void getStarted(){
        this.frame  = 0;
        this.on = true;        
    }

    public void run() {
        if (!on) return;
        long tm = System.currentTimeMillis();
        graph.repaint();
        try {
            tm += delay;
            // The sleep is the target time minus now, clamped at zero, so a repaint that took
            // longer than the delay returns at once.
            Thread.sleep(Math.max(0,tm-System.currentTimeMillis()));
        } catch (InterruptedException e) {
        }           
    }
    
}
