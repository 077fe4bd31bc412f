/*
 * Shows a modal form of labelled fields, one row per property name, and returns what the user
 * typed or picked as a string array. The showDialog overloads that take one value per property
 * wrap each value into a single-entry row and pass on to the table version. The table version
 * builds the dialog and blocks in setVisible until the dialog is hidden, then returns result. The
 * constructor makes a text field for rows with zero or one entry and a combo box for rows with
 * more, and records each initial value in result. OK, Cancel or Enter in a text field go to
 * endAction, which copies every field back into result and hides the dialog.
 */
package com.braberex.util.swing;

import com.braberex.lang.CommonCons;
import com.braberex.lang.LangLoader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropertiesDialog extends JDialog implements ActionListener, KeyListener, ComponentListener
{	
    /**
     * Approximate pixels per character, used by computeMaxDimension to size every field from the
     * longest value; for example, a 12-character value gives 108 pixels.
     */
    private static final int CHAR_WIDTH = 9;
    /**
     * Lower bound on field width: values of 8 characters or fewer (72 pixels or less) still get an
     * 80-pixel field.
     */
    private static final int MIN_FIELD_WIDTH = 80;
    private static final int FIELD_HEIGHT = 20;
    
    /**
     * Size shared by all fields; computeMaxDimension replaces it before any field is built, so 200
     * is only an initial value.
     */
    private Dimension fieldDim = new Dimension(200, FIELD_HEIGHT);
    /**
     * Index into field of the component that gets focus once the dialog is shown; -1 means none
     * has been chosen yet.
     */
    private int focusComponent = -1;
    /**
     * Slot 0 holds the command that closed the dialog, and slot i+1 holds the value of property i,
     * so the array is one longer than propertyName.
     */
    private String[] result;
    private JComponent[] field;
    
    public static final String OK_BUTTON = "ok";
    public static final String CANCEL_BUTTON = "cancel";

    /**
     * Every property is editable and each value becomes a one-entry row, so all fields are text
     * fields; properties beyond initialValue's length get empty text fields.
     */
    public static String[] showDialog(Component father, String aTitle, Object[] propertyName, 
					Object[] initialValue)
    {
	boolean[] tableEditable = new boolean[propertyName.length];
	int i;
	for( i = 0; i < propertyName.length; i++)
	    tableEditable[i] = true;
	
	Object table[][] = new Object[initialValue.length][1];
	for( i = 0; i < initialValue.length; i++)
	    table[i][0] = initialValue[i];
	
	return showDialog(father, aTitle, propertyName, table, tableEditable);
    }

    /**
     * Like the overload above but with caller-given editability; because every row has one entry,
     * properties past the end of editable stay editable.
     */
    public static String[] showDialog(Component father, String aTitle, Object[] propertyName, 
					Object[] initialValue, boolean[] editable)
    {
	Object table[][] = new Object[initialValue.length][1];
	for( int i = 0; i < initialValue.length; i++)
	    table[i][0] = initialValue[i];
	
	return showDialog(father, aTitle, propertyName, table, editable);
    }

    /**
     * A row with two or more entries becomes a combo box preselected on its first entry; the
     * dialog is modal, so this call returns only after endAction or a window close hides it.
     */
    public static String[] showDialog(Component father, String aTitle, Object[] propertyName, 
					Object[][] table, boolean[] editable)
    {
	Frame f = JOptionPane.getFrameForComponent(father);
	PropertiesDialog p = new PropertiesDialog(f, aTitle, propertyName, table, editable);
	p.setLocationRelativeTo(father);
	p.setVisible(true);
	p.dispose();
	
	return p.result;
    }

    private PropertiesDialog(Frame father, String aTitle, Object[] propertyName, 
				Object[][] table, boolean[] editable)
    {
	super(father, aTitle, true);
	int i;
	CommonCons common = LangLoader.getCommon();
	
	getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.Y_AXIS));
	
	Font boldFont = getFont().deriveFont(Font.BOLD);
	Font plainFont = getFont().deriveFont(Font.PLAIN);
	
	this.field = new JComponent[propertyName.length];
	
	// Defaults to cancel, so closing the window any way other than OK reports cancellation.
	this.result = new String[propertyName.length+1];
	this.result[0] = CANCEL_BUTTON;
	
	// Must run before the loop, because every field built below takes fieldDim as its size.
	this.computeMaxDimension(table);
	
	for( i = 0; i < propertyName.length; i++)
	{		
	    JPanel textPanel = new JPanel();
	    textPanel.setLayout( new BoxLayout( textPanel, BoxLayout.X_AXIS));
	    textPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
	    
	    JLabel propName = new JLabel(propertyName[i].toString());
	    propName.setFont(boldFont);
	    textPanel.add(propName);			
	    textPanel.add(Box.createHorizontalGlue());

	    Object[] aRow;
	    // A property with no row in table gets an empty row and so an empty text field.
	    if( i < table.length)
		aRow = table[i];
	    else
		aRow = new Object[0];

	    boolean propEditable;
	    if( aRow.length > 1)
	    {
		// Combo rows count as read-only when editable is too short, the opposite of text rows
		// below; an editable combo lets the user type a value that is not in the list.
		propEditable = (i < editable.length) && editable[i];
		this.result[i+1] = aRow[0].toString();
		
		JComboBox list = new JComboBox(aRow);
		list.setFont(plainFont);
		list.setSelectedIndex(0);
		list.setEditable(propEditable);
		field[i] = list;
	    }
	    else
	    {
		propEditable = (i >= editable.length) || editable[i];
		
		if( aRow.length == 1)
		    this.result[i+1] = aRow[0].toString();
		else
		    this.result[i+1] = "";
		
		// Focus goes to the first row, in order, that is either an empty text field (even a
		// read-only one) or editable.
		if( focusComponent < 0)
		    if( result[i+1].length() == 0)
			focusComponent = i;
		
		JTextField text = new JTextField(this.result[i+1]);
		text.setFont(plainFont);
		// Enter in a text field sends the OK command, closing the dialog as if OK were pressed.
		text.setActionCommand(OK_BUTTON);
		text.addActionListener(this);
		text.setEditable(propEditable);
		field[i] = text;
	    }

	    if( propEditable && (focusComponent < 0))
		focusComponent = i;
	    
	    field[i].setPreferredSize(this.fieldDim);
	    field[i].setMaximumSize(this.fieldDim);
	    textPanel.add(field[i]);
	    getContentPane().add(textPanel);
	}

	// If no field is empty or editable, focus falls back to the first field.
	if( focusComponent < 0)
	    focusComponent = 0;
	
	getContentPane().add(Box.createVerticalGlue());
	
	JPanel bottomPanel = new JPanel();
	bottomPanel.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5));
	bottomPanel.setLayout( new BoxLayout( bottomPanel, BoxLayout.X_AXIS));
	
	bottomPanel.add( Box.createHorizontalGlue());
	
	JButton ok = new JButton( common.OK);
	ok.setActionCommand(OK_BUTTON);
	ok.addActionListener(this);
	bottomPanel.add(ok);
	
	bottomPanel.add(Box.createRigidArea( new Dimension(10,10)));
	
	JButton cancel = new JButton( common.CANCEL);
	cancel.setActionCommand(CANCEL_BUTTON);
	cancel.addActionListener(this);
	bottomPanel.add(cancel);
		
	getContentPane().add(bottomPanel);
	
	int dialogHeight =	getContentPane().getPreferredSize().height;
	// The window is sized from the content's preferred size plus a 50-pixel margin each way, then
	// fixed, because the fields have fixed sizes.
	setSize(getContentPane().getPreferredSize().width+50, dialogHeight+50);

	setResizable(false);
	
	// Listening to its own show events lets componentShown move focus only once the dialog is
	// visible.
	addComponentListener(this);
    }

    /**
     * Takes the longest toString among all table entries, ignoring property names, times
     * CHAR_WIDTH, with MIN_FIELD_WIDTH as the floor; for example, a longest entry of 14 characters
     * gives 126 by 20.
     */
    private void computeMaxDimension(Object[][] table)
    {
	int maxLength = 0;
	int fieldWidth;
	for( int i = 0; i < table.length; i++)
	    for( int j = 0; j < table[i].length; j++)
		if( table[i][j].toString().length() > maxLength)
		    maxLength = table[i][j].toString().length();
	
	fieldWidth = maxLength * CHAR_WIDTH;
	if( fieldWidth < MIN_FIELD_WIDTH)
	    fieldWidth = MIN_FIELD_WIDTH;
	
	this.fieldDim = new Dimension(fieldWidth, FIELD_HEIGHT);
    }

    public void actionPerformed( ActionEvent evt)
    {
	endAction(evt.getActionCommand());
    }

    /**
     * Any other command is ignored. Every field is read back even on cancel, so typed text and
     * combo choices replace the initial values in result; hiding the dialog lets showDialog
     * return.
     */
    private void endAction( String cmd)
    {
	if( cmd.equals(OK_BUTTON) || cmd.equals(CANCEL_BUTTON))
	{
	    int i;
	    this.result[0] = cmd;
	    for( i = 0; i < field.length; i++)
	    {
		if( field[i] instanceof JTextField)
		    result[i+1] = ((JTextField)field[i]).getText();
		else 
		    if( field[i] instanceof JComboBox)
			result[i+1] = ((JComboBox)field[i]).getSelectedItem().toString();	
	    }
	    
	    setVisible(false);
	}	
    }

    /**
     * Treats Enter as OK.
     */
    public void keyPressed( KeyEvent evt)
    {
	System.out.println(evt.getKeyCode());
	if (evt.getKeyCode() == KeyEvent.VK_ENTER) 
	    endAction(OK_BUTTON);
    }

    public void keyReleased( KeyEvent evt)
    {
    }

    public void keyTyped( KeyEvent evt)
    {
	System.out.println(evt.getKeyCode());
    }
    
    public void componentHidden( ComponentEvent e)
    {
    }

    public void componentMoved( ComponentEvent e)
    {
    }

    public void componentShown( ComponentEvent e)
    {
	// Gives focus to the field chosen in the constructor.
	field[focusComponent].requestFocus();
    }

    public void componentResized( ComponentEvent e)
    {
    }
}
