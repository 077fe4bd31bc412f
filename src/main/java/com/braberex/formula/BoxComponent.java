package com.braberex.formula;

import com.braberex.formula.box.BoxPosition;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Component on which the boxes are composed and painted.
 */
public interface BoxComponent
{
	public FontMetrics getFontMetrics(Font font);

	public boolean isDesign();

	public BoxPosition getCaret();
}
