/*
 * Describes a data-source object and copies its row values into a script scope. The two dependency
 * methods take a HashMap of field values and look each dependency name up under its getLaName
 * form. Object dependencies become direct scope properties under their getJSName form. Content
 * dependencies are grouped into one PropertyShell per object name, and that shell is stored in the
 * scope under the object name. Naming, default access and action lists follow the same fixed
 * pattern as the other simple descriptors, with a "PDL$_$" unit-name prefix.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.RulesEngine.PropertyShell;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

public class DataSourceObjectDescriptor extends SecurableObjectDescriptorForUIImpl

{

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/DataSourceObjectDescriptor.java,v 1.13.6.1.2.1 2009/01/30 11:11:26 maintuser Exp $";


    //Constructor
    public DataSourceObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context)
    throws LocalizedException
    {
        super(sospec, context);
    }

    public boolean hasContent()
    {
        return false;
    }

    public boolean hasContainmentent()
    {
        return false;
    }

    /*
     * override
     */
    public String getDefaultObjAccess()
    {
        return DEF_PDL;
    }

    public String getSecObjectName()
    {
        // Upper-cases with the default locale; a null name from the superclass throws
        // NullPointerException.
        return super.getSecObjectName().toUpperCase();
    }

    public String getSUName()
    {
        // A data source named "gen" gets the unit name "PDL$_$GEN".
        return "PDL" + "$_$" + getSecObjectName();
    }

    void putObjectDependsInScope(SecurityScope scope,
            String nodeName,
            Attribute nodeAttr,
            Object  lObjData,
            Object []extraParams,
            int occSub)
            throws LocalizedException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
        HashSet objDepend = nodeAttr.getObjDepend();

        // Returns before the data is checked, so null data is only an error when there are
        // dependencies to fill.
        if ( objDepend == null || objDepend.size() == 0 )
        {
            return;
        }
        // lObjData must be a HashMap of field values, or the cast throws ClassCastException.
        HashMap  objData  = (HashMap)lObjData;

        if ( objData == null )
        {
            throw new LawsonExecutionException("DATA_NOT_FOUND"); //ToDo Localize it
        }
        Iterator it = objDepend.iterator();
        while ( it.hasNext() )
        {
            String name = (String)it.next();
            // Each dependency field must be present and hold a String: a missing key gives null,
            // and trim then throws NullPointerException. Surrounding blanks are removed before the
            // value is stored.
            String val  = ((String)objData.get(LawsonScriptableObject.getLaName(name))).trim();

            // Two dependency names that map to the same script name overwrite each other, and the
            // last one iterated wins; HashSet order is not fixed.
            scope.put(LawsonScriptableObject.getJSName(name), scope, val);
            if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null))
                LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.author.desc.DataSourceObjectDescriptor", "putObjectDependsInScope", null, null, "nodeName=" + name + ", value=" + val);
        }
    }

    void putCtntDependsInScope(SecurityScope scope,
            String nodeName,
            Attribute nodeAttr,
            Object  lObjData,
            Object []extraParams,
            int occSub)
            throws LocalizedException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
        // Maps each object name to a HashSet of its property names.
        HashMap ctntDepend = nodeAttr.getCtntDepend();

        if ( ctntDepend == null || ctntDepend.size() == 0 )
        {
            return;
        }

        HashMap objData  = (HashMap)lObjData;

        if ( objData == null )
        {
            throw new LawsonExecutionException("DATA_NOT_FOUND"); //ToDo Localize it
        }

        // As with object dependencies, an empty map returns early and null data throws only when
        // work remains.
        Iterator it = ctntDepend.keySet().iterator();
        while ( it.hasNext() )
        {
            String objName = (String)it.next();
            // Every key must map to a non-null set, or the iterator call throws
            // NullPointerException.
            HashSet prps = (HashSet) ctntDepend.get(objName);
            Iterator prpsIt = prps.iterator();

            // A new shell for each object keeps one object's properties apart from another's.
            PropertyShell propShell = new PropertyShell();

            while (prpsIt.hasNext())
            {
                String name = (String)prpsIt.next();
                // The same lookup rule applies: a missing or non-String field throws, and values
                // are trimmed.
                String val  = ((String)objData.get(LawsonScriptableObject.getLaName(name))).trim();

                propShell.put(LawsonScriptableObject.getJSName(name), propShell, val);
                if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null))
                    LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.author.desc.DataSourceObjectDescriptor", "putCtntDependsInScope", null, null, "objName=" + objName + ", nodeName=" + name + ", value=" + val);
            }
            // The shell is stored only after all its properties are set, and it replaces any scope
            // entry with the same object name.
            scope.put(objName, scope, propShell);
        }
    }

    public SecurityResult  newSecurityResult(String fc)
    {
        return new SecurityResultImpl(fc);
    }

    /**
     * objType is ignored, and the same empty array comes back for every type.
     */
    public Object getActList(String objType)
    {
        return _funcActList;
    }

    public Object getAdmActList()
    {
        return _admActList;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Static data
    ///////////////////////////////////////////////////////////////////////////////////////

    protected static final String[][] _funcActList = {};

    /**
     * Each row holds a text and a short code; "AddAttr" and "DelAttr" sit beside the inquire code
     * "I".
     */
    protected static final String[][] _admActList =

    {

            {"Inquire datasource", "I"},
            {"Assign profile to datasource", "AddAttr"},
            {"Unassign profile from datasource", "DelAttr"},

    };

    /**
     * Default access returned by getDefaultObjAccess.
     */
    private static final String DEF_PDL = "NO_ACCESS";

    /**
     * Always null; data sources here carry no data-center list.
     */
    public String getSecObjectDataCentersList()
    {
        return null;
    }

}
