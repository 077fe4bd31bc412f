package com.braberex.formula.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that reacts to the user pressing the close button.
 * By default the window is disposed; if constructed with <code>hide</code>
 * set to true, the window is only hidden.
 * <br/>
 * Use it this way:
 * <code>
 * addWindowListener(new com.braberex.formula.system.WindowListenerWithClose());
 * </code>
 */
public class WindowListenerWithClose extends WindowAdapter {
	boolean hide;
	
	public WindowListenerWithClose(boolean hide){
		this.hide = hide;
	}
	
	public WindowListenerWithClose(){
		this.hide = false;
	}
	
	/**
	 * Hiding keeps the window so it can be shown again later; disposing releases its native
	 * resources, and showing it again recreates them.
	 */
	public void windowClosing( WindowEvent e ){
		if (hide) {
			e.getWindow().setVisible(false);
		} else e.getWindow().dispose();
	}
}
