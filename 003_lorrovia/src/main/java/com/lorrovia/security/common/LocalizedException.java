package com.lorrovia.security.common;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

/**
 * Base class for exceptions that carry a message loaded through ResourceManager.
 */
public abstract class LocalizedException extends GeneralLawsonSecurityException
{
    private String _message = null;

    public static final String NO_MSG_CATEGORY = "NO_MSG_CATEGORY";
    public static final String NO_MESSAGE = "NO_MESSAGE";

    private String _msgCat = null;
    private String _msgIdent = null;

    /** Predefined message ids **/
    public static final String NO_MSG_IDENTIFIER = "NO_MSG_IDENTIFIER";
    
    public static final String EXCEPTION_FILE_ACCESS = "EXCEPTION_FILE_ACCESS";
    public static final String BADARG = "BADARG";
    public static final String BADARGS = "BADARGS";
    public static final String EXCEPTION_STREAM_IO = "EXCEPTION_STREAM_IO";
    public static final String NO_TABLE = "NO_TABLE";
    public static final String NO_FIELD = "NO_FIELD";
    public static final String NO_FIELD_VALUE = "NO_FIELD_VALUE";
    public static final String NO_PRODUCTLINE = "NO_PRODUCTLINE";
    public static final String NO_SYSTEMCODE = "NO_SYSTEMCODE";
    public static final String NO_TOKEN = "NO_TOKEN";
    public static final String EXCEPTION_QUERY = "EXCEPTION_QUERY";
    public static final String NO_USER = "NO_USER";
    public static final String NO_GROUP = "NO_GROUP";
    public static final String NO_ROLE = "NO_ROLE";
    public static final String NO_PRODLINE = "NO_PRODLINE";
    public static final String NO_INDEX_NAME = "NO_INDEX_NAME";
    public static final String NO_ADDR = "NO_ADDR";
    public static final String NO_PORT = "NO_PORT";
    public static final String NO_CGI_PATH = "NO_CGI_PATH";
    public static final String NO_WEB_DIR = "NO_WEB_DIR";
    public static final String BAD_LOCALE = "BAD_LOCALE";
    public static final String NO_DEFAULT_USER = "NO_DEFAULT_USER";
    public static final String NO_SECURITY_CHECKING = "NO_SECURITY_CHECKING";
    public static final String NO_CHECKING_OFF_RULE = "NO_CHECKING_OFF_RULE";
    public static final String NO_SERVER_TRACE = "NO_SERVER_TRACE";
    public static final String NO_TRACE = "NO_TRACE";
    public static final String NO_SERVER_TRACE_PORT = "NO_SERVER_TRACE_PORT";
    public static final String BAD_MESSAGE = "BAD_MESSAGE";
    public static final String NO_REQUIRED_ATTRIBUTE = "NO_REQUIRED_ATTRIBUTE";
    public static final String BAD_NUMBER = "BAD_NUMBER";
    public static final String IO_WRITE_EXCEPTION = "IO_WRITE_EXCEPTION";
    public static final String IO_READ_EXCEPTION = "IO_READ_EXCEPTION";
    public static final String IO_CLOSE_EXCEPTION = "IO_READ_EXCEPTION";
    public static final String BAD_MAX_HANDLER = "BAD_MAX_HANDLER";
    public static final String NO_SECCLASS = "NO_SECCLASS";
    public static final String NO_RULENAME = "NO_RULENAME";
    public static final String NO_RULEVALUE = "NO_RULEVALUE";
    public static final String BAD_MAX_SLEEP = "BAD_MAX_SLEEP";
    public static final String NO_ID = "NO_ID";
    public static final String NO_STRUCTURE = "NO_STRUCTURE";
    public static final String NO_LEVEL = "NO_LEVEL";
    public static final String EXCEPTION_ON_INIT = "EXCEPTION_ON_INIT";
    public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
    public static final String NO_WEB_PASSWD = "NO_WEB_PASSWD";
    public static final String NO_WEB_LOGIN = "NO_WEB_LOGIN";
    public static final String NO_ATTR_NAME = "NO_ATTR_NAME";
    public static final String NO_ATTR_TYPE = "NO_ATTR_TYPE";
    public static final String NO_VALUE_TYPE = "NO_VALUE_TYPE";
    public static final String NO_XML_TEXT = "NO_XML_TEXT";
    public static final String NO_TEXT = "NO_TEXT";
    public static final String NO_HINTS = "NO_HINTS";
    public static final String NO_EXPIRECRIT = "NO_EXPIRECRIT";
    public static final String NO_CONTEXT_ATTR = "NO_CONTEXT_ATTR";
    public static final String BAD_CAST = "BAD_CAST";
    public static final String ERROR_FROM_DEF = "ERROR_FROM_DEF";
    public static final String NO_PROPERTY_SEPERATOR = "NO_PROPERTY_SEPERATOR";
    public static final String BAD_SECTION_BEGIN = "BAD_SECTION_BEGIN";
    public static final String NO_FC = "NO_FC";
    /* @cond doNotGenerateINSTLib */
    public static final String ELIBLOAD = "ELIBLOAD";
    public static final String LIBNOTLOADED = "LIBNOTLOADED";
    /* @endcond */
    public static final String NO_PROF_KEY = "NO_PROF_KEY";
    public static final String BAD_PROFILE_ID = "BAD_PROFILE_ID";
    public static final String NO_PROFILE_DEF = "NO_PROFILE_DEF";
    public static final String PROFILE_IN_USE = "PROFILE_IN_USE";
    public static final String BAD_INDEX_RNG = "BAD_INDEX_RNG";
    public static final String NOT_VALID_SECTION = "NOT_VALID_SECTION";
    public static final String NOT_VALID_SERVER_TRACE = "NOT_VALID_SERVER_TRACE";
    public static final String ALREADY_IN_PROGRESS = "ALREADY_IN_PROGRESS";
    public static final String NO_SUCH_ENTRY = "NO_SUCH_ENTRY";
    public static final String BAD_DATA_TYPE = "BAD_DATA_TYPE";
    public static final String CANNOT_INSTANTIATE = "CANNOT_INSTANTIATE";
    public static final String NATIVE_ERROR = "NATIVE_ERROR";
    public static final String BAD_ATTR_VALUE = "BAD_ATTR_VALUE";
    public static final String NO_PROFILE_OR_PRODLINE = "NO_PROFILE_OR_PRODLINE";
    public static final String INSTANTIATION_ERROR = "INSTANTIATION_ERROR";
    public static final String NO_LAWDIR = "NO_LAWDIR";
    public static final String NO_LADBDIR = "NO_LADBDIR";
    public static final String NO_GENDIR = "NO_GENDIR";
    public static final String NO_LOG_DIR = "NO_LOG_DIR";
    public static final String ILLEGAL_OVERRIDE = "ILLEGAL_OVERRIDE";
    public static final String CONNECTION_FAILED = "CONNECTION_FAILED";
    public static final String FILE_OP_FAILED = "FILE_OP_FAILED";
    public static final String SECURITY_IS_NOT_INITIALIZED = "SECURITY_IS_NOT_INITIALIZED";
    public static final String LDAP_EXCEPTION = "LDAP_EXCEPTION";
    public static final String ERROR_FROM_POOL = "ERROR_FROM_POOL";
    public static final String NO_RULEFOUND = "NO_RULEFOUND";
    public static final String NO_SECCLASSFOUND = "NO_SECCLASSFOUND";
    public static final String TRUST_NOT_ESTABLISHED = "TRUST_NOT_ESTABLISHED";


    /** Set the message for this exception.
     * @param lMsg Exception message.
     */
    public void setMessage(String lMsg) {
        // The text is copied. A null lMsg throws NullPointerException.
        _message = new String (lMsg);
    }


    /** Set a localized message for this exception. If any of the parameters are
     * null, defaults are substituted indicating the problem.
     * 
     * @param  lCategory  The category for the message to be loaded -- the name of a properties container.
     * @param  msgIdent   The key id for the message within the specified category.
     * @param  valList    An array of property values for embedding in the message that is inserted wherever the index value can be found. If null, none are embedded.
     * @return                    Subclass object for convenient stacking of exceptions
     *
     * see ResourceManager for details on these parameters.
     */
    public LocalizedException setLocalizedMsg(String lCategory, String msgIdent, String[] valList)
    {
        _msgCat = lCategory;
        _msgIdent = msgIdent;
        // A null category stores the "no category" text from "util". The identifier's text, or the
        // null-identifier text, is then appended, so two nulls give both defaults joined. With a
        // non-null category the earlier _message is kept and the new text is appended, so a second
        // call concatenates onto the first.
        if (lCategory == null)
            _message = ResourceManager.getExpandedResource ("util", NO_MSG_CATEGORY, null);
        if (msgIdent == null)
            _message = ((_message == null) ? "" : _message) +
            ResourceManager.getExpandedResource ("util", NO_MSG_IDENTIFIER, null);
        else _message = ((_message == null) ? "" : _message) +
        ResourceManager.getExpandedResource (lCategory, msgIdent, valList);
        return this;
    }

    /** Set a localized message for this exception. If any of the parameters are
     * null, defaults are substituted indicating the problem.
     * 
     * @param  lCategory  The category for the message to be loaded -- the name of a properties container.
     * @param  msgIdent   The key id for the message within the specified category.
     *
     * see ResourceManager for details on these parameters.
     */
    public void setLocalizedMsg(String lCategory, String msgIdent)
    {
        _msgCat = lCategory;
        _msgIdent = msgIdent;
        if (lCategory == null)
            _message = ResourceManager.getExpandedResource ("util", NO_MSG_CATEGORY, null);
        // This overload, unlike the one taking valList, uses NO_MESSAGE, not NO_MSG_IDENTIFIER,
        // for a null identifier.
        if (msgIdent == null)
            _message = ((_message == null) ? "" : _message) +
            ResourceManager.getExpandedResource ("util", NO_MESSAGE, null);
        else _message = ((_message == null) ? "" : _message) +
        ResourceManager.getExpandedResource (lCategory, msgIdent, null);

    }


    /* Use specific locale. */
    public void setLocalizedMsg(String lCategory, Locale curLocale, String msgIdent, String[] valList)
    {
        _msgCat = lCategory;
        _msgIdent = msgIdent;
        // These follow the same append rules as the overloads without a locale, but every lookup,
        // including the "util" defaults, uses curLocale.
        if (lCategory == null)
            _message = ResourceManager.getExpandedResource ("util", curLocale, NO_MSG_CATEGORY, null);
        if (msgIdent == null)
            _message = ((_message == null) ? "" : _message) +
            ResourceManager.getExpandedResource ("util", curLocale, NO_MSG_IDENTIFIER, null);
        else _message = ((_message == null) ? "" : _message) +
        ResourceManager.getExpandedResource (lCategory, curLocale, msgIdent, valList);

    }
    /** Set a localized message for this exception on a specificly defined locale. If any of the parameters are
     * null, defaults are substituted indicating the problem.
     * 
     * @param  lCategory  The category for the message to be loaded -- the name of a properties container.
     * @param  curLocale  The specified locale from which to load the message
     * @param  lMsgIdent  The key id for the message within the specified category.
     *
     * see ResourceManager for details on these parameters.
     */
    public void setLocalizedMsg(String lCategory, Locale curLocale, String lMsgIdent)
    {
        _msgCat = lCategory;
        _msgIdent = lMsgIdent;
        if (lCategory == null)
            _message = ResourceManager.getExpandedResource ("util", curLocale, NO_MSG_CATEGORY, null);
        // Like the overload without a locale, this uses NO_MESSAGE for a null identifier.
        if (lMsgIdent == null)
            _message = ((_message == null) ? "" : _message) +
            ResourceManager.getExpandedResource ("util", curLocale, NO_MESSAGE, null);
        else _message = ((_message == null) ? "" : _message) +
        ResourceManager.getExpandedResource (lCategory, curLocale, lMsgIdent, null);
    }

    /**
     * Returns a message normally intended for the user.
     * @return the current message.
     */
    public String getMessage()
    {
        // This returns only text set through the methods above, and null until one has been
        // called.
        return(_message);
    }


    /**
     * Same as getMessage.
     * @return the current message.
     */
    public String getLocalizedMessage()
    {
        return(_message);
    }


    public String toString()
    {
        // With no message set, this prints the class name followed by ":null".
        return(getClass().getName() + ":" + getMessage());
    }

    /**
     * These return the category and identifier as last passed, including null.
     */
    public String getMessageCategory(){
        return _msgCat;
    }
    public String getMessageIdentifier(){
        return _msgIdent;
    }


}
