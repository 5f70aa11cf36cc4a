/*
 * Pairs a color with a mono alternative and a flag that chooses which one getDefaultColor returns.
 * Static factories build arrays of pairs either from two color arrays or from a count, and
 * setDefaultColor sets the flag on a whole array.
 */
package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.gui.ColorMap;

import java.awt.Color;
import java.io.Serializable;

public class ColorPair
implements Serializable
{
  private static final long serialVersionUID = 8000L;

  private Color color;
  private Color mono;
  private boolean EnableColor = true;

  public ColorPair(Color c, Color m) { this.color = c;
    this.mono = m; }

  /**
   * Returns the color component; getRainbowColor returns the mono component.
   */
  public Color getBlueMonoColor() {
    return this.color;
  }

  public Color getRainbowColor() {
    return this.mono;
  }

  /**
   * Returns color while the flag is true, its initial value, and mono otherwise.
   */
  public Color getDefaultColor() {
    if (this.EnableColor) return this.color;
    return this.mono; }

  public void setEnableColor(boolean b) {
    this.EnableColor = b; }

  public void setColor(Color c) {
    this.color = c; }

  public void setMono(Color m) {
    this.mono = m; }

  public static ColorPair[] makeColorPairArray(Color[] cs, Color[] ms)
  {
    // Mismatched lengths yield null instead of an array.
    if (cs.length != ms.length) return null;
    ColorPair[] array = new ColorPair[cs.length];
    for (int i = 0; i < cs.length; i++)
      array[i] = new ColorPair(cs[i], ms[i]);
    return array;
  }

  public static ColorPair[] makeColorPairArray(int N)
  {
    ColorPair[] array = new ColorPair[N];
    // A single pair is handled on its own because the saturation ramp below divides by N - 1.
    if (N == 1) {
      array[0] = new ColorPair(Color.lightGray, Color.blue);
      return array;
    }

    int sc = 10;
    int fc = 250;
    ColorMap cmm = new ColorMap(true, N, sc, fc);

    sc = 90;
    fc = 240;
    ColorMap monos = new ColorMap(false, N, sc, fc);
    float begin = 10.0F;
    float end = 100.0F;

    Color c1 = null;Color c2 = null;

    float hue = 0.5777778F;
    for (int i = 0; i < N; i++) {
      // Saturation rises linearly from 0.1 to 1.0 at a fixed hue and full brightness, so N = 4
      // gives 0.1, 0.4, 0.7 and 1.0; mono comes from monos at the same index.
      c1 = Color.getHSBColor(hue, (begin + (end - begin) * i / (N - 1)) / 100.0F, 1.0F);
      array[i] = new ColorPair(c1, monos.getColor(i));
    }

    return array;
  }

  /**
   * Changes the pairs in place and returns the same array.
   */
  public static ColorPair[] setDefaultColor(ColorPair[] array, boolean enableColor)
  {
    for (int i = 0; i < array.length; i++) {
      array[i].setEnableColor(enableColor);
    }

    return array;
  }
}
