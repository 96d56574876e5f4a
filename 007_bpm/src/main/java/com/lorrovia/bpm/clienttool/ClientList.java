package com.lorrovia.bpm.clienttool;

/**
 * Client list. Extend for new Clients
 */


public class ClientList
{
  public static String version = ":@(#)" +
                                 "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/ClientList.java,v 1.3.6.1 2006/12/19 18:50:21 devuser Exp $";
  
                              // active Client for which the config info is stored
  static String currentClient;  
  
                              // list of  BCI clients, fill as needed
  static String[] BCIClientList = { "BCIWorkFlowClient",
                                    "FileClient",
                                    "FourGLClient",
                                    "MQSClient_c",
                                    "MQSClient_s",
                                    "ScanFileClient"
                                  };
  /**
   * A single current client is held for the whole program; it stays null until set.
   */
  public static void setCurrentClient( String currentClient ) {
    ClientList.currentClient =  currentClient;
  }
  
  public static String getCurrentClient() { 
    return ClientList.currentClient;
  }

  /**
   * Returns the shared array itself, so a caller's changes to its elements show in every later
   * call.
   */
  public static String[] getClientList() {
    return ClientList.BCIClientList;
  }
}
