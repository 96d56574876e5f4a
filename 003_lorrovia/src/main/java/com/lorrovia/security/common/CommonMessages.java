/*
 * Gathers constants for messages: a few integer levels and many string keys under the prefixes
 * security.common., security.authen., security.networkservice. and message.. The key text follows
 * no single scheme: some groups use uppercase suffixes, others lowercase or mixed case. Several
 * keys also differ in wording from their constant names, so find a message by its key string
 * rather than by the constant name. Each constant is a compile-time String or int, so a changed
 * value reaches other classes only after they are recompiled.
 */
package com.lorrovia.security.common;

public class CommonMessages
{
    public static final String WhatStr="@(#)$Header$";

    /**
     * These ints are not message keys. FATAL_ERROR is lowest at 1 and METHOD_INFO highest at 11; 2
     * to 5 and 9 are not defined here, and the list is not in numeric order.
     */
    public static final int METHOD_CALL = 10;
    public static final int METHOD_INFO = 11;
    public static final int ALGO_INFO   = 8;
    public static final int ALGO_RESULT = 7;
    public static final int ALGO_ERROR  = 6;
    public static final int FATAL_ERROR = 1;

    /**
     * From here to ERROR_READING_RESOURCE each key is security.common. followed by the constant
     * name, except METHOD_ENTERED, whose key sits under security.serverconnection.
     */
    public static final String MISSING_VALUE_FOR_ARG  = "security.common.MISSING_VALUE_FOR_ARG";
    public static final String VERSION_MISMATCH       = "security.common.VERSION_MISMATCH";
    public static final String BAD_ACCESSPATH_KEYS    = "security.common.BAD_ACCESSPATH_KEYS";
    public static final String EXCEPTION_STREAM_IO    = "security.common.EXCEPTION_STREAM_IO";
    public static final String NOT_IMPLEMENTED        = "security.common.NOT_IMPLEMENTED";
    public static final String FILE_OP_FAILED         = "security.common.FILE_OP_FAILED";
    public static final String LIB_NOT_LOADED         = "security.common.LIB_NOT_LOADED";
    public static final String NO_REQUIRED_ATTRIBUTE  = "security.common.NO_REQUIRED_ATTRIBUTE";
    public static final String NO_REQUIRED_PROPERTY   = "security.common.NO_REQUIRED_PROPERTY";
    public static final String EVENTHANDLER_ERROR     = "security.common.EVENTHANDLER_ERROR";
    public static final String BAD_LOCALE             = "security.common.BAD_LOCALE";
    public static final String BAD_DATA_TYPE          = "security.common.BAD_DATA_TYPE";
    public static final String METHOD_ENTERED         = "security.serverconnection.METHOD_ENTERED";
    public static final String METHOD_EXITED          = "security.common.METHOD_EXITED";
    public static final String GET_SET_METHOD_EXITED  = "security.common.GET_SET_METHOD_EXITED";
    public static final String NO_USER                = "security.common.NO_USER";
    public static final String NO_ATTR_NAME           = "security.common.NO_ATTR_NAME";
    public static final String NO_ATTR_TYPE           = "security.common.NO_ATTR_TYPE";
    public static final String NO_VALUE_TYPE          = "security.common.NO_VALUE_TYPE";
    public static final String BAD_NUMERIC_VALUE      = "security.common.BAD_NUMERIC_VALUE";
    public static final String NO_XML_TEXT            = "security.common.NO_XML_TEXT";
    public static final String NO_TEXT                = "security.common.NO_TEXT";
    public static final String BAD_CAST               = "security.common.BAD_CAST";
    public static final String XML_PARSE              = "security.common.XML_PARSE";
    public static final String BAD_ARGUMENT           = "security.common.BAD_ARGUMENT";
    public static final String BAD_URL                = "security.common.BAD_URL";
    public static final String RESOURCE_NOT_FOUND     = "security.common.RESOURCE_NOT_FOUND";
    public static final String ERROR_READING_RESOURCE = "security.common.ERROR_READING_RESOURCE";
    /**
     * From this key on, the security.common. suffixes are lowercase, so they are different strings
     * from any uppercase spelling.
     */
    public static final String FACTORY_INIT_ERROR     = "security.common.factory_init_error";

    public static final String SYSTEM_PROP_NOT_SET    = "security.common.system_prop_not_set";
    public static final String BAD_CONTEXT            = "security.common.bad_context";
    public static final String BAD_CONTEXT_ATTR       = "security.common.bad_context_attr";
    public static final String UNEXPECTED_EXCEPTION   = "security.common.unexpected_exception";
    public static final String VIEW_EXCEPTION         = "security.common.view_exception";
    public static final String REMOTE_EXCEPTION       = "security.common.remote_exception";
    public static final String NO_CONTEXT_ATTRIBUTE   = "security.common.no_context_attribute";


    /**
     * Keys under security.authen. drop underscores and sometimes words: ILLEGALARGUMENT_EXCEPTION
     * maps to illegalargument, while FAILED_REGISTERNEWACTOR maps to registernewactorexception.
     */
    public static final String ILLEGALARGUMENT_EXCEPTION    = "security.authen.illegalargument";
    public static final String CLASS_NOT_FOUND              = "security.authen.classnotfound";
    public static final String CONSTRUCTOR_NOT_FOUND        = "security.authen.constructornotfound";
    public static final String ILLEGALACCESS_EXCEPTION      = "security.authen.illegalaccessexception";
    public static final String INSTANTIATION_EXCEPTION      = "security.authen.instantiationexception";
    public static final String NO_ERROR_MESSAGE             = "security.authen.no_error_message";
    public static final String FAILED_REGISTERNEWACTOR      = "security.authen.registernewactorexception";
    public static final String SESSION_NOT_FOUND            = "security.authen.sessionnotfound";
    public static final String ROLE_NOT_FOUND               = "security.authen.rolenotfound";
    public static final String AGENT_NOT_FOUND              = "security.authen.agentnotfound";

    /**
     * The two network-service keys keep underscores in lowercase form.
     */
    public static final String MESSAGE_PARSE_ERROR          = "security.networkservice.message_parse_error";
    public static final String SECURE_EVENT_ERROR           = "security.networkservice.secure_event_error";
    /**
     * NO_AGENTFORTYPE's key is mixed case, NoAgentForType, unlike the uppercase message. keys
     * around it.
     */
    public static final String NO_AGENTFORTYPE              = "message.NoAgentForType";
    public static final String BAD_ACCESS_PATH              = "message.BadAccessPath";
    /**
     * The key LOGINNAMEREQUIRED leaves out the FORANONYMOUS part of the constant name.
     */
    public static final String LOGINNAME_REQUIREDFORANONYMOUS = "message.LOGINNAMEREQUIRED";

    /**
     * From here many message. keys repeat the constant name in uppercase, but not all of them, so
     * check each key before relying on the name.
     */
    public static final String ACTOR_ALREADY_EXISTS         = "message.ACTORALREADYEXISTS";
    public static final String IDENTITY_ALREADY_EXISTS      = "message.IDENTITYALREADYEXISTS";
    public static final String LOGIN_ALREADY_EXISTS         = "message.LOGINREADYEXISTS";
    public static final String AGENTOFTYPEEXISTSFORACTOR    = "message.AGENTOFTYPEEXISTSFORACTOR";
    public static final String ACTORALREADYLINKED           = "message.ACTORALREADYLINKED";
    public static final String BAD_COMMANDLINE              = "message.BAD_COMMANDLINE";
    public static final String ROLE_NAME_MISSING            = "message.ROLE_NAME_MISSING";
    public static final String SSODOMAIN_NAME_MISSING       = "message.SSODOMAIN_NAME_MISSING";
    public static final String SERVICE_NAME_MISSING         = "message.SERVICE_NAME_MISSING";
    public static final String LOGIN_SCHEME_NAME_MISSING    = "message.LOGIN_SCHEME_NAME_MISSING";
    public static final String COMMAND_NOT_IMPLEMENTED      = "message.COMMAND_NOT_IMPLEMENTED";
    public static final String ACTOR_NOT_FOUND              = "message.ACTOR_NOT_FOUND";
    public static final String IDENTITY_NOT_FOUND           = "message.IDENTITY_NOT_FOUND";
    public static final String IDENTITY_ACTOR_NOT_FOUND     = "message.IDENTITY_ACTOR_NOT_FOUND";
    /**
     * This key repeats the constant name exactly after message..
     */
    public static final String IDENTITY_NOT_FOUND_FOR_SERVICE_AND_ACTOR = "message.IDENTITY_NOT_FOUND_FOR_SERVICE_AND_ACTOR";
    /**
     * Here the key has underscores that the constant name lacks: REFERRED_SERVICE_NAME_NULL.
     */
    public static final String REFERREDSERVICENAMENULL      = "message.REFERRED_SERVICE_NAME_NULL";
    public static final String NO_CURRENT_ACTOR             = "message.NO_CURRENT_ACTOR";
    public static final String SERVICE_NOT_FOUND            = "message.SERVICE_NOT_FOUND";
    
    /**
     * Both keys differ from their constant names: PRIVILEGED_ID_NOT_FOUND reorders the words and
     * NOT_ONE_PRIVID_FOUND shortens PRIVILEGEDID.
     */
    public static final String NO_PRIVILEGED_ID_FOUND       = "message.PRIVILEGED_ID_NOT_FOUND";
    public static final String NOT_ONE_PRIVILEGEDID_FOUND   = "message.NOT_ONE_PRIVID_FOUND";
    
    /**
     * These keys are back under security.common., with uppercase suffixes that match the constant
     * names.
     */
    public static final String COULD_NOT_CONVERT_TO_XML = "security.common.COULD_NOT_CONVERT_TO_XML";
    
    public static final String PASSWORD_EXPIRED_RESET_REQUIRED = "security.common.PASSWORD_EXPIRED_RESET_REQUIRED";
    public static final String PASSWORD_NOT_EXPIRED = "security.common.PASSWORD_NOT_EXPIRED";
    public static final String VALIDATOR_INIT_FAILED = "security.common.VALIDATOR_INIT_FAILED";
    
	/**
	 * These three message. keys again match their constant names: SERVICE_FOUND, ACTION_FOUND and
	 * NULL_VALUE.
	 */
	public static final String SERVICE_FOUND = "message.SERVICE_FOUND";
	public static final String ACTION_FOUND = "message.ACTION_FOUND";
	public static final String NULL_VALUE = "message.NULL_VALUE";
}
