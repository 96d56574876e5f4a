/*
 * Declares the write side of an identity: setting and removing plain and credential properties,
 * linking and unlinking resource ids, and moving the identity to and from an LDAP directory
 * through JNDI DirContext and Attributes. The identity manager casts a new LawsonIdentityImpl to
 * this interface to set its user and password before storing it against an actor.
 */
package com.lorrovia.lawsec.authen;

import java.util.List;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * INF LawsonIdentityModifier
 * Defines the methods used to set and remove identity properties,
 * manage resource ids and persist the identity to LDAP.
 *
 */
public interface LawsonIdentityModifier
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonIdentityModifier.java,v 1.8.6.1.2.1 2009/06/03 17:08:26 builder Exp $";

  public String getIdentityString()
    throws LSFSecurityAuthenException;

  public void setIdentityString (String identityString)
    throws LSFSecurityAuthenException;


  public void addResourceId(String resourceId)
    throws LSFSecurityAuthenException;

  public void removeResourceId(String resourceId);

  public void setPersisted(boolean isPersisted);

  public void setPrivileged(boolean privileged);




  /**
   * One overload takes the concrete cross-reference class with an open directory context; the one
   * below needs only the cross-reference interface.
   */
  public boolean isUsedAsPrivileged(LawsonSecurityXRefImpl securityXRef,
                                    DirContext ctx)
    throws LSFSecurityAuthenException;

  public boolean isUsedAsPrivileged(LawsonSecurityXRef securityXRef)
    throws LSFSecurityAuthenException;


  public List prepAttrsForPersistance(LawsonSecurityXRefImpl securityXRef)
    throws LSFSecurityAuthenException;


  /**
   * The dn names the directory entry to read; writing back goes through saveToLdap with the
   * cross-reference.
   */
  public boolean loadFromLdap(DirContext context,
                              String dn)
    throws LSFSecurityAuthenException;

  public boolean saveToLdap(LawsonSecurityXRefImpl securityXRef,
                            DirContext context)
    throws LSFSecurityAuthenException;

  public void loadFromLdapAttributes (Attributes attrs)
    throws LSFSecurityAuthenException;


  /**
   * Plain and credential properties are set apart: the identity manager stores the user with
   * setProperty and the password with setCredentialProperty.
   */
  public void setProperty(String name,Object value)
    throws LSFSecurityAuthenException;

  public void setCredentialProperty(String name,Object value)
    throws LSFSecurityAuthenException;

  public Object removeProperty(String name)
    throws LSFSecurityAuthenException;

  public Object removeCredentialProperty(String name)
    throws LSFSecurityAuthenException;
}
