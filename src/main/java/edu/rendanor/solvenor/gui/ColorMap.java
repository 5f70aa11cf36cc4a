/*
 * Builds a palette of intervals RGB triples running between the light and dark levels: either a
 * gray ramp or a four-stage color ramp. It then samples a sub-range of that palette into
 * SelectedRGB, which getColor() reads by index. init() fills RGB and calls setRange() for the full
 * span. setLightness() and setDarkness() change a level, rebuild RGB and reapply the saved range.
 * getHSBColor() works apart from the table and computes a fixed-hue color from the index alone.
 */
package edu.rendanor.solvenor.gui;

import java.awt.Color;
import java.io.Serializable;

public class ColorMap
        implements Serializable {

    private static final long serialVersionUID = 8000l;
    /**
     * Colors handed out by getColor(). After setRange() its rows are the same arrays as rows of
     * RGB, not copies.
     */
    private int[][] SelectedRGB;
    private int intervals;
    private int begin;
    private int end;
    private boolean Monochrome;
    int[][] RGB;
    private int light;
    private int dark;

    public ColorMap(boolean mono, int intervals, int light, int dark) {

        // Zero intervals is treated as one, which makes setRange() fill the single slot with a
        // fixed gray.
        if (intervals == 0) {
            intervals = 1;
        }

        this.intervals = intervals;
        this.light = light;
        this.dark = dark;
        this.Monochrome = mono;
        SelectedRGB = new int[intervals][3];
        init();
    }

    private void init() {
        int len = intervals;
        if (Monochrome) {
            int[][] ColorRGB = new int[len][3];
            for (int i = 0; i < len; i++) { // [0, 255]
                int[] rgb = new int[3];
                // The gray level rises linearly from dark at i = 0 toward light at i = len and
                // never reaches light: len 4, dark 50, light 250 gives 50, 100, 150, 200.
                rgb[0] = mapping(i, 0, len, dark, light);	// red
                rgb[1] = mapping(i, 0, len, dark, light);	// green
                rgb[2] = mapping(i, 0, len, dark, light);	// blue
                ColorRGB[i] = rgb;
            }
            RGB = ColorRGB;
        } else {
            int[][] ColorRGB = new int[][]{
                {0, 0, 255},
                {0, 51, 255},
                {0, 76, 255},
                {0, 102, 255},
                {0, 127, 255},
                {0, 153, 255},
                {0, 178, 255},
                {0, 204, 255},
                {0, 255, 255},
                {0, 255, 229},
                {0, 255, 204},
                {0, 255, 178},
                {0, 255, 153},
                {0, 255, 127},
                {0, 255, 102},
                {0, 255, 76},
                {0, 255, 51},
                {0, 255, 0},
                {51, 255, 0},
                {76, 255, 0},
                {102, 255, 0},
                {127, 255, 0},
                {153, 255, 0},
                {178, 255, 0},
                {204, 255, 0},
                {229, 255, 0},
                {255, 255, 0},
                {255, 229, 0},
                {255, 204, 0},
                {255, 178, 0},
                {255, 153, 0},
                {255, 127, 0},
                {255, 102, 0},
                {255, 76, 0},
                {255, 51, 0},
                {255, 0, 0}
            };
            ColorRGB = new int[len][3];
            for (int i = 0; i < len; i++) {
                int[] rgb = new int[3];
                // In each quarter one channel is held at light, one at dark, and the third ramps.
                // A branch runs only when its integer-divided quarter is non-empty, so mapping()
                // never divides by zero. With len 8, light 255, dark 0, i 0 to 3 give (255,255,0),
                // (255,127,0), (255,0,0), (255,0,127).
                if (i < len / 4) {
                    rgb[0] = mapping(i, 0, len / 4, light, light);
                    rgb[1] = mapping(i, 0, len / 4, light, dark);
                    rgb[2] = mapping(i, 0, len / 4, dark, dark);
                }
                if (i < len * 2 / 4 && i >= len / 4) {
                    rgb[0] = mapping(i, len / 4, len * 2 / 4, light, light);
                    rgb[1] = mapping(i, len / 4, len * 2 / 4, dark, dark);
                    rgb[2] = mapping(i, len / 4, len * 2 / 4, dark, light);
                }
                if (i < len * 3 / 4 && i >= len * 2 / 4) {
                    rgb[0] = mapping(i, len * 2 / 4, len * 3 / 4, light, dark);
                    rgb[1] = mapping(i, len * 2 / 4, len * 3 / 4, dark, dark);
                    rgb[2] = mapping(i, len * 2 / 4, len * 3 / 4, light, light);
                }
                if (i < len && i >= len * 3 / 4) {
                    rgb[0] = mapping(i, len * 3 / 4, len, dark, dark);
                    rgb[1] = mapping(i, len * 3 / 4, len, dark, light);
                    rgb[2] = mapping(i, len * 3 / 4, len, light, light);
                }
                ColorRGB[i] = rgb;
            }
            RGB = ColorRGB;
        }

        setRange(0, len);
    }

    public void setRange(int begin, int end) {
        // selected the colors of a range as SelectedRGB
        if (begin > end || end >= RGB.length || begin < 0) {
            begin = 0;
            end = RGB.length;
        }

        this.begin = begin;
        this.end = end;

        if (intervals > 1) {
            for (int itv = 0; itv < intervals; itv++) {
                // Spreads intervals samples evenly over [begin, end), and every index stays inside
                // the table: begin 2, end 6, intervals 8 gives 2,2,3,3,4,4,5,5.
                int k = ((end - begin) * itv) / intervals + begin;
                SelectedRGB[itv] = RGB[k];
            }


        } else {
            SelectedRGB[0][0] = 100;
            SelectedRGB[0][1] = 100;
            SelectedRGB[0][2] = 100;

        }

    }

    public Color getColor(int i) {
        // return a color according to index
        if (i < 0 || i >= SelectedRGB.length) {
            return Color.white;
        }

        int r = SelectedRGB[i][0];
        int g = SelectedRGB[i][1];
        int b = SelectedRGB[i][2];

        return new Color(r, g, b);
    }

    public Color getHSBColor(int i, boolean Lighter) {
        float h = 0.35f;
        // Saturation rises linearly from 136/240 (about 0.57) at i = 0 to 1.0 at i = intervals.
        // Brightness is 1.0 in both branches.
        float s = (104.0f * i / intervals + 136.0f) / 240.0f;

        if (Lighter) {
            return Color.getHSBColor(h, s, 1.0f);
        } else {
            return Color.getHSBColor(h, s, 1.0f);
        }
    }

    public boolean isMonochrome() {
        return Monochrome;
    }

    // linear map of x from [m1, m2] onto [n1, n2]
    private int mapping(int x, int m1, int m2, int n1, int n2) {
        float y = (float) ((n1 - n2) * x) / (m1 - m2) + n1 - (float) ((n1 - n2) * m1) / (m1 - m2);
        return (int) y;
    }

    public void setLightness(int n) {
        // light is set such that the minimum is 0 and at least 30 points smaller than dark.
        if (n < 255 && n >= 0 && light + n + 30 < dark) {
            light = n;
            // init() resets the range to the full table, so the current range is saved first and
            // reapplied after the rebuild. A rejected value changes nothing.
            int b = begin, e = end;
            init();
            setRange(b, e);
        }
    }

    public void setDarkness(int n) {
        // dark is set such that the maximum is 255 and at least 30 points bigger than light.
        if (n < 255 && n >= 0 && light + 30 < dark + n) {
            dark = n;
            int b = begin, e = end;
            init();
            setRange(b, e);
        }
    }


}
