package com.braberex.formula.wvf;

/**
 * Data holder: code starts at 0; box fields default to 0 and false, and only package classes can
 * set them.
 */
public class CharMetric {
	public CharMetric() {
	}

	/** Character code in a font of the primary character list. */
	public int code=0;
	/** Width of the box that envolves the character. */
	public int w;
	/** Indicates if the character has a box that envolves it. */
	boolean has_box;
	/** X coordinate of the lower left corner of the box that envolves the character.*/
	int x0;
	/** Y coordinate of the lower left corner of the box that envolves the character.*/
	int y0;
	/** X coordinate of the upper right corner of the box that envolves the character.*/
	int x1;
	/** Y coordinate of the upper right corner of the box that envolves the character.*/
	int y1;
}
