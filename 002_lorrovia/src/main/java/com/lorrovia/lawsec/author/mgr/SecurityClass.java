/*
 * SecurityClass defines a security class: its name, description, parent, and creator and modifier
 * with numeric timestamps. It has named attributes that can be read, set and unset, and can
 * produce XML through toXML or getSerialization, which takes a visited set, a profile and a
 * context. It also holds the role names and child class names linked to the class, plus a
 * collection of rules. It extends raw Comparable, so each implementation defines its own ordering.
 * RoleModel.getAllSecClasses returns instances of this type.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface SecurityClass
  extends Comparable
{
	static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/SecurityClass.java,v 1.14.6.1 2006/12/19 18:56:48 rtdev Exp $";

    public String getName();

    public String getDesc();

    public String getParentName();

    public String getModifiedBy();

    /**
     * Timestamps are doubles, the same form as the modified-on stamp RoleModel compares in
     * isStale.
     */
    public double getModifiedOn();

    public String getCreatedBy();

    public double getCreatedOn();

    public Object getAttributeValueObject(String attributeName) throws LocalizedException;

    public Set getAttrNames();

    public HashMap getContentAttributes(String attributeName) throws LocalizedException;

    public Object getObjecttAttribute(String attributeName) throws LocalizedException;

    public String[] getAllIdStrings() throws LocalizedException;

    /**
     * Attributes are keyed by name. unsetAttribute takes the same name to remove one.
     */
    public void setAttribute(String name, Attribute attribute);

    public void unsetAttribute(String name);

    public SecurityClass getParentSecClass();

    public Attribute getAttribute(String name) throws LocalizedException;

    public String[] getStrArray();

    public Element toXML(Document document) throws LocalizedException;

  public Element getSerialization(Document document, HashSet visited, Profile profile, PersistenceContext context)
    throws LocalizedException;

  /**
   * Roles and child classes are exchanged as plain string arrays of names, set and read back
   * through these paired methods.
   */
  public void setRolesForSecClass(String[] roles);

  public String[] getRolesForSecClass();

  public void setChildClForSecClass(String[] childClasses);

  public String[] getChildClForSecClass();

  public Collection getRulesForClass();
}
