package com.braberex.formula.selection;

import com.braberex.formula.Formula;
import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.BoxPosition;
import com.braberex.formula.box.TokensBox;

/**
 * Selection inside a row of tokens.
 */
public class TokensSelection extends AbstractSelection
{
	/**
	 * True when the selection is inside a row of tokens.
	 */
	public boolean isPure()
	{
		return fila instanceof TokensBox && espotcopiar();
	}

	/**
	 * Sets the id on the selected tokens: on the only child, or on a new row that groups them.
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
