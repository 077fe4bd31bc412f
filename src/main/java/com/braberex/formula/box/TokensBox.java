package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.Formula;
import com.braberex.formula.script.BoxScripting;

import java.awt.Graphics;

/**
 * Row of tokens and structures (mrow).
 */
public class TokensBox extends RowBox
{
	private boolean buida;

	public TokensBox()
	{
	}

	public boolean esFila()
	{
		return true;
	}

	/**
	 * A row that only holds marks without size is shown as an empty row.
	 */
	public void enCalculRect()
	{
		super.enCalculRect();
		buida = height == 0;
		if (buida) {
			width = Math.max(width, em(0.6f));
			height = em(0.9f);
			baseline = em(0.75f);
		}
	}

	/**
	 * Like an empty row, with the frame (the palette buttons have the caret mark in it).
	 */
	void onPaint(BoxComponent c, Graphics g)
	{
		if (!buida) return;
		if (c instanceof Formula) g.setColor(((Formula) c).getColor(6, this));
		g.drawRect(em(0.1f), em(0.1f), width - em(0.2f), height - em(0.2f));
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
