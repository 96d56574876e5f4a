package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.FileRefContainer;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

/**
 *  JSRecordSet is a script environment reflection of the DB Objects 
 * RecordSet interface.
 *
 */ 

public class JSRecordSet extends LawsonScriptableObject
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/JSRecordSet.java,v 1.9.6.1 2006/12/19 18:55:17 jdoe Exp $";

    /**************************************************************************
     * JSRecordSet   Protected constructor used to create the prototype.
     */

    protected JSRecordSet(){}

    /**************************************************************************
     * initPrototype   This class method is called once at initialization
     *                  time.  It creates the prototype and defines its
     *                  script-visible functions.
     */

    static synchronized void initPrototype()throws LocalizedException{
        _proto = new JSRecordSet();
        try{
            _proto.defineFunctionProperties(
                new String[] { "getNextRecord", "isEmpty", "hasMoreRecords", "getNextRecordAsXML"},
                JSRecordSet.class, 0
            );
        } catch (Exception e) {
            throw new LawsonJavaScriptException("util", "EXCEPTION_ON_INIT",
                                                 new String[]{ "JSRecordSet", 
                                                     Util.getExceptionDetails(e) 
                                                 });
        }
    }

    /**************************************************************************
     * JSRecordSet    The Constructor
     */

    public JSRecordSet(RecordSet forSet) throws LocalizedException{
        if (_proto == null) throw new LawsonRulesEngineException (
                                  "util", "EXCEPTION_ON_INIT",
                                  new String[]{ "JSRecordSet" }
                             );
        setPrototype(_proto);
        recSetObj  = forSet;
    }

    /**************************************************************************
     * isEmpty   Returns true if this RecordSet is empty.
     *           
     */

    public boolean isEmpty(){
        if (recSetObj == null)  return true;
        return  recSetObj.isEmpty();
    }

    /**************************************************************************
     * hasMoreRecord   Returns true if a subsequent call to getNextRecord
     *                  would return a record rather than a null.
     */

    public boolean hasMoreRecords() throws LocalizedException{
        if (recSetObj == null)  return false;
        return  recSetObj.hasMoreRecords();
    }

    /**************************************************************************
     * getNextRecrod   Returns an array representing the next
     *                 record in a sequence.  null is returned when
     *                 there are no more records.
     */

    public String[] getNextRecord()  throws LocalizedException{
        if (recSetObj == null)  
            throw new LawsonJavaScriptException("NO_MORE_RECS", null);
        String[] curRec = recSetObj.getNextRecord();
        if (curRec == null)  return null;
        return curRec;
    }

    /**************************************************************************
     * getNextRecrod   Returns an XML chunk representing the next
     *                 record in a sequence.  null is returned when
     *                 there are no more records.
     */

    public String getNextRecordAsXML()  throws LocalizedException{
        if (recSetObj == null)  
            throw new LawsonJavaScriptException("NO_MORE_RECS", null);
        String[] curRec = recSetObj.getNextRecord();
        if (curRec == null)  return null;
        DataTable curFile = ((FileRefContainer)recSetObj).getTableRef();
        String columns[] = curFile.getTableFlds();
        StringBuffer tmpBuf = new StringBuffer("<");
        tmpBuf.append(curFile.getTableName().toUpperCase().trim());
        tmpBuf.append(">");
        for (int i=0; i < curRec.length ;i++){
            tmpBuf.append("<");
            tmpBuf.append(columns[i]);
            tmpBuf.append(">");
            tmpBuf.append(escapeXml(curRec[i]));
            tmpBuf.append("</");
            tmpBuf.append(columns[i]);
            tmpBuf.append(">");
        }
        tmpBuf.append("</");
        tmpBuf.append(curFile.getTableName().toUpperCase().trim());
        tmpBuf.append(">");
        return tmpBuf.toString();
    }

    // Escapes XML markup characters in a field value; null is passed through.
    private static String escapeXml(String value){
        if (value == null)  return null;
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private RecordSet    recSetObj = null;
    private static JSRecordSet _proto = null;
}
