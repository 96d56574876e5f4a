/*
 * Declares the read side of an identity kept for one service: named properties, credential
 * properties, the service name and the ids of the resources it is linked to. In the identity
 * manager, getResourceIds supplies an identity's actor list and getServiceName picks the service
 * used to convert it, while changes go through LawsonIdentityModifier.
 */
package com.lorrovia.lawsec.authen;

import java.util.ArrayList;
import java.util.Set;

/**
 * IF LawsonIdentity
 * This interface defines the public methods for LawsonIdentity.
 * 
 */
public interface LawsonIdentity extends Cloneable {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonIdentity.java,v 1.10.6.1.2.2 2009/06/03 17:08:26 builder Exp $";
  
  public static final String ID = "ID";
  public static final String COMPANY = "COMPANY";
  public static final String EMP_NBR = "EMP_NBR";
  public static final String VENDOR_GRP = "VENDOR_GRP";
  public static final String PASSWORD = "PASSWORD";
  public static final String CERTIFICATE = "CERTIFICATE";
  public static final String DIGEST = "DIGEST";
  
  public Object getProperty(String propertyName)
  	throws LSFSecurityAuthenException;
  public boolean isCredentialProperty(String propertyName)
    throws LSFSecurityAuthenException;
  public boolean isOptionalProperty(String propertyName)
  	throws LSFSecurityAuthenException;
  public boolean isUserProvidedProperty(String propertyName)
    throws LSFSecurityAuthenException;
  public Object getCredentialProperty(String propertyName)
  	throws LSFSecurityAuthenException;
  public String getEncryptedPassword()
  	throws LSFSecurityAuthenException;
  public Set getPropertyIds()
    throws LSFSecurityAuthenException;
  public Set getUserProvidedPropKeyset()
    throws LSFSecurityAuthenException;
  public String getServiceName();
  public boolean isPrivilegedIdentity();
  /**
   * The identity manager returns this list as the actor list of the identity.
   */
  public ArrayList getResourceIds()
  	throws LSFSecurityAuthenException;
  public String getIdentityKey();
  /**
   * Redeclared public because Object.clone is protected, so code holding only this interface can
   * copy an identity.
   */
  public Object clone();
}
