package com.braberex.util.swing;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Miscellaneous constants providing a default look aspect for the GUI widgets.
 */
public interface AspectConstants
{
	/**
	 * Shared by the line border and the title background, so changing it changes both.
	 */
	public static final Color BORDER_COL = new Color(150, 150, 150);

	/**
	 * The background color for the title of components.
	 */
	public static final Color TITLE_BACK_COL = BORDER_COL;

	/**
	 * The text color for labels, buttons and component titles.
	 */
	public static final Color TITLE_TEXT_COL = Color.white;
	
	public static final Insets BUTTON_MARGIN = new Insets(2,2,2,2);
	public static final int VSPACE = 5;
	public static final int HSPACE = 5;
	
	public static final int INSIDE_BORDER_SPACE = 3;
	/**
	 * Three pixels of empty space on every side.
	 */
	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(
			INSIDE_BORDER_SPACE,INSIDE_BORDER_SPACE,INSIDE_BORDER_SPACE,INSIDE_BORDER_SPACE);
	
	public static final Border LINE_BORDER = BorderFactory.createLineBorder(BORDER_COL);
	/**
	 * The empty border sits outside the line: a 3 px gap, then a 1 px grey line.
	 */
	public static final Border DEFAULT_BORDER = BorderFactory.createCompoundBorder(EMPTY_BORDER, LINE_BORDER);	
}
