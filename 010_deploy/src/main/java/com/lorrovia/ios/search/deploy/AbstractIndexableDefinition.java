package com.lorrovia.ios.search.deploy;

import com.lorrovia.search.client.managed.DefaultIndexableDefinition;
import com.lorrovia.search.client.managed.IndexableElementDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common base for definition classes built from context groups.
 *
 */
public class AbstractIndexableDefinition extends DefaultIndexableDefinition {

	private static final long serialVersionUID = 1L;
	protected List<ContextGroup> m_contextGroups = new ArrayList<ContextGroup>();
	protected Map<String, ContextGroup> m_elementMap = new HashMap<String, ContextGroup>();
	protected FilterBuilder m_filterBuilder = new FilterBuilder();
	protected String m_indexName;
	protected String m_dataArea;
	protected String m_tableName;

	public AbstractIndexableDefinition(String id, String type) {
		super(id, type);
	}

	/**
	 * Collects the element definitions of all context groups.
	 * 
	 * @return The element definitions.
	 */
	public IndexableElementDefinition[] getElementDefinitions() {
		ArrayList<IndexableElementDefinition> list = new ArrayList<IndexableElementDefinition>();
		for (ContextGroup cg : m_contextGroups) {
			list.addAll(cg.getElementDefinitions());
		}

		return list.toArray(new IndexableElementDefinition[list.size()]);
	}

	public IndexableElementDefinition getElementDefinition(String elementName) {
		return m_elementMap.get(elementName).getElementDefinition(elementName);
	}

	/**
	 * 
	 * @param elementName
	 * @return The context group holding the given element.
	 */
	public ContextGroup getContextGroup(String elementName) {
		return m_elementMap.get(elementName);
	}

	public List<ContextGroup> getContextGroups() {
		return m_contextGroups;
	}

	/**
	 * Collects the navigation links of all context groups.
	 * 
	 * @return The navigation links.
	 */
	public List<NavigationLinkDefinition> getNavigationLinks() {

		ArrayList<NavigationLinkDefinition> list = new ArrayList<NavigationLinkDefinition>();
		for (ContextGroup cg : m_contextGroups) {
			list.addAll(cg.getNavigationLinks());
		}

		return list;
	}

	public String getTableName() {
		return m_tableName;
	}

	/**
	 * Collects the description fields of all context groups.
	 */
	public List<DefinitionField> getDescriptionFields(){
		ArrayList<DefinitionField> list = new ArrayList<DefinitionField>();
		for(ContextGroup cg : m_contextGroups){
			list.addAll(cg.getDescriptionFields());
		}
		return list;
	}
	/**
	 * Adds the group and maps each of its elements to it.
	 * 
	 * @param group
	 */
	protected void addContextGroup(ContextGroup group) {
		m_contextGroups.add(group);
		List<IndexableElementDefinition> elements = group
				.getElementDefinitions();

		for (IndexableElementDefinition element : elements) {
			m_elementMap.put(element.getName(), group);
		}
	}

	public void clearElementDefinitions() {
		throw new UnsupportedOperationException("Method not implemented");
	}

	/**
	 * Get the filter builder.
	 * 
	 * @return The filter builder.
	 */
	public FilterBuilder getFilterBuilder() {
		return this.m_filterBuilder;
	}

	/**
	 * Set the filter builder.
	 * 
	 * @param filterBuilder
	 *            The filter builder associated with this definition.
	 */
	void setFilterBuilder(FilterBuilder filterBuilder) {
		this.m_filterBuilder = filterBuilder;
	}

	/**
	 * The data area this definition belongs to.
	 * 
	 * @return The data area.
	 */
	public String getDataArea() {
		return m_dataArea;
	}

	/**
	 * Set the data area this definition belongs to.
	 * 
	 * @param dataArea
	 */
	public void setDataArea(String dataArea) {
		this.m_dataArea = dataArea;
	}

	/**
	 * Collects the detail fields of all context groups.
	 */
	public List<DefinitionField> getDetailFields(){
		ArrayList<DefinitionField> list = new ArrayList<DefinitionField>();
		for(ContextGroup cg : m_contextGroups){
			list.addAll(cg.getDetailFields());
		}
		return list;
	}
	
	public String getIndexName(){
		return this.m_indexName;
	}
}
