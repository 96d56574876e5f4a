package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyHolder;
import com.lorrovia.grid.config.iface.ValidationCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * This class handles a set of properties. Genenally these are simple attributes of a parent configuration object.
 */
class Properties extends Entity implements Serializable, IPropertyHolder
{
	static final String	FILE_VERSION	= "$Revision: 7233 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/Properties.java $";

	private static final long		serialVersionUID	= 1L;

	/**
	 * Properties are kept in document or insertion order.
	 */
	private final List<IProperty>	properties			= new ArrayList<IProperty>();

	public Properties()
	{
		super(false);
	}

	/**
	 * Construct properties from an XML node.
	 *
	 * @param root
	 */
	public Properties(Node root, final boolean immutable)
	{
		super(immutable);

		parseChildren(root, new IChildProcessor() {

			@Override
			public void processChild(Node child, String elementName)
			{

				IProperty prop = null;

				if (elementName.equals("property"))
				{
					prop = new PropertySingleValue(child, immutable);
				}
				else if (elementName.equals("propertyList"))
				{
					prop = new PropertyMultipleValue(child, immutable);
				}
				else if (elementName.equals("propertyMap"))
				{
					prop = new PropertyMap(child, immutable);
				}
				else if (elementName.equals("propertyListMap"))
				{
					prop = new PropertyListMap(child, immutable);
				}

				properties.add(prop);
			}
		});
	}

	@Override
	public void serialize(Node parentNode)
	{
		serializeInternal(parentNode, "properties");
	}

	/**
	 * Allow subclasses to override the element name.
	 *
	 * @param parentNode
	 * @param elementName
	 * @return
	 */
	protected Element serializeInternal(Node parentNode, String elementName)
	{
		Element properties = ConfigXMLUtil.createElement(parentNode, elementName);

		// Every held property must extend Entity to be serialized.
		for (IProperty p : getProperties())
		{
			((Entity)p).serialize(properties);
		}

		return properties;
	}

	@Override
	public void validate(ValidationCallback callback)
	{
		for (IProperty p : properties)
		{
			p.validate(callback);
		}
	}

	@Override
	public String getKey()
	{
		// A null key means a property holder is not stored in keyed maps.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void toString(StringBuilder sb, int level)
	{
		prtln(sb, level, "Properties");
		// Every held property must extend Property to be printed.
		for (IProperty p : getProperties())
		{
			((Property)p).toString(sb, level + 1);
		}
	}

	/**
	 * Static method to format any Properties object for display. This method handles nulls.
	 *
	 * @param sb
	 * @param level
	 * @param p
	 */
	public static void toString(StringBuilder sb, int level, Properties p)
	{
		if (p != null)
			p.toString(sb, level);
		else
		{
			indent(sb, level);
			sb.append("Properties [null]\n");
		}
	}

	/** {@inheritDoc} */
	@Override
	public Collection<IProperty> getProperties()
	{
		return properties;
	}

	/**
	 * Adds a property to this list, if this object is mutable.
	 *
	 * @param property
	 */
	@Override
	public void addProperty(IProperty property)
	{
		checkImmutable();
		// Names are compared with equals, so the match is case-sensitive. The XML constructor
		// skips this check, so duplicate names read from a file are kept.
		for (IProperty p : properties)
		{
			if (p.getName().equals(property.getName()))
				throw new RuntimeException("there is already a property with the name: " + property.getName());
		}
		properties.add(property);
	}

	/** {@inheritDoc} */
	@Override
	public void removeProperty(IProperty prop)
	{
		// Every entry with the same key is removed. Going from the end keeps the indexes that are
		// still to be visited valid after a removal.
		for (int i = properties.size() - 1; i >= 0; i--)
		{
			if (properties.get(i).getKey().equals(prop.getKey()))
			{
				properties.remove(i);
			}
		}
	}

}
