package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

/**
 * Argument amb una etiqueta de text, escrit com a maction.
 */
public abstract class ArgumentBox extends AbstractBox
{
	public String cadena = "";
	/**
	 * Vèrtexs del requadre que pinten les subclasses.
	 */
	int[] x = new int[4];
	int[] y = new int[4];

	ArgumentBox()
	{
		color = 6;
	}

	ArgumentBox(String cadena)
	{
		this();
		this.cadena = cadena;
	}

	public String scriptCommand(BoxScripting s)
	{
		return "maction";
	}

	void onScript(BoxScripting s)
	{
		if (cadena.length() > 0) {
			s.openTag("mtext");
			s.appendText(cadena);
			s.closeTag();
		}
	}
}
