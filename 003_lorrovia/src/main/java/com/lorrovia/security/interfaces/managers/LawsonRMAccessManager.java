/*
 * Declares reads of RM data that return Strings: data for an entity chosen by XPath, filter and
 * sort settings, metadata for an entity and XPath, and data requested by an XML string. Each call
 * takes a URI but no SecurityContext.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * Interface definition for RM data access
 * 
 */

public interface LawsonRMAccessManager {

  public String getRMData(String entity, String xpath, 
                          String filter, String sortBy,
                          String sortDir, String uri) 
    throws GeneralLawsonSecurityException;
  
  public String getRMMetaData(String entity, String xpath, String uri)
    throws GeneralLawsonSecurityException;
  
  public String getRMDataFromXML(String xmlxml, String uri) throws GeneralLawsonSecurityException;
}
