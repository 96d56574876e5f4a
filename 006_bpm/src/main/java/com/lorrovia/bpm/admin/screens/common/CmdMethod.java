/*
 * Holds a method name with up to two optional object parameters, set through the constructors or
 * setters. Two instances are equal when the names match and both parameters match by
 * Objects.equals, with null matching null, while methodEquals compares the name alone. toString
 * yields just the name.
 */
package com.lorrovia.bpm.admin.screens.common;

public class CmdMethod
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/CmdMethod.java,v 1.2.6.1 2006/12/19 18:49:52 devuser1 Exp $";

  private String methodName = null;
  private Object parameter1 = null;
  private Object parameter2 = null;

  public CmdMethod( String methodName, Object parameter1, Object parameter2 )
  {
    this.methodName = methodName;
    this.parameter1 = parameter1;
    this.parameter2 = parameter2;
  }

  public CmdMethod( String methodName, Object parameter1 )
  {
    this.methodName = methodName;
    this.parameter1 = parameter1;
    this.parameter2 = null;
  }

  public CmdMethod( String methodName )
  {
    this.methodName = methodName;
    this.parameter1 = null;
    this.parameter2 = null;
  }

  public String getMethodName()
  {
    return this.methodName;
  }

  public void setMethodName( String methodName )
  {
    this.methodName = methodName;
  }

  public Object getParameter1()
  {
    return this.parameter1;
  }

  public void setParameter1( Object parameter1 )
  {
    this.parameter1 = parameter1;
  }

  public Object getParameter2()
  {
    return this.parameter2;
  }

  public void setParameter2( Object parameter2 )
  {
    this.parameter2 = parameter2;
  }

  public String toString()
  {
    return this.methodName;
  }

  public boolean equals( Object p_object )
  {
    boolean result = false;

    if ( p_object != null && p_object instanceof CmdMethod )
    {
      CmdMethod cm = (CmdMethod)p_object;

      // Names must match exactly, and parameters use Objects.equals, so ("save", null, null)
      // equals another ("save", null, null) but not ("save", "x", null).
      result = ( cm.methodName.equals(this.methodName) &&
               java.util.Objects.equals(cm.parameter1, this.parameter1) &&
               java.util.Objects.equals(cm.parameter2, this.parameter2) );
    }

    return result;
  }

  public boolean methodEquals( String p_methodName )
  {
    // A null name never matches, so false is returned before any comparison; otherwise only the
    // name decides and the parameters are ignored.
    if ( null == p_methodName )
    {
      return false;
    }

    return this.methodName.equals(p_methodName) ;
  }
}
