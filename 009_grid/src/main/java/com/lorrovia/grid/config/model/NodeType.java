package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.INodeTypeModule;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Object representation of a node type
 */
class NodeType extends Entity implements AbstractNodeType<INodeTypeModule>
{
	static final String	FILE_VERSION	= "$Revision: 6955 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/NodeType.java $";

	private static final long						serialVersionUID	= 1L;

	/**
	 * A LinkedHashMap keeps modules in insertion order, and serialize and toString follow that
	 * order.
	 */
	private final Map<String, INodeTypeModule>		modules				= new LinkedHashMap<String, INodeTypeModule>();

	/**
	 * <p>
	 * The properties of this node type
	 */
	private Properties	properties;

	/**
	 * <p>
	 * A unique name which identifies this type
	 */
	private String						name;

	public NodeType()
	{
		super(false);
		properties = new Properties();
	}

	public NodeType(String app)
	{
		this();

		this.name = app;
	}

	/**
	 * constructor, initialize from a node of the configuration XML
	 *
	 * @param node
	 */
	public NodeType(Node node, final boolean immutable)
	{
		super(immutable);
		name = ConfigXMLUtil.getAttributeValue(node, "name");

		// Without a properties child, properties stays null. getProperties then returns an empty
		// list.
		parseChildren(node, new IChildProcessor() {
			@Override
			public void processChild(Node child, String elementName)
			{
				if (elementName.equals("module"))
				{
					// Children take the immutability of this node type.
					NodeTypeModule m = new NodeTypeModule(child, isImmutable());
					// Modules are keyed by type name. A later module with the same type name
					// replaces the earlier one but keeps the earlier position, because re-putting
					// a key does not change LinkedHashMap order.
					modules.put(m.getKey(), m);
				}
				else if (elementName.equals("properties"))
				{
					properties = new Properties(child, isImmutable());
				}
			}
		});
	}

	/**
	 * returns a serialized xml segment for this node type
	 *
	 * @param nodesNode
	 */
	@Override
	public void serialize(Node nodesNode)
	{
		Element nodeType = ConfigXMLUtil.createElement(nodesNode, "nodeType");

		ConfigXMLUtil.setAttribute(nodeType, "name", name);

		serializeMap(modules, nodeType);

		ConfigXMLUtil.serializeProperties(properties, nodeType, true);
	}

	@Override
	public void validate(ValidationCallback callback)
	{
		validateEntityName(name, "name", callback);
		validateMap(modules, callback);
		validateProperties(properties, callback);
	}

	/**
	 * Set the name of this nodeType
	 * @param name the node type name
	 */
	@Override
	public void setName(String name)
	{
		checkImmutable();
		this.name = name;
	}

	/** {@inheritDoc} */
	@Override
	public String getName()
	{
		return name;
	}

	/** {@inheritDoc} */
	@Override
	public String getKey()
	{
		return name;
	}

	/** {@inheritDoc} */
	@Override
	public void toString(StringBuilder sb, int level)
	{
		// node type definitions
		prtln(sb, level, "NodeType name: '" + getName() + "'");
		level++;
		prtList(sb, level, "Modules: ", getModules());
		Properties.toString(sb, level, properties);
	}

	/**
	 * <p>
	 * Add another module to this node type.
	 *
	 * @param m module
	 */
	public void addModule(NodeTypeModule m)
	{
		// Both addModule overloads use the same keyed insertion.
		addKeyedEntityToMap(m, modules);
	}

	/** {@inheritDoc} */
	@Override
	public INodeTypeModule removeModule(String moduleName)
	{
		return removeKeyedEntityFromMap(moduleName, modules);
	}

	/** {@inheritDoc} */
	@Override
	public Collection<INodeTypeModule> getModules()
	{
		// Returns a live view of the map values, in insertion order.
		return modules.values();
	}

	/** {@inheritDoc} */
	@Override
	public void addProperty(IProperty property)
	{
		// The immutability and duplicate-name checks are done by Properties.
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

	/** {@inheritDoc} */
	@Override
	public void addModule(INodeTypeModule module)
	{
		addKeyedEntityToMap(module, modules);
	}
}
