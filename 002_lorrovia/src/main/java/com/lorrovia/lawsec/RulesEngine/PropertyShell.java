package com.lorrovia.lawsec.RulesEngine;

/**
 * Adds nothing to its base class and has only the base class name and property helpers.
 */
public class PropertyShell extends LawsonScriptableObject
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/PropertyShell.java,v 1.3.6.1 2006/12/19 18:55:18 builder Exp $";

}
