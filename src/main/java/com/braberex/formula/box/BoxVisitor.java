/*
 * Declares a visitor called before and after each box, with three named int result codes.
 */
package com.braberex.formula.box;

public interface BoxVisitor {
	
	int CONTINUE = 0;
	int STOP = 1;
	int BREAK = -1;
	
	int preVisitBox( AbstractBox box, int nivell, int mx, int my );
	int postVisitBox( AbstractBox box, int nivell, int mx, int my );
}
