/*
 * A RowBox scripted as an "maction" element whose actiontype is "stringargument".
 */
package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

public class StringArgumentBox extends RowBox{


	public void attributes(BoxScripting s){
		s.appendAttribute("actiontype","stringargument");
	}

	public String scriptCommand(BoxScripting s){
		return "maction";
	}
}
