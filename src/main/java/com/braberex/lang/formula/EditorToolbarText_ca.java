/*
 * Catalan names for the formula editor toolbar sets and buttons, picked by LangLoader for language
 * code ca. getInstance creates it through a public no-argument constructor, sets the shared common
 * texts, then calls init, which assigns every field declared by EditorToolbarText.
 */
package com.braberex.lang.formula;

/**
 * Editor Toolbar messages for valencian locale
 *
 */
public class EditorToolbarText_ca extends EditorToolbarText {
	
public void init() {
	//translated fields
	TBS_GENERAL="General";
	TBS_OPERATORS="Operadors";
	TBS_BIG_OPERATORS="Grans Op.";
	// Accented letters are written as Unicode escapes so they come out right whatever encoding the
	// source file is read with.
	TBS_SYMBOLS="S\u00edmbols";
	TBS_MATRIX="Matrius";
	TBS_ARROWS="Fletxes";
	TBS_GREEKS="Grec";
	TBS_SCRIPT_ACCENT="Accents, Anotacions";
	TBS_ALL_CHARS="Tots els chars.";
	TBS_ARGUMENT_SEP="Separador d' Argument";
	TBS_DECIMAL_SEP="Separador de Decimal";
	TB_PARENTHESIS="Par\u00e8ntesis ";
	TB_SQUARE_BRACKET="Corxets";
	TB_VERTICAL_BAR="Barres verticals";
	TB_DOUBLE_VERTICAL_BAR="Barres verticals dobles";
	TB_CURLY_BRACKET="Claus";
	TB_L_CURLY_BRACKET="Clau esquerra";
	TB_R_CURLY_BRACKET="Clau dreta";
	TB_SUPERSCRIPT="Exponent";
	TB_SUBSUPERSCRIPT="Exponent i sub\u00edndex";
	TB_SUBSCRIPT="Sub\u00edndex";
	TB_SQUARE_ROOT="Arrel quadrada";
	TB_N_ROOT="Arrel";
	TB_FRACTION="Fracci\u00f3";
	TB_SUM="Sumatori";
	TB_PRODUCT="Productori";
	TB_BIG_OP="Operador gran";
	TB_INTEGRAL="Integral";
	TB_CAP="Barret";
	TB_CUP="Copa";
	TB_SQUARE_CAP="Barret quadrat";
	TB_TABLE="Taula";
	TB_LINE="Llista vertical";
	TB_ROW="Llista horitzontal";
	TB_UNDER="Element aball";
	TB_OVER="Element amunt";
	TB_UNDER_OVER="Elements amunt i aball";
  }
}
