/*
 * Holds the top-level property definitions, keyed by each entry's getKey and kept in insertion
 * order, as either all plain definitions or all groups. An instance is either built empty or
 * parsed from an XML node whose propertyDefinition and propertyDefinitionGroup children become
 * entries. Which kind the root holds is decided by its first entry, and addPropertyDefinition
 * refuses to mix the kinds. getAllPropertyDefinitions walks nested groups and flattens them into
 * one key-to-definition map. Serialization writes the entries under a propertyDefinitions element,
 * and only when there is at least one.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionGroup;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionObject;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitions;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.config.model.util.XMLSerialization;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class PropertyDefinitions extends Entity implements Model, IPropertyDefinitions {

	final static String FILE_VERSION = "$Revision: 6974 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertyDefinitions.java $";
    private static final long serialVersionUID = 1L;

    /**
     * The first entry decides hasGroups, so the order of this map matters; while parsing, a later
     * child with a duplicate key replaces the earlier one.
     */
    private Map<String, IPropertyDefinitionObject> propertyDefinitions = new LinkedHashMap<String, IPropertyDefinitionObject>();
    /**
     * ver3 is kept by every instance not parsed from XML, including mutable clones.
     */
    private SchemaVersion schemaVersion = SchemaVersion.ver3;

    public PropertyDefinitions() {
        this(false);
    }

    public PropertyDefinitions(boolean immutable) {
        super(immutable);
    }

    public PropertyDefinitions(Node node, boolean immutable) {
        super(immutable);
        schemaVersion = XMLSerialization.getSchemaVersion(node);
        // Children with any other tag are ignored.
        parseChildren(node, new IChildProcessor() {
            public void processChild(Node child, String tag) {
                IPropertyDefinitionObject childObject = null;
                if (tag.equals("propertyDefinition")) {
                    childObject = new PropertyDefinition(child, immutable);
                } else if (tag.equals("propertyDefinitionGroup")) {
                    childObject = new PropertyDefinitionGroup(child, immutable);
                }
                if (childObject != null) {
                    propertyDefinitions.put(childObject.getKey(), childObject);
                }
            }
        });

        // The map is wrapped only after parsing, because the parser must still be able to fill it;
        // later put or remove calls on it throw UnsupportedOperationException.
        if (immutable) {
            propertyDefinitions = Collections.unmodifiableMap(propertyDefinitions);
        }
    }

	public IPropertyDefinitions getMutableClone() {
		// The clone is always mutable and has the default schema version. Each entry is duplicated
		// through copy(), so editing the clone leaves this instance unchanged.
		PropertyDefinitions c = new PropertyDefinitions();
		
		for (Map.Entry<String, IPropertyDefinitionObject> s : propertyDefinitions.entrySet()) {
			c.propertyDefinitions.put(s.getKey(), s.getValue().copy());		
		}
		
		return c;
	}
    
    @Override
    protected void serialize(Node parentNode) {
        // An empty root writes nothing at all, so no empty propertyDefinitions element appears.
        if (propertyDefinitions != null && propertyDefinitions.size() > 0) {
            serializeMap(propertyDefinitions, "propertyDefinitions", parentNode);
        }
    }

    public void validate(ValidationCallback callback) {
        for (IPropertyDefinitionObject p : propertyDefinitions.values()) {
            p.validate(callback);
        }
    }

    @Override
    public void serializeModel(Document document) {
        serialize(document);
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void toString(StringBuilder sb, int level) {
        // Raising the level indents the entries one step below the caller's level.
        level++;
        prtMap(sb, level, "Definitions: <root>", propertyDefinitions);
    }

    public Collection<IPropertyDefinitionObject> getPropertyDefinitions() {
        // This is a live view of the map's values, so for an instance wrapped at parse time it is
        // read-only.
        return propertyDefinitions.values();
    }

    @Override
    public Map<String, IPropertyDefinition> getAllPropertyDefinitions() {
        // Flattens every definition reachable from the root. For example, groups A{x, y} and B{z}
        // give {x, y, z}; if two groups share a key, the group iterated later wins. An empty root
        // returns the shared empty map.
        if (propertyDefinitions != null && propertyDefinitions.size() > 0) { 
            Map<String, IPropertyDefinition> result = new HashMap<String, IPropertyDefinition>();
            // Asked once for the whole root, this relies on every entry being the same kind as the
            // first.
            boolean definitions = hasGroups(); 
            for (IPropertyDefinitionObject o : propertyDefinitions.values()) {
                if (!definitions) {
                    result.put(o.getKey(), (IPropertyDefinition)o);
                } else {
                    result.putAll(getDefinitionsFromGroup((IPropertyDefinitionGroup)o));
                }
            }
            return result;
        }
        return Collections.emptyMap();
    }
    
    /**
     * Recurses through nested groups, asking each group separately whether it holds groups or
     * definitions, and merges the results into a new map.
     */
    private Map<String, IPropertyDefinition> getDefinitionsFromGroup(IPropertyDefinitionGroup group) {
        Map<String, IPropertyDefinition> result = new HashMap<String, IPropertyDefinition>();
        boolean groups = group.hasGroups();
        for (IPropertyDefinitionObject o : group.getPropertyDefinitions()) {
            if (groups) {
                result.putAll(getDefinitionsFromGroup((IPropertyDefinitionGroup)o));
            } else {
                IPropertyDefinition def = (IPropertyDefinition)o;
                result.put(def.getKey(), def);
            }
        }
        return result;
    }

    @Override
    public boolean hasGroups() {
        // An empty root counts as having no groups, so either kind may be added first.
        if (propertyDefinitions.size() > 0) {
            return (propertyDefinitions.values().iterator().next() instanceof IPropertyDefinitionGroup);
        }
        return false;
    }

    public void addToMap(Map<String, IPropertyDefinition> map) {
        Map<String, IPropertyDefinition> pd = getAllPropertyDefinitions();
        if (pd != null && !pd.isEmpty()) {
            // Keys already present in the caller's map are overwritten by these definitions.
            map.putAll(pd);
        }
    }

    @Override
    public void addPropertyDefinition(IPropertyDefinitionObject add) {
        checkImmutable();
        // For example, if the root already holds a definition, adding a group throws; if it
        // already holds a group, adding a definition throws; an empty root accepts either.
        if ((add instanceof IPropertyDefinition && hasGroups())
                || (add instanceof IPropertyDefinitionGroup && !propertyDefinitions.isEmpty() && !hasGroups())) {
            throw new ConfigurationException("A PropertyDefinitionGroup can only contain one type.");
        }
        addKeyedEntityToMap(add, propertyDefinitions);
    }

    @Override
    public void removePropertyDefinition(IPropertyDefinitionObject remove) {
        // Removes whatever entry has the same key, even if it is a different object; an unknown
        // key changes nothing.
        propertyDefinitions.remove(remove.getKey());
    }

    public SchemaVersion getSchemaVersion() {
        return schemaVersion;
    }
}
