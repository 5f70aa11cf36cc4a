/*
 * Builds n evenly spaced HSB hues from 0 to 0.85 at saturation 0.8; getColors alternates
 * brightness 0.9 and 0.7 so neighbours stay distinct, while getColors2 keeps 0.9 throughout.
 */
package edu.rendanor.solvenor.util;

import java.awt.Color;

public class ColorFactory
{
  public static Color[] getColors(int n)
  {
    float hueMax = 0.85F;

    float sat = 0.8F;

    Color[] colors = new Color[n];
    float hue;
    for (int i = 0; i < n; i++) {
      // For n = 3 the hues are 0, 0.425 and 0.85.
      hue = hueMax * i / (n - 1);
      if (i % 2 == 0)
        colors[i] = Color.getHSBColor(hue, sat, 0.9F);
      else {
        colors[i] = Color.getHSBColor(hue, sat, 0.7F);
      }
    }
    return colors;
  }

  public static Color[] getColors2(int n) {
    float hueMax = 0.85F;

    float sat = 0.8F;

    Color[] colors = new Color[n];
    float hue;
    for (int i = 0; i < n; i++) {
      hue = hueMax * i / (n - 1);
      colors[i] = Color.getHSBColor(hue, sat, 0.9F);
    }
    return colors;
  }
}
