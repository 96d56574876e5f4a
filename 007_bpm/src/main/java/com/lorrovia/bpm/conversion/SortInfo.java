/*
 * Resolves sort field names into SortField entries carrying the new names, using RM metadata first
 * and SSO metadata second. An explicit sort list takes precedence; when there is none, the index
 * key fields serve as the sort order. Resolution stops at the first unknown field, and the error
 * is reported through hasErrors and getErrorMessage. Whether ascending or descending is only
 * stored and returned.
 */
package com.lorrovia.bpm.conversion;

import java.util.Vector;

public class SortInfo {

  public static String version = "" +
     ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SortInfo.java,v 1.1.8.1 2006/12/19 18:50:28 devuser Exp $";

  // Field types
  final static int FIELDTYPE_RM = 1;
  final static int FIELDTYPE_SSO = 2;

  private String tableName;
  private Vector dmeSortList;
  private String[] indexKeyFields;
  private boolean isAscendingSort;

  /**
   * Entries appear in sort priority order, following the source list.
   */
  private Vector sortList = new Vector();   // contains SortField object

  private boolean hasErrors = false;
  private String errorMessage = "";

  /**
   * True when there is an explicit sort list or any index key field; hasExplicitSort is true only
   * for the explicit list.
   */
  private boolean isSorting = false;    // sort applies to the select set

  private boolean hasRMField = false;
  private boolean hasSSOField = false;

  public SortInfo(String tableName,
                  Vector dmeSortList,
                  String[] indexKeyFields,
                  boolean isAscendingSort)
  {
    this.tableName = tableName;
    this.dmeSortList = dmeSortList;
    this.indexKeyFields = indexKeyFields;
    this.isAscendingSort = isAscendingSort;

    process();
  }

  public boolean hasErrors() {
    return hasErrors;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public boolean hasRMField() {
    return hasRMField;
  }

  public boolean hasSSOField() {
    return hasSSOField;
  }

  public boolean isSortSpecified() {
    return isSorting;
  }

  public boolean hasExplicitSort() {
    // True for a non-null list even when it is empty, while an explicit list with no fields adds
    // nothing to sortList.
    return dmeSortList != null;
  }

  public boolean hasExplicitSortWithSSO() {
    return dmeSortList != null && hasSSOField;
  }

  public boolean hasExplicitSortWithRM() {
    return dmeSortList != null && hasRMField;
  }

  public boolean hasExplicitSortWithRMOnly() {
    // True only when the explicit sort list resolved at least one RM field and no SSO field.
    return hasExplicitSortWithRM() && !hasSSOField;
  }

  public Vector getSortList() {
    return sortList;
  }

  public boolean isAscendingSort() {
    return isAscendingSort;
  }


  public class SortField {
    public String oldFieldName;
    public String newFieldName;
    public int fieldType;

    public SortField(String oldFieldName, String newFieldName, int type) {
      this.oldFieldName = oldFieldName;
      this.newFieldName = newFieldName;
      fieldType = type;
    }
  }

  private void process() {
    String[] fieldList = null;

    if (dmeSortList != null) {
      // The explicit list's elements must be Strings, because toArray into a String array fails on
      // any other type.
      fieldList = (String[]) dmeSortList.toArray(new String[0]);
      isSorting = true;
    } else if (indexKeyFields != null && indexKeyFields.length > 0) {
      //
      // there's no explicit sort field; so use the index key fields
      //
      fieldList = indexKeyFields;
      isSorting = true;
    }

    // Neither source gave fields, so sortList stays empty and isSorting stays false.
    if (fieldList == null) return;

    String oldFieldName;
    String newFieldName;

    for (int i = 0; i < fieldList.length; i++) {
      oldFieldName = fieldList[i];

      // validate sort field
      FieldDef rmFieldDef = RMMetaData.getRMFieldDef(tableName, oldFieldName);

      // A field known to both RM and SSO is recorded as RM, because SSO is searched only when RM
      // has no match.
      if (rmFieldDef != null) {
        newFieldName = rmFieldDef.getNewName();
        sortList.addElement(new SortField(oldFieldName,
                                          newFieldName,
                                          FIELDTYPE_RM));
        hasRMField = true;
      } else {
        FieldDef ssoFieldDef = SSOMetaData.getSSOFieldDef(tableName,
                                                          oldFieldName);

        if (ssoFieldDef != null) {
          newFieldName = ssoFieldDef.getNewName();
          sortList.addElement(new SortField(oldFieldName,
                                            newFieldName,
                                            FIELDTYPE_SSO));

          hasSSOField = true;
        } else {  // error
          errorMessage = "Unknown sort field \"" + oldFieldName + "\"";
          hasErrors = true;

          // Fields resolved before the unknown one stay in sortList.
          break;
        }
      }
    }
  }
}
