/*
 * Holds one named string value for a plugin's input list; plugins match entries by name and read
 * the value, which starts empty.
 */
package com.lorrovia.bpm.processflow.workFlow.pluggins;

import java.io.Serializable;

public class PropertyObj implements Serializable{

  public static String	version		= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/pluggins/Attic/PropertyObj.java,v 1.3.6.1 2006/12/19 18:53:44 jdoe Exp $";
  static final long	serialVersionUID	= 1879177914488396210L;
  private String		variableName	= null;
  private String		variableValue	= null;
  /**
   * Always set to 1 by the constructor; this class offers no getter or setter for it.
   */
  private int			variableType;

  public PropertyObj(String variableName){
    this.variableName	= variableName;
    this.variableValue	= "";
    this.variableType	= 1;
  }

  public String getVariableName()
  {
    return variableName;
  }

  public String getVariableValue()
  {
    return variableValue;
  }

  public void setVariableName(String name)
  {
    variableName = name;
  }

  public void setVariableValue(String value)
  {
    variableValue = value;
  }

}
