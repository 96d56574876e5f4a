package com.lorrovia.lawsec.util;

/**
 *  LawsonRulesEngineException
 *  This class defines the exception type for the Lawson Rules Engine.
 */
public class LawsonRulesEngineException extends LocalizedException
{
	   /** RCS tag */
	   final static public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonRulesEngineException.java,v 1.5.6.1 2006/12/19 20:01:47 jdoe Exp $";

    /**
     * constructs a LawsonRulesEngineException object and, sets the message to the string input.
     * This constructor is used when only a message is passed in.
     * @param msg string of desired message
     */
    public LawsonRulesEngineException( String msg )
    {
        // The message is used as raw text, with no catalog lookup.
        setMessage( msg );
    }

    /**
     * constructs a LawsonRulesEngineException type object and sets the
     * message to a message under the reengine category identified by
     * the constant key string defined in this class
     * @param key keyName to which the message belongs
     * @param valList value list of values which are to replace the place holders* in the message.
     */
    public LawsonRulesEngineException( String key, String [] valList )
    {
        // RE_CAT_STR is public static but not final. Reassigning it changes the catalog for every
        // later exception built by this constructor; NOT_INITIALIZED is also not final.
        setLocalizedMsg( RE_CAT_STR, key, valList );
    }

    /**
    * @param cat catalog where the key is stored
    * constructs a LawsonRulesEngineException object for types
    * @param key keyName to which the message belongs
    * @param valList value list of values which are to replace the place holders *
    * in the message.
    */
    public LawsonRulesEngineException(String cat,  String key, String [] valList )
    {
        // The cat argument replaces RE_CAT_STR. The key must exist in the named catalog.
        setLocalizedMsg( cat, key, valList );
    }

    // Key strings defined in this class:

    /** rules engine category string */
    public static String RE_CAT_STR = "RulesEngine";

    /** Problem reading XML rules files */
    public static final String BAD_XML_CONTENT = "BAD_XML_CONTENT";

    /** Serious problem with SAX parser configuration */
    public static final String PARSER_CFG_EXCEPT = "PARSER_CFG_EXCEPT";

    /** child node is not the one expected */
    public static final String WRONG_CHILD_NODE = "WRONG_CHILD_NODE";

    /** variable needs to be declared before use */
    public static final String UNDECLARED_VAR = "UNDECLARED_VAR";

    /** IO exception handling a string reader */
    public static final String STR_RDR_IOEXCEPT = "STR_RDR_IOEXCEPT";

    /** Internal parsing error */
    public static final String SAX_EXCEPTION = "SAX_EXCEPTION";

    /** XML attribute has the wrong value */
    public static final String WRONG_ATTR_VAL = "WRONG_ATTR_VAL";

    /** rules engine has not been initialized */
    public static String NOT_INITIALIZED = "NOT_INITIALIZED";

}
