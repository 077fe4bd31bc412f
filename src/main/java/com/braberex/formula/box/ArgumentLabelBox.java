/*
 * Draws an argument label as a rectangle around its text, or an empty rectangle when there is no
 * text, and adds its position number to the inherited script output. inicialitzaFills takes the
 * text from the first child. enCalculRect sets the width, height and baseline that onPaint then
 * draws within.
 */
package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

import java.awt.Graphics;

/**
 * Argument label box
 *
 */
public class ArgumentLabelBox extends ArgumentBox
{
   private int position;
   
   /**
    * Creates a new instance of ArgumentLabelBox
    */
   public ArgumentLabelBox ()
   {
   }
   
   public ArgumentLabelBox (String text)
   {
      super (text);
   }
   
   public ArgumentLabelBox (String text, int position)
   {
      super (text);
      this.position = position;
   }

   
   public void inicialitzaFills (AbstractBox [] children)
   {
      if (children [0] instanceof TokensBox)
      {
         TokensBox tokens = (TokensBox) children [0];
         
         cadena = "";
         
         // When the first child holds tokens, the last TextBox among them wins, and with none the
         // text stays empty.
         for (int i = 0;  i < tokens.nfills;  i ++)
         {
            if (tokens.fill [i] instanceof TextBox)
            {
               cadena = ((TextBox) tokens.fill [i]).cadena;
            }
         }
      }
      
      if (children [0] instanceof TextBox)
      {
         cadena = ((TextBox) children [0]).cadena;
      }
   }
   
   public void enCalculRect ()
   {
      if (cadena.length () == 0)
      {
         // With em("x") = 8, 800 / 83 = 9, plus 2 gives 11, which is odd and becomes 12.
         width = 100 * em ("x") / 83 + 2 * margex ();
         
         if (width % 2 == 1) 
         {
            ++ width;
         }
      }
      else
      {
         width = em (cadena) + 4 * margex ();
      }
      
      height = em (1.2650602f);
      
      baseline = em (0.94879514f);
   }

   protected void onPaint (Graphics graphics)
   {
      // Corners run top-left, bottom-left, bottom-right, top-right, inset by the margins.
      x [0] = margex ();
      y [0] = margey ();
      x [2] = width - 1 - margex ();
      y [2] = height - 1 - margey ();
      x [1] = x [0];
      y [1] = y [2];
      x [3] = x [2];
      y [3] = y [0];
      
      graphics.drawPolygon (x, y, 4);
      
      graphics.drawString (cadena, 2 * margex (), baseline);
   }
   
   int margex ()
   {
      return 1;
   }
   
   int margey ()
   {
      return height / 8;
   }
   
   public void onScript (BoxScripting s)
   {
      super.onScript (s);
      // The default position of 0 emits no number.
      if (position > 0)
      {
         s.openTag ("mn");
         s.appendText ("" + position);
         s.closeTag ();
      }
   }
   
   public void attributes (BoxScripting s)
   {
      s.appendAttribute ("actiontype", "argumentlabel");
   }
}
