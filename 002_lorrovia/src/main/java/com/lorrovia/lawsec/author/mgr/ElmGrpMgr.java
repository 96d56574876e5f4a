/*
 * Declares the operations for reading, listing, adding, modifying and deleting groups of element
 * names, each scoped by a profile and run against a PersistenceContext. readModifiedOn supplies
 * the stored modified time that ElmGrp.isStale compares with its own, and clearCache drops any
 * groups an implementation has cached.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;

public interface ElmGrpMgr 
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ElmGrpMgr.java,v 1.8.6.1 2006/12/19 18:56:42 dev2 Exp $";

  ElmGrp getElmGrp( String elmGrpName, PersistenceContext context) throws LocalizedException;
  
  Collection getAllElmGrps( String profId, PersistenceContext context) throws LocalizedException;
  
  Collection getNamesOfAllElmGrps( String profId, PersistenceContext context) throws LocalizedException;
  
  void addElmGrp ( String elmGroup, String desc, String[] elements, PersistenceContext context )  throws LocalizedException;
  
  void addElmGrp ( String elmGroup, String desc, String[] elements, PersistenceContext context, Profile profile, boolean fShallow )  throws LocalizedException;
  
  void deleteElmGrp ( String elmGroup, PersistenceContext context )  throws LocalizedException;
  
  void modifyElmGrp ( String elmGroup, String desc, String[] elements, PersistenceContext context )  throws LocalizedException;
  
  double readModifiedOn( PersistenceContext context, String profId, String elmgrp) throws LocalizedException;
  
  void clearCache();
  
}
