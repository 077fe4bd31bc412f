package com.braberex.formula.selection;

import com.braberex.formula.Formula;
import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.BoxPosition;
import com.braberex.formula.box.TokensBox;

/**
 * Selecció dins una fila de testimonis.
 */
public class TokensSelection extends AbstractSelection
{
	/**
	 * Cert quan la selecció és dins una fila de testimonis.
	 */
	public boolean isPure()
	{
		return fila instanceof TokensBox && espotcopiar();
	}

	/**
	 * Posa l'id als testimonis seleccionats: a l'únic fill, o a una fila nova que els agrupa.
	 */
	public AbstractSelection canviaAtribut(Formula f, String id)
	{
		AbstractBox b;
		if (i1 - i0 == 1) b = fila.fill[i0];
		else {
			b = new TokensBox();
			for (int i = i0; i < i1; i++) b.AfegirNoCalc(fila.TreureNoCalc(i0));
			fila.AfegirNoCalc(b, i0);
		}
		b.id = id.length() > 0 ? id : null;
		f.Composa();
		return Selecciona(new BoxPosition(fila, b.p_en_pare), new BoxPosition(fila, b.p_en_pare + 1), f);
	}
}
