/*
 * Wraps a child as a "tableargument" maction that carries row and column occurrence limits.
 * exchangeProperties moves the four limits to or from a property store and copies them onto a
 * wrapped MatrixBox. attributes stores them into a new Hashtable and hands it to the script.
 * exchangeInt picks the store's type by mode: LOAD and STORE use a Hashtable through Attributes,
 * while LOAD_TABLE appends name/value rows to a Vector.
 */
package com.braberex.formula.box;

import com.braberex.formula.Attributes;
import com.braberex.formula.script.BoxScripting;

import java.util.Hashtable;
import java.util.Vector;

public class MatrixArgumentBox extends RowBox {
	/**
	 * Exchange modes for exchangeInt; LOAD_TABLE expects a Vector rather than a Hashtable.
	 */
	static final int LOAD = 0;
	static final int STORE = 1;
	static final int LOAD_TABLE = 2;
	
	/**
	 * Maximums default to Integer.MAX_VALUE, which a table listing shows as "unbounded"; minimums
	 * default to 1.
	 */
	public int row_minoccur, row_maxoccur;
	public int column_minoccur, column_maxoccur;
	
	public String scriptCommand(BoxScripting script) {
		return "maction";
	}
	
	public void attributes(BoxScripting script) {
		script.appendAttribute("actiontype", "tableargument");
		Hashtable props = new Hashtable();
		exchangeProperties(props, STORE);
		script.properties(props);
		script.appendAttribute("xmlns:wrs", "http://www.braberex.com/XML/actiontype");
		
	}
	
	public boolean hasProperties() {
		return true;
	}
	
	public boolean hasMenuProperties() {
		return true;
	}
	
	/**
	 * Forwards to the Object overload so that LOAD_TABLE callers can pass a Vector through the
	 * same code.
	 */
	public void exchangeProperties(Hashtable props, int inout) {
		exchangeProperties((Object)props, inout);
	}
	
	public void exchangeProperties(Object table, int inout) {
		row_maxoccur 		= exchangeInt(table, "wrs:rowMaxOccurs", inout, row_maxoccur, Integer.MAX_VALUE );
		row_minoccur 		= exchangeInt(table, "wrs:rowMinOccurs", inout, row_minoccur, 1);
		column_maxoccur	= exchangeInt(table, "wrs:columnMaxOccurs", inout, column_maxoccur, Integer.MAX_VALUE );
		column_minoccur 	= exchangeInt(table, "wrs:columnMinOccurs", inout, column_minoccur, 1);
		if(fill[0] instanceof MatrixBox)
		{
			// Pass the occurrence limits on to the wrapped matrix
			MatrixBox matrix = (MatrixBox)fill[0];
			matrix.row_maxoccur = row_maxoccur;
			matrix.row_minoccur = row_minoccur;
			matrix.column_maxoccur = column_maxoccur;
			matrix.column_minoccur = column_minoccur;

		}
		
		return;
	}
	
	/**
	 * Any mode other than the three listed falls through and returns currVal unchanged.
	 */
	int exchangeInt(Object props, String propName, int inout, int currVal, int defaultVal)
	{
		switch (inout)
		{
			case LOAD:
			case STORE:
				return Attributes.exchangeInt((Hashtable)props, propName, inout, currVal, defaultVal);
			
			case LOAD_TABLE:
				// Adds one row per call, such as ["wrs:rowMaxOccurs", "unbounded"] or
				// ["wrs:rowMinOccurs", "1"]; the field value itself is kept.
				Vector table_rows = (Vector)props;
					
				Vector table_row;
				table_row = new Vector();
				table_row.add(propName);
				if (currVal==Integer.MAX_VALUE) table_row.add("unbounded");
				else table_row.add(currVal+"");
				
				table_rows.add(table_row);
				break;
		}
	
		return currVal;
	}
}
