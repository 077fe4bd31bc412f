package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.script.XMLBoxUtils;

/**
 * Column of lines; it is the root of the formula.
 */
public class MultilineBox extends ColumnBox
{
	public MultilineBox()
	{
		multiline = true;
		ESPAI_ENTRE_FILLS = 0.3f;
	}

	/**
	 * A single line is written without a row around it.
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
