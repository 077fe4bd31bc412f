/*
 * Wraps its child row and tags it with a semantics string given through inicialitzaModalitat;
 * scripting writes the row first, then that string in its own box.
 */
package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

/**
* Quadre auxiliar utilitzat per marcar expressions amb un significat semàntic especial.
*/		 
public class WrapBox extends RowBox
{
	String semantics = "";

	public boolean rect_depen_germans()
	{
		// The first child decides, when there is one.
		if (nfills>0)
			return fill[0].rect_depen_germans();
		return super.rect_depen_germans();
	}
	
	public void inicialitzaModalitat(Object modalitat)
	{
		if (modalitat instanceof String)
			semantics = (String)modalitat;
	}
	
	public String scriptCommand(BoxScripting script) {
		if (script.scriptMode == 1) {
			return "semantics";
		}
		return null;
	}
	
	public void onScript(BoxScripting script) {
		super.onScript(script);
		
		// Runs after the row, so the semantics string comes after the content.
		script.beginBox(this, null);
		script.newLine(this);
		script.appendScript(semantics);
		script.endBox(this, null);
	}
}
