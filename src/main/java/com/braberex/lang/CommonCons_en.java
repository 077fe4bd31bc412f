/*
 * English common words; while the default language stays en, LangLoader falls back to this class
 * when the current language has no class of its own.
 */
package com.braberex.lang;

/**
 * Common texts for English language.
 */
public class CommonCons_en extends CommonCons {

public void init() {
OK = "Ok";
YES = "Yes";
NO = "No";
CANCEL = "Cancel";
UNEXPECTED_ERROR = "Unexpected Error";
ERROR = "Error";
WARNING = "Warning";
QUESTION = "Question";
LINE = "Line";
COL = "Column";
IOERROR = "I/O Error";
MESSAGE = "Message";
DEFAULT = "Default";
PROPERTY = "Property";
FAILED = "failed";
SUCCEED = "ok";
BAD_PROPERTY = "Invalid property";
}

}
