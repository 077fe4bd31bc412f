package com.braberex.formula.script;

import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.TokensBox;

/**
 * Escriptura de capses com a MathML.
 */
public class XMLBoxUtils
{
	/**
	 * Escriu una capsa com un sol element: una fila d'un sol fill s'escriu com aquest fill, i una
	 * fila d'una base i la capsa que en depèn, com aquesta capsa (que s'hi emporta la base).
	 */
	public static void mrow(AbstractBox b, BoxScripting s)
	{
		if (b instanceof TokensBox && b.nfills == 1 && b.id == null) mrow(b.fill[0], s);
		else if (b instanceof TokensBox && b.nfills == 2 && b.id == null && b.fill[1].script_depen_germans() && !s.isTop()) b.fill[1].script(s);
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
		else if (b != null) {
			// Una base que du l'id de l'estructura que la segueix (OpenMathTranslator l'hi copia)
			// és aquesta estructura.
			AbstractBox e = b;
			while (e.id != null && !e.script_depen_germans() && e.pare != null && e.p_en_pare + 1 < e.pare.nfills
					&& e.id.equals(e.pare.fill[e.p_en_pare + 1].id))
				e = e.pare.fill[e.p_en_pare + 1];
			(e.script_depen_germans() ? e : b).script(s);
		}
		s.closeTag();
		return s.toString();
	}
}
