package com.braberex.formula.ext;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Highest level component to show in Swing the formula editor.
 * By default the component is inside a scroll pane. Please use the method getScrollPane() of this class if you want to remove or add the scroll pane to this component.
 * By default the constructor of this component will call the constructor of FormulaEditorExt.
 * If you need to use a different implementation of the formula editor you can change the way the controller is obtained
 * overriding the createFormulaController method of this FormulaComponent class.
 */
public class FormulaComponent extends JPanel {

    /**
     * Created in the constructor by createFormulaController, after the raw component exists,
     * because the controller's constructor takes that component.
     */
    private FormulaEditorExt controller;
    private FormulaRawComponent component;
    private JScrollPane sp = null;
    /**
     * The class actually instantiated. When the constructor receives null, it is FormulaEditorExt.
     */
    private Class controllerClass;
    /**
     * These lazily filled caches are shared by all instances. Each is loaded on first use and
     * reused afterwards.
     */
    static Class formulaEditorExtClass;
    static Class jScrollPaneClass;
    static Class jComponentClass;

    /**
     * Instantiates the highest level component to show in Swing the formula editor.
     * By default the FormulaRawComponent is placed inside a JScrollPane.
     * If you need to do some customization of the JScrollPane or you don't need it you can get it using the 
     * method getScrollPane() and adding or removing it manually to this JPanel.
     * By default it instantiates the formula editor with the text "<math/>".
     */
    public FormulaComponent() {
        this(true, "<math/>");
    }

    /**
     * Instantiates the highest level component to show in Swing the formula editor.
     * @param usesScrollPane true if we want the component to have a scrollPane, false otherwise.
     * @param text the XML text of the formula.
     */
    public FormulaComponent(boolean usesScrollPane, String text) {
        this(usesScrollPane, text, null);
    }

    /**
     * The controller class must extend FormulaEditorExt and have a public constructor taking
     * (JScrollPane, JComponent); otherwise construction fails with IllegalArgumentException. A
     * null class selects FormulaEditorExt.
     */
    public FormulaComponent(boolean usesScrollPane, String text, Class controllerClass) {

        this.setLayout( new BorderLayout() );

        component = new FormulaRawComponent();
        if (usesScrollPane)
        {
            sp = new JScrollPane( component );
            add( sp, BorderLayout.CENTER );
        }
        else
        {
            // With no scroll pane, the controller receives a null pane and getScrollPane returns
            // null.
            sp = null;
            add( component, BorderLayout.CENTER );
        }

        if (controllerClass != null) {
            this.controllerClass = controllerClass;
        } else {
        // Obtain the default controller class from the same class loader as FormulaComponent
        this.controllerClass = (formulaEditorExtClass == null)?
            (formulaEditorExtClass = loadClass("com.braberex.formula.ext.FormulaEditorExt")):
            formulaEditorExtClass;

        }
        this.controller = createFormulaController(this.controllerClass, sp, component);
        // The raw component and the controller refer to each other, so this link can only be set
        // once both exist.
        component.setController(controller);

        // A null text skips setText and leaves the controller's initial formula.
        if (text != null)
        {
            controller.setText(text);
        }

    }

    public Class getControllerClass()
    {
        return controllerClass;
    }

    /**
     * getConstructor matches the declared parameter types exactly, so a constructor declared with
     * subclasses of JScrollPane or JComponent is not found. Any Exception, including a failing
     * cast or a throwing constructor, is printed and replaced by IllegalArgumentException without
     * its cause.
     */
    protected FormulaEditorExt createFormulaController(Class controllerClass, JScrollPane pane, JComponent component)
    {
        try {
            Class[] c = new Class[] {
                    jScrollPaneClass == null ? (jScrollPaneClass = loadClass("javax.swing.JScrollPane")): jScrollPaneClass,
                    jComponentClass == null ? (jComponentClass = loadClass("javax.swing.JComponent")): jComponentClass };
            // pane is null when the component was built without a scroll pane.
            Object[]  o = new Object[] { pane, component };
            return (FormulaEditorExt ) controllerClass.getConstructor( c ).newInstance( o );
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException( "Controller class" );
        }

    }

    /**
     * Return the formula controller.
     */
    public FormulaControllerInterface getController() {
        return controller;
    }

    /**
     * Returns the inner component to show the formula tree.
     * This is a Swing component that contains the formula editor.
     */
    public final JComponent getComponent() {
        return component;
    }

    /**
     * Get the scroll pane in which the formula editor is placed.
     * In particular if you don't want to wrap the formula component
     * inside a scrollPane, you must remove it from the container.
     * By default this scrollPane exists in the class.
     * Returns null if the FormulaComponent is not wrapped inside a scrollPane.
     * @return the scroll pane in which the formula editor is located.
     */
    public final JScrollPane getScrollPane() {
        return sp;
    }

    /**
     * Set the formula into the editor.
     * @param text the XML of the formula.
     */
    public void setText(String text) {
        getController().setText(text);
    }

    /**
     * Get the formula in XML.
     * @return the XML of the formula.
     */
    public String getText() {
        return getController().getText();
    }

    /**
     * Initializes the controller when the component is added to a container.
     */
    public void addNotify() {
        // super.addNotify runs first, so this panel is already displayable when inicialitza is
        // called. It runs again each time the panel is added to a container.
        super.addNotify();
        if (controller != null)
            this.controller.inicialitza();
    }

    /**
     * Class.forName uses the loader of this class. ClassNotFoundException becomes an Error, so it
     * passes straight through the catch of Exception in createFormulaController.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
