/*
 * Holds a toolbar's ordered sections in a Vector, plus a Hashtable from shortcut strings to items.
 * Section changes are synchronized; out-of-range indices are clamped on insert and ignored on
 * move, remove and get. setShortcut keeps the table and each item's shortcut field in step, so a
 * shortcut maps to one item and an item has at most one shortcut.
 */
package com.braberex.formula.toolbar;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

public class ToolBar{
	
	protected Vector sections;
	public String name = "toolBar";

	protected  Hashtable shortcuts = new Hashtable();
	
	public ToolBar(){
		this.sections = new Vector();
	}
	
	/**
	 * Copies the given vector element by element, rejecting any element that is not a
	 * ToolBarSection.
	 */
	public ToolBar(Vector sections){
		this.sections = new Vector(sections.size());

		Object aux;
		for(int i=0;i<sections.size();i++){
			aux = sections.get(i);
			if(!(aux instanceof ToolBarSection)) throw new IllegalArgumentException();
			this.sections.add(aux);
		}
	}
	
	public synchronized int addSection(ToolBarSection toolBarSection){
		if(toolBarSection == null) throw new NullPointerException();
		sections.addElement(toolBarSection);
		return sections.size()-1;
	}
	
	/**
	 * Unlike addSection, returns the index of an existing equal section instead of adding a
	 * duplicate; equality is ToolBarSection.equals, which compares items.
	 */
	public synchronized int addNewSection(ToolBarSection toolBarSection){
		if(toolBarSection == null) throw new NullPointerException();
		int pos = sections.indexOf(toolBarSection);
		if (pos <0){
			sections.addElement(toolBarSection);
			return sections.size()-1;
		} else 
			return pos;
	}
	
	public synchronized int insertSectionAt(ToolBarSection toolBarSection, int index){
		if(toolBarSection == null) throw new NullPointerException();

		if(index < 0) index = 0;
		else if(index > sections.size()) index = sections.size();
		sections.insertElementAt(toolBarSection,index);
		return index;
	}
	
	/**
	 * toIndex counts after the removal, so A, B, C with moveSection(0, 2) gives B, C, A.
	 */
	public synchronized void moveSection(int fromIndex, int toIndex){
		if(fromIndex<0 || fromIndex >= sections.size()) return;

		ToolBarSection aux = (ToolBarSection)sections.remove(fromIndex);
		this.insertSectionAt(aux,toIndex);
	}

	public synchronized void removeSection(int index){
		if(index<0 || index>=sections.size()) return;
		sections.removeElementAt(index);
	}

	public synchronized ToolBarSection getSection(int index){
		if(index<0 || index>=sections.size()) return null;

		return (ToolBarSection)sections.get(index);
	}
	
	public int getSectionsNumber(){
		return sections.size();		
	}

	public synchronized ToolBarSection[] getAllSection(){
		ToolBarSection[] sectionsArray = new ToolBarSection[sections.size()];

		sections.toArray(sectionsArray);

		return sectionsArray;
	}
	
	public synchronized void clear(){
		sections.clear();
		shortcuts.clear();
	}

	public void setShortcut(ToolBarItem item, String shortcut){
		if(item == null) throw new NullPointerException();
		// The item's old shortcut no longer leads to it.
		if(item.shortcut != null) shortcuts.remove(item.shortcut);
		if(shortcut == null  || shortcut.equals("")){
			item.shortcut = null;
		}
		else{
			// Hashtable.put returns the item that held this shortcut before, and that item loses
			// it.
			ToolBarItem aux = (ToolBarItem)shortcuts.put(shortcut,item);
			if(aux != null) aux.shortcut = null;
			item.shortcut = shortcut;
		}
	}
	
	public ToolBarItem getItem(String shortcut){
		return (ToolBarItem)shortcuts.get(shortcut);
	}
	
	/**
	 * A live key view of the table, so later shortcut changes show through it.
	 */
	public Collection getShortcuts(){
		return shortcuts.keySet();
	}
	
}
