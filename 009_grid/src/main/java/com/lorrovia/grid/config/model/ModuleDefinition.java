package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.IWebApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * This object represents a Grid module definition.
 */
class ModuleDefinition extends Entity implements IModuleDefinition
{
	static final String	FILE_VERSION	= "$Revision: 7443 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/ModuleDefinition.java $";

	private static final long	serialVersionUID	= 1L;

	/**
	 * node type module definition name
	 */
	private String				typeName;

	/**
	 * node type module definition entryPointClass
	 */
	private String				entryPointClass;

	/**
	 * indicates if this module type supports horizontal scaling
	 */
	private boolean				horizontallyScalable	= false;

	/**
	 * indicates if this module type supports vertical scaling
	 */
	private boolean				verticallyScalable		= false;

	/**
	 * node type module definition parent module
	 */
	private String				parentModule;

	/**
	 * node type module definition list of requiredModule
	 */
	private List<String>		requiredModules			= new ArrayList<>();

	/**
	 * node type module definition element properties
	 */
	private Properties			properties;

	/**
	 * The file schema version of this object instance
	 */
	private final Model.SchemaVersion	schemaVersion;

	/**
	 * Web Application definition
	 */
	private IWebApp				webApp;

	/**
	 * Whether this module has web services
	 */
	private Boolean				webServices;

	/**
	 * Used for definitions built in code: mutable, with an empty property holder, and schema ver3,
	 * so serialize writes the scaling attributes.
	 */
	public ModuleDefinition()
	{
		super(false);
		properties = new Properties();
		schemaVersion = Model.SchemaVersion.ver3;
	}

	public ModuleDefinition(String moduleTypeName, String moduleEntryPointClass)
	{
		this();

		typeName = moduleTypeName;
		entryPointClass = moduleEntryPointClass;
	}
	
	/**
	 * Constructor when reading the xml node module definition
	 * 
	 * @param node
	 */
	public ModuleDefinition(final Node node, final boolean immutable, final Model.SchemaVersion schemaVersion)
	{
		super(immutable);

		// The schema version is fixed here and decides whether the scaling attributes are read
		// from the XML and written back on serialize.
		this.schemaVersion = schemaVersion;

		typeName = ConfigXMLUtil.getAttributeValue(node, "typeName");
		entryPointClass = ConfigXMLUtil.getAttributeValue(node, "entryPointClass");

		// If the element has no properties child, properties stays null. getProperties then
		// returns an empty list.
		parseChildren(node, new IChildProcessor() {

			@Override
			public void processChild(Node child, String elementName)
			{
				if (elementName.equals("parentModule"))
				{
					// Only one parent is kept. A later parentModule element replaces an earlier
					// one.
					parentModule = getEntityReference(child);
				}
				else if (elementName.equals("requiredModule"))
				{
					// Required modules are kept in document order, and duplicates are not removed.
					requiredModules.add(getEntityReference(child));
				}
				else if (elementName.equals("properties"))
				{
					properties = new Properties(child, immutable);
				}
				else if (elementName.equals("webApp"))
				{
					webApp = new WebApp(child, immutable);
				}
			}
		});

		// This is a bit of a hack for schema version 2 and 3 compatibility.
		// At this level of granularity, we know that if this XML file is schema version two, then
		// all modules must support both horizontal and vertical scaling. Otherwise, if this version
		// is >=3, we can simply read the attribute value.
		if (schemaVersion == Model.SchemaVersion.ver2)
		{
			horizontallyScalable = true;
			verticallyScalable = true;
		}
		else
		{
			// These attributes are only read for schema versions other than ver2.
			horizontallyScalable = ConfigXMLUtil.getBooleanAttributeValue(node,
				"horizontallyScalable");
			verticallyScalable = ConfigXMLUtil.getBooleanAttributeValue(node,
				"verticallyScalable");

		}

		// Kept as a Boolean so that an unset value stays distinct from false. hasWebServices
		// treats null as false.
		webServices = ConfigXMLUtil.getOptionalBooleanAttributeValue(node,
			"webServices");

	}

	/**
	 * <p>
	 * Creates a serialized xml version of this module definition
	 * 
	 * @param nodeModulesNode
	 */
	@Override
	public void serialize(Node nodeModulesNode)
	{
		Element module = ConfigXMLUtil.createElement(nodeModulesNode, "moduleDefinition");

		ConfigXMLUtil.setAttribute(module, "typeName", typeName);
		ConfigXMLUtil.setAttribute(module, "entryPointClass", entryPointClass);
		// Scaling flags are written only for ver3. A ver2 definition writes none, and reading it
		// back as ver2 sets both flags to true again.
		if (schemaVersion == Model.SchemaVersion.ver3)
		{
			ConfigXMLUtil.setBooleanAttribute(module, "horizontallyScalable",
				horizontallyScalable);
			ConfigXMLUtil.setBooleanAttribute(module, "verticallyScalable",
				verticallyScalable);
		}
		ConfigXMLUtil.setOptionalBooleanAttribute(module, "webServices", webServices);
		// The stored web app must be a WebApp instance, because serialization goes through the
		// concrete class.
		if (webApp != null)
		{
			((WebApp)webApp).serialize(module);
		}

		ConfigXMLUtil.createOptionalEntityReference(module, "parentModule",
			parentModule);

		serializeOptionalEntityReference(requiredModules, module, "requiredModule");

		ConfigXMLUtil.serializeProperties(properties, module, true);
	}

	/**
	 * Only the name, entry point, properties and web app are checked here. Parent and required
	 * module names are not validated.
	 */
	@Override
	public void validate(ValidationCallback callback)
	{
		validateEntityName(typeName, "typeName", callback);
		validateRequiredString(entryPointClass, "entryPointClass", callback);
		validateProperties(properties, callback);

		if (webApp != null)
		{
			webApp.validate(callback);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTypeName(String typeName)
	{
		checkImmutable();
		this.typeName = typeName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTypeName()
	{
		return typeName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEntryPointClass(String entryPointClass)
	{
		this.entryPointClass = entryPointClass;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getEntryPointClass()
	{
		return entryPointClass;
	}

	public void setProperties(Properties properties)
	{
		checkImmutable();
		this.properties = properties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParentModule(String parentModule)
	{
		checkImmutable();
		this.parentModule = parentModule;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getParentModule()
	{
		return parentModule;
	}

	/**
	 * The given list is stored as is, so the caller's list and this definition share later
	 * changes.
	 */
	public void setRequiredModules(List<String> requiredModules)
	{
		checkImmutable();
		this.requiredModules = requiredModules;
	}

	/**
	 * @return the key
	 */
	@Override
	public String getKey()
	{
		// The type name is the identity of this definition.
		return typeName;
	}

	/** {@inheritDoc} */
	@Override
	public void toString(StringBuilder sb, int level)
	{
		//
		// write module definition
		//
		prtln(sb, level, "Module Definition typeName: '" + typeName + "' entryPointClass: '"
						+ entryPointClass + "'");
		// one level of indent for children
		level++;
		prtln(sb, level,
			"Parent Module: " + (getParentModule() == null ? "[null]" : getParentModule()));
		prtStrList(sb, level, "Required Modules: ", getRequiredModules());
		Properties.toString(sb, level, properties);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addRequiredModule(String requiredModule)
	{
		checkImmutable();
		requiredModules.add(requiredModule);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getRequiredModules()
	{
		// Returns the live list. Changes made through it skip the immutability check.
		return requiredModules;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeRequiredModule(String requiredModuleName)
	{
		checkImmutable();
		// List.remove(Object) removes only the first equal entry. If a name appears twice, for
		// example ["a", "a"], removing "a" leaves ["a"].
		requiredModules.remove(requiredModuleName);
	}

	/** {@inheritDoc} */
	@Override
	public void addProperty(IProperty property)
	{
		// The duplicate-name check, and the immutability check once the holder exists, are done
		// by Properties.
		if (properties == null)
		{
			checkImmutable();
			properties = new Properties();
		}
		properties.addProperty(property);
	}

	/** {@inheritDoc} */
	@Override
	public Collection<IProperty> getProperties()
	{
		if (properties != null)
		{
			return properties.getProperties();
		}

		return Collections.emptyList();
	}

	/** {@inheritDoc} */
	@Override
	public void removeProperty(IProperty prop)
	{
		properties.removeProperty(prop);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isHorizontallyScalable()
	{
		return horizontallyScalable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVerticallyScalable()
	{
		return verticallyScalable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHorizontallyScalable(boolean horizontallyScalable)
	{
		checkImmutable();
		this.horizontallyScalable = horizontallyScalable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVerticallyScalable(boolean verticallyScalable)
	{
		checkImmutable();
		this.verticallyScalable = verticallyScalable;
	}

	/** {@inheritDoc} */
	@Override
	public void setWebApp(IWebApp webApp)
	{
		checkImmutable();
		this.webApp = webApp;
	}

	/** {@inheritDoc} */
	@Override
	public IWebApp getWebApp()
	{
		return webApp;
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasWebServices()
	{
		// An unset value (null) counts as false.
		return webServices == null ? false : webServices;
	}

	/** {@inheritDoc} */
	@Override
	public void setHasWebServices(Boolean hasWebServices)
	{
		webServices = hasWebServices;
	}
}
