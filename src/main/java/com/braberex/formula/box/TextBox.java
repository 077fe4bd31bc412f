package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.Formula;
import com.braberex.formula.font.FontUtils;
import com.braberex.formula.font.MathFontUtils;
import com.braberex.formula.script.BoxScripting;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Text token: identifier (mi), number (mn), operator (mo) or text (mtext).
 */
public class TextBox extends AbstractBox
{
	public static final int IDENT = 0;
	public static final int NUMBER = 1;
	public static final int OPERATOR = 2;
	public static final int TEXTMODE = 4;
	static final String[] etiquetes = {"mi", "mn", "mo", "mtext", "mtext"};

	String cadena;
	int mode;
	private int marge;
	private double inclinacio;

	public TextBox(String cadena, int mode)
	{
		this.cadena = cadena;
		this.mode = mode;
		if (mode == OPERATOR) color = 3;
	}

	/**
	 * Single-letter identifiers go in italics.
	 */
	boolean esCursiva()
	{
		return mode == IDENT && cadena.length() == 1 && Character.isLetter(cadena.charAt(0));
	}

	double slant()
	{
		return inclinacio;
	}

	public void enCalculRect()
	{
	}

	public void enCalculRect(BoxComponent c)
	{
		if (esCursiva()) setFont(c, fontEscalada.deriveFont(Font.ITALIC));
		FontMetrics fm = c.getFontMetrics(font);
		FontUtils fu = c instanceof Formula ? ((Formula) c).getFontUtils() : null;
		// Binary operators get a thin space at each side.
		marge = mode == OPERATOR && cadena.length() > 0 && pare instanceof TokensBox ? em(0.15f) : 0;
		width = (fu != null ? fu.width(c, fm, cadena) : fm.stringWidth(cadena)) + 2 * marge;
		// Slanted only if the letter is drawn in italics: MathFontUtils may draw it with an upright font.
		Font dibuix = esCursiva() && fu instanceof MathFontUtils ? ((MathFontUtils) fu).getFont(cadena.charAt(0), font.getSize()) : null;
		inclinacio = esCursiva() && (dibuix == null ? font : dibuix).isItalic() ? 0.15 : 0;
		baseline = fm.getAscent();
		height = fm.getAscent() + fm.getDescent();
	}

	void onPaint(BoxComponent c, Graphics g)
	{
		if (c instanceof Formula && ((Formula) c).getFontUtils() != null)
			((Formula) c).getFontUtils().drawString(g, cadena, marge, baseline);
		else
			g.drawString(cadena, marge, baseline);
	}

	public String scriptCommand(BoxScripting s)
	{
		return etiquetes[mode];
	}

	void onScript(BoxScripting s)
	{
		s.appendText(cadena);
	}

	/////////////////////////// Editing the text of an ms (or of a command): character positions

	public boolean esFila()
	{
		return mode == TEXTMODE && pare instanceof StringBox;
	}

	BoxPosition PosSeg(int p, AbstractBox[] filtre)
	{
		if (esFila() && p < cadena.length()) return new BoxPosition(this, p + 1);
		return super.PosSeg(p, filtre);
	}

	BoxPosition PosAnt(int p, AbstractBox[] filtre)
	{
		if (esFila() && p > 0) return new BoxPosition(this, p - 1);
		return super.PosAnt(p, filtre);
	}

	public int xCursor(int pos)
	{
		if (!esFila()) return super.xCursor(pos);
		return marge + _cc[0].getFontMetrics(font).stringWidth(cadena.substring(0, pos));
	}

	public int nombrePosicions()
	{
		return cadena.length();
	}

	/**
	 * Inserts the text of the fragment at position p; returns the position that follows it.
	 */
	public BoxPosition insereix(int p, AbstractBox frag)
	{
		String t = text(frag);
		cadena = cadena.substring(0, p) + t + cadena.substring(p);
		return new BoxPosition(this, p + t.length());
	}

	private static String text(AbstractBox b)
	{
		if (b instanceof TextBox) return ((TextBox) b).cadena;
		String t = "";
		for (int i = 0; i < b.nfills; i++) t += text(b.fill[i]);
		return t;
	}

	public BoxPosition treuCaracter(int i)
	{
		cadena = cadena.substring(0, i) + cadena.substring(i + 1);
		return new BoxPosition(this, i);
	}
}
