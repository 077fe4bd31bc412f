package com.braberex.formula.system;

import java.io.InputStream;

/**
 * Environment data: Java version, server and project resources.
 */
public class OmegaSystem
{
	/**
	 * Java generation: 1 for Java 1.1, 2 for Java 1.2 and 1.3, 3 from Java 1.4 on.
	 */
	public static int versio_java = calculaVersio(System.getProperty("java.version", "1.1"));

	/**
	 * Selects the dual server configuration.
	 */
	public static boolean dual = false;

	/**
	 * Address the program was loaded from.
	 */
	public static String code_base = "http://localhost/";

	static int calculaVersio(String v)
	{
		// "1.1.8" gives 1, "1.3.1" gives 2, "1.4.2" and "17.0.15" give 3.
		if (!v.startsWith("1.")) return 3;
		if (v.startsWith("1.1") || v.startsWith("1.0")) return 1;
		if (v.startsWith("1.2") || v.startsWith("1.3")) return 2;
		return 3;
	}

	/**
	 * Base address of the server: the code_base without the trailing path.
	 */
	public static String get_url_base()
	{
		int i = code_base.indexOf('/', code_base.indexOf("//") + 2);
		return i < 0 ? code_base : code_base.substring(0, i);
	}

	/**
	 * Opens a project resource by its name, relative to the root of the classpath; null if it is
	 * not there.
	 */
	public static InputStream getResourceAsStream(String name)
	{
		return OmegaSystem.class.getClassLoader().getResourceAsStream(name);
	}
}
