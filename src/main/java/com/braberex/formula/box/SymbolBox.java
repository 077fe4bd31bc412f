/*
 * A row coloured 3 that is scripted as "csymbol" only in scriptMode 1 and otherwise has no
 * command, with definitionURL and encoding added when they are set. It needs at least one child
 * and takes its sibling dependence from that child.
 */
package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

public class SymbolBox extends RowBox
{
	public SymbolBox(){
		color=3;
	}

	public boolean rect_depen_germans(){
		if (nfills>0) return fill[0].rect_depen_germans();
		return super.rect_depen_germans();
	}

	public void onScript(BoxScripting it){
		if (url!=null) it.appendAttribute("definitionURL",url);
		if (encoding!=null) it.appendAttribute("encoding",encoding);
		super.onScript(it);
	}

	public String scriptCommand(BoxScripting st){
		return (st.scriptMode==1? "csymbol":null);
	}

	int kindChildBox(int i,int kind){
		return 0;
	}

	public int nombreMinimDeFills(){
		return 1;
	}
}
