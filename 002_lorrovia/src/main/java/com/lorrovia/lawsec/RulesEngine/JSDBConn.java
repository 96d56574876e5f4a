package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import org.mozilla.javascript.Scriptable;

/**
 *  This is a Script Scope Object that provides access from Rulesengine
 * environment to the DataConnection interface in the DB package.
 *
 */

public class  JSDBConn extends LawsonScriptableObject
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/JSDBConn.java,v 1.10.6.1 2006/12/19 18:55:17 jdoe Exp $";

    /**************************************************************************
     *  JSDBConn    The Constructor.  It is private so it can only
     *              be used internaly.
     */

    private  JSDBConn(){}

    /**************************************************************************
     *  initPrototype   This class method is called once at initialization
     *                  time.  It creates the prototype and defines its
     *                  script-visible functions.
     */

    static synchronized void initPrototype()throws LocalizedException{
        _proto = new JSDBConn();
        try{
            _proto.defineFunctionProperties(
                new String[] { "getTableObject", "release" },
                JSDBConn.class, 0
            );
        } catch (Exception e) {
            throw new LawsonJavaScriptException("util", "EXCEPTION_ON_INIT",
                                                 new String[]{ "JSDBConn", 
                                                     Util.getExceptionDetails(e) 
                                                 });
        }
    }

    /**************************************************************************
     *  JSDBConn    The Constructor
     */

    public   JSDBConn(DataConnection lDBCon) throws LocalizedException{
        if (_proto == null) throw new LawsonRulesEngineException (
                                  LawsonRulesEngineException.NOT_INITIALIZED, 
                                  new String[]{ "JSDBConn" }
                             );
        setPrototype(_proto);
        dbCon = lDBCon;
    }

    /**************************************************************************
     * getTableObject(String table) - returns an object wrapped for use 
     * with javascript.
     */

    public Scriptable getTableObject(String table)throws LocalizedException{
        if (table == null || table.trim().equals(""))
            throw new LawsonJavaScriptException("util", "BADARG", 
                                                 new String[]{ "(table=NULL)"});
        DataTable tbl = dbCon.getTableObject(table);
        
        JSTableObject  curJSTbl=new JSTableObject( dbCon,tbl);
        curJSTbl.setParentScope(this.getParentScope());
        return curJSTbl;
    }

    /**************************************************************************
     * realease () - releases the associated DB connection
     */

    public void   release() throws LocalizedException{
        dbCon.release();
    }

    DataConnection           dbCon   =  null;
    private  static JSDBConn _proto  =  null;
}
