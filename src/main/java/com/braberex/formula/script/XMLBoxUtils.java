package com.braberex.formula.script;

import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.TokensBox;

/**
 * Escriptura de capses com a MathML.
 */
public class XMLBoxUtils
{
	/**
	 * Escriu una capsa com un sol element: una fila d'un sol fill s'escriu com aquest fill.
	 */
	public static void mrow(AbstractBox b, BoxScripting s)
	{
		if (b instanceof TokensBox && b.nfills == 1 && b.id == null) mrow(b.fill[0], s);
		else b.script(s);
	}

	/**
	 * MathML vàlid de la capsa dins un element math.
	 */
	public static String toValidMathML(AbstractBox b, boolean valid)
	{
		BoxScripting s = new BoxScripting(1, "", "", new int[0]);
		s.openTag("math");
		if (b instanceof TokensBox && b.id == null) {
			for (int i = 0; i < b.nfills; i++)
				if (i + 1 == b.nfills || !b.fill[i + 1].script_depen_germans()) mrow(b.fill[i], s);
		}
		else if (b != null) b.script(s);
		s.closeTag();
		return s.toString();
	}
}
