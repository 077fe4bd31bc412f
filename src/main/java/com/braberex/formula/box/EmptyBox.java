package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.script.BoxScripting;

import java.awt.Graphics;

/**
 * Empty row: a frame that can be typed into.
 */
public class EmptyBox extends AbstractBox
{
	public EmptyBox()
	{
		color = 6;
	}

	public boolean esFila()
	{
		return true;
	}

	public void enCalculRect()
	{
		width = em(0.6f);
		height = em(0.9f);
		baseline = em(0.75f);
	}

	/**
	 * The caret stands in the middle of the empty slot.
	 */
	public int xCursor(int pos)
	{
		return width / 2;
	}

	void onPaint(BoxComponent c, Graphics g)
	{
		// Read-only slots are not marked.
		if (!esNomesLectura()) g.drawRect(em(0.1f), em(0.1f), width - em(0.2f), height - em(0.2f));
	}

	public String scriptCommand(BoxScripting s)
	{
		return "mrow";
	}
}
