package com.braberex.formula.box;

import java.awt.Point;

/**
 * Caret position: a box and an index among its children (0..nfills).
 */
public class BoxPosition
{
	public AbstractBox capsa;
	public int pos;

	public BoxPosition(AbstractBox capsa, int pos)
	{
		this.capsa = capsa;
		this.pos = pos;
	}

	/**
	 * Nearest box of the given class, starting with the box itself and going up through the parents.
	 */
	public AbstractBox BuscaPareTipus(Class c)
	{
		for (AbstractBox b = capsa; b != null; b = b.pare)
			if (c.isInstance(b)) return b;
		return null;
	}

	/**
	 * One caret step: back (left) or forward. At the limit it returns an equal position.
	 */
	public BoxPosition pas(boolean enrere, AbstractBox[] filtre)
	{
		return enrere ? capsa.PosAnt(pos, filtre) : capsa.PosSeg(pos, filtre);
	}

	/**
	 * One step up or down from the point pReal (root coordinates).
	 */
	public BoxPosition pasVertical(boolean amunt, Point pReal, AbstractBox[] filtre)
	{
		return amunt ? capsa.PosSup(pos, pReal, filtre) : capsa.PosInf(pos, pReal, filtre);
	}

	/**
	 * Position closest to the point p inside the box b.
	 */
	public static BoxPosition mesPropera(AbstractBox b, Point p)
	{
		return b.PosicioMesPropera(p, null);
	}

	public boolean equals(Object o)
	{
		return o instanceof BoxPosition && ((BoxPosition) o).capsa == capsa && ((BoxPosition) o).pos == pos;
	}

	public int hashCode()
	{
		return System.identityHashCode(capsa) + pos;
	}
}
