package com.braberex.formula;

import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.BoxPosition;
import com.braberex.formula.font.FontUtils;
import com.braberex.formula.script.MathML2Box;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Represents a formula: reads the MathML, composes the boxes and paints them on a component or
 * an image.
 */
public class Formula implements BoxComponent
{
	/**
	 * Margin of the formula inside the component.
	 */
	public Point tl = new Point(10, 16);
	public Color[] colors = AbstractBox.default_colors.clone();
	/**
	 * Root box; null before any formula is read.
	 */
	protected AbstractBox lacapsa;
	protected Component parentComponent;
	private Font defaultFont = AbstractBox.default_font;
	private FontUtils fontUtils = new FontUtils();
	private static Graphics mesures;

	public Formula(String linia, Component component)
	{
		parentComponent = component;
		if (linia != null) setString(linia, true);
	}

	public FontMetrics getFontMetrics(Font font)
	{
		if (parentComponent != null) return parentComponent.getFontMetrics(font);
		// Without a component the metrics come from an image, as for the palette buttons.
		if (mesures == null) mesures = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
		return mesures.getFontMetrics(font);
	}

	public boolean isDesign()
	{
		return false;
	}

	public BoxPosition getCaret()
	{
		return null;
	}

	public void setDefaultFont(Font font)
	{
		defaultFont = font;
	}

	public Font getDefaultFont()
	{
		return defaultFont;
	}

	/**
	 * Reads the MathML formula and composes it. A malformed formula throws the exception and leaves
	 * the previous one.
	 */
	public void setString(String s, boolean composa)
	{
		lacapsa = new MathML2Box().parse(s);
		if (composa) Composa();
	}

	public void Composa()
	{
		if (lacapsa == null) return;
		lacapsa.x = 0;
		lacapsa.y = 0;
		lacapsa.Composa(this);
	}

	public Dimension getPreferredSize()
	{
		if (lacapsa == null) return new Dimension(2 * tl.x, 2 * tl.y);
		return new Dimension(lacapsa.width + 2 * tl.x, lacapsa.height + 2 * tl.y);
	}

	public FontUtils getFontUtils()
	{
		return fontUtils;
	}

	public void setFontUtils(FontUtils fontUtils)
	{
		this.fontUtils = fontUtils;
		Composa();
	}

	/**
	 * Paints the background and the formula.
	 */
	public void paint(Graphics g)
	{
		Rectangle r = g.getClipBounds();
		Dimension d = getPreferredSize();
		if (r == null) r = new Rectangle(0, 0, d.width, d.height);
		g.setColor(colors[11]);
		g.fillRect(r.x, r.y, r.width, r.height);
		if (lacapsa != null) lacapsa.paint(this, g, tl.x, tl.y);
	}

	/**
	 * Colour of the slot for the box; slot 13 (highlight) has none here.
	 */
	public Color getColor(int i, AbstractBox target)
	{
		return i == 13 ? null : colors[i];
	}
}
