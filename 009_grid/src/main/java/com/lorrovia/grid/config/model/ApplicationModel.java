/*
 * Holds one application's configuration: type name, version, description, module definitions keyed
 * by their key, node types, connection dispatcher names, property definitions and properties. It
 * is built empty, from three strings, or parsed from an XML node, where each known child section
 * fills its own field. serialize writes the same data back under an "application" element in a
 * fixed order. validate checks the single fields first and then the cross references: required
 * modules, parent modules and the modules of each node type must each match a key in the module
 * map. Every setter, add and remove method calls checkImmutable before changing state.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.INodeTypeModule;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionGroup;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionObject;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitions;
import com.lorrovia.grid.config.model.util.XMLSerialization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Specific implementation of a model.
 */
class ApplicationModel extends Entity implements Model, IApplication {
	
	/** Version tag */
	static final String FILE_VERSION = "$Revision: 7233 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/ApplicationModel.java $";

	private static final long serialVersionUID = 1;

	private String typeName;
	private String description;
	private String version;
	private Map<String, IModuleDefinition> moduleDefinitions; // key is the module name
	private PropertyDefinitions propertyDefinitions;
	private List<AbstractNodeType<INodeTypeModule>> nodeTypes;
	private List<String> connectionDispatchers; // connectionDispatcher type names
	private Properties properties;
	
	/**
	 * Default for models built in code; the parsing constructor overwrites it with the version
	 * read from the XML.
	 */
	private Model.SchemaVersion schemaVersion = Model.SchemaVersion.ver3;
	
	/**
	 * Starts mutable, with every collection and both property holders non-null and empty.
	 */
	public ApplicationModel() {
		super(false);
		moduleDefinitions = new LinkedHashMap<String, IModuleDefinition>();
		propertyDefinitions = new PropertyDefinitions();
		nodeTypes = new ArrayList<AbstractNodeType<INodeTypeModule>>();
		connectionDispatchers = new ArrayList<String>();
		properties = new Properties();
	}
	
	public ApplicationModel(String typeName, String description, String version) {
		this();
		this.typeName = typeName;
		this.description = description;
		this.version = version;
	}

	/**
	 * Does not call this(), so every collection and holder starts null; propertyDefinitions and
	 * properties stay null when their section is absent, which is why later methods null-check
	 * them.
	 */
	public ApplicationModel(Node appElement, final boolean immutable) {
		super(immutable);
		
		// Must run before parseChildren, because fillModuleDefinitions passes schemaVersion to
		// each ModuleDefinition it builds.
		schemaVersion = XMLSerialization.getSchemaVersion(appElement);
		
		typeName = getEntityReference(appElement);
		version = ConfigXMLUtil.getAttributeValue(appElement, "version");
		
		// Unknown child names are ignored; if a section appears twice, the later one replaces the
		// earlier one's result.
		parseChildren(appElement, new IChildProcessor() {
			@Override
			public void processChild(Node child, String childName) {
				if (childName.equals("description"))
					description = child.getTextContent();
				else if (childName.equals("moduleDefinitions"))
					moduleDefinitions = fillModuleDefinitions(child);
				else if (childName.equals("nodeTypes"))
					nodeTypes = fillNodeTypes(child);
				else if (childName.equals("connectionDispatchers"))
					connectionDispatchers = fillConnectionDispatchers(child);
				else if (childName.equals("propertyDefinitions"))
					propertyDefinitions = new PropertyDefinitions(child, immutable);
				else if (childName.equals("properties"))
					properties = new Properties(child, immutable);
			}
		});
		
		// Absent sections become empty collections.
		if (moduleDefinitions == null)
			moduleDefinitions = new LinkedHashMap<String, IModuleDefinition>();
		
		// A mutable model parsed without a section can still be added to.
		if (nodeTypes == null)
			nodeTypes = new ArrayList<AbstractNodeType<INodeTypeModule>>();
		
		if (connectionDispatchers == null)
			connectionDispatchers = new ArrayList<String>();
	}
	
    /**
     * Keeps the entity reference of each connectionDispatcher child in document order; other child
     * names are skipped.
     */
    private List<String> fillConnectionDispatchers(final Node node) {
    	final List<String> result = new ArrayList<String>();
    	
		parseChildren(node, new IChildProcessor() {
			@Override
			public void processChild(Node child, String childName) {
				if (childName.equals("connectionDispatcher"))
					result.add(getEntityReference(child));
			}
		});

		return result;
	}

	/**
	 * Each nodeType child is parsed with this model's immutability flag, which super(immutable)
	 * has already set, so children match the parent.
	 */
	private List<AbstractNodeType<INodeTypeModule>> fillNodeTypes(final Node node) {
    	final List<AbstractNodeType<INodeTypeModule>> result = new ArrayList<AbstractNodeType<INodeTypeModule>>();
    	
		parseChildren(node, new IChildProcessor() {
			@Override
			public void processChild(Node child, String childName) {
				if (childName.equals("nodeType")){
					NodeType nodeType = new NodeType(child, isImmutable());
					result.add(nodeType);
				}
		}});

		return result;
	}

	/**
	 * Entries are keyed by getKey(); a duplicate key replaces the earlier value but keeps the
	 * first entry's position in the LinkedHashMap.
	 */
	private Map<String, IModuleDefinition> fillModuleDefinitions(final Node node) {
    	final Map<String, IModuleDefinition> result = new LinkedHashMap<String, IModuleDefinition>();
    	
		parseChildren(node, new IChildProcessor() {
			@Override
			public void processChild(Node child, String childName) {
				if (childName.equals("moduleDefinition")){
					ModuleDefinition moduleDefinition = new ModuleDefinition(child, isImmutable(), schemaVersion);
					result.put(moduleDefinition.getKey(), moduleDefinition);
				}
		}});

		return result;
	}

	/**
	 * Appends the application element directly under the given document.
	 */
	@Override
	public void serializeModel(Document document) {
		serialize(document);
	}
	
	/**
	 * Children are written as description, moduleDefinitions, nodeTypes, connectionDispatchers,
	 * propertyDefinitions and properties; the property definitions are skipped when the section
	 * was never parsed.
	 */
	@Override
	public void serialize(Node parentNode) {
		Element app = ConfigXMLUtil.createElement(parentNode, "application");
		ConfigXMLUtil.setAttribute(app, "typeName", typeName);
		ConfigXMLUtil.setAttribute(app, "version", version);

		ConfigXMLUtil.createOptionalTextContent(app, "description", description);		
		
		serializeMap(moduleDefinitions, "moduleDefinitions", app);
		serializeList(nodeTypes, "nodeTypes", app);
		serializeOptionalEntityReference(connectionDispatchers, app, "connectionDispatchers", "connectionDispatcher");
		
		if (propertyDefinitions != null)
			propertyDefinitions.serialize(app);
		
		ConfigXMLUtil.serializeProperties(properties, app, true);
	}

	/**
	 * Every problem goes to the callback, so all of them are reported in one pass.
	 */
	@Override
	public void validate(final ValidationCallback callback) {
		validateEntityName(typeName, "typeName", callback);
		validateRequiredString(version, "version", callback);
		validateOptionalString(description, "description", callback);
		
		validateMap(moduleDefinitions, callback);
		validateList(nodeTypes, callback);
		
		if (connectionDispatchers != null) {
			for (String connectionDispatcher : connectionDispatchers)
				validateRequiredString(connectionDispatcher, "connectionDispatcher", callback);
		}
		
		validateProperties(properties, callback);
		
		// Cross references are checked against map keys: a module A whose required list holds "B",
		// with no key "B", is reported as unknownModuleName(RequiredModule, A's type name, "B");
		// the parent module is checked the same way.
		for (IModuleDefinition moduleDefinition : moduleDefinitions.values()) {
			
			if (moduleDefinition.getRequiredModules() != null) {		
				for (String requiredModule : moduleDefinition.getRequiredModules()) {
					if (!moduleDefinitions.containsKey(requiredModule))
						callback.unknownModuleName(ValidationCallback.Source.RequiredModule, moduleDefinition.getTypeName(), requiredModule);
				}
			}
			
			String parentModule = moduleDefinition.getParentModule();
			if (parentModule != null) {
				
				if (!moduleDefinitions.containsKey(parentModule))
					callback.unknownModuleName(ValidationCallback.Source.ParentModule, moduleDefinition.getTypeName(), parentModule);
			}
		}
		
		if (propertyDefinitions != null) {
			for (IPropertyDefinitionObject o : propertyDefinitions.getPropertyDefinitions())
				o.validate(callback);
		}
		
		// loop through the node types and their modules
		for (AbstractNodeType<INodeTypeModule> nodeType : nodeTypes) {
			
			// A node type module is matched by its type name against the module map keys, and a
			// miss is reported under the node type's name.
			for (INodeTypeModule module : nodeType.getModules()) {
				if (!moduleDefinitions.containsKey(module.getTypeName()))
					callback.unknownModuleName(ValidationCallback.Source.NodeType, nodeType.getName(), module.getTypeName());
				
			}
		}
	}

	public void setDescription(String description) {
		checkImmutable();
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setVersion(String version) {
		checkImmutable();
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setTypeName(String typeName) {
		checkImmutable();
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}
	
	/**
	 * Writes the model as indented lines, with nested sections one level deeper.
	 */
	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Application " + getTypeName());
		level++;
		prtln(sb, level, "Description: " + getDescription());
		
		prtList(sb, level, "Module Definitions", getModuleDefinitions());
		prtln(sb, level, "Property Definitions");
		propertyDefinitions.toString(sb, level);
		prtList(sb, level, "Node Types", getNodeTypes());
		prtStrList(sb, level, "Connection Dispatchers", getConnectionDispatchers());
		Properties.toString(sb, level, properties);
	}

	/**
	 * The application model has no key of its own.
	 */
	@Override
	public String getKey() {
		return null;
	}

	public void addConnectionDispatcher(String add) {
		checkImmutable();
		connectionDispatchers.add(add);
	}
		
	public void addModuleDefinition(IModuleDefinition add) {
		checkImmutable();
		addKeyedEntityToMap(add, moduleDefinitions);
	}
	
	public void addNodeType(AbstractNodeType<INodeTypeModule> add) {
		checkImmutable();
		addKeyedEntityToList(add, nodeTypes);
	}

	public List<String> getConnectionDispatchers() {
		return connectionDispatchers;
	}

	/**
	 * Returns the map's live values view, so later map changes show through it.
	 */
	public Collection<IModuleDefinition> getModuleDefinitions() {
		return moduleDefinitions.values();
	}

	public Collection<AbstractNodeType<INodeTypeModule>> getNodeTypes() {
		return nodeTypes;
	}

	/**
	 * Searches the top-level definition objects in order and returns the first property definition
	 * with that name, or null when none matches or there are no definitions.
	 */
	IPropertyDefinition getPropertyDefinition(String propertyName) {
		if (propertyDefinitions != null)
		for (IPropertyDefinitionObject o : propertyDefinitions.getPropertyDefinitions()) {
			
			IPropertyDefinition pd = getPropertyDefinition(o, propertyName);
			if (pd != null)
				return pd;
		}
		
		return null;
	}
	
	/**
	 * A single definition matches on its name; any other object is handled as a group, and its
	 * members are searched depth-first, so a nested match is found too.
	 */
	private IPropertyDefinition getPropertyDefinition(IPropertyDefinitionObject o, String name) {
		
		if (o instanceof IPropertyDefinition) {
			IPropertyDefinition pd = (IPropertyDefinition)o;
			
			if (pd.getName().equals(name))
				return pd;
		}
		else {
			IPropertyDefinitionGroup pdg = (IPropertyDefinitionGroup)o;
			for (IPropertyDefinitionObject u : pdg.getPropertyDefinitions()) {

				IPropertyDefinition pd = getPropertyDefinition(u, name);
				if (pd != null)
					return pd;
			}
		}
		
		return null;
	}
	
	public IPropertyDefinitions getPropertyDefinitions() {
		return propertyDefinitions;
	}

	public void removeConnectionDispatcher(String remove) {
		checkImmutable();
		connectionDispatchers.remove(remove);
	}

	public void removeModuleDefinition(IModuleDefinition remove) {
		checkImmutable();
		// Removes through the values view, so the first entry whose value equals the argument is
		// dropped whatever its key; nothing happens when none is equal.
		moduleDefinitions.values().remove(remove);
	}

	public void removeNodeType(AbstractNodeType<INodeTypeModule> remove) {
		checkImmutable();
		nodeTypes.remove(remove);
	}

	/**
	 * The holder is created on first use because the parsing constructor leaves it null when there
	 * was no properties section.
	 */
	public void addProperty(IProperty property) {
		checkImmutable();
		if (properties == null)
			properties = new Properties();
		properties.addProperty(property);
	}

	/**
	 * Returns an empty list rather than null when no properties section exists.
	 */
	public Collection<IProperty> getProperties() {
		if (properties != null)
			return properties.getProperties();
		
		return Collections.emptyList();
	}

	public void removeProperty(IProperty property) {
		checkImmutable();
		if (properties != null)
			properties.removeProperty(property);
	}

	/**
	 * Returns an empty map rather than null when no definitions were parsed.
	 */
	public Map<String, IPropertyDefinition> getAllPropertyDefinitions() {
		if (propertyDefinitions != null)
			return propertyDefinitions.getAllPropertyDefinitions();
		
		return Collections.emptyMap();
	}

	public SchemaVersion getSchemaVersion() {
		return schemaVersion;
	}
}
