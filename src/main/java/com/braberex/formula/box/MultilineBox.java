package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.script.XMLBoxUtils;

/**
 * Columna de línies; és l'arrel de la fórmula.
 */
public class MultilineBox extends ColumnBox
{
	public MultilineBox()
	{
		multiline = true;
		ESPAI_ENTRE_FILLS = 0.3f;
	}

	/**
	 * Una sola línia s'escriu sense fila que l'envolti.
	 */
	void onScript(BoxScripting s)
	{
		if (nfills == 1) {
			if (fill[0] instanceof TokensBox) fill[0].onScript(s);
			else if (!(fill[0] instanceof EmptyBox)) XMLBoxUtils.mrow(fill[0], s);
		}
		else super.onScript(s);
	}
}
