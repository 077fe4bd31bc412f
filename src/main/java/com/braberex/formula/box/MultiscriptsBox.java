package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.script.XMLBoxUtils;

/**
 * A Box related with MathML <mmultiscripts> tag.
 */
public class MultiscriptsBox extends AbstractBox {
   
    /**
     * Index of the fill holding the base of the multiscripts. 
     */
    private int baseIndex;
    /**
     * Column positions within each script pair. A negative index in a pair means that script is
     * absent.
     */
    public static final int SUB = 0;
    public static final int SUPER = 1;
    
    /** Array of [subIndex, superIndex] pairs for pre scripts. */
    private int[][] preIndexes = new int[0][0];
    
    /** Array of [subIndex, superIndex] pairs for post scripts. */
    private int[][] postIndexes = new int[0][0];
    
    /** Vertical shift of superscripts, relative to EM. */
    static final float SUPER_RATIO = 0.5f;
    
    /** Gap below the base before subscripts, relative to EM. */    
    static final float SUB_RATIO = 0.0f;
    
    /** Minimum vertical separation between the middle line and 
     * the subscript top line. */
    static final int MIN_V_SEPARATION = 2;
    
    /** The position of the middle line related with the base reference point. */
    static final float MIDDLE_LINE = 0.30f;
    
    private static final float H_SPACE = 0.04f;
    private static final float H_OUT_PADDING = 0.16f;
    private static final float V_OUT_PADDING = 0.14f;

    /**
     * EM value the cached metrics below were computed for.
     */    
    private int oldEM = -1;
    private int xOutPadding = 0, yOutPadding = 0;
    private int hSpace = 0, superDelta = 0, subDelta = 0, middleLine = 0;
    private AbstractBox base;
    
    /**
     * Expects Object[]{Integer base index, int[][] pre pairs, int[][] post pairs}, each pair
     * holding at least two entries. The pairs are copied. Any cast or index failure becomes
     * IllegalArgumentException.
     */
    public void inicialitzaModalitat(Object o) {
     	Object[] init;
    	try {
	        init = (Object[]) o;
	        baseIndex = ((Integer) init[0]).intValue(); 
	        int[][] aux = (int[][]) init[1]; 
	        preIndexes = new int[aux.length][2];
	        for(int i = 0; i < preIndexes.length; i++) {
	        		preIndexes[i][0] = aux[i][0];
	        		preIndexes[i][1] = aux[i][1];
	        }
	        aux = (int[][]) init[2];
	        postIndexes = new int[aux.length][2];
	        for(int i = 0; i < postIndexes.length; i++) {
	  	        postIndexes[i][0] = aux[i][0];
	  		   postIndexes[i][1] = aux[i][1];
	        }
		}
    	catch (Exception ex) {
    		throw new IllegalArgumentException("Bad initializer format");
    	}      
    }
   
    /**
     * Places the base vertically, then the subscript line, then from left to right: pre scripts,
     * base, post scripts.
     */
    public void enCalculRect() {
        
    	// Assigns sub-boxes
    	base = fill[baseIndex];
    	
    	// If em has changed, recompute cached metrics
        if (oldEM != EM) {
            oldEM = EM;
            xOutPadding = em(H_OUT_PADDING);
            yOutPadding = em(V_OUT_PADDING);
            hSpace = em(H_SPACE);
            superDelta = em(SUPER_RATIO);
            subDelta = em(SUB_RATIO);
            middleLine = em(MIDDLE_LINE);
        }
                
        // Compute heights and baselines 
        int maxSuperHeight = getMaxHeight(SUPER);
        int maxSuperBaseline = getMaxBaseline(SUPER);
        if (maxSuperHeight == 0) {
        	// No pre or post superscripts
        	base.y = yOutPadding;
        	baseline = yOutPadding + base.baseline;
        }
        else {
        	// Example: maxSuperBaseline 8, base.baseline 14, superDelta 10 gives 12. Height 10
        	// plus middleLine 6 gives 16, so baseline is 3 + 16 = 19 and base.y is 5.
        	int superBaseline = maxSuperBaseline + (base.baseline - superDelta);
        	
	        {
	        	// Leave room for the tallest superscript above the middle line
			    int maxBaseline = Math.max(superBaseline, maxSuperHeight + middleLine);
			    baseline = yOutPadding + maxBaseline;
				base.y = baseline - base.baseline;
	        } 	
        }
        
        {
        	// Compute subscript baseline
        	int bottom = Math.max(base.y + base.height + subDelta, 
        			baseline - middleLine + MIN_V_SEPARATION + getMaxBaseline(SUB));
        	int[] pair;
        	int x;
        	int preBottom;
        	{
        	   	// Set preSubscripts and preSuperscripts
        		x = xOutPadding;
            	// Every superscript is placed on the common line yOutPadding + maxSuperBaseline,
            	// so their baselines align.
            	pair = setScriptsPosition(preIndexes, x, maxSuperBaseline, bottom);
            	preBottom = pair[1];
            	x = pair[0]; 
            	base.x = x;
            	x += base.width + hSpace;
        	}
        	{
             	// Set postSubscripts and postSuperscripts
             	pair = setScriptsPosition(postIndexes, x, 
             			maxSuperBaseline, bottom);
             	x = pair[0];
        		
             	// Update sizes
             	int height = Math.max(Math.max(preBottom, pair[1]), base.y + base.height);
        		// Drops the hSpace added after the last column, or after the base when there are
        		// no post scripts, and adds the right padding.
        		width = x - hSpace + xOutPadding;
        		height = height + yOutPadding;
             	this.height = height;        		
        	}
         	
        }
    }

    /** Compute positions of sub or super scripts. */
    private int[] setScriptsPosition(int[][] scriptIndexes, int x, int baseline, int bottom) { 
    	// Each column is as wide as the wider script of its pair. A pair with both scripts absent
    	// still advances by hSpace.
    	int currentX = x;
    	int extraHeight = 0;
    	for(int i = 0; i < scriptIndexes.length; i++) {
    			int w = 0;
         		int index = scriptIndexes[i][SUPER];
        		if (index >= 0) {
        			fill[index].x = currentX;
					w = fill[index].width;
					fill[index].y = yOutPadding + (baseline - fill[index].baseline);
        		}
         		index = scriptIndexes[i][SUB];
        		if (index >= 0) {
        			fill[index].x = currentX;
        			w = fill[index].width > w ? fill[index].width : w;
        			fill[index].y = bottom - fill[index].baseline;
					
					// Compute maximum extra height below the baseline  
					if (fill[index].height - fill[index].baseline > extraHeight)
						extraHeight = fill[index].height - fill[index].baseline;
         		}
        		currentX += w + hSpace;
    	}    	
    	
    	// Return coordinate X next to last script column and the new bottom position.
    	return new int[] {currentX, bottom + extraHeight};  
    }
        
    /**
     * Retrieves the maximum baseline among the pre and post scripts of the given kind.
     * @return Maximum baseline.
     */
    private int getMaxBaseline(int i) {
        // Returns 0 when no script of that kind exists; absent (negative) entries are skipped.
        int max = 0;
        for (int k = 0; k < preIndexes.length; k++) {
        		if (preIndexes[k][i] >= 0 && 
        				fill[preIndexes[k][i]].baseline > max) 
                max = fill[preIndexes[k][i]].baseline;
        }
        for (int k = 0; k < postIndexes.length; k++) {
    		if (postIndexes[k][i] >= 0 && 
    				fill[postIndexes[k][i]].baseline > max) 
            max = fill[postIndexes[k][i]].baseline;
        }
        return max;
    }

    private int getMaxHeight(int s) {
        int max = 0;
        int aux = -1;
        for (int k = 0; k < preIndexes.length; k++) {
        		aux = preIndexes[k][s];
        		if (aux >= 0 && 
        				fill[aux].height > max) 
                max = fill[aux].height;
        }
        for (int k = 0; k < postIndexes.length; k++) {
    			aux = postIndexes[k][s];
        		if (aux >= 0 && 
        				fill[aux].height > max) 
                max = fill[aux].height;
        }
        return max;
    }
    
    /**
     * The base keeps its full size, scripts are reduced.
     * @param i Index of the fill.
     * @return Percentage of scale.
     */   
    int getFactorEscalaAbsolutFill(int i) {
        // Base at full size, scripts at 80 percent.
        if (i == baseIndex) return 100;
        else return 80;
    }
    
    public void onScript(BoxScripting script) {
    	// Base
    	XMLBoxUtils.mrow(base, script);
    	// Post scripts
		for(int i = 0; i < postIndexes.length; i++) {    			 
     		int index = postIndexes[i][SUB];
     		if (index >= 0) 
     			XMLBoxUtils.mrow(fill[index], script);
     		else {
	            script.openTag("none");
	            script.closeTag();
     		} 	
     		index = postIndexes[i][SUPER];
     		if (index >= 0) 
     			XMLBoxUtils.mrow(fill[index], script);			
     		else {
	            script.openTag("none");
	            script.closeTag();
     		} 
		}
		// Pre scripts
		if (preIndexes.length > 0)
		{
			script.openTag("mprescripts");
			script.closeTag();
		}
		for(int i = 0; i < preIndexes.length; i++) {    			 
     		int index = preIndexes[i][SUB];
     		if (index >= 0) 
     			XMLBoxUtils.mrow(fill[index], script);
     		else {
	            script.openTag("none");
	            script.closeTag();
     		}
     		index = preIndexes[i][SUPER];
     		if (index >= 0) 
     			XMLBoxUtils.mrow(fill[index], script);
     		else {
	            script.openTag("none");
	            script.closeTag();
     		}
			        
		}
    }
        /* (non-Javadoc)
     * @see com.braberex.formula.box.AbstractBox#scriptCommand(com.braberex.formula.script.BoxScripting)
     */
    public String scriptCommand(BoxScripting script) {
        return "mmultiscripts";
    }
}
