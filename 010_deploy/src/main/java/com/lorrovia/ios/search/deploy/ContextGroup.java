/*
 * Holds one named group of a definition's search settings: the indexed elements, keyed and named
 * in upper case and kept in insertion order, plus ordered lists of description fields, detail
 * fields and navigation links. Callers fill it through the add methods, and the definition reads
 * it back through the getters.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.search.client.managed.DefaultIndexableElementDefinition;
import com.lorrovia.search.client.managed.IndexableElementDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of a definition's fields that belong together: the indexed elements, the fields a hit
 * shows as description and as details, and the navigation links.
 */
public class ContextGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_name;
    /**
     * LinkedHashMap keeps first-added order; adding the same name again, in any case, replaces the
     * element but keeps its original position.
     */
    private final Map<String, IndexableElementDefinition> m_elements = new LinkedHashMap<String, IndexableElementDefinition>();
    private final List<DefinitionField> m_descriptionFields = new ArrayList<DefinitionField>();
    private final List<DefinitionField> m_detailFields = new ArrayList<DefinitionField>();
    private final List<NavigationLinkDefinition> m_links = new ArrayList<NavigationLinkDefinition>();

    public ContextGroup(String name) {
        m_name = name;
    }

    public String getName() { return m_name; }

    /** Adds an indexed element (a field of the table) by name. */
    public void addElement(String fieldName) {
        m_elements.put(fieldName.toUpperCase(), new DefaultIndexableElementDefinition(fieldName.toUpperCase()));
    }

    public void addDescriptionField(DefinitionField field) { m_descriptionFields.add(field); }
    public void addDetailField(DefinitionField field) { m_detailFields.add(field); }
    public void addNavigationLink(NavigationLinkDefinition link) { m_links.add(link); }

    public List<IndexableElementDefinition> getElementDefinitions() {
        // Returns a fresh list, so callers cannot change the map through it; the list getters
        // below return the live lists instead.
        return new ArrayList<IndexableElementDefinition>(m_elements.values());
    }

    /**
     * Looks up by the exact key, which is upper case, so "amount" finds nothing where "AMOUNT"
     * does.
     */
    public IndexableElementDefinition getElementDefinition(String name) { return m_elements.get(name); }
    public List<DefinitionField> getDescriptionFields() { return m_descriptionFields; }
    public List<DefinitionField> getDetailFields() { return m_detailFields; }
    public List<NavigationLinkDefinition> getNavigationLinks() { return m_links; }
}
