/*
 * Splits a query string on '&' into name=value parameters and keeps the table, key values, field
 * list, index name, select criteria and sort fields. These values are passed, in order, to
 * FieldInfo, SelectInfo and SortInfo, and any errors those helpers report are gathered here. The
 * parsing constructor then classifies the query: four named tables are resource queries, which the
 * rule checks mark as not convertible, invalid or convertible, and every other table is a process
 * query. The RM select string is built during parsing, while the sort type and the index
 * expression are worked out on demand. The no-argument constructor leaves fieldInfo, selectInfo
 * and sortInfo null, so methods that use them need the parsing constructor.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.coreutils.Utils;

import java.util.Vector;

/**

This class represents an RM query and pulls together all the relevant
information needed for the conversion.  Parsing is performed by
this class and the other classes it helps to create.

*/
public class QueryInfo {

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/QueryInfo.java,v 1.1.8.1 2006/12/19 18:50:27 cvsuser Exp $";

  // ---------------> QUERY TYPE
  static final int QUERYTYPE_INVALID_RMSSO = 0;
  static final int QUERYTYPE_PROCESSQUERY = 1;
  static final int QUERYTYPE_NOTCONVERTIBLE_RMSSO = 2;
  static final int QUERYTYPE_RMSSO = 3;
  /**
   * Indexed by the QUERYTYPE_ constants, so the names must stay in value order 0..3 for
   * getQueryTypeString to match.
   */
  static String[] QUERYTYPES = {"QUERYTYPE_INVALID_RMSSO",
                                "QUERYTYPE_PROCESSQUERY",
                                "QUERYTYPE_NOTCONVERTIBLE_RMSSO",
                                "QUERYTYPE_RMSSO"};
  // ---------------> SORT TYPE
  static final int SORTTYPE_NONE = 0;
  static final int SORTTYPE_RMONLY_EXPLICIT = 1;
  static final int SORTTYPE_RMONLY_INDEXIMPLICIT = 2;
  static final int SORTTYPE_SSO_QUERY = 3;
  static final int SORTTYPE_SSO_PARTIALCRITERIA = 4;
  static final int SORTTYPE_SSO_EXPLICIT = 5;
  static final int SORTTYPE_SSO_INDEXIMPLICIT = 6;
  static final int SORTTYPE_INVALID = 7;
  /**
   * Indexed by the SORTTYPE_ constants 0..7, so the order must follow their values.
   */
  static String[] SORTTYPES = {"SORTTYPE_NONE",
                               "SORTTYPE_RMONLY_EXPLICIT",
                               "SORTTYPE_RMONLY_INDEXIMPLICIT",
                               "SORTTYPE_SSO_QUERY",
                               "SORTTYPE_SSO_PARTIALCRITERIA",
                               "SORTTYPE_SSO_EXPLICIT",
                               "SORTTYPE_SSO_INDEXIMPLICIT",
                               "SORTTYPE_INVALID"};

  private String dmeQuery = null;   // Original DME query string
  /**
   * Holds the text after the first '=' of SELECT with no decoding; only the decoded copy is handed
   * to SelectInfo.
   */
  private String origDmeSelect = null; // DME SELECT - Encoded
  /**
   * Starts as "" rather than null so the equalsIgnoreCase table checks still work when there is no
   * FILE parameter.
   */
  private String table = "";
  private String indexSetName = null;
  private String rmSelect = "";
  /**
   * Stays null unless a KEY parameter appears; each entry has passed through Util.encode.
   */
  private Vector keyValueList = null;
  private Vector dmeFieldList = null;
  /**
   * Only the last non-blank SORTASC or SORTDESC parameter is kept; its direction goes to SortInfo
   * as a flag, not into this list.
   */
  private Vector dmeSortList = null;    // Could be ASC vs DESC

  private FieldInfo fieldInfo;
  private SelectInfo selectInfo;
  private SortInfo sortInfo;

  /**
   * Stays invalid until determineSupportedConversion runs at the end of the parsing constructor.
   */
  private int queryType = QUERYTYPE_INVALID_RMSSO; // 0=Invalid conversion

  /**
   * Set only by addErrorMessage, so it is true exactly when errorMessages has at least one entry.
   */
  private boolean hasErrors = false;
  private Vector errorMessages = new Vector();


  public QueryInfo() {
  }

  /**
   * parseQuery must run first, because the classification reads the table, fieldInfo, selectInfo
   * and the error state that parsing fills in.
   */
  public QueryInfo(String dmeQuery) throws Exception {
    this.dmeQuery = dmeQuery;
    parseQuery();
    determineSupportedConversion();
  }




  // -----------------------------------------------------
  // GETTERS
  // -----------------------------------------------------
  public String getDmeQuery() { return dmeQuery; }
  public int getQueryType() { return queryType; }
  public String getQueryTypeString() { return QUERYTYPES[queryType]; }
  public FieldInfo getFieldInfo() { return fieldInfo; }
  public SelectInfo getSelectInfo() { return selectInfo; }
  public SortInfo getSortInfo() { return sortInfo; }
  public String getTable() { return table; }
  public String getIndexSetName() { return indexSetName; }
  public String getRMSelect() { return rmSelect; }
  public String getOrigDmeSelect() { return origDmeSelect; }
  /**
   * Returns null when selectInfo was never built, as with the no-argument constructor;
   * getIndexKeyFields does the same.
   */
  public String getDmeSelect() { return (selectInfo != null) ? selectInfo.getDmeSelect() : null; }
  public Vector getDMEFieldList() { return dmeFieldList; }
  public Vector getKeyValueList() { return keyValueList; }
  public Vector getDMESortList() { return dmeSortList; }
  public boolean hasErrors() { return hasErrors; }
  public Vector getErrorMessages() { return errorMessages; }
  public String[] getIndexKeyFields() { return (selectInfo != null) ? selectInfo.getIndexKeyFields() : null; }
  public boolean isResourceQuery() { return (getQueryType() == QUERYTYPE_RMSSO); }
  public boolean isNotConvertibleResourceQuery() { return (getQueryType() == QUERYTYPE_NOTCONVERTIBLE_RMSSO); }
  public boolean isProcessQuery() { return (getQueryType() == QUERYTYPE_PROCESSQUERY); }

  // -----------------------------------------------------
  // Static Helpers
  // -----------------------------------------------------
  public static String appendListContents(Vector v) {
    // Every element must be a String, or toArray throws ArrayStoreException.
    return appendListContents((String[])v.toArray(new String[]{}));
  }
  /**
   * Joins with " / ": {"A","B","C"} gives "A / B / C", and an empty array gives "".
   */
  public static String appendListContents(String[] v) {
    StringBuffer sbuf = new StringBuffer();
    for (int i=0; i < v.length; i++) {
      if (i > 0) sbuf.append(" / ");
      sbuf.append(v[i]);
    }
    return sbuf.toString();
  }
  private void addErrorMessage(String msg) {
    errorMessages.addElement(msg);
    hasErrors = true;
  }

  // -----------------------------------------------------
  // Support for product's query conversion
  // -----------------------------------------------------
  private void determineSupportedConversion() {
    // Unconvertible queries
    if (getTable().equalsIgnoreCase("WEBUSER") ||
        getTable().equalsIgnoreCase("SIRDIDHDR") ||
        getTable().equalsIgnoreCase("LOMXVALUE") ||
        getTable().equalsIgnoreCase("SIRDXRFDTL")) {
      // Only WEBUSER, SIRDIDHDR, LOMXVALUE and SIRDXRFDTL, in any letter case, count as resource
      // queries. isNotConvertible is tested before hasErrors because a failed rule adds its own
      // error; such a query becomes NOTCONVERTIBLE, and only parse errors with no failed rule give
      // INVALID.
      if (isNotConvertible()) {
        queryType = QUERYTYPE_NOTCONVERTIBLE_RMSSO;
      }
      else if (hasErrors()) {
        queryType = QUERYTYPE_INVALID_RMSSO;
      }
      else {
        queryType = QUERYTYPE_RMSSO;
      }
    }
    else queryType = QUERYTYPE_PROCESSQUERY;
  }
  public boolean isSortingAllowed() {
    // SORTTYPE_SSO_EXPLICIT, SORTTYPE_SSO_INDEXIMPLICIT and SORTTYPE_INVALID fall through the
    // switch and leave this false.
    boolean bAllowed = false;
    switch (getSortType()) {
      case SORTTYPE_NONE:
      case SORTTYPE_RMONLY_EXPLICIT:
      case SORTTYPE_RMONLY_INDEXIMPLICIT:
      case SORTTYPE_SSO_QUERY:
      case SORTTYPE_SSO_PARTIALCRITERIA:
        bAllowed = true;
        break;
    }
    return bAllowed;
  }
  public String getSortTypeString() { return SORTTYPES[getSortType()]; }
  public int getSortType() {
    // Needs sortInfo to be set. An explicit sort that is neither RM-only nor has an SSO field
    // stays INVALID. So does an implicit sort with neither field kind. For an implicit sort, the
    // SSO field wins over the RM field.
    int iSort = SORTTYPE_INVALID;

    if (! sortInfo.isSortSpecified()) {
      iSort = SORTTYPE_NONE;
    }
    else if (sortInfo.hasExplicitSort()) {
      if (sortInfo.hasExplicitSortWithRMOnly()) {
        iSort = SORTTYPE_RMONLY_EXPLICIT;
      }
      else if (sortInfo.hasSSOField()) {
        iSort = SORTTYPE_SSO_EXPLICIT;
      }
    }
    else if (sortInfo.hasSSOField()) {
      iSort = SORTTYPE_SSO_INDEXIMPLICIT;
    }
    else if (sortInfo.hasRMField()) {
      iSort = SORTTYPE_RMONLY_INDEXIMPLICIT;
    }

    return iSort;
  }
  private boolean isNotConvertible() {
    // Returns true when a rule fails and records that rule's message. Rules are tested in order
    // and only the first failure is reported; rules 2 to 4 apply only when an SSO field is in the
    // select or index.
    boolean bNot = true;

// RULE: WEBUSER cant be used with LOGIN field
    if (getTable().equalsIgnoreCase("WEBUSER")
        && fieldInfo.isInDMEFieldList("LOGIN")) {
      addErrorMessage("(R #1) Unsupported query for: FILE=WEBUSER ; FIELD=LOGIN");
    }
    else if (selectInfo.hasSSOFieldInSelectOrIndex()) {
      String[] partialServices = selectInfo.getPartialSSOServiceList();
      String[] fullServices = selectInfo.getFullSSOServiceList();

// RULE: Any query with an OR criteria prevents conversion
      if (! selectInfo.isValidSelect()) {
        addErrorMessage("(R #2) Query cannot use ORs (|) with an SSO field in the SELECT");
      }
// RULE: Complete and/or partial Criteria that reference more than 1 service
//       prevents conversion
      else if ((fullServices.length + partialServices.length) > 1) {
        String serviceString = null;
        // The two lists are joined only when each has more than one entry. Otherwise the full list
        // is used if it has more than one entry, and if not, the partial list alone.
        if ((fullServices.length > 1) && (partialServices.length > 1)) {
          serviceString = appendListContents(fullServices) + " / " + appendListContents(partialServices);
        }
        else if (fullServices.length > 1) {
          serviceString = appendListContents(fullServices);
        }
        else {
          serviceString = appendListContents(partialServices);
        }
        addErrorMessage("(R #3) Use of more than 1 SSO service: " + serviceString);
      }
// RULE: Any mapping restrictions on SSO fields
      else if (selectInfo.hasInvalidSSOSelectOperator()) {
        String s = appendListContents(selectInfo.getInvalidSSOSelectOperatorList());
        addErrorMessage("(R #4) SSO query cannot use the following operator(s): " + s);
      }
      else {
        bNot = false;
      }
    }
    else {
      bNot = false;
    }

    return bNot;
  }
  /**
   * Builds the RM criteria from the select tokens, writing each RM expression as {newName}operator
   * followed by the encoded value; SSO expressions add nothing. A conjunction is held in conj and
   * written only when a later RM expression is written. Example: SSO & RM gives just "{B}=y",
   * because the SSO comes first with an empty buffer and the following '&' is dropped. An unknown
   * token type clears the buffer, so the result is "".
   */
  private String generateRMSelect() throws Exception {
    SelectConjunction conj = null;
    SelectExpr selExpr;
    SelectToken	selToken;
    boolean bHasSSOFields = false;
    StringBuffer sbuf = new StringBuffer();
    Vector list = selectInfo.getSelectTokenList();
    for (int i=0; i < list.size(); i++) {
      selToken = (SelectToken)list.elementAt(i);
      if (selToken instanceof SelectConjunction) {
        // Drop the conjunction if it follows an SSO field
        if (bHasSSOFields) {
          conj = null;
        }
        else {
          conj = (SelectConjunction)selToken;
        }
      }
      else if (selToken instanceof SelectExpr) {
        selExpr = (SelectExpr)selToken;
        if (selExpr.isRMField()) {
          if (conj != null) {
            sbuf.append(conj.getToken());
            conj = null;
          }
          sbuf.append('{');
          sbuf.append(selExpr.getNewFieldName());
          sbuf.append('}');
          sbuf.append(selExpr.getDmeOperator());
          sbuf.append(Util.encode(selExpr.getComparisonValue()));
          bHasSSOFields = false;
        }
        else if (selExpr.isSSOField()) {
          // we must be a SSO field
          // reset if there are more expressions and RM criteria have already been written
          bHasSSOFields = true;
          // Example: RM1 & SSO & RM2. The SSO expression is not last and text exists, so the flag
          // clears and its pending '&' is dropped. The '&' after it is kept, giving "{A}=x&{B}=y".
          if (i+1 < list.size() && sbuf.length() != 0) {
            bHasSSOFields = false;
            // Get rid of the pending conjunction
            conj = null;
          }
        }
        else {
          // The exception propagates through parseQuery out of the constructor.
          throw new Exception("Error: selectExpr is not RM or SSO field");
        }
      }
      else {
        // error
        System.out.println("ERROR: Unknown SelectToken type - " + selToken.getClass().getName());
        sbuf.setLength(0);
        break;
      }
    }
    if (sbuf.length() == 0) {
      return "";
    }
    return sbuf.toString();
  }
  /**
   * Joins only the RM expressions from the index key tokens with '&', as {newName}operator
   * followed by the Util.encode value; SSO expressions and other token kinds are skipped. Returns
   * "" when there are none. Needs selectInfo to be set.
   */
  public String generateRMIndexExpression() throws Exception {
    SelectExpr selExpr;
    SelectToken selToken;
    StringBuffer sbuf = new StringBuffer();
    Vector list = selectInfo.getIndexKeyTokenList();
    for (int i=0; i < list.size(); i++) {
      selToken = (SelectToken)list.elementAt(i);
      if (selToken instanceof SelectExpr) {
        selExpr = (SelectExpr)selToken;
        if (selExpr.isRMField()) {
          if (sbuf.length() > 0) sbuf.append("&");
          sbuf.append('{');
          sbuf.append(selExpr.getNewFieldName());
          sbuf.append('}');
          sbuf.append(selExpr.getDmeOperator());
          sbuf.append(Util.encode(selExpr.getComparisonValue()));
        }
      }
    }
    return sbuf.toString();
  }



  // -----------------------------------------------------
  // DISPLAY
  // -----------------------------------------------------
  public void showDetails() {
    // Needs selectInfo and sortInfo, so it fails on an instance from the no-argument constructor.
    System.out.println();
    System.out.println("---------- QueryInfo.showDetails() ----------");
    System.out.println("DME query: " + getDmeQuery());
    System.out.println();
    System.out.println("Query type = " + getQueryTypeString() + "     Has errors? " + hasErrors);
    // The breakdown by field kind is printed only for convertible resource queries.
    if (getQueryType() == QUERYTYPE_RMSSO) {
      System.out.println("Attribs:  "
        + ((getFieldInfo().hasRMField()) ? "RM " : "")
        + ((getFieldInfo().hasSSOField()) ? "SSO" : ""));
      System.out.println("Criteria: "
        + ((getSelectInfo().hasRMFieldInSelectOrIndex()) ? "RM " : "")
        + ((getSelectInfo().hasSSOFieldInSelectOrIndex()) ? "SSO" : ""));
    }
    selectInfo.showServices();
    // "Sorting allowed?" is shown only when a sort exists.
    System.out.println("Sort type = " + getSortTypeString()
      + ((getSortType() == SORTTYPE_NONE) ? "" : "   Sorting allowed? " + isSortingAllowed()));

    if (hasErrors) displayErrors("Error message(s): ", "                  ");
    System.out.println("---------------------------------------------");
    System.out.println();
  }
  /**
   * Prints header before the first message and spaces before each later one, so the messages line
   * up under each other; a null argument just drops that prefix.
   */
  public void displayErrors(String header, String spaces) {
    Vector list = getErrorMessages();
    for (int i=0; i < list.size(); i++) {
      if (i == 0 && header != null) System.out.print(header);
      else if (i > 0 && spaces != null) System.out.print(spaces);
      System.out.println(list.elementAt(i));
    }
  }



  // -----------------------------------------------------
  // PARSING
  // -----------------------------------------------------
  private void parseQuery() throws Exception {
    // Parameter names match in any letter case. A parameter with no '=' gets the empty name and is
    // ignored.
    Vector params = Utils.split(dmeQuery, "&");
    String dmeSelect = "";
    boolean bAscending = true;
    for (int i=0; i < params.size(); i++) {
      String param = (String)params.elementAt(i);
      Vector pair = Utils.split(param, "=");
      String name;
      if (pair.size() >= 2) {
        name = (String)pair.elementAt(0);
      }
      else {
        name = "";
      }
      if (name.equalsIgnoreCase("KEY")) {
        // Splits the part after the first '=' again on '=', so "KEY=10=20" gives two key values,
        // each passed through Util.encode.
        Vector keys = Utils.split(param.substring(param.indexOf("=") + 1), "=");
        keyValueList = new Vector();
        for (int j=0; j < keys.size(); j++) {
          keyValueList.addElement(Util.encode((String)keys.elementAt(j)));
        }
      }
      else if (name.equalsIgnoreCase("SELECT")) {
        // Taken after the first '=' so that '=' characters inside the criteria survive, which the
        // exact pair test below would reject.
        origDmeSelect = param.substring(param.indexOf("=") + 1);
        dmeSelect = Util.decode(origDmeSelect);
      }
      else if (pair.size() == 2) {
        if (name.equalsIgnoreCase("FILE")) {
          table = (String)pair.elementAt(1);
        }
        else if (name.equalsIgnoreCase("FIELD")) {
          dmeFieldList = Utils.split((String)pair.elementAt(1), ";");
          for (int j=0; j < dmeFieldList.size(); j++) {
            String field = (String)dmeFieldList.elementAt(j);
            int pos;
            // Strip any attribute that follows the field name
            if ((pos = field.indexOf(",")) >= 0) {
              dmeFieldList.set(j, field.substring(0, pos));
              System.out.println("Warning: The Query node's FIELD parameter (" + dmeFieldList.elementAt(j)
                + ") has an unsupported attribute and is being ignored: " + field.substring(pos));
            }
          }
        }
        else if (name.equalsIgnoreCase("INDEX")) {
          indexSetName = (String)pair.elementAt(1);
        }
        else if (name.equalsIgnoreCase("SORTASC") || name.equalsIgnoreCase("SORTDESC")) {
          String sortFields = (String)pair.elementAt(1);
          // A blank sort value leaves any earlier list and direction in place.
          if (sortFields != null && sortFields.trim().length() > 0) {
            dmeSortList = Utils.split(sortFields, ";");
            bAscending = name.equalsIgnoreCase("SORTASC");
          }
        }
      }
    }
    // The order matters: generateRMSelect reads selectInfo, and SortInfo needs the index key
    // fields from selectInfo. Each helper's error is added to this object's list.
    fieldInfo = new FieldInfo(getTable(), getDMEFieldList());
    if (fieldInfo.hasErrors()) addErrorMessage(fieldInfo.getErrorMessage());
    selectInfo = new SelectInfo(getTable(), dmeSelect, getIndexSetName(), getKeyValueList());
    if (selectInfo.hasErrors()) addErrorMessage(selectInfo.getErrorMessage());
    rmSelect = generateRMSelect();
    sortInfo = new SortInfo(getTable(), getDMESortList(), getIndexKeyFields(), bAscending);
    if (sortInfo.hasErrors()) addErrorMessage(sortInfo.getErrorMessage());
  }
}
