package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.Formula;
import com.braberex.formula.font.FontUtils;
import com.braberex.formula.script.BoxScripting;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Testimoni de text: identificador (mi), nombre (mn), operador (mo) o text (mtext).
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

	public TextBox(String cadena, int mode)
	{
		this.cadena = cadena;
		this.mode = mode;
		if (mode == OPERATOR) color = 3;
	}

	/**
	 * Els identificadors d'una sola lletra van en cursiva.
	 */
	boolean esCursiva()
	{
		return mode == IDENT && cadena.length() == 1 && Character.isLetter(cadena.charAt(0));
	}

	double slant()
	{
		return esCursiva() ? 0.15 : 0;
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
}
