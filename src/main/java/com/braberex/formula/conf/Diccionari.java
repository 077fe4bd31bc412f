/*
 * Holds the English interface text and keyword words as public static final String constants,
 * grouped by prefix: CO and TC keyword values, eqPestanya tab labels, mi menu labels, eqButo and
 * eqFontStyle button labels, message and title texts, eqColor category labels, OC error texts and
 * plot pop-up labels. Every initializer is a literal or a concatenation of literals, so each field
 * is a compile-time constant. Java copies such constants into the classes that read them, so after
 * changing a value those classes must be recompiled as well.
 */
package com.braberex.formula.conf;

/**
 * The class has no methods and no instance state; callers read every member through the class
 * name.
 */
public class Diccionari
{
  //Generals
  public final static String error = "Error"; // Error
  /**
   * Each trailing comment gives the English word the field stands for; accept's value is "Ok", not
   * the word in its comment.
   */
  public final static String accept = "Ok"; // Accept
  public final static String news = "News"; // News
  public final static String help = "Help"; // Help
  public final static String cancel = "Cancel"; // Cancel
  public final static String yes = "Yes"; // Yes
  public final static String no = "No"; // No
  public final static String missing = "Missing"; // Missing

  /**
   * language and full_language both hold "english", while jar_language holds the two-letter form
   * "en".
   */
  public final static String fileCGI = "file";
  public final static String jar_language = "en";
  public final static String language = "english";
  public final static String full_language = "english";

  //Paraula clau
  public final static String COdo_root = "do_root";
  public final static String COdo_sqrt = "do_sqrt";
  public final static String COcombinations = "combinations";
  public final static String COdifferentiate = "differentiate";
  public final static String CObegin = "begin";
  public final static String COend = "end";
  public final static String COintegral_operator = "integral_operator";
  public final static String COalone_integral_operator = "alone_integral_operator";
  public final static String COdefined_integral_operator = "defined_integral_operator";
  public final static String COdefined_alone_integral_operator = "defined_alone_integral_operator";
  public final static String COdifferential_operator = "differential_operator";
  public final static String COlimit_operator = "limit_operator";
  public final static String COsum_operator = "sum_operator";
  public final static String COproduct_operator = "product_operator";
  public final static String COlocal = "local";
  public final static String COdeterminant = "determinant";
  public final static String COnorm = "norm";
  public final static String COidentity_matrix = "identity_matrix";
  public final static String COwhile = "while";
  public final static String COdo = "do";
  /**
   * Holds a single newline character, not a word spelled like the field name.
   */
  public final static String COend_line = "\n";
  public final static String COabsolute = "absolute";
  public final static String COfor = "for";
  public final static String COif = "if";
  public final static String COthen = "then";
  public final static String COelse = "else";
  /**
   * The CO and TC forms of a keyword can differ: this one uses an underscore, while TCelse_if
   * further down holds "else if" with a space.
   */
  public final static String COelse_if = "else_if";
  public final static String COrepeat = "repeat";
  public final static String COuntil = "until";
  public final static String COsubindex_operator = "subindex_operator";
  public final static String COsuperindex_operator = "superindex_operator";
  public final static String COcombinations_with_repetition = "combinations_with_repetition";
  public final static String COvariations = "variations";
  public final static String COvariations_with_repetition = "variations_with_repetition";
  public final static String COpermutations = "permutations";
  public final static String COpermutations_with_repetition = "permutations_with_repetition";
  public final static String COpoint = "point";
  public final static String COline = "line";
  public final static String COfigure = "figure";
  public final static String COsegment = "segment";
  public final static String COtriangle = "triangle";
  public final static String COcfr = "cfr";
  public final static String COconic = "conic";
  public final static String COparallel = "parallel";
  public final static String COperpendicular = "perpendicular";
  public final static String COintersect = "intersect";
  public final static String CObisector = "bisector";
  public final static String COradius = "radius";
  public final static String COmove = "move";
  public final static String COattributes = "attributes";
  public final static String COcenter = "center";
  public final static String COwidth = "width";
  public final static String COheight = "height";
  public final static String COwindow_width = "window_width";
  public final static String COwindow_height = "window_height";
  public final static String COround = "round";
  public final static String COceil = "ceil";
  public final static String COfloor = "floor";
  public final static String COconjugate = "conjugate";
  public final static String COunsigned_infinity = "unsigned_infinity";
  public final static String COunion_operator = "union_operator";
  public final static String COintersection_operator = "intersection_operator";
  public final static String CObelongs_operator = "belongs_operator";
  public final static String COnot_belongs_operator = "not_belongs_operator";
  public final static String COtimes_cross_operator = "times_cross_operator";
  public final static String COwedge_operator = "wedge_operator";
  public final static String COvee_operator = "vee_operator";
  /**
   * These five number-set names are the only CO values that begin with a capital letter.
   */
  public final static String CONatural = "Natural";
  public final static String COInteger = "Integer";
  public final static String CORational = "Rational";
  public final static String COReal = "Real";
  public final static String COComplex = "Complex";
  public final static String COtypographic_quotient_and_remainder = "typographic_quotient_and_remainder";
  public final static String COsimplify = "simplify";
  public final static String COplot = "plot";
  public final static String COrepresent = "represent";
  public final static String COsolve = "solve";
  public final static String COequation = "equation";
  public final static String COname = "name";
  public final static String COvalue = "value";
  public final static String COdefinition = "definition";
  public final static String COnone = "none";
  public final static String COinformation = "information";
  public final static String COshow_axis = "show_axis";
  public final static String COshow_grid = "show_grid";
  /**
   * COtrue and COfalse are the words "true" and "false" as strings, not Java booleans. COundefined
   * holds "no_definido", which is not the field name without its prefix.
   */
  public final static String COtrue="true";
  public final static String COfalse="false";
  public final static String COundefined="no_definido";
  //units
  public final static String COmeter="meter";
  public final static String COgram="gram";
  public final static String COampere="ampere";
  public final static String COmole="mole";
  public final static String COliter="liter";
  public final static String COradian="radian";
  public final static String COsteradian="steradian";
  public final static String COsecond="second";
  public final static String COminute="minute";
  public final static String COhour="hour";
  public final static String COangle_degree="angle_degree";
  public final static String COangle_minute="angle_minute";
  public final static String COangle_second="angle_second";

  public final static String COdeka="deka";
  public final static String COmilli="milli";

  //System
  public final static String COform_answer = "responder_pregunta";
  public final static String COform_list_answer = "responder_lista_pregunta";

  //Token
  public final static String TClim = "lim";
  public final static String TCif = "if";
  public final static String TCthen = "then";
  public final static String TCelse_if = "else if";
  public final static String TCelse = "else";
  public final static String TCfor = "for";
  public final static String TCwhile = "while";
  public final static String TClocal = "local";
  public final static String TCbegin = "begin";
  public final static String TCend = "end";
  public final static String TCdo = "do";
  public final static String TCrepeat = "repeat";
  public final static String TCuntil = "until";
  public final static String TClibrary  = "library";
  public final static String TCwhere  = "where";
  public final static String TCin  = "in";
  public final static String TCcalcula = "calculate";

  public final static String idPestanya="";
  /**
   * There are thirteen tab labels; the tab named eqPestanyaInfo shows "Advanced", not "Info".
   */
  public final static String eqPestanyaEdit="Edit";
  public final static String eqPestanyaOperation="Operations";
  public final static String eqPestanyaAnalisis="Analysis";
  public final static String eqPestanyaMatrix="Matrix";
  public final static String eqPestanyaSimbol="Symbols";
  public final static String eqPestanyaUnits="Units";
  public final static String eqPestanyaCombinatorics="Combinatorics";
  public final static String eqPestanyaGeometry="Geometry";
  public final static String eqPestanyaGreek="Greek";
  public final static String eqPestanyaPrograming="Programming";
  public final static String eqPestanyaFormat="Format";
  public final static String eqPestanyaInfo="Advanced";
  public final static String eqPestanyaTest="Test";

  /**
   * Labels for the row and column insert and erase actions; the row pair uses above and below, the
   * column pair left and right.
   */
  public final static String miRemoveRow="Erase row";
  public final static String miRemoveColumn="Erase column";
  public final static String miAddRowUp="Add row above";
  public final static String miAddRowDown="Add row below";
  public final static String miAddColumnLeft="Add left column";
  public final static String miAddColumnRight="Add right column";

  public final static String miToolbar="Toolbar";
  public final static String miErrorWindows="Error window";

  /**
   * The else-if items come in add and erase pairs, matching the add and erase pair for the plain
   * else branch.
   */
  public final static String miAddElseIf="Add else if";
  public final static String miRemoveElseIf="Erase else if";
  public final static String miAddElse="Add else";
  public final static String miRemoveElse="Erase else";

  /**
   * miEraseItem and the miAddItem pair speak of a "line", while the miAddEq pair speaks of an
   * "equation".
   */
  public final static String miEraseItem="Erase line";
  public final static String miAddEqUp="Add an equation above";
  public final static String miAddEqDown="Add an equation below";
  public final static String miAddItemUp="Add a line above";
  public final static String miAddItemDown="Add a line below";
  public final static String miMenu="menu";
  public final static String miSimplify="simplify";
  public final static String miPlot="plot";
  public final static String miRepresent="represent";
  public final static String miSolveSystem="system solve";
  public final static String miSolveEquation="equation solve";
  public final static String miZoom="Icon zoom";

  public final static String miAttribApplies="Applies to";

  /**
   * The button labels are lowercase keyword words; eqButoIfElse joins its two words with two dots,
   * and eqButoBeginEnd joins them with a space.
   */
  public final static String eqButoIf="if";
  public final static String eqButoFor="for";
  public final static String eqButoBeginEnd="begin end";
  public final static String eqButoIfElse="if..else";
  public final static String eqButoWhile="while";
  public final static String eqButoLocal="local";
  public final static String eqButoRepeat="repeat";

  /**
   * There are four style labels; the plain style shows as "Normal", and the combined style puts
   * "Italic" before "bold".
   */
  public final static String eqFontStylePlain="Normal";
  public final static String eqFontStyleBold="Bold";
  public final static String eqFontStyleItalic="Italic";
  public final static String eqFontStyleItalicBold="Italic bold";

  /**
   * Lowercase argument names: one for a condition and one for an iterator.
   */
  public final static String argCondition="condition";
  public final static String argIterator="iterator";

  /**
   * The singular and plural forms each carry a <param/> marker with no space on either side of it.
   */
  public final static String messageBadDimension="The dimension<param/>is not correct";
  public final static String messageBadDimensions="The dimensions<param/>are not correct";


  /**
   * A title and a yes-or-no question make up the new-session prompt.
   */
  public final static String messageNewSession="New session";
  public final static String messageNewSessionQ="Do you want a new session?";
  /**
   * The title is followed by five checkbox labels numbered 1 to 5; the first two concern html
   * output and the other three concern behaviour on load.
   */
  public final static String messageSaveOptions="Save options...";
  public final static String messageSaveCheckbox1="Get a suitable html file to save";
  public final static String messageSaveCheckbox2="Get the source code to insert in a html file";
  public final static String messageSaveCheckbox3="Execute on load";
  public final static String messageSaveCheckbox4="Focus on load";
  public final static String messageSaveCheckbox5="Hide toolbar";

  /**
   * There are two format choices, pdf and ps, and each label starts with its file pattern.
   */
  public final static String messageSavePlotterTitle="Save plotter...";
  public final static String messageSavePlotterOptions="Options";
  public final static String messageSavePlotterCheckbox1="*.pdf: Adobe's Portable Document Format";
  public final static String messageSavePlotterCheckbox2="*.ps: PostScript";
  public final static String messageSavePlotterFormat="Format";

  public final static String messageSaveBackgroundColor ="Save background color";

  public final static String messageColorDialogAppliesTo="Applies to";
  public final static String messageColorDialogNumero="Color number";

  /**
   * The value ends with a colon and no trailing space.
   */
  public final static String messageResourceNotFount="Cannot obtain the resource:";

  public final static String messageSaveDialog="Save image";
  public final static String messageSaveCalculating="Generating the image...";

  public final static String messagePrintPreviewTitle="Print Preview";
  public final static String messagePageDialogTitle="Page Setup";
  public final static String messagePageTop= "Top margin";
  public final static String messagePageBottom = "Bottom margin";
  public final static String messagePageLeft = "Left margin";
  public final static String messagePageRight = "Right margin";

  /**
   * A full sentence, ending with a period, about printing being blocked by a security restriction.
   */
  public final static String messagePrintErrorSecurity="Cannot access to the printing system due to security restriction.";

  /**
   * These are the window titles; titleToolbar holds the same text as miToolbar.
   */
  public final static String titleToolbar="Toolbar";
  public final static String titleErrorsWindow="Error messages";
  public final static String titleHTMLCode="HTML source code";
  public final static String titleColorDialog="Colors";

  /**
   * There are eleven colour category labels; eqColorBusy shows "Calculating".
   */
  public final static String eqColorNumber="Numbers";
  public final static String eqColorIdent="Identifiers";
  public final static String eqColorSimbol="Symbols";
  public final static String eqColorError="Error";
  public final static String eqColorWarning="Warning";
  public final static String eqColorBusy="Calculating";
  public final static String eqColorEmptyBox="Empty box";
  public final static String eqColorArrow="Arrow";
  public final static String eqColorBackground="Background";
  public final static String eqColorSelection="Selection";
  public final static String eqColorComment="Comment";

  //errors
  public final static String OCoutOfMemory = "Out of memory.";
  public final static String OCtimeOut = "Lack of time.";
  public final static String OCoutputLimit = "The answer is too big.";
  public final static String OCinputLimit = "The questions is too big.";
  public final static String OCerrorProduced = "Kernel error.";
  public final static String OCconnection = "Is not possible to connect with the kernel.";
  public final static String OComegaOccuped = "The kernel is already calculating.";
  /**
   * Built only from concatenated literals, so it is still a compile-time constant. It reads as
   * "Error:", a blank line, a two-line sentence, another blank line, and then an indented closing
   * line.
   */
  public final static String OCapplet1 = "Error:"+"\n\n"+
      "This \"applet\" tag has a"+"\n"+
      "lower version than the \"applet\" version."+"\n\n"+
      "   This document might be updated.";

  //static messages
  public final static String OCprocessingContent = "Rendering content...";

  //pop-up menu
  public final static String plotPopupMessage_Axis = "Axis";
  public final static String plotPopupMessage_Grid = "Grid";
  public final static String plotPopupMessage_Zoom = "Zoom";
  public final static String plotPopupMessage_Restore = "Restore";
  public final static String plotPopupMessage_ZoomIn = "Zoom in";
  public final static String plotPopupMessage_ZoomOut  = "Zoom out";

}
