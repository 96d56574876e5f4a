package com.lorrovia.lawsec.RulesEngine;

public class SecurableAllAccess extends LawsonScriptableObject
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/SecurableAllAccess.java,v 1.3.6.1 2006/12/19 18:55:19 builder Exp $";

} // class SecurableAllAccess
