/*
 * Builds a row of three children: an opening symbol, the text in TEXTMODE, and a closing symbol.
 * Scripting emits an "ms" element holding only the inner text, plus the quote properties. Reading
 * "lquote"/"rquote" (default a double quote) rebuilds children 0 and 2 and leaves the text alone.
 */
package com.braberex.formula.box;

import com.braberex.formula.Attributes;
import com.braberex.formula.script.BoxScripting;

import java.util.Hashtable;

/**
 * Conte una string escapada.
 */
public class StringBox extends RowBox{
	/*
	 * open i close contenen els simbols que envolten el string; la caixa
	 * resultant conté els simbols i el text en TEXTMODE.
	 */
	String open="";
	/**
	 * Both quotes start empty, so boxes built before exchangeProperties runs have empty quote
	 * symbols.
	 */
	String close="";


	public StringBox(){
	}

	public void inicialitzaFills(AbstractBox f[]){
		// Takes the string of the first given box, which must be a TextBox; any other type makes
		// the cast throw.
		inicialitza(((TextBox)f[0]).cadena);
	}

	public void inicialitza(String s){
		AbstractBox f[]=new AbstractBox[3];
		f[0]=symbol(open);
		f[1]=new TextBox(s,TextBox.TEXTMODE);
		f[2]=symbol(close);
		super.inicialitzaFills(f);
	}

	public void inicialitzaFills(){
		inicialitza("");
	}

	public void onScript(BoxScripting it){
		String cadena;
		// The inner child may be a TextBox or an ArgumentBox; anything else is scripted as empty
		// text.
		if (fill[1] instanceof TextBox) cadena=((TextBox)fill[1]).cadena;
		else if (fill[1] instanceof ArgumentBox) cadena=((ArgumentBox)fill[1]).cadena;
		else cadena="";
		it.appendText(cadena);
	}

	public void attributes(BoxScripting s){
		Hashtable h=new Hashtable();
		exchangeProperties(h,1);
		s.properties(h);
	}

	public String scriptCommand(BoxScripting s){
		return "ms";
	}

	/**
	 * Each quote becomes a SymbolBox with encoding "string-static" that wraps a TEXTMODE TextBox.
	 */
	public AbstractBox symbol(String s){
		TextBox n=new TextBox(s,TextBox.TEXTMODE);
		SymbolBox k=new SymbolBox();
		k.inicialitzaFills(n);
		k.encoding="string-static";
		return k;
	}

	public boolean hasProperties(){
		return true;
	}

	public void exchangeProperties (Hashtable h,int dir){
		open=Attributes.exchangeString(h,"lquote",dir,open,"\"");
		close=Attributes.exchangeString(h,"rquote",dir,close,"\"");
		if (dir==0){
			SubstitueixCapsa(symbol(open),0,null);
			SubstitueixCapsa(symbol(close),2,null);
		}

	}

	/**
	 * Unlike onScript, this assumes slot 1 always holds a TextBox.
	 */
	public String getString(){
		return ((TextBox)fill[1]).cadena;
	}
}
