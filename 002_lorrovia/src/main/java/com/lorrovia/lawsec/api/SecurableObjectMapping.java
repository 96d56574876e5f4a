/*
 * Maps securable object type names to fully qualified descriptor class names and holds the type
 * constants shared by callers. The two-column array _secObjectMap is the single source.
 * getDescClassName copies it into a HashMap on its first call and then looks types up
 * case-insensitively. getSecObjectMap exposes the array itself. A type constant with no row in the
 * array, such as FILE, has no descriptor, and its lookup returns null.
 */
package com.lorrovia.lawsec.api;

import java.util.HashMap;

/**
 * A utility class which maintains a mapping of securable object types
 * to their corresponding security descriptor classes.<br>
 *
 * It provides:
 * <ol>
 * <li>String type constants for existent securable & scope objects.
 * <li>Method: <code>getDescClassName(String secObjType)</code>, returning
 * the descriptor class name for a secObjType.
 * </ol>
 */

public class SecurableObjectMapping {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/api/Attic/SecurableObjectMapping.java,v 1.7.6.1.2.2 2009/01/30 20:04:18 devuser3 Exp $";


    /**
     * FORM and FORM_UI have separate rows, so each resolves to its own descriptor class.
     */
    public static final String FORM = "FORM";

    /**
     * Form type whose descriptor is used for UI purposes only.
     */
    public static final String FORM_UI = "FORM_UI";
    public static final String REPORT = "REPORT";
    public static final String TABLE = "TABLE";
    public static final String ELEMENT = "ELEMENT";
    public static final String ELMGRP = "ELMGRP";
    public static final String EXECUTABLE = "EXECUTABLE";
    public static final String SERVER = "SERVER";
    public static final String ROLE = "ROLE";

    public static final String PROFILE = "PROFILE";
    public static final String DATASOURCE = "DATASOURCE";
    public static final String SECCLASS = "SECCLASS";
    public static final String CATEGORY = "CATEGORY";
	public static final String PROGRAM = "PROGRAM";
    public static final String TYPE = "TYPE";
    public static final String PRINTER = "PRINTER";
    public static final String JOBQUEUE = "JOBQUEUE";
    public static final String RMOBJECT = "RMOBJECT";
    public static final String DIRECTORY = "DIRECTORY";
    /**
     * FILE and LES_INTEREST_CENTER have no row in _secObjectMap, so getDescClassName returns null
     * for them.
     */
    public static final String FILE = "FILE";
    public static final String LES_INSTANCE = "LES_INSTANCE";
    public static final String LES_INTEREST_CENTER = "LES_INTEREST_CENTER";

    /**
     * Get the descriptor class name for the secObjType.
     * @param  secObjType the security object type
     * @return the descriptor class from mapping table
     */
    public static String getDescClassName(String secObjType) {
    	// Upper-casing makes lookups case-insensitive, because every key in the table is an
    	// upper-case constant: "table" finds the TABLE row.
    	String secObjTypeUpCase = secObjType.toUpperCase();
        // The hash is built only once, from the array contents at the time of the first call;
        // later changes to array rows are not seen by lookups.
        if (_secObjectMapHash == null) {
            // Sized to the row count, which is 20.
            HashMap tmp = new HashMap(_secObjectMap.length);
            for (int i = 0; i < _secObjectMap.length; i++) {
                tmp.put(_secObjectMap[i][0], _secObjectMap[i][1]);
            }
            // The field is assigned only after the map is fully filled, so a non-null field always
            // holds every row.
            _secObjectMapHash = tmp;
        }
        // Returns null for any type without a row, for example "FILE" or "UNKNOWN".
        return (String) _secObjectMapHash.get(secObjTypeUpCase);
    }

    public static String[][] getSecObjectMap() {
        // Returns the array field itself, so callers see the same rows that seed the lookup hash.
        return _secObjectMap;
    }

    /**
     * Each row is {type constant, descriptor class name}; a new securable type needs a row here
     * before getDescClassName can resolve it.
     */
    private static final String[][] _secObjectMap = {
        {FORM, "com.lorrovia.lawsec.author.desc.FormObjectDescriptor"},
        {FORM_UI, "com.lorrovia.lawsec.author.desc.FormObjectDescriptorForUI"},
        {REPORT, "com.lorrovia.lawsec.author.desc.ReportObjectDescriptor"},
        {TABLE, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor"},
        {ELEMENT, "com.lorrovia.lawsec.author.desc.ElementObjectDescriptor"},
        {ELMGRP, "com.lorrovia.lawsec.author.desc.ElmGrpObjectDescriptor"},
        {EXECUTABLE, "com.lorrovia.lawsec.author.desc.ExecutableObjectDescriptor"},
        {SERVER, "com.lorrovia.lawsec.author.desc.ServerObjectDescriptor"},
        {ROLE, "com.lorrovia.lawsec.author.desc.RoleObjectDescriptor"},
        {PROFILE, "com.lorrovia.lawsec.author.desc.ProfileObjectDescriptor"},
        {DATASOURCE, "com.lorrovia.lawsec.author.desc.DataSourceObjectDescriptor"},
        {SECCLASS, "com.lorrovia.lawsec.author.desc.SecClassObjectDescriptor"},
        {CATEGORY, "com.lorrovia.lawsec.author.desc.CategoryObjectDescriptor"},
        {PROGRAM, "com.lorrovia.lawsec.author.desc.ProgramObjectDescriptor"},
        {TYPE, "com.lorrovia.lawsec.author.desc.TypeObjectDescriptor"},
        {PRINTER, "com.lorrovia.lawsec.author.desc.PrinterObjectDescriptor"},
        {JOBQUEUE, "com.lorrovia.lawsec.author.desc.JobQueueObjectDescriptor"},
        {RMOBJECT, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor"},
        {DIRECTORY, "com.lorrovia.lawsec.author.desc.DirectoryObjectDescriptor"},
	    {LES_INSTANCE, "com.lorrovia.lawsec.author.desc.LESInstanceObjectDescriptor"}
    };

    /**
     * Stays null until the first getDescClassName call builds it from _secObjectMap.
     */
    private static HashMap _secObjectMapHash = null;
}
