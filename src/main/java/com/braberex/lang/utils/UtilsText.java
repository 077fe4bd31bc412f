/*
 * Declares the localized texts used by the utility dialogs and by PropertiesFilter's conversion
 * errors as public String fields. Locale subclasses fill them in init, and %1 and %2 in a text
 * mark values put in by insertString.
 */
package com.braberex.lang.utils;

public abstract class UtilsText extends com.braberex.lang.LocalConstants {
	public String PR_ERROR_CREATE_CHAR;
	public String PR_ERROR_CREATE_COLOR;
	public String PR_ERROR_CREATE_OBJECT;
	
	public String DIAL_SH_TITLE;
	public String DIAL_SH_BUT_CLEAR;
	public String DIAL_SH_CHAR_CODE;
	public String DIAL_SH_MSG_CHAR;
	public String DIAL_SH_MSG_KEYS;
	public String PE_DIAL_COLOR;
	public String PE_TABLE_TITLE;
	public String PE_BUT_NEW;
	public String PE_BUT_ALLDEFAULT;
	public String PE_ERROR_BAD_VALUE;
	public String PE_DIAL_NEW_LABEL_NAME;
	public String PE_DIAL_NEW_LABEL_VALUE;
	public String PE_DIAL_NEW_TITLE;
}
