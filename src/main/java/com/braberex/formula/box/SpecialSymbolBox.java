/*
 * Holds a symbol name and scripts it as an "mo" element with the name's first character dropped.
 * isCaret recognises the "\caret" name, either directly or inside a TokensBox that has exactly one
 * child.
 */
package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

public class SpecialSymbolBox extends AbstractBox
{
	public String nom;

	public SpecialSymbolBox(String n){
		nom=n;
	}

	public void enCalculRect(){
	}

	public void onScript(BoxScripting it){
		it.appendText(nom.substring(1));
	}

	public String scriptCommand(BoxScripting s){
		return "mo";
	}

	public static boolean isCaret(AbstractBox c){
		if (c instanceof SpecialSymbolBox)
			return "\\caret".equals(((SpecialSymbolBox)c).nom);
		if (c instanceof TokensBox&&c.nfills==1) return isCaret(c.fill[0]);
		return false;
	}

}
