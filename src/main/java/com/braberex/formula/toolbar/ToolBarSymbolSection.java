/*
 * Stores a section's symbols as chars in a StringBuffer, and builds a ToolBarItem for a char only
 * when asked. Counting, inserting, moving, removing and comparing all work on the buffer. Each
 * item's script is scriptModel with the SUB_CHAR placeholder replaced by the char, or by an XML
 * entity for the five markup characters.
 */
package com.braberex.formula.toolbar;

import java.awt.Font;

public class ToolBarSymbolSection 
extends ToolBarSection
{
	private Font symbolFont;
	//contains the chars of this section
	protected StringBuffer chars;
	
	public static final char SUB_CHAR = 172;

	/**
	 * SUB_CHAR marks where the symbol goes, and getItem replaces every occurrence.
	 */
	public String scriptModel = "<csymbol><mo>"+SUB_CHAR+"</mo></csymbol>";
	
	public ToolBarSymbolSection(String name){
		super(name);
		chars = new StringBuffer(512);
	}
	
	public ToolBarSymbolSection(String name, String symbols){
		super(name);
		chars = new StringBuffer(symbols);
	}
	
	public synchronized void addItem(ToolBarItem f){
	}
	
	public synchronized void addItem(char c){
		chars.append(c);
	}

	public synchronized void clear(){
	    super.clear();
	    chars.delete(0,chars.length());
	}

	public boolean containsItem(ToolBarItem i){	
	    return false;
	}
	
	public boolean containsItem(char c){	
	    return chars.indexOf(""+c) >= 0;
	}
	
	/**
	 * Only the char buffers are compared; the name and inherited items play no part.
	 */
	public boolean equals(Object o){
	    
	    if(!(o instanceof ToolBarSymbolSection)) return false;

	    if(o == null) return false;

	    ToolBarSymbolSection aux = (ToolBarSymbolSection)o;
	    if(aux.chars.length() != chars.length()) return false;
	    else{
	        return chars.toString().equals(aux.chars.toString());
	    }
	}
	
	public synchronized ToolBarItem[] getAllItems(){
		ToolBarItem[] aux = new ToolBarItem[chars.length()];
		for(int i=0;i<aux.length;i++)
		    aux[i] = this.getItem(i);
		return aux;
	}
	
	/**
	 * The index is clamped to the buffer, so -3 reads the first char and a too-large index reads
	 * the last. For '<' the script becomes "<csymbol><mo>&lt;</mo></csymbol>".
	 */
	public synchronized ToolBarItem getItem(int index){
		if(index < 0) index = 0;
		else if(index>= chars.length()) index = chars.length()-1;

		char aux = chars.charAt(index);

		String mathML;
		//translate char
		String sEntity = translateChar(aux); // entity
		// If is a escape char translate char and create a token
		if(sEntity != null) {
			StringBuffer mathMLBuffer = new StringBuffer(scriptModel);
			int offset = mathMLBuffer.indexOf(SUB_CHAR+"");
			// The search resumes just after the replaced position; entities contain no SUB_CHAR,
			// so inserted text is never matched again.
			while (offset >= 0){
				mathMLBuffer.replace(offset,offset+1,sEntity);
				offset = mathMLBuffer.indexOf(SUB_CHAR+"",offset+1);
			}
			mathML = mathMLBuffer.toString();
		} else {
			// Else create a token with the char
			mathML = scriptModel.replace(SUB_CHAR,aux);
		}
		// A text-button item that keeps the char as its display object. Its description is unpadded
		// hex, so 'A' gives "Char: U+41".
		return new ToolBarItem(mathML,"Char: U+"+Integer.toHexString(aux),new Character(aux),ItemButton.TEXT_BUTTON);	
	}
	
	public synchronized int getItemsNumber(){
		return chars.length();
	}
	
	public synchronized int insertItemAt(ToolBarItem formula, int index){
		return -1;
	}
	
	/**
	 * An index at or below 0 inserts at the front, and one at or above the length appends; returns
	 * the position used.
	 */
	public synchronized int insertItemAt(char c, int index){
		if(index <= 0) index = 0;
		else if(index>=chars.length()) index = chars.length();
		chars.insert(index,c);
		return index;
	}
	
	/**
	 * Deletes, then inserts, so toIndex counts in the shortened buffer: "abc" with moveItem(0, 2)
	 * becomes "bca".
	 */
	public synchronized void moveItem(int fromIndex, int toIndex){
		if(fromIndex < 0 || fromIndex >= chars.length()) return;

		char c = chars.charAt(fromIndex);
		chars.deleteCharAt(fromIndex);
		this.insertItemAt(c,toIndex);
	}
	
	public synchronized boolean removeItem(int index){
		if(index < 0 || index >= chars.length()) return false;
		else{
			chars.delete(index,index+1);
			return true;
		}
	}
	
	/**
	* Translate a special char into a entity.
	*/
	private String translateChar(char c)
	{
		String s = null;
		if (c=='<')
			s = "&lt;";
		else
			if (c=='&')
				s = "&amp;";
			else
				if (c=='>')
					s = "&gt;";
				else
					if (c=='"')
						s = "&quot;";
					else
						if (c=='\'')
					  		s = "&apos;";
		return s;
	}
	
}
