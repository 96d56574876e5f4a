package com.lorrovia.lawsec.util;

/**
 * all exceptions associated with run time processing are thrown as this type
 * of exception. There is a additional execution category which makes the messages
 * easier to display for this specific packages exceptions.</br>
 *
 * @see LocalizedException
 */
public class LawsonExecutionException
    extends LocalizedException
{
    /** RCS tag */
    static final public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonExecutionException.java,v 1.21.6.1 2006/12/19 20:01:47 jdoe Exp $";

    /**
     * Catalog name used by the two-argument constructor. LawsonFormDef and LawsonReportDef pass
     * "util" through the three-argument constructor instead, so the same key can resolve against
     * different catalogs.
     */
    final static  public String EXECUTION_CAT_STR = "author";

    /** containment node not found during run time processing */
    public final static String CONTAINMENT_NOT_FOUND = "CONTAINMENT_NOT_FOUND";
    /** content node not found during run time processing */
    public final static String CONTENT_NOT_FOUND = "CONTENT_NOT_FOUND";
    /** parent node not found during run time processing */
    public final static String PARENT_NODE_NOT_FOUND = "PARENT_NODE_NOT_FOUND";
    /** object node not found during run time processing */
    public final static String NODE_NOT_FOUND = "NODE_NOT_FOUND";
    /** data not found during run time processing */
    public final static String DATA_NOT_FOUND = "DATA_NOT_FOUND";
    /** bad data type  */
    public final static String BAD_DATA_TYPE = "BAD_DATA_TYPE";
    /** data profile not found during processing */
    public final static String DATA_SOURCE_NOT_FOUND = "DATA_SOURCE_NOT_FOUND";
    /** could not retrieve the profile data source name, or the data source record.   */
    public static final String PROFILE_OR_DATA_SOURCE_NOT_FOUND = "PROFILE_OR_DATA_SOURCE_NOT_FOUND";
    /** The user security has not been set in the LSO.  */
    public static final String USER_SECURITY_NOT_SET = "USER_SECURITY_NOT_SET";
    /** some option caused the context to require an action list which was not found */
    public static final String ACTION_LIST_NOT_FOUND = "ACTION_LIST_NOT_FOUND";
    /** file not found to read, obtain or write */
    public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";
    /** object name not found */
    public static final String OBJECT_NAME_NOT_FOUND = "OBJECT_NAME_NOT_FOUND";
    /** can not obtain needed required object */
    public static final String OBJECT_NOT_FOUND = "OBJECT_NOT_FOUND";
    /** requested profile not found in profiles list */
    public static final String DATA_SOURCE_PROFILE_NOT_FOUND = "DATA_SOURCE_PROFILE_NOT_FOUND";
    /** type requested is not supported  */
    public static final String OBJECT_TYPE_NOT_FOUND = "OBJECT_TYPE_NOT_FOUND";
    /** unable to obtain user data object for authorization manager */
    public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
    /** unable to find section informatino in section d  */
    public static final String SECTION_NOT_FOUND = "SECTION_NOT_FOUND";
    /** unable to find scope informatino in section d  */
    public static final String SCOPE_NOT_FOUND = "SCOPE_NOT_FOUND";
    /** unable to find a required element descriptor */
    public static final String DESCRIPTOR_NOT_FOUND = "DESCRIPTOR_NOT_FOUND";
    /** the method has not been implemented */
    public static final String METHOD_IS_NOT_IMPLEMENTED = "METHOD_IS_NOT_IMPLEMENTED";
    /** the xml document has a problem during processing */
    public static final String BAD_DOCUMENT = "BAD_DOCUMENT";
    /**
     * Each key is a plain string equal to its constant name. It must match a catalog entry
     * exactly, so renaming the text breaks lookup while renaming the constant does not.
     */
    public static final String INCORRECT_NUMBER_OF_ELMGRP_PARAMETERS = "INCORRECT_NUMBER_OF_ELMGRP_PARAMETERS";
    public static final String ELMGRP_NOT_FOUND = "ELMGRP_NOT_FOUND";

    /** two xml inconsistently when asking for elements in xml, comparing to language layout */
    public final static String INCONSISTENT_TRANS_AND_LAYOUT_XMLS = "INCONSISTENT_TRANS_AND_LAYOUT_XMLS";
    public static final String FUNCTION_NOT_FOUND =  "FUNCTION_NOT_FOUND";
    public static final String BAD_FUNCTION = "BAD_FUNCTION";
    public static final String BAD_FUNCTION_CAT = "BAD_FUNCTION_CAT";
    public static final String DATASOURCE_USER_ALREADY_SET = "DATASOURCE_USER_ALREADY_SET";
    public static final String PROFILE_USER_ALREADY_SET = "PROFILE_USER_ALREADY_SET";
    public static final String NO_DEPENDENCES = "NO_DEPENDENCES";

    /**
     * constructs a lawson execution exception and sets the message to the string input.
     * This constructor is used when only a message is passed in.
     * @param msg string of desired message
     */
    public LawsonExecutionException( String msg )
    {
        // The message is used as raw text. No catalog lookup is done, so the key constants have no
        // effect here.
        setMessage( msg );
    }

    /**
     * constructs a lawson execution exception and sets the message to an
     * execution category message identified by its key.
     * @param key keyName to which the message belongs
     * @param valList value list of values which are to replace the place holders
     * in the message.
     */
    public LawsonExecutionException( String key, String [] valList )
    {
        // Always resolves the key in EXECUTION_CAT_STR. Use the three-argument form for keys kept
        // in another catalog.
        setLocalizedMsg( EXECUTION_CAT_STR, key, valList );
    }

    /**
     * @param cat catalog where the key is stored
     * constructs a lawson execution exception and sets the message to a
     * message of the given category identified by its key.
     * @param key keyName to which the message belongs
     * @param valList value list of values which are to replace the place holders
     * in the message.
     */
    public LawsonExecutionException(String cat,  String key, String [] valList )
    {
        // The cat argument overrides EXECUTION_CAT_STR. The key must exist in that catalog, not in
        // the execution one.
        setLocalizedMsg( cat, key, valList );
    }


}   // end of class LawsonExecutionException
