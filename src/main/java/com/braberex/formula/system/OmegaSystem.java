package com.braberex.formula.system;

import java.io.InputStream;

/**
 * Dades de l'entorn: versió de Java, servidor i recursos del projecte.
 */
public class OmegaSystem
{
	/**
	 * Generació de Java: 1 per a Java 1.1, 2 per a Java 1.2 i 1.3, 3 a partir de Java 1.4.
	 */
	public static int versio_java = calculaVersio(System.getProperty("java.version", "1.1"));

	/**
	 * Tria la configuració del servidor dual.
	 */
	public static boolean dual = false;

	/**
	 * Adreça d'on s'ha carregat el programa.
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
	 * Adreça base del servidor: el code_base sense el darrer camí.
	 */
	public static String get_url_base()
	{
		int i = code_base.indexOf('/', code_base.indexOf("//") + 2);
		return i < 0 ? code_base : code_base.substring(0, i);
	}

	/**
	 * Obre un recurs del projecte pel seu nom, relatiu a l'arrel del classpath; null si no hi és.
	 */
	public static InputStream getResourceAsStream(String name)
	{
		return OmegaSystem.class.getClassLoader().getResourceAsStream(name);
	}
}
