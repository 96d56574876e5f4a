package com.lorrovia.bpm.processflow.workFlow.pluggins;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base for workflow plugins. A caller fills the inputs from getProperties() and then calls
 * execute(), which subclasses override to do the work.
 */
public class BasePlugin extends WFGenericPlug implements Serializable{

  public static String		version		= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/pluggins/Attic/BasePlugin.java,v 1.3.6.1 2006/12/19 18:53:42 jdoe Exp $";
  static final long serialVersionUID = 9213610644635184890L;
  protected String name 		= "BasePlugin";
  protected Vector variableValueVector 	= null;
  protected Vector returnValueVector 	= null;

  public BasePlugin()
  {
    super();
    // Both lists start empty with room for five entries. Subclasses replace the input list with
    // their own named entries.
    variableValueVector	= new Vector(5);
    returnValueVector	= new Vector(5);
  }

  /*
   * Subclasses override execute() to carry out the plugin task.
   */
  public Object execute(){return null;}

  /*
   * The Vector contains a list of values that the Plugin Instance
   * requires to carry out its task.
   */
  public Vector getProperties(){
    return variableValueVector;
  }

  public void setProperties(Vector variableValueVector){
    // The caller's Vector is kept as is, not copied, so later changes to it are seen by execute().
    this.variableValueVector = variableValueVector;
  }

  public Vector getReturnProperties(){
    return returnValueVector;
  }

}
