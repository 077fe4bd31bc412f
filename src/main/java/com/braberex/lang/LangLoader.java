package com.braberex.lang;

import java.util.Hashtable;

/**
 * Utility for loading localized constants.
 * A program should call setLang to select the language of the localized texts.
 * The localized class for a constants class is looked up by appending
 * '_' and the language code to its name.
 */
public class LangLoader {

    /**
     * A cache holding an object of each class.
     */
    private static final Hashtable cache = new Hashtable();

    /**
     * English by default.
     */
    private static String defaultLang = "en";

    /**
     * Current lang.
     */
    private static String lang = defaultLang;


    private LangLoader() {}

    /**
     * Sets the language. A null or empty value selects the default language.
     */
    public static synchronized void setLang(String s) {
        // Null and empty both select the default language. Setting the current language again
        // keeps the cache. Any other change clears it so later lookups load classes for the new
        // language.
        if (s == null || s.length() == 0) s = defaultLang;
        if (lang.equals(s)) return;
        cache.clear();
        lang = s;
    }

    /**
     * Gets the current language.
     */
    public static String getLang() {
        return lang;
    }

    /**
     * Returns an instance, that provides common and local constants
     * (lng).
     */
    public static synchronized LocalConstants getInstance(Class theclass) {
        // init runs again on the cached instance at every call. The common object is the single
        // cached CommonCons for the current language.
        CommonCons com = getCommon();
        LocalConstants ans = load(theclass);
        if (ans != null) {
            ans.common = com;
            ans.init();
        }
        return ans;
    }

    /**
     * Returns an instance with only common constants.
     */
    public static synchronized CommonCons getCommon() {
        CommonCons com = (CommonCons)load(commonConsClass == null?(commonConsClass = lookupClass("com.braberex.lang.CommonCons")):commonConsClass);
        if (com != null) {
            // A CommonCons instance points common at itself, so common can be read the same way
            // from any LocalConstants.
            com.common = com;
            com.init();
        }
        return com;
    }

    private static LocalConstants load(Class theclass) {
        LocalConstants obj = (LocalConstants)cache.get(theclass);
        if (obj != null) return obj;
        obj = load(theclass, lang);
        // Falls back to the default language only when it differs from the current one. A class
        // still not found returns null, and null is not cached, so every later call retries both
        // lookups.
        if (obj == null && !lang.equals(defaultLang)) {
            obj = load(theclass, defaultLang);
        }
        if (obj != null) {
            cache.put(theclass, obj);
        }
        return obj;
    }

    private static LocalConstants load(Class theclass, String lang) {
        // For example, FormulaEditorText with lang "es" gives
        // com.braberex.lang.formula.FormulaEditorText_es.
        String name = theclass.getName() + '_' + lang;
        LocalConstants obj = null;

        try {
            if (!(localConstantsClass == null?(localConstantsClass = lookupClass("com.braberex.lang.LocalConstants")):localConstantsClass).isAssignableFrom(theclass)) {
                throw new ClassCastException(theclass + " is not a subclass of " + (localConstantsClass == null?(localConstantsClass = lookupClass("com.braberex.lang.LocalConstants")):localConstantsClass));
            }
            Class cla = Class.forName(name);
            if (!theclass.isAssignableFrom(cla)) {
                throw new ClassCastException(cla.getName() + " is not a subclass of " + theclass);
            }
            obj = (LocalConstants)cla.newInstance();
        }
        catch (ClassNotFoundException cx) {
            System.err.println("Cannot find class: " + name);
        }
        catch (ClassCastException cx) {
            throw cx;
        }
        catch (Exception x) {
            x.printStackTrace();
            System.err.println("Cannot load class: " + name + ", " + x.getMessage());
        }
        return obj;
    }

    /**
     * Sets the default language. The language will be used
     * when no localized class is available for the current language.
     */
    public static void setDefaultLang(String defaultLang) {
        // The cache is not cleared here, so instances already loaded stay in use until setLang
        // changes the language.
        if (defaultLang == null) throw new NullPointerException();
        LangLoader.defaultLang = defaultLang;
    }

    /**
     * Gets the default language.
     */
    public static String getDefaultLang() {
        return defaultLang;
    }

    /**
     * Resolved on first use by lookupClass and kept for later calls.
     */
    static Class commonConsClass;

    static Class localConstantsClass;

    static Class lookupClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            // A missing core class becomes an Error instead of a checked exception.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

}
