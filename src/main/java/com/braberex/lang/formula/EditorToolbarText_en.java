/*
 * English names for the formula editor toolbar sets and buttons. While the default language stays
 * en, LangLoader falls back to this class for any language that has no EditorToolbarText class of
 * its own, so these texts are what users see then.
 */
package com.braberex.lang.formula;

/**
 * Editor Toolbar messages for English locale
 *
 */
public class EditorToolbarText_en extends EditorToolbarText {


	/**
	 * Overwrites every field on each call, so running init again on a cached instance gives the
	 * same texts.
	 */
	public void init() {
		TBS_GENERAL="General";
		TBS_OPERATORS="Operators";
		TBS_BIG_OPERATORS="Big Ops.";
		TBS_SYMBOLS="Symbols";
		TBS_MATRIX="Matrix";
		TBS_ARROWS="Arrows";
		TBS_GREEKS="Greek";
		TBS_SCRIPT_ACCENT="Script and accent";
		TBS_ALL_CHARS="All Char.";
		TBS_ARGUMENT_SEP="Argument separator";
		TBS_DECIMAL_SEP="Decimal Separator";
		TB_PARENTHESIS="Parenthesis";
		TB_SQUARE_BRACKET="Square brackets";
		TB_VERTICAL_BAR="Vertical bars";
		TB_DOUBLE_VERTICAL_BAR="Double vertical bars";
		TB_CURLY_BRACKET="Curly brackets";
		TB_L_CURLY_BRACKET="Left curly bracket";
		TB_R_CURLY_BRACKET="Rigth curly bracket";
		TB_SUPERSCRIPT="Superscript";
		TB_SUBSUPERSCRIPT="Superscript and subscript";
		TB_SUBSCRIPT="Subscript";
		TB_SQUARE_ROOT="Square root";
		TB_N_ROOT="Root";
		TB_FRACTION="Fraction";
		TB_SUM="Sum";
		TB_PRODUCT="Product";
		TB_BIG_OP="Big operator";
		TB_INTEGRAL="Integral";
		TB_CAP="Cap";
		TB_CUP="Cup";
		TB_SQUARE_CAP="Square cap";
		TB_TABLE="Table";
		TB_LINE="Vertical list";
		TB_ROW="Horizontal list";
		TB_UNDER="Element under";
		TB_OVER="Element over";
		TB_UNDER_OVER="Elements under and over";


	}



}
