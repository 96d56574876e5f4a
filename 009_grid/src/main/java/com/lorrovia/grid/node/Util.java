package com.lorrovia.grid.node;

import com.lorrovia.grid.agent.GridLauncher;
import com.lorrovia.grid.agent.GridLauncherLog;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyMultipleValue;
import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.IPropertySingleValue;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Grid utility class
 *
 */
@API
public class Util 
{
    public static final String FILE_VERSION = "$Revision: 7685 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/Util.java $";

    /**
     * Starts the local Node.
     * 
     * @param bindingName Name of the binding.
     * @return Unique start key assigned to this node.
     */
    public static String startNode( String bindingName )
    {
        // All overloads delegate to the four-argument form, passing null for whatever is not
        // given.
        return startNode( null, bindingName, null, null );
    }
    
    /**
     * Starts the Node.
     * 
     * @param host Host you want the node to start on. May be null for localhost.
     * @param bindingName Name of the binding.
     * @return Unique start key assigned to this node.
     */
    public static String startNode( String host, String bindingName )
    {
        return startNode( host, bindingName, null, null );
    }
    
    /**
     * Starts the local Node.
     * 
     * @param bindingName Name of the binding.
     * @param overrides Base class for, for example, PropertyOverrides.
     * @return Unique start key assigned to this node.
     */
    public static String startNode( String bindingName, Overrides overrides )
    {
        return startNode( null, bindingName, null, overrides );
    }

    /**
     * Starts the Node.
     * 
     * @param host Host you want the node to start on. May be null for localhost.
     * @param bindingName Name of the binding.
     * @param overrides Base class for, for example, PropertyOverrides.
     * @return Unique start key assigned to this node.
     */
    public static String startNode( String host, String bindingName, Overrides overrides )
    {
        return startNode( host, bindingName, null, overrides );
    }

    /**
     * Starts the Node.
     * 
     * @param host Host you want the node to start on. May be null for localhost.
     * @param bindingName Name of the binding.
     * @param launchKey Launch key passed on to the launcher. May be null.
     * @param overrides Base class for, for example, PropertyOverrides.
     * @return Unique start key assigned to this node, or null if the binding is unknown.
     */
    public static String startNode( String host, String bindingName, String launchKey, Overrides overrides )
    {
        // A fresh property settings object is built for every start request.
        IPropertySettings ps = GridModelFactory.getInstance().createPropertySettings();
        
        IBinding binding = Configuration.getConfig().getBinding( bindingName );
        // An unknown binding returns null and starts nothing, so callers must check the result.
        if( binding != null )
        {
            // The override is scoped to this binding, host and the binding's application. A null
            // host stands for localhost.
            IPropertyOverride po = GridModelFactory.getInstance().createPropertyOverride( bindingName, host, null, null, binding.getApplication());
            ps.addPropertyOverrides( po );
            
            // Caller overrides are added to the same override object, in the order they were set.
            if( overrides != null )
                overrides.applyTo( po );
    
            return GridLauncher.startNode( host, bindingName, launchKey, ps );
        }
        else
        {
            return null;
        }
    }


    /**
     * Utility class to easier specify overrides.
     *
     */
    public static class Overrides
    {
        /**
         * Keeps insertion order. Setting the same name twice keeps both entries.
         */
        private final List<IProperty> list = new ArrayList<>();
        
        public Overrides()
        {
        }
        
        /**
         * Each call adds every collected property again, so applying the same instance twice
         * duplicates them.
         */
        public void applyTo( IPropertyOverride po )
        {
            for( IProperty p : list )
                po.addProperty( p );
        }

        
        /**
         * Normal properties, see {@link com.lorrovia.grid.node.properties.GridProperties}.
         */
        public void set( String name, String value )
        {
            // Plain single-valued property with no variable type set.
            list.add( GridModelFactory.getInstance().<IPropertySingleValue>createProperty( name, value ) );
        }

        
        /**
         * Create a property override for an environment variable.
         * 
         * @param name Name of the environment variable
         * @param value Value of the environment variable
         */
        public void setEnvironment( String name, String value )
        {
            IPropertySingleValue p = GridModelFactory.getInstance().<IPropertySingleValue>createProperty( name, value );
            // Marks the property as an environment variable rather than a plain node property.
            p.setVariableType( EnumSet.of( IPropertySingleValue.VariableType.environment ) );
            list.add( p );
        }

        /**
         * Create a property override that will be injected as a system property.
         * 
         * @param name Name of the system property
         * @param value Value of the system property
         */
        public void setSystem( String name, String value )
        {
            IPropertySingleValue p = GridModelFactory.getInstance().<IPropertySingleValue>createProperty( name, value );
            // Marks the property to be injected as a system property.
            p.setVariableType( EnumSet.of( IPropertySingleValue.VariableType.system ) );
            list.add( p );
        }

        
        /**
         * Replace override. Name must be a multi-valued Property.
         */
        public void replace( String name, String... values )
        {
            // Calling with no values passes an empty list.
            replace( name, Arrays.asList( values ) );
        }
        
        /**
         * Append override. Name must be a multi-valued Property.
         */
        public void append( String name, String... values )
        {
            append( name, Arrays.asList( values ) );
        }
        
        /**
         * Prepend override. Name must be a multi-valued Property.
         */
        public void prepend( String name, String... values )
        {
            prepend( name, Arrays.asList( values ) );
        }
        
        /**
         * Replace override. Name must be a multi-valued Property.
         */
        public void replace( String name, List<String> values )
        {
            add( name, values, IPropertyMultipleValue.OverrideStrategy.replace );
        }
        
        /**
         * Append override. Name must be a multi-valued Property.
         */
        public void append( String name, List<String> values )
        {
            add( name, values, IPropertyMultipleValue.OverrideStrategy.append );
        }
        
        /**
         * Prepend override. Name must be a multi-valued Property.
         */
        public void prepend( String name, List<String> values )
        {
            add( name, values, IPropertyMultipleValue.OverrideStrategy.prepend );
        }
        
        /**
         * Shared by replace, append and prepend. Only the override strategy differs.
         */
        private void add( String name, List<String> values, IPropertyMultipleValue.OverrideStrategy strategy )
        {
            IPropertyMultipleValue p = GridModelFactory.getInstance().<IPropertyMultipleValue>createProperty( name, values );
            p.setOverrideStrategy( strategy );
            list.add( p );
        }
        
        
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            // Each property appends itself at indent 0. An empty list gives an empty string.
            for( IProperty p : list )
                p.toString( sb, 0 );
            return sb.toString(); 
        }
        
    }

    /**
     * Can be used to manually start application proxies.
     * 
     * @param considerOffline whether the offline state is to be considered by the launcher.
     * @return true if the application was started.
     */
    public static boolean startApplication( boolean considerOffline )
    {
        // A new launcher is built on every call. It logs through Util's logger and honours
        // considerOffline.
        GridLauncher launcher = new GridLauncher( Node.getRegistry(), new GridLauncherLog.GridLoggerLauncherLog(GridLogger.getLogger(Util.class)), considerOffline );
        // Starts the application of the current module context, so it needs a current
        // ModuleContext. It uses the initial start condition.
        return launcher.startApplication( ModuleContext.getCurrent().getModuleKey().getApplicationName(), GridLauncher.ConditionType.initial );
    }
    
}
