/*
 * Declares the factory for configuration model objects. The top-level models (application,
 * runtime, topology, property settings, property definitions) can each be created empty or read
 * from an input stream, with problems reported to a ValidationCallback. The remaining methods
 * create single parts such as properties, node types, hosts, registries, routers and session
 * providers. SessionProvidersPages obtains an implementation through
 * GridModelFactory.getInstance() and calls createSessionProvider, setting the type name on the
 * returned object before using it.
 */
package com.lorrovia.grid.config.iface;

import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.INodeTypeModule;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionGroup;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitions;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.runtime.ISessionProvider;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.IRegistry;
import com.lorrovia.grid.config.iface.topology.ITopology;

import java.io.InputStream;
import java.util.List;

/**
 * A shallow factory capable of creating aggregate model classes and properties that extend {@link IModelObject}.
 */
public interface IModelFactory
{
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 7443 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IModelFactory.java $";

    IApplication createApplication();

    /**
     * Stream variants report schema, XML and reference problems to the callback, whose hasErrors
     * tells the caller whether any were found.
     */
    IApplication createApplication( InputStream in, ValidationCallback cb );

    IApplication createApplication( InputStream in, ValidationCallback cb, boolean checkServer );

    IRuntime createRuntime();

    /**
     * Reading a runtime also takes the topology it is read against.
     */
    IRuntime createRuntime( InputStream in, ITopology topology, ValidationCallback cb );

    IRuntime createRuntime( InputStream in, ITopology topology, ValidationCallback cb, boolean checkServer );

    ITopology createTopology();

    ITopology createTopology( InputStream in, ValidationCallback cb );

    ITopology createTopology( InputStream in, ValidationCallback cb, boolean checkServer );

    IPropertySettings createPropertySettings();

    IPropertySettings createPropertySettings( InputStream in, ValidationCallback cb );

    IPropertySettings createPropertySettings( InputStream in, ValidationCallback cb, boolean checkServer );

    IPropertyDefinitions createPropertyDefinitions();

    IPropertyDefinitions createPropertyDefinitions( InputStream in, ValidationCallback cb );

    IPropertyDefinitions createPropertyDefinitions( InputStream in, ValidationCallback cb, boolean checkServer );

    /**
     * Single and multiple value properties are created with their values; map and list-map
     * properties are created empty. These match the Single, Multi, Map and Listmap value types.
     */
    IPropertySingleValue createProperty( String name, String value );

    IPropertyMultipleValue createProperty( String name, String[] values );

    IPropertyMultipleValue createProperty( String name, List< String > values );

    IPropertyMap createEmptyMapProperty( String name );

    IPropertyListMap createEmptyListMapProperty( String name );

    /**
     * Node types are generic over their module type: standard node types hold INodeTypeModule,
     * custom ones hold ICustomModule.
     */
    AbstractNodeType< INodeTypeModule > createNodeType( String name );

    INodeTypeModule createNodeTypeModel( String name );

    IModuleDefinition createModuleDefinition( String name, String version );

    IPropertyDefinition createPropertyDefinition( String name, IPropertyDefinition.PropertyType type );

    IBinding createBinding( String name );

    /**
     * An override is identified by node type, module, property and value name together with the
     * new value.
     */
    IPropertyOverride createPropertyOverride( String nodeTypeName, String moduleName, String propertyName, String propertyValueName, String value );

    /**
     * A host is created from its name, address and port, and a registry from its network address
     * and port.
     */
    IHost createHost( String name, String addr, int port );

    IRegistry createRegistry( String networkAddress, int registryPort );

    IRouter createRouter();

    IPropertyDefinition createAdHocPropertyDefinition( String name, boolean multiple );

    IConnectionDispatcher createConnectionDispatcher();

    AbstractNodeType< ICustomModule > createCustomNodeType();

    ICustomModule createCustomNodeTypeModule();

    /**
     * Returns a provider with no type name set; callers such as SelectSessionProviderAction set it
     * with setTypeName before passing it on.
     */
    ISessionProvider createSessionProvider();

    IAdministrativeRouter createAdministrativeRouter();

    IPropertyDefinitionGroup createPropertyDefinitionGroup();

    /**
     * A context root is identified by host, vendor, product and context root type.
     */
    IContextRoot createContextRoot( String hostName, String vendorName, String productName,
            IContextRoot.ContextRootType type );
}
