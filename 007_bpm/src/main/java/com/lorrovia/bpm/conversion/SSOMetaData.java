package com.lorrovia.bpm.conversion;

/**
 *   This class provides meta data definition of data elements
 * for table WEBUSER, SIRDIDHDR, and SIRDXRFDTL for LawClient.
 */
class SSOMetaData {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SSOMetaData.java,v 1.1.8.1 2006/12/19 18:50:27 devuser Exp $";

  /**
   *  Meta data definition of fields and Keys in table
   * WEBUSER. Note if a field is in a key, the field name
   * must be specified in the field array. WEB-USER, EMPLOYEE,
   * CUSTOMER, etc must be present in fields.
   */
  static TableDef webuserDef =
    new TableDef ("WEBUSER",
                  new FieldDef[] {
                    new FieldDef("COMPANY",     "COMPANY"),
                    new FieldDef("EMPLOYEE",    "EMPLOYEE"),
                    new FieldDef("REQUESTER",   "REQUESTER"),
                    new FieldDef("VENDOR-GROUP","VENDOR_GROUP"),
                    new FieldDef("VENDOR",      "VENDOR"),
                    new FieldDef("CUST-GROUP",  "CUST_GROUP"),
                    new FieldDef("CUSTOMER",    "CUSTOMER"),
                    new FieldDef("WEBUSER",     "WEBUSER"),
                    new FieldDef("WEB-USER",    "WEBUSER")
                  },
                  new IndexDef[] {
                    new IndexDef("WURSET1", new String[] {"WEB-USER"}),
                    new IndexDef("WURSET2", new String[] {"COMPANY","EMPLOYEE"}),
                    new IndexDef("WURSET3", new String[] {"REQUESTER"}),
                    new IndexDef("WURSET4", new String[] {"VENDOR-GROUP","VENDOR"}),
                    new IndexDef("WURSET5", new String[] {"CUST-GROUP","CUSTOMER"})
                  }
                 );

  /**
   * Meta data defintion of SIRDIDHDR.
   */
  static TableDef sirdidhdrDef =
    new TableDef ("SIRDIDHDR",
                  new FieldDef[] {
                    new FieldDef("WEBUSER",       "WEBUSER"),
                    new FieldDef("WEB-USER",      "WEBUSER"),
                    new FieldDef("WEBUSER.COMPANY",    "COMPANY"),
                    new FieldDef("WEBUSER.EMPLOYEE",   "EMPLOYEE"),
                    new FieldDef("WEBUSER.REQUESTER",  "REQUESTER"),
                    new FieldDef("WEBUSER.VENDOR-GROUP","VENDOR_GROUP"),
                    new FieldDef("WEBUSER.VENDOR",     "VENDOR"),
                    new FieldDef("WEBUSER.CUST-GROUP", "CUST_GROUP"),
                    new FieldDef("WEBUSER.CUSTOMER",   "CUSTOMER")
                  },
                  new IndexDef[] {
                    new IndexDef("IDHSET7", new String[] {"WEB-USER"})
                  }
                 );

  /**
   * Meta data definition of SIRDXRFDTL. It has no indexes.
   */
  static TableDef sirdxrfdtlDef =
    new TableDef ("SIRDXRFDTL",
                  new FieldDef[] {
                    new FieldDef("PSASERV",     "server"),
                    new FieldDef("PSAUID",      "username"),
                    new FieldDef("PSAPWD",      "password"),
                    new FieldDef("SCSERV",      "server"),
                    new FieldDef("SCUID",       "username"),
                    new FieldDef("SCPWD",       "password"),
                    new FieldDef("WFASERV",     "server"),
                    new FieldDef("WFAUID",      "username"),
                    new FieldDef("WFAPWD",      "password"),
                    new FieldDef("ENAUTHTYPE",  "authtype"),
                    new FieldDef("ENSERV",      "server"),
                    new FieldDef("ENUID",       "username"),
                    new FieldDef("ENPWD",       "password")
                  },
                  new IndexDef[0]
                 );

  /**
   * A list of all table definition relating to Law Client Single
   * Sign On.
   */
  static TableDef[] ssoDefList = new TableDef[] {
                                   sirdidhdrDef, sirdxrfdtlDef, webuserDef
                                 };

  /**
   *  Retrieve all meta data
   */
  static TableDef[] getAllTableDefs() {
    // Returns the shared array itself, so a change made by a caller alters every later lookup.
    return ssoDefList;
  }

  /**
   * Tell whether the give field belongs to one of the tables
   * related to LC Single Sign On
   */
  static boolean isSSOField (String tableName, String fieldName) {
    // False for a null or unlisted table name, and for a field that table does not define.
    if (getSSOFieldDef(tableName, fieldName) == null)
      return false;
    else
      return true;
  }

  /**
   * Given the tableName, fieldName, return the FieldDef from LC
   */
  static FieldDef getSSOFieldDef (String tableName, String fieldName) {
    // Stays null when the table is not one of the three in ssoDefList; otherwise the table's own
    // field lookup decides.
    FieldDef fd = null;
    TableDef td = getTableDef (tableName);
    if (td != null)
      fd = td.getFieldDef(fieldName);
    return fd;
  }

  /**
   * Tell whether the tableName and indexName
   * match an LC index
   */
  static boolean isSSOIndex (String tableName, String indexName) {
    // False for a null or unlisted table name, and for an index that table does not define.
    if (getSSOIndexDef(tableName, indexName) == null)
      return false;
    else
      return true;
  }

  /**
   * Given the table name and index name, return the LC IndexDef object
   */
  static IndexDef getSSOIndexDef (String tableName, String indexName) {
    // Stays null when the table is not listed; SIRDXRFDTL has an empty index array.
    IndexDef id = null;
    TableDef td = getTableDef (tableName);
    if (td != null)
      id = td.getIndexDef(indexName);
    return id;
  }

  /**
   * Given an table name, return the LC TableDef object
   */
  static TableDef getTableDef (String tableName) {
    // A null name returns before the scan, so isTable is never called with null.
    if (tableName == null) return null;
    // Scans in list order, SIRDIDHDR, SIRDXRFDTL, WEBUSER, and returns the first table that
    // matches.
    for (int i=0; i < ssoDefList.length; i++) {
      if (ssoDefList[i].isTable (tableName))
        return ssoDefList[i];
    }
    return null;
  }
}
