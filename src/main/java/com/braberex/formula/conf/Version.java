package com.braberex.formula.conf;

/**
 * Build switches. Interface fields are implicitly public, static and final, and each is a
 * compile-time constant, so readers keep a copied value. A change applies only after recompiling
 * those readers, and code inside an if on a false switch may be left out of the compiled class.
 */
public interface Version
{
  public final static boolean VECTOR_WITH_COMA = true;
  public final static boolean DEBUG = false;
  public final static boolean HAS_PS_GRAPHICS = true;

// Ocultar/visualitzar comrpovar
  public final static boolean CALCULATE_BUTTON = true;
// No inserta automaticamente expresiones en la fórmula ("greyelement")
  public final static boolean BRABEREX_SECUNDARIA = true;
  public final static boolean BRABEREX_SECUNDARIA_PLUS = true;
  public final static boolean BRABEREX_UNIVERSITY = true;
  public final static boolean BRABEREX_COMPROVA_RESULTATS = false;
  public final static boolean BRABEREX_SPRING = false;
  public final static boolean BRABEREX_GRAPHICS = false;
  public final static boolean BRABEREX_MOUSE_EVENTS = true;
  public final static boolean BRABEREX_PROVES = true;

  public final static boolean INFO = true;
  public final static boolean ATTRIBUTES = true;
// Visualizar "save as"
  public final static boolean SAVE_AS = false;
// Visualizar el NumberIcon en la barra del plot
  public final static boolean PLOT_TOOLBAR = false;
  public final static boolean SPONSOR = false;
  public final static boolean SPONSORG = false;
  public final static boolean REPAIR = false;

  public final static boolean LOCAL = true;
  public final static boolean DYNAMIC_PLOTTER = false;

  public final static boolean MATHML_DEFAULT = true;
  public final static boolean MATHML_CALCULATE = false;

// Save options
  public final static boolean WITH_SAVE = true;
  public final static boolean WITH_MATHML = true;
  public final static boolean WITH_LATEX = false;
  public final static boolean WITH_CALCULATE = false;
  public final static boolean WITH_PLOTTER = false;
  public final static boolean FORCE_DOUBLE_BUFFER = true;
// Make the selection mode not available: 'pencil' icon disabled and selection event, locked.
  public final static boolean NOT_SELECTION = false;
  public final static boolean ONLY_EDITOR = false;

  public final static boolean WITH_CONTROLS = false;

  public final static boolean WITH_UNDO = true;
// Some additional regex in order to post-processing the MathML result.
  public final static boolean WITH_POST_FILTER = true;
// With the default braberex icon.
  public final static boolean WITH_BRABEREX_ICON = false;
  public final static boolean WITH_SAVE_JPEG = false;

// Validation of keyboard events.
  public final static boolean INTERACTIVE  = true;

// Change IDs when the expression changes.
  public final static boolean INTERACTION_EDITOR  = true;

//Typografy
  public final static boolean TIPOGRAFY  = true;

//Makes more human the OMerror ocurred, when tries to interpret and accomplish a calculate.
  public final static boolean WITH_TIP  = true;

  public final static boolean WITH_WIRISCALC = false;

/**
 * These switches sit at a different indent but belong to the same interface and follow the same
 * rules.
 */
public final static boolean WITH_VALIDATION = true;

public final static boolean WITH_NEW_ARGUMENT = true;

public final static boolean WITH_STANDARD_CLIPBOARD = true;

//Use swing 
public final static boolean WITH_SWING = true;

//Use braberex 
public final static boolean WITH_BRABEREX = false;

}
