/*
 * Holds string constants, each a dotted key named for an authentication failure, a warning or a
 * success outcome; the class has no methods and keeps no state beyond these fields. Apart from one
 * marker string, each value starts with security.authen. or, for one block of configuration
 * checks, security.common., followed by a suffix whose letter case varies from entry to entry.
 * Every field is a public static final String set from a literal, which makes it a compile-time
 * constant, so the Java compiler copies its text into each class that reads it. Callers read the
 * fields directly, with no instance and no required call order.
 */
package com.lorrovia.security.authen;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but nothing here needs an
 * instance: all members are static. Because each field is a constant, a changed value reaches a
 * referring class only after that class is recompiled, not when only this class is rebuilt.
 */
public class AuthenMessages {
  /**
   * Unlike every other field, this value has neither the security.authen. nor the security.common.
   * prefix, so it is not one of the dotted keys and should not be passed where a key is expected.
   */
  public static final String WhatStr = "@(#)$Header$";
	
  /**
   * The suffix keeps upper-case letters here, while neighbours such as ACTOR_HAS_BEEN_DISABLED use
   * lower case. The exact text, case included, is the value, and String.equals treats two keys
   * that differ only in case as different strings, so do not normalise the case when editing.
   */
  static public final String NOGO_NONPRIMARY_LOGIN_ASSERTION = "security.authen.NOGO_NONPRIMARY_LOGIN_ASSERTION";
  static public final String BAD_SSO_DATA = "security.authen.BAD_SSO_DATA";
  static public final String ACTOR_HAS_BEEN_DISABLED = "security.authen.actor_has_been_disabled";
  /**
   * ERROR_ON_ENCRYPTION and ERROR_ON_DECRYPTION are separate values, so a reported failure names
   * its direction rather than sharing one generic key.
   */
  static public final String ERROR_ON_ENCRYPTION = "security.authen.ERROR_ON_ENCRYPTION";
  static public final String ERROR_ON_DECRYPTION = "security.authen.ERROR_ON_DECRYPTION";
  static public final String SERVICE_ALREADY_CONFIGURED = "security.authen.SERVICE_ALREADY_CONFIGURED";
  static public final String BAD_CFG_ATTR_VALUE = "security.authen.BAD_CFG_ATTR_VALUE";
  static public final String CODE_TRUST_BROKEN = "security.authen.CODE_TRUST_BROKEN";
  static public final String VERIFY_CFG = "security.authen.VERIFY_CFG";
  static public final String NO_SUCH_ALGO = "security.authen.NO_SUCH_ALGO";
  static public final String BAD_KEY = "security.authen.BAD_KEY";
  static public final String BAD_ENC = "security.authen.BAD_ENC";
  /**
   * The constant name is upper case but its value's suffix, authen_not_init, is lower case; the
   * value, not the field name, is the text that callers receive.
   */
  static public final String AUTHEN_NOT_INIT = "security.authen.authen_not_init";
  static public final String BAD_TRACE_CFG_FILE = "security.authen.BAD_TRACE_CFG_FILE";
  static public final String XML_PARSE = "security.authen.XML_PARSE";
  static public final String ERROR_ADD_PROVIDER = "security.authen.ERROR_ADD_PROVIDER";
  static public final String ERROR_INIT_SSL_CTX = "security.authen.ERROR_INIT_SSL_CTX";

  static public final String ERROR_GET_SSL_FACT = "security.authen.ERROR_GET_SSL_FACT";
  /**
   * NO_SESSION_OBJ and NO_SESSION_OBJECT, declared a few fields apart, hold different strings
   * (suffixes NO_SESSION_OBJ and NO_SESSION_OBJECT). Swapping one for the other in a caller
   * changes the key emitted even though the names look interchangeable.
   */
  static public final String NO_SESSION_OBJ = "security.authen.NO_SESSION_OBJ";
  static public final String CANNOT_SET_ID = "security.authen.CANNOT_SET_ID";
  static public final String CANNOT_SET_SESSION = "security.authen.cannot_set_session";
  static public final String NOT_MANAGED_SESSION = "security.authen.NOT_MANAGED_SESSION";
  static public final String ACTION_NOT_HANDLED = "security.authen.ACTION_NOT_HANDLED";
  static public final String NO_SESSION_OBJECT = "security.authen.NO_SESSION_OBJECT";
  static public final String NO_RMID_ON_SESSION = "security.authen.NO_RMID_ON_SESSION";
  static public final String GOT_EXCEPTION = "security.authen.GOT_EXCEPTION";
  static public final String NOT_EXPECTED_TYPE = "security.authen.NOT_EXPECTED_TYPE";
  static public final String NOT_FULLY_QUALIFIED_WEB_NAME = "security.authen.NOT_FULLY_QUALIFIED_WEB_NAME";
  /**
   * The BAD_..._CONTEXT keys from here to BAD_USER_CONTEXT each have their own lower-case suffix.
   * They are distinct values, so a caller can report which kind of context was wrong instead of a
   * shared key.
   */
  static public final String BAD_DATA_CONTEXT = "security.authen.bad_data_context";
  static public final String BAD_SECURITY_CONTEXT = "security.authen.bad_security_context";
  static public final String BAD_SYSTEM_CONTEXT = "security.authen.bad_system_context";
  static public final String BAD_SECURITY_ASSERTION_CONTEXT = "security.authen.bad_security_assertion_context";
  static public final String BAD_USER_CONTEXT = "security.authen.bad_user_context";
  static public final String BAD_DATA_VIEW = "security.authen.bad_data_view";
  static public final String BAD_DOCUMENT = "security.authen.bad_document";
  static public final String BAD_LAWSON_SERVICE = "security.authen.bad_lawson_service";
  static public final String BAD_SERVICE_NAME = "security.authen.bad_service_name";
  /**
   * BAD_LOGINSCHEME_NAME (suffix bad_loginscheme_name) and BAD_LOGIN_SCHEME_NAME further down
   * (suffix bad_login_scheme_name) differ by one underscore in both name and value. They are two
   * separate keys, so choose deliberately between them.
   */
  static public final String BAD_LOGINSCHEME_NAME = "security.authen.bad_loginscheme_name";
  static public final String LOGINSCHEME_DNE = "security.authen.loginscheme_dne";
  static public final String BAD_SSODOMAIN_NAME = "security.authen.bad_ssodomain_name";
  static public final String BAD_REF_SERVICE_NAME = "security.authen.bad_ref_service_name";

  static public final String BAD_LAWSON_IDENTITY = "security.authen.bad_lawson_identity";
  static public final String BAD_IDENTITY_KEY = "security.authen.bad_identity_key";

  /**
   * From here through IS_ANONYMOUS_USER_ELEMENT_MISSING each key names one missing element, all
   * with lower-case suffixes. LOGIN_SCHEME_EXPRESSION_NOT_SET sits among them but reports an unset
   * value rather than an absent element.
   */
  static public final String SERVICE_ELEMENT_MISSING = "security.authen.service_element_missing";
  static public final String DESCRIPTION_ELEMENT_MISSING = "security.authen.description_element_missing";
  static public final String SERVICE_TYPE_ELEMENT_MISSING = "security.authen.service_type_element_missing";
  static public final String LOGIN_SCHEME_ELEMENT_MISSING = "security.authen.login_scheme_element_missing";
  static public final String LOGIN_SCHEME_EXPRESSION_NOT_SET = "security.authen.login_scheme_expression_not_set";
  static public final String IS_REFERENCE_ELEMENT_MISSING = "security.authen.is_reference_element_missing";
  static public final String REFERENCE_SERVICE_NAME_ELEMENT_MISSING = "security.authen.reference_service_name_element_missing";
  static public final String VERSION_ELEMENT_MISSING = "security.authen.version_element_missing";
  static public final String IS_ANONYMOUS_USER_ELEMENT_MISSING = "security.authen.is_anonymous_user_element_missing";
  /**
   * WEB_REQUEST_NOT_TRUSTED and WEB_REQUEST_NOT_TRUSTED_INFO are two distinct upper-case keys. The
   * second extends the first's suffix with _INFO, so neither can be derived by trimming the other.
   */
  static public final String WEB_REQUEST_NOT_TRUSTED = "security.authen.WEB_REQUEST_NOT_TRUSTED";
  static public final String WEB_REQUEST_NOT_TRUSTED_INFO = "security.authen.WEB_REQUEST_NOT_TRUSTED_INFO";
  static public final String ERROR_PREPARING_PAGE = "security.authen.ERROR_PREPARING_PAGE";
  /**
   * CANNOT_MIGRATE_SESSION keeps an upper-case suffix, while the later SESSION_MIGRATION_FAILED,
   * SESSION_MIGRATED_ALREADY and TOO_MANY_SESSION_MIGRATIONS use lower case. All four are separate
   * strings.
   */
  static public final String CANNOT_MIGRATE_SESSION = "security.authen.CANNOT_MIGRATE_SESSION";
  static public final String MORE_THAN_ONE_IDENTITY = "security.authen.MORE_THAN_ONE_IDENTITY";
  
  static public final String BAD_ACTOR_KEY = "security.authen.bad_actor_key";
  static public final String BAD_ACTOR_NAME = "security.authen.bad_actor_name";
  static public final String BAD_DOMAIN_NAME = "security.authen.bad_domain_name";
  static public final String IDENTITY_ACTOR_ELEMENT_MISSING = "security.authen.identity_actor_element_missing";
  static public final String IDENTITY_ELEMENT_MISSING = "security.authen.identity_element_missing";
  static public final String ACTOR_ELEMENT_MISSING = "security.authen.actor_element_missing";
  static public final String BAD_IDENTITY_ACTOR = "security.authen.bad_identity_actor";

  /**
   * MORE_THAN_ONE_ACTOR, MORE_THAN_ONE_IDENTITY_ACTOR and the earlier MORE_THAN_ONE_IDENTITY cover
   * three different duplicate cases, each with its own upper-case suffix.
   */
  static public final String MORE_THAN_ONE_ACTOR = "security.authen.MORE_THAN_ONE_ACTOR";
  static public final String MORE_THAN_ONE_IDENTITY_ACTOR = "security.authen.MORE_THAN_ONE_IDENTITY_ACTOR";
  static public final String BAD_IDENTITY_PROPERTIES = "security.authen.bad_identity_properties";
  static public final String DOMAIN_MANAGER_NOT_FOUND = "security.authen.DOMAIN_MANAGER_NOT_FOUND";
  static public final String BAD_PRIVILEGED_IDENTITY_KEY = "security.authen.bad_privileged_identity_key";  
  static public final String CANNOT_GET_SERVICE_MANAGER_INSTANCE = "security.authen.cannot_get_service_manager_instance";
  static public final String CANNOT_RESOLVE_TOMCAT = "security.authen.cannot_resolve_tomcat";
  static public final String SERVICE_NOT_FOUND = "security.authen.service_not_found"; 
  static public final String BAD_SERVICE_TYPE = "security.authen.bad_service_type";

  static public final String BAD_LOGIN_SCHEME = "security.authen.bad_login_scheme";
  static public final String BAD_LOGIN_SCHEME_EXPRESSION = "security.authen.bad_login_scheme_expression";
  static public final String BAD_LOGIN_SCHEME_NAME = "security.authen.bad_login_scheme_name";
  
  static public final String ERROR_GETTING_JBOSS_INFO = "security.authen.error_getting_jboss_info";
    
  static public final String BAD_HARD = "security.authen.bad_hard";
  static public final String BAD_ID = "security.authen.bad_id";
  /**
   * BAD_ID, BAD_SESSION_ID and the earlier BAD_IDENTITY_KEY and BAD_ACTOR_KEY are separate values
   * with similar names, so pick the one matching the identifier actually being checked.
   */
  static public final String BAD_SESSION_ID = "security.authen.bad_session_id";
  /**
   * BAD_SIGNATURE and SIGNATURE_MISMATCH are two different keys. Their suffixes, bad_signature and
   * signature_mismatch, share no common stem beyond the word signature.
   */
  static public final String BAD_SIGNATURE = "security.authen.bad_signature";
  static public final String SIGNATURE_MISMATCH = "security.authen.signature_mismatch"; 
  static public final String CHANGING_IMMUTABLE = "security.authen.changing_immutable_object"; 
  /**
   * The five keys from CLASS_NOT_FOUND to INVOCATION_FAILED are distinct lower-case values. Each
   * names a separate way that loading, creating, accessing or invoking something can fail, so they
   * should not be merged into one.
   */
  static public final String CLASS_NOT_FOUND = "security.authen.class_not_found"; 
  static public final String NO_SUCH_METHOD = "security.authen.no_such_method"; 
  static public final String INSTANTIATION_FAILED = "security.authen.instantiation_failed"; 
  static public final String ACCESS_FAILED = "security.authen.access_failed"; 
  static public final String INVOCATION_FAILED = "security.authen.invocation_failed"; 
  static public final String SESSION_MIGRATION_FAILED = "security.authen.session_migration_failed";
  static public final String SESSION_MIGRATED_ALREADY = "security.authen.session_migreated_already";
  static public final String TOO_MANY_SESSION_MIGRATIONS = "security.authen.too_many_session_migrations";
  static public final String DESTROY_BEFORE_LOGOUT = "security.authen.destroy_before_logout";
  static public final String INVALID_LOGIN_REQUEST = "security.authen.invalid_login_request";
  static public final String CANNOT_REGISTER = "security.authen.cannot_register";
  static public final String INVALID_REGISTRATION_REQUEST = "security.authen.invalid_registration_request";
  static public final String MISSING_ORIG_URL = "security.authen.missing_orig_url";
  static public final String LOGIN_ALREADY_DONE = "security.authen.login_already_done";
  static public final String INVALID_EXPIRED_REQUEST = "security.authen.invalid_expired_request";
  static public final String NO_SESSION_TO_REAUTHENTICATE = "security.authen.no_session_to_reauthenticate";
  static public final String UNKNOWN_CLIENT_TYPE = "security.authen.unknown_client_type";
  static public final String CONTACT_SYSTEM_ADMINISTRATOR = "security.authen.contact_system_administrator";
  static public final String BAD_TYPE = "security.authen.bad_type";
  static public final String SSOP_SERVICE_NOT_FOUND = "security.authen.ssop_service_not_found";
  static public final String AUTHEN_DAT_NEEDS_UPGRADE = "security.authen.AUTHEN_DAT_NEEDS_UPGRADE";
  static public final String NO_DOMAIN_MANAGER = "security.authen.no_domain_manager";
  static public final String BAD_REQUEST_CACHE_ID = "security.authen.bad_request_cache_id";
  /**
   * BAD_ARG breaks the lower-case run around it: its suffix is upper case, BAD_ARG, while the next
   * key, BAD_DATA_LENGTH, is lower case.
   */
  static public final String BAD_ARG = "security.authen.BAD_ARG";
  static public final String BAD_DATA_LENGTH = "security.authen.bad_data_length";
  static public final String NOT_A_WEB_SERVICE = "security.authen.not_a_web_service";
  /**
   * The HEP keys from here through HEP_IN_USE each name a different condition: a group that
   * exists, a HEP or group not found, a bad group, a group still holding a HEP, too many groups,
   * and a HEP in use.
   */
  static public final String HEP_GROUP_EXISTS = "security.authen.hep_group_exists";
  static public final String HEP_NOT_FOUND = "security.authen.hep_not_found";
  static public final String HEP_GROUP_NOT_FOUND = "security.authen.hep_group_not_found";
  static public final String BAD_HEP_GROUP = "security.authen.bad_hep_group";
  static public final String HEP_GROUP_HAS_HEP = "security.authen.hep_group_has_hep";
  static public final String TOO_MANY_HEP_GROUPS = "security.authen.too_many_hep_groups";
  static public final String HEP_IN_USE = "security.authen.hep_in_use";
  static public final String MISSING_REGISTRATION_FIELDS = "security.authen.missing_registration_fields";
  static public final String MUST_BE_LOGGED_IN = "security.authen.must_be_logged_in";
  static public final String ERROR_GETTING_SYSTEM_CTX = "security.authen.error_getting_system_ctx";
  static public final String ERROR_READING_WEBAPP_SPEC = "security.authen.error_reading_webapp_spec";
  static public final String NO_PRIMARY_SERVICE_FOR_DOMAIN = "security.authen.no_primary_service_for_domain";
  static public final String DOMAIN_NOT_FOUND = "security.authen.domain_not_found";
  /**
   * The ten LDAP_BIND_... keys through LDAP_BIND_METHOD_NOT_SUPPORTED share the prefix ldap_bind_
   * and differ only in what failed: DN lookup, multiple DNs, identity, domain, closing a directory
   * context or search control, privileged identity, or an unsupported method.
   */
  static public final String LDAP_BIND_EXCEPTION = "security.authen.ldap_bind_exception";
  static public final String LDAP_BIND_DN_EXCEPTION = "security.authen.ldap_bind_dn_exception";
  static public final String LDAP_BIND_LOOP_IDENT_EXCEPTION = "security.authen.ldap_bind_loop_ident_exception";
  static public final String LDAP_BIND_DN_MULT_EXCEPTION = "security.authen.ldap_bind_dn_mult_exception";
  static public final String LDAP_BIND_IDENT_EXCEPTION = "security.authen.ldap_bind_ident_exception";
  static public final String LDAP_BIND_DOMAIN_EXCEPTION = "security.authen.ldap_bind_domain_exception";
  static public final String LDAP_BIND_DIRCONTEXT_CLOSE_EXCEPTION = "security.authen.ldap_bind_dircontext_close_exception";
  static public final String LDAP_BIND_SEARCHCONTROL_CLOSE_EXCEPTION = "security.authen.ldap_bind_searchcontrol_close_exception";
  static public final String LDAP_BIND_PRIV_IDENT_EXCEPTION = "security.authen.ldap_bind_priv_ident_exception";
  static public final String LDAP_BIND_METHOD_NOT_SUPPORTED = "security.authen.ldap_bind_method_not_supported";
  static public final String ERROR_GETTING_SYSTEM_DB_IDENTITY = "security.authen.error_getting_system_db_identity";
  static public final String BAD_KEY_DB_IDENTITY = "security.authen.bad_key_db_identity";
  static public final String ACTOR_NOT_FOUND = "security.authen.actor_not_found";
  static public final String LOGIN_METHOD_NOT_SUPPORTED = "security.authen.login_method_not_supported";
  
  static public final String IBM_WAS_METHOD_NOT_SUPPORTED = "security.authen.ibm_was_method_not_supported";
  static public final String NULL_ACTOR_DOES_NOT_SUPPORT_RUN_AS = "security.authen.null_actor_does_not_support_run_as";
  static public final String ANONYMOUS_ACTOR_DOES_NOT_SUPPORT_RUN_AS = "security.authen.anonymous_actor_does_not_support_run_as";
  static public final String ACTOR_DOES_NOT_SUPPORT_RUN_AS = "security.authen.actor_does_not_support_run_as";
  /**
   * KSDATA_IS_NULL and AUTHEN_DATA_IS_NULL are separate keys for two different null inputs, and
   * both suffixes end in is_null.
   */
  static public final String KSDATA_IS_NULL = "security.authen.ksdata_is_null";
  static public final String AUTHEN_DATA_IS_NULL = "security.authen.authen_data_is_null";
  static public final String CONNECTION_PROTOCOL_ERROR = "security.authen.connection_protocol_error";
  static public final String CONNECTION_ERROR = "security.authen.connection_error";
  static public final String COULD_NOT_GET_AUTHEN_DATA_OVER_SSL = "security.authen.could_not_get_authen_data_over_ssl";
  static public final String COULD_NOT_GET_ORIGINATING_URL= "security.authen.could_not_get_originating_url";
  static public final String BAD_FQDN_FOR_SERVICE = "security.authen.BAD_FQDN_FOR_SERVICE";
  static public final String GENERAL_SECURITY_EXCEPTION = "security.authen.GENERAL_SECURITY_EXCEPTION";
  /**
   * BAD_FQDN, BAD_HTTP_PORT and BAD_HTTPS_PORT keep upper-case suffixes like BAD_FQDN_FOR_SERVICE
   * just above. BAD_FQDN is a distinct key, not a shorter form of that one.
   */
  static public final String BAD_FQDN = "security.authen.BAD_FQDN";
  static public final String BAD_HTTP_PORT = "security.authen.BAD_HTTP_PORT";
  static public final String BAD_HTTPS_PORT = "security.authen.BAD_HTTPS_PORT";
  /**
   * These three keys describe progress and success rather than failure, so the set is not limited
   * to error keys.
   */
  static public final String AUTHENTICATING_AGAINST_DOMAIN = "security.authen.authenticating_against_domain";
  static public final String AUTHENTICATION_SUCCEEDED_FOR_USER = "security.authen.authentication_succeeded_for_user";
  static public final String AUTHENTICATION_SUCCEEDED_AGAINST_DOMAIN = "security.authen.authentication_succeeded_against_domain";
  static public final String IBMPKI_AUTHENTICATION_FAILED_NO_IDENTITY_FOUND = "security.authen.ibmpki_authentication_failed_no_identity_found";
  /**
   * PASSWORD_INCORRECT and USERID_UNKNOWN are two distinct keys, and AUTHENTICATION_FAILED is a
   * third, more general one; any choice among them is made by the code that reads these fields.
   */
  static public final String PASSWORD_INCORRECT = "security.authen.password_incorrect";
  static public final String USERID_UNKNOWN = "security.authen.userid_unknown";
  static public final String AUTHENTICATION_FAILED = "security.authen.authentication_failed";
  static public final String LOGIN_FAILED_TO_RESET_PASSWORD="security.authen.login_failed_to_reset_password";
  /**
   * The five CONVERT_LSF_... keys each name one failed conversion, and each suffix ends in
   * _failed. Four name the object type that failed to convert;
   * CONVERT_LSF_SERVICE_TO_XMLSTR_FAILED names an XML string target instead.
   */
  static public final String CONVERT_LSF_RESOURCE_TO_LM_ACTOR_FAILED = "security.authen.convert_lsf_resource_to_lm_actor_failed";
  static public final String CONVERT_LSF_IDENTITY_TO_LM_IDENTITY_FAILED = "security.authen.convert_lsf_identity_to_lm_identity_failed";
  static public final String CONVERT_LSF_SERVICE_TO_XMLSTR_FAILED = "security.authen.convert_lsf_service_to_xmlstr_failed";  
  static public final String CONVERT_LSF_SERVICE_TO_LM_SERVICE_FAILED = "security.authen.convert_lsf_service_to_lm_service_failed";  
  static public final String CONVERT_LSF_LOGINSCHEME_TO_LM_LOGINSCHEME_FAILED = "security.authen.convert_lsf_loginscheme_to_lm_loginscheme_failed";
  static public final String ENVIRONMENT_VARIABLE_NOT_SET = "security.authen.environment_variable_not_set";
  
  
  static public final String PASSWORD_CHANGE_SUCCESSFUL = "security.authen.password_change_successful";
  /**
   * The field name says NEW_PW, but the value's suffix is password_new_password_invalid, without
   * the word change used by the other PASSWORD_CHANGE_ keys in this block. Callers receive the
   * value as written.
   */
  static public final String PASSWORD_CHANGE_NEW_PW_INVALID = "security.authen.password_new_password_invalid";
  static public final String PASSWORD_CHANGE_VERIFICATION_FAILED = "security.authen.password_change_verification_failed";
  static public final String PASSWORD_CHANGE_INVALID_LOGIN_PROCEDURE = "security.authen.password_change_invalid_login_procedure";
  static public final String PASSWORD_CHANGE_NOT_ENABLED = "security.authen.password_change_not_enabled";
  /**
   * The three SECURITY_ASSERTION_CONTEXT_ fields have values whose suffixes begin with
   * security_token_ rather than security_assertion_context_. The field name and the key text
   * therefore do not match, and only the text is passed on.
   */
  static public final String SECURITY_ASSERTION_CONTEXT_IS_NOT_VALID = "security.authen.security_token_is_not_valid";
  static public final String SECURITY_ASSERTION_CONTEXT_CREATE_SIGNATURE_FAILED="security.authen.security_token_create_signature_failed";
  static public final String SECURITY_ASSERTION_CONTEXT_CREATE_TOKENID_FAILED="security.authen.security_token_create_tokenid_failed";

  /**
   * From here through BAD_EVENT_NAME the values switch to the security.common. prefix with
   * upper-case suffixes. The next field returns to security.authen., so the prefix cannot be
   * inferred from where a field sits in the class.
   */
  static public final String MISSING_NAME_FOR_ARG = "security.common.MISSING_NAME_FOR_ARG";
  static public final String MISSING_OS_LOGIN_FOR_ARG = "security.common.MISSING_OS_LOGIN_FOR_ARG";
  static public final String INVALID_CONFIGURATION_NAME = "security.common.INVALID_CONFIGURATION_NAME";
  static public final String INVALID_LDAP_USERNAME = "security.common.INVALID_LDAP_USERNAME";
  static public final String INVALID_PROVIDER_URL = "security.common.INVALID_PROVIDER_URL";
  static public final String INVALID_ROOT_DN = "security.common.INVALID_ROOT_DN";
  static public final String INVALID_JNDI_FACTORY = "security.common.INVALID_JNDI_FACTORY";  
  static public final String INVALID_LDAP_PASSWORD = "security.common.INVALID_LDAP_PASSWORD";
  static public final String INVALID_EMAIL_FOR_PASSWD_RECOVER = "security.common.INVALID_EMAIL_FOR_PASSWD_RECOVER";
  static public final String INVALID_SMTP_PORT = "security.common.INVALID_SMTP_PORT";
  static public final String INVALID_SMTP_ADDRESS_RECOVER = "security.common.INVALID_SMTP_ADDRESS_RECOVER";
  static public final String INVALID_SYMALGO_BITS = "security.common.INVALID_SYMALGO_BITS";
  /**
   * INVALID_SYMALGO_BITS_WITH_MSG and INVALID_PROTO_WITH_VALUES each sit beside a plainer key,
   * INVALID_SYMALGO_BITS and INVALID_PROTO. Each pair holds two different values, one carrying an
   * extra suffix part.
   */
  static public final String INVALID_SYMALGO_BITS_WITH_MSG = "security.common.INVALID_SYMALGO_BITS_WITH_MSG";
  static public final String INVALID_PROTO_WITH_VALUES = "security.common.INVALID_PROTO_WITH_VALUES";
  static public final String INVALID_PROTO = "security.common.INVALID_PROTO";
  static public final String INVALID_BOOL_PROPERTY_WITH_VALUES = "security.common.INVALID_BOOL_PROPERTY_WITH_VALUES";
  static public final String INVALID_MINUTES_FOR_PROPERTY = "security.common.INVALID_MINUTES_FOR_PROPERTY";
  static public final String BAD_EVENT_NAME = "security.common.BAD_EVENT_NAME";
  /**
   * Back under security.authen. with lower-case suffixes. The value's suffix,
   * security_token_runas_actor_does_not_exist, drops the field name's leading word in the same way
   * as the SECURITY_ASSERTION_CONTEXT_ keys above.
   */
  static public final String SECURITY_TOKEN_RUNAS_ACTOR_DOES_NOT_EXIST = "security.authen.security_token_runas_actor_does_not_exist";
  static public final String SECURITY_CONTEXT_IS_EMPTY = "security.authen.security_context_is_empty";
  static public final String OS_ACCOUNT_NOT_CONFIGURED = "security.authen.os_account_not_configured";
  static public final String DATACONTEXT_IS_NOT_A_SYSTEM_CONTEXT = "security.authen.datacontext_is_not_a_system_context";
  
  static public final String LOGIN_NOT_FOUND = "security.authen.login_not_found";
  
  /**
   * The keys from PASSWORD_RESET_NOT_ENABLED through INCORRECT_ANSWERS are separate values
   * covering a disabled feature, missing answers, sent questions, failed authentication and wrong
   * answers.
   */
  static public final String PASSWORD_RESET_NOT_ENABLED = "security.authen.password_reset_not_enabled";
  static public final String SECURITY_QUESTIONAIRE_NOT_ENABLED = "security.authen.security_questionaire_not_enabled";
  static public final String MISSING_SECURITY_QUESTION_ANSWERS = "security.authen.missing_security_question_answers";
  static public final String TEMPORARY_QUESTIONS_SENT_TO_EMAIL = "security.authen.temporary_questions_sent_to_email";
  static public final String UNABLE_TO_AUTHENTICATE = "security.authen.unable_to_authenticate";
  static public final String INCORRECT_ANSWERS = "security.authen.incorrect_answers";
  static public final String CANNOT_HANDLE_ACTION_TYPE = "security.authen.cannot_handle_action_type";
  static public final String INVALID_IDENTITY = "security.authen.invalid_identity";
  
  static public final String GET_RM_DATA_FROM_XML_FAILED = "security.authen.get_rm_data_from_xml_failed";
  static public final String GET_REMOTE_OS_USER_INFORMATION_FAILED = "security.authen.get_remote_os_user_information_failed";
  static public final String COULD_NOT_FIND_JDK_OS_SYSTEM_CLASS = "security.authen.could_not_find_jdk_os_system_class";
  static public final String CANNOT_GET_ACTOR_ID_FROM_SESSION = "security.authen.cannot_get_actor_id_from_session";
  static public final String COULD_NOT_PARSE_DATE_STRING="security.authen.could_not_parse_date_string";
  /**
   * The four transient key file keys name different failures: restoring the file, finding no keys
   * in it, creating it, and creating its DOM object. Each has its own suffix.
   */
  static public final String COULD_NOT_RESTORE_TRANSIENT_KEY_DAT_FILE = "security.authen.could_not_restore_transient_key_dat_file";
  static public final String NO_KEYS_FOUND_IN_TRANSIENT_KEY_DAT_FILE = "security.authen.no_keys_found_in_transient_key_dat_file";
  static public final String COULD_NOT_CREATE_TRANSIENT_KEY_DAT_FILE = "security.authen.could_not_create_transient_key_dat_file";
  static public final String COULD_NOT_CREATE_TRANSIENT_KEY_DOM_OBJECT = "security.authen.could_not_create_transient_key_dom_object";
  static public final String PLUGIN_CONFIG_FILE_NOT_FOUND = "security.authen.plugin_config_file_not_found";
  static public final String PLUGIN_CLASS_NOT_VALID = "security.authen.plugin_class_not_valid";
  static public final String CONTEXT_IS_NOT_A_PROXY = "security.authen.context_is_not_a_proxy";
  static public final String CONTEXT_IS_NOT_A_RUNAS_PROXY = "security.authen.context_is_not_a_runas_proxy";
  /**
   * The CERT_ keys from here through CERT_GET_FAILED_ID_MISSING name one failing certificate
   * operation each. CERT_IMPORT_FAILED and CERT_IMPORT_FAILED_ALREADY_EXISTS are separate keys.
   */
  static public final String CERT_EXPORT_FAILED = "security.authen.cert_export_failed";
  static public final String CERT_IMPORT_FAILED_ALREADY_EXISTS="security.authen.cert_import_failed_already_exists";
  static public final String CERT_DELETE_FAILED="security.authen.cert_delete_failed";
  static public final String CERT_STORE_BACKUP_FAILED="security.authen.cert_store_backup_failed";
  static public final String CERT_IMPORT_FAILED="security.authen.cert_import_failed";
  static public final String CERT_GET_FAILED_ID_MISSING="security.authen.cert_get_failed_id_missing";
  /**
   * The field name ends in BLOCKED, but the value's suffix is redirect_url_block, and
   * REDIRECT_URL_WARN beside it is a different key. Callers get the value text, not the field
   * name.
   */
  static public final String REDIRECT_URL_BLOCKED="security.authen.redirect_url_block";
  static public final String REDIRECT_URL_WARN="security.authen.redirect_url_warn";
  /**
   * XSS_BLOCK and XSS_SERVER_MESSAGE are two distinct lower-case keys. Their suffixes are
   * xss_block and xss_server_message.
   */
  static public final String XSS_BLOCK="security.authen.xss_block";
  static public final String XSS_SERVER_MESSAGE="security.authen.xss_server_message";
  static public final String COULD_NOT_ENCRYPT_PASSWORD = "security.authen.could_not_encrypt_password";
  static public final String COULD_NOT_DECRYPT_PASSWORD = "security.authen.could_not_decrypt_password";
  /**
   * COULD_NOT_GENERATE_DH_PUBLIC_KEY and COULD_NOT_GENERATE_DH_SECRET_KEY separate the two
   * key-generation failures by the kind of key that could not be produced.
   */
  static public final String COULD_NOT_GENERATE_DH_PUBLIC_KEY = "security.authen.could_not_generate_dh_public_key";
  static public final String COULD_NOT_GENERATE_DH_SECRET_KEY = "security.authen.could_not_generate_dh_secret_key";
  static public final String CANNOT_SET_PROXY_USER_ON_CONTEXT = "security.authen.cannot_set_proxy_user_on_context";
  static public final String COULD_NOT_ENCODE_URL="security.authen.could_not_encode_url";
  static public final String INVALID_URL_STRING = "security.authen.invalid_url_string";
  static public final String SESION_INVALID_FOR_SSODOMAIN ="security.authen.session_invalid_for_ssodomain";
  /**
   * SUPPORTED_CIPHER_SUITES and ENABLED_CIPHER_SUITES are two distinct keys, one for each named
   * list of cipher suites. Their suffixes differ only in the first word.
   */
  static public final String SUPPORTED_CIPHER_SUITES = "security.authen.supported_cipher_suites";
  static public final String ENABLED_CIPHER_SUITES = "security.authen.enabled_cipher_suites";
}
