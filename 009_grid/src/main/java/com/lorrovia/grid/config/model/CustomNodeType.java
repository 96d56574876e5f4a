/*
 * Builds an in-memory model of a 'customNodeType' configuration element, either empty or parsed
 * from a DOM node, and writes it back out as XML. Parsing reads the name attribute, turns each
 * 'module' child into a module stored under its key, and keeps a 'properties' child if one is
 * present. Serialization writes the name, then the modules in map order, then the properties;
 * validation checks the name, each module and the properties. setName, addModule and removeModule
 * pass the inherited immutability guard.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Encapsulates a 'customNodeType' element in the grid configuration.
 * @version $Revision: 6955 $
 */
class CustomNodeType extends Entity implements AbstractNodeType<ICustomModule> {
	/** The version of this file. */
	static final String FILE_VERSION = "$Revision: 6955 $ " + "$HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/CustomNodeType.java $";

	private static final long serialVersionUID = 1L;
	
	private String name;
	private Properties properties;
	/**
	 * Insertion-ordered, so serialize and toString keep the modules in document or add order.
	 */
	private final Map<String, ICustomModule> modules = new LinkedHashMap<String, ICustomModule>();
	
	/** Constructs an empty {@link CustomNodeType}. */
	public CustomNodeType() {
		super(false);
		properties = new Properties();
	}

	/**
	 * Constructor.
	 * @param node the DOM tree representing the 'customNodeType' element.
	 * @param immutable will this object be read only?
	 */
	public CustomNodeType(Node node, boolean immutable) {
		super(immutable);
		name = ConfigXMLUtil.getAttributeValue(node, "name");
		
		// modules and properties
		parseChildren(node, new Entity.IChildProcessor() {
			@Override
			public void processChild(Node child, String tag) {
				if (tag.equals("module")) {
					CustomNodeTypeModule module = new CustomNodeTypeModule(child, isImmutable());
					// A repeated module key silently replaces the earlier entry here, whereas
					// addModule throws ConfigurationException for a duplicate.
					modules.put(module.getKey(), module);
				}
				else if (tag.equals("properties")) {
					// Without a 'properties' child this field stays null, which serialize,
					// validate and getProperties treat as having no properties.
					properties = new Properties(child, isImmutable());
				}
			}
		});
	}

	@Override
	public void serialize(Node parentNode) {
		Element elem = ConfigXMLUtil.createElement(parentNode, "customNodeType");
		ConfigXMLUtil.setAttribute(elem, "name", name);
		
		// modules
		serializeMap(modules, elem);
		
		// properties, optional (default is no properties)
		if (properties != null) {
			properties.serialize(elem);
		}
	}

	@Override
	public void validate(ValidationCallback callback) {
		// Reports a missing, blank or reserved name such as 'system', compared case-insensitively;
		// the name also serves as this entity's key for equality.
		validateEntityName(name, "name", callback);
		
		// We do allow custom node types with no modules
		validateMap(modules, callback);
		validateProperties(properties, callback);
	}

	@Override
	public void setName(String name) {
		checkImmutable();
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void addModule(ICustomModule module) {
		addKeyedEntityToMap(module, modules);
	}

	@Override
	public ICustomModule removeModule(String moduleKey) {
		return removeKeyedEntityFromMap(moduleKey, modules);
	}

	@Override
	public String getKey() {
		return name;
	}

	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "CustomNodeType name: '" + name + "'");
		++level;
		prtMap(sb, level, "Modules: ", modules);
		Properties.toString(sb, level, properties);
	}

	@Override
	public void addProperty(IProperty property) {
		properties.addProperty(property);
	}
	
	@Override
	public void removeProperty(IProperty property) {
		properties.removeProperty(property);
	}

	@Override
	public Collection<ICustomModule> getModules() {
		// Returns a view backed by the map, so later addModule or removeModule calls show through
		// it.
		return modules.values();
	}
	
	@Override
	public Collection<IProperty> getProperties() {
		return properties == null ? Collections.<IProperty>emptyList() : properties.getProperties();
	}
}
