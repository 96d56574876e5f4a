/*
 * Parses a DME SELECT string and an optional index with positional key values into token lists of
 * field expressions and conjunctions, resolving each field against RM metadata first and SSO
 * metadata second. Construction runs the whole analysis in one fixed order: SELECT parsing, then
 * index/key expansion, then matching SSO services against the fields found. Problems are mostly
 * reported through hasErrors and getErrorMessage rather than exceptions, and the later steps are
 * skipped once an error is set. The getters then expose the tokens, the flags describing the
 * boolean logic and field sources, and the full and partial SSO service lists.
 */
package com.lorrovia.bpm.conversion;

import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class SelectInfo {
  public static String version = "" +
     ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SelectInfo.java,v 1.1.8.1 2006/12/19 18:50:28 devuser Exp $";

  // DME selecting operators
  final static String DME_EQ = "=";    // equal
  final static String DME_NOTEQ = "!=";  // not equal
  final static String DME_GT = ">";    // greater than
  final static String DME_GE = ">=";   // greater than or equal to
  final static String DME_LT = "<";    // less than
  final static String DME_LE = "<=";   // less than or equal to
  final static String DME_SAME = "~";  // same
  final static String DME_NOTSAME = "!~"; // negation of SAME

  // Field types
  final static int FIELDTYPE_INVALID = 0;
  /**
   * Stored in each SelectExpr to record which metadata source resolved the field;
   * FIELDTYPE_INVALID is only the starting value before lookup.
   */
  final static int FIELDTYPE_RM = 1;
  final static int FIELDTYPE_SSO = 2;

  private String tableName;
  private String dmeSelect;
  private String indexName;
  /**
   * Values for the index key fields, paired with them by position; never null after construction.
   */
  private Vector keyValueList;

  /**
   * SELECT tokens in input order, with conjunctions between expressions, e.g. "CO=1&EMP>5" gives
   * CO=1, &, EMP>5.
   */
  private Vector selectTokenList = new Vector();
  /**
   * Index key expressions, each using "=", with an "&" conjunction before every expression after
   * the first.
   */
  private Vector indexKeyTokenList = new Vector();

  //
  // SSO Services
  //
  private Vector fullSSOServiceList = new Vector();
  /**
   * Services with only some fields present, keyed by service name; a later service with the same
   * name replaces the earlier entry.
   */
  private Hashtable partialSSOServiceList = new Hashtable();
  /**
   * Each SSO operator other than "=" is added once per occurrence, so duplicates are kept.
   */
  private Vector invalidSSOSelectOperatorList = new Vector();

  private boolean hasErrors = false;
  private String errorMessage = "";

  private boolean hasAND = false;
  private boolean hasOR = false;
  /**
   * Starts true and can only be turned false by determineSelectValidity; nothing sets it back.
   */
  private boolean isValidSelect = true;

  private boolean hasSSOFieldInSelect = false;
  private boolean hasSSOFieldInIndex = false;

  private boolean hasRMFieldInSelect = false;
  private boolean hasRMFieldInIndex = false;

  public SelectInfo(String tableName,
                    String dmeSelect, String indexName,
                    Vector keyValueList)
      throws Exception
  {
    this.tableName = tableName;
    this.dmeSelect = dmeSelect;
    this.indexName = indexName;
    // A null key list becomes empty, so the index loop pairs no values and adds no key tokens.
    if (keyValueList == null)
      this.keyValueList = new Vector();
    else
      this.keyValueList = keyValueList;

    // All parsing happens here, so every getter reflects the finished analysis as soon as the
    // constructor returns.
    process();
  }

  public String getDmeSelect() {
    return dmeSelect;
  }

  /**
   * Returns the live Vector, so changes made by a caller also affect getSelectExpr and
   * isFieldInSelect.
   */
  public Vector getSelectTokenList() {
    return selectTokenList;
  }

  public Vector getIndexKeyTokenList() {
    return indexKeyTokenList;
  }

  public String[] getFullSSOServiceList() {
    return (String[]) fullSSOServiceList.toArray(new String[0]);
  }

  /**
   * Names come from the Hashtable key set, so their order is not defined.
   */
  public String[] getPartialSSOServiceList() {
    String[] serviceList;
    Set serviceNameSet = partialSSOServiceList.keySet();
    if (serviceNameSet != null && !serviceNameSet.isEmpty()) {
      serviceList = (String[]) serviceNameSet.toArray(new String[0]);
    } else {
      serviceList = new String[0];
    }
    return serviceList;
  }

  /**
   * Returns null for a name that is not in the partial list, including services that are fully
   * covered.
   */
  public SSOInfo getPartialSSOServiceInfo(String serviceName)
  {
    return (SSOInfo) partialSSOServiceList.get(serviceName);
  }

  public String[] getInvalidSSOSelectOperatorList() {
    return (String[]) invalidSSOSelectOperatorList.toArray(new String[0]);
  }

  public boolean hasErrors() {
    return hasErrors;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public boolean hasAND() {
    return hasAND;
  }

  public boolean hasOR() {
    return hasOR;
  }

  // this checks whether the SELECT has an ambiguous boolean logic
  public boolean isValidSelect() {
    return isValidSelect;
  }

  public boolean hasInvalidSSOSelectOperator() {
    return invalidSSOSelectOperatorList.size() > 0;
  }

  public boolean hasSSOFieldInSelectOrIndex() {
    return hasSSOFieldInSelect()
           || hasSSOFieldInIndex();
  }

  public boolean hasSSOFieldInSelect() {
    return hasSSOFieldInSelect;
  }

  public boolean hasSSOFieldInIndex() {
    return hasSSOFieldInIndex;
  }

  public boolean hasRMFieldInSelectOrIndex() {
    return hasRMFieldInSelect()
           || hasRMFieldInIndex();
  }

  public boolean hasRMFieldInSelect() {
    return hasRMFieldInSelect;
  }

  public boolean hasRMFieldInIndex() {
    return hasRMFieldInIndex;
  }

  /**
   * Two-character operators are tried before the one-character operators they contain. For "A>=5",
   * ">=" is found at index 1 with length 2; testing "=" first would give field "A>" and operator
   * "=". Returns null when no operator occurs.
   */
  public static OpInfo getDmeOperatorInfo(String dmeCondition)
  {
    int idx;

    if ((idx = dmeCondition.indexOf(DME_NOTEQ)) >= 0) {
      return new OpInfo(idx, DME_NOTEQ.length(), DME_NOTEQ);
    } else if ((idx = dmeCondition.indexOf(DME_GE)) >= 0) {
      return new OpInfo(idx, DME_GE.length(), DME_GE);
    } else if ((idx = dmeCondition.indexOf(DME_LE)) >= 0) {
      return new OpInfo(idx, DME_LE.length(), DME_LE);
    } else if ((idx = dmeCondition.indexOf(DME_NOTSAME)) >= 0) {
      return new OpInfo(idx, DME_NOTSAME.length(), DME_NOTSAME);
    } else if ((idx = dmeCondition.indexOf(DME_EQ)) >= 0) {
      return new OpInfo(idx, DME_EQ.length(), DME_EQ);
    } else if ((idx = dmeCondition.indexOf(DME_GT)) >= 0) {
      return new OpInfo(idx, DME_GT.length(), DME_GT);
    } else if ((idx = dmeCondition.indexOf(DME_LT)) >= 0) {
      return new OpInfo(idx, DME_LT.length(), DME_LT);
    } else if ((idx = dmeCondition.indexOf(DME_SAME)) >= 0) {
      return new OpInfo(idx, DME_SAME.length(), DME_SAME);
    }

    return null;
  }

  public boolean isFieldInSelect(String tableName,
                                 String fieldName)
  {
    SelectExpr selectExpr = getSelectExpr(tableName, fieldName);

    return selectExpr != null;
  }

  /**
   * Scans the SELECT tokens in order, skips conjunctions, and returns the first expression that
   * SelectExpr.isField matches, or null.
   */
  public SelectExpr getSelectExpr(String tableName, String fieldName)
  {
    for (int i = 0; i < selectTokenList.size(); i++) {
      SelectToken sToken = (SelectToken) selectTokenList.elementAt(i);

      if (sToken instanceof SelectExpr) {
        SelectExpr selectExpr = (SelectExpr) sToken;

        if (selectExpr.isField(tableName, fieldName)) {
          return selectExpr;
        }
      }
    }

    return null;
  }

  public boolean isFieldInIndex(String tableName,
                                String fieldName)
  {
    SelectExpr selectExpr = getIndexExpr(tableName, fieldName);

    return selectExpr != null;
  }

  /**
   * Works the same way as getSelectExpr, but over the index key tokens.
   */
  public SelectExpr getIndexExpr(String tableName,
                                 String fieldName)
  {
    for (int i = 0; i < indexKeyTokenList.size(); i++) {
      SelectToken sToken = (SelectToken) indexKeyTokenList.elementAt(i);

      if (sToken instanceof SelectExpr) {
        SelectExpr selectExpr = (SelectExpr) sToken;

        if (selectExpr.isField(tableName, fieldName)) {
          return selectExpr;
        }
      }
    }

    return null;
  }

  /**
   * Fetches the index definition again from whichever source produced key tokens, with RM taking
   * precedence; returns null when no key token was added, e.g. with no index or an empty key value
   * list.
   */
  public String[] getIndexKeyFields()
  {
    String[] keyFields;

    if (hasRMFieldInIndex()) {
      IndexDef rmIndexDef = RMMetaData.getRMIndexDef(tableName, indexName);

      keyFields = rmIndexDef.getKeyFields();
    } else if (hasSSOFieldInIndex()) {
      IndexDef ssoIndexDef = SSOMetaData.getSSOIndexDef(tableName, indexName);

      keyFields = ssoIndexDef.getKeyFields();
    } else {
      keyFields = null;
    }

    return keyFields;
  }

  /**
   * Returns a new Vector holding the SELECT tokens followed by the key tokens, so adding to it
   * leaves the stored lists unchanged; the token objects themselves are shared.
   */
  public Vector getSelectAndIndexKeyTokenList()
  {
    Vector v = new Vector(selectTokenList);

    v.addAll(indexKeyTokenList);

    return v;
  }

  /**
   * existList and missingList hold the service's field names that were found and not found in the
   * SELECT or index keys.
   */
  public class SSOInfo {
    public String ssoServiceName;
    public Vector existList;
    public Vector missingList;

    public SSOInfo(String ssoServiceName, Vector existList, Vector missingList) {
      this.ssoServiceName = ssoServiceName;
      this.existList = existList;
      this.missingList = missingList;
    }
  }

  /**
   * Only "=" is accepted for SSO fields; for example ">" or "~" is reported through
   * invalidSSOSelectOperatorList.
   */
  private boolean isValidSSOSelectOperator(String selectOp) {
    boolean validSelectOp;

    if (DME_EQ.equals(selectOp)) {
      validSelectOp = true;
    } else {
      validSelectOp = false;
    }

    return validSelectOp;
  }

  /**
   * Called before the current field's own flag is set, so hasSSOFieldInSelect describes only
   * earlier fields. For "R=1|S=2" (RM then SSO) the OR before S makes the SELECT invalid;
   * "S=1|R=2" is also invalid because R follows an OR while an SSO field is already present;
   * "R=1|R2=2" stays valid.
   */
  private void determineSelectValidity(boolean isRMField,
                                       SelectConjunction conjunction)
          throws Exception
  {
    //
    // determine the validity of SELECT based on DME logic:
    //
    // * if field is from RM and the conjunction is OR
    //      --> invalid only if there's already a SSO field in the SELECT
    //
    // * if field is from SSO and the conjunction is OR
    //      --> always invalid
    //
    if (conjunction == null) return;

    // Once the SELECT is invalid, later conjunctions are not examined, so an unrecognised
    // conjunction no longer throws.
    if (isValidSelect) {
      if (conjunction.isAND()) {
        // no effect
      } else if (conjunction.isOR()) {
        if (isRMField) {
          if (hasSSOFieldInSelect()) {
            isValidSelect = false;
          }
        } else {
          isValidSelect = false;
        }
      } else {
        throw new Exception("Invalid conjunction: " + conjunction.getToken());
      }
    }
  }

  /**
   * curConjunction holds the most recent conjunction, and it stays null for the first expression,
   * so that expression never affects validity. Parsing stops at the first bad expression, and the
   * tokens already added remain in the list.
   */
  private void processSelect() throws Exception
  {
    int METHOD = 0;

    SelectConjunction curConjunction = null;
    if (true) {
      // split on the conjunctions, keeping them as tokens
      StringTokenizer st = new StringTokenizer(dmeSelect, "&|", true);
      while (st.hasMoreTokens()) {
        String token = st.nextToken();

        if (token.equals("&")) {
          curConjunction = new SelectConjunction(token);
          selectTokenList.addElement(curConjunction);

          hasAND = true;
        } else if (token.equals("|")) {
          curConjunction = new SelectConjunction(token);
          selectTokenList.addElement(curConjunction);

          hasOR = true;
        } else {
          OpInfo dOpInfo = getDmeOperatorInfo(token);

          if (dOpInfo == null) {
            errorMessage = "Invalid SELECT expression \"" +
                           token + "\"";
            hasErrors = true;

            break;
          } else {
            // The token is split around the operator; "EMP>=5" gives field "EMP", operator ">="
            // and value "5".
            String oldFieldName = token.substring(0, dOpInfo.getIdx());
            String dmeSelectOp =
                    token.substring(dOpInfo.getIdx(),
                                    dOpInfo.getIdx() + dOpInfo.getLength());
            String dmeValue =
                    token.substring(dOpInfo.getIdx() + dOpInfo.getLength());

            // Only SELECT values go through Util.encode; the index key values are stored exactly
            // as given.
            dmeValue = Util.encode(dmeValue);

            FieldDef rmFieldDef = null;
            FieldDef ssoFieldDef = null;
            String newFieldName = null;
            int fieldType = FIELDTYPE_INVALID;

            // A field that is defined in both RM and SSO metadata is treated as RM, because SSO is
            // searched only when RM has no match.
            rmFieldDef = RMMetaData.getRMFieldDef(tableName, oldFieldName);

            if (rmFieldDef != null) {
              newFieldName = rmFieldDef.getNewName();
              fieldType = FIELDTYPE_RM;

              determineSelectValidity(true, curConjunction);

              hasRMFieldInSelect = true;
            } else {
              ssoFieldDef =
                SSOMetaData.getSSOFieldDef(tableName, oldFieldName);

              if (ssoFieldDef != null) {
                newFieldName = ssoFieldDef.getNewName();
                fieldType = FIELDTYPE_SSO;

                // validate SSO SELECT operator
                if (!isValidSSOSelectOperator(dmeSelectOp)) {
                  // An invalid SSO operator is recorded but does not stop parsing or set
                  // hasErrors.
                  invalidSSOSelectOperatorList.addElement(dmeSelectOp);
                }

                determineSelectValidity(false, curConjunction);

                hasSSOFieldInSelect = true;
              } else {  // unknown field
                String errorIn = "";

                errorMessage = "Unknown field \"" + oldFieldName + "\"" +
                               " found in the SELECT" +
                               errorIn;
                hasErrors = true;

                // Leaving the loop here means the unknown field gets no SelectExpr, while the
                // tokens before it stay in the list.
                break;
              }
            }

            selectTokenList.addElement(
              new SelectExpr(tableName,
                             oldFieldName,
                             dmeSelectOp,
                             dmeValue,
                             fieldType,
                             newFieldName));
          } // end of if (dOpInfo == null)
        }
      }
    }
  }

  /**
   * Runs only when SELECT parsing succeeded and an index name was given. An index found in RM uses
   * only RM key fields; SSO is searched only when RM has no index of that name.
   */
  private void processIndexAndKey() throws Exception
  {
    if (hasErrors) return;

    if (indexName == null) return;

    FieldDef rmFieldDef = null;
    FieldDef ssoFieldDef = null;

    IndexDef rmIndexDef = RMMetaData.getRMIndexDef(tableName, indexName);

    String[] keyFields;

    //
    // if index is found in RM, we only need to process keyFields in RM
    //
    if (rmIndexDef != null) {
      keyFields = rmIndexDef.getKeyFields();
      //
      // Assumption: key fields are in specific order
      //
      String oldFieldName = null;
      String newFieldName = null;

      for (int i = 0; i < keyFields.length; i++) {
        // Key fields without a matching value are skipped. With keys [A,B,C] and values ["1","2"],
        // the tokens are A=1, &, B=2.
        if (i < keyValueList.size()) {
          // check the field type
          rmFieldDef = RMMetaData.getRMFieldDef(tableName, keyFields[i]);

          if (rmFieldDef != null) {
            // key field is from RM
            if (indexKeyTokenList.size() > 0) {
              // add AND conjunction
              indexKeyTokenList.addElement(new SelectConjunction("&"));
            }

            oldFieldName = keyFields[i];
            newFieldName = rmFieldDef.getNewName();

            indexKeyTokenList.addElement(
              new SelectExpr(tableName,
                             oldFieldName,
                             "=",
                             (String) keyValueList.elementAt(i),
                             FIELDTYPE_RM,
                             newFieldName));
            // Set even for a single key expression, so hasAND covers both the SELECT and the index
            // keys.
            hasAND = true;

            hasRMFieldInIndex = true;
          } else {
            errorMessage = "Key field \"" + keyFields[i] + "\"" +
                           " is not in RMMetaData";
            hasErrors = true;

            // The first key field that is missing from RM metadata stops the loop; key tokens
            // added before it remain.
            break;
          }
        }
      }

      return;
    }

    // Reached only when the index is not an RM index.
    IndexDef ssoIndexDef = SSOMetaData.getSSOIndexDef(tableName, indexName);

    //
    // if index is found in SSO, we only need to process keyFields in SSO
    //
    if (ssoIndexDef != null) {
      keyFields = ssoIndexDef.getKeyFields();

      //
      // Assumption: key fields are in specific order
      //
      String oldFieldName = null;
      String newFieldName = null;

      for (int i = 0; i < keyFields.length; i++) {
        if (i < keyValueList.size()) {
          // check the field type
          ssoFieldDef = SSOMetaData.getSSOFieldDef(tableName, keyFields[i]);

          if (ssoFieldDef != null) {
            // key field is from SSO
            if (indexKeyTokenList.size() > 0) {
              // add AND conjunction
              indexKeyTokenList.addElement(new SelectConjunction("&"));
            }

            oldFieldName = keyFields[i];
            newFieldName = ssoFieldDef.getNewName();

            indexKeyTokenList.addElement(
              new SelectExpr(tableName,
                   oldFieldName,
                   "=",
                   (String) keyValueList.elementAt(i),
                   FIELDTYPE_SSO,
                   newFieldName));
            hasAND = true;

            hasSSOFieldInIndex = true;
          } else {
            errorMessage = "Key field \"" + keyFields[i] + "\"" +
                           " is not in SSOMetaData";
            hasErrors = true;

            break;
          }
        }
      }
    } else {
      // invalid index name specified
      errorMessage = "Invalid INDEX \"" + indexName + "\"";
      // An index name found in neither source is an error, and it leaves indexKeyTokenList empty.
      hasErrors = true;

      return;
    }
  }

  /**
   * For each SSO service defined on this table, classifies every field as present in the SELECT or
   * the index keys, or missing. Services with all fields present go to the full list, and services
   * with some fields present go to the partial list.
   */
  private void determineSSOService() {
    if (hasErrors) return;

    SSOServiceDef[] ssoServiceDefList =
      SSOServiceMetaData.getSSOServiceDefList();

    // match up the SSO field with its corresponding SSO service

    for (int i = 0; i < ssoServiceDefList.length; i++) {
      SSOServiceDef ssoService = ssoServiceDefList[i];
      String[] ssoServiceFields = ssoService.getFields();

      // analyze SSO fields in the selected element

      Vector existList = new Vector();
      Vector missingList = new Vector();

      for (int j = 0; j < ssoServiceFields.length; j++) {
        // Compared case-insensitively; for a service on another table both lists stay empty, so
        // the service is added to neither list unless it has no fields.
        if (ssoService.getTableName().equalsIgnoreCase(tableName)) {
          boolean fieldInSelect =
            isFieldInSelect(ssoService.getTableName(),
                            ssoServiceFields[j]);
          boolean fieldInIndex =
            isFieldInIndex(ssoService.getTableName(),
                           ssoServiceFields[j]);

          // A field may come from only one place; the method returns at once, keeping the services
          // classified before this one.
          if (fieldInSelect && fieldInIndex) {
            errorMessage = "Service attribute \"" + ssoServiceFields[j] + "\"" +
                           " appears in both the SELECT and INDEX/KEY";
            hasErrors = true;

            return;
          } else if (fieldInSelect || fieldInIndex) {
            existList.addElement(ssoServiceFields[j]);
          } else {
            missingList.addElement(ssoServiceFields[j]);
          }
        }
      }

      // With fields [X,Y,Z], X in the SELECT and Y in the index, existList is [X,Y] and
      // missingList is [Z], so the service is partial.
      if (existList.size() == ssoServiceFields.length) {
        fullSSOServiceList.addElement(ssoService.getServiceName());
      } else if (existList.size() > 0) {
        String ssoServiceName = ssoService.getServiceName();

        partialSSOServiceList.put(ssoServiceName,
                                  new SSOInfo(ssoServiceName,
                                              existList,
                                              missingList));
      }
    }
  }

  // for debug
  public void showServices()
  {
    // Prints each non-empty list on one line with " / " between names, followed by a blank line;
    // empty lists print nothing.
    String[] serviceList = getFullSSOServiceList();

    if (serviceList.length > 0) {
      for (int i = 0; i < serviceList.length; i++) {
        if (i == 0) {
          System.out.print("Full SSO service list: ");
        } else if (i > 0) {
          System.out.print(" / ");
        }

        System.out.print(serviceList[i]);
      }

      System.out.println();
      System.out.println();
    }

    serviceList = getPartialSSOServiceList();

    if (serviceList.length > 0) {
      for (int i = 0; i < serviceList.length; i++) {
        if (i == 0) {
          System.out.print("Partial SSO service list: ");
        } else if (i > 0) {
          System.out.print(" / ");
        }

        System.out.print(serviceList[i]);
      }

      System.out.println();
      System.out.println();
    }
  }

  /**
   * The order matters: determineSSOService needs both token lists, and each later step returns
   * early once hasErrors is set.
   */
  private void process() throws Exception {
    processSelect();
    processIndexAndKey();
    determineSSOService();
  }

}
