/*
 * Callbacks that ToolBarView sends for tab-level events, on top of the item selections inherited
 * from ToolBarItemListener.
 */
package com.braberex.formula.toolbar;

public interface ToolBarViewListener extends ToolBarItemListener{
    public void ToolBarSectionSelected(ToolBarSection section, int sectionIndex);
    public void ToolBarSectionDoubleClicked(ToolBarSection section, int sectionIndex);
    public void ToolBarSectionRightClicked(ToolBarSection section, int sectionIndex, int xPos, int yPos);
}
