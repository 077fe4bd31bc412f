/*
 * Supplies Spanish wording for the conversion error messages and the shortcut and property
 * dialogs, overwriting in init fields inherited from UtilsText.
 */
package com.braberex.lang.utils;

public class UtilsText_es extends com.braberex.lang.utils.UtilsText {
	public void init() {
		PR_ERROR_CREATE_CHAR			= "No se puede crear un car\u00e1cter de %1";
		PR_ERROR_CREATE_COLOR			= "No se puede crear un color de %1";
		// Keep the %1 and %2 markers exactly as written when editing this text.
		PR_ERROR_CREATE_OBJECT			= "No se puede crear una instancia de %1 a partir de %2";
		
		DIAL_SH_TITLE					= "Atajo de teclado";
		DIAL_SH_BUT_CLEAR				= "Borrar";
		DIAL_SH_CHAR_CODE				= "(C\u00f3digo 0x%1)";
		DIAL_SH_MSG_CHAR				= "Teclee un car\u00e1cter:";
		DIAL_SH_MSG_KEYS				= "Teclee una combinaci\u00f3n de teclas:";
		PE_DIAL_COLOR					= "Selecci\u00f3n de color";
		PE_TABLE_TITLE					= "Propiedades definidas";
		PE_BUT_NEW						= "Nueva";
		PE_BUT_ALLDEFAULT				= "Todo por defecto";
		PE_ERROR_BAD_VALUE				= "Valor incorrecto";
		PE_DIAL_NEW_LABEL_NAME			= "Nombre";
		PE_DIAL_NEW_LABEL_VALUE			= "Valor";
		PE_DIAL_NEW_TITLE				= "Nueva propiedad";
	}
}
