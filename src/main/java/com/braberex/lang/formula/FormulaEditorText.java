package com.braberex.lang.formula;

import com.braberex.lang.LocalConstants;

/**
 * Formula editor messages abstract super-class
 */
public abstract class FormulaEditorText extends LocalConstants {
	
	/**
	 * FormulaEditor Drag Event ToolTipText
	 */
	public String FE_TT_DRAG_ELEMENT;

	/**
	 * FormulaEditor Show Popup Menu Event ToolTipText
	 */
	public String FE_TT_ON_CONTEXT_MENU;

	/**
	 * FormulaEditor MenuItem : Properties..
	 */
	public String FE_MENU_PROPERTIES;

	/**
	 * FormulaEditor MenuItem : Add row above
	 */
	public String FE_MENU_ADD_ROW_ABOVE;

	/**
	 * FormulaEditor MenuItem : Add row below
	 */
	public String FE_MENU_ADD_ROW_BELOW;

	/**
	 * FormulaEditor MenuItem : Remove row
	 */
	public String FE_MENU_REMOVE_ROW;

	/**
	 * FormulaEditor MenuItem : Add left column
	 */
	public String FE_MENU_ADD_COL_LEFT;

	/**
	 * FormulaEditor MenuItem : Add right column
	 */
	public String FE_MENU_ADD_COL_RIGHT;

	/**
	 * FormulaEditor MenuItem : Remove Columns
	 */
	public String FE_MENU_REMOVE_COL;

	/**
	 * FormulaEditor XML Dialog title
	 */
	public String FE_DIAL_XML_TITLE;

	/**
	 * FormulaEditor XML Dialog Message
	 */
	public String FE_DIAL_XML_MSG;

	/**
	 * FormulaEditor ID Dialog title
	 */
	public String FE_DIAL_ID;

	/**
	 * FormulaEditor NewId Dialog message
	 */
	public String FE_DIAL_ID_MSG;

	/**
	 * FormulaEditor New Matrix Dialog title
	 */
	public String FE_DIAL_MATRIX;

	/**
	 * FormulaEditor Matrix number of rows
	 */
	public String FE_DIAL_MATRIX_ROWS;

	/**
	 * FormulaEditor Matrix number of columns
	 */
	public String FE_DIAL_MATRIX_COLS;

	/**
	 * Cannot read font
	 */
	public String FU_ERROR_READ_FONT;

	/**
	 * Bad font format
	 */
	public String FU_ERROR_BAD_FONT;

	/**
	 * Loading default math font
	 */
	public String FU_LOADING_MATH_FONT;

	/**
	 * Cannot load math font
	 */
	public String FU_ERROR_MATH_FONT;

	/**
	 * Increase argument index
	 */
	public String FC_INC_ARG;

	/**
	 * Decrease argument index
	 */
	public String FC_DEC_ARG;

	public String ME_DIAL_PAL_TITLE;


	/**
	 * Edit menu labels. Each has a matching _MN key code below.
	 */
	public String IE_MENU_EDIT;

	public String IE_MENU_EDIT_UNDO;

	public String IE_MENU_EDIT_REDO;

	public String IE_MENU_EDIT_COPY;

	public String IE_MENU_EDIT_CUT;

	public String IE_MENU_EDIT_PASTE;

	/**
	 * The _MN fields are int key codes, not text. Subclasses assign java.awt.event.KeyEvent VK_
	 * constants chosen per language. An _MN field no subclass assigns stays 0 instead of null, so
	 * a missed assignment does not show up as a null.
	 */
	public int IE_MENU_EDIT_UNDO_MN;

	public int IE_MENU_EDIT_REDO_MN;

	public int IE_MENU_EDIT_COPY_MN;

	public int IE_MENU_EDIT_CUT_MN;

	public int IE_MENU_EDIT_PASTE_MN;



	/**
	 * FormulaEditor title
	 */
	public String EA_FORMULA_TITLE;
}
