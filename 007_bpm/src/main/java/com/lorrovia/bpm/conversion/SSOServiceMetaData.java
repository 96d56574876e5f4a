package com.lorrovia.bpm.conversion;

/**
 *  LC defines services that are separate logical units of
 * single sign on application. They are:
 *   CONTACT: EMPLOYEE, REQUESTER, VENDOR, CUSTOMER
 *   MM: PSA, SC, WFA
 *   ENT-SEC: EN
 * This class encodes the SSO services, their LC table,
 * their logical keys (service key)
 */
class SSOServiceMetaData {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SSOServiceMetaData.java,v 1.1.8.1 2006/12/19 18:50:28 devuser Exp $";
  static final String SSOP_SERVICE_NAME_STANDIN="<!_SSOP_SERVICE_NAME_STANDIN_>";

  /**
   * Every lookup returns the first matching entry, so order counts. Each table/field pair appears
   * in at most one entry, but service names repeat across tables.
   */
  static SSOServiceDef[] ssoServiceDefList = new SSOServiceDef[] {
	// Stand-in service definitions for entries that carry no
	// service name.
    new SSOServiceDef(SSOP_SERVICE_NAME_STANDIN, "SIRDIDHDR",
	                 new String[] {"WEB-USER"}),
    new SSOServiceDef(SSOP_SERVICE_NAME_STANDIN, "SIRDIDHDR",
	                 new String[] {"WEBUSER"}),
    new SSOServiceDef(SSOP_SERVICE_NAME_STANDIN, "WEBUSER",
	                 new String[] {"WEB-USER"}),
    new SSOServiceDef(SSOP_SERVICE_NAME_STANDIN, "WEBUSER",
	                 new String[] {"WEBUSER"}),

    new SSOServiceDef("EMPLOYEE", "WEBUSER",
                 new String[] {"COMPANY","EMPLOYEE"}),
    new SSOServiceDef("REQUESTER", "WEBUSER",
                 new String[] {"REQUESTER"}),
    new SSOServiceDef("VENDOR", "WEBUSER",
                 new String[] {"VENDOR","VENDOR-GROUP"}),
    new SSOServiceDef("CUSTOMER","WEBUSER",
                 new String[] {"CUSTOMER","CUST-GROUP"}),

    new SSOServiceDef("PSA", "SIRDXRFDTL",
                 new String[] {"PSASERV", "PSAUID", "PSAPWD"}),
    new SSOServiceDef("SC", "SIRDXRFDTL",
                 new String[] {"SCSERV", "SCUID", "SCPWD"}),
    new SSOServiceDef("WFA", "SIRDXRFDTL",
                 new String[] {"WFASERV", "WFAUID", "WFAPWD"}),
    new SSOServiceDef("EN", "SIRDXRFDTL",
                 new String[] {"ENAUTHTYPE","ENSERV","ENUID","ENPWD"}),


    new SSOServiceDef("EMPLOYEE", "SIRDIDHDR",
                 new String[] {"WEBUSER.COMPANY","WEBUSER.EMPLOYEE"}),
    new SSOServiceDef("REQUESTER","SIRDIDHDR",
                 new String[] {"WEBUSER.REQUESTER"}),
    new SSOServiceDef("VENDOR","SIRDIDHDR",
                 new String[] {"WEBUSER.VENDOR","WEBUSER.VENDOR-GROUP"}),
    new SSOServiceDef("CUSTOMER", "SIRDIDHDR",
                 new String[] {"WEBUSER.CUSTOMER","WEBUSER.CUST-GROUP"})
  };

  /**
   *  Given a service name, such as EMPLOYEE, to get the definition
   */
  static SSOServiceDef getSSOServiceDef(String serviceName) {
    // EMPLOYEE is defined for both WEBUSER and SIRDIDHDR; the WEBUSER entry is returned because it
    // comes first. The match ignores case, and a null name gives null.
    for (int i=0; i < ssoServiceDefList.length; i++) {
      if (ssoServiceDefList[i].isServiceName(serviceName)) {
        return ssoServiceDefList[i];
      }
    }
    return null;
  }  

  /**
   *  Given table name and flist, return the matching SSO service
   * table
   */
  static SSOServiceDef getSSOServiceDef (String tableName, String[] fieldNames)
  {
    // Fields must match in stored order and count, e.g. WEBUSER with {"VENDOR","VENDOR-GROUP"};
    // the reversed order returns null.
    for (int i=0; i < ssoServiceDefList.length; i++) {
      if (ssoServiceDefList[i].isService(tableName, fieldNames))
        return ssoServiceDefList[i];
    }
    return null;
  }

  /**
   * Given a table name and field, tell whether this field is part of a 
   * defined service.
   */
  static boolean isPartOfAService(String tableName, String fieldName) {
    // One key field is enough, e.g. SIRDXRFDTL with PSAUID is true.
    for (int i=0; i < ssoServiceDefList.length; i++) {
      if (ssoServiceDefList[i].isPartOfThisService(tableName,fieldName))
        return true;
    }
    return false;
  }

  /**
   * Given a table name and field, get the service that the field is part of
   */
  static SSOServiceDef getSSOServiceDefThisIsPartOf(String tableName, String fieldName) {
    // The result is unambiguous, because no field of a table is listed in two entries for that
    // table.
    for (int i=0; i < ssoServiceDefList.length; i++) {
      if (ssoServiceDefList[i].isPartOfThisService(tableName,fieldName))
        return ssoServiceDefList[i];
    }
    return null;
  }

  static SSOServiceDef[] getSSOServiceDefList() {
    // Returns the array itself, so changes made by a caller reach every lookup.
    return ssoServiceDefList;
  }

  /**
   *  Tell whether this service name is in fact the absense of a service
   * name
   */
  static boolean isSSOPServiceNameStandIn (String serviceName) {
	// Exact, case-sensitive comparison, unlike isServiceName; a null name gives false.
	return SSOP_SERVICE_NAME_STANDIN.equals(serviceName);
  }
}
