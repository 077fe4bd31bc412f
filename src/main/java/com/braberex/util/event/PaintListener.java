package com.braberex.util.event;

import java.awt.Graphics;
import java.util.EventListener;

/**
 * A generic paint listener.
 *
 */
public interface PaintListener extends EventListener
{
	/**
	 * On paint
	 *
	 * @param component component being painted
	 * @param g graphics where paint
	 * @param endOfPaint indicates if painting process continues or not
	 */
	public void onPaint(Object component, Graphics g, boolean endOfPaint);
}
