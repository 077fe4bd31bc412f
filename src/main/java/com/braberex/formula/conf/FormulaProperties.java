/*
 * Declares one shared array of property names; as with every interface field, it is implicitly
 * public, static and final.
 */
package com.braberex.formula.conf;

public interface FormulaProperties {

    /**
     * Thirty-one names, in alphabetical order except the trailing IDproperties. final fixes only
     * the array reference, so any caller can still overwrite its elements.
     */
    String[] allPropertyNames = {
            "applicationEnabled",
            "argumentColor",
            "argumentSep",
            "asteriscChar",
            "bgColor",
            "buttonFontSize",
            "buttonSize",
            "debug",
            "decimalSep",
            "draggableAll",
            "draggableColor",
            "draggableIDs",
            "editableAll",
            "errorChecking",
            "errorColor",
            "fontSize",
            "highlightColor",
            "highlightIDs",
            "identColor",
            "keepInternID",
            "showBorder",
            "showPalette",
            "showStatus",
            "sourceChars",
            "symbolColor",
            "symbolTranslation",
            "targetChars",
            "toolbarRows",
            "variablesChars",
            "warningColor",
            "IDproperties"
    };
}
