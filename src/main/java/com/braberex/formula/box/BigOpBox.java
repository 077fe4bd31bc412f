package com.braberex.formula.box;

/**
 * Box of the big operators
 *
 */
public class BigOpBox extends UnderOverBox
{  
   /**
    * Creates a new instance of BigOpBox
    */
   public BigOpBox ()
   {
   }
   
   /**
    * Child nfills - 2 alone is read-only and drawn at scale 120; all other children use 80.
    */
   boolean isEditable (int i)
   {
      if (i == nfills - 2)
      {
         return false;
      }
      
      return true;
   }

   int kindChildBox (int i, int cursorpos)
   {
      return (cursorpos == 3 && i == 0) ? 1 : 0;
   }
   
   int getFactorEscalaAbsolutFill (int i)
   {
      if (i == nfills - 2)
      {
         return 120;
      }
      
      return 80;
   }
}
