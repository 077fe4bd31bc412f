/*
 * English values for the UtilsText fields, assigned in init.
 */
package com.braberex.lang.utils;

public class UtilsText_en extends com.braberex.lang.utils.UtilsText {
	public void init() {
		// Each %1 receives the text that failed to convert. In PR_ERROR_CREATE_OBJECT, %1 receives
		// the target class name and %2 the text, in the order PropertiesFilter.toObject passes
		// them.
		PR_ERROR_CREATE_CHAR			= "Cannot create a character from %1";
		PR_ERROR_CREATE_COLOR			= "Cannot create a color from %1";
		PR_ERROR_CREATE_OBJECT			= "Cannot create an instance of %1 from %2";
		
		DIAL_SH_TITLE					= "Shortcut Dialog";
		DIAL_SH_BUT_CLEAR				= "Clear";
		DIAL_SH_CHAR_CODE				= "(Code 0x%1)";
		DIAL_SH_MSG_CHAR				= "Type a character:";
		DIAL_SH_MSG_KEYS				= "Type a keys combination:";
		PE_DIAL_COLOR					= "Color Selection";
		PE_TABLE_TITLE					= "Defined Properties";
		PE_BUT_NEW						= "New";
		PE_BUT_ALLDEFAULT				= "All Default";
		PE_ERROR_BAD_VALUE				= "Incorrect Value";
		PE_DIAL_NEW_LABEL_NAME			= "Name";
		PE_DIAL_NEW_LABEL_VALUE			= "Value";
		PE_DIAL_NEW_TITLE				= "New Property";
	}
}
