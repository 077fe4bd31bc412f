/*
 * Abstract Graphics base adding polygon and line-width hooks that do nothing unless a subclass
 * overrides them.
 */
package com.braberex.formula.wvf;

import java.awt.Graphics;

public abstract class WVFGraphics extends Graphics
{
	public void dibuixaPoly(Poly2 t, DoubleRectangle tfr, boolean omple, boolean dibuixa)
	{
	}

	public void setLineWidth(float lw) { }
}
