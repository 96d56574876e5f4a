/*
 * Converts attribute definitions held in the database files mxcatdef, lomxvalue, mxidobjcat and
 * lomxtypdef into RMAttributeDef objects in a metadata manager reached through IRMContext, and
 * removes them again. The static readers turn each mxcatdef record into a map of trimmed field
 * strings keyed by the field-name constants. They then filter or re-key those maps by whether
 * lomxvalue references them in an attribute set, by category code, or by mxidobjcat ID-TYPE rules;
 * keys are the bare MATRIX-CAT for the PRIMARY set and MATRIX-TYPE plus MATRIX-CAT otherwise. The
 * instance process methods pass those maps through the ignore and mapping checks of AttributeMap
 * into createAttributeDef, which refuses names that already exist, ignoring case.
 * processAllAttributeDefs updates instance counters that summarize prints, and the report switch
 * turns creation off while the scans and counting still run.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMAttributeDef;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NameAlreadyBoundException;

public class AttributeDefAgent {

  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/AttributeDefAgent.java,v 1.6.6.1 2006/12/19 18:54:51 devuser Exp $";

  // DBField types
  public static final String YES = "Y";
  public static final String NO = "N";
  /**
   * Codes read from the mxcatdef DATA-TYPE field; createAttributeDef turns NUMERIC into
   * NUMBER_TYPE, DATE into DATE_TYPE and every other code, ALPHA included, into STRING_TYPE.
   */
  public static final String ALPHA = "L";
  public static final String DATE = "D";
  public static final String NUMERIC = "N";

  // RMFieldDef types
  public static final String NUMBER_TYPE = "Number";
  public static final String DATE_TYPE = "Date";
  public static final String STRING_TYPE = "String";

  // Default RMFieldDef attributes
  public static final String DEFAULT_LENGTH = "55";

  // DB attribute types
  public static final String LAWSON_DEFINED = "L";
  public static final String USER_DEFINED = "U";

  // DB attribute set
  public static final String PRIMARY = "PRIMARY";

  // mxcatdef keys
  public static final String ID_TYPE = "ID-TYPE";
  /**
   * Field names in the database files; the same strings double as the keys of the attribute
   * definition maps built in this class.
   */
  public static final String MATRIX_CAT = "MATRIX-CAT";
  public static final String MATRIX_TYPE = "MATRIX-TYPE";

  // mxcatdef values
  public static final String CATEGORY_TYPE = "CATEGORY-TYPE";
  /**
   * Remaining mxcatdef field names; both mxcatdef readers copy each of these fields, trimmed, into
   * a map under the same name, and createAttributeDef reads DESCRIPTION, DEFAULT-VALUE, FIELD-SIZE
   * and DATA-TYPE back out of it.
   */
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final String COLM_HEADING = "COLM-HEADING";
  public static final String HAS_VALIDATION = "HAS-VALIDATION";
  public static final String DEFAULT_VALUE = "DEFAULT-VALUE";
  public static final String DATA_TYPE = "DATA-TYPE";
  public static final String FIELD_SIZE = "FIELD-SIZE";

  // mxidobjcat values
  public static final String REQUIRED_OPT = "REQUIRED-OPT";

  /* RMAttributeDef attributes */
  public static final String OWNER = "USER";
  /**
   * Fixed values that every new RMAttributeDef receives, together with OWNER, before the database
   * values are applied.
   */
  public static final String DISPLAYABLE = "FALSE";
  public static final String PERMISSIONS = "W_";

  /* Database Handles */
  private DbConnection _db;

  /* TLM context */
  private IRMContext _rmCtx;

  /* Switch to set verbose printing */
  private boolean _flagVerbose = false;

  /* Switch to report only, without creating attributes */
  private boolean _flagReport = false;

  /* Attribute definition conversion summary statistics */
  private int totalAttributeDefs = 0;
  /**
   * Only processAllAttributeDefs updates these counters, together with totalAttributeDefs, and
   * summarize prints them; they are never reset, so a second run on the same agent adds to the
   * earlier totals.
   */
  private int newAttributeDefs = 0;
  private int skippedAttributeDefs = 0;
  private int convFailAttributeDefs = 0;

  /**
   * Do not allow default constructor.
   */
  private AttributeDefAgent() {}

  /**
   * Stores the connection that the instance methods read from and the context they create and
   * remove definitions in; removePrimaryAttributeDefs and removeWebuserAttributeDefs use the
   * default context from ConvUtil instead.
   */
  public AttributeDefAgent(DbConnection db, IRMContext rmCtx) {
    _db = db;
    _rmCtx = rmCtx;
  }

  /**
   * Both switches default to false through their field initializers, so the two-argument
   * constructor gives quiet output with creation enabled.
   */
  public AttributeDefAgent(DbConnection db, IRMContext rmCtx,
                           boolean flagVerbose, boolean flagReport) {
    this(db, rmCtx);
    _flagVerbose = flagVerbose;
    _flagReport = flagReport;
  }

  /**
   * @param  Database connection.
   * @param  mxcatdef key.
   * @return A Map of the DB attribute definition.
   */
  public static Map getDbAttributeDef(DbConnection db, String matrixCat) {

    // Looks up one mxcatdef record through index MXCSET1, with matrixCat as the only key, and
    // copies its eight fields, trimmed, into a map keyed by the field names. When firstRange finds
    // no record, the map comes back empty rather than null, so callers can always put into it, as
    // processAttributeDef does.
    String matrixCatValue = null;
    String categoryType = null;
    String description = null;
    String colmHeading = null;
    String hasValidation = null;
    String defaultValue = null;
    String dataType = null;
    String fieldSize = null;

    Map attributeDef = new HashMap(8);

    DBFile mxcatdef = db.getFile("mxcatdef");
    int mxcset1 = mxcatdef.getIndexNbr("MXCSET1");
    DBField fMatrixCat = mxcatdef.getField(MATRIX_CAT);
    DBField fCategoryType = mxcatdef.getField(CATEGORY_TYPE);
    DBField fDescription = mxcatdef.getField(DESCRIPTION);
    DBField fColmHeading = mxcatdef.getField(COLM_HEADING);
    DBField fHasValidation = mxcatdef.getField(HAS_VALIDATION);
    DBField fDefaultValue = mxcatdef.getField(DEFAULT_VALUE);
    DBField fDataType = mxcatdef.getField(DATA_TYPE);
    DBField fFieldSize = mxcatdef.getField(FIELD_SIZE);

    DBKey[] keys = new DBKey[1];
    keys[0] = fMatrixCat.makeKey(matrixCat);

    DBRecord record = mxcatdef.firstRange(mxcset1, keys);

    if (record != null) { // mxcatdef record for matrixCat exists

      // DBKey
      matrixCatValue = fMatrixCat.getString(record, 0).trim();

      // DB attribute data values
      categoryType = fCategoryType.getString(record, 0).trim();
      description = fDescription.getString(record, 0).trim();
      colmHeading = fColmHeading.getString(record, 0).trim();
      hasValidation = fHasValidation.getString(record, 0).trim();
      defaultValue = fDefaultValue.getString(record, 0).trim();
      dataType = fDataType.getString(record, 0).trim();
      fieldSize = fFieldSize.getString(record, 0).trim();

      // DBKey
      attributeDef.put(MATRIX_CAT, matrixCatValue);

      // DB attribute data values
      attributeDef.put(CATEGORY_TYPE, categoryType);
      attributeDef.put(DESCRIPTION, description);
      attributeDef.put(COLM_HEADING, colmHeading);
      attributeDef.put(HAS_VALIDATION, hasValidation);
      attributeDef.put(DEFAULT_VALUE, defaultValue);
      attributeDef.put(DATA_TYPE, dataType);
      attributeDef.put(FIELD_SIZE, fieldSize);
    }

    return attributeDef;
  }

  /**
   * @param  Database connection.
   * @return A Map of all DB attribute definitions.
   *         key:   MATRIX_CAT,
   *         value: Map (DB attribute definition).
   */
  public static Map getAllDbAttributeDefs(DbConnection db) {

    // Walks mxcatdef in MXCSET1 order and builds one eight-entry map per record, stored under its
    // trimmed MATRIX-CAT. If two records trim to the same MATRIX-CAT, only the later one stays in
    // the result. Every reader below that starts from all definitions calls this method again, so
    // each such call rescans the file.
    String matrixCat = null;
    String categoryType = null;
    String description = null;
    String colmHeading = null;
    String hasValidation = null;
    String defaultValue = null;
    String dataType = null;
    String fieldSize = null;
    Map attributeDef = null;

    Map attributeDefs = new HashMap(0);

    // File
    DBFile mxcatdef = db.getFile("mxcatdef");

    // Index
    int mxcset1 = mxcatdef.getIndexNbr("MXCSET1");

    // Fields
    DBField fMatrixCat = mxcatdef.getField(MATRIX_CAT);
    DBField fCategoryType = mxcatdef.getField(CATEGORY_TYPE);
    DBField fDescription = mxcatdef.getField(DESCRIPTION);
    DBField fColmHeading = mxcatdef.getField(COLM_HEADING);
    DBField fHasValidation = mxcatdef.getField(HAS_VALIDATION);
    DBField fDefaultValue = mxcatdef.getField(DEFAULT_VALUE);
    DBField fDataType = mxcatdef.getField(DATA_TYPE);
    DBField fFieldSize = mxcatdef.getField(FIELD_SIZE);

    // Iterate over all mxcatdef records
    DBKey[] keys = new DBKey[1];
    // With its single key null, firstRange gets no MATRIX-CAT value to narrow the range; nextRange
    // then continues on the same index.
    keys[0] = null;
    for (DBRecord record = mxcatdef.firstRange(mxcset1, keys); record != null;
         record = mxcatdef.nextRange(mxcset1)) {

      // Attribute data values
      matrixCat = fMatrixCat.getString(record, 0).trim();
      categoryType = fCategoryType.getString(record, 0).trim();
      description = fDescription.getString(record, 0).trim();
      colmHeading = fColmHeading.getString(record, 0).trim();
      hasValidation = fHasValidation.getString(record, 0).trim();
      defaultValue = fDefaultValue.getString(record, 0).trim();
      dataType = fDataType.getString(record, 0).trim();
      fieldSize = fFieldSize.getString(record, 0).trim();

      // A new map is needed for each record because the outer map keeps a reference to each one;
      // reusing a single map would leave every entry pointing at the last record's values.
      attributeDef = new HashMap(8);
      // DB attribute data values
      attributeDef.put(MATRIX_CAT, matrixCat);
      attributeDef.put(CATEGORY_TYPE, categoryType);
      attributeDef.put(DESCRIPTION, description);
      attributeDef.put(COLM_HEADING, colmHeading);
      attributeDef.put(HAS_VALIDATION, hasValidation);
      attributeDef.put(DEFAULT_VALUE, defaultValue);
      attributeDef.put(DATA_TYPE, dataType);
      attributeDef.put(FIELD_SIZE, fieldSize);

      attributeDefs.put(matrixCat, attributeDef);
    }

    return attributeDefs;
  }

  /**
   * @param  Database connection.
   * @param  Map of DB attribute definitions.
   * @return Map of DB attribute definitions referenced by DB attribute sets:
   *           key:   MATRIX_TYPE + MATRIX_CAT
   *           value: Map (DB attribute definition).
   */
  public static Map getReferencedAttributesForAllAttributeSets(
      DbConnection db, Map attributeDefs) {

    // Pairs every attribute set from lomxtypdef with every attribute in attributeDefs and makes
    // one lomxvalue lookup through LMVSET4 per pair, so the cost grows with sets times attributes.
    // A pair with at least one lomxvalue record yields a copy of the attribute's map with
    // MATRIX-TYPE added; the input maps themselves are not modified.
    String matrixType = null;
    String matrixCat = null;

    Map attributeDef = null;
    Map referencedAttributeDef = null;
    Map referencedAttributeDefs = new HashMap();

    List matrixTypes = getAllAttributeSets(db);

    // Get File/Index
    DBFile lomxvalue = db.getFile("lomxvalue");
    int lmvset4 = lomxvalue.getIndexNbr("LMVSET4");

    // Fields
    DBField fMatrixCat = lomxvalue.getField(MATRIX_CAT);
    DBField fMatrixType = lomxvalue.getField(MATRIX_TYPE);

    for (Iterator it = matrixTypes.iterator(); it.hasNext();) {

      matrixType = (String)it.next();
      Map copyOfAttributeDefs = new HashMap();
      copyOfAttributeDefs.putAll(attributeDefs);

      for (Iterator itr = copyOfAttributeDefs.keySet().iterator();
           itr.hasNext();) {

        matrixCat = (String)itr.next();

        DBKey[] keys = new DBKey[3];
        keys[0] = fMatrixType.makeKey(matrixType);
        keys[1] = fMatrixCat.makeKey(matrixCat);
        keys[2] = null;

        DBRecord record = lomxvalue.firstRange(lmvset4, keys);

        if (record != null) {

          // Record data values
          String recordMatrixType = fMatrixType.getString(record, 0).trim();

          // Referenced DB attribute definition
          attributeDef = (Map)attributeDefs.get(matrixCat);
          referencedAttributeDef = new HashMap();
          referencedAttributeDef.putAll(attributeDef);

          // Record data values
          referencedAttributeDef.put(MATRIX_TYPE, recordMatrixType);

          // PRIMARY keeps the bare name as its key and every other set adds a prefix, so set DEPT
          // with attribute COLOR gives DEPTCOLOR, while PRIMARY with COLOR gives COLOR;
          // processAllAttributeDefs later passes this key on as the new attribute's name.
          if (!matrixType.equals(PRIMARY)) {
            matrixCat = new String(matrixType + matrixCat);
          }

          referencedAttributeDefs.put(matrixCat, referencedAttributeDef);
        }
      }
    }
    return referencedAttributeDefs;
  }

  /**
   * @param  Database connection.
   * @return A Map of the referenced DB attribute definitions.
   */
  public static Map getAllReferencedDbAttributeDefs(DbConnection db) {

    // Combines the full mxcatdef scan with the set-by-set reference check, so result keys follow
    // the bare-for-PRIMARY, set-prefixed-otherwise rule of
    // getReferencedAttributesForAllAttributeSets.
    Map allDbAttributeDefs = getAllDbAttributeDefs(db);
    Map allReferencedDbAttributeDefs = new HashMap();

    allReferencedDbAttributeDefs = getReferencedAttributesForAllAttributeSets(
        db, allDbAttributeDefs);

    return allReferencedDbAttributeDefs;
  }

  /**
   * @param  Database connection.
   * @return A Map of WEBUSER DB attribute definitions.
   */
  public static Map getWebuserDbAttributeDefs(DbConnection db) {
    // Returns the map that AttributeMap.getWebuserAttributes supplies; callers treat its keys as
    // MATRIX-CAT names and cast its values to HashMap definitions.
    return AttributeMap.getWebuserAttributes();
  }

  /**
   * Reports whether any lomxvalue record carries this MATRIX-CAT, in any attribute set, by probing
   * index LMVSET5 with only the first of its three keys set; only whether a first record exists
   * matters, and no fields are read.
   */
  public static boolean isReferenced(
      DbConnection db, String matrixCat) {

    // Get File/Index
    DBFile lomxvalue = db.getFile("lomxvalue");
    int lmvset5 = lomxvalue.getIndexNbr("LMVSET5");

    // Fields
    lomxvalue.getFields();
    DBField fMatrixCat = lomxvalue.getField(MATRIX_CAT);

    DBKey[] keys = new DBKey[3];
    keys[0] = fMatrixCat.makeKey(matrixCat);
    keys[1] = null;
    keys[2] = null;

    DBRecord record = lomxvalue.firstRange(lmvset5, keys);

    return (record != null) ? true : false;
  }

  public static boolean isPeopleTypeAttribute(DbConnection db,
                                              String matrixCat) {

    // Returns true in two cases: mxidobjcat has no record for the attribute under IOCSET3, or one
    // of its records has MATRIX-TYPE USERENV with an ID-TYPE that trims to empty. An attribute
    // found only in other sets, or in USERENV with a non-blank ID-TYPE, gives false; the loop
    // stops at the first match.
    boolean result = false;

    // Get File/Index
    DBFile mxidobjcat = db.getFile("mxidobjcat");
    int ioc5 = mxidobjcat.getIndexNbr("IOCSET3");

    // Fields
    mxidobjcat.getFields();
    DBField fMatrixCat = mxidobjcat.getField(MATRIX_CAT);
    DBField fMatrixType = mxidobjcat.getField(MATRIX_TYPE);
    DBField fIdType = mxidobjcat.getField(ID_TYPE);

    DBKey[] keys = new DBKey[3];
    keys[0] = fMatrixCat.makeKey(matrixCat);
    keys[1] = null;
    keys[2] = null;

    DBRecord record = mxidobjcat.firstRange(ioc5, keys);

    // No mxidobjcat records for this attribute
    if (record == null) {
      result = true;
    }

    for (; record != null; record = mxidobjcat.nextRange(ioc5)) {

      // Record data values
      String matrixType = fMatrixType.getString(record, 0).trim();
      String idType     = fIdType.getString(record, 0).trim();

      if (matrixType.equals("USERENV") && idType.equals("")) {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * @param DB connection
   * @param DB attribute set.
   * @param DB attribute name.
   * @return true if the attribute is referenced in the given attribute set;
   *         otherwise, false.
   */
  public static boolean isReferenced(DbConnection db,
                                     String matrixType, String matrixCat) {

    // Get File/Index
    DBFile lomxvalue = db.getFile("lomxvalue");
    // Narrows LMVSET4 by both MATRIX-TYPE and MATRIX-CAT, so true means the attribute has at least
    // one lomxvalue record in this particular set, unlike the one-argument form, which accepts any
    // set.
    int lmvset4 = lomxvalue.getIndexNbr("LMVSET4");

    // Fields
    lomxvalue.getFields();
    DBField fMatrixType = lomxvalue.getField(MATRIX_TYPE);
    DBField fMatrixCat = lomxvalue.getField(MATRIX_CAT);

    DBKey[] keys = new DBKey[3];
    keys[0] = fMatrixType.makeKey(matrixType);
    keys[1] = fMatrixCat.makeKey(matrixCat);
    keys[2] = null;

    DBRecord record = lomxvalue.firstRange(lmvset4, keys);

    return (record != null) ? true : false;
  }

  /**
   * @param  Database connection.
   * @return A Map of Lawson-defined DB attribute definitions.
   */
  public static Map getPrimaryDbAttributeDefs(DbConnection db) {

    // Keeps only definitions whose CATEGORY-TYPE is the L code, whether or not lomxvalue
    // references them. Entries are dropped through the iterator, which is how a HashMap can shrink
    // during iteration without a ConcurrentModificationException; the map was just built by
    // getAllDbAttributeDefs, so no caller's map is altered.
    Map allDbAttributeDefs = getAllDbAttributeDefs(db);
    for (Iterator it = allDbAttributeDefs.keySet().iterator(); it.hasNext(); ) {

      String matrixCat = (String)it.next();
      Map attributeDef = (HashMap)allDbAttributeDefs.get(matrixCat);

      if (!((String)attributeDef.get(CATEGORY_TYPE)).equals(LAWSON_DEFINED)) {
        it.remove();
      }
    }

    return allDbAttributeDefs;
  }

  /**
   * @param  Database connection.
   * @return A Map of primary referenced Lawson DB attribute definitions.
   */
  public static Map getReferencedPrimaryDbAttributeDefs(DbConnection db) {

    // Filters a copy so the map being iterated stays unchanged. An entry survives only if it has
    // the L code and isReferenced finds a PRIMARY lomxvalue record whose MATRIX-CAT equals the map
    // key; for a non-PRIMARY entry the key is the prefixed name, for example DEPTCOLOR, and that
    // whole string is what gets looked up.
    Map allReferenced = getAllReferencedDbAttributeDefs(db);
    Map primaryReferenced = new HashMap(allReferenced);

    for (Iterator it = allReferenced.keySet().iterator(); it.hasNext(); ) {

      String matrixCat = (String)it.next();
      Map attributeDef = (HashMap)allReferenced.get(matrixCat);

      if (!((String)attributeDef.get(CATEGORY_TYPE)).equals(LAWSON_DEFINED)) {
        primaryReferenced.remove(matrixCat);
      }
      else {
        // Is this particular primary attribute referenced?
        if (!isReferenced(db, PRIMARY, matrixCat)) {
          primaryReferenced.remove(matrixCat);
        }
      }
    }

    return primaryReferenced;
  }

  /**
   * @param  Database connection.
   * @return A Map of Lawson DB attribute definitions.
   */
  public static Map getLawsonDefinedAttributeDefs(DbConnection db) {

    // Applies the same L-code filter as getPrimaryDbAttributeDefs to every mxcatdef definition,
    // referenced or not.
    Map allDbAttributeDefs = getAllDbAttributeDefs(db);
    for (Iterator it = allDbAttributeDefs.keySet().iterator(); it.hasNext(); ) {

      String matrixCat = (String)it.next();
      Map attributeDef = (HashMap)allDbAttributeDefs.get(matrixCat);

      if (!((String)attributeDef.get(CATEGORY_TYPE)).equals(LAWSON_DEFINED)) {
        it.remove();
      }
    }

    return allDbAttributeDefs;
  }

  /**
   * @param  Database connection.
   * @return A Map of global attribute defs.
   */
  public static Map getAllReferencedGlobalAttrDefs(DbConnection db) {

    // Each helper rebuilds the referenced map from the database, so this makes two full scans.
    // Their results split by category code, L in the first and anything else in the second, so
    // while the data is unchanged between the scans putAll only adds keys and never replaces one.
    Map temp = getReferencedLawsonDefinedDbAttributeDefs(db);
    temp.putAll(getReferencedGloballyDefinedDbAttributeDefs(db));
    return temp;

  }

  /**
   * @param  Database connection.
   * @return A Map of Lawson DB attribute definitions.
   */
  public static Map getReferencedLawsonDefinedDbAttributeDefs(DbConnection db) {

    // Iterates a copy and removes from the original, so the key set being walked never changes.
    // Unlike getReferencedPrimaryDbAttributeDefs, it keeps references from any set, with the
    // set-prefixed keys intact.
    Map allReferenced = getAllReferencedDbAttributeDefs(db);
    Map copyOfAllReferenced = new HashMap(allReferenced);

    for (Iterator it = copyOfAllReferenced.keySet().iterator(); it.hasNext(); ) {

      String matrixCat = (String)it.next();
      Map attributeDef = (HashMap)copyOfAllReferenced.get(matrixCat);

      if (!((String)attributeDef.get(CATEGORY_TYPE)).equals(LAWSON_DEFINED)) {
        allReferenced.remove(matrixCat);
      }
    }

    return allReferenced;
  }

  /**
   * @param  Database connection.
   * @return A Map of globally defined DB attribute definitions.
   */
  public static Map getReferencedGloballyDefinedDbAttributeDefs(DbConnection db) {

    // Keeps referenced definitions whose category is not L and whose bare MATRIX-CAT passes
    // isGlobalAttribute; that name is taken from the definition rather than from the possibly
    // prefixed key.
    Map allReferenced = getAllReferencedDbAttributeDefs(db);
    Map copyOfAllReferenced = new HashMap(allReferenced);

    for (Iterator it = copyOfAllReferenced.keySet().iterator(); it.hasNext(); ) {

      String matrixCat = (String)it.next();
      Map attributeDef = (HashMap)copyOfAllReferenced.get(matrixCat);

      // remove Lawson-defined attributes
      if (((String)attributeDef.get(CATEGORY_TYPE)).equals(LAWSON_DEFINED)) {
        allReferenced.remove(matrixCat);
      }
      else if (!isGlobalAttribute(db,(String)attributeDef.get(MATRIX_CAT))) {
        // Remove non-global attributes
        allReferenced.remove(matrixCat);
      }
    }

    return allReferenced;
  }

  /**
   * @param  Database connection.
   * @return A Map of People Type DB attribute definitions.
   */
  public static Map getAllPeopleTypeDbAttributeDefs(DbConnection db) {

    // Runs mxidobjcat lookups for every mxcatdef definition. A definition without any mxidobjcat
    // record also counts as a people type, because isPeopleTypeAttribute returns true for it. The
    // result holds the same map objects as the scan result, not copies.
    Map allDbAttributeDefs = getAllDbAttributeDefs(db);
    Map peopleTypes = new HashMap();

    for (Iterator it = allDbAttributeDefs.keySet().iterator(); it.hasNext(); ) {

      String matrixCat = (String)it.next();
      Map attributeDef = (HashMap)allDbAttributeDefs.get(matrixCat);

      if (isPeopleTypeAttribute(db, (String)attributeDef.get(MATRIX_CAT))) {
        peopleTypes.put(matrixCat, attributeDef);
      }
    }

    return peopleTypes;
  }

  /**
   * @param  Database connection.
   * @return A Map of referenced People Type DB attribute definitions.
   */
  public static Map getAllReferencedPeopleTypeDbAttributes(DbConnection db) {

    String matrixCat = null;
    String matrixType = null;

    Map peopleTypeDef = null;
    Map fullPrimaryAttributeDef = null;
    Map referencedPeopleTypeDefs = new HashMap();

    // For each people type attribute, walks every lomxvalue record for it through LMVSET5 and
    // keeps those in the USERENV or PRIMARY sets, each as a copy of the definition with
    // MATRIX-TYPE set. An attribute COLOR used in both sets gives two entries, COLOR and
    // USERENVCOLOR; several records in one set write the same key with equal content.
    Map allPeopleTypeDbAttributeDefs = getAllPeopleTypeDbAttributeDefs(db);

    for (Iterator it = allPeopleTypeDbAttributeDefs.keySet().iterator();
         it.hasNext(); ) {

      matrixCat = (String)it.next();
      peopleTypeDef = (HashMap)allPeopleTypeDbAttributeDefs.get(matrixCat);

      // Get File/Index
      DBFile lomxvalue = db.getFile("lomxvalue");
      int lmvset5 = lomxvalue.getIndexNbr("LMVSET5");

      // Fields
      lomxvalue.getFields();
      DBField fMatrixCat = lomxvalue.getField(MATRIX_CAT);
      DBField fMatrixType = lomxvalue.getField(MATRIX_TYPE);

      DBKey[] keys = new DBKey[3];
      keys[0] = fMatrixCat.makeKey(matrixCat);
      keys[1] = null;
      keys[2] = null;

      for (DBRecord record = lomxvalue.firstRange(lmvset5, keys); record != null;
          record = lomxvalue.nextRange(lmvset5)) {

        // Record data values
        matrixType = fMatrixType.getString(record, 0).trim();

        if (matrixType.equals("USERENV") || matrixType.equals(PRIMARY)) {

          fullPrimaryAttributeDef = new HashMap();
          fullPrimaryAttributeDef.putAll(peopleTypeDef);
          fullPrimaryAttributeDef.put(MATRIX_TYPE, matrixType);

          String key = null;
          if (matrixType.equals("USERENV")) {
            key = matrixType + matrixCat;
          } else {
            key = matrixCat;
          }

          referencedPeopleTypeDefs.put(key, fullPrimaryAttributeDef);
        }
      }
    }

    return referencedPeopleTypeDefs;
  }

  /**
   * @param  Database connection.
   * @param  Matrix_Cat
   * @return true is given MATRIX_CAT is a global attribute; otherwise, false.
   */
  public static boolean isGlobalAttribute(DbConnection db, String matrixCat) {

    // Scans the attribute's mxidobjcat records through IOCSET3 and returns true at the first one
    // whose ID-TYPE trims to empty, whatever its MATRIX-TYPE. No records at all, or only records
    // with an ID-TYPE, give false, the opposite of isPeopleTypeAttribute in the no-record case.
    boolean result = false;

    // Get File/Index
    DBFile mxidobjcat = db.getFile("mxidobjcat");
    int ioc3 = mxidobjcat.getIndexNbr("IOCSET3");

    // Fields
    DBField fMatrixType = mxidobjcat.getField(MATRIX_TYPE);
    DBField fMatrixCat = mxidobjcat.getField(MATRIX_CAT);
    DBField fIdType = mxidobjcat.getField(ID_TYPE);

    DBKey[] keys = new DBKey[3];
    keys[0] = fMatrixCat.makeKey(matrixCat);
    keys[1] = null;
    keys[2] = null;

    for (DBRecord record = mxidobjcat.firstRange(ioc3, keys); record != null;
        record = mxidobjcat.nextRange(ioc3)) {

      // Record data values
      String idType = fIdType.getString(record, 0).trim();

      if (idType != null && idType.equals("")) {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * @param  Database connection.
   * @param  DB attribute objectID type.
   * @return A Map of referenced DB attribute definitions.
   *           key:   MATRIX_TYPE + MATRIX_CAT
   *           value: Map (DB attribute definition).
   */
  public static Map getReferencedAttributesForType(DbConnection db,
                                                   String idType) {
    // Builds the map by ID-TYPE, then checks each entry's MATRIX-TYPE and MATRIX-CAT against
    // lomxvalue again and removes failures from a copy, so the map being iterated stays unchanged.
    Map attributesForType = getAttributesForType(db, idType);
    Map referencedAttributesForType = new HashMap(attributesForType);
    for (Iterator it = attributesForType.keySet().iterator();
         it.hasNext(); ) {
      String key = (String)it.next();
      Map attributeDef = (Map)attributesForType.get(key);

      if (!(isReferenced(db, (String)attributeDef.get(MATRIX_TYPE),
                         (String)attributeDef.get(MATRIX_CAT)))) {
        referencedAttributesForType.remove(key);
      }
    }
    return referencedAttributesForType;
  }

  /**
   * @param  Database connection.
   * @param  DB attribute objectID type.
   * @return A Map of DB attribute definitions.
   *           key:   MATRIX_TYPE + MATRIX_CAT
   *           value: Map (DB attribute definition).
   */
  public static Map getAttributesForType(DbConnection db,
                                         String idType) {

    // Walks the mxidobjcat records with the given ID-TYPE through IOCSET2 and keeps those whose
    // set and attribute have a lomxvalue record. Each kept record becomes a five-entry map built
    // only from mxidobjcat fields, so it lacks the DESCRIPTION, DATA-TYPE and FIELD-SIZE that
    // mxcatdef maps carry. Keys are bare for PRIMARY and set plus attribute otherwise; a later
    // record with the same key replaces the earlier one.
    String matrixType = null;
    String matrixCat = null;
    String categoryType = null;
    String defaultValue = null;
    String requiredOpt = null;

    Map attributeMap = null;
    Map attributes = new HashMap(0);

    DBFile mxidobjcat = db.getFile("mxidobjcat");
    int ioc2 = mxidobjcat.getIndexNbr("IOCSET2");

    // Fields
    DBField fMatrixType = mxidobjcat.getField(MATRIX_TYPE);
    DBField fMatrixCat = mxidobjcat.getField(MATRIX_CAT);
    DBField fIdType = mxidobjcat.getField(ID_TYPE);
    DBField fCategoryType = mxidobjcat.getField(CATEGORY_TYPE);
    DBField fDefaultValue = mxidobjcat.getField(DEFAULT_VALUE);
    DBField fRequiredOpt = mxidobjcat.getField(REQUIRED_OPT);

    DBKey[] keys = new DBKey[3];
    keys[0] = fIdType.makeKey(idType);
    keys[1] = null;
    keys[2] = null;

    for (DBRecord record = mxidobjcat.firstRange(ioc2, keys); record != null;
         record = mxidobjcat.nextRange(ioc2)) {

      attributeMap = null;
      attributeMap = new HashMap(5);

      // Record data values
      matrixType = fMatrixType.getString(record, 0).trim();
      matrixCat = fMatrixCat.getString(record, 0).trim();
      categoryType = fCategoryType.getString(record, 0).trim();
      defaultValue = fDefaultValue.getString(record, 0).trim();
      requiredOpt = fRequiredOpt.getString(record, 0).trim();

      if (isReferenced(db, matrixType, matrixCat)) {

        String key;
        if (matrixType.equals(PRIMARY)) {
          key = matrixCat;
        } else {
          key = matrixType + matrixCat;
        }

        // DBKeys
        attributeMap.put(MATRIX_TYPE, matrixType);
        attributeMap.put(MATRIX_CAT, matrixCat);
        attributeMap.put(CATEGORY_TYPE, categoryType);
        attributeMap.put(DEFAULT_VALUE, defaultValue);
        attributeMap.put(REQUIRED_OPT, requiredOpt);

        attributes.put(key, attributeMap);
      }
    }
    return attributes;
  }

  /**
   * @param  Database connection.
   * @param  DB attribute set.
   * @return A Set of referenced attribute names (MATRIX_TYPE + MATRIX_CAT).
   */
  public static Set getAttributesForAttributeSet(DbConnection db,
                                                 String attributeSet) {

    // Collects the referenced attributes of one set from mxidobjcat through IOCSET1. Names are
    // always concatenated, PRIMARY included, so DEPT with COLOR gives DEPTCOLOR and PRIMARY with
    // COLOR gives PRIMARYCOLOR; processAttributeDef strips the prefix again using the trimmed
    // length of the set name.
    String matrixType = null;
    String matrixCat = null;

    Set attributes = new HashSet(0);

    DBFile mxidobjcat = db.getFile("mxidobjcat");
    int ioc1 = mxidobjcat.getIndexNbr("IOCSET1");

    // Fields
    DBField fMatrixType = mxidobjcat.getField(MATRIX_TYPE);
    DBField fMatrixCat = mxidobjcat.getField(MATRIX_CAT);

    DBKey[] keys = new DBKey[3];
    keys[0] = fMatrixType.makeKey(attributeSet);
    keys[1] = null;
    keys[2] = null;

    for (DBRecord record = mxidobjcat.firstRange(ioc1, keys); record != null;
         record = mxidobjcat.nextRange(ioc1)) {

      // Record data values
      matrixType = fMatrixType.getString(record, 0).trim();
      matrixCat = fMatrixCat.getString(record, 0).trim();

      if (isReferenced(db, matrixType, matrixCat)) {
        attributes.add(matrixType + matrixCat);
      }
    }

    return attributes;
  }

  /**
   * @param  Database connection.
   * @return A List of all MATRIX_TYPES.
   */
  public static List getAllAttributeSets(DbConnection db) {

    // Returns every trimmed MATRIX-TYPE in lomxtypdef in MXDSET1 order, one entry per record with
    // duplicates kept, or an empty list when the file has no records.
    List attributeSets = new ArrayList(0);

    // Get File/Index
    DBFile lomxtypdef  = db.getFile("lomxtypdef");
    int mxd1 = lomxtypdef.getIndexNbr("MXDSET1");

    // Fields
    DBField fMatrixType = lomxtypdef.getField(MATRIX_TYPE);

    DBKey[] keys = new DBKey[1];
    keys[0] = null;

    for (DBRecord record = lomxtypdef.firstRange(mxd1, keys); record != null;
         record = lomxtypdef.nextRange(mxd1)) {

      // Record data values
      String matrixType = fMatrixType.getString(record, 0).trim();
      attributeSets.add(matrixType);
    }

    return attributeSets;
  }

  /**
   * @param  TLM context.
   * @return A List of RMAttributeDef names.
   * @throws Exception (Rethrows).
   */
  public static List listAllAttributeDefs(IRMContext rmCtx) throws Exception {

    // Asks the metadata manager for all attribute definitions, passing an empty argument array,
    // and returns their names upper-cased; callers upper-case the name they look for, so existence
    // checks ignore case. The listing is fetched anew on every call, so createAttributeDef and
    // removeAttributeDef each query the manager once per attribute.
    Map attributeDefsMap = rmCtx.getwritableRMMetaDataManager()
        .listAllRMAttributeDefs(new String[0]);
    Collection attributeDefNames = attributeDefsMap.keySet();

    List attributeDefs = new ArrayList();
    for (Iterator it = attributeDefNames.iterator(); it.hasNext(); ) {
      String attributeDef = (String)it.next();
      attributeDefs.add(attributeDef.toUpperCase());
    }

    return attributeDefs;
  }

  /**
   * @param  TLM context.
   * @param  RMAttributeDef name.
   * @param  A map of additional values for the object definition.
   * @return true if new RMAttributeDef records was created
   *              successfully, otherwise false.
   * @throws Exception.
   */
  public static boolean createAttributeDef(IRMContext rmCtx, String name,
                                           Map attributeDefValues)
      throws Exception {

    // Returns false without changes when a definition of that name already exists, ignoring case,
    // or when addRMAttributeDef reports a name collision; any other exception, including one from
    // the existence query, reaches the caller.
    boolean success = true;

    if (listAllAttributeDefs(rmCtx).contains(name.toUpperCase())) {
      System.out.println("*** Attribute " + name + " already exists ... skipping");
      success = false;
    }
    else {

      // init RMAttributeDef
      RMAttributeDef newAttributeDef =
          rmCtx.getwritableRMMetaDataManager().createRMAttributeDef();

      // The defaults set here stay in place for any key missing from attributeDefValues. With the
      // MATRIX-CAT-only map that processAttributeDef passes when mxcatdef has no match, the
      // display name stays equal to the name and no length or data type is set.
      newAttributeDef.setName(name);

      // default values for RMAttributeDef
      newAttributeDef.setDisplayName(name);
      newAttributeDef.setOwner(OWNER);
      newAttributeDef.setPermissions(PERMISSIONS);
      newAttributeDef.setDisplayable(DISPLAYABLE);

      // apply the DB values to the RMAttributeDef
      for (Iterator it = attributeDefValues.keySet().iterator(); it.hasNext(); ) {

        // HashMap iteration order is arbitrary, but no two keys set the same property, so the
        // result does not depend on it; keys other than the four handled here, such as MATRIX-CAT
        // or MATRIX-TYPE, are ignored.
        String key = (String)it.next();
        String value = (String)attributeDefValues.get(key);

        if (key.equals(DESCRIPTION)) {
          if (value != null && value.length() > 0) {
            newAttributeDef.setDisplayName(value);
          }
          else {
            newAttributeDef.setDisplayName(name);
          }
        }
        else if (key.equals(DEFAULT_VALUE)) {
          newAttributeDef.setDefaultValue(value);
        }
        else if (key.equals(FIELD_SIZE)) {
          // Blank, zero or negative sizes fall back to DEFAULT_LENGTH, so 0 and -3 become 55 while
          // 30 stays 30. A non-numeric size makes Integer.parseInt throw NumberFormatException,
          // which leaves this method and reaches the caller's handler.
          if (value == null || value.equals("")) {
            newAttributeDef.setLength(DEFAULT_LENGTH);
          } else if (Integer.parseInt(value) <= 0) {
            newAttributeDef.setLength(DEFAULT_LENGTH);
          } else {
            newAttributeDef.setLength(value);
          }
        }
        // This check stands apart from the chain above and can only match a key that the chain did
        // not; code N selects Number, D selects Date, and any other code, L included, selects
        // String.
        if (key.equals(DATA_TYPE)) {
          if (value.equals(NUMERIC)) {
            newAttributeDef.setDataType(NUMBER_TYPE);
          } else if (value.equals(DATE)) {
            newAttributeDef.setDataType(DATE_TYPE);
          } else {
            newAttributeDef.setDataType(STRING_TYPE);
          }
        }
      }

      try {

        // Create the RMAttributeDef
        System.out.println("\tCreating attribute ...\t " + name);
        // A NameAlreadyBoundException from this add is reported as a collision and returns false,
        // the same result as the earlier existence check.
        rmCtx.getwritableRMMetaDataManager().addRMAttributeDef(newAttributeDef);

      }
      catch (NameAlreadyBoundException nabe) { // RMAttributeDef collision
        System.out.println("*** Attribute collision: " +
            newAttributeDef.getName());
        success = false;
      }
    } // else attribute does not already exist
    return success;
  }

  public static void printAllDbAttributeDefs(Map attributeDefs) {
  }

  /**
   * Removes RMAttributeDef record(s) from TLM.
   * @param  TLM context.
   * @param  RMAttributeDef name.
   * @throws Exception.
   */
  public static void removeAttributeDef(IRMContext rmCtx, String name)
      throws Exception {

    // Removes only names that listAllAttributeDefs reports, ignoring case, and passes the name to
    // removeRMAttributeDef as given; a name that is not there is skipped without a message.
    if (listAllAttributeDefs(rmCtx).contains(name.toUpperCase())) {
      rmCtx.getwritableRMMetaDataManager().removeRMAttributeDef(name);
    }
  }

  /**
   * Deletes from the default context every web user attribute that AttributeMap does not map under
   * WEBUSER, using the bare MATRIX-CAT as the name. Existing names are listed once before the
   * loop, so each removal is checked against that snapshot rather than against a fresh query.
   */
  public void removeWebuserAttributeDefs()
      throws Exception {

    Map wuserAttributeDefs = getWebuserDbAttributeDefs(_db);
    AttributeMap attributeMap = AttributeMap.getAttributeMap();
    IRMContext defaultRMContext = ConvUtil.getDefaultRMContext();
    List existingAttributes = listAllAttributeDefs(defaultRMContext);

    for (Iterator it = wuserAttributeDefs.keySet().iterator(); it.hasNext(); ) {
      String matrixCat = (String)it.next();

      if (attributeMap.isMapped("WEBUSER", matrixCat))
        continue;
      if (existingAttributes.contains(matrixCat.toUpperCase())) {
        defaultRMContext.getwritableRMMetaDataManager().
            removeRMAttributeDef(matrixCat);
      }
    }
  }

  /**
   * Works like removeWebuserAttributeDefs, but over every mxcatdef definition of any category,
   * referenced or not, skipping those mapped under PRIMARY.
   */
  public void removePrimaryAttributeDefs()
      throws Exception {

    Map primaryAttributeDefs = getAllDbAttributeDefs(_db);
    AttributeMap attributeMap = AttributeMap.getAttributeMap();
    IRMContext defaultRMContext = ConvUtil.getDefaultRMContext();
    List existingAttributes = listAllAttributeDefs(defaultRMContext);

    for (Iterator it = primaryAttributeDefs.keySet().iterator(); it.hasNext(); ) {
      String matrixCat = (String)it.next();

      if (attributeMap.isMapped("PRIMARY", matrixCat))
        continue;
      if (existingAttributes.contains(matrixCat.toUpperCase())) {
        defaultRMContext.getwritableRMMetaDataManager().
            removeRMAttributeDef(matrixCat);
      }
    }
  }

  /**
   * Runs the two bare-name removals first. Then, for each attribute set other than PRIMARY, it
   * removes the set-prefixed names after passing them through ConvUtil.createLDHName, the same
   * naming processAllAttributeDefs uses when creating them. These last removals go through the
   * agent's own context, not the default one.
   */
  public void removeAttributeDefs()
      throws Exception {

    removePrimaryAttributeDefs();
    removeWebuserAttributeDefs();

    List attrSets = getAllAttributeSets(_db);
    for (Iterator it = attrSets.iterator(); it.hasNext(); ) {

      String attrSet = (String)it.next();
      if (attrSet.equals(PRIMARY))
        continue;

      Set attributeSets = getAttributesForAttributeSet(_db, attrSet);
      for (Iterator i = attributeSets.iterator(); i.hasNext(); ) {

        String matrixCat = (String)i.next();
        String attrName = ConvUtil.createLDHName(matrixCat);
        removeAttributeDef(_rmCtx, attrName);
      }
    }
  }

  /**
   * Creates one definition per web user attribute that is neither on the WEBUSER ignore list nor
   * mapped, naming it through ConvUtil.createLDHName. The creating message prints even in report
   * mode, and a failure for one attribute is printed before the loop moves on; results here leave
   * the summary counters unchanged.
   */
  public void processWebuserAttributeDefs() {

    System.out.println("Processing web user attributes ... ");

    Map attributeDefs = getWebuserDbAttributeDefs(_db);

    for (Iterator it = attributeDefs.keySet().iterator(); it.hasNext(); ) {
      String matrixCat = (String)it.next();
      Map dbAttributeDef = (HashMap)attributeDefs.get(matrixCat);
      AttributeMap attributeMap = null;
      try {
        attributeMap = AttributeMap.getAttributeMap();
      } catch (Exception e) {
        System.out.println("*** Could not create the attribute map");
      }

      //Ignore list
      if (!AttributeMap.ignore("WEBUSER", matrixCat)) {
        //Skip mapped attributes
        if (!attributeMap.isMapped("WEBUSER", matrixCat)) {

          // Create the RMAttributeDef
          System.out.println("\tCreating attribute ...\t " + matrixCat);

          if (!_flagReport) {
            try {
              createAttributeDef(
                  _rmCtx, ConvUtil.createLDHName(matrixCat),
                  dbAttributeDef);
            } catch (Exception e) {
              if (_flagVerbose) {
                e.printStackTrace();
              }
              System.out.println(
                  "*** Could not create attribute def for ...\t" +
                  matrixCat);
            }
          }
        }
      }
    }
  }

  /**
   * Creates a definition for each referenced mxcatdef attribute, named by passing its map key
   * (bare for PRIMARY, set-prefixed otherwise) through ConvUtil.createLDHName. Entries with an
   * empty MATRIX-CAT, on the ignore list, or already mapped are skipped before counting; every
   * remaining entry adds to totalAttributeDefs, even in report mode.
   */
  public void processAllAttributeDefs() {

    System.out.println("Processing attributes ... ");

    Map attributeDefs = getAllReferencedDbAttributeDefs(_db);
    String matrixCat = null;
    String matrixType = null;

    for (Iterator it = attributeDefs.keySet().iterator(); it.hasNext(); ) {
      String matrixCatKey = (String)it.next();
      Map dbAttributeDef = (HashMap)attributeDefs.get(matrixCatKey);
      matrixType = (String)dbAttributeDef.get(MATRIX_TYPE);
      matrixCat = (String)dbAttributeDef.get(MATRIX_CAT);

      AttributeMap attributeMap = null;
      try {
        attributeMap = AttributeMap.getAttributeMap();
      } catch (Exception e) {
        System.out.println("*** Could not create the attribute map");
        // Failing to obtain the attribute map ends the whole pass, not just this entry, so later
        // entries are neither counted nor created.
        return;
      }

      if (matrixCat.equals(""))
        continue;

      //Ignore list
      if (AttributeMap.ignore(matrixType, matrixCat))
        continue;

      //Skip mapped attributes
      if (attributeMap.isMapped(matrixType, matrixCat))
        continue;

      totalAttributeDefs++;

      // Create the RMAttributeDef
      if (!_flagReport) {

        try {

          // Outside report mode, each counted entry lands in exactly one bucket: created, skipped
          // because the name exists or collided, or failed with an exception. After a full pass,
          // new plus skipped plus failed therefore equals the total.
          if (createAttributeDef(_rmCtx, ConvUtil.createLDHName(matrixCatKey),
                                 dbAttributeDef)) {
            newAttributeDefs++;
          } else {
            skippedAttributeDefs++;
          }
        } catch (Exception e) {
          if (_flagVerbose) {
            e.printStackTrace();
          }
          convFailAttributeDefs++;
          System.out.println("*** Could not create attribute def for ...\t" +
                             matrixCatKey);
        }
      }
    }
  }

  /**
   * @param  DB attribute set.
   */
  public void processAttributeDef(String attributeSet) {

    // Creates definitions for the referenced attributes of one set, keyed by the set-prefixed
    // names from getAttributesForAttributeSet and named through ConvUtil.createLDHName. The
    // attribute map is fetched only to report a failure to build it; only the ignore list is
    // consulted, and the counters are left unchanged.
    System.out.println("Processing attributes for attribute set ...\t " + attributeSet);

    try {
      AttributeMap.getAttributeMap();
    } catch (Exception e) {
      System.out.println("*** Could not create the attribute map");
    }

    Set matrixCats = getAttributesForAttributeSet(_db, attributeSet);

    for (Iterator it = matrixCats.iterator(); it.hasNext(); ) {

      String matrixCat = (String)it.next();
      // Set entries are set name plus attribute name, so the mxcatdef lookup uses the attribute
      // name after the set prefix. When nothing matches, the map comes back empty and holds only
      // the MATRIX-CAT put below.
      Map dbAttributeDef = getDbAttributeDef(_db,
          matrixCat.substring(attributeSet.trim().length()));
      // For set DEPT, the entry DEPTCOLOR is looked up as COLOR, and MATRIX-CAT is then
      // overwritten with DEPTCOLOR; createAttributeDef does not read this key.
      dbAttributeDef.put(MATRIX_CAT, matrixCat);

      //Ignore list
      if (AttributeMap.ignore(attributeSet, matrixCat))
        continue;

      // Create the RMAttributeDef
      if (!_flagReport) {
        try {
          createAttributeDef(_rmCtx, ConvUtil.createLDHName(matrixCat),
                             dbAttributeDef);
        } catch (Exception e) {
          if (_flagVerbose) {
            e.printStackTrace();
          }
          System.out.println("*** Could not create attribute def for ...\t" +
                             matrixCat);
        }
      }
    }
  }

  /**
   * Runs the referenced-attribute pass before the web user pass, then prints the counters, which
   * reflect only the first pass.
   */
  public void processAttributeDefs() {

    processAllAttributeDefs();
    // the web user attributes too (after the data area opened): TypeDefAgent adds them to the People type
    processWebuserAttributeDefs();
    summarize();
    System.out.println("\nProcessing attributes ... done!\n");
  }

  /**
   * Prints the four counters; in report mode only the first can grow, because creation is never
   * attempted.
   */
  private void summarize() {

    System.out.println("\nAttribute definition conversion:");
    System.out.println("\t" + "New attribute definition records found..........  " +
                       totalAttributeDefs);
    System.out.println("\t" + "Attribute definitions created...................  " +
                       newAttributeDefs);
    System.out.println("\t" + "Attribute definitions skipped...................  " +
                       skippedAttributeDefs);
    System.out.println("\t" + "Attribute definitions that failed to convert....  " +
                       convFailAttributeDefs);
  }

}
