/*
 * Models one module entry of a node type: a type name, which is also its key, plus a properties
 * holder. Instances are built empty, from a name, or from a "module" XML element. They can be
 * written back as a "module" element carrying typeName and properties, checked by validate, and
 * printed with indentation. The setter first calls checkImmutable.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.INodeTypeModule;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Representation of a Module configured to run in this node type.
 */
class NodeTypeModule extends Entity implements INodeTypeModule
{

	private static final long serialVersionUID = 1L;

	static final String	FILE_VERSION	= "$Revision: 6955 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/NodeTypeModule.java $";

	/**
	 * Descriptive name of the module
	 */
	private String						typeName;

	/**
	 * element properties
	 */
	private Properties					properties;

	public NodeTypeModule()
	{
		super(false);
		properties = new Properties();
	}

	/**
	 * Unlike the no-argument constructor, this leaves properties null.
	 */
	public NodeTypeModule(String m)
	{
		super(false);
		this.typeName = m;
	}

	public NodeTypeModule(Node node, final boolean immutable)
	{
		super(immutable);

		// Only the typeName attribute is read; child elements are not parsed, so properties stays
		// null.
		typeName = ConfigXMLUtil.getAttributeValue(node, "typeName");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void serialize(Node nodeTypeNode)
	{
		// The returned element is dropped here; subclasses can call serializeInternal and add to
		// it.
		serializeInternal(nodeTypeNode);
	}

	/**
	 * internal serialization method for subclasses to reuse
	 *
	 * @param nodeTypeNode
	 * @return
	 */
	protected Element serializeInternal(Node nodeTypeNode)
	{
		Element module = ConfigXMLUtil.createElement(nodeTypeNode, "module");

		ConfigXMLUtil.setAttribute(module, "typeName", typeName);

		ConfigXMLUtil.serializeProperties(properties, module, true);
		return module;
	}

	@Override
	public void validate(ValidationCallback callback)
	{
		validateEntityName(typeName, "typeName", callback);
		validateProperties(properties, callback);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTypeName(String name)
	{
		checkImmutable();
		typeName = name;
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
	 *
	 * {@inheritDoc}
	 */
	@Override
	public String getKey()
	{
		// NodeType keys its module map by this value, so it keeps one module per type name.
		return typeName;
	}

	/** {@inheritDoc} */
	@Override
	public void toString(StringBuilder sb, int level)
	{
		prtln(sb, level, "Module '" + getKey() + "' (typeName: '" + getTypeName() + "')");
		level++;
		// The static helper prints "Properties [null]" when properties is null.
		Properties.toString(sb, level, properties);
	}


}
