/*
 * Describes a hook by its class name and an optional set of properties, read from and written to a
 * "proxyHook" element. The XML constructor reads the className attribute and builds the properties
 * only when a "properties" child exists, so the field can stay null. addProperty then creates the
 * container on demand, removeProperty does nothing without one, and getProperties returns an empty
 * list in that case. The class name also serves as the key.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.topology.IProxyHook;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ProxyHook extends Entity implements Serializable, IProxyHook {
	
	final static String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/ProxyHook.java $";
	private static final long serialVersionUID = 1L;
	
    /**
     *  Fully qualified class name of the hook
     */
	private String className;
	
	/**
	 * Properties appropriate for the hook being used
	 */
	private Properties properties;
	
	public ProxyHook() {
		super(false);
		// Unlike the XML constructor, this one always creates the properties container.
		properties = new Properties();
	}

	public ProxyHook(Node node, boolean immutable) {
		super(immutable);
		
		className = ConfigXMLUtil.getAttributeValue(node, "className");
		
		// Only a "properties" child is used; other children are ignored, and if several are
		// present the last one wins.
		parseChildren(node, new IChildProcessor() {
			public void processChild(Node node, String localName) {
				if (localName.equals("properties")) {
					properties= new Properties(node, isImmutable());
				}
			}
		});
	}

	@Override
	public void serialize(Node parentNode) {
		Element proxyHook = ConfigXMLUtil.createElement(parentNode, "proxyHook");
		ConfigXMLUtil.setAttribute(proxyHook, "className", className);
		ConfigXMLUtil.serializeProperties(properties, proxyHook, true);
	}

	@Override
	public void validate(ValidationCallback callback) {
		validateRequiredString(className, "className", callback);
		// properties may be null here when the XML had no "properties" child.
		validateProperties(properties, callback);
	}

	public void setClassName(String className) {
		checkImmutable();
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String getKey() {
		return className;
	}

	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "ProxyHook className: '" + className + "'");
		++level;
		Properties.toString(sb, level, properties);
	}

	public void addProperty(IProperty property) {
		// checkImmutable runs only when the container has to be created; an existing container
		// gets the property without a check here.
		if (properties == null) {
			checkImmutable();
			properties = new Properties();
		}
		properties.addProperty(property);
	}

	public void removeProperty(IProperty property) {
		// Does nothing when no container exists.
		if (properties != null)
			properties.removeProperty(property);
	}

	public Collection<IProperty> getProperties() {
		// A null container is reported as an empty list.
		return properties == null ? Collections.<IProperty>emptyList() : properties.getProperties();
	}

}
