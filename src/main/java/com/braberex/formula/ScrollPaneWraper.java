package com.braberex.formula;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.ScrollPane;

import javax.swing.JScrollPane;

/**
 * Wrapper that lets you interchangeably use the awt.ScrollPane or the swing.JScrollPane.
 */
public class ScrollPaneWraper {
	
	/**
	 * Each constructor sets exactly one of scrollPane and jScrollPane. comp always holds that same
	 * object, so the shared Container calls need no branching.
	 */
	private ScrollPane scrollPane;
	private JScrollPane jScrollPane;
	private Container comp;
	
	public ScrollPaneWraper(ScrollPane sp){
		scrollPane = sp;
		comp = sp;
	}
	
	public ScrollPaneWraper(JScrollPane sp){
		jScrollPane = sp;
		comp = sp;
	}
	
	/**
	 * Wraps ScrollPane#getScrollPosition and JScrollPane#getViewport().getViewPosition
	 */
	public Point getScrollPosition(){
		// This returns null only when the wrapper was built with a null pane; the same holds for
		// getViewportSize.
		Point p = null;
		if(scrollPane != null) p = scrollPane.getScrollPosition();
		if(jScrollPane != null) p =jScrollPane.getViewport().getViewPosition();
		return p;
	}
	
	/**
	 * Wraps ScrollPane#getViewportSize and JScrollPane#getViewport().getExtentSize
	 */
	public Dimension getViewportSize(){
		Dimension dim = null;
		if(scrollPane != null) dim = scrollPane.getViewportSize();
		if(jScrollPane != null) dim =jScrollPane.getViewport().getExtentSize();
		return dim;
	}
	
	/**
	 * Wraps ScrollPane#setScrollPosition and JScrollPane#getViewport().setViewPosition
	 * 
	 */
	public void setScrollPosition(int x, int y){
		if(scrollPane != null) scrollPane.setScrollPosition(x,y);
		if(jScrollPane != null) jScrollPane.getViewport().setViewPosition(new Point(x,y));
	}
	
	/**
	 * Wraps ScrollPane#doLayout and JScrollPane#doLayout
	 * 
	 */
	public void doLayout(){
		// If the constructor was given a null pane, this and the other Container calls do nothing.
		if(comp != null) comp.doLayout();
	}
	
	/**
	 * Wraps ScrollPane#invalidate and JScrollPane#invalidate
	 * 
	 */
	public void invalidate(){
		if(comp != null) comp.invalidate();
	}
	
	/**
	 * Wraps ScrollPane#validate and JScrollPane#validate
	 * 
	 */
	public void validate(){
		if(comp != null) comp.validate();
	}

	/**
	 * Gets scrollpane component as awt.Container
	 * 
	 * @return the wrapped scroll pane
	 */
	public Container getScrollPane() {
		return comp;
	}
	

}
