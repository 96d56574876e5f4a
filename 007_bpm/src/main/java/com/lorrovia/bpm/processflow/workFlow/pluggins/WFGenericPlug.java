/*
 * Root plugin type whose execute returns null; BasePlugin extends it, and mail plugins override
 * execute.
 */
package com.lorrovia.bpm.processflow.workFlow.pluggins;

import java.io.Serializable;

public class WFGenericPlug implements Serializable {

  public static String		version			= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/pluggins/Attic/WFGenericPlug.java,v 1.3.6.1 2006/12/19 18:53:44 jdoe Exp $";
  static final long	serialVersionUID	= -3733569323986528251L;

  public WFGenericPlug(){
  }

  public Object execute(){
    return null;
  }

}
