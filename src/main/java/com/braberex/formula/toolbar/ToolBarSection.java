/*
 * Keeps a named, ordered list of toolbar items, with synchronized add, remove, insert, move and
 * lookup. Indices are clamped on insert and lookup, while remove and move ignore out-of-range
 * indices. forcedButtonSize is read by SymbolSectionView when sizing buttons.
 */
package com.braberex.formula.toolbar;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ToolBarSection {

	public String name = "section";
	/**
	 * A value above 0 replaces the default button size in SectionView and SymbolSectionView; -1
	 * means none.
	 */
	public int forcedButtonSize = -1;
	
	
	protected List items;
		
	public ToolBarSection(String name){
		this.name=name;
		this.items = new Vector();
	}
	
	public synchronized void addItem(ToolBarItem f){
		if(f == null) throw new NullPointerException();
		items.add(f);
	}
	
	public synchronized boolean removeItem(int index){
		if(index>=0 && index < items.size()){
			items.remove(index);
			return true;
		}
		return false;
	}
	
	public synchronized ToolBarItem[] getAllItems(){
		ToolBarItem[] aux = new ToolBarItem[items.size()];
		Object[] tmp = items.toArray();

		for(int i=0;i<tmp.length;i++){
		  aux[i] = (ToolBarItem)tmp[i];
		}

		return aux;
	}
	
	public synchronized ToolBarItem getItem(int index){
		ToolBarItem aux = null;
		try{
		  // An out-of-range index is clamped to the first or last item; an empty section gives null.
		  if(index < 0)
                  aux = (ToolBarItem) items.get(0);
		        else if(index >= items.size())
		          aux = (ToolBarItem) items.get(items.size()-1);
		        else
		          aux = (ToolBarItem) items.get(index);
		}catch(IndexOutOfBoundsException e){
                }
		return aux;
	}
	
	public synchronized int getItemsNumber(){
		return items.size();
	}
	
	/**
	 * Clamps index to 0..size, so a large index appends; returns the position actually used.
	 */
	public synchronized int insertItemAt(ToolBarItem formula, int index){
		if(formula == null) throw new NullPointerException();

		int aux = index;
		if(aux<0) aux=0;
		if(aux > items.size()) aux = items.size();

		items.add(aux,formula);
		return aux;
	}
	
	/**
	 * The item is removed first, so toIndex counts in the shortened list: moving index 0 to 2 in
	 * A, B, C gives B, C, A.
	 */
	public synchronized void moveItem(int fromIndex, int toIndex){
		if(fromIndex < 0 || fromIndex >= items.size()) return;

		this.insertItemAt((ToolBarItem)
				items.remove(fromIndex),toIndex);
	}
	
	public boolean containsItem(ToolBarItem i){
	    return items.contains(i);
	}
	
	/**
	 * Sections are equal when their item lists match in order by ToolBarItem.equals, which
	 * compares scripts; name and forcedButtonSize are not compared.
	 */
	public boolean equals(Object o){
	    if(!(o instanceof ToolBarSection)) return false;
	    
	    ToolBarSection aux = (ToolBarSection)o;
	    
	    Iterator iThis = items.iterator();	    
	    Iterator iAux = aux.items.iterator();	    
	    
	    while(iThis.hasNext()){
	        // A shorter other list means unequal, and the check after the loop catches a longer
	        // one.
	        if(!iAux.hasNext()) return false;
	        ToolBarItem f = (ToolBarItem)iThis.next();
	        if(!((ToolBarItem)iAux.next()).equals(f)) return false;
	    }
	    
	    if(iAux.hasNext()) return false;
	    
	    return true;
	}
	
	public void clear(){
	    items.clear();
	}
}
