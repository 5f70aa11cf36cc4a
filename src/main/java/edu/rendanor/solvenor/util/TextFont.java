/*
 * Static helpers that draw text on a Graphics2D with an effect: a one-pixel offset shadow or
 * engraving painted beneath the main string, a filled and optionally outlined glyph shape, or a
 * rotated string. Outline and drawStringWithAngle undo the translation or font change they make.
 */
package edu.rendanor.solvenor.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

/**
 * This class handles different effects of texts (i.e., rotation, shadow, engrave, etc)
 *
 */
public class TextFont {
	
	public static void Shadow(Graphics2D g, String text, int x, int y, Color c){
		// Black has no darker shade, so black text gets a brighter shadow; the shadow goes first,
		// one pixel right and down, so the text is painted over it.
		if (c.equals(Color.black)) {
			g.setColor(c.brighter());
		}		
		else {
			g.setColor(c.darker());
		}
		g.drawString(text, ShiftEast(x,1), ShiftSouth(y,1));
	
		g.setColor(c);
		g.drawString(text, x, y);
	}
	
	public static void Engrave(Graphics2D g, String text, int x, int y, Color c){
		g.setColor(new Color(220, 220, 220));
		g.drawString(text, ShiftEast(x,1), ShiftSouth(y,1));
	
		g.setColor(new Color(50, 50, 50));
		g.drawString(text, x, y);
	}
	
	public static void Outline(Graphics2D g, Font ft, String text, int x, int y, int dpi, Color textColor, Color outlineColor, float alpha) {
            g.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 1));

            TextLayout layout = new TextLayout(text, ft, g.getFontRenderContext());
            Shape shape = layout.getOutline(null);
            // The origin moves by x and y times dpi, and the outline shape is relative to that
            // origin; the negative translate after filling restores the transform, and the
            // composite is then left at the given alpha.
            g.translate(x*dpi, y*dpi);

            if(outlineColor != null) {
                g.setColor (outlineColor);
                g.draw(shape);
            }
            g.setColor (textColor);
            g.fill(shape);

            g.translate(-x*dpi, -y*dpi);
            g.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, alpha));

        }

	
	public static void drawStringWithAngle(Graphics2D g, double x, double y, double theta, String text) {
		AffineTransform fontAT = new AffineTransform();
		Font theFont = g.getFont();
		
		// Rotating the font, not the graphics, keeps the (x, y) anchor in unrotated coordinates;
		// theta is in radians.
		fontAT.rotate(theta);
		
		Font theDerivedFont = theFont.deriveFont(fontAT);
		g.setFont(theDerivedFont);
		
		g.drawString(text, (int)x, (int)y);
		
		g.setFont(theFont);
	}
	
	private static int ShiftNorth(int p, int distance) {
		return (p - distance);
	}
	
	private static int ShiftSouth(int p, int distance) {
		return (p + distance);
	}
	
	private static int ShiftEast(int p, int distance) {
		return (p + distance);
	}
	
	private static int ShiftWest(int p, int distance) {
		return (p - distance);
	}

	
}
