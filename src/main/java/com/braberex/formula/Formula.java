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
 * Representa una fórmula: llegeix el MathML, compon les capses i les pinta sobre un component o
 * una imatge.
 */
public class Formula implements BoxComponent
{
	/**
	 * Marge de la fórmula dins el component.
	 */
	public Point tl = new Point(10, 16);
	public Color[] colors = (Color[]) AbstractBox.default_colors.clone();
	/**
	 * Capsa arrel; null abans de llegir cap fórmula.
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
	 * Llegeix la fórmula MathML i la compon. Una fórmula mal formada llença l'excepció i deixa
	 * l'anterior.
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
	 * Pinta el fons i la fórmula.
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
	 * Color de la ranura per a la capsa; la 13 (ressaltat) no en té cap aquí.
	 */
	public Color getColor(int i, AbstractBox target)
	{
		return i == 13 ? null : colors[i];
	}
}
