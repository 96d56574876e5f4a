/*
 * Models one session provider identified only by its type name, which also serves as its key. The
 * XML constructor reads the typeName attribute, serialize writes it back as a sessionProvider
 * element, and validate passes it to validateEntityName. setTypeName is refused through
 * checkImmutable on an immutable instance.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.ISessionProvider;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SessionProvider extends Entity implements Serializable, ISessionProvider {
	static final String   FILE_VERSION  = "$Revision: 7292 $ $HeadURL: svn://svn.vendor.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/SessionProvider.java $";
	
	private static final long serialVersionUID = 1L;
	private String             typeName;

	public SessionProvider () {
		super(false);
	}
	
	public SessionProvider (Node parent, boolean immutable) {
		super(immutable);
		typeName = ConfigXMLUtil.getAttributeValue(parent, "typeName");
	}
	
	/**
	 * Goes through the no-argument constructor, so an instance made this way is mutable.
	 */
	public SessionProvider(String typeName) {
		this();
		this.typeName = typeName;
	}
	
    @Override
	public void serialize(Node parentNode) {
		Element sp = ConfigXMLUtil.createElement(parentNode, "sessionProvider");
		ConfigXMLUtil.setAttribute(sp, "typeName", typeName);
	}
    @Override
	public void setTypeName(String typeName) {
		checkImmutable();
		this.typeName = typeName;
	}
    @Override
	public String getTypeName() {
		return typeName;
	}

    @Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Session Provider Type Name: '"+typeName+"'");
	}
	
    @Override
	public void validate(ValidationCallback callback) {
        validateEntityName(typeName, "typeName", callback);
	}

    @Override
	public String getKey() {
		// The type name is the key, so two providers with the same typeName have the same key.
		return typeName;
	}
	
}
