/*
 * A Properties table with typed access: exchangeObject and its wrappers either store a value as
 * text formatted by toString, or load one parsed by toObject into the class of the given default.
 * Each instance has its own defaults table, so values equal to their default are kept only there
 * and lookups still find them. Parse failures become BadDataTypeException naming the property.
 */
package com.braberex.util;

import com.braberex.lang.LangLoader;
import com.braberex.lang.utils.UtilsText;

import java.awt.Color;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class PropertiesFilter extends Properties implements IOProperties {

	public static final PropertiesFilter createPropertiesFilter() {
		return createPropertiesFilter(null);
	}

	/**
	 * When pr already is a PropertiesFilter it is returned itself, so both then share one table;
	 * otherwise the new filter is empty for null, or holds a copy of pr's entries.
	 */
	public static final PropertiesFilter createPropertiesFilter(Properties pr) {
		if (pr==null) return new PropertiesFilter();
		if (pr instanceof PropertiesFilter) return (PropertiesFilter)pr;
		return new PropertiesFilter(pr);
	}

	private PropertiesFilter() {
		// Gives each filter its own empty defaults table, which putProperties and STORE write to
		// through the inherited defaults field.
		super(new Properties());
	}
	
	private PropertiesFilter(Properties pr) {
		this();
		putProperties(pr,false);
	}
	
	/**
	 * Copies every name visible in properties, defaults included. get sees only direct entries, so
	 * a null v means the name came from the source's defaults and goes into this object's
	 * defaults. The remove drops any direct entry of that name, which would otherwise hide the
	 * copied default.
	 */
	private void putProperties(Properties properties, boolean lowerKeys) {
		Enumeration enm = properties.propertyNames();
		while (enm.hasMoreElements()) {
			String key = (String) enm.nextElement();
			String key2 = lowerKeys ? key.toLowerCase() : key;
			Object v = properties.get(key);
			remove(key);
			if (v == null)
				defaults.setProperty(key2, properties.getProperty(key));
			else
				setProperty(key2, toString(v));
		}
	}
	
	public static final Properties toLowerCaseNames(Properties pr) {
		PropertiesFilter dest = new PropertiesFilter();
		dest.putProperties(pr,true);
		return dest;
	}


	/**
	 * LOAD copies this table into pr, wrapped first if it is not a filter. STORE copies pr into
	 * this. STORE_DEFAULT takes only pr's names that have no direct entry there and sets them here
	 * as direct entries.
	 */
	public final Object exchangeProperties(Properties pr, int loadOrStore) {
		switch (loadOrStore) {
			case LOAD : {
				PropertiesFilter pa = PropertiesFilter.createPropertiesFilter(pr);
				pa.putProperties(this,false);
				return pa;
			}
			case STORE : {
				if (pr == null) return this;
				putProperties(pr,false);
				return this;
			}
			case STORE_DEFAULT : {
				Enumeration enm = pr.propertyNames();
				while (enm.hasMoreElements()) {
					String key = (String)enm.nextElement();
					if (pr.get(key) == null)
						setProperty(key,pr.getProperty(key));
				}
				return this;
			}
			default :
				throw new IllegalArgumentException("Invalid mode");
		}
	}

	public final int exchangeInt(String param, int value, int mode, int default_value) {
		// On LOAD the Integer default sends toObject to Integer's String constructor, so "42"
		// yields 42 and "4.2" raises BadDataTypeException naming the property.
		Integer val = (Integer)exchangeObject(param, new Integer(value), mode, new Integer(default_value));
		return val.intValue();
 	}

	public final char exchangeChar(String param, char value, int mode, char default_value) {
		Character val = (Character)exchangeObject(param, new Character(value), mode, new Character(default_value));
		return val.charValue();
	}

	public final double exchangeDouble(String param, double value, int mode, double default_value) {
		Double val = (Double)exchangeObject(param, new Double(value), mode, new Double(default_value));
		return val.doubleValue();
	}
	
	public final boolean exchangeBoolean(String param, boolean value, int mode, boolean default_value) {
		// Boolean.valueOf is used, so any text other than true, ignoring case, loads as false
		// instead of failing.
		Boolean val = (Boolean)exchangeObject(param, value, mode, default_value);
		return val.booleanValue();
	}
	
	public final String exchangeString(String param, String value, int mode, String default_value) {
		return (String)exchangeObject(param, value, mode, default_value);
	}
	/**
	 * On LOAD the default fixes the type: its runtime class goes to toObject, and a missing
	 * property returns the default itself. STORE records the default in defaults and drops the
	 * direct entry when value equals it. Storing 10 with default 10 therefore leaves only the
	 * default, and getProperty still gives "10".
	 */
	public Object exchangeObject(String param, Object value, int mode, Object default_value) {
		switch (mode) {
			case LOAD : 
				if (default_value==null) throw new NullPointerException();
				Class dc = default_value.getClass();
				String val = getProperty(param);
				if (val==null) return default_value;
				try {
					return toObject(val, dc);
				}
				catch(BadDataTypeException e) {
					BadDataTypeException.doThrow(param, e.getMessage());
				}
				//never reached
			case STORE_DEFAULT : 
				if (default_value == null) throw new NullPointerException("defaultValue");
				setProperty(param, toString(default_value));
				return value;
			case STORE : 
				if (value == null) throw new NullPointerException();
				if (default_value != null) defaults.setProperty(param, toString(default_value));
				if (value.equals(default_value)) remove(param);
				else setProperty(param, toString(value));
				return value;
			default :
				throw new IllegalArgumentException("Invalid mode");
		}
	}

	/**
	 * Reads prefix0, prefix1 and so on below numeration, stopping at the first missing one, and
	 * splits each at its first colon. For example, "col0" = "width: 20" becomes width=20.
	 */
	public Properties generateProperties(String prefix, int numeration) {
		Properties columnProp = new Properties();
		int index;
		for (index=0; index<numeration; index++) {
			String col = getProperty(prefix+index);
			if (col==null) break;
			String [] info = split(col, ':');
			columnProp.setProperty(info[0],info[1]);
		}
		return columnProp;
	}
	
	/**
	 * Always returns two trimmed strings, split at the first separator. With no separator the
	 * second string is empty, and "a:b:c" gives "a" and "b:c".
	 */
	public static String [] split(String st, char separator) {
		String [] out = new String[2];
		int i = st.indexOf(separator);
		if (i==-1) {
			out[0] = st;
			out[1] = "";
		}
		else {
			out[0] = st.substring(0 ,i);
			out[1] = st.substring(i+1);
		}
		out[0] = out[0].trim();
		out[1] = out[1].trim();
		return out;
	}

	/**
	 * A Color keeps only its low 24 bits, so alpha is lost, and is written as unpadded hex: blue
	 * gives 0xff. Collections and maps put ';' after every element, and toObject's tokenizer skips
	 * the empty token this leaves. A null obj throws NullPointerException.
	 */
	public static String toString (Object obj) {
		if (obj instanceof Color) {
			Color col = (Color)obj;
			return "0x"+Integer.toHexString(col.getRGB() & 0xffffff);
		}
		if (obj instanceof Collection) {
			Collection c = (Collection)obj;
			StringBuffer sb = new StringBuffer();
			for (Iterator it = c.iterator(); it.hasNext();) {
				sb.append(it.next().toString());
				sb.append(';');
			}
			return sb.toString();
		}
		if (obj instanceof Map) {
			Map m = (Map)obj;
			StringBuffer sb = new StringBuffer();
			for (Iterator it = m.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				sb.append(key.toString());
				sb.append('=');
				sb.append(m.get(key));
				sb.append(';');
			}
			return sb.toString();
		}
		return obj.toString();
		
	}

	
	
	/**
	 * Tests the target class in a fixed order, with each Class resolved once and cached in the
	 * static fields. A Character needs exactly one character of text.
	 */
	public static Object toObject (String value, Class c) {
		if (c == (stringClass !=null? stringClass : (stringClass = classForName("java.lang.String"))))
			return value;
		if (c == (characterClass !=null? characterClass : (characterClass = classForName("java.lang.Character"))))
			if (value.length()==1)
				return new Character (value.charAt(0));
			else {
				throw new BadDataTypeException (UtilsText.insertString(getLangText().PR_ERROR_CREATE_CHAR, value));
			}

		if (c == (colorClass !=null? colorClass : (colorClass = classForName("java.awt.Color")))) 
			try {
				boolean alpha = false;
				int radix = 16;
				int off = 0;
				// An optional 0x, 0X or # prefix is removed and the rest is read as hex.
				// "0x80ff0000" leaves 80ff0000, which gives RGB ff0000 and alpha 0x80, that is
				// 128.
				if (value.startsWith("0x") || value.startsWith("0X")) {
					off = 2;
				}
				else if (value.startsWith("#")) {
					off = 1;
				}
				
				value = value.substring(off);
				int len = value.length();
				int val;
				// more than six digits: leading digits are the alpha channel
				if (len>6) {
					int rgb = Integer.parseInt (value.substring(len-6), radix);
					int alphaval = Integer.parseInt (value.substring(0,len-6), radix);
					val = (alphaval << 24) | (rgb & 0xffffff);
					alpha = true;
				}
				else {
					val = Integer.parseInt (value, radix);
				} 
				return new Color (val, alpha);
			}
			catch (Exception ex) {
				throw new BadDataTypeException (UtilsText.insertString(getLangText().PR_ERROR_CREATE_COLOR, value));
				}

		if (c == (booleanClass!=null? booleanClass : (booleanClass = classForName("java.lang.Boolean"))))
			return Boolean.valueOf(value);

		if ((collectionClass!=null? collectionClass : (collectionClass = classForName("java.util.Collection"))).isAssignableFrom(c)) {
			Collection collection = null;
			// An interface gets a Vector and a concrete class its public no-argument constructor;
			// if that fails, the String-constructor attempt below runs. Tokens split on form feed,
			// ';' and ',', so "a;b," gives a and b.
			if (c.isInterface()) collection = new Vector();
			else
				try {
					collection = (Collection)c.getConstructor().newInstance();
				}
				catch(Exception e) {}
	
			if (collection != null) {
				if (value != null) {
					StringTokenizer st = new StringTokenizer(value,"\f;,");
					while (st.hasMoreTokens()) collection.add(st.nextToken());
				}
				return collection;
			}
		} else
		if ((mapClass!=null? mapClass : (mapClass = classForName("java.util.Map"))).isAssignableFrom(c)) {
			Map map = null;
			// Same pattern with Hashtable for an interface. Each token is split at its first '=',
			// and tokens without one are dropped, so "x=1;y" gives only x=1.
			if (c.isInterface()) map = new Hashtable();
			else
				try {
					map = (Map)c.getConstructor().newInstance();
				}
				catch(Exception e) {}
	
			if (map != null) {
				if (value != null) {
					StringTokenizer st = new StringTokenizer(value,"\f;,");
					while (st.hasMoreTokens()) {
						value = st.nextToken();
						int j = value.indexOf('=');
						if (j>=0)
							map.put(value.substring(0,j),value.substring(j+1,value.length()));
					}
				}
				return map;
			}
		}
		// For any other type, a public constructor taking one String is used. Any failure,
		// including one thrown inside that constructor, becomes BadDataTypeException naming the
		// class and the text.
		try {
			return c.getConstructor(stringClass !=null? stringClass : (stringClass = classForName("java.lang.String"))).newInstance(value);
		}
		catch(Exception e) {
			throw new BadDataTypeException (
					UtilsText.insertString(getLangText().PR_ERROR_CREATE_OBJECT, c.getName(), value));
		}
	}
	
	static Class stringClass, characterClass, colorClass, booleanClass, collectionClass, mapClass, utilsTextClass;

	private static UtilsText getLangText() {
		return (UtilsText)LangLoader.getInstance(utilsTextClass!=null? utilsTextClass : (utilsTextClass = classForName("com.braberex.lang.utils.UtilsText")));
	}
    
    /**
     * Turns the checked ClassNotFoundException into an Error so the lazy lookups can sit inside
     * expressions.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
}
