/*
 * Maps one deployed context-root name to the application and module that serve it, and records
 * whether it is a web app or a web service. Like the other model entities, it is built empty or
 * from an XML element and written back by serialize under the same attribute names. It is checked
 * by validate and guarded by checkImmutable on every setter, and its name doubles as its key.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A mapping (in each already deployed application) of context root to app and
 * module names
 */
public class ContextRoot extends Entity implements Serializable, IContextRoot {

	public static final String FILE_VERSION = "$Revision: 7536 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/ContextRoot.java $";

	private static final long serialVersionUID = 1L;
	private String name;
	private String application;
	private String module;
	private ContextRootType type;

	public ContextRoot() {
		super(false);
	}

	public ContextRoot(Node node, boolean immutable) {
		super(immutable);
		name = ConfigXMLUtil.getAttributeValue(node, "name");
		application = ConfigXMLUtil.getAttributeValue(node, "application");
		module = ConfigXMLUtil.getAttributeValue(node, "module");
		// Enum valueOf needs the exact constant name, so an unknown or differently cased type
		// attribute throws IllegalArgumentException; serialize writes type.name(), so a written
		// root reads back.
		type = ContextRootType.valueOf(ConfigXMLUtil.getAttributeValue(node, "type"));
	}

	@Override
	protected void serialize(Node parentNode) {
		Element el = ConfigXMLUtil.createElement(parentNode, "contextRoot");
		ConfigXMLUtil.setAttribute(el, "name", name);
		ConfigXMLUtil.setAttribute(el, "application", application);
		ConfigXMLUtil.setAttribute(el, "module", module);
		ConfigXMLUtil.setAttribute(el, "type", type.name());
	}

	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, new StringBuilder().append("ContextRoot name: '").append(name).append("'")
				.append(" application: '").append(application).append("'").append(" module: '").append(module)
				.append("'").toString());
	}

	@Override
	public void validate(ValidationCallback callback) {
		// Type is required, so a root built in code without setType fails validation.
		validateEntityName(name, "name", callback);
		// The name passes both the entity-name check and the required-string check.
		validateRequiredString(name, "name", callback);
		validateRequiredString(application, "application", callback);
		validateRequiredString(module, "module", callback);
		// A null type is passed on as a null string, so the required check reports it instead of
		// failing on name().
		validateRequiredString(type == null ? null : type.name(), "type", callback);
	}

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	public String getModule() {
		return module;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setApplication(String value) {
		checkImmutable();
		application = value;
	}

	@Override
	public void setModule(String value) {
		checkImmutable();
		module = value;
	}

	@Override
	public void setName(String value) {
		checkImmutable();
		name = value;
	}

	/**
	 * The key is the name alone, so roots with the same name but different applications share a
	 * key.
	 */
	@Override
	public String getKey() {
		return name;
	}

	@Override
	public ContextRootType getType() {
		return type;
	}

	@Override
	public void setType(ContextRootType type) {
		checkImmutable();
		this.type = type;
	}

	@Override
	public boolean isWebApp() {
		// Both type tests return false while type is null.
		return (type == ContextRootType.webApp);
	}

	@Override
	public boolean isWebService() {
		return (type == ContextRootType.webService);
	}

}
