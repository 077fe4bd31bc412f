/*
 * Integer box-type codes, spaced 100 apart and increasing from BLOC at 100 to TEXT at 800.
 */
package com.braberex.formula.print;

public interface SplitFactors{
	//Box type contants.
	final static int BLOC =100;
	final static int SUB_BLOC =200;
	final static int SUB_SUB_BLOC =300;
	final static int PARAGRAPH=400;
	final static int LINE =500;
	final static int CONTAINER =600;
	final static int ELEMENT =700;
	final static int TEXT =800;
}
