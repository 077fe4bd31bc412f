/*
 * A BorderLayout panel whose north region holds a vertical stack: an optional colored title bar
 * above an optional caller component. addNorthPanel and addNorthPanelExpand each rebuild that
 * stack from scratch and record which mode they used. showTitle and removeAll then rebuild it the
 * same way with the current component. The other regions are left to the caller.
 */
package com.braberex.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;


public class TitledPanel extends JPanel implements AspectConstants
{
    private boolean showTitle = true;
    /**
     * Records which north-panel method ran last, so showTitle rebuilds the stack in the same mode.
     */
    private boolean expand = false; 

    private JPanel northPanel;
    private JPanel titleComponent;
    private JLabel title;

    /**
     * Component shown under the title bar; null means the stack holds only the title.
     */
    private Component northComponent;

    static final int TITLE_HEIGHT = 20;

    public TitledPanel()
    {
	super();
	
	this.setLayout(new BorderLayout());
	this.setBorder(DEFAULT_BORDER);
	
	this.northPanel = new JPanel();
	this.northPanel.setLayout( new BoxLayout( this.northPanel, BoxLayout.Y_AXIS));
	
	this.northComponent = new JPanel();

	this.titleComponent = new JPanel();
	titleComponent.setLayout( new BoxLayout( titleComponent, BoxLayout.X_AXIS));
	
	this.title = new JLabel("No title");
	title.setForeground(TITLE_TEXT_COL);
	
	
	titleComponent.setBackground( TITLE_BACK_COL);
	// The panel has no size yet at construction, so only the 20-pixel height set here matters.
	Dimension dim = this.getSize();
	dim.height = TITLE_HEIGHT;
	titleComponent.setPreferredSize(dim);

	this.title.setHorizontalTextPosition( SwingConstants.LEFT);
	titleComponent.add(Box.createHorizontalStrut(5));
	titleComponent.add(title);
	
  
	titleComponent.add(Box.createHorizontalGlue());
	// A line in the panel's background color acts as a 1-pixel gap around the title bar.
	titleComponent.setBorder( BorderFactory.createLineBorder(
					  this.getBackground(), 1));
	// Starts with the title bar only.
	this.addNorthPanel(null);
    }

    public final void setTitle(String aTitle)
    {
	this.title.setText(aTitle);
    }
    
    /**
     * Rebuilds the stack with the current component, adding or dropping the title bar.
     */
    public final void showTitle( boolean doShow)
    {
	this.showTitle = doShow;

	if( !expand)
        {
	    this.addNorthPanel( this.northComponent);
        }
	else
        {
	    this.addNorthPanelExpand( this.northComponent);
        }

    }

    public final void showBorder(boolean show)
    {
	if (show)
	    setBorder(DEFAULT_BORDER);
	else
	    setBorder( null);
    }
    
    /**
     * The old stack is cleared and removed first, so repeated calls do not stack copies. The
     * component keeps its preferred width and is pushed left by glue in a horizontal box.
     */
    public final void addNorthPanel( Component north)
    {
	this.expand = false;
	
	this.northPanel.removeAll();
	this.remove(this.northPanel);
	
	if( this.showTitle)
	    this.northPanel.add(this.titleComponent);
	
	this.northComponent = north;
	
	if( this.northComponent != null)
        {
	    JPanel panel =  new JPanel();
	    panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS));
	    panel.add(this.northComponent);
	    panel.add(Box.createHorizontalGlue());
	
	    this.northPanel.add(panel);
        }
	
	this.add(this.northPanel, BorderLayout.NORTH);

	this.revalidate();
    }

    /**
     * A one-cell GridLayout stretches the component across the full width instead.
     */
    public final void addNorthPanelExpand( Component north)
    {
	this.expand = true;

	this.northPanel.removeAll();
	this.remove(this.northPanel);

	if( this.showTitle)
	    this.northPanel.add(this.titleComponent);
	
	this.northComponent = north;

	if( this.northComponent != null)
        {
	    JPanel panel =  new JPanel();
	    panel.setLayout( new GridLayout(1,1));
	    panel.add( this.northComponent);
	
	    this.northPanel.add(panel);
        }

	this.add(this.northPanel, BorderLayout.NORTH);

	this.revalidate();
    }

    public void removeNorthPanel()
    {
	this.addNorthPanel(null);
    }    

    /**
     * super.removeAll also removes the north stack, so the default border is restored and the
     * stack is rebuilt from the saved component and mode.
     */
    public void removeAll()
    {
	super.removeAll();
	this.setBorder(DEFAULT_BORDER);
	this.showTitle( this.showTitle);
    }
}
