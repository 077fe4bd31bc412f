/*
 * English formula editor texts: tooltips, table and matrix menus and dialogs, font messages and
 * the edit menu with its mnemonic keys. With the default language left as en, LangLoader falls
 * back to this class when the current language has no FormulaEditorText class.
 */
package com.braberex.lang.formula;

/**
 * FormulaEditor Local Constants for English locale
 *
 */
public class FormulaEditorText_en extends FormulaEditorText {
	
	public void init() {
		FE_TT_DRAG_ELEMENT="Press mouse button to drag the element";
		FE_TT_ON_CONTEXT_MENU="Right click to show options menu";
		FE_MENU_PROPERTIES="Properties..";
		FE_MENU_ADD_ROW_ABOVE="Add row above";
		FE_MENU_ADD_ROW_BELOW="Add row below";
		FE_MENU_REMOVE_ROW="Remove row";
		FE_MENU_ADD_COL_LEFT="Add left column";
		FE_MENU_ADD_COL_RIGHT="Add right column";
		FE_MENU_REMOVE_COL="Remove column";
		FE_DIAL_XML_TITLE="XML";
		FE_DIAL_XML_MSG="MathML Code";
		FE_DIAL_ID="ID Dialog";
		FE_DIAL_ID_MSG="New ID";
		FE_DIAL_MATRIX="New Matrix";
		FE_DIAL_MATRIX_ROWS="Rows";
		FE_DIAL_MATRIX_COLS="Columns";
		FU_ERROR_READ_FONT="Cannot read the font";
		FU_ERROR_BAD_FONT="Bad font format";
		FU_LOADING_MATH_FONT="Loading default Math Font";
		FU_ERROR_MATH_FONT="Cannot load the default math font..";
		FC_INC_ARG="Increase argument index";
		FC_DEC_ARG="Decrease argument index";
		ME_DIAL_PAL_TITLE="Edition Tool";
		
		IE_MENU_EDIT="Edit";
		IE_MENU_EDIT_UNDO="Undo";
		IE_MENU_EDIT_REDO="Redo";
		IE_MENU_EDIT_COPY="Copy";
		IE_MENU_EDIT_CUT="Cut";
		IE_MENU_EDIT_PASTE="Paste";
		
		// Each mnemonic is the KeyEvent code of a letter in its label, for example VK_U for the U
		// of Undo and VK_T for the t of Cut.
		IE_MENU_EDIT_UNDO_MN=java.awt.event.KeyEvent.VK_U;
		IE_MENU_EDIT_REDO_MN=java.awt.event.KeyEvent.VK_R;
		IE_MENU_EDIT_COPY_MN=java.awt.event.KeyEvent.VK_C;
		IE_MENU_EDIT_CUT_MN=java.awt.event.KeyEvent.VK_T;
		IE_MENU_EDIT_PASTE_MN=java.awt.event.KeyEvent.VK_P;
		
		EA_FORMULA_TITLE="Formula";

		
	}



}
