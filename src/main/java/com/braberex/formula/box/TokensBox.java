package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

/**
 * Fila de testimonis i estructures (mrow).
 */
public class TokensBox extends RowBox
{
	public TokensBox()
	{
	}

	public boolean esFila()
	{
		return true;
	}

	/**
	 * Una fila que només té marques sense mida es veu com una fila buida.
	 */
	public void enCalculRect()
	{
		super.enCalculRect();
		if (height == 0) {
			width = Math.max(width, em(0.6f));
			height = em(0.9f);
			baseline = em(0.75f);
		}
	}

	public int nombreMinimDeFills()
	{
		return 1;
	}

	public String scriptCommand(BoxScripting s)
	{
		return "mrow";
	}
}
