/*
 * Holds the string constants that name the attributes and child elements of grid configuration
 * XML, along with the namespace prefix and namespace URIs. Fields in an interface are implicitly
 * public, static and final, so the modifiers written here add nothing. Each string is a
 * compile-time constant that the compiler inlines into every class using it. Changing a value
 * therefore takes effect only in classes that are recompiled. Several attribute and element
 * constants share one string value, so only the surrounding context tells an attribute from an
 * element.
 */
package com.lorrovia.grid.config.iface;

/**
 * All of the string constants used for XML names.
 *
 */
public interface XMLNames {

	/** The Grid Namespace prefix */
	static final String GRID_NAMESPACE_PREFIX = "g";

	/** The Grid Namespace */
	@Deprecated
	static final String GRID_NAMESPACE = "http://schemas.lorrovia.com/grid/configuration_v2";

	/** The Grid Namespace v3 */
	static final String GRID_NAMESPACE_3 = "http://schemas.lorrovia.com/grid/configuration_v3";

	// Node type names
	/** The node type name for all custom applications. */
	static final String CUSTOMNODETYPE_APPLICATION = "cu$tom";

	/** The type name for the WebStart connection mechanism. */
	static final String WEBSTART_CONNECTION_TYPENAME = "WEBSTART";

	// Attribute names

	static final String ATTR_ADDRESS     = "address";
	/**
	 * Attribute names; the XML carries only the string value, so searches of configuration files
	 * should use the value rather than the constant's name.
	 */
	static final String ATTR_ADMINISTRATIVE_EXTERNAL_ADDRESS = "administrativeExternalAddress";
	static final String ATTR_ADMINISTRATIVE_ROUTER_PORT = "administrativeRouterPort";
	static final String ATTR_APPLICATION = "application";
	/**
	 * Same string as ELEM_BINDING, so "binding" alone cannot tell whether an attribute or a child
	 * element is meant.
	 */
	static final String ATTR_BINDING     = "binding";
	static final String ATTR_CLASSNAME   = "className";
    static final String ATTR_DEFAULTVALUEFOREDIT= "defaultValueForEdit";
	/**
	 * Shares the value "description" with ELEM_DESCRIPTION.
	 */
	static final String ATTR_DESCRIPTION = "description";
	static final String ATTR_DEVELOPER   = "developer";
    static final String ATTR_DISTRIBUTEDSESSIONS = "distributedSessions";
	static final String ATTR_ENTRYPOINTCLASS = "entryPointClass";
	static final String ATTR_EXTERNALADDRESS = "externalAddress";
	static final String ATTR_JOIN_CHILDREN   = "joinChildren";
    static final String ATTR_GRIDAGENTPORT  = "gridAgentPort";
	static final String ATTR_GROUPINGNAME    = "groupingName";
	static final String ATTR_HIDDEN          = "hidden";
	static final String ATTR_HORIZONTALLY_SCALABLE     = "horizontallyScalable";
	/**
	 * ATTR_HOST and ATTR_HOSTS share their values with ELEM_HOST and ELEM_HOSTS.
	 */
	static final String ATTR_HOST        = "host";
	static final String ATTR_HOSTS       = "hosts";
	static final String ATTR_HTTPPORT    = "httpPort";
	static final String ATTR_HTTPSPORT   = "httpsPort";
    /**
     * The value is "initialCount", not a spelling of the constant's name, so a search for
     * "initialNodeCount" finds nothing.
     */
    static final String ATTR_INITIAL_NODE_COUNT = "initialCount";
    static final String ATTR_LIST          = "list";
    static final String ATTR_MAP          = "map";
    static final String ATTR_MAP_KEYTEXT  = "mapKeyText";
    static final String ATTR_MAP_VALUETEXT  = "mapValueText";
    /**
     * "max" and "min" are separate strings from "maxCount" and "minCount", so each pair names
     * different attributes.
     */
    static final String ATTR_MAX          = "max";
    /**
     * Like the initial count, the value drops the word "node": "maxCount".
     */
    static final String ATTR_MAX_NODE_COUNT = "maxCount";
    static final String ATTR_MIN          = "min";
    /**
     * The value is "minCount", again without "node".
     */
    static final String ATTR_MIN_NODE_COUNT = "minCount";
	static final String ATTR_MODULE      = "module";
	static final String ATTR_MODULETYPE  = "moduleType";
	static final String ATTR_NAME        = "name";
	static final String ATTR_NODESTARTPROPERTY = "nodeStartProperty";
	/**
	 * Shares "nodeType" with ELEM_NODETYPE.
	 */
	static final String ATTR_NODETYPE    = "nodeType";
	static final String ATTR_PORT        = "port";
	static final String ATTR_PREFIX      = "prefix";
	static final String ATTR_REQUIRED    = "required";
    static final String ATTR_WEBSERVICES = "webServices";
    /**
     * Shares "router" with ELEM_ROUTER.
     */
    static final String ATTR_ROUTER      = "router";
	static final String ATTR_SCOPE       = "scope";
	static final String ATTR_SESSIONAFFINITY = "sessionAffinity";
    static final String ATTR_STRATEGY    = "strategy";

	/**
	 * Attribute holding the IPropertySingleValue.VariableType values.
	 */
	static final String ATTR_SPECIALTYPE = "specialType";

	static final String ATTR_TRANSIENT   = "transient";
	
	static final String ATTR_TYPE        = "type";
	static final String ATTR_TYPENAME    = "typeName";
	static final String ATTR_UNIT        = "unit";
	/**
	 * Shares "value" with ELEM_VALUE, which names a child element.
	 */
	static final String ATTR_VALUE       = "value";
	static final String ATTR_VERSION     = "version";
	static final String ATTR_VERTICALLY_SCALABLE   = "verticallyScalable";
	static final String ATTR_WEBAPP      = "webApp";
    static final String ATTR_WEBSTARTPORT = "webStartPort";

	// Child Element names
	static final String ELEM_KEY         = "key";
	/**
	 * Element names for property values: a single property, a list, a list map and a map, plus the
	 * key and value parts they hold.
	 */
	static final String ELEM_PROPERTIES  = "properties";
	static final String ELEM_PROPERTY    = "property";
	static final String ELEM_PROPERTYLIST    = "propertyList";
	static final String ELEM_PROPERTYLISTMAP = "propertyListMap";
	static final String ELEM_PROPERTYMAP  = "propertyMap";
	static final String ELEM_VALUE       = "value";
	static final String ELEM_VALUES      = "values";

	/**
	 * Element names for topology layout; "host" and "hosts" repeat the attribute values above.
	 */
	static final String ELEM_TOPOLOGY    = "topology";
	static final String ELEM_HOST        = "host";
	static final String ELEM_HOSTS       = "hosts";
	static final String ELEM_REGISTRY    = "registry";
	static final String ELEM_ADMINISTRATIVEROUTER    = "administrativeRouter";
	static final String ELEM_PROXYHOOK   = "proxyHook";

	/**
	 * Shares "application" with ATTR_APPLICATION.
	 */
	static final String ELEM_APPLICATION     = "application";
	/**
	 * Holds the same strings as ELEM_CONNECTIONDISPATCHER and ELEM_CONNECTIONDISPATCHERS, so the
	 * two pairs name one element. Editing only one pair would make them diverge.
	 */
	static final String ELEM_APPLICATIONCONNECTIONDISPATCHER = "connectionDispatcher";
	static final String ELEM_APPLICATIONCONNECTIONDISPATCHERS = "connectionDispatchers";
	static final String ELEM_DESCRIPTION     = "description";
	static final String ELEM_ENUMERATIONVALUES  = "enumerationValues";
	static final String ELEM_MODULEDEFINITION  = "moduleDefinition";
	static final String ELEM_MODULEDEFINITIONS  = "moduleDefinitions";
	/**
	 * Shares "nodeType" with ATTR_NODETYPE; ELEM_NODETYPES is the plural wrapper name.
	 */
	static final String ELEM_NODETYPE        = "nodeType";
	static final String ELEM_NODETYPES       = "nodeTypes";
	static final String ELEM_PARENTMODULE    = "parentModule";
	static final String ELEM_PROPERTYDEFINITION = "propertyDefinition";
	static final String ELEM_PROPERTYDEFINITIONGROUP = "propertyDefinitionGroup";
	static final String ELEM_PROPERTYDEFINITIONS = "propertyDefinitions";
	static final String ELEM_REQUIREDMODULE  = "requiredModule";
	static final String ELEM_TITLE           = "title";

	/**
	 * Shares "binding" with ATTR_BINDING.
	 */
	static final String ELEM_BINDING         = "binding";
	static final String ELEM_BINDINGS        = "bindings";
	static final String ELEM_CONTEXTROOT     = "contextRoot";
	static final String ELEM_CONTEXTROOTS    = "contextRoots";
	/**
	 * Shares "router" with ATTR_ROUTER.
	 */
	static final String ELEM_ROUTER          = "router";
	static final String ELEM_ROUTERS         = "routers";
	/**
	 * Same values as the application connection dispatcher constants.
	 */
	static final String ELEM_CONNECTIONDISPATCHER = "connectionDispatcher";
	static final String ELEM_CONNECTIONDISPATCHERS = "connectionDispatchers";
	static final String ELEM_CUSTOMNODETYPE      = "customNodeType";
	static final String ELEM_CUSTOMNODETYPES     = "customNodeTypes";
	/**
	 * Shares "module" with ATTR_MODULE.
	 */
	static final String ELEM_MODULE          = "module";
	static final String ELEM_PROPERTYOVERRIDES  = "propertyOverrides";
	static final String ELEM_PROPERTYSETTINGS   = "propertySettings";
	static final String ELEM_RUNTIME         = "runtime";
    static final String ELEM_SESSION_PROVIDER  = "sessionProvider";
    static final String ELEM_SESSION_PROVIDERS = "sessionProviders";
	/**
	 * Shares "webApp" with ATTR_WEBAPP.
	 */
	static final String ELEM_WEBAPP          = "webApp";
}
