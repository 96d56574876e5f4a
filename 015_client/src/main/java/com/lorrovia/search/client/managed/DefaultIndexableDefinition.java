package com.lorrovia.search.client.managed;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Element definitions are keyed by name and kept in insertion order. Indexing options are keyed by
 * name with no set order.
 */
public class DefaultIndexableDefinition implements IndexableDefinition {

    private static final long serialVersionUID = 1L;

    public final static String VERSION_INFO = "@(#)$Header$";
    private final String m_id;
    private final String m_type;
    private UpdateMethod m_update = DEFAULT_UPDATE_METHOD;
    private final Map<String, String> m_indexingOptions = 
                                  new HashMap<String, String>();

    private final Map<String, IndexableElementDefinition> m_elementDefinitions = //NOPMD
               new LinkedHashMap<String, IndexableElementDefinition>();

    /**
     * Creates a new definition.
     * 
     * @param id - Uniquely identifies this indexable definition.
     * @param type - the indexable type. Neither can be <code>null</code>
     *        or empty.
     */
    public DefaultIndexableDefinition(String id, String type) {

        if (id == null || "".equals(id)) {
            throw new IllegalArgumentException(
                "Arument is required: id=" + id);
        }

        if (type == null || "".equals(type)) {
            throw new IllegalArgumentException(
                "Arument is required: type=" + type);
        }

        m_id = id;
        m_type = type;

        // Every new definition starts at NONE; setUpdateMethod changes it.
        m_update = UpdateMethod.NONE;
    }

    public String getId() {
        return m_id;
    }

    public String getType() {
        return m_type;
    }

    public UpdateMethod getUpdateMethod() {
        return m_update;
    }

    /**
     * Sets the desired update method for this indexable.
     * 
     * @param updateMethod - Method to use for updating the index.
     */
    public void setUpdateMethod(UpdateMethod updateMethod) {

        if (updateMethod == null) {
            throw new IllegalArgumentException(
                "Argument is null: updateMethod");
        }

        m_update = updateMethod;
    }

    public IndexableElementDefinition[] getElementDefinitions() {

        Collection<IndexableElementDefinition> definitions = m_elementDefinitions
                .values();
        // Returns a fresh array in insertion order, so changing the array does not change this
        // definition.
        return definitions
                .toArray(new IndexableElementDefinition[m_elementDefinitions
                        .size()]);
    }

    /**
     * Gets the element definition by name.
     * 
     * @return A definition with the matching name, or <code>null</code> if no
     *         definitions exist that match the name.
     */
    public IndexableElementDefinition getElementDefinition(
        String elementName) {
        return m_elementDefinitions.get(elementName);
    }

    /**
     * Adds an element that can be indexed for this indexable.
     * 
     * @param definition - Element definition to add.
     */
    public void addElementDefinition(IndexableElementDefinition definition) {

        if (definition == null) {
            throw new IllegalArgumentException(
                "Argument cannot be null: definition");
        }

        // A second definition with the same name replaces the first but keeps the first one's
        // position in the order.
        m_elementDefinitions.put(definition.getName(), definition);
    }

    /**
     * Clears all indexable elements added to the definition.
     */
    public void clearElementDefinitions() {
        m_elementDefinitions.clear();
    }

    public Map<String, String> getIndexingOptions() {

        // Returns the live map, so entries put through it skip the null and empty checks in
        // setIndexingOption.
        return m_indexingOptions;
    }

    /**
     * Adds a single indexing attribute.
     * 
     * @param name - name of the parameter.
     * @param value - value of the parameter.
     */
    public void setIndexingOption(String name, String value) {

        if (name == null || "".equals(name)) {
            throw new IllegalArgumentException(
                "Argument is required: name");
        }

        if (value == null || "".equals(value)) {
            throw new IllegalArgumentException(
                "Argument is required: value");
        }

        // An existing option with the same name is overwritten.
        m_indexingOptions.put(name, value);
    }

    /**
     * Clears all indexing options.
     */
    public void clearIndexingOptions() {
        m_indexingOptions.clear();
    }
}
