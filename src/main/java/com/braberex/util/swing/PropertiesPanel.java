/*
 * Shows named properties as a name/value table under a title bar, backed by a PropModel that is
 * also the table's cell editor and renderer. It can be built from parallel name, value and
 * editability arrays, or from a Properties map whose keys are sorted first. Either reset removes
 * all children and builds them again through init. Value changes reach listeners, chained with
 * EventMulticaster, through propertyChanged.
 */
package com.braberex.util.swing;

import com.braberex.lang.LangLoader;
import com.braberex.lang.utils.UtilsText;
import com.braberex.util.event.EventMulticaster;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PropertiesPanel extends JPanel implements AspectConstants
{
    UtilsText txt;	
    private PropModel propModel;
    private JTable table;
    private String title="";
    private PropertyChangeListener propListener;
	
    /**
     * Goes through reset(Properties), which ends in init, so both constructors set up the panel
     * the same way.
     */
    public PropertiesPanel( String aTitle, Properties props)
    {
	super();
	this.title = aTitle;
	reset(props);
    }
	
    public PropertiesPanel( String aTitle, String[] propName, Object[] propValue,
			    boolean[] propEdit)
    {
	super();
	init(aTitle, propName, propValue, propEdit);
    }

    private void init( String aTitle, String[] propName, Object[] propValue,
		     boolean[] propEdit)
    {
	this.title = aTitle;
	txt = (UtilsText) LangLoader.getInstance(utilsTextClass==null?(utilsTextClass=loadClass("com.braberex.lang.utils.UtilsText")):utilsTextClass);
	
	propModel = new PropModel( this, propName, propValue, propEdit);
	table = new JTable(propModel);

	// With no properties, the panel gets no layout, title or table, but the model and table still
	// exist for the other methods.
	if( propName.length > 0)
	{	
	    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS));
	    table.setRowHeight(22);
	    table.setGridColor(BORDER_COL);
	    
	    table.setBorder(BorderFactory.createMatteBorder(1,1,0,0,BORDER_COL));
	    // The model serves as editor and renderer for every Object cell, so it decides how each
	    // cell looks and is edited.
	    table.setCellEditor(propModel);
	    table.setDefaultEditor((objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass), propModel);
	    table.setDefaultRenderer((objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass), propModel);
	    table.setCellSelectionEnabled(false);
	    table.setRowSelectionAllowed(true); 
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	    JPanel titleBox = new JPanel();
	    titleBox.setLayout( new BoxLayout( titleBox, BoxLayout.X_AXIS));
	    titleBox.add(Box.createHorizontalStrut(6));
	     
	    JLabel propertiesTitle = new JLabel(this.title);
	    propertiesTitle.setForeground(TITLE_TEXT_COL);
	    titleBox.add(propertiesTitle);
	    
	    titleBox.setBackground(BORDER_COL);
	    titleBox.add(Box.createHorizontalGlue());
	   
	    // Lets the title bar stretch to any width while holding it at 22 pixels high.
	    Dimension dim = new Dimension( Short.MAX_VALUE, 22);
	    titleBox.setMaximumSize(dim);
	    titleBox.setMinimumSize(dim);
	    add(titleBox);
	    add( Box.createVerticalStrut(2));
	    add(table);
	    add(Box.createVerticalGlue());

	    setBorder(EMPTY_BORDER);
	}
    }

    public void setPropColumnWidth( int pos)
    {
	table.getColumnModel().getColumn(0).setWidth(pos);
	table.getColumnModel().getColumn(0).setPreferredWidth(pos);
    }

    /**
     * Sizes the name column at 7 pixels per character of the longest name; for example, a longest
     * name of 7 characters gives 49 pixels.
     */
    public int fitPropColumnWidth()
    {
	int width = 7;
	int maxLen = 0;

	String[] propName = propModel.propName;
	for( int i = 0; i < propName.length; i++)
	{
	    if( propName[i].length() > maxLen)
		maxLen = propName[i].length();
	}

	width *= maxLen;
	this.setPropColumnWidth(width);
	return width;
    }
    
    /**
     * Writes values by row into column 1, up to the shorter of the two arrays; extra values are
     * ignored, and a null array does nothing.
     */
    public void setValues(Object[] propValue)
    {
	if (propValue == null)
	    return;
	
	for( int i = 0, length = Math.min( propValue.length, propModel.value.length); i < length; i++)
	{
	    propModel.setValueAt( propValue[i], i, 1);
	    propModel.fireTableDataChanged();
	}
    }


    /**
     * Returns a new array, so callers can change its slots without touching the model.
     */
    public Object[] getValues()
    {
	Object[] values = new Object[propModel.value.length];
	
	System.arraycopy( propModel.value, 0, values, 0, values.length);
	return values;
    }

    public void stopEditing()
    {
	propModel.stopCellEditing();
    }
	
    public void reset(String[] propName, Object[] propValue,
		      boolean[] propEdit)
    {
	// Removes the old title bar and table before init adds new ones; revalidate and repaint then
	// show the rebuilt panel.
	removeAll();
	init(this.title, propName, propValue, propEdit);
	revalidate();	
	repaint();
    }

    /**
     * propertyNames also yields keys from the map's defaults; the keys are sorted in natural
     * String order, and a null editability array leaves editability to PropModel.
     */
    public void reset( Properties props)
    {
	Enumeration keys = props.propertyNames();
	Vector temp = new Vector();
	while( keys.hasMoreElements())
	{
	    temp.add( keys.nextElement());
	}	    
	
	Collections.sort( temp);
	String[] propName = new String[temp.size()];
	String[] propValue = new String[temp.size()];
	for( int i = 0; i < temp.size(); i++)
	{
	    propName[i] = (String) temp.get(i);
	    propValue[i] = props.getProperty(propName[i]);
	}
	
	reset( propName, propValue, null);
    }
	
    /**
     * Returns the column-0 name of the selected row, or null when that cell is null.
     */
    public String getSelectedProperty()
    {
	int row = table.getSelectedRow();
	Object obj = propModel.getValueAt(row,0);
	if (obj!=null)
	    return obj.toString();
	else
	    return null;
    }
	
    public void addPropertyListener ( PropertyChangeListener l)
    {
	propListener = EventMulticaster.add(propListener,l);
    }
	
    public void removePropertyListener ( PropertyChangeListener l)
    {
	propListener = EventMulticaster.remove(propListener,l);
    }
	
    /**
     * No event is sent when the old and new values are equal; oldValue must not be null. Listeners
     * see this panel as the event source.
     */
    protected void propertyChanged(String propName, Object oldValue, Object newValue)
    {
	if (oldValue.equals(newValue))
	    return;
		
	PropertyChangeEvent e = new PropertyChangeEvent( this, 
						   propName, 
						   oldValue, 
						   newValue);
	if( propListener != null)
	    propListener.propertyChange(e);
    }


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
    
    static Class objectClass;
	
    static Class utilsTextClass;
}
