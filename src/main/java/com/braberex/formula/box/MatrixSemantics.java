/*
 * Holds the properties of a dynamic matrix: row symbol, column symbol and by-columns.
 * `exchangeProperties` moves them in one of three directions chosen by mode. LOAD reads them from
 * a Hashtable and STORE writes them into one. LOAD_TABLE appends name/value rows to a Vector that
 * backs a JTable. `onScript` writes the matrix and then an annotation carrying the stored
 * properties as attributes. `load` reads those attributes back. `doProperties` shows an editable
 * table and then reloads the edited values with LOAD.
 */
package com.braberex.formula.box;

import com.braberex.formula.Attributes;
import com.braberex.formula.BoxComponent;
import com.braberex.formula.script.BoxScripting;
import com.braberex.xml.XMLElement;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class MatrixSemantics
{
  final static int LOAD = 0;
  final static int STORE = 1;
  final static int LOAD_TABLE = 2;
  String row_symbol = "";
  String column_symbol = "";
  boolean by_columns;
  public boolean dyn_bool;
  
  String scriptCommand(MatrixBox target, BoxScripting script) {
    return "semantics";
  }
  
  /**
   * Output is an `mtable` with attributes and all cells, followed by `annotation-xml` wrapping a
   * `properties` element.
   */
  void onScript(MatrixBox target, BoxScripting script) {
    script.openTag("mtable");
    target.matrixAttributes(script);
    target.submatrix(script, 0, 0, target.columnes, target.files);
    script.closeTag();
  
    script.openTag("annotation-xml");
    script.appendAttribute("encoding", "OpenMath-table-constructor");
    script.openTag("properties");
    Hashtable table = new Hashtable();
    // In STORE mode the parent is skipped, so the table holds only this object's three properties.
    exchangeProperties(target, table, STORE);
    Enumeration ek = table.keys();
    Enumeration ev = table.elements();
    while(ek.hasMoreElements())
      script.appendAttribute((String) ek.nextElement(), (String) ev.nextElement());
    script.closeTag();
    script.closeTag();
  }
  
  /**
   * For `annotation-xml`, the attributes of its first child are used; any other element supplies
   * its own. A missing source becomes an empty table, so defaults apply.
   */
  public void load(MatrixBox target, XMLElement elem) {
    int len = elem.children.length;
    Hashtable table = null;
    if(elem.element_name.equals("annotation-xml")) {
      if (len > 0)
        table = ((XMLElement) elem.children[0]).attributes;
    }
    else
      table = elem.attributes;
    if(table == null)
      table = new Hashtable();
    exchangeProperties(target, table, LOAD);
  }

  private void exchangeProperties(MatrixBox target, Object obj, int mode) {
    // Every exchange, whatever its mode, marks the matrix dynamic.
    dyn_bool = true;
    // An enclosing MatrixArgumentBox loads or lists its own properties first, but is never stored
    // here.
    if(target.pare instanceof MatrixArgumentBox && mode != STORE)
      ((MatrixArgumentBox) target.pare).exchangeProperties(obj, mode);
    row_symbol = exchangeString(obj, "rowSymbol", mode, row_symbol, "");
    column_symbol = exchangeString(obj, "columnSymbol", mode, column_symbol, "");
    by_columns = exchangeBool(obj, "byColumns", mode, by_columns, false);
  }

  void doProperties(MatrixBox target, Frame parent, BoxComponent component) {
    boolean oldValue = dyn_bool;
    // The dialog is modal, so `show()` returns only after it closes and the edited table is read
    // afterwards.
    JDialog diaPropietats = new JDialog(parent, "Properties", true);
    Vector vtaulaDades = new Vector();
    Vector vtaulaCap = new Vector();
    vtaulaCap.add("property name");
    vtaulaCap.add("value");

    exchangeProperties(target, vtaulaDades, LOAD_TABLE);
    JTable jtaula = new JTable(vtaulaDades, vtaulaCap);
    JScrollPane jscrollPane = new JScrollPane(jtaula);
    jtaula.setPreferredScrollableViewportSize(new Dimension(500, 70));
    diaPropietats.getContentPane().add(jscrollPane);
    diaPropietats.setSize(500,300);
    diaPropietats.show();
    diaPropietats.dispose();

    Hashtable table = new Hashtable();
    for(int i = 0; i < vtaulaDades.size(); i++) {
      Vector v = (Vector) vtaulaDades.elementAt(i);
      // Values are converted with `toString`, since the boolean row holds a Boolean object, and
      // parsed back by LOAD.
      table.put(v.elementAt(0), v.elementAt(1).toString());
    }
    exchangeProperties(target, table, LOAD);
    // LOAD always sets `dyn_bool`, so children are rebuilt only when the matrix was not dynamic
    // before.
    if(oldValue != dyn_bool) {
      target.updateDynamic(component);
    }
  }

  int exchangeInt(Object obj, String name, int mode, int value, int defaultValue) {
    if(mode == LOAD || mode == STORE)
      value = Attributes.exchangeInt((Hashtable) obj, name, mode, value, defaultValue);
    else if(mode == LOAD_TABLE) {
      Vector vtaulaDades = (Vector) obj;
      Vector v = new Vector();
      v.add(name);
      // `Integer.MAX_VALUE` is displayed as "unbounded".
      if(value == Integer.MAX_VALUE)
        v.add("unbounded");
      else
        v.add(""+value);
      vtaulaDades.add(v);
    }
    return value;
  }

  boolean exchangeBool(Object obj, String name, int mode, boolean value, boolean defaultValue) {
    if(mode == LOAD || mode == STORE)
      value = Attributes.exchangeBool((Hashtable) obj, name, mode, value, defaultValue);
    else if(mode == LOAD_TABLE) {
      Vector vtaulaDades = (Vector) obj;
      Vector v = new Vector();
      v.add(name);
      v.add(new Boolean(value));
      vtaulaDades.add(v);
    }
    return value;
  }

  String exchangeString(Object obj, String name, int mode, String value, String defaultValue) {
    if(mode == LOAD || mode == STORE)
      value = Attributes.exchangeString((Hashtable) obj, name, mode, value, defaultValue);
    else if(mode == LOAD_TABLE) {
      Vector vtaulaDades = (Vector) obj;
      Vector v = new Vector();
      v.add(name);
      v.add(value);
      vtaulaDades.add(v);
    }
    return value;
  }
}
