/*
 * Draws a radical sign over the radicand fill[0], with the optional index fill[1] at 60% scale.
 * Layout stores the sign width, the top offset, the stroke thickness and the sign height in
 * fields, and painting reads them, so layout has to run before painting.
 */
package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.wvf.IsGraphics2D;

import java.awt.Graphics;

/**
 * Square root (msqrt, one child) or nth root (mroot: radicand and index).
 */
public class RootBox extends AbstractBox
{
	private int signe, dalt, gruix, alt;

	int getFactorEscalaAbsolutFill(int i)
	{
		return i == 1 ? 60 : 100;
	}

	public void enCalculRect()
	{
		AbstractBox r = fill[0];
		gruix = Math.max(1, em(0.06f));
		signe = em(0.55f);
		alt = gruix + em(0.12f) + r.height;
		dalt = 0;
		int dx = 0;
		if (nfills > 1) {
			// The index sits left of the sign with its bottom at half the sign's height.
			AbstractBox ix = fill[1];
			// The index gets room only when it is wider than half the sign; with a sign 11 wide
			// and an index 8 wide, dx is 3 and the index x is 0.
			dx = Math.max(0, ix.width - signe / 2);
			ix.x = dx + signe / 2 - ix.width;
			ix.y = alt / 2 - ix.height;
			// An index taller than half the sign would start above the box, so everything is
			// pushed down by dalt.
			if (ix.y < 0) {
				dalt = -ix.y;
				ix.y = 0;
			}
		}
		signe += dx;
		r.x = signe + em(0.1f);
		r.y = dalt + alt - r.height;
		width = r.x + r.width + em(0.1f);
		height = dalt + alt + em(0.05f);
		baseline = r.y + r.baseline;
	}

	void onPaint(BoxComponent c, Graphics g)
	{
		// The sign's left edge moves right by dx, because signe grew by dx during layout.
		int x0 = signe - em(0.55f);
		int s = em(0.55f);
		int y0 = dalt + gruix / 2;
		IsGraphics2D.setLineWidth(g, gruix);
		g.drawLine(x0, y0 + alt * 11 / 20, x0 + s / 5, y0 + alt / 2);
		g.drawLine(x0 + s / 5, y0 + alt / 2, x0 + s * 2 / 5, y0 + alt - gruix);
		g.drawLine(x0 + s * 2 / 5, y0 + alt - gruix, x0 + s, y0);
		g.drawLine(x0 + s, y0, width - em(0.05f), y0);
		IsGraphics2D.setLineWidth(g, 1f);
	}

	public String scriptCommand(BoxScripting s)
	{
		return nfills > 1 ? "mroot" : "msqrt";
	}
}
