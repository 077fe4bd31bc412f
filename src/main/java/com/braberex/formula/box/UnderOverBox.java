package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.script.XMLBoxUtils;

/**
* Quadre que col·loca una expressió a sota, a sobre, o a sota i a sobre d'una base, segons el tipus.
*/		 
public class UnderOverBox extends ColumnBox
{
	public static final int UNDER=0;
	public static final int UNDER_OVER=1;
	public static final int OVER=2;
	int type;

	int align(int id)
	{
		return 1;
	}

	public void inicialitzaModalitat(Object modalitat)
	{
		if (modalitat instanceof Integer)
			type=((Integer)modalitat).intValue();
	}
	/**
	 * Left and right go through an over script after its base, as MathML writes them.
	 */
	int seguentEditable(int p, int inc)
	{
		if (type != OVER) return super.seguentEditable(p, inc);
		return super.seguentEditable(p < 0 ? nfills : p >= nfills ? -1 : p, -inc);
	}

	int preferendBaseline()
	{
		// Children run top to bottom: over part, base, under part. The base is child 1 when an
		// over part exists, else the second-to-last child.
		if (type==OVER || type==UNDER_OVER)
			return 1;
		return nfills-2;
	}
	int getFactorEscalaAbsolutFill(int id)
	{
		// Only the base keeps full size; the scripts shrink to 80.
		if (id==preferendBaseline())
			return 100;
		return 80;
	}

	/**
	* Escriu primer la base i després l'expressió inferior i/o superior, segons el tipus.
	*/
	public void onScript(BoxScripting script) {
			if (type==OVER || type==UNDER_OVER) {
				XMLBoxUtils.mrow(fill[1], script);
				}
			else XMLBoxUtils.mrow(fill[0], script); //sino sempre sera amb type UNDER
			if (type==UNDER_OVER|| type==UNDER) {
				XMLBoxUtils.mrow(fill[nfills-1], script);
				}
			if (type==UNDER_OVER|| type==OVER) {
				XMLBoxUtils.mrow(fill[0], script);
				}
	}
    public String scriptCommand(BoxScripting script) {
		if (script.scriptMode == 1) {
			// Any other value gives munderover.
			return type == UNDER? "munder" : (type == OVER? "mover" : "munderover");
		}
		return null;
	}
	
}
