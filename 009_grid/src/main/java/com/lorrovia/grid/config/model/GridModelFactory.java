/*
 * Creates the Grid configuration domain model through one shared factory instance. The stream
 * overloads parse XML with XMLSerialization.loadStream and build the matching model from the
 * document's root element. For applications, topologies, property settings and property
 * definitions, that model is then validated against the given callback. A schema or I/O failure
 * while loading is caught and makes these overloads return null instead of throwing. The remaining
 * methods create empty models or single elements, filling in the given values through constructors
 * or setters.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IModelFactory;
import com.lorrovia.grid.config.iface.IPropertyListMap;
import com.lorrovia.grid.config.iface.IPropertyMap;
import com.lorrovia.grid.config.iface.IPropertyMultipleValue;
import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.IPropertySingleValue;
import com.lorrovia.grid.config.iface.ValidationCallback;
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
import com.lorrovia.grid.config.model.util.XMLSerialization;
import com.lorrovia.grid.node.properties.PropertyContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Document;

/**
 * This class is the factory for the Grid Configuration domain model.
 * Use getInstance to obtain the shared factory instance.
 */
public class GridModelFactory implements IModelFactory {
    
	public static final String FILE_VERSION = "$Revision: 7443 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/GridModelFactory.java $";

    /**
     * Created eagerly when the class is initialised, so getInstance needs no locking and returns
     * the same object on every call.
     */
    private static final IModelFactory INSTANCE = new GridModelFactory();
    
	/**
	 * Package-visible file name that getGridDefinitions uses both to build the resource path under
	 * schemas/ and to label its validation callback.
	 */
	static final String PROPERTYDEFINITIONS_XML = "propertyDefinitions.xml";

    public static IModelFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public IApplication createApplication(InputStream in,
            ValidationCallback callback) {
        // Defaults immutable to true; every two-argument stream overload of this factory does the
        // same before delegating to its three-argument form.
        return createApplication(in, callback, true);
    }

    @Override
    public IApplication createApplication(InputStream in,
            ValidationCallback callback, boolean immutable) {
        Document doc = null;
        try {
            // The callback goes to the loader as well as to validate; the two caught exceptions
            // are swallowed and leave doc null.
            doc = XMLSerialization.loadStream(in, callback);
        } catch (XMLSerialization.UnableToUseSchemaException exc) {
            // doc stays null, so null is returned
        } catch (IOException exc) {
            // doc stays null, so null is returned
        }
        ApplicationModel application = null;
        // Only a successfully loaded document yields a model, so callers have to check for a null
        // result before using it.
        if (doc != null) {
           application = new ApplicationModel(doc.getDocumentElement(), immutable);
        
           // The model is returned whatever validate reports; the only null result comes from a
           // failed load.
           application.validate(callback);
        }
        return application;
    }

    @Override
    public IRuntime createRuntime(InputStream in, ITopology topology,
            ValidationCallback callback) {
        return createRuntime(in, topology, callback, true);
    }

    @Override
    public IRuntime createRuntime(InputStream in, ITopology topology,
            ValidationCallback callback, boolean immutable) {
        Document doc = null;
        try {
            doc = XMLSerialization.loadStream(in, callback);
        } catch (XMLSerialization.UnableToUseSchemaException exc) {
            // doc stays null, so null is returned
        } catch (IOException exc) {
            // doc stays null, so null is returned
        }
        RuntimeModel runtime = null;
        if (doc != null) {
           // The runtime model is built against the supplied topology, and unlike the application
           // and topology overloads no validate call is made on it here.
           runtime = new RuntimeModel(doc.getDocumentElement(),
                  topology, immutable);
        }
        return runtime;
    }

    @Override
    public ITopology createTopology(InputStream in, ValidationCallback callback) {
        return createTopology(in, callback, true);
    }

    @Override
    public ITopology createTopology(InputStream in,
            ValidationCallback callback, boolean immutable) {
        Document doc = null;
        try {
            doc = XMLSerialization.loadStream(in, callback);
        } catch (XMLSerialization.UnableToUseSchemaException exc) {
            // doc stays null, so null is returned
        } catch (IOException exc) {
            // doc stays null, so null is returned
        }
        TopologyModel topology = null;
        if (doc != null) {
           topology = new TopologyModel(doc.getDocumentElement(), immutable);
        
           // As with applications, a topology that fails validation is still returned, and its
           // problems are reported only through the callback.
           topology.validate(callback);
        }
        return topology;
    }

    @Override
    public IPropertySettings createPropertySettings() {
        return new PropertySettings();
    }
    
    @Override
    public IPropertySettings createPropertySettings(InputStream in,
    		ValidationCallback callback) {
    	return createPropertySettings(in, callback, true);
    }
    
    @Override
    public IPropertySettings createPropertySettings(InputStream in,
    		ValidationCallback callback, boolean immutable) {
    	Document doc = null;
        try {
            doc = XMLSerialization.loadStream(in, callback);
        } catch (XMLSerialization.UnableToUseSchemaException exc) {
            // doc stays null, so null is returned
        } catch (IOException exc) {
            // doc stays null, so null is returned
        }
        PropertySettings ps = null;
        if (doc != null) {
        	ps = new PropertySettings(doc.getDocumentElement(), immutable);
            // Settings built from XML are validated right away, while the no-argument overload
            // above returns an empty object without validating it.
            ps.validate(callback);
        }
        return ps;
    }
    
	@Override
	public IPropertyDefinitions createPropertyDefinitions() {
		return new PropertyDefinitions();
	}
	
	@Override
	public IPropertyDefinitions createPropertyDefinitions(InputStream in,
			ValidationCallback callback) {
		return createPropertyDefinitions(in, callback, true);
	}
	
	@Override
	public IPropertyDefinitions createPropertyDefinitions(InputStream in,
			ValidationCallback callback, boolean immutable) {
		Document doc = null;
        try {
            doc = XMLSerialization.loadStream(in, callback);
        } catch (XMLSerialization.UnableToUseSchemaException exc) {
            // doc stays null, so null is returned
        } catch (IOException exc) {
            // doc stays null, so null is returned
        }
        PropertyDefinitions ps = null;
        if (doc != null) {
        	ps = new PropertyDefinitions(doc.getDocumentElement(), immutable);
            // Validation problems go to the callback; the definitions object is returned
            // regardless of what they are.
            ps.validate(callback);
        }
        return ps;
	}

    @Override
    public IApplication createApplication() {
        return new ApplicationModel();
    }

    @Override
    public IRuntime createRuntime() {
        return new RuntimeModel();
    }

    @Override
    public ITopology createTopology() {
        return new TopologyModel();
    }

    @Override
    public IPropertySingleValue createProperty(String name, String value) {
        return new PropertySingleValue(name, value);
    }

	@Override
	public IPropertyMultipleValue createProperty(String name, String[] values) {
		return new PropertyMultipleValue(name, values);
	}

	@Override
	public IPropertyListMap createEmptyListMapProperty(String name) {
		return new PropertyListMap(name);
	}

	@Override
	public IPropertyMap createEmptyMapProperty(String name) {
		return new PropertyMap(name);
	}

	@Override
	public AbstractNodeType<INodeTypeModule> createNodeType(String name) {
		return new NodeType(name);
	}

	@Override
	public INodeTypeModule createNodeTypeModel(String name) {
		return new NodeTypeModule(name);
	}

	@Override
	public IModuleDefinition createModuleDefinition(String name, String entryPoint) {
		return new ModuleDefinition(name,entryPoint);
	}

	@Override
	public IPropertyDefinition createPropertyDefinition(String moduleDefinition, IPropertyDefinition.PropertyType type) {
		PropertyDefinition result = new PropertyDefinition();
		// The moduleDefinition argument becomes the definition's name, and type is set as given;
		// any other fields keep PropertyDefinition's defaults.
		result.setName(moduleDefinition);
		result.setType(type);
		return result;
	}

	@Override
	public IContextRoot createContextRoot(String name, String app, String module, IContextRoot.ContextRootType type) {
		// A fresh ContextRoot is filled through its interface setters, storing name, application,
		// module and type as passed.
		IContextRoot contextRoot = new ContextRoot();
		contextRoot.setName(name);
		contextRoot.setApplication(app);
		contextRoot.setModule(module);
		contextRoot.setType(type);
		return contextRoot;
	}

	@Override
	public IBinding createBinding(String name) {
		IBinding result = new Binding();
		result.setName(name);
		return result;
	}
	
	@Override
	public IHost createHost(String name, String address, int gaPort) {
		IHost host = new Host();
		host.setName(name);
		host.setAddress(address);
		// gaPort is stored as the host's grid agent port, which Host.validate later checks as a
		// required port.
		host.setGridAgentPort(gaPort);
		return host;
	}

	@Override
	public IPropertyMultipleValue createProperty(String name, List<String> values) {
		// Copies the list into an array of exactly its size and reuses the array overload, so a
		// two-element list gives a two-element PropertyMultipleValue, an empty list gives an empty
		// one, and a null list throws NullPointerException.
		return createProperty(name, values.toArray(new String[values.size()]));
	}

	@Override
	public IPropertyOverride createPropertyOverride(String binding, String host,
			String nodeType, String moduleType, String application) {
		// The five selectors are wrapped in a new PropertyContext held by the PropertyOverrides
		// object, which ModelUtil.getContext later hands back.
		return new PropertyOverrides(new PropertyContext(binding, host,
		        nodeType, moduleType, application));
	}
	
    public static IPropertyOverride createPropertyOverride(PropertyContext context) {
        // Unpacks the context and goes through the singleton, so the result holds a new
        // PropertyContext with the same five values rather than the object passed in.
        return getInstance().createPropertyOverride(context.getBinding(), context.getHost(), 
                context.getNodeType(), context.getModuleType(), context.getApplication());
    }

	@Override
	public IRegistry createRegistry(String host, int port) {
	    IRegistry reg = new Registry();
	    reg.setHost(host);
	    reg.setPort(port);
	    return reg;
	}

	@Override
	public IRouter createRouter() {
		return new Router();
	}

	@Override
	public IPropertyDefinition createAdHocPropertyDefinition(String propertyName,
	        boolean list) {
	    return PropertyDefinition.createAdHocPropertyDefinition(propertyName, list);
	}

	@Override
	public IConnectionDispatcher createConnectionDispatcher() {
		return new ConnectionDispatcher();
	}
	
	@Override
	public AbstractNodeType<ICustomModule> createCustomNodeType() {
		return new CustomNodeType();
	}

	@Override
	public ICustomModule createCustomNodeTypeModule() {
		return new CustomNodeTypeModule();
	}
	
    @Override
    public ISessionProvider createSessionProvider() {
        return new SessionProvider();
    }
    
    @Override
    public IAdministrativeRouter createAdministrativeRouter() {
        return new AdministrativeRouter();
    }
    
    @Override
    public IPropertyDefinitionGroup createPropertyDefinitionGroup() {
        return new PropertyDefinitionGroup();
    }

	/**
	 * Returns Grid's default propertyDefinitions xml file.
	 * 
	 * @return The parsed file.
	 */
	public static IPropertyDefinitions getGridDefinitions() {
		// The path is resolved through ConfigXMLUtil's class loader, so the file has to be visible
		// to that loader under schemas/.
		InputStream resource = ConfigXMLUtil.class.getClassLoader()
				.getResourceAsStream(
						"schemas/" + PROPERTYDEFINITIONS_XML);
		// The label names the file being loaded, so problems the callback reports can be traced
		// back to it.
		ValidationCallbackImpl callback = new ValidationCallbackImpl(
				"load " + PROPERTYDEFINITIONS_XML);
		// Uses the two-argument overload, so the definitions are immutable, and null comes back
		// when loading fails.
		return GridModelFactory.getInstance().createPropertyDefinitions(
				resource, callback);
	}
}
