package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.system.OmegaSystem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Basic geometry and font data shared by boxes.
 */
public class NeuterBox {
    
  /**
  * Box position, sizes and baseline.
  */
    public int x, y, width, height, baseline;
    
    /**
    * Capital height, derived from EM.
    */  
    int cap_height;
    
    /**
    * Font size of this box.
    */
    int size;
    
    /**
    * Current EM, computed from the font ascent and descent.
    */
    int EM;
    
    /**
    * Font of this box.
    */
    Font font;
    
  /**
  * Recomputes the box size and position; does nothing here.
  * @param component The component that contains the box. 
  */
  public void calculRect(BoxComponent component) {
  }
  
  /**
   * Hook for box removal; does nothing here.
  */
  public void enEsborrar() {
  }

  /** Does nothing.
   */
  void onPaint(BoxComponent component, Graphics g) {
  }
  
    final int em() {
        return EM;
    }
    
    /**
     * Rounds to the nearest pixel; with EM 20, 0.16 gives 3.
     */
    final int em(float fontSizeFactor) {
    	return Math.round(fontSizeFactor * EM);
    }
    
   /**
   *  Sets the font and updates the font derived metrics when it changes.
   */
    public final void setFont(BoxComponent component, Font font) {
    	// Compared by reference, so a distinct but equal Font still triggers recomputation.
    	if (this.font != font) {
    		FontMetrics fm;
    		this.font = font;
    		fm = component.getFontMetrics(this.font);
            // Java 2 and later count only half the descent: ascent 16 and descent 4 give 18
            // instead of 20.
            if (OmegaSystem.versio_java >= 2)    
                EM = fm.getAscent() + (fm.getDescent() / 2);
            else
                EM = fm.getAscent() + fm.getDescent();

            size = this.font.getSize();
            // Called before cap_height is updated, so an override sees the new EM and size but the
            // old cap_height.
            this.onSetFont(component, fm);
            // EM 19 gives 12; EM 20 gives round(12.63) = 13.
            cap_height = Math.round(EM * 12 / 19f);
    	}
    }
    
    public void onSetFont(BoxComponent component, FontMetrics fm) {}
    
}
