/*
 * Builds per-slice colour pairs for the KML output: a vertex colour and an edge colour, each an
 * alpha prefix followed by six hex colour digits. getKMLPalette, which DataLoader calls, takes its
 * colours from ColorFactory through getPaletteHex2. getPalette and getPaletteHex instead
 * interpolate between two given colours.
 */
package solvenor.io.data.kml;

import edu.rendanor.solvenor.util.ColorFactory;

import java.awt.Color;

public class KMLColor {

    static String vC = "7d";
    static String eC = "4d";

    String vColor; // vertex color
    String eColor; // edge color

    public KMLColor() {
    }

    public KMLColor(String vC, String eC) {
        this.vColor = vC;
        this.eColor = eC;
    }

    public static Color[] getPalette(int K, Color c1, Color c2) {

        Color[] colors = new Color[K];

        int r1 = c1.getRed();
        int g1 = c1.getGreen();
        int b1 = c1.getBlue();

        int r2 = c2.getRed();
        int g2 = c2.getGreen();
        int b2 = c2.getBlue();

        // Each step covers 1/255 of the distance between the end colours, and every (255 / K)th
        // step of 255 is kept, e.g. K = 3 keeps steps 85, 170 and 255, the last close to c2. A K
        // of 0 or above 255 makes the divisor zero and throws ArithmeticException.
        double incrementR = (r2 - r1) / 255.0;
        double incrementG = (g2 - g1) / 255.0;
        double incrementB = (b2 - b1) / 255.0;

        int k = 0;

        for (int i = 1; i <= 255; i++) {

            Color c = new Color((int) (r1 + incrementR * i),
                    (int) (g1 + incrementG * i),
                    (int) (b1 + incrementB * i));

            if (i % (255 / K) == 0 && k < K) {
                colors[k++] = c;
            }
        }

        return colors;
    }

    public static String[] getPaletteHex(int K, Color c1, Color c2) {

        String[] hex = new String[K];

        int r1 = c1.getRed();
        int g1 = c1.getGreen();
        int b1 = c1.getBlue();

        int r2 = c2.getRed();
        int g2 = c2.getGreen();
        int b2 = c2.getBlue();

        double incrementR = (r2 - r1) / 255.0;
        double incrementG = (g2 - g1) / 255.0;
        double incrementB = (b2 - b1) / 255.0;

        int k = 0;


        for (int i = 1; i <= 255; i++) {

            Color c = new Color((int) (r1 + incrementR * i),
                    (int) (g1 + incrementG * i),
                    (int) (b1 + incrementB * i));

            if (i % (255 / K) == 0 && k < K) {
                // getRGB of an opaque colour gives ff followed by the rrggbb digits, so dropping
                // two characters leaves the six colour digits.
                hex[k++] = Integer.toHexString(c.getRGB()).substring(2);
            }

        }
        return hex;
    }

    public static KMLColor[] getKMLPalette(int K, Color c1, Color c2, String nC, String eC) {
        KMLColor[] colors = new KMLColor[K];

        String[] hex = getPaletteHex2(K, c1, c2);

        for (int i = 0; i < colors.length; i++) {
            colors[i] = new KMLColor();
            // The alpha prefixes come from the caller, e.g. nC "7d" with hex "3366cc" gives
            // "7d3366cc".
            colors[i].vColor = nC + hex[i];
            colors[i].eColor = eC + hex[i];
        }

        return colors;
    }

    public static String[] getPaletteHex2(int K, Color c1, Color c2) {

        String[] hex = new String[K];
        // The same six-digit conversion is applied to K colours from ColorFactory.
        Color[] colors = ColorFactory.getColors2(K);

        for (int i = 0; i < K; i++) {
            hex[i] = Integer.toHexString(colors[i].getRGB()).substring(2);
        }


        return hex;
    }
}
