/*
 * Spanish common words, loaded for language code es; fields stay null until init runs, which
 * getCommon does each time it returns this object.
 */
package com.braberex.lang;

/**
 * Common texts for Spanish language.
 */
public class CommonCons_es extends CommonCons {


public void init() {
OK = "Aceptar";
YES = "Si";
NO = "No";
CANCEL = "Cancelar";
UNEXPECTED_ERROR = "Error inesperado";
ERROR = "Error";
WARNING = "Advertencia";
QUESTION = "Pregunta";
LINE = "Linea";
COL = "Columna";
IOERROR = "Error E/S";
MESSAGE = "Mensaje";
DEFAULT = "Defecto";
PROPERTY = "Propiedad";
FAILED = "fallado";
SUCCEED = "ok";
BAD_PROPERTY = "Propiedad incorrecta";
}

}
