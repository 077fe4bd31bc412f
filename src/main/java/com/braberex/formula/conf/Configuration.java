/*
 * Holds the program's settings as static fields and small static methods: server addresses, socket
 * ports, executable file names, resource names and a plotter colour. Several choices depend on
 * OmegaSystem.dual and use the dual_ variant of a port or file name when it is set. Because
 * autoServerURL is false, the base URLs come from fixed strings rather than from OmegaSystem. URLs
 * are joined with Utils.urlCat; url_save_download is joined once, at class initialization, while
 * url_exec and url_calculate_exec are joined again on every call.
 */
package com.braberex.formula.conf;

import com.braberex.formula.system.OmegaSystem;
import com.braberex.formula.system.Utils;

import java.awt.Color;

public class Configuration
{
  public final static String version_name = "1.0.2 2004-06-16 publisher local";
  public final static String server_host = "localhost";
  private final static String http_port = "";
  private final static String exec_folder = "";
  private final static String save_download_folder = "";
  public final static boolean exec = false;
  private final static int socket_server = 31415;
  private final static String calculate_exec_file = "";
  private final static String save_request_exec_file = "";
  private final static int dual_socket_server = 31415;
  private final static String dual_calculate_exec_file = "";
  private final static String dual_save_request_exec_file = "";

  private static boolean autoServerURL = false;

  /**
   * Both candidate ports are 31415, so the result is 31415 whichever way OmegaSystem.dual is set.
   */
  public static int choose_socket_server()
  {
    return OmegaSystem.dual?dual_socket_server:socket_server;
  }

  public static String choose_save_request_exec_file()
  {
    return OmegaSystem.dual?dual_save_request_exec_file:save_request_exec_file;
  }

  public final static String jar = "wrs_san_es.jar";
  public static String url_code_base = (autoServerURL)?OmegaSystem.code_base:"http://www.vendor.example/app";
  public static String url_code_base_for_test = "http://www.vendor.example/app";
  public static String with_package = "com/braberex/formula/";
  public final static String applet_class = "BraberexApplet_san_es.class";
  public final static String sponsorg = "sponsorg.gif";
  public final static String sponsor = "sponsor.gif";

  //sustituciones
  public static String caret = "\\caret";
  public static String caretScript = "<mo>caret</mo>";

  public final static String manualURL = "http:../manual/";
  public final static String sponsor_url = "http://www.sponsor.example";
  public final static String braberex_url = "http://www.vendor.example";

  /**
   * This is not a compile-time constant, so it must stay above url_save_download in the text,
   * because url_save_download reads it during class initialization.
   */
  private final static String url_base = (autoServerURL)?OmegaSystem.get_url_base():"http://"+server_host;
  public final static String url_save_download = Utils.urlCat(url_base,save_download_folder);

  public static Color colorBarraPlotter = new Color(255,148,0);

  public final static String url_exec()
  {
    return Utils.urlCat(url_base,exec_folder);
  }

  public final static String url_calculate_exec()
  {
    return Utils.urlCat(url_exec(),OmegaSystem.dual?dual_calculate_exec_file:calculate_exec_file);
  }
}
