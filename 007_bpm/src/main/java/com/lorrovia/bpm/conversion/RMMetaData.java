/*
 * Holds a fixed catalog of three RM tables, LOMXVALUE, SIRDIDHDR and WEBUSER, built once by the
 * static initializer when the class loads. Each TableDef pairs field definitions, which map an RM
 * token to a DME token, with index definitions that list key fields in order. Lookups by table
 * name walk rmDefList, pass field and index lookups to the first matching TableDef, and return
 * null when no table matches.
 */
package com.lorrovia.bpm.conversion;

class RMMetaData {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/RMMetaData.java,v 1.1.8.1 2006/12/19 18:50:27 cvsuser Exp $";

  static TableDef webuserDef;
  static TableDef sirdidhdrDef;
  static TableDef lomxvalueDef;

  /**
   * The search order for getTableDef, set at the end of the static block.
   */
  static TableDef[] rmDefList;

  static {
  // (RMTOKEN, DMETOKEN)
  FieldDef[] webuserFields = {
    new FieldDef("ACCESS", "Access"),
    new FieldDef("ACGRP-COLLECT", "AcgrpCollect"),
    new FieldDef("ACTIVITY-LIST", "ActivityList"),
    new FieldDef("ALLOWJOBQUEUE", "AllowJobQueue"),
    new FieldDef("APPROVE-CD", "ApproveCd"),
    new FieldDef("BUYER-CODE", "BuyerCode"),
    new FieldDef("EMAIL", "Email"),
    new FieldDef("PARTNER", "Partner"),
    new FieldDef("PRODLINE", "ProductLine"),
    new FieldDef("PROSPECT", "Prospect"),
    new FieldDef("TYPE", "PortalAdmin"),
    new FieldDef("SIRDIDHDR.DESCRIPTION", "Name"),
    new FieldDef("SIRDIDHDR.ID", "Id"),
    new FieldDef("SIRDIDHDR.ID-STATUS", "Status"),
    new FieldDef("SIRDIDHDR.ID-TYPE", "IdType"),
    new FieldDef("SIRDIDHDR.OBJ-ID", "ObjId"),
    new FieldDef("SIRDIDHDR.NAME-FIRST", "FirstName"),
    new FieldDef("SIRDIDHDR.NAME-LAST", "LastName"),
    new FieldDef("SIRDIDHDR.EMAIL", "Email"),
    new FieldDef("SIRDIDHDR.ADDINS", "Addins"),
    new FieldDef("SIRDIDHDR.DEFVALSEP", "DefValSep"),
    new FieldDef("SIRDIDHDR.PORTALROLE", "PortalRole"),
    new FieldDef("SIRDIDHDR.PSASTANDALONE", "PSAStandAlone"),
    new FieldDef("SIRDIDHDR.SNOTESSERVER", "SNotesServer"),
    new FieldDef("SIRDIDHDR.WFUSER", "WFUser")
  };
  // WEBUSER has no index sets. Its dotted SIRDIDHDR tokens above let its queries name SIRDIDHDR
  // columns, and both EMAIL and SIRDIDHDR.EMAIL map to the same DME token "Email".
  IndexDef[] webuserIndexes = new IndexDef[0];

  webuserDef = new TableDef("WEBUSER", webuserFields, webuserIndexes);


  // ------------------------------- SIRDIDHDR fields
  FieldDef[] sirdidhdrFields = {
    new FieldDef("DESCRIPTION", "Name"),
    new FieldDef("ID", "Id"),
    new FieldDef("ID-STATUS", "Status"),
    new FieldDef("ID-TYPE", "IdType"),
    new FieldDef("OBJ-ID", "ObjId"),
    new FieldDef("NAME-FIRST", "FirstName"),
    new FieldDef("NAME-LAST", "LastName"),
    new FieldDef("EMAIL", "Email"),
    new FieldDef("ADDINS", "Addins"),
    new FieldDef("DEFVALSEP", "DefValSep"),
    new FieldDef("PORTALROLE", "PortalRole"),
    new FieldDef("PSASTANDALONE", "PSAStandAlone"),
    new FieldDef("SNOTESSERVER", "SNotesServer"),
    new FieldDef("WFUSER", "WFUser"),

// ------------------------------- WEBUSER fields reachable from SIRDIDHDR
    new FieldDef("WEBUSER.ACCESS", "Access"),
    new FieldDef("WEBUSER.ACGRP-COLLECT", "AcgrpCollect"),
    new FieldDef("WEBUSER.ACTIVITY-LIST", "ActivityList"),
    new FieldDef("WEBUSER.ALLOWJOBQUEUE", "AllowJobQueue"),
    new FieldDef("WEBUSER.APPROVE-CD", "ApproveCd"),
    new FieldDef("WEBUSER.BUYER-CODE", "BuyerCode"),
    new FieldDef("WEBUSER.EMAIL", "Email"),
    new FieldDef("WEBUSER.PARTNER", "Partner"),
    new FieldDef("WEBUSER.PRODLINE", "ProductLine"),
    new FieldDef("WEBUSER.PROSPECT", "Prospect"),
    new FieldDef("WEBUSER.TYPE", "PortalAdmin")
  };

  // Key fields are listed in index order. For example, IDHSET2 is keyed by ID-STATUS, then ID.
  IndexDef[] sirdidhdrIndexes = {
    // index name and its key fields
    new IndexDef("IDHSET1", new String[]{"ID"}),
    new IndexDef("IDHSET2", new String[]{"ID-STATUS", "ID"}),
    new IndexDef("IDHSET8", new String[]{"ID-TYPE", "ID"})
  };

  sirdidhdrDef = new TableDef("SIRDIDHDR", sirdidhdrFields, sirdidhdrIndexes);


  // ------------------------------- LOMXVALUE fields
  FieldDef[] lomxvalueFields = {
    new FieldDef("MATRIX-CAT", "MatrixCat"),
    new FieldDef("MATRIX-TYPE", "MatrixType"),
    new FieldDef("MX-VALUE", "MxValue"),
    new FieldDef("ID-TYPE", "IdType"),
    new FieldDef("OBJ-ID", "ObjId"),
    new FieldDef("ROLE", "Role"),
    new FieldDef("NAME-FIRST", "FirstName"),
    new FieldDef("NAME-LAST", "LastName"),
    new FieldDef("EMAIL", "Email"),
    new FieldDef("ADDINS", "Addins"),
    new FieldDef("DEFVALSEP", "DefValSep"),
    new FieldDef("PORTALROLE", "PortalRole"),
    new FieldDef("PSASTANDALONE", "PSAStandAlone"),
    new FieldDef("SNOTESSERVER", "SNotesServer"),
    new FieldDef("WFUSER", "WFUser")
  };
  // Seven index sets built from the same few fields in different orders, so an index is told apart
  // by name and key order, not by its field set.
  IndexDef[] lomxvalueIndexes = {
new IndexDef("LMVSET1", new String[]{"OBJ-ID", "MATRIX-TYPE", "MATRIX-CAT"}),
new IndexDef("LMVSET2", new String[]{"MATRIX-TYPE", "MATRIX-CAT", "MX-VALUE", "OBJ-ID"}),
new IndexDef("LMVSET3", new String[]{"ID-TYPE", "OBJ-ID", "MATRIX-TYPE", "MATRIX-CAT"}),
new IndexDef("LMVSET4", new String[]{"MATRIX-TYPE", "MATRIX-CAT", "OBJ-ID"}),
new IndexDef("LMVSET5", new String[]{"MATRIX-CAT", "MATRIX-TYPE", "OBJ-ID"}),
new IndexDef("LMVSET6", new String[]{"ROLE", "OBJ-ID", "MATRIX-TYPE", "MATRIX-CAT"}),
new IndexDef("LMVSET7", new String[]{"MX-VALUE", "MATRIX-TYPE", "MATRIX-CAT", "OBJ-ID"})
  };

  lomxvalueDef = new TableDef("LOMXVALUE", lomxvalueFields, lomxvalueIndexes);


  // getTableDef returns the first entry whose isTable matches, so this order decides the result if
  // more than one table could match.
  rmDefList = new TableDef[] {lomxvalueDef, sirdidhdrDef, webuserDef};

  } // static


  // -----------------------------------------------------
  // METHODS
  // -----------------------------------------------------
  static TableDef[] getAllTableDefs() { return rmDefList; }
  /**
   * True only when the table is known and its TableDef has a definition for the token.
   */
  static boolean isRMField(String table, String fieldToken) {
    return (getRMFieldDef(table,fieldToken) != null);
  }
  static FieldDef getRMFieldDef(String table, String fieldToken) {
    TableDef tableDef = getTableDef(table);
    if (tableDef != null) return tableDef.getFieldDef(fieldToken);
    return null;
  }

  static boolean isRMIndex(String table, String indexToken) {
    return (getRMIndexDef(table,indexToken) != null);
  }
  /**
   * Returns null when the table is unknown; otherwise it returns whatever the table's getIndexDef
   * gives.
   */
  static IndexDef getRMIndexDef(String table, String indexToken) {
    TableDef tableDef = getTableDef(table);
    if (tableDef != null) return tableDef.getIndexDef(indexToken);
    return null;
}

  static TableDef getTableDef(String table) {
    // A null table name skips the search and returns null instead of passing null to isTable.
    if (table != null) {
      for (int i=0; i < rmDefList.length; i++) {
        if (rmDefList[i].isTable(table)) {
          return rmDefList[i];
        }
      }
    }
    return null;
  }
}
