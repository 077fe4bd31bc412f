/*
 * Paints the editor's current selection as rectangles filled in XOR mode, shifted by the formula's
 * top-left offset tl.
 */
package com.braberex.formula.selection;

import com.braberex.formula.Formula;
import com.braberex.formula.FormulaEditor;
import com.braberex.formula.util.Rectangles;
import com.braberex.util.event.PaintListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints the editor's selection inverted over the formula.
 */
public class SelectionPainter implements PaintListener
{
	private Formula formula;

	public SelectionPainter(Formula formula)
	{
		this.formula = formula;
	}

	public void onPaint(Object component, Graphics g, boolean buffer)
	{
		// The formula must be a FormulaEditor; nothing is drawn without a selection or when it
		// covers no children.
		AbstractSelection sel = ((FormulaEditor) formula).getSeleccio();
		if (sel == null || !sel.espotcopiar()) return;
		Rectangles r = sel.getRectangles();
		g.setXORMode(Color.white);
		g.setColor(new Color(80, 80, 200));
		for (int i = 0; i < r.getLength(); i++) {
			Rectangle q = r.rectangleAt(i);
			g.fillRect(q.x + formula.tl.x, q.y + formula.tl.y, q.width, q.height);
		}
		// XOR over white means drawing twice restores the pixels; normal mode is restored for
		// whatever paints next with g.
		g.setPaintMode();
	}
}
