/*
 * Immutable holder for one function argument's name, position, type, description and tip. The
 * constructor trims name, position and type, so those three must be non-null, while description
 * and tip are kept as given.
 */
package com.lorrovia.lawsec.author.mgr;

public class FuncArgDef
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/FuncArgDef.java,v 1.3.6.1 2006/12/19 18:56:44 dev2 Exp $";

  public FuncArgDef(String name, String pos, String type, String desc, String tip)
  {
    _name = name.trim();
    _position = pos.trim();
    _type = type.trim();
    _desc = desc;
    _tip = tip;
  }

  public String getName()
  {
    return _name;
  }
  
  public String getPos()
  {
    return _position;
  }
  
  public String getType()
  {
    return _type;
  }
  
  public String getDesc()
  {
    return _desc;
  }
  
  public String getTip()
  {
    return _tip;
  }
  
  private String _name = "";
  private String _position = "";
  private String _type = "";
  private String _desc = "";
  private String _tip = ""; 
}
