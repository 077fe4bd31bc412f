package com.braberex.formula.wvf;

/**
 * Unlike java.awt.Rectangle, y marks the lower left corner.
 */
public class DoubleRectangle {
	public DoubleRectangle() {
	}

	/** Coordinate x of the lower left corner of the rectangle. */
	public double x;
	/** Coordinate y of the lower left corner of the rectangle. */
	public double y;
	/** Rectangle width. */
	public double width;
	/** Rectangle height. */
	public double height;
}
