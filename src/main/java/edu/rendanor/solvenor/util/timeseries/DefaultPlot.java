/*
 * Draws a simple line chart from strings of the form label, tab, number. Both constructors only
 * store the rows and set a white 500x300 panel. All parsing happens in paint on every repaint.
 * Paint scales each value against the largest one and draws a stem, a dot, a link to the next
 * point and two labels per row. main shows a three-row sample in a frame.
 */
package edu.rendanor.solvenor.util.timeseries;

import solvenor.analytics.LogGenerator;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A general line plot for numerical data.
 *
 */
public class DefaultPlot extends JPanel  {
    
    /**
     * Each entry is split on tab at paint time: column 0 becomes the x-axis label and column 1
     * must parse as a float; any further columns are ignored. The first constructor stores the
     * caller's list itself, so later edits show on the next repaint.
     */
    ArrayList<String> rows;
    
    /**
     * Constructor.
     * @param rows    Each line is in "year\tvalue" format.
     */
    public DefaultPlot(ArrayList<String> rows){
        LogGenerator.save("Data", "Project", "Plot");
        this.rows = rows;
        setPreferredSize(new Dimension(500, 300));
        setOpaque(true);
        setBackground(Color.white);
    }

    
    /**
     * Constructor.
     * @param lines    Each line is in "year\tvalue" format.
     */
    public DefaultPlot(String[] lines){
        LogGenerator.save("Data", "Project", "Plot");
        this.rows = new ArrayList<String>();
        // Copies the array elements into a new list, so later writes to the array do not reach the
        // plot.
        rows.addAll(Arrays.asList(lines));
        setPreferredSize(new Dimension(500, 300));
        setOpaque(true);
        setBackground(Color.white);
    }


    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D ng = (Graphics2D)g;
        ng.setColor(Color.blue);
        ng.setBackground(Color.white);
        ng.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        ng.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        int N = rows.size();
        int width = this.getWidth();
        int height = this.getHeight();

        // Starts at 0, so only positive values can raise the top of the scale.
        float maxY = 0; 
        String[] name = new String[N];
        float[] value = new float[N];

        // One bad row ends the whole paint after the background is drawn. A row without a tab
        // fails on row[1], and a non-numeric value fails in parseFloat.
        try{
            for (int i = 0; i < N; i ++){
                String s = rows.get(i);
                String[] row = s.split("\t");
                name[i] = row[0];
                value[i] = Float.parseFloat(row[1]);
                if (value[i] > maxY){
                    maxY = value[i];
                }
            }
        }catch(Exception x){
            System.err.println("DefaultPlot(70): " + x.getMessage());
            return;
        }

        // Maps the largest value to height-50 pixels above the baseline at height-20. For example,
        // height 300 and maxY 75 give scale 250/75, about 3.33, so 75 is drawn at y=30.
        float scale = (height - 50)/maxY;
        // Splits the width into N+1 equal gaps, so points sit at dx, 2dx, ..., N*dx with one gap
        // of margin on each side. For example, width 500 and N=3 give dx=125 and points at 125,
        // 250 and 375.
        int dx = (int) ((float) width / (N + 1));

        ng.setColor(new Color(100, 100, 100, 80));
        // The baseline runs from the first point to 30 pixels past the last one.
        ng.drawLine(dx, height - 20, dx*N + 30, height - 20);

        for (int i = 0; i < N; i++){

            ng.setColor(new Color(100, 100, 200, 80));
            // Vertical stem from the baseline up to the point.
            ng.drawLine(dx*(i+1), height - 20 - (int)(value[i] * scale), 
                    dx*(i+1), height - 20);

            // show node points
            ng.setColor(new Color(255, 20, 20, 150));
            ng.fillOval(dx*(i+1) - 2, height - 20 - (int)(value[i] * scale) - 2, 5, 5);

            // connecting lines
            if (i < N - 1){
                // Joins this point to the next one, so the last point gets no segment.
                ng.drawLine(dx*(i+1), height - 20 - (int)(value[i] * scale), 
                        dx*(i+1+1), height - 20 - (int)(value[i+1] * scale));
            }

            ng.setColor(new Color(20, 20, 255, 255));
            // The value is printed just above and to the right of its dot.
            ng.drawString(String.valueOf(value[i]), dx*(i+1) + 2, 
                    height - 20 - (int)(value[i] * scale) - 2);

            // The label sits 8 pixels above the bottom edge, below the baseline.
            ng.drawString(name[i], dx*(i+1), height - 8);
        }

    }


    /**
     * For testing.
     * @param args
     */
    public static void main(String[] args){

        // Sample rows in the same label, tab, value layout the constructors expect.
        ArrayList<String> rows = new ArrayList<String>();
        rows.add("1990\t30");
        rows.add("1995\t55");
        rows.add("2000\t75");

        DefaultPlot p = new DefaultPlot(rows);
        JFrame w = new JFrame();
        Container c = w.getContentPane();
        c.add(p);
        w.setSize(700, 500);
        w.setVisible(true);
        w.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    }
}
