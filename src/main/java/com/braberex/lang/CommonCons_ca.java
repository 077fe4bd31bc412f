/*
 * Fills the shared dialog and message words for the _ca language code; LangLoader builds this
 * class by name and calls init after creating it.
 */
package com.braberex.lang;

/**
 * Common texts for valencian locale.
 */
public class CommonCons_ca extends CommonCons {


public void init() {
OK = "Acceptar";
YES = "Si";
NO = "No";
CANCEL = "Cancelar";
UNEXPECTED_ERROR = "Error inesperat";
ERROR = "Error";
WARNING = "Advertencia";
QUESTION = "Pregunta";
LINE = "L\u00ednia";
COL = "Columna";
IOERROR = "Error E/S";
MESSAGE = "Missatge";
DEFAULT = "Defecte";
PROPERTY = "Propietat";
FAILED = "fallat";
SUCCEED = "ok";
BAD_PROPERTY = "Propietat incorrecta";
}

}
