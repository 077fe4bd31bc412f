package com.braberex.lang;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * Utility for managing the localized text.
 * This class is abstract. Each subclass contains a set
 * of locale specific messages and their translations (see
 * <code>com.braberex.lang.formula.EditorToolbarText</code> for an example).
 * Other utilities of this class may be freely used by subclasses.
 */
public abstract class LocalConstants {

    /**
     * Common constants
     */
    public CommonCons common;

    /**
     * Computes the default shortcut key to be used in menus.
     */
    public static final int MENU_SHORT_KEY;

    static {
        // fallback value when no toolkit is available: the control modifier mask
        int ans = InputEvent.CTRL_MASK;
        // Without a display this throws HeadlessException, and the fallback value above is kept.
        try {
            ans = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        }
        catch (HeadlessException x) {}
        MENU_SHORT_KEY = ans;
    }

    /**
     * Initializes the locale. It fills all the lng constants
     * with locale dependent info.
     */
    public abstract void init();


    /**
     * Replaces the string %n with the entry n - 1 of the string array.
     */
    public static String insertString(String text, String[] strings) {
        // A null text gives an empty string, but a null array throws. Only entries 0 to 8 get
        // clean keys %1 to %9. Entry 9 builds "%:" because '1' + 9 is ':'.
        if (text == null) return "";

        int i;
        StringBuffer s = new StringBuffer(text);

        for (i = 0; i < strings.length; i++) {
            String key = "%" + (char)('1' + i);
            replaceAll(s, strings[i], key);
        }
        return s.toString();
    }

    /**
     * Replaces the string %1 with the value given
     */
    public static String insertString(String text, String value) {
        String key = "%1";
        // Unlike the array form, a null text throws here.
        StringBuffer s = new StringBuffer(text);
        replaceAll(s, value, key);
        return s.toString();
    }

    /**
     * Replaces the strings %1 and %2 with the values given
     */
    public static String insertString(String text, String value1, String value2) {
        String key1 = "%1";
        StringBuffer s = new StringBuffer(text);
        // %1 is replaced first, so a %2 inside value1 is later replaced by value2.
        replaceAll(s, value1, key1);
        String key2 = "%2";
        replaceAll(s, value2, key2);
        return s.toString();
    }

    /**
     * Replaces all occurrences of key with value in s.
     */
    private static void replaceAll(StringBuffer s, String value, String key) {
        int i = s.indexOf(key);

        while (i >= 0) {
            s.replace(i, i + key.length(), value);
            // The search resumes after the inserted value, so a value containing the key is not
            // replaced again and the loop ends. A null value throws.
            i = s.indexOf(key, i + value.length());
        }
    }

}
