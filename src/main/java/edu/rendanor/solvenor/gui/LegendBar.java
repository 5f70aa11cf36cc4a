/*
 * Draws a one-row legend of disabled buttons, one per ColorPair. Each button is filled with its
 * pair's default color and tied to a year string from texts. How labels appear depends on the
 * count: full years for up to 15 bins, two-digit labels every fifth year for up to 20, and borders
 * on every fifth year beyond that. repaint(Color[]) recolors the bins directly, while
 * repaint(boolean) toggles the pairs' color setting and reloads their default colors.
 */
package edu.rendanor.solvenor.gui;

import edu.rendanor.solvenor.util.ColorPair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class LegendBar
        extends JComponent
        implements Serializable {

    JButton[] bins;
    ColorPair[] colorpairs;

    public LegendBar(ColorPair[] cps, String[] texts) {
        // Changes the look-and-feel default for disabled button text across the whole application,
        // not only for this legend.
        UIManager.put("Button.disabledText", new javax.swing.plaf.ColorUIResource(Color.white));

        colorpairs = cps;
        bins = new JButton[colorpairs.length];
        setLayout(new GridLayout(1, colorpairs.length));
        String fontname = "Cambria";
        Font font = new Font(fontname, Font.BOLD, 9);

        for (int i = 0; i < colorpairs.length; i++) {
            // Each text entry up to colorpairs.length must parse as an integer, or construction
            // throws.
            int year = Integer.parseInt(texts[i]);
            if (colorpairs.length > 15) {
                font = new Font(fontname, Font.BOLD, 7);

                if (colorpairs.length <= 20) {
                    if (year % 5 == 0) {
                        // display short years only for every 5 years.
                        font = new Font(fontname, Font.BOLD, 5);
                        // Drops the first two characters, so "1990" is labeled "90".
                        bins[i] = new JButton(texts[i].substring(2));
                        bins[i].setForeground(Color.white);
                        bins[i].setFont(font);
                        bins[i].setHorizontalAlignment(SwingConstants.LEFT);
                    } else {
                        bins[i] = new JButton("");
                    }

                    // no border on the bins
                    bins[i].setBorderPainted(false);
                } else {
                    bins[i] = new JButton("");
                    // mark every 5th year with a border instead of a label
                    if (year % 5 == 0) {
                        bins[i].setBorderPainted(true);
                    } else {
                        bins[i].setBorderPainted(false);
                    }
                }

            } else {
                bins[i] = new JButton(texts[i]);
                bins[i].setForeground(Color.white);
                bins[i].setFont(font);
                bins[i].setHorizontalAlignment(SwingConstants.LEFT);
                bins[i].setBorderPainted(false);
            }

            bins[i].setBackground(colorpairs[i].getDefaultColor());
            // This red foreground replaces the white set in the branches above, for every bin.
            bins[i].setForeground(Color.red);
            bins[i].setEnabled(false);
            // Tooltips are set only when there is exactly one text per color pair.
            if (texts != null && texts.length == colorpairs.length) {
                bins[i].setToolTipText(texts[i]);
            }

            bins[i].setPreferredSize(new Dimension(5, 10));

            add(bins[i]);
        }
    }

    /**
     * colors may be shorter than bins, which leaves the later bins unchanged, but it must not be
     * longer.
     */
    public void repaint(Color[] colors) {
        for (int i = 0; i < colors.length; i++) {
            bins[i].setBackground(colors[i]);
        }
    }

    public void repaint(boolean enableColor) {
        for (int i = 0; i < bins.length; i++) {
            // The bin colors follow whatever getDefaultColor() returns after the setting is
            // changed.
            colorpairs[i].setEnableColor(enableColor);
            Color c = colorpairs[i].getDefaultColor();
            bins[i].setBackground(c);
            bins[i].setForeground(Color.red);
        }
    }

    /**
     * Demo with ten random colors and the years 1950 to 1959; with 15 bins or fewer, every year
     * gets a full label.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        Container c = frame.getContentPane();

        int size = 10;
        ColorPair[] cs = new ColorPair[size];
        String[] ts = new String[size];
        Color c0 = null;
        Color m = null;
        for (int i = 0; i < size; i++) {
            c0 = new Color((float) Math.random(), (float) Math.random(), (float) Math.random());
            float r = (float) Math.random();
            m = Color.red;
            cs[i] = new ColorPair(c0, m);
            ts[i] = String.valueOf(1950 + i);
        }

        c.setLayout(new BorderLayout());
        c.add(new LegendBar(cs, ts), BorderLayout.NORTH);

        frame.setSize(300, 250);
        frame.setVisible(true);
    }
}
