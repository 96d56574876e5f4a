package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named role in a profile. It lists its own security class names and may name a parent role;
 * getRoleSecurityClassesWithInheritance returns its own classes together with those reached
 * through parent roles.
 */
public interface ProfileRole
{
  public static final String WhatStr =
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileRole.java,v 1.9.6.1 2006/12/19 18:56:47 devuser2 Exp $";

  /**
   * This method gets the profileRole role ...
   */
  List getRoleSecurityClasses();

  /**
   * Returns the union of security classes direct and inherited (parents) 
   * @return 
   * @throws LocalizedException
   */
  HashSet getRoleSecurityClassesWithInheritance(ProfileRoleMgr roleMgr, Profile profile, PersistenceContext context) throws LocalizedException;

  /**
   * This method gets the profileRole name ...
   */
  String getRoleName();   

  /**
   * This method gets the parent of this profileRole ...
   */
  String getParentRoleName();
  
  List getSecClassNames();

 /**
   * This method sets the parent of this ProfileRole
   */ 
  void setParentRoleName(String roleName);
  
  /**
   *  This method returns SecurityClass object for a given sec class name
   *  @param secClassName
   *  @parem profile
   *  @param context context
   *  @return a SecurityClass object for input sec class
   *  @throws LocalizedException
   */
  SecurityClass getSecClass(String secClassName, Profile profile, PersistenceContext context) throws LocalizedException;


  /*
   * Get the role with the given name in its xml form
   *  @param  document
   *  @param  forRules,    list of the an array of role names to load in xml
   *  @param  profile
   *  @param  context
   *  @return Element
   *  @throws LocalizedException
   */
  Element getRoleSerialization(Document document, HashSet forRules, Profile profile, PersistenceContext context) 
  throws LocalizedException;

  /**
   * getModifiedOn()- Returns datetimeStamp as a double.
   *  @return double
   */
  double getModifiedOn();
}
