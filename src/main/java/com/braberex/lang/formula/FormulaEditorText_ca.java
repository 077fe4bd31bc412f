/*
 * Catalan texts for the formula editor's tooltips, context menus, dialogs, font loading messages
 * and edit menu, selected by LangLoader for language code ca. Besides strings, init sets the int
 * mnemonic keys of the edit menu items to AWT virtual key codes. The instance is cached per class
 * until setLang switches language, and init runs again each time getInstance returns it.
 */
package com.braberex.lang.formula;

/**
 * FormulaEditor messages and text for valencian locale
 */
public class FormulaEditorText_ca extends FormulaEditorText {

public void init() {

	FE_TT_DRAG_ELEMENT="Apretar el bot\u00f3 del ratol\u00ed per arrastrar aquest element.";
	FE_TT_ON_CONTEXT_MENU="Clic en bot\u00f3 dret per a men\u00fa d'opcions";
	FE_MENU_PROPERTIES="Propietats..";
	FE_MENU_ADD_ROW_ABOVE="Afegir una fila a sobre";
	FE_MENU_ADD_ROW_BELOW="Afegir una fila a sota";
	FE_MENU_REMOVE_ROW="Eliminar la fila";
	FE_MENU_ADD_COL_LEFT="Afegir una columna a l'esquerra";
	FE_MENU_ADD_COL_RIGHT="Afegir una columna a la dreta";
	FE_MENU_REMOVE_COL="Eliminar la columna";
	FE_DIAL_XML_TITLE="XML";
	FE_DIAL_XML_MSG="Codi MathML";
	FE_DIAL_ID="ID";
	FE_DIAL_ID_MSG="Nova ID";
	FE_DIAL_MATRIX="Nova Matriu";
	FE_DIAL_MATRIX_ROWS="Files";
	FE_DIAL_MATRIX_COLS="Columnes";
	FU_ERROR_READ_FONT="No es pot llegir la font de car\u00e0cters";
	FU_ERROR_BAD_FONT="Format incorrecte de la font de car\u00e0cters";
	FU_LOADING_MATH_FONT="Carregant la font de car\u00e0cters per a matem\u00e0tiques";
	FU_ERROR_MATH_FONT="No es pot llegir la font de car\u00e0cters per a matem\u00e0tiques";
	FC_INC_ARG="Incrementar l'index de l'argument.";
	FC_DEC_ARG="Disminuir l'index de l'argument.";
	ME_DIAL_PAL_TITLE="Barra d'Edici\u00f3";
	IE_MENU_EDIT="Editar";
	IE_MENU_EDIT_UNDO="Desfer";
	IE_MENU_EDIT_REDO="Refer";
	IE_MENU_EDIT_COPY="Copiar";
	IE_MENU_EDIT_CUT="Tallar";
	IE_MENU_EDIT_PASTE="Enganxar";
	// Mnemonics hold KeyEvent virtual key constants, one int each, not characters.
	IE_MENU_EDIT_UNDO_MN=java.awt.event.KeyEvent.VK_D;
	IE_MENU_EDIT_REDO_MN=java.awt.event.KeyEvent.VK_R;
	IE_MENU_EDIT_COPY_MN=java.awt.event.KeyEvent.VK_C;
	IE_MENU_EDIT_CUT_MN=java.awt.event.KeyEvent.VK_T;
	IE_MENU_EDIT_PASTE_MN=java.awt.event.KeyEvent.VK_P;
	EA_FORMULA_TITLE="F\u00f2rmula";


  }
}
