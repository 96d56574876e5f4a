package com.lorrovia.lawrm.exception;

import com.lorrovia.lawrm.util.RMMessageUtil;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Exception class to handle basic resource manager object exceptions
 */

public class RMException extends Exception
{

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMException.java,v 1.6.6.1 2006/12/19 18:55:12 cvsuser Exp $";
    
    /** Identifies the resource-bundle */
    public static final String RM_BUNDLE_NAME = "com.lorrovia.lawrm.resources.rm";

    /** Error Message indicating that context is not set*/
    public static final String MSG_CONTEXT_NOT_SET = "MSG_CONTEXT_NOT_SET";

    /** Error Message indicating that object was not defined */
    public static final String MSG_OBJECT_DEF_NOT_SET = "MSG_OBJECT_DEF_NOT_SET";

    /** Error Message indicating that required object was not found */
    public static final String MSG_OBJECT_NOT_FOUND = "MSG_OBJECT_NOT_FOUND";

    /** Error Message indicating that required resource was not found */
    public static final String MSG_RESOURCE_NOT_FOUND = "MSG_RESOURCE_NOT_FOUND";

    /** Error Message indicating that required structure was not found */
    public static final String MSG_STRUCTURE_NOT_FOUND = "MSG_STRUCTURE_NOT_FOUND";

    /** Error Message indicating that required role was not found */
    public static final String MSG_ROLE_NOT_FOUND = "MSG_ROLE_NOT_FOUND";

    /** Error Message indicating that required task was not found */
    public static final String MSG_TASK_NOT_FOUND = "MSG_TASK_NOT_FOUND";

    /** Error Message indicating that child nodes of the object exist */
    public static final String MSG_CHILD_NODES_EXIST = "MSG_CHILD_NODES_EXIST";

    /** Error Message indicating that attribute could not be set*/
    public static final String MSG_COULD_NOT_SET_ATTRIBUTE = "MSG_COULD_NOT_SET_ATTRIBUTE";

    /** Error Message indicating that attribute could not be set */
    public static final String MSG_COULD_NOT_SET_ATTRIBUTE_BECAUSE = "MSG_COULD_NOT_SET_ATTRIBUTE_BECAUSE";

    /** Error Message indicating that attribute value was not found*/
    public static final String MSG_COULD_NOT_GET_ATTRIBUTE = "MSG_COULD_NOT_GET_ATTRIBUTE";

    /** Error Message indicating that object definition could not be obtained */
    public static final String MSG_COULD_NOT_GET_OBJECT_DEF = "MSG_COULD_NOT_GET_OBJECT_DEF";

    /** Error Message indicating that naming attribute could not be obtained */
    public static final String MSG_COULD_NOT_GET_NAMING_ATTRIBUTE = "MSG_COULD_NOT_GET_NAMING_ATTRIBUTE";

    /** Error Message indicating that name of the object could not be obtained*/
    public static final String MSG_COULD_NOT_GET_OBJECT_NAME = "MSG_COULD_NOT_GET_OBJECT_NAME";

    /** Error Message indicating that type of the object could not be obtained */
    public static final String MSG_COULD_NOT_GET_TYPE_OF_OBJECT = "MSG_COULD_NOT_GET_TYPE_OF_OBJECT";

    /** Error Message indicating that role Manager could not be obtained */
    public static final String MSG_COULD_NOT_GET_ROLE_MANAGER = "MSG_COULD_NOT_GET_ROLE_MANAGER";

    /** Error Message indicating that resource Manager could not be obtained */
    public static final String MSG_COULD_NOT_GET_RESOURCE_MANAGER = "MSG_COULD_NOT_GET_RESOURCE_MANAGER";

    /** Error Message indicating that all the managers could not be refreshed */
    public static final String MSG_COULD_NOT_REFRESH_ALL_MANAGERS = "MSG_COULD_NOT_REFRESH_ALL_MANAGERS";

    /** Error Message indicating that task Manager could not be obtained */
    public static final String MSG_COULD_NOT_GET_TASK_MANAGER = "MSG_COULD_NOT_GET_TASK_MANAGER";

    /** Error Message indicating that role could not be created*/
    public static final String MSG_COULD_NOT_CREATE_ROLE = "MSG_COULD_NOT_CREATE_ROLE";

    /** Error Message indicating that task could not be created */
    public static final String MSG_COULD_NOT_CREATE_TASK = "MSG_COULD_NOT_CREATE_TASK";

    /** Error Message indicating that structure could not be created*/
    public static final String MSG_COULD_NOT_CREATE_STRUCTURE = "MSG_COULD_NOT_CREATE_STRUCTURE";

    /** Error Message indicating that structure node could not be created */
    public static final String MSG_COULD_NOT_CREATE_STRUCTURE_NODE = "MSG_COULD_NOT_CREATE_STRUCTURE_NODE";

    /** Error Message indicating that resource Manager could not be created */
    public static final String MSG_COULD_NOT_CREATE_RESOURCE_MANAGER = "MSG_COULD_NOT_CREATE_RESOURCE_MANAGER";

    /** Error Message indicating that structure Manager could not be created*/
    public static final String MSG_COULD_NOT_CREATE_STRUCTURE_MANAGER = "MSG_COULD_NOT_CREATE_STRUCTURE_MANAGER";

    /** Error Message indicating that role Manager could not be created */
    public static final String MSG_COULD_NOT_CREATE_ROLE_MANAGER = "MSG_COULD_NOT_CREATE_ROLE_MANAGER";

    /** Error Message indicating that group Manager could not be created */
    public static final String MSG_COULD_NOT_CREATE_GROUP_MANAGER = "MSG_COULD_NOT_CREATE_GROUP_MANAGER";

    /** Error Message indicating that object could not be created */
    public static final String MSG_COULD_NOT_CREATE_OBJECT = "MSG_COULD_NOT_CREATE_OBJECT";

    /** Error Message indicating that object could not be deleted */
    public static final String MSG_COULD_NOT_DELETE_OBJECT = "MSG_COULD_NOT_DELETE_OBJECT";

    /** Error Message indicating that attribute could not be deleted */
    public static final String MSG_COULD_NOT_DELETE_ATTRIBUTE = "MSG_COULD_NOT_DELETE_ATTRIBUTE";

    /** Error Message indicating that cyclical relationship was detected */
    public static final String MSG_CYCLICAL_RELATIONSHIP_DETECTED = "MSG_CYCLICAL_RELATIONSHIP_DETECTED";

    /** Error Message indicating that multiple parents can be added only to leafnodes */
    public static final String MSG_CANNOT_ADD_MULTIPLE_PARENTS_TO_NON_LEAF_NODES = "MSG_CANNOT_ADD_MULTIPLE_PARENTS_TO_NON_LEAF_NODES";

    /** Error Message indicating that the Parent Node that is being added has multiple parents */
    public static final String MSG_CANNOT_ADD_PARENT_NODE_HAS_MULTIPLE_PARENTS = "MSG_CANNOT_ADD_PARENT_NODE_HAS_MULTIPLE_PARENTS";

    /** Error Message indicating that it is an invalid context */
    public static final String MSG_INVALID_CONTEXT = "MSG_INVALID_CONTEXT";

    /** Error Message indicating that it is an invalid attribute */
    public static final String MGS_INVALID_ATTRIBUTE = "MSG_INVALID_ATTRIBUTE";

    /**
     * Like the MSG_ constants above, these values are message keys, not display text.
     */
    public static final String BADARG = "BADARG";

    public static final String BAD_CAST = "BAD_CAST";

    public static final String IO_WRITE_EXCEPTION   = "IO_WRITE_EXCEPTION";
    public static final String EXCEPTION_STREAM_IO  = "EXCEPTION_STREAM_IO";
    public static final String NO_PROPERTY_SEPERATOR  = "NO_PROPERTY_SEPARATOR";
    public static final String BAD_SECTION_BEGIN  = "BAD_SECTION_BEGIN";
    public static final String MSG_INVALID_MGR_TYPE  = "MSG_INVALID_MGR_TYPE";

    public static final String MSG_COULD_NOT_MAP_ATTRIBUTE = "MSG_COULD_NOT_MAP_ATTRIBUTE";

    public static final String MSG_MAX_QUERY_RECORDS_REACHED = "MSG_MAX_QUERY_RECORDS_REACHED";

    public static final String MSG_COULD_NOT_GET_RM_CONTEXT = "MSG_COULD_NOT_GET_RM_CONTEXT";
    public static final String MSG_COULD_NOT_RETURN_RM_CONTEXT = "MSG_COULD_NOT_RETURN_RM_CONTEXT";

    public static final String MSG_COULD_NOT_PROCESS_REQUEST = "MSG_COULD_NOT_PROCESS_REQUEST";
    public static final String MSG_UNMATCHED_PARENS_IN_WHERE_CLAUSE = "UNMATCHED_PARENTHESES_IN_WHERE_CLAUSE)";
    public static final String MSG_INVALID_WHERE_CLAUSE = "INVALID_WHERE_CLAUSE)";

    /**
     * The message is null and there is no cause.
     */
    public RMException()
    {
        super();
    }

    /**
     * Constructor.
     */
    public RMException(String msg)
    {
        super(msg);
    }
    
    /**
     * The cause goes only into _cause, not to Throwable. So getCause() returns null, initCause may
     * still be called once, and the printStackTrace overrides below print the cause.
     */
    public RMException(String msg, Throwable cause)
    {
        super(msg);
        _cause = cause;
    }

    /**
     * ctor - default locale version
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     */
    public RMException(String bundleName, String messageKey, Object[] args)
    {
        // RMMessageUtil resolves the text now in the default locale, so later locale changes never
        // alter this message.
        super(RMMessageUtil.getMessage(bundleName, messageKey, args));
    }

    /**
     * ctor - default locale version with a Throwable definition
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     * @param cause is the Throwable exception describing this error
     */
    public RMException(String bundleName, String messageKey, Object[] args,
            Throwable cause)
    {
        super(RMMessageUtil.getMessage(bundleName, messageKey, args));
        _cause = cause;
    }

    /**
     * ctor - specific locale version
     * @param locale specific locale context for name in the message bundle
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     * @param cause is the Throwable exception describing this error
     */
    public RMException(Locale locale, String bundleName, String messageKey,
            Object[] args, Throwable cause)
    {
        // The text is resolved for the given locale instead of the default one.
        super(RMMessageUtil.getMessage(locale, bundleName, messageKey, args));
        _cause = cause;
    }

    /**
     * This trace is printed to System.err first, then the cause's whole trace with no "Caused by"
     * header. If the cause is itself an RMException, its override continues down the chain. Also
     * handing the cause to the Throwable constructor would print it twice.
     */
    public void printStackTrace()
    {
        super.printStackTrace(); // dump stack from this Throwable
        if (_cause != null)
        {
            _cause.printStackTrace();
        }
    }

    /**
     * Same order as printStackTrace(), written to ps. The PrintWriter variant below mirrors it.
     */
    public void printStackTrace(PrintStream ps)
    {
        // dump stack from this Throwable to the stream
        super.printStackTrace(ps);
        if (_cause != null)
        {
            _cause.printStackTrace(ps);
        }
    }

    public void printStackTrace(PrintWriter pw)
    {
        // dump stack from this Throwable to the stream
        super.printStackTrace(pw);
        if (_cause != null)
        {
            _cause.printStackTrace(pw);
        }
    }

    /**
     * Returns toString(), a marker, then the full trace, whose first line repeats toString(). For
     * new RMException("x") the result starts "com.lorrovia.lawrm.exception.RMException: x\nStack
     * Trace : com.lorrovia.lawrm.exception.RMException: x\n\tat ...". A null argument throws
     * NullPointerException.
     */
    public static String getExceptionDetails(Exception exception)
    {
        StringWriter swError = new StringWriter();

        // This is a virtual call, so for RMException and its subclasses the stored cause's trace
        // is included.
        exception.printStackTrace(new PrintWriter(swError));

        return (exception.toString() + "\nStack Trace : " + swError.toString());
    }

    /**
     * This field is private. Subclasses that keep their own _cause leave this one null, so it
     * never causes a second copy of their cause.
     */
    private Throwable _cause = null;

}
