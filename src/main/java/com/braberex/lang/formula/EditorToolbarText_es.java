/*
 * Spanish names for the formula editor toolbar sets and buttons, chosen when the language is set
 * to es. LangLoader reaches it by appending _es to the EditorToolbarText class name, checks that
 * it is a subclass, creates it, and calls init to fill the fields.
 */
package com.braberex.lang.formula;

/**
 * Editor Toolbar messages for Spanish locale
 */
public class EditorToolbarText_es extends EditorToolbarText {
	
	
  /**
   * Until this runs all the text fields are null; getInstance calls it after assigning the common
   * texts.
   */
  public void init() {
	// translated fields	
	TBS_GENERAL="General";
	TBS_OPERATORS="Operadores";
	TBS_BIG_OPERATORS="Grandes Op.";
	TBS_SYMBOLS="S\u00edmbolos";
	TBS_MATRIX="Matrices";
	TBS_ARROWS="Flechas";
	TBS_GREEKS="Griego";
	TBS_SCRIPT_ACCENT="Acentos, Anotaciones";
	TBS_ALL_CHARS="Todo los char.";
	TBS_ARGUMENT_SEP="Separador de Argumento";
	TBS_DECIMAL_SEP="Separador de Decimal";
	TB_PARENTHESIS="Par\u00e9ntesis ";
	TB_SQUARE_BRACKET="Corchetes";
	TB_VERTICAL_BAR="Barras verticales";
	TB_DOUBLE_VERTICAL_BAR="Barras verticales dobles";
	TB_CURLY_BRACKET="Llaves";
	TB_L_CURLY_BRACKET="Llave izquierda";
	TB_R_CURLY_BRACKET="Llave derecha";
	TB_SUPERSCRIPT="Exponente";
	TB_SUBSUPERSCRIPT="Exponente y sub\u00edndice";
	TB_SUBSCRIPT="Sub\u00edndice";
	// The accented letters are spelled with Unicode escapes.
	TB_SQUARE_ROOT="Ra\u00EDz cuadrada";
	TB_N_ROOT="Ra\u00EDz";
	TB_FRACTION="Fracci\u00F3n";
	TB_SUM="Sumatorio";
	TB_PRODUCT="Productorio";
	TB_BIG_OP="Operador grande";
	TB_INTEGRAL="Integral";
	TB_CAP="Casquillo";
	TB_CUP="Copa";
	TB_SQUARE_CAP="Casquillo cuadrado";
	TB_TABLE="Tabla";
	TB_LINE="Lista vertical";
	TB_ROW="Lista horizontal";
	TB_UNDER="Elemento abajo";
	TB_OVER="Elemento arriba";
	TB_UNDER_OVER="Elementos arriba y abajo";
	}


}
