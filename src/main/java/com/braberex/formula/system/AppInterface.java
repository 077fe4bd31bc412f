/*
 * Declares what an application host must provide: toolbar access, document display, zoom and
 * dialog font, the ButoCalcula visibility flag, string and integer properties read with a fallback
 * default, the main frame, and property-change firing.
 */
package com.braberex.formula.system;

/**
 * Every implementation must also supply actionPerformed, so it can be registered directly as an
 * action listener.
 */
public interface AppInterface extends java.awt.event.ActionListener
{
	/**
	 * Toolbars are typed as Object, so callers must cast them to the concrete type they expect.
	 */
	public abstract Object getToolbar();
	public abstract Object restartToolbar(float width);
	public abstract void showDocument(String file);
	public abstract float zoom();
	public abstract java.awt.Font dialog_font();
	public abstract boolean getButoCalculaVisible();
	public abstract void setButoCalculaVisible(boolean visible);
	public abstract String getStringProperty(String key, String def);
	public abstract void setStringProperty(String key, String value);
	public abstract int getIntegerProperty(String key, int def);
	public abstract void setIntegerProperty(String key, int value);
	/**
	 * Declares IOException, so callers must handle a failed read of the stream.
	 */
	public abstract void receiveAndShowDocument(java.io.InputStream is) throws java.io.IOException;
	public abstract java.awt.Frame getMainFrame();
	public abstract void firePropertyChange(String propertyName, Object oldValue, Object newValue);
}
