package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

/**
 * Argument value box, scripted as an maction
 *
 */
public class ArgumentValueBox extends RowBox
{  
   /**
    * Creates a new instance of ArgumentValueBox
    */
   public ArgumentValueBox ()
   {
   }

   /**
    * Scripted as maction instead of a plain row; attributes mark it as an argument value.
    */
   public String scriptCommand (BoxScripting s)
   {
      return "maction";
   }
   
   public void attributes (BoxScripting s)
   {
      s.appendAttribute ("actiontype", "argumentvalue");
   }
}
