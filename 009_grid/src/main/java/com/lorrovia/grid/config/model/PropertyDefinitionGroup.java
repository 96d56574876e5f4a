package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionGroup;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionObject;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.config.model.util.XMLSerialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is the implementation of a property definition group. This can be used
 * as a wrapper for grouping collections of IPropertyDefinition objects. This
 * approach can prevent from having to declare a collection and its members.
 * 
 * 
 */

class PropertyDefinitionGroup
    extends Entity
    implements Model, IPropertyDefinitionGroup
{
    static final String FILE_VERSION = "$Revision: 6974 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertyDefinitionGroup.java $";
    private static final long serialVersionUID = 1L;
    
    /**
     * LinkedHashMap keeps document order. On a repeated key the later entry replaces the earlier
     * but keeps its place: keys a, b, a give order a, b with the second a.
     */
    private Map<String, IPropertyDefinitionObject> propertyDefinitions = new LinkedHashMap<String, IPropertyDefinitionObject>();
    private String groupingName;
    private Boolean hidden;
    private Boolean joinChildren;
    /**
     * Every group reports ver3.
     */
    private final SchemaVersion schemaVersion = SchemaVersion.ver3;

    /** 
     * Constructs a mutable PropertyDefinitionGroup.
     */
    public PropertyDefinitionGroup() {
        this(false);
    }

    /**
     * Construct PropertyDefinitionGroup instance, with option to set immutable
     * 
     * @param immutable true if instance is immutable
     */
    public PropertyDefinitionGroup(boolean immutable) {
        super(immutable);
    }

    public PropertyDefinitionGroup(Node node, boolean immutable) {
        super(immutable);

        groupingName = ConfigXMLUtil.getAttributeValue(node, "groupingName");
        hidden = ConfigXMLUtil.getOptionalBooleanAttributeValue(node, "hidden");
        joinChildren = ConfigXMLUtil.getOptionalBooleanAttributeValue(node, "joinChildren");

        parseChildren(node, new IChildProcessor() {
            @Override
            public void processChild(Node child, String tag) {
                // Child tags other than the two below are skipped.
                IPropertyDefinitionObject childObject = null;

                if (tag.equals("propertyDefinition")) {
                    childObject = new PropertyDefinition(child, immutable);
                } else if (tag.equals("propertyDefinitionGroup")) {
                    // Nested groups are parsed recursively with the same immutability.
                    childObject = new PropertyDefinitionGroup(child, immutable);
                }

                if (childObject != null) {
                    propertyDefinitions.put(childObject.getKey(), childObject);
                }
            }
        });

        // Wrapped after parsing, because the child processor fills the map first.
        if (immutable) {
            propertyDefinitions = Collections.unmodifiableMap(propertyDefinitions);
        }
    }

    /**
     * Get a mutable clone of self.
     * 
     * @return mutable clone
     */
    public IPropertyDefinitionGroup getMutableClone() {
        // Built by copy(), so the whole tree is duplicated and the clone is mutable.
        return (IPropertyDefinitionGroup) this.copy();
    }

    /**
     * {@inheritDoc}
     */
    public IPropertyDefinitionObject copy() {
        // Always mutable, even when this group is immutable.
        PropertyDefinitionGroup pd = new PropertyDefinitionGroup(false); // create mutable
        
        pd.groupingName = this.groupingName;
        pd.hidden = this.hidden;
        pd.joinChildren = this.joinChildren;
        if (propertyDefinitions != null) {
            for (Map.Entry<String, IPropertyDefinitionObject> e : this.propertyDefinitions.entrySet()) {
                // Each child is copied as well, so edits to the clone do not reach this group's
                // children.
                pd.propertyDefinitions.put(e.getKey(), e.getValue().copy());
            }
        }

        return pd;
    }

    protected void serialize(Node parentNode) {
        String elementName = "propertyDefinitionGroup";
        Element pdg = null;

        if (propertyDefinitions != null) {
            pdg = serializeMap(propertyDefinitions, elementName, parentNode);
        }
        ConfigXMLUtil.setAttribute(pdg,  "groupingName", groupingName);
        ConfigXMLUtil.setOptionalBooleanAttribute(pdg, "hidden", hidden);
        ConfigXMLUtil.setOptionalBooleanAttribute(pdg, "joinChildren", joinChildren);
    }

    /** {@inheritDoc} */
    public void validate(ValidationCallback callback) {
        validateRequiredString(groupingName, "groupingName", callback);

        // Validation runs down through nested groups and definitions.
        for (IPropertyDefinitionObject p : propertyDefinitions.values()) {
            p.validate(callback);
        }
    }

    public void serializeModel(Document document) {
        this.serialize(document);
    }

    /**
     * Create PropertyDefinitionGroup from InputStream.
     * 
     * @param in input stream containing valid XML representing the group
     * @param callback hook to call in case of errors
     * @throws XMLSerialization.UnableToUseSchemaException if schema validation is performed and fails
     * @throws IOException if problems are reading the informaton from the stream
     * @return new PropertyDefinitionGroup
     */
    public static PropertyDefinitionGroup createPropertyDefinitions(InputStream in, ValidationCallback callback) throws XMLSerialization.UnableToUseSchemaException, IOException {
        // Groups read through this overload are immutable.
        return PropertyDefinitionGroup.createPropertyDefinitions(in, callback, true);
    }

    /**
     * Create PropertyDefinitionGroup from InputStream.
     * 
     * @param in input stream containing valid XML representing the group
     * @param callback hook to call in case of errors
     * @param immutable true if instance is immutable
     * @throws XMLSerialization.UnableToUseSchemaException if schema validation is performed and fails
     * @throws IOException if problems are reading the informaton from the stream
     * @return new PropertyDefinitionGroup
     */
    public static PropertyDefinitionGroup createPropertyDefinitions(InputStream in, ValidationCallback callback, boolean immutable) throws XMLSerialization.UnableToUseSchemaException, IOException {
        Document doc = XMLSerialization.loadStream(in, callback);
        // If loading gives no document, null is returned and no validation runs; callers must
        // handle null.
        if (doc == null) return null;

        Element de = doc.getDocumentElement();
        
        PropertyDefinitionGroup settings = new PropertyDefinitionGroup(de, immutable);
        // Problems are only reported to the callback; the group is returned whether or not it is
        // valid.
        settings.validate(callback);

        return settings;
    }

    /** {@inheritDoc} */
    @Override
    public String getKey() {
        return groupingName;
    }

    /** {@inheritDoc} */
    @Override
    public void toString(StringBuilder sb, int level) {
        level++;
        prtMap(sb,  level, "Definitions: " + this.getGroupingName(), propertyDefinitions);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<IPropertyDefinitionObject> getPropertyDefinitions() {
        // A view of the map's values; for an immutable group it cannot be modified.
        return this.propertyDefinitions.values();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGroupingName(final String groupingName) {
        checkImmutable();
        this.groupingName = groupingName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getGroupingName() {
        return this.groupingName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHidden(final Boolean hidden) {
        checkImmutable();
        this.hidden = hidden;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHidden() {
        return this.hidden != null ? this.hidden : false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setJoinChildren(final Boolean joinChildren) {
        checkImmutable();
        this.joinChildren = joinChildren;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getJoinChildren() {
        return this.joinChildren != null ? this.joinChildren : false;
    }

    /**
     * @return true if the grouping contains subgroupings, false if it contains leaf property definitions
     */
    public boolean hasGroups() {
        if (propertyDefinitions.size() > 0) {
            // Only the first entry is inspected, which relies on each group holding one kind of
            // child.
            return propertyDefinitions.values().iterator().next() instanceof IPropertyDefinitionGroup;
        } else {
            return false;
        }
    }
    
    /**
     * @throws ConfigurationException if mismatch in leaf definitions and groups
     * 
     * @param add Property definition object to add
     */
    @Override
    public void addPropertyDefinition(IPropertyDefinitionObject add) {
        checkImmutable();
        if ((add instanceof IPropertyDefinition && hasGroups())
                || (add instanceof IPropertyDefinitionGroup && !propertyDefinitions.isEmpty() && !hasGroups())) {
            throw new ConfigurationException("A PropertyDefinitionGroup can only contain one type.");
        }
        addKeyedEntityToMap(add, propertyDefinitions);
    }

    /**
     * Removes the property definition object with the same key.
     */
    @Override
    public void removePropertyDefinition(IPropertyDefinitionObject remove) {
        // Matches by key alone, so any object with the same key removes the stored entry.
        propertyDefinitions.remove(remove.getKey());
    }

    /** {@inheritDoc} */
    @Override
    public SchemaVersion getSchemaVersion() {
        return this.schemaVersion ;
    }
}
