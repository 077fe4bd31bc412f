/*
 * Draws a pair of bracket strings, "(" and ")" by default, around a single child box fill[0], and
 * reports itself to scripting as mfenced. Layout happens in enCalculRect(BoxComponent), which
 * sizes the brackets to the child's height through a shared BracketPainter and places the child
 * between the brackets and their margins. During that measurement the box lends its component's
 * font metrics to the painter through the cc field. onPaint then draws the open string at the left
 * edge and the close string at the right edge, using the widths stored by layout.
 */
package com.braberex.formula.box;

import com.braberex.formula.Attributes;
import com.braberex.formula.BoxComponent;
import com.braberex.formula.Formula;
import com.braberex.formula.graphic.BracketPainter;
import com.braberex.formula.graphic.FontMetricsProvider;
import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.wvf.IsGraphics2D;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Hashtable;

public class BracketsBox extends AbstractBox implements FontMetricsProvider
{
  /**
   * Margins are fractions of the em size; enCalculRect converts them to pixels, with a floor of 1
   * px inside and 2 px outside.
   */
  private static final float INSIDE_MARGE = 0.07f;
  private static final float OUTSIDE_MARGE = 0.18f;
  private int insideMarge = 0;
  private int outsideMarge = 0;
  private String open = "(";
  private String close = ")";

  /**
   * One painter is shared by every instance, so per-box state such as font metrics is passed in on
   * each call rather than stored in it.
   */
  private static BracketPainter painter = new BracketPainter();

  /**
   * Pixel widths of the open string, the close string, and the gap between consecutive bracket
   * characters of one string; all are set by layout and read by onPaint.
   */
  private int width0;
  private int width1;
  private int spaceWidth;
  char[] copen;
  char[] cclose;

  public BracketsBox()
  {
    color = 3;
  }

  public void inicialitzaModalitat(Object o)
  {
    // A modality given as an array supplies the open string at index 0 and the close string at
    // index 1.
    if( o instanceof Object[] ) {
      Object[] t = (Object[]) o;
      open = (String) t[0];
      close = (String) t[1];
    }
  }

  public boolean hasProperties()
  {
    return true;
  }

  public void exchangeProperties(Hashtable ht, int mode)
  {
    // Defaults "(" and ")" are used when the table supplies no value.
    this.open = Attributes.exchangeString(ht, "open", mode, this.open, "(");
    this.close = Attributes.exchangeString(ht, "close", mode, this.close, ")");
  }

  public String scriptCommand( BoxScripting h ){
	  return "mfenced";
  }
  
  public void attributes( BoxScripting h ){
      // Only non-default bracket strings are written, so a plain parenthesis pair produces no
      // attributes.
      if (!open.equals("("))
          h.appendAttribute("open",open);
      if (!close.equals(")"))
          h.appendAttribute("close",close);
  }
  
  
  protected void onPaint( BoxComponent f, Graphics g)
  {
	  int size = fontEscalada.getSize();
	  // Brackets are em(0.15) shorter than the box and centred; e.g. height 40 and em(0.15)=3 give
	  // bracketHeight 37 and y = 40 - 1 - 1 = 38 with integer division.
	  int bracketHeight = height - em(0.15f);
	  int y = height - (height - bracketHeight) / 2 - 1;
	  paintElement( g, outsideMarge, y, bracketHeight, size, open);
	  // The close string sits flush against the right outer margin, using width1 computed in
	  // layout.
	  paintElement( g, (width -(outsideMarge + width1)), y, bracketHeight, size, close);
  }

  public void enCalculRect()
  {
  }
  
  public void enCalculRect(BoxComponent f)
  {
    // Margins are recomputed on every layout so they follow the scaled font size.
    insideMarge = Math.max( em(INSIDE_MARGE), 1);
    outsideMarge = Math.max( em(OUTSIDE_MARGE), 2);

    // Sizes are computed only when laid out inside a Formula; otherwise the previous width, height
    // and baseline stay.
    if( f instanceof Formula ) {
      height = fill[0].height;
      
      // getFontMetrics delegates to cc, so cc is set only for the measuring calls below and
      // cleared after.
      this.cc = f;
      int size = fontEscalada.getSize();
      spaceWidth = painter.getBracketWidth( this, height, size, ' ');
      width0 = getElementWidth( height, size, open);
      width1 = getElementWidth( height, size, close);
      this.cc = null;

      baseline = fill[0].baseline;
      fill[0].x = outsideMarge + width0 + insideMarge;
      // E.g. child width 50, both bracket widths 8, outside 3 and inside 1 give 50 + 16 + 6 + 2 =
      // 74.
      width = fill[0].width + width0 + width1 + 2 * outsideMarge + 2 * insideMarge;

      height = fill[0].height;
    }
  }

  /**
   * Measures a bracket string as the sum of its glyph widths plus spaceWidth between neighbours;
   * e.g. "[[" is w + space + w, and an empty string is 0.
   */
  private int getElementWidth( int h, int size, String t)
  {
    if( t.length() == 0 ) return 0;
    int w = painter.getBracketWidth( this, h, size, t.charAt(0));
    for( int i=1; i<t.length(); i++)
      w += spaceWidth + painter.getBracketWidth( this, h, size, t.charAt(i));
    return w;
  }

  /**
   * Draws each character in turn, advancing by the width the painter returns plus spaceWidth,
   * matching getElementWidth.
   */
  private void paintElement( Graphics g, int x, int y, int h, int size, String t)
  {
    if( t.length() == 0 ) return;
    IsGraphics2D.setTextAntialiasing( g, null, true);
    int w = painter.drawBracket( g, x, y, h, size, t.charAt(0));
    for( int i=1; i<t.length(); i++) {
      x += w + spaceWidth;
      w = painter.drawBracket( g, x, y, h, size, t.charAt(i));
    }
  }

  private BoxComponent cc; 
  
  /**
   * Valid only while enCalculRect has cc set; at other times cc is null.
   */
  public FontMetrics getFontMetrics( Font font)
  {
    return cc.getFontMetrics( font);
  }

  public int getSplitFactor( int y)
  {
    return 600;
  }
}
