package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.script.BoxScripting;

import java.awt.Graphics;

/**
 * Fraction (mfrac): centred column of the numerator and the denominator with a rule between them.
 */
public class FracBox extends ColumnBox
{
	public FracBox()
	{
		MARGE_ESQ = 0.1f;
		MARGE_DRET = 0.1f;
		ESPAI_ENTRE_FILLS = 0.3f;
	}

	int align(int i)
	{
		return 1;
	}

	int getFactorEscalaAbsolutFill(int i)
	{
		return 90;
	}

	private int ratlla()
	{
		return fill[0].y + fill[0].height + em(ESPAI_ENTRE_FILLS) / 2;
	}

	public void enCalculRect()
	{
		super.enCalculRect();
		// The baseline sits a quarter em below the rule, on the maths axis.
		baseline = ratlla() + em(0.25f);
	}

	void onPaint(BoxComponent c, Graphics g)
	{
		g.fillRect(em(0.05f), ratlla(), width - 2 * em(0.05f), Math.max(1, em(0.05f)));
	}

	public String scriptCommand(BoxScripting s)
	{
		return "mfrac";
	}
}
