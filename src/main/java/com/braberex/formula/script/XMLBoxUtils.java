package com.braberex.formula.script;

import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.TokensBox;

/**
 * Writing of boxes as MathML.
 */
public class XMLBoxUtils
{
	/**
	 * Writes a box as a single element: a row of a single child is written as that child, and a
	 * row of a base and the box that depends on it, as that box (which takes the base along).
	 */
	public static void mrow(AbstractBox b, BoxScripting s)
	{
		if (b instanceof TokensBox && b.nfills == 1 && b.id == null) mrow(b.fill[0], s);
		else if (b instanceof TokensBox && b.nfills == 2 && b.id == null && b.fill[1].script_depen_germans() && !s.isTop()) b.fill[1].script(s);
		else b.script(s);
	}

	/**
	 * Writes the children i0 to i1 - 1 of the row; a child that a script after it takes as its base
	 * is written by that script.
	 */
	public static void mrows(AbstractBox fila, int i0, int i1, BoxScripting s)
	{
		for (int i = i0; i < i1; i++)
			if (i + 1 == i1 || !fila.fill[i + 1].script_depen_germans()) mrow(fila.fill[i], s);
	}

	/**
	 * Valid MathML of the box inside a math element.
	 */
	public static String toValidMathML(AbstractBox b, boolean valid)
	{
		BoxScripting s = new BoxScripting(1, "", "", new int[0]);
		s.openTag("math");
		if (b instanceof TokensBox && b.id == null) {
			mrows(b, 0, b.nfills, s);
		}
		else if (b != null) {
			// A base that carries the id of the structure following it (OpenMathTranslator copies it
			// onto the base) is that structure.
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
