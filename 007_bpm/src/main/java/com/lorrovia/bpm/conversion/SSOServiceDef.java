package com.lorrovia.bpm.conversion;

/**
 *  Defines a keyed set of fields in LC database that
 * are packaged into a LC service. This class is instantiated
 * by class SSOServiceMetaData
 */
public class SSOServiceDef {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SSOServiceDef.java,v 1.1.8.1 2006/12/19 18:50:28 devuser Exp $";
  private String serviceName; // such as PSA
  private String tableName;   // such as SIRDXRFDTL
  private String[] fields;    // such as [PSASERV, PSAUID, PSAPWD]

  /**
   * The arrays are kept by reference, not copied. serviceName, tableName and fields must be
   * non-null, because every check below dereferences them.
   */
  public SSOServiceDef (String serviceName, String tableName, String[] fields) {
    this.serviceName = serviceName;
    this.tableName = tableName;
    this.fields = fields;
  }

  /////////////////////////////////////////////////
  //            public methods                  //
  ///////////////////////////////////////////////

  public String getServiceName () { return serviceName; }

  public String getTableName () { return tableName; }

  /**
   * Get the keyed field list.
   */
  public String[] getFields () { return fields; }

  /**
   * Counts all fields of the service, e.g. 3 for PSA and 4 for EN.
   */
  public int getKeyFieldCount() { return fields.length; }

  public boolean isTable(String table) {
    // Case-insensitive; a null table gives false.
    return tableName.equalsIgnoreCase(table);
  }

  public boolean isServiceName(String name) {
    return serviceName.equalsIgnoreCase(name);
  }

  public boolean isService(String table, String[] fieldNames) {
    return (isTable(table) && fieldsMatchInOrder(fieldNames));
  }

  public boolean isPartOfThisService (String table, String fieldName) {
    return (isTable (table) && fieldExists(fieldName));
  }

  //////////////////////////////////////////////
  //          private methods                   //
  ////////////////////////////////////////////
  private boolean fieldsMatchInOrder (String[] fieldNames) {
    boolean match = false;

    // A null list or a different length never matches. Order matters too:
    // {"VENDOR-GROUP","VENDOR"} does not match {"VENDOR","VENDOR-GROUP"}.
    if (fieldNames != null && fields.length == fieldNames.length) {
      match = true;
      for (int i=0; i < fields.length; i++) {
        if (!fields[i].equalsIgnoreCase (fieldNames[i])) {
          match = false;
          break;
        }
      }
    }
    return match;
  }

  private boolean fieldExists(String fieldName) {
    // Case-insensitive; a null fieldName gives false.
    for (int i=0; i < fields.length; i++) {
      if (fields[i].equalsIgnoreCase (fieldName))
        return true;
    }
    return false;
  }
}
