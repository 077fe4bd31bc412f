/*
 * Places a subscript, a superscript or both against a base box, which is usually the preceding
 * sibling. It runs the ColumnBox layout first and then overrides the child positions, the width,
 * the baseline and the height. tipo is chosen by inicialitzaModalitat. With SUB_SUP, fill[0] is
 * the subscript and fill[1] the superscript; with SUP, fill[0] is the superscript.
 */
package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

public class SubSupBox extends ColumnBox
{
	public final static int SUB=0;
	public final static int SUB_SUP=1;
	public final static int SUP=2;
	static final int separation=2;

	/**
	 * One of SUB, SUB_SUP or SUP; the default 0 means SUB.
	 */
	int tipo;

	public boolean rect_depen_germans(){
		return true;
	}

	public boolean script_depen_germans(){
		return true;
	}

	public void inicialitzaModalitat(Object o){
		// An argument that is not an Integer leaves tipo unchanged.
		if (o instanceof Integer) tipo=((Integer)o).intValue();
	}

	int getFactorEscalaAbsolutFill(int i){
		return 80;
	}

	public void enCalculRect(){
		super.enCalculRect();

		// Element base: el germa anterior, o el de fora del WrapBox si som el primer fill
		AbstractBox el=null;
		// As the first child inside a WrapBox, the base is the box just before that WrapBox in its
		// own parent; otherwise the base is the preceding sibling, if there is one.
		if(p_en_pare==0 && pare!=null && pare.pare != null && pare.pare instanceof WrapBox){
			if(pare.pare.pare!=null && pare.pare.p_en_pare > 0){
				el=pare.pare.pare.fill[pare.pare.p_en_pare-1];
			}
		}else if(p_en_pare>0) el=pare.fill[p_en_pare-1];

		int base,alc,desc;
		double inc;

		// Without a base, a nominal glyph is assumed: baseline 0.75 em, height 1 em, depth 0.25 em
		// and no slant.
		if (el==null){
			base=em(0.75f);
			alc=em(1f);
			desc=em(0.25f);
			inc=0.0;
		} else {
			base=el.baseline;
			alc=el.height;
			desc=el.UnderBaseline();
			inc=el.slant();
		}
		// The base's slant times its height shifts the superscript right and the subscript left,
		// and widens the box by the same amount; height 20 with slant 0.2 gives adj 4.
		int adj=(int)(alc*inc);

		width+=adj;
		final int sep=em(0.3f);
		int base_sup=0,base_sub=0,alc_sup=0,alc_sub=0;

		if (tipo == SUP || tipo == SUB_SUP){
			int nf=(tipo==SUB_SUP?1:0);
			fill[nf].x=adj;
			fill[nf].y=0;
			// The superscript baseline is the larger of two values: the base baseline less 0.5 em
			// plus the script's own baseline, or the script's full height plus sep. With base 15,
			// em(0.5f)=10, script baseline 8, height 10 and sep 6, that is max(13,16)=16.
			base_sup=Math.max(base-em(0.5f)+fill[nf].baseline, fill[nf].height+sep );
			alc_sup=base_sup+desc;
		}
		if (tipo == SUB || tipo == SUB_SUP){
			base_sub=base;
			int base_fill=(fill[0].baseline-em(0.0f));
			fill[0].y=alc-base_fill;
			fill[0].x-=adj;
			// The subscript top never rises above base-sep+separation.
			fill[0].y=Math.max(fill[0].y, base-sep+separation);
			alc_sub=fill[0].y+fill[0].height;
		}
		if (tipo == SUP){
			baseline = base_sup;
			height = alc_sup;
		}
		if (tipo == SUB){
			baseline = base_sub;
			height = alc_sub;
		}
		// Both scripts share the larger baseline, each child moves down by the gap to it, and the
		// height adds the deeper of the two descents.
		if (tipo == SUB_SUP) {
			baseline = Math.max(base_sup,base_sub);
			int dalt=Math.max(alc_sup-base_sup,alc_sub-base_sub);
			height = baseline +dalt;
			fill[1].y+=baseline-base_sup;
			fill[0].y+=baseline-base_sub;
		}
	}

	/**
	 * Prefixes "w" at the top level and "m" elsewhere; any tipo other than SUB or SUB_SUP gives
	 * "sup".
	 */
	public String scriptCommand(BoxScripting st){
		String c;
		if (st.isTop()){
			c="w";
		} else {
			c = "m";
		}

		if (tipo==SUB) return c+"sub";
		if (tipo==SUB_SUP) return c+"subsup";
		return c+"sup";
	}

}
