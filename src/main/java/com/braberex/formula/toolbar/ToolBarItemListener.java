package com.braberex.formula.toolbar;

/**
 * Listener told which toolbar item was chosen and its index.
 */
public interface ToolBarItemListener
{

        /**
         * Method called when a ToolBarItem is selected. The method is called by the ToolBarView
         * @param item the selected item
         * @param index the index of the selected item
         */
        public void ToolBarItemSelected(ToolBarItem item, int index);

}
