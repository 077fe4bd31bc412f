/*
 * Draws and measures plain text using only the font already set on the Graphics or FontMetrics,
 * and checks characters against AbstractBox.default_font; MathFontUtils extends it and overrides
 * all three operations to switch fonts character by character.
 */
package com.braberex.formula.font;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.wvf.IsGraphics2D;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Font Utils.
 * A wrapper for fonts and math fonts.
 */
public class FontUtils {
    
    public boolean forceTextAntiAlias = false;
    
	public FontUtils () { }
    
    public void drawString(Graphics g, String str, int x, int y)
    {   
        // Antialiasing is set from the Graphics' current font before drawing, with
        // forceTextAntiAlias passed along.
        IsGraphics2D.setTextAntialiasing(g, g.getFont(), forceTextAntiAlias);
        g.drawString(str, x, y);
    }
	
	public int width(BoxComponent component, FontMetrics fm, String text) {
        return fm.stringWidth(text);
    }

	public boolean canDisplay(char c) {
        return AbstractBox.default_font.canDisplay(c);
    }
}
