package com.braberex.lang.formula;

import com.braberex.lang.LocalConstants;

/**
 * Editor Toolbar messages abstract super-class
 */
public abstract class EditorToolbarText extends LocalConstants {
	
	/**
	 * Tool Bar set general name
	 */
	public String TBS_GENERAL;

	/**
	 * Operators set name
	 */
	public String TBS_OPERATORS;

	/**
	 * Big op set name
	 */
	public String TBS_BIG_OPERATORS;

	/**
	 * Special symbols set name
	 */
	public String TBS_SYMBOLS;

	/**
	 * Matrices set name
	 */
	public String TBS_MATRIX;

	/**
	 * Arrows set name
	 */
	public String TBS_ARROWS;

	/**
	 * Greek set name
	 */
	public String TBS_GREEKS;

	/**
	 * Accents set name
	 */
	public String TBS_SCRIPT_ACCENT;

	/**
	 * All chars set name
	 */
	public String TBS_ALL_CHARS;

	/**
	 * Argument separator
	 */
	public String TBS_ARGUMENT_SEP;

	/**
	 * Decimal separator
	 */
	public String TBS_DECIMAL_SEP;


	/**
	 * Parenthesis toolbar button name
	 */
	public String TB_PARENTHESIS;

	/**
	 * Square bracket toolbar button name
	 */
	public String TB_SQUARE_BRACKET;

	/**
	 * Vertical bar toolbar button name
	 */
	public String TB_VERTICAL_BAR;

	/**
	 * Double vertical bar toolbar button name
	 */
	public String TB_DOUBLE_VERTICAL_BAR;

	/**
	 * Curly bracket toolbar button name
	 */
	public String TB_CURLY_BRACKET;

	/**
	 * Left curly bracket toolbar button name
	 */
	public String TB_L_CURLY_BRACKET;

	/**
	 * Right curly bracket toolbar button name
	 */
	public String TB_R_CURLY_BRACKET;

	/**
	 * Superscript toolbar button name
	 */
	public String TB_SUPERSCRIPT;

	/**
	 * Superscript-subscript toolbar button name
	 */
	public String TB_SUBSUPERSCRIPT;

	/**
	 * Subscript toolbar button label
	 */
	public String TB_SUBSCRIPT;

	/**
	 * Square root of toolbar button name
	 */
	public String TB_SQUARE_ROOT;

	/**
	 * n root toolbar button name
	 */
	public String TB_N_ROOT;

	/**
	 * Fraction toolbar button name
	 */
	public String TB_FRACTION;

	/**
	 * Sumatory toolbar button name
	 */
	public String TB_SUM;

	/**
	 * Productory toolbar button name
	 */
	public String TB_PRODUCT;

	/**
	 * Big op toolbar button name
	 */
	public String TB_BIG_OP;

	/**
	 * Integral toolbar button name
	 */
	public String TB_INTEGRAL;

	/**
	 * Cap toolbar button name
	 */
	public String TB_CAP;

	/**
	 * Cup toolbar button name
	 */
	public String TB_CUP;

	/**
	 * Square Cap toolbar button name
	 */
	public String TB_SQUARE_CAP;

	/**
	 * Table toolbar button name
	 */
	public String TB_TABLE;

	/**
	 * Vertical list toolbar button name
	 */
	public String TB_LINE;

	/**
	 * Horizontal list toolbar button name
	 */
	public String TB_ROW;

	/**
	 * Under toolbar button name
	 */
	public String TB_UNDER;

	/** Over toolbar button name
	 *
	 */
	public String TB_OVER;

	/** Under over toolbar button name
	 *
	 */
	public String TB_UNDER_OVER;



}
