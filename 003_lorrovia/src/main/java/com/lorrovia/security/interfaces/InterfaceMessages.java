/*
 * Holds the string identifiers passed to Message when building logged or thrown messages. Each
 * value carries the "security.interfaces." prefix. HttpQueryStringHandler, for example, passes
 * METHOD_ENTERED with the method name and "none" as arguments.
 */
package com.lorrovia.security.interfaces;

/**
* This class contains the unique String identifiers required by the 
* Common Message Catalogue Framework for each and every message used.
*/

public class InterfaceMessages
{
    //prefix="security.interfaces"
    
    public static final String CLASS_NOT_FOUND = "security.interfaces.CLASS_NOT_FOUND";

    /**
     * Suffixes are mixed: some are upper case, like this one, and others lower case, like
     * unexpected_exception. Copy the values exactly, because they act as lookup keys.
     */
    public static final String FILE_NOT_FOUND = "security.interfaces.FILE_NOT_FOUND";

    public static final String CONSTRUCTOR_NOT_FOUND =
        "security.interfaces.CONSTRUCTOR_NOT_FOUND";

    public static final String METHOD_NOT_FOUND = "security.interfaces.METHOD_NOT_FOUND";

    public static final String ACCESS_VIOLATION = "security.interfaces.ACCESS_VIOLATION";

    public static final String ERROR_ON_INVOKE = "security.interfaces.ERROR_ON_INVOKE";

    public static final String MISSING_VALUE_FOR_ARG =
        "security.interfaces.MISSING_VALUE_FOR_ARG";

    public static final String UNEXPECTED_EXCEPTION =
        "security.interfaces.unexpected_exception";

    /**
     * Used with an argument array of method name and a second value, as HttpQueryStringHandler
     * shows. A METHOD_EXITED entry would pair with it in trace output.
     */
    public static final String METHOD_ENTERED = "security.interfaces.METHOD_ENTERED";

    public static final String METHOD_EXITED = "security.interfaces.METHOD_EXITED";

    public static final String BAD_SERVICE_NAME = "security.interfaces.bad_service_name";

    public static final String CANNOT_INSTANTIATE =
           "security.interfaces.cannot_instantiate";

    public static final String CANNOT_INVOKE_METHOD =
           "security.interfaces.cannot_invoke_method";

    /**
     * The lower-case suffixes from here on differ in style from the constant names, so any
     * matching catalogue entries must use the same spelling.
     */
    public static final String EMPTY_LOGGINGOUT_SVC_LIST =
           "security.interfaces.empty_loggingout_svc_list";

    public static final String ERROR_PARSING_SVC_LIST =
           "security.interfaces.error_parsing_svc_list";

    public static final String NOT_IMPLEMENTED = "security.interfaces.not_implemented";

    public static final String ERROR_PARSING_PORT = "security.interfaces.error_parsing_port";

    public static final String BAD_DATA_CONTEXT = "security.interfaces.bad_data_context";

    public static final String BAD_LOGIN_DATA = "security.interfaces.bad_login_data";

    public static final String PERMANENT_LOCK = "security.interfaces.permanent_lock";

    /**
     * The _S and _M suffixes give two separate identifiers under one TEMPORARY_LOCK stem, each
     * with its own catalogue key.
     */
    public static final String TEMPORARY_LOCK_S = "security.interfaces.temporary_lock_s";

    public static final String TEMPORARY_LOCK_M = "security.interfaces.temporary_lock_m";

    public static final String NO_PERSISTENCE_MANAGER = 
            "security.interfaces.NO_PERSISTENCE_MANAGER";

    public static final String ERROR_SERIALIZING = "security.interfaces.ERROR_SERIALIZING";

    public static final String TOO_MANY_ACTORS = "security.interfaces.TOO_MANY_ACTORS";

    

}
