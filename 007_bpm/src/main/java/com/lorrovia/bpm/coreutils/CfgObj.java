/*
 * Holds configuration values for a component: log and trace locations, an event manager port,
 * host, user, product line, extension and a trace flag. The two constructors set them and the
 * getters only read them back. The four-argument constructor sets just host, user, product line
 * and extension, so the other fields keep their defaults.
 */
package com.lorrovia.bpm.coreutils;

import java.io.Serializable;

public class CfgObj implements Serializable {
  
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/CfgObj.java,v 1.3.6.1 2006/12/19 18:50:30 tgreen Exp $";

  //Version UID for safe serialize
  static final long serialVersionUID = -2688157324360361194L;
  
  /**
   * These defaults ("", 0, false) remain whenever the four-argument constructor is used.
   */
  private String logDir = "";
  private String trcDir = "";
  private int eventMgrPort = 0;
  private String host = "";
  private String user = "";
  private String ext = "";
  private String productLine = "";
  private boolean traceOn = false;
  
  public CfgObj(String host, String user, String productLine, String ext){
    this.host = host;
    this.user = user;
    this.ext = ext;
    this.productLine = productLine;
  }
  
  public CfgObj(String logFile, String traceFile, int port, String host, 
                String userId, String prodLine, String extId, boolean traceOn){
    this.logDir = logFile;
    this.trcDir = traceFile;
    this.eventMgrPort = port;
    this.host = host;
    this.user = userId;
    this.productLine = prodLine;
    this.ext = extId;
    this.traceOn = traceOn;
  }
  /**
   * Returns the logFile value given to the eight-argument constructor, or "" otherwise.
   */
  public String getlogFile(){
    return this.logDir;
  }
  public String getTraceFile(){
    return this.trcDir;
  }
  public String getHost(){
    return this.host;
  }
  public String getUser(){
    return this.user;
  }
  public String getExtension(){
    return this.ext;
  }
  public String getProductLine(){
    return this.productLine;
  }
  /**
   * Returns 0 unless the eight-argument constructor supplied a port.
   */
  public int getPort(){
    return this.eventMgrPort;
  }  
  
  public boolean isTraceOn(){
    return traceOn;
  }
  
}
