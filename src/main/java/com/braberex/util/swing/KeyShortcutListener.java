package com.braberex.util.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

// -------------------------------------------------------------------------
/**
 *  Key Listener that converts key events into compound keys like: CTRL+S.
 *  When a user presses a compound key this KeyShortcutListener
 *  fires a new action event with a given action command. 
 *  
 *
 */
public class KeyShortcutListener implements KeyListener
{   
    /**
     * The listener that will receive the events from this KeyShortcutListener.
     */
	private ActionListener listener = null;
	
	/**
	 * The command that will be included in the action event.
	 */
	private String actionCommand = "Shortcut received";
	
	/**
     * When a shortcut is accepted, this features will contain it.
     */
	private String lastShortcut = "";
	
	/**
	 * The stack of pressed keys.
	 */
    private Vector keyStack = new Vector(5);
    
    /**
     * This is enabled when the combination of letter keys is taken into account, and disabled when all the
     * letter keys are released.
     */
    private boolean endShortcut = false;
    
    /**
     * Set when a key press fired an accepted shortcut; the matching typed and released events are
     * then consumed too, so the component never sees the keystroke.
     */
    private boolean shortcutAccepted = false;
    
    /**
     * When this list is null (by default), all the defined shortcuts will be fired through the listener.
     * However, and if this attribute contains a list of accepted shortcuts objects, those in the
     * list will only accepted in the action event.
     */
    private Collection acceptedList = null;
    
	/**
	 * This function registers to process listOfShortcuts.
	 * @param listOfShortcuts a collection of Shortcuts
	 */
	public void setAcceptedShortcuts(Collection listOfShortcuts){
	    this.acceptedList = listOfShortcuts;
	}
	
	
	/**
     * This implements the KeyListener's keyPressed method to check the pressed keys.
     *
     * @param e the KeyEvent
     */
    public void keyPressed(KeyEvent e)
    {
    	// Reset on every press, so consumption only follows the press that actually fired; a held key
    	// of an accepted shortcut repeats its press, which is consumed with its typed and released events.
    	if(endShortcut && shortcutAccepted && keyStack.contains(new Integer(e.getKeyCode()))) {
    		e.consume();
    		return;
    	}
    	shortcutAccepted = false;
    	int key = e.getKeyCode();
        Integer keyInt = new Integer(key);
        
        /* Discard the key events if a shortcut is currently being typed. */
        if(endShortcut) return;
        
        /* If there is a new key then check if it was already pressed. If it was already
         * pressed then don't treat it as a new combination. */
        if (key == KeyEvent.VK_UNDEFINED || !KEY_CONSTANTS.containsKey(keyInt)) return;
        // A held key repeats its press events; ignoring repeats keeps each key once in the stack.
        if(keyStack.contains(keyInt)) return;
        keyStack.add(keyInt);
       
        /* If this isn't a control key then fire the action. */
        if(!isMaskKey(key)){
            // Further presses are ignored until a stacked key is released, so pressing another key
            // while holding a combination does not fire a second one.
            endShortcut = true;
            shortcutAccepted = fireAction();
            if(shortcutAccepted) {
            	e.consume();
            }
        }
    }

    /**
     * This implements the KeyListener's keyReleased method to check the pressed keys.
     *
     * @param e The KeyEvent
     */
    public void keyReleased(KeyEvent e)
    {
    	if(shortcutAccepted){
    		e.consume();
    	}
    	/* If the key is in the keyStack then remove it and the whole shortcut has 
         * been finished. Otherwise, no shortcut was being taken into account. */
        if(keyStack.remove(new Integer(e.getKeyCode()))){
            // Releasing any stacked key reopens recognition; the keys still held stay in the stack
            // and prefix the next combination.
            endShortcut = false;
        }
    }
    
    /**
     *@param e the KeyEveny
     */
    public void keyTyped(KeyEvent e)
    {
    	if(shortcutAccepted){
    		e.consume();
    	}
    }
    
    /**
     * Sets the listener which will react to this listener's action events.
     *
     * @param l the listener
     */
    public synchronized void setActionListener(ActionListener l)
    {
        listener = l;
    }
    
    /**
     * Sets the action command that will be provided in the action events.
     *
     * @param command the command
     */
    public synchronized void setActionCommand(String command)
    {
        actionCommand = command;
    }
    
    /**
     * Fires the action event for the current shortcut.
     * @return true when event accepted
     */
    protected boolean fireAction()
    {
        // The name follows press order: Shift, Ctrl, A gives "VK_SHIFT+VK_CONTROL+VK_A", which
        // differs from "VK_CONTROL+VK_SHIFT+VK_A". Accepted entries must match that exact order.
        // Only called after keyPressed has pushed a key, so the stack is not empty.
        StringBuffer buff = new StringBuffer();
        
        /* Build the shortcut's string representation with the text representation of each key. */
        /* The first one. */
        Integer key = (Integer)keyStack.get(0);
        buff.append( getKeyName(key));
        /* And the rest. */
        for(int i=1; i < keyStack.size(); i++){
        	key = (Integer)keyStack.get(i);
        	buff.append('+');
        	buff.append( getKeyName(key));
        }
        String pressedKey = buff.toString();
        
        /* When the shortcut is not in the list of accepted ones, close this action. */
        if(acceptedList!=null && !acceptedList.contains(pressedKey)){
        	// A rejected combination leaves lastShortcut unchanged and the key events unconsumed.
        	return false;
        }
        
        /* Create an action event and call the listener. */
        lastShortcut = buff.toString();
        
        // With no listener the shortcut is still recorded, but is reported as not accepted, so the
        // key events pass through.
        if (listener != null)
        {
        	listener.actionPerformed(new ActionEvent(this,0, actionCommand));
        	return true;
        }
        return false;
    }

    
    public String getShortcut(){
    	return lastShortcut;
    }
    
    public String getShortcutText(){
    	return shortcutText(lastShortcut);
    }
    
    
    
	/**
	 * Set by the static block below; shortcutText uses it to resolve key names.
	 */
	static Class keyEventClass;

	/** Table with relations between keys value and name. */
    private final static Hashtable KEY_CONSTANTS = new Hashtable(200);
    
    static {
    	// Collects every public static int VK_ constant by reflection; keyPressed ignores any key
    	// code missing from this table.
    	Field fields[] = null;
    	try {
    	    fields = ((keyEventClass == null) ? keyEventClass = classForName("java.awt.event.KeyEvent") : keyEventClass).getFields();
    	} catch(SecurityException ex){
    	    System.err.println("Can't acces to the KeyEvent constants");
    	    // The table then stays empty and every key press is ignored.
    	    fields = new Field[0];
    	}
    	
    	for(int i = 0; i < fields.length; i++){
		    String key = fields[i].getName();
		    if (Modifier.isStatic(fields[i].getModifiers()) &&
		        fields[i].getType()== Integer.TYPE && key.startsWith("VK_")) {
		        try {
		            Object value = fields[i].get(null);
		            // Keyed by value; if two VK_ names share a value, the one reached later in
		            // getFields order replaces the earlier.
		            KEY_CONSTANTS.put(value, key);
		        } catch (Exception ex) {
		            System.err.println("cannot get the value of: " + fields[i].getName());
		        }
		    }
		}
    }
    
    
    /**
     * Obtains the name of the key with the given value. 
     * @param key The key value
     * @return The name of the key
     */
    public static String getKeyName(Integer key){
    	return (String)KEY_CONSTANTS.get(key);
    }
    
    /**
     * Return true if the given key is a mask key: Alt, Shift, Control, etc.
     * @param keyCode The value of a key
     * @return true if the value is a value of a mask key.
     */
    public static boolean isMaskKey(int keyCode){
        // VK_INSERT counts as a modifier here, so Insert starts a combination such as Insert+A
        // instead of firing alone.
        if(keyCode == KeyEvent.VK_CONTROL ||
           keyCode == KeyEvent.VK_ALT ||
           keyCode == KeyEvent.VK_INSERT ||
           keyCode == KeyEvent.VK_SHIFT ||
           keyCode == KeyEvent.VK_META) return true;
        return false;
    }
    
    
	/**
	 * Returns the shortcut in a human readable form.
	 * @param normalized Normalized shortcut (i.e. CTRL+H is represented by VK_CONTROL+VK_H)
	 * @return The String representation of the shortcut
	 */
	public static String shortcutText(String normalized){
		// Null or empty input yields empty text.
		if(normalized == null || normalized.equals("")) return "";
		int cursor = 0;
		
		StringBuffer text = new StringBuffer();
		int c = 0;
		/* For all the different keys: */
	    while(cursor < normalized.length() ){
	        int end = normalized.indexOf('+', cursor);
	        if(end < 0) end = normalized.length();
	        String code = normalized.substring(cursor, end);
	        if(c > 0) text.append('+');
	        
	        /* Get the text version of the key and add to the text. */
	        try {
	            // Each part must be a KeyEvent field name. "VK_CONTROL+VK_S" becomes the key text
	            // of each part joined by '+'. If any part is unknown, the normalized string is
	            // returned unchanged.
	            int keyCode = keyEventClass.getField(code).getInt(null);
	            text.append(KeyEvent.getKeyText(keyCode));
	        } catch(Exception ex){
	            return normalized;
	        }
	        // Skips the '+'; a trailing '+' ends the loop without producing an empty part.
	        cursor = end + 1;
	        c++;
	    }
	    return text.toString();
	}

    static Class classForName(String className){
    	Class c = null;
    	try{
    		c = Class.forName(className);
    	} catch (ClassNotFoundException ex){
    		// Turns the checked failure into an Error so it can be raised from static
    		// initialization.
    		throw new NoClassDefFoundError(ex.getMessage());
    	}
    	return c;
    }
}
