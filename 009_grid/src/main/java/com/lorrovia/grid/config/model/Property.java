package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IProperty;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * <p>
 * Abstract mutable/immutable object to represent a configuration property. Includes simple properties (name value pairs), property maps, property lists
 * and and lists of maps.
 */
abstract class Property extends Entity implements Serializable, IProperty
{
	static final String	FILE_VERSION	= "$Revision: 6852 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/Property.java $";

	private static final long	serialVersionUID	= 1L;

	/** the name of this property */
	private String				name;

	/**
	 * <p>
	 * Construct a property, making it immutable if true.
	 */
	public Property(boolean immutable)
	{
		super(immutable);
	}

	/**
	 * <p>
	 * Construct a mutable property with the given name.
	 *
	 * @param name
	 */
	public Property(String name)
	{
		super(false);
		// setName runs checkImmutable. This passes because the property was just made mutable.
		setName(name);
	}

	/**
	 * Constructor for subclasses.
	 *
	 * @param immutable
	 */
	protected Property(Node node, final boolean immutable)
	{
		super(immutable);

		// The field is set directly so that an immutable property can still get its name while it
		// is being built.
		this.name = ConfigXMLUtil.getAttributeValue(node, "name");
	}

	/** {@inheritDoc} */
	@Override
	public final String getName()
	{
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setName(String name)
	{
		checkImmutable();
		this.name = name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getKey()
	{
		// The key is the name. Properties matches on it in removeProperty and on the name in
		// addProperty, so both give the same result.
		return name;
	}

	/** {@inheritDoc} */
	@Override
	public void toString(StringBuilder sb, int level)
	{
		prtln(sb, level, "Property name: '" + name + "'");
		level++;
	}
}
