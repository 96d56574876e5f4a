package com.lorrovia.security.interfaces;

/**
 * Security related context keys and values.
 */
public class SecurityConstants {
	/**
	 * This is the 'name' of the anonymous actor.
	 */
	public static final String ANONYMOUS_ACTOR_ID = "Anonymous";
	/**
	 * Transfer property names that may identify special processing context for both client side and
	 * server side conditions. 
	 */
	public static final String PROP_IS_SYSTEM_CONTEXT = "IS_SYSTEM_CONTEXT";
	/**
	 * Transfer property names, like PROP_IS_SYSTEM_CONTEXT above, are upper case and lack the
	 * "context." prefix that the map keys below carry.
	 */
	public static final String PROP_IS_PROXY_CONTEXT = "IS_PROXY_CONTEXT";
	public static final String PROP_IS_RUNAS_PROXY_CONTEXT = "IS_RUNAS_PROXY_CONTEXT";
	/**
	 * The value starts with "LWSN_", unlike the other PROP_ names, and is used as written.
	 */
	public static final String PROP_SYSTEM_USER_NAME = "LWSN_SYSTEM_USER";

	/**
	 * Map key to access invocation parameters to indicate if the call is a request to
	 * generate authorization. 
	 */
	public static final String GENERATE_AUTHOR ="generate.authorization";
	/**
	 * This map key is needed to lookup the string encoded type hierarchy.
	 */
	public static final String LOOKUP_TYPE ="lookup.typehierarchy";

	/**
	 * This map key is needed to lookup the string encoded ontology.
	 */
	public static final String LOOKUP_ONTOLOGY ="lookup.ontology";
	/**
	 * This map key is needed to lookup the string encoded containment information.
	 */
	public static final String LOOKUP_CONTAINMENT ="lookup.containment";
	/**
	 * This map key is used to lookup the validate only flag in the transfer property
	 * map.
	 */
	public static final String VALIDATE_ONLY = "context.validateonly";
	/**
	 * This map key is used to look up the base context.
	 */
	public static final String BASE_CONTEXT = "context.base.context";	   
	/** 
	 * This map key is used to store the classloader 
	 * used for running service target deployments at runtime.
	 */
	public static final String CLASSLOADER = "context.classloader";
	/**
	 * This string is needed to get a reference to the cached ejb instance.
	 */
	public static final String EJB_INSTANCE = "context.ejb.instance";
	/**
	 * Key used to lookup the loader location.
	 */
	public static final String LOADER_LOCATION = "context.loader.location";
	/**
	 * Key to a mail session (provider) when needed.
	 */
	public static final String MAIL_SESSION = "context.mail.session";
	/**
	 * This map key is used to look up the module.
	 */
	public static final String MODULE = "context.module";
	/**
	 * This map key is used to look up the name.
	 */
	public static final String NAME = "context.name";
	/**
	 * This is a flag (boolean) to indicate that a transaction was requested.
	 */
	public static final String ISTRANSACTION = "context.istransaction";
	/**
	 * This is a flag (boolean) to indicate whether this is a business class.
	 */
	public static final String ISBUSCLASS = "context.isbusclass";
	/**
	 * This is a flag (boolean) to indicate whether this is part of a task.
	 */
	public static final String ISBUSTASK = "context.isbustask";
	/**
	 * A separate entry from ISBUSCLASS, which the comment above marks as a boolean flag. The two
	 * keys must not be confused.
	 */
	public static final String BUSINESS_CLASS = "context.business.class";
	/**
	 * This is a string representing a dataarea name.
	 */
	public static final String DATAAREA = "context.dataarea";
	/**
	 * Key used when invoking a container
	 * task with a dataarea i.e. task ABC45 in dataarea ABC.
	 */
	public static final String CONTAINER_DATAAREA = "context.dataarea.container";
	/**
	 * Key to data in map that contains the Actor. The actor may
	 * be the same as the authenticated actor.
	 */
	public static final String ACTOR = "context.actor";
	/**
	 * The originally authenticated actor, retained when running as a different user.
	 */
	public static final String AUTHENTICATED_ACTOR = "context.authenticated_actor";
	/**
	 * The OS authenticated actor, primarily for diagnostic purposes.
	 */
	public static final String OS_AUTHENTICATED_ACTOR = "context.os_authenticated_actor";
	/**
	 * The Identity object registered with the propagation context.
	 */
	public static final String IDENTITY = "context.identity";
	/**
	 * The User sessionID.
	 */
	public static final String USER_SESSION_ID = "context.user.session_id";

	/**
	 * The userContextObject created after successful authentication.
	 */
	public static final String USER_CONTEXT_OBJECT = "context.user.user_context_object";

	/**
	 * The native runtime context object after successful authentication.
	 */
	public static final String NATIVE_RUNTIME_CONTEXT_OBJECT = "context.user.native_runtime_context_object";

	public static final String ASOFDATE = "context.asofdate";

	/**
	 * Key to the executor.
	 */
	public static final String EXECUTOR = "context.executor";

	/**
	 * Key to the client being used, so that responses can be
	 * formatted properly (like XML).
	 */
	public static final String CLIENT = "context.client";

	public static final String DATAVIEW_LOBS_IN_USE = "context.lobs.inuse";
	public static final String DATAVIEW_ALL_IN_USE = "context.set.inuse";

	public static final String DB_CHARSET_NAME = "context.db_charset.name";

	/**
	 * Key to an entry in the datamap that holds an authorization context.
	 */
	public static final String AUTHOR_CONTEXT = "context.author_context";

	/**
	 * The requesting domain.
	 */
	public static final String REQUESTING_DOMAIN = "context.requesting_domain";

	//optional parameter to help w/ AuthorizationContext generating
	public static final String REQUESTING_SERVICE = "context.requesting_service";

	/**
	 * The built in base execution environment dataarea.
	 */
	public static final String ENV_DA = "gen";

	/**
	 * DatabaseIdentity
	 */
	public static final String DB_IDENTITY = "context.db_identity";

	/**
	 * The key in the map to the service implementation context container.
	 */
	public static final String SERVICE_IMPL_CONTEXT_CONTAINER = "context.service_impl_context_container";

	/**
	 * A handle back to the remote connection  
	 */
	public static final String REMOTE_CONNECTION_OBJECT = "context.remote_connection_object";

	/** 
	 * A handle back to the remote desktop connection
	 */
	public static final String REMOTE_DESKTOP_CONNECTION_OBJECT = "context.remote_desktop_connection_object";

	/**
	 * The fully qualified domain name for the httpendpoint.
	 */
	public static final String HTTPENDPOINT_FQDN ="context.httpendpoint_fqdn";

	/**
	 * The httpendpoint https port.
	 */
	public static final String HTTPENDPOINT_HTTPS_PORT ="context.httpendpoint_https_port";
	/**
	 * The httpendpoint http port.
	 */
	public static final String HTTPENDPOINT_HTTP_PORT ="context.httpendpoint_http_port";

	/*
	 * The locale of the user.
	 */
	public static final String LOCALE = "context.user.locale";
	/**
	 * Same literals as SecurityContext.LANGUAGE, COUNTRY and VARIANT, so either set of names reads
	 * the same map entries. The three hold the parts a java.util.Locale is built from.
	 */
	public static final String LANGUAGE = "context.user.language";
	public static final String COUNTRY = "context.user.country";
	public static final String VARIANT = "context.user.variant";

	/**
	 * The remote desktop hostname
	 */
	public static final String REMOTE_DESKTOP_HOSTNAME ="remote.desktop.service.hostname";

	/**
	 * The remote desktop port
	 */
	public static final String REMOTE_DESKTOP_PORT = "remote.desktop.service.port";

	/**
	 * The map key for the actor context cache.
	 */
	public static final String ACTOR_CONTEXT_CACHE = "context.actor.context.cache";
	public static final String ACTOR_CONTEXT_LIST = "context.actor.context.list";

	/**
	 * These constants are used as keys to HttpSession attributes.
	 */
	public static final String DATACONTEXT_ATTRIBUTE = "security.PersistenceManager";
	/**
	 * Paired with DATACONTEXT_ATTRIBUTE as HttpSession attribute names. Attribute names are
	 * compared exactly, so both strings must match wherever the attributes are read.
	 */
	public static final String DATACONTEXT_TYPE_ATTRIBUTE = "security.PersistenceManagerType";

	/**
	 * A package name distinct from this class's own package "com.lorrovia.security.interfaces".
	 */
	public static final String SECURITY_APPS_PACKAGE = "com.lorrovia.apps.security";

	/**
	 * Executor values are upper case names, so a case-sensitive match on "ejb" will not find
	 * EXECUTOR_EJB.
	 */
	public static final String EXECUTOR_EJB = "EJB";
	public static final String EXECUTOR_JCA = "JCA";
	public static final String EXECUTOR_LOCAL = "LOCAL"; //purposefully different from EXECUTOR_DIRECT
	public static final String EXECUTOR_REMOTE = "REMOTE";
	public static final String EXECUTOR_REMOTE_GRID = "REMOTE_GRID";
	public static final String EXECUTOR_REMOTE_EJB = "REMOTE_EJB";
	public static final String EXECUTOR_RMI = "RMI";
	public static final String EXECUTOR_WS = "WS";

	/**
	 * Code matching executor names must list DIRECT and LOCAL separately.
	 */
	public static final String EXECUTOR_DIRECT = "DIRECT";
	public static final String EXECUTOR_DOT_NET = "DOT_NET";
}
