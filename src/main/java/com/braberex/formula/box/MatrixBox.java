/*
 * Wraps a matrix that can switch between a plain and a dynamic form; the dynamic form is kept in
 * an attached MatrixSemantics object, and `isDynamic()` is true only when `ms` exists with
 * `dyn_bool` set. In dynamic mode, scripting is handed to `ms`, which emits the command
 * "semantics". Otherwise it falls back to "mtable" and the base class output. `makeDynamic`
 * creates `ms` if absent, sets the flag and rebuilds every child through `updateDynamic`. The
 * contextual menu offers row and column edits limited by occurrence bounds.
 */
package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.FormulaEditor;
import com.braberex.formula.script.BoxScripting;
import com.braberex.lang.LangLoader;
import com.braberex.lang.formula.FormulaEditorText;

import java.awt.Frame;

public class MatrixBox extends AbstractMatrixBox
{
  public MatrixSemantics ms;
  
  public MatrixBox() {
  }

  public MatrixBox(int files, int columnes) {
    super (files, columnes);
  }
  
  public boolean hasProperties() {
    // Properties exist only in dynamic mode, which also guarantees `ms` is non-null.
    return isDynamic();
  }
  
  public boolean doProperties(Frame parent, BoxComponent component) {
    // The dialog opens only in design mode; the method returns true whether or not it ran.
    if(component.isDesign() && ms != null)
      ms.doProperties(this, parent, component);
    return true;
  }

  public String scriptCommand(BoxScripting script)
  {
    return (ms != null && ms.dyn_bool) ? ms.scriptCommand(this, script) : "mtable";
  }
  
  public void attributes(BoxScripting script) {
    // In dynamic mode the base attributes are skipped because `MatrixSemantics.onScript` writes
    // `matrixAttributes` inside its own `mtable` element.
    if(ms == null || !ms.dyn_bool)
      super.attributes(script);
  }
  
  public void onScript(BoxScripting script) {
    if(ms != null && ms.dyn_bool)
      ms.onScript(this, script);
    else
      super.onScript(script);
  }
  
  public void makeDynamic(BoxComponent component) {
    if(ms == null)
      ms = new MatrixSemantics();
    ms.dyn_bool = true;
    updateDynamic(component);  
  }
  
  /**
   * Discards every child's content: dynamic mode gets a SymbolBox holding an EmptyBox, plain mode
   * an EmptyBox. Needs `ms` non-null, then recomputes layout.
   */
  public void updateDynamic(BoxComponent component) {
    for(int i = 0; i < nfills; i++) {
      AbstractBox box;
      if(ms.dyn_bool) {
        box = new SymbolBox();
        box.inicialitzaFills(new EmptyBox());
      }
      else
        box = new EmptyBox();
      SubstitueixCapsa(box, i, component);
    }
    ActualitzaRect(component);
  }
  
  public boolean isDynamic() {
    return ms != null && ms.dyn_bool;
  }

  /**
   * Class objects loaded on first use and cached for later calls.
   */
  static Class matrixArgumentBoxClass;
  static Class formulaEditorTextClass;
  
  public void buildContextualMenu(FormulaEditor fe) {
    BoxPosition pos = new BoxPosition(this, 0);
    if(!fe.isDesign() && FormulaEditor.esSymbol(pos))
      return;
    // The nearest MatrixArgumentBox ancestor, if any, overrides this matrix's occurrence bounds.
    MatrixArgumentBox mab = (MatrixArgumentBox) pos.BuscaPareTipus(matrixArgumentBoxClass == null ? (matrixArgumentBoxClass = loadClass("com.braberex.formula.box.MatrixArgumentBox")) : matrixArgumentBoxClass);
    if(mab != null) {
      row_minoccur = mab.row_minoccur;
      row_maxoccur = mab.row_maxoccur;
      column_minoccur = mab.column_minoccur;
      column_maxoccur = mab.column_maxoccur;
    }
    // Outside design mode, a dynamic matrix with no MatrixArgumentBox ancestor gets no menu items.
    if (ms != null && !fe.isDesign() && mab == null) return;
    FormulaEditorText fet = (FormulaEditorText) LangLoader.getInstance(formulaEditorTextClass == null ? (formulaEditorTextClass = loadClass("com.braberex.lang.formula.FormulaEditorText")) : formulaEditorTextClass);
    boolean b;
    // Items appear only when the bounds allow variation. With min 1, max 3 and 3 rows, adding is
    // disabled and removing is enabled.
    if(row_minoccur < row_maxoccur) {

      b = files < row_maxoccur;
      fe.addMenuItem(fet.FE_MENU_ADD_ROW_ABOVE , "addrowup", fe, b);
      fe.addMenuItem(fet.FE_MENU_ADD_ROW_BELOW , "addrowdown", fe, b);
      // Removal keeps at least one row and never goes below the minimum.
      b = files > 1 && files > row_minoccur;
      fe.addMenuItem(fet.FE_MENU_REMOVE_ROW , "removerow", fe, b);
    }
    if(column_minoccur < column_maxoccur) {
      b = columnes < column_maxoccur;
      fe.addMenuItem(fet.FE_MENU_ADD_COL_LEFT , "addcolumnleft" , fe, b);
      fe.addMenuItem(fet.FE_MENU_ADD_COL_RIGHT, "addcolumnright", fe, b);
      b = columnes > 1 && columnes > column_minoccur;
      fe.addMenuItem(fet.FE_MENU_REMOVE_COL , "removecolumn" , fe, b);
    }
  }
  private static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex)
    {
      // Turns the checked exception into an unchecked error.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
