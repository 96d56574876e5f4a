/*
 * Holds one connection dispatcher entry of the runtime model: the application, type name and port
 * it binds, plus an optional description. It is either built empty and filled through setters, or
 * read from an XML node. serialize writes the same attribute names back, so a node that is read
 * and then written keeps its values. validate reports missing required values to the callback, and
 * every setter first passes checkImmutable.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ConnectionDispatcher extends Entity implements IConnectionDispatcher {

	static final String FILE_VERSION = "$Revision: 7124 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/ConnectionDispatcher.java $";

	private static final long serialVersionUID = 1L;

	private String application;
	private String description;
	private String typeName;
	private int port;

	public ConnectionDispatcher() {
		super(false);
	}

	/**
	 * application and typeName use the required-attribute reader, while description falls back to
	 * null when absent.
	 */
	public ConnectionDispatcher(Node node, boolean immutable) {
		super(immutable);
		application = ConfigXMLUtil.getAttributeValue(node, "application");
		description = ConfigXMLUtil.getOptionalAttributeValue(node, "description", null);
		typeName = ConfigXMLUtil.getAttributeValue(node, "typeName");
		port = ConfigXMLUtil.getPortValue(node, false);
	}

	@Override
	public void serialize(Node parentNode) {
		Element elem = ConfigXMLUtil.createElement(parentNode, "connectionDispatcher");
		ConfigXMLUtil.setAttribute(elem, "application", application);
		ConfigXMLUtil.setOptionalAttribute(elem, "description", description);
		ConfigXMLUtil.setAttribute(elem, "typeName", typeName);
		// The port is turned back into attribute text by the ConfigXMLUtil counterpart of the
		// reader used in the constructor.
		ConfigXMLUtil.setAttribute(elem, "port", ConfigXMLUtil.getPortValue(Integer.valueOf(port)));
	}

	@Override
	public void validate(ValidationCallback callback) {
		validateRequiredString(application, "application", callback);
		validateOptionalString(description, "description", callback);
		validateRequiredString(typeName, "typeName", callback);
		validateRequiredPort(port, callback);
	}

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	public void setApplication(String application) {
		checkImmutable();
		this.application = application;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public void setTypeName(String typeName) {
		checkImmutable();
		this.typeName = typeName;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public void setPort(int port) {
		checkImmutable();
		this.port = port;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		checkImmutable();
		this.description = description;
	}

	/**
	 * Identifies the dispatcher by application, type name and port: application "app", type "Http"
	 * and port 8080 give "app.Http:8080", so two dispatchers differing only in description share a
	 * key.
	 */
	@Override
	public String getKey() {
		return application + "." + typeName + ":" + port;
	}

	@Override
	public void toString(StringBuilder sb, int level) {
		// The description appears on the header line only when set, and each field is printed one
		// level deeper.
		prtln(sb, level, "ConnectionDispatcher" + ((description == null) ? "" : " description: '" + description + "'"));
		level++;
		prtln(sb, level, "port: " + port);
		prtln(sb, level, "application: '" + application + "'");
		prtln(sb, level, "app conn dispatcher type name: '" + typeName + "'");
	}
}
