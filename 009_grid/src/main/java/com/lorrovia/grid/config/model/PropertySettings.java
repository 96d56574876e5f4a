/*
 * Holds a list of property overrides together with the schema version they were read under, and
 * writes them back out as a "propertySettings" list. An instance starts either empty with schema
 * version ver3, or from a runtime XML element whose schema version and overrides are read through
 * XMLSerialization and RuntimeModel. The add methods call checkImmutable before they change the
 * list.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.model.util.XMLSerialization;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class PropertySettings extends Entity implements Model, IPropertySettings {

	final static String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertySettings.java $";

	private static final long serialVersionUID = 1L;

	private final List<IPropertyOverride> propertyOverrides;

	/**
	 * Default for instances not built from XML; the XML constructor overwrites it with the version
	 * read from the element.
	 */
	private SchemaVersion schemaVersion = SchemaVersion.ver3;
	
	public PropertySettings() {
		this(false);
	}
	
	public PropertySettings(boolean immutable) {
		super(immutable);
		this.propertyOverrides = new ArrayList<IPropertyOverride>();
	}
	
	public PropertySettings(Node runtimeElement, boolean immutable) {
		super(immutable);
		
		this.schemaVersion = XMLSerialization.getSchemaVersion(runtimeElement);
		
		// The list is built by RuntimeModel rather than here, so whatever list it returns is the
		// one later add calls extend.
		this.propertyOverrides = RuntimeModel.fillPropertyOverrides(runtimeElement, isImmutable());
	}
	
	@Override
	protected void serialize(Node parentNode) {
		serializeList(propertyOverrides, "propertySettings", parentNode);
	}

	@Override
	public void validate(ValidationCallback callback) {
		validateList(propertyOverrides, callback);
	}

	//implements Model interface
	public void serializeModel(Document document) {
		serialize(document);
	}

	@Override
	public String getKey() {
		// Settings have no key of their own, so null is returned.
		return null;
	}

	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "PropertySettings");
		++level;
		prtList(sb, level, "PropertyOverrides: ", propertyOverrides);
	}
	
	public List<IPropertyOverride> getPropertyOverrides() {
		// Returns the field itself, not a copy, so changes made through it skip checkImmutable.
		return propertyOverrides;
	}
	
	public void addPropertyOverrides(IPropertyOverride po) {
		checkImmutable();
		propertyOverrides.add(po);
	}
	
	public void addAll(IPropertySettings properties) {
		checkImmutable();
		// Appends the other settings' override objects as they are, sharing them and keeping any
		// duplicates.
		this.propertyOverrides.addAll(properties.getPropertyOverrides());
	}

	public SchemaVersion getSchemaVersion() {
		return schemaVersion;
	}
}
