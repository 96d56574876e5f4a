package com.lorrovia.lawrm.rmMetaMgr;

import java.util.List;
import java.util.Map;

/**
 * Contract for objects that can be represented as XML.
 */
public interface IRMXmlFormatable {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/IRMXmlFormatable.java,v 1.3.6.1 2006/12/19 18:55:08 jdoe Exp $";
   /**
   * Gives the caller the root tag name of this object.
   * @return the string represented the XML objects base node.
   */
  public String getRootTag();
  /**
   * Returns a raw Map selected by key; getTagValueMap and getContainedXmlObjects take no key.
   */
  public Map getTagAttributes(String key);
  public Map getTagValueMap();
  public List getContainedXmlObjects();
}
