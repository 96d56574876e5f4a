package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.IProperty.PropertyValueType;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition.PropertyType;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid configuration settings with the built-in settings for Grid. These properties are not
 * required to be used by culprits, they just encapsulate the "core" properties the can be used
 * in culprits to control the same sub-systems hosted by GridPlane.
 * @API
 */
@API
public class GridProperties implements Serializable
{
	static final String FILE_VERSION = "$Revision: 7591 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/properties/GridProperties.java $";

	private static final long serialVersionUID = 1L;
	private static final String THE_PROPERTY = "the property '";
	
	
    /**
     * Internal Grid setting "grid.internal.jsm".
     * 
     * @api
     */
	public static final String GRID_INTERNAL_JSM = "grid.internal.jsm";
	/**
     * Internal Grid setting "grid.internal.jna".
     * 
     * @api
     */
	public static final String GRID_INTERNAL_JNA = "grid.internal.jna";
    /**
     * Adjust the weighting of which node to launch when starting culprits. If the property is not 
     * defined on the GridNode the default value is 1. The higher the weight, the higher the chance
     * to get selected.
     * @API
     */
    public static final String NODE_WEIGHT = "grid.node.weight";
    /**
     * Enable/Disable jdk profiling agent.
     * @API
     */
    public static final String NODE_PROFILER = "grid.node.profiler";
    /**
     * Enable/Disable thread CPU usage sampling.
     * @API
     */
    public static final String NODE_CPUSAMPLING = "grid.node.cpuSampling";
    /**
     * Frequency for CPU usage profiling in seconds.
     * @API
     */
    public static final String NODE_CPUSAMPLING_FREQUENCY = "grid.node.cpuSampling.frequency";
    /**
     * Detailed initial logging level for nodes.
     * @API
     */
    public static final String NODE_LOG_LEVEL_DETAIL = "grid.node.log.level.detail";
	
	/**
     * Initial logging level for nodes.
     * @API
     */
    public static final String NODE_LOG_LEVEL = "grid.node.log.level";
	
	/**
     * Whether or not to place stdout output(System.out) to the Grid log. 
     * @API
     */
    public static final String NODE_LOG_CAPTUREOUT = "grid.node.log.captureOut";
    
	/**
     * Whether or not to place stderr output(System.err) to the Grid log. 
     * @API
     */
    public static final String NODE_LOG_CAPTUREERR = "grid.node.log.captureErr";
    
	/**
     * The maximum size to make log files before automatically rolling. 
     * @API
     */
    public static final String NODE_LOG_MAXFILESIZE = "grid.node.log.maxFileSize";
	/**
     * The maximum number of days to retain log archives 
     * @API
     */
    public static final String NODE_LOG_ARCHIVE_AGE = "grid.node.log.archive.age";
	
	/**
	 * If set to "true", GridNode will register some internal beans with JMX.
	 * @API
	 */
	public static final String NODE_JMXENABLED = "grid.node.jmxEnabled";

	/**
     * Time (in seconds) to sleep before a new sample is generated. 
     * @API
     */
    public static final String NODE_COUNTERS_POLLDELAYSECONDS = "grid.node.counters.pollDelaySeconds";
    
	/**
     * Time (in minutes) to keep flow rate information. 
     * @API
     */
    public static final String NODE_COUNTERS_KEEPHISTORYMINUTES = "grid.node.counters.keepHistoryMinutes";
	
	/**
     * Length of time, in seconds, to delay between the GridNode determining
     * that it is in an overloaded state and the time when it actually runs the
     * garbage collector.  
     * @API
     */
	public static final String NODE_THROTTLING_GCSWEEPSECONDS = "grid.node.throttling.gcSweepSeconds";
    
	/**
     * The threshhold, in percent, for free memory used by GridNode to 
     * determine if it is overloaded or not.
     * @API
     */
    public static final String NODE_THROTTLING_MEMORYTHRESHOLDPERCENT = "grid.node.throttling.memoryThresholdPercent";
   
	/**
	 * Seconds to wait for a node to start before aborting.
	 * @API
	 */
	public static final String NODELAUNCHER_START_TIMEOUT = "grid.launch.waitTimeoutSeconds";

	/**
	 * Defines the executable used to launch JVMs.  This value supports the following variables
	 * which will be replaced by Grid with the appropriate values when the value is used. %nodeId%
	 * will be replaced with the id of the GridNode; %java% will be replaced with the path to the
	 * JVM executable in the same java installation as the one being used to run the GridPlane; 
	 * %classpath% will be replaced with the classpath used by the GridPlane process; %javaargs%
	 * will be replaced with the arguments configured to be used when launching the GridNode (<jvm>
	 * configuration); %libpath% the path Grid uses to locate it's native libraries (from the
	 * <jvm> configuration); %routerport% will be replaced with the router port number. If the 
	 * value does not contain any % symbols that value will be used as-is with the executable arguments 
	 * from the <jvm> configuration appended.  Do not configure this setting if the node 
	 * launch system uses a command line that uses % symbols.
	 * @API
	 */
	public static final String JVM_EXECUTABLE = "grid.jvm.executable";
	
	/**
	 * Generic JVM arguments include any arguments that you would expect to appear in a java command line.
	 * @API
	 */
	public static final String JVM_GENERIC = "grid.jvm.generic";
	
	/**
	 * Enables the debugger and has the JVM wait for a debugger connection.
	 * @API
	 */
	public static final String JVM_DEBUG_SUSPEND = "grid.jvm.debug.suspend";

	/**
	 * Enables the debugger but does not suspend the VM waiting for a debugger connection.
	 * @API
	 */
	public static final String JVM_DEBUG = "grid.jvm.debug";
	
	/**
     * Maximum heap size in MB for the child JVM (All modules) 
     * @API
     */
	public static final String JVM_MAXHEAPMB = "grid.jvm.maxHeapMB";
	
	/**
	 * The path to Grid native libraries (DLLs or shared object depending on the OS). Must only
	 * contain a directory for the OS and processor type. Multiple values are allowed. If present, 
	 * relative paths are relative to <grid_plane_root>/modules/core.
	 * @API
	 */
	public static final String JVM_LIBPATH = "grid.jvm.libpath";
	
	/**
	 * A list of java class paths. If present, relative paths are relative to 
	 * <grid_plane_root>/modules/core.
	 */
	public static final String MODULE_CLASSPATH = "grid.module.classpath";
	
	/**
     * Maximum number of tasks to allow on the node queue.  Clearing up tasks faster from the queue can be done 
     * by increasing the max concurrent and/or max pooled.  This value will only be used on last known startup configuration.
     * @API
     */
    public static final String MODULE_THREADPOOL_MAXQUEUED = "grid.module.threadpool.maxQueued";
    
	/**
     * The maximum number of tasks that can be processed simultaneously.  Higher values can cause 
     * deadlocking when the task hierarchy gets deeper. 
     * @API
     */
    public static final String MODULE_THREADPOOL_MAXCONCURRENT = "grid.module.threadpool.maxConcurrent";
    
	/**
     * The maximum number of threads to spawn from the main pool.   
     * @API
     */
    public static final String MODULE_THREADPOOL_MAXPOOLED = "grid.module.threadpool.maxPooled";
    
	/**
     * The minimum number of threads to maintain in the main pool.
     * @API
     */
    public static final String MODULE_THREADPOOL_MINPOOLED = "grid.module.threadpool.minPooled";
    
	/**
     * The maximum number of seconds between warnings that the pool has maxed out.
     * @API
     */ 
    public static final String MODULE_THREADPOOL_MONITOR_WARNDELAYSECONDS = "grid.module.threadpool.monitor.warnDelaySeconds";
    
	/**
     * The amount of time that one module is allowed to stop in (in seconds)
     * @API
     */
    public static final String MODULE_STOPGRACESECONDS = "grid.module.stopGraceSeconds";
    
	/**
	 * The class name of a ISessionProvider implementation used to manage 
	 * session creation and state transfers of stateful modules. This value may
	 * be over-ridden or decorated for individual culprits by use of 
	 * com.lorrovia.grid.api.annotations.DecorateProperty
	 * @api
     */
    public static final String MODULE_DEFAULTSESSIONPROVIDER = "grid.module.defaultSessionProvider";
    
    
    /** Indicate whether the webservice module should by default send 
	 * chunked (true -> default) or force response payload to be
	 * buffered and the Content-Length response header set. (The latter
	 * has a slight performance impact on the server side).
	 */
    public static final String MODULE_WS_CHUNKED = "grid.module.webservice.transport.chunked";
    
    /** Indicate autobuffer size in kilobytes to dictate the payload size
     * for responses WARNING automatic buffering may affect streaming of
     * soap attachments from module code directly ton client.
     * setting to zero turns autobuffering off and is the recommended
     * setting for production.
     */
    public static final String MODULE_WS_AUTOBUFFER_SIZE_KB = "grid.module.webservice.transport.autobufferSize";
    
	/**
	 * Each row is a property name followed by format templates; %1$s takes the property value. For
	 * example, grid.jvm.maxHeapMB=512 gives "-Xmx512M", and grid.jvm.debug=8000 gives the jdwp
	 * line with address=8000,suspend=n.
	 */
	private static final String[][] jvmArgs = new String[][]{
		new String[]{JVM_MAXHEAPMB, "-Xmx%1$sM"},
		new String[]{JVM_DEBUG, "-agentlib:jdwp=transport=dt_socket,server=y,address=%1$s,suspend=n"},
		new String[]{JVM_DEBUG_SUSPEND, "-agentlib:jdwp=transport=dt_socket,server=y,address=%1$s,suspend=y"}
	};
	
	/**
	 * Properties that can be "prepended" to using the GridConfiguration.prependProperty method. 
	 * @API
	 */
	public static final String[] prependableProperties = new String[]{JVM_LIBPATH};

	private static GridLogger logger = GridLogger.getLogger(GridProperties.class);

	private final String name;
	/**
	 * Maps property names to values. Only names with a stored value appear here, so
	 * defined-but-unset names are absent.
	 */
	private final Map<String, PropertyValue> properties;
	/**
	 * Holds the definitions (list, type, required) that the getters consult. It is transient, so
	 * it is not carried when this object is serialized.
	 */
	private final transient GridPropertiesRaw rawProps;
	private final Set<String> systemProperties;
	private final Set<String> environmentProperties;
	
	/**
	 * Creates a new GridProperties with the specified name. The name is used for reporting
	 * purposes only and should represent the file from which the GridProperties was loaded from,
	 * if applicable. 
	 *  
	 * @param name the name for the set of grid properties. Cannot be null.
	 */
	public GridProperties(String name) {
		this.name = name;
		properties = new HashMap<String, PropertyValue>();
		rawProps = new GridPropertiesRaw( name );
		systemProperties = new HashSet<String>();
		environmentProperties = new HashSet<String>();
	}
	
	/**
	 * Stores the given map and sets by reference without copying, so this instance shares them
	 * with the caller.
	 */
	GridProperties(String name, Map<String, PropertyValue> props, GridPropertiesRaw rawProps,
			Set<String> systemProperties, Set<String> environmentProperties )
	{
		this.name = name;
		this.properties = props;
		this.rawProps = rawProps;
		this.systemProperties = systemProperties;
		this.environmentProperties = environmentProperties;
	}
	
	public String getName() {
		return name;
	}

	public List<String> getPropertyNames(){
		// Returns a copy, so changes by the caller do not affect the stored properties.
		return new ArrayList<String>(properties.keySet());
	}
	
    /**
     * @param propertyName Name to check if it is a system property
     * @return true if this property name is hosted by GridProperties.
     * @api
     */
    public boolean isSystemProperty(String propertyName) {
    	return systemProperties.contains(propertyName);
    }
	
    /**
     * @param propertyName Name to check if it is a environment variable
     * @return <code>true</code> if this property name is an environment variable
     * defined in GridProperties.
     * @api
     */
    public boolean isEnvironmentVariable(String propertyName) {
    	return environmentProperties.contains(propertyName);
    }
	
	/**
	 * Builds the JVM arguments in table order, then appends the generic arguments, so those always
	 * come last. If both debug properties are set, both jdwp lines are emitted.
	 */
	Collection<String> getJVMArgs(){
		ArrayList<String> result = new ArrayList<String>();
		for(String[] s : jvmArgs){
			String value = getProperty(s[0]);
			if(value != null){
				// A debug value of 0 means no debugger line. A value that is not a number is
				// passed through unchanged as the jdwp address.
				if(s[0].equals(JVM_DEBUG) || s[0].equals(JVM_DEBUG_SUSPEND)){
					try{
						//check if the port is 0 if it is then don't add a line for the jvm debugger
						if(Integer.parseInt(value,10) == 0){
							continue;
						}
					}catch(NumberFormatException nfe){
						//just a check if the port is 0, if it is not a port number then just pass along
						//the value
					}
				}
				// Start at 1 because index 0 of each row is the property name, not a template.
				for(int i=1;i<s.length;i++){
					result.add(String.format(s[i], value));
				}
			}
		}
		// A single-valued grid.jvm.generic is wrapped into a one-entry list, with a warning.
		List<String> genericArgs = getPropertyList(JVM_GENERIC);
		if(genericArgs != null){
			result.addAll(genericArgs);
		}
		return result;
	}
	
	/**
	 * Gets a property value and if not set returns null. A warning will be logged to the Grid
	 * logger (this) if the property value is a list type. You are encouraged to use the 
	 * overloaded GridProperties.getPropertyList method for list types and GridProperties.getPropertyMap
	 * method for map type if you are using map type values.
	 * 
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @return the property value or null.
	 * @API 
	 */
	public String getProperty(String name) {
		return getProperty(name, null);
	}
	
	/**
	 * Gets a property value and if not set returns the specified defaultValue. A warning
	 * will be logged to the Grid logger (this) if the property value is a list type. 
	 * You are encouraged to use the overloaded GridProperties.getPropertyList method for list types
	 * and GridProperties.getPropertyMap method for map type if you are using map type values.
	 * 
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @return the property value or the specified defaultValue.
	 * @API 
	 */	
	public String getProperty(String name, String defaultValue) {

		// Both lookups return null for names that have no definition; such names skip the list
		// warning.
		final Boolean isList = rawProps.isList(name);
		final PropertyType propertyType = rawProps.getType(name);
		
		//warn if a list property is obtained without calling the getPropertyList method
		if(isList != null && isList == Boolean.TRUE && propertyType != PropertyType.enumSet){
			logger.warn("the property '"+name+"' is defined as a list, using it as a single value may cause loss of data",new ConfigurationException());			
		}
		
		PropertyValue v = properties.get(name);
		if(v == null){
			// A required but unset property is only logged as an error; the default is still
			// returned.
			checkRequired(name);
			return defaultValue;
		}

		// enumSet values are joined with commas, with no spaces: values [A, B] become "A,B".
		if ((propertyType == PropertyType.enumSet) && (v.getType() == PropertyValueType.Multi))
		{
			MultiValue value = (MultiValue)v;
			StringBuilder builder = new StringBuilder();
			for (String val : value.getValues())
			{
				if (builder.length() > 0) builder.append(',');
				builder.append(val);
			}
			return builder.toString();
		} else {
			return ((SingleValue)v).getValue();
		}
	}

	/**
	 * Gets a property value with property type set to map and if not set returns null. 
	 * 
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @return the property value or null.
	 * @API 
	 */	
	public Map<String, String> getPropertyMap(String name){
		// Returns null when unset and skips the required check. A value of any type other than Map
		// throws IllegalArgumentException.
		PropertyValue value = properties.get(name);
		if(value != null){
			if(value.getType() == PropertyValueType.Map){
				return ((MapValue)value).getValues();
			}else{
				throw new IllegalArgumentException("property '"+name+"' is not a map");
			}
		}
		return null;
	}
	
	/**
	 * Same rules as getPropertyMap, but for the Listmap type.
	 */
	public Map<String, List<String>> getPropertyListMap(String name){
		PropertyValue value = properties.get(name);
		if(value != null){
			if(value.getType() == PropertyValueType.Listmap){
				return ((ListMapValue)value).getValues();
			}else{
				throw new IllegalArgumentException("property '"+name+"' is not a listmap");
			}
		}
		return null;
	}		
	
    /**
     * Obtains the specified property as a list. List
     * property types will be returned as is. Single
     * type properties will be wrapped in a one dimension list.
     * Map type properties will be converted to list of
     * strings, with each entry being populated as
     * <key>:<value>.
     * 
     * @param name name of property to obtain.
     * @return One dimension list, or null if the property is not set.
     */
	public List<String> getPropertyAsList(String name){
		// A Single value is wrapped here without the single-as-list warning. Every other type goes
		// through getPropertyList, which converts Map and Listmap entries to strings.
		PropertyValue pv = properties.get(name);	
		if (pv != null ) {
			List<String> list = null;
			
			if (pv.getType() != PropertyValueType.Single) {
				//handles CSV and map type
				list = getPropertyList(name);
			} else {
				list = new ArrayList<String>();
				
				//handles the single type property
				list.add(getProperty(name));
			}
			return list;
		}
		return null;
	}
	
	public boolean isList(String name)
	{
		Boolean b = rawProps.isList(name);
		// Names with no definition count as not a list.
		return ((b == null) ? false : b);
	}
	
	/**
	 * Shared unmodifiable sentinel. getPropertyList(String, String...) tells "unset" apart by
	 * reference, so it must stay this one instance.
	 */
	private final static List<String> EMPTY = Collections.unmodifiableList(new ArrayList<String>());
	
	/**
	 * Gets a list type property value and if not set returns an empty list. 
	 * A warning will be logged to the Grid logger (this) if the property value is a single value. 
	 * Map types are converted to a list format, each key/vale pair of the map is joined into
	 * a single entry: <key>:<value>.
	 * 
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @return the property value or a empty list if not defined.
	 * @API 
	 */
	public List<String> getPropertyList(String name) {
		
		// When the property is unset, this returns the unmodifiable EMPTY, so callers cannot add
		// to the result.
		final List<String> list = getPropertyList(name, EMPTY);

		return list;
	}

	
	/**
	 * Gets a list of values.
	 *  
	 * @param name
	 * @return An empty array if the property does not exist else an array of property values.
	 */
	public String[] getPropertyArray(String name) {
		List<String> result = getPropertyList(name, EMPTY);
		return result.toArray(new String[result.size()]);
	}
	
	/**
	 * Gets a list type property value and if not set returns the specified defaultValue. 
	 * A warning will be logged to the Grid logger (this) if the property value is a single value. 
	 * Map types are converted to a list format, each key/vale pair of the map is joined into
	 * a single entry: <key>:<value>.
	 * 
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @param defaultValue a list of value strings to use as a default value if the name specified
	 * doesn't have a value.
	 * @return the property value or the specified defaultValue.
	 * @API 
	 */	
	public String[] getPropertyList(String name, String ... defaultValue)
	{
		final List<String> result = getPropertyList(name, EMPTY);
		// This is a reference comparison, so only an unset property yields defaultValue. A
		// property set to an empty list returns an empty array instead.
		if (result == EMPTY)
		{
			return defaultValue;
		}
		return result.toArray(new String[result.size()]);
	}
	
	/**
	 * Gets a list type property value and if not set returns the specified defaultValue. 
	 * A warning will be logged to the Grid logger (this) if the property value is a single value. 
	 * Map types are converted to a list format, each key/vale pair of the map is joined into
	 * a single entry: <key>:<value>.
	 * 
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @param defaultValue a list of value strings to use as a default value if the name specified
	 * doesn't have a value.
	 * @return the property value or the specified defaultValue.
	 * @API 
	 */	
	public List<String> getPropertyList(String name, List<String> defaultValue){
		PropertyValue value = properties.get(name);
		if(value == null){
			checkRequired(name);
			return defaultValue;
		}else{
			// Single is wrapped with a warning. Multi returns its values. Map becomes "key:value"
			// entries, e.g. {a=1} gives "a:1". Listmap joins each list with ", ", e.g. k to [x, y]
			// gives "k:x, y". Entry order follows the map's iteration.
			switch(value.getType()){
			case Single:
				SingleValue single = (SingleValue)value;
				logger.warn("the property '"+name+"' is defined as a single value, using it as a list may cause configuration problems",new ConfigurationException());
				final List<String> result = new ArrayList<String>();
				result.add(single.getValue());
				return result;
			case Multi:
				MultiValue multi = (MultiValue)value;
				return multi.getValues();
		    case Map :
		    	MapValue values = (MapValue)value;
		    	final List<String> result2 = new ArrayList<String>();
		    	for(Map.Entry<String,String> e : values.getValues().entrySet()){
		    		result2.add(e.getKey()+":" + e.getValue());
		    	}
		    	return result2;
		    case Listmap:
		    	ListMapValue values2 = (ListMapValue)value;
		    	final List<String> lstmapresult = new ArrayList<String>();
		    	for (Map.Entry<String, List<String>> e : values2.getValues().entrySet()) 
		    	{
		    		StringBuilder b = new StringBuilder();
		    		for ( String s : e.getValue()) {
		    			if (b.length() > 0) b.append(", ");
		    			b.append(s);
		    		}
		    		lstmapresult.add(e.getKey()+":" + b.toString());
		    	}
		    	return lstmapresult;
		   
			// Any other value type is rejected.
			default:
				throw new IllegalArgumentException("the property '"+name+"' is defined as a map. You cannot request it as a list.",new ConfigurationException());
			}
		}
	}
	
	/**
	 * This only logs. Callers continue and return their default.
	 */
	private void checkRequired(String name) {
		final Boolean isRequired = rawProps.isRequired(name);
		if(isRequired != null && isRequired == Boolean.TRUE){
			logger.error("the property '"+name+"' is defined as required, but does not have a value defined",new ConfigurationException());
		}
	}
	
	/**
	 * Gets a property value as an integer
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @param defaultValue the default value to return if the property is not found and interpreted
	 * as an int.
	 * @return the property value interpreted as an int or returned the default value if either
	 * it could not be interpreted as an int or wasn't found.
	 * @API
	 */
	public int getPropertyInt(String name, int defaultValue){
		final PropertyType propertyType = rawProps.getType(name);
		// The warning is given only for defined types other than integer, port or enumeration;
		// undefined names get none. Parsing is base 10, so values like "0x10", text with spaces,
		// or numbers outside the int range fall back to defaultValue with a warning.
		if(propertyType != null && (propertyType != PropertyType.integer && propertyType != PropertyType.port) && propertyType != PropertyType.enumeration){
			logger.warn("the "+propertyType.name()+" property '"+name+"' should not " +
					"be used as an integer",new ConfigurationException());
		}
	
		final String v = getProperty(name);
		if(v != null){
			try{
				return Integer.parseInt(v, 10);
			}catch(NumberFormatException nfe){
				logger.warn("the value '"+v+"' of the property '"+name+"' cannot be interpreted as an integer");
				return defaultValue;
			}
		}else{
			return defaultValue;
		}
	}
	
	/**
	 * Gets a property value as a long
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @param defaultValue the default value to return if the property is not found and interpreted
	 * as an long.
	 * @return the property value interpreted as an long or returned the default value if either
	 * it could not be interpreted as an long or wasn't found.
	 * @API
	 */
	public long getPropertyLong(String name, long defaultValue){
		final PropertyType propertyType = rawProps.getType(name);
		// Same rules as getPropertyInt, but the accepted types are longInt or enumeration, and the
		// range is long.
		if(propertyType != null && propertyType != PropertyType.longInt && propertyType != PropertyType.enumeration){
			logger.warn("the "+propertyType.name()+" property '"+name+"' should not " +
				"be used as an long",new ConfigurationException());
		}
	
		final String v = getProperty(name);
		if(v != null){
			try{
				return Long.parseLong(v, 10);
			}catch(NumberFormatException nfe){
				logger.warn("the value '"+v+"' of the property '"+name+"' cannot be interpreted as an long");
				return defaultValue;
			}
		}else{
			return defaultValue;
		}
	}	
	
	/**
	 * Gets a property value as a boolean
	 * @param name the name of the property to retrieve. Cannot be null.
	 * @param defaultValue the default value to return if the property is not found.
	 * @return the property value interpreted as a boolean or the default value if it
	 * wasn't found.
	 * @API
	 */
	public boolean getPropertyBoolean(String name, boolean defaultValue){
		final PropertyType propertyType = rawProps.getType(name);
		if(propertyType != null && propertyType != PropertyType.bool && propertyType != PropertyType.enumeration){
			logger.warn("the "+propertyType.name()+" property '"+name+"' should not " +
					"be used as a boolean",new ConfigurationException());
		}
	
		final String v = getProperty(name);
		if(v != null){
			// Boolean.parseBoolean is true only for "true", ignoring case. Any other set value,
			// such as "yes" or "1", gives false rather than defaultValue.
			return Boolean.parseBoolean(v);
		}else{
			return defaultValue;
		}
	}
	
	/**
	 * Sets a property value.
	 * 
	 * @param name name of property
	 * @param value value of property
	 * @param p the property context use when setting the property.
     * @deprecated this is a no-op method and will not function to set properties.
	 * @API
	 */
	@Deprecated
	public void setProperty(String name, String value, PropertyContext p){
		
	}
	
	public String toString(){
		final StringBuilder sb = new StringBuilder();
		sb.append("GridProperties ");
		sb.append(name);
		sb.append('\n');
		for(final Map.Entry<String,PropertyValue> entry : properties.entrySet()){
			sb.append("  ");
			sb.append(entry.getKey());
			sb.append(' ');
			// Each value is printed using its PropertyValue toString.
			sb.append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * Checks to see if a property was set for the properties or not.
	 * 
	 * @param property name of property to check
	 * @return <code>true</code> if the proerty was set
	 * @API
	 */
	public boolean isPropertySet(String property){
		// True only when a value is stored; a defined property with no value gives false.
		return properties.containsKey(property);
	}
	
	GridPropertiesRaw getGridPropertiesRaw(){
		return rawProps;
	}
	
	private Object readResolve() {
		return new GridProperties(name, properties, new GridPropertiesRaw( name ),
				systemProperties, environmentProperties);
	}
	
	/**
	 * Returns true if errors were detected when initializing the GridProperties,
	 * false if no errors were detected.
	 * @API
	 * @deprecated Method will always return false as errors will be logged instead.
	 */
	@Deprecated
	public boolean hasErrors(){
		return false;
	}
	
	/**
	 * Returns true if warnings were detected when initializing the GridProperties,
	 * false if no warnings were detected.
	 * @API
	 */
	public boolean hasWarnings(){
		// Warnings are reported by the raw definitions, not by this object.
		return rawProps.hasWarnings();
	}

	public Set<String> getSystemProperties() {
		// Returns the internal set itself, so changes by the caller alter this instance.
		return systemProperties;
	}
	
	public Set<String> getEnvironmentProperties() {
		return environmentProperties;
	}
}
