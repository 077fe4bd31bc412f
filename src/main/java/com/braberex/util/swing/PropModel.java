/*
 * Backs a two-column property sheet, with names in column 0 and values in column 1, and one object
 * serves as table model, cell editor and cell renderer. The constructor fixes each row's value,
 * value class, optional choice set and editable flag. getTableCellEditorComponent picks a check
 * box, color button, combo box or text field by the row's class. stopCellEditing reads that
 * component into currentValue, and JTable passes the value to setValueAt, which converts it to the
 * row's class and reports the change to the owning PropertiesPanel.
 */
package com.braberex.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Amb aquesta classe hem pot fer la taula editable
 *
 */
class PropModel
extends AbstractTableModel implements TableCellEditor, TableCellRenderer, ItemListener, ActionListener
{
	//attributes and methods for PropModel
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	String[] propName;
	
	/**
	 * The properties values.
	 */
	Object[] value;
	
	/**
	 * This determines the possible values of each property when non null. If this
	 * is null then just any value of the corresponding type is allowed.
	 */
	private Set[] choiceValue; 
	
	/**
	 * The class of each value
	 */
	private final Class[] valueType;
	
	/**
	 * Determines if the values are editable or not.
	 */
	private boolean[] isEditable;

	/**
	 * The component that contains the properties.
	 */
	protected final PropertiesPanel propertiesPanel;
	
	
	//Rendering constants
	//////////////////////////////////
	private static final Color SELECTION_COLOR = new Color(180,180,220);
	
	private static final Color READ_ONLY_COLOR = new Color(120,120,120);
	private static final Color EDITABLE_COLOR = new Color(0,0,0);
	private static final Color PROPERTIES_COLOR= new Color(0,0,0);
	private static final Color BACKGROUND_COLOR = Color.white;
	
	/* Borders */
	private static final Border DEFAULT_BORDER = BorderFactory.createEmptyBorder(0,6,0,0);
	/**
	 * LINE_BORDER frames the combo editor and the focused color swatch; EDITION_BORDER marks the
	 * focused check box and the text editor.
	 */
	private static final Border LINE_BORDER = BorderFactory.createLineBorder(SELECTION_COLOR, 1);
	private static final Border EMPTY_BORDER = BorderFactory.createMatteBorder(4,8,4,8, BACKGROUND_COLOR);
	private static final Border EDITION_BORDER = BorderFactory.createCompoundBorder(LINE_BORDER, BorderFactory.createEmptyBorder(0,5,0,0));


	
	
	
	
	/**
	 * An array value becomes a choice set: its first element is the initial value and its
	 * component type is the row's class. Any other object is the value itself, with no choices.
	 * Example: names {a,b,c} with values {new Integer(3), new String[]{"x","y"}} give a=3 of class
	 * Integer, b="x" of class String with choices {x,y}, and c="" of class String. Elements of
	 * theValues must not be null, because getClass is called on each.
	 */
	PropModel(PropertiesPanel comp, String[] theNames, Object[] theValues, boolean[] theAreEditables)
	{
		super();
		initRenderer();
    	initEditor();
    	this.propertiesPanel = comp;
		propName = theNames;
		choiceValue = new HashSet[propName.length];
		value = new Object[propName.length];
		valueType = new Class[propName.length];
		int i = 0;
		if(theValues != null) {
    		for(i=0; i<theValues.length; i++) {
    			Class cl = theValues[i].getClass();
    			if(cl.isArray()){
    				choiceValue[i] = new HashSet();
    				int size = Array.getLength(theValues[i]);
    				if(size>0){
    				    value[i] = Array.get(theValues[i], 0);
    				    for(int j=0; j<size; j++){
    				        choiceValue[i].add(Array.get(theValues[i], j));
    				    }
    				} else {
    				    // An empty array gives no initial choice, so the row starts as an empty
    				    // string while its class stays the component type.
    				    value[i] = "";
    				}
    				valueType[i] = cl.getComponentType();
    			} else {
    				value[i] = theValues[i];
    				valueType[i] = theValues[i].getClass();
    				choiceValue[i] = null;
    			}
    		}
    	}
		// i keeps its count from the loop above, so only rows past the supplied values become
		// empty Strings; when theValues is null, every row does.
		for(; i<propName.length; i++){
			value[i] = "";
			valueType[i] = (stringClass==null)? stringClass = classForName("java.lang.String"):stringClass;
			choiceValue[i] = null;
		}
		
		// Rows beyond theAreEditables, or all rows when it is null, default to editable.
		i=0;
		this.isEditable = new boolean[propName.length];
		if(theAreEditables!=null){
			for(i=0; i<theAreEditables.length; i++) {			
			    isEditable[i] = theAreEditables[i];
			}
		}
		for(; i<propName.length; i++){
			isEditable[i] = true;
		}
	}
	
	public synchronized int getRowCount() {
	    return propName.length;
	}
	
	public synchronized int getColumnCount() {
	    return 2;
	}
	
	public synchronized Object getValueAt(int row, int column) {
	    if (row >= 0 && row < propName.length) {
	        if(column==0) return propName[row];
	        else return value[row];
	    }
	    return null;
	}

	/**
	 * A row with choices is always editable in the table, even when its flag is false, so the
	 * combo box still opens and a listed value can be picked. The flag then only controls whether
	 * text can be typed into the combo box.
	 */
	@Override
	public boolean isCellEditable(int row, int column){
		if(column == 0) return false;
		if(choiceValue[row] != null) return true;
        return isEditable[row];
	}
	
	/**
	 * val must not be null, because its class is read first. A value of exactly the row's class is
	 * stored as is. Anything else, such as the String from the text field, is parsed from its
	 * toString. Example: "42" in an Integer row stores new Integer(42), while "4x" throws
	 * NumberFormatException, which is caught, so the value stays unchanged and no change is
	 * reported.
	 */
	public synchronized void setValueAt(Object val, int row, int column) {
	    if(column==0)return;
	    if (row < propName.length) {
	        Object prev = value[row];
	    	if(val.getClass() == valueType[row]){
	    		value[row] = val;
	    	}
	    	else {
	    		try{
		    		String valueText = val.toString();
		    		// Character takes only the first character, Color goes through Color.decode,
		    		// and a class not listed here keeps val unchanged, so the row can then hold an
		    		// object of another class.
		    		if(valueType[row] == ((booleanClass==null)? booleanClass = classForName("java.lang.Boolean"):booleanClass))
		    			value[row] = new Boolean(valueText);
		    		else if(valueType[row] == ((integerClass==null)? integerClass = classForName("java.lang.Integer"):integerClass))
		    			value[row] = new Integer(valueText);
		    		else if(valueType[row] == ((shortClass==null)? shortClass = classForName("java.lang.Short"):shortClass))
		    			value[row] = new Short(valueText);
		    		else if(valueType[row] == ((floatClass==null)? floatClass = classForName("java.lang.Float"):floatClass))
		    			value[row] = new Float(valueText);
		    		else if(valueType[row] == ((characterClass==null)? characterClass = classForName("java.lang.Character"):characterClass))
		    			value[row] = new Character(valueText.charAt(0));
		    		else if(valueType[row] == ((byteClass==null)? byteClass = classForName("java.lang.Byte"):byteClass))
		    			value[row] = new Byte(valueText);
		    		else if(valueType[row] == ((doubleClass==null)? doubleClass = classForName("java.lang.Double"):doubleClass))
		    			value[row] = new Double(valueText);
		    		else if(valueType[row] == ((colorClass==null)? colorClass = classForName("java.awt.Color"):colorClass))
		    			value[row] = Color.decode(valueText);
		    		else value[row] = val;
	    		} catch(Exception ex){
	    			return;
	    		}
	    	}
	    	// The new value joins the row's choices, so the combo box offers it next time.
	    	if(choiceValue[row]!=null){
	    		choiceValue[row].add(value[row]);
	    	}
	    	// The panel is told of every accepted write, with the previous value, even when the
	    	// new one equals it.
	    	propertiesPanel.propertyChanged(propName[row], prev, value[row]);
	    }
	}
	
	@Override
	public String getColumnName(int col)
	{
		return "";
	}
	
	


	//attributes and methods for PropEditor
	///////////////////////////////////////
	
	private Vector listeners = new Vector();
	
	/**
	 * The component which actually edits boolean values. 
	 */
	private JCheckBox booleanEditor;
	
	/**
	 * The component for non boolean values with a fixed set of choice value. 
	 */
	private JComboBox choiceEditor;
	
	/**
	 * The component for non boolean values.
	 */
	private JTextField textFieldEditor;
	
	/**
	 * The editor component that is actually used in the cell.
	 */
	private JComponent currentEditor = textFieldEditor;
	
	/**
	 * The current value that is being edited.
	 */
	private Object currentValue;
	
	/**
	 * The button for Color properties.
	 */
	private JButton colorButtonEditor = new JButton();
	
	/**
	 * The color that is being edited.
	 */
	private Color chosenColor;
	

	
	/**
	 * colorButtonEditor and listeners come from field initializers, which run before the
	 * constructor body calls this method. currentEditor was initialized from textFieldEditor
	 * before this assignment, so it starts as null.
	 */
	private void initEditor()
	{
		booleanEditor = new JCheckBox("", false);
		booleanEditor.setBackground(BACKGROUND_COLOR);
		booleanEditor.setBorder(DEFAULT_BORDER);
		// Toggling the check box or picking a combo item reaches itemStateChanged, which commits
		// the edit at once.
		booleanEditor.addItemListener(this);

		choiceEditor = new JComboBox();
		choiceEditor.setBorder(null);
		choiceEditor.setFont(choiceEditor.getFont().deriveFont(Font.PLAIN));
		choiceEditor.setBorder(LINE_BORDER);
		choiceEditor.setBackground(BACKGROUND_COLOR);
		choiceEditor.addItemListener(this);
		
		textFieldEditor =  new JTextField();
		textFieldEditor.setBorder(EDITION_BORDER);
		textFieldEditor.setBackground(BACKGROUND_COLOR);
		
		colorButtonEditor.setBorderPainted(false);
		colorButtonEditor.addActionListener(this);
		colorButtonEditor.setBorder(EMPTY_BORDER);
	}
	
	
	public synchronized void cancelCellEditing() {
		fireEditingCanceled();
	}
	
	public Object getCellEditorValue() {
		return currentValue;
	}
	
	public boolean isCellEditable(EventObject anEvent) { return true; }
	
	public boolean shouldSelectCell(EventObject anEvent) {
		return true; 
	}
	
	
	/**
	 * Reads the value from the component last returned by getTableCellEditorComponent: a Boolean,
	 * the selected item, the chosen Color, or else the raw text as a String for setValueAt to
	 * convert. While currentEditor is still null, the text field branch is taken.
	 */
	public synchronized boolean stopCellEditing() {
		if(currentEditor == booleanEditor)
		{
			currentValue = new Boolean(booleanEditor.isSelected());
		}
		else if(currentEditor == choiceEditor)
		{
	        currentValue = choiceEditor.getSelectedItem();
		}
		else if(currentEditor == colorButtonEditor)
		{
			currentValue = chosenColor;
		}
		else
		{
	        currentValue = textFieldEditor.getText();
		}
		// editingStopped lets JTable fetch currentValue and write it through setValueAt.
		fireEditingStopped();
		return true;
	}


	public synchronized void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}
	
	public synchronized void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}
	
	private synchronized void fireEditingStopped() {
	    ChangeEvent ev = new ChangeEvent(this);
		// A copy is walked because JTable's editingStopped removes the editor, which calls
		// removeCellEditorListener and would change the vector during the loop.
		Vector l = (Vector) listeners.clone();
	    for (Enumeration e = l.elements(); e.hasMoreElements();){
	    	CellEditorListener listener = (CellEditorListener) e.nextElement();
	        listener.editingStopped(ev);
	    }
	}
	
	private synchronized void fireEditingCanceled() {
	    ChangeEvent ev = new ChangeEvent(this);
		// Iterates over a copy, as fireEditingStopped does.
		Vector l = (Vector) listeners.clone();
	    for (Enumeration e = l.elements(); e.hasMoreElements();){
	    	CellEditorListener listener = (CellEditorListener) e.nextElement();
	        listener.editingCanceled(ev);
	    }
	}
	
	
    /**
     * The editor was selected.
     */
    public void itemStateChanged(ItemEvent e){
    	Object source = e.getSource();
    	if(source == booleanEditor){
    	    stopCellEditing();
      	} else if(source == choiceEditor){
      	    stopCellEditing();
      	}
    }
    
	/**
	 * Chooses the editor by comparing the row's class by identity with the cached Class objects.
	 * Boolean gets the check box and Color the button. Other classes get the combo box when the
	 * row has choices, and the text field otherwise. The row's flag disables the check box and
	 * button, and it sets whether text can be typed in the other two editors.
	 */
	public synchronized Component getTableCellEditorComponent(
			JTable table, Object val, boolean isSelected, int row, int column)
	{
		if(column == 0) return new JLabel((val==null)? "" : val.toString());
		if(valueType[row] == ((booleanClass==null)? booleanClass = classForName("java.lang.Boolean"): booleanClass))
		{
		    boolean aux = false;
			if(val!=null){
			    aux = ((Boolean)val).booleanValue();
			}
			booleanEditor.setSelected(aux);
			booleanEditor.setEnabled(isEditable[row]);
			/* Return the booleanEditor */
			currentEditor = booleanEditor;
		}
		else if(valueType[row] == ((colorClass==null)? colorClass = classForName("java.awt.Color"): colorClass))
		{
			chosenColor = (Color)val;
			colorButtonEditor.setBackground(chosenColor); 
			colorButtonEditor.setEnabled(isEditable[row]);
			colorButtonEditor.setSelected(false);
			
			currentEditor = colorButtonEditor;
		}
		else
		{
			if(this.choiceValue[row] != null) {
			    if(val!=null){
			        // The current value is added first so that setSelectedItem finds it. Items
			        // appear in the HashSet's iteration order, not the order they were given.
			        choiceValue[row].add(val);
			    }
			    choiceEditor.removeAllItems();
			    Iterator allValues = choiceValue[row].iterator();
			    while(allValues.hasNext()){
			    	choiceEditor.addItem(allValues.next());
			    }
			    if(val!=null){
			        choiceEditor.setSelectedItem(val);
			    }
			    choiceEditor.setEditable(this.isEditable[row]);
			    
			    /* Return the choiceEditor. */
			    currentEditor = choiceEditor;
			} else {
				textFieldEditor.setText((val==null)? "" : val.toString());
				textFieldEditor.setEditable(this.isEditable[row]);
				currentEditor = textFieldEditor;
			}
		}
		return currentEditor;
	}
	
	/**
	 * The color edit button was pressed.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// showDialog returns null on cancel, so the previous color is kept; the edit is stopped
		// either way.
		if(e.getSource() == colorButtonEditor){
			Color c = JColorChooser.showDialog(colorButtonEditor, propertiesPanel.txt.PE_DIAL_COLOR, chosenColor);
			if(c != null) chosenColor = c;
			stopCellEditing();
		}
	}
	
 

	//Attributes and methods for PropRenderer
	///////////////////////////////////////
	
	private void initRenderer(){
	    
		checkBoxRender = new JCheckBox();
		checkBoxRender.setBackground(BACKGROUND_COLOR);
		checkBoxRender.setBorder(DEFAULT_BORDER);

		textFieldRender = new JTextField();
		textFieldRender.setBorder(DEFAULT_BORDER);
		textFieldRender.setBackground(BACKGROUND_COLOR);
	
		// The label is opaque so that its background, which shows the color, is painted.
		colorRender = new JLabel();
		colorRender.setBorder(EMPTY_BORDER);
		colorRender.setOpaque(true);
	}
	
	private JCheckBox checkBoxRender;
	private JTextField textFieldRender;
	private JLabel colorRender;
	private JPanel booleanRender;
	private JPanel textRender;
	


	/**
	 * One shared component per kind is reconfigured on each call, so each varying property is set
	 * every time. textFieldRender serves both columns, which is why its font is reset to plain for
	 * values and bold for names. Names are highlighted when focused or selected, value text only
	 * when focused, and read-only values are drawn grey.
	 */
	public synchronized Component getTableCellRendererComponent(
            JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int col)
	{
		if(col != 0 && row >= 0){
			if(valueType[row] == ((booleanClass==null)? booleanClass = classForName("java.lang.Boolean"):booleanClass))
			{
				boolean aux = false;
			    if(val!=null){
			        aux = ((Boolean)val).booleanValue();
			    }
			    checkBoxRender.setSelected(aux);
			    checkBoxRender.setEnabled(isEditable[row]);
			    
				if(hasFocus){
				    checkBoxRender.setBorder(EDITION_BORDER);
				} else {
				    checkBoxRender.setBorder(DEFAULT_BORDER);
				}
				return checkBoxRender;
			}
			if(valueType[row] == ((colorClass==null)? colorClass = classForName("java.awt.Color"):colorClass))
			{
				colorRender.setBackground((Color)val);
				if(hasFocus){
				    colorRender.setBorder(BorderFactory.createCompoundBorder(EMPTY_BORDER, LINE_BORDER));
				} else {
				    colorRender.setBorder(EMPTY_BORDER);
				}
				return colorRender;
			} else {
				textFieldRender.setFont(textFieldRender.getFont().deriveFont(Font.PLAIN));
				textFieldRender.setText(val==null? "" : val.toString());
				textFieldRender.setEditable(false);
				if(isEditable[row]){
				    textFieldRender.setForeground(EDITABLE_COLOR);
				}
				else{
				    textFieldRender.setForeground(READ_ONLY_COLOR);
				}
				if(hasFocus){
				    textFieldRender.setBackground(SELECTION_COLOR);
				} else {
				    textFieldRender.setBackground(BACKGROUND_COLOR);
				}
				
				textFieldRender.revalidate();
				return textFieldRender;
			}
		} else {
			// Names, and any cell with a negative row, show a null value as the word null, while
			// value cells show an empty string.
			textFieldRender.setText(val==null? "null" : val.toString());
			textFieldRender.setFont(textFieldRender.getFont().deriveFont(Font.BOLD));
			
		    if(hasFocus || isSelected){
			    textFieldRender.setBackground(SELECTION_COLOR);
			} else {
			    textFieldRender.setBackground(BACKGROUND_COLOR);
			}
			textFieldRender.setForeground(PROPERTIES_COLOR);
			textFieldRender.revalidate();
			return textFieldRender;
		}
    }
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class surfaces as an
	 * unchecked error.
	 */
	static Class classForName(String className){
    	Class c = null;
    	try{
    		c = Class.forName(className);
    	} catch (ClassNotFoundException ex){
    		throw new NoClassDefFoundError(ex.getMessage());
    	}
    	return c;
    }
	
	/**
	 * These Class objects are filled on first use and compared by identity with valueType entries
	 * to choose the conversion, the editor and the renderer.
	 */
	static Class stringClass;
	static Class booleanClass;
	static Class integerClass;
	static Class shortClass;
	static Class floatClass;
	static Class characterClass;
	static Class byteClass;
	static Class doubleClass;
	static Class colorClass;
}
