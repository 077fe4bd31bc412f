package com.braberex.formula.toolbar;

/**
 * A toolbar entry identified by its script.
 */
public class ToolBarItem{

        /**
        * The symbol that indicates the toolBarItem is a separator
        */
        public static final ToolBarItem SEPARATOR = new ToolBarItem("","Separator",null,ItemButton.SEPARATOR);

        /**
         * Equivalent to ToolBarItem(script,null,null,ItemButton.FORMULA_BUTTON)
         * @param script
         */
        public ToolBarItem(String script){
            this(script,null,null,ItemButton.FORMULA_BUTTON);
        }

        /**
         * @param script
         * @param description
         */
        public ToolBarItem(String script, String description){
                this(script,description,null,ItemButton.FORMULA_BUTTON);
        }

        /**
         * @param script
         * @param description
         * @param displayObject 
         * @param type the button type */
        public ToolBarItem(String script,String description,Object displayObject, int type){
                // A null script is stored as "", so equals never calls a method on a null script.
                if(script == null) this.script = "";
                else this.script = script;
                this.displayObject = displayObject;
                this.buttonType = type;
                this.description = description;
        }

        /**
         * @return the Description of this item
         */
        public String getDescription(){
                return description;
        }

        /**
         * Set by ToolBar.setShortcut; null when the item has no shortcut.
         */
        public String getShortcut(){
          return shortcut;
        }

        /**
        * @return the script that this item represents
        */
        public String getScript(){
                return script;
        }

        /**
        * Compare two items by script.
        * @see java.lang.Object#equals(java.lang.Object)
        */
        public boolean equals(Object obj){
                if(obj == null) return false;

                if(!(obj instanceof ToolBarItem)) return false;

                // Passing SEPARATOR as the argument is true only when this item is SEPARATOR
                // itself, whatever its script.
                if(obj == ToolBarItem.SEPARATOR)
                        return this == ToolBarItem.SEPARATOR;

                // Otherwise two items are equal when their scripts match; the description, type
                // and display object are ignored.
                return script.equals(
                                ((ToolBarItem)obj).script);

        }

        protected String script;
        protected Object displayObject;
        protected int buttonType;
        protected String description;
        /*package*/ String shortcut = null;
        /**
         * The scale factor starts at 1.0.
         */
        float factor = 1.0f;

	public void setFactor(float factor){
		this.factor = factor;
	}

	public float getFactor(){
		return factor;
	}
}
