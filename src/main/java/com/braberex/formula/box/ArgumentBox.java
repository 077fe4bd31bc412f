package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

/**
 * Argument with a text label, written as maction.
 */
public abstract class ArgumentBox extends AbstractBox
{
	public String cadena = "";
	/**
	 * Vertices of the frame that the subclasses paint.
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
