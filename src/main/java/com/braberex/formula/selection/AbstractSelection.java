package com.braberex.formula.selection;

import com.braberex.formula.Formula;
import com.braberex.formula.FormulaEditor;
import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.BoxPosition;
import com.braberex.formula.box.EmptyBox;
import com.braberex.formula.box.TextBox;
import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.script.XMLBoxUtils;
import com.braberex.formula.util.Rectangles;

/**
 * Selection of the children i0..i1-1 of a row. The cursor stays at the end that moves.
 */
public abstract class AbstractSelection
{
	AbstractBox fila;
	int i0, i1;
	BoxPosition curpos;

	/**
	 * Selection between two positions: it widens to the children of the innermost common row that
	 * contain each end.
	 */
	public static AbstractSelection Selecciona(BoxPosition p0, BoxPosition p1, Formula f)
	{
		AbstractBox fila = p0.capsa;
		// Inside the text of an ms or of a command, the whole token is selected.
		while (fila != null && !(fila.esFila() && !(fila instanceof TextBox) && FormulaEditor.dins(p1.capsa, fila))) fila = fila.pare;
		if (fila == null) return null;
		// An end inside a child takes in that whole child.
		int a0 = index(fila, p0), a1 = p0.capsa == fila ? a0 : a0 + 1;
		int b0 = index(fila, p1), b1 = p1.capsa == fila ? b0 : b0 + 1;
		TokensSelection s = new TokensSelection();
		s.fila = fila;
		s.i0 = Math.min(a0, b0);
		s.i1 = Math.max(a1, b1);
		boolean abans = b0 < a0 || (b0 == a0 && b1 < a1);
		s.curpos = new BoxPosition(fila, abans ? s.i0 : s.i1);
		return s;
	}

	/**
	 * Index within the row of the position or of the child that contains it.
	 */
	private static int index(AbstractBox fila, BoxPosition p)
	{
		if (p.capsa == fila) return p.pos;
		AbstractBox b = p.capsa;
		while (b.pare != fila) b = b.pare;
		return b.p_en_pare;
	}

	public boolean espotcopiar()
	{
		return i1 > i0 && !(fila instanceof EmptyBox);
	}

	public BoxPosition getCurpos()
	{
		return curpos;
	}

	/**
	 * MathML of the selected children inside a math element.
	 */
	public String script()
	{
		BoxScripting s = new BoxScripting(1, " ", "\n", new int[0]);
		s.openTag("math");
		s.fila = fila;
		s.inici = i0;
		XMLBoxUtils.mrows(fila, i0, i1, s);
		s.closeTag();
		return s.toString();
	}

	/**
	 * Removes the selected children and returns the position where the cursor ends up.
	 */
	public BoxPosition esborra()
	{
		for (int i = i1 - 1; i >= i0; i--) fila.TreureNoCalc(i);
		return fila.posicioDespresDeTreure(i0);
	}

	public Rectangles getRectangles()
	{
		return fila.getRectanglesSeleccio(i0, i1);
	}
}
