/*
 * Modal editor for the key/value settings behind an IOProperties, exchanged as
 * java.util.Properties maps. Each time the dialog is shown, it fetches the current map with a
 * STORE exchange and lists it in a PropertiesPanel; cell edits come back through propertyChange
 * into the local map. Add, remove and clear-all change only that local copy. OK pushes a copy of
 * it with a LOAD exchange and keeps the dialog open if a value is rejected. Callers get the dialog
 * from newDialog and show it themselves.
 */
package com.braberex.util.swing;

import com.braberex.lang.LangLoader;
import com.braberex.lang.utils.UtilsText;
import com.braberex.util.BadDataTypeException;
import com.braberex.util.IOProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertiesEditDialog extends JDialog implements ActionListener, ComponentListener, PropertyChangeListener
{
    private PropertiesPanel propPanel;
    private IOProperties ioProp;
    private JButton okButton, cancelButton, defaultButton;
    private JButton addButton, allDefaultButton;
    private Properties properties;
    /**
     * The localized text bundle is looked up by class, and the class is resolved once and cached
     * in the static utilsTextClass.
     */
    private UtilsText txt = (UtilsText)LangLoader.getInstance(utilsTextClass==null?(utilsTextClass=loadClass("com.braberex.lang.utils.UtilsText")):utilsTextClass);
    
    /**
     * Rejects a null source up front, because every later exchange goes through it; the dialog is
     * built and placed here but not shown.
     */
    public static PropertiesEditDialog newDialog (IOProperties ioProp, Component aFather, 
						  String aTitle)
    {	
	if((ioProp==null))
	    throw new NullPointerException();
	
	Frame frame = JOptionPane.getFrameForComponent(aFather);
	PropertiesEditDialog p = new PropertiesEditDialog(ioProp, frame, aTitle);
	p.setLocationRelativeTo(aFather);
	return p;
    }
    
    private PropertiesEditDialog (IOProperties ioProp, Frame frame, String aTitle)
    {	
	super(frame, aTitle, true);
	
	this.ioProp = ioProp;
	
	JPanel contentPanel = new JPanel(new BorderLayout());
	
	properties = new Properties();
	propPanel = new PropertiesPanel(txt.PE_TABLE_TITLE,properties);
	propPanel.addPropertyListener(this);
	contentPanel.add(new JScrollPane(propPanel),BorderLayout.CENTER);
		
	JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	okButton = new JButton(txt.common.OK);
	okButton.addActionListener(this);
	buttonsPanel.add(okButton);

	cancelButton = new JButton(txt.common.CANCEL);
	cancelButton.addActionListener(this);
	buttonsPanel.add(cancelButton);

	contentPanel.add(buttonsPanel,BorderLayout.SOUTH);
	
	JPanel secondaryButtons=new JPanel();
	secondaryButtons.setLayout(new BoxLayout(secondaryButtons,BoxLayout.Y_AXIS));
	addButton = new JButton(txt.PE_BUT_NEW);
	addButton.addActionListener(this);
	secondaryButtons.add(addButton);
	defaultButton = new JButton(txt.common.DEFAULT);
	defaultButton.addActionListener(this);
	secondaryButtons.add(defaultButton);
	allDefaultButton = new JButton(txt.PE_BUT_ALLDEFAULT);
	allDefaultButton.addActionListener(this);
	secondaryButtons.add(allDefaultButton);
	contentPanel.add(secondaryButtons,BorderLayout.EAST);
	
	this.setContentPane(contentPanel);
	this.addComponentListener(this);
	this.setSize(new Dimension(400,400));
    }

    private void loadProperties ()
    {
	// Replaces the local map with the one returned by the STORE exchange.
	properties = (Properties) ioProp.exchangeProperties(properties,IOProperties.STORE);	
	// Rebuilds the table from the freshly fetched map, which drops any local edits left over from
	// an earlier showing.
	propPanel.reset(properties);
    }
    
    /**
     * Returns false only when the LOAD exchange throws BadDataTypeException; the error is shown
     * and the snapshot is loaded back, and the dialog stays open.
     */
    private boolean storeProperties ()
    {
	boolean success = true;
	// Takes a snapshot before writing, so a rejected write can be undone by passing the snapshot
	// back with LOAD.
	Properties props = new Properties();
	props.putAll((Properties)ioProp.exchangeProperties(new Properties(), 
							 IOProperties.STORE));
	
	try
	{
	    // A copy is handed over, so the target does not receive the map that the dialog keeps
	    // editing.
	    Properties copyProperties = new Properties();
	    copyProperties.putAll(properties);
	    ioProp.exchangeProperties(copyProperties, IOProperties.LOAD);
	} 
	catch( BadDataTypeException e)
	{
	    MessageDialogs.errorMessage(this.getContentPane(), txt.PE_ERROR_BAD_VALUE+":\n"+e.getMessage());
	    ioProp.exchangeProperties(props, IOProperties.LOAD);
	    success = false;
	}
	
	return success;
    }
    
    /**
     * Asks for a name and a value in a PropertiesDialog with no initial values, so both are blank
     * text fields. A name that is blank after trimming is ignored, and an existing name gets its
     * value replaced.
     */
    private void addProperty ()
    {		
	String message[] = new String[2];
	message[0] = txt.PE_DIAL_NEW_LABEL_NAME;
	message[1] = txt.PE_DIAL_NEW_LABEL_VALUE;
	
	String initial[] = new String[0];
	
	String result[] = PropertiesDialog.showDialog(this.getContentPane(), txt.PE_DIAL_NEW_TITLE, message, initial);
	if( result[0] == PropertiesDialog.OK_BUTTON)
	{
	    String key = result[1].trim();
	    String value = result[2].trim();
	    if( key.length() > 0)
	    {
		properties.setProperty(key, value);
		propPanel.reset(properties);
	    }
	}
    }
    
    /**
     * Run by the Default button: drops the selected key from the local map only, so the key is
     * left out of what OK sends.
     */
    private void removeProperty ()
    {
	String contents = propPanel.getSelectedProperty();
	if (contents!=null)
	{
	    properties.remove(contents);
	    propPanel.reset(properties);
	}
    }
    
    private void ok ()
    {
	// Ends any open cell edit before storing, so a value still in the editor is not left out.
	propPanel.stopEditing();
	if (storeProperties())
	{
	    this.hide();
	}
    }
    
    /**
     * Empties the local map only; nothing reaches the store until OK.
     */
    private void defaultValues()
    {

	properties.clear();
	propPanel.reset(properties);
    }
    
    public void actionPerformed( ActionEvent evt)
    {
	Object source = evt.getSource();
	if( source == okButton)
	    ok();
	else if( source == cancelButton)
	    this.hide();
	else if( source == addButton)
	    addProperty();
	else if( source == defaultButton)
	    removeProperty();
	else if( source == allDefaultButton)
	    defaultValues();
    }

    public void componentHidden( ComponentEvent e)
    {
    }

    public void componentMoved( ComponentEvent e)
    {
    }
    
    public void componentResized( ComponentEvent e)
    {
    }

    /**
     * Reloads on every show, so a reused dialog always starts from the stored values.
     */
    public void componentShown( ComponentEvent e)
    {
	this.loadProperties();
    }
	
    /**
     * The panel reports each changed cell here with the property name as key; the new value is
     * cast to String, so it must be a string.
     */
    public void propertyChange( PropertyChangeEvent e)
    {
	String key = e.getPropertyName();
	String value = (String) e.getNewValue();
	properties.setProperty(key,value);
    }

    /**
     * Resolves a class by name and turns a missing class into NoClassDefFoundError.
     */
    static Class loadClass(String x)
    {
	Class result = null;
	try
	{
	    result = Class.forName(x);
	}
	catch ( ClassNotFoundException exc)
	{
	    throw new NoClassDefFoundError(exc.getMessage());
	}

	return result;
    }
	

    static Class utilsTextClass;
}
