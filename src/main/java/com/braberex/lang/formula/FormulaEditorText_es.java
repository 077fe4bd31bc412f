package com.braberex.lang.formula;

import java.awt.event.KeyEvent;

public class FormulaEditorText_es extends com.braberex.lang.formula.FormulaEditorText {
	
/**
 * Only assigns fields and has no other effect, so calling it again just writes the same values
 * once more.
 */
public void init() { 
		FE_TT_DRAG_ELEMENT			= "Apretar al bot\u00f3n del rat\u00f3n para arrastrar este elemento";
		FE_TT_ON_CONTEXT_MENU		= "Clic en bot\u00f3n derecho para men\u00fa de opciones";
		
		// Menu options
		FE_MENU_PROPERTIES			= "Propiedades..";
		FE_MENU_ADD_ROW_ABOVE		= "A\u00f1adir una fila arriba";
		FE_MENU_ADD_ROW_BELOW		= "A\u00f1adir una fila abajo";
		FE_MENU_REMOVE_ROW			= "Eliminar la fila";
		FE_MENU_ADD_COL_LEFT		= "A\u00f1adir una columna a la izquierda";
		FE_MENU_ADD_COL_RIGHT		= "A\u00f1adir una columna a la derecha";
		FE_MENU_REMOVE_COL			= "Eliminar la columna";
		
		// Dialogs
		FE_DIAL_XML_TITLE			= "XML";
		FE_DIAL_XML_MSG				= "C\u00f3digo MathML";
		FE_DIAL_ID					= "ID";
		FE_DIAL_ID_MSG				= "Nueva ID";
		FE_DIAL_MATRIX				= "Nueva Matrix";
		FE_DIAL_MATRIX_ROWS			= "Filas";
		FE_DIAL_MATRIX_COLS			= "Columnas.";
		
		//Loading font
		FU_ERROR_READ_FONT			= "No se puede leer la fuente de caracteres";
		FU_ERROR_BAD_FONT			= "Formato incorrecto de la fuente de caracteres";
		FU_LOADING_MATH_FONT		= "Cargando la fuente de caracteres para matem\u00e1ticas";
		FU_ERROR_MATH_FONT			= "No se puede leer la fuente de caracteres para matem\u00e1ticas";
		
		// Accessibility
		FC_INC_ARG		= "Incrementar el \u00edndice del argumento.";
		FC_DEC_ARG		= "Disminuir el \u00edndice del argumento.";
        
        // Palette
        ME_DIAL_PAL_TITLE           = "Barra de Edici\u00f3n";
        
		// Menu Editor
		IE_MENU_EDIT					= "Editar";
		IE_MENU_EDIT_UNDO				= "Deshacer";
		IE_MENU_EDIT_REDO				= "Rehacer";
		IE_MENU_EDIT_COPY				= "Copiar";
		IE_MENU_EDIT_CUT				= "Cortar";
		IE_MENU_EDIT_PASTE				= "Pegar";
		// Each mnemonic key is a letter of its Spanish label: D for Deshacer, R for Rehacer, C for
		// Copiar, and T for Cortar, because C is already used by Copiar.
		IE_MENU_EDIT_UNDO_MN			= KeyEvent.VK_D;
		IE_MENU_EDIT_REDO_MN			= KeyEvent.VK_R;
		IE_MENU_EDIT_COPY_MN			= KeyEvent.VK_C;
		IE_MENU_EDIT_CUT_MN				= KeyEvent.VK_T;
		IE_MENU_EDIT_PASTE_MN			= KeyEvent.VK_P;
		
		EA_FORMULA_TITLE				= "F\u00f3rmula";
	}
}
