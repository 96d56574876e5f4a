/*
 * Holds the client-system host, port, user name and password in static fields so that any dialog
 * can read them without holding a reference. Constructing an instance, through the private
 * setters, is the only way to set them, and each construction overwrites the values for the whole
 * program. Before any construction the getters return null; clearLogonSettings sets all four to
 * empty strings instead.
 */
package com.lorrovia.bpm.clienttool;

/**
 * Client Logon settings.
 */

public class ClientSystemLogonSettings 
{
  public static String version = ":@(#)" +
                                 "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/ClientSystemLogonSettings.java,v 1.3.6.1 2006/12/19 18:50:21 devuser Exp $";
  private static String clientSystem;
  private static String port;
  private static String userName;
  private static String password;

  public ClientSystemLogonSettings(String clientSystem, String port, String userName, String password) 
  {
    setClientSystem(clientSystem);
    setPort(port);
    setUserName(userName);
    setPassword(password);
  }
  
  public static String getClientSystem() {
    return ClientSystemLogonSettings.clientSystem;
  }
  
  private static void setClientSystem( String clientSystem ) {
    ClientSystemLogonSettings.clientSystem = clientSystem;
  }
  
  public static String getPort() {
    return ClientSystemLogonSettings.port;
  }

  private static void setPort( String port ) {
    ClientSystemLogonSettings.port = port;
  }

  public static String getUserName() {
    return ClientSystemLogonSettings.userName;
  }

  private static void setUserName(String userName) {
    ClientSystemLogonSettings.userName = userName;
  }
  
  public static String getPassword() {
    return ClientSystemLogonSettings.password;
  }

  private static void setPassword(String password) {
    ClientSystemLogonSettings.password = password;
  }

  /**
   * After this, strings built from these values, such as RMI URLs and titles, contain empty parts
   * rather than the text "null".
   */
  public static void clearLogonSettings() {
    setClientSystem("");
    setPort("");
    setUserName("");
    setPassword("");
  }
}
