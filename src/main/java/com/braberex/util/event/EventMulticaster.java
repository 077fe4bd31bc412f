/*
 * Chains PropertyChangeListener and PaintListener instances into a binary tree of EventMulticaster
 * nodes, using AWTEventMulticaster's a and b fields and its static removeInternal. The static add
 * and remove methods return the new head of the chain, which is null when the chain is empty. Each
 * node forwards an event to a and then to b.
 */
package com.braberex.util.event;

import java.awt.AWTEventMulticaster;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

/**
 * Reimplementation of AWTEventMulticaster for all generic events.
 */
public class EventMulticaster extends AWTEventMulticaster
implements PropertyChangeListener, PaintListener
{
	protected EventMulticaster(EventListener a, EventListener b)
	{
		super(a, b);
	}
	
	protected static EventListener addInternal(EventListener a, EventListener b)
	{
		if(a == null) return b;
		if(b == null) return a;
		return new EventMulticaster(a, b);
	}
	
	/**
	 * The inherited remove rebuilds the tree with AWTEventMulticaster's own static addInternal,
	 * whose plain nodes implement neither listener interface, so the casts in add and remove would
	 * fail. This override builds nodes with this class's addInternal instead. Listeners are
	 * matched by identity.
	 */
	protected EventListener remove(EventListener oldl) 
	{
		if(oldl == a) return b;
		if(oldl == b) return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		if (a2 == a && b2 == b) {
		return this;	// it's not here
		}
		return addInternal(a2, b2);
	}
	
	public static PropertyChangeListener add(PropertyChangeListener a, PropertyChangeListener b)
	{
		return (PropertyChangeListener)addInternal(a, b);
	}
	
	public static PropertyChangeListener remove(PropertyChangeListener l, PropertyChangeListener oldl)
	{
		return (PropertyChangeListener)removeInternal(l, oldl);
	}
	
	public static PaintListener add(PaintListener a, PaintListener b)
	{
		return (PaintListener)addInternal(a, b);
	}
	
	public static PaintListener remove(PaintListener l, PaintListener oldl)
	{
		return (PaintListener)removeInternal(l, oldl);
	}

	public void propertyChange(PropertyChangeEvent e) {
		((PropertyChangeListener)a).propertyChange(e);
		((PropertyChangeListener)b).propertyChange(e);
	}
	
	public void onPaint(Object component, Graphics g, boolean endOfPaint)
	{
		((PaintListener)a).onPaint(component, g, endOfPaint);
		((PaintListener)b).onPaint(component, g, endOfPaint);
	}
}
