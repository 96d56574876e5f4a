package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Encapsulates a 'module' element in a customNodeType.
 * @version $Revision: 6955 $
 */
class CustomNodeTypeModule extends NodeTypeModule implements ICustomModule {
	/** The version of this file. */
	static final String FILE_VERSION = "$Revision: 6955 $ " + "$HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/CustomNodeTypeModule.java $";

	private static final long serialVersionUID = 1L;
	
	private String application;
	
	/** Constructs an empty {@link CustomNodeTypeModule}. */
	public CustomNodeTypeModule() {
	}

	/**
	 * Constructor.
	 * @param node the DOM tree representing the 'module' element.
	 * @param immutable will this object be read only?
	 */
	public CustomNodeTypeModule(Node node, boolean immutable) {
		super(node, immutable);
		application = ConfigXMLUtil.getAttributeValue(node, "application");
	}
	
	@Override
	public void serialize(Node parentNode) {
		// The element returned by the base serialization is the one that receives the
		// 'application' attribute.
		Element element = serializeInternal(parentNode);
		ConfigXMLUtil.setAttribute(element, "application", application);
	}

	@Override
	public void validate(ValidationCallback callback) {
		// The base checks run first, so their errors are reported before a missing or blank
		// application.
		super.validate(callback);
		validateRequiredString(application, "application", callback);
	}
	
	/** Validates this module; the application info is not used. */
	public void validate(Config.ConfigAppInfo app, ValidationCallback callback) {
		// The application info is ignored, so this gives the same result as validate(callback).
		validate(callback);
	}

	@Override
	public void setApplication(String application) {
		checkImmutable();
		this.application = application;
	}

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Module '" + getKey() + "' (typeName: '" + getTypeName() + "')");
		++level;
		prtln(sb, level, "Application: '" + application + "'");
	}
}
