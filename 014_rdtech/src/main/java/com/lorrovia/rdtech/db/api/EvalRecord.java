/*
 * Evaluates data-dictionary definitions against one database record: plain fields, computed
 * fields, concatenated string and group fields, array-range sums, rule-based fields and named
 * conditions. It also follows dictionary relations to fetch related records from other files. The
 * public getFieldValue and evaluateCondition overloads turn names into numbers and dispatch
 * through getFieldValueInternal, evalFileField and evaluateConditionNode, which call one another
 * and other EvalRecords for related files. Field arrays, subscript-0 condition results and
 * subscript-0 related records are cached per instance, and setDBRecord resets those caches when
 * the underlying record changes. buildFileKeys builds the index keys for a relation and can
 * reshape string key values using a static table of pad, trim and truncate steps keyed by file and
 * field names.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.repository.dictionary.DictArrayValueField;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
import com.lorrovia.rdtech.repository.dictionary.DictFieldCondition;
import com.lorrovia.rdtech.repository.dictionary.DictFieldConditionElement;
import com.lorrovia.rdtech.repository.dictionary.DictFieldConditionNode;
import com.lorrovia.rdtech.repository.dictionary.DictFieldValue;
import com.lorrovia.rdtech.repository.dictionary.DictFileCache;
import com.lorrovia.rdtech.repository.dictionary.DictFileComputeField;
import com.lorrovia.rdtech.repository.dictionary.DictFileComputeNode;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictFileRelation;
import com.lorrovia.rdtech.repository.dictionary.DictFldType;
import com.lorrovia.rdtech.repository.dictionary.DictIndexField;
import com.lorrovia.rdtech.repository.dictionary.DictMathOpType;
import com.lorrovia.rdtech.repository.dictionary.DictPrdType;
import com.lorrovia.rdtech.repository.dictionary.DictRuleNode;
import com.lorrovia.rdtech.repository.dictionary.DictStringField;
import com.lorrovia.rdtech.repository.dictionary.DictValueField;
import com.lorrovia.rdtech.type.Anniversary;
import com.lorrovia.rdtech.type.DateRoot;
import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.Period;
import com.lorrovia.rdtech.type.SizedString;
import com.lorrovia.rdtech.type.TimeHMS;
import com.lorrovia.rdtech.util.Translate;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the evaluation state for one record. Every lookup table is indexed by the dictionary's own
 * numbers for fields, conditions and relations.
 */
public class EvalRecord
{
    static public  final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/EvalRecord.java,v 1.34.8.1.2.12.4.1 2010/03/30 08:15:40 devuser Exp $";

    /**
     * Dictionary of this record's file. Every field, condition, relation, rule and compute lookup
     * goes through it by number.
     */
    final  DictFileCache dictFile;
    /**
     * Data area used to open related files by file number; each openFile in this class is paired
     * with a deferredClose in a finally block.
     */
    final  DBDataArea    da;
    /**
     * Field accessors of this record's file, indexed by the dictionary field's FldNbr, used to
     * read raw values out of rec.
     */
    final  DBField[]     dbFields;
    /**
     * Current record. Null makes found() false and makes getFieldValueInternal throw
     * NotImplemented for any field not already cached.
     */
    DBRecord             rec;
    /**
     * One slot per dictionary relation, caching the related record fetched for subscript 0;
     * setDBRecord flags the cached entries invalid instead of clearing the slots.
     */
    EvalRecord[]         relatedRecs;
    /**
     * Only subscript-0 results are stored, one slot per dictionary condition, so other subscripts
     * are always recomputed.
     */
    int[]                cndResults;             // -1 = not evaluated; 0 = false; 1 = true
    /**
     * Per-field cache of the full value array, one element per occurrence for array fields; a null
     * slot means the field has not been evaluated for the current record.
     */
    Object[][]           fieldValues;
    /**
     * Cleared by the owning record's setDBRecord so that getRelatedRecord fetches a fresh related
     * record instead of reusing this one.
     */
    private boolean      isRecValid;

    // KLUDGE2: lets define a hash to tell us which alpha/alphaEbcdic field has an implicit
    //          relationship to which other alphaEbcdic/alpha field.
    public static HashMap allRelExceptions = new HashMap();
    
    // KLUDGE2: this HashMap will contain an ArrayList of type transformations that need to be 
    //          performed keyed on the relationship of two alpha/alphaEbcdic fields
    private HashMap alphaRelExceptionsMap = null;
    
    // Type Transformations
    public static final int PAD_LEFT = 1;
    /**
     * These codes are stored in the exception lists and dispatched on in buildFileKeys; the pad
     * and truncate steps use the related field's size, and the trim steps strip spaces.
     */
    public static final int PAD_RIGHT = 2;
    public static final int TRIM_LEFT = 3;
    public static final int TRIM_RIGHT = 4;
    public static final int TRUNCATE_LEFT = 5;
    public static final int TRUNCATE_RIGHT = 6;
    
    /**
     * Runs once at class load. The outer key is a file's dictionary name, which the constructor
     * matches against dictFile.getName() to pick this file's inner map.
     */
    static 
    {
        // Each map is keyed "FILE.FIELD|RELATEDFILE.FIELD" and holds the transformations
        // applied, in order, to the key value of that relation field.
        
        ArrayList al = new ArrayList();
        // This single-step list is shared by every entry registered for the first five files, so
        // changing it would change all of those relations at once.
        al.add(new Integer(PAD_RIGHT));
            
        HashMap dshMap = new HashMap();
        dshMap.put("ICTRANS.DOCUMENT|MMDIST.DOC-NBR", al);
        dshMap.put("ICTRANS.DOCUMENT|MMDIST.DOC-NUMBER", al);
            
        allRelExceptions.put("ICTRANS",dshMap);
          
        HashMap eghMap = new HashMap();
        eghMap.put("PORECLINE.DOCUMENT|MMDIST.DOC-NBR", al);
        eghMap.put("PORECLINE.DOCUMENT|MMDIST.DOC-NUMBER", al);
          
        allRelExceptions.put("PORECLINE", eghMap);
        
        HashMap dshMap2 = new HashMap();
        dshMap2.put("PURCHORDER.PO-NUMBER|MMDIST.DOC-NBR", al);
        dshMap2.put("PURCHORDER.PO-NUMBER|MMDIST.DOC-NUMBER", al);
        allRelExceptions.put("PURCHORDER",dshMap2);
        
        HashMap dshMap3 = new HashMap();
        dshMap3.put("POLINE.PO-NUMBER|MMDIST.DOC-NBR", al);
        dshMap3.put("POLINE.PO-NUMBER|MMDIST.DOC-NUMBER", al);
        allRelExceptions.put("POLINE",dshMap3);
        
        HashMap dshMap4 = new HashMap();
        dshMap4.put("POAPPROVE.PO-NUMBER|MMDIST.DOC-NBR", al);
        dshMap4.put("POAPPROVE.PO-NUMBER|MMDIST.DOC-NUMBER", al);
        allRelExceptions.put("POAPPROVE",dshMap4);

        // Test relations between ALPHATEST1 and ALPHATEST2
    
        HashMap alpha6map = new HashMap();
        // Each ALPHATEST entry gets its own list, so its steps can differ from those of the other
        // entries.
        String alpha6mapkey = "ALPHATEST1.EXCEPTION1|ALPHATEST2.ALPHA6";
        ArrayList alpha6values = new ArrayList();
        // TRUNCATE_LEFT keeps the rightmost characters: "ABCDEFGH" sent to a 6-character related
        // field becomes "CDEFGH".
        alpha6values.add(new Integer(TRUNCATE_LEFT));
        alpha6map.put(alpha6mapkey , alpha6values);  
        
        alpha6mapkey = "ALPHATEST1.EXCEPTION2|ALPHATEST2.ALPHA6";
        alpha6values = new ArrayList();
        // TRUNCATE_RIGHT keeps the leftmost characters instead: "ABCDEFGH" sent to a 6-character
        // field becomes "ABCDEF".
        alpha6values.add(new Integer(TRUNCATE_RIGHT));
        alpha6map.put(alpha6mapkey , alpha6values);
        
        // The steps run in list order. With a target size of 10, "  AB " trims to "AB ", pads left
        // to "       AB ", trims right to "       AB" and pads right back to "       AB ".
        alpha6mapkey = "ALPHATEST1.EXCEPTION3|ALPHATEST2.ALPHA10";
        alpha6values = new ArrayList();
        alpha6values.add(new Integer(TRIM_LEFT));
        alpha6values.add(new Integer(PAD_LEFT));
        alpha6values.add(new Integer(TRIM_RIGHT));
        alpha6values.add(new Integer(PAD_RIGHT));
        alpha6map.put(alpha6mapkey , alpha6values);
        
        allRelExceptions.put("ALPHATEST1", alpha6map);
        
    } //static
    
    /**
     * Factory used by getFieldValue(DictFieldValue, int) to wrap a blank record of a related file
     * when the relation finds nothing.
     */
    public static EvalRecord create(DBFile dbFile, DBRecord rec) { return new EvalRecord(dbFile, rec); }

    /**
     * Sizes relatedRecs, cndResults and fieldValues from the dictionary's relation, condition and
     * field counts, so every later lookup can index them by number.
     */
    EvalRecord(DBFile dbFile, DBRecord rec)
    {
        this.rec = rec;

        // Reuses the raw dictionary when it is already a DictFileCache; otherwise it wraps the
        // dictionary in a new one.
        this.dictFile       = (dbFile.getRawDictFile() instanceof DictFileCache) ? (DictFileCache) dbFile.getRawDictFile() : new DictFileCache(dbFile.getRawDictFile());
        this.da             = dbFile.file.da;
        this.dbFields       = dbFile.file.dbFields;
        this.relatedRecs    = new EvalRecord[ dictFile.getRelations().length ];
        this.cndResults     = new int[ dictFile.getConditions().length ];

        // -1 marks every condition as not yet evaluated for subscript 0.
        Arrays.fill(cndResults, -1);

        this.fieldValues    = new Object[ dictFile.getFields().length ][];
        this.isRecValid     = true;

        // Null when no exceptions are registered under this file's name, which makes buildFileKeys
        // skip the transformation step entirely.
        this.alphaRelExceptionsMap = (HashMap) allRelExceptions.get(dictFile.getName());
        
    } //constructor

    /**
     * Convenience constructor that takes the dictionary and the data area from the EvalFile's
     * DBFile.
     */
    EvalRecord(EvalFile evalFile, DBRecord rec) { this(evalFile.dbFile, rec); }
    
    public  DBRecord getDBRecord() { return rec; }

    /**
     * Switches to another record and discards everything derived from the previous one: related
     * records are flagged invalid, condition results go back to -1 and field arrays to null.
     * Callers reusing an EvalRecord must go through here rather than replacing rec, or stale
     * cached values would be returned.
     */
    public  void setDBRecord(DBRecord rec)
    {
        this.rec = rec;

        for (int i = 0; i < relatedRecs.length; ++i)
        {
            // The related EvalRecords stay in relatedRecs and only their flag changes, so the next
            // getRelatedRecord call fetches a fresh record.
            if (relatedRecs[i] != null) relatedRecs[i].isRecValid = false;
        }

        Arrays.fill(cndResults, -1);
        Arrays.fill(fieldValues, null);

    } //setDBRecord

    /**
     * getRelationNbr returns a negative number for an unknown name, which is turned into an
     * EvaluatorException before delegating with subscript 0.
     */
    public EvalSet getRelatedRecords(String relName) 
    {
        int relNbr = dictFile.getRelationNbr(relName);

        if (relNbr < 0) throw new EvaluatorException("Relation " + relName + " not found");

        return getRelatedRecords(relNbr, 0);

    } //getRelatedRecords

    public EvalSet getRelatedRecords(String relName, int subscript) 
    {
        int relNbr = dictFile.getRelationNbr(relName);

        if (relNbr < 0) throw new EvaluatorException("Relation " + relName + " not found");

        return getRelatedRecords(relNbr, subscript);

    } //getRelatedRecords

    /**
     * Range-checks the number first, so a bad relation number gives an EvaluatorException rather
     * than an array index error.
     */
    public EvalSet getRelatedRecords(int relNbr) 
    {
        if (relNbr < 0 || relNbr >= relatedRecs.length) throw new EvaluatorException("Relation " + relNbr + " not found");

        return getRelatedRecords(relNbr, 0);

    } //getRelatedRecords

    /**
     * Opens the related file and returns an EvalSet over the relation's index, keyed from this
     * record's values at the given subscript. It returns null instead of throwing in several
     * cases: Required is 2, the relation's guard condition is false or throws a RuntimeException,
     * or opening the file or building the keys fails with an IOException or EvaluatorException.
     */
    public EvalSet getRelatedRecords(int relNbr, int subscript) 
    {
        if (relNbr < 0 || relNbr >= relatedRecs.length) throw new EvaluatorException("Relation " + relNbr + " not found");
            
        DictFileRelation rel = dictFile.getRelation(relNbr);

        try
        {
            // A Required value of 2 disables the relation here. A value of 1 makes a missing
            // related record an error in getFieldValue and evalArrayValueField.
            if (rel.getRequired() == 2) return null;
            if (rel.getCndNbr() >= 0 && !evaluateCondition(rel.getCndNbr(), subscript)) return null;
        }
        catch (RuntimeException ex)
        {
            return null;
        }
            
        DBField[]    dbFields = null;
        DBFile       fil      = null;
        DBIndex      ind      = null;
        EvalSet      relSet   = null;

        try
        {
            short indNbr = rel.getIndNbr();
            // RelType 0 is passed to EvalSet as unique = true; every other relation type is passed
            // as non-unique.
            boolean unique = (rel.getRelType() == 0);
            fil = da.openFile(rel.getFINbr(), 0);
            DBKey[] dbKeys = buildFileKeys(fil, rel, subscript);
            relSet = new EvalSet(fil, indNbr, dbKeys, null, unique);
            return relSet;
        }
        catch (IOException ex) 
        {
            return null;
        }
        catch (EvaluatorException ex)
        {
            return null;
        }
        finally
        {
            // Runs on every exit path, including the successful return, so each openFile here is
            // balanced by one deferredClose.
            if (fil != null) fil.deferredClose();
            
            dbFields = null;
        }

    } //getRelatedRecords

    public DBKey[] getRelatedRecordKeys(String relName) 
    {
        int relNbr = dictFile.getRelationNbr(relName);

        if (relNbr < 0) throw new EvaluatorException("Relation " + relName + " not found");

        return getRelatedRecordKeys(relNbr, 0);

    } //getRelatedRecordKeys

    public DBKey[] getRelatedRecordKeys(String relName, int subscript) 
    {
        int relNbr = dictFile.getRelationNbr(relName);

        if (relNbr < 0) throw new EvaluatorException("Relation " + relName + " not found");

        return getRelatedRecordKeys(relNbr, subscript);

    } //getRelatedRecordKeys

    public DBKey[] getRelatedRecordKeys(int relNbr) 
    {
        if (relNbr < 0 || relNbr >= relatedRecs.length) throw new EvaluatorException("Relation " + relNbr + " not found");

        return getRelatedRecordKeys(relNbr, 0);

    } //getRelatedRecordKeys

    /**
     * Applies the same Required and condition guards as getRelatedRecords and builds the same
     * keys, but returns the DBKey array without creating an EvalSet.
     */
    public DBKey[] getRelatedRecordKeys(int relNbr, int subscript) 
    {
        if (relNbr < 0 || relNbr >= relatedRecs.length) throw new EvaluatorException("Relation " + relNbr + " not found");
            
        DictFileRelation rel = dictFile.getRelation(relNbr);

        try
        {
            if (rel.getRequired() == 2) return null;
            if (rel.getCndNbr() >= 0 && !evaluateCondition(rel.getCndNbr())) return null;
        }
        catch (RuntimeException ex)
        {
            return null;
        }
            
        DBField[]    dbFields = null;
        DBFile       fil      = null;
        DBIndex      ind      = null;

        try
        {
            fil = da.openFile(rel.getFINbr(), 0);
            return buildFileKeys(fil, rel, subscript);
        }
        catch (IOException ex) 
        {
            return null;
        }
        catch (EvaluatorException ex)
        {
            return null;
        }
        finally
        {
            if (fil != null) fil.deferredClose();
            
            dbFields = null;
        }

    } //getRelatedRecordKeys

    /**
     * Returns one key per relation field, in the order of the related index's fields. For position
     * i, the target field comes from the related dictionary's index-field table, starting at that
     * index's FldSub. The source value comes from this dictionary's relation-field table, starting
     * at the relation's FldSub, and getValValue converts it to the target field's type.
     */
    private DBKey[] buildFileKeys(DBFile fil, DictFileRelation rel, int subscript)
    {
        // Builds the keys for the related file's index from this record's relation field values.
        DBKey[] dbKeys = new DBKey[rel.getnFlds()];
        
        short  indNbr    = rel.getIndNbr();                         // Index nbr of interest
        short  flddSub   = rel.getFldSub();
        // Start of the related index's entries in the related dictionary's index-field table;
        // flddSub is the matching start of this relation's source entries in this dictionary.
        short  frmFlddSub = fil.getRawDictFile().getIndexes()[indNbr].getFldSub();
        DBField[] rIxFlds = fil.getIndexFields(indNbr);             // all index fields for the related file
        
        for (int i_flds = 0; i_flds < dbKeys.length; ++i_flds)
        {
            DictIndexField frmIxFld = fil.getRawDictFile().getIndexFields()[frmFlddSub + i_flds];
            DictFileField frmFld   = fil.getRawDictFile().getFields()[frmIxFld.getFldNbr()];
            
                    
            // The source for key part i may be a literal (FT_VAL), the current date or time, or a
            // field of this record or of a related record.
            DictValueField relFld = dictFile.getRelationField(flddSub + i_flds);
            
            // Passing the target field lets a literal be parsed into that field's type; only
            // element 0 of the result goes into the key.
            Object[] fld_Objs = getValValue((frmFld), relFld , subscript); 

            // KLUDGE2: If we have a sequence of fields in a particular relationship which don't have a rational type tranformation
            //          then dig them out and tranform them in situ.
               
            if (alphaRelExceptionsMap != null && 
                    relFld.getFldType() != DictFldType.FT_VAL &&
                    relFld.getFldType() != DictFldType.FT_CURDATE &&
                    relFld.getFldType() != DictFldType.FT_CURTIME ) {
                // Build relationship matrix and check hashmap 
                DictFileField keyFld   = dictFile.getField(relFld.getU_Fld().getFldNbr());
            
                // The lookup key has the form SOURCEFILE.SOURCEFIELD|RELATEDFILE.RELATEDFIELD,
                // matching the static table. For example, source field DOCUMENT in ICTRANS related
                // to DOC-NBR in MMDIST looks up "ICTRANS.DOCUMENT|MMDIST.DOC-NBR".
                String relKey = dictFile.getName() + "." + keyFld.getName()+ "|" + fil.getRawDictFile().getName() + "." + frmFld.getName();
                
                ArrayList values = (ArrayList) alphaRelExceptionsMap.get(relKey);
                
                if (values != null) // Exception found.
                {
                    // When an exception applies, the value is reshaped as plain text from its
                    // toString, so the key is built from a String rather than the original typed
                    // object.
                    String toFormat = fld_Objs[0].toString();
                    
                    Iterator itr = values.iterator();
                    
                    while(itr.hasNext()){
                    
                        // Each step uses the related field's size as its target width and works on
                        // the output of the step before it.
                        int value = (Integer) itr.next();
                    
                        switch (value) {
                            
                            case PAD_LEFT: 
                                toFormat = padLeft(toFormat/* Value to pad*/, frmFld.getSize()/* target size*/, ' '/* Padding char*/);
                                break;
                            case PAD_RIGHT: 
                                toFormat = padRight(toFormat/* Value to pad*/, frmFld.getSize()/* target size*/, ' '/* Padding char*/);  
                                break;
                            case TRIM_LEFT: 
                                toFormat = trimLeft(toFormat, ' '); 
                                break;
                            case  TRIM_RIGHT: 
                                toFormat = trimRight(toFormat, ' '); 
                                break;
                            case  TRUNCATE_LEFT: 
                                toFormat = truncateLeft(toFormat, frmFld.getSize()); 
                                break;
                            case TRUNCATE_RIGHT: 
                                toFormat = truncateRight(toFormat, frmFld.getSize());
                                break;
                                 
                            // An unknown code leaves the value as it is.
                            default: break;
                            
                        }
                      
                    } 

                    dbKeys[i_flds] = rIxFlds[i_flds].makeRelatedKey(toFormat);
                    
                } else {
                    dbKeys[i_flds] = rIxFlds[i_flds].makeRelatedKey(fld_Objs[0] );
                }
            }
            else { 
                // No exception applies, so the converted value goes to the related index field
                // unchanged.
                dbKeys[i_flds] = rIxFlds[i_flds].makeRelatedKey(fld_Objs[0] );
            }
                    
        }
        
        return dbKeys;
        
    } //buildFileKeys
    
    /**
     * Returns the first record of the related set, or null when getRelatedRecords returns null.
     * Only subscript 0 is cached, and a cached entry is reused only while its isRecValid flag
     * holds; other subscripts query the file every time because their keys are built from that
     * occurrence.
     */
    EvalRecord getRelatedRecord(int relNbr, int subscript) 
    {
        if (subscript == 0 && relatedRecs[relNbr] != null && relatedRecs[relNbr].isRecValid) return relatedRecs[relNbr];

        EvalSet set = getRelatedRecords(relNbr, subscript);

        if (set == null) return null;

        EvalRecord evalRec = set.firstEval();

        // The set is closed straight after its first record is taken, so only that one record is
        // kept.
        set.close();

        if (subscript == 0) relatedRecs[relNbr] = evalRec;

        return evalRec;

    } //getRelatedRecord

    /**
     * Name-based overloads resolve the condition number, turning an unknown name into an
     * EvaluatorException, and delegate with subscript 0.
     */
    public boolean evaluateCondition(String condName)
    {
        int cndNbr = dictFile.getConditionNbr(condName);

        if (cndNbr < 0) throw new EvaluatorException("Condition " + condName + " not found");

        return evaluateCondition(cndNbr, 0);

    } //evaluateCondition

    public boolean evaluateCondition(String condName, int subscript)
    {
        int cndNbr = dictFile.getConditionNbr(condName);

        if (cndNbr < 0) throw new EvaluatorException("Condition " + condName + " not found");

        return evaluateCondition(cndNbr, subscript);

    } //evaluateCondition
    
    public boolean evaluateCondition(int cndNbr)
    {
        if (cndNbr < 0 || cndNbr >= cndResults.length) throw new EvaluatorException("Condition " + cndNbr + " not found");

        return evaluateCondition(cndNbr, 0);

    } //evaluateCondition
    
    /**
     * Walks the condition's node tree from its root node. At subscript 0 the outcome is stored in
     * cndResults as 1 or 0 and reused until setDBRecord; for example, the first call for condition
     * 3 computes true and stores 1, and the next call returns true without touching the tree.
     */
    public boolean evaluateCondition(int cndNbr, int subscript)
    {
        if (cndNbr < 0 || cndNbr >= cndResults.length) throw new EvaluatorException("Condition " + cndNbr + " not found");

        if (subscript == 0 && cndResults[cndNbr] != -1) return (cndResults[cndNbr] == 1);

        DictFieldCondition cnd = dictFile.getCondition(cndNbr);

        // When bit 0x20 of the condition type is set, the result is false without visiting any
        // node, and that false is still cached for subscript 0.
        if ((cnd.getCndType() & 0x20) != 0)
        {
            if (subscript == 0) cndResults[cndNbr] = 0;
            return false;
        }
        
        DictFieldConditionNode cndNd = dictFile.getConditionNode(cnd.getRootCndNd());
            
        boolean result = evaluateConditionNode(-1, cndNd, subscript);

        if (subscript == 0) cndResults[cndNbr] = (result) ? 1 : 0;

        return result;

    } //evaluateCondition

    /**
     * Compares two evaluated values, choosing the method by the left value's type. When the left
     * value is a Number, BigDecimal is used if either side is one, otherwise both are compared as
     * long. Strings are trimmed and compared as text, and dates, periods, anniversaries and times
     * use their own compareTo. All text comparisons convert both sides to EBCDIC first when
     * Translate.OS400 is set, so they follow that collating order.
     */
    private int compareValues(Object left, Object right)
    {
        if (left instanceof Number)
        {
            if (left instanceof BigDecimal)
            {
                BigDecimal bdLeft = (BigDecimal) left;

                // A right side that is not a BigDecimal goes through its toString: an Integer 3
                // becomes BigDecimal 3. Because compareTo ignores scale, 3.00 and 3 compare equal.
                return (right instanceof BigDecimal) ? bdLeft.compareTo((BigDecimal) right) : bdLeft.compareTo(new BigDecimal(right.toString()));
            }

            if (right instanceof BigDecimal)
            {
                BigDecimal bdRight = (BigDecimal) right;

                return new BigDecimal(left.toString()).compareTo(bdRight);
            }

            // Both sides are narrowed to long, which drops fractions: a left Double 2.9 against a
            // right Integer 2 compares as equal.
            Long lLeft  = new Long(((Number) left).longValue());
            // A non-numeric right side must parse as a long: "07" gives 7, while text that is not
            // a whole number throws NumberFormatException.
            Long lRight = (right instanceof Number) ? new Long(((Number) right).longValue()) : new Long(right.toString());

            return lLeft.compareTo(lRight);
        }

        if (left instanceof SizedString)
        {
            SizedString ssLeft = (SizedString) left;
            // If the right value is also a SizedString it is trimmed the same way; otherwise its
            // toString is trimmed as a String before comparing.
            return (right instanceof SizedString) ? ((Translate.OS400) ? Translate.toEbcdic(ssLeft.trim()).compareTo(Translate.toEbcdic(((SizedString) right).trim()))
                                                                  : ssLeft.trim().compareTo(((SizedString) right).trim()))
                                              : ((Translate.OS400) ? Translate.toEbcdic(ssLeft.toString().trim()).compareTo(Translate.toEbcdic(right.toString().trim()))
                                                                  : ssLeft.toString().trim().compareTo(right.toString().trim()));
        }

        // A DateRoot that is none of the three checked subclasses falls through to the text
        // comparison at the end.
        if (left instanceof DateRoot)
        {
            if (left instanceof DateYMD) return ((DateYMD) left).compareTo(right);
            if (left instanceof Period) return ((Period) left).compareTo(right);
            if (left instanceof Anniversary) return ((Anniversary) left).compareTo(right);
        }

        if (left instanceof TimeHMS) return ((TimeHMS) left).compareTo(right);

        // Fallback for all other types: the trimmed toString values are compared as text, so " AB"
        // equals "AB  ", while "10" sorts before "9".
        return (Translate.OS400) ? Translate.toEbcdic(left.toString().trim()).compareTo(Translate.toEbcdic(right.toString().trim()))
                                 : left.toString().trim().compareTo(right.toString().trim());

    } //compareValues
    
    /**
     * Conjunction nodes combine the left and right subtrees with short-circuit AND when conj is 1,
     * and OR for any other conj value. Leaf nodes compare a field value with a literal, or with
     * another value, using the element's operator. A lookup failure in a leaf (an
     * EvaluatorException, or an IOException while opening a related file) gives false rather than
     * an exception. The level argument is passed down unchanged.
     */
    private boolean evaluateConditionNode(int level, DictFieldConditionNode ParentNh, int subscript)
    {
        //Traverse the root condition node to the left
        if (ParentNh.getIsConj())
        {
            DictFieldConditionNode pNd = dictFile.getConditionNode(ParentNh.getLeft());

            // With AND, a false left side means the right subtree is never evaluated, so its
            // related-record lookups are skipped; with OR, a true left side skips the right
            // subtree the same way.
            if (evaluateConditionNode(level, pNd, subscript))
            {
                //If parent conj type is and
                if (ParentNh.getConj() == 1)
                {
                    // Traverse to the right on parent node
                    pNd = dictFile.getConditionNode(ParentNh.getRight());
                    return evaluateConditionNode( level, pNd, subscript );
                }
                else return true;
            }
            else
            {
                //If parent conj type is and
                if (ParentNh.getConj() == 1) return false;
                else
                {
                    // Traverse to the right on parent node
                    pNd = dictFile.getConditionNode(ParentNh.getRight());
                    return evaluateConditionNode( level, pNd, subscript);
                }
            }
        }
        else
        {
            // Leaf node: the element supplies the tested field, the operator code and the
            // comparison value.
            DictFieldConditionElement fceRoot = dictFile.getFieldConditionElement(ParentNh.getCENbr());
            DictFieldValue fld = fceRoot.getFld();
            Object[] objs;
            Object[] objs2;
            int      compResult;
    
            // A field number of -1 tests whether the related record exists
            if (fld.getFldNbr() == -1){
                
                EvalRecord relRec = getRelatedRecord(fld.getRelNbr(), subscript);
                
                if (relRec == null) {
                    // With no related record at all, only operator 1 succeeds, so an existence
                    // test fails and a non-existence test passes.
                    return fceRoot.getOperator() == 1;
                }
                
                // Operator 0 tests that the related record was found; any other operator tests
                // that it was not.
                return (fceRoot.getOperator()) == 0 ? relRec.found() : !relRec.found();
            }
                
            // When a relation is conditionally performed on a field in the relation the result of the evaluation 
            // of the conditional code is discarded, if the conditional code returns false.
    
            if (fld.getRelNbr() >= 0) 
            {
                DBField[]       dbFields = null;
                DBFile          fil      = null;
                DictFileRelation rel     = dictFile.getRelation(fld.getRelNbr());
    
                if (rel.getCndNbr() >= 0 && !evaluateCondition(rel.getCndNbr(), subscript)) return false;
    
                try
                {
                    objs = getFieldValue(fld, subscript);
                }
                catch (EvaluatorException e)
                {
                    return false;
                }
          
                try
                {
                    fil = da.openFile(rel.getFINbr(), 0);
                    // The comparison value is converted using the related file's field definition,
                    // because the tested field lives in that file and its FldNbr indexes the
                    // related dictionary.
                    DictFileField dictFileField = fil.getRawDictFile().getFields()[fld.getFldNbr()];
                    objs2 = getValValue(dictFileField, fceRoot.getVal(), subscript);
                }
                catch (IOException ex) 
                {
                    return false;
                }
                catch (EvaluatorException ex)
                {
                    return false;
                }
                finally
                {
                    if (fil != null) fil.deferredClose();
                    
                    dbFields = null;
                }
            }
            else
            {
                try
                {
                    objs = getFieldValue(fld, subscript);
                    // For a local field, the comparison value is parsed against this file's own
                    // field definition.
                    DictFileField dIxFld = dictFile.getField(fld.getFldNbr());
                    objs2 = getValValue(dIxFld, fceRoot.getVal(), subscript);
                }
                catch (EvaluatorException e)
                {
                    return false;
                }
            }

           
            // A missing value on either side makes the leaf false for every operator, including
            // not-equal.
            if (objs == null       || objs[0]  == null || objs2 == null || objs2[0] == null) return false;
    
            compResult = compareValues(objs[0], objs2[0]);

            // Operators 0 to 5 are =, !=, >, >=, < and <=, applied to the compareValues result
            // with the field on the left; any other code yields false.
            switch (fceRoot.getOperator())
            {
              case 0:  return compResult == 0;
              case 1:  return compResult != 0;
              case 2:  return compResult >  0;
              case 3:  return compResult >= 0;
              case 4:  return compResult <  0;
              case 5:  return compResult <= 0;
              default: return false;
            }
        }
    
    } //evaluateConditionNode
    
    /**
     * False when this EvalRecord holds no record; evaluateConditionNode uses it for its existence
     * tests.
     */
    boolean found() { return rec != null; }

    public Object[] getFieldValue(String fldName) 
    {
        int fldNbr = dictFile.getFieldNbr(fldName);

        if (fldNbr < 0) throw new EvaluatorException("Field " + fldName + " not found");

        return getFieldValue(fldNbr);

    } //getFieldValue

    public Object getFieldValue(String fldName, int subscript) 
    {
        int fldNbr = dictFile.getFieldNbr(fldName);

        if (fldNbr < 0) throw new EvaluatorException("Field " + fldName + " not found");

        return getFieldValue(fldNbr, subscript);

    } //getFieldValue

    /**
     * Returns the whole value array, because subscript -1 picks no single occurrence. A
     * RuntimeException such as EvaluatorException is replaced by a one-element array holding the
     * field's default. NotImplemented extends Error and therefore still propagates.
     */
    public Object[] getFieldValue(int fldNbr) 
    {
        if (fldNbr < 0 || fldNbr >= fieldValues.length) throw new EvaluatorException("Field " + fldNbr + " not found");

        try
        {
            return getFieldValueInternal(fldNbr, -1);
        }
        catch (RuntimeException ex)
        {
            DictFileField dIxFld = dictFile.getField(fldNbr);
            Object [] retObjects = new Object[1];
            retObjects[0] = makeDefault(dIxFld);
            return retObjects;
        }

    } //getFieldValue

    /**
     * Returns one occurrence. A subscript past the end of the array makes getFieldValueInternal
     * return the whole array, and element 0 of that array is returned.
     */
    public Object getFieldValue(int fldNbr, int subscript) 
    {
        if (fldNbr < 0 || fldNbr >= fieldValues.length) throw new EvaluatorException("Field " + fldNbr + " not found");

        try
        {
            return getFieldValueInternal(fldNbr, subscript)[0];
        }
        catch (RuntimeException ex)
        {
            return makeDefault(dictFile.getField(fldNbr));
        }

    } //getFieldValue

    /**
     * Returns the cached array when one exists. Otherwise it reads a database field from rec or
     * evaluates a derived field, and caches the result in fieldValues. A subscript inside the
     * array gives a new one-element array: for a three-occurrence field, subscript 1 gives {v1},
     * while -1 or 5 gives the cached array {v0, v1, v2} itself, which callers share with the
     * cache.
     */
    Object[] getFieldValueInternal(int fldNbr, int subscript) 
    {
        DictFileField field = dictFile.getField(fldNbr);
        
        Object[] objs = fieldValues[fldNbr];

        if (objs != null) 
        {
            if (subscript >= 0 && subscript < objs.length) 
            {
                objs = new Object[1];

                objs[0] = fieldValues[fldNbr][subscript];
            }

            return objs;
        }

        if (rec != null) 
        {
            switch (field.getFldType()) 
            {
              case DictFldType.FT_DB:
                switch (field.getElmType()) 
                {
                  case DictElmType.ELM_ALPHA:
                  case DictElmType.ELM_ALPHARIGHT:
                  case DictElmType.ELM_ALPHANUM:
                  case DictElmType.ELM_ALPHALC:
                    // Alpha element types are read through DBAlphaField.getDBValue; all other
                    // element types go through the generic getValue.
                    objs = ((DBAlphaField) dbFields[field.getFldNbr()]).getDBValue(rec);

                    break;
                  default:
                    objs = dbFields[field.getFldNbr()].getValue(rec);

                    break;
                }

                break;

              case DictFldType.FT_ARRVAL:
              case DictFldType.FT_CPT:
              case DictFldType.FT_GRP:
              case DictFldType.FT_CND:
              case DictFldType.FT_STRING:

                // Derived fields are computed here on demand and then cached below, just as
                // database values are.
                objs = evalFileField(field, subscript);

                break;
                
              case DictFldType.FT_NOTUSED:
                // A field marked as not used yields its type's default rather than an error.
                objs = new Object[1];
                objs[0] = makeDefault(field);
                
                break;

              default:
                throw new NotImplemented("Cannot get value for field of " + DictFldType.toString(field.getFldType()));
            }

        } else {
            
            // Reached when rec is null and nothing is cached. Because NotImplemented is an Error,
            // the public getFieldValue overloads do not turn this into a default value.
            throw new NotImplemented("Get in missing related record");
        }

        fieldValues[fldNbr] = objs;

        if (subscript >= 0 && subscript < objs.length)
        {
            objs = new Object[1];

            objs[0] = fieldValues[fldNbr][subscript];
        }

        return objs;

    } //getFieldValueInternal

    /**
     * Reads one occurrence of a database field straight from rec, bypassing the fieldValues cache;
     * evalArrayValueField uses it with a computed occurrence index. It returns null when there is
     * no record.
     */
    private Object getDBFieldValue(DictFileField dIxFld, int subscript)
    {
        if (rec != null)
        {
            switch (dIxFld.getElmType())
            {
              case DictElmType.ELM_ALPHA:
              case DictElmType.ELM_ALPHARIGHT:
              case DictElmType.ELM_ALPHANUM:
              case DictElmType.ELM_ALPHALC:
                return ((DBAlphaField) dbFields[dIxFld.getFldNbr()]).getDBValue(rec, subscript);

              default:
                return dbFields[dIxFld.getFldNbr()].getValue(rec, subscript);
            }
        }
        
        return null;
        
    } //getDBFieldValue

    /**
     * Resolves a field reference that may point into a related file. When the relation yields no
     * record, a relation with Required 1 throws EvaluatorException. For any other relation, the
     * value is read from a blank record made by the related file's newRecord.
     */
    private Object[] getFieldValue(DictFieldValue value, int subscript)
    {
        int rel = value.getRelNbr();
        int fld = value.getFldNbr();

        if (rel >= 0)
        {
            EvalRecord evalRec = getRelatedRecord(rel, subscript);

           
            if (evalRec == null)
            {
                DBFile fil = null;
                DictFileRelation relation = dictFile.getRelation(rel);

                if (relation.getRequired() == 1)
                    throw new EvaluatorException("getFieldValue() No related records found for required relation " + relation.getName());

                try
                {
                    fil = da.openFile(relation.getFINbr(), 0);
                    // The blank EvalRecord is temporary and never stored in relatedRecs, so the
                    // next call tries the related lookup again.
                    evalRec = create(fil, fil.newRecord());

                    return evalRec.getFieldValueInternal(fld, subscript);
                }
                catch (IOException ex)
                {
                    throw new EvaluatorException("getFieldValue(): IOException while opening related file for relation " + relation.getName());
                }
                finally
                {
                    if (fil != null) fil.deferredClose();
                }
            }
            
            return evalRec.getFieldValueInternal(fld, subscript);
        }

        return getFieldValueInternal(fld, subscript);

    } //getFieldValue

    /**
     * Turns a literal or a field value into an int for array indexing. Numbers are narrowed with
     * intValue; anything else must parse as an integer string, so "03" gives 3. With no target
     * field, a literal arrives here as the raw value-area string.
     */
    private int getIntValue(DictValueField element, int subscript)
    {
        Object[] vals = getValValue(null, element, subscript);
    
        if (vals[0] instanceof Number)
        {
            Number idObj = (Number) vals[0];
            
            return idObj.intValue();
        }
        else
        {
            return Integer.parseInt(vals[0].toString());
        }
        
    } //getIntValue

    /**
     * Literals are read from the dictionary's value area and converted to the target field's type
     * by makeValue; with a null target field they stay plain Strings. FT_CURDATE yields a new
     * DateYMD(). Every other type is resolved as a field reference through getFieldValue, so its
     * result follows that method's subscript rules.
     */
    private Object[] getValValue(DictFileField dIxFld, DictValueField element, int subscript)
    {
        int valueOffset;

        Object[] objs = new Object[1];
            
        switch (element.getFldType()) 
        {
          case  DictFldType.FT_VAL:
            valueOffset = element.getU_ValueOffset();
            
            objs[0] = makeValue(dIxFld, dictFile.getValueAreaString(valueOffset));

            return objs;

          case  DictFldType.FT_CURDATE:
            objs[0] = new DateYMD();

            return objs;

          default:

            return getFieldValue(element.getU_Fld(), subscript);
        }
        
    } //getValValue
    
    /**
     * Routes each derived field type to its evaluator; FT_GRP is built the same way as FT_STRING,
     * by concatenation in evalStringField.
     */
    private Object[] evalFileField(DictFileField dIxFld, int subscript)
    {
        switch (dIxFld.getFldType())
        {
          case  DictFldType.FT_ARRVAL:      return evalArrayValueField(dIxFld, subscript);
          case  DictFldType.FT_CPT:      return evalComputeField(dIxFld, subscript);
          case  DictFldType.FT_GRP:
          case  DictFldType.FT_STRING:     return evalStringField(dIxFld, subscript);
          case  DictFldType.FT_CND:      return evalCondField(dIxFld, subscript);
        }
        
        throw new NotImplemented("Cannot evalute field of " + DictFldType.toString(dIxFld.getFldType()));
        
    } //evalFileField

    /**
     * Picks one element of an array field by a 1-based index taken from another value. With a
     * range, it sums the elements from that index up to the range end inclusive: index 2 with
     * range end 4 returns element[1] + element[2] + element[3]. The array may belong to a related
     * file, and a missing related record is replaced by a blank one unless the relation is
     * required.
     */
    private Object[] evalArrayValueField(DictFileField dIxFld, int subscript)
        {
            DictArrayValueField  venotoCmrArrayValfld = dictFile.getArrayValueField(dIxFld.getFldNbr());
            
            int intValue = getIntValue(venotoCmrArrayValfld.getSubFld(), subscript);
            
            DictFieldValue arrayFld = venotoCmrArrayValfld.getArrFld();
            
            EvalRecord evalRec = this;
        
            DBFile fil = null;

            Object[] retObj = new Object[1];
            
            try
            {
                if (arrayFld.getRelNbr() >= 0)
                {
                    evalRec = getRelatedRecord(arrayFld.getRelNbr(), subscript);

                    if (evalRec == null)
                    {
                        DictFileRelation relation = dictFile.getRelation(arrayFld.getRelNbr());

                        if (relation.getRequired() == 1) throw new EvaluatorException("evalArrayValueField() No related records found for required relation " + relation.getName());
        
                        try
                        {
                            fil = da.openFile(relation.getFINbr(), 0);
                            evalRec = new EvalRecord(fil, fil.newRecord());
                        }
                        catch (IOException ex)
                        {
                            throw new EvaluatorException("evalArrayValueField(): IOException while opening related file for relation " + relation.getName());
                        }
                    }
                }
        
                // The field definition comes from evalRec's dictionary, because the array field
                // may belong to the related file rather than this one.
                DictFileField arrayDictIxFld = evalRec.dictFile.getField(arrayFld.getFldNbr());
                
                // The dictionary index is 1-based, so it is shifted down to the 0-based
                // occurrence.
                retObj[0] = evalRec.getDBFieldValue(arrayDictIxFld , intValue - 1);
                
                if (venotoCmrArrayValfld.getIsRange()){
        
                    int toValue = getIntValue(venotoCmrArrayValfld.getRngFld(), subscript);
        
                    while (intValue < toValue) 
                    {
                       intValue++;
        
                       Number num = (Number) evalRec.getDBFieldValue(arrayDictIxFld , intValue - 1);
                       
                       // The running total keeps the type of the first element: BigDecimal totals
                       // add exactly, Integer totals stay int, and any other Number is summed as a
                       // long.
                       if (retObj[0] instanceof BigDecimal)
                       {
                           retObj[0] = ((BigDecimal) retObj[0]).add((BigDecimal) num);
                       }    
                       else if (retObj[0] instanceof Integer)
                       {
                           retObj[0] = new Integer(((Number) retObj[0]).intValue() + num.intValue());
                       }
                       else
                       {
                           retObj[0] = new Long(((Number) retObj[0]).longValue() + num.longValue());
                       }
        
                    }// Summation loop
        
                } //there is a range
            }
            finally
            {
                if (fil != null) fil.deferredClose();
                
                fil = null;
            }    
            
            return retObj;
            
    } //evalArrayValueField

    /**
     * Walks the rule tree for this field. R_CND evaluates a condition and moves to the left child
     * when it is true and the right child when false. R_IF and R_ELSE always move right. R_VAL
     * ends the walk and returns its value converted to this field's type. The loop has no other
     * exit apart from the NotImplemented thrown for an unknown node type.
     */
    private Object[] evalCondField(DictFileField dIxFld, int subscript)
    {
        short         rootRuleNd = dictFile.getRule(dIxFld.getFldNbr()).getFstRuleNd();
        DictRuleNode  ruleNode   = dictFile.getRuleNode(rootRuleNd);
        
        for (;;)
        {
            switch (ruleNode.getType())
            {
              case DictPrdType.R_VAL:
                            
                return getValValue(dIxFld, dictFile.getConditionFieldElement(ruleNode.getRuleOp()), subscript);

              case DictPrdType.R_IF:
              case DictPrdType.R_ELSE:
                // Child offsets are relative to the rule's first node, so the next node number is
                // rootRuleNd plus the offset.
                ruleNode = dictFile.getRuleNode(rootRuleNd + ruleNode.getRight());
                break;

              case DictPrdType.R_CND:
                if (evaluateCondition(ruleNode.getRuleOp(), subscript)) ruleNode = dictFile.getRuleNode(rootRuleNd + ruleNode.getLeft());
                else ruleNode = dictFile.getRuleNode(rootRuleNd + ruleNode.getRight());
                break;

              default:
                throw new NotImplemented("Unknown rule kind");
            }
        }
        
    } //evalCondField
    
    /**
     * Evaluates the compute tree and converts every result element to this field's element type.
     * The type of element 0 decides the conversion for all elements: dates become SizedString text
     * or DateYMD, and numbers become int, SizedString or BigDecimal.
     */
    private Object[] evalComputeField(DictFileField dIxFld, int subscript)
    {
        Object[] objs = evalComputeNode(dictFile.getCompute(dIxFld.getFldNbr()).getRootNd(), subscript);
        Object[] retObj = new Object[objs.length];
        
        for (int i_obj = 0; i_obj < objs.length; ++i_obj)
        {
            if (objs[0] instanceof DateYMD)
            {
                switch (dIxFld.getElmType())
                {
                  // The third SizedString argument depends on the alpha type: 1 for ELM_ALPHA, 3
                  // for ELM_ALPHARIGHT and 0 for ELM_ALPHALC, the same in the Number branch below.
                  case DictElmType.ELM_ALPHA  : retObj[i_obj] = new SizedString(((DateYMD) objs[i_obj]).stringFormat(), dIxFld.getSize(), 1L); break;
                  case DictElmType.ELM_ALPHARIGHT : retObj[i_obj] = new SizedString(((DateYMD) objs[i_obj]).stringFormat(), dIxFld.getSize(), 3L); break;
                  case DictElmType.ELM_ALPHALC : retObj[i_obj] = new SizedString(((DateYMD) objs[i_obj]).stringFormat(), dIxFld.getSize(), 0L); break;
                                           
                  case DictElmType.ELM_YYYYMMDD  : retObj[i_obj] = new DateYMD(((DateYMD) objs[i_obj]).stringFormat()); break;

                  default: throw new NotImplemented("Cannot convert DateYMD to " + DictElmType.toString(dIxFld.getElmType()));
                }
            }
            else if (objs[0] instanceof Number)
            {
                switch (dIxFld.getElmType())
                {
                  // ELM_NUMERIC narrows through intValue, which truncates toward zero, so 7.9
                  // becomes 7.
                  case DictElmType.ELM_NUMERIC  : retObj[i_obj] = new Integer(((Number) objs[i_obj]).intValue());   break;
                                           
                  case DictElmType.ELM_ALPHA  : retObj[i_obj] = new SizedString(((Number) objs[i_obj]).toString(), dIxFld.getSize(), 1L);  break;
                  case DictElmType.ELM_ALPHARIGHT : retObj[i_obj] = new SizedString(((Number) objs[i_obj]).toString(), dIxFld.getSize(), 3L);  break;
                  case DictElmType.ELM_ALPHALC : retObj[i_obj] = new SizedString(((Number) objs[i_obj]).toString(), dIxFld.getSize(), 0L);  break;


                  case DictElmType.ELM_BCD  :
                  case DictElmType.ELM_PERCENT :
                  case DictElmType.ELM_CURRENCY :

                    // Rounds half-up to the field's decimal size: a result of 12.345 in a field
                    // with 2 decimals becomes 12.35.
                    int decimalSize = dIxFld.getDecSize();

                    BigDecimal bigDecimal = new BigDecimal(((Number) objs[i_obj]).toString());

                    retObj[i_obj] = bigDecimal.setScale(decimalSize, BigDecimal.ROUND_HALF_UP);

                    break;

                  default: throw new NotImplemented("Cannot convert Number to " + DictElmType.toString(dIxFld.getElmType()));
                }
            }
            else
                throw new NotImplemented("Cannot convert " + objs[0].getClass().getName() + " to " + DictElmType.toString(dIxFld.getElmType()));
        }
        
        return retObj;
        
    } //evalComputeField

    /**
     * Evaluates the tree bottom-up. Leaves give literals as Double, FT_CURDATE as a new DateYMD,
     * or field values, which may be whole arrays. Operator nodes apply compute element by element:
     * equal-length arrays pair up by index, and a single value is broadcast against an array, so
     * {1, 2, 3} + {10} gives {11.0, 12.0, 13.0}.
     */
    private Object[] evalComputeNode(int cdNd, int subscript)
    {
        DictFileComputeNode computeNode = dictFile.getComputeNode(cdNd);

        if (computeNode.getIsOperator())
        {
            Object[] leftOb  = evalComputeNode(computeNode.getLeft(), subscript);
            Object[] rightOb = evalComputeNode(computeNode.getRight(), subscript);

            // Equal lengths also cover the common case of two single values.
            if (leftOb.length == rightOb.length)
            {
                Object[] retObj  = new Object[leftOb.length];
                
                for (int i_obj = 0; i_obj < leftOb.length; ++i_obj)
                {
                    retObj[i_obj] = compute(leftOb[i_obj], rightOb[i_obj], computeNode.getOperator());
                }
                
                return retObj;
            }
            else if (leftOb.length > 1 && rightOb.length == 1)
            {
                Object[] retObj  = new Object[leftOb.length];
            
                for (int i_obj = 0; i_obj < leftOb.length; ++i_obj)
                {
                    retObj[i_obj] = compute(leftOb[i_obj], rightOb[0], computeNode.getOperator());
                }
                
                return retObj;
            }
            else if (rightOb.length > 1 && leftOb.length == 1)
            {
                Object[] retObj  = new Object[rightOb.length];
            
                for (int i_obj = 0; i_obj < rightOb.length; ++i_obj)
                {
                    retObj[i_obj] = compute(leftOb[0], rightOb[i_obj], computeNode.getOperator());
                }
                
                return retObj;
            }
            else throw new NotImplemented("Cannot compute array fields of differing lengths");
        }
        else
        {
            DictFileComputeField comField = dictFile.getComputeField(computeNode.getFldNbr());
            Object[] objs;

            switch (comField.getFldType())
            {
              case DictFldType.FT_VAL:
                objs = new Double[1];
                objs[0] = new Double(comField.getValue());
                return objs;

              case DictFldType.FT_CURDATE:
                objs = new DateYMD[1];
                objs[0] = new DateYMD();
                return objs;

              case DictFldType.FT_STRING:
              case DictFldType.FT_CURTIME:
                throw new NotImplemented("Cannot compute field type " + DictFldType.toString(comField.getFldType()));

              default:

                // Any other type is a field reference; a subscript within the field's range
                // narrows the result to one element, otherwise the whole array comes back.
                return getFieldValue(comField.getFld(), subscript);
            }
        }
        
    } //evalComputeNode

    /**
     * Two Numbers are computed in double and returned as a BigDecimal built from the double's
     * string form, so 0.1 + 0.2 gives 0.30000000000000004. A Number combined with a DateYMD calls
     * date.add with the number's int value, negated for SUBTRACT. Two DateYMD values give a signed
     * Integer day count from daysSince.
     */
    private Object compute(Object l, Object r, byte op)
    {
        // op: 2 = plus, 3 = minus, 4 = divide, 5 = times
        if (l instanceof Number)
        {
            if (r instanceof Number)
            {
                double lVal = ((Number) l).doubleValue();
                double rVal = ((Number) r).doubleValue();
    
                switch (op)
                {
                  case DictMathOpType.ADD : return new BigDecimal((new Double(lVal +  rVal)).toString());
                  case DictMathOpType.SUBTRACT : return new BigDecimal((new Double(lVal -  rVal)).toString());
                  // A zero on either side returns 0 instead of dividing, so the result is never
                  // Infinity or NaN.
                  case DictMathOpType.DIVIDE : if (lVal == 0 || rVal == 0) return new BigDecimal("0");
                           else return new BigDecimal((new Double(lVal /  rVal)).toString());
                  case DictMathOpType.MULTIPLY : return new BigDecimal((new Double(lVal *  rVal)).toString());
                  default: throw new NotImplemented("Cannot evaluate compute operator");
                }
            }
            
            if (r instanceof DateYMD)
            {
                int  val   = ((Number) l).intValue();
                DateYMD date = (DateYMD) r;
    
                switch (op)
                {
                  case DictMathOpType.ADD : return date.add( val);
                  case DictMathOpType.SUBTRACT : return date.add(-val);
                  default: throw new NotImplemented("Cannot evaluate compute operator");
                }
            }

            throw new NotImplemented("Cannot compute Number and " + r.getClass().getName());
        }

        if (l instanceof DateYMD)
        {
            DateYMD date = (DateYMD) l;
            
            if (r instanceof Number)
            {
                int  val = ((Number) r).intValue();

                switch (op)
                {
                  case DictMathOpType.ADD : return date.add( val);
                  case DictMathOpType.SUBTRACT : return date.add(-val);
                  default: throw new NotImplemented("Cannot evaluate compute operator");
                }
            }

            if (r instanceof DateYMD)
            {
                DateYMD rDate = (DateYMD) r;

                // If the left date is 10 days after the right date the result is 10; if it is 10
                // days before, the result is -10.
                if (date.compareTo(rDate) >= 0) return new Integer(date.daysSince(rDate));

                return new Integer(rDate.daysSince(date) * -1);
            }

            throw new NotImplemented("Cannot compute DateYMD and " + r.getClass().getName());
        }

        throw new NotImplemented("Cannot compute " + l.getClass().getName() + " and " + r.getClass().getName());
        
    } //compute

    /**
     * Concatenates the field's elements in order. Literals are appended as written, and other
     * values are formatted by DBUtil.getLawString for group fields or by fmtStringValue for string
     * fields. For example, the literals "A", "" and "B" produce "A B", because an empty literal
     * adds one space.
     */
    private Object[] evalStringField(DictFileField dIxFld, int subscript)
    {
        DictStringField strFld    = dictFile.getStringField(dIxFld.getFldNbr());
        short       strFldNumber  = strFld.getFldSub();
        StringBuffer val          = new StringBuffer();

        for (int i_vals = 0; i_vals < strFld.getnFlds(); ++i_vals)
        {
            DictValueField dIC            = dictFile.getStringFieldElement(strFldNumber + i_vals);
            
            if (dIC.getFldType() == DictFldType.FT_VAL)
            {
                int      valueOffset      = dIC.getU_ValueOffset();
                String   charValue        = dictFile.getValueAreaString(valueOffset);

                // An empty literal still takes one column, as a single space.
                if (charValue.length() == 0) val.append(' ');
                else val.append(charValue);

                continue;
            }
            
            Object[] objs             = getValValue(dIxFld, dIC, subscript);
          
            // FT_GRP fields format each value with DBUtil.getLawString, passing the field
            // definition where it is known; FT_STRING fields use fmtStringValue and trim its
            // result.
            if (dIxFld.getFldType() != DictFldType.FT_STRING)
            {
                if (dIC.getFldType() == DictFldType.FT_VAL || dIC.getFldType() == DictFldType.FT_CURDATE || dIC.getFldType() == DictFldType.FT_CURTIME)
                {
                    val.append(DBUtil.getLawString(objs[0]));
                }
                else
                {
                    int relNbr = dIC.getU_Fld().getRelNbr();
                    int fldNbr = dIC.getU_Fld().getFldNbr();
                
                    if (relNbr >= 0) 
                    {
                        DBFile          fil = null;
                        DictFileRelation rel = dictFile.getRelation(relNbr);
                  
                        try
                        {
                            // Opening the related file supplies the definition of fldNbr, which
                            // indexes the related dictionary rather than this one.
                            fil = da.openFile(rel.getFINbr(), 0);
                            val.append(DBUtil.getLawString(objs[0], fil, fldNbr));
                        }
                        catch (IOException ex)
                        {
                            throw new EvaluatorException("evalStringField(): IOException while opening related file for relation " + rel.getName());
                        }
                        finally
                        {
                            if (fil != null) fil.deferredClose();
                            
                            fil = null;
                        }
                    }
                    else
                    {
                        val.append(DBUtil.getLawString(objs[0], dictFile.getField(fldNbr)));
                    }
                }
            }
            else
            {
               val.append(fmtStringValue(objs[0]/* value*/).trim());
            }
        }

        Object[] retObj = new Object[1];

        // Text longer than the field is cut on the right; shorter text is returned as is, without
        // padding.
        retObj[0] = truncateRight(val.toString(), dIxFld.getSize());
        
        return retObj;

    } //evalStringField

    /**
     * Formats a value for display inside a string field. Low times, low dates and numeric zeros
     * become a single space. Dates, anniversaries and periods are rearranged from their
     * getLawString digits, with a leading zero dropped from the first part.
     */
    private String fmtStringValue(Object value)
    {
        if (value instanceof TimeHMS)
        {
            if (((TimeHMS) value).isLowTimeHMS()) return " ";

            return DBUtil.getLawString(value);
        }

        if (value instanceof DateRoot)
        {
            String val = DBUtil.getLawString(value);

            if (value instanceof DateYMD)
            {
                if (((DateYMD) value).isLowDateYMD()) return " ";

                // The digits are read as positions 4-5, 6-7 and 2-3 and joined as "4-5/6-7/2-3"; a
                // first part of "04" becomes "4".
                String s1 = val.substring(4, 6);
                String s2 = val.substring(6, 8);
                String s3 = val.substring(2, 4);

                if (s1.charAt(0) == '0') s1 = s1.substring(1, 2);

                return s1 + "/" + s2 + "/" + s3;
            }

            if (value instanceof Anniversary)
            {
                String s1 = val.substring(0, 2);
                String s2 = val.substring(2, 4);

                if (s1.charAt(0) == '0') s1 = s1.substring(1, 2);

                return s1 + "/" + s2;
            }

            if (value instanceof Period)
            {
                // Positions 4-5 followed by positions 0-3 with no separator; a first part of "06"
                // is shortened to "6".
                String s1 = val.substring(4, 6);
                String s2 = val.substring(0, 4);

                if (s1.charAt(0) == '0') s1 = s1.substring(1, 2);

                return s1 + s2;
            }
        }
        else if (value instanceof Number)
        {
            // Any zero value, including 0.00, prints as a single space rather than "0".
            if (((Number) value).doubleValue() == 0.0) return " ";

            return value.toString();
        }

        return value.toString();

    } //fmtStringValue
    
    /**
     * Parses a dictionary literal into the Java type used for the target field, so it can be
     * compared with that field or used as a key for it. Blank input gives the type's default. A
     * null target field returns the string untouched.
     */
    private Object makeValue(DictFileField dIxFld, String strValue)
    {
        if (dIxFld == null) return strValue;
        
        String trimEd = strValue.trim();

        if (trimEd.length() == 0) return makeDefault(dIxFld);

        switch (dIxFld.getElmType())
        {
          case DictElmType.ELM_ALPHA  :
          case DictElmType.ELM_ALPHALC :
          case DictElmType.ELM_ALPHARIGHT :
            byte type = dIxFld.getElmType();

            if (type != 30) strValue = strValue.toUpperCase();
            
            // Element type 30 keeps its case; all other alpha types are upper-cased. Type 17 is
            // padded on the left and the others on the right, so "ab" in a 5-character field
            // becomes "AB   ", or "   AB" for type 17.
            String val = (type != 17) ? padRight(strValue, dIxFld.getSize(), ' ') 
                                      : padLeft(strValue, dIxFld.getSize(), ' ');

            // A literal longer than the field is cut to its size: "ABCDEFG" in a 5-character field
            // gives "ABCDE".
            return val.substring(0, dIxFld.getSize());

          case DictElmType.ELM_NUMERIC :
            
            // For size 4, "000123" loses its leading zeros to give "123", "12345" is cut to
            // "1234", and an all-zero literal trims to empty and falls back to the default.
            String valInt = truncateRight(trimLeft(trimEd, '0'), dIxFld.getSize());
            
            if (valInt.length() == 0) return makeDefault(dIxFld);
            
            // Sizes above 9 digits use Long, because such values can exceed the int range.
            if (dIxFld.getSize() > 9) return new Long(valInt);
            
            return new Integer(valInt);

          case DictElmType.ELM_BCD  :
          case DictElmType.ELM_PERCENT :
          case DictElmType.ELM_CURRENCY :
            
            // A trailing '-' marks a negative value; the digits exclude the first and last character.
            
            int lastChar = trimEd.charAt(trimEd.length() - 1);
            
            boolean isSigned = (lastChar == '-');
            
            // At most size + 1 characters are kept. For size 5 with 2 decimals, "012345" is kept
            // whole, its first and last characters are dropped to leave "1234", and the result is
            // 12.34.
            String numValue = truncateRight(trimEd, dIxFld.getSize() + 1);
            
            int len = numValue.length();
            
            BigInteger bigInteger;
            if (len == 1)
            {
                // A one-character value is accepted only when it is "0"; any other single
                // character throws EvaluatorException.
                if (numValue.charAt(0) != '0') {
                    throw new EvaluatorException("EvalRecord.makeValue: " +
                        "Bad value["+numValue+"] passed for signed decimal field" +
                        "["+dIxFld.getName()+"]");
                } else {
                    bigInteger = new BigInteger(numValue);
                }
            }
            else
            {
               bigInteger = new BigInteger(numValue.substring(1, len - 1));
            }
            if (isSigned) bigInteger = bigInteger.negate();
            
            // The digits form an unscaled integer, so the decimal point is implied by the field's
            // DecSize: 1234 with 2 decimals is 12.34.
            return new BigDecimal(bigInteger, dIxFld.getDecSize());

          case DictElmType.ELM_BINARY :
            return new Integer(trimEd);
          case DictElmType.ELM_YYYYMMDD :
            // All-zero date, anniversary, time and period literals map to the low-value
            // constructors instead of being parsed.
            return (trimEd.startsWith("00000000")) ? new DateYMD((byte) 0) : new DateYMD(trimEd);
          case DictElmType.ELM_MMDD :
            return (trimEd.startsWith("0000")) ? new Anniversary((byte) 0) : new Anniversary(trimEd);
          case DictElmType.ELM_TIME :
            return (trimEd.startsWith("000000")) ? new TimeHMS((byte) 0) : new TimeHMS(trimEd);
          case DictElmType.ELM_YYYYMM :
            return (trimEd.startsWith("000000")) ? new Period((byte) 0) : new Period(trimEd);
        }
        
        throw new NotImplemented("Cannot convert string to " + DictElmType.toString(dIxFld.getElmType()));
        
    } //makeValue

    /**
     * Alpha types get a blank string of the field's size. BCD, percent, currency, numeric and
     * binary types all get Integer 0, and date and time types get their low-value objects. Any
     * other element type throws NotImplemented.
     */
    private Object makeDefault(DictFileField dIxFld)
    {
        switch (dIxFld.getElmType())
        {
          case DictElmType.ELM_ALPHA  :
          case DictElmType.ELM_ALPHALC :
          case DictElmType.ELM_ALPHARIGHT : 
            
            return padRight("", dIxFld.getSize(), ' ');
          
          case DictElmType.ELM_BCD  :
          case DictElmType.ELM_PERCENT :
          case DictElmType.ELM_CURRENCY :
          case DictElmType.ELM_NUMERIC  :
          case DictElmType.ELM_BINARY  : return new Integer(0);

          case DictElmType.ELM_YYYYMMDD  : return new DateYMD((byte) 0);
          case DictElmType.ELM_MMDD : return new Anniversary((byte) 0);
          case DictElmType.ELM_TIME : return new TimeHMS((byte) 0);
          case DictElmType.ELM_YYYYMM : return new Period((byte) 0);
        }
        
        throw new NotImplemented("Cannot make default for " + DictElmType.toString(dIxFld.getElmType()));
        
    } //makeDefault
    
    // Pad Left
    private String padLeft(String strValue, int size, char paddingChar) {
        
        // Never shortens the string: input that already has size characters or more is returned
        // unchanged.
        StringBuffer s = new StringBuffer(strValue);
        while (s.length() < size)
            s.insert(0, paddingChar);
        
        return s.toString();
        
    } //padLeft
    
    // Pad Right
    private String padRight(String strValue, int size, char paddingChar) {
        
        StringBuffer s = new StringBuffer(strValue);
        while (s.length() < size)
            s.append(paddingChar);
        
        return s.toString();
        
    } //padRight   
    
    // Trim Left
    private String trimLeft(String strValue, char trimChar) {
        
        // Removes every leading trimChar: "0012" with '0' gives "12", and a string made only of
        // the trim character gives "".
        if (strValue.equals(""))
            return strValue;
        
        if (strValue.charAt(0) != trimChar) {
            return strValue;

        } else {
            StringBuffer s = new StringBuffer(strValue);
            int i=1;
            while (i < strValue.length() && strValue.charAt(i) == trimChar)
                ++i;
            
            return s.substring(i, strValue.length());
        } 
        
    } //trimLeft
    
    // Trim Right
    private String trimRight(String strValue, char trimChar) {
        
        // Removes every trailing trimChar: "AB  " gives "AB", and a string made only of the trim
        // character gives "".
        if (strValue.equals(""))
            return strValue;
        
        if (strValue.charAt(strValue.length() - 1) != trimChar) {
            return strValue;

        } else {
            StringBuffer s = new StringBuffer(strValue);
            int i=strValue.length() - 2;
            while (i >= 0 && strValue.charAt(i) == trimChar)
                --i;
            
            return s.substring(0, i + 1);
        } 
        
    } //trimRight
    
    // Truncate Left
    private String truncateLeft(String strValue, int size) {
        
        // Keeps the last size characters when the string is longer than size.
        if (strValue.length() > size)
            return strValue.substring(strValue.length() - size, strValue.length());
        
        else 
            return strValue;
            
    } //truncateLeft
    
    // Truncate Right
    private String truncateRight(String strValue, int size) {
       
        // Keeps the first size characters; evalStringField and makeValue also use it to cap
        // results at a field's size.
        if (strValue.length() > size)
            return strValue.substring(0, size);
        
        else 
            return strValue;
            
    } //truncateRight
    
    /**
     * Extends Error rather than RuntimeException, so the catch (RuntimeException) blocks in the
     * getFieldValue and getRelatedRecords methods do not intercept it and it reaches the caller.
     */
    static class NotImplemented extends Error
    {
        public NotImplemented(String msg) { super(msg); }
        
    } //class NotImplemented
    
} //class EvalRecord
