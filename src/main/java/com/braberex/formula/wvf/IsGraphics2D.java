package com.braberex.formula.wvf;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Graphics2D features called with a plain Graphics; no-ops on other Graphics, except that a
 * PsGraphics gets the line width.
 */
public class IsGraphics2D {

	/** From this size on text is antialiased even when not forced. */
	static final int MIDA_SUAU = 24;

	/**
	 * Antialiases text when forced or when f (may be null) is large; otherwise back to the
	 * platform default.
	 */
	public static void setTextAntialiasing(Graphics g, Font f, boolean force) {
		if (!(g instanceof Graphics2D))
			return;
		boolean suau = force || (f != null && f.getSize() >= MIDA_SUAU);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				suau ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
	}

	/**
	 * Line width w for the following strokes.
	 */
	public static void setLineWidth(Graphics g, float w) {
		if (g instanceof Graphics2D)
			((Graphics2D) g).setStroke(new BasicStroke(w));
		else if (g instanceof PsGraphics)
			((PsGraphics) g).setLineWidth(w);
	}
}
