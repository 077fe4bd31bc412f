/*
 * Catalan values for the UtilsText fields, assigned in init.
 */
package com.braberex.lang.utils;

public class UtilsText_ca extends com.braberex.lang.utils.UtilsText {
	public void init() {
		// %1 and %2 are placeholders filled by UtilsText.insertString. PropertiesFilter.toObject
		// passes the rejected text as %1, and for object creation it passes the class name as %1
		// and the text as %2.
		PR_ERROR_CREATE_CHAR			= "No es pot crear un car\u00e0cter de %1";
		PR_ERROR_CREATE_COLOR			= "No es pot crear un color de %1";
		PR_ERROR_CREATE_OBJECT			= "No es pot crear una inst\u00e0ncia de %1 from %2";
		
		DIAL_SH_TITLE					= "Shortcut Dialog";
		DIAL_SH_BUT_CLEAR				= "Netejar";
		DIAL_SH_CHAR_CODE				= "(Codi 0x%1)";
		DIAL_SH_MSG_CHAR				= "Tecleja un car\u00e0cter:";
		DIAL_SH_MSG_KEYS				= "Tecleja una combinaci\u00f3 de tecles:";
		PE_DIAL_COLOR					= "Selecci\u00f3 de Color";
		PE_TABLE_TITLE					= "Propietats Definides";
		PE_BUT_NEW						= "Nou";
		PE_BUT_ALLDEFAULT				= "Tot per Defecte";
		PE_ERROR_BAD_VALUE				= "Calor Incorrecte";
		PE_DIAL_NEW_LABEL_NAME			= "Nom";
		PE_DIAL_NEW_LABEL_VALUE			= "Valor";
		PE_DIAL_NEW_TITLE				= "Nova Propietat";
	}
}
