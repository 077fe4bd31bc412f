package com.braberex.formula.box;

import java.awt.Point;

/**
 * Posició del cursor: una capsa i un índex entre els seus fills (0..nfills).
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
	 * Capsa més propera de la classe donada, començant per la pròpia capsa i pujant pels pares.
	 */
	public AbstractBox BuscaPareTipus(Class c)
	{
		for (AbstractBox b = capsa; b != null; b = b.pare)
			if (c.isInstance(b)) return b;
		return null;
	}

	/**
	 * Un pas del cursor: enrere (esquerra) o endavant. Al límit retorna una posició igual.
	 */
	public BoxPosition pas(boolean enrere, AbstractBox[] filtre)
	{
		return enrere ? capsa.PosAnt(pos, filtre) : capsa.PosSeg(pos, filtre);
	}

	/**
	 * Un pas amunt o avall des del punt pReal (coordenades de l'arrel).
	 */
	public BoxPosition pasVertical(boolean amunt, Point pReal, AbstractBox[] filtre)
	{
		return amunt ? capsa.PosSup(pos, pReal, filtre) : capsa.PosInf(pos, pReal, filtre);
	}

	/**
	 * Posició més propera al punt p dins la capsa b.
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
